import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScene implements Screen {
    public static GameCanvas game;
    byte[] flags;
    Graphics graphics;
    int startCol;
    int startRow;
    int mapHeight;
    int mapWidth;
    public static byte bufferX;
    public static byte bufferY;
    public static int originX;
    public static int originY;
    public static byte cameraY;
    public static byte cameraX;
    int mapOffsetY;
    int mapOffsetX;
    public byte[][] mapTiles;
    byte[][] mapFlags;
    Image mapImage;
    Image backImage;
    public static Unit[] enemyUnits;
    public static int enemyCount;
    byte frame = 0;
    Image appearImage;
    Image[] bodyImages;
    Image[] weaponImages;
    Image[] cannonImages;
    Image[] headgearImages;
    Image[] accessoryImages;
    Image[] bulletImages;
    Image bgImage;
    Image focusImage;
    Image[] playerSprites;
    Image[] enemySprites;
    Image image;
    Image highlightImage;
    Image levelImage;
    public static Image levelBanner;
    Vector messageQueue;
    int counter;
    public static int tick;
    byte enemyAction;
    byte menuIndex2;
    int hoverX;
    int hoverY;
    byte selectedSkill;
    boolean active;
    String[] dialogLines;
    byte boxColumns;
    byte boxRows;
    byte[] menuOptions;
    String[] labels;
    Image background;
    int timer2;
    int[] levelTable;
    int[] frameTimers;
    int[][] gridScores;
    int[][] enemySetup1;
    int[][] enemySetup2;
    public static int mapPixelX;
    public static int mapPixelY;
    public static int mapPixelZ;
    private boolean paused2;
    byte battleMode;

    private void drawCompare(Graphics g, Unit unitA, Unit unitB) {
        int i2 = GameCanvas.lineHeight * 2 + 4;
        int i3 = GameCanvas.lineHeight + 4;
        int i4 = GameCanvas.charWidth * 2 + 4;
        int i5 = (GameCanvas.screenHeight - (i2 + i3 * 9)) / 2;
        GameMenu.drawBackgroundGrid(g, frame);
        GameMidlet.drawDarkPanel(g, 0, i5, GameCanvas.screenWidth / 2, i2, true);
        GameMidlet.drawDarkPanel(g, GameCanvas.screenWidth / 2, i5, GameCanvas.screenWidth / 2, i2, true);
        GameMidlet.drawDarkPanel(g, 0, i2 + i5, GameCanvas.screenWidth / 2, i3, false);
        GameMidlet.drawDarkPanel(g, GameCanvas.screenWidth / 2, i2 + i5, GameCanvas.screenWidth / 2, i3, false);
        GameMidlet.drawDarkPanel(g, 0, i2 + i3 + i5, GameCanvas.screenWidth / 2, i3, false);
        GameMidlet.drawDarkPanel(g, GameCanvas.screenWidth / 2, i2 + i3 + i5, GameCanvas.screenWidth / 2, i3, false);
        GameMidlet.drawDarkPanel(g, (GameCanvas.screenWidth - i4) / 2, i2 + i3 * 2 + i5, i4, i3, false);
        GameMidlet.drawDarkPanel(g, (GameCanvas.screenWidth - i4) / 2, i2 + i3 * 3 + i5, i4, i3, false);
        GameMidlet.drawDarkPanel(g, (GameCanvas.screenWidth - i4) / 2, i2 + i3 * 4 + i5, i4, i3, false);
        GameMidlet.drawDarkPanel(g, (GameCanvas.screenWidth - i4) / 2, i2 + i3 * 5 + i5, i4, i3, false);
        GameMidlet.drawDarkPanel(g, (GameCanvas.screenWidth - i4) / 2, i2 + i3 * 6 + i5, i4, i3, false);
        g.setColor(0xFFFFFF);
        String s = unitA.label;
        g.drawString(s, (GameCanvas.screenWidth / 2 - game.font.stringWidth(unitA.label)) / 2, i5 + i2 + 2, 0);
        s = GameMenu.getUnitName(unitB.startX);
        g.drawString(s, (GameCanvas.screenWidth / 2 - game.font.stringWidth(GameMenu.getUnitName(unitB.startX))) / 2 + GameCanvas.screenWidth / 2, i5 + i2 + 2, 0);
        s = "";
        if (selectedSkill == -1) {
            s = "\u7121";
        } else {
            s = GameMenu.getItemName(unitA.buffer[selectedSkill].itemId);
        }
        g.drawString(s, (GameCanvas.screenWidth / 2 - game.font.stringWidth(s)) / 2, i5 + i2 + i3 + 2, 0);
        s = "";
        if (enemyAction == -1) {
            s = "\u7121";
        } else {
            s = GameMenu.getItemName(unitB.buffer[enemyAction].itemId);
        }
        g.drawString(s, (GameCanvas.screenWidth / 2 - game.font.stringWidth(s)) / 2 + GameCanvas.screenWidth / 2, i5 + i2 + i3 + 2, 0);
        g.drawString("等級", (GameCanvas.screenWidth - i4) / 2 + 2, i5 + i2 + i3 * 2 + 1, 0);
        g.drawString("攻擊", (GameCanvas.screenWidth - i4) / 2 + 2, i5 + i2 + i3 * 3 + 2, 0);
        g.drawString("防禦", (GameCanvas.screenWidth - i4) / 2 + 2, i5 + i2 + i3 * 4 + 3, 0);
        g.drawString("會心", (GameCanvas.screenWidth - i4) / 2 + 2, i5 + i2 + i3 * 5 + 4, 0);
        g.drawString("命中", (GameCanvas.screenWidth - i4) / 2 + 2, i5 + i2 + i3 * 6 + 5, 0);
        GameMidlet.drawDarkPanel(g, 0, i2 + i3 * 8 + i5, GameCanvas.screenWidth / 4, i3, false);
        GameMidlet.drawDarkPanel(g, GameCanvas.screenWidth / 4, i2 + i3 * 8 + i5, GameCanvas.screenWidth / 4, i3, false);
        GameMidlet.drawDarkPanel(g, GameCanvas.screenWidth / 2, i2 + i3 * 8 + i5, GameCanvas.screenWidth / 4, i3, false);
        GameMidlet.drawDarkPanel(g, GameCanvas.screenWidth / 4 * 3, i2 + i3 * 8 + i5, GameCanvas.screenWidth / 4, i3, false);

          GameMidlet.drawNumberText(g, (new StringBuffer()).append(unitA.mode).append("/").append(GameMenu.getMaxMode(unitA)).toString(), 10, 4 + i5 );
          GameMenu.drawBar(g, 8, 4 + GameCanvas.lineHeight + i5,
        unitA.mode, GameMenu.getMaxMode(unitA), GameCanvas.screenWidth / 2 - 16);
          GameMidlet.drawNumberText(g, (new StringBuffer()).append(unitB.mode).append("/").append(GameMenu.getMaxMode(unitB)).toString(),
           10 + GameCanvas.screenWidth / 2, 4 + i5 );
          GameMenu.drawBar(g, GameCanvas.screenWidth / 2 + 8, 4 + GameCanvas.lineHeight + i5,
           unitB.mode, GameMenu.getMaxMode(unitB), GameCanvas.screenWidth / 2 - 16);

        g.setColor(0xFFFFFF);

        String s2 = (new StringBuffer()).append("").append(unitA.armor).toString();
        GameMidlet.drawNumberText(g, s2, (GameCanvas.screenWidth - i4) / 2 - s2.length() * 8 - 5, i2 + i3 * 2 + 3 + i5);
        GameMidlet.drawNumberText(g, (new StringBuffer()).append("").append(unitB.armor).toString(),
            (GameCanvas.screenWidth - i4) / 2 + i4 + 5, i2 + i3 * 2 + 3 + i5);
        if (battleMode == 1 || unitA.targetIndex == -1 && unitA.attackerIndex == -1 && tick % 2 == 1) {
            s2 = "--";
        } else {
            s2 = (new StringBuffer()).append("").append(GameMenu.getTotalAttack(unitA)).toString();
        }
        GameMidlet.drawNumberText(g, s2, (GameCanvas.screenWidth - i4) / 2 - s2.length() * 8 - 5, i2 + i3 * 3 + 4 + i5);
        if (battleMode == 2) {
            s2 = (new StringBuffer()).append("").append(GameMenu.getTotalAttack(unitB) * 1 + GameMenu.getTotalAttack(unitB) / 3).toString();
        } else {
            s2 = (new StringBuffer()).append("").append(GameMenu.getTotalAttack(unitB)).toString();
        }
        GameMidlet.drawNumberText(g, s2, (GameCanvas.screenWidth - i4) / 2 + i4 + 5, i2 + i3 * 3 + 4 + i5);
        if (battleMode == 1) {
            s2 = (new StringBuffer()).append("").append(GameMenu.getTotalDefense(unitA) * 1 + GameMenu.getTotalDefense(unitA) / 3).toString();
        } else {
            s2 = (new StringBuffer()).append("").append(GameMenu.getTotalDefense(unitA)).toString();
        }
        GameMidlet.drawNumberText(g, s2, (GameCanvas.screenWidth - i4) / 2 - s2.length() * 8 - 5, i2 + i3 * 4 + 5 + i5);
        GameMidlet.drawNumberText(g, (new StringBuffer()).append("").append(GameMenu.getTotalDefense(unitB)).toString(),
            (GameCanvas.screenWidth - i4) / 2 + i4 + 5, i2 + i3 * 4 + 5 + i5);
        s2 = (new StringBuffer()).append("").append(GameMenu.getTotalCritical(unitA)).toString();
        GameMidlet.drawNumberText(g, s2, (GameCanvas.screenWidth - i4) / 2 - s2.length() * 8 - 5, i2 + i3 * 5 + 6 + i5);
        GameMidlet.drawNumberText(g, (new StringBuffer()).append("").append(GameMenu.getTotalCritical(unitB)).toString(),
            (GameCanvas.screenWidth - i4) / 2 + i4 + 5, i2 + i3 * 5 + 6 + i5);

        s2 = (new StringBuffer()).append("").append(GameMenu.getHitChance(unitA, unitB)).toString();
        GameMidlet.drawNumberText(g, s2, (GameCanvas.screenWidth - i4) / 2 - s2.length() * 8 - 5, i2 + i3 * 6 + 7 + i5);
        if (battleMode == 2) {
          s2 = (new StringBuffer()).append("").append(GameMenu.getHitChance(unitB, unitA)/2).toString();
        } else {
          s2 = (new StringBuffer()).append("").append(GameMenu.getHitChance(unitB, unitA)).toString();
        }
        GameMidlet.drawNumberText(g, s2, (GameCanvas.screenWidth - i4) / 2 + i4 + 5, i2 + i3 * 6 + 7 + i5);
        g.drawString("戰鬥", 5, i2 + i3 * 8 + i5 + 2, 0);
        g.drawString("防禦", GameCanvas.screenWidth / 4 + 5, i2 + i3 * 8 + i5 + 2, 0);
        g.drawString("躲閃", GameCanvas.screenWidth / 2 + 5, i2 + i3 * 8 + i5 + 2, 0);
        if (GameCanvas.padding == 0) {
          g.drawString("動畫開", GameCanvas.screenWidth / 4 * 3 + 2, i2 + i3 * 8 + i5 + 2, 0);
        } else {
          g.drawString("動畫關", GameCanvas.screenWidth / 4 * 3 + 2, i2 + i3 * 8 + i5 + 2, 0);
        }
        if (frame % 6 < 3) {
          drawTransformedImage(g, GameMenu.arrowImage, GameCanvas.screenWidth / 8 -5 + (GameCanvas.screenWidth / 4 * battleMode), i2 + i3 * 8 + i5 - 8, 11, 9, 0, 0, 5);
          drawTransformedImage(g, GameMenu.arrowImage, GameCanvas.screenWidth / 8 -5 + (GameCanvas.screenWidth / 4 * battleMode), i2 + i3 * 8 + i5 + 14,   11, 9, 0, 0, 3);
        } else {
          drawTransformedImage(g, GameMenu.arrowImage, GameCanvas.screenWidth / 8 -5 + (GameCanvas.screenWidth / 4 * battleMode), i2 + i3 * 8 + i5 - 10, 11, 9, 0, 0, 5);
          drawTransformedImage(g, GameMenu.arrowImage, GameCanvas.screenWidth / 8 -5 + (GameCanvas.screenWidth / 4 * battleMode), i2 + i3 * 8 + i5 + 16, 11, 9, 0, 0, 3);
        }
        GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
        if (tick % 2 == 0) {
          GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
        }
      }

    private void drawMarker(Graphics g, int x, int y, int signed) {
        // Marker frame 0..2 picked from the unit's value
        int frame = (signed % 3);
        GameMidlet.drawTileCell(g, levelImage, x+18, y+15, 9, 9, frame);
    }

    private void drawUnit2(Graphics g, Unit u, boolean drawPlayer) {
        if (drawPlayer) {
            g.drawImage(playerSprites[u.startX / 3], tileToScreenX(u.direction) + hoverX, tileToScreenY(u.animState) + hoverY, 0);
            drawMarker(g, tileToScreenX(u.direction)+hoverX, tileToScreenY(u.animState)+hoverY, u.startX);
        } else {
            g.drawImage(enemySprites[u.startX / 3], tileToScreenX(u.direction) + hoverX, tileToScreenY(u.animState) + hoverY, 0);
            drawMarker(g, tileToScreenX(u.direction)+hoverX, tileToScreenY(u.animState)+hoverY, u.startX);
        }
    }

    private void drawMountedUnit(Graphics g, Unit u, boolean drawPlayer) {
        if (drawPlayer) {
            if (u.phase == 14) {
                g.drawImage(playerSprites[u.startX / 3], tileToScreenX(u.direction), tileToScreenY(u.animState), 0);
                g.drawImage(levelBanner, tileToScreenX(u.direction), tileToScreenY(u.animState) + 15, 0);
                drawMarker(g, tileToScreenX(u.direction), tileToScreenY(u.animState), u.startX);
            } else {
                g.drawImage(playerSprites[u.startX / 3], tileToScreenX(u.direction), tileToScreenY(u.animState), 0);
                drawMarker(g,tileToScreenX(u.direction), tileToScreenY(u.animState), u.startX);
            }
        } else if (u.phase == 14) {
            g.drawImage(enemySprites[u.startX / 3], tileToScreenX(u.direction), tileToScreenY(u.animState), 0);
            g.drawImage(levelBanner, tileToScreenX(u.direction), tileToScreenY(u.animState) + 15, 0);
            drawMarker(g, tileToScreenX(u.direction), tileToScreenY(u.animState), u.startX);
        } else {
            g.drawImage(enemySprites[u.startX / 3], tileToScreenX(u.direction), tileToScreenY(u.animState), 0);
            drawMarker(g, tileToScreenX(u.direction), tileToScreenY(u.animState), u.startX);
        }
    }

    private void drawMessageBox(Graphics g, int s) {
        int x = 0;
        int y = 0;
        int i1 = 10 + boxRows * GameCanvas.lineHeight;
        int i6 = 10 + boxColumns * GameCanvas.charWidth;

        GameMidlet.drawDarkPanel(g, x, y, i6, i1, true);
        g.setColor(mapPixelX, mapPixelY, mapPixelZ);
        for (byte index = 0; index < boxRows; index++) {
          g.drawString(dialogLines[index], x+5, y+(index*GameCanvas.lineHeight)+5, 0);
        }
        if (frame % 6 < 3) {
          drawTransformedImage(g, GameMenu.arrowImage, x+i6, y+menuIndex2*GameCanvas.lineHeight+7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
        } else {
          drawTransformedImage(g, GameMenu.arrowImage, x+i6-4, y+menuIndex2*GameCanvas.lineHeight+7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
        }
    }

    private void drawTileImage(Graphics g, Image img, byte boothX, byte boothY) {
        int x = tileToScreenX(boothX);
        int y = tileToScreenY(boothY);
        if (x > -40 && x < GameCanvas.screenWidth + 40 && y > -40 && y < GameCanvas.screenHeight + 40) {
            g.drawImage(img, x, y, 0);
        }
    }

    // The camera stops scrolling near the map edges
    private int tileToScreenX(byte tileX) {
        if (cameraX <= startCol + 1) {
            return originX + (tileX - startCol - 2) * 24 + mapOffsetX;
        }
        if (cameraX >= mapWidth - startCol - 3) {
            return originX + (tileX - (mapWidth - startCol - 3)) * 24 + mapOffsetX;
        }
        return originX + (tileX - cameraX) * 24 + mapOffsetX;
    }

    private int tileToScreenY(byte tileY) {
        if (cameraY <= startRow + 1) {
            return originY + (tileY - startRow - 2) * 24 + mapOffsetY;
        }
        if (cameraY >= mapHeight - startRow - 3) {
            return originY + (tileY - (mapHeight - startRow - 3)) * 24 + mapOffsetY;
        }
        return originY + (tileY - cameraY) * 24 + mapOffsetY;
    }

    public static void drawTransformedImage(Graphics g, Image img, int x, int y, int width, int height, int offsetX, int offsetY, int mode) {
        g.setClip(x, y, width, height);
        switch (mode) {
            case 0:
                g.drawImage(img, x + offsetX, y + offsetY, 0);
                break;
            case 1:
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 2, x + offsetX, y + offsetY, 0);
                break;
            case 2:
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 3, x + offsetX, y + offsetY, 0);
                break;
            case 3:
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 6, x + offsetX, y + offsetY, 0);
                break;
            case 4:
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 1, x + offsetX, y + offsetY, 0);
                break;
            case 5:
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 5, x + offsetX, y + offsetY, 0);
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public void hide() {
        flags = null;
        enemySetup1 = (int[][]) null;
        enemySetup2 = (int[][]) null;
        gridScores = (int[][]) null;
        mapTiles = (byte[][]) null;
        mapFlags = (byte[][]) null;
        backImage = null;
        graphics = null;
        mapImage = null;
        messageQueue = null;
        bodyImages = null;
        weaponImages = null;
        cannonImages = null;
        headgearImages = null;
        accessoryImages = null;
        bulletImages = null;
        bgImage = null;
        focusImage = null;
        appearImage = null;
        highlightImage = null;
        levelImage = null;
        playerSprites = null;
        enemySprites = null;
        for (byte s = 0; s < enemyCount; s++) {
            enemyUnits[s] = null;
        }
        enemyUnits = null;
        dialogLines = null;
        menuOptions = null;
        labels = null;
        background = null;
        levelTable = null;
        frameTimers = null;
        System.gc();
    }

    void drawMap(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (bufferX == 0 && bufferY == 0) {
            g.drawImage(backImage, -24 + mapOffsetX + GameCanvas.offsetX, -24 + mapOffsetY + GameCanvas.offsetY, 0);
        } else if (bufferX == 0) {
            drawMapSection(g, -24 + mapOffsetX + GameCanvas.offsetX, -24 + mapOffsetY + GameCanvas.offsetY, 24 * GameCanvas.cols, 24 * (GameCanvas.rows - bufferY), 0, -24 * bufferY);
            drawMapSection(g, -24 + mapOffsetX + GameCanvas.offsetX, -24 + mapOffsetY + (24 * (GameCanvas.rows - bufferY)) + GameCanvas.offsetY, 24 * GameCanvas.cols, 24 * bufferY, 0, 0);
        } else if (bufferY == 0) {
            drawMapSection(g, -24 + mapOffsetX + GameCanvas.offsetX, -24 + mapOffsetY + GameCanvas.offsetY, 24 * (GameCanvas.cols - bufferX), 24 * GameCanvas.rows, -24 * bufferX, 0);
            drawMapSection(g, -24 + mapOffsetX + (24 * (GameCanvas.cols - bufferX)) + GameCanvas.offsetX, -24 + mapOffsetY + GameCanvas.offsetY, 24 * bufferX, 24 * GameCanvas.rows, 0, 0);
        } else {
            drawMapSection(g, -24 + mapOffsetX + GameCanvas.offsetX, -24 + mapOffsetY + GameCanvas.offsetY, 24 * (GameCanvas.cols - bufferX), 24 * (GameCanvas.rows - bufferY), -24 * bufferX, -24 * bufferY);
            drawMapSection(g, -24 + mapOffsetX + (24 * (GameCanvas.cols - bufferX)) + GameCanvas.offsetX, -24 + mapOffsetY + (24 * (GameCanvas.rows - bufferY)) + GameCanvas.offsetY, 24 * bufferX, 24 * bufferY, 0, 0);
            drawMapSection(g, -24 + mapOffsetX + (24 * (GameCanvas.cols - bufferX)) + GameCanvas.offsetX, -24 + mapOffsetY + GameCanvas.offsetY, 24 * bufferX, 24 * (GameCanvas.rows - bufferY), 0, -24 * bufferY);
            drawMapSection(g, -24 + mapOffsetX + GameCanvas.offsetX, -24 + mapOffsetY + (24 * (GameCanvas.rows - bufferY)) + GameCanvas.offsetY, 24 * (GameCanvas.cols - bufferX), 24 * bufferY, -24 * bufferX, 0);
        }
    }

    private void drawMapSection(Graphics g, int x, int y, int width, int height, int offsetX, int offsetY) {
        g.setClip(x, y, width, height);
        g.drawImage(backImage, x + offsetX, y + offsetY, 0);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    private void createMapImage() {
        backImage = Image.createImage(24 * GameCanvas.cols, 24 * GameCanvas.rows);
        graphics = backImage.getGraphics();
    }
}
