/*
 * Wraps the activity_campaigns_drawer layout, whose root is itself the required DrawerLayout, so
 * bind does no child lookup and only casts the root. inflate inflates without attaching,
 * optionally adds the root to parent, and then calls bind.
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

public final class ActivityCampaignsDrawerBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * This is the same object as rootView; both fields are set from the one cast root.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  private ActivityCampaignsDrawerBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCampaignsDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCampaignsDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_campaigns_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCampaignsDrawerBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException with the message rootView. A non-null view
    // that is not a DrawerLayout fails the cast below with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    DrawerLayout drawerLayout = (DrawerLayout) rootView;

    return new ActivityCampaignsDrawerBinding((DrawerLayout) rootView, drawerLayout);
  }
}
