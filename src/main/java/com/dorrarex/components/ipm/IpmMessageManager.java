package com.dorrarex.components.ipm;

import unnamed.TimestampListener;

/**
 * API for managing IPM messages.<br>
 *
 */
public interface IpmMessageManager {

    /**
     * Type of message content.
     */
    public enum MessageContentEnum {
        /**
         * The content is a URL.
         */
        ContentUrl,
        /**
         * The content is a string.
         */
        ContentString
    }

    /**
     * Adds new message to manager's queue of messages.<br>
     *
     * @param ipmMessageSeverityEnum severity of the notification.
     * @param title message title.
     * @param text message text.
     * @param content specific content.
     * @param messageContentEnum type of content.
     * @param userDismissed whether the message is dismissed by the user.
     * @return new message id
     */
    long addMessage(final IpmMessageSeverityEnum ipmMessageSeverityEnum, final String title, final String text,
                    final String content, final MessageContentEnum messageContentEnum, final boolean userDismissed);

    /**
     * Removes a message from the queue with a specific <b>id</b>.<br>
     *
     * @param messageID
     *        the only identifier of the message.
     */
    void removeMessage(final long messageID);

    /**
     * Adds a listener.
     */
    void addListener(TimestampListener listener);

    /**
     * Dismiss message
     *
     * @param messageId News message identifier
     */
    void dismissMessage(long messageId);

    /**
     * The user closed a message (on its screen or by clearing its notification): it is dismissed
     * and taken out of the queue.
     *
     * @param messageId message identifier
     */
    void cancelMessage(long messageId);
}
