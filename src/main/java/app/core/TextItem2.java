/*
 * Holds an immutable entry of text, position and label, with nested listener and visibility types.
 */
package app.core;

import de.talnolor.utils.Text;

public final class TextItem2 {
    public final String label;
    public final int position;
    public final Text text;

    public interface ActionListener {
        void onAction();
    }

    public enum Visibility {
        VISIBLE,
        INVISIBLE
    }

    public TextItem2(int position, Text.FromResource text, String label) {
        this.position = position;
        this.text = text;
        this.label = label;
    }

    public final Text getText() {
        return this.text;
    }

    public final int getPosition() {
        return this.position;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TextItem2)) {
            return false;
        }
        TextItem2 other = (TextItem2) obj;
        // The label is not compared, so two items that differ only in label are equal.
        if (this.text.equals(other.text) && IntArrays.isEqualNonNull(this.position, other.position)) {
            return true;
        }
        return false;
    }
}
