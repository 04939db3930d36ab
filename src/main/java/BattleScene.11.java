import java.util.Random;

public class BattleScene implements LevelData {

	public GameHost host;
	public static int offsetX = 0, offsetY = 0, stage = 0, levelIndex = 0, actionType = 0;
	private Random random2;
	public int[][] entities;
	public static boolean finished = false;
	public static boolean attacking = false;
	public static boolean levelEnded = false;

	public static int timer = 0;

	public static int difficulty = 1;
	/**
	 * Sized from stageTable[0][0] during static initialisation, so that constant must be readable
	 * before any instance exists; every levelIndex used to read it must stay below that length.
	 */
	public static int[] indexTable = new int[BattleScene.stageTable[0][0]];
	public int direction3, moveState, phase2;
	public int[] barXs;
	public boolean blinking;
	public int blinkTimer;
	public int blinkCount;

	public int animFrame;
	public boolean animating;
	public int flashPhase;
	public boolean locked;
	public boolean directionMatched;
	public int pushState;
	public int lockDelay;
	public int delayTimer, animFrame2;
	public int lastDirection3;
	public boolean levelSelected;
	public int bonus4;
	public byte highlightColumn, ended;
	public int hitCount;
	public int messageDelay, messageCount;
	public boolean doubleSpeed;
	public short[][] spriteWidths, spriteHeights;

