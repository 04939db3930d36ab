import javax.microedition.lcdui.Graphics;

/**
 * The battle's shared state (camera, stage, level indices, end flags, difficulty) lives in static
 * fields, so it carries over between instances and any code reading BattleScene directly. Each row
 * of entities is one object. Column 0 links to another entity's row, column 11 is a per-entity
 * frame counter, and columns 4 to 10 double as input or state flags depending on the updater.
 */
public class BattleScene implements LevelData {
    public SpriteImage[][] frames;
    public Host host;
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static int cameraX = 0;
    public static int cameraY = 0;
    public static int stage = 0;
    public static int levelIndex = 0;
    public int[][] entities;
    public static boolean finished = false;
    public static boolean attacking = false;
    public static boolean levelEnded = false;
    public static int timer = 0;
    public static int difficulty = 1;
    /**
     * Sized once at class load from stageTable[0][0]; later stages with more levels must still fit
     * this length.
     */
    public static int[] indexTable = new int[BattleScene.stageTable[0][0]];
    public int phase2;
    public int delayTimer;
    public int animFrame2;
    public int aimBaseX;
    public int aimAngle;
    public int ballX;
    public int ballY;
    public int ballDX;
    public int ballDY;
    public boolean ballHit;
    public boolean gameLost;
    public boolean dying;
    public int savedY;
    public int choiceRoll;
    public int lastChoice;
    public int flashAlpha;
    public int fadeAlpha;
    public int charge;
    public byte fadeDirection;
    public int choice;
    public int bonus4;
    public int[][] obstacles;
    public short[][] spriteWidths;
    public short[][] heights;

