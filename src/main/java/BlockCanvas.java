/*
 * Runs a falling-block colour matching game on a 10 by 20 grid of Piece cells, drawn on a MIDP
 * Canvas and driven by its own thread. Each pass of run calls updateGame and then repaints; paint
 * goes through paint2 to drawGame, which chooses the intro, title menu, options, scores,
 * instructions, board, demo-over or name-entry view from the flags gameOver, onTitle, titlePending
 * and the show fields. A piece that lands is written into the static grid, and groups of at least
 * QUALIFY pieces are scored, removed and flashed from removedBlocks. settleBlocks then frees
 * unsupported pieces into clearing, where they fall until they land. keyPressed only sets flags,
 * and most frame paths call resetKeys, so a press is acted on about once.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runnable supplies the frame loop in run, and Paintable lets another Paintable be drawn over this
 * one through paint2 and setListener.
 */
final class BlockCanvas extends Canvas implements Runnable, Paintable
{
  
  /**
   * When true, the game ends once three whole minutes of play have passed, and the demo-over
   * screen replaces name entry.
   */
  public boolean demo = true;
  //Key states: 0-9 digit keys, 12 up, 13 down, 14 left,
  //15 right, 16 select, 17 star.
  public boolean keyStates[] = new boolean[24];
  /**
   * Set by startLoop and cleared by stopLoop; run tests it once per frame.
   */
  boolean running = false;
  /**
   * Target length of one frame in milliseconds, 1000 / fps; for example 25 fps gives 40.
   */
  private int frameDelay = 0;
  private long frameStart = 0,
  frameEnd = 0;
  /**
   * Milliseconds spent updating and painting the last frame, subtracted from frameDelay to choose
   * the sleep.
   */
  private int frameTime = 0;
  public final static RgbColor[] COLORS =
  {
    new RgbColor(255, 0, 0),
    new RgbColor(255, 255, 0),
    new RgbColor(255, 255, 255),
    new RgbColor(0, 255, 255),
    new RgbColor(0, 0, 255),
    new RgbColor(0, 255, 0),
    new RgbColor(255, 0, 255),
    new RgbColor(255, 150, 0),
    new RgbColor(0, 150, 255),
    new RgbColor(150, 0, 255)
  };
  /**
   * Indexed [column][row], with row growing downward, as isBlocked tests row+1 for the cells under
   * a piece; a three-cell Piece is stored in each cell it covers, so the same object can appear up
   * to three times.
   */
  public static Piece[][] grid = new Piece[10][20];
  /**
   * Pieces collected after a landing; they are scored only when there are at least QUALIFY of
   * them, otherwise the list is emptied.
   */
  public static Vector matched = new Vector();
  /**
   * Pieces that have landed; scoreMatches keeps only those that were not matched.
   */
  public static Vector landed = new Vector();
  /**
   * Pieces that settleBlocks found able to fall; processClearing moves them on each painted frame,
   * and updateGame neither spawns nor moves a piece while any remain.
   */
  public static Vector clearing = new Vector();
  /**
   * Pieces removed by scoring, painted on alternate frames until flashCounter reaches flashLimit,
   * then set back to null.
   */
  public static Object[] removedBlocks = null;
  /**
   * Score texts shown near mid-screen; the oldest one is dropped each time messageTimer elapses.
   */
  public static Vector messages = new Vector();
  /**
   * Time of the last scored match; starting at 0 keeps the first match far outside the five-second
   * bonus window.
   */
  private long lastMatchTime = 0;
  private Piece current = null;
  /**
   * Returned by blockAt for any off-grid or empty cell, so callers never receive null.
   */
  private static final Piece emptyCell = new Piece(0);
  public static GridLoader level = null;
  public ScoreBoard score = new ScoreBoard();
  public final String[] instructions = new String[]
  {
    "Contols:",
    "",
    "[Fire] or [#] to",
    "select items",
    "or drop blocks.",
    "[*] pauses a game",
    "and exits menues.",
    "[2][8] or",
    "Joystick",
    "control movement",
    "of blocks and",
    "navigate menues.",
    "[4][6] rotate",
    "the blocks.",
    "",
    "",
    "Instructions:",
    "",
    "Form combinations",
    "of colours with",
    "three or more",
    "blocks",
    "to gain points.",
    "Score bonus",
    "is greatly",
    "increased if you",
    "succeed in cascading.",
    "To cascade you",
    "need to",
    "destroy blocks",
    "by creating",
    "a combination",
    "and if",
    "blocks fall due",
    "to the destruction",
    "to form a new",
    "combination you have",
    "created a cascade.",
    "Also, the faster",
    "you create",
    "combinations",
    "the more points",
    "you recieve.",
    "",
    "",
    "",
    
    "Copyright",
    
    "Brightpine"
  };
  /**
   * Gap between falls of the current piece; scoreMatches shortens it as difficulty rises, and the
   * options screen sets it directly.
   */
  private Countdown dropTimer = new Countdown(500, true);
  /**
   * Each time it elapses one message is removed; addMessage restarts it when the list was empty,
   * so a first message gets the full 2.5 seconds.
   */
  private Countdown messageTimer = new Countdown(2500, true);
  int messageX = 0,
  messageY = 0;
  private Image backgroundImage = null,
  offscreenImage = null,
  boardImage = null;
  private Painter blockRenderer = new Painter()
  {
    // Darkens each channel by distance / 7 * 10 using integer division, so distances 0 to 6 change
    // nothing and 21 subtracts 30; a negative distance adds instead.
    private final int shade(int distance, RgbColor color)
    {
      distance = distance / 7 * 10;
      return color.addClamped(-distance, -distance, -distance);
    }
    
    // Draws a four-vertex shape as lines from its left edge (vertices 0 and 3) to its right edge
    // (vertices 1 and 2), one line per pixel row going up from vertices 0 and 1; count is the
    // reference y for shading.
    public final void draw(int verticesX[], int verticesY[], RgbColor color, int count, Graphics g)
    {
      // Each edge spans at least one row even when flat; for example y0 = 50 and y3 = 44 give six
      // left rows, 50 down to 45.
      int startRows = Math.max(Math.abs(verticesY[3] - verticesY[0]), 1);
      int endRows = Math.max(Math.abs(verticesY[2] - verticesY[1]), 1);
      int startY[] = new int[startRows];
      int endY[] = new int[endRows];
      for(int i = 0; i < startRows; i++)
        startY[i] = verticesY[0] - i;
      
      for(int i = 0; i < endRows; i++)
        endY[i] = verticesY[1] - i;
      
      // When one edge is shorter, its last row is reused for the remaining lines, so the lines fan
      // out from that point.
      int lines = Math.max(startRows, endRows);
      for(int k = 0; k < lines; k++)
      {
        int start = Math.min(k, startRows - 1);
        int end = Math.min(k, endRows - 1);
        // The shade depends on how far the line's left y is from count, minus 10 per line in
        // vertical mode or 3 otherwise, so later lines are darkened less.
        g.setColor(shade(Math.abs(count - startY[start]) - k * (GlobalFlags.isVertical() ? 10 : 3), color));
        g.drawLine(verticesX[0], startY[start], verticesX[1], endY[end]);
      }
      
    }
  }
  ;
  private boolean doubleBuffered = false;
  /**
   * Static; set when a new piece would overlap filled cells, when a piece is placed at row 0 or
   * above, or when the demo time runs out.
   */
  public static boolean gameOver = false;
  /**
   * Entries stay null until newGame fills them, so newGame must run before any screen calls
   * drawParticles.
   */
  private Sparkle[] particles = new Sparkle[20];
  private Image menuBackground = null;
  Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  /**
   * Multiplies match points and sets the drop delay; newGame resets it to 1.
   */
  int difficulty = 1;
  private Stub titleMusic = null,
  menuMusic = null,
  gameMusic = null,
  endMusic = null,
  overMusic = null;
  public static int sessionCount = 0;
  public static int blockCount = 0;
  /**
   * Counts flash frames for removedBlocks; with the limit at 14 the pieces show on frames 0, 2 and
   * so on up to 14, eight times in fifteen frames, before they are discarded.
   */
  private int flashCounter = 0;
  /**
   * Raised by scoreMatches to 14 + difficulty / 4, so higher levels flash longer.
   */
  private int flashLimit = 14;
  boolean paused = false;
  private int[] menuColors = OptionMenu.makePalette(0xECCCA4, 0xFCFEDC, 0x886761, 0);
  /**
   * Pause menu opened by the star key; drawGame reads its choice once the listener is cleared.
   */
  OptionMenu dialog = null;
  /**
   * While true, drawGame shows the intro and title menus and updateGame does nothing.
   */
  private boolean onTitle = true;
  private int menuSelection = 0;
  private int optionSelection = 0;
  private boolean showOptions = false;
  private boolean showScores = false;
  private Image menuImages[] = null;
  private boolean showInstructions = false;
  private int scrollOffset = 0;
  private Stub optionsMusic = null;
  private Countdown scrollTimer = null;
  private boolean sleepAfter = false;
  private int sleepTime = 0;
  private boolean enteringName = false;
  private StringBuffer nameBuffer = null;
  private int nameCursor = 0;
  /**
   * Guards menu and name-entry navigation, so each action waits until this 100 ms timer has
   * elapsed.
   */
  private Countdown keyTimer = new Countdown(100, true);
  private boolean blink = false;
  /**
   * An elapsed of 0 means the game clock has not started; drawGame then stores startTime and sets
   * elapsed to 1.
   */
  long elapsed = 0,
  startTime = 0;
  /**
   * Left edge of the scrolling demo banner, moved one pixel left per game frame and wrapped back
   * to the right edge.
   */
  int demoTextX = getWidth();
  /**
   * True while the intro animation plays; drawIntro clears it.
   */
  boolean titlePending = true;
  /**
   * Frames 0 to 11 each show their own image; from 12 the last image blinks until the count
   * reaches 17.
   */
  int introFrame = 0;
  /**
   * Restarted when the intro ends; updateGame does nothing until it has elapsed, which gives a
   * pause before the first piece.
   */
  Countdown introTimer = new Countdown(1000, false);
  /**
   * Shares the drop delay, 500 ms at construction, as the time each of the first twelve intro
   * frames stays up.
   */
  Countdown introHoldTimer = new Countdown(dropTimer.getDelay(), true);
  /**
   * (500 >> 3) * 3 = 62 * 3 = 186 ms between blink steps of the intro's last image.
   */
  Countdown flashTimer = new Countdown((dropTimer.getDelay() >> 3) * 3, true);
  /**
   * Overlay drawn after the game by paint2; while it is set, updateGame does not advance play.
   */
  private Paintable listener = null;
  /**
   * Set by keyPressed for device game actions and cleared only by resetKeys, since keyReleased
   * does nothing.
   */
  private boolean upHeld,
  downHeld,
  leftHeld,
  rightHeld;
  /**
   * Device key codes for the game actions, looked up once so keyPressed can compare them directly.
   */
  private int upKeyCode,
  downKeyCode,
  leftKeyCode,
  rightKeyCode,
  fireKeyCode;
  
