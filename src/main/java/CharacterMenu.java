import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CharacterMenu implements Screen {

    GameCanvas canvas;
    static CharacterMenu instance = null;
    byte[] keyState;
    Image bgImage;
    Image iconImage;
    Image charImage2;
    Image fontImage;
    Image selectImage;
    Image charImage;
    Image overlayImage;
    byte columns;
    byte itemCount;
    String[] lines;
    byte nextMode;
    int viewX;
    int viewY;
    int[][] cellPos;
    Vector[] paths;
    String[] labels2;
    public static int stage2;
    public static int lastPoint;
    public static int eventCode;
    String storyText;
    String message;
    String[] labels;
    byte[] headIds;
    Image fontImage2;
    byte phase;
    byte speakerIndex;
    int frameCounter;
    int spawnTimer;
    int scrollX;
    int lineStart;
    int charPos;
    int cash;
    int bonus;
    boolean isMoving;
    boolean hasAmpersand;
    int offsetX;
    int offsetY;
    boolean moving;
    byte blinkMode;
    byte rank;
    byte stage;
    int dragX;
    int dragY;
    public static Vector charList;
    public static Vector availableIds;
    public static Vector itemList;
    public static Vector flagList;
    byte cursor;
    byte pendingPoint;
    int pickedCount;
    int lineEnd;
    int slideOffset;
    boolean infoShown;
    boolean confirmOpen;
    boolean busy2;
    boolean confirmed2;
    boolean messagePending;
    Vector dialog;
    byte idleCounter;
    byte menuState;
    byte cursorRow;
    byte scrollOffset;
    byte visibleRows;
    byte levelFlag;
    byte mode;
    public static String newCharName;
    int costTotal;
    byte selectState;
    byte battleCount;
    public static byte[] nodeAvailable;
    int cursorX;
    int cursorY;
    int pendingEvent;
    int startDx;
    int remainingDx;
    int routeStep;
    int fuel;
    int distance;
    int animX;
    int animY;
    byte pendingCount;
    byte completedCount;
    private byte subState;
    private boolean busy;
    private boolean locked;
    int tick;

    public CharacterMenu(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public static CharacterMenu getInstance(GameCanvas canvas) {
        if (instance == null) {
            instance = new CharacterMenu(canvas);
        }
        return instance;
    }

    void setLoadStep(int z) {
        GameCanvas canvas = this.canvas;
        GameCanvas.level = z;
        this.canvas.openLoadScreen();
    }

    public void show() {
        GameCanvas canvas = this.canvas;
        switch (GameCanvas.counter) {
            case 0:
                GameCanvas canvas1 = this.canvas;
                GameCanvas.counter = 1;
                initMap();
                nextMode = 15;
                break;
            case 1:
                menuState = 3;
                break;
            case 2:
                stage2 = 3;
                nodeAvailable[stage2] = 1;
                initMap();
                nextMode = 50;
                break;
            case 3:
                nextMode = 18;
                break;
            case 4:
                nextMode = 24;
                break;

        }
    }

    void initMap() {
        setLoadStep(0);
        messagePending = false;

        confirmOpen = false;
        infoShown = false;
        setLoadStep(10);
        this.keyState = new byte[20];
        this.lines = new String[15];
        setLoadStep(30);
        bgImage = GameMidlet.loadResourceImage(bgImage, "/worldmap.png");
        iconImage = GameMidlet.loadResourceImage(iconImage, "/mappoint.png");
        fontImage = GameMidlet.loadResourceImage(fontImage, "/b.png");
        charImage2 = GameMidlet.loadResourceImage(charImage2, "/char.png");
        selectImage = GameMidlet.loadResourceImage(selectImage, "/mapselect.png");
        setLoadStep(40);
        paths = new Vector[7];
        for (byte w = 0; w < 7; w++) {
            paths[w] = new Vector();
        }
        paths[0].addElement("3");
        for (byte w = 0; w < 7; w++) {
            if (w != 3) {
                paths[0].addElement(new StringBuffer().append("").append(w).toString());
            }
        }
        paths[1].addElement("6");
        for (byte w = 7; w < 12; w++) {
            paths[1].addElement(new StringBuffer().append("").append(w).toString());
        }
        paths[1].addElement("3");
        paths[2].addElement("11");
        for (byte w = 12; w < 19; w++) {
            paths[2].addElement(new StringBuffer().append("").append(w).toString());
        }
        paths[2].addElement("6");
        paths[3].addElement("18");
        for (byte w = 19; w < 26; w++) {
            paths[3].addElement(new StringBuffer().append("").append(w).toString());
        }
        paths[3].addElement("11");
        paths[4].addElement("25");
        for (byte i = 26; i < 33; i++) {
            paths[4].addElement(new StringBuffer().append("").append(i).toString());
        }
        paths[4].addElement("18");
        paths[5].addElement("32");
        for (byte i = 33; i < 37; i++) {
            paths[5].addElement(new StringBuffer().append("").append(i).toString());
        }
        paths[5].addElement("25");
        paths[6].addElement("36");
        paths[6].addElement("37");
        paths[6].addElement("32");
        labels2 = new String[]{"海盜據點A", "海盜據點B", "空間站", "地球基地",
            "研究所", "廢墟", "月球基地", "廢棄空城", "海盜據點C", "傳送器", "小型衛星",
            "火星基地", "火星前哨", "太空船", "廢墟", "海盜據點D",
            "海盜據點E", "海盜據點F", "太空之城", "競技場", "海盜據點G",
            "飛碟", "海盜據點H", "要塞", "海盜據點I", "木星", "宇宙要塞",
            "小行星", "土星大氣層", "人造衛星", "衛星", "飛行堡壘",
            "超級武器", "小行星帶", "前哨A", "前哨B", "土星", "位置飛行器"};
        cellPos = new int[][]{{163, 271}, {140, 245}, {129, 301}, {118, 271}, {107, 286}, {98, 246}, {65, 249}, {61, 296},
        {26, 270}, {35, 216}, {100, 225}, {121, 198}, {127, 217}, {170, 209}, {155, 186}, {107, 177}, {66, 176}, {76, 205}, {158, 130},
        {147, 114}, {196, 84}, {203, 118}, {187, 140}, {189, 167}, {117, 143}, {64, 107}, {108, 69}, {131, 83}, {79, 123}, {42, 152}, {19, 117},
        {33, 84}, {77, 39}, {27, 46}, {112, 21}, {126, 54}, {176, 32}, {220, 40}};
        setLoadStep(50);
        setLoadStep(60);
        setLoadStep(70);
        labels = new String[10];
        centerView(cellPos[stage2][0], cellPos[stage2][1]);
        setLoadStep(80);
        moving = false;
        idleCounter = 0;
        setLoadStep(90);
        busy2 = true;
        confirmed2 = false;
        setLoadStep(100);
        canvas.setMainMenuScreen();
        GameCanvas canvas = this.canvas;
        GameCanvas.level = 0;
        mode = 1;
        blinkMode = 0;
    }

    // Centers the view on the given map point, clamped to the bounds of the map image.
    private void centerView(int x, int y) {
        viewX = GameCanvas.screenWidth / 2;
        viewY = GameCanvas.screenHeight / 2;
        offsetX = (viewX - x);
        offsetY = (viewY - y);
        if (offsetX >= 0) {
            viewX -= offsetX;
            offsetX = 0;
        } else if (offsetX <= GameCanvas.screenWidth - this.bgImage.getWidth()) {
            viewX -= (offsetX - (GameCanvas.screenWidth - this.bgImage.getWidth()));
            offsetX = (GameCanvas.screenWidth - this.bgImage.getWidth());
        }
        if (offsetY >= 0) {
            viewY -= offsetY;
            offsetY = 0;
        } else if (offsetY <= GameCanvas.screenHeight - this.bgImage.getHeight()) {
            viewY -= (offsetY - (GameCanvas.screenHeight - this.bgImage.getHeight()));
            offsetY = (GameCanvas.screenHeight - this.bgImage.getHeight());
        }
    }

    public void keyPressed(int code) {
        switch (code) {
            case -7:
                this.keyState[1] = 1;
                break;
            case -6:
                this.keyState[0] = 1;
                break;
            case -5:
                this.keyState[18] = 1;
                break;
            case -4:
                this.keyState[5] = 1;
                break;
            case -3:
                this.keyState[4] = 1;
                break;
            case -2:
                this.keyState[3] = 1;
                break;
            case -1:
                this.keyState[2] = 1;
                break;
            case 35:
                this.keyState[17] = 1;
                break;
            case 42:
                this.keyState[16] = 1;
                break;
            case 48:
                this.keyState[6] = 1;
                break;
            case 49:
                this.keyState[7] = 1;
                break;
            case 50:
                this.keyState[8] = 1;
                break;
            case 51:
                this.keyState[9] = 1;
                break;
            case 52:
                this.keyState[10] = 1;
                break;
            case 53:
                this.keyState[11] = 1;
                break;
            case 54:
                this.keyState[12] = 1;
                break;
            case 55:
                this.keyState[13] = 1;
                break;
            case 56:
                this.keyState[14] = 1;
                break;
            case 57:
                this.keyState[15] = 1;
        }
    }

    public void keyReleased(int code) {
        switch (code) {
            case -7:
                this.keyState[1] = -1;
                break;
            case -6:
                this.keyState[0] = -1;
                break;
            case -5:
                this.keyState[18] = -1;
                break;
            case -4:
                this.keyState[5] = -1;
                break;
            case -3:
                this.keyState[4] = -1;
                break;
            case -2:
                this.keyState[3] = -1;
                break;
            case -1:
                this.keyState[2] = -1;
                break;
            case 35:
                this.keyState[17] = -1;
                break;
            case 42:
                this.keyState[16] = -1;
                break;
            case 48:
                this.keyState[6] = -1;
                break;
            case 49:
                this.keyState[7] = -1;
                break;
            case 50:
                this.keyState[8] = -1;
                break;
            case 51:
                this.keyState[9] = -1;
                break;
            case 52:
                this.keyState[10] = -1;
                break;
            case 53:
                this.keyState[11] = -1;
                break;
            case 54:
                this.keyState[12] = -1;
                break;
            case 55:
                this.keyState[13] = -1;
                break;
            case 56:
                this.keyState[14] = -1;
                break;
            case 57:
                this.keyState[15] = -1;
        }
    }

    public void clearKeys() {
        for (byte w = 0; w <= 19; w++) {
            this.keyState[w] = -1;
        }
    }

    private void drawCursor(Graphics g, int x, int y) {
        if (this.frameCounter % 6 < 3) {
            GameMidlet.drawImageFrame(g, this.selectImage, x - 7, y - 7, 14, 14, 0);
        } else {
            GameMidlet.drawImageFrame(g, this.selectImage, x - 7, y - 7, 14, 14, 1);
        }
    }

    void countRoutes() {
        this.completedCount = (byte) 0;
        this.completedCount = ((byte) (availableIds.size() + flagList.size()));
    }

    private void drawPointMarkers(Graphics g) {
        int j = -1;
        for (byte w = 0; w < charList.size(); w++) {
            j = Integer.parseInt(charList.elementAt(w).toString());
            switch (j) {
                case 0:
                    j = 3;
                    break;
                case 2:
                    j = 6;
                    break;
                case 3:
                    j = 9;
                    break;
                case 4:
                    j = 11;
                    break;
                case 5:
                    j = 18;
                    break;
                case 6:
                    j = 25;
                    break;
                case 7:
                    j = 3;
                    break;
                case 8:
                    j = 25;
                    break;
                case 9:
                    j = 32;
                    break;
                case 10:
                    j = 36;
            }
        }
        if (j != -1) {
            if (this.frameCounter % 6 < 3) {
                GameMidlet.drawImageFrame(g, this.fontImage, this.cellPos[j][0] + this.offsetX - 6, this.cellPos[j][1] + this.offsetY - 16, 12, 12, 0);
            } else {
                GameMidlet.drawImageFrame(g, this.fontImage, this.cellPos[j][0] + this.offsetX - 6, this.cellPos[j][1] + this.offsetY - 16, 12, 12, 1);
            }
        }
        for (byte w = 0; w < itemList.size(); w++) {
            if (!hasGlobalFlag(itemList.elementAt(w).toString())) {
                j = mapKeyToPoint(Integer.parseInt(itemList.elementAt(w).toString()));
                if (j != -1) {
                    if (this.frameCounter % 6 < 3) {
                        GameMidlet.drawImageFrame(g, this.fontImage, this.cellPos[j][0] + this.offsetX - 6, this.cellPos[j][1] + this.offsetY - 16, 12, 12, 0);
                    } else {
                        GameMidlet.drawImageFrame(g, this.fontImage, this.cellPos[j][0] + this.offsetX - 6, this.cellPos[j][1] + this.offsetY - 16, 12, 12, 1);
                    }
                }
            }
        }
    }

    // Maps an event id to the map point where its marker is drawn, or -1 if there is none.
    private int mapKeyToPoint(int key) {
        int point = -1;
        switch (key) {
            case 11:
                point = 0;
                break;
            case 12:
                point = 1;
                break;
            case 13:
                point = 2;
                break;
            case 14:
                point = 5;
                break;
            case 15:
                point = 4;
                break;
            case 16:
                point = 7;
                break;
            case 17:
                point = 8;
                break;
            case 18:
                point = 10;
                break;
            case 19:
                point = 12;
                break;
            case 20:
                point = 13;
                break;
            case 21:
                point = 16;
                break;
            case 22:
                point = 17;
                break;
            case 23:
                point = 14;
                break;
            case 24:
                point = 15;
                break;
            case 25:
                point = 20;
                break;
            case 26:
                point = 21;
                break;
            case 27:
                point = 22;
                break;
            case 28:
                point = 23;
                break;
            case 29:
                point = 19;
                break;
            case 30:
                point = 24;
                break;
            case 31:
                point = 27;
                break;
            case 32:
                point = 28;
                break;
            case 33:
                point = 29;
                break;
            case 34:
                point = 30;
                break;
            case 35:
                point = 26;
                break;
            case 36:
                point = 31;
                break;
            case 37:
                point = 33;
                break;
            case 38:
                point = 34;
                break;
            case 39:
                point = 35;
        }
        return point;
    }

    public void paint(Graphics g) {
        switch (nextMode) {
            case 0:
                g.drawImage(this.bgImage, this.offsetX, this.offsetY, 0);
                g.setColor(16711680);
                g.drawLine(this.cellPos[stage2][0] + this.offsetX, this.cellPos[stage2][1] + this.offsetY, this.cellPos[eventCode][0] + this.offsetX, this.cellPos[eventCode][1] + this.offsetY);
                for (byte w = 0; w < 38; w++) {
                    if (nodeAvailable[w] == 1) {
                        if ((w == 3) || (w == 6) || (w == 11) || (w == 18) || (w == 25) || (w == 32) || (w == 36)) {
                            GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 0);
                        } else {
                            GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 1);
                        }
                    }
                }
                if (this.moving) {
                    g.drawImage(this.charImage2, this.cellPos[stage2][0] + this.offsetX - this.dragX - 8, this.cellPos[stage2][1] + this.offsetY - this.dragY - 8, 0);
                    drawPointMarkers(g);
                } else {
                    g.drawImage(this.charImage2, this.cellPos[stage2][0] + this.offsetX - 8, this.cellPos[stage2][1] + this.offsetY - 8, 0);
                    drawPointMarkers(g);
                    drawCursor(g, this.cellPos[eventCode][0] + this.offsetX, this.cellPos[eventCode][1] + this.offsetY);
                }
                int x = GameCanvas.screenWidth - (10 + GameCanvas.font.stringWidth(this.labels2[eventCode]));
                int y = GameCanvas.screenHeight - (10 + GameCanvas.charHeight);

                GameCanvas canvas1 = this.canvas;
                GameMidlet.drawDarkPanel(g, x, y, 10 + GameCanvas.font.stringWidth(this.labels2[eventCode]), 10 + GameCanvas.charHeight, true);
                g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);

                String t = this.labels2[eventCode];
                int dx = GameCanvas.screenWidth - (5 + GameCanvas.font.stringWidth(this.labels2[eventCode]));
                int dy = GameCanvas.screenHeight - (5 + GameCanvas.charHeight);
                GameCanvas canvas2 = this.canvas;
                g.drawString(t, dx, dy, 0);
                GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
                GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
                break;
            case 1:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 14:
                g.drawImage(this.bgImage, this.offsetX, this.offsetY, 0);
                for (byte w = 0; w < 38; w++) {
                    if (nodeAvailable[w] == 1) {
                        if ((w == 3) || (w == 6) || (w == 11) || (w == 18) || (w == 25) || (w == 32) || (w == 36)) {
                            GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 0);
                        } else {
                            GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 1);
                        }
                    }
                }
                if (!infoShown) {
                    drawPointMarkers(g);
                }
                g.drawImage(this.charImage2, this.cellPos[stage2][0] + this.offsetX - 8, this.cellPos[stage2][1] + this.offsetY - 8, 0);
                if ((this.nextMode == 7) && (!this.infoShown)) {
                    int txtHeight = this.dialog.size() * GameCanvas.charHeight + 20;
                    GameMidlet.drawDarkPanel(g, 0, (GameCanvas.screenHeight - txtHeight) / 2, GameCanvas.screenWidth, txtHeight, true);
                    g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
                    for (byte y1 = 0; y1 < this.dialog.size(); y1++) {
                        String txt = this.dialog.elementAt(y1).toString();
                        int dx1 = (GameCanvas.screenWidth - GameCanvas.font.stringWidth(this.dialog.elementAt(y1).toString())) / 2;
                        int dy1 = (GameCanvas.screenHeight - txtHeight) / 2 + 10 + y1 * (GameCanvas.charHeight + 1);
                        GameCanvas canvas = this.canvas;
                        g.drawString(txt, dx1, dy1, 0);
                    }
                    if (this.messagePending) {
                        if (this.frameCounter % 6 < 3) {
                            GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - GameMenu.characterImage.getWidth() / 2, GameCanvas.screenHeight - GameMenu.characterImage.getHeight(), 14, 21, 0);
                        } else {
                            GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - GameMenu.characterImage.getWidth() / 2, GameCanvas.screenHeight - GameMenu.characterImage.getHeight(), 14, 21, 1);
                        }
                    }
                    GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
                    GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
                }
                if (nextMode == 1) {
                    drawDialog(g);
                }
                if (this.nextMode == 14) {
                    paint3(g);
                }
                break;
            case 2:
                paintFunds(g);
                break;
            case 3:
                drawMain(g);
                break;
            case 4:
                drawStorage(g);
                break;
            case 5:
                g.drawImage(this.bgImage, this.offsetX, this.offsetY, 0);
                for (byte w = 0; w < 38; w++) {
                    if (nodeAvailable[w] == 1) {
                        if ((w == 3) || (w == 6) || (w == 11) || (w == 18) || (w == 25) || (w == 32) || (w == 36)) {
                            GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 0);
                        } else {
                            GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 1);
                        }
                    }
                }
                g.drawImage(this.charImage2, this.cellPos[stage2][0] + this.offsetX - 8, this.cellPos[stage2][1] + this.offsetY - 8, 0);
                if (this.frameCounter % 4 == 0) {
                    g.setColor(16711680);
                    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                } else if (this.frameCounter % 4 == 2 || this.frameCounter % 4 == 3) {
                    g.setColor(16777215);
                    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                break;
            case 6:
                paint2(g);
                break;
            case 9:
                g.drawImage(this.bgImage, this.offsetX, this.offsetY, 0);
                for (byte w = 0; w < 38; w++) {
                    switch (nodeAvailable[w]) {
                        case 2:
                            if ((blinkMode == 0) || (this.frameCounter % 6 >= 3)) {
                                break;
                            }
                            if ((w == 3) || (w == 6) || (w == 11) || (w == 18) || (w == 25) || (w == 32) || (w == 36)) {
                                GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 0);
                            } else {
                                GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 1);
                            }
                            break;
                        case 1:
                            if ((w == 3) || (w == 6) || (w == 11) || (w == 18) || (w == 25) || (w == 32) || (w == 36)) {
                                GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 0);
                            } else {
                                GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 1);
                            }
                    }
                }
                g.drawImage(this.charImage2, this.cellPos[stage2][0] + this.offsetX - 8, this.cellPos[stage2][1] + this.offsetY - 8, 0);
                break;
            case 13:
                drawShop(g);
                break;
            default:
                g.drawImage(this.bgImage, this.offsetX, this.offsetY, 0);
                for (byte w = 0; w < 38; w++) {
                    if (nodeAvailable[w] == 1) {
                        if ((w == 3) || (w == 6) || (w == 11) || (w == 18) || (w == 25) || (w == 32) || (w == 36)) {
                            GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 0);
                        } else {
                            GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 1);
                        }
                    }
                }
                g.drawImage(this.charImage2, this.cellPos[stage2][0] + this.offsetX - 8, this.cellPos[stage2][1] + this.offsetY - 8, 0);
                if ((nextMode == 23) && (!infoShown)) {
                    int txtHeight = 4 + GameCanvas.charHeight;
                    GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, txtHeight, true);
                    g.setColor(16777215);
                    g.drawString("資金", 2, 2, 0);
                    GameMidlet.drawNumberText(g, new StringBuffer().append("").append(GameCanvas.timeLimit).toString(), 2 + GameCanvas.charWidth * 2, 4);
                    txtHeight = this.dialog.size() * GameCanvas.charHeight + 20;
                    GameMidlet.drawDarkPanel(g, 0, (GameCanvas.screenHeight - txtHeight) / 2, GameCanvas.screenWidth, txtHeight, true);
                    g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
                    for (byte y1 = 0; y1 < this.dialog.size(); y1++) {
                        String txt = this.dialog.elementAt(y1).toString();
                        int dx1 = (GameCanvas.screenWidth - GameCanvas.font.stringWidth(this.dialog.elementAt(y1).toString())) / 2;
                        int dy1 = (GameCanvas.screenHeight - txtHeight) / 2 + 10 + y1 * (GameCanvas.charHeight + 1);
                        GameCanvas canvas = this.canvas;
                        g.drawString(txt, dx1, dy1, 0);
                    }
                    GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
                    GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
                }
        }

        if (this.busy) {
            GameMenu.drawConfirmDialog(g);
        }
        if (this.infoShown) {
            paintStory(g);
        } else if ((this.confirmOpen) || (this.messagePending)) {
            drawMessage(g);
        }
        if (this.busy2) {
            drawWipe(g, 0, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        } else {
            drawWipe(g, 1, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }
}