    public void updateEnemy(int id, Graphics g) {
        // Column 0 holds the row index of the entity this one lands on. For the first 20 frames
        // the target's counter runs while a sprite is drawn, before this entity moves at all.
        if (this.entities[this.entities[id][0]][11] < 20) {
            ((GameCanvas)this.host).setSprite(id + 6, 7168, 4);
            ((GameCanvas)this.host).drawSprite(g, this.frames[spriteIndex[BattleScene.stage][indexTable[BattleScene.levelIndex]][0] % 10 + 1], id + 6, 99, 132, 0);
            this.entities[this.entities[id][0]][11] = this.entities[this.entities[id][0]][11] + 1;
        } else if (this.entities[id][11] < 20 && this.entities[this.entities[id][0]][11] >= 20) {
            // This runs only on the first frame of the entity's own 20-frame delay, so the random
            // horizontal offset of randomInRange(44, 132) + 32 and the 15 px drop are applied
            // once.
            if (this.entities[id][11] == 0) {
                this.entities[id][1] = this.entities[id][1] + (randomInRange(44, 132) + 32);
                this.entities[id][2] = this.entities[id][2] + 15;
            }
            this.entities[id][11] = this.entities[id][11] + 1;
        } else {
            // Sprite sizes are looked up by frame number minus the stage's first frame, so column
            // 3 must stay at or above spriteOffset for this level.
            short width = this.spriteWidths[BattleScene.stage + 2][this.entities[id][3] - spriteOffset[BattleScene.stage][indexTable[BattleScene.levelIndex]][0]];
            short height = this.heights[BattleScene.stage + 2][this.entities[id][3] - spriteOffset[BattleScene.stage][indexTable[BattleScene.levelIndex]][0]];
            short targetWidth = this.spriteWidths[BattleScene.stage + 2][this.entities[this.entities[id][0]][3] - spriteOffset[BattleScene.stage][indexTable[BattleScene.levelIndex]][0]];
            short targetHeight = this.heights[BattleScene.stage + 2][this.entities[this.entities[id][0]][3] - spriteOffset[BattleScene.stage][indexTable[BattleScene.levelIndex]][0]];
            if (!levelEnded) {
                // The fall speed is (column 10 + difficulty) * column 8; with 2, 1 and 3 that is 9
                // px per frame. The entity freezes once the level has ended.
                this.entities[id][2] = this.entities[id][2] + (this.entities[id][10] + difficulty) * this.entities[id][8];
            }
            // Overlap is tested only while column 12 is 1 and the bottom edge is still above the
            // target's top. A landing is therefore decided on the frame it first reaches the
            // target.
            if (this.entities[id][12] == 1 && this.entities[id][2] + height < this.entities[this.entities[id][0]][2]) {
                finished = this.checkOverlap(this.entities[id][1] + this.entities[id][5], this.entities[id][6], 0, 0, this.entities[this.entities[id][0]][1] + this.entities[this.entities[id][0]][5], this.entities[this.entities[id][0]][6], 0, 0, 1);
            }
            if (finished) {
                if (this.entities[id][2] + height > this.entities[this.entities[id][0]][2]) {
                    // Column 8 of the target counts how many more pieces it can take. While some
                    // remain, the target grows by one frame and rises by this piece's height, this
                    // piece is deactivated and row id + 1 is activated. That row must exist.
                    this.entities[this.entities[id][0]][8]--;
                    if (this.entities[this.entities[id][0]][8] > 0) {
                        ((GameCanvas)this.host).setSprite(this.entities[id][0], 7168, 3);
                        this.entities[this.entities[id][0]][3] = this.entities[this.entities[id][0]][3] + 1;
                        this.entities[this.entities[id][0]][2] = this.entities[this.entities[id][0]][2] - height;
                        this.entities[id][4] = -1;
                        this.entities[id + 1][4] = 1;
                        finished = false;
                    } else {
                        // On the last piece, this one is centred over the target (matching their
                        // centres via columns 5 and 6) and rested on its top before the level
                        // ends.
                        this.entities[id][1] = this.entities[this.entities[id][0]][1] + this.entities[this.entities[id][0]][5] + (this.entities[this.entities[id][0]][6] >> 1) - (this.entities[id][5] + (this.entities[id][6] >> 1));
                        this.entities[id][2] = this.entities[this.entities[id][0]][2] - height;
                        this.host.Key24Hold = 0;
                        levelEnded = true;
                    }
                }
            } else if (this.entities[id][1] + width < this.entities[this.entities[id][0]][1] || this.entities[id][1] > this.entities[this.entities[id][0]][1] + targetWidth) {
                if (this.entities[id][2] + height > this.entities[this.entities[id][0]][2] + targetHeight) {
                    this.host.Key24Hold = 0;
                    levelEnded = true;
                }
            } else if (this.entities[id][2] + height > this.entities[this.entities[id][0]][2]) {
                this.host.Key24Hold = 0;
                levelEnded = true;
            }
            // Columns 9 and 10 of entityIndex[3] act as left and right input flags. Movement is
            // clamped to the 240 px wide view starting at offsetX.
            if (this.entities[entityIndex[3]][9] == 1 && this.entities[id][1] > BattleScene.offsetX) {
                this.entities[id][1] -= this.entities[id][9] + difficulty;
            } else if (this.entities[entityIndex[3]][10] == 1 && this.entities[id][1] + width < 240 + BattleScene.offsetX) {
                this.entities[id][1] += this.entities[id][9] + difficulty;
            }
        }
    }

