/*
 * Builds a still image sprite from a level property table. As a side effect it writes start
 * positions and move speeds into another level entry chosen by subType: G2T2, G2T4 or G1T6.
 * Position comes from the status argument and the table, and update does nothing. paint draws the
 * image, mirrored when the sprite was flipped, plus a badge for subType 3, and stops drawing once
 * state is 5.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BannerSprite extends Sprite {

    private boolean flipped;

    private int transform;

    private int anchorFlag;

    private Image badgeImage = null;

    public BannerSprite(int status, Hashtable properties) {
        this.type = TableUtil.getInt(properties, "Group");
        this.subType = TableUtil.getInt(properties, "Type");
        this.nx = status;
        this.image =
            LevelLoader.instance.getImage("G" + type + "T" + subType + "S"
                + state);

        int w = image.getWidth();
        int h = image.getHeight();

        // 锚点在左上
        // 20
        this.anchorFlag = Graphics.LEFT | Graphics.TOP;

        // A status above 120 puts the sprite on the right: it is anchored by its right edge and
        // drawn mirrored.
        if (status > 120) {
            // 锚点在右上
            // 24
            this.flipped = true;
            this.anchorFlag = Graphics.RIGHT | Graphics.TOP;
            this.transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
        }

        Hashtable properties2 = null;

        switch (subType) {
            case 0:
                // Here nx still holds status, so a positive status puts the sprite a third of its
                // width past the right edge and any other value a third past the left; with w 60,
                // status 200 gives nx 260 and status 0 gives -20.
                if (nx > 0) {
                    this.nx = 240 + w / 3;
                } else {
                    this.nx = -w / 3;
                }

                this.ny = CrabGameScreen.groundY - h;
                properties2 = LevelLoader.instance.getLevelEntry("G2T2");
                break;

            case 1:
            case 2:
                if (nx > 0) {
                    this.nx = 240;
                }

                this.ny = TableUtil.getInt(properties, "StartY");

                if (ny > 80) {
                    this.ny = 80;
                }

                properties2 = LevelLoader.instance.getLevelEntry("G2T4");
                break;

            case 3:
                this.badgeImage = LevelLoader.instance.getImage("G0T4S0");
                this.ny = TableUtil.getInt(properties, "StartY");
                properties2 = LevelLoader.instance.getLevelEntry("G1T6");
                break;
        }

        // The start position as text: x holds nx and y holds ny.
        String x = "" + nx;
        String y = "" + ny;

        // prepend the existing start points when both are present
        if (null != properties2.get("StartX") && null != properties2.get("StartY")) {
            x = TableUtil.getString(properties2, "StartX") + "," + this.nx;
            y = TableUtil.getString(properties2, "StartY") + "," + ny;
        }

        properties2.put("StartX", x);
        properties2.put("StartY", y);
        // Speed is a twentieth of each image side, so a 60 by 40 image gives "3,2"; integer
        // division turns a side under 20 pixels into 0.
        properties2.put("MoveSpeed", (w / 20) + "," + (h / 20));

        // subType 3 overwrites the three values just written with fixed ones.
        if (subType == 3) {
            properties2.put("StartX", "0,240");
            properties2.put("StartY", "96,126");
            properties2.put("MoveSpeed", "6,1");
        }

        this.counters = new int[6];
        // The body rectangle holds only the size; it stays at the origin, and paint places the
        // image with nx and ny.
        this.body = new Rect(0, 0, w, h);
    }

    public final void update() {
    }

    public final void paint(Graphics g) {
        if (state == 5) {
            // Removing the sprite also drops its badge reference.
            badgeImage = null;
            return;
        }

        if (flipped) {
            GraphicsUtil.drawImageRegion(g, image, 0, 0, body.width, body.height,
                transform, nx, ny, anchorFlag);
        } else {
            g.drawImage(image, nx, ny, anchorFlag);
        }

        if (badgeImage != null) {
            g.drawImage(badgeImage, 244, 0, Graphics.RIGHT | Graphics.TOP);
        }
    }

}
