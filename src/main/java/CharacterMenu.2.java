import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CharacterMenu implements Screen{
	GameCanvas canvas;
	Image bgImage;
	Image iconImage;
	Image charImage2;
	Image fontImage;
	Image selectImage;
	byte columns;
	byte itemCount;
	String[] lines;
	int[][] cellPos;
	String[] labels2;
	public static int stage2;
	public static int eventCode;
	int frameCounter;
	public static Vector charList;
	public static Vector availableIds;
	public static Vector itemList;
	public static Vector flagList;
	byte cursor;
	boolean messagePending;
	Vector dialog;
	byte idleCounter;
	byte mode;
	public static byte[] nodeAvailable;
	int cursorX;
	int cursorY;
	int pendingEvent;
	int distance;



	private void drawWipe(Graphics g, int direction, int x, int y, int width, int height) {
		int segmentWidth = GameCanvas.screenWidth / 10;
		g.setClip(x, y, width, height);
		g.setColor(0);
		if (direction == 0) {
			if (idleCounter < 15) {
				for (byte i = 0; i < 12; i++) {
					if (i <= idleCounter) {
						if (i >= idleCounter - 5) {
							g.fillRect(i * segmentWidth + segmentWidth * (idleCounter - i) / 10, 0, segmentWidth - segmentWidth * (idleCounter - i) / 5, GameCanvas.screenHeight);
						}
					} else {
						g.fillRect(i * segmentWidth, 0, segmentWidth, GameCanvas.screenHeight);
					}
				}
			}
		} else {
			if (idleCounter == 15) {
				g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			} else if (idleCounter != 20) {
				for (byte i = 0; i < 12; i++) {
					if (i <= idleCounter) {
						if (i >= idleCounter - 5) {
							g.fillRect(i * segmentWidth + segmentWidth * (5 - idleCounter + i) / 10, 0, segmentWidth - segmentWidth * (5 - idleCounter + i) / 5, GameCanvas.screenHeight);
						} else {
							g.fillRect(i * segmentWidth, 0, segmentWidth, GameCanvas.screenHeight);
						}
					}
				}
			}
		}
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	private void drawMessage(Graphics g) {
		int panelHeight = dialog.size() * GameCanvas.charHeight + 20;
		GameMidlet.drawDarkPanel(g, 0, (GameCanvas.screenHeight - panelHeight) / 2, GameCanvas.screenWidth, panelHeight, true);
		g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
		for (byte i = 0; i < dialog.size(); i++) {
			String line = dialog.elementAt(i).toString() ;
			g.drawString(line, (GameCanvas.screenWidth - GameCanvas.font.stringWidth(dialog.elementAt(i).toString())) / 2, (GameCanvas.screenHeight - panelHeight) / 2 + 10 + i * (GameCanvas.charHeight + 1), 0);
		}
		if (messagePending) {
			if (frameCounter % 6 < 3) {
				GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - GameMenu.characterImage.getWidth() / 2, GameCanvas.screenHeight - GameMenu.characterImage.getHeight(), 14, 21, 0);
			} else {
				GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - GameMenu.characterImage.getWidth() / 2, GameCanvas.screenHeight - GameMenu.characterImage.getHeight(), 14, 21, 1);
			}
		}
	}

	private void drawDialog(Graphics g) {
		int startX = 0;
		int startY = 0;
		int offsetX = 0;
		int offsetY = 0;
		int panelHeight = 10 + itemCount * GameCanvas.charHeight;
		int panelWidth = 10 + columns * GameCanvas.charWidth;
		GameMidlet.drawDarkPanel(g, startX, startY, panelWidth, panelHeight, true);
		g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
		for (byte i = 0; i < itemCount; i++) {
			g.drawString(lines[i], startX + 5, startY + i * GameCanvas.charHeight + 5, 0);
		}
		if (frameCounter % 6 < 3) {
			BattleScene.drawTransformedImage(g, GameMenu.arrowImage, startX + panelWidth, startY + cursor * GameCanvas.charHeight + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
		} else {
			BattleScene.drawTransformedImage(g, GameMenu.arrowImage, startX + panelWidth - 4, startY + cursor * GameCanvas.charHeight + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
		}
	}

	public void hide() {
		if (GameCanvas.counter != 1 && GameCanvas.counter != 3 && GameCanvas.counter != 4) {
			labels2 = null;
			cellPos = (int[][])null;
			bgImage = null;
			iconImage = null;
			fontImage = null;
			charImage2 = null;
			selectImage = null;
			System.gc();
		}
	}

	private void checkTaskProgress() {
		pendingEvent = -1;
		cursorY = -1;
		cursorX = -1;
		int charListSize = charList.size();
		int availableSize = availableIds.size();
		int itemListSize = itemList.size();
		int flagListSize = flagList.size();
		int lastCharId = charListSize > 0 ? Integer.parseInt(charList.lastElement().toString()) : -1;
		int lastEventId = availableSize > 0 ? Integer.parseInt(availableIds.lastElement().toString()) : -1;
		if (itemListSize == 0 && flagListSize == 0 && lastEventId == 1 && availableSize == 1 && lastCharId == -1 && charListSize == 0 && stage2 == 3 && nodeAvailable[0] == 0) {
			cursorX = 101;
			byte[] nodes = nodeAvailable;
			nodeAvailable[1] = 2;
			nodes[0] = 2;
			itemList.addElement("11");
			itemList.addElement("12");
			distance = 0;
			mode = 1;
			showNewTaskMessage();
		} else if (lastEventId == 1 && availableSize == 1 && lastCharId == -1 && charListSize == 0 && (hasGlobalFlag("11") || hasGlobalFlag("12")) && stage2 == 3 && nodeAvailable[2] == 0) {
			cursorX = 102;
			byte[] nodes = nodeAvailable;
			nodeAvailable[5] = 2;
			nodes[2] = 2;
			itemList.addElement("13");
			itemList.addElement("14");
			distance = 2;
			mode = 3;
			showNewTaskMessage();
		} else if (lastEventId == 1 && availableSize == 1 && lastCharId == -1 && charListSize == 0 && (hasGlobalFlag("13") || hasGlobalFlag("14")) && stage2 == 3 && nodeAvailable[4] == 0) {
			cursorX = 103;
			byte[] nodes = nodeAvailable;
			nodeAvailable[6] = 2;
			nodes[4] = 2;
			itemList.addElement("15");
			charList.addElement("2");
			distance = 6;
			mode = 6;
			showNewTaskMessage();
		} else if (lastEventId == 2 && availableSize == 2 && lastCharId == -1 && charListSize == 0 && nodeAvailable[7] == 0 && stage2 == 6) {
			cursorX = 104;
			byte[] nodes = nodeAvailable;
			nodeAvailable[8] = 2;
			nodes[7] = 2;
			itemList.addElement("16");
			itemList.addElement("17");
			distance = 7;
			mode = 1;
			showNewTaskMessage();
		} else if (lastEventId == 2 && availableSize == 2 && lastCharId == -1 && charListSize == 0 && (hasGlobalFlag("16") || hasGlobalFlag("17")) && stage2 == 6 && nodeAvailable[9] == 0) {
			cursorX = 105;
			byte[] nodes = nodeAvailable;
			nodeAvailable[10] = 2;
			nodes[9] = 2;
			itemList.addElement("18");
			charList.addElement("3");
			distance = 9;
			mode = 3;
			showNewTaskMessage();
		} else if (lastEventId == 3 && availableSize == 3 && lastCharId == -1 && charListSize == 0 && stage2 == 6 && nodeAvailable[11] == 0) {
			cursorX = 106;
			nodeAvailable[11] = 2;
			charList.addElement("4");
			mode = 5;
			distance = 11;
			showNewTaskMessage();
		} else if (lastEventId == 4 && availableSize == 4 && lastCharId == -1 && charListSize == 0 && stage2 == 11 && nodeAvailable[12] == 0) {
			cursorX = 107;
			byte[] nodes = nodeAvailable;
			byte[] nodes2 = nodeAvailable;
			byte[] nodes3 = nodeAvailable;
			nodeAvailable[17] = 2;
			nodes3[16] = 2;
			nodes2[13] = 2;
			nodes[12] = 2;
			itemList.addElement("19");
			itemList.addElement("20");
			itemList.addElement("21");
			itemList.addElement("22");
			mode = 1;
			distance = 12;
			showNewTaskMessage();
		} else if (lastEventId == 4 && availableSize == 4 && lastCharId == -1 && charListSize == 0 && (hasGlobalFlag("19") || hasGlobalFlag("20") || hasGlobalFlag("21") || hasGlobalFlag("22")) && stage2 == 11 && nodeAvailable[14] == 0) {
			cursorX = 108;
			byte[] nodes = nodeAvailable;
			byte[] nodes2 = nodeAvailable;
			nodeAvailable[18] = 2;
			nodes2[15] = 2;
			nodes[14] = 2;
			itemList.addElement("23");
			itemList.addElement("24");
			charList.addElement("5");
			distance = 18;
			mode = 7;
			showNewTaskMessage();
		} else if (lastEventId == 5 && availableSize == 5 && lastCharId == -1 && charListSize == 0 && stage2 == 18 && nodeAvailable[20] == 0) {
			cursorX = 109;
			byte[] nodes = nodeAvailable;
			byte[] nodes2 = nodeAvailable;
			byte[] nodes3 = nodeAvailable;
			nodeAvailable[23] = 2;
			nodes3[22] = 2;
			nodes2[21] = 2;
			nodes[20] = 2;
			itemList.addElement("25");
			itemList.addElement("26");
			itemList.addElement("27");
			itemList.addElement("28");
			distance = 20;
			mode = 2;
			showNewTaskMessage();
		} else if (lastEventId == 5 && availableSize == 5 && lastCharId == -1 && charListSize == 0 && stage2 == 18 && (hasGlobalFlag("25") || hasGlobalFlag("26") || hasGlobalFlag("27") || hasGlobalFlag("28")) && nodeAvailable[19] == 0) {
			cursorX = 110;
			byte[] nodes = nodeAvailable;
			byte[] nodes2 = nodeAvailable;
			nodeAvailable[25] = 2;
			nodes2[24] = 2;
			nodes[19] = 2;
			itemList.addElement("29");
			itemList.addElement("30");
			charList.addElement("6");
			distance = 25;
			mode = 7;
			showNewTaskMessage();
		} else if (lastEventId == 6 && availableSize == 6 && lastCharId == -1 && charListSize == 0 && stage2 == 25 && nodeAvailable[27] == 0) {
			cursorX = 111;
			byte[] nodes = nodeAvailable;
			byte[] nodes2 = nodeAvailable;
			byte[] nodes3 = nodeAvailable;
			nodeAvailable[30] = 2;
			nodes3[29] = 2;
			nodes2[28] = 2;
			nodes[27] = 2;
			itemList.addElement("31");
			itemList.addElement("32");
			itemList.addElement("33");
			itemList.addElement("34");
			distance = 27;
			mode = 2;
			showNewTaskMessage();
		} else if (lastEventId == 6 && availableSize == 6 && lastCharId == -1 && charListSize == 0 && stage2 == 25 && (hasGlobalFlag("31") || hasGlobalFlag("32") || hasGlobalFlag("34") || hasGlobalFlag("33")) && nodeAvailable[26] == 0) {
			cursorX = 112;
			byte[] nodes = nodeAvailable;
			byte[] nodes2 = nodeAvailable;
			nodeAvailable[3] = 2;
			nodes2[31] = 2;
			nodes[26] = 2;
			itemList.addElement("35");
			itemList.addElement("36");
			charList.addElement("7");
			distance = 3;
			mode = 8;
			showNewTaskMessage();
		} else if (lastEventId == 7 && availableSize == 7 && lastCharId == -1 && charListSize == 0 && stage2 == 3) {
			cursorX = 113;
			nodeAvailable[25] = 2;
			charList.addElement("8");
			distance = 25;
			mode = 6;
			showNewTaskMessage();
		} else if (lastEventId == 8 && availableSize == 8 && lastCharId == -1 && charListSize == 0 && stage2 == 25 && nodeAvailable[32] == 0) {
			cursorX = 114;
			nodeAvailable[32] = 2;
			charList.addElement("9");
			distance = 32;
			mode = 7;
			showNewTaskMessage();
		} else if (lastEventId == 9 && availableSize == 9 && lastCharId == -1 && charListSize == 0 && stage2 == 32 && nodeAvailable[33] == 0) {
			cursorX = 115;
			byte[] nodes = nodeAvailable;
			byte[] nodes2 = nodeAvailable;
			nodeAvailable[35] = 2;
			nodes2[34] = 2;
			nodes[33] = 2;
			itemList.addElement("37");
			itemList.addElement("38");
			itemList.addElement("39");
			distance = 33;
			mode = 1;
			showNewTaskMessage();
		} else if (lastEventId == 9 && availableSize == 9 && lastCharId == -1 && charListSize == 0 && (hasGlobalFlag("37") || hasGlobalFlag("38") || hasGlobalFlag("39")) && stage2 == 32 && nodeAvailable[36] == 0) {
			cursorX = 116;
			nodeAvailable[36] = 2;
			charList.addElement("10");
			distance = 36;
			mode = 4;
			showNewTaskMessage();
		}
	}

	private void showNewTaskMessage() {
		BattleScene.resetFade();
		int textAreaWidth = GameCanvas.screenWidth - 20;
		dialog = GameMidlet.wrapText("獲得新任務，可以在系統功能表中或者按#鍵查看。", textAreaWidth, GameCanvas.font);
		messagePending = true;
	}

	private void selectEvent() {
		pendingEvent = -1;
		cursorY = -1;
		cursorX = -1;
		int lastCharId = charList.size() > 0 ? Integer.parseInt(charList.lastElement().toString()) : -1;
		if (eventCode == 0) {
			if (hasVisited("11") && !hasGlobalFlag("11")) {
				cursorX = 11;
			} else {
				cursorX = 40;
			}
			pendingEvent = 11;
		} else if (eventCode == 1) {
			if (hasVisited("12") && !hasGlobalFlag("12")) {
				cursorX = 12;
			} else {
				cursorX = 41;
			}
			pendingEvent = 12;
		} else if (eventCode == 2) {
			if (hasVisited("13") && !hasGlobalFlag("13")) {
				cursorX = 13;
			} else {
				cursorX = 42;
			}
			pendingEvent = 13;
		} else if (eventCode == 5) {
			cursorX = 43;
			pendingEvent = 14;
		} else if (eventCode == 4) {
			cursorX = 44;
			pendingEvent = 15;
		} else if (eventCode == 6 && lastCharId == 2) {
			cursorY = 2;
		} else if (eventCode == 7) {
			cursorX = 16;
			pendingEvent = 16;
		} else if (eventCode == 8) {
			cursorX = 17;
			pendingEvent = 17;
		} else if (eventCode == 9 && lastCharId == 3) {
			cursorY = 3;
		} else if (eventCode == 10) {
			cursorX = 18;
			pendingEvent = 18;
		} else if (eventCode == 11 && lastCharId == 4) {
			cursorY = 4;
		} else if (eventCode == 12) {
			cursorX = 19;
			pendingEvent = 19;
		} else if (eventCode == 13) {
			cursorX = 20;
			pendingEvent = 20;
		} else if (eventCode == 16) {
			cursorX = 21;
			pendingEvent = 21;
		} else if (eventCode == 17) {
			cursorX = 22;
			pendingEvent = 22;
		} else if (eventCode == 14) {
			cursorX = 23;
			pendingEvent = 23;
		} else if (eventCode == 15) {
			cursorX = 24;
			pendingEvent = 24;
		} else if (eventCode == 18 && lastCharId == 5) {
			cursorY = 5;
		} else if (eventCode == 20) {
			cursorX = 25;
			pendingEvent = 25;
		} else if (eventCode == 21) {
			cursorX = 26;
			pendingEvent = 26;
		} else if (eventCode == 22) {
			cursorX = 27;
			pendingEvent = 27;
		} else if (eventCode == 23) {
			cursorX = 28;
			pendingEvent = 28;
		} else if (eventCode == 19) {
			cursorX = 29;
			pendingEvent = 29;
		} else if (eventCode == 24) {
			cursorX = 30;
			pendingEvent = 30;
		} else if (eventCode == 25 && lastCharId == 6) {
			cursorY = 6;
		} else if (eventCode == 27) {
			cursorX = 31;
			pendingEvent = 31;
		} else if (eventCode == 28) {
			cursorX = 32;
			pendingEvent = 32;
		} else if (eventCode == 29) {
			cursorX = 33;
			pendingEvent = 33;
		} else if (eventCode == 30) {
			cursorX = 34;
			pendingEvent = 34;
		} else if (eventCode == 26) {
			cursorX = 35;
			pendingEvent = 35;
		} else if (eventCode == 31) {
			cursorX = 36;
			pendingEvent = 36;
		} else if (eventCode == 3 && lastCharId == 7) {
			cursorY = 7;
		} else if (eventCode == 25 && lastCharId == 8) {
			cursorY = 8;
		} else if (eventCode == 32 && lastCharId == 9) {
			cursorY = 9;
		} else if (eventCode == 33) {
			cursorX = 37;
			pendingEvent = 37;
		} else if (eventCode == 34) {
			cursorX = 38;
			pendingEvent = 38;
		} else if (eventCode == 35) {
			cursorX = 39;
			pendingEvent = 39;
		} else if (eventCode == 36 && lastCharId == 10) {
			cursorY = 10;
		}
	}

}
