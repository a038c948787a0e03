import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 战斗场景类
 * 处理对话脚本、角色精灵绘制等
 */
public class BattleScene
implements Screen {
    public static GameCanvas game;
    byte[] flags;
    int mapHeight;
    int mapWidth;
    public static Unit[] playerUnits;
    public static Unit[] enemyUnits;
    public static int playerCount;
    public static int enemyCount;
    byte frameCounter = 0;
    boolean isDirty = false;
    byte state;
    Image appearEF;
    Image[] bodyImages;
    Image[] weaponImages;
    Image[] cannonImages;
    Image[] headgearImages;
    Image[] accessoryImages;
    Image extraImage;
    int bodyIndex;
    int bodyIndexAlt;
    int rightIconIndex;
    int rightIconIndexAlt;
    int cannonIndexSide0;
    int cannonIndexSide1;
    int leftHeadgearIndex;
    int rightHeadgearIndex;
    int accessoryIndex;
    int accessoryIndexAlt;
    int rightGap;
    int weaponOffsetY;
    int headgearOffsetX;
    int headgearOffsetY;
    int handOffsetX;
    int handOffsetY;
    int bodyOffsetX;
    int bodyOffsetY;
    int accessoryBaseX;
    int accessoryBaseY;
    int rightSideGap;
    int weaponOffsetYAlt;
    int headgearOffsetXAlt;
    int headgearOffsetYAlt;
    int handOffsetXAlt;
    int handOffsetYAlt;
    int bodyOffsetXAlt;
    int bodyOffsetYAlt;
    int accessoryOffsetX;
    int accessoryOffsetY;
    int extraValue;
    boolean effectDone;
    String scriptText;
    String message;
    String[] names;
    Image background;
    byte[] headIndices;
    byte dialogTimer;
    byte speaker;
    byte animTimer;
    int firstLine;
    int secondLine;
    int textStart;
    int timer2;
    int commandLastSpace;
    int commandFirstSpace;
    boolean dialogOpen;
    boolean dialogWrap;
    byte extraState;
    byte state3Type;
    public static int mapPixelX;
    public static int mapPixelY;
    public static int mapPixelZ;
    byte iconFrame;
    Vector messages;
    public static boolean aiActive;
    boolean extraFlag;

    /**
     * 绘制人物精灵
     *
     * @param g 绘图对象
     * @param x X坐标
     * @param y Y坐标
     */
    private void drawCharacter(Graphics g, int x, int y) {
        int w = bodyImages[bodyIndex].getWidth();
        int h = bodyImages[bodyIndex].getHeight();
        if (leftHeadgearIndex != -1 && cannonIndexSide0 == -1){
            g.drawImage(headgearImages[leftHeadgearIndex], x + headgearOffsetX, y + headgearOffsetY, 0);
        }
        if (cannonIndexSide0 != -1){
            g.drawImage(cannonImages[cannonIndexSide0], x + handOffsetX, y + handOffsetY, 0);
        }
        g.drawImage(bodyImages[bodyIndex], x - (w / 2), y - (h / 2), 0);
        if (rightIconIndex != -1) {
            if (rightIconIndex>=24){
                g.drawImage(weaponImages[rightIconIndex], x + accessoryBaseX + rightGap, y - 5+weaponOffsetY, 0);
            }else {
                g.drawImage(weaponImages[rightIconIndex], x + accessoryBaseX + rightGap, y + accessoryBaseY +weaponOffsetY- weaponImages[rightIconIndex].getHeight(), 0);
            }
        }
        if (accessoryIndex != -1) {
            if (rightIconIndex == -1){
                g.drawImage(accessoryImages[accessoryIndex],x+accessoryBaseX-accessoryImages[accessoryIndex].getWidth()/4,y+accessoryBaseY-accessoryImages[accessoryIndex].getHeight()/3,0);;
            }else {
                g.drawImage(accessoryImages[accessoryIndex], x + accessoryBaseX-42-accessoryImages[accessoryIndex].getWidth()/2, y + accessoryBaseY-accessoryImages[accessoryIndex].getHeight()/2+8, 0);
            }
        }
        if (cannonIndexSide0 != -1){
            if (cannonIndexSide0>=12){
                g.drawImage(cannonImages[cannonIndexSide0], x-33, y + handOffsetY, 0);
            }else {
                g.drawImage(cannonImages[cannonIndexSide0], x-cannonImages[cannonIndexSide0].getWidth(), y + handOffsetY, 0);
            }
        }
    }

    /**
     * 绘制另一侧（镜像摆放）的人物精灵
     *
     * @param g 绘图对象
     * @param x X坐标
     * @param y Y坐标
     */
    private void drawCharacterClipped(Graphics g, int x, int y) {
        int w = bodyImages[bodyIndexAlt].getWidth();
        int h = bodyImages[bodyIndexAlt].getHeight();
        if (rightHeadgearIndex != -1 && cannonIndexSide1 == -1){
            this.drawTransformedImage(g,headgearImages[rightHeadgearIndex],
                    x-headgearOffsetXAlt-headgearImages[rightHeadgearIndex].getWidth(),
                    y+headgearOffsetYAlt,headgearImages[rightHeadgearIndex].getWidth(),
                    headgearImages[rightHeadgearIndex].getHeight(),0,0,1);
        }
        if (cannonIndexSide1 != -1){
            this.drawTransformedImage(g,cannonImages[cannonIndexSide1], x-handOffsetXAlt-cannonImages[cannonIndexSide1].getWidth()
                    , y + handOffsetYAlt,cannonImages[cannonIndexSide1].getWidth(),
                    cannonImages[cannonIndexSide1].getHeight(),0,0,1);
        }
        this.drawTransformedImage(g,bodyImages[bodyIndexAlt], x - (w / 2),
                y - (h / 2),bodyImages[bodyIndexAlt].getWidth(),
                bodyImages[bodyIndexAlt].getHeight(),0,0,1);
        if (rightIconIndexAlt != -1) {
            if (rightIconIndexAlt>=24){
                this.drawTransformedImage(g,weaponImages[rightIconIndexAlt],
                        x - rightSideGap-weaponImages[rightIconIndexAlt].getWidth()-accessoryOffsetX,
                        y - 5 + weaponOffsetYAlt,weaponImages[rightIconIndexAlt].getWidth(),
                        weaponImages[rightIconIndexAlt].getHeight(),0,0,1);
            }else {
                this.drawTransformedImage(g,weaponImages[rightIconIndexAlt],
                        x - rightSideGap-weaponImages[rightIconIndexAlt].getWidth()-accessoryOffsetX, y + weaponOffsetYAlt + accessoryOffsetY-
                                weaponImages[rightIconIndexAlt].getHeight(),weaponImages[rightIconIndexAlt].getWidth(),
                        weaponImages[rightIconIndexAlt].getHeight(),0,0,1);
            }
        }
        if (accessoryIndexAlt != -1) {
            if (rightIconIndexAlt == -1) {
                this.drawTransformedImage(g,accessoryImages[accessoryIndexAlt],
                        x  - accessoryOffsetX-accessoryImages[accessoryIndexAlt].getWidth()*3/4,
                        y + accessoryOffsetY-accessoryImages[accessoryIndexAlt].getHeight()/3,
                        accessoryImages[accessoryIndexAlt].getWidth(),
                        accessoryImages[accessoryIndexAlt].getHeight(),0,0,1);
            }else {
                this.drawTransformedImage(g,accessoryImages[accessoryIndexAlt],
                        x  - accessoryOffsetX+35-accessoryImages[accessoryIndexAlt].getWidth()/2,
                        y + accessoryOffsetY-accessoryImages[accessoryIndexAlt].getHeight()/2+8,
                        accessoryImages[accessoryIndexAlt].getWidth(),
                        accessoryImages[accessoryIndexAlt].getHeight(),0,0,1);
            }
        }
        if (cannonIndexSide1 != -1){
            if (cannonIndexSide1<12){
                this.drawTransformedImage(g,cannonImages[cannonIndexSide1],
                        x, y + handOffsetYAlt,
                        cannonImages[cannonIndexSide1].getWidth(),
                        cannonImages[cannonIndexSide1].getHeight(),0,0,1);
            }else {
                this.drawTransformedImage(g,cannonImages[cannonIndexSide1],
                        x+33-cannonImages[cannonIndexSide1].getWidth(), y + handOffsetYAlt,
                        cannonImages[cannonIndexSide1].getWidth(),
                        cannonImages[cannonIndexSide1].getHeight(),0,0,1);
            }
        }
    }

    /**
     * 加载对话脚本和角色头像
     * 解析对话脚本文件，提取角色名称、头像索引等信息
     *
     * @param scriptId 脚本ID，对应对话文件
     */
    void loadDialogScript(int scriptId) {
        this.scriptText = this.readTextFile("/dg/" + scriptId + ".txt");
        int pos = 0;
        int headIndex = this.scriptText.indexOf("head=", 0);
        int endIndex = this.scriptText.indexOf("\r\n", headIndex);
        int charCount = Integer.parseInt(this.scriptText.substring(headIndex + 5, endIndex));
        int nameIndex = this.scriptText.indexOf("name=", headIndex);
        int nameEndIndex = this.scriptText.indexOf("\r\n", nameIndex);
        String names = this.scriptText.substring(nameIndex + 5, nameEndIndex + 2);
        int namePos = 0;
        int nameStart = 0;
        for (byte b = 0; b < charCount; ++b) {
            namePos = b == charCount - 1 ? names.indexOf("\r\n", nameStart) : names.indexOf("|", nameStart + 1);
            if (b == 0) {
                this.names[b] = names.substring(nameStart, namePos);
            } else {
                this.names[b] = names.substring(nameStart + 1, namePos);
            }
            nameStart = namePos;
        }
        int imgIndex = this.scriptText.indexOf("img=", 0);
        int imgEndIndex = this.scriptText.indexOf("\r\n", imgIndex);
        String imgStr = this.scriptText.substring(imgIndex + 4, imgEndIndex + 2);
        int imgPos = 0;
        int imgStart = 0;
        this.headIndices = new byte[charCount];
        for (byte b = 0; b < charCount; ++b) {
            imgPos = b == charCount - 1 ? imgStr.indexOf("\r\n", imgStart) : imgStr.indexOf("|", imgStart + 1);
            if (b == 0) {
                this.headIndices[b] = (byte)Integer.parseInt(imgStr.substring(imgStart, imgPos));
            } else {
                this.headIndices[b] = (byte)Integer.parseInt(imgStr.substring(imgStart + 1, imgPos));
            }
            imgStart = imgPos;
        }
        dialogTimer = 0;
    }

    /**
     * 对话状态更新机制
     * 处理对话框动画、文字逐字显示、指令执行等对话相关逻辑
     */
    void updateDialog() {
        switch (dialogTimer) {
            case 0 : {
                // 开场
                secondLine = 0;
                firstLine = 0;
                firstLine = this.scriptText.indexOf("img=", firstLine);
                secondLine = this.scriptText.indexOf("\r\n", firstLine + 1);
                dialogTimer = (byte)1;
                break;
            }
          
            case 1: {
                // 读取下句
                timer2 = 0;
                textStart = 0;
                firstLine = secondLine + 2;
                secondLine = this.scriptText.indexOf("\r\n", firstLine);
                this.message = this.scriptText.substring(firstLine, secondLine);
                firstLine = secondLine;
                if (message.endsWith("end")) {
                    dialogTimer = (byte)4;
                    break;
                }
                commandFirstSpace = 0;
                commandLastSpace = 0;
                commandFirstSpace = this.message.indexOf(":", commandLastSpace);
                if (this.message.substring(commandFirstSpace - 1, commandFirstSpace + 1).endsWith("&:")) {
                    dialogWrap = true;
                } else {
                    dialogWrap = false;
                }
                String cmd = this.message.substring(commandLastSpace, commandFirstSpace - 1);
                if (cmd.endsWith("ae")||cmd.endsWith("ap")){
                    dialogTimer = 6;
                    break;
                }
                if (cmd.equals("e")||cmd.equals("p")||cmd.equals("move")) {
                    dialogTimer = 5;
                    break;
                }
                speaker = (byte)Integer.parseInt(this.message.substring(commandLastSpace, commandFirstSpace - 1));
                commandLastSpace = commandFirstSpace;
                commandFirstSpace = this.message.length();
                this.message = this.message.substring(commandLastSpace + 1, commandFirstSpace);
                dialogTimer = (byte)2;
                animTimer = 1;
                this.background = GameMidlet.loadResourceImage(this.background, "/head/" + this.headIndices[speaker] + ".png");
                break;
            }
           
            case 2: {
                // 立绘到位
                if (animTimer < 5) {
                    ++animTimer;
                    break;
                }
                dialogTimer = (byte)3;
                dialogOpen = true;
                break;
            }
            case 3: {
                // 显示文字
                if (timer2 == this.message.length()) {
                    // 文字显示完毕
                    if (flags[18] > 0 || flags[1] > 0 || flags[0] > 0 || flags[11] > 0|| flags[2] > 0 || flags[3] > 0 || flags[4] > 0 || flags[5] > 0) {
                        dialogOpen = false;
                        this.resetBlocked();
                    }
                } else if (timer2 % (2 * GameCanvas.textColumns) == 0 && timer2 != 0) {
                    if (flags[18] > 0|| flags[1] > 0 || flags[0] > 0 || flags[11] > 0|| flags[2] > 0 || flags[3] > 0 || flags[4] > 0 || flags[5] > 0) {
                        textStart = timer2;
                        ++timer2;
                        this.resetBlocked();
                    }
                } else {
                    if (frameCounter % 2 == 0) {
                        ++timer2;
                    }
                    if (flags[18] > 0 || flags[1] > 0 || flags[0] > 0 || flags[11] > 0 || flags[2] > 0 || flags[3] > 0 || flags[4] > 0 || flags[5] > 0) {
                        if (timer2 + 2 * GameCanvas.textColumns - timer2 % (2 * GameCanvas.textColumns) < this.message.length()) {
                            timer2 += 2 * GameCanvas.textColumns - timer2 % (2 * GameCanvas.textColumns);
                        } else {
                            timer2 = this.message.length();
                        }
                        this.resetBlocked();
                    }
                }
                if (dialogOpen) break;
                this.background = null;
                dialogTimer = (byte)1;
                break;
            }
          
            case 4: {
                // 对话结束
                this.background = null;
                this.message = "";
                this.scriptText = "";
                if (BattleScene.aiActive) {
                    state = (byte)0;
                    break;
                }
                state = (byte)4;
                mapPixelX = 41;
                mapPixelY = 52;
                mapPixelZ = 99;
                this.message = "任務目標：&消滅所有敵人&" + "任務失敗：&我方全滅";
                int n = GameCanvas.screenWidth - 20;
                GameCanvas gameCanvas = game;
                this.messages = GameMidlet.wrapText(this.message, n, GameCanvas.font);
                isDirty = false;
                break;
            }
            case 5: {
                // 画面移动
                int lastSpace = 0;
                int firstSpace = 0;
                this.message = this.message + "\r\n";
                firstSpace = this.message.indexOf(":", lastSpace);
                String cmd = this.message.substring(lastSpace, firstSpace - 1);
                lastSpace = firstSpace;
                if (cmd.equals("move")) {
                    firstSpace = this.message.indexOf("|", lastSpace);
                    int x = Integer.parseInt(this.message.substring(lastSpace + 1, firstSpace));
                    lastSpace = firstSpace;
                    firstSpace = this.message.indexOf("\r\n", lastSpace);
                    int y = Integer.parseInt(this.message.substring(lastSpace + 1, firstSpace));
                    if (x > 1 && x < mapWidth - 1 && y > 1 && y < mapHeight - 1) {
                        this.computeDistances((byte)x, (byte)y);
                    }
                } else if (cmd.equals("e")) {
                    firstSpace = this.message.indexOf("\r\n", lastSpace);
                    int idx = Integer.parseInt(this.message.substring(lastSpace + 1, firstSpace));
                    if (idx >= 0 && idx < enemyCount) {
                        this.computeDistances(enemyUnits[idx].direction, enemyUnits[idx].animState);
                    }
                } else if (cmd.equals("p")) {
                    firstSpace = this.message.indexOf("\r\n", lastSpace);
                    int idx = Integer.parseInt(this.message.substring(lastSpace + 1, firstSpace));
                    if (idx >= 0 && idx < playerCount) {
                        this.computeDistances(playerUnits[idx].direction, playerUnits[idx].animState);
                    }
                }
                dialogTimer = (byte)1;
                break;
            }
            case 6: {
                int lastSpace = 0;
                int firstSpace = 0;
                this.message = this.message + "\r\n";
                firstSpace = this.message.indexOf(":", lastSpace);
                String cmd = this.message.substring(lastSpace, firstSpace - 1);
                lastSpace = firstSpace;
                if (cmd.equals("ae")) {
                    firstSpace = this.message.indexOf("\r\n", lastSpace);
                    state3Type = (byte)Integer.parseInt(this.message.substring(lastSpace + 1, firstSpace));
                    if (state3Type >= 0 && state3Type < enemyCount) {
                        this.computeDistances(enemyUnits[state3Type].direction, enemyUnits[state3Type].animState);
                    }
                    iconFrame = 0;
                    dialogTimer = (byte)8;
                    effectDone = false;
                }else if (cmd.equals("ap")){
                    firstSpace = this.message.indexOf("\r\n", lastSpace);
                    state3Type = (byte)Integer.parseInt(this.message.substring(lastSpace + 1, firstSpace));
                    if (state3Type >= 0 && state3Type <10 ) {
                        if (playerUnits[state3Type].timer==-2){
                            this.computeDistances(playerUnits[state3Type].direction, playerUnits[state3Type].animState);
                            iconFrame = 0;
                            dialogTimer =(byte)7;
                            effectDone = false;
                        }else {
                            effectDone = true;
                            dialogTimer = 1;
                        }
                    }
                }
                break;
            }
            case 7:{
                //状态提示动画
                if (iconFrame < 6) {
                    ++iconFrame;
                    break;
                }
                effectDone = true;
                playerUnits[state3Type].timer=0;
                dialogTimer = 1;
                break;
            }
            case 8:{
                //状态提示动画
                if (iconFrame < 6) {
                    ++iconFrame;
                    break;
                }
                effectDone = true;
                enemyUnits[state3Type].timer=0;
                dialogTimer = 1;
                break;
            }
        }
    }

    /**
     * 绘制状态提示图标
     *
     * @param g 绘图对象
     * @param x X坐标
     * @param y Y坐标
     * @param type 图标帧序号（0-5）
     */
    void drawStatusIcon(Graphics g, int x, int y,int type){
        switch (type){
            case 0:{
                this.drawTransformedImage(g,appearEF,x,y,20,15
                        ,0,-32,0);
                break;
            }
            case 1:{
                this.drawTransformedImage(g,appearEF,x,y,20,30
                        ,0,-17,0);
                break;
            }
            case 2:{
                this.drawTransformedImage(g,appearEF,x,y,20,47
                        ,0,0,0);
                break;
            }
            case 3:{
                this.drawTransformedImage(g,appearEF,x+2,y,16,47
                        ,-20,0 ,0);
                break;
            }
            case 4:{
                this.drawTransformedImage(g,appearEF,x+3,y,14,47
                        ,-36,0,0);
                break;
            }
            case 5:{
                this.drawTransformedImage(g,appearEF,x+7,y,5,46
                        ,-50,-1,0);
                break;
            }
        }
    }

    /**
     * 绘制对话框
     *
     * @param g 绘图对象
     */
    void drawDialog(Graphics g) {
        int bgHeight = GameCanvas.charHeight * 2 + 12;
        //控制对话框和头像
        switch (dialogTimer) {
            case 2: {
                // 放出头像和名字
                g.drawImage(this.background, -32 + animTimer * 8, GameCanvas.screenHeight - bgHeight - 35, 0);
                GameCanvas gameCanvas = game;
                int n2 = GameCanvas.screenWidth - (gameCanvas.font.stringWidth(this.names[this.speaker]) + 4);
                int n3 = GameCanvas.screenHeight - bgHeight - 35;
                GameCanvas gameCanvas2 = game;
                int n4 = gameCanvas2.font.stringWidth(this.names[this.speaker]) + 4;
                GameCanvas gameCanvas5 = game;
                GameMidlet.drawDarkPanel(g, n2, n3, n4, GameCanvas.charHeight + 4, true);
                g.setColor(16777215);
                String string = this.names[this.speaker];
                int n = GameCanvas.screenWidth;
                GameCanvas gameCanvas3 = game;
                g.drawString(string, n - gameCanvas3.font.stringWidth(this.names[this.speaker]) - 2, GameCanvas.screenHeight - bgHeight - 33, 0);
                GameMidlet.drawDarkPanel(g, 0, GameCanvas.screenHeight - bgHeight, GameCanvas.screenWidth / 5 * animTimer, bgHeight, true);
                break;
            }
            case 3: {
                // 显示文字
                g.drawImage(this.background, -32 + animTimer * 8, GameCanvas.screenHeight - bgHeight - 35, 0);
                GameCanvas gameCanvas = game;
                int n2 = GameCanvas.screenWidth - (gameCanvas.font.stringWidth(this.names[this.speaker]) + 4);
                int n3 = GameCanvas.screenHeight - bgHeight - 35;
                GameCanvas gameCanvas2 = game;
                int n4 = gameCanvas2.font.stringWidth(this.names[this.speaker]) + 4;
                GameCanvas gameCanvas5 = game;
                GameMidlet.drawDarkPanel(g, n2, n3, n4, GameCanvas.charHeight + 4, true);
                g.setColor(16777215);
                String string = this.names[this.speaker];
                int n = GameCanvas.screenWidth;
                GameCanvas gameCanvas3 = game;
                g.drawString(string, n - gameCanvas3.font.stringWidth(this.names[this.speaker]) - 2, GameCanvas.screenHeight - bgHeight - 33, 0);
                GameMidlet.drawDarkPanel(g, 0, GameCanvas.screenHeight - bgHeight, GameCanvas.screenWidth, bgHeight, true);
                if (timer2 - textStart <= GameCanvas.textColumns) {
                    GameMidlet.drawColoredText(g, 10, GameCanvas.screenHeight - bgHeight + 6, this.message.substring(textStart, timer2));
                } else if (timer2 - textStart <= GameCanvas.textColumns * 2) {
                    GameMidlet.drawColoredText(g, 10, GameCanvas.screenHeight - bgHeight + 6, this.message.substring(textStart, textStart + GameCanvas.textColumns));
                    GameMidlet.drawColoredText(g, 10, GameCanvas.screenHeight - bgHeight + 8 + GameCanvas.charHeight, this.message.substring(textStart + GameCanvas.textColumns, timer2));
                }
                if (frameCounter % 6 < 3) {
                    GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - 14, GameCanvas.screenHeight - 21, 14, 21, 0);
                    break;
                }
                GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - 14, GameCanvas.screenHeight - 21, 14, 21, 1);
                break;
            }
            case 7:{
                this.drawStatusIcon(g,this.tileToScreenX(playerUnits[state3Type].direction)+2,this.tileToScreenY(playerUnits[state3Type].animState)-20,iconFrame);
                break;
            }
            case 8:{
                this.drawStatusIcon(g,this.tileToScreenX(enemyUnits[state3Type].direction)+2,this.tileToScreenY(enemyUnits[state3Type].animState)-20,iconFrame);
                break;
            }
        }
    }

    /**
     * 按类型查表设置 weaponImages 的绘制偏移
     *
     * @param headType 类型
     * @param side 为 0 时设置本侧，否则设置镜像一侧
     */
    private void setHeadOffset(int headType ,int side){
        int[] head={
                -6,7,
                0,0,
                -8,0,
                -3,0,
                -1,1,
                -1,0,
                -7,5,
                0,0,
                -3,1,
                -1,0,
                -3,7,
                -4,10,
                0,9,
                -1,1,
                -1,1,
                -4,5,
                -2,1,
                -3,2,
                -1,9,
                -3,6,
                -5,15,
                -9,6,
                -2,18,
                -5,3,
                -10,-8,
                -2,-4,
                -1,-6,
                -1,-9,
                -3,-7,
                -2,-11,
                -1,-9,
                -6,-12,
                -2,-8,
                -3,-7,
                -4,-8,
                -9,-10,
                -4,-8,
                -7,-9,
                -6,-11,
                -5,-8,
                -11,-17,
                -4,-8,
                -8,-17,
                -6,-11,
                -7,-18,
                -5,-11,
        };
        if (side==0){
            rightGap=head[headType*2];
            weaponOffsetY=head[headType*2+1];
        }else {
            rightSideGap=head[headType*2];
            weaponOffsetYAlt=head[headType*2+1];
        }
    }

    /**
     * 设置手部物品（cannonImages）的绘制偏移，类型从 46 起
     *
     * @param handType 手部类型
     * @param side 为 0 时设置本侧，否则设置镜像一侧
     */
    private void setHandOffset(int handType ,int side) {
        if (handType>=46){
            handType = handType - 46;
            int[] hand = {
                    6, -30,
                    0, -34,
                    0, -37,
                    7, -34,
                    7, -34,
                    10, -32,
                    9, -32,
                    3, -30,
                    8, -26,
                    7, -35,
                    5, -32,
                    5, -31,
                    11, -23,
                    11, -28,
                    5, -29,
                    9, -31,
                    12,-30,
                    7, -34,
                    4, -33,
                    6, -31,
            };
            if (side==0){
                handOffsetX=hand[handType*2];
                handOffsetY=hand[handType*2+1];
            }else {
                handOffsetXAlt=hand[handType*2];
                handOffsetYAlt=hand[handType*2+1];
            }
        }
    }

    /**
     * 设置身体的绘制偏移，类型从 66 起
     *
     * @param bodyType 身体类型
     * @param side 为 0 时设置本侧，否则设置镜像一侧
     */
    private void setBodyOffset(int bodyType ,int side){
        if (bodyType>=66){
            bodyType = bodyType - 66;//从0开始
            int[] body = {
                    17,-25,
                    17,-14,
                    17,-12,
                    18,-14,
                    19,-15,
                    17,-15,
                    17,-20,
                    11,-12,
                    18,-16,
                    17,-19,
                    16,-17,
                    12,-15,
                    16,-19,
                    15,-21,
                    10,-16,
                    15,-24,
                    17,-17,
                    16,-19,
                    10,-20,
                    17,-19,
                    14,-20,
                    16,-23,
                    13,-21,
                    12,-22,
                    13,-22,
                    13,-22,
                    15,-21,
                    14,-20,
                    13,-27,
                    16,-24,
                    10,-25,
                    13,-26,
            };

            if (side==0){
                bodyOffsetX=body[bodyType*2];
                bodyOffsetY=body[bodyType*2+1];
            }else {
                bodyOffsetXAlt=body[bodyType*2];
                bodyOffsetYAlt=body[bodyType*2+1];
            }
        }
    }

    /**
     * 设置头部装饰（headgearImages）的绘制偏移，类型从 98 起
     *
     * @param headType 头部类型
     * @param side 为 0 时设置本侧，否则设置镜像一侧
     */
    private void setHeadgearOffset(int headType ,int side){
        if (headType>=98){
            headType = headType - 98;
            int[] head={
                    -36,-32,
                    -29,-35,
                    -30,-40,
                    -41,-23,
                    -37,-52,
                    -31,-43,
                    -43,-16,
                    -38,-44,
                    -48,-31,
                    -31,-44,
                    -43,-38,
                    -51,-31,
                    -42,-36,
                    -41,-30,
                    -39,-36,
                    -41,-42,
                    -52,-41,
                    -37,-42,
                    -51,-45,
            };

            if (side==0){
                headgearOffsetX=head[headType*2];
                headgearOffsetY=head[headType*2+1];
            }else {
                headgearOffsetXAlt=head[headType*2];
                headgearOffsetYAlt=head[headType*2+1];
            }
        }
    }
}
