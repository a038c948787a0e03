import javax.microedition.lcdui.Image;

public class BattleScene implements Screen {
   int mapHeight;
   int mapWidth;
   int mapOffsetY;
   int mapOffsetX;
   public byte[][] mapTiles;
   byte[][] mapFlags;
   public static byte currentTurn;
   public static Unit[] playerUnits;
   public static Unit[] enemyUnits;
   public static int playerCount;
   public static int enemyCount;
   byte menuIndex;
byte state = 0;
Image bgImage;
int handOffsetXAlt;
int handOffsetYAlt;
   int counter;
   public static int tick;
   byte activeEnemy;
   byte enemyAction;
   byte actingUnit;
   byte caseBase;
   byte caseStep;
   boolean active;
   String[] dialogLines;
   byte boxColumns;
   byte boxRows;
   byte[] menuOptions;
   int timer2;
   boolean canAttack;
   byte enemyIndex;
   byte playerIndex;
   boolean flashing;
   boolean boostA;
   boolean boostB;
   boolean boostC;
   boolean boostD;
   boolean accuracyBonused;
   boolean boostF;
   byte attackType;
private boolean paused2;
   byte targetX;
   byte targetY;
   boolean busy2;

   // Column (0-4) of an index laid out in rows of five.
   int slotColumn(int index) {
      int column = 0;
      switch (index) {
         case 0:
         case 5:
         case 10:
            column = 0;
            break;
         case 1:
         case 6:
         case 11:
            column = 1;
            break;
         case 2:
         case 7:
         case 12:
            column = 2;
            break;
         case 3:
         case 8:
         case 13:
            column = 3;
            break;
         case 4:
         case 9:
         case 14:
            column = 4;
            break;
         default:
            break;
      }
      return column;
   }

   private void rollStatBoosts(Unit unit) {
      this.boostF = false;
      this.accuracyBonused = false;
      this.boostD = false;
      this.boostC = false;
      this.boostB = false;
      this.boostA = false;
      if(GameMidlet.randomRange(0, 100, 0) < getHpFactor(unit.startX) + '\u0014') {
         this.boostA = true;
         unit.score += 50;
         unit.timer += 50;
      }

      if(GameMidlet.randomRange(0, 100, 0) < getMpFactor(unit.startX) + '\u0014') {
         this.boostB = true;
         unit.frame += 15;
      }

      if(GameMidlet.randomRange(0, 100, 0) < getAttackFactor(unit.startX) + '\u0014') {
         this.boostC = true;
         unit.width += 30;
      }

      if(GameMidlet.randomRange(0, 100, 0) < getSpeedFactor(unit.startX) + '\u0014') {
         this.boostD = true;
         unit.height += 30;
      }

      if(GameMidlet.randomRange(0, 100, 0) < getDefenseFactor(unit.startX) + '\u0014') {
         this.accuracyBonused = true;
         unit.hold += 15;
      }

      if(GameMidlet.randomRange(0, 100, 0) < getEvadeFactor(unit.startX) + '\u0014') {
         this.boostF = true;
         unit.ticks += 15;
      }

   }


   private int calcAttackChance(Unit unit) {
      int playerTotal = this.totalStats(playerUnits[this.playerIndex]);
      int enemyTotal = this.totalStats(enemyUnits[this.enemyIndex]);
      int chance;
      if(playerTotal / 100 == enemyTotal / 100) {
         chance = GameMidlet.randomRange(40, 50, 0);
      } else if(playerTotal / 100 > enemyTotal / 100) {
         chance = GameMidlet.randomRange(20, 40, 0);
      } else {
         chance = GameMidlet.randomRange(50, 90, 0);
      }

      if(playerUnits[this.playerIndex].armor > enemyUnits[this.enemyIndex].armor + 10) {
         chance = 10;
      }

      if(playerUnits[this.playerIndex].armor <= 35) {
         chance *= 2;
      }

      if(unit.index == 4 || GameCanvas.paused) {
         chance *= 2;
      }

      if(chance >= 100) {
         chance = 99;
      }

      return chance;
   }

   private byte firstValidCase(Unit unit) {
      for(byte slot = (byte)0; slot < unit.shot; ++slot) {
         if(unit.buffer[slot].level != -1) {
            return slot;
         }
      }

      return -1;
   }

