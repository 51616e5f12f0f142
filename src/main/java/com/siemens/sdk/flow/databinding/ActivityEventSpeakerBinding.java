/*
 * Binds the views of the activity_event_speaker layout to typed fields: a speaker's name,
 * description, email and phone with their labels, and an image together with a CardView. The
 * inflate overloads inflate the layout and pass its root to bind, and bind can also wrap a
 * hierarchy that was inflated elsewhere. bind either finds all eight children by id and builds the
 * binding or throws, naming the first view it could not find.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

public final class ActivityEventSpeakerBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; it must be a RelativeLayout or the cast in bind
   * throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView eventSpeakerDesc;

  @NonNull
  public final TextView eventSpeakerEmail;

  @NonNull
  public final TextView eventSpeakerEmailLabel;

  @NonNull
  public final ImageView eventSpeakerImage;

  @NonNull
  public final CardView eventSpeakerImageCh;

  @NonNull
  public final TextView eventSpeakerName;

  @NonNull
  public final TextView eventSpeakerPhone;

  @NonNull
  public final TextView eventSpeakerPhoneLabel;

  /**
   * Private constructor; bind is the only caller, and only after each lookup returned a view.
   */
  private ActivityEventSpeakerBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView eventSpeakerDesc, @NonNull TextView eventSpeakerEmail,
      @NonNull TextView eventSpeakerEmailLabel, @NonNull ImageView eventSpeakerImage,
      @NonNull CardView eventSpeakerImageCh, @NonNull TextView eventSpeakerName,
      @NonNull TextView eventSpeakerPhone, @NonNull TextView eventSpeakerPhoneLabel) {
    this.rootView = rootView;
    this.eventSpeakerDesc = eventSpeakerDesc;
    this.eventSpeakerEmail = eventSpeakerEmail;
    this.eventSpeakerEmailLabel = eventSpeakerEmailLabel;
    this.eventSpeakerImage = eventSpeakerImage;
    this.eventSpeakerImageCh = eventSpeakerImageCh;
    this.eventSpeakerName = eventSpeakerName;
    this.eventSpeakerPhone = eventSpeakerPhone;
    this.eventSpeakerPhoneLabel = eventSpeakerPhoneLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventSpeakerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is left detached and its layout_ attributes are not
    // resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEventSpeakerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept false here and done separately, so the returned view is always the layout
    // root rather than the parent.
    View root = inflater.inflate(R.layout.activity_event_speaker, parent, false);
    // Passing true with a null parent fails with a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventSpeakerBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the current lookup. Breaking out of the block keeps that value, so
    // the exception below names exactly the view that was missing.
    missingId: {
      id = R.id.event_speaker_desc;
      TextView eventSpeakerDesc = ViewBindings.findChildViewById(rootView, id);
      if (eventSpeakerDesc == null) {
        break missingId;
      }

      id = R.id.event_speaker_email;
      TextView eventSpeakerEmail = ViewBindings.findChildViewById(rootView, id);
      if (eventSpeakerEmail == null) {
        break missingId;
      }

      id = R.id.event_speaker_email_label;
      TextView eventSpeakerEmailLabel = ViewBindings.findChildViewById(rootView, id);
      if (eventSpeakerEmailLabel == null) {
        break missingId;
      }

      id = R.id.event_speaker_image;
      ImageView eventSpeakerImage = ViewBindings.findChildViewById(rootView, id);
      if (eventSpeakerImage == null) {
        break missingId;
      }

      id = R.id.event_speaker_image_ch;
      // Declared as a CardView, so a view with this id but a different type causes a
      // ClassCastException in the generic lookup instead of a null.
      CardView eventSpeakerImageCh = ViewBindings.findChildViewById(rootView, id);
      if (eventSpeakerImageCh == null) {
        break missingId;
      }

      id = R.id.event_speaker_name;
      TextView eventSpeakerName = ViewBindings.findChildViewById(rootView, id);
      if (eventSpeakerName == null) {
        break missingId;
      }

      id = R.id.event_speaker_phone;
      TextView eventSpeakerPhone = ViewBindings.findChildViewById(rootView, id);
      if (eventSpeakerPhone == null) {
        break missingId;
      }

      id = R.id.event_speaker_phone_label;
      TextView eventSpeakerPhoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (eventSpeakerPhoneLabel == null) {
        break missingId;
      }

      // Reached only after all eight views were found.
      return new ActivityEventSpeakerBinding((RelativeLayout) rootView, eventSpeakerDesc,
          eventSpeakerEmail, eventSpeakerEmailLabel, eventSpeakerImage, eventSpeakerImageCh,
          eventSpeakerName, eventSpeakerPhone, eventSpeakerPhoneLabel);
    }
    // getResourceName yields the package-qualified name, for example the package followed by
    // :id/event_speaker_phone_label when the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
