/*
 * Reads one enemy's settings from a config table, places it according to its subType, and then on
 * each update runs that subtype's behaviour: walking, falling, timed strikes, or spawning Archer
 * entities, with any contact reported to CrabGameScreen.onHit. Timing combines frameCount, which
 * only paint advances, with the counters array, whose slots mean different things per subtype
 * (counters[3] is mostly an attack countdown, counters[1] a turned flag, counters[0] a wait,
 * toggle or landing count). Images are swapped through setFrame, which resizes the body rectangle
 * so collisions follow the frame being drawn. State 5 marks the actor finished, and update and
 * paint both do nothing once it is set. The moveDirs array is the one handed to the constructor,
 * so turning and vertical changes are made on the caller's array.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * One class covers every enemy kind: the subType read from the table selects both the
 * constructor's placement branch and the update branch.
 */
public final class EnemyActor extends Sprite {
    /**
     * Set when the actor faces the negative direction at construction, and toggled on each turn;
     * paint picks the mirrored draw path from it.
     */
    private boolean flipped;
    private int transform;
    private int anchor;

    /**
     * X coordinate past which most subtypes set state 5. Tests use moveDirs[0] * nx > moveDirs[0]
     * * limitX, so one comparison works both ways: moving left with limitX 20, nx 10 gives -10 >
     * -20, which is true.
     */
    private int limitX;

    /**
     * Counts updates spent at ground level in patrol; the frames S1 to S4 and the finish are keyed
     * to its values.
     */
    private int stepCount;

    private int savedPoints;

