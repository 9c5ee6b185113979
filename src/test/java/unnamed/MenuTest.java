/*
 * Walks the main menu, the stage boxes and the level grid by key presses on the shared headless
 * game. It checks cursor fields read by reflection and a few painted pixel colours. Progress is
 * set with Game.reached before each screen is built, because what is unlocked depends on it. After
 * each test the exit flag and the music switch are reset.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    /**
     * Grey painted for a locked stage box, sampled at (50, 221).
     */
    private static final int LOCK = 0x464646;

    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    @After
    public void stayInTheGame() {
        Game.set(MainCanvas.class, "exit", Boolean.FALSE);
        MusicPlayer.enabled = false;
    }

    private static int screenState(Scene menu) {
        return Game.getInt(menu, "screenState");
    }

    @Test
    public void theMainMenuCyclesItsFiveItemsAndOpensEach() {
        Scene menu = Game.show(new MainMenu());
        // Right moves from the first item to the second, and select toggles the music on and then
        // off again.
        Game.key(-4);
        Game.key(-5);
        assertTrue("sound is item 2", MusicPlayer.enabled);
        Game.key(-5);
        assertFalse(MusicPlayer.enabled);

        // Items 3 and 4 each open a text page, screenState 1, with its wrapped lines set.
        for (int item = 3; item <= 4; item++) {
            Game.key(-4);
            Game.key(-5);
            assertEquals(1, screenState(menu));
            assertNotNull(Game.get(menu, "descLines"));
            Game.key(-6);
            assertEquals("only the right soft key closes the text", 1, screenState(menu));
            Game.key(-7);
            assertEquals(0, screenState(menu));
        }

        // Item 5 is exit: select opens the question, the right soft key declines and the left soft
        // key confirms.
        Game.key(-4);
        Game.key(-5);
        assertEquals("exit asks first", 1, screenState(menu));
        Game.key(-7);
        assertEquals(0, screenState(menu));
        assertFalse((Boolean) Game.get(MainCanvas.class, "exit"));
        Game.key(-5);
        Game.key(-6);
        assertTrue((Boolean) Game.get(MainCanvas.class, "exit"));
        // The flag is cleared by hand so the test can go on, and the right soft key closes the
        // question.
        Game.set(MainCanvas.class, "exit", Boolean.FALSE);
        Game.key(-7);

        // Right wraps from exit to start, then left wraps from start back to exit.
        Game.key(-4);
        Game.key(-3);
        Game.key(-5);
        assertEquals("left from start wraps to exit", 1, screenState(menu));
        Game.key(-7);
        // Right again reaches start, and selecting it opens stage selection.
        Game.key(-4);
        Game.key(-5);
        assertTrue(Game.current() instanceof StageSelectScene);
    }

    @Test
    public void stageSelectStaysWithinTheBoxesReachedAndOpensTheLevels() {
        // Level 20 reached unlocks boxes 0 to 2, so up from box 0 wraps to 2 and down wraps back
        // to 0.
        Game.reached(20);
        Scene stages = Game.show(new StageSelectScene(0));
        Game.key(-1);
        assertEquals("up wraps to the last box reached", 2, Game.getInt(stages, "selectedIndex"));
        Game.key(-2);
        assertEquals(0, Game.getInt(stages, "selectedIndex"));
        // Down to box 1, which opens on 17, its last level, because 20 lies beyond it.
        Game.key(-2);
        Game.key(-6);
        Scene levels = Game.current();
        assertTrue(levels instanceof LevelSelectScreen);
        assertEquals("box 1 starts from its last level", 17, Game.getInt(levels, "levelIndex"));

        // 36 is past the last level, so the box chosen opens on 35 rather than 36.
        Game.reached(36);
        Game.show(new StageSelectScene(10));
        Game.key(-1);
        Game.key(-6);
        assertEquals("all stages cleared: box 3 starts from 35", 35,
            Game.getInt(Game.current(), "levelIndex"));

        // The right soft key leaves stage selection for the main menu.
        Game.show(new StageSelectScene(0)).handleInput(-7);
        assertTrue(Game.current() instanceof MainMenu);
    }

    @Test
    public void levelSelectKeepsTheCursorWithinTheLevelReached() {
        // Cells 0 to 4 hold levels 9 to 13. Five right presses from cell 0 pass cell 4 and wrap
        // back to 0, left wraps to 4, down from 4 would give 7 and is refused, and up moves three
        // cells to cell 1, level 10.
        Game.reached(13);
        Scene levels = Game.show(new LevelSelectScreen(13));
        for (int i = 0; i < 5; i++) {
            Game.key(-4);
        }
        assertEquals("right wraps after level 13", 0, Game.getInt(levels, "selected"));
        Game.key(-3);
        assertEquals(4, Game.getInt(levels, "selected"));
        Game.key(-2);
        assertEquals("down would leave the range", 4, Game.getInt(levels, "selected"));
        Game.key(-1);
        assertEquals(1, Game.getInt(levels, "selected"));
        Game.key(-6);
        Scene description = Game.current();
        assertTrue(description instanceof LevelDescriptionScreen);
        assertEquals(10, Game.getInt(description, "levelId"));

        // Select also opens a level; level 0 goes through its cutscene scene first.
        Game.show(new LevelSelectScreen(0)).handleInput(-5);
        assertTrue("level 0 starts with its cutscene", Game.current() instanceof DramaScene);
        Game.show(new LevelSelectScreen(13)).handleInput(-7);
        assertTrue(Game.current() instanceof StageSelectScene);
    }

    @Test
    public void aSavedLevelUnlocksItsStageBoxAndItsLevelCells() {
        // With 12 reached, box 2 is painted grey and only boxes 0 and 1 can be chosen, so two
        // downs go 0, 1 and back to 0.
        Game.reached(12);
        Scene stages = Game.show(new StageSelectScene(0));
        assertEquals("box 2 locked", LOCK, Game.pixel(50, 221));
        Game.key(-2);
        Game.key(-2);
        assertEquals(0, Game.getInt(stages, "selectedIndex"));

        // 30 unlocks box 3 as well, so up from 0 wraps to 3.
        Game.reached(30);
        stages = Game.show(new StageSelectScene(0));
        assertTrue(Game.pixel(50, 221) != LOCK);
        Game.key(-1);
        assertEquals(3, Game.getInt(stages, "selectedIndex"));

        // Cells are 70 pixels apart from (50, 90) in three columns; each one is sampled 20 left of
        // and 20 below that point.
        Game.show(new LevelSelectScreen(12));
        int[] icons = new int[9];
        for (int cell = 0; cell < 9; cell++) {
            icons[cell] = Game.pixel(50 + cell % 3 * 70 - 20, 90 + cell / 3 * 70 + 20);
        }
        // Cells 0 to 2 are levels 9 to 11, below the level reached; cell 3 is 12 itself, and 13
        // onward are locked.
        assertEquals("cleared", 0x5aaaf0, icons[0]);
        assertEquals("cleared", 0x5aaaf0, icons[2]);
        assertEquals("current", 0xf0c83c, icons[3]);
        assertEquals("locked", 0x5a5a5a, icons[4]);
        assertEquals("locked", 0x5a5a5a, icons[8]);
    }
}
