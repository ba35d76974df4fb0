import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

public final class GameCanvas
  extends Canvas
  implements Runnable
{
  public static int screenState;
  public static boolean active;
  public static int scrollIndex;
  private static int frameCounter2;
  private int[][] attackValues;
  private int matchCount;
  private int combo;
  private boolean[] flags2;
  private int[] patternIndex;
  private int[][] moveHistory;
  private int bonus;
  private int cursorRow2;
  static int currentIndex;
  private static int bonus2;
  static int lastKey;
  static PlayerStats session;
  private static boolean forceRefresh;
  private int[] beatTimes;
  private int[] cellRanges;
  private boolean confirmed2;
  private int loadStep;
  private int frameStep;
  private static int beatIndex;
  private int[][] noteLanes;
  private int[] iconIds;
  private static int[][] anchorPoints;
  private int[][] buttonLayout;
  private int[][] drawnPoints;
  private static int[][] boxPositions;
  private static int[] lineColors;
  private int cursorCol;
  private int[] bonusFlags;
  private int lastLevel;
  private int lastLoopState;
  boolean messageShown;
  String[] messages;
  private static int pendingKey;
  
  private String[] candidates;
  private int musicId;
  private static int animPhase;
  private static int animStep;
  private static int[][] prices;
  private static int[][] intervals;
  private int mode;
  public static final int[] palette;
  private int step;
  private int[][] stageData;
  private int selectedIndex;
  private int[][] stats;
  private String[] names;
  private static int[] cursorPositions;
  private int[] cooldowns;
  private Player musicPlayer;
  private int frameCounter;
  private int lastScreen;
  private boolean extraFlag;
  static int cursor;
  private static int animTimer;
  private static int bonusLevel;
  private static long startTime;
  private static long elapsedTime;
  private static long hitWindow;
  private static long timeEnd;
  private static int[] flags;
  private static int activeCellCount;
  private static int gridSize;
  private static int[][] cellGrid;
  private static int comboCount;
  private static int missCount;
  private static int bonusHits;
  private static int[][] gridValues;
  private static long currentTime;
  private static boolean finished;
  private AvatarRenderer animator;
  public Object lock = new Object();
  public boolean busy = false;

  // Switches to the given screen, preparing its state first; screen 19 is shown while switching.
  public final void setMode(int paramInt)
  {
    // The previous screen is saved in lastScreen before screenState is overwritten with the
    // transition screen 19.
    this.lastScreen = screenState;
    screenState = 19;
    // Modes 0 and 1 skip the immediate repaint. Every other mode has screen 19 painted before its
    // preparation runs.
    if ((paramInt != 0) && (paramInt != 1)) {
      serviceRepaints();
    }
    try
    {
      // Mode numbers not listed here only get their images loaded and then become the current
      // screen.
      switch (paramInt)
      {
      case 0: 
        this.frameCounter = 0;
        cursor = 0;
        break;
      case 1: 
        this.frameStep = 0;
        cursor = 0;
        break;
      case 2: 
        cursor = 0;
        for (int idx = 0; idx < 6; idx++)
        {
          gridValues[0][idx] = 0;
          gridValues[1][idx] = 0;
          gridValues[2][idx] = 0;
        }
        for (int idx = 0; idx < 6; idx++) {
          for (int j = 0; j < 4; j++)
          {
            // Because + binds tighter than <<, the index is 1 + 2 * (4 * idx + j), which covers
            // the odd slots 1 to 47. For idx 2 and j 3 it is 23. Each group of four lanes starts
            // at y = -40 + idx * 80, so from -40 up to 360.
            this.noteLanes[0][(1 + ((idx << 2) + j << 1))] = (-40 + idx * 80);
            this.noteLanes[1][(1 + ((idx << 2) + j << 1))] = (-40 + idx * 80);
          }
        }
        this.iconIds = null;
        this.iconIds = new int[3];
        anchorPoints = null;
        anchorPoints = new int[6][2];
        // This is the default three-line layout. resetLevel swaps in other tables for stage types
        // 3 and 4, and entering this mode restores this one.
        int[][] anchorData = { { 0, 24 }, { 240, 24 }, { 0, 24 }, { 240, 24 }, { 0, 72 }, { 240, 72 } };
        for (int k = 0; k < 6; k++)
        {
          int j = 0;
          while (j < anchorData[k].length)
          {
            anchorPoints[k][j] = anchorData[k][j];
            j++;
          }
        }
        this.buttonLayout = null;
        this.buttonLayout = new int[3][3];
        int[][] layoutData = { { 40, 0, 0 }, { 80, 0, 0 }, { 160, 0, 1 } };
        for (int k = 0; k < 3; k++)
        {
          int j = 0;
          while (j < layoutData[k].length)
          {
            this.buttonLayout[k][j] = layoutData[k][j];
            j++;
          }
        }
        this.drawnPoints = null;
        this.drawnPoints = new int[3][2];
        int[][] pointData = { { 40, 0 }, { 80, 0 }, { 160, 0 } };
        for (int k = 0; k < 3; k++)
        {
          int j = 0;
          while (j < pointData[k].length)
          {
            this.drawnPoints[k][j] = pointData[k][j];
            j++;
          }
        }
        boxPositions = null;
        boxPositions = new int[3][2];
        int[][] boxData = { { 34, 65 }, { 135, 65 }, { 188, 98 } };
        for (int k = 0; k < 3; k++)
        {
          int j = 0;
          while (j < boxData[k].length)
          {
            boxPositions[k][j] = boxData[k][j];
            j++;
          }
        }
        lineColors = null;
        lineColors = new int[3];
        int[] colorData = { 10856073, 10856073, 15593157 };
        for (int k = 0; k < 3; k++) {
          lineColors[k] = colorData[k];
        }
        
        playTrack(3, 255);
        break;
      case 3: 
        cursor = 0;
        break;
      case 4: 
        cursor = this.mode;
        break;
      case 6: 
        cursor = 0;
        break;
      case 5: 
        cursor = 0;
        break;
      case 7: 
        cursor = 0;
        break;
      case 28: 
        cursor = 0;
        break;
      case 27: 
        cursor = 0;
        break;
      case 26: 
        cursor = 0;
        break;
      case 29: 
        cursor = 0;
        break;
      case 31: 
        this.cursorRow2 = 16;
        bonus2 = 0;
        currentIndex = 0;
        scrollIndex = 0;
        cursor = 0;
        Catalog.lastCategory = -1;
        Catalog.catalogItems = null;
        Catalog.pageItems = null;
        System.gc();
        break;
      case 12: 
        cursor = 0;
        break;
      case 40: 
        frameCounter2 = 0;
        animStep = 0;
        break;
      case 18: 
        stopTrack();
        this.combo = levelIndex(this.stats[this.selectedIndex][0]);
        // The ranges are derived from the level. For combo 10 they are 6, 4, 2 and 2. The first is
        // capped at 19 from level 67, the second at 6 from level 21, and the fourth at 4 from
        // level 39.
        this.cellRanges[0] = (this.combo >= 67 ? 19 : 4 + (this.combo + 4) / 5);
        this.cellRanges[1] = (this.combo >= 21 ? 6 : 2 + (this.combo + 2) / 6);
        this.cellRanges[2] = (this.combo > 5 ? 2 : 1);
        this.cellRanges[3] = (this.combo < 39 ? 1 + this.combo / 10 : 4);
        InventoryItem localInventoryItem;
        if ((localInventoryItem = GameStorage.loadPlayState()) != null)
        {
          // A stored state with a positive extra value picks a music track by its order. Otherwise
          // the order is used directly as the stage number.
          if (localInventoryItem.getExtra() > 0)
          {
            this.candidates = GameStorage.getMusicNames();
            this.musicId = localInventoryItem.getOrder();
            
            // If there is no names list, or the order is above its length, the track falls back to
            // 0 and the stage to 2.
            if ((this.candidates == null) || (this.musicId > this.candidates.length))
            {
              this.musicId = 0;
              this.stageData[this.selectedIndex][0] = 2;
            }
          }
          else
          {
            this.stageData[this.selectedIndex][0] = localInventoryItem.getOrder();
          }
        }
        else
        {
          this.stageData[this.selectedIndex][0] = 2;
          this.musicId = 0;
        }
        this.stageData[this.selectedIndex][3] = 0;
        cursor = 0;
        
        // extraFlag records whether the level is already past 5 on entry, so mode 15 announces
        // crossing it only once.
        if (levelIndex(this.stats[this.selectedIndex][0]) > 5)
        {
          this.extraFlag = true;
        }
        else
        {
          this.extraFlag = false;
        }
        break;
      case 8: 
        this.candidates = null;
        // The returned time is discarded.
        System.currentTimeMillis();
        resetLevel();
        this.animator = null;
        this.animator = new AvatarRenderer(this.attackValues[this.selectedIndex]);
        if (this.stageData[this.selectedIndex][1] > 2)
        {
          this.patternIndex[0] = 0;
          this.patternIndex[1] = 0;
        }
        cursor = 0;
        break;
      case 9: 
        cursor = 0;
        break;
      case 21: 
        this.combo = levelIndex(this.stats[this.selectedIndex][0]);
        for (int n = 0; n < 7; n++) {
          this.beatTimes[n] = this.attackValues[this.selectedIndex][n];
        }
        this.cursorRow2 = 16;
        // forceRefresh lets one re-entry keep the current cursor. It is then cleared, so the next
        // entry resets the cursor.
        if (!forceRefresh) {
          cursor = 0;
        } else {
          forceRefresh = false;
        }
        bonus2 = 0;
        break;
      case 14: 
        this.attackValues[this.selectedIndex][2] = 17;
        this.attackValues[this.selectedIndex][3] = 17;
        this.attackValues[this.selectedIndex][4] = 17;
        this.attackValues[this.selectedIndex][5] = 17;
        cursor = 0;
        break;
      case 32: 
        if (!forceRefresh) {
          animTimer = 0;
        } else {
          forceRefresh = false;
        }
        frameCounter2 = 0;
        break;
      case 33: 
        cursor = 0;
        break;
      case 10: 
        cursor = 0;
        break;
      case 11: 
        this.confirmed2 = false;
        this.loadStep = 0;this.step = 0;
        int[] states = new int[] { 1, 0, 3, 3, 3, 3, 0 };
        this.animator = null;
        this.animator = new AvatarRenderer(states);
        playTrack(5, 255);
        cursor = 0;
        this.step = 0;
        break;
      case 13: 
        // Slots with an empty name enter the ordering as -1.
        int[] orderArray = sortedOrder(this.names[0].equals("") ? -1 : this.stats[0][0], this.names[1].equals("") ? -1 : this.stats[1][0], this.names[2].equals("") ? -1 : this.stats[2][0]);
        int[] validIndices = new int[3];
        int validCount = 0;
        for (int i = 0; i < 3; i++) {
          if (!this.names[i].equals(""))
          {
            validIndices[validCount] = i;
            validCount++;
          }
        }
        // selectedIndex only changes when at least one slot has a name. If all slots are empty,
        // the previous selection stays.
        if (validCount > 0) {
          this.selectedIndex = orderArray[0];
        }
        cursor = 0;
        break;
      case 15: 
        cursor = 0;
        
        // combo holds the level recorded when the stage was prepared, so a message appears only if
        // the level has risen since. A match in a later row of intervals overwrites the message
        // from an earlier match.
        if (levelIndex(this.stats[this.selectedIndex][0]) > this.combo) {
          for (int row = 0; row < 4; row++) {
            for (int n = 0; n < intervals[row].length; n++) {
              if (this.combo == intervals[row][n] - 1)
              {
                this.messages[0] = messageTexts[row][0];
                this.messages[1] = messageTexts[row][1];
                this.messageShown = true;
              }
            }
          }
        }
        if ((!this.extraFlag) && (levelIndex(this.stats[this.selectedIndex][0]) > 5))
        {
          this.extraFlag = true;
          this.messages[0] = "1380A46FE08AAB8B7FC5";
          this.messages[1] = "2FA4A2E08B7FA99D6FE080A9998B7FE07160E088809B81E071978B7F";
          this.messageShown = true;
        }
        break;
      case 38: 
        cursor = 0;
        break;
      case 22: 
        this.cursorRow2 = 0; cursor = (lastKey = 0);
        break;
      case 23: 
        cursor = 0;
        break;
      case 16: 
        cursor = (this.step = 0);
        break;
      case 17: 
        cursor = 0;
        break;
      }
      
    }
    catch (Exception localException)
    {
      // Failures during preparation are only printed. Images are still loaded and the mode still
      // becomes current.
      localException.printStackTrace();
    }
    loadImages(paramInt, 0);
    screenState = paramInt;
  }
  
  // Fills the note values of the active cells; at higher levels some of them get negative values.
  private void randomizeCells()
  {
    this.matchCount = 0;
    int i;
    // The stage type modulo 3 selects which columns get notes. Type 0 fills column 1, types 1 and
    // 2 fill columns 1 to 3, and type 2 leaves cell 0 untouched.
    switch (this.stageData[this.selectedIndex][1] % 3)
    {
    case 0: 
      // Negative notes, -1 to -4, appear only above level 5 and when stage flag 2 is 1. Their
      // chance in percent is (combo / 10 + 1) * 10, so combo 25 gives 30 and combo 90 or more
      // gives 100. matchCount counts them. Ordinary notes are 0 to 3.
      if ((this.combo > 5) && (this.stageData[this.selectedIndex][2] == 1)) {
        for (i = 0; i < activeCellCount; i++) {
          if (randomIndex(100) < (this.combo / 10 + 1) * 10)
          {
            this.matchCount += 1;
            cellGrid[i][1] = (-1 - randomIndex(4));
          }
          else
          {
            cellGrid[i][1] = randomIndex(4);
          }
        }
        return;
      }
      for (i = 0; i < activeCellCount; i++) {
        cellGrid[i][1] = randomIndex(4);
      }
      break;
    case 1: 
      if ((this.combo > 5) && (this.stageData[this.selectedIndex][2] == 1)) {
        for (i = 0; i < activeCellCount; i++) {
          if (randomIndex(100) < (this.combo / 10 + 1) * 10)
          {
            this.matchCount += 1;
            cellGrid[i][1] = (-1 - randomIndex(4));
            cellGrid[i][2] = (-1 - randomIndex(4));
            cellGrid[i][3] = (-1 - randomIndex(4));
          }
          else
          {
            cellGrid[i][1] = randomIndex(4);
            cellGrid[i][2] = randomIndex(4);
            cellGrid[i][3] = randomIndex(4);
          }
        }
        return;
      }
      for (i = 0; i < activeCellCount; i++)
      {
        cellGrid[i][1] = randomIndex(4);
        cellGrid[i][2] = randomIndex(4);
        cellGrid[i][3] = randomIndex(4);
      }
      break;
    case 2: 
      if ((this.combo > 5) && (this.stageData[this.selectedIndex][2] == 1)) {
        for (i = 1; i < activeCellCount; i++) {
          if (randomIndex(100) < (this.combo / 10 + 1) * 10)
          {
            this.matchCount += 1;
            cellGrid[i][1] = (-1 - randomIndex(4));
            cellGrid[i][2] = (-1 - randomIndex(4));
            cellGrid[i][3] = (-1 - randomIndex(4));
          }
          else
          {
            cellGrid[i][1] = randomIndex(4);
            cellGrid[i][2] = randomIndex(4);
            cellGrid[i][3] = randomIndex(4);
          }
        }
        return;
      }
      for (i = 1; i < activeCellCount; i++)
      {
        cellGrid[i][1] = randomIndex(4);
        cellGrid[i][2] = randomIndex(4);
        cellGrid[i][3] = randomIndex(4);
      }
    }
  }
  
  /**
   * Prepares a stage run. It clears per-run state, picks the layout, grid and time limit, fills
   * the cells, and starts the music when mode is 0. It relies on selectedIndex and musicId having
   * been set by earlier screens.
   */
  private void resetLevel()
  {
    for (int i = 0; i < 3; i++)
    {
      flags[i] = 0;
      cursorPositions[i] = 0;
      
      this.bonusFlags[i] = i;
      this.cooldowns[i] = 0;
    }
    for (int i = 0; i < 2; i++)
    {
      this.moveHistory[0][i] = 0;
      this.moveHistory[1][i] = 0;
      this.moveHistory[2][i] = 0;
    }
    for (int i = 0; i < 6; i++)
    {
      gridValues[0][i] = 0;
      gridValues[1][i] = 0;
      gridValues[2][i] = 0;
    }
    for (int i = 0; i < 6; i++) {
      for (int k = 0; k < 4; k++)
      {
        this.noteLanes[0][(1 + ((i << 2) + k << 1))] = (-40 + i * 80);
        this.noteLanes[1][(1 + ((i << 2) + k << 1))] = (-40 + i * 80);
      }
    }
    this.combo = levelIndex(this.stats[this.selectedIndex][0]);
    this.cursorCol = 0;
    // Stage types 3 and 4 use their own screen layout.
    switch (this.stageData[this.selectedIndex][3])
    {
    case 3: 
    {
      this.iconIds = new int[4];
      anchorPoints = null;
      anchorPoints = new int[8][2];
      int[][] anchorData = new int[][] { { 0, 56 }, { 240, 56 }, { 0, 56 }, { 240, 56 }, { 0, 64 }, { 240, 64 }, { 0, 64 }, { 240, 64 } };
      for (int row = 0; row < 8; row++)
      {
        int col = 0;
        while (col < anchorData[row].length)
        {
          anchorPoints[row][col] = anchorData[row][col];
          col += 1;
        }
      }
      this.buttonLayout = null;
      this.buttonLayout = new int[4][3];
      int[][] layoutData = new int[][] { { 40, 0, 0 }, { 80, 0, 0 }, { 152, 0, 1 }, { 192, 0, 1 } };
      for (int row = 0; row < 4; row++)
      {
        int col = 0;
        while (col < layoutData[row].length)
        {
          this.buttonLayout[row][col] = layoutData[row][col];
          col++;
        }
      }
      this.drawnPoints = null;
      this.drawnPoints = new int[4][2];
      int[][] pointData = new int[][] { { 41, 0 }, { 81, 0 }, { 150, 0 }, { 190, 0 } };
      for (int row = 0; row < 4; row++)
      {
        int col = 0;
        while (col < pointData[row].length)
        {
          this.drawnPoints[row][col] = pointData[row][col];
          col++;
        }
      }
      boxPositions = null;
      boxPositions = new int[4][2];
      int[][] boxData = new int[][] { { 9, 74 }, { 39, 74 }, { 199, 74 }, { 231, 74 } };
      for (int row = 0; row < 4; row++)
      {
        int col = 0;
        while (col < boxData[row].length)
        {
          boxPositions[row][col] = boxData[row][col];
          col++;
        }
      }
      lineColors = null;
      lineColors = new int[4];
      int[] colorData = new int[] { 13369343, 16768935, 13369295, 16777099 };
      for (int row = 0; row < 4; row++) {
        lineColors[row] = colorData[row];
      }
      break;
    }
    case 4: 
    {
      this.iconIds = null;
      this.iconIds = new int[3];
      anchorPoints = null;
      anchorPoints = new int[6][2];
      int[][] anchorData = new int[][] { { 0, 120 }, { 240, 56 }, { 0, 32 }, { 240, 32 }, { 0, 64 }, { 240, 84 } };
      for (int row = 0; row < 6; row++)
      {
        int col = 0;
        while (col < anchorData[row].length)
        {
          anchorPoints[row][col] = anchorData[row][col];
          col += 1;
        }
      }
      this.buttonLayout = null;
      this.buttonLayout = new int[3][3];
      int[][] layoutData = new int[][] { { 0, 40, 0 }, { 0, 120, 0 }, { 240, 76, 1 } };
      for (int row = 0; row < 3; row++)
      {
        int col = 0;
        while (col < layoutData[row].length)
        {
          this.buttonLayout[row][col] = layoutData[row][col];
          col++;
        }
      }
      this.drawnPoints = null;
      this.drawnPoints = new int[3][2];
      int[][] pointData = new int[][] { { 0, 40 }, { 0, 120 }, { 240, 76 } };
      for (int row = 0; row < 3; row++)
      {
        int col = 0;
        while (col < pointData[row].length)
        {
          this.drawnPoints[row][col] = pointData[row][col];
          col++;
        }
      }
      boxPositions = null;
      boxPositions = new int[3][2];
      int[][] boxData = new int[][] { { 17, 158 }, { 120, 152 }, { 228, 158 } };
      for (int row = 0; row < 3; row++)
      {
        int col = 0;
        while (col < boxData[row].length)
        {
          boxPositions[row][col] = boxData[row][col];
          col++;
        }
      }
      lineColors = null;
      lineColors = new int[3];
      int[] colorData = new int[] { 16316905, 16316905, 16316905 };
      for (int row = 0; row < 3; row++) {
        lineColors[row] = colorData[row];
      }
      break;
    }
    }
    bonusLevel = 0;
    hitWindow = 10000L;
    elapsedTime = 1000L;
    if (this.musicId > 0)
    {
      InventoryItem localInventoryItem;
      if ((localInventoryItem = GameStorage.loadMusicTrack(this.musicId)) != null)
      {
        // A loaded track's timeline sets both timeEnd and animPhase. The fallback sets only
        // timeEnd, indexed by stage, which must be 0 to 18. Stage 2 gives 252000.
        timeEnd = animPhase = localInventoryItem.getTimeline();
      }
      else
      {
        timeEnd = prices[1][this.stageData[this.selectedIndex][0]];
      }
    }
    else
    {
      timeEnd = prices[1][this.stageData[this.selectedIndex][0]];
    }
    flags[0] = 0;
    flags[1] = 0;
    flags[2] = 0;
    // The grid grows with the level, so combo 13 gives 8 rows. Even the smallest size, 6, holds
    // the six active cells of stage type 2.
    if (this.combo < 6) {
      gridSize = 6;
    } else if (this.combo < 12) {
      gridSize = 7;
    } else if (this.combo < 18) {
      gridSize = 8;
    } else {
      gridSize = 9;
    }
    // The row width matches the columns randomizeCells writes: 2 for type 0 and 4 otherwise. The
    // grid must exist before randomizeCells runs.
    cellGrid = null;
    if (this.stageData[this.selectedIndex][1] % 3 == 0)
    {
      activeCellCount = 1;
      cellGrid = new int[gridSize][2];
    }
    else if (this.stageData[this.selectedIndex][1] % 3 == 1)
    {
      activeCellCount = 1;
      cellGrid = new int[gridSize][4];
    }
    else
    {
      activeCellCount = 6;
      cellGrid = new int[gridSize][4];
    }
    randomizeCells();
    // Column 0 of every active cell is reset to 0 after the notes are drawn.
    for (int k = 0; k < activeCellCount; k++) {
      cellGrid[k][0] = 0;
    }
    finished = false;
    comboCount = 0;
    missCount = 0;
    bonusHits = 0;
    pendingKey = 0;
    for (int k = 0; k < 6; k++) {
      gridValues[0][k] = 0;
    }
    currentTime = 0L;
    cursor = 0;
    beatIndex = 0;
    startTime = System.currentTimeMillis();
    
    this.bonus = 0;
    this.flags2[0] = false;this.flags2[1] = false;
    
    int stage = this.stageData[this.selectedIndex][0];
    
    int loops = 2;int track = stage;
    // The previous track is stopped before a new one is created and its loop count is set.
    stopTrack();
    try
    {
      if (this.mode == 0)
      {
        playMusic(track);
        // The loop count is only set when it differs from the last value used.
        if (loops != this.lastLoopState) {
          this.musicPlayer.setLoopCount(loops);
        }
        this.lastLevel = track;this.lastLoopState = loops;
        System.gc();
        this.musicPlayer.start();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      localOutOfMemoryError.printStackTrace();
    }
  }
  
  static
  {
    frameCounter2 = 0;
    cursor = 0;
    animTimer = 0;
    bonusLevel = 0;
    startTime = 0L;
    elapsedTime = 0L;
    hitWindow = 0L;
    timeEnd = 0L;
    flags = new int[3];
    activeCellCount = 1;
    gridSize = 1;
    comboCount = 0;
    missCount = 0;
    bonusHits = 0;
    gridValues = new int[3][6];
    currentTime = 0L;
    finished = false;
    animPhase = 0;
    animStep = 0;
    // Both rows have 19 entries indexed by stage number. Row 1 holds the time limit that
    // resetLevel falls back to.
    prices = new int[][] { { 104, 92, 98, 96, 102, 100, 105, 104, 96, 102, 100, 92, 99, 98, 107, 90, 84, 109, 100 }, { 221000, 286000, 252000, 238000, 121600, 184000, 178000, 210000, 222000, 214000, 198000, 219000, 216000, 205000, 272000, 254000, 234000, 125220, 153180 } };
    
    cursorPositions = new int[3];
    

    // These are the level thresholds for mode 15 messages, one row per message pair. A message
    // shows when the previous level is one below an entry.
    intervals = new int[][] { { 10, 20, 30, 40, 50, 60 }, { 2, 7, 12, 17, 22, 27, 32, 37, 42, 47, 52, 57, 62, 67 }, { 5, 11, 16, 21 }, { 9, 19, 29 } };
    cursor = 0;
    // -2 is the screen state before any setMode call.
    screenState = -2;bonus2 = 0;lastKey = 0;session = null;forceRefresh = false;
    active = true;
    scrollIndex = 0;

    // beatIndex starts at 1 here, but resetLevel sets it to 0 for each run.
    beatIndex = 1;

    boxPositions = null;
    lineColors = null;
    pendingKey = 0;palette = new int[] { 15974950, 16380562, 13774083, 16334340, 14488833, 12129027, 16751253, 16776119, 11277571, 15974950 };
  }
}
