/*
 * Binds the flex item layout to final fields: a RelativeLayout root with five TextViews and one
 * LinearLayout. inflate creates the root and passes it to bind. bind resolves description,
 * discount margin, discount, name, price and the text container, in that order. The first absent
 * view stops the search and its id is reported in a NullPointerException; only a complete set
 * yields a binding.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

/**
 * Field names follow the layout ids, not the class or layout name, so they start with cap even
 * though the layout is evt_flex_item.
 */
public final class EvtFlexItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView capProductItemDescriptionTv;

  @NonNull
  public final TextView capProductItemDiscountMarginV;

  @NonNull
  public final TextView capProductItemDiscountTv;

  @NonNull
  public final TextView capProductItemNameTv;

  @NonNull
  public final TextView capProductItemPriceTv;

  @NonNull
  public final LinearLayout capProductItemTextLl;

  private EvtFlexItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView capProductItemDescriptionTv, @NonNull TextView capProductItemDiscountMarginV,
      @NonNull TextView capProductItemDiscountTv, @NonNull TextView capProductItemNameTv,
      @NonNull TextView capProductItemPriceTv, @NonNull LinearLayout capProductItemTextLl) {
    this.rootView = rootView;
    this.capProductItemDescriptionTv = capProductItemDescriptionTv;
    this.capProductItemDiscountMarginV = capProductItemDiscountMarginV;
    this.capProductItemDiscountTv = capProductItemDiscountTv;
    this.capProductItemNameTv = capProductItemNameTv;
    this.capProductItemPriceTv = capProductItemPriceTv;
    this.capProductItemTextLl = capProductItemTextLl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EvtFlexItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays unattached and takes no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EvtFlexItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the returned view as this item's root; the parent, which must be non-null
    // when attachToParent is true, is joined below.
    View root = inflater.inflate(R.layout.evt_flex_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EvtFlexItemBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.cap_product_item_description_tv;
      TextView capProductItemDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (capProductItemDescriptionTv == null) {
        break missingId;
      }

      // Despite the MarginV suffix, this view is assigned as a TextView; a view of another type
      // with this id fails with a ClassCastException here rather than at the null check.
      id = R.id.cap_product_item_discount_margin_v;
      TextView capProductItemDiscountMarginV = ViewBindings.findChildViewById(rootView, id);
      if (capProductItemDiscountMarginV == null) {
        break missingId;
      }

      id = R.id.cap_product_item_discount_tv;
      TextView capProductItemDiscountTv = ViewBindings.findChildViewById(rootView, id);
      if (capProductItemDiscountTv == null) {
        break missingId;
      }

      id = R.id.cap_product_item_name_tv;
      TextView capProductItemNameTv = ViewBindings.findChildViewById(rootView, id);
      if (capProductItemNameTv == null) {
        break missingId;
      }

      id = R.id.cap_product_item_price_tv;
      TextView capProductItemPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (capProductItemPriceTv == null) {
        break missingId;
      }

      // Checked last, so a missing container is reported only when all five text views are
      // present.
      id = R.id.cap_product_item_text_ll;
      LinearLayout capProductItemTextLl = ViewBindings.findChildViewById(rootView, id);
      if (capProductItemTextLl == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout root; the argument order must follow the constructor,
      // since five arguments share the TextView type.
      return new EvtFlexItemBinding((RelativeLayout) rootView, capProductItemDescriptionTv,
          capProductItemDiscountMarginV, capProductItemDiscountTv, capProductItemNameTv,
          capProductItemPriceTv, capProductItemTextLl);
    }
    // getResourceName turns the int id into its package:type/entry name so the message says which
    // view is missing instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
