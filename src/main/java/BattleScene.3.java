import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScene implements Screen {
    public static GameCanvas game;
    public static int cursorY;
    public static byte cameraY;
    public static byte cameraX;
    public byte[][] mapTiles;
    Image mapImage;
    public static byte turn;
    public static Unit[] playerUnits;
    public static Unit[] enemyUnits;
    public static int playerCount;
    public static int enemyCount;
    byte frame = 0;
    byte phase;
    Image portrait;
    Image image;
    int counter;
    public static int tick;
    byte activePlayerIndex;
    byte activeEnemy;
    byte menuIndex;
    boolean active;
    String[] dialogLines;
    byte boxColumns;
    byte boxRows;
    int timer2;
    public static int mapPixelX;
    public static int mapPixelY;
    public static int mapPixelZ;
    Vector messages;
    boolean allDone;
    byte enemyIndex;
    byte playerIndex;
    boolean healed;
    boolean cursorVisible;
    private boolean inResult;
    private boolean isOpen;
    private boolean paused2;
    boolean hideBackground;
    boolean awaitingInput;

    public void paint(Graphics g) {
        if (!isOpen) {
            switch (phase) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 11:
            case 12:
                if (!hideBackground) {
                    drawMap(g);
                }
                drawBattle(g);
                if (active) {
                    drawCursor(g);
                }
                if (phase == 0 && activePlayerIndex == -1 && activeEnemy == -1) {
                    drawTargetInfo(g);
                }
                if (tick % 2 == 0 && !hideBackground && phase != 2 && phase != 4 && phase != 5 && phase != 11 && phase != 12) {
                    if (activePlayerIndex == -1) {
                        GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
                        if (activePlayerIndex != -1) {
                            GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
                        } else if (frame % 6 < 3) {
                            GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 2);
                        } else {
                            GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 12, GameCanvas.screenHeight - 8, 2);
                        }
                    } else if (playerUnits[activePlayerIndex].phase != 13) {
                        GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
                        if (activePlayerIndex != -1) {
                            GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
                        } else if (frame % 6 < 3) {
                            GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 2);
                        } else {
                            GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 12, GameCanvas.screenHeight - 8, 2);
                        }
                    }
                }
                if (phase == 2) {
                    drawDialog(g);
                }
                if (phase == 4) {
                    int boxHeight = messages.size() * GameCanvas.charHeight + 20;
                    GameMidlet.drawDarkPanel(g, 0, (GameCanvas.screenHeight - boxHeight) / 2, GameCanvas.screenWidth, boxHeight, true);
                    g.setColor(mapPixelX, mapPixelY, mapPixelZ);
                    byte i = 0;
                    while (i < messages.size()) {
                        if (allDone) {
                            String msgText = messages.elementAt(i).toString();
                            int textOffset = (GameCanvas.screenWidth - GameCanvas.font.stringWidth(messages.elementAt(i).toString())) / 2;
                            int textY = (GameCanvas.screenHeight - boxHeight) / 2 + 10 + i * (GameCanvas.charHeight + 1);
                            g.drawString(msgText, textOffset, textY, 0);
                        } else {
                            String msgText = messages.elementAt(i).toString();
                            int textY = (GameCanvas.screenHeight - boxHeight) / 2 + 10 + i * (GameCanvas.charHeight + 1);
                            g.drawString(msgText, 10, textY, 0);
                        }
                        i++;
                    }
                    if (frame % 6 < 3) {
                        GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - GameMenu.characterImage.getWidth() / 2, GameCanvas.screenHeight - GameMenu.characterImage.getHeight(), 14, 21, 0);
                    } else {
                        GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - GameMenu.characterImage.getWidth() / 2, GameCanvas.screenHeight - GameMenu.characterImage.getHeight(), 14, 21, 1);
                    }
                }
                if (phase == 5) {
                    drawOptionMenu(g);
                }
                if (phase == 11) {
                    int itemCount = 0;
                    int borderSize = 0;
                    int boxX = 0;
                    int boxY = 0;
                    int boxHeight = 10 + boxRows * GameCanvas.charHeight;
                    int boxWidth = 10 + boxColumns * GameCanvas.charWidth;
                    int boxX0 = (GameCanvas.screenWidth - boxWidth) / 2;
                    int boxY0 = (GameCanvas.screenHeight - boxHeight) / 2;
                    GameMidlet.drawDarkPanel(g, boxX0, boxY0, boxWidth, boxHeight, true);
                    g.setColor(mapPixelX, mapPixelY, mapPixelZ);
                    g.drawString("\u97f3\u6a02\u8a2d\u7f6e", (GameCanvas.screenWidth - GameCanvas.font.stringWidth("\u97f3\u6a02\u8a2d\u7f6e")) / 2, boxY0 + GameCanvas.charHeight + 5, 0);
                    g.drawString("\u958b", (GameCanvas.screenWidth - GameCanvas.font.stringWidth("\u958b")) / 2, boxY0 + GameCanvas.charHeight * 3 + 5, 0);
                    g.drawString("\u95dc", (GameCanvas.screenWidth - GameCanvas.font.stringWidth("\u95dc")) / 2, boxY0 + GameCanvas.charHeight * 5 + 5, 0);
                    if (game.soundManager.active) {
                        if (frame % 6 < 3) {
                            drawTransformedImage(g, GameMenu.arrowImage, boxX0 + boxWidth, boxY0 + GameCanvas.charHeight * 3 + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
                        } else {
                            drawTransformedImage(g, GameMenu.arrowImage, boxX0 + boxWidth - 4, boxY0 + GameCanvas.charHeight * 3 + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
                        }
                    } else if (frame % 6 < 3) {
                        drawTransformedImage(g, GameMenu.arrowImage, boxX0 + boxWidth, boxY0 + GameCanvas.charHeight * 5 + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
                    } else {
                        drawTransformedImage(g, GameMenu.arrowImage, boxX0 + boxWidth - 4, boxY0 + GameCanvas.charHeight * 5 + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
                    }
                    GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
                }
                if (phase == 12) {
                    int itemCount = 0;
                    int borderSize = 0;
                    int boxX = 0;
                    int boxY = 0;
                    int boxHeight = 10 + boxRows * GameCanvas.charHeight;
                    int boxWidth = 10 + boxColumns * GameCanvas.charWidth;
                    int boxX0 = (GameCanvas.screenWidth - boxWidth) / 2;
                    int boxY0 = (GameCanvas.screenHeight - boxHeight) / 2;
                    GameMidlet.drawDarkPanel(g, boxX0, boxY0, boxWidth, boxHeight, true);
                    g.setColor(mapPixelX, mapPixelY, mapPixelZ);
                    g.drawString("\u6230\u9b25\u52d5\u756b", (GameCanvas.screenWidth - GameCanvas.font.stringWidth("\u6230\u9b25\u52d5\u756b")) / 2, boxY0 + GameCanvas.charHeight + 5, 0);
                    g.drawString("\u958b", (GameCanvas.screenWidth - GameCanvas.font.stringWidth("\u958b")) / 2, boxY0 + GameCanvas.charHeight * 3 + 5, 0);
                    g.drawString("\u95dc", (GameCanvas.screenWidth - GameCanvas.font.stringWidth("\u95dc")) / 2, boxY0 + GameCanvas.charHeight * 5 + 5, 0);
                    if (GameCanvas.padding == 0) {
                        if (frame % 6 < 3) {
                            drawTransformedImage(g, GameMenu.arrowImage, boxX0 + boxWidth, boxY0 + GameCanvas.charHeight * 3 + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
                        } else {
                            drawTransformedImage(g, GameMenu.arrowImage, boxX0 + boxWidth - 4, boxY0 + GameCanvas.charHeight * 3 + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
                        }
                    } else if (frame % 6 < 3) {
                        drawTransformedImage(g, GameMenu.arrowImage, boxX0 + boxWidth, boxY0 + GameCanvas.charHeight * 5 + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
                    } else {
                        drawTransformedImage(g, GameMenu.arrowImage, boxX0 + boxWidth - 4, boxY0 + GameCanvas.charHeight * 5 + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
                    }
                    GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
                }
                break;
            case 1:
                paintState(g);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 13:
            case 14:
                drawMap(g);
                drawBattle(g);
                drawMessagePanel(g);
                if (phase == 6 || phase == 15 || phase == 16 || phase == 8 || phase == 13 || phase == 14) {
                    GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
                }
                if (phase == 6 || phase == 7 || phase == 15 || phase == 16 || phase == 8 || phase == 13 || phase == 14) {
                    GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
                }
                break;
            case 10:
                drawMap(g);
                for (byte i = 0; i < playerCount; ++i) {
                    if (i != playerIndex) {
                        switch (playerUnits[i].phase) {
                        case 0:
                        case 14:
                            drawMountedUnit(g, playerUnits[i], true);
                        default:
                            break;
                        }
                    }
                }
                for (byte i = 0; i < enemyCount; ++i) {
                    if (i != enemyIndex) {
                        switch (enemyUnits[i].phase) {
                        case 0:
                        case 14:
                            drawMountedUnit(g, enemyUnits[i], false);
                        default:
                            break;
                        }
                    }
                }
                drawBattleScene(g);
                break;
            case 17: {
                int boxHeight = messages.size() * GameCanvas.charHeight + 20;
                GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, false);
                g.setColor(16777215);
                for (byte i = 0; i < messages.size(); ++i) {
                    String msgText = messages.elementAt(i).toString();
                    int textOffset = (GameCanvas.screenWidth - GameCanvas.font.stringWidth(messages.elementAt(i).toString())) / 2;
                    int textY = (GameCanvas.screenHeight - boxHeight) / 2 + 10 + i * (GameCanvas.charHeight + 1);
                    g.drawString(msgText, textOffset, textY, 0);
                }
                if (frame % 6 < 3) {
                    GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - GameMenu.characterImage.getWidth() / 2, GameCanvas.screenHeight - GameMenu.characterImage.getHeight(), 14, 21, 0);
                    break;
                }
                GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - GameMenu.characterImage.getWidth() / 2, GameCanvas.screenHeight - GameMenu.characterImage.getHeight(), 14, 21, 1);
                break;
            }
            case 18: {
                int boxHeight = messages.size() * GameCanvas.charHeight + 20;
                GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, false);
                g.setColor(16777215);
                for (byte i = 0; i < messages.size(); ++i) {
                    String msgText = messages.elementAt(i).toString();
                    int textOffset = (GameCanvas.screenWidth - GameCanvas.font.stringWidth(messages.elementAt(i).toString())) / 2;
                    int textY = (GameCanvas.screenHeight - boxHeight) / 2 + 10 + i * (GameCanvas.charHeight + 1);
                    g.drawString(msgText, textOffset, textY, 0);
                }
                break;
            }
            }
        }
        if (isOpen) {
            drawMenu(g);
        }
        if (inResult) {
            GameMenu.drawConfirmDialog(g);
        }
        if (healed || cursorVisible) {
            drawMessagePanel(g);
        }
    }

    private void drawUnitSprite(Graphics g, int x, int y, int direction, int unitType) {
        switch (unitType) {
        case 0:
            switch (direction) {
            case 0:
            case 3:
                drawTransformedImage(g, portrait, x - 11, y - 13, 22, 26, 0, 0, 0);
                break;
            case 1:
            case 4:
                drawTransformedImage(g, portrait, x - 18, y - 19, 37, 39, -22, 0, 0);
                break;
            case 2:
            case 5:
                drawTransformedImage(g, portrait, x - 20, y - 19, 40, 38, -59, 0, 0);
                break;
            }
            break;
        case 1:
            switch (direction) {
            case 0:
            case 3:
                drawTransformedImage(g, portrait, x - 10, y - 10, 20, 20, 0, 0, 0);
                break;
            case 1:
            case 4:
                drawTransformedImage(g, portrait, x - 12, y - 12, 24, 24, -20, 0, 0);
                break;
            case 2:
            case 5:
                drawTransformedImage(g, portrait, x - 14, y - 14, 28, 28, -44, 0, 0);
                break;
            }
            break;
        case 2:
            switch (direction) {
            case 0:
                drawTransformedImage(g, portrait, x - 16, y + 3, 32, 11, 0, -20, 0);
                break;
            case 1:
                drawTransformedImage(g, portrait, x - 16, y - 2, 32, 11, 0, -20, 0);
                break;
            case 2:
                drawTransformedImage(g, portrait, x - 12, y - 7, 24, 10, -4, -10, 0);
                break;
            case 3:
                drawTransformedImage(g, portrait, x - 12, y - 12, 24, 10, -4, -10, 0);
                break;
            case 5:
                drawTransformedImage(g, portrait, x - 5, y - 17, 10, 10, -11, 0, 0);
                break;
            case 6:
                drawTransformedImage(g, portrait, x - 5, y - 15, 10, 10, -11, 0, 0);
                break;
            }
            break;
        case 3:
            switch (direction) {
            case 0:
            case 3:
                drawTransformedImage(g, portrait, x - 14, y - 2, 28, 15, 0, 0, 0);
                break;
            case 1:
            case 4:
                drawTransformedImage(g, portrait, x - 12, y - 9, 24, 20, -28, 0, 0);
                break;
            case 2:
            case 5:
                drawTransformedImage(g, portrait, x - 6, y - 12, 12, 15, -52, 0, 0);
                break;
            }
            break;
        case 4:
            switch (direction) {
            case 0:
            case 3:
                drawTransformedImage(g, portrait, x - 12, y - 4, 24, 16, 0, -18, 0);
                break;
            case 1:
            case 4:
                drawTransformedImage(g, portrait, x - 12, y - 17, 24, 34, -24, 0, 0);
                break;
            case 2:
            case 5:
                drawTransformedImage(g, portrait, x - 12, y - 22, 24, 24, -48, -10, 0);
                break;
            }
            break;
        }
    }

    private void drawMessagePanel(Graphics g) {
        int boxHeight = messages.size() * GameCanvas.charHeight + 20;
        byte paddingY = 10;
        GameMidlet.drawDarkPanel(g, 0, (GameCanvas.screenHeight - boxHeight) / 2, GameCanvas.screenWidth, boxHeight, true);
        g.setColor(mapPixelX, mapPixelY, mapPixelZ);
        byte i = 0;
        while (i < messages.size()) {
            String msgText = messages.elementAt(i).toString();
            int textOffset = (GameCanvas.screenWidth - GameCanvas.font.stringWidth(messages.elementAt(i).toString())) / 2;
            int textY = (GameCanvas.screenHeight - boxHeight) / 2 + paddingY + i * (GameCanvas.charHeight + 1);
            g.drawString(msgText, textOffset, textY, 0);
            ++i;
        }
        if (cursorVisible) {
            if (frame % 6 < 3) {
                GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - GameMenu.characterImage.getWidth() / 2, GameCanvas.screenHeight - GameMenu.characterImage.getHeight(), 14, 21, 0);
            } else {
                GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - GameMenu.characterImage.getWidth() / 2, GameCanvas.screenHeight - GameMenu.characterImage.getHeight(), 14, 21, 1);
            }
        }
        if (healed) {
            GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
            GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
        }
    }

    private void drawOptionMenu(Graphics g) {
        int itemCount = 0;
        int borderSize = 0;
        int boxX = 0;
        int boxY = 0;
        int boxHeight = 10 + boxRows * GameCanvas.charHeight;
        int boxWidth = 10 + boxColumns * GameCanvas.charWidth;
        int boxX0 = (GameCanvas.screenWidth - boxWidth) / 2;
        int boxY0 = (GameCanvas.screenHeight - boxHeight) / 2;
        GameMidlet.drawDarkPanel(g, boxX0, boxY0, boxWidth, boxHeight, true);
        g.setColor(mapPixelX, mapPixelY, mapPixelZ);
        byte i = 0;
        while (i < boxRows) {
            g.drawString(dialogLines[i], boxX0 + 5, boxY0 + i * GameCanvas.charHeight + 5, 0);
            ++i;
        }
        if (frame % 6 < 3) {
            drawTransformedImage(g, GameMenu.arrowImage, boxX0 + boxWidth, boxY0 + menuIndex * GameCanvas.charHeight + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
        } else {
            drawTransformedImage(g, GameMenu.arrowImage, boxX0 + boxWidth - 4, boxY0 + menuIndex * GameCanvas.charHeight + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
        }
        GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
        GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
    }

    private void drawTargetInfo(Graphics g) {
        boolean found = false;
        if (activePlayerIndex == -1) {
            byte i = 0;
            while (i < playerCount) {
                if (playerUnits[i].phase != -1 && playerUnits[i].phase != 50 && playerUnits[i].direction == cameraX && playerUnits[i].animState == cameraY) {
                    drawUnitStatus(g, playerUnits[i], true);
                    found = true;
                    break;
                }
                ++i;
            }
            i = 0;
            while (i < enemyCount) {
                if (enemyUnits[i].phase != -1 && enemyUnits[i].phase != 50 && enemyUnits[i].direction == cameraX && enemyUnits[i].animState == cameraY) {
                    drawUnitStatus(g, enemyUnits[i], false);
                    found = true;
                    break;
                }
                ++i;
            }
            if (!found) {
                drawDefenseInfo(g);
            }
        }
    }

    private void drawDefenseInfo(Graphics g) {
        String defenseText = new StringBuffer().append("防禦+").append(getDefenseBonus(turn, mapTiles[cameraX][cameraY])).append("%").toString();
        String evasionText = new StringBuffer().append("回避-").append(getDefenseBonus(turn, mapTiles[cameraX][cameraY])).append("%").toString();
        int textWidth = 44 + GameCanvas.font.stringWidth(defenseText) + 5;
        int boxHeight = GameCanvas.charHeight * 2 + 10;
        int boxX = 0;
        int boxY = 0;
        if (cursorY <= 0) {
            boxX = GameCanvas.screenWidth - textWidth;
            boxY = GameCanvas.screenHeight - boxHeight;
        }
        GameMidlet.drawDarkPanel(g, boxX, boxY, textWidth, boxHeight, false);
        GameMidlet.drawImageFrame(g, mapImage, boxX + 10, boxY + (boxHeight - 24) / 2, 24, 24, mapTiles[cameraX][cameraY]);
        g.setColor(16777215);
        g.drawString(defenseText, boxX + 44, boxY + 5, 0);
        g.drawString(evasionText, boxX + 44, boxY + 5 + 1 + GameCanvas.charHeight, 0);
    }

    // Terrain bonus in percent for the given map type and tile.
    int getDefenseBonus(int terrainType, int tileId) {
        int bonus = 0;
        switch (terrainType) {
        case 2:
            if (tileId >= 40 && tileId <= 47) {
                bonus = 10;
            }
            break;
        case 3:
            if (tileId >= 30 && tileId <= 35) {
                bonus = 10;
            }
            break;
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            if (tileId >= 32 && tileId <= 39) {
                bonus = 10;
            }
            break;
        case 0:
            switch (tileId) {
            case 1:
            case 2:
            case 8:
            case 9:
            case 10:
                bonus = 5;
                break;
            case 26:
            case 27:
            case 32:
            case 33:
            case 34:
                bonus = 10;
                break;
            }
            break;
        case 1:
            switch (tileId) {
            case 14:
                bonus = 5;
                break;
            case 24:
            case 25:
            case 26:
            case 28:
                bonus = 10;
                break;
            }
            break;
        }
        return bonus;
    }

    private void drawUnitStatus(Graphics g, Unit unit, boolean isPlayer) {
        int yOffset = 10;
        int yPos = 0;
        int boxHeight = GameCanvas.charHeight * 2 + 10;
        if (cursorY <= 0) {
            yPos = GameCanvas.screenHeight - boxHeight;
        }
        GameMidlet.drawDarkPanel(g, 0, yPos, GameCanvas.screenWidth, boxHeight, true);
        g.setColor(16777215);
        if (isPlayer) {
            g.drawString(unit.label, 10, yPos + yOffset / 2, 0);
            g.drawString("等級", GameCanvas.font.stringWidth(unit.label) + 10 * 2, yPos + yOffset / 2, 0);
            String levelText = new StringBuffer().append("").append(unit.armor).toString();
            GameMidlet.drawNumberText(g, levelText, GameCanvas.font.stringWidth(unit.label) + 10 * 3 + GameCanvas.font.stringWidth("等級"), yPos + yOffset / 2);
        } else {
            g.drawString(GameMenu.getUnitName(unit.startX), 10, yPos + yOffset / 2, 0);
            g.drawString("等級", GameCanvas.font.stringWidth(GameMenu.getUnitName(unit.startX)) + 10 * 2, yPos + yOffset / 2, 0);
            String levelText = new StringBuffer().append("").append(unit.armor).toString();
            GameMidlet.drawNumberText(g, levelText, GameCanvas.font.stringWidth(GameMenu.getUnitName(unit.startX)) + 10 * 3 + GameCanvas.font.stringWidth("等級"), yPos + yOffset / 2);
        }
        g.drawString("生命", 10, yPos + yOffset / 2 + 1 + GameCanvas.charHeight, 0);
        String hpText = new StringBuffer().append(unit.timer).append("/").append(GameMenu.getTotalHp(unit)).toString();
        GameMidlet.drawNumberText(g, hpText, 10 + GameCanvas.font.stringWidth("生命") + 10, yPos + yOffset / 2 + 1 + GameCanvas.charHeight);
    }
}
