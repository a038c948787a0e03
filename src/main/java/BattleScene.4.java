import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScene implements Screen {

   public static GameCanvas game;

   int mapHeight;
   int mapWidth;
   public static int cursorY; // Y in pixel
   public static int cursorX; // X in pixel
   public static int originX;
   public static int originY;
   byte[][] mapFlags;
   byte pendingA;
   byte burnTimer;
   byte downCount;
   byte eastDist;
   public static Unit[] playerUnits;
   public static Unit[] enemyUnits;
   public static int playerCount;
   public static int enemyCount;
   byte frame = 0;
   Image bgImage;
   Image focusImage;
   Image[] playerSprites;
   Image[] enemySprites;
   Image frontImage;
   Image backImage2;
   Image highlightImage;
   int counter;
   byte timer;
   int effectFrame = 0;
   public static int tick;
   byte activePlayerIndex;
   byte activeEnemy;
   byte actingUnit;
   boolean active;
   byte selectedEnemyIndex;
   int timer2;
   byte hintIndex;
   public static int pendingAction;
   boolean boostA;
   boolean boostB;
   boolean boostC;
   boolean boostD;
   boolean accuracyBonused;
   boolean boostF;
   byte attackType;
   private boolean paused2;
   boolean hideBackground;
   boolean awaitingInput;

   private void drawCursor(Graphics graphics) {
      if(this.awaitingInput) {
         if(this.frame % 12 > 5) {
            GameMidlet.drawImageFrame(graphics, this.focusImage,
               originX + cursorX - 7, originY
               + cursorY - 7, 38, 38, 0);
         } else {
            GameMidlet.drawImageFrame(graphics, this.focusImage,
               originX + cursorX - 7, originY
               + cursorY - 7, 38, 38, 1);
         }
      } else if(this.frame % 12 > 5) {
         GameMidlet.drawImageFrame(graphics, this.focusImage,
            originX + cursorX - 7, originY
            + cursorY - 7, 38, 38, 2);
      } else {
         GameMidlet.drawImageFrame(graphics, this.focusImage,
            originX + cursorX - 7, originY
            + cursorY - 7, 38, 38, 3);
      }

   }

   private void drawBattle(Graphics graphics) {
      // Blink the marked map tiles on every other tick
      if(this.activePlayerIndex != -1 && tick % 2 == 0) {
         byte column;
         byte row;
         label110:
         switch(playerUnits[this.activePlayerIndex].state) {
         case 3:
         case 8:
            if(this.hideBackground) {
               break;
            }

            column = 0;

            while(true) {
               if(column >= this.mapWidth) {
                  break label110;
               }

               for(row = 0; row < this.mapHeight; ++row) {
                  if(this.mapFlags[column][row] == 1) {
                     this.drawTileImage(graphics, this.bgImage, column, row);
                  }
               }

               ++column;
            }
         default:
            break;
         }
      }

      byte index;
      if(!this.hideBackground) {
         for(index = 0; index < playerCount; ++index) {
            if(index != this.activePlayerIndex) {
               switch(playerUnits[index].state) {
               case 0:
               case 14:
                  this.drawMountedUnit(graphics, playerUnits[index], true);
                  break;
               case 11:
                  this.drawUnit(graphics, playerUnits[index], true);
               }
            }
         }
      }

      if(!this.hideBackground) {
         for(index = 0; index < enemyCount; ++index) {
            if(index != this.activeEnemy) {
               switch(enemyUnits[index].state) {
               case 0:
               case 14:
                  this.drawMountedUnit(graphics, enemyUnits[index], false);
                  break;
               case 11:
                  this.drawUnit(graphics, enemyUnits[index], false);
               }
            }
         }
      }

      if(this.activePlayerIndex != -1) {
         switch(playerUnits[this.activePlayerIndex].state) {
         case 0:
         case 1:
         case 2:
         case 5:
         case 6:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, playerUnits[this.activePlayerIndex], true);
            }

            this.drawMessageBox(graphics, tick % 2);
            break;
         case 3:
         case 10:
         case 29:
         case 30:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, playerUnits[this.activePlayerIndex], true);
            }
            break;
         case 4:
            if(!this.hideBackground) {
               this.drawUnit2(graphics, playerUnits[this.activePlayerIndex], true);
            }
            break;
         case 7:
            GameMenu.drawWeaponSelect(graphics, playerUnits[this.activePlayerIndex],
               this.frame);
            break;
         case 8:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, playerUnits[this.activePlayerIndex], true);
            }
            break;
         case 9:
            this.drawCompare(graphics, playerUnits[this.activePlayerIndex],
               enemyUnits[this.selectedEnemyIndex]);
            break;
         case 11:
            if(!this.hideBackground) {
               this.drawUnit(graphics, playerUnits[this.activePlayerIndex], true);
            }
            break;
         case 12:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, playerUnits[this.activePlayerIndex], true);
               if(this.pendingA == 0 && this.downCount == 0 && this.burnTimer == 0
                  && this.eastDist == 0) {
                  this.drawExpPanel(graphics,
                     playerUnits[this.activePlayerIndex]);
               }
            }
            break;
         case 13:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, playerUnits[this.activePlayerIndex], true);
               this.drawUnitStats(graphics,
                  playerUnits[this.activePlayerIndex]);
            }
            break;
         case 16:
            GameMenu.drawStatusPanel(graphics,
               playerUnits[this.activePlayerIndex], this.frame, true);
            break;
         case 17:
            if(GameMenu.listMode == 0) {
               GameMenu.drawWeaponMenu(graphics,
                  playerUnits[this.activePlayerIndex], this.frame);
            } else {
               GameMenu.drawSkillPanel(graphics,
                  playerUnits[this.activePlayerIndex], this.frame);
            }
            break;
         case 18:
            GameMenu.drawDetailPanel(graphics,
               playerUnits[this.activePlayerIndex], this.frame);
            break;
         case 19:
            GameMenu.drawShopMenu(graphics, this.frame);
            break;
         case 20:
            GameMenu.drawWarehouse(graphics, this.frame);
            break;
         case 21:
         case 22:
         case 24:
         case 25:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, playerUnits[this.activePlayerIndex], true);
            }
            break;
         case 23:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, playerUnits[this.activePlayerIndex], true);
               if(this.effectFrame >= 3 && this.effectFrame <= 8) {
                  this.drawUnitSprite(graphics,
                     this.tileToScreenX(
                        playerUnits[this.hintIndex].direction)
                        + 12,
                     this.tileToScreenY(playerUnits[this.hintIndex].animState)
                        + 12, this.effectFrame - 3,
                     this.toSlot(pendingAction));
               }
            }
            break;
         case 26:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, playerUnits[this.activePlayerIndex], true);
               if(this.effectFrame >= 3 && this.effectFrame <= 8) {
                  this.drawUnitSprite(graphics,
                     this.tileToScreenX(
                        playerUnits[this.activePlayerIndex].direction)
                        + 12,
                     this.tileToScreenY(
                        playerUnits[this.activePlayerIndex].animState)
                        + 12, this.effectFrame - 3, 2);
               }
            }
            break;
         case 27:
            if(!this.hideBackground) {
               this.drawPortrait(graphics);
            }
            break;
         case 28:
            if(!this.hideBackground) {
               this.drawMessagePanel(graphics);
            }
         }
      }

      if(this.activeEnemy != -1) {
         switch(enemyUnits[this.activeEnemy].state) {
         case 0:
         case 1:
         case 3:
         case 10:
         case 31:
         case 32:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, enemyUnits[this.activeEnemy], false);
            }
            break;
         case 2:
            if(!this.hideBackground) {
               this.drawUnit2(graphics, enemyUnits[this.activeEnemy], false);
            }
            break;
         case 9:
            this.drawCompare(graphics, playerUnits[this.actingUnit],
               enemyUnits[this.activeEnemy]);
            break;
         case 11:
            if(!this.hideBackground) {
               this.drawUnit(graphics, enemyUnits[this.activeEnemy], false);
            }
            break;
         case 12:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, enemyUnits[this.activeEnemy], false);
               if(this.pendingA == 0 && this.downCount == 0 && this.burnTimer == 0
                  && this.eastDist == 0) {
                  this.drawExpPanel(graphics,
                     playerUnits[this.actingUnit]);
               }
            }
            break;
         case 13:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, enemyUnits[this.activeEnemy], false);
               this.drawUnitStats(graphics,
                  playerUnits[this.actingUnit]);
            }
            break;
         case 27:
            if(!this.hideBackground) {
               this.drawPortrait(graphics);
            }
            // falls through: the message panel is drawn over the portrait
         case 28:
            if(!this.hideBackground) {
               this.drawMessagePanel(graphics);
            }
            break;
         case 30:
            GameMenu.drawStatusPanel(graphics,
               enemyUnits[this.activeEnemy], this.frame, false);
            break;
         default:
            break;
         }
      }

   }

   private void drawUnitStats(Graphics graphics, Unit unit) {
      int panelWidth = 20 + GameCanvas.charWidth * 10;
      int panelHeight = 22 + GameCanvas.charHeight * 4;
      GameMidlet.drawGreenPanel(graphics,
         (GameCanvas.screenWidth - panelWidth) / 2,
         (GameCanvas.screenHeight - panelHeight) / 2, panelWidth, panelHeight);
      graphics.setColor(16777215);
      graphics.drawString("等級 " + unit.armor,
         (GameCanvas.screenWidth - GameCanvas.charWidth * 4) / 2,
         (GameCanvas.screenHeight - panelHeight) / 2 + 10, 0);
      graphics.drawString("生命 " + GameMenu.getTotalAttack(unit),
         (GameCanvas.screenWidth - panelWidth) / 2 + 10, (GameCanvas.screenHeight
            - panelHeight) / 2 + 11 + GameCanvas.charHeight, 0);
      graphics.drawString("防禦 " + GameMenu.getTotalDefense(unit),
         GameCanvas.screenWidth / 2, (GameCanvas.screenHeight - panelHeight) / 2
            + 11 + GameCanvas.charHeight, 0);
      graphics.drawString("格鬥 " + unit.width,
         (GameCanvas.screenWidth - panelWidth) / 2 + 10, (GameCanvas.screenHeight
            - panelHeight) / 2 + 12 + GameCanvas.charHeight * 2, 0);
      graphics.drawString("射擊 " + unit.height, GameCanvas.screenWidth / 2,
         (GameCanvas.screenHeight - panelHeight) / 2 + 12 + GameCanvas.charHeight
            * 2, 0);
      graphics.drawString("命中 " + GameMenu.getTotalAccuracy(unit),
         (GameCanvas.screenWidth - panelWidth) / 2 + 10, (GameCanvas.screenHeight
            - panelHeight) / 2 + 13 + GameCanvas.charHeight * 3, 0);
      graphics.drawString("躲閃 " + GameMenu.getTotalEvasion(unit),
         GameCanvas.screenWidth / 2, (GameCanvas.screenHeight - panelHeight) / 2
            + 13 + GameCanvas.charHeight * 3, 0);
      if(this.boostA) {
         if(this.frame % 6 < 3) {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               (GameCanvas.screenWidth - panelWidth) / 2 + 12
                  + GameCanvas.font.stringWidth("生命 " + unit.score),
               (GameCanvas.screenHeight - panelHeight) / 2 + 11
                  + GameCanvas.charHeight, 7, 9, 0);
         } else {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               (GameCanvas.screenWidth - panelWidth) / 2 + 12
                  + GameCanvas.font.stringWidth("生命 " + unit.score),
               (GameCanvas.screenHeight - panelHeight) / 2 + 11
                  + GameCanvas.charHeight, 7, 9, 1);
         }
      }

      if(this.boostB) {
         if(this.frame % 6 < 3) {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               GameCanvas.screenWidth / 2
                  + GameCanvas.font.stringWidth("防禦 " + unit.frame) + 2,
               (GameCanvas.screenHeight - panelHeight) / 2 + 11
                  + GameCanvas.charHeight, 7, 9, 0);
         } else {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               GameCanvas.screenWidth / 2
                  + GameCanvas.font.stringWidth("防禦 " + unit.frame) + 2,
               (GameCanvas.screenHeight - panelHeight) / 2 + 11
                  + GameCanvas.charHeight, 7, 9, 1);
         }
      }

      if(this.boostC) {
         if(this.frame % 6 < 3) {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               (GameCanvas.screenWidth - panelWidth) / 2 + 12
                  + GameCanvas.font.stringWidth("格鬥 " + unit.width),
               (GameCanvas.screenHeight - panelHeight) / 2 + 12
                  + GameCanvas.charHeight * 2, 7, 9, 0);
         } else {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               (GameCanvas.screenWidth - panelWidth) / 2 + 12
                  + GameCanvas.font.stringWidth("格鬥 " + unit.width),
               (GameCanvas.screenHeight - panelHeight) / 2 + 12
                  + GameCanvas.charHeight * 2, 7, 9, 1);
         }
      }

      if(this.boostD) {
         if(this.frame % 6 < 3) {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               GameCanvas.screenWidth / 2
                  + GameCanvas.font.stringWidth("射擊 " + unit.height) + 2,
               (GameCanvas.screenHeight - panelHeight) / 2 + 12
                  + GameCanvas.charHeight * 2, 7, 9, 0);
         } else {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               GameCanvas.screenWidth / 2
                  + GameCanvas.font.stringWidth("射擊 " + unit.height) + 2,
               (GameCanvas.screenHeight - panelHeight) / 2 + 12
                  + GameCanvas.charHeight * 2, 7, 9, 1);
         }
      }

      if(this.accuracyBonused) {
         if(this.frame % 6 < 3) {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               (GameCanvas.screenWidth - panelWidth) / 2 + 12
                  + GameCanvas.font.stringWidth("命中 " + unit.hold),
               (GameCanvas.screenHeight - panelHeight) / 2 + 13
                  + GameCanvas.charHeight * 3, 7, 9, 0);
         } else {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               (GameCanvas.screenWidth - panelWidth) / 2 + 12
                  + GameCanvas.font.stringWidth("命中 " + unit.hold),
               (GameCanvas.screenHeight - panelHeight) / 2 + 13
                  + GameCanvas.charHeight * 3, 7, 9, 1);
         }
      }

      if(this.boostF) {
         if(this.frame % 6 < 3) {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               GameCanvas.screenWidth / 2
                  + GameCanvas.font.stringWidth("躲閃 " + unit.ticks) + 2,
               (GameCanvas.screenHeight - panelHeight) / 2 + 13
                  + GameCanvas.charHeight * 3, 7, 9, 0);
         } else {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               GameCanvas.screenWidth / 2
                  + GameCanvas.font.stringWidth("躲閃 " + unit.ticks) + 2,
               (GameCanvas.screenHeight - panelHeight) / 2 + 13
                  + GameCanvas.charHeight * 3, 7, 9, 1);
         }
      }

      if(this.frame % 6 < 3) {
         GameMidlet.drawImageFrame(graphics, GameMenu.characterImage,
            GameCanvas.screenWidth - 14, GameCanvas.screenHeight - 21, 14, 21, 0);
      } else {
         GameMidlet.drawImageFrame(graphics, GameMenu.characterImage,
            GameCanvas.screenWidth - 14, GameCanvas.screenHeight - 21, 14, 21, 1);
      }

   }

   private void drawPortrait(Graphics graphics) {
      int panelWidth = 90;
      int panelHeight = 90;
      GameMenu.drawTextList(graphics, this.frame);
      GameMidlet.drawGreenPanel(graphics,
         (GameCanvas.screenWidth - panelWidth) / 2,
         (GameCanvas.screenHeight - panelHeight) / 2, 90, 90);
      // Alternate between the two images, faster as the timer advances
      if(this.timer < 10) {
         graphics.drawImage(this.frontImage,
            (GameCanvas.screenWidth - this.frontImage.getWidth()) / 2,
            (GameCanvas.screenHeight - this.backImage2.getHeight()) / 2, 0);
      } else if(this.timer > 50) {
         graphics.drawImage(this.backImage2,
            (GameCanvas.screenWidth - this.frontImage.getWidth()) / 2,
            (GameCanvas.screenHeight - this.backImage2.getHeight()) / 2, 0);
      } else if(this.timer < 25) {
         if(this.frame % 8 < 4) {
            graphics.drawImage(this.frontImage,
               (GameCanvas.screenWidth - this.frontImage.getWidth()) / 2,
               (GameCanvas.screenHeight - this.backImage2.getHeight()) / 2, 0);
         } else {
            graphics.drawImage(this.backImage2,
               (GameCanvas.screenWidth - this.frontImage.getWidth()) / 2,
               (GameCanvas.screenHeight - this.backImage2.getHeight()) / 2, 0);
         }
      } else if(this.timer < 40) {
         if(this.frame % 6 < 3) {
            graphics.drawImage(this.frontImage,
               (GameCanvas.screenWidth - this.frontImage.getWidth()) / 2,
               (GameCanvas.screenHeight - this.backImage2.getHeight()) / 2, 0);
         } else {
            graphics.drawImage(this.backImage2,
               (GameCanvas.screenWidth - this.frontImage.getWidth()) / 2,
               (GameCanvas.screenHeight - this.backImage2.getHeight()) / 2, 0);
         }
      } else if(this.frame % 4 < 2) {
         graphics.drawImage(this.frontImage,
            (GameCanvas.screenWidth - this.frontImage.getWidth()) / 2,
            (GameCanvas.screenHeight - this.backImage2.getHeight()) / 2, 0);
      } else {
         graphics.drawImage(this.backImage2,
            (GameCanvas.screenWidth - this.frontImage.getWidth()) / 2,
            (GameCanvas.screenHeight - this.backImage2.getHeight()) / 2, 0);
      }

   }

   private void drawUnit(Graphics graphics, Unit unit, boolean isPlayer) {
      if(isPlayer) {
         if(unit.timer > 0) {
            graphics.drawImage(this.playerSprites[unit.startX / 3],
               this.tileToScreenX(unit.direction), this.tileToScreenY(unit.animState),
               0);
            this.drawMarker(graphics,
               this.tileToScreenX(unit.direction),
               this.tileToScreenY(unit.animState), unit.startX);
         } else if(this.timer < 16) {
            // Shake the sprite left and right
            if(this.frame % 4 < 2) {
               graphics.drawImage(this.playerSprites[unit.startX / 3],
                  this.tileToScreenX(unit.direction) - 3,
                  this.tileToScreenY(unit.animState), 0);
               this.drawMarker(graphics,
                  this.tileToScreenX(unit.direction) - 3,
                  this.tileToScreenY(unit.animState), unit.startX);
            } else {
               graphics.drawImage(this.playerSprites[unit.startX / 3],
                  this.tileToScreenX(unit.direction) + 3,
                  this.tileToScreenY(unit.animState), 0);
               this.drawMarker(graphics,
                  this.tileToScreenX(unit.direction) + 3,
                  this.tileToScreenY(unit.animState), unit.startX);
            }
         } else {
            graphics.drawImage(this.playerSprites[unit.startX / 3],
               this.tileToScreenX(unit.direction), this.tileToScreenY(unit.animState),
               0);
            this.drawMarker(graphics,
               this.tileToScreenX(unit.direction),
               this.tileToScreenY(unit.animState), unit.startX);
            if(this.timer < 21) {
               this.drawHitEffect(graphics, this.timer - 17,
                  this.tileToScreenX(unit.direction) + 5,
                  this.tileToScreenY(unit.animState) + 4);
            }

            if(this.timer < 25) {
               this.drawHitEffect(graphics, this.timer - 21,
                  this.tileToScreenX(unit.direction) + 12,
                  this.tileToScreenY(unit.animState) + 8);
            }

            if(this.timer < 29) {
               this.drawHitEffect(graphics, this.timer - 25,
                  this.tileToScreenX(unit.direction) + 4,
                  this.tileToScreenY(unit.animState) + 8);
            }
         }
      } else if(unit.timer > 0) {
         graphics.drawImage(this.enemySprites[unit.startX / 3],
            this.tileToScreenX(unit.direction), this.tileToScreenY(unit.animState),
            0);
         this.drawMarker(graphics,
            this.tileToScreenX(unit.direction),
            this.tileToScreenY(unit.animState), unit.startX);
      } else if(this.timer < 16) {
         if(this.frame % 4 < 2) {
            graphics.drawImage(this.enemySprites[unit.startX / 3],
               this.tileToScreenX(unit.direction) - 3,
               this.tileToScreenY(unit.animState), 0);
            this.drawMarker(graphics,
               this.tileToScreenX(unit.direction) - 3,
               this.tileToScreenY(unit.animState), unit.startX);
         } else {
            graphics.drawImage(this.enemySprites[unit.startX / 3],
               this.tileToScreenX(unit.direction) + 3,
               this.tileToScreenY(unit.animState), 0);
            this.drawMarker(graphics,
               this.tileToScreenX(unit.direction) + 3,
               this.tileToScreenY(unit.animState), unit.startX);
         }
      } else {
         graphics.drawImage(this.enemySprites[unit.startX / 3],
            this.tileToScreenX(unit.direction), this.tileToScreenY(unit.animState),
            0);
         this.drawMarker(graphics,
            this.tileToScreenX(unit.direction),
            this.tileToScreenY(unit.animState), unit.startX);
         if(this.timer < 21) {
            this.drawHitEffect(graphics, this.timer - 17,
               this.tileToScreenX(unit.direction) + 5,
               this.tileToScreenY(unit.animState) + 4);
         }

         if(this.timer < 25) {
            this.drawHitEffect(graphics, this.timer - 21,
               this.tileToScreenX(unit.direction) + 12,
               this.tileToScreenY(unit.animState) + 8);
         }

         if(this.timer < 29) {
            this.drawHitEffect(graphics, this.timer - 25,
               this.tileToScreenX(unit.direction) + 4,
               this.tileToScreenY(unit.animState) + 8);
         }
      }

   }

   private void drawExpPanel(Graphics graphics, Unit unit) {
      int panelWidth = 80;
      int panelHeight = GameCanvas.charHeight + 40;
      GameMidlet.drawDarkPanel(graphics,
         (GameCanvas.screenWidth - panelWidth) / 2,
         (GameCanvas.screenHeight - panelHeight) / 2, panelWidth, panelHeight, true);
      graphics.setColor(16777215);
      graphics.drawString("經驗",
         (GameCanvas.screenWidth - GameCanvas.charWidth * 2) / 2,
         (GameCanvas.screenHeight - panelHeight) / 2 + 10, 0);
      GameMenu.drawGrayBar(graphics, GameCanvas.screenWidth / 2 - 30,
         (GameCanvas.screenHeight - panelHeight) / 2 + 20 + GameCanvas.charHeight,
         unit.lane, 100, 60);
   }

}
