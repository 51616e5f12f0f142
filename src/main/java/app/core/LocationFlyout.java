package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.TalnolorDataTypes$FlyoutType;
import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.ui.view.LocationView;
import de.talnolor.utils.SimpleCurrentPositionResolver;
import de.talnolor.utils.ViewUtils;

public final class LocationFlyout extends MapFlyout {
	public final MapFlyoutButtonHandler clickListener;
	public final int flags;
	public View headerView;
	public View footerView;
	public LocationView headerLocationView;
	public LocationViewModel locationViewModel;

	/**
	 * Bits in buttonFlags: 1 enables the start button, 2 the destination button and 4 the
	 * station-table button.
	 */
	public LocationFlyout(FragmentActivity context, TalnolorViewNavigation navigation, Location location, MapViewModel mapViewModel, MapComponent mapComponent, int buttonFlags) {
		super(context, location, mapViewModel);
		this.clickListener = new MapFlyoutButtonHandler(context, navigation, mapComponent, mapViewModel, null, location);
		this.flags = buttonFlags;
		// Header and footer are inflated in the constructor, so the views exist before binding and
		// before the location update.
		this.inflateHeader();
		this.inflateFooter();
		this.updateLocation(location);
	}

	@Override
	public View getContentView(ViewGroup parent) {
		return null;
	}

	@Override
	public Fragment getContentFragment() {
		return null;
	}

	@Override
	public TalnolorDataTypes$FlyoutType getFlyoutType() {
		return TalnolorDataTypes$FlyoutType.LOCATION;
	}

	@Override
	public View getFooterView() {
		return this.footerView;
	}

	@Override
	public View getHeaderView() {
		return this.headerView;
	}

	@Override
	public String getTypeName() {
		return this.location.getTypeAsNameString();
	}

	@Override
	public boolean hasContent() {
		return false;
	}

	@Override
	public void bindViews() {
		this.locationViewModel = new LocationViewModel(this.context, this.location);
		this.headerLocationView.setViewModel(this.locationViewModel);
		(new SimpleCurrentPositionResolver(this.context)).getLastPosition(this::updatePosition);

		boolean tripSearchAllowed = !MainConfig.instance.isTripSearchCallPrevented();
		// Each trip button needs its flag bit set, trip search not prevented, and a map-selectable
		// location.
		boolean asStart = (this.flags & 1) == 1 && tripSearchAllowed && this.location.isMapSelectable();
		boolean asDestination = (this.flags & 2) == 2 && tripSearchAllowed && this.location.isMapSelectable();
		boolean stationTableAllowed = !MainConfig.instance.isStationTableCallPrevented();
		// The station table additionally needs a location of type 1, unless multi-station tables
		// are enabled.
		boolean stboard = (this.flags & 4) == 4 && stationTableAllowed && (this.location.getType() == 1 || MainConfig.instance.isMultiStationTableEnabled()) && this.location.isMapSelectable();

		boolean buttonStationTable = false;
		View asStop = this.footerView.findViewById(R.id.button_map_flyout_mobilitymap_stboard);
		if (asStop != null) {
			if (stboard) {
				asStop.setOnClickListener(this.clickListener);
			}
			ViewUtils.setVisible(asStop, stboard);
			// Visibility is read back from the view, so the footer decision reflects what is
			// actually shown.
			buttonStationTable = asStop.getVisibility() == View.VISIBLE;
		}

		boolean buttonAsDestination = false;
		View asB = this.footerView.findViewById(R.id.button_map_flyout_mobilitymap_as_destination);
		if (asB != null) {
			if (asDestination) {
				asB.setOnClickListener(this.clickListener);
			}
			ViewUtils.setVisible(asB, asDestination);
			buttonAsDestination = asB.getVisibility() == View.VISIBLE;
		}

		// Only the start, destination and station-table buttons decide whether the footer shows.
		// The reachability and filter buttons are always hidden.
		boolean buttonBarVisible = (buttonStationTable | buttonAsDestination);
		View asA = this.footerView.findViewById(R.id.button_map_flyout_mobilitymap_as_start);
		if (asA != null) {
			if (asStart) {
				asA.setOnClickListener(this.clickListener);
			}
			ViewUtils.setVisible(asA, asStart);
			buttonBarVisible |= asA.getVisibility() == View.VISIBLE;
		}

		ViewUtils.setVisible(this.footerView.findViewById(R.id.button_map_flyout_mobilitymap_reachability), false);
		ViewUtils.setVisible(this.footerView.findViewById(R.id.button_map_flyout_mobilitymap_livemap_filter), false);
		// With no visible button, the whole footer is removed from the layout.
		if (!buttonBarVisible) {
			this.footerView.setVisibility(View.GONE);
		}
	}

	public final void inflateFooter() {
		this.footerView = View.inflate(this.context, R.layout.haf_flyout_mobilitymap_location_footer, null);
	}

	public final void inflateHeader() {
		this.headerView = LayoutInflater.from(this.context).inflate(R.layout.haf_simple_location_flyout_header, null, false);
		this.headerLocationView = (LocationView)this.headerView.findViewById(R.id.view_map_flyout_simple_header);
		this.infoView = this.headerView.findViewById(R.id.progress_location_loading);
	}

	private void updatePosition(GeoPositioning geoPositioning) {
		// A null position clears the stored point. The header view is checked because findViewById
		// can return null.
		this.locationViewModel.currentPosition = geoPositioning != null ? geoPositioning.getPoint() : null;
		if (this.headerLocationView != null) {
			this.headerLocationView.updateDistanceView();
		}

	}
}
