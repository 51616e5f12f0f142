/*
 * Keeps the caller's text apart from the icons and rebuilds the displayed spannable whenever
 * either one changes. setText stores the plain text and calls apply, which appends each icon after
 * it as an image span. The applying flag marks apply's own call to super.setText, so that call is
 * not taken as new caller text.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A text followed by inline icons, each scaled to the text's line height.
 */
public class TextViewWithIcons extends AppCompatTextView {
    /**
     * Resource ids in display order. They are copied on set, so later changes to the caller's list
     * do not show.
     */
    private final List<Integer> iconResIds = new ArrayList<>();
    private CharSequence plainText;
    private boolean applying;

    public TextViewWithIcons(Context context) {
        super(context);
    }

    public TextViewWithIcons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithIcons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIconsByResIds(List<Integer> resIds) {
        iconResIds.clear();
        if (resIds != null) {
            iconResIds.addAll(resIds);
        }
        apply();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!applying) {
            plainText = text == null ? "" : text;
        }
        // The superclass constructor calls setText before field initialisers run, while iconResIds
        // is still null, so that early call goes straight through.
        if (iconResIds == null || applying) {
            super.setText(text, type);
        } else {
            apply();
        }
    }

    private void apply() {
        SpannableStringBuilder builder = new SpannableStringBuilder(plainText == null ? "" : plainText);
        // Icons are square at the current line height. After a text size change they are only
        // rescaled by another setText or setIconsByResIds.
        int size = getLineHeight();
        for (Integer resId : iconResIds) {
            // Null ids and ids that yield no drawable are skipped without leaving a gap.
            Drawable icon = resId != null ? ContextCompat.getDrawable(getContext(), resId) : null;
            if (icon == null) {
                continue;
            }
            icon.setBounds(0, 0, size, size);
            // A space separates each icon from what comes before it, except at the very start.
            // Empty text with two icons gives icon, space, icon.
            builder.append(builder.length() > 0 ? " " : "");
            int start = builder.length();
            // The object replacement character is the placeholder that the ImageSpan draws over.
            builder.append('\uFFFC');
            builder.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Set around the super call so the overridden setText passes the spannable through instead
        // of storing it as plain text.
        applying = true;
        super.setText(builder, BufferType.SPANNABLE);
        applying = false;
    }
}
