package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet once on MicroEmulator's Headless 240x320 device, lets it run to the main
 * menu, then hides the canvas so that its game thread waits; the tests then step the scenes as
 * MainCanvas.run does: input, update, paint.
 */
final class Game {
    static final List<Class<?>> bootScenes = new ArrayList<Class<?>>();
    static MainCanvas canvas;
    static Image screen;

    static synchronized void start() throws Exception {
        if (canvas != null) {
            return;
        }
        Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml",
            "--appclassloader", "system", "com.galdanex.midlet.MainMidlet"});
        long end = System.currentTimeMillis() + 30000;
        while (!(current() instanceof MainMenu) && System.currentTimeMillis() < end) {
            if (current() != null && !bootScenes.contains(current().getClass())) {
                bootScenes.add(current().getClass());
            }
            Thread.sleep(10);
        }
        bootScenes.add(current().getClass());
        Thread.sleep(300);
        canvas = (MainCanvas) get(MainCanvas.class, "self");
        canvas.hideNotify();
        Thread.sleep(300);
        screen = Image.createImage(240, 320);
    }

    static Object get(Object target, String name) {
        try {
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            for (;; type = type.getSuperclass()) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(target instanceof Class ? null : target);
                } catch (NoSuchFieldException e) {
                    if (type.getSuperclass() == null) {
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target instanceof Class ? null : target, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static int getInt(Object target, String name) {
        return ((Integer) get(target, name)).intValue();
    }

    static Scene current() {
        return (Scene) get(MainCanvas.class, "currentScene");
    }

    /** Changes to the scene, as the game does, and paints the new current scene once. */
    static Scene show(Scene scene) {
        MainCanvas.changeScene(scene);
        paint();
        return current();
    }

    /** One tick with a key press. */
    static void key(int key) {
        current().handleInput(key);
        step(1);
    }

    static void step(int ticks) {
        for (int i = 0; i < ticks; i++) {
            current().update();
            paint();
        }
    }

    static void paint() {
        canvas.paint(screen.getGraphics());
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** Progress: the highest level reached, record 1 of LY_CA_GAME. */
    static void reached(int level) {
        RecordStoreUtil.writeInt("LY_CA_GAME", 1, level);
    }

    /** The activation state, record 1 of LY_CA_PAY (3: paid). */
    static void payState(int state) {
        RecordStoreUtil.writeInt("LY_CA_PAY", 1, state);
    }

    /** Starts a level with nothing left to spawn, so a test drops the items itself. */
    static CrabGameScreen quietLevel(int level) {
        payState(3);
        CrabGameScreen game = (CrabGameScreen) show(new CrabGameScreen(level));
        LevelLoader.instance.tiles = new Particle[6][20];
        return game;
    }

    /** Adds a hazard as its tile in the level would, so that its end frees the tile. */
    static void spawn(Sprite hazard) {
        LevelLoader.instance.tiles[hazard.type][hazard.subType] = new Particle(hazard.type, hazard.subType, 60);
        LevelLoader.instance.tiles[hazard.type][hazard.subType].age = 1;
        LevelLoader.instance.addEntity(hazard);
    }

    /** Drops one item of the level straight onto the crab and lets it fall. */
    static void drop(int type) {
        Hashtable entry = LevelLoader.instance.getLevelEntry("G3T" + type);
        LevelLoader.instance.addEntity(new Enemy(CrabGameScreen.crabX, CrabGameScreen.crabTop - 20,
            new int[] {0, 1}, entry));
        step(8);
    }

    static int score(CrabGameScreen game) {
        return getInt(game, "currentScore");
    }
}
