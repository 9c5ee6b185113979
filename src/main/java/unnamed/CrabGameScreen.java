/*
 * Runs one level of a crab game. load builds images, crab geometry, score target and effect arrays
 * from the level index, and then the scene loop calls handleInput, update and paint. Key presses
 * move the crab through handleCommand, while update counts down the level's spawn entries, creates
 * enemies through LevelLoader and advances the crab's phase timers. onHit takes a sprite and
 * applies its reaction phase and points. status selects the mode (0 playing, 1 success, 2 fail, 3
 * paymentScreen), menuOpen pauses update, and the crab's position, phase and rectangles are static
 * fields.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CrabGameScreen extends Scene implements GameListener {

	/**
	 * Target score for each level index, with 36 entries, so level must lie in 0..35 because load
	 * reads scoreTargets[level]. Levels are grouped nine to a stage by level / 9, so the stage
	 * runs from 0 to 3.
	 */
	private static final int[] scoreTargets = {
		150, 150, 150, 150,
		200, 200, 200, 200, 200, 200, 200, 200, 200,
		250, 250, 250, 250, 250, 250, 250,
		300, 300, 300, 300, 300, 300, 300,
		350, 350, 350, 350,
		400, 400, 400, 400, 400};
	public int level;
	/**
	 * Equal to level / 9. update recomputes it on each playing tick, and paint uses it to decide
	 * whether effect sprites are drawn.
	 */
	private int stage;
	/**
	 * Selected row for each menu level: index 0 is the main menu and 1 the submenu. The submenu
	 * value is not reset when the submenu is reopened.
	 */
	private int[] menuSelections;
	/**
	 * lastCommand and repeatCount drive horizontal acceleration in handleCommand, and pressing a
	 * different key resets both.
	 */
	private int lastCommand;
	private int repeatCount;
	/**
	 * Width of one cell of the number strip, which holds 11 equal cells side by side.
	 */
	private int digitWidth;
	private int digitHeight;
	/**
	 * Horizontal range that the crab's rectangle must stay inside. updateBounds can only narrow
	 * it, and resetBounds restores 0..240.
	 */
	private int leftLimit;
	private int rightLimit;
	public static int targetScore;
	/**
	 * Score before the latest hit. It is compared against the 80% and 30% thresholds so that the
	 * face sounds play only when a threshold is crossed.
	 */
	private int previousScore;
	/**
	 * Fills the bar. It starts at 30% of targetScore, so a target of 150 gives 45.
	 */
	private int currentScore;
	private int barX;
	private int barY;
	private int barWidth;
	private int barHeight;
	private int crabFrame;
	/**
	 * Index into crabFaceImages, or -1 to draw no face overlay.
	 */
	private int faceIndex;
	/**
	 * Current crab phase, 0..10, set only through setPhase. Phases above 4 are hit reactions or
	 * the death rise, and they block both movement and further hits.
	 */
	public static int phase;
	/**
	 * Bottom-centre of the crab image, because paint draws the crab with anchor 33 (horizontal
	 * centre plus bottom).
	 */
	public static int crabX;
	public static int crabY;
	/**
	 * Highest point the crab's top may reach, while groundY is the lowest point its bottom may
	 * reach. moveCrabY clamps between the two.
	 */
	public static int minCrabY;
	public static int groundY;
	private int crabWidth;
	private int crabHeight;
	/**
	 * y of the crab's top edge, equal to crabY minus the current frame height. It is refreshed
	 * only in load and setPhase.
	 */
	public static int crabTop;
	private int buttonBoxWidth;
	private int buttonBoxHeight;
	private int textBoxWidth;
	private int textBoxHeight;
	/**
	 * Scroll offset for the help dialog. It is passed to TableUtil.drawDialog and replaced by that
	 * call's return value each frame.
	 */
	private int textScroll;
	/**
	 * Ticks left during which setPhase(1) plays no step sound. It is set to 5 when a face sound
	 * starts.
	 */
	private int soundCooldown;
	/**
	 * One tick counter per phase, 0..10. setPhase zeroes the entry for the phase it enters.
	 */
	private static int[] phaseTimers;
	/**
	 * Index 0 is the horizontal step in pixels, which grows with repeated presses. Index 1 is the
	 * fixed vertical step of 7.
	 */
	private int[] crabSteps;
	private int bubbleCount;
	private int[] bubbleTimers;
	/**
	 * bubblePositions[0] holds x values and bubblePositions[1] holds y values, parallel to
	 * bubbleTimers.
	 */
	private int[][] bubblePositions;
	/**
	 * Option codes for each menu level. A null entry at level 1 means the help page is shown
	 * instead of a list.
	 */
	private int[][] menuOptions;
	private String[][] menuLabels;
	private String[] helpText;
	private Image backgroundImage;
	private Image numberImage;
	private Image readyImage;
	private Image startImage;
	private Image effectImage;
	private Image starImage;
	private Image bubbleImage;
	private Image successImage;
	private Image failImage;
	private Image menuArrowImage;
	private Image leftButtonImage;
	private Image rightButtonImage;
	private Image menuButtonImage;
	private Image goButtonImage;
	private Image resetButtonImage;
	private Image backButtonImage;
	private Image[] hpImages;
	private Image[] crabImages;
	private Image[] crabFaceImages;
	private Image[] menuImages;
	private Image[] menuTextImages;
	public static Rect crabRect;
	private static Rect crabFaceRect;
	private boolean menuOpen;
	/**
	 * 0 means the main menu. 1 means its submenu, which is either the help page or the two-entry
	 * confirmation.
	 */
	private int menuLevel;
	public static CrabGameScreen instance;
	private LevelLoader levelLoader;
	private SmsPaymentScreen paymentScreen;
	/**
	 * Counts ticks spent in phases 7 and 8. Each of these phases is held until the counter passes
	 * 15.
	 */
	private int crabFrameTicks = 0;
	/**
	 * Counts ticks of phase 2. That phase ends once the counter passes 20.
	 */
	private int idleTicks = 0;

	/**
	 * Only stores the level index and its stage. load must run before any other method, because it
	 * allocates every array and image.
	 */
	public CrabGameScreen(int i) {
		level = i;
		stage = level / 9;
	}

	/**
	 * Loads the level's images and lays out the bar, crab and text box from the image sizes. It
	 * then sets the starting score and effects and decides whether paymentScreen takes over.
	 */
	public final void load() {
		hpImages = new Image[2];
		crabImages = new Image[8];
		crabFaceImages = new Image[2];
		menuImages = new Image[2];
		menuTextImages = new Image[2];
		try {
			// The background is chosen by stage, so level 13 loads MainGameBG1.png.
			backgroundImage = Image.createImage(
				(new StringBuffer())
					.append("/MainGame/MainGameBG")
					.append(level / 9)
					.append(".png")
					.toString());
			numberImage = Image.createImage("/MainGame/Number.png");
			readyImage = Image.createImage("/MainGame/Ready.png");
			startImage = Image.createImage("/MainGame/Start.png");
			starImage = Image.createImage("/MainGame/Star.png");
			bubbleImage = Image.createImage("/MainGame/Bubble.png");
			successImage = Image.createImage("/MainGame/Success.png");
			failImage = Image.createImage("/MainGame/Fail.png");
			menuArrowImage = Image.createImage("/Public/MenuArrow.png");
			menuButtonImage = Image.createImage("/Public/ButtonMenu.png");
			goButtonImage = Image.createImage("/Public/ButtonGo.png");
			resetButtonImage = Image.createImage("/Public/ButtonReset.png");
			backButtonImage = Image.createImage("/Public/ButtonBack.png");
			for (int i = 0; i < 8; i++) {
				crabImages[i] = Image.createImage(
					(new StringBuffer())
						.append("/MainGame/Crab")
						.append(i)
						.append(".png")
						.toString());
			}

			for (int i = 0; i < 2; i++) {
				hpImages[i] = Image.createImage(
					(new StringBuffer())
						.append("/MainGame/HP")
						.append(i)
						.append(".png")
						.toString());
				crabFaceImages[i] = Image.createImage(
					(new StringBuffer())
						.append("/MainGame/CrabFace")
						.append(i)
						.append(".png")
						.toString());
				menuImages[i] = Image.createImage(
					(new StringBuffer())
						.append("/MainGame/Menu")
						.append(i)
						.append(".png")
						.toString());
				menuTextImages[i] = Image.createImage(
					(new StringBuffer())
						.append("/MainGame/MenuText")
						.append(i)
						.append(".png")
						.toString());
			}
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}

		minCrabY = 50;
		groundY = 282;
		menuSelections = new int[2];
		menuOptions = new int[2][];
		menuLabels = new String[2][];
		// Eleven cells: paint uses cells 0..9 as digits and cell 10 between the stage and level
		// numbers.
		digitWidth = numberImage.getWidth() / 11;
		digitHeight = numberImage.getHeight();
		buttonBoxWidth = menuButtonImage.getWidth() + 10;
		buttonBoxHeight = menuButtonImage.getHeight() + 10;
		// The text box spans the 240 px width minus one button box at each side, because (120 - w)
		// * 2 = 240 - 2w. The height is computed the same way against 320.
		textBoxWidth = (120 - buttonBoxWidth) << 1;
		textBoxHeight = (160 - buttonBoxHeight) << 1;
		barWidth = hpImages[0].getWidth();
		barHeight = hpImages[0].getHeight();
		// Shift binds more loosely than minus, so this is (240 - barWidth) / 2, which centres the
		// bar. barY places the bar's bottom, used with bottom anchors, half the bar's height above
		// the bottom edge.
		barX = 240 - barWidth >> 1;
		barY = 320 - (barHeight >> 1);
		// phaseTimers and crabImages must exist before setPhase(0) below, because that call writes
		// a timer and reads the frame height.
		phaseTimers = new int[11];
		crabSteps = new int[3];
		crabSteps[1] = 7;
		crabWidth = crabImages[0].getWidth();
		crabHeight = crabImages[0].getHeight();
		crabX = 120;
		crabY = groundY;
		// The rectangle starts centred horizontally with its bottom on groundY. moveCrabX and
		// moveCrabY then keep it following the crab.
		crabRect = new Rect(
			240 - crabWidth >> 1,
			crabY - crabHeight,
			crabWidth,
			crabHeight);
		crabFaceRect = new Rect(
			240 - crabWidth >> 1,
			crabY - crabHeight,
			crabFaceImages[0].getWidth(),
			crabFaceImages[0].getHeight());
		crabTop = crabY - crabHeight;
		targetScore = scoreTargets[level];
		// Starting at 30% of the target equals the low threshold in updateFaceAndSound, so the
		// first setPhase(0) picks no face.
		currentScore = (targetScore * 3) / 10;
		setPhase(0);
		// Stage 0 uses 10 stars and stage 3 uses five bubbles. Stages 1 and 2 still get five-entry
		// arrays, but paint draws no effects for them.
		bubbleCount = 5;
		switch (stage) {
			case 0: // '\0'
				bubbleCount = 10;
				effectImage = starImage;
				break;

			case 3: // '\003'
				effectImage = bubbleImage;
				break;
		}
		bubbleTimers = new int[bubbleCount];
		bubblePositions = new int[2][bubbleCount];
		for (int j = 0; j < bubbleCount; j++) {
			// The initial y lies between groundY and twice groundY, below the clipped area. Stage
			// 3 bubbles rise from there, while stage 0 stars move onto the screen when their timer
			// first runs out.
			bubbleTimers[j] = MathUtil.randomRange(20, 30);
			bubblePositions[0][j] = MathUtil.randomRange(0, 240);
			bubblePositions[1][j] = MathUtil.randomRange(groundY, groundY << 1);
		}

		resetBounds();
		levelLoader = new LevelLoader(level);
		if (paymentScreen != null) {
			paymentScreen.unload();
		}
		// Reads stored values 1 and 3 of the LY_CA_PAY record. A state of 0 with a level above 0
		// writes state 1 and opens paymentScreen. A state of 1 opens it while the count is below
		// 99, and any other state plays directly.
		int payState = RecordStoreUtil.readInt("LY_CA_PAY", 1);
		int payCount = RecordStoreUtil.readInt("LY_CA_PAY", 3);
		switch (payState) {
			case 0: // '\0'
				if (level > 0) {
					RecordStoreUtil.writeInt("LY_CA_PAY", 1, 1);
					// Status 3 sends input and painting to paymentScreen and stops game updates
					// until onPaymentResult sets status 0.
					setStatus(3);
					paymentScreen = new SmsPaymentScreen(this);
				}
				break;

			case 1: // '\001'
				if (payCount < 99) {
					setStatus(3);
					paymentScreen = new SmsPaymentScreen(this);
				}
				break;
		}
		instance = this;
		active = false;
	}

	/**
	 * Drops every reference that load created, including the LevelLoader's arrays, so a later load
	 * starts from nothing.
	 */
	public final void unload() {
		phaseTimers = null;
		crabSteps = null;
		menuSelections = null;
		bubblePositions = null;
		menuOptions = null;
		menuLabels = null;
		helpText = null;
		backgroundImage = null;
		numberImage = null;
		readyImage = null;
		startImage = null;
		effectImage = null;
		starImage = null;
		bubbleImage = null;
		successImage = null;
		failImage = null;
		menuArrowImage = null;
		leftButtonImage = null;
		rightButtonImage = null;
		menuButtonImage = null;
		goButtonImage = null;
		resetButtonImage = null;
		backButtonImage = null;
		hpImages = null;
		crabImages = null;
		crabFaceImages = null;
		menuImages = null;
		menuTextImages = null;
		crabRect = null;
		if (levelLoader != null) {
			LevelLoader loader = levelLoader;
			loader.entityCount = null;
			loader.levelLines = null;
			loader.imageNames = null;
			loader.slots = null;
			loader.tiles = null;
			loader.levelData = null;
			loader.images = null;
			LevelLoader.instance = null;
			// LevelLoader.instance is cleared with the arrays so the static reference holds nothing
			// from this level.
			System.gc();
		}
		levelLoader = null;
		if (paymentScreen != null) {
			paymentScreen.unload();
		}
		paymentScreen = null;
		instance = null;
	}

	/**
	 * Routes a key code by mode: paymentScreen first, then the open menu, then either gameplay or
	 * the end-of-level choices.
	 */
	public final void handleInput(int i) {
		if (status == 3) {
			paymentScreen.handleInput(i);
			return;
		}
		if (menuOpen) {
			switch (i) {
				case -7:
					switch (menuLevel) {
						case 1: // '\001'
							// Only the help page (main option 2) can be left with -7. The
							// confirmation submenu ignores this key.
							switch (menuOptions[0][menuSelections[0]]) {
								case 2: // '\002'
									menuLevel--;
									break;
							}
					}
					return;

				case -5:
					switch (menuLevel) {
						case 0: // '\0'
							// Main menu actions: 0 resumes, 1 toggles music, 2 opens the help page
							// and 3 opens the two-entry confirmation.
							switch (menuOptions[menuLevel][menuSelections[menuLevel]]) {
								case 0: // '\0'
									menuOpen = false;
									break;

								case 1: // '\001'
									MusicPlayer.enabled = !MusicPlayer.enabled;
									break;

								case 2: // '\002'
									menuLevel++;
									// The help page leaves menuOptions[1] null, so the arrow keys
									// do nothing and paint draws the dialog instead of a list.
									helpText = GraphicsUtil
										.wrapText(
											"\u6e38\u620f\u8bf4\u660e\uff1a\u6e38\u620f\u63cf\u8ff0\u4e86\u4e00\u53ea\u53eb\u8783\u8783\u7684\u5c0f\u8783\u87f9\u5728\u88ab\u4eba\u4ece\u6d77\u91cc\u6355\u8d70\u540e\uff0c\u52aa\u529b\u9003\u8131\u5e76\u6700\u540e\u56de\u5230\u5927\u6d77\u7684\u6545\u4e8b\u3002\n\u620f\u51714\u5927\u5173\u5361\uff0c\u6bcf\u4e2a\u5927\u5173\u5361\u67099\u4e2a\u5c0f\u5173\u5361\u3002\n\u6bcf\u4e2a\u5c0f\u5173\u5361\u5747\u9700\u8981\u4e3b\u4eba\u516c\u8783\u8783\u6536\u96c6\u4e00\u5b9a\u6570\u91cf\u7684\u6709\u76ca\u7269\u54c1\uff0c\u5e76\u4e14\u5c3d\u91cf\u907f\u514d\u6709\u5bb3\u7269\u54c1\u3002\n\u64cd\u4f5c\u8bf4\u660e\uff1a\u7528\u6237\u6309\u5de6\uff084\uff09\u3001\u53f3\u65b9\u5411\uff086\uff09\u952e\u63a7\u5236\u8783\u8783\u7684\u5de6\u53f3\u79fb\u52a8\uff0c\u6700\u540e\u4e00\u4e2a\u5927\u5173\u5361\uff0c\u6309\u4e0a\uff082\uff09\u3001\u4e0b\uff088\uff09\u952e\u8fd8\u53ef\u4ee5\u63a7\u5236\u8783\u8783\u7684\u4e0a\u4e0b\u79fb\u52a8\u3002\n",
											textBoxWidth);
									// Scrolling starts one font line below the top button box.
									textScroll = buttonBoxHeight + Fonts.fontHeight;
									break;

								case 3: // '\003'
									menuLevel++;
									menuOptions[menuLevel] = (new int[] {0, 1});
									menuLabels[menuLevel] = ((new String[] {
										"\u662f", "\u5426"
									}));
									break;
							}
							break;

						case 1: // '\001'
							switch (menuOptions[0][menuSelections[0]]) {
								case 0: // '\0'
								case 1: // '\001'
								case 2: // '\002'
									// On the help page -5 does nothing, and only -7 leaves it.
									return;

								case 3: // '\003'
									// Confirmation: entry 0 leaves for the main menu scene, and
									// entry 1 clears the submenu and returns to the main menu.
									switch (menuSelections[menuLevel]) {
										case 0: // '\0'
											finished = true;
											MainCanvas.changeScene(new MainMenu());
											break;

										case 1: // '\001'
											menuOptions[menuLevel] = null;
											menuLevel--;
											break;
									}
									break;
							}
							break;
					}
					return;

				case -2:
				case Canvas.KEY_NUM8:
					if (menuOptions[menuLevel] != null) {
						// Moves the selection down one row, clamped to the last option, so with 4
						// options it stops at 3.
						menuSelections[menuLevel] =
							menuSelections[menuLevel] >= menuOptions[menuLevel].length - 1
								? menuOptions[menuLevel].length - 1
								: menuSelections[menuLevel] + 1;
					}
					return;

				case -1:
				case Canvas.KEY_NUM2:
					if (menuOptions[menuLevel] != null) {
						menuSelections[menuLevel] =
							menuSelections[menuLevel] <= 0 ? 0 : menuSelections[menuLevel] - 1;
					}
					return;
			}
			return;
		}
		// Outside the menu, status 0 plays the game, while statuses 1 and 2 accept only the two
		// soft keys.
		switch (status) {
			case 0: // '\0'
				handleCommand(i);
				break;

			case 1: // '\001'
				switch (i) {
					case -7:
						finished = true;
						MainCanvas.changeScene(new StageSelectScene(level));
						break;

					case -6:
						finished = true;
						// Unlocks the next level. The stored highest level (LY_CA_GAME value 1) is
						// only ever raised here.
						int nextLevel = level + 1;
						if (nextLevel > RecordStoreUtil.readInt("LY_CA_GAME", 1)) {
							RecordStoreUtil.writeInt("LY_CA_GAME", 1, nextLevel);
						}
						MainCanvas.changeScene(new DramaScene(nextLevel));
						break;
				}
				break;

			case 2: // '\002'
				switch (i) {
					case -7:
						finished = true;
						MainCanvas.changeScene(new StageSelectScene(level));
						break;

					case -6:
						finished = true;
						// After a failure, -6 replays the same level through DramaScene, and -7
						// returns to stage selection.
						MainCanvas.changeScene(new DramaScene(level));
						break;
				}
				break;
		}
	}

	/**
	 * One game tick while playing: runs the death rise, moves the effects, advances the phase,
	 * then spawns and updates entities. It does nothing for paymentScreen, for an open menu, or
	 * for status 1 or 2.
	 */
	public final void update() {
		if (status == 3) {
			return;
		}
		if (menuOpen) {
			return;
		}
		switch (status) {
			case 0: // '\0'
				if (soundCooldown > 0) {
					soundCooldown--;
				}
				if (phase == 10) {
					// Death rise: the crab moves up a quarter of its frame height each tick. Once
					// its bottom passes above 0 the level fails, and nothing else updates during
					// this phase.
					crabY -= crabHeight >> 2;
					if (crabY < 0) {
						status = 2;
						if (MusicPlayer.enabled) {
							MusicPlayer.play("/MainGame/GameFail.mp3", 1);
						}
					}
					return;
				}
				stage = level / 9;
				switch (stage) {
					case 0: // '\0'
						// Each star stays in place until its timer runs out. It then jumps to a
						// new spot in the top 106 px and gets a new timer of 20..30 ticks.
						for (int i = 0; i < bubbleCount; i++) {
							bubbleTimers[i]--;
							if (bubbleTimers[i] < 0) {
								bubbleTimers[i] = MathUtil.randomRange(20, 30);
								bubblePositions[0][i] = MathUtil.randomRange(0, 240);
								bubblePositions[1][i] = MathUtil.randomRange(0, 106);
							}
						}
						break;

					case 3: // '\003'
						for (int i = 0; i < bubbleCount; i++) {
							// Bubbles rise 5 px per tick and respawn below the ground once they
							// are above minCrabY.
							bubblePositions[1][i] -= 5;
							if (bubblePositions[1][i] < minCrabY) {
								bubblePositions[0][i] = MathUtil.randomRange(0, 240);
								bubblePositions[1][i] = MathUtil.randomRange(groundY, groundY << 1);
							}
						}
						break;
				}
				// The timer is incremented before it is read, so ticks is 1 on the first tick of a
				// phase.
				phaseTimers[phase]++;
				int ticks = phaseTimers[phase];
				switch (phase) {
					case 0: // '\0'
						crabFrame = 0;
						break;

					case 1: // '\001'
						// Phase 1 lasts one tick: it flips the walk frame between 0 and 1 and
						// returns to phase 0.
						crabFrame = crabFrame > 0 ? 0 : 1;
						setPhase(0);
						break;

					case 2: // '\002'
						idleTicks++;
						if (idleTicks > 20) {
							crabFrame = crabFrame > 0 ? 0 : 1;
							setPhase(0);
							idleTicks = 0;
						} else {
							// For 20 ticks the crab alternates frames 5 and 6 through setPhase(2),
							// which also restarts the phase timer each tick, so only idleTicks ends it.
							setPhase(2);
						}
						break;

					case 5: // '\005'
					case 6: // '\006'
						// Hit reactions are held until the timer reaches 11 (more than 10), and
						// then the crab returns to phase 0.
						if (ticks > 10) {
							setPhase(0);
						}
						break;

					case 7: // '\007'
						// Phase 7 holds the crab at y 85 for 16 ticks. Phase 8 then returns it to
						// the ground for 16 more ticks, after which phase 10 starts the death
						// rise.
						crabY = 85;
						crabFrameTicks++;
						if (crabFrameTicks > 15) {
							faceIndex = 0;
							crabFrameTicks = 0;
							setPhase(8);
						}
						break;

					case 8: // '\b'
						crabY = groundY;
						crabFrameTicks++;
						if (crabFrameTicks > 15) {
							faceIndex = 2;
							setPhase(10);
						}
						break;

					case 9: // '\t'
						// setPhase(9) already set frame 4, so this picks frame 1 for one tick
						// before phase 0.
						crabFrame = crabFrame > 4 ? 4 : 1;
						setPhase(0);
						break;
				}
				LevelLoader levelloader = levelLoader;
				try {
					// Phase 10 may have started during this tick, coming from phase 8, in which
					// case spawning and entity updates stop.
					if (phase == 10) {
						return;
					}
					// Each tile entry is skipped while active (age above 0). Otherwise its
					// lifetime counts down by one per tick, and once it falls below 1 the entry
					// spawns once and gets a new randomDelay lifetime.
					for (int row = 0; row < levelloader.tiles.length; row++) {
						int rowLength = levelloader.tiles[row].length;
						entries:
						for (int col = 0; col < rowLength; col++) {
							Particle particle;
							if ((particle = levelloader.tiles[row][col]) == null || particle.age > 0) {
								continue;
							}
							if (particle.lifetime < 1) {
								if (particle.age < 1) {
									int direction[] = (new int[] {0, 0});
									// The horizontal direction is -1 or 1, because the loop
									// rejects 0.
									do {
										direction[0] = MathUtil.randomRange(-1, 1);
									} while (direction[0] == 0);
									switch (particle.type) {
										case 1: // '\001'
										{
											Particle[] group = LevelLoader.instance.tiles[1];
											// in stage 2 only one entry of this group may be active at a time
											if (levelloader.levelId / 9 == 2) {
												for (int k = 0; k < group.length; k++) {
													if (group[k] != null && group[k].age > 0) {
														particle.lifetime = MathUtil.randomDelay(particle.interval);
														continue entries;
													}
												}
											}
											switch (particle.subType) {
												case 6: // '\006'
													direction[0] = -1;
													break;

												case 7: // '\007'
													direction[0] = 1;
													break;
											}
											// Entity data is looked up by the key
											// G<type>T<subType>, so type 1 with subtype 6 gives
											// G1T6, which moves left.
											levelloader.addEntity(
												new EnemySprite(
													direction, levelloader
														.getLevelEntry(
															(new StringBuffer())
																.append("G")
																.append(particle.type)
																.append("T")
																.append(particle.subType)
																.toString())));
											break;
										}

										case 2: // '\002'
										{
											int offsetX = 0;
											int offsetY = 0;
											Particle[] group = LevelLoader.instance.tiles[2];
											// Any active group 2 entry other than subtype 11
											// blocks a new group 2 spawn. The blocked entry is
											// rescheduled and stays inactive.
											for (int k = 0; k < group.length; k++) {
												if (group[k] != null && group[k].age > 0 && group[k].subType != 11) {
													particle.lifetime = MathUtil.randomDelay(particle.interval);
													continue entries;
												}
											}
											switch (particle.subType) {
												case 4: // '\004'
													direction[1] = 1;
													break;

												case 2: // '\002'
													direction[1] = 1;
													break;

												case 8: // '\b'
													offsetY = -25;
													break;

												case 7: // '\007'
													offsetY = 5;
													break;

												case 6: // '\006'
													// Subtype 6 starts at a random x of 60..180, 266 px
													// above the crab's bottom, and moves down.
													offsetX = MathUtil.randomRange(60, 60 * 3);
													offsetY = -266;
													direction[1] = 1;
													break;
											}
											levelloader.addEntity(
												new EnemyActor(
													0 + offsetX,
													crabY + offsetY,
													1,
													direction,
													levelloader
														.getLevelEntry(
															(new StringBuffer())
																.append("G")
																.append(particle.type)
																.append("T")
																.append(particle.subType)
																.toString())));
											break;
										}
									}
									// Marks the entry active for every type, including types with
									// no case above. It spawns nothing further while its age stays
									// above 0.
									particle.age++;
									particle.lifetime = MathUtil.randomDelay(particle.interval);
								}
								continue;
							}
							particle.lifetime--;
						}

					}

					// Updates entities in slot order, up to each slot's entityCount, and then
					// calls compact. Any exception during spawning or updating is printed and ends
					// this tick's work.
					for (int slot = 0; slot < levelloader.slots.length; slot++) {
						for (int index = 0; index < levelloader.entityCount[slot]; index++) {
							levelloader.slots[slot][index].update();
						}

					}

					levelloader.compact();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Draws in layers: background, effects, entities, crab and face, score bar, end overlay,
	 * intro, then the menu and soft buttons. rightButtonImage defaults to the menu button each
	 * frame, and later steps replace it.
	 */
	public final void paint(Graphics g) {
		if (status == 3) {
			paymentScreen.paint(g);
			return;
		}
		rightButtonImage = menuButtonImage;
		// Anchor 33 is horizontal centre plus bottom, so the background's bottom-centre sits at
		// (120, 320).
		g.drawImage(backgroundImage, 120, 320, 33);
		switch (stage) {
			case 0: // '\0'
			case 3: // '\003'
				g.setClip(0, 0, 240, groundY);
				for (int i = 0; i < bubbleCount; i++) {
					g.drawImage(effectImage, bubblePositions[0][i], bubblePositions[1][i], 17);
				}

				GraphicsUtil.resetClip(g);
				break;
		}
		LevelLoader levelloader = levelLoader;
		Graphics g1 = g;
		for (int i = 0; i < levelloader.slots.length; i++) {
			// Painting a slot stops at its first null entry.
			for (int j = 0; j < levelloader.entityCount[i]; j++) {
				if (levelloader.slots[i][j] == null) {
					break;
				}
				levelloader.slots[i][j].paint(g1);
			}

			if (levelloader.levelId / 9 == 2 && i == 1) { // stage 2 draws row 0 again over row 1
				for (int j = 0; j < levelloader.entityCount[0]; j++) {
					if (levelloader.slots[0][j] == null) {
						break;
					}
					levelloader.slots[0][j].paint(g1);
				}
			}
		}

		Graphics g2 = g;
		CrabGameScreen screen = this;
		int i = 0;
		// Stage 2 draws the crab 8 px higher. Only the drawing moves, not crabY or crabRect.
		if (screen.level / 9 == 2) {
			i = -8;
		}

		g2.drawImage(screen.crabImages[screen.crabFrame], crabX, crabY + i, 33);

		if (screen.faceIndex > -1) {
			g2.drawImage(screen.crabFaceImages[screen.faceIndex], crabX, crabY - 5 + i, 33);
		}

		g2 = g;
		screen = this;
		// The empty bar is drawn whole, then the full bar is clipped to a width proportional to
		// the score. A 200 px bar at 45 of 150 shows 60 px.
		g2.drawImage(screen.hpImages[1], 120, screen.barY, 33);

		g2.setClip(
			screen.barX,
			screen.barY - screen.barHeight,
			screen.barWidth * screen.currentScore / targetScore,
			screen.barHeight);

		g2.drawImage(screen.hpImages[0], 120, screen.barY, 33);

		GraphicsUtil.resetClip(g2);

		if (status != 0) {
			// Tiles over the scene and shows the result image centred (anchor 3). It also sets the
			// soft keys to go or reset on the left and back on the right.
			GraphicsUtil.fillTiledRect(g, 0, 0, 240, 320);
			Image image = null;
			switch (status) {
				case 1: // '\001'
					image = successImage;

					leftButtonImage = goButtonImage;

					rightButtonImage = backButtonImage;
					break;

				case 2: // '\002'
					image = failImage;

					leftButtonImage = resetButtonImage;

					rightButtonImage = backButtonImage;
					break;
			}
			g.drawImage(image, 120, 160, 3);
		}

		// The intro runs on the paint counter: ticks 0..20 show the stage and level digits, 21..35
		// the ready image and 36..49 the start image.
		if (tick < 50) {
			g2 = g;
			screen = this;
			if (screen.tick > 35) {
				g2.drawImage(screen.startImage, 120, 160, 3);

			} else if (screen.tick > 20) {
				g2.drawImage(screen.readyImage, 120, 160, 3);

			} else {
				int digitY = 160 - (screen.digitHeight >> 1);
				int dashX = 120 - (screen.digitWidth >> 1);
				int stageX = 120 - (screen.digitWidth << 1);
				int levelX = 120 + screen.digitWidth;
				int stageNumber = screen.level / 9;
				int levelNumber = screen.level % 9;

				// Each digit is drawn by clipping to one cell and shifting the strip left by the
				// digit times the cell width. Level 13 shows stage 1 and level 4, both counted
				// from 0.
				g2.setClip(dashX, digitY, screen.digitWidth, screen.digitHeight);

				g2.drawImage(screen.numberImage, dashX - screen.digitWidth * 10, digitY, 20);

				g2.setClip(stageX, digitY, screen.digitWidth, screen.digitHeight);

				g2.drawImage(screen.numberImage, stageX - screen.digitWidth * stageNumber, digitY, 20);

				g2.setClip(levelX, digitY, screen.digitWidth, screen.digitHeight);

				g2.drawImage(screen.numberImage, levelX - screen.digitWidth * levelNumber, digitY, 20);

				GraphicsUtil.resetClip(g2);
			}
		}

		// The arrow sits at a base y plus 43 px per row, so the main menu's third row is at 108 +
		// 2*43 = 194.
		if (menuOpen) {
			g2 = g;
			screen = this;
			rightButtonImage = null;
			int arrowY = 0;
			int arrowStep = 0;
			int musicX = 0;
			int musicY = 0;
			switch (screen.menuLevel) {
				case 0: // '\0'
					arrowY = 108;
					arrowStep = 43;
					musicX = 133;
					musicY = 139;
					break;

				case 1: // '\001'
					arrowY = 145;
					arrowStep = 43;

					// On the help page the dialog is drawn with a back button and painting returns
					// early, so the final drawButtons call does not run.
					if (screen.menuOptions[screen.menuLevel] == null) {
						switch (screen.menuOptions[0][screen.menuSelections[0]]) {
							case 2: // '\002'
								screen.textScroll =
									TableUtil.drawDialog(
										g2,
										screen.helpText,
										0xffffff,
										screen.buttonBoxWidth,
										screen.buttonBoxHeight,
										screen.textBoxWidth,
										screen.textBoxHeight,
										screen.textScroll,
										-1);

								screen.rightButtonImage = screen.backButtonImage;
								TableUtil.drawButtons(g, leftButtonImage, null, rightButtonImage);
								break;

							default:
								TableUtil.drawButtons(g, leftButtonImage, null, rightButtonImage);
								break;
						}
						return;
					}
					break;
			}

			g2.drawImage(screen.menuImages[screen.menuLevel], 120, 160, 3);

			if (screen.menuLevel == 0) {
				// Anchor 6 is left plus vertical centre. MusicPlayer.enabled selects which label
				// image is drawn.
				g2.drawImage(MusicPlayer.enabled ? screen.menuTextImages[0] : screen.menuTextImages[1], musicX, musicY, 6);
			}

			g2.drawImage(
				screen.menuArrowImage,
				120,
				arrowY + screen.menuSelections[screen.menuLevel] * arrowStep,
				17);

		} else {
			// tick advances only while the menu is closed, so the intro pauses along with the
			// menu.
			tick++;
		}

		TableUtil.drawButtons(g, leftButtonImage, null, rightButtonImage);
	}

	/**
	 * If the display is hidden during play, the menu opens as if -7 had been pressed.
	 */
	public final void hideNotify() {
		switch (status) {
			case 0: // '\0'
				handleCommand(-7);
				break;
		}
	}

	/**
	 * Gameplay keys: -7 opens the menu, and arrows or keys 2/4/6/8 move the crab unless the phase
	 * is above 4. Repeated presses of one horizontal key move 3, 3, 4, 5 px and so on, because the
	 * step grows once repeatCount passes 1. Any other key resets the step to 3.
	 */
	private void handleCommand(int i) {
		if (lastCommand != i) {
			crabSteps[0] = 3;

			repeatCount = 0;

			lastCommand = i;
		}

		switch (i) {
			case -7: // Menu key
				menuOpen = true;
				// The options are rebuilt each time, but menuSelections keep their previous
				// values.
				menuOptions[0] = (new int[] {0, 1, 2, 3});
				menuLabels[0] = ((new String[] {
					"\u8fd4\u56de\u6e38\u620f", "\u97f3\u4e50 ", "\u5e2e\u52a9", "\u8fd4\u56de\u4e3b\u83dc\u5355"
				}));
				break;

			case -6:
				break;

			case -2: // D-pad DOWN
			case Canvas.KEY_NUM8:
				if (phase > 4) {
					break;
				}
				// Vertical movement exists only in stage 3 (levels 27 to 35), with a fixed step of
				// crabSteps[1], i.e. 7 px.
				if (level / 9 > 2) {
					setPhase(1);
					moveCrabY(crabSteps[1]);
				}
				break;

			case -1: // D-pad UP
			case Canvas.KEY_NUM2:
				if (phase > 4) {
					break;
				}
				if (level / 9 > 2) {
					setPhase(1);
					moveCrabY(-crabSteps[1]);
				}
				break;

			case -4: // D-pad RIGHT
			case Canvas.KEY_NUM6:
				if (phase > 4) {
					break;
				}
				if (lastCommand == i) {
					if (repeatCount > 1) {
						crabSteps[0]++;
					}
					repeatCount++;
				}
				// A crab in phase 2 stays in phase 2 while moving, which flips frames 5 and 6.
				// Otherwise each step enters phase 1.
				switch (phase) {
					case 2: // '\002'
						setPhase(2);
						break;

					default:
						setPhase(1);
						break;
				}
				moveCrabX(crabSteps[0]);
				break;

			case -3: // D-pad LEFT
			case Canvas.KEY_NUM4:
				if (phase > 4) {
					break;
				}
				if (lastCommand == i) {
					if (repeatCount > 1) {
						crabSteps[0]++;
					}
					repeatCount++;
				}
				switch (phase) {
					case 2: // '\002'
						setPhase(2);
						break;

					default:
						setPhase(1);
						break;
				}
				moveCrabX(-crabSteps[0]);
				break;
		}
	}

	public final void resetBounds() {
		leftLimit = 0;
		rightLimit = 240;
	}

	/**
	 * Narrows the range: the left limit becomes the larger value and the right limit the smaller.
	 * Starting from 0..240, updateBounds(30, 200) followed by updateBounds(10, 210) leaves
	 * 30..200.
	 */
	public final void updateBounds(int i, int j) {
		leftLimit = i <= leftLimit ? leftLimit : i;
		rightLimit = j >= rightLimit ? rightLimit : j;
	}

	/**
	 * Clears the face, sets the new phase's frame, zeroes its timer, then recomputes crabHeight
	 * and crabTop from the new frame. phase is assigned last, so code called from here still sees
	 * the old phase.
	 */
	private void setPhase(int i) {
		faceIndex = -1;

		switch (i) {
			case 0: // '\0'
				updateFaceAndSound(i);
				break;

			case 1: // '\001'
				if (MusicPlayer.enabled && soundCooldown < 1) {
					MusicPlayer.play("/MainGame/GameSound1.mp3", 1);
				}
				break;

			case 2: // '\002'
				// From frame 6 this gives 5, and from any other frame it gives 6.
				crabFrame = crabFrame > 5 ? 5 : 6;
				break;

			case 5: // '\005'
				crabFrame = 2;
				break;

			case 3: // '\003'
				crabFrame = crabFrame > 0 ? 0 : 1;
				faceIndex = 0;
				break;

			case 4: // '\004'
				crabFrame = crabFrame > 0 ? 0 : 1;
				faceIndex = 1;
				break;

			case 6: // '\006'
				crabFrame = 3;
				break;

			case 7: // '\007'
				crabFrame = 0;
				break;

			case 8: // '\b'
				crabFrame = 2;
				break;

			case 9: // '\t'
				crabFrame = 4;
				break;

			case 10: // '\n'
				crabFrame = 7;
				break;
		}

		phaseTimers[i] = 0;

		crabHeight = crabImages[crabFrame].getHeight();

		crabTop = crabY - crabHeight;

		phase = i;
	}

	/**
	 * Acts only for phase 0: face 0 above 80% of the target, face 1 below 30%, and no face in
	 * between. With a target of 200 the thresholds are 160 and 60, so moving from 150 to 170 plays
	 * GameSound3 and starts a 5-tick cooldown.
	 */
	private void updateFaceAndSound(int i) {
		switch (i) {
			case 0: // '\0'
				i = (targetScore << 3) / 10;
				int lowLevel = (targetScore * 3) / 10;
				if (currentScore > i) {
					faceIndex = 0;
					if (MusicPlayer.enabled && previousScore <= i) {
						previousScore = currentScore;
						soundCooldown = 5;
						MusicPlayer.play("/MainGame/GameSound3.mp3", 1);
					}
				} else if (currentScore < lowLevel) {
					faceIndex = 1;
					if (MusicPlayer.enabled && previousScore >= lowLevel) {
						previousScore = currentScore;
						soundCooldown = 5;
						MusicPlayer.play("/MainGame/GameSound4.mp3", 1);
					}
				} else {
					faceIndex = -1;
				}
				break;
		}
	}

	/**
	 * Ignores the hit while the phase is above 4. Otherwise it sets a reaction phase from the
	 * sprite's type and subtype, then adds the sprite's points.
	 */
	public final void onHit(Sprite sprite) {
		if (phase > 4) {
			return;
		}
		// Type 2: subtypes 1 and 3 give phase 5, 4 gives phase 6, 6 gives the death rise and 7
		// gives phase 7. Type 4: subtype 1 gives phase 2 and subtype 0 gives phase 5.
		switch (sprite.type) {
			case 2: // '\002'
				switch (sprite.subType) {
					case 1: // '\001'
						setPhase(5);
						break;

					case 4: // '\004'
						setPhase(6);
						break;

					case 3: // '\003'
						setPhase(5);
						break;

					case 6: // '\006'
						setPhase(10);
						break;

					case 7: // '\007'
						setPhase(7);
						break;
				}
				break;

			case 4: // '\004'
				switch (sprite.subType) {
					case 1: // '\001'
						setPhase(2);
						break;

					case 0: // '\0'
						setPhase(5);
						break;
				}
				break;
		}
		// Sub-type 14 is checked after the type switch, so its phase 9 overrides any phase set
		// above.
		switch (sprite.subType) {
			case 14: // '\016'
				setPhase(9);
				break;
		}

		previousScore = currentScore;

		// The sprite's points are the score change and may be negative; reaching zero or below
		// starts the death rise, reaching the target ends the level as a success.
		currentScore += sprite.points;

		// The face and sound change only if the resulting phase is 0.
		updateFaceAndSound(phase);
		if (currentScore <= 0) {
			setPhase(10);
		}
		// Status 1 stops update and switches input to the result keys.
		if (currentScore >= targetScore) {
			status = 1;
			if (MusicPlayer.enabled) {
				MusicPlayer.play("/MainGame/GameSuccess.mp3", 1);
			}
		}
	}

	/**
	 * Moves by i, then clamps the centre so the rectangle stays within leftLimit..rightLimit. A
	 * width of 40 with limits 0..240 allows crabX from 20 to 220.
	 */
	private void moveCrabX(int i) {
		crabX += i;
		i = crabRect.width >> 1;
		int j = leftLimit + i;
		i = rightLimit - i;
		if (crabX < j) {
			crabX = j;
		}
		if (crabX > i) {
			crabX = i;
		}
		crabRect.x = crabX - (crabRect.width >> 1);
	}

	/**
	 * Moves the crab's bottom by i, clamped between minCrabY plus the rectangle's height and
	 * groundY. A height of 40 allows 90..282.
	 */
	public static void moveCrabY(int i) {
		crabY += i;
		i = minCrabY + crabRect.height;
		if (crabY < i) {
			crabY = i;
		}
		if (crabY > groundY) {
			crabY = groundY;
		}
		crabRect.y = crabY - crabRect.height;
	}

	/**
	 * Centres the face rectangle on crabX and crabTop. It returns the same static object on every
	 * call, so each call overwrites the previous result.
	 */
	public static Rect getCrabFaceRect() {
		crabFaceRect.x = crabX - (crabFaceRect.width >> 1);
		crabFaceRect.y = crabTop - (crabFaceRect.height >> 1);
		return crabFaceRect;
	}

	/**
	 * Success resumes play with status 0. On failure, stored LY_CA_PAY value 1 decides: 0 or 1
	 * calls MainCanvas.exit, 2 or 3 resumes play, and any other value leaves status 3 in place.
	 */
	public final void onPaymentResult(boolean flag) {
		if (!flag) {
			switch (RecordStoreUtil.readInt("LY_CA_PAY", 1)) {
				case 0: // '\0'
				case 1: // '\001'
					MainCanvas.exit(null);
					return;

				case 2: // '\002'
				case 3: // '\003'
					break;

				default:
					return;
			}
		}
		setStatus(0);
	}
}
