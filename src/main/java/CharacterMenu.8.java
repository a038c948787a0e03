import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class CharacterMenu implements Screen {
    GameCanvas canvas;
    byte[] keyState;
    byte itemCount;
    byte menuPage;
    int frameCounter;
    byte cursor;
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
    byte battleCount;

    boolean addUnit(int i) {
        if (BattleScene.playerCount == 30)
            return false;
        BattleScene.playerCount++;
        BattleScene.playerUnits[BattleScene.playerCount - 1].startX = i * 3;
        BattleScene.applyLevelStats(BattleScene.playerUnits[BattleScene.playerCount - 1], 1, 2);
        BattleScene.assignMoves(BattleScene.playerUnits[BattleScene.playerCount - 1], 0);
        return true;
    }

    void updateMain() {
        switch (menuState) {
            case 0:
                if (keyState[11] > 0 || keyState[18] > 0 || keyState[0] > 0) {
                    if (BattleScene.playerCount > 0) {
                        menuState = 1;
                        initMenu(0xd);
                    }
                    clearKeys();
                }
                if (keyState[1] > 0) {
                    initMenu(2);
                    menuPage = 1;
                    cursor = 0;
                    clearKeys();
                }
                if (keyState[2] > 0 || keyState[8] > 0) {
                    if (visibleRows >= levelFlag) {
                        if (cursorRow == 0)
                            cursorRow = levelFlag;
                        else
                            cursorRow--;
                    } else if (cursorRow == 0) {
                        if (scrollOffset == 0) {
                            cursorRow = visibleRows;
                            scrollOffset = (byte) (levelFlag - visibleRows);
                        } else {
                            scrollOffset--;
                        }
                    } else {
                        cursorRow--;
                    }
                    clearKeys();
                }
                if (keyState[3] > 0 || keyState[14] > 0) {
                    if (visibleRows >= levelFlag) {
                        if (cursorRow == levelFlag)
                            cursorRow = 0;
                        else
                            cursorRow++;
                    } else if (cursorRow == visibleRows) {
                        if (scrollOffset == levelFlag - visibleRows) {
                            cursorRow = 0;
                            scrollOffset = 0;
                        } else {
                            scrollOffset++;
                        }
                    } else {
                        cursorRow++;
                    }
                    clearKeys();
                }
                break;
            case 1:
                if (keyState[1] > 0) {
                    menuState = 0;
                    clearKeys();
                }
                if (keyState[2] > 0 || keyState[8] > 0) {
                    if (cursor == 0)
                        cursor = (byte) (itemCount - 1);
                    else
                        cursor--;
                    clearKeys();
                }
                if (keyState[3] > 0 || keyState[14] > 0) {
                    if (cursor == itemCount - 1)
                        cursor = 0;
                    else
                        cursor++;
                    clearKeys();
                }
                if (keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
                    switch (cursor) {
                        case 0:
                            menuState = 2;
                            GameMenu.enterMenuState(2, BattleScene.playerUnits[cursorRow + scrollOffset]);
                            break;
                        case 1:
                            menuState = 3;
                            GameMenu.enterMenuState(0, BattleScene.playerUnits[cursorRow + scrollOffset]);
                            break;
                        case 2:
                            menuState = 4;
                            GameMenu.enterMenuState(3, BattleScene.playerUnits[cursorRow + scrollOffset]);
                            break;
                        case 3:
                            menuState = 5;
                            GameMenu.enterMenuState(1, BattleScene.playerUnits[cursorRow + scrollOffset]);
                            break;
                        case 4:
                            if (BattleScene.playerCount > 1) {
                                menuState = 6;
                                confirmOpen = true;
                                dialog = GameMidlet.wrapText("\u662f\u5426\u51fa\u552e " + GameMenu.getUnitName(cursorRow + scrollOffset) + "\uff1F(\u53ef\u7372\u5f97\u8cc7\u91d1" + GameMenu.getUpgradePrice(cursorRow + scrollOffset) / 2 + ")", GameCanvas.screenWidth - 20, GameCanvas.font);
                            }
                            break;
                    }
                    clearKeys();
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                if (keyState[1] > 0) {
                    menuState = 1;
                    initMenu(0xd);
                    clearKeys();
                }
                GameMenu.updateInput(BattleScene.playerUnits[cursorRow + scrollOffset], keyState);
                break;
            case 6:
                if (keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
                    if (BattleScene.playerCount > 1) {
                        confirmOpen = false;
                        messagePending = true;
                        dialog = GameMidlet.wrapText("\u7372\u5f97\u8cc7\u91d1" + GameMenu.getUpgradePrice(cursorRow + scrollOffset) / 2, GameCanvas.screenWidth - 20, GameCanvas.font);
                        menuState = 0;
                        GameCanvas.timeLimit += GameMenu.getUpgradePrice(cursorRow + scrollOffset) / 2;
                        removeUnit((byte) (cursorRow + scrollOffset));
                        scrollOffset = 0;
                        cursorRow = 0;
                        initMenu(0xc);
                    } else {
                        messagePending = true;
                        dialog = GameMidlet.wrapText("\u81f3\u5c11\u8981\u4fdd\u7559\u4e00\u90e8\u6a5f\u7532\uff01", GameCanvas.screenWidth - 20, GameCanvas.font);
                    }
                    clearKeys();
                }
                if (keyState[1] > 0) {
                    menuState = 1;
                    confirmOpen = false;
                    clearKeys();
                }
        }
    }

    // Shifts every unit after unitIndex down one slot and clears the last slot.
    private void removeUnit(byte unitIndex) {
        for (byte i = unitIndex; i < BattleScene.playerCount - 1; i++) {
            BattleScene.playerUnits[i].mark = BattleScene.playerUnits[i + 1].mark;
            BattleScene.playerUnits[i].direction = BattleScene.playerUnits[i + 1].direction;
            BattleScene.playerUnits[i].animState = BattleScene.playerUnits[i + 1].animState;
            BattleScene.playerUnits[i].startX = BattleScene.playerUnits[i + 1].startX;
            BattleScene.playerUnits[i].stage = BattleScene.playerUnits[i + 1].stage;
            BattleScene.playerUnits[i].frame = BattleScene.playerUnits[i + 1].frame;
            BattleScene.playerUnits[i].ticks = BattleScene.playerUnits[i + 1].ticks;
            BattleScene.playerUnits[i].lane = BattleScene.playerUnits[i + 1].lane;
            BattleScene.playerUnits[i].speed = BattleScene.playerUnits[i + 1].speed;
            BattleScene.playerUnits[i].width = BattleScene.playerUnits[i + 1].width;
            BattleScene.playerUnits[i].hold = BattleScene.playerUnits[i + 1].hold;
            BattleScene.playerUnits[i].timer = BattleScene.playerUnits[i + 1].timer;
            BattleScene.playerUnits[i].score = BattleScene.playerUnits[i + 1].score;
            BattleScene.playerUnits[i].cooldown = BattleScene.playerUnits[i + 1].cooldown;
            BattleScene.playerUnits[i].armor = BattleScene.playerUnits[i + 1].armor;
            BattleScene.playerUnits[i].weapon = BattleScene.playerUnits[i + 1].weapon;
            BattleScene.playerUnits[i].flag = BattleScene.playerUnits[i + 1].flag;
            BattleScene.playerUnits[i].group = BattleScene.playerUnits[i + 1].group;
            BattleScene.playerUnits[i].maxHp = BattleScene.playerUnits[i + 1].maxHp;
            BattleScene.playerUnits[i].hp = BattleScene.playerUnits[i + 1].hp;
            BattleScene.playerUnits[i].hitIndex = BattleScene.playerUnits[i + 1].hitIndex;
            BattleScene.playerUnits[i].height = BattleScene.playerUnits[i + 1].height;
            BattleScene.playerUnits[i].index = BattleScene.playerUnits[i + 1].index;
            BattleScene.playerUnits[i].phase = BattleScene.playerUnits[i + 1].phase;
            BattleScene.playerUnits[i].alive = BattleScene.playerUnits[i + 1].alive;
            BattleScene.playerUnits[i].hits = BattleScene.playerUnits[i + 1].hits;
            BattleScene.playerUnits[i].shot = BattleScene.playerUnits[i + 1].shot;
            BattleScene.playerUnits[i].bonus = BattleScene.playerUnits[i + 1].bonus;
            BattleScene.playerUnits[i].parry = BattleScene.playerUnits[i + 1].parry;
            BattleScene.playerUnits[i].targetIndex = BattleScene.playerUnits[i + 1].targetIndex;
            BattleScene.playerUnits[i].attackerIndex = BattleScene.playerUnits[i + 1].attackerIndex;
            BattleScene.playerUnits[i].lastHitIndex = BattleScene.playerUnits[i + 1].lastHitIndex;
            BattleScene.playerUnits[i].level = BattleScene.playerUnits[i + 1].level;
            BattleScene.playerUnits[i].kind = BattleScene.playerUnits[i + 1].kind;
            for (byte j = 0; j < BattleScene.playerUnits[i].parry; j++)
                BattleScene.playerUnits[i].cells[j] = BattleScene.playerUnits[i + 1].cells[j];
            for (byte k = 0; k < BattleScene.playerUnits[i].shot; k++) {
                BattleScene.playerUnits[i].buffer[k].level = BattleScene.playerUnits[i + 1].buffer[k].level;
                BattleScene.playerUnits[i].buffer[k].flagA = BattleScene.playerUnits[i + 1].buffer[k].flagA;
                BattleScene.playerUnits[i].buffer[k].flagB = BattleScene.playerUnits[i + 1].buffer[k].flagB;
            }
            for (byte l = 0; l < BattleScene.playerUnits[i].bonus; l++) {
                BattleScene.playerUnits[i].slots[l].level = BattleScene.playerUnits[i + 1].slots[l].level;
                BattleScene.playerUnits[i].slots[l].flagA = BattleScene.playerUnits[i + 1].slots[l].flagA;
                BattleScene.playerUnits[i].slots[l].flagB = BattleScene.playerUnits[i + 1].slots[l].flagB;
            }
            BattleScene.playerUnits[i].label = BattleScene.playerUnits[i + 1].label;
        }
        BattleScene.playerUnits[BattleScene.playerCount - 1] = new Unit();
        BattleScene.playerCount--;
    }

    private void drawMain(Graphics graphics) {
        if (menuState == 0 || menuState == 1) {
            int headerHeight = 4 + GameCanvas.charHeight;
            int footerHeight = 4 + (GameCanvas.charHeight + 1) * 2;
            GameMidlet.drawDarkPanel(graphics, 0, 0, GameCanvas.screenWidth, headerHeight, true);
            GameMidlet.drawDarkPanel(graphics, 0, headerHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - headerHeight - footerHeight, false);
            GameMidlet.drawDarkPanel(graphics, 0, GameCanvas.screenHeight - footerHeight, GameCanvas.screenWidth, footerHeight, false);
            graphics.setColor(0xffffff);
            graphics.drawString("\u8cc7\u91d1", 2, 2, 0);
            GameMidlet.drawNumberText(graphics, GameCanvas.timeLimit + "", 2 + GameCanvas.charWidth * 2, 4);
            GameMidlet.drawNumberText(graphics, BattleScene.playerCount + "/30", GameCanvas.screenWidth - 42, 4);
            graphics.setColor(0xffff00);
            graphics.drawString("\u89d2\u8272\u67e5\u8a62", (GameCanvas.screenWidth - GameCanvas.charWidth * 4) / 2, GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
            graphics.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
            for (byte slot = 0; slot <= visibleRows; slot++)
                if (slot + scrollOffset < BattleScene.playerCount) {
                    graphics.drawString(GameMenu.getUnitName(BattleScene.playerUnits[slot + scrollOffset].startX), 10, headerHeight + 2 + slot * (GameCanvas.charHeight + 1), 0);
                    graphics.drawString("\u7b49\u7d1a", GameCanvas.screenWidth - 28 - GameCanvas.charWidth * 2, headerHeight + 2 + slot * (GameCanvas.charHeight + 1), 0);
                    GameMidlet.drawNumberText(graphics, BattleScene.playerUnits[slot + scrollOffset].armor + "", GameCanvas.screenWidth - 28, headerHeight + 2 + slot * (GameCanvas.charHeight + 1) + 2);
                }
            if (frameCounter % 6 < 3)
                graphics.drawImage(GameMenu.arrowImage, 2, headerHeight + 2 + cursorRow * (GameCanvas.charHeight + 1), 0);
            else
                graphics.drawImage(GameMenu.arrowImage, 4, headerHeight + 2 + cursorRow * (GameCanvas.charHeight + 1), 0);
            if (menuState == 1)
                drawDialog(graphics);
        }
        if (menuState == 2)
            GameMenu.drawStatusPanel(graphics, BattleScene.playerUnits[cursorRow + scrollOffset], frameCounter, true);
        if (menuState == 3)
            GameMenu.drawSkillPanel(graphics, BattleScene.playerUnits[cursorRow + scrollOffset], frameCounter);
        if (menuState == 4)
            GameMenu.drawWeaponMenu(graphics, BattleScene.playerUnits[cursorRow + scrollOffset], frameCounter);
        if (menuState == 5)
            GameMenu.drawItemMenu(graphics, BattleScene.playerUnits[cursorRow + scrollOffset], frameCounter);
        GameMidlet.drawNavButton(graphics, 0, GameCanvas.screenHeight - 8, 0);
        GameMidlet.drawNavButton(graphics, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
    }

    void updateStorage() {
        switch (menuState) {
            case 0:
                if (keyState[11] > 0 || keyState[18] > 0 || keyState[0] > 0) {
                    if (BattleScene.playerCount > 0) {
                        menuState = 1;
                        GameMenu.resetMenu();
                    }
                    clearKeys();
                }
                if (keyState[1] > 0) {
                    initMenu(2);
                    menuPage = 1;
                    cursor = 0;
                    clearKeys();
                }
                if (keyState[2] > 0 || keyState[8] > 0) {
                    if (visibleRows >= levelFlag) {
                        if (cursorRow == 0)
                            cursorRow = levelFlag;
                        else
                            cursorRow--;
                    } else if (cursorRow == 0) {
                        if (scrollOffset == 0) {
                            cursorRow = visibleRows;
                            scrollOffset = (byte) (levelFlag - visibleRows);
                        } else {
                            scrollOffset--;
                        }
                    } else {
                        cursorRow--;
                    }
                    clearKeys();
                }
                if (keyState[3] > 0 || keyState[14] > 0) {
                    if (visibleRows >= levelFlag) {
                        if (cursorRow == levelFlag)
                            cursorRow = 0;
                        else
                            cursorRow++;
                    } else if (cursorRow == visibleRows) {
                        if (scrollOffset == levelFlag - visibleRows) {
                            cursorRow = 0;
                            scrollOffset = 0;
                        } else {
                            scrollOffset++;
                        }
                    } else {
                        cursorRow++;
                    }
                    clearKeys();
                }
                break;
            case 1:
                GameMenu.updateWarehouse(keyState, BattleScene.playerUnits[cursorRow + scrollOffset]);
                if (keyState[1] > 0) {
                    menuState = 0;
                    clearKeys();
                }
                break;
        }
    }

    void drawStorage(Graphics graphics) {
        if (menuState == 0) {
            int headerHeight = 4 + GameCanvas.charHeight;
            int footerHeight = 4 + (GameCanvas.charHeight + 1) * 2;
            GameMidlet.drawDarkPanel(graphics, 0, 0, GameCanvas.screenWidth, headerHeight, true);
            GameMidlet.drawDarkPanel(graphics, 0, headerHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - headerHeight - footerHeight, false);
            GameMidlet.drawDarkPanel(graphics, 0, GameCanvas.screenHeight - footerHeight, GameCanvas.screenWidth, footerHeight, false);
            graphics.setColor(0xffffff);
            graphics.drawString("\u8cc7\u91d1", 2, 2, 0);
            GameMidlet.drawNumberText(graphics, GameCanvas.timeLimit + "", 2 + GameCanvas.charWidth * 2, 4);
            GameMidlet.drawNumberText(graphics, BattleScene.playerCount + "/30", GameCanvas.screenWidth - 42, 4);
            graphics.setColor(0xffff00);
            graphics.drawString("\u9078\u64c7\u9032\u5165\u5009\u5eab\u89d2\u8272", (GameCanvas.screenWidth - GameCanvas.charWidth * 8) / 2, GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
            graphics.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
            for (byte slot = 0; slot <= visibleRows; slot++)
                if (slot + scrollOffset < BattleScene.playerCount) {
                    graphics.drawString(GameMenu.getUnitName(BattleScene.playerUnits[slot + scrollOffset].startX), 10, headerHeight + 2 + slot * (GameCanvas.charHeight + 1), 0);
                    graphics.drawString("\u7b49\u7d1a", GameCanvas.screenWidth - 28 - GameCanvas.charWidth * 2, headerHeight + 2 + slot * (GameCanvas.charHeight + 1), 0);
                    GameMidlet.drawNumberText(graphics, BattleScene.playerUnits[slot + scrollOffset].armor + "", GameCanvas.screenWidth - 28, headerHeight + 2 + slot * (GameCanvas.charHeight + 1) + 2);
                }
            if (frameCounter % 6 < 3)
                graphics.drawImage(GameMenu.arrowImage, 2, headerHeight + 2 + cursorRow * (GameCanvas.charHeight + 1), 0);
            else
                graphics.drawImage(GameMenu.arrowImage, 4, headerHeight + 2 + cursorRow * (GameCanvas.charHeight + 1), 0);
            GameMidlet.drawNavButton(graphics, 0, GameCanvas.screenHeight - 8, 0);
            GameMidlet.drawNavButton(graphics, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
        }
        if (menuState == 1)
            GameMenu.drawWarehouse(graphics, frameCounter);
    }

    void updateShop() {
        switch (menuState) {
            case 0:
                if (keyState[11] > 0 || keyState[18] > 0 || keyState[0] > 0) {
                    if (BattleScene.playerCount > 0) {
                        menuState = 1;
                        GameMenu.resetMenu();
                    }
                    clearKeys();
                }
                if (keyState[1] > 0) {
                    initMenu(2);
                    menuPage = 1;
                    cursor = 0;
                    clearKeys();
                }
                if (keyState[2] > 0 || keyState[8] > 0) {
                    if (visibleRows >= levelFlag) {
                        if (cursorRow == 0)
                            cursorRow = levelFlag;
                        else
                            cursorRow--;
                    } else if (cursorRow == 0) {
                        if (scrollOffset == 0) {
                            cursorRow = visibleRows;
                            scrollOffset = (byte) (levelFlag - visibleRows);
                        } else {
                            scrollOffset--;
                        }
                    } else {
                        cursorRow--;
                    }
                    clearKeys();
                }
                if (keyState[3] > 0 || keyState[14] > 0) {
                    if (visibleRows >= levelFlag) {
                        if (cursorRow == levelFlag)
                            cursorRow = 0;
                        else
                            cursorRow++;
                    } else if (cursorRow == visibleRows) {
                        if (scrollOffset == levelFlag - visibleRows) {
                            cursorRow = 0;
                            scrollOffset = 0;
                        } else {
                            scrollOffset++;
                        }
                    } else {
                        cursorRow++;
                    }
                    clearKeys();
                }
                break;
            case 1:
                GameMenu.updateShopInput(keyState, BattleScene.playerUnits[cursorRow + scrollOffset]);
                if (keyState[1] > 0) {
                    menuState = 0;
                    clearKeys();
                }
                break;
        }
    }

    void drawShop(Graphics graphics) {
        if (menuState == 0) {
            int headerHeight = 4 + GameCanvas.charHeight;
            int footerHeight = 4 + (GameCanvas.charHeight + 1) * 2;
            GameMidlet.drawDarkPanel(graphics, 0, 0, GameCanvas.screenWidth, headerHeight, true);
            GameMidlet.drawDarkPanel(graphics, 0, headerHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - headerHeight - footerHeight, false);
            GameMidlet.drawDarkPanel(graphics, 0, GameCanvas.screenHeight - footerHeight, GameCanvas.screenWidth, footerHeight, false);
            graphics.setColor(0xffffff);
            graphics.drawString("\u8cc7\u91d1", 2, 2, 0);
            GameMidlet.drawNumberText(graphics, GameCanvas.timeLimit + "", 2 + GameCanvas.charWidth * 2, 4);
            GameMidlet.drawNumberText(graphics, BattleScene.playerCount + "/30", GameCanvas.screenWidth - 42, 4);
            graphics.setColor(0xffff00);
            graphics.drawString("\u9078\u64c7\u9032\u5165\u5546\u5e97\u89d2\u8272", (GameCanvas.screenWidth - GameCanvas.charWidth * 8) / 2, GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
            graphics.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
            for (byte slot = 0; slot <= visibleRows; slot++)
                if (slot + scrollOffset < BattleScene.playerCount) {
                    graphics.drawString(GameMenu.getUnitName(BattleScene.playerUnits[slot + scrollOffset].startX), 10, headerHeight + 2 + slot * (GameCanvas.charHeight + 1), 0);
                    graphics.drawString("\u7b49\u7d1a", GameCanvas.screenWidth - 28 - GameCanvas.charWidth * 2, headerHeight + 2 + slot * (GameCanvas.charHeight + 1), 0);
                    GameMidlet.drawNumberText(graphics, BattleScene.playerUnits[slot + scrollOffset].armor + "", GameCanvas.screenWidth - 28, headerHeight + 2 + slot * (GameCanvas.charHeight + 1) + 2);
                }
            if (frameCounter % 6 < 3)
                graphics.drawImage(GameMenu.arrowImage, 2, headerHeight + 2 + cursorRow * (GameCanvas.charHeight + 1), 0);
            else
                graphics.drawImage(GameMenu.arrowImage, 4, headerHeight + 2 + cursorRow * (GameCanvas.charHeight + 1), 0);
            GameMidlet.drawNavButton(graphics, 0, GameCanvas.screenHeight - 8, 0);
            GameMidlet.drawNavButton(graphics, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
        }
        if (menuState == 1)
            GameMenu.drawShopMenu(graphics, frameCounter);
    }

    void updateBattleSelect() {
        switch (menuState) {
            case 0:
                if (keyState[11] > 0 || keyState[18] > 0) {
                    menuState = 1;
                    initMenu(0x10);
                    clearKeys();
                }
                if (keyState[0] > 0) {
                    if (battleCount <= 0) {
                        messagePending = true;
                        dialog = GameMidlet.wrapText("\u8acb\u9078\u64c7\u9032\u5165\u6230\u9b25\u7684\u6a5f\u7532", GameCanvas.screenWidth - 20, GameCanvas.font);
                    } else {
                        menuState = 2;
                        confirmOpen = true;
                        dialog = GameMidlet.wrapText("\u662f\u5426\u9032\u5165\u6230\u9b25\uff1F", GameCanvas.screenWidth - 20, GameCanvas.font);
                    }
                    clearKeys();
                }
                if (keyState[2] > 0 || keyState[8] > 0) {
                    if (visibleRows >= levelFlag) {
                        if (cursorRow == 0)
                            cursorRow = levelFlag;
                        else
                            cursorRow--;
                    } else if (cursorRow == 0) {
                        if (scrollOffset == 0) {
                            cursorRow = visibleRows;
                            scrollOffset = (byte) (levelFlag - visibleRows);
                        } else {
                            scrollOffset--;
                        }
                    } else {
                        cursorRow--;
                    }
                    clearKeys();
                }
                if (keyState[3] > 0 || keyState[14] > 0) {
                    if (visibleRows >= levelFlag) {
                        if (cursorRow == levelFlag)
                            cursorRow = 0;
                        else
                            cursorRow++;
                    } else if (cursorRow == visibleRows) {
                        if (scrollOffset == levelFlag - visibleRows) {
                            cursorRow = 0;
                            scrollOffset = 0;
                        } else {
                            scrollOffset++;
                        }
                    } else {
                        cursorRow++;
                    }
                    clearKeys();
                }
                break;
            case 1:
                if (keyState[2] > 0 || keyState[8] > 0) {
                    if (cursor == 0)
                        cursor = (byte) (itemCount - 1);
                    else
                        cursor--;
                    clearKeys();
                }
                if (keyState[3] > 0 || keyState[14] > 0) {
                    if (cursor == itemCount - 1)
                        cursor = 0;
                    else
                        cursor++;
                    clearKeys();
                }
                if (keyState[0] > 1 || keyState[18] > 0 || keyState[11] > 0) {
                    switch (cursor) {
                        case 0:
                            menuState = 0;
                            if (BattleScene.playerUnits[cursorRow + scrollOffset].phase == -1 && battleCount < 10) {
                                battleCount++;
                                BattleScene.playerUnits[cursorRow + scrollOffset].phase = -2;
                                if (battleCount >= 10) {
                                    menuState = 2;
                                    confirmOpen = true;
                                    dialog = GameMidlet.wrapText("\u662f\u5426\u9032\u5165\u6230\u9b25\uff1F", GameCanvas.screenWidth - 20, GameCanvas.font);
                                }
                            } else {
                                menuState = 2;
                                confirmOpen = true;
                                dialog = GameMidlet.wrapText("\u662f\u5426\u9032\u5165\u6230\u9b25\uff1F", GameCanvas.screenWidth - 20, GameCanvas.font);
                            }
                            break;
                        case 1:
                            if (BattleScene.playerUnits[cursorRow + scrollOffset].phase == -2) {
                                battleCount--;
                                BattleScene.playerUnits[cursorRow + scrollOffset].phase = -1;
                            }
                            menuState = 0;
                            break;
                    }
                    clearKeys();
                }
                if (keyState[1] > 0) {
                    menuState = 0;
                    clearKeys();
                }
                break;
            case 2:
                if (keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
                    confirmed2 = true;
                    busy2 = false;
                    idleCounter = 0;
                    confirmOpen = false;
                    clearKeys();
                }
                if (keyState[1] > 0) {
                    menuState = 0;
                    confirmOpen = false;
                    clearKeys();
                }
        }
    }
}
