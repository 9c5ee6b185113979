/*
 * Tests single rules in isolation: collision edges, text splitting and wrapping, record stores,
 * stream reading and drawing an image region. It also covers entity compaction and how each kind
 * of hit or hazard changes the crab's phase, the score and the level status. The hazard tests
 * build one entity from a level entry, add it through the loader or Game.spawn, and step ticks.
 * They then read states such as 5, finished, and crab phase 10, which ends the level in failure.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    /**
     * A sprite that does nothing on update or paint but carries a group, a type and points, so
     * that onHit can be given any kind of hit.
     */
    private static Sprite hit(int group, int type, int points) {
        Sprite sprite = new Sprite() {
            public void update() {
            }

            public void paint(Graphics g) {
            }
        };
        sprite.type = group;
        sprite.subType = type;
        sprite.points = points;
        return sprite;
    }

    @Test
    public void collisionCountsTouchingEdges() {
        // Touching edges count: the box at (10, 10) meets a at its corner and the one at x -5
        // meets its left edge, while x 11 and the box ending at y -1 leave a one pixel gap.
        Rect a = new Rect(0, 0, 10, 10);
        assertTrue(Collision.intersects(a, new Rect(10, 10, 5, 5)));
        assertTrue(Collision.intersects(new Rect(-5, 10, 5, 5), a));
        assertFalse(Collision.intersects(a, new Rect(11, 0, 5, 5)));
        assertFalse(Collision.intersects(a, new Rect(0, -6, 5, 5)));
    }

    @Test
    public void textIsSplitAndWrapped() {
        // split keeps empty fields, including a trailing one, returns a single empty string for
        // empty input, and accepts a two character separator.
        assertArrayEquals(new String[] {""}, TextUtil.split("", "|"));
        assertArrayEquals(new String[] {"a", "", "b", ""}, TextUtil.split("a||b|", "|"));
        assertArrayEquals(new String[] {"0", "1,0,30"}, TextUtil.split("0\r\n1,0,30", "\r\n"));

        // wrapText gives no lines for empty text, drops a final newline and keeps an empty line
        // between two newlines. Long text becomes more than two lines, each at most 60 pixels
        // wide, which join back into the text unchanged.
        assertEquals(0, GraphicsUtil.wrapText("", 100).length);
        assertArrayEquals(new String[] {"ab"}, GraphicsUtil.wrapText("ab\n", 100));
        assertArrayEquals(new String[] {"a", "", "b"}, GraphicsUtil.wrapText("a\n\nb", 100));
        String text = "The crab collects falling items and dodges hazards";
        String[] lines = GraphicsUtil.wrapText(text, 60);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], Fonts.font.stringWidth(lines[i]) <= 60);
            joined.append(lines[i]);
        }
        assertTrue(lines.length > 2);
        assertEquals(text, joined.toString());
    }

    @Test
    public void recordsRoundTrip() {
        // TEST must not exist before the first reset; the appends return record ids 1 and 2.
        // Writes then replace those records, with a negative int and with a string holding
        // non-ASCII characters and the bar, and both read back unchanged.
        assertFalse(RecordStoreUtil.exists("TEST"));
        RecordStoreUtil.reset("TEST");
        assertEquals(1, RecordStoreUtil.appendInt("TEST", 7));
        assertEquals(2, RecordStoreUtil.appendString("TEST", "null"));
        RecordStoreUtil.writeInt("TEST", 1, -300);
        assertEquals(-300, RecordStoreUtil.readInt("TEST", 1));
        RecordStoreUtil.writeString("TEST", 2, "螃螃|2");
        assertEquals("螃螃|2", RecordStoreUtil.readString("TEST", 2));
        RecordStoreUtil.reset("TEST");
        assertEquals("reset empties the store", 0, RecordStoreUtil.readInt("TEST", 1));
    }

    @Test
    public void aLevelTextLongerThanItsStreamReportsIsReadWhole() throws Exception {
        // 12000 zero bytes come as a sequence of 100 and then 11900, so available() reports only
        // the first part; readStream, reached by reflection as it is private, must return all
        // 12000.
        byte[] text = new byte[12000];
        Method read = IoUtil.class.getDeclaredMethod("readStream", InputStream.class);
        read.setAccessible(true);
        InputStream in = new SequenceInputStream(new ByteArrayInputStream(text, 0, 100),
            new ByteArrayInputStream(text, 100, 11900));
        assertEquals(12000, ((byte[]) read.invoke(null, in)).length);
    }

    @Test
    public void aRegionIsDrawnFromItsSourceOffset() {
        // A 2 by 1 image that is green only at x 1; drawing its 1 by 1 region from source x 1,
        // untransformed and with anchor 20 (TOP | LEFT), at (0, 0) must make that pixel green.
        Image image = Image.createImage(2, 1);
        Graphics g = image.getGraphics();
        g.setColor(0x00ff00);
        g.fillRect(1, 0, 1, 1);
        GraphicsUtil.drawImageRegion(Game.screen.getGraphics(), image, 1, 0, 1, 1, 0, 0, 0, 20);
        assertEquals(0x00ff00, Game.pixel(0, 0));
    }

    @Test
    public void compactDropsFinishedEntitiesAndFreesTheirTile() {
        // Tile (1, 0) gets age 2 and three flyers of that tile are added. The one set to state 5
        // is removed, the other two keep their order in the slots, the slot array keeps its 50
        // length, and the tile's age drops to 1.
        Game.quietLevel(0);
        LevelLoader loader = LevelLoader.instance;
        loader.tiles[1][0] = new Particle(1, 0, 30);
        loader.tiles[1][0].age = 2;
        Sprite[] flyers = new Sprite[3];
        for (int i = 0; i < 3; i++) {
            flyers[i] = new EnemySprite(new int[] {1, 0}, loader.getLevelEntry("G1T0"));
            loader.addEntity(flyers[i]);
        }
        flyers[1].state = 5;
        loader.compact();
        assertEquals(2, loader.entityCount[1]);
        assertSame(flyers[0], loader.slots[1][0]);
        assertSame(flyers[2], loader.slots[1][1]);
        assertEquals(50, loader.slots[1].length);
        assertEquals(1, loader.tiles[1][0].age);
    }

    @Test
    public void hitsSetTheCrabsPhaseAndScore() {
        // Each row gives group, type and the crab phase expected; every hit is worth -5, so the
        // score goes from 45 to 40 whatever the kind.
        int[][] hits = {{2, 1, 5}, {2, 3, 5}, {2, 4, 6}, {2, 7, 7}, {4, 1, 2}, {4, 0, 5}, {3, 14, 9}};
        for (int i = 0; i < hits.length; i++) {
            CrabGameScreen game = Game.quietLevel(0);
            game.onHit(hit(hits[i][0], hits[i][1], -5));
            assertEquals("G" + hits[i][0] + "T" + hits[i][1], hits[i][2], CrabGameScreen.phase);
            assertEquals(40, Game.score(game));
        }

        CrabGameScreen game = Game.quietLevel(0);
        // The first hit stuns the crab, so the -25 hit is ignored; 11 ticks later the phase is 0
        // again, and +110 takes 40 to 150, enough to win.
        game.onHit(hit(2, 1, -5));
        game.onHit(hit(3, 3, -25));
        assertEquals("no hit while stunned", 40, Game.score(game));
        Game.step(11);
        assertEquals(0, CrabGameScreen.phase);
        game.onHit(hit(3, 0, 110));
        assertEquals(1, game.status);

        game = Game.quietLevel(0);
        // A hit costing the whole target score sets phase 10 at once but leaves the status at 0
        // for now.
        game.onHit(hit(2, 6, -CrabGameScreen.targetScore));
        assertEquals(10, CrabGameScreen.phase);
        assertEquals(0, game.status);
    }

    @Test
    public void aNutWaitsRisesAndFallsOnTheCrabOrFencesIt() {
        CrabGameScreen game = Game.quietLevel(1);
        // A group 4, type 0 entity at the crab's position: it stays at ground level for at least
        // five ticks, then within 25 more it finishes, stuns the crab with phase 5 and leaves a
        // score of 30.
        Archer nut = new Archer(CrabGameScreen.crabX, CrabGameScreen.groundY, new int[] {0, 0},
            LevelLoader.instance.getLevelEntry("G4T0"));
        LevelLoader.instance.addEntity(nut);
        Game.step(5);
        assertEquals("waits", CrabGameScreen.groundY, nut.ny);
        Game.step(25);
        assertEquals(5, nut.state);
        assertEquals(5, CrabGameScreen.phase);
        assertEquals(30, Game.score(game));

        // Eleven ticks end the stun. A second one at 210 lands (state 0) and blocks the crab,
        // which twelve right presses stop at 185, 20 short of 205. Once it finishes, the crab can
        // pass and the score stays at 30.
        Game.step(11);
        nut = new Archer(210, CrabGameScreen.groundY, new int[] {0, 0},
            LevelLoader.instance.getLevelEntry("G4T0"));
        LevelLoader.instance.addEntity(nut);
        Game.step(30);
        assertEquals("landed", 0, nut.state);
        for (int i = 0; i < 12; i++) {
            Game.key(-4);
        }
        assertEquals(205 - 20, CrabGameScreen.crabX);
        Game.step(20);
        assertEquals(5, nut.state);
        Game.key(-4);
        assertTrue("the fence is gone", CrabGameScreen.crabX > 185);
        assertEquals(30, Game.score(game));
    }

    @Test
    public void theBearLiftsTheCrabOrFencesItAndLeaves() {
        CrabGameScreen game = Game.quietLevel(3);
        // A bear at the crab's x: after ten ticks the crab is still on the ground, on the eleventh
        // it is lifted 48 pixels and the score falls to 20; eleven ticks later the bear has
        // finished and the crab is back down.
        EnemyActor bear = new EnemyActor(0, CrabGameScreen.crabY, 1, new int[] {1, 0},
            LevelLoader.instance.getLevelEntry("G2T3"));
        bear.nx = CrabGameScreen.crabX;
        Game.spawn(bear);
        Game.step(10);
        assertEquals(CrabGameScreen.groundY, CrabGameScreen.crabY);
        Game.step(1);
        assertEquals("lifted on frame 10", CrabGameScreen.groundY - 48, CrabGameScreen.crabY);
        assertEquals(20, Game.score(game));
        Game.step(11);
        assertEquals(5, bear.state);
        assertEquals(CrabGameScreen.groundY, CrabGameScreen.crabY);

        // A bear at 220 blocks the crab instead; twenty right presses stop it at 176 (220 - 24 -
        // 20), and the bear leaves without a score change.
        bear = new EnemyActor(0, CrabGameScreen.crabY, 1, new int[] {1, 0},
            LevelLoader.instance.getLevelEntry("G2T3"));
        bear.nx = 220;
        Game.spawn(bear);
        Game.step(10);
        for (int i = 0; i < 20; i++) {
            Game.key(-4);
        }
        assertEquals(220 - 24 - 20, CrabGameScreen.crabX);
        Game.step(10);
        assertEquals(5, bear.state);
        assertEquals(20, Game.score(game));
    }

    @Test
    public void aMoleOrTornadoFromTheLeftLeavesOnlyOnceOffScreen() {
        // Mole and tornado start at x 0 with the crab pushed to the right; within 200 ticks each
        // must finish, and only once x plus half its body width is below 0, fully past the left
        // edge.
        String[] hazards = {"G2T1", "G2T5"};
        for (int i = 0; i < hazards.length; i++) {
            Game.quietLevel(14);
            for (int k = 0; k < 30; k++) {
                Game.key(-4);
            }
            EnemyActor hazard = new EnemyActor(0, CrabGameScreen.groundY, 1, new int[] {1, 0},
                LevelLoader.instance.getLevelEntry(hazards[i]));
            Game.spawn(hazard);
            for (int k = 0; k < 200 && hazard.state != 5; k++) {
                Game.step(1);
            }
            assertEquals(5, hazard.state);
            assertTrue(hazards[i] + " left at " + hazard.nx, hazard.nx + (hazard.body.width >> 1) < 0);
        }
    }

    @Test
    public void theMusselStrikesThenCrushesACrabStillInIt() {
        CrabGameScreen game = Game.quietLevel(28);
        // On level 28 the crab moves left and climbs nine steps, into the mussel's reach. Its
        // first score change must be a loss of 20, with the mussel in state 3. Within 30 more
        // ticks the mussel closes on the crab, giving phase 10 and mussel state 0.
        for (int i = 0; i < 30; i++) {
            Game.key(-3);
        }
        for (int i = 0; i < 9; i++) {
            Game.key(-1);
        }
        EnemyActor mussel = new EnemyActor(0, CrabGameScreen.crabY, 1, new int[] {1, 0},
            LevelLoader.instance.getLevelEntry("G2T11"));
        Game.spawn(mussel);
        int score = Game.score(game);
        for (int i = 0; i < 60 && Game.score(game) == score; i++) {
            Game.step(1);
        }
        assertEquals("the strike", score - 20, Game.score(game));
        assertEquals(3, mussel.state);
        for (int i = 0; i < 30 && CrabGameScreen.phase != 10; i++) {
            Game.step(1);
        }
        assertEquals(10, CrabGameScreen.phase);
        assertEquals(0, mussel.state);
    }

    @Test
    public void theMineExplodesOnTheGroundAndEndsTheLevelOnTheCrab() {
        CrabGameScreen game = Game.quietLevel(27);
        // A mine dropped 40 above ground reaches state 4 in 8 ticks, shows image G3T19S3 nine
        // ticks later and finishes after six more, leaving the crab's phase at 0.
        Enemy mine = new Enemy(20, CrabGameScreen.groundY - 40, new int[] {0, 1},
            LevelLoader.instance.getLevelEntry("G3T19"));
        LevelLoader.instance.addEntity(mine);
        Game.step(8);
        assertEquals(4, mine.state);
        Game.step(9);
        assertSame(LevelLoader.instance.getImage("G3T19S3"), mine.image);
        Game.step(6);
        assertEquals(5, mine.state);
        assertEquals(0, CrabGameScreen.phase);

        // Dropped onto the crab instead, it sets phase 10 while exploding in state 4, and within
        // 40 ticks the level reports status 2.
        Game.drop(19);
        assertEquals(10, CrabGameScreen.phase);
        assertEquals(4, LevelLoader.instance.slots[3][0].state);
        Game.step(40);
        assertEquals(2, game.status);
    }
}
