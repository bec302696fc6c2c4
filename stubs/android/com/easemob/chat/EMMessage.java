/*
 * Stand-in for the Easemob chat SDK (not served): one message (text only here) with its receipt and body.
 */
package com.easemob.chat;

public class EMMessage {
    public enum Type { TXT }

    private String to;
    private TextMessageBody body;

    /**
     * The type is ignored, since only TXT exists here, whereas the Easemob SDK also builds image,
     * voice, location and other messages.
     */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage();
    }

    public void setReceipt(String username) {
        to = username;
    }

    public String getTo() {
        return to;
    }

    public void addBody(TextMessageBody body) {
        this.body = body;
    }

    public TextMessageBody getBody() {
        return body;
    }
}
