import java.util.Timer;
import java.util.TimerTask;

public class BattleScene implements LevelData {

	public GameHost host;
	public GameMidlet midlet;
	/**
	 * Index 0 ('-') stands for an empty position in the name. On confirm, every '-' is turned into
	 * a space.
	 */
	private String alphabet = "-ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	public String[] easyNames = {
		  "SEAN", "JACK", "JANINE", "JOHN", "STEVE"
	  };
	  public int[] easyScores = new int[5];
	  public String[] altNames = {
		  "SEAN", "JACK", "JANINE", "JOHN", "STEVE"
	  };
	  public int[] altScores = new int[5];
	  public byte insertIndex = 0;
	  public int cursorX;
	  public int charIndex;
	  public StringBuffer nameBuffer;
	  public boolean confirmed;
	  private static boolean firstRun = true;
	  public static int offsetX = 0;
	  public static int offsetY = 0;
	  public static int stage = 0;
	  public static int attempts = 5;
	  public static int maxStage = 0;
	  public static boolean easyMode = false;
	  public static boolean hardMode = false;
	  public static byte difficulty2 = -1;
	  public int score;
	  public static byte gameSpeed = 1;
	  public static int levelIndex = 0;
	  public static int actionType = 0;
	  public boolean keyRightHeld;
	  public static boolean finished = false;
	  public static boolean attacking = false;
	  public static int difficulty = 1;
	  public static int[][] stageTable = {

			  {
			   3, 4, 1
			  },
			  {
			   3, 7, 1
			  },
			  {
			   3, 5, 1
			  },
			  {
			   5, 2, 1
			  },
			  {
			   5, 5, 1
			  },
		  };
	  /**
	   * These starting sizes are only placeholders. State 13 replaces both arrays for each stage.
	   */
	  public static int[] indexTable = new int[stageTable[0][0]];
	  public static int[] cellMarks = new int[stageTable[0][0]];
	  public boolean levelUp;
	  public boolean finished2;
	  public boolean reloadRequested;
	  public int bonus2;
	  public int answeredCount;
	  public int bonus3;
	  public int bestTime;
	  private boolean[] randomLevel;

	  public void run() {
		  switch (host.state) {
		  case 2:
		   if (isKey27Held() || isFireHeld()) {
			midlet.stop();
			midlet.store.reset(0);
			host.state = 3;
			host.setLayout(1);
			host.selection = 0;
			host.lastSelection = 0;
			host.counter = 0;
			host.trace(85);
		   }
		   break;
	      case 1:
			   if (isKey27Held()) {
				GameMidlet.musicState = 1;
				GameHost.cache = null;
				host.clearMap();
				host.state = 0;
				gameSpeed = 0;
				transferState((byte) 1);
				byte read = GameMidlet.musicState;
				host.trace(83);
			   } else if (isKey28Held()) {
			    GameMidlet.musicState = (byte) 0;
			    gameSpeed = (byte) 0;
			    transferState((byte) 1);
			    host.clearMap();
			    GameHost.cache = null;
			    host.state = 0;
			    host.trace(84);
			   }
		     
		     break;
		  case 3:
		   if (isUpHeld()) {
		    // The main menu wraps its selection through 0 to 6. Each value matches one case of the
		    // switch below.
		    if (host.selection > 0) {
		     host.selection -= 1;
		    } else {
		     host.selection = 6;
		    }
		    host.trace(45);
		   } else if (isDownHeld()) {
		    if (host.selection < 6) {
		     host.selection += 1;
		    } else {
		     host.selection = 0;
		    }
		    host.trace(46);
		   }
		   if (isFireHeld() || isKey27Held()) {
		    switch (host.selection) {
		    case 0:
		     // difficulty2 becomes 1 only in state 25. From then on, starting a game offers the
		     // mode choice (state 24) instead of going straight to easy mode.
		     if (difficulty2 == 1) {
		      host.state = 24;
		      easyMode = false;
		      hardMode = false;
		     } else {
		      host.state = 4;
		      easyMode = true;
		      hardMode = false;
		     }
		     host.setLayout(2);
		     break;
		    case 1:
		     host.state = 5;
		     host.setLayout(6);
		     break;
		    case 2:
		     host.state = 8;
		     host.setLayout(2);
		     break;
		    case 3:
		     host.state = 7;
		     host.setLayout(6);
		     break;
		    case 4:
		     host.openExtras();
		     break;
		    case 5:
		     host.openSubmenu();
		     break;
		    case 6:
		     host.state = 11;
		     host.setLayout(3);
		     break;
		    default:
		     break;
		    }
		    host.lastSelection = host.selection;
		    host.counter = 0;
		    host.selection = 0;
		    host.trace(47);
		   }
		   break;

		  case 4:
		   if (isFireHeld() || isKey27Held()) {
			    bestTime = 0;
		    host.cameraY = host.backgrounds.length - 5;
			   stage = host.selection;
			   difficulty = 1; 
			
			   answeredCount = 0;
			   bonus2 = 0;
			   bonus3 = 0;
			   score = 0;
		       host.clearMap();
			   host.state = 13;
			   levelIndex = 0;
			   attempts = 5;
			   host.lastSelection = 0;
			   host.counter = 0;
			   host.selection = 0;
			   bonus2 = 0;
			   bonus3 = 0;
			   finished2 = false;
			   levelUp = false;
			   host.trace(417);
		   } else if (isKey28Held()) {
		    host.selection = 0;
		    host.lastSelection = 0;
		    host.state = 3;
		    host.setLayout(1);
		    host.trace(571);
		   }
		   break;
		  case 5:
		   if (isUpHeld()) {
				    host.selection -= 1;
				    host.trace(52);
		   }
		   if (isDownHeld()) {
				    host.selection += 1;
				    host.trace(53);
		   }
		   if (isKey28Held()) {
			    // keyRightHeld is set when this screen is opened from the pause menu, so Back goes
			    // to the pause menu (state 12) instead of the main menu.
			    if(keyRightHeld) { keyRightHeld = false; host.state = 12; host.selection = 0; host.setLayout(1); host.trace(82); break;}
			    
			    	host.selection = host.lastSelection; 
			    	host.state = 3; 
			    	host.setLayout(1); 
			    	host.trace(54); 
			    	break;
			    
		   }
		   break;
		  case 6:
		   if (isUpHeld()) {
		    host.selection -= 1;
		    host.trace(55);
		   }
		   if (isDownHeld()) {
		    host.selection += 1;
		    host.trace(56); 
		   }
		   if (isKey28Held()) {
		    host.selection = host.lastSelection;
		    host.state = 3;
		    host.setLayout(1);
		    host.trace(57);
		   }
		   break;
		  case 7:
		   if (isLeftHeld() || isRightHeld()) {
		    // The second score table can be chosen only once maxStage is past 4. Before that, the
		    // selection always stays at 0.
		    if (maxStage > 4) {
		     if (host.selection == 0) {
		      host.selection = 1;
		     } else {
		      host.selection = 0;
		     }
		    } else {
		     host.selection = 0;
		    }
		    host.trace(550);
		   }
		   if (isKey28Held()) {
		    host.selection = host.lastSelection;
		    host.state = 3;
		    host.setLayout(1);
		    host.trace(58);
		   }
		   break;
		  case 8:
		   if (isDownHeld()) {
		    host.selection += 1;
		    // The options menu wraps its selection through 0 to 3.
		    if (host.selection > 3) {
		     host.selection = 0;
		    }
		    host.trace(59);
		   }
		   if (isUpHeld()) {
		    host.selection -= 1;
		    if (host.selection < 0) {
		     host.selection = 3;
		    }
		    host.trace(59);
		   }
		   if (isFireHeld() || isKey27Held()) {
		    switch (host.selection) {
		    case 0:
		     // Music toggles between 0 and 1. The track is restarted only when music is switched
		     // on.
		     if (GameMidlet.musicState < 1) {
		    	 GameMidlet.musicState++;
		     } else {
		    	 GameMidlet.musicState = 0;
		      
		     }
		     if (GameMidlet.musicState == 1) {
		      	midlet.playTrack(midlet.musicId);
		     } 
		     transferState((byte) 1);
		     break;
		    case 1:
		     host.state = -4;
		     host.setLayout(3);
		     break;
		    case 2:
			     host.state = 10;
			     host.setLayout(9);
			     break;
		    case 3:
		     host.state = 9;
		     host.setLayout(9);
		     break;
		    default:
		     break;
		    }
		    host.counter = 0;
		    host.selection = 0;
		    host.trace(60);
		   } else if (isKey28Held()) {
		    host.selection = host.lastSelection;
		    host.lastSelection = 0;
		    host.state = 3;
		    host.setLayout(1);
		    host.trace(61);
		   }
		   break;
		  case 9:
		   if (isUpHeld()) {
		    host.selection -= 1;
		    host.trace(62);
		   }
		   if (isDownHeld()) {
		    host.selection += 1;
		    host.trace(63);
		   }
		   if (isKey28Held()) {
		    host.state = 8;
		    host.selection = 1;

		    host.setLayout(2);
		    host.trace(78);
		   }
		   break;
		  case 10:
		   if (isUpHeld()) {
		    host.selection -= 1;
		    host.trace(65);
		   }
		   if (isDownHeld()) {
		    host.selection += 1;
		    host.trace(66);
		   }
		   if (isKey28Held()) {
		    host.state = 8;
		    host.selection = 1;
		    
			    host.setLayout(2);
			    host.trace(78);
		   }
		   break;
		  case 11:
		   if (isKey27Held()) {
			   
				// The call runs on a timer thread after 500 ms, away from the key handler. Any
				// error it throws is only printed.
				try{
				    Timer timer = new Timer();
		            timer.schedule(new TimerTask() {
			            public void run() {
			                try {
			              
			                        Progress.start();
			                        ((GameCanvas) host).setScreen(3);

			                } catch(Throwable err) {
			                        System.out.println("Error in IASDK.start "+err);
			                	
			                }
			            }
			        }, 500L); 
			        
					
				}catch(Exception e){}
		     
		    host.trace(68);
		   }else  if (isKey28Held()) {
		    host.state = 3;
		    host.selection = host.lastSelection;
		    host.lastSelection = 0;
		    host.setLayout(1);
		    host.trace(69);
		   }
		   break;
		  case 12:
		   if (isUpHeld()) {
		    if (host.selection > 0) {
		     host.selection -= 1;
		    } else {
		     host.selection = 3;
		    }
		    host.trace(39);
		   } else if (isDownHeld()) {
		    if (host.selection < 3) {
		     host.selection += 1;
		    } else {
		     host.selection = 0;
		    }
		    host.trace(40);
		   }
		   if (isFireHeld() || isKey27Held()) {
		    switch (host.selection) {
		    case 0:
		     confirmed = false;
		     // Resuming to state 15 uses layout 0. Any other return state uses layout 4.
		     if(host.returnState == 15) {host.setLayout(0);}
		     else{
			     if(levelIndex != 0) {
			    	 int cameraY = host.cameraY;
			    	 int length = host.backgrounds.length;
			     }
			     host.setLayout(4);
		     }
		     // Pausing stored the state that resume returns to here.
		     host.state = (byte) host.returnState;
		     host.selection = 0;
		     break;
		    case 1:
		     if (GameMidlet.musicState < 1) {
		      GameMidlet.musicState++;
		     } else {
		      
		     	GameMidlet.musicState = 0;
		     	
		     }
		     if (GameMidlet.musicState == 1) {
		      // The track is added only when slot 20 is missing, so switching music on again does
		      // not add it twice.
		      if(!midlet.store.has(20)){
		    	  	midlet.store.add(midlet.musicId, 15380, 1,0);
		      	}
		      midlet.store.select(0, 20);
		     }
		     transferState((byte) 1);
		     break;
		    case 2:
		     host.state = 5;
			    host.setLayout(6);
			     // Marks that this screen came from the pause menu. The back handler in state 5
			     // reads and clears this flag.
			     keyRightHeld = true;
			    
			    break;
		    case 3:
			     host.state = -2;
			     host.selection = 0;
			     host.setLayout(3);
			     break;
		    default:
		     break;
		    }
		    host.trace(41);
		   }
		   break;
		  case 13:
		   indexTable = null;
		   cellMarks = null;
		   // Records that this stage was entered. The array is indexed by stage, so stage must
		   // stay within its bounds.
		   randomLevel[stage] = true;
		   
		   // Both tables hold every row index, then every column index, then one closing cell, so
		   // their length is rows + columns + 1. For stage 0 (3 rows, 4 columns) that is 8.
		   indexTable = new int[stageTable[stage][0] + stageTable[stage][1] + 1];
		   cellMarks = new int[stageTable[stage][0] + stageTable[stage][1] + 1];

		   int[] rowActions = new int[stageTable[stage][0]];
		   int[] numbers1 = randomIndices(stageTable[stage][0]);
		   int[] colActions = new int[stageTable[stage][1]];
		   int[] numbers2 = randomIndices(stageTable[stage][1]);
		   int totalLength = stageTable[stage][0] + stageTable[stage][1] + 1;

		   // Every mark starts at -1 before the stage is built, so no mark carries over from the
		   // previous stage.
		   for (int i = 0; i < stageTable[stage][0] + stageTable[stage][1] + 1; i++) {
		    cellMarks[i] = -1;
		   }

		   resetActions();
		   
		   // row indices first, then column indices shifted past the rows, last cell closes the table
		   for (int i = 0; i < stageTable[stage][0] + stageTable[stage][1] + 1; i++) {
		    if (i < stageTable[stage][0]) {
		     indexTable[i] = numbers1[i];
		    } else if (i < totalLength - 1) {
		     // Column indices are shifted past the row indices so the two sets never overlap. With
		     // 3 rows, a shuffled column value of 2 is stored as 5.
		     indexTable[i] = numbers2[i - stageTable[stage][0]] + stageTable[stage][0];
		    } else {
		     // The closing cell always holds the highest index, totalLength - 1, and is never
		     // shuffled.
		     indexTable[i] = totalLength - 1;
		    }
		   }

		   // Resources are prepared and completed only once per process, on the first stage build.
		   // After that they are reloaded only when reloadRequested is set, and the flag is
		   // cleared afterwards.
		   if(firstRun){
			   prepareFirstRun();
			   reloadResources();
			   completeFirstRun();
			   firstRun = false;
		   }else if(reloadRequested){
			   reloadResources();
			   reloadRequested = false;
		   }
		   loadMapData(stage);
		    // This must run after indexTable is filled, because the action comes from the entry at
		    // levelIndex for the current stage.
		    actionType = levelActions[stage][indexTable[levelIndex]];
		    GameHost.currentAction = actionType;
		    loadStage(indexTable[levelIndex]);
		   setupEntities();
		   loadStageResources();
		   host.setLayout(0);

		   finished = false;
		   attacking = false;
		   // The pixel offsets are shifted right by 3, which divides them by 8 for the map scroll.
		   // An offset of 176 scrolls to 22.
		   host.map.scrollTo(offsetX >> 3, offsetY >> 3);
		  	// cameraY equals backgrounds.length - 5 only when an entry state (4, 18, 21 or 23) has
		  	// just reset it. In that case the stage opens with the intro state 17 instead of going
		  	// straight to play in 15.
		  	if(host.cameraY == host.backgrounds.length - 5){
			  host.state = 17;
			  host.stageTimer = 0;
			  ((GameCanvas) host).setScreenTimeOut(10240);
			  ((GameCanvas) host).setAction(1001, 10240, 2);
			  // The state is set to 17 a second time after the canvas calls, so it is 17 when this
			  // case breaks.
			  host.state = 17;
			  ((GameCanvas) host).setDelay(150);
			  host.clearMap();
			  break;}

		  host.state = 15;
		  host.setLayout(0);

		   break;
		  case -3:
			  
			   if (isKey27Held()) {
				   
			    host.state = 4;
			    host.selection = 0;
			    host.lastSelection = 0;
			    host.setLayout(2);
			    host.trace(79);
			   } else if (isKey28Held()) {
			    host.state = 3;
			    host.selection = 0;
			    host.setLayout(1);
			    host.trace(80);
			   }
		   
		   break;
		  case -2:
			  if (isKey27Held()) {
				  
				   try{
					    Timer timer = new Timer();
			            timer.schedule(new TimerTask() {
				            public void run() {
				                try {
				                        // The progress value uses integer division. An actionType
				                        // of 18 reports 50, and one of 7 reports 19.
				                        Progress.updateStatus(actionType * 100/36, 1, actionType);
				                }
				                catch(Throwable err) {
				                        System.out.println("Error in IASDK.updateStatus "+err);
				                }
				            }
				        }, 500L);
				   }catch(Exception e){}
					host.state = 3;
					resetState();
					host.selection = 0;
					host.counter = 0;
					host.lastSelection = 0;
					host.setLayout(1);
					host.trace(81);
				   } else if (isKey28Held()) {
					   host.state = 12;
					   host.selection = 0;
					   host.setLayout(1);
					   host.trace(82);
				   }
		   break;
		  case -5:
			   if (isKey27Held()) {
					    host.state = 15;
					    host.selection = 0;
					    host.lastSelection = 0;
					    host.setLayout(0);
					    host.trace(75);
					   } else if (isKey28Held()) {
					    host.state = 3;
					    host.selection = 0;
					    host.setLayout(1);
					    host.trace(76);
					   }
		   break;
		  case -4:
			   if (isKey27Held()) {
			    // Both score tables go back to the default names and zero scores, and the result
			    // is stored through transferState.
			    easyNames = new String[] { "SEAN", "JACK", "JANINE",
			      "JOHN", "STEVE" };
			    easyScores = new int[5];
			    altNames = new String[] { "SEAN", "JACK", "JANINE",
			      "JOHN", "STEVE" };
			    altScores = new int[5];
			    transferState((byte) 1);
			    host.state = 7;
			    host.setLayout(6);
			    host.trace(77);
			   } else if (isKey28Held()) {
			    host.state = 8;
			    host.selection = 1;
			    host.setLayout(2);
			    host.trace(78);
			   }
		   
		     break;
			  case 14:
		   if (isUpHeld()) {
		    host.selection -= 1;
		    host.trace(55);
		   }
		   if (isDownHeld()) {
		    host.selection += 1;
		    host.trace(56);
		   }
		   if (isKey28Held()) {
			    host.selection = host.lastSelection;
			    host.state = 12;
			    host.selection = 2;
			    host.setLayout(1);
			    host.trace(57);
		   }
		   break;
		  case 15:
		   run2();
		   // Pausing is allowed only while no action is running, which is when currentAction is
		   // -1. The play state is saved so the pause menu can resume it.
		   if (isKey28Held() && GameHost.currentAction == -1) {
			   if(GameMidlet.musicState == 1) {
			   	midlet.stop();
			   }
		    host.returnState = host.state;
		    host.returnScreen = 15;
		    host.state = 12;
		    host.setLayout(1);
		    host.selection = 0;
		    host.trace(35);
		   }
		   break;
		  case 16:
		   // name entry screen
		   if (host.blinkTimer++ > 30) {
		    host.blinkTimer = 0;
		   }
		   if (isUpHeld()) {
		    if (charIndex > 0) {
		     charIndex -= 1;
		    } else {
		     charIndex = alphabet.length() - 1;
		    }
		    nameBuffer.setCharAt(cursorX, alphabet.charAt(charIndex));
		    host.trace(70);
		   } else if (isDownHeld()) {
		    if (charIndex < alphabet.length() - 1) {
		     charIndex += 1;
		    } else {
		     charIndex = 0;
		    }
		    nameBuffer.setCharAt(cursorX, alphabet.charAt(charIndex));
		    host.trace(71);
		   } else if (isLeftHeld()) {
		    // Moving the cursor resets the letter index to 0. It does not read back the character
		    // already at the new position.
		    charIndex = 0;
		    if (cursorX > 0) {
		     cursorX -= 1;
		    } else {
		     // The cursor wraps around at both ends of the name, just as the letter index wraps
		     // through the alphabet.
		     cursorX = nameBuffer.length() - 1;
		    }
		    host.trace(72);
		   } else if (isRightHeld()) {
		    charIndex = 0;
		    if (cursorX < nameBuffer.length() - 1) {
		     cursorX += 1;
		    } else {
		     cursorX = 0;
		    }
		    host.trace(73);
		   } else if (isKey27Held() || isFireHeld()) {
		    int s = 0;
		    for(int i = 0;i < nameBuffer.length(); i++){
		    	if(nameBuffer.charAt(i) == '-'){ s++; nameBuffer.setCharAt(i, ' ');}
		    }
		    // A name that is still all '-' is saved as "ANON". Any other name keeps its spaces.
		    if(s < nameBuffer.length()){
			    if (easyMode) {
			     easyNames[insertIndex] = new String(nameBuffer);
			    } else if (hardMode) {
			     altNames[insertIndex] = new String(nameBuffer);
			    }
		    }else{
		    	if (easyMode) {
		   		     easyNames[insertIndex] = "ANON";
		   	    } else if (hardMode) {
		   		     altNames[insertIndex] = "ANON";
		   	    }
		    	
		    }
		    // The score goes into the table for the current mode. If neither easyMode nor hardMode
		    // is set, no table changes.
		    if (easyMode) {
		     easyScores[insertIndex] = score;
		    } else if (hardMode) {
		     altScores[insertIndex] = score;
		    }
		    transferState((byte) 1);
		    score = 0;
		    if (easyMode) {
		     host.selection = 0;  
		    } else if (hardMode) {
		     host.selection = 1;
		    }
		    host.state = 7;
		    host.setLayout(6);
		    host.trace(74);
		   }
		   break;
		  case 17:
		   if (isKey27Held() || isFireHeld()) {
			   // Fire is ignored until the counter passes 5, so a press held over from the
			   // previous screen does not skip the intro.
			   if(host.counter > 5){
				   host.stageTimer = 0;
			    	host.counter = 0;
			    	GameHost.currentAction = -1;
			    	finished = false;
			     	host.setLayout(0);
			    	if(GameMidlet.musicState == 1){
			    		
			    		midlet.playTrack(stage+2);
			    	}
			    	((GameCanvas) host).setDelay(80);
			    	// Play continues in state 15 with the canvas delay back at 80, after the intro
			    	// ran at 150.
			    	host.state = 15;
				     host.trace(44);
			   }
		   }
		   break;
		  case 18:
		   if (isKey27Held()) {
		    resetState();
		    finished2 = false;
		    if (easyMode) {
		     attempts = 5;
		    } else {
		     // Easy mode restarts with 5 attempts. Every other mode gets 1.
		     attempts = 1;
		    }
		    score = 0;
		    answeredCount = 0;
		    bonus2 = 0;
		    bonus3 = 0;
		    bestTime = 0;
		    if (hardMode) {
		     // Hard mode always restarts from stage 0. Easy mode keeps the stage it was on.
		     stage = 0;
		    }
		    levelIndex = 0;
		     host.cameraY = host.backgrounds.length - 5;
		    host.clearMap();
		    host.state = 13;
		    host.trace(42);
		   } else if (isKey28Held()) {
		    host.selection = 0;
		    host.counter = 0;
		    host.setLayout(1);
		    // The score is bonus3 minus 100 for each answer not covered by bonus2, and it never
		    // goes below 0. With answeredCount 5, bonus2 2 and bonus3 500 the score is 200. With
		    // bonus3 200 it is 0.
		    score = (answeredCount - bonus2) * - 100 + bonus3 > 0 ? (answeredCount - bonus2) * - 100 + bonus3 : 0;
		    // charIndex starts at -1, so the first Down press selects index 0 ('-') and the first
		    // Up press wraps to the last letter.
		    if(insertScore() == 1) {charIndex = -1;
		    cursorX = 0;
		    // The name is fixed at seven characters. '-' marks a position that has not been
		    // filled.
		    nameBuffer = new StringBuffer("-------");
		    host.setLayout(5);
		    host.state = 16;
		    }else{host.state = 3;}
		    
		    host.trace(43);
		   }
		   break;
		  case 21:
		   if (isUpHeld()) {
		    host.selection -= 1;
		    host.trace(36);
		   }
		   if (isDownHeld()) {
		    host.selection += 1;
		    host.trace(37);
		   }
		   if (isFireHeld() || isKey27Held()) {
		    host.state = 13;
		    host.clearMap();
		     host.cameraY = host.backgrounds.length - 5;
		    stage = 0;
		    difficulty = 1;

		    score = 0;
		    answeredCount = 0;
		    bonus2 = 0;
		    bonus3 = 0;
		    levelIndex = 0;
		    // The hard-mode start sets stage 0 and gives a single attempt.
		    attempts = 1;
		    host.lastSelection = 0;
		    host.counter = 0;
		    host.selection = 0;
		    bonus2 = 0;
		    bonus3 = 0;
		    finished2 = false;
		    levelUp = false;
		    host.trace(417);
		   }
		   break;
		  case 23:
		   if (isFireHeld() || isKey27Held()) {
			    levelUp = false;
		    host.cameraY = host.backgrounds.length - 5;
		    bestTime = 0;
		    host.counter = 0;
		    host.state = 13;
		    host.clearMap();
		    host.trace(444);
		   }
		   break;
		  
		  case 24:
      if (isUpHeld() || isDownHeld()) {
       host.selection = (host.selection == 0) ? 1 : 0;
       host.trace(428);
      }
      if (isFireHeld() || isKey27Held()) {
       switch (host.selection) {
       case 0:
        host.setLayout(2);
        host.state = 4;
        easyMode = true;
        break;
       case 1:
        host.setLayout(4);
        host.state = 21;
        hardMode = true;
        break;
       }
       host.counter = 0;
       host.selection = 0;
       host.trace(447);
      }else if(isKey28Held()){ host.selection = 0; host.lastSelection = 0; host.state = 3; host.setLayout(1); host.trace(512);}
      break;
		   
		  case 25:
		   if (isKey27Held() || isFireHeld()) {
		    difficulty2 = 1;
		    if(insertScore() == 1) {charIndex = -1;
		    cursorX = 0;	    
		    nameBuffer = new StringBuffer("-------");
		    host.setLayout(5);
		    host.state = 16;
		    }else{host.setLayout(1); host.state = 3; }
		    transferState((byte) 1);
		    host.trace(587);
		   }
		   break;

		  case 30:
	    if(isKey27Held()) {
			    	host.openSubmenu();
		    }
		    
		    else if (isKey28Held()) {
			    host.state = 3;
			     resetState();
			    host.selection = 0;
			    host.counter = 0;
			    host.lastSelection = 0;
			    host.setLayout(1);
			    host.trace(81);
		   }
	    host.trace(444);
		    break;
		
		  }
		 }

		 public int snapX(int x) {
		  // Integer division rounds x down to a multiple of 176, so 400 becomes 352. Negative
		  // values round toward zero, so -10 becomes 0.
		  return x / 176 * 176;
		 }
		 public int snapY(int y) {
		  // The same rounding with a step of 128, so 300 becomes 256.
		  return y / 128 * 128;
		 }
		}
