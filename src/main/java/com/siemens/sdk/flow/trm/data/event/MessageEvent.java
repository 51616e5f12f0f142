package com.siemens.sdk.flow.trm.data.event;

/**
 * An EventBus message between the SDK's parts: message names the event ("CONTENT_CACHE", "UPDATE_FCM", ...), messageType carries its value.
 */
public class MessageEvent {
    private final String message;
    private final String messageType;

    public MessageEvent(String message) {
        this(message, null);
    }

    public MessageEvent(String message, String messageType) {
        this.message = message;
        this.messageType = messageType;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }
}
