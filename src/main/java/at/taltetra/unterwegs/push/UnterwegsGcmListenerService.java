package at.taltetra.unterwegs.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import at.taltetra.unterwegs.DbConnection;
import at.taltetra.unterwegs.PrefsManager;
import at.taltetra.unterwegs.R;
import at.taltetra.unterwegs.UnterwegsActivity;
import at.taltetra.unterwegs.helpers.NotificationHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.talnolor.notification.messaging.PushMessageHandler;
import de.talnolor.notification.registration.PushRegistrationHandler;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Receives FCM messages. Data with a "userKey" is the app's own traffic alert; all other data goes
 * to the TALNOLOR push handler.
 */
public class UnterwegsGcmListenerService extends FirebaseMessagingService {

	private static final String TAG = "UnterwegsGcmListener";
	private static final int SUMMARY_ID = 2;
	private static final int NOTIFICATION_ID = 1;

	//texts of the received notifications
	private static ArrayList<String> msgText = new ArrayList<String>();

	public static int displayNumMessages = 3;

	private String dbFilePath = null;
	private int numMessages = 0;
	private final int color = 0x47535E;
    private boolean notificationDeleted = false;

    private BroadcastReceiver receiver = null;

	private PushMessageHandler talnolorPushMessageHandler;
	private PushRegistrationHandler talnolorPushRegistrationHandler = PushRegistrationHandler.getInstance();

