/*
 * Runs a small state machine for an in-app rating prompt. readAttributes reads the config flag and
 * XML attribute, picks the starting state, inflates the layout and wires the positive, negative
 * and close buttons. Each click listener moves `state` between start, ask-store, ask-feedback and
 * finished, then calls updateTexts to relabel the views and notifies the optional stateListener.
 * In the conform mode the prompt starts in a single-step state that shows an icon and the close
 * button and hides the negative button. Every path that reaches the finished state through a
 * button calls reviewManager.logFeedbackPrompt, and the view's context is wrapped in
 * SmartReviewContext so the chosen theme applies to the inflated layout.
 */
package de.talnolor.reviews.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.ViewUtils;

import app.core.AppConfig;
import app.core.FeedbackMailer;
import app.core.PlatformKitHolder;
import app.core.ReviewPromptManager;

/**
 * View containing the gui elements of the smart-rating prompt.
 *
 * @see ReviewPromptManager
 */
public class SmartReviewView extends RelativeLayout {

    /**
     * Initial question of the prompt.
     */
    private static final int STATE_START = 1;
    /**
     * Reached by the positive answer in the start state, asks if the user wants to rate the app in the store.
     */
    private static final int STATE_ASKSTORE = 2;
    /**
     * Reached by the negative answer in the start state, asks the user if feedback should be given.
     */
    private static final int STATE_ASKFEEDBACK = 4;
    /**
     * The prompt is finished, no texts are changed anymore.
     */
    private static final int STATE_FINISHED = 8;
    /**
     * Displays a rating prompt without inquiry steps.
     */
    private static final int STATE_GOOGLE_CONFORM = 16;

    /**
     * Filled by readAttributes from the inflated layout; any of them can be null if the layout
     * lacks the id, which is why every use is null-checked.
     */
    public TextView messageView;
    public Button positiveButton;
    public Button negativeButton;
    public ImageButton closeButton;

    /**
     * Holds one of the STATE_ constants; updateTexts and the positive and negative listeners throw
     * IllegalArgumentException for any other value, so external writes to this public field must
     * use those values.
     */
    public int state = STATE_START;

    /**
     * The close button is shown when either this or googleConformMode is true, so setting it false
     * has no visible effect in conform mode.
     */
    public boolean showCancelButton;
    public boolean googleConformMode;

    /**
     * Optional and may be null; when set it is called after each real transition, once the state
     * and texts are already updated.
     */
    public StateChangedListener stateListener;
    /**
     * Stays null when the view runs in the layout editor, because readAttributes skips the lookup
     * when isInEditMode() is true.
     */
    public ReviewPromptManager reviewManager;

    public SmartReviewView(Context context) {
        this(context, null);
    }

