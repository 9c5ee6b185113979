/*
 * Moves an enemy sprite across a 240-pixel-wide area, horizontally and for some subTypes also
 * vertically. It fires projectiles at random intervals by adding Enemy entities to LevelLoader. It
 * marks itself removed with state 5 once it leaves the area or, for subType 11, touches the crab.
 * The constructor loads the image, attack delays, weighted projectile probabilities and speeds
 * from a property table, then sets a start position from the direction in startPoint and the
 * subType. update moves, fires and swaps animation frames; paint advances the frame counter that
 * update reads and draws the image centred on nx, ny, mirrored when moving left.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class EnemySprite extends Sprite {

    private int transform;

    private int anchorFlag;

    private int totalWeight;

    private int[] probabilities;

    private int tickCount;

    public EnemySprite(int[] startPoint, Hashtable properties) {
        // The array is kept by reference, so setting moveDirs[1] below also changes the caller's
        // array; element 0 is the horizontal direction and element 1 the vertical one.
        this.moveDirs = startPoint;
        this.type = TableUtil.getInt(properties, "Group");
        this.subType = TableUtil.getInt(properties, "Type");
        this.image =
            LevelLoader.instance.getImage("G" + type + "T" + subType + "S0");

        loadProps(properties);
        this.counters = new int[6];
        this.body = new Rect(nx, ny, image.getWidth(), image.getHeight());
        // These are the defaults for a rightward sprite; the blocks below override them for
        // leftward sprites and for some subTypes.
        this.ny = 35;
        // This starts the sprite one image width left of the screen.
        this.nx = -this.body.width;

        if (moveDirs[0] < 0) {
            switch (subType) {
                case 6:
                    TableUtil.getIntArray(properties, "StartX", ",");
                    int[] yRange =
                        TableUtil.getIntArray(properties, "StartY", ",");

                    this.moveDirs[1] = -1;
                    this.nx = 240;
                    // A leftward subType 6 starts at the right edge, 26 pixels above the second
                    // StartY value, and its vertical direction is set to -1.
                    this.ny = yRange[1] - 26;
                    break;

                default:
                    // Sprites moving left start one image width past the right edge and are drawn
                    // through drawImageRegion mirrored.
                    this.nx = 240 + body.width;
                    this.transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
                    break;
            }
        }

        // These subTypes override the position after the direction is set, so subType 7 always
        // starts at 0, 63 and moves down, whichever way it faces.
        switch (subType) {
            case 7:
                this.moveDirs[1] = 1;
                this.nx = 0;
                this.ny = 63;
                break;
            case 8:
                this.ny = 18;

                break;
            case 9:
                this.ny = CrabGameScreen.minCrabY - 10;
                break;
            case 10:
                this.ny = image.getHeight() >> 1;
                break;
            case 11:
                // Picks a y that keeps the whole image between minCrabY and groundY.
                this.ny =
                    MathUtil.randomRange(CrabGameScreen.minCrabY
                        + body.height, CrabGameScreen.groundY
                        - body.height);

                this.points = TableUtil.getInt(properties, "AP");

                break;
        }

        this.anchorFlag = Graphics.HCENTER | Graphics.VCENTER;
    }

    public final void update() {
        // A state of 5 marks a removed sprite; update and paint skip it.
        if (state == 5) {
            return;
        }

        switch (subType) {
            case 6:
                this.nx += moveDirs[0] * speeds[0];
                this.ny += moveDirs[1] * speeds[1];
                break;

            case 7:
                this.nx += moveDirs[0] * speeds[0];
                this.ny += moveDirs[1] * speeds[1];
                break;

            default:
                this.nx += moveDirs[0] * MathUtil.random(speeds[0]);
                break;
        }

        if (subType == 11) {
            // nx and ny mark the image centre because of the centred anchor, so the body is
            // shifted back by half its size before the hit test.
            this.body.x = this.nx - (this.body.width >> 1);
            this.body.y = this.ny - (this.body.height >> 1);

            if (Collision.intersects(this.body, CrabGameScreen.crabRect)) {
                CrabGameScreen.instance.onHit(this);
                this.state = 5;
                return;
            }
        } else if (counters[3]-- < 0) {
            // fire at a random interval
            counters[3] = MathUtil.randomRange(attackDelays[0], attackDelays[1]);

            // Sets the projectile's direction: element 0 is redrawn until it is nonzero, and
            // element 1 is 1.
            int[] moveStatus = { 0, 1 };

            while (moveStatus[0] == 0) {
                moveStatus[0] = MathUtil.randomRange(-1, 1);
            }

            // This is a weighted choice: with Probability "30,70" the roll from
            // MathUtil.random(100) is compared with 30, and subTypes 1 to 7 and 9 pick their first
            // projectile type when it is below 30 and the second otherwise.
            int bulletType = MathUtil.random(totalWeight);

            int offsetX = 0;
            int offsetY = 0;

            switch (subType) {
                case 0:
                    bulletType = 0;
                    break;

                case 1:
                    if (bulletType < probabilities[0]) {
                        bulletType = 1;
                    } else {
                        bulletType = 2;
                    }

                    break;

                case 2:
                    if (bulletType < probabilities[0]) {
                        bulletType = 3;
                    } else {
                        bulletType = 4;
                    }

                    break;

                case 3:
                    if (bulletType < probabilities[0]) {
                        bulletType = 5;
                    } else {
                        bulletType = 6;
                    }

                    break;

                case 4:
                    if (bulletType < probabilities[0]) {
                        bulletType = 7;
                    } else {
                        bulletType = 8;
                    }

                    break;

                case 5:
                    if (bulletType < probabilities[0]) {
                        bulletType = 9;
                    } else {
                        bulletType = 10;
                    }

                    break;

                case 6:
                    if (bulletType < probabilities[0]) {
                        bulletType = 11;
                    } else {
                        bulletType = 12;
                        // The second projectile of subType 6 appears 40 pixels left of and 10
                        // pixels above the centre.
                        offsetX = -40;
                        offsetY = -10;
                    }

                    break;

                case 7:
                    if (bulletType < probabilities[0]) {
                        bulletType = 13;
                    } else {
                        bulletType = 15;
                    }

                    break;

                case 8:
                    bulletType = 14;
                    // subType 8 also calls onHit on the game screen every time it fires.
                    CrabGameScreen.instance.onHit(this);
                    break;

                case 9:
                    if (bulletType < probabilities[0]) {
                        bulletType = 17;
                    } else {
                        bulletType = 18;
                    }

                    break;
                case 10:
                    bulletType = 19;
                    break;
                default:

            }

            // The projectile's properties come from level entry G3T followed by the chosen type
            // number.
            LevelLoader.instance.addEntity(new Enemy(nx + offsetX,
                ny + offsetY, moveStatus, LevelLoader.instance
                    .getLevelEntry("G3T" + bulletType)));

        }

        // The sprite is removed once its centre is more than a full width beyond either edge.
        if (this.nx + this.body.width < 0
            || this.nx - this.body.width > 240)
        {
            this.state = 5;
        }

        switch (subType) {
            // 根据帧动画更新图像
            case 2:
            case 5:
            case 8:
                // tickCount grows in paint, so these subTypes alternate between frames S0 and S1
                // on each painted frame.
                image =
                    LevelLoader.instance.getImage("G" + type + "T" + subType
                        + "S" + (tickCount % 2));
                break;
        }
    }

    public final void paint(Graphics g) {
        if (state == 5) {
            return;
        }

        tickCount++;

        // Leftward sprites are drawn through drawImageRegion with transform, which is the mirror
        // for all but subType 6.
        if (moveDirs[0] < 0) {
            GraphicsUtil.drawImageRegion(g, image, 0, 0, image.getWidth(), image
                .getHeight(), transform, nx, ny, anchorFlag);
        } else {
            g.drawImage(image, nx, ny, anchorFlag);
        }
    }

    private void loadProps(Hashtable properties) {
        this.attackDelays = TableUtil.getIntArray(properties, "APS", ",");
        this.probabilities = TableUtil.getIntArray(properties, "Probability", ",");
        this.speeds = TableUtil.getIntArray(properties, "MoveSpeed", ",");

        switch (subType) {
            case 7:
                // subType 7 ignores MoveSpeed and always moves 8 pixels horizontally and 1
                // vertically per update.
                speeds[0] = 8;
                speeds[1] = 1;
                break;
        }

        // totalWeight is the bound passed to the projectile roll in update.
        for (int i = 0; i < probabilities.length; i++) {
            totalWeight += probabilities[i];
        }
    }

}
