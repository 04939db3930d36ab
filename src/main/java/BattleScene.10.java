import java.util.Random;

public class BattleScene
    implements LevelData
{
    public int phaseLengths[];
    public int direction2;
    public GameHost host;
    public static int tileOffsetX = 0;
    public static int tileOffsetY = 0;
    public static int cameraX = 0;
    public static int cameraY = 0;
    private Random random;
    public static int difficulty = 1;
    public int entities[][];
    public static int stage = 0;
    public static int levelIndex = 0;
    public static int actionType = 0;
    public static int timer = 0;
    public static int indexTable[] = new int[BattleScene.stageTable[0][0]];
    public int phaseTicks;
    public int bonus4;
    public int selection;
    public int baseX;
    public int hintTimer;
    public int baseY;
    public int hintIndex;
    public boolean hintShown;
    public int cursorSlot;
    public short spriteWidths[][];
    public short heights[][];
    public static boolean finished = false;
    public static boolean attacking = false;
    public static boolean levelEnded = false;
    public boolean dropStarted;
    public int dropPhase;
    public int chosenSlot;
    public boolean quickVariant;
    public int warmupTicks;
    public int carriedEntity;
    public byte meterState;

    public void updateSprites()
    {
        for(int i = entities.length - 1; i >= 0; i--)
            if(entities[i][7] > 0)
                switch(actionType)
                {
                default:
                    break;

                case 0: // '\0'
                    // Only a falling state-1 entity that is still above its target (entities[i][0]
                    // indexes the target row) and only while finished is set moves down; the round
                    // ends once its bottom passes the target's vertical midpoint.
                    if(entities[i][7] == 1 && entities[i][2] < entities[entities[i][0]][2] && finished)
                    {
                        // Sprite size tables are indexed by the frame id minus the first frame id
                        // of the current stage and level, so entities[i][3] must not be below that
                        // base or the lookup goes negative.
                        short ownWidth = spriteWidths[stage + 2][entities[i][3] - frameBases[stage][indexTable[levelIndex]][0]];
                        short ownHeight = heights[stage + 2][entities[i][3] - frameBases[stage][indexTable[levelIndex]][0]];
                        short targetHeight = heights[stage + 2][entities[entities[i][0]][3] - frameBases[stage][indexTable[levelIndex]][0]];
                        entities[i][2] += entities[i][10];
                        // Example: target at y=200 with height 40 gives a limit of 220; an entity
                        // at y=190 and 24 tall ends the round once 190 plus 24 plus its step
                        // exceeds 220.
                        if(entities[i][2] + ownHeight > entities[entities[i][0]][2] + (targetHeight >> 1))
                        {
                            host.stateTimer = 0;
                            levelEnded = true;
                        }
                    }
                    // State 2 entities rise by field 9 every tick, with no bound in this method.
                    if(entities[i][7] == 2)
                        entities[i][2] -= entities[i][9];
                    break;

                case 17: // '\021'
                    // Field 8 is cleared every tick while this action is active.
                    entities[i][8] = 0;
                    break;

                case 1: // '\001'
                    // The entity rises toward its target; once it is at or above the target the
                    // round ends.
                    if(entities[i][2] > entities[entities[i][0]][2])
                    {
                        // Within two steps of the target, neighbours i-3 to i+2 are shown or
                        // hidden, so i must be at least 3 and i+2 must be within the array.
                        if(finished && entities[i][2] < entities[entities[i][0]][2] + 2 * entities[i][10])
                        {
                            entities[i - 3][4] = -1;
                            entities[i - 2][4] = 1;
                            entities[i - 1][4] = 1;
                            // The right edge of entity i, x plus field 5, picks which of the two
                            // following rows is shown.
                            if(entities[i][1] + entities[i][5] > entities[i + 2][1])
                                entities[i + 2][4] = 1;
                            else
                                entities[i + 1][4] = 1;
                        }
                        entities[i][2] -= entities[i][10];
                    } else
                    {
                        host.stateTimer = 0;
                        levelEnded = true;
                    }
                    break;

                case 2: // '\002'
                    // The shared timer counts down once for each active entity, so with several
                    // active entities it reaches zero sooner.
                    if(timer > 0)
                    {
                        timer--;
                        if(timer == 0)
                        {
                            // Redundant reset; timer is already zero here.
                            timer = 0;
                            attacking = false;
                            // When the timer runs out, the rows on each side of i are swapped: the
                            // adjacent ones are shown and the ones two away hidden, so i needs two
                            // rows on each side.
                            entities[i - 1][4] = 1;
                            entities[i + 1][4] = 1;
                            entities[i - 2][4] = -1;
                            entities[i + 2][4] = -1;
                        }
                    }
                    break;

                case 19: // '\023'
                    if(timer > 0)
                    {
                        timer--;
                        if(timer == 0)
                        {
                            timer = 0;
                            ((GameCanvas)host).setFrame(i, 8192, 0);
                            // Steps the frame id back by one to match the frame set just above.
                            entities[i][3]--;
                            attacking = false;
                        }
                    }
                    break;

                case 24: // '\030'
                    if(entities[i][7] == 27)
                    {
                        // Field 5 marks that a start x was already picked, so the random spawn
                        // happens once per drop.
                        if(entities[i][5] == 0)
                        {
                            // nextInt() can be negative, so abs of the remainder gives 0 to 239;
                            // it is then clamped to 33..144 and shifted by the tile offset.
                            entities[i][1] = Math.abs(random.nextInt() % 240);
                            if(entities[i][1] < 33)
                                entities[i][1] = 33;
                            if(entities[i][1] > 144)
                                entities[i][1] = 144;
                            entities[i][1] += tileOffsetX;
                        }
                        entities[i][5] = 1;
                        // Every 10 ticks a coin flip picks the sideways drift direction.
                        if(tickEvery(10))
                            if(Math.abs(random.nextInt() % 2) == 1)
                                direction2 = 1;
                            else
                                direction2 = 0;
                        if(direction2 == 1)
                            entities[i][1] -= 2;
                        else
                            entities[i][1] += 2;
                        // Bounces the drift back inside the same 33..144 band used for the spawn.
                        if(entities[i][1] > tileOffsetX + 144)
                            direction2 = 1;
                        if(entities[i][1] < tileOffsetX + 33)
                            direction2 = 0;
                        // Fall speed grows with difficulty: 2 at difficulty 1, 4 at difficulty 3.
                        entities[i][2] += 2 + (difficulty - 1);
                        entities[i][4] = 1;
                        // Catch test: the entity's centre must lie within 10 px of the point
                        // (x+11, y+45) on entity 0, in both axes.
                        if(entities[i][1] + spriteWidths[stage + 2][entities[i][3] - frameBases[stage][indexTable[levelIndex]][0]] / 2 >= entities[0][1] + 11 - 10 && entities[i][1] + spriteWidths[stage + 2][entities[i][3] - frameBases[stage][indexTable[levelIndex]][0]] / 2 <= entities[0][1] + 11 + 10 && entities[i][2] + heights[stage + 2][entities[i][3] - frameBases[stage][indexTable[levelIndex]][0]] / 2 >= entities[0][2] + 45 - 10 && entities[i][2] + heights[stage + 2][entities[i][3] - frameBases[stage][indexTable[levelIndex]][0]] / 2 <= entities[0][2] + 45 + 10)
                        {
                            // Catching entity 2 hands the drop over to entity 1; catching entity 1
                            // ends the round as a win.
                            if(i == 2)
                            {
                                entities[i][4] = -1;
                                entities[i][7] = 0;
                                entities[1][7] = 27;
                                ((GameCanvas)host).setFrame(0, 7168, 17);
                                entities[0][3] = 18;
                            }
                            if(i == 1)
                            {
                                ((GameCanvas)host).setFrame(0, 7168, 18);
                                entities[i][4] = -1;
                                entities[i][7] = 0;
                                entities[0][3] = 19;
                                finished = true;
                                host.stateTimer = 0;
                                levelEnded = true;
                                attacking = true;
                            }
                        }
                        // An entity more than 70 px below entity 0 was missed, so the round ends
                        // with finished cleared.
                        if(entities[i][2] > entities[0][2] + 70)
                        {
                            finished = false;
                            host.stateTimer = 0;
                            levelEnded = true;
                            attacking = true;
                        }
                    }
                    break;

                case 23: // '\027'
                    // Only state 25 advances row 1, by difficulty per tick, and stops at y 210.
                    if(entities[i][7] == 25)
                    {
                        entities[1][2] += difficulty;
                        if(entities[1][2] > 210)
                            entities[1][2] = 210;
                    }
                    // Row 2 always follows row 1 at a fixed 24 px offset, even when row 1 does not
                    // move.
                    entities[2][1] = entities[1][1] + 24;
                    entities[2][2] = entities[1][2] + 0;
                    break;

                case 21: // '\025'
                    // bonus4 counts ticks of this action for each active entity.
                    bonus4++;
                    for(int j = entities.length - 1; j >= 0; j--)
                        if(entities[j][0] == 0)
                            if(finished)
                            {
                                entities[j][4] = -1;
                                int carried = entities[j][9];
                                entities[carried][1] = entities[i][1] + 10;
                                entities[carried][2] = entities[i][2] + 5;
                                entities[carried][4] = 1;
                                attacking = true;
                            } else
                            {
                                short ownWidth = spriteWidths[stage + 2][entities[i][3] - frameBases[stage][indexTable[levelIndex]][0]];
                                short otherWidth = spriteWidths[stage + 2][entities[j][3] - frameBases[stage][indexTable[levelIndex]][0]];
                                // An overlapping row is pushed 5 px away from entity i on the side
                                // it sits; a row that does not overlap is hidden and the row it
                                // names is shown.
                                if(entities[i][1] + ownWidth > entities[j][1] && entities[j][1] > entities[i][1])
                                    entities[j][1] += 5;
                                else
                                if(entities[i][1] < entities[j][1] + otherWidth && entities[j][1] < entities[i][1])
                                    entities[j][1] -= 5;
                                else
                                {
                                    entities[j][4] = -1;
                                    int carried = entities[j][10];
                                    entities[carried][1] = entities[j][1];
                                    entities[carried][2] = entities[j][2] + 3;
                                    entities[carried][4] = 1;
                                    attacking = true;
                                }
                            }
                    break;

                case 36: // '$'
                    // Field 5 of row 2 is a one-time init flag; selection then walks through four
                    // fixed points.
                    if(entities[2][5] == 0)
                    {
                        entities[2][5] = 1;
                        selection = 0;
                        direction2 = 0;
                    }
                    // Every 5 ticks row 2 jumps to the next point; the last point sets attacking
                    // and stays there.
                    if(tickEvery(5))
                        switch(selection)
                        {
                        case 0: // '\0'
                            entities[2][1] = 89 + tileOffsetX;
                            entities[2][2] = 206 + tileOffsetY;
                            selection = 1;
                            break;

                        case 1: // '\001'
                            entities[2][1] = 107 + tileOffsetX;
                            entities[2][2] = 177 + tileOffsetY;
                            selection = 2;
                            break;

                        case 2: // '\002'
                            entities[2][1] = 133 + tileOffsetX;
                            entities[2][2] = 159 + tileOffsetY;
                            selection = 3;
                            break;

                        case 3: // '\003'
                            entities[2][1] = 140 + tileOffsetX;
                            entities[2][2] = 155 + tileOffsetY;
                            attacking = true;
                            break;
                        }
                    break;

                case 6: // '\006'
                    // Nothing moves during the first three warm-up ticks; this returns from the
                    // whole method, so rows not yet visited are skipped for this tick.
                    if(warmupTicks < 3)
                        return;
                    // move the projectile along its precomputed line
                    entities[1][11]++;
                    // The path is a line whose slope is scaled by 1000. With hintShown, x steps by
                    // field 9 of row 1 and y = slope*x/1000 + intercept; otherwise y steps and x
                    // is solved back. Example: slope 500 with intercept 10 and x=100 gives y=60.
                    if(hintShown)
                    {
                        entities[i][1] = baseX + entities[1][9] * entities[1][11];
                        entities[i][2] = hintTimer * entities[i][1] / 1000 + hintIndex;
                    } else
                    {
                        entities[i][2] = baseY + entities[1][9] * entities[1][11];
                        // hintTimer is the divisor here, so a zero slope throws
                        // ArithmeticException on this branch.
                        entities[i][1] = (entities[i][2] - hintIndex) * 1000 / hintTimer;
                    }
                    // A hit uses a 3x3 box at (x+8, y+4) tested against the target's full sprite
                    // box.
                    finished = checkOverlap(entities[i][1] + 8, 3, entities[i][2] + 4, 3, entities[entities[i][0]][1], spriteWidths[stage + 2][entities[entities[i][0]][3] - frameBases[stage][indexTable[levelIndex]][0]], entities[entities[i][0]][2], heights[stage + 2][entities[entities[i][0]][3] - frameBases[stage][indexTable[levelIndex]][0]], 0);
                    if(finished)
                    {
                        host.stateTimer = 0;
                        levelEnded = true;
                        // On a hit the projectile snaps next to entity 0 and switches to frame 65.
                        entities[i][1] = entities[0][1] + 6;
                        entities[i][2] = entities[0][2] - 2;
                        entities[i][3] = 65;
                    } else
                    if(entities[i][1] < -20 + tileOffsetX || entities[i][1] > 240 + tileOffsetX || entities[i][2] < -20 + tileOffsetY || entities[i][2] > 320 + tileOffsetY)
                    {
                        host.stateTimer = 0;
                        levelEnded = true;
                        entities[i][4] = -1;
                    }
                    break;

                case 7: // '\007'
                    // Both branches play the same sequence keyed off the bonus4 tick count; the
                    // quick one reaches each step sooner, 4 instead of 8, and moves 1 px per tick
                    // instead of 2.
                    if(!quickVariant)
                    {
                        if(entities[i][0] == entities[5][0])
                        {
                            if(bonus4 == 1)
                            {
                                entities[i][4] = -1;
                                entities[5][4] = -1;
                                entities[6][1] = entities[5][1] - 6;
                                entities[6][2] = entities[5][2] + 3;
                                entities[7][1] = entities[5][1] + 3;
                                entities[7][2] = entities[5][2] + 7;
                            } else
                            if(bonus4 == 2)
                            {
                                entities[6][4] = 1;
                                entities[7][4] = 1;
                            } else
                            if(bonus4 == 3)
                            {
                                entities[6][4] = -1;
                                entities[7][4] = -1;
                            }
                        }
                        if(entities[i][0] == entities[4][0])
                        {
                            if(bonus4 < 8)
                                entities[i][4] = entities[i][4] == -1 ? 1 : -1;
                            else
                            if(bonus4 == 8)
                            {
                                entities[i][4] = 1;
                                entities[4][4] = 1;
                                entities[4][1] = entities[i][1] + 6;
                                entities[4][2] = entities[i][2] - 10;
                            } else
                            if(bonus4 > 10 && bonus4 < 14)
                            {
                                entities[4][1] += 0;
                                entities[4][2] -= 2;
                            } else
                            if(bonus4 >= 14 && bonus4 % 2 == 0)
                                entities[4][4] = entities[4][4] == 1 ? -1 : 1;
                        }
                    } else
                    if(entities[i][0] == entities[4][0])
                    {
                        if(bonus4 < 4)
                            entities[i][4] = entities[i][4] == -1 ? 1 : -1;
                        else
                        if(bonus4 == 4)
                        {
                            entities[i][4] = 1;
                            entities[4][4] = 1;
                            entities[4][1] = entities[i][1] + 6;
                            entities[4][2] = entities[i][2] - 10;
                        } else
                        if(bonus4 > 6 && bonus4 < 10)
                        {
                            entities[4][1] += 0;
                            entities[4][2]--;
                        } else
                        if(bonus4 >= 10 && bonus4 % 2 == 0)
                            entities[4][4] = entities[4][4] == 1 ? -1 : 1;
                    }
                    // Only the pass for row 0 advances bonus4, so it counts ticks; after 50 the
                    // round ends.
                    if(i == 0)
                    {
                        bonus4++;
                        if(bonus4 > 50)
                        {
                            host.stateTimer = 0;
                            levelEnded = true;
                        }
                    }
                    break;

                case 11: // '\013'
                {
                    short ownHeight = heights[stage + 2][entities[i][3] - frameBases[stage][indexTable[levelIndex]][0]];
                    // Field 11 is the counter for this phase; the entity falls until it reaches
                    // its target, and after that the counter keeps it out of this branch.
                    if(entities[i][2] + ownHeight < entities[entities[i][0]][2] && entities[i][11] < 1)
                    {
                        entities[i][2] += entities[i][10];
                        break;
                    }
                    entities[i][11]++;
                    if(!finished)
                    {
                        // Missed: the frame changes once, the entity blinks every fourth tick, and
                        // after 20 ticks it is left visible and the round ends.
                        if(entities[i][11] == 1)
                        {
                            ((GameCanvas)host).setFrame(i, 6146, 4);
                            entities[i][3]++;
                        }
                        if(entities[i][11] % 4 == 0)
                            entities[i][4] = -1;
                        else
                            entities[i][4] = 1;
                        if(entities[i][11] > 20)
                        {
                            entities[i][4] = 1;
                            host.stateTimer = 0;
                            levelEnded = true;
                        }
                        break;
                    }
                    if(finished)
                    {
                        if(entities[i][11] == 1)
                        {
                            ((GameCanvas)host).setFrame(i, 6146, 4);
                            entities[i][3]++;
                            // Hit: the carried entity drops 3 px once, then rises with this one
                            // until y reaches 66.
                            entities[carriedEntity][2] += 3;
                        }
                        if(entities[i][2] > 66 + tileOffsetY)
                        {
                            entities[i][2] -= entities[i][10];
                            entities[carriedEntity][2] -= entities[i][10];
                            break;
                        }
                        // Field 12 above zero resets for another attempt: the entity parks at 66,
                        // goes back one frame, and hides the carried entity.
                        if(entities[i][12] > 0)
                        {
                            entities[i][2] = 66 + tileOffsetY;
                            ((GameCanvas)host).setFrame(i, 6146, 3);
                            entities[i][3]--;
                            entities[carriedEntity][4] = -1;
                            entities[i][11] = 0;
                            finished = false;
                            attacking = false;
                            break;
                        }
                        host.stateTimer = 0;
                        levelEnded = true;
                    }
                    break;
                }

                case 13: // '\r'
                    ((GameCanvas)host).setFrame(entities[i][0], 6144, 22);
                    entities[entities[i][0]][3] = 28;
                    entities[entities[i][0]][1] = entities[i][1];
                    entities[entities[i][0]][2] = entities[i][2];
                    // Debug output only.
                    System.out.println("addThrowable 11");
                    System.out.println((new StringBuffer(" 3  ")).append(entities[entities[i][0]][1] + 40).append("  ").append(entities[entities[i][0]][2] - 51).toString());
                    addEffect(3, 0, entities[entities[i][0]][1] + 40, entities[entities[i][0]][2] - 51, 0, 0, 0);
                    break;

                case 14: // '\016'
                    if(meterState == 0 && entities[i][7] == 15)
                    {
                        int passed = 0;
                        // The threshold drops as the gauge value rises and grows 140 px with every
                        // pass already counted in field 5.
                        int limit = 252 + 140 * entities[i][5] - host.gauge.getValue();
                        short markWidth = spriteWidths[stage + 2][14 - frameBases[stage][indexTable[levelIndex]][0]];
                        short markHeight = heights[stage + 2][14 - frameBases[stage][indexTable[levelIndex]][0]];
                        int tipX = entities[i][1] + 50;
                        int tipY = entities[i][2];
                        short ownHeight = heights[stage + 2][entities[i][3] - frameBases[stage][indexTable[levelIndex]][0]];
                        if(tipX > limit)
                            passed = 1;
                        if(passed != 0)
                            entities[i][5]++;
                        else
                            attacking = false;
                        // Until field 5 reaches difficulty the attempt is only reset; after
                        // difficulty passes the round ends as a win.
                        if(entities[i][5] < difficulty)
                        {
                            finished = false;
                            attacking = false;
                            int spare = 0;
                            entities[i][11] = 0;
                        }
                        if(entities[i][5] < difficulty)
                        {
                            finished = false;
                            attacking = false;
                            entities[i][11] = 0;
                            break;
                        }
                        finished = true;
                        host.stateTimer = 0;
                        levelEnded = true;
                    }
                    break;

                case 34: // '"'
                    if(entities[0][5] == 0)
                    {
                        entities[0][5] = 1;
                        selection = 0;
                        // Picks one of four lanes 42 px apart: lane 2 gives x = offset + 84 + 41.
                        entities[0][1] = tileOffsetX + Math.abs(random.nextInt() % 4) * 42 + 9 + 32;
                    }
                    // Cycle: rise to 134, settle to 140, play a three-frame wiggle, fall to 246,
                    // then pick a lane again.
                    switch(selection)
                    {
                    case 0: // '\0'
                        entities[0][2] -= 5 + difficulty;
                        if(entities[0][2] < 134 + tileOffsetY)
                        {
                            entities[0][2] = 134 + tileOffsetY;
                            selection = 1;
                        }
                        break;

                    case 1: // '\001'
                        entities[0][2] += 5;
                        if(entities[0][2] >= 140 + tileOffsetY)
                        {
                            entities[0][2] = 140 + tileOffsetY;
                            selection = 2;
                        }
                        break;

                    case 2: // '\002'
                        if(tickEvery(5))
                        {
                            // Frames 51, 53 and 52 step x by +1, -2 and +1, so x is back where it
                            // began after the wiggle.
                            if(entities[1][3] == 51)
                            {
                                entities[1][3] = 53;
                                entities[1][1]++;
                            } else
                            if(entities[1][3] == 53)
                            {
                                entities[1][3] = 52;
                                entities[1][1] -= 2;
                            } else
                            if(entities[1][3] == 52)
                            {
                                entities[1][3] = 51;
                                entities[1][1]++;
                                selection = 3;
                            }
                        }
                        break;

                    case 3: // '\003'
                        entities[0][2] += 5 + difficulty;
                        if(entities[0][2] >= 246 + tileOffsetY)
                        {
                            entities[0][2] = 246 + tileOffsetY;
                            selection = 0;
                            entities[0][5] = 0;
                        }
                        break;
                    }
                    // Row 1 always follows row 0 at (-4, -24).
                    entities[1][1] = entities[0][1] - 4;
                    entities[1][2] = entities[0][2] - 24;
                    break;

                case 38: // '&'
                    // This action runs only in drop phase 2; any other phase ends the round at
                    // once.
                    if(dropPhase == 2)
                    {
                        if(!finished && !dropStarted)
                        {
                            // The entity's span, y to y plus field 6, straddles the target's y+10
                            // line: that counts as a catch and starts the carried animation.
                            if(entities[i][2] + entities[i][6] > entities[entities[i][0]][2] + 10 && entities[i][2] < entities[entities[i][0]][2] + 10)
                            {
                                entities[i][4] = -1;
                                entities[8][4] = 1;
                                bonus4 = 0;
                                dropStarted = true;
                            } else
                            {
                                // A miss sets bonus4 to 10, above 8, so the animation is skipped
                                // and the entity just keeps falling.
                                bonus4 = 10;
                                if(entities[i][2] > entities[entities[i][0]][2] + 10)
                                    dropStarted = true;
                            }
                            entities[i][2] += entities[i][8] * difficulty;
                        } else
                        if(dropStarted && !levelEnded)
                        {
                            // bonus4 runs the carry animation: a lift for two ticks, a fall for
                            // five, then the entity takes row 8's place.
                            if(bonus4 <= 8)
                            {
                                if(bonus4 <= 1)
                                {
                                    entities[8][1] -= 2;
                                    entities[8][2] -= 4;
                                } else
                                if(bonus4 < 7)
                                {
                                    entities[8][2] += entities[i][8] * difficulty;
                                } else
                                {
                                    entities[i][4] = 1;
                                    entities[8][4] = -1;
                                    entities[i][1] = entities[8][1] + 11;
                                    entities[i][2] = entities[8][2];
                                }
                                bonus4++;
                            }
                            // Falling past y 320 ends the round; this check uses no tile offset.
                            if(entities[i][2] > 320)
                            {
                                host.stateTimer = 0;
                                levelEnded = true;
                            }
                            entities[i][2] += entities[i][8] * difficulty;
                        }
                    } else
                    {
                        host.stateTimer = 0;
                        levelEnded = true;
                    }
                    break;

                case 32: // ' '
                    // Same line path as the earlier projectile, with a 2x2 hit box at +6 and a 32
                    // px side margin.
                    entities[1][11]++;
                    if(hintShown)
                    {
                        entities[i][1] = baseX + entities[1][9] * entities[1][11];
                        entities[i][2] = hintTimer * entities[i][1] / 1000 + hintIndex;
                    } else
                    {
                        entities[i][2] = baseY + entities[1][9] * entities[1][11];
                        entities[i][1] = (entities[i][2] - hintIndex) * 1000 / hintTimer;
                    }
                    // Debug output only.
                    System.out.println((new StringBuffer()).append(entities[entities[i][0]][2]).toString());
                    finished = checkOverlap(entities[i][1] + 6, 2, entities[i][2] + 6, 2, entities[entities[i][0]][1], spriteWidths[stage + 2][entities[entities[i][0]][3] - frameBases[stage][indexTable[levelIndex]][0]], entities[entities[i][0]][2], heights[stage + 2][entities[entities[i][0]][3] - frameBases[stage][indexTable[levelIndex]][0]], 0);
                    if(finished)
                    {
                        try
                        {
                            // Blocks the thread for half a second so the hit stays on screen; an
                            // interruption is ignored.
                            Thread.sleep(500L);
                        }
                        catch(Exception e) { }
                        host.stateTimer = 0;
                        levelEnded = true;
                        entities[i][4] = -1;
                        entities[entities[i][0]][4] = -1;
                        addEffect(9, 0, entities[entities[i][0]][1] - 5, entities[entities[i][0]][2] - 5, 0, 3, 0);
                    } else
                    if(entities[i][1] < -20 + tileOffsetX + 32 || entities[i][1] > 240 + tileOffsetX - 32 || entities[i][2] < -20 + tileOffsetY || entities[i][2] > 320 + tileOffsetY)
                    {
                        host.stateTimer = 0;
                        levelEnded = true;
                        entities[i][4] = -1;
                    }
                    break;

                case 35: // '#'
                    // Rows 10 to 18 are shown when their frame equals this entity's field 0 plus
                    // 22.
                    for(int l = 10; l <= 18; l++)
                        if(entities[l][3] == entities[i][0] + 22)
                            entities[l][4] = 1;

                    // Hides row chosenSlot+21, so chosenSlot must stay in the range that keeps
                    // this index inside entities.
                    entities[chosenSlot + 10 + 11][4] = -1;
                    if(bonus4 > 10)
                    {
                        host.stateTimer = 0;
                        levelEnded = true;
                    }
                    bonus4++;
                    break;

                case 29: // '\035'
                    // On the first tick a random wait of 25, 39, 53 or 67 ticks is picked before
                    // the drop.
                    if(entities[0][5] == 0)
                    {
                        phaseTicks = 0;
                        entities[0][5] = 1;
                        selection = Math.abs(random.nextInt() % 4);
                    }
                    phaseTicks++;
                    if(phaseTicks > selection * 14 + 25)
                    {
                        ((GameCanvas)host).setFrame(0, 5122, 9);
                        entities[0][3] = 8;
                        entities[0][1] = 64 + tileOffsetX;
                        entities[0][2] = 45 + tileOffsetY;
                        entities[2][4] = 1;
                        if(entities[1][3] == 10)
                        {
                            // Row 2 is redirected at most three times while its y is in the
                            // 133..147 window, jumping (+49, +62) the first time and +35 x the
                            // second.
                            if(entities[2][2] >= tileOffsetY + 133 && entities[2][2] <= tileOffsetY + 147 && direction2 < 3)
                            {
                                direction2++;
                                if(direction2 == 1)
                                {
                                    entities[2][1] += 49;
                                    entities[2][2] += 62;
                                } else
                                if(direction2 == 2)
                                    entities[2][1] += 35;
                            } else
                            {
                                entities[2][2] += 8 + difficulty;
                            }
                        } else
                        {
                            entities[2][2] += 8 + difficulty;
                        }
                    }
                    break;

                case 25: // '\031'
                    // Field 5 of row 0 is capped at 99 so two digits are enough: rows 10 and 9
                    // show the tens and units.
                    if(entities[0][5] >= 99)
                        entities[0][5] = 99;
                    // A leading zero and a zero unit both show blank frame 73. Example: 47 shows
                    // frames 61 and 64.
                    if(entities[0][5] < 10)
                    {
                        ((GameCanvas)host).setFrame(10, 8194, 18);
                        entities[10][3] = 73;
                    } else
                    {
                        ((GameCanvas)host).setFrame(10, 8194, 2 + entities[0][5] / 10);
                        entities[10][3] = 57 + entities[0][5] / 10;
                    }
                    if(entities[0][5] % 10 == 0)
                    {
                        ((GameCanvas)host).setFrame(9, 8194, 18);
                        entities[9][3] = 73;
                    } else
                    {
                        ((GameCanvas)host).setFrame(9, 8194, 2 + entities[0][5] % 10);
                        entities[9][3] = 57 + entities[0][5] % 10;
                    }
                    break;

                case 43: // '+'
                    phaseTicks++;
                    // On the first tick one of three start layouts is picked for the player (row
                    // 0) and the two chasers (rows 1, 2).
                    if(entities[1][5] == 0)
                    {
                        entities[1][5] = 1;
                        selection = 1;
                        direction2 = 1;
                        phaseTicks = 0;
                        int layout = Math.abs(random.nextInt() % 3);
                        if(layout == 0)
                        {
                            entities[0][1] = 67 + tileOffsetX;
                            entities[0][2] = 183 + tileOffsetY;
                            ((GameCanvas)host).setFrame(0, 8193, 3);
                            entities[0][3] = 11;
                            // Chasers are placed 11 px up-left of a route node because route
                            // points name sprite centres (22 px sprites).
                            entities[1][1] = firstRoute[0][0] - 11 + tileOffsetX;
                            entities[1][2] = firstRoute[0][1] - 11 + tileOffsetY;
                            entities[1][6] = 0;
                            entities[2][1] = secondRoute[1][0] - 11 + tileOffsetX;
                            entities[2][2] = secondRoute[1][1] - 11 + tileOffsetY;
                            entities[2][6] = 0;
                            entities[0][4] = 1;
                            entities[1][4] = 1;
                            entities[2][4] = 1;
                        }
                        if(layout == 1)
                        {
                            entities[0][1] = 129 + tileOffsetX;
                            entities[0][2] = 141 + tileOffsetY;
                            ((GameCanvas)host).setFrame(0, 8193, 24);
                            entities[0][3] = 32;
                            entities[1][1] = firstRoute[3][0] - 11 + tileOffsetX;
                            entities[1][2] = firstRoute[3][1] - 11 + tileOffsetY;
                            entities[1][6] = 3;
                            entities[2][1] = secondRoute[4][0] - 11 + tileOffsetX;
                            entities[2][2] = secondRoute[4][1] - 11 + tileOffsetY;
                            entities[2][6] = 5;
                            entities[0][4] = 1;
                            entities[1][4] = 1;
                            entities[2][4] = 1;
                        }
                        if(layout == 2)
                        {
                            entities[0][1] = 114 + tileOffsetX;
                            entities[0][2] = 174 + tileOffsetY;
                            ((GameCanvas)host).setFrame(0, 8193, 6);
                            entities[0][3] = 14;
                            entities[1][1] = firstRoute[9][0] - 11 + tileOffsetX;
                            entities[1][2] = firstRoute[9][1] - 11 + tileOffsetY;
                            entities[1][6] = 7;
                            entities[2][1] = secondRoute[1][0] - 11 + tileOffsetX;
                            entities[2][2] = secondRoute[1][1] - 11 + tileOffsetY;
                            entities[2][6] = 0;
                            entities[0][4] = 1;
                            entities[1][4] = 1;
                            entities[2][4] = 1;
                        }
                    }
                    // every second tick: move the player by the held key, then step both chasers along their routes
                    if(tickEvery(2))
                    {
                        if(isLeftHeld())
                        {
                            // A tile id up to 224 is walkable; both corners of the leading edge
                            // are tested. A blocked move pushes the player 5 px back the other
                            // way.
                            if(tileAt(entities[0][1] + cameraX - 28 - 5 >> 3, entities[0][2] + cameraY - 56 - 40 + 2 >> 3) <= 224 && tileAt(entities[0][1] + cameraX - 28 - 5 >> 3, entities[0][2] + cameraY - 56 - 40 + 20 >> 3) <= 224 && entities[0][1] >= 0 + tileOffsetX + 32)
                                entities[0][1] -= 3;
                            else
                                entities[0][1] += 5;
                            // Alternates the two walking frames; any other facing is switched to
                            // the first walking frame of the new direction.
                            if(entities[0][3] == 32)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 25);
                                entities[0][3] = 33;
                            } else
                            if(entities[0][3] == 33)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 24);
                                entities[0][3] = 32;
                            }
                            if(entities[0][3] == 10 || entities[0][3] == 13)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 24);
                                entities[0][3] = 32;
                            } else
                            if(entities[0][3] == 11 || entities[0][3] == 12)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 24);
                                entities[0][3] = 32;
                            } else
                            if(entities[0][3] == 8 || entities[0][3] == 9)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 26);
                                entities[0][3] = 34;
                            } else
                            if(entities[0][3] == 14 || entities[0][3] == 15)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 27);
                                entities[0][3] = 35;
                            } else
                            if(entities[0][3] == 34 || entities[0][3] == 35)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 24);
                                entities[0][3] = 32;
                            }
                        } else
                        if(isRightHeld())
                        {
                            if(tileAt(entities[0][1] + cameraX - 28 + 20 >> 3, entities[0][2] + cameraY - 56 - 40 + 2 >> 3) <= 224 && tileAt(entities[0][1] + cameraX - 28 + 20 >> 3, entities[0][2] + cameraY - 56 - 40 + 20 >> 3) <= 224 && entities[0][1] + 22 <= 240 + tileOffsetX - 32)
                                entities[0][1] += 3;
                            else
                                entities[0][1] -= 5;
                            if(entities[0][3] == 11)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 4);
                                entities[0][3] = 12;
                            } else
                            if(entities[0][3] == 12)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 3);
                                entities[0][3] = 11;
                            }
                            if(entities[0][3] == 10 || entities[0][3] == 13)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 3);
                                entities[0][3] = 11;
                            } else
                            if(entities[0][3] == 32 || entities[0][3] == 33)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 3);
                                entities[0][3] = 11;
                            } else
                            if(entities[0][3] == 8 || entities[0][3] == 9)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 2);
                                entities[0][3] = 10;
                            } else
                            if(entities[0][3] == 14 || entities[0][3] == 15)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 5);
                                entities[0][3] = 13;
                            } else
                            if(entities[0][3] == 34 || entities[0][3] == 35)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 3);
                                entities[0][3] = 11;
                            }
                        } else
                        if(isUpHeld())
                        {
                            if(tileAt(entities[0][1] + cameraX - 28 >> 3, entities[0][2] + cameraY - 56 - 40 + 2 - 5 >> 3) <= 224 && tileAt(entities[0][1] + cameraX - 28 + 22 >> 3, entities[0][2] + cameraY - 56 - 40 + 2 - 5 >> 3) <= 224)
                                entities[0][2] -= 3;
                            else
                                entities[0][2] += 5;
                            if(entities[0][3] == 8)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 1);
                                entities[0][3] = 9;
                            } else
                            if(entities[0][3] == 9)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 0);
                                entities[0][3] = 8;
                            }
                            if(entities[0][3] == 13 || entities[0][3] == 35)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 0);
                                entities[0][3] = 8;
                            } else
                            if(entities[0][3] == 14 || entities[0][3] == 15)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 0);
                                entities[0][3] = 8;
                            } else
                            if(entities[0][3] == 32 || entities[0][3] == 33)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 26);
                                entities[0][3] = 34;
                            } else
                            if(entities[0][3] == 11 || entities[0][3] == 12)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 2);
                                entities[0][3] = 10;
                            } else
                            if(entities[0][3] == 34 || entities[0][3] == 10)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 0);
                                entities[0][3] = 8;
                            }
                        } else
                        if(isDownHeld())
                        {
                            if(tileAt(entities[0][1] + cameraX - 28 + 2 >> 3, entities[0][2] + cameraY - 56 - 40 + 20 >> 3) <= 224 && tileAt(entities[0][1] + cameraX - 28 + 20 >> 3, entities[0][2] + cameraY - 56 - 40 + 20 >> 3) <= 224 && entities[0][2] + 22 <= 224 + tileOffsetY)
                                entities[0][2] += 3;
                            else
                                entities[0][2] -= 5;
                            if(entities[0][3] == 14)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 7);
                                entities[0][3] = 15;
                            } else
                            if(entities[0][3] == 15)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 6);
                                entities[0][3] = 14;
                            }
                            if(entities[0][3] == 10 || entities[0][3] == 34)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 6);
                                entities[0][3] = 14;
                            } else
                            if(entities[0][3] == 8 || entities[0][3] == 9)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 6);
                                entities[0][3] = 14;
                            } else
                            if(entities[0][3] == 32 || entities[0][3] == 33)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 27);
                                entities[0][3] = 35;
                            } else
                            if(entities[0][3] == 11 || entities[0][3] == 12)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 5);
                                entities[0][3] = 13;
                            } else
                            if(entities[0][3] == 35 || entities[0][3] == 13)
                            {
                                ((GameCanvas)host).setFrame(0, 8193, 6);
                                entities[0][3] = 14;
                            }
                        }
                        // Chaser 1 alternates between a moving step and a turn step. In a moving
                        // step it goes 2 px in direction field 8 (0 left, 1 right, 2 up, 3 down).
                        // When its centre is within 1 px of a route node, it takes that node's
                        // direction, frame and turn code.
                        switch(selection)
                        {
                        case 0: // '\0'
                            if(entities[1][8] == 2)
                            {
                                entities[1][2] -= 2;
                                if(entities[1][3] == 24)
                                {
                                    ((GameCanvas)host).setFrame(1, 8193, 17);
                                    entities[1][3] = 25;
                                } else
                                if(entities[1][3] == 25)
                                {
                                    ((GameCanvas)host).setFrame(1, 8193, 16);
                                    entities[1][3] = 24;
                                }
                            }
                            if(entities[1][8] == 3)
                            {
                                entities[1][2] += 2;
                                if(entities[1][3] == 30)
                                {
                                    ((GameCanvas)host).setFrame(1, 8193, 23);
                                    entities[1][3] = 31;
                                } else
                                if(entities[1][3] == 31)
                                {
                                    ((GameCanvas)host).setFrame(1, 8193, 22);
                                    entities[1][3] = 30;
                                }
                            }
                            if(entities[1][8] == 1)
                            {
                                entities[1][1] += 2;
                                if(entities[1][3] == 27)
                                {
                                    ((GameCanvas)host).setFrame(1, 8193, 20);
                                    entities[1][3] = 28;
                                } else
                                if(entities[1][3] == 28)
                                {
                                    ((GameCanvas)host).setFrame(1, 8193, 19);
                                    entities[1][3] = 27;
                                }
                            }
                            if(entities[1][8] == 0)
                            {
                                entities[1][1] -= 2;
                                if(entities[1][3] == 40)
                                {
                                    ((GameCanvas)host).setFrame(1, 8193, 33);
                                    entities[1][3] = 41;
                                } else
                                if(entities[1][3] == 41)
                                {
                                    ((GameCanvas)host).setFrame(1, 8193, 32);
                                    entities[1][3] = 40;
                                }
                            }
                            for(int n = 0; n < firstRoute.length; n++)
                                if(entities[1][1] + 11 >= firstRoute[n][0] - 1 + tileOffsetX && entities[1][1] + 11 <= firstRoute[n][0] + 1 + tileOffsetX && entities[1][2] + 11 >= firstRoute[n][1] - 1 + tileOffsetY && entities[1][2] + 11 <= firstRoute[n][1] + 1 + tileOffsetY)
                                {
                                    entities[1][8] = firstRoute[n][2];
                                    ((GameCanvas)host).setFrame(1, 8193, firstRoute[n][4] - frameBases[stage][indexTable[levelIndex]][0]);
                                    entities[1][3] = firstRoute[n][4];
                                    entities[1][6] = firstRoute[n][3];
                                    selection = 1;
                                }

                            break;

                        case 1: // '\001'
                            // Turn step: field 6 sets the new heading and its first frame.
                            if(entities[1][6] == 0 || entities[1][6] == 2)
                            {
                                ((GameCanvas)host).setFrame(1, 8193, 22);
                                entities[1][3] = 30;
                                entities[1][8] = 3;
                            }
                            if(entities[1][6] == 1 || entities[1][6] == 5)
                            {
                                ((GameCanvas)host).setFrame(1, 8193, 19);
                                entities[1][3] = 27;
                                entities[1][8] = 1;
                            }
                            if(entities[1][6] == 3 || entities[1][6] == 7)
                            {
                                ((GameCanvas)host).setFrame(1, 8193, 32);
                                entities[1][3] = 40;
                                entities[1][8] = 0;
                            }
                            if(entities[1][6] == 4 || entities[1][6] == 6)
                            {
                                ((GameCanvas)host).setFrame(1, 8193, 16);
                                entities[1][3] = 24;
                                entities[1][8] = 2;
                            }
                            selection = 0;
                            break;
                        }
                        switch(direction2)
                        {
                        case 0: // '\0'
                            if(entities[2][8] == 2)
                            {
                                if(entities[2][3] == 16)
                                {
                                    ((GameCanvas)host).setFrame(2, 8193, 9);
                                    entities[2][3] = 17;
                                } else
                                if(entities[2][3] == 17)
                                {
                                    ((GameCanvas)host).setFrame(2, 8193, 8);
                                    entities[2][3] = 16;
                                }
                            }
                            if(entities[2][8] == 3)
                            {
                                entities[2][2] += 2;
                                if(entities[2][3] == 22)
                                {
                                    ((GameCanvas)host).setFrame(2, 8193, 15);
                                    entities[2][3] = 23;
                                } else
                                if(entities[2][3] == 23)
                                {
                                    ((GameCanvas)host).setFrame(2, 8193, 14);
                                    entities[2][3] = 22;
                                }
                            }
                            if(entities[2][8] == 1)
                            {
                                entities[2][1] += 2;
                                if(entities[2][3] == 19)
                                {
                                    ((GameCanvas)host).setFrame(2, 8193, 12);
                                    entities[2][3] = 20;
                                } else
                                if(entities[2][3] == 20)
                                {
                                    ((GameCanvas)host).setFrame(2, 8193, 11);
                                    entities[2][3] = 19;
                                }
                            }
                            if(entities[2][8] == 0)
                            {
                                entities[2][1] -= 2;
                                if(entities[2][3] == 36)
                                {
                                    ((GameCanvas)host).setFrame(2, 8193, 29);
                                    entities[2][3] = 37;
                                } else
                                if(entities[2][3] == 37)
                                {
                                    ((GameCanvas)host).setFrame(2, 8193, 28);
                                    entities[2][3] = 36;
                                }
                            }
                            for(int n = 0; n < secondRoute.length; n++)
                                if(entities[2][1] + 11 >= secondRoute[n][0] - 1 + tileOffsetX && entities[2][1] + 11 <= secondRoute[n][0] + 1 + tileOffsetX && entities[2][2] + 11 >= secondRoute[n][1] - 1 + tileOffsetY && entities[2][2] + 11 <= secondRoute[n][1] + 1 + tileOffsetY)
                                {
                                    entities[2][8] = secondRoute[n][2];
                                    ((GameCanvas)host).setFrame(2, 8193, secondRoute[n][4] - frameBases[stage][indexTable[levelIndex]][0]);
                                    entities[2][3] = secondRoute[n][4];
                                    entities[2][6] = secondRoute[n][3];
                                    direction2 = 1;
                                }

                            break;

                        case 1: // '\001'
                            if(entities[2][6] == 0 || entities[2][6] == 2)
                            {
                                ((GameCanvas)host).setFrame(2, 8193, 14);
                                entities[2][3] = 22;
                                entities[2][8] = 3;
                            }
                            if(entities[2][6] == 1 || entities[2][6] == 5)
                            {
                                ((GameCanvas)host).setFrame(2, 8193, 11);
                                entities[2][3] = 19;
                                entities[2][8] = 1;
                            }
                            if(entities[2][6] == 3 || entities[2][6] == 7 || entities[2][6] == 8)
                            {
                                ((GameCanvas)host).setFrame(2, 8193, 28);
                                entities[2][3] = 36;
                                entities[2][8] = 0;
                            }
                            if(entities[2][6] == 4 || entities[2][6] == 6)
                            {
                                ((GameCanvas)host).setFrame(2, 8193, 8);
                                entities[2][3] = 16;
                                entities[2][8] = 2;
                            }
                            direction2 = 0;
                            break;
                        }
                    }
                    // Surviving until cursorSlot reaches the length for this difficulty wins;
                    // phaseLengths must have at least difficulty entries.
                    if(cursorSlot >= phaseLengths[difficulty - 1])
                    {
                        finished = true;
                        attacking = false;
                        host.stateTimer = 0;
                        levelEnded = true;
                    } else
                    {
                        // caught when any corner of the player lies inside a chaser
                        for(int chaser = 1; chaser <= 2; chaser++)
                            if(entities[0][1] + 2 > entities[chaser][1] && entities[0][1] + 2 < entities[chaser][1] + 22 && entities[0][2] + 2 > entities[chaser][2] && entities[0][2] + 2 < entities[chaser][2] + 22 || entities[0][1] + 20 > entities[chaser][1] && entities[0][1] + 20 < entities[chaser][1] + 22 && entities[0][2] + 2 > entities[chaser][2] && entities[0][2] + 2 < entities[chaser][2] + 22 || entities[0][1] + 2 > entities[chaser][1] && entities[0][1] + 2 < entities[chaser][1] + 22 && entities[0][2] + 20 > entities[chaser][2] && entities[0][2] + 20 < entities[chaser][2] + 22 || entities[0][1] + 20 > entities[chaser][1] && entities[0][1] + 20 < entities[chaser][1] + 22 && entities[0][2] + 20 > entities[chaser][2] && entities[0][2] + 20 < entities[chaser][2] + 22)
                            {
                                finished = false;
                                attacking = false;
                                host.stateTimer = 0;
                                levelEnded = true;
                            }

                    }
                    break;
                }

    }
}
