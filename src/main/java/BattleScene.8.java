import java.util.Vector;
import javax.microedition.lcdui.Image;

public class BattleScene implements Screen {
    public static GameCanvas game;
    byte[] flags;
    public static byte cameraY;
    public static byte savedY;
    public static byte cameraX;
    public static byte savedX;
    byte[][] mapFlags;
    byte pendingA;
    byte burnTimer;
    byte downCount;
    byte eastDist;
    public static Unit[] playerUnits;
    public static Unit[] enemyUnits;
    public static int playerCount;
    public static int enemyCount;
    byte animTimer = 0;
    boolean busy = false;
    byte phase;
    Image portrait;
    Image bgImage;
    Image image;
    Image frontImage;
    Image backImage2;
    int counter;
    byte timer;
    int effectFrame = 0;
    public static int frame;
    byte activePlayerIndex;
    byte activeEnemy;
    byte enemyAction;
    byte actingUnit;
    byte menuIndex;
    int hoverX;
    int hoverY;
    int stepX;
    int stepY;
    int stepCount;
    byte selectedSkill;
    boolean active;
    byte[] menuOptions;
    byte selectedEnemyIndex;
    byte lastAction;
    String message;
    int gaugeValue;
    Vector messages;
    boolean allDone;
    boolean endPending;
    boolean canAttack;
    byte currentTurn;
    public static int pendingAction;
    int currentLane;
    boolean screenFilter;
    boolean showPortrait2;
    boolean healed;
    byte unitIndex;
    boolean inResult;
    byte attackType;
    private byte messageType;
    private boolean showDialog;
    private boolean paused2;
    byte messageOwner;
    byte targetX;
    byte targetY;
    byte aiDelay;
    byte battleMode;
    boolean hideBackground;
    boolean awaitingInput;
    boolean busy2;

