/*
 * Shows a loaded journey on the owner's map, zooms to its position and then hands it to the ready
 * callback. A journey without a position goes the error path instead, which resets the recenter
 * button icon, stops journey tracking and loading, and posts a failure message.
 */
package app.core;

import de.talnolor.android.R;
import de.talnolor.data.Journey;
import de.talnolor.maps.component.ZoomPositionBuilder;

public final class JourneyLocationCallback implements JourneyLoadCallback {
  public final TrainJourneyFlyout owner;
  public final TrainJourneyFlyout.JourneyReadyCallback callback;

  public JourneyLocationCallback(TrainJourneyFlyout owner, TrainJourneyFlyout.JourneyReadyCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onJourneyLoaded(final Journey mSelectedJourney) {
    if (mSelectedJourney.getPosition() == null) {
      onLoadingError(null);
      return;
    }
    owner.mapViewModel.showJourney(mSelectedJourney);
    // The zoom is animated and keeps the map's current zoom level, centred on the journey's single
    // position.
    owner.mapViewModel.zoom(new ZoomPositionBuilder()
            .setBoundsValue(mSelectedJourney.getPosition())
            .setIsAnimated(true)
            .setZoomValue((Float) owner.mapViewModel.getZoomLevel().getValue()));
    callback.onJourneyReady(mSelectedJourney);
  }

  @Override
  public void onLoadingError(RequestError mServiceErrorInfo) {
    owner.recenterButton.setIcon(owner.recenterIcon);
    owner.mapViewModel.resetJourneyTracking();
    owner.mapViewModel.cancelLoading();
    owner.mapViewModel.postMessageById(R.string.haf_recenter_vehicle_fail);
  }
}
