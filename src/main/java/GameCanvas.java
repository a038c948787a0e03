import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Owns the frame loop: paints, applies at most one queued screen switch, then updates the current
 * screen.
 */
public class GameCanvas extends Canvas implements Runnable
{
	/**
	 * Frame budget in milliseconds; 40 gives at most 25 frames per second.
	 */
	int frameInterval = 40;
	GameMidlet midlet;
	public long timestamp = 0L;
	public byte mode = 1;
	/**
	 * Volatile so that stopLoop() on another thread is seen by run() on the next loop check.
	 */
	private volatile boolean running = true;
	Screen currentScreen;
	public static Font font;
	public byte screenId;
	public Thread thread;
	public byte pendingAction = -1;
	public String label = "";
	public SoundManager engine;
	public String message = "";
	public String info = "";
	public static int screenWidth;
	public static int screenHeight;
	public static byte cols;
	public static byte rows;
	public static int offsetX;
	public static int offsetY;
	public static int charWidth;
	public static int charHeight;
	public static int textColumns;
	public static byte padding;
	public static int timeLimit = 6000;
	public static int lastRandom;
	public static int counter;
	public static int level;
	public static RecordStorage world;
	public static String caption;
	public static String banner;
	public static String resourcePath;
	public static Vector items;
	public static String hint;
	public static String subtitle;
	public static boolean paused;
	public static int maxDelay = 6000;
	public static boolean redraw = false;
	public static byte buffer[];
	public static byte phase = 0;
	public static byte mark = 0;
	public static byte extra;

    public GameCanvas(GameMidlet parent)
    {
		midlet = parent;
		engine = SoundManager.getInstance(this);
		setFullScreenMode(true);
		initScreen();
        thread = new Thread(this);
        thread.start();
		screenWidth = getWidth();
		screenHeight= getHeight();	
		font = Font.getFont(32, 1, 8);		
    }

    /**
     * Example for width 176: 176/24 = 7 is odd, so offsetX = -24 + (176 - 168)/2 = -20 and cols =
     * 6/2*2 + 5 = 11. An even quotient starts at -12 instead. cols and rows always come out odd.
     */
    public static void computeLayout()
    {
		if(screenWidth / 24 / 2 == (screenWidth / 24 - 1) / 2)
			GameCanvas.offsetX = (24 * -1 + (screenWidth - screenWidth / 24 * 24) / 2);
		else
			GameCanvas.offsetX = (12 * -1 + (screenWidth - screenWidth / 24 * 24) / 2);
		if(screenHeight / 24 / 2 == (screenHeight / 24 - 1) / 2)
			GameCanvas.offsetY = (24 * -1 + (screenHeight - screenHeight / 24 * 24) / 2);
		else
			GameCanvas.offsetY = (12 * -1 + (screenHeight - screenHeight / 24 * 24) / 2);
		GameCanvas.rows = (byte)((screenHeight / 24 - 1) / 2 * 2 + 5);
		GameCanvas.cols = (byte)((screenWidth / 24 - 1) / 2 * 2 + 5);
		GameCanvas.font = Font.getFont(32, 1, 8);
		GameCanvas.charWidth = GameCanvas.font.stringWidth("\u5B57");
		GameCanvas.charHeight = GameCanvas.font.getHeight();
		// Falls back to measuring two Latin letters when the single glyph measures zero.
		if(GameCanvas.charWidth == 0)
			GameCanvas.charWidth = GameCanvas.font.stringWidth("AA");
		GameCanvas.textColumns = (screenWidth - 20) / GameCanvas.charWidth;
    }
	
	protected void paint(Graphics graphics)
	{		
		graphics.setFont(font);
		this.currentScreen.paint(graphics);
	}
	
	 /**
	  * Sleeps only for what is left of frameInterval; a frame that runs over starts the next one
	  * at once.
	  */
	 public void run()
    {
		long elapsed = 0L;
        while(running) 
		{
			elapsed = System.currentTimeMillis();
			this.repaint();
			// Forces the paint to finish before the screen switch below can replace currentScreen.
			this.serviceRepaints();			
			this.processPendingAction();
			elapsed = System.currentTimeMillis() - elapsed;
			if(elapsed < frameInterval)
			{
				try
				{
					Thread.sleep(frameInterval - elapsed);
				}
				catch(InterruptedException intex)
				{
				}
			}
        }
    }
	 
	/**
	 * A pending action is consumed once and reset to -1, whether or not its code matched a case.
	 * update() runs every frame either way.
	 */
	private void processPendingAction()
	{
		if(this.pendingAction != -1)
		{
			switch(this.pendingAction)
			{
				case 0:
					this.restartScreen();
					break;
				case 1:
					this.openLoadingScreen();
					break;
				case 3:
					this.openPauseScreen();
					break;
				case 4:
					this.openHelpScreen();
					break;
				case 5:
					this.openOptionsScreen();
					break;
				case 6:
					this.openHighScores();
					break;
				case 7:
					this.openResultScreen();
					break;
				case 8:
					this.openGameOverScreen();
					break;
				case 9:
					this.openSettings();
					break;
				case 10:
					this.openMainMenu();
					break;
			}
			this.pendingAction = -1;
		}
		this.currentScreen.update();
	}
	
