/*
 * A message from newMessage is a dynamic proxy whose setters write into this connection's own
 * fields, so send only reports something useful after the proxy's setters have been called. The
 * two static fields are shared by every instance: tests switch paid on to let openConnection
 * return this object, and read sent afterwards.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Tests only: MicroEmulator's Connector finds this class for "sms://" URLs. It refuses, as the
 * emulator does without it, unless a test sets paid; then it records what is sent.
 */
public class Connection implements ConnectionImplementation, MessageConnection {
    public static boolean paid;
    public static String sent;

    private String address;
    private String text;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        if (!paid) {
            throw new ConnectionNotFoundException(name);
        }
        return this;
    }

    public Message newMessage(String type) {
        return (Message) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {TextMessage.class}, new InvocationHandler() {
                // Any method other than setAddress is taken as setting the text, so setPayloadText
                // lands in text; every call returns null.
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("setAddress")) {
                        address = (String) args[0];
                    } else {
                        text = (String) args[0];
                    }
                    return null;
                }
            });
    }

    public void send(Message message) {
        sent = address + " " + text;
    }

    public void close() {
    }
}
