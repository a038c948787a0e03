import java.util.Vector;
import javax.microedition.lcdui.Image;

public class BattleScene implements Screen {
    Image mapImage;
    public static byte currentTurn;
    public static Unit[] playerUnits;
    public static Unit[] enemyUnits;
    byte loadState = 0;
    byte phase;
    Image appearImage;
    Image focusImage;
    byte battleState;
    Vector messageQueue;
    byte loadProgress;
    byte stateTimer;
    byte actorIndex;
    int counter;
    byte timer;
    int battleValue;
    boolean dirty;
    byte enemyIndex;
    byte playerIndex;
    byte attackType;
    int enemyDamage;
    int enemyFocus;

    // Fills the message queue with the battle script: both units' setup values, then
    // "player"/"enemy" steps (hit kind and damage) closed by "end".
    private void prepareBattle(int attackerIdx, int targetIdx, boolean isPlayerAttacking) {
        int guardImage = -1;
        if (GameCanvas.padding == 0) {
            mapImage = null;
            focusImage = null;
            appearImage = null;
        }
        enemyFocus = -1;
        enemyDamage = -1;
        playerIndex = (byte) attackerIdx;
        enemyIndex = (byte) targetIdx;
        if (enemyUnits[targetIdx].targetIndex != -1) {
            if (enemyUnits[targetIdx].buffer[enemyUnits[targetIdx].targetIndex].id >= 0 && enemyUnits[targetIdx].buffer[enemyUnits[targetIdx].targetIndex].id <= 45) {
                enemyUnits[targetIdx].attackerIndex = -1;
            } else {
                enemyUnits[targetIdx].attackerIndex = enemyUnits[targetIdx].targetIndex;
                enemyUnits[targetIdx].targetIndex = -1;
            }
        } else if (enemyUnits[targetIdx].attackerIndex != -1) {
            if (enemyUnits[targetIdx].buffer[enemyUnits[targetIdx].attackerIndex].id >= 46 && enemyUnits[targetIdx].buffer[enemyUnits[targetIdx].attackerIndex].id <= 65) {
                enemyUnits[targetIdx].targetIndex = -1;
            } else {
                enemyUnits[targetIdx].targetIndex = enemyUnits[targetIdx].attackerIndex;
                enemyUnits[targetIdx].attackerIndex = -1;
            }
        }
        messageQueue.removeAllElements();
        messageQueue.addElement(new StringBuffer().append("").append(randomByCategory(currentTurn)).toString());
        messageQueue.addElement(new StringBuffer().append("").append(playerUnits[attackerIdx].startX).toString());
        if (playerUnits[attackerIdx].targetIndex != -1) {
            guardImage = playerUnits[attackerIdx].buffer[playerUnits[attackerIdx].targetIndex].id;
            messageQueue.addElement(new StringBuffer().append("").append(guardImage).toString());
            messageQueue.addElement("-1");
        } else if (playerUnits[attackerIdx].attackerIndex != -1) {
            guardImage = playerUnits[attackerIdx].buffer[playerUnits[attackerIdx].attackerIndex].id;
            messageQueue.addElement("-1");
            messageQueue.addElement(new StringBuffer().append("").append(guardImage).toString());
        } else {
            messageQueue.addElement("-1");
            messageQueue.addElement("-1");
        }
        if (playerUnits[attackerIdx].lastHitIndex != -1) {
            messageQueue.addElement(new StringBuffer().append("").append(playerUnits[attackerIdx].slots[playerUnits[attackerIdx].lastHitIndex].id).toString());
        } else {
            messageQueue.addElement("-1");
        }
        if (playerUnits[attackerIdx].hitIndex != -1) {
            messageQueue.addElement(new StringBuffer().append("").append(playerUnits[attackerIdx].slots[playerUnits[attackerIdx].hitIndex].id).toString());
        } else {
            messageQueue.addElement("-1");
        }
        buildTableRows(guardImage);
        guardImage = -1;
        messageQueue.addElement(new StringBuffer().append("").append(enemyUnits[targetIdx].startX).toString());
        if (enemyUnits[targetIdx].targetIndex != -1) {
            guardImage = enemyUnits[targetIdx].buffer[enemyUnits[targetIdx].targetIndex].id;
            messageQueue.addElement(new StringBuffer().append("").append(guardImage).toString());
            messageQueue.addElement("-1");
        } else if (enemyUnits[targetIdx].attackerIndex != -1) {
            guardImage = enemyUnits[targetIdx].buffer[enemyUnits[targetIdx].attackerIndex].id;
            messageQueue.addElement("-1");
            messageQueue.addElement(new StringBuffer().append("").append(guardImage).toString());
        } else {
            messageQueue.addElement("-1");
            messageQueue.addElement("-1");
        }
        if (enemyUnits[targetIdx].lastHitIndex != -1) {
            messageQueue.addElement(new StringBuffer().append("").append(enemyUnits[targetIdx].slots[enemyUnits[targetIdx].lastHitIndex].id).toString());
        } else {
            messageQueue.addElement("-1");
        }
        if (enemyUnits[targetIdx].hitIndex != -1) {
            messageQueue.addElement(new StringBuffer().append("").append(enemyUnits[targetIdx].slots[enemyUnits[targetIdx].hitIndex].id).toString());
        } else {
            messageQueue.addElement("-1");
        }
        buildTableRows(guardImage);
        messageQueue.addElement("startBattle");
        this.dirty = isPlayerAttacking;
        int roll;
        int advantage;
        int counterDmg;
        if (isPlayerAttacking) {
            messageQueue.addElement("player");
            roll = GameMidlet.randomRange(0, 100, 0);
            if (roll <= UnitStats.getTotalCritical(playerUnits[attackerIdx])) {
                messageQueue.addElement("1");
                advantage = UnitStats.getTotalAttack(playerUnits[attackerIdx]) * 2 - UnitStats.getTotalDefense(enemyUnits[targetIdx]);
                if (advantage < 0) {
                    advantage = 0;
                }
                messageQueue.addElement(new StringBuffer().append("").append(advantage).toString());
                if (advantage >= enemyUnits[targetIdx].timer) {
                    messageQueue.addElement("end");
                } else if (enemyUnits[targetIdx].targetIndex != -1 || enemyUnits[targetIdx].attackerIndex != -1) {
                    messageQueue.addElement("enemy");
                    roll = GameMidlet.randomRange(0, 100, 0);
                    if (roll <= UnitStats.getTotalCritical(enemyUnits[targetIdx]) && playerUnits[attackerIdx].index != 8) {
                        messageQueue.addElement("1");
                        if (playerUnits[attackerIdx].index == 2) {
                            counterDmg = 10;
                        } else {
                            counterDmg = UnitStats.getTotalAttack(enemyUnits[targetIdx]) * 2 - UnitStats.getTotalDefense(playerUnits[attackerIdx]);
                            if (counterDmg < 0) {
                                counterDmg = 0;
                            }
                            if (playerUnits[attackerIdx].index == 5) {
                                counterDmg /= 4;
                            }
                        }
                        messageQueue.addElement(new StringBuffer().append("").append(counterDmg).toString());
                    } else {
                        roll = GameMidlet.randomRange(0, 100, 0);
                        if (roll < UnitStats.getHitChance(enemyUnits[targetIdx], playerUnits[attackerIdx]) && playerUnits[attackerIdx].index != 8) {
                            messageQueue.addElement("0");
                            if (playerUnits[attackerIdx].index == 2) {
                                counterDmg = 10;
                            } else {
                                counterDmg = UnitStats.getTotalAttack(enemyUnits[targetIdx]) - UnitStats.getTotalDefense(playerUnits[attackerIdx]);
                                if (counterDmg < 0) {
                                    counterDmg = 0;
                                }
                                if (playerUnits[attackerIdx].index == 5) {
                                    counterDmg /= 4;
                                }
                            }
                            messageQueue.addElement(new StringBuffer().append("").append(counterDmg).toString());
                        } else {
                            messageQueue.addElement("3");
                            messageQueue.addElement("0");
                        }
                    }
                    messageQueue.addElement("end");
                } else {
                    messageQueue.addElement("end");
                }
            } else {
                roll = GameMidlet.randomRange(0, 100, 0);
                if (roll < UnitStats.getHitChance(playerUnits[attackerIdx], enemyUnits[targetIdx]) || playerUnits[attackerIdx].index == 9) {
                    messageQueue.addElement("0");
                    advantage = UnitStats.getTotalAttack(playerUnits[attackerIdx]) - UnitStats.getTotalDefense(enemyUnits[targetIdx]);
                    if (advantage < 0) {
                        advantage = 0;
                    }
                    messageQueue.addElement(new StringBuffer().append("").append(advantage).toString());
                    if (advantage >= enemyUnits[targetIdx].timer) {
                        messageQueue.addElement("end");
                    } else if (enemyUnits[targetIdx].targetIndex != -1 || enemyUnits[targetIdx].attackerIndex != -1) {
                        messageQueue.addElement("enemy");
                        roll = GameMidlet.randomRange(0, 100, 0);
                        if (roll <= UnitStats.getTotalCritical(enemyUnits[targetIdx]) && playerUnits[attackerIdx].index != 8) {
                            messageQueue.addElement("1");
                            if (playerUnits[attackerIdx].index == 2) {
                                counterDmg = 10;
                            } else {
                                counterDmg = UnitStats.getTotalAttack(enemyUnits[targetIdx]) * 2 - UnitStats.getTotalDefense(playerUnits[attackerIdx]);
                                if (counterDmg < 0) {
                                    counterDmg = 0;
                                }
                                if (playerUnits[attackerIdx].index == 5) {
                                    counterDmg /= 4;
                                }
                            }
                            messageQueue.addElement(new StringBuffer().append("").append(counterDmg).toString());
                        } else {
                            roll = GameMidlet.randomRange(0, 100, 0);
                            if (roll <= UnitStats.getHitChance(enemyUnits[targetIdx], playerUnits[attackerIdx]) && playerUnits[attackerIdx].index != 8) {
                                messageQueue.addElement("0");
                                if (playerUnits[attackerIdx].index == 2) {
                                    counterDmg = 10;
                                } else {
                                    counterDmg = UnitStats.getTotalAttack(enemyUnits[targetIdx]) - UnitStats.getTotalDefense(playerUnits[attackerIdx]);
                                    if (counterDmg < 0) {
                                        counterDmg = 0;
                                    }
                                    if (playerUnits[attackerIdx].index == 5) {
                                        counterDmg /= 4;
                                    }
                                }
                                messageQueue.addElement(new StringBuffer().append("").append(counterDmg).toString());
                            } else {
                                messageQueue.addElement("3");
                                messageQueue.addElement("0");
                            }
                        }
                        messageQueue.addElement("end");
                    } else {
                        messageQueue.addElement("end");
                        messageQueue.addElement("end");
                    }
                } else {
                    messageQueue.addElement("3");
                    messageQueue.addElement("0");
                    if (enemyUnits[targetIdx].targetIndex != -1 || enemyUnits[targetIdx].attackerIndex != -1) {
                        messageQueue.addElement("enemy");
                        roll = GameMidlet.randomRange(0, 100, 0);
                        if (roll <= UnitStats.getTotalCritical(enemyUnits[targetIdx]) && playerUnits[attackerIdx].index != 8) {
                            messageQueue.addElement("1");
                            if (playerUnits[attackerIdx].index == 2) {
                                counterDmg = 10;
                            } else {
                                counterDmg = UnitStats.getTotalAttack(enemyUnits[targetIdx]) * 2 - UnitStats.getTotalDefense(playerUnits[attackerIdx]);
                                if (counterDmg < 0) {
                                    counterDmg = 0;
                                }
                                if (playerUnits[attackerIdx].index == 5) {
                                    counterDmg /= 4;
                                }
                            }
                            messageQueue.addElement(new StringBuffer().append("").append(counterDmg).toString());
                        } else {
                            roll = GameMidlet.randomRange(0, 100, 0);
                            if (roll <= UnitStats.getHitChance(enemyUnits[targetIdx], playerUnits[attackerIdx]) && playerUnits[attackerIdx].index != 8) {
                                messageQueue.addElement("0");
                                if (playerUnits[attackerIdx].index == 2) {
                                    counterDmg = 10;
                                } else {
                                    counterDmg = UnitStats.getTotalAttack(enemyUnits[targetIdx]) - UnitStats.getTotalDefense(playerUnits[attackerIdx]);
                                    if (counterDmg < 0) {
                                        counterDmg = 0;
                                    }
                                    if (playerUnits[attackerIdx].index == 5) {
                                        counterDmg /= 4;
                                    }
                                }
                                messageQueue.addElement(new StringBuffer().append("").append(counterDmg).toString());
                            } else {
                                messageQueue.addElement("3");
                                messageQueue.addElement("0");
                            }
                        }
                    } else {
                        messageQueue.addElement("end");
                    }
                    messageQueue.addElement("end");
                }
            }
        } else {
            messageQueue.addElement("enemy");
            roll = GameMidlet.randomRange(0, 100, 0);
            if (roll <= UnitStats.getTotalCritical(enemyUnits[targetIdx]) && playerUnits[attackerIdx].index != 8) {
                messageQueue.addElement("1");
                if (playerUnits[attackerIdx].index == 2) {
                    counterDmg = 10;
                } else {
                    counterDmg = UnitStats.getTotalAttack(enemyUnits[targetIdx]) * 2;
                    if (this.attackType == 1) {
                        counterDmg -= UnitStats.getTotalDefense(playerUnits[attackerIdx]) + UnitStats.getTotalDefense(playerUnits[attackerIdx]) / 3;
                    } else if (this.attackType == 2) {
                        counterDmg -= UnitStats.getTotalDefense(playerUnits[attackerIdx]) - UnitStats.getTotalDefense(playerUnits[attackerIdx]) / 3;
                    } else {
                        counterDmg -= UnitStats.getTotalDefense(playerUnits[attackerIdx]);
                    }
                    if (counterDmg < 0) {
                        counterDmg = 0;
                    }
                    if (playerUnits[attackerIdx].index == 5) {
                        counterDmg /= 4;
                    }
                }
                messageQueue.addElement(new StringBuffer().append("").append(counterDmg).toString());
                if (counterDmg >= playerUnits[attackerIdx].timer) {
                    messageQueue.addElement("end");
                } else if ((playerUnits[attackerIdx].targetIndex != -1 || playerUnits[attackerIdx].attackerIndex != -1) && this.attackType != 1) {
                    messageQueue.addElement("player");
                    roll = GameMidlet.randomRange(0, 100, 0);
                    if (roll <= UnitStats.getTotalCritical(playerUnits[attackerIdx])) {
                        messageQueue.addElement("1");
                        advantage = UnitStats.getTotalAttack(playerUnits[attackerIdx]) * 2 - UnitStats.getTotalDefense(enemyUnits[targetIdx]);
                        if (advantage < 0) {
                            advantage = 0;
                        }
                        messageQueue.addElement(new StringBuffer().append("").append(advantage).toString());
                    } else {
                        roll = GameMidlet.randomRange(0, 100, 0);
                        if (roll > UnitStats.getHitChance(playerUnits[attackerIdx], enemyUnits[targetIdx]) && playerUnits[attackerIdx].index != 9) {
                            messageQueue.addElement("3");
                            messageQueue.addElement("0");
                        } else {
                            messageQueue.addElement("0");
                            advantage = UnitStats.getTotalAttack(playerUnits[attackerIdx]) - UnitStats.getTotalDefense(enemyUnits[targetIdx]);
                            if (advantage < 0) {
                                advantage = 0;
                            }
                            messageQueue.addElement(new StringBuffer().append("").append(advantage).toString());
                        }
                    }
                    messageQueue.addElement("end");
                } else {
                    messageQueue.addElement("end");
                }
            } else {
                roll = GameMidlet.randomRange(0, 100, 0);
                if (roll < UnitStats.getHitChance(enemyUnits[targetIdx], playerUnits[attackerIdx]) && playerUnits[attackerIdx].index != 8) {
                    messageQueue.addElement("0");
                    if (playerUnits[attackerIdx].index == 2) {
                        counterDmg = 10;
                    } else {
                        counterDmg = UnitStats.getTotalAttack(enemyUnits[targetIdx]);
                        if (this.attackType == 1) {
                            counterDmg -= UnitStats.getTotalDefense(playerUnits[attackerIdx]) + UnitStats.getTotalDefense(playerUnits[attackerIdx]) / 3;
                        } else if (this.attackType == 2) {
                            counterDmg -= UnitStats.getTotalDefense(playerUnits[attackerIdx]) - UnitStats.getTotalDefense(playerUnits[attackerIdx]) / 3;
                        } else {
                            counterDmg -= UnitStats.getTotalDefense(playerUnits[attackerIdx]);
                        }
                        if (counterDmg < 0) {
                            counterDmg = 0;
                        }
                        if (playerUnits[attackerIdx].index == 5) {
                            counterDmg /= 4;
                        }
                    }
                    messageQueue.addElement(new StringBuffer().append("").append(counterDmg).toString());
                    if (counterDmg >= playerUnits[attackerIdx].timer) {
                        messageQueue.addElement("end");
                    } else if ((playerUnits[attackerIdx].targetIndex == -1 && playerUnits[attackerIdx].attackerIndex == -1) || this.attackType == 1) {
                        messageQueue.addElement("end");
                    } else {
                        messageQueue.addElement("player");
                        roll = GameMidlet.randomRange(0, 100, 0);
                        if (roll <= UnitStats.getTotalCritical(playerUnits[attackerIdx])) {
                            messageQueue.addElement("1");
                            advantage = UnitStats.getTotalAttack(playerUnits[attackerIdx]) * 2 - UnitStats.getTotalDefense(enemyUnits[targetIdx]);
                            if (advantage < 0) {
                                advantage = 0;
                            }
                            messageQueue.addElement(new StringBuffer().append("").append(advantage).toString());
                        } else {
                            roll = GameMidlet.randomRange(0, 100, 0);
                            if (roll > UnitStats.getHitChance(playerUnits[attackerIdx], enemyUnits[targetIdx]) && playerUnits[attackerIdx].index != 9) {
                                messageQueue.addElement("3");
                                messageQueue.addElement("0");
                            } else {
                                messageQueue.addElement("0");
                                advantage = UnitStats.getTotalAttack(playerUnits[attackerIdx]) - UnitStats.getTotalDefense(enemyUnits[targetIdx]);
                                if (advantage < 0) {
                                    advantage = 0;
                                }
                                messageQueue.addElement(new StringBuffer().append("").append(advantage).toString());
                            }
                        }
                        messageQueue.addElement("end");
                    }
                } else {
                    messageQueue.addElement("3");
                    messageQueue.addElement("0");
                    if ((playerUnits[attackerIdx].targetIndex == -1 && playerUnits[attackerIdx].attackerIndex == -1) || this.attackType == 1) {
                        messageQueue.addElement("end");
                    } else {
                        messageQueue.addElement("player");
                        roll = GameMidlet.randomRange(0, 100, 0);
                        if (roll <= UnitStats.getTotalCritical(playerUnits[attackerIdx])) {
                            messageQueue.addElement("1");
                            advantage = UnitStats.getTotalAttack(playerUnits[attackerIdx]) * 2 - UnitStats.getTotalDefense(enemyUnits[targetIdx]);
                            if (advantage < 0) {
                                advantage = 0;
                            }
                            messageQueue.addElement(new StringBuffer().append("").append(advantage).toString());
                        } else {
                            roll = GameMidlet.randomRange(0, 100, 0);
                            if (roll > UnitStats.getHitChance(playerUnits[attackerIdx], enemyUnits[targetIdx]) && playerUnits[attackerIdx].index != 9) {
                                messageQueue.addElement("3");
                                messageQueue.addElement("0");
                            } else {
                                messageQueue.addElement("0");
                                advantage = UnitStats.getTotalAttack(playerUnits[attackerIdx]) - UnitStats.getTotalDefense(enemyUnits[targetIdx]);
                                if (advantage < 0) {
                                    advantage = 0;
                                }
                                messageQueue.addElement(new StringBuffer().append("").append(advantage).toString());
                            }
                        }
                        messageQueue.addElement("end");
                    }
                }
            }
        }
        this.battleState = (byte) 0;
        this.loadProgress = (byte) 0;
    }

