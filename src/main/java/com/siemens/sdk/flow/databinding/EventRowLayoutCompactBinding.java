/*
 * Binds the compact event row layout to final fields: a FrameLayout root with an image view and
 * two text views. inflate feeds the new root to bind. bind resolves image, text and title in that
 * order and throws a NullPointerException naming the first one absent.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class EventRowLayoutCompactBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView eventImageList;

  @NonNull
  public final TextView eventTextList;

  @NonNull
  public final TextView eventTitleList;

  /**
   * Private; all three views are known to be present when bind calls this.
   */
  private EventRowLayoutCompactBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView eventImageList, @NonNull TextView eventTextList,
      @NonNull TextView eventTitleList) {
    this.rootView = rootView;
    this.eventImageList = eventImageList;
    this.eventTextList = eventTextList;
    this.eventTitleList = eventTitleList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventRowLayoutCompactBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root is returned on its own, without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventRowLayoutCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.event_row_layout_compact, parent, false);
    // addView on the parent requires the parent to be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventRowLayoutCompactBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the error message.
    int id;
    missingId: {
      id = R.id.event_image_list;
      ImageView eventImageList = ViewBindings.findChildViewById(rootView, id);
      if (eventImageList == null) {
        break missingId;
      }

      id = R.id.event_text_list;
      TextView eventTextList = ViewBindings.findChildViewById(rootView, id);
      if (eventTextList == null) {
        break missingId;
      }

      // Example: if only event_title_list is missing, the first two lookups succeed, id ends as
      // R.id.event_title_list, and the error names it.
      id = R.id.event_title_list;
      TextView eventTitleList = ViewBindings.findChildViewById(rootView, id);
      if (eventTitleList == null) {
        break missingId;
      }

      // Requires the layout's root to be a FrameLayout, or the cast fails.
      return new EventRowLayoutCompactBinding((FrameLayout) rootView, eventImageList, eventTextList,
          eventTitleList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