   private boolean canReachTarget(Unit unit) {
      int result = -1;

      for(byte slot = (byte)0; slot < unit.shot; ++slot) {
         int range = GameMenu.getMoveCost((int)unit.buffer[slot].level, unit);

         for(byte x = (byte)0; x < this.mapWidth; ++x) {
            for(byte y = (byte)0; y < this.mapHeight; ++y) {
               if(abs(x - unit.direction) + abs(y - unit.animState) <= range) {
                  for(byte enemy = (byte)0; enemy < enemyCount; ++enemy) {
                     if((enemyUnits[enemy].phase == 0 || enemyUnits[enemy].phase == 13) && enemyUnits[enemy].direction == (int)x && enemyUnits[enemy].animState == (int)y) {
                        unit.buffer[slot].flagB = 0;
                        result = 1;
                     }
                  }
               }
            }
         }
      }

      if(result == 1) {
         return true;
      } else {
         return false;
      }
   }

   private byte findTileObject(byte x, byte y) {
      for(byte enemy = (byte)0; enemy < enemyCount; ++enemy) {
         if(enemyUnits[enemy].direction == (int)x && enemyUnits[enemy].animState == (int)y && enemyUnits[enemy].phase != 50) {
            return enemy;
         }
      }

      return -1;
   }

   private void computeMoveTargets(Unit unit) {
      int moveCost = GameMenu.getMoveCost(unit.buffer[this.caseBase + this.caseStep].level, unit);

      this.menuOptions[0] = 0;

      for (byte i = 0; i < this.mapWidth; i++) {
         for (byte j = 0 ;j < this.mapHeight ;j++) {
            this.mapFlags[i][j] = -1;
            if (abs(i - unit.direction) + abs(j - unit.animState) <= moveCost) {
               this.mapFlags[i][j] = 1;
            }
         }
      }

      this.mapFlags[unit.direction][unit.animState] = -1;

      for (byte i3 = 0; i3 < enemyCount; i3++) {
         if ((enemyUnits[i3].phase == 0 || enemyUnits[i3].phase == 13) && this.mapFlags[enemyUnits[i3].direction][enemyUnits[i3].animState] == 1) {
            this.menuOptions[0]++;
            this.menuOptions[(this.menuOptions[0] - 1) * 2 + 1] = (byte) enemyUnits[i3].direction;
            this.menuOptions[(this.menuOptions[0] - 1) * 2 + 2] = (byte) enemyUnits[i3].animState;
         }
      }

      this.computeDistances(this.menuOptions[1], this.menuOptions[2]);
   }