    /**
     * startX is read only by subtype 6; startY is the default ny, and moveDir[0] gives the
     * starting horizontal direction.
     */
    public EnemyActor(int startX, int startY, int dirIndex, int[] moveDir, Hashtable table) {
        this.state = 1;
        this.moveDirs = moveDir;
        // This matches move and setFrame, which keep body bottom-centred on nx, ny.
        this.anchor = Graphics.BOTTOM | Graphics.HCENTER;
        // transform only matters while flipped is true. When not flipped, paint uses plain
        // drawImage, so a stale transform is ignored.
        if (moveDir[0] < 0) {
            this.flipped = true;
            this.transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
        }

        Hashtable cfg = table;
        EnemyActor self = this;

        self.type = TableUtil.getInt(cfg, "Group");
        self.subType = TableUtil.getInt(cfg, "Type");
        self.points = TableUtil.getInt(cfg, "AP");
        self.attackDelays = TableUtil.getIntArray(cfg, "APS", ",");
        self.speeds = TableUtil.getIntArray(cfg, "MoveSpeed", ",");
        // Keeps the configured AP. Cases 6 and 11 overwrite points with -targetScore, and ambush
        // restores it from here before a strike hit.
        self.savedPoints = self.points;

        // Image keys follow the pattern G<type>T<subType>S<frame>, the same pattern every setFrame
        // call builds. S0 is the first frame and sets the body size used below.
        self.image = LevelLoader.instance.getImage(new StringBuffer().append("G").append(self.type).append("T").append(self.subType).append("S0").toString());
        int w = self.image.getWidth();
        int h = self.image.getHeight();
        // Puts the start just outside the side the actor enters from. With w 40 and direction 1,
        // (40 + 240) >> 1 is 140, so nx is -20; with direction -1, nx is 260.
        this.nx = 120 - moveDir[0] * (w + 240 >> 1);
        this.ny = startY;
        // Defaults the exit limit to the entry point; subtypes that cross the field replace it
        // with a mirrored value below.
        this.limitX = this.nx;
        int cy = h;
        this.counters = new int[6];
        // The first attack countdown is a random value between the two APS entries, and is used by
        // subtypes 0, 1, 8 and 11.
        this.counters[3] = MathUtil.randomRange(attackDelays[0], attackDelays[1]);
        // A provisional rectangle only; move and setFrame later recompute x and y from nx and ny
        // with bottom-centre anchoring.
        this.body = new Rect(this.nx - (w >> 1), this.ny - (cy >> 1), w, cy);

        switch (subType) {
            case 0:
                // Puts the actor just inside the entry side. With w 40 and direction 1, (240 - 40)
                // >> 1 is 100, so nx is 20 and the left edge sits at 0.
                this.nx = 120 - moveDir[0] * (240 - w >> 1);
                return;

            case 2:
                {
                    // With one StartX/StartY pair, that pair is used either way; with two, the
                    // first is for rightward and the second for leftward movement. limitX is the
                    // start mirrored about x 120, so a start of 30 exits past 210.
                    int[] startsX = TableUtil.getIntArray(table, "StartX", ",");
                    int[] startsY = TableUtil.getIntArray(table, "StartY", ",");
                    if (startsX.length < 2) {
                        this.nx = startsX[0];
                        this.ny = startsY[0];
                    } else if (moveDir[0] > 0) {
                        this.nx = startsX[0];
                        this.ny = startsY[0];
                    } else {
                        this.nx = startsX[1];
                        this.ny = startsY[1];
                    }
                    limitX = 240 - nx;
                    return;
                }

            case 3:
                this.nx = MathUtil.randomRange(0, 240);
                return;

            case 4:
                // Starts in state 0, so update plays the idle frames until frame 10 before the
                // actor moves.
                this.state = 0;
                {
                    int[] startsX = TableUtil.getIntArray(table, "StartX", ",");
                    int[] startsY = TableUtil.getIntArray(table, "StartY", ",");
                    if (startsX.length < 2) {
                        this.nx = startsX[0];
                        this.ny = startsY[0];
                    } else if (moveDir[0] > 0) {
                        this.nx = startsX[0];
                        this.ny = startsY[0];
                    } else {
                        this.nx = startsX[1];
                        this.ny = startsY[1];
                    }
                    this.limitX = 240 - this.nx;

                    // Divisor for the step count: the actor reaches the crab's position in about
                    // that many updates, and fewer steps on levels 10 to 15 means faster travel.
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

                    // Per-axis step sizes aimed at the crab. With nx 200, crabX 120 and divisor
                    // 10, the horizontal step is 8; ny 40 to groundY 200 gives a vertical step of
                    // 16.
                    this.speeds = new int[] { Math.abs(this.nx - CrabGameScreen.crabX) / speed, Math.abs(this.ny - CrabGameScreen.groundY) / speed };
                    return;
                }

            case 5:
                return;

            case 6:
                this.nx = startX;
                // Heads toward the nearer edge and shifts half a width that way. With startX 200
                // and width 30, the direction is 1, nx becomes 215 and limitX 25.
                if (this.nx > 120)
                    this.moveDirs[0] = 1;
                else {
                    this.moveDirs[0] = -1;
                }
                this.nx += this.moveDirs[0] * (this.body.width >> 1);
                this.moveDirs[1] = 1;
                this.limitX = 240 - this.nx;
                this.speeds = new int[] { Math.abs(this.nx - 240) / 20, Math.abs(this.ny - 160) / 20 };
                this.speeds[0] = 5;
                this.speeds[1] = 5;
                // A negative score for contact, handed to onHit through the points field when
                // patrol hits the crab.
                this.points = -CrabGameScreen.targetScore;
                return;

            case 7:
                this.nx = MathUtil.randomRange(0, 240);
                return;

            case 8:
                // Starts just off the entry side, so it walks in fully hidden; the mirrored limitX
                // lets it leave fully off the other side.
                if (this.moveDirs[0] > 0)
                    this.nx = -(this.body.width >> 1);
                else {
                    this.nx = 240 + (this.body.width >> 1);
                }
                this.limitX = 240 - this.nx;
                return;

            case 11:
                this.state = 0;
                this.flipped = false;
                // Fixed spot at the left with the bottom at y 220, always unmirrored; it never
                // moves, because ambush does not call move.
                this.nx = this.body.width >> 1;
                this.ny = 220;
                // The first wait in ambush is the same random value as the first strike countdown.
                this.counters[0] = this.counters[3];
                return;

            case 10:
                if (this.moveDirs[0] > 0)
                    this.nx = -(this.body.width >> 1);
                else {
                    this.nx = 240 + (this.body.width >> 1);
                }
                this.limitX = 240 - this.nx;
                return;
        }
    }