  /**
   * Maps game actions to key codes, sizes the frame delay and allocates the images painting relies
   * on: an offscreen buffer only when the platform does not double-buffer, and a board image in
   * both cases.
   */
  public BlockCanvas(int fps)
  {
    super();
    
    upKeyCode = getKeyCode(Canvas.UP);
    downKeyCode = getKeyCode(Canvas.DOWN);
    leftKeyCode = getKeyCode(Canvas.LEFT);
    rightKeyCode = getKeyCode(Canvas.RIGHT);
    fireKeyCode = getKeyCode(Canvas.FIRE);
    resetKeys();
    // fps must be positive; zero would throw here.
    frameDelay = 1000 / fps;
    // paint draws straight to the screen when the platform double-buffers, and through
    // offscreenImage otherwise.
    if(!isDoubleBuffered())
    {
      offscreenImage = Util.createImage(getWidth(), getHeight());
    }
    else
    {
      doubleBuffered = true;
    }
    // boardImage holds the background and the landed pieces, so drawGame can copy it each frame;
    // redrawBoard repaints it after the grid changes.
    boardImage = Util.createImage(getWidth(), getHeight());
    boardImage.getGraphics().setColor(0);
    boardImage.getGraphics().fillRect(0, 0, getWidth(), getHeight());
    sessionCount = 0;
  }
  
