/*
 * Binds the activity_loyalty_detail_drawer layout, whose root is itself the DrawerLayout. No
 * children are looked up, so bind only checks for null and casts. The root is stored in two
 * fields, and getRoot and loyaltyDrawerLayout return the same instance.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.siemens.sdk.flow.R;

public final class ActivityLoyaltyDetailDrawerBinding implements ViewBinding {
  /**
   * Same object as loyaltyDrawerLayout; both come from one cast in bind.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout loyaltyDrawerLayout;

  private ActivityLoyaltyDetailDrawerBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout loyaltyDrawerLayout) {
    this.rootView = rootView;
    this.loyaltyDrawerLayout = loyaltyDrawerLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoyaltyDetailDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and receives no container-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoyaltyDetailDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so the view passed to bind is always the DrawerLayout root.
    View root = inflater.inflate(R.layout.activity_loyalty_detail_drawer, parent, false);
    // attachToParent true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoyaltyDetailDrawerBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView, before any cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The only other failure is a ClassCastException when the root is not a DrawerLayout.
    DrawerLayout loyaltyDrawerLayout = (DrawerLayout) rootView;

    return new ActivityLoyaltyDetailDrawerBinding((DrawerLayout) rootView, loyaltyDrawerLayout);
  }
}
