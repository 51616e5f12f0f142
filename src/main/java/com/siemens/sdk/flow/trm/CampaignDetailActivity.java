/*
 * Shows one campaign item (an Infotainment) on screen, together with its media controls and an
 * optional feedback or quiz form that spans several pages. onCreate takes the item from a JSON
 * intent extra parsed with Gson, or else from the shared Utils singleton, and then calls initViews
 * to bind the views. initFeedback builds one page at a time into a GridView through the inner
 * FeedbackAdapter, and the next and back buttons store each page's comma-joined answers by page
 * index. Send hands all stored events to Utils, or, for a quiz, checks them first with
 * checkAnswers. The speech and audio controllers stop each other, and onPause stops both.
 */
package com.siemens.sdk.flow.trm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.LoyaltyVoucherRedeemActivity;
import com.siemens.sdk.flow.trm.controller.MediaPlayerController;
import com.siemens.sdk.flow.trm.controller.TtsController;
import com.siemens.sdk.flow.trm.controller.base.MediaStatusListener;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackElement;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.listener.OnMediaStatusListener;
import com.siemens.sdk.flow.utils.ShowcaseChain;
import com.siemens.sdk.flow.utils.ToolbarActionItemTarget;
import com.siemens.sdk.flow.utils.TrmTracker;
import com.siemens.sdk.flow.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jonathanfinerty.once.Once;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * All screen state lives in instance fields: the item, the current page index, the answers per
 * page, the quiz flag and the countdown timer. onCreate must fill these fields before initViews
 * reads them.
 */
public class CampaignDetailActivity extends AppCompatActivity {
    /**
     * Used both as the log tag and as the first argument to every TrmTracker.track call on this
     * screen.
     */
    private static final String TAG = CampaignDetailActivity.class.getSimpleName();

    /**
     * Key under which the Once library records that the directions showcase has been completed, so
     * the showcase is shown again until it is marked done.
     */
    private static final String SHOWCASE_ID = "CAMPAIGN_DETAIL_SHOWCASE";

    /**
     * Loaded from assets in onCreate before initViews runs, because initViews and the adapter
     * apply this typeface to every text view and button they create.
     */
    Typeface font;
    /**
     * The item being shown. onCreate sets it, and every view-setup step, listener and dialog reads
     * it afterwards.
     */
    Infotainment infotainment;

    protected TextView text_tv;
    protected TextView title_tv;
    protected TextView copyright_tv;
    protected ImageView image_iv;
    protected ImageView campaign_yt_iv;
    protected ImageView campaign_audio_iv;
    protected ImageView campaign_web_iv;
    protected ImageView campaign_tts_iv;
    protected ImageView campaign_shop_iv;
    /**
     * Shown only when the item type is 1. It receives the same HTML string that text_tv shows for
     * the other types.
     */
    WebView webView;
    LinearLayout ll_feedback;
    Button feedback_send_button;
    Button feedback_back_button;
    Button feedback_next_button;
    TextView tv_feedback_label;
    TextView tv_feedback_pager;
    TextView tv_reward_label;
    /**
     * Visible only in quiz mode. It starts at 100 and is then driven by the countdown as the
     * percentage of seconds left.
     */
    ProgressBar progressBar;
    /**
     * Holds whichever of the reward or quiz dialogs was created last, so that closeDialog can
     * dismiss it.
     */
    AlertDialog rewardDialog;


    /**
     * Shown after a successful non-quiz send. It returns without a dialog when the item has no
     * reward label. The announcement string and the label are joined and parsed as HTML, so markup
     * in the label is rendered. The dialog is kept in the field for closeDialog.
     */
    private void rewardDialog() {
        if (infotainment.getRewardLabel() == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        LayoutInflater inflater = this.getLayoutInflater();
        // The view is inflated without a parent because the builder attaches it as the dialog's
        // content.
        View frameView = inflater.inflate(R.layout.content_reward_dialog, null);
        ((TextView) frameView.findViewById(R.id.con_rew_dia_tv)).setTypeface(font);
        ((TextView) frameView.findViewById(R.id.con_rew_dia_tv)).setText(Html.fromHtml(this.getResources().getString(R.string.trans_con_reward_announcement2) + infotainment.getRewardLabel()));

        builder.setView(frameView);
        rewardDialog = builder.create();
        rewardDialog.show();
    }


    /**
     * Counts the result of a quiz across all pages. answers counts each correctly selected option
     * and each wrong or missed option. correctAnswers sums the number of listed correct options.
     * myCorrectAnswers counts the correctly selected options. allCorrect turns false at the first
     * wrong or missed option and never turns back.
     */
    private class AnswerCheckReport {
        private int answers = 0;
        private int correctAnswers = 0;
        private int myCorrectAnswers = 0;
        private boolean allCorrect = true;

        void myCorrectAnswer() {
            answers++;
            myCorrectAnswers++;
        }

        /**
         * Adds a whole page's count of correct options in one call, not one option at a time.
         */
        void correctAnswer(int x) {
            correctAnswers += x;
        }

        void wrongAnswer() {
            answers++;
            allCorrect = false;
        }

        public int getAnswers() {
            return answers;
        }

        public int getCorrectAnswers() {
            return correctAnswers;
        }

        public int getMyCorrectAnswers() {
            return myCorrectAnswers;
        }

        public boolean isAllCorrect() {
            return allCorrect;
        }
    }

    /**
     * Pairs the i-th stored event, in the order the map's values iterate, with the i-th feedback
     * element. For each page it compares the page's "true"/"false" list against the correct option
     * indices. Example with correct "0,2" and answers "true,false,false": option 0 is selected and
     * listed, so it counts as my correct. Option 1 is neither selected nor listed, so nothing
     * happens. Option 2 is listed but not selected, so it counts as missed. The result is
     * allCorrect false, myCorrectAnswers 1 and correctAnswers 2.
     */
    private AnswerCheckReport checkAnswers() {
        AnswerCheckReport answerCheckReport = new AnswerCheckReport();
        for (int fee = 0; fee < feedbackEvents.values().size(); fee++) {
            // The array of values is rebuilt on every pass, and index fee picks the fee-th value
            // in the map's iteration order.
            FeedbackEvent feedbackElement = (FeedbackEvent) feedbackEvents.values().toArray()[fee];
            // The correct indices are compared as exact strings against the bare index, such as
            // "2". An entry with spaces, such as " 2", therefore never matches.
            List<String> correctAnswers = Arrays.asList(infotainment.getFeedbackElements().get(fee).getCorrectAnswers().split(","));
            String[] feedbackValues = feedbackElement.getMultiFeedback().split(",");
            // The number of listed correct options per page becomes the denominator shown in the
            // message for an incorrect quiz.
            answerCheckReport.correctAnswer(correctAnswers.size());

            for (int val = 0; val < feedbackValues.length; val++) {
                // parseBoolean returns true only for "true", ignoring case. Numeric ratings or
                // free text therefore count as not selected.
                if (Boolean.parseBoolean(feedbackValues[val])) {
                    if (!correctAnswers.contains("" + val)) {
                        //WRONG ANSWER GIVEN
                        answerCheckReport.wrongAnswer();
                        continue;
                    } else {
                        //CORRECT ANSWER
                        answerCheckReport.myCorrectAnswer();
                    }
                } else {
                    if (correctAnswers.contains("" + val)) {
                        //ANSWER MISSED
                        answerCheckReport.wrongAnswer();
                        continue;
                    }
                }
            }
        }
        return answerCheckReport;
    }

    /**
     * Does nothing for non-quiz items and recomputes the report from feedbackEvents. When every
     * answer is right, it shows the success text, plus the reward announcement if a label exists.
     * It then offers an OK button that finishes the screen and a second button that opens
     * LoyaltyVoucherRedeemActivity for this item's group ref. Otherwise it shows the counts of the
     * answers that were right.
     */
    private void quizDialog() {
        if (!isQuiz) return;
        AnswerCheckReport answerCheckReport = checkAnswers();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        LayoutInflater inflater = this.getLayoutInflater();
        View frameView = inflater.inflate(R.layout.content_reward_dialog, null);
        ((TextView) frameView.findViewById(R.id.con_rew_dia_tv)).setTypeface(font);

        if (answerCheckReport.isAllCorrect()) {
            String rewardText = getResources().getString(R.string.trans_con_quiz_correct);
            if (infotainment.getRewardLabel() != null) {
                rewardText += "\n" + this.getResources().getString(R.string.trans_con_reward_announcement2) + infotainment.getRewardLabel();
            }
            ((TextView) frameView.findViewById(R.id.con_rew_dia_tv)).setText(Html.fromHtml(rewardText));
            // Dismisses the dialog and then closes this screen.
            builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            // Passes the group ref as the "infoRef" extra and finishes this screen, so that back
            // navigation skips the quiz.
            builder.setPositiveButton("Preis abholen", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent detailIntent = new Intent(CampaignDetailActivity.this, LoyaltyVoucherRedeemActivity.class);
                    detailIntent.putExtra("infoRef", infotainment.getGroupRef());
                    startActivity(detailIntent);
                    finish();
                }
            });


            // The layout's own close button is hidden here because the dialog buttons take its
            // place. In the incorrect branch it stays visible.
            frameView.findViewById(R.id.con_rew_dia_button).setVisibility(View.GONE);
        } else {
            // The format string takes two integers in this order: the correctly selected options
            // and the total correct options, for example 1 and 2 from the example in checkAnswers.
            String rewardText = String.format(getResources().getString(R.string.trans_con_quiz_incorrect), answerCheckReport.getMyCorrectAnswers(), answerCheckReport.getCorrectAnswers());
            ((TextView) frameView.findViewById(R.id.con_rew_dia_tv)).setText(Html.fromHtml(rewardText));
        }

