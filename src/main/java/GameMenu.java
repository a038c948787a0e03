/*
 * Draws and drives the in-battle skill, item, weapon and status screens, a shop and a warehouse,
 * and holds the item, skill and unit lookup tables those screens read. All screens share one set
 * of static cursor fields (selectedRow, scrollOffset, maxRow, listSize) plus state or subState, so
 * an enter or reset method must prime them before the matching update and draw methods run each
 * frame. Update methods read a keyStates array and clear it after each handled press; draw methods
 * only read the shared fields. Item ids fall into six ranges, 0–23, 24–45, 46–65, 66–97, 98–116
 * and 117–125, which the shop and warehouse treat as categories 0 to 5.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class GameMenu {
    /**
     * Shared font, re-fetched as Font.getFont(32, 1, 8), which in MIDP is the small bold monospace
     * face. The message boxes center each line with font.stringWidth, so an update or enter method
     * must have set it before any of those boxes is drawn.
     */
    public static Font font;
    /**
     * Battle-menu state read by updateInput and the draw methods: 0 skill list, 1 item or weapon
     * list, 2 status view, 3 skill confirm, 4 the four-entry action popup, 5 to 8 the confirm
     * prompts for equip or use, store, discard and repair, and 9 the repair result.
     */
    public static byte state;
    /**
     * Shop and warehouse state: 0 is category choice and 1 to 6 is the list of category + 1. The
     * shop uses 7 for its two-entry action popup, 8 for the buy prompt, 9 to 11 to load, show and
     * drop the detail picture, and 12 for the result message; the warehouse uses 7 for its
     * take-out prompt.
     */
    public static byte subState;
    /**
     * Shop or warehouse category, 0 to 5, cycled with wrap-around. In the shop it selects
     * categoryStart and listSize; in the warehouse it selects the categoryItems row and
     * categoryCounts entry.
     */
    public static byte category;
    /**
     * Highlighted entry of a popup menu: 0 to 3 in the item/weapon action popup and 0 or 1 in the
     * shop's two-entry popup. The draw methods also use it for the popup arrow's y, actionIndex *
     * (charHeight + 1).
     */
    public static byte actionIndex;
    /**
     * Warehouse list subState saved when the take-out prompt opens, so both answers to that prompt
     * return to the same category list.
     */
    public static byte previousSubState;
    /**
     * Selects which carried list state 1 and its popups work on: 0 reads unit.items with count
     * unit.bonus, 1 reads unit.weapons with count unit.shot. storeItem and removeCarriedItem
     * receive it as their list selector.
     */
    public static byte listMode;
    /**
     * Highlighted row inside the visible window, not an array index; every lookup adds
     * scrollOffset, so the entry is always selectedRow + scrollOffset. It also gives the highlight
     * bar's y in rows of charHeight + 1.
     */
    public static byte selectedRow;
    /**
     * Index of the entry shown on the first visible row; it only changes when the list is longer
     * than the window (listSize > maxRow) and stays within 0 to listSize - maxRow.
     */
    public static byte scrollOffset;
    /**
     * Index of the last row that fits on screen, so maxRow + 1 rows are drawn. Comparing it with
     * listSize decides whether the cursor wraps inside the window or scrolls it.
     */
    public static byte maxRow;
    /**
     * Index of the last selectable entry, not a count: enter methods store count - 1 and clamp it
     * to 0, so an empty list still leaves row 0 selectable, and the shop's category 0 (ids 0 to
     * 23) gets 23.
     */
    public static byte listSize;
    /**
     * Warehouse contents, one row per category 0–5. Entries are packed from index 0, a level of -1
     * marks an empty slot, and categoryCounts holds how many leading slots are filled; storeItem,
     * addStoredItem and removeStoredItem keep that packing.
     */
    public static Cell[][] categoryItems;
    public static byte[] categoryCounts;
    /**
     * First item id of the shop category on show; the id on a visible row is categoryStart +
     * scrollOffset + row, and the highlighted id is categoryStart + selectedRow + scrollOffset.
     */
    public static int categoryStart;
    /**
     * First line of popupLines that drawTextList draws; left and right keys move it with
     * wrap-around, and every list move or list change resets it to 0 together with rebuilding
     * popupLines.
     */
    public static int popupCursor;
    /**
     * Image loaded on demand: the unit portrait for the status view (enterMenuState 2) or the item
     * picture for the shop detail view (subState 9), set to null again when the shop view closes.
     */
    public static Image itemImage;
    public static Image frameImage;
    public static Image backgroundImage;
    public static Image arrowImage;
    /**
     * Wrapped stat or description text for the highlighted entry, rebuilt by every cursor move
     * with width screenWidth - 20, and drawn in the bottom strip by drawTextList from popupCursor
     * on.
     */
    public static Vector popupLines;
    /**
     * Wrapped text of the current confirm prompt or result message; the draw methods size a
     * centered box from its line count, lines * charHeight + 20 pixels tall.
     */
    public static Vector messageLines;
    public static Image characterImage;
    public static Image panelImage;
    /**
     * When true, drawShopMenu lays messageLines over everything else and updateShopInput ignores
     * all other input until a select or back key clears it.
     */
    public static boolean showMessage = false;
    /**
     * -1 hides drawConfirmDialog entirely; 1 adds a small progress panel over the dialog; other
     * values show the dialog alone.
     */
    public static byte smsStatus;

    /**
     * Draws the status view in three zones: a header strip charHeight + 6 tall, two squares half
     * the screen wide side by side for the portrait and the hp and sp bars, and a stat list below
     * them. isEnemy switches the panel style, the header text (unit.label or the model name from
     * getUnitName) and the highlight color. The seven stat rows 0 to 6 match listSize 6 set by
     * enterMenuState(2), and only maxRow + 1 of them, starting at scrollOffset, are drawn.
     */
    public static void drawStatusPanel(Graphics g, Unit unit, int counter, boolean isEnemy) {
        String targetId = "";
        int yOffset = GameCanvas.charHeight + 6;
        if (isEnemy) {
            GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, yOffset, true);
            GameMidlet.drawDarkPanel(g, 0, yOffset, GameCanvas.screenWidth / 2, GameCanvas.screenWidth / 2, false);
            GameMidlet.drawDarkPanel(g, GameCanvas.screenWidth / 2, yOffset, GameCanvas.screenWidth / 2, GameCanvas.screenWidth / 2, false);
            GameMidlet.drawDarkPanel(g, 0, GameCanvas.screenWidth / 2 + yOffset, GameCanvas.screenWidth, GameCanvas.screenHeight - yOffset - GameCanvas.screenWidth / 2, false);
        } else {
            GameMidlet.drawRedPanel(g, 0, 0, GameCanvas.screenWidth, yOffset, true);
            GameMidlet.drawRedPanel(g, 0, yOffset, GameCanvas.screenWidth / 2, GameCanvas.screenWidth / 2, false);
            GameMidlet.drawRedPanel(g, GameCanvas.screenWidth / 2, yOffset, GameCanvas.screenWidth / 2, GameCanvas.screenWidth / 2, false);
            GameMidlet.drawRedPanel(g, 0, GameCanvas.screenWidth / 2 + yOffset, GameCanvas.screenWidth, GameCanvas.screenHeight - yOffset - GameCanvas.screenWidth / 2, false);
        }
        g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
        if (isEnemy) {
            targetId = unit.label;
        } else {
            targetId = getUnitName(unit.model);
        }
        g.drawString(targetId, 2, 2, 0);
        g.drawString("\u589c\u6a5f\u6578 " + unit.kills, GameCanvas.screenWidth / 2, 2, 0);
        // Centers itemImage in the left square, using its width for both the x and y margins; it
        // is the portrait loaded by enterMenuState(2), so that call must come first.
        g.drawImage(itemImage, (GameCanvas.screenWidth / 2 - itemImage.getWidth()) / 2, yOffset + (GameCanvas.screenWidth / 2 - itemImage.getWidth()) / 2, 0);
        g.drawString("\u751f\u547d", GameCanvas.screenWidth / 2 + 2, yOffset + 2, 0);
        // The maximum shown comes from getTotalHp, so equipped armor adds its hp bonus on top of
        // unit.baseHp, while unit.hp is shown as stored.
        g.drawString(unit.hp + "/" + getTotalHp(unit), GameCanvas.screenWidth / 2 + 10, yOffset + 11 + GameCanvas.charHeight, 0);
        // Bar width is half the screen minus 20, leaving 10 pixels on each side of the right
        // square; drawBar clamps hp to the maximum so an over-full value never overflows the
        // track.
        drawBar(g, GameCanvas.screenWidth / 2 + 10, yOffset + 4 + GameCanvas.charHeight, unit.hp, getTotalHp(unit), GameCanvas.screenWidth / 2 - 20);
        g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
        // The sp label and bar sit a quarter screen width lower than the hp ones, halfway down the
        // right square; unit.maxSp is the limit here rather than a computed total.
        g.drawString("\u7cbe\u795e", GameCanvas.screenWidth / 2 + 2, yOffset + GameCanvas.screenWidth / 4, 0);
        g.drawString(unit.sp + "/" + unit.maxSp, GameCanvas.screenWidth / 2 + 10, yOffset + GameCanvas.screenWidth / 4 + 11 + GameCanvas.charHeight, 0);
        drawBar(g, GameCanvas.screenWidth / 2 + 10, yOffset + GameCanvas.screenWidth / 4 + 4 + GameCanvas.charHeight, unit.sp, unit.maxSp, GameCanvas.screenWidth / 2 - 20);
        if (isEnemy) {
            g.setColor(0x5662AF);
        } else {
            g.setColor(0xC40000);
        }
        // Highlight bar for selectedRow; stat rows are charHeight + 1 apart and start 5 pixels
        // below the top of the stats zone, which begins at yOffset + screenWidth / 2.
        g.fillRect(5, GameCanvas.screenWidth / 2 + yOffset + 5 + selectedRow * (GameCanvas.charHeight + 1), GameCanvas.screenWidth - 10, GameCanvas.charHeight);
        g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
        for (byte i = 0; i <= maxRow; i++) {
            // Switching on the row plus scrollOffset is what makes the list scroll: with
            // scrollOffset 2, screen row 0 shows stat 2. Values above 6 fall to default and draw
            // nothing.
            switch (i + scrollOffset) {
                case 0:
                    g.drawString("\u683c\u9b25\u50b7\u5bb3", GameCanvas.screenWidth / 20, GameCanvas.screenWidth / 2 + yOffset + 5 + i * (GameCanvas.charHeight + 1), 0);
                    g.drawString("" + unit.melee, GameCanvas.screenWidth / 4 * 3, GameCanvas.screenWidth / 2 + yOffset + 5 + i * (GameCanvas.charHeight + 1), 0);
                    break;
                case 1:
                    g.drawString("\u5c04\u64ca\u50b7\u5bb3", GameCanvas.screenWidth / 20, GameCanvas.screenWidth / 2 + yOffset + 5 + i * (GameCanvas.charHeight + 1), 0);
                    g.drawString("" + unit.shooting, GameCanvas.screenWidth / 4 * 3, GameCanvas.screenWidth / 2 + yOffset + 5 + i * (GameCanvas.charHeight + 1), 0);
                    break;
                case 2:
                    g.drawString("\u6703\u5fc3\u4e00\u64ca", GameCanvas.screenWidth / 20, GameCanvas.screenWidth / 2 + yOffset + 5 + i * (GameCanvas.charHeight + 1), 0);
                    g.drawString("" + unit.critical, GameCanvas.screenWidth / 4 * 3, GameCanvas.screenWidth / 2 + yOffset + 5 + i * (GameCanvas.charHeight + 1), 0);
                    break;
                case 3:
                    g.drawString("\u88dd\u7532", GameCanvas.screenWidth / 20, GameCanvas.screenWidth / 2 + yOffset + 5 + i * (GameCanvas.charHeight + 1), 0);
                    g.drawString("" + unit.defense, GameCanvas.screenWidth / 4 * 3, GameCanvas.screenWidth / 2 + yOffset + 5 + i * (GameCanvas.charHeight + 1), 0);
                    break;
                case 4:
                    g.drawString("\u547d\u4e2d", GameCanvas.screenWidth / 20, GameCanvas.screenWidth / 2 + yOffset + 5 + i * (GameCanvas.charHeight + 1), 0);
                    g.drawString("" + unit.accuracy, GameCanvas.screenWidth / 4 * 3, GameCanvas.screenWidth / 2 + yOffset + 5 + i * (GameCanvas.charHeight + 1), 0);
                    break;
                case 5:
                    g.drawString("\u56de\u907f", GameCanvas.screenWidth / 20, GameCanvas.screenWidth / 2 + yOffset + 5 + i * (GameCanvas.charHeight + 1), 0);
                    g.drawString("" + unit.evasion, GameCanvas.screenWidth / 4 * 3, GameCanvas.screenWidth / 2 + yOffset + 5 + i * (GameCanvas.charHeight + 1), 0);
                    break;
                case 6:
                    g.drawString("\u79fb\u52d5\u529b", GameCanvas.screenWidth / 20, GameCanvas.screenWidth / 2 + yOffset + 5 + i * (GameCanvas.charHeight + 1), 0);
                    g.drawString("" + unit.moveRange, GameCanvas.screenWidth / 4 * 3, GameCanvas.screenWidth / 2 + yOffset + 5 + i * (GameCanvas.charHeight + 1), 0);
                    break;
                default:
                    break;
            }
        }
        // counter % 6 < 3 alternates between two arrow positions every three frames, so the up and
        // down arrows bob by two pixels.
        if (counter % 6 < 3) {
            BattleScene.drawTransformedImage(g, arrowImage, (GameCanvas.screenWidth - 11) / 2, GameCanvas.screenWidth / 2 + yOffset - 2, 11, 9, 0, 0, 3);
            BattleScene.drawTransformedImage(g, arrowImage, (GameCanvas.screenWidth - 11) / 2, GameCanvas.screenHeight - 11, 11, 9, 0, 0, 5);
        } else {
            BattleScene.drawTransformedImage(g, arrowImage, (GameCanvas.screenWidth - 11) / 2, GameCanvas.screenWidth / 2 + yOffset - 4, 11, 9, 0, 0, 3);
            BattleScene.drawTransformedImage(g, arrowImage, (GameCanvas.screenWidth - 11) / 2, GameCanvas.screenHeight - 9, 11, 9, 0, 0, 5);
        }
        GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
    }

    /**
     * Draws the skill list with the sp total in the header, the popupLines strip at the bottom
     * and, in state 3, a centered confirm box with messageLines. Entries come from unit.cells,
     * where -1 marks an empty slot that is left blank.
     */
    public static void drawSkillPanel(Graphics g, Unit unit, int counter) {
        // The font is refetched here because the confirm box below centers each line with
        // font.stringWidth.
        font = Font.getFont(32, 1, 8);
        int startY = GameCanvas.charHeight + 6;
        int listHeight = GameCanvas.charHeight * 2 + 8;
        GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, startY, true);
        GameMidlet.drawDarkPanel(g, 0, startY, GameCanvas.screenWidth, GameCanvas.screenHeight - startY - listHeight, false);
        GameMidlet.drawDarkPanel(g, 0, GameCanvas.screenHeight - listHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - listHeight, false);
        g.setColor(0x5662AF);
        g.fillRect(5, startY + 5 + selectedRow * (GameCanvas.charHeight + 1), GameCanvas.screenWidth - 10, GameCanvas.charHeight);
        g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
        g.drawString("\u7cbe\u795e", 2, 2, 0);
        GameMidlet.drawNumberText(g, unit.sp + "/" + unit.maxSp, 10 + GameCanvas.charWidth * 2, 4);
        // At most five rows (indices 0 to 4) are drawn, however large maxRow is.
        byte visibleCount = maxRow;
        if (visibleCount > 4) {
            visibleCount = 4;
        }
        for (byte i2 = 0; i2 <= visibleCount; i2++) {
            if (unit.cells[i2 + scrollOffset] != -1) {
                // Red marks a skill the unit cannot afford: updateInput only accepts a skill when
                // sp minus its cost stays above 0, so with sp 25 a cost-25 skill is drawn red.
                if (unit.sp - getSkillCost(unit.cells[i2 + scrollOffset]) > 0) {
                    g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
                } else {
                    g.setColor(0xFF0000);
                }
                g.drawString(getSkillName(unit.cells[i2 + scrollOffset]), GameCanvas.screenWidth / 20 + 5, startY + 5 + i2 * (GameCanvas.charHeight + 1), 0);
                g.drawString("" + getSkillCost(unit.cells[i2 + scrollOffset]), (GameCanvas.screenWidth / 5) * 4, startY + 5 + i2 * (GameCanvas.charHeight + 1), 0);
            }
        }
        // The popup strip starts two text lines plus 3 pixels above the bottom edge, inside the
        // bottom panel.
        drawTextList(g, GameCanvas.screenHeight - GameCanvas.charHeight * 2 - 3);
        if (counter % 6 < 3) {
            BattleScene.drawTransformedImage(g, arrowImage, 2, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 9, 11, 0, 0, 1);
            g.drawImage(arrowImage, GameCanvas.screenWidth - 11, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 0);
        } else {
            BattleScene.drawTransformedImage(g, arrowImage, 4, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 9, 11, 0, 0, 1);
            g.drawImage(arrowImage, GameCanvas.screenWidth - 13, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 0);
        }
        // State 3 is the skill confirm. The box is lines * charHeight + 20 tall, e.g. 2 lines at
        // charHeight 12 gives 44, and is centered vertically across the full width.
        if (state == 3) {
            int messageHeight = messageLines.size() * GameCanvas.charHeight + 20;
            GameMidlet.drawDarkPanel(g, 0, (GameCanvas.screenHeight - messageHeight) / 2, GameCanvas.screenWidth, messageHeight, true);
            g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
            for (byte row = 0; row < messageLines.size(); row++) {
                g.drawString(messageLines.elementAt(row).toString(), (GameCanvas.screenWidth - font.stringWidth(messageLines.elementAt(row).toString())) / 2, (GameCanvas.screenHeight - messageHeight) / 2 + 10 + row * (GameCanvas.charHeight + 1), 0);
            }
        }
        GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
        GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
    }

    /**
     * Applies the same cursor rules as the list part of updateInput: keys 2 or 8 move toward index
     * 0, 3 or 14 toward listSize, and 4/10 and 5/12 scroll popupLines. After a row move it
     * rebuilds popupLines for the new entry when state is 0 or 1 and resets popupCursor, so the
     * popup always describes the highlighted entry.
     */
    public static void moveCursorKeys(byte[] keyStates, Unit unit) {
        if (keyStates[2] > 0 || keyStates[8] > 0) {
            // When the whole list fits (maxRow >= listSize), only selectedRow moves and it wraps
            // from 0 to listSize.
            if (maxRow >= listSize) {
                if (selectedRow == 0) {
                    selectedRow = listSize;
                } else {
                    selectedRow--;
                }
            } else {
                // Otherwise the window scrolls first; from the very top the cursor wraps to the
                // last entry by putting selectedRow at maxRow and scrollOffset at listSize -
                // maxRow. Example: listSize 23 and maxRow 7 give scrollOffset 16, showing entries
                // 16 to 23.
                if (selectedRow == 0) {
                    if (scrollOffset == 0) {
                        selectedRow = maxRow;
                        scrollOffset = (byte) (listSize - maxRow);
                    } else {
                        scrollOffset--;
                    }
                } else {
                    selectedRow--;
                }
            }
            if (state == 1) {
                // listMode picks the array; the entry's level is the item id passed to
                // getItemStats, which returns a fixed string for -1.
                if (listMode == 0) {
                    popupLines = GameMidlet.wrapText(getItemStats(unit.items[selectedRow + scrollOffset].level), GameCanvas.screenWidth - 20, font);
                } else {
                    popupLines = GameMidlet.wrapText(getItemStats(unit.weapons[selectedRow + scrollOffset].level), GameCanvas.screenWidth - 20, font);
                }
            } else if (state == 0) {
                popupLines = GameMidlet.wrapText(getSkillDescription(unit.cells[selectedRow + scrollOffset]), GameCanvas.screenWidth - 20, font);
            }
            popupCursor = 0;
            // Clearing every key after a handled move keeps the same press from also triggering
            // the checks that follow in this call.
            clearKeyStates(keyStates);
        }
        if (keyStates[3] > 0 || keyStates[14] > 0) {
            if (maxRow >= listSize) {
                if (selectedRow == listSize) {
                    selectedRow = 0;
                } else {
                    selectedRow++;
                }
            } else {
                // Mirror of the upward case: at the bottom row the window scrolls until
                // scrollOffset equals listSize - maxRow, then both fields wrap to 0.
                if (selectedRow == maxRow) {
                    if (scrollOffset == listSize - maxRow) {
                        selectedRow = 0;
                        scrollOffset = 0;
                    } else {
                        scrollOffset++;
                    }
                } else {
                    selectedRow++;
                }
            }
            if (state == 1) {
                if (listMode == 0) {
                    popupLines = GameMidlet.wrapText(getItemStats(unit.items[selectedRow + scrollOffset].level), GameCanvas.screenWidth - 20, font);
                } else {
                    popupLines = GameMidlet.wrapText(getItemStats(unit.weapons[selectedRow + scrollOffset].level), GameCanvas.screenWidth - 20, font);
                }
            } else if (state == 0) {
                popupLines = GameMidlet.wrapText(getSkillDescription(unit.cells[selectedRow + scrollOffset]), GameCanvas.screenWidth - 20, font);
            }
            popupCursor = 0;
            clearKeyStates(keyStates);
        }
        if (keyStates[4] > 0 || keyStates[10] > 0) {
            // popupCursor wraps over popupLines; with 3 lines, moving left from 0 lands on 2 and
            // moving right from 2 lands on 0.
            if (popupCursor == 0) {
                popupCursor = popupLines.size() - 1;
            } else {
                popupCursor--;
            }
            clearKeyStates(keyStates);
        }
        if (keyStates[5] > 0 || keyStates[12] > 0) {
            if (popupCursor == popupLines.size() - 1) {
                popupCursor = 0;
            } else {
                popupCursor++;
            }
            clearKeyStates(keyStates);
        }
    }

    /**
     * Draws a weapon list under a header label with no scrolling: rows read
     * unit.weapons[0..maxRow] directly and ignore scrollOffset, while the highlight still follows
     * selectedRow. Each filled row shows the weapon name and its flagA value, or a fixed marker
     * string when flagA is 0; animationFrame drives the bobbing side arrows.
     */
    public static void drawWeaponSelect(Graphics g, Unit unit, int animationFrame) {
        int startY = GameCanvas.charHeight + 6;
        int listHeight = GameCanvas.charHeight * 2 + 8;

        GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, startY, true);
        GameMidlet.drawDarkPanel(g, 0, startY, GameCanvas.screenWidth, GameCanvas.screenHeight - startY - listHeight, true);
        GameMidlet.drawDarkPanel(g, 0, GameCanvas.screenHeight - listHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - listHeight, true);

        g.setColor(0xFFFF00); // Yellow color
        g.drawString("\u6b66\u5668\u9078\u64c7", 2, 2, 0);

        g.setColor(0x5662AF);
        g.fillRect(5, startY + 5 + selectedRow * (GameCanvas.charHeight + 1), GameCanvas.screenWidth - 10, GameCanvas.charHeight);

        g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
        for (byte i = 0; i <= maxRow; i++) {
            // A level of -1 marks an empty weapon slot, which is left blank.
            if (unit.weapons[i].level != -1) {
                g.drawString(getItemName(unit.weapons[i].level), GameCanvas.screenWidth / 20 + 5, startY + 5 + i * (GameCanvas.charHeight + 1), 0);
                // flagA 0 prints a fixed marker instead of the number; in the action popup, flagA
                // at 0 or below turns the first action into the repair prompt.
                if (unit.weapons[i].flagA == 0) {
                    g.drawString("\u58de", GameCanvas.screenWidth / 5 * 4, startY + 5 + i * (GameCanvas.charHeight + 1), 0);
                } else {
                    g.drawString("" + unit.weapons[i].flagA, GameCanvas.screenWidth / 5 * 4, startY + 5 + i * (GameCanvas.charHeight + 1), 0);
                }
            }
        }
        drawTextList(g, GameCanvas.screenHeight - GameCanvas.charHeight * 2 - 3);

        if (animationFrame % 6 < 3) {
            BattleScene.drawTransformedImage(g, arrowImage, 2, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 9, 11, 0, 0, 1);
            g.drawImage(arrowImage, GameCanvas.screenWidth - 11, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 0);
        } else {
            BattleScene.drawTransformedImage(g, arrowImage, 4, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 9, 11, 0, 0, 1);
            g.drawImage(arrowImage, GameCanvas.screenWidth - 13, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 0);
        }
        GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
        GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
    }

    /**
     * Draws the carried weapon list for state 1 and its overlays: in states 4 to 9 the four-entry
     * action popup at the top left, and in states 5 to 9 also the centered messageLines box. Rows
     * equipped as weaponIndex or cannonIndex get BattleScene.levelBanner drawn after their name.
     */
    public static void drawWeaponMenu(Graphics g, Unit unit, int counter) {
        int startY = GameCanvas.charHeight + 6;
        int listHeight = GameCanvas.charHeight * 2 + 8;
        GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, startY, true);
        GameMidlet.drawDarkPanel(g, 0, startY, GameCanvas.screenWidth, GameCanvas.screenHeight - startY - listHeight, false);
        GameMidlet.drawDarkPanel(g, 0, GameCanvas.screenHeight - listHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - listHeight, false);
        g.setColor(0x5662AF);
        g.fillRect(5, startY + 5 + selectedRow * (GameCanvas.charHeight + 1), GameCanvas.screenWidth - 10, GameCanvas.charHeight);
        g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
        g.drawString("\u6b66\u5668", 2, 2, 0);
        for (byte i = 0; i <= maxRow; i++) {
            if (unit.weapons[i + scrollOffset].level != -1) {
                g.drawString(getItemName(unit.weapons[i + scrollOffset].level), GameCanvas.screenWidth / 20 + 5, startY + 5 + i * (GameCanvas.charHeight + 1), 0);
                if (unit.weapons[i + scrollOffset].flagA == 0) {
                    g.drawString("\u58de", GameCanvas.screenWidth / 5 * 4, startY + 5 + i * (GameCanvas.charHeight + 1), 0);
                } else {
                    g.drawString("" + unit.weapons[i + scrollOffset].flagA, GameCanvas.screenWidth / 5 * 4, startY + 5 + i * (GameCanvas.charHeight + 1), 0);
                }
                if (i + scrollOffset == unit.weaponIndex || i + scrollOffset == unit.cannonIndex) {
                    // The banner's x treats every character as charWidth wide: the name's length
                    // times charWidth past where the name starts.
                    g.drawImage(BattleScene.levelBanner, GameCanvas.screenWidth / 20 + 5 + getItemName(unit.weapons[i + scrollOffset].level).length() * GameCanvas.charWidth, startY + 5 + i * (GameCanvas.charHeight + 1), 0);
                }
            }
        }
        drawTextList(g, GameCanvas.screenHeight - GameCanvas.charHeight * 2 - 3);
        // States 4 to 9 all keep the action popup on screen, so a prompt opened from it is drawn
        // on top of the menu it came from.
        if (state == 4 || state == 5 || state == 6 || state == 7 || state == 8 || state == 9) {
            GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.charWidth * 2 + 10, GameCanvas.charHeight * 4 + 10, true);
            g.setColor(0xFFFFFF);
            // The first popup entry shows one of two labels depending on whether the highlighted
            // row is equipped, matching the unequip or equip prompt that state 4 builds for it.
            if (unit.weaponIndex == selectedRow + scrollOffset || unit.cannonIndex == selectedRow + scrollOffset) {
                g.drawString("\u5378\u4e0b", 5, 5, 0);
            } else {
                g.drawString("\u88dd\u5099", 5, 5, 0);
            }
            g.drawString("\u5009\u5eab", 5, 5 + GameCanvas.charHeight, 0);
            g.drawString("\u4e1f\u68c4", 5, 5 + GameCanvas.charHeight * 2, 0);
            g.drawString("\u4fee\u7406", 5, 5 + GameCanvas.charHeight * 3, 0);
            if (counter % 6 < 3) {
                // The arrow's y is actionIndex * (charHeight + 1), and its x bobs between 2 and 4
                // pixels every three frames.
                g.drawImage(arrowImage, 2, actionIndex * (GameCanvas.charHeight + 1), 0);
            } else {
                g.drawImage(arrowImage, 4, actionIndex * (GameCanvas.charHeight + 1), 0);
            }
            if (state == 5 || state == 6 || state == 7 || state == 8 || state == 9) {
                int messageHeight = messageLines.size() * GameCanvas.charHeight + 20;
                GameMidlet.drawDarkPanel(g, 0, (GameCanvas.screenHeight - messageHeight) / 2, GameCanvas.screenWidth, messageHeight, true);
                g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
                for (byte j = 0; j < messageLines.size(); j++) {
                    g.drawString(messageLines.elementAt(j).toString(), (GameCanvas.screenWidth - font.stringWidth(messageLines.elementAt(j).toString())) / 2, (GameCanvas.screenHeight - messageHeight) / 2 + 10 + j * (GameCanvas.charHeight + 1), 0);
                }
            }
        }
        // Side arrows appear only in state 1, where left and right switch between the item and
        // weapon lists.
        if (state == 1) {
            if (counter % 6 < 3) {
                BattleScene.drawTransformedImage(g, arrowImage, 2, (GameCanvas.screenHeight - 11) / 2, 9, 11, 0, 0, 1);
                g.drawImage(arrowImage, GameCanvas.screenWidth - 11, (GameCanvas.screenHeight - 11) / 2, 0);
            } else {
                BattleScene.drawTransformedImage(g, arrowImage, 4, (GameCanvas.screenHeight - 11) / 2, 9, 11, 0, 0, 1);
                g.drawImage(arrowImage, GameCanvas.screenWidth - 13, (GameCanvas.screenHeight - 11) / 2, 0);
            }
        }
        GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
        GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
    }

    /**
     * Item-list counterpart of drawWeaponMenu: it reads unit.items, marks rows equipped as
     * armorIndex or wingIndex, and the first action entry has three forms instead of two.
     */
    public static void drawItemMenu(Graphics g, Unit unit, int counter) {
        int startY = GameCanvas.charHeight + 6;
        int listHeight = GameCanvas.charHeight * 2 + 8;

        GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, startY, true);
        GameMidlet.drawDarkPanel(g, 0, startY, GameCanvas.screenWidth, GameCanvas.screenHeight - startY - listHeight, false);
        GameMidlet.drawDarkPanel(g, 0, GameCanvas.screenHeight - listHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - listHeight, false);

        g.setColor(0x5662AF);
        g.fillRect(5, startY + 5 + selectedRow * (GameCanvas.charHeight + 1), GameCanvas.screenWidth - 10, GameCanvas.charHeight);
        g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
        g.drawString("\u7269\u54c1", 2, 2, 0);

        for (byte row = 0; row <= maxRow; row++) {
            if (unit.items[row + scrollOffset].level != -1) {
                g.drawString(getItemName(unit.items[row + scrollOffset].level), GameCanvas.screenWidth / 20 + 5, startY + 5 + row * (GameCanvas.charHeight + 1), 0);

                if (unit.items[row + scrollOffset].flagA == 0) {
                    g.drawString("\u58de", GameCanvas.screenWidth / 5 * 4, startY + 5 + row * (GameCanvas.charHeight + 1), 0);
                } else {
                    g.drawString("" + unit.items[row + scrollOffset].flagA, GameCanvas.screenWidth / 5 * 4, startY + 5 + row * (GameCanvas.charHeight + 1), 0);
                }

                if (row + scrollOffset == unit.armorIndex || row + scrollOffset == unit.wingIndex) {
                    g.drawImage(BattleScene.levelBanner, GameCanvas.screenWidth / 20 + 2 + getItemName(unit.items[row + scrollOffset].level).length() * GameCanvas.charWidth, startY + 5 + row * (GameCanvas.charHeight + 1), 0);
                }
            }
        }
        drawTextList(g, GameCanvas.screenHeight - GameCanvas.charHeight * 2 - 3);
        if (state == 4 || state == 5 || state == 6 || state == 7 || state == 8 || state == 9) {
            GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.charWidth * 2 + 10, GameCanvas.charHeight * 4 + 10, true);
            g.setColor(0xFFFFFF);

            // Ids above 116 are the consumables and get the use label; ids up to 116 get the
            // unequip label when they are the armor or wing in use and the equip label otherwise,
            // matching the prompts updateInput builds.
            if (unit.items[selectedRow + scrollOffset].level > 116) {
                g.drawString("\u4f7f\u7528", 5, 5, 0);
            } else if (unit.armorIndex != selectedRow + scrollOffset && unit.wingIndex != selectedRow + scrollOffset) {
                g.drawString("\u88dd\u5099", 5, 5, 0);
            } else {
                g.drawString("\u5378\u4e0b", 5, 5, 0);
            }
            g.drawString("\u5009\u5eab", 5, 5 + GameCanvas.charHeight, 0);
            g.drawString("\u4e1f\u68c4", 5, 5 + GameCanvas.charHeight * 2, 0);
            g.drawString("\u4fee\u7406", 5, 5 + GameCanvas.charHeight * 3, 0);

            if (counter % 6 < 3) {
                // Here the arrow is drawn to the right of the popup, at charWidth * 2 + 10 or +
                // 12, one pixel below each row.
                BattleScene.drawTransformedImage(g, arrowImage, GameCanvas.charWidth * 2 + 12, actionIndex * (GameCanvas.charHeight + 1) + 1, 9, 11, 0, 0, 1);
            } else {
                BattleScene.drawTransformedImage(g, arrowImage, GameCanvas.charWidth * 2 + 10, actionIndex * (GameCanvas.charHeight + 1) + 1, 9, 11, 0, 0, 1);
            }
            if (state == 5 || state == 6 || state == 7 || state == 8 || state == 9) {
                int messageBoxHeight = messageLines.size() * GameCanvas.charHeight + 20;
                GameMidlet.drawDarkPanel(g, 0, (GameCanvas.screenHeight - messageBoxHeight) / 2, GameCanvas.screenWidth, messageBoxHeight, true);
                g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
                for (byte msg = 0; msg < messageLines.size(); msg++) {
                    g.drawString(messageLines.elementAt(msg).toString(), (GameCanvas.screenWidth - font.stringWidth(messageLines.elementAt(msg).toString())) / 2, (GameCanvas.screenHeight - messageBoxHeight) / 2 + 10 + msg * (GameCanvas.charHeight + 1), 0);
                }
            }
        }
        if (state == 1) {
            if (counter % 6 < 3) {
                BattleScene.drawTransformedImage(g, arrowImage, 2, (GameCanvas.screenHeight - 11) / 2, 9, 11, 0, 0, 1);
                g.drawImage(arrowImage, GameCanvas.screenWidth - 11, (GameCanvas.screenHeight - 11) / 2, 0);
            } else {
                BattleScene.drawTransformedImage(g, arrowImage, 4, (GameCanvas.screenHeight - 11) / 2, 9, 11, 0, 0, 1);
                g.drawImage(arrowImage, GameCanvas.screenWidth - 13, (GameCanvas.screenHeight - 11) / 2, 0);
            }
        }
        GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
        GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
    }

    /**
     * Draws a 5-pixel red track state pixels wide with a green fill of state * color / ticker,
     * after clamping color to ticker; here color is the current amount and ticker the maximum.
     * Example: state 40, color 30, ticker 120 gives a 10-pixel fill. If ticker is 0, any positive
     * color is clamped to 0, so the color > 0 test skips the division.
     */
    public static void drawBar(Graphics g, int xPos, int yPos, int color, int ticker, int state) {
        if (color > ticker) {
            color = ticker;
        }
        g.setColor(0xFF0000);
        g.fillRoundRect(xPos, yPos, state, 5, 5, 5);
        if (color > 0) {
            g.setColor(0x68F868);
            g.fillRoundRect(xPos, yPos, state * color / ticker, 5, 5, 5);
        }
    }

    /**
     * Dark track with a yellow fill, using the same proportion as drawBar but without clamping
     * color to ticker first, so the fill width is state * color / ticker exactly as passed.
     */
    public static void drawGrayBar(Graphics g, int xPos, int yPos, int color, int ticker, int state) {
        g.setColor(0x333333);
        g.fillRoundRect(xPos, yPos, state, 5, 5, 5);
        if (color > 0) {
            g.setColor(0xFFFF00);
            g.fillRoundRect(xPos, yPos, state * color / ticker, 5, 5, 5);
        }
    }

    /**
     * Per-frame input handler for the battle menu, dispatching on state. States 0 to 2 share list
     * navigation, and a select key opens state 3 for a skill or state 4, the action popup, for an
     * item or weapon. Prompt states 5 to 8 carry out the action on select and return to 1 or 4 on
     * back; state 9 returns to 4 on any of those keys. font is set and BattleScene.fadeIn runs
     * before any state is handled.
     */
    public static void updateInput(Unit unit, byte[] keyStates) {
        font = Font.getFont(32, 1, 8);
        BattleScene.fadeIn();
        switch (state) {
            case 0:
            case 1:
            case 2:
                // Only the skill list scrolls its popup with keys 4/10 and 5/12; state 1 gives
                // those keys another job below.
                if (state == 0) {
                    if (keyStates[4] > 0 || keyStates[10] > 0) {
                        if (popupCursor == 0) {
                            popupCursor = popupLines.size() - 1;
                        } else {
                            popupCursor--;
                        }
                        clearKeyStates(keyStates);
                    }
                    if (keyStates[5] > 0 || keyStates[12] > 0) {
                        if (popupCursor == popupLines.size() - 1) {
                            popupCursor = 0;
                        } else {
                            popupCursor++;
                        }
                        clearKeyStates(keyStates);
                    }
                }
                if (state == 1) {
                    // In state 1 the popup scrolls with keys 16 and 17 instead, because 4, 5, 10
                    // and 12 switch lists.
                    if (keyStates[16] > 0) {
                        if (popupCursor == 0) {
                            popupCursor = popupLines.size() - 1;
                        } else {
                            popupCursor--;
                        }
                        clearKeyStates(keyStates);
                    }
                    if (keyStates[17] > 0) {
                        if (popupCursor == popupLines.size() - 1) {
                            popupCursor = 0;
                        } else {
                            popupCursor++;
                        }
                        clearKeyStates(keyStates);
                    }
                    // Left or right swaps the list: enterMenuState(3) for weapons or (1) for
                    // items, which also resets the cursor and rebuilds popupLines; the switch is
                    // ignored while GameCanvas.counter is 1.
                    if ((keyStates[4] > 0 || keyStates[5] > 0 || keyStates[10] > 0 || keyStates[12] > 0) && GameCanvas.counter != 1) {
                        BattleScene.resetFade();
                        if (listMode == 0) {
                            listMode = 1;
                            enterMenuState(3, unit);
                        } else {
                            listMode = 0;
                            enterMenuState(1, unit);
                        }
                        clearKeyStates(keyStates);
                    }
                }
                // Row movement uses the same wrap-or-scroll rules as moveCursorKeys, then rebuilds
                // the popup for the new entry.
                if (keyStates[2] > 0 || keyStates[8] > 0) {
                    if (maxRow >= listSize) {
                        if (selectedRow == 0) {
                            selectedRow = listSize;
                        } else {
                            selectedRow--;
                        }
                    } else {
                        if (selectedRow == 0) {
                            if (scrollOffset == 0) {
                                selectedRow = maxRow;
                                scrollOffset = (byte) (listSize - maxRow);
                            } else {
                                scrollOffset--;
                            }
                        } else {
                            selectedRow--;
                        }
                    }
                    // Only states 0 and 1 have a popup to rebuild; in state 2 the stat list moves
                    // with nothing else to update.
                    if (state == 1) {
                        popupCursor = 0;
                        if (listMode == 0) {
                            popupLines = GameMidlet.wrapText(getItemStats(unit.items[selectedRow + scrollOffset].level), GameCanvas.screenWidth - 20, font);
                        } else {
                            popupLines = GameMidlet.wrapText(getItemStats(unit.weapons[selectedRow + scrollOffset].level), GameCanvas.screenWidth - 20, font);
                        }
                    } else if (state == 0) {
                        popupCursor = 0;
                        popupLines = GameMidlet.wrapText(getSkillDescription(unit.cells[selectedRow + scrollOffset]), GameCanvas.screenWidth - 20, font);
                    }
                    clearKeyStates(keyStates);
                }
                if (keyStates[3] > 0 || keyStates[14] > 0) {
                    if (maxRow >= listSize) {
                        if (selectedRow == listSize) {
                            selectedRow = 0;
                        } else {
                            selectedRow++;
                        }
                    } else {
                        if (selectedRow == maxRow) {
                            if (scrollOffset == listSize - maxRow) {
                                selectedRow = 0;
                                scrollOffset = 0;
                            } else {
                                scrollOffset++;
                            }
                        } else {
                            selectedRow++;
                        }
                    }
                    if (state == 1) {
                        popupCursor = 0;
                        if (listMode == 0) {
                            popupLines = GameMidlet.wrapText(getItemStats(unit.items[selectedRow + scrollOffset].level), GameCanvas.screenWidth - 20, font);
                        } else {
                            popupLines = GameMidlet.wrapText(getItemStats(unit.weapons[selectedRow + scrollOffset].level), GameCanvas.screenWidth - 20, font);
                        }
                    } else if (state == 0) {
                        popupCursor = 0;
                        popupLines = GameMidlet.wrapText(getSkillDescription(unit.cells[selectedRow + scrollOffset]), GameCanvas.screenWidth - 20, font);
                    }
                    clearKeyStates(keyStates);
                }
                // Select keys act per state and then return from this state's handling after
                // clearing all keys.
                if (keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                    switch (state) {
                        case 0:
                            // A skill is chosen only when sp minus its cost stays above 0: sp 40
                            // with cost 25 passes, sp 25 with cost 25 does not. The prompt, built
                            // from the skill name, becomes messageLines for drawSkillPanel's
                            // state-3 box, and nothing happens while GameCanvas.counter is 1.
                            if (GameCanvas.counter != 1 && unit.sp - getSkillCost(unit.cells[selectedRow + scrollOffset]) > 0) {
                                state = 3;
                                actionIndex = 0;
                                messageLines = GameMidlet.wrapText("\u662f\u5426\u4f7f\u7528 " + getSkillName(unit.cells[selectedRow + scrollOffset]) + "?", GameCanvas.screenWidth - 20, font);
                            }
                            break;
                        case 1:
                            actionIndex = 0;
                            // An empty slot (level -1) keeps state at 1, so the action popup never
                            // opens on a blank row; actionIndex is reset to 0 either way.
                            if (listMode == 0) {
                                if (unit.items[selectedRow + scrollOffset].level == -1) {
                                    break;
                                }
                                state = 4;
                                break;
                            }
                            if (unit.weapons[selectedRow + scrollOffset].level == -1) {
                                break;
                            }
                            state = 4;
                            break;
                        default:
                            break;
                    }
                    clearKeyStates(keyStates);
                    break;
                }
                break;
            case 3:
                // Confirming stores the skill id in BattleScene.pendingAction, deducts its cost
                // from sp and sets unit.phase to 21; state stays 3 here, and the back key returns
                // to the skill list.
                if (keyStates[0] > 0 || keyStates[11] > 0 || keyStates[18] > 0) {
                    BattleScene.pendingAction = unit.cells[selectedRow + scrollOffset];
                    unit.sp -= getSkillCost(unit.cells[selectedRow + scrollOffset]);
                    unit.phase = 21;
                    clearKeyStates(keyStates);
                }
                if (keyStates[1] > 0) {
                    state = 0;
                    clearKeyStates(keyStates);
                    break;
                }
                break;
            case 4:
                // The four action entries wrap: up from 0 goes to 3 and down from 3 goes to 0.
                if (keyStates[2] > 0 || keyStates[8] > 0) {
                    if (actionIndex == 0) {
                        actionIndex = 3;
                    } else {
                        actionIndex--;
                    }
                    clearKeyStates(keyStates);
                }
                if (keyStates[3] > 0 || keyStates[14] > 0) {
                    if (actionIndex == 3) {
                        actionIndex = 0;
                    } else {
                        actionIndex++;
                    }
                    clearKeyStates(keyStates);
                }
                // Back from the action popup returns to the list in state 1 with the cursor
                // unchanged.
                if (keyStates[1] > 0) {
                    state = 1;
                    clearKeyStates(keyStates);
                }
                if (keyStates[0] > 0 || keyStates[11] > 0 || keyStates[18] > 0) {
                    // An action needs a non-empty list: unit.bonus counts carried items and
                    // unit.shot carried weapons, matching listMode 0 and 1.
                    if ((listMode == 0 && unit.bonus != 0) || (listMode == 1 && unit.shot != 0)) {
                        switch (actionIndex) {
                            // Action 0 is equip, unequip or use, but an entry whose flagA has run
                            // down to 0 or below is routed to the repair prompt in state 8
                            // instead.
                            case 0:
                                state = 5;
                                // For weapons, flagA above 0 builds the unequip prompt when the
                                // row is weaponIndex or cannonIndex and the equip prompt
                                // otherwise; flagA at 0 or below falls through to the repair
                                // prompt.
                                if (listMode == 1) {
                                    if (unit.weapons[selectedRow + scrollOffset].flagA > 0) {
                                        if (selectedRow + scrollOffset == unit.weaponIndex || selectedRow + scrollOffset == unit.cannonIndex) {
                                            messageLines = GameMidlet.wrapText("\u662f\u5426\u5378\u4e0b " + getItemName(unit.weapons[selectedRow + scrollOffset].level) + "?", GameCanvas.screenWidth - 20, font);
                                            break;
                                        } else {
                                            messageLines = GameMidlet.wrapText("\u662f\u5426\u88dd\u5099 " + getItemName(unit.weapons[selectedRow + scrollOffset].level) + "?", GameCanvas.screenWidth - 20, font);
                                            break;
                                        }
                                    }
                                    state = 8;
                                    if (listMode == 1) {
                                        // Repair cost is price / level / 2 * (level - flagA), each
                                        // division in integers: id 0 has price 280 and level 25,
                                        // so 280 / 25 = 11, 11 / 2 = 5, and from flagA 0 the cost
                                        // is 5 * 25 = 125.
                                        messageLines = GameMidlet.wrapText("\u662f\u5426\u4fee\u7406 " + getItemName(unit.weapons[selectedRow + scrollOffset].level) + " \u82b1\u8cbb\u8cc7\u91d1" + (getItemPrice(unit.weapons[selectedRow + scrollOffset].level) / getItemLevel(unit.weapons[selectedRow + scrollOffset].level) / 2 * (getItemLevel(unit.weapons[selectedRow + scrollOffset].level) - unit.weapons[selectedRow + scrollOffset].flagA)), GameCanvas.screenWidth - 20, font);
                                        break;
                                    } else {
                                        messageLines = GameMidlet.wrapText("\u662f\u5426\u4fee\u7406 " + getItemName(unit.items[selectedRow + scrollOffset].level) + " \u82b1\u8cbb\u8cc7\u91d1" + (getItemPrice(unit.items[selectedRow + scrollOffset].level) / getItemLevel(unit.items[selectedRow + scrollOffset].level) / 2 * (getItemLevel(unit.items[selectedRow + scrollOffset].level) - unit.items[selectedRow + scrollOffset].flagA)), GameCanvas.screenWidth - 20, font);
                                        break;
                                    }
                                } else if (unit.items[selectedRow + scrollOffset].flagA <= 0) {
                                    state = 8;
                                    if (listMode == 1) {
                                        messageLines = GameMidlet.wrapText("\u662f\u5426\u4fee\u7406 " + getItemName(unit.weapons[selectedRow + scrollOffset].level) + " \u82b1\u8cbb\u8cc7\u91d1" + (getItemPrice(unit.weapons[selectedRow + scrollOffset].level) / getItemLevel(unit.weapons[selectedRow + scrollOffset].level) / 2 * (getItemLevel(unit.weapons[selectedRow + scrollOffset].level) - unit.weapons[selectedRow + scrollOffset].flagA)), GameCanvas.screenWidth - 20, font);
                                        break;
                                    } else {
                                        messageLines = GameMidlet.wrapText("\u662f\u5426\u4fee\u7406 " + getItemName(unit.items[selectedRow + scrollOffset].level) + " \u82b1\u8cbb\u8cc7\u91d1" + (getItemPrice(unit.items[selectedRow + scrollOffset].level) / getItemLevel(unit.items[selectedRow + scrollOffset].level) / 2 * (getItemLevel(unit.items[selectedRow + scrollOffset].level) - unit.items[selectedRow + scrollOffset].flagA)), GameCanvas.screenWidth - 20, font);
                                        break;
                                    }
                                } else {
                                    // Item ids 0 to 116 are equippable and get an unequip or equip
                                    // prompt depending on whether the row is the armor or wing in
                                    // use; any other id gets the use prompt.
                                    if (unit.items[selectedRow + scrollOffset].level <= 116 && unit.items[selectedRow + scrollOffset].level >= 0) {
                                        if (selectedRow + scrollOffset == unit.armorIndex || selectedRow + scrollOffset == unit.wingIndex) {
                                            messageLines = GameMidlet.wrapText("\u662f\u5426\u5378\u4e0b " + getItemName(unit.items[selectedRow + scrollOffset].level) + "?", GameCanvas.screenWidth - 20, font);
                                            break;
                                        } else {
                                            messageLines = GameMidlet.wrapText("\u662f\u5426\u88dd\u5099 " + getItemName(unit.items[selectedRow + scrollOffset].level) + "?", GameCanvas.screenWidth - 20, font);
                                            break;
                                        }
                                    }
                                    messageLines = GameMidlet.wrapText("\u662f\u5426\u4f7f\u7528 " + getItemName(unit.items[selectedRow + scrollOffset].level) + "?", GameCanvas.screenWidth - 20, font);
                                    break;
                                }
                            // Actions 1, 2 and 3 open the store (state 6), discard (state 7) and
                            // repair (state 8) prompts for the highlighted entry of the current
                            // list.
                            case 1:
                                state = 6;
                                if (listMode == 1) {
                                    messageLines = GameMidlet.wrapText("\u662f\u5426\u5c07 " + getItemName(unit.weapons[selectedRow + scrollOffset].level) + " \u653e\u5165\u5009\u5eab?", GameCanvas.screenWidth - 20, font);
                                    break;
                                } else {
                                    messageLines = GameMidlet.wrapText("\u662f\u5426\u5c07 " + getItemName(unit.items[selectedRow + scrollOffset].level) + " \u653e\u5165\u5009\u5eab?", GameCanvas.screenWidth - 20, font);
                                    break;
                                }
                            case 2:
                                state = 7;
                                if (listMode == 1) {
                                    messageLines = GameMidlet.wrapText("\u662f\u5426\u4e1f\u68c4 " + getItemName(unit.weapons[selectedRow + scrollOffset].level) + "?", GameCanvas.screenWidth - 20, font);
                                    break;
                                } else {
                                    messageLines = GameMidlet.wrapText("\u662f\u5426\u4e1f\u68c4 " + getItemName(unit.items[selectedRow + scrollOffset].level) + "?", GameCanvas.screenWidth - 20, font);
                                    break;
                                }
                            case 3:
                                state = 8;
                                if (listMode == 1) {
                                    messageLines = GameMidlet.wrapText("\u662f\u5426\u4fee\u7406 " + getItemName(unit.weapons[selectedRow + scrollOffset].level) + " \u82b1\u8cbb\u8cc7\u91d1" + (getItemPrice(unit.weapons[selectedRow + scrollOffset].level) / getItemLevel(unit.weapons[selectedRow + scrollOffset].level) / 2 * (getItemLevel(unit.weapons[selectedRow + scrollOffset].level) - unit.weapons[selectedRow + scrollOffset].flagA)), GameCanvas.screenWidth - 20, font);
                                    break;
                                } else {
                                    messageLines = GameMidlet.wrapText("\u662f\u5426\u4fee\u7406 " + getItemName(unit.items[selectedRow + scrollOffset].level) + " \u82b1\u8cbb\u8cc7\u91d1" + (getItemPrice(unit.items[selectedRow + scrollOffset].level) / getItemLevel(unit.items[selectedRow + scrollOffset].level) / 2 * (getItemLevel(unit.items[selectedRow + scrollOffset].level) - unit.items[selectedRow + scrollOffset].flagA)), GameCanvas.screenWidth - 20, font);
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                    // Keys are cleared even when the list was empty and no action ran.
                    clearKeyStates(keyStates);
                    break;
                }
                break;
            case 5:
                if (keyStates[0] > 0 || keyStates[11] > 0 || keyStates[18] > 0) {
                    if (listMode == 0) {
                        // Equipping toggles by id range: 98–116 flips wingIndex and 66–97 flips
                        // armorIndex between this row and -1, so confirming on a second wing
                        // replaces the first and confirming on the equipped one takes it off.
                        if (unit.items[selectedRow + scrollOffset].level <= 116 && unit.items[selectedRow + scrollOffset].level >= 98) {
                            if (unit.wingIndex == selectedRow + scrollOffset) {
                                unit.wingIndex = -1;
                            } else {
                                unit.wingIndex = selectedRow + scrollOffset;
                            }
                        } else if (unit.items[selectedRow + scrollOffset].level <= 97 && unit.items[selectedRow + scrollOffset].level >= 66) {
                            if (unit.armorIndex == selectedRow + scrollOffset) {
                                unit.armorIndex = -1;
                            } else {
                                unit.armorIndex = selectedRow + scrollOffset;
                            }
                        } else if (unit.items[selectedRow + scrollOffset].level <= 46 && unit.items[selectedRow + scrollOffset].level >= 65) {
                            if (unit.cannonIndex == selectedRow + scrollOffset) {
                                unit.cannonIndex = -1;
                            } else {
                                unit.cannonIndex = selectedRow + scrollOffset;
                            }
                        } else if (unit.items[selectedRow + scrollOffset].level <= 0 && unit.items[selectedRow + scrollOffset].level >= 45) {
                            if (unit.weaponIndex == selectedRow + scrollOffset) {
                                unit.weaponIndex = -1;
                            } else {
                                unit.weaponIndex = selectedRow + scrollOffset;
                            }
                        } else {
                            // Consuming hands the id to BattleScene.pendingAction and takes one
                            // from flagA; reaching 0 removes the entry from the item list, and
                            // unit.phase 25 is set after.
                            BattleScene.pendingAction = unit.items[selectedRow + scrollOffset].level;
                            unit.items[selectedRow + scrollOffset].flagA--;
                            if (unit.items[selectedRow + scrollOffset].flagA == 0) {
                                removeCarriedItem(unit, 0, selectedRow + scrollOffset);
                            }
                            unit.phase = 25;
                        }
                    } else if (unit.weapons[selectedRow + scrollOffset].level < 46 || unit.weapons[selectedRow + scrollOffset].level > 65) {
                        unit.weaponIndex = selectedRow + scrollOffset;
                        unit.cannonIndex = -1;
                    } else {
                        unit.cannonIndex = selectedRow + scrollOffset;
                        unit.weaponIndex = -1;
                    }
                    // Confirm returns straight to the list in state 1, not to the action popup.
                    state = 1;
                    clearKeyStates(keyStates);
                }
                if (keyStates[1] > 0) {
                    state = 4;
                    clearKeyStates(keyStates);
                    break;
                }
                break;
            case 6:
                if (keyStates[0] > 0 || keyStates[11] > 0 || keyStates[18] > 0) {
                    // storeItem moves the entry to its warehouse category only if that category
                    // has room. The list is then rebuilt from the top through enterMenuState,
                    // which recomputes listSize from the new count.
                    storeItem(unit, listMode, selectedRow + scrollOffset);
                    state = 1;
                    scrollOffset = 0;
                    selectedRow = 0;
                    if (listMode == 0) {
                        enterMenuState(1, unit);
                    } else {
                        enterMenuState(3, unit);
                    }
                    clearKeyStates(keyStates);
                }
                if (keyStates[1] > 0) {
                    state = 4;
                    clearKeyStates(keyStates);
                    break;
                }
                break;
            case 7:
                if (keyStates[0] > 0 || keyStates[11] > 0 || keyStates[18] > 0) {
                    // Discarding deletes the entry outright, clearing any equip index that pointed
                    // at it, then rebuilds the same list from the top.
                    removeCarriedItem(unit, listMode, selectedRow + scrollOffset);
                    state = 1;
                    scrollOffset = 0;
                    selectedRow = 0;
                    if (listMode == 0) {
                        enterMenuState(1, unit);
                    } else {
                        enterMenuState(3, unit);
                    }
                    clearKeyStates(keyStates);
                }
                if (keyStates[1] > 0) {
                    state = 4;
                    clearKeyStates(keyStates);
                    break;
                }
                break;
            case 8:
                if (keyStates[0] > 0 || keyStates[11] > 0 || keyStates[18] > 0) {
                    // Cost is computed as in the prompt; GameCanvas.timeLimit must be strictly
                    // greater, so a balance equal to the cost is refused. On success the cost is
                    // deducted and flagA is restored to getItemLevel of the id.
                    int repairCost = 0;
                    if (listMode == 1) {
                        repairCost = getItemPrice(unit.weapons[selectedRow + scrollOffset].level) / getItemLevel(unit.weapons[selectedRow + scrollOffset].level) / 2 * (getItemLevel(unit.weapons[selectedRow + scrollOffset].level) - unit.weapons[selectedRow + scrollOffset].flagA);
                    } else {
                        repairCost = getItemPrice(unit.items[selectedRow + scrollOffset].level) / getItemLevel(unit.items[selectedRow + scrollOffset].level) / 2 * (getItemLevel(unit.items[selectedRow + scrollOffset].level) - unit.items[selectedRow + scrollOffset].flagA);
                    }
                    if (GameCanvas.timeLimit > repairCost) {
                        GameCanvas.timeLimit -= repairCost;
                        if (listMode == 1) {
                            unit.weapons[selectedRow + scrollOffset].flagA = getItemLevel(unit.weapons[selectedRow + scrollOffset].level);
                        } else {
                            unit.items[selectedRow + scrollOffset].flagA = getItemLevel(unit.items[selectedRow + scrollOffset].level);
                        }
                        messageLines = GameMidlet.wrapText("\u4fee\u7406\u6210\u529f", GameCanvas.screenWidth - 20, font);
                    } else {
                        messageLines = GameMidlet.wrapText("\u8cc7\u91d1\u4e0d\u8db3\u7121\u6cd5\u4fee\u7406", GameCanvas.screenWidth - 20, font);
                    }
                    // Either outcome becomes the state-9 message, and the fade restarts for it.
                    BattleScene.resetFade();
                    state = 9;
                    clearKeyStates(keyStates);
                }
                if (keyStates[1] > 0) {
                    state = 4;
                    clearKeyStates(keyStates);
                    break;
                }
                break;
            case 9:
                // Any select or back key leaves the result message for the action popup.
                if (keyStates[0] > 0 || keyStates[11] > 0 || keyStates[18] > 0 || keyStates[1] > 0) {
                    state = 4;
                    clearKeyStates(keyStates);
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Primes the shared cursor fields and popup text for a battle menu: 0 skills, 1 items, 2
     * status, 3 weapons. Each case computes maxRow from the rows that fit, sets listSize and
     * state, zeroes the cursor and, where the screen has a popup, builds popupLines for entry 0.
     */
    public static void enterMenuState(int menuIndex, Unit unit) {
        font = Font.getFont(32, 1, 8);
        BattleScene.resetFade();
        int yOffset = GameCanvas.charHeight + 6;
        switch (menuIndex) {
            case 0:
                // Skill rows fill everything below the header: (screenHeight - yOffset - 4) /
                // (charHeight + 1) - 1, e.g. height 208 and charHeight 12 give (208 - 18 - 4) / 13
                // - 1 = 13.
                maxRow = (byte) ((GameCanvas.screenHeight - yOffset - 4) / (GameCanvas.charHeight + 1) - 1);
                listSize = unit.parry;
                state = 0;
                scrollOffset = 0;
                selectedRow = 0;
                popupLines = GameMidlet.wrapText(getSkillDescription(unit.cells[selectedRow + scrollOffset]), GameCanvas.screenWidth - 20, font);
                break;
            case 1:
                // Item and weapon lists also reserve two text lines plus 12 pixels for the popup
                // strip: with the same numbers, (208 - 18 - 12 - 24) / 13 - 1 = 10.
                maxRow = (byte) ((GameCanvas.screenHeight - yOffset - 12 - GameCanvas.charHeight * 2) / (GameCanvas.charHeight + 1) - 1);
                // unit.bonus is the carried item count, so listSize becomes its last index; an
                // empty list is clamped to 0.
                listSize = (byte) (unit.bonus - 1);
                if (listSize < 0) {
                    listSize = 0;
                }
                state = 1;
                listMode = 0;
                scrollOffset = 0;
                selectedRow = 0;
                popupLines = GameMidlet.wrapText(getItemStats(unit.items[selectedRow + scrollOffset].level), GameCanvas.screenWidth - 20, font);
                break;
            case 2:
                itemImage = null;
                // The portrait path is /ro/ followed by unit.model and .png; itemImage is set to
                // null first, then replaced by the loaded image.
                itemImage = GameMidlet.loadResourceImage(itemImage, "/ro/" + unit.model + ".png");
                // Status rows sit below the header and the half-width squares, so the square
                // height screenWidth / 2 is taken off as well.
                maxRow = (byte) ((GameCanvas.screenHeight - yOffset - GameCanvas.screenWidth / 2 - 4) / (GameCanvas.charHeight + 1) - 1);
                // Seven stat rows, indices 0 to 6, as listed by drawStatusPanel.
                listSize = 6;
                state = 2;
                scrollOffset = 0;
                selectedRow = 0;
                break;
            case 3:
                maxRow = (byte) ((GameCanvas.screenHeight - yOffset - 12 - GameCanvas.charHeight * 2) / (GameCanvas.charHeight + 1) - 1);
                listSize = (byte) (unit.shot - 1);
                if (listSize < 0) {
                    listSize = 0;
                }
                state = 1;
                listMode = 1;
                scrollOffset = 0;
                selectedRow = 0;
                popupLines = GameMidlet.wrapText(getItemStats(unit.weapons[selectedRow + scrollOffset].level), GameCanvas.screenWidth - 20, font);
                break;
            default:
                break;
        }
    }

    /**
     * Sets slots 0 to 19 to -1 so every later > 0 test fails until new input arrives; the array
     * must hold at least 20 entries.
     */
    public static void clearKeyStates(byte[] keyStates) {
        for (byte i = 0; i <= 19; i++) {
            keyStates[i] = -1;
        }
    }

    /**
     * Skill ids 0–4 cost 15, 5–10 cost 25 and 11–14 cost 50; any other value, including -1 for an
     * empty slot, costs 0.
     */
    public static byte getSkillCost(int input) {
        byte result = 0;
        if (input >= 0 && input <= 14) {
            byte[] array = {15, 15, 15, 15, 15, 25, 25, 25, 25, 25, 25, 50, 50, 50, 50};
            result = array[input];
        }
        return result;
    }

    /**
     * 1000 plus 300 per step: input 3 gives 1900.
     */
    public static int getUpgradePrice(int input) {
        return 1000 + input * 300;
    }

    /**
     * Ids 0 to 14 index the name table; any other value returns the default string.
     */
    public static String getSkillName(int level) {
        String result = "\u7121";
        if (level >= 0 && level <= 14) {
            String[] names = {"\u52a0\u901f", "\u96c6\u4e2d", "\u4e0d\u5c48", "\u72d9\u64ca", "\u52aa\u529b",
                    "\u9435\u58c1", "\u4fee\u7406", "\u652f\u63f4", "\u5fc5\u9583", "\u5fc5\u4e2d", "\u9b25\u5fd7",
                    "\u88dc\u7d66", "\u71b1\u8840", "\u518d\u52d5", "\u89ba\u9192"};
            result = names[level];
        }
        return result;
    }

    /**
     * Returns the default string for -1 and one generic label for every id above 125; ids 0 to 125
     * index the name table, ordered by the same id ranges the shop and getImagePath use.
     */
    public static String getItemName(int id) {
        String result = "\u7121";
        if (id == -1) {
            return result;
        }
        if (id > 125) {
            result = "\u9053\u5177";
            return result;
        }
        String[] names = {"\u5408\u91d1\u77ed\u528d", "\u6d41\u661f\u6230\u9318", "\u7cbe\u92fc\u6230\u65a7",
                "\u8108\u885d\u6b0a\u6756", "\u5149\u5b50\u528d", "\u66f2\u5203\u6230\u942e",
                "\u5408\u91d1\u5de8\u65a7", "\u4e2d\u5b50\u6b0a\u6756", "\u78b3\u92fc\u8108\u885d\u528d",
                "\u96e2\u5b50\u6c34\u6676\u528d", "\u8907\u5408\u5149\u5b50\u528d", "\u592a\u967d\u5149\u5b50\u528d",
                "\u71b1\u80fd\u96e2\u5b50\u528d", "\u8840\u8272\u88c1\u6c7a", "\u6b7b\u795e\u942e\u5200",
                "\u661f\u8fb0\u6975\u5149\u528d", "\u5408\u91d1\u5954\u96f7\u528d", "\u71be\u5929\u4f7f\u4e4b\u7ffc",
                "\u51b0\u706b\u7409\u7483\u5203", "\u6e5b\u85cd\u65b7\u7a7a\u5203", "\u5730\u7344\u65b7\u9b42\u65a7",
                "\u6d41\u661f\u5de8\u523a", "\u5973\u795e\u4e4b\u5149", "\u96f7\u795e\u5236\u88c1",
                "\u71b1\u80fd\u69cd", "\u96fb\u80fd\u6a5f\u69cd", "\u5149\u80fd\u69cd", "\u96fb\u78c1\u6a5f\u69cd",
                "\u5149\u5b50\u69cd", "\u706b\u7bad\u69cd", "\u9433\u5c04\u69cd", "\u6838\u878d\u6a5f\u69cd",
                "\u96e2\u5b50\u69cd", "\u9081\u7279\u6a5f\u69cd", "\u96fb\u96e2\u9ad8\u80fd\u69cd",
                "\u71b1\u5236\u5c0e\u6a5f\u69cd", "\u9433\u5c04\u8d85\u5c0e\u69cd", "\u5236\u5c0e\u767c\u5c04\u5668",
                "\u4e2d\u5b50\u767c\u5c04\u5668", "\u91d1\u5c6c\u98a8\u66b4", "\u9280\u6cb3\u98a8\u66b4",
                "\u5149\u5b50\u885d\u64ca", "\u5de1\u822a\u7375\u6bba\u8005", "\u5149\u5b50\u98a8\u66b4",
                "\u5317\u6975\u4e4b\u5149", "\u672b\u65e5", "\u71b1\u80fd\u70ae", "\u706b\u7bad\u767c\u5c04\u5668",
                "\u5149\u80fd\u70ae", "\u5171\u632f\u767c\u5c04\u5668", "\u5149\u5b50\u70ae", "\u5e38\u898f\u70ae",
                "\u9433\u5c04\u70ae", "\u5c0e\u5f48\u767c\u5c04\u5668", "\u96e2\u5b50\u70ae", "\u6838\u878d\u70ae",
                "\u96fb\u96e2\u9ad8\u80fd\u70ae", "\u76f8\u5f62\u8f49\u79fb\u70ae", "\u9ad8\u80fd\u9433\u5c04\u70ae",
                "\u96d9\u7ba1\u52a0\u8fb2\u70ae", "\u4e2d\u5b50\u98a8\u66b4", "\u96f7\u795e\u4e4b\u9310",
                "\u61f2\u7f70\u8005", "\u5fa9\u4ec7\u8005", "\u60d1\u661f", "\u6bc0\u6ec5", "\u5408\u91d1\u76fe",
                "\u78b3\u92fc\u76fe", "\u8d85\u5408\u91d1\u76fe", "\u96fb\u78c1\u76fe",
                "\u8108\u885d\u96e2\u5b50\u76fe", "\u78b3\u92fc\u5408\u91d1\u76fe", "\u52d5\u80fd\u5408\u91d1\u76fe",
                "\u6c34\u6676\u76fe", "\u96fb\u78c1\u8f3b\u5c04\u76fe", "\u7da0\u8272\u8108\u885d\u76fe",
                "\u5149\u5b50\u76fe", "\u6838\u878d\u76fe", "\u5b88\u8b77\u4e4b\u76fe", "\u6050\u6016\u4e4b\u76fe",
                "\u6df1\u85cd\u4e4b\u76fe", "\u96fb\u78c1\u5171\u632f\u76fe", "\u71b1\u6838\u9632\u8b77\u76fe",
                "\u90aa\u60e1\u4e4b\u76fe", "\u6230\u722d\u4e4b\u76fe", "\u6e5b\u85cd\u4e4b\u76fe",
                "\u8d85\u80fd\u96fb\u96e2\u76fe", "\u9ec3\u660f\u51f1\u6b4c", "\u672b\u65e5\u5ba3\u8a00",
                "\u7d55\u5c0d\u6975\u5149", "\u6c38\u6046\u58c1\u58d8", "\u6e26\u8f2a\u8108\u885d\u76fe",
                "\u5e7b\u5f71\u4e4b\u76fe", "\u7384\u6b66\u4e4b\u76fe", "\u60e1\u9b54\u4e4b\u76fe",
                "\u661f\u8292\u4e4b\u76fe", "\u9f8d\u9c57\u4e4b\u76fe", "\u7d55\u5c0d\u9632\u79a6",
                "\u9226\u5408\u91d1\u6a5f\u7ffc", "\u96fb\u78c1\u6a5f\u7ffc", "\u8108\u885d\u6a5f\u7ffc",
                "\u60e1\u9b54\u4e4b\u722a", "\u5149\u5b50\u6a5f\u7ffc", "\u78c1\u6838\u6a5f\u7ffc",
                "\u6e26\u8f2a\u6a5f\u7ffc", "\u5929\u4f7f\u4e4b\u7ffc", "\u6311\u6230\u8005\u6a5f\u7ffc",
                "\u6cf0\u5766\u6a5f\u7ffc", "\u96f7\u795e\u4e4b\u7ffc", "\u5b88\u8b77\u4e4b\u7ffc",
                "\u7cbe\u9748\u4e4b\u7ffc", "\u706b\u873b\u8713\u4e4b\u7ffc", "\u71be\u5929\u4f7f\u6a5f\u7ffc",
                "\u6230\u795e\u6a5f\u7ffc", "\u9280\u6cb3\u6a5f\u7ffc", "\u72c2\u9f8d\u4e4b\u7ffc",
                "\u661f\u9b42\u6a5f\u7ffc", "\u4fee\u7406\u5305A", "\u4fee\u7406\u5305B", "\u4fee\u7406\u5305C",
                "\u8208\u596e\u5291A", "\u8208\u596e\u5291B", "\u683c\u9b25\u6676\u7247", "\u5c04\u64ca\u6676\u7247",
                "\u88dd\u7532\u6676\u7247", "\u547d\u4e2d\u6676\u7247"};
        result = names[id];
        return result;
    }

    /**
     * Returns the default string for -1 and for codes above 164; otherwise the entry at that
     * position in the table.
     */
    public static String getUnitName(int code) {
        String result = "\u7121";
        if (code == -1 || code > 164) {
            return result;
        }
        String[] names = {"\u4fb5\u7565\u8005\u2160", "\u4fb5\u7565\u8005\u2161", "\u4fb5\u7565\u8005\u2162",
                "\u5075\u5bdf\u5175\u2160", "\u5075\u5bdf\u5175\u2161", "\u5075\u5bdf\u5175\u2162",
                "\u706b\u9bca\u2160", "\u706b\u9bca\u2161", "\u706b\u9bca\u2162", "\u9b5a\u96f7\u2160",
                "\u9b5a\u96f7\u2161", "\u9b5a\u96f7\u2162", "\u767c\u52d5\u6a5f\u2160", "\u767c\u52d5\u6a5f\u2161",
                "\u767c\u52d5\u6a5f\u2162", "\u98db\u5f48\u2160", "\u98db\u5f48\u2161", "\u98db\u5f48\u2162",
                "\u98a8\u9a0e\u58eb\u2160", "\u98a8\u9a0e\u58eb\u2161", "\u98a8\u9a0e\u58eb\u2162",
                "\u9435\u9396\u2160", "\u9435\u9396\u2161", "\u9435\u9396\u2162", "\u6d77\u6d6a\u2160",
                "\u6d77\u6d6a\u2161", "\u6d77\u6d6a\u2162", "\u7280\u725b\u2160", "\u7280\u725b\u2161",
                "\u7280\u725b\u2162", "\u7235\u58eb\u2160", "\u7235\u58eb\u2161", "\u7235\u58eb\u2162",
                "\u96f7\u96fb\u2160", "\u96f7\u96fb\u2161", "\u96f7\u96fb\u2162", "\u529b\u58eb\u2160",
                "\u529b\u58eb\u2161", "\u529b\u58eb\u2162", "\u68ee\u6797\u2160", "\u68ee\u6797\u2161",
                "\u68ee\u6797\u2162", "\u83bd\u649e\u2160", "\u83bd\u649e\u2161", "\u83bd\u649e\u2162",
                "\u5ca9\u77f3\u2160", "\u5ca9\u77f3\u2161", "\u5ca9\u77f3\u2162", "\u5343\u65a4\u9802\u2160",
                "\u5343\u65a4\u9802\u2161", "\u5343\u65a4\u9802\u2162", "\u6b66\u58eb\u2160", "\u6b66\u58eb\u2161",
                "\u6b66\u58eb\u2162", "\u9435\u6bbc\u2160", "\u9435\u6bbc\u2161", "\u9435\u6bbc\u2162",
                "\u8d64\u9b54\u2160", "\u8d64\u9b54\u2161", "\u8d64\u9b54\u2162", "\u70cf\u88cf\u65af\u2160",
                "\u70cf\u88cf\u65af\u2161", "\u70cf\u88cf\u65af\u2162", "\u5deb\u5e2b\u2160", "\u5deb\u5e2b\u2161",
                "\u5deb\u5e2b\u2162", "\u6551\u8b77\u8eca\u2160", "\u6551\u8b77\u8eca\u2161",
                "\u6551\u8b77\u8eca\u2162", "\u7206\u7834\u2160", "\u7206\u7834\u2161", "\u7206\u7834\u2162",
                "\u72c2\u6230\u58eb\u2160", "\u72c2\u6230\u58eb\u2161", "\u72c2\u6230\u58eb\u2162",
                "\u84b8\u6c7d\u6a5f\u2160", "\u84b8\u6c7d\u6a5f\u2161", "\u84b8\u6c7d\u6a5f\u2162",
                "\u6697\u4f7f\u8005\u2160", "\u6697\u4f7f\u8005\u2161", "\u6697\u4f7f\u8005\u2162",
                "\u8f5f\u9686\u9686\u2160", "\u8f5f\u9686\u9686\u2161", "\u8f5f\u9686\u9686\u2162",
                "\u89d2\u9b25\u58eb\u2160", "\u89d2\u9b25\u58eb\u2161", "\u89d2\u9b25\u58eb\u2162",
                "\u7537\u7235\u2160", "\u7537\u7235\u2161", "\u7537\u7235\u2162", "\u5730\u9707\u2160",
                "\u5730\u9707\u2161", "\u5730\u9707\u2162", "\u5927\u529b\u58eb\u2160", "\u5927\u529b\u58eb\u2161",
                "\u5927\u529b\u58eb\u2162", "\u6ed1\u7fd4\u6a5f\u2160", "\u6ed1\u7fd4\u6a5f\u2161",
                "\u6ed1\u7fd4\u6a5f\u2162", "\u708e\u9b54\u2160", "\u708e\u9b54\u2161", "\u708e\u9b54\u2162",
                "\u6d77\u6d0b\u2160", "\u6d77\u6d0b\u2161", "\u6d77\u6d0b\u2162", "\u64ce\u5929\u2160",
                "\u64ce\u5929\u2161", "\u64ce\u5929\u2162", "\u88dc\u5929\u58eb\u2160", "\u88dc\u5929\u58eb\u2161",
                "\u88dc\u5929\u58eb\u2162", "\u6df1\u85cd\u2160", "\u6df1\u85cd\u2161", "\u6df1\u85cd\u2162",
                "\u795e\u9b54\u2160", "\u795e\u9b54\u2161", "\u795e\u9b54\u2162", "\u5730\u96f7\u2160",
                "\u5730\u96f7\u2161", "\u5730\u96f7\u2162", "\u4fee\u7f85\u2160", "\u4fee\u7f85\u2161",
                "\u4fee\u7f85\u2162", "\u65cb\u98a8\u2160", "\u65cb\u98a8\u2161", "\u65cb\u98a8\u2162",
                "\u6025\u5148\u92d2\u2160", "\u6025\u5148\u92d2\u2161", "\u6025\u5148\u92d2\u2162",
                "\u7360\u7259\u2160", "\u7360\u7259\u2161", "\u7360\u7259\u2162", "\u8757\u87f2\u2160",
                "\u8757\u87f2\u2161", "\u8757\u87f2\u2162", "\u8d64\u7149\u2160", "\u8d64\u7149\u2161",
                "\u8d64\u7149\u2162", "\u8fc5\u731b\u9f8d\u2160", "\u8fc5\u731b\u9f8d\u2161",
                "\u8fc5\u731b\u9f8d\u2162", "\u8d85\u8072\u6ce2\u2160", "\u8d85\u8072\u6ce2\u2161",
                "\u8d85\u8072\u6ce2\u2162", "\u9435\u6e23\u2160", "\u9435\u6e23\u2161", "\u9435\u6e23\u2162",
                "\u731b\u9b25\u58eb\u2160", "\u731b\u9b25\u58eb\u2161", "\u731b\u9b25\u58eb\u2162",
                "\u7a81\u8972\u2160", "\u7a81\u8972\u2161", "\u7a81\u8972\u2162", "\u7378\u738b\u2160",
                "\u7378\u738b\u2161", "\u7378\u738b\u2162", "\u98db\u8f2a\u2160", "\u98db\u8f2a\u2161",
                "\u98db\u8f2a\u2162", "\u6050\u5687\u2160", "\u6050\u5687\u2161", "\u6050\u5687\u2162",
                "\u81ea\u7531\u2160", "\u81ea\u7531\u2161", "\u81ea\u7531\u2162"};
        result = names[code];
        return result;
    }

    /**
     * Maps an id to its level by range, e.g. melee 0–9 → 25, 10–18 → 30, 19–23 → 40, consumables
     * 117–121 → 5 and 122–125 → 1. Ids outside every range also give 1, so the result is never
     * below 1. It seeds flagA when an item is bought or stored and when it is repaired, and
     * divides the price in the repair cost.
     */
    public static byte getItemLevel(int id) {
        int result = 1;
        if (id >= 0 && id <= 9) {
            result = 25;
        } else if (id >= 10 && id <= 18) {
            result = 30;
        } else if (id >= 19 && id <= 23) {
            result = 40;
        } else if (id >= 24 && id <= 29) {
            result = 25;
        } else if (id >= 30 && id <= 39) {
            result = 30;
        } else if (id >= 40 && id <= 45) {
            result = 40;
        } else if (id >= 46 && id <= 50) {
            result = 25;
        } else if (id >= 51 && id <= 59) {
            result = 30;
        } else if (id >= 60 && id <= 65) {
            result = 40;
        } else if (id >= 66 && id <= 74) {
            result = 25;
        } else if (id >= 75 && id <= 82) {
            result = 30;
        } else if (id >= 83 && id <= 90) {
            result = 40;
        } else if (id >= 91 && id <= 97) {
            result = 45;
        } else if (id >= 98 && id <= 102) {
            result = 25;
        } else if (id >= 103 && id <= 107) {
            result = 30;
        } else if (id >= 108 && id <= 112) {
            result = 40;
        } else if (id >= 113 && id <= 116) {
            result = 45;
        } else if (id >= 117 && id <= 121) {
            result = 5;
        } else if (id >= 122 && id <= 125) {
            result = 1;
        }
        return (byte) result;
    }

    /**
     * Every description begins with g, the color tag drawTextList reads to draw the line green
     * before stripMarkup removes it; -1 returns the default string.
     */
    public static String getSkillDescription(int id) {
        String result = "\u7a7a";
        if (id == -1) {
            return result;
        }
        String[] descriptions = {"g\u4e00\u56de\u5408\u79fb\u52d5\u529b+3",
                "g\u4e00\u6b21\u6027\u6230\u9b25\u4e2d\u547d\u4e2d\u7387\u56de\u907f\u7387+20%",
                "g\u6575\u4eba\u4e00\u6b21\u9032\u653b\u9020\u621010\u9ede\u50b7\u5bb3",
                "g\u6240\u6709\u6b66\u5668\u5c04\u7a0b+2",
                "g\u4e00\u6b21\u9032\u653b\u6575\u4eba\u7372\u5f97\u96d9\u500d\u7d93\u9a57",
                "g\u4e00\u56de\u5408\u6240\u6709\u50b7\u5bb3\u70ba\u666e\u901a\u76841/4",
                "g\u6062\u5fa9\u81ea\u5df1\u6a5f\u9ad4\u751f\u547d30%",
                "g\u5730\u5716\u4e0a\u6211\u65b9\u4eba\u54e1\u4e00\u6b21\u653b\u64ca\u6575\u4eba\u7372\u5f97\u96d9\u500d\u7d93\u9a57",
                "g\u5b8c\u5168\u56de\u907f\u6575\u4eba\u4e00\u6b21\u653b\u64ca",
                "g\u4e00\u6b21\u6027\u6230\u9b25\u547d\u4e2d\u7387\u70ba100%",
                "g\u4e00\u6b21\u6027\u5fc5\u51fa\u6703\u5fc3\u4e00\u64ca",
                "g\u6062\u5fa9\u5730\u5716\u4e0a\u6211\u65b9\u6a5f\u5668\u751f\u547d50%",
                "g\u4e00\u6b21\u6027\u653b\u64ca\u50b7\u5bb3X2",
                "g\u4f7f\u5730\u5716\u4e0a\u6211\u65b9\u4eba\u54e1\u53ef\u518d\u6b21\u884c\u52d5",
                "g\u52aa\u529b+\u5fc5\u9583+\u5fc5\u4e2d+\u9b25\u5fd7+\u71b1\u8840"};
        result = descriptions[id];
        return result;
    }

    /**
     * Builds a resource path from the id range, with the index counted from the start of that
     * range: id 30 gives /gun/g6.png. Every id above 97 lands in the wing folder; the shop only
     * opens the detail view for categories 0 to 4.
     */
    public static String getImagePath(int id) {
        String result;
        if (id >= 0 && id <= 23) {
            result = "/weapon/w" + id + ".png";
        } else if (id >= 24 && id <= 45) {
            result = "/gun/g" + (id - 24) + ".png";
        } else if (id >= 46 && id <= 65) {
            result = "/cannon/c" + (id - 46) + ".png";
        } else if (id >= 66 && id <= 97) {
            result = "/armor/a" + (id - 66) + ".png";
        } else {
            result = "/wing/wg" + (id - 98) + ".png";
        }
        return result;
    }

    public static int getZeroValue(int id) {
        return 0;
    }

    /**
     * Guns 24–45 give 30 plus 70 per step and cannons 46–65 give 30 plus 78 per step, e.g. id 30
     * is 30 + 6 * 70 = 450; id 123 gives 25 and everything else 0.
     */
    public static int getGunDamage(int id) {
        int result = 0;
        if (id >= 24 && id <= 45) {
            result = 30 + (id - 24) * 70;
        } else if (id >= 46 && id <= 65) {
            result = 30 + (id - 46) * 78;
        } else if (id == 123) {
            result = 25;
        }
        return result;
    }

    /**
     * Melee weapons 0–23 give 60 per step starting at 60, so id 0 gives 60 and id 23 gives 1440;
     * id 122 gives 25.
     */
    public static int getMeleeDamage(int id) {
        int result = 0;
        if (id >= 0 && id <= 23) {
            result = 60 + id * 60;
        } else if (id == 122) {
            result = 25;
        }
        return result;
    }

    /**
     * Armor 66–97 gives 5 plus 13 per step and wings 98–116 give 10 plus 14 per step, e.g. id 70
     * gives 57 and id 100 gives 38; id 124 gives 15.
     */
    public static int getArmorValue(int id) {
        int result = 0;
        if (id >= 66 && id <= 97) {
            result = 5 + (id - 66) * 13;
        } else if (id >= 98 && id <= 116) {
            result = 10 + (id - 98) * 14;
        } else if (id == 124) {
            result = 15;
        }
        return result;
    }

    /**
     * Same formula as getArmorValue for ids 66–116 but without id 124, so equipped armor or a wing
     * adds the same amount to getTotalDefense and getTotalEvasion.
     */
    public static int getShieldValue(int id) {
        int result = 0;
        if (id >= 66 && id <= 97) {
            result = 5 + (id - 66) * 13;
        } else if (id >= 98 && id <= 116) {
            result = 10 + (id - 98) * 14;
        }
        return result;
    }

    /**
     * Each weapon range starts at 20 and grows 13, 14 or 16 per step: id 23 gives 319, id 30 gives
     * 104, id 50 gives 84; id 125 gives 15.
     */
    public static int getAccuracy(int id) {
        int result = 0;
        if (id >= 0 && id <= 23) {
            result = 20 + id * 13;
        } else if (id >= 24 && id <= 45) {
            result = 20 + (id - 24) * 14;
        } else if (id >= 46 && id <= 65) {
            result = 20 + (id - 46) * 16;
        } else if (id == 125) {
            result = 15;
        }
        return result;
    }

    /**
     * The upper tiers of melee weapons, guns, cannons and wings give 5 or 10; everything else 0.
     * getItemPrice weighs each point at 100.
     */
    public static int getCriticalChance(int id) {
        int result = 0;
        if (id >= 10 && id <= 16) {
            result = 5;
        } else if (id >= 17 && id <= 23) {
            result = 10;
        } else if (id >= 34 && id <= 39) {
            result = 5;
        } else if (id >= 40 && id <= 45) {
            result = 10;
        } else if (id >= 56 && id <= 60) {
            result = 5;
        } else if (id >= 61 && id <= 65) {
            result = 10;
        } else if (id >= 107 && id <= 111) {
            result = 5;
        } else if (id >= 112 && id <= 116) {
            result = 10;
        }
        return result;
    }

    /**
     * Ids 117–119 give 30, 50 and 100; getItemStats shows these with a percent sign.
     */
    public static int getHpBonus(int id) {
        int result = 0;
        if (id >= 117 && id <= 119) {
            int[] bonuses = {30, 50, 100};
            result = bonuses[id - 117];
        }
        return result;
    }

    /**
     * Armor tiers 66–75, 76–84, 85–91 and 92–97 give 100, 250, 350 and 500; wings and weapons give
     * 0.
     */
    public static int getMaxHpBonus(int id) {
        int result = 0;
        if (id >= 66 && id <= 75) {
            result = 100;
        } else if (id >= 76 && id <= 84) {
            result = 250;
        } else if (id >= 85 && id <= 91) {
            result = 350;
        } else if (id >= 92 && id <= 97) {
            result = 500;
        }
        return result;
    }

    /**
     * Ids 120 and 121 give 30 and 50; all others 0.
     */
    public static int getSpiritBonus(int id) {
        int result = 0;
        if (id >= 120 && id <= 121) {
            int[] bonuses = {30, 50};
            result = bonuses[id - 120];
        }
        return result;
    }

    /**
     * Returns 0 for every id, so its weighted term in getItemPrice adds nothing.
     */
    public static int getExtraBonus(int id) {
        return 0;
    }

    /**
     * unitType is not read: the result is 4 when unit.index is 3 and 2 otherwise.
     */
    public static int getSlotLimit(int unitType, Unit unit) {
        if (unit.index == 3) {
            return 4;
        }
        return 2;
    }

    /**
     * Consumables have fixed prices; every other id is priced from its stats: melee and gun damage
     * times 2, armor and shield values times 4, accuracy once, max hp bonus times 2 and critical
     * chance times 100, rounded down to a multiple of 10 and then doubled. Id 0: 60 * 2 + 20 =
     * 140, giving 280; id 10: 660 * 2 + 150 + 500 = 1970, giving 3940.
     */
    public static int getItemPrice(int id) {
        int result = 0;
        switch (id) {
            case 117:
                result = 1000;
                break;
            case 118:
                result = 2000;
                break;
            case 119:
                result = 3000;
                break;
            case 120:
                result = 3000;
                break;
            case 121:
                result = 4000;
                break;
            case 122:
            case 123:
            case 124:
            case 125:
                result = 5000;
                break;
            default:
                int total = getMeleeDamage(id) * 2 + getGunDamage(id) * 2;
                total += getArmorValue(id) * 4;
                total += getShieldValue(id) * 4;
                total += getAccuracy(id);
                total += getMaxHpBonus(id) * 2;
                total += getExtraBonus(id) * 2;
                total += getCriticalChance(id) * 100;
                // Integer divide then multiply drops the last digit: 1975 becomes 1970.
                total /= 10;
                total *= 10;
                // A zero sum, from an id with no stats in any table, becomes 100, so its price is
                // 200.
                if (total == 0) {
                    total = 100;
                }
                result = total * 2;
                break;
        }
        return result;
    }

    /**
     * Clears to black and draws a green 24-pixel grid shifted by -offset % 24: offset 30 gives -6,
     * so the lines start 6 pixels off-screen and the grid appears to scroll as offset grows. Each
     * rectangle is twice the screen length so the shifted grid still reaches the far edge.
     */
    public static void drawBackgroundGrid(Graphics g, byte offset) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0x9E00);
        byte gridSize = 24;
        // Counting up to screenWidth / 24 inclusive draws one extra column, covering the strip the
        // shift uncovers on the right; the row loop does the same for the bottom.
        for (byte i = 0; i <= GameCanvas.screenWidth / gridSize; i++) {
            g.drawRect(-offset % gridSize + i * gridSize, -offset % gridSize, gridSize, GameCanvas.screenHeight * 2);
        }
        for (byte j = 0; j <= GameCanvas.screenHeight / gridSize; j++) {
            g.drawRect(-offset % gridSize, -offset % gridSize + j * gridSize, GameCanvas.screenWidth * 2, gridSize);
        }
    }

    /**
     * Draws the shop: a header with GameCanvas.timeLimit, a name and price list for the current
     * category, and a bottom strip holding the category label in subState 0 or the popupLines
     * stats otherwise. Popups follow subState: 7 the two-entry action menu, 8 and 12 the message
     * box, 10 the detail panel; showMessage adds a second message box on top.
     */
    public static void drawShopMenu(Graphics g, int animationFrame) {
        int startY = 4 + GameCanvas.charHeight;
        int listHeight = 4 + (GameCanvas.charHeight + 1) * 2;
        GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, startY, true);
        GameMidlet.drawDarkPanel(g, 0, startY, GameCanvas.screenWidth, GameCanvas.screenHeight - startY - listHeight, false);
        GameMidlet.drawDarkPanel(g, 0, GameCanvas.screenHeight - listHeight, GameCanvas.screenWidth, listHeight, false);
        g.setColor(0xFFFFFF);
        g.drawString("\u8cc7\u91d1", 2, 2, 0);
        GameMidlet.drawNumberText(g, "" + GameCanvas.timeLimit, 2 + GameCanvas.charWidth * 2, 4);
        // No highlight bar while choosing a category or inside the 7, 8 or 9 popups.
        if (!(subState == 0 || subState == 7 || subState == 8 || subState == 9)) {
            g.setColor(0x5662AF);
            g.fillRect(5, startY + 5 + selectedRow * (GameCanvas.charHeight + 1), GameCanvas.screenWidth - 10, GameCanvas.charHeight);
        }
        g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
        for (byte i = 0; i <= maxRow; i++) {
            // Ids past 125 are skipped, so the last category's rows stop at the final item even
            // when the window holds more rows.
            if (i + scrollOffset + categoryStart < 126) {
                g.drawString(getItemName(i + scrollOffset + categoryStart), 10, startY + 5 + i * (GameCanvas.charHeight + 1), 0);
                // Prices go at three quarters of the width, 2 pixels lower so the number text
                // lines up with the names.
                GameMidlet.drawNumberText(g, "" + getItemPrice(i + scrollOffset + categoryStart), GameCanvas.screenWidth / 4 * 3, startY + 5 + i * (GameCanvas.charHeight + 1) + 2);
            }
        }
        if (subState != 0) {
            drawTextList(g, GameCanvas.screenHeight - GameCanvas.charHeight * 2 - 3);
            if (animationFrame % 6 < 3) {
                BattleScene.drawTransformedImage(g, arrowImage, 2, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 9, 11, 0, 0, 1);
                g.drawImage(arrowImage, GameCanvas.screenWidth - 11, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 0);
            } else {
                BattleScene.drawTransformedImage(g, arrowImage, 4, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 9, 11, 0, 0, 1);
                g.drawImage(arrowImage, GameCanvas.screenWidth - 13, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 0);
            }
        } else {
            g.setColor(0xFFFF00);
            switch (category) {
                case 0:
                    // Each label is centered by character count times charWidth: four characters
                    // for the weapon categories, two for the others.
                    g.drawString("\u683c\u9b25\u6b66\u5668", (GameCanvas.screenWidth - GameCanvas.charWidth * 4) / 2, GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
                    break;
                case 1:
                    g.drawString("\u5c04\u64ca\u6b66\u5668", (GameCanvas.screenWidth - GameCanvas.charWidth * 4) / 2, GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
                    break;
                case 2:
                    g.drawString("\u70ae\u985e\u6b66\u5668", (GameCanvas.screenWidth - GameCanvas.charWidth * 4) / 2, GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
                    break;
                case 3:
                    g.drawString("\u76fe\u724c", (GameCanvas.screenWidth - GameCanvas.charWidth * 2) / 2, GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
                    break;
                case 4:
                    g.drawString("\u6a5f\u7ffc", (GameCanvas.screenWidth - GameCanvas.charWidth * 2) / 2, GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
                    break;
                case 5:
                    g.drawString("\u9053\u5177", (GameCanvas.screenWidth - GameCanvas.charWidth * 2) / 2, GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
                    break;
                default:
                    break;
            }
            if (animationFrame % 6 < 3) {
                BattleScene.drawTransformedImage(g, arrowImage, 10, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 9, 11, 0, 0, 1);
                g.drawImage(arrowImage, GameCanvas.screenWidth - 19, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 0);
            } else {
                BattleScene.drawTransformedImage(g, arrowImage, 12, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 9, 11, 0, 0, 1);
                g.drawImage(arrowImage, GameCanvas.screenWidth - 21, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 0);
            }
        }
        // The up and down scroll arrows share the highlight's condition, so they only show while a
        // list is being browsed.
        if (!(subState == 0 || subState == 7 || subState == 8 || subState == 9)) {
            if (animationFrame % 6 < 3) {
                BattleScene.drawTransformedImage(g, arrowImage, (GameCanvas.screenWidth - 11) / 2, startY - 2, 11, 9, 0, 0, 3);
                BattleScene.drawTransformedImage(g, arrowImage, (GameCanvas.screenWidth - 11) / 2, GameCanvas.screenHeight - listHeight - 11, 11, 9, 0, 0, 5);
            } else {
                BattleScene.drawTransformedImage(g, arrowImage, (GameCanvas.screenWidth - 11) / 2, startY - 4, 11, 9, 0, 0, 3);
                BattleScene.drawTransformedImage(g, arrowImage, (GameCanvas.screenWidth - 11) / 2, GameCanvas.screenHeight - listHeight - 9, 11, 9, 0, 0, 5);
            }
        }
        int panelHeight;
        switch (subState) {
            case 7:
                GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.charWidth * 2 + 10, GameCanvas.charHeight * 2 + 10, true);
                g.setColor(0xFFFFFF);
                g.drawString("\u8cfc\u8cb7", 5, 5, 0);
                g.drawString("\u8a73\u7d30", 5, 6 + GameCanvas.charHeight, 0);
                if (animationFrame % 6 < 3) {
                    g.drawImage(arrowImage, 2, actionIndex * (GameCanvas.charHeight + 1), 0);
                } else {
                    g.drawImage(arrowImage, 4, actionIndex * (GameCanvas.charHeight + 1), 0);
                }
                break;
            case 8:
            case 12:
                // The buy prompt (8) and the result (12) share one centered box sized from
                // messageLines.
                panelHeight = messageLines.size() * GameCanvas.charHeight + 20;
                GameMidlet.drawDarkPanel(g, 0, (GameCanvas.screenHeight - panelHeight) / 2, GameCanvas.screenWidth, panelHeight, true);
                g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
                for (byte j = 0; j < messageLines.size(); j++) {
                    g.drawString(messageLines.elementAt(j).toString(), (GameCanvas.screenWidth - font.stringWidth(messageLines.elementAt(j).toString())) / 2, (GameCanvas.screenHeight - panelHeight) / 2 + 10 + j * (GameCanvas.charHeight + 1), 0);
                }
                break;
            case 10:
                // Detail view: a 120-pixel green square centered on screen, the item picture
                // centered in its top 81 pixels, and the item name 85 pixels below the square's
                // top.
                GameMidlet.drawGreenPanel(g, (GameCanvas.screenWidth - 120) / 2, (GameCanvas.screenHeight - 120) / 2, 120, 120);
                g.drawImage(itemImage, (GameCanvas.screenWidth - itemImage.getWidth()) / 2, (GameCanvas.screenHeight - 120) / 2 + (81 - itemImage.getHeight()) / 2, 0);
                g.setColor(0xFFFFFF);
                g.drawString(getItemName(categoryStart + selectedRow + scrollOffset), (GameCanvas.screenWidth - getItemName(categoryStart + selectedRow + scrollOffset).length() * GameCanvas.charWidth) / 2, (GameCanvas.screenHeight - 120) / 2 + 85, 0);
                if (animationFrame % 6 < 3) {
                    // characterImage is drawn one 14 by 21 frame at a time, switching between
                    // frames 0 and 1 every three frames; x centers half of the image's width and y
                    // puts its bottom on the square's bottom edge.
                    GameMidlet.drawImageFrame(g, characterImage, (GameCanvas.screenWidth - characterImage.getWidth() / 2) / 2, (GameCanvas.screenHeight - 120) / 2 + 120 - characterImage.getHeight(), 14, 21, 0);
                    break;
                } else {
                    GameMidlet.drawImageFrame(g, characterImage, (GameCanvas.screenWidth - characterImage.getWidth() / 2) / 2, (GameCanvas.screenHeight - 120) / 2 + 120 - characterImage.getHeight(), 14, 21, 1);
                    break;
                }
            default:
                break;
        }
        // The showMessage overlay is drawn last, over any subState popup, since updateShopInput
        // sets it together with subState 12.
        if (showMessage) {
            drawMessageList(g);
        }
        GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
        GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
    }

    /**
     * Draws messageLines centered in a full-width dark box lines * charHeight + 20 tall, each line
     * centered horizontally with the small bold font, which is set here first so stringWidth
     * matches.
     */
    public static void drawMessageList(Graphics g) {
        font = Font.getFont(32, 1, 8);
        int panelHeight = messageLines.size() * GameCanvas.charHeight + 20;
        GameMidlet.drawDarkPanel(g, 0, (GameCanvas.screenHeight - panelHeight) / 2, GameCanvas.screenWidth, panelHeight, true);
        g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
        for (byte i = 0; i < messageLines.size(); i++) {
            g.drawString(messageLines.elementAt(i).toString(), (GameCanvas.screenWidth - font.stringWidth(messageLines.elementAt(i).toString())) / 2, (GameCanvas.screenHeight - panelHeight) / 2 + 10 + i * (GameCanvas.charHeight + 1), 0);
        }
    }

    /**
     * Opens the shop or warehouse at category 0 in subState 0 with the cursor at the top; listSize
     * is set to 20 and is replaced when a category is entered.
     */
    public static void resetMenu() {
        BattleScene.resetFade();
        category = 0;
        subState = 0;
        listSize = 20;
        int yOffset = GameCanvas.charHeight + 6;
        int bottomHeight = GameCanvas.charHeight * 2 + 4;
        // Rows fit between the header and a bottom strip two text lines plus 4 tall: height 208
        // and charHeight 12 give (208 - 18 - 28 - 4) / 13 - 1 = 11.
        maxRow = (byte) ((GameCanvas.screenHeight - yOffset - bottomHeight - 4) / (GameCanvas.charHeight + 1) - 1);
        scrollOffset = 0;
        selectedRow = 0;
    }

    /**
     * Per-frame shop input, dispatching on subState. Category choice (0) leads to a list (1 to 6),
     * where select opens the action menu (7) or, for consumables, the buy prompt (8) directly. The
     * details entry passes through 9, 10 and 11 to load, show and drop the picture; a purchase
     * ends in 12 with showMessage set. Back keys step toward category choice.
     */
    public static void updateShopInput(byte[] keyStates, Unit unit) {
        font = Font.getFont(32, 1, 8);
        BattleScene.fadeIn();
        // An open message swallows all input; one select or back key closes it and the method
        // returns before subState handling, so the same key does not also act on the screen below.
        if (showMessage) {
            if (keyStates[1] > 0 || keyStates[0] > 0 || keyStates[11] > 0 || keyStates[18] > 0) {
                showMessage = false;
                clearKeyStates(keyStates);
            }
            return;
        }
        switch (subState) {
            case 0:
                // Left and right cycle the category with wrap and load its id range; listSize is
                // the last index, so category 0 covers ids 0 to 23 and category 5 ids 117 to 125.
                if (keyStates[4] > 0 || keyStates[10] > 0) {
                    if (category == 0) {
                        category = 5;
                    } else {
                        category--;
                    }
                    scrollOffset = 0;
                    selectedRow = 0;
                    switch (category) {
                        case 0:
                            categoryStart = 0;
                            listSize = 23;
                            break;
                        case 1:
                            categoryStart = 24;
                            listSize = 21;
                            break;
                        case 2:
                            categoryStart = 46;
                            listSize = 19;
                            break;
                        case 3:
                            categoryStart = 66;
                            listSize = 31;
                            break;
                        case 4:
                            categoryStart = 98;
                            listSize = 18;
                            break;
                        case 5:
                            categoryStart = 117;
                            listSize = 8;
                            break;
                        default:
                            break;
                    }
                    BattleScene.resetFade();
                    clearKeyStates(keyStates);
                }
                if (keyStates[5] > 0 || keyStates[12] > 0) {
                    if (category == 5) {
                        category = 0;
                    } else {
                        category++;
                    }
                    scrollOffset = 0;
                    selectedRow = 0;
                    switch (category) {
                        case 0:
                            categoryStart = 0;
                            listSize = 23;
                            break;
                        case 1:
                            categoryStart = 24;
                            listSize = 21;
                            break;
                        case 2:
                            categoryStart = 46;
                            listSize = 19;
                            break;
                        case 3:
                            categoryStart = 66;
                            listSize = 31;
                            break;
                        case 4:
                            categoryStart = 98;
                            listSize = 18;
                            break;
                        case 5:
                            categoryStart = 117;
                            listSize = 8;
                            break;
                        default:
                            break;
                    }
                    BattleScene.resetFade();
                    clearKeyStates(keyStates);
                }
                // Up and down are consumed with no effect while choosing a category.
                if (keyStates[2] > 0 || keyStates[8] > 0) {
                    clearKeyStates(keyStates);
                }
                if (keyStates[3] > 0 || keyStates[14] > 0) {
                    clearKeyStates(keyStates);
                }
                // Entering a category sets subState to category + 1 and its range, then builds the
                // stats for the category's first id.
                if (keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                    scrollOffset = 0;
                    selectedRow = 0;
                    switch (category) {
                        case 0:
                            subState = 1;
                            categoryStart = 0;
                            listSize = 23;
                            break;
                        case 1:
                            subState = 2;
                            categoryStart = 24;
                            listSize = 21;
                            break;
                        case 2:
                            subState = 3;
                            categoryStart = 46;
                            listSize = 19;
                            break;
                        case 3:
                            subState = 4;
                            categoryStart = 66;
                            listSize = 31;
                            break;
                        case 4:
                            subState = 5;
                            categoryStart = 98;
                            listSize = 18;
                            break;
                        case 5:
                            subState = 6;
                            categoryStart = 117;
                            listSize = 8;
                            break;
                        default:
                            break;
                    }
                    popupCursor = 0;
                    // Stats come straight from the id here, since shop rows are item ids, not
                    // inventory entries.
                    popupLines = GameMidlet.wrapText(getItemStats(selectedRow + scrollOffset + categoryStart), GameCanvas.screenWidth - 20, font);
                    clearKeyStates(keyStates);
                    return;
                }
                return;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                if (keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                    // Consumables (subState 6) go straight to the buy prompt; other categories
                    // open the buy-or-details menu with its first entry highlighted.
                    if (subState == 6) {
                        subState = 8;
                        messageLines = GameMidlet.wrapText("\u662f\u5426\u8cfc\u8cb7 " + getItemName(selectedRow + scrollOffset + categoryStart) + " ?", GameCanvas.screenWidth - 20, font);
                    } else {
                        actionIndex = 0;
                        subState = 7;
                    }
                    clearKeyStates(keyStates);
                }
                if (keyStates[1] > 0) {
                    subState = 0;
                    scrollOffset = 0;
                    selectedRow = 0;
                    clearKeyStates(keyStates);
                }
                if (keyStates[4] > 0 || keyStates[10] > 0) {
                    if (popupCursor == 0) {
                        popupCursor = popupLines.size() - 1;
                    } else {
                        popupCursor--;
                    }
                    clearKeyStates(keyStates);
                }
                if (keyStates[5] > 0 || keyStates[12] > 0) {
                    if (popupCursor == popupLines.size() - 1) {
                        popupCursor = 0;
                    } else {
                        popupCursor++;
                    }
                    clearKeyStates(keyStates);
                }
                // Row movement uses the same wrap-or-scroll rules as the battle lists and rebuilds
                // the stats for categoryStart + selectedRow + scrollOffset.
                if (keyStates[2] > 0 || keyStates[8] > 0) {
                    if (maxRow >= listSize) {
                        if (selectedRow == 0) {
                            selectedRow = listSize;
                        } else {
                            selectedRow--;
                        }
                    } else {
                        if (selectedRow == 0) {
                            if (scrollOffset == 0) {
                                selectedRow = maxRow;
                                scrollOffset = (byte) (listSize - maxRow);
                            } else {
                                scrollOffset--;
                            }
                        } else {
                            selectedRow--;
                        }
                    }
                    popupCursor = 0;
                    popupLines = GameMidlet.wrapText(getItemStats(selectedRow + scrollOffset + categoryStart), GameCanvas.screenWidth - 20, font);
                    clearKeyStates(keyStates);
                }
                if (keyStates[3] > 0 || keyStates[14] > 0) {
                    if (maxRow >= listSize) {
                        if (selectedRow == listSize) {
                            selectedRow = 0;
                        } else {
                            selectedRow++;
                        }
                    } else {
                        if (selectedRow == maxRow) {
                            if (scrollOffset == listSize - maxRow) {
                                selectedRow = 0;
                                scrollOffset = 0;
                            } else {
                                scrollOffset++;
                            }
                        } else {
                            selectedRow++;
                        }
                    }
                    popupCursor = 0;
                    popupLines = GameMidlet.wrapText(getItemStats(selectedRow + scrollOffset + categoryStart), GameCanvas.screenWidth - 20, font);
                    clearKeyStates(keyStates);
                    return;
                }
                return;
            case 7:
                // Any vertical key toggles between the two entries.
                if (keyStates[2] > 0 || keyStates[8] > 0 || keyStates[3] > 0 || keyStates[14] > 0) {
                    if (actionIndex == 0) {
                        actionIndex = 1;
                    } else {
                        actionIndex = 0;
                    }
                    clearKeyStates(keyStates);
                }
                if (keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                    switch (actionIndex) {
                        case 0:
                            subState = 8;
                            messageLines = GameMidlet.wrapText("\u662f\u5426\u8cfc\u8cb7 " + getItemName(selectedRow + scrollOffset + categoryStart) + " ?", GameCanvas.screenWidth - 20, font);
                            break;
                        case 1:
                            // Details goes to 9, which loads the picture on the next call and
                            // moves to 10 to show it.
                            subState = 9;
                            break;
                        default:
                            break;
                    }
                    clearKeyStates(keyStates);
                }
                // Back returns to the category's list with the cursor at the top.
                if (keyStates[1] > 0) {
                    subState = (byte) (category + 1);
                    scrollOffset = 0;
                    selectedRow = 0;
                    clearKeyStates(keyStates);
                    return;
                }
                return;
            case 8:
                if (keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                    // Buying needs GameCanvas.timeLimit strictly above the price. addItem places
                    // the item in the unit's list, or in the warehouse when that list is full, and
                    // only when it reports success is the price deducted. Each outcome sets
                    // showMessage with the matching text.
                    if (GameCanvas.timeLimit > getItemPrice(categoryStart + selectedRow + scrollOffset)) {
                        if (addItem(unit, category, categoryStart + selectedRow + scrollOffset)) {
                            GameCanvas.timeLimit -= getItemPrice(categoryStart + selectedRow + scrollOffset);
                            showMessage = true;
                            messageLines = GameMidlet.wrapText("\u8cfc\u8cb7 " + getItemName(categoryStart + selectedRow + scrollOffset) + " \u6210\u529f\uff01", GameCanvas.screenWidth - 20, font);
                        } else {
                            showMessage = true;
                            messageLines = GameMidlet.wrapText("\u7a7a\u9593\u4e0d\u8db3\uff01", GameCanvas.screenWidth - 20, font);
                        }
                        subState = (byte) (category + 1);
                    } else {
                        showMessage = true;
                        messageLines = GameMidlet.wrapText("\u8cc7\u91d1\u4e0d\u8db3\uff01", GameCanvas.screenWidth - 20, font);
                    }
                    // Every confirmed purchase ends here, so leaving takes two presses: one clears
                    // the showMessage overlay and one leaves subState 12.
                    subState = 12;
                    clearKeyStates(keyStates);
                }
                if (keyStates[1] > 0) {
                    subState = (byte) (category + 1);
                    clearKeyStates(keyStates);
                    return;
                }
                return;
            // Loads the picture for the highlighted id from getImagePath and moves to 10 without
            // waiting for a key.
            case 9:
                itemImage = null;
                itemImage = GameMidlet.loadResourceImage(itemImage, getImagePath(categoryStart + selectedRow + scrollOffset));
                subState = 10;
                return;
            case 10:
                if (keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0 || keyStates[1] > 0) {
                    subState = 11;
                    clearKeyStates(keyStates);
                    return;
                }
                return;
            // Drops the detail picture and returns to the category's list, keeping the cursor
            // where it was.
            case 11:
                itemImage = null;
                subState = (byte) (category + 1);
                return;
            // Any select or back key leaves the result message for the category's list.
            case 12:
                if (keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0 || keyStates[1] > 0) {
                    subState = (byte) (category + 1);
                    clearKeyStates(keyStates);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Per-frame warehouse input: subState 0 picks a category, 1 to 6 browse its stored entries,
     * and 7 asks whether to take the highlighted one out. Unlike the shop, lists are sized from
     * categoryCounts and rows read categoryItems, and the take-out moves an entry into the unit's
     * carried lists.
     */
    public static void updateWarehouse(byte[] keyStates, Unit unit) {
        font = Font.getFont(32, 1, 8);
        BattleScene.fadeIn();
        switch (subState) {
            case 0:
                // Changing category only changes which row is shown; the cursor is reset when a
                // category is entered.
                if (keyStates[4] > 0 || keyStates[10] > 0) {
                    if (category == 0) {
                        category = 5;
                    } else {
                        category--;
                    }
                    BattleScene.resetFade();
                    clearKeyStates(keyStates);
                }
                if (keyStates[5] > 0 || keyStates[12] > 0) {
                    if (category == 5) {
                        category = 0;
                    } else {
                        category++;
                    }
                    BattleScene.resetFade();
                    clearKeyStates(keyStates);
                }
                if (keyStates[2] > 0 || keyStates[8] > 0) {
                    clearKeyStates(keyStates);
                }
                if (keyStates[3] > 0 || keyStates[14] > 0) {
                    clearKeyStates(keyStates);
                }
                if (keyStates[11] > 0 || keyStates[18] > 0 || keyStates[0] > 0) {
                    scrollOffset = 0;
                    selectedRow = 0;
                    actionIndex = 0;
                    switch (category) {
                        case 0:
                            // categoryCounts is a count, so listSize is its last index, clamped to
                            // 0 for an empty category.
                            listSize = (byte) (categoryCounts[0] - 1);
                            if (listSize < 0) {
                                listSize = 0;
                            }
                            subState = 1;
                            break;
                        case 1:
                            listSize = (byte) (categoryCounts[1] - 1);
                            if (listSize < 0) {
                                listSize = 0;
                            }
                            subState = 2;
                            break;
                        case 2:
                            listSize = (byte) (categoryCounts[2] - 1);
                            if (listSize < 0) {
                                listSize = 0;
                            }
                            subState = 3;
                            break;
                        case 3:
                            listSize = (byte) (categoryCounts[3] - 1);
                            if (listSize < 0) {
                                listSize = 0;
                            }
                            subState = 4;
                            break;
                        case 4:
                            listSize = (byte) (categoryCounts[4] - 1);
                            if (listSize < 0) {
                                listSize = 0;
                            }
                            subState = 5;
                            break;
                        case 5:
                            listSize = (byte) (categoryCounts[5] - 1);
                            if (listSize < 0) {
                                listSize = 0;
                            }
                            subState = 6;
                            break;
                        default:
                            break;
                    }
                    // Stats are built for slot 0 of the chosen category; an empty slot holds -1,
                    // which getItemStats turns into a fixed string.
                    popupLines = GameMidlet.wrapText(getItemStats(categoryItems[category][0].level), GameCanvas.screenWidth - 20, font);
                    popupCursor = 0;
                    clearKeyStates(keyStates);
                    return;
                }
                return;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // Back returns to category choice with the cursor at the top.
                if (keyStates[1] > 0) {
                    subState = 0;
                    scrollOffset = 0;
                    selectedRow = 0;
                    clearKeyStates(keyStates);
                }
                if (keyStates[4] > 0 || keyStates[10] > 0) {
                    if (popupCursor == 0) {
                        popupCursor = popupLines.size() - 1;
                    } else {
                        popupCursor--;
                    }
                    clearKeyStates(keyStates);
                }
                if (keyStates[5] > 0 || keyStates[12] > 0) {
                    if (popupCursor == popupLines.size() - 1) {
                        popupCursor = 0;
                    } else {
                        popupCursor++;
                    }
                    clearKeyStates(keyStates);
                }
                if (keyStates[2] > 0 || keyStates[8] > 0) {
                    if (maxRow >= listSize) {
                        if (selectedRow == 0) {
                            selectedRow = listSize;
                        } else {
                            selectedRow--;
                        }
                    } else {
                        if (selectedRow == 0) {
                            if (scrollOffset == 0) {
                                selectedRow = maxRow;
                                scrollOffset = (byte) (listSize - maxRow);
                            } else {
                                scrollOffset--;
                            }
                        } else {
                            selectedRow--;
                        }
                    }
                    popupLines = GameMidlet.wrapText(getItemStats(categoryItems[category][selectedRow + scrollOffset].level), GameCanvas.screenWidth - 20, font);
                    popupCursor = 0;
                    clearKeyStates(keyStates);
                }
                if (keyStates[3] > 0 || keyStates[14] > 0) {
                    if (maxRow >= listSize) {
                        if (selectedRow == listSize) {
                            selectedRow = 0;
                        } else {
                            selectedRow++;
                        }
                    } else {
                        if (selectedRow == maxRow) {
                            if (scrollOffset == listSize - maxRow) {
                                selectedRow = 0;
                                scrollOffset = 0;
                            } else {
                                scrollOffset++;
                            }
                        } else {
                            selectedRow++;
                        }
                    }
                    popupLines = GameMidlet.wrapText(getItemStats(categoryItems[category][selectedRow + scrollOffset].level), GameCanvas.screenWidth - 20, font);
                    popupCursor = 0;
                    clearKeyStates(keyStates);
                }
                if (keyStates[18] > 0 || keyStates[11] > 0 || keyStates[0] > 0) {
                    // Only filled slots open the take-out prompt; the current subState is saved so
                    // both answers return to the same list.
                    if (categoryItems[category][selectedRow + scrollOffset].level != -1) {
                        previousSubState = subState;
                        subState = 7;
                        actionIndex = 0;
                        messageLines = GameMidlet.wrapText("\u662f\u5426\u53d6\u51fa " + getItemName(categoryItems[category][selectedRow + scrollOffset].level) + "?", GameCanvas.screenWidth - 20, font);
                    }
                    clearKeyStates(keyStates);
                    return;
                }
                return;
            case 7:
                if (keyStates[18] > 0 || keyStates[11] > 0 || keyStates[0] > 0) {
                    // Only drop the stored copy once it actually reached the unit's inventory
                    if (retrieveItem(unit, category, selectedRow + scrollOffset)) {
                        removeStoredItem(category, selectedRow + scrollOffset);
                    }
                    // The cursor returns to the first row whether or not the take-out succeeded.
                    scrollOffset = 0;
                    selectedRow = 0;
                    BattleScene.resetFade();
                    subState = previousSubState;
                    clearKeyStates(keyStates);
                }
                if (keyStates[1] > 0) {
                    subState = previousSubState;
                    clearKeyStates(keyStates);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves a carried entry into the warehouse. category arrives as a list selector, 1 for weapons
     * and otherwise items, and is remapped by the entry's id: weapons 0–23, 24–45 and 46–65 go to
     * 0, 1 and 2; items 66–97, 98–116 and 117–125 go to 3, 4 and 5. It returns false and changes
     * nothing when that category already holds 50.
     */
    public static boolean storeItem(Unit unit, int category, int itemIndex) {
        // The caller's list selector is kept because removeCarriedItem needs it after category is
        // overwritten.
        int originalCategory = category;
        if (category == 1) {
            if (unit.weapons[itemIndex].level >= 0 && unit.weapons[itemIndex].level <= 23) {
                category = 0;
            } else if (unit.weapons[itemIndex].level >= 24 && unit.weapons[itemIndex].level <= 45) {
                category = 1;
            } else if (unit.weapons[itemIndex].level >= 46 && unit.weapons[itemIndex].level <= 65) {
                category = 2;
            }
        } else if (unit.items[itemIndex].level >= 66 && unit.items[itemIndex].level <= 97) {
            category = 3;
        } else if (unit.items[itemIndex].level >= 98 && unit.items[itemIndex].level <= 116) {
            category = 4;
        } else if (unit.items[itemIndex].level >= 117 && unit.items[itemIndex].level <= 125) {
            category = 5;
        }
        // Capacity check happens before any copying, so a full category leaves both the warehouse
        // and the unit untouched.
        if (categoryCounts[category] < 50) {
            if (category == 0 || category == 1 || category == 2) {
                // Appends at index categoryCounts, copying both level and flagA, so a worn entry
                // keeps its remaining flagA in storage.
                categoryItems[category][categoryCounts[category]].level = unit.weapons[itemIndex].level;
                categoryItems[category][categoryCounts[category]].flagA = unit.weapons[itemIndex].flagA;
            } else {
                categoryItems[category][categoryCounts[category]].level = unit.items[itemIndex].level;
                categoryItems[category][categoryCounts[category]].flagA = unit.items[itemIndex].flagA;
            }
            categoryCounts[category]++;
            // Removal happens only after the copy and count increase, so the entry is never absent
            // from both places.
            removeCarriedItem(unit, originalCategory, itemIndex);
            return true;
        }
        return false;
    }

    /**
     * Appends a stored entry to the unit: categories 0–2 go to weapons at index unit.shot, the
     * others to items at unit.bonus, each list capped at 20. It copies without removing anything;
     * the caller removes the stored entry only when this returns true.
     */
    public static boolean retrieveItem(Unit unit, int category, int itemIndex) {
        if (category == 0 || category == 1 || category == 2) {
            if (unit.shot == 20) {
                return false;
            }
            unit.weapons[unit.shot].level = categoryItems[category][itemIndex].level;
            unit.weapons[unit.shot].flagA = categoryItems[category][itemIndex].flagA;
            unit.shot++;
        } else {
            if (unit.bonus == 20) {
                return false;
            }
            unit.items[unit.bonus].level = categoryItems[category][itemIndex].level;
            unit.items[unit.bonus].flagA = categoryItems[category][itemIndex].flagA;
            unit.bonus++;
        }
        return true;
    }

    /**
     * Closes the gap by shifting later entries down one, then sets the level at the old count to
     * -1 and decrements the count. With count 3 and index 0, slots 1 to 3 are copied into 0 to 2,
     * slot 3 is marked -1, and the count becomes 2.
     */
    public static void removeStoredItem(int category, int itemIndex) {
        if (categoryCounts[category] < 100) {
            for (int i = itemIndex; i < categoryCounts[category]; i++) {
                categoryItems[category][i].level = categoryItems[category][i + 1].level;
                categoryItems[category][i].flagA = categoryItems[category][i + 1].flagA;
            }
        }
        // Marking the slot at the old count keeps the -1 end marker right after the last filled
        // entry.
        categoryItems[category][categoryCounts[category]].level = -1;
        categoryCounts[category]--;
    }

    /**
     * Deletes a carried entry: index 1 selects weapons, any other value items. Equip indices that
     * point at the removed slot are cleared first; later entries then shift down one, the slot at
     * the old count is set to -1, and the count (unit.shot or unit.bonus) drops by one.
     */
    public static void removeCarriedItem(Unit unit, int index, int itemIndex) {
        // Weapons clear weaponIndex and cannonIndex; the item branch clears armorIndex and
        // wingIndex.
        if (index == 1) {
            if (unit.weaponIndex == itemIndex) {
                unit.weaponIndex = -1;
            }
            if (unit.cannonIndex == itemIndex) {
                unit.cannonIndex = -1;
            }
            if (unit.shot < 20) {
                for (int i = itemIndex; i < unit.shot; i++) {
                    unit.weapons[i].level = unit.weapons[i + 1].level;
                    unit.weapons[i].flagA = unit.weapons[i + 1].flagA;
                }
            }
            unit.weapons[unit.shot].level = -1;
            unit.shot--;
        } else {
            if (unit.armorIndex == itemIndex) {
                unit.armorIndex = -1;
            }
            if (unit.wingIndex == itemIndex) {
                unit.wingIndex = -1;
            }
            if (unit.bonus < 20) {
                for (int i = itemIndex; i < unit.bonus; i++) {
                    unit.items[i].level = unit.items[i + 1].level;
                    unit.items[i].flagA = unit.items[i + 1].flagA;
                }
            }
            unit.items[unit.bonus].level = -1;
            unit.bonus--;
        }
    }

    /**
     * A new entry starts with flagA at getItemLevel of its id. Weapon categories 0–2 go into
     * unit.weapons while fewer than 19 are carried, and categories 3–5 into unit.items under the
     * same limit; otherwise the call falls through to addStoredItem.
     */
    public static boolean addItem(Unit unit, int category, int itemId) {
        if ((category == 0 || category == 1 || category == 2) && unit.shot < 19) {
            unit.weapons[unit.shot].level = itemId;
            unit.weapons[unit.shot].flagA = getItemLevel(itemId);
            unit.shot++;
            return true;
        }
        if ((category == 4 || category == 5 || category == 3) && unit.bonus < 19) {
            unit.items[unit.bonus].level = itemId;
            unit.items[unit.bonus].flagA = getItemLevel(itemId);
            unit.bonus++;
            return true;
        }
        // Inventory full: the item goes to the warehouse instead
        if (addStoredItem(category, itemId)) {
            return true;
        }
        return false;
    }

    /**
     * Appends to the category's warehouse row while categoryCounts is below 100, with flagA set to
     * the id's level, and returns whether it did.
     */
    public static boolean addStoredItem(int category, int itemId) {
        if (categoryCounts[category] < 100) {
            categoryItems[category][categoryCounts[category]].level = itemId;
            categoryItems[category][categoryCounts[category]].flagA = getItemLevel(itemId);
            categoryCounts[category]++;
            return true;
        }
        return false;
    }

    /**
     * Same layout as drawShopMenu, but the rows come from categoryItems for the current category
     * and show each entry's name and flagA. The highlight and scroll arrows show only once a
     * category is entered, and subState 7 adds the take-out prompt box.
     */
    public static void drawWarehouse(Graphics g, int animationFrame) {
        int startY = 4 + GameCanvas.charHeight;
        int listHeight = 4 + (GameCanvas.charHeight + 1) * 2;
        GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, startY, true);
        GameMidlet.drawDarkPanel(g, 0, startY, GameCanvas.screenWidth, GameCanvas.screenHeight - startY - listHeight, false);
        GameMidlet.drawDarkPanel(g, 0, GameCanvas.screenHeight - listHeight, GameCanvas.screenWidth, listHeight, false);
        g.setColor(0xFFFFFF);
        g.drawString("\u8ca8\u5e63", 2, 2, 0);
        GameMidlet.drawNumberText(g, "" + GameCanvas.timeLimit, 2 + GameCanvas.charWidth * 2, 4);
        if (subState != 0) {
            g.setColor(0x5662AF);
            g.fillRect(5, startY + 5 + selectedRow * (GameCanvas.charHeight + 1), GameCanvas.screenWidth - 10, GameCanvas.charHeight);
        }
        g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
        for (byte i = 0; i <= maxRow; i++) {
            // Slots holding -1 are left blank, so the packed entries appear at the top and the
            // rest of the window stays empty.
            if (categoryItems[category][i + scrollOffset].level != -1) {
                g.drawString("" + getItemName(categoryItems[category][i + scrollOffset].level), 10, startY + 5 + i * (GameCanvas.charHeight + 1), 0);
                g.drawString("" + categoryItems[category][i + scrollOffset].flagA, GameCanvas.screenWidth / 4 * 3, startY + 5 + i * (GameCanvas.charHeight + 1), 0);
            }
        }
        if (subState != 0) {
            if (animationFrame % 6 < 3) {
                BattleScene.drawTransformedImage(g, arrowImage, (GameCanvas.screenWidth - 11) / 2, startY - 2, 11, 9, 0, 0, 3);
                BattleScene.drawTransformedImage(g, arrowImage, (GameCanvas.screenWidth - 11) / 2, GameCanvas.screenHeight - listHeight - 11, 11, 9, 0, 0, 5);
            } else {
                BattleScene.drawTransformedImage(g, arrowImage, (GameCanvas.screenWidth - 11) / 2, startY - 4, 11, 9, 0, 0, 3);
                BattleScene.drawTransformedImage(g, arrowImage, (GameCanvas.screenWidth - 11) / 2, GameCanvas.screenHeight - listHeight - 9, 11, 9, 0, 0, 5);
            }
        }
        if (subState != 0) {
            drawTextList(g, GameCanvas.screenHeight - GameCanvas.charHeight * 2 - 3);
            if (animationFrame % 6 < 3) {
                BattleScene.drawTransformedImage(g, arrowImage, 2, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 9, 11, 0, 0, 1);
                g.drawImage(arrowImage, GameCanvas.screenWidth - 11, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 0);
            } else {
                BattleScene.drawTransformedImage(g, arrowImage, 4, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 9, 11, 0, 0, 1);
                g.drawImage(arrowImage, GameCanvas.screenWidth - 13, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 0);
            }
        } else {
            g.setColor(0xFFFF00);
            switch (category) {
                case 0:
                    g.drawString("\u683c\u9b25\u6b66\u5668", (GameCanvas.screenWidth - GameCanvas.charWidth * 4) / 2, GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
                    break;
                case 1:
                    g.drawString("\u5c04\u64ca\u6b66\u5668", (GameCanvas.screenWidth - GameCanvas.charWidth * 4) / 2, GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
                    break;
                case 2:
                    g.drawString("\u70ae\u985e\u6b66\u5668", (GameCanvas.screenWidth - GameCanvas.charWidth * 4) / 2, GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
                    break;
                case 3:
                    g.drawString("\u76fe\u724c", (GameCanvas.screenWidth - GameCanvas.charWidth * 2) / 2, GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
                    break;
                case 4:
                    g.drawString("\u6a5f\u7ffc", (GameCanvas.screenWidth - GameCanvas.charWidth * 2) / 2, GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
                    break;
                case 5:
                    g.drawString("\u9053\u5177", (GameCanvas.screenWidth - GameCanvas.charWidth * 2) / 2, GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
                    break;
                default:
                    break;
            }
            if (animationFrame % 6 < 3) {
                BattleScene.drawTransformedImage(g, arrowImage, 10, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 9, 11, 0, 0, 1);
                g.drawImage(arrowImage, GameCanvas.screenWidth - 19, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 0);
            } else {
                BattleScene.drawTransformedImage(g, arrowImage, 12, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 9, 11, 0, 0, 1);
                g.drawImage(arrowImage, GameCanvas.screenWidth - 21, GameCanvas.screenHeight - GameCanvas.charHeight - 8, 0);
            }
        }
        if (subState == 7) {
            int messageBoxHeight = messageLines.size() * GameCanvas.charHeight + 20;
            GameMidlet.drawDarkPanel(g, 0, (GameCanvas.screenHeight - messageBoxHeight) / 2, GameCanvas.screenWidth, messageBoxHeight, true);
            g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
            for (byte msg = 0; msg < messageLines.size(); msg++) {
                g.drawString(messageLines.elementAt(msg).toString(), (GameCanvas.screenWidth - font.stringWidth(messageLines.elementAt(msg).toString())) / 2, (GameCanvas.screenHeight - messageBoxHeight) / 2 + 10 + msg * (GameCanvas.charHeight + 1), 0);
            }
        }
        GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
        GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
    }

    /**
     * Adds getMaxHpBonus of the equipped armor and wing to unit.baseHp; wings always add 0 because
     * that table only covers 66–97. Base 500 with armor id 80 gives 750.
     */
    public static int getTotalHp(Unit unit) {
        int total = unit.baseHp;
        if (unit.armorIndex != -1) {
            total += getMaxHpBonus(unit.items[unit.armorIndex].level);
        }
        if (unit.wingIndex != -1) {
            total += getMaxHpBonus(unit.items[unit.wingIndex].level);
        }
        return total;
    }

    /**
     * Uses one damage source: a melee weapon (0–23) in weaponIndex adds its damage to unit.melee,
     * any other weaponIndex entry or a cannon adds gun damage to unit.shooting, and with neither
     * the result is unit.melee alone. unit.index 12 adds half again in integer math, so 150
     * becomes 225.
     */
    public static int getTotalAttack(Unit unit) {
        int total = 0;
        if (unit.weaponIndex != -1) {
            if (unit.weapons[unit.weaponIndex].level >= 0 && unit.weapons[unit.weaponIndex].level <= 23) {
                total += unit.melee + getMeleeDamage(unit.weapons[unit.weaponIndex].level);
            } else {
                total += unit.shooting + getGunDamage(unit.weapons[unit.weaponIndex].level);
            }
        } else if (unit.cannonIndex != -1) {
            total += unit.shooting + getGunDamage(unit.weapons[unit.cannonIndex].level);
        } else {
            total += unit.melee;
        }
        // total / 2 rounds down, so 151 becomes 226.
        if (unit.index == 12) {
            total += total / 2;
        }
        return total;
    }

    /**
     * unit.defense plus getArmorValue of the equipped armor and wing; armor id 70 adds 57.
     */
    public static int getTotalDefense(Unit unit) {
        int total = unit.defense;
        if (unit.armorIndex != -1) {
            total += getArmorValue(unit.items[unit.armorIndex].level);
        }
        if (unit.wingIndex != -1) {
            total += getArmorValue(unit.items[unit.wingIndex].level);
        }
        return total;
    }

    /**
     * unit.index 10 always gives 100; otherwise unit.critical plus the critical chance of the
     * weapon and cannon in use, either of which may be absent.
     */
    public static int getTotalCritical(Unit unit) {
        if (unit.index == 10) {
            return 100;
        }
        int total = unit.critical;
        if (unit.weaponIndex != -1) {
            total += getCriticalChance(unit.weapons[unit.weaponIndex].level);
        }
        if (unit.cannonIndex != -1) {
            total += getCriticalChance(unit.weapons[unit.cannonIndex].level);
        }
        return total;
    }

    /**
     * unit.accuracy plus the accuracy of the weapon and the cannon in use, each skipped when its
     * index is -1.
     */
    public static int getTotalAccuracy(Unit unit) {
        int total = unit.accuracy;
        if (unit.weaponIndex != -1) {
            total += getAccuracy(unit.weapons[unit.weaponIndex].level);
        }
        if (unit.cannonIndex != -1) {
            total += getAccuracy(unit.weapons[unit.cannonIndex].level);
        }
        return total;
    }

    /**
     * unit.evasion plus getShieldValue of the equipped wing and armor.
     */
    public static int getTotalEvasion(Unit unit) {
        int total = unit.evasion;
        if (unit.wingIndex != -1) {
            total += getShieldValue(unit.items[unit.wingIndex].level);
        }
        if (unit.armorIndex != -1) {
            total += getShieldValue(unit.items[unit.armorIndex].level);
        }
        return total;
    }

    /**
     * Branches are tried in order: attacker index 1 adds 20 to accuracy minus evasion, defender
     * index 1 subtracts 20, defender index 8 gives 0, attacker index 9 gives 100, and otherwise it
     * is plain accuracy minus evasion. Example: accuracy 80 and evasion 40 give 60 when the
     * attacker is index 1.
     */
    public static int getHitChance(Unit attacker, Unit defender) {
        int hitChance;
        if (attacker.index == 1) {
            hitChance = getTotalAccuracy(attacker) - getTotalEvasion(defender) + 20;
        } else if (defender.index == 1) {
            hitChance = getTotalAccuracy(attacker) - getTotalEvasion(defender) - 20;
        } else if (defender.index == 8) {
            // Reached only when neither unit is index 1, so an index-1 attacker against an index-8
            // defender still uses the computed value.
            hitChance = 0;
        } else if (attacker.index == 9) {
            hitChance = 100;
        } else {
            hitChance = getTotalAccuracy(attacker) - getTotalEvasion(defender);
        }
        // Results cap at 100 and are raised to 50 when at or below it, except against defender
        // index 8: an index-1 attacker with accuracy 30 against evasion 20 gets 30 and keeps it.
        if (hitChance >= 100) {
            hitChance = 100;
        } else if (hitChance <= 50 && defender.index != 8) {
            hitChance = 50;
        }
        return hitChance;
    }

    /**
     * Draws up to 10 popupLines from popupCursor, one per charHeight, clipped to the strip below
     * startY. A line with no @ is drawn whole, in the color of its leading g or w tag or green
     * without one. A line with @ is split at each @ into segments, each colored by its first
     * character and drawn after the previous one plus 5 pixels.
     */
    public static void drawTextList(Graphics g, int startY) {
        Font scaledFont = Font.getFont(32, 1, 8);
        // The clip stops long text from spilling above the strip into the list.
        g.setClip(0, startY, GameCanvas.screenWidth, GameCanvas.screenHeight - startY);
        // The loop stops after 10 lines or at the end of popupLines, whichever comes first.
        for (int i = 0; i < 10 && popupCursor + i < popupLines.size(); i++) {
            int offset = 0;
            int segmentCount = 0;
            String line = (String) popupLines.elementAt(popupCursor + i);
            // Tagged plain lines, such as skill descriptions starting with g, are stripped of
            // their markup before drawing.
            if (line.indexOf("@") == -1) {
                if (line.substring(0, 1).equals("g") || line.substring(0, 1).equals("w")) {
                    setColorByTag(g, line.substring(0, 1));
                    g.drawString(stripMarkup(line), 10, startY, 0);
                } else {
                    g.setColor(0x00FF00);
                    g.drawString(line, 10, startY, 0);
                }
            } else {
                // Trace for r<label>@y+60@: the first segment is the text before the first @,
                // drawn red; the next runs from that @ to the following one, giving y+60 once its
                // @ is removed, drawn yellow as +60. Text after the last @ is not drawn.
                int markerPos = line.indexOf("@", segmentCount);
                while (markerPos != -1) {
                    String segment = removeAll(line.substring(segmentCount, markerPos), "@");
                    setColorByTag(g, segment.substring(0, 1));
                    String cleanText = stripMarkup(segment);
                    g.drawString(cleanText, 10 + offset, startY, 0);
                    offset += scaledFont.stringWidth(cleanText) + 5;
                    // Each new segment starts at the previous @, which removeAll strips before the
                    // tag is read.
                    segmentCount = markerPos;
                    if (segmentCount == line.length()) {
                        markerPos = -1;
                    } else {
                        markerPos = line.indexOf("@", segmentCount + 1);
                    }
                }
            }
            startY += GameCanvas.charHeight;
        }
        // Restores the full-screen clip so later drawing is not cut to the strip.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Removes every r, g, y and @ anywhere in the text, not only leading tags, so those letters
     * inside the text also disappear; digits, signs and CJK characters pass through unchanged.
     */
    public static String stripMarkup(String rawText) {
        String cleanText = "";
        cleanText = removeAll(rawText, "r");
        cleanText = removeAll(cleanText, "g");
        cleanText = removeAll(cleanText, "y");
        cleanText = removeAll(cleanText, "@");
        return cleanText;
    }

    /**
     * Tags r, y, g and w select red, yellow, green and white; any other tag leaves the current
     * color as it was.
     */
    public static void setColorByTag(Graphics g, String tag) {
        if (tag.equals("r")) {
            g.setColor(0xFF0000);
        } else if (tag.equals("y")) {
            g.setColor(0xFFFF00);
        } else if (tag.equals("g")) {
            g.setColor(0x00FF00);
        } else if (tag.equals("w")) {
            g.setColor(0xFFFFFF);
        }
    }

    public static String getItemStats(int id) {
        if (id == -1) {
            return "\u7a7a";
        }
        int total = 0;
        String result = "";
        if (getMeleeDamage(id) > 0) {
            result += "r\u683c\u9b25@y+" + getMeleeDamage(id);
            // total alternates between 0 and 1, so every second stat is followed by @& instead of
            // @, and the stats come out in pairs.
            result = total == 0 ? result + "@" : result + "@&";
            total = total == 0 ? 1 : 0;
        }
        if (getGunDamage(id) > 0) {
            result += "r\u5c04\u64ca@y+" + getGunDamage(id);
            result = total == 0 ? result + "@" : result + "@&";
            total = total == 0 ? 1 : 0;
        }
        if (getArmorValue(id) > 0) {
            result += "r\u9632\u79a6@y+" + getArmorValue(id);
            result = total == 0 ? result + "@" : result + "@&";
            total = total == 0 ? 1 : 0;
        }
        if (getAccuracy(id) > 0) {
            result += "r\u547d\u4e2d@y+" + getAccuracy(id);
            result = total == 0 ? result + "@" : result + "@&";
            total = total == 0 ? 1 : 0;
        }
        if (getCriticalChance(id) > 0) {
            result += "r\u6703\u5fc3@y+" + getCriticalChance(id);
            result = total == 0 ? result + "@" : result + "@&";
            total = total == 0 ? 1 : 0;
        }
        if (getShieldValue(id) > 0) {
            result += "r\u8eb2\u9583@y+" + getShieldValue(id);
            result = total == 0 ? result + "@" : result + "@&";
            total = total == 0 ? 1 : 0;
        }
        if (getHpBonus(id) > 0) {
            result += "r\u751f\u547d@y+" + getHpBonus(id) + "%";
            result = total == 0 ? result + "@" : result + "@&";
            total = total == 0 ? 1 : 0;
        }
        if (getMaxHpBonus(id) > 0) {
            result += "r\u751f\u547d\u4e0a\u9650@y+" + getMaxHpBonus(id);
            result = total == 0 ? result + "@" : result + "@&";
            total = total == 0 ? 1 : 0;
        }
        if (getSpiritBonus(id) > 0) {
            result += "r\u7cbe\u795e@y+" + getSpiritBonus(id);
            result = total == 0 ? result + "@" : result + "@&";
            total = total == 0 ? 1 : 0;
        }
        // getItemLevel never returns less than 1, so the count entry is always appended.
        if (getItemLevel(id) > 0) {
            result += "r\u6578\u91cf@y" + getItemLevel(id);
            result += "@&";
        }
        return result;
    }

    /**
     * Cuts out the first occurrence of delimiter until none remain, rescanning from the start each
     * time: removeAll("a@b@", "@") gives "ab".
     */
    public static String removeAll(String input, String delimiter) {
        String result = input;
        while (result.indexOf(delimiter) != -1) {
            result = result.substring(0, result.indexOf(delimiter)) + result.substring(result.indexOf(delimiter) + delimiter.length(), result.length());
        }
        return result;
    }

    public static boolean sendSms(String phone, String text) {
        MessageConnection messageConn = null;
        boolean status = true;
        try {
            String address = "sms://" + phone;
            messageConn = (MessageConnection) Connector.open(address);
            // newMessage is called twice: once for this test and once more below for the message
            // that is sent.
            if (messageConn.newMessage("text") == null) {
                messageConn.close();
                return sendSms(phone, text);
            }
            TextMessage textMsg = (TextMessage) messageConn.newMessage("text");
            textMsg.setAddress(address);
            textMsg.setPayloadText("" + text);
            messageConn.send(textMsg);
        } catch (IOException e) {
            status = false;
        } catch (Throwable t) {
            status = false;
        }
        // A failed close turns even a completed send into false.
        if (messageConn != null) {
            try {
                messageConn.close();
                return status;
            } catch (Exception ignored) {
                return false;
            }
        }
        return false;
    }

    /**
     * Draws a centered dialog whose lines are the strings in GameCanvas.items, with two choice
     * labels on one line below them at the left and right edges. smsStatus -1 hides it, and 1
     * covers its middle with a progress panel.
     */
    public static void drawConfirmDialog(Graphics g) {
        if (smsStatus != -1) {
            // Height is 20 pixels of padding plus one charHeight per line and one for the choice
            // line: 3 lines at charHeight 12 give 68.
            int dialogHeight = 20 + GameCanvas.charHeight * (GameCanvas.items.size() + 1);
            int dialogY = (GameCanvas.screenHeight - dialogHeight) / 2;
            GameMidlet.drawDarkPanel(g, 0, dialogY, GameCanvas.screenWidth - 1, dialogHeight, false);
            g.setColor(0xFFFFFF);
            if (GameCanvas.items != null) {
                int textY = dialogY + 10;
                for (int i = 0; i < GameCanvas.items.size(); i++) {
                    g.drawString((String) GameCanvas.items.elementAt(i), 15, textY, 0);
                    textY += GameCanvas.charHeight;
                }
            }
            g.drawString("\u662f", 5, dialogY + 12 + GameCanvas.charHeight * GameCanvas.items.size(), 0);
            g.drawString("\u5426", GameCanvas.screenWidth - 5 - GameCanvas.charWidth, dialogY + 12 + GameCanvas.charHeight * GameCanvas.items.size(), 0);
            // The progress panel is charHeight + 20 tall, centered, and its text is centered as
            // five characters wide.
            if (smsStatus == 1) {
                GameMidlet.drawDarkPanel(g, 0, (GameCanvas.screenHeight - 20 - GameCanvas.charHeight) / 2, GameCanvas.screenWidth - 1, GameCanvas.charHeight + 20, false);
                g.drawString("\u767c\u9001\u4e2d...", (GameCanvas.screenWidth - GameCanvas.charWidth * 5) / 2, (GameCanvas.screenHeight - GameCanvas.charHeight) / 2, 0);
            }
        }
    }
}