	@Override
	public void onCreate()
	{
		// Channels must exist before any notify call on API 26 and later, so they are created on
		// each service start.
		new NotificationHelper((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
		MyTalnolorPushMessageProcessingListener listener = new MyTalnolorPushMessageProcessingListener();
		talnolorPushMessageHandler = new PushMessageHandler(this, listener);
	}

	@Override
	public void onMessageReceived(final RemoteMessage message) {
		Log.d(TAG, "action: " + numMessages);

		DbConnection dbConnection = new DbConnection(this);
		dbFilePath = dbConnection.getDatabaseFilePath();

		// The presence of userKey is the only routing signal; its value is not used.
		String userKey = message.getData().get("userKey");
		if (userKey != null)
		{
			generateNotification(this, message.getData()); //from the app's own traffic notifications
		}
		else
			talnolorPushMessageHandler.onMessage(message.getData()); // from TALNOLOR Push notifications
	}

	@Override
	public void onNewToken(final String token)
	{
		// New tokens are registered only with the TALNOLOR registration handler.
		if (token != null)
		{
            talnolorPushRegistrationHandler.setRegistrationId(getApplicationContext(), token);
		}
	}

    /********************************************************
    * Create JSON string to remove the notification
     *
     * Given: String parseID of the user's notification parseId
     * Gets: N/A
     * Returns: String of the JSON delete command
    ********************************************************/
	private String getRemoveNotificationSubscriptionJSON(String parseId) throws Exception {
		JSONObject jsn = null;
		try{
			jsn = new JSONObject();
			jsn.accumulate("parseId", parseId);
			jsn.accumulate("cmd", "deleteID");
		}catch(Exception e){
			Log.d(TAG, "getRemoveNotificationSubscriptionJSON" + e.getLocalizedMessage());
		}	
		// Returns "{}" when the JSON object could not be built.
		return (jsn == null) ? "{}" : jsn.toString();
	}

    /********************************************************
     * Remove the notification subscription created before
     *
     * Given: String parseID the user's notification parseId
     * Gets: N/A
     * Returns: N/A
     ********************************************************/
	private void removeNotificationSubscription(String parseId){
		try{
			//Send the converted JSON to the server
			ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new BasicNameValuePair("request", getRemoveNotificationSubscriptionJSON(parseId)));
            
			// PostRequest posts the list passed to its constructor; the argument given to execute
			// is not used.
			new PostRequest(getString(R.string.unterwegs_push_url), postParams).execute(postParams);	
		}catch(Exception e){
			Log.d(TAG, "removeNotificationSubscription" + e.getLocalizedMessage());
		}
	}

	/********************************************************
	 * 
	 * This method builds the title and text of a traffic
	 * notification from the push data and shows it
	 * 
	 * Given: Context context - the context of the application
	 * 		  Map data - the data from the push notification
	 * Gets: N/A
	 * Returns: N/A
	 ********************************************************/
	private void generateNotification(Context context, Map data) {
		String messageText;
		String messageDetailText;
		String title;

		Intent intent = new Intent(context, UnterwegsActivity.class);
        intent.setAction("at.taltetra.unterwegs.intent.action.PUSH_OPEN");
        intent.putExtra("shortcutFavNameData", "99verkehrsmeldungen");
		intent.putExtra("shortcutSubapp", "WEBCAM");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
		Locale.getDefault().getDisplayLanguage();

        
		// The request code is always NOTIFICATION_ID, so every traffic notification shares one
		// content PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, 0);

		//when saving the notification, if notification was dismissed in notification bar, set numNotifications back to 0
		PrefsManager prefs = new PrefsManager(context);
		// After a dismissal the count restarts at zero. Otherwise it continues from the stored
		// count, which survives service restarts.
		if(notificationDeleted) {
			numMessages = 0;
			notificationDeleted = false;
		} else {
			//get current number of notifications before incrementing
			numMessages = prefs.getNumberOfNotifications();
		}

		//if first time through (no current notifications) clear out array of ArrayList
		if(numMessages==0){
			msgText.clear();
		}

		//increment the number of notifications received in this service
		prefs.setNumberOfNotifications(++numMessages);
        
		String vkmType = (String) data.get("vkmType");
		String vkmRoad = (String) data.get("vkmRoad");
		String vkmUpdate = (String) data.get("vkmUpdate");
		String gmkgutstatus = (String) data.get("vkmGutstatus");
        String vkmDetails = (String) data.get("vkmDetails");
		String sid = (String) data.get("vkmSid");
        
		messageText = "";
		messageDetailText = "";
		title = "";

		//create notification title and text
		if ( (vkmType != null)&&(vkmRoad != null)) {
			messageText = vkmRoad + " " + vkmType;
			title = vkmType + " auf " + vkmRoad;
		}
		if ( (vkmUpdate != null)&&(vkmRoad != null)) {
            messageText = vkmRoad + " " + vkmUpdate;
            title = vkmUpdate + " auf " + vkmRoad;
		}
        
		if ( (gmkgutstatus != null)&&(!gmkgutstatus.contentEquals("null"))&&(vkmRoad != null)) {
			messageText = vkmRoad + " " + gmkgutstatus;
			title = gmkgutstatus + " auf " + vkmRoad;
		}
        
		if (vkmDetails != null)
		{
            messageDetailText = (String) data.get("vkmDetails");
		}

		Log.d(TAG, "messageText = " + messageText);
		Log.d(TAG, "messageDetailText = " + messageDetailText);
		Log.d(TAG, "title = " + title);

		msgText.add(messageText);

		Log.d(TAG, "vmkSid = " + sid);
        
		String channelId = NotificationHelper.getTrafficChannelInfo().get("ID");
		String groupId = NotificationHelper.getTrafficGroupInfo().get("ID");

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
				.setGroup(groupId);

		// The same vkmSid hashes to the same id, so an update replaces the shown notification.
		// Without a sid a random id is used, so each message shows separately.
		int id = sid != null && sid.length() > 0 ? sid.hashCode() : ( new Random() ).nextInt();

		// DEFAULT_ALL turns on all defaults. The light blinks 1000 ms on and 1000 ms off.
		mBuilder.setSmallIcon(R.drawable.ic_status_bar)
		.setDefaults(NotificationCompat.DEFAULT_ALL)
		.setLights(color, 1000, 1000)
		.setColor(Color.parseColor("#eb690b"))
		.setContentTitle(title)
		.setContentText(messageDetailText)
		.setGroupSummary(true)
		.setStyle(new NotificationCompat.BigTextStyle().bigText(messageDetailText))
		.setContentIntent(contentIntent)
        .setDeleteIntent(createOnDismissedIntent(context, id))
		.setAutoCancel(true)
		.setPriority(NotificationCompat.PRIORITY_MAX);

		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

		notificationManager.notify(id, mBuilder.build());
	}
    
    private PendingIntent createOnDismissedIntent(Context context, int notificationId) {
        Intent intent = new Intent("NOTIFICATION_DELETED");

        // The request code is the notification id, so each notification gets its own delete
        // PendingIntent.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context.getApplicationContext(),
                        notificationId, intent, 0);

        if (this.receiver == null) {
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This only sets the flag; the count is reset when the next traffic message
                // arrives.
                notificationDeleted = true;
            }
        };
        registerReceiver(this.receiver, new IntentFilter("NOTIFICATION_DELETED"));
        }

        return pendingIntent;
    }

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (receiver != null)
			unregisterReceiver(this.receiver);
	}
}
