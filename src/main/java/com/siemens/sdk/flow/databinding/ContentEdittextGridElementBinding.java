/*
 * Binds the edit-text grid element layout to typed fields: a LinearLayout root with an EditText
 * and a TextView. inflate passes the new root to bind. bind finds both children in order and
 * builds the holder only if both exist; otherwise it throws with the first missing id.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class ContentEdittextGridElementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText campaignEdittextGridEt;

  @NonNull
  public final TextView campaignEdittextGridText;

  /**
   * Private, so every instance comes through bind with both views already found.
   */
  private ContentEdittextGridElementBinding(@NonNull LinearLayout rootView,
      @NonNull EditText campaignEdittextGridEt, @NonNull TextView campaignEdittextGridText) {
    this.rootView = rootView;
    this.campaignEdittextGridEt = campaignEdittextGridEt;
    this.campaignEdittextGridText = campaignEdittextGridText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentEdittextGridElementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentEdittextGridElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes this call return the element's own root; the parent only
    // lends layout params and is joined afterwards if requested.
    View root = inflater.inflate(R.layout.content_edittext_grid_element, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentEdittextGridElementBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.campaign_edittext_grid_et;
      EditText campaignEdittextGridEt = ViewBindings.findChildViewById(rootView, id);
      if (campaignEdittextGridEt == null) {
        break missingId;
      }

      // Reached only once the EditText has been found; if the EditText is missing, this text view
      // is never looked up.
      id = R.id.campaign_edittext_grid_text;
      TextView campaignEdittextGridText = ViewBindings.findChildViewById(rootView, id);
      if (campaignEdittextGridText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; otherwise a ClassCastException
      // is thrown.
      return new ContentEdittextGridElementBinding((LinearLayout) rootView, campaignEdittextGridEt,
          campaignEdittextGridText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