	/**
	 * Reads the mini-game selected by the static actionType and settles its outcome into finished,
	 * levelEnded and host.gameState. Entities are rows of ints where column 0 holds the index of a
	 * linked entity, so a row whose column 0 is negative cannot be used to index another row.
	 */
	public void checkMiniGameState() {
		log("MINI_GAME_TYPE " + actionType);
		switch (actionType) {
		case 0:
		case 1:
		case 2:
			// Walks from the last row down to row 0; when several rows match, the lowest index is
			// evaluated last and its checkOverlap result is what finished keeps.
			for (int idx = entities.length - 1; idx >= 0; --idx) {
				if (entities[idx][12] == 1) {
					finished = checkOverlap(
							entities[idx][1] + entities[idx][5],
							entities[idx][6], 0,
							0,
							entities[entities[idx][0]][1]
									+ entities[entities[idx][0]][5],
							entities[entities[idx][0]][6], 0, 0,
							1);
					if (finished) {
						if (actionType == 0) {
							entities[idx][1] = entities[entities[idx][0]][1]
									+ entities[entities[idx][0]][5]
									+ 5;
						} else if (actionType == 1) {
							// Relies on a row two places after idx existing; a matching row in
							// either of the last two positions throws
							// ArrayIndexOutOfBoundsException.
							if (entities[idx][1] + entities[idx][5] > entities[idx + 2][1]) {
								entities[idx][1] = entities[entities[idx][0]][1]
										+ entities[entities[idx][0]][5]
										+ 4;
							} else {
								entities[idx][1] = entities[entities[idx][0]][1]
										+ entities[entities[idx][0]][5]
										- entities[idx][5] + 8;
							}
						}
					}
				}
			}
			break;
		case 4:
			if (entities[entitySlots[4]][5] == 1
					&& (entities[4][0] == 2)) {
				directionMatched = true;
			} else if (entities[entitySlots[4]][8] == 1
					&& (entities[4][0] == 4)) {
				directionMatched = true;
			} else if (entities[entitySlots[4]][9] == 1
					&& entities[4][0] == 6) {
				directionMatched = true;
			} else if (entities[entitySlots[4]][6] == 1
					&& (entities[4][0] == 8)) {

				directionMatched = true;
			} else {
				directionMatched = false;
			}
			// Both branches set locked to true, so directionMatched only records which way was
			// pressed and does not affect locking.
			if (!directionMatched) {
				locked = true;
			} else {
				locked = true;
			}
			// The four input columns of the entitySlots[4] row are cleared after each check, so a
			// press counts for one evaluation only.
			entities[entitySlots[4]][5] = 0;
			entities[entitySlots[4]][8] = 0;
			entities[entitySlots[4]][9] = 0;
			entities[entitySlots[4]][6] = 0;
			break;
		case 5:
			for (int idx = entities.length - 1; idx >= 0; --idx) {
				if (entities[idx][12] == 1) {
					finished = checkOverlap(
							entities[idx][1] + entities[idx][5],
							entities[idx][6], entities[idx][2],
							24,
							entities[entities[idx][0]][1]
									+ entities[entities[idx][0]][5],
							entities[entities[idx][0]][6], 0,
							entities[entities[idx][0]][2], 1);
					if (finished) {
						entities[idx][1] = 59 + offsetX + 41;
					}
				}
				// Sits inside the loop rather than inside the match test, so this mode ends the
				// level after any pass, even with no overlap, as long as entities is not empty.
				host.gameState = 0;
				levelEnded = true;
			}
			break;
		case 7:
			for (int idx = entities.length - 1; idx >= 0; --idx) {
				if (entities[idx][4] != -1) {
					// -10 marks "no direction"; direction3 uses keypad-style values 8, 4, 2, 6
					// that map to 0, 90, 180 and 270 degrees.
					int angle = -10;
					switch (direction3) {
					case 4:
						angle = 90;
						break;
					case 8:
						angle = 0;
						break;
					case 2:
						angle = 180;
						break;
					case 6:
						angle = 270;
						break;
					default:
						break;
					}
					if (angle != -10) {
						attacking = true;
						if (entities[5][0] == entities[4][0]) {
							directionMatched = true;
						} else {
							directionMatched = false;
						}
						moveState = 4;
					}
				}
			}
			break;
		case 8:
			if (finished) {
				host.gameState = 0;
				levelEnded = true;
			}
			break;
		case 11:

			for (int idx = entities.length - 1; idx >= 0; --idx) {
				// Tests row 1 instead of row idx, so if row 1 is hidden (-1) no row is examined at
				// all.
				if (entities[1][4] != -1) {
					if (entities[idx][3] > 43) {
						finished = checkOverlap(
								entities[idx][1]
										+ entities[idx][5], entities[idx][6], 0, 0,
								entities[entities[idx][0]][1]
										+ entities[entities[idx][0]][5],
								entities[entities[idx][0]][6], 0, 0,
								1);
						if (finished) {
							lastDirection3 = idx;
							final int target = entities[lastDirection3][0];
							// Frame numbers in column 3 are stored with the level's base frame
							// added; subtracting frameBases gives the index into spriteWidths. For
							// example, a frame of 47 with a base of 40 reads width slot 7.
							final int offA = entities[lastDirection3][3]
									- frameBases[stage][indexTable[levelIndex]][0];
							final int offB = entities[entities[lastDirection3][0]][3]
									- frameBases[stage][indexTable[levelIndex]][0];
							final short w1 = spriteWidths[stage + 2][offA];
							final short w2 = spriteWidths[stage + 2][offB];
							entities[target][12]--;
							// Centres the target horizontally on the matched entity: with w1 = 30
							// and w2 = 10 the target moves 15 - 5 = 10 pixels to the right of the
							// source x.
							entities[target][1] = entities[lastDirection3][1]
									+ (w1 >> 1) - (w2 >> 1);
							// Stops at the first overlap found scanning downward, so the target's
							// column 12 is decremented at most once per call.
							break;
						}
					}
				}
			}
			break;
		case 17:
			System.out.println("here in win lose");
			for (int idx = entities.length - 1; idx >= 0; --idx) {
				if (entities[idx][0] != 0
						&& entities[idx][0] != -1
						&& entities[idx][0] != -10) {
					// The two branches share the landing test; the non-attacking branch also first
					// computes finished from the direct overlap and, on a miss, shows the linked
					// entity's column 8 partner and hides row 7.
					if (!attacking) {
						animating = checkOverlap(
								entities[idx][1] + entities[idx][5],
								entities[idx][6], entities[idx][2], 10,
								entities[entities[idx][0]][1]
										+ entities[entities[idx][0]][5],
								entities[entities[idx][0]][6],
								entities[entities[idx][0]][2], 10, 1);
						if (animating) {
							finished = true;
						} else {
							finished = false;
							int other = entities[entities[idx][0]][8];
							entities[other][4] = 1;
							entities[7][4] = -1;
						}
						final int pad = 0;
						int offX;
						if (entities[idx][8] == 1) {
							// Landing spot beside the target: on the side-1 facing it sits 12
							// pixels left of the target's x, otherwise 5 pixels left of its right
							// edge.
							offX = (entities[entities[idx][0]][1] - pad - 17) + 5;
						} else {
							offX = (entities[entities[idx][0]][1]
									+ entities[entities[idx][0]][5]
									+ pad - 10);
							offX += 5;
						}
						final int offY = 42;
						animating = checkOverlap(
								entities[idx][1] + entities[idx][5],
								entities[idx][6], entities[idx][2], 10,
								offX, offY,
								entities[entities[idx][0]][2], 10, 1);
						if (animating && finished) {
							entities[idx][4] = -1;
							entities[entities[idx][0]][4] = 1;
							entities[7][4] = -1;
							entities[1][3] = 40;
							host.gameState = 0;
							levelEnded = true;
							phase2 = 2;
						} else if (animating && !finished) {
							host.gameState = 0;
							levelEnded = true;
							if (entities[idx][8] == 1) {
								entities[idx][1] = entities[4][1] - 10;
							} else {
								entities[idx][1] = entities[3][1] + 13;
							}
						}
					} else {
						final int pad = 0;
						int offX;
						if (entities[idx][8] == 1) {
							offX = (entities[entities[idx][0]][1] - pad - 17) + 5;
						} else {
							offX = (entities[entities[idx][0]][1]
									+ entities[entities[idx][0]][5]
									+ pad - 10);
							offX += 5;
						}
						final int offY = 42;
						animating = checkOverlap(
								entities[idx][1] + entities[idx][5],
								entities[idx][6], entities[idx][2], 10,
								offX, offY, entities[entities[idx][0]][2],
								10, 1);
						if (animating && finished) {
							entities[idx][4] = -1;
							entities[entities[idx][0]][4] = 1;
							entities[7][4] = -1;
							entities[1][3] = 40;
							host.gameState = 0;
							levelEnded = true;
							phase2 = 2;
						} else if (animating && !finished) {
							host.gameState = 0;
							levelEnded = true;
							if (entities[idx][8] == 1) {
								entities[idx][1] = entities[4][1] - 10;
							} else {
								entities[idx][1] = entities[3][1] + 13;
							}
						}
					}
				}
			}
			System.out.println("\tWITHIN_RANGE" + animating);
			break;
		case 18:
			for (int idx = entities.length - 1; idx >= 0; --idx) {
				// Only acts once the row 0 counter in column 11 has passed 50.
				if (entities[idx][12] == 1 && entities[0][11] > 50) {
					finished = checkOverlap(
							entities[entities[idx][0]][1]
									+ entities[entities[idx][0]][5],
							entities[entities[idx][0]][6],
							0,
							entities[entities[idx][0]][2],
							entities[idx][1] + entities[idx][5],
							entities[idx][6], entities[idx][2], 24, 1);
					if (finished) {
						entities[entities[idx][0]][1] = 57
								+ offsetX
								+ 28;
					}
				}
				// As in case 5, this is placed outside the overlap test, so the level ends on the
				// first pass through the loop.
				host.gameState = 0;
				levelEnded = true;
			}
			break;
		case 19:
			((GameScreen) host).applyModifier(0, 8192, 1);
			entities[0][3]++;
			entities[0][6]++;
			// Caps the counter at 99 so it always splits into exactly two decimal digits.
			if (entities[0][6] > 99) {
				entities[0][6] = 99;
			}
			timer = entities[0][10];

			// tens and units digits of the counter
			((GameScreen) host).applyModifier(2, 8192, 9 + entities[0][6] / 10);
			// Digit frames start at 80, so a count of 47 shows frame 84 in row 2 and frame 87 in
			// row 1; the modifier value is offset by 9 for the same digits.
			entities[2][3] = 80 + entities[0][6] / 10;
			((GameScreen) host).applyModifier(1, 8192, 9 + entities[0][6] % 10);
			entities[1][3] = 80 + entities[0][6] % 10;
			// Wins only on an exact match with the target in column 5; once the count passes that
			// target, it cannot be reached again.
			if (entities[0][6] == entities[0][5]) {
				finished = true;
			} else {
				finished = false;
			}
			break;
		case 21:
			for (int idx = entities.length - 1; idx >= 0; --idx) {
				if (entities[idx][0] >= 0) {
					// Two-step check: an overlap with mode 3 only arms levelSelected, and a later
					// call performs the real test with mode 4, which ends the level whether or not
					// it hits.
					if (!levelSelected) {
						animating = checkOverlap(
								entities[idx][1] + entities[idx][5],
								20, entities[idx][2], entities[idx][6],
								entities[entities[idx][0]][1],
								entities[entities[idx][0]][5],
								entities[entities[idx][0]][2],
								entities[entities[idx][0]][6], 3);
						if (animating) levelSelected = true;
					} else {
						animating = checkOverlap(
								entities[idx][1] + entities[idx][5],
								20, entities[idx][2], entities[idx][6],
								entities[entities[idx][0]][1],
								entities[entities[idx][0]][5],
								entities[entities[idx][0]][2],
								entities[entities[idx][0]][6], 4);
						if (animating) {
							finished = true;
							host.gameState = 0;
							levelEnded = true;

						} else {
							finished = false;
							host.gameState = 0;
							levelEnded = true;
						}
					}
				}
			}

			break;
		case 35:
			for (int loop = entities.length - 1; loop >= 0; --loop) {
				if (entities[loop][7] == 38
						&& entities[loop][0] == flashPhase) {
					finished = true;
					break;
				}
			}
			break;
		case 38:
			for (int loop = entities.length - 1; loop >= 0; --loop) {
				if (entities[loop][0] != -1
						&& entities[loop][0] != -10) {
					finished = checkOverlap(
							entities[entities[loop][0]][1]
									+ entities[entities[loop][0]][5], 11,
							entities[entities[loop][0]][2]
									+ entities[entities[loop][0]][6], 9,
							entities[loop][1], entities[loop][5],
							entities[loop][2], entities[loop][6], 4);
					if (finished) {
						host.gameState = 0;
						levelEnded = true;
					}
				}
			}
			break;
		case 39:
			for (int loop = entities.length - 1; loop >= 0; --loop) {
				if (loop == 5) {
					final short h2 = spriteHeights[stage + 2][29
							- frameBases[stage][indexTable[levelIndex]][0]];
					final short h3 = spriteHeights[stage + 2][entities[2][3]
							- frameBases[stage][indexTable[levelIndex]][0]];
					final int k1 = entities[2][2] + h3;
					final int k2 = entities[5][2] + h2;
					// Finishes when the bottom of entity 2 (y plus its sprite height) is still
					// above the bottom of entity 5 measured with frame 29's height.
					if (k1 < k2) {
						// loop - 1 - 3 is row 1, which is hidden while rows 6 and 7 are shown.
						entities[loop - 1 - 3][4] = -1;
						entities[loop][4] = -1;
						entities[loop + 1][4] = 1;
						entities[loop + 2][4] = 1;
						finished = true;
						host.gameState = 0;
						levelEnded = true;
					}
				}
			}
			break;
		case 42:
			// Modifier frames 61 and 60 go with the win and lose states, and column 3 is set to
			// 119 or 118 to match; row 11 is shown in both cases.
			if (entities[9][3] == entities[4][3] && entities[8][2] < entities[11][2]) {
					finished = true;
					host.gameState = 0;
					levelEnded = true;
					((GameScreen) host).applyModifier(11, 8192, 61);
					entities[11][3] = 119;
			}else{
				finished = false;
				host.gameState = 0;
				levelEnded = true;
				((GameScreen) host).applyModifier(11, 8192, 60);
				entities[11][3] = 118;
			}
			entities[11][4] = 1;
			break;
		default:
			break;
		}
	}

