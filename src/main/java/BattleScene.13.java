import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScene implements Screen {
    private static final byte STATE_LOADING = 0;    // 读条
    private static final byte STATE_IDLE = 1;
    private static final byte STATE_ATTACK_L = 2;
    private static final byte STATE_ATTACK_L_UPDATE = 3;
    private static final byte STATE_ANIM_L = 4;
    private static final byte STATE_COUNTER = 5;
    private static final byte STATE_ATTACK_AGAIN = 6;
    private static final byte STATE_ATTACK_R = 7;
    private static final byte STATE_ATTACK_R_UPDATE = 8;
    private static final byte STATE_ANIM_R = 9;

    byte frame = 0;        // 当前帧序号
    Image[] bodyImages;
    Image[] weaponImages;
    Image[] cannonImages;
    Image[] bulletImages;
    int bodyIndex;
    int bodyIndexAlt;
    int rightBtIndex;
    int rightBtIndexAlt;
    int cannonIdLeft;
    int cannonIdRight;
    int actualBtIndexL;
    int actualBtIndexR;
    int pFrameL;
    int pFrameR;
    int sprite_pinqingsuijiLeft;
    int spCannonOffsetL;
    int spAccessoryOffsetL;
    int sprite_pinqingsuijiRight;
    int spCannonOffsetR;
    int spAccessoryOffsetR;
    byte battleState;
    byte loadProgress;
    byte roleIndex;
    int counter;
    byte yadd;
    int effectDx;
    int effectDy;
    int effectFrame = 0;
    int sprite_offer_attack;
    int sprite_offer_attack_p_subvi;
    int sprite_offer_attack_p;
    int sprite_offer_defend;
    byte[] sprite_offer_subvi;
    byte[] sprite_offer_p1_subvi;
    byte[] sprite_offer_p1;
    byte[] sprite_offer;
    int xLeft;
    int xpeopleLeft;
    boolean active;
    int timer;
    byte sprite_offer_defend_subvi;
    byte sprite_offer_defend_p_subvi;
    int[] frameTimers;
    byte animTimer;
    byte sprite_pinshifaguding;
    byte sprite_pinshifagudingRight;
    byte xpeopleRight;
    boolean dirty;

    private void paintState(Graphics g) {
        int centerX, centerY;

        centerX = GameCanvas.screenWidth / 2;
        centerY = GameCanvas.screenHeight / 2;
        int sw, sh;
        int base_y = 0;

        switch (battleState) {

            case STATE_LOADING:
                // 读条进度
                sw = 120;
                sh = 25;

                g.setColor(0x0);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                GameMidlet.drawDarkPanel(g, (GameCanvas.screenWidth - sw) / 2, (GameCanvas.screenHeight - sh) / 2, sw, sh, true);
                g.setColor(0x333333);
                g.fillRect((GameCanvas.screenWidth - sw) / 2 + 10, (GameCanvas.screenHeight - sh) / 2 + 10, 100, 5);
                g.setColor(0xffff00);
                if (loadProgress * 5 > 100) {
                    g.fillRect((GameCanvas.screenWidth - sw) / 2 + 10, (GameCanvas.screenHeight - sh) / 2 + 10, 100, 5);
                } else {
                    g.fillRect((GameCanvas.screenWidth - sw) / 2 + 10, (GameCanvas.screenHeight - sh) / 2 + 10, loadProgress * 5, 5);
                }
                break;

            case STATE_ATTACK_L:
                drawBackground(g);
                drawCharacter(g, centerX + effectDx + xLeft, centerY + effectDy + xpeopleLeft);

                g.setColor(0x000000);
                if (dirty) {
                    drawTransitionWipe(g, 0, base_y, GameCanvas.screenHeight / 2 - 60, GameCanvas.screenWidth, 120);
                    break;
                }
                break;

            case STATE_ATTACK_L_UPDATE:
                drawBackground(g);
                drawScrollingClouds(g, 0);
                drawCharacter(g, centerX + effectDx + xLeft, centerY + effectDy + xpeopleLeft);

                switch (sprite_offer_defend_subvi) {
                    case 0:
                        if (cannonIdLeft != -1) {
                            drawSlotRow(g, centerX + effectDx + xLeft + (cannonImages[cannonIdLeft].getWidth()) + spCannonOffsetL, centerY + effectDy + xpeopleLeft - 23, 0, 20, 20, 12, 4, actualBtIndexL, pFrameL);
                        }
                        if (rightBtIndex != -1) {
                            drawSlotRow(g, centerX + effectDx + xLeft + (weaponImages[rightBtIndex].getWidth()) + spAccessoryOffsetL + sprite_pinqingsuijiLeft, centerY + effectDy + xpeopleLeft - 6, 0, 20, 20, 12, 4, actualBtIndexL, pFrameL);
                        }
                        break;

                    case 1:
                        for (byte j = 0; j < sprite_pinshifaguding; j++) {
                            if (j % 2 == 0) {
                                base_y = -2;
                            } else {
                                base_y = 2;
                            }
                            if (cannonIdLeft != -1) {
                                drawSpriteAnimation(g, centerX + effectDx + xLeft + (cannonImages[cannonIdLeft].getWidth()) + spCannonOffsetL, centerY + effectDy + xpeopleLeft - 32 + base_y, 0, actualBtIndexL, pFrameL, j, effectFrame - j * 2, 20);
                            }
                            if (rightBtIndex != -1) {
                                drawSpriteAnimation(g, centerX + effectDx + xLeft + (weaponImages[rightBtIndex].getWidth()) + spAccessoryOffsetL + sprite_pinqingsuijiLeft, centerY + effectDy + xpeopleLeft - 9 + base_y, 0, actualBtIndexL, pFrameL, j, effectFrame - j * 2, 20);
                            }
                        }
                        if (effectFrame >= 0 && effectFrame <= sprite_pinshifaguding * 2) {
                            if (cannonIdLeft != -1) {
                                if (frame % 4 >= 1) {
                                    drawAnchored(g, bulletImages[pFrameL], centerX + effectDx + xLeft + (cannonImages[cannonIdLeft].getWidth()) + spCannonOffsetL, centerY + effectDy + xpeopleLeft - 28, 0);
                                } else {
                                    drawAnchored(g, bulletImages[pFrameL], centerX + effectDx + xLeft + (cannonImages[cannonIdLeft].getWidth()) + sprite_pinqingsuijiLeft + 5, centerY + effectDy + xpeopleLeft - 28, 1);
                                }
                            }

                            if (rightBtIndex != -1) {
                                if (frame % 4 >= 1) {
                                    drawAnchored(g, bulletImages[pFrameL], centerX + effectDx + xLeft + (weaponImages[rightBtIndex].getWidth()) + spAccessoryOffsetL + sprite_pinqingsuijiLeft - 3, centerY + effectDy + xpeopleLeft - 5 + base_y, 0);
                                } else {
                                    drawAnchored(g, bulletImages[pFrameL], centerX + effectDx + xLeft + (weaponImages[rightBtIndex].getWidth()) + spAccessoryOffsetL + sprite_pinqingsuijiLeft - 3, centerY + effectDy + xpeopleLeft - 5 + base_y, 1);
                                }
                            }
                        }
                        break;
                    case 2:
                        for (byte j = 0; j < sprite_pinshifaguding; j++) {
                            if (cannonIdLeft != -1) {
                                drawSpriteAnimation(g, centerX + effectDx + xLeft + (cannonImages[cannonIdLeft].getWidth()) + spCannonOffsetL, centerY + effectDy + xpeopleLeft - 13 - bulletImages[actualBtIndexL].getWidth() / 2, 0, actualBtIndexL, pFrameL, j, effectFrame - j * 4, (effectFrame - j * 4) * 4);
                            }
                            if (rightBtIndex != -1) {
                                drawSpriteAnimation(g, centerX + effectDx + xLeft + (weaponImages[rightBtIndex].getWidth()) + spAccessoryOffsetL + sprite_pinqingsuijiLeft, centerY + effectDy + xpeopleLeft - bulletImages[actualBtIndexL].getWidth() / 2, 0, actualBtIndexL, pFrameL, j, effectFrame - j * 4, (effectFrame - j * 4) * 4);
                            }
                        }
                        if (effectFrame >= 0 && effectFrame <= sprite_pinshifaguding * 2) {
                            if (cannonIdLeft != -1) {
                                if (frame % 4 >= 1) {
                                    drawAnchored(g, bulletImages[pFrameL], centerX + effectDx + xLeft + (cannonImages[cannonIdLeft].getWidth()) + spCannonOffsetL, centerY + effectDy + xpeopleLeft - 22, 0);
                                } else {
                                    drawAnchored(g, bulletImages[pFrameL], centerX + effectDx + xLeft + (cannonImages[cannonIdLeft].getWidth()) + spCannonOffsetL, centerY + effectDy + xpeopleLeft - 22, 1);
                                }
                            }
                            if (rightBtIndex != -1) {
                                if (frame % 4 >= 1) {
                                    drawAnchored(g, bulletImages[pFrameL], centerX + effectDx + xLeft + (weaponImages[rightBtIndex].getWidth()) + spAccessoryOffsetL + sprite_pinqingsuijiLeft - 3, centerY + effectDy + xpeopleLeft - 5, 0);
                                } else {
                                    drawAnchored(g, bulletImages[pFrameL], centerX + effectDx + xLeft + (weaponImages[rightBtIndex].getWidth()) + spAccessoryOffsetL + sprite_pinqingsuijiLeft - 3, centerY + effectDy + xpeopleLeft - 5, 1);
                                }
                            }
                        }
                        break;
                    case 3:
                        for (byte j = 0; j < sprite_pinshifaguding; j++) {
                            // 奇偶粒子上下散开，偏移量有上限
                            if (j % 2 == 0) {
                                if (sprite_pinshifaguding / 2 < effectFrame - j) {
                                    base_y = sprite_pinshifaguding / 2 * 3;
                                } else {
                                    base_y = (effectFrame - j) * 3;
                                }
                            } else {
                                if (sprite_pinshifaguding / 2 < effectFrame - j) {
                                    base_y = -sprite_pinshifaguding / 2 * 3;
                                } else {
                                    base_y = -(effectFrame - j) * 3;
                                }
                            }
                            if (cannonIdLeft != -1) {
                                drawSpreadSprite(g, centerX + effectDx + xLeft + (cannonImages[cannonIdLeft].getWidth()) + spCannonOffsetL, centerY + effectDy + xpeopleLeft - 13 + base_y - bulletImages[actualBtIndexL].getWidth() / 2, 0, actualBtIndexL, pFrameL, j, effectFrame - j, (effectFrame - j) * 2);
                            }
                            if (rightBtIndex != -1) {
                                drawSpreadSprite(g, centerX + effectDx + xLeft + (weaponImages[rightBtIndex].getWidth()) + spAccessoryOffsetL + sprite_pinqingsuijiLeft, centerY + effectDy + xpeopleLeft + base_y - bulletImages[actualBtIndexL].getWidth() / 2, 0, actualBtIndexL, pFrameL, j, effectFrame - j, (effectFrame - j) * 2);
                            }
                        }

                        if (effectFrame >= 0 && effectFrame <= sprite_pinshifaguding) {
                            if (cannonIdLeft != -1) {
                                if (frame % 4 >= 1) {
                                    drawAnchored(g, bulletImages[pFrameL], centerX + effectDx + xLeft + (cannonImages[cannonIdLeft].getWidth()) + spCannonOffsetL, centerY + effectDy + xpeopleLeft - 22, 0);
                                } else {
                                    drawAnchored(g, bulletImages[pFrameL], centerX + effectDx + xLeft + (cannonImages[cannonIdLeft].getWidth()) + spCannonOffsetL, centerY + effectDy + xpeopleLeft - 22, 1);
                                }
                            }
                            if (rightBtIndex != -1) {
                                if (frame % 4 >= 1) {
                                    drawAnchored(g, bulletImages[pFrameL], centerX + effectDx + xLeft + (weaponImages[rightBtIndex].getWidth()) + spAccessoryOffsetL + sprite_pinqingsuijiLeft - 3, centerY + effectDy + xpeopleLeft - 5, 0);
                                } else {
                                    drawAnchored(g, bulletImages[pFrameL], centerX + effectDx + xLeft + (weaponImages[rightBtIndex].getWidth()) + spAccessoryOffsetL + sprite_pinqingsuijiLeft - 3, centerY + effectDy + xpeopleLeft - 5, 1);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }

                drawTransitionWipe(g, 1, 0, GameCanvas.screenHeight / 2 - 60, GameCanvas.screenWidth, 120);
                break;
            case STATE_ANIM_L:

                drawBackground(g);
                switch (sprite_offer_defend_subvi) {
                    case 0:
                        drawCharacterClipped(g, centerX + effectDx + xpeopleRight + xLeft, centerY + effectDy + xpeopleLeft);
                        if (roleIndex == 3) {
                            drawSlotRow(g, centerX + effectDx, centerY + effectDy, 4, 20, 20, 12, 4, actualBtIndexL, pFrameL);
                        } else {
                            drawSlotRow(g, centerX + effectDx, centerY + effectDy, 1, 20, 20, 12, 4, actualBtIndexL, pFrameL);
                        }
                        break;
                    case 1:
                    case 3:
                        drawCharacterClipped(g, centerX + effectDx + xpeopleRight + xLeft, centerY + effectDy + xpeopleLeft);
                        for (byte j = 0; j < sprite_pinshifaguding; j++) {
                            if (sprite_offer_defend_subvi == 1) {
                                switch (j % 3) {
                                    case 0:
                                        base_y = -8;
                                        break;
                                    case 1:
                                        base_y = 1;
                                        break;
                                    case 2:
                                        base_y = 10;
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                if (j % 2 == 0) {
                                    if (sprite_pinshifaguding / 2 < effectFrame - j) {
                                        base_y = sprite_pinshifaguding / 2 * 3;
                                    } else {
                                        base_y = (effectFrame - j) * 3;
                                    }
                                } else {
                                    if (sprite_pinshifaguding / 2 < effectFrame - j) {
                                        base_y = -sprite_pinshifaguding / 2 * 3;
                                    } else {
                                        base_y = -(effectFrame - j) * 3;
                                    }
                                }
                            }
                            if (roleIndex == 3) {
                                if (cannonIdLeft != -1) {
                                    drawSpriteAnimation(g, centerX + effectDx + xpeopleRight, centerY + effectDy - 12 + base_y, 2, actualBtIndexL, pFrameL, j, effectFrame - j * 2, 20);
                                }
                                if (rightBtIndex != -1) {
                                    drawSpriteAnimation(g, centerX + effectDx + xpeopleRight, centerY + effectDy - 9 + base_y, 2, actualBtIndexL, pFrameL, j, effectFrame - j * 2, 20);
                                }
                            } else {
                                if (cannonIdLeft != -1) {
                                    drawSpriteAnimation(g, centerX + effectDx + xLeft + xpeopleRight, centerY + effectDy + xpeopleLeft - 12 + base_y, 1, actualBtIndexL, pFrameL, j, effectFrame - j * 2, 20);
                                }
                                if (rightBtIndex != -1) {
                                    drawSpriteAnimation(g, centerX + effectDx + xLeft + xpeopleRight, centerY + effectDy + xpeopleLeft - 9 + base_y, 1, actualBtIndexL, pFrameL, j, effectFrame - j * 2, 20);
                                }
                            }

                        }
                        break;
                    case 2:
                        drawCharacterClipped(g, centerX + effectDx + xpeopleRight + xLeft, centerY + effectDy + xpeopleLeft);
                        for (byte j = 0; j < sprite_pinshifaguding; j++) {
                            if (roleIndex == 3) {
                                drawSpriteAnimation(g, centerX + effectDx + xpeopleRight, centerY + effectDy - 9, 2, actualBtIndexL, pFrameL, j, effectFrame - j * 4, (effectFrame - j * 4) * 4);
                            } else {
                                drawSpriteAnimation(g, centerX + effectDx + xLeft + xpeopleRight, centerY + effectDy + xpeopleLeft - 9, 1, actualBtIndexL, pFrameL, j, effectFrame - j * 4, (effectFrame - j * 4) * 4);
                            }
                        }
                        break;
                    case 4:
                        if (effectFrame < sprite_offer_attack_p_subvi && effectFrame >= 0) {
                            if (sprite_offer_p1_subvi[effectFrame] > 0) {
                                drawCharacterClipped(g, (sprite_offer_p1_subvi[effectFrame] * GameCanvas.screenWidth / 100), centerY);
                            }
                        } else {
                            drawCharacterClipped(g, centerX + effectDx, centerY + effectDy);
                        }
                        if (effectFrame < sprite_offer_attack && effectFrame >= 0) {
                            if (sprite_offer_subvi[effectFrame] > 0) {
                                drawCharacter(g, sprite_offer_subvi[effectFrame] * GameCanvas.screenWidth / 100, centerY);
                            }
                        }
                        // 第7、8帧各触发一次受击特效
                        if (effectFrame == 7 && frameTimers[0] == -1) {
                            frameTimers[0] = 0;
                            animTimer = 0;
                        }
                        if (effectFrame == 8 && frameTimers[1] == -1) {
                            frameTimers[1] = 0;
                            animTimer = 0;
                        }

                        if (frameTimers[0] >= 0 && frameTimers[0] < 5) {
                            drawHitEffect(g, frameTimers[0], sprite_offer_p1_subvi[effectFrame] * GameCanvas.screenWidth / 100, centerY - 5);
                            if (frame % 2 == 0 && frameTimers[0] < 5) {
                                frameTimers[0]++;
                            }
                        }
                        if (frameTimers[1] >= 0 && frameTimers[1] < 5) {
                            drawHitEffect(g, frameTimers[1], sprite_offer_p1_subvi[effectFrame] * GameCanvas.screenWidth / 100 + 5, centerY + 5);
                            if (frame % 2 == 0 && frameTimers[1] < 5) {
                                frameTimers[1]++;
                            }
                        }
                        break;
                    default:
                        break;
                }

                drawTransitionWipe(g, 0, 0, GameCanvas.screenHeight / 2 - 60, GameCanvas.screenWidth, 120);
                break;
            case STATE_COUNTER:
                drawBackground(g);
                drawCharacterClipped(g, centerX + effectDx, centerY + effectDy);
                GameMidlet.drawNumberText(g, "" + counter, centerX - ("" + counter).length() * 4, centerY - bodyImages[bodyIndexAlt].getHeight() / 2 + 10 - yadd);
                break;
            case STATE_ATTACK_AGAIN:
                drawBackground(g);
                drawCharacterClipped(g, centerX, centerY);
                if (!dirty) {
                    drawTransitionWipe(g, 0, base_y, GameCanvas.screenHeight / 2 - 60, GameCanvas.screenWidth, 120);
                }
                break;
            case STATE_ATTACK_R:
                drawBackground(g);
                drawScrollingClouds(g, 1);

                drawCharacterClipped(g, centerX + effectDx + xLeft, centerY + effectDy + xpeopleLeft);

                switch (sprite_offer_defend_p_subvi) {
                    case 0:
                        if (cannonIdRight != -1) {
                            drawSlotRow(g, centerX + effectDx + xLeft - spCannonOffsetR - (cannonImages[cannonIdRight].getWidth()), centerY + effectDy + xpeopleLeft - 23, 2, 20, 20, 12, 4, actualBtIndexR, pFrameR);
                        }
                        if (rightBtIndexAlt != -1) {
                            drawSlotRow(g, centerX + effectDx + xLeft - spAccessoryOffsetR - sprite_pinqingsuijiRight - (weaponImages[rightBtIndexAlt].getWidth()), centerY + effectDy + xpeopleLeft - 6, 2, 20, 20, 12, 4, actualBtIndexR, pFrameR);
                        }
                        break;

                    case 1:
                        for (byte j = 0; j < sprite_pinshifagudingRight; j++) {
                            if (j % 2 == 0) {
                                base_y = -2;
                            } else {
                                base_y = 2;
                            }
                            if (cannonIdRight != -1) {
                                drawSpriteAnimation(g, centerX + effectDx + xLeft - (cannonImages[cannonIdRight].getWidth()) - spCannonOffsetR, centerY + effectDy + xpeopleLeft - 22 + base_y, 3, actualBtIndexR, pFrameR, j, effectFrame - j * 2, 20);
                            }
                            if (rightBtIndexAlt != -1) {
                                drawSpriteAnimation(g, centerX + effectDx + xLeft - (weaponImages[rightBtIndexAlt].getWidth()) - spAccessoryOffsetR - sprite_pinqingsuijiRight, centerY + effectDy + xpeopleLeft - 9 + base_y, 3, actualBtIndexR, pFrameR, j, effectFrame - j * 2, 20);
                            }
                        }
                        if (effectFrame >= 0 && effectFrame <= sprite_pinshifagudingRight * 2) {
                            if (cannonIdRight != -1) {
                                if (frame % 4 >= 1) {
                                    drawAnchored(g, bulletImages[pFrameR], centerX + effectDx + xLeft - (cannonImages[cannonIdRight].getWidth()) - sprite_pinqingsuijiRight, centerY + effectDy + xpeopleLeft - 20 + base_y, 2);
                                } else {
                                    drawAnchored(g, bulletImages[pFrameR], centerX + effectDx + xLeft - (cannonImages[cannonIdRight].getWidth()) - sprite_pinqingsuijiRight, centerY + effectDy + xpeopleLeft - 20 + base_y, 3);
                                }
                            }
                            if (rightBtIndexAlt != -1) {
                                if (frame % 4 >= 1) {
                                    drawAnchored(g, bulletImages[pFrameR], centerX + effectDx + xLeft - (weaponImages[rightBtIndexAlt].getWidth()) - spAccessoryOffsetR - sprite_pinqingsuijiRight, centerY + effectDy + xpeopleLeft - 5 + base_y, 2);
                                } else {
                                    drawAnchored(g, bulletImages[pFrameR], centerX + effectDx + xLeft - (weaponImages[rightBtIndexAlt].getWidth()) - spAccessoryOffsetR - sprite_pinqingsuijiRight, centerY + effectDy + xpeopleLeft - 5 + base_y, 3);
                                }
                            }
                        }
                        break;
                    case 2:
                        for (byte j = 0; j < sprite_pinshifagudingRight; j++) {
                            if (cannonIdRight != -1) {
                                drawSpriteAnimation(g, centerX + effectDx + xLeft - (cannonImages[cannonIdRight].getWidth()) - spAccessoryOffsetR - sprite_pinqingsuijiRight, centerY + effectDy + xpeopleLeft - 22, 3, actualBtIndexR, pFrameR, j, effectFrame - j * 4, (effectFrame - j * 4) * 4);
                            }
                            if (rightBtIndexAlt != -1) {
                                drawSpriteAnimation(g, centerX + effectDx + xLeft - (weaponImages[rightBtIndexAlt].getWidth()) - spAccessoryOffsetR - sprite_pinqingsuijiRight, centerY + effectDy + xpeopleLeft - 9, 3, actualBtIndexR, pFrameR, j, effectFrame - j * 4, (effectFrame - j * 4) * 4);
                            }
                        }
                        if (effectFrame >= 0 && effectFrame <= sprite_pinshifagudingRight * 2) {
                            if (cannonIdRight != -1) {
                                if (frame % 4 >= 1) {
                                    drawAnchored(g, bulletImages[pFrameR], centerX + effectDx + xLeft - (cannonImages[cannonIdRight].getWidth()) - sprite_pinqingsuijiRight, centerY + effectDy + xpeopleLeft - 20 + base_y, 2);
                                } else {
                                    drawAnchored(g, bulletImages[pFrameR], centerX + effectDx + xLeft - (cannonImages[cannonIdRight].getWidth()) - sprite_pinqingsuijiRight, centerY + effectDy + xpeopleLeft - 20 + base_y, 3);
                                }
                            }
                            if (rightBtIndexAlt != -1) {
                                if (frame % 4 >= 1) {
                                    drawAnchored(g, bulletImages[pFrameR], centerX + effectDx + xLeft - (weaponImages[rightBtIndexAlt].getWidth()) - spAccessoryOffsetR - sprite_pinqingsuijiRight, centerY + effectDy + xpeopleLeft - 5 + base_y, 2);
                                } else {
                                    drawAnchored(g, bulletImages[pFrameR], centerX + effectDx + xLeft - (weaponImages[rightBtIndexAlt].getWidth()) - spAccessoryOffsetR - sprite_pinqingsuijiRight, centerY + effectDy + xpeopleLeft - 5 + base_y, 3);
                                }
                            }
                        }
                        break;
                    case 3:
                        for (byte j = 0; j < sprite_pinshifagudingRight; j++) {
                            if (j % 2 == 0) {
                                if (sprite_pinshifagudingRight / 2 < effectFrame - j) {
                                    base_y = sprite_pinshifagudingRight / 2 * 3;
                                } else {
                                    base_y = (effectFrame - j) * 3;
                                }
                            } else {
                                if (sprite_pinshifagudingRight / 2 < effectFrame - j) {
                                    base_y = -sprite_pinshifagudingRight / 2 * 3;
                                } else {
                                    base_y = -(effectFrame - j) * 3;
                                }
                            }
                            if (cannonIdRight != -1) {
                                drawSpriteAnimation(g, centerX + effectDx + xLeft - (cannonImages[cannonIdRight].getWidth()) - spCannonOffsetR, centerY + effectDy + xpeopleLeft - 13 + base_y - bulletImages[actualBtIndexR].getWidth() / 2, 3, actualBtIndexR, pFrameR, j, effectFrame - j, (effectFrame - j) * 2);
                            }
                            if (rightBtIndexAlt != -1) {
                                drawSpriteAnimation(g, centerX + effectDx + xLeft - (weaponImages[rightBtIndexAlt].getWidth()) - sprite_pinqingsuijiRight - spAccessoryOffsetR, centerY + effectDy + xpeopleLeft + base_y - bulletImages[actualBtIndexR].getWidth() / 2, 3, actualBtIndexR, pFrameR, j, effectFrame - j, (effectFrame - j) * 2);
                            }
                        }
                        if (effectFrame >= 0 && effectFrame <= sprite_pinshifagudingRight) {
                            if (cannonIdRight != -1) {
                                if (frame % 4 >= 1) {
                                    drawAnchored(g, bulletImages[pFrameR], centerX + effectDx + xLeft - (cannonImages[cannonIdRight].getWidth()) - spCannonOffsetR, centerY + effectDy + xpeopleLeft - 20, 2);
                                } else {
                                    drawAnchored(g, bulletImages[pFrameR], centerX + effectDx + xLeft - (cannonImages[cannonIdRight].getWidth()) - spCannonOffsetR, centerY + effectDy + xpeopleLeft - 20, 3);
                                }
                            }
                            if (rightBtIndexAlt != -1) {
                                if (frame % 4 >= 1) {
                                    drawAnchored(g, bulletImages[pFrameR], centerX + effectDx + xLeft - (weaponImages[rightBtIndexAlt].getWidth()) - spAccessoryOffsetR - sprite_pinqingsuijiRight, centerY + effectDy + xpeopleLeft - 5, 2);
                                } else {
                                    drawAnchored(g, bulletImages[pFrameR], centerX + effectDx + xLeft - (weaponImages[rightBtIndexAlt].getWidth()) - spAccessoryOffsetR - sprite_pinqingsuijiRight, centerY + effectDy + xpeopleLeft - 5, 3);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }

                drawTransitionWipe(g, 1, 0, GameCanvas.screenHeight / 2 - 60, GameCanvas.screenWidth, 120);
                break;
            case STATE_ATTACK_R_UPDATE:

                drawBackground(g);
                switch (sprite_offer_defend_p_subvi) {
                    case 0:
                        drawCharacter(g, centerX + effectDx - xpeopleRight + xLeft, centerY + effectDy + xpeopleLeft);
                        if (roleIndex == 3) {
                            drawSlotRow(g, centerX + effectDx, centerY + effectDy, 5, 20, 20, 12, 4, actualBtIndexR, pFrameR);
                        } else {
                            drawSlotRow(g, centerX + effectDx, centerY + effectDy, 3, 20, 20, 12, 4, actualBtIndexR, pFrameR);
                        }
                        break;
                    case 1:
                    case 3:
                        drawCharacter(g, centerX + effectDx - xpeopleRight + xLeft, centerY + effectDy + xpeopleLeft);
                        for (byte j = 0; j < sprite_pinshifagudingRight; j++) {
                            if (sprite_offer_defend_p_subvi == 1) {
                                switch (j % 3) {
                                    case 0:
                                        base_y = -8;
                                        break;
                                    case 1:
                                        base_y = 1;
                                        break;
                                    case 2:
                                        base_y = 10;
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                if (j % 2 == 0) {
                                    if (sprite_pinshifagudingRight / 2 < effectFrame - j) {
                                        base_y = sprite_pinshifagudingRight / 2 * 3;
                                    } else {
                                        base_y = (effectFrame - j) * 3;
                                    }
                                } else {
                                    if (sprite_pinshifagudingRight / 2 < effectFrame - j) {
                                        base_y = -sprite_pinshifagudingRight / 2 * 3;
                                    } else {
                                        base_y = -(effectFrame - j) * 3;
                                    }
                                }
                            }
                            if (roleIndex == 3) {
                                if (cannonIdRight != -1) {
                                    drawSpriteAnimation(g, centerX + effectDx + xLeft - xpeopleRight, centerY + effectDy + xpeopleLeft - 12 + base_y, 5, actualBtIndexR, pFrameR, j, effectFrame - j * 2, 20);
                                }
                                if (rightBtIndexAlt != -1) {
                                    drawSpriteAnimation(g, centerX + effectDx + xLeft - xpeopleRight, centerY + effectDy + xpeopleLeft - 9 + base_y, 5, actualBtIndexR, pFrameR, j, effectFrame - j * 2, 20);
                                }
                            } else {
                                if (cannonIdRight != -1) {
                                    drawSpriteAnimation(g, centerX + effectDx + xLeft - xpeopleRight, centerY + effectDy + xpeopleLeft - 12 + base_y, 4, actualBtIndexR, pFrameR, j, effectFrame - j * 2, 20);
                                }
                                if (rightBtIndexAlt != -1) {
                                    drawSpriteAnimation(g, centerX + effectDx + xLeft - xpeopleRight, centerY + effectDy + xpeopleLeft - 9 + base_y, 4, actualBtIndexR, pFrameR, j, effectFrame - j * 2, 20);
                                }
                            }
                        }
                        break;
                    case 2:
                        drawCharacter(g, centerX + effectDx - xpeopleRight + xLeft, centerY + effectDy + xpeopleLeft);
                        for (byte j = 0; j < sprite_pinshifagudingRight; j++) {
                            if (roleIndex == 3) {
                                drawSpriteAnimation(g, centerX + effectDx - xpeopleRight, centerY + effectDy - 9, 5, actualBtIndexR, pFrameR, j, effectFrame - j * 4, (effectFrame - j * 4) * 4);
                            } else {
                                drawSpriteAnimation(g, centerX + effectDx + xLeft - xpeopleRight, centerY + effectDy + xpeopleLeft - 9, 4, actualBtIndexR, pFrameR, j, effectFrame - j * 4, (effectFrame - j * 4) * 4);
                            }
                        }
                        break;
                    case 4:
                        if (effectFrame < sprite_offer_defend && effectFrame >= 0) {
                            if (sprite_offer[effectFrame] > 0) {
                                drawCharacter(g, (100 - sprite_offer[effectFrame]) * GameCanvas.screenWidth / 100, centerY);
                            }
                        } else {
                            drawCharacter(g, centerX, centerY);
                        }
                        if (effectFrame < sprite_offer_attack_p && effectFrame >= 0) {
                            if (sprite_offer_p1[effectFrame] > 0) {
                                drawCharacterClipped(g, (100 - sprite_offer_p1[effectFrame]) * GameCanvas.screenWidth / 100, centerY);
                            }
                        }

                        if (effectFrame == 7 && frameTimers[0] == -1) {
                            frameTimers[0] = 0;
                            animTimer = 0;
                        }
                        if (effectFrame == 8 && frameTimers[1] == -1) {
                            frameTimers[1] = 0;
                            animTimer = 0;
                        }

                        if (frameTimers[0] >= 0 && frameTimers[0] < 5) {
                            drawHitEffect(g, frameTimers[0], (100 - sprite_offer[effectFrame]) * GameCanvas.screenWidth / 100, centerY - 5);
                            if (frame % 2 == 0 && frameTimers[0] < 5) {
                                frameTimers[0]++;
                            }
                        }
                        if (frameTimers[1] >= 0 && frameTimers[1] < 5) {
                            drawHitEffect(g, frameTimers[1], (100 - sprite_offer[effectFrame]) * GameCanvas.screenWidth / 100 + 5, centerY + 5);
                            if (frame % 2 == 0 && frameTimers[1] < 5) {
                                frameTimers[1]++;
                            }
                        }
                        break;
                    default:
                        break;
                }

                drawTransitionWipe(g, 0, 0, GameCanvas.screenHeight / 2 - 60, GameCanvas.screenWidth, 120);
                break;

            case STATE_ANIM_R:
                drawBackground(g);
                drawCharacter(g, centerX + effectDx, centerY + effectDy);
                GameMidlet.drawNumberText(g, "" + counter, centerX - ("" + counter).length() * 4, centerY - bodyImages[bodyIndex].getHeight() / 2 + 10 - yadd);
                break;

            default:
                break;
        }
        if (battleState != STATE_LOADING && battleState != STATE_IDLE) {
            drawHealthBars(g);
        }

        // 读条结束后绘制右下角按钮
        if (battleState != STATE_LOADING) {
            GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
        }
    }


}