  /**
   * Returns everything to the title state: empties the grid and piece lists, resets difficulty,
   * speed and score, loads the level and menu images, rebuilds the particles and the game music,
   * and drops the title and menu music.
   */
  public final void newGame()
  {
    BlockCanvas.gameOver = false;
    menuBackground = null;
    scrollTimer = null;
    enteringName = false;
    menuSelection = 0;
    difficulty = 1;
    flashLimit = 14;
    dropTimer.setDelay(500);
    clearGrid();
    matched.removeAllElements();
    landed.removeAllElements();
    removedBlocks = null;
    current = null;
    clearing.removeAllElements();
    dialog = null;
    messageY = 0;
    level = new GridLoader();
    // The level is loaded for the current canvas size.
    level.loadFile("/cells0", getWidth(), getHeight());
    Graphics g = boardImage.getGraphics();
    if(backgroundImage != null)
    {
      g.setColor(0);
      g.drawImage(backgroundImage, 0, 0, 0);
    }
    else
    {
      g.setColor(0);
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    onTitle = true;
    showOptions = false;
    showScores = false;
    menuSelection = 0;
    // One image per title menu entry, indexed by menuSelection 0 to 4; starting play sets the
    // array to null.
    menuImages = new Image[5];
    menuImages[0] = Util.loadImage("/mn0.png");
    menuImages[1] = Util.loadImage("/mn1.png");
    menuImages[2] = Util.loadImage("/mn2.png");
    menuImages[3] = Util.loadImage("/mn3.png");
    menuImages[4] = Util.loadImage("/mn4.png");
    for(int i = 0; i < particles.length; i++)
    {
      particles[i] = new Sparkle();
    }
    
    score.setScore(0);
    keyTimer.restart();
    resetKeys();
    nameBuffer = null;
    // Zero makes drawGame restart the game clock on the first game frame.
    elapsed = 0;
    gameMusic = new Stub("/res/3.mid", 1, 1);
    endMusic = new Stub("/res/4.mid", 1, 1);
    overMusic = new Stub("/res/5.mid", 1, 1);
    // Music references are dropped before System.gc so the old objects can be collected.
    if(titleMusic != null)
      titleMusic = null;
    if(menuMusic != null)
      menuMusic = null;
    System.gc();
  }
  
  //wipe the grid clean.
  public final void clearGrid()
  {
    for(int x=0; x < 10; x++)
    for( int y=0; y < 20; y++ )
      grid[x][y] = null;
  }
  
  //Return the value of the specified
  //grid coodinate.
  public static final Piece blockAt(int col, int row)
  {
    // Any coordinate outside 0-9 by 0-19 counts as empty, so neighbour checks at the edges need no
    // separate bounds test.
    if(col<0||col>=10||row<0||row>=20)
      return emptyCell;
    if(grid[col][row]==null)
      return emptyCell;
    return grid[col][row];
  }
  
  //Reset the processed flag of
  //every block in the grid.
  public final void clearUpdateFlags()
  {
    // redrawBoard and settleBlocks use these flags to handle each multi-cell piece once, so they
    // must be cleared before each pass.
    for(int x=0; x < 10; x++)
    for( int y=0; y < 20; y++ )
    {
      Piece p;
      if((p=grid[x][y])!=null )
        p.processed = false;
    }
  }

  public final void startLoop()
  {
    // running is set before start so that the new thread does not find it false and exit at once.
    Thread thread = new Thread(this);
    running = true;
    thread.start();
  }
  
  //Our basic game loop.
  public final void run()
  {
    // Each pass updates and paints one frame, then sleeps so that the frame lasts about
    // frameDelay.
    while(running)
    {
      try
      {
        frameStart = System.currentTimeMillis();
        // While paused nothing is updated or painted; only key 1 is polled, to resume.
        if(!paused)
        {
          updateGame();
          repaint();
          serviceRepaints();
        }
        else if(keyStates[1])
        {
          paused = false;
          keyStates[1] = false;
        }
        frameEnd = System.currentTimeMillis();
        frameTime = (int)(frameEnd - frameStart);
        try
        {
          // Sleeps at least 5 ms; for example a 40 ms target after a 30 ms frame sleeps 10, and
          // after a 38 ms frame it still sleeps 5.
          Thread.sleep(Math.max(5, frameDelay - frameTime));
        }
        catch(InterruptedException _ex)
        {
          
        }
        if(sleepAfter)
        {
          sleepAfter = false;
          try
          {
            Thread.sleep(Math.max(0, sleepTime));
          }
          catch(InterruptedException _ex)
          {
          }
        }
      }
      catch(Exception e)
      {
        // Any exception is printed and the loop goes on to the next frame instead of ending the
        // thread.
        System.out.println(e.getMessage());
        System.out.println(e);
        e.printStackTrace();
      }
    }
  }
  
  public final void stopLoop()
  {
    // The loop ends after the frame in progress.
    running = false;
  }
  
  /**
   * Runs from drawGame, so loosened pieces move one row per painted frame rather than per drop
   * tick; a piece that lands is placed, grouped and scored like a normal landing, and it leaves
   * the list.
   */
  private final void processClearing(Graphics g)
  {
    Piece p = null;
    for(int x=0; x < clearing.size(); x++)
    {
      p = (Piece)clearing.elementAt(x);
      
      p.fall();
      if( isBlocked(p) )
      {
        placeBlock(p);
        landed.addElement(p);
        clearUpdateFlags();
        p.joinGroup();
        if(matched.size()<QUALIFY)
          matched.removeAllElements();
        else
        {
          scoreMatches();
          redrawBoard();
        }
        // Stepping x back keeps the next piece from being skipped after the removal.
        clearing.removeElementAt(x--);
      }
      p.paint(g);
    }
    // Once every piece has landed, settleBlocks checks again; pieces freed by a match made during
    // the fall go back into clearing, which is how cascades continue.
    if(clearing.size()==0)
      settleBlocks();
  }
  
  
  /**
   * Also counts the held direction flags, which keyStates does not hold.
   */
  public final boolean anyKeyPressed()
  {
    for(int i=0;i<keyStates.length;i++)
      if( keyStates[i] )
        return true;
    if(upPressed()||leftPressed()||downPressed()||rightPressed())
      return true;
    return false;
  }
 
  //Moves the falling block once the drop timer has elapsed.
  private final void updateGame()
  {
     //Check if we need to pause
    if(keyStates[1])
    {
      // Key 1 toggles pause; run resumes on the next press of it.
      paused = true;
      keyStates[1] = false;
    }
    
    // The piece advances only when the drop timer has elapsed and no game over, title, intro,
    // overlay or post-intro wait is in effect.
    if(!dropTimer.hasElapsed()||gameOver||onTitle||titlePending||listener!=null||!introTimer.hasElapsed())
      return;
    // No piece spawns or moves while loosened pieces are still falling.
    if(clearing.size()>0)
      return;
    if(current==null)
    {
      // A new Outline is spawned; if any cell it covers is already filled, the game ends instead.
      current = new Outline(blockRenderer);

      //If any of the cells that the new block
      //takes up are occupied, signal the end
      //of the game.
      if(current.dir>0)
      {
        // dir > 0 means the piece lies across three columns of one row; otherwise it stands in one
        // column over three rows.
        if( grid[current.col][current.row] != null
          || grid[current.col+1][current.row] != null
          || grid[current.col+2][current.row] != null )
        {
          gameOver = true;
          resetKeys();
          return;
        }
      }
      else
      {
        if( grid[current.col][current.row] != null
          || grid[current.col][current.row+1] != null
          || grid[current.col][current.row+2] != null )
        {
          gameOver = true;
          resetKeys();
          return;
        }
      }
    }
    // The piece falls before input is read, and at most one action applies per tick, in the order
    // rotate, shift up, shift down, drop, pause menu.
    current.fall();
    if(leftPressed()||rightPressed())
      current.rotate();
    else if(upPressed())
      current.shift(false);
    else if(downPressed())
      current.shift(true);
    else if(keyStates[KEY_TAP])
      current.drop();
    else if(keyStates[17])
    {
      // The star key opens the pause menu; its choice is read in drawGame after the menu clears
      // the listener.
      String[] options = { "Resume", "Quit" };
      dialog = new OptionMenu(options, this, menuColors);
      dialog.show();
      resetKeys();
      return;
    }
    // A blocked piece is written into the grid for 10 points and grouped with its neighbours, then
    // either scored or dropped from matched; current is cleared so that a new piece spawns on a
    // later tick.
    if( isBlocked(current) )
    {
      placeBlock(current);
      score.addScore(10);
      landed.addElement(current);
      clearUpdateFlags();
      current.joinGroup();
      current = null;
      if(matched.size()<QUALIFY)
        matched.removeAllElements();
      else
      {
        scoreMatches();
        redrawBoard();
      }
    }
    resetKeys();
  }

  /**
   * Awards points for matched, removes those pieces from grid and landed, queues them for
   * flashing, may raise the difficulty, and then frees unsupported pieces through settleBlocks.
   */
  public final void scoreMatches()
  {
    //Compute how many points to award
    int count = matched.size();
    // Base points are 10 per piece times difficulty; for example 3 pieces at difficulty 2 give 60,
    // and groups larger than QUALIFY add the ByteCodec.pow term below.
    int value = 10 * count * difficulty;
    if( count > QUALIFY )
      value += 10 * ByteCodec.pow( 2, count - QUALIFY );
    
    Vector nland = new Vector();
    Piece p;
    
    //Keep only the landed blocks that
    //were not matched.
    boolean contains;
    // Pieces are compared by identity, so only the very objects in matched are dropped from
    // landed.
    for(int x=0; x < landed.size(); x++)
    {
      contains = false;
      p = (Piece)landed.elementAt(x);
      for(int j=0;j<matched.size();j++)
        if(matched.elementAt(j)==p)
          contains = true;
      if(!contains)
        nland.addElement(p);
    }
    // removeBlocks clears every grid cell holding a matched piece, including all three cells of
    // one piece.
    removeBlocks(matched);
    //Append the matched blocks to the set
    //that is flashed as removed.
    if(removedBlocks==null)
      removedBlocks = new Object[matched.size()];
    else
    {
      Object[] temp;
      // Existing entries are kept, so matches made within one flash period all flash together.
      removedBlocks = new Object[(temp=removedBlocks).length+matched.size()];
      System.arraycopy(temp,0,removedBlocks,0,temp.length);
    } 
    Object[] a = new Object[matched.size()];
    matched.copyInto(a);
    System.arraycopy(a, 0, removedBlocks, removedBlocks.length - a.length, a.length);
    matched.removeAllElements();
    landed = nland;
    
    //Add the cascade bonus if appropriate,
    //it is based on how quickly matches are made.
    //The faster the more points.
    long delta;
    // Matches within five seconds of the previous one multiply the points by 10000 / delta, at
    // least 1: 2000 ms gives x5 and 4000 ms gives x2.
    if((delta=System.currentTimeMillis()-lastMatchTime)<5000)
      value *= Math.max(1, 10000 / Math.max(1, (int)delta) );
    lastMatchTime = System.currentTimeMillis();
    score.addScore(value);
    addMessage(Integer.toString(value));
    
    //Increase the difficulty, and drop rate,
    //as the score increases.
    if(score.getScore() > 250 * ByteCodec.pow(4, difficulty))
    {
      // Only one level is gained per call, even if the score passes several thresholds.
      difficulty += 1;
      flashLimit = 14 + (difficulty >> 2);
      // The drop delay falls by 50 ms per level, with a floor of 100; difficulty 2 gives 400 ms,
      // and 8 or more gives 100.
      int delay = Math.max(100, 500 - (50 * difficulty));
      dropTimer.setDelay(delay);
    }
    
    //Move down all the blocks, with any now
    //unsuported ones added to the set that
    //must fall
    settleBlocks();
    
    //Update the grid with the new settings
    redrawBoard();
  }

  public final void settleBlocks()
  {
    // Pieces that stay are copied into a fresh grid; clearGrid works on the grid field, so the
    // field points at ngrid while it runs and is then restored.
    Piece[][] ngrid = new Piece[grid.length][grid[0].length];
    Piece[][] temp = grid;
    grid = ngrid;
    clearGrid();
    grid = temp;
    clearUpdateFlags();
    Piece p;
    // Rows are scanned from the bottom up; a piece that can fall joins clearing and is left out of
    // the new grid, so it does not block itself while falling.
    for(int y=19;y>=0;y--)
    for(int x=0;x<10;x++)
    {
      // processed keeps a multi-cell piece from being handled once per cell.
      if((p=grid[x][y])==null||p.processed)
        continue;
      if(p.canFall())
        clearing.addElement(p);
      else
        placeBlockInGrid(ngrid, p);
      p.processed = true;
    }
    // From here on, the grid holds only the pieces that did not join clearing.
    grid = ngrid;
 }

  public final void removeBlocks(Vector c)
  {
    // A null vector leaves the grid unchanged.
    if(c==null)
      return;
    for(int x=0;x<10;x++)
    for(int y=0;y<20;y++)
    {
      if(c.contains(grid[x][y]))
        grid[x][y]=null;
    }
  }

  public final void addMessage(String s)
  {
    if(messages.size()==0)
      messageTimer.restart();
    messages.addElement(s);
  }

  //Put the block into the grid
  //and redraw the board.
  public final void placeBlock(Piece p)
  {
    // The piece covers three cells to the right in its row when dir > 0, or three cells downward
    // in its column otherwise.
    trySetCell(p.col, p.row, p);
    if( p.dir > 0 )
    {
      trySetCell(p.col + 1, p.row, p);
      trySetCell(p.col + 2, p.row, p);
    }
    else
    {
      trySetCell(p.col, p.row + 1, p);
      trySetCell(p.col, p.row + 2, p);
    }
    // A piece resting at row 0 ends the game.
    if(p.row<=0)
    {
      resetKeys();
      gameOver = true;
    }
    // The board image is rebuilt after every placement.
    redrawBoard();
  }
  
  //Put the block into the given grid.
  public final void placeBlockInGrid(Piece[][] ngrid, Piece p)
  {
    // trySetCell writes into the grid field, so the field is pointed at ngrid for the writes and
    // restored afterwards.
    Piece[][] temp = grid;
    grid=ngrid;
    trySetCell(p.col, p.row, p);
    if( p.dir > 0 )
    {
      trySetCell(p.col + 1, p.row, p);
      trySetCell(p.col + 2, p.row, p);
    }
    else
    {
      trySetCell(p.col, p.row + 1, p);
      trySetCell(p.col, p.row + 2, p);
    }
    if(p.row<=0)
    {
      gameOver = true;
      resetKeys();
    }
    grid=temp;
  }

  public final void redrawBoard()
  {
    // Flags are cleared first, so each multi-cell piece is painted once even though it fills
    // several cells.
    clearUpdateFlags();
    Piece p = null;
    Graphics g = boardImage.getGraphics();
    if(backgroundImage!=null)
      g.drawImage(backgroundImage, 0, 0, 0);
    else
    {
      g.setColor(0);
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    // Pieces are painted from the bottom-right corner upward.
    for(int y=19;y>=0;y--)
    for(int x=9; x>=0; x-- )
    {
      if(grid[x][y]==null||grid[x][y].processed)
        continue;
      grid[x][y].processed = true;
      p = grid[x][y];
      p.paint(g);
    }
  }
  
  public final boolean trySetCell(int col, int row, Piece p)
  {
    // The write is refused when the cell belongs to a different piece or lies in row 0, and true
    // is returned only on a write; col must be 0 to 9 and row 0 to 19, or the array access throws.
    if(grid[col][row]!=null&&grid[col][row]!=p||row==0)
      return false;
    grid[col][row] = p;
    return true;
  }

  public final boolean isBlocked(Piece p)
  {
    // A piece is blocked when a cell under it is filled or when it has reached the bottom.
    if( p.dir > 0 ) 
    {
      // col < 8 keeps col + 2 inside the ten columns; at col 8 or more the piece counts as blocked
      // without a test.
      if( p.col < 8 && p.row < 19 )
      {
        if( grid[p.col][p.row+1] == null 
            && grid[p.col+1][p.row+1] == null 
            && grid[p.col+2][p.row+1] == null )
          return false;
      }
      return true;
    }
    else
    {
      // A vertical piece fills row to row + 2, so it has a cell below only while row + 3 <= 19,
      // that is, while row < 17.
      if( p.row < 17 )
      {
        if( grid[p.col][p.row+3] == null )
          return false;
      }
      return true;
    }
  }

  private final void drawScreen(Graphics g)
  {
    // The first frame with sound on only starts the options music and draws nothing.
    if(optionsMusic==null&&Blox.soundOn)
    {
      optionsMusic = new Stub("/res/menu.mid", 1, -1);
      return;
    }
    if(menuMusic==null)
      menuMusic = new Stub("/res/h.mid", 1, 1);
    if(titlePending)
    {
      drawIntro(g);
      return;
    }
    
    // Title menu: the background is centred horizontally, and the highlight image for the chosen
    // entry sits 28 pixels below the top of the background plus 10 per entry.
    if(!showOptions&&!showScores&&!showInstructions)
    {
      if(menuBackground==null)
        menuBackground = Util.loadImage("/mb.png");
      int horizontalDiff = Math.max(0, (getWidth() >> 1) - (menuBackground.getWidth() >> 1));
      int verticalDiff = (getHeight() >> 1) - (menuBackground.getHeight() >> 1) + 28;
      
      g.setColor(0);
      g.fillRect(0, 0, getWidth(), getHeight());
      
      g.drawImage(menuBackground, horizontalDiff, verticalDiff - 28, 0);
      
      g.setColor(0, 0, 150);
      g.setColor(0xFFFFFF);
      g.setColor(0);
      g.drawImage(menuImages[menuSelection], horizontalDiff, verticalDiff + menuSelection * 10, 0);
      // Each move or choice needs keyTimer to have elapsed, which limits how fast the selection
      // changes.
      if(upPressed()&&keyTimer.hasElapsed())
        menuSelection = Math.max(0, menuSelection - 1);
      else if(downPressed()&&keyTimer.hasElapsed())
        menuSelection = Math.min(4, menuSelection + 1);
      else if(keyStates[KEY_TAP]&&keyTimer.hasElapsed())
      {
        switch(menuSelection)
        {
          case 0:
            // Clearing onTitle starts play; the menu images are no longer needed.
            onTitle = false;
            menuImages = null;
            break;
          case 1:
            showOptions = true;
            break;
          case 2:
            showScores = true;
            break;
          case 3:
            showInstructions = true;
            break;
          case 4:
            Blox.instance.notifyDestroyed();
            break;
          default:
            break;
        }
      }
    }
    else if(showScores)
    {
      // High scores are listed last entry first, one per font line, each drawn in grey one pixel
      // down-right and then in white on top, as a shadow.
      g.setColor(0);
      g.fillRect(0, 0, getWidth(), getHeight());
      drawParticles(g);
      for(int x = 0; x < score.entries.size(); x++)
      {
        ScoreEntry entry = (ScoreEntry)score.entries.elementAt(score.entries.size() - 1 - x);
        g.setColor(150, 150, 150);
        g.drawString(entry.name + "  -:-  " + entry.score, (getWidth() >> 1) + 1, 1 + (g.getFont().getHeight() * (x + 1)), Graphics.HCENTER | Graphics.TOP);
        
        g.setColor(255, 255, 255);
        g.drawString(entry.name + "  -:-  " + entry.score, getWidth() >> 1, g.getFont().getHeight() * (x + 1), Graphics.HCENTER | Graphics.TOP);
      }
      if(anyKeyPressed()&&this.keyTimer.hasElapsed())
        showScores = false;
    }
    else if(showInstructions)
    {
      Font temp = g.getFont();
      g.setFont(font);
      g.setColor(0);
      g.fillRect(0, 0, getWidth(), getHeight());
      
      drawParticles(g);
      
      // The left margin is one character width; each line gets a grey shadow 2 pixels down-right
      // and white text 1 pixel up-left.
      int j = g.getFont().charWidth('A');
      int linespacing = g.getFont().getHeight();
      int y;
      for(int x = 0; x < instructions.length; x++)
      {
        y = scrollOffset + x * linespacing;
        // Lines fully above or below the screen are skipped.
        if(y > getHeight() || y < -linespacing)
          continue;
        g.setColor(0x666666);
        g.drawString(instructions[x], j + 2, y + 2, Graphics.LEFT | Graphics.TOP);
        g.setColor(0xffffff);
        g.drawString(instructions[x], j - 1, y - 1, Graphics.LEFT | Graphics.TOP);
      }
      
      g.setClip(0, 0, getWidth(), getHeight());
      int xpad = 8;
      int ypad = 8;
      int w = getWidth();
      int h = getHeight();
      // A small red triangle in the lower right corner blinks, toggled each time the 160 ms scroll
      // timer elapses.
      if(blink)
      {
        g.setColor(0xff0000);
        g.drawLine(0 + w - xpad, 0 + h - ypad, 0 + w - xpad + 6, 0 + h - ypad);
        g.drawLine(0 + w - xpad, 0 + h - ypad, 0 + w - xpad + 3, 0 + h - ypad + 6);
        g.drawLine(0 + w - xpad + 6, 0 + h - ypad, 0 + w - xpad + 3, 0 + h - ypad + 6);
      }
      if(scrollTimer==null)
        scrollTimer = new Countdown(160, true);
      if(scrollTimer.hasElapsed())
        blink = !blink;
      // Up and down scroll the text 12 pixels per frame.
      if(downPressed())
        scrollOffset -= 12;
      else if(upPressed())
        scrollOffset += 12;
      // Scrolling past either end wraps: above the whole text it restarts at the bottom edge, and
      // below the bottom edge it restarts with the text just above the top.
      if(scrollOffset < 0 - instructions.length * linespacing)
        scrollOffset = 0 + h;
      if(scrollOffset > 0 + h)
        scrollOffset = 0 - instructions.length * linespacing + 1;
      g.setFont(temp);
      // Select or star closes the instructions, and the scroll timer is dropped so that it is
      // created again next time.
      if((keyStates[KEY_TAP]||keyStates[17])&&this.keyTimer.hasElapsed())
      {
        showInstructions = false;
        scrollTimer = null;
      }
    }
    else
    {
      
      g.setColor(0);
      g.fillRect(0, 0, getWidth(), getHeight());
      drawParticles(g);
      g.setColor(0, 0, 150);
      g.setColor(0xFFFFFF);
      // The options start two font lines above the centre, one line per entry, with the chosen row
      // boxed in blue.
      int first = (getHeight() >> 1) - (g.getFont().getHeight() << 1);
      int selectedY = optionSelection * g.getFont().getHeight() + first;
      g.setColor(0, 0, 150);
      g.fillRect(0, selectedY, getWidth()-1, g.getFont().getHeight());
      g.setColor(0, 0, 255);
      g.drawRect(0, selectedY, getWidth() - 1, g.getFont().getHeight());
      g.setColor(0, 0, 150);
      g.drawString("Sound: " + (Blox.soundOn?"On":"Off"), (getWidth() >> 1) + 1, first + 1, Graphics.HCENTER | Graphics.TOP);
      g.drawString("Fill objects: " + (Blox.fillObjects?"Yes":"No"), (getWidth() >> 1) + 1, first + 1 + g.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
      g.drawString("Difficulty: " + difficulty, (getWidth() >> 1) + 1, first + g.getFont().getHeight() + 1 + g.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
      g.drawString("Back", (getWidth() >> 1) + 1, first + (g.getFont().getHeight() << 1) + 1 + g.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
      
      g.setColor(0xFFFFFF);
      g.drawString("Sound: " + (Blox.soundOn?"On":"Off"), getWidth() >> 1, first, Graphics.HCENTER | Graphics.TOP);
      g.drawString("Fill objects: " + (Blox.fillObjects?"Yes":"No"), getWidth() >> 1, first + g.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
      g.drawString("Difficulty: " + difficulty, getWidth() >> 1, first + g.getFont().getHeight() + g.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
      g.drawString("Back", getWidth() >> 1, first + (g.getFont().getHeight() << 1) + g.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
      if(upPressed()&&keyTimer.hasElapsed())
        optionSelection = Math.max(0, optionSelection - 1);
      else if(downPressed()&&keyTimer.hasElapsed())
        optionSelection = Math.min(3, optionSelection + 1);
      else if(keyStates[KEY_TAP]&&keyTimer.hasElapsed())
      {
        switch(optionSelection)
        {
          case 0:
            Blox.soundOn = !Blox.soundOn;
            if( !Blox.soundOn && optionsMusic.isEnabled() )
            {
              optionsMusic = null;
              System.gc();
            }
            else if(Blox.soundOn&&optionsMusic==null)
              optionsMusic = new Stub("/res/menu.mid", 1, -1);
            break;
          case 1:
            Blox.fillObjects = !Blox.fillObjects;
            break;
          case 2:
            difficulty++;
            // Difficulty cycles from 1 to 8 and then back to 1, and the drop delay becomes 500 -
            // 50 * difficulty, from 450 down to 100 ms.
            if(difficulty * 50 > 400)
              difficulty = 1;
            dropTimer.setDelay(500 - difficulty * 50);
            break;
          case 3:
            showOptions = false;
            break;
          default:
        }
      }
    }
    // Keys are cleared at the end of the menu frames, so each press acts once.
    resetKeys();
  }
  
  private final void drawParticles(Graphics g)
  {
    for(int x = 0; x < particles.length; x++)
      (particles[x]).paint(g);
  }
  
  private final void drawNameEntry(Graphics g)
  {
    // On the first call, name entry is enabled only when the score qualifies, and the name starts
    // as AAA.
    if(nameBuffer==null)
    {
      if(score.qualifies())
        enteringName = true;
      nameBuffer = new StringBuffer("AAA");
    }
    // The game music references are dropped here, with System.gc called after each one.
    if(gameMusic!=null)
    {
      gameMusic = null;
      System.gc();
    }
    
    if(endMusic!=null)
    {
      endMusic = null;
      System.gc();
    }
    
    if(overMusic!=null)
    {
      overMusic = null;
      System.gc();
    }
    // The final board is shown with every other pixel column blacked out.
    if(boardImage!=null)
    {
      g.drawImage(boardImage,0,0,0);
      g.setColor(0);
      for(int x = 0; x < getWidth(); x += 2 )
        g.fillRect(x, 0, 1, getHeight() );
    }
    g.setColor(100, 100, 100);
    g.drawString("Score: " + score.getScore(), (getWidth() >> 1) + 1, g.getFont().getHeight() + 4, Graphics.HCENTER | Graphics.TOP);
    g.setColor(0xFFFFFF);
    g.drawString("Score: " + score.getScore(), getWidth() >> 1, g.getFont().getHeight() + 3, Graphics.HCENTER | Graphics.TOP);
    if(score.qualifies())
    {
      g.setColor(100, 100, 100);
      g.drawString("Name [*]-Done:", (getWidth() >> 1) + 1, g.getFont().getHeight() * 2 + 6, Graphics.HCENTER | Graphics.TOP);
      g.setColor(0xFFFFFF);
      g.drawString("Name [*]-Done:", getWidth() >> 1, g.getFont().getHeight() * 2 + 5, Graphics.HCENTER | Graphics.TOP);
    }
    else
    {
      g.setColor(100, 100, 100);
      g.drawString("Press [*]", (getWidth() >> 1) + 1, g.getFont().getHeight() * 2 + 6, Graphics.HCENTER | Graphics.TOP);
      g.setColor(0xFFFFFF);
      g.drawString("Press [*]", getWidth() >> 1, g.getFont().getHeight() * 2 + 5, Graphics.HCENTER | Graphics.TOP);
    }
    if(enteringName)
    {
      // Left and right move the cursor over the three letters; up and down step the letter within
      // A to Z, clamped at both ends.
      if(leftPressed()&&keyTimer.hasElapsed())
        nameCursor = Math.max(0, nameCursor - 1);
      else if(rightPressed()&&keyTimer.hasElapsed())
        nameCursor = Math.min(2, nameCursor + 1);
      else if(upPressed()&&keyTimer.hasElapsed())
        nameBuffer.setCharAt(nameCursor, (char)Math.max('A', nameBuffer.charAt(nameCursor) - 1));
      else if(downPressed()&&keyTimer.hasElapsed())
        nameBuffer.setCharAt(nameCursor, (char)Math.min('Z', nameBuffer.charAt(nameCursor) + 1));
      else if((keyStates[17]||keyStates[KEY_TAP])&&keyTimer.hasElapsed())
      {
        // Select or star saves the name and starts over at the title.
        enteringName = false;
        score.recordName(nameBuffer.toString());
        newGame();
        return;
      }
            
      g.setColor(100, 100, 100);
      // An underscore in the marker shows which letter is being edited.
      g.drawString(nameCursor==0?"_--":(nameCursor==1?"-_-":"--_"), (getWidth() >> 1) + 1, g.getFont().getHeight() * 4 + 6, Graphics.HCENTER | Graphics.TOP);
      g.drawString(nameBuffer.toString(), (getWidth() >> 1) + 1, g.getFont().getHeight() * 5 + 4, Graphics.HCENTER | Graphics.TOP);
      
      g.setColor(0xFFFFFF);
      g.drawString(nameCursor==0?"_--":(nameCursor==1?"-_-":"--_"), getWidth() >> 1, g.getFont().getHeight() * 4 + 5, Graphics.HCENTER | Graphics.TOP);
      g.drawString(nameBuffer.toString(), getWidth() >> 1, g.getFont().getHeight() * 5 + 3, Graphics.HCENTER | Graphics.TOP);
      
      resetKeys();
    }
    else if(keyStates[17]||keyStates[KEY_TAP])
    {
      // Without a qualifying score, star or select starts a new game.
      resetKeys();
      newGame();
    }
  }
  
  private final void drawDemoOver(Graphics g)
  {
    // Shows the same darkened board as name entry; any key returns to the title.
    if(boardImage!=null)
    {
      g.drawImage(boardImage,0,0,0);
      g.setColor(0);
      for(int x = 0; x < getWidth(); x += 2 )
        g.fillRect(x, 0, 1, getHeight() );
    }
    
    if(gameMusic!=null)
    {
      gameMusic = null;
      System.gc();
    }
    
    if(endMusic!=null)
    {
      endMusic = null;
      System.gc();
    }
    
    if(overMusic!=null)
    {
      overMusic = null;
      System.gc();
    }
    g.setColor(100, 100, 100);
    g.drawString("D E M O  O V E R", (getWidth() >> 1) + 1, 4, Graphics.HCENTER | Graphics.TOP);
    g.drawString("Score: " + score.getScore(), (getWidth() >> 1) + 1, g.getFont().getHeight() + 4, Graphics.HCENTER | Graphics.TOP);
    g.setColor(0xFFFFFF);
    g.drawString("D E M O  O V E R", getWidth() >> 1, 3, Graphics.HCENTER | Graphics.TOP);
    g.drawString("Score: " + score.getScore(), getWidth() >> 1, g.getFont().getHeight() + 3, Graphics.HCENTER | Graphics.TOP);
    g.setColor(100, 100, 100);
    g.drawString("Press Any Key", (getWidth() >> 1) + 1, g.getFont().getHeight() * 2 + 6, Graphics.HCENTER | Graphics.TOP);
    g.setColor(0xFFFFFF);
    g.drawString("Press Any Key", getWidth() >> 1, g.getFont().getHeight() * 2 + 5, Graphics.HCENTER | Graphics.TOP);
    if(anyKeyPressed())
    {
      resetKeys();
      newGame();
    }
  }

  private final void drawIntro(Graphics g)
  {
    
    g.setColor(0);
    g.fillRect(0, 0, getWidth(), getHeight());
    
    drawParticles(g);
    
    // From frame 12 on only even frames draw, and 12 - (introFrame & 1) is then 12, so the last
    // image blinks on and off.
    if(introFrame < 12 || (introFrame & 1) == 0)
      g.drawImage(Util.loadImage("/" + (introFrame < 12?introFrame:12 - (introFrame & 1)) + ".png"), 0, (getHeight()) / 2 - 57, 0);
    // Frames before 12 advance on introHoldTimer and later ones on flashTimer, which is restarted
    // when frame 12 begins.
    if(introFrame >= 12&&flashTimer.hasElapsed()||introFrame < 12&&introHoldTimer.hasElapsed())
    {
      introFrame += 1;
      if(introFrame == 12)
        flashTimer.restart();
    }
    // The intro ends after frame 16 or on any key, and introTimer then delays the first piece.
    if(introFrame >= 17||anyKeyPressed())
    {
      titlePending = false;
      resetKeys();
      introTimer.restart();
    }
  }
  
  public final void paint2(Graphics g)
  {
    // The overlay is drawn after the game, so it appears on top.
    drawGame(g);
    if(listener!=null)
      listener.paint2(g);
  }

  public final void setListener(Paintable p)
  {
    listener = p;
  }

  public final void clearListener()
  {
    listener = null;
  }
  
  public final void drawGame(Graphics g)
  {
    // The game over views replace everything else until a key starts a new game.
    if(gameOver)
    {
      if(demo)
        drawDemoOver(g);
      else
        drawNameEntry(g);
      return;
    }
    if(onTitle)
    {
      drawScreen(g);
      return;
    }
    // The options music is released once play begins.
    if(!onTitle&&optionsMusic!=null)
    {
      optionsMusic = null;
      System.gc();
    }
    // When the pause menu has gone away, choice 1, Quit, restarts at the title; any other choice
    // resumes play.
    if(dialog!=null&&listener==null)
    {
      if ((dialog).getSelected()==1)
      {
        resetKeys();
        newGame();
      }
      dialog = null;
    }
    if(dialog!=null)
      return;
    
    int minutes;
    int seconds;
    // The clock starts on the first game frame after newGame sets elapsed to 0.
    if (elapsed == 0)
    {
      startTime = System.currentTimeMillis();
      elapsed = 1;
    }
    else
    {
      elapsed = System.currentTimeMillis() - startTime;
    }
    minutes=(int)elapsed / 60000;
    // seconds counts down from 180; for example 65000 ms elapsed gives 115.
    seconds=180-(int)elapsed / 1000;
    // minutes > 2 means at least 180000 ms have elapsed, the moment the countdown reaches 0.
    if( demo && minutes>2 )
    {
      gameOver = true;
        resetKeys();
    }
    
    if(backgroundImage!=null)
      g.drawImage(backgroundImage, 0, 0, 0);
    g.drawImage(boardImage,0,0,0);
    
    if(demo)
    {
      g.setColor(0xff0000);
      g.drawString("DEMO VERSION - " + seconds + " seconds left.", demoTextX+1, (getHeight() - 1) , Graphics.BOTTOM | Graphics.LEFT);
      g.setColor(0xffffff);
      g.drawString("DEMO VERSION - " + seconds + " seconds left.", demoTextX, (getHeight() - 2) , Graphics.BOTTOM | Graphics.LEFT);
      demoTextX-=1;
      // Once the text has moved fully off the left edge, it restarts at the right.
      if(demoTextX<=-g.getFont().stringWidth("DEMO VERSION - " + seconds + " seconds left."))
        demoTextX = getWidth();
    }
 
    drawParticles(g);
    
    // Falling loosened pieces are drawn instead of the current piece; while they fall, updateGame
    // neither spawns nor moves one.
    if(clearing.size()>0)
      processClearing(g);
    else if(current!=null)
      current.paint(g);
    
    if(removedBlocks!=null&&removedBlocks.length>0)
    {
      // Removed pieces are painted on even flash frames, with animation off.
      if((flashCounter&1)==0)
        for(int x=0; x < removedBlocks.length; x++)
        {
          ((Piece)removedBlocks[x]).animate = false;
          ((Piece)removedBlocks[x]).paint(g);
        }
      if( flashCounter==flashLimit )
      {
        flashCounter = 0;
        removedBlocks = null;
      }
      else
        flashCounter++;
    }
    // With no messages, the text position resets to just below the centre; otherwise it moves up a
    // pixel per frame, and each message sits 13 pixels below the one before it.
    if(messages.size()==0)
    {
      messageX = getWidth() >> 1;
      messageY = (getHeight() >> 1) + 13;
    }
    for(int x=0; x < messages.size(); x++ )
      DigitRenderer.drawNumber(((String)messages.elementAt(x)), messageX, messageY+x*13, true, g);
    if(messageTimer.hasElapsed()&&messages.size()>0)
      messages.removeElementAt(0);
    messageY--;
    final String scoreString = Integer.toString(score.getScore());
    // The score is drawn at the lower right, 7 pixels per digit plus a 2 pixel margin.
    DigitRenderer.drawNumber(scoreString, getWidth() - scoreString.length()*7 - 2, getHeight() - 13 - 2, false, g);
  }
  
  public final void paint(Graphics g)
  {
    // With platform double-buffering the frame is drawn directly; otherwise it is built in
    // offscreenImage and copied in one step.
    if(doubleBuffered)
    {
      paint2(g);
      return;
    }
    paint2(offscreenImage.getGraphics());
    g.drawImage(offscreenImage, 0, 0, 0);
  }
  
  public final boolean isRunning()
  {
    return running;
  }
  
  public final void resetKeys()
  {
    // Also clears the held direction flags, which is the only way they are reset.
    for(int x=0; x < keyStates.length; x++)
      keyStates[x] = false;
    rightHeld = false;
    leftHeld = false;
    downHeld = false;
    upHeld = false;
  }
  
  public final void keyPressed( int keyCode )
  {
    // The #, star, 2, 4, 6 and 8 keys set their named slots; any digit also sets its own slot, so
    // for example KEY_NUM5 sets index 5.
    switch(keyCode)
    {
      case KEY_POUND:
        keyStates[KEY_TAP] = true;
        break;
      case KEY_STAR:
        keyStates[17] = true;
        break;
      case KEY_NUM2:
        keyStates[12] = true;
        break;
      case KEY_NUM4:
        keyStates[14] = true;
        break;
      case KEY_NUM6:
        keyStates[15] = true;
        break;
      case KEY_NUM8:
        keyStates[13] = true;
        break;
    }
    if(keyCode>=KEY_NUM0&&keyCode<=KEY_NUM9)
      keyStates[keyCode - KEY_NUM0] = true;
    if(keyCode==upKeyCode||keyCode==Canvas.UP)
      upHeld = true;
    if(keyCode==downKeyCode||keyCode==Canvas.DOWN)
      downHeld = true;
    if(keyCode==leftKeyCode||keyCode==Canvas.LEFT)
      leftHeld = true;
    if(keyCode==rightKeyCode||keyCode==Canvas.RIGHT)
      rightHeld = true;
    // FIRE and # both set the select slot.
    if(keyCode==Canvas.FIRE||keyCode==fireKeyCode)
      keyStates[KEY_TAP] = true;
  }
  
  /**
   * Releases are ignored; flags stay set until resetKeys.
   */
  public final void keyReleased( int i )
  {
  }
  
  public final boolean upPressed()
  {
    // Up is the 2 key or the device up action; down, left and right below work the same way.
    if( keyStates[12] || upHeld )
      return true;
    else
      return false;
  }

  public final boolean downPressed()
  {
    if( keyStates[13] || downHeld )
      return true;
    else
      return false;
  }

  public final boolean leftPressed()
  {
    if( keyStates[14] || leftHeld )
      return true;
    else
      return false;
  }

  public final boolean rightPressed()
  {
    if( keyStates[15] || rightHeld )
      return true;
    else
      return false;
  }
  

  //Constants
  /**
   * The number of adjacent equivalent
   * colored blocks required to score.
   */
  public final static int QUALIFY = 3;
  
  //Index of the select key in keyStates.
  public final static int KEY_TAP = 16;
  
}