    /**
     * The order matters: the config flag is read before the styled attribute so it can be OR'd
     * into showCancelButton, the state is set before inflation, and updateTexts runs last because
     * it needs both the found views and the final state.
     */
    public final void readAttributes(AttributeSet attrs) {
        final TypedArray attributes = getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.SmartReviewView, 0, 0);
        // Read from AppConfig with true passed as the second argument; it also decides the
        // starting state further down.
        googleConformMode = AppConfig.getInstance().getBoolean("SMARTREVIEW_GOOGLE_CONFORM", true);
        try {
            showCancelButton = attributes.getBoolean(R.styleable.SmartReviewView_showCancelButton, false)
                    || googleConformMode;
        } finally {
            // Recycled in finally so the TypedArray is released even if reading the attribute
            // throws.
            attributes.recycle();
        }
        if (!isInEditMode()) {
            reviewManager = ReviewPromptManager.getInstance(getContext());
        }
        // Example: with the flag true the state becomes 16, so updateTexts picks the googleconform
        // strings instead of the start question.
        if(googleConformMode)
            state = STATE_GOOGLE_CONFORM;
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_smart_review, this, true);

        messageView = findViewById(R.id.text_smartreview_message);
        positiveButton = findViewById(R.id.button_smartreview_positive);
        negativeButton = findViewById(R.id.button_smartreview_negative);
        closeButton = findViewById(R.id.button_smartreview_close);

        if (positiveButton != null)
            positiveButton.setOnClickListener(new PositiveClickListener());
        if (negativeButton != null)
            negativeButton.setOnClickListener(new DislikeClickListener());
        if (closeButton != null)
            closeButton.setOnClickListener(new CancelClickListener());

        // Visibility rules: the close button is shown if either flag is set, the negative button
        // only outside conform mode, and the icon only in conform mode.
        ViewUtils.setVisible(closeButton, googleConformMode || showCancelButton);
        ViewUtils.setVisible(negativeButton, !googleConformMode);
        ViewUtils.setVisible(findViewById(R.id.image_smartreview_icon), googleConformMode);

        updateTexts();
    }

    /**
     * Determines if the close button should be visible in the review pop-up.
     *
     * @param showCancelButton whether to show the close button
     */
    public void setShowCancelButton(boolean showCancelButton) {
        // Reapplies all three visibility rules from readAttributes, so the close button, negative
        // button and icon stay consistent with the flags.
        this.showCancelButton = showCancelButton;
        ViewUtils.setVisible(closeButton, googleConformMode || showCancelButton);
        ViewUtils.setVisible(negativeButton, !googleConformMode);
        ViewUtils.setVisible(findViewById(R.id.image_smartreview_icon), googleConformMode);
    }

    /**
     * Sets a listener that is notified if the flow of the smart rating transitions to a new state.
     *
     * @param listener the new state listener.
     */
    public void setStateChangedListener(StateChangedListener listener) {
        this.stateListener = listener;
    }

    public SmartReviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartReviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped before super() so the theme is active for obtainStyledAttributes
        // and for the layout inflated in readAttributes.
        super(new SmartReviewContext(context), attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public SmartReviewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(new SmartReviewContext(context), attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    /**
     * Maps the current state to string resources. The conform state sets only the message and the
     * positive button because the negative button is hidden there, STATE_FINISHED leaves whatever
     * is shown, and any other value throws.
     */
    public final void updateTexts() {
        switch (state) {
            case STATE_GOOGLE_CONFORM:
                if (messageView != null) {
                    messageView.setText(R.string.haf_smartreview_googleconform_text);
                }
                if (positiveButton != null) {
                    positiveButton.setText(R.string.haf_smartreview_googleconform_positive_button);
                }
                break;
            case STATE_START:
                if (messageView != null) {
                    messageView.setText(R.string.haf_smartreview_prompt_start_question);
                }
                if (positiveButton != null) {
                    positiveButton.setText(R.string.haf_smartreview_prompt_start_positive_answer);
                }
                if (negativeButton != null) {
                    negativeButton.setText(R.string.haf_smartreview_prompt_start_negative_answer);
                }
                break;
            case STATE_ASKSTORE:
                if (messageView != null) {
                    messageView.setText(R.string.haf_smartreview_prompt_store_question);
                }
                if (positiveButton != null) {
                    positiveButton.setText(R.string.haf_smartreview_prompt_store_positive_answer);
                }
                if (negativeButton != null) {
                    negativeButton.setText(R.string.haf_smartreview_prompt_store_negative_answer);
                }
                break;
            case STATE_ASKFEEDBACK:
                if (messageView != null) {
                    messageView.setText(R.string.haf_smartreview_prompt_feedback_question);
                }
                if (positiveButton != null) {
                    positiveButton.setText(R.string.haf_smartreview_prompt_feedback_positive_answer);
                }
                if (negativeButton != null) {
                    negativeButton.setText(R.string.haf_smartreview_prompt_feedback_negative_answer);
                }
                break;
            case STATE_FINISHED:
                // texts stay as they are once the prompt is finished
                break;
            default:
                throw new IllegalArgumentException("Illegal value for state: " + state);
        }
    }

    /**
     * Listener for the positive button of the smart rating pop-up.
     */
    public final class PositiveClickListener implements OnClickListener {
        /**
         * Transitions: start goes to ask-store; ask-store or conform opens the store review and
         * finishes; ask-feedback sends feedback and finishes; finished returns at once without
         * logging.
         */
        @Override
        public void onClick(View v) {
            switch (state) {
                case STATE_START:
                    Webbug.trackEvent("smartratings-like-pressed");
                    if (STATE_ASKSTORE != state) {
                        state = STATE_ASKSTORE;
                        updateTexts();
                        if (stateListener != null) {
                            stateListener.onStateChanged(state);
                        }
                    }
                    break;
                case STATE_ASKSTORE:
                case STATE_GOOGLE_CONFORM:
                    Webbug.trackEvent("smartratings-willrate-pressed");
                    Context context = getContext();
                    // we want an Activity context here, not a ApplicationContext
                    Activity activity = null;
                    // getContext() returns the SmartReviewContext wrapper, not the Activity, so
                    // base contexts are unwrapped until an Activity is found; if none is found,
                    // the store review is skipped but the prompt still finishes.
                    while (context instanceof ContextWrapper) {
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                            break;
                        }
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                    if (activity != null) {
                        PlatformKitHolder.platformKit.openStoreReview(activity);
                    }
                    // The guard means the listener fires only on a real change; the state is
                    // assigned before updateTexts and the callback so both see the final value.
                    if (STATE_FINISHED != state) {
                        state = STATE_FINISHED;
                        updateTexts();
                        if (stateListener != null) {
                            stateListener.onStateChanged(state);
                        }
                    }
                    // Logged after the transition, so the prompt is recorded whether or not an
                    // Activity was found.
                    reviewManager.logFeedbackPrompt();
                    break;
                case STATE_ASKFEEDBACK:
                    Webbug.trackEvent("smartratings-willgivefeedback-pressed");
                    Context context2 = getContext();
                    // The mailer gets the view's themed context, both at construction and when
                    // sending.
                    FeedbackMailer feedbackMailer = new FeedbackMailer(context2);
                    feedbackMailer.sendFeedback(context2);
                    if (STATE_FINISHED != state) {
                        state = STATE_FINISHED;
                        updateTexts();
                        if (stateListener != null) {
                            stateListener.onStateChanged(state);
                        }
                    }
                    reviewManager.logFeedbackPrompt();
                    break;
                case STATE_FINISHED:
                    // rating dialog already finished, nothing to do
                    return;
                default:
                    throw new IllegalArgumentException("Illegal value for state: " + state);
            }
        }
    }

    /**
     * Listener for the negative button of the smart rating pop-up.
     */
    public final class DislikeClickListener implements OnClickListener {
        /**
         * Transitions: start goes to ask-feedback; declining in ask-store or ask-feedback finishes
         * and logs; finished does nothing.
         */
        @Override
        public void onClick(View v) {
            switch (state) {
                case STATE_START:
                    Webbug.trackEvent("smartratings-dislike-pressed");
                    if (STATE_ASKFEEDBACK != state) {
                        state = STATE_ASKFEEDBACK;
                        updateTexts();
                        if (stateListener != null) {
                            stateListener.onStateChanged(state);
                        }
                    }
                    break;
                case STATE_ASKSTORE:
                case STATE_ASKFEEDBACK:
                    if (STATE_FINISHED != state) {
                        state = STATE_FINISHED;
                        updateTexts();
                        if (stateListener != null) {
                            stateListener.onStateChanged(state);
                        }
                    }
                    reviewManager.logFeedbackPrompt();
                    break;
                case STATE_FINISHED:
                    // rating dialog already finished, nothing to do
                    break;
                default:
                    throw new IllegalArgumentException("Illegal value for state: " + SmartReviewView.this.state);
            }
        }
    }

    /**
     * Listener for the close button of the smart rating pop-up.
     */
    public final class CancelClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Finishes from any state, but unlike the other listeners it calls logFeedbackPrompt
            // on every click, including when the prompt was already finished.
            if (STATE_FINISHED != state) {
                state = STATE_FINISHED;
                updateTexts();
                if (stateListener != null) {
                    stateListener.onStateChanged(state);
                }
            }
            reviewManager.logFeedbackPrompt();
        }
    }

    /**
     * Listener that notifies when the state of the smart rating pop-up changes.
     */
    public interface StateChangedListener {
        /**
         * Called when the smart rating process transitions to a new state.
         *
         * @param newState new state
         */
        void onStateChanged(int newState);
    }

    /**
     * The theme is fixed when the wrapper is built: the dark style is used when the
     * SMARTREVIEW_STYLE_DARK config value (read with true as the second argument) is true,
     * otherwise the light style.
     */
    public static final class SmartReviewContext extends ContextThemeWrapper {

        public SmartReviewContext(Context baseContext) {
            super(baseContext, AppConfig.getInstance().getBoolean("SMARTREVIEW_STYLE_DARK", true) ? R.style.HaConTheme_DarkSmartReviewStyle : R.style.HaConTheme_LightSmartReviewStyle);
        }
    }
}
