/*
 * Wraps the activity_directions_map_box layout, which needs just one child under a RelativeLayout
 * root: a TextView with the ID directions_text. inflate creates the tree unattached, adds it to
 * parent if asked, and then bind looks up the TextView.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class ActivityDirectionsMapBoxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView directionsText;

  private ActivityDirectionsMapBoxBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView directionsText) {
    this.rootView = rootView;
    this.directionsText = directionsText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDirectionsMapBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDirectionsMapBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_directions_map_box, parent, false);
    if (attachToParent) {
      // parent must be non-null here; the inflate call above used it only for layout params.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDirectionsMapBoxBinding bind(@NonNull View rootView) {
    // With only one view there is no labeled block. A failed lookup throws at once, with the
    // resource name of directions_text in the message.
    int id = R.id.directions_text;
    TextView directionsText = ViewBindings.findChildViewById(rootView, id);
    if (directionsText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a RelativeLayout fails this cast with ClassCastException.
    return new ActivityDirectionsMapBoxBinding((RelativeLayout) rootView, directionsText);
  }
}
