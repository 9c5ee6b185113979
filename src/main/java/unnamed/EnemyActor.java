package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class EnemyActor extends Sprite {
    private boolean flipped;
    private int clipMode;
    private int anchor;

    private int limitX;

    private int stepCount;

    private int savedSpeed;

    public EnemyActor(int startX, int startY, int dirIndex, int[] moveDir, Hashtable table) {
        this.height = 1;
        // The array is stored by reference, not copied. Several subtypes write into frameIndices, and
        // the same reference goes to each spawned Archer, so the caller's array and every holder
        // see direction changes.
        this.frameIndices = moveDir;
        // 33 is Graphics.BOTTOM | Graphics.HCENTER (32 | 1). This matches move and setFrame, which
        // keep parent bottom-centred on y, width.
        this.anchor = 33;
        // clipMode only matters while flipped is true. When not flipped, paint uses plain
        // drawImage, so a stale 2 is ignored.
        if (moveDir[0] < 0) {
            this.flipped = true;
            this.clipMode = 2;
        }

        Hashtable cfg = table;
        EnemyActor self = this;

        self.frame = TableUtil.getInt(cfg, "Group");
        self.state = TableUtil.getInt(cfg, "Type");
        self.speed = TableUtil.getInt(cfg, "AP");
        self.frameSizes = TableUtil.getIntArray(cfg, "APS", ",");
        self.frameDelays = TableUtil.getIntArray(cfg, "MoveSpeed", ",");
        // Keeps the configured AP. Cases 6 and 11 overwrite speed with -targetScore, and ambush
        // restores it from here before a strike hit.
        self.savedSpeed = self.speed;

        self.image = LevelLoader.instance.getImage(new StringBuffer().append("G").append(self.frame).append("T").append(self.state).append("S0").toString());
        int w = self.image.getWidth();
        int h = self.image.getHeight();
        // Starts half a screen plus half a width outside the entry side. With w = 40 and dir = 1:
        // (40 + 240) >> 1 = 140, so y = -20. With dir = -1, y = 260.
        this.y = 120 - moveDir[0] * (w + 240 >> 1);
        this.width = startY;
        this.limitX = this.y;
        int cy = h;
        this.frameOffsets = new int[6];
        this.frameOffsets[3] = MathUtil.randomRange(frameSizes[0], frameSizes[1]);
        this.parent = new Rect(this.y - (w >> 1), this.width - (cy >> 1), w, cy);

        switch (state) {
            case 0:
                // Places the near edge on the screen edge. With w = 40 and dir = 1: (240 - 40) >>
                // 1 = 100, so y = 20 = w/2.
                this.y = 120 - moveDir[0] * (240 - w >> 1);
                return;

            case 2:
                {
                    int[] startsX = TableUtil.getIntArray(table, "StartX", ",");
                    int[] startsY = TableUtil.getIntArray(table, "StartY", ",");
                    // A single StartX/StartY pair serves both directions. With two pairs, the
                    // first is used for dir > 0 and the second otherwise.
                    if (startsX.length < 2) {
                        this.y = startsX[0];
                        this.width = startsY[0];
                    } else if (moveDir[0] > 0) {
                        this.y = startsX[0];
                        this.width = startsY[0];
                    } else {
                        this.y = startsX[1];
                        this.width = startsY[1];
                    }
                    // Exit point mirrors the start across 0..240. For example, y = -20 gives
                    // limitX = 260.
                    limitX = 240 - y;
                    return;
                }

            case 3:
                this.y = MathUtil.randomRange(0, 240);
                return;

            case 4:
                this.height = 0;
                {
                    int[] startsX = TableUtil.getIntArray(table, "StartX", ",");
                    int[] startsY = TableUtil.getIntArray(table, "StartY", ",");
                    if (startsX.length < 2) {
                        this.y = startsX[0];
                        this.width = startsY[0];
                    } else if (moveDir[0] > 0) {
                        this.y = startsX[0];
                        this.width = startsY[0];
                    } else {
                        this.y = startsX[1];
                        this.width = startsY[1];
                    }
                    this.limitX = 240 - this.y;

                    int speed = 10;
                    switch (CrabGameScreen.instance.level) {
                        case 10:
                            speed = 25;
                            break;
                        case 12:
                            speed = 20;
                            break;
                        case 13:
                            speed = 20;
                            break;
                        case 14:
                            speed = 15;
                            break;
                        case 15:
                            speed = 15;
                            break;
                    }

                    // Each axis step covers the gap to the crab in about speed frames. For
                    // example, y = -20, crabX = 100 and speed 10 give 12 per frame. A larger
                    // value on levels 10 and 12-15 makes smaller steps.
                    this.frameDelays = new int[] { Math.abs(this.y - CrabGameScreen.crabX) / speed, Math.abs(this.width - CrabGameScreen.groundY) / speed };
                    return;
                }

            case 5:
                return;

            case 6:
                this.y = startX;
                // Heads toward the nearer edge, then moves half a parent width further out. This
                // writes into the caller's array.
                if (this.y > 120)
                    this.frameIndices[0] = 1;
                else {
                    this.frameIndices[0] = -1;
                }
                this.y += this.frameIndices[0] * (this.parent.width >> 1);
                this.frameIndices[1] = 1;
                this.limitX = 240 - this.y;
                this.frameDelays = new int[] { Math.abs(this.y - 240) / 20, Math.abs(this.width - 160) / 20 };
                this.frameDelays[0] = 5;
                this.frameDelays[1] = 5;
                this.speed = -CrabGameScreen.targetScore;
                return;

            case 7:
                this.y = MathUtil.randomRange(0, 240);
                return;

            case 8:
                if (this.frameIndices[0] > 0)
                    this.y = -(this.parent.width >> 1);
                else {
                    this.y = 240 + (this.parent.width >> 1);
                }
                this.limitX = 240 - this.y;
                return;

            case 11:
                this.height = 0;
                this.flipped = false;
                this.y = this.parent.width >> 1;
                this.width = 220;
                // The first wait equals the first strike length.
                this.frameOffsets[0] = this.frameOffsets[3];
                return;

            case 10:
                if (this.frameIndices[0] > 0)
                    this.y = -(this.parent.width >> 1);
                else {
                    this.y = 240 + (this.parent.width >> 1);
                }
                this.limitX = 240 - this.y;
                return;
        }
    }

    public final void update() {
        // state 5: the actor is finished
        if (this.height == 5)
            return;
        switch (this.state) {
            case 6:
                patrol();
                break;

            case 7:
                chargeAttack();
                break;

            case 10:
                bounce();
                break;

            case 1:
                {
                    boolean jumpCondition;
                    EnemyActor self = this;
                    if (self.height != 3) {
                        self.move();
                        self.setFrame(new StringBuffer().append("G").append(self.frame).append("T").append(self.state).append("S").append(self.x / 4 % 2).toString());
                    }
                    int wallAheadX = self.frameIndices[0] * self.y;
                    int jumpZoneX = self.frameIndices[0] * 120;
                    if (self.frameOffsets[1] >= 1) {

                        if (self.frameOffsets[1] > 0 && wallAheadX > self.frameIndices[0] * self.limitX)
                            self.height = 5;
                        break;
                    }
                    // The countdown runs while walking. At 0 the actor stops (state 3), shows S2
                    // and can hit once. It stays stopped until the count drops below -10, which is
                    // 11 more frames, then resumes and turns.
                    if (self.frameOffsets[3] > 0) {
                        self.frameOffsets[3]--;
                    } else {
                        self.height = 3;
                        EnemyActor s = self;
                        switch (s.state) {
                            case 1:
                                if (s.frameOffsets[3] == 0) {
                                    s.setFrame(new StringBuffer().append("G").append(s.frame).append("T").append(s.state).append("S2").toString());
                                    if (Collision.intersects(s.parent, CrabGameScreen.crabRect)) {
                                        CrabGameScreen.instance.onHit(s);
                                    }
                                }
                                s.frameOffsets[3]--;
                                if (s.frameOffsets[3] < -10) {
                                    s.height = 1;
                                    s.frameOffsets[1] = 1;
                                    s.setFrame(new StringBuffer().append("G").append(s.frame).append("T").append(s.state).append("S").append(s.x / 4 % 2).toString());
                                }
                                break;
                        }

                    }

                    jumpCondition = (wallAheadX > jumpZoneX);
                    if (jumpCondition) self.frameOffsets[1] = 1;

                    if (self.frameOffsets[1] != 1) break;
                    // Reached only on the frame frameOffsets[1] first becomes 1, because later
                    // frames leave at the earlier break. The turn therefore happens exactly once,
                    // either after the attack pause or on passing x 120, whichever comes first.
                    self.flipped = !self.flipped;
                    if (self.flipped) self.clipMode = 2;
                    self.frameIndices[0] = -self.frameIndices[0];
                    self.height = 1;
                }
                break;

            case 8:
                {
                    EnemyActor self = this;
                    int wallAheadX = self.frameIndices[0] * self.y;
                    int wallLimitX = self.frameIndices[0] * self.limitX;
                    int jumpZoneX = self.frameIndices[0] * 120;
                    if (wallAheadX > wallLimitX) {
                        self.height = 5;
                        break;
                    }
                    self.move();
                    boolean canShoot = (wallAheadX > jumpZoneX);
                    if (canShoot) {
                        self.frameOffsets[3]--;
                        // The Archer spawns only when the counter equals 20 exactly. The counter
                        // drops only past x 120, so a timer already at 20 or below when crossing
                        // never spawns.
                        if (self.frameOffsets[3] == 20) {
                            int bottomOffset = self.image.getHeight();
                            int shootX = (self.frameIndices[0] > 0)
                                    ? -((self.image.getWidth() >> 1) + 5)
                                    : (self.image.getWidth() >> 1);
                            // parent.y plus the image height is the bottom edge, which move keeps at
                            // width.
                            LevelLoader.instance.addEntity(new Archer(self.y + shootX, self.parent.y + bottomOffset, self.frameIndices, LevelLoader.instance.getLevelEntry("G4T1")));
                        }
                    }
                    break;
                }

            case 2:
                {
                    EnemyActor self = this;
                    move();
                    if (self.width > CrabGameScreen.groundY) {
                        self.width = CrabGameScreen.groundY;
                        self.parent.y = self.width - self.parent.height;
                        self.frameDelays[1] = 0;
                    }
                    // Once landed, frameDelays[1] stays 0, so onHit runs on every frame the rectangles
                    // overlap, not just once.
                    if (self.frameDelays[1] == 0) {
                        if (Collision.intersects(self.parent, CrabGameScreen.crabRect)) {
                            CrabGameScreen.instance.onHit(self);
                        }
                    }
                    if (self.frameIndices[0] * self.y > self.frameIndices[0] * self.limitX)
                        self.height = 5;
                    break;
                }

            case 3:
                {
                    EnemyActor self = this;
                    if (self.x < 10)
                        break;
                    // Frame 10 decides. A hit lifts the crab and marks state 4. Otherwise the crab
                    // is fenced to the side away from this actor.
                    if (self.x == 10) {
                        self.setFrame(new StringBuffer().append("G").append(self.frame).append("T").append(self.state).append("S1").toString());
                        if (Collision.intersects(self.parent, CrabGameScreen.crabRect)) {
                            CrabGameScreen.instance.onHit(self);
                            CrabGameScreen.moveCrabY(-self.parent.height);
                            self.height = 4;
                        } else if (self.y > CrabGameScreen.crabX) {
                            CrabGameScreen.instance.updateBounds(0, self.y - (self.parent.width >> 1));
                        } else {
                            CrabGameScreen.instance.updateBounds(self.y + (self.parent.width >> 1), 240);
                        }
                    } else if (self.x > 30 || self.height == 4 && self.x > 20) {
                        CrabGameScreen.instance.resetBounds();
                        CrabGameScreen.moveCrabY(self.parent.height);
                        self.height = 5;
                    }
                    break;
                }

            case 4:
                {
                    EnemyActor self = this;
                    // State 0 is used both before the dive, which starts at frame 10, and after
                    // landing.
                    if (self.height == 0) {
                        switch (self.x) {
                            case 10:
                                self.setFrame(new StringBuffer().append("G").append(self.frame).append("T").append(self.state).append("S2").toString());
                                self.height = 1;
                                break;

                            default:
                                self.setFrame(new StringBuffer().append("G").append(self.frame).append("T").append(self.state).append("S")
                                        .append(self.x % 2).toString());
                                if (self.x > 10) {
                                    self.frameOffsets[0]++;
                                    // After resting for 6 frames past frame 10, the actor rises:
                                    // frameIndices[1] becomes -1 and the horizontal step is at least
                                    // 12.
                                    if (self.frameOffsets[0] > 5) {
                                        CrabGameScreen.instance.resetBounds();
                                        self.height = 1;
                                        self.setFrame(new StringBuffer().append("G").append(self.frame).append("T").append(self.state).append("S2")
                                                .toString());
                                        self.frameDelays[0] = (self.frameDelays[0] < 12) ? 12 : self.frameDelays[0];
                                        self.frameIndices[1] = -1;
                                    }
                                }
                                return;
                        }
                        break;
                    }
                    move();
                    if (self.width > CrabGameScreen.crabTop) {
                        // While rising, frameOffsets[0] stays above 5. Below crabTop this returns
                        // early, so the ground and exit checks wait until it is above crabTop.
                        if (self.frameOffsets[0] > 5)
                            return;
                        if (Collision.intersects(shrinkRect(self.parent), CrabGameScreen.crabRect)) {
                            CrabGameScreen.instance.onHit(self);
                            self.width = CrabGameScreen.crabTop;
                            self.height = 0;
                            break;
                        }
                    }
                    if (self.width > CrabGameScreen.groundY) {
                        self.width = CrabGameScreen.groundY;
                        if (self.y > CrabGameScreen.crabX) {
                            CrabGameScreen.instance.updateBounds(0, self.y - (self.parent.width >> 1));
                        } else {
                            CrabGameScreen.instance.updateBounds(self.y + (self.parent.width >> 1), 240);
                        }

                        self.height = 0;
                    }
                    if (self.frameIndices[0] * self.y > self.frameIndices[0] * self.limitX)
                        self.height = 5;
                    break;
                }

            case 5:
                {
                    EnemyActor self = this;
                    switch (self.x) {
                        case 15:
                            self.setFrame(new StringBuffer().append("G").append(self.frame).append("T").append(self.state).append("S1").toString());
                            break;

                        case 25:
                            self.setFrame(new StringBuffer().append("G").append(self.frame).append("T").append(self.state).append("S2").toString());
                            break;
                    }
                    self.move();
                    // Moves but cannot hit through frame 25.
                    if (self.x <= 25)
                        return;
                    if (Collision.intersects(shrinkRect(self.parent), CrabGameScreen.crabRect)) {
                        CrabGameScreen.instance.onHit(self);
                        self.height = 5;
                        break;
                    }
                    int wallAheadX = self.frameIndices[0] * self.y;
                    int jumpZoneX = self.frameIndices[0] * 120;
                    // frameOffsets[1] limits this to one turn at x 120. After that, only the exit
                    // test applies.
                    if (self.frameOffsets[1] < 1 && wallAheadX > jumpZoneX) {
                        self.flipped = !self.flipped;
                        if (self.flipped) self.clipMode = 2;
                        self.frameOffsets[1] = 1;
                        self.frameIndices[0] = -self.frameIndices[0];
                    } else if (self.frameOffsets[1] > 0 && wallAheadX > self.frameIndices[0] * self.limitX) {
                        self.height = 5;
                    }
                    break;
                }

            case 0:
                {
                    EnemyActor self = this;
                    // Frames are matched exactly. A timer starting at 0 or below skips the spawn
                    // at 0, because the first decrement already passes it.
                    self.frameOffsets[3]--;
                    if (self.frameOffsets[3] == 0) {
                        self.setFrame(new StringBuffer().append("G").append(self.frame).append("T").append(self.state).append("S1").toString());
                        LevelLoader.instance.addEntity(new Archer(self.y, self.parent.y, self.frameIndices, LevelLoader.instance.getLevelEntry("G4T0")));
                    } else if (self.frameOffsets[3] == -10) {
                        self.setFrame(new StringBuffer().append("G").append(self.frame).append("T").append(self.state).append("S2").toString());
                    } else if (self.frameOffsets[3] == -15) {
                        self.setFrame(new StringBuffer().append("G").append(self.frame).append("T").append(self.state).append("S0").toString());
                    } else if (self.frameOffsets[3] == -20) {
                        self.height = 5;
                    }
                    break;
                }

            case 11:
                ambush();
                break;
        }
    }

    public final void paint(Graphics g) {
        if (this.height == 5)
            return;
        // x changes only here, once per drawn frame, and every timed step in update compares
        // against it, so those timings count painted frames and stop advancing once height
        // is 5.
        this.x++;
        if (this.flipped) {
            GraphicsUtil.drawImageRegion(g, this.image, 0, 0, this.parent.width, this.parent.height, this.clipMode, this.y, this.width, this.anchor);
        } else {
            g.drawImage(this.image, this.y, this.width, this.anchor);
        }
    }

    private void patrol() {
        if (this.width >= CrabGameScreen.groundY - 8) {
            this.stepCount++;
            this.width = CrabGameScreen.groundY - 8;
            switch (this.stepCount) {
                case 3:
                    setFrame(new StringBuffer().append("G").append(this.frame).append("T").append(this.state).append("S1").toString());
                    break;
                case 4:
                    setFrame(new StringBuffer().append("G").append(this.frame).append("T").append(this.state).append("S2").toString());
                    break;
                case 5:
                    setFrame(new StringBuffer().append("G").append(this.frame).append("T").append(this.state).append("S3").toString());
                    break;
                case 6:
                    setFrame(new StringBuffer().append("G").append(this.frame).append("T").append(this.state).append("S4").toString());
                    break;
                case 8:
                    this.height = 5;
                    break;
            }
            return;
        }
        // Reverses only once the sprite is wholly past an edge. With dir > 0 that means y > 240 +
        // w/2. With dir < 0, -y > w/2 means y < -w/2.
        boolean f = this.frameIndices[0] * this.y > (this.frameIndices[0] > 0 ? (240 + (this.image.getWidth() >> 1)) : this.image.getWidth() >> 1);
        int cachedY = 0;
        if (f) {

            this.frameIndices[0] = -this.frameIndices[0];
            cachedY = this.width;
            setFrame(new StringBuffer().append("G").append(this.frame).append("T").append(this.state).append("S5").toString());
            int divisor = 25;
            switch (CrabGameScreen.instance.level) {
                case 23:
                    divisor = 21;
                    break;
                case 25:
                    divisor = 28;
                    break;
            }

            // Steps are sized to cover the distance in about divisor frames. For example, |y -
            // crabX| = 150 with divisor 25 gives 6 per frame. Integer division means a distance
            // below the divisor yields 0.
            this.frameDelays = new int[] {
                    Math.abs(this.y - CrabGameScreen.crabX) / divisor,
                    Math.abs(this.width - (CrabGameScreen.groundY - 8)) / divisor
            };
        }
        // On the reversing frame cachedY equals width, so S5 is kept. On every other frame cachedY is
        // 0, so S0 is set whenever width > 2.
        if (this.width > cachedY + 2) {
            setFrame(new StringBuffer().append("G").append(this.frame).append("T").append(this.state).append("S0").toString());
        }
        move();

        if (Collision.intersects(shrinkRect(this.parent), CrabGameScreen.crabRect)) {
            CrabGameScreen.instance.onHit(this);
            this.height = 5;
        }
    }

    private void chargeAttack() {
        boolean retreating;
        int chargeFrame = 20;
        int retreatDelay = 10;
        switch (CrabGameScreen.instance.level) {
            case 24:
            case 25:
            case 26:
                chargeFrame = 10;
                retreatDelay = 5;
                break;
            case 22:
                chargeFrame = 15;
                break;
        }
        if (this.x < chargeFrame)
            return;
        if (this.x == chargeFrame) {
            setFrame(new StringBuffer().append("G").append(this.frame).append("T").append(this.state).append("S1").toString());
            if (Collision.intersects(shrinkRect(this.parent), shrinkRect(CrabGameScreen.crabRect))) {
                CrabGameScreen.instance.onHit(this);
                this.height = 4;
            } else if (this.y > CrabGameScreen.crabX) {
                // The fence leaves only an eighth of the width as margin, closer than case 3's
                // half width.
                CrabGameScreen.instance.updateBounds(0, this.y - (this.parent.width >> 3));
            } else {
                CrabGameScreen.instance.updateBounds(this.y + (this.parent.width >> 3), 240);
            }
            return;
        }
        // Using default values, the actor ends after frame 30 if it hit, otherwise after 35. On
        // levels 24-26 those become 25 and 30.
        retreating = this.height == 4 && this.x > retreatDelay + 20 || this.x > retreatDelay + 25;
        if (retreating) {
            CrabGameScreen.instance.resetBounds();
            this.height = 5;
        }
    }

    private void bounce() {
        this.frameOffsets[0] = (this.frameOffsets[0] == 0) ? 1 : 0;
        setFrame(new StringBuffer().append("G").append(this.frame).append("T").append(this.state).append("S").append(this.frameOffsets[0]).toString());
        move();

        Rect r = this.parent;
        // The hit test covers the middle half of the height. For h = 40 that is from y + 10, 20
        // tall.
        Rect bodyRect = new Rect(
                r.x,
                r.y + ((r.height >> 1) >> 1),
                r.width,
                r.height >> 1);

        Rect face = CrabGameScreen.getCrabFaceRect();
        if (Collision.intersects(bodyRect, face)) {
            CrabGameScreen.instance.onHit(this);
        }
        if (this.frameIndices[0] * this.y > this.frameIndices[0] * this.limitX) {
            this.height = 5;
        }
    }

    private void ambush() {
        // State 0 waits until frameOffsets[0] drops below 0. State 3 is the strike, and
        // frameOffsets[4] allows one strike hit per strike.
        if (this.height == 0) {
            this.frameOffsets[0]--;
            if (this.frameOffsets[0] < 0) {
                this.height = 3;
                setFrame("G2T11S1");
                this.frameOffsets[4] = 0;
            }
        } else if (this.height == 3) {
            this.frameOffsets[3]--;
            if (this.frameOffsets[4] == 0) {
                Rect r = this.parent;
                int hw = r.width >> 1;
                int hh = r.height >> 1;
                // Left half of the parent width, middle half of its height.
                Rect hitbox = new Rect(this.y - hw, this.width + (hh >> 1) - r.height, hw, hh);
                if (Collision.intersects(hitbox, CrabGameScreen.crabRect)) {
                    // Each onHit here follows its own speed assignment: savedSpeed for the strike
                    // hit, -targetScore for the overlap at strike end.
                    this.speed = this.savedSpeed;
                    CrabGameScreen.instance.onHit(this);
                    setFrame("G2T11S2");
                    this.frameOffsets[4] = 1;
                }
            }
            if (this.frameOffsets[3] < 0) {
                if (Collision.intersects(this.parent, CrabGameScreen.crabRect)) {
                    this.speed = -CrabGameScreen.targetScore;
                    CrabGameScreen.instance.onHit(this);
                }
                this.height = 0;
                setFrame("G2T11S0");
                // One random draw sets both the next wait and the next strike length. ambush
                // itself never sets state 5.
                this.frameOffsets[3] = MathUtil.randomRange(this.frameSizes[0], this.frameSizes[1]);
                this.frameOffsets[0] = this.frameOffsets[3];
            }
        }
    }

    // Steps along the direction and keeps the parent anchored at bottom-centre of the position.
    private void move() {
        this.y += this.frameIndices[0] * this.frameDelays[0];
        this.width += this.frameIndices[1] * this.frameDelays[1];
        this.parent.x = this.y - (this.parent.width >> 1);
        this.parent.y = this.width - this.parent.height;
    }

    // Central half of the rectangle's width, full height.
    private static Rect shrinkRect(Rect r) {
        int hw = r.width >> 1;
        return new Rect(r.x + (hw >> 1), r.y, hw, r.height);
    }

    /**
     * Frames can differ in size. parent is resized and re-anchored bottom-centre so collision tests
     * match the drawn frame.
     */
    private void setFrame(String name) {
        this.image = LevelLoader.instance.getImage(name);
        this.parent.width = this.image.getWidth();
        this.parent.height = this.image.getHeight();
        this.parent.x = this.y - (this.parent.width >> 1);
        this.parent.y = this.width - this.parent.height;
    }
}
