package com.siemens.sdk.flow.trm;

import android.Manifest;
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
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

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

public class CampaignDetailFragment extends Fragment {
	
	private static final String TAG = CampaignDetailFragment.class.getSimpleName();
	/**
	 * Key passed to the Once library so the directions showcase is shown until one run of it
	 * completes.
	 */
	private static final String SHOWCASE_ID = "CAMPAIGN_DETAIL_SHOWCASE";

	protected TextView text_tv;
	protected TextView title_tv;
	protected TextView copyright_tv;
	protected ImageView image_iv;
	protected ImageView campaign_yt_iv;
	protected ImageView campaign_audio_iv;
	protected ImageView campaign_web_iv;
	protected ImageView campaign_tts_iv;
	protected ImageView campaign_shop_iv;
	WebView webView;
	Infotainment infotainment;
	Utils utils;
	Bundle arguments;
	Typeface font;
	/**
	 * Countdown menu item, assigned in onCreateOptionsMenu; startTimer calls setVisible and
	 * setTitle on it, so it must be set before a quiz timer starts.
	 */
	MenuItem countdown;
	LinearLayout ll_feedback;
	Button feedback_send_button;
	Button feedback_back_button;
	Button feedback_next_button;
	GridView feedback_gv;
	TextView tv_feedback_label;
	TextView tv_feedback_pager;
	ProgressBar quizProgressBar;
	/**
	 * Holds the most recently built reward or quiz dialog, so closeDialog can dismiss it.
	 */
	AlertDialog rewardDialog;
	TextView tv_reward_label;
	/**
	 * Fragment-level widget lists read by the outer unpressAll, uncheckAll and the
	 * FEEDBACK_MODE_RESULT branch; each FeedbackAdapter keeps its own separate lists for the
	 * current page.
	 */
	List<Button> buttons = new ArrayList<>();
	List<CheckBox> checkBoxes = new ArrayList<>();
	List<RadioButton> radioButtons = new ArrayList<>();
	/**
	 * One event per page index; visiting a page again through next, back or send replaces its
	 * entry rather than adding a second one.
	 */
	Map<Integer, FeedbackEvent> feedbackEvents = new HashMap<>();
	/**
	 * Comma-joined results per page index, read back by initFeedback so a page shows its earlier
	 * choices when the user returns to it.
	 */
	Map<Integer, String> feedbackResults = new HashMap<>();
	CountDownTimer countDownTimer;
	/**
	 * When IS_NOT_UNIQUE is true and IS_TEST is false, send replaces every event's user ref with
	 * IS_NOT_UNIQUE_SCREEN_ID; IS_NOT_UNIQUE is also passed on to Utils.addFeedbackEvent.
	 */
	boolean IS_TEST = false;
	boolean IS_NOT_UNIQUE = false;
	String IS_NOT_UNIQUE_SCREEN_ID = "b827eb8ecfec";
	/**
	 * Set in initViews from the first feedback element only; it turns on the progress bar, the
	 * countdown, the answer check on send and the quiz dialog, and it disables the back button.
	 */
	boolean isQuiz = false;

	private static final int FEEDBACK_MODE_NO = 0;
	private static final int FEEDBACK_MODE_OPEN = 1;
	private static final int FEEDBACK_MODE_SEND = 2;
	private static final int FEEDBACK_MODE_RESULT = 3;
	/**
	 * Compared with FeedbackElement.getFeedbackType() to choose how a page is laid out and how
	 * clicks update the stored values.
	 */
	private static final int TYPE_RATING = 1;
	private static final int TYPE_VOTING_BUTTON = 2;
	private static final int TYPE_MVOTING = 3;
	private static final int TYPE_VOTING_RADIO = 4;
	private static final int TYPE_EDIT_TEXT = 5;