    public void drawAimer(int id, Graphics g) {
        if (this.entities[entityIndex[30]][6] == 1 && !this.ballHit) {
            // The angle moves 2 degrees per frame and is clamped to 45..135. The sprite frame
            // steps from 4 to 12 in 9-degree bands, for example 100 gives frame 7 and 90 gives
            // frame 8.
            this.aimAngle -= 2;
            if (this.aimAngle <= 45) {
                this.aimAngle = 45;
            }
            if (this.aimAngle >= 126) {
                ((GameCanvas)this.host).setSprite(id, 5123, 4);
            } else if (this.aimAngle > 117) {
                ((GameCanvas)this.host).setSprite(id, 5123, 5);
            } else if (this.aimAngle > 108) {
                ((GameCanvas)this.host).setSprite(id, 5123, 6);
            } else if (this.aimAngle > 99) {
                ((GameCanvas)this.host).setSprite(id, 5123, 7);
            } else if (this.aimAngle > 81 && this.aimAngle <= 99) {
                ((GameCanvas)this.host).setSprite(id, 5123, 8);
            } else if (this.aimAngle > 72) {
                ((GameCanvas)this.host).setSprite(id, 5123, 9);
            } else if (this.aimAngle > 63) {
                ((GameCanvas)this.host).setSprite(id, 5123, 10);
            } else if (this.aimAngle > 54) {
                ((GameCanvas)this.host).setSprite(id, 5123, 11);
            } else if (this.aimAngle >= 45) {
                ((GameCanvas)this.host).setSprite(id, 5123, 12);
            }
        } else if (this.entities[entityIndex[30]][5] == 1 && !this.ballHit) {
            this.aimAngle += 2;
            if (this.aimAngle >= 135) {
                this.aimAngle = 135;
            }
            if (this.aimAngle >= 126) {
                ((GameCanvas)this.host).setSprite(id, 5123, 4);
            } else if (this.aimAngle > 117) {
                ((GameCanvas)this.host).setSprite(id, 5123, 5);
            } else if (this.aimAngle > 108) {
                ((GameCanvas)this.host).setSprite(id, 5123, 6);
            } else if (this.aimAngle > 99) {
                ((GameCanvas)this.host).setSprite(id, 5123, 7);
            } else if (this.aimAngle > 81 && this.aimAngle <= 99) {
                ((GameCanvas)this.host).setSprite(id, 5123, 8);
            } else if (this.aimAngle > 72) {
                ((GameCanvas)this.host).setSprite(id, 5123, 9);
            } else if (this.aimAngle > 63) {
                ((GameCanvas)this.host).setSprite(id, 5123, 10);
            } else if (this.aimAngle > 54) {
                ((GameCanvas)this.host).setSprite(id, 5123, 11);
            } else if (this.aimAngle >= 45) {
                ((GameCanvas)this.host).setSprite(id, 5123, 12);
            }
        }
        if (!this.ballHit) {
            ((GameCanvas)this.host).setSprite(id + 1, 5123, 13);
            ((GameCanvas)this.host).drawSprite(g, this.frames[spriteIndex[BattleScene.stage][indexTable[BattleScene.levelIndex]][0] % 10 + 1], id + 1, 148, 112, 0);
        } else {
            // After a hit, column 11 counts 20 frames before the level ends. Shifting it right by
            // 1 makes the target blink every 2 frames.
            if (this.entities[id][11] < 20) {
                this.entities[id][11]++;
            } else {
                this.host.Key24Hold = 0;
                levelEnded = true;
            }
            // blink while the hit sequence plays
            if ((this.entities[id][11] >> 1) % 2 == 0) {
                ((GameCanvas)this.host).setSprite(id + 1, 5123, 13);
                ((GameCanvas)this.host).drawSprite(g, this.frames[spriteIndex[BattleScene.stage][indexTable[BattleScene.levelIndex]][0] % 10 + 1], id + 1, 148, 112, 0);
            }
        }
        for (int i = 0; i < 2; ++i) {
            g.setColor(palette[3]);
            g.drawLine(i + (this.entities[id][1] + 10) + this.rotateX(128, this.aimBaseX), i + (this.entities[id][2] + 7) + this.rotateY(128, this.aimBaseX), i + (this.entities[id][1] + 10), i + (this.entities[id][2] + 7));
            // Bit 1 of the millisecond clock alternates the colour, so the flicker rate depends on
            // wall time, not frame rate.
            g.setColor((System.currentTimeMillis() >> 1) % 2L == 0L ? palette[18] : palette[19]);
            g.drawLine(i + this.ballX, i + this.ballY, i + (this.entities[id][1] + 11), i + (this.entities[id][2] + 7));
        }
        // The target is the vertical segment x = offsetX + 158, y = offsetY + 117..125. A hit
        // clears both aim inputs so the angle freezes, and pins the line end to the segment's
        // middle.
        if (this.segmentsIntersect(this.ballX + this.rotateX(60, 190 - this.aimAngle), this.ballY + this.rotateY(60, 190 - this.aimAngle), this.ballX, this.ballY, offsetX + 148 + 10, offsetY + 112 + 5, offsetX + 148 + 10, offsetY + 112 + 5 + 8)) {
            this.entities[entityIndex[30]][6] = 0;
            this.entities[entityIndex[30]][5] = 0;
            this.ballDX = offsetX + 148 + 10;
            this.ballDY = offsetY + 112 + 5 + 4;
            finished = true;
            this.ballHit = true;
        } else if (!levelEnded && !this.ballHit) {
            this.ballDX = this.ballX + this.rotateX(60, 190 - this.aimAngle);
            this.ballDY = this.ballY + this.rotateY(60, 190 - this.aimAngle);
        }
        // While the aim ray reaches its full 128 px unblocked, the ball follows its tip. When
        // blocked, traceLine has already placed the ball at the blocking point.
        if (!this.traceLine(this.entities[id][1] + 10, this.entities[id][2] + 7, this.entities[id][1] + 10 + this.rotateX(128, this.aimAngle), this.entities[id][2] + 7 + this.rotateY(128, this.aimAngle)) && !levelEnded && !this.ballHit) {
            this.ballX = this.entities[id][1] + 11 + this.rotateX(128, this.aimAngle);
            this.ballY = this.entities[id][2] + this.rotateY(128, this.aimAngle);
        } else if (this.gameLost) {
            g.setColor(palette[18]);
            g.drawLine(this.ballDX, this.ballDY, this.ballX, this.ballY);
            g.setColor(palette[18]);
            g.drawLine(1 + this.ballDX, 1 + this.ballDY, 1 + this.ballX, 1 + this.ballY);
            g.setColor(palette[1]);
            g.fillRect(187, 130, 2, 18);
        }
        if ((System.currentTimeMillis() >> 1) % 2L == 0L) {
            g.setColor(palette[1]);
            g.fillRect(187, 130, 2, 18);
        }
    }

