/*
 * Collects the RSS layout's views: a RelativeLayout root holding an empty-state text view, a list
 * view, a text view and a scroll view. inflate builds the tree detached, adds it to a parent only
 * when asked, and passes it to bind. bind looks up the four children in a fixed order and throws
 * for the first missing one, so every field of a returned holder is set and non-null.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class ActivityRssBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView emptyRss;

  @NonNull
  public final ListView rssListView;

  @NonNull
  public final TextView rssTextView;

  @NonNull
  public final ScrollView scrollView2;

  private ActivityRssBinding(@NonNull RelativeLayout rootView, @NonNull TextView emptyRss,
      @NonNull ListView rssListView, @NonNull TextView rssTextView,
      @NonNull ScrollView scrollView2) {
    this.rootView = rootView;
    this.emptyRss = emptyRss;
    this.rssListView = rssListView;
    this.rssTextView = rssTextView;
    this.scrollView2 = scrollView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRssBinding inflate(@NonNull LayoutInflater inflater) {
    // This is detached inflation with no parent, so the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRssBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the addView below does the attaching; it throws on a null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_rss, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRssBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      id = R.id.empty_rss;
      TextView emptyRss = ViewBindings.findChildViewById(rootView, id);
      if (emptyRss == null) {
        break missingId;
      }

      // Reached only when empty_rss exists; if rss_list_view and scrollView2 are both missing, id
      // stops at rss_list_view, and that id is the one reported.
      id = R.id.rss_list_view;
      ListView rssListView = ViewBindings.findChildViewById(rootView, id);
      if (rssListView == null) {
        break missingId;
      }

      id = R.id.rss_text_view;
      TextView rssTextView = ViewBindings.findChildViewById(rootView, id);
      if (rssTextView == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityRssBinding((RelativeLayout) rootView, emptyRss, rssListView, rssTextView,
          scrollView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
