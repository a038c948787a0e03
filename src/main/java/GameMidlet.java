import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMidlet extends MIDlet
{
	GameCanvas gameCanvas;
	public Display display;
	static Random random = new Random();
	public boolean active = true;
	
	public GameMidlet() {
		this.display = Display.getDisplay(this);
		gameCanvas = new GameCanvas( this);
	}
	
	protected void startApp() throws MIDletStateChangeException {
			display.setCurrent(gameCanvas);
	}
	
	protected void pauseApp(){
	}
	
	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		notifyDestroyed();
	}
	
	/**
	 * Each replaceColor remaps exact RGB matches in turn. No target here is also a later source,
	 * so the order does not change the result. Variant 1 maps five of variant 0's targets back.
	 * Other variants leave the colours alone. Any failure returns null.
	 */
	public static Image loadRecoloredImage(String resourcePath, int variant) {
		Image result = null;
		
		try {
			PngImage pngImage = PngImage.loadResource(resourcePath);

			if (variant == 0) {
				pngImage.replaceColor(48, 3672072);
				pngImage.replaceColor(2128, 6823968);
				pngImage.replaceColor(3156136, 9975864);
				pngImage.replaceColor(6840512, 13127760);
				pngImage.replaceColor(9998560, 14712960);
				pngImage.replaceColor(13682936, 15780040);
			} else if (variant == 1) {
				pngImage.replaceColor(3672072, 48);
				pngImage.replaceColor(6823968, 2128);
				pngImage.replaceColor(13127760, 6840512);
				pngImage.replaceColor(14712960, 9998560);
				pngImage.replaceColor(15780040, 13682936);
			}

			result = pngImage.getImage();
			pngImage = null;
		} catch (Exception ex) {
		}

		return result;
	}
	
	public static Image loadPaletteImage(String resourcePath, int variant) {
		Image result = null;
		
		try {
			PngImage pngImage = PngImage.loadResource(resourcePath);

			// Variants outside 0 to 2 return the image with its colours unchanged.
			switch(variant) {
				case 0:
					pngImage.replaceColor(2113584, 2243389);
					pngImage.replaceColor(2646136, 2963314);
					pngImage.replaceColor(3705008, 4213415);
					pngImage.replaceColor(4763848, 5270207);
					pngImage.replaceColor(5816536, 6388430);
					pngImage.replaceColor(6869216, 7245015);
					pngImage.replaceColor(7919848, 8362976);
					pngImage.replaceColor(10021104, 10270185);
					break;
				case 1:
					pngImage.replaceColor(2113584, 4006434);
					pngImage.replaceColor(2646136, 7496493);
					pngImage.replaceColor(3705008, 10981952);
					pngImage.replaceColor(4763848, 12556624);
					pngImage.replaceColor(5816536, 13543777);
					pngImage.replaceColor(6869216, 14135662);
					pngImage.replaceColor(7919848, 14728319);
					pngImage.replaceColor(10021104, 15320988);
					break;
				case 2:
					pngImage.replaceColor(2113584, 2565689);
					pngImage.replaceColor(2646136, 6305895);
					pngImage.replaceColor(3705008, 9392279);
					pngImage.replaceColor(4763848, 10052269);
					pngImage.replaceColor(5816536, 11104957);
					pngImage.replaceColor(6869216, 11632327);
					pngImage.replaceColor(7919848, 12422865);
					pngImage.replaceColor(10021104, 13606121);
			}

			result = pngImage.getImage();
			pngImage = null;
		} catch (Exception exception) {
		}
		return result;
	}
	
	public static Image loadTintedImage(String location,int variant) {
		Image result = null;

		try {
			PngImage pngImage = PngImage.loadResource(location);

			// Variant 0 or any value above 3 leaves the colours unchanged.
			switch(variant) {
				case 1:
					pngImage.replaceColor(21374, 11796996);
					pngImage.replaceColor(39377, 13906436);
					pngImage.replaceColor(5363944, 15493636);
					pngImage.replaceColor(8975604, 16558628);
					pngImage.replaceColor(12647162, 16579228);
					break;
				case 2:
					pngImage.replaceColor(21374, 11534657);
					pngImage.replaceColor(39377, 14164586);
					pngImage.replaceColor(5363944, 15222136);
					pngImage.replaceColor(8975604, 16281479);
					pngImage.replaceColor(12647162, 16306127);
					break;
				case 3:
					pngImage.replaceColor(21374, 9484296);
					pngImage.replaceColor(39377, 10536984);
					pngImage.replaceColor(5363944, 13162536);
					pngImage.replaceColor(8975604, 15261760);
					pngImage.replaceColor(12647162, 15788192);
					break;
			}

			result = pngImage.getImage();
			pngImage = null;
		} catch (Exception exception) {
		}

		return result;
	}
	
	public static void drawPlainText(Graphics graphics, int x, int y, String text)
    {
		int marker = 0;
		int length = 0;
		int cursorX = x;

		// Draws only when the text has neither marker; otherwise nothing is drawn.
		if( (text.indexOf("r", marker) == -1) && (text.indexOf("w", marker) == -1 ) ) {
			graphics.setColor(16777215);
			graphics.drawString(text, cursorX, y, 0);
		}
    }
	
	/**
	 * Result lies in lower..upper inclusive; for 1 and 6 it is abs(n) % 6 + 1. It is also stored
	 * in GameCanvas.lastRandom.
	 */
	public static int randomRange(int lower, int upper, int dummy)
	{
		int result = Math.abs(random.nextInt()) % (upper + 1 - lower) + lower;
		GameCanvas.lastRandom = result;
		return result;
	}
	
	public static void drawNavButton(Graphics graphics, int x, int y, int type)
	{
		// Frames are 10x8 cells of panelImage; types 0 and 1 pick frames 1 and 0, and any other
		// type draws nothing.
		switch(type) {
			case 0:
				drawImageFrame(graphics, GameMenu.panelImage, x, y, 10, 8, 1);
				break;
			case 1:
				drawImageFrame(graphics, GameMenu.panelImage, x, y, 10, 8, 0);
				break;
			case 2:
				drawImageFrame(graphics, GameMenu.panelImage, x, y, 10, 8, 2);
				break;
		}
	}
	
	/**
	 * "r" switches to colour 16711680 until the next "w"; other text uses 16777215. Markers are
	 * never drawn. Example: "ArBwC" draws A, then B in 16711680, then C. Widths come from this
	 * local font, so the Graphics font must match it for the segments to line up.
	 */
	public static void drawColoredText(Graphics graphics, int x, int y, String text)
	{
		int searchOffset = 0;
		Font font = Font.getFont(32, 1, 8);
		int length = 0;
		int cursorX = x;
		
		if(text.indexOf("r", searchOffset) == -1) {
			if(text.indexOf("w", searchOffset) == -1) {
				graphics.setColor(16777215);
				graphics.drawString(text, cursorX, y, 0);
			} else {
				int dividerIndex = text.indexOf("w", searchOffset);

				if(dividerIndex == 0)
				{
					graphics.setColor(16777215);
					graphics.drawString(text.substring(1, text.length()), cursorX, y, 0);
				} else
				{
					graphics.setColor(16711680);
					graphics.drawString(text.substring(searchOffset, dividerIndex), cursorX, y, 0);
					cursorX += font.stringWidth(text.substring(searchOffset, dividerIndex));
					graphics.drawString(text.substring(dividerIndex + 1, text.length()), cursorX, y, 0);
				}
			}
		} else {
			// Text before a "w" that comes ahead of the first "r" is drawn in 16711680.
			if(text.indexOf("r", searchOffset) > text.indexOf("w", searchOffset) && text.indexOf("w", searchOffset) != -1)
			{
				int dividerIndex = text.indexOf("w", searchOffset);
				graphics.setColor(16711680);
				graphics.drawString(text.substring(searchOffset, dividerIndex), cursorX, y, 0);
				cursorX += font.stringWidth(text.substring(searchOffset, dividerIndex));
				searchOffset = dividerIndex + 1;
			}
			while(text.indexOf("r", searchOffset) != -1) {
				int dividerIndex = text.indexOf("r", searchOffset);
				graphics.setColor(16777215);
				graphics.drawString(text.substring(searchOffset, dividerIndex), cursorX, y, 0);
				cursorX += font.stringWidth(text.substring(searchOffset, dividerIndex));
				searchOffset = dividerIndex + 1;
				if(text.indexOf("w", searchOffset) != -1) {
					int dividerIndex2 = text.indexOf("w", searchOffset);
					graphics.setColor(16711680);
					graphics.drawString(text.substring(searchOffset, dividerIndex2), cursorX, y, 0);
					cursorX += font.stringWidth(text.substring(searchOffset, dividerIndex2));
					searchOffset = dividerIndex2 + 1;
				}
			}
			if(searchOffset < text.length()) {
				int textLength = text.length();
				graphics.setColor(16777215);
				graphics.drawString(text.substring(searchOffset, textLength), cursorX, y, 0);
				cursorX += font.stringWidth(text.substring(searchOffset, textLength));
			}
		}
	}
	
	
	/**
	 * The shifts cancel: the fill and outlines land at the caller's y and height, one pixel
	 * narrower. Only the frame image sits 3 pixels above y.
	 */
	public static void drawDarkPanel(Graphics graphics, int x, int y, int width, int height, boolean drawFrame) {	
		y -= 3;
		height += 3;
		width--;

        graphics.setColor(0x2D3460);
        graphics.fillRect(x, y + 3, width, height - 3);

        graphics.setColor(0x000033);
        graphics.drawRect(x, y + 3, width, height - 3);

        graphics.setColor(0xD8F0F8);
        graphics.drawRect(x + 1, y + 4, width - 2, height - 5);

        graphics.setColor(0x33498C);
        graphics.drawRect(x + 2, y + 5, width - 4, height - 7);

        graphics.setColor(0x000033);
        graphics.drawRect(x + 3, y + 6, width - 6, height - 9);

        BattleScene.drawTransformedImage(graphics, GameMenu.backgroundImage, x, y + 3, 6, 6, 0, 0, 1);
        graphics.drawImage(GameMenu.backgroundImage, x + width - 5, y + 3, 0);

        // Checked after the decrement, so width must be at least 52 as passed.
        if (width > 50 && drawFrame) {
        	graphics.drawImage(GameMenu.frameImage, x, y, 0);
        }
	}
	
	public static void drawRedPanel(Graphics graphics, int x, int y, int width, int height, boolean drawFrame) {
		y -= 3;
		height += 3;
		width--;

        graphics.setColor(0x640000);
        graphics.fillRect(x, y + 3, width, height - 3);

        graphics.setColor(0x000033);
        graphics.drawRect(x, y + 3, width, height - 3);

        graphics.setColor(0xD8F0F8);
        graphics.drawRect(x + 1, y + 4, width - 2, height - 5);

        graphics.setColor(0x33498C);
        graphics.drawRect(x + 2, y + 5, width - 4, height - 7);

        graphics.setColor(0x000033);
        graphics.drawRect(x + 3, y + 6, width - 6, height - 9);

        BattleScene.drawTransformedImage(graphics, GameMenu.backgroundImage, x, y + 3, 6, 6, 0, 0, 1);
        graphics.drawImage(GameMenu.backgroundImage, x + width - 5, y + 3, 0);
        	
        if (width > 50 && drawFrame) {
        	graphics.drawImage(GameMenu.frameImage, x, y, 0);
        }
	}
	
	/**
	 * No y or width adjustment here, so the frame image is drawn at y itself.
	 */
	public static void drawGreenPanel(Graphics graphics, int x, int y, int width, int height)
	{
		graphics.setColor(0x3D4583);
		graphics.fillRect(x, y + 3, width, height - 3);
		graphics.setColor(0x000033);
		graphics.drawRect(x, y + 3, width, height - 3);
		graphics.setColor(0xD8F0F8);
		graphics.drawRect(x + 1, y + 4, width - 2, height - 5);
		graphics.setColor(0x33498C);
		graphics.drawRect(x + 2, y + 5, width - 4, height - 7);
		graphics.setColor(0x000033);
		graphics.drawRect(x + 3, y + 6, width - 6, height - 9);
		BattleScene.drawTransformedImage(graphics, GameMenu.backgroundImage, x, y + 3, 6, 6, 0, 0, 1);
		graphics.drawImage(GameMenu.backgroundImage, x + width - 5, y + 3, 0);
		if(width > 50) {
			graphics.drawImage(GameMenu.frameImage, x, y, 0);
		}
		
	}
	//this is image loader; the first byte of the resource is skipped
	public static Image loadResourceImage(Image cachedImage, String resourcePath)
	{
		// A cached image is returned without reading; on failure this is null.
		if(cachedImage != null)
		{
			return cachedImage;
		}
		try
		{
			java.io.InputStream inputStream = SplashScreen.instance.getClass().getResourceAsStream(resourcePath);
			inputStream.read();
			cachedImage = Image.createImage(inputStream);
			inputStream.close();
			inputStream = null;		
		}
		catch(Exception ex)
		{
			System.out.println(ex.toString());
		}
		return cachedImage;
	}
	
	public static Image loadImageIfNull(Image cachedImage, String resourcePath)
	{
		if(cachedImage != null)
		{
			return cachedImage;
		}
		try
		{
			cachedImage = Image.createImage(resourcePath);
		}
		catch(Exception ex) { }
		return cachedImage;
	}
	
	public static Image tintImage(String resourceName, int tintColor)
	{
		int rgb = 0;
		// Values outside 0 to 2 leave rgb at 0, so the pixels are copied unchanged. Any failure
		// prints "fail" and returns null.
		switch(tintColor)
		{
			case 0:
				rgb = 0x3f000000;
				break;

			case 1:
				rgb = 0x65000000;
				break;

			case 2:
				rgb = 0xb0000000;
				break;
		}
		try
		{
			Image image = Image.createImage(resourceName);
			int pixels[] = new int[image.getWidth() * image.getHeight()];
			image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
			int i = 0;
			for(int j = pixels.length; i < j; i++)
				if(pixels[i] == 0xffffff)
					pixels[i] += 0;
				else
					pixels[i] += rgb;

			return Image.createRGBImage(pixels, image.getWidth(), image.getHeight(), true);
		}
		catch(Exception exception)
		{
		}
		System.out.println("fail");
		return null;
	}
	
	/**
	 * Frames are laid out row by row. Example: a 70-wide image with 7-wide frames has 10 per row;
	 * index 12 is column 2, row 1, drawn at x-14, y-10 inside the clip. The clip is then reset to
	 * the whole screen, not to the caller's clip.
	 */
	public static void drawImageFrame(Graphics graphics, Image image, int x, int y, int frameWidth, int frameHeight, int frameIndex)
	{
		int framesPerRow = image.getWidth() / frameWidth;
		graphics.getClipX();
        graphics.getClipY();
        graphics.getClipWidth();
        graphics.getClipHeight();
        graphics.setClip(x, y, frameWidth, frameHeight);
        graphics.drawImage(image, x - frameIndex % framesPerRow * frameWidth, y - frameIndex / framesPerRow * frameHeight, 0);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}
	
	public static int nextRandom(java.util.Random random, int limit)
	{
		if(random != null)
		{
			// Masking the sign bit keeps the result in 0..limit-1; a null random gives -1.
			return (random.nextInt() & 0x7fffffff) % limit;
		} else
		{
			return -1;
		}
	}
	
	public static void drawRoundedBox(Graphics graphics, int x, int y, int width, int height, int fillColor, int strokeColor)
	{
		// Restores the caller's colour at the end.
		int previousColor = graphics.getColor();
		graphics.setColor(12446446);
		graphics.fillRoundRect(x, y, width, height, 8, 8);
		graphics.setColor(fillColor);
		graphics.fillRoundRect(x + 2, y + 2, width - 4, height - 4, 8, 8);
		graphics.setColor(strokeColor);
		graphics.fillRect(x + 2, y + 2, width - 5, height - 5);
		graphics.setColor(3233761);
		graphics.drawRoundRect(x, y, width, height, 8, 8);
		graphics.drawRoundRect(x + 2, y + 2, width - 4, height - 4, 8, 8);
		graphics.setColor(previousColor);
	}
	
	public static void drawShadowText(Graphics graphics, String text, int textColor, int x, int y)
	{
		graphics.getColor();
		graphics.setColor(16777215);
		// Shadow copy one pixel up and left; the colour is not restored.
		graphics.drawString(text, x - 1, y - 1, 0);
		graphics.setColor(textColor);
		graphics.drawString(text, x, y, 0);
	}
	
	public static void drawNumberText(Graphics graphics, String text, int x, int y)
	{
		String substr = "";
		// Glyphs are 7x10 frames placed 8 pixels apart. "1"–"9" are frames 0–8, "0" is 9, then
		// "/", "+" and "-". Other characters leave a gap.
		for(byte i=0; i < text.length(); i++) {
			substr = text.substring(i, i + 1);
			if( substr.equals("1") ) {
				drawImageFrame( graphics, MenuScreen.sharedImage, x + 8 * i, y, 7, 10, 0);
			} else if( substr.equals("2") ) {
				drawImageFrame( graphics, MenuScreen.sharedImage, x + 8 * i, y, 7, 10, 1);
			} else if( substr.equals("3") ) {
				drawImageFrame( graphics, MenuScreen.sharedImage, x + 8 * i, y, 7, 10, 2);
			} else if( substr.equals("4") ) {
				drawImageFrame( graphics, MenuScreen.sharedImage, x + 8 * i, y, 7, 10, 3);
			} else if( substr.equals("5") ) {
				drawImageFrame( graphics, MenuScreen.sharedImage, x + 8 * i, y, 7, 10, 4);
			} else if( substr.equals("6") ) {
				drawImageFrame( graphics, MenuScreen.sharedImage, x + 8 * i, y, 7, 10, 5);
			} else if( substr.equals("7") ) {
				drawImageFrame( graphics, MenuScreen.sharedImage, x + 8 * i, y, 7, 10, 6);
			} else if( substr.equals("8") ) {
				drawImageFrame( graphics, MenuScreen.sharedImage, x + 8 * i, y, 7, 10, 7);
			} else if( substr.equals("9") ) {
				drawImageFrame( graphics, MenuScreen.sharedImage, x + 8 * i, y, 7, 10, 8);
			} else if( substr.equals("0") ) {
				drawImageFrame( graphics, MenuScreen.sharedImage, x + 8 * i, y, 7, 10, 9);
			} else if( substr.equals("/") ) {
				drawImageFrame( graphics, MenuScreen.sharedImage, x + 8 * i, y, 7, 10, 10);
			} else if( substr.equals("+") ) {
				drawImageFrame( graphics, MenuScreen.sharedImage, x + 8 * i, y, 7, 10, 11);
			} else if( substr.equals("-") ) {
				drawImageFrame( graphics, MenuScreen.sharedImage, x + 8 * i, y, 7, 10, 12);
			}
		}
	}
	
	public static int measureText(String text, Font font) {
	     // Marker characters are stripped so they add no width.
	     text = GameMenu.removeAll(text, "r");
	     text = GameMenu.removeAll(text, "y");
	     text = GameMenu.removeAll(text, "@");
	     text = GameMenu.removeAll(text, "g");
	     String str = "";
	     return font.stringWidth(text);
	}
	
	/**
	 * "&" forces a break and is not kept. A character that would overflow ends the line and is
	 * retried on the next one. A trailing "/" or "/:" is moved along with it.
	 */
	public static Vector wrapText(String text, int width, Font font)
	{
		Vector lines = null;
		String remaining = "";
		boolean fitsWidth = false;
		if(text == "")
		{
			return null;
		}
		lines = new Vector();
		String line = "";
		int step = text.length();
		String textSegment = "";
		for(int i = 0; i < step; i++)
		{
			fitsWidth = measureText(line, font) + font.stringWidth(text.substring(i, i + 1)) > width;
			if(!fitsWidth)
			{
				if(!text.substring(i, i + 1).equals("&"))
				{
					line = line + text.substring(i, i + 1);
					if(i == step - 1)
					{
						lines.addElement(line);
					}
				} else
				{
					lines.addElement(line);
					line = "";
				}
			} else
			{
				if(line.substring(line.length() - 2, line.length()).equals("/:"))
				{
					line = line.substring(0, line.length() - 2);
					i -= 2;
				} else
				if(line.substring(line.length() - 1, line.length()).equals("/"))
				{
					line = line.substring(0, line.length() - 1);
					i--;
				}
				lines.addElement(line);
				i--;
				line = "";
			}
		}

		return lines;
	}

	public Image loadImageFromResource(String resourcePath, int offset) {
		byte[] imageBytes;

		try {
			// Reads a 4-byte big-endian size after offset bytes, then that many image bytes.
			// Example: 00 00 12 34 gives 4660. Failure returns null.
			InputStream inputStream = getClass().getResourceAsStream("/" + resourcePath);
			inputStream.skip(offset);
			int imageSize = ((inputStream.read() & 0xff) << 24)
					| ((inputStream.read() & 0xff) << 16)
					| ((inputStream.read() & 0xff) << 8)
					| ((inputStream.read() & 0xff));

			imageBytes = new byte[imageSize];
			new java.io.DataInputStream(inputStream).readFully(imageBytes);
			inputStream.close();
			inputStream = null;

			System.gc();
		} catch		 (Exception e) {
				e.printStackTrace();
				System.gc();
				return null;
		  }

		return Image.createImage(imageBytes, 0, imageBytes.length);
	 }
}
