package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows four boxes of nine levels each. reachedLevel is the highest level reached, and a box is
 * locked until reachedLevel enters it.
 */
public final class StageSelectScene extends Scene
{
  private int selectedIndex;
  private int savedLevel;
  private int reachedLevel;
  private Image backgroundImage;
  private Image buttonGo;
  private Image buttonAction;
  private Image buttonBack;
  private Image lockButton;
  private int blendOffset;
  private int selectedStage;
  private int completedStage;
  // x coordinates in the first row, y coordinates in the second
  private int[][] stage_box_locs = { { 70, 40, 50, 203 }, { 40, 141, 221, 203 } };

  public StageSelectScene(int reachedLevel) {
    this.reachedLevel = reachedLevel;
    // Stage 36 means every stage is done. It is kept as 35 for selection, and the completion is
    // recorded in completedStage.
    if (reachedLevel == 36)
    {
      this.reachedLevel = 35;
      this.completedStage = 36;
    }
    this.selectedIndex = 0;
  }

  public final void load()
  {
    // Integer 1 of the saved game raises reachedLevel when it is higher. A stored 36 is reduced to
    // 35, as in the constructor.
    if (RecordStoreUtil.exists("LY_CA_GAME")) {
      this.savedLevel = RecordStoreUtil.readInt(
        "LY_CA_GAME", 1);
    }

    if (this.savedLevel > this.reachedLevel && this.savedLevel < 36) {
      this.reachedLevel = this.savedLevel;
    }
    else if (this.savedLevel == 36)
    {
      this.savedLevel = 35;
      this.reachedLevel = this.savedLevel;
    }
    try
    {
      this.backgroundImage = Image.createImage(
        "/Stage/StageBG.png");
      this.buttonGo = Image.createImage(
        "/Public/ButtonGo.png");
      this.buttonBack = Image.createImage(
        "/Public/ButtonBack.png");
      this.buttonAction = Image.createImage(
        "/Stage/Action.png");
      this.lockButton = Image.createImage(
        "/Stage/Lock.png");
    }
    catch (IOException e) {
      e.printStackTrace();
    }

    this.blendOffset = 50;

    this.active = false;
  }

  public final void unload()
  {
    this.backgroundImage = null;
    this.buttonGo = null;
    this.buttonBack = null;
    this.buttonAction = null;
    this.lockButton = null;
  }

  public final void update() {}

  public final void paint(Graphics g)
  {
    g.drawImage(this.backgroundImage, 120, 0, 17);

    // every group of nine stages beyond the reached one is locked
    for (int i = this.reachedLevel / 9 +
        1; i < this.stage_box_locs[0].length; i++) {
      g.drawImage(this.lockButton, this.stage_box_locs[0][i],
        this.stage_box_locs[1][i], 3);
    }

    // The stage to start is the reached stage, capped at the last stage of the highlighted box: 8,
    // 17, 26 or 35.
    switch (this.selectedIndex) {
    case 0:
      if (this.reachedLevel > 8) {
        this.selectedStage = 8;
      } else if (this.reachedLevel <= 8)
      {
        this.selectedStage = this.reachedLevel;
      }
      break;
    case 1:
      if (this.reachedLevel > 17) {
        this.selectedStage = 17;
      } else if (this.reachedLevel <= 17)
      {
        this.selectedStage = this.reachedLevel;
      }
      break;
    case 2:
      if (this.reachedLevel > 26) {
        this.selectedStage = 26;
      } else if (this.reachedLevel <= 26)
      {
        this.selectedStage = this.reachedLevel;
      }
      break;
    case 3:
      if (this.completedStage > 35) {
        this.selectedStage = 35;
      } else if (this.reachedLevel <= 35)
      {
        this.selectedStage = this.reachedLevel;
      }
      break;
    }

    g.drawImage(this.buttonAction,
      this.stage_box_locs[0][this.selectedIndex],
      this.stage_box_locs[1][this.selectedIndex], 3);

    g.drawImage(this.buttonGo, 0, 320, 36);
    g.drawImage(this.buttonBack, 240, 320, 40);
  }

  public final void handleInput(int key) {
    // The last box that can be selected. For example, reachedLevel 20 gives row 2, and the value
    // never goes above 3.
    int maxArchiveRow = this.reachedLevel / 9 < 3 ?
      this.reachedLevel / 9 : 3;

    switch (key) {
    case -7:
      this.finished = true;

      MainCanvas.changeScene(new MainMenu());
      break;
    case -6:
    case -5:
      this.finished = true;

      MainCanvas.changeScene(new LevelSelectScreen(
        this.selectedStage));

      break;
    // Keys -1 and -2 step back and forward, wrapping between 0 and maxArchiveRow.
    case -1:
      this.selectedIndex =
        (this.selectedIndex > 0 ? this.selectedIndex - 1 :
        maxArchiveRow);
      break;
    case -2:
      this.selectedIndex =
        (this.selectedIndex < maxArchiveRow ? this.selectedIndex +
        1 : 0);
    }
  }
}