	/**
	 * Judges a drop of entity i2 against bar i3. A miss against the wide band at y 104 loses at
	 * once. A hit against the tighter band at 80 - 15 * difficulty adds to animFrame, and the
	 * fifth such hit wins. For example, at difficulty 1 that band starts at y 65.
	 */
	public void handleDrop(final int i2, final int i3) {
		if (checkOverlap(
				entities[i2][1] + entities[i2][5],
				entities[i2][6],
				60,
				3,
				barXs[i3] + offsetX,
				104,
				142, 120, 1)) {
			final boolean flag = checkOverlap(
					entities[i2][1] + entities[i2][5],
					entities[i2][6],
					60,
					3,
					barXs[i3] + offsetX,
					80 - (difficulty * 15), 142, 120, 1);
			blinking = true;
			// Stores the blink position in screen coordinates by removing the scroll offsets.
			blinkTimer = ((entities[i2][1] - offsetX) + 7);
			blinkCount = ((entities[i2][2] - offsetY) + 65);
			if (flag) {
				++animFrame;
				if (animFrame == 5) {
					finished = true;
					host.gameState = 0;
					levelEnded = true;
				}
			} else {
				finished = false;
				host.gameState = 0;
				levelEnded = true;
			}
		} else {
			host.gameState = 0;
			levelEnded = true;
			finished = false;
		}
	}