        builder.setView(frameView);
        rewardDialog = builder.create();
        rewardDialog.show();
    }

    /**
     * Takes a View so that it can serve as a click handler. It dismisses the stored dialog and
     * does nothing when there is none or it is already hidden.
     */
    public void closeDialog(View view) {
        if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.dismiss();
        }
    }

    /**
     * Activity-level view lists, walked by the activity's unpressAll and uncheckAll and indexed by
     * FEEDBACK_MODE_RESULT. The adapter keeps its own separate lists.
     */
    List<Button> buttonList = new ArrayList<>();
    List<CheckBox> checkBoxList = new ArrayList<>();
    List<RadioButton> radioButtonList = new ArrayList<>();
    /**
     * Page index mapped to the event built from that page's answers when the page was left.
     * Revisiting a page overwrites its entry, and send adds the entry for the last page.
     */
    Map<Integer, FeedbackEvent> feedbackEvents = new HashMap<>();
    /**
     * Page index mapped to the raw answer string. initFeedback uses it to restore a page's answers
     * when the user comes back to that page and Utils has no stored feedback for it.
     */
    Map<Integer, String> feedbackResults = new HashMap<>();
    GridView feedback_gv;

    /**
     * With both flags false, each event keeps its random user ref. When IS_NOT_UNIQUE is true and
     * IS_TEST is false, send replaces every event's user ref with the fixed screen id below.
     */
    boolean IS_TEST = false;
    boolean IS_NOT_UNIQUE = false;
    String IS_NOT_UNIQUE_SCREEN_ID = "b827eb8ecfec";

    /**
     * Set by initViews from the first feedback element only. Send, quizDialog and startTimer all
     * branch on it.
     */
    boolean isQuiz = false;


    /**
     * Called from onCreateOptionsMenu only when the directions item is visible, because that
     * toolbar item is the showcase target. markDone runs only on completion, so a showcase that is
     * interrupted appears again next time.
     */
    private void showShowcases() {
        if (!Once.beenDone(0, SHOWCASE_ID)) {
            Toolbar toolbar = findViewById(R.id.toolbar);

            ShowcaseChain chain = new ShowcaseChain(
                    new ShowcaseChain.ShowcaseContent(
                            new ToolbarActionItemTarget(toolbar, R.id.con_menu_directions),
                            getString(R.string.showcase_campaign_detail_title1),
                            getString(R.string.showcase_campaign_detail_text1)
                    )
            );

            chain.show(this, new ShowcaseChain.Callback() {
                public void onShowcaseComplete() {
                    Once.markDone(SHOWCASE_ID);
                }
            });
        }
    }

    /**
     * The shared singleton. onCreate initialises it with this activity before any item, store or
     * feedback lookup.
     */
    Utils utils;

    /**
     * Stops speech and audio when the screen leaves the foreground. The player is stopped before
     * it is released.
     */
    @Override
    protected void onPause() {
        ttsController.stop();
        mediaPlayerController.stop();
        mediaPlayerController.release();
        super.onPause();
    }

    /**
     * Unregisters the EventBus subscription made in onCreate. It also cancels the countdown so
     * that onFinish cannot press buttons after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
    }

    /**
     * The order here matters. The controllers and their listeners come first; utils is initialised
     * before the item is read; the font is loaded before initViews. The item from the intent extra
     * wins and is also stored in Utils. Without that extra, the current item in Utils is used, and
     * the screen closes when neither gives one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_detail2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ttsController = new TtsController(this);
        ttsController.setListener(ttsListener);

        mediaPlayerController = new MediaPlayerController();
        mediaPlayerController.setListener(audioListener);

        utils = Utils.getInstance();
        utils.init((Context) this);
        if (infotainment == null && getIntent().hasExtra("infotainmentData")) {
            infotainment = utils.getGson().fromJson(getIntent().getStringExtra("infotainmentData"), Infotainment.class);
            utils.setInfotainment(infotainment);
        } else infotainment = Utils.getInstance().getInfotainment();
        if (infotainment == null) {
            Log.w(TAG, "onCreate: still no Infotainment element");
            finish();
            return;
        }

        // Type 1 shows the web-view layout, and any other value shows the predefined text layout.
        // initViews fills both regardless.
        if (infotainment.getInfotainmentType() == 1) {
            findViewById(R.id.campaign_details_ll_webview).setVisibility(View.VISIBLE);
            findViewById(R.id.campaign_details_ll_predefined).setVisibility(View.GONE);
        } else {
            findViewById(R.id.campaign_details_ll_predefined).setVisibility(View.VISIBLE);
            findViewById(R.id.campaign_details_ll_webview).setVisibility(View.GONE);
        }

        // Elements are sorted in place inside the item, so page index i always means the i-th
        // element after sorting, which checkAnswers also relies on. Each element is stamped with
        // the group ref that the events copy later.
        if (infotainment.getFeedbackElements() != null) {
            List<FeedbackElement> feedbackElements = infotainment.getFeedbackElements();
            Collections.sort(feedbackElements);
            for (FeedbackElement feedbackElement : feedbackElements) {
                feedbackElement.setInfotainmentRef(infotainment.getGroupRef());
            }
        }


        // Records the visit. Send, media, directions and store taps call the same method with
        // other numeric codes.
        TrmTracker.getInstance(this).track(TAG, infotainment.getTitle(), 2, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());
        font = Typeface.createFromAsset(getAssets(), "OpenSans-CondLight.ttf");

        Log.i(TAG, "extra: " + getIntent().getExtras().getString("data"));

        // An absent or empty "feature_activity_name" extra leaves the action bar without a
        // subtitle.
        String subtitle = getIntent().getStringExtra("feature_activity_name");
        if (subtitle != null && !subtitle.equals("")) {
            getSupportActionBar().setSubtitle(subtitle);
        }


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Registered before initViews. The only subscriber method just logs the messages it
        // receives.
        EventBus.getDefault().register(this);
        initViews();
    }

    private void checkFormCompleteness(View view) {
    }

    /**
     * The stored feedback from Utils for the current page, or null. initFeedback replaces it on
     * every page change.
     */
    FeedbackEvent existingFeedback = null;

    private void initViews() {

        text_tv = findViewById(R.id.campaign_text_list);
        title_tv = findViewById(R.id.campaign_title_list);
        copyright_tv = findViewById(R.id.campaign_title_copyright);

        image_iv = findViewById(R.id.campaign_image_list);
        campaign_yt_iv = findViewById(R.id.campaign_yt_iv);
        campaign_audio_iv = findViewById(R.id.campaign_audio_iv);
        campaign_web_iv = findViewById(R.id.campaign_web_iv);
        campaign_tts_iv = findViewById(R.id.campaign_tts_iv);
        campaign_shop_iv = findViewById(R.id.campaign_shop_iv);
        webView = findViewById(R.id.campaign_details_ll_webview);

        text_tv.setTypeface(font);
        title_tv.setTypeface(font);

        ll_feedback = findViewById(R.id.campaign_details_ll_feedback);
        feedback_send_button = findViewById(R.id.campaign_details_feedback_button);
        feedback_back_button = findViewById(R.id.campaign_details_feedback_button_back);
        feedback_next_button = findViewById(R.id.campaign_details_feedback_button_next);
        tv_feedback_label = findViewById(R.id.campaign_details_feedback_label);
        tv_feedback_pager = findViewById(R.id.campaign_details_feedback_pager);
        feedback_gv = findViewById(R.id.con_feedback_gv);
        tv_reward_label = findViewById(R.id.campaign_reward_text_list);
        tv_reward_label.setTypeface(font);

        progressBar = findViewById(R.id.campaign_details_feedback_pager_progressbar);
        // Starts full; startTimer lowers it as the quiz countdown runs.
        progressBar.setProgress(100);

        // Quiz mode depends only on the first element having a non-empty correct-answers string.
        // In a quiz the back button is disabled, and initFeedback changes only its visibility,
        // never its enabled state, so it stays disabled.
        if (infotainment.getFeedbackElements() != null
                && infotainment.getFeedbackElements().size() > 0
                && infotainment.getFeedbackElements().get(0).getCorrectAnswers() != null
                && !infotainment.getFeedbackElements().get(0).getCorrectAnswers().equals("")) {
            isQuiz = true;
            feedback_back_button.setEnabled(false);
        }
        progressBar.setVisibility(isQuiz ? View.VISIBLE : View.GONE);


        // The announcement, a space and the label are rendered as HTML, with the divider line
        // shown or hidden to match.
        if (infotainment.getRewardLabel() != null && !infotainment.getRewardLabel().equals("")) {
            tv_reward_label.setVisibility(View.VISIBLE);
            tv_reward_label.setText(Html.fromHtml(getString(R.string.trans_con_reward_announcement) + " " + infotainment.getRewardLabel()));
            findViewById(R.id.reward_line).setVisibility(View.VISIBLE);
        } else {
            tv_reward_label.setVisibility(View.GONE);
            findViewById(R.id.reward_line).setVisibility(View.GONE);
        }

        if (infotainment.getCopyrightLabel() != null && !infotainment.getCopyrightLabel().isEmpty()) {
            copyright_tv.setText(infotainment.getCopyrightLabel());
            copyright_tv.setVisibility(View.VISIBLE);
        } else {
            copyright_tv.setVisibility(View.GONE);
        }

        // Copies the current adapter's answer string into an event and a raw result keyed by the
        // current page, then moves forward and builds the next page. It restarts the quiz
        // countdown for the new page. Next is only visible when a later page exists, so the index
        // stays in range.
        feedback_next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFormCompleteness(v);
                String result = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackResult();
                FeedbackElement elem = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackElement();
                FeedbackEvent feedbackEvent = new FeedbackEvent();
                feedbackEvent.setFeedbackElementRef(elem.getId());
                feedbackEvent.setInfotainmentRef(elem.getInfotainmentRef());
                feedbackEvent.setMultiFeedback(result);
                // The random id may later be replaced with the fixed screen id at send time.
                feedbackEvent.setUserRef(utils.getRandomUserId());
                feedbackEvent.setEventTimestamp(new Date());
                feedbackEvent.setFeedbackElementType(elem.getFeedbackType());
                feedbackEvents.put(currentFeedbackElement, feedbackEvent);
                feedbackResults.put(currentFeedbackElement, result);
                currentFeedbackElement++;
                initFeedback(currentFeedbackElement);
                startTimer();
            }
        });

        // Saves the current page the same way as next, so that moving forward again restores these
        // answers. It then steps back one page and does not restart the timer.
        feedback_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackResult();
                FeedbackElement elem = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackElement();
                FeedbackEvent feedbackEvent = new FeedbackEvent();
                feedbackEvent.setFeedbackElementRef(elem.getId());
                feedbackEvent.setInfotainmentRef(elem.getInfotainmentRef());
                feedbackEvent.setMultiFeedback(result);
                feedbackEvent.setUserRef(utils.getRandomUserId());
                feedbackEvent.setEventTimestamp(new Date());
                feedbackEvent.setFeedbackElementType(elem.getFeedbackType());

                feedbackEvents.put(currentFeedbackElement, feedbackEvent);
                feedbackResults.put(currentFeedbackElement, result);
                currentFeedbackElement--;
                initFeedback(currentFeedbackElement);
            }
        });

        // Adds the last page's event, but not its raw result. A quiz with any wrong or missed
        // option only gets the result dialog and is not submitted. Otherwise all events go to
        // Utils, the countdown is cancelled, send is disabled, a snackbar is shown, and the quiz
        // or reward dialog follows, with a track call using code 3.
        feedback_send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //send last element
                String result = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackResult();
                FeedbackElement elem = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackElement();

                FeedbackEvent feedbackEvent = new FeedbackEvent();
                feedbackEvent.setFeedbackElementRef(elem.getId());
                feedbackEvent.setInfotainmentRef(elem.getInfotainmentRef());
                feedbackEvent.setMultiFeedback(result);
                feedbackEvent.setUserRef(utils.getRandomUserId());
                feedbackEvent.setEventTimestamp(new Date());
                feedbackEvent.setFeedbackElementType(elem.getFeedbackType());
                feedbackEvents.put(currentFeedbackElement, feedbackEvent);
                // Only a quiz with every answer right goes on to addFeedbackEvents.
                if (isQuiz) {
                    AnswerCheckReport a = checkAnswers();
                    if (!a.isAllCorrect()) {
                        quizDialog();
                        progressBar.setVisibility(View.GONE);
                        return;
                    }
                }

                List<FeedbackEvent> feedbackEventList = new ArrayList<>();
                for (FeedbackEvent e : feedbackEvents.values()) {
                    // Mutates the stored event objects themselves, so the replaced user ref
                    // remains in feedbackEvents as well.
                    if (!IS_TEST && IS_NOT_UNIQUE) {
                        e.setUserRef(IS_NOT_UNIQUE_SCREEN_ID);
                    }
                    feedbackEventList.add(e);
                }
                if (feedbackEventList.size() > 0) {
                    utils.addFeedbackEvents(feedbackEventList, IS_NOT_UNIQUE);
                }

                // Cancelling here keeps onFinish from pressing send a second time, and disabling
                // the button stops repeated taps.
                if (countDownTimer != null)
                    countDownTimer.cancel();
                feedback_send_button.setEnabled(false);

                Snackbar.make(feedback_send_button, R.string.trm_toast_thanks_for_feedback, Snackbar.LENGTH_SHORT).show();
                // Shows the quiz result dialog for a quiz, or the reward dialog otherwise, and
                // hides the quiz progress bar after a quiz.
                if (isQuiz) {
                    quizDialog();
                    progressBar.setVisibility(View.GONE);
                } else rewardDialog();

                TrmTracker.getInstance(CampaignDetailActivity.this).track(TAG, infotainment.getTitle(), 3, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());
            }
        });


        tv_feedback_label.setTypeface(font);

        // Resets the activity-level buttons and hides them as well.
        unpressAll(true);


        if (infotainment == null) {
            Toast.makeText(this, R.string.trans_load_details_error, Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        // Without feedback elements the whole form is hidden. Otherwise page 0 is built, because
        // currentFeedbackElement starts at 0.
        if (infotainment.getFeedbackElements() == null || infotainment.getFeedbackElements().size() == 0) {
            setFeedbackMode(FEEDBACK_MODE_NO);
        } else {
            initFeedback(currentFeedbackElement);
        }

        // The same HTML goes to the TextView through Html.fromHtml and raw into the WebView, and
        // only one of the two layouts is visible for a given type.
        String text = infotainment.getText();
        text_tv.setText(Html.fromHtml(text));
        title_tv.setText(infotainment.getTitle());

        webView.getSettings().setJavaScriptEnabled(true);
        // Loads the HTML string directly as UTF-8 text, with an empty base URL and no history URL.
        webView.loadDataWithBaseURL("", text, "text/html", "UTF-8", null);

        // A ref ending in ".gif" is loaded through Glide's animated GIF path, and any other ref as
        // a static image. The suffix test is case-sensitive, so ".GIF" takes the static path. Both
        // requests cache on disk and fit the image to the view.
        if (infotainment.getImageRef() != null && !infotainment.getImageRef().equals("")) {
            image_iv.setVisibility(View.VISIBLE);
            if (infotainment.getImageRef().endsWith(".gif")) {
                Glide.with(this)
                        .asGif()
                        .load(infotainment.getImageRef())
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .fallback(R.drawable.icon_loading)
                                .fitCenter()).into(image_iv);
            } else {
                Glide.with(this)
                        .load(infotainment.getImageRef())
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .fallback(R.drawable.icon_loading)
                                .fitCenter()).into(image_iv);
            }
        } else {
            image_iv.setVisibility(View.GONE);
        }

        // Tapping toggles speech. Starting speech first stops audio playback, so the two never
        // play together.
        campaign_tts_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "read: " + infotainment.getTitle());
                if (ttsController.isSpeaking()) {
                    ttsController.stop();
                } else {
                    if (mediaPlayerController.isPlaying()){
                        mediaPlayerController.stop();
                    }
                    ttsController.speak(infotainment);
                }

            }
        });


        // The button is shown only for a non-empty ref. Otherwise it is hidden and its listener
        // cleared, so an empty ref leaves nothing clickable.
        if (infotainment.getYoutubeRef() != null && !infotainment.getYoutubeRef().equals("")) {
            campaign_yt_iv.setImageResource(R.drawable.you_tube_small);
            campaign_yt_iv.setVisibility(View.VISIBLE);
            campaign_yt_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "youtube: " + infotainment.getYoutubeRef());
                    watchYoutubeVideo(infotainment.getYoutubeRef());
                    TrmTracker.getInstance(CampaignDetailActivity.this).track(TAG, infotainment.getTitle(), 5, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());
                }
            });
        } else {

            campaign_yt_iv.setImageResource(R.drawable.you_tube_small_gray);
            campaign_yt_iv.setVisibility(View.GONE);
            campaign_yt_iv.setOnClickListener(null);
        }

        // Works like the speech toggle in reverse. Starting audio stops speech first, and the
        // track call runs only when playback starts.
        if (infotainment.getAudioRef() != null && !infotainment.getAudioRef().equals("")) {
            campaign_audio_iv.setImageResource(R.drawable.campaign_audio_icon);
            campaign_audio_iv.setVisibility(View.VISIBLE);
            campaign_audio_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "audio: " + infotainment.getAudioRef());
                    if (mediaPlayerController.isPlaying()) {
                        mediaPlayerController.stop();
                    } else {

                        if (ttsController.isSpeaking()){
                            ttsController.stop();
                        }
                        TrmTracker.getInstance(CampaignDetailActivity.this).track(TAG, infotainment.getTitle(), 5, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());
                        mediaPlayerController.play(infotainment);
                    }
                }
            });
        } else {
            campaign_audio_iv.setImageResource(R.drawable.campaign_audio_icon_gray);
            campaign_audio_iv.setVisibility(View.GONE);
            campaign_audio_iv.setOnClickListener(null);
        }

        if (infotainment.getWebRef() != null && !infotainment.getWebRef().equals("")) {
            campaign_web_iv.setImageResource(R.drawable.ic_link);
            campaign_web_iv.setVisibility(View.VISIBLE);
            campaign_web_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "web: " + infotainment.getWebRef());
                    TrmTracker.getInstance(CampaignDetailActivity.this).track(TAG, infotainment.getTitle(), 5, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());
                    String url = infotainment.getWebRef();
                    try {
                        if (!url.startsWith("http"))
                            url = "http://" + url;


                        URL finalUrl = new URL(url);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    // The intent is built from the possibly prefixed string whether or not the URL
                    // parse above succeeded.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        } else {
            campaign_web_iv.setImageResource(R.drawable.ic_link_gray);
            campaign_web_iv.setVisibility(View.GONE);
            campaign_web_iv.setOnClickListener(null);
        }


        Log.i(TAG, "storeRef: " + infotainment.getStoreRef());
        // A store ref greater than zero means a store is linked. A tap looks the store up in
        // Utils, returns silently when it is not found, and otherwise makes it the current store
        // and tracks code 6.
        if (infotainment.getStoreRef() > 0) {
            Log.i(TAG, "has store");
            campaign_shop_iv.setVisibility(View.VISIBLE);
            campaign_shop_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Store store = utils.getStoreByRef(infotainment.getStoreRef());
                    if (store == null) return;
                    utils.setStore(store);
                    TrmTracker.getInstance(CampaignDetailActivity.this).track(TAG, infotainment.getTitle(), 6, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());
                }
            });
        } else {
            Log.i(TAG, "NO store");
            campaign_shop_iv.setVisibility(View.GONE);
        }

    }

    /**
     * EventBus delivers MessageEvent posts here while the screen is registered, and the handler
     * only logs them.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {
        Log.i(TAG, "EventBus message: " + messageEvent.getMessage());
    }

    /**
     * Resets the activity-level button list and, with reset, hides those buttons too. Inside the
     * adapter's listeners, an unqualified unpressAll resolves to FeedbackAdapter's own method, not
     * this one.
     */
    private void unpressAll(boolean reset) {
        for (Button button : buttonList) {
            button.setPressed(false);
            button.setBackgroundColor(getResources().getColor(android.R.color.background_light));
            button.setTextColor(Color.BLACK);
            if (reset) button.setVisibility(View.GONE);
        }
    }

    /**
     * The same reset for the activity-level check boxes and radio buttons.
     */
    private void uncheckAll(boolean reset) {
        for (CheckBox checkBox : checkBoxList) {
            checkBox.setChecked(false);
            if (reset) checkBox.setVisibility(View.GONE);
        }
        for (RadioButton radioButton : radioButtonList) {
            radioButton.setChecked(false);
            if (reset) radioButton.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the buttons without hiding them.
     */
    private void unpressAll() {
        unpressAll(false);
    }

    /**
     * Records the last mode passed to setFeedbackMode.
     */
    private int currentVotingMode = FEEDBACK_MODE_NO;
    int currentVoting = 0;


    /**
     * Display modes for the feedback form, handled by setFeedbackMode.
     */
    private static final int FEEDBACK_MODE_NO = 0;
    private static final int FEEDBACK_MODE_OPEN = 1;
    private static final int FEEDBACK_MODE_SEND = 2;
    private static final int FEEDBACK_MODE_RESULT = 3;


    /**
     * NO hides the form; OPEN shows the form and its label; SEND hides the label and makes send
     * unclickable. RESULT shows a read-only summary: the item's voting options are split at commas
     * onto the first buttons of buttonList, which must hold at least that many buttons, and send
     * is hidden.
     */
    private void setFeedbackMode(int feedbackType) {
        currentVotingMode = feedbackType;
        switch (feedbackType) {
            case FEEDBACK_MODE_NO:
                ll_feedback.setVisibility(View.GONE);
                break;
            case FEEDBACK_MODE_OPEN:
                ll_feedback.setVisibility(View.VISIBLE);
                tv_feedback_label.setVisibility(View.VISIBLE);
                break;
            case FEEDBACK_MODE_SEND:
                ll_feedback.setVisibility(View.VISIBLE);
                tv_feedback_label.setVisibility(View.GONE);

                feedback_send_button.setClickable(false);
                break;
            case FEEDBACK_MODE_RESULT:
                ll_feedback.setVisibility(View.VISIBLE);
                tv_feedback_label.setVisibility(View.VISIBLE);
                tv_feedback_label.setText(R.string.trans_con_feedback_label_feedbacked);

                String[] votingOption = infotainment.getVotingOptions().split(",");
                Log.i(TAG, "getVotingOptions : " + votingOption.length);
                unpressAll();
                for (int i = 0; i < votingOption.length; i++) {
                    buttonList.get(i).setText(votingOption[i]);
                    buttonList.get(i).setVisibility(View.VISIBLE);
                    buttonList.get(i).setClickable(false);
                    buttonList.get(i).setEnabled(true);
                }

                //gray out button
                feedback_send_button.setClickable(false);
                feedback_send_button.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * The zero-based index of the visible page, changed only by next and back. initFeedback reads
     * it for the pager text and the restored answers, so it must equal the position argument.
     */
    int currentFeedbackElement = 0;

    /**
     * Builds the page at posistion. It sizes the grid by feedback type, locks the page if Utils
     * already holds feedback for it, and sets the pager, label and navigation buttons. It then
     * picks the column count, chooses the answers to restore and installs a new adapter.
     */
    private void initFeedback(int posistion) {
        if (infotainment.getFeedbackElements() == null) return;

        FeedbackElement feedbackElement = infotainment.getFeedbackElements().get(posistion);

        // Text pages get 60 raw pixels plus dpToPix of 20 per line for the resource line count
        // plus one. A resource value of 3 gives 60 + dpToPix(80).
        if (feedbackElement.getFeedbackType() == TYPE_EDIT_TEXT) {
            int height = 60;
            ViewGroup.LayoutParams feedbackLp = feedback_gv.getLayoutParams();
            int lineCount = getResources().getInteger(R.integer.trm_grid_edittext_lines_layout) + 1;
            height += utils.dpToPix(20 * lineCount);
            Log.i(TAG, "getView: height " + height);
            feedbackLp.height = height;
            feedback_gv.setLayoutParams(feedbackLp);
        } else if (feedbackElement.getFeedbackType() == TYPE_RATING
                || feedbackElement.getLayoutType() != 0) {
            int height = 64;
            if (feedbackElement.getLayoutType() != 0)
                height = 58;
            ViewGroup.LayoutParams feedbackLp = feedback_gv.getLayoutParams();
            int lineCount = feedbackElement.getVotingOptions().split("\\|").length;
            height = (int) utils.dpToPix(height * lineCount);
            Log.i(TAG, "getView: height " + height);
            feedbackLp.height = height;
            feedback_gv.setLayoutParams(feedbackLp);
        } else {
            int height = 54;
            ViewGroup.LayoutParams feedbackLp = feedback_gv.getLayoutParams();
            int lineCount = (int) Math.ceil((feedbackElement.getVotingOptions().split("\\|").length / 2f));
            height = (int) utils.dpToPix(height * lineCount);
            Log.i(TAG, "getView: height " + height);
            feedbackLp.height = height;
            feedback_gv.setLayoutParams(feedbackLp);
        }


        // A page with stored feedback is read-only. Send is disabled here, and the adapter
        // disables its views through hasFeedback, which must be set before the adapter is created
        // below.
        existingFeedback = utils.getFeedback(infotainment, feedbackElement.getId());
        hasFeedback = existingFeedback != null;
        if (hasFeedback) {
            feedback_send_button.setClickable(false);
            feedback_send_button.setEnabled(false);


        } else {
            feedback_send_button.setClickable(true);
            feedback_send_button.setEnabled(true);
        }
        // Shows the one-based page number over the total, for example "2/5" for index 1 of five
        // elements.
        tv_feedback_pager.setText("" + (currentFeedbackElement + 1) + "/" + infotainment.getFeedbackElements().size());
        tv_feedback_pager.setVisibility(View.VISIBLE);

        if (feedbackElement.getText() != null && !feedbackElement.getText().equals("")) {
            // Paragraph tags are removed before HTML parsing, so the label does not pick up
            // paragraph breaks.
            tv_feedback_label.setText(Html.fromHtml(feedbackElement.getText().replace("<p>", "").replace("</p>", "")));
            tv_feedback_label.setVisibility(View.VISIBLE);
        } else {
            tv_feedback_label.setText("");
            tv_feedback_label.setVisibility(View.GONE);
        }

        // With a single page, only send shows and the pager is hidden. The first page shows next;
        // the last shows back and send; middle pages show back and next. On the first page back is
        // INVISIBLE rather than GONE, so it keeps its space.
        if (posistion == 0 && posistion == infotainment.getFeedbackElements().size() - 1) {
            feedback_send_button.setVisibility(View.VISIBLE);
            feedback_back_button.setVisibility(View.INVISIBLE);
            feedback_next_button.setVisibility(View.GONE);
            tv_feedback_pager.setVisibility(View.INVISIBLE);
        } else if (posistion == 0) {
            feedback_send_button.setVisibility(View.GONE);
            feedback_back_button.setVisibility(View.INVISIBLE);
            feedback_next_button.setVisibility(View.VISIBLE);
        } else if (posistion == infotainment.getFeedbackElements().size() - 1) {
            feedback_send_button.setVisibility(View.VISIBLE);
            feedback_back_button.setVisibility(View.VISIBLE);
            feedback_next_button.setVisibility(View.GONE);
        } else {
            feedback_send_button.setVisibility(View.GONE);
            feedback_back_button.setVisibility(View.VISIBLE);
            feedback_next_button.setVisibility(View.VISIBLE);
        }

        // Types 2 and 3, the button-voting types, use two columns in the button layout and one
        // column in list layouts. Every other type uses one column.
        if (feedbackElement.getFeedbackType() == 2
                || feedbackElement.getFeedbackType() == 3) {
            feedback_gv.setNumColumns(2);
            if (feedbackElement.getLayoutType() != 0)
                feedback_gv.setNumColumns(1);
        } else {
            feedback_gv.setNumColumns(1);
        }


        Log.i(TAG, "prepare feedback");
        String feedback = null;
        // Feedback stored in Utils wins over answers given earlier in this session. Without
        // either, the adapter starts from its defaults.
        if (hasFeedback) {
            feedback = existingFeedback.getMultiFeedback();
        } else {
            if (feedbackResults.containsKey(currentFeedbackElement)) {
                feedback = feedbackResults.get(currentFeedbackElement);
            }
        }

        // A fresh adapter is created for every page, so each page's answer arrays start from the
        // given string or from the defaults.
        FeedbackAdapter adapter = new FeedbackAdapter(getApplicationContext(), feedbackElement, feedback);
        feedback_gv.setAdapter(adapter);

        Log.i(TAG, "voting options: " + infotainment.getVotingOptions());

    }

    /**
     * Feedback type codes compared against FeedbackElement.getFeedbackType().
     */
    private static final int TYPE_RATING = 1;
    private static final int TYPE_VOTING_BUTTON = 2;
    private static final int TYPE_MVOTING = 3;
    private static final int TYPE_VOTING_RADIO = 4;
    private static final int TYPE_EDIT_TEXT = 5;

    /**
     * Renders one page and holds its answers in feedbackValues, one string per option, joined with
     * commas to form the result. Types 2 and 3 with layout 0 become buttons; other layouts become
     * radio (1) or check box (2) rows. Type 1 becomes rating bars and type 5 text fields. The
     * three Boolean arrays track toggles for multiple choice.
     */
    private class FeedbackAdapter extends BaseAdapter {

        private final List<String> votingOptions;
        private Context context;

        List<Button> buttonViews = new ArrayList<>();
        List<CheckBox> checkBoxViews = new ArrayList<>();
        List<RadioButton> radioViews = new ArrayList<>();
        FeedbackElement feedbackElement;
        String[] feedbackValues;
        String[] edittextFeedback;
        Boolean[] votingMButtons;
        Boolean[] votingMCheckbox;
        Boolean[] votingRadio;
        final int feedbackType;

        public FeedbackAdapter(Context context, FeedbackElement feedbackElement, String feedback) {
            this.context = context;
            this.feedbackElement = feedbackElement;
            // Options are split at "|", escaped because split takes a regex, and getCount equals
            // that number of pieces.
            this.votingOptions = Arrays.asList(feedbackElement.getVotingOptions().split("\\|"));

            // With nothing to restore, each option defaults to "1.0" for ratings, which is the
            // lowest allowed, to "" for text, and to "false" otherwise. The voting types also get
            // all-false tracking arrays.
            if (feedback == null) {
                feedbackValues = new String[votingOptions.size()];
                if (feedbackElement.getFeedbackType() == TYPE_RATING) {
                    Arrays.fill(feedbackValues, "1.0");
                } else if (feedbackElement.getFeedbackType() == TYPE_EDIT_TEXT) {
                    Arrays.fill(feedbackValues, "");
                    edittextFeedback = new String[votingOptions.size()];
                } else {
                    Arrays.fill(feedbackValues, "false");
                    votingMButtons = new Boolean[votingOptions.size()];
                    Arrays.fill(votingMButtons, false);
                    votingMCheckbox = new Boolean[votingOptions.size()];
                    Arrays.fill(votingMCheckbox, false);
                    votingRadio = new Boolean[votingOptions.size()];
                    Arrays.fill(votingRadio, false);
                }
            } else {
                setFeedbackResult(feedback);
            }
            this.feedbackType = feedbackElement.getFeedbackType();

        }

        public FeedbackElement getFeedbackElement() {
            return feedbackElement;
        }

        /**
         * Joins one value per option. A selection of the second of three options gives
         * "false,true,false", and two ratings might give "4.0,1.0".
         */
        public String getFeedbackResult() {
            return TextUtils.join(",", feedbackValues);
        }

        /**
         * Text answers are split with limit -1, so trailing empty fields survive; "a,," gives
         * three entries. Every other type fills all three Boolean arrays from the parsed values.
         * Too few values throw and are swallowed, leaving the remaining array slots null. For
         * ratings, feedbackValues keeps the numeric strings that the rating bars read.
         */
        private void setFeedbackResult(String feedback) {
            if (feedbackElement.getFeedbackType() == TYPE_EDIT_TEXT) {
                feedbackValues = feedback.split(",", -1);
                edittextFeedback = new String[votingOptions.size()];
                try {
                    for (int i = 0; i < votingOptions.size(); i++) {
                        String fb = feedbackValues[i];
                        edittextFeedback[i] = fb;
                    }
                } catch (Exception e) {

                }
            } else {
                try {

                    feedbackValues = feedback.split(",");

                    votingMButtons = new Boolean[votingOptions.size()];
                    votingMCheckbox = new Boolean[votingOptions.size()];
                    votingRadio = new Boolean[votingOptions.size()];
                    for (int i = 0; i < votingOptions.size(); i++) {
                        boolean fb = Boolean.parseBoolean(feedbackValues[i]);
                        votingMButtons[i] = fb;
                        votingMCheckbox[i] = fb;
                        votingRadio[i] = fb;
                    }
                } catch (Exception e) {

                }
            }
        }

        /**
         * Draws the enabled colours.
         */
        private void setButtonPressed(Button button, boolean b) {
            setButtonPressed(button, b, false);
        }

        /**
         * Reads the option index from the button's tag. Pressed buttons get the dark primary
         * colour, or the plain primary colour when disabled, with white text. Released buttons are
         * light gray with black text, or dark gray text when disabled. Both the value and
         * votingMButtons are updated, so the voting arrays must already exist.
         */
        private void setButtonPressed(Button button, boolean b, boolean disabled) {
            int position = (int) button.getTag(R.id.campaign_details_feedback_label);
            if (b) {
                if (disabled)
                    button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                else button.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                button.setTextColor(Color.WHITE);
                feedbackValues[position] = "true";
                votingMButtons[position] = true;
            } else {
                button.setBackgroundColor(Color.LTGRAY);
                if (disabled)
                    button.setTextColor(Color.DKGRAY);
                else button.setTextColor(Color.BLACK);
                feedbackValues[position] = "false";
                votingMButtons[position] = false;
            }
        }

        @Override
        public int getCount() {
            return votingOptions.size();
        }

        @Override
        public String getItem(int position) {
            return votingOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Returns placeholder views for types without a case, including TYPE_VOTING_RADIO.
         * Otherwise it creates a row and its listeners, which write straight into feedbackValues.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            Log.i(TAG, "getView: votingOptions.size " + votingOptions.size());
            Log.i(TAG, "getView: position= " + position);

            // recycled views are returned unchanged
            if (convertView == null) {
                convertView = new View(context);
                switch (feedbackType) {
                    case TYPE_VOTING_BUTTON:
                    case TYPE_MVOTING: {
                        if (feedbackElement.getLayoutType() == 0) {
                            Button button = new Button(context);
                            convertView = button;
                            button.setText(votingOptions.get(position));
                            button.setTypeface(font);
                            button.setMaxLines(2);
                            // The option index and the element are stored as view tags keyed by
                            // existing view ids, and the listeners read the index back from the
                            // tag.
                            button.setTag(R.id.campaign_details_feedback_label, position);
                            button.setTag(R.id.campaign_details_feedback_pager, feedbackElement);
                            if (hasFeedback) {
                                button.setEnabled(false);
                            } else {
                                button.setEnabled(true);
                            }
                            // The anonymous listener captures the type once, and super.onClick
                            // runs first so that the base listener logs every click.
                            button.setOnClickListener(new MyClickListener() {
                                int feedbackType = feedbackElement.getFeedbackType();

                                @Override
                                public void onClick(View v) {
                                    super.onClick(v);
                                    Log.i(TAG, "onClick: feedbackType = " + feedbackType);
                                    // For single choice, every adapter button is cleared and this
                                    // one is highlighted. All values are reset to "false" and only
                                    // this option is set to "true", while votingMButtons is left
                                    // unchanged.
                                    if (feedbackType == TYPE_VOTING_BUTTON) {
                                        unpressAll(false);
                                        ((Button) v).setPressed(true);
                                        ((Button) v).setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                        ((Button) v).setTextColor(Color.WHITE);
                                        int position = (int) ((Button) v).getTag(R.id.campaign_details_feedback_label);
                                        Arrays.fill(feedbackValues, "false");
                                        feedbackValues[position] = "true";
                                    } else {
                                        // multiple choice
                                        Button b = (Button) v;
                                        int pos = (int) b.getTag(R.id.campaign_details_feedback_label);
                                        if (votingMButtons[pos]) {
                                            setButtonPressed(b, false);
                                            feedbackValues = TextUtils.join(",", votingMButtons).split(",");
                                        } else {
                                            setButtonPressed(b, true);
                                            feedbackValues = TextUtils.join(",", votingMButtons).split(",");
                                        }

                                    }
                                    Log.i(TAG, "onClick: finished");
                                }
                            });
                            buttonViews.add(button);

                            // Single-choice buttons show the disabled colours on a locked page,
                            // while multiple-choice buttons always use the normal colours.
                            if (feedbackType == TYPE_VOTING_BUTTON) {
                                setButtonPressed(button, Boolean.parseBoolean(feedbackValues[position]), hasFeedback);
                            } else {
                                setButtonPressed(button, Boolean.parseBoolean(feedbackValues[position]));
                            }
                        } else {
                            // List layouts inflate a row holding both a check box and a radio
                            // button. Layout 1 shows the radio and layout 2 the check box, and the
                            // grid is forced to one column.
                            feedback_gv.setNumColumns(1);
                            convertView = inflater.inflate(R.layout.content_voting_grid_element, null);
                            CheckBox cb = convertView.findViewById(R.id.campaign_voting_grid_cb);
                            RadioButton rb = convertView.findViewById(R.id.campaign_voting_grid_rb);
                            cb.setText(votingOptions.get(position));
                            rb.setText(votingOptions.get(position));
                            cb.setTypeface(font);
                            rb.setTypeface(font);

                            if (feedbackElement.getLayoutType() == 1) {
                                cb.setVisibility(View.GONE);
                                rb.setVisibility(View.VISIBLE);
                            } else if (feedbackElement.getLayoutType() == 2) {
                                cb.setVisibility(View.VISIBLE);
                                rb.setVisibility(View.GONE);
                            }


                            cb.setTag(R.id.campaign_details_feedback_label, position);
                            cb.setTag(R.id.campaign_details_feedback_pager, feedbackElement);
                            if (hasFeedback) {
                                cb.setEnabled(false);
                            } else {
                                cb.setEnabled(true);
                            }
                            cb.setChecked(Boolean.parseBoolean(feedbackValues[position]));
                            rb.setTag(R.id.campaign_details_feedback_label, position);
                            rb.setTag(R.id.campaign_details_feedback_pager, feedbackElement);
                            if (hasFeedback) {
                                rb.setEnabled(false);
                            } else {
                                rb.setEnabled(true);
                            }
                            rb.setChecked(Boolean.parseBoolean(feedbackValues[position]));
                            cb.setOnClickListener(new MyClickListener() {
                                int feedbackType = feedbackElement.getFeedbackType();

                                @Override
                                public void onClick(View v) {
                                    super.onClick(v);
                                    Log.i(TAG, "onClick: feedbackType = " + feedbackType);
                                    // Single choice through check boxes clears every box in this
                                    // adapter and checks only the tapped one, resetting the
                                    // tracking arrays and values to match.
                                    if (feedbackType == TYPE_VOTING_BUTTON) {
                                        uncheckAll(false);
                                        ((CheckBox) v).setChecked(true);
                                        int position = (int) ((CheckBox) v).getTag(R.id.campaign_details_feedback_label);
                                        Arrays.fill(votingMButtons, false);
                                        Arrays.fill(votingMCheckbox, false);
                                        Arrays.fill(feedbackValues, "false");
                                        feedbackValues[position] = "true";
                                    } else {
                                        // multiple choice
                                        int pos = (int) ((CheckBox) v).getTag(R.id.campaign_details_feedback_label);
                                        if (!votingMCheckbox[pos]) {
                                            feedbackValues[position] = "true";
                                            votingMCheckbox[position] = true;
                                        } else {
                                            feedbackValues[position] = "false";
                                            votingMCheckbox[position] = false;
                                        }

                                        feedbackValues = TextUtils.join(",", votingMCheckbox).split(",");
                                        Log.i(TAG, "onClick: feedbackValues= " + TextUtils.join(",", feedbackValues));

                                    }
                                    Log.i(TAG, "onClick: finished");
                                }
                            });
                            rb.setOnClickListener(new MyClickListener() {
                                int feedbackType = feedbackElement.getFeedbackType();

                                @Override
                                public void onClick(View v) {
                                    super.onClick(v);
                                    Log.i(TAG, "onClick: feedbackType = " + feedbackType);
                                    // Single choice through radio buttons clears all rows and
                                    // keeps only the tapped option as "true".
                                    if (feedbackType == TYPE_VOTING_BUTTON) {
                                        uncheckAll(false);
                                        ((RadioButton) v).setChecked(true);
                                        int position = (int) ((RadioButton) v).getTag(R.id.campaign_details_feedback_label);
                                        Arrays.fill(votingMButtons, false);
                                        Arrays.fill(votingRadio, false);
                                        Arrays.fill(feedbackValues, "false");
                                        feedbackValues[position] = "true";
                                    } else {
                                        // multiple choice
                                        int pos = (int) ((RadioButton) v).getTag(R.id.campaign_details_feedback_label);
                                        // In multiple choice a radio option can only become true:
                                        // tapping it again does not clear it, and the values are
                                        // rebuilt from votingRadio.
                                        if (!votingRadio[pos]) {
                                            feedbackValues[position] = "true";
                                            votingRadio[position] = true;
                                        }
                                        feedbackValues = TextUtils.join(",", votingRadio).split(",");

                                    }
                                    Log.i(TAG, "onClick: finished");
                                }
                            });
                            checkBoxViews.add(cb);
                            radioViews.add(rb);
                        }
                    }
                    break;
                    // An empty option text uses the default rating prompt and hides the page
                    // label; otherwise the option text is shown and the label is made visible. The
                    // last row built decides the label's visibility.
                    case TYPE_RATING:
                        convertView = inflater.inflate(R.layout.content_rating_grid_element, null);
                        TextView tv_rating = convertView.findViewById(R.id.campaign_rating_grid_text);
                        if (votingOptions.get(position).equals("")) {
                            tv_feedback_label.setVisibility(View.GONE);
                            tv_rating.setText(R.string.trans_con_feedback_label_rate);
                        } else {
                            tv_feedback_label.setVisibility(View.VISIBLE);
                            tv_rating.setText(votingOptions.get(position));
                        }
                        tv_rating.setTypeface(font);
                        RatingBar rtb = convertView.findViewById(R.id.campaign_rating_grid_ratingBar);
                        // The star count comes from the element's rating units, moves in whole
                        // stars, and starts from the stored value, such as "1.0".
                        rtb.setNumStars(feedbackElement.getRatingUnits());
                        rtb.setStepSize(1);
                        rtb.setRating(Float.parseFloat(feedbackValues[position]));
                        rtb.setTag(R.id.campaign_details_feedback_label, position);
                        rtb.setTag(R.id.campaign_details_feedback_pager, feedbackElement);
                        if (hasFeedback)
                            rtb.setEnabled(false);
                        else rtb.setEnabled(true);
                        rtb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                            @Override
                            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                // Ratings below one star are pushed back to one and are not stored
                                // by this call.
                                if (rating < 1.0f) {
                                    ratingBar.setRating(1.0f);
                                    return;
                                }
                                int position = (int) ratingBar.getTag(R.id.campaign_details_feedback_label);
                                // Stored as a string, so three stars becomes "3.0".
                                feedbackValues[position] = "" + rating;
                            }
                        });
                        break;
                    case TYPE_VOTING_RADIO:

                        break;
                    // While the field has focus, the outer ScrollView is told not to intercept
                    // touches, so the field can scroll its own text. A scroll action gives
                    // interception back.
                    case TYPE_EDIT_TEXT:
                        convertView = inflater.inflate(R.layout.content_edittext_grid_element, null);
                        final EditText et = convertView.findViewById(R.id.campaign_edittext_grid_et);
                        et.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (et.hasFocus()) {
                                    ((ScrollView) findViewById(R.id.campaign_details_sv)).requestDisallowInterceptTouchEvent(true);
                                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                        case MotionEvent.ACTION_SCROLL:
                                            ((ScrollView) findViewById(R.id.campaign_details_sv)).requestDisallowInterceptTouchEvent(false);
                                            return true;
                                    }
                                }
                                return false;
                            }
                        });
                        final TextView tv = convertView.findViewById(R.id.campaign_edittext_grid_text);
                        // Uses the same label rule as the rating rows: an empty option text shows
                        // the default prompt and hides the page label.
                        if (votingOptions.get(position).equals("")) {
                            tv_feedback_label.setVisibility(View.GONE);
                            tv.setText(R.string.trans_con_feedback_label_edittext);
                        } else {
                            tv_feedback_label.setVisibility(View.VISIBLE);
                            tv.setText(votingOptions.get(position));
                        }
                        et.setText(feedbackValues[position]);
                        et.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Each edit writes the whole text of the field into this option's
                                // slot.
                                feedbackValues[position] = s.toString();
                            }
                        });
                        break;
                }
            }
            return convertView;
        }

        /**
         * Resets only the buttons this adapter created, to light gray with black text. With reset,
         * it also hides them.
         */
        private void unpressAll(boolean reset) {
            for (Button button : buttonViews) {
                button.setPressed(false);
                button.setBackgroundColor(Color.LTGRAY);
                button.setTextColor(Color.BLACK);
                if (reset) button.setVisibility(View.GONE);
            }
        }

        /**
         * Clears every check box and radio button this adapter created, and with reset hides them
         * as well.
         */
        private void uncheckAll(boolean reset) {
            for (CheckBox checkBox : checkBoxViews) {
                checkBox.setChecked(false);
                if (reset) checkBox.setVisibility(View.GONE);
            }
            for (RadioButton radioButton : radioViews) {
                radioButton.setChecked(false);
                if (reset) radioButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Base click listener that only logs. The adapter's listeners extend it and call super first.
     */
    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Log.i(TAG, "button onClick");
        }
    }


    /**
     * Turns the speech icon green while speaking and back to normal when speech stops, and stops
     * speech on cancel. It is created with the field initialisers, but its callbacks touch
     * campaign_tts_iv only after initViews has bound it.
     */
    private final MediaStatusListener ttsListener = new OnMediaStatusListener(this) {

        @Override
        protected void setPlaying(Infotainment infotainment, boolean isPlaying) {
            if (isPlaying) {
                campaign_tts_iv.setImageResource(R.drawable.campaign_tts_icon_green);
            } else {
                campaign_tts_iv.setImageResource(R.drawable.campaign_tts_icon);
            }
        }

        @Override
        protected void showErrorDialog() {

        }

        @Override
        protected void onCancel() {
            ttsController.stop();
        }
    };

    /**
     * Created in onCreate before initViews, which attaches the speech button that uses it.
     */
    private TtsController ttsController;

    /**
     * Does the same for audio playback: the audio icon turns green while playing, and a cancel
     * stops the player.
     */
    private final MediaStatusListener audioListener = new OnMediaStatusListener(this) {

        @Override
        protected void setPlaying(Infotainment infotainment, boolean isPlaying) {
            if (isPlaying) {
                campaign_audio_iv.setImageResource(R.drawable.campaign_audio_icon_green);
            } else {
                campaign_audio_iv.setImageResource(R.drawable.campaign_audio_icon);
            }
        }

        @Override
        protected void showErrorDialog() {

        }

        @Override
        protected void onCancel() {
            mediaPlayerController.stop();
        }
    };

    private MediaPlayerController mediaPlayerController;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    /**
     * Set per page by initFeedback and read by the adapter, which disables its controls when it is
     * true.
     */
    boolean hasFeedback = false;

    /**
     * With a recognised video id, opens a "vnd.youtube:" URI for that id; otherwise it opens the
     * given URL. When no activity handles the first intent, it falls back to viewing the original
     * URL.
     */
    public void watchYoutubeVideo(String url) {
        String id = getYoutubeId(url);
        try {
            Intent appIntent;
            if (id == null)
                appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            else
                appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(webIntent);
        }
    }

    private String getYoutubeId(String youTubeUrl) {
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youTubeUrl);
        if (matcher.find()) {
            return matcher.group();
        } else {
            return null;
        }
    }

    /**
     * The directions item is shown only when the item has a non-empty latlng. This is also where
     * the countdown menu item is captured and the first page's quiz timer is started, because
     * startTimer needs that item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_con_detail, menu);

        boolean enabled = false;
        if (infotainment == null) {
            Infotainment inf2 = utils.getInfotainment();
            if (inf2 != null) {
                enabled = (inf2.getLatlng() != null && !inf2.getLatlng().equals(""));
            }
        } else {
            enabled = (infotainment.getLatlng() != null && !infotainment.getLatlng().equals(""));
        }


        countdown = menu.findItem(R.id.con_menu_countdown);
        startTimer();

        menu.findItem(R.id.con_menu_directions).setVisible(enabled);
        if (enabled) showShowcases();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * At most one timer is active. It is cancelled before being replaced, on send, and in
     * onDestroy.
     */
    CountDownTimer countDownTimer;
    MenuItem countdown;

    /**
     * Directions saves the latlng under "directions_to" in the prefs and reads the system location
     * mode, where 0 is off. When location is off it offers the settings dialog. When location is
     * on, it requests fine location with request code 4 if that permission is missing, and
     * otherwise tracks code 5. Home finishes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.con_menu_directions) {
            utils.getPrefs().edit().putString("directions_to", infotainment.getLatlng()).apply();
            int isGPSon = 0;
            try {
                isGPSon = Settings.Secure.getInt(getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            if (isGPSon == 0) {
                handleGpsSwitch();

            } else {
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 4);
                    return super.onOptionsItemSelected(item);
                }
                TrmTracker.getInstance(this).track(TAG, infotainment.getTitle(), 5, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());
            }
        } else if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows its dialog only when the GPS provider is disabled. The dialog cannot be dismissed
     * outside its buttons: yes opens the location source settings and no cancels.
     */
    private void handleGpsSwitch() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.gps_disabled_message_title);
            alertDialogBuilder
                    .setMessage(R.string.gps_disabled_message)
                    .setCancelable(false)
                    .setPositiveButton(this.getResources().getString(android.R.string.yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(myIntent);
                                }
                            })
                    .setNegativeButton(this.getResources().getString(android.R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Runs only for a quiz whose item has a timer, given in seconds, and needs the countdown menu
     * item. For 30 seconds, a tick at 29,500 ms left gives (29500+1000)/1000 = 30, shown as
     * "00:30" at 100%. At 14,800 ms left it gives 15, which is 50%. When the time runs out it
     * presses next if next is visible, or send otherwise.
     */
    private void startTimer() {
        if (isQuiz && infotainment.getQuizTimer() != null) {

            if (countDownTimer != null) countDownTimer.cancel();

            countdown.setVisible(true);
            countDownTimer = new CountDownTimer(infotainment.getQuizTimer() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long z = infotainment.getQuizTimer();
                    //will be called every second
                    long secondsRemaining = (millisUntilFinished + 1000) / 1000;
                    countdown.setTitle(DateUtils.formatElapsedTime(secondsRemaining));
                    progressBar.setProgress((int) (100 * secondsRemaining / z));

                }

                @Override
                public void onFinish() {
                    countdown.setTitle("0:00");

                    if (feedback_next_button.getVisibility() == View.VISIBLE) {
                        feedback_next_button.callOnClick();
                    }
                    else if (feedback_send_button.getVisibility() == View.VISIBLE) {
                        feedback_send_button.callOnClick();
                    }
                }
            }.start();
        }
    }
}
