/*
 * A horizontal row made of a product icon and an inner CompoundButton, both inflated from a
 * layout, that behaves as a single Checkable. The checked state lives only in the inner button:
 * setChecked, isChecked and toggle all delegate to it. Every change of that button reaches the
 * registered CheckedChangeListener through InternalCheckedListener, with this row passed as the
 * view.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.talnolor.android.R;
import de.talnolor.utils.ViewUtils;

public class ProductCheckBox extends LinearLayout implements Checkable {

    public interface CheckedChangeListener {

        void onChecked(View view, boolean checked);
    }

    public final class InternalCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public final void onCheckedChanged(CompoundButton buttonView,
                                           boolean isChecked) {
            if (checkedListener != null) {
                // The listener receives the outer row rather than the inner button, and the state
                // is read back through isChecked, which delegates to that button.
                checkedListener.onChecked(ProductCheckBox.this, isChecked());
            }
        }
    }

    public CompoundButton checkBox;
    public ImageView productIcon;
    public CheckedChangeListener checkedListener;

    public ProductCheckBox(Context context) {
        super(context);
        initialize();
    }

    public ProductCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ProductCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public final void initialize() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        setClickable(true);
        // The default clickable background is applied only when no background came from XML or a
        // style.
        if (getBackground() == null) {
            ViewUtils.setClickableViewBackground(this);
        }
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_product_checkbox, this, true);
        productIcon = findViewById(R.id.image_product_icon);
        checkBox = findViewById(R.id.check_my_checkbox);
        checkBox.setOnCheckedChangeListener(new InternalCheckedListener());
        // A freshly generated id replaces the one from the layout, so several instances in one
        // view hierarchy do not share an id for their inner checkbox.
        int viewId = ViewUtils.generateViewId();
        checkBox.setId(viewId);
    }

    public void setProductIcon(int resource) {
        productIcon.setImageResource(resource);
    }

    public void setProductIcon(Drawable drawable) {
        productIcon.setImageDrawable(drawable);
    }

    public void setText(int resid) {
        checkBox.setText(resid);
    }

    public void setText(CharSequence text) {
        checkBox.setText(text);
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public final boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public final void toggle() {
        setChecked(!isChecked());
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        checkedListener = listener;
    }

    @Override
    public final boolean performClick() {
        // A click on the row first flips the inner button, which synchronously fires the checked
        // listener, and only then runs the normal click handling.
        checkBox.setChecked(!checkBox.isChecked());
        return super.performClick();
    }
}
