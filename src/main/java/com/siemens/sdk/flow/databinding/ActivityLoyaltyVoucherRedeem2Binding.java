/*
 * Binds the second voucher redeem layout: a RelativeLayout root holding a button, two image views
 * and three text views, each found by id. Inflating goes through the same bind step that callers
 * may use on an existing view. bind either returns a holder with all six references set or throws,
 * so no field of a returned holder is null. The order of lookups in bind decides which id the
 * error names when several views are missing.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class ActivityLoyaltyVoucherRedeem2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button loyVredeemButton;

  @NonNull
  public final ImageView loyVredeemCodeIv;

  @NonNull
  public final TextView loyVredeemCodeTv;

  @NonNull
  public final TextView loyVredeemDescriptionTv;

  @NonNull
  public final ImageView loyVredeemIv;

  @NonNull
  public final TextView loyVredeemNoteTv;

  private ActivityLoyaltyVoucherRedeem2Binding(@NonNull RelativeLayout rootView,
      @NonNull Button loyVredeemButton, @NonNull ImageView loyVredeemCodeIv,
      @NonNull TextView loyVredeemCodeTv, @NonNull TextView loyVredeemDescriptionTv,
      @NonNull ImageView loyVredeemIv, @NonNull TextView loyVredeemNoteTv) {
    this.rootView = rootView;
    this.loyVredeemButton = loyVredeemButton;
    this.loyVredeemCodeIv = loyVredeemCodeIv;
    this.loyVredeemCodeTv = loyVredeemCodeTv;
    this.loyVredeemDescriptionTv = loyVredeemDescriptionTv;
    this.loyVredeemIv = loyVredeemIv;
    this.loyVredeemNoteTv = loyVredeemNoteTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoyaltyVoucherRedeem2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoyaltyVoucherRedeem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so attaching happens only in the addView below; with
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_loyalty_voucher_redeem2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoyaltyVoucherRedeem2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      // Lookups run in field order; if loy_vredeem_code_iv and loy_vredeem_note_tv are both
      // missing, the break at the second lookup leaves id at loy_vredeem_code_iv, and only that id
      // is reported.
      id = R.id.loy_vredeem_button;
      Button loyVredeemButton = ViewBindings.findChildViewById(rootView, id);
      if (loyVredeemButton == null) {
        break missingId;
      }

      id = R.id.loy_vredeem_code_iv;
      ImageView loyVredeemCodeIv = ViewBindings.findChildViewById(rootView, id);
      if (loyVredeemCodeIv == null) {
        break missingId;
      }

      id = R.id.loy_vredeem_code_tv;
      TextView loyVredeemCodeTv = ViewBindings.findChildViewById(rootView, id);
      if (loyVredeemCodeTv == null) {
        break missingId;
      }

      id = R.id.loy_vredeem_description_tv;
      TextView loyVredeemDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (loyVredeemDescriptionTv == null) {
        break missingId;
      }

      id = R.id.loy_vredeem_iv;
      ImageView loyVredeemIv = ViewBindings.findChildViewById(rootView, id);
      if (loyVredeemIv == null) {
        break missingId;
      }

      id = R.id.loy_vredeem_note_tv;
      TextView loyVredeemNoteTv = ViewBindings.findChildViewById(rootView, id);
      if (loyVredeemNoteTv == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast assumes a RelativeLayout root and
      // throws ClassCastException otherwise.
      return new ActivityLoyaltyVoucherRedeem2Binding((RelativeLayout) rootView, loyVredeemButton,
          loyVredeemCodeIv, loyVredeemCodeTv, loyVredeemDescriptionTv, loyVredeemIv,
          loyVredeemNoteTv);
    }
    // id still holds the lookup that failed, and it is turned into its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
