/*
 * Shows a message box on the UI thread and blocks the calling thread until it is acknowledged. The
 * caller waits on a fresh monitor handed to MessageBoxTask until the static messageBoxAcknowledged
 * flag turns true. The flag is then reset for the next call. The class-level synchronized modifier
 * and lock keep message boxes to one at a time.
 */
package de.talnolor.android;

import android.content.Context;
import android.util.Log;

import app.core.DialogHolder;
import de.talnolor.utils.AppUtils;

public class JNICallback
{
	public static boolean messageBoxAcknowledged = false;
	public static final Object lock = new Object();
	static Context appContext;
	private static DialogHolder messageBoxInstance = null;

	public static synchronized void invokeMessageBox(String caption, String text)
	{
		Log.e(caption, text);
		if (messageBoxInstance == null)
		{
			synchronized (lock)
			{
				Object monitor = new Object();
				MessageBoxTask messageBoxTask = new MessageBoxTask(caption, text, monitor);
				AppUtils.runOnUiThread(messageBoxTask);

				// Block until the message box has been acknowledged
				synchronized (monitor)
				{
					// The loop re-checks the flag after every wake-up, and interrupts are ignored,
					// so only the flag can end the wait.
					while (!messageBoxAcknowledged)
					{
						try
						{
							monitor.wait();
						}
						catch (InterruptedException ex)
						{
						}
					}
				}
				// Reset so that the next call blocks again.
				messageBoxAcknowledged = false;
			}
		}
	}
	
	public static void setContext(Context context)
	{
		JNICallback.appContext = context;
	}
}
