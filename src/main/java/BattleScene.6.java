import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * 遊戲戰鬥場景: turn handling, map scrolling, battle menus and dialogs.
 */
public class BattleScene implements Screen {
    public static GameCanvas game;
    byte[] keys;
    int mapHeight;
    int mapWidth;
    public static byte cursorY;
    public static byte cursorX;
    byte downCount;
    byte upCount;
    byte leftCount;
    byte rightCount;
    public static Unit[] playerUnits;
    public static Unit[] enemyUnits;
    public static int playerCount;
    public static int enemyCount;
    byte animFrame = 0;
    boolean busy = false;
    boolean moved = false;
    byte moveFrames;
    byte rightOff = 0;
    byte phase;
    Image backgroundImage;
    Image[] tileImages;
    Image[] attackName;
    Image cursorImage;
    int counter;
    int viewOffset;
    public static int tick;
    byte activeUnit;
    byte activeTarget;
    byte menuCursor;
    boolean proposedIdx;
    byte menuItemCount;
    String message;
    Image panelImage;
    int stepCount;
    byte mode;
    byte pendingScriptId;
    byte reinforcementScriptId;
    byte triggerEnemyIndex;
    byte initialEnemyCount;
    public static int fadeRed;
    public static int fadeGreen;
    public static int fadeBlue;
    Vector textLines;
    boolean done;
    boolean endTurnRequested;
    public static boolean inited;
    public static int levelId;
    boolean showingMessage;
    boolean paused;
    boolean victory;
    boolean defeat;
    byte subIndex;
    private boolean stateActive;
    private boolean inputActive;
    byte messageTimer;
    boolean visible;
    public static int bonusGold;
    public static int lastLevelId;
    public static int levelCleared;
    public static int firstClear;

