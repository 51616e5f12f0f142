package de.talnolor.notification.messaging;

/**
 * Told when the processing of a received push message has finished.
 */
public interface PushMessageProcessingListener {
    void onSuccess();

    void onError();
}