   private void chooseAiMove() {
      int nearestDist = 9999;
      int maxDist = 9999999;
      byte target = 0;

      // nearest living player unit to the acting enemy
      byte x;
      for(x = (byte)0; x < playerCount; ++x) {
         if(playerUnits[x].phase == 0 && nearestDist > (enemyUnits[this.activeEnemy].direction - playerUnits[x].direction) * (enemyUnits[this.activeEnemy].direction - playerUnits[x].direction) + (enemyUnits[this.activeEnemy].animState - playerUnits[x].animState) * (enemyUnits[this.activeEnemy].animState - playerUnits[x].animState)) {
            nearestDist = (enemyUnits[this.activeEnemy].direction - playerUnits[x].direction) * (enemyUnits[this.activeEnemy].direction - playerUnits[x].direction) + (enemyUnits[this.activeEnemy].animState - playerUnits[x].animState) * (enemyUnits[this.activeEnemy].animState - playerUnits[x].animState);
            target = x;
         }
      }

      // skill with the shortest range
      this.enemyAction = (byte)-1;
      int minRange = 99;

      byte skill;
      for(skill = (byte)0; skill < enemyUnits[this.activeEnemy].shot; ++skill) {
         if(minRange > GameMenu.getMoveCost((int)enemyUnits[this.activeEnemy].buffer[skill].level, enemyUnits[this.activeEnemy])) {
            minRange = GameMenu.getMoveCost((int)enemyUnits[this.activeEnemy].buffer[skill].level, enemyUnits[this.activeEnemy]);
            this.enemyAction = skill;
         }
      }

      // free tile within that range of the target, closest to the enemy
      int bestDist = 9999;
      byte destX = (byte)-1;
      byte destY = (byte)-1;

      for(x = (byte)0; x < this.mapWidth; ++x) {
         for(byte y = (byte)0; y < this.mapHeight; ++y) {
            if(abs(playerUnits[target].direction - x) + abs(playerUnits[target].animState - y) <= minRange && playerUnits[target].animState != y && playerUnits[target].direction != x && bestDist > (enemyUnits[this.activeEnemy].direction - x) * (enemyUnits[this.activeEnemy].direction - x) + (enemyUnits[this.activeEnemy].animState - y) * (enemyUnits[this.activeEnemy].animState - y) && !this.isOccupied2(x, y)) {
               bestDist = (enemyUnits[this.activeEnemy].direction - x) * (enemyUnits[this.activeEnemy].direction - x) + (enemyUnits[this.activeEnemy].animState - y) * (enemyUnits[this.activeEnemy].animState - y);
               destX = x;
               destY = y;
            }
         }
      }

      boolean found;
      if(destX != (byte)-1 && destY != (byte)-1) {
         found = true;
      } else {
         found = false;
         destX = (byte)enemyUnits[this.activeEnemy].direction;
         destY = (byte)enemyUnits[this.activeEnemy].animState;
      }

      byte goalX = destX;
      byte goalY = destY;
      int stepDist = 9999;

      // reachable tile closest to the goal
      for(x = (byte)(enemyUnits[this.activeEnemy].direction - enemyUnits[this.activeEnemy].weapon); x <= (byte)(enemyUnits[this.activeEnemy].direction + enemyUnits[this.activeEnemy].weapon); ++x) {
         for(byte y = (byte)(enemyUnits[this.activeEnemy].animState - enemyUnits[this.activeEnemy].weapon); y <= (byte)(enemyUnits[this.activeEnemy].animState + enemyUnits[this.activeEnemy].weapon); ++y) {
            if(x > 0 && x < this.mapWidth && y > 0 && y < this.mapHeight && this.mapFlags[x][y] == 1 && stepDist > this.distanceSquared(goalX, goalY, x, y)) {
               stepDist = this.distanceSquared(goalX, goalY, x, y);
               destX = x;
               destY = y;
            }
         }
      }

      if(goalX == destX && goalY == destY && found || abs(playerUnits[target].direction - destX) + abs(playerUnits[target].animState - destY) <= 2) {
         this.canAttack = true;
         this.actingUnit = target;
         this.enemyAction = this.firstValidCase(playerUnits[target]);
      } else {
         this.canAttack = false;
      }

      this.computeDistances(destX, destY);
      this.targetX = (byte)destX;
      this.targetY = (byte)destY;
   }

   private int distanceSquared(byte x1, byte y1, byte x2, byte y2) {
      return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
   }

   private int totalStats(Unit unit) {
      return unit.width + unit.height + unit.frame + unit.ticks + unit.stage + unit.hold;
   }

   private boolean isEnemyInRange(Unit unit) {
      for(byte player = 0; player < playerCount; ++player) {
         if(playerUnits[player].phase == 0 && (unit.direction - playerUnits[player].direction) * (unit.direction - playerUnits[player].direction) + (unit.animState - playerUnits[player].animState) * (unit.animState - playerUnits[player].animState) <= unit.speed * unit.speed) {
            return true;
         }
      }

      return false;
   }

   private void setMenuItems(int menu) {
      resetFade();
      switch(menu) {
      case 0:
         this.boxColumns = 2;
         this.boxRows = 6;
         this.dialogLines[0] = "\u79fb\u52d5";
         this.dialogLines[1] = "\u6280\u80fd";
         this.dialogLines[2] = "\u7269\u54c1";
         this.dialogLines[3] = "\u80fd\u529b";
         this.dialogLines[4] = "\u5009\u5eab";
         this.dialogLines[5] = "\u5546\u5e97";
         break;
      case 1:
         this.boxColumns = 2;
         this.boxRows = 7;
         this.dialogLines[0] = "\u79fb\u52d5";
         this.dialogLines[1] = "\u653b\u64ca";
         this.dialogLines[2] = "\u6280\u80fd";
         this.dialogLines[3] = "\u7269\u54c1";
         this.dialogLines[4] = "\u80fd\u529b";
         this.dialogLines[5] = "\u5009\u5eab";
         this.dialogLines[6] = "\u5546\u5e97";
         break;
      case 2:
         this.boxColumns = 2;
         this.boxRows = 2;
         this.dialogLines[0] = "\u653b\u64ca";
         this.dialogLines[1] = "\u5f85\u6a5f";
         break;
      case 3:
         this.boxColumns = 2;
         this.boxRows = 1;
         this.dialogLines[0] = "\u5f85\u6a5f";
         break;
      case 4:
         this.boxColumns = 4;
         this.boxRows = 7;
         this.dialogLines[0] = "\u7d50\u675f\u56de\u5408";
         this.dialogLines[1] = "\u4efb\u52d9\u76ee\u6a19";
         this.dialogLines[2] = "\u8072\u97f3\u8a2d\u7f6e";
         this.dialogLines[3] = "\u52d5\u756b\u8a2d\u7f6e";
         this.dialogLines[4] = "\u5b58\u5132\u904a\u6232";
         this.dialogLines[5] = "\u8b80\u53d6\u904a\u6232";
         this.dialogLines[6] = "\u9000\u51fa\u904a\u6232";
      }

   }

