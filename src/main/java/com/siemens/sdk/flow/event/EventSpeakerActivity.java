/*
 * Shows one speaker's details. It reads "speaker_id" from the intent, fetches that speaker through
 * the shared Utils instance, and closes with a toast when there is no id or no match. Otherwise it
 * finds the views first and then fills them, because showContent writes into the view fields that
 * initViews sets.
 */
package com.siemens.sdk.flow.event;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.event.data.Event;
import com.siemens.sdk.flow.event.data.Speaker;
import com.siemens.sdk.flow.utils.Utils;

public class EventSpeakerActivity extends AppCompatActivity {

    private static final String TAG = "EventSpeakerActivity";
    Utils utils;
    private RequestManager glide;
    Event event;
    Speaker speaker;
    ImageView photo;
    TextView name;
    TextView description;
    TextView phone;
    TextView email;
    TextView phoneLabel;
    TextView emailLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_speaker);
        utils = Utils.getInstance();
        glide = Glide.with(this);

        // The caller's name is used as the screen title only when it is present and not empty.
        // EventSpeakerAdapter sends "Speaker Details".
        String fromActivity = getIntent().getStringExtra("feature_activity_name");
        if (fromActivity != null && !fromActivity.equals("")) {
            setTitle(fromActivity);
        }

        getIntent().getIntExtra("event_id",-1);
        int speakerId = getIntent().getIntExtra("speaker_id",-1);

        // -1 means the extra was absent, so the lookup is skipped and speaker stays null.
        if (speakerId!=-1) {
            speaker = utils.getSpeaker(speakerId);
        }
        if (speaker == null) {
            Toast.makeText(this,"Sorry! No information about this speaker!",Toast.LENGTH_SHORT).show();
            finish();
            // Returning after finish keeps initViews and showContent from running with a null
            // speaker.
            return;
        }

        initViews();
        showContent();
    }

    private void showContent() {

        // No image, or an empty one, leaves the photo view as the layout defines it.
        if (speaker.getImage()!=null && !speaker.getImage().equals("")) {
            glide
                    .load(speaker.getImage())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.ic_menu_profile)
                            .centerCrop()
                            .dontAnimate())
                    .into(photo);
        }

        if (speaker.getTitle()!=null && !speaker.getTitle().equals("")) {
            // The title is prefixed only when it is not empty. Title "Prof", first name "A" and
            // last name "B" give "Prof A B".
            name.setText(speaker.getTitle()+" "+speaker.getFirstName()+" "+speaker.getLastName());
        } else {
            name.setText(speaker.getFirstName()+" "+speaker.getLastName());
        }
        if (speaker.getDescription()!=null && !speaker.getDescription().equals("")) {
            // The description is treated as HTML, so its markup is rendered rather than shown as
            // text.
            description.setText(Html.fromHtml(speaker.getDescription()));
        }
        // An empty phone or email leaves that view's text as set in the layout.
        if (speaker.getPhone()!=null && !speaker.getPhone().equals("")) {
            phone.setText(speaker.getPhone());
        }
        if (speaker.getEmail()!=null && !speaker.getEmail().equals("")) {
            email.setText(speaker.getEmail());
        }
    }

    private void initViews() {
        photo = findViewById(R.id.event_speaker_image);
        name = findViewById(R.id.event_speaker_name);
        description = findViewById(R.id.event_speaker_desc);
        phone = findViewById(R.id.event_speaker_phone);
        email = findViewById(R.id.event_speaker_email);
        phoneLabel = findViewById(R.id.event_speaker_phone_label);
        emailLabel = findViewById(R.id.event_speaker_email_label);
    }

}
