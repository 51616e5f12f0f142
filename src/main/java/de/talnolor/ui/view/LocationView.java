/*
 * A ConstraintLayout row that shows one location from a LocationFlyoutBase view model: name,
 * subtitle, icon, products, favorite and distance widget, divider, close button and up to three
 * action lists. Name, subtitle, icon and favorite state arrive through four LiveData observers
 * bound to a LifecycleOwner. All other properties are pulled from the model in refresh, which
 * scheduleRefresh posts to the UI thread. Observers are registered in setViewModel or
 * onAttachedToWindow and removed on detach or when the model changes. The accessibility
 * description is rebuilt after each refresh, distance update and favorite toggle.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;

import app.core.AbstractMessageHolder;
import app.core.CustomListAdapter;
import app.core.FavoriteDialogs;
import app.core.LocationFlyoutBase;
import app.core.LocationItem;
import app.core.MessageDialogClickListener;

public class LocationView extends ConstraintLayout {

    /**
     * Source of everything displayed; while it is null, refresh returns early and no observers are
     * registered.
     */
    public LocationFlyoutBase viewModel;
    /**
     * Owner the four observers are currently registered with; null means none are registered,
     * which removeObservers uses as its guard.
     */
    public LifecycleOwner lifecycleOwner;

    public TextView nameView;
    public TextView subtitleView;
    public ImageView locationIconView;
    public View dividerView;
    public LocationProductsView productsView;
    public Space productSpacer;
    public FavoriteAndDistanceView favoriteAndDistanceView;
    public CustomListView headerIconList;
    public CustomListView headerMessageList;
    public CustomListView footerMessageList;
    public ImageButton mapCloseButton;
    public ImageView nextIconView;
    /**
     * Secondary action menu kept from the last refresh so updateContentDescription can append its
     * description.
     */
    public CustomListAdapter locationAdapter;

    /**
     * Mirrors viewModel.isPinned(); when true, the content description is reduced to the name
     * alone.
     */
    public boolean showNextIcon;

    public LocationView(Context context) {
        super(context);
        initViews(null);
    }

    /**
     * Applies every property that is not delivered by an observer.
     */
    private void refresh() {
        if (viewModel == null) return;
        // Products appear only for models with a subtitle; otherwise null is passed, and the
        // products view and its spacer are hidden together.
        Location location = viewModel.hasSubtitle() ? viewModel.getLocation() : null;

        productsView.setLocation(location);
        ViewUtils.setVisible(productsView, productsView != null && location != null);
        ViewUtils.setVisible(productSpacer, productsView != null && location != null);

        // Runs before the visibility rule below, because that rule reads the arrow and distance
        // visibility this call sets.
        updateDistanceView();

        boolean isFavorite = viewModel.isFavorable();
        favoriteAndDistanceView.setShowFavorite(isFavorite);
        // The widget stays visible while any of its three parts shows; e.g. a non-favorable
        // location whose distance text is visible keeps it shown.
        ViewUtils.setVisible(favoriteAndDistanceView, isFavorite || favoriteAndDistanceView.arrowView.getVisibility() != GONE || favoriteAndDistanceView.distanceView.getVisibility() != GONE);

        showNextIcon = viewModel.isPinned();
        ViewUtils.setVisible(nextIconView, showNextIcon);

        boolean isTaxi = viewModel.isTaxi();
        ViewUtils.setVisible(dividerView, isTaxi);

        // The returned value is used as a background resource id, not as a color value.
        int dividerColorResId = viewModel.getDividerColor();
        if (dividerView != null) {
            dividerView.setBackgroundResource(dividerColorResId);
        }

        boolean shouldShowMapCloseButton = viewModel.isSelectable();
        ViewUtils.setVisible(mapCloseButton, shouldShowMapCloseButton);

        // The click lambda reads the viewModel field at click time, so it always acts on the
        // current model.
        setNavigateClickListener();

        setFocusable(viewModel.isStationItemLayout());
        setClickable(viewModel.isStationItem());

        // The three action lists share one pattern: a non-empty adapter is installed with a fresh
        // MessageDialogClickListener and the list is shown; a null or empty adapter hides the
        // list.
        locationAdapter = viewModel.getSecondaryActionMenu();
        if (locationAdapter != null && locationAdapter.getCount() != 0) {
            MessageDialogClickListener messageDialogClickListener = new MessageDialogClickListener(getContext());
            headerMessageList.setAdapter(locationAdapter);
            headerMessageList.setOnItemClickListener(messageDialogClickListener);
            ViewUtils.setVisible(headerMessageList, true);
        } else {
            ViewUtils.setVisible(headerMessageList, false);
        }

        CustomListAdapter footerAdapter = viewModel.getActionMenu();
        if (footerAdapter != null && footerAdapter.getCount() != 0) {
            MessageDialogClickListener messageDialogClickListener = new MessageDialogClickListener(getContext());
            footerMessageList.setAdapter(footerAdapter);
            footerMessageList.setOnItemClickListener(messageDialogClickListener);
            ViewUtils.setVisible(footerMessageList, true);
        } else {
            ViewUtils.setVisible(footerMessageList, false);
        }

        CustomListAdapter headerIconsAdapter = viewModel.getTertiaryActionMenu();
        if (headerIconsAdapter != null && headerIconsAdapter.getCount() != 0) {
            MessageDialogClickListener messageDialogClickListener = new MessageDialogClickListener(getContext());
            headerIconList.setAdapter(headerIconsAdapter);
            headerIconList.setOnItemClickListener(messageDialogClickListener);
            ViewUtils.setVisible(headerIconList, true);
        } else {
            ViewUtils.setVisible(headerIconList, false);
        }

        // The favorite widget takes focus only for LocationItem models.
        favoriteAndDistanceView.setFocusable(viewModel instanceof LocationItem);

        // Visibilities changed above, so a new layout pass is requested; the description comes
        // last because it reads showNextIcon, locationAdapter and the products state set above.
        requestLayout();
        updateContentDescription();
    }

    /**
     * Inflates with attachToRoot, so the children are looked up under this view. Called from every
     * constructor; without attrs the XML styling block is skipped and layout defaults remain.
     */
    public final void initViews(AttributeSet attrs) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.haf_location_cell, this, true);

        locationIconView = root.findViewById(R.id.image_location_icon);
        nameView = root.findViewById(R.id.text_location_name);
        subtitleView = root.findViewById(R.id.text_location_subtitle);
        productsView = root.findViewById(R.id.text_location_products);
        productSpacer = root.findViewById(R.id.location_product_view_spacer);
        headerIconList = root.findViewById(R.id.rt_location_header_message_icon_list);
        nextIconView = root.findViewById(R.id.image_next_icon);
        favoriteAndDistanceView = root.findViewById(R.id.location_compass_favorite);
        headerMessageList = root.findViewById(R.id.rt_location_header_message_list);
        footerMessageList = root.findViewById(R.id.rt_location_footer_message_list);
        dividerView = root.findViewById(R.id.divider_bottom);
        mapCloseButton = root.findViewById(R.id.image_map_flyout_close);

        // A favorite toggle rebuilds the description so the spoken yes/no and the add/remove label
        // stay current.
        favoriteAndDistanceView.setFavoriteStatusChangedListener(this::updateContentDescription);

        // Enlarges the favorite button's touch area inside its parent by a dimension in pixels.
        int clickAreaExtension = getResources().getDimensionPixelSize(R.dimen.haf_favorite_button_click_radius_extension);
        ViewUtils.extendClickArea(favoriteAndDistanceView.favoriteButton, favoriteAndDistanceView, clickAreaExtension);

        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.LocationView, 0, 0);
            try {

                // Defaults are a regular title limited to two lines, with the favorite button and
                // icon visible; setLocationName later overrides typeface and line count from the
                // model.
                boolean boldTitle = typedArray.getBoolean(R.styleable.LocationView_titleTextStyleBold, false);
                nameView.setTypeface(boldTitle ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                nameView.setMaxLines(typedArray.getInt(R.styleable.LocationView_titleTextMaxLines, 2));

                // Applies the same visibility rule that refresh uses.
                boolean isFavoriteButtonVisible = typedArray.getBoolean(R.styleable.LocationView_favoriteButtonVisible, true);
                favoriteAndDistanceView.setShowFavorite(isFavoriteButtonVisible);
                ViewUtils.setVisible(favoriteAndDistanceView,
                        isFavoriteButtonVisible || favoriteAndDistanceView.arrowView.getVisibility() != GONE || favoriteAndDistanceView.distanceView.getVisibility() != GONE);

                boolean locationIconVisible = typedArray.getBoolean(R.styleable.LocationView_locationIconVisible, true);
                ViewUtils.setVisible(locationIconView, locationIconVisible);

            } finally {
                // Recycled in finally so the TypedArray is released even if reading an attribute
                // throws.
                typedArray.recycle();
            }
        }
        updateContentDescription();
    }

    /**
     * Kept as fields so that removeObserver receives the same instances passed to observe; a fresh
     * method reference would not match the registered one.
     */
    public final Observer<CharSequence> nameObserver = this::setLocationName;
    public final Observer<CharSequence> subtitleObserver = this::setSubtitle;
    public final Observer<Drawable> iconObserver = this::setLocationIcon;
    public final Observer<Boolean> favoriteObserver = this::setFavorite;

    /**
     * Returns early when nothing is registered, so repeated calls do no harm. It reads the current
     * viewModel, so it must run before the field is replaced.
     */
    public final void removeObservers() {
        if (lifecycleOwner == null) return;
        lifecycleOwner = null;
        // getDescription feeds the name view and getTitle feeds the subtitle.
        viewModel.getDescription().removeObserver(nameObserver);
        viewModel.getTitle().removeObserver(subtitleObserver);
        viewModel.getDrawable().removeObserver(iconObserver);
        viewModel.getFavorite().removeObserver(favoriteObserver);
    }

    public final void setNavigateClickListener() {
        favoriteAndDistanceView.favoriteButton.setOnClickListener(
                view -> FavoriteDialogs.showLocationActions(this, viewModel.getLocation(), viewModel.isExpandable()));
    }

    /**
     * Every path that needs a refresh goes through here, so refresh touches views only on the UI
     * thread.
     */
    public final void scheduleRefresh() {
        AppUtils.runOnUiThread(LocationView.this::refresh);
    }

    /**
     * Starts from the name text. For rows that are not pinned and not the current-position entry,
     * it builds "name, distance, products, messages"; e.g. a name, a distance with favorite shown,
     * and lines U1 and U2 give name, formatted distance, the means-of-transport label, U1, U2,
     * then the message text.
     */
    public final void updateContentDescription() {
        CharSequence contentDescription = nameView.getText().toString();
        if (!showNextIcon && !contentDescription.equals(getContext().getString(R.string.haf_current_position))) {
            String distanceDescription;
            String productsDescription;

            // The button label names the action the toggle would perform: remove when already a
            // favorite, add otherwise.
            favoriteAndDistanceView.favoriteButton.setContentDescription(favoriteAndDistanceView.favorite ? getContext().getString(R.string.haf_descr_conn_remove_favorite) : getContext().getString(R.string.haf_descr_conn_add_favorite));
            // With the favorite button shown, distance and a yes/no favorite flag go into one
            // formatted string; otherwise the raw distance text is used.
            if (favoriteAndDistanceView.showFavorite) {
                distanceDescription = getContext().getString(R.string.haf_descr_distance_favorite, favoriteAndDistanceView.distanceText, favoriteAndDistanceView.favorite ? getContext().getString(R.string.haf_yes) : getContext().getString(R.string.haf_no));
            } else {
                distanceDescription = favoriteAndDistanceView.distanceText;
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (locationAdapter != null) {
                AbstractMessageHolder holder = (AbstractMessageHolder) locationAdapter;
                builder.append(holder.getDescription());
            }

            SpannableStringBuilder contentDescriptionBuilder = new SpannableStringBuilder(contentDescription).append(", ").append(distanceDescription).append(", ");
            Context context = productsView.getContext();
            LocationProductsView.LocationModel locationModelCache = productsView.locationModel;
            StringBuilder productStringBuilder = null;
            // Without cached line names the products part is empty, but the separators around it
            // are still appended.
            if (locationModelCache == null || locationModelCache.lineNames.size() == 0) {
                productsDescription = "";
            } else {
                productStringBuilder = new StringBuilder(context.getString(R.string.haf_descr_stationlist_meansoftransport));
                for (String lineName : locationModelCache.lineNames) {
                    productStringBuilder.append(", ");
                    productStringBuilder.append(lineName);
                }
                productsDescription = productStringBuilder.toString();
            }
            contentDescriptionBuilder.append(productsDescription);
            contentDescriptionBuilder.append(", ");
            contentDescriptionBuilder.append(builder);
            contentDescription = contentDescriptionBuilder;
        }


        // Pinned rows and the current-position row keep the plain name as their description.
        setContentDescription(contentDescription);

    }

    /**
     * When the model hides direction, the widget keeps only its favorite button if that button is
     * not GONE; otherwise the whole widget is hidden. Otherwise it is shown and given the model's
     * current position and the location's point, with direction display on.
     */
    public final void updateDistanceView() {
        if (viewModel.getHideDirection()) {
            boolean visible = favoriteAndDistanceView.favoriteButton.getVisibility() != GONE;
            if (visible) {
                favoriteAndDistanceView.setShowDirection(false);
            } else {
                ViewUtils.setVisible(favoriteAndDistanceView, false);
            }
        } else {
            GeoPoint currentPosition = viewModel.geoPoint;
            GeoPoint geoPoint = viewModel.getLocation().getGeoPoint();

            ViewUtils.setVisible(favoriteAndDistanceView, true);
            favoriteAndDistanceView.setCurrentLocation(currentPosition);
            favoriteAndDistanceView.setLocation(geoPoint);
            favoriteAndDistanceView.setShowDirection(true);
            favoriteAndDistanceView.requestLayout();
        }
        updateContentDescription();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        LifecycleOwner lo = ViewTreeLifecycleOwner.get(this);
        if (viewModel != null && lo != null && lo != lifecycleOwner) {
            removeObservers();
            lifecycleOwner = lo;
            viewModel.getDescription().observe(lifecycleOwner, nameObserver);
            viewModel.getTitle().observe(lifecycleOwner, subtitleObserver);
            viewModel.getDrawable().observe(lifecycleOwner, iconObserver);
            viewModel.getFavorite().observe(lifecycleOwner, favoriteObserver);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this the owner is null, so the next attach registers the observers again.
        removeObservers();
    }

    public final LocationFlyoutBase getViewModel() {
        return viewModel;
    }

    /**
     * The tree owner is null before attachment; registration then waits for onAttachedToWindow.
     */
    public void setViewModel(LocationFlyoutBase viewModel) {
        setViewModel(viewModel, ViewTreeLifecycleOwner.get(this));
    }

    public void setViewModel(LocationFlyoutBase viewModel, LifecycleOwner lifecycleOwner) {
        // An identical model and owner need no work; any change first removes observers from the
        // old model.
        if (this.viewModel == viewModel && this.lifecycleOwner == lifecycleOwner) return;
        removeObservers();
        this.viewModel = viewModel;
        // After removeObservers the field is null, so any non-null owner passes this check and
        // registration proceeds.
        if (viewModel != null && lifecycleOwner != null && lifecycleOwner != this.lifecycleOwner) {
            removeObservers();
            this.lifecycleOwner = lifecycleOwner;
            viewModel.getDescription().observe(this.lifecycleOwner, nameObserver);
            viewModel.getTitle().observe(this.lifecycleOwner, subtitleObserver);
            viewModel.getDrawable().observe(this.lifecycleOwner, iconObserver);
            viewModel.getFavorite().observe(this.lifecycleOwner, favoriteObserver);
        }
        // Scheduled in every case, even for a null model, where refresh returns early.
        scheduleRefresh();
    }

    /**
     * Typeface and line count come from the model on every name update, overriding the XML
     * attribute values; getLayoutType serves as the maximum line count.
     */
    public final void setLocationName(CharSequence description) {
        ViewUtils.setTextAndVisibility(nameView, description);
        nameView.setTypeface(viewModel.getTypeface());
        nameView.setMaxLines(viewModel.getLayoutType());
    }

    public final void setSubtitle(CharSequence title) {
        // The subtitle is shown only for station-header models; for all others null is handed to
        // setTextAndVisibility.
        if (!viewModel.isStationHeader()) {
            title = null;
        }
        ViewUtils.setTextAndVisibility(subtitleView, title);
        subtitleView.setMaxLines(1);
    }

    public final void setLocationIcon(Drawable drawable) {
        // A null drawable leaves the previous image set but hides the icon view.
        if (locationIconView != null && drawable != null) {
            locationIconView.setImageDrawable(drawable);
        }
        ViewUtils.setVisible(locationIconView, drawable != null);
    }

    public final void setFavorite(boolean status) {
        favoriteAndDistanceView.setFavorite(status);
    }

    /**
     * Both XML constructors pass attrs so the styling block in initViews applies.
     */
    public LocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public LocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }
}
