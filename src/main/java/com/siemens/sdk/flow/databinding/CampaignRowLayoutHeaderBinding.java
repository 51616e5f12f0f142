/*
 * Binds the campaign header row layout to a typed holder: a FrameLayout root with one TextView
 * child. Both inflate overloads end in bind. bind looks up the title child by id and either builds
 * the holder or throws a NullPointerException that names the missing id.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class CampaignRowLayoutHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView campaignHeaderTitle;

  /**
   * Private, so every instance comes from bind, which has already checked that the title view
   * exists.
   */
  private CampaignRowLayoutHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull TextView campaignHeaderTitle) {
    this.rootView = rootView;
    this.campaignHeaderTitle = campaignHeaderTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CampaignRowLayoutHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CampaignRowLayoutHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the inflated root rather than the parent, while the
    // parent still supplies layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.campaign_row_layout_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CampaignRowLayoutHeaderBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.campaign_header_title;
      TextView campaignHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (campaignHeaderTitle == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a FrameLayout; any other root type fails here with
      // a ClassCastException.
      return new CampaignRowLayoutHeaderBinding((FrameLayout) rootView, campaignHeaderTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
