/*
 * Vertical, centered footer button built from an inflated layout holding an icon and a text view.
 * initViews, which every constructor runs, fills them from the image_src and text_content
 * attributes. It then shows or hides the text according to the MAP_FLYOUT_FOOTER_SHOW_TEXTS config
 * flag, which defaults to true.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.utils.ViewUtils;

public class FlyoutFooterButton extends LinearLayout {

    public AppCompatImageView iconView;
    public AppCompatTextView textView;


    public FlyoutFooterButton(Context context) {
        super(context);
        initViews(null);
    }

    public FlyoutFooterButton(Context context, AttributeSet attr) {
        super(context, attr);
        initViews(attr);
    }

    public FlyoutFooterButton(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initViews(attr);
    }

    public final void initViews(AttributeSet attr) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.haf_view_flyout_footer_button, this, true);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        iconView = findViewById(android.R.id.icon);
        textView = findViewById(android.R.id.text1);

        if (attr != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attr, R.styleable.FlyoutFooterButton, 0, 0);
            try {
                // A resource id of 0 means the attribute is absent, so the icon from the layout is
                // kept.
                int imageId = typedArray.getResourceId(R.styleable.FlyoutFooterButton_image_src, 0);
                CharSequence text = typedArray.getText(R.styleable.FlyoutFooterButton_text_content);
                if (iconView != null && imageId != 0) {
                    iconView.setImageResource(imageId);
                }
                ViewUtils.setText(textView, text);
            } finally {
                // Recycled in finally, so the TypedArray is released even if setting the icon or
                // text throws.
                typedArray.recycle();
            }
        }

        // Applied even without attributes, so text set later through setText stays hidden whenever
        // the flag is false.
        ViewUtils.setVisible(textView, MainConfig.getInstance().getBoolean("MAP_FLYOUT_FOOTER_SHOW_TEXTS", true));
    }

    public void setText(CharSequence text) {
        ViewUtils.setText(textView, text);
    }
}
