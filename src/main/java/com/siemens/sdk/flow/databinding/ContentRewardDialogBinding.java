/*
 * Binds the reward dialog content layout to final fields: a RelativeLayout root with a Button, an
 * ImageView and a TextView. inflate produces the root, and bind fetches the three children in the
 * order button, image, text. bind throws for the first child that is absent. The binding only
 * holds the views; it attaches no listeners and sets no content.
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

public final class ContentRewardDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button conRewDiaButton;

  @NonNull
  public final ImageView conRewDiaIv;

  @NonNull
  public final TextView conRewDiaTv;

  /**
   * Private; bind is the only path in, and it passes only views already checked as present.
   */
  private ContentRewardDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull Button conRewDiaButton, @NonNull ImageView conRewDiaIv,
      @NonNull TextView conRewDiaTv) {
    this.rootView = rootView;
    this.conRewDiaButton = conRewDiaButton;
    this.conRewDiaIv = conRewDiaIv;
    this.conRewDiaTv = conRewDiaTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentRewardDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentRewardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the inflated root rather than the parent depends on attach being false here;
    // attachToParent is honored by the addView call below.
    View root = inflater.inflate(R.layout.content_reward_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentRewardDialogBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.con_rew_dia_button;
      Button conRewDiaButton = ViewBindings.findChildViewById(rootView, id);
      if (conRewDiaButton == null) {
        break missingId;
      }

      // Each step overwrites id before its lookup, so on failure id names exactly the view that
      // was just missed.
      id = R.id.con_rew_dia_iv;
      ImageView conRewDiaIv = ViewBindings.findChildViewById(rootView, id);
      if (conRewDiaIv == null) {
        break missingId;
      }

      id = R.id.con_rew_dia_tv;
      TextView conRewDiaTv = ViewBindings.findChildViewById(rootView, id);
      if (conRewDiaTv == null) {
        break missingId;
      }

      // This cast requires the layout to have a RelativeLayout root.
      return new ContentRewardDialogBinding((RelativeLayout) rootView, conRewDiaButton, conRewDiaIv,
          conRewDiaTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
