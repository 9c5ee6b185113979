/*
 * Checks the boot of the shared headless MIDlet: the scenes seen from the splash to the main menu,
 * and the record stores it creates. It also checks the resume screen shown when the canvas is
 * hidden, and how destroyApp rewrites the stored pay state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import com.galdanex.midlet.MainMidlet;

public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    @Test
    public void theMidletShowsTheSplashThenTheMenuAndCreatesItsRecords() throws Exception {
        assertEquals(SplashScreen.class, Game.bootScenes.get(0));
        assertEquals(MainMenu.class, Game.bootScenes.get(Game.bootScenes.size() - 1));
        // Opening with false throws if a store is missing, so these calls also prove both exist: 4
        // progress records and 3 payment records.
        RecordStore game = RecordStore.openRecordStore("LY_CA_GAME", false);
        RecordStore pay = RecordStore.openRecordStore("LY_CA_PAY", false);
        assertEquals(4, game.getNumRecords());
        assertEquals(3, pay.getNumRecords());
        game.closeRecordStore();
        pay.closeRecordStore();
    }

    @Test
    public void hidingTheCanvasShowsTheResumeScreenAndTheLeftSoftKeyReturns() {
        Scene stages = Game.show(new StageSelectScene(0));
        // Hiding the canvas swaps in the resume screen; the right soft key is ignored, and the
        // left soft key restores the very same scene object.
        Game.canvas.hideNotify();
        assertTrue(Game.current() instanceof ResumeScreen);
        Game.key(-7);
        assertTrue(Game.current() instanceof ResumeScreen);
        Game.key(-6);
        assertSame(stages, Game.current());
    }

    @Test
    public void exitRewritesPayStatesZeroAndTwoToOne() {
        MainMidlet midlet = (MainMidlet) Game.get(MainMidlet.class, "instance");
        // Paired by index: the state stored before destroyApp(true) and the value record 1 must
        // hold afterwards.
        int[] before = {0, 1, 2, 3};
        int[] after = {1, 1, 1, 3};
        for (int i = 0; i < before.length; i++) {
            Game.payState(before[i]);
            midlet.destroyApp(true);
            assertEquals(after[i], RecordStoreUtil.readInt("LY_CA_PAY", 1));
        }
    }
}
