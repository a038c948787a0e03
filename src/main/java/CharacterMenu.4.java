import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class CharacterMenu implements Screen {
	GameCanvas canvas;

	byte cursor;
	Vector drawVec;
	byte state;
	byte selection;

	String content[];
	byte columns;
	// frame counter driving the blinking arrows
	int count;
	byte itemCount;

	byte cursor2;
	byte topline;
	int costTotal;
	byte currentMission;
	byte state3;
	byte completedCount;

	public static Vector missionVec;
	public static Vector missonVec2;
	public static Vector missionVec3;

	private int levelToIndex(int level) {
		int index = 0;
		switch (level) {
		case 3:
			index = 0;
			break;
		case 6:
			index = 1;
			break;
		case 11:
			index = 2;
			break;
		case 18:
			index = 3;
			break;
		case 25:
			index = 4;
			break;
		case 32:
			index = 5;
			break;
		case 36:
			index = 6;
			break;
		default:
			break;
		}
		return index;
	}

	void paint3(Graphics g) {
		int pX;
		int pY;
		int pW;
		int pH;
		int player_interval_width;
		String h;
		switch (state) {
		case 0:
			pH = itemCount * GameCanvas.charHeight + 10;
			pW = columns * GameCanvas.charWidth + 20;
			pX = (GameCanvas.screenWidth - pW) / 2;
			pY = (GameCanvas.screenHeight - pH) / 2;
			GameMidlet.drawDarkPanel(g, pX, pY, pW, pH, true);
			g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
			for (byte a = 0; a < itemCount; a++) {
				g.drawString(content[a], (GameCanvas.screenWidth - GameCanvas.font.stringWidth(content[a])) / 2,
						pY + a * GameCanvas.charHeight + 5, 0);
			}
			if (count % 6 < 3) {
				BattleScene.drawTransformedImage(g, GameMenu.arrowImage, pX + pW, pY + cursor * GameCanvas.charHeight
						+ 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
			} else {
				BattleScene.drawTransformedImage(g, GameMenu.arrowImage, pX + pW - 4, pY + cursor * GameCanvas.charHeight
						+ 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
			}

			GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
			GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
			break;
		case 2:
			GameMenu.drawBackgroundGrid(g, (byte) count);
			player_interval_width = 10 + GameCanvas.charHeight;
			int w_tmp = (GameCanvas.screenHeight - GameCanvas.charHeight * (2 + 1) - player_interval_width);

			GameMidlet.drawDarkPanel(g, 10, GameCanvas.charHeight, GameCanvas.screenWidth - 20, player_interval_width, true);
			GameMidlet.drawDarkPanel(g, 10, GameCanvas.charHeight * (2) + player_interval_width,
					GameCanvas.screenWidth - 20, w_tmp, false);

			g.setColor(0xffff00);
			h = "主線任務";
			g.drawString(h, (GameCanvas.screenWidth - (4 * GameCanvas.charWidth)) / 2, GameCanvas.charHeight + 5, 0);

			g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
			for (byte b = 0; b <= selection; b++) {
				if (b + topline < missionVec3.size()) {
					String missionName = getMissionName(Integer.parseInt(missionVec3.elementAt(b + topline)
							.toString()));
					g.drawString(missionName, (GameCanvas.screenWidth - GameCanvas.font.stringWidth(missionName)) / 2,
							GameCanvas.charHeight * (2) + player_interval_width + 5
									+ b * (GameCanvas.charHeight + 1), 0);

					int w = (GameCanvas.screenWidth - GameCanvas.font.stringWidth(missionName)) / 2;
					GameMidlet.drawNavButton(g, w + GameCanvas.font.stringWidth(missionName), GameCanvas.charHeight * (2)
							+ player_interval_width + 5 + b * (GameCanvas.charHeight + 1), 0);
				} else if (b + topline == missionVec3.size() && missonVec2.size() != 0) {
					// the next open mission follows the finished ones
					String missionName = getMissionName(Integer.parseInt(missonVec2.elementAt(0).toString()));
					g.drawString(missionName, (GameCanvas.screenWidth - GameCanvas.font.stringWidth(missionName)) / 2,
							GameCanvas.charHeight * (2) + player_interval_width + 5
									+ b * (GameCanvas.charHeight + 1), 0);
				}
			}

			if ((count % 6) < 3) {
				g.drawImage(GameMenu.arrowImage, 12, GameCanvas.charHeight * (2) + player_interval_width + 2 + cursor2
						* (GameCanvas.charHeight + 1), 0);
			} else {
				g.drawImage(GameMenu.arrowImage, 14, GameCanvas.charHeight * (2) + player_interval_width + 2 + cursor2
						* (GameCanvas.charHeight + 1), 0);
			}

			GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
			GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
			break;
		case 4:
			GameMenu.drawBackgroundGrid(g, (byte) count);
			player_interval_width = 10 + GameCanvas.charHeight;
			w_tmp = (GameCanvas.screenHeight - GameCanvas.charHeight * (2 + 1) - player_interval_width);

			GameMidlet.drawDarkPanel(g, 10, GameCanvas.charHeight, GameCanvas.screenWidth - 20, player_interval_width, true);
			GameMidlet.drawDarkPanel(g, 10, GameCanvas.charHeight * (2) + player_interval_width,
					GameCanvas.screenWidth - 20, w_tmp, false);

			g.setColor(0xffff00);
			h = "支線任務";
			g.drawString(h, (GameCanvas.screenWidth - (4 * GameCanvas.charWidth)) / 2, GameCanvas.charHeight + 5, 0);

			g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);

			for (byte b = 0; b <= selection; b++) {
				if (b + topline < missionVec.size()) {
					String missionName = getMissionName(Integer.parseInt(missionVec.elementAt(b + topline)
							.toString()));
					g.drawString(missionName, (GameCanvas.screenWidth - GameCanvas.font.stringWidth(missionName)) / 2,
							GameCanvas.charHeight * (2) + player_interval_width + 5
									+ b * (GameCanvas.charHeight + 1), 0);
					if (hasGlobalFlag(missionVec.elementAt(b + topline).toString())) {
						int w = (GameCanvas.screenWidth - GameCanvas.font.stringWidth(missionName)) / 2;
						GameMidlet.drawNavButton(g, w + GameCanvas.font.stringWidth(missionName), GameCanvas.charHeight
								* (2) + player_interval_width + 5 + b * (GameCanvas.charHeight + 1), 0);
					}
				}
			}

			if ((count % 6) < 3) {
				g.drawImage(GameMenu.arrowImage, 12, GameCanvas.charHeight * (2) + player_interval_width + 2 + cursor2
						* (GameCanvas.charHeight + 1), 0);
			} else {
				g.drawImage(GameMenu.arrowImage, 14, GameCanvas.charHeight * (2) + player_interval_width + 2 + cursor2
						* (GameCanvas.charHeight + 1), 0);
			}

			GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
			GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
			break;
		case 3:
		case 5:
			GameMenu.drawBackgroundGrid(g, (byte) count);
			player_interval_width = 10 + GameCanvas.charHeight;
			w_tmp = (GameCanvas.screenHeight - GameCanvas.charHeight * (2 + 1) - player_interval_width);

			GameMidlet.drawDarkPanel(g, 10, GameCanvas.charHeight, GameCanvas.screenWidth - 20, player_interval_width, true);
			GameMidlet.drawDarkPanel(g, 10, GameCanvas.charHeight * (2) + player_interval_width,
					GameCanvas.screenWidth - 20, w_tmp, false);

			g.setColor(0xffff00);
			h = getMissionName(currentMission);
			g.drawString(h, (GameCanvas.screenWidth - GameCanvas.font.stringWidth(h)) / 2, GameCanvas.charHeight + 5, 0);

			g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
			drawList(g, 15, GameCanvas.charHeight * (2) + player_interval_width + 5,
					(GameCanvas.screenHeight - GameCanvas.charHeight * (2 + 1) - player_interval_width),
					player_interval_width);

			GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
			if (count % 6 < 3) {
				BattleScene.drawTransformedImage(g, GameMenu.arrowImage, (GameCanvas.screenWidth - 11) / 2,
						GameCanvas.charHeight * (2) + player_interval_width - 2, 11, 9, 0, 0, 3);
				BattleScene.drawTransformedImage(
						g,
						GameMenu.arrowImage,
						(GameCanvas.screenWidth - 11) / 2,
						GameCanvas.charHeight * (2) + player_interval_width
								+ (GameCanvas.screenHeight - GameCanvas.charHeight * (2 + 1) - player_interval_width)
								- 11, 11, 9, 0, 0, 5);
			} else {
				BattleScene.drawTransformedImage(g, GameMenu.arrowImage, (GameCanvas.screenWidth - 11) / 2,
						GameCanvas.charHeight * (2) + player_interval_width - 4, 11, 9, 0, 0, 3);
				BattleScene.drawTransformedImage(
						g,
						GameMenu.arrowImage,
						(GameCanvas.screenWidth - 11) / 2,
						GameCanvas.charHeight * (2) + player_interval_width
								+ (GameCanvas.screenHeight - GameCanvas.charHeight * (2 + 1) - player_interval_width)
								- 9, 11, 9, 0, 0, 5);
			}
			break;
		case 1:
			GameMenu.drawBackgroundGrid(g, (byte) count);
			player_interval_width = 10 + GameCanvas.charHeight * 2;
			int w_r = GameCanvas.screenWidth / 2;
			int x_r = (GameCanvas.screenWidth - w_r) / 2;
			int y_r = (GameCanvas.screenHeight - player_interval_width) / 2;

			GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, GameCanvas.charHeight + 10, true);
			GameMidlet.drawDarkPanel(g, x_r, y_r, w_r, player_interval_width, false);

			g.setColor(0xffff00);
			String bfe = "任務完成度：" + (100 * completedCount / 39) + "%";
			g.drawString(bfe, (GameCanvas.screenWidth - GameCanvas.font.stringWidth(bfe)) / 2, 5, 0);

			g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
			g.drawString("主線任務", (GameCanvas.screenWidth - 4 * GameCanvas.charWidth) / 2, y_r + 5, 0);
			g.drawString("支線任務", (GameCanvas.screenWidth - 4 * GameCanvas.charWidth) / 2, y_r + GameCanvas.charHeight
					+ 5, 0);

			if ((count % 6) < 3) {
				BattleScene.drawTransformedImage(g, GameMenu.arrowImage, x_r + w_r, y_r + cursor * GameCanvas.charHeight
						+ 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
			} else {
				BattleScene.drawTransformedImage(g, GameMenu.arrowImage, x_r + w_r - 4, y_r + cursor
						* GameCanvas.charHeight + 7, GameMenu.arrowImage.getWidth(),
						GameMenu.arrowImage.getHeight(), 0, 0, 1);
			}
			GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
			GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
			break;
		case 6:
			GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, false);

			g.setColor(0xffff00);
			String set = "遊戲設置";
			g.drawString(set, (GameCanvas.screenWidth - GameCanvas.font.stringWidth(set)) / 2, (30 - GameCanvas.charHeight) >> 1,
					0);

			int dt = (GameCanvas.screenHeight - 30) / 5;
			GameMidlet.drawGreenPanel(g, 0, dt * (state3 * 2 + 1) + 30, GameCanvas.screenWidth - 1, dt);

			g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
			String bbgm = "遊戲聲音";
			g.drawString(bbgm, (GameCanvas.screenWidth / 2 - GameCanvas.font
					.stringWidth(bbgm)) / 2, dt + 30 + (dt - GameCanvas.charHeight) / 2, 0);
			String bt = "打開";
			if (!canvas.midlet.active)
				bt = "關閉";
			g.drawString(bt, GameCanvas.screenWidth / 2 + (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(bt))
					/ 2, dt + 30 + (dt - GameCanvas.charHeight) / 2, 0);
			if (state3 == 0) {
				if ((count % 6) < 3) {
					BattleScene.drawTransformedImage(g, GameMenu.arrowImage, (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(bt))
							/ 2
							+ GameCanvas.screenWidth / 2
							- GameMenu.arrowImage.getWidth()
							- 3, dt + 30 + (dt - GameMenu.arrowImage.getHeight()) / 2, 9, 11, 0, 0, 1);
					g.drawImage(GameMenu.arrowImage, (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(bt)) / 2
							+ GameCanvas.screenWidth / 2 + GameCanvas.font.stringWidth(bt) + 3, dt + 30
							+ (dt - GameMenu.arrowImage.getHeight()) / 2, 0);
				} else {
					BattleScene.drawTransformedImage(g, GameMenu.arrowImage, -2 + (GameCanvas.screenWidth / 2 - GameCanvas.font
							.stringWidth(bt))
							/ 2
							+ GameCanvas.screenWidth / 2
							- GameMenu.arrowImage.getWidth()
							- 3, dt + 30 + (dt - GameMenu.arrowImage.getHeight()) / 2, 9, 11, 0, 0, 1);
					g.drawImage(GameMenu.arrowImage, 2 + (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(bt)) / 2
							+ GameCanvas.screenWidth / 2 + GameCanvas.font.stringWidth(bt) + 3, dt + 30
							+ (dt - GameMenu.arrowImage.getHeight()) / 2, 0);
				}
			} else {
				BattleScene.drawTransformedImage(g, GameMenu.arrowImage, (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(bt))
						/ 2
						+ GameCanvas.screenWidth / 2
						- GameMenu.arrowImage.getWidth()
						- 3, dt + 30 + (dt - GameMenu.arrowImage.getHeight()) / 2, 9, 11, 0, 0, 1);
				g.drawImage(GameMenu.arrowImage, (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(bt)) / 2
						+ GameCanvas.screenWidth / 2 + GameCanvas.font.stringWidth(bt) + 3, dt + 30
						+ (dt - GameMenu.arrowImage.getHeight()) / 2, 0);
			}

			String bv = "戰鬥動畫";
			g.drawString(bv, (GameCanvas.screenWidth / 2 - GameCanvas.font
					.stringWidth(bv)) / 2, 3 * dt + 30 + (dt - GameCanvas.charHeight) / 2, 0);
			String psv;
			if (GameCanvas.padding == 0)
				psv = "打開";
			else
				psv = "關閉";
			g.drawString(psv, GameCanvas.screenWidth / 2 + (GameCanvas.screenWidth / 2 - GameCanvas.font
					.stringWidth(psv))
					/ 2, 3 * dt + 30 + (dt - GameCanvas.charHeight) / 2, 0);
			if (state3 == 1) {
				if ((count % 6) < 3) {
					BattleScene.drawTransformedImage(g, GameMenu.arrowImage, (GameCanvas.screenWidth / 2 - GameCanvas.font
							.stringWidth(psv))
							/ 2
							+ GameCanvas.screenWidth / 2
							- GameMenu.arrowImage.getWidth()
							- 3, 3 * dt + 30 + (dt - GameMenu.arrowImage.getHeight()) / 2, 9, 11, 0, 0, 1);
					g.drawImage(GameMenu.arrowImage, (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(psv)) / 2
							+ GameCanvas.screenWidth / 2 + GameCanvas.font.stringWidth(psv) + 3, 3 * dt + 30
							+ (dt - GameMenu.arrowImage.getHeight()) / 2, 0);
				} else {
					BattleScene.drawTransformedImage(g, GameMenu.arrowImage, -2 + (GameCanvas.screenWidth / 2 - GameCanvas.font
							.stringWidth(psv))
							/ 2
							+ GameCanvas.screenWidth / 2
							- GameMenu.arrowImage.getWidth()
							- 3, 3 * dt + 30 + (dt - GameMenu.arrowImage.getHeight()) / 2, 9, 11, 0, 0, 1);
					g.drawImage(GameMenu.arrowImage, 2 + (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(psv)) / 2
							+ GameCanvas.screenWidth / 2 + GameCanvas.font.stringWidth(psv) + 3, 3 * dt + 30
							+ (dt - GameMenu.arrowImage.getHeight()) / 2, 0);
				}
			} else {
				BattleScene.drawTransformedImage(g, GameMenu.arrowImage, (GameCanvas.screenWidth / 2 - GameCanvas.font
						.stringWidth(psv))
						/ 2
						+ GameCanvas.screenWidth / 2
						- GameMenu.arrowImage.getWidth()
						- 3, 3 * dt + 30 + (dt - GameMenu.arrowImage.getHeight()) / 2, 9, 11, 0, 0, 1);
				g.drawImage(GameMenu.arrowImage, (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(psv)) / 2
						+ GameCanvas.screenWidth / 2 + GameCanvas.font.stringWidth(psv) + 3, 3 * dt + 30
						+ (dt - GameMenu.arrowImage.getHeight()) / 2, 0);
			}

			GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
			GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
			break;
		case 7:
			player_interval_width = drawVec.size() * GameCanvas.charHeight + 2 * 10;
			GameMidlet.drawDarkPanel(g, 0, (GameCanvas.screenHeight - player_interval_width) / 2, GameCanvas.screenWidth,
					player_interval_width, true);
			g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
			for (byte n = 0; n < drawVec.size(); n++)
				g.drawString(drawVec.elementAt(n).toString(), (GameCanvas.screenWidth - GameCanvas.font
						.stringWidth(drawVec.elementAt(n).toString()))
						/ 2, (GameCanvas.screenHeight - player_interval_width) / 2 + 10 + n
						* (GameCanvas.charHeight + 1), 0);

			GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
			GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
			break;
		default:
			break;
		}
	}

	void drawList(Graphics g, int dl_X, int dl_Y, int ydi, int py) {
		g.setClip(10, GameCanvas.charHeight * (2) + py, GameCanvas.screenWidth - 20, ydi);
		ydi = (ydi - 10) / (1 + GameCanvas.charHeight);
		String str;
		if (drawVec != null) {
			int pc = ydi;
			for (int i = 0; i < pc; i++) {

				if (costTotal + i >= drawVec.size())
					break;
				str = (String) drawVec.elementAt(costTotal + i);
				g.drawString(str, dl_X, dl_Y, 0);
				dl_Y += GameCanvas.charHeight + 1;
			}
		}

		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}
}
