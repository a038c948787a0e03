import java.util.Vector;
import javax.microedition.lcdui.Image;

public class BattleScene implements Screen {

    byte[] flags;
    public static byte mapNumber;
    public static Unit[] playerUnits;
    public static Unit[] enemyUnits;
    byte frame = 0;
    byte phase;
    Image mapImage;
    Image cursorImage;
    Image backgroundImage;
    Image appearImage;
    Image flashImage0;
    Image enemyIcon;
    Image[] bodyImages;
    Image[] weaponImages;
    Image[] cannonImages;
    Image[] headgearImages;
    Image[] accessoryImages;
    Image[] bulletImages;
    Image focusImage;
    Image auxImage;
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
    int bulletIndexSide0;
    int bulletIndexSide1;
    int leftFrame;
    int rightFrame;
    byte battleState;
    Vector messageQueue;
    byte actorIndex;
    byte stateTimer;
    byte attackType;
    int counter;
    byte timer;
    int effectOffsetX;
    int effectFrame = 0;
    int locusTotal;
    int locusTotalAlt;
    int frameDivisor;
    int frameDivisorB;
    int hitStartA;
    int hitStartB;
    int altSlotCount;
    int defenseCountAlt;
    byte[] locusData;
    byte[] locusDataAlt;
    byte[] attackData;
    byte[] attackDataAlt;
    int extraX;
    int extraY;
    boolean battleFlag;
    int auxValue;
    byte leftStyle;
    byte rightStyle;
    int[] frameTimers;
    byte animTimer;
    byte bulletVariantA;
    byte bulletVariantB;
    byte indent;
    byte backgroundType;
    byte enemyIndex;
    byte playerIndex;
    int enemyDamage;
    int enemyFocus;
    int attackPower;