    private void advanceAnimation() {
        String instruction = "";
        switch (this.battleState) {
            case 0:
                instruction = messageQueue.elementAt(loadProgress).toString();
                if (instruction.endsWith("player")) {
                    this.battleState = (byte) 1;
                    this.stateTimer = (byte) 0;
                } else if (instruction.endsWith("enemy")) {
                    this.battleState = (byte) 5;
                    this.stateTimer = (byte) 0;
                } else if (instruction.endsWith("end")) {
                    phase = (byte) 0;
                    System.gc();
                }
                loadProgress++;
                break;
            case 1:
                this.actorIndex = (byte) (Integer.parseInt(messageQueue.elementAt(loadProgress).toString()));
                loadProgress++;
                this.counter = Integer.parseInt(messageQueue.elementAt(loadProgress).toString());
                loadProgress++;
                this.timer = (byte) 5;
                this.battleState = (byte) 2;
                break;
            case 2:
                if (timer < 25) {
                    timer++;
                } else {
                    timer = 0;
                    this.battleState = (byte) 4;
                }
                break;
            case 3:
                if (timer < 30) {
                    timer++;
                } else {
                    timer = 0;
                    this.battleState = (byte) 4;
                }
                break;
            case 4:
                if (timer < 40) {
                    timer++;
                } else {
                    if (enemyUnits[enemyIndex].timer - counter < 0) {
                        enemyUnits[enemyIndex].timer = 0;
                    } else {
                        enemyUnits[enemyIndex].timer -= counter;
                    }
                    this.battleState = 0;
                    timer = 0;
                }
                break;
            case 5:
                actorIndex = (byte) (Integer.parseInt(messageQueue.elementAt(loadProgress).toString()));
                loadProgress++;
                counter = Integer.parseInt(messageQueue.elementAt(loadProgress).toString());
                loadProgress++;
                timer = 5;
                battleState = 6;
                break;
            case 6:
                if (timer < 25) {
                    timer++;
                } else {
                    this.battleState = 8;
                    timer = 0;
                }
                break;
            case 7:
                if (timer < 40) {
                    timer++;
                } else {
                    this.battleState = 8;
                    timer = 0;
                }
                break;
            case 8:
                if (timer < 30) {
                    timer++;
                } else {
                    if (playerUnits[playerIndex].timer - counter < 0) {
                        playerUnits[playerIndex].timer = 0;
                    } else {
                        playerUnits[playerIndex].timer -= counter;
                    }
                    this.battleState = 0;
                    timer = 0;
                }
                break;
            default:
                break;
        }
    }
}