    // Even frames run the player's units, odd frames run the enemy AI.
    private void updateScene() {
        if (frame % 2 == 0) {
            // cycle the cursor to the next idle player unit
            if (activePlayerIndex == -1 && (flags[16] > 0 || flags[17] > 0 || !isOccupied(cameraX, cameraY) && (flags[18] > 0 || flags[11] > 0))
                    && pendingA == 0 && downCount == 0 && burnTimer == 0 && eastDist == 0 && !busy) {
                do {
                    unitIndex++;
                    if (unitIndex == playerCount) {
                        unitIndex = 0;
                    }
                } while (playerUnits[unitIndex].phase != 0);
                computeDistances(playerUnits[unitIndex].direction, playerUnits[unitIndex].animState);
                resetBlocked();
            }
            for (byte i = 0; i < playerCount; i++) {
                switch (playerUnits[i].phase) {
                    case 0: {
                        if (flags[18] > 0 || flags[11] > 0) {
                            if (playerUnits[i].direction == cameraX && playerUnits[i].animState == cameraY) {
                                if (activePlayerIndex == -1) {
                                    if (pendingA == 0 && downCount == 0 && burnTimer == 0 && eastDist == 0) {
                                        activePlayerIndex = i;
                                        if (this.canReachTarget(playerUnits[i]) == true) {
                                            playerUnits[i].phase = 2;
                                            this.setMenuItems(1);
                                        } else {
                                            playerUnits[i].phase = 1;
                                            this.setMenuItems(0);
                                        }
                                        menuIndex = 0;
                                        busy = true;
                                        resetBlocked();
                                    }
                                }
                            }
                        }
                    }
                    break;
                    case 1: {
                        fadeIn();

                        if (flags[1] > 0) {
                            busy = false;
                            playerUnits[i].phase = 0;
                            activePlayerIndex = -1;
                            resetBlocked();
                        }

                        if (flags[2] > 0 || flags[8] > 0) {

                            if (menuIndex == 0) {
                                menuIndex = 5;
                            } else {
                                menuIndex -= 1;
                            }
                            resetBlocked();
                        }

                        if (flags[3] > 0 || flags[14] > 0) {

                            if (menuIndex == 5) {
                                menuIndex = 0;
                            } else {
                                menuIndex += 1;
                            }
                            resetBlocked();
                        }

                        if (flags[18] > 0 || flags[11] > 0 || flags[0] > 0) {
                            switch (menuIndex) {
                                case 0: {
                                    savedY = cameraY;
                                    savedX = cameraX;
                                    playerUnits[i].phase = 3;
                                    this.computeMoveRange(playerUnits[i]);
                                    busy = false;
                                    break;
                                }
                                case 1: { // Items
                                    hideBackground = true;
                                    active = false;
                                    busy = true;
                                    playerUnits[i].phase = 18;
                                    GameMenu.enterMenuState(0, playerUnits[i]);
                                    break;
                                }
                                case 2: { // Equip
                                    hideBackground = true;
                                    active = false;
                                    busy = true;
                                    playerUnits[i].phase = 17;
                                    GameMenu.enterMenuState(1, playerUnits[i]);
                                    break;
                                }
                                case 3: {
                                    hideBackground = true;
                                    active = false;
                                    busy = true;
                                    playerUnits[i].phase = 16;
                                    GameMenu.enterMenuState(2, playerUnits[i]);
                                    break;
                                }
                                case 4: {
                                    hideBackground = true;
                                    active = false;
                                    busy = true;
                                    playerUnits[i].phase = 20;
                                    GameMenu.resetMenu();
                                    break;
                                }
                                case 5: {
                                    hideBackground = true;
                                    active = false;
                                    busy = true;
                                    playerUnits[i].phase = 19;
                                    GameMenu.resetMenu();
                                    break;
                                }
                                case 6: {
                                    this.message = "獲得頂級裝備," + GameCanvas.itemName;
                                    messageType = 6;
                                    this.messages = GameMidlet.wrapText(message, GameCanvas.screenWidth - 20, game.font);
                                    this.messageOwner = i;
                                    GameMenu.smsStatus = -1;
                                    this.showDialog = true;
                                    break;
                                }
                            }
                            resetBlocked();
                        }
                    }
                    break;
                    case 2: { // Battle
                        fadeIn();

                        if (flags[1] > 0) {
                            busy = false;
                            playerUnits[i].phase = 0;
                            activePlayerIndex = -1;
                            resetBlocked();
                        }

                        if (flags[2] > 0 || flags[8] > 0) {

                            if (menuIndex == 0) {
                                menuIndex = 6;
                            } else {
                                menuIndex -= 1;
                            }
                            resetBlocked();
                        }

                        if (flags[3] > 0 || flags[14] > 0) {

                            if (menuIndex == 6) {
                                menuIndex = 0;
                            } else {
                                menuIndex += 1;
                            }
                            resetBlocked();
                        }

                        if (flags[18] > 0 || flags[11] > 0 || flags[0] > 0) {
                            switch (menuIndex) {
                                case 0: {
                                    savedY = cameraY;
                                    savedX = cameraX;
                                    playerUnits[i].phase = 3;
                                    this.computeMoveRange(playerUnits[i]);
                                    busy = false;
                                    break;
                                }
                                case 1: {
                                    active = false;
                                    playerUnits[i].phase = 7;
                                    GameMenu.enterMenuState(3, playerUnits[i]);
                                    resetFade();

                                    this.lastAction = 0;
                                    break;
                                }
                                case 2: {
                                    active = false;
                                    busy = true;
                                    playerUnits[i].phase = 18;
                                    GameMenu.enterMenuState(0, playerUnits[i]);
                                    break;
                                }
                                case 3: {
                                    active = false;
                                    busy = true;
                                    playerUnits[i].phase = 17;
                                    GameMenu.enterMenuState(1, playerUnits[i]);
                                    break;
                                }
                                case 4: {
                                    active = false;
                                    busy = true;
                                    playerUnits[i].phase = 16;
                                    GameMenu.enterMenuState(2, playerUnits[i]);
                                    break;
                                }
                                case 5: {
                                    active = false;
                                    busy = true;
                                    playerUnits[i].phase = 20;
                                    GameMenu.resetMenu();
                                    break;
                                }
                                case 6: {
                                    active = false;
                                    busy = true;
                                    playerUnits[i].phase = 19;
                                    GameMenu.resetMenu();
                                    break;
                                }
                                case 7: {
                                    this.message = "獲得頂級裝備," + GameCanvas.itemName;
                                    messageType = 6;
                                    this.messages = GameMidlet.wrapText(message, GameCanvas.screenWidth - 20, game.font);
                                    this.messageOwner = i;
                                    GameMenu.smsStatus = -1;
                                    this.showDialog = true;
                                    break;
                                }
                            }
                            resetBlocked();
                        }
                    }
                    break;
                    case 3: { // Move
                        if (flags[1] > 0) {
                            if (this.canReachTarget(playerUnits[i])) {
                                playerUnits[i].phase = 2;
                                this.setMenuItems(1);
                            } else {
                                playerUnits[i].phase = 1;
                                this.setMenuItems(0);
                            }

                            busy = true;
                            this.computeDistances(savedX, savedY);
                            resetBlocked();
                        }

                        if (flags[18] > 0 || flags[11] > 0 || flags[0] > 0) {
                            if (this.mapFlags[cameraX][cameraY] == 1) {
                                playerUnits[i].phase = 4;
                                stepCount = 0;
                                hoverX = (cameraX - playerUnits[i].direction) * 24;
                                hoverY = (cameraY - playerUnits[i].animState) * 24;
                                stepX = hoverX / 6;
                                stepY = hoverY / 6;
                                hoverY = 0;
                                hoverX = 0;
                                busy = true;
                            }
                            resetBlocked();
                        }
                    }
                    break;
                    case 4: { // Move animation
                        if (stepCount < 6) {
                            hoverX += stepX;
                            hoverY += stepY;
                            stepCount++;
                        } else {
                            playerUnits[i].animState = cameraY;
                            playerUnits[i].direction = cameraX;

                            if (this.canReachTarget(playerUnits[i])) {
                                playerUnits[i].phase = 6;
                                this.setMenuItems(2);
                                busy = true;

                            } else {
                                playerUnits[i].phase = 5;
                                this.setMenuItems(3);
                                busy = true;
                            }
                        }
                    }
                    break;
                    case 5: {  // Move : Wait
                        fadeIn();
                        if (flags[1] > 0) {
                            playerUnits[i].animState = savedY;
                            playerUnits[i].direction = savedX;

                            playerUnits[i].phase = 3;
                            busy = false;
                            this.computeDistances(savedX, savedY);
                            this.setMenuItems(0);
                            resetBlocked();
                        }

                        if (flags[18] > 0 || flags[11] > 0 || flags[0] > 0) {
                            playerUnits[i].phase = 14;
                            activePlayerIndex = -1;
                            busy = false;
                            resetBlocked();
                        }
                    }
                    break;
                    case 6: {  // Move : Menu
                        fadeIn();
                        if (flags[1] > 0) {
                            playerUnits[i].animState = savedY;
                            playerUnits[i].direction = savedX;

                            playerUnits[i].phase = 3;
                            busy = false;
                            this.computeDistances(savedX, savedY);
                            this.setMenuItems(0);
                            this.computeMoveRange(playerUnits[i]);
                            resetBlocked();
                        }

                        if (flags[2] > 0 || flags[8] > 0) {
                            if (menuIndex == 0) {
                                menuIndex = 1;
                            } else {
                                menuIndex -= 1;
                            }
                            resetBlocked();
                        }

                        if (flags[3] > 0 || flags[14] > 0) {
                            if (menuIndex == 1) {
                                menuIndex = 0;
                            } else {
                                menuIndex += 1;
                            }
                            resetBlocked();
                        }

                        if (flags[18] > 0 || flags[11] > 0 || flags[0] > 0) {
                            switch (menuIndex) {
                                case 0: { // Battle
                                    active = false;
                                    playerUnits[i].phase = 7;
                                    GameMenu.enterMenuState(3, playerUnits[i]);
                                    hideBackground = true;
                                    resetFade();
                                    this.lastAction = 1;
                                    break;
                                }
                                case 1: {
                                    playerUnits[i].phase = 14;
                                    activePlayerIndex = -1;
                                    busy = false;
                                    break;
                                }
                            }
                            resetBlocked();
                        }
                    }
                    break;
                    case 7: {  // Battle : Skills
                        fadeIn();

                        GameMenu.moveCursorKeys(flags, playerUnits[i]);

                        if (flags[1] > 0) {

                            if (this.lastAction == 0) {
                                playerUnits[i].phase = 2;
                                this.setMenuItems(1);
                            } else {
                                playerUnits[i].phase = 6;
                                this.setMenuItems(2);
                            }
                            hideBackground = false;
                            active = true;
                            resetBlocked();
                        }
                        if (flags[18] > 0 || flags[11] > 0 || flags[0] > 0) {

                            selectedSkill = (byte) (GameMenu.selectedRow + GameMenu.currentRow);

                            // kinds 0..45 go to the target slot, other kinds to the attacker slot
                            if (playerUnits[i].buffer[selectedSkill].kind == -1) {
                                playerUnits[i].targetIndex = playerUnits[i].attackerIndex = -1;
                            } else if (playerUnits[i].buffer[selectedSkill].kind >= 0 && playerUnits[i].buffer[selectedSkill].kind <= 45) {
                                if (playerUnits[i].buffer[selectedSkill].usable == 0) {
                                    playerUnits[i].targetIndex = -1;
                                } else {
                                    playerUnits[i].targetIndex = selectedSkill;
                                }
                                playerUnits[i].attackerIndex = -1;
                            } else {
                                if (playerUnits[i].buffer[selectedSkill].usable == 0) {
                                    playerUnits[i].attackerIndex = -1;
                                } else {
                                    playerUnits[i].attackerIndex = selectedSkill;
                                }
                                playerUnits[i].targetIndex = -1;
                            }

                            if (playerUnits[i].targetIndex == -1 && playerUnits[i].attackerIndex == -1) {
                                selectedSkill = -1; // invalid selection
                            }

                            playerUnits[i].phase = 8;
                            active = true;
                            busy = true;
                            this.computeAttackRange(playerUnits[i]);
                            menuIndex = 0;
                            this.hideBackground = false;
                            awaitingInput = true;
                            resetBlocked();
                        }
                    }
                    break;
                    case 8: { // choose target
                        if (pendingA == 0 && downCount == 0 && burnTimer == 0 && eastDist == 0) {
                            if (flags[1] > 0) {
                                menuIndex = 0;
                                awaitingInput = false;
                                playerUnits[i].phase = 7;
                                active = false;
                                GameMenu.enterMenuState(3, playerUnits[i]);
                                this.computeDistances(playerUnits[i].direction, playerUnits[i].animState);
                                resetBlocked();
                            }

                            if (flags[2] > 0 || flags[8] > 0 || flags[4] > 0 || flags[10] > 0) {
                                if (menuIndex == 0) {
                                    menuIndex = (byte) (menuOptions[0] - 1);
                                } else {
                                    menuIndex -= 1;
                                }
                                this.computeDistances(menuOptions[(menuIndex * 2) + 1], menuOptions[(menuIndex * 2) + 2]);
                                resetBlocked();
                            }

                            if (flags[3] > 0 || flags[14] > 0 || flags[5] > 0 || flags[12] > 0) {
                                if (menuIndex == (byte) (menuOptions[0] - 1)) {
                                    menuIndex = 0;
                                } else {
                                    menuIndex += 1;
                                }
                                this.computeDistances(menuOptions[(menuIndex * 2) + 1], menuOptions[(menuIndex * 2) + 2]);
                                resetBlocked();
                            }


                            if (flags[18] > 0 || flags[11] > 0 || flags[0] > 0) {

                                awaitingInput = false;

                                selectedEnemyIndex = findTileObject(cameraX, cameraY);
                                playerUnits[i].phase = 9;
                                active = false;
                                hideBackground = true;
                                battleMode = 0;
                                resetBlocked();
                            }
                        }
                    }
                    break;

                    case 9: {
                        if (flags[1] > 0) {
                            hideBackground = false;
                            playerUnits[i].phase = 8;
                            active = true;
                            awaitingInput = true;
                            resetBlocked();
                        }

                        if (flags[4] > 0 || flags[5] > 0 || flags[10] > 0 || flags[12] > 0) {
                            if (battleMode == 0) {
                                battleMode = 3;
                            } else {
                                battleMode = 0;
                            }
                            resetBlocked();
                        }

                        if (flags[18] > 0 || flags[11] > 0 || flags[0] > 0) {
                            switch (battleMode) {
                                case 0: {
                                    hideBackground = false;
                                    attackType = 0;
                                    playerUnits[i].phase = 10;
                                    if (GameCanvas.padding == 0) {
                                        phase = 1;
                                    } else {
                                        phase = 10;
                                        this.loadEffects();
                                    }
                                    this.prepareBattle(activePlayerIndex, selectedEnemyIndex, true);
                                }
                                break;
                                case 3: {
                                    if (GameCanvas.padding == 0) {
                                        GameCanvas.padding = 1;
                                    } else {
                                        GameCanvas.padding = 0;
                                    }
                                }
                                break;
                            }
                            resetBlocked();
                        }
                    }
                    break;

                    case 10: {
                        this.reportBrokenItems(playerUnits[i]);
                        playerUnits[i].phase = 11;
                        timer = -1;
                        busy = true;
                    }
                    break;

                    case 11: {
                        if (playerUnits[i].timer == 0) { // combat ends
                            if (timer < 50) {
                                timer++;
                            } else {
                                playerUnits[i].phase = 50;
                                activePlayerIndex = -1;
                                busy = false;
                                active = true;
                            }
                        } else if (enemyUnits[selectedEnemyIndex].timer == 0) { // combat ends
                            enemyUnits[selectedEnemyIndex].phase = 11;
                            if (timer < 50) {
                                timer++;
                            } else {
                                playerUnits[i].cooldown++; // increases player cooldown if a kill was made
                                enemyUnits[selectedEnemyIndex].phase = 50;
                                playerUnits[i].phase = 29;
                                this.computeDistances(playerUnits[i].direction, playerUnits[i].animState);
                                screenFilter = false;
                                currentLane = this.calcAttackChance(playerUnits[i]);
                                resetFade();
                            }
                        } else {

                            playerUnits[i].phase = 29;
                            this.computeDistances(playerUnits[i].direction, playerUnits[i].animState);
                            screenFilter = false;
                            currentLane = this.calcAttackChance(playerUnits[i]);
                            resetFade();
                        }

                    }
                    break;

                    case 12: {
                        if (pendingA == 0 && downCount == 0 && burnTimer == 0 && eastDist == 0) {

                            if (currentLane > 5) {
                                playerUnits[i].lane += 5;
                                currentLane -= 5;
                            } else if (currentLane > 0) {
                                playerUnits[i].lane += 1;
                                currentLane -= 1;
                                if (currentLane == 0) {
                                    timer = 0;
                                }
                            } else {
                                if (timer < 30) {
                                    timer++;
                                } else {
                                    if (screenFilter) { // armor upgrade
                                        playerUnits[i].armor++;
                                        this.rollStatBoosts(playerUnits[i]);
                                        if (playerUnits[i].startX % 3 < 2 && playerUnits[i].armor == 30) {
                                            timer = 0;
                                            playerUnits[i].phase = 27;
                                            playerUnits[i].armor = 20;
                                            frontImage = GameMidlet.loadResourceImage(frontImage, "/ro/" + playerUnits[i].startX + ".png");
                                            backImage2 = GameMidlet.loadResourceImage(backImage2, "/ro/" + (playerUnits[i].startX + 1) + ".png");
                                        } else {
                                            timer = 0;
                                            playerUnits[i].phase = 13;
                                        }
                                        screenFilter = false;
                                    } else {
                                        playerUnits[i].phase = 14;
                                        activePlayerIndex = -1;
                                        busy = false;
                                        active = true;
                                    }
                                }
                            }

                            if (playerUnits[i].lane >= 100) {
                                screenFilter = true;
                                playerUnits[i].lane = 0;
                            }
                        }
                    }
                    break;

                    case 13: {
                        if (timer < 70) {
                            timer++;
                        } else {
                            if (playerUnits[i].armor < 26) {
                                playerUnits[i].timer = GameMenu.getTotalHp(playerUnits[i]);
                                playerUnits[i].maxHp = 100;
                            }
                            playerUnits[i].phase = 14;
                            activePlayerIndex = -1;
                            busy = false;
                            active = true;
                        }
                        if (flags[18] > 0 || flags[11] > 0 || flags[1] > 0 || flags[0] > 0) { // scene is skipped
                            if (playerUnits[i].armor < 26) {
                                playerUnits[i].timer = GameMenu.getTotalHp(playerUnits[i]);
                                playerUnits[i].maxHp = 100;
                            }
                            playerUnits[i].phase = 14;
                            activePlayerIndex = -1;
                            busy = false;
                            active = true;
                            resetBlocked();
                        }
                    }
                    break;

                    case 16:    // Equip
                    case 17:
                    case 18: { // Items
                        GameMenu.updateInput(playerUnits[i], flags);

                        if (flags[1] > 0) {
                            if (this.canReachTarget(playerUnits[i])) {
                                playerUnits[i].phase = 2;
                                this.setMenuItems(1);
                            } else {
                                playerUnits[i].phase = 1;
                                this.setMenuItems(0);
                            }
                            hideBackground = false;
                            busy = true;
                            active = true;
                            resetBlocked();
                        }
                    }
                    break;
                    case 19: {
                        if (flags[1] > 0 && GameMenu.subState == 0) {

                            if (this.canReachTarget(playerUnits[i])) {
                                playerUnits[i].phase = 2;
                                this.setMenuItems(1);
                            } else {
                                playerUnits[i].phase = 1;
                                this.setMenuItems(0);
                            }
                            hideBackground = false;
                            busy = true;
                            active = true;
                            resetBlocked();
                        }
                        GameMenu.updateShopInput(flags, playerUnits[i]);
                    }
                    break;
                    case 20: {
                        if (flags[1] > 0 && GameMenu.subState == 0) {

                            if (this.canReachTarget(playerUnits[i])) {
                                playerUnits[i].phase = 2;
                                this.setMenuItems(1);
                            } else {
                                playerUnits[i].phase = 1;
                                this.setMenuItems(0);
                            }
                            hideBackground = false;
                            busy = true;
                            active = true;
                            resetBlocked();
                        }
                        GameMenu.updateWarehouse(flags, playerUnits[i]);
                    }
                    break;

                    case 21: {
                        switch (pendingAction) {
                            case 7:
                            case 11:
                            case 13:
                                playerUnits[i].phase = 22;
                                currentTurn = i;
                                break;

                            default:
                                playerUnits[i].phase = 23;
                                effectFrame = 0;
                                currentTurn = i;
                                break;
                        }
                        hideBackground = false;
                        portrait = GameMidlet.loadResourceImage(portrait, "/s" + this.toSlot(pendingAction) + ".png");
                    }
                    break;
                    case 22: {
                        if (pendingA == 0 && downCount == 0 && burnTimer == 0 && eastDist == 0) {
                            if (flags[2] > 0 || flags[8] > 0 || flags[4] > 0 || flags[10] > 0) {
                                if (currentTurn == 0) {
                                    currentTurn = (byte) (playerCount - 1);
                                } else {
                                    currentTurn -= 1;
                                }
                                while (playerUnits[currentTurn].phase == 50 || playerUnits[currentTurn].phase == 90) {
                                    if (currentTurn == 0) {
                                        currentTurn = (byte) (playerCount - 1);
                                    } else {
                                        currentTurn -= 1;
                                    }
                                }
                                this.computeDistances(playerUnits[currentTurn].direction, playerUnits[currentTurn].animState);
                                resetBlocked();
                            }
                            if (flags[3] > 0 || flags[14] > 0 || flags[5] > 0 || flags[12] > 0) {
                                if (currentTurn == playerCount - 1) {
                                    currentTurn = 0;
                                } else {
                                    currentTurn += 1;
                                }
                                while (playerUnits[currentTurn].phase == 50 || playerUnits[currentTurn].phase == 90) {
                                    if (currentTurn == playerCount - 1) {
                                        currentTurn = 0;
                                    } else {
                                        currentTurn += 1;
                                    }
                                }
                                this.computeDistances(playerUnits[currentTurn].direction, playerUnits[currentTurn].animState);
                                resetBlocked();
                            }
                            if (flags[0] > 0 || flags[11] > 0 || flags[18] > 0) {
                                playerUnits[i].phase = 23;
                                effectFrame = 0;
                                resetBlocked();
                            }
                        }
                    }
                    break;
                    case 23: {
                        if (animTimer % 2 == 0) {
                            if (effectFrame < 9) {
                                effectFrame++;
                            } else {
                                portrait = null;
                                playerUnits[i].phase = 24;
                                this.computeDistances(playerUnits[i].direction, playerUnits[i].animState);
                                playerUnits[i].index = (byte) pendingAction;
                            }
                        }
                    }
                    break;
                    case 24: {
                        if (pendingA == 0 && downCount == 0 && burnTimer == 0 && eastDist == 0) {
                            if (this.canReachTarget(playerUnits[i])) {
                                playerUnits[i].phase = 2;
                                this.setMenuItems(1);
                            } else {
                                playerUnits[i].phase = 1;
                                this.setMenuItems(0);
                            }
                            busy = true;
                            active = true;
                        }
                    }
                    break;


                    case 25: {
                        hideBackground = false;
                        playerUnits[i].phase = 26;
                        effectFrame = 0;
                        portrait = GameMidlet.loadResourceImage(portrait, "/s2.png");
                    }
                    break;
                    case 26: { // healing
                        if (animTimer % 2 == 0) {
                            if (effectFrame < 9) {
                                effectFrame++;
                            } else {
                                portrait = null;
                                playerUnits[i].phase = 24;
                                healed = true;
                                switch (pendingAction) {
                                    case 117: {
                                        playerUnits[i].timer += GameMenu.getTotalHp(playerUnits[i]) / 3;
                                        if (playerUnits[i].timer > GameMenu.getTotalHp(playerUnits[i])) {
                                            playerUnits[i].timer = GameMenu.getTotalHp(playerUnits[i]);
                                        }
                                        String text = "恢復機體生命 " + GameMenu.getTotalHp(playerUnits[i]) / 3;
                                        this.messages = GameMidlet.wrapText(text, GameCanvas.screenWidth - 20, game.font);
                                        break;
                                    }
                                    case 118: {
                                        playerUnits[i].timer += GameMenu.getTotalHp(playerUnits[i]) / 2;
                                        if (playerUnits[i].timer > GameMenu.getTotalHp(playerUnits[i])) {
                                            playerUnits[i].timer = GameMenu.getTotalHp(playerUnits[i]);
                                        }
                                        String text = "恢復機體生命 " + GameMenu.getTotalHp(playerUnits[i]) / 2;
                                        this.messages = GameMidlet.wrapText(text, GameCanvas.screenWidth - 20, game.font);
                                        break;
                                    }
                                    case 119: {
                                        playerUnits[i].timer += GameMenu.getTotalHp(playerUnits[i]);
                                        if (playerUnits[i].timer > GameMenu.getTotalHp(playerUnits[i])) {
                                            playerUnits[i].timer = GameMenu.getTotalHp(playerUnits[i]);
                                        }
                                        String text = "恢復機體生命 " + GameMenu.getTotalHp(playerUnits[i]);
                                        this.messages = GameMidlet.wrapText(text, GameCanvas.screenWidth - 20, game.font);
                                        break;
                                    }
                                    case 120:
                                        playerUnits[i].maxHp += 30;
                                        if (playerUnits[i].maxHp > playerUnits[i].hp) {
                                            playerUnits[i].maxHp = playerUnits[i].hp;
                                        }
                                        this.messages = GameMidlet.wrapText("恢復機體技能30", GameCanvas.screenWidth - 20, game.font);
                                        break;
                                    case 121:
                                        playerUnits[i].maxHp += 50;
                                        if (playerUnits[i].maxHp > playerUnits[i].hp) {
                                            playerUnits[i].maxHp = playerUnits[i].hp;
                                        }
                                        this.messages = GameMidlet.wrapText("恢復機體技能50", GameCanvas.screenWidth - 20, game.font);
                                        break;
                                    case 122:
                                        playerUnits[i].width += 25;
                                        this.messages = GameMidlet.wrapText("機體格鬥+25", GameCanvas.screenWidth - 20, game.font);
                                        break;
                                    case 123:
                                        playerUnits[i].height += 25;
                                        this.messages = GameMidlet.wrapText("機體射擊+25", GameCanvas.screenWidth - 20, game.font);
                                        break;
                                    case 124:
                                        playerUnits[i].frame += 15;
                                        this.messages = GameMidlet.wrapText("機體防禦+15", GameCanvas.screenWidth - 20, game.font);
                                        break;
                                    case 125:
                                        playerUnits[i].hold += 15;
                                        this.messages = GameMidlet.wrapText("機體命中+15", GameCanvas.screenWidth - 20, game.font);
                                        break;
                                }
                            }
                        }
                    }
                    break;

                    case 27: { // evolution
                        if (timer < 60) {
                            timer++;
                            if (timer == 60) {
                                resetFade();
                                showPortrait2 = true;
                                playerUnits[i].startX++;
                                String text = "機體進化為" + GameMenu.getUnitName(playerUnits[i].startX) + "！";
                                this.messages = GameMidlet.wrapText(text, GameCanvas.screenWidth - 20, game.font);
                            }
                        } else {
                            fadeIn();
                            if (flags[0] > 0 || flags[1] > 0 || flags[11] > 0 || flags[18] > 0) {
                                showPortrait2 = false;
                                timer = 0;
                                playerUnits[i].phase = 13;
                                backImage2 = null;
                                frontImage = null;
                                resetBlocked();
                            }
                        }
                    }
                    break;

                    case 28: {
                        if (flags[0] > 0 || flags[11] > 0 || flags[18] > 0) {
                            this.messageOwner = i;
                            GameMenu.smsStatus = -1;
                            this.showDialog = true;
                            this.messageType = 4;
                            playerUnits[i].phase = 14;
                            activePlayerIndex = -1;
                            busy = false;
                            active = true;
                            resetBlocked();
                        }
                        if (flags[1] > 0) {
                            playerUnits[i].phase = 11;
                            resetBlocked();
                        }
                    }
                    break;
                    case 29: {
                        if (pendingA == 0 && downCount == 0 && burnTimer == 0 && eastDist == 0) {
                            playerUnits[i].phase = 12;
                        }
                    }
                    break;
                    case 30: {
                        if (busy2) {
                            playerUnits[i].phase = 12;
                        } else {
                            playerUnits[i].phase = 14;
                            activePlayerIndex = -1;
                            busy = false;
                            active = true;
                        }
                    }
                    break;
                }
            }
            // enemy info screens, opened while no player unit is acting
            for (byte i = 0; i < enemyCount; i++) {
                if (activePlayerIndex == -1) {
                    switch (enemyUnits[i].phase) {
                        case 0: {
                            if (activeEnemy == -1 && (flags[18] > 0 || flags[11] > 0) && enemyUnits[i].direction == cameraX
                                    && enemyUnits[i].animState == cameraY && pendingA == 0 && downCount == 0
                                    && burnTimer == 0 && eastDist == 0) {
                                activeEnemy = i;
                                enemyUnits[i].phase = 30;
                                active = false;
                                busy = true;
                                hideBackground = true;
                                GameMenu.enterMenuState(2, enemyUnits[i]);
                                resetBlocked();
                            }
                        }
                        break;
                        case 30: {
                            if (flags[1] > 0) {
                                enemyUnits[i].phase = 0;
                                active = true;
                                busy = false;
                                hideBackground = false;
                                activeEnemy = -1;
                                resetBlocked();
                            }
                            GameMenu.updateInput(enemyUnits[i], flags);
                        }
                        break;
                    }
                }
            }

            allDone = true;

            for (byte i = 0; i < playerCount; i++) {
                if (playerUnits[i].phase != 14 && playerUnits[i].phase != 50 && playerUnits[i].phase != -1) {
                    allDone = false;
                    break;
                }
            }

            if (activePlayerIndex != -1 || activeEnemy != -1) {
                allDone = false;
            }

            if (allDone == true) {
                for (byte i = 0; i < playerCount; i++) {
                    if (playerUnits[i].index != 5) {
                        playerUnits[i].index = -1;
                    }
                }
            }

            if (this.endPending == true) {
                allDone = true;
                this.endPending = false;
            }
            return;
        }
        for (byte i = 0; i < enemyCount; i++) {
            switch (enemyUnits[i].phase) {
                case 0:
                    if (activeEnemy == -1 && pendingA == 0 && downCount == 0 && burnTimer == 0 && eastDist == 0) {
                        if (isEnemyInRange(enemyUnits[i]) == true) {
                            activeEnemy = i;
                            this.computeDistances(enemyUnits[i].direction, enemyUnits[i].animState);
                            enemyUnits[i].phase = 1;
                        } else {
                            enemyUnits[i].phase = 14;
                        }
                    }
                    break;
                case 1: {
                    if (pendingA == 0 && downCount == 0 && burnTimer == 0 && eastDist == 0) {
                        if (aiDelay < 10) {
                            aiDelay += 1;
                        } else {
                            this.computeMoveRange(enemyUnits[i]);
                            this.chooseAiMove();
                            enemyUnits[i].phase = 2;
                            stepCount = 0;
                            hoverX = (targetX - enemyUnits[i].direction) * 24;
                            hoverY = (targetY - enemyUnits[i].animState) * 24;
                            stepX = hoverX / 6;
                            stepY = hoverY / 6;
                            hoverY = 0;
                            hoverX = 0;
                            aiDelay = 0;
                        }
                    }
                }
                break;
                case 2: {
                    if (pendingA == 0 && downCount == 0 && burnTimer == 0 && eastDist == 0) {
                        if (stepCount < 6) {
                            hoverX += stepX;
                            hoverY += stepY;
                            stepCount++;
                        } else {
                            if (aiDelay < 10) {
                                aiDelay++;
                            } else {
                                enemyUnits[i].direction = cameraX;
                                enemyUnits[i].animState = cameraY;

                                if (canAttack) {
                                    this.awaitingInput = true;
                                    enemyUnits[i].phase = 3;
                                    aiDelay = 0;
                                    this.computeDistances(playerUnits[actingUnit].direction, playerUnits[actingUnit].animState);
                                } else {
                                    enemyUnits[i].phase = 14;
                                    active = true;
                                    activeEnemy = -1;
                                }
                            }
                        }
                    }
                }
                break;
                case 3: {
                    if (pendingA == 0 && downCount == 0 && burnTimer == 0 && eastDist == 0) {
                        if (aiDelay < 15) {
                            aiDelay++;
                        } else {
                            this.awaitingInput = false;
                            this.hideBackground = true;
                            enemyUnits[i].phase = 9;

                            if (enemyUnits[i].shot <= 0) {
                                enemyAction = 0;
                            } else {
                                enemyAction = (byte) GameMidlet.randomRange(0, enemyUnits[i].shot - 1, 0);
                            }

                            if (enemyUnits[i].buffer[enemyAction].kind >= 0 && enemyUnits[i].buffer[enemyAction].kind <= 45) {
                                enemyUnits[i].targetIndex = enemyAction;
                                enemyUnits[i].attackerIndex = -1;
                            } else {
                                enemyUnits[i].attackerIndex = enemyAction;
                                enemyUnits[i].targetIndex = -1;
                            }
                            this.active = false;
                            battleMode = 0;

                            if (playerUnits[actingUnit].targetIndex != -1) {
                                selectedSkill = (byte) playerUnits[actingUnit].targetIndex;
                            } else if (playerUnits[actingUnit].attackerIndex != -1) {
                                selectedSkill = (byte) playerUnits[actingUnit].attackerIndex;
                            } else {
                                selectedSkill = -1;
                            }
                        }
                    }
                }
                break;
                case 9: {
                    if (flags[4] > 0 || flags[10] > 0) {
                        if (battleMode == 0) {
                            battleMode = 3;
                        } else {
                            battleMode -= 1;
                        }
                        resetBlocked();
                    }
                    if (flags[5] > 0 || flags[12] > 0) {
                        if (battleMode == 3) {
                            battleMode = 0;
                        } else {
                            battleMode += 1;
                        }
                        resetBlocked();
                    }
                    if (flags[0] > 0 || flags[18] > 0 || flags[11] > 0) {
                        switch (this.battleMode) {
                            case 0: {
                                this.hideBackground = false;
                                this.attackType = 0;
                                enemyUnits[i].phase = 10;
                                if (GameCanvas.padding == 0) {
                                    phase = 1;
                                } else {
                                    phase = 10;
                                    this.loadEffects();
                                }
                                this.prepareBattle(actingUnit, activeEnemy, false);
                            }
                            break;
                            case 1: {
                                this.hideBackground = false;
                                this.attackType = 1;
                                enemyUnits[i].phase = 10;
                                if (GameCanvas.padding == 0) {
                                    phase = 1;
                                } else {
                                    phase = 10;
                                    this.loadEffects();
                                }
                                this.prepareBattle(actingUnit, activeEnemy, false);
                            }
                            break;
                            case 2: {
                                this.hideBackground = false;
                                this.attackType = 2;
                                enemyUnits[i].phase = 10;
                                if (GameCanvas.padding == 0) {
                                    phase = 1;
                                } else {
                                    phase = 10;
                                    this.loadEffects();
                                }
                                this.prepareBattle(actingUnit, activeEnemy, false);
                            }
                            break;
                            case 3: {
                                if (GameCanvas.padding == 0) {
                                    GameCanvas.padding = 1;
                                } else {
                                    GameCanvas.padding = 0;
                                }
                            }
                            break;
                        }
                        resetBlocked();
                    }
                }
                break;
                case 10: {
                    this.reportBrokenItems(playerUnits[actingUnit]);
                    enemyUnits[i].phase = 11;
                    timer = -1;
                }
                break;
                case 11: {
                    if (enemyUnits[i].timer == 0) { // combat ends
                        if (timer < 50) {
                            timer++;
                        } else {
                            playerUnits[actingUnit].cooldown++; // increases player cooldown if a kill was made
                            inResult = true;
                            currentLane = this.calcAttackChance(playerUnits[actingUnit]);
                            enemyUnits[i].phase = 31;
                            this.computeDistances(playerUnits[actingUnit].direction, playerUnits[actingUnit].animState);
                        }
                    } else if (playerUnits[actingUnit].timer == 0) {
                        playerUnits[actingUnit].phase = 11;
                        if (timer < 50) {
                            timer++;
                        } else {
                            playerUnits[actingUnit].phase = 50;
                            enemyUnits[i].phase = 14;
                            active = true;
                            activeEnemy = -1;
                        }
                    } else {
                        inResult = false;
                        currentLane = this.calcAttackChance(playerUnits[actingUnit]);
                        enemyUnits[i].phase = 31;
                        this.computeDistances(playerUnits[actingUnit].direction, playerUnits[actingUnit].animState);

                    }
                }
                break;
                case 12: {
                    if (pendingA == 0 && downCount == 0 && burnTimer == 0 && eastDist == 0) {
                        if (currentLane > 5) {
                            playerUnits[actingUnit].lane += 5;
                            currentLane -= 5;
                        } else if (currentLane > 0) {
                            playerUnits[actingUnit].lane += 1;
                            currentLane -= 1;
                            if (currentLane == 0) {
                                timer = 0;
                            }
                        } else {
                            if (timer < 30) {
                                timer++;
                            } else {
                                if (screenFilter) { // armor upgrade
                                    playerUnits[actingUnit].armor++;
                                    this.rollStatBoosts(playerUnits[actingUnit]);
                                    if (playerUnits[actingUnit].startX % 3 < 2 && playerUnits[actingUnit].armor == 30) {
                                        timer = 0;
                                        enemyUnits[i].phase = 27;
                                        playerUnits[actingUnit].armor = 20;
                                        frontImage = GameMidlet.loadResourceImage(frontImage, "/ro/" + playerUnits[actingUnit].startX + ".png");
                                        backImage2 = GameMidlet.loadResourceImage(backImage2, "/ro/" + (playerUnits[actingUnit].startX + 1) + ".png");
                                    } else {
                                        timer = 0;
                                        enemyUnits[i].phase = 13;
                                    }
                                    screenFilter = false;
                                } else {
                                    if (inResult) {
                                        enemyUnits[i].phase = 50;
                                        activeEnemy = -1;
                                        active = true;
                                    } else {
                                        enemyUnits[i].phase = 14;
                                        active = true;
                                        activeEnemy = -1;
                                    }
                                }
                            }
                        }

                        if (playerUnits[actingUnit].lane >= 100) {
                            screenFilter = true;
                            playerUnits[actingUnit].lane = 0;
                        }
                    }
                }
                break;
                case 13: {
                    if (timer < 70) {
                        timer++;
                    } else {
                        if (playerUnits[actingUnit].armor < 26) {
                            playerUnits[actingUnit].timer = GameMenu.getTotalHp(playerUnits[actingUnit]);
                            playerUnits[actingUnit].maxHp = 100;
                        }
                        if (inResult) {
                            enemyUnits[i].phase = 50;
                            activeEnemy = -1;
                            active = true;
                        } else {
                            enemyUnits[i].phase = 14;
                            active = true;
                            activeEnemy = -1;
                        }
                    }
                    if (flags[18] > 0 || flags[11] > 0 || flags[0] > 0 || flags[1] > 0) {
                        if (playerUnits[actingUnit].armor < 26) {
                            playerUnits[actingUnit].timer = GameMenu.getTotalHp(playerUnits[actingUnit]);
                            playerUnits[actingUnit].maxHp = 100;
                        }
                        if (inResult) {
                            enemyUnits[i].phase = 50;
                            activeEnemy = -1;
                            active = true;
                        } else {
                            enemyUnits[i].phase = 14;
                            active = true;
                            activeEnemy = -1;
                        }
                        resetBlocked();
                    }
                }
                break;

                case 27: { // evolution
                    if (timer < 60) {
                        timer++;
                        if (timer == 60) {
                            resetFade();
                            showPortrait2 = true;
                            playerUnits[actingUnit].startX++;
                            String text = "機體進化為" + GameMenu.getUnitName(playerUnits[actingUnit].startX) + "！";
                            this.messages = GameMidlet.wrapText(text, GameCanvas.screenWidth - 20, game.font);
                        }
                    } else {
                        fadeIn();
                        if (flags[0] > 0 || flags[1] > 0 || flags[11] > 0 || flags[18] > 0) {
                            showPortrait2 = false;
                            timer = 0;
                            enemyUnits[i].phase = 13;
                            backImage2 = null;
                            frontImage = null;
                            resetBlocked();
                        }
                    }
                }
                break;

                case 28: {
                    if (flags[0] > 0 || flags[11] > 0 || flags[18] > 0) {
                        this.messageOwner = actingUnit;
                        GameMenu.smsStatus = -1;
                        this.showDialog = true;
                        this.messageType = 4;
                        enemyUnits[i].phase = 11;
                        resetBlocked();
                    }
                    if (flags[1] > 0) {
                        enemyUnits[i].phase = 11;
                        resetBlocked();
                    }
                }
                break;
                case 31: {
                    if (pendingA == 0 && downCount == 0 && burnTimer == 0 && eastDist == 0) {
                        enemyUnits[i].phase = 12;
                    }
                }
                break;
                case 32: {
                    if (busy2 == true) {
                        enemyUnits[i].phase = 12;
                    } else {
                        if (inResult) {
                            enemyUnits[i].phase = 50;
                            activeEnemy = -1;
                            active = true;
                        } else {
                            enemyUnits[i].phase = 14;
                            active = true;
                            activeEnemy = -1;
                        }
                    }

                }
                break;
            }
        }
        allDone = true;
        for (byte i = 0; i < enemyCount; i++) {
            if (enemyUnits[i].phase != 14 && enemyUnits[i].phase != 50 && enemyUnits[i].phase != -1) {
                allDone = false;
                break;
            }
        }

        if (activePlayerIndex != -1 || activeEnemy != -1) {
            allDone = false;
        }

        if (allDone == true) {
            for (byte i = 0; i < playerCount; i++) {
                playerUnits[i].index = -1;
            }
        }
    }

}
