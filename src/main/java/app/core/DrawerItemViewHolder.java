/*
 * Holds the views of one navigation drawer row and fills them from a menu entry. The constructor
 * inflates the row layout and looks up the title, icon, expand toggle and badge views, any of
 * which may be absent from a given layout. bind() applies only the parts each entry supports,
 * found by instanceof checks against the entry interfaces. It then adds push-message highlighting
 * and the badge, and finally marks the row activated when its tag equals the adapter's selected
 * tag. The adapter is held weakly and shared with the click listeners created here.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.menu.adapter.DrawerEntryClickListener;
import de.talnolor.app.menu.adapter.TalnolorDrawerAdapter;
import de.talnolor.app.menu.entries.ClickableMenuEntry;
import de.talnolor.app.menu.entries.ExpandableEntry;
import de.talnolor.app.menu.entries.HeadlineEntry;
import de.talnolor.app.menu.entries.IconizedMenuEntry;
import de.talnolor.app.menu.entries.MarkerEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.TextualMenuEntry;
import de.talnolor.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class DrawerItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Weak, so neither the holder nor its listeners keep the adapter alive; get() may return null,
     * which bind treats as "not selected".
     */
    public final WeakReference<TalnolorDrawerAdapter> adapterRef;
    public ImageView iconView;
    public ImageView expandView;
    public TextView titleView;
    public TextView badgeView;

    public DrawerItemViewHolder(TalnolorDrawerAdapter adapter, ViewGroup parent, int layoutId) {
        super(inflateItemView(parent, layoutId));
        adapterRef = new WeakReference<TalnolorDrawerAdapter>(adapter);
        // Runs after super() has set itemView; each lookup yields null when the layout lacks that
        // id, which is why bind guards most view uses with null checks.
        findViews();
    }

    public static View inflateItemView(ViewGroup parent, int layoutId) {
        return ViewInflater.inflateView(parent, layoutId, parent, false);
    }

    public final void findViews() {
        titleView = itemView.findViewById(R.id.drawer_item_text);
        iconView = itemView.findViewById(R.id.drawer_item_image);
        expandView = itemView.findViewById(R.id.drawer_item_toggle_expand);
        badgeView = itemView.findViewById(R.id.drawer_item_badge);
    }

    public final void bind(NavigationMenuEntry item) {

        final Context context = itemView.getContext();
        // Without a context the row is left exactly as it was.
        if (context == null) {
            return;
        }

        Drawable clonedBackground = null;
        final Drawable background = item.getBackground(context);
        // newDrawable() from the constant state gives each row its own instance, so state changes
        // on one row do not leak into others built from the same source; a drawable without
        // constant state leaves the row with no background.
        if (background != null && background.getConstantState() != null) {
            clonedBackground = background.getConstantState().newDrawable();
        }
        // Called even with null, so a recycled row loses the background of the entry it showed
        // before.
        itemView.setBackground(clonedBackground);

        if (item instanceof TextualMenuEntry && titleView != null) {
            final TextualMenuEntry textualItem = (TextualMenuEntry) item;
            titleView.setText(textualItem.getTitle(context));
            titleView.setTextColor(textualItem.getTitleTextColor(context));

            // Headline entries are announced as headings by screen readers, and every text row can
            // take screen-reader focus.
            boolean headline = item instanceof HeadlineEntry;
            ViewCompat.setAccessibilityHeading(titleView, headline);
            ViewCompat.setScreenReaderFocusable(titleView, true);
        }

        if (item instanceof IconizedMenuEntry && iconView != null) {
            final IconizedMenuEntry iconizedItem = (IconizedMenuEntry) item;
            final Drawable icon = iconizedItem.getIcon(context);
            Drawable clonedIcon = null;
            if (icon != null && icon.getConstantState() != null) {
                clonedIcon = icon.getConstantState().newDrawable();
            }
            iconView.setImageDrawable(clonedIcon);
            // The icon view is hidden when there is nothing to show, such as a null icon or one
            // without constant state.
            ViewUtils.setVisible(iconView, clonedIcon != null);
        }

        if (item instanceof ClickableMenuEntry) {
            final ClickableMenuEntry clickableItem = (ClickableMenuEntry) item;
            // setClickable runs after setOnClickListener because attaching a listener makes the
            // view clickable; passing null removes a listener left over from a recycled row.
            itemView.setOnClickListener(clickableItem.isClickable() ? new DrawerEntryClickListener(adapterRef, clickableItem) : null);
            itemView.setClickable(clickableItem.isClickable());
        } else {
            itemView.setClickable(false);
        }

        if (item instanceof ExpandableEntry && expandView != null) {
            final ExpandableEntry expandableEntry = (ExpandableEntry) item;
            expandView.setImageDrawable(expandableEntry.getExpandIndicator(context));
            expandView.setOnClickListener(new ExpandableClickListener(adapterRef, expandableEntry));
        }

        // special treatment for PUSH enabled entries

        if (item instanceof MarkerEntry) {

            final MarkerEntry pushItem = (MarkerEntry) item;

            // A highlighted entry overrides the title colour and icon set above with fixed
            // push-highlight resources. Otherwise the entry's own colour and a fresh icon copy are
            // applied, which replaces a highlight a recycled row may still show.
            if (pushItem.isHighlighted()) {
                if (titleView != null) {
                    titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), R.color.haf_drawer_text_push_highlight));
                }
                ViewUtils.setImageResource(iconView, R.drawable.haf_menu_push_highlight);

            } else {
                if (titleView != null) {
                    titleView.setTextColor(pushItem.getTitleTextColor(context));
                }
                final Drawable icon = pushItem.getIcon(context);
                Drawable clonedIcon = null;
                if (icon != null && icon.getConstantState() != null) {
                    clonedIcon = icon.getConstantState().newDrawable();
                }
                ViewUtils.setImageDrawable(iconView, clonedIcon);
            }

            if (badgeView != null) {
                // 1 shows the unread badge; 2 shows the read badge only when
                // PUSH_SHOW_BADGE_FOR_READ_MESSAGE allows it (default true); 3 hides it. Any other
                // value leaves the badge as the previous binding set it.
                switch (pushItem.getBadgeState()) {
                    case 1:
                        badgeView.setBackgroundResource(R.drawable.haf_ic_push_badge_unread);
                        badgeView.setVisibility(View.VISIBLE);
                        badgeView.setContentDescription(badgeView.getContext().getString(R.string.haf_descr_push_new_messages_available));
                        break;
                    case 2:
                        if (AppConfig.getInstance().getBoolean("PUSH_SHOW_BADGE_FOR_READ_MESSAGE", true)) {
                            badgeView.setBackgroundResource(R.drawable.haf_ic_push_badge_read);
                            badgeView.setVisibility(View.VISIBLE);
                            badgeView.setContentDescription(badgeView.getContext().getString(R.string.haf_descr_push_messages_available));
                        } else {
                            badgeView.setVisibility(View.GONE);
                            badgeView.setContentDescription(null);
                        }
                        break;
                    case 3:
                        badgeView.setVisibility(View.GONE);
                        badgeView.setContentDescription(null);
                        break;
                }
            }

        } else {
            if (badgeView != null) {
                // Rows that are not marker entries never show a badge.
                badgeView.setVisibility(View.GONE);
            }
        }

        // mark the entry whose tag matches the adapter's selection

        final TalnolorDrawerAdapter adapter = adapterRef.get();
        // getTag() is dereferenced, so every entry needs a non-null tag; a cleared adapter
        // reference leaves no row activated.
        final boolean activated = adapter != null && item.getTag().equals(adapter.getSelectedTag());
        itemView.setActivated(activated);
    }
}
