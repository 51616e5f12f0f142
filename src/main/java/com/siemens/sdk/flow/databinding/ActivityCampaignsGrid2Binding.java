/*
 * Wraps the activity_campaigns_grid_2 layout. bind finds six required views below a RelativeLayout
 * root: a GridView, two RelativeLayout placeholders, a SwipeRefreshLayout, a TextView and a
 * Toolbar. It keeps them in public final fields. Compared with ActivityCampaignsGridBinding, it
 * also requires con_swiperefresh. inflate creates the tree without attaching it, adds it to parent
 * on request, and hands it to bind, which either returns a complete binding or throws.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class ActivityCampaignsGrid2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is non-null after construction, because bind calls the constructor only once
   * every lookup has succeeded.
   */
  @NonNull
  public final GridView campaignGv;

  @NonNull
  public final RelativeLayout conMainBannerPlaceholderBottom;

  @NonNull
  public final RelativeLayout conMainBannerPlaceholderTop;

  @NonNull
  public final SwipeRefreshLayout conSwiperefresh;

  @NonNull
  public final TextView emptyConGrid;

  @NonNull
  public final Toolbar toolbarGrid;

  private ActivityCampaignsGrid2Binding(@NonNull RelativeLayout rootView,
      @NonNull GridView campaignGv, @NonNull RelativeLayout conMainBannerPlaceholderBottom,
      @NonNull RelativeLayout conMainBannerPlaceholderTop,
      @NonNull SwipeRefreshLayout conSwiperefresh, @NonNull TextView emptyConGrid,
      @NonNull Toolbar toolbarGrid) {
    this.rootView = rootView;
    this.campaignGv = campaignGv;
    this.conMainBannerPlaceholderBottom = conMainBannerPlaceholderBottom;
    this.conMainBannerPlaceholderTop = conMainBannerPlaceholderTop;
    this.conSwiperefresh = conSwiperefresh;
    this.emptyConGrid = emptyConGrid;
    this.toolbarGrid = toolbarGrid;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCampaignsGrid2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCampaignsGrid2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params. Setting attachToParent to true with a null parent
    // makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.activity_campaigns_grid_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCampaignsGrid2Binding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out and its ID is reported.
    int id;
    // Lookups run in a fixed order, so when several views are missing, only the first one in this
    // order is named in the exception.
    missingId: {
      id = R.id.campaign_gv;
      GridView campaignGv = ViewBindings.findChildViewById(rootView, id);
      if (campaignGv == null) {
        break missingId;
      }

      id = R.id.con_main_banner_placeholder_bottom;
      RelativeLayout conMainBannerPlaceholderBottom = ViewBindings.findChildViewById(rootView, id);
      if (conMainBannerPlaceholderBottom == null) {
        break missingId;
      }

      id = R.id.con_main_banner_placeholder_top;
      RelativeLayout conMainBannerPlaceholderTop = ViewBindings.findChildViewById(rootView, id);
      if (conMainBannerPlaceholderTop == null) {
        break missingId;
      }

      // This view is required here, so a layout that lacks this ID fails bind even if the other
      // five views are present.
      id = R.id.con_swiperefresh;
      SwipeRefreshLayout conSwiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (conSwiperefresh == null) {
        break missingId;
      }

      id = R.id.empty_con_grid;
      TextView emptyConGrid = ViewBindings.findChildViewById(rootView, id);
      if (emptyConGrid == null) {
        break missingId;
      }

      id = R.id.toolbar_grid;
      Toolbar toolbarGrid = ViewBindings.findChildViewById(rootView, id);
      if (toolbarGrid == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, even though all
      // lookups have already passed.
      return new ActivityCampaignsGrid2Binding((RelativeLayout) rootView, campaignGv,
          conMainBannerPlaceholderBottom, conMainBannerPlaceholderTop, conSwiperefresh, emptyConGrid,
          toolbarGrid);
    }
    // id keeps the last ID assigned, which is the failing one. For example, if toolbar_grid is
    // missing and all others are present, the message reports the resource name of toolbar_grid.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
