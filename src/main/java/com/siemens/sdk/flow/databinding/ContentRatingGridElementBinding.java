/*
 * Binds the rating grid element layout to typed fields: a LinearLayout root holding a RatingBar
 * and a TextView. Both inflate forms end in bind. bind checks the rating bar first and the label
 * second, and throws a NullPointerException naming whichever one is missing first.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class ContentRatingGridElementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RatingBar campaignRatingGridRatingBar;

  @NonNull
  public final TextView campaignRatingGridText;

  private ContentRatingGridElementBinding(@NonNull LinearLayout rootView,
      @NonNull RatingBar campaignRatingGridRatingBar, @NonNull TextView campaignRatingGridText) {
    this.rootView = rootView;
    this.campaignRatingGridRatingBar = campaignRatingGridRatingBar;
    this.campaignRatingGridText = campaignRatingGridText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentRatingGridElementBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentRatingGridElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_rating_grid_element, parent, false);
    if (attachToParent) {
      // A non-null parent is needed whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentRatingGridElementBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error message.
    int id;
    missingId: {
      // This id name keeps a capital B, unlike the other ids here; renaming it in the layout
      // changes this constant and the field derived from it.
      id = R.id.campaign_rating_grid_ratingBar;
      RatingBar campaignRatingGridRatingBar = ViewBindings.findChildViewById(rootView, id);
      if (campaignRatingGridRatingBar == null) {
        break missingId;
      }

      id = R.id.campaign_rating_grid_text;
      TextView campaignRatingGridText = ViewBindings.findChildViewById(rootView, id);
      if (campaignRatingGridText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException.
      return new ContentRatingGridElementBinding((LinearLayout) rootView,
          campaignRatingGridRatingBar, campaignRatingGridText);
    }
    // Example: a layout lacking campaign_rating_grid_text leaves id at that value, so the message
    // names the label, not the rating bar that was already found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
