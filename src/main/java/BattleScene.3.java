import javax.microedition.lcdui.Graphics;

public class BattleScene implements LevelData {

    public GameHost host;

    public int rowCounter = 0;

    public static int offsetX = 0;
    public static int offsetY = 0;

    public static int cameraX = 0;
    public static int cameraY = 0;

    public static int stage = 0;

    public static int attempts = 5;

    public static int levelIndex = 0;

    public static int actionType = 0;

    public int[][] entities;

    public static boolean finished = false;

    public static boolean levelEnded = false;

    public static int difficulty = 1;

    public static int[] indexTable = new int[BattleScene.levelSizes[0][0]];

    public short[][][] mapData;

    public SpriteFrame[][] frames;

    public int bonusPoints;
    public int bonusLines;
    public int bossKind;
    public int barHeight;
    public boolean hardDrop;
    public int phaseCount;
    public int pieceX;
    public int bonus4;

    public int stepLength;

    public int[] phaseLengths;
    public int[] gapTable;
    public int[] colorTable;
    public int[] noteSequence;
    public int[] chordTable;
    public int[] durationTable;

    public short[][] spriteWidths;
    public short[][] heights;

    /**
     * Expects stage and slot to stay within startPoints and mapData, and loadMapData must run
     * first.
     */
    public void loadStage(int slot) {

        // Camera start positions per stage and slot
        int[][][] startPoints = {{
                        {464, 216},
                        {464, 216},
                        new int[2],
                        {464, 216},
                        {80, 320},
                        {832, 104},
                        {544, 64},
                        {0, 168},
                },
                {
                        {640, 240},
                        new int[2],
                        {288, 200},
                        {120, 96},
                        {264, 200},
                        {336, 80},
                        {120, 96},
                        {120, 96},
                        {96, 88},
                        {560, 208},
                        {784, 344},
                },
                {
                        {304, 232},
                        {80, 80},
                        {792, 96},
                        {488, 88},
                        {736, 56},
                        {424, 24},
                        new int[2],
                        new int[2],
                        {80, 336},
                },
                {
                        {832, 104},
                        {832, 104},
                        {112, 96},
                        {80, 336},
                        {80, 336},
                        {832, 104},
                        {80, 104},
                        {104, 56},
                },
                {
                        {488, 88},
                        {632, 80},
                        {744, 64},
                        {832, 104},
                        {824, 80},
                        {832, 104},
                        {832, 104},
                        {792, 96},
                        {560, 352},
                        {832, 216},
                        {832, 216},
                },
        };

        rowCounter = 0;

        // Both start coordinates pass through snapX/snapY before use; slots built with new int[2]
        // start the camera at the snapped origin.
        cameraX = snapX(startPoints[stage][slot][0]);

        // Action type 30 shifts the start 32 pixels right of the snapped point.
        if (actionType == 30) {
            cameraX = snapX(startPoints[stage][slot][0]) + 32;
        }

        cameraY = snapY(startPoints[stage][slot][1]);

        offsetY = 0;
        offsetX = 0;

        entities = null;

        System.gc();

        // Rows are always 13 wide regardless of how many values a map row holds; unfilled columns
        // stay 0. The old array is released and collected first so both copies are never held at
        // once.
        entities = new int[mapData[slot].length][13];

        // Copies values rather than sharing the arrays, so changes to entities during play never
        // alter mapData and reloading the same slot starts fresh.
        for (int row = 0; row < mapData[slot].length; row++) {
            for (int col = 0; col < mapData[slot][row].length; col++) {
                entities[row][col] = mapData[slot][row][col];
            }
        }

    }

