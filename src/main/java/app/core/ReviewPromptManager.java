/*
 * Keeps a single process-wide manager around a writable SQLite database opened in the constructor.
 * It logs trigger events and shown feedback prompts, each with the app version and the current
 * time, and shows the review dialog.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.reviews.view.SmartReviewView;
import de.talnolor.utils.AppUtils;

public final class ReviewPromptManager {

    public static ReviewPromptManager instance;
    public SQLiteDatabase database;
    public final DatabaseCheck eventRules;
    public final SchemaDelegate promptStore;
    public final Context context;

    public ReviewPromptManager(Context appContext) {
        context = appContext;
        eventRules = ReviewFactory.createReviewProvider();
        promptStore = ReviewFactory.createReviewSettings();
        database = new SmartReviewDbHelper(context, promptStore).getWritableDatabase();
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. The application context is
     * stored so that the singleton holds no activity.
     */
    public static synchronized ReviewPromptManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReviewPromptManager(context.getApplicationContext());
        }
        return instance;
    }

    public void logTriggerEvent(int eventType) {
        ContentValues values = new ContentValues();
        values.put("eventtype", eventType);
        values.put("timestamp", System.currentTimeMillis());
        values.put("appversion", AppUtils.getVersionCode());
        // The event is written only when the database is writable and the schema check passes;
        // otherwise it is dropped without notice.
        if (!database.isReadOnly() && promptStore.validateSchema(database)) {
            database.insert("triggerevents", null, values);
        }
    }

    public void logFeedbackPrompt() {
        if (!database.isReadOnly()) {
            // promptStore.onCreate runs on the database before every insert into
            // FeedbackPromptLog.
            promptStore.onCreate(database);
            ContentValues values = new ContentValues();
            values.put("appversion", AppUtils.getVersionCode());
            values.put("timestamp", System.currentTimeMillis());
            database.insert("FeedbackPromptLog", null, values);
        }
    }


    public static void showReviewDialog(TalnolorBaseActivity parent, DismissCallback dismissCallback) {
        SmartReviewView dialogRootView = (SmartReviewView) LayoutInflater.from(parent)
                .inflate(R.layout.haf_view_smart_review_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(parent)
                .setView(dialogRootView)
                .setOnDismissListener(new DismissCallbackAdapter(dismissCallback))
                .create();
        // The state listener needs the created dialog, so the dialog is built before the view is
        // wired to it. The dismiss callback is reached through the adapter set on the builder.
        dialogRootView.setStateChangedListener(new DialogDismissListener(dialog));
        dialog.show();
    }

    public interface DismissCallback {
        void onDismiss();
    }
}