    // Walks the line tile by tile and stops at the first blocking tile.
    public boolean traceLine(int x0, int y0, int x1, int y1) {
        // This is a Bresenham step along the major axis. The error term starts at 2*minor - major,
        // and the minor coordinate moves whenever the error is not negative.
        int dy = y1 - y0;
        int signY = 1;
        if (dy < 0) {
            dy = -dy;
            signY = -1;
        }
        int dx = x1 - x0;
        int signX = 1;
        if (dx < 0) {
            dx = -dx;
            signX = -1;
        }
        int dDy = dy << 1;
        int dDx = dx << 1;
        if (dDx > dDy) {
            int error = dDy - (dDx >> 1);
            while (true) {
                // A zero-length line returns false at once, as if nothing blocked it.
                if (x0 == x1) {
                    return false;
                }
                if (error >= 0) {
                    y0 += signY;
                    error -= dDx;
                }
                error += dDy;
                x0 += signX;
                // Screen to tile: x + cameraX - 28 and y + cameraY - 96, divided by 8 for 8 px
                // tiles. Tile 231 or any tile above 252 stops the trace.
                if (this.tileIndex(x0 + BattleScene.cameraX - 28 >> 3, y0 + BattleScene.cameraY - 56 - 40 >> 3) > 252) {
                    break;
                }
                if (this.tileIndex(x0 + BattleScene.cameraX - 28 >> 3, y0 + BattleScene.cameraY - 56 - 40 >> 3) != 231) continue;
                break;
            }
            // Stopping on anything other than tile 231 or 253 sets gameLost. The ball is placed 4
            // px past the stop point, about the middle of an 8 px cell.
            if (this.tileIndex(x0 + BattleScene.cameraX - 28 >> 3, y0 + BattleScene.cameraY - 56 - 40 >> 3) != 231 && this.tileIndex(x0 + BattleScene.cameraX - 28 >> 3, y0 + BattleScene.cameraY - 56 - 40 >> 3) != 253) {
                this.gameLost = true;
            } else {
                this.gameLost = false;
            }
            this.ballX = x0 + 4;
            this.ballY = y0 + 4;
        } else {
            int error = dDx - (dDy >> 1);
            // This branch also handles equal or zero spans. With dx = dy = 0 the loop never runs
            // and false is returned.
            while (y0 != y1) {
                if (error >= 0) {
                    x0 += signX;
                    error -= dDy;
                }
                error += dDx;
                y0 += signY;
                if (this.tileIndex(x0 + BattleScene.cameraX - 28 >> 3, y0 + BattleScene.cameraY - 56 - 40 >> 3) <= 252 && this.tileIndex(x0 + BattleScene.cameraX - 28 >> 3, y0 + BattleScene.cameraY - 56 - 40 >> 3) != 231) continue;
                if (this.tileIndex(x0 + BattleScene.cameraX - 28 >> 3, y0 + BattleScene.cameraY - 56 - 40 >> 3) != 231 && this.tileIndex(x0 + BattleScene.cameraX - 28 >> 3, y0 + BattleScene.cameraY - 56 - 40 >> 3) != 253) {
                    this.gameLost = true;
                } else {
                    this.gameLost = false;
                }
                this.ballX = x0 + 4;
                this.ballY = y0 + 4;
                return true;
            }
            return false;
        }
        return true;
    }

