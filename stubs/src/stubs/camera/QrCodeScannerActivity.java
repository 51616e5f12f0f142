package stubs.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the camera QR code scanner (action "de.talnolor.actions.QRCODE"): there is no
 * camera, so the code is typed in; "Use code" returns it as the scanner would
 * (extra "de.talnolor.extras.QR_CODE" and as the result's data).
 */
public class QrCodeScannerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText input = new EditText(this);
        input.setHint("QR code");
        Button use = new Button(this);
        use.setText("Use code");
        use.setOnClickListener(v -> {
            String code = input.getText().toString();
            setResult(RESULT_OK, new Intent().setData(Uri.parse(code)).putExtra("de.talnolor.extras.QR_CODE", code));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input);
        layout.addView(use);
        setContentView(layout);
    }
}