    /* ================= UPDATE ================= */
    public void update() {
        if (animFrame < 48) {
            animFrame++;
        } else {
            animFrame = 0;
        }

        // A message stays on screen for 40 frames or until a key closes it
        if (showingMessage) {
            fadeIn();
            if (messageTimer < 40) {
                messageTimer++;
            } else {
                messageTimer = 0;
                showingMessage = false;
            }

            if (keys[1] > 0 || keys[0] > 0
                    || keys[11] > 0 || keys[18] > 0) {
                showingMessage = false;
                messageTimer = 0;
                resetKeys();
            }
        } else if (stateActive) {
            updateState();
        } else if (inputActive) {
            handleInput();
        } else {
            switch (phase) {
                case 0: // Player turn
                    scroll();
                    checkVictory();
                    if (activeTarget == -1 && activeUnit == -1) {
                        if (!inited) {
                            runEnemyTurn();
                        }
                    }

                    // Open the battle menu when nothing is selected
                    if (keys[0] > 0) {
                        if (activeTarget == -1 && activeUnit == -1) {
                            phase = 5;
                            menuCursor = 0;
                            setMenuItems(4);
                            resetKeys();
                        }
                    }

                    if (victory == false && defeat == false) {
                        updateBattle();
                    }
                    if (defeat) {
                        resetFade();
                        showingMessage = true;
                        int width = GameCanvas.screenWidth - 20;
                        textLines = GameMidlet.wrapText("任務失敗！", width, GameCanvas.font);
                        phase = 9;
                        saveStageProgress();
                        break;
                    }
                    if (victory) { // mission complete
                        resetFade();
                        showingMessage = true;
                        int width = GameCanvas.screenWidth - 20;
                        textLines = GameMidlet.wrapText("任務完成！", width, GameCanvas.font);
                        phase = 9;
                        saveStageProgress();
                        break;
                    }
                    if (done && phase != 2) { // Switch turn
                        startTurn();
                        break;
                    }
                    if (keys[1] > 0) {
                        if (activeUnit == -1) {
                            if (tick % 2 == 0) {
                                phase = 5;
                                menuCursor = 0;
                                setMenuItems(4);
                                resetKeys();
                            }
                        }
                    }
                    break;
                case 1:
                    runScriptStep();
                    break;
                case 2: // dialog phase
                    if (rightCount == 0 && leftCount == 0 && downCount == 0 && upCount == 0) {
                        updateDialog();
                        break;
                    }
                    scroll();
                    break;
                case 3:
                    phase = 2;
                    loadDialogScript(pendingScriptId);
                    break;
                case 4: // Turn banner fades in, then waits for a key
                    if (fadeRed >= 245 && fadeGreen >= 245 && fadeBlue >= 245) {
                        if (keys[0] > 0 || keys[1] > 0 || keys[18] > 0 || keys[11] > 0) {
                            phase = 0;
                            done = false;
                            computeDistances(playerUnits[0].direction, playerUnits[0].animState);
                            if (game.settings.soundEnabled) {
                                game.engine.playMusic((byte) 0);
                            }
                            resetKeys();
                        }
                        break;
                    }
                    if (fadeRed < 245) {
                        fadeRed += 10;
                    }
                    if (fadeGreen < 245) {
                        fadeGreen += 10;
                    }
                    if (fadeBlue < 245) {
                        fadeBlue += 10;
                    }
                    break;
                case 5: // Battle menu
                    fadeIn();
                    if (keys[1] > 0) {
                        phase = 0;
                        resetKeys();
                    }
                    if (keys[0] > 0 || keys[11] > 0 || keys[18] > 0) {
                        resetFade();
                        switch (menuCursor) {
                            case 0: {
                                phase = 6;
                                message = "還有機體未移動，是否結束本回合？";
                                int width = GameCanvas.screenWidth - 20;
                                textLines = GameMidlet.wrapText(message, width, GameCanvas.font);
                                break;
                            }
                            case 1: {
                                phase = 7;
                                message = "任務目標：&消滅所有敵人&任務失敗：&我方全滅";
                                int width = GameCanvas.screenWidth - 20;
                                textLines = GameMidlet.wrapText(message, width, GameCanvas.font);
                                break;
                            }
                            case 2:
                                phase = 11;
                                break;
                            case 3:
                                phase = 12;
                                break;
                            case 4: { // save game
                                phase = 13;
                                GameCanvas.world = new RecordStorage();
                                message = "是否保存遊戲存檔，此操作將覆蓋以前的存檔？";
                                int width = GameCanvas.screenWidth - 20;
                                textLines = GameMidlet.wrapText(message, width, GameCanvas.font);
                                break;
                            }
                            case 5: { // load game
                                phase = 14;
                                GameCanvas.world = new RecordStorage();
                                message = "是否讀取遊戲存檔？";
                                int width = GameCanvas.screenWidth - 20;
                                textLines = GameMidlet.wrapText(message, width, GameCanvas.font);
                                break;
                            }
                            case 6: { // Back to title
                                phase = 8;
                                message = "是否返回遊戲主菜單？";
                                int width = GameCanvas.screenWidth - 20;
                                textLines = GameMidlet.wrapText(message, width, GameCanvas.font);
                                break;
                            }
                            default:
                                break;
                        }
                        resetKeys();
                    }
                    if (keys[2] > 0 || keys[8] > 0) {
                        if (menuCursor == 0) {
                            menuCursor = (byte) (menuItemCount - 1);
                        } else {
                            menuCursor--;
                        }
                        resetKeys();
                    }

                    if (keys[3] > 0 || keys[14] > 0) {
                        if (menuCursor == menuItemCount - 1) {
                            menuCursor = 0;
                        } else {
                            menuCursor++;
                        }
                        resetKeys();
                    }
                    break;
                case 6: // confirm end of turn
                    fadeIn();
                    if (keys[0] > 0 || keys[11] > 0 || keys[18] > 0) {
                        endTurnRequested = true;
                        phase = 0;
                        resetKeys();
                    }
                    if (keys[1] > 0) {
                        phase = 5;
                        resetKeys();
                    }
                    break;
                case 7: // mission goals
                    fadeIn();
                    if (keys[0] > 0 || keys[11] > 0 || keys[18] > 0 || keys[1] > 0) {
                        phase = 5;
                        resetKeys();
                    }
                    break;
                case 8: // confirm return to title
                    fadeIn();
                    if (keys[0] > 0 || keys[11] > 0 || keys[18] > 0) {
                        if (game.settings.soundEnabled) {
                            game.engine.stopMusic((byte) 0);
                        }
                        game.pendingAction = 1;
                        resetKeys();
                    }
                    if (keys[1] > 0) {
                        phase = 5;
                        resetKeys();
                    }
                    break;
                case 9: // battle over
                    if (levelId == 10 && victory) { // last stage won: show the ending text
                        if (tick % 2 == 0) {
                            if (game.settings.soundEnabled) {
                                game.engine.playMusic((byte) 0);
                            }
                        } else {
                            if (game.settings.soundEnabled) {
                                game.engine.playMusic((byte) 1);
                            }
                        }
                        phase = 17;
                        int width = GameCanvas.screenWidth - 20;
                        textLines = GameMidlet.wrapText("經過不懈的努力，你終於戰勝了敵人，維護了地球聯盟的和平，你的名字將永遠被人們記住！", width, GameCanvas.font);
                    } else {
                        if (tick % 2 == 0) {
                            if (game.settings.soundEnabled) {
                                game.engine.stopMusic((byte) 0);
                            }
                        } else {
                            if (game.settings.soundEnabled) {
                                game.engine.stopMusic((byte) 1);
                            }
                        }

                        if (levelId == 100) {
                            GameCanvas.counter = 2;
                            game.pendingAction = 10;
                        } else {
                            bonusGold = 0;
                            levelCleared = 0;
                            GameCanvas.counter = 0;
                            game.pendingAction = 10;
                            for (byte k = 0; k < playerCount; k++) {
                                if (playerUnits[k].phase == 50) {
                                    bonusGold += playerUnits[k].reward * GameMenu.getUpgradePrice(
                                            playerUnits[k].startX / 3) / 100;
                                }
                                playerUnits[k].phase = -1;
                                playerUnits[k].timer = GameMenu.initTimer(playerUnits[k]);
                            }
                            lastLevelId = levelId;

                            if (victory) {
                                levelCleared = 1;
                            }
                            if (defeat) {
                                levelCleared = 0;
                            }
                            if (levelId == 0) {
                                levelCleared = 1;
                            }
                        }
                    }
                    levelId = -1;
                    break;
                case 10:
                    advanceAnimation();
                    break;
                case 11: // sound option
                    fadeIn();
                    if (keys[2] > 0 || keys[8] > 0 || keys[3] > 0 || keys[14] > 0) {
                        game.settings.soundEnabled = !game.settings.soundEnabled;
                        if (game.settings.soundEnabled) {
                            game.engine.playMusic((byte) 0);
                        } else {
                            game.engine.stopMusic((byte) 0);
                        }
                        resetKeys();
                    }
                    if (keys[0] > 0 || keys[11] > 0 || keys[18] > 0 || keys[1] > 0) {
                        phase = 5;
                        resetKeys();
                    }
                    break;
                case 12:
                    fadeIn();
                    if (keys[2] > 0 || keys[8] > 0 || keys[3] > 0 || keys[14] > 0) {
                        if (GameCanvas.padding == 0) {
                            GameCanvas.padding = 1;
                        } else {
                            GameCanvas.padding = 0;
                        }
                        resetKeys();
                    }
                    if (keys[0] > 0 || keys[11] > 0 || keys[18] > 0 || keys[1] > 0) {
                        phase = 5;
                        resetKeys();
                    }
                    break;
                case 13: // confirm save
                    fadeIn();
                    if (keys[0] > 0 || keys[11] > 0 || keys[18] > 0) {
                        phase = 18;
                        message = "正在保存中。。。";
                        int width = GameCanvas.screenWidth - 20;
                        textLines = GameMidlet.wrapText(message, width, GameCanvas.font);
                        resetKeys();
                    }
                    if (keys[1] > 0) {
                        phase = 5;
                        GameCanvas.world = null;
                        resetKeys();
                    }
                    break;
                case 14: // confirm load
                    fadeIn();
                    if (keys[0] > 0 || keys[11] > 0 || keys[18] > 0) {
                        phase = 16;
                        resetKeys();
                    }
                    if (keys[1] > 0) {
                        phase = 5;
                        GameCanvas.world = null;
                        resetKeys();
                    }
                    break;
                case 15: {
                    GameCanvas.world.beginSession();
                    message = "成功！unlock.example破解";
                    int width = GameCanvas.screenWidth - 20;
                    textLines = GameMidlet.wrapText(message, width, GameCanvas.font);
                    showingMessage = true;
                    phase = 5;
                    break;
                }
                case 16:
                    resetBackground(0);
                    startBattle();
                    GameCanvas.world = null;
                    break;
                case 17: // ending text shown
                    if (keys[1] > 0 || keys[11] > 0 || keys[18] > 0 || keys[0] > 0) {
                        game.pendingAction = 1;
                        resetKeys();
                    }
                    break;
                case 18:
                    phase = 15;
                    break;
                default:
                    break;
            }
        }
    }

