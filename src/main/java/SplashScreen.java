/*
 * Runs the start-up sequence. show resets shared game state, parses a settings resource, loads
 * images shared with other screens and preallocates unit and cell pools. update, paint and
 * keyPressed then step through phases held in key: 0 shows a logo for 60 ticks, 1 animates a
 * falling, bouncing sprite and fades in a title, 2 waits for one of two key choices, and 3 sizes
 * the layout and sets display.pendingAction. The settings value t picks the starting phase.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen implements Screen{
	static SplashScreen instance=null;
	public static SplashScreen getInstance(GameCanvas display)
	{
		if(instance==null)
		{
			instance=new SplashScreen(display);
		}
		return instance;
	}
	public SplashScreen(GameCanvas display)
	{
		this.display=display;
	}
	public void hide()
	{
		sheet=null;
		logo=null;
		frame=null;
		System.gc();
	}
	/**
	 * Reads the whole resource in 1024-byte chunks and decodes it as UTF-8. A missing resource
	 * gives an empty result, and so does any exception, after its message is printed.
	 */
	public String readText(String file)
	{
		String str="";
		InputStream is = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream n = new DataOutputStream(bos);
		byte[] temp = new byte[1024];
		int length = 0;
		try {
			is = getClass().getResourceAsStream(file);
			if (is != null) {
				while ((length = is.read(temp)) > 0) {
					n.write(temp, 0, length);
				}
				byte[] bs = bos.toByteArray();
				str = new String(bs, "UTF-8");
				is.close();
				is = null;
			}
			
			n.close();
			n = null;
			bos.close();
			bos = null;
		} catch (Exception ex) {
			System.out.println("getTextByUTF Error:" + ex.toString());
		} finally {
			is = null;
			bos = null;
			n = null;
		}
		return str;
	}
	public void show() {
		display.buffer=new byte[7];
		display.buffer[0]=0;
		display.buffer[1]=0;
		// A temporary store loads the stage, and paused ends up true only when readExp returns
		// nonzero. The reference is dropped afterwards.
		display.world=new RecordStorage();
		display.world.loadStage();
		if(display.world.readExp()==0)
		{
			display.paused=false;
		}
		else
		{
			display.paused=true;
		}
		display.world=null;
		// settings file made of "key:value" lines ending in \r\n
		String all=readText("/a");
		// Each value runs from just after its two-character key to the next \r\n, and each search
		// starts past the previous field, so keys s, c, p, t, u and m must appear in that order; a
		// line "t:2\r\n" sets mode 2.
		int i=0;
		int id=all.indexOf("s:",i);
		int line=all.indexOf("\r\n",id);
		display.caption=all.substring(id+2, line);
		id=all.indexOf("c:",line);
		line=all.indexOf("\r\n",id);
		display.banner=all.substring(id+2, line);
		id=all.indexOf("p:",line);
		line=all.indexOf("\r\n",id);
		display.hint="\u9084\u6709\u6a5f\u6703\u7372\u5f97\u9053\u5177\u88dd\u5099\uff0c"+all.substring(id+2, line);
		display.subtitle=all.substring(id+2, line);
		id=all.indexOf("t:",line);
		line=all.indexOf("\r\n",id);
		mode=Integer.parseInt(all.substring(id+2, line));
		
		id=all.indexOf("u:",id);
		line=all.indexOf("\r\n",id);
		display.resourcePath=all.substring(id+2, line);
		
		id=all.indexOf("m:",id);
		line=all.indexOf("\r\n",id);
		display.extra=(byte) Integer.parseInt(all.substring(id+2, line));
		
		sx=-1792;
		sy=160;
		
		
		GameMenu.frameImage = GameMidlet.loadResourceImage(GameMenu.frameImage, "/fr1.png");
		GameMenu.backgroundImage = GameMidlet.loadResourceImage(GameMenu.backgroundImage, "/fr2.png");
		GameMenu.arrowImage = GameMidlet.loadResourceImage(GameMenu.arrowImage, "/arrow.png");
		MenuScreen.sharedImage = GameMidlet.loadResourceImage(MenuScreen.sharedImage, "/num.png");
		GameMenu.characterImage = GameMidlet.loadResourceImage(GameMenu.characterImage, "/keypress.png");
		BattleScene.levelBanner= GameMidlet.loadResourceImage(BattleScene.levelBanner, "/wait.png");
		GameMenu.panelImage = GameMidlet.loadResourceImage(GameMenu.panelImage, "/buttons.png");
		CharacterMenu.charList=new Vector<>();
		CharacterMenu.availableIds=new Vector<>();
		CharacterMenu.itemList=new Vector<>();
		CharacterMenu.flagList=new Vector<>();
		BattleScene.playerCount=1;
		
		
		BattleScene.playerUnits=new Unit[30];
		for(byte j=0;j<30;j++)
		{
			BattleScene.playerUnits[j]=new Unit();
		}


		GameMenu.categoryItems = new Cell[6][100];
		for (byte j = 0; j < 6; j++) {
			for (byte k = 0; k < 100; k++) {
				GameMenu.categoryItems[j][k] = new Cell();
			}
		}
		GameMenu.categoryCounts=new byte[6];
		for (byte j = 0; j < 6; j++) {
			 GameMenu.categoryCounts[j]=0;
		}
		falled=0;
		// Rows are {x, y, width, height} of sprites in the sheet image. Row 8 is the second,
		// bouncing sprite, and row 5's height sets the lift at falled 12.
		frame=new int[][]
		{
				{0,0,15,29},
				{15,0,17,26},
				{32,0,24,15},
				{32,15,29,16},
				{61,0,40,39},
				{101, 0, 43, 52},
				{0,31,33,31},
				{0,62,88,77},
				{88,52,50,51}
		};
		sheet = display.midlet.loadImageIfNull(sheet,"/lxs.png");
		if(mode!=0)
		logo=display.midlet.loadImageIfNull(logo,"/logo.png");
		offsetY=0;
		dy2=0;
		// The landing line sits at two thirds of the canvas height, 138 on a 208-pixel canvas.
		fy=display.getHeight()*2/3;
		frameID=0;
		startDown=false;
		keyState=0;
		dy1=0;
		// Mode 0 skips the logo, which is only loaded for nonzero modes, and mode 2 goes straight
		// to the prompt.
		if(mode!=0)
		{
			key=0;
		}
		else
		{
			key=1;
		}
		if(mode==2)
		{
			key=2;
		}
		CharacterMenu.nodeAvailable=new byte[38];
		for(byte j=0;j<38;j++)
		{
			CharacterMenu.nodeAvailable[j]=0;
		}
		BattleScene.mapX=0;
	}
	public void update() {
		switch(key)
		{
		case 0:
			if(state<60)
			{
				state++;
			}
			else
			{
				key++;
			}
			break;
		case 1:
			// The sprite falls 10 pixels a tick; with fy 138, frame 1 is chosen from dy2 120 on,
			// and the fall stops at 140.
			if(dy2<fy&&falled==0)
			{
				if(dy2+20>=fy)
				{
					frameID=1;
				}
				dy2+=10;
			}
			else if(!startDown)
			{
				// falled 1 to 11 give frame falled/3+2, so 2, 2, 3, 3, 3 and on up to 5. Tick 12
				// lifts the sprite by 34 and ticks 13 and 14 by 2 each on frame 6. Tick 15 shows
				// frame 7 and releases the second sprite 10 pixels above.
				falled++;
				if(falled<12)
				{
					frameID=falled/3+2;
				}
				else if(falled<15)
				{
					if(falled==12)
					{
					dy2-=frame[5][3];
					dy2+=20;
					}
					dy2-=2;
					frameID=6;
				}
				else if(falled<16)
				{
					frameID=7;
					dy2--;
					if(falled==15)
					{
						startDown=true;
						dy1=dy2-10;
						falled=1;
						keyState=10;
					}
				}
			}
			else if(l==0)
			{
				// second sprite bounces with a shrinking amplitude
				falled++;
				// Moves in pairs of ticks, up when falled/2 is odd and down when it is even, by
				// keyState/2 with keyState falling each tick: 5 and 4 up, then 4 and 3 down. At
				// falled 13 the title fade starts from colour 1.
				if(falled<20)
				{
				if(falled/2%2==0)
				{
					dy1+=keyState/2;
					keyState--;
				}
				else
				{
					dy1-=keyState/2;
					keyState--;
				}
				if(falled==13)
				{
					l=1;
					g=1;
					k=1;
					falled=1;
				}
				}
			}
			else
			{
				if(l!=255||g!=255||k!=255)
				{
					// fade the title colour in
					l+=10;
					g+=10;
					k+=10;
					if(l>=255)
					{
						l=255;
					}
					if(g>=255)
					{
						g=255;
					}
					if(k>=255)
					{
						k=255;
					}
				}
				else
				{
					falled++;
					if(falled==10)
					{
					key++;
					}
				}
			}
			break;
		case 2:
			break;
		case 3:
			GameCanvas.screenWidth=display.getWidth();
			GameCanvas.screenHeight=display.getHeight();
			GameCanvas.computeLayout();
			display.pendingAction=1;
			key++;
			break;
		}
	}
	/**
	 * Clips to the destination rectangle and draws the whole sheet offset by (ox, oy), so only
	 * that sprite shows; the clip is then reset to the full canvas.
	 */
	public void drawCurImage(Graphics g,Image h,int x,int y,int ox,int oy,int width,int height)
	{
		g.setClip(x,y,width,height);
		g.drawImage(h,x-ox,y-oy,0);
		g.setClip(0,0,display.getWidth(),display.getHeight());
	}
	public void paint(Graphics g) {
		switch(key)
		{
		case 0:
			g.setColor(0x99cc00);
			g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			g.drawImage(logo,(GameCanvas.screenWidth-logo.getWidth())/2,(GameCanvas.screenHeight-logo.getHeight())/2,0);
			break;
		case 1:
			g.setColor(0,0,0);
			g.fillRect(0,0,display.getWidth(),display.getHeight());
			// Sprites are centred horizontally and stand with their bottom edge on dy2 or dy1.
			drawCurImage(g, sheet, (display.getWidth()-frame[frameID][2])>>1, dy2-frame[frameID][3], frame[frameID][0], frame[frameID][1], frame[frameID][2], frame[frameID][3]);
			if(startDown)
			drawCurImage(g, sheet, (display.getWidth()-frame[8][2])>>1, dy1-frame[8][3], frame[8][0], frame[8][1], frame[8][2], frame[8][3]);
			if(l!=0)
			{
				// this.g is the green component, because the parameter g hides the field.
				g.setColor(l,this.g,k);
				String s="\u9678\u884c\u9bca\u624b\u6a5f\u904a\u6232";
				
				g.drawString(s, (display.getWidth()- display.font.stringWidth(s))>>1, dy2+display.font.getHeight()*2, 0);
			}
			g.setColor(255,255,255);
			break;
		case 2:
			g.setColor(0);
			g.fillRect(0, 0, display.getWidth(), display.getHeight());
			g.setColor(0xffffff);
			g.drawString("\u662f\u5426\u958b\u555f\u97f3\u6a02?", (display.getWidth()-display.font.stringWidth("\u662f\u5426\u958b\u555f\u97f3\u6a02?"))/2, display.getHeight()/2, 0);
			g.drawString("\u9ed8\u8a8d\u5426", (display.getWidth()-display.font.stringWidth("\u9ed8\u8a8d\u5426"))/2, display.getHeight()-display.font.getHeight(), 0);
			GameMidlet.drawNavButton(g, 0, display.getHeight()-8, 0);
			GameMidlet.drawNavButton(g,display.getWidth()-10, display.getHeight()-8, 1);

			break;
		}
	}
	public void keyPressed(int keyCode) {
		// Any key skips the logo. In phase 2, -7, '5' and -5 clear midlet.active while -6 sets it,
		// and either choice moves on to phase 3.
		if(key==0)
		{
			key++;
		}
		if(key==2)
		{
			switch(keyCode)
			{

			case -7:
			case 53:
			case -5:
				 display.midlet.active=false;
				key++;
				break;
			case -6:
				 display.midlet.active=true;
				key++;
				break;

			}
		}
	}
	public void keyReleased(int key) {}
	Image sheet,logo;
	int mode;
	byte key;
	int falled,keyState,state;
	int offsetY,dy1,dy2,fy;
	int[][] frame;
	int frameID;
	boolean startDown;
	int l,g,k;
	public static GameCanvas display;
	int sx,sy;
}
