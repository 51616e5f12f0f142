package app.core;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.android.R;
import de.talnolor.utils.AppUtils;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Shows dialogs for a queue of messages to an activity.
 * Call {@link #start()} to start processing the message queue.
 */
public class DialogMessageQueue extends ActivityTask {

    /**
     * Each dialog consumes one message. ArrayDeque rejects null elements.
     */
    public final Queue<Message> messages = new ArrayDeque<>();

    public DialogMessageQueue(JobType type) {
        super(type, null);
    }

    /**
     * Shows at most one message per call. The message is removed from the queue before its dialog
     * appears.
     */
    public static void showNext(final DialogMessageQueue kontext) {
        final AppCompatActivity activity = kontext.getActivity();
        // If the activity is gone, the remaining messages stay queued and the finish runnable
        // still runs.
        if (activity == null || kontext.messages.isEmpty()) {
            // Nothing (more) to show: continue on a background thread
            new Thread(new CallbackRunnable(kontext)).start();
        } else {
            Message message = kontext.messages.poll();
            new AlertDialog.Builder(activity)
                    .setTitle(Message.getTitle(message))
                    .setMessage(Message.getMessage(message))
                    .setPositiveButton(R.string.haf_ok, null)
                    .setOnDismissListener(dialog -> showNext(kontext))
                    .show();
        }
    }

    /**
     * Starts processing the message queue. The dialogs are shown in the main thread.
     */
    public void start() {
        enqueue(new ActivityTask[0]);
    }

    @Override
    public final void run() {
        // Dialogs must be built on the UI thread, and run() may be called from another thread.
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNext(DialogMessageQueue.this);
            }
        });
    }

    /**
     * Final class that holds a title and a message.
     */
    public static final class Message {

        public final String title;
        public final CharSequence message;

        /**
         * The message comes first and the title second, the reverse of the field order.
         */
        public Message(String message, String title) {
            this.title = title;
            this.message = message;
        }

        public static String getTitle(Message message) {
            return message.title;
        }

        public static CharSequence getMessage(Message message) {
            return message.message;
        }
    }
}
