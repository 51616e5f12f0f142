/*
 * Binds the activity_fragment_execution layout: an AppBarLayout, a Toolbar and a FrameLayout that
 * serves as a container, all below a RelativeLayout root. Either inflate overload inflates the
 * layout and delegates to bind, and bind either finds the three children by id or throws with the
 * name of the first one missing.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.siemens.sdk.flow.R;

public final class ActivityFragmentExecutionBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the incoming view to RelativeLayout, so any other root type
   * throws there.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout capFexAppBarLayout;

  @NonNull
  public final FrameLayout capFexFragment;

  @NonNull
  public final Toolbar toolbar;

  private ActivityFragmentExecutionBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout capFexAppBarLayout, @NonNull FrameLayout capFexFragment,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.capFexAppBarLayout = capFexAppBarLayout;
    this.capFexFragment = capFexFragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFragmentExecutionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root keeps no layout params derived from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFragmentExecutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params. Attaching is handled below, so bind receives
    // the inflated root and not the parent.
    View root = inflater.inflate(R.layout.activity_fragment_execution, parent, false);
    // A null parent combined with attachToParent true throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFragmentExecutionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order app bar, fragment container, toolbar. The first null breaks out
    // with id still set, so that view's name is reported.
    missingId: {
      id = R.id.cap_fex_appBarLayout;
      AppBarLayout capFexAppBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (capFexAppBarLayout == null) {
        break missingId;
      }

      id = R.id.cap_fex_fragment;
      FrameLayout capFexFragment = ViewBindings.findChildViewById(rootView, id);
      if (capFexFragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Runs only when all three children were found.
      return new ActivityFragmentExecutionBinding((RelativeLayout) rootView, capFexAppBarLayout,
          capFexFragment, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
