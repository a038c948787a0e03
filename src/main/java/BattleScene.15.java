import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScene implements Screen {

   public static GameCanvas game;
   byte[] flags;
   byte mode;
   public static Unit[] playerUnits;
   public static Unit[] enemyUnits;
   public static int playerCount;
   public static int enemyCount;
   Image[] bodyImages;
   Image image;
   int accessoryBaseX;
   int accessoryBaseY;
   int accessoryOffsetX;
   int accessoryOffsetY;
   Vector messageQueue;
   int counter;
   byte[] buffer;
   boolean ready;
   String message;
   int frame;
   Vector messages;
   boolean isEnding;
   private byte menuIndex;
   private boolean isOpen;
   private boolean inVs;
   private boolean hasFixed;
   byte chosenIndex;
   boolean shown;
   boolean hasData;

   // looks up a drawing offset pair; selector 0 writes the base pair, any other the offset pair
   private void loadOffset(int y, int x) {
      // idx * 2 = x, idx * 2 + 1 = y
      int[] Pic = { // x,y
            20,6, 20,0, 28,10, 17,-3, 21,0, 26,-1, 18,3, 22,-2, // 0~7
            27,7, 19,-4, 22,-4, 25,1, 19,-1, 22,6, 25,0, 14,2, // 8~15
            19,-3, 21,-3, 18,-6, 21,-6, 27,2, 20,3, 22,-2, 26,-4, // 16~23
            20,-4, 23,5, 27,-1, 19,3, 22,-2, 26,-1, 20,-3, 22,-1, // 24~31
            27,-1, 20,-2, 19,-1, 24,-2, 17,3, 22,8, 27,5, 19,-4, // 32~39
            21,-4, 27,-1, 19,-1, 22,2, 22,4, 20,2, 22,-2, 25,-11, // 40~47
            21,-2, 22,-5, 27,5, 20,1, 23,-1, 25,-3, 20,5, 23,4,  // 48~55
            28,7, 20,-4, 23,-6, 26,-1, 20,3, 23,4, 28,-1, 21,-2,  // 56~63
            19,-3, 25,14, 19,-1, 22,-4, 25,8, 17,3, 21,5, 26,-1,  // 64~71
            20,-2, 21,-1, 27,2, 20,-1, 22,-3, 26,0, 21,3, 22,2,   // 72~79
            26,-1, 20,-1, 21,-1, 26,-2, 20,-1, 23,-1, 26,-7, 20,-1, // 80~87
            22,1, 27,-2, 20,-1, 23,-1, 28,-1, 21,-1, 23,-1, 27,-1,  // 88~95
            21,-2, 23,-4, 27,3, 21,-1, 22,-1, 27,2, 19,-2, 22,-4,   // 96~103
            28,-4, 20,-1, 22,-4, 25,7, 21,-2, 23,-2, 28,-2, 20,-3,  // 104~111
            21,-2, 26,-3, 21,-2, 22,-4, 27,-4, 21,-2, 23,-2, 28,-3, // 112~119
            21,-2, 22,2, 27,-7,  21,-6, 22,-6, 28,-10, 19,-2, 22,-8, 26,-10, // 120~128
            20,-4, 22,-7, 28,-8, 21,-7, 23,-6, 27,3, 19,1, 23,-2,    // 129~136
            27,-3, 20,-4, 22,-3, 26,-5, 20,-6, 22,-6, 26,-2, 19,-4,  // 137~144
            22,-6, 26,-2, 21,-4, 22,-6, 25,-3, 19,1, 21,1, 26,2,     // 145~152
            20,-3, 22,-5, 27,-2, 21,-2, 22,-7, 27,-5, 20,-6, 22,-5,  // 153~160
            26,-6, 21,-3, 22,-5, 27,-6, }; // 161~164
      if(y < 0) return;
      if(x == 0) {
         accessoryBaseX = Pic[y*2];
         accessoryBaseY = Pic[y*2 + 1];
      }
      else {
         accessoryOffsetX = Pic[y*2];
         accessoryOffsetY = Pic[y*2 + 1];
      }
  }

   // queues five entries for the slot picked by the given index; -1 queues a random default
   private void buildTableRows(int count) {
      int prog = 0;
      if(count == -1) {
         int rnd = GameMidlet.randomRange(0, 1, 0);
         messageQueue.addElement(""+ rnd);
         messageQueue.addElement("4");
         messageQueue.addElement("-1");
         messageQueue.addElement("-1");
         messageQueue.addElement(""+ rnd);
         return;
      }
      int[] content = new int[] {0,7,1,0,0,8,1,1,0,11,2,34,0,
            18,1,2,0,21,1,4,0,14,0,27,0,15,2,35,0,20,
            1,3,2,37,2,38,0,29,1,5,0,26,2,39,0,6,2,35,1,2,2,34,
            0,25,2,36,0,10,2,37,0,16,1,38,0,17,0,29,0,28,1,3,1,5,0,27,
            0,26,2,39,0,25,1,39, };
      if(count >= 0 && count <= 23) {
         int rnd = GameMidlet.randomRange(0, 1, 0);
         messageQueue.addElement(rnd +"");
         messageQueue.addElement("4");
         messageQueue.addElement("-1");
         messageQueue.addElement("-1");
         messageQueue.addElement(rnd +"");
         return;
      }
      if(count < 24 || count > 65) return;
      int m = content[(count-24)*2];
      switch(m) {
         case 0: m = GameMidlet.randomRange(5, 10, 0);  break;
         case 1: m = GameMidlet.randomRange(11, 14, 0); break;
         case 2: m = GameMidlet.randomRange(2, 4, 0); break;
         default: break;
      }
      messageQueue.addElement(m +"");
      if(m == 4) messageQueue.addElement("3");
      else messageQueue.addElement(content[(count-24)*2] +"");
      messageQueue.addElement(content[(count-24)*2 + 1] +"");
      if((content[(count-24)*2 + 1] >= 0 && content[(count-24)*2 + 1] <= 5) || (content[(count-24)*2 + 1] >= 34 && content[(count-24)*2 + 1] <= 39))
         messageQueue.addElement("40");
      else messageQueue.addElement((30 + ((content[(count-24)*2 + 1] - 6)%4)) +"");
      messageQueue.addElement(m +"");
   }

   // draws the option menu together with the current funds
   private void drawMenu(Graphics g) {
      GameMidlet.drawDarkPanel(g, 0, 0, game.screenWidth, game.screenHeight, false);
      int i = (game.screenHeight - (4 * game.charHeight + 5))/2;
      g.setColor(0xffffff);
      g.drawString("資金", 2, 2, 0);
      GameMidlet.drawNumberText(g, game.timeLimit +"", 2 + (2 * game.charWidth), 4);
      if(menuIndex == 0) g.setColor(0xffffff);
      else g.setColor(0);
      g.drawString("經驗翻倍", (game.screenWidth - (4 * game.charWidth))/2, i, 0);
      if(menuIndex == 1) g.setColor(0xffffff);
      else g.setColor(0);
      g.drawString("兌換資金", (game.screenWidth - (4 * game.charWidth))/2, i + 1 + game.charHeight, 0);
      if(menuIndex == 2) g.setColor(0xffffff);
      else g.setColor(0);
      g.drawString("敵人生命降為1", (game.screenWidth - (6 * game.charWidth))/2, i + 2 + game.charHeight*2, 0);
      if(menuIndex == 3) g.setColor(0xffffff);
      else g.setColor(0);
      g.drawString("全體生命、精神全滿", (game.screenWidth - (9 * game.charWidth))/2, i + 3 + game.charHeight*3, 0);
      // draw dir SelectBtn
      GameMidlet.drawNavButton(g, 0, game.screenHeight-8, 0);
      GameMidlet.drawNavButton(g, game.screenWidth-10, game.screenHeight-8, 1);
   }

   // handles dpad input for moving cursor and selecting choice
   private void handleInput() {
      if(flags[2] > 0 || flags[8] > 0) {
         if(menuIndex == 0) menuIndex = 3;
         else menuIndex--;
         resetBlocked();
      }
      if(flags[3] > 0 || flags[14] > 0) {
         if(menuIndex == 3) menuIndex = 0;
         else menuIndex++;
         resetBlocked();
      }
      if(flags[0] > 0 || flags[18] > 0 || flags[11] > 0) {
         switch(menuIndex) {
            case 0:
               if(game.paused)  {
                  message = "雙倍經驗已開啟";
                  // 換行
                  messages = GameMidlet.wrapText(message, game.screenWidth-20, game.font);
                  isEnding = true;
               }
               else {
                  message = "所有隊員永久獲得雙倍經驗，"+ game.hint;
                  GameMenu.smsStatus = -1;   // 初始狀態
                  isOpen = true;
               }
            break;
            case 1:
               message = "獲得"+ game.maxDelay +"資金，"+ game.hint;
               GameMenu.smsStatus = -1;   // 初始狀態
               isOpen = true;
            break;
            case 2:
               message = "地圖上所有敵方人員生命降為1，"+ game.hint;
               GameMenu.smsStatus = -1;   // 初始狀態
               isOpen = true;
            break;
            case 3:
               message = "地圖上所有我方人員生命、精神全滿，"+ game.hint;
               GameMenu.smsStatus = -1;   // 初始狀態
               isOpen = true;
            break;
         }
         resetBlocked();
      }
      if(flags[1] > 0) {
         inVs = false;
         resetBlocked();
      }
   }

   // advances the SMS purchase state machine
   private void updateState() {
      switch(GameMenu.smsStatus) {
         case -1:
            game.promptLines = GameMidlet.wrapText(message, game.screenWidth-30, game.font);
            GameMenu.smsStatus = 0;
         break;
         case 0:
            if(flags[1] > 0) {
               isOpen = false;
               hasFixed = false;
               resetBlocked();
            }
            if(flags[0] > 0 || flags[18] > 0 || flags[11] > 0) {
               GameMenu.smsStatus = 1;
               resetBlocked();
            }
         break;
         case 1:
            hasFixed = false;
            hasFixed = GameMenu.sendSms(game.caption, game.banner);
            if(hasFixed) message = "發送成功";
            else message = "發送失敗";
            isEnding = true;
            // 換行
            messages = GameMidlet.wrapText(message, game.screenWidth-20, game.font);
            if(hasFixed) GameMenu.smsStatus = 2;
            else {
               isOpen = false;
               GameMenu.smsStatus = -1;
            }
         break;
         case 2:
            switch(menuIndex) {
               case 0:  // 雙倍經驗
                  game.paused = true;
                  game.X = new RecordStorage();
                  game.X.saveExp();
                  game.X = null;
                  message = "開啟經驗加倍";
               break;
               case 1:  // 兌換資金
                  game.timeLimit += game.maxDelay;
                  message = "資金+ "+ game.maxDelay;
               break;
               case 2:  // 敵人生命降為1
                  for(byte i=0; i<enemyCount; i++)
                     enemyUnits[i].timer = 1;
                  message = "所有敵人生命降為1";
               break;
               case 3:  // 全體生命、精神全滿
                  for(byte i=0; i<playerCount; i++) {
                     if(playerUnits[i].phase == 0 || playerUnits[i].phase == 14) {
                        playerUnits[i].timer = GameMenu.getTotalHp(playerUnits[i]);
                        playerUnits[i].maxHp = 100;
                     }
                  }
                  message = "所有隊員生命精神全滿";
               break;
               case 4:  // 指定角色復活
                  playerUnits[chosenIndex].timer = GameMenu.getTotalHp(playerUnits[chosenIndex]);
                  playerUnits[chosenIndex].maxHp = 100;
                  message = playerUnits[chosenIndex].label +" 復活";
               break;
               case 5:  // 角色脫離等級限制
                  hasData = true;
                  playerUnits[chosenIndex].mark = 1;
                  message = playerUnits[chosenIndex].label +"獲得神秘晶片突破了等級上限！";
               break;
               case 6:  // 隨機獲得裝備
                  int rndval = GameMidlet.randomRange(0, 100, 0);
                  int idx = 0;
                  if(rndval < 20) {
                     idx = GameMidlet.randomRange(13, 23, 0);
                     if(GameMenu.addStoredItem(0, idx)) // 武器
                        message = "獲得武器 "+ GameMenu.getItemName(idx) +" 已放入倉庫";
                     else message = "倉庫已滿無法獲得！";
                  }
                  else if(rndval < 40) {
                     idx = GameMidlet.randomRange(35, 45, 0);
                     if(GameMenu.addStoredItem(1, idx)) // 武器
                        message = "獲得武器 "+ GameMenu.getItemName(idx) +" 已放入倉庫";
                     else message = "倉庫已滿無法獲得！";
                  }
                  else if(rndval < 60) {
                     idx = GameMidlet.randomRange(57, 65, 0);
                     if(GameMenu.addStoredItem(2, idx)) // 武器
                        message = "獲得武器 "+ GameMenu.getItemName(idx) +" 已放入倉庫";
                     else message = "倉庫已滿無法獲得！";
                  }
                  else if(rndval < 80) {
                     idx = GameMidlet.randomRange(81, 97, 0);
                     if(GameMenu.addStoredItem(3, idx)) // 裝甲
                        message = "獲得裝甲 "+ GameMenu.getItemName(idx) +" 已放入倉庫";
                     else message = "倉庫已滿無法獲得！";
                  }
                  else {
                     idx = GameMidlet.randomRange(108, 116, 0);
                     if(GameMenu.addStoredItem(4, idx)) // 機翼
                        message = "運氣不錯獲得機翼 "+ GameMenu.getItemName(idx) +" 已放入倉庫";
                     else message = "倉庫已滿無法獲得！";
                  }
               break;
            }
            isEnding = true;
            // 換行
            messages = GameMidlet.wrapText(message, game.screenWidth-20, game.font);
            GameMenu.smsStatus = 3;
         break;
         case 3:
            String smsMsg = "";
            int rnd = GameMidlet.randomRange(0, 100, 0);
            int index = -1;
            if(rnd < 16) {
               index = GameMidlet.randomRange(0, 12, 0);
               if(GameMenu.addStoredItem(0, index))
                  smsMsg = "運氣不錯獲得武器 "+ GameMenu.getItemName(index) +" 已放入倉庫";
               else smsMsg = "倉庫已滿無法獲得！";
            }
            else if(rnd < 32) {
               index = GameMidlet.randomRange(24, 34, 0);
               if(GameMenu.addStoredItem(1, index))
                  smsMsg = "運氣不錯獲得武器 "+ GameMenu.getItemName(index) +" 已放入倉庫";
               else smsMsg = "倉庫已滿無法獲得！";
            }
            else if(rnd < 48) {
               index = GameMidlet.randomRange(46, 56, 0);
               if(GameMenu.addStoredItem(2, index))
                  smsMsg = "運氣不錯獲得武器 "+ GameMenu.getItemName(index) +" 已放入倉庫";
               else smsMsg = "倉庫已滿無法獲得！";
            }
            else if(rnd < 64) {
               index = GameMidlet.randomRange(66, 80, 0);
               if(GameMenu.addStoredItem(3, index))
                  smsMsg = "運氣不錯獲得裝甲 "+ GameMenu.getItemName(index) +" 已放入倉庫";
               else smsMsg = "倉庫已滿無法獲得！";
            }
            else if(rnd < 80) {
               index = GameMidlet.randomRange(98, 107, 0);
               if(GameMenu.addStoredItem(4, index))
                  smsMsg = "運氣不錯獲得機翼 "+ GameMenu.getItemName(index) +" 已放入倉庫";
               else smsMsg = "倉庫已滿無法獲得！";
            }
            else {
               index = GameMidlet.randomRange(117, 121, 0);
               if(GameMenu.addStoredItem(5, index))
                  smsMsg = "運氣不錯獲得道具 "+ GameMenu.getItemName(index) +" 已放入倉庫";
               else smsMsg = "倉庫已滿無法獲得！";
            }
            // 換行
            messages = GameMidlet.wrapText(smsMsg, game.screenWidth-20, game.font);
            isEnding = true;
            isOpen = false;
            GameMenu.smsStatus = -1;
            game.X = new RecordStorage();
            game.X.resumeSession();
            game.X = null;
         break;
      }
   }

   void rollReward(byte who) {
      if(game.musicOn > 7) {
         int rnd = GameMidlet.randomRange(0, 100, 0);
         if(rnd < 50) { // 兌換資金
            message = "資金+ "+ game.maxDelay +","+ game.hint;
            menuIndex = 1;
         }
         else { // 隨機獲得裝備
            message = "獲得頂級裝備,"+ game.hint;
            menuIndex = 6;
         }
         // 換行
         messages = GameMidlet.wrapText(message, game.screenWidth-20, game.font);
         chosenIndex = who;
         GameMenu.smsStatus = -1;
         isOpen = true;
         game.musicOn = 0;
      }
      else game.musicOn++;
   }

}
