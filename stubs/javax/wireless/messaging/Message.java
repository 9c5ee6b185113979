/*
 * Stand-in for JSR 120 (Wireless Messaging API), which no package registry serves: only the
 * members the game calls. The phone provides the real API; in MicroEmulator nothing implements
 * it, so Connector.open("sms://...") refuses and no message is ever sent.
 */
package javax.wireless.messaging;

public interface Message {
    void setAddress(String address);
}
