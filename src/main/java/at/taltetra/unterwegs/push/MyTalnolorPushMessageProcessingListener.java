package at.taltetra.unterwegs.push;

import de.talnolor.notification.messaging.PushMessageProcessingListener;

//CHECKSTYLE:OFF
class MyTalnolorPushMessageProcessingListener implements PushMessageProcessingListener {

	/**
	 * Both callbacks do nothing, so the outcome of TALNOLOR message processing is ignored.
	 */
	public void onSuccess() {
		//Implement if you are interested in success events
	}

	public void onError() {
        //Implement if you are interested in error events
	}
}
