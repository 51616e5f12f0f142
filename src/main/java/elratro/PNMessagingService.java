/*
 * Java peer that lets managed Mono Android code act as a Firebase messaging service. The static
 * block registers the native callback methods with the Mono runtime. The constructor activates the
 * matching managed object. The message and token callbacks go straight to native methods carried
 * out on the managed side, and the reference list keeps Java objects alive for that side.
 */
package elratro;

public class PNMessagingService
	extends com.google.firebase.messaging.FirebaseMessagingService
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each line pairs a native method name and its JNI signature with the managed handler that
		// carries it out.
		__md_methods = 
			"n_onMessageReceived:(Lcom/google/firebase/messaging/RemoteMessage;)V:GetOnMessageReceived_Lcom_google_firebase_messaging_RemoteMessage_Handler\n" +
			"n_onNewToken:(Ljava/lang/String;)V:GetOnNewToken_Ljava_lang_String_Handler\n" +
			"";
		mono.android.Runtime.register ("ITS.TALTETRA.Unterwegs.Droid.CustomRenderers.PushNotification.PNMessagingService, ITS.TALTETRA.Unterwegs.Android", PNMessagingService.class, __md_methods);
	}


	public PNMessagingService ()
	{
		super ();
		// Activation happens only for this exact class, so a subclass is left to activate its own
		// managed type.
		if (getClass () == PNMessagingService.class) {
			mono.android.TypeManager.Activate ("ITS.TALTETRA.Unterwegs.Droid.CustomRenderers.PushNotification.PNMessagingService, ITS.TALTETRA.Unterwegs.Android", "", this, new java.lang.Object[] {  });
		}
	}


	@Override
	public void onMessageReceived (com.google.firebase.messaging.RemoteMessage message)
	{
		n_onMessageReceived (message);
	}

	private native void n_onMessageReceived (com.google.firebase.messaging.RemoteMessage message);


	@Override
	public void onNewToken (java.lang.String token)
	{
		n_onNewToken (token);
	}

	private native void n_onNewToken (java.lang.String token);

	/**
	 * Holds Java objects that the managed side attaches, so they stay reachable until
	 * monodroidClearReferences runs. The list is created lazily on the first add.
	 */
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
