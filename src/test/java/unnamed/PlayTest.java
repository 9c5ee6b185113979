/*
 * Plays real levels on the shared headless game: all 36 for 250 ticks each, then scripted drops
 * and key presses on levels 0 and 27. These check scoring, winning, losing, the crab's bounds and
 * the pause menu. Game.quietLevel marks the game paid and empties the spawn tiles, so only the
 * items a test drops itself are in play.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    @After
    public void soundOff() {
        MusicPlayer.enabled = false;
    }

    @Test
    public void everyLevelLoadsAndItsEntitiesRunWithoutAnException() {
        // Paid, so no level stops at the SMS screen.
        Game.payState(3);
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard error is captured so that any trace the game prints fails the final check; the
        // finally block restores it even when an assertion fails first.
        System.setErr(new PrintStream(printed));
        try {
            for (int level = 0; level < 36; level++) {
                CrabGameScreen game = (CrabGameScreen) Game.show(new CrabGameScreen(level));
                int[] most = new int[6];
                for (int tick = 0; tick < 250; tick++) {
                    Game.step(1);
                    // Peak live entities per group over the run: group 1 must appear in every
                    // level, and group 2 in all levels but 0, 9, 18 and 27.
                    for (int group = 0; group < 6; group++) {
                        most[group] = Math.max(most[group], LevelLoader.instance.entityCount[group]);
                    }
                }
                assertTrue("level " + level + " flyers", most[1] > 0);
                boolean hazards = level % 9 > 0;
                assertEquals("level " + level + " hazards", hazards, most[2] > 0);
                assertEquals(level, game.level);
            }
        } finally {
            System.setErr(err);
        }
        assertEquals("", printed.toString());
    }

    @Test
    public void collectingToTheTargetWinsAndSavesTheNextLevel() {
        Game.reached(0);
        CrabGameScreen game = Game.quietLevel(0);
        // Level 0 starts at 45; each drop of item 0 adds 25, so four drops give 145, and the fifth
        // reaches the target and sets status 1.
        assertEquals(45, Game.score(game));
        for (int i = 0; i < 4; i++) {
            Game.drop(0);
        }
        assertEquals(145, Game.score(game));
        assertEquals(0, game.status);
        Game.drop(0);
        assertEquals(1, game.status);
        // Confirming the win stores 1 as the highest level reached.
        Game.key(-6);
        assertEquals(1, RecordStoreUtil.readInt("LY_CA_GAME", 1));
        assertEquals("the next level's hazard card", 1, Game.getInt(Game.current(), "levelId"));
    }

    @Test
    public void losingEverythingFailsAndTheGoKeyReplays() {
        CrabGameScreen game = Game.quietLevel(0);
        // Item 2 costs 25, taking 45 to 20, and stuns the crab; the second drop sets phase 10, and
        // within 50 ticks the level reports status 2.
        Game.drop(2);
        assertEquals(20, Game.score(game));
        assertTrue(CrabGameScreen.phase < 10);
        Game.drop(2);
        assertEquals(10, CrabGameScreen.phase);
        Game.step(50);
        assertEquals(2, game.status);
        Game.key(-6);
        assertEquals(0, Game.getInt(Game.current(), "currentDrama"));
    }

    @Test
    public void theCrabStaysWithinItsBounds() {
        Game.quietLevel(0);
        for (int i = 0; i < 60; i++) {
            Game.key(-4);
        }
        // Both limits lie 20 inside the bounds: on the 240 wide screen the crab stops at 220, and
        // after updateBounds(40, 200) it stops at 60 on the left.
        assertEquals(220, CrabGameScreen.crabX);
        CrabGameScreen.instance.updateBounds(40, 200);
        for (int i = 0; i < 60; i++) {
            Game.key(-3);
        }
        assertEquals(60, CrabGameScreen.crabX);
        Game.key(-1);
        assertEquals("no climbing before the last stage", 282, CrabGameScreen.crabY);

        // Level 27 allows climbing: up stops when the crab's top is at 50, and down returns it to
        // 282.
        Game.quietLevel(27);
        for (int i = 0; i < 60; i++) {
            Game.key(-1);
        }
        assertEquals(50 + CrabGameScreen.crabRect.height, CrabGameScreen.crabY);
        for (int i = 0; i < 60; i++) {
            Game.key(-2);
        }
        assertEquals(282, CrabGameScreen.crabY);
    }

    @Test
    public void theInGameMenuResumesSwitchesMusicHelpsAndLeaves() {
        CrabGameScreen game = Game.quietLevel(0);
        // The right soft key opens the pause menu, and select on its first item resumes.
        Game.key(-7);
        assertTrue((Boolean) Game.get(game, "menuOpen"));
        Game.key(-5);
        assertFalse("resume", (Boolean) Game.get(game, "menuOpen"));

        // After hideNotify, the next tick opens the menu without any menu key.
        Game.canvas.hideNotify();
        Game.key(-6);
        assertTrue("losing focus opens the menu", (Boolean) Game.get(game, "menuOpen"));
        // The second item toggles music; the third opens help at menuLevel 1, which the right soft
        // key closes.
        Game.key(-2);
        Game.key(-5);
        assertTrue(MusicPlayer.enabled);
        Game.key(-2);
        Game.key(-5);
        assertEquals(1, Game.getInt(game, "menuLevel"));
        assertNotNull(Game.get(game, "helpText"));
        Game.key(-7);
        assertEquals(0, Game.getInt(game, "menuLevel"));

        // The fourth item asks to leave: down then select picks no and keeps this level; up then
        // select picks yes and goes to the main menu.
        Game.key(-2);
        Game.key(-5);
        Game.key(-2);
        Game.key(-5);
        assertEquals("no: back to the menu", 0, Game.getInt(game, "menuLevel"));
        assertTrue(Game.current() == game);
        Game.key(-5);
        Game.key(-1);
        Game.key(-5);
        assertTrue("yes: the main menu", Game.current() instanceof MainMenu);
    }
}
