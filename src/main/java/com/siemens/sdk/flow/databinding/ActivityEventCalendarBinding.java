/*
 * Binds the views of the activity_event_calendar layout to typed fields: a toolbar, a WeekView,
 * and a SlidingUpPanelLayout whose panel holds a title, a description and a speakers label and
 * list. Either inflate overload inflates the layout and passes its root to bind, and bind can also
 * be called directly on a hierarchy that is already inflated. bind looks up each required child by
 * id and either returns a binding with every field filled or throws. Apart from those references
 * the instance holds no state, and getRoot hands back the RelativeLayout the layout was inflated
 * into.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alamkanak.weekview.WeekView;
import com.siemens.sdk.flow.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public final class ActivityEventCalendarBinding implements ViewBinding {
  /**
   * Root of the hierarchy, reachable only through getRoot; bind casts whatever view it receives to
   * RelativeLayout, so a layout with a different root type fails at that cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SlidingUpPanelLayout evtSlidingLayout;

  @NonNull
  public final RelativeLayout evtSlidingPanel;

  @NonNull
  public final TextView evtSlidingPanelDescription;

  @NonNull
  public final RelativeLayout evtSlidingPanelSecondPart;

  @NonNull
  public final TextView evtSlidingPanelSpeakersLabel;

  @NonNull
  public final ListView evtSlidingPanelSpeakersList;

  @NonNull
  public final TextView evtSlidingPanelTitle;

  @NonNull
  public final WeekView evtWeekView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind after all nine child views were found non-null.
   */
  private ActivityEventCalendarBinding(@NonNull RelativeLayout rootView,
      @NonNull SlidingUpPanelLayout evtSlidingLayout,
      @NonNull RelativeLayout evtSlidingPanel, @NonNull TextView evtSlidingPanelDescription,
      @NonNull RelativeLayout evtSlidingPanelSecondPart,
      @NonNull TextView evtSlidingPanelSpeakersLabel, @NonNull ListView evtSlidingPanelSpeakersList,
      @NonNull TextView evtSlidingPanelTitle, @NonNull WeekView evtWeekView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.evtSlidingLayout = evtSlidingLayout;
    this.evtSlidingPanel = evtSlidingPanel;
    this.evtSlidingPanelDescription = evtSlidingPanelDescription;
    this.evtSlidingPanelSecondPart = evtSlidingPanelSecondPart;
    this.evtSlidingPanelSpeakersLabel = evtSlidingPanelSpeakersLabel;
    this.evtSlidingPanelSpeakersList = evtSlidingPanelSpeakersList;
    this.evtSlidingPanelTitle = evtSlidingPanelTitle;
    this.evtWeekView = evtWeekView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to resolve against, and the
    // view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEventCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be built for the root. Attaching stays false
    // and is done by hand below, so bind always receives the layout's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_event_calendar, parent, false);
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventCalendarBinding bind(@NonNull View rootView) {
    int id;
    // Before each search, id is set to the id being looked up. The first null result breaks out of
    // this labeled block with id still naming that view, so only the first missing view in this
    // order is reported.
    missingId: {
      id = R.id.evt_sliding_layout;
      // The search runs over the descendants of rootView, so the root itself never matches one of
      // these ids.
      SlidingUpPanelLayout evtSlidingLayout = ViewBindings.findChildViewById(rootView, id);
      if (evtSlidingLayout == null) {
        break missingId;
      }

      id = R.id.evt_sliding_panel;
      RelativeLayout evtSlidingPanel = ViewBindings.findChildViewById(rootView, id);
      if (evtSlidingPanel == null) {
        break missingId;
      }

      id = R.id.evt_sliding_panel_description;
      TextView evtSlidingPanelDescription = ViewBindings.findChildViewById(rootView, id);
      if (evtSlidingPanelDescription == null) {
        break missingId;
      }

      id = R.id.evt_sliding_panel_second_part;
      RelativeLayout evtSlidingPanelSecondPart = ViewBindings.findChildViewById(rootView, id);
      if (evtSlidingPanelSecondPart == null) {
        break missingId;
      }

      id = R.id.evt_sliding_panel_speakers_label;
      TextView evtSlidingPanelSpeakersLabel = ViewBindings.findChildViewById(rootView, id);
      if (evtSlidingPanelSpeakersLabel == null) {
        break missingId;
      }

      id = R.id.evt_sliding_panel_speakers_list;
      ListView evtSlidingPanelSpeakersList = ViewBindings.findChildViewById(rootView, id);
      if (evtSlidingPanelSpeakersList == null) {
        break missingId;
      }

      id = R.id.evt_sliding_panel_title;
      TextView evtSlidingPanelTitle = ViewBindings.findChildViewById(rootView, id);
      if (evtSlidingPanelTitle == null) {
        break missingId;
      }

      id = R.id.evt_week_view;
      WeekView evtWeekView = ViewBindings.findChildViewById(rootView, id);
      if (evtWeekView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded.
      return new ActivityEventCalendarBinding((RelativeLayout) rootView, evtSlidingLayout,
          evtSlidingPanel, evtSlidingPanelDescription, evtSlidingPanelSecondPart,
          evtSlidingPanelSpeakersLabel, evtSlidingPanelSpeakersList, evtSlidingPanelTitle,
          evtWeekView, toolbar);
    }
    // Turns the numeric id into its full resource name. For example, if the week view is absent
    // the message ends with the package name followed by :id/evt_week_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
