import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class BattleScene implements LevelData
{
    public GameHost host;
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static int cameraX = 0;
    public static int cameraY = 0;
    public static int stage = 0;
    public static int levelIndex = 0;
    private Random random;
    public int[][] entities;
    public static boolean finished = false;
    public static boolean attacking = false;
    public static boolean levelEnded = false;
    public static int difficulty=1;
    public static int[] indexTable = new int[BattleScene.stageTable[0][0]];
    public int setupState;
    public int counter3;
    public int hasHP1;
    public boolean hasHP2;
    public int actionKind;
    public int damage;
    public int dropTimer;
    public int dropCount;
    public int dropOffset;
    public int moveDelay;
    public int pieceX;
    public int phaseCount;
    public int frameCounter;
    public int frames;
    public int pieceColor;
    public int attempts;
    public int holdTimer;
    public int bossKind;
    public int extraLife;
    public int barStep;
    public int hasHP3;
    public int bossType;
    public int stepX;
    public int stepY;
    public int arrowX;
    public int barHeight;
    public int barDirection;
    public boolean hardDrop;
    public int pushState;
    public int lastLevel;
    public int counter;
    public int[] shuffleOrder;
    public short[][] widths;
    public short[][] heights;

    /**
     * True when a point 11 pixels right of entity 0's x and at offsetY+155 lies in the 24-wide,
     * 45-tall box at (x,y). Left and right edges count as inside; top and bottom edges do not.
     */
    public boolean isInsideBox(int x,int y)
    {
        boolean flag=false;
        int i=entities[0][1]+11;
        int j=offsetY+136+19;
        if(i>=x && i<=x+23&&
            j>y&&j<y+45)
            flag=true;
        return flag;
    }
    /**
     * Returns a value in the inclusive range i..j; abs folds negative nextInt results back into
     * range. Example: randomBetween(2,8) takes abs(n%7)+2, giving 2 to 8. j must be at least i, or
     * the modulus is zero and the call throws.
     */
    public short randomBetween(int i,int j)
    {
        // Integer.MIN_VALUE%(j+1-i) never equals MIN_VALUE unless the span is 1, so abs here gets
        // a value inside the span.
        return (short)(abs(random.nextInt()%(j+1-i))+i );
    }

    /**
     * Draws the damage gauge, then steps the attack sequence in actionKind;
     * entities[entityIndex][4] is the frame counter for each phase, and entities[entityIndex][0]
     * holds the index of the partner entity.
     */
    public void updatePowerBar(int entityIndex,Graphics g)
    {
        // actionKind -1 is a wait of 12 frames before idle state 4. Each later state resets the
        // counter to 0 on leaving.
        if(actionKind==-1)
            if(entities[entityIndex][4]<=10)
                entities[entityIndex][4]++;
            else
            {
                actionKind=4;
                entities[entityIndex][4]=0;
            }

        g.setColor( colors[5] );
        g.fillRect(offsetX +28 +13-1,offsetY +56 +70-26+1,5,25);
        g.setColor( colors[0] );
        g.drawRect(offsetX +28 +13-2,offsetY+56+70-27+1,6,26);
        // The loop runs damage/5+1 times, so at least one 0-height rect is drawn even at zero
        // damage. Each pass overdraws the last, and only the tallest, 5*(damage/5) pixels, shows.
        for(int j=0;j<=damage/5;j++)
        {
            g.setColor( colors[2] );
            g.fillRect(offsetX +28 +13-1,offsetY +56 +70-5*j,5,j*5);
        }

        switch(actionKind)
        {
        default:
            break;

        case 0:
            // At exactly 10 neither branch sets a sprite, so that frame keeps the previous one.
            if(entities[entityIndex][4]<10)
            {
                ((SpriteHost) host).setSprite(entityIndex,5120,2);
                entities[entityIndex][3]=14;
            } else
                if(entities[entityIndex][4]>10)
                {
                    ((SpriteHost) host).setSprite(entityIndex,5120,3);
                    entities[entityIndex][3]=15;
                    if(attacking)
                    {
                        actionKind=1;
                        System.out.println( "addThrowable 5" );
                        addEffect(8,0,offsetX +28 +48,offsetY +56 +97,0,0,0);
                    }
                }
            if(entities[entityIndex][4]<20)
            {
                entities[entityIndex][4]++;
            } else
            {
                actionKind=1;
                entities[entityIndex][4]=0;
            }
            break;

        case 1:
            ((SpriteHost) host).setSprite(entities[entityIndex][0],5120,7);
            entities[entities[entityIndex][0]][3]=19;
            if(entities[entityIndex][4]<5)
            {
                ((SpriteHost) host).setSprite(entityIndex,5120,3);
                entities[entityIndex][3]=15;
                entities[entityIndex][4]++;
            }
            else
            {
                actionKind=2;
                entities[entityIndex][4]=0;
                // Counts finished swings. Case 2 ends the level once this reaches exactly 5.
                entities[entityIndex][8]++;
            }
            break;

        case 2:
            if(entities[entityIndex][8]==5)
            {
                if(entities[entityIndex][4]<=5)
                {
                    ((SpriteHost) host).setSprite(entityIndex,5120,10);
                    entities[entityIndex][3]=97;
                    ((SpriteHost) host).setSprite(entities[entityIndex][0],5120,7);
                    entities[entities[entityIndex][0]][3]=19;
                    entities[entityIndex][4]++;
                }
                else
                {
                    levelEnded = true;
                    finished = true;
                }
            } else
            {
                ((SpriteHost) host).setSprite(entityIndex,5120,0);
                entities[entityIndex][3]=12;
                ((SpriteHost) host).setSprite(entities[entityIndex][0],5120,6);
                entities[entities[entityIndex][0]][3]=18;
                actionKind=4;
                attacking=false;
                entities[entityIndex][4]=0;
            }
            break;

        case 4:
            // Only a nonzero multiple of 5 damage restarts the swing. Damage 0 with attacking set
            // stays idle.
            if(damage%5==0&&damage!=0&&attacking)
            {
                actionKind=0;
            }
            break;
        }
    }
    /**
     * Drives the drop sequence in dropTimer. dropCount names the target entity (2..8), and
     * entities[entityIndex][8] counts the picks made.
     */
    public void updateMoveState(int entityIndex)
    {

        if(dropTimer==-1)
        {
            if(entities[entityIndex][4]<=20)
                entities[entityIndex][4]++;
            else
            {
                dropTimer=0;
                entities[entityIndex][4]=0;
            }
        }
        switch(dropTimer)
        {
        case 0:
            // Picks a target. If that one is already used (field 5 is 1) and fewer than 7 picks
            // were made, it re-rolls and keeps dropTimer 0, so the next frame runs this case
            // again.
            dropCount=randomBetween(2,8);
            if(entities[dropCount][5]==1&&
                (entities[entityIndex][8]<7))
                dropCount=randomBetween(2,8);
            else
            {
                entities[entityIndex][8]++;
                dropTimer=1;
                // After the 8th pick the sequence goes to the result state in place of another
                // drop.
                if(entities[entityIndex][8]>7)
                {
                    dropTimer=4;
                    dropOffset=0;
                }
            }
            break;

        case 1:
            entities[dropCount][4]=1;
            if(dropOffset<3)
                dropOffset++;
            else
                dropTimer=2;
            break;

        case 2:
            if(entities[dropCount][3]==72)
            {
                ((SpriteHost) host).setSprite(dropCount,8194,14);
                entities[dropCount][3]=69;
            } else
                if(entities[dropCount][3]==71)
                {
                    ((SpriteHost) host).setSprite(dropCount,8194,13);
                    entities[dropCount][3]=68;
                }
            if(dropOffset>=10)
            {
                dropTimer=3;
                dropOffset=0;
            }
            else
                dropOffset++;
            break;

        case 3:
            if(entities[dropCount][3]==69)
            {
                ((SpriteHost) host).setSprite(dropCount,8194,17);
                entities[dropCount][3]=72;
            } else
                if(entities[dropCount][3]==68)
                {
                    ((SpriteHost) host).setSprite(dropCount,8194,16);
                    entities[dropCount][3]=71;
                }
            if(dropOffset<3)
                dropOffset++;
            else
            {
                // Hides the target and marks it used, so case 0 avoids picking it again.
                entities[dropCount][4]=-1;
                entities[dropCount][5]=1;
                dropTimer=0;
                dropOffset=0;
            }
            break;

        case 4:
            int i=2;
            // Fields 5 and 6 of the controller are compared to choose between the two end
            // animations. Only the matching branch sets finished; the other sets only levelEnded.
            if(entities[entityIndex][5]==entities[entityIndex][6])
                if(dropOffset<=10)
                {
                    dropOffset++;
                    for(int k=i;k<9;k++)
                    {
                        ((SpriteHost) host).setSprite(k,8194,12);
                        entities[k][4]=1;
                        entities[k][3]=67;
                    }
                }
                else
                {
                    host.gameState=0;
                    levelEnded = true;
                    finished = true;
                }
            else
                if(dropOffset<=10)
                {
                    dropOffset++;
                    for(int l=i;l<9;l++)
                    {
                        ((SpriteHost) host).setSprite(l,8194,15);
                        entities[l][4]=1;
                        entities[l][3]=70;
                    }
                }
                else
                {
                    host.gameState=0;
                    levelEnded = true;
                }
            break;
        default:
            break;
        }

    }
    public void activateSprites(int entityIndex)
    {
        // Shows 5*difficulty random slots out of 0..14, capped at 14. Example: difficulty 3 gives
        // 15, which is clamped to 14; difficulty 2 shows 10. The count is stored in field 8.
        int[] slots = randomPermutation(0,14);
        int count = 5*difficulty;
        if(count>=15)
            count=14;
        entities[entityIndex][8] = count;
        for(int l3=0;l3<count;l3++)
            entities[ slots[l3] ][4]=1;
    }
    public void updateStage(int entityIndex,Graphics g)
    {
        switch(bossKind)
        {
        default:
            break;

        case 0:
            counter++;
            if(counter>0)
            {
                hardDrop=false;
                bossKind=1;
            }
            break;

        case 1:
            holdTimer++;
            // Every 3rd frame entity 3's frame bounces between 67 and 73, moving one step at a
            // time.
            if(holdTimer%3==0)
            {
                if(entities[3][3]<=67)
                {
                    barStep=1;
                }
                else
                if(entities[3][3]>=73)
                    barStep=-1;
                entities[3][3]+=barStep;
                ((SpriteHost) host).setSprite(3,4100,entities[3][3] -levelOffsets[stage][indexTable[levelIndex]][0]);
            }
            break;

        case 2:
            entities[3][4]=-1;
            break;

        case 3:
            // Phases 0..3 play the intro poses from stageIntroData. Entity 2 moves by
            // (stepX,stepY) every 4th frame, once pieceX passes 3.
            if(phaseCount<4)
            {
                ((SpriteHost) host).setSprite(1,4100,stageIntroData[phaseCount][0]-levelOffsets[stage][indexTable[levelIndex]][0]);
                entities[1][3]=stageIntroData[phaseCount][0];
                entities[1][1]=stageIntroData[phaseCount][1]+offsetX +28;
                entities[1][2]=stageIntroData[phaseCount][2]+offsetY +56;
            }
            if(phaseCount==2)
                entities[2][4]=1;
            pieceX++;
            if(pieceX>3&&phaseCount<4)
            {
                pieceX=0;
                entities[2][1]+=stepX;
                entities[2][2]+=stepY;
                if(phaseCount==2)
                {
                    ((SpriteHost) host).setSprite(2,4100,4);
                    entities[2][3]=64;
                } else
                if(phaseCount==3)
                {
                    ((SpriteHost) host).setSprite(2,4100,5);
                    entities[2][3]=65;
                }
                phaseCount++;
            }
            if(phaseCount>=4)
            {
                // Phases 4..10 are a short pause; past 10 the result shows and state 4 begins.
                if(phaseCount>10)
                {
                    if((bossType==2||bossType==3)&&hasHP3==1)
                    {
                        if(bossType==2)
                        {
                            hasHP2=true;
                            entities[6][4]=1;
                        }
                        entities[2][4]=-1;
                    }
                    if((bossType==1||bossType==0)&&hasHP3==1)
                        entities[5][4]=1;
                    bossKind=4;
                    counter=0;
                }
                phaseCount++;
            }
            break;

        case 4:
            counter++;
            // On its 5th frame state 4 either ends the level or resets for another try. The third
            // try (extraLife 3) ends with finished false.
            if(counter==5)
            {
                extraLife++;
                if(hasHP2)
                {
                    finished = true;
                    host.gameState=0;
                    levelEnded = true;
                    // This break leaves only the switch, so drawBar still runs.
                    break;
                }
                if(extraLife==3)
                {
                    finished = false;
                    host.gameState=0;
                    levelEnded = true;
                } else
                if(extraLife!=3)
                    resetStage();
            }
            break;
        }
        drawBar(g);
    }
    /**
     * Only entities 0, 1 and 3 stay shown; all others are hidden. Entity 1 goes back to its start
     * spot.
     */
    public void resetStage()
    {
        arrowX=0;
        barHeight=0;
        barDirection=1;
        hardDrop=false;
        bossKind=0;
        holdTimer=0;
        for(int i=entities.length-1;i>=0;i--)
        {
            if(i!=0&&i!=1&&i!=3)
                entities[i][4]=-1;
            else
                entities[i][4]=1;
            if(i==1)
            {
                entities[i][1]=44+offsetX +28;
                entities[i][2]=128+offsetY +56;
                ((SpriteHost) host).setSprite(i,4100,1);
                entities[i][3]=61;
            }
        }
    }
    /**
     * The step is a quarter of the distance, so 4 steps cover the path; integer division drops the
     * remainder. Example: 0 to 30 gives a step of 7, reaching 28.
     */
    public void computeStep(int i,int j,int k,int l)
    {
        stepX=(k-i)/4;
        stepY=(l-j)/4;
    }

    // Vertical meter: 16 empty cells, filled up to barHeight while bossKind is 2
    public void drawBar(Graphics g)
    {
        int i = 41;
        int j = 177;
        g.setColor( colors[5] );
        g.fillRect(39, 100, 10, 83);
        int l = 41;
        int k = 102;
        for(int i1=0; i1<16; i1++)
        {
            g.setColor( colors[0] );
            g.fillRect(l, k, 6, 4);
            k+=5;
        }

        // barHeight may reach 16, one past the 16 cells, and may go to -1 before it turns. At -1
        // the fill loop draws nothing.
        if(barHeight>(16-1))
            barDirection=-1;
        if(barHeight<0)
            barDirection=1;

        if(!hardDrop)
            if(bossKind==2)
                barHeight+=barDirection;
        for(int j1=0; j1<barHeight; j1++)
        {
            g.setColor( colors[2] );
            g.fillRect(i, j, 6, 4);
            // The fill grows upward from y=177, with a 5-pixel pitch that matches the empty cells.
            j+=-5;
        }
    }

    public void updateFlashing(int entityIndex)
    {
        // Controller fields 5 and 6 are one-shot press flags, cleared here. They push the partner
        // left or right 2 pixels, and field 5 of the partner counts the offset, from 0 to 8.
        if(entities[LevelData.slotIds[33]][5]==1)
        {
            entities[LevelData.slotIds[33]][5]=0;
            if(entities[entities[entityIndex][0]][5]<8)
            {
                pushState=0;
                entities[entities[entityIndex][0]][1]-=2;
                entities[entities[entityIndex][0]][5]++;
            } else
            {
                ((SpriteHost) host).setSprite(entities[entityIndex][0],6145,13);
                pushState=1;
            }
        } else
        if(entities[LevelData.slotIds[33]][6]==1)
        {
            pushState=0;
            entities[LevelData.slotIds[33]][6]=0;
            if(entities[entities[entityIndex][0]][5]>0)
            {
                entities[entities[entityIndex][0]][1]+=2;
                entities[entities[entityIndex][0]][5]--;
            }
        }
        counter++;
        // The animation toggles at counter multiples of 40 or 41, so it ticks twice near each
        // multiple of 40.
        if(counter%40==0||counter%41==0)
        {
            if(counter%40==0&&entities[entityIndex][3]==34)
            {
                ((SpriteHost) host).setSprite(entityIndex,6145,9);
                entities[entityIndex][3]=33;
            }
            if(counter%40==0&&entities[entityIndex][3]==36)
            {
                ((SpriteHost) host).setSprite(entityIndex,6145,11);
                entities[entityIndex][3]=35;
            }
            if(entities[entityIndex][3]!=33&&entities[entityIndex][3]!=34)
            {
                if(entities[entityIndex][3]==35)
                    ((SpriteHost) host).setSprite(entityIndex,6145,12);
                else
                    ((SpriteHost) host).setSprite(entityIndex,6145,11);
                entities[entityIndex][3]=entities[entityIndex][3]!=35?35:36;
            } else
            {
                if(entities[entityIndex][3]==33)
                    ((SpriteHost) host).setSprite(entityIndex,6145,10);
                else
                    ((SpriteHost) host).setSprite(entityIndex,6145,9);
                entities[entityIndex][3]=entities[entityIndex][3]==33?34:33;
            }
        }
        // The partner is hidden every 3rd frame, for a flicker, until the level ends.
        if(counter%3==0&&!levelEnded)
            entities[entities[entityIndex][0]][4]=-1;
        else
            entities[entities[entityIndex][0]][4]=1;
    }

    public void updateWalk(int entityIndex)
    {

        // Direction input is read only while no turn is running (attempts 0). A change of
        // direction starts the turn in attempts 1.
        if(attempts!=1)
        {
            lastLevel=frameCounter;
            if(entities[LevelData.slotIds[44]][5]==1)
            {
                entities[LevelData.slotIds[44]][5]=0;
                frameCounter=1;
                frames=0;
            } else
            if(entities[LevelData.slotIds[44]][6]==1)
            {
                frameCounter=2;
                entities[LevelData.slotIds[44]][6]=0;
                frames=0;
            } else
            if(entities[LevelData.slotIds[44]][9]==1)
            {
                frameCounter=0;
                entities[LevelData.slotIds[44]][9]=0;
                frames=0;
            } else
            if(entities[LevelData.slotIds[44]][10]==1)
            {
                entities[LevelData.slotIds[44]][10]=0;
                frameCounter=3;
                frames=0;
            }
            if(abs(frameCounter-lastLevel)!=0)
                attempts = 1;
        }

        switch(attempts)
        {
        default:
            break;

        case 0:
            // Moves happen only once pieceX goes past moveDelay. After that a 2-frame burst
            // follows, with the sprite set chosen by phaseCount.
            if(pieceX>moveDelay)
            {
            // the step is undone when either probe point lands on a tile above 224
            if(phaseCount==0)
            {
                entities[entityIndex][1]+=moveDeltas[frameCounter][0];
                entities[entityIndex][2]+=moveDeltas[frameCounter][1];
                ((SpriteHost) host).setSprite(entityIndex,8193,moveDeltas[frameCounter][2] -levelOffsets[stage][indexTable[levelIndex]][0]);
                entities[entityIndex][3]=moveDeltas[frameCounter][2];
                if(tileIndex((entities[entityIndex][1]+cameraX -28 +collisionOffsets[frameCounter][0])>>3,(entities[entityIndex][2]+cameraY -56-40 +collisionOffsets[frameCounter][1])>>3)>224 ||
                    tileIndex((entities[entityIndex][1]+cameraX -28 +collisionOffsets[frameCounter][2])>>3,(entities[entityIndex][2]+cameraY -56-40 +collisionOffsets[frameCounter][3])>>3)>224 ||
                    entities[entityIndex][2]>=offsetY +320-120)
                {
                    entities[entityIndex][1]-=moveDeltas[frameCounter][0];
                    entities[entityIndex][2]-=moveDeltas[frameCounter][1];
                }
            } else
            {
                entities[entityIndex][1]+=moveDeltas[frameCounter+4][0];
                entities[entityIndex][2]+=moveDeltas[frameCounter+4][1];
                ((SpriteHost) host).setSprite(entityIndex,8193,moveDeltas[frameCounter+4][2] -levelOffsets[stage][indexTable[levelIndex]][0]);
                entities[entityIndex][3]=moveDeltas[frameCounter+4][2];
                if(tileIndex((entities[entityIndex][1]+cameraX -28 +collisionOffsets[frameCounter][0])>>3,(entities[entityIndex][2]+cameraY -56-40 +collisionOffsets[frameCounter][1])>>3)>224 ||
                    tileIndex((entities[entityIndex][1]+cameraX -28 +collisionOffsets[frameCounter][2])>>3,(entities[entityIndex][2]+cameraY -56-40 +collisionOffsets[frameCounter][3])>>3)>224 ||
                    entities[entityIndex][2]>=offsetY +320-120)
                {
                    // This branch moves by row frameCounter+4 but undoes by row frameCounter, so
                    // the two rows must hold equal deltas or the position drifts.
                    entities[entityIndex][1]-=moveDeltas[frameCounter][0];
                    entities[entityIndex][2]-=moveDeltas[frameCounter][1];
                }
            }
            phaseCount++;
            if(phaseCount>=2)
            {
                phaseCount=0;
                pieceX=0;
            }
            }
            break;

        case 1:
            // A 180-degree turn (a gap of 2) plays 4 frames: two from the old facing and two from
            // the next one.
            if(abs(frameCounter-lastLevel)==2)
            {
                if(phaseCount%2==0)
                {
                    // Operator precedence parses this as lastLevel+((frames>>1)%2). Index 4 wraps
                    // to row 0.
                    if(lastLevel+(frames>>1)%2<4)
                    {
                        ((SpriteHost) host).setSprite(entityIndex,8193,walkFrames[lastLevel+(frames>>1)%2][frames%2]-levelOffsets[stage][indexTable[levelIndex]][0]);
                        entities[entityIndex][3]=walkFrames[lastLevel+(frames>>1)%2][frames%2];
                    }
                    else
                    {
                        ((SpriteHost) host).setSprite(entityIndex,8193,walkFrames[0][frames%2]-levelOffsets[stage][indexTable[levelIndex]][0]);
                        entities[entityIndex][3]=walkFrames[0][frames%2];
                    }
                    pieceColor++;
                    frames++;
                }
                if(pieceColor==abs(frameCounter-lastLevel)*2)
                {
                    attempts=0;
                    pieceColor=0;
                    frames=0;
                }
                phaseCount++;
            }
            // Turns clockwise by one step take 2 frames, including the wrap from 3 to 0.
            if(frameCounter-lastLevel==1||lastLevel==3&&frameCounter==0)
            {
                if(phaseCount%2==0)
                {
                    ((SpriteHost) host).setSprite(entityIndex,8193,walkFrames[lastLevel+(frames>>1)%2][frames%2]-levelOffsets[stage][indexTable[levelIndex]][0]);
                    entities[entityIndex][3]=walkFrames[lastLevel+(frames>>1)%2][frames%2];
                    pieceColor++;
                    frames++;
                }
                if(pieceColor==2)
                {
                    attempts=0;
                    pieceColor=0;
                    frames=0;
                }
                phaseCount++;
            }
            // Only anticlockwise single steps fall through; a turn with any other gap skips the
            // code below.
            if(frameCounter-lastLevel!=-1&&(lastLevel!=0||frameCounter!=3))
                break;
            if(phaseCount%2==0)
            {
                if(pieceColor==0)
                {
                    ((SpriteHost) host).setSprite(entityIndex,8193,walkFrames[frameCounter][pieceColor]-levelOffsets[stage][indexTable[levelIndex]][0]);
                    entities[entityIndex][3]=walkFrames[frameCounter][pieceColor];
                } else
                if(pieceColor==1)
                {
                    int k=frameCounter-1<0?3:frameCounter-1;
                    ((SpriteHost) host).setSprite(entityIndex,8193,walkFrames[k][pieceColor]-levelOffsets[stage][indexTable[levelIndex]][0]);
                    entities[entityIndex][3]=walkFrames[k][pieceColor];
                }
                pieceColor++;
                frames++;
            }
            if(pieceColor==2)
            {
                attempts=0;
                pieceColor=0;
                frames=0;
            }
            phaseCount++;
            break;
        }

        // Gets the current frame's height from the stage's table; row stage+2 is used. The bounds
        // checks below keep the entity inside the play area.
        short word0 = widths[stage + 2][entities[entityIndex][3] -levelOffsets[stage][indexTable[levelIndex]][0]];
        short word1 = heights[stage + 2][entities[entityIndex][3] -levelOffsets[stage][indexTable[levelIndex]][0]];

        if(entities[entityIndex][1]+23>offsetX +240-32)
            entities[entityIndex][1]=offsetX +240-27-32;
        else
        if(entities[entityIndex][1]<offsetX +32)
            entities[entityIndex][1]=offsetX +32;
        else
        if(entities[entityIndex][2]+word1>offsetY+226)
        {
            entities[entityIndex][2]-=2;
            System.out.println("Rollo...."+entities[entityIndex][2]);
        }
        pieceX++;
    }
    /**
     * Runs the shuffle mini-game: place the shuffled gems, show them, swap to covers, reveal a
     * random target, then wait for input.
     */
    public void updateSetup(int entityIndex)
    {
            switch (setupState)
            {
            case 0:
                counter++;
                if(counter==3)
                {
                    shuffleTable();
                    counter=0;
                    for(int i=0; i < shuffleOrder.length; i++)
                    {
                        int x = 33+i%3*42+shufflePositions0[shuffleOrder[i]-1][0];
                        int y = 101+i/3*40+shufflePositions0[shuffleOrder[i]-1][1];
                        // shuffleOrder values start at 1, so gem ids run from 10 to 18. Slot i
                        // records which gem sits there.
                        int gem_id = 10+shuffleOrder[i]-1;
                            entities[gem_id][1]=x + offsetX;
                            entities[gem_id][2]=y + offsetY;
                            entities[10 +i][0]=shuffleOrder[i];
                    }
                    setupState = 1;
                }
                break;

            case 1:
                counter++;
                if(counter==1)
                {
                    counter=0;
                    for(int i=10; i<=18; i++)
                        entities[i][4]=1;
                }

                // This is always true after the reset above, so state 1 lasts one frame and moves
                // on to state 3.
                if(counter<10)
                    setupState = 3;
                break;

            case 2:
                counter++;
                if(counter>10)
                {
                    counter=0;
                    setupState = 4;
                    // Target gem 1..8; its sprite frame and entity frame differ by one (21+n and
                    // 22+n).
                    hasHP1=randomBetween(1,8);
                    entities[19][1]= entities[19][1]+shufflePositions0[hasHP1-1][0];
                    entities[19][2]= entities[19][2]+shufflePositions0[hasHP1-1][1];
                    ((SpriteHost) host).setSprite(19,7168,21 +hasHP1);
                    entities[19][3]=hasHP1 +22;
                    entities[19][4]=1;
                }
                break;

            case 3:
                counter++;
                if(counter>20)
                {
                    counter=0;
                    for(int i=21; i<=29; i++)
                    {
                        entities[i][4]=1;
                        // Shows covers 21..29 and hides gems 10..18 behind them.
                        entities[i-11][4]=-1;
                    }

                    setupState = 2;
                    counter3=0;
                    copyPosition(entityIndex, counter3);
                }
                break;

            case 4:
                copyPosition(entityIndex, counter3);
                if(entities[ slotIds[35] ][10]==1)
                {
                    entities[ slotIds[35] ][10]=0;
                    checkMiniGameState();
                    attacking = true;
                }
                break;

            default:
                break;
            }
    }
    /**
     * Moves entity state to the position of slot gem_id and copies the gem number stored at
     * gem_id+10.
     */
    public void copyPosition(int state,int gem_id)
    {
            entities[state][1]=entities[gem_id][1];
            entities[state][2]=entities[gem_id][2];
            entities[state][0]=entities[gem_id+10][0];
    }
}