	/**
	 * Switches the speech icon to its green version while text-to-speech plays and back when it
	 * stops; a cancel stops the speech controller.
	 */
	private final MediaStatusListener ttsListener = new OnMediaStatusListener(getActivity()) {
		@Override
		protected void setPlaying(Infotainment infotainment, boolean playing) {
			if (playing) {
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
	 * Same icon switching for the audio button; a cancel stops the media player controller.
	 */
	private final MediaStatusListener audioListener = new OnMediaStatusListener(getActivity()) {
		@Override
		protected void setPlaying(Infotainment infotainment, boolean playing) {
			if (playing) {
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

	private TtsController ttsController;
	private MediaPlayerController mediaPlayerController;

	/**
	 * Last mode passed to setFeedbackMode.
	 */
	private int currentVotingMode = 0;
	/**
	 * Zero-based index of the feedback page on screen; only the next and back buttons change it,
	 * and initFeedback reads it for the pager text.
	 */
	int currentFeedbackElement = 0;
	/**
	 * Set per page by initFeedback: a non-null savedFeedback means Utils already holds an answer
	 * for that element, and the page is then shown read-only with send disabled.
	 */
	boolean hasFeedback = false;
	FeedbackEvent savedFeedback = null;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.activity_campaign_detail2, container, false);
		Toolbar toolbar = view.findViewById(R.id.toolbar);
		toolbar.setVisibility(View.GONE);

		ttsController = new TtsController(getActivity());
		ttsController.setListener(ttsListener);

		mediaPlayerController = new MediaPlayerController();
		mediaPlayerController.setListener(audioListener);

		utils = Utils.getInstance();
		if (arguments == null) {
			arguments = getArguments();
		}
		// Sources are tried in order: the fragment arguments' JSON, then the host activity
		// intent's JSON if nothing is set yet, then the instance already held by Utils. The first
		// two also store the parsed object in Utils, where onCreateOptionsMenu can read it later.
		if (arguments != null && arguments.getString("infotainmentData") != null) {
			infotainment = utils.getGson().fromJson(getArguments().getString("infotainmentData"), Infotainment.class);
			utils.setInfotainment(infotainment);
		} else if (infotainment == null && getActivity().getIntent().hasExtra("infotainmentData")) {
			infotainment = utils.getGson().fromJson(getActivity().getIntent().getStringExtra("infotainmentData"), Infotainment.class);
			utils.setInfotainment(infotainment);

		} else {
			infotainment = Utils.getInstance().getInfotainment();
		}

		// With no campaign from any source, the host activity is finished and the bare view is
		// returned; onActivityCreated checks the same null and skips initViews.
		if (infotainment == null) {
			Log.w(TAG, "onCreate: still no Infotainment element");
			getActivity().finish();
			return view;
		}

		// Sorts the elements in place by their natural order so that page index i means element i
		// for initFeedback and checkAnswers. Each element is also given the campaign's group ref,
		// which the events built from it carry.
		if (infotainment.getFeedbackElements() != null)
		{
			List<FeedbackElement> feedbackElements = infotainment.getFeedbackElements();
			Collections.sort(feedbackElements);
			for (FeedbackElement f : feedbackElements) {
				f.setInfotainmentRef(infotainment.getGroupRef());
			}

		}


		// Tracking code 2 is sent when the detail opens. Elsewhere, send uses 3, the video, audio,
		// web and directions actions use 5, and the store action uses 6.
		TrmTracker.getInstance(getActivity()).track(TAG, infotainment.getTitle(), 2, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());

		// Font loaded once here and applied to the texts, labels and every widget the adapter
		// creates.
		font = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-CondLight.ttf");

		return view;
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// initViews needs getView(), which exists only after onCreateView has returned its layout.
		super.onActivityCreated(savedInstanceState);

		if (infotainment == null) {
			return;
		}
		initViews();

	}

	private void initViews() {
		// Type 1 shows only the WebView container; any other type shows the predefined text and
		// image layout.
		if (infotainment.getInfotainmentType() == 1) {
			getView().findViewById(R.id.campaign_details_ll_webview).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.campaign_details_ll_predefined).setVisibility(View.GONE);
		} else {
			getView().findViewById(R.id.campaign_details_ll_predefined).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.campaign_details_ll_webview).setVisibility(View.GONE);
		}

		text_tv = getView().findViewById(R.id.campaign_text_list);
		title_tv = getView().findViewById(R.id.campaign_title_list);
		copyright_tv = getView().findViewById(R.id.campaign_title_copyright);
		image_iv = getView().findViewById(R.id.campaign_image_list);
		campaign_yt_iv = getView().findViewById(R.id.campaign_yt_iv);
		campaign_audio_iv = getView().findViewById(R.id.campaign_audio_iv);
		campaign_web_iv = getView().findViewById(R.id.campaign_web_iv);
		campaign_tts_iv = getView().findViewById(R.id.campaign_tts_iv);
		campaign_shop_iv = getView().findViewById(R.id.campaign_shop_iv);
		webView = getView().findViewById(R.id.campaign_details_ll_webview);

		text_tv.setTypeface(font);
		title_tv.setTypeface(font);

		feedback_gv = getView().findViewById(R.id.con_feedback_gv);
		ll_feedback = getView().findViewById(R.id.campaign_details_ll_feedback);
		feedback_send_button = getView().findViewById(R.id.campaign_details_feedback_button);
		feedback_back_button = getView().findViewById(R.id.campaign_details_feedback_button_back);
		feedback_next_button = getView().findViewById(R.id.campaign_details_feedback_button_next);
		tv_feedback_label = getView().findViewById(R.id.campaign_details_feedback_label);
		tv_feedback_pager = getView().findViewById(R.id.campaign_details_feedback_pager);
		tv_reward_label = getView().findViewById(R.id.campaign_reward_text_list);
		tv_reward_label.setTypeface(font);
		quizProgressBar = getView().findViewById(R.id.campaign_details_feedback_pager_progressbar);
		// The bar starts full so a quiz page shows 100 before the first tick of the countdown.
		quizProgressBar.setProgress(100);

		// Only element 0 decides whether the form is a quiz: non-null, non-empty correct answers
		// make the whole campaign one, and back is disabled so earlier answers cannot be
		// revisited.
		if (infotainment.getFeedbackElements() != null && infotainment.getFeedbackElements().size() > 0) {
			if (infotainment.getFeedbackElements().get(0).getCorrectAnswers() != null && !infotainment.getFeedbackElements().get(0).getCorrectAnswers().equals("")) {
				isQuiz = true;
				feedback_back_button.setEnabled(false);
			}
		}

		quizProgressBar.setVisibility(isQuiz ? View.VISIBLE : View.GONE);


		if (infotainment.getRewardLabel() != null && !infotainment.getRewardLabel().equals("")) {
			tv_reward_label.setVisibility(View.VISIBLE);
			// The label is appended after the announcement string and the whole text is rendered
			// as HTML.
			tv_reward_label.setText(Html.fromHtml(getString(R.string.trans_con_reward_announcement) + " " + infotainment.getRewardLabel()) );
			getView().findViewById(R.id.reward_line).setVisibility(View.VISIBLE);
		} else {
			tv_reward_label.setVisibility(View.GONE);
			getView().findViewById(R.id.reward_line).setVisibility(View.GONE);

		}
		if (infotainment.getCopyrightLabel() != null && !infotainment.getCopyrightLabel().isEmpty()) {
			copyright_tv.setText(infotainment.getCopyrightLabel());
			copyright_tv.setVisibility(View.VISIBLE);
		} else {
			copyright_tv.setVisibility(View.GONE);
		}

		// Builds an event from the current adapter state, stores it and its result under the
		// current index, moves to the next page and restarts the quiz countdown for it. For
		// example, on page 0 of 3, next stores entry 0 and the pager then shows 2/3.
		feedback_next_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkFormCompleteness(v);
				String feedbackResult = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackResult();
				FeedbackElement feedbackElement = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackElement();
				FeedbackEvent fb = new FeedbackEvent();
				fb.setFeedbackElementRef(feedbackElement.getId());
				fb.setInfotainmentRef(feedbackElement.getInfotainmentRef());
				fb.setMultiFeedback(feedbackResult);
				fb.setUserRef(utils.getRandomUserId());
				fb.setEventTimestamp(new Date());
				fb.setFeedbackElementType(feedbackElement.getFeedbackType());


				feedbackEvents.put(currentFeedbackElement, fb);
				feedbackResults.put(currentFeedbackElement, feedbackResult);
				currentFeedbackElement++;
				initFeedback(currentFeedbackElement);
				startTimer();
			}
		});

		// Stores the current page before stepping back so its choices are restored when the user
		// returns; the countdown is not restarted here.
		feedback_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String feedbackResult = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackResult();
				FeedbackElement feedbackElement = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackElement();
				FeedbackEvent fb = new FeedbackEvent();
				fb.setFeedbackElementRef(feedbackElement.getId());
				fb.setInfotainmentRef(feedbackElement.getInfotainmentRef());
				fb.setMultiFeedback(feedbackResult);
				fb.setUserRef(utils.getRandomUserId());
				fb.setEventTimestamp(new Date());
				fb.setFeedbackElementType(feedbackElement.getFeedbackType());

