import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class CharacterMenu implements Screen {

    GameCanvas canvas;
    byte[] keyState;
    String message;
    int frameCounter;
    boolean messagePending;
    Vector messageLines;
    byte menuState; // 0=unit list, 1=dialog
    byte cursorRow;
    byte scrollOffset;
    byte visibleRows;
    byte battleCount;
    private byte actionType;
    private boolean busy;
    private boolean confirmed;

    void drawSortieList(Graphics g) {
        int topBarH = 2 + GameCanvas.charHeight + 2;
        int bottomBarH = 4 + (GameCanvas.charHeight + 1) * 2;
        int midH = GameCanvas.screenHeight - topBarH - bottomBarH;

        // Draw top bar
        GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, topBarH, true);
        // Draw middle section
        GameMidlet.drawDarkPanel(g, 0, topBarH, GameCanvas.screenWidth, midH, false);
        // Draw bottom bar
        GameMidlet.drawDarkPanel(g, 0, GameCanvas.screenHeight - bottomBarH,
                GameCanvas.screenWidth, bottomBarH, false);

        // Top bar text: "出戰人數" on left, battle count, total count on right
        g.setColor(0xFFFFFF);
        g.drawString("\u51fa\u6230\u4eba\u6578", 2, 2, 0);
        GameMidlet.drawNumberText(g, "" + battleCount,
                5 + GameCanvas.charWidth * 4, 4);
        GameMidlet.drawNumberText(g, BattleScene.playerCount + "/30",
                GameCanvas.screenWidth - 42, 4);

        // Bottom text
        g.setColor(0xFFFF00);
        if (frameCounter % 6 < 3) {
            String origActionBar = "\u6309\u5de6\u9375\u9032\u5165\u6230\u9b25\uff01";
            g.drawString(origActionBar,
                    (GameCanvas.screenWidth - GameCanvas.charWidth * origActionBar.length()) / 2,
                    GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
        }

        // Draw unit list
        g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
        for (byte i = 0; i <= visibleRows; i++) {
            int idx = i + scrollOffset;
            if (idx< BattleScene.playerCount) {
                g.drawString(GameMenu.stripMarkup(BattleScene.playerUnits[idx].name),
                        10, topBarH + 2 + i * (GameCanvas.charHeight + 1), 0);
                g.drawString("\u7b49\u7d1a", GameCanvas.screenWidth - 28 - GameCanvas.charWidth * 2,
                        topBarH + 2 + i * (GameCanvas.charHeight + 1), 0);
                GameMidlet.drawNumberText(g, "" + BattleScene.playerUnits[idx].level,
                        GameCanvas.screenWidth - 28, topBarH + 2 + i * (GameCanvas.charHeight + 1) + 2);
                // Marker after the name of units in state -2
                if (BattleScene.playerUnits[idx].state == -2) {
                    GameMidlet.drawNavButton(g,
                            10 + GameCanvas.font.stringWidth(
                                    GameMenu.stripMarkup(BattleScene.playerUnits[idx].name)),
                            topBarH + 2 + i * (GameCanvas.charHeight + 1), 0);
                }
            }
        }

        // Selection arrow + nav button
        if (menuState == 0) {
            if (frameCounter % 6 < 3) {
                g.drawImage(GameMenu.arrowImage, 2,
                        topBarH + 2 + cursorRow * (GameCanvas.charHeight + 1), 0);
            } else {
                g.drawImage(GameMenu.arrowImage, 4,
                        topBarH + 2 + cursorRow * (GameCanvas.charHeight + 1), 0);
            }
            GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
        } else {
            GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
            GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
        }

        if (menuState == 1) {
            drawDialog(g);
        }
    }

    private void processState() {
        String result;

        switch (GameMenu.smsStatus) {
            case -1:
                result = message;
                GameCanvas.items = GameMidlet.wrapText(result,
                        GameCanvas.screenWidth - 30, GameCanvas.font);
                GameMenu.smsStatus = 0;
                break;
            case 0:
                if (keyState[1] > 0) {
                    busy = false;
                    confirmed = false;
                    clearKeys();
                }
                if (keyState[0] > 0 ||
                        keyState[18] > 0 ||
                        keyState[11]> 0) {
                    GameMenu.smsStatus = 1;
                    clearKeys();
                }
                break;
            case 1:
                /* send */ {
                    confirmed = false;
                    confirmed = GameMenu.sendSms(
                            GameCanvas.caption, GameCanvas.banner);
                    message = confirmed ? "\u767c\u9001\u6210\u529f" : "\u767c\u9001\u5931\u6557";
                    messagePending = true;
                    // Show message box
                    result = message;
                    messageLines = GameMidlet.wrapText(result,
                            GameCanvas.screenWidth - 20, GameCanvas.font);
                    if (confirmed) {
                        GameMenu.smsStatus = 2;
                    } else {
                        busy = false;
                        GameMenu.smsStatus = -1;
                    }
                }
                break;
            case 2:
                /* apply reward */
                switch (actionType) {
                    case 0: GameCanvas.buffer[0] = 1;
                        GameCanvas.world = new RecordStorage();
                        GameCanvas.world.saveStage();
                        GameCanvas.world = null;
                        message = "\u4efb\u52d9\u5df2\u958b\u555f\uff01";
                        break;
                    case 1: GameCanvas.buffer[1] = 1;
                        GameCanvas.world = new RecordStorage();
                        GameCanvas.world.saveStage();
                        GameCanvas.world = null;
                        message = "\u4efb\u52d9\u5df2\u958b\u555f\uff01";
                        break;
                    case 2: GameCanvas.timeLimit += GameCanvas.maxDelay;
                        message = "\u7372\u5f97\u8cc7\u91d1 " + GameCanvas.maxDelay;
                        break;
                    case 3: GameCanvas.buffer[1] = 1;
                        GameCanvas.buffer[0] = 1;
                        GameCanvas.world = new RecordStorage();
                        GameCanvas.world.saveStage();
                        GameCanvas.world = null;
                        message = "\u6240\u6709\u95dc\u5361\u5df2\u958b\u555f\uff01";
                    default:
                }
                messagePending = true;
                {
                    result = message;
                    messageLines = GameMidlet.wrapText(result,
                            GameCanvas.screenWidth - 20, GameCanvas.font);
                }
                GameMenu.smsStatus = 3;
                break;
            case 3:
                busy = false;
                GameMenu.smsStatus = -1;
                break;
        }
    }
}
