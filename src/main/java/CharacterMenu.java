/*
 * Runs the campaign's world-map screen. It moves the player marker between 38 map points along
 * seven hub route lists and reveals points and missions as the story advances. It also hosts the
 * screens for buying, viewing, equipping, selling and deploying units, plus the mission journal,
 * settings, story playback and paid unlocks. The canvas calls show() on entry, then update() and
 * paint(g) each frame, while keyPressed and keyReleased fill keyState. Both update and paint
 * switch on nextMode, so a new mode needs a branch in each. Progress lives in static Vectors and
 * nodeAvailable, which other classes share and which outlive the map assets.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

/**
 * Reached as a singleton through getInstance. Before looking at nextMode, update() checks in a
 * fixed order for story playback, a pending message, the screen wipe, the payment flow and the
 * hand-off to battle.
 */
public class CharacterMenu implements Screen {

    /**
     * Owning canvas. Writing its pendingAction or counter is how this screen requests a scene
     * change, or picks the path show() takes on the next entry.
     */
    GameCanvas canvas;
    /**
     * Built by the first getInstance call. Later calls return it unchanged and ignore their canvas
     * argument.
     */
    static CharacterMenu instance = null;
    /**
     * Twenty key slots filled by keyPressed and keyReleased: 1 means pressed and not yet handled,
     * -1 means released or cleared, and a fresh array holds 0. Handlers test for a value above 0
     * and then call clearKeys, so each press acts once.
     */
    byte[] keyState;
    /**
     * World map background. Its width and height bound the scrolling in centerView.
     */
    Image bgImage;
    /**
     * Sheet of 8x8 point icons: frame 0 marks hub points and frame 1 all other points.
     */
    Image iconImage;
    Image charImage2;
    /**
     * Two-frame 12x12 marker drawn above points that hold an open mission.
     */
    Image fontImage;
    /**
     * Two-frame 14x14 target cursor drawn by drawCursor.
     */
    Image selectImage;
    /**
     * Portrait of the unit under the cursor in the purchase list, reloaded from /ch/<index>.png
     * after each cursor move.
     */
    Image charImage;
    /**
     * Star tile repeated across the growth bar in paintFunds.
     */
    Image overlayImage;
    /**
     * Width of the lines popup in characters. drawDialog and paint3 size the panel as columns *
     * charWidth plus a margin.
     */
    byte columns;
    /**
     * Number of valid entries in lines. The popup cursor wraps within 0..itemCount-1.
     */
    byte itemCount;
    /**
     * Popup text for the current menu, filled by initMenu. Slots past itemCount keep older text
     * but are not drawn.
     */
    String[] lines;
    /**
     * Mode selector read by both update and paint: 0 map, 1 popup menu, 2 purchase list, 3
     * characters, 4 storage, 5 pre-battle flash, 6 sortie list, 7 go-to-mission question, 8 event
     * lookup, 9 camera pan, 10 arrival check, 11-12 opening story and first battle, 13 shop, 14
     * system menu, 15-20 repair and rewards, 21-26 unlock and purchase offers, 50 first-entry hop,
     * -1 waiting for show().
     */
    byte nextMode;
    /**
     * Screen position where centerView placed the requested point after clamping the map.
     */
    int viewX;
    int viewY;
    /**
     * Pixel position of each of the 38 points on the background image. Index i matches labels2[i]
     * and nodeAvailable[i]; the screen position is cellPos plus offsetX and offsetY.
     */
    int[][] cellPos;
    //store route path
    Vector[] paths;
    /**
     * Display name of each map point, shown in the bottom-right box for the targeted point.
     */
    String[] labels2;
    /**
     * Point the player stands on. It is static, so it outlives the map assets that hide() drops.
     * Hub points are 3, 6, 11, 18, 25, 32 and 36.
     */
    public static int stage2;
    /**
     * Index into paths of the last hub reached, from levelToIndex. Route browsing and the pan
     * set-up in mode 10 read it.
     */
    public static int lastPoint;
    /**
     * Targeted point: the cursor position while browsing, and the destination while the marker
     * travels.
     */
    public static int eventCode;
    /**
     * Whole story script read by loadStory. lineStart and lineEnd walk through it line by line.
     */
    String storyText;
    /**
     * Prompt text for the unit and unlock offers. processState wraps it when its flow starts.
     */
    String message;
    /**
     * Speaker names parsed from the script's name= line. There are ten slots, so a script can name
     * at most ten speakers.
     */
    String[] labels;
    /**
     * Portrait number per speaker from the img= line. The portrait file is /head/<number>.png.
     */
    byte[] headIds;
    /**
     * Portrait of the current speaker. updateStory loads it per line and sets it to null when the
     * line ends.
     */
    Image fontImage2;
    /**
     * Story playback step shared by updateStory and paintStory: 0 skip the header, 1 read the next
     * line, 2 slide in, 3 type text, 4 finish.
     */
    byte phase;
    /**
     * Index into labels and headIds for the speaker of the current line.
     */
    byte speakerIndex;
    /**
     * Frame clock counting 0..48 and then back to 0. Most blinks test frameCounter % 6 < 3, giving
     * three frames on and three off.
     */
    int frameCounter;
    int spawnTimer;
    int scrollX;
    /**
     * Character offsets into storyText around the current script line. updateStory moves lineStart
     * to lineEnd + 2 to skip the CRLF.
     */
    int lineStart;
    int charPos;
    /**
     * Substring start index while updateStory splits a command at its colon.
     */
    int cash;
    /**
     * Colon index, then the command length, while updateStory splits a command.
     */
    int bonus;
    boolean isMoving;
    /**
     * Set when the character just before a command's colon is '&'.
     */
    boolean hasAmpersand;
    /**
     * Horizontal draw offset of the background. centerView keeps it between screenWidth minus the
     * map width and 0, so no area outside the map shows.
     */
    int offsetX;
    int offsetY;
    //for moving camera
    boolean moving;
    /**
     * Frame counter reused by two modes: it counts to 20 during the mode 5 flash and to 50 during
     * the pause in the mode 9 pan. Paint mode 9 blinks newly revealed points only while it is
     * non-zero.
     */
    byte blinkMode;
    byte rank;
    byte stage;
    /**
     * Pixels the marker has travelled from stage2 toward eventCode on each axis. Paint subtracts
     * them from stage2's position, and update resets them to 0 on arrival.
     */
    int dragX;
    int dragY;
    /**
     * Main missions open but not finished, as decimal strings. checkTaskProgress grants a new
     * story step only while this is empty, and paint3 lists its first entry after the finished
     * ones.
     */
    public static Vector charList;
    /**
     * Finished main missions in order, as strings. Its size and last element identify the story
     * step for checkTaskProgress, resolveBranch and computeStepIndex.
     */
    public static Vector availableIds;
    /**
     * Side missions that have been opened, as strings from "11" upward. drawPointMarkers marks
     * their points until they appear in flagList.
     */
    public static Vector itemList;
    /**
     * Finished side missions. hasGlobalFlag searches it, and its size counts toward the completion
     * percentage.
     */
    public static Vector flagList;
    /**
     * Selected row in the lines popup and in the two-entry journal category page.
     */
    byte cursor;
    byte pendingPoint;
    int pickedCount;
    int lineEnd;
    /**
     * Portrait slide-in step, 1 to 5. paintStory draws the portrait at -32 + 8 * slideOffset and
     * the text panel slideOffset fifths of the screen wide.
     */
    int slideOffset;
    /**
     * True while a story script plays. update then runs only updateStory, and paint draws
     * paintStory on top.
     */
    boolean infoShown;
    /**
     * Shows the dialog lines as a question box without the blinking prompt icon. Set while a
     * yes/no choice waits.
     */
    boolean confirmOpen;
    /**
     * Picks the wipe direction: true plays the opening wipe after initMap, false plays the closing
     * wipe before a battle.
     */
    boolean busy2;
    /**
     * Set when a sortie is confirmed. Once the closing wipe reaches 15, update hands pendingAction
     * 9 to the canvas and clears this flag.
     */
    boolean confirmed2;
    /**
     * While true, the dialog lines stay on screen with a blinking prompt, and update waits for a
     * confirm or back key before anything else runs.
     */
    boolean messagePending;
    /**
     * Wrapped text lines for whichever message, question or briefing is current.
     */
    Vector dialog;
    /**
     * Wipe progress from 0 to 15. update counts it up before any mode logic, so input does nothing
     * for 15 frames after it is reset.
     */
    byte idleCounter;
    /**
     * Sub-state of the list screens (purchase, characters, storage, shop, sortie). Each of those
     * update methods switches on it.
     */
    byte menuState;
    /**
     * Row of the cursor within the visible window. The selected entry is cursorRow + scrollOffset.
     */
    byte cursorRow;
    /**
     * Index of the first entry shown in the scrolling lists.
     */
    byte scrollOffset;
    /**
     * Index of the last visible row, so visibleRows + 1 rows are drawn.
     */
    byte visibleRows;
    /**
     * Index of the last entry in the current list (entry count minus one), set by initMenu.
     * Compared with visibleRows to choose between wrapping and scrolling.
     */
    byte levelFlag;
    /**
     * Index into paths[lastPoint] of the targeted route entry. It stays at 1 or above, so entry 0,
     * the hub itself, is never targeted. checkTaskProgress also sets it to pick the entry the pan
     * ends on.
     */
    byte mode;
    /**
     * Name given to the newest unit. Modes 18 and 24 and updateMenu state 3 copy it into that
     * unit's label.
     */
    public static String newCharName = "";
    int costTotal;
    byte selectState;
    /**
     * Number of units marked for the sortie (phase -2), capped at 10.
     */
    byte battleCount;
    // per node: 1 = reachable, 2 = visited in this move, 3 = special state
    public static byte[] nodeAvailable;
    /**
     * Story chapter to play next, or -1. checkTaskProgress uses 101-116, and selectEvent uses
     * mission ids or 40-44.
     */
    int cursorX;
    /**
     * Main mission id offered at the targeted point, or -1.
     */
    int cursorY;
    /**
     * Side mission id offered at the targeted point, or -1. When set it takes precedence over
     * cursorY.
     */
    int pendingEvent;
    /**
     * First leg of the mode 9 camera pan: X pixels still to move from stage2 toward distance.
     */
    int startDx;
    /**
     * Second leg of the pan: X pixels still to move from distance toward the route entry chosen by
     * mode.
     */
    int remainingDx;
    /**
     * First leg of the pan: Y pixels still to move.
     */
    int routeStep;
    /**
     * Second leg of the pan: Y pixels still to move.
     */
    int fuel;
    /**
     * Point the camera pans to first after a new task. checkTaskProgress sets it to one of the
     * points it reveals.
     */
    int distance;
    /**
     * Camera offset built up during the pan and added to the leg's start point. Reset to 0 when a
     * leg ends.
     */
    int animX;
    int animY;
    byte pendingCount;
    /**
     * Finished main plus side missions, filled by countRoutes for the completion percentage.
     */
    byte completedCount;
    private byte subState;
    /**
     * True while the paid-unlock flow runs. update then calls processState each frame instead of
     * the current mode.
     */
    private boolean busy;
    private boolean locked;
    int tick;
   /**
    * Result of the last send in processState. Mode 22 reads it once that flow ends.
    */
   private boolean confirmed;
   /**
    * Reward processState applies after a successful send: 0 and 1 set one unlock flag each, 2 adds
    * funds, 3 sets both unlock flags.
    */
   private byte actionType;
   byte subCursor;
   /**
    * Unit index offered for purchase in modes 23 to 26. Its model number is unitType * 3.
    */
   int unitType;
	Vector drawVec;
	/**
	 * Current system-menu screen, one of the STATE_ values. handleInput and paint3 both switch on
	 * it.
	 */
	byte state;

	String content[];
	// frame counter driving the blinking arrows
	int count;


	/**
	 * System-menu screens: main list, journal category choice, main mission list and detail, side
	 * mission list and detail, settings, and quit question. paint3 draws each one under the same
	 * number.
	 */
	public static final byte STATE_MAIN = 0;
	public static final byte STATE_GET_MENU = 1;
	public static final byte STATE_DISPLAY = 2;
	public static final byte STATE_DISPLAY_DETAIL = 3;
	public static final byte STATE_GET_ITEM = 4;
	public static final byte STATE_ITEM_DETAIL = 5;
	public static final byte STATE_OPTIONS = 6;
	public static final byte STATE_QUIT = 7;
	/**
	 * Passed to initMenu to size the main mission list; ROUTE_HINT sizes the side mission list.
	 * ROUTE_CHINESE_TITLE - 8, which is 6, rebuilds the three-entry system menu.
	 */
	public static final byte ROUTE_CHINESE_TITLE = 14;
	public static final byte ROUTE_HINT = 15;
	/**
	 * Cursor and first-entry offset in the journal lists. The entry under the cursor is itemCursor
	 * + itemOffset.
	 */
	byte itemCursor;
	byte itemOffset;
	/**
	 * Mission id whose name and briefing the journal detail page shows.
	 */
	byte detailIndex;
	/**
	 * Index of the last visible row in the journal lists.
	 */
	byte displayCount;
	/**
	 * Settings row under the cursor: 0 is sound, 1 is battle animation.
	 */
	byte optionCursor;
	/**
	 * First wrapped briefing line shown on the journal detail page. Stepping wraps between 0 and
	 * dialog.size() - 1.
	 */
	int valueArray;
  /**
   * Text of the current story line after its colon, revealed a character at a time by updateStory.
   */
  String command;
  /**
   * Start of the text page on screen. Set to position each time a full page is dismissed.
   */
  int offset;
  /**
   * Number of characters of command revealed so far.
   */
  int position;
    byte menuPage;


    /**
     * Stores only the canvas. keyState, lines and the images stay null until show() runs initMap.
     */
    public CharacterMenu(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Lazy singleton: the first call builds the instance with its canvas, and later calls return
     * the same object whatever canvas they pass.
     */
    public static CharacterMenu getInstance(GameCanvas canvas) {
        if (instance == null) {
            instance = new CharacterMenu(canvas);
        }
        return instance;
    }

    /**
     * Stores the loading step in the static GameCanvas.level and calls openLoadScreen on the
     * canvas. initMap calls it with steps from 0 to 100.
     */
    void setLoadStep(int z) {
        GameCanvas canvas = this.canvas;
        GameCanvas.level = z;
        this.canvas.openLoadScreen();
    }

    /**
     * Chooses what happens on entry from GameCanvas.counter. 0 builds the map and starts at the
     * repair-cost step, and 2 starts a new game. 1, 3 and 4 resume without rebuilding the map.
     */
    public void show() {
        GameCanvas canvas = this.canvas;
        switch (GameCanvas.counter) {
            case 0:
                GameCanvas canvas1 = this.canvas;
                // Setting counter to 1 makes a following hide() keep the map assets.
                GameCanvas.counter = 1;
                initMap();
                nextMode = 15;
                break;
            case 1:
                // Counter 1 leaves nextMode unchanged and sets menuState 3, which updateMenu uses
                // to label the newest unit with newCharName.
                menuState = 3;
                break;
            case 2:
                // New game: stand on point 3 and make it visible before initMap centres the view
                // there. Mode 50 then leads to the opening story and the first battle.
                stage2 = 3;
                nodeAvailable[stage2] = 1;
                initMap();
                nextMode = 50;
                break;
            case 3:
                // Counter 3 resumes in mode 18 and counter 4 in mode 24. Both modes label the
                // newest unit.
                nextMode = 18;
                break;
            case 4:
                nextMode = 24;
                break;

        }
    }

    /**
     * Rebuilds everything the map needs: clears overlays, allocates the key and popup arrays,
     * loads the five map images, builds the route lists, names and coordinates, centres on stage2
     * and arms the opening wipe. It must run on each fresh entry because hide() drops these
     * objects.
     */
    void initMap() {
        setLoadStep(0);
        messagePending = false;

        confirmOpen = false;
        infoShown = false;
        setLoadStep(10);
        // A fresh array holds 0 in every slot, which the handlers treat like a released key.
        this.keyState = new byte[20];
        this.lines = new String[15];
        setLoadStep(30);
        bgImage = GameMidlet.loadResourceImage(bgImage, "/worldmap.png");
        iconImage = GameMidlet.loadResourceImage(iconImage, "/mappoint.png");
        fontImage = GameMidlet.loadResourceImage(fontImage, "/b.png");
        charImage2 = GameMidlet.loadResourceImage(charImage2, "/char.png");
        selectImage = GameMidlet.loadResourceImage(selectImage, "/mapselect.png");
        setLoadStep(40);
        // One route list per hub. Entry 0 is the hub point, followed by the points it reaches and
        // a neighbouring hub. For example, paths[1] becomes "6","7","8","9","10","11","3".
        paths = new Vector[7];
        for (byte w = 0; w < 7; w++) {
            paths[w] = new Vector();
        }
        paths[0].addElement("3");
        // The loop skips 3 because 3 is this list's hub, giving "3","0","1","2","4","5","6".
        for (byte w = 0; w < 7; w++) {
            if (w != 3) {
                paths[0].addElement(new StringBuffer().append("").append(w).toString());
            }
        }
        paths[1].addElement("6");
        for (byte w = 7; w < 12; w++) {
            paths[1].addElement(new StringBuffer().append("").append(w).toString());
        }
        paths[1].addElement("3");
        paths[2].addElement("11");
        for (byte w = 12; w < 19; w++) {
            paths[2].addElement(new StringBuffer().append("").append(w).toString());
        }
        paths[2].addElement("6");
        paths[3].addElement("18");
        for (byte w = 19; w < 26; w++) {
            paths[3].addElement(new StringBuffer().append("").append(w).toString());
        }
        paths[3].addElement("11");
        paths[4].addElement("25");
        for (byte i = 26; i < 33; i++) {
            paths[4].addElement(new StringBuffer().append("").append(i).toString());
        }
        paths[4].addElement("18");
        paths[5].addElement("32");
        for (byte i = 33; i < 37; i++) {
            paths[5].addElement(new StringBuffer().append("").append(i).toString());
        }
        paths[5].addElement("25");
        // The last hub's list holds only its own point, point 37 and the previous hub, 32.
        paths[6].addElement("36");
        paths[6].addElement("37");
        paths[6].addElement("32");
        labels2 = new String[]{"海盜據點A", "海盜據點B", "空間站", "地球基地",
            "研究所", "廢墟", "月球基地", "廢棄空城", "海盜據點C", "傳送器", "小型衛星",
            "火星基地", "火星前哨", "太空船", "廢墟", "海盜據點D",
            "海盜據點E", "海盜據點F", "太空之城", "競技場", "海盜據點G",
            "飛碟", "海盜據點H", "要塞", "海盜據點I", "木星", "宇宙要塞",
            "小行星", "土星大氣層", "人造衛星", "衛星", "飛行堡壘",
            "超級武器", "小行星帶", "前哨A", "前哨B", "土星", "位置飛行器"};
        // 38 coordinate pairs, the same count the paint loops and nodeAvailable use.
        cellPos = new int[][]{{163, 271}, {140, 245}, {129, 301}, {118, 271}, {107, 286}, {98, 246}, {65, 249}, {61, 296},
        {26, 270}, {35, 216}, {100, 225}, {121, 198}, {127, 217}, {170, 209}, {155, 186}, {107, 177}, {66, 176}, {76, 205}, {158, 130},
        {147, 114}, {196, 84}, {203, 118}, {187, 140}, {189, 167}, {117, 143}, {64, 107}, {108, 69}, {131, 83}, {79, 123}, {42, 152}, {19, 117},
        {33, 84}, {77, 39}, {27, 46}, {112, 21}, {126, 54}, {176, 32}, {220, 40}};
        setLoadStep(50);
        setLoadStep(60);
        setLoadStep(70);
        // Speaker slots for loadStory, room for up to ten names.
        labels = new String[10];
        // Must come after the bgImage load, because centerView reads the image size to clamp the
        // view.
        centerView(cellPos[stage2][0], cellPos[stage2][1]);
        setLoadStep(80);
        // moving false places the marker on stage2, and idleCounter 0 restarts the wipe.
        moving = false;
        idleCounter = 0;
        setLoadStep(90);
        // busy2 true selects the opening wipe in paint. confirmed2 false keeps update from
        // starting a battle when the wipe ends.
        busy2 = true;
        confirmed2 = false;
        setLoadStep(100);
        canvas.setMainMenuScreen();
        GameCanvas canvas = this.canvas;
        // Resets the static loading figure once loading is done.
        GameCanvas.level = 0;
        // mode 1 targets the first route entry after the hub. blinkMode 0 keeps mode 9 from
        // blinking.
        mode = 1;
        blinkMode = 0;
    }

    // Centers the view on the given map point, clamped to the bounds of the map image.
    private void centerView(int x, int y) {
        // Starts from the screen centre and computes the offset that would put point (x, y) there,
        // then clamps it. Near the left or top edge the offset is pinned at 0 and viewX moves
        // toward the point instead. Near the far edge it is pinned at screen size minus image
        // size. Example with a 176 px screen and a 240 px map, x = 163: offsetX = 88 - 163 = -75,
        // below the limit of -64, so offsetX becomes -64 and viewX becomes 88 + 11 = 99.
        viewX = GameCanvas.screenWidth / 2;
        viewY = GameCanvas.screenHeight / 2;
        offsetX = (viewX - x);
        offsetY = (viewY - y);
        // A non-negative offset would expose area left of the map.
        if (offsetX >= 0) {
            viewX -= offsetX;
            offsetX = 0;
        } else if (offsetX <= GameCanvas.screenWidth - this.bgImage.getWidth()) {
            viewX -= (offsetX - (GameCanvas.screenWidth - this.bgImage.getWidth()));
            offsetX = (GameCanvas.screenWidth - this.bgImage.getWidth());
        }
        // Same clamp on the vertical axis, against the map's height.
        if (offsetY >= 0) {
            viewY -= offsetY;
            offsetY = 0;
        } else if (offsetY <= GameCanvas.screenHeight - this.bgImage.getHeight()) {
            viewY -= (offsetY - (GameCanvas.screenHeight - this.bgImage.getHeight()));
            offsetY = (GameCanvas.screenHeight - this.bgImage.getHeight());
        }
    }

    /**
     * Maps key codes to slots: -6 to 0, -7 to 1, -1 to 2, -2 to 3, -3 to 4, -4 to 5, -5 to 18, '*'
     * to 16, '#' to 17, and digits '0' to '9' to slots 6 to 15. The handlers pair slot 2 with slot
     * 8, slot 3 with 14, slot 4 with 10 and slot 5 with 12. They treat slots 0, 11 and 18 as
     * confirm and slot 1 as back. Unlisted codes are ignored.
     */
    public void keyPressed(int code) {
        switch (code) {
            case -7:
                this.keyState[1] = 1;
                break;
            case -6:
                this.keyState[0] = 1;
                break;
            case -5:
                this.keyState[18] = 1;
                break;
            case -4:
                this.keyState[5] = 1;
                break;
            case -3:
                this.keyState[4] = 1;
                break;
            case -2:
                this.keyState[3] = 1;
                break;
            case -1:
                this.keyState[2] = 1;
                break;
            case 35:
                this.keyState[17] = 1;
                break;
            case 42:
                this.keyState[16] = 1;
                break;
            case 48:
                this.keyState[6] = 1;
                break;
            case 49:
                this.keyState[7] = 1;
                break;
            case 50:
                this.keyState[8] = 1;
                break;
            case 51:
                this.keyState[9] = 1;
                break;
            case 52:
                this.keyState[10] = 1;
                break;
            case 53:
                this.keyState[11] = 1;
                break;
            case 54:
                this.keyState[12] = 1;
                break;
            case 55:
                this.keyState[13] = 1;
                break;
            case 56:
                this.keyState[14] = 1;
                break;
            case 57:
                this.keyState[15] = 1;
        }
    }

    /**
     * Same slot mapping as keyPressed, but writes -1 so the slot no longer counts as pressed.
     */
    public void keyReleased(int code) {
        switch (code) {
            case -7:
                this.keyState[1] = -1;
                break;
            case -6:
                this.keyState[0] = -1;
                break;
            case -5:
                this.keyState[18] = -1;
                break;
            case -4:
                this.keyState[5] = -1;
                break;
            case -3:
                this.keyState[4] = -1;
                break;
            case -2:
                this.keyState[3] = -1;
                break;
            case -1:
                this.keyState[2] = -1;
                break;
            case 35:
                this.keyState[17] = -1;
                break;
            case 42:
                this.keyState[16] = -1;
                break;
            case 48:
                this.keyState[6] = -1;
                break;
            case 49:
                this.keyState[7] = -1;
                break;
            case 50:
                this.keyState[8] = -1;
                break;
            case 51:
                this.keyState[9] = -1;
                break;
            case 52:
                this.keyState[10] = -1;
                break;
            case 53:
                this.keyState[11] = -1;
                break;
            case 54:
                this.keyState[12] = -1;
                break;
            case 55:
                this.keyState[13] = -1;
                break;
            case 56:
                this.keyState[14] = -1;
                break;
            case 57:
                this.keyState[15] = -1;
        }
    }

    /**
     * Marks all 20 slots released. Handlers call it right after reacting, so a press acts once and
     * is not handled again by a later check in the same method.
     */
    public void clearKeys() {
        for (byte w = 0; w <= 19; w++) {
            this.keyState[w] = -1;
        }
    }

    /**
     * Draws the cursor centred on (x, y) by offsetting half its 14-pixel size, switching frame
     * every three frames.
     */
    private void drawCursor(Graphics g, int x, int y) {
        if (this.frameCounter % 6 < 3) {
            GameMidlet.drawImageFrame(g, this.selectImage, x - 7, y - 7, 14, 14, 0);
        } else {
            GameMidlet.drawImageFrame(g, this.selectImage, x - 7, y - 7, 14, 14, 1);
        }
    }

    /**
     * completedCount = finished main missions plus finished side missions. paint3 shows it as a
     * share of 39.
     */
    void countRoutes() {
        this.completedCount = (byte) 0;
        this.completedCount = ((byte) (availableIds.size() + flagList.size()));
    }

    /**
     * Draws blinking markers above points with an open mission. The first loop converts open main
     * mission ids to hub points, but j is overwritten on each pass, so only the last entry's point
     * is drawn. For example, charList ["2"] gives point 6. The second loop marks each opened,
     * unfinished side mission through mapKeyToPoint.
     */
    private void drawPointMarkers(Graphics g) {
        int j = -1;
        for (byte w = 0; w < charList.size(); w++) {
            j = Integer.parseInt(charList.elementAt(w).toString());
            switch (j) {
                case 1:
                    j = 3;
                    break;
                case 2:
                    j = 6;
                    break;
                case 3:
                    j = 9;
                    break;
                case 4:
                    j = 11;
                    break;
                case 5:
                    j = 18;
                    break;
                case 6:
                    j = 25;
                    break;
                case 7:
                    j = 3;
                    break;
                case 8:
                    j = 25;
                    break;
                case 9:
                    j = 32;
                    break;
                case 10:
                    j = 36;
            }
        }
        // j is still -1 here when charList is empty.
        if (j != -1) {
            if (this.frameCounter % 6 < 3) {
                GameMidlet.drawImageFrame(g, this.fontImage, this.cellPos[j][0] + this.offsetX - 6, this.cellPos[j][1] + this.offsetY - 16, 12, 12, 0);
            } else {
                GameMidlet.drawImageFrame(g, this.fontImage, this.cellPos[j][0] + this.offsetX - 6, this.cellPos[j][1] + this.offsetY - 16, 12, 12, 1);
            }
        }
        for (byte w = 0; w < itemList.size(); w++) {
            // Side missions found in flagList are finished and get no marker.
            if (!hasGlobalFlag(itemList.elementAt(w).toString())) {
                j = mapKeyToPoint(Integer.parseInt(itemList.elementAt(w).toString()));
                if (j != -1) {
                    if (this.frameCounter % 6 < 3) {
                        GameMidlet.drawImageFrame(g, this.fontImage, this.cellPos[j][0] + this.offsetX - 6, this.cellPos[j][1] + this.offsetY - 16, 12, 12, 0);
                    } else {
                        GameMidlet.drawImageFrame(g, this.fontImage, this.cellPos[j][0] + this.offsetX - 6, this.cellPos[j][1] + this.offsetY - 16, 12, 12, 1);
                    }
                }
            }
        }
    }

    // Maps an event id to the map point where its marker is drawn, or -1 if there is none.
    private int mapKeyToPoint(int key) {
        // Reverse of selectEvent's point-to-side-mission choice. For example, mission 14 sits on
        // point 5, and selectEvent offers mission 14 when eventCode is 5. Ids outside 11-39 return
        // -1 and get no marker.
        int point = -1;
        switch (key) {
            case 11:
                point = 0;
                break;
            case 12:
                point = 1;
                break;
            case 13:
                point = 2;
                break;
            case 14:
                point = 5;
                break;
            case 15:
                point = 4;
                break;
            case 16:
                point = 7;
                break;
            case 17:
                point = 8;
                break;
            case 18:
                point = 10;
                break;
            case 19:
                point = 12;
                break;
            case 20:
                point = 13;
                break;
            case 21:
                point = 16;
                break;
            case 22:
                point = 17;
                break;
            case 23:
                point = 14;
                break;
            case 24:
                point = 15;
                break;
            case 25:
                point = 20;
                break;
            case 26:
                point = 21;
                break;
            case 27:
                point = 22;
                break;
            case 28:
                point = 23;
                break;
            case 29:
                point = 19;
                break;
            case 30:
                point = 24;
                break;
            case 31:
                point = 27;
                break;
            case 32:
                point = 28;
                break;
            case 33:
                point = 29;
                break;
            case 34:
                point = 30;
                break;
            case 35:
                point = 26;
                break;
            case 36:
                point = 31;
                break;
            case 37:
                point = 33;
                break;
            case 38:
                point = 34;
                break;
            case 39:
                point = 35;
        }
        return point;
    }

    /**
     * Draws the current mode, then the overlays in fixed order: payment dialog, story or message
     * box, then the wipe. The wipe is drawn last, so it covers everything beneath it.
     */
    public void paint(Graphics g) {
        switch (nextMode) {
            case 0:
                // Map view with route line, point icons, player marker, cursor and target name.
                g.drawImage(this.bgImage, this.offsetX, this.offsetY, 0);
                g.setColor(16711680);
                // Red line from the player's point to the targeted point; 16711680 is 0xFF0000.
                g.drawLine(this.cellPos[stage2][0] + this.offsetX, this.cellPos[stage2][1] + this.offsetY, this.cellPos[eventCode][0] + this.offsetX, this.cellPos[eventCode][1] + this.offsetY);
                // Only points in state 1 are drawn here. State 0 hides a point, and state 2 is
                // drawn only in mode 9.
                for (byte w = 0; w < 38; w++) {
                    if (nodeAvailable[w] == 1) {
                        // The seven hub points use icon frame 0 and all other points frame 1. The
                        // same test repeats in each map branch below.
                        if ((w == 3) || (w == 6) || (w == 11) || (w == 18) || (w == 25) || (w == 32) || (w == 36)) {
                            GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 0);
                        } else {
                            GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 1);
                        }
                    }
                }
                // While travelling, the marker is drawn displaced by dragX and dragY and no cursor
                // is shown.
                if (this.moving) {
                    g.drawImage(this.charImage2, this.cellPos[stage2][0] + this.offsetX - this.dragX - 8, this.cellPos[stage2][1] + this.offsetY - this.dragY - 8, 0);
                    drawPointMarkers(g);
                } else {
                    g.drawImage(this.charImage2, this.cellPos[stage2][0] + this.offsetX - 8, this.cellPos[stage2][1] + this.offsetY - 8, 0);
                    drawPointMarkers(g);
                    drawCursor(g, this.cellPos[eventCode][0] + this.offsetX, this.cellPos[eventCode][1] + this.offsetY);
                }
                // The box is as wide as the target name plus 10 px and sits flush against the
                // bottom-right corner. The name is drawn 5 px inside it.
                int x = GameCanvas.screenWidth - (10 + GameCanvas.font.stringWidth(this.labels2[eventCode]));
                int y = GameCanvas.screenHeight - (10 + GameCanvas.charHeight);

                GameCanvas canvas1 = this.canvas;
                GameMidlet.drawDarkPanel(g, x, y, 10 + GameCanvas.font.stringWidth(this.labels2[eventCode]), 10 + GameCanvas.charHeight, true);
                // Text colour taken from three BattleScene fields as red, green and blue.
                g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);

