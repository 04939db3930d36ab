import javax.microedition.lcdui.Graphics;

public class BattleScene
  implements LevelData
{
	public final short[] pitchTable;

	public FrameSet[][] frames;
 
	public GameHost host;
	
	public int direction3;

  public int[][] entities;

  public static int difficulty = 1;

  public static int stage = 0;

  public static int levelIndex = 0;

  public static boolean finished = false;

  public static boolean attacking = false;

  public static boolean levelEnded = false;

  public static int offsetX = 0;

  public static int offsetY = 0;

  public int moveState;

  public static int cameraX = 0;
  
  public static int actionType = 0;

  public byte ended;

  public int delayTimer;

  public byte highlightColumn;

  public static int[] indexTable = new int[BattleScene.tableSizes[0][0]];

  public int extraCount;

  public int animFrame2;

  public int targetX;

  public int chordCount;

  public int endY;

  public int focusRow;

  public int hitState;

  public int hitIndex;

  public int colorIndex;

  public int flashCounter;

  public int bonus4;

  public boolean canHold;

  public boolean blinking2;

  public int lastCode;

  public int posX;

  public int[] itemIndices;

  public void updateStage2(int i)
  {
    // This is a three-step sequence driven by flashCounter. First it waits 11 ticks, then raises
    // entities[2][2] by 10 on every third tick until bonus4 passes 26, and then moves entity i by
    // its speed plus difficulty until it passes 320.
    switch (this.flashCounter)
    {
    case 0:
      this.bonus4+= 1;
      if (this.bonus4 > 10)
      {
        this.bonus4 = 0;
        this.flashCounter = 1;
      }
      break;
    case 1:
      // The phase change is tested before the increment, so phase 1 runs one extra tick after
      // bonus4 reaches 27.
      if (this.bonus4 > 26) {
        this.flashCounter = 2;
      }
      this.bonus4+= 1;
      if (this.bonus4 % 3 == 0)
      {
        entities[2][2]+=10;
      }
      break;
    case 2:
      entities[i][2] += entities[i][8] + difficulty;
      // 320 is compared with position plus entities[i][6], so the level ends once the far edge
      // passes it, not the origin.
      if (entities[i][2] + entities[i][6] > 320)
      {
        host.state = 0;
        BattleScene.levelEnded = true;
        BattleScene.finished = false;
      }
      break;
    }
  }

  // Scales i by the table value for angle, with the sign of the angle's quadrant.
  public final int rotateX(int i, int angle)
  {
    // Angles are in degrees; each quadrant maps to an index from 0 to 90, so pitchTable needs at
    // least 91 entries. Its values are scaled by 10000, so rotateX(4, 0) with an entry of 10000
    // returns 4. An angle below 0 gives an index above 90.
    if (angle <= 90) {
      return i * this.pitchTable[(90 - angle)] / 10000;
    }
    if ((angle > 90) && (angle <= 180)) {
      return -i * this.pitchTable[(angle - 90)] / 10000;
    }
    if ((angle > 180) && (angle <= 270)) {
      return -i * this.pitchTable[(270 - angle)] / 10000;
    }
    if ((angle > 270) && (angle <= 360)) {
      return i * this.pitchTable[(angle - 270)] / 10000;
    }

    // Any angle above 360 falls through every branch and gives 0 rather than wrapping.
    return 0;
  }

  // Counterpart of rotateX using the complementary table entries.
  public final int rotateY(int i, int angle)
  {
    // A result of 0 for angles up to 90 needs pitchTable[0] to be 0; rotateX reads the same table
    // from the other end, so the two act as a sine and cosine pair.
    if (angle <= 90) {
      return -i * this.pitchTable[angle] / 10000;
    }
    if ((angle > 90) && (angle <= 180)) {
      return -i * this.pitchTable[(180 - angle)] / 10000;
    }
    if ((angle > 180) && (angle <= 270)) {
      return i * this.pitchTable[(angle - 180)] / 10000;
    }
    if ((angle > 270) && (angle <= 360)) {
      return i * this.pitchTable[(360 - angle)] / 10000;
    }
    return 0;
  }

  // True when segment (x1,y1)-(x2,y2) crosses segment (x3,y3)-(x4,y4); parallel segments do not count.
  public final boolean segmentsIntersect(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4)
  {
	    int dy1 = y2 - y1;
	    int dx1 = x1 - x2;
	    // The line through the first segment is written as dy1*x + dx1*y + cross1 = 0. side1 and
	    // side2 are the signs of the second segment's ends against that line.
	    int cross1 = x2 * y1 - x1 * y2;
	    // Products of screen coordinates stay well inside int range. Coordinates much above tens
	    // of thousands could overflow and flip a sign.
	    int side1 = dy1 * x3 + dx1 * y3 + cross1;
	    int side2 = dy1 * x4 + dx1 * y4 + cross1;

	    // A zero side means an endpoint lies on the line, so touching counts as a crossing. Only
	    // two strictly same-signed ends rule the segments out.
	    if (((side1 != 0) && (side2 != 0)) && (sameSign(side1, side2))) {
	      return false;
	    }

	    int dy2 = y4 - y3;
	    int dx2 = x3 - x4;
	    int cross2 = x4 * y3 - x3 * y4;
	    int side3 = dy2 * x1 + dx2 * y1 + cross2;
	    int side4 = dy2 * x2 + dx2 * y2 + cross2;

	    if (((side3 != 0) && (side4 != 0)) && (sameSign(side3, side4))) {
	      return false;
	    }

	    // A zero determinant means the lines are parallel or collinear. Overlapping collinear
	    // segments return false even though both side tests passed.
	    if (dy1 * dx2 - dy2 * dx1 == 0) {
	      return false;
	    }

	    return true;
  }

  public final boolean sameSign(int first, int second)
  {
	    if (sign(first) != sign(second)) {
	      return false;
	    }
	    return true;
  }

  public final int sign(int value)
  {
	    return value < 0 ? -1 : value > 0 ? 1 : 0;
  }

  public void paintEntity(int i, Graphics g)
  {
    // entities[i][4] counts ticks here; for the first 26 ticks nothing but the count changes.
    // After that the linked entity entities[i][0] alternates between frames 26 and 27 on even and
    // odd ticks.
    if (this.entities[i][4] <= 25)
    {
      this.entities[i][4] += 1;
    }
    else {
      this.entities[this.entities[i][0]][4] = 1;

      if (this.entities[i][4] % 2 == 0) {
        ((GameCanvas) this.host).setSprite(this.entities[i][0], 5120, 26);

        this.entities[this.entities[i][0]][3] = 79;
      } else {
        ((GameCanvas) this.host).setSprite(this.entities[i][0], 5120, 27);

        this.entities[this.entities[i][0]][3] = 80;
      }

      this.entities[i][4] += 1;
    }

    if (this.blinking2)
    {
      // Shifting by 3 splits the tick count into blocks of 8 ticks. Only every third block, for
      // example ticks 0-7 and 24-31, sets canHold.
      if ((this.entities[i][4] >> 3) % 3 == 0) {
        ((GameCanvas) this.host).drawSprite(g, this.frames[(stageLayouts[stage][indexTable[levelIndex]][0] % 10 + 1)], 7, 147, 172, 0);

        ((GameCanvas) this.host).drawSprite(g, this.frames[(stageLayouts[stage][indexTable[levelIndex]][0] % 10 + 1)], 8, 157, 172, 0);

        this.canHold = true;
      } else {
        ((GameCanvas) this.host).drawSprite(g, this.frames[(stageLayouts[stage][indexTable[levelIndex]][0] % 10 + 1)], 8, 147, 172, 0);

        ((GameCanvas) this.host).drawSprite(g, this.frames[(stageLayouts[stage][indexTable[levelIndex]][0] % 10 + 1)], 7, 138, 172, 0);

        this.canHold = false;
      }

    }

    // canHold keeps the value from the last blinking frame, so the result on release depends on
    // which block of 8 ticks was showing then.
    if (!this.blinking2)
    {
      if (this.canHold) {
        this.entities[7][4] = 1;
        this.entities[8][4] = 1;
        this.entities[7][3] = 82;
        this.entities[8][3] = 83;
      } else {
        this.entities[7][4] = 1;
        this.entities[8][4] = 1;
        this.entities[8][3] = 82;
        this.entities[8][1] = (147 + offsetX - 9);

        this.entities[7][3] = 83;
        System.out.println("addThrowable 66666666");
        addEffect(12, 0, offsetX + 101 + 28, offsetY + 107 + 56, 0, 0, 0);

        ((GameCanvas) this.host).setSprite(3, 5120, 31);

        this.entities[3][3] = 84;

        // Each miss adds one to entities[i][8]. The level ends on the miss that arrives after the
        // count has reached 10.
        if (this.entities[i][8] < 10) {
          ++this.entities[i][8];
        } else {
          this.host.state = 0;

          levelEnded = true;
        }
      }

    }

    g.setColor(palette[5]);

    g.drawLine(anchors[7][0] + offsetX, anchors[7][1] + offsetY, anchors[8][0] + offsetX, anchors[8][1] + offsetY);

    g.drawLine(anchors[7][0] + offsetX, anchors[7][1] + offsetY + 1, anchors[8][0] + offsetX, anchors[8][1] + offsetY + 1);

    if (attacking)
    {
      // The projectile moves by rotateX(4, angle) each tick and is only caught by an exact match
      // with the anchor. A step that jumps past it keeps it moving.
      if (this.entities[this.entities[slotMap[20]][0]][1] == offsetX + anchors[8][0])
      {
        this.entities[this.entities[i][0]][4] = -1;

        if (this.entities[i][4] % 3 != 0) {
          ((GameCanvas) this.host).drawSprite(g, this.frames[(stageLayouts[stage][indexTable[levelIndex]][0] % 10 + 1)], 5120, 15, 44 + offsetX, 148 + offsetY, 0);
        }

        this.entities[i][4] += 1;
        // Reaching 30 ticks after arrival marks the level finished. Below 30, only every third
        // tick hides the sprite, which makes it flicker.
        if (this.entities[i][4] >= 30) {
          levelEnded = true;

          finished = true;
        }
      }
      else {
        this.entities[this.entities[slotMap[20]][0]][1] += rotateX(4, anchors[7][2]);
      }
    }
  }

  public void updateAttack(int i, Graphics g)
  {
    // Every 30 ticks one more entity from slots 1 to 5 is enabled, provided it is still unset (-1)
    // and unhit (6 == 0). colorIndex never goes past 5.
    if ((this.entities[i][4] % 30 == 0) && (this.colorIndex + 1 < 6) && (this.entities[i][4] != 0)) {
      this.colorIndex += 1;
      if (this.entities[this.colorIndex][4] == -1 && this.entities[this.colorIndex][6] == 0)
        this.entities[this.colorIndex][4] = 1;
    }
    // After 160 ticks the level always ends. It counts as finished only when focusRow is 5, which
    // means all five targets were hit.
    if (this.entities[i][4] <= 160) {
      this.entities[i][4] += 1;
    } else if (this.focusRow == 5) {
      finished = true;
      this.host.state = 0;
      levelEnded = true;
    } else {
      this.host.state = 0;

      levelEnded = true;
    }

    // itemIndices.length fixes how many target slots, starting at entities[1], are scanned.
    // entities must hold at least that many plus one rows.
    for (int j = 0; j < this.itemIndices.length; ++j)
    {
      if ((this.entities[(j + 1)][4] == 1) && (this.entities[(j + 1)][6] == 0)) {
        this.entities[(j + 1)][9] += 1;
        // entities[j+1][9] is each target's lifetime. After 45 ticks it switches to frame 6, which
        // can't be hit, and at 90 the level ends.
        if (this.entities[(j + 1)][9] > 45) {
          ((GameCanvas) this.host).setSprite(j + 1, 5121, 6);
          this.entities[(j + 1)][3] = 6;
        } else {
          ((GameCanvas) this.host).setSprite(j + 1, 5121, 3);
          this.entities[(j + 1)][3] = 3;
        }
        if (this.entities[(j + 1)][9] > 90) {
          this.host.state = 0;
          levelEnded = true;
        }
        setFrame((j + 1), this.entities[(j + 1)][3]);
      }

      if ((this.entities[i][1] + 4 > this.entities[(j + 1)][1]) && (this.entities[i][1] + 4 < this.entities[(j + 1)][1] + 18) && (this.entities[(j + 1)][4] == 1) && (this.entities[(j + 1)][6] == 0) && (this.entities[(j + 1)][3] != 6))
      {
        this.hitState = 1;
        this.hitIndex = (j + 1);

        break;
      }
      // hitState is reset on each item that doesn't match, so only a match found by the break
      // survives the loop.
      this.hitState = 0;
    }

    switch (this.hitState)
    {
    case 0:
      this.entities[i][8] = 0;
      this.entities[this.entities[i][0]][4] = -1;
      break;
    case 1:
      this.entities[this.entities[i][0]][4] = 1;
      this.entities[this.entities[i][0]][1] = this.entities[i][1];
      this.entities[this.entities[i][0]][2] = (this.offsetY + 135);

      if (this.entities[i][8] % 4 == 0) {
        ((GameCanvas) this.host).setSprite(this.entities[i][0], 5121, 2);
        this.entities[this.entities[i][0]][3] = 2;
      } else {
        ((GameCanvas) this.host).setSprite(this.entities[i][0], 5121, 1);
        this.entities[this.entities[i][0]][3] = 1;
      }

      // A hit takes four ticks to resolve. On the fourth the target is marked hit (6 = 1), hidden
      // (4 = -1), and counted in focusRow.
      if (this.entities[i][8] < 3) {
        ++this.entities[i][8];
      } else {
        this.entities[i][8] = 0;
        this.hitState = 0;
        this.entities[this.hitIndex][6] = 1;
        this.entities[this.hitIndex][4] = -1;
        this.focusRow+= 1;
      }
      g.setColor(palette[3]);
      g.drawLine(this.entities[i][1] + 4, this.entities[i][2], this.entities[i][1] + 4, this.offsetY + 135);

      g.setColor(palette[4]);
      g.drawLine(this.entities[i][1] + 5, this.entities[i][2], this.entities[i][1] + 5, this.offsetY + 135);
    }
  }

  public void setFrame(int i, int j)
  {
    // Frame 3 cycles through 3, 4 and 5 as entities[i][5] runs from 0 to 8, with each frame held
    // for 3 ticks.
    if (j == 3) {
      ((GameCanvas) this.host).setSprite(i, 5121, 3 + this.entities[i][5] / 3);
      this.entities[i][3] = (3 + this.entities[i][5] / 3);
    } else {
      ((GameCanvas) this.host).setSprite(i, 5121, 6);
      this.entities[i][3] = 6;
    }
    this.entities[i][5]+= 1;
    if (this.entities[i][5] > 8) {
      this.entities[i][5] = 0;
    }
  }

  public boolean isOverSlot(int i, int j) {
    boolean result = false;
    int k = this.entities[1][1] + 3;
    int l = this.entities[1][2];
    // Only i is tested against entity 1. j and l play no part in the result.
    if ((i + 40 > k) && (i + 40 < k + 22 - 3)) {
      result = true;
    }
    return result;
  }
  
  public void updateItems(int i)
  {
    // With delayTimer at 0, it alternates between 1 and 0, so the animation below advances every
    // other tick.
    if (this.delayTimer > 0) {
      --this.delayTimer;
    } else {
      this.delayTimer = 1;
    }
   
    switch (actionType)
    {
    case 14:
      if (this.delayTimer == 0)
        switch (this.highlightColumn)
        {
        case 0:
          if (this.animFrame2 < stepFrames.length - 1) {
            ++this.animFrame2;
          } else {
            this.animFrame2 = 0;
          }

          ((GameCanvas) this.host).setSprite(i, 7168, 5 + animFrame2);
          this.entities[i][3] = stepFrames[this.animFrame2];
          this.entities[i][1] += stepOffsets[this.animFrame2];
          cameraX += this.entities[i][9];
          break;
        case 1:
          // The rise plays once. At its end the entity returns to walking frame 5 and to state 0.
          if (this.animFrame2 < riseFrames.length - 1) {
            ++this.animFrame2;

            ((GameCanvas) this.host).setSprite(i, 7168, riseFrames[this.animFrame2]);
            this.entities[i][3] = riseFrames[this.animFrame2];
            this.entities[i][2] += riseOffsets[this.animFrame2];
          } else {
            ((GameCanvas) this.host).setSprite(i, 7168, 5);
            this.highlightColumn = 0;

            this.animFrame2 = 0;
            this.delayTimer = 0;
          }
          
          cameraX += this.entities[i][10];
          break;
        }
      break;
    case 41:
      if (this.delayTimer == 0)
        switch (this.ended)
        {
        case 0:
          if (this.animFrame2 != 0) {
            ((GameCanvas) this.host).setSprite(i, 4096, 13);
          }

          this.animFrame2 = 0;

          break;
        case 1:
          // The lift stops at its last frame and stays there, because nothing here resets the
          // state.
          if (this.animFrame2 < liftFrames.length - 1) {
            ++this.animFrame2;

            ((GameCanvas) this.host).setSprite(i, 4096, 13 + this.animFrame2 - 1);

            this.entities[i][3] = liftFrames[this.animFrame2];

            this.entities[i][2] -= liftOffsets[this.animFrame2];
          }

          break;
        }
      break;
    }
  }

  public void updateMovement(int i)
  {
    int j = -10;

    switch (this.moveState)
    {
    case 0:
      if (this.entities[i][6] != -5) break;
      int k = randomInRange(0, 4);

      this.entities[4][1] = (this.entities[k][1] + 3);

      this.targetX = (this.entities[k][1] + 3);

      this.entities[4][2] = (this.entities[k][2] - 56);

      this.endY = (this.entities[k][2] - 20);
      // The starting speed is a fifth of the 36-pixel drop, which is 1. The speed grows by 2 per
      // tick, so the fall speeds up.
      this.chordCount = ((this.endY - this.entities[4][2]) / 20);

      this.entities[4][0] = this.entities[k][0];

      this.entities[4][4] = 1;

      this.moveState = 1; break;
    case 1:
      if (this.entities[i][6] != -5) break;
      if (this.entities[4][2] < this.endY) {
        this.chordCount += 2;

        this.entities[4][2] += this.chordCount;
      } else {
        this.entities[4][4] = -1;

        // entities[i][6] then counts the ticks of the orbit. moveState 2 ends once that count
        // reaches entities[4][9] minus 1.
        k = randomInRange(5, 12);
        this.entities[4][10] = 20;

        this.entities[4][9] = scaleAngle(k, this.entities[4][10]);
        this.entities[i][6] = 0;

        this.moveState = 2; 
        } break;
    case 2:
      // entities[i][5] holds the orbit angle in degrees. Adding 360 before the modulo keeps it in
      // 0-359 even if the step is negative.
      this.entities[i][5] = ((this.entities[i][5] + this.entities[4][10] + 360) % 360);

      // The orbit is an ellipse centred on (100, 145) with radii 43 and 26. Shifting by 8 and back
      // again has no effect on the value.
      this.entities[i][1] = ((100 + 43 * sine(this.entities[i][5]) / 10000) << 8);
      this.entities[i][2] = ((145 + 26 * cosine(this.entities[i][5]) / 10000) << 8);

      this.entities[i][1] = (this.entities[i][1] >> 8);

      this.entities[i][1] += offsetX;

      this.entities[i][2] = (this.entities[i][2] >> 8);

      if (this.entities[4][9] <= this.entities[i][6] + 1) {
        this.moveState = 3;

  
        this.host.notifyEvent(35);
      }
      
      // -999 holds the counter still. No other value does.
      if (this.entities[i][6] != -999) {
        this.entities[i][6] += 1;
      }
      break;
    case 3:
      switch (this.direction3)
      {
      case 8:
        j = 0;
        break;
      case 2:
        j = 180;
        break;
      case 4:
        j = 90;
        break;
      case 6:
        j = 270; 
        break;
      default:
        break;
      }

      // An attack only starts when the orbit angle is exactly the one matching direction3. With a
      // step of 20 degrees, 90 and 270 are never reached from 0.
      if (this.entities[i][5] != j) {
        break;
      }
      attacking = true;

      this.entities[5][1] = this.entities[i][1];

      this.entities[5][2] = this.entities[i][2];

      this.entities[5][0] = this.entities[i][0];

      this.entities[5][4] = 1;
    }
  }

  public boolean overlaps(int i, int j, int k, int l)
  {
    boolean result = false;

    // The box k,l (36 by 18) must lie strictly inside the box i,j (60 by 44). Edges that touch
    // don't count.
    if ((k > i) && (k + 36 < i + 60) && (l > j) && (l + 18 < j + 44))
    {
      result = true;
    }

    return result;
  }

  public void updateThrow(int i, Graphics g)
  {
    if (this.lastCode == -1)
    {
      // There is a 21-tick pause before the throw cycle starts in state 0.
      if (this.entities[i][4] <= 20) {
        ++this.entities[i][4];
      } else {
        ((GameCanvas) this.host).setSprite(i + 6, 6144, 4);

        this.lastCode = 0;

        this.entities[i][4] = 0;
      }

    }

    switch (this.lastCode)
    {
    case 0:

    	((GameCanvas) this.host).drawSprite(g, this.frames[(stageLayouts[stage][indexTable[levelIndex]][0] % 10 + 1)], i + 6, this.posX, 192, 0);

    	// The sprite bounces 5 pixels per tick between 32 and 162. offsetX is added to both sides
    	// of the test, so it cancels out.
    	if ((this.posX + offsetX >= offsetX+240 - 46-32) && (this.entities[i][5] == 1))
    	{
    		this.entities[i][5] = -1;
    	}
    	else if ((this.posX + offsetX <= offsetX+32) && (this.entities[i][5] == -1))
    	{
    		this.entities[i][5] = 1;
    	}
    	if (this.entities[i][5] == 1) {
    		this.posX+= 5;
    	}
    	else if (this.entities[i][5] == -1) {
    		this.posX-= 5;
    	}

    	// When entities[i][6] ticks have passed, one of two targets is picked at random. Whether
    	// randomInRange(1, 3) can return 3, leaving posX unchanged, depends on its bounds.
    	if (this.entities[i][4] >= this.entities[i][6]) {
    		this.entities[i][4] = 0;
    		this.lastCode = 1;

    		((GameCanvas) this.host).setSprite(i + 7, 6144, 5);

    		this.extraCount = randomInRange(1, 3);

    		if (this.extraCount == 1) {
    			this.posX = (this.entities[this.entities[i][0]][1] - offsetX - 10);
    		} else if (this.extraCount == 2) {
    			this.posX = (this.entities[(this.entities[i][0] + 1)][1] - offsetX);
    		}

    	} else {
    		this.entities[i][4] += 1;
    	}
      break;
    case 1:
      this.entities[i][4] += 1;
      if (this.entities[i][4] <= 3)
        ((GameCanvas) this.host).drawSprite(g, this.frames[(stageLayouts[stage][indexTable[levelIndex]][0] % 10 + 1)], i + 6, this.posX - 3, 192, 0);
      else {
        ((GameCanvas) this.host).drawSprite(g, this.frames[(stageLayouts[stage][indexTable[levelIndex]][0] % 10 + 1)], i + 7, this.posX - 6, 192, 0);
      }

      // The target is shown on tick 10 and placed on tick 12, when the state moves to 2 with the
      // counters reset.
      if (this.entities[i][4] == 10) {
        if (this.extraCount == 1)
          this.entities[3][4] = 1;
        else if (this.extraCount == 2) {
          this.entities[4][4] = 1;
        }
      }
      else if (this.entities[i][4] == 12) {
        if (this.extraCount == 1) {
          this.entities[3][1] = (-3 + offsetX + 28);
          this.entities[3][2] = (101 + offsetY + 54);
        } else if (this.extraCount == 2) {
          this.entities[4][1] = (124 + offsetX + 28);
          this.entities[4][2] = (101 + offsetY + 54);
        }
        this.lastCode = 2;
        this.entities[i][4] = 0;
        this.entities[i][6] = 0;
        
        if (this.extraCount == 1) {
          System.out.println("addThrowable 77");
          addEffect(6, 2, this.entities[3][1] + 50, this.entities[3][2] - 17, 0, 0, 0);
          break;
        }
        System.out.println("addThrowable 8");
        addEffect(6, 0, this.entities[4][1] + 5, this.entities[4][2] - 17, 0, 0, 0);
      }
      break;
    case 2:
    	((GameCanvas) this.host).drawSprite(g, this.frames[(stageLayouts[stage][indexTable[levelIndex]][0] % 10 + 1)], i + 7, this.posX - 6, 192, 0);

    	if ((this.entities[1][4] == 1) || (this.entities[2][4] == 1)) {
    		if (this.extraCount == 1) {
    			this.entities[1][3] = 7;
    		} else if (this.extraCount == 2) {
    			this.entities[2][3] = 2;
    		}
    		if (((this.extraCount == 1) && (this.entities[1][4] == 1)) || ((this.extraCount == 2) && (this.entities[2][4] == 1))) {
    			if (this.entities[i][4] == 0) {
    				System.out.println("addThrowable 9");
    				addEffect(7, 0, (this.extraCount == 1 ? 5 + offsetX + 28 : 108 + offsetX + 28), 105 + offsetY + 56, 0, 0, 0);
    			}
    		}
    		if ((this.entities[1][4] == 1) && (this.entities[2][4] == 1)) {
    			((GameCanvas) this.host).setSprite(i, 6144, 1);
    			this.entities[i][3] = 1;
    		}

    	}

    	// Nothing changes while the chosen target is neither set (1) nor cleared (-1). Cleared
    	// gives 16 ticks, then a finished level. Set gives a 1-pixel shake on ticks 1 and 2, then
    	// a level end that isn't finished.
    	if (((this.extraCount != 1) || (this.entities[1][4] != 1)) && ((this.extraCount != 2) || (this.entities[2][4] != 1))) {
    		if (((this.entities[1][4] != -1) || (this.extraCount != 1)) && ((this.entities[2][4] != -1) || (this.extraCount != 2))) break;
    		if (this.entities[i][4] <= 15) {
    			((GameCanvas) this.host).setSprite(i, 6144, 10);
    			this.entities[i][3] = 10;

    			this.entities[i][4] += 1;
        }
        else {
          this.host.state = 0;

          levelEnded = true;
          finished = true;
        }

      }
      else {
        if (this.entities[i][4] <= 15) {
          ++this.entities[i][4];
          if (this.entities[i][4] == 1) {
            if (this.extraCount == 1)
              --this.entities[1][2];
            else {
            	--this.entities[2][2];
            }

          }
          else if (this.entities[i][4] == 2) {
            if (this.extraCount == 1)
              ++this.entities[1][2];
            else {
              ++this.entities[2][2];
            }

          }

        }
        else
        {
          this.host.state = 0;

          levelEnded = true;
        }
      }
      break;
    default:
      break;
    }
  }
}
