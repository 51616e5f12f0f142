/*
 * Shifts tagged views under a root group by the given offsets. A view's String tag such as
 * "P|left|top" names the property (margin, padding or translation) and the sides to change.
 * applyOffsets stores the four offsets and walks the tree. Each matching view has its original
 * values saved in a view tag the first time it is seen. The chosen sides are then set to original
 * plus offset, so repeated calls replace earlier shifts instead of adding up. The root then
 * requests a layout.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;

import java.util.HashMap;
import java.util.regex.Pattern;

public final class ViewTagOffsetter {
    public int offsetBottom;
    public int offsetRight;
    public int offsetX;
    public int offsetY;
    public ViewGroup rootGroup;

    // Tags like "M|left|top": update type code followed by the sides to offset
    public static final Pattern TAG_PATTERN = Pattern.compile("(T|M|P)(\\|(left|top|right|bottom))+");

    /**
     * The declaration order gives the ordinals that applyToChildren branches on: Margin 0, Padding
     * 1, Translation 2. Reordering the constants swaps what each code changes.
     */
    public enum UpdateType {
        Margin("M"),
        Padding("P"),
        Translation("T");

        /**
         * Filled by the static block after all constants exist, mapping "M", "P" and "T" to their
         * constants.
         */
        public static HashMap<String, UpdateType> BY_CODE = new HashMap<>();
        public final String code;

        static {
            for (UpdateType updateType : values()) {
                BY_CODE.put(updateType.code, updateType);
            }
        }

        UpdateType(String code) {
            this.code = code;
        }

        /**
         * Unknown codes throw; tags reaching this call have already passed the pattern, which
         * allows only T, M and P.
         */
        public static UpdateType fromCode(String code) {
            UpdateType updateType = BY_CODE.get(code);
            if (updateType != null) {
                return updateType;
            }
            throw new IllegalArgumentException(code);
        }

        @Override
        public final String toString() {
            return this.code;
        }
    }

    public static final class Spacing {
        public int bottom;
        public int left;
        public int right;
        public int top;

        public Spacing(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    public ViewTagOffsetter(ViewGroup rootGroup) {
        this.rootGroup = rootGroup;
    }

    /**
     * x and y apply to left and top, and right and bottom to their sides. Example: original left
     * padding 8 and x 16 give 24; a later call with x 4 gives 12, not 28.
     */
    public final void applyOffsets(int x, int y, int right, int bottom) {
        this.offsetX = x;
        this.offsetY = y;
        this.offsetRight = right;
        this.offsetBottom = bottom;
        applyToChildren(this.rootGroup, 0);
        this.rootGroup.requestLayout();
    }

    /**
     * The root's children are depth 0. Recursion stops past depth 3, so at most four levels of
     * descendants are visited.
     */
    public final void applyToChildren(ViewGroup viewGroup, int depth) {
        if (depth > 3) {
            return;
        }
        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            View childAt = viewGroup.getChildAt(index);
            Object tag = childAt.getTag();
            if ((tag instanceof String) && TAG_PATTERN.matcher((String) tag).matches()) {
                String str = (String) tag;
                UpdateType updateType = UpdateType.fromCode(str.split("\\|")[0]);
                // Sides are found by substring, so "M|left|left" affects left once, just like
                // "M|left".
                boolean affectsLeft = str.contains("left");
                boolean affectsTop = str.contains("top");
                boolean affectsRight = str.contains("right");
                boolean affectsBottom = str.contains("bottom");
                int ordinal = updateType.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new IllegalArgumentException("UpdateType not supported: " + updateType);
                        }
                        // The original translation is saved only once, truncated to whole pixels;
                        // right and bottom are unused because translation has only x and y.
                        if (childAt.getTag(R.id.tag_original_translation) == null) {
                            childAt.setTag(R.id.tag_original_translation, new Spacing((int) childAt.getTranslationX(), (int) childAt.getTranslationY(), 0, 0));
                        }
                        Object savedTag = childAt.getTag(R.id.tag_original_translation);
                        // If the tag slot holds some other object, zeros act as the original
                        // values.
                        Spacing original = savedTag instanceof Spacing ? (Spacing) savedTag : new Spacing(0, 0, 0, 0);
                        float translationX = affectsLeft ? original.left + this.offsetX : childAt.getTranslationX();
                        float translationY = affectsTop ? original.top + this.offsetY : childAt.getTranslationY();
                        childAt.setTranslationX(translationX);
                        childAt.setTranslationY(translationY);
                    } else {
                        if (childAt.getTag(R.id.tag_original_padding) == null) {
                            childAt.setTag(R.id.tag_original_padding, new Spacing(childAt.getPaddingLeft(), childAt.getPaddingTop(), childAt.getPaddingRight(), childAt.getPaddingBottom()));
                        }
                        Object savedTag = childAt.getTag(R.id.tag_original_padding);
                        Spacing original = savedTag instanceof Spacing ? (Spacing) savedTag : new Spacing(0, 0, 0, 0);
                        childAt.setPadding(affectsLeft ? original.left + this.offsetX : childAt.getPaddingLeft(), affectsTop ? original.top + this.offsetY : childAt.getPaddingTop(), affectsRight ? original.right + this.offsetRight : childAt.getPaddingRight(), affectsBottom ? original.bottom + this.offsetBottom : childAt.getPaddingBottom());
                    }
                } else {
                    // Views whose layout params carry no margins are skipped completely for margin
                    // tags.
                    if (childAt.getTag(R.id.tag_original_margins) == null && (childAt.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                        childAt.setTag(R.id.tag_original_margins, new Spacing(((ViewGroup.MarginLayoutParams) childAt.getLayoutParams()).leftMargin, ((ViewGroup.MarginLayoutParams) childAt.getLayoutParams()).topMargin, ((ViewGroup.MarginLayoutParams) childAt.getLayoutParams()).rightMargin, ((ViewGroup.MarginLayoutParams) childAt.getLayoutParams()).bottomMargin));
                    }
                    if (childAt.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        Object savedTag = childAt.getTag(R.id.tag_original_margins);
                        Spacing original = savedTag instanceof Spacing ? (Spacing) savedTag : new Spacing(0, 0, 0, 0);
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) childAt.getLayoutParams();
                        marginLayoutParams.setMargins(affectsLeft ? original.left + this.offsetX : marginLayoutParams.leftMargin, affectsTop ? original.top + this.offsetY : marginLayoutParams.topMargin, affectsRight ? original.right + this.offsetRight : marginLayoutParams.rightMargin, affectsBottom ? original.bottom + this.offsetBottom : marginLayoutParams.bottomMargin);
                    }
                }
            }
            // The descent into child groups happens whether or not the group itself was tagged.
            if (childAt instanceof ViewGroup) {
                applyToChildren((ViewGroup) childAt, depth + 1);
            }
        }
    }
}
