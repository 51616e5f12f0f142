/*
 * Single tab view that shows one NavigationMenuEntry and toggles its selected state. bindEntry
 * copies the title, text colour, icon and background from the entry, and keeps the entry so the
 * bar can read its tag. select and deselect flip the selected flag on the tab, icon and label.
 * When animation is on, they also animate the content's top padding toward selectedPadding or
 * unselectedPadding.
 */
package de.talnolor.ui.bottomnavigation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.core.BottomNavPaddingListener;
import app.core.BottomTabPaddingListener;
import de.talnolor.app.menu.entries.IconizedMenuEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.TextualMenuEntry;

public class BottomNavigationTab extends FrameLayout {

    public View content;
    public ImageView icon;
    public TextView label;

    /**
     * Top-padding targets for the content view; each animation starts from the content's current
     * top padding.
     */
    public int selectedPadding;
    public int unselectedPadding;
    public NavigationMenuEntry entry;

    public BottomNavigationTab(Context context) {
        super(context);
        initLayout();
    }

    public void initLayout() {
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    public void deselect(int animationDuration, boolean activeAnimation) {
        if (activeAnimation) {
            // Each animated value goes to the padding listener. Without activeAnimation the
            // padding is left untouched and only the selected states change.
            ValueAnimator animator = ValueAnimator.ofInt(content.getPaddingTop(), unselectedPadding);
            animator.addUpdateListener(new BottomNavPaddingListener(this));
            animator.setDuration(animationDuration);
            animator.start();
        }

        // Selected state is also set on icon and label, so state-dependent drawables and the
        // ColorStateList text colour follow it. content, icon and label must be set before select
        // or deselect is called.
        setSelected(false);
        icon.setSelected(false);
        label.setSelected(false);
    }

    public void setBackgroundTextColor(ColorStateList colorStateList) {
        label.setTextColor(colorStateList);
    }

    public void setIcon(Drawable iconDrawable) {
        icon.setImageDrawable(iconDrawable);
    }

    public void setLabel(CharSequence title) {
        label.setText(title);
    }

    public void select(int animationDuration, boolean activeAnimation) {

        if (activeAnimation) {
            ValueAnimator animator = ValueAnimator.ofInt(content.getPaddingTop(), selectedPadding);
            animator.addUpdateListener(new BottomTabPaddingListener(this));
            animator.setDuration(animationDuration);
            animator.start();
        }

        setSelected(true);
        icon.setSelected(true);
        label.setSelected(true);
    }

    public final void bindEntry(NavigationMenuEntry entry) {
        Context context = getContext();
        this.entry = entry;
        // The two checks are independent: an entry may supply text, an icon, both or neither. The
        // background is applied in every case.
        if (entry instanceof TextualMenuEntry) {
            TextualMenuEntry textualMenuEntry = (TextualMenuEntry) entry;
            setLabel(textualMenuEntry.getTitle(context));
            setBackgroundTextColor(textualMenuEntry.getTitleTextColor(context));
        }
        if (entry instanceof IconizedMenuEntry) {
            setIcon((((IconizedMenuEntry) entry).getIcon(context)));
        }
        ViewCompat.setBackground(this, entry.getBackground(context));
    }

}
