/*
 * A swipeable row that shows an options summary as a styled label followed by the description
 * text, with a top divider, a reset button and several background views. initViews inflates the
 * layout, picks up the child views and applies the styled attributes once. It also stores the
 * label style and label pattern that setDescriptionText later uses to build the text. The two
 * static helpers turn an OptionDescriptionProvider into a visibility and into displayable text.
 * swipeBackground is shown only while swipeEnabled is true, both at construction and through
 * setSwipeEnabled.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.utils.OptionDescriptionProvider;
import de.talnolor.utils.ViewUtils;

public class OptionDescriptionView extends HorizontalSwipeLayout {

    public View dividerTop;
    public TextView descriptionView;
    public ImageButton resetButton;
    public View clickableBackground;
    public View background;
    public View swipeBackground;
    public String descriptionText;

    public String labelText;
    public int labelStyle;

    public OptionDescriptionView(Context context) {
        this(context, null);
    }

    public OptionDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // swiping is off by default
        swipeEnabled = false;
        // This must follow the swipeEnabled assignment, because initViews sets the visibility of
        // swipeBackground from that flag.
        initViews(attrs);
    }

    public OptionDescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        swipeEnabled = false;
        initViews(attrs);
    }

    /**
     * Each child view is null-checked before its attribute is applied, so a layout without one of
     * these ids still inflates. attrs is null when the one-argument constructor is used, and every
     * attribute then falls back to the default given here.
     */
    public final void initViews(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_option_description, this, true);
        dividerTop = findViewById(R.id.view_options_divider_top);
        descriptionView = findViewById(R.id.text_option_description);
        resetButton = findViewById(R.id.button_option_reset);
        clickableBackground = findViewById(R.id.view_options_clickable_background);
        background = findViewById(R.id.view_options_background);
        swipeBackground = findViewById(R.id.view_swipe_background);
        ViewUtils.setVisible(swipeBackground, swipeEnabled);
        // Both defStyleAttr and defStyleRes are passed as 0, so the third constructor's
        // defStyleAttr does not reach these attributes.
        TypedArray attributeArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.OptionDescriptionView, 0, 0);
        try {
            if (resetButton != null) {
                // The attribute holds a View visibility constant (VISIBLE, INVISIBLE or GONE) and
                // defaults to VISIBLE.
                resetButton.setVisibility(attributeArray.getInteger(R.styleable.OptionDescriptionView_resetButtonVisibility, View.VISIBLE));
            }
            if (dividerTop != null) {
                dividerTop.setVisibility(attributeArray.getInteger(R.styleable.OptionDescriptionView_dividerTopVisibility, View.VISIBLE));
            }
            if (descriptionView != null) {
                int labelColor = attributeArray.getColor(R.styleable.OptionDescriptionView_descriptionTextColor, ContextCompat.getColor(getContext(), R.color.haf_text_normal));
                descriptionView.setTextColor(labelColor);

                // The default 0 means the TextView keeps its own line limit. Only a positive value
                // overrides it.
                int maxLines = attributeArray.getInt(R.styleable.OptionDescriptionView_descriptionMaxLines, 0);
                if (maxLines > 0) {
                    descriptionView.setMaxLines(maxLines);
                }
            }
            // labelStyle and labelText are only stored here and are applied in setDescriptionText.
            // labelText is used as a String.format pattern with the description as its only
            // argument.
            labelStyle = attributeArray.getResourceId(R.styleable.OptionDescriptionView_descriptionLabelStyle, R.style.HaCon_Text_OptionDescription_Label);
            labelText = attributeArray.getString(R.styleable.OptionDescriptionView_descriptionLabelText);
            if (labelText == null) {
                labelText = getContext().getString(R.string.haf_options_description);
            }

            // In display-only mode the drawables of both background views are cleared, so the row
            // no longer draws them.
            boolean displayOnly = attributeArray.getBoolean(R.styleable.OptionDescriptionView_displayOnly, false);
            if (displayOnly) {
                if (clickableBackground != null) {
                    clickableBackground.setBackground(null);
                }
                if (background != null) {
                    background.setBackground(null);
                }
            }
        } finally {
            // The recycle call sits in finally, so the TypedArray is released even if reading an
            // attribute throws.
            attributeArray.recycle();
        }
    }

    public void setDividerTopVisibility(int visibility) {
        dividerTop.setVisibility(visibility);
    }

    public void setResetButtonVisibility(int visibility) {
        resetButton.setVisibility(visibility);
    }

    public void setResetClickListener(OnClickListener onClickListener) {
        resetButton.setOnClickListener(onClickListener);
    }

    /**
     * A null argument clears the text and the content description but leaves the descriptionText
     * field at its previous value.
     */
    public void setDescriptionText(CharSequence descriptionTextRaw) {
        if (descriptionTextRaw == null) {
            setContentDescription(null);
            descriptionView.setText(null);
        } else {
            descriptionText = descriptionTextRaw.toString();
            // String.format turns the CharSequence into a plain String, so any spans in the
            // argument (for example from Html.fromHtml) are lost. Example: with a pattern
            // "Options: %s" and the text "Bike", the result is "Options: Bike", 13 characters.
            CharSequence value = String.format(labelText, descriptionTextRaw);
            SpannableString spannableString = new SpannableString(value);
            // Continuing the example, 13 - 4 = 9, so the label span covers "Options: ". The span
            // always starts at index 0, so it only lands on the label when the description comes
            // last in the pattern.
            int labelLength = spannableString.length() - descriptionTextRaw.length();
            if (labelLength > 0) {
                spannableString.setSpan(new TextAppearanceSpan(getContext(), labelStyle), 0, labelLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            descriptionView.setText(spannableString);
            // The accessibility text is built from the plain description string, not from the
            // styled label.
            setContentDescription(getResources().getString(R.string.haf_descr_options, descriptionText));
        }
    }

    /**
     * Returns GONE when the provider is null or its description is null or empty, and VISIBLE
     * otherwise.
     */
    public static int getDescriptionVisibility(OptionDescriptionProvider provider) {
        if (provider == null) {
            return View.GONE;
        } else {
            String optionsDescription = provider.getOptionsDescription();
            return optionsDescription == null || optionsDescription.length() == 0 ? View.GONE : View.VISIBLE;
        }
    }

    /**
     * Uses the same null and empty checks as getDescriptionVisibility, but returns the "none"
     * string resource instead of hiding the view. A non-empty description is parsed as HTML.
     */
    public static CharSequence getDescriptionText(OptionDescriptionProvider provider, Resources res) {
        if (provider == null) {
            return res.getText(R.string.haf_options_none);
        } else {
            String optionsDescription = provider.getOptionsDescription();
            return optionsDescription == null || optionsDescription.length() == 0 ? res.getText(R.string.haf_options_none) : Html.fromHtml(optionsDescription);
        }
    }

    /**
     * Keeps swipeBackground visibility in step with the swipe flag after construction.
     */
    @Override
    public void setSwipeEnabled(boolean enabled) {
        super.setSwipeEnabled(enabled);
        ViewUtils.setVisible(swipeBackground, enabled);
    }
}
