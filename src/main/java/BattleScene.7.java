import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScene implements Screen {

    public static GameCanvas game;
    static BattleScene instance = null;
    byte[] flags;
    Graphics graphics;
    int startCol;
    int startRow;
    int mapHeight;
    int mapWidth;
    public static byte bufferX;
    public static byte bufferY;
    public static int cursorY;
    public static int cursorX;
    public static byte cameraY;
    public static byte prevCursorCol;
    public static byte cameraX;
    public static byte prevCursorRow;
    int mapOffsetY;
    int mapOffsetX;
    public byte[][] mapTiles;
    public byte stepFrameX;
    public byte stepFrameY;
    byte moveRightSteps;
    byte moveLeftSteps;
    byte moveDownSteps;
    byte moveUpSteps;
    byte pendingA;
    byte burnTimer;
    byte downCount;
    byte eastDist;
    Image mapImage;
    boolean busy = false;
    boolean moved = false;
    byte menuIndex;
    Image[] bodyImages;
    Image image;
    int handOffsetXAlt;
    int handOffsetYAlt;
    int counter;
    boolean active;
    byte rightRemaining;
    byte downRemaining;
    byte leftRemaining;
    byte upRemaining;
    int timer2;
    int[] levelTable;
    Vector messages;
    boolean healed;
    private boolean paused2;
    boolean busy2;

    void scroll(){
        if ( moved || busy || rightRemaining != 0 || downRemaining != 0 || leftRemaining != 0|| upRemaining != 0  ) {
        } else {
            if (this.flags[3] > 0 || this.flags[14] > 0) {
                if ( !( moveRightSteps >= 1 ) && moveDownSteps == 0 && moveUpSteps == 0 && moveLeftSteps == 0 ) {
                    this.rightRemaining = (byte) (24 / menuIndex);
                }
            } else if (this.flags[2] > 0 || this.flags[8] > 0) {
                if ( !( moveLeftSteps >= 1 ) && moveDownSteps == 0&& moveUpSteps == 0 && moveRightSteps == 0 ) {
                    this.leftRemaining = (byte) (24 / menuIndex);
                }
            } else if (this.flags[5] > 0 || this.flags[12] > 0) {
                if ( !( moveDownSteps >= 1 ) && moveRightSteps == 0 && moveUpSteps == 0 && moveLeftSteps == 0 ) {
                    this.upRemaining = (byte) (24 / menuIndex);
                }
            } else if (this.flags[4] > 0 || this.flags[10] > 0) {
                if ( !( moveUpSteps >= 1 ) && moveDownSteps == 0 && moveRightSteps == 0 && moveLeftSteps == 0 ) {
                    this.downRemaining = (byte) (24 / menuIndex);
                }
            }
        }
        
        if (this.moved) {
            if ( pendingA == 0 && downCount == 0 && burnTimer == 0 && eastDist == 0 ) {
                this.menuIndex = (byte) 6;
                this.moved = false;
            }
            if (this.rightRemaining == 0 && pendingA > 0) {
                this.rightRemaining = (byte) (24 / menuIndex);
            }
            if (this.downRemaining == 0 && downCount > 0) {
                this.downRemaining = (byte) (24 / menuIndex);
            }
            if (this.leftRemaining == 0 && burnTimer > 0) {
                this.leftRemaining = (byte) (24 / menuIndex);
            }
            if (this.upRemaining == 0 && eastDist > 0) {
                this.upRemaining = (byte) (24 / menuIndex);
            }
            if (this.rightRemaining > 0) {
                this.rightRemaining--;
                this.moveRightSteps++;
                if (this.rightRemaining == 0) {
                    this.pendingA--;
                }
            }
            if (this.downRemaining > 0) {
                this.downRemaining--;
                this.moveUpSteps++;
                if (this.downRemaining == 0) {
                    this.downCount--;
                }
            }
            if (this.leftRemaining > 0) {
                this.leftRemaining--;
                this.moveLeftSteps++;
                if (this.leftRemaining == 0) {
                    this.burnTimer--;
                }
            }
            if (this.upRemaining > 0) {
                this.upRemaining--;
                this.moveDownSteps++;
                if (this.upRemaining == 0) {
                    this.eastDist--;
                }
            }
        } else {
            if (this.rightRemaining > 0) {
                this.rightRemaining--;
                this.moveRightSteps++;
            } else if (this.downRemaining > 0) {
                this.downRemaining--;
                this.moveUpSteps++;
            } else if (this.leftRemaining > 0) {
                this.leftRemaining--;
                this.moveLeftSteps++;
            } else if (this.upRemaining > 0) {
                this.upRemaining--;
                this.moveDownSteps++;
            }
        }
        
        for ( byte b = 0; b < ( this.menuIndex / 2 ) ; b++ ) {
            if (moveRightSteps > 0) {
                if (this.cameraY >= this.mapHeight - this.startRow - 3 && this.cameraY < this.mapHeight - 3) {
                    this.stepFrameX++;
                    if (stepFrameX == 12) { // 像素累加成12個就前進一格
                        this.stepFrameX = 0;
                        this.cameraY++;
                        this.prevCursorCol = cameraY;
                        cursorY += 2;
                    } else {
                        cursorY += 2;
                    }
                    if ( b == (byte) (( this.menuIndex / 2 ) - 1) ) {
                        moveRightSteps--;
                    }
                } else if (this.cameraY < this.mapHeight - this.startRow - 3 && this.cameraY >= this.startRow + 2) {
                    this.stepFrameX++;
                    if (stepFrameX == 12) {
                        this.stepFrameX = 0;
                        this.prevCursorCol = this.cameraY;
                        this.cameraY++;
                        mapOffsetY = 0;
                    } else {
                        mapOffsetY -= 2;
                    }
                    if ( b == (byte) (( this.menuIndex / 2 ) - 1) ) {
                        moveRightSteps--;
                    }
                } else if (this.cameraY < this.startRow + 2 && this.cameraY > 1) {
                    this.stepFrameX++;
                    if (stepFrameX == 12) {
                        this.stepFrameX = 0;
                        this.cameraY++;
                        this.prevCursorCol = cameraY;
                        cursorY += 2;
                    } else {
                        cursorY += 2;
                    }
                    if ( b == (byte) (( this.menuIndex / 2 ) - 1) ) {
                        moveRightSteps--;
                    }
                } else {
                    if ( b == (byte) (( this.menuIndex / 2 ) - 1) ) {
                        moveRightSteps--;
                    }
                }
            }
            if (moveLeftSteps > 0) {
                if (cameraY > mapHeight - startRow - 3 && cameraY <= mapHeight - 3) {
                    stepFrameX--;
                    if (stepFrameX == -12) {
                        stepFrameX = 0;
                        cameraY--;
                        prevCursorCol = cameraY;
                        cursorY -= 2;
                    } else {
                        cursorY -= 2;
                    }
                    if ( b == (byte) (( this.menuIndex / 2 ) - 1) ) {
                        moveLeftSteps--;
                    }
                } else if (cameraY > this.startRow + 2) {
                    stepFrameX--;
                    if (stepFrameX == -12) {
                        stepFrameX = 0;
                        prevCursorCol = cameraY;
                        cameraY--;
                        mapOffsetY = 0;
                    } else {
                        mapOffsetY += 2;
                    }
                    if ( b == (byte) (( this.menuIndex / 2 ) - 1) ) {
                        moveLeftSteps--;
                    }
                } else if (cameraY > 2) {
                    stepFrameX--;
                    if (stepFrameX == -12) {
                        stepFrameX = 0;
                        cameraY--;
                        prevCursorCol = cameraY;
                        cursorY -= 2;
                    } else {
                        cursorY -= 2;
                    }
                    if ( b == (byte) (( this.menuIndex / 2 ) - 1) ) {
                        moveLeftSteps--;
                    }
                } else {
                    if ( b == (byte) (( this.menuIndex / 2 ) - 1) ) {
                        moveLeftSteps--;
                    }
                }
            }
            if (moveDownSteps > 0) {
                if (cameraX < mapWidth - 3 && cameraX >= mapWidth - startCol - 3) {
                    stepFrameY--;
                    if (stepFrameY == -12) {
                        stepFrameY = 0;
                        cameraX++;
                        prevCursorRow = cameraX;
                        cursorX += 2;
                    } else {
                        cursorX += 2;
                    }
                    if ( b == (byte) (( this.menuIndex / 2 ) - 1) ) {
                        moveDownSteps--;
                    }
                } else if (cameraX < ((mapWidth - startCol) - 2) && cameraX >= startCol + 2) {
                    stepFrameY--;
                    if (stepFrameY == -12) {
                        stepFrameY = 0;
                        prevCursorRow = cameraX;
                        cameraX++;
                        mapOffsetX = 0;
                    } else {
                        mapOffsetX -= 2;
                    }
                    if ( b == (byte) ( ( this.menuIndex / 2 ) - 1) ) {
                        moveDownSteps--;
                    }
                } else if (cameraX > 1 && cameraX < startCol + 2) {
                    stepFrameY--;
                    if (stepFrameY == -12) {
                        stepFrameY = 0;
                        cameraX++;
                        prevCursorRow = cameraX;
                        cursorX += 2;
                    } else {
                        cursorX += 2;
                    }
                    if ( b == (byte) (( this.menuIndex / 2 ) - 1) ) {
                        moveDownSteps--;
                    }
                } else {
                    if ( b == (byte) (( this.menuIndex / 2 ) - 1) ) {
                        moveDownSteps--;
                    }
                }
            }
            if (moveUpSteps > 0) {
                if (cameraX > mapWidth - startCol - 3 && cameraX < mapWidth - 2) {
                    stepFrameY++;
                    if (stepFrameY == 12) {
                        stepFrameY = 0;
                        cameraX--;
                        prevCursorRow = cameraX;
                        cursorX -= 2;
                    } else {
                        cursorX -= 2;
                    }
                    if ( b == (byte) (( this.menuIndex / 2 ) - 1) ) {
                        moveUpSteps--;
                    }
                } else if (cameraX > startCol + 2) {
                    stepFrameY++;
                    if (stepFrameY == 12) {
                        stepFrameY = 0;
                        prevCursorRow = cameraX;
                        cameraX--;
                        mapOffsetX = 0;
                    } else {
                        mapOffsetX += 2;
                    }
                    if ( b == (byte) (( this.menuIndex / 2 ) - 1) ) {
                        moveUpSteps--;
                    }
                } else if (cameraX > 2) {
                    stepFrameY++;
                    if (stepFrameY == 12) {
                        stepFrameY = 0;
                        cameraX--;
                        prevCursorRow = cameraX;
                        cursorX -= 2;
                    } else {
                        cursorX -= 2;
                    }
                    if ( b == (byte) (( this.menuIndex / 2 ) - 1) ) {
                        moveUpSteps--;
                    }
                } else {
                    if ( b == (byte) (( this.menuIndex / 2 ) - 1) ) {
                        moveUpSteps--;
                    }
                }
            }
            if ( this.cameraY != this.prevCursorCol || this.cameraX != this.prevCursorRow ) {
                drawMovedTiles(this.cameraY, this.cameraX, this.prevCursorCol, this.prevCursorRow);
                this.prevCursorCol = this.cameraY;
                this.prevCursorRow = this.cameraX;

            }
        }
    }
    
    public void resetBlocked() {
        for (byte index = 0; index <= 19; index++) {
            flags[index] = -1;
        }
    }
    
    private void drawMovedTiles(byte curY, byte curX, byte prevY, byte prevX) {
        int noDirection = -1;
        int direction;
        if (curX - prevX < 0 && curY - prevY < 0) {
            direction = 4;
        } else if (curX - prevX > 0 && curY - prevY < 0) {
            direction = 5;
        } else if (curX - prevX < 0 && curY - prevY > 0) {
            direction = 6;
        } else if (curX - prevX > 0 && curY - prevY > 0) {
            direction = 7;
        } else {
            direction = noDirection;
        }

        switch (direction) {
            case 4:
                drawLeftColumn(graphics, curX, (byte) (curY + 1));
                drawTopRow(graphics, curX, curY);
                break;
            case 5:
                drawNewColumn(graphics, curX, (byte) (curY + 1));
                drawTopRow(graphics, curX, curY);
                break;
            case 6:
                drawLeftColumn(graphics, curX, (byte) (curY - 1));
                drawBottomRow(graphics, curX, curY);
                break;
            case 7:
                drawNewColumn(graphics, curX, (byte) (curY - 1));
                drawBottomRow(graphics, curX, curY);
                break;
        }

        if (direction < 4 || direction > 7) {
            int stepDirection;
            if (curX - prevX > 0) {
                stepDirection = 1;
            } else if (curX - prevX < 0) {
                stepDirection = 3;
            } else if (curY - prevY > 0) {
                stepDirection = 2;
            } else if (curY - prevY < 0) {
                stepDirection = 0;
            } else {
                stepDirection = noDirection;
            }

            switch (stepDirection) {
                case 0:
                    drawTopRow(graphics, curX, curY);
                    break;
                case 1:
                    drawNewColumn(graphics, curX, curY);
                    break;
                case 2:
                    drawBottomRow(graphics, curX, curY);
                    break;
                case 3:
                    drawLeftColumn(graphics, curX, curY);
                    break;
            }
        }
    }
    private void drawNewColumn(Graphics graphics, byte tileX, byte tileY) {
       
        int rowOffset;

        if ( (tileY > 0) && (tileY < startRow + 2) ) {
            rowOffset = tileY;
        } else if (tileY < mapHeight && tileY > mapHeight - startRow - 3) {
            rowOffset = tileY - mapHeight + GameCanvas.rows;
        } else {
            rowOffset = startRow + 2;
        }
        int rowStep = 0;
        byte screenRow;
        for (screenRow = bufferY; screenRow < GameCanvas.rows; screenRow++) {
            drawTile(graphics, 24 * bufferX, 24 * screenRow,
                    this.mapTiles[(tileX + this.startCol) + 2][tileY - rowOffset + rowStep],
                    (tileX + startCol) + 2, tileY - rowOffset + rowStep);
            rowStep++;
        }
        for (screenRow = 0; screenRow < bufferY; screenRow++) {
            drawTile(graphics, 24 * bufferX, 24 * screenRow,
                    this.mapTiles[(tileX + this.startCol) + 2][(tileY - rowOffset) + rowStep],
                    (tileX + startCol) + 2, (tileY - rowOffset) + rowStep);
            rowStep++;
        }
        if (bufferX > (GameCanvas.cols - 2)) {
            bufferX = 0;
        } else {
            bufferX++;
        }
    }
    private void drawLeftColumn(Graphics graphics, byte tileX, byte tileY) {
        
        int rowOffset;

        if ( (tileY > 0) && (tileY <= (startRow + 1)) ) {
            rowOffset = tileY;
        } else if (tileY < mapHeight && tileY >= mapHeight - startRow - 2) {
            rowOffset = tileY - mapHeight + GameCanvas.rows;
        } else {
            rowOffset = startRow + 2;
        }
        int rowStep = 0;
        byte screenRow;
        for (screenRow = bufferY; screenRow < GameCanvas.rows; screenRow++) {
            if (bufferX == 0) {
                drawTile(graphics, 24 * (GameCanvas.cols - 1), 24 * screenRow, this.mapTiles[(tileX - this.startCol) - 2][tileY - rowOffset + rowStep],
                         (tileX - startCol) - 2, tileY - rowOffset + rowStep);
            } else {
                drawTile(graphics, 24 * (bufferX - 1), 24 * screenRow, this.mapTiles[(tileX - this.startCol) - 2][tileY - rowOffset + rowStep],
                                                       (tileX - startCol) - 2, tileY- rowOffset + rowStep);
            }
            rowStep++;
        }
        for (screenRow = 0; screenRow < bufferY; screenRow++) {
            if (bufferX == 0) {
                drawTile(graphics, 24 * (GameCanvas.cols - 1), 24 * screenRow,
                                                       this.mapTiles[(tileX - this.startCol) - 2][tileY- rowOffset + rowStep],
                                                       (tileX - startCol) - 2, (tileY - rowOffset) + rowStep);
            }else {
                drawTile(graphics, 24 * (bufferX - 1), 24 * screenRow,
                                                       this.mapTiles[(tileX - this.startCol) - 2][tileY - rowOffset +rowStep],
                                                       (tileX - startCol) - 2, tileY - rowOffset + rowStep);
            }
            rowStep++;
        }
        if (bufferX < 1) {
            bufferX = (byte) (GameCanvas.cols - 1);
        } else {
            bufferX--;
        }
    }

    private void drawTopRow(Graphics graphics, byte tileX, byte tileY) {
        int columnOffset;

        if ( (tileX > 0) && (tileX <= (startCol + 1)) ) {
            columnOffset = tileX;
        } else if (tileX < mapWidth && tileX >= mapWidth - startCol - 2) {
            columnOffset = tileX - mapWidth + GameCanvas.cols;
        } else {
            columnOffset = startCol + 2;
        }
        int columnStep = 0;
        byte screenCol;
        for (screenCol = bufferX; screenCol < GameCanvas.cols; screenCol++) {
            if (bufferY == 0) {
                drawTile(graphics, (24 * screenCol), (GameCanvas.rows - 1) * 24, this.mapTiles[(tileX - columnOffset) + columnStep][tileY- startRow - 2],
                                                   (tileX - columnOffset) + columnStep, tileY - startRow - 2);
            } else {
                drawTile(graphics, (24 * screenCol), (bufferY - 1) * 24, this.mapTiles[(tileX - columnOffset) + columnStep][tileY - startRow - 2],
                                                   (tileX - columnOffset) + columnStep, tileY - startRow - 2);
            }
            columnStep++;
        }
        for (screenCol = 0; screenCol < bufferX; screenCol++) {
            if (bufferY == 0) {
                drawTile(graphics, 24 * screenCol, (GameCanvas.rows- 1) * 24, this.mapTiles[(tileX - columnOffset) + columnStep][tileY- startRow - 2],
                                                   (tileX - columnOffset) + columnStep, tileY - startRow - 2);
            } else {
                drawTile(graphics, 24 * screenCol, (bufferY - 1) * 24, this.mapTiles[(tileX - columnOffset) + columnStep][tileY - startRow - 2],
                                                   (tileX - columnOffset) + columnStep, tileY - startRow - 2);
            }
            columnStep++;
        }
        if (bufferY < 1) {
            bufferY = (byte) (GameCanvas.rows - 1);
        } else {
            bufferY--;
        }
    }

    private void drawBottomRow(Graphics graphics, byte tileX, byte tileY) {
        
        int columnOffset;
        if ( (tileX > 0) && (tileX <= (startCol + 1)) ) {
            columnOffset = tileX;
        } else if (tileX < mapWidth && tileX >= mapWidth - startCol - 2) {
            columnOffset = tileX - mapWidth + GameCanvas.cols;
        } else {
            columnOffset = startCol + 2;
        }
        int columnStep = 0;
        byte screenCol;
        for (screenCol = bufferX; screenCol < GameCanvas.cols; screenCol++) {
            drawTile(
                graphics, 24 * screenCol, bufferY * 24,
                this.mapTiles[(tileX - columnOffset) + columnStep][tileY + startRow + 2],
                (tileX - columnOffset) + columnStep, tileY + startRow + 2
            );
            columnStep++;
        }
        for (screenCol = 0; screenCol < bufferX; screenCol++) {
            drawTile(
                graphics, 24 * screenCol, bufferY * 24,
                this.mapTiles[(tileX - columnOffset) + columnStep][tileY + startRow + 2],
                (tileX - columnOffset) + columnStep, tileY + startRow + 2
            );
            columnStep++;
        }
        if (bufferY > (GameCanvas.rows - 2) ) {
            bufferY = 0;
        } else {
            bufferY++;
        }
    }

    private void drawTile(Graphics graphics, int x, int y, int tileId, int mapCol, int mapRow) {
        // 99 代表不畫的格子
        if (tileId != 99) {
            GameMidlet.drawImageFrame(graphics, this.mapImage, x, y, 24, 24, tileId);
        }
    }

    public static BattleScene getInstance(GameCanvas game) {
        if (instance == null) {
            instance = new BattleScene(game);
        }
        return instance;
    }

    private void redrawView(byte y, byte x) {
        if (y < startRow + 2) {
            y = (byte) (startRow + 2);
        }
        if (y >= mapHeight - startRow - 3) {
            y = (byte) (mapHeight - startRow - 3);
        }
        if (x < startCol + 2) {
            x = (byte) (startCol + 2);
        }
        if (x >= mapWidth - startCol - 3) {
            x = (byte) (mapWidth - startCol - 3);
        }

        graphics.setClip(0, 0, 24 * GameCanvas.cols, 24 * GameCanvas.rows);
        for (byte col = 0; col < GameCanvas.cols; col++) {
            for (byte row = 0; row < GameCanvas.rows; row++) {
                drawTile(
                    graphics, 24 * col, 24 * row,
                    mapTiles[(x - startCol) + col - 2][(y - startRow) + row - 2],
                    (x - startCol) + col - 2, (y - startRow) + row - 2
                );
                graphics.setClip(0, 0, 24 * GameCanvas.cols, 24 * GameCanvas.rows);
            }
        }
    }
    
    public String readTextFile(String inputFileName) {
        String str = "";
        InputStream inputStream = null;
        ByteArrayOutputStream bo = null;
        DataOutputStream do2 = null;
        byte[] BufferData = new byte[1024];

        try {
            bo = new ByteArrayOutputStream();
            do2 = new DataOutputStream(bo);

            inputStream = this.getClass().getResourceAsStream(inputFileName);

            if (inputStream != null) {
                int amountRead;
                while ((amountRead = inputStream.read(BufferData)) > 0) {
                    do2.write(BufferData, 0, amountRead);
                }
                byte[] byteData = bo.toByteArray();
                str = new String(byteData, "UTF-8");
                inputStream.close();
            }
            do2.close();
            bo.close();

            inputStream = null;
            bo = null;
            do2 = null;
        } catch (Exception e) {
            System.out.println("getTextByUTF Error:" + e.toString());
        } finally {
            inputStream = null;
            bo = null;
            do2 = null;
        }
        return str;
    } 
    
    Image loadTintedImage(String path, int process, int level) {
        Image image = null;
        int[] colorMods0 = new int[]{
            0x10000000, 0x20000000, 0x30000000, 0x40000000,
            0x50000000, 0x60000000, 0x70000000, 0x80000000,
            0x90000000, 0xA0000000, 0xB0000000, 0xC0000000,
            0xD0000000, 0xE0000000, 0xF0000000, 0xFF000000
        };
        int yColors2 = 0;
        //process = 0 == 整張圖加上同一個色值
        //process = 1、2 == 逐行漸變上色
        switch (process) {
            case 0:
                yColors2 = colorMods0[level];
                break;
        }

        try {
            image = Image.createImage(path);
            int height = image.getHeight();
            int width = image.getWidth();
            int[] rgbData = new int[width * height];

            image.getRGB(rgbData, 0, width, 0, 0, width, height);
            switch (process) {
                case 0:
                    for (int i = 0, n = rgbData.length; i < n; i++) {
                        if (rgbData[i] == 0xFFFF00FF) {
                            rgbData[i] = rgbData[i] & 0x00FFFFFF;
                        } else {
                            rgbData[i] += yColors2;
                        }
                    }
                    break;
                case 1:
                case 2:
                    int index;
                    if (process == 1) {
                        yColors2 = colorMods0[0];
                        index = 0;
                    } else {
                        yColors2 = colorMods0[15];
                        index = 15;
                    }
                    int count = 0;
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            if (rgbData[y * width + x] == 0xFFFF00FF) {
                                rgbData[y * width + x] = rgbData[y * width + x] & 0x00FFFFFF;
                            } else {
                                rgbData[y * width + x] += yColors2;
                            }
                        }
                        if (process == 1) {
                            if (y < (height / 2)) {
                                if (index < 15 && y % level == 0) {
                                    index++;
                                    yColors2 = colorMods0 [ index ];
                                } else {
                                    if (y % level == 0) {
                                        count++;
                                    }
                                }
                            } else {
                                if (index > 0 && y % level == 0 && count <= 0) {
                                    index--;
                                    yColors2 = colorMods0[ index ];
                                } else {
                                    if (y % level == 0) {
                                        count--;
                                    }
                                }
                            }
                        } else {
                            if (y < (height / 2)) {
                                if (index > 0 && y % level == 0) {
                                    index--;
                                    yColors2 = colorMods0[index];
                                } else {
                                    if (y % level == 0) {
                                        count++;
                                    }
                                }
                            } else {
                                if (index < 15 && y % level == 0 && count <= 0) {
                                    index++;
                                    yColors2 = colorMods0[index];
                                } else {
                                    if (y % level == 0) {
                                        count--;
                                    }
                                }
                            }
                        }
                    }
                    break;
            }

            image = Image.createRGBImage(rgbData, width, height, true);
            return image;
        } catch (Exception e) {
            System.out.println("fail");
            return null;
        }

    }
    
    private void reportBrokenItems(Unit unit) {
        if (unit.targetIndex != -1) {
            unit.buffer[unit.targetIndex].durability--;
            if ( unit.buffer[unit.targetIndex].durability == 0 ) {
                messages = GameMidlet.wrapText("武器損壞，請及時修復", GameCanvas.screenWidth - 20, game.font);
                healed = true;
                unit.targetIndex = -1;
            }
        }
        if (unit.attackerIndex != -1) {
            unit.buffer[unit.attackerIndex].durability--;
            if ( unit.buffer[unit.attackerIndex].durability == 0 ) {
                messages = GameMidlet.wrapText("武器損壞，請及時修復", GameCanvas.screenWidth - 20, game.font);
                healed = true;
                unit.attackerIndex = -1;
            }
        }
        if (unit.hitIndex != -1) {
            unit.slots[unit.hitIndex].durability--;
            if ( unit.slots[unit.hitIndex].durability == 0 ) {
                messages = GameMidlet.wrapText("裝甲損壞，請及時修復", GameCanvas.screenWidth - 20, game.font);
                healed = true;
                unit.hitIndex = -1;
            }
        }
        if (unit.lastHitIndex != -1) {
            unit.slots[unit.lastHitIndex].durability--;
            if ( unit.slots[unit.lastHitIndex].durability == 0 ) {
                messages = GameMidlet.wrapText("機翼損壞，請及時修復", GameCanvas.screenWidth - 20, game.font);
                healed = true;
                unit.lastHitIndex = -1;
            }
        }
    }

}
