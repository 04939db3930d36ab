import java.util.Random;

// Battle-scene input handling: the action dispatcher reads the current action type and the
// held keys, then updates entities, sprites and mini-game state accordingly. Members used
// here but not declared below are declared in the other parts of the class.
public class BattleScene implements LevelData
{
	public GameHost host;
	
	public static int offsetX = 0;
	public static int offsetY = 0;
	public static int stage = 0;
	public static int levelIndex = 0;
	public static int actionType = 0;	
	private Random random;	
	public int[][] entities;

	public static boolean finished = false;
	public static boolean attacking = false;
	public static boolean levelEnded = false;
	
	/**
	 * Sized from stageTable[0][0]; levelIndex must stay below that length when used for
	 * spriteRanges lookups.
	 */
	public static int[] indexTable = new int[stageTable[0][0]];
	
	public int direction2;
	public int selection;
	public int answerIndex;
	public int wrongSlot1, wrongSlot2, wrongSlot3;
	public int direction3;
	public int moveState;
	public boolean active;
	public int phase2;
	public int combo;
	public int flashStep;
	public boolean locked;
	public boolean bonusReady;
	public boolean frozen;
	public boolean canStart;	
	public int actionKind;
	public int bonus;
	public int dropTimer;	
	public int hintCount;
	public boolean canHold;
	public boolean blinking2;
	public int lastCode;
	public byte fadeDirection;
	
	public int frameCount2;	
	public static int baseline = 0;	
	public int bonus4;
	public boolean doubleSpeed;
	
	public short[][] spriteWidths;
					