    public void loadMapData(int id) {
        // Each map group is stored as a count followed by rows, with each row given as a count
        // followed by its values; a row with more than 13 values would go out of bounds. The
        // shared buffer is cleared at the end.
        GameCanvas.buffer = SpriteLoader.loadResource(16384 + id);
        GameCanvas.bufferPos = 0;

        int count = GameCanvas.readShort();

        mapData = new short[count][][];

        for (int group = 0; group < count; group++) {
            int rowCount = GameCanvas.readShort();
            mapData[group] = new short[rowCount][13];

            for (int row = 0; row < rowCount; row++) {
                int valueCount = GameCanvas.readShort();

                for (int col = 0; col < valueCount; col++) {
                    mapData[group][row][col] = GameCanvas.readShort();
                }
            }
        }

        GameCanvas.buffer = null;
    }

    public void renderAll(Graphics g) {
        render(g);
        drawEffects(g);
    }

    public int cursorSlot;

    public void applyChoice() {
        if (isUpHeld()) {
            entities[LevelData.objectSlots[44]][5] = 1;
            host.triggerEvent(22);
        } else if (isLeftHeld()) {
            entities[LevelData.objectSlots[44]][6] = 1;
            host.triggerEvent(23);
        } else if (isRightHeld()) {
            entities[LevelData.objectSlots[44]][9] = 1;
            host.triggerEvent(24);
        } else if (isDownHeld()) {
            entities[LevelData.objectSlots[44]][10] = 1;
            host.triggerEvent(25);
        }
    }

    public void applyAltChoice() {
        if (isLeftHeld()) {
            entities[LevelData.objectSlots[33]][5] = 1;
            host.triggerEvent(23);
        } else if (isRightHeld()) {
            entities[LevelData.objectSlots[33]][6] = 1;
            host.triggerEvent(24);
        }
    }

    private int drawDy;
    private int drawDx;
    private int drawFrame;
    private int drawRow;

