import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScene implements Screen
{
    public static GameCanvas game;
    public static Unit[] playerUnits;
    public static Unit[] enemyUnits;
    byte frame = 0;
    Image cursorImage;
    Image backgroundImage;
    Image effectImage;
    Image flashImage0;
    Image enemyIcon;
    Image[] bulletImages;
    byte stateTimer;
    int counter;
    byte timer;
    int effectOffsetX;
    int effectOffsetY;
    int effectFrame = 0;
    int attackCount;
    int altSlotCount;
    int attackCountAlt;
    int defenseCountAlt;
    byte[] attackData;
    byte[] defenseData;
    byte[] attackDataAlt;
    byte[] defenseDataAlt;
    boolean active;
    int timer2;
    int frameTimers[];
    byte animTimer;
    byte indent;
    byte backgroundType;
    byte backgroundOffset;
    byte enemyIndex;
    byte playerIndex;

    private void drawHealthBars(Graphics graphics) {
        int barY = GameCanvas.screenHeight / 2 - 89;
        graphics.setColor(0xff0000); // health bar background
        graphics.fillRect(25, barY, 82, 10);
        graphics.setColor(0xff00); // health bar fill
        if (playerUnits[this.playerIndex].timer > 0) {
            if (playerUnits[this.playerIndex].timer > GameMenu.getTotalHp(playerUnits[this.playerIndex])) {
                graphics.fillRect(27, barY + 2, 80, 7);
            } else {
                graphics.fillRect(27, barY + 2, (80 * playerUnits[this.playerIndex].timer / GameMenu.getTotalHp(playerUnits[this.playerIndex])), 7);
            }
        }
        graphics.setColor(0x50); // health bar border
        graphics.drawRect(25, barY, 82, 10);
        graphics.setColor(0x78); // health bar border
        graphics.drawRect(26, barY + 1, 80, 8);
        graphics.drawImage(flashImage0, 0, GameCanvas.screenHeight / 2 - 89, 0);
        graphics.drawImage(enemyIcon, 107, barY, 0);
        graphics.setColor(0xffffff); // text color
        graphics.drawString("\u6211", 3, barY + 3, 0);
        graphics.drawString(new StringBuffer().append(playerUnits[this.playerIndex].timer).append("/").append(GameMenu.getTotalHp(playerUnits[this.playerIndex])).toString(), 25, barY + 11, 0);
        int enemyBarY = GameCanvas.screenHeight / 2 + 60;
        graphics.setColor(0xff0000);
        graphics.fillRect(GameCanvas.screenWidth - 107, enemyBarY, 82, 10);
        graphics.setColor(0xff00);
        if (enemyUnits[this.enemyIndex].timer > 0) {
            if (enemyUnits[this.enemyIndex].timer > GameMenu.getTotalHp(enemyUnits[this.enemyIndex])) {
                graphics.fillRect(GameCanvas.screenWidth - 107, enemyBarY + 2, 80, 7);
            } else {
                graphics.fillRect(GameCanvas.screenWidth - 27 - 80 * enemyUnits[this.enemyIndex].timer / GameMenu.getTotalHp(enemyUnits[this.enemyIndex]), enemyBarY + 2, 80 * enemyUnits[this.enemyIndex].timer / GameMenu.getTotalHp(enemyUnits[this.enemyIndex]), 7);
            }
        }
        graphics.setColor(0x50);
        graphics.drawRect(GameCanvas.screenWidth - 107, enemyBarY, 82, 10);
        graphics.setColor(0x78);
        graphics.drawRect(GameCanvas.screenWidth - 106, enemyBarY + 1, 80, 8);
        drawTransformedImage(graphics, flashImage0, GameCanvas.screenWidth - 30, enemyBarY, 30, 29, 0, 0, 1);
        drawTransformedImage(graphics, enemyIcon, GameCanvas.screenWidth - 116, enemyBarY, 9, 10, 0, 0, 1);
        graphics.setColor(0xffffff); // text color
        graphics.drawString("\u6575", GameCanvas.screenWidth - 3 - GameCanvas.charWidth, enemyBarY + 3, 0);
        String enemyText = new StringBuffer().append(enemyUnits[enemyIndex].timer).append("/").append(GameMenu.getTotalHp(enemyUnits[enemyIndex])).toString();
        int enemyTextX = GameCanvas.screenWidth - 37;
        GameCanvas gameRef = game;
        graphics.drawString(enemyText, enemyTextX - GameCanvas.font.stringWidth(new StringBuffer().append(enemyUnits[enemyIndex].timer).append("/").append(GameMenu.getTotalHp(enemyUnits[enemyIndex])).toString()), enemyBarY + 11, 0);
    }

    private void drawTransitionWipe(Graphics graphics, int mode, int x, int y, int width, int height) {
        int slice = GameCanvas.screenWidth / 10;
        graphics.setClip(x, y, width, height);
        graphics.setColor(0); // black
        if (mode == 0) {
            if (this.stateTimer < 15) {
                for (byte time = 0; time < 12; time = (byte) (time + 1)) {
                    if (time <= this.stateTimer) {
                        if (time >= this.stateTimer - 5) {
                            graphics.fillRect((time * slice) + (slice * (this.stateTimer - time) / 10), 0, slice - (slice * (this.stateTimer - time) / 5), GameCanvas.screenHeight);
                        }
                    } else {
                        graphics.fillRect(time * slice, 0, slice, GameCanvas.screenHeight);
                    }
                }
            }
        } else if (this.stateTimer == 15) {
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        } else if (this.stateTimer != 20) {
            for (byte time2 = 0; time2 < 12; time2 = (byte) (time2 + 1)) {
                if (time2 <= this.stateTimer) {
                    if (time2 >= this.stateTimer - 5) {
                        graphics.fillRect((time2 * slice) + (slice * (5 - this.stateTimer + time2) / 10), 0, slice - (slice * (5 - this.stateTimer + time2) / 5), GameCanvas.screenHeight);
                    } else {
                        graphics.fillRect(time2 * slice, 0, slice, GameCanvas.screenHeight);
                    }
                }
            }
        }
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    private void drawScrollingClouds(Graphics graphics, int direction) {
        int cloudSpacing = (GameCanvas.screenWidth + cursorImage.getWidth()) / 5;
        if (direction == 0) {
            graphics.drawImage(cursorImage, (GameCanvas.screenWidth + (cursorImage.getWidth() / 3)) - ((this.timer % 5) * cloudSpacing), (GameCanvas.screenHeight / 2) - 25, 0);
            graphics.drawImage(cursorImage, (GameCanvas.screenWidth + (cursorImage.getWidth() / 2)) - ((this.timer % 6) * cloudSpacing), (GameCanvas.screenHeight / 2) + 5, 0);
            graphics.drawImage(cursorImage, (GameCanvas.screenWidth + (cursorImage.getWidth() / 5)) - ((this.timer % 7) * cloudSpacing), (GameCanvas.screenHeight / 2) + 35, 0);
            return;
        }
        graphics.drawImage(cursorImage, (-cursorImage.getWidth() - (cursorImage.getWidth() / 3)) + ((this.timer % 5) * cloudSpacing), (GameCanvas.screenHeight / 2) - 25, 0);
        graphics.drawImage(cursorImage, (-cursorImage.getWidth() - (cursorImage.getWidth() / 2)) + ((this.timer % 6) * cloudSpacing), (GameCanvas.screenHeight / 2) + 5, 0);
        graphics.drawImage(cursorImage, (-cursorImage.getWidth() - (cursorImage.getWidth() / 5)) + ((this.timer % 7) * cloudSpacing), (GameCanvas.screenHeight / 2) + 35, 0);
    }

    private void drawBackground(Graphics graphics) {
        switch (this.backgroundType) {
            case 0:
            case 1:
            case 2:
            case 5:
                switch (this.backgroundType) {
                    case 0:
                        graphics.setColor(5804272);
                        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight / 2);
                        graphics.setColor(16501068);
                        graphics.fillRect(0, GameCanvas.screenHeight / 2, GameCanvas.screenWidth, GameCanvas.screenHeight / 2);
                        break;
                    case 1:
                        graphics.setColor(5804272);
                        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight / 2);
                        graphics.setColor(9472144);
                        graphics.fillRect(0, GameCanvas.screenHeight / 2, GameCanvas.screenWidth, GameCanvas.screenHeight / 2);
                        break;
                    case 2:
                        graphics.setColor(7056829);
                        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight / 2);
                        graphics.setColor(4737096);
                        graphics.fillRect(0, GameCanvas.screenHeight / 2, GameCanvas.screenWidth, GameCanvas.screenHeight / 2);
                        break;
                    case 5:
                        graphics.setColor(7056829);
                        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight / 2);
                        graphics.setColor(4526135);
                        graphics.fillRect(0, GameCanvas.screenHeight / 2, GameCanvas.screenWidth, GameCanvas.screenHeight / 2);
                        break;
                }
                for (byte i = 0; i <= (GameCanvas.screenWidth / this.backgroundImage.getWidth()) + 1; i = (byte) (i + 1)) {
                    if (this.backgroundOffset < 0) {
                        graphics.drawImage(this.backgroundImage, this.backgroundOffset + (i * this.backgroundImage.getWidth()), (GameCanvas.screenHeight / 2) - this.backgroundImage.getHeight() + 15, 0);
                    } else {
                        graphics.drawImage(this.backgroundImage, this.backgroundOffset + ((i - 1) * this.backgroundImage.getWidth()), (GameCanvas.screenHeight / 2) - this.backgroundImage.getHeight() + 15, 0);
                    }
                }
                break;
            case 3:
                graphics.setColor(6527743);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (byte i2 = 0; i2 <= (GameCanvas.screenWidth / (this.backgroundImage.getWidth() * 2)) + 1; i2 = (byte) (i2 + 1)) {
                    if (this.backgroundOffset < 0) {
                        graphics.drawImage(this.backgroundImage, this.backgroundOffset - 5 + (i2 * 130), (GameCanvas.screenHeight / 2) - 73, 0);
                        graphics.drawImage(this.backgroundImage, this.backgroundOffset + 61 + (i2 * 130), (GameCanvas.screenHeight / 2) - 67, 0);
                        graphics.drawImage(this.backgroundImage, this.backgroundOffset - 5 + (i2 * 130), (GameCanvas.screenHeight / 2) + 31, 0);
                        graphics.drawImage(this.backgroundImage, this.backgroundOffset + 61 + (i2 * 130), (GameCanvas.screenHeight / 2) + 37, 0);
                    } else {
                        graphics.drawImage(this.backgroundImage, this.backgroundOffset - 5 + ((i2 - 1) * 130), (GameCanvas.screenHeight / 2) - 73, 0);
                        graphics.drawImage(this.backgroundImage, this.backgroundOffset + 61 + ((i2 - 1) * 130), (GameCanvas.screenHeight / 2) - 67, 0);
                        graphics.drawImage(this.backgroundImage, this.backgroundOffset - 5 + ((i2 - 1) * 130), (GameCanvas.screenHeight / 2) + 31, 0);
                        graphics.drawImage(this.backgroundImage, this.backgroundOffset + 61 + ((i2 - 1) * 130), (GameCanvas.screenHeight / 2) + 37, 0);
                    }
                }
                break;
            case 4:
                graphics.setColor(206);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (byte i3 = 0; i3 <= (GameCanvas.screenWidth / 150) + 1; i3 = (byte) (i3 + 1)) {
                    if (this.backgroundOffset < 0) {
                        graphics.drawImage(this.backgroundImage, this.backgroundOffset + (i3 * 130), (GameCanvas.screenHeight / 2) - 60, 0);
                        graphics.drawImage(this.backgroundImage, this.backgroundOffset + 46 + (i3 * 130), (GameCanvas.screenHeight / 2) - 60, 0);
                        drawTransformedImage(graphics, this.backgroundImage, this.backgroundOffset + 90 + (i3 * 130), (GameCanvas.screenHeight / 2) - 60, this.backgroundImage.getWidth(), this.backgroundImage.getHeight(), 0, 0, 1);
                        graphics.drawImage(this.backgroundImage, this.backgroundOffset - 30 + (i3 * 130), GameCanvas.screenHeight / 2, 0);
                        graphics.drawImage(this.backgroundImage, this.backgroundOffset + 16 + (i3 * 130), GameCanvas.screenHeight / 2, 0);
                        drawTransformedImage(graphics, this.backgroundImage, this.backgroundOffset + 60 + (i3 * 130), GameCanvas.screenHeight / 2, this.backgroundImage.getWidth(), this.backgroundImage.getHeight(), 0, 0, 1);
                        graphics.drawImage(this.backgroundImage, this.backgroundOffset + 90 + (i3 * 130), GameCanvas.screenHeight / 2, 0);
                    } else {
                        graphics.drawImage(this.backgroundImage, this.backgroundOffset + ((i3 - 1) * 130), (GameCanvas.screenHeight / 2) - 60, 0);
                        graphics.drawImage(this.backgroundImage, this.backgroundOffset + 46 + ((i3 - 1) * 130), (GameCanvas.screenHeight / 2) - 60, 0);
                        drawTransformedImage(graphics, this.backgroundImage, this.backgroundOffset + 90 + ((i3 - 1) * 130), (GameCanvas.screenHeight / 2) - 60, this.backgroundImage.getWidth(), this.backgroundImage.getHeight(), 0, 0, 1);
                        graphics.drawImage(this.backgroundImage, this.backgroundOffset - 30 + ((i3 - 1) * 130), GameCanvas.screenHeight / 2, 0);
                        graphics.drawImage(this.backgroundImage, this.backgroundOffset + 16 + ((i3 - 1) * 130), GameCanvas.screenHeight / 2, 0);
                        drawTransformedImage(graphics, this.backgroundImage, this.backgroundOffset + 60 + ((i3 - 1) * 130), GameCanvas.screenHeight / 2, this.backgroundImage.getWidth(), this.backgroundImage.getHeight(), 0, 0, 1);
                        graphics.drawImage(this.backgroundImage, this.backgroundOffset + 90 + ((i3 - 1) * 130), GameCanvas.screenHeight / 2, 0);
                    }
                }
                break;
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, (GameCanvas.screenHeight / 2) - 60);
        graphics.fillRect(0, (GameCanvas.screenHeight / 2) + 60, GameCanvas.screenWidth, (GameCanvas.screenHeight / 2) - 58);
    }

    private void drawSpriteAnimation(Graphics graphics, int x, int y, int type, int imageIndex, int unused, int slot, int position, int spacing) {
        switch (type) {
            case 0:
                if (position >= 0) {
                    graphics.drawImage(this.bulletImages[imageIndex], x + (position * spacing), y, 0);
                    return;
                }
                return;
            case 1:
                if (position < 0) {
                    return;
                }
                if (position * 30 <= (GameCanvas.screenWidth / 2) - 30) {
                    graphics.drawImage(this.bulletImages[imageIndex], position * 30, y, 0);
                    return;
                }
                if (this.frameTimers[slot] == -1) {
                    this.frameTimers[slot] = 0;
                    this.animTimer = (byte) 0;
                }
                switch (slot % 4) {
                    case 0:
                        drawHitEffect(graphics, this.frameTimers[slot], (GameCanvas.screenWidth / 2) - 5, y);
                        break;
                    case 1:
                        drawHitEffect(graphics, this.frameTimers[slot], (GameCanvas.screenWidth / 2) + 3, y);
                        break;
                    case 2:
                        drawHitEffect(graphics, this.frameTimers[slot], GameCanvas.screenWidth / 2, y);
                        break;
                    case 3:
                        drawHitEffect(graphics, this.frameTimers[slot], (GameCanvas.screenWidth / 2) - 3, y);
                        break;
                }
                if (this.frame % 2 == 0 && this.frameTimers[slot] < 5) {
                    this.frameTimers[slot]++;
                    return;
                }
                return;
            case 2:
                if (position >= 0) {
                    graphics.drawImage(this.bulletImages[imageIndex], position * 30, y, 0);
                    return;
                }
                return;
            case 3:
                if (position >= 0) {
                    drawTransformedImage(graphics, this.bulletImages[imageIndex], (x - this.bulletImages[imageIndex].getWidth()) - (position * spacing), y, this.bulletImages[imageIndex].getWidth(), this.bulletImages[imageIndex].getHeight(), 0, 0, 1);
                    return;
                }
                return;
            case 4:
                if (position < 0) {
                    return;
                }
                if (position * 30 <= (GameCanvas.screenWidth / 2) - 30) {
                    drawTransformedImage(graphics, this.bulletImages[imageIndex], GameCanvas.screenWidth - (position * 30) - this.bulletImages[imageIndex].getWidth(), y, this.bulletImages[imageIndex].getWidth(), this.bulletImages[imageIndex].getHeight(), 0, 0, 1);
                    return;
                }
                if (this.frameTimers[slot] == -1) {
                    this.frameTimers[slot] = 0;
                    this.animTimer = (byte) 0;
                }
                switch (slot % 4) {
                    case 0:
                        drawHitEffect(graphics, this.frameTimers[slot], (GameCanvas.screenWidth / 2) - 8, y);
                        break;
                    case 1:
                        drawHitEffect(graphics, this.frameTimers[slot], (GameCanvas.screenWidth / 2) + 8, y);
                        break;
                    case 2:
                        drawHitEffect(graphics, this.frameTimers[slot], GameCanvas.screenWidth / 2, y);
                        break;
                    case 3:
                        drawHitEffect(graphics, this.frameTimers[slot], (GameCanvas.screenWidth / 2) - 5, y);
                        break;
                }
                if (this.frame % 2 == 0 && this.frameTimers[slot] < 5) {
                    this.frameTimers[slot]++;
                    return;
                }
                return;
            case 5:
                if (position >= 0) {
                    drawTransformedImage(graphics, this.bulletImages[imageIndex], GameCanvas.screenWidth - (position * 30) - this.bulletImages[imageIndex].getWidth(), y, this.bulletImages[imageIndex].getWidth(), this.bulletImages[imageIndex].getHeight(), 0, 0, 1);
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void drawAnchored(Graphics graphics, Image image, int x, int y, int size) {
        switch (size) {
            case 0:
                drawTransformedImage(graphics, image, x, y - 11, 19, 22, 0, 0, 0);
                return;
            case 1:
                drawTransformedImage(graphics, image, x, y - 15, 30, 30, -19, 0, 0);
                return;
            case 2:
                drawTransformedImage(graphics, image, x - 17, y - 11, 19, 22, -30, 0, 1);
                return;
            case 3:
                drawTransformedImage(graphics, image, x - 28, y - 15, 30, 30, 0, 0, 1);
                return;
            default:
                return;
        }
    }

    private void drawHitEffect(Graphics graphics, int frame, int x, int y) {
        switch (frame) {
            case 0:
                drawTransformedImage(graphics, this.effectImage, x - 12, y - 12, 24, 25, 0, -9, 0);
                return;
            case 1:
                drawTransformedImage(graphics, this.effectImage, x - 20, y - 19, 40, 38, -24, -2, 0);
                return;
            case 2:
                drawTransformedImage(graphics, this.effectImage, x - 22, y - 20, 44, 40, -64, 0, 0);
                return;
            case 3:
                drawTransformedImage(graphics, this.effectImage, x - 19, y - 19, 38, 38, -108, 1, 0);
                return;
            default:
                return;
        }
    }

    // Seeded jitter; its sign flips every two frames
    private int randomOffset(int min, int max, int seed) {
        Random random = new Random(seed);
        if (this.frame % 4 > 1) {
            return (Math.abs(random.nextInt()) % (max - min)) + min;
        }
        return (-Math.abs(random.nextInt()) % (max - min)) + min;
    }

    private void drawSpriteRow(Graphics graphics, int x, int y, int mode, int imageIndex, int rowHeight, int slotWidth, int index, int step) {
        switch (mode) {
            case 0:
                if (index >= 0) {
                    graphics.drawImage(this.bulletImages[imageIndex], x + (index * step), y, 0);
                    return;
                }
                return;
            case 1:
                if (index < 0) {
                    return;
                }
                if (index * 30 <= (GameCanvas.screenWidth / 2) - 30) {
                    graphics.drawImage(this.bulletImages[imageIndex], index * 30, y, 0);
                    return;
                }
                if (this.frameTimers[slotWidth] == -1) {
                    this.frameTimers[slotWidth] = 0;
                    this.animTimer = (byte) 0;
                }
                drawHitEffect(graphics, this.frameTimers[slotWidth], x + 30, y);
                if (this.frame % 2 == 0 && this.frameTimers[slotWidth] < 5) {
                    this.frameTimers[slotWidth]++;
                    return;
                }
                return;
            case 2:
                if (index >= 6 + this.altSlotCount || index < 0) {
                    return;
                }
                for (byte i = 0; i < (GameCanvas.screenWidth / this.bulletImages[imageIndex].getWidth()) + 1; i = (byte) (i + 1)) {
                    graphics.drawImage(this.bulletImages[imageIndex], randomOffset(0, 5, i) + ((i - 1) * this.bulletImages[imageIndex].getWidth()), y + randomOffset(0, 5, i), 0);
                }
                return;
            case 3:
                if (index >= this.attackCount || index < 0) {
                    return;
                }
                for (byte i2 = 0; i2 < (GameCanvas.screenWidth - x) / this.bulletImages[imageIndex].getWidth(); i2 = (byte) (i2 + 1)) {
                    drawTransformedImage(graphics, this.bulletImages[imageIndex], (x - randomOffset(0, 5, i2)) - ((i2 + 1) * this.bulletImages[imageIndex].getWidth()), y + randomOffset(0, 5, i2) + 5, this.bulletImages[imageIndex].getWidth(), this.bulletImages[imageIndex].getHeight(), 0, 0, 1);
                }
                return;
            case 4:
                if (index < 0) {
                    return;
                }
                if (index * 30 <= (GameCanvas.screenWidth / 2) - 30) {
                    drawTransformedImage(graphics, this.bulletImages[imageIndex], GameCanvas.screenWidth - (index * 30) - this.bulletImages[imageIndex].getWidth(), y, this.bulletImages[imageIndex].getWidth(), this.bulletImages[imageIndex].getHeight(), 0, 0, 1);
                    return;
                }
                if (this.frameTimers[slotWidth] == -1) {
                    this.frameTimers[slotWidth] = 0;
                    this.animTimer = (byte) 0;
                }
                switch (slotWidth % 4) {
                    case 0:
                        drawHitEffect(graphics, this.frameTimers[slotWidth], (GameCanvas.screenWidth / 2) - 8, y);
                        break;
                    case 1:
                        drawHitEffect(graphics, this.frameTimers[slotWidth], (GameCanvas.screenWidth / 2) + 8, y);
                        break;
                    case 2:
                        drawHitEffect(graphics, this.frameTimers[slotWidth], GameCanvas.screenWidth / 2, y);
                        break;
                    case 3:
                        drawHitEffect(graphics, this.frameTimers[slotWidth], (GameCanvas.screenWidth / 2) - 5, y);
                        break;
                }
                if (this.frame % 2 == 0 && this.frameTimers[slotWidth] < 5) {
                    this.frameTimers[slotWidth]++;
                    return;
                }
                return;
            case 5:
                if (index >= 0) {
                    drawTransformedImage(graphics, this.bulletImages[imageIndex], GameCanvas.screenWidth - (index * 30) - this.bulletImages[imageIndex].getWidth(), y, this.bulletImages[imageIndex].getWidth(), this.bulletImages[imageIndex].getHeight(), 0, 0, 1);
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void drawSlotRow(Graphics graphics, int x, int y, int type, int slotA, int slotB, int slotC, int slotD, int slotE, int slotF) {
        switch (type) {
            case 0:
                if (this.effectFrame >= this.attackCount || this.effectFrame < 0) {
                    return;
                }
                if (this.attackData[this.effectFrame] < 4 && this.attackData[this.effectFrame] != -1) {
                    GameMidlet.drawImageFrame(graphics, this.bulletImages[slotF], x, y - (this.bulletImages[slotF].getHeight() / 2), slotA, slotB, this.attackData[this.effectFrame]);
                    return;
                }
                if (this.attackData[this.effectFrame] >= 4) {
                    drawTransformedImage(graphics, this.bulletImages[slotE], x, y - (this.bulletImages[slotE].getHeight() / 2), slotC, this.bulletImages[slotE].getHeight(), -(this.attackData[this.effectFrame] - 4) * (slotC + slotD), 0, 0);
                    for (byte i = 0; i < (GameCanvas.screenWidth - x) / slotD; i = (byte) (i + 1)) {
                        drawTransformedImage(graphics, this.bulletImages[slotE], x + (i * slotD) + slotC, y - (this.bulletImages[slotE].getHeight() / 2), slotD, this.bulletImages[slotE].getHeight(), (-(this.attackData[this.effectFrame] - 4)) * (slotC + slotD) - slotC, 0, 0);
                    }
                    return;
                }
                return;
            case 1:
                if (this.effectFrame >= this.altSlotCount || this.effectFrame < 0) {
                    return;
                }
                if (this.defenseData[this.effectFrame] == 4) {
                    this.animTimer = (byte) 0;
                    this.frameTimers[0] = 0;
                }
                if (this.defenseData[this.effectFrame] != -1) {
                    for (byte i2 = 0; i2 < (GameCanvas.screenWidth / slotD) + 1; i2 = (byte) (i2 + 1)) {
                        drawTransformedImage(graphics, this.bulletImages[slotE], slotD * i2, (y - (this.bulletImages[slotE].getHeight() / 2)) + this.indent, slotD, this.bulletImages[slotE].getHeight(), -(this.defenseData[this.effectFrame] - 3) * (slotC + slotD) - slotC, 0, 0);
                    }
                }
                drawHitEffect(graphics, this.frameTimers[0], (GameCanvas.screenWidth / 2) + this.effectOffsetX, y + this.effectOffsetY);
                if (this.frame % 2 == 0 && this.frameTimers[0] < 5) {
                    this.frameTimers[0]++;
                    return;
                }
                return;
            case 2:
                if (this.effectFrame >= this.attackCountAlt || this.effectFrame < 0) {
                    return;
                }
                if (this.attackDataAlt[this.effectFrame] < 4 && this.attackDataAlt[this.effectFrame] != -1) {
                    drawTransformedImage(graphics, this.bulletImages[slotF], x - slotA, y - (this.bulletImages[slotF].getHeight() / 2), slotA, slotB, (this.attackDataAlt[this.effectFrame] - 3) * slotA, 0, 1);
                    return;
                }
                if (this.attackDataAlt[this.effectFrame] >= 4) {
                    drawTransformedImage(graphics, this.bulletImages[slotE], x - slotC, y - (this.bulletImages[slotF].getHeight() / 2), slotC, this.bulletImages[slotE].getHeight(), (-(7 - this.attackDataAlt[this.effectFrame])) * (slotC + slotD) - slotD, 0, 1);
                    for (byte i3 = 0; i3 < x / slotD; i3 = (byte) (i3 + 1)) {
                        drawTransformedImage(graphics, this.bulletImages[slotE], x - (i3 * slotD) - slotC, y - (this.bulletImages[slotF].getHeight() / 2), slotD, this.bulletImages[slotE].getHeight(), (-(7 - this.attackDataAlt[this.effectFrame])) * (slotC + slotD), 0, 1);
                    }
                    return;
                }
                return;
            case 3:
                if (this.effectFrame >= this.defenseCountAlt || this.effectFrame < 0) {
                    return;
                }
                if (this.defenseDataAlt[this.effectFrame] == 4) {
                    this.animTimer = (byte) 0;
                    this.frameTimers[0] = 0;
                }
                for (byte i4 = 0; i4 < (GameCanvas.screenWidth / slotD) + 1; i4 = (byte) (i4 + 1)) {
                    drawTransformedImage(graphics, this.bulletImages[slotE], slotD * i4, (y - (this.bulletImages[slotE].getHeight() / 2)) + this.indent, slotD, this.bulletImages[slotE].getHeight(), (-(7 - this.defenseDataAlt[this.effectFrame])) * (slotC + slotD), 0, 1);
                }
                drawHitEffect(graphics, this.frameTimers[0], (GameCanvas.screenWidth / 2) + this.effectOffsetX, y + this.effectOffsetY);
                if (this.frame % 2 == 0 && this.frameTimers[0] < 5) {
                    this.frameTimers[0]++;
                    return;
                }
                return;
            case 4:
                if (this.effectFrame >= this.altSlotCount || this.effectFrame < 0 || this.defenseData[this.effectFrame] == -1) {
                    return;
                }
                for (byte i5 = 0; i5 < (GameCanvas.screenWidth / slotD) + 1; i5 = (byte) (i5 + 1)) {
                    drawTransformedImage(graphics, this.bulletImages[slotE], slotD * i5, (y - (this.bulletImages[slotE].getHeight() / 2)) + this.indent, slotD, this.bulletImages[slotE].getHeight(), -(this.defenseData[this.effectFrame] - 3) * (slotC + slotD) - slotC, 0, 0);
                }
                return;
            case 5:
                if (this.effectFrame >= this.defenseCountAlt || this.effectFrame < 0 || this.defenseDataAlt[this.effectFrame] == -1) {
                    return;
                }
                for (byte i6 = 0; i6 < (GameCanvas.screenWidth / slotD) + 1; i6 = (byte) (i6 + 1)) {
                    drawTransformedImage(graphics, this.bulletImages[slotE], slotD * i6, (y - (this.bulletImages[slotE].getHeight() / 2)) + this.indent, slotD, this.bulletImages[slotE].getHeight(), (-(7 - this.defenseDataAlt[this.effectFrame])) * (slotC + slotD), 0, 1);
                }
                return;
            default:
                return;
        }
    }

}
