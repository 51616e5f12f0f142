/*
 * Wraps the activity_campaigns layout. inflate builds the view tree, and bind checks that six
 * required child views exist and stores them in public final fields. Both inflate overloads end in
 * bind, so a binding object is created only when every lookup succeeds; otherwise bind throws
 * before the constructor runs. The root must be a RelativeLayout, and getRoot returns it.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class ActivityCampaignsBinding implements ViewBinding {
  /**
   * This is the same object that bind received, typed as RelativeLayout by the cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView campaignLv;

  @NonNull
  public final Button conFilterButton;

  @NonNull
  public final LinearLayout conFilterButtonLl;

  @NonNull
  public final Button conSortButton;

  @NonNull
  public final TextView emptyCon;

  @NonNull
  public final Toolbar toolbar;

  private ActivityCampaignsBinding(@NonNull RelativeLayout rootView, @NonNull ListView campaignLv,
      @NonNull Button conFilterButton, @NonNull LinearLayout conFilterButtonLl,
      @NonNull Button conSortButton, @NonNull TextView emptyCon, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.campaignLv = campaignLv;
    this.conFilterButton = conFilterButton;
    this.conFilterButtonLl = conFilterButtonLl;
    this.conSortButton = conSortButton;
    this.emptyCon = emptyCon;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCampaignsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the inflater creates no parent-derived layout
    // params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCampaignsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater uses parent only to build layout params, and attaching is
    // done below by addView. When attachToParent is true, parent must not be null, or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_campaigns, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCampaignsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out and its ID is reported.
    int id;
    missingId: {
      id = R.id.campaign_lv;
      ListView campaignLv = ViewBindings.findChildViewById(rootView, id);
      if (campaignLv == null) {
        break missingId;
      }

      id = R.id.con_filter_button;
      Button conFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (conFilterButton == null) {
        break missingId;
      }

      id = R.id.con_filter_button_ll;
      LinearLayout conFilterButtonLl = ViewBindings.findChildViewById(rootView, id);
      if (conFilterButtonLl == null) {
        break missingId;
      }

      id = R.id.con_sort_button;
      Button conSortButton = ViewBindings.findChildViewById(rootView, id);
      if (conSortButton == null) {
        break missingId;
      }

      id = R.id.empty_con;
      TextView emptyCon = ViewBindings.findChildViewById(rootView, id);
      if (emptyCon == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This line is reached only when all six lookups returned non-null. The cast throws
      // ClassCastException if the root is not a RelativeLayout.
      return new ActivityCampaignsBinding((RelativeLayout) rootView, campaignLv, conFilterButton,
          conFilterButtonLl, conSortButton, emptyCon, toolbar);
    }
    // Here id still holds the ID of the failed lookup. For example, if campaign_lv is found but
    // con_filter_button is not, the message ends with that ID's resource name, in the form
    // package:id/con_filter_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
