/*
 * Wraps the activity_campaigns_grid layout, which has five required views under a RelativeLayout
 * root: a GridView, top and bottom RelativeLayout placeholders, a TextView and a Toolbar. It
 * matches ActivityCampaignsGrid2Binding except that no SwipeRefreshLayout is looked up. inflate
 * builds the tree without attaching it, optionally adds it to parent, and then bind either fills
 * every field or throws.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class ActivityCampaignsGridBinding implements ViewBinding {
  /**
   * getRoot returns this field, which is the same view that bind received.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GridView campaignGv;

  @NonNull
  public final RelativeLayout conMainBannerPlaceholderBottom;

  @NonNull
  public final RelativeLayout conMainBannerPlaceholderTop;

  @NonNull
  public final TextView emptyConGrid;

  @NonNull
  public final Toolbar toolbarGrid;

  private ActivityCampaignsGridBinding(@NonNull RelativeLayout rootView,
      @NonNull GridView campaignGv, @NonNull RelativeLayout conMainBannerPlaceholderBottom,
      @NonNull RelativeLayout conMainBannerPlaceholderTop, @NonNull TextView emptyConGrid,
      @NonNull Toolbar toolbarGrid) {
    this.rootView = rootView;
    this.campaignGv = campaignGv;
    this.conMainBannerPlaceholderBottom = conMainBannerPlaceholderBottom;
    this.conMainBannerPlaceholderTop = conMainBannerPlaceholderTop;
    this.emptyConGrid = emptyConGrid;
    this.toolbarGrid = toolbarGrid;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCampaignsGridBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCampaignsGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, because addView below is called on it
    // directly.
    View root = inflater.inflate(R.layout.activity_campaigns_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCampaignsGridBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out and its ID is reported.
    int id;
    missingId: {
      id = R.id.campaign_gv;
      GridView campaignGv = ViewBindings.findChildViewById(rootView, id);
      if (campaignGv == null) {
        break missingId;
      }

      // The bottom placeholder is looked up before the top one. This order only matters for which
      // ID is reported when both are missing.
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

      // This line is reached only when all five lookups are non-null. A root that is not a
      // RelativeLayout fails the cast with ClassCastException.
      return new ActivityCampaignsGridBinding((RelativeLayout) rootView, campaignGv,
          conMainBannerPlaceholderBottom, conMainBannerPlaceholderTop, emptyConGrid, toolbarGrid);
    }
    // getResourceName turns the integer id into a name such as package:id/empty_con_grid, which is
    // appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
