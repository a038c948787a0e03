/*
 * Serves screen ids 7 and 8 from one shared instance: show loads a header image and wraps
 * display.label into lines, paint scrolls them up under the image, and hide drops both. For id 7,
 * update advances shift one pixel a tick. Once the last line has passed the top, the renderer sets
 * shift to -1, so the next update sets display.pendingAction to 1.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextScreen implements Screen{
	static TextScreen instance=null;
	public static TextScreen getInstance(GameCanvas display)
	{
		if(instance==null)
		{
			instance=new TextScreen(display);
		}
		return instance;
	}
	public TextScreen(GameCanvas display)
	{
		this.display=display;
	}
	public void hide()
	{
		switch(display.screenId)
		{
		case 7:
			releaseIntro();
			break;
		case 8:
			releaseCongrats();
			break;
		}
	}
	void releaseCongrats() 
	{
		this.congrats=null;
		this.congratsContent = null;
	}
	void releaseIntro()
	{
		this.intro = null;
		this.content = null;
	}
	public void show() {
		switch(display.screenId)
		{
		case 7:
			loadIntro();
			break;
		case 8:
			loadCongrats();
			break;
		}
	}
	void loadCongrats() 
	{
		congrats = display.midlet.loadResourceImage(congrats, "/congratuation.png");
		congratsContent = display.midlet.wrapText(display.label, 140, display.font);
		shift = 0;
	}
	void loadIntro() 
	{
		intro = display.midlet.loadResourceImage(intro, "/gameintro.png");
		content = display.midlet.wrapText(display.label, 140, display.font);
		shift = 0;
	}
	public void update() 
	{
		switch(display.screenId)
		{
		case 7:
			updateIntro();
			break;
		case 8:
			updateCongrats();
			break;
		}
	}
	void updateCongrats() 
	{
		
	}
	void updateIntro() 
	{
		// -1 is the finished marker written by renderIntro.
		if(shift!=-1)
			shift++;
		else
			display.pendingAction = 1;
	}
	public void paint(Graphics g) {
		switch(display.screenId)
		{
		case 7:
			renderIntro(g);
			break;
		case 8:
			renderCongrats(g);
			break;
		}
	}
	void renderCongrats(Graphics g) 
	{
		int c=g.getColor();
		g.setColor(0,0,0);
		g.fillRect(0,0,176,208);
		g.drawImage(congrats, 35, 30, 0);
		g.setColor(255,255,255);
		g.setClip(30,90,176,100);
		int lineNum = congratsContent.size();
		int startY = 190 - shift;
		for (int i = 0; i < lineNum; i++) {
			if (startY < 70) {
				startY += 15;
				if (i == lineNum-1)
					shift=-1;
				continue;
			} else {
				int stopY = startY;
				g.drawString((String) congratsContent.elementAt(i), 18, stopY,0);
				startY += 15;
				if (startY > 190)
					break;
			}

		}
		g.setClip(0,0,176,208);
		g.setColor(c);
	}
	void renderIntro(Graphics g)
	{
		int c=g.getColor();
		g.setColor(0,0,0);
		g.fillRect(0,0,176,208);
		g.drawImage(intro, 35, 30, 0);
		g.setColor(255,255,255);
		// Text shows only inside x 30 to 206 and y 90 to 190.
		g.setClip(30,90,176,100);
		int lineNum = content.size();
		// Lines are 15 pixels apart from y 190-shift; those above 70 are skipped and drawing stops
		// below 190. With shift 130 the first line sits at 60 and is skipped, and the second is
		// drawn at 75. Skipping the last line marks the scroll finished.
		int startY = 190 - shift;
		for (int i = 0; i < lineNum; i++) {
			if (startY < 70) {
				startY += 15;
				if (i == lineNum-1)
					shift=-1;
				continue;
			} else {
				int stopY = startY;
				g.drawString((String) content.elementAt(i), 18, stopY, 0);
				startY += 15;
				if (startY > 190)
					break;
			}

		}
		g.setClip(0,0,176,208);
		g.setColor(c);
	}
	public void keyPressed(int keyCode) 
	{
		switch(display.screenId)
		{
		case 7:
			keyPressedIntro(keyCode);
			break;
		case 8:
			keyPressedCongrats(keyCode);
			break;
		}
	}
	void keyPressedCongrats(int keyCode)
	{
		// Only sets the marker, since update does nothing for id 8.
		shift=-1;
	}
	void keyPressedIntro(int keyCode)
	{
			// Any key ends the intro.
			display.pendingAction = 1;
	}
	public void keyReleased(int key) {}
	
	GameCanvas display;
	Image intro;
	Vector content;
	int shift=0;
	Image congrats;
	Vector congratsContent;
}
