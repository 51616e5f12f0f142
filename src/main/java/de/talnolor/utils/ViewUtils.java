/*
 * Wraps common view operations so that callers can pass views that may be null, and adds tree
 * searches, size lookups and simple animations. Most setters check for null and then delegate. The
 * text and image setters also show the view when there is content and hide it with GONE otherwise,
 * through setVisible. The tree searches walk the children recursively, either by tag or by screen
 * position. expand and collapse share animateHeight, which drives the layout height frame by frame
 * and puts back the original layout height when it is done.
 */
package de.talnolor.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StyleRes;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.TextViewCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Null-safe helpers for views: a null view is left alone.
 */
public final class ViewUtils {
    /** The visibilities in the order of the theme attributes' enum values. */
    public static final int[] VIEW_VISIBILITY = {View.VISIBLE, View.INVISIBLE, View.GONE};

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ViewUtils() {
    }

    /**
     * Hides with GONE, so a hidden view also gives up its space in the layout.
     */
    public static void setVisible(View view, boolean visible) {
        setVisible(view, visible, View.GONE);
    }

    /**
     * hiddenVisibility is applied as given; for example, INVISIBLE keeps the space of the hidden
     * view.
     */
    public static void setVisible(View view, boolean visible, int hiddenVisibility) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : hiddenVisibility);
        }
    }

    /**
     * Checks only the view's own flag: a VISIBLE child of a GONE parent still returns true, and a
     * null view returns false.
     */
    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /** Sets the text and shows the view only when the text is not empty. */
    public static void setTextAndVisibility(TextView view, CharSequence text) {
        // The text is set even when it is null or empty, so old text never remains behind a hidden
        // view.
        setTextAndVisible(view, text, !TextUtils.isEmpty(text));
    }

    /**
     * The content description is set after the text, so the text and the description can differ,
     * for example to give screen readers a fuller wording.
     */
    public static void setTextAndVisibility(TextView view, CharSequence text, CharSequence contentDescription) {
        setTextAndVisibility(view, text);
        if (view != null) {
            view.setContentDescription(contentDescription);
        }
    }

    /**
     * visible is used as given and does not depend on the text, unlike setTextAndVisibility.
     */
    public static void setTextAndVisible(TextView view, CharSequence text, boolean visible) {
        setText(view, text);
        setVisible(view, visible);
    }

    /** Sets the drawable and shows the view only when there is one. */
    public static void setImageDrawable(ImageView view, Drawable drawable) {
        if (view != null) {
            view.setImageDrawable(drawable);
            // A null drawable clears the image and hides the view with GONE.
            setVisible(view, drawable != null);
        }
    }

    public static void setImageResource(ImageView view, @DrawableRes int resId) {
        if (view != null) {
            view.setImageResource(resId);
            // Resource id 0 means no image, so the view is hidden.
            setVisible(view, resId != 0);
        }
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setDrawableLeft(TextView view, @DrawableRes int resId) {
        if (view != null) {
            // The relative slots are ordered start, top, end, bottom; the top, end and bottom
            // drawables are carried over unchanged.
            Drawable[] drawables = view.getCompoundDrawablesRelative();
            // Despite the method name, the drawable goes into the start slot, which is on the
            // right in RTL layouts. An id of 0 removes it.
            Drawable start = resId != 0 ? view.getContext().getDrawable(resId) : null;
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(start, drawables[1], drawables[2], drawables[3]);
        }
    }

    public static void setTextAppearance(TextView view, @StyleRes int style) {
        if (view != null) {
            TextViewCompat.setTextAppearance(view, style);
        }
    }

    /** Gives the view the theme's ripple background for clickable items. */
    public static void setClickableViewBackground(View view) {
        if (view != null) {
            TypedValue value = new TypedValue();
            // With resolveRefs true, resourceId names the final drawable. If the theme lacks the
            // attribute, resourceId stays 0, and setBackgroundResource(0) removes the background.
            view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            view.setBackgroundResource(value.resourceId);
        }
    }

    /** Enlarges the touch area of child inside parent by the given pixels on each side. */
    public static void extendClickArea(final View child, final View parent, final int extension) {
        // Runs after the pending layout pass, so getHitRect sees the child's laid-out bounds. The
        // hit rect is in the parent's coordinates, so child must be a direct child of parent. A
        // parent holds one TouchDelegate, so a second call replaces the first.
        parent.post(() -> {
            Rect rect = new Rect();
            child.getHitRect(rect);
            // A negative inset grows the rect: with extension 10, the rect (0,0,40,40) becomes
            // (-10,-10,50,50).
            rect.inset(-extension, -extension);
            parent.setTouchDelegate(new TouchDelegate(rect, child));
        });
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T hafRequireViewById(View parent, @IdRes int id) {
        // The search includes parent itself as well as all its descendants.
        View view = parent.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("ID does not reference a View inside this View: " + parent.getResources().getResourceName(id));
        }
        // The cast is unchecked here, so a wrong T shows up as a ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }

    public static <T extends View> T stripFromParent(T view) {
        // Only a ViewGroup parent can remove the view; a view without a parent is returned as it
        // is. The view is returned so that it can be added to another parent right away.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    public static void removeAllViewsWithTag(ViewGroup group, Object tag) {
        // Walks backwards so that removing a child does not shift the indices of children not yet
        // checked. Only direct children are checked, and tag must not be null.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            if (tag.equals(group.getChildAt(i).getTag())) {
                group.removeViewAt(i);
            }
        }
    }

    /** The direct children that carry a tag under the given key. */
    public static List<View> childsTaggedWith(ViewGroup group, int key) {
        List<View> result = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Any non-null value stored under key counts, whatever it is.
            if (group.getChildAt(i).getTag(key) != null) {
                result.add(group.getChildAt(i));
            }
        }
        return result;
    }

    /** The view and all its descendants whose tag equals the given one. */
    public static List<View> findViewsByTag(View root, Object tag) {
        List<View> result = new ArrayList<>();
        collectByTag(root, tag, result);
        return result;
    }

    /**
     * Depth-first and parent before children, so the result lists views in tree order.
     */
    private static void collectByTag(View view, Object tag, List<View> result) {
        if (tag.equals(view.getTag())) {
            result.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectByTag(group.getChildAt(i), tag, result);
            }
        }
    }

    /** The innermost visible view under the given screen coordinates, or null. */
    public static View findViewAt(View view, int rawX, int rawY) {
        // A view that is not VISIBLE hides its whole subtree from the search.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The screen bounds come from the view's position and its laid-out size. Rect.contains
        // excludes the right and bottom edges.
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        if (!rect.contains(rawX, rawY)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Later children are drawn on top, so they are tried first. If no child contains the
            // point, the group itself is the result.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findViewAt(group.getChildAt(i), rawX, rawY);
                if (found != null) {
                    return found;
                }
            }
        }
        return view;
    }

    public static Activity findActivity(Context context) {
        // Activity is itself a ContextWrapper, so it is tested inside the loop before unwrapping.
        // The chain ends at the first context that is not a wrapper, and then null is returned.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity findActivity(View view) {
        return findActivity(view.getContext());
    }

    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static int getStatusBarTopInset(Activity activity) {
        // Root insets are null while the decor view is not attached, so the method falls back to
        // the platform's status bar dimension.
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        if (insets != null) {
            Insets statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            return statusBars.top;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform resource is not found.
        return id != 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getActionBarHeight(View view) {
        TypedValue value = new TypedValue();
        if (view.getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            // Converts the dimension to pixels for the current display, for example 56dp at
            // density 2 gives 112. Returns 0 when the theme lacks the attribute.
            return TypedValue.complexToDimensionPixelSize(value.data, view.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static void process(AttributeSet attrs, Context context, int[] styleable, Consumer<TypedArray> action) {
        // The array holds the attributes in the order of the styleable indices, which action uses
        // to read them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, styleable);
        try {
            action.accept(typedArray);
        } finally {
            // Recycled in finally, so the array is released even when action throws. action must
            // not keep the array after it returns.
            typedArray.recycle();
        }
    }

    /** Starts and returns an alpha animation that shows (fadeIn) or hides the view. */
    public static Animator fade(View view, boolean fadeIn) {
        // Animates from the current alpha; visibility is left unchanged, so a faded-out view stays
        // VISIBLE.
        Animator animator = ObjectAnimator.ofFloat(view, View.ALPHA, fadeIn ? 1f : 0f);
        animator.start();
        return animator;
    }

    public static void fadeIn(View view) {
        fade(view, true);
    }

    public static void fadeOut(View view) {
        fade(view, false);
    }

    public static void expand(final View view, boolean animate) {
        // The view is made visible before measuring. Without animation, it simply appears at its
        // layout height.
        view.setVisibility(View.VISIBLE);
        if (!animate) {
            return;
        }
        // Measures at the parent's exact width with no height limit to learn the full height. The
        // parent must be a View that has already been laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        animateHeight(view, 0, view.getMeasuredHeight(), View.VISIBLE);
    }

    public static void collapse(final View view, boolean animate) {
        if (!animate) {
            view.setVisibility(View.GONE);
            return;
        }
        // Starts from the current laid-out height and ends with GONE.
        animateHeight(view, view.getHeight(), 0, View.GONE);
    }

    private static void animateHeight(final View view, int from, int to, final int endVisibility) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        // The layout height, for example WRAP_CONTENT, is kept so it can be put back when the
        // animation ends.
        final int originalHeight = params.height;
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(a -> {
            // Each frame writes a pixel height into the shared params and requests a new layout.
            params.height = (Integer) a.getAnimatedValue();
            view.requestLayout();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The original height comes back before the final visibility, so an expanded view
                // keeps its natural size and a collapsed view reopens at it.
                params.height = originalHeight;
                view.setVisibility(endVisibility);
                view.requestLayout();
            }
        });
        animator.start();
    }
}