	public void processAction()
	{							
		switch(actionType)
		{
			case 0 :
			case 1 :
			case 2 :
			case 10 :
			case 11 :
			case 14 :
			case 15 :
			case 18 :
			case 19 :
			case 41 :
				if(!levelEnded)
				{
					if(isFireHeld() && !attacking)
					{
						attacking = true;
						checkMiniGameState();									
						updateMiniGameFrame();
						host.notifyAction(112);
					}
					
					if(attacking)
						updateSprites();
				}
				
				else
				{
					if(levelEnded)
						finishAttempt();		
				}						
				break;
				
			case 3 :
				if(!levelEnded)
				{
					if(isLeftHeld())
						entities[actionEntity[3]][9] = 1;
							
					else if(isRightHeld())
						entities[actionEntity[3]][10] = 1;
							
					else
					{
						entities[actionEntity[3]][9] = 0;
						entities[actionEntity[3]][10] = 0;
					}
				}
				
				else
				{
					if(levelEnded)
					{
						entities[actionEntity[3]][9] = 0;
						entities[actionEntity[3]][10] = 0;					
						finishAttempt();		
					}				
				}						
				break;
				
			case 4 :
				if(!locked)
				{
					if(isUpHeld())
					{						
						attacking = true;
						entities[actionEntity[4]][5] = 1;
						host.notifyAction(30);
					}
						
					else
					if(isLeftHeld())
					{						
						attacking = true;
						entities[actionEntity[4]][8] = 1;	
						host.notifyAction(31);
					}
						
					else
					if(isRightHeld())
					{						
						attacking = true;
						entities[actionEntity[4]][9] = 1;			
						host.notifyAction(32);
					}
						
					else
					if(isDownHeld())
					{						
						attacking = true;
						entities[actionEntity[4]][6] = 1;
						host.notifyAction(33);
					}													
					
					if(attacking && !levelEnded)
					{												
						checkMiniGameState();											
						// The flag is cleared in the same frame, so each held key triggers one
						// check per frame rather than a sustained attack.
						attacking = false;									
					}
				}
				
				if(levelEnded)
					finishAttempt();
				break;
				
			case 5 :
				if(!levelEnded)
				{
					if(isFireHeld() && !attacking && canStart)
					{
						attacking = true;
						checkMiniGameState();									
						updateMiniGameFrame();
						host.notifyAction(10);
					}	
					
					if(attacking)
						updateSprites();
				}
				
				else
				{
					if(levelEnded)
						finishAttempt();		
				}						
				break;
				
			case 6 :
				if(!attacking)
				{
					// -10 marks no direction for this frame; 4, 6 and 5 mean left, right and fire.
					direction3 = -10;
					
					if(isLeftHeld())
					{
						direction3 = 4;			
						host.notifyAction(16);
					}
					
					else
					if(isRightHeld())	
					{
						direction3 = 6;			
						host.notifyAction(17);
					}
					
					else
					if(isFireHeld())
					{
						direction3 = 5;
						updateMiniGameFrame();
						attacking = true;
						entities[1][11] = 0;
						host.notifyAction(18);							
					}
				}
				
				if(attacking && !levelEnded)
					updateSprites();
				
				if(levelEnded)
					finishAttempt();
				break;	
				
			case 7 :
				if(!attacking && moveState == 3)
				{											
					if(isUpHeld())
					{
						direction3 = 2;				
						host.notifyAction(11);
					}
					
					else
					if(isDownHeld())
					{	
						direction3 = 8;				
						host.notifyAction(12);
					}
											
					else
					if(isLeftHeld())
					{
						direction3 = 4;
						host.notifyAction(13);
					}
					
					else
					if(isRightHeld())
					{	
						direction3 = 6;				
						host.notifyAction(14);
					}
					
					else
					if(isFireHeld())
					{
						direction3 = 5;				
						host.notifyAction(15);
					}		
				}
				
				else
				if(attacking && moveState == 3)
				{			
					checkMiniGameState();	
										
					bonus4 = 0;
					frozen = true;	
						
					if(bonusReady)
						finished = true;	
				}								
				
				if(frozen)
					updateSprites();					
				
				if(levelEnded)
					finishAttempt();
				break;
				
			case 8 :
				// Direction keys are not exclusive here; several held together set several flags
				// before attacking is set once.
				if(!attacking && !levelEnded && fadeDirection != 6 &&
				   (isUpHeld() || isLeftHeld() || isRightHeld() || isDownHeld()))
				{	
					if(isUpHeld())
					{				
						entities[actionEntity[8]][4] = 1;
						host.notifyAction(22);
					}
							
					if(isLeftHeld())
					{					
						entities[actionEntity[8]][8] = 1;
						host.notifyAction(23);
					}
							
					if(isRightHeld())
					{					
						entities[actionEntity[8]][5] = 1;
						host.notifyAction(24);
					}
							
					if(isDownHeld())
					{			
						entities[actionEntity[8]][6] = 1;
						host.notifyAction(25);
					}
					
					attacking = true;
					
					checkMiniGameState();	
					updateMiniGameFrame();
				}	
												
				if(levelEnded)
					finishAttempt();
				break;
				
			case 9 :
				// Input is taken only when lastCode is not 0, 2 or -1.
				if(!levelEnded && !attacking &&
				   lastCode != 0 && lastCode != 2 && lastCode != -1)
				{
					if(isLeftHeld())
					{
						entities[actionEntity[9]][4] = -1;
						updateSprites();
						attacking = true;	
						host.notifyAction(984);
					}
					
					if(isRightHeld())
					{
						// The right key acts on the entity just after actionEntity[9], so that
						// index plus one must be valid.
						entities[actionEntity[9] + 1][4] = -1;
						updateSprites();
						attacking = true;						
						host.notifyAction(985);
					}
				}	
				
				if(levelEnded)
					finishAttempt();
				break;
			
			case 12 :
				if(!levelEnded && !finished)
				{	
					if(isLeftHeld())
					{
						// Keeps the box inside the field: 32 pixels in from each side of a
						// 240-wide area, with 60 for its width; vertically from 96 to 216 past
						// offsetY, with 44 for its height.
						if(entities[actionEntity[12]][1] >= offsetX + 0 + 32)
							entities[actionEntity[12]][1] -= 6;
					}
					
					else
					if(isRightHeld())
					{
						if(entities[actionEntity[12]][1] + 60 <= offsetX + 240 - 32)
							entities[actionEntity[12]][1] += 6;
					}
					
					else
					if(isUpHeld())
					{	
						if(entities[actionEntity[12]][2] >= offsetY + 40 + 56)
							entities[actionEntity[12]][2] -= 6;
					}
					
					else
					if(isDownHeld())
					{
						if(entities[actionEntity[12]][2] + 44 <= offsetY + 40 + 120 + 56)
							entities[actionEntity[12]][2] += 6;
					}				
				}
					
				if(levelEnded)
					finishAttempt();
				break;
				
			case 13 :
				if(!levelEnded && !attacking && isFireHeld())
				{
					entities[actionEntity[13]][2] += 9;
					attacking = true;	
					host.notifyAction(34);		
				}
				
				if(attacking)
					updateSprites();
						
				if(levelEnded)
					finishAttempt();
				break;			
				
			case 16 :					
				if(isLeftHeld())
				{
					if(entities[actionEntity[16]][1] > offsetX + 28)				
						entities[actionEntity[16]][1] -= 7;					
				}
				
				else
				if(isRightHeld())
				{
					// Uses an absolute right limit of 193 without offsetX, unlike the left limit.
					if(entities[actionEntity[16]][1] + 13 <= 193)
					entities[actionEntity[16]][1] += 7;					
				}
				
				if(levelEnded)
					finishAttempt();
				break;	
				
			case 17 :
				if(active)
				{
					if(isFireHeld() && !attacking && entities[0][5] != -5)
					{
						updateMiniGameFrame();
						checkMiniGameState();
						attacking = true;	
						host.notifyAction(26);		
					}
					
					if(attacking && !levelEnded)
						checkMiniGameState();
				}
				
				// In case 17 an ended level finishes only when phase2 is 2; otherwise, after more
				// than 50 frames, the level is reopened and the round reset.
				if(levelEnded) 
				if(phase2 == 2)
				{
					System.out.println("here in dra"+frameCount2);
					updateSprites();
					finishAttempt();
				}
				else
				{
					System.out.println("12345"+frameCount2);
					frameCount2++;
					if(frameCount2 > 50)					
					{					
						entities[1][3] = 38;
						levelEnded = false;
						frameCount2 = 0;
						active = false;	
						entities[0][11] = 0;
						// Setting entities[0][5] to -5 blocks fire at the top of this case until
						// other code changes it.
						entities[0][5] = -5;
						reset();
					}
				}
				break;			
				
		case 20 :
			int heading = -1;
			
			if(entities[5][4] >= 25)
			{	
				if(isLeftHeld())
					heading = 180;
					
				else
				if(isRightHeld())
					heading = 0;
					
				else
				if(isUpHeld())
					heading = 90;					
					
				else
				if(isDownHeld())
					heading = 270;
			}
					
			// The three nested ifs advance hintCount only when the moved entity sits exactly on
			// the next path node and a further node exists; movement is 4 pixels a step, so node
			// coordinates must be reachable in steps of 4 or the index never advances.
			if(entities[entities[actionEntity[20]][0]][1] == offsetX + pathNodes[hintCount + 1][0])
			if(entities[entities[actionEntity[20]][0]][2] == offsetY + pathNodes[hintCount + 1][1])
			if(hintCount < pathNodes.length - 2)			
				hintCount++;
						
			// Reaching node 7 ends the path; pathNodes must hold at least 8 nodes for this check.
			if(entities[entities[actionEntity[20]][0]][1] == pathNodes[7][0] + offsetX &&
			   entities[entities[actionEntity[20]][0]][2] == pathNodes[7][1] + offsetY)						
				attacking = true;			
				
			else
			if(pathNodes[hintCount][2] == heading)
			if(hintCount < pathNodes.length - 2)
			{
				// Compares against the raw node y with no offsetY added, unlike the checks above;
				// with canHold the entity jumps straight to node 7's y.
				if(entities[entities[actionEntity[20]][0]][2] == pathNodes[6][1])
				{
					blinking2 = false;				
					if(canHold)
						entities[entities[actionEntity[20]][0]][2] = pathNodes[7][1];	
				}
					
				else
				{
					entities[entities[actionEntity[20]][0]][1] += rotateX(4, pathNodes[hintCount][2]);
					entities[entities[actionEntity[20]][0]][2] += rotateY(4, pathNodes[hintCount][2]);
				}
			}			
			
			if(levelEnded)
				finishAttempt();
				
			break;	
			
			case 21 :
				if(!levelEnded)
				{
					if(isLeftHeld())
						entities[actionEntity[21]][9] = 1;
					
					if(isRightHeld())
						entities[actionEntity[21]][10] = 1;
					
					checkMiniGameState();
				}
						
				else
					updateSprites();	
						
				// This case finishes on attacking, not on levelEnded.
				if(attacking)
					finishAttempt();
				break;		
				
			case 22 :						
				if(!levelEnded && !attacking)	
					updateEntities(isLeftHeld(), isRightHeld(), actionType);						
				else						
					if(attacking && !levelEnded)
						advanceShot();				
					else
						if(levelEnded)
							finishAttempt();
				break;
				
			case 23 :
				if(!levelEnded && !attacking)
				{					
					if(isFireHeld())
					{
						entities[1][2] -= 10;
						host.notifyAction(1001);
					}
					
					updateSprites();
					
					// Each fire press raises entity 1 by 10; passing above 177 wins the level at
					// once.
					if(entities[1][2] < 200 - 23)
					{
						finished = true;
						host.endTimer = 0;
						levelEnded = true;
						attacking = true;
					}						
				}				
				else if(levelEnded)
					finishAttempt();
				break;
				
			case 24 :
				if(!levelEnded && !attacking)		
				{					
					if(isLeftHeld())
						entities[0][1] -= 5;						
					
					if(isRightHeld())
						entities[0][1] += 5;						
			
					if(entities[0][1] < offsetX + 0 + 32)
						entities[0][1] = offsetX + 0 + 32;
						
					// The right limit is the screen width 240 less the current sprite's width and
					// a 32-pixel margin; the width is found by the frame in entities[0][3]
					// relative to the first frame of the stage's sprite range.
					if(entities[0][1] > offsetX +
									 (240 - 
									 spriteWidths[stage + 2][entities[0][3] - 
									 spriteRanges[stage][indexTable[levelIndex]][0]] - 32))
						entities[0][1] = offsetX + 
											 (240 - 
											 spriteWidths[stage + 2][entities[0][3] - 
											 spriteRanges[stage][indexTable[levelIndex]][0]] - 32);
											
					updateSprites();
				}					
				else if(levelEnded)				
						finishAttempt();				
				break;	
				
			case 25 :
				if(!levelEnded && dropTimer != 4)				
					if(isFireHeld())				
					{
						entities[0][5]++;
						host.notifyAction(1001);
					}					
					
				updateSprites();
				
				if(levelEnded)
					finishAttempt();
				break;
				
			case 26 :				
				if(actionKind != -1 && !attacking && !levelEnded)
				{					
					if(actionKind == 4)
					{
						if(isFireHeld())
						{
							bonus += 5;													
							attacking = true;	
							host.notifyAction(3434);	
						}					
					}
				}	
				
				if(levelEnded)
					finishAttempt();
				break;		
				
			case 27 :
				/*   start generation     */
				if(entities[0][5] == 5)
				{	
					// Math.abs of nextInt() % 4 gives 0 to 3; the remainder is at most 3 in
					// magnitude, so abs never meets Integer.MIN_VALUE and the result is always a
					// valid slot choice.
					selection = Math.abs((random.nextInt() % 4));	
					
					entities[0][5] = 6;		
							
					if(selection == 0)
					{						
						((GameCanvas)host).setEntityImage(0, 5122, 23);
						entities[0][3] = 41;
					}
					
					else
					if(selection == 1)
					{						
						((GameCanvas)host).setEntityImage(0, 5122, 25);
						entities[0][3] = 43;																	
					}
					
					else
					if(selection == 2)
					{						
						((GameCanvas)host).setEntityImage(0, 5122, 24);
						entities[0][3] = 42;															
					}
					
					else
					if(selection == 3)
					{						
						((GameCanvas)host).setEntityImage(0, 5122, 22);
						entities[0][3] = 40;														
					}
					
					direction2 = 0;
				}
				
				if(entities[0][5] == 6)
				{	
					if(tickEvery(2))											
						entities[6][4] = -1;
					
					else
						entities[6][4] = 1;
						
					direction2++;	
					
					// Breaking out here leaves the reveal running for 26 frames (direction2 counts
					// 1 to 26) before the options are dealt; the blink flips entities[6][4] each
					// time tickEvery(2) changes.
					if(direction2 <= 25)
						break;
						
					direction2 = 0;
					entities[0][5] = 0;												
					entities[1][4] = 1;
					entities[2][4] = 1;
					entities[3][4] = 1;
					entities[4][4] = 1;
					entities[5][4] = 1;
					entities[6][4] = -1;
				}
				
				// Runs in the same call that finished the reveal phase above, because that phase
				// sets entities[0][5] to 0 before this check; the options are dealt without
				// waiting a frame.
				if(entities[0][5] == 0)
				{						
					selection = Math.abs((random.nextInt() % 4));	
							
					entities[0][5] = 1;					
					direction2 = 0;	
													
					if(selection == 0)
					{					
						((GameCanvas)host).setEntityImage(1, 5122, 23);
						((GameCanvas)host).setEntityImage(2, 5122, 24);
						((GameCanvas)host).setEntityImage(3, 5122, 22);
						((GameCanvas)host).setEntityImage(4, 5122, 25);
						
						entities[1][3] = 41;
						entities[2][3] = 42;
						entities[3][3] = 40;
						entities[4][3] = 43;		
						
						// answerIndex is the cursor position (0 to 3) of the option whose frame
						// matches the target frame in entities[0][3]; the three wrongSlot values
						// are the other option entities among 1 to 4.
						if(entities[0][3] == 41)
						{
							answerIndex = 0;
							wrongSlot1 = 2;
							wrongSlot2 = 3;
							wrongSlot3 = 4;
						}																		
						if(entities[0][3] == 43)
						{
							answerIndex = 3;
							wrongSlot1 = 1;
							wrongSlot2 = 2;
							wrongSlot3 = 3;
						}
						if(entities[0][3] == 42)
						{
							answerIndex = 1;
							wrongSlot1 = 1;
							wrongSlot2 = 3;
							wrongSlot3 = 4;
						}															
						if(entities[0][3] == 40)
						{
							answerIndex = 2;
							wrongSlot1 = 1;
							wrongSlot2 = 2;
							wrongSlot3 = 4;
						}					
					}
					
					if(selection == 1)
					{					
						((GameCanvas)host).setEntityImage(1, 5122, 22);
						((GameCanvas)host).setEntityImage(2, 5122, 25);
						((GameCanvas)host).setEntityImage(3, 5122, 23);
						((GameCanvas)host).setEntityImage(4, 5122, 24);
						
						entities[1][3] = 40;
						entities[2][3] = 43;
						entities[3][3] = 41;
						entities[4][3] = 42;
						
						if(entities[0][3] == 41)
						{
							answerIndex = 2;
							wrongSlot1 = 1;
							wrongSlot2 = 2;
							wrongSlot3 = 4;
						}																		
						if(entities[0][3] == 43)
						{
							answerIndex = 1;
							wrongSlot1 = 1;
							wrongSlot2 = 3;
							wrongSlot3 = 4;
						}
						if(entities[0][3] == 42)
						{
							answerIndex = 3;
							wrongSlot1 = 1;
							wrongSlot2 = 2;
							wrongSlot3 = 3;
						}															
						if(entities[0][3] == 40)
						{
							answerIndex = 0;
							wrongSlot1 = 2;
							wrongSlot2 = 3;
							wrongSlot3 = 4;
						}						
					}
					
					if(selection == 2)
					{						
						((GameCanvas)host).setEntityImage(1, 5122, 24);
						((GameCanvas)host).setEntityImage(2, 5122, 25);
						((GameCanvas)host).setEntityImage(3, 5122, 23);
						((GameCanvas)host).setEntityImage(4, 5122, 22);
						
						entities[1][3] = 42;
						entities[2][3] = 43;
						entities[3][3] = 41;
						entities[4][3] = 40;
						
						if(entities[0][3] == 41)
						{
							answerIndex = 2;
							wrongSlot1 = 1;
							wrongSlot2 = 2;
							wrongSlot3 = 4;
						}																		
						if(entities[0][3] == 43)
						{
							answerIndex = 1;
							wrongSlot1 = 1;
							wrongSlot2 = 3;
							wrongSlot3 = 4;
						}
						if(entities[0][3] == 42)
						{
							answerIndex = 0;
							wrongSlot1 = 2;
							wrongSlot2 = 3;																		
							wrongSlot3 = 4;
						}															
						if(entities[0][3] == 40)
						{
							answerIndex = 3;
							wrongSlot1 = 1;
							wrongSlot2 = 2;
							wrongSlot3 = 3;
						}
					}
					
					if(selection == 3)
					{						
						((GameCanvas)host).setEntityImage(1, 5122, 22);
						((GameCanvas)host).setEntityImage(2, 5122, 23);
						((GameCanvas)host).setEntityImage(3, 5122, 24);
						((GameCanvas)host).setEntityImage(4, 5122, 25);
						
						entities[1][3] = 40;
						entities[2][3] = 41;
						entities[3][3] = 42;
						entities[4][3] = 43;

						if(entities[0][3] == 41)
						{
							answerIndex = 1;
							wrongSlot1 = 1;
							wrongSlot2 = 3;
							wrongSlot3 = 4;
						}																		
						if(entities[0][3] == 43)
						{
							answerIndex = 3;
							wrongSlot1 = 1;
							wrongSlot2 = 2;
							wrongSlot3 = 3;
						}
						if(entities[0][3] == 42)
						{
							answerIndex = 2;
							wrongSlot1 = 1;
							wrongSlot2 = 2;						
							wrongSlot3 = 4;
						}															
						if(entities[0][3] == 40)
						{
							answerIndex = 0;
							wrongSlot1 = 2;
							wrongSlot2 = 3;						
							wrongSlot3 = 4;
						}					
					}
					
					/*  end generation		*/			
					selection = 0;
				}
			
				if(!levelEnded && !attacking)	
				{							
					if(isLeftHeld())
					{
						selection--;
						
						if(selection < 0)
							selection = 3;					
				
						// The pointer steps 28 pixels across four positions from 68 to 152 past
						// offsetX (68, 96, 124, 152), so wrapping here keeps it in step with
						// selection wrapping between 0 and 3.
						entities[5][1] -= 28;						
						if(entities[5][1] < 68 + offsetX)
							entities[5][1] = 152 + offsetX;	
							
						host.notifyAction(227);
					}
						
					else
					if(isRightHeld())
					{
						selection++;
						
						if(selection > 3)	
							selection = 0;
							
						entities[5][1] += 28;
						if(entities[5][1] > 152 + offsetX)
							entities[5][1] = 68 + offsetX;	
							
						host.notifyAction(226);
					}	
					
					else
					if(isFireHeld())
					{	
						if(answerIndex == selection)
						{				
							direction2 = 0;
							finished = true;	
							attacking = true;					
						}
						
						else
						{
							finished = false;
							attacking = false;
							host.endTimer = 0;
							levelEnded = true;
						}	
						
						host.notifyAction(228);
					}				
							
				}		
				
				else			
					if(attacking && !levelEnded)
					{		
						if(finished)
						{		
							direction2++;
							
							if(tickEvery(2))											
							{							
								entities[5][4] = -1;	
								entities[6][4] = -1;
							}
							
							else
							{							
								entities[5][4] = 1;	
								entities[6][4] = 1;							
							}
							
							// With direction2 counting frames after a right answer, wrong options
							// change frame at each multiple of 8, are hidden at each multiple of
							// 16, and the level ends at 32.
							if(direction2 % 8 == 0)
							{
								entities[wrongSlot1][3] = 44;	
								entities[wrongSlot2][3] = 44;	
								entities[wrongSlot3][3] = 44;
							}	
						
							if(direction2 % 16 == 0)
							{
								entities[wrongSlot1][4] = -1;	
								entities[wrongSlot2][4] = -1;	
								entities[wrongSlot3][4] = -1;
							}	
							
							if(direction2 % 32 == 0)							
							{
								attacking = false;
								host.endTimer = 0;
								levelEnded = true;
							}	
						}			
					}
					
					else if(levelEnded)
						finishAttempt();
				break;	
				
			case 28 :
				if(isFireHeld())			
					if(entities[2][8] == 0)
					{
						entities[2][8] = 1;	
						attacking = true;			
					}			
						
				if(levelEnded)
					finishAttempt();
				break;
				
			case 29 :
				if(!levelEnded && !attacking)
				{
					if(isFireHeld())
					if((entities[2][2] > offsetY + 147 && 
						entities[2][2] < offsetY + 190) || 
						entities[1][3] == 10)	
					{
						// The outer test also accepts entities[1][3] == 10, so this inner test
						// keeps the scoring branch to the window from 147 to 190 past offsetY
						// only.
						if(entities[2][2] > offsetY + 147 && 
						   entities[2][2] < offsetY + 190 && 
						   entities[1][3] != 10)
						{
							// Within that window the lower bound already exceeds 105, so this
							// first branch cannot be taken while the outer test holds.
							if(entities[2][2] > offsetY + 147 && 
							   entities[2][2] < offsetY + 105)
							{						
								((GameCanvas)host).setEntityImage(1, 5122, 12);	
								entities[1][3] = 11;
								entities[1][1] = 76 + offsetX;
								entities[1][2] = 156 + offsetY;	
							}
							
							else 
							if(entities[2][2] > offsetY + 117 && 
							   entities[2][2] < offsetY + 190)
							{					
								((GameCanvas)host).setEntityImage(1, 5122, 15);		
								entities[1][3] = 14;
								entities[1][1] = 76 + offsetX;
								entities[1][2] = 170 + offsetY;		
							}
							
							else
							{
								((GameCanvas)host).setEntityImage(1, 5122, 14);	
								entities[1][3] = 13;
								entities[1][1] = 76 + offsetX;
								entities[1][2] = 165 + offsetY;		
							}
							
							entities[2][4] = -1;
							finished = true;	
							host.endTimer = 0;
							levelEnded = true;							
							attacking = true;							
						}	
					}
					
					else
					{				
						((GameCanvas)host).setEntityImage(1, 5122, 11);	
						entities[1][3] = 10;
						entities[1][5] = 0;
						entities[1][1] = 76 + offsetX;
						entities[1][2] = 170 + offsetY;		
						
						direction2 = 0;						
					}						
												
					// Falling past 180 past offsetY ends the attempt as a miss, even within the
					// scoring window.
					if(entities[2][2] > offsetY + 180)	
					{
						finished = false;
						host.endTimer = 0;
						levelEnded = true;	
						attacking = true;
					}
							
					if(!attacking)
						updateSprites();
				}
				
				else if(levelEnded)
					finishAttempt();
				break;
				
			case 30 :
				if(!levelEnded)
				{
					if(isLeftHeld())
					{
						entities[actionEntity[30]][5] = 1;
						entities[actionEntity[30]][6] = 0;
					}

					else
					if(isRightHeld())
					{
						entities[actionEntity[30]][6] = 1;
						entities[actionEntity[30]][5] = 0;
					}
					
					else
					{
						entities[actionEntity[30]][5] = 0;
						entities[actionEntity[30]][6] = 0;
					}
				}
				
				else
				{
					if(levelEnded)
					{
						entities[actionEntity[30]][5] = 0;
						entities[actionEntity[30]][6] = 0;
						finishAttempt();		
					}				
				}						
				break;
				
			 case 31 :
				if(!levelEnded)
				{
					if(isUpHeld())
						entities[actionEntity[31]][5] = 1;
					
					else
					if(isDownHeld())
						entities[actionEntity[31]][6] = 1;
					
					else
					{
						entities[actionEntity[31]][5] = 0;
						entities[actionEntity[31]][6] = 0;
					}
				}
				
				else
				{
					if(levelEnded)
					{
						entities[actionEntity[31]][5] = 0;
						entities[actionEntity[31]][6] = 0;
						finishAttempt();		
					}				
				}									
				break;								
				
			case 32 :
				// Unlike case 6, direction keys are read even while attacking; only fire waits for
				// attacking to clear.
				direction3 = -10;					
					
				if(isLeftHeld())
				{
					direction3 = 4;			
					host.notifyAction(16);
				}
					
				else
				if(isRightHeld())	
				{
					direction3 = 6;			
					host.notifyAction(17);
				}
					
				else
				if(isFireHeld() && !attacking)
				{
					direction3 = 5;
					updateMiniGameFrame();
					attacking = true;
					entities[1][11] = 0;
					host.notifyAction(18);							
				}
				
				if(attacking && !levelEnded)
					updateSprites();
					
				if(levelEnded)
					finishAttempt();
				break;
						
		case 33 :	
			// applyAltChoice runs only when doubleSpeed is off.
			if(!doubleSpeed)
				applyAltChoice();
				
			if(!levelEnded)
				updateMiniGameFrame();
				
			if(levelEnded)
				finishAttempt();
			break;
			
		case 34 :
			if(!levelEnded && !attacking)
			{
				if(isLeftHeld())
				{
					entities[4][1] -= 42;
					if(entities[4][1] < 28 + offsetX)
						entities[4][1] = 28 + offsetX;
					// Entity 3 follows entity 4 at a 5-pixel offset; the 42-pixel step is clamped
					// to 28 through 154 past offsetX.
					entities[3][1] = entities[4][1] + 5;
					host.notifyAction(465);
				}					
					
				else
				if(isRightHeld())
				{
					entities[4][1] += 42;
					if(entities[4][1] > 154 + offsetX)
						entities[4][1] = 154 + offsetX;						
					entities[3][1] = entities[4][1] + 5;
					host.notifyAction(458);
				}					
					
				else
				if(isFireHeld())																					
				{	
					entities[4][3] = 48;
					entities[4][2] -= 20;
					entities[3][1] += 8;
					entities[3][2] -= 70;
					
					// The drop hits when the moved entity 3 point lies inside the 22 by 33 box
					// whose top-left is entity 1's position.
					if(entities[3][1] >= entities[1][1] && //dropcheck x
					   entities[3][1] <= entities[1][1] + 22 &&
					   entities[3][2] >= entities[1][2] && //dropcheck y
					   entities[3][2] <= entities[1][2] + 33)
					{
						finished = true;
						attacking = true;
						entities[5][1] = entities[3][1] - 22;
						entities[5][2] = entities[3][2] - 19;
						entities[5][4] = 1;						
					}
					
					else
					{
						finished = false;
						host.endTimer = 0;
						levelEnded = true;
					}
					
					host.notifyAction(459);
				}		
				
				updateSprites();								
			}	
			
			else
				if(attacking && !levelEnded)
				{							
					entities[5][4] = -1;
					entities[3][4] = -1;
					entities[1][3] = 54;
					
					entities[1][1] -= 5;
					entities[1][2] += 10;
					
					if(entities[1][2] > 190 + offsetY)
					{
						attacking = false;	
						host.endTimer = 0;	
						levelEnded = true;
					}			
				}
				
				else if(levelEnded)
					finishAttempt();
									
			break;
		
		case 35 :						
			// Keys are read only when combo is 4; the case does nothing else otherwise, including
			// finishing an ended level.
			if(combo == 4)
			{
				if(!attacking)
				{
					if(isKey17Held())
					{
						flashStep = 0;
						entities[actionEntity[35]][10] = 1;
						host.notifyAction(102);
					}
					
					else
					if(isKey18Held())
					{
						flashStep = 1;
						entities[actionEntity[35]][10] = 1;
						host.notifyAction(103);
					}
					
					else
					if(isKey19Held())
					{
						flashStep = 2;
						entities[actionEntity[35]][10] = 1;
						host.notifyAction(104);
					}
					
					else
					if(isKey20Held())
					{
						flashStep = 3;
						entities[actionEntity[35]][10] = 1;
						host.notifyAction(105);
					}
					
					else
					if(isKey21Held())
					{
						flashStep = 4;
						entities[actionEntity[35]][10] = 1;
						host.notifyAction(106);
					}
					
					else
					if(isKey22Held())
					{
						flashStep = 5;
						entities[actionEntity[35]][10] = 1;
						host.notifyAction(107);
					}
					
					else
					if(isKey23Held())
					{
						flashStep = 6;
						entities[actionEntity[35]][10] = 1;
						host.notifyAction(108);
					}
					
					else
					if(isKey24Held())
					{
						flashStep = 7;
						entities[actionEntity[35]][10] = 1;
						host.notifyAction(109);
					}
					
					else
					if(isKey25Held())
					{
						flashStep = 8;
						entities[actionEntity[35]][10] = 1;
						host.notifyAction(110);
					}
				}
				
				if(attacking && !levelEnded)
					updateSprites();
								
				else
				if(levelEnded)
						finishAttempt();
			}								
			break;				
		
		case 36 :						
			if(!levelEnded && !attacking)							
				updateSprites();							
			else						
				if(attacking && !levelEnded)
				{						
					if(isFireHeld())
					{
						entities[2][2]++;
						entities[1][2]++;
						
						direction2++;
						
						// Requires 23 frames with fire held to lift entities 1 and 2 by one pixel
						// each before success.
						if(direction2 >= 23)
						{
							finished = true;
							attacking = false;	
							host.endTimer = 0;
							levelEnded = true;
						}
						
						host.notifyAction(100);
					}
		
				}			
				else				
					if(levelEnded)				
						finishAttempt();			
								
			break;	
		
		case 37 :
			if(!levelEnded)
			{						
				if(isLeftHeld())
				{
					if(entities[0][1] >= offsetX + 0 + 32)
					{
						entities[0][1] -=5;	
						entities[7][1] -=5;
					}
					
					else				
					{	
						entities[0][1] = offsetX + 0 + 32;	
						entities[7][1] = offsetX + 0 + 32;
					}
				}
			
				else
				if(isRightHeld())
				{	
					if(entities[0][1] <= offsetX + 240 - 40)
					{
						entities[0][1] += 5;	
						entities[7][1] += 5;
					}
					
					else
					{
						entities[0][1] = offsetX + 240 - 40;	
						entities[7][1] = offsetX + 240 - 40;
					}
				}
							
				else
				if(isFireHeld() && !attacking)
				{					
					baseline = entities[0][1];			
					
					attacking = true;	
					host.notifyAction(4589);		
				}				
				
			}
				
			if(attacking)
				updateSprites();							
			
			if(levelEnded)				
				finishAttempt();
			break;					
			
		case 38 :
			if(!levelEnded)
			{
				if(isFireHeld() && !attacking)
				{
					attacking = true;
					checkMiniGameState();									
					updateMiniGameFrame();
					host.notifyAction(111);
				}	
				
				if(attacking)
					updateSprites();
			}
			
			else
			{
				if(levelEnded)
					finishAttempt();		
			}						
			break;
		
		case 39 :	
			if(!levelEnded)
			{						
				if(isFireHeld())
				{
					attacking = true;
					updateMiniGameFrame();	
					checkMiniGameState();						
					host.notifyAction(101);
				}
					
				else
				if(!isFireHeld() && attacking )
				{
					attacking = false;
					updateMiniGameFrame();
					host.notifyAction(10);
				}				
				
				if(attacking)
					updateSprites();							
			}
			
			else				
				if(levelEnded)				
					finishAttempt();										
			break;	
		
		case 40 :	
			if(isLeftHeld())
			{	
				// entities[6][4] holds the cursor index, kept in 0 to 4, moved 32 pixels per step.
				if(entities[6][4] > 0)
				{
					entities[6][4]--;
					entities[6][1] -= 32;	
				}
				host.notifyAction(887);
			}
					
			if(isRightHeld())
			{	
				if(entities[6][4] < 4)
				{
					entities[6][4]++;
					entities[6][1] += 32;	
				}
				host.notifyAction(889);
			}
					
			if(isFireHeld())
			{
				// The entity at the cursor index 0 to 4 counts as matched when its frame equals 45
				// plus that index; fire on an unmatched one starts the action.
				if(entities[entities[6][4]][3] != 45 + entities[6][4])
					attacking = true;	
					
				host.notifyAction(123);			
			}
			
			if(levelEnded)				
				finishAttempt();			
			break;
			
		case 42 :
			if(!levelEnded)
			{
				if(isFireHeld() && !attacking && entities[0][11] >= 8)
				{
					attacking = true;
					checkMiniGameState();									
					updateMiniGameFrame();
					host.notifyAction(10);
				}	
				
				if(attacking)
					updateSprites();
			}
			
			else
			{
				if(levelEnded)
					finishAttempt();		
			}						
			break;	
				
		case 43 :
			if(!levelEnded && !attacking)
				updateSprites();	
					
			else if(levelEnded)
				finishAttempt();				
			break;
			
		case 44 :
			// Choice handling in case 44 waits until entities[15][11] exceeds 5.
			if(entities[15][11] > 5)
			{				
				applyChoice();							
				updateObjects();
			}
			break;
						
		case 45 :
			if(!levelEnded)
			{				
				if(isFireHeld() && !attacking)
				{
					entities[9][5] = 0;
					attacking = true;
					host.notifyAction(4645);
				}							
				
				// Once entities[9][5] reaches 25 the result is decided by comparing frames;
				// entities[9][8] picks the entity at 10 plus that value.
				if(entities[9][5]  >= 25)
					if(entities[19][3] == entities[entities[9][8] + 10][3])
					{					
						levelEnded = true;
						finished = true;
					}					
					else
						levelEnded = true;	
			}
			
			if(levelEnded)				
				finishAttempt();							
			break;
			
		case 46 :
			updateState();
			
			if(levelEnded)				
				finishAttempt();							
			break;
		}		
	}

}