    public void paintPhase(Graphics g) {

        if (stage == 2) {
            drawDy = 10;
            drawDx = -6;
            // The frame offset adds 0 while the level runs, 1 once it is finished and 2 when it
            // ended without finishing.
            drawFrame = 17 + (levelEnded ? (finished ? 1 : 2) : 0);
            drawRow = 24;

            if (host.state == 15) {
                // The animation table is split by difficulty: difficulty 1 starts at index 0, 2 at
                // index 2 and 3 at index 3. The cursor is then scaled across the remaining
                // entries. The divisor must not be 0, so phaseLengths must be at least the number
                // of entries left.
                if (cursorSlot < phaseLengths[difficulty - 1]) {
                    ((GameCanvas) host).drawSprite(g, frames[8],
                            31 + durationTable[(difficulty - 1 == 2 ? 3 : (difficulty - 1 == 1 ? 2 : 0)) + cursorSlot / (phaseLengths[difficulty - 1] / (durationTable.length - (difficulty - 1 == 2 ? 3 : (difficulty - 1 == 1 ? 2 : 0))))], 143, 286, 0);
                } else {
                    ((GameCanvas) host).drawSprite(g, frames[8], 31 + durationTable[7], 143, 286, 0);
                }
            }

            stepLength = 0;
        } else if (stage == 0) {
            drawDy = 10;
            drawDx = -6;
            drawFrame = 0 + (levelEnded ? (finished ? 1 : 2) : 0);
            drawRow = 16;

            if (host.state == 15) {
                if (cursorSlot < phaseLengths[difficulty - 1]) {
                    if (cursorSlot > 5) {
                        // The arc stays hidden for the first few steps. Its sweep uses integer
                        // division, so with a phase length of 50 each step adds 7 degrees, and the
                        // arc ends short of a full circle.
                        g.setColor(colors[17]);

                        // Progress arc grows with the cursor
                        g.fillArc(165, 299, 16, 16, 0, (360 / phaseLengths[difficulty - 1]) * cursorSlot);
                    }

                    ((GameCanvas) host).drawSprite(g, frames[8], 31 + chordTable[0], 149, 288, 0);
                } else {
                    ((GameCanvas) host).drawSprite(g, frames[8], 31 + chordTable[cursorSlot - phaseLengths[difficulty - 1]], 149, 288, 0);
                }
            }

            stepLength = 5;
        } else if (stage == 4) {
            drawDy = 0;
            drawDx = -9;
            drawFrame = 0 + (levelEnded ? (finished ? 1 : 2) : 0);
            drawRow = 22;

            if (host.state == 15) {
                if (cursorSlot < phaseLengths[difficulty - 1]) {
                    ((GameCanvas) host).drawSprite(g, frames[8], 31 + noteSequence[(difficulty - 1 == 2 ? 18 : (difficulty - 1 == 1 ? 12 : 0)) + cursorSlot / (phaseLengths[difficulty - 1] / (noteSequence.length - (difficulty - 1 == 2 ? 18 : (difficulty - 1 == 1 ? 12 : 0))))], 163, 282, 0);
                } else {
                    ((GameCanvas) host).drawSprite(g, frames[8], 31 + noteSequence[0], 163, 282, 0);
                }
            }

            stepLength = 0;
        } else if (stage == 1) {
            drawDy = 0;
            drawDx = -4;
            drawFrame = 0 + (levelEnded ? (finished ? 1 : 2) : 0);
            drawRow = 10;

            if (host.state == 15) {
                if (cursorSlot < phaseLengths[difficulty - 1]) {
                    if (cursorSlot > 5) {
                        g.setColor(colors[0]);

                        g.fillArc(166, 298, 14, 14, 0, (360 / phaseLengths[difficulty - 1]) * cursorSlot);
                    }

                    ((GameCanvas) host).drawSprite(g, frames[8], 31 + gapTable[0], 102, 280, 0);
                } else {
                    g.setColor(colors[0]);

                    g.fillArc(166, 298, 14, 14, 0, 360);

                    ((GameCanvas) host).drawSprite(g, frames[8], 31 + gapTable[cursorSlot - phaseLengths[difficulty - 1]], 102, 280, 0);
                }
            }

            stepLength = 12;
        } else if (stage == 3) {
            drawDy = 0;
            drawDx = -8;
            drawFrame = 11 + (levelEnded ? (finished ? 1 : 2) : 0);
            drawRow = 16;

            if (host.state == 15) {
                if (cursorSlot < phaseLengths[difficulty - 1]) {
                    if (cursorSlot > 5) {
                        g.setColor(colors[0]);

                        g.fillArc(153, 297, 16, 16, 0, (360 / phaseLengths[difficulty - 1]) * cursorSlot);
                    }

                    ((GameCanvas) host).drawSprite(g, frames[8], 31 + colorTable[0], 146, 280, 0);
                } else {
                    g.setColor(colors[0]);

                    g.fillArc(153, 297, 16, 16, 0, 360);

                    ((GameCanvas) host).drawSprite(g, frames[8], 31 + colorTable[cursorSlot - phaseLengths[difficulty - 1]], 146, 280, 0);
                }
            }

            stepLength = 12;
        }

        if (host.state == 15) {
            ((GameCanvas) host).drawSprite(g, frames[8], 31 + drawFrame, drawDy + 28, drawDx + 56 - 16, 0);
        }

        // One icon per remaining attempt, drawn 17 pixels further left for each.
        for (int i = 0; i < attempts; i++) {
            ((GameCanvas) host).drawSprite(g, frames[8], 31 + drawRow, (78 - i * 17) + 28, 291, 0);
        }

        // While the result screen is shown the cursor runs in two phases: it advances by 2 until
        // it reaches the phase length for the current difficulty, then by 1 for stepLength more
        // frames, then it ends the level and is pinned back at the phase length. With a phase
        // length of 40 and stepLength 12, the cursor reaches 40 after 20 frames and stops at 52.
        if (host.state == 15) {
            if (!finished) {
                if (cursorSlot < phaseLengths[difficulty - 1]) {
                    // Adding 2 can overshoot an odd phase length by one; the second branch still
                    // applies because it tests >=.
                    cursorSlot += 2;
                } else if (cursorSlot >= phaseLengths[difficulty - 1] && cursorSlot < phaseLengths[difficulty - 1] + stepLength) {
                    cursorSlot++;
                } else if (cursorSlot >= phaseLengths[difficulty - 1] + stepLength) {
                    host.timer = 0;

                    levelEnded = true;
                    cursorSlot = phaseLengths[difficulty - 1];
                }
            }
        }
    }

