/*
 * Holds the banner ad layout, a FrameLayout root containing an AdView with id adView. inflate
 * inflates detached, attaches only when asked, and passes the root to bind, which throws when the
 * AdView is absent.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.siemens.sdk.flow.R;

public final class CampaignBannerLayoutAdmobBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AdView adView;

  private CampaignBannerLayoutAdmobBinding(@NonNull FrameLayout rootView,
      @NonNull AdView adView) {
    this.rootView = rootView;
    this.adView = adView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CampaignBannerLayoutAdmobBinding inflate(@NonNull LayoutInflater inflater) {
    // This is detached inflation without parent layout params, so the caller places getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CampaignBannerLayoutAdmobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; the addView below throws on a null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.campaign_banner_layout_admob, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CampaignBannerLayoutAdmobBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new CampaignBannerLayoutAdmobBinding((FrameLayout) rootView, adView);
    }
    // id is always adView here, reported by its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