                String t = this.labels2[eventCode];
                int dx = GameCanvas.screenWidth - (5 + GameCanvas.font.stringWidth(this.labels2[eventCode]));
                int dy = GameCanvas.screenHeight - (5 + GameCanvas.charHeight);
                GameCanvas canvas2 = this.canvas;
                g.drawString(t, dx, dy, 0);
                // Soft-key hints in the two bottom corners.
                GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
                GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
                break;
            // These modes share the plain map view. Mode 7 adds the go-to-mission question, 1 the
            // popup menu, and 14 the system menu drawn by paint3.
            case 1:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 14:
                g.drawImage(this.bgImage, this.offsetX, this.offsetY, 0);
                for (byte w = 0; w < 38; w++) {
                    if (nodeAvailable[w] == 1) {
                        if ((w == 3) || (w == 6) || (w == 11) || (w == 18) || (w == 25) || (w == 32) || (w == 36)) {
                            GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 0);
                        } else {
                            GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 1);
                        }
                    }
                }
                // Markers are hidden during story playback so they do not show through the
                // dialogue.
                if (!infoShown) {
                    drawPointMarkers(g);
                }
                g.drawImage(this.charImage2, this.cellPos[stage2][0] + this.offsetX - 8, this.cellPos[stage2][1] + this.offsetY - 8, 0);
                if ((this.nextMode == 7) && (!this.infoShown)) {
                    // Panel height is one charHeight per line plus 10 px above and below, centred
                    // vertically. Lines are spaced charHeight + 1 apart.
                    int txtHeight = this.dialog.size() * GameCanvas.charHeight + 20;
                    GameMidlet.drawDarkPanel(g, 0, (GameCanvas.screenHeight - txtHeight) / 2, GameCanvas.screenWidth, txtHeight, true);
                    g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
                    for (byte y1 = 0; y1 < this.dialog.size(); y1++) {
                        String txt = this.dialog.elementAt(y1).toString();
                        int dx1 = (GameCanvas.screenWidth - GameCanvas.font.stringWidth(this.dialog.elementAt(y1).toString())) / 2;
                        int dy1 = (GameCanvas.screenHeight - txtHeight) / 2 + 10 + y1 * (GameCanvas.charHeight + 1);
                        GameCanvas canvas = this.canvas;
                        g.drawString(txt, dx1, dy1, 0);
                    }
                    if (this.messagePending) {
                        if (this.frameCounter % 6 < 3) {
                            GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - GameMenu.characterImage.getWidth() / 2, GameCanvas.screenHeight - GameMenu.characterImage.getHeight(), 14, 21, 0);
                        } else {
                            GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - GameMenu.characterImage.getWidth() / 2, GameCanvas.screenHeight - GameMenu.characterImage.getHeight(), 14, 21, 1);
                        }
                    }
                    GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
                    GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
                }
                if (nextMode == 1) {
                    drawDialog(g);
                }
                if (this.nextMode == 14) {
                    paint3(g);
                }
                break;
            // Full-screen list modes are drawn by their own methods in place of the map.
            case 2:
                paintFunds(g);
                break;
            case 3:
                drawMain(g);
                break;
            case 4:
                drawStorage(g);
                break;
            // Pre-battle flash: of every four frames, frame 0 is filled red, frames 2 and 3 white,
            // and frame 1 shows the map.
            case 5:
                g.drawImage(this.bgImage, this.offsetX, this.offsetY, 0);
                for (byte w = 0; w < 38; w++) {
                    if (nodeAvailable[w] == 1) {
                        if ((w == 3) || (w == 6) || (w == 11) || (w == 18) || (w == 25) || (w == 32) || (w == 36)) {
                            GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 0);
                        } else {
                            GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 1);
                        }
                    }
                }
                g.drawImage(this.charImage2, this.cellPos[stage2][0] + this.offsetX - 8, this.cellPos[stage2][1] + this.offsetY - 8, 0);
                if (this.frameCounter % 4 == 0) {
                    g.setColor(16711680);
                    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                } else if (this.frameCounter % 4 == 2 || this.frameCounter % 4 == 3) {
                    g.setColor(16777215);
                    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                break;
            case 6:
                drawSortieList(g);
                break;
            // Camera pan view. Points in state 1 are drawn steadily. Points in state 2 blink only
            // once blinkMode starts counting, which happens after the pan's first leg ends.
            case 9:
                g.drawImage(this.bgImage, this.offsetX, this.offsetY, 0);
                for (byte w = 0; w < 38; w++) {
                    switch (nodeAvailable[w]) {
                        case 2:
                            // Skips the off half of the blink, and skips entirely while blinkMode
                            // is still 0.
                            if ((blinkMode == 0) || (this.frameCounter % 6 >= 3)) {
                                break;
                            }
                            if ((w == 3) || (w == 6) || (w == 11) || (w == 18) || (w == 25) || (w == 32) || (w == 36)) {
                                GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 0);
                            } else {
                                GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 1);
                            }
                            break;
                        case 1:
                            if ((w == 3) || (w == 6) || (w == 11) || (w == 18) || (w == 25) || (w == 32) || (w == 36)) {
                                GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 0);
                            } else {
                                GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 1);
                            }
                    }
                }
                g.drawImage(this.charImage2, this.cellPos[stage2][0] + this.offsetX - 8, this.cellPos[stage2][1] + this.offsetY - 8, 0);
                break;
            case 13:
                drawShop(g);
                break;
            // Default covers mode 15 and above and the -1 wait: plain map, plus the purchase offer
            // box in mode 23.
            default:
                g.drawImage(this.bgImage, this.offsetX, this.offsetY, 0);
                for (byte w = 0; w < 38; w++) {
                    if (nodeAvailable[w] == 1) {
                        if ((w == 3) || (w == 6) || (w == 11) || (w == 18) || (w == 25) || (w == 32) || (w == 36)) {
                            GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 0);
                        } else {
                            GameMidlet.drawImageFrame(g, this.iconImage, this.cellPos[w][0] + this.offsetX - 4, this.cellPos[w][1] + this.offsetY - 4, 8, 8, 1);
                        }
                    }
                }
                g.drawImage(this.charImage2, this.cellPos[stage2][0] + this.offsetX - 8, this.cellPos[stage2][1] + this.offsetY - 8, 0);
                if ((nextMode == 23) && (!infoShown)) {
                    int txtHeight = 4 + GameCanvas.charHeight;
                    GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, txtHeight, true);
                    g.setColor(16777215);
                    g.drawString("資金", 2, 2, 0);
                    // Funds figure drawn after its label, two character widths in.
                    GameMidlet.drawNumberText(g, new StringBuffer().append("").append(GameCanvas.timeLimit).toString(), 2 + GameCanvas.charWidth * 2, 4);
                    // Same centred question layout as mode 7.
                    txtHeight = this.dialog.size() * GameCanvas.charHeight + 20;
                    GameMidlet.drawDarkPanel(g, 0, (GameCanvas.screenHeight - txtHeight) / 2, GameCanvas.screenWidth, txtHeight, true);
                    g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
                    for (byte y1 = 0; y1 < this.dialog.size(); y1++) {
                        String txt = this.dialog.elementAt(y1).toString();
                        int dx1 = (GameCanvas.screenWidth - GameCanvas.font.stringWidth(this.dialog.elementAt(y1).toString())) / 2;
                        int dy1 = (GameCanvas.screenHeight - txtHeight) / 2 + 10 + y1 * (GameCanvas.charHeight + 1);
                        GameCanvas canvas = this.canvas;
                        g.drawString(txt, dx1, dy1, 0);
                    }
                    GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
                    GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
                }
        }

        // busy means the payment flow is active; GameMenu draws its dialog.
        if (this.busy) {
            GameMenu.drawConfirmDialog(g);
        }
        // Story playback takes priority over message and question boxes, which wait until
        // infoShown is false.
        if (this.infoShown) {
            paintStory(g);
        } else if ((this.confirmOpen) || (this.messagePending)) {
            drawMessage(g);
        }
        // busy2 picks the opening wipe, otherwise the closing one. The opening wipe draws nothing
        // once idleCounter reaches 15.
        if (this.busy2) {
            drawWipe(g, 0, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        } else {
            drawWipe(g, 1, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }



	/**
	 * Column wipe over bands screenWidth / 10 pixels wide, driven by idleCounter. Example for the
	 * opening direction with 17 px bands at idleCounter 3: band 1 is two steps old, so its left
	 * edge moves 17 * 2 / 10 = 3 px and its width becomes 17 - 17 * 2 / 5 = 11 px. Bands 4 and
	 * above are still fully black.
	 */
	private void drawWipe(Graphics g, int direction, int x, int y, int width, int height) {
		int segmentWidth = GameCanvas.screenWidth / 10;
		g.setClip(x, y, width, height);
		g.setColor(0);
		// Direction 0 opens: bands not yet reached stay black, the five most recent bands shrink
		// toward their centres, and older bands are gone.
		if (direction == 0) {
			// From idleCounter 15 on, the opening wipe draws nothing.
			if (idleCounter < 15) {
				for (byte i = 0; i < 12; i++) {
					if (i <= idleCounter) {
						if (i >= idleCounter - 5) {
							g.fillRect(i * segmentWidth + segmentWidth * (idleCounter - i) / 10, 0, segmentWidth - segmentWidth * (idleCounter - i) / 5, GameCanvas.screenHeight);
						}
					} else {
						g.fillRect(i * segmentWidth, 0, segmentWidth, GameCanvas.screenHeight);
					}
				}
			}
		} else {
			// Direction 1 closes: bands up to idleCounter grow back over five steps. At 15 the
			// whole screen is black, and at 20 nothing is drawn.
			if (idleCounter == 15) {
				g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			} else if (idleCounter != 20) {
				for (byte i = 0; i < 12; i++) {
					if (i <= idleCounter) {
						if (i >= idleCounter - 5) {
							// Mirror of the shrink. Example with 17 px bands at idleCounter 3,
							// band 1: the factor is 5 - 3 + 1 = 3, so the left edge moves 17 * 3 /
							// 10 = 5 px and the width is 17 - 17 * 3 / 5 = 7 px.
							g.fillRect(i * segmentWidth + segmentWidth * (5 - idleCounter + i) / 10, 0, segmentWidth - segmentWidth * (5 - idleCounter + i) / 5, GameCanvas.screenHeight);
						} else {
							g.fillRect(i * segmentWidth, 0, segmentWidth, GameCanvas.screenHeight);
						}
					}
				}
			}
		}
		// Restores the full-screen clip so later drawing is not cut to the wipe area.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/**
	 * Centred box with one line per dialog entry. While a message waits for a key, a blinking
	 * prompt icon shows at the bottom right.
	 */
	private void drawMessage(Graphics g) {
		int panelHeight = dialog.size() * GameCanvas.charHeight + 20;
		GameMidlet.drawDarkPanel(g, 0, (GameCanvas.screenHeight - panelHeight) / 2, GameCanvas.screenWidth, panelHeight, true);
		g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
		for (byte i = 0; i < dialog.size(); i++) {
			String line = dialog.elementAt(i).toString() ;
			g.drawString(line, (GameCanvas.screenWidth - GameCanvas.font.stringWidth(dialog.elementAt(i).toString())) / 2, (GameCanvas.screenHeight - panelHeight) / 2 + 10 + i * (GameCanvas.charHeight + 1), 0);
		}
		if (messagePending) {
			if (frameCounter % 6 < 3) {
				GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - GameMenu.characterImage.getWidth() / 2, GameCanvas.screenHeight - GameMenu.characterImage.getHeight(), 14, 21, 0);
			} else {
				GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - GameMenu.characterImage.getWidth() / 2, GameCanvas.screenHeight - GameMenu.characterImage.getHeight(), 14, 21, 1);
			}
		}
	}

	/**
	 * Popup anchored at the top-left corner: width 10 + columns * charWidth, height 10 + itemCount
	 * * charHeight. The arrow at its right edge moves 4 px in and out on the cursor row.
	 */
	private void drawDialog(Graphics g) {
		int startX = 0;
		int startY = 0;
		int offsetX = 0;
		int offsetY = 0;
		int panelHeight = 10 + itemCount * GameCanvas.charHeight;
		int panelWidth = 10 + columns * GameCanvas.charWidth;
		GameMidlet.drawDarkPanel(g, startX, startY, panelWidth, panelHeight, true);
		g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
		for (byte i = 0; i < itemCount; i++) {
			g.drawString(lines[i], startX + 5, startY + i * GameCanvas.charHeight + 5, 0);
		}
		if (frameCounter % 6 < 3) {
			BattleScene.drawTransformedImage(g, GameMenu.arrowImage, startX + panelWidth, startY + cursor * GameCanvas.charHeight + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
		} else {
			BattleScene.drawTransformedImage(g, GameMenu.arrowImage, startX + panelWidth - 4, startY + cursor * GameCanvas.charHeight + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
		}
	}

	/**
	 * Drops the map images and tables unless counter is 1, 3 or 4. Those are the show() cases that
	 * resume without calling initMap, so the assets must survive them.
	 */
	public void hide() {
		if (GameCanvas.counter != 1 && GameCanvas.counter != 3 && GameCanvas.counter != 4) {
			labels2 = null;
			cellPos = (int[][])null;
			bgImage = null;
			iconImage = null;
			fontImage = null;
			charImage2 = null;
			selectImage = null;
			// Asks the VM to collect the released images now.
			System.gc();
		}
	}

	/**
	 * Grants the next story step when the player reaches the right hub at the right progress. Each
	 * branch needs an exact count of finished main missions with a matching last id, no open main
	 * mission, the given stage2 and a point still at 0, which keeps it from firing twice. A match
	 * sets cursorX to a chapter from 101 to 116, marks revealed points 2, opens missions, and sets
	 * distance and mode for the pan in update mode 10.
	 */
	private void checkTaskProgress() {
		pendingEvent = -1;
		cursorY = -1;
		cursorX = -1;
		int charListSize = charList.size();
		int availableSize = availableIds.size();
		int itemListSize = itemList.size();
		int flagListSize = flagList.size();
		int lastCharId = charListSize > 0 ? Integer.parseInt(charList.lastElement().toString()) : -1;
		int lastEventId = availableSize > 0 ? Integer.parseInt(availableIds.lastElement().toString()) : -1;
		// Start of the game: after mission 1 at hub 3, with no side missions yet, reveals points 0
		// and 1 and opens side missions 11 and 12. mode 1 makes the pan end on paths[0] entry 1,
		// point 0.
		if (itemListSize == 0 && flagListSize == 0 && lastEventId == 1 && availableSize == 1 && lastCharId == -1 && charListSize == 0 && stage2 == 3 && nodeAvailable[0] == 0) {
			cursorX = 101;
			byte[] nodes = nodeAvailable;
			nodeAvailable[1] = 2;
			nodes[0] = 2;
			itemList.addElement("11");
			itemList.addElement("12");
			distance = 0;
			mode = 1;
			showNewTaskMessage();
		} else if (lastEventId == 1 && availableSize == 1 && lastCharId == -1 && charListSize == 0 && (hasGlobalFlag("11") || hasGlobalFlag("12")) && stage2 == 3 && nodeAvailable[2] == 0) {
			cursorX = 102;
			byte[] nodes = nodeAvailable;
			nodeAvailable[5] = 2;
			nodes[2] = 2;
			itemList.addElement("13");
			itemList.addElement("14");
			distance = 2;
			mode = 3;
			showNewTaskMessage();
		} else if (lastEventId == 1 && availableSize == 1 && lastCharId == -1 && charListSize == 0 && (hasGlobalFlag("13") || hasGlobalFlag("14")) && stage2 == 3 && nodeAvailable[4] == 0) {
			cursorX = 103;
			byte[] nodes = nodeAvailable;
			nodeAvailable[6] = 2;
			nodes[4] = 2;
			itemList.addElement("15");
			charList.addElement("2");
			distance = 6;
			mode = 6;
			showNewTaskMessage();
		} else if (lastEventId == 2 && availableSize == 2 && lastCharId == -1 && charListSize == 0 && nodeAvailable[7] == 0 && stage2 == 6) {
			cursorX = 104;
			byte[] nodes = nodeAvailable;
			nodeAvailable[8] = 2;
			nodes[7] = 2;
			itemList.addElement("16");
			itemList.addElement("17");
			distance = 7;
			mode = 1;
			showNewTaskMessage();
		} else if (lastEventId == 2 && availableSize == 2 && lastCharId == -1 && charListSize == 0 && (hasGlobalFlag("16") || hasGlobalFlag("17")) && stage2 == 6 && nodeAvailable[9] == 0) {
			cursorX = 105;
			byte[] nodes = nodeAvailable;
			nodeAvailable[10] = 2;
			nodes[9] = 2;
			itemList.addElement("18");
			charList.addElement("3");
			distance = 9;
			mode = 3;
			showNewTaskMessage();
		} else if (lastEventId == 3 && availableSize == 3 && lastCharId == -1 && charListSize == 0 && stage2 == 6 && nodeAvailable[11] == 0) {
			cursorX = 106;
			nodeAvailable[11] = 2;
			charList.addElement("4");
			mode = 5;
			distance = 11;
			showNewTaskMessage();
		} else if (lastEventId == 4 && availableSize == 4 && lastCharId == -1 && charListSize == 0 && stage2 == 11 && nodeAvailable[12] == 0) {
			cursorX = 107;
			byte[] nodes = nodeAvailable;
			byte[] nodes2 = nodeAvailable;
			byte[] nodes3 = nodeAvailable;
			nodeAvailable[17] = 2;
			nodes3[16] = 2;
			nodes2[13] = 2;
			nodes[12] = 2;
			itemList.addElement("19");
			itemList.addElement("20");
			itemList.addElement("21");
			itemList.addElement("22");
			mode = 1;
			distance = 12;
			showNewTaskMessage();
		} else if (lastEventId == 4 && availableSize == 4 && lastCharId == -1 && charListSize == 0 && (hasGlobalFlag("19") || hasGlobalFlag("20") || hasGlobalFlag("21") || hasGlobalFlag("22")) && stage2 == 11 && nodeAvailable[14] == 0) {
			cursorX = 108;
			byte[] nodes = nodeAvailable;
			byte[] nodes2 = nodeAvailable;
			nodeAvailable[18] = 2;
			nodes2[15] = 2;
			nodes[14] = 2;
			itemList.addElement("23");
			itemList.addElement("24");
			charList.addElement("5");
			distance = 18;
			mode = 7;
			showNewTaskMessage();
		} else if (lastEventId == 5 && availableSize == 5 && lastCharId == -1 && charListSize == 0 && stage2 == 18 && nodeAvailable[20] == 0) {
			cursorX = 109;
			byte[] nodes = nodeAvailable;
			byte[] nodes2 = nodeAvailable;
			byte[] nodes3 = nodeAvailable;
			nodeAvailable[23] = 2;
			nodes3[22] = 2;
			nodes2[21] = 2;
			nodes[20] = 2;
			itemList.addElement("25");
			itemList.addElement("26");
			itemList.addElement("27");
			itemList.addElement("28");
			distance = 20;
			mode = 2;
			showNewTaskMessage();
		} else if (lastEventId == 5 && availableSize == 5 && lastCharId == -1 && charListSize == 0 && stage2 == 18 && (hasGlobalFlag("25") || hasGlobalFlag("26") || hasGlobalFlag("27") || hasGlobalFlag("28")) && nodeAvailable[19] == 0) {
			cursorX = 110;
			byte[] nodes = nodeAvailable;
			byte[] nodes2 = nodeAvailable;
			nodeAvailable[25] = 2;
			nodes2[24] = 2;
			nodes[19] = 2;
			itemList.addElement("29");
			itemList.addElement("30");
			charList.addElement("6");
			distance = 25;
			mode = 7;
			showNewTaskMessage();
		} else if (lastEventId == 6 && availableSize == 6 && lastCharId == -1 && charListSize == 0 && stage2 == 25 && nodeAvailable[27] == 0) {
			cursorX = 111;
			byte[] nodes = nodeAvailable;
			byte[] nodes2 = nodeAvailable;
			byte[] nodes3 = nodeAvailable;
			nodeAvailable[30] = 2;
			nodes3[29] = 2;
			nodes2[28] = 2;
			nodes[27] = 2;
			itemList.addElement("31");
			itemList.addElement("32");
			itemList.addElement("33");
			itemList.addElement("34");
			distance = 27;
			mode = 2;
			showNewTaskMessage();
		} else if (lastEventId == 6 && availableSize == 6 && lastCharId == -1 && charListSize == 0 && stage2 == 25 && (hasGlobalFlag("31") || hasGlobalFlag("32") || hasGlobalFlag("34") || hasGlobalFlag("33")) && nodeAvailable[26] == 0) {
			cursorX = 112;
			byte[] nodes = nodeAvailable;
			byte[] nodes2 = nodeAvailable;
			nodeAvailable[3] = 2;
			nodes2[31] = 2;
			nodes[26] = 2;
			itemList.addElement("35");
			itemList.addElement("36");
			charList.addElement("7");
			distance = 3;
			mode = 8;
			showNewTaskMessage();
		} else if (lastEventId == 7 && availableSize == 7 && lastCharId == -1 && charListSize == 0 && stage2 == 3) {
			cursorX = 113;
			nodeAvailable[25] = 2;
			charList.addElement("8");
			distance = 25;
			mode = 6;
			showNewTaskMessage();
		} else if (lastEventId == 8 && availableSize == 8 && lastCharId == -1 && charListSize == 0 && stage2 == 25 && nodeAvailable[32] == 0) {
			cursorX = 114;
			nodeAvailable[32] = 2;
			charList.addElement("9");
			distance = 32;
			mode = 7;
			showNewTaskMessage();
		} else if (lastEventId == 9 && availableSize == 9 && lastCharId == -1 && charListSize == 0 && stage2 == 32 && nodeAvailable[33] == 0) {
			cursorX = 115;
			byte[] nodes = nodeAvailable;
			byte[] nodes2 = nodeAvailable;
			nodeAvailable[35] = 2;
			nodes2[34] = 2;
			nodes[33] = 2;
			itemList.addElement("37");
			itemList.addElement("38");
			itemList.addElement("39");
			distance = 33;
			mode = 1;
			showNewTaskMessage();
		} else if (lastEventId == 9 && availableSize == 9 && lastCharId == -1 && charListSize == 0 && (hasGlobalFlag("37") || hasGlobalFlag("38") || hasGlobalFlag("39")) && stage2 == 32 && nodeAvailable[36] == 0) {
			cursorX = 116;
			nodeAvailable[36] = 2;
			charList.addElement("10");
			distance = 36;
			mode = 4;
			showNewTaskMessage();
		}
	}

	/**
	 * Queues the new-task notice in dialog. Mode 10 calls loadStory right after checkTaskProgress,
	 * and update serves infoShown before messagePending, so the story plays first and the notice
	 * follows.
	 */
	private void showNewTaskMessage() {
		BattleScene.resetFade();
		int textAreaWidth = GameCanvas.screenWidth - 20;
		dialog = GameMidlet.wrapText("獲得新任務，可以在系統功能表中或者按#鍵查看。", textAreaWidth, GameCanvas.font);
		messagePending = true;
	}

	/**
	 * Works out what the targeted point offers. A side mission sets pendingEvent, a main mission
	 * sets cursorY, and cursorX gets the chapter to play first. A main mission is offered only
	 * when charList's last id matches the point, for example point 6 with "2". Points with no
	 * match leave all three at -1, which update mode 8 treats as an empty visit.
	 */
	private void selectEvent() {
		pendingEvent = -1;
		cursorY = -1;
		cursorX = -1;
		int lastCharId = charList.size() > 0 ? Integer.parseInt(charList.lastElement().toString()) : -1;
		// Points 0 to 2 play the mission's own chapter while that mission is opened and
		// unfinished, otherwise fallback chapter 40 to 42. The mission is offered in both cases.
		if (eventCode == 0) {
			if (hasVisited("11") && !hasGlobalFlag("11")) {
				cursorX = 11;
			} else {
				cursorX = 40;
			}
			pendingEvent = 11;
		} else if (eventCode == 1) {
			if (hasVisited("12") && !hasGlobalFlag("12")) {
				cursorX = 12;
			} else {
				cursorX = 41;
			}
			pendingEvent = 12;
		} else if (eventCode == 2) {
			if (hasVisited("13") && !hasGlobalFlag("13")) {
				cursorX = 13;
			} else {
				cursorX = 42;
			}
			pendingEvent = 13;
		} else if (eventCode == 5) {
			cursorX = 43;
			pendingEvent = 14;
		} else if (eventCode == 4) {
			cursorX = 44;
			pendingEvent = 15;
		} else if (eventCode == 6 && lastCharId == 2) {
			cursorY = 2;
		} else if (eventCode == 7) {
			cursorX = 16;
			pendingEvent = 16;
		} else if (eventCode == 8) {
			cursorX = 17;
			pendingEvent = 17;
		} else if (eventCode == 9 && lastCharId == 3) {
			cursorY = 3;
		} else if (eventCode == 10) {
			cursorX = 18;
			pendingEvent = 18;
		} else if (eventCode == 11 && lastCharId == 4) {
			cursorY = 4;
		} else if (eventCode == 12) {
			cursorX = 19;
			pendingEvent = 19;
		} else if (eventCode == 13) {
			cursorX = 20;
			pendingEvent = 20;
		} else if (eventCode == 16) {
			cursorX = 21;
			pendingEvent = 21;
		} else if (eventCode == 17) {
			cursorX = 22;
			pendingEvent = 22;
		} else if (eventCode == 14) {
			cursorX = 23;
			pendingEvent = 23;
		} else if (eventCode == 15) {
			cursorX = 24;
			pendingEvent = 24;
		} else if (eventCode == 18 && lastCharId == 5) {
			cursorY = 5;
		} else if (eventCode == 20) {
			cursorX = 25;
			pendingEvent = 25;
		} else if (eventCode == 21) {
			cursorX = 26;
			pendingEvent = 26;
		} else if (eventCode == 22) {
			cursorX = 27;
			pendingEvent = 27;
		} else if (eventCode == 23) {
			cursorX = 28;
			pendingEvent = 28;
		} else if (eventCode == 19) {
			cursorX = 29;
			pendingEvent = 29;
		} else if (eventCode == 24) {
			cursorX = 30;
			pendingEvent = 30;
		} else if (eventCode == 25 && lastCharId == 6) {
			cursorY = 6;
		} else if (eventCode == 27) {
			cursorX = 31;
			pendingEvent = 31;
		} else if (eventCode == 28) {
			cursorX = 32;
			pendingEvent = 32;
		} else if (eventCode == 29) {
			cursorX = 33;
			pendingEvent = 33;
		} else if (eventCode == 30) {
			cursorX = 34;
			pendingEvent = 34;
		} else if (eventCode == 26) {
			cursorX = 35;
			pendingEvent = 35;
		} else if (eventCode == 31) {
			cursorX = 36;
			pendingEvent = 36;
		} else if (eventCode == 3 && lastCharId == 7) {
			cursorY = 7;
		} else if (eventCode == 25 && lastCharId == 8) {
			cursorY = 8;
		} else if (eventCode == 32 && lastCharId == 9) {
			cursorY = 9;
		} else if (eventCode == 33) {
			cursorX = 37;
			pendingEvent = 37;
		} else if (eventCode == 34) {
			cursorX = 38;
			pendingEvent = 38;
		} else if (eventCode == 35) {
			cursorX = 39;
			pendingEvent = 39;
		} else if (eventCode == 36 && lastCharId == 10) {
			cursorY = 10;
		}
	}
   
   /**
    * Per-frame logic. The first overlay that applies consumes the frame: story playback, a message
    * waiting for a key, the wipe, the payment flow, then the battle hand-off. Only after all of
    * these does nextMode run.
    */
   public void update() {
      // Cycles 0..48, 49 frames per round.
      if(frameCounter < 48) {
         frameCounter ++;
      } else {
         frameCounter = 0;
      }
      
      // Advances the BattleScene fade every frame, before any branch can end the frame.
      BattleScene.fadeIn();
      if(infoShown) {
         updateStory();
      } else if(messagePending) {
         // A message closes on slot 1, 18, 11 or 0. clearKeys stops the same press from also
         // acting on the screen underneath.
         if(keyState[1] > 0 || keyState[18] > 0
               || keyState[11] > 0 || keyState[0] > 0) {
            messagePending = false;
            clearKeys();
         }
      } else if(idleCounter < 15) {
         idleCounter ++;
      } else if(busy) {
         processState();
      } else if(confirmed2) {
         canvas.pendingAction = 9;
         confirmed2 = false;
      } else {
         switch(nextMode) {
            case 0: {
                  // Travel: dragX and dragY move one pixel per frame on each axis toward the
                  // target. Example from point 3 (118, 271) to point 4 (107, 286): dragX climbs to
                  // 11 while dragY falls to -15, so arrival takes 15 frames.
                  if(moving) {
                     if(cellPos[stage2][0] > cellPos[eventCode][0] + dragX) {
                        dragX++;
                     } else if(cellPos[stage2][0] < cellPos[eventCode][0] + dragX) {
                        dragX--;
                     }
                     if(cellPos[stage2][1] > cellPos[eventCode][1] + dragY) {
                        dragY++;
                     } else if(cellPos[stage2][1] < cellPos[eventCode][1] + dragY) {
                        dragY--;
                     }
                     // Arrival is when stage2's position minus the drag equals the target exactly.
                     if(cellPos[stage2][0] - dragX == cellPos[eventCode][0] &&
                           cellPos[stage2][1] - dragY == cellPos[eventCode][1]) {
                        int oi = stage2;
                        stage2 = eventCode;
                        // hub stages open the route selection
                        if(stage2 == 3 || stage2 == 6 || stage2 == 11 || stage2 == 18 || stage2 == 25 || stage2 == 32 || stage2 == 36) {
                           // Arriving at a hub switches route browsing to that hub's list, with
                           // the cursor on entry 1. Arriving elsewhere points the cursor back at
                           // the point just left and recentres there.
                           lastPoint = levelToIndex(stage2);
                           mode = 1;
                           eventCode = Integer.parseInt(paths[lastPoint].elementAt(mode).toString());
                        } else {
                           eventCode = oi;
                           centerView(cellPos[eventCode][0], cellPos[eventCode][1]);
                        }
                        dragX = 0;
                        dragY = 0;
                        moving = false;
                        // Mode 10 then chooses between a battle, a new task and the menus.
                        nextMode = 10;
                     }
                     break;
                  }
                  //update user input
                  if(keyState[2] > 0 || keyState[4] > 0
                        || keyState[8] > 0 || keyState[10] > 0) {
                     // Route browsing works only on hubs; elsewhere the key is consumed without
                     // effect.
                     if(stage2 == 3 || stage2 == 6 || stage2 == 11 || stage2 == 18 || stage2 == 25 || stage2 == 32 || stage2 == 36) {
                        // Steps forward through the hub's list, wrapping from the end back to
                        // entry 1, until it finds a point in state 1 other than the current one.
                        do {
                           mode ++;
                           if(mode > paths[lastPoint].size() - 1)
                              mode = 1;
                           if(nodeAvailable[Integer.parseInt(paths[lastPoint].elementAt(mode).toString())] == 1 && Integer.parseInt(paths[lastPoint].elementAt(mode).toString()) != stage2) {
                              break;
                           }
                        } while(true);
                        // Recentres on the new target and restarts the fade.
                        eventCode = Integer.parseInt(paths[lastPoint].elementAt(mode).toString());
                        centerView(cellPos[eventCode][0], cellPos[eventCode][1]);
                        BattleScene.resetFade();
                     }
                     clearKeys();
                  }
                  // Same walk backwards, wrapping from entry 1 to the last entry.
                  if(keyState[3] > 0 || keyState[5] > 0
                        || keyState[12] > 0 || keyState[14] > 0) {
                     if(stage2 == 3 || stage2 == 6 || stage2 == 11 || stage2 == 18 || stage2 == 25 || stage2 == 32 || stage2 == 36) {
                        do {
                           mode --;
                           if(mode < 1)
                              mode = (byte)(paths[lastPoint].size() - 1);
                           if(nodeAvailable[Integer.parseInt(paths[lastPoint].elementAt(mode).toString())] == 1 && Integer.parseInt(paths[lastPoint].elementAt(mode).toString()) != stage2) {
                              break;
                           }
                        } while(true);
                        eventCode = Integer.parseInt(paths[lastPoint].elementAt(mode).toString());
                        centerView(cellPos[eventCode][0], cellPos[eventCode][1]);
                        BattleScene.resetFade();
                     }
                     clearKeys();
                  }
                  // Confirm hands the targeted point to mode 8 to find out what it offers.
                  if(keyState[0] > 0 || keyState[11] > 0
                        || keyState[18] > 0) {
                     nextMode = 8;
                     clearKeys();
                  }
                  // The back soft key opens the six-entry popup.
                  if(keyState[1] > 0) {
                     initMenu(2);
                     nextMode = 1;
                     clearKeys();
                  }
                  // '*' or '#' opens the system menu, after refreshing completedCount for the
                  // completion page.
                  if(keyState[16] > 0 || keyState[17] > 0) {
                     countRoutes();
                     initMenu(2);
                     initMenu(6);
                     nextMode = 14;
                     menuState = 1;
                     cursor = 0;
                     clearKeys();
                  }
                  break;
               }
            case 1: {
                     //main menu selection
                     if(keyState[2] > 0 || keyState[8] > 0) {
                        // Up and down wrap around the six popup entries built by initMenu(2).
                        if(cursor == 0)
                           cursor = (byte)(itemCount - 1);
                        else
                           cursor --;
                        clearKeys();
                     }
                     if(keyState[3] > 0 || keyState[14] > 0) {
                        if(cursor == itemCount - 1)
                           cursor = 0;
                        else
                           cursor ++;
                        clearKeys();
                     }
                     // Entry order matches initMenu(2): map, purchase, characters, storage, shop,
                     // system menu. Purchase uses initMenu(11) for its unit catalogue; the others
                     // use initMenu(12) for the team list.
                     if(keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
                        switch(cursor) {
                           case 0: {
                                 nextMode = 0;
                                 break;
                              }
                           case 1: {
                                 initMenu(11);
                                 nextMode = 2;
                                 break;
                              }
                           case 2: {
                                 initMenu(12);
                                 nextMode = 3;
                                 break;
                              }
                           case 3: {
                                 initMenu(12);
                                 nextMode = 4;
                                 break;
                              }
                           case 4: {
                                 initMenu(12);
                                 nextMode = 13;
                                 break;
                              }
                           case 5: {
                                 nextMode = 14;
                                 initMenu(6);
                                 break;
                              }
                        }
                        clearKeys();
                     }
                     if(keyState[1] > 0) {
                        nextMode = 0;
                        clearKeys();
                     }
                     break;
                  }
            case 2: {
                     updateMenu();
                     break;
                  }
            case 3: {
                     updateMain();
                     break;
                  }
            case 4: {
                     updateStorage();
                     break;
                  }
            case 5: {
                     // Runs the flash for 20 frames, then opens the sortie list over the team.
                     if(blinkMode < 20) {
                        blinkMode++;
                     } else {
                        nextMode = 6;
                        subCursor = 0;
                        initMenu(12);
                     }
                     break;
                  }
            case 6: {
                     updateBattleSelect();
                     break;
                  }
            case 7: {
                     // Confirm stores the chosen mission id for the battle, side mission first,
                     // and starts travelling. On arrival, mode 10 finds stageId set and goes to
                     // the flash.
                     if(keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
                        if(pendingEvent != -1)
                           BattleScene.stageId = pendingEvent;
                        else
                           BattleScene.stageId = cursorY;
                        nextMode = 0;
                        moving = true;
                        clearKeys();
                     }
                     if(keyState[1] > 0) {
                        nextMode = 0;
                        clearKeys();
                     }
                     break;
                  }
            case 8: {
                     // selectEvent fills the offer fields. A chapter, if any, is loaded here and
                     // plays before the next mode's prompt appears.
                     selectEvent();
                     if(cursorX != -1) {
                        loadStory(cursorX);
                     }
                     if(pendingEvent == -1 && cursorY == -1) {
                        // Empty visits are counted in GameCanvas.mark, and every third one brings
                        // a random unit offer instead of a plain move. Example from mark 0: move
                        // (mark 1), move (mark 2), offer (mark back to 0).
                        if(GameCanvas.mark > 1) {
                           nextMode = 23;
                           // The offered name is getUnitName(unitType * 3), the same model
                           // numbering addUnit uses.
                           unitType = GameMidlet.randomRange(30, 54, 0);
                           message = "是否購買機甲 " + GameMenu.getUnitName(unitType * 3) + ",需要花費資金 " + GameMenu.getUpgradePrice(unitType);
                           dialog = GameMidlet.wrapText(message, canvas.screenWidth - 20, GameCanvas.font);
                           loadStory(117);
                           GameCanvas.mark = 0;
                        } else {
                           moving = true;
                           nextMode = 0;
                           GameCanvas.mark++;
                        }
                     } else {
                        BattleScene.resetFade();
                        // Points 32 and 36 need their unlock flag in GameCanvas.buffer. Without
                        // it, mode 21 starts the paid-unlock prompt.
                        if(eventCode == 32 && GameCanvas.buffer[0] == 0 || eventCode == 36 && GameCanvas.buffer[1] == 0) {
                           nextMode = 21;
                        } else {
                           nextMode = 7;
                           if(pendingEvent != -1) {
                              dialog = GameMidlet.wrapText("是否前往任務 " + getMissionName(pendingEvent) + "?", canvas.screenWidth - 20, GameCanvas.font);
                           } else {
                              dialog = GameMidlet.wrapText("是否前往任務 " + getMissionName(cursorY) + "?", canvas.screenWidth - 20, GameCanvas.font);
                           }
                        }
                     }
                     break;
                  }
            case 9: {
                     // Camera pan, first leg: moves from stage2 toward distance 6 px per frame,
                     // then 1 px once within 6, so a 20 px leg runs 20, 14, 8, 2, 1, 0. It then
                     // waits 50 frames while new points blink, runs the second leg to the route
                     // entry, and finally turns all state-2 points into 1.
                     if(startDx == 0 && routeStep == 0) {
                        if(blinkMode < 50) {
                           blinkMode++;
                        } else {
                           // Second leg, same stepping on remainingDx and fuel.
                           if(remainingDx != 0 || fuel != 0) {
                              if(remainingDx > 0) {
                                 if(remainingDx > 6) {
                                    remainingDx -= 6;
                                    animX += 6;
                                 } else {
                                    remainingDx--;
                                    animX++;
                                 }
                              } else if(remainingDx != 0) {
                                 if(remainingDx < -6) {
                                    remainingDx += 6;
                                    animX -= 6;
                                 } else {
                                    remainingDx++;
                                    animX--;
                                 }
                              }
                              if(fuel > 0) {
                                 if(fuel > 6) {
                                    fuel -= 6;
                                    animY += 6;
                                 } else {
                                    fuel--;
                                    animY++;
                                 }
                              } else if(fuel != 0) {
                                 if(fuel < -6) {
                                    fuel += 6;
                                    animY -= 6;
                                 } else {
                                    fuel++;
                                    animY--;
                                 }
                              }
                              // The second leg is measured from distance, which is why animX and
                              // animY were reset to 0 when the first leg ended.
                              centerView(cellPos[distance][0] + animX, cellPos[distance][1] + animY);
                              if(fuel == 0 && remainingDx == 0) {
                                 animX = animY = 0;
                              }
                           } else {
                              // Revealed points become ordinary reachable points once the pan
                              // ends.
                              for(byte kl = 0; kl < 38; kl++) {
                                 if(nodeAvailable[kl] == 2) nodeAvailable[kl] = 1;
                              }
                              nextMode = 0;
                           }
                        }
                        break;
                     } else {
                        if(startDx > 0) {
                           if(startDx > 6) {
                              startDx -= 6;
                              animX += 6;
                           } else {
                              startDx--;
                              animX++;
                           }
                        } else if(startDx != 0) {
                           if(startDx < -6) {
                              startDx += 6;
                              animX -= 6;
                           } else {
                              startDx++;
                              animX--;
                           }
                        }
                        if(routeStep > 0) {
                           if(routeStep > 6) {
                              routeStep -= 6;
                              animY += 6;
                           } else {
                              routeStep--;
                              animY++;
                           }
                        } else if(routeStep != 0) {
                           if(routeStep < -6) {
                              routeStep += 6;
                              animY -= 6;
                           } else {
                              routeStep++;
                              animY--;
                           }
                        }
                        centerView(cellPos[stage2][0] + animX, cellPos[stage2][1] + animY);
                        if(routeStep == 0 && startDx == 0) {
                           animX = animY = 0;
                        }
                        break;
                     }
                  }
            case 10: {
                     // A stageId of -1 leads to a progress check; any other value leads to the
                     // pre-battle flash.
                     if(BattleScene.stageId == -1) {
                        checkTaskProgress();
                        if(cursorX != -1) {
                           // New task found: plays its chapter and sets up both pan legs from the
                           // deltas stage2 → distance → entry mode of the current hub's list.
                           // eventCode moves to that entry.
                           loadStory(cursorX);
                           nextMode = 9;
                           blinkMode = 0;
                           animX = animY = 0;
                           startDx = cellPos[distance][0] - cellPos[stage2][0];
                           routeStep = cellPos[distance][1] - cellPos[stage2][1];
                           remainingDx = cellPos[Integer.parseInt(paths[lastPoint].elementAt(mode).toString())][0] - cellPos[distance][0];
                           fuel = cellPos[Integer.parseInt(paths[lastPoint].elementAt(mode).toString())][1] - cellPos[distance][1];
                           eventCode = Integer.parseInt(paths[lastPoint].elementAt(mode).toString());
                        } else {
                           // No new task: hubs open the popup menu, and other points return to the
                           // map.
                           if(stage2 == 3 || stage2 == 6 || stage2 == 11 || stage2 == 18 || stage2 == 25 || stage2 == 32 || stage2 == 36) {
                              initMenu(2);
                              nextMode = 1;
                           } else nextMode = 0;
                        }
                     } else {
                        nextMode = 5;
                        blinkMode = 0;
                     }
                     break;
                  }
            case 11: {
                     // Opening chapter 100. update reaches mode 12 only after it has finished,
                     // because infoShown is served first.
                     loadStory(100);
                     nextMode = 12;
                     break;
                  }
            case 12: {
                     // Starts the first battle: main mission 1 becomes open, and pendingAction 9
                     // hands control to the canvas.
                     canvas.counter = 0;
                     BattleScene.stageId = 0;
                     charList.addElement("1");
                     canvas.pendingAction = 9;
                     break;
                  }
            case 14: {
                     handleInput();
                     break;
                  }
            case 13: {
                     updateShop();
                     break;
                  }
            case 15: {
                     // Repair cost after a battle, capped at the funds held. Example: funds 500
                     // and cost 800 take 500 and leave 0; funds 1000 and cost 300 leave 700.
                     if(BattleScene.rewardTotal > 0 && canvas.timeLimit > 0) {
                        if(canvas.timeLimit < BattleScene.rewardTotal) {
                           dialog = GameMidlet.wrapText("修復戰鬥中損壞的機甲花費了 " + canvas.timeLimit, canvas.screenWidth - 20, GameCanvas.font);
                           canvas.timeLimit = 0;
                        } else {
                           dialog = GameMidlet.wrapText("修復戰鬥中損壞的機甲花費了 " + BattleScene.rewardTotal, canvas.screenWidth - 20, GameCanvas.font);
                           if(BattleScene.rewardTotal > canvas.timeLimit)
                              canvas.timeLimit = 0;
                           else
                              canvas.timeLimit -= BattleScene.rewardTotal;
                        }
                        BattleScene.resetFade();
                        messagePending = true;
                     }
                     nextMode = 16;
                     break;
                  }
            case 16: {
                     // levelCleared 0 skips the rewards and aims eventCode at the previous hub on
                     // the chain (6 → 3, 11 → 6, and so on). It is reset below, so rewards are
                     // handed out once.
                     if(BattleScene.levelCleared == 0) {
                        nextMode = 10;
                        if(stage2 == 6) {
                           eventCode = 3;
                        } else if(stage2 == 11) {
                           eventCode = 6;
                        } else if(stage2 == 18) {
                           eventCode = 11;
                        } else if(stage2 == 25) {
                           eventCode = 18;
                        } else if(stage2 == 32) {
                           eventCode = 25;
                        } else if(stage2 == 36) {
                           eventCode = 32;
                        }
                     } else if(BattleScene.firstClear == 1) {
                        dialog = GameMidlet.wrapText("獲得關卡獎勵機甲！", canvas.screenWidth - 20, GameCanvas.font);
                        messagePending = true;
                        BattleScene.resetFade();
                        nextMode = 17;
                     } else if(GameMidlet.randomRange(0, 100, 0) < 60) { //rand 40% equip,60%money
                        nextMode = 19;
                     } else {
                        nextMode = 20;
                     }
                     BattleScene.levelCleared = 0;
                     break;
                  }
            case 17: {
                     // The team is capped at 30 units, the same limit addUnit checks.
                     if(BattleScene.playerCount >= 30) {
                        dialog = GameMidlet.wrapText("隊伍人數已滿無法獲得新機甲！", canvas.screenWidth - 20, GameCanvas.font);
                        messagePending = true;
                        BattleScene.resetFade();
                        nextMode = 10;
                     } else {
                        // Reward unit drawn from randomRange(0, 20, 0). On success, counter 3 and
                        // pendingAction 6 go to the canvas, and nextMode -1 matches no update case
                        // until show() sees counter 3 and sets mode 18.
                        int j = GameMidlet.randomRange(0, 20, 0);
                        if(addUnit(j)) {
                           canvas.counter = 3;
                           canvas.pendingAction = 6;
                           nextMode = -1;
                        } else {
                           nextMode = 10;
                        }
                     }
                     break;
                  }
            case 18: {
                     canvas.counter = 1;
                     // The unit just added sits at playerCount - 1.
                     BattleScene.playerUnits[BattleScene.playerCount - 1].label = newCharName;
                     messagePending = true;
                     dialog = GameMidlet.wrapText(newCharName + " 加入隊伍", canvas.screenWidth - 20, GameCanvas.font);
                     BattleScene.resetFade();
                     nextMode = 10;
                     break;
                  }
            case 19: {
                     int reward = 0;
                     // Reward size depends on the last battle's stage id, in bands 1-4, 5-9, 10-19
                     // and 20-29, with any other id falling to the last branch. Example: stage 7
                     // gives randomRange(2, 4, 0) * 1000.
                     if(BattleScene.lastStageId > 0 && BattleScene.lastStageId < 5) {
                        reward = GameMidlet.randomRange(1, 2, 0) * 1000;
                     } else if(BattleScene.lastStageId >= 5 && BattleScene.lastStageId < 10) {
                        reward = GameMidlet.randomRange(2, 4, 0) * 1000;
                     } else if(BattleScene.lastStageId >= 10 && BattleScene.lastStageId < 20) {
                        reward = GameMidlet.randomRange(1, 2, 0) * 500;
                     } else if(BattleScene.lastStageId >= 20 && BattleScene.lastStageId < 30) {
                        reward = GameMidlet.randomRange(1, 2, 0) * 800;
                     } else {
                        reward = GameMidlet.randomRange(1, 3, 0) * 1000;
                     }
                     canvas.timeLimit += reward;
                     messagePending = true;
                     dialog = GameMidlet.wrapText("獲得關卡獎勵 " + reward + " 資金", canvas.screenWidth - 20, GameCanvas.font);
                     BattleScene.resetFade();
                     nextMode = 10;
                     break;
                  }
            case 20: {
                     int rand = GameMidlet.randomRange(0, 100, 0);
                     // The first argument to addStoredItem picks one of six categories, 0 to 5,
                     // each with its own id range. A false result shows only the storage-full
                     // message.
                     if(rand < 16) {  //16% weapon
                        int equipId = GameMidlet.randomRange(0, 12, 0);
                        if(GameMenu.addStoredItem(0, equipId)) {
                           dialog = GameMidlet.wrapText("獲得關卡獎勵武器 " + GameMenu.getItemName(equipId) + " 已放入倉庫", canvas.screenWidth - 20, GameCanvas.font);
                        } else {
                           dialog = GameMidlet.wrapText("倉庫已滿無法獲得！", canvas.screenWidth - 20, GameCanvas.font);
                        }
                     } else if(rand < 32) { //16% weapon
                        int weaponId = GameMidlet.randomRange(24, 34, 0);
                        if(GameMenu.addStoredItem(1, weaponId)) {
                           dialog = GameMidlet.wrapText("獲得關卡獎勵武器 " + GameMenu.getItemName(weaponId) + " 已放入倉庫", canvas.screenWidth - 20, GameCanvas.font);
                        } else {
                           dialog = GameMidlet.wrapText("倉庫已滿無法獲得！", canvas.screenWidth - 20, GameCanvas.font);
                        }
                     } else if(rand < 48) {  //16% weapon
                        int equipId = GameMidlet.randomRange(46, 56, 0);
                        if(GameMenu.addStoredItem(2, equipId)) {
                           dialog = GameMidlet.wrapText("獲得關卡獎勵武器 " + GameMenu.getItemName(equipId) + " 已放入倉庫", canvas.screenWidth - 20, GameCanvas.font);
                        } else {
                           dialog = GameMidlet.wrapText("倉庫已滿無法獲得！", canvas.screenWidth - 20, GameCanvas.font);
                        }
                     } else if(rand < 64) { //16% armor
                        int armorId = GameMidlet.randomRange(66, 80, 0);
                        if(GameMenu.addStoredItem(3, armorId)) {
                           dialog = GameMidlet.wrapText("獲得獲得關卡獎勵裝甲 " + GameMenu.getItemName(armorId) + " 已放入倉庫", canvas.screenWidth - 20, GameCanvas.font);
                        } else {
                           dialog = GameMidlet.wrapText("倉庫已滿無法獲得！", canvas.screenWidth - 20, GameCanvas.font);
                        }
                     } else if(rand < 80) { //16% wing
                        int genId = GameMidlet.randomRange(98, 107, 0);
                        if(GameMenu.addStoredItem(4, genId)) {
                           dialog = GameMidlet.wrapText("獲得獲得關卡獎勵機翼 " + GameMenu.getItemName(genId) + " 已放入倉庫", canvas.screenWidth - 20, GameCanvas.font);
                        } else {
                           dialog = GameMidlet.wrapText("倉庫已滿無法獲得！", canvas.screenWidth - 20, GameCanvas.font);
                        }
                     } else { //20% item 
                        int itemId = GameMidlet.randomRange(117, 121, 0);
                        if(GameMenu.addStoredItem(5, itemId)) {
                           dialog = GameMidlet.wrapText("獲得獲得關卡獎勵道具 " + GameMenu.getItemName(itemId) + " 已放入倉庫", canvas.screenWidth - 20, GameCanvas.font);
                        } else {
                           dialog = GameMidlet.wrapText("倉庫已滿無法獲得！", canvas.screenWidth - 20, GameCanvas.font);
                        }
                     }
                     messagePending = true;
                     BattleScene.resetFade();
                     nextMode = 10;
                     break;
                  }
            case 21: {
                     // Builds the unlock offer for point 32 or 36 and picks the matching flag
                     // through actionType. smsStatus -1 makes processState wrap the text on its
                     // first frame.
                     if(eventCode == 32) {
                        message = "永久開啟任務“超級武器”，" + canvas.subtitle;
                        dialog = GameMidlet.wrapText(message, canvas.screenWidth - 20, GameCanvas.font);
                        GameMenu.smsStatus = -1;
                        actionType = 0;
                     } else if(eventCode == 36) {
                        message = "永久開啟任務“最終決戰”，" + canvas.subtitle;
                        dialog = GameMidlet.wrapText(message, canvas.screenWidth - 20, GameCanvas.font);
                        GameMenu.smsStatus = -1;
                        actionType = 1;
                     }
                     // busy hands the following frames to processState. Mode 22 runs once that
                     // flow clears busy.
                     busy = true;
                     nextMode = 22;
                     break;
                  }
            case 22: {
                     // confirmed is true only after a successful send, so the mission question
                     // appears; otherwise the map returns.
                     if(confirmed) {
                        nextMode = 7;
                        if(pendingEvent != -1) {
                           dialog = GameMidlet.wrapText("是否前往任務 " + getMissionName(pendingEvent) + "?", canvas.screenWidth - 20, GameCanvas.font);
                        } else {
                           dialog = GameMidlet.wrapText("是否前往任務 " + getMissionName(cursorY) + "?", canvas.screenWidth - 20, GameCanvas.font);
                        }
                     } else {
                        nextMode = 0;
                     }
                     break;
                  }
            case 23: {
                     if(keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
                        // A shortfall leads to mode 25, which offers funds through the payment
                        // flow, then repeats the unit offer through mode 26.
                        if(canvas.timeLimit < GameMenu.getUpgradePrice(unitType)) {
                           dialog = GameMidlet.wrapText("資金不足無法購買！", canvas.screenWidth - 20, GameCanvas.font);
                           messagePending = true;
                           nextMode = 25;
                        } else if(addUnit(unitType)) {
                           canvas.timeLimit -= GameMenu.getUpgradePrice(unitType);
                           canvas.counter = 4;
                           canvas.pendingAction = 6;
                           nextMode = -1;
                        } else {
                           dialog = GameMidlet.wrapText("隊伍機甲數已滿", canvas.screenWidth - 20, GameCanvas.font);
                           messagePending = true;
                           nextMode = 0;
                        }
                        clearKeys();
                     }
                     if(keyState[1] > 0) {
                        nextMode = 0;
                        clearKeys();
                     }
                     break;
                  }
            case 24: {
                     canvas.counter = 1;
                     BattleScene.playerUnits[BattleScene.playerCount - 1].label = newCharName;
                     messagePending = true;
                     dialog = GameMidlet.wrapText(newCharName + " 加入隊伍", canvas.screenWidth - 20, GameCanvas.font);
                     BattleScene.resetFade();
                     nextMode = 0;
                     break;
                  }
            case 26: {
                     nextMode = 23;
                     message = "是否購買機甲 " + GameMenu.getUnitName(unitType * 3) + ",需要花費資金 " + GameMenu.getUpgradePrice(unitType);
                     dialog = GameMidlet.wrapText(message, canvas.screenWidth - 20, GameCanvas.font);
                     break;
                  }
            case 25: {
                     // Offers maxDelay funds. actionType 2 makes processState add that amount
                     // after a successful send.
                     message = "兌換" + canvas.maxDelay + "資金，" + canvas.subtitle;
                     dialog = GameMidlet.wrapText(message, canvas.screenWidth - 20, GameCanvas.font);
                     GameMenu.smsStatus = -1;
                     busy = true;
                     actionType = 2;
                     nextMode = 26;
                     break;
                  }
            case 50: {
                     // Moves on to the opening story in mode 11 on the first update that gets past
                     // the wipe.
                     nextMode = 11;
                     break;
                  }
         }
      }
   }

	/**
	 * Maps a hub point to its route list index: 3→0, 6→1, 11→2, 18→3, 25→4, 32→5, 36→6. Any other
	 * point returns 0.
	 */
	private int levelToIndex(int level) {
		int index = 0;
		switch (level) {
		case 3:
			index = 0;
			break;
		case 6:
			index = 1;
			break;
		case 11:
			index = 2;
			break;
		case 18:
			index = 3;
			break;
		case 25:
			index = 4;
			break;
		case 32:
			index = 5;
			break;
		case 36:
			index = 6;
			break;
		default:
			break;
		}
		return index;
	}

	/**
	 * Draws the system menu screen named by state, using count to blink its arrows.
	 */
	void paint3(Graphics g) {
		int pX;
		int pY;
		int pW;
		int pH;
		int player_interval_width;
		String h;
		switch (state) {
		case 0:
			// Popup centred on screen: itemCount rows plus 10 px high, columns characters plus 20
			// px wide.
			pH = itemCount * GameCanvas.charHeight + 10;
			pW = columns * GameCanvas.charWidth + 20;
			pX = (GameCanvas.screenWidth - pW) / 2;
			pY = (GameCanvas.screenHeight - pH) / 2;
			GameMidlet.drawDarkPanel(g, pX, pY, pW, pH, true);
			g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
			for (byte a = 0; a < itemCount; a++) {
				g.drawString(lines[a], (GameCanvas.screenWidth - GameCanvas.font.stringWidth(lines[a])) / 2,
						pY + a * GameCanvas.charHeight + 5, 0);
			}
			if (count % 6 < 3) {
				BattleScene.drawTransformedImage(g, GameMenu.arrowImage, pX + pW, pY + cursor * GameCanvas.charHeight
						+ 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
			} else {
				BattleScene.drawTransformedImage(g, GameMenu.arrowImage, pX + pW - 4, pY + cursor * GameCanvas.charHeight
						+ 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
			}

			GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
			GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
			break;
		// Main mission list: finished missions from availableIds with a marker after each name,
		// followed by the first open mission from charList without one.
		case 2:
			GameMenu.drawBackgroundGrid(g, (byte) count);
			player_interval_width = 10 + GameCanvas.charHeight;
			// Height of the lower list panel: the screen minus three character rows and the title
			// panel.
			int w_tmp = (GameCanvas.screenHeight - GameCanvas.charHeight * (2 + 1) - player_interval_width);

			GameMidlet.drawDarkPanel(g, 10, GameCanvas.charHeight, GameCanvas.screenWidth - 20, player_interval_width, true);
			GameMidlet.drawDarkPanel(g, 10, GameCanvas.charHeight * (2) + player_interval_width,
					GameCanvas.screenWidth - 20, w_tmp, false);

			g.setColor(0xffff00);
			h = "主線任務";
			g.drawString(h, (GameCanvas.screenWidth - (4 * GameCanvas.charWidth)) / 2, GameCanvas.charHeight + 5, 0);

			g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
			// Rows 0..displayCount inclusive are drawn, each showing entry b + itemOffset.
			for (byte b = 0; b <= displayCount; b++) {
				if (b + itemOffset < availableIds.size()) {
					String missionName = getMissionName(Integer.parseInt(availableIds.elementAt(b + itemOffset)
							.toString()));
					g.drawString(missionName, (GameCanvas.screenWidth - GameCanvas.font.stringWidth(missionName)) / 2,
							GameCanvas.charHeight * (2) + player_interval_width + 5
									+ b * (GameCanvas.charHeight + 1), 0);

					int w = (GameCanvas.screenWidth - GameCanvas.font.stringWidth(missionName)) / 2;
					GameMidlet.drawNavButton(g, w + GameCanvas.font.stringWidth(missionName), GameCanvas.charHeight * (2)
							+ player_interval_width + 5 + b * (GameCanvas.charHeight + 1), 0);
				} else if (b + itemOffset == availableIds.size() && charList.size() != 0) {
					// the next open mission follows the finished ones
					String missionName = getMissionName(Integer.parseInt(charList.elementAt(0).toString()));
					g.drawString(missionName, (GameCanvas.screenWidth - GameCanvas.font.stringWidth(missionName)) / 2,
							GameCanvas.charHeight * (2) + player_interval_width + 5
									+ b * (GameCanvas.charHeight + 1), 0);
				}
			}

			if ((count % 6) < 3) {
				g.drawImage(GameMenu.arrowImage, 12, GameCanvas.charHeight * (2) + player_interval_width + 2 + itemCursor
						* (GameCanvas.charHeight + 1), 0);
			} else {
				g.drawImage(GameMenu.arrowImage, 14, GameCanvas.charHeight * (2) + player_interval_width + 2 + itemCursor
						* (GameCanvas.charHeight + 1), 0);
			}

			GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
			GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
			break;
		// Side mission list from itemList. A marker follows each name found in flagList.
		case 4:
			GameMenu.drawBackgroundGrid(g, (byte) count);
			player_interval_width = 10 + GameCanvas.charHeight;
			w_tmp = (GameCanvas.screenHeight - GameCanvas.charHeight * (2 + 1) - player_interval_width);

			GameMidlet.drawDarkPanel(g, 10, GameCanvas.charHeight, GameCanvas.screenWidth - 20, player_interval_width, true);
			GameMidlet.drawDarkPanel(g, 10, GameCanvas.charHeight * (2) + player_interval_width,
					GameCanvas.screenWidth - 20, w_tmp, false);

			g.setColor(0xffff00);
			h = "支線任務";
			g.drawString(h, (GameCanvas.screenWidth - (4 * GameCanvas.charWidth)) / 2, GameCanvas.charHeight + 5, 0);

			g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);

			for (byte b = 0; b <= displayCount; b++) {
				if (b + itemOffset < itemList.size()) {
					String missionName = getMissionName(Integer.parseInt(itemList.elementAt(b + itemOffset)
							.toString()));
					g.drawString(missionName, (GameCanvas.screenWidth - GameCanvas.font.stringWidth(missionName)) / 2,
							GameCanvas.charHeight * (2) + player_interval_width + 5
									+ b * (GameCanvas.charHeight + 1), 0);
					if (hasGlobalFlag(itemList.elementAt(b + itemOffset).toString())) {
						int w = (GameCanvas.screenWidth - GameCanvas.font.stringWidth(missionName)) / 2;
						GameMidlet.drawNavButton(g, w + GameCanvas.font.stringWidth(missionName), GameCanvas.charHeight
								* (2) + player_interval_width + 5 + b * (GameCanvas.charHeight + 1), 0);
					}
				}
			}

			if ((count % 6) < 3) {
				g.drawImage(GameMenu.arrowImage, 12, GameCanvas.charHeight * (2) + player_interval_width + 2 + itemCursor
						* (GameCanvas.charHeight + 1), 0);
			} else {
				g.drawImage(GameMenu.arrowImage, 14, GameCanvas.charHeight * (2) + player_interval_width + 2 + itemCursor
						* (GameCanvas.charHeight + 1), 0);
			}

			GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
			GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
			break;
		// Detail page for detailIndex: mission name as title, briefing paged by drawList, and
		// arrows above and below the panel.
		case 3:
		case 5:
			GameMenu.drawBackgroundGrid(g, (byte) count);
			player_interval_width = 10 + GameCanvas.charHeight;
			w_tmp = (GameCanvas.screenHeight - GameCanvas.charHeight * (2 + 1) - player_interval_width);

			GameMidlet.drawDarkPanel(g, 10, GameCanvas.charHeight, GameCanvas.screenWidth - 20, player_interval_width, true);
			GameMidlet.drawDarkPanel(g, 10, GameCanvas.charHeight * (2) + player_interval_width,
					GameCanvas.screenWidth - 20, w_tmp, false);

			g.setColor(0xffff00);
			h = getMissionName(detailIndex);
			g.drawString(h, (GameCanvas.screenWidth - GameCanvas.font.stringWidth(h)) / 2, GameCanvas.charHeight + 5, 0);

			g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
			drawList(g, 15, GameCanvas.charHeight * (2) + player_interval_width + 5,
					(GameCanvas.screenHeight - GameCanvas.charHeight * (2 + 1) - player_interval_width),
					player_interval_width);

			GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
			if (count % 6 < 3) {
				BattleScene.drawTransformedImage(g, GameMenu.arrowImage, (GameCanvas.screenWidth - 11) / 2,
						GameCanvas.charHeight * (2) + player_interval_width - 2, 11, 9, 0, 0, 3);
				BattleScene.drawTransformedImage(
						g,
						GameMenu.arrowImage,
						(GameCanvas.screenWidth - 11) / 2,
						GameCanvas.charHeight * (2) + player_interval_width
								+ (GameCanvas.screenHeight - GameCanvas.charHeight * (2 + 1) - player_interval_width)
								- 11, 11, 9, 0, 0, 5);
			} else {
				BattleScene.drawTransformedImage(g, GameMenu.arrowImage, (GameCanvas.screenWidth - 11) / 2,
						GameCanvas.charHeight * (2) + player_interval_width - 4, 11, 9, 0, 0, 3);
				BattleScene.drawTransformedImage(
						g,
						GameMenu.arrowImage,
						(GameCanvas.screenWidth - 11) / 2,
						GameCanvas.charHeight * (2) + player_interval_width
								+ (GameCanvas.screenHeight - GameCanvas.charHeight * (2 + 1) - player_interval_width)
								- 9, 11, 9, 0, 0, 5);
			}
			break;
		// Journal category page with the completion percentage. Example: 13 finished missions give
		// 100 * 13 / 39 = 33 %.
		case 1:
			GameMenu.drawBackgroundGrid(g, (byte) count);
			player_interval_width = 10 + GameCanvas.charHeight * 2;
			int w_r = GameCanvas.screenWidth / 2;
			int x_r = (GameCanvas.screenWidth - w_r) / 2;
			int y_r = (GameCanvas.screenHeight - player_interval_width) / 2;

			GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, GameCanvas.charHeight + 10, true);
			GameMidlet.drawDarkPanel(g, x_r, y_r, w_r, player_interval_width, false);

			g.setColor(0xffff00);
			String bfe = "任務完成度：" + (100 * completedCount / 39) + "%";
			g.drawString(bfe, (GameCanvas.screenWidth - GameCanvas.font.stringWidth(bfe)) / 2, 5, 0);

			g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
			g.drawString("主線任務", (GameCanvas.screenWidth - 4 * GameCanvas.charWidth) / 2, y_r + 5, 0);
			g.drawString("支線任務", (GameCanvas.screenWidth - 4 * GameCanvas.charWidth) / 2, y_r + GameCanvas.charHeight
					+ 5, 0);

			if ((count % 6) < 3) {
				BattleScene.drawTransformedImage(g, GameMenu.arrowImage, x_r + w_r, y_r + cursor * GameCanvas.charHeight
						+ 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
			} else {
				BattleScene.drawTransformedImage(g, GameMenu.arrowImage, x_r + w_r - 4, y_r + cursor
						* GameCanvas.charHeight + 7, GameMenu.arrowImage.getWidth(),
						GameMenu.arrowImage.getHeight(), 0, 0, 1);
			}
			GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
			GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
			break;
		// Settings page: the area below a 30-pixel title is split into five bands of dt, with the
		// options on bands 1 and 3. Example: screen height 208 gives dt = 35, so the highlight for
		// option 1 starts at 35 * 3 + 30 = 135.
		case 6:
			GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, false);

			g.setColor(0xffff00);
			String set = "遊戲設置";
			g.drawString(set, (GameCanvas.screenWidth - GameCanvas.font.stringWidth(set)) / 2, (30 - GameCanvas.charHeight) >> 1,
					0);

			int dt = (GameCanvas.screenHeight - 30) / 5;
			GameMidlet.drawGreenPanel(g, 0, dt * (optionCursor * 2 + 1) + 30, GameCanvas.screenWidth - 1, dt);

			g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
			String bbgm = "遊戲聲音";
			g.drawString(bbgm, (GameCanvas.screenWidth / 2 - GameCanvas.font
					.stringWidth(bbgm)) / 2, dt + 30 + (dt - GameCanvas.charHeight) / 2, 0);
			String bt = "打開";
			// Sound follows canvas.midlet.active, and battle animation follows GameCanvas.padding,
			// where 0 picks the first of its two labels.
			if (!canvas.midlet.active)
				bt = "關閉";
			g.drawString(bt, GameCanvas.screenWidth / 2 + (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(bt))
					/ 2, dt + 30 + (dt - GameCanvas.charHeight) / 2, 0);
			// The selected option's arrows move 2 px outward on alternate blink phases. Unselected
			// arrows stay still.
			if (optionCursor == 0) {
				if ((count % 6) < 3) {
					BattleScene.drawTransformedImage(g, GameMenu.arrowImage, (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(bt))
							/ 2
							+ GameCanvas.screenWidth / 2
							- GameMenu.arrowImage.getWidth()
							- 3, dt + 30 + (dt - GameMenu.arrowImage.getHeight()) / 2, 9, 11, 0, 0, 1);
					g.drawImage(GameMenu.arrowImage, (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(bt)) / 2
							+ GameCanvas.screenWidth / 2 + GameCanvas.font.stringWidth(bt) + 3, dt + 30
							+ (dt - GameMenu.arrowImage.getHeight()) / 2, 0);
				} else {
					BattleScene.drawTransformedImage(g, GameMenu.arrowImage, -2 + (GameCanvas.screenWidth / 2 - GameCanvas.font
							.stringWidth(bt))
							/ 2
							+ GameCanvas.screenWidth / 2
							- GameMenu.arrowImage.getWidth()
							- 3, dt + 30 + (dt - GameMenu.arrowImage.getHeight()) / 2, 9, 11, 0, 0, 1);
					g.drawImage(GameMenu.arrowImage, 2 + (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(bt)) / 2
							+ GameCanvas.screenWidth / 2 + GameCanvas.font.stringWidth(bt) + 3, dt + 30
							+ (dt - GameMenu.arrowImage.getHeight()) / 2, 0);
				}
			} else {
				BattleScene.drawTransformedImage(g, GameMenu.arrowImage, (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(bt))
						/ 2
						+ GameCanvas.screenWidth / 2
						- GameMenu.arrowImage.getWidth()
						- 3, dt + 30 + (dt - GameMenu.arrowImage.getHeight()) / 2, 9, 11, 0, 0, 1);
				g.drawImage(GameMenu.arrowImage, (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(bt)) / 2
						+ GameCanvas.screenWidth / 2 + GameCanvas.font.stringWidth(bt) + 3, dt + 30
						+ (dt - GameMenu.arrowImage.getHeight()) / 2, 0);
			}

			String bv = "戰鬥動畫";
			g.drawString(bv, (GameCanvas.screenWidth / 2 - GameCanvas.font
					.stringWidth(bv)) / 2, 3 * dt + 30 + (dt - GameCanvas.charHeight) / 2, 0);
			String psv;
			if (GameCanvas.padding == 0)
				psv = "打開";
			else
				psv = "關閉";
			g.drawString(psv, GameCanvas.screenWidth / 2 + (GameCanvas.screenWidth / 2 - GameCanvas.font
					.stringWidth(psv))
					/ 2, 3 * dt + 30 + (dt - GameCanvas.charHeight) / 2, 0);
			if (optionCursor == 1) {
				if ((count % 6) < 3) {
					BattleScene.drawTransformedImage(g, GameMenu.arrowImage, (GameCanvas.screenWidth / 2 - GameCanvas.font
							.stringWidth(psv))
							/ 2
							+ GameCanvas.screenWidth / 2
							- GameMenu.arrowImage.getWidth()
							- 3, 3 * dt + 30 + (dt - GameMenu.arrowImage.getHeight()) / 2, 9, 11, 0, 0, 1);
					g.drawImage(GameMenu.arrowImage, (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(psv)) / 2
							+ GameCanvas.screenWidth / 2 + GameCanvas.font.stringWidth(psv) + 3, 3 * dt + 30
							+ (dt - GameMenu.arrowImage.getHeight()) / 2, 0);
				} else {
					BattleScene.drawTransformedImage(g, GameMenu.arrowImage, -2 + (GameCanvas.screenWidth / 2 - GameCanvas.font
							.stringWidth(psv))
							/ 2
							+ GameCanvas.screenWidth / 2
							- GameMenu.arrowImage.getWidth()
							- 3, 3 * dt + 30 + (dt - GameMenu.arrowImage.getHeight()) / 2, 9, 11, 0, 0, 1);
					g.drawImage(GameMenu.arrowImage, 2 + (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(psv)) / 2
							+ GameCanvas.screenWidth / 2 + GameCanvas.font.stringWidth(psv) + 3, 3 * dt + 30
							+ (dt - GameMenu.arrowImage.getHeight()) / 2, 0);
				}
			} else {
				BattleScene.drawTransformedImage(g, GameMenu.arrowImage, (GameCanvas.screenWidth / 2 - GameCanvas.font
						.stringWidth(psv))
						/ 2
						+ GameCanvas.screenWidth / 2
						- GameMenu.arrowImage.getWidth()
						- 3, 3 * dt + 30 + (dt - GameMenu.arrowImage.getHeight()) / 2, 9, 11, 0, 0, 1);
				g.drawImage(GameMenu.arrowImage, (GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(psv)) / 2
						+ GameCanvas.screenWidth / 2 + GameCanvas.font.stringWidth(psv) + 3, 3 * dt + 30
						+ (dt - GameMenu.arrowImage.getHeight()) / 2, 0);
			}

			GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
			GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
			break;
		// Quit question centred on screen, using the dialog that handleInput filled.
		case 7:
			Vector drawVec = dialog; // the question handleInput wraps
			player_interval_width = drawVec.size() * GameCanvas.charHeight + 2 * 10;
			GameMidlet.drawDarkPanel(g, 0, (GameCanvas.screenHeight - player_interval_width) / 2, GameCanvas.screenWidth,
					player_interval_width, true);
			g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
			for (byte n = 0; n < drawVec.size(); n++)
				g.drawString(drawVec.elementAt(n).toString(), (GameCanvas.screenWidth - GameCanvas.font
						.stringWidth(drawVec.elementAt(n).toString()))
						/ 2, (GameCanvas.screenHeight - player_interval_width) / 2 + 10 + n
						* (GameCanvas.charHeight + 1), 0);

			GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
			GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Draws as many briefing lines as fit, starting at line valueArray, clipped to the lower
	 * panel. Lines that fit = (height - 10) / (charHeight + 1); for example, height 120 and
	 * charHeight 13 give 7.
	 */
	void drawList(Graphics g, int dl_X, int dl_Y, int ydi, int py) {
		Vector drawVec = dialog; // the briefing handleInput wraps, paged by valueArray
		int costTotal = valueArray;
		g.setClip(10, GameCanvas.charHeight * (2) + py, GameCanvas.screenWidth - 20, ydi);
		// From here on, ydi holds a line count rather than a height.
		ydi = (ydi - 10) / (1 + GameCanvas.charHeight);
		String str;
		if (drawVec != null) {
			int pc = ydi;
			for (int i = 0; i < pc; i++) {

				if (costTotal + i >= drawVec.size())
					break;
				str = (String) drawVec.elementAt(costTotal + i);
				g.drawString(str, dl_X, dl_Y, 0);
				dl_Y += GameCanvas.charHeight + 1;
			}
		}

		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/**
	 * Names for the 39 mission ids: 1-10 are main missions, 11-39 side missions. Ids start at 1,
	 * so array index 0 holds mission 1.
	 */
	private String getMissionName(int missionID) {
		String[] names = new String[] { "保衛地球", "支援月球基地", "摧毀傳送器", "火星告急", "護送難民",
				"截擊", "大反擊", "虛假的談判", "超級武器", "最後的戰役", "宇宙海盜A", "宇宙海盜B", "追捕“火狼”",
				"緝拿“黑貓”", "挑戰自我", "廢棄空城", "宇宙海盜C", "肅清小型衛星", "火星前哨", "幽靈海盜",
				"火焰巨人", "消滅天狼星", "抓捕噩夢", "群趕流浪海盜", "教訓宇宙海盜", "剿滅“鋼狼”",
				"消滅宇宙海盜", "支援太空之城要塞", "太空之城競技場", "消滅小股海盜", "消滅反撲敵人",
				"消滅來襲敵人", "木星人造衛星", "偷襲的敵人", "木星宇宙堡壘", "擊破飛行堡壘", "消滅埋伏敵人",
				"橫掃前哨", "消滅前哨敵人", };
		return names[missionID - 1];
	}

	// Handles the pressed keys for the current menu state; keyState is indexed by key slot.
	void handleInput() {
		// Each state reads only the keys it needs and clears all keys after acting, so one press
		// moves one step.
		switch (state) {
		// Back returns to the map, confirm enters the chosen entry, and up and down wrap over
		// itemCount entries.
		case STATE_MAIN:
			if (keyState[1] > 0) {
				nextMode = 0;
				clearKeys();
			}
			if (keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
				switch (cursor) {
				case 0: {
					// The category page shows the completion percentage, so completedCount is
					// refreshed first.
					state = STATE_GET_MENU;
					cursor = 0;
					countRoutes();
					break;
				}
				case 1: {
					state = STATE_OPTIONS;
					optionCursor = 0;
					break;
				}
				case 2: {
					state = STATE_QUIT;
					dialog = GameMidlet.wrapText("是否返回主菜單？",
							GameCanvas.screenWidth - 20, GameCanvas.font);
					break;
				}
				case 4: {
					GameCanvas.counter = 0;
					break;
				}
				}

				clearKeys();
			}
			if (keyState[2] > 0 || keyState[8] > 0) {
				if (cursor == 0) {
					cursor = (byte) (itemCount - 1);
				} else {
					cursor--;
				}
				clearKeys();
			}
			if (keyState[3] > 0 || keyState[14] > 0) {
				if (cursor == itemCount - 1) {
					cursor = 0;
				} else {
					cursor++;
				}
				clearKeys();
			}
			break;
		// Two-entry category choice, main or side missions. Each choice sizes its list through
		// initMenu before the list is shown.
		case STATE_GET_MENU:
			if (keyState[2] > 0 || keyState[8] > 0) {
				if (cursor == 0) {
					cursor = 1;
				} else {
					cursor--;
				}
				clearKeys();
			}
			if (keyState[3] > 0 || keyState[14] > 0) {
				if (cursor == 1) {
					cursor = 0;
				} else {
					cursor++;
				}
				clearKeys();
			}
			if (keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
				switch (cursor) {
				case 0: {
					state = STATE_DISPLAY;
					initMenu(ROUTE_CHINESE_TITLE);
					break;
				}
				case 1: {
					state = STATE_GET_ITEM;
					initMenu(ROUTE_HINT);
					break;
				}
				}
				clearKeys();
			}
			if (keyState[1] > 0) {
				// ROUTE_CHINESE_TITLE - 8 is 6, which rebuilds the three-entry system menu.
				initMenu(ROUTE_CHINESE_TITLE - 8);
				cursor = 0;
				state = STATE_MAIN;
				clearKeys();
			}
			break;
		case STATE_DISPLAY:
			if (keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
				// Needs at least one finished or open main mission. An entry past all the finished
				// ones shows the open mission from charList.
				if(charList.size() > 0||availableIds.size() > 0) {
					state = STATE_DISPLAY_DETAIL;
					if(levelFlag == 0)
						detailIndex = (byte)Integer.parseInt(availableIds.elementAt(0).toString());
					else if(itemCursor+itemOffset >= levelFlag && charList.size() != 0)
						detailIndex = (byte)Integer.parseInt(charList.elementAt(0).toString());
					else
						detailIndex = (byte)Integer.parseInt(availableIds.elementAt(itemCursor+itemOffset).toString());
					// The briefing is wrapped 30 px narrower than the screen to fit the inner
					// panel, and shown from its first line.
					String message = getMessage(detailIndex);
					dialog = GameMidlet.wrapText(message,
							GameCanvas.screenWidth - 30, GameCanvas.font);
					valueArray = 0;
				}
				clearKeys();
			}
			if (keyState[1] > 0) {
				state = STATE_GET_MENU;
				clearKeys();
			}

			// Two paging rules. If every entry fits (displayCount >= levelFlag), the cursor wraps
			// over 0..levelFlag; otherwise the list scrolls. Example with levelFlag 9 and
			// displayCount 5: up at the top jumps to cursor 5 with offset 4, showing entries 4 to
			// 9.
			if (keyState[2] > 0 || keyState[8] > 0) {
				if(displayCount >= levelFlag) {
					if(itemCursor == 0)
						itemCursor = levelFlag;
					else itemCursor--;
				}
				else {
					if(itemCursor == 0) {
						if(itemOffset == 0) {
							itemCursor = displayCount;
							itemOffset = (byte)(levelFlag - displayCount);
						}
						else
							itemOffset--;
					}
					else
						itemCursor--;
				}
				clearKeys();
			}
			if (keyState[3] > 0 || keyState[14] > 0) {
				if(displayCount >= levelFlag) {
					if(itemCursor == levelFlag)
						itemCursor = 0;
					else itemCursor++;
				}
				else {
					if(itemCursor == displayCount) {
						if(itemOffset == levelFlag - displayCount) {
							itemCursor = 0;
							itemOffset = 0;
						}
						else
							itemOffset++;
					}
					else
						itemCursor++;
				}
				clearKeys();
			}
			
			break;
		case STATE_DISPLAY_DETAIL:
			// Left, up and their digits step back one line, wrapping to the last. Right, down and
			// confirm step forward, wrapping to 0.
			if (keyState[4] > 0 || keyState[10] > 0 || keyState[2] > 0 || keyState[8] > 0) {
				if (valueArray == 0)
					valueArray = dialog.size() - 1;
				else
					valueArray--;
				clearKeys();
			}
			if (keyState[5] > 0 || keyState[12] > 0 || keyState[11] > 0 || keyState[18] > 0 || keyState[3] > 0 || keyState[14] > 0) {
				if (valueArray == dialog.size() - 1)
					valueArray = 0;
				else
					valueArray++;
				clearKeys();
			}
			if (keyState[1] > 0) {
				state = STATE_DISPLAY;
				clearKeys();
			}
			break;
		case STATE_GET_ITEM:
			if (keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
				// The detail page opens only if a side mission exists. valueArray is reset either
				// way.
				if(itemList.size() > 0)
				{
					state = STATE_ITEM_DETAIL;
					detailIndex = (byte)Integer.parseInt(itemList.elementAt(itemCursor+itemOffset).toString());
					String message = getMessage(detailIndex);
					dialog = GameMidlet.wrapText(message, GameCanvas.screenWidth - 30, GameCanvas.font);
				}
				valueArray = 0;
				clearKeys();
			}
			if (keyState[1] > 0) {
				state = STATE_GET_MENU;
				clearKeys();
			}
			if (keyState[2] > 0 || keyState[8] > 0) {
				if(displayCount >= levelFlag) {
					if(itemCursor == 0)
						itemCursor = levelFlag;
					else itemCursor--;
				}
				else {
					if(itemCursor == 0) {
						if(itemOffset == 0) {
							itemCursor = displayCount;
							itemOffset = (byte)(levelFlag - displayCount);
						}
						else
							itemOffset--;
					}
					else
						itemCursor--;
				}
				clearKeys();
			}
			if (keyState[3] > 0 || keyState[14] > 0) {
				if(displayCount >= levelFlag) {
					if(itemCursor == levelFlag)
						itemCursor = 0;
					else itemCursor++;
				}
				else {
					if(itemCursor == displayCount) {
						if(itemOffset == levelFlag - displayCount) {
							itemCursor = 0;
							itemOffset = 0;
						}
						else
							itemOffset++;
					}
					else
						itemCursor++;
				}
				clearKeys();
			}

			break;
		case STATE_ITEM_DETAIL:
			if (keyState[4] > 0 || keyState[10] > 0 || keyState[2] > 0 || keyState[8] > 0) {
				if (valueArray == 0)
					valueArray = dialog.size() - 1;
				else
					valueArray--;
				clearKeys();
			}
			if (keyState[5] > 0 || keyState[12] > 0 || keyState[11] > 0 || keyState[18] > 0 || keyState[3] > 0 || keyState[14] > 0) {
				if (valueArray == dialog.size() - 1)
					valueArray = 0;
				else
					valueArray++;
				clearKeys();
			}
			if (keyState[1] > 0) {
				state = STATE_GET_ITEM;
				clearKeys();
			}
			break;
		case STATE_OPTIONS:
			// Up or down toggles between the two options. Confirm, left or right flips the
			// selected setting in place.
			if (keyState[2] > 0 || keyState[8] > 0 || keyState[3] > 0 || keyState[14] > 0) {
				if (optionCursor == 0)
					optionCursor = 1;
				else
					optionCursor = 0;
				clearKeys();
			}
			if (keyState[1] > 0) {
				state = STATE_MAIN;
				clearKeys();
			}
			if (keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0
					|| keyState[4] > 0 || keyState[10] > 0 || keyState[5] > 0 || keyState[12] > 0) {
				switch(optionCursor) {
					case 0:
						canvas.midlet.active= !canvas.midlet.active;
						break;
					case 1:
						if(GameCanvas.padding == 0)
							GameCanvas.padding = 1;
						else
							GameCanvas.padding = 0;
						break;
				}
				clearKeys();
			}
			break;
		case STATE_QUIT:
			if (keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
				// pendingAction 1 is handed to the canvas to leave this screen.
				canvas.pendingAction = 1;
				clearKeys();
			}
			if (keyState[1] > 0) {
				state = STATE_MAIN;
				clearKeys();
			}
			break;
		}
	}

    // Mission briefing text, indexed from 1.
    private String getMessage(int i) {
        // Holds 39 briefings in the same order as getMissionName, so one id gives both title and
        // text. The array is rebuilt on each call.
        return (new String[]{
            "\u64ca\u9000\u7a81\u8972\u5730\u7403\u57ce\u5e02\u7684\u6575\u4eba\uff01",
            "\u96f7\u9054\u63a2\u6e2c\u51fa\u6708\u7403\u9644\u8fd1\u6709\u5927\u91cf\u6575\u8ecd\u8266\u96c6\u7d50\uff0c\u6708\u7403\u57fa\u5730\u8207\u5730\u9762\u7a81\u7136\u5931\u53bb\u806f\u7e6b\uff0c\u706b\u901f\u524d\u5f80\u652f\u63f4\uff01",
            "\u5728\u6708\u7403\u80cc\u9762\u767c\u73fe\u6575\u8ecd\u7684\u50b3\u9001\u88dd\u7f6e\uff0c\u524d\u53bb\u6467\u6bc0\u5b83\uff01",
            "\u6575\u4eba\u5175\u529b\u5206\u5169\u6279\uff0c\u4e00\u6279\u653b\u64ca\u5730\u7403\u57fa\u5730\uff0c\u4e00\u6279\u653b\u64ca\u706b\u661f\u57fa\u5730\uff0c\u706b\u661f\u57ce\u5e02\u6b63\u5728\u906d\u53d7\u6bc0\u6ec5\u6027\u6253\u64ca\uff0c\u6574\u88dd\u51fa\u767c\u524d\u5f80\u652f\u63f4\uff01",
            "\u7d93\u904e\u6230\u706b\u7684\u6d17\u79ae\uff0c\u706b\u661f\u57ce\u5e02\u57fa\u672c\u5df2\u6210\u5ee2\u589f\uff0c\u8b77\u9001\u96e3\u6c11\u56de\u5730\u7403\uff0c\u7a81\u7136\u63a5\u5230\u7e3d\u90e8\u6d88\u606f\u6575\u8ecd\u5175\u529b\u5728\u6708\u7403\u9644\u8fd1\u96c6\u7d50\uff0c\u70ba\u4e86\u4fdd\u8b77\u96e3\u6c11\u7684\u5b89\u5168\uff0c\u8b77\u9001\u4ed6\u5011\u5230\u4e2d\u7acb\u570b\u592a\u7a7a\u4e4b\u57ce\u3002",
            "\u63a5\u5230\u547d\u4ee4\u524d\u5f80\u592a\u7a7a\u4e4b\u57ce\u524d\u65b9\u7684\u885b\u661f\u9644\u8fd1\u622a\u64ca\u6575\u4eba\u63f4\u8ecd\uff0c\u914d\u5408\u5730\u7403\u8ecd\u7684\u53cd\u64ca\u3002",
            "\u622a\u64ca\u6575\u4eba\u63f4\u8ecd\u6210\u529f\uff01\u8fd4\u56de\u5730\u7403\u593e\u64ca\u5269\u9918\u7684\u6575\u4eba\u3002",
            "\u8b77\u9001\u548c\u8ac7\u4eba\u54e1\u524d\u5f80\u6728\u661f\u53c3\u52a0\u548c\u6575\u8ecd\u548c\u8ac7\u3002",
            "\u6708\u7403\u57fa\u5730\u906d\u5230\u8d85\u9060\u8ddd\u96e2\u9433\u5c04\u70ae\u653b\u64ca\uff0c\u6574\u500b\u57fa\u5730\u6bc0\u65bc\u4e00\u65e6\uff0c\u7d93\u904e\u8a08\u7b97\u653b\u64ca\u9ede\u4f86\u81ea\u4e8e\u6575\u8ecd\uff0c\u539f\u4f86\u6575\u4eba\u7684\u548c\u8ac7\u53ea\u662f\u4e00\u500b\u5e4c\u5b50\uff0c\u70ba\u7684\u662f\u722d\u53d6\u6642\u9593\u767c\u52d5\u7b2c\u4e8c\u6ce2\u653b\u64ca\u3002\u6575\u8ecd\u4ee5\u6b64\u4f86\u8981\u8105\u5730\u7403\u806f\u76df\u653f\u5e9c\u653e\u68c4\u4e00\u5207\u62b5\u6297\uff0c\u5426\u5247\u5c07\u6703\u5411\u5730\u7403\u767c\u52d5\u8d85\u9060\u8ddd\u96e2\u653b\u64ca\uff0c\u524d\u5f80\u6728\u661f\u5f8c\u9762\u6d88\u6ec5\u6575\u8ecd\u7684\u8d85\u7d1a\u6b66\u5668\uff01",
            "\u7d42\u65bc\u6467\u6bc0\u4e86\u6575\u8ecd\u7684\u8d85\u7d1a\u6b66\u5668\uff0c\u4f46\u662f\u6575\u8ecd\u5728\u4f5c\u6700\u5f8c\u7684\u62b5\u6297\u3002\u524d\u5f80\u571f\u661f\u6467\u6bc0\u6575\u4eba\u7684\u6700\u5f8c\u529b\u91cf\uff01",
            "\u6e05\u9664\u64da\u9edeA\u4e0a\u7d93\u5e38\u6436\u52ab\u5546\u4eba\u7269\u8cc7\u7684\u5b87\u5b99\u6d77\u76dc\u3002",
            "\u6e05\u9664\u64da\u9edeB\u4e0a\u7684\u5b87\u5b99\u6d77\u76dc\u3002",
            "\u806f\u76df\u76e3\u7344\u88cf\u7684\u72af\u4eba\u706b\u72fc\u9003\u8dd1\u4e86\uff0c\u524d\u53bb\u628a\u4ed6\u7ddd\u62ff\u6b78\u6848\uff0c\u64da\u53ef\u9760\u60c5\u5831\u706b\u72fc\u5728\u5730\u7403\u9644\u8fd1\u7684\u7a7a\u9593\u7ad9\u6d3b\u52d5\u3002",
            "\u5e6b\u52a9\u862d\u65af\u7ddd\u62ff\u72af\u4eba\u9ed1\u8c93\uff0c\u64da\u60c5\u5831\u986f\u793a\u9ed1\u8c93\u5728\u5730\u7403\u9644\u8fd1\u7684\u5ee2\u589f\u51fa\u6c92\u3002",
            "\u524d\u5f80\u5730\u7403\u806f\u76df\u7684\u7814\u7a76\u6240\u8a13\u7df4\u81ea\u5df1\u7684\u6a5f\u7532\u3002",
            "\u5728\u6708\u7403\u9644\u8fd1\u7684\u5ee2\u68c4\u7a7a\u57ce\u4e0a\u7a81\u7136\u767c\u51fa\u4e86\u6c42\u6551\u4fe1\u865f\uff0c\u8d95\u53bb\u78ba\u8a8d\u4e00\u4e0b\u3002",
            "\u5728\u6708\u7403\u9644\u8fd1\u7684\u64da\u9edeC\u4e0a\u5b87\u5b99\u6d77\u76dc\u6d3b\u52d5\u983b\u7e41\uff0c\u524d\u53bb\u8085\u6e05\u3002",
            "\u5728\u6708\u7403\u9644\u8fd1\u7684\u5c0f\u578b\u885b\u661f\u9644\u8fd1\u767c\u73fe\u6575\u4eba\u90e8\u968a\uff0c\u524d\u53bb\u8fce\u64ca\uff01",
            "\u5de1\u908f\u706b\u661f\u524d\u54e8\uff0c\u9632\u6b62\u5b87\u5b99\u6d77\u76dc\u5077\u8972\u3002",
            "\u6700\u8fd1\u904b\u9001\u7269\u8cc7\u7684\u592a\u7a7a\u8239\u7e3d\u662f\u6709\u8972\u64ca\u4e8b\u4ef6\u767c\u751f\uff0c\u7576\u8ecd\u968a\u8d95\u5230\u7684\u6642\u5019\u6575\u4eba\u5c31\u6d88\u5931\u4e86\uff0c\u96f7\u9054\u4e0a\u4e5f\u6c92\u6709\u4efb\u4f55\u53cd\u97ff\u5c31\u597d\u50cf\u78b0\u5230\u5e7d\u9748\u4e00\u6a23\uff01",
            "\u8fd1\u4e9b\u65e5\u4f86\u57fa\u5730\u4e0d\u65b7\u53d7\u5230\u4f86\u706b\u7130\u5de8\u4eba\u7684\u9a37\u64fe\uff0c\u524d\u53bb\u570d\u527f\u4ed6\u5011\u3002",
            "\u6700\u8fd1\u706b\u661f\u9644\u8fd1\u7e3d\u662f\u53d7\u5230\u4e00\u500b\u81ea\u7a31\u662f\u5929\u72fc\u661f\u7684\u6a5f\u7532\uff0c\u7d66\u706b\u661f\u57fa\u5730\u5e36\u4f86\u4e86\u6975\u5927\u7684\u5a01\u8105\uff0c\u524d\u53bb\u9a45\u8d95\u4ed6\u3002",
            "\u706b\u661f\u76e3\u7344\u4e2d\u9003\u51fa\u4e86\u4e00\u500b\u72af\u4eba\uff0c\u540d\u5b57\u53eb\u505a\u5669\u5922\uff0c\u524d\u53bb\u628a\u4ed6\u6293\u56de\u3002",
            "\u6700\u8fd1\u706b\u661f\u57fa\u5730\u9644\u8fd1\u7e3d\u662f\u906d\u53d7\u4e00\u6279\u6d41\u6d6a\u6d77\u76dc\u7684\u9a37\u64fe\uff0c\u524d\u53bb\u9a45\u8d95\u4ed6\u5011\u3002",
            "\u5b87\u5b99\u6d77\u76dc\u7e3d\u662f\u9a37\u64fe\u7a7a\u4e2d\u4e4b\u57ce\uff0c\u524d\u53bb\u6559\u8a13\u4ed6\u5011\u3002",
            "\u6709\u4e00\u5925\u571f\u532a\uff0c\u4ee3\u865f\u201c\u92fc\u72fc\u201d\u76e4\u8e1e\u5728\u592a\u7a7a\u4e4b\u57ce\u5f8c\u9762\u7684\u98db\u789f\u4e2d\uff0c\u524d\u53bb\u527f\u6ec5\u4ed6\u5011\u3002",
            "\u6d88\u6ec5\u592a\u7a7a\u4e4b\u57ce\u9644\u8fd1\u7684\u5b87\u5b99\u6d77\u76dc\u3002",
            "\u5b87\u5b99\u982d\u865f\u901a\u7ddd\u72af\u201c\u528d\u9f52\u864e\u201d\u6b63\u5728\u653b\u6253\u592a\u7a7a\u4e4b\u57ce\u8981\u585e\uff0c\u7acb\u523b\u524d\u5f80\u652f\u63f4\uff01",
            "\u5728\u592a\u7a7a\u4e4b\u57ce\u7684\u7af6\u6280\u5834\u5207\u78cb\u3002",
            "\u5728\u592a\u7a7a\u4e4b\u57ce\u9644\u8fd1\u767c\u73fe\u5c0f\u80a1\u6d77\u76dc\u524d\u5f80\u6d88\u6ec5\u4ed6\u5011",
            "\u5c0f\u884c\u661f\u9644\u8fd1\u767c\u73fe\u6575\u4eba\u53cd\u64b2\uff0c\u6d88\u6ec5\u4ed6\u5011\uff01",
            "\u6728\u661f\u5927\u6c23\u5c64\u7a81\u7136\u51fa\u73fe\u5927\u6279\u6575\u4eba\uff0c\u6d88\u6ec5\u4ed6\u5011\uff01",
            "\u6728\u661f\u4e0b\u65b9\u7684\u4eba\u9020\u885b\u661f\u4e2d\u99d0\u7d2e\u8457\u5927\u91cf\u6575\u4eba\uff0c\u7d66\u6211\u8ecd\u9020\u6210\u4e86\u6975\u5927\u7684\u5a01\u8105\uff0c\u6d88\u6ec5\u4ed6\u5011\uff01",
            "\u4e00\u4e9b\u6575\u4eba\u7e5e\u5230\u4e86\u6728\u661f\u7684\u5f8c\u9762\u5984\u60f3\u5077\u8972\uff0c\u524d\u53bb\u64ca\u7834\u4ed6\u5011\u7684\u5984\u60f3\uff01",
            "\u6575\u4eba\u9084\u6709\u90e8\u5206\u7684\u63f4\u8ecd\u99d0\u7d2e\u5728\u6728\u661f\u4e0a\u65b9\u7684\u5b87\u5b99\u5821\u58d8\uff0c\u524d\u53bb\u6d88\u6ec5\u4ed6\u5011\uff01",
            "\u6728\u661f\u9644\u8fd1\u7684\u98db\u884c\u5821\u58d8\u4e2d\u9084\u5b58\u5728\u8457\u5c11\u91cf\u6575\u4eba\uff0c\u6d88\u6ec5\u4ed6\u5011\uff01",
            "\u5c0f\u884c\u661f\u4e2d\u767c\u73fe\u6575\u4eba\u7684\u57cb\u4f0f\u8d81\u4ed6\u5011\u9084\u6c92\u6709\u767c\u52d5\u9032\u653b\u524d\u6d88\u6ec5\u4ed6\u5011\uff01",
            "\u6d88\u6ec5\u99d0\u7d2e\u8457\u524d\u54e8\u7684\u6575\u8ecd\u3002",
            "\u6e05\u9664\u99d0\u7d2e\u8457\u524d\u54e8\u7684\u6575\u8ecd\u3002"
        })[i-1];
    }

    /**
     * Maps 5→8, 6→7, 8→9 and 10→10; every other input gives 0.
     */
    int mapStageCode(int i) {
        int result = 0;
        switch (i) {
            case 5:
                result = 8;
                break;
            case 6:
                result = 7;
                break;
            case 8:
                result = 9;
                break;
            case 10:
                result = 10;
                break;
        }
        return result;
    }

    /**
     * Returns a value from 0 to 4 for slot i. For cases 5, 6, 8, 10, 11, 12 and 14, any open main
     * mission gives the first value; otherwise the id of the last finished main mission decides.
     * Example: i = 6 with no open mission and availableIds ending in "7" gives 4. Those cases call
     * lastElement, which throws on an empty Vector, so availableIds must hold an entry whenever
     * charList is empty.
     */
    int resolveBranch(int i) {
        int result = 0;
        switch(i) {
            case 0:
            case 4:
                result = 3;
                break;
            case 1:
            case 3:
            case 7:
            case 9:
            case 13:
            case 15:
                result = 0;
                break;
            case 2:
                result = 0;
                break;
            case 5:
                if(this.charList.size() != 0) {
                    result = 3;
                } else if(this.availableIds.lastElement().toString().equals("2")) {
                    result = 4;
                } else if(this.availableIds.lastElement().toString().equals("3")) {
                    result = 4;
                } else {
                    result = 3;
                }
                break;
            case 6:
                if(this.charList.size() != 0) {
                    result = 3;
                } else if(this.availableIds.lastElement().toString().equals("1")) {
                    result = 4;
                } else if(this.availableIds.lastElement().toString().equals("7")) {
                    result = 4;
                } else if(this.availableIds.lastElement().toString().equals("8")) {
                    result = 4;
                } else {
                    result = 3;
                }
                break;
            case 8:
                if(this.charList.size() != 0) {
                    result = 3;
                } else if(this.availableIds.lastElement().toString().equals("4")) {
                    result = 4;
                } else {
                    result = 3;
                }
                break;
            case 10:
                if(this.charList.size() != 0) {
                    result = 3;
                } else if(this.availableIds.lastElement().toString().equals("5")) {
                    result = 4;
                } else {
                    result = 3;
                }
                break;
            case 11:
                if(this.charList.size() != 0) {
                    result = 1;
                } else if(this.availableIds.lastElement().toString().equals("6")) {
                    result = 2;
                } else {
                    result = 1;
                }
                break;
            case 12:
                if(this.charList.size() != 0) {
                    result = 0;
                } else if(this.availableIds.lastElement().toString().equals("6")) {
                    result = 2;
                } else {
                    result = 0;
                }
                break;
            case 14:
                if(this.charList.size() != 0) {
                    result = 1;
                } else if(this.availableIds.lastElement().toString().equals("9")) {
                    result = 2;
                } else {
                    result = 1;
                }
                break;
        }
        return result;
    }

    /**
     * Picks a value from stage2 and the number of finished main missions, or -1 for any unlisted
     * pair. Example: stage2 6 with seven finished gives 8.
     */
    int computeStepIndex() {
        int result = -1;
        switch(this.stage2) {
            case 5:
                switch(this.availableIds.size()) {
                    case 2:
                        result = 3;
                        break;
                    case 3:
                        result = 4;
                        break;
                }
                break;
            case 6:
                switch(this.availableIds.size()) {
                    case 1:
                        result = 2;
                        break;
                    case 7:
                        result = 8;
                        break;
                    case 8:
                        result = 9;
                        break;
                }
                break;
            case 8:
                switch(this.availableIds.size()) {
                    case 4:
                        result = 5;
                        break;
                }
                break;
            case 10:
                switch(this.availableIds.size()) {
                    case 5:
                        result = 6;
                        break;
                }
                break;
            case 12:
                switch(this.availableIds.size()) {
                    case 6:
                        result = 7;
                        break;
                }
                break;
            case 14:
                switch(this.availableIds.size()) {
                    case 9:
                        result = 10;
                        break;
                }
                break;
        }
        return result;
    }

    /**
     * For stage2 5, 6, 8 or 10, maps b to consecutive ids starting at 19, 11, 24 and 32. Any other
     * stage2 or b gives -1. Example: stage2 8 with b 3 gives 27.
     */
    int eventIndexFor(byte b) {
        int result = -1;
        switch(this.stage2) {
            case 5:
                switch(b) {
                    case 0:
                        result = 19;
                        break;
                    case 1:
                        result = 20;
                        break;
                    case 2:
                        result = 21;
                        break;
                    case 3:
                        result = 22;
                        break;
                    case 4:
                        result = 23;
                        break;
                }
                break;
            case 6:
                switch(b) {
                    case 0:
                        result = 11;
                        break;
                    case 1:
                        result = 12;
                        break;
                    case 2:
                        result = 13;
                        break;
                    case 3:
                        result = 14;
                        break;
                    case 4:
                        result = 15;
                        break;
                    case 5:
                        result = 16;
                        break;
                    case 6:
                        result = 17;
                        break;
                    case 7:
                        result = 18;
                        break;
                }
                break;
            case 8:
                switch(b) {
                    case 0:
                        result = 24;
                        break;
                    case 1:
                        result = 25;
                        break;
                    case 2:
                        result = 26;
                        break;
                    case 3:
                        result = 27;
                        break;
                    case 4:
                        result = 28;
                        break;
                    case 5:
                        result = 29;
                        break;
                    case 6:
                        result = 30;
                        break;
                    case 7:
                        result = 31;
                        break;
                }
                break;
            case 10:
                switch(b) {
                    case 0:
                        result = 32;
                        break;
                    case 1:
                        result = 33;
                        break;
                    case 2:
                        result = 34;
                        break;
                    case 3:
                        result = 35;
                        break;
                    case 4:
                        result = 36;
                        break;
                    case 5:
                        result = 37;
                        break;
                    case 6:
                        result = 38;
                        break;
                    case 7:
                        result = 39;
                        break;
                }
                break;
        }
        return result;
    }

    /**
     * True when charList's last entry equals s. An empty list gives false instead of throwing.
     */
    boolean lastChoiceIs(String s) {
        if(this.charList.size() == 0) {
            return false;
        } else if(s.equals(this.charList.lastElement().toString())) {
            return true;
        }
        return false;
    }

    /**
     * Same test against availableIds' last entry.
     */
    boolean lastStepIs(String s) {
        if(this.availableIds.size() == 0) {
            return false;
        } else if(s.equals(this.availableIds.lastElement().toString())) {
            return true;
        }
        return false;
    }

    /**
     * Whether side mission s has been opened, found by searching itemList.
     */
    boolean hasVisited(String s) {
        if(this.itemList.size() == 0) {
            return false;
        } else {
            for(byte b = 0; b < this.itemList.size(); ++b) {
                if(s.equals(this.itemList.elementAt(b).toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether side mission s is finished, found by searching flagList. It is static so it can be
     * called without an instance.
     */
    public static boolean hasGlobalFlag(String s) {
        if(CharacterMenu.flagList.size() == 0) {
            return false;
        } else {
            for(byte b = 0; b < CharacterMenu.flagList.size(); ++b) {
                if(s.equals(CharacterMenu.flagList.elementAt(b).toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    // Removes the first match; the last element is never examined.
    boolean removeOnce(String s, Vector v) {
        // Example: with ["3", "5"], removing "3" returns true, but removing "5" returns false and
        // leaves the Vector as it was. A one-element Vector is never changed.
        for(byte b = 0; b < v.size() - 1; ++b) {
            if(s.equals(v.elementAt(b).toString())) {
                v.removeElementAt(b);
                return true;
            }
        }
        return false;
    }

  // 依選單類型設定選項與列表範圍
  private void initMenu(int type) {
    // Types 0-10, 13 and 16 fill the popup text. Types 11, 12, 14 and 15 size a scrolling list
    // instead and leave lines untouched. The cursor is reset for every type.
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
      // Purchase list with entries 0 to 54. The star and first portrait are loaded now because
      // paintFunds draws both without a null check.
      case 11 : {
        menuState = 0;
        levelFlag = 54;
        int headerHeight = GameCanvas.charHeight + 6;
        footerHeight = GameCanvas.charHeight * 2 + 4;
        // Rows that fit between header and footer, minus one to get the last row index. Example:
        // screen height 208 and charHeight 13 give (208 - 19 - 30 - 4) / 14 = 11, so visibleRows
        // is 10 and 11 rows show.
        visibleRows = (byte)(((GameCanvas.screenHeight - headerHeight - footerHeight - 4) / (GameCanvas.charHeight + 1)) - 1);
        scrollOffset = 0;
        cursorRow = 0;
        overlayImage = GameMidlet.loadResourceImage(overlayImage, "/star.png");
        charImage = GameMidlet.loadResourceImage(charImage, "/ch/" + (cursorRow + scrollOffset) + ".png");
        break;
      }
      case 12 : {
        menuState = 0;
        // Team list over the current units, so levelFlag is playerCount - 1.
        levelFlag = (byte)(BattleScene.playerCount - 1);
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
        // Journal main list covers finished plus open main missions, floored at 0. Example: one
        // open and three finished missions give levelFlag 3.
        levelFlag = (byte)((charList.size() + availableIds.size()) - 1);
        if (levelFlag < 0) {
          levelFlag = 0;
        }
        int headerHeight = GameCanvas.charHeight + 10;
        visibleRows = (byte)(((GameCanvas.screenHeight - headerHeight - (GameCanvas.charHeight * 3)) / (GameCanvas.charHeight + 1)) - 1);
        itemOffset = 0;
        itemCursor = 0;
        break;
      }
      case 15 : {
        levelFlag = (byte)(itemList.size() - 1);
        if (levelFlag < 0) {
          levelFlag = 0;
        }
        int headerHeight = GameCanvas.charHeight + 10;
        visibleRows = (byte)(((GameCanvas.screenHeight - headerHeight - (GameCanvas.charHeight * 3)) / (GameCanvas.charHeight + 1)) - 1);
        itemOffset = 0;
        itemCursor = 0;
        break;
      }
      // Sortie popup: deploy or withdraw the selected unit.
      case 16 :
        columns = 2;
        itemCount = 2;
        lines[0] = "出擊";
        lines[1] = "撤下";
        break;
    }
  }

  /**
   * Reads a resource into memory in 1024-byte chunks and decodes it as UTF-8. A missing resource
   * gives the empty string. On an exception the error is printed and whatever result_string held
   * is returned.
   */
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
        // The loop ends when read returns 0 or -1.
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

  /**
   * Loads /story/<chapter>.txt and parses its header: head=<speaker count>, name=<names separated
   * by |> and img=<portrait numbers separated by |>, each line ending in CRLF. It then sets phase
   * 0 and infoShown, so the next updates play the script. A missing key makes indexOf return -1,
   * and the substring calls then throw.
   */
  void loadStory(int chapter) {
    storyText = readTextResource("/story/" + chapter + ".txt");
    int zero = 0;

    // 解析角色數量
    int idx = storyText.indexOf("head=", zero);
    int end = storyText.indexOf("\r\n", idx);
    // Speaker count: the number after "head=" up to the line end. labels has room for ten.
    int count = Integer.parseInt(storyText.substring(idx + 5, end));

    // 解析角色名稱列表
    idx = storyText.indexOf("name=", idx);
    end = storyText.indexOf("\r\n", idx);
    // raw keeps the trailing CRLF so the last name can be cut at it.
    String raw = storyText.substring(idx + 5, end + 2);
    zero = 0;
    int cursor = 0;
    // Splits on |: the first piece starts at 0, and later pieces skip their separator. Example:
    // raw "A|BB|C\r\n" with three names gives "A" ending at 1, "BB" spanning 2 to 4, and "C"
    // ending at the CRLF at 6.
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
    // Portrait numbers use the same split, searched from the start of the text.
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
    // From here, update runs updateStory and paint draws paintStory until phase 4 clears the flag.
    infoShown = true;
  }

  /**
   * Plays the parsed script one line per step. Each line has the form "<speaker><c>:<text>", where
   * c is a single character; an '&' there sets hasAmpersand. A line ending in "end" finishes
   * playback.
   */
  void updateStory() {
    switch (phase) {
      case 0 :
        // Places lineEnd at the end of the img= header line, so phase 1 starts on the next line.
        lineEnd = 0;
        lineStart = 0;
        lineStart = storyText.indexOf("img=", lineStart);
        lineEnd = storyText.indexOf("\r\n", lineStart + 1);
        phase++;
        break;
      case 1 : // 初始化&讀取指令
        position = 0;
        offset = 0;
        // Skips the CRLF, then takes the next line into command.
        lineStart = lineEnd + 2;
        lineEnd = storyText.indexOf("\r\n", lineStart);
        command = storyText.substring(lineStart, lineEnd);
        lineStart = lineEnd;
        if (command.endsWith("end")) {
          phase = 4; // 剧情结束
        } else {
          bonus = 0;
          cash = 0;
          // First colon in the line. The character just before it is dropped from the speaker.
          bonus = command.indexOf(":", cash);
          if (command.substring(bonus - 1, bonus + 1).endsWith("&:")) {
            hasAmpersand = true;
          } else {
            hasAmpersand = false;
          }
          String speaker = command.substring(cash, bonus - 1);
          // Speakers "e", "p" or "move", and those ending in "ae" or "ap", switch to phase 5 or 6
          // instead of showing a line.
          if (!speaker.endsWith("ae") && !speaker.endsWith("ap")) {
            if (speaker.equals("e") || speaker.equals("p") || speaker.equals("move")) {
              phase = 5;
            } else { // 角色說話
              // The speaker number picks the name and portrait. Example: "1&:Go" shows labels[1]
              // saying "Go".
              speakerIndex = (byte)Integer.parseInt(command.substring(cash, bonus - 1));
              cash = bonus;
              bonus = command.length();
              command = command.substring(cash + 1, bonus);
              phase++;
              slideOffset = 1;
              // Portrait file chosen through headIds for this speaker.
              fontImage2 = GameMidlet.loadResourceImage(fontImage2, "/head/" + String.valueOf(headIds[speakerIndex]) + ".png");
            }
          } else {
            phase = 6;
          }
        }
        break;
      case 2 : // 頭像入場
        // Four frames of slide-in (slideOffset 1 to 5), then typing starts with moving set.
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
          // With the whole line shown, any of eight keys dismisses it. Clearing moving sends the
          // step below back to phase 1 and drops the portrait.
          if (keyState[18] > 0 || keyState[1] > 0 || keyState[0] > 0 || keyState[11] > 0 || keyState[2] > 0 || keyState[3] > 0 || keyState[4] > 0 || keyState[5] > 0) {
            moving = false;
            clearKeys();
          }
        } else if (position % (2 * GameCanvas.textColumns) == 0 && position != 0) { // 滿行等待
          // A page is 2 * textColumns characters. At a page boundary the text waits for a key, and
          // the next page then starts at position.
          if (keyState[18] > 0 || keyState[1] > 0 || keyState[0] > 0 || keyState[11] > 0 || keyState[2] > 0 || keyState[3] > 0 || keyState[4] > 0 || keyState[5] > 0) {
            offset = position;
            position += 1;
            clearKeys();
          }
        } else {
          if (frameCounter % 2 == 0) { // 打字機
            position++;
          }
          if (keyState[18] > 0 || keyState[1] > 0 || keyState[0] > 0 || keyState[11] > 0 || keyState[2] > 0 || keyState[3] > 0 || keyState[4] > 0 || keyState[5] > 0) {
            // A key while typing jumps to the end of the current page, or to the end of the line
            // if that comes first. Example: textColumns 10 and position 7 give 7 + 20 - 7 = 20, so
            // the page fills and then waits at the boundary.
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
        // Clears the script. With infoShown false, the next update returns to normal flow even
        // though phase stays 4.
        fontImage2 = null;
        command = "";
        storyText = "";
        infoShown = false;
        BattleScene.resetFade();
        break;
    }
  }

  /**
   * Draws the dialogue panel for phases 2 and 3; other phases draw nothing.
   */
  void paintStory(Graphics g) {
    // Text panel height: two text rows plus 12 px.
    int headerHeight = 12 + GameCanvas.charHeight * 2;
    switch (phase) {
      case 2 : // 角色名字&動畫立繪
        // Portrait x runs -24, -16, -8, 0, 8 as slideOffset goes from 1 to 5. The speaker's name
        // box sits right-aligned just above the text panel.
        g.drawImage(fontImage2, -32 + slideOffset * 8, GameCanvas.screenHeight - headerHeight - 35, 0);
        // 顯示文字背景
        GameMidlet.drawDarkPanel(g, GameCanvas.screenWidth - (4 + GameCanvas.font.stringWidth(labels[speakerIndex])), GameCanvas.screenHeight - headerHeight - 35, 4 + GameCanvas.font.stringWidth(labels[speakerIndex]), GameCanvas.charHeight + 4, true);
        g.setColor(0xFFFFFF);
        g.drawString(labels[speakerIndex], GameCanvas.screenWidth - GameCanvas.font.stringWidth(labels[speakerIndex]) - 2, GameCanvas.screenHeight - headerHeight - 33, 0);
        // 顯示對話內容背景
        GameMidlet.drawDarkPanel(g, 0, GameCanvas.screenHeight - headerHeight, (GameCanvas.screenWidth / 5) * slideOffset, headerHeight, true);
        break;
      case 3 : // 運行中
        // Typing phase: same portrait and name, with a full-width text panel.
        g.drawImage(fontImage2, -32 + slideOffset * 8, GameCanvas.screenHeight - headerHeight - 35, 0);
        GameMidlet.drawDarkPanel(g, GameCanvas.screenWidth - (4 + GameCanvas.font.stringWidth(labels[speakerIndex])), GameCanvas.screenHeight - headerHeight - 35, 4 + GameCanvas.font.stringWidth(labels[speakerIndex]), GameCanvas.charHeight + 4, true);
        g.setColor(0xFFFFFF);
        g.drawString(labels[speakerIndex], GameCanvas.screenWidth - GameCanvas.font.stringWidth(labels[speakerIndex]) - 2, GameCanvas.screenHeight - headerHeight - 33, 0);
        GameMidlet.drawDarkPanel(g, 0, GameCanvas.screenHeight - headerHeight, GameCanvas.screenWidth, headerHeight, true);
        // 顯示文字內容
        if (position - offset <= GameCanvas.textColumns) {
          // Shows the revealed part of the current page on up to two rows of textColumns
          // characters. Example: textColumns 10, offset 0 and position 14 give characters 0-9 on
          // the first row and 10-13 on the second.
          GameMidlet.drawColoredText(g, 10, GameCanvas.screenHeight - headerHeight + 6, command.substring(offset, position));
        } else if (position - offset <= GameCanvas.textColumns * 2) {
          GameMidlet.drawColoredText(g, 10, GameCanvas.screenHeight - headerHeight + 6, command.substring(offset, offset + GameCanvas.textColumns));
          GameMidlet.drawColoredText(g, 10, GameCanvas.screenHeight - headerHeight + 6 + GameCanvas.charHeight + 2, command.substring(offset + GameCanvas.textColumns, position));
        }
        // Blinking continue icon in the bottom-right corner.
        if (frameCounter % 6 < 3) {
          GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - 14, GameCanvas.screenHeight - 21, 14, 21, 0);
        } else {
          GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - 14, GameCanvas.screenHeight - 21, 14, 21, 1);
        }
        break;
    }
  }

  /**
   * Purchase list screen: funds and team size on top, unit names and prices in rows, and the
   * selected unit's portrait with a growth bar below.
   */
  void paintFunds(Graphics g) {
    int headerHeight = 4 + GameCanvas.charHeight;
    int footerHeight = 4 + (GameCanvas.charHeight + 1) * 2;
    GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, headerHeight, true);
    GameMidlet.drawDarkPanel(g, 0, headerHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - headerHeight - footerHeight, false);
    GameMidlet.drawDarkPanel(g, 0, GameCanvas.screenHeight - footerHeight, GameCanvas.screenWidth, footerHeight, false);
    g.setColor(0xFFFFFF);
    g.drawString("資金", 2, 2, 0);
    GameMidlet.drawNumberText(g, "" + GameCanvas.timeLimit, 2 + GameCanvas.charWidth * 2, 4);
    GameMidlet.drawNumberText(g, "" + BattleScene.playerCount + "/30", GameCanvas.screenWidth - 42, 4);
    g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);

    for (byte i = 0; i <= visibleRows; i++) {
      // Rows past entry 56 are not drawn.
      if (i + scrollOffset < 57) {
        // Names use index * 3 and prices the plain index, the same scheme addUnit uses for the
        // model.
        g.drawString(GameMenu.getUnitName((i + scrollOffset) * 3), 10, headerHeight + 2 + i * (GameCanvas.charHeight + 1), 0);
        GameMidlet.drawNumberText(g, "" + GameMenu.getUpgradePrice(i + scrollOffset), (GameCanvas.screenWidth / 4) * 3, headerHeight + 2 + i * (GameCanvas.charHeight + 1) + 2);
      }
    }
    if (frameCounter % 6 < 3) {
      g.drawImage(GameMenu.arrowImage, 2, headerHeight + 2 + cursorRow * (GameCanvas.charHeight + 1), 0);
    } else {
      g.drawImage(GameMenu.arrowImage, 4, headerHeight + 2 + cursorRow * (GameCanvas.charHeight + 1), 0);
    }
    g.drawImage(charImage, 7, ((footerHeight - charImage.getHeight()) / 2) + GameCanvas.screenHeight - footerHeight, 0);
    g.setColor(0x00ff00);
    g.drawString("成長", 38, GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
    int barWidth = GameCanvas.screenWidth - 45 - 7 - GameCanvas.charWidth * 2;
    // The bar's clip width grows with the selected index: 7 + (barWidth - 7) * index / 50.
    // Example: barWidth 100 and index 25 give 7 + 93 * 25 / 50 = 53 px of stars.
    g.setClip(45 + GameCanvas.charWidth * 2, GameCanvas.screenHeight - footerHeight, 7 + ((barWidth - 7) * (cursorRow + scrollOffset)) / 50, footerHeight);
    // Star tiles every 15 px across the bar. The clip hides those past the current width.
    for (byte i = 0; i < barWidth / 15; i++) {
      g.drawImage(overlayImage, 45 + GameCanvas.charWidth * 2 + i * 15, ((footerHeight - 14) / 2) + GameCanvas.screenHeight - footerHeight, 0);
    }
    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
    GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
  }

  /**
   * Purchase list input: state 0 browses, 1 confirms, 2 hands off to the canvas, and 3 labels the
   * new unit after show() returns with counter 1.
   */
  void updateMenu() {
    switch (menuState) {
      case 0 : // 單位列表
        // Opens the confirm question for the unit under the cursor.
        if (keyState[11] > 0 || keyState[18] > 0 || keyState[0] > 0) {
          menuState = 1;
          confirmOpen = true;
          String question = "是否購買 " + GameMenu.getUnitName((cursorRow + scrollOffset) * 3) + "？";
          dialog = GameMidlet.wrapText(question, GameCanvas.screenWidth - 20, GameCanvas.font);
          clearKeys();
        }
        if (keyState[1] > 0) {
          initMenu(2);
          nextMode = 1;
          cursor = 0;
          // Leaving drops the portrait and star images; initMenu(11) reloads them on the next
          // visit.
          charImage = null;
          overlayImage = null;
          clearKeys();
        }
        // Same wrap-or-scroll paging as the other lists. Example with levelFlag 54 and visibleRows
        // 10: up at the very top jumps to row 10 with offset 44, which is entry 54.
        if (keyState[2] > 0 || keyState[8] > 0) {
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
          // Reloads the portrait for the new index after each move.
          charImage = GameMidlet.loadResourceImage(charImage, "/ch/" + (cursorRow + scrollOffset) + ".png");
          clearKeys();
        }
        if (keyState[3] > 0 || keyState[14] > 0) {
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
        if (keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
          confirmOpen = false;
          // Funds are checked first, then team space. Funds are deducted only after addUnit
          // succeeds.
          if (GameCanvas.timeLimit - GameMenu.getUpgradePrice(cursorRow + scrollOffset) < 0) {
            dialog = GameMidlet.wrapText("資金不足！", GameCanvas.screenWidth - 20, GameCanvas.font);
            messagePending = true;
            menuState = 0;
          } else if (addUnit(cursorRow + scrollOffset)) {
            menuState = 2;
            GameCanvas.timeLimit -= GameMenu.getUpgradePrice(cursorRow + scrollOffset);
          } else {
            dialog = GameMidlet.wrapText("隊伍人數已滿！", GameCanvas.screenWidth - 20, GameCanvas.font);
            messagePending = true;
            menuState = 0;
          }
          clearKeys();
        }
        if (keyState[1] > 0) {
          menuState = 0;
          confirmOpen = false;
          clearKeys();
        }
        break;
      case 2 :
        // pendingAction 6 goes to the canvas. menuState -1 matches no case, so this list idles
        // until show() sets state 3.
        canvas.pendingAction = 6;
        menuState = -1;
        break;
      case 3 :
        // The new unit sits at playerCount - 1.
        BattleScene.playerUnits[BattleScene.playerCount - 1].label = newCharName;
        menuState = 0;
        messagePending = true;
        String joined = newCharName + " 加入隊伍";
        dialog = GameMidlet.wrapText(joined, GameCanvas.screenWidth - 20, GameCanvas.font);
        clearKeys();
        break;
    }
  }

    /**
     * Adds a unit in the next slot with model i * 3, then sets up its level stats and moves.
     * Returns false once 30 units exist. The slot object must already exist; removeUnit refills
     * freed slots with new Unit objects.
     */
    boolean addUnit(int i) {
        if (BattleScene.playerCount == 30)
            return false;
        // playerCount is raised first so that playerCount - 1 indexes the new slot.
        BattleScene.playerCount++;
        BattleScene.playerUnits[BattleScene.playerCount - 1].model = i * 3;
        BattleScene.applyLevelStats(BattleScene.playerUnits[BattleScene.playerCount - 1], 1, 2);
        BattleScene.assignMoves(BattleScene.playerUnits[BattleScene.playerCount - 1], 0);
        return true;
    }

    /**
     * Character screen: state 0 browses the team, 1 is the five-entry detail popup, 2 to 5 pass
     * input to GameMenu panels, and 6 confirms a sale.
     */
    void updateMain() {
        switch (menuState) {
            case 0:
                if (keyState[11] > 0 || keyState[18] > 0 || keyState[0] > 0) {
                    // The popup needs at least one unit to point at.
                    if (BattleScene.playerCount > 0) {
                        menuState = 1;
                        initMenu(0xd);
                    }
                    clearKeys();
                }
                if (keyState[1] > 0) {
                    initMenu(2);
                    nextMode = 1;
                    cursor = 0;
                    clearKeys();
                }
                if (keyState[2] > 0 || keyState[8] > 0) {
                    if (visibleRows >= levelFlag) {
                        if (cursorRow == 0)
                            cursorRow = levelFlag;
                        else
                            cursorRow--;
                    } else if (cursorRow == 0) {
                        if (scrollOffset == 0) {
                            cursorRow = visibleRows;
                            scrollOffset = (byte) (levelFlag - visibleRows);
                        } else {
                            scrollOffset--;
                        }
                    } else {
                        cursorRow--;
                    }
                    clearKeys();
                }
                if (keyState[3] > 0 || keyState[14] > 0) {
                    if (visibleRows >= levelFlag) {
                        if (cursorRow == levelFlag)
                            cursorRow = 0;
                        else
                            cursorRow++;
                    } else if (cursorRow == visibleRows) {
                        if (scrollOffset == levelFlag - visibleRows) {
                            cursorRow = 0;
                            scrollOffset = 0;
                        } else {
                            scrollOffset++;
                        }
                    } else {
                        cursorRow++;
                    }
                    clearKeys();
                }
                break;
            case 1:
                if (keyState[1] > 0) {
                    menuState = 0;
                    clearKeys();
                }
                if (keyState[2] > 0 || keyState[8] > 0) {
                    if (cursor == 0)
                        cursor = (byte) (itemCount - 1);
                    else
                        cursor--;
                    clearKeys();
                }
                if (keyState[3] > 0 || keyState[14] > 0) {
                    if (cursor == itemCount - 1)
                        cursor = 0;
                    else
                        cursor++;
                    clearKeys();
                }
                // Entries map to GameMenu.enterMenuState arguments 2, 0, 3 and 1 and to states 2
                // to 5. Entry 4 opens the sale question only while more than one unit remains.
                if (keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
                    switch (cursor) {
                        case 0:
                            menuState = 2;
                            GameMenu.enterMenuState(2, BattleScene.playerUnits[cursorRow + scrollOffset]);
                            break;
                        case 1:
                            menuState = 3;
                            GameMenu.enterMenuState(0, BattleScene.playerUnits[cursorRow + scrollOffset]);
                            break;
                        case 2:
                            menuState = 4;
                            GameMenu.enterMenuState(3, BattleScene.playerUnits[cursorRow + scrollOffset]);
                            break;
                        case 3:
                            menuState = 5;
                            GameMenu.enterMenuState(1, BattleScene.playerUnits[cursorRow + scrollOffset]);
                            break;
                        case 4:
                            if (BattleScene.playerCount > 1) {
                                menuState = 6;
                                confirmOpen = true;
                                // Sale price is half of getUpgradePrice(model / 3); for example, a
                                // unit priced 3000 sells for 1500.
                                dialog = GameMidlet.wrapText("\u662f\u5426\u51fa\u552e " + GameMenu.getUnitName(BattleScene.playerUnits[cursorRow + scrollOffset].model) + "\uff1F(\u53ef\u7372\u5f97\u8cc7\u91d1" + GameMenu.getUpgradePrice(BattleScene.playerUnits[cursorRow + scrollOffset].model / 3) / 2 + ")", GameCanvas.screenWidth - 20, GameCanvas.font);
                            }
                            break;
                    }
                    clearKeys();
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                // Back is checked, and keys cleared, before GameMenu.updateInput runs, so that
                // press does not also reach the panel.
                if (keyState[1] > 0) {
                    menuState = 1;
                    initMenu(0xd);
                    clearKeys();
                }
                GameMenu.updateInput(BattleScene.playerUnits[cursorRow + scrollOffset], keyState);
                break;
            case 6:
                if (keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
                    if (BattleScene.playerCount > 1) {
                        confirmOpen = false;
                        messagePending = true;
                        // Price and message are computed before removeUnit, which shifts the next
                        // unit into this slot.
                        dialog = GameMidlet.wrapText("\u7372\u5f97\u8cc7\u91d1" + GameMenu.getUpgradePrice(BattleScene.playerUnits[cursorRow + scrollOffset].model / 3) / 2, GameCanvas.screenWidth - 20, GameCanvas.font);
                        menuState = 0;
                        GameCanvas.timeLimit += GameMenu.getUpgradePrice(BattleScene.playerUnits[cursorRow + scrollOffset].model / 3) / 2;
                        removeUnit((byte) (cursorRow + scrollOffset));
                        // The list returns to the top, and initMenu(12) recounts the team.
                        scrollOffset = 0;
                        cursorRow = 0;
                        initMenu(0xc);
                    } else {
                        messagePending = true;
                        dialog = GameMidlet.wrapText("\u81f3\u5c11\u8981\u4fdd\u7559\u4e00\u90e8\u6a5f\u7532\uff01", GameCanvas.screenWidth - 20, GameCanvas.font);
                    }
                    clearKeys();
                }
                if (keyState[1] > 0) {
                    menuState = 1;
                    confirmOpen = false;
                    clearKeys();
                }
        }
    }

    // Shifts every unit after unitIndex down one slot and clears the last slot.
    private void removeUnit(byte unitIndex) {
        // Copies field by field, so each Unit object stays in its slot and only values move.
        // Example removing index 1 of 4: slots 2 and 3 copy into 1 and 2, slot 3 gets a new Unit,
        // and playerCount becomes 3.
        for (byte i = unitIndex; i < BattleScene.playerCount - 1; i++) {
            BattleScene.playerUnits[i].mark = BattleScene.playerUnits[i + 1].mark;
            BattleScene.playerUnits[i].tileX = BattleScene.playerUnits[i + 1].tileX;
            BattleScene.playerUnits[i].tileY = BattleScene.playerUnits[i + 1].tileY;
            BattleScene.playerUnits[i].model = BattleScene.playerUnits[i + 1].model;
            BattleScene.playerUnits[i].critical = BattleScene.playerUnits[i + 1].critical;
            BattleScene.playerUnits[i].defense = BattleScene.playerUnits[i + 1].defense;
            BattleScene.playerUnits[i].evasion = BattleScene.playerUnits[i + 1].evasion;
            BattleScene.playerUnits[i].experience = BattleScene.playerUnits[i + 1].experience;
            BattleScene.playerUnits[i].speed = BattleScene.playerUnits[i + 1].speed;
            BattleScene.playerUnits[i].melee = BattleScene.playerUnits[i + 1].melee;
            BattleScene.playerUnits[i].accuracy = BattleScene.playerUnits[i + 1].accuracy;
            BattleScene.playerUnits[i].hp = BattleScene.playerUnits[i + 1].hp;
            BattleScene.playerUnits[i].baseHp = BattleScene.playerUnits[i + 1].baseHp;
            BattleScene.playerUnits[i].kills = BattleScene.playerUnits[i + 1].kills;
            BattleScene.playerUnits[i].pilotLevel = BattleScene.playerUnits[i + 1].pilotLevel;
            BattleScene.playerUnits[i].moveRange = BattleScene.playerUnits[i + 1].moveRange;
            BattleScene.playerUnits[i].flag = BattleScene.playerUnits[i + 1].flag;
            BattleScene.playerUnits[i].group = BattleScene.playerUnits[i + 1].group;
            BattleScene.playerUnits[i].sp = BattleScene.playerUnits[i + 1].sp;
            BattleScene.playerUnits[i].maxSp = BattleScene.playerUnits[i + 1].maxSp;
            BattleScene.playerUnits[i].armorIndex = BattleScene.playerUnits[i + 1].armorIndex;
            BattleScene.playerUnits[i].shooting = BattleScene.playerUnits[i + 1].shooting;
            BattleScene.playerUnits[i].index = BattleScene.playerUnits[i + 1].index;
            BattleScene.playerUnits[i].phase = BattleScene.playerUnits[i + 1].phase;
            BattleScene.playerUnits[i].alive = BattleScene.playerUnits[i + 1].alive;
            BattleScene.playerUnits[i].hits = BattleScene.playerUnits[i + 1].hits;
            BattleScene.playerUnits[i].shot = BattleScene.playerUnits[i + 1].shot;
            BattleScene.playerUnits[i].bonus = BattleScene.playerUnits[i + 1].bonus;
            BattleScene.playerUnits[i].parry = BattleScene.playerUnits[i + 1].parry;
            BattleScene.playerUnits[i].weaponIndex = BattleScene.playerUnits[i + 1].weaponIndex;
            BattleScene.playerUnits[i].cannonIndex = BattleScene.playerUnits[i + 1].cannonIndex;
            BattleScene.playerUnits[i].wingIndex = BattleScene.playerUnits[i + 1].wingIndex;
            BattleScene.playerUnits[i].level = BattleScene.playerUnits[i + 1].level;
            BattleScene.playerUnits[i].kind = BattleScene.playerUnits[i + 1].kind;
            // Loop bounds read parry, shot and bonus after they were copied from the next unit, so
            // they follow the source's counts.
            for (byte j = 0; j < BattleScene.playerUnits[i].parry; j++)
                BattleScene.playerUnits[i].cells[j] = BattleScene.playerUnits[i + 1].cells[j];
            for (byte k = 0; k < BattleScene.playerUnits[i].shot; k++) {
                BattleScene.playerUnits[i].weapons[k].level = BattleScene.playerUnits[i + 1].weapons[k].level;
                BattleScene.playerUnits[i].weapons[k].flagA = BattleScene.playerUnits[i + 1].weapons[k].flagA;
                BattleScene.playerUnits[i].weapons[k].flagB = BattleScene.playerUnits[i + 1].weapons[k].flagB;
            }
            for (byte l = 0; l < BattleScene.playerUnits[i].bonus; l++) {
                BattleScene.playerUnits[i].items[l].level = BattleScene.playerUnits[i + 1].items[l].level;
                BattleScene.playerUnits[i].items[l].flagA = BattleScene.playerUnits[i + 1].items[l].flagA;
                BattleScene.playerUnits[i].items[l].flagB = BattleScene.playerUnits[i + 1].items[l].flagB;
            }
            BattleScene.playerUnits[i].label = BattleScene.playerUnits[i + 1].label;
        }
        // The freed last slot gets a fresh Unit so that addUnit can fill it later.
        BattleScene.playerUnits[BattleScene.playerCount - 1] = new Unit();
        BattleScene.playerCount--;
    }

    /**
     * Draws the team list and detail popup for states 0 and 1, and the matching GameMenu panel for
     * states 2 to 5.
     */
    private void drawMain(Graphics graphics) {
        if (menuState == 0 || menuState == 1) {
            int headerHeight = 4 + GameCanvas.charHeight;
            int footerHeight = 4 + (GameCanvas.charHeight + 1) * 2;
            GameMidlet.drawDarkPanel(graphics, 0, 0, GameCanvas.screenWidth, headerHeight, true);
            GameMidlet.drawDarkPanel(graphics, 0, headerHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - headerHeight - footerHeight, false);
            GameMidlet.drawDarkPanel(graphics, 0, GameCanvas.screenHeight - footerHeight, GameCanvas.screenWidth, footerHeight, false);
            graphics.setColor(0xffffff);
            graphics.drawString("\u8cc7\u91d1", 2, 2, 0);
            GameMidlet.drawNumberText(graphics, GameCanvas.timeLimit + "", 2 + GameCanvas.charWidth * 2, 4);
            GameMidlet.drawNumberText(graphics, BattleScene.playerCount + "/30", GameCanvas.screenWidth - 42, 4);
            graphics.setColor(0xffff00);
            graphics.drawString("\u89d2\u8272\u67e5\u8a62", (GameCanvas.screenWidth - GameCanvas.charWidth * 4) / 2, GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
            graphics.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
            // Only rows within the team are drawn.
            for (byte slot = 0; slot <= visibleRows; slot++)
                if (slot + scrollOffset < BattleScene.playerCount) {
                    graphics.drawString(GameMenu.getUnitName(BattleScene.playerUnits[slot + scrollOffset].model), 10, headerHeight + 2 + slot * (GameCanvas.charHeight + 1), 0);
                    graphics.drawString("\u7b49\u7d1a", GameCanvas.screenWidth - 28 - GameCanvas.charWidth * 2, headerHeight + 2 + slot * (GameCanvas.charHeight + 1), 0);
                    GameMidlet.drawNumberText(graphics, BattleScene.playerUnits[slot + scrollOffset].pilotLevel + "", GameCanvas.screenWidth - 28, headerHeight + 2 + slot * (GameCanvas.charHeight + 1) + 2);
                }
            if (frameCounter % 6 < 3)
                graphics.drawImage(GameMenu.arrowImage, 2, headerHeight + 2 + cursorRow * (GameCanvas.charHeight + 1), 0);
            else
                graphics.drawImage(GameMenu.arrowImage, 4, headerHeight + 2 + cursorRow * (GameCanvas.charHeight + 1), 0);
            if (menuState == 1)
                drawDialog(graphics);
        }
        if (menuState == 2)
            GameMenu.drawStatusPanel(graphics, BattleScene.playerUnits[cursorRow + scrollOffset], frameCounter, true);
        if (menuState == 3)
            GameMenu.drawSkillPanel(graphics, BattleScene.playerUnits[cursorRow + scrollOffset], frameCounter);
        if (menuState == 4)
            GameMenu.drawWeaponMenu(graphics, BattleScene.playerUnits[cursorRow + scrollOffset], frameCounter);
        if (menuState == 5)
            GameMenu.drawItemMenu(graphics, BattleScene.playerUnits[cursorRow + scrollOffset], frameCounter);
        GameMidlet.drawNavButton(graphics, 0, GameCanvas.screenHeight - 8, 0);
        GameMidlet.drawNavButton(graphics, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
    }

    /**
     * Storage screen: state 0 picks a unit from the team list, and state 1 passes keys to
     * GameMenu.updateWarehouse for that unit.
     */
    void updateStorage() {
        switch (menuState) {
            case 0:
                if (keyState[11] > 0 || keyState[18] > 0 || keyState[0] > 0) {
                    if (BattleScene.playerCount > 0) {
                        menuState = 1;
                        GameMenu.resetMenu();
                    }
                    clearKeys();
                }
                if (keyState[1] > 0) {
                    initMenu(2);
                    nextMode = 1;
                    cursor = 0;
                    clearKeys();
                }
                if (keyState[2] > 0 || keyState[8] > 0) {
                    if (visibleRows >= levelFlag) {
                        if (cursorRow == 0)
                            cursorRow = levelFlag;
                        else
                            cursorRow--;
                    } else if (cursorRow == 0) {
                        if (scrollOffset == 0) {
                            cursorRow = visibleRows;
                            scrollOffset = (byte) (levelFlag - visibleRows);
                        } else {
                            scrollOffset--;
                        }
                    } else {
                        cursorRow--;
                    }
                    clearKeys();
                }
                if (keyState[3] > 0 || keyState[14] > 0) {
                    if (visibleRows >= levelFlag) {
                        if (cursorRow == levelFlag)
                            cursorRow = 0;
                        else
                            cursorRow++;
                    } else if (cursorRow == visibleRows) {
                        if (scrollOffset == levelFlag - visibleRows) {
                            cursorRow = 0;
                            scrollOffset = 0;
                        } else {
                            scrollOffset++;
                        }
                    } else {
                        cursorRow++;
                    }
                    clearKeys();
                }
                break;
            case 1:
                // The warehouse handler sees the keys first; a back key then also returns to the
                // list.
                GameMenu.updateWarehouse(keyState, BattleScene.playerUnits[cursorRow + scrollOffset]);
                if (keyState[1] > 0) {
                    menuState = 0;
                    clearKeys();
                }
                break;
        }
    }

    /**
     * Team list for picking a storage unit. GameMenu draws the warehouse once one is chosen.
     */
    void drawStorage(Graphics graphics) {
        if (menuState == 0) {
            int headerHeight = 4 + GameCanvas.charHeight;
            int footerHeight = 4 + (GameCanvas.charHeight + 1) * 2;
            GameMidlet.drawDarkPanel(graphics, 0, 0, GameCanvas.screenWidth, headerHeight, true);
            GameMidlet.drawDarkPanel(graphics, 0, headerHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - headerHeight - footerHeight, false);
            GameMidlet.drawDarkPanel(graphics, 0, GameCanvas.screenHeight - footerHeight, GameCanvas.screenWidth, footerHeight, false);
            graphics.setColor(0xffffff);
            graphics.drawString("\u8cc7\u91d1", 2, 2, 0);
            GameMidlet.drawNumberText(graphics, GameCanvas.timeLimit + "", 2 + GameCanvas.charWidth * 2, 4);
            GameMidlet.drawNumberText(graphics, BattleScene.playerCount + "/30", GameCanvas.screenWidth - 42, 4);
            graphics.setColor(0xffff00);
            graphics.drawString("\u9078\u64c7\u9032\u5165\u5009\u5eab\u89d2\u8272", (GameCanvas.screenWidth - GameCanvas.charWidth * 8) / 2, GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
            graphics.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
            for (byte slot = 0; slot <= visibleRows; slot++)
                if (slot + scrollOffset < BattleScene.playerCount) {
                    graphics.drawString(GameMenu.getUnitName(BattleScene.playerUnits[slot + scrollOffset].model), 10, headerHeight + 2 + slot * (GameCanvas.charHeight + 1), 0);
                    graphics.drawString("\u7b49\u7d1a", GameCanvas.screenWidth - 28 - GameCanvas.charWidth * 2, headerHeight + 2 + slot * (GameCanvas.charHeight + 1), 0);
                    GameMidlet.drawNumberText(graphics, BattleScene.playerUnits[slot + scrollOffset].pilotLevel + "", GameCanvas.screenWidth - 28, headerHeight + 2 + slot * (GameCanvas.charHeight + 1) + 2);
                }
            if (frameCounter % 6 < 3)
                graphics.drawImage(GameMenu.arrowImage, 2, headerHeight + 2 + cursorRow * (GameCanvas.charHeight + 1), 0);
            else
                graphics.drawImage(GameMenu.arrowImage, 4, headerHeight + 2 + cursorRow * (GameCanvas.charHeight + 1), 0);
            GameMidlet.drawNavButton(graphics, 0, GameCanvas.screenHeight - 8, 0);
            GameMidlet.drawNavButton(graphics, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
        }
        if (menuState == 1)
            GameMenu.drawWarehouse(graphics, frameCounter);
    }

    /**
     * Shop screen, same flow as storage, with GameMenu.updateShopInput in state 1.
     */
    void updateShop() {
        switch (menuState) {
            case 0:
                if (keyState[11] > 0 || keyState[18] > 0 || keyState[0] > 0) {
                    if (BattleScene.playerCount > 0) {
                        menuState = 1;
                        GameMenu.resetMenu();
                    }
                    clearKeys();
                }
                if (keyState[1] > 0) {
                    initMenu(2);
                    nextMode = 1;
                    cursor = 0;
                    clearKeys();
                }
                if (keyState[2] > 0 || keyState[8] > 0) {
                    if (visibleRows >= levelFlag) {
                        if (cursorRow == 0)
                            cursorRow = levelFlag;
                        else
                            cursorRow--;
                    } else if (cursorRow == 0) {
                        if (scrollOffset == 0) {
                            cursorRow = visibleRows;
                            scrollOffset = (byte) (levelFlag - visibleRows);
                        } else {
                            scrollOffset--;
                        }
                    } else {
                        cursorRow--;
                    }
                    clearKeys();
                }
                if (keyState[3] > 0 || keyState[14] > 0) {
                    if (visibleRows >= levelFlag) {
                        if (cursorRow == levelFlag)
                            cursorRow = 0;
                        else
                            cursorRow++;
                    } else if (cursorRow == visibleRows) {
                        if (scrollOffset == levelFlag - visibleRows) {
                            cursorRow = 0;
                            scrollOffset = 0;
                        } else {
                            scrollOffset++;
                        }
                    } else {
                        cursorRow++;
                    }
                    clearKeys();
                }
                break;
            case 1:
                GameMenu.updateShopInput(keyState, BattleScene.playerUnits[cursorRow + scrollOffset]);
                if (keyState[1] > 0) {
                    menuState = 0;
                    clearKeys();
                }
                break;
        }
    }

    /**
     * Team list for picking a unit to shop for, followed by GameMenu's shop view.
     */
    void drawShop(Graphics graphics) {
        if (menuState == 0) {
            int headerHeight = 4 + GameCanvas.charHeight;
            int footerHeight = 4 + (GameCanvas.charHeight + 1) * 2;
            GameMidlet.drawDarkPanel(graphics, 0, 0, GameCanvas.screenWidth, headerHeight, true);
            GameMidlet.drawDarkPanel(graphics, 0, headerHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - headerHeight - footerHeight, false);
            GameMidlet.drawDarkPanel(graphics, 0, GameCanvas.screenHeight - footerHeight, GameCanvas.screenWidth, footerHeight, false);
            graphics.setColor(0xffffff);
            graphics.drawString("\u8cc7\u91d1", 2, 2, 0);
            GameMidlet.drawNumberText(graphics, GameCanvas.timeLimit + "", 2 + GameCanvas.charWidth * 2, 4);
            GameMidlet.drawNumberText(graphics, BattleScene.playerCount + "/30", GameCanvas.screenWidth - 42, 4);
            graphics.setColor(0xffff00);
            graphics.drawString("\u9078\u64c7\u9032\u5165\u5546\u5e97\u89d2\u8272", (GameCanvas.screenWidth - GameCanvas.charWidth * 8) / 2, GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
            graphics.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
            for (byte slot = 0; slot <= visibleRows; slot++)
                if (slot + scrollOffset < BattleScene.playerCount) {
                    graphics.drawString(GameMenu.getUnitName(BattleScene.playerUnits[slot + scrollOffset].model), 10, headerHeight + 2 + slot * (GameCanvas.charHeight + 1), 0);
                    graphics.drawString("\u7b49\u7d1a", GameCanvas.screenWidth - 28 - GameCanvas.charWidth * 2, headerHeight + 2 + slot * (GameCanvas.charHeight + 1), 0);
                    GameMidlet.drawNumberText(graphics, BattleScene.playerUnits[slot + scrollOffset].pilotLevel + "", GameCanvas.screenWidth - 28, headerHeight + 2 + slot * (GameCanvas.charHeight + 1) + 2);
                }
            if (frameCounter % 6 < 3)
                graphics.drawImage(GameMenu.arrowImage, 2, headerHeight + 2 + cursorRow * (GameCanvas.charHeight + 1), 0);
            else
                graphics.drawImage(GameMenu.arrowImage, 4, headerHeight + 2 + cursorRow * (GameCanvas.charHeight + 1), 0);
            GameMidlet.drawNavButton(graphics, 0, GameCanvas.screenHeight - 8, 0);
            GameMidlet.drawNavButton(graphics, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
        }
        if (menuState == 1)
            GameMenu.drawShopMenu(graphics, frameCounter);
    }

    /**
     * Sortie list: state 0 browses and starts the battle, 1 is the deploy/withdraw popup, and 2
     * confirms entering battle.
     */
    void updateBattleSelect() {
        switch (menuState) {
            case 0:
                // Slots 11 and 18 open the popup. Slot 0 alone starts the battle, and only once at
                // least one unit is marked.
                if (keyState[11] > 0 || keyState[18] > 0) {
                    menuState = 1;
                    initMenu(0x10);
                    clearKeys();
                }
                if (keyState[0] > 0) {
                    if (battleCount <= 0) {
                        messagePending = true;
                        dialog = GameMidlet.wrapText("\u8acb\u9078\u64c7\u9032\u5165\u6230\u9b25\u7684\u6a5f\u7532", GameCanvas.screenWidth - 20, GameCanvas.font);
                    } else {
                        menuState = 2;
                        confirmOpen = true;
                        dialog = GameMidlet.wrapText("\u662f\u5426\u9032\u5165\u6230\u9b25\uff1F", GameCanvas.screenWidth - 20, GameCanvas.font);
                    }
                    clearKeys();
                }
                if (keyState[2] > 0 || keyState[8] > 0) {
                    if (visibleRows >= levelFlag) {
                        if (cursorRow == 0)
                            cursorRow = levelFlag;
                        else
                            cursorRow--;
                    } else if (cursorRow == 0) {
                        if (scrollOffset == 0) {
                            cursorRow = visibleRows;
                            scrollOffset = (byte) (levelFlag - visibleRows);
                        } else {
                            scrollOffset--;
                        }
                    } else {
                        cursorRow--;
                    }
                    clearKeys();
                }
                if (keyState[3] > 0 || keyState[14] > 0) {
                    if (visibleRows >= levelFlag) {
                        if (cursorRow == levelFlag)
                            cursorRow = 0;
                        else
                            cursorRow++;
                    } else if (cursorRow == visibleRows) {
                        if (scrollOffset == levelFlag - visibleRows) {
                            cursorRow = 0;
                            scrollOffset = 0;
                        } else {
                            scrollOffset++;
                        }
                    } else {
                        cursorRow++;
                    }
                    clearKeys();
                }
                break;
            case 1:
                if (keyState[2] > 0 || keyState[8] > 0) {
                    if (cursor == 0)
                        cursor = (byte) (itemCount - 1);
                    else
                        cursor--;
                    clearKeys();
                }
                if (keyState[3] > 0 || keyState[14] > 0) {
                    if (cursor == itemCount - 1)
                        cursor = 0;
                    else
                        cursor++;
                    clearKeys();
                }
                if (keyState[0] > 0 || keyState[18] > 0 || keyState[11] > 0) {
                    switch (cursor) {
                        case 0:
                            menuState = 0;
                            // Phase -1 marks a unit as available and -2 as deployed. Deploying
                            // raises battleCount, and at 10 units goes straight to the start
                            // question. Deploying a unit that cannot be marked also brings up the
                            // start question.
                            if (BattleScene.playerUnits[cursorRow + scrollOffset].phase == -1 && battleCount < 10) {
                                battleCount++;
                                BattleScene.playerUnits[cursorRow + scrollOffset].phase = -2;
                                if (battleCount >= 10) {
                                    menuState = 2;
                                    confirmOpen = true;
                                    dialog = GameMidlet.wrapText("\u662f\u5426\u9032\u5165\u6230\u9b25\uff1F", GameCanvas.screenWidth - 20, GameCanvas.font);
                                }
                            } else {
                                menuState = 2;
                                confirmOpen = true;
                                dialog = GameMidlet.wrapText("\u662f\u5426\u9032\u5165\u6230\u9b25\uff1F", GameCanvas.screenWidth - 20, GameCanvas.font);
                            }
                            break;
                        case 1:
                            // Withdraw reverses only a deployed unit.
                            if (BattleScene.playerUnits[cursorRow + scrollOffset].phase == -2) {
                                battleCount--;
                                BattleScene.playerUnits[cursorRow + scrollOffset].phase = -1;
                            }
                            menuState = 0;
                            break;
                    }
                    clearKeys();
                }
                if (keyState[1] > 0) {
                    menuState = 0;
                    clearKeys();
                }
                break;
            case 2:
                if (keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
                    // Starting the battle: busy2 false selects the closing wipe, idleCounter 0
                    // restarts it, and confirmed2 makes update hand off when the wipe ends.
                    confirmed2 = true;
                    busy2 = false;
                    idleCounter = 0;
                    confirmOpen = false;
                    clearKeys();
                }
                if (keyState[1] > 0) {
                    menuState = 0;
                    confirmOpen = false;
                    clearKeys();
                }
        }
    }

    /**
     * Sortie list screen: deployed count and team size on top, a blinking prompt at the bottom,
     * and each unit's name with a marker when deployed.
     */
    void drawSortieList(Graphics g) {
        int topBarH = 2 + GameCanvas.charHeight + 2;
        int bottomBarH = 4 + (GameCanvas.charHeight + 1) * 2;
        int midH = GameCanvas.screenHeight - topBarH - bottomBarH;

        // Draw top bar
        GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, topBarH, true);
        // Draw middle section
        GameMidlet.drawDarkPanel(g, 0, topBarH, GameCanvas.screenWidth, midH, false);
        // Draw bottom bar
        GameMidlet.drawDarkPanel(g, 0, GameCanvas.screenHeight - bottomBarH,
                GameCanvas.screenWidth, bottomBarH, false);

        // Top bar text: "出戰人數" on left, battle count, total count on right
        g.setColor(0xFFFFFF);
        g.drawString("\u51fa\u6230\u4eba\u6578", 2, 2, 0);
        GameMidlet.drawNumberText(g, "" + battleCount,
                5 + GameCanvas.charWidth * 4, 4);
        GameMidlet.drawNumberText(g, BattleScene.playerCount + "/30",
                GameCanvas.screenWidth - 42, 4);

        // Bottom text
        g.setColor(0xFFFF00);
        // The prompt is centred using its character count times charWidth, and blinks with
        // frameCounter.
        if (frameCounter % 6 < 3) {
            String origActionBar = "\u6309\u5de6\u9375\u9032\u5165\u6230\u9b25\uff01";
            g.drawString(origActionBar,
                    (GameCanvas.screenWidth - GameCanvas.charWidth * origActionBar.length()) / 2,
                    GameCanvas.screenHeight - GameCanvas.charHeight - 10, 0);
        }

        // Draw unit list
        g.setColor(BattleScene.mapPixelX, BattleScene.mapPixelY, BattleScene.mapPixelZ);
        for (byte i = 0; i <= visibleRows; i++) {
            int idx = i + scrollOffset;
            if (idx< BattleScene.playerCount) {
                // Names come from each unit's label with markup removed by GameMenu.stripMarkup.
                g.drawString(GameMenu.stripMarkup(BattleScene.playerUnits[idx].label),
                        10, topBarH + 2 + i * (GameCanvas.charHeight + 1), 0);
                g.drawString("\u7b49\u7d1a", GameCanvas.screenWidth - 28 - GameCanvas.charWidth * 2,
                        topBarH + 2 + i * (GameCanvas.charHeight + 1), 0);
                GameMidlet.drawNumberText(g, "" + BattleScene.playerUnits[idx].pilotLevel,
                        GameCanvas.screenWidth - 28, topBarH + 2 + i * (GameCanvas.charHeight + 1) + 2);
                // Marker after the name of units in state -2
                if (BattleScene.playerUnits[idx].phase == -2) {
                    GameMidlet.drawNavButton(g,
                            10 + GameCanvas.font.stringWidth(
                                    GameMenu.stripMarkup(BattleScene.playerUnits[idx].label)),
                            topBarH + 2 + i * (GameCanvas.charHeight + 1), 0);
                }
            }
        }

        // Selection arrow + nav button
        if (menuState == 0) {
            if (frameCounter % 6 < 3) {
                g.drawImage(GameMenu.arrowImage, 2,
                        topBarH + 2 + cursorRow * (GameCanvas.charHeight + 1), 0);
            } else {
                g.drawImage(GameMenu.arrowImage, 4,
                        topBarH + 2 + cursorRow * (GameCanvas.charHeight + 1), 0);
            }
            // While browsing only the left hint shows; the popup and confirm states show both.
            GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
        } else {
            GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
            GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
        }

        if (menuState == 1) {
            drawDialog(g);
        }
    }

    /**
     * Payment flow stepped by GameMenu.smsStatus while busy is set: -1 wraps the offer, 0 waits
     * for a choice, 1 sends, 2 applies the reward, 3 ends. Cancelling or a failed send clears busy
     * with confirmed false, and the mode that started the flow reads confirmed afterwards.
     */
    private void processState() {
        String result;

        switch (GameMenu.smsStatus) {
            case -1:
                result = message;
                // The offer text is wrapped into GameCanvas.items rather than dialog.
                GameCanvas.items = GameMidlet.wrapText(result,
                        GameCanvas.screenWidth - 30, GameCanvas.font);
                GameMenu.smsStatus = 0;
                break;
            case 0:
                // Back cancels without sending.
                if (keyState[1] > 0) {
                    busy = false;
                    confirmed = false;
                    clearKeys();
                }
                if (keyState[0] > 0 ||
                        keyState[18] > 0 ||
                        keyState[11]> 0) {
                    GameMenu.smsStatus = 1;
                    clearKeys();
                }
                break;
            case 1:
                /* send */ {
                    confirmed = false;
                    // Sends using the canvas's caption and banner fields. The result text becomes
                    // a message shown on the next frames.
                    confirmed = GameMenu.sendSms(
                            GameCanvas.caption, GameCanvas.banner);
                    message = confirmed ? "\u767c\u9001\u6210\u529f" : "\u767c\u9001\u5931\u6557";
                    messagePending = true;
                    // Show message box
                    result = message;
                    dialog = GameMidlet.wrapText(result,
                            GameCanvas.screenWidth - 20, GameCanvas.font);
                    // A failed send ends the flow at once and resets smsStatus for the next offer.
                    if (confirmed) {
                        GameMenu.smsStatus = 2;
                    } else {
                        busy = false;
                        GameMenu.smsStatus = -1;
                    }
                }
                break;
            case 2:
                /* apply reward */
                switch (actionType) {
                    // Unlock flags are stored in GameCanvas.buffer and saved right away through a
                    // short-lived RecordStorage.
                    case 0: GameCanvas.buffer[0] = 1;
                        GameCanvas.world = new RecordStorage();
                        GameCanvas.world.saveStage();
                        GameCanvas.world = null;
                        message = "\u4efb\u52d9\u5df2\u958b\u555f\uff01";
                        break;
                    case 1: GameCanvas.buffer[1] = 1;
                        GameCanvas.world = new RecordStorage();
                        GameCanvas.world.saveStage();
                        GameCanvas.world = null;
                        message = "\u4efb\u52d9\u5df2\u958b\u555f\uff01";
                        break;
                    // actionType 2 adds the offered maxDelay funds.
                    case 2: GameCanvas.timeLimit += GameCanvas.maxDelay;
                        message = "\u7372\u5f97\u8cc7\u91d1 " + GameCanvas.maxDelay;
                        break;
                    case 3: GameCanvas.buffer[1] = 1;
                        GameCanvas.buffer[0] = 1;
                        GameCanvas.world = new RecordStorage();
                        GameCanvas.world.saveStage();
                        GameCanvas.world = null;
                        message = "\u6240\u6709\u95dc\u5361\u5df2\u958b\u555f\uff01";
                    default:
                }
                // The reward message replaces the send result in dialog.
                messagePending = true;
                {
                    result = message;
                    dialog = GameMidlet.wrapText(result,
                            GameCanvas.screenWidth - 20, GameCanvas.font);
                }
                GameMenu.smsStatus = 3;
                break;
            // One frame later the flow ends, and smsStatus is reset for the next offer.
            case 3:
                busy = false;
                GameMenu.smsStatus = -1;
                break;
        }
    }
}
