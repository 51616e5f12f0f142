package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import de.talnolor.android.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class extends EditText with a InputFilter, which limits the number of entered lines a user can input.
 */
public class LimitLinesEditText extends AppCompatEditText {

    /**
     * Value defines how much lines of text the user may enter.
     */
    public int lineLimit;


    /**
     * Filter, which implements the line limit behaviour.
     */
    public final class LineLimitFilter implements InputFilter {

        /**
         * Lines are counted as line breaks, so lineLimit lines allow lineLimit - 1 breaks.
         * Returning null accepts the input unchanged; a returned sequence replaces it.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A limit of 0 or below turns the filter off. That is the value when no maxInputLines
            // attribute is given.
            if (lineLimit > 0) {
                int newInputLines = 0;
                int existingInputLines = 0;
                // count lines for text to input
                String newInput = source.toString();
                if (newInput != null) {
                    for (int c = 0; c < newInput.length(); c++) {
                        if (newInput.charAt(c) == '\n') {
                            newInputLines = newInputLines + 1;
                        }
                    }
                }
                // count lines for already existing text
                String existingInput = dest.toString();
                // The count covers dest without the range dstart..dend that the new input
                // replaces.
                if (existingInput != null) {
                    for (int c = 0; c < existingInput.length(); c++) {
                        if ((c < dstart || c >= dend) && existingInput.charAt(c) == '\n') {
                            existingInputLines = existingInputLines + 1;
                        }
                    }
                }
                // Example: lineLimit 3, dest with one break, input "a\nb\nc" with two. 3 > 2, so
                // freeLines is 1. The second break in the input takes it to -1, and the input is
                // cut before that break to "a\nb".
                if ((newInputLines + existingInputLines) > (lineLimit - 1)) {
                    // number of line breaks still allowed
                    int freeLines = (lineLimit - 1) - (existingInputLines);
                    // cut the input at the first line break exceeding the limit
                    String newInputText = source.toString();
                    int index = 0;
                    int newInputChars = end;
                    while (index < newInputText.length()) {
                        if (newInputText.charAt(index) == '\n') {
                            freeLines = freeLines - 1;
                        }
                        if (freeLines < 0) {
                            newInputChars = index;
                            break;
                        }
                        index = index + 1;
                    }
                    return source.subSequence(start, newInputChars);
                }
            }
            return null;
        }

    }

    public LimitLinesEditText(Context context) {
        super(context);
        initFilterAndLimit(context, null);
    }

    public LimitLinesEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilterAndLimit(context, attrs);
    }

    public LimitLinesEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFilterAndLimit(context, attrs);
    }

    /**
     * Sets the LineLimitFilter, parses the property, if given
     *
     * @param attrs set of attributes, possibly containing 'maxInputLines' value.
     */
    public final void initFilterAndLimit(Context context, AttributeSet attrs) {
        // add filter
        ArrayList<InputFilter> filters = new ArrayList<>(Arrays.asList(getFilters()));
        // Appended to the filters already set, for example from XML, so those keep working. The
        // filter reads lineLimit each time it runs, so the value parsed below still takes effect.
        filters.add(new LineLimitFilter());
        InputFilter[] filtersArray = new InputFilter[filters.size()];
        filters.toArray(filtersArray);
        setFilters(filtersArray);

        // get property
        if (attrs != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.LimitLinesEditText, 0, 0);
            if (null != a) {
                // A missing attribute yields 0, which disables the limit.
                lineLimit = a.getInteger(R.styleable.LimitLinesEditText_maxInputLines, 0);
                a.recycle();
            }
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
    }

}
