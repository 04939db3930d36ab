import javax.microedition.lcdui.Graphics;

/**
 * Per-frame driver for a minigame scene: each frame it paints the backdrop chosen by actionType,
 * then steps every visible entity by its behaviour code and draws it. Scene state is kept in
 * static fields, so only one scene's values exist at a time.
 */
public class BattleScene implements LevelData {

	public Sprite[][]		frames;
	public GameHost			host;

	public static int		offsetX			= 0;
	public static int		offsetY			= 0;
	public static int		cameraX			= 0;
	public static int		cameraY			= 0;
	public static int		stage			= 0;
	public static int		levelIndex		= 0;
	public static int		actionType		= 0;

	public int[][]			entities;

	public static boolean	finished		= false;
	public static boolean	attacking		= false;
	public static boolean	levelEnded		= false;

	// SETS THE DIFFICULTY OF THE ENEMY'S
	public static int		difficulty		= 1;

	/**
	 * Sized from the first cell of stageTable, so every levelIndex used with this table must stay
	 * below that value.
	 */
	public static int[]		indexTable		= new int[BattleScene.stageTable[0][0]];

	public boolean			enemyActive;
	public int				phase;
	public int[]			barPositions;
	public boolean			markerVisible;
	public int				markerX;
	public int				markerY;
	public int				spawnState;
	public int				swingStep;
	public int				direction;
	public boolean			guessMade;
	public boolean			revealing;
	public boolean			suspended;
	public boolean			canStart;
	public int				passCount;
	public int				selectedIndex;
	public int				animStep;
	public int				chargeLevel;
	public int				swingRadius;
	public int				waitTimer;
	public int				roundCount;
	public int				missTimer;
	public boolean			caught;
	public static int		missMarkerX		= 0;
	public int				frameTimer;
	public boolean			hitObstacle;
	public int				savedX;
	public byte				touchResult;
	public int[][]			posArray;
	public int[]			numbers;
	public int				stepTimer;
	public short[][]		spriteWidths;
	public short[][]		heights;