				feedbackEvents.put(currentFeedbackElement, fb);
				feedbackResults.put(currentFeedbackElement, feedbackResult);
				currentFeedbackElement--;
				initFeedback(currentFeedbackElement);
			}
		});

		// The current page is stored before the quiz check, because checkAnswers reads every
		// stored event, including this last one.
		feedback_send_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String feedbackResult = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackResult();
				FeedbackElement feedbackElement = ((FeedbackAdapter) feedback_gv.getAdapter()).getFeedbackElement();
				FeedbackEvent fb = new FeedbackEvent();
				fb.setFeedbackElementRef(feedbackElement.getId());
				fb.setInfotainmentRef(feedbackElement.getInfotainmentRef());
				fb.setMultiFeedback(feedbackResult);
				fb.setUserRef(utils.getRandomUserId());
				fb.setEventTimestamp(new Date());
				fb.setFeedbackElementType(feedbackElement.getFeedbackType());

				feedbackEvents.put(currentFeedbackElement, fb);

				// A quiz with any wrong answer shows the result dialog and stops here, so nothing
				// is sent. checkAnswers runs after this element's event is put into
				// feedbackEvents.
				if (isQuiz && !checkAnswers().isAllCorrect()) {
					quizDialog();
					quizProgressBar.setVisibility(View.GONE);
					return;
				}

				// Submission goes through Utils, one call per stored page, in the map's iteration
				// order.
				for (FeedbackEvent fe : feedbackEvents.values()) {
					if (!IS_TEST && IS_NOT_UNIQUE) {
						fe.setUserRef(IS_NOT_UNIQUE_SCREEN_ID);
					}
					utils.addFeedbackEvent(fe, IS_NOT_UNIQUE);
				}
				// The countdown is cancelled so its onFinish cannot press send a second time, and
				// the button is disabled for the same reason.
				if (countDownTimer != null) countDownTimer.cancel();
				feedback_send_button.setEnabled(false);
				Snackbar.make(feedback_send_button, R.string.trm_toast_thanks_for_feedback, Snackbar.LENGTH_SHORT).show();
				// Reaching here in quiz mode means every answer was correct, so quizDialog shows
				// the success variant; a plain feedback form gets the reward dialog.
				if (isQuiz) {
					quizDialog();
					quizProgressBar.setVisibility(View.GONE);
				} else {
					rewardDialog();
				}

				TrmTracker.getInstance(getActivity()).track(TAG, infotainment.getTitle(), 3, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());

			}
		});

		tv_feedback_label.setTypeface(font);
		// Resets the fragment-level button list and hides its buttons.
		unpressAll(true);

		if (infotainment == null) {
			Toast.makeText(getActivity(), R.string.trans_load_details_error, Toast.LENGTH_SHORT).show();
			getActivity().finish();
			return;
		}

		// feedback
		if (infotainment.getFeedbackElements() != null && infotainment.getFeedbackElements().size() != 0) {
			initFeedback(currentFeedbackElement);

		} else {
			setFeedbackMode(FEEDBACK_MODE_NO);
		}

		String text = infotainment.getText();
		// The same text goes to both the HTML-rendered TextView and the WebView; initViews made
		// only one of their containers visible, depending on the infotainment type.
		text_tv.setText(Html.fromHtml(text));
		title_tv.setText(infotainment.getTitle());

		webView.getSettings().setJavaScriptEnabled(true);
		// JavaScript is enabled so scripts embedded in the campaign HTML run; the base URL is
		// empty and the data is decoded as UTF-8.
		webView.loadDataWithBaseURL("", text, "text/html", "UTF-8", null);
		if (infotainment.getImageRef() != null && !infotainment.getImageRef().equals("")) {
			image_iv.setVisibility(View.VISIBLE);
			// A ref ending in ".gif" (case-sensitive) is loaded as an animated GIF; both branches
			// cache on disk and fit the image to the view.
			if(infotainment.getImageRef().endsWith(".gif")){
				Glide.with(getActivity())
						.asGif()
						.load(infotainment.getImageRef())
						.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).fallback(R.drawable.icon_loading).fitCenter())
						.into(image_iv);
			}else{
				Glide.with(getActivity())
						.load(infotainment.getImageRef())
						.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).fallback(R.drawable.icon_loading).fitCenter())
						.into(image_iv);
			}
		} else {
			image_iv.setVisibility(View.GONE);
		}


		// Toggle: a tap while speaking stops speech; otherwise audio is stopped first so that only
		// one of the two plays, and then the campaign is spoken.
		campaign_tts_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "read: " + infotainment.getTitle());
				if (ttsController.isSpeaking()) {
					ttsController.stop();
				} else {
					if (mediaPlayerController.isPlaying()) {
						mediaPlayerController.stop();
					}
					ttsController.speak(infotainment);
				}
			}
		});

		// Each optional action icon appears only when its ref is non-empty; otherwise it gets the
		// gray icon, is hidden and has its listener removed.
		if (infotainment.getYoutubeRef() != null && !infotainment.getYoutubeRef().equals("")) {
			campaign_yt_iv.setImageResource(R.drawable.you_tube_small);
			campaign_yt_iv.setVisibility(View.VISIBLE);
			campaign_yt_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(TAG, "youtube: " + infotainment.getYoutubeRef());
					watchYoutubeVideo(infotainment.getYoutubeRef());
					TrmTracker.getInstance(getActivity()).track(TAG, infotainment.getTitle(), 5, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());
				}
			});
		} else {
			campaign_yt_iv.setImageResource(R.drawable.you_tube_small_gray);
			campaign_yt_iv.setVisibility(View.GONE);
			campaign_yt_iv.setOnClickListener(null);
		}

		if (infotainment.getAudioRef() != null && !infotainment.getAudioRef().equals("")) {
			campaign_audio_iv.setImageResource(R.drawable.campaign_audio_icon);
			campaign_audio_iv.setVisibility(View.VISIBLE);
			campaign_audio_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(TAG, "audio: " + infotainment.getAudioRef());
					// Toggle like the speech icon; the tracking call is made only when playback
					// starts, not when it stops.
					if (mediaPlayerController.isPlaying()) {
						mediaPlayerController.stop();
					} else {
						if (ttsController.isSpeaking()) {
							ttsController.stop();
						}
						TrmTracker.getInstance(getActivity()).track(TAG, infotainment.getTitle(), 5, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());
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
					TrmTracker.getInstance(getActivity()).track(TAG, infotainment.getTitle(), 5, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());
					String webUrl = infotainment.getWebRef();
					try {
						if (!webUrl.startsWith("http")) {
							webUrl = "http://" + webUrl;
						}
						new URL(webUrl);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					Intent webIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(webUrl));
					webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(webIntent);
				}
			});
		} else {
			campaign_web_iv.setImageResource(R.drawable.ic_link_gray);
			campaign_web_iv.setVisibility(View.GONE);
			campaign_web_iv.setOnClickListener(null);
		}

		Log.i(TAG, "storeRef: " + infotainment.getStoreRef());

		// A positive store ref marks a linked store. The click looks the store up in Utils and, if
		// it is found, stores it as the current store there and tracks it; a failed lookup ends
		// the click silently.
		if (infotainment.getStoreRef() > 0) {
			Log.i(TAG, "has store");
			campaign_shop_iv.setVisibility(View.VISIBLE);
			campaign_shop_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Store store = utils.getStoreByRef(infotainment.getStoreRef());

					if (store == null) {
						return;
					}
					utils.setStore(store);
					TrmTracker.getInstance(getActivity()).track(TAG, infotainment.getTitle(), 6, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());

				}
			});
		} else {
			Log.i(TAG, "NO store");
			campaign_shop_iv.setVisibility(View.GONE);
		}

	}

	/**
	 * Only a null reward label skips the dialog; an empty label still shows the announcement text
	 * alone.
	 */
	private void rewardDialog()
	{
		if (infotainment.getRewardLabel() == null) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(true);
		View content = getLayoutInflater().inflate(R.layout.content_reward_dialog, null);
		((TextView) content.findViewById(R.id.con_rew_dia_tv)).setTypeface(font);
		((TextView) content.findViewById(R.id.con_rew_dia_tv)).setText(Html.fromHtml(getResources().getString(R.string.trans_con_reward_announcement2)+infotainment.getRewardLabel()));
		builder.setView(content);
		rewardDialog = builder.create();
		rewardDialog.show();
	}

	/**
	 * Pairs the i-th value of feedbackEvents with feedback element i. The correct answers are
	 * comma-separated option indices, and the stored result holds one boolean per option. Example:
	 * correct "0,2" against "true,false,false" gives one correct pick at index 0 and a wrong
	 * answer at index 2, because that option was not chosen; allCorrect is then false and the
	 * total of expected answers is 2.
	 */
	private AnswerCheckReport checkAnswers() {
		AnswerCheckReport answerReport = new AnswerCheckReport();

		for (int i = 0; i < feedbackEvents.values().size(); i++) {
			FeedbackEvent fe = (FeedbackEvent) feedbackEvents.values().toArray()[i];

			List correctAnswers = Arrays.asList(infotainment.getFeedbackElements().get(i).getCorrectAnswers().split(","));
			String[] myAnswersString = fe.getMultiFeedback().split(",");
			// Adds the number of expected indices to the total that the incorrect-answer dialog
			// shows as its denominator.
			answerReport.correctAnswer(correctAnswers.size());

			for (int j = 0; j < myAnswersString.length; j++) {
				Boolean myAnswer = Boolean.parseBoolean(myAnswersString[j]);

				// A chosen option counts as correct only if its index is listed; an unchosen
				// option counts as wrong if its index is listed; an unchosen, unlisted option
				// leaves the counters unchanged.
				if (myAnswer) {
					if (!correctAnswers.contains(j + "")) {
						answerReport.wrongAnswer();
					} else {
						answerReport.myCorrectAnswer();
					}
				} else {
					if (correctAnswers.contains(j + "")) {
						answerReport.wrongAnswer();
					}
				}
			}
		}
		return answerReport;
	}

	private void quizDialog() {
		// Without a reward label the dialog still tells whether the answers are right.
		if (!isQuiz) return;
		// A fresh report is computed here, so this dialog does not depend on the report built in
		// the send handler.
		AnswerCheckReport answerReport = checkAnswers();


		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(true);
		View content = getLayoutInflater().inflate(R.layout.content_reward_dialog, null);
		((TextView) content.findViewById(R.id.con_rew_dia_tv)).setTypeface(font);
		// When every answer is correct, the layout's own button is hidden and the dialog buttons
		// take over. OK finishes the activity. The positive button opens LoyaltyVoucherRedeemActivity
		// with the group ref as infoRef, then finishes.
		if (answerReport.isAllCorrect()) {

			// Success text is the quiz-correct string, followed by the reward announcement and
			// label when a label exists.
			String reward = getResources().getString(R.string.trans_con_quiz_correct);
			String rewardLabel = reward;
			if (infotainment.getRewardLabel() != null) {
				rewardLabel = reward + "\n" + getResources().getString(R.string.trans_con_reward_announcement2) + infotainment.getRewardLabel();
			}

			((TextView) content.findViewById(R.id.con_rew_dia_tv)).setText(Html.fromHtml(rewardLabel));

			builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					getActivity().finish();

				}
			});

			builder.setPositiveButton("Preis abholen", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent(getActivity(), LoyaltyVoucherRedeemActivity.class);
					intent.putExtra("infoRef", infotainment.getGroupRef());
					startActivity(intent);
					getActivity().finish();
				}
			});
			content.findViewById(R.id.con_rew_dia_button).setVisibility(View.GONE);
		} else {
			String reward = getResources().getString(R.string.trans_con_quiz_incorrect);
			// The incorrect string is formatted with the user's correct picks and the total
			// expected answers, so the example in checkAnswers passes 1 and 2.
			String rewardLabel = String.format(reward, answerReport.getMyCorrectAnswers(), answerReport.getCorrectAnswers());

			((TextView) content.findViewById(R.id.con_rew_dia_tv)).setText(Html.fromHtml(rewardLabel));

		}


		builder.setView(content);
		rewardDialog = builder.create();
		rewardDialog.show();
	}

	/**
	 * Dismisses the last reward or quiz dialog if it is still showing; the View argument is not
	 * read and may be null.
	 */
	public void closeDialog(@Nullable View v) {
		if (rewardDialog != null && rewardDialog.isShowing()) {
			rewardDialog.dismiss();
		}
	}

	/**
	 * The showcase is marked done only in the completion callback, so a chain that does not
	 * complete is shown again on a later call.
	 */
	private void showShowcases() {
		boolean been = Once.beenDone(0, SHOWCASE_ID);
		if (!been) {
			Toolbar toolbar = getView().findViewById(R.id.toolbar);
			new ShowcaseChain(
					// directions
					new ShowcaseChain.ShowcaseContent(
							new ToolbarActionItemTarget(toolbar, R.id.con_menu_directions),
							getString(R.string.showcase_campaign_detail_title1),
							getString(R.string.showcase_campaign_detail_text1)
					)
			).show(getActivity(), new ShowcaseChain.Callback() {
				@Override
				public void onShowcaseComplete() {
					Once.markDone(SHOWCASE_ID);
				}
			});
		}
	}

	@Override
	public void onPause() {
		// Stops both speech and audio whenever the fragment leaves the foreground, and releases
		// the media player.
		ttsController.stop();
		mediaPlayerController.stop();
		mediaPlayerController.release();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(getActivity());
		super.onDestroy();
		// Cancelling the countdown keeps its onFinish from pressing feedback buttons after the
		// fragment is destroyed.
		if (countDownTimer != null) countDownTimer.cancel();
	}


	/**
	 * When an id can be extracted, the vnd.youtube: URI is tried first so an installed YouTube app
	 * can open the video; ActivityNotFoundException falls back to the plain URL. Without an id,
	 * the URL itself is opened.
	 */
	public void watchYoutubeVideo(String url) {
		String id = getYoutubeId(url);
		try {
			Intent intent;
			if (id == null) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));

			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	private String getYoutubeId(String youtubeUrl) {
		String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";

		Pattern compiledPattern = Pattern.compile(pattern);
		Matcher matcher = compiledPattern.matcher(youtubeUrl);

		if (matcher.find()) {
			return matcher.group();
		}

		return null;
	}

	// actionbar
	public boolean onCreateOptionsMenu(Menu menu) {
		getActivity().getMenuInflater().inflate(R.menu.menu_con_detail, menu);
		// Uses the cached Utils campaign when the field is still null; directions are offered only
		// when a non-empty latlng exists.
		boolean hasLatLng = false;

		if (infotainment == null) {
			Infotainment i = utils.getInfotainment();
			if (i != null) {
				hasLatLng = i.getLatlng() != null && !i.getLatlng().equals("");
			}
		} else {
			hasLatLng = infotainment.getLatlng() != null && !infotainment.getLatlng().equals("");
		}
		// Assigning countdown before startTimer matters, because startTimer dereferences it for
		// quizzes with a timer.
		countdown = menu.findItem(R.id.con_menu_countdown);
		startTimer();

		menu.findItem(R.id.con_menu_directions).setVisible(hasLatLng);
		if (hasLatLng) {
			showShowcases();
		}
		// The result comes from the host activity's own onCreateOptionsMenu, called with the same
		// menu.
		return getActivity().onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId();

		if (i == R.id.con_menu_directions) {
			// The destination is written to the shared preferences under "directions_to" before
			// the location checks run.
			utils.getPrefs().edit().putString("directions_to", infotainment.getLatlng()).apply();
			int mode = 0;
			// A missing LOCATION_MODE setting leaves mode at 0, which is treated the same as
			// location switched off and leads to the GPS dialog.
			try {
				mode = Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}

			if (mode == 0) {
				handleGpsSwitch();
			} else {
				// Without fine location permission, a request is made with code 4 and the tap ends
				// without tracking; tracking code 5 is sent only when permission is already
				// granted.
				if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(getActivity(),
							new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 4);
					return super.onOptionsItemSelected(item);
				}
				TrmTracker.getInstance(getActivity()).track(TAG, infotainment.getTitle(), 5, TrmTracker.getContentType(infotainment), infotainment.getGroupRef());
			}
		} else if (i == android.R.id.home) {
			getActivity().finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Prompts only when the GPS provider is disabled. Yes opens the system location settings and
	 * no cancels; the dialog cannot be dismissed with back.
	 */
	private void handleGpsSwitch() {
		LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		//check if gps is enabled or not and then request user to enable it
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.gps_disabled_message_title);
			builder.setMessage(R.string.gps_disabled_message)
					.setCancelable(false)
					.setPositiveButton(getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {

							Intent adv = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(adv);
						}
					}).setNegativeButton(getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}


	/**
	 * Runs only for quizzes that define a timer. Any running countdown is cancelled first so each
	 * page has a single timer, lasting quizTimer seconds with one tick per second.
	 */
	private void startTimer() {
		if (isQuiz && infotainment.getQuizTimer() != null) {
			if (countDownTimer != null) countDownTimer.cancel();
			countdown.setVisible(true);
			countDownTimer = new CountDownTimer(1000 * infotainment.getQuizTimer(), 1000) {
				@Override
				public void onTick(long millisUntilFinished) {

					// Progress is the share of seconds left. Example: quizTimer 30 with 29500 ms
					// left gives min (29500+1000)/1000 = 30, so the bar shows 100 and the title
					// shows 00:30.
					long step = infotainment.getQuizTimer();
					long min = (millisUntilFinished + 1000) / 1000;
					countdown.setTitle(DateUtils.formatElapsedTime(min));
					quizProgressBar.setProgress((int) (100 * min / step));
				}

				@Override
				public void onFinish() {
					// On expiry the visible navigation button is pressed: next, which starts a new
					// countdown for the following page, or send on the last page. With 3 pages of
					// 30 s, an idle user is moved on after 30 s and 60 s, and the form is sent
					// after 90 s.
					countdown.setTitle("0:00");
					if (feedback_next_button.getVisibility() == View.VISIBLE) {
						feedback_next_button.callOnClick();
					} else if (feedback_send_button.getVisibility() == View.VISIBLE) {
						feedback_send_button.callOnClick();
					}
				}
			}.start();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (grantResults.length > 0) {
			int grantResult = grantResults[0];
		}
	}

	/**
	 * Resets the fragment-level buttons to a light background with black text and, when gone is
	 * true, also hides them.
	 */
	private void unpressAll(boolean gone) {
		for (Button b : buttons) {
			b.setPressed(false);
			b.setBackgroundColor(getActivity().getResources().getColor(android.R.color.background_light));
			b.setTextColor(Color.BLACK);
			if (gone) {
				b.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Clears the fragment-level checkboxes and radio buttons and, when gone is true, also hides
	 * them.
	 */
	private void uncheckAll(boolean gone) {
		for (CheckBox cb : checkBoxes) {
			cb.setChecked(false);
			if (gone) {
				cb.setVisibility(View.GONE);
			}
		}

		for (RadioButton rb : radioButtons) {
			rb.setChecked(false);
			if (gone) {
				rb.setVisibility(View.GONE);
			}
		}
	}

	private void unpressAll() {
		unpressAll(false);
	}

	/**
	 * OPEN shows the section and its label, SEND hides the label and makes send unclickable, and
	 * NO, like any unknown value, hides the whole section.
	 */
	private void setFeedbackMode(int feedbackMode) {
		currentVotingMode = feedbackMode;
		switch (currentVotingMode) {
			case FEEDBACK_MODE_OPEN:
				// open to get some feedback
				ll_feedback.setVisibility(View.VISIBLE);
				tv_feedback_label.setVisibility(View.VISIBLE);
				break;
			case FEEDBACK_MODE_SEND:
				// send feedback when selected
				ll_feedback.setVisibility(View.VISIBLE);
				tv_feedback_label.setVisibility(View.GONE);
				feedback_send_button.setClickable(false);
				break;
			case FEEDBACK_MODE_RESULT:
				// show result
				ll_feedback.setVisibility(View.VISIBLE);
				tv_feedback_label.setVisibility(View.VISIBLE);
				tv_feedback_label.setText(R.string.trans_con_feedback_label_feedbacked);
				// Fills the fragment-level buttons from the campaign's comma-separated voting
				// options, so the buttons list needs at least as many entries as there are
				// options.
				String[] options = infotainment.getVotingOptions().split(",");
				Log.i(TAG, "getVotingOptions : " + options.length);
				unpressAll();
				for (int i = 0; i < options.length; i++) {
					buttons.get(i).setText(options[i]);
					buttons.get(i).setVisibility(View.VISIBLE);
					buttons.get(i).setClickable(false);
					buttons.get(i).setEnabled(true);
				}

				feedback_send_button.setClickable(false);
				feedback_send_button.setVisibility(View.GONE);
				break;
			case FEEDBACK_MODE_NO:
			default:
				// hide community part
				ll_feedback.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Show feedback to current index of feedback element
	 *
	 * @param currentFeedbackElement index of the feedback element to show
	 */
	private void initFeedback(int currentFeedbackElement) {

		if (infotainment.getFeedbackElements() == null) return;

		FeedbackElement feedbackElement = infotainment.getFeedbackElements().get(currentFeedbackElement);

		// The grid height is set explicitly from the option count. Edit text is a fixed 4 × 54 =
		// 216 dp. Rating, or any non-zero layout type, uses one row per option at 64 dp (58 dp for
		// a layout type), so 3 rating options give 192 dp. Otherwise there are two columns, so 5
		// options give ceil(2.5) = 3 rows × 54 = 162 dp.
		if (feedbackElement.getFeedbackType() == TYPE_EDIT_TEXT){

			ViewGroup.LayoutParams params = feedback_gv.getLayoutParams();
			int height = (int) utils.dpToPix( 4*54);
			Log.i(TAG, "getView: height " + height);
			params.height = height;
			feedback_gv.setLayoutParams(params);
		}else if (feedbackElement.getFeedbackType() == TYPE_RATING || feedbackElement.getLayoutType() != 0){
			ViewGroup.LayoutParams params = feedback_gv.getLayoutParams();
			int height = (int) utils.dpToPix(feedbackElement.getVotingOptions().split("\\|").length * 64);
			if (feedbackElement.getLayoutType() != 0){
				height = (int) utils.dpToPix(feedbackElement.getVotingOptions().split("\\|").length * 58);
			}
			Log.i(TAG, "getView: height " + height);
			params.height = height;
			feedback_gv.setLayoutParams(params);
		}
		else {
			ViewGroup.LayoutParams params = feedback_gv.getLayoutParams();
			int rows = (int) Math.ceil(feedbackElement.getVotingOptions().split("\\|").length / 2f);
			int height = (int) utils.dpToPix(rows *54);
			Log.i(TAG, "getView: height " + height);
			params.height = height;
			feedback_gv.setLayoutParams(params);
		}

		// check if feedback is available and need to be displayed and processed
		savedFeedback = null;
		// Utils is asked for a stored answer to this element; a non-null result means the page has
		// been submitted before.
		savedFeedback = utils.getFeedback(infotainment, feedbackElement.getId());
		hasFeedback = savedFeedback != null;

		// activate only when there is no feedback
		if (hasFeedback) {
			feedback_send_button.setClickable(false);
			feedback_send_button.setEnabled(false);
		} else {
			feedback_send_button.setClickable(true);
			feedback_send_button.setEnabled(true);
		}

		// Pager text is one-based, for example "1/3" for the first of three pages.
		tv_feedback_pager.setText((this.currentFeedbackElement + 1) + "/" + (infotainment.getFeedbackElements().size()));
		tv_feedback_pager.setVisibility(View.VISIBLE);

		// show or not DisplayText
		if ( feedbackElement.getText() != null && !feedbackElement.getText().equals("")){
			// Paragraph tags are removed before the HTML is rendered, so Html.fromHtml adds no
			// paragraph spacing around the label.
			tv_feedback_label.setText(Html.fromHtml(feedbackElement.getText().replace("<p>", "").replace("</p>", "")));
			tv_feedback_label.setVisibility(View.VISIBLE);
		} else{
			tv_feedback_label.setText("");
			tv_feedback_label.setVisibility(View.GONE);
		}

		// A single page shows only send and hides the pager. The first page shows next, the last
		// shows back and send, and the pages in between show back and next. Back is INVISIBLE
		// rather than GONE on the first page, so it still takes up its space.
		if (currentFeedbackElement == 0 && currentFeedbackElement == infotainment.getFeedbackElements().size() - 1) {
			feedback_send_button.setVisibility(View.VISIBLE);
			feedback_back_button.setVisibility(View.INVISIBLE);
			feedback_next_button.setVisibility(View.GONE);
			tv_feedback_pager.setVisibility(View.INVISIBLE);
		} else if (currentFeedbackElement == 0) {
			feedback_send_button.setVisibility(View.GONE);
			feedback_back_button.setVisibility(View.INVISIBLE);
			feedback_next_button.setVisibility(View.VISIBLE);
		} else if (currentFeedbackElement == infotainment.getFeedbackElements().size() - 1) {
			feedback_send_button.setVisibility(View.VISIBLE);
			feedback_back_button.setVisibility(View.VISIBLE);
			feedback_next_button.setVisibility(View.GONE);
		} else {
			feedback_send_button.setVisibility(View.GONE);
			feedback_back_button.setVisibility(View.VISIBLE);
			feedback_next_button.setVisibility(View.VISIBLE);
		}

    	// Button and multi voting pages with layout type 0 use two columns; every other case uses
    	// one.
    	if (feedbackElement.getFeedbackType() == TYPE_VOTING_BUTTON || feedbackElement.getFeedbackType() == TYPE_MVOTING) {
            feedback_gv.setNumColumns(2);
            if (feedbackElement.getLayoutType() != 0){
            	feedback_gv.setNumColumns(1);
			}
        } else {
            feedback_gv.setNumColumns(1);
        }
		Log.i(TAG, "prepare feedback");
		setFeedbackMode(FEEDBACK_MODE_OPEN);

		String currentFeedbackResult = null;

		// An answer already stored in Utils takes precedence over in-session results, so a
		// submitted page shows the submitted values.
		if (hasFeedback) {
			currentFeedbackResult = savedFeedback.getMultiFeedback();
		} else {
			currentFeedbackResult = feedbackResults.get(this.currentFeedbackElement);
		}


		// show current feedback if it exists
		FeedbackAdapter gridViewAdapter = new FeedbackAdapter(getActivity().getApplicationContext(), feedbackElement, currentFeedbackResult);
		feedback_gv.setAdapter(gridViewAdapter);
		Log.i(TAG, "voting options: " + infotainment.getVotingOptions());
	}

	@Subscribe
	public void onMessageEvent(MessageEvent event) {
		Log.i(TAG, "EventBus message: " + event.getMessage());
	}

	/**
	 * Renders one cell per option of a feedback element, with options split on '|'. The answer is
	 * kept as feedbackValues, one string per option: "true" or "false" for choices, or a float
	 * such as "4.0" for ratings. getFeedbackResult joins the values with commas for the event.
	 */
	private class FeedbackAdapter extends BaseAdapter {

		private Context context;
		private final List<String> votingOptions;
		List<Button> voteButtons = new ArrayList<>();
		List<CheckBox> voteCheckBoxes = new ArrayList<>();
		List<RadioButton> voteRadioButtons = new ArrayList<>();
		/**
		 * Fixed at construction; each click listener copies it into xt to choose single-choice or
		 * multi-choice handling.
		 */
		final int feedbackType;
		String[] feedbackValues;
		/**
		 * Per-option selection flags for each widget style; the multi-choice handlers rebuild
		 * feedbackValues from them so that both stay in step.
		 */
		Boolean[] buttonChecked, checkBoxChecked, radioChecked;




		FeedbackElement feedbackElement;

		public FeedbackAdapter(Context context, FeedbackElement feedbackElement, String currentFeedbackResult) {
			this.context = context;
			this.feedbackElement = feedbackElement;
			// For example, "Yes|No|Maybe" gives three options and therefore three cells.
			this.votingOptions = Arrays.asList(feedbackElement.getVotingOptions().split("\\|"));

			if (currentFeedbackResult == null) {
				feedbackValues = new String[votingOptions.size()];
				// A fresh rating page starts every option at "1.0"; a fresh choice page starts
				// every option at "false", with all flags cleared.
				if (feedbackElement.getFeedbackType() == TYPE_RATING) {
					Arrays.fill(feedbackValues, "1.0");
				} else {
					Arrays.fill(feedbackValues, "false");
					buttonChecked = new Boolean[votingOptions.size()];
					checkBoxChecked = new Boolean[votingOptions.size()];
					radioChecked = new Boolean[votingOptions.size()];
					Arrays.fill(buttonChecked, false);
					Arrays.fill(checkBoxChecked, false);
					Arrays.fill(radioChecked, false);
				}
			} else {
				// Restoring splits the stored comma string back into values and derives every flag
				// from it.
				setFeedbackResult(currentFeedbackResult);
			}

			this.feedbackType = feedbackElement.getFeedbackType();
		}

		public FeedbackElement getFeedbackElement() {
			return feedbackElement;
		}

		public String getFeedbackResult() {
			return TextUtils.join(",", feedbackValues);
		}

		private void setFeedbackResult(String feedbackResult) {
			feedbackValues = feedbackResult.split(",");
			buttonChecked = new Boolean[votingOptions.size()];
			checkBoxChecked = new Boolean[votingOptions.size()];
			radioChecked = new Boolean[votingOptions.size()];
			for (int i = 0; i < votingOptions.size(); i++) {
				try {
					// A stored result with fewer values than options throws at the first missing
					// index, which stops the loop and leaves the remaining flags unset.
					boolean on = Boolean.parseBoolean(feedbackValues[i]);
					buttonChecked[i] = on;
					checkBoxChecked[i] = on;
					radioChecked[i] = on;
				} catch (Exception e) {
					break;
				}
			}
		}

		private void setButtonPressed(Button button, boolean pressed) {
			setButtonPressed(button, pressed, false);
		}

		/**
		 * The index comes from the position tag. Pressed uses the primary color when fixed (a
		 * submitted page) and the dark primary color otherwise, with white text. Released uses
		 * light gray, with dark gray text when fixed. Both branches update the value and the flag
		 * at that index.
		 */
		private void setButtonPressed(Button button, boolean pressed, boolean fixed) {
			int index = ((int) button.getTag(R.id.campaign_details_feedback_label));
			if (pressed) {
				if (fixed) {
					button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
				} else {
					button.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
				}
				button.setTextColor(Color.WHITE);
				feedbackValues[index] = "true";
				buttonChecked[index] = true;
			} else {
				button.setBackgroundColor(Color.LTGRAY);
				if (fixed) {
					button.setTextColor(Color.DKGRAY);
				} else {
					button.setTextColor(Color.BLACK);
				}
				feedbackValues[index] = "false";
				buttonChecked[index] = false;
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
			// Items have no stable ids; every position returns 0.
			return 0;
		}

		/**
		 * A cell is built only when convertView is null; a recycled view is returned unchanged, so
		 * a cell's widgets and listeners are set up only when it is created.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Log.i(TAG, "getView: feedbackElement.size " + votingOptions.size());
			Log.i(TAG, "getView: position= " + position);
			View grid;
			if (convertView == null) {

				grid = new View(context);

				switch (feedbackType) {
					case TYPE_VOTING_BUTTON:
					case TYPE_MVOTING:
						// Layout type 0 draws plain buttons. The label id and pager id are reused
						// as tag keys: one holds the option position, the other the element.
						if (feedbackElement.getLayoutType() == 0){
						// adaptive button
						Button btn = new Button(context);
						grid = btn;
						btn.setText(votingOptions.get(position));
						btn.setTypeface(font);
						btn.setMaxLines(2);
						btn.setTag(R.id.campaign_details_feedback_label, position);
						btn.setTag(R.id.campaign_details_feedback_pager, feedbackElement);
						btn.setEnabled(!hasFeedback);
						btn.setOnClickListener(new MyClickListener() {
							int xt = feedbackType;

							@Override
							public void onClick(View v) {
								super.onClick(v);

								Log.i(TAG, "onClick: xt = " + xt);
								// Single choice: every button in this adapter is reset, the tapped
								// one is highlighted, and only its index is set to "true". The
								// buttonChecked flags are not touched on this path.
								if (xt == TYPE_VOTING_BUTTON) {
									unpressAll(false);
									Button b = (Button) v;
									b.setPressed(true);
									b.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
									b.setTextColor(Color.WHITE);
									int index = ((int) b.getTag(R.id.campaign_details_feedback_label));
									Arrays.fill(feedbackValues, "false");
									feedbackValues[index] = "true";
								} else {
									// Multi choice toggles the tapped button through
									// setButtonPressed and then rebuilds the values from
									// buttonChecked. With three options, tapping 0 and then 2
									// gives "true,false,true".
									Button b = (Button) v;
									int index = ((int) b.getTag(R.id.campaign_details_feedback_label));
									if (buttonChecked[index]) {
										setButtonPressed(b, false);
										feedbackValues = TextUtils.join(",", buttonChecked).split(",");
									} else {
										setButtonPressed(b, true);
										feedbackValues = TextUtils.join(",", buttonChecked).split(",");
									}
								}
								Log.i(TAG, "onClick: finished");
							}
						});
						voteButtons.add(btn);

						// Initial appearance comes from the starting value; single-choice buttons
						// also pass hasFeedback as fixed to get the submitted styling.
						if (feedbackType == TYPE_VOTING_BUTTON) {
							setButtonPressed(btn, Boolean.parseBoolean(feedbackValues[position]), hasFeedback);
						} else {
							setButtonPressed(btn, Boolean.parseBoolean(feedbackValues[position]));
						}
					}else{

						// checkbox and radio button
						CampaignDetailFragment.this.feedback_gv.setNumColumns(1);
						grid = inflater.inflate(R.layout.content_voting_grid_element, null);
						CheckBox cb = grid.findViewById(R.id.campaign_voting_grid_cb);
						RadioButton rb = grid.findViewById(R.id.campaign_voting_grid_rb);
						cb.setText(votingOptions.get(position));
						rb.setText(votingOptions.get(position));

						cb.setTypeface(font);
						rb.setTypeface(font);

						if (feedbackElement.getLayoutType() == 1){
							cb.setVisibility(View.GONE);
							rb.setVisibility(View.VISIBLE);
						}else if (feedbackElement.getLayoutType() == 2){
							cb.setVisibility(View.VISIBLE);
							rb.setVisibility(View.GONE);
						}

						cb.setTag(R.id.campaign_details_feedback_label, position);
						cb.setTag(R.id.campaign_details_feedback_pager, feedbackElement);
						cb.setEnabled(!hasFeedback);
						cb.setChecked(Boolean.parseBoolean(feedbackValues[position]));
						rb.setTag(R.id.campaign_details_feedback_label, position);
						rb.setTag(R.id.campaign_details_feedback_pager, feedbackElement);
						rb.setEnabled(!hasFeedback);
						rb.setChecked(Boolean.parseBoolean(feedbackValues[position]));
						cb.setOnClickListener(new MyClickListener() {
							int xt = feedbackType;

							@Override
							public void onClick(View v) {
								super.onClick(v);

								Log.i(TAG, "onClick: xt = " + xt);
								// Single choice clears every checkbox and radio in this adapter,
								// checks the tapped one, and sets only its value to "true".
								if (xt == TYPE_VOTING_BUTTON) {
									uncheckAll(false);
									CheckBox cb = (CheckBox) v;
									cb.setChecked(true);
									int index = ((int) cb.getTag(R.id.campaign_details_feedback_label));

									Arrays.fill(buttonChecked, false);
									Arrays.fill(checkBoxChecked, false);
									Arrays.fill(feedbackValues, "false");

									feedbackValues[index] = "true";
								} else {
									// Multi choice toggles this position's checkbox flag and
									// rebuilds all values from checkBoxChecked.
									CheckBox cb = (CheckBox) v;
									int index = ((int) cb.getTag(R.id.campaign_details_feedback_label));
									if (!checkBoxChecked[index]) {
										feedbackValues[position] = "true";
										checkBoxChecked[position] = true;
									} else {
										feedbackValues[position] = "false";
										checkBoxChecked[position] = false;
									}

									feedbackValues = TextUtils.join(",", checkBoxChecked).split(",");
									Log.i(TAG,"onClick: feedbackValues= "+TextUtils.join(",",feedbackValues));
								}
								Log.i(TAG, "onClick: finished");
							}
						});
						rb.setOnClickListener(new MyClickListener() {
							int xt = feedbackType;

							@Override
							public void onClick(View v) {
								super.onClick(v);

								Log.i(TAG, "onClick: xt = " + xt);
								if (xt == TYPE_VOTING_BUTTON) {
									uncheckAll(false);
									RadioButton rb = (RadioButton) v;
									rb.setChecked(true);
									int index = ((int) rb.getTag(R.id.campaign_details_feedback_label));
									Arrays.fill(buttonChecked, false);
									Arrays.fill(radioChecked, false);
									Arrays.fill(feedbackValues, "false");
									feedbackValues[index] = "true";
								} else {
									RadioButton rb = (RadioButton) v;
									int index = ((int) rb.getTag(R.id.campaign_details_feedback_label));
									// In multi mode an already-selected radio stays selected and
									// an unselected one becomes selected; the values are then
									// rebuilt from radioChecked.
									if (radioChecked[index]) {
									} else {

										feedbackValues[position] = "true";
										radioChecked[position] = true;
									}
									feedbackValues = TextUtils.join(",", radioChecked).split(",");
								}

								Log.i(TAG, "onClick: finished");
							}
						});

						voteCheckBoxes.add(cb);
						voteRadioButtons.add(rb);
					}
						break;

					case TYPE_RATING:
						// rating
						grid = inflater.inflate(R.layout.content_rating_grid_element, null);
						TextView textView = grid.findViewById(R.id.campaign_rating_grid_text);
						// An empty option label shows the default rating prompt and hides the
						// fragment's feedback label; a non-empty one shows that label. The adapter
						// therefore changes a fragment view as a side effect.
						if (votingOptions.get(position).equals("")) {
							tv_feedback_label.setVisibility(View.GONE);
							textView.setText(R.string.trans_con_feedback_label_rate);
						} else {
							tv_feedback_label.setVisibility(View.VISIBLE);
							textView.setText(votingOptions.get(position));
						}
						textView.setTypeface(font);
						RatingBar ratingBar = grid.findViewById(R.id.campaign_rating_grid_ratingBar);
						// The star count comes from the element's rating units, in whole steps,
						// and the initial stars are parsed from the stored value.
						ratingBar.setNumStars(feedbackElement.getRatingUnits());
						ratingBar.setStepSize(1f);
						ratingBar.setRating(Float.parseFloat(feedbackValues[position]));
						ratingBar.setTag(R.id.campaign_details_feedback_label, position);
						ratingBar.setTag(R.id.campaign_details_feedback_pager, feedbackElement);
						if (hasFeedback) {
							ratingBar.setEnabled(false);
						} else {
							ratingBar.setEnabled(true);
						}
						ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
							@Override
							public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
								// A rating below 1 is reset to 1 instead of being stored; that
								// reset fires this listener again with 1, which is then saved as
								// "1.0".
								if (rating < 1) {
									ratingBar.setRating(1f);
									return;
								}
								int index = ((int) ratingBar.getTag(R.id.campaign_details_feedback_label));
								feedbackValues[index] = "" + rating;
							}
						});


						break;
					case TYPE_EDIT_TEXT:
						// Edit-text cells only get their option text; no listener is attached, so
						// their values stay at the defaults set in the constructor.
						grid = inflater.inflate(R.layout.content_edittext_grid_element, null);

					    CheckBox cb =  grid.findViewById(R.id.campaign_voting_grid_cb);
						RadioButton rb =  grid.findViewById(R.id.campaign_voting_grid_rb);
						cb.setText(votingOptions.get(position));
						rb.setText(votingOptions.get(position));

						break;
				}
			} else {
				grid = (View) convertView;
			}

			return grid;
		}

		/**
		 * Adapter-level reset over this page's own buttons only, using light gray rather than the
		 * fragment version's light background.
		 */
		private void unpressAll(boolean gone) {
			for (Button b : voteButtons) {
				b.setPressed(false);
				b.setBackgroundColor(Color.LTGRAY);
				b.setTextColor(Color.BLACK);
				if (gone) {
					b.setVisibility(View.GONE);
				}

			}
		}

		/**
		 * Clears this page's checkboxes and radio buttons only, and also hides them when gone is
		 * true.
		 */
		private void uncheckAll(boolean gone) {
			for (CheckBox cb : voteCheckBoxes) {
				cb.setChecked(false);
				if (gone) {
					cb.setVisibility(View.GONE);
				}
			}

			for (RadioButton rb : voteRadioButtons) {
				rb.setChecked(false);
				if (gone) {
					rb.setVisibility(View.GONE);
				}
			}
		}
	}

	private void checkFormCompleteness(View v) {
	}


	/**
	 * Base listener that logs each click; every adapter listener calls super.onClick before its
	 * own handling.
	 */
	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Log.i(TAG, "button onClick");
		}
	}

	/**
	 * Tallies one quiz check. Starting from true, any single wrong answer makes allCorrect false,
	 * so a check with no stored events counts as all correct.
	 */
	private class AnswerCheckReport {

		private int answers = 0;
		private int correctAnswers = 0;
		private int myCorrectAnswers = 0;

		private boolean allCorrect = true;

		/**
		 * A correct pick counts both as an evaluated answer and as a correct one.
		 */
		void myCorrectAnswer() {
			answers++;
			myCorrectAnswers++;
		}

		/**
		 * Adds one element's number of expected answers to the total.
		 */
		void correctAnswer(int c) {
			correctAnswers += c;
		}

		/**
		 * A wrong answer counts as evaluated and makes the whole check fail.
		 */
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

}