	/**
	 * Advances per-frame animation and state for the current actionType, separately from the
	 * outcome checks in checkMiniGameState.
	 */
	public void updateMiniGameFrame() {
		switch (actionType) {
		case 0:
			for (int idx = entities.length - 1; idx >= 0; --idx) {
				if (entities[idx][3] == 29) {
					++entities[idx][3];
				}
			}
			break;
		case 2:
			for (int i2 = entities.length - 1; i2 >= 0; --i2) {
				if (entities[i2][12] == 1) {
					timer = entities[entities[i2][0]][8];
					if (finished) {
						// Each success uses up one charge in column 11, and finished is cleared so
						// the same success is not counted on the next frame; once the charges run
						// out, the entity hides and the level ends.
						entities[i2][11]--; 
							if (entities[i2][11] > 0) {
								entities[i2][3]++;
								((GameScreen) host).applyModifier(i2, 4097,
										entities[i2][3] - frameBases[stage][indexTable[levelIndex]][0]);
								finished = false;
							} else {
								entities[i2][4] = -1;
								host.gameState = 0;
								levelEnded = true;
							}
						}
					
					// Expects two neighbour rows on each side of a matching row; a match in rows
					// 0-1 or in the last two rows goes out of bounds.
					entities[i2 - 1][4] = -1;
					entities[i2 + 1][4] = -1;
					entities[i2 - 2][4] = 1;
					entities[i2 + 2][4] = 1;
				}
			
			}
			break;
		case 6:
		case 32:
			setLine(entities[1][1], entities[1][2], entities[1][6], entities[1][8]);
			break;
		case 8:
			for (int loop = entities.length - 1; loop >= 0; --loop) {
				if (entities[loop][4] != -1 && entities[loop][0] != -10) {
					if (entities[loop][4] == 1) {
						entities[loop][1] = 81;
						entities[loop][2] = 125;
						((GameScreen) host).applyModifier(loop, 5122, 1);
						entities[loop][3] = 63;
					} else if (entities[loop][5] == 1) {
						entities[loop][1] = 113;
						entities[loop][2] = 132;
						((GameScreen) host).applyModifier(loop, 5122, 1);
						entities[loop][3] = 63;
					} else if (entities[loop][6] == 1) {
						entities[loop][1] = 81;
						entities[loop][2] = 140;
						((GameScreen) host).applyModifier(loop, 5122, 1);
						entities[loop][3] = 63;
					} else if (entities[loop][8] == 1) {
						entities[loop][1] = 49;
						entities[loop][2] = 132;
						((GameScreen) host).applyModifier(loop, 5122, 1);
						entities[loop][3] = 63;
					}
					if (entities[loop][3] == 63) {
						timer = entities[loop][9];
					}
					System.out.println("addThrowable 14");
					this.addEffect(2, 0, entities[loop][1] + 2,
							entities[loop][2] - 1, 0, 0, 0);
				}
			}

			break;
		case 10:
			for (int i2 = entities.length - 1; i2 >= 0; --i2) {
				if (entities[i2][0] != -10) {
					((GameScreen) host).applyModifier(i2, 6144, 18);
					++entities[i2][3];
				}
			}
			break;
		case 14:
			if (highlightColumn == 0) {
				highlightColumn = 1;
				animFrame2 = 0;
				delayTimer = 0;
			}
			break;
		case 15:
			for (int i2 = entities.length - 1; i2 >= 0; --i2) {
				if (entities[i2][4] == 1 && entities[i2][3] == 0) {
					bonus4 = 0;
					entities[i2][4] = -1;
					entities[entities[i2][0]][4] = 1;
					
					// A second drop while the previous blink is still active is counted as a loss
					// before handleDrop runs.
					if(blinking)
					{
						host.gameState = 0;
						levelEnded = true;
						finished = false;
						break;
					}
					
					handleDrop(entities[i2][0], entities[entities[i2][0]][8]);
				} else if (entities[i2][4] == 1 && entities[i2][3] == 1) {
					bonus4 = 0;
					entities[i2][4] = -1;
					entities[entities[i2][0]][4] = 1;
					break;
				}
			}
			break;
		case 17:
			for (int i2 = entities.length - 1; i2 >= 0; --i2) {
				// Links any unlinked row to target 6 on the side-1 facing and to 5 otherwise,
				// which checkMiniGameState case 17 depends on.
				if (entities[i2][0] == -1) {
					if (entities[i2][8] == 1) {
						entities[i2][0] = 6;
					} else {
						entities[i2][0] = 5;
					}
				}
			}
			break;
		case 33:
			for (int loop = entities.length - 1; loop >= 0; --loop) {
				if (entities[loop][0] != -1
						&& entities[loop][0] != -10
						&& entities[loop][0] != 0) {
					switch (pushState) {
					case 0:
						if (entities[entities[loop][0]][3] == 37) {
							++hitCount;
							// A hit is registered only on the second consecutive frame at frame
							// 37.
							if (hitCount > 1) {
								System.out.println("addThrowable 12");

								this.addEffect(11, 0,
										entities[entities[loop][0]][1] - 2, // x
										entities[entities[loop][0]][2] - 7, // y
										0, 3,
										0);
								
								((GameScreen) host).applyModifier(entities[loop][0], 6145,
										14);
								entities[entities[loop][0]][3] = 38;
								// Undoes the 31-pixel drop that case 1 applies the first time
								// doubleSpeed is set.
								if(doubleSpeed)
								{
									entities[entities[loop][0]][1] +=10;
									entities[entities[loop][0]][2] -=31;
								}
								host.gameState = 0;
								// end the game
								levelEnded = true;
								hitCount = 0;
							}
						}
						break;
					case 1:
						hitCount = 0;
						entities[entities[loop][0]][3] = 37;
						if(!doubleSpeed)
						{
							doubleSpeed=true;
							entities[entities[loop][0]][2] +=31;
						}
						pushState = 0;
						finished = true;
						break;
					default:
						break;
					}

					// A small state machine: 0 chooses at random, 2 is a timed hold that loses if
					// the target's column 5 goes over the limit, 1 and 3 are cooldowns. Each timed
					// state ends when messageDelay goes past messageCount.
					switch (lockDelay) {
					case 0:
						/* 50% chance */
						if (Math.abs(random2.nextInt()) % 2 == 0) {
							((GameScreen) host).applyModifier(loop, 6145, 11);
							entities[loop][3] = 35;
							lockDelay = 2;
							messageDelay = 0;
							messageCount = randomInRange(30, 50);
						} else {
							lockDelay = 3;
							messageDelay = 0;
							messageCount = randomInRange(10, 20);
						}
						break;
					case 1:
						messageDelay++;
						if (messageDelay > messageCount) {
							lockDelay = 0;
							messageDelay = 0;
						}
						break;
					case 2:
						/* limit shrinks with difficulty, but never below 3 */
						int i3 = (5 - (difficulty + 1));
						if(i3<3)
						{
							i3=3;
						}
						if (entities[entities[loop][0]][5] > i3) {
							finished = false;
							host.gameState = 0;
							levelEnded = true;
						}
						messageDelay++;
						if (messageDelay > messageCount) {
							messageDelay = 0;
							messageCount = randomInRange(10, 20);
							lockDelay = 1;
							((GameScreen) host).applyModifier(loop, 6145, 9);
							entities[loop][3] = 33;
						}
						break;
					case 3:
						messageDelay++;
						if (messageDelay > messageCount) {
							messageCount = randomInRange(10, 20);
							messageDelay = 0;
							lockDelay = 1;
						}
						break;
					default:
						break;
					}
				}

			}
			break;
		case 38:
			for (int loop = entities.length - 1; loop >= 0; --loop) {
				if (entities[loop][3] == 6) {
					entities[loop][4] = -1;
				} else if (entities[loop][3] == 8) {
					entities[loop][4] = 1;				
				}
			}
			break;
		case 39:
			for (int loop = entities.length - 1; loop >= 0; --loop) {
				if(entities[loop][4] == -1) continue;
				if (attacking) {
					if (entities[loop][3] == 18) {
						entities[loop][4] = -1;
						// Assumes a row after loop exists; frames 17 or 18 in the last row would
						// go out of bounds, and the same holds for loop - 1 at row 0 below.
						entities[loop + 1][4] = 1;
					}
					if (entities[loop][3] == 17) {
						entities[loop][4] = -1;
						entities[loop + 1][4] = 1;
					}
					if (entities[loop][3] == 31) {
						entities[loop][3] = 32;
					} else if(entities[loop][3] == 32) {
						entities[loop][2] -=10;
						entities[loop][3] = 31;
					
					}
				} else if (!attacking) {
					if (entities[loop][3] == 30) {
						entities[loop][4] = -1;
						entities[loop - 1][4] = 1;
					}
					if (entities[loop][3] == 29) {
						entities[loop][4] = -1;
						entities[loop - 1][4] = 1;
					}
				}
			}
			break;
		case 41:
			ended = 1;
			animFrame2 = 0;
			delayTimer = 0;
			break;
		default:

			break;
		}
	}
}
