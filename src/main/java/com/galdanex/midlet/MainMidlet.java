/*
 * Starts the game: the constructor stores the MIDlet and its Display in static fields, shows a
 * MainCanvas built around a splash screen and starts it. pauseApp and startApp pass pause and
 * resume to that canvas only while it is the displayed screen. destroyApp adjusts record 1 of the
 * LY_CA_PAY store, and launchUrl uses the static instance to open a URL and then exit.
 */
package com.galdanex.midlet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.SplashScreen;
import unnamed.RecordStoreUtil;
import unnamed.MainCanvas;

/**
 * Entry point for the game.
 * 
 */
public class MainMidlet extends MIDlet {

    /** A reference to the <code>MainMidlet</code> instance. */
    private static MainMidlet instance = null;

    /** Display instance for this MIDlet. */
    private static Display display;

    private MainCanvas canvas;

    /**
	 * The midlet constructor sets the instance reference to this midlet.
	 */
    public MainMidlet() {
        // launchUrl is static and reads this field, so it works only after the constructor has
        // run.
        instance = this;

        display = Display.getDisplay(this);
        canvas = new MainCanvas(new SplashScreen());
        MainCanvas.setResuming(!(canvas instanceof MainCanvas));
        display.setCurrent(canvas);
        canvas.start();
    }

    public void startApp() {
        if (display.getCurrent() instanceof MainCanvas && canvas != null
            && (MainCanvas.isPaused() || MainCanvas.isResuming()))
        {
            canvas.showNotify();
        }
    }

    public void pauseApp() {
        // only call canvas.hideNotify() if the canvas is the current displayable
        if (display.getCurrent() instanceof MainCanvas && canvas != null) {
            canvas.hideNotify();
        }
    }

    public void destroyApp(boolean unconditional) {
        if (RecordStoreUtil.exists("LY_CA_PAY")) {
            // Record 1 holds a status value: 0 and 2 are rewritten to 1, 1 is left as it is, and
            // any other value is not touched.
            switch (RecordStoreUtil.readInt("LY_CA_PAY", 1)) {
                case 0:
                    RecordStoreUtil.writeInt("LY_CA_PAY", 1, 1);
                    return;

                case 1:
                    return;

                case 2:
                    RecordStoreUtil.writeInt("LY_CA_PAY", 1, 1);
                    break;
            }
        }
    }

    public static void launchUrl(String url) {
        try {
            if (url != null) {
                instance.platformRequest(url);
            }
        } catch (ConnectionNotFoundException exception) {
            exception.printStackTrace();
        } finally {
            // This runs even when url is null or the request fails, so every call ends the MIDlet.
            instance.notifyDestroyed();
        }
    }

}