    public void updateMover(int id, Graphics g) {
        // Column 11 counts 21 frames of start delay before the mover reacts.
        if (this.entities[id][11] > 20) {
            // delayTimer alternates between 1 and 0, so the walk animation and forward scroll
            // happen every other frame.
            if (this.delayTimer > 0) {
                --this.delayTimer;
            } else {
                this.delayTimer = 1;
            }
            if (this.delayTimer == 0 && !levelEnded && !this.dying) {
                this.animFrame2 = this.animFrame2 < 1 ? this.animFrame2 + 1 : 0;
                ((GameCanvas)this.host).setSprite(id, 5123, 0 + this.animFrame2);
                this.entities[id][3] = 52 + this.animFrame2;
                // The camera scrolls until cameraX reaches 764, then the mover itself walks right.
                // Passing x 208 wins the level.
                if (cameraX < 764) {
                    BattleScene.cameraX += this.entities[id][9] + difficulty;
                } else {
                    this.entities[id][1] += this.entities[id][9] + difficulty;
                }
            }
            if (this.entities[entityIndex[31]][5] == 1 && this.entities[id][2] > 48 + BattleScene.offsetY && !levelEnded && !this.dying) {
                this.entities[id][2] -= (this.entities[id][9] + difficulty) / 1;
            } else if (this.entities[entityIndex[31]][6] == 1 && this.entities[id][2] + this.heights[BattleScene.stage + 2][52 - spriteOffset[BattleScene.stage][indexTable[BattleScene.levelIndex]][0]] < 230 + BattleScene.offsetY && !levelEnded && !this.dying) {
                this.entities[id][2] += (this.entities[id][9] + difficulty) / 1;
            }
            for (int i = 0; i < this.obstacles.length; ++i) {
                if (!this.dying) {
                    // The collision box is 14 x 8 px around the mover's position. Tiles numbered
                    // 225 or more are solid and are probed 14 px to each side and 8 px up and
                    // down.
                    int left = this.entities[id][1] - 7;
                    int top = this.entities[id][2] - 4;
                    int obstacleX = this.obstacles[i][0] + 28 - BattleScene.cameraX;
                    int obstacleY = this.obstacles[i][1] + 40 + 56 - BattleScene.cameraY;
                    short obstacleWidth = this.spriteWidths[BattleScene.stage + 2][this.obstacles[i][2]];
                    short obstacleHeight = this.heights[BattleScene.stage + 2][this.obstacles[i][2]];
                    if ((left + 14 > obstacleX && left + 14 < obstacleX + obstacleWidth || left > obstacleX && left < obstacleX + obstacleWidth)
                            && (top + 8 > obstacleY && top + 8 < obstacleY + obstacleHeight || top > obstacleY && top < obstacleY + obstacleHeight)
                            || this.tileIndex(this.entities[id][1] - 14 + BattleScene.cameraX - 28 >> 3, this.entities[id][2] + BattleScene.cameraY - 56 - 40 >> 3) >= 225
                            || this.tileIndex(this.entities[id][1] + 14 + BattleScene.cameraX - 28 >> 3, this.entities[id][2] + BattleScene.cameraY - 56 - 40 >> 3) >= 225
                            || this.tileIndex(this.entities[id][1] + BattleScene.cameraX - 28 >> 3, this.entities[id][2] - 8 + BattleScene.cameraY - 56 - 40 >> 3) >= 225
                            || this.tileIndex(this.entities[id][1] + BattleScene.cameraX - 28 >> 3, this.entities[id][2] + 8 + BattleScene.cameraY - 56 - 40 >> 3) >= 225) {
                        finished = false;
                        this.dying = true;
                        // savedY stores the position the death shake returns to.
                        this.savedY = this.entities[id][2];
                    }
                    continue;
                }
                // The death shake runs inside the obstacle loop, so column 11 advances once per
                // obstacle per frame. With an empty obstacle list it never advances.
                if (!this.dying || levelEnded) continue;
                if ((this.entities[id][11] >> 1) % 2 == 0) {
                    this.entities[id][2] -= BattleScene.offsetY;
                } else {
                    this.entities[id][2] = this.savedY;
                }
                // After 40 frames the mover is restored to savedY and the level ends as a loss,
                // since finished was cleared.
                if (this.entities[id][11] < 40) {
                    this.entities[id][11]++;
                    continue;
                }
                this.entities[id][2] = this.savedY;
                this.host.Key24Hold = 0;
                levelEnded = true;
            }
            if (this.entities[id][1] > 208 && !levelEnded) {
                finished = true;
                this.host.Key24Hold = 0;
                levelEnded = true;
            }
        } else {
            this.entities[id][11] = this.entities[id][11] + 1;
        }
    }