    /**
     * Each call advances one behaviour step for the actor's subType; most branches end by setting
     * state 5 once they pass limitX or finish their timed sequence.
     */
    public final void update() {
        // state 5: the actor is finished
        if (this.state == 5)
            return;
        switch (this.subType) {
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
                    // State 3 is the attack pause: the actor stops walking, and its walk animation
                    // freezes.
                    if (self.state != 3) {
                        self.move();
                        self.setFrame(new StringBuffer().append("G").append(self.type).append("T").append(self.subType).append("S").append(self.frameCount / 4 % 2).toString());
                    }
                    // Multiplying by the direction turns "past x 120 in the travel direction" into
                    // a single greater-than test for either direction.
                    int wallAheadX = self.moveDirs[0] * self.nx;
                    int jumpZoneX = self.moveDirs[0] * 120;
                    // Once turned, the walker only checks for leaving past limitX and skips the
                    // attack and turn logic.
                    if (self.counters[1] >= 1) {

                        if (self.counters[1] > 0 && wallAheadX > self.moveDirs[0] * self.limitX)
                            self.state = 5;
                        break;
                    }
                    // The walk lasts counters[3] updates. When it reaches 0, the pause below
                    // starts and the countdown keeps going negative.
                    if (self.counters[3] > 0) {
                        self.counters[3]--;
                    } else {
                        self.state = 3;
                        EnemyActor s = self;
                        switch (s.subType) {
                            case 1:
                                // The strike frame and the hit test happen only on the first pause
                                // update, so one pause gives at most one hit.
                                if (s.counters[3] == 0) {
                                    s.setFrame(new StringBuffer().append("G").append(s.type).append("T").append(s.subType).append("S2").toString());
                                    if (Collision.intersects(s.body, CrabGameScreen.crabRect)) {
                                        CrabGameScreen.instance.onHit(s);
                                    }
                                }
                                s.counters[3]--;
                                // The pause covers counters[3] from 0 down to -10, 11 updates,
                                // before walking resumes with counters[1] set.
                                if (s.counters[3] < -10) {
                                    s.state = 1;
                                    s.counters[1] = 1;
                                    s.setFrame(new StringBuffer().append("G").append(s.type).append("T").append(s.subType).append("S").append(s.frameCount / 4 % 2).toString());
                                }
                                break;
                        }

                    }

                    jumpCondition = (wallAheadX > jumpZoneX);
                    if (jumpCondition) self.counters[1] = 1;

                    if (self.counters[1] != 1) break;
                    // Reached only on the frame counters[1] first becomes 1, because later
                    // frames leave at the earlier break. The turn therefore happens exactly once,
                    // either after the attack pause or on passing x 120, whichever comes first.
                    self.flipped = !self.flipped;
                    if (self.flipped) self.transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
                    self.moveDirs[0] = -self.moveDirs[0];
                    self.state = 1;
                }
                break;

            case 8:
                {
                    EnemyActor self = this;
                    // Checks the exit before moving, so the actor is removed on the update after
                    // it passes limitX.
                    int wallAheadX = self.moveDirs[0] * self.nx;
                    int wallLimitX = self.moveDirs[0] * self.limitX;
                    int jumpZoneX = self.moveDirs[0] * 120;
                    if (wallAheadX > wallLimitX) {
                        self.state = 5;
                        break;
                    }
                    self.move();
                    // The shot countdown only runs once the actor is past x 120 in its travel
                    // direction.
                    boolean canShoot = (wallAheadX > jumpZoneX);
                    if (canShoot) {
                        self.counters[3]--;
                        // Fires once, on the update the countdown equals 20. A countdown that is
                        // already 20 or less on crossing x 120 never produces a shot.
                        if (self.counters[3] == 20) {
                            int bottomOffset = self.image.getHeight();
                            // Spawn x is offset from the centre by about half the image width,
                            // placed on opposite sides for rightward and leftward movement; the y
                            // is the body's top plus the image height.
                            int shootX = (self.moveDirs[0] > 0)
                                    ? -((self.image.getWidth() >> 1) + 5)
                                    : (self.image.getWidth() >> 1);
                            // The Archer is given this actor's moveDirs array itself.
                            LevelLoader.instance.addEntity(new Archer(self.nx + shootX, self.body.y + bottomOffset, self.moveDirs, LevelLoader.instance.getLevelEntry("G4T1")));
                        }
                    }
                    break;
                }

            case 2:
                {
                    EnemyActor self = this;
                    move();
                    // Clamps to the ground and zeroes the vertical step so the actor then slides
                    // along the ground.
                    if (self.ny > CrabGameScreen.groundY) {
                        self.ny = CrabGameScreen.groundY;
                        self.body.y = self.ny - self.body.height;
                        self.speeds[1] = 0;
                    }
                    // Hits count only after landing, and an overlap is reported on every update it
                    // lasts.
                    if (self.speeds[1] == 0) {
                        if (Collision.intersects(self.body, CrabGameScreen.crabRect)) {
                            CrabGameScreen.instance.onHit(self);
                        }
                    }
                    if (self.moveDirs[0] * self.nx > self.moveDirs[0] * self.limitX)
                        self.state = 5;
                    break;
                }

            case 3:
                {
                    EnemyActor self = this;
                    // Idle for the first 10 painted frames, then everything happens on frame 10
                    // exactly.
                    if (self.frameCount < 10)
                        break;
                    if (self.frameCount == 10) {
                        self.setFrame(new StringBuffer().append("G").append(self.type).append("T").append(self.subType).append("S1").toString());
                        if (Collision.intersects(self.body, CrabGameScreen.crabRect)) {
                            CrabGameScreen.instance.onHit(self);
                            CrabGameScreen.moveCrabY(-self.body.height);
                            self.state = 4;
                        } else if (self.nx > CrabGameScreen.crabX) {
                            // On a miss, the crab's allowed range is cut at the actor's near edge,
                            // so the crab cannot pass through it.
                            CrabGameScreen.instance.updateBounds(0, self.nx - (self.body.width >> 1));
                        } else {
                            CrabGameScreen.instance.updateBounds(self.nx + (self.body.width >> 1), 240);
                        }
                    } else if (self.frameCount > 30 || self.state == 4 && self.frameCount > 20) {
                        CrabGameScreen.instance.resetBounds();
                        CrabGameScreen.moveCrabY(self.body.height);
                        self.state = 5;
                    }
                    break;
                }

            case 4:
                {
                    EnemyActor self = this;
                    // State 0 covers both the opening idle, until frame 10, and the stop after a
                    // hit or landing, when frameCount is already past 10.
                    if (self.state == 0) {
                        switch (self.frameCount) {
                            case 10:
                                self.setFrame(new StringBuffer().append("G").append(self.type).append("T").append(self.subType).append("S2").toString());
                                self.state = 1;
                                break;

                            default:
                                self.setFrame(new StringBuffer().append("G").append(self.type).append("T").append(self.subType).append("S")
                                        .append(self.frameCount % 2).toString());
                                // After a hit or landing the actor blinks between S0 and S1 for
                                // six updates while counters[0] climbs past 5, then takes off
                                // again.
                                if (self.frameCount > 10) {
                                    self.counters[0]++;
                                    if (self.counters[0] > 5) {
                                        CrabGameScreen.instance.resetBounds();
                                        self.state = 1;
                                        self.setFrame(new StringBuffer().append("G").append(self.type).append("T").append(self.subType).append("S2")
                                                .toString());
                                        // The rise uses a horizontal step of at least 12 and
                                        // negative vertical direction; the change is made in the
                                        // shared moveDirs array.
                                        self.speeds[0] = (self.speeds[0] < 12) ? 12 : self.speeds[0];
                                        self.moveDirs[1] = -1;
                                    }
                                }
                                return;
                        }
                        break;
                    }
                    move();
                    // ny greater than crabTop means the actor's bottom is below the crab's top
                    // edge.
                    if (self.ny > CrabGameScreen.crabTop) {
                        // While rising, counters[0] stays above 5. Below crabTop this returns
                        // early, so the ground and exit checks wait until it is above crabTop.
                        if (self.counters[0] > 5)
                            return;
                        // Uses the central half width so that grazing the crab's side does not
                        // count.
                        if (Collision.intersects(shrinkRect(self.body), CrabGameScreen.crabRect)) {
                            CrabGameScreen.instance.onHit(self);
                            self.ny = CrabGameScreen.crabTop;
                            self.state = 0;
                            break;
                        }
                    }
                    // On landing, the crab's range is cut at the actor's near edge, just as a miss
                    // does in subtype 3.
                    if (self.ny > CrabGameScreen.groundY) {
                        self.ny = CrabGameScreen.groundY;
                        if (self.nx > CrabGameScreen.crabX) {
                            CrabGameScreen.instance.updateBounds(0, self.nx - (self.body.width >> 1));
                        } else {
                            CrabGameScreen.instance.updateBounds(self.nx + (self.body.width >> 1), 240);
                        }

                        self.state = 0;
                    }
                    if (self.moveDirs[0] * self.nx > self.moveDirs[0] * self.limitX)
                        self.state = 5;
                    break;
                }

            case 5:
                {
                    EnemyActor self = this;
                    // Frames change at painted frames 15 and 25; the actor moves from the start
                    // but can hit only after frame 25.
                    switch (self.frameCount) {
                        case 15:
                            self.setFrame(new StringBuffer().append("G").append(self.type).append("T").append(self.subType).append("S1").toString());
                            break;

                        case 25:
                            self.setFrame(new StringBuffer().append("G").append(self.type).append("T").append(self.subType).append("S2").toString());
                            break;
                    }
                    self.move();
                    if (self.frameCount <= 25)
                        return;
                    // A hit ends the actor at once, so it cannot hit twice.
                    if (Collision.intersects(shrinkRect(self.body), CrabGameScreen.crabRect)) {
                        CrabGameScreen.instance.onHit(self);
                        self.state = 5;
                        break;
                    }
                    int wallAheadX = self.moveDirs[0] * self.nx;
                    int jumpZoneX = self.moveDirs[0] * 120;
                    // counters[1] limits this to one turn at x 120. After that, only the exit
                    // test applies.
                    if (self.counters[1] < 1 && wallAheadX > jumpZoneX) {
                        self.flipped = !self.flipped;
                        if (self.flipped) self.transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
                        self.counters[1] = 1;
                        self.moveDirs[0] = -self.moveDirs[0];
                    } else if (self.counters[1] > 0 && wallAheadX > self.moveDirs[0] * self.limitX) {
                        self.state = 5;
                    }
                    break;
                }

            case 0:
                {
                    EnemyActor self = this;
                    // Stands still and counts down. At 0 it shows S1 and spawns an Archer; at -10
                    // and -15 it changes frames, and at -20 it finishes.
                    self.counters[3]--;
                    if (self.counters[3] == 0) {
                        self.setFrame(new StringBuffer().append("G").append(self.type).append("T").append(self.subType).append("S1").toString());
                        LevelLoader.instance.addEntity(new Archer(self.nx, self.body.y, self.moveDirs, LevelLoader.instance.getLevelEntry("G4T0")));
                    } else if (self.counters[3] == -10) {
                        self.setFrame(new StringBuffer().append("G").append(self.type).append("T").append(self.subType).append("S2").toString());
                    } else if (self.counters[3] == -15) {
                        self.setFrame(new StringBuffer().append("G").append(self.type).append("T").append(self.subType).append("S0").toString());
                    } else if (self.counters[3] == -20) {
                        self.state = 5;
                    }
                    break;
                }

            case 11:
                ambush();
                break;
        }
    }

    public final void paint(Graphics g) {
        if (this.state == 5)
            return;
        // frameCount changes only here, once per drawn frame, and every timed step in update
        // compares against it, so those timings count painted frames and stop advancing once
        // state is 5.
        this.frameCount++;
        // Mirroring goes through drawImageRegion with the stored transform and anchor; the region
        // is the full image as sized by setFrame.
        if (this.flipped) {
            GraphicsUtil.drawImageRegion(g, this.image, 0, 0, this.body.width, this.body.height, this.transform, this.nx, this.ny, this.anchor);
        } else {
            g.drawImage(this.image, this.nx, this.ny, this.anchor);
        }
    }

    private void patrol() {
        // Reaching groundY - 8 ends the flight: ny is pinned there and each later update advances
        // stepCount through frames S1 to S4, finishing at step 8.
        if (this.ny >= CrabGameScreen.groundY - 8) {
            this.stepCount++;
            this.ny = CrabGameScreen.groundY - 8;
            switch (this.stepCount) {
                case 3:
                    setFrame(new StringBuffer().append("G").append(this.type).append("T").append(this.subType).append("S1").toString());
                    break;
                case 4:
                    setFrame(new StringBuffer().append("G").append(this.type).append("T").append(this.subType).append("S2").toString());
                    break;
                case 5:
                    setFrame(new StringBuffer().append("G").append(this.type).append("T").append(this.subType).append("S3").toString());
                    break;
                case 6:
                    setFrame(new StringBuffer().append("G").append(this.type).append("T").append(this.subType).append("S4").toString());
                    break;
                case 8:
                    this.state = 5;
                    break;
            }
            return;
        }
        // True once the actor is fully past the edge it was heading for: beyond 240 plus half the
        // width when moving right, or left of minus half the width when moving left.
        boolean f = this.moveDirs[0] * this.nx > (this.moveDirs[0] > 0 ? (240 + (this.image.getWidth() >> 1)) : this.image.getWidth() >> 1);
        int cachedY = 0;
        if (f) {

            // Turns back toward the field. Only the horizontal direction flips; moveDirs[1] stays
            // 1 from the constructor, so ny keeps increasing.
            this.moveDirs[0] = -this.moveDirs[0];
            cachedY = this.ny;
            setFrame(new StringBuffer().append("G").append(this.type).append("T").append(this.subType).append("S5").toString());
            int divisor = 25;
            switch (CrabGameScreen.instance.level) {
                case 23:
                    divisor = 21;
                    break;
                case 25:
                    divisor = 28;
                    break;
            }

            // Aims the swoop at the crab. With nx -20, crabX 120, ny 40, groundY 200 and divisor
            // 25, the steps are 140 / 25 = 5 and 152 / 25 = 6.
            this.speeds = new int[] {
                    Math.abs(this.nx - CrabGameScreen.crabX) / divisor,
                    Math.abs(this.ny - (CrabGameScreen.groundY - 8)) / divisor
            };
        }
        // cachedY is reset to 0 on every call, so S0 replaces the frame whenever ny exceeds 2,
        // except on the turning update, when cachedY equals ny and S5 stays.
        if (this.ny > cachedY + 2) {
            setFrame(new StringBuffer().append("G").append(this.type).append("T").append(this.subType).append("S0").toString());
        }
        move();

        if (Collision.intersects(shrinkRect(this.body), CrabGameScreen.crabRect)) {
            CrabGameScreen.instance.onHit(this);
            this.state = 5;
        }
    }

    private void chargeAttack() {
        boolean retreating;
        // Level-dependent timing. By default the strike is at frame 20 with a retreat margin of
        // 10; levels 24 to 26 use 10 and 5, and level 22 uses 15 and 10.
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
        if (this.frameCount < chargeFrame)
            return;
        if (this.frameCount == chargeFrame) {
            setFrame(new StringBuffer().append("G").append(this.type).append("T").append(this.subType).append("S1").toString());
            // Both rectangles are narrowed to their central half widths, so only a fairly direct
            // overlap counts.
            if (Collision.intersects(shrinkRect(this.body), shrinkRect(CrabGameScreen.crabRect))) {
                CrabGameScreen.instance.onHit(this);
                this.state = 4;
            } else if (this.nx > CrabGameScreen.crabX) {
                // On a miss, the crab's range is cut an eighth of the width short of the actor's
                // centre, which is tighter than the half-width cut used by subtypes 3 and 4.
                CrabGameScreen.instance.updateBounds(0, this.nx - (this.body.width >> 3));
            } else {
                CrabGameScreen.instance.updateBounds(this.nx + (this.body.width >> 3), 240);
            }
            return;
        }
        // With the defaults, a hit ends at frame 31 (above 30) and a miss at frame 36 (above 35);
        // at level 24 the ends are frames 26 and 31.
        retreating = this.state == 4 && this.frameCount > retreatDelay + 20 || this.frameCount > retreatDelay + 25;
        if (retreating) {
            CrabGameScreen.instance.resetBounds();
            this.state = 5;
        }
    }

    private void bounce() {
        // Toggles between 0 and 1 on every update, so the two frames alternate each step rather
        // than by frameCount.
        this.counters[0] = (this.counters[0] == 0) ? 1 : 0;
        setFrame(new StringBuffer().append("G").append(this.type).append("T").append(this.subType).append("S").append(this.counters[0]).toString());
        move();

        Rect r = this.body;
        // Takes the middle half of the height. With height 40 the box starts 10 below the top and
        // is 20 tall, tested against the crab's face rectangle rather than crabRect.
        Rect bodyRect = new Rect(
                r.x,
                r.y + ((r.height >> 1) >> 1),
                r.width,
                r.height >> 1);

        Rect face = CrabGameScreen.getCrabFaceRect();
        if (Collision.intersects(bodyRect, face)) {
            CrabGameScreen.instance.onHit(this);
        }
        // Constructed just off the entry side with a mirrored limit, so it is removed once it is
        // fully off the other side.
        if (this.moveDirs[0] * this.nx > this.moveDirs[0] * this.limitX) {
            this.state = 5;
        }
    }

    private void ambush() {
        // State 0 waits until counters[0] drops below 0. State 3 is the strike, and
        // counters[4] allows one strike hit per strike.
        if (this.state == 0) {
            this.counters[0]--;
            if (this.counters[0] < 0) {
                this.state = 3;
                setFrame("G2T11S1");
                this.counters[4] = 0;
            }
        } else if (this.state == 3) {
            this.counters[3]--;
            if (this.counters[4] == 0) {
                Rect r = this.body;
                int hw = r.width >> 1;
                int hh = r.height >> 1;
                // Covers the left half of the body, a band in the middle half of its height. With
                // width 40, height 60, nx 100 and ny 220, the box is x 80, y 175, 20 by 30.
                Rect hitbox = new Rect(this.nx - hw, this.ny + (hh >> 1) - r.height, hw, hh);
                if (Collision.intersects(hitbox, CrabGameScreen.crabRect)) {
                    // Each onHit here follows its own points assignment: savedPoints for the strike
                    // hit, -targetScore for the overlap at strike end.
                    this.points = this.savedPoints;
                    CrabGameScreen.instance.onHit(this);
                    setFrame("G2T11S2");
                    this.counters[4] = 1;
                }
            }
            // The strike lasts counters[3] + 1 updates. A new random delay then sets both the next
            // wait and the next strike length to the same value.
            if (this.counters[3] < 0) {
                if (Collision.intersects(this.body, CrabGameScreen.crabRect)) {
                    this.points = -CrabGameScreen.targetScore;
                    CrabGameScreen.instance.onHit(this);
                }
                this.state = 0;
                setFrame("G2T11S0");
                this.counters[3] = MathUtil.randomRange(this.attackDelays[0], this.attackDelays[1]);
                this.counters[0] = this.counters[3];
            }
        }
    }

    // Steps along the direction and keeps the body anchored at bottom-centre of the position.
    private void move() {
        this.nx += this.moveDirs[0] * this.speeds[0];
        this.ny += this.moveDirs[1] * this.speeds[1];
        this.body.x = this.nx - (this.body.width >> 1);
        this.body.y = this.ny - this.body.height;
    }

    // Central half of the rectangle's width, full height.
    private static Rect shrinkRect(Rect r) {
        int hw = r.width >> 1;
        return new Rect(r.x + (hw >> 1), r.y, hw, r.height);
    }

    /**
     * Swaps the image by key and resizes body to it, keeping the bottom-centre at nx, ny, so hit
     * tests and the mirrored draw region follow the current frame's size.
     */
    private void setFrame(String name) {
        this.image = LevelLoader.instance.getImage(name);
        this.body.width = this.image.getWidth();
        this.body.height = this.image.getHeight();
        this.body.x = this.nx - (this.body.width >> 1);
        this.body.y = this.ny - this.body.height;
    }
}