    private void saveStageProgress() {
        firstClear = 0;

        if (levelId == 100) {
            firstClear = 0;
        } else if (levelId == 0) {
            firstClear = 1;
        } else if ((levelId == 11 && !CharacterMenu.hasGlobalFlag("11"))
                || (levelId == 12 && !CharacterMenu.hasGlobalFlag("12"))
                || (levelId == 13 && !CharacterMenu.hasGlobalFlag("13"))) {
            firstClear = 1;
        }

        if (levelId == 100) {
            CharacterMenu.charList.removeElement("0");
        } else if (levelId == 0) {
            CharacterMenu.availableIds.addElement("1");

            CharacterMenu.charList.removeElement("1");

        } else if (levelId > 1 && levelId < 11) {
            if (victory) {
                CharacterMenu.availableIds.addElement(levelId + "");

                CharacterMenu.charList.removeElement(levelId + "");

            }
        } else if (levelId < 40) {
            if (victory) {
                if (!CharacterMenu.hasGlobalFlag(levelId + "")) {
                    CharacterMenu.flagList.addElement(levelId + "");
                }
            }
        }
    }

    private void checkVictory() {
        victory = true;
        defeat = true;

        for (byte i = 0; i < playerCount; i++) {
            if (playerUnits[i].phase != -1 && playerUnits[i].phase != 50) {
                defeat = false;
            }
        }

        for (byte i = 0; i < enemyCount; i++) {
            if (enemyUnits[i].phase != -1 && enemyUnits[i].phase != 50) {
                victory = false;
            }
        }
        if (!inited) {
            victory = false;
        }
    }

