import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CharacterMenu implements Screen {

  // 依選單類型設定選項與列表範圍
  private void initMenu(int type) {
    int titleHeight = GameCanvas.charHeight + 6;
    int footerHeight = GameCanvas.charHeight * 2 + 4;
    cursor = 0; // 重置游標
    switch (type) {
      case 0 :
        columns = 4;
        itemCount = 3;
        lines[0] = "查看角色";
        lines[1] = "整理倉庫";
        lines[2] = "進入商店";
        break;
      case 1 :
        columns = 4;
        itemCount = 4;
        lines[0] = "購買機器";
        lines[1] = "查看角色";
        lines[2] = "整理倉庫";
        lines[3] = "進入商店";
        break;
      case 2 :
        columns = 4;
        itemCount = 6;
        lines[0] = "進入地圖";
        lines[1] = "購買機器";
        lines[2] = "查看角色";
        lines[3] = "整理倉庫";
        lines[4] = "進入商店";
        lines[5] = "系統功能表";
        break;
      case 3 :
        columns = 4;
        itemCount = 5;
        lines[0] = "支線任務";
        lines[1] = "購買機器";
        lines[2] = "查看角色";
        lines[3] = "整理倉庫";
        lines[4] = "進入商店";
        break;
      case 4 :
        columns = 4;
        itemCount = 6;
        lines[0] = "主線任務";
        lines[1] = "支線任務";
        lines[2] = "購買機器";
        lines[3] = "查看角色";
        lines[4] = "整理倉庫";
        lines[5] = "進入商店";
        break;
      case 5 :
        columns = 4;
        itemCount = 4;
        lines[0] = "進入探險";
        lines[1] = "查看角色";
        lines[2] = "整理倉庫";
        lines[3] = "進入商店";
        break;
      case 6 :
        columns = 4;
        itemCount = 3;
        menuState = 0;
        lines[0] = "查看任務";
        lines[1] = "遊戲設置";
        lines[2] = "返回菜單";
        break;
      case 7 :
        columns = 6;
        itemCount = 8;
        lines[0] = "金星海盜";
        lines[1] = "火星物資";
        lines[2] = "聯盟通緝令Ⅰ";
        lines[3] = "聯盟通緝令Ⅱ";
        lines[4] = "聯盟通緝令Ⅲ";
        lines[5] = "炙熱之城";
        lines[6] = "阿瑞斯來襲";
        lines[7] = "挑戰自我";
        break;
      case 8 :
        columns = 6;
        itemCount = 5;
        lines[0] = "支援S0要塞";
        lines[1] = "聯盟通緝令Ⅳ";
        lines[2] = "突出重圍";
        lines[3] = "聯盟通緝令Ⅴ";
        lines[4] = "聯盟通緝令Ⅵ";
        break;
      case 9 :
        columns = 6;
        itemCount = 8;
        lines[0] = "流浪海盜";
        lines[1] = "聯盟通緝令Ⅶ";
        lines[2] = "聯盟通緝令Ⅷ";
        lines[3] = "聯盟通緝令Ⅸ";
        lines[4] = "神秘宗教";
        lines[5] = "基地巡邏";
        lines[6] = "阿納德的寶藏";
        lines[7] = "廢棄空城";
        break;
      case 10 :
        columns = 6;
        itemCount = 8;
        lines[0] = "爭奪資源";
        lines[1] = "衛星通緝令Ⅰ";
        lines[2] = "衛星通緝令Ⅱ";
        lines[3] = "衛星通緝令Ⅲ";
        lines[4] = "神秘寶藏";
        lines[5] = "生命探索";
        lines[6] = "競技場";
        lines[7] = "太空墳墓";
        break;
      case 11 : {
        menuState = 0;
        levelFlag = 54;
        int headerHeight = GameCanvas.charHeight + 6;
        footerHeight = GameCanvas.charHeight * 2 + 4;
        visibleRows = (byte)(((GameCanvas.screenHeight - headerHeight - footerHeight - 4) / (GameCanvas.charHeight + 1)) - 1);
        scrollOffset = 0;
        cursorRow = 0;
        overlayImage = GameMidlet.loadResourceImage(overlayImage, "/star.png");
        charImage = GameMidlet.loadResourceImage(charImage, "/ch/" + (cursorRow + scrollOffset) + ".png");
        break;
      }
      case 12 : {
        menuState = 0;
        levelFlag = (byte)(GameState.playerCount - 1);
        int headerHeight = GameCanvas.charHeight + 6;
        footerHeight = GameCanvas.charHeight * 2 + 4;
        visibleRows = (byte)(((GameCanvas.screenHeight - headerHeight - footerHeight - 4) / (GameCanvas.charHeight + 1)) - 1);
        scrollOffset = 0;
        cursorRow = 0;
        break;
      }
      case 13 :
        columns = 2;
        itemCount = 5;
        lines[0] = "狀態";
        lines[1] = "技能";
        lines[2] = "武器";
        lines[3] = "道具";
        lines[4] = "出售";
        break;
      case 14 : {
        levelFlag = (byte)((charList.size() + availableIds.size()) - 1);
        if (levelFlag < 0) {
          levelFlag = 0;
        }
        int headerHeight = GameCanvas.charHeight + 10;
        visibleRows = (byte)(((GameCanvas.screenHeight - headerHeight - (GameCanvas.charHeight * 3)) / (GameCanvas.charHeight + 1)) - 1);
        scrollOffset = 0;
        cursorRow = 0;
        break;
      }
      case 15 : {
        levelFlag = (byte)(itemList.size() - 1);
        if (levelFlag < 0) {
          levelFlag = 0;
        }
        int headerHeight = GameCanvas.charHeight + 10;
        visibleRows = (byte)(((GameCanvas.screenHeight - headerHeight - (GameCanvas.charHeight * 3)) / (GameCanvas.charHeight + 1)) - 1);
        scrollOffset = 0;
        cursorRow = 0;
        break;
      }
      case 16 :
        columns = 2;
        itemCount = 2;
        lines[0] = "出擊";
        lines[1] = "撤下";
        break;
    }
  }

  GameCanvas canvas;
  byte[] keysPressed;
  Image charImage;
  Image overlayImage;
  byte columns;
  byte itemCount;
  String[] lines;
  byte nextToken;
  String storyText;
  String command;
  String[] labels; // 角色名稱列表
  byte[] headIds;
  Image fontImage2;
  byte phase;
  byte speakerIndex;
  int timer;
  int offset;
  int position;
  int cash;
  int bonus;
  boolean moving;
  boolean hasAmpersand;
  public static Vector charList;
  public static Vector availableIds;
  public static Vector itemList;
  byte cursor;
  int lineStart;
  int lineEnd;
  int slideOffset; // 頭像滑動偏移
  boolean infoShown;
  boolean messagePending;
  boolean noticeShown;
  Vector dialog;
  byte menuState;
  byte cursorRow;
  byte scrollOffset;
  byte visibleRows;
  byte levelFlag;
  public static String newCharName;

  public String readTextResource(String resourcePath) {

    String result_string = "";
    StringBuffer result_buffer = null;
    ByteArrayOutputStream result_baos = null;
    DataOutputStream result_dos = null;
    byte[] result_byte = null;

    result_baos = new ByteArrayOutputStream();
    result_dos = new DataOutputStream(result_baos);

    result_byte = new byte[1024];
    try {
      InputStream result_is = getClass().getResourceAsStream(resourcePath);
      if (result_is != null) {
        int result_readSize = -1;
        while ((result_readSize = result_is.read(result_byte)) > 0) {
          result_dos.write(result_byte, 0, result_readSize);
        }
        result_byte = result_baos.toByteArray();
        result_string = new String(result_byte, "UTF-8");
        result_is.close();
        result_is = null;
      }
      result_dos.close();
      result_dos = null;
      result_baos.close();
      result_baos = null;
      result_byte = null;
      result_buffer = null;
    } catch (Exception e) {
      System.out.println("getTextByUTF Error:" + e.toString());
      result_dos = null;
      result_baos = null;
      result_byte = null;
      result_buffer = null;
    } finally {
      result_dos = null;
      result_baos = null;
      result_byte = null;
      result_buffer = null;
    }
    return result_string;
  }

  void loadStory(int chapter) {
    storyText = readTextResource("/story/" + chapter + ".txt");
    int zero = 0;

    // 解析角色數量
    int idx = storyText.indexOf("head=", zero);
    int end = storyText.indexOf("\r\n", idx);
    int count = Integer.parseInt(storyText.substring(idx + 5, end));

    // 解析角色名稱列表
    idx = storyText.indexOf("name=", idx);
    end = storyText.indexOf("\r\n", idx);
    String raw = storyText.substring(idx + 5, end + 2);
    zero = 0;
    int cursor = 0;
    for (byte i = 0; i < count; i++) {
      int next;
      if (i == count - 1) {
        next = raw.indexOf("\r\n", cursor);
      } else {
        next = raw.indexOf("|", cursor + 1);
      }
      if (i == 0) {
        labels[i] = raw.substring(cursor, next);
      } else {
        labels[i] = raw.substring(cursor + 1, next);
      }
      cursor = next;
    }

    // 解析頭像索引列表
    zero = 0;
    idx = storyText.indexOf("img=", zero);
    end = storyText.indexOf("\r\n", idx);
    raw = storyText.substring(idx + 4, end + 2);
    zero = 0;
    cursor = 0;
    headIds = new byte[count];
    for (byte i = 0; i < count; i++) {
      int next;
      if (i == count - 1) {
        next = raw.indexOf("\r\n", cursor);
      } else {
        next = raw.indexOf("|", cursor + 1);
      }
      if (i == 0) {
        headIds[i] = (byte)Integer.parseInt(raw.substring(cursor, next));
      } else {
        headIds[i] = (byte)Integer.parseInt(raw.substring(cursor + 1, next));
      }
      cursor = next;
    }
    phase = 0;
    infoShown = true;
  }

  void updateStory() {
    switch (phase) {
      case 0 :
        lineEnd = 0;
        lineStart = 0;
        lineStart = storyText.indexOf("img=", lineStart);
        lineEnd = storyText.indexOf("\r\n", lineStart + 1);
        phase++;
        break;
      case 1 : // 初始化&讀取指令
        position = 0;
        offset = 0;
        lineStart = lineEnd + 2;
        lineEnd = storyText.indexOf("\r\n", lineStart);
        command = storyText.substring(lineStart, lineEnd);
        lineStart = lineEnd;
        if (command.endsWith("end")) {
          phase = 4; // 剧情结束
        } else {
          bonus = 0;
          cash = 0;
          bonus = command.indexOf(":", cash);
          if (command.substring(bonus - 1, bonus + 1).endsWith("&:")) {
            hasAmpersand = true;
          } else {
            hasAmpersand = false;
          }
          String speaker = command.substring(cash, bonus - 1);
          if (!speaker.endsWith("ae") && !speaker.endsWith("ap")) {
            if (speaker.equals("e") || speaker.equals("p") || speaker.equals("move")) {
              phase = 5;
            } else { // 角色說話
              speakerIndex = (byte)Integer.parseInt(command.substring(cash, bonus - 1));
              cash = bonus;
              bonus = command.length();
              command = command.substring(cash + 1, bonus);
              phase++;
              slideOffset = 1;
              fontImage2 = GameMidlet.loadResourceImage(fontImage2, "/head/" + String.valueOf(headIds[speakerIndex]) + ".png");
            }
          } else {
            phase = 6;
          }
        }
        break;
      case 2 : // 頭像入場
        if (slideOffset < 5) {
          slideOffset++;
        } else {
          phase++;
          moving = true;
        }
        break;
      case 3 :
        // 所有文字已顯示
        if (position == command.length()) {
          if (keysPressed[18] > 0 || keysPressed[1] > 0 || keysPressed[0] > 0 || keysPressed[11] > 0 || keysPressed[2] > 0 || keysPressed[3] > 0 || keysPressed[4] > 0 || keysPressed[5] > 0) {
            moving = false;
            clearKeys();
          }
        } else if (position % (2 * GameCanvas.textColumns) == 0 && position != 0) { // 滿行等待
          if (keysPressed[18] > 0 || keysPressed[1] > 0 || keysPressed[0] > 0 || keysPressed[11] > 0 || keysPressed[2] > 0 || keysPressed[3] > 0 || keysPressed[4] > 0 || keysPressed[5] > 0) {
            offset = position;
            position += 1;
            clearKeys();
          }
        } else {
          if (timer % 2 == 0) { // 打字機
            position++;
          }
          if (keysPressed[18] > 0 || keysPressed[1] > 0 || keysPressed[0] > 0 || keysPressed[11] > 0 || keysPressed[2] > 0 || keysPressed[3] > 0 || keysPressed[4] > 0 || keysPressed[5] > 0) {
            if ((position + 2 * GameCanvas.textColumns) - (position % (2 * GameCanvas.textColumns)) < command.length()) {
              position += 2 * GameCanvas.textColumns - (position % (2 * GameCanvas.textColumns));
            } else {
              position = command.length();
            }
            clearKeys();
          }
        }
        if (!moving) {
          fontImage2 = null;
          phase = 1;
        }
        break;
      case 4 : // 结束
        fontImage2 = null;
        command = "";
        storyText = "";
        infoShown = false;
        GameState.resetFade();
        break;
    }
  }

  void paintStory(Graphics g) {
    int headerHeight = 12 + GameCanvas.charHeight * 2;
    switch (phase) {
      case 2 : // 角色名字&動畫立繪
        g.drawImage(fontImage2, -32 + slideOffset * 8, GameCanvas.screenHeight - headerHeight - 35, 0);
        // 顯示文字背景
        GameMidlet.drawDarkPanel(g, GameCanvas.screenWidth - (4 + GameCanvas.font.stringWidth(labels[speakerIndex])), GameCanvas.screenHeight - headerHeight - 35, 4 + GameCanvas.font.stringWidth(labels[speakerIndex]), GameCanvas.charHeight + 4, true);
        g.setColor(0xFFFFFF);
        g.drawString(labels[speakerIndex], GameCanvas.screenWidth - GameCanvas.font.stringWidth(labels[speakerIndex]) - 2, GameCanvas.screenHeight - headerHeight - 33, 0);
        // 顯示對話內容背景
        GameMidlet.drawDarkPanel(g, 0, GameCanvas.screenHeight - headerHeight, (GameCanvas.screenWidth / 5) * slideOffset, headerHeight, true);
        break;
      case 3 : // 運行中
        g.drawImage(fontImage2, -32 + slideOffset * 8, GameCanvas.screenHeight - headerHeight - 35, 0);
        GameMidlet.drawDarkPanel(g, GameCanvas.screenWidth - (4 + GameCanvas.font.stringWidth(labels[speakerIndex])), GameCanvas.screenHeight - headerHeight - 35, 4 + GameCanvas.font.stringWidth(labels[speakerIndex]), GameCanvas.charHeight + 4, true);
        g.setColor(0xFFFFFF);
        g.drawString(labels[speakerIndex], GameCanvas.screenWidth - GameCanvas.font.stringWidth(labels[speakerIndex]) - 2, GameCanvas.screenHeight - headerHeight - 33, 0);
        GameMidlet.drawDarkPanel(g, 0, GameCanvas.screenHeight - headerHeight, GameCanvas.screenWidth, headerHeight, true);
        // 顯示文字內容
        if (position - offset <= GameCanvas.textColumns) {
          GameMidlet.drawColoredText(g, 10, GameCanvas.screenHeight - headerHeight + 6, command.substring(offset, position));
        } else if (position - offset <= GameCanvas.textColumns * 2) {
          GameMidlet.drawColoredText(g, 10, GameCanvas.screenHeight - headerHeight + 6, command.substring(offset, offset + GameCanvas.textColumns));
          GameMidlet.drawColoredText(g, 10, GameCanvas.screenHeight - headerHeight + 6 + GameCanvas.charHeight + 2, command.substring(offset + GameCanvas.textColumns, position));
        }
        if (timer % 6 < 3) {
          GameMidlet.drawImageFrame(g, UnitCatalog.characterImage, GameCanvas.screenWidth - 14, GameCanvas.screenHeight - 21, 14, 21, 0);
        } else {
          GameMidlet.drawImageFrame(g, UnitCatalog.characterImage, GameCanvas.screenWidth - 14, GameCanvas.screenHeight - 21, 14, 21, 1);
        }
        break;
    }
  }

  void paintFunds(Graphics g) {
    int headerHeight = 4 + GameCanvas.charHeight;
    int footerHeight = 4 + (GameCanvas.charHeight + 1) * 2;
    GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, headerHeight, true);
    GameMidlet.drawDarkPanel(g, 0, headerHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - headerHeight - footerHeight, false);
    GameMidlet.drawDarkPanel(g, 0, GameCanvas.screenHeight - footerHeight, GameCanvas.screenWidth, footerHeight, false);
    g.setColor(0xFFFFFF);
    g.drawString("資金", 2, 2, 0);
    GameMidlet.drawNumberText(g, "" + GameCanvas.timeLimit, 2 + GameCanvas.charWidth * 2, 4);
    GameMidlet.drawNumberText(g, "" + GameState.playerCount + "/30", GameCanvas.screenWidth - 42, 4);
    g.setColor(GameState.mapPixelX, GameState.mapPixelY, GameState.mapPixelZ);

    for (byte i = 0; i <= visibleRows; i++) {
      if (i + scrollOffset < 57) {
        g.drawString(UnitCatalog.getUnitName((i + scrollOffset) * 3), 10, headerHeight + 2 + i * (GameCanvas.charHeight + 1), 0);
        GameMidlet.drawNumberText(g, "" + UnitCatalog.getUpgradePrice(i + scrollOffset), (GameCanvas.screenWidth / 4) * 3, headerHeight + 2 + i * (GameCanvas.charHeight + 1) + 2);
      }
    }
    if (timer % 6 < 3) {
      g.drawImage(UnitCatalog.arrowImage, 2, headerHeight + 2 + cursorRow * (GameCanvas.charHeight + 1), 0);
    } else {
      g.drawImage(UnitCatalog.arrowImage, 4, headerHeight + 2 + cursorRow * (GameCanvas.charHeight + 1), 0);
    }
    g.drawImage(charImage, 7, ((footerHeight - charImage.getHeight()) / 2) + GameCanvas.screenHeight - footerHeight, 0);
    g.setColor(0x00ff00);
    g.drawString("成長", 38, GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
    int barWidth = GameCanvas.screenWidth - 45 - 7 - GameCanvas.charWidth * 2;
    g.setClip(45 + GameCanvas.charWidth * 2, GameCanvas.screenHeight - footerHeight, 7 + ((barWidth - 7) * (cursorRow + scrollOffset)) / 50, footerHeight);
    for (byte i = 0; i < barWidth / 15; i++) {
      g.drawImage(overlayImage, 45 + GameCanvas.charWidth * 2 + i * 15, ((footerHeight - 14) / 2) + GameCanvas.screenHeight - footerHeight, 0);
    }
    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
    GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
  }

  void updateMenu() {
    switch (menuState) {
      case 0 : // 單位列表
        if (keysPressed[11] > 0 || keysPressed[18] > 0 || keysPressed[0] > 0) {
          menuState = 1;
          messagePending = true;
          String question = "是否購買 " + UnitCatalog.getUnitName((cursorRow + scrollOffset) * 3) + "？";
          dialog = GameMidlet.wrapText(question, GameCanvas.screenWidth - 20, GameCanvas.font);
          clearKeys();
        }
        if (keysPressed[1] > 0) {
          initMenu(2);
          nextToken = 1;
          cursor = 0;
          charImage = null;
          overlayImage = null;
          clearKeys();
        }
        if (keysPressed[2] > 0 || keysPressed[8] > 0) {
          if (visibleRows >= levelFlag) {
            if (cursorRow == 0) {
              cursorRow = levelFlag;
            } else {
              cursorRow -= 1;
            }
          } else if (cursorRow == 0) {
            if (scrollOffset == 0) {
              cursorRow = visibleRows;
              scrollOffset = (byte)(levelFlag - visibleRows);
            } else {
              scrollOffset -= 1;
            }
          } else {
            cursorRow -= 1;
          }
          charImage = null;
          charImage = GameMidlet.loadResourceImage(charImage, "/ch/" + (cursorRow + scrollOffset) + ".png");
          clearKeys();
        }
        if (keysPressed[3] > 0 || keysPressed[14] > 0) {
          if (visibleRows >= levelFlag) {
            if (cursorRow == levelFlag) {
              cursorRow = 0;
            } else {
              cursorRow += 1;
            }
          } else if (cursorRow == visibleRows) {
            if (scrollOffset == levelFlag - visibleRows) {
              cursorRow = 0;
              scrollOffset = 0;
            } else {
              scrollOffset += 1;
            }
          } else {
            cursorRow += 1;
          }
          charImage = null;
          charImage = GameMidlet.loadResourceImage(charImage, "/ch/" + (cursorRow + scrollOffset) + ".png");
          clearKeys();
        }
        break;
      case 1 : // 購買單位
        if (keysPressed[0] > 0 || keysPressed[11] > 0 || keysPressed[18] > 0) {
          messagePending = false;
          if (GameCanvas.timeLimit - UnitCatalog.getUpgradePrice(cursorRow + scrollOffset) < 0) {
            dialog = GameMidlet.wrapText("資金不足！", GameCanvas.screenWidth - 20, GameCanvas.font);
            noticeShown = true;
            menuState = 0;
          } else if (addUnit(cursorRow + scrollOffset)) {
            menuState = 2;
            GameCanvas.timeLimit -= UnitCatalog.getUpgradePrice(cursorRow + scrollOffset);
          } else {
            dialog = GameMidlet.wrapText("隊伍人數已滿！", GameCanvas.screenWidth - 20, GameCanvas.font);
            noticeShown = true;
            menuState = 0;
          }
          clearKeys();
        }
        if (keysPressed[1] > 0) {
          menuState = 0;
          messagePending = false;
          clearKeys();
        }
        break;
      case 2 :
        canvas.pendingAction = 6;
        menuState = -1;
        break;
      case 3 :
        GameState.playerUnits[GameState.playerCount - 1].label = newCharName;
        menuState = 0;
        noticeShown = true;
        String joined = newCharName + " 加入隊伍";
        dialog = GameMidlet.wrapText(joined, GameCanvas.screenWidth - 20, GameCanvas.font);
        clearKeys();
        break;
    }
  }
}
