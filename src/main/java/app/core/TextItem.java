package app.core;

import de.talnolor.android.R;

/**
 * A station table row that shows one text.
 */
public final class TextItem implements LayoutProvider {

    public final CharSequence text;

    public TextItem(CharSequence text) {
        this.text = text;
    }

    @Override
    public final int getCount() {
        return R.layout.haf_view_stationtable_text;
    }
}