    // Advances the battle script by one step; battleState selects the current stage.
    private void runScriptStep() {
        switch (battleState) {
            case 0:
                // Loading: each script entry configures one slot until "startBattle" is reached.
                String entry = this.messageQueue.elementAt(this.actorIndex).toString();
                if (entry.endsWith("startBattle")) {
                    this.battleState = 1;
                } else {
                    int value = Integer.parseInt(entry);
                    switch (this.actorIndex) {
                        case 0:
                            this.loadEffects();
                            this.cursorImage = this.loadTintedImage("/ef/ef0.png", 0, 8);
                            this.flashImage0 = GameMidlet.loadResourceImage(this.flashImage0, "/f0.png");
                            this.enemyIcon = GameMidlet.loadResourceImage(this.enemyIcon, "/f1.png");
                            this.backgroundType = (byte) value;
                            this.backgroundImage = null;
                            this.backgroundImage = GameMidlet.loadResourceImage(this.backgroundImage, "/ba/" + this.backgroundType + ".png");
                            break;
                        case 1:
                            this.bodyIndex = value;
                            if (value != -1) {
                                this.loadOffset(value, 0);
                            }

                            if (value != -1 && this.bodyImages[value] == null) {
                                this.bodyImages[value] = GameMidlet.loadResourceImage(this.bodyImages[value], "/ro/" + value + ".png");
                            }
                            break;
                        case 2:
                            this.rightIconIndex = value;
                            if (value != -1) {
                                this.setHeadOffset(value, 0);
                            }

                            if (value != -1 && this.weaponImages[value] == null) {
                                if (this.rightIconIndex >= 0 && this.rightIconIndex <= 23) {
                                    this.weaponImages[value] = GameMidlet.loadResourceImage(this.weaponImages[value], "/weapon/w" + value + ".png");
                                } else if (this.rightIconIndex >= 24 && this.rightIconIndex <= 45) {
                                    this.weaponImages[value] = GameMidlet.loadResourceImage(this.weaponImages[value], "/gun/g" + (value - 24) + ".png");
                                }
                            }
                            break;
                        case 3:
                            if (value == -1) {
                                this.cannonIndexSide0 = -1;
                            } else {
                                this.cannonIndexSide0 = value - 46;
                            }

                            if (value != -1) {
                                this.setHandOffset(value, 0);
                            }

                            if (value != -1 && this.cannonImages[value - 46] == null) {
                                this.cannonImages[value - 46] = GameMidlet.loadResourceImage(this.cannonImages[value - 46], "/cannon/c" + (value - 46) + ".png");
                            }
                            break;
                        case 4:
                            if (value == -1) {
                                this.leftHeadgearIndex = -1;
                            } else {
                                this.leftHeadgearIndex = value - 98;
                            }

                            if (value != -1) {
                                this.setHeadgearOffset(value, 0);
                            }

                            if (value != -1 && this.headgearImages[value - 98] == null) {
                                this.headgearImages[value - 98] = GameMidlet.loadResourceImage(this.headgearImages[value - 98], "/wing/wg" + (value - 98) + ".png");
                            }
                            break;
                        case 5:
                            if (value == -1) {
                                this.accessoryIndex = -1;
                            } else {
                                this.accessoryIndex = value - 66;
                            }

                            if (value != -1) {
                                this.setBodyOffset(value, 0);
                            }

                            if (value != -1 && this.accessoryImages[value - 66] == null) {
                                this.accessoryImages[value - 66] = GameMidlet.loadResourceImage(this.accessoryImages[value - 66], "/armor/a" + (value - 66) + ".png");
                            }
                            break;
                        case 6:
                            this.parseLocusData("/act/action" + value + ".txt", 0);
                            break;
                        case 7:
                            this.leftStyle = (byte) value;
                            break;
                        case 8:
                            this.bulletIndexSide0 = value;
                            if (value != -1 && this.bulletImages[value] == null) {
                                if (value >= 6 && value <= 29) {
                                    if ((value - 6) % 4 == 0) {
                                        this.bulletImages[value] = GameMidlet.loadResourceImage(this.bulletImages[value], "/bullet/" + value + ".png");
                                    } else {
                                        this.bulletImages[value] = GameMidlet.loadTintedImage("/bullet/" + (value - (value - 6) % 4) + ".png", (value - 6) % 4);
                                    }
                                } else {
                                    this.bulletImages[value] = GameMidlet.loadResourceImage(this.bulletImages[value], "/bullet/" + value + ".png");
                                }
                            }
                            break;
                        case 9:
                            this.leftFrame = value;
                            if (value != -1 && this.bulletImages[value] == null) {
                                switch (value) {
                                    case 31:
                                        this.bulletImages[value] = GameMidlet.loadTintedImage("/bullet/30.png", 1);
                                        break;
                                    case 32:
                                        this.bulletImages[value] = GameMidlet.loadTintedImage("/bullet/30.png", 2);
                                        break;
                                    case 33:
                                        this.bulletImages[value] = GameMidlet.loadTintedImage("/bullet/30.png", 3);
                                        break;
                                    default:
                                        this.bulletImages[value] = GameMidlet.loadResourceImage(this.bulletImages[value], "/bullet/" + value + ".png");
                                }
                            }
                            break;
                        case 10:
                            this.parseAttackData("/act/bullet" + value + ".txt", 0);
                            this.bulletVariantA = this.attackData[0];
                            break;
                        case 11:
                            this.bodyIndexAlt = value;
                            if (value != -1) {
                                this.loadOffset(value, 1);
                            }

                            if (value != -1 && this.bodyImages[value] == null) {
                                this.bodyImages[value] = GameMidlet.loadResourceImage(this.bodyImages[value], "/ro/" + value + ".png");
                            }
                            break;
                        case 12:
                            this.rightIconIndexAlt = value;
                            if (value != -1) {
                                this.setHeadOffset(value, 1);
                            }

                            if (value != -1 && this.weaponImages[value] == null) {
                                if (this.rightIconIndexAlt >= 0 && this.rightIconIndexAlt <= 23) {
                                    this.weaponImages[value] = GameMidlet.loadResourceImage(this.weaponImages[value], "/weapon/w" + value + ".png");
                                } else if (this.rightIconIndexAlt >= 24 && this.rightIconIndexAlt <= 45) {
                                    this.weaponImages[value] = GameMidlet.loadResourceImage(this.weaponImages[value], "/gun/g" + (value - 24) + ".png");
                                }
                            }
                            break;
                        case 13:
                            if (value == -1) {
                                this.cannonIndexSide1 = -1;
                            } else {
                                this.cannonIndexSide1 = value - 46;
                            }

                            if (value != -1) {
                                this.setHandOffset(value, 1);
                            }

                            if (value != -1 && this.cannonImages[value - 46] == null) {
                                this.cannonImages[value - 46] = GameMidlet.loadResourceImage(this.cannonImages[value - 46], "/cannon/c" + (value - 46) + ".png");
                            }
                            break;
                        case 14:
                            if (value == -1) {
                                this.rightHeadgearIndex = -1;
                            } else {
                                this.rightHeadgearIndex = value - 98;
                            }

                            if (value != -1) {
                                this.setHeadgearOffset(value, 1);
                            }

                            if (value != -1 && this.headgearImages[value - 98] == null) {
                                this.headgearImages[value - 98] = GameMidlet.loadResourceImage(this.headgearImages[value - 98], "/wing/wg" + (value - 98) + ".png");
                            }
                            break;
                        case 15:
                            if (value == -1) {
                                this.accessoryIndexAlt = -1;
                            } else {
                                this.accessoryIndexAlt = value - 66;
                            }

                            if (value != -1) {
                                this.setBodyOffset(value, 1);
                            }

                            if (value != -1 && this.accessoryImages[value - 66] == null) {
                                this.accessoryImages[value - 66] = GameMidlet.loadResourceImage(this.accessoryImages[value - 66], "/armor/a" + (value - 66) + ".png");
                            }
                            break;
                        case 16:
                            this.parseLocusData("/act/action" + value + ".txt", 1);
                            break;
                        case 17:
                            this.rightStyle = (byte) value;
                            break;
                        case 18:
                            this.bulletIndexSide1 = value;
                            if (value != -1 && this.bulletImages[value] == null) {
                                if (value >= 6 && value <= 29) {
                                    if ((value - 6) % 4 == 0) {
                                        this.bulletImages[value] = GameMidlet.loadResourceImage(this.bulletImages[value], "/bullet/" + value + ".png");
                                    } else {
                                        this.bulletImages[value] = GameMidlet.loadTintedImage("/bullet/" + (value - (value - 6) % 4) + ".png", (value - 6) % 4);
                                    }
                                } else {
                                    this.bulletImages[value] = GameMidlet.loadResourceImage(this.bulletImages[value], "/bullet/" + value + ".png");
                                }
                            }
                            break;
                        case 19:
                            this.rightFrame = value;
                            if (value != -1 && this.bulletImages[value] == null) {
                                switch (value) {
                                    case 31:
                                        this.bulletImages[value] = GameMidlet.loadTintedImage("/bullet/30.png", 1);
                                        break;
                                    case 32:
                                        this.bulletImages[value] = GameMidlet.loadTintedImage("/bullet/30.png", 2);
                                        break;
                                    case 33:
                                        this.bulletImages[value] = GameMidlet.loadTintedImage("/bullet/30.png", 3);
                                        break;
                                    default:
                                        this.bulletImages[value] = GameMidlet.loadResourceImage(this.bulletImages[value], "/bullet/" + value + ".png");
                                }
                            }
                            break;
                        case 20:
                            this.parseAttackData("/act/bullet" + value + ".txt", 1);
                            this.bulletVariantB = this.attackDataAlt[0];
                    }
                }

                ++this.actorIndex;
                break;
            case 1:
                String marker = this.messageQueue.elementAt(this.actorIndex).toString();
                if (marker.endsWith("player")) {
                    this.battleState = 2;
                    this.stateTimer = 0;
                } else if (marker.endsWith("enemy")) {
                    this.battleState = 6;
                    this.stateTimer = 0;
                } else if (marker.endsWith("end")) {
                    this.phase = 0;
                    this.flashImage0 = null;
                    this.enemyIcon = null;
                    this.cursorImage = null;
                    this.backgroundImage = null;

                    for (int i = 0; i < 165; ++i) {
                        this.bodyImages[i] = null;
                    }

                    for (byte slot = 0; slot < 50; ++slot) {
                        this.weaponImages[slot] = null;
                        this.cannonImages[slot] = null;
                        this.headgearImages[slot] = null;
                        this.accessoryImages[slot] = null;
                        this.bulletImages[slot] = null;
                    }

                    this.extraY = 0;
                    this.extraX = 0;
                    switch (mapNumber) {
                        case 6:
                            this.mapImage = GameMidlet.loadPaletteImage("/map5.png", 0);
                            break;
                        case 7:
                            this.mapImage = GameMidlet.loadPaletteImage("/map5.png", 1);
                            break;
                        case 8:
                            this.mapImage = GameMidlet.loadPaletteImage("/map5.png", 2);
                            break;
                        default:
                            this.mapImage = GameMidlet.loadResourceImage(this.mapImage, "/map" + mapNumber + ".png");
                    }

                    this.focusImage = GameMidlet.loadResourceImage(this.focusImage, "/focus.png");
                    this.appearImage = GameMidlet.loadResourceImage(this.appearImage, "/appear.png");
                    System.gc();
                }

                ++this.actorIndex;
                if (this.flags[1] > 0) {
                    this.battleState = 15;
                    this.resetBlocked();
                }
                break;
            case 2:
                this.scrollBackground(0);
                if (this.stateTimer < 15) {
                    ++this.stateTimer;
                    return;
                }

                this.attackType = (byte) Integer.parseInt(this.messageQueue.elementAt(this.actorIndex).toString());
                ++this.actorIndex;
                this.attackPower = this.counter = Integer.parseInt(this.messageQueue.elementAt(this.actorIndex).toString());
                ++this.actorIndex;
                this.timer = 0;
                this.battleState = 3;
                this.stateTimer = 20;
                this.effectFrame = -1;
                this.extraY = 0;
                this.extraX = 0;

                for (byte slot = 0; slot < 30; ++slot) {
                    this.frameTimers[slot] = -1;
                }

                if (this.flags[1] > 0) {
                    this.battleState = 15;
                    this.resetBlocked();
                }
                break;
            case 3:
                this.scrollBackground(0);
                if (this.stateTimer < 15) {
                    ++this.stateTimer;
                    ++this.timer;
                    return;
                }

                if (this.timer < this.locusTotal - 1) {
                    if (this.frame % this.frameDivisor == 0) {
                        if (this.timer >= this.hitStartA) {
                            ++this.effectFrame;
                        }

                        this.extraX += this.locusData[this.timer * 2];
                        this.extraY += this.locusData[this.timer * 2 + 1];
                        ++this.timer;
                    }
                } else if (this.stateTimer == 20) {
                    this.stateTimer = 0;
                } else {
                    this.extraY = 0;
                    this.extraX = 0;
                    this.battleState = 4;
                    this.stateTimer = 0;
                    this.timer = 0;
                    this.effectFrame = -1;
                }

                if (this.flags[1] > 0) {
                    this.battleState = 15;
                    this.resetBlocked();
                }
                break;
            case 4:
                this.scrollBackground(0);
                if (this.stateTimer < 15) {
                    ++this.stateTimer;
                    return;
                }

                if (this.timer < 6 + this.altSlotCount) {
                    if (this.frame % this.frameDivisor == 0) {
                        ++this.timer;
                        if (this.timer > 5 && this.timer < 6 + this.altSlotCount) {
                            if (this.effectFrame == 0 && this.attackType == 3) {
                                this.extraX += 10;
                                this.extraY += 15;
                            }

                            ++this.effectFrame;
                            if (this.timer == 5 + this.altSlotCount && this.attackType == 3) {
                                this.extraX -= 10;
                                this.extraY -= 15;
                            }
                        }
                    }

                    // Shake while the hit animation runs
                    if (this.animTimer >= 0 && this.attackType != 3) {
                        if (this.frame % 4 < 2) {
                            if (this.animTimer < 3) {
                                this.effectOffsetX = -3;
                            } else {
                                this.effectOffsetX = -2;
                            }
                        } else if (this.animTimer < 3) {
                            this.effectOffsetX = 3;
                        } else {
                            this.effectOffsetX = 2;
                        }

                        if (this.animTimer > 6) {
                            this.animTimer = -1;
                            this.indent += 5;
                        } else {
                            ++this.animTimer;
                        }

                        if (this.timer == 12) {
                            this.effectOffsetX = 0;
                        }
                    }
                } else if (this.stateTimer == 20) {
                    this.stateTimer = 0;
                } else {
                    this.battleState = 5;
                    this.timer = 0;
                }

                if (this.flags[1] > 0) {
                    this.battleState = 15;
                    this.resetBlocked();
                }
                break;
            case 5:
                this.scrollBackground(0);
                if (this.indent > 0) {
                    this.indent -= 5;
                }

                if (this.indent <= 0) {
                    if (this.timer < 20) {
                        ++this.timer;
                    } else {
                        this.battleState = 1;
                    }

                    if (this.timer >= 5 && this.timer < 15) {
                        enemyUnits[this.enemyIndex].timer -= this.attackPower / 10;
                        if (enemyUnits[this.enemyIndex].timer < 0) {
                            enemyUnits[this.enemyIndex].timer = 0;
                        }
                    }

                    if (this.timer == 17) {
                        this.enemyFocus = this.counter;
                    }
                }
                break;
            case 6:
                this.scrollBackground(1);
                if (this.stateTimer < 15) {
                    ++this.stateTimer;
                    return;
                }

                this.attackType = (byte) Integer.parseInt(this.messageQueue.elementAt(this.actorIndex).toString());
                ++this.actorIndex;
                this.attackPower = this.counter = Integer.parseInt(this.messageQueue.elementAt(this.actorIndex).toString());
                ++this.actorIndex;
                this.timer = 0;
                this.battleState = 7;
                this.stateTimer = 20;
                this.effectFrame = -1;
                this.extraY = 0;
                this.extraX = 0;

                for (byte slot = 0; slot < 30; ++slot) {
                    this.frameTimers[slot] = -1;
                }

                if (this.flags[1] > 0) {
                    this.battleState = 15;
                    this.resetBlocked();
                }
                break;
            case 7:
                this.scrollBackground(1);
                if (this.stateTimer < 15) {
                    ++this.stateTimer;
                    ++this.timer;
                    return;
                }

                if (this.timer < this.locusTotalAlt - 1) {
                    if (this.frame % this.frameDivisorB == 0) {
                        if (this.timer >= this.hitStartB) {
                            ++this.effectFrame;
                        }

                        this.extraX -= this.locusDataAlt[this.timer * 2];
                        this.extraY += this.locusDataAlt[this.timer * 2 + 1];
                        ++this.timer;
                    }
                } else if (this.stateTimer == 20) {
                    this.stateTimer = 0;
                } else {
                    this.extraY = 0;
                    this.extraX = 0;
                    this.battleState = 8;
                    this.stateTimer = 0;
                    this.timer = 0;
                    this.effectFrame = -1;
                }

                if (this.flags[1] > 0) {
                    this.battleState = 15;
                    this.resetBlocked();
                }
                break;
            case 8:
                this.scrollBackground(1);
                if (this.stateTimer < 15) {
                    ++this.stateTimer;
                    return;
                }

                if (this.timer < 7 + this.defenseCountAlt) {
                    if (this.frame % this.frameDivisorB == 0) {
                        ++this.timer;
                        if (this.timer > 5 && this.timer < 7 + this.defenseCountAlt) {
                            if (this.effectFrame == 0 && this.attackType == 3) {
                                this.extraX -= 10;
                                this.extraY += 15;
                            }

                            ++this.effectFrame;
                            if (this.timer == 6 + this.defenseCountAlt && this.attackType == 3) {
                                this.extraX += 10;
                                this.extraY -= 15;
                            }
                        }
                    }

                    // Shake while the hit animation runs
                    if (this.animTimer >= 0 && this.attackType != 3) {
                        if (this.timer % 2 == 0) {
                            if (this.animTimer < 3) {
                                this.effectOffsetX = -3;
                            } else {
                                this.effectOffsetX = -2;
                            }
                        } else if (this.animTimer < 3) {
                            this.effectOffsetX = 3;
                        } else {
                            this.effectOffsetX = 2;
                        }

                        if (this.animTimer > 6) {
                            this.animTimer = -1;
                            this.indent += 5;
                        } else {
                            ++this.animTimer;
                        }

                        if (this.timer == 12) {
                            this.effectOffsetX = 0;
                        }
                    }
                } else if (this.stateTimer == 20) {
                    this.stateTimer = 0;
                } else {
                    this.battleState = 9;
                    this.timer = 0;
                }

                if (this.flags[1] > 0) {
                    this.battleState = 15;
                    this.resetBlocked();
                }
                break;
            case 9:
                this.scrollBackground(1);
                if (this.indent > 0 && this.frame % 2 == 0) {
                    this.indent -= 5;
                }

                if (this.indent <= 0) {
                    if (this.timer < 20) {
                        ++this.timer;
                    } else {
                        this.battleState = 1;
                    }

                    if (this.timer >= 5 && this.timer < 15) {
                        playerUnits[this.playerIndex].timer -= this.attackPower / 10;
                        if (playerUnits[this.playerIndex].timer < 0) {
                            playerUnits[this.playerIndex].timer = 0;
                        }
                    }

                    if (this.timer == 16) {
                        this.enemyDamage = this.counter;
                    }
                }
                break;
            case 10:
                if (this.bodyIndex != -1) {
                    if (this.bodyImages[this.bodyIndex] == null) {
                        this.bodyImages[this.bodyIndex] = GameMidlet.loadResourceImage(this.bodyImages[this.bodyIndex], "/ro/" + this.bodyIndex + ".png");
                    } else if (this.bodyIndexAlt != -1) {
                        this.bodyImages[this.bodyIndexAlt] = null;
                    }
                }

                if (this.rightIconIndex != -1 && this.weaponImages[this.rightIconIndex] == null) {
                    if (this.rightIconIndex >= 0 && this.rightIconIndex <= 23) {
                        this.weaponImages[this.rightIconIndex] = GameMidlet.loadResourceImage(this.weaponImages[this.rightIconIndex], "/weapon/w" + this.rightIconIndex + ".png");
                    } else if (this.rightIconIndex >= 24 && this.rightIconIndex <= 45) {
                        this.weaponImages[this.rightIconIndex] = GameMidlet.loadResourceImage(this.weaponImages[this.rightIconIndex], "/gun/g" + (this.rightIconIndex - 24) + ".png");
                    }
                }

                if (this.cannonIndexSide0 != -1 && this.cannonImages[this.cannonIndexSide0] == null) {
                    this.cannonImages[this.cannonIndexSide0] = GameMidlet.loadResourceImage(this.cannonImages[this.cannonIndexSide0], "/cannon/c" + this.cannonIndexSide0 + ".png");
                }

                if (this.leftHeadgearIndex != -1 && this.headgearImages[this.leftHeadgearIndex] == null) {
                    this.headgearImages[this.leftHeadgearIndex] = GameMidlet.loadResourceImage(this.headgearImages[this.leftHeadgearIndex], "/wing/wg" + this.leftHeadgearIndex + ".png");
                }

                this.battleState = 2;
                break;
            case 11:
                this.battleState = 4;
                break;
            case 12:
                this.battleState = 6;
                break;
            case 13:
                this.battleState = 8;
                break;
            case 15:
                // Apply the remaining damage at once and restore the map view
                for (byte index = 0; index < this.messageQueue.size(); ++index) {
                    if (this.messageQueue.elementAt(index).toString().endsWith("player")) {
                        if (this.enemyFocus == -1) {
                            this.enemyFocus = Integer.parseInt(this.messageQueue.elementAt(index + 2).toString());
                        } else {
                            this.enemyFocus = 0;
                        }
                    } else if (this.messageQueue.elementAt(index).toString().endsWith("enemy")) {
                        if (this.enemyDamage == -1) {
                            this.enemyDamage = Integer.parseInt(this.messageQueue.elementAt(index + 2).toString());
                        } else {
                            this.enemyDamage = 0;
                        }
                    }
                }

                if (playerUnits[this.playerIndex].timer - this.enemyDamage < 0) {
                    playerUnits[this.playerIndex].timer = 0;
                } else {
                    playerUnits[this.playerIndex].timer -= this.enemyDamage;
                }

                if (enemyUnits[this.enemyIndex].timer - this.enemyFocus < 0) {
                    enemyUnits[this.enemyIndex].timer = 0;
                } else {
                    enemyUnits[this.enemyIndex].timer -= this.enemyFocus;
                }

                this.extraY = 0;
                this.extraX = 0;
                this.cursorImage = null;
                this.flashImage0 = null;
                this.enemyIcon = null;
                this.backgroundImage = null;

                for (int i = 0; i < 165; ++i) {
                    this.bodyImages[i] = null;
                }

                for (byte slot = 0; slot < 50; ++slot) {
                    this.weaponImages[slot] = null;
                    this.cannonImages[slot] = null;
                    this.headgearImages[slot] = null;
                    this.accessoryImages[slot] = null;
                    this.bulletImages[slot] = null;
                }

                switch (mapNumber) {
                    case 6:
                        this.mapImage = GameMidlet.loadPaletteImage("/map5.png", 0);
                        break;
                    case 7:
                        this.mapImage = GameMidlet.loadPaletteImage("/map5.png", 1);
                        break;
                    case 8:
                        this.mapImage = GameMidlet.loadPaletteImage("/map5.png", 2);
                        break;
                    default:
                        this.mapImage = GameMidlet.loadResourceImage(this.mapImage, "/map" + mapNumber + ".png");
                }

                this.focusImage = GameMidlet.loadResourceImage(this.focusImage, "/focus.png");
                this.appearImage = GameMidlet.loadResourceImage(this.appearImage, "/appear.png");
                this.phase = 0;
                System.gc();
        }

    }
}