    private void runEnemyTurn() {
        boolean allDeadDialog = true;

        if (triggerEnemyIndex == -1) {
            // The remaining enemies enter once the whole first group is gone
            for (byte enemyID = 0; enemyID < initialEnemyCount; enemyID++) {
                if (enemyUnits[enemyID].phase != 50) {
                    allDeadDialog = false;
                }
            }

            if (allDeadDialog) {
                inited = true;
                for (byte enemyID = initialEnemyCount; enemyID < enemyCount; enemyID++) {
                    boolean updated = false;
                    int initPos = 1;
                    if (isOccupied(enemyUnits[enemyID].direction, enemyUnits[enemyID].animState)) {
                        while (!updated) {
                            if (initPos >= 50) {
                                break;
                            }
                            // move the unit to a free neighbouring tile inside the map border
                            for (byte xPos = (byte) (enemyUnits[enemyID].direction - 1); xPos <= enemyUnits[enemyID].direction + 1; xPos++) {
                                for (byte yPos = (byte) (enemyUnits[enemyID].animState - 1); yPos <= enemyUnits[enemyID].animState + 1; yPos++) {
                                    if (xPos > 1 && xPos < mapWidth - 1 && yPos > 1 && yPos < mapHeight - 1 && !isOccupied(xPos, yPos)) {
                                        enemyUnits[enemyID].direction = xPos;
                                        enemyUnits[enemyID].animState = yPos;
                                        updated = true;
                                        break;
                                    }
                                }
                            }
                            initPos++;
                        }
                    }
                }

                loadDialogScript(reinforcementScriptId);

                phase = 2;
            }
        } else {
            inited = true;

            // The remaining enemies enter once the trigger enemy is gone
            if (enemyUnits[triggerEnemyIndex].phase == 50) {
                for (byte enemyID = initialEnemyCount; enemyID < enemyCount; enemyID++) {
                    boolean updated = false;
                    int initPos = 1;
                    if (isOccupied(enemyUnits[enemyID].direction, enemyUnits[enemyID].animState)) {
                        while (!updated) {
                            if (initPos >= 50) {
                                break;
                            }
                            // move the unit to a free neighbouring tile inside the map border
                            for (byte xPos = (byte) (enemyUnits[enemyID].direction - 1); xPos <= enemyUnits[enemyID].direction + 1; xPos++) {
                                for (byte yPos = (byte) (enemyUnits[enemyID].animState - 1); yPos <= enemyUnits[enemyID].animState + 1; yPos++) {
                                    if (xPos > 1 && xPos < mapWidth - 1 && yPos > 1 && yPos < mapHeight - 1 && !isOccupied(xPos, yPos)) {
                                        enemyUnits[enemyID].direction = xPos;
                                        enemyUnits[enemyID].animState = yPos;
                                        updated = true;
                                        break;
                                    }
                                }
                            }
                            initPos++;
                        }
                    }
                }
            }

            loadDialogScript(reinforcementScriptId);

            phase = 2;
        }
    }

