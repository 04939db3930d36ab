import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class BattleScene
  implements LevelData
{
  private Random random;
  private Random random2;

  private void shuffleTable() {
    // Walks i from 1 to just under half the length and swaps each entry with its neighbour at 2i+1
    // or 2i-1, so both partners stay inside the array; for length 8, i runs 1..3 and touches
    // indices up to 7. The two discarded draws advance random2 so the coin flip uses every third
    // value.
    for (int i = 1; i < this.shuffleOrder.length >> 1; ) {
		this.random2.nextInt(); this.random2.nextInt();
      if ((this.random2.nextInt() & 0x1) == 0) {
        int tmp = this.shuffleOrder[i];
        this.shuffleOrder[i] = this.shuffleOrder[(i * 2 + 1)];
        this.shuffleOrder[(i * 2 + 1)] = tmp;
      } else {
        int tmp = this.shuffleOrder[i];
        this.shuffleOrder[i] = this.shuffleOrder[(i * 2 - 1)];
        this.shuffleOrder[(i * 2 - 1)] = tmp;
      }

        i++;
    }
  }

  public int[] randomDistinctInRange(int paramInt1, int paramInt2)
  {
    int i = 0; int j = 0;
    int[] arrayOfInt = new int[paramInt2 - paramInt1];
    for (int k = 0; k < arrayOfInt.length; k++)
      arrayOfInt[k] = -1;
    while (i < arrayOfInt.length) {
      int m = 1;
      // The modulo uses paramInt2 rather than the range width, so values fall in
      // paramInt1..paramInt1+paramInt2-1. The loop ends only once width distinct values are found;
      // if fewer distinct values than the width can be drawn it never ends.
      int n = paramInt1 + Math.abs(this.random.nextInt()) % paramInt2;
      for (int i1 = 0; i1 < i; i1++)
        if (arrayOfInt[i1] == n)
        {
          m = 0;
          break;
        }
      if (m != 0)
      {
        arrayOfInt[i] = n;
        i++;
      }
    }
    return arrayOfInt;
  }

  public int[] randomIndices(int paramInt) {
    int i = 0; int j = 0;
    int[] arrayOfInt = new int[paramInt];
    // Levels not flagged random keep the fixed order 0,1,2,...
    if (!this.randomLevel[stage]) {
      for (int k = 0; k < arrayOfInt.length; k++)
        arrayOfInt[k] = k;
      return arrayOfInt;
    }

    // Rejection sampling: every draw already present is discarded, so the result is a permutation
    // of 0..paramInt-1. Work grows roughly with the square of paramInt as the last free values get
    // harder to hit.
    for (int k = 0; k < arrayOfInt.length; k++)
      arrayOfInt[k] = -1;
    while (j < arrayOfInt.length) {
      int m = 1;
      int n = Math.abs(this.random.nextInt()) % paramInt;
      for (int i1 = 0; i1 < j; i1++)
        if (arrayOfInt[i1] == n)
        {
          m = 0;
          break;
        }
      if (m != 0)
      {
        arrayOfInt[j] = n;
        j++;
      }
    }
    return arrayOfInt;
  }

  public String[] easyNames = { "SEAN", "JACK", "JANINE", "JOHN", "STEVE" };
  public int[] easyScores = new int[5];

  public String[] altNames = { "SEAN", "JACK", "JANINE", "JOHN", "STEVE" };
  public int[] altScores = new int[5];

  public byte insertIndex = 0;
  public static int stage = 0; public static int maxStage = 0;
  public static boolean easyMode = false;
  public static boolean hardMode = false;
  public static byte difficulty2 = -1;
  public static byte gameSpeed = 1;

  // Shifts the high score table down to make room for the current score and
  // remembers the slot in insertIndex; returns 1 if the score qualifies.
  public final byte prepareHighScoreSlot()
  {
    // A zero score never enters the table.
    if (this.score == 0) {
      return 0;
    }
    if (easyMode) {
      for (byte b = 0; b < 5; b = (byte)(b + 1)) {
        // Strictly greater is required, so a tie stays below the existing entry. Entries from the
        // slot down are shifted one place, dropping the fifth; the caller is expected to fill
        // insertIndex.
        if (this.easyScores[b] < this.score && this.score != 0) {
          for (byte b2 = 4; b2 > b; b2 = (byte)(b2 - 1)) {
            this.easyScores[b2] = this.easyScores[b2 - 1];
            this.easyNames[b2] = this.easyNames[b2 - 1];
          }
          this.insertIndex = b;
          return 1;
        }
      }
      return 0;
    }
    if (hardMode) {
      for (byte b = 0; b < 5; b = (byte)(b + 1)) {
        if (this.altScores[b] < this.score && this.score != 0) {
          for (byte b2 = 4; b2 > b; b2 = (byte)(b2 - 1)) {
            this.altScores[b2] = this.altScores[b2 - 1];
            this.altNames[b2] = this.altNames[b2 - 1];
          }
          this.insertIndex = b;
          return 1;
        }
      }
      return 0;
    }
    return 0;
  }

  // Cosine of an angle in degrees, read from the quarter-wave table.
  public final int cosine(int paramInt)
  {
    // Negative angles give a negative remainder and fall into the first branch, indexing past the
    // table end (for -10, index 100); callers must pass non-negative degrees. pitchTable must hold
    // entries 0..90.
    int i = paramInt % 360;
    if (i <= 90) {
      return this.pitchTable[90 - i];
    }
    if (i > 90 && i <= 180) {
      // Second quadrant: for 120 degrees this reads entry 30, i.e. -sin 30.
      return -this.pitchTable[i - 90];
    }
    if (i > 180 && i <= 270) {
      return -this.pitchTable[270 - i];
    }
    if (i > 270 && i <= 360) {
      return this.pitchTable[i - 270];
    }
    return 0;
  }

  private static final int isqrt(long paramLong)
  {
    int i = 0;

    // Builds the root one bit at a time from 2^14 down, so results stay below 32768; k*k is an int
    // product and fits.
    for (int j = 16384; 0 != j; j >>= 1) {
      int k = i | j;
      if (k * k <= paramLong) {
        i = k;
      }
    }

    return i;
  }

  // Negated sine of an angle in degrees, read from the quarter-wave table.
  public final int negSine(int paramInt)
  {
    // Same range rule as cosine: only non-negative angles map into 0..90.
    int i = paramInt % 360;
    if (i <= 90) {
      return -this.pitchTable[i];
    }
    if (i > 90 && i <= 180) {
      return -this.pitchTable[180 - i];
    }
    if (i > 180 && i <= 270) {
      return this.pitchTable[i - 180];
    }
    if (i > 270 && i <= 360) {
      return this.pitchTable[360 - i];
    }
    return 0;
  }

  public static int[] indexTable = new int[BattleScene.stageTable[0][0]];

  public static int levelIndex = 0;
  public int score;
  public int bonus2;
  public int bonus3;
  public SpriteFrame[][] frames;
  public int[][] entities;
  public int cursorRow;
  public int cursorCol;
  public byte[] slotOrder;
  public int[][] effects;
  public GameHost host;
  public short[][] spriteWidths;
  public short[][] heights;
  public int[] shuffleOrder;
  private boolean[] randomLevel;
  public final short[] pitchTable;

  public void transferState(byte paramByte)
  {
    if (paramByte == 0) {
      // The read order here must match the write order in the save branch exactly, field for
      // field, or every later value is misread.
      GameCanvas.readBuffer = ((GameCanvas)this.host).loadRecord(0);
      GameCanvas.readPos = 0;
      if (GameCanvas.readBuffer != null) {
        this.score = GameCanvas.readInt();
        maxStage = GameCanvas.readInt();
        this.bonus2 = GameCanvas.readInt();
        this.bonus3 = GameCanvas.readInt();
        GameMidlet.soundMode = GameCanvas.readByte();
        difficulty2 = GameCanvas.readByte();
        gameSpeed = GameCanvas.readByte();
        for (byte b = 0; b < this.easyNames.length; b = (byte)(b + 1)) {
          this.easyNames[b] = GameCanvas.readString();
          this.altNames[b] = GameCanvas.readString();
        }
        for (byte b = 0; b < this.easyScores.length; b = (byte)(b + 1)) {
          this.easyScores[b] = GameCanvas.readInt();
          this.altScores[b] = GameCanvas.readInt();
        }
      } else {
        // No saved record: defaults are used, and gameSpeed and the tables keep their current
        // values.
        this.score = 0;
        this.bonus2 = 0;
        this.bonus3 = 0;
        maxStage = 0;
        GameMidlet.soundMode = 1;
        difficulty2 = -1;
      }
      GameCanvas.readBuffer = null;

    }
    else if (paramByte == 1) {
      // The record is fixed at 256 bytes, which must hold four ints, three bytes, ten name strings
      // and ten score ints.
      GameCanvas.writeBuffer = new byte[256];
      GameCanvas.writePos = 0;
      GameCanvas.writeInt(this.score);
      GameCanvas.writeInt(maxStage);
      GameCanvas.writeInt(this.bonus2);
      GameCanvas.writeInt(this.bonus3);
      GameCanvas.writeByte(GameMidlet.soundMode);
      GameCanvas.writeByte(difficulty2);
      GameCanvas.writeByte(gameSpeed);
      for (byte b = 0; b < this.easyNames.length; b = (byte)(b + 1)) {
        GameCanvas.writeString(this.easyNames[b]);
        GameCanvas.writeString(this.altNames[b]);
      }
      for (byte b = 0; b < this.easyScores.length; b = (byte)(b + 1)) {
        GameCanvas.writeInt(this.easyScores[b]);
        GameCanvas.writeInt(this.altScores[b]);
      }
      ((GameCanvas)this.host).saveRecord(0, GameCanvas.writeBuffer);
      GameCanvas.writeBuffer = null;
    }
  }

  public void log(String paramString)
  {
    System.out.println(paramString);
  }

  public void loadStageResources()
  {
    for (int i = 0; i < LevelData.frameResourceIds[stage][indexTable[levelIndex]].length; i++)
    {
      // The slot number is taken modulo 10; frame sets land at index slot+1, leaving 0 and 8 for
      // the shared and stage sets.
      setupStage(LevelData.frameSlots[stage][indexTable[levelIndex]][i] % 10, LevelData.frameResourceIds[stage][indexTable[levelIndex]][i]);
    }

    if (stage == 1) {
      loadFrameSet(2052, 8);
      ((GameCanvas)this.host).loadAnimation(2049);
      // Stage animation frames go to entity indices 31 and up, above the range updateStage fills.
      for (int i = 0; i <= 16; i++)
        ((GameCanvas)this.host).setAnimFrame(i + 31, 2049, i);
    }
    else if (stage == 2) {
      loadFrameSet(2053, 8);
      ((GameCanvas)this.host).loadAnimation(2050);
      for (int i = 0; i <= 24; i++)
        ((GameCanvas)this.host).setAnimFrame(i + 31, 2050, i);
    }
    else if (stage == 4) {
      loadFrameSet(2051, 8);
      ((GameCanvas)this.host).loadAnimation(2048);
      for (int i = 0; i <= 22; i++)
        ((GameCanvas)this.host).setAnimFrame(i + 31, 2048, i);
    }
    else if (stage == 3) {
      loadFrameSet(2052, 8);
      ((GameCanvas)this.host).loadAnimation(2049);
      for (int i = 0; i <= 16; i++)
        ((GameCanvas)this.host).setAnimFrame(i + 31, 2049, i);
    }
    else if (stage == 0) {
      loadFrameSet(2053, 8);
      ((GameCanvas)this.host).loadAnimation(2050);
      for (int i = 0; i <= 24; i++)
        ((GameCanvas)this.host).setAnimFrame(i + 31, 2050, i);
    }
    GameHost.stageImage = SpriteLoader.getImage(12288);
    GameHost.stageLabelImage = SpriteLoader.getImage(12289);
  }

  public final void loadFrameSet(int paramInt1, int paramInt2) {
    this.frames[paramInt2] = SpriteLoader.loadFrames(paramInt1);
  }

  public void loadDefaultResources() {
    loadFrameSet(1025, 0);
    ((GameCanvas)this.host).loadAnimation(1024);
    loadFrameSet(9217, 10);
    ((GameCanvas)this.host).loadAnimation(9216);
    ((GameCanvas)this.host).setAnimFrame(30, 9216, 0);
  }

  public void updateStage(int paramInt)
  {
    int j = 0;
    int k = 0;
    // Each stage uses its own block of animation ids spaced 1024 apart; the same bases recur in
    // computeBounds.
    if (stage == 0)
      ((GameCanvas)this.host).loadAnimation(4095 + paramInt);
    else if (stage == 1)
      ((GameCanvas)this.host).loadAnimation(5119 + paramInt);
    else if (stage == 2)
      ((GameCanvas)this.host).loadAnimation(6143 + paramInt);
    else if (stage == 3)
      ((GameCanvas)this.host).loadAnimation(7167 + paramInt);
    else if (stage == 4) {
      ((GameCanvas)this.host).loadAnimation(8191 + paramInt);
    }
    computeBounds(paramInt);
    int i = LevelData.entityOffsets[stage][indexTable[levelIndex]][0];
    for (int m = this.entities.length - 1; m >= 0; m--)
      if (this.entities[m][0] != -10) {
        k = this.entities[m][3] - i;
        if (stage == 0)
          ((GameCanvas)this.host).setAnimFrame(m, 4095 + paramInt, k);
        else if (stage == 1)
          ((GameCanvas)this.host).setAnimFrame(m, 5119 + paramInt, k);
        else if (stage == 2)
          ((GameCanvas)this.host).setAnimFrame(m, 6143 + paramInt, k);
        else if (stage == 3)
          ((GameCanvas)this.host).setAnimFrame(m, 7167 + paramInt, k);
        else if (stage == 4)
          ((GameCanvas)this.host).setAnimFrame(m, 8191 + paramInt, k);
      }
  }

  public void setupStage(int paramInt1, int paramInt2) {
    loadFrameSet(paramInt2, paramInt1 + 1);
    updateStage(paramInt1);
  }

  public final void computeBounds(int paramInt) {
    int k = 0;
    int m = 0;
    int n = 0;
    int i1 = 0;
    int i2 = 0;
    int i3 = 0;
    if (stage == 0) {
      i2 = ((GameCanvas)this.host).getFrameCount(4095 + paramInt);
      i3 = 4095 + paramInt;
    }
    else if (stage == 1) {
      i2 = ((GameCanvas)this.host).getFrameCount(5119 + paramInt);
      i3 = 5119 + paramInt;
    }
    else if (stage == 2) {
      i2 = ((GameCanvas)this.host).getFrameCount(6143 + paramInt);
      i3 = 6143 + paramInt;
    }
    else if (stage == 3) {
      i2 = ((GameCanvas)this.host).getFrameCount(7167 + paramInt);
      i3 = 7167 + paramInt;
    }
    else if (stage == 4) {
      i2 = ((GameCanvas)this.host).getFrameCount(8191 + paramInt);
      i3 = 8191 + paramInt;
    }
    // Bounds are stored per stage at index stage+2.
    this.spriteWidths[(stage + 2)] = new short[i2];
    this.heights[(stage + 2)] = new short[i2];

    short[] arrayOfShort = new short[i2 * 4];
    for (int i4 = 0; i4 < i2; i4++) {
      ((GameCanvas)this.host).setAnimFrame(0, i3, i4);

      // The buffer is reset to -1 per frame so the part loop can stop at the first unused entry;
      // it allows up to frame-count parts of four shorts each.
      for (int i = 0; i < arrayOfShort.length; i++)
        arrayOfShort[i] = -1;
      ((GameCanvas)this.host).getFrameParts(arrayOfShort, 0, 0);
      for (int i5 = 0; i5 < arrayOfShort.length / 4; i5++) {
		if (arrayOfShort[(i5 * 4 + 0)] == -1) {
			break;
		}
        int i6 = LevelData.frameSlots[stage][indexTable[levelIndex]][0] % 10 + 1;
        // Anchor value 2 moves the part left by its width, and 1 moves it up by its height.
        if (arrayOfShort[(i5 * 4 + 3)] == 2) {
          arrayOfShort[(i5 * 4 + 1)] -= this.frames[i6][arrayOfShort[(i5 * 4 + 0)]].width;
        }

        if (arrayOfShort[(i5 * 4 + 3)] == 1) {
          arrayOfShort[(i5 * 4 + 2)] -= this.frames[i6][arrayOfShort[(i5 * 4 + 0)]].height;
        }

        if (arrayOfShort[(i5 * 4 + 1)] < k) {
          k = arrayOfShort[(i5 * 4 + 1)];
        }

        int i7 = arrayOfShort[(i5 * 4 + 1)] + this.frames[i6][arrayOfShort[(i5 * 4 + 0)]].width;
        if (i7 > m) {
          m = i7;
        }

        if (arrayOfShort[(i5 * 4 + 2)] < n) {
          n = arrayOfShort[(i5 * 4 + 2)];
        }

        int i8 = arrayOfShort[(i5 * 4 + 2)] + this.frames[i6][arrayOfShort[(i5 * 4 + 0)]].height;
        if (i8 > i1) {
          i1 = i8;
        }
      }
      // Size spans from the most negative offset to the furthest edge; since the min starts at 0
      // the box always includes the origin. Example: parts from -5 to 20 give width 25.
      this.spriteWidths[(stage + 2)][i4] = ((short)(Math.abs(k) + m));
      this.heights[(stage + 2)][i4] = ((short)(Math.abs(n) + i1));
      // Extents are reset so each frame is measured on its own.
      i1 = m = 0;
      n = k = 0;
    }
  }

  public void initEffectQueue() {
    // Eight int fields per effect: 0 type, 1 draw argument, 2 and 3 position, 6 frame counter.
    this.effects = new int[32][8];
    this.slotOrder = new byte[32];
    this.cursorRow = (this.cursorCol = 0);
    for (int i = 0; i < 32; i++)
      this.slotOrder[i] = (byte) i;
  }

  public void addEffect(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8)
  {
    if (this.cursorRow < this.cursorCol + 32)
    {
      // The free list is a 32-entry ring: cursorRow counts slots taken and cursorCol counts slots
      // returned, so cursorRow - cursorCol is the number in use and the add is dropped silently
      // once all 32 are busy. Both counters are masked with 0x1F, so they may grow without bound
      // until int overflow.
      int i = this.slotOrder[(this.cursorRow++ & 0x1F)];
      int[] arrayOfInt1 = this.effects[i];
      int[] arrayOfInt2 = arrayOfInt1;
      arrayOfInt2[0] = paramInt1;
      arrayOfInt2[1] = paramInt2;
      arrayOfInt2[2] = paramInt3;
      arrayOfInt2[3] = paramInt4;
      arrayOfInt2[4] = paramInt5;
      arrayOfInt2[5] = paramInt6;
      arrayOfInt2[6] = paramInt7;
      arrayOfInt2[7] = paramInt8;
    }
  }

  public void addEffect(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7)
  {
    addEffect(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6, paramInt7, 0);
  }

  public void freeEffect(int paramInt)
  {
    // Type 0 marks the slot empty, so drawEffects skips it; callers must never add an effect with
    // type 0 or it will never draw or be freed.
    this.effects[paramInt][0] = 0;
    // A freed slot index is written back at the return cursor, so slotOrder stays a permutation of
    // 0..31 only if each slot is freed once per allocation; freeing twice would hand the same slot
    // out twice.
    this.slotOrder[(this.cursorCol++ & 0x1F)] = ((byte)paramInt);
  }

  public void drawEffects(Graphics paramGraphics) {
    for (int i = 0; i < 32; i++) {
      int[] arrayOfInt1 = this.effects[i];
      // Field 6 is the frame counter each case advances; most effects show for two calls (counter
      // 0 and 1) and free themselves on the third.
      if (arrayOfInt1[0] == 0) continue;
      switch (arrayOfInt1[0])
      {
      case 7:
        if (arrayOfInt1[6] > 1)
          freeEffect(i);
        else {
          ((GameCanvas)this.host).drawFrame(paramGraphics, this.frames[0], 1024, 1, arrayOfInt1[2], arrayOfInt1[3], arrayOfInt1[1]);
          arrayOfInt1[6] += 1;
        }
        break;
      case 8:
        if (arrayOfInt1[6] > 1)
          freeEffect(i);
        else {
          ((GameCanvas)this.host).drawFrame(paramGraphics, this.frames[0], 1024, 2, arrayOfInt1[2], arrayOfInt1[3], arrayOfInt1[1]);
          arrayOfInt1[6] += 1;
        }
        break;
      case 6:
        if (arrayOfInt1[6] > 1)
        {
          System.out.println("111111111Nn");

          freeEffect(i);
        }
        else {
          System.out.println("1111333333333");
          ((GameCanvas)this.host).drawFrame(paramGraphics, this.frames[0], 1024, 27, arrayOfInt1[2], arrayOfInt1[3], arrayOfInt1[1]);
          arrayOfInt1[6] += 1;
        }
        break;
      case 3:
        if (arrayOfInt1[6] > 1)
          freeEffect(i);
        else {
          ((GameCanvas)this.host).drawFrame(paramGraphics, this.frames[0], 1024, 27, arrayOfInt1[2] - 7, arrayOfInt1[3] - 8, 0);
          arrayOfInt1[6] += 1;
        }
        break;
      case 4:
        if (arrayOfInt1[6] > 1)
          freeEffect(i);
        else {
          ((GameCanvas)this.host).drawFrame(paramGraphics, this.frames[0], 1024, 11, arrayOfInt1[2] - 7, arrayOfInt1[3] - 8, 0);
          arrayOfInt1[6] += 1;
        }
        break;
      case 5:
        if (arrayOfInt1[6] > 1)
          freeEffect(i);
        else {
          ((GameCanvas)this.host).drawFrame(paramGraphics, this.frames[0], 1024, 12, arrayOfInt1[2], arrayOfInt1[3], 0);
          arrayOfInt1[6] += 1;
        }
        break;
      case 10:
        if (arrayOfInt1[6] > 1)
          freeEffect(i);
        else {
          ((GameCanvas)this.host).drawFrame(paramGraphics, this.frames[0], 1024, 34, arrayOfInt1[2], arrayOfInt1[3], arrayOfInt1[1]);
          arrayOfInt1[6] += 1;
        }
        break;
      case 12:
        if (arrayOfInt1[6] > 2)
          freeEffect(i);
        else
        {
          ((GameCanvas)this.host).drawFrame(paramGraphics, this.frames[0], 1024, 6 + arrayOfInt1[6] / 2, arrayOfInt1[2], arrayOfInt1[3], arrayOfInt1[1]);
          arrayOfInt1[6] += 1;
        }
        break;
      case 11:
        if (arrayOfInt1[6] > 5) {
          System.out.println("55555555");

          freeEffect(i);
        }
        else {
          int j = 35;
          // Only the third call (counter 2) shows frame 5; the other five calls show frame 35.
          if (arrayOfInt1[6] == 2) {
            j = 5;
          }
          System.out.println("1114444444444");
          ((GameCanvas)this.host).drawFrame(paramGraphics, this.frames[0], 1024, j, arrayOfInt1[2], arrayOfInt1[3], 0);
          arrayOfInt1[6] += 1;
        }

        break;
      case 9:
        if (arrayOfInt1[6] > 3)
          freeEffect(i);
        else {
          // The position shifts by 10 once, on the third call, and stays shifted for the final
          // call.
          if (arrayOfInt1[6] == 2) {
            arrayOfInt1[2] += 10;
            arrayOfInt1[3] += 10;
          }
          ((GameCanvas)this.host).drawFrame(paramGraphics, this.frames[0], 1024, 6 + arrayOfInt1[6] / 2, arrayOfInt1[2], arrayOfInt1[3], 0);
          arrayOfInt1[6] += 1;
        }
        break;
      case 1:
        if (arrayOfInt1[6] >= 8)
          freeEffect(i);
        else {
          ((GameCanvas)this.host).drawFrame(paramGraphics, this.frames[0], 1024, 4 + arrayOfInt1[6] / 4, arrayOfInt1[2], arrayOfInt1[3], 0);
          arrayOfInt1[6] += 1;
        }
        break;
      case 2:
        if (arrayOfInt1[6] > 3)
          freeEffect(i);
        else {
          ((GameCanvas)this.host).drawFrame(paramGraphics, this.frames[0], 1024, 3, arrayOfInt1[2] - 7, arrayOfInt1[3] - 8, 0);
          arrayOfInt1[6] += 1;
        }
      }
    }
  }
}
