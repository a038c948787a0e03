/*
 * Runs the game's title menu: a main list of entries, a two-row settings page, and scrollable
 * about and help pages, with screenState choosing which one is active. show() loads the images,
 * resets the cursors and pulls the about and help texts from the "/c" resource. update() advances
 * a frame counter that paint() uses to blink every arrow, and keyPressed() moves cursors, flips
 * settings and switches pages. Opening about or help wraps the stored text into textLines, which
 * paint() draws a page at a time from scrollOffset. Starting or continuing a game does not switch
 * screens here; it sets game.pendingAction to 9 and may set BattleScene.stageId.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All menu state lives in instance fields, so the page, cursors and scroll position carry over
 * between frames until show() resets them.
 */
public class MenuScreen implements Screen {

    /**
     * Lazily created single instance; it stays null until the first getInstance call.
     */
    static MenuScreen instance = null;

    public static Image sharedImage;
    /**
     * Full-screen background for the main list; hide() releases it and show() loads it again.
     */
    Image mainMenuImage;
    /**
     * Entry graphics passed to drawImageFrame with a 76 by 19 cell size and selectedItem; hide()
     * leaves this field as it is.
     */
    Image menuImage;

    /**
     * Ranges 0 to 5, or 0 to 6 when GameCanvas.extra is nonzero; keyPressed wraps it at both ends.
     */
    byte selectedItem = 0;   // 主選單游標
    /**
     * Only 0 and 1 occur, and paint derives the highlighted row from it.
     */
    byte subMenuItem  = 0;   // screenState=1 底下的設定子游標 (0=聲音, 1=戰鬥動畫)

    GameCanvas game;

    /**
     * Counts 0 to 24 and then wraps; every arrow blinks by testing frameCounter % 6 < 3.
     */
    byte frameCounter;

    // 主選單(0) / 設定(1) / 關於(2) / 求助(3)
    byte screenState;

    /**
     * Index into textLines of the first line drawn; scrolling past either end wraps to the other
     * end.
     */
    int scrollOffset;    // 關於/求助 捲動位置
    String aboutText;
    String helpText;
    /**
     * Wrapped lines of the about or help text, rebuilt each time one of those pages opens and
     * dropped by hide().
     */
    Vector textLines;

    /**
     * Stores the canvas only; images and text are loaded later by show().
     */
    public MenuScreen(GameCanvas game) {
        this.game = game;
    }

    /**
     * Creates the instance with this canvas on first use; later calls return it and ignore their
     * argument.
     */
    public static MenuScreen getInstance(GameCanvas game) {
        if (instance == null) {
            instance = new MenuScreen(game);
        }
        return instance;
    }

    /**
     * Drops the background and all text so they can be collected while the menu is not shown;
     * menuImage is kept.
     */
    public void hide() {
        mainMenuImage = null;
        textLines     = null;
        aboutText     = null;
        helpText      = null;
    }

    /**
     * Runs each time the screen is entered, so the menu always reopens on the first entry of the
     * main list with scrolling at 0.
     */
    public void show() {
        // Music track 0 plays only while the sound setting, game.midlet.active, is on.
        if (game.midlet.active) {
            game.engine.play((byte) 0);
        }

        mainMenuImage = GameMidlet.loadImageIfNull(mainMenuImage, "/mainMenu.png");
        menuImage     = GameMidlet.loadResourceImage(menuImage, "/menu.png");

        selectedItem = 0;
        frameCounter = 0;
        screenState  = 0;
        scrollOffset = 0;

        // The resource must hold an about= line and then a help= line, each ending in CRLF,
        // because the second search starts where the first tag was found.
        String config = readResourceText("/c");
        int startTag  = 0;
        int endTag    = 0;

        startTag  = config.indexOf("about=", startTag);
        // Adds 6, the length of "about=", so the value starts right after the tag; for the line
        // "about=Hi\r\n" the result is "Hi".
        aboutText = config.substring(startTag + 6, config.indexOf("\r\n", startTag));

        // Searching from startTag keeps the help lookup after the about tag.
        startTag  = config.indexOf("help=", startTag);
        // Adds 5, the length of "help=", and stops at the next CRLF after the tag.
        helpText  = config.substring(startTag + 5, config.indexOf("\r\n", startTag));
    }