    boolean isOccupied(int tx, int ty) {
        for (byte i = 0; i < playerCount; i++) {
            if (playerUnits[i].direction == tx && playerUnits[i].animState == ty
                    && playerUnits[i].phase != -1 && playerUnits[i].phase != 50) {
                return true;
            }
        }
        for (byte i = 0; i < enemyCount; i++) {
            if (enemyUnits[i].direction == tx && enemyUnits[i].animState == ty
                    && enemyUnits[i].phase != -1 && enemyUnits[i].phase != 50) {
                return true;
            }
        }
        return false;
    }

    private void startTurn() {
        if (tick % 2 != 0) {
            for (byte i = 0; i < enemyCount; i++) {
                if (enemyUnits[i].phase == 14) {
                    enemyUnits[i].phase = 0;
                }
            }
            String turnText = "我方第" + ((tick / 2) + 1) + "回合";
            int width = GameCanvas.screenWidth - 20;
            textLines = GameMidlet.wrapText(turnText, width, GameCanvas.font);
            busy = false;
            if (game.settings.soundEnabled) {
                game.engine.stopMusic((byte) 1);
                game.engine.playMusic((byte) 0);
            }
            for (byte i = 0; i < playerCount; i++) {
                if (playerUnits[i].phase == 0) {
                    computeDistances(playerUnits[i].direction, playerUnits[i].animState);
                    break;
                }
            }
        } else {
            for (byte i = 0; i < playerCount; i++) {
                if (playerUnits[i].phase == 14) {
                    playerUnits[i].phase = 0;
                }
            }
            String turnText = "敵方第" + ((tick / 2) + 1) + "回合";
            int width = GameCanvas.screenWidth - 20;
            textLines = GameMidlet.wrapText(turnText, width, GameCanvas.font);
            busy = true;
            if (game.settings.soundEnabled) {
                game.engine.stopMusic((byte) 0);
                game.engine.playMusic((byte) 1);
            }
        }
        resetFade();
        tick++;
        phase = 4;
    }

    public static void resetFade() {
        fadeRed = 41;
        fadeGreen = 52;
        fadeBlue = 99;
    }

    public static void fadeIn() {
        if (fadeRed >= 240 && fadeGreen >= 240 && fadeBlue >= 240) {
            return;
        }

        if (fadeRed < 240) {
            fadeRed += 15;
        }
        if (fadeGreen < 240) {
            fadeGreen += 15;
        }
        if (fadeBlue < 240) {
            fadeBlue += 15;
        }
    }

    int abs(int v) {
        if (v < 0) {
            return -v;
        }
        return v;
    }

    // Number of tiles to scroll from the cursor to the target
    private void computeDistances(byte targetX, byte targetY) {
        if ((targetX - cursorX) > 0) {
            rightCount = (byte) (targetX - cursorX);
        } else if ((targetX - cursorX) < 0) {
            leftCount = (byte) (cursorX - targetX);
        }

        if ((targetY - cursorY) > 0) {
            downCount = (byte) (targetY - cursorY);
        } else if ((targetY - cursorY) < 0) {
            upCount = (byte) (cursorY - targetY);
        }

        if (targetX != cursorX || targetY != cursorY) {
            moved = true;
            moveFrames = 24;
        }
    }

}
