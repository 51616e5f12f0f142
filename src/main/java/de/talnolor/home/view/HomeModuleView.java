/*
 * Base card for home screen modules: a vertical LinearLayout with a card background. Subclasses
 * call inflateLayout, which attaches their layout to this view. Because the inflater attaches to
 * this view, it returns this view as root, so contentView is the module itself. showProgress and
 * hideProgress toggle a progress view inside contentView, so they need inflateLayout to have run
 * first. trackPressed sends a module-pressed event tagged with trackingName, which is null until
 * setModuleTrackingName is called.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.ViewUtils;

import app.core.CalendarTime;
import app.core.StateChangeCallback;

public abstract class HomeModuleView extends LinearLayout implements StateChangeCallback {
    public String trackingName;
    public CalendarTime moduleData;

    public View contentView = null;

    public HomeModuleView(Context context) {
        // Both shorter constructors end in the three-argument one; the mode value is not kept.
        this(context, 0);
    }

    public HomeModuleView(Context context, int mode) {
        this(context, null, 0);
    }

    public HomeModuleView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // getBackgroundRes is overridable and is called here, during the superclass constructor.
        // An override runs before the subclass's own fields are initialized, so it must not read
        // them.
        applyDefaults();
    }

    public final void inflateLayout(int layoutRes) {
        contentView = LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
    }

    public int getBackgroundRes() {
        return R.drawable.haf_background_card_home;
    }

    public final void applyDefaults() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(getBackgroundRes());
    }

    public final void showProgress() {
        // Throws NullPointerException if called before inflateLayout has set contentView.
        ViewUtils.setVisible(contentView.findViewById(R.id.home_module_progress), true);
    }

    public final void hideProgress() {
        ViewUtils.setVisible(contentView.findViewById(R.id.home_module_progress), false);
    }

    public final void trackPressed() {
        Webbug.trackEvent("homescreen-module-pressed", new Webbug.Attribute("type", trackingName));
    }

    public void setCaption(CharSequence caption) {
        TextView textView = findViewById(R.id.home_module_caption_text);
        // A missing caption view or a null caption leaves the text unchanged; otherwise the
        // caption view is also marked as an accessibility heading.
        if (textView != null && caption != null) {
            textView.setText(caption);
            ViewCompat.setAccessibilityHeading(textView, true);
        }
    }

    public void setModuleTrackingName(String trackingName) {
        this.trackingName = trackingName;
    }

    @Override
    public void onStateChanged(boolean storageAvailable) {}

    public void onReset() {}
}