    public void updateThrower(int id, Graphics g) {
        // fadeDirection is the thrower's state. -1 is a 26-frame intro; 0 to 3 are one throw
        // cycle; 4 is a correct answer, 5 is recovery after a hit, and 6 is a wrong answer.
        if (this.fadeDirection == -1) {
            if (this.entities[id][10] <= 25) {
                this.entities[id][10]++;
            } else {
                this.fadeDirection = 0;
                this.entities[id][10] = 0;
            }
        }
        if (this.fadeDirection == -1) {
            return;
        }
        // timer holds the pose after an input; when it runs out, the inputs are cleared and the
        // thrower returns to frame 62 at its home position.
        if (timer > 0 && (this.entities[id][4] == 1 || this.entities[id][5] == 1 || this.entities[id][6] == 1 || this.entities[id][8] == 1)) {
            --timer;
            if (timer == 0) {
                ((GameCanvas)this.host).setSprite(id, 5122, 0);
                this.entities[id][4] = 0;
                this.entities[id][5] = 0;
                this.entities[id][6] = 0;
                this.entities[id][8] = 0;
                this.entities[id][3] = 62;
                this.entities[id][1] = 133 + offsetX;
                this.entities[id][2] = 97 + offsetY;
            }
        }
        // An input counts only if it matches choice, and only during states 1 to 3. Column 10 then
        // counts successful hits.
        if ((this.entities[id][4] == 1 && this.choice == 0 || this.entities[id][5] == 1 && this.choice == 1 || this.entities[id][6] == 1 && this.choice == 2 || this.entities[id][8] == 1 && this.choice == 3) && (this.fadeDirection == 1 || this.fadeDirection == 2 || this.fadeDirection == 3)) {
            ((GameCanvas)this.host).setSprite(id + 7, 5122, 5);
            this.flashAlpha = 0;
            this.fadeDirection = 4;
            this.entities[id][10]++;
        } else if (this.entities[id][4] == 1 && this.choice != 0 || this.entities[id][5] == 1 && this.choice != 1 || this.entities[id][6] == 1 && this.choice != 2 || this.entities[id][8] == 1 && this.choice != 3) {
            ((GameCanvas)this.host).setSprite(id + 3, 5122, 6);
            this.fadeDirection = 6;
        }
        switch (this.fadeDirection) {
            case 0: {
                attacking = false;
                if (this.flashAlpha != 0) break;
                // The pick never repeats the previous position. fadeAlpha and charge are used as
                // the x and y of the throw, for example choice 1 draws at 113, 164.
                this.choice = this.pickRandom(3);
                switch (this.choice) {
                    case 0: {
                        this.fadeAlpha = 81;
                        this.charge = 171;
                        break;
                    }
                    case 1: {
                        this.fadeAlpha = 113;
                        this.charge = 178;
                        break;
                    }
                    case 2: {
                        this.fadeAlpha = 81;
                        this.charge = 186;
                        break;
                    }
                    case 3: {
                        this.fadeAlpha = 49;
                        this.charge = 178;
                        break;
                    }
                }
                // Four hits end the level as a win before another round starts. Column 11 counts
                // the rounds played.
                if (this.entities[id][10] == 4) {
                    finished = true;
                    this.host.Key24Hold = 0;
                    levelEnded = true;
                    break;
                }
                this.fadeDirection = 1;
                ((GameCanvas)this.host).setSprite(id + 1, 5122, 2 + this.flashAlpha / 3);
                this.entities[id][11]++;
                break;
            }
            case 1: {
                attacking = false;
                ((GameCanvas)this.host).drawSprite(g, this.frames[spriteIndex[BattleScene.stage][indexTable[BattleScene.levelIndex]][0] % 10 + 1], id + 1, this.fadeAlpha, this.charge - 14, 0);
                if (++this.flashAlpha < 6) break;
                this.flashAlpha = 0;
                ((GameCanvas)this.host).setSprite(id + 2, 5122, 3);
                this.fadeDirection = 2;
                break;
            }
            case 2: {
                ((GameCanvas)this.host).drawSprite(g, this.frames[spriteIndex[BattleScene.stage][indexTable[BattleScene.levelIndex]][0] % 10 + 1], id + 2, this.fadeAlpha, this.charge - 14, 0);
                if (++this.flashAlpha < 5) break;
                this.flashAlpha = 0;
                // A fourth round in which any input was never pressed goes to failure state 6
                // instead of looping.
                if (this.entities[id][4] != 0 && this.entities[id][5] != 0 && this.entities[id][6] != 0 && this.entities[id][8] != 0 || this.entities[id][11] != 4) {
                    ((GameCanvas)this.host).setSprite(id + 4, 5122, 3 - this.flashAlpha / 3);
                    this.fadeDirection = 3;
                    break;
                }
                ((GameCanvas)this.host).setSprite(id + 3, 5122, 6);
                this.fadeDirection = 6;
                break;
            }
            case 3: {
                ((GameCanvas)this.host).drawSprite(g, this.frames[spriteIndex[BattleScene.stage][indexTable[BattleScene.levelIndex]][0] % 10 + 1], id + 4, this.fadeAlpha, this.charge - 14, 0);
                if (++this.flashAlpha < 6) break;
                this.flashAlpha = 0;
                this.fadeDirection = 0;
                break;
            }
            case 4: {
                ((GameCanvas)this.host).drawSprite(g, this.frames[spriteIndex[BattleScene.stage][indexTable[BattleScene.levelIndex]][0] % 10 + 1], id + 7, this.fadeAlpha, this.charge - 14, 0);
                // The effect is spawned once, on frame 7 of the 16-frame hit animation.
                if (this.flashAlpha == 7) {
                    System.out.println("addThrowable 9");
                    this.addEffect(1, 0, this.fadeAlpha, this.charge - 20, 0, 0, 0);
                }
                if (this.flashAlpha++ < 15) break;
                ((GameCanvas)this.host).setSprite(id + 5, 5122, 4);
                this.fadeDirection = 5;
                this.flashAlpha = 0;
                break;
            }
            case 5: {
                ((GameCanvas)this.host).drawSprite(g, this.frames[spriteIndex[BattleScene.stage][indexTable[BattleScene.levelIndex]][0] % 10 + 1], id + 5, this.fadeAlpha, this.charge - 14, 0);
                if (this.flashAlpha++ < 2) break;
                this.fadeDirection = 0;
                this.flashAlpha = 0;
                break;
            }
            case 6: {
                ((GameCanvas)this.host).drawSprite(g, this.frames[spriteIndex[BattleScene.stage][indexTable[BattleScene.levelIndex]][0] % 10 + 1], id + 3, this.fadeAlpha, this.charge - 14, 0);
                // The failure pose shows for 21 frames before the level ends, without setting
                // finished.
                if (this.flashAlpha++ < 20) break;
                this.host.Key24Hold = 0;
                levelEnded = true;
                this.flashAlpha = 0;
            }
        }
    }

