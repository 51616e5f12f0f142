/*
 * Binds a transport dashboard grid element layout whose RelativeLayout root is itself exposed as
 * tdbButton and holds an image view and a text view. bind casts the root instead of looking it up,
 * then fetches the two children by id and throws for the first one missing. inflate funnels into
 * bind after optional attaching.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class ActivityTransportDashboardGridElement2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout tdbButton;

  @NonNull
  public final ImageView tdbButtonImage;

  @NonNull
  public final TextView tdbButtonText;

  private ActivityTransportDashboardGridElement2Binding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout tdbButton, @NonNull ImageView tdbButtonImage,
      @NonNull TextView tdbButtonText) {
    this.rootView = rootView;
    this.tdbButton = tdbButton;
    this.tdbButtonImage = tdbButtonImage;
    this.tdbButtonText = tdbButtonText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransportDashboardGridElement2Binding inflate(
      @NonNull LayoutInflater inflater) {
    // This is detached inflation with no parent, so the caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransportDashboardGridElement2Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; the addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_transport_dashboard_grid_element_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransportDashboardGridElement2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      // tdbButton is the root view itself, so it and rootView are the same object; no id is
      // assigned before this line, so a non-RelativeLayout root throws ClassCastException here
      // rather than a missing-view error.
      RelativeLayout tdbButton = (RelativeLayout) rootView;

      id = R.id.tdb_button_image;
      ImageView tdbButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (tdbButtonImage == null) {
        break missingId;
      }

      id = R.id.tdb_button_text;
      TextView tdbButtonText = ViewBindings.findChildViewById(rootView, id);
      if (tdbButtonText == null) {
        break missingId;
      }

      return new ActivityTransportDashboardGridElement2Binding((RelativeLayout) rootView, tdbButton,
          tdbButtonImage, tdbButtonText);
    }
    // id can only be tdb_button_image or tdb_button_text here, since those are the only two
    // lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
