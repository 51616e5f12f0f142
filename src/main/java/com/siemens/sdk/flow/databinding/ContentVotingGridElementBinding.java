/*
 * Binds the voting grid element layout to typed fields: a LinearLayout root holding both a
 * CheckBox and a RadioButton. bind requires both views and checks the checkbox first, so every
 * binding holds both controls. A missing control ends in a NullPointerException that names its id.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class ContentVotingGridElementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox campaignVotingGridCb;

  @NonNull
  public final RadioButton campaignVotingGridRb;

  /**
   * Both controls are stored whichever one is used; the binding itself sets no checked state or
   * visibility.
   */
  private ContentVotingGridElementBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox campaignVotingGridCb, @NonNull RadioButton campaignVotingGridRb) {
    this.rootView = rootView;
    this.campaignVotingGridCb = campaignVotingGridCb;
    this.campaignVotingGridRb = campaignVotingGridRb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentVotingGridElementBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentVotingGridElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false keeps the element's own root as the return value; the
    // parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.content_voting_grid_element, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentVotingGridElementBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.campaign_voting_grid_cb;
      CheckBox campaignVotingGridCb = ViewBindings.findChildViewById(rootView, id);
      if (campaignVotingGridCb == null) {
        break missingId;
      }

      // Skipped when the checkbox is missing, so a layout lacking both controls reports only
      // campaign_voting_grid_cb.
      id = R.id.campaign_voting_grid_rb;
      RadioButton campaignVotingGridRb = ViewBindings.findChildViewById(rootView, id);
      if (campaignVotingGridRb == null) {
        break missingId;
      }

      return new ContentVotingGridElementBinding((LinearLayout) rootView, campaignVotingGridCb,
          campaignVotingGridRb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
