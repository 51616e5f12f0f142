/*
 * Binds the cap row layout to final fields: a FrameLayout root with nine named children (text
 * views, image views, a line view and a LinearLayout). inflate loads the layout and hands its root
 * to bind. bind looks the children up in a fixed order, stops at the first one missing and reports
 * that id in a NullPointerException. The holder only exposes the views; it sets no text, images or
 * listeners itself.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

/**
 * The fields are set once at construction and are never null, so callers can use them without
 * checks for as long as they keep the binding.
 */
public final class CapRowLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView capActiveTv;

  @NonNull
  public final TextView capActiveTvTop;

  @NonNull
  public final TextView capActiveTvTopDistance;

  @NonNull
  public final ImageView capImageList;

  @NonNull
  public final View capLine;

  @NonNull
  public final LinearLayout capRowLl;

  @NonNull
  public final TextView capTextList;

  @NonNull
  public final TextView capTitleList;

  @NonNull
  public final ImageView conTypeIv;

  private CapRowLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView capActiveTv,
      @NonNull TextView capActiveTvTop, @NonNull TextView capActiveTvTopDistance,
      @NonNull ImageView capImageList, @NonNull View capLine, @NonNull LinearLayout capRowLl,
      @NonNull TextView capTextList, @NonNull TextView capTitleList,
      @NonNull ImageView conTypeIv) {
    this.rootView = rootView;
    this.capActiveTv = capActiveTv;
    this.capActiveTvTop = capActiveTvTop;
    this.capActiveTvTopDistance = capActiveTvTopDistance;
    this.capImageList = capImageList;
    this.capLine = capLine;
    this.capRowLl = capRowLl;
    this.capTextList = capTextList;
    this.capTitleList = capTitleList;
    this.conTypeIv = conTypeIv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CapRowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent, so the root gets no layout params from a
    // container until one is added later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CapRowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cap_row_layout, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CapRowLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error message.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path below; only a full
    // set of nine views reaches the return.
    missingId: {
      id = R.id.cap_active_tv;
      TextView capActiveTv = ViewBindings.findChildViewById(rootView, id);
      if (capActiveTv == null) {
        break missingId;
      }

      id = R.id.cap_active_tv_top;
      TextView capActiveTvTop = ViewBindings.findChildViewById(rootView, id);
      if (capActiveTvTop == null) {
        break missingId;
      }

      id = R.id.cap_active_tv_top_distance;
      TextView capActiveTvTopDistance = ViewBindings.findChildViewById(rootView, id);
      if (capActiveTvTopDistance == null) {
        break missingId;
      }

      id = R.id.cap_image_list;
      ImageView capImageList = ViewBindings.findChildViewById(rootView, id);
      if (capImageList == null) {
        break missingId;
      }

      // capLine is looked up as a plain View, so a child of any view type with this id passes.
      id = R.id.cap_line;
      View capLine = ViewBindings.findChildViewById(rootView, id);
      if (capLine == null) {
        break missingId;
      }

      id = R.id.cap_row_ll;
      LinearLayout capRowLl = ViewBindings.findChildViewById(rootView, id);
      if (capRowLl == null) {
        break missingId;
      }

      id = R.id.cap_text_list;
      TextView capTextList = ViewBindings.findChildViewById(rootView, id);
      if (capTextList == null) {
        break missingId;
      }

      id = R.id.cap_title_list;
      TextView capTitleList = ViewBindings.findChildViewById(rootView, id);
      if (capTitleList == null) {
        break missingId;
      }

      id = R.id.con_type_iv;
      ImageView conTypeIv = ViewBindings.findChildViewById(rootView, id);
      if (conTypeIv == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list; several arguments share
      // the TextView type, so a swap among them would still compile.
      return new CapRowLayoutBinding((FrameLayout) rootView, capActiveTv, capActiveTvTop,
          capActiveTvTopDistance, capImageList, capLine, capRowLl, capTextList, capTitleList,
          conTypeIv);
    }
    // Example: if cap_row_ll is absent, id still holds R.id.cap_row_ll and the message ends with
    // its full name in package:type/entry form; later ids such as cap_text_list are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
