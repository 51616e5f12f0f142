/*
 * Wraps the activity_event layout. bind looks up a TextView, a ListView and a SwipeRefreshLayout
 * below a RelativeLayout root and keeps them in public final fields. inflate produces the tree
 * unattached, adds it to parent on request, and calls bind. bind either returns a binding with all
 * three fields set or throws a NullPointerException naming the first missing ID.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class ActivityEventBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView evtEmpty;

  @NonNull
  public final ListView evtList;

  @NonNull
  public final SwipeRefreshLayout evtListSwipe;

  private ActivityEventBinding(@NonNull RelativeLayout rootView, @NonNull TextView evtEmpty,
      @NonNull ListView evtList, @NonNull SwipeRefreshLayout evtListSwipe) {
    this.rootView = rootView;
    this.evtEmpty = evtEmpty;
    this.evtList = evtList;
    this.evtListSwipe = evtListSwipe;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent is allowed only when attachToParent is false, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out and its ID is reported.
    int id;
    missingId: {
      // The lookups run in the order evt_empty, evt_list, evt_list_swipe, which decides which ID
      // is reported when more than one is absent.
      id = R.id.evt_empty;
      TextView evtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (evtEmpty == null) {
        break missingId;
      }

      id = R.id.evt_list;
      ListView evtList = ViewBindings.findChildViewById(rootView, id);
      if (evtList == null) {
        break missingId;
      }

      id = R.id.evt_list_swipe;
      SwipeRefreshLayout evtListSwipe = ViewBindings.findChildViewById(rootView, id);
      if (evtListSwipe == null) {
        break missingId;
      }

      // The cast throws ClassCastException for a root that is not a RelativeLayout.
      return new ActivityEventBinding((RelativeLayout) rootView, evtEmpty, evtList, evtListSwipe);
    }
    // For example, if evt_list is missing, id equals R.id.evt_list at the break, and the message
    // ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
