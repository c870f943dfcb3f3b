// Stand-in for the Easemob chat SDK's MessageBody (the SDK is not served by any registry).
package com.easemob.chat;

/**
 * The content of a chat message.
 */
public abstract class MessageBody {
}
