/*
 * Drives the game through the Game test helper in JUnit. The game starts once before all tests.
 * Each test then shows a scene, presses keys or steps ticks, and reads scene fields by name to
 * check where play has moved. The cutscene test times each drama with playThrough and checks which
 * screen follows it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class StoryTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    /** Steps until the scene changes; returns the ticks it took. */
    private static int playThrough(Scene scene) {
        int ticks = 0;
        // The cap of 2000 ticks ends the loop for a scene that never changes, so the count comes
        // back as 2000 and the caller's assertion fails instead of hanging.
        while (Game.current() == scene && ticks < 2000) {
            Game.step(1);
            ticks++;
        }
        return ticks;
    }

    @Test
    public void cutscenesScrollAndEndOnTheirOwnOrOnTheLeftSoftKey() {
        Game.payState(3);
        int[] dramas = {0, 9, 18, 27, 36};
        int[] pages = {5, 4, 4, 3, 1};
        for (int i = 0; i < dramas.length; i++) {
            Scene drama = Game.show(new DramaScene(dramas[i]));
            // For drama 0 with 5 pages this expects (240 * 5 + 240) / 3 = 480 ticks; for drama 36
            // with 1 page it expects 160.
            assertEquals((240 * pages[i] + 240) / 3, playThrough(drama));
            Scene next = Game.current();
            if (dramas[i] == 36) {
                assertTrue(next instanceof MainMenu);
            } else {
                assertTrue(next instanceof LevelDescriptionScreen);
                assertEquals(dramas[i], Game.getInt(next, "levelId"));
            }
        }
        Game.show(new DramaScene(27));
        // Key -6 cuts a cutscene short and still leads where the full run would: drama 27 to level
        // 27's description, drama 36 to the menu.
        Game.key(-6);
        assertEquals(27, Game.getInt(Game.current(), "levelId"));
        Game.show(new DramaScene(36));
        Game.key(-6);
        assertTrue(Game.current() instanceof MainMenu);

        Game.show(new DramaScene(5));
        assertTrue("no cutscene and no description", Game.current() instanceof CrabGameScreen);
    }

    @Test
    public void theDescriptionListsTheItemsOrTheHazardAndStartsTheLevel() {
        Game.payState(3);
        Scene list = Game.show(new LevelDescriptionScreen(9));
        for (int i = 0; i < 7; i++) {
            // Seven presses of -2 stop at index 10, and seven presses of -1 from 9 stop at 5, so
            // the list is clamped at both ends.
            Game.key(-2);
        }
        assertEquals("the last of six items", 10, Game.getInt(list, "descIndex"));
        assertEquals(250, Game.getInt(list, "textY"));
        // One step back moves textY from 250 to 210, so the text scrolls along with the selected
        // index.
        Game.key(-1);
        assertEquals(9, Game.getInt(list, "descIndex"));
        assertEquals(210, Game.getInt(list, "textY"));
        for (int i = 0; i < 7; i++) {
            Game.key(-1);
        }
        assertEquals(5, Game.getInt(list, "descIndex"));

        Scene card = Game.show(new LevelDescriptionScreen(14));
        assertEquals("tornado", 5, Game.getInt(card, "animalIndex"));
        assertNotNull(Game.get(card, "hintLines"));
        Game.key(-2);
        Game.key(-6);
        assertEquals(14, ((CrabGameScreen) Game.current()).level);

        Game.show(new LevelDescriptionScreen(5));
        assertEquals(5, ((CrabGameScreen) Game.current()).level);
    }

    @Test
    public void winningTheLastLevelPlaysTheEndingAndReturnsToTheMenu() {
        Game.reached(35);
        CrabGameScreen game = Game.quietLevel(35);
        // Drops continue only while status stays 0, at most 20 times; status 1 is then required
        // before the key press.
        for (int i = 0; i < 20 && game.status == 0; i++) {
            Game.drop(17);
        }
        assertEquals(1, game.status);
        Game.key(-6);
        assertEquals(36, RecordStoreUtil.readInt("LY_CA_GAME", 1));
        Scene ending = Game.current();
        assertEquals(36, Game.getInt(ending, "currentDrama"));
        playThrough(ending);
        assertTrue(Game.current() instanceof MainMenu);
    }
}