    /**
     * Called once per frame. Because 0..24 is 25 steps, frames 24 and 0 both fall in the first
     * blink half, so that half lasts four frames at each wrap.
     */
    public void update() {
        if (frameCounter < 24) {
            frameCounter++;
        } else {
            frameCounter = 0;
        }
        // Fade progress is held in BattleScene; keyPressed calls BattleScene.resetFade() before
        // opening each sub page.
        BattleScene.fadeIn();
    }

    /**
     * Draws only the page selected by screenState, and each case repaints the full screen first:
     * the main list with its background image, the other pages with a dark panel.
     */
    public void paint(Graphics graphics) {
        switch (screenState) {
            case 0:
                graphics.drawImage(mainMenuImage, 0, 0, 0);

                // Centres the entry graphic on a 73-pixel width at three quarters of the screen
                // height; on a 176 by 208 screen x is (176 - 73) / 2 = 51 and y is 208 / 4 * 3 =
                // 156.
                GameMidlet.drawImageFrame(
                    graphics,
                    menuImage,
                    (GameCanvas.screenWidth - 73) / 2,
                    GameCanvas.screenHeight / 4 * 3,
                    76, 19,
                    selectedItem
                );

                // In the first half of each blink cycle the arrows sit 11 pixels left of and 75
                // pixels right of the entry; in the second half they sit 2 pixels further out, so
                // they pulse every three frames.
                if (frameCounter % 6 < 3) {
                    // The same arrow image serves both sides; the left copy is drawn with final
                    // argument 1 and the right copy with 0.
                    BattleScene.drawTransformedImage(
                        graphics,
                        GameMenu.arrowImage,
                        (GameCanvas.screenWidth - 73) / 2 - 11,
                        GameCanvas.screenHeight / 4 * 3 + 2,
                        GameMenu.arrowImage.getWidth(),
                        GameMenu.arrowImage.getHeight(),
                        0, 0, 1
                    );
                    BattleScene.drawTransformedImage(
                        graphics,
                        GameMenu.arrowImage,
                        (GameCanvas.screenWidth - 73) / 2 + 75,
                        GameCanvas.screenHeight / 4 * 3 + 2,
                        GameMenu.arrowImage.getWidth(),
                        GameMenu.arrowImage.getHeight(),
                        0, 0, 0
                    );
                } else {
                    BattleScene.drawTransformedImage(
                        graphics,
                        GameMenu.arrowImage,
                        (GameCanvas.screenWidth - 73) / 2 - 13,
                        GameCanvas.screenHeight / 4 * 3 + 2,
                        GameMenu.arrowImage.getWidth(),
                        GameMenu.arrowImage.getHeight(),
                        0, 0, 1
                    );
                    BattleScene.drawTransformedImage(
                        graphics,
                        GameMenu.arrowImage,
                        (GameCanvas.screenWidth - 73) / 2 + 77,
                        GameCanvas.screenHeight / 4 * 3 + 2,
                        GameMenu.arrowImage.getWidth(),
                        GameMenu.arrowImage.getHeight(),
                        0, 0, 0
                    );
                }
                break;

            case 1:
                // The dark panel covers the whole screen before the settings rows are drawn.
                GameMidlet.drawDarkPanel(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, false);
                // Yellow is used only for the title; the rows switch to another colour below.
                graphics.setColor(0xFFFF00);

                String title = "遊戲設置";
                // Shift binds looser than minus, so y is (30 - charHeight) >> 1; with charHeight
                // 16 this is 7, which centres the title in the top 30-pixel band.
                graphics.drawString(
                    title,
                    (GameCanvas.screenWidth - GameCanvas.font.stringWidth(title)) / 2,
                    30 - GameCanvas.charHeight >> 1,
                    0
                );

                // The space below the title splits into five rows: sound uses row 1 and animation
                // row 3, leaving rows 0, 2 and 4 as gaps. With height 208, rowHeight is 35, so the
                // two rows start at y 65 and 135.
                int rowHeight = (GameCanvas.screenHeight - 30) / 5;

                // The highlighted row is subMenuItem * 2 + 1, so 0 lights row 1 (sound) and 1
                // lights row 3 (animation), matching the label rows.
                GameMidlet.drawGreenPanel(
                    graphics,
                    0,
                    (subMenuItem * 2 + 1) * rowHeight + 30,
                    GameCanvas.screenWidth - 1,
                    rowHeight
                );

                // The row text colour comes from three BattleScene fields, passed as red, green
                // and blue components.
                graphics.setColor(
                    BattleScene.mapPixelX,
                    BattleScene.mapPixelY,
                    BattleScene.mapPixelZ
                );

                // 遊戲聲音
                String soundLabel = "遊戲聲音";
                // Labels are centred in the left half of the screen. Values use the same formula
                // shifted right by screenWidth / 2, which centres them in the right half.
                graphics.drawString(
                    soundLabel,
                    (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(soundLabel)) / 2,
                    rowHeight + 30 + (rowHeight - GameCanvas.charHeight) / 2,
                    0
                );

                // Shows on or off from game.midlet.active, the same flag that controls music
                // playback.
                String toggleLabel = game.midlet.active ? "打開" : "關閉";
                graphics.drawString(
                    toggleLabel,
                    (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(toggleLabel)) / 2 + GameCanvas.screenWidth / 2,
                    rowHeight + 30 + (rowHeight - GameCanvas.charHeight) / 2,
                    0
                );

                // Arrows frame the value in both rows. Only the selected row's arrows step 2
                // pixels outward in every other three frames; the other row's arrows stay still.
                if (subMenuItem == 0) {
                    if (frameCounter % 6 < 3) {
                        // The left arrow ends 3 pixels before the value text, and its size is
                        // passed as 9 by 11.
                        BattleScene.drawTransformedImage(
                            graphics,
                            GameMenu.arrowImage,
                            (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(toggleLabel)) / 2 + GameCanvas.screenWidth / 2 - GameMenu.arrowImage.getWidth() - 3,
                            rowHeight + 30 + (rowHeight - GameMenu.arrowImage.getHeight()) / 2,
                            9, 11, 0, 0, 1
                        );
                        // The right arrow starts 3 pixels after the measured width of the value
                        // text.
                        graphics.drawImage(
                            GameMenu.arrowImage,
                            (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(toggleLabel)) / 2 + GameCanvas.screenWidth / 2 + GameCanvas.font.stringWidth(toggleLabel) + 3,
                            rowHeight + 30 + (rowHeight - GameMenu.arrowImage.getHeight()) / 2,
                            0
                        );
                    } else {
                        BattleScene.drawTransformedImage(
                            graphics,
                            GameMenu.arrowImage,
                            -2 + (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(toggleLabel)) / 2 + GameCanvas.screenWidth / 2 - GameMenu.arrowImage.getWidth() - 3,
                            rowHeight + 30 + (rowHeight - GameMenu.arrowImage.getHeight()) / 2,
                            9, 11, 0, 0, 1
                        );
                        graphics.drawImage(
                            GameMenu.arrowImage,
                            2 + (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(toggleLabel)) / 2 + GameCanvas.screenWidth / 2 + GameCanvas.font.stringWidth(toggleLabel) + 3,
                            rowHeight + 30 + (rowHeight - GameMenu.arrowImage.getHeight()) / 2,
                            0
                        );
                    }
                } else {
                    BattleScene.drawTransformedImage(
                        graphics,
                        GameMenu.arrowImage,
                        (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(toggleLabel)) / 2 + GameCanvas.screenWidth / 2 - GameMenu.arrowImage.getWidth() - 3,
                        rowHeight + 30 + (rowHeight - GameMenu.arrowImage.getHeight()) / 2,
                        9, 11, 0, 0, 1
                    );
                    graphics.drawImage(
                        GameMenu.arrowImage,
                        (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(toggleLabel)) / 2 + GameCanvas.screenWidth / 2 + GameCanvas.font.stringWidth(toggleLabel) + 3,
                        rowHeight + 30 + (rowHeight - GameMenu.arrowImage.getHeight()) / 2,
                        0
                    );
                }

                // 戰鬥動畫
                String animLabel = "戰鬥動畫";
                // The animation row repeats the sound row's layout, moved down to row 3.
                graphics.drawString(
                    animLabel,
                    (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(animLabel)) / 2,
                    3 * rowHeight + 30 + (rowHeight - GameCanvas.charHeight) / 2,
                    0
                );

                // A padding of 0 is shown as on; keyPressed flips it between 0 and 1.
                String animToggle = GameCanvas.padding == 0 ? "打開" : "關閉";
                graphics.drawString(
                    animToggle,
                    (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(animToggle)) / 2 + GameCanvas.screenWidth / 2,
                    3 * rowHeight + 30 + (rowHeight - GameCanvas.charHeight) / 2,
                    0
                );

                if (subMenuItem == 1) {
                    if (frameCounter % 6 < 3) {
                        BattleScene.drawTransformedImage(
                            graphics,
                            GameMenu.arrowImage,
                            (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(animToggle)) / 2 + GameCanvas.screenWidth / 2 - GameMenu.arrowImage.getWidth() - 3,
                            rowHeight * 3 + 30 + (rowHeight - GameMenu.arrowImage.getHeight()) / 2,
                            9, 11, 0, 0, 1
                        );
                        graphics.drawImage(
                            GameMenu.arrowImage,
                            (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(animToggle)) / 2 + GameCanvas.screenWidth / 2 + GameCanvas.font.stringWidth(animToggle) + 3,
                            rowHeight * 3 + 30 + (rowHeight - GameMenu.arrowImage.getHeight()) / 2,
                            0
                        );
                    } else {
                        BattleScene.drawTransformedImage(
                            graphics,
                            GameMenu.arrowImage,
                            -2 + (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(animToggle)) / 2 + GameCanvas.screenWidth / 2 - GameMenu.arrowImage.getWidth() - 3,
                            rowHeight * 3 + 30 + (rowHeight - GameMenu.arrowImage.getHeight()) / 2,
                            9, 11, 0, 0, 1
                        );
                        graphics.drawImage(
                            GameMenu.arrowImage,
                            2 + (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(animToggle)) / 2 + GameCanvas.screenWidth / 2 + GameCanvas.font.stringWidth(animToggle) + 3,
                            rowHeight * 3 + 30 + (rowHeight - GameMenu.arrowImage.getHeight()) / 2,
                            0
                        );
                    }
                } else {
                    BattleScene.drawTransformedImage(
                        graphics,
                        GameMenu.arrowImage,
                        (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(animToggle)) / 2 + GameCanvas.screenWidth / 2 - GameMenu.arrowImage.getWidth() - 3,
                        rowHeight * 3 + 30 + (rowHeight - GameMenu.arrowImage.getHeight()) / 2,
                        9, 11, 0, 0, 1
                    );
                    graphics.drawImage(
                        GameMenu.arrowImage,
                        (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(animToggle)) / 2 + GameCanvas.screenWidth / 2 + GameCanvas.font.stringWidth(animToggle) + 3,
                        rowHeight * 3 + 30 + (rowHeight - GameMenu.arrowImage.getHeight()) / 2,
                        0
                    );
                }

                // Navigation markers sit in the bottom corners, 8 pixels above the bottom edge;
                // the right one is 10 pixels in from the right edge.
                GameMidlet.drawNavButton(graphics, 0, GameCanvas.screenHeight - 8, 0);
                GameMidlet.drawNavButton(graphics, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
                break;

            // About and help share one layout; only the content of textLines differs.
            case 2:
            case 3:
                GameMidlet.drawDarkPanel(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, false);
                // Saves the colour in effect after the panel, so the arrows below are drawn with
                // it rather than with the text colour.
                int originalColor = graphics.getColor();

                // Each line takes charHeight + 2 pixels of the height left after a 30-pixel
                // margin; with height 208 and charHeight 16 that is 178 / 18 = 9 lines.
                int linesPerPage = (GameCanvas.screenHeight - 30) / (GameCanvas.charHeight + 2);

                if (textLines != null) {
                    graphics.setColor(
                        BattleScene.mapPixelX,
                        BattleScene.mapPixelY,
                        BattleScene.mapPixelZ
                    );
                    // Text starts 15 pixels from the top and left, matching the 30-pixel width
                    // reduction used when the text was wrapped.
                    int y = 15;
                    // Stops after a full page or at the last line, so near the end a shorter page
                    // is drawn instead of reading past textLines.
                    for (int i = 0; i < linesPerPage && scrollOffset + i < textLines.size(); i++) {
                        graphics.drawString(
                            (String) textLines.elementAt(scrollOffset + i),
                            15,
                            y,
                            0
                        );
                        y += GameCanvas.charHeight + 2;
                    }
                }

                graphics.setColor(originalColor);

                // The up and down scroll arrows are centred horizontally and, during half of each
                // blink cycle, move 2 pixels toward the middle of the screen.
                if (frameCounter % 6 < 3) {
                    BattleScene.drawTransformedImage(
                        graphics,
                        GameMenu.arrowImage,
                        (GameCanvas.screenWidth - 11) / 2,
                        2,
                        11, 9, 0, 0, 3
                    );
                    BattleScene.drawTransformedImage(
                        graphics,
                        GameMenu.arrowImage,
                        (GameCanvas.screenWidth - 11) / 2,
                        GameCanvas.screenHeight - 11,
                        11, 9, 0, 0, 5
                    );
                } else {
                    BattleScene.drawTransformedImage(
                        graphics,
                        GameMenu.arrowImage,
                        (GameCanvas.screenWidth - 11) / 2,
                        4,
                        11, 9, 0, 0, 3
                    );
                    BattleScene.drawTransformedImage(
                        graphics,
                        GameMenu.arrowImage,
                        (GameCanvas.screenWidth - 11) / 2,
                        GameCanvas.screenHeight - 13,
                        11, 9, 0, 0, 5
                    );
                }

                // Only the right-corner marker is drawn on these pages.
                GameMidlet.drawNavButton(graphics, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
                break;

            default:
                break;
        }
    }

    /**
     * Dispatches by screenState. Codes 50, 52, 53, 54 and 56 are the digit keys 2, 4, 5, 6 and 8;
     * the negative codes are device key codes handled together with them.
     */
    public void keyPressed(int key) {
        switch (screenState) {
            case 0:
                switch (key) {
                    // Previous-entry keys: stepping back from 0 wraps to the last entry, which is
                    // 5, or 6 when GameCanvas.extra is nonzero.
                    case -3:
                    case -1:
                    case 52:
                    case 50:
                        selectedItem--;
                        if (GameCanvas.extra == 0) {
                            if (selectedItem < 0) selectedItem = 5;
                        } else {
                            if (selectedItem < 0) selectedItem = 6;
                        }
                        break;

                    // Next-entry keys wrap past the last entry back to 0, using the same limit
                    // that depends on GameCanvas.extra.
                    case -4:
                    case -2:
                    case 54:
                    case 56:
                        selectedItem++;
                        if (GameCanvas.extra == 0) {
                            if (selectedItem > 5) selectedItem = 0;
                        } else {
                            if (selectedItem > 6) selectedItem = 0;
                        }
                        break;

                    // Confirm keys act on selectedItem. Starting play is requested through
                    // game.pendingAction instead of switching screens directly.
                    case -6:
                    case -5:
                    case 53:
                        switch (selectedItem) {
                            case 0: // 新遊戲
                                // Stops the music if it is on, then requests action 9 with
                                // BattleScene.stageId set to 100.
                                if (game.midlet.active) game.engine.stop((byte) 0);
                                game.pendingAction = 9;
                                BattleScene.stageId = 100;
                                break;

                            case 1: // 繼續遊戲
                                // The RecordStorage is created only to read its type. Type 0
                                // follows the same path as a new game; any other type leaves
                                // stageId alone and sets redraw before requesting action 9. The
                                // reference is cleared afterwards.
                                GameCanvas.world = new RecordStorage();
                                if (GameCanvas.world.readType() == 0) {
                                    game.pendingAction = 9;
                                    BattleScene.stageId = 100;
                                } else {
                                    GameCanvas.redraw = true;
                                    game.pendingAction = 9;
                                }
                                GameCanvas.world = null;
                                if (game.midlet.active) game.engine.stop((byte) 0);
                                break;

                            case 2: // 遊戲設定
                                // Opening settings always puts the cursor on the sound row.
                                BattleScene.resetFade();
                                screenState = 1;
                                subMenuItem = 0;
                                break;

                            case 3: // 關於
                                // The about page opens at its first line. The text is wrapped to
                                // screenWidth - 30, leaving the 15-pixel margin on each side that
                                // paint draws with.
                                scrollOffset = 0;
                                BattleScene.resetFade();
                                screenState = 2;
                                textLines = GameMidlet.wrapText(
                                    aboutText,
                                    GameCanvas.screenWidth - 30,
                                    GameCanvas.font
                                );
                                break;

                            case 4: // 求助
                                // Same steps as the about page, but with the help text and state
                                // 3.
                                scrollOffset = 0;
                                BattleScene.resetFade();
                                screenState = 3;
                                textLines = GameMidlet.wrapText(
                                    helpText,
                                    GameCanvas.screenWidth - 30,
                                    GameCanvas.font
                                );
                                break;

                            case 5: // 退出
                                // Stops the music before exiting. Any exception from exitGame is
                                // swallowed, and the menu stays as it was.
                                if (game.midlet.active) game.engine.stop((byte) 0);
                                try {
                                    game.exitGame();
                                } catch (Exception ignored) {}
                                break;
                            // Reachable only when GameCanvas.extra is nonzero, since selectedItem
                            // otherwise stops at 5; a failed platform request is ignored.
                            case 6: // 官方網站
                                try {
                                    game.midlet.platformRequest(GameCanvas.resourcePath);
                                } catch (ConnectionNotFoundException ignored) {}
                                break;
                        }
                        break;
                }
                break;
            case 1:
                // In each row, -7 returns to the main list, and the up and down keys move to the
                // other row (with two rows, both directions reach the same one). Every other key,
                // including left, right and confirm, toggles that row's setting.
                switch (subMenuItem) {
                    case 0:
                        switch (key) {
                           case -7:
                                screenState = 0;
                                 break;
                           case -2:
                           case -1:
                           case 56:
                           case 50:
                              subMenuItem = 1;
                              break;
                        default:
                            // Flipping the flag also starts or stops music track 0 at once, so the
                            // change is heard before leaving the page.
                            game.midlet.active = !game.midlet.active;
                            if (game.midlet.active) {
                                game.engine.play((byte) 0);
                            } else {
                                game.engine.stop((byte) 0);
                            }
                            break;
                        }
                        break;

                    case 1:
                        switch (key) {
                           case -7:
                                screenState = 0;
                                 break;
                           case -2:
                           case -1:
                           case 56:
                           case 50:
                              subMenuItem = 0;
                              break;
                        default:
                            // The animation setting is just GameCanvas.padding flipped between 0
                            // and 1; nothing else changes here.
                            if (GameCanvas.padding == 0) {
                                GameCanvas.padding = 1;
                            } else {
                                GameCanvas.padding = 0;
                            }
                            break;
                        }
                        break;

                    default:
                        break;
                }
                break;

            case 2:
            case 3:
                switch (key) {
                    case -3:
                    case -1:
                    case 52:
                    case 50:
                        if (textLines != null) {
                            scrollOffset--;
                            // Scrolling up from the first line wraps to the last one: with 10
                            // lines, offset 0 becomes 9, and paint then shows only that line.
                            if (scrollOffset < 0) scrollOffset = textLines.size() - 1;
                        }
                        break;

                    case -4:
                    case -2:
                    case 54:
                    case 56:
                        if (textLines != null) {
                            scrollOffset++;
                            // Scrolling down past the last line wraps back to offset 0.
                            if (scrollOffset >= textLines.size()) scrollOffset = 0;
                        }
                        break;

                    default:
                        // Any other key, including confirm, returns to the main list; textLines
                        // stays set until hide() runs or another page opens.
                        screenState = 0;
                        break;
                }
                break;
        }
    }

    /**
     * Key releases are ignored on every page.
     */
    public void keyReleased(int key) {
    }

    void onHide() {
    }

    /**
     * Reads a classpath resource into memory in 1024-byte chunks and decodes it as UTF-8. Returns
     * an empty string when the resource is missing or reading fails, printing the error in the
     * failure case.
     */
    public String readResourceText(String path) {
        String text = "";
        byte[] buffer = null;

        java.io.ByteArrayOutputStream byteArrayOut = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream dataOut = new java.io.DataOutputStream(byteArrayOut);
        byte[] tmpBuf = new byte[1024];

        try {
            InputStream inputStream = getClass().getResourceAsStream(path);
            if (inputStream != null) {
                int count;
                while ((count = inputStream.read(tmpBuf)) > 0) {
                    dataOut.write(tmpBuf, 0, count);
                }
                buffer = byteArrayOut.toByteArray();
                text = new String(buffer, "UTF-8");
                inputStream.close();
            }
            dataOut.close();
            byteArrayOut.close();
        } catch (Exception e) {
            System.out.println("getTextByUTF Error:" + e.toString());
        } finally {
            buffer = null;
            tmpBuf = null;
        }
        return text;
    }
}