    public void updateObjects() {
        bonus4++;

        // Walks rows from last to first.
        for (int i = entities.length - 1; i >= 0; i--) {
            if (entities[i][0] == 15) {
                if (entities[i][4] == 1) {
                    // Column 0 of a type-15 row is used as the row index of its target, so the
                    // target's position, frame and counter are read from that row. Subtracting the
                    // frame base turns the target's frame in column 3 into an index into the
                    // per-stage width and height tables, which start at stage + 2.
                    int frameIndex = entities[entities[i][0]][3] - LevelData.frameBases[stage][indexTable[levelIndex]][0];
                    int width = spriteWidths[stage + 2][frameIndex];
                    int height = heights[stage + 2][frameIndex];

                    boolean hit = false;

                    hit = checkOverlap(entities[i][1], entities[i][5], entities[i][2], entities[i][6], entities[entities[i][0]][1], width, entities[entities[i][0]][2], height, 4);

                    if (hit) {
                        entities[entities[i][0]][8]--;

                        // Marking the shot -1 stops it from matching the entities[i][4] == 1 test
                        // again, so one shot lowers its target's counter only once.
                        entities[i][4] = -1;
                    }
                }
            } else if (entities[i][0] == -1) {
                // Any row with type -1 whose counter in column 8 reaches zero or below ends the
                // level as finished; the !finished guard keeps the timer from being reset on later
                // frames.
                if (entities[i][8] <= 0) {
                    if (!finished) {
                        finished = true;

                        host.timer = 0;
                        levelEnded = true;
                    }
                }
            }
        }

        if (levelEnded) {
            finishAttempt();
        }
    }

    public void updateState() {

        switch (bonusPoints) {
            case 1:
                if (isFireHeld()) {
                    // Column 3 of entity row 3 is compared with 70 to pick aim 0, 1 or 2, which
                    // indexes aimOffsets.
                    if (entities[3][3] - 70 > 0) {
                        bonusLines = 0;
                    } else if (entities[3][3] - 70 < 0) {
                        bonusLines = 2;
                    } else {
                        bonusLines = 1;
                    }

                    host.triggerEvent(10);

                    bonusPoints = 2;

                    bonus4 = 0;
                }
                break;
            case 2:
                if (isFireHeld()) {
                    // barHeight is grouped into power levels of five units each: 0–4, 5–9 and
                    // 10–14, with anything above 14 giving 3. A negative barHeight matches none of
                    // these and keeps the previous bossKind.
                    if (barHeight >= 0 && barHeight <= 4) {
                        bossKind = 0;
                    } else if (barHeight > 4 && barHeight <= 9) {
                        bossKind = 1;
                    } else if (barHeight > 9 && barHeight <= 14) {
                        bossKind = 2;
                    }

                    if (barHeight > 14) {
                        bossKind = 3;
                    }

                    hardDrop = true;

                    bonusPoints = 3;

                    phaseCount = 0;

                    pieceX = 0;

                    // The offsets of 28 and 54 are added to the target point, and computeStep
                    // starts from 36,182. Entity row 2 is then placed at that same start plus the
                    // scene offset, so computeStep has to run before the offsets are read.
                    computeStep(36, 182, LevelData.aimOffsets[bonusLines][0] + LevelData.powerOffsets[bossKind][0] + 28, LevelData.aimOffsets[bonusLines][1] + LevelData.powerOffsets[bossKind][1] + 54);

                    entities[2][1] = 36 + offsetX;
                    entities[2][2] = 182 + offsetY;

                    host.triggerEvent(101);
                }
                break;
            default:
                break;
        }
    }


}
