/*
 * Stand-in for JSR 120 (Wireless Messaging API): see Message.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String text);
}
