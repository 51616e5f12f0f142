/*
 * Wraps the activity_con_map_box layout. bind finds six required views below a RelativeLayout
 * root: a RadioGroup, a Button, a LinearLayout and three ToggleButtons. It exposes them as public
 * final fields. inflate builds the tree without attaching it, adds it to parent when asked, and
 * then calls bind. bind returns a binding only when all six views exist; otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class ActivityConMapBoxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioGroup conMapsButtonRg;

  @NonNull
  public final Button conMapsFilterButton;

  @NonNull
  public final LinearLayout conMapsFilterButtonLl;

  /**
   * conMapsTb1 to conMapsTb3 come from the IDs con_maps_tb_1 to con_maps_tb_3, in that order.
   */
  @NonNull
  public final ToggleButton conMapsTb1;

  @NonNull
  public final ToggleButton conMapsTb2;

  @NonNull
  public final ToggleButton conMapsTb3;

  private ActivityConMapBoxBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioGroup conMapsButtonRg, @NonNull Button conMapsFilterButton,
      @NonNull LinearLayout conMapsFilterButtonLl, @NonNull ToggleButton conMapsTb1,
      @NonNull ToggleButton conMapsTb2, @NonNull ToggleButton conMapsTb3) {
    this.rootView = rootView;
    this.conMapsButtonRg = conMapsButtonRg;
    this.conMapsFilterButton = conMapsFilterButton;
    this.conMapsFilterButtonLl = conMapsFilterButtonLl;
    this.conMapsTb1 = conMapsTb1;
    this.conMapsTb2 = conMapsTb2;
    this.conMapsTb3 = conMapsTb3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConMapBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // This passes a null parent and false, so the root is neither attached nor given layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConMapBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while parent still informs the layout
    // params. A null parent with attachToParent set to true makes addView throw a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_con_map_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConMapBoxBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out and its ID is reported.
    int id;
    missingId: {
      // The radio group is checked first, so if it is missing, the message names it even when
      // other views are also missing.
      id = R.id.con_maps_button_rg;
      RadioGroup conMapsButtonRg = ViewBindings.findChildViewById(rootView, id);
      if (conMapsButtonRg == null) {
        break missingId;
      }

      id = R.id.con_maps_filter_button;
      Button conMapsFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (conMapsFilterButton == null) {
        break missingId;
      }

      id = R.id.con_maps_filter_button_ll;
      LinearLayout conMapsFilterButtonLl = ViewBindings.findChildViewById(rootView, id);
      if (conMapsFilterButtonLl == null) {
        break missingId;
      }

      id = R.id.con_maps_tb_1;
      ToggleButton conMapsTb1 = ViewBindings.findChildViewById(rootView, id);
      if (conMapsTb1 == null) {
        break missingId;
      }

      id = R.id.con_maps_tb_2;
      ToggleButton conMapsTb2 = ViewBindings.findChildViewById(rootView, id);
      if (conMapsTb2 == null) {
        break missingId;
      }

      id = R.id.con_maps_tb_3;
      ToggleButton conMapsTb3 = ViewBindings.findChildViewById(rootView, id);
      if (conMapsTb3 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new ActivityConMapBoxBinding((RelativeLayout) rootView, conMapsButtonRg,
          conMapsFilterButton, conMapsFilterButtonLl, conMapsTb1, conMapsTb2, conMapsTb3);
    }
    // id holds the last assigned ID. For example, if only con_maps_tb_3 is absent, all earlier
    // lookups pass and the message names con_maps_tb_3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
