/*
 * Serves screen ids 2, 3 and 5 of the canvas from one shared instance. show, paint, keyPressed and
 * hide switch on display.screenId to give three views: a unit preview with a progress bar driven
 * by display.level, a ten-row name and score table, and a scrollable page wrapped from
 * display.label. Confirm keys set display.pendingAction to 1, and hide drops the loaded data.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RankScreen implements Screen{
	static RankScreen instance=null;
	/**
	 * Later calls return the first instance, so their display argument is ignored.
	 */
	public static RankScreen getInstance(GameCanvas display)
	{
		if(instance==null)
		{
			instance=new RankScreen(display);
		}
		return instance;
	}
	public RankScreen(GameCanvas display)
	{
		this.display=display;
	}
	/**
	 * Id 2 keeps its image here, and renderShow drops it once display.level reaches 100.
	 */
	public void hide()
	{
		switch(display.screenId)
		{
		case 3:
			releaseScores();
			break;
		case 5:
			releaseLines();
			
			break;
		}
	}
	void releaseLines() 
	{
		lines=null;
		// loadText reads the label, so it must be set again before the next id 5 page.
		display.label = "";
	}
	void releaseScores() 
	{
		names=null;
		scores=null;
		record=null;
		
	}
	public void show() {
		switch(display.screenId)
		{
		case 2:
			loadShow();
			break;
		case 3:
			loadRank();
			break;
		case 5:
			loadText();
			break;
		}
	}
	void loadShow()
	{
		// Only a fresh preview at level 0 picks a unit, and raising level stops a repeated show
		// from picking again. A random 4 gives selectId 4*3-1 = 11 and loads /ro/11.png.
		if(display.level==0)
		{
			display.level++;
			selectId=((GameMidlet.randomRange(1,55,0))*3-1);
			img=null;
			img = GameMidlet.loadResourceImage(img,"/ro/"+selectId+".png");
		}
	}
	void loadText()
	{
		lines = GameMidlet.wrapText(display.label, 140, display.font);
		shift = 0;
	}
	void loadRank() 
	{
		
	}
	public void update() 
	{
		
	}
	public void paint(Graphics g) {
		switch(display.screenId)
		{
		case 2:
			renderShow(g);
			break;
		case 3:
			renderRank(g);
			break;
		case 5:
			renderText(g);
			break;
		}
	}
	public void keyPressed(int keyCode) 
	{
		switch(display.screenId)
		{
		case 3:
			keyPressedRank(keyCode);
			break;
		case 5:
			keyPressedText(keyCode);
			break;
		}
	}
	public void keyReleased(int key) {}
	
	
	void keyPressedRank(int keyCode)
	{
		switch(keyCode)
		{
		// Char '5' and soft keys -6 and -5 all raise the same pending action.
		case '5':
		case -6:
		case -5:
			display.pendingAction = 1;
			break;
		}
	}
	void keyPressedText(int keyCode)
	{
		switch(keyCode)
		{
		case '5':
		case -6:
		case -5:
			display.pendingAction = 1;
			break;
		case -2:
			// Scrolling wraps around: with 12 lines, -2 from shift 11 returns to 0 and -1 from 0
			// jumps to 11. Before any text is loaded these keys do nothing.
			if(lines!=null)
			{
				shift++;
				if(shift>=lines.size())
				{
					shift=0;
				}
			}
			break;
		case -1:
			if(lines!=null)
			{
				shift--;
				if(shift<0)
				{
					shift=lines.size()-1;
				}
			}
			break;
		}
	}
	/**
	 * Draws on a fixed 176x208 area, and the caller's colour is restored before the button, which
	 * sets its own colours.
	 */
	void renderText(Graphics g)
	{
		int c=g.getColor();
		g.setColor(255,255,255);
		g.fillRect(0,0,176,208);
		g.setColor(0,0,0);
		g.drawRect(10,10,156,170);
		g.drawRect(12,12,152,166);
		if(lines!=null)
		{
			g.setColor(0);
			int h=20;
			for(byte i=0;i<10&&shift+i<lines.size();i++)
			{
				g.drawString((String)lines.elementAt(shift+i),18,h,0);
				h+=15;
			}
		}
		g.setColor(c);
		GameMidlet.drawRoundedBox(g, 0,185, 40, 20, 0x944242,0xffab2d);
		GameMidlet.drawShadowText(g,"确定",0x33cc, 10, 190);
	}
	void renderRank(Graphics g) 
	{
		int c=g.getColor();
		g.setColor(0,0,0);
		g.fillRect(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
		g.setColor(0xffcc00);
		int y=10;
		// Needs names and scores with at least ten entries each; rows are 18 pixels apart in
		// columns at x 5, 30 and 110.
		for(byte i=0;i<10;i++)
		{
			GameMidlet.drawShadowText(g,""+(i+1)+" .",0xffcc00, 5, y);
			GameMidlet.drawShadowText(g,names[i],0xffcc00, 30, y);
			GameMidlet.drawShadowText(g,""+scores[i],0xffcc00, 110, y);
			y+=18;
		}
		GameMidlet.drawRoundedBox(g, 0,185, 40, 20, 0x944242,0xffab2d);
		GameMidlet.drawShadowText(g,"确定",0x33cc, 10, 190);
	}
	void renderShow(Graphics g)
	{
		
		// The panel is centred at (width-len)/2, which is always 5. The fill is
		// (len-20)*level/100, so a 176-pixel screen at level 50 fills 146*50/100 = 73 pixels;
		// multiplying before dividing keeps low levels from truncating to zero.
		int len=GameCanvas.screenWidth-10;
		int wid=25;
		g.setColor(0);
		g.fillRect(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
		GameMidlet.drawDarkPanel(g, (GameCanvas.screenWidth-len)/2, GameCanvas.screenHeight/4, len, wid,true);
		g.setColor(0x333333);
		g.fillRect((GameCanvas.screenWidth-len)/2+10,GameCanvas.screenHeight/4+10, len-20, 5);
		g.setColor(0xffff00);
		g.fillRect((GameCanvas.screenWidth-len)/2+10, GameCanvas.screenHeight/4+10, (len-20)*display.level/100, 5);
		
		if(img!=null)
		{
			// Each stat row is one text line (charHeight+1) below the previous one. Its bar starts
			// two character widths past the 70-pixel panel and is half the factor wide.
			GameMidlet.drawDarkPanel(g, 10, GameCanvas.screenHeight/4+40, 70, 70,false);
			g.drawImage(img, 10+(70-img.getWidth())/2, GameCanvas.screenHeight/4+40+(70-img.getHeight())/2,0);
			g.setColor(255);
			g.drawString(GameMenu.getUnitName(selectId),10+70,GameCanvas.screenHeight/4+40,0);
			g.setColor(0xff0000);
			g.fillRect(10+70+2+display.charWidth*2, GameCanvas.screenHeight/4+40+2+(display.charHeight+1), BattleScene.getSpeedFactor(selectId)/2, 5);
			g.setColor(0xffffff);
			g.drawString("射击",10+70,GameCanvas.screenHeight/4+40+(display.charHeight+1),0);
			g.drawRect(10+70+2+display.charWidth*2, GameCanvas.screenHeight/4+40+2+(display.charHeight+1), BattleScene.getSpeedFactor(selectId)/2, 5);
			
			
			g.setColor(0x00ff00);
			g.fillRect(10+70+2+display.charWidth*2, GameCanvas.screenHeight/4+40+2+2*(display.charHeight+1), BattleScene.getSpeedFactor(selectId)/2, 5);
			g.setColor(0xffffff);
			g.drawString("格斗",10+70,GameCanvas.screenHeight/4+40+2*(display.charHeight+1),0);
			g.drawRect(10+70+2+display.charWidth*2, GameCanvas.screenHeight/4+40+2+2*(display.charHeight+1), BattleScene.getSpeedFactor(selectId)/2, 5);
			
			
			g.setColor(0xff);
			g.fillRect(10+70+2+display.charWidth*2, GameCanvas.screenHeight/4+40+2+3*(display.charHeight+1), BattleScene.getMpFactor(selectId)/2, 5);
			g.setColor(0xffffff);
			g.drawString("装甲",10+70,GameCanvas.screenHeight/4+40+3*(display.charHeight+1),0);
			g.drawRect(10+70+2+display.charWidth*2, GameCanvas.screenHeight/4+40+2+3*(display.charHeight+1), BattleScene.getMpFactor(selectId)/2, 5);
			
			g.setColor(0xffff);
			g.fillRect(10+70+2+display.charWidth*2, GameCanvas.screenHeight/4+40+2+4*(display.charHeight+1), BattleScene.getDefenseFactor(selectId)/2, 5);
			g.setColor(0xffffff);
			g.drawString("命中",10+70,GameCanvas.screenHeight/4+40+4*(display.charHeight+1),0);
			g.drawRect(10+70+2+display.charWidth*2, GameCanvas.screenHeight/4+40+2+4*(display.charHeight+1), BattleScene.getDefenseFactor(selectId)/2, 5);
			
		}
		// Clearing the image after drawing lets the level 100 frame still show the unit.
		if(display.level==100)
		{
			if(img!=null)
			{
				img=null;
			}
		}
		
	}
	GameCanvas display;
	int selectId;
	Image img;
	String[] names;
	int[] scores;
	RecordStorage record;
	Vector lines;
	int shift=0;
}