	/**
	 * Both updates and draws in one pass, so game speed is tied to the paint rate. Any branch that
	 * sets levelEnded also sets host.state to 0 in the same frame.
	 */
	public void render(Graphics g) {

		// Draw the backdrop of the current scene
		switch (actionType) {
			case 18:
				g.setColor(colors[5]);
				g.fillRect(0 + offsetX, 215, 240, 12);
				break;
			case 35:
				g.setColor(colors[5]);
				g.fillRect(28 + offsetX, 96, 240, 125);
				break;
			case 38:
				g.setColor(colors[12]);
				g.fillRect(103 + offsetX, 40, 137, 280);
				g.setColor(colors[11]);
				g.fillRect(109 + offsetX, 40, 5, 280);
				break;
			default:
				break;
		}

		// Each entity row is read by position: [0] a linked entity index, [1] x, [2] y, [3] frame,
		// [4] visibility (-1 hidden), [7] behaviour code, [8] direction or counter, [9] base
		// speed, [10] and [11] timers. A behaviour may use a slot for something else.
		for (int v = 0; v <= entities.length - 1; v++) {
			// Skip hidden or removed entities
			if (entities[v][4] != -1 && entities[v][0] != -10) {
				if (entities[v][7] > 0) {
					switch (entities[v][7]) {
						case 1:
							if (!attacking) {
								// Sprite width tables are indexed by frame minus the stage's first
								// frame; a frame below frameBase gives a negative index and
								// throws.
								short compWidth = spriteWidths[stage + 2][entities[v][3] - frameBase[stage][indexTable[levelIndex]][0]];
								int leftBound = offsetX + 32;
								int rightBound = offsetX + 240 - compWidth - 32;

								// Step is (speed + difficulty) * direction. For example, speed 2
								// at difficulty 1 moves 3 pixels a frame, and direction is always
								// +1 or -1.
								entities[v][1] += (entities[v][9] + difficulty) * entities[v][8];

								if (actionType == 0) {
									// In scene 0 the next row moves with this one, but it takes
									// its direction from its linked entity, so the pair stays
									// together. This needs v + 1 to exist.
									entities[v + 1][1] += (entities[v + 1][9] + difficulty) * entities[entities[v + 1][0]][8];
								}

								// The direction flips only after the step, so the entity can
								// overshoot a bound by up to one step before it turns back.
								if (entities[v][1] < leftBound || entities[v][1] > rightBound) {
									entities[v][8] *= -1;
								}
							}

							if (!finished && attacking && actionType == 0) {
								short targetWidth = spriteWidths[stage + 2][entities[entities[v][0]][3] - frameBase[stage][indexTable[levelIndex]][0]];
								short compHeight = heights[stage + 2][entities[v][3] - frameBase[stage][indexTable[levelIndex]][0]];

								// bounce on the target
								if (entities[v][2] + compHeight > entities[entities[v][0]][2] && entities[v][11] < 3) {
									if (entities[v][11] == 0) {
										((GameCanvas) host).setAnimation(v, 5122, 20);
										entities[v][3] = 31;
										entities[v][1] -= 11;
									} else if (entities[v][11] == 2) {
										((GameCanvas) host).setAnimation(v, 5122, 17);
										entities[v][3] = 28;
										entities[v][1] -= 11;

										entities[v][2] = entities[entities[v][0]][2];

										// target and player disappear
										entities[entities[v][0]][4] = -1;
										// Row 0 is treated as the player in this scene. It is
										// hidden together with the target and redrawn by hand just
										// below, so both stay visible for this frame.
										entities[0][4] = -1;

										((GameCanvas) host).drawSprite(g, frames[spriteSheets[stage][indexTable[levelIndex]][0] % 10 + 1], entities[v][0],
												entities[entities[v][0]][1], entities[entities[v][0]][2], 0);
										((GameCanvas) host).drawSprite(g, frames[spriteSheets[stage][indexTable[levelIndex]][0] % 10 + 1], 0, entities[0][1], entities[0][2], 0);
									}

									// The break leaves the switch, so the fall in [10] is not
									// applied during a bounce frame.
									entities[v][11]++;
									break;
								}

								if (entities[v][11] >= 3) {
									((GameCanvas) host).drawSprite(g, frames[spriteSheets[stage][indexTable[levelIndex]][0] % 10 + 1], entities[v][0], entities[entities[v][0]][1],
											entities[entities[v][0]][2], 0);
									((GameCanvas) host).drawSprite(g, frames[spriteSheets[stage][indexTable[levelIndex]][0] % 10 + 1], 0, entities[0][1], entities[0][2], 0);
								}

								entities[v][2] += entities[v][10];

								// Falling past y 280 puts the target and player back and ends the
								// level, without setting finished.
								if (entities[v][2] > 280) {
									entities[entities[v][0]][4] = 1;
									entities[0][4] = 1;
									host.state = 0;
									levelEnded = true;
								}
							}
							break;
						case 3:
							updateType3(v, g);
							break;
						case 4:
							updateType4(v, g);
							break;
						case 6:
							// Waits 20 frames before any movement starts.
							if (entities[v][10] < 20) {
								entities[v][10]++;
							} else if (!levelEnded) {
								short compHeight = heights[stage + 2][entities[v][3] - frameBase[stage][indexTable[levelIndex]][0]];

								// scroll the level until its end, then move the entity itself
								if (cameraX < 784) {
									cameraX += entities[v][9] + difficulty;
								} else {
									entities[v][1] += entities[v][9] + difficulty;
								}

								if (attacking) {
									entities[v][11]++;
									// The jump lasts 40 / (speed + difficulty) frames. For
									// example, speed 3 at difficulty 1 gives 10 frames. A sum of
									// zero would divide by zero.
									if (entities[v][11] > 40 / (entities[v][9] + difficulty)) {
										attacking = false;
										((GameCanvas) host).setAnimation(v, 6144, 17);
										entities[v][3]--;
										entities[v][11] = 0;
										host.signal(587);
									}
								} else if (getTile(entities[v][1] + cameraX - 28 + entities[v][5] >> 3,
										entities[v][2] + cameraY - 56 - 40 + entities[v][6] >> 3) > 224) {
									System.out.println("addThrowable 1");
									addThrowable(5, 0, entities[v][1] + 7, entities[v][2], 0, 0, 0);
									((GameCanvas) host).setAnimation(v, 6144, 16);
									entities[v][3]--;
									finished = false;
									host.state = 0;
									levelEnded = true;
								}
							}
							// Reaching camera 768 is a win, but only if no hazard ended the level
							// first in this frame.
							if (!levelEnded && cameraX > 768) {
								finished = true;
								host.state = 0;
								levelEnded = true;
							}
							break;
						case 7:
							switch (spawnState) {
								case 0:
									if (entities[0][11] <= 50) {
										entities[0][11]++;
									}
									if (entities[0][11] > 50) {
										// spacing of the three creatures for each formation
										int[] formations = { 0, 2, 1, 0, 1, 2, 1, 2, 0, 2, 0, 1 };
										int pattern = randomInt(0, 4);
										int startX = entities[v][8] == 1 ? 0 : 240;
										for (int k = 0; k < 3; k++) {
											if (actionType == 5) {
												// In scene 5 creatures sit at rows 0 to 2. In scene
												// 18 they sit at rows 1 to 3, because row 0 is the
												// player.
												entities[k][1] = offsetX + 100 * -entities[k][8] * formations[pattern * 3 + k] + startX;
											} else if (actionType == 18) {
												entities[k + 1][1] = offsetX + 100 * -entities[k + 1][8] * formations[pattern * 3 + k] + startX;
											}
										}
										spawnState = 1;
									}
									break;
								case 1:
									if (!attacking) {
										if (actionType == 18) {
											// Each 12-pixel window at 51, 28 and 4 switches the
											// player's frame as a creature passes through it.
											if (entities[v][1] >= 51 + offsetX && entities[v][1] <= 51 + offsetX + 12) {
												entities[0][3] = 22;
											}
											if (entities[v][1] >= 28 + offsetX && entities[v][1] <= 28 + offsetX + 12) {
												entities[0][3] = 103;
											}
											if (entities[v][1] >= 4 + offsetX && entities[v][1] <= 4 + offsetX + 12) {
												entities[0][3] = 102;
											}
										}

										entities[v][1] += (entities[v][9] + difficulty) * entities[v][8];

										// Input is allowed once a creature is 35 pixels inside the
										// right edge.
										if (entities[v][1] < 240 + offsetX - 35) {
											canStart = true;
										}

										short compWidth = spriteWidths[stage + 2][entities[v][3] - frameBase[stage][indexTable[levelIndex]][0]];

										// respawn once it has left the screen
										if (entities[v][8] == -1 && entities[v][1] + compWidth < 0 + offsetX
												|| entities[v][8] == 1 && entities[v][1] > 240 + offsetX) {
											// Goes back 300 pixels behind the entry edge, which is
											// three formation gaps of 100, so the three creatures
											// keep their spacing.
											int cutOutArea = entities[v][8] == 1 ? 240 : -compWidth;
											int respawnX = 3 * (100 * -entities[v][8]) + cutOutArea;
											entities[v][1] = respawnX + offsetX;
										}
									}
									break;
								default:
									break;
							}
							break;
						case 8:
							if (!suspended) {
								updateType8(v);
							}
							break;
						case 9:
							if (!attacking) {
								// A value of -5 in [12] skips one frame before the swing starts.
								if (entities[v][12] == -5) {
									entities[v][12]++;
									break;
								}
								int startX = entities[v][1] + 9;
								int startY = entities[v][2] + 7;
								// The swing reverses every 20 frames.
								if (entities[v][11] % 20 == 0) {
									swingStep = -swingStep;
								}
								entities[v][5] = entities[v][5] + swingStep;
								// cosine and sine return values scaled by 10000. For example,
								// radius 30 with cosine 5000 gives an x offset of 15. [6] and [8]
								// hold the swinging end point.
								entities[v][6] = startX + swingRadius * cosine(entities[v][5]) / 10000;
								entities[v][8] = startY + swingRadius * sine(entities[v][5]) / 10000;
								int endX = entities[v][6] + 9;
								int endY = entities[v][8] + 7;
								g.setColor(colors[7]);
								g.setStrokeStyle(Graphics.DOTTED);
								// Three offset dotted lines give a rope 2 pixels thick.
								g.drawLine(startX, startY + 1, endX, endY + 1);
								g.drawLine(startX, startY, endX, endY);
								g.drawLine(startX + 1, startY, endX + 1, endY);
								g.setStrokeStyle(Graphics.SOLID);
								entities[v][11]++;
							} else {
								// After the hit, the fall goes through fallFrames every 3 frames,
								// up to 4 steps. The +3 on the frame index picks the mirrored
								// frames when facing left.
								frameTimer++;
								if (frameTimer > 2) {
									if (animStep < 4) {
										animStep++;
										// Always moves row 3, whichever row is running this code.
										entities[3][3] = direction == 1 ? fallFrames[animStep][0] : fallFrames[animStep][0] + 3;
										entities[3][1] += fallFrames[animStep][1] * direction;
										entities[3][2] += fallFrames[animStep][2];
									}
									frameTimer = 0;
								}
							}
							if (levelEnded) {
								entities[v][4] = -1;
							}
							break;
						case 10:
							if (!attacking) {
								if (entities[v][12] == -5) {
									entities[v][12]++;
									break;
								}
								int startX = entities[v][1] + 2;
								int startY = entities[v][2] + 2;
								if (entities[v][11] % 20 == 0) {
									swingStep = -swingStep;
								}
								entities[v][5] = entities[v][5] + swingStep;
								entities[v][6] = startX + swingRadius * cosine(entities[v][5]) / 10000;
								entities[v][8] = startY + swingRadius * sine(entities[v][5]) / 10000;
								int endX = entities[v][6] + 2;
								int endY = entities[v][8] + 2;
								g.setColor(colors[7]);
								g.setStrokeStyle(Graphics.DOTTED);
								g.drawLine(startX, startY + 1, endX, endY + 1);
								g.drawLine(startX, startY, endX, endY);
								g.drawLine(startX + 1, startY, endX + 1, endY);
								g.setStrokeStyle(Graphics.SOLID);
								entities[v][11]++;
							} else {
								frameTimer++;
								if (frameTimer > 2) {
									if (animStep < 4) {
										animStep++;
										// Always moves row 2, whichever row is running this code.
										entities[2][3] = direction == 1 ? fallFramesAlt[animStep][0] : fallFramesAlt[animStep][0] + 3;
										entities[2][1] += fallFramesAlt[animStep][1] * direction;
										entities[2][2] += fallFramesAlt[animStep][2];
									}
									frameTimer = 0;
								}
							}
							if (levelEnded) {
								entities[v][4] = -1;
							}
							break;
						case 11:
							if (!attacking) {
								short compWidth = spriteWidths[stage + 2][entities[v][3] - frameBase[stage][indexTable[levelIndex]][0]];
								// It patrols inside its parent's width, from the parent's left
								// edge up to the parent's right edge minus its own width.
								int leftBound = entities[entities[v][0]][1];
								int rightBound = entities[entities[v][0]][1] + spriteWidths[stage + 2][entities[entities[v][0]][3] - frameBase[stage][indexTable[levelIndex]][0]] - compWidth;
								entities[v][1] += (entities[v][9] + difficulty) * entities[v][8];
								if (entities[v][1] >= leftBound && entities[v][1] <= rightBound) {
									break;
								}
								entities[v][8] *= -1;
							}
							break;
						case 12:
							if (!guessMade) {
								// Each round copies a randomly picked row 0 to 3 into row 4. Row 4
								// is shown after 10 frames. The round times out after 60 - 10 *
								// difficulty frames, which is 50 at difficulty 1.
								if (entities[v][11] == 0) {
									roundCount++;
									int pick = randomInt(0, 4);
									entities[4][0] = entities[pick][0];
									entities[4][1] = entities[pick][1];
									entities[4][2] = entities[pick][2];
								}
								if (!levelEnded) {
									entities[v][11]++;
								}
								if (entities[v][11] > 10) {
									entities[4][4] = 1;
								}
								if (entities[v][11] >= 60 - difficulty * 10) {
									finished = false;
									host.state = 0;
									levelEnded = true;
									entities[v][11] = 0;
									entities[4][4] = -1;
								}
								break;
							}
							if (revealing) {
								frameTimer++;
								// The reveal moves one step every 4 frames. Step 0 shows the
								// marker, step 2 hides the helper, step 3 moves it back, and at
								// step 4 the next round starts.
								if (frameTimer % 4 == 0 && animStep < 7) {
									if (animStep == 0) {
										((GameCanvas) host).setAnimation(5, 4099, 6);
										entities[5][3] = 12;
										entities[5][1] = entities[4][1] + 12;
										entities[5][2] = entities[4][2] - 47;
										entities[entities[5][0]][1] = entities[5][1] - 2;
										entities[entities[5][0]][2] = entities[5][2] + 41;
										entities[entities[5][0]][4] = 1;
									} else if (animStep == 2) {
										entities[entities[5][0]][4] = -1;
									} else if (animStep == 3) {
										((GameCanvas) host).setAnimation(5, 4099, 5);
										entities[5][3] = 11;
										entities[5][1] = 116 + offsetX + 28;
										entities[5][2] = 42 + offsetY + 56;
									}
									animStep++;
								}
								if (animStep == 4) {
									frameTimer = 0;
									animStep = 0;
									revealing = false;
									guessMade = false;
									entities[0][11] = 0;
									entities[4][4] = -1;
									// Finishes as a win after the fourth round.
									if (roundCount == 4) {
										finished = true;
										host.state = 0;
										levelEnded = true;
									}
								}
								break;
							}
							frameTimer++;
							((GameCanvas) host).setAnimation(5, 4099, 6);
							entities[5][3] = 12;
							entities[5][1] = 108 + offsetX;
							entities[5][2] = 110 + offsetY;
							entities[entities[5][0]][4] = 1;
							entities[entities[5][0]][1] = entities[5][1] - 2;
							entities[entities[5][0]][2] = 41 + entities[5][2];
							entities[7][4] = 1;
							if (frameTimer % 2 == 0) {
								int frame = entities[7][3];
								entities[7][3] = frame == 16 ? 17 : 16;
							}
							if (frameTimer > 6) {
								host.state = 0;
								levelEnded = true;
							}
							break;
						case 13:
							updateType13(v, g);
							break;
						case 14: {
							int boxX = entities[v][1];
							int boxY = entities[v][2];
							// entities[5][8] holds the index of the row that this box follows.
							if (isClose(boxX, boxY, entities[entities[5][8]][1], entities[entities[5][8]][2])) {
								finished = true;
								boxX = entities[v][1] = entities[entities[5][8]][1] - 10;
								boxY = entities[v][2] = entities[entities[5][8]][2] - 13;
								entities[v][9]++;
								// On catch it flashes between frames 32 and 33 for 30 frames, then
								// ends the level.
								if (entities[v][9] <= 30) {
									entities[v][3] = entities[v][9] % 3 == 0 ? 32 : 33;
								} else {
									host.state = 0;
									levelEnded = true;
								}
							}
							// darken everything around the box
							g.setColor(colors[5]);
							g.fillRect(offsetX, offsetY + 96, boxX - offsetX, 140);
							g.fillRect(boxX + 60, offsetY + 96, 240 + offsetX - boxX + 60, 140);
							g.fillRect(offsetX, offsetY + 96, 240, offsetY + boxY - 96);
							g.fillRect(offsetX, offsetY + boxY + 44, 240, 140 + offsetY - boxY + 44);
							break;
						}
						case 15:
							if (!hitObstacle) {
								handleInput(v);
							}
							// Checks one obstacle for each difficulty level, spaced 140 pixels
							// apart and moving with the scroller.
							for (int k = 0; k < difficulty; k++) {
								int scroll = host.scroller.getScroll();
								if (!hitObstacle) {
									int obstacleX = 252 + 140 * k - scroll;
									int groundY = offsetY + 179;
									short obstacleWidth = spriteWidths[stage + 2][14 - frameBase[stage][indexTable[levelIndex]][0]];
									short obstacleHeight = heights[stage + 2][14 - frameBase[stage][indexTable[levelIndex]][0]];
									int playerX = entities[v][1] + 10;
									int playerY = entities[v][2];
									int feet = heights[stage + 2][entities[v][3] - frameBase[stage][indexTable[levelIndex]][0]] - 30;
									// Checks both the front point (x + 25) and the back point of
									// the player against the 14-pixel obstacle core, starting 4
									// pixels in.
									if ((playerX + 25 > obstacleX + 4 && playerX + 25 < obstacleX + 4 + 14 || playerX > obstacleX + 4 && playerX < obstacleX + 4 + 14)
											&& playerY + feet > groundY) {
										finished = false;
										hitObstacle = true;
										savedX = entities[v][1];
									}
								} else if (hitObstacle && !levelEnded) {
									// shake, then end the level
									if ((entities[v][11] >> 1) % 2 == 0) {
										entities[v][1] -= offsetX;
									} else {
										entities[v][1] += offsetX;
									}
									if (entities[v][11] < 20) {
										entities[v][11]++;
									} else {
										entities[v][1] = savedX;
										host.state = 0;
										levelEnded = true;
									}
								}
							}
							break;
						case 16: {
							// Only frames 0 and 1 run the bar logic.
							if (entities[v][3] != 0 && entities[v][3] != 1) {
								break;
							}
							if (attacking && frameTimer == 1) {
								resetBars();
								attacking = false;
								frameTimer = 0;
							}
							// Bars get narrower as difficulty rises: 65 pixels at difficulty 1.
							int fillWidth = 80 - difficulty * 15;
							for (int k = 0; k < barPositions.length; k++) {
								g.setColor(colors[1]);
								g.fillRect(barPositions[k] + offsetX, 142 + offsetY, 104, 120);
								g.setColor(colors[6]);
								g.fillRect(barPositions[k] + offsetX, 142 + offsetY, fillWidth, 10);
								((GameCanvas) host).drawSpriteFrame(g, frames[spriteSheets[stage][indexTable[levelIndex]][0] % 10 + 1], 8192, 64, barPositions[k] + offsetX + 2,
										142 + offsetY + 2, 0);
								if (markerVisible) {
									g.setColor(colors[5]);
									g.fillRect(markerX + offsetX, markerY + offsetY, 11, 1);
								}
								if (!levelEnded) {
									barPositions[k] += 4 + difficulty;
								}
								// A bar past x 208 without the marker ends the level. Otherwise it
								// wraps 124 pixels behind the previous bar, or behind the last bar
								// for the first one.
								if (barPositions[k] > 208) {
									if (!markerVisible) {
										finished = false;
										host.state = 0;
										levelEnded = true;
									}
									markerVisible = false;
									int spacing = 124;
									barPositions[k] = k == 0 ? barPositions[barPositions.length - 1] - spacing : barPositions[k - 1] - spacing;
									entities[v][8]++;
									if (entities[v][8] > barPositions.length - 1) {
										entities[v][8] = 0;
									}
								}
							}
							if (markerVisible && !levelEnded) {
								markerX += 4 + difficulty;
							}
							frameTimer++;
							break;
						}
						case 17:
							// Waits about 20 frames, then patrols between [4] and [5], with [6] as
							// the direction and [8] as the speed.
							if (entities[v][9] <= 20) {
								entities[v][9]++;
								break;
							}
							if (!attacking && !levelEnded) {
								// patrol between the two bounds
								if (entities[v][1] >= entities[v][5] + offsetX && entities[v][6] == 1) {
									entities[v][6] = -1;
								} else if (entities[v][1] <= entities[v][4] + offsetX && entities[v][6] == -1) {
									entities[v][6] = 1;
								}
								if (entities[v][6] == 1) {
									entities[v][1] += entities[v][8];
									break;
								}
								if (entities[v][6] == -1) {
									entities[v][1] -= entities[v][8];
								}
								break;
							}
							if (attacking) {
								if (entities[v][9] <= 22) {
									entities[v][9]++;
								} else {
									((GameCanvas) host).setAnimation(entities[v][0], 6144, 21);
									entities[v][9] = 21;
									entities[entities[v][0]][3] = 27;
									entities[entities[v][0]][1] = 103 + offsetX + 28;
									entities[entities[v][0]][2] = 26 + offsetY + 54;
									if (!isOverSlot(entities[v][1], entities[v][2])) {
										entities[v][2] -= 9;
										attacking = false;
									} else {
										entities[v][2] -= 2;
										attacking = false;
									}
								}
								// Each landing over the slot adds one to [10]. A fifth landing is
								// a win.
								if (isOverSlot(entities[v][1], entities[v][2])) {
									if (entities[v][9] == 22) {
										entities[v][10]++;
										entities[1][2] += 7;
										System.out.println("addThrowable 2");
										addThrowable(4, 0, entities[1][1], entities[1][2] + 3, 0, 0, 0);
									}
									if (entities[v][10] == 5) {
										finished = true;
										host.state = 0;
										levelEnded = true;
									}
								}
							}
							break;
						case 18:
							updateType18(v, g);
							break;
						case 19:
							if (entities[v][11] < 20) {
								entities[v][11]++;
								frameTimer++;
								break;
							}
							frameTimer++;
							// Alternates row 1 between frames 32 and 38 about every 21 frames.
							if (frameTimer % 21 == 0 || frameTimer % 22 == 0) {
								if (frameTimer % 21 == 0) {
									entities[1][3] = 38;
								}
								entities[1][3] = entities[1][3] == 38 ? 32 : 38;
							}
							// A value of -5 in row 0 [5] starts a pass from a random side, just
							// outside -20 or 260.
							if (entities[0][5] == -5) {
								enemyActive = true;
								entities[v][8] = randomInt(0, 2) == 0 ? 1 : -1;
								entities[v][1] = entities[v][8] == 1 ? -10 : 270;
								entities[v][4] = 1;
								entities[0][5]++;
							}
							if (!levelEnded) {
								entities[v][1] += (entities[v][9] + difficulty) * entities[v][8];
							}
							if (entities[v][1] >= -20 && entities[v][1] <= 260) {
								break;
							}
							if (phase == 2) {
								clearWave();
								finishStage();
								host.state = 0;
								// Skips drawing this entity once the stage is finished.
								continue;
							}
							waitTimer++;
							// After 50 frames off screen the wave restarts.
							if (waitTimer > 50) {
								waitTimer = 0;
								enemyActive = false;
								entities[v][11] = 0;
								entities[0][5] = -5;
								restartWave();
							}
							break;
						case 20:
							g.setColor(colors[14]);
							g.fillRect(offsetX + 32, offsetY + 40 + 24 + 56, 176, 128);
							g.setColor(colors[13]);
							g.fillRect(offsetX + 32, offsetY + 40 + 56, 176, 24);
							if (entities[v][11] < 20) {
								entities[v][11]++;
							}
							for (int k = 0; k < entities[v][5] + 2; k++) {
								if (k < entities[v][5]) {
									// Uses frames 39 and up for the first four items; later ones
									// reuse 39.
									int frame = 76 + k < 80 ? 39 + k : 39;
									((GameCanvas) host).drawSpriteFrame(g, frames[spriteSheets[stage][indexTable[levelIndex]][0] % 10 + 1], 8192, frame, posArray[0][k],
											posArray[1][k], 0);
								}
								if (entities[v][11] >= 20 && !levelEnded) {
									posArray[0][k] -= entities[v][9] + difficulty;
								}
								// The row ends once the first item has scrolled 264 pixels past
								// the left edge.
								if (posArray[0][0] < offsetX - 264) {
									host.state = 0;
									levelEnded = true;
								}
							}
							break;
						case 21:
							updateType21(v, g);
							break;
						case 22:
							if (!levelEnded) {
								if (entities[v][12] < 10) {
									entities[v][12]++;
									// On entry only, every hidden row is moved by the same random
									// amount, between -39 and 39.
									if (entities[v][12] == 1) {
										// shift all hidden entities by a random amount
										int shift = randomInt(0, 40);
										if (randomInt(0, 2) == 1) {
											shift = -shift;
										}
										for (int k = entities.length - 1; k >= 0; k--) {
											if (entities[k][4] == -1) {
												entities[k][1] += shift;
											}
										}
									}
									break;
								}
								stepTimer++;
								if (stepTimer > 4) {
									// [11] runs from 0 to 2 and back, every 5 frames. Only the row
									// at [11] + 1 is shown.
									if (entities[v][11] == 0) {
										entities[v][8] = 1;
									} else if (entities[v][11] == 2) {
										entities[v][8] = -1;
									}
									if (entities[v][8] == 1) {
										entities[v][11]++;
										int target = entities[v][11] + 1;
										entities[target][2] += entities[target][8] * difficulty;
									} else {
										entities[v][11]--;
										int target = entities[v][11] + 1;
										entities[target][2] += entities[target][8] * difficulty;
									}
									stepTimer = 0;
								}
								for (int k = 0; k < 3; k++) {
									int active = entities[v][11] + 1;
									if (active == k + 1) {
										entities[active][4] = 1;
									} else {
										entities[k + 1][4] = -1;
									}
								}
								short compWidth = spriteWidths[stage + 2][entities[v][3] - frameBase[stage][indexTable[levelIndex]][0]];
								// The flags in [9] and [10] of row slotIndex[21] move this row 20
								// pixels left or right, inside a 32-pixel margin. Both flags are
								// cleared when used.
								if (entities[slotIndex[21]][9] == 1 && entities[v][1] > offsetX + 32) {
									entities[v][1] -= 20;
									entities[slotIndex[21]][9] = 0;
								} else {
									if (entities[slotIndex[21]][10] == 1 && entities[v][1] + compWidth < 240 + offsetX - 32) {
										entities[v][1] += 20;
										entities[slotIndex[21]][10] = 0;
										break;
									}
									entities[slotIndex[21]][9] = 0;
									entities[slotIndex[21]][10] = 0;
								}
							}
							break;
						case 24:
							g.setColor(colors[8]);
							g.fillRect(32, 200, 176, 38);
							break;
						case 25:
							g.setColor(colors[1]);
							g.fillRect(entities[1][1] + 9 - offsetX, entities[1][2] - 11 - offsetY, 104, 37);
							break;
						case 26:
							g.setColor(colors[9]);
							g.fillRect(offsetX + 0, offsetY + 0, 240, 320);
							break;
						case 28:
							updateType28(v);
							break;
						case 29:
							updateType29(v, g);
							break;
						case 30:
							g.setColor(colors[5]);
							g.fillRect(0 + offsetX + 28, 40 + offsetY + 56, 240, 17);
							if (entities[2][2] < entities[5][2] && !attacking) {
								entities[2][2] += 0 + difficulty;
							}
							break;
						case 31:
							// Overlap with the entity in the previous row ends the level, so this
							// row must never be row 0.
							if (entities[v - 1][1] < entities[v][1] + 5 && entities[v][2] > entities[v - 1][2] + entities[v - 1][5]) {
								if (!levelEnded) {
									System.out.println("addThrowable 3");
									addThrowable(10, 0, entities[v - 1][1] - 15, entities[v - 1][2] - 7, 0, 0, 0);
								}
								host.state = 0;
								levelEnded = true;
								break;
							}
							if (!levelEnded) {
								handleInput(v);
								if (entities[v - 1][1] < entities[v][1] + spriteWidths[stage + 2][entities[v][3] - frameBase[stage][indexTable[levelIndex]][0]]
										&& entities[v - 1][1] > entities[v][1] - spriteWidths[stage + 2][entities[v][3] - frameBase[stage][indexTable[levelIndex]][0]] && attacking) {
									if (!rectsOverlap(entities[v][1] - 5, 10, 0, 0, entities[v - 1][1] - 10,
											spriteWidths[stage + 2][entities[v - 1][3] - frameBase[stage][indexTable[levelIndex]][0]] + 20, 0, 0, 1)) {
										entities[v - 1][1] -= 10;
										// A charge of 4 or more resets the player to its start
										// pose. Counters [5] and [6] count the two kinds of
										// result.
										if (chargeLevel >= 4 && attacking) {
											attacking = false;
											entities[v][1] = 78 + offsetX;
											entities[v][2] = 216 + offsetY;
											((GameCanvas) host).setAnimation(v, 4096, 13);
											entities[v][3] = 33;
											touchResult = 0;
											entities[v][6]++;
										}
										break;
									}
									if (entities[v - 1][11] == 0) {
										entities[v - 1][1] -= 10;
										if (chargeLevel >= 4) {
											entities[v - 1][1] = entities[v][1]
													- (spriteWidths[stage + 2][entities[v - 1][3] - frameBase[stage][indexTable[levelIndex]][0]] >> 1);
											((GameCanvas) host).setAnimation(v - 1, 4096, 18);
											entities[v - 1][3]++;
											entities[v - 1][11]++;
										}
										break;
									}
									if (entities[v - 1][11] < 30) {
										// blink before finishing
										if (entities[v - 1][11] % 4 == 0) {
											entities[v - 1][4] = -1;
										} else {
											entities[v - 1][4] = 1;
										}
										if (entities[v - 1][11] == 29) {
											finished = true;
											host.state = 0;
											levelEnded = true;
										}
										entities[v - 1][11]++;
									}
									break;
								}
								entities[v - 1][1] -= (entities[v][9] + difficulty) / 1;
								if (chargeLevel >= 4 && attacking) {
									attacking = false;
									entities[v][1] = 78 + offsetX;
									entities[v][2] = 216 + offsetY;
									((GameCanvas) host).setAnimation(v, 4096, 13);
									entities[v][3] = 33;
									touchResult = 0;
									entities[v][5]++;
								}
							}
							break;
						case 32:
							if (entities[v][8] == 1) {
								if (attacking) {
									int swap = entities[v][6];
									entities[v][6] = entities[v][2];
									entities[v][2] = swap;
									entities[v][4] = entities[v][1];
									entities[v][5] = entities[v][1];
								}
								attacking = false;
							} else if (entities[v][8] == 10 / difficulty) {
								entities[v][8] = 0;
								if (!attacking) {
									int swap = entities[v][6];
									entities[v][6] = entities[v][2];
									entities[v][2] = swap;
								}
								attacking = true;
							}
							if (entities[v][8] > 0) {
								entities[v][8]++;
							}
							entities[0][1] += entities[v][11] * difficulty;
							entities[1][1] += entities[v][11] * difficulty;
							if (entities[v][5] > offsetX && entities[v][5] < 240 + offsetX) {
								entities[v][4] += entities[v][11] * difficulty;
								if (attacking) {
									entities[v][5] += entities[v][11] * difficulty;
									// Ends the level when the beam misses both rows 0 and 1. It
									// wins once hits [9] reach the limit in [10].
									if ((entities[v][4] >= entities[0][1] + entities[0][4] + entities[0][5] || entities[v][5] <= entities[0][1] + entities[0][4])
											&& (entities[v][4] >= entities[1][1] + entities[1][4] + entities[1][5]
											|| entities[v][5] <= entities[1][1] + entities[1][4])) {
										host.state = 0;
										levelEnded = true;
									}
									if (entities[v][4] < entities[0][1] + entities[0][4] + entities[0][5] && entities[v][5] > entities[0][1] + entities[0][4]) {
										if (entities[v][9] < entities[v][10] && entities[0][6] != 1) {
											entities[v][8] = 0;
											entities[0][6] = 1;
											entities[v][9]++;
										} else if (entities[v][9] == entities[v][10]) {
											entities[0][6] = 1;
											host.state = 0;
											levelEnded = true;
											finished = true;
										}
									}
									if (entities[v][4] < entities[1][1] + entities[1][4] + entities[1][5] && entities[v][5] > entities[1][1] + entities[1][4]) {
										if (entities[v][9] < entities[v][10] && entities[1][6] != 1) {
											entities[v][8] = 0;
											entities[1][6] = 1;
											entities[v][9]++;
										} else if (entities[v][9] == entities[v][10]) {
											entities[1][6] = 1;
											host.state = 0;
											levelEnded = true;
											finished = true;
										}
									}
								}
								g.setColor(colors[10]);
								g.fillRect(entities[2][5], attacking ? entities[v][6] : entities[v][2], entities[2][4] - entities[2][5], 5);
							}
							// Rows 0 and 1 loop 176 pixels apart. Crossing x 232 without having
							// been hit ends the level.
							if (entities[0][1] >= 232) {
								if (entities[0][6] == 0) {
									host.state = 0;
									levelEnded = true;
								} else {
									entities[0][6] = 0;
								}
								entities[0][1] = entities[1][1] - 176;
							}
							if (entities[1][1] >= 232) {
								if (entities[1][6] == 0) {
									host.state = 0;
									levelEnded = true;
								} else {
									entities[1][6] = 0;
								}
								entities[1][1] = entities[0][1] - 176;
							}
							break;
						case 33:
							if (!attacking) {
								if (entities[v][5] <= 20 && entities[entities[v][0]][5] == 0) {
									entities[v][5]++;
									if (entities[v][5] > 20) {
										entities[v][5] = 0;
										entities[entities[v][0]][5] = 1;
									}
									break;
								}
								// Picks a random row from 0 to 8, shows it for about 10 frames,
								// then lets the pick change.
								if (entities[v][6] == 0) {
									entities[v][8] = randomInt(0, 9);
									entities[v][6] = 1;
									break;
								}
								if (entities[v][5] <= 10) {
									((GameCanvas) host).setAnimation(entities[v][8], 8194, 24);
									((GameCanvas) host).drawSprite(g, frames[spriteSheets[stage][indexTable[levelIndex]][0] % 10 + 1], entities[v][8], entities[entities[v][8]][1],
											entities[entities[v][8]][2], 0);
									entities[v][5]++;
									break;
								}
								((GameCanvas) host).setAnimation(entities[v][8], 8194, 23);
								((GameCanvas) host).drawSprite(g, frames[spriteSheets[stage][indexTable[levelIndex]][0] % 10 + 1], entities[v][8], entities[entities[v][8]][1],
										entities[entities[v][8]][2], 0);
								entities[v][6] = 0;
								entities[v][5] = 0;
								break;
							}
							if (attacking && entities[v][5] < 25) {
								entities[v][5]++;
								if ((entities[v][5] >> 2) % 2 == 0) {
									((GameCanvas) host).setAnimation(entities[v][8], 8194, 24);
									((GameCanvas) host).drawSprite(g, frames[spriteSheets[stage][indexTable[levelIndex]][0] % 10 + 1], entities[v][8], entities[entities[v][8]][1],
											entities[entities[v][8]][2], 0);
								}
							}
							break;
						case 34:
							// Waits 20 frames first.
							if (entities[0][4] <= 20) {
								entities[0][4]++;
								break;
							}
							if (entities[0][5] == 0) {
								// pick the next runner
								selectedIndex = randomShort(1, 5);
								// A second draw is made when the first runner already ran, but it
								// is not checked again.
								if (entities[selectedIndex][5] == 1) {
									selectedIndex = randomShort(1, 5);
								} else {
									entities[0][5] = 1;
								}
							} else if (entities[selectedIndex][6] == -1) {
								entities[selectedIndex][6] = randomShort(0, 1);
								// [10] is the x where the runner stops and waits. A tap is only
								// possible there before the wait runs past 30.
								entities[0][10] = randomShort(20, 150);
								if (entities[selectedIndex][6] == 0) {
									entities[selectedIndex][1] = offsetX - 15;
									entities[selectedIndex][4] = 1;
								} else if (entities[selectedIndex][6] == 1) {
									entities[selectedIndex][1] = 240 + offsetX + 15;
									entities[selectedIndex][4] = 1;
								}
							} else {
								if (entities[selectedIndex][6] == 0) {
									if (entities[selectedIndex][1] >= offsetX + 240 + 25) {
										entities[selectedIndex][5] = 1;
										entities[0][5] = 0;
										entities[selectedIndex][4] = -1;
										caught = false;
										entities[6][4] = -1;
										passCount++;
										missMarkerX = -40;
									} else if (entities[selectedIndex][1] == entities[0][10] && entities[selectedIndex][9] == 0) {
										if (entities[0][6] >= 150) {
											entities[selectedIndex][1] += 4;
											entities[0][6] = 0;
										} else {
											entities[0][6]++;
											if (entities[0][6] == 15) {
												int frame = 0;
												if (selectedIndex != 3 && selectedIndex != 5) {
													if (selectedIndex != 2 && selectedIndex != 4) {
														if (selectedIndex == 1) {
															((GameCanvas) host).setAnimation(selectedIndex, 7169, 17);
															frame = 53;
														}
													} else {
														((GameCanvas) host).setAnimation(selectedIndex, 7169, 12);
														frame = 48;
													}
												} else {
													((GameCanvas) host).setAnimation(selectedIndex, 7169, 9);
													frame = 45;
												}
												entities[selectedIndex][3] = frame;
											} else if (entities[0][6] == 25) {
												int frame = 0;
												if (selectedIndex != 3 && selectedIndex != 5) {
													if (selectedIndex != 2 && selectedIndex != 4) {
														if (selectedIndex == 1) {
															((GameCanvas) host).setAnimation(selectedIndex, 7169, 18);
															frame = 54;
														}
													} else {
														((GameCanvas) host).setAnimation(selectedIndex, 7169, 13);
														frame = 49;
													}
												} else {
													((GameCanvas) host).setAnimation(selectedIndex, 7169, 10);
													frame = 46;
												}
												entities[selectedIndex][3] = frame;
											} else if (entities[0][6] > 30) {
												g.setColor(colors[7]);
												g.fillRect(offsetX, offsetY + 40, 240, 240);
												host.state = 0;
												levelEnded = true;
												entities[selectedIndex][4] = -1;
											}
										}
									} else {
										entities[selectedIndex][1] += 4;
									}
								} else if (entities[selectedIndex][6] == 1) {
									if (entities[selectedIndex][1] <= offsetX - 25) {
										entities[selectedIndex][5] = 1;
										entities[0][5] = 0;
										entities[selectedIndex][4] = -1;
										caught = false;
										entities[6][4] = -1;
										passCount++;
										missMarkerX = -40;
									} else if (entities[selectedIndex][1] == entities[0][10] && entities[selectedIndex][9] == 0) {
										if (entities[0][6] >= 150) {
											entities[selectedIndex][1] -= 4;
											entities[0][6] = 0;
										} else {
											entities[0][6]++;
											if (entities[0][6] == 15) {
												int frame = 0;
												if (selectedIndex != 3 && selectedIndex != 5) {
													if (selectedIndex != 2 && selectedIndex != 4) {
														if (selectedIndex == 1) {
															((GameCanvas) host).setAnimation(selectedIndex, 7169, 17);
															frame = 53;
														}
													} else {
														((GameCanvas) host).setAnimation(selectedIndex, 7169, 12);
														frame = 48;
													}
												} else {
													((GameCanvas) host).setAnimation(selectedIndex, 7169, 9);
													frame = 45;
												}
												entities[selectedIndex][3] = frame;
											} else if (entities[0][6] == 25) {
												int frame = 0;
												if (selectedIndex != 3 && selectedIndex != 5) {
													if (selectedIndex != 2 && selectedIndex != 4) {
														if (selectedIndex == 1) {
															((GameCanvas) host).setAnimation(selectedIndex, 7169, 18);
															frame = 54;
														}
													} else {
														((GameCanvas) host).setAnimation(selectedIndex, 7169, 13);
														frame = 49;
													}
												} else {
													((GameCanvas) host).setAnimation(selectedIndex, 7169, 10);
													frame = 46;
												}
												entities[selectedIndex][3] = frame;
											} else if (entities[0][6] > 30) {
												g.setColor(colors[7]);
												g.fillRect(offsetX, offsetY + 40, 240, 240);
												host.state = 0;
												levelEnded = true;
												entities[selectedIndex][4] = -1;
											}
										}
									} else {
										entities[selectedIndex][1] -= 4;
									}
								}
								// After four passes it wins with three or more catches; otherwise
								// it is a loss.
								if (passCount >= 4) {
									if (entities[0][8] >= 3) {
										host.state = 0;
										levelEnded = true;
										finished = true;
									} else {
										host.state = 0;
										levelEnded = true;
									}
								}
							}
							if (attacking) {
								// A tap counts only once for each pass and only while no miss
								// marker is running.
								if (isTapped(entities[selectedIndex][1], entities[selectedIndex][2]) && !caught && missTimer == 0) {
									caught = true;
									entities[selectedIndex][9] = 1;
									entities[0][8]++;
								}
								if (caught) {
									entities[6][4] = 1;
									entities[6][1] = entities[selectedIndex][1];
									entities[6][2] = 136;
									break;
								}
								if (missTimer <= 25) {
									missTimer++;
									entities[6][4] = 1;
									entities[6][1] = missMarkerX;
									entities[6][2] = 136;
									break;
								}
								entities[6][4] = -1;
								missTimer = 0;
								attacking = false;
							}
							break;
						case 37:
							if (!attacking) {
								updateType37(v);
							}
							break;
						case 38:
							updateType38(v);
							break;
						case 39:
							g.setColor(colors[20]);
							g.fillRect(offsetX + 0 + 32, offsetY + 0 + 56, 240, 320);
							g.setColor(colors[21]);
							g.fillRect(offsetX + 8 + 32 - 2, offsetY + 48 + 56, 164, 112);
							g.setColor(colors[22]);
							g.fillRect(offsetX + 10 + 32 - 2, offsetY + 50 + 56, 160, 108);
							g.setColor(colors[23]);
							g.fillRect(offsetX + 11 + 32 - 2, offsetY + 51 + 56, 158, 106);
							break;
						case 40:
							updateType40(v, g);
							break;
						case 41:
							if (attacking) {
								((GameCanvas) host).setAnimation(5, 4096, 52 - frameBase[stage][indexTable[levelIndex]][0]);
								((GameCanvas) host).setAnimation(6, 4096, 55 - frameBase[stage][indexTable[levelIndex]][0]);
								((GameCanvas) host).setAnimation(v, 4096, 51 - frameBase[stage][indexTable[levelIndex]][0]);
								entities[5][3] = 52;
								entities[6][3] = 55;
								entities[v][3] = 51;
								// The stop chance grows with [4] against a random limit scaled by
								// difficulty.
								if (entities[v][4] >= randomInt(0, entities[v][5]) * difficulty) {
									if (entities[entities[6][4]][3] == 45 + entities[6][4]) {
										((GameCanvas) host).setAnimation(5, 4096, 54 - frameBase[stage][indexTable[levelIndex]][0]);
										entities[5][3] = 54;
									}
									entities[v][4] = 0;
									for (int k = 0; k < 5; k++) {
										// Counts rows 0 to 4 that show frame 45 + k. The level is
										// won only when all five match.
										if (entities[k][3] == 45 + k) {
											entities[v][9]++;
										}
									}
									attacking = false;
								} else {
									entities[v][4]++;
									if (entities[entities[6][4]][3] < 49) {
										entities[entities[6][4]][3]++;
										((GameCanvas) host).setAnimation(entities[6][4], 4096, entities[entities[6][4]][3] - frameBase[stage][indexTable[levelIndex]][0]);
									} else {
										((GameCanvas) host).setAnimation(entities[6][4], 4096, 0);
										entities[entities[6][4]][3] = 45;
									}
								}
							} else {
								((GameCanvas) host).setAnimation(5, 4096, 53 - frameBase[stage][indexTable[levelIndex]][0]);
								((GameCanvas) host).setAnimation(7, 4096, 50 - frameBase[stage][indexTable[levelIndex]][0]);
								entities[5][3] = 53;
								if (entities[6][3] == 56) {
									((GameCanvas) host).setAnimation(6, 4096, 55 - frameBase[stage][indexTable[levelIndex]][0]);
									entities[6][3] = 55;
								} else {
									((GameCanvas) host).setAnimation(6, 4096, 56 - frameBase[stage][indexTable[levelIndex]][0]);
									entities[6][3] = 56;
								}
								entities[7][3] = 50;
							}
							if (entities[v][9] == 5) {
								// all five matched: blink, then end
								if (entities[v][8] < 30) {
									entities[v][8]++;
									if (entities[v][8] % 2 == 1) {
										for (int k = 0; k < 5; k++) {
											entities[k][4] = -1;
										}
										((GameCanvas) host).setAnimation(5, 4096, 53 - frameBase[stage][indexTable[levelIndex]][0]);
										entities[5][3] = 53;
									} else {
										for (int k = 0; k < 5; k++) {
											entities[k][4] = 1;
										}
										((GameCanvas) host).setAnimation(5, 4096, 54 - frameBase[stage][indexTable[levelIndex]][0]);
										entities[5][3] = 54;
									}
								} else {
									entities[v][8] = 0;
									host.state = 0;
									levelEnded = true;
									finished = true;
								}
							} else {
								entities[v][9] = 0;
							}
							// Ends the level after about 400 frames.
							if (entities[v][6] < 400) {
								entities[v][6]++;
								break;
							}
							host.state = 0;
							levelEnded = true;
							break;
						case 42:
							if (entities[v][11] > 5) {
								updateType42(v);
								break;
							}
							entities[v][11]++;
							// Setup runs on the second frame, and the update starts after frame 5.
							if (entities[v][11] == 2) {
								prepareType42(v);
							}
							break;
						case 43:
							if (entities[v][11] < 8) {
								entities[v][11]++;
								// Shows rows 3 to 10 together after 8 frames.
								if (entities[v][11] == 8) {
									entities[3][4] = 1;
									entities[4][4] = 1;
									entities[5][4] = 1;
									entities[6][4] = 1;
									entities[7][4] = 1;
									entities[8][4] = 1;
									entities[9][4] = 1;
									entities[10][4] = 1;
								}
							} else if (entities[v][6] > 7) {
								// The pause after the eighth number is 2 frames shorter than the
								// normal pause.
								if (entities[8][11] < 15 - 2 * difficulty - 2) {
									entities[8][11]++;
								} else {
									finished = false;
									host.state = 0;
									levelEnded = true;
								}
							} else if (!attacking && !levelEnded) {
								if (entities[8][11] < 15 - 2 * difficulty) {
									entities[8][11]++;
								} else {
									entities[8][2] += entities[v][9];
									entities[9][2] += entities[v][9];
									entities[10][2] += entities[v][9];
								}
								if ((entities[2][11] >> 1) % 2 == 0) {
									g.setColor(colors[17]);
									g.drawRect(entities[2][1] - 1, entities[2][2] - 1, 28, 28);
								}
								if (entities[8][2] > offsetY + 224) {
									entities[v][6]++;
									if (entities[7][4] == 1) {
										entities[10][4] = 1;
										((GameCanvas) host).setAnimation(10, 8192, entities[7][3] - frameBase[stage][indexTable[levelIndex]][0]);
										entities[10][3] = entities[7][3];
									}
									((GameCanvas) host).setAnimation(9, 8192, entities[6][3] - frameBase[stage][indexTable[levelIndex]][0]);
									entities[9][3] = entities[6][3];
									((GameCanvas) host).setAnimation(8, 8192, entities[5][3] - frameBase[stage][indexTable[levelIndex]][0]);
									entities[8][3] = entities[5][3];
									entities[8][2] = entities[5][2];
									entities[9][2] = entities[6][2];
									entities[10][2] = entities[7][2];
									entities[8][11] = entities[5][11];
									// show the next number as tens and units digits
									if (entities[v][6] < 8) {
										// A number above 10 shows a tens digit in row 7 and a
										// units digit in row 6. For example, 23 uses frames 110
										// and 111. The number 10 itself shows no tens digit.
										if (numbers[entities[v][6] + 1] > 10) {
											entities[7][4] = 1;
											((GameCanvas) host).setAnimation(7, 8192, 50 + numbers[entities[v][6] + 1] / 10);
											entities[7][3] = 108 + numbers[entities[v][6] + 1] / 10;
										}
										((GameCanvas) host).setAnimation(6, 8192, 50 + numbers[entities[v][6] + 1] % 10);
										entities[6][3] = 108 + numbers[entities[v][6] + 1] % 10;
									}
								}
								entities[2][11]++;
								if (entities[2][11] == 10) {
									entities[2][11] = 0;
								}
							}
							if (attacking) {
								host.state = 0;
								levelEnded = true;
							}
							g.setColor(colors[16]);
							g.fillRect(entities[v][1] - 7, entities[v][2] - 3, 102, 122);
							g.setColor(colors[15]);
							g.fillRect(offsetX + 32, offsetY + 40 + 56, 176, 128);
							break;
						case 44:
							updateType44(v);
							break;
						case 46:
							updateType46(v, g);
							break;
						case 47:
							updateType47(v, g);
							// finishStage runs whenever levelEnded is set, including when an
							// earlier frame set it.
							if (levelEnded) {
								finishStage();
							}
							break;
						default:
							break;
					}
				}
				((GameCanvas) host).drawSprite(g, frames[spriteSheets[stage][indexTable[levelIndex]][0] % 10 + 1], v, entities[v][1], entities[v][2], 0);
			}
		}
	}
}
