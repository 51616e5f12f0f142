/*
 * Java peer for a managed Mono Android broadcast receiver. Class loading registers its single
 * native onReceive with the Mono runtime, and construction activates the managed object. Each
 * broadcast is passed unchanged, with context and intent, to that managed code, and the reference
 * list keeps attached Java objects reachable.
 */
package elratro;

public class PushNotificationActionReceiver
	extends android.content.BroadcastReceiver
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onReceive:(Landroid/content/Context;Landroid/content/Intent;)V:GetOnReceive_Landroid_content_Context_Landroid_content_Intent_Handler\n" +
			"";
		// Binds this Java class to the named managed type, using the method table built just
		// above.
		mono.android.Runtime.register ("ITS.TALTETRA.Unterwegs.Droid.CustomRenderers.PushNotification.PushNotificationActionReceiver, ITS.TALTETRA.Unterwegs.Android", PushNotificationActionReceiver.class, __md_methods);
	}


	public PushNotificationActionReceiver ()
	{
		super ();
		// Skipped for subclasses, which activate their own managed type.
		if (getClass () == PushNotificationActionReceiver.class) {
			mono.android.TypeManager.Activate ("ITS.TALTETRA.Unterwegs.Droid.CustomRenderers.PushNotification.PushNotificationActionReceiver, ITS.TALTETRA.Unterwegs.Android", "", this, new java.lang.Object[] {  });
		}
	}


	@Override
	public void onReceive (android.content.Context context, android.content.Intent intent)
	{
		n_onReceive (context, intent);
	}

	private native void n_onReceive (android.content.Context context, android.content.Intent intent);

	/**
	 * Stays null until the first added reference. Clearing empties it without freeing it.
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