   private void computeMoveRange(Unit unit) {
      for (byte i = 0;i < this.mapWidth ;i++) {
         for (byte j = 0 ;j < this.mapHeight ;j++) {
            this.mapFlags[i][j] = -1;
         }
      }

      int range;
      if (unit.index == 0) {
         range = unit.weapon + 2;
      } else {
         range = unit.weapon;
      }

      this.floodFillRange(this.mapFlags, unit.direction, unit.animState, range, 1);
      this.floodFillRange(this.mapFlags, unit.direction, unit.animState, range, 2);
      this.floodFillRange(this.mapFlags, unit.direction, unit.animState, range, 4);
      this.floodFillRange(this.mapFlags, unit.direction, unit.animState, range, 8);

      this.mapFlags[unit.direction][unit.animState] = -1;
   }

   // fromDir marks the side just came from (1 up, 2 down, 4 left, 8 right), which is not revisited
   public void floodFillRange(byte[][] flags, int x, int y, int remaining, int fromDir) {
      if (remaining > flags[x][y]) {
         flags[x][y] = 1;

         int cost;
         if (fromDir != 1) {
            cost = remaining - this.getMoveCost(x, y - 1);
            if (cost >= 0) {
               this.mapFlags[x][y - 1] = 1;
               this.floodFillRange(flags, x, y - 1, cost, 2);
            }
         }

         if (fromDir != 2) {
            cost = remaining - this.getMoveCost(x, y + 1);
            if (cost >= 0) {
               this.mapFlags[x][y + 1] = 1;
               this.floodFillRange(flags, x, y + 1, cost, 1);
            }
         }

         if (fromDir != 4) {
            cost = remaining - this.getMoveCost(x - 1, y);
            if (cost >= 0) {
               this.mapFlags[x - 1][y] = 1;
               this.floodFillRange(flags, x - 1, y, cost, 8);
            }
         }

         if (fromDir != 8) {
            cost = remaining - this.getMoveCost(x + 1, y);
            if (cost >= 0) {
               this.mapFlags[x + 1][y] = 1;
               this.floodFillRange(flags, x + 1, y, cost, 4);
            }
         }
      }
   }

   public int getMoveCost(int x, int y) {
      if (x < 2 || y < 2 || x > this.mapWidth - 2 || y > this.mapHeight - 2) {
         return 1000;
      } else if (this.isOccupied2(x, y)) {
         return 1000;
      } else {
         return this.terrainCost(this.mapTiles[x][y], (int)currentTurn);
      }
   }

   int terrainCost(byte tileType, int weatherType) {
      return 1;
   }

   boolean isOccupied2(int x, int y) {
      byte unit;
      for(unit = (byte)0; unit < playerCount; ++unit) {
         if((playerUnits[unit].phase == 0 || playerUnits[unit].phase == 14) && playerUnits[unit].direction == x && playerUnits[unit].animState == y) {
            return true;
         }
      }

      for(unit = (byte)0; unit < enemyCount; ++unit) {
         if((enemyUnits[unit].phase == 0 || enemyUnits[unit].phase == 14) && enemyUnits[unit].direction == x && enemyUnits[unit].animState == y) {
            return true;
         }
      }

      return false;
   }

   byte randomByCategory(int category) {
      byte target = 0;
      switch (category) {
         case 0:
         case 1:
            target = (byte) GameMidlet.randomRange(0, 3, 0);
            break;
         case 2:
         case 3:
            target = 5;
            break;
         case 4:
            target = 4;
            break;
         default:
            target = 5;
      }
      return target;
   }
}
