/*
 * On Android O and later, building this helper registers one notification channel group holding a
 * traffic channel and a Kompagnon channel. The static info methods supply the IDs, names and
 * descriptions, choosing German or English texts from the default locale, and the push service
 * reads the same IDs when it posts notifications. The IDs are the same in both languages, so a
 * language change reuses the existing group and channels.
 */
package at.taltetra.unterwegs.helpers;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Handles creation of channels and groups for Android API >= 26
 */
public class NotificationHelper {

	private Context context;
	private NotificationManager manager;

	/**
	 * Only this constructor sets context, which getNotificationCompat needs; after the
	 * NotificationManager constructor alone it stays null.
	 */
	public NotificationHelper(Context context){
		this((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		this.context = context;
	}

	public NotificationHelper(NotificationManager notificationManager){
		manager = notificationManager;
		// Channels and groups exist only from API 26; on older versions nothing is registered and
		// the manager is just stored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Map<String, String> trafficInfoGroup = getTrafficGroupInfo();
			String trafficInfoGroupId = trafficInfoGroup.get("ID");
			notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(trafficInfoGroupId, trafficInfoGroup.get("NAME")));

			Map<String, String> channelTrafficInfo = getTrafficChannelInfo();
			Map<String, String> channelKompagnonInfo = getKompagnonChannelInfo();

			NotificationChannel notificationChannelTraffic = new NotificationChannel(channelTrafficInfo.get("ID"), channelTrafficInfo.get("NAME"), NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannelTraffic.setDescription(channelTrafficInfo.get("DESCRIPTION"));
			notificationChannelTraffic.setGroup(trafficInfoGroupId);
			// Importance is raised to HIGH before the channel is registered, so the channel is
			// created with HIGH, not the DEFAULT given to its constructor.
			notificationChannelTraffic.setImportance(NotificationManager.IMPORTANCE_HIGH);

			NotificationChannel notificationChannelKompagnon = new NotificationChannel(channelKompagnonInfo.get("ID"), channelKompagnonInfo.get("NAME"), NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannelKompagnon.setDescription(channelKompagnonInfo.get("DESCRIPTION"));
			notificationChannelKompagnon.setGroup(trafficInfoGroupId);
			notificationChannelKompagnon.setImportance(NotificationManager.IMPORTANCE_HIGH);

			List<NotificationChannel> channels = Arrays.asList(notificationChannelTraffic, notificationChannelKompagnon);
			notificationManager.createNotificationChannels(channels);
		}
	}

	public NotificationManager getManager() {
		return manager;
	}

	/**
	 * A builder on the Kompagnon channel.
	 */
	public NotificationCompat.Builder getNotificationCompat() {
		return new NotificationCompat.Builder(context, getKompagnonChannelInfo().get("ID"));
	}

	public static Map<String,String> getTrafficGroupInfo() {
		// getDisplayLanguage names the language in the default display language, so a German
		// locale yields "Deutsch" and the German texts, while an English locale yields "English"
		// and the English texts.
		boolean lang = java.util.Locale.getDefault().getDisplayLanguage().contains("Deutsch");

		HashMap<String,String> result;
		if(lang) { //German
            // Double-brace initialisation builds a new anonymous HashMap subclass on each call, so
            // every caller gets its own map.
            result = new HashMap<String,String>(){{
                put("ID", "trafficInfoGroup");
                put("NAME", "Kan\u00e4le");
            }};

		} else { //English
		    result = new HashMap<String,String>(){{
                put("ID", "trafficInfoGroup");
                put("NAME", "Channels");
            }};
		}

		return result;
	}

	public static Map<String,String> getTrafficChannelInfo() {
		boolean lang = java.util.Locale.getDefault().getDisplayLanguage().contains("Deutsch");

		Map<String, String> result;
		if(lang) { //German
		    result = new HashMap<String,String>(){{
                put("ID", "trafficInfoChannel");
                put("NAME", "Verkehrsbehinderung");
                put("DESCRIPTION", "Verkehrsbehinderung");
            }};
		} else { //English
		    result = new HashMap<String,String>(){{
                put("ID", "trafficInfoChannel");
                put("NAME", "Traffic obstructions");
                put("DESCRIPTION", "Traffic obstructions");
            }};
		}

		return result;
	}

	/**
	 * Kompagnon texts are the same in every language; no locale check is made here.
	 */
	public static Map<String,String> getKompagnonChannelInfo() {
		Map<String, String> result;
		result = new HashMap<String,String>(){{
			put("ID", "kompagnonInfoChannel");
			put("NAME", "Kompagnon");
			put("DESCRIPTION", "Kompagnon");
		}};

		return result;
	}


}
