/*
 * Runs the game. A thread loop ticks the current scene about every 100 ms, passing it at most one
 * key, updating it and repainting, while the Canvas callbacks record keys and pointer positions
 * for that loop. Scenes replace each other through the static changeScene, which unloads a
 * finished scene before loading the next. Hiding the canvas pauses the loop and shows a
 * ResumeScreen, and showNotify clears the pause. exit stops the loop, which then hands the stored
 * URL to MainMidlet.launchUrl.
 */
package unnamed;

import com.galdanex.midlet.MainMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas
  extends Canvas
  implements Runnable
{
  private static MainCanvas self = null;
  private static Scene currentScene = null;
  private static Scene previousScene = null;
  private static int tick = 0;
  private static String exitUrl = null;
  private static boolean exit;
  private static boolean paused = false;

  private static boolean resuming = false;

  private static boolean REPAINT_ALLOWED = true;

  // -999 means no key is pending
  private static int pendingKey = -999;
  private static boolean keyRepeated = false;
  private static boolean dragging = false;
  private static int touchedX = -1;
  private static int touchedY = -1;

  public MainCanvas(Scene scene)
  {
    super();
    setFullScreenMode(true);
    self = this;
    MainCanvas.currentScene = scene;
    changeScene(scene);
  }

  public final void start() {
    new Thread(this).start();
  }

  public final void run()
  {
    while (!exit) {
      try {
        // Polls every 100 ms while paused, while resuming, or while there is no scene.
        while ((paused) || (resuming) || (currentScene == null)) {
          Thread.sleep(100L);
        }
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }

      long tick_start = System.currentTimeMillis();

      // a tap is only reported for one tick unless the pointer is being dragged
      if ((touchedX != -1) || (touchedY != -1)) {
        if (!dragging) {
          touchedX = -1;
          touchedY = -1;
        }
      }

      // The key is taken under the canvas lock, so a key that the event thread sets meanwhile
      // stays pending for the next tick.
      int key;
      synchronized (this) {
        key = pendingKey;

        if (!keyRepeated) {
          pendingKey = -999;
        }
      }
      if (key != -999) {
        currentScene.handleInput(key);
      }

      currentScene.update();

      if (REPAINT_ALLOWED) {
        self.repaint();
        self.serviceRepaints();
      }

      tick += 1;

      long tick_time = System.currentTimeMillis() - tick_start;
      // Pads each tick to 100 ms: a 30 ms tick sleeps 70 ms, and a tick of 100 ms or more still
      // sleeps 1 ms.
      long sleep = tick_time < 100L ?
        100L - tick_time : 1L;

      try
      {
        Thread.sleep(sleep);
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    MainMidlet.launchUrl(exitUrl);
  }

  protected final void paint(Graphics g)
  {
    g.setFont(Fonts.font);
    GraphicsUtil.fillScreen(g, 0);

    currentScene.paint(g);
  }

  /**
   * A press overwrites any key not yet taken, so only the latest key between two ticks reaches the
   * scene.
   */
  protected final synchronized void keyPressed(int key)
  {
    pendingKey = key;
  }

  /**
   * While keyRepeated is set, the loop leaves the key pending, so the scene gets it every tick
   * until keyReleased clears it.
   */
  protected final synchronized void keyRepeated(int key)
  {
    keyRepeated = true;

    pendingKey = key;
  }

  protected final synchronized void keyReleased(int key)
  {
    if (keyRepeated) {
      keyRepeated = false;
      pendingKey = -999;
    }
  }

  protected final void pointerPressed(int x, int y) {}

  protected final void pointerDragged(int x, int y)
  {
    dragging = true;

    touchedX = x;
    touchedY = y;
  }

  protected final void pointerReleased(int x, int y)
  {
    if (dragging) {
      dragging = false;

      touchedX = -1;
      touchedY = -1;
    }
    else {
      touchedX = x;
      touchedY = y;
    }
  }

  public final void hideNotify()
  {
    if (MusicPlayer.enabled) {
      MusicPlayer.pause();
    }

    // While resuming is set, only the music is paused; otherwise the loop pauses and the scene is
    // swapped for a ResumeScreen.
    if (resuming)
    {
      return;
    }

    paused = true;

    currentScene.hideNotify();

    changeScene(new ResumeScreen());
  }

  public final void showNotify()
  {
    resuming = false;

    paused = false;
  }

  public static void changeScene(Scene scene)
  {
    if ((currentScene != null) && (currentScene.finished)) {
      currentScene.unload();
      currentScene = null;
      System.gc();
    }

    // the resume screen is never remembered as the scene to return to
    if (!(scene instanceof ResumeScreen)) {
      previousScene = scene;
    }

    currentScene = scene;

    // DramaScene clears active in its own load, so passing that scene here again does not reload
    // it.
    if (scene.active) {
      scene.load();
    }

    scene.showNotify();
  }

  public static void exit(String url)
  {
    exit = true;

    exitUrl = url;
  }

  public static Scene getPreviousScene() {
    return previousScene;
  }

  public static boolean isPaused() {
    return paused;
  }

  public static boolean isResuming()
  {
    return resuming;
  }

  public static void setResuming(boolean b)
  {
    resuming = b;
  }
}
