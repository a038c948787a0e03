import java.util.Vector;

public class CharacterMenu implements Screen {
   byte mode;
   byte nextMode;
   private boolean confirmed;
   private boolean busy;
   private byte actionType;
   String message;
   byte cursor;
   byte itemCount;
   byte subCursor;
   byte blinkMode;
   public static int stage2;
   public static int lastPoint;
   public static int eventCode;
   int pendingEvent;
   boolean messagePending;
   byte menuState;
   // per node: 1 = reachable, 2 = visited in this move, 3 = special state
   public static byte[] nodeAvailable;
   int cursorX, cursorY;
   //store route path
   Vector[] paths;
   //for route move
   int distance, startDx, remainingDx;
   int routeStep;
   //for moving camera
   boolean moving;
   int fuel;
   int animX, animY, dragX, dragY;
   int frameCounter;
   boolean infoShown;
   boolean confirmed2;
   int unitType;
   byte idleCounter;
   Vector dialog;
   public static String newCharName;
   public static Vector charList;
   GameCanvas canvas;
   byte[] keyState;
   int[][] cellPos;
   
   public void update() {
      if(frameCounter < 48) {
         frameCounter ++;
      } else {
         frameCounter = 0;
      }
      
      BattleScene.fadeIn();
      if(infoShown) {
         updateStory();
      } else if(messagePending) {
         if(keyState[1] > 0 || keyState[18] > 0
               || keyState[11] > 0 || keyState[0] > 0) {
            messagePending = false;
            clearKeys();
         }
      } else if(idleCounter < 15) {
         idleCounter ++;
      } else if(busy) {
         processState();
      } else if(confirmed2) {
         canvas.pendingAction = 9;
         confirmed2 = false;
      } else {
         switch(nextMode) {
            case 0: {
                  if(moving) {
                     if(cellPos[stage2][0] > cellPos[eventCode][0] + dragX) {
                        dragX++;
                     } else if(cellPos[stage2][0] < cellPos[eventCode][0] + dragX) {
                        dragX--;
                     }
                     if(cellPos[stage2][1] > cellPos[eventCode][1] + dragY) {
                        dragY++;
                     } else if(cellPos[stage2][1] < cellPos[eventCode][1] + dragY) {
                        dragY--;
                     }
                     if(cellPos[stage2][0] - dragX == cellPos[eventCode][0] &&
                           cellPos[stage2][1] - dragY == cellPos[eventCode][1]) {
                        int oi = stage2;
                        stage2 = eventCode;
                        // hub stages open the route selection
                        if(stage2 == 3 || stage2 == 6 || stage2 == 11 || stage2 == 18 || stage2 == 25 || stage2 == 32 || stage2 == 36) {
                           lastPoint = levelToIndex(stage2);
                           mode = 1;
                           eventCode = Integer.parseInt(paths[lastPoint].elementAt(mode).toString());
                        } else {
                           eventCode = oi;
                           centerView(cellPos[eventCode][0], cellPos[eventCode][1]);
                        }
                        dragX = 0;
                        dragY = 0;
                        moving = false;
                        nextMode = 10;
                     }
                     break;
                  }
                  //update user input
                  if(keyState[2] > 0 || keyState[4] > 0
                        || keyState[8] > 0 || keyState[10] > 0) {
                     if(stage2 == 3 || stage2 == 6 || stage2 == 11 || stage2 == 18 || stage2 == 25 || stage2 == 32 || stage2 == 36) {
                        do {
                           mode ++;
                           if(mode > paths[lastPoint].size() - 1)
                              mode = 1;
                           if(nodeAvailable[Integer.parseInt(paths[lastPoint].elementAt(mode).toString())] == 1 && Integer.parseInt(paths[lastPoint].elementAt(mode).toString()) != stage2) {
                              break;
                           }
                        } while(true);
                        eventCode = Integer.parseInt(paths[lastPoint].elementAt(mode).toString());
                        centerView(cellPos[eventCode][0], cellPos[eventCode][1]);
                        BattleScene.resetFade();
                     }
                     clearKeys();
                  }
                  if(keyState[3] > 0 || keyState[5] > 0
                        || keyState[12] > 0 || keyState[14] > 0) {
                     if(stage2 == 3 || stage2 == 6 || stage2 == 11 || stage2 == 18 || stage2 == 25 || stage2 == 32 || stage2 == 36) {
                        do {
                           mode --;
                           if(mode < 1)
                              mode = (byte)(paths[lastPoint].size() - 1);
                           if(nodeAvailable[Integer.parseInt(paths[lastPoint].elementAt(mode).toString())] == 1 && Integer.parseInt(paths[lastPoint].elementAt(mode).toString()) != stage2) {
                              break;
                           }
                        } while(true);
                        eventCode = Integer.parseInt(paths[lastPoint].elementAt(mode).toString());
                        centerView(cellPos[eventCode][0], cellPos[eventCode][1]);
                        BattleScene.resetFade();
                     }
                     clearKeys();
                  }
                  if(keyState[0] > 0 || keyState[11] > 0
                        || keyState[18] > 0) {
                     nextMode = 8;
                     clearKeys();
                  }
                  if(keyState[1] > 0) {
                     initMenu(2);
                     nextMode = 1;
                     clearKeys();
                  }
                  if(keyState[16] > 0 || keyState[17] > 0) {
                     countRoutes();
                     initMenu(2);
                     initMenu(6);
                     nextMode = 14;
                     menuState = 1;
                     cursor = 0;
                     clearKeys();
                  }
                  break;
               }
            case 1: {
                     //main menu selection
                     if(keyState[2] > 0 || keyState[8] > 0) {
                        if(cursor == 0)
                           cursor = (byte)(itemCount - 1);
                        else
                           cursor --;
                        clearKeys();
                     }
                     if(keyState[3] > 0 || keyState[14] > 0) {
                        if(cursor == itemCount - 1)
                           cursor = 0;
                        else
                           cursor ++;
                        clearKeys();
                     }
                     if(keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
                        switch(cursor) {
                           case 0: {
                                 nextMode = 0;
                                 break;
                              }
                           case 1: {
                                 initMenu(11);
                                 nextMode = 2;
                                 break;
                              }
                           case 2: {
                                 initMenu(12);
                                 nextMode = 3;
                                 break;
                              }
                           case 3: {
                                 initMenu(12);
                                 nextMode = 4;
                                 break;
                              }
                           case 4: {
                                 initMenu(12);
                                 nextMode = 13;
                                 break;
                              }
                           case 5: {
                                 nextMode = 14;
                                 initMenu(6);
                                 break;
                              }
                        }
                        clearKeys();
                     }
                     if(keyState[1] > 0) {
                        nextMode = 0;
                        clearKeys();
                     }
                     break;
                  }
            case 2: {
                     updateMenu();
                     break;
                  }
            case 3: {
                     updateMain();
                     break;
                  }
            case 4: {
                     updateStorage();
                     break;
                  }
            case 5: {
                     if(blinkMode < 20) {
                        blinkMode++;
                     } else {
                        nextMode = 6;
                        subCursor = 0;
                        initMenu(12);
                     }
                     break;
                  }
            case 6: {
                     updateBattleSelect();
                     break;
                  }
            case 7: {
                     if(keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
                        if(pendingEvent != -1)
                           BattleScene.stageId = pendingEvent;
                        else
                           BattleScene.stageId = cursorY;
                        nextMode = 0;
                        moving = true;
                        clearKeys();
                     }
                     if(keyState[1] > 0) {
                        nextMode = 0;
                        clearKeys();
                     }
                     break;
                  }
            case 8: {
                     selectEvent();
                     if(cursorX != -1) {
                        loadStory(cursorX);
                     }
                     if(pendingEvent == -1 && cursorY == -1) {
                        if(GameCanvas.mark > 1) {
                           nextMode = 23;
                           unitType = GameMidlet.randomRange(30, 54, 0);
                           message = "是否購買機甲 " + GameMenu.getUnitName(unitType * 3) + ",需要花費資金 " + GameMenu.getUpgradePrice(unitType);
                           dialog = GameMidlet.wrapText(message, canvas.screenWidth - 20, GameCanvas.font);
                           loadStory(117);
                           GameCanvas.mark = 0;
                        } else {
                           moving = true;
                           nextMode = 0;
                           GameCanvas.mark++;
                        }
                     } else {
                        BattleScene.resetFade();
                        if(eventCode == 32 && GameCanvas.buffer[0] == 0 || eventCode == 36 && GameCanvas.buffer[1] == 0) {
                           nextMode = 21;
                        } else {
                           nextMode = 7;
                           if(pendingEvent != -1) {
                              dialog = GameMidlet.wrapText("是否前往任務 " + getMissionName(pendingEvent) + "?", canvas.screenWidth - 20, GameCanvas.font);
                           } else {
                              dialog = GameMidlet.wrapText("是否前往任務 " + getMissionName(cursorY) + "?", canvas.screenWidth - 20, GameCanvas.font);
                           }
                        }
                     }
                     break;
                  }
            case 9: {
                     if(startDx == 0 && routeStep == 0) {
                        if(blinkMode < 50) {
                           blinkMode++;
                        } else {
                           if(remainingDx != 0 || fuel != 0) {
                              if(remainingDx > 0) {
                                 if(remainingDx > 6) {
                                    remainingDx -= 6;
                                    animX += 6;
                                 } else {
                                    remainingDx--;
                                    animX++;
                                 }
                              } else if(remainingDx != 0) {
                                 if(remainingDx < -6) {
                                    remainingDx += 6;
                                    animX -= 6;
                                 } else {
                                    remainingDx++;
                                    animX--;
                                 }
                              }
                              if(fuel > 0) {
                                 if(fuel > 6) {
                                    fuel -= 6;
                                    animY += 6;
                                 } else {
                                    fuel--;
                                    animY++;
                                 }
                              } else if(fuel != 0) {
                                 if(fuel < -6) {
                                    fuel += 6;
                                    animY -= 6;
                                 } else {
                                    fuel++;
                                    animY--;
                                 }
                              }
                              centerView(cellPos[distance][0] + animX, cellPos[distance][1] + animY);
                              if(fuel == 0 && remainingDx == 0) {
                                 animX = animY = 0;
                              }
                           } else {
                              for(byte kl = 0; kl < 38; kl++) {
                                 if(nodeAvailable[kl] == 2) nodeAvailable[kl] = 1;
                              }
                              nextMode = 0;
                           }
                        }
                        break;
                     } else {
                        if(startDx > 0) {
                           if(startDx > 6) {
                              startDx -= 6;
                              animX += 6;
                           } else {
                              startDx--;
                              animX++;
                           }
                        } else if(startDx != 0) {
                           if(startDx < -6) {
                              startDx += 6;
                              animX -= 6;
                           } else {
                              startDx++;
                              animX--;
                           }
                        }
                        if(routeStep > 0) {
                           if(routeStep > 6) {
                              routeStep -= 6;
                              animY += 6;
                           } else {
                              routeStep--;
                              animY++;
                           }
                        } else if(routeStep != 0) {
                           if(routeStep < -6) {
                              routeStep += 6;
                              animY -= 6;
                           } else {
                              routeStep++;
                              animY--;
                           }
                        }
                        centerView(cellPos[stage2][0] + animX, cellPos[stage2][1] + animY);
                        if(routeStep == 0 && startDx == 0) {
                           animX = animY = 0;
                        }
                        break;
                     }
                  }
            case 10: {
                     if(BattleScene.stageId == -1) {
                        checkTaskProgress();
                        if(cursorX != -1) {
                           loadStory(cursorX);
                           nextMode = 9;
                           blinkMode = 0;
                           animX = animY = 0;
                           startDx = cellPos[distance][0] - cellPos[stage2][0];
                           routeStep = cellPos[distance][1] - cellPos[stage2][1];
                           remainingDx = cellPos[Integer.parseInt(paths[lastPoint].elementAt(mode).toString())][0] - cellPos[distance][0];
                           fuel = cellPos[Integer.parseInt(paths[lastPoint].elementAt(mode).toString())][1] - cellPos[distance][1];
                           eventCode = Integer.parseInt(paths[lastPoint].elementAt(mode).toString());
                        } else {
                           if(stage2 == 3 || stage2 == 6 || stage2 == 11 || stage2 == 18 || stage2 == 25 || stage2 == 32 || stage2 == 36) {
                              initMenu(2);
                              nextMode = 1;
                           } else nextMode = 0;
                        }
                     } else {
                        nextMode = 5;
                        blinkMode = 0;
                     }
                     break;
                  }
            case 11: {
                     loadStory(100);
                     nextMode = 12;
                     break;
                  }
            case 12: {
                     canvas.counter = 0;
                     BattleScene.stageId = 0;
                     charList.addElement("1");
                     canvas.pendingAction = 9;
                     break;
                  }
            case 14: {
                     handleInput();
                     break;
                  }
            case 13: {
                     updateShop();
                     break;
                  }
            case 15: {
                     if(BattleScene.rewardTotal > 0 && canvas.timeLimit > 0) {
                        if(canvas.timeLimit < BattleScene.rewardTotal) {
                           dialog = GameMidlet.wrapText("修復戰鬥中損壞的機甲花費了 " + canvas.timeLimit, canvas.screenWidth - 20, GameCanvas.font);
                           canvas.timeLimit = 0;
                        } else {
                           dialog = GameMidlet.wrapText("修復戰鬥中損壞的機甲花費了 " + BattleScene.rewardTotal, canvas.screenWidth - 20, GameCanvas.font);
                           if(BattleScene.rewardTotal > canvas.timeLimit)
                              canvas.timeLimit = 0;
                           else
                              canvas.timeLimit -= BattleScene.rewardTotal;
                        }
                        BattleScene.resetFade();
                        messagePending = true;
                     }
                     nextMode = 16;
                     break;
                  }
            case 16: {
                     if(BattleScene.scrollZ == 0) {
                        nextMode = 10;
                        if(stage2 == 6) {
                           eventCode = 3;
                        } else if(stage2 == 11) {
                           eventCode = 6;
                        } else if(stage2 == 18) {
                           eventCode = 11;
                        } else if(stage2 == 25) {
                           eventCode = 18;
                        } else if(stage2 == 32) {
                           eventCode = 25;
                        } else if(stage2 == 36) {
                           eventCode = 32;
                        }
                     } else if(BattleScene.newUnlock == 1) {
                        dialog = GameMidlet.wrapText("獲得關卡獎勵機甲！", canvas.screenWidth - 20, GameCanvas.font);
                        messagePending = true;
                        BattleScene.resetFade();
                        nextMode = 17;
                     } else if(GameMidlet.randomRange(0, 100, 0) < 60) { //rand 40% equip,60%money
                        nextMode = 19;
                     } else {
                        nextMode = 20;
                     }
                     BattleScene.scrollZ = 0;
                     break;
                  }
            case 17: {
                     if(BattleScene.playerCount >= 30) {
                        dialog = GameMidlet.wrapText("隊伍人數已滿無法獲得新機甲！", canvas.screenWidth - 20, GameCanvas.font);
                        messagePending = true;
                        BattleScene.resetFade();
                        nextMode = 10;
                     } else {
                        int j = GameMidlet.randomRange(0, 20, 0);
                        if(addUnit(j)) {
                           canvas.counter = 3;
                           canvas.pendingAction = 6;
                           nextMode = -1;
                        } else {
                           nextMode = 10;
                        }
                     }
                     break;
                  }
            case 18: {
                     canvas.counter = 1;
                     BattleScene.playerUnits[BattleScene.playerCount - 1].label = newCharName;
                     messagePending = true;
                     dialog = GameMidlet.wrapText(newCharName + " 加入隊伍", canvas.screenWidth - 20, GameCanvas.font);
                     BattleScene.resetFade();
                     nextMode = 10;
                     break;
                  }
            case 19: {
                     int reward = 0;
                     if(BattleScene.lastStageId > 0 && BattleScene.lastStageId < 5) {
                        reward = GameMidlet.randomRange(1, 2, 0) * 1000;
                     } else if(BattleScene.lastStageId >= 5 && BattleScene.lastStageId < 10) {
                        reward = GameMidlet.randomRange(2, 4, 0) * 1000;
                     } else if(BattleScene.lastStageId >= 10 && BattleScene.lastStageId < 20) {
                        reward = GameMidlet.randomRange(1, 2, 0) * 500;
                     } else if(BattleScene.lastStageId >= 20 && BattleScene.lastStageId < 30) {
                        reward = GameMidlet.randomRange(1, 2, 0) * 800;
                     } else {
                        reward = GameMidlet.randomRange(1, 3, 0) * 1000;
                     }
                     canvas.timeLimit += reward;
                     messagePending = true;
                     dialog = GameMidlet.wrapText("獲得關卡獎勵 " + reward + " 資金", canvas.screenWidth - 20, GameCanvas.font);
                     BattleScene.resetFade();
                     nextMode = 10;
                     break;
                  }
            case 20: {
                     int rand = GameMidlet.randomRange(0, 100, 0);
                     if(rand < 16) {  //16% weapon
                        int equipId = GameMidlet.randomRange(0, 12, 0);
                        if(GameMenu.addStoredItem(0, equipId)) {
                           dialog = GameMidlet.wrapText("獲得關卡獎勵武器 " + GameMenu.getItemName(equipId) + " 已放入倉庫", canvas.screenWidth - 20, GameCanvas.font);
                        } else {
                           dialog = GameMidlet.wrapText("倉庫已滿無法獲得！", canvas.screenWidth - 20, GameCanvas.font);
                        }
                     } else if(rand < 32) { //16% weapon
                        int weaponId = GameMidlet.randomRange(24, 34, 0);
                        if(GameMenu.addStoredItem(1, weaponId)) {
                           dialog = GameMidlet.wrapText("獲得關卡獎勵武器 " + GameMenu.getItemName(weaponId) + " 已放入倉庫", canvas.screenWidth - 20, GameCanvas.font);
                        } else {
                           dialog = GameMidlet.wrapText("倉庫已滿無法獲得！", canvas.screenWidth - 20, GameCanvas.font);
                        }
                     } else if(rand < 48) {  //16% weapon
                        int equipId = GameMidlet.randomRange(46, 56, 0);
                        if(GameMenu.addStoredItem(2, equipId)) {
                           dialog = GameMidlet.wrapText("獲得關卡獎勵武器 " + GameMenu.getItemName(equipId) + " 已放入倉庫", canvas.screenWidth - 20, GameCanvas.font);
                        } else {
                           dialog = GameMidlet.wrapText("倉庫已滿無法獲得！", canvas.screenWidth - 20, GameCanvas.font);
                        }
                     } else if(rand < 64) { //16% armor
                        int armorId = GameMidlet.randomRange(66, 80, 0);
                        if(GameMenu.addStoredItem(3, armorId)) {
                           dialog = GameMidlet.wrapText("獲得獲得關卡獎勵裝甲 " + GameMenu.getItemName(armorId) + " 已放入倉庫", canvas.screenWidth - 20, GameCanvas.font);
                        } else {
                           dialog = GameMidlet.wrapText("倉庫已滿無法獲得！", canvas.screenWidth - 20, GameCanvas.font);
                        }
                     } else if(rand < 80) { //16% wing
                        int genId = GameMidlet.randomRange(98, 107, 0);
                        if(GameMenu.addStoredItem(4, genId)) {
                           dialog = GameMidlet.wrapText("獲得獲得關卡獎勵機翼 " + GameMenu.getItemName(genId) + " 已放入倉庫", canvas.screenWidth - 20, GameCanvas.font);
                        } else {
                           dialog = GameMidlet.wrapText("倉庫已滿無法獲得！", canvas.screenWidth - 20, GameCanvas.font);
                        }
                     } else { //20% item 
                        int itemId = GameMidlet.randomRange(117, 121, 0);
                        if(GameMenu.addStoredItem(5, itemId)) {
                           dialog = GameMidlet.wrapText("獲得獲得關卡獎勵道具 " + GameMenu.getItemName(itemId) + " 已放入倉庫", canvas.screenWidth - 20, GameCanvas.font);
                        } else {
                           dialog = GameMidlet.wrapText("倉庫已滿無法獲得！", canvas.screenWidth - 20, GameCanvas.font);
                        }
                     }
                     messagePending = true;
                     BattleScene.resetFade();
                     nextMode = 10;
                     break;
                  }
            case 21: {
                     if(eventCode == 32) {
                        message = "永久開啟任務“超級武器”，" + canvas.subtitle;
                        dialog = GameMidlet.wrapText(message, canvas.screenWidth - 20, GameCanvas.font);
                        GameMenu.smsStatus = -1;
                        actionType = 0;
                     } else if(eventCode == 36) {
                        message = "永久開啟任務“最終決戰”，" + canvas.subtitle;
                        dialog = GameMidlet.wrapText(message, canvas.screenWidth - 20, GameCanvas.font);
                        GameMenu.smsStatus = -1;
                        actionType = 1;
                     }
                     busy = true;
                     nextMode = 22;
                     break;
                  }
            case 22: {
                     if(confirmed) {
                        nextMode = 7;
                        if(pendingEvent != -1) {
                           dialog = GameMidlet.wrapText("是否前往任務 " + getMissionName(pendingEvent) + "?", canvas.screenWidth - 20, GameCanvas.font);
                        } else {
                           dialog = GameMidlet.wrapText("是否前往任務 " + getMissionName(cursorY) + "?", canvas.screenWidth - 20, GameCanvas.font);
                        }
                     } else {
                        nextMode = 0;
                     }
                     break;
                  }
            case 23: {
                     if(keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
                        if(canvas.timeLimit < GameMenu.getUpgradePrice(unitType)) {
                           dialog = GameMidlet.wrapText("資金不足無法購買！", canvas.screenWidth - 20, GameCanvas.font);
                           messagePending = true;
                           nextMode = 25;
                        } else if(addUnit(unitType)) {
                           canvas.timeLimit -= GameMenu.getUpgradePrice(unitType);
                           canvas.counter = 4;
                           canvas.pendingAction = 6;
                           nextMode = -1;
                        } else {
                           dialog = GameMidlet.wrapText("隊伍機甲數已滿", canvas.screenWidth - 20, GameCanvas.font);
                           messagePending = true;
                           nextMode = 0;
                        }
                        clearKeys();
                     }
                     if(keyState[1] > 0) {
                        nextMode = 0;
                        clearKeys();
                     }
                     break;
                  }
            case 24: {
                     canvas.counter = 1;
                     BattleScene.playerUnits[BattleScene.playerCount - 1].label = newCharName;
                     messagePending = true;
                     dialog = GameMidlet.wrapText(newCharName + " 加入隊伍", canvas.screenWidth - 20, GameCanvas.font);
                     BattleScene.resetFade();
                     nextMode = 0;
                     break;
                  }
            case 26: {
                     nextMode = 23;
                     message = "是否購買機甲 " + GameMenu.getUnitName(unitType * 3) + ",需要花費資金 " + GameMenu.getUpgradePrice(unitType);
                     dialog = GameMidlet.wrapText(message, canvas.screenWidth - 20, GameCanvas.font);
                     break;
                  }
            case 25: {
                     message = "兌換" + canvas.exchangeFunds + "資金，" + canvas.subtitle;
                     dialog = GameMidlet.wrapText(message, canvas.screenWidth - 20, GameCanvas.font);
                     GameMenu.smsStatus = -1;
                     busy = true;
                     actionType = 2;
                     nextMode = 26;
                     break;
                  }
            case 50: {
                     nextMode = 11;
                     break;
                  }
         }
      }
   }
   
}
