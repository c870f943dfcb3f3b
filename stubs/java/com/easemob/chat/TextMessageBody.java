// Stand-in for the Easemob chat SDK's TextMessageBody (the SDK is not served by any registry).
package com.easemob.chat;

/**
 * A text message's content.
 */
public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
