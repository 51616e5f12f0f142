/*
 * Binds the activity_loyalty2 layout, whose root is a SwipeRefreshLayout holding a ListView and an
 * empty-state TextView. bind looks up the list and the text by id and reuses the root as the swipe
 * container, so loyaltySwipeContainer and getRoot refer to the same view. A missing child produces
 * a NullPointerException that names its resource id.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class ActivityLoyalty2Binding implements ViewBinding {
  /**
   * Same object as loyaltySwipeContainer; bind assigns both from one cast of the root view.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ListView loyCampaignLv;

  @NonNull
  public final TextView loyaltyEmpty;

  @NonNull
  public final SwipeRefreshLayout loyaltySwipeContainer;

  private ActivityLoyalty2Binding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ListView loyCampaignLv, @NonNull TextView loyaltyEmpty,
      @NonNull SwipeRefreshLayout loyaltySwipeContainer) {
    this.rootView = rootView;
    this.loyCampaignLv = loyCampaignLv;
    this.loyaltyEmpty = loyaltyEmpty;
    this.loyaltySwipeContainer = loyaltySwipeContainer;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoyalty2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the inflated root is not attached and keeps no container-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoyalty2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false and performed by hand, so the view bound below is always the
    // SwipeRefreshLayout root.
    View root = inflater.inflate(R.layout.activity_loyalty2, parent, false);
    // attachToParent true requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoyalty2Binding bind(@NonNull View rootView) {
    int id;
    // Only the two children are looked up by id. If either is null, the break leaves id pointing
    // at it for the error message.
    missingId: {
      id = R.id.loy_campaign_lv;
      ListView loyCampaignLv = ViewBindings.findChildViewById(rootView, id);
      if (loyCampaignLv == null) {
        break missingId;
      }

      id = R.id.loyalty_empty;
      TextView loyaltyEmpty = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyEmpty == null) {
        break missingId;
      }

      // The root view itself is the swipe container.
      SwipeRefreshLayout loyaltySwipeContainer = (SwipeRefreshLayout) rootView;

      // Both arguments are the same instance. If the root is not a SwipeRefreshLayout, the cast
      // above throws ClassCastException before this line runs.
      return new ActivityLoyalty2Binding((SwipeRefreshLayout) rootView, loyCampaignLv, loyaltyEmpty,
          loyaltySwipeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