	private void openMainMenu()
    {
        if(this.currentScreen != null)
		{
			this.currentScreen.hide();
		}
        // openLoadScreen() overwrites screenId with 2, so the real id must be assigned after it.
        this.openLoadScreen();
        this.screenId = 10;
        this.currentScreen = CharacterMenu.getInstance(this);
        this.currentScreen.show();
    }
	
	private void openSettings()
	{
		if(this.currentScreen != null)
		{
			this.currentScreen.hide();
		}
		this.openLoadScreen();
		this.screenId = 9;
		this.currentScreen = BattleScene.getInstance(this);
		this.currentScreen.show();
	}
	
	/**
	 * Changes the target without hide() or show() calls.
	 */
	public void setSettingsScreen() {
		this.screenId = 9;
		this.currentScreen = BattleScene.getInstance(this);		
	}
	
	public void setMainMenuScreen() {
		this.screenId = 10;
		this.currentScreen = CharacterMenu.getInstance(this);		
	}

	
	protected void keyPressed(int keyCode)
	{
		this.currentScreen.keyPressed(keyCode);
	}
	
	protected void keyReleased(int keyCode)
	{
		this.currentScreen.keyReleased(keyCode);
	}
	
	/**
	 * Saves the screen and id first, because openLoadScreen() replaces both. It then shows the
	 * same screen again.
	 */
	private void restartScreen()
	{
		Screen screen = this.currentScreen;
		byte id = this.screenId;
		if(this.currentScreen != null)
		{
			this.currentScreen.hide();
		}
		this.openLoadScreen();
		this.screenId = id;
		this.currentScreen = screen;
		this.currentScreen.show();
	}
	
	private void initScreen()
    {
        this.currentScreen = SplashScreen.getInstance(this);
        this.currentScreen.show();
    }
	
	private void openLoadingScreen()
    {
        if(this.currentScreen != null)
		{
			this.currentScreen.hide();
		}
        this.screenId = 1;
        this.currentScreen = MenuScreen.getInstance(this);
        this.currentScreen.show();
    }
	
	private void openPauseScreen()
    {
        if(this.currentScreen != null)
		{
			this.currentScreen.hide();
		}
        this.openLoadScreen();
        this.screenId = 3;
        this.currentScreen = RankScreen.getInstance(this);
        this.currentScreen.show();
    }
	
	private void openResultScreen()
    {
        if(this.currentScreen != null)
		{
			this.currentScreen.hide();
		}
        this.openLoadScreen();
        this.screenId = 7;
        this.currentScreen = TextScreen.getInstance(this);
        this.currentScreen.show();
    }
	
	private void openGameOverScreen()
    {
        if(this.currentScreen != null)
		{
			this.currentScreen.hide();
		}
        this.openLoadScreen();
        this.screenId = 8;
        this.currentScreen = TextScreen.getInstance(this);
        this.currentScreen.show();
    }
	
	/**
	 * Shows a loading frame with id 2 and paints it at once, then hides it. The caller's next
	 * screen is built while that frame stays visible.
	 */
	public void openLoadScreen()
    {
        this.screenId = 2;
		this.currentScreen = RankScreen.getInstance(this);
        this.currentScreen.show();
        this.repaint();				
		this.serviceRepaints();
		this.currentScreen.hide();
    }
	
	public void openHelpScreen()
	{
		this.screenId = 4;
		OptionsMenu optionsMenu = OptionsMenu.getInstance(this);
		optionsMenu.show();
		// Hands the display to the form instead of the canvas; currentScreen is unchanged and
		// still updated by the loop.
		this.midlet.display.setCurrent(optionsMenu.form);
	}
	
	public void openHighScores()
	{
		this.screenId = 6;
		OptionsMenu optionsMenu = OptionsMenu.getInstance(this);
		optionsMenu.show();
		this.midlet.display.setCurrent(optionsMenu.form);
	}
	
	public void openOptionsScreen()
    {
        if(this.currentScreen != null)
		{
			this.currentScreen.hide();
		}
        this.openLoadScreen();
        this.screenId = 5;
        this.currentScreen = RankScreen.getInstance(this);
        this.currentScreen.show();
    }

	/**
	 * A finished Thread cannot be started again, so a new one is created if the loop has exited.
	 */
	public void resume() {
		this.running = true;
		if(!this.thread.isAlive())
		{
			this.thread = new Thread(this);
			this.thread.start();
		}
	}
	
	public void stopLoop() {
		this.running = false;		
	}
	
	public void exitGame() {
		this.stopLoop();
		try {
			this.midlet.notifyDestroyed();
			this.midlet.destroyApp(true);
		} catch(Exception e) { }
	}
}
