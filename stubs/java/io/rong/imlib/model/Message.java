// Stand-in for RongCloud IMLib (io.rong.imlib.model.Message): a received message with its content,
// content type name, id and send time.
package io.rong.imlib.model;

/**
 * Every field is final and set only by this constructor, with no setters, unlike RongCloud's
 * Message, whose fields can be changed after creation.
 */
public class Message {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final int messageId;
    private final long sentTime;
    private final String objectName;
    private final MessageContent content;

    public Message(Conversation.ConversationType conversationType, String targetId, String senderUserId,
                   int messageId, long sentTime, String objectName, MessageContent content) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.messageId = messageId;
        this.sentTime = sentTime;
        this.objectName = objectName;
        this.content = content;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public int getMessageId() {
        return messageId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getObjectName() {
        return objectName;
    }

    public MessageContent getContent() {
        return content;
    }
}