    // Random pick in [0, max] that never repeats the previous pick.
    public int pickRandom(int max) {
        int index = 0;
        this.choiceRoll = randomInRange(0, max);
        // A repeat is bumped up by one and wraps. With max 3 and a previous pick of 3, a roll of 3
        // becomes 0.
        if (this.choiceRoll == this.lastChoice) {
            ++this.choiceRoll;
            if (this.choiceRoll > max) {
                this.choiceRoll = 0;
            }
        }
        this.lastChoice = this.choiceRoll;
        return this.lastChoice;
    }

    public int distanceSquared(int x1, int y1, int x2, int y2) {
        int dy = y2 - y1;
        int dx = x2 - x1;
        // This returns isqrt of the squared distance. For (0,0) to (3,4) it passes 25.
        return BattleScene.isqrt(dy * dy + dx * dx);
    }

    public int scaleAngle(int value, int steps) {
        int result = 0;
        int extra = 0;
        // Any steps value other than 10, 20, 30 or 40 yields 0. For steps 10, value 5 gives 45.
        switch (steps) {
            case 10: 
            case 30: {
                result = 90 * value / steps;
                break;
            }
            case 20: {
                // Odd values round up to even. With steps 20, value 3 becomes 4 and gives 18.
                result = 90 * (value + value % 2) / steps;
                break;
            }
            case 40: {
                // This always adds 1 to 4, so multiples of 4 move up a full step. With steps 40,
                // values 4 and 5 both give 8, so 90 * 8 / 40 = 18.
                result = 90 * (value + (4 - value % 4)) / steps;
            }
        }
        return result;
    }

    public void reset() {
        this.bonus4 = 0;
        ++this.phase2;
        attacking = false;
        // Only rows 1, 7 and 8 start active and every other row is deactivated. Links to rows 5 or
        // 6 are cleared to -1.
        int id = this.entities.length - 1;
        while (id >= 0) {
            if (id != 1 && id != 7 && id != 8) {
                this.entities[id][4] = -1;
            } else {
                this.entities[id][4] = 1;
            }
            if (this.entities[id][0] == 6 || this.entities[id][0] == 5) {
                this.entities[id][0] = -1;
            }
            --id;
        }
    }
}
