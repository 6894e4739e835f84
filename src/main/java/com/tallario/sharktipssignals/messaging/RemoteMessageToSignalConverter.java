/*
 * Turns a Firebase RemoteMessage into a Signal holding the send time, message id, title and body,
 * and prefers data payload content over notification content. The singleton keeps the current
 * message and the signal being built in fields. convert sets both first, and then the private
 * helpers read and fill them.
 */
package com.tallario.sharktipssignals.messaging;

import android.support.annotation.Nullable;

import com.google.firebase.messaging.RemoteMessage;
import com.tallario.sharktipssignals.helper.TimeConverter;
import com.tallario.sharktipssignals.model.Signal;

import java.util.Map;

class RemoteMessageToSignalConverter {

    private static RemoteMessageToSignalConverter instance;
    private RemoteMessage message;
    private Signal signal;

    private RemoteMessageToSignalConverter() {
    }

    public static RemoteMessageToSignalConverter getInstance() {
        if (instance == null) {
            synchronized (RemoteMessageToSignalConverter.class) {
                // A second null check inside the lock stops a thread that waited on the lock from
                // creating another instance.
                if (instance == null) {
                    instance = new RemoteMessageToSignalConverter();
                }
            }
        }
        return instance;
    }

    @Nullable
    public Signal convert(RemoteMessage message) {
        this.message = message;
        signal = new Signal();
        signal.setSentTime(TimeConverter.numberToTime(message.getSentTime()))
                .setMessageId(message.getMessageId());
        // Data content wins even when a notification is also present, because the compound case
        // delegates to the data path. A notification is used only when there is no data content,
        // and a message with neither gives null. For example, data content "A" with notification
        // body "B" gives body "A".
        return messageContainsCustomData() && messageContainsNotification() ? addCompoundMessageContentToSignal() :
                messageContainsCustomData() ? addCustomDataMessageContentToSignal() :
                        messageContainsNotification() ? addNotificationMessageContentToSignal() : null;
    }

    private boolean messageContainsNotification() {
        RemoteMessage.Notification notification = message.getNotification();
        // A notification counts only if it has a body; a title alone is not enough.
        return notification!=null && notification.getBody()!=null;
    }

    private boolean messageContainsCustomData() {
        Map<String,String> data = message.getData();
        // Data counts only if the content key is present; a title without content is ignored.
        return data!=null && data.get(CustomDataMessageAPI.content)!=null;
    }

    private Signal addCompoundMessageContentToSignal() {
        return addCustomDataMessageContentToSignal();
    }

    private Signal addCustomDataMessageContentToSignal() {
        Map<String,String> messageData = message.getData();
        if (customDataMessageContainsTitle()) signal.setTitle(messageData.get(CustomDataMessageAPI.title));
        signal.setBody(messageData.get(CustomDataMessageAPI.content));
        return signal;
    }

    private boolean customDataMessageContainsTitle() {
        return message.getData().get(CustomDataMessageAPI.title) != null;
    }

    private Signal addNotificationMessageContentToSignal() {
        if (notificationContainsTitle()) {
            signal.setTitle(message.getNotification().getTitle());
        }
        signal.setBody(message.getNotification().getBody());
        return signal;
    }

    private boolean notificationContainsTitle() {
        return message.getNotification().getTitle() != null;
    }
}
