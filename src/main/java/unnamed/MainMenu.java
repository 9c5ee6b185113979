/*
 * Main menu scene: load prepares the save records, loads every image and starts or pauses the
 * background music, and unload drops those images again. handleInput and paint share screenState
 * (0 for the menu, 1 for the help, about or exit-confirm overlay, 2 for the second exit screen)
 * and cursor[0], which indexes menuItems. Left and right keys cycle the selected item, and OK
 * either acts at once or opens an overlay. paint draws the selected item's label and advances the
 * flower, bird and ground animation from the tick counter, so load must run before the first
 * paint.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu extends Scene {

    private Image backgroundImage;
    private Image buttonBack;
    private Image textStart;
    private Image textSoundOn;
    private Image textSoundOff;
    private Image textHelp;
    private Image textAbout;
    private Image textExit;
    private Image flower0;
    private Image flower1;
    private Image flower2;
    private Image smallBird0;
    private Image smallBird1;
    private Image ground0;
    private Image ground1;
    private boolean birdFrame;
    /**
     * Always 0, 1 or 2, selecting flower0, flower1 or flower2.
     */
    private int flowerFrame;
    /**
     * Only index 0 is read or written, as the position within menuItems.
     */
    private int[] cursor;
    /**
     * Item codes, not positions: handleInput and paint both switch on menuItems[cursor[0]], so
     * reordering this array reorders the menu without touching those switches.
     */
    private int[] menuItems;
    private String[] descLines;
    /**
     * Set as a side effect of the wrapText calls so the help and about dialogs in paint use the
     * same width the text was wrapped to.
     */
    private int textWidth;
    private int scrollY;
    /**
     * Steps by 12 from 0 up to 288, then wraps to 0 on reaching 300.
     */
    private int scrollX;
    private int screenState;
    private int reachedLevel;

    public MainMenu() {
        this.birdFrame = true;
        this.scrollX = 0;
        this.flowerFrame = 0;
    }

    
    /**
     * cursor is rebuilt on every load, so reopening the menu always selects the first item, Start.
     */
    public final void load() {
        this.cursor = new int[]{0, 0, 0};

        this.menuItems = new int[]{ 0, 1, 2, 3, 5 };

        // An existing save only supplies reachedLevel; a missing one is created with defaults.
        if (RecordStoreUtil.exists("LY_CA_GAME")) {
            this.reachedLevel = RecordStoreUtil.readInt("LY_CA_GAME", 1);

        } else {
            RecordStoreUtil.reset("LY_CA_GAME");

            this.reachedLevel = 0;

            // A new save is four values in this order: int reachedLevel, int, string, int. The read
            // above takes reachedLevel from position 1, so the first value appended here must stay
            // reachedLevel.
            RecordStoreUtil.appendInt("LY_CA_GAME", this.reachedLevel);
            RecordStoreUtil.appendInt("LY_CA_GAME", 0);
            RecordStoreUtil.appendString("LY_CA_GAME", "null");
            RecordStoreUtil.appendInt("LY_CA_GAME", 0);
        }

        // The pay record is only created here with int, string, int defaults and is never read in
        // this scene.
        if (!RecordStoreUtil.exists("LY_CA_PAY")) {
            RecordStoreUtil.reset("LY_CA_PAY");

            RecordStoreUtil.appendInt("LY_CA_PAY", 0);
            RecordStoreUtil.appendString("LY_CA_PAY", "null");

            RecordStoreUtil.appendInt("LY_CA_PAY", 0);

        }

        // All images share one try block, so an IOException stops the remaining loads and leaves
        // those fields null.
        try {
            this.backgroundImage = Image.createImage("/MainMenu/BG.png");
            this.buttonBack = Image.createImage("/Public/ButtonBack.png");
            this.textStart = Image.createImage("/MainMenu/TextStart.png");
            this.textSoundOn = Image.createImage("/MainMenu/TextSoundOn.png");
            this.textSoundOff = Image.createImage("/MainMenu/TextSoundOff.png");
            this.textHelp = Image.createImage("/MainMenu/TextHelp.png");
            this.textAbout = Image.createImage("/MainMenu/TextAbout.png");
            this.textExit = Image.createImage("/MainMenu/TextExit.png");
            this.flower0 = Image.createImage("/MainMenu/Flower0.png");
            this.flower1 = Image.createImage("/MainMenu/Flower1.png");
            this.flower2 = Image.createImage("/MainMenu/Flower2.png");
            this.smallBird0 = Image.createImage("/MainMenu/SmallBird0.png");
            this.smallBird1 = Image.createImage("/MainMenu/SmallBird1.png");
            this.ground0 = Image.createImage("/MainGame/G1T5S0.png");
            this.ground1 = Image.createImage("/MainGame/G1T5S1.png");

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (MusicPlayer.enabled) {
            MusicPlayer.play("/BG.mid", -1);

        } else {
            MusicPlayer.pause();
        }

        this.active = false;
    }

    /**
     * After unload the images are null, so paint must not run again until load has been called.
     */
    public final void unload() {
        this.descLines = null;

        this.backgroundImage = null;
        this.buttonBack = null;
        this.textStart = null;
        this.textSoundOn = null;
        this.textSoundOff = null;
        this.textHelp = null;
        this.textAbout = null;
        this.textExit = null;
        this.flower0 = null;
        this.flower1 = null;
        this.flower2 = null;
        this.smallBird0 = null;
        this.smallBird1 = null;
        this.ground0 = null;
        this.ground1 = null;
    }

    public final void handleInput(final int keyCode) {
        switch (this.screenState) {
            case 0: // 主菜单界面
                switch (keyCode) {
                    case -4: // right
                        // Wraps around: with five items, right from position 4 goes to 0 and left
                        // from 0 goes to 4.
                        this.cursor[0] = this.cursor[0] < this.menuItems.length - 1 ? this.cursor[0] + 1 : 0;
                        return;
                    case -3: // left
                        this.cursor[0] = this.cursor[0] > 0 ? this.cursor[0] - 1 : this.menuItems.length - 1;
                        return;
                    case -5: // ok
                        switch (this.menuItems[this.cursor[0]]) {
                            case 0:
                                if (MusicPlayer.enabled) {
                                    // Music stops before the scene change. reachedLevel is passed
                                    // on to stage selection.
                                    MusicPlayer.stop();
                                }

                                this.finished = true;

                                MainCanvas.changeScene(new StageSelectScene(this.reachedLevel));

                                return;

                            case 1:
                                // The flag is global, and paint shows textSoundOn or textSoundOff
                                // from it, so the label changes on the next paint.
                                MusicPlayer.enabled = !MusicPlayer.enabled;

                                if (MusicPlayer.enabled) {
                                    MusicPlayer.play("/BG.mid", -1);

                                } else {
                                    MusicPlayer.pause();
                                }

                                return;


                            case 2:
                                // The assignment inside the call also sets textWidth to 220 for
                                // the dialog drawn in paint.
                                this.descLines = GraphicsUtil.wrapText("游戏说明：游戏描述了一只叫螃螃的小螃蟹在被人从海里捕走后，努力逃脱并最后回到大海的故事。\n"
                                        + "戏共4大关卡，每个大关卡有9个小关卡。\n"
                                        + "每个小关卡均需要主人公螃螃收集一定数量的有益物品，并且尽量避免有害物品。\n"
                                        + "操作说明：用户按左（4）、右方向（6）键控制螃螃的左右移动，最后一个大关卡，按上（2）、下（8）键还可以控制螃螃的上下移动。\n",
                                        this.textWidth = 220);
                                // Help starts scrolled to twice the font height; with a 16-pixel
                                // font that is 32, while about starts at a fixed 20.
                                this.scrollY = Fonts.fontHeight << 1;
                                break;

                            case 3:
                                this.descLines = GraphicsUtil.wrapText("示例软件开发商为《螃螃大冒险》游戏的软件著作权人。示例软件开发商负责处理本游戏运营的相关客户服务及技术支持\n"
                                        + "客服电话:\n"
                                        + "000-00000000\n"
                                        + "客服邮箱:\n"
                                        + "support@mail.example",
                                        this.textWidth = 220);
                                this.scrollY = 20;
                                break;

                            // Exit does nothing yet; it falls through to screenState 1, which
                            // paints the confirmation.
                            case 5:
                                break;

                            // Codes not handled above return without opening an overlay.
                            default:
                                return;
                        }

                        this.screenState = 1;

                        break;
                }

                break;


            // Every inner branch returns, so this case never falls through into case 2.
            case 1:
                switch (this.menuItems[this.cursor[0]]) {
                    case 2:
                    case 3:
                        switch (keyCode) {
                            // In the help or about overlay only key -7 goes back to the menu;
                            // other keys are ignored.
                            case -7:
                                this.screenState = 0;
                                break;
                        }

                        return;

                    case 5:
                        // Exit confirmation: -6 exits with no argument, -7 returns to the menu.
                        switch (keyCode) {
                            case -6: // ok
                                MainCanvas.exit(null);
                                break;


                            case -7: // cancel
                                this.screenState = 0;
                                break;
                        }

                        return;

                    default:
                        return;
                }


            case 2:
                switch (this.menuItems[cursor[0]]) {
                    case 5:
                        // Both keys leave the application; only -6 passes a string to exit.
                        switch (keyCode) {
                            case -6: // ok
                                MainCanvas.exit("http://games.example/go/more");
                                break;


                            case -7: // exit
                                MainCanvas.exit(null);
                                break;
                        }

                        return;

                    default:
                        return;
                }
        }

    }

    /**
     * Nothing happens here; the animation state advances in paint, so its speed follows the
     * repaint rate.
     */
    public final void update() {

    }

    public final void paint(final Graphics g) {

        // Anchor 3 is HCENTER|VCENTER, centring the background on the 240x320 screen.
        g.drawImage(this.backgroundImage, 120, 160, 3);

        Image image = null;

        switch (this.menuItems[this.cursor[0]]) {
            case 0:
                image = this.textStart;
                break;

            case 1:
                image = MusicPlayer.enabled ? this.textSoundOn : this.textSoundOff;
                break;

            case 2:
                image = this.textHelp;
                break;

            case 3:
                image = this.textAbout;
                break;

            case 5:
                image = this.textExit;
                break;
        }

        if (image != null) {
            g.drawImage(image, 112, 245, 3);
        }

        // Flowers advance every 4 paints, so one full 0,1,2 cycle takes 12 paints.
        tick++;
        if (this.tick % 4 == 0) {
            if (this.flowerFrame == 2) {
                this.flowerFrame = 0;

            } else {
                this.flowerFrame++;
            }
        }

        // Every 2 paints the bird and ground frames swap and scrollX moves 12, giving 25 positions
        // from 0 to 288 before it wraps.
        if (this.tick % 2 == 0) {
            this.birdFrame = !this.birdFrame;
            this.scrollX += 12;

            if (this.scrollX >= 300) {
                this.scrollX = 0;
            }
        }

        switch (this.flowerFrame) {
            case 0:
                // Anchor 40 is RIGHT|BOTTOM, pinning the flower to the bottom-right corner area.
                g.drawImage(this.flower0, 240, 298, 40);
                break;

            case 1:
                g.drawImage(this.flower1, 240, 298, 40);
                break;

            case 2:
                g.drawImage(this.flower2, 240, 298, 40);
                break;
        }

        // The bird is drawn at 240 - scrollX with anchor RIGHT|VCENTER and moves left, while the
        // ground at scrollX with LEFT|VCENTER moves right.
        if (this.birdFrame) {
            g.drawImage(this.smallBird1, 240 - this.scrollX, 110, 10);

            g.drawImage(this.ground0, 0 + this.scrollX, 185, 6);

        } else {
            g.drawImage(this.smallBird0, 240 - this.scrollX, 110, 10);

            g.drawImage(this.ground1, 0 + this.scrollX, 185, 6);
        }

        // Overlays are painted last so they cover the animated menu.
        switch (this.screenState) {
            case 1:
                switch (this.menuItems[this.cursor[0]]) {
                    case 2:
                    case 3:
                        GraphicsUtil.fillTiledRect(g, 0, 0, 240, 320);

                        // Leaves room for the back button plus 10 pixels; with a 30-pixel button
                        // the dialog height is 270.
                        int dialogY = 310 - this.buttonBack.getHeight() - 10;
                        // drawDialog's return value becomes scrollY, so the scroll position
                        // carries over to the next paint.
                        this.scrollY = TableUtil.drawDialog(g, this.descLines, 0xFFFFFF, 10, 10, this.textWidth, dialogY, this.scrollY, -1);
                        g.drawImage(this.buttonBack, 240, 320, 40);
                        break;

                    case 5:
                        GraphicsUtil.fillScreen(g, 0);
                        g.setColor(0xFFFFFF);
                        g.drawString("是否退出?", 120, 160, 33);
                        // Anchors 36 (BOTTOM|LEFT) and 40 (BOTTOM|RIGHT) put the two choices in
                        // the bottom corners.
                        g.drawString("是", 0, 320, 36);
                        g.drawString("否", 240, 320, 40);
                        break;
                }

                break;

            case 2:
                switch (this.menuItems[cursor[0]]) {
                    case 5:
                        g.setColor(0);
                        g.fillRect(0, 0, 240, 320);
                        g.setColor(0xFFFFFF);

                        String[] lines = {"更多精彩游戏",
                            "尽在游戏频道", "wap.games.example"};
                        // Centres three lines on y=160: with a 16-pixel font startY is 136 and the
                        // lines sit at 136, 152 and 168, each anchored TOP|HCENTER.
                        int startY = 160 - Fonts.fontHeight - (Fonts.fontHeight >> 1);

                        for (int lineIndex = 0; lineIndex < lines.length; lineIndex++) {
                            g.drawString(lines[lineIndex], 120, startY + lineIndex * Fonts.fontHeight, 17);
                        }

                        g.drawString("确定", 0, 320, 36);
                        g.drawString("退出", 240, 320, 40);
                        break;
                }

                break;
        }
    }

    /**
     * Resumes the current sound when the screen is shown again, but only if music is enabled.
     */
    @Override
    public final void showNotify() {

        if (MusicPlayer.enabled) {
            MusicPlayer.play(MusicPlayer.currentSound, -1);

        }
    }
}
