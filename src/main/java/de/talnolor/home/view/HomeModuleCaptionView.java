/*
 * Builds the caption row for home modules: a horizontal, vertically centred layout that inflates
 * its own children. The caption image is hidden unless the app config flag
 * HOME_MODULE_CAPTION_SHOW_IMAGE is true.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.talnolor.android.R;

import app.core.AppConfig;

public class HomeModuleCaptionView extends LinearLayout {

    public HomeModuleCaptionView(Context context) {
        super(context);
        initView();
    }

    public HomeModuleCaptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeModuleCaptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_home_module_caption, this, true);

        ImageView captionImage = findViewById(R.id.home_module_caption_image);
        // In the layout editor the config lookup is skipped, so the image stays visible there. At
        // runtime a missing or false flag hides it.
        if (captionImage != null && !isInEditMode()) {
            boolean showHomeModuleCaptionImage = AppConfig.getInstance().getBoolean("HOME_MODULE_CAPTION_SHOW_IMAGE", false);
            if (!showHomeModuleCaptionImage) {
                captionImage.setVisibility(View.GONE);
            }
        }
    }
}
