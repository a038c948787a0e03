import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Random;

/**
 * 遊戲戰鬥場景: turn handling, map scrolling, battle menus and dialogs.
 * 전투 씬 관리
 * 战斗场景类
 * 处理对话脚本、角色精灵绘制等
 */
public class BattleScene implements Screen
{
	public static GameCanvas game;
	static BattleScene instance = null;
	byte[] flags;
	Graphics graphics;
	int startCol;
	int startRow;
	int viewY;
	int viewX;
	public static byte bufferX;
	public static byte bufferY;
	public static int cursorY;
	public static int cursorX;
	public static int originX;
	public static int originY;
	public static byte cameraY;
	public static byte prevCameraY;
	public static byte cameraLimitY;
	public static byte cameraX;
	public static byte prevCameraX;
	public static byte cameraLimitX;
	int scrollX;
	int scrollY;
	int scrollTargetX;
	int scrollTargetY;
	public byte[][] mapTiles;
	byte[][] mapFlags;
	public byte weatherTimer;
	public byte stepFrameY;
	public byte stepFrameX;
	public byte windY;
	byte menuIndex;
	byte pendingWait;
	byte backgroundShift;
	byte pendingA;
	byte burnTimer;
	byte downCount;
	byte eastDist;
	boolean mapLoaded;
	Image mapImage;
	Image[] tileImages;
	Image backImage;
	byte stageIndex;
	public static byte currentTurn;
	public static Unit[] playerUnits;
	public static Unit[] enemyUnits;
	int[] startCells;
	int dialogDelay;
	int pendingDelay;
	byte[] tempBytes;
	public static int playerCount;
	public static int enemyCount;
	int playerStartIndex;
	byte fadeStep = 0;
	byte menuCursor = 0;
	boolean busy = false;
	boolean moved = false;
	byte lastDelay;
	byte selectedIndex = 0;
	byte selectedItem = 0;
	Image cursorImage;
	// 배경 이미지
	Image backgroundImage;
	Image shadowImage;
	// 효과 이미지
	Image effectImage;
	Image appearImage;
	Image hintImage;
	Image flashImage;
	Image enemyIcon;
	Image[] bodyImages;
	Image[] weaponImages;
	Image[] cannonImages;
	Image[] headgearImages;
	Image[] accessoryImages;
	Image[] bulletImages;
	Image bgImage;
	Image focusImage;
	// 플레이어 유닛 스프라이트
	Image[] playerSprites;
	// 적 유닛 스프라이트
	Image[] enemySprites;
	Image panelImage;
	Image frontImage;
	Image rearImage;
	Image highlightImage;
	Image levelImage;
	public static Image levelBanner;
	int bodyIndexLeft;
	int bodyIndexRight;
	int weaponIndexLeft;
	int weaponIndexRight;
	int cannonIndexLeft;
	int cannonIndexRight;
	int headgearIndexLeft;
	int headgearIndexRight;
	int accessoryIndexLeft;
	int accessoryIndexRight;
	int bulletIndexLeft;
	int bulletIndexRight;
	int bodyOffsetXLeft;
	int bodyOffsetXRight;
	int bodyOffsetYLeft;
	int bodyOffsetYRight;
	int weaponOffsetXLeft;
	int weaponOffsetXRight;
	int weaponOffsetYLeft;
	int weaponOffsetYRight;
	int cannonOffsetXLeft;
	int cannonOffsetXRight;
	int cannonOffsetYLeft;
	int cannonOffsetYRight;
	int headgearOffsetXLeft;
	int headgearOffsetXRight;
	int headgearOffsetYLeft;
	int headgearOffsetYRight;
	int accessoryOffsetXLeft;
	int accessoryOffsetXRight;
	int accessoryOffsetYLeft;
	int accessoryOffsetYRight;
	int bulletOffsetXLeft;
	int bulletOffsetXRight;
	byte mapState;
	Vector messageQueue;
	byte stateTimer;
	byte loadProgress;
	int frameCount;
	byte effectType;
	int effectOffsetX;
	int effectOffsetY;
	// 궤적 수
	int locusTotal = 0;
	// 궤적 수 2
	int locusTotalAlt;
	// 프레임 속도 값
	int frameDivisor;
	// 프레임 속도 값 2
	int frameDivisorB;
	int offsetY;
	int pendingHit;
	// 공격 시작 시간
	int hitStartA;
	// 공격 시작 시간 2
	int hitStartB;
	// 어택 카운트
	int attackCount;
	int attackCountB;
	// 어택 카운트 2
	int attackCountAlt;
	int defenseCount;
	// 방어 카운트 2
	int defenseCountAlt;
	// 궤적 데이터
	byte[] locusData;
	// 궤적 데이터 2
	byte[] locusDataAlt;
	// 어택 데이터
	byte[] attackData;
	// 방어 데이터
	byte[] defenseData;
	// 어택 데이터 2
	byte[] attackDataAlt;
	// 방어 데이터2
	byte[] defenseDataAlt;
	int extraY;
	int extraX;
	public static int tick;
	byte activePlayerIndex;
	byte activeEnemy;
	byte enemyAction;
	byte actingUnit;
	// 타이머
	byte timer;
	byte menuIndex2;
	int hoverX;
	int hoverY;
	int stepX;
	int stepY;
	int stepCount;
	byte turnFlag;
	byte caseBase;
	byte caseStep;
	// 활성화 플래그
	boolean active;
	byte upRemaining;
	byte leftRemaining;
	byte downRemaining;
	byte dialogPage;
	String[] dialogLines;
	byte optionCount;
	byte lastChoice;
	byte[] menuOptions;
	byte textSpeed;
	byte textIndex;
	String scriptText;
	String message;
	Image background;
	byte[] dialogFlags;
	byte dialogTimer;
	byte dialogLine;
	byte speaker;
	byte charAnimStep;
	int lineStart;
	int lineEnd;
	int textStart;
	int textEnd;
	int lineParamStart;
	int colonIndex;
	boolean dialogOpen;
	boolean inDialog;
	byte battleMode;
	byte sideStyle;
	// 레벨 테이블
	int[] levelTable;
	byte animTimer;
	byte bulletVariantB;
	byte indent;
	byte bulletVariantA;
	byte backgroundType;
	byte targetIndex;
	byte firstDialogTurn;
	byte pendingArg;
	byte secondTurnIndex;
	byte enemyStartIndex;
	int[][] gridScores;
	int[][] enemySetup1;
	int[][] enemySetup2;
	public static int mapPixelX;
	public static int mapPixelY;
	public static int mapPixelZ;
	byte animTick;
	Vector messages;
	boolean loaded;
	boolean dirty;
	boolean canAttack;
	public static boolean autoPlay;
	byte pendingUnit;
	// 플레이어 인덱스 (현재)
	byte playerIndex;
	byte hintIndex;
	public static int stageId;
	public static int pendingAction;
	// 카운터
	int counter;
	boolean flashing;
	boolean paused;
	boolean healed;
	boolean boostA;
	boolean boostB;
	boolean inputLocked;
	boolean boostD;
	boolean accuracyBonused;
	byte unitIndex;
	boolean showGrid;
	boolean mapDirty;
	boolean showRange;
	byte cursorFrame;
	private byte hintStep;
	private boolean inResult;
	private boolean isOpen;
	private boolean resultShown;
	byte targetX;
	byte targetY;
	byte targetUnit;
	byte menuPhase;
	int shakeX;
	int shakeY;
	int shakeTimer;
	byte messageTimer;
	byte messageType;
	boolean hideBackground;
	boolean awaitingInput;
	boolean playerMarks;
	public static int lastStageId;
	public static int pendingLevel;
	public static int rewardTotal;
	public static int bonusTotal;
	public static int mapX;
	public static int pendingStep;
	public static int pendingTicks;
	byte frame = 0;
	int effectFrame = 0;
	int attackPower;
	int enemyDamage;
	int enemyFocus;
	public static boolean aiActive;
	byte frameCounter = 0;
    int mapHeight;
    int mapWidth;
    byte moveDownSteps;
    Image image;
    // 타이머 2
    int timer2;
    // 일시 정지 플래그
    private boolean paused2;
    byte phase;
    Image portrait;
    byte boxColumns;
    byte boxRows;
    boolean allDone;
    // 적 인덱스 (현재)
    byte enemyIndex;
    private boolean inVs;
   Image backImage2;
   byte selectedEnemyIndex;
   boolean boostC;
   boolean boostF;
   byte attackType;
    int mapOffsetY;
    int mapOffsetX;
    byte selectedSkill;
    // 프레임 타이머 배열
    int[] frameTimers;
    byte moveFrames;
    byte rightOff = 0;
    Image[] attackName;
    int viewOffset;
    boolean proposedIdx;
    byte mode;
    public static boolean inited;
    boolean showingMessage;
    boolean victory;
    boolean defeat;
    byte subIndex;
    boolean visible;
    public static int levelCleared;
    public static int firstClear;
    public static byte prevCursorCol;
    public static byte prevCursorRow;
    byte moveRightSteps;
    byte moveLeftSteps;
    byte moveUpSteps;
    int handOffsetXAlt;
    int handOffsetYAlt;
    byte rightRemaining;
    boolean busy2;
    public static byte savedY;
    public static byte savedX;
    byte lastAction;
    int gaugeValue;
    boolean endPending;
    int pendingExp;
    boolean leveledUp;
    boolean showPortrait2;
    byte aiDelay;
    byte loadState = 0;
    // 전투 페이즈
    byte battleState;
    int battleValue;
    Image flashImage0;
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
    // 방어 카운트
    int altSlotCount;
    boolean battleFlag;
    int auxValue;
    byte leftStyle;
    byte rightStyle;
    
    // 플레이어 공격 중
    static final byte PHASE_PLAYER_ATTACKING = 2;
    
    // 적 피격
    static final byte PHASE_ENEMY_HIT = 4;
    
    // 적 공격 중
    static final byte PHASE_ENEMY_ATTACKING = 6;
    
    // 플레이어 피격
    static final byte PHASE_PLAYER_HIT = 8;
    
    // 첫 번째 데이터 세트
    static final byte FORMATION_FRONT = 0;
    
    // 배경 ID
    int backgroundId;
    
    // 배경 오프셋
    byte backgroundOffset;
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
    byte roleIndex;
    byte yadd;
    int effectDx;
    int effectDy;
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
    byte sprite_offer_defend_subvi;
    byte sprite_offer_defend_p_subvi;
    byte sprite_pinshifaguding;
    byte sprite_pinshifagudingRight;
    byte xpeopleRight;
    boolean isDirty = false;
    Image extraImage;
    int rightGap;
    int weaponOffsetY;
    int headgearOffsetX;
    int headgearOffsetY;
    int handOffsetX;
    int handOffsetY;
    int bodyOffsetX;
    int bodyOffsetY;
    int accessoryBaseX;
    int accessoryBaseY;
    int rightSideGap;
    int weaponOffsetYAlt;
    int headgearOffsetXAlt;
    int headgearOffsetYAlt;
    int bodyOffsetXAlt;
    int bodyOffsetYAlt;
    int accessoryOffsetX;
    int accessoryOffsetY;
    int extraValue;
    boolean effectDone;
    String[] names;
    byte[] headIndices;
    int firstLine;
    int secondLine;
    int commandLastSpace;
    int commandFirstSpace;
    boolean dialogWrap;
    byte extraState;
    byte state3Type;
    byte iconFrame;
    boolean extraFlag;
   byte[] buffer;
   boolean ready;
   private boolean hasFixed;
   byte chosenIndex;
   boolean shown;
   boolean hasData;


	public BattleScene(GameCanvas canvas)
	{
		game = canvas;
	}

	void setLoadStep(int step) {
		GameCanvas.level = step;
		game.openLoadScreen();
	}

	public void show()
	{
		// Without a stored state the stage is built from its files; otherwise it is rebuilt through resetState
		if (!GameCanvas.redraw)
		{
			this.awaitingInput = false;
			this.hideBackground = false;
			this.messageTimer = 0;
			this.menuPhase = 0;
			this.isOpen = false;
			GameCanvas.counter = 0;
			setLoadStep(0);
			game.openLoadScreen();
			this.paused = false;
			counter = 0;
			lastDelay = 8;
			setLoadStep(5);
			flags = new byte[20];
			gridScores = new int[10][5];
			enemySetup1 = new int[20][5];
			enemySetup2 = new int[20][5];
			setLoadStep(10);
			loadData();
			loadStageConfig();
			startCol = (byte) ((GameCanvas.screenWidth / 24 - 1) / 2);
			startRow = (byte) ((GameCanvas.screenHeight / 24 - 1) / 2);
			this.stepFrameY = 0;
			windY = 0;
			this.stepFrameX = 0;
			weatherTimer = 0;
			bufferY = 0;
			bufferX = 0;
			burnTimer = 0;
			pendingA = 0;
			eastDist = 0;
			downCount = 0;
			setLoadStep(15);
			createMapImage();
			mapImage = null;
			switch (currentTurn) {
				case 6:
					mapImage = GameMidlet.loadPaletteImage("/map5.png", 0);
					break;
				case 7:
					mapImage = GameMidlet.loadPaletteImage("/map5.png", 1);
					break;
				case 8:
					mapImage = GameMidlet.loadPaletteImage("/map5.png", 2);
					break;
				default:
					mapImage = GameMidlet.loadResourceImage(mapImage, new StringBuffer().append("/map").append(currentTurn).append(".png").toString());
					break;
			}

			mapLoaded = true;
			originX = 24 * (startCol + 1) + GameCanvas.offsetX;
			originY = 24 * (startRow + 1) + GameCanvas.offsetY;
			setLoadStep(20);
			cursorX = 0;
			cursorY = 0;
			prevCameraY = 8;
			cameraY = 8;
			prevCameraX = 7;
			cameraX = 7;
			redrawView(cameraY, cameraX);
			stageIndex = 0;
			setLoadStep(30);
			dialogDelay = 10;
			phase = 3;
			messageQueue = new Vector();
			effectOffsetY = 0;
			effectOffsetX = 0;
			extraX = 0;
			extraY = 0;
			setLoadStep(40);
			bodyImages = new Image[165];
			weaponImages = new Image[50];
			cannonImages = new Image[50];
			headgearImages = new Image[50];
			accessoryImages = new Image[50];
			bulletImages = new Image[50];
			setLoadStep(50);
			tick = 0;
			dialogPage = 0;
			downRemaining = 0;
			leftRemaining = 0;
			upRemaining = 0;
			bgImage = loadTintedImage("/move.png", 0, 8);
			focusImage = GameMidlet.loadResourceImage(this.focusImage, "/focus.png");
			appearImage = GameMidlet.loadResourceImage(this.appearImage, "/appear.png");
			highlightImage = GameMidlet.loadResourceImage(this.highlightImage, "/upArrow.png");
			levelImage = GameMidlet.loadResourceImage(this.levelImage, "/level.png");
			setLoadStep(60);
			this.active = true;
			initUnits();
			loadImages();
			setLoadStep(70);
			this.dialogLines = new String[15];
			this.menuOptions = new byte[50];
			this.names = new String[10];
			this.levelTable = new int[30];
			setLoadStep(80);
			this.frameTimers = new int[30];
			this.animTimer = -1;
			this.bulletVariantA = 0;
			targetIndex = 0;
			setLoadStep(90);
			aiActive = false;
			autoPlay = false;
			pendingAction = -1;
			setLoadStep(100);
			for (byte index = 0; index < playerCount; index++)
			{
				if (playerUnits[index].phase == 0)
				{
					unitIndex = index;
					playerUnits[index].hp = GameMenu.getTotalHp(playerUnits[index]);
					break;
				}
			}
			game.setSettingsScreen();
			GameCanvas.level = 0;
			return;
		}
		setLoadStep(0);
		GameCanvas.world = new RecordStorage();
		this.resetState();
		GameCanvas.world = null;
		GameCanvas.redraw = false;
		System.gc();
	}

	public void resetState()
	{
		this.flags = null;
		this.gridScores = null;
		this.enemySetup1 = null;
		this.enemySetup2 = null;
		this.mapTiles = null;
		this.mapFlags = null;
		this.backImage = null;
		this.graphics = null;
		this.mapImage = null;
		this.messageQueue = null;
		this.bodyImages = null;
		this.weaponImages = null;
		this.cannonImages = null;
		this.headgearImages = null;
		this.accessoryImages = null;
		this.bulletImages = null;
		this.bgImage = null;
		this.focusImage = null;
		this.appearImage = null;
		this.highlightImage = null;
		this.levelImage = null;
		this.playerSprites = null;
		this.enemySprites = null;
		enemyUnits = null;
		this.dialogLines = null;
		this.menuOptions = null;
		this.names = null;
		this.background = null;
		this.levelTable = null;
		this.frameTimers = null;
		System.gc();
		GameCanvas.world.saveGame();
		this.awaitingInput = false;
		this.hideBackground = false;
		GameCanvas.counter = 0;
		this.messageTimer = 0;
		game.openLoadScreen();
		this.paused = false;
		this.menuPhase = 0;
		counter = 0;
		lastDelay = 8;
		setLoadStep(5);
		flags = new byte[20];
		gridScores = new int[10][5];
		enemySetup1 = new int[20][5];
		enemySetup2 = new int[20][5];
		setLoadStep(10);
		loadData();
		loadStageConfig();
		startCol = (byte) ((GameCanvas.screenWidth / 24 - 1) / 2);
		startRow = (byte) ((GameCanvas.screenHeight / 24 - 1) / 2);
		this.stepFrameY = 0;
		windY = 0;
		this.stepFrameX = 0;
		weatherTimer = 0;
		bufferY = 0;
		bufferX = 0;
		burnTimer = 0;
		pendingA = 0;
		eastDist = 0;
		downCount = 0;
		setLoadStep(15);
		createMapImage();
		mapImage = null;
		switch (currentTurn) {
			case 6:
				mapImage = GameMidlet.loadPaletteImage("/map5.png", 0);
				break;
			case 7:
				mapImage = GameMidlet.loadPaletteImage("/map5.png", 1);
				break;
			case 8:
				mapImage = GameMidlet.loadPaletteImage("/map5.png", 2);
				break;
			default:
				mapImage = GameMidlet.loadResourceImage(mapImage, new StringBuffer().append("/map").append(currentTurn).append(".png").toString());
				break;
		}

		mapLoaded = true;
		setLoadStep(20);
		prevCameraY = cameraY;
		prevCameraX = cameraX;
		redrawView(cameraY, cameraX);
		stageIndex = 0;
		setLoadStep(30);
		dialogDelay = 10;
		messageQueue = new Vector();
		effectOffsetY = 0;
		effectOffsetX = 0;
		extraX = 0;
		extraY = 0;
		setLoadStep(40);
		bodyImages = new Image[165];
		weaponImages = new Image[50];
		cannonImages = new Image[50];
		headgearImages = new Image[50];
		accessoryImages = new Image[50];
		bulletImages = new Image[50];
		setLoadStep(50);
		dialogPage = 0;
		downRemaining = 0;
		leftRemaining = 0;
		upRemaining = 0;
		bgImage = loadTintedImage("/move.png", 0, 8);
		focusImage = GameMidlet.loadResourceImage(this.focusImage, "/focus.png");
		appearImage = GameMidlet.loadResourceImage(this.appearImage, "/appear.png");
		highlightImage = GameMidlet.loadResourceImage(this.highlightImage, "/upArrow.png");
		levelImage = GameMidlet.loadResourceImage(this.levelImage, "/level.png");
		setLoadStep(60);
		this.active = true;
		loadImages();
		setLoadStep(70);
		this.dialogLines = new String[15];
		this.menuOptions = new byte[50];
		this.names = new String[10];
		this.levelTable = new int[30];
		setLoadStep(80);
		this.frameTimers = new int[30];
		this.animTimer = -1;
		this.bulletVariantA = 0;
		targetIndex = 0;
		setLoadStep(90);
		aiActive = false;
		pendingAction = -1;
		setLoadStep(100);
		phase = 0;
		this.activeEnemy = -1;
		this.activePlayerIndex = -1;
		game.setSettingsScreen();
		GameCanvas.level = 0;
	}

	// Parses the stage file: dialog turns, player setup rows (4 values each)
	// and two groups of enemy setup rows (5 values each), rows ending with "|"
	private void loadStageConfig()
	{
		String text = readTextFile("/stage/" + BattleScene.stageId + ".txt");
		int i = 0;
		int k = 0;
		int m = text.indexOf("firstDialog=", i);
		int n = text.indexOf("\r\n", m);
		this.firstDialogTurn = (byte)Integer.parseInt(text.substring(m + 12, n));

		int n2 = text.indexOf("secondDialog=", n);
		int n3 = text.indexOf("\r\n", n2);
		this.pendingArg = (byte)Integer.parseInt(text.substring(n2 + 13, n3));

		int n4 = text.indexOf("secondTurn=", n3);
		int n5 = text.indexOf("\r\n", n4);
		this.secondTurnIndex = (byte)Integer.parseInt(text.substring(n4 + 11, n5));

		int n6 = text.indexOf("player=", n5);
		int n7 = text.indexOf("\r\n", n6);
		this.playerStartIndex = (byte)Integer.parseInt(text.substring(n6 + 7, n7));

		int i11 = text.indexOf("pset=", n7);
		int i12 = text.indexOf("\r\n", i11);
		String psets = text.substring(i11 + 5, i12);
		i = i12;
		k = 0;
		int ss = 0;
		while (psets.indexOf(",", ss) != -1)
		{
			int n12 = psets.indexOf(",", ss + 1);
			if (k == 0)
			{
				this.gridScores[k][0] = Integer.parseInt(psets.substring(ss, n12));
			}
			else
			{
				this.gridScores[k][0] = Integer.parseInt(psets.substring(ss + 1, n12));
			}
			int n13 = n12;
			int n14 = psets.indexOf(",", n13 + 1);
			this.gridScores[k][1] = Integer.parseInt(psets.substring(n13 + 1, n14));
			int n15 = n14;
			int n16 = psets.indexOf(",", n15 + 1);
			this.gridScores[k][2] = Integer.parseInt(psets.substring(n15 + 1, n16));
			int n17 = n16;
			int n18 = psets.indexOf("|", n17 + 1);
			this.gridScores[k][3] = Integer.parseInt(psets.substring(n17 + 1, n18));
			ss = n18;
			k++;
		}

		int i13 = text.indexOf("enemyer=", i);
		int i14 = text.indexOf("\r\n", i13);
		this.enemyStartIndex = (byte)Integer.parseInt(text.substring(i13 + 8, i14));

		int i15 = text.indexOf("eset1=", i14);
		int i16 = text.indexOf("\r\n", i15);
		String esetb = text.substring(i15 + 6, i16);
		i = i16;
		k = 0;
		ss = 0;
		while (esetb.indexOf(",", ss) != -1)
		{
			int n21 = esetb.indexOf(",", ss + 1);
			if (k == 0)
			{
				this.enemySetup1[k][0] = Integer.parseInt(esetb.substring(ss, n21));
			}
			else
			{
				this.enemySetup1[k][0] = Integer.parseInt(esetb.substring(ss + 1, n21));
			}
			int i22 = n21;
			int i23 = esetb.indexOf(",", i22 + 1);
			this.enemySetup1[k][1] = Integer.parseInt(esetb.substring(i22 + 1, i23));
			int i24 = i23;
			int i25 = esetb.indexOf(",", i24 + 1);
			this.enemySetup1[k][2] = Integer.parseInt(esetb.substring(i24 + 1, i25));
			int i26 = i25;
			int i27 = esetb.indexOf(",", i26 + 1);
			this.enemySetup1[k][3] = Integer.parseInt(esetb.substring(i26 + 1, i27));
			int i28 = i27;
			int i29 = esetb.indexOf("|", i28 + 1);
			this.enemySetup1[k][4] = Integer.parseInt(esetb.substring(i28 + 1, i29));
			ss = i29;
			k++;
		}

		int n8 = text.indexOf("enemyer1=", i);
		int n9 = text.indexOf("\r\n", n8);
		BattleScene.enemyCount = (byte)Integer.parseInt(text.substring(n8 + 9, n9));

		int n10 = text.indexOf("eset2=", n9);
		int n11 = text.indexOf("\r\n", n10);
		String esetb2 = text.substring(n10 + 6, n11);
		k = 0;
		int s2 = 0;
		while (esetb2.indexOf(",", s2) != -1)
		{
			int n21 = esetb2.indexOf(",", s2 + 1);
			if (k == 0)
			{
				this.enemySetup2[k][0] = Integer.parseInt(esetb2.substring(s2, n21));
			}
			else
			{
				this.enemySetup2[k][0] = Integer.parseInt(esetb2.substring(s2 + 1, n21));
			}
			int i22 = n21;
			int i23 = esetb2.indexOf(",", i22 + 1);
			this.enemySetup2[k][1] = Integer.parseInt(esetb2.substring(i22 + 1, i23));
			int i24 = i23;
			int i25 = esetb2.indexOf(",", i24 + 1);
			this.enemySetup2[k][2] = Integer.parseInt(esetb2.substring(i24 + 1, i25));
			int i26 = i25;
			int i27 = esetb2.indexOf(",", i26 + 1);
			this.enemySetup2[k][3] = Integer.parseInt(esetb2.substring(i26 + 1, i27));
			int i28 = i27;
			int i29 = esetb2.indexOf("|", i28 + 1);
			this.enemySetup2[k][4] = Integer.parseInt(esetb2.substring(i28 + 1, i29));
			s2 = i29;
			k++;
		}
	}

	private void initUnits()
	{
		int i2;
		if (BattleScene.stageId == 100)
		{
			playerUnits[0] = new Unit();
			playerCount = 1;
		}

		if (BattleScene.stageId == 0)
		{
			playerUnits[0] = new Unit();
			playerUnits[1] = new Unit();
			BattleScene.playerCount = 2;
		}

		enemyUnits = new Unit[enemyCount];
		for(byte enemyIndex = 0; enemyIndex < enemyCount; enemyIndex++)
			enemyUnits[enemyIndex] = new Unit();

		activePlayerIndex = -1;
		activeEnemy = -1;
		i2 = 0;

		if(BattleScene.stageId == 100)
			playerUnits[0].phase = -2;
		else if(BattleScene.stageId == 0)
		{
			playerUnits[0].phase = -2;
			playerUnits[1].phase = -2;
		}

		for(byte playerIndex = 0; playerIndex < BattleScene.playerCount; ++playerIndex)
			if (playerUnits[playerIndex].phase == -2)
			{
				playerUnits[playerIndex].tileX = (byte)this.gridScores[i2][0];
				playerUnits[playerIndex].tileY = (byte)this.gridScores[i2][1];
				++i2;
				if (i2 >= 10) break;
			}

		for (byte enemyIndex = 0; enemyIndex < this.enemyStartIndex; ++enemyIndex)
		{
			enemyUnits[enemyIndex].tileX = (byte)this.enemySetup1[enemyIndex][0];
			enemyUnits[enemyIndex].tileY = (byte)this.enemySetup1[enemyIndex][1];
			enemyUnits[enemyIndex].model = this.enemySetup1[enemyIndex][2];
			applyLevelStats(enemyUnits[enemyIndex], this.enemySetup1[enemyIndex][3], 1);
			assignMoves(enemyUnits[enemyIndex], this.enemySetup1[enemyIndex][4]);
		}
		for (byte enemyIndex = this.enemyStartIndex; enemyIndex < BattleScene.enemyCount; ++enemyIndex)
		{
			enemyUnits[enemyIndex].tileX = (byte)this.enemySetup2[enemyIndex - this.enemyStartIndex][0];
			enemyUnits[enemyIndex].tileY = (byte)this.enemySetup2[enemyIndex - this.enemyStartIndex][1];
			enemyUnits[enemyIndex].model = this.enemySetup2[enemyIndex - this.enemyStartIndex][2];
			applyLevelStats(enemyUnits[enemyIndex], this.enemySetup2[enemyIndex - this.enemyStartIndex][3], 1);
			assignMoves(enemyUnits[enemyIndex], this.enemySetup2[enemyIndex - this.enemyStartIndex][4]);
		}

		if (BattleScene.stageId == 100)
		{
			playerUnits[0].label = "\u963f\u59c6\u65af";
			playerUnits[0].phase = -2;
			playerUnits[0].model = this.gridScores[0][2];
			applyLevelStats(playerUnits[0], this.gridScores[0][3], 0);
			playerUnits[0].mark = 1;
			playerUnits[0].weapons[0].level = 38;
			playerUnits[0].weapons[0].flagA = 15;
			playerUnits[0].weapons[1].level = 64;
			playerUnits[0].weapons[1].flagA = 15;
			playerUnits[0].weapons[2].level = 20;
			playerUnits[0].weapons[2].flagA = 15;
			playerUnits[0].items[0].level = 114;
			playerUnits[0].items[0].flagA = 15;
			playerUnits[0].items[1].level = 85;
			playerUnits[0].items[1].flagA = 15;
			playerUnits[0].weaponIndex = 0;
			playerUnits[0].cannonIndex = -1;
			playerUnits[0].wingIndex = 0;
			playerUnits[0].armorIndex = 1;
			playerUnits[0].shot = 3;
			playerUnits[0].bonus = 2;
			playerUnits[0].cells[0] = 0;
			playerUnits[0].cells[1] = 1;
			playerUnits[0].cells[2] = 2;
			playerUnits[0].cells[3] = 3;
			playerUnits[0].cells[4] = 4;
			playerUnits[0].parry = 4;
			playerUnits[0].hp = GameMenu.getTotalHp(playerUnits[0]);

		}
		else if(BattleScene.stageId == 0)
			setupDefaultUnits();
	}

	private void setupDefaultUnits()
	{
		playerUnits[0].model = (byte)this.gridScores[0][2];
		playerUnits[0].label = "\u96f7\u514b\u65af";
		applyLevelStats(playerUnits[0], 1, 0);
		playerUnits[0].cells[0] = (byte)GameMidlet.randomRange(0, 1, 0);
		playerUnits[0].cells[1] = (byte)GameMidlet.randomRange(2, 4, 0);
		playerUnits[0].parry = 1;
		playerUnits[0].phase = -2;
		playerUnits[0].weapons[0].level = 28;
		playerUnits[0].weapons[0].flagA = GameMenu.getItemLevel(28);
		playerUnits[0].weapons[1].level = 48;
		playerUnits[0].weapons[1].flagA = GameMenu.getItemLevel(48);
		playerUnits[0].shot = 2;
		playerUnits[0].items[0].level = 102;
		playerUnits[0].items[0].flagA = GameMenu.getItemLevel(102);
		playerUnits[0].items[1].level = 67;
		playerUnits[0].items[1].flagA = GameMenu.getItemLevel(67);
		playerUnits[0].bonus = 2;
		playerUnits[0].weaponIndex = 0;
		playerUnits[0].cannonIndex = -1;
		playerUnits[0].armorIndex = 1;
		playerUnits[0].wingIndex = 0;
		playerUnits[1].model = (byte)this.gridScores[1][2];
		playerUnits[1].label = "\u5361\u7e46";
		applyLevelStats(playerUnits[1], 1, 0);
		playerUnits[1].cells[0] = (byte)GameMidlet.randomRange(0, 1, 0);
		playerUnits[1].cells[1] = (byte)GameMidlet.randomRange(2, 4, 0);
		playerUnits[1].parry = 1;
		playerUnits[1].phase = -2;
		playerUnits[1].weapons[0].level = 29;
		playerUnits[1].weapons[0].flagA = GameMenu.getItemLevel(29);
		playerUnits[1].weapons[1].level = 4;
		playerUnits[1].weapons[1].flagA = GameMenu.getItemLevel(4);
		playerUnits[1].shot = 2;
		playerUnits[1].items[0].level = 103;
		playerUnits[1].items[0].flagA = GameMenu.getItemLevel(103);
		playerUnits[1].items[1].level = 70;
		playerUnits[1].items[1].flagA = GameMenu.getItemLevel(70);
		playerUnits[1].bonus = 2;
		playerUnits[1].weaponIndex = 0;
		playerUnits[1].cannonIndex = -1;
		playerUnits[1].armorIndex = 1;
		playerUnits[1].wingIndex = 0;
		playerUnits[0].hp = GameMenu.getTotalHp(playerUnits[0]);
		playerUnits[1].hp = GameMenu.getTotalHp(playerUnits[1]);
	}

    public static void applyLevelStats(Unit unit, int level, int variant)
    {
        switch (level)
        {
            case 0:
            case 1:
                unit.pilotLevel = GameMidlet.randomRange(1, 5, 0);
                break;
            case 2:
            case 3:
                unit.pilotLevel = GameMidlet.randomRange(6, 10, 0);
                break;
            case 4:
            case 5:
                unit.pilotLevel = GameMidlet.randomRange(11, 15, 0);
                break;
            case 6:
            case 7:
                unit.pilotLevel = GameMidlet.randomRange(16, 20, 0);
                break;
            case 8:
            case 9:
                unit.pilotLevel = GameMidlet.randomRange(21, 25, 0);
                break;
            case 10:
            case 11:
                unit.pilotLevel = GameMidlet.randomRange(26, 30, 0);
                break;
            case 12:
            case 13:
                unit.pilotLevel = GameMidlet.randomRange(31, 40, 0);
                break;
            case 14:
                unit.pilotLevel = GameMidlet.randomRange(41, 50, 0);
                break;
            case 15:
                unit.pilotLevel = GameMidlet.randomRange(51, 60, 0);
                break;
            case 16:
                unit.pilotLevel = GameMidlet.randomRange(61, 70, 0);
                break;
            case 17:
                unit.pilotLevel = GameMidlet.randomRange(71, 80, 0);
                break;
            case 18:
                unit.pilotLevel = GameMidlet.randomRange(81, 90, 0);
                break;
            case 19:
                unit.pilotLevel = GameMidlet.randomRange(90, 99, 0);
                break;
            default:
                unit.pilotLevel = GameMidlet.randomRange(100, 110, 0);
                break;
        }
        if ((stageId >= 14) && (stageId <= 15))
        {
            unit.pilotLevel *= 3;
        }
        else if (((stageId >= 2) && (stageId <= 10)) || ((stageId >= 16) && (stageId <= 35)))
        {
            unit.pilotLevel *= 4;
        }
        else if (((stageId >= 9) && (stageId <= 10)) || ((stageId >= 36) && (stageId <= 39)))
        {
            unit.pilotLevel *= 4;
        }
        if (variant == 0)
        {
            unit.hp = unit.baseHp = (500 + (unit.pilotLevel * 50)) * getHpFactor(unit.model) / 100;
            unit.melee = (200 + (unit.pilotLevel * 30)) * getAttackFactor(unit.model) / 100;
            unit.shooting = (200 + (unit.pilotLevel * 30)) * getSpeedFactor(unit.model) / 100;
            unit.defense = (100 + (unit.pilotLevel * 15)) * getMpFactor(unit.model) / 100;
            unit.accuracy = (200 + (unit.pilotLevel * 15)) * getDefenseFactor(unit.model) / 100;
            unit.evasion = (100 + (unit.pilotLevel * 15)) * getEvadeFactor(unit.model) / 100;
            unit.critical = getCostBonus(unit.model);
            unit.moveRange = (byte)getRange(unit.model);
            unit.kills = 0;
        }
        else
        {
            unit.hp = unit.baseHp = (500 + (unit.pilotLevel * 80)) * getHpFactor(unit.model) / 100;
            unit.melee = (200 + (unit.pilotLevel * 20)) * getAttackFactor(unit.model) / 100;
            unit.shooting = (200 + (unit.pilotLevel * 20)) * getSpeedFactor(unit.model) / 100;
            unit.defense = (100 + (unit.pilotLevel * 15)) * getMpFactor(unit.model) / 100;
            unit.accuracy = (200 + (unit.pilotLevel * 15)) * getDefenseFactor(unit.model) / 100;
            unit.evasion = (100 + (unit.pilotLevel * 15)) * getEvadeFactor(unit.model) / 100;
            unit.critical = getCostBonus(unit.model);
            unit.moveRange = (byte)getRange(unit.model);
            unit.kills = 0;
        }
        if (((stageId >= 2) && (stageId <= 10)) || ((stageId >= 14) && (stageId <= 35)))
        {
            unit.pilotLevel /= 3;
        }
        else if (((stageId >= 9) && (stageId <= 10)) || ((stageId >= 36) && (stageId <= 39)))
        {
            unit.pilotLevel /= 2;
        }
        unit.parry = 0;
        unit.cells[0] = (byte)GameMidlet.randomRange(0, 4, 0);
    }

    public static void assignMoves(Unit unit, int level)
    {
        int i = -1;
        int type = -1;
        int side = 0;
        int maxMoves = GameMidlet.randomRange(2, 4, 0);
        for (byte a = 1; a <= maxMoves; a++)
        {
            if (a == 1)
            {
                switch ((unit.model / 3) % 6)
                {
                    case 0:
								type = 0;
								break;
								case 1:
										type = 1;
										break;
										default:
												type = 2;
												break;
                }
            }
            else
            {
                type = GameMidlet.randomRange(0, 2, 0);
            }
            switch (type)
            {
                case 0:
                    if ((level >= 0) && (level <= 11))
                    {
                        i = GameMidlet.randomRange(0 + (level * 2), 1 + (level * 2), 0);
                    }
                    else
                    {
                        i = GameMidlet.randomRange(0, 23, 0);
                    }
                    break;
                case 1:
                    switch (GameMidlet.randomRange(0, 1, 0))
                    {
                        case 0:
                            if ((level >= 0) && (level <= 10))
                            {
                                i = GameMidlet.randomRange(24 + (level * 2), 25 + (level * 2), 0);
                            }
                            else
                            {
                                if (level == 11)
                                {
                                    i = 45;
                                }
                                else
                                {
                                    i = GameMidlet.randomRange(24, 45, 0);
                                }
                            }
                            break;
                        default:
                            if ((level >= 0) && (level <= 9))
                            {
                                i = GameMidlet.randomRange(46 + (level * 2), 47 + (level * 2), 0);
                            }
                            else
                            {
                                if (level <= 11)
                                {
                                    i = 65;
                                }
                                else
                                {
                                    i = GameMidlet.randomRange(46, 65, 0);
                                }
                            }
                            break;
                    }
                    break;
                case 2:
                    switch (GameMidlet.randomRange(1, 2, 0))
                    {
                        case 0:
                            if ((level >= 0) && (level <= 11))
                            {
                                i = GameMidlet.randomRange(0 + (level * 2), 1 + (level * 2), 0);
                            }
                            else
                            {
                                i = GameMidlet.randomRange(0, 23, 0);
                            }
                            break;
                        case 1:
                            if ((level >= 0) && (level <= 10))
                            {
                                i = GameMidlet.randomRange(24 + (level * 2), 25 + (level * 2), 0);
                            }
                            else
                            {
                                if (level == 11)
                                {
                                    i = 45;
                                }
                                else
                                {
                                    i = GameMidlet.randomRange(24, 45, 0);
                                }
                            }
                            break;
                        case 2:
                            if ((level >= 0) && (level <= 9))
                            {
                                i = GameMidlet.randomRange(46 + (level * 2), 47 + (level * 2), 0);
                            }
                            else
                            {
                                if (level <= 11)
                                {
                                    i = 65;
                                }
                                else
                                {
                                    i = GameMidlet.randomRange(46, 65, 0);
                                }
                            }
                            break;
                    }
                    break;
            }
            unit.weapons[a - 1].level = i;
            unit.weapons[a - 1].flagA = GameMenu.getItemLevel(i);
        }
        unit.shot = (byte)maxMoves;
        if ((i >= 0) && (i <= 23))
        {
            unit.weaponIndex = 0;
            unit.cannonIndex = -1;
        }
        else if ((i >= 24) && (i <= 45))
        {
            unit.weaponIndex = 0;
            unit.cannonIndex = -1;
        }
        else if ((i >= 46) && (i <= 65))
        {
            unit.cannonIndex = 0;
            unit.weaponIndex = -1;
        }
        if (GameMidlet.randomRange(0, 100, 0) > 30)
        {
            int l;
            if ((level >= 0) && (level <= 11))
            {
                l = GameMidlet.randomRange(66 + (level * 2), 67 + (level * 2), 0);
            }
            else
            {
                l = GameMidlet.randomRange(90, 97, 0);
            }
            unit.bonus = 1;
            unit.armorIndex = 0;
            unit.items[0].level = l;
            unit.items[0].flagA = GameMenu.getItemLevel(l);
        }
        else
        {
            unit.bonus = 0;
            unit.armorIndex = -1;
        }
        if ((i >= 46) && (i <= 65))
        {
            unit.wingIndex = -1;
        }
        else
        {
            if (GameMidlet.randomRange(0, 100, 0) > 30)
            {
                int p;
                if ((level >= 0) && (level <= 8))
                {
                    p = GameMidlet.randomRange(98 + (level * 2), 99 + (level * 2), 0);
                }
                else
                {
                    p = 116;
                }
                unit.wingIndex = unit.bonus;
                unit.bonus++;
                unit.items[unit.bonus - 1].level = p;
                unit.items[unit.bonus - 1].flagA = GameMenu.getItemLevel(p);
            }
            else
            {
                unit.wingIndex = -1;
            }
        }
        unit.hp = GameMenu.getTotalHp(unit);
    }

    public static int getHpFactor(int n)
    {
        int r = 0;
        if (n >= 162)
        {
            return 80;
        }
        r = n / 3;
        switch (r % 6)
        {
            case 0:
            case 1:
                r = 40;
                break;
            case 2:
            case 3:
                r = 30;
                break;
            case 4:
            case 5:
                r = 25;
                break;
            default:
                break;
        }
        return r + ((n / 18) * 5);
    }

    public static int getAttackFactor(int n)
    {
        int r = 0;
        if (n >= 162)
        {
            return 80;
        }
        r = n / 3;
        switch (r % 6)
        {
            case 0:
                r = 40;
                break;
            case 1:
                r = 5;
                break;
            case 2:
                r = 30;
                break;
            case 3:
                r = 10;
                break;
            case 4:
                r = 25;
                break;
            case 5:
                r = 30;
                break;
        }
        return r + ((n / 18) * 5);
    }

    public static int getSpeedFactor(int n)
    {
        int r = 0;
        if (n >= 162)
        {
            return 80;
        }
        r = n / 3;
        switch (r % 6)
        {
            case 0:
                r = 5;
                break;
            case 1:
                r = 40;
                break;
            case 2:
                r = 10;
                break;
            case 3:
                r = 30;
                break;
            case 4:
                r = 25;
                break;
            case 5:
                r = 30;
                break;
        }
        return r + ((n / 18) * 5);
    }

    public static int getMpFactor(int n)
    {
        int r = 0;
        if (n >= 162)
        {
            return 60;
        }
        r = n / 3;
        switch (r % 6)
        {
            case 0:
            case 2:
            case 4:
                r = 20;
                break;
            case 1:
            case 3:
                r = 15;
                break;
            case 5:
                r = 10;
                break;
            default:
                break;
        }
        return r + ((n / 18) * 4);
    }

    public static int getDefenseFactor(int n)
    {
        int r = 0;
        if (n >= 162)
        {
            return 80;
        }
        r = n / 3;
        switch (r % 6)
        {
            case 0:
                r = 20;
                break;
            case 1:
                r = 25;
                break;
            case 2:
                r = 25;
                break;
            case 3:
                r = 30;
                break;
            case 4:
                r = 25;
                break;
            case 5:
                r = 25;
                break;
        }
        return r + ((n / 18) * 5);
    }

    public static int getEvadeFactor(int n)
    {
        int r = 0;
        if (n >= 162)
        {
            return 60;
        }
        r = n / 3;
        switch (r % 6)
        {
            case 0:
                r = 10;
                break;
            case 1:
                r = 10;
                break;
            case 2:
                r = 15;
                break;
            case 3:
                r = 15;
                break;
            case 4:
                r = 12;
                break;
            case 5:
                r = 12;
                break;
        }
        return r + ((n / 18) * 5);
    }

    public static int getCostBonus(int n)
    {
        if (n >= 162)
        {
            return 10;
        }
        switch (n % 3)
        {
            case 0:
                return 1;
            case 1:
                return 5;
            case 2:
                return 10;
            default:
                return 0;
        }
    }

    public static int getRange(int n)
    {
        switch (n % 3)
        {
            case 0:
                return 4;
            case 1:
                return 5;
            case 2:
                return 5;
            default:
                return 4;
        }
    }

    private void loadImages()
    {
        playerSprites = new Image[56];
        enemySprites = new Image[56];
        for (byte i = 0; i < playerCount; i++)
        {
            if (playerSprites[playerUnits[i].model / 3] == null)
            {
                playerSprites[playerUnits[i].model / 3] = GameMidlet.loadResourceImage(playerSprites[playerUnits[i].model / 3], new StringBuffer().append("/ch/").append(playerUnits[i].model / 3).append(".png").toString());
            }
        }
        for (byte i = 0; i < enemyCount; i++)
        {
            if (enemySprites[enemyUnits[i].model / 3] == null)
            {
                enemySprites[enemyUnits[i].model / 3] = GameMidlet.loadRecoloredImage(new StringBuffer().append("/ch/").append(enemyUnits[i].model / 3).append(".png").toString(), 0);
            }
        }
    }

    // Stage file layout: width, height, width*height tile bytes, then the starting turn.
    private void loadData()
    {
        try
        {
            InputStream is = getClass().getResourceAsStream(new StringBuffer().append("/data/").append(stageId).append(".dat").toString());
            mapWidth = (byte) is.read();
            mapHeight = (byte) is.read();
            mapTiles = new byte[mapWidth][mapHeight];
            mapFlags = new byte[mapWidth][mapHeight];
            for (int x = 0; x < mapWidth; x++)
            {
                for (int y = 0; y < mapHeight; y++)
                {
                    mapTiles[x][y] = (byte) is.read();
                }
            }
            currentTurn = (byte) is.read();
            is.close();
        }
        catch (Exception ex)
        {
            System.out.println("io exception");
        }
    }

    // Negative codes are soft and direction keys, 35 is '#', 42 is '*', 48-57 are the digits.
    public void keyPressed(int keyCode)
    {
        switch (keyCode)
        {
            case -7:
                flags[1] = 1;
                break;
            case -6:
                flags[0] = 1;
                break;
            case -5:
                flags[18] = 1;
                break;
            case -4:
                flags[5] = 1;
                break;
            case -3:
                flags[4] = 1;
                break;
            case -2:
                flags[3] = 1;
                break;
            case -1:
                flags[2] = 1;
                break;
            case 35:
                flags[17] = 1;
                break;
            case 42:
                flags[16] = 1;
                break;
            case 48:
                flags[6] = 1;
                break;
            case 49:
                flags[7] = 1;
                break;
            case 50:
                flags[8] = 1;
                break;
            case 51:
                flags[9] = 1;
                break;
            case 52:
                flags[10] = 1;
                break;
            case 53:
                flags[11] = 1;
                break;
            case 54:
                flags[12] = 1;
                break;
            case 55:
                flags[13] = 1;
                break;
            case 56:
                flags[14] = 1;
                break;
            case 57:
                flags[15] = 1;
                break;
            default:
                break;
        }
    }

    public void keyReleased(int keyCode)
    {
        switch (keyCode)
        {
            case -7:
                flags[1] = -1;
                break;
            case -6:
                flags[0] = -1;
                break;
            case -5:
                flags[18] = -1;
                break;
            case -4:
                flags[5] = -1;
                break;
            case -3:
                flags[4] = -1;
                break;
            case -2:
                flags[3] = -1;
                break;
            case -1:
                flags[2] = -1;
                break;
            case 35:
                flags[17] = -1;
                break;
            case 42:
                flags[16] = -1;
                break;
            case 48:
                flags[6] = -1;
                break;
            case 49:
                flags[7] = -1;
                break;
            case 50:
                flags[8] = -1;
                break;
            case 51:
                flags[9] = -1;
                break;
            case 52:
                flags[10] = -1;
                break;
            case 53:
                flags[11] = -1;
                break;
            case 54:
                flags[12] = -1;
                break;
            case 55:
                flags[13] = -1;
                break;
            case 56:
                flags[14] = -1;
                break;
            case 57:
                flags[15] = -1;
                break;
            default:
                break;
        }
    }

    public void paint(Graphics g) {
        if (!inVs) {
            switch (phase) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 11:
            case 12:
                if (!hideBackground) {
                    drawMap(g);
                }
                drawBattle(g);
                if (active) {
                    drawCursor(g);
                }
                if (phase == 0 && activePlayerIndex == -1 && activeEnemy == -1) {
                    drawTargetInfo(g);
                }
                if (tick % 2 == 0 && !hideBackground && phase != 2 && phase != 4 && phase != 5 && phase != 11 && phase != 12) {
                    if (activePlayerIndex == -1) {
                        GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
                        if (activePlayerIndex != -1) {
                            GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
                        } else if (frame % 6 < 3) {
                            GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 2);
                        } else {
                            GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 12, GameCanvas.screenHeight - 8, 2);
                        }
                    } else if (playerUnits[activePlayerIndex].phase != 13) {
                        GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
                        if (activePlayerIndex != -1) {
                            GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
                        } else if (frame % 6 < 3) {
                            GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 2);
                        } else {
                            GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 12, GameCanvas.screenHeight - 8, 2);
                        }
                    }
                }
                if (phase == 2) {
                    drawDialog(g);
                }
                if (phase == 4) {
                    int boxHeight = messages.size() * GameCanvas.charHeight + 20;
                    GameMidlet.drawDarkPanel(g, 0, (GameCanvas.screenHeight - boxHeight) / 2, GameCanvas.screenWidth, boxHeight, true);
                    g.setColor(mapPixelX, mapPixelY, mapPixelZ);
                    byte i = 0;
                    while (i < messages.size()) {
                        if (allDone) {
                            String msgText = messages.elementAt(i).toString();
                            int textOffset = (GameCanvas.screenWidth - GameCanvas.font.stringWidth(messages.elementAt(i).toString())) / 2;
                            int textY = (GameCanvas.screenHeight - boxHeight) / 2 + 10 + i * (GameCanvas.charHeight + 1);
                            g.drawString(msgText, textOffset, textY, 0);
                        } else {
                            String msgText = messages.elementAt(i).toString();
                            int textY = (GameCanvas.screenHeight - boxHeight) / 2 + 10 + i * (GameCanvas.charHeight + 1);
                            g.drawString(msgText, 10, textY, 0);
                        }
                        i++;
                    }
                    if (frame % 6 < 3) {
                        GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - GameMenu.characterImage.getWidth() / 2, GameCanvas.screenHeight - GameMenu.characterImage.getHeight(), 14, 21, 0);
                    } else {
                        GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - GameMenu.characterImage.getWidth() / 2, GameCanvas.screenHeight - GameMenu.characterImage.getHeight(), 14, 21, 1);
                    }
                }
                if (phase == 5) {
                    drawOptionMenu(g);
                }
                if (phase == 11) {
                    int itemCount = 0;
                    int borderSize = 0;
                    int boxX = 0;
                    int boxY = 0;
                    int boxHeight = 10 + boxRows * GameCanvas.charHeight;
                    int boxWidth = 10 + boxColumns * GameCanvas.charWidth;
                    int boxX0 = (GameCanvas.screenWidth - boxWidth) / 2;
                    int boxY0 = (GameCanvas.screenHeight - boxHeight) / 2;
                    GameMidlet.drawDarkPanel(g, boxX0, boxY0, boxWidth, boxHeight, true);
                    g.setColor(mapPixelX, mapPixelY, mapPixelZ);
                    g.drawString("\u97f3\u6a02\u8a2d\u7f6e", (GameCanvas.screenWidth - GameCanvas.font.stringWidth("\u97f3\u6a02\u8a2d\u7f6e")) / 2, boxY0 + GameCanvas.charHeight + 5, 0);
                    g.drawString("\u958b", (GameCanvas.screenWidth - GameCanvas.font.stringWidth("\u958b")) / 2, boxY0 + GameCanvas.charHeight * 3 + 5, 0);
                    g.drawString("\u95dc", (GameCanvas.screenWidth - GameCanvas.font.stringWidth("\u95dc")) / 2, boxY0 + GameCanvas.charHeight * 5 + 5, 0);
                    if (game.midlet.active) {
                        if (frame % 6 < 3) {
                            drawTransformedImage(g, GameMenu.arrowImage, boxX0 + boxWidth, boxY0 + GameCanvas.charHeight * 3 + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
                        } else {
                            drawTransformedImage(g, GameMenu.arrowImage, boxX0 + boxWidth - 4, boxY0 + GameCanvas.charHeight * 3 + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
                        }
                    } else if (frame % 6 < 3) {
                        drawTransformedImage(g, GameMenu.arrowImage, boxX0 + boxWidth, boxY0 + GameCanvas.charHeight * 5 + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
                    } else {
                        drawTransformedImage(g, GameMenu.arrowImage, boxX0 + boxWidth - 4, boxY0 + GameCanvas.charHeight * 5 + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
                    }
                    GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
                }
                if (phase == 12) {
                    int itemCount = 0;
                    int borderSize = 0;
                    int boxX = 0;
                    int boxY = 0;
                    int boxHeight = 10 + boxRows * GameCanvas.charHeight;
                    int boxWidth = 10 + boxColumns * GameCanvas.charWidth;
                    int boxX0 = (GameCanvas.screenWidth - boxWidth) / 2;
                    int boxY0 = (GameCanvas.screenHeight - boxHeight) / 2;
                    GameMidlet.drawDarkPanel(g, boxX0, boxY0, boxWidth, boxHeight, true);
                    g.setColor(mapPixelX, mapPixelY, mapPixelZ);
                    g.drawString("\u6230\u9b25\u52d5\u756b", (GameCanvas.screenWidth - GameCanvas.font.stringWidth("\u6230\u9b25\u52d5\u756b")) / 2, boxY0 + GameCanvas.charHeight + 5, 0);
                    g.drawString("\u958b", (GameCanvas.screenWidth - GameCanvas.font.stringWidth("\u958b")) / 2, boxY0 + GameCanvas.charHeight * 3 + 5, 0);
                    g.drawString("\u95dc", (GameCanvas.screenWidth - GameCanvas.font.stringWidth("\u95dc")) / 2, boxY0 + GameCanvas.charHeight * 5 + 5, 0);
                    if (GameCanvas.padding == 0) {
                        if (frame % 6 < 3) {
                            drawTransformedImage(g, GameMenu.arrowImage, boxX0 + boxWidth, boxY0 + GameCanvas.charHeight * 3 + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
                        } else {
                            drawTransformedImage(g, GameMenu.arrowImage, boxX0 + boxWidth - 4, boxY0 + GameCanvas.charHeight * 3 + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
                        }
                    } else if (frame % 6 < 3) {
                        drawTransformedImage(g, GameMenu.arrowImage, boxX0 + boxWidth, boxY0 + GameCanvas.charHeight * 5 + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
                    } else {
                        drawTransformedImage(g, GameMenu.arrowImage, boxX0 + boxWidth - 4, boxY0 + GameCanvas.charHeight * 5 + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
                    }
                    GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
                }
                break;
            case 1:
                paintState(g);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 13:
            case 14:
                drawMap(g);
                drawBattle(g);
                drawMessagePanel(g);
                if (phase == 6 || phase == 15 || phase == 16 || phase == 8 || phase == 13 || phase == 14) {
                    GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
                }
                if (phase == 6 || phase == 7 || phase == 15 || phase == 16 || phase == 8 || phase == 13 || phase == 14) {
                    GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
                }
                break;
            case 10:
                drawMap(g);
                for (byte i = 0; i < playerCount; ++i) {
                    if (i != playerIndex) {
                        switch (playerUnits[i].phase) {
                        case 0:
                        case 14:
                            drawMountedUnit(g, playerUnits[i], true);
                        default:
                            break;
                        }
                    }
                }
                for (byte i = 0; i < enemyCount; ++i) {
                    if (i != enemyIndex) {
                        switch (enemyUnits[i].phase) {
                        case 0:
                        case 14:
                            drawMountedUnit(g, enemyUnits[i], false);
                        default:
                            break;
                        }
                    }
                }
                drawBattleScene(g);
                break;
            case 17: {
                int boxHeight = messages.size() * GameCanvas.charHeight + 20;
                GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, false);
                g.setColor(16777215);
                for (byte i = 0; i < messages.size(); ++i) {
                    String msgText = messages.elementAt(i).toString();
                    int textOffset = (GameCanvas.screenWidth - GameCanvas.font.stringWidth(messages.elementAt(i).toString())) / 2;
                    int textY = (GameCanvas.screenHeight - boxHeight) / 2 + 10 + i * (GameCanvas.charHeight + 1);
                    g.drawString(msgText, textOffset, textY, 0);
                }
                if (frame % 6 < 3) {
                    GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - GameMenu.characterImage.getWidth() / 2, GameCanvas.screenHeight - GameMenu.characterImage.getHeight(), 14, 21, 0);
                    break;
                }
                GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - GameMenu.characterImage.getWidth() / 2, GameCanvas.screenHeight - GameMenu.characterImage.getHeight(), 14, 21, 1);
                break;
            }
            case 18: {
                int boxHeight = messages.size() * GameCanvas.charHeight + 20;
                GameMidlet.drawDarkPanel(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, false);
                g.setColor(16777215);
                for (byte i = 0; i < messages.size(); ++i) {
                    String msgText = messages.elementAt(i).toString();
                    int textOffset = (GameCanvas.screenWidth - GameCanvas.font.stringWidth(messages.elementAt(i).toString())) / 2;
                    int textY = (GameCanvas.screenHeight - boxHeight) / 2 + 10 + i * (GameCanvas.charHeight + 1);
                    g.drawString(msgText, textOffset, textY, 0);
                }
                break;
            }
            }
        }
        if (inVs) {
            drawMenu(g);
        }
        if (isOpen) {
            GameMenu.drawConfirmDialog(g);
        }
        if (healed || showingMessage) {
            drawMessagePanel(g);
        }
    }

    private void drawUnitSprite(Graphics g, int x, int y, int direction, int unitType) {
        switch (unitType) {
        case 0:
            switch (direction) {
            case 0:
            case 3:
                drawTransformedImage(g, portrait, x - 11, y - 13, 22, 26, 0, 0, 0);
                break;
            case 1:
            case 4:
                drawTransformedImage(g, portrait, x - 18, y - 19, 37, 39, -22, 0, 0);
                break;
            case 2:
            case 5:
                drawTransformedImage(g, portrait, x - 20, y - 19, 40, 38, -59, 0, 0);
                break;
            }
            break;
        case 1:
            switch (direction) {
            case 0:
            case 3:
                drawTransformedImage(g, portrait, x - 10, y - 10, 20, 20, 0, 0, 0);
                break;
            case 1:
            case 4:
                drawTransformedImage(g, portrait, x - 12, y - 12, 24, 24, -20, 0, 0);
                break;
            case 2:
            case 5:
                drawTransformedImage(g, portrait, x - 14, y - 14, 28, 28, -44, 0, 0);
                break;
            }
            break;
        case 2:
            switch (direction) {
            case 0:
                drawTransformedImage(g, portrait, x - 16, y + 3, 32, 11, 0, -20, 0);
                break;
            case 1:
                drawTransformedImage(g, portrait, x - 16, y - 2, 32, 11, 0, -20, 0);
                break;
            case 2:
                drawTransformedImage(g, portrait, x - 12, y - 7, 24, 10, -4, -10, 0);
                break;
            case 3:
                drawTransformedImage(g, portrait, x - 12, y - 12, 24, 10, -4, -10, 0);
                break;
            case 5:
                drawTransformedImage(g, portrait, x - 5, y - 17, 10, 10, -11, 0, 0);
                break;
            case 6:
                drawTransformedImage(g, portrait, x - 5, y - 15, 10, 10, -11, 0, 0);
                break;
            }
            break;
        case 3:
            switch (direction) {
            case 0:
            case 3:
                drawTransformedImage(g, portrait, x - 14, y - 2, 28, 15, 0, 0, 0);
                break;
            case 1:
            case 4:
                drawTransformedImage(g, portrait, x - 12, y - 9, 24, 20, -28, 0, 0);
                break;
            case 2:
            case 5:
                drawTransformedImage(g, portrait, x - 6, y - 12, 12, 15, -52, 0, 0);
                break;
            }
            break;
        case 4:
            switch (direction) {
            case 0:
            case 3:
                drawTransformedImage(g, portrait, x - 12, y - 4, 24, 16, 0, -18, 0);
                break;
            case 1:
            case 4:
                drawTransformedImage(g, portrait, x - 12, y - 17, 24, 34, -24, 0, 0);
                break;
            case 2:
            case 5:
                drawTransformedImage(g, portrait, x - 12, y - 22, 24, 24, -48, -10, 0);
                break;
            }
            break;
        }
    }

    private void drawMessagePanel(Graphics g) {
        int boxHeight = messages.size() * GameCanvas.charHeight + 20;
        byte paddingY = 10;
        GameMidlet.drawDarkPanel(g, 0, (GameCanvas.screenHeight - boxHeight) / 2, GameCanvas.screenWidth, boxHeight, true);
        g.setColor(mapPixelX, mapPixelY, mapPixelZ);
        byte i = 0;
        while (i < messages.size()) {
            String msgText = messages.elementAt(i).toString();
            int textOffset = (GameCanvas.screenWidth - GameCanvas.font.stringWidth(messages.elementAt(i).toString())) / 2;
            int textY = (GameCanvas.screenHeight - boxHeight) / 2 + paddingY + i * (GameCanvas.charHeight + 1);
            g.drawString(msgText, textOffset, textY, 0);
            ++i;
        }
        if (showingMessage) {
            if (frame % 6 < 3) {
                GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - GameMenu.characterImage.getWidth() / 2, GameCanvas.screenHeight - GameMenu.characterImage.getHeight(), 14, 21, 0);
            } else {
                GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - GameMenu.characterImage.getWidth() / 2, GameCanvas.screenHeight - GameMenu.characterImage.getHeight(), 14, 21, 1);
            }
        }
        if (healed) {
            GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
            GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
        }
    }

    private void drawOptionMenu(Graphics g) {
        int itemCount = 0;
        int borderSize = 0;
        int boxX = 0;
        int boxY = 0;
        int boxHeight = 10 + boxRows * GameCanvas.charHeight;
        int boxWidth = 10 + boxColumns * GameCanvas.charWidth;
        int boxX0 = (GameCanvas.screenWidth - boxWidth) / 2;
        int boxY0 = (GameCanvas.screenHeight - boxHeight) / 2;
        GameMidlet.drawDarkPanel(g, boxX0, boxY0, boxWidth, boxHeight, true);
        g.setColor(mapPixelX, mapPixelY, mapPixelZ);
        byte i = 0;
        while (i < boxRows) {
            g.drawString(dialogLines[i], boxX0 + 5, boxY0 + i * GameCanvas.charHeight + 5, 0);
            ++i;
        }
        if (frame % 6 < 3) {
            drawTransformedImage(g, GameMenu.arrowImage, boxX0 + boxWidth, boxY0 + menuCursor * GameCanvas.charHeight + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
        } else {
            drawTransformedImage(g, GameMenu.arrowImage, boxX0 + boxWidth - 4, boxY0 + menuCursor * GameCanvas.charHeight + 7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
        }
        GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
        GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
    }

    private void drawTargetInfo(Graphics g) {
        boolean found = false;
        if (activePlayerIndex == -1) {
            byte i = 0;
            while (i < playerCount) {
                if (playerUnits[i].phase != -1 && playerUnits[i].phase != 50 && playerUnits[i].tileX == cameraX && playerUnits[i].tileY == cameraY) {
                    drawUnitStatus(g, playerUnits[i], true);
                    found = true;
                    break;
                }
                ++i;
            }
            i = 0;
            while (i < enemyCount) {
                if (enemyUnits[i].phase != -1 && enemyUnits[i].phase != 50 && enemyUnits[i].tileX == cameraX && enemyUnits[i].tileY == cameraY) {
                    drawUnitStatus(g, enemyUnits[i], false);
                    found = true;
                    break;
                }
                ++i;
            }
            if (!found) {
                drawDefenseInfo(g);
            }
        }
    }

    private void drawDefenseInfo(Graphics g) {
        String defenseText = new StringBuffer().append("防禦+").append(getDefenseBonus(currentTurn, mapTiles[cameraX][cameraY])).append("%").toString();
        String evasionText = new StringBuffer().append("回避-").append(getDefenseBonus(currentTurn, mapTiles[cameraX][cameraY])).append("%").toString();
        int textWidth = 44 + GameCanvas.font.stringWidth(defenseText) + 5;
        int boxHeight = GameCanvas.charHeight * 2 + 10;
        int boxX = 0;
        int boxY = 0;
        if (cursorY <= 0) {
            boxX = GameCanvas.screenWidth - textWidth;
            boxY = GameCanvas.screenHeight - boxHeight;
        }
        GameMidlet.drawDarkPanel(g, boxX, boxY, textWidth, boxHeight, false);
        GameMidlet.drawImageFrame(g, mapImage, boxX + 10, boxY + (boxHeight - 24) / 2, 24, 24, mapTiles[cameraX][cameraY]);
        g.setColor(16777215);
        g.drawString(defenseText, boxX + 44, boxY + 5, 0);
        g.drawString(evasionText, boxX + 44, boxY + 5 + 1 + GameCanvas.charHeight, 0);
    }

    // Terrain bonus in percent for the given map type and tile.
    int getDefenseBonus(int terrainType, int tileId) {
        int bonus = 0;
        switch (terrainType) {
        case 2:
            if (tileId >= 40 && tileId <= 47) {
                bonus = 10;
            }
            break;
        case 3:
            if (tileId >= 30 && tileId <= 35) {
                bonus = 10;
            }
            break;
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            if (tileId >= 32 && tileId <= 39) {
                bonus = 10;
            }
            break;
        case 0:
            switch (tileId) {
            case 1:
            case 2:
            case 8:
            case 9:
            case 10:
                bonus = 5;
                break;
            case 26:
            case 27:
            case 32:
            case 33:
            case 34:
                bonus = 10;
                break;
            }
            break;
        case 1:
            switch (tileId) {
            case 14:
                bonus = 5;
                break;
            case 24:
            case 25:
            case 26:
            case 28:
                bonus = 10;
                break;
            }
            break;
        }
        return bonus;
    }

    private void drawUnitStatus(Graphics g, Unit unit, boolean isPlayer) {
        int yOffset = 10;
        int yPos = 0;
        int boxHeight = GameCanvas.charHeight * 2 + 10;
        if (cursorY <= 0) {
            yPos = GameCanvas.screenHeight - boxHeight;
        }
        GameMidlet.drawDarkPanel(g, 0, yPos, GameCanvas.screenWidth, boxHeight, true);
        g.setColor(16777215);
        if (isPlayer) {
            g.drawString(unit.label, 10, yPos + yOffset / 2, 0);
            g.drawString("等級", GameCanvas.font.stringWidth(unit.label) + 10 * 2, yPos + yOffset / 2, 0);
            String levelText = new StringBuffer().append("").append(unit.pilotLevel).toString();
            GameMidlet.drawNumberText(g, levelText, GameCanvas.font.stringWidth(unit.label) + 10 * 3 + GameCanvas.font.stringWidth("等級"), yPos + yOffset / 2);
        } else {
            g.drawString(GameMenu.getUnitName(unit.model), 10, yPos + yOffset / 2, 0);
            g.drawString("等級", GameCanvas.font.stringWidth(GameMenu.getUnitName(unit.model)) + 10 * 2, yPos + yOffset / 2, 0);
            String levelText = new StringBuffer().append("").append(unit.pilotLevel).toString();
            GameMidlet.drawNumberText(g, levelText, GameCanvas.font.stringWidth(GameMenu.getUnitName(unit.model)) + 10 * 3 + GameCanvas.font.stringWidth("等級"), yPos + yOffset / 2);
        }
        g.drawString("生命", 10, yPos + yOffset / 2 + 1 + GameCanvas.charHeight, 0);
        String hpText = new StringBuffer().append(unit.hp).append("/").append(GameMenu.getTotalHp(unit)).toString();
        GameMidlet.drawNumberText(g, hpText, 10 + GameCanvas.font.stringWidth("生命") + 10, yPos + yOffset / 2 + 1 + GameCanvas.charHeight);
    }

   private void drawCursor(Graphics graphics) {
      if(this.awaitingInput) {
         if(this.frame % 12 > 5) {
            GameMidlet.drawImageFrame(graphics, this.focusImage,
               originX + cursorX - 7, originY
               + cursorY - 7, 38, 38, 0);
         } else {
            GameMidlet.drawImageFrame(graphics, this.focusImage,
               originX + cursorX - 7, originY
               + cursorY - 7, 38, 38, 1);
         }
      } else if(this.frame % 12 > 5) {
         GameMidlet.drawImageFrame(graphics, this.focusImage,
            originX + cursorX - 7, originY
            + cursorY - 7, 38, 38, 2);
      } else {
         GameMidlet.drawImageFrame(graphics, this.focusImage,
            originX + cursorX - 7, originY
            + cursorY - 7, 38, 38, 3);
      }

   }

   private void drawBattle(Graphics graphics) {
      // Blink the marked map tiles on every other tick
      if(this.activePlayerIndex != -1 && tick % 2 == 0) {
         byte column;
         byte row;
         label110:
         switch(playerUnits[this.activePlayerIndex].phase) {
         case 3:
         case 8:
            if(this.hideBackground) {
               break;
            }

            column = 0;

            while(true) {
               if(column >= this.mapWidth) {
                  break label110;
               }

               for(row = 0; row < this.mapHeight; ++row) {
                  if(this.mapFlags[column][row] == 1) {
                     this.drawTileImage(graphics, this.bgImage, column, row);
                  }
               }

               ++column;
            }
         default:
            break;
         }
      }

      byte index;
      if(!this.hideBackground) {
         for(index = 0; index < playerCount; ++index) {
            if(index != this.activePlayerIndex) {
               switch(playerUnits[index].phase) {
               case 0:
               case 14:
                  this.drawMountedUnit(graphics, playerUnits[index], true);
                  break;
               case 11:
                  this.drawUnit(graphics, playerUnits[index], true);
               }
            }
         }
      }

      if(!this.hideBackground) {
         for(index = 0; index < enemyCount; ++index) {
            if(index != this.activeEnemy) {
               switch(enemyUnits[index].phase) {
               case 0:
               case 14:
                  this.drawMountedUnit(graphics, enemyUnits[index], false);
                  break;
               case 11:
                  this.drawUnit(graphics, enemyUnits[index], false);
               }
            }
         }
      }

      if(this.activePlayerIndex != -1) {
         switch(playerUnits[this.activePlayerIndex].phase) {
         case 0:
         case 1:
         case 2:
         case 5:
         case 6:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, playerUnits[this.activePlayerIndex], true);
            }

            this.drawMessageBox(graphics, tick % 2);
            break;
         case 3:
         case 10:
         case 29:
         case 30:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, playerUnits[this.activePlayerIndex], true);
            }
            break;
         case 4:
            if(!this.hideBackground) {
               this.drawUnit2(graphics, playerUnits[this.activePlayerIndex], true);
            }
            break;
         case 7:
            GameMenu.drawWeaponSelect(graphics, playerUnits[this.activePlayerIndex],
               this.frame);
            break;
         case 8:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, playerUnits[this.activePlayerIndex], true);
            }
            break;
         case 9:
            this.drawCompare(graphics, playerUnits[this.activePlayerIndex],
               enemyUnits[this.selectedEnemyIndex]);
            break;
         case 11:
            if(!this.hideBackground) {
               this.drawUnit(graphics, playerUnits[this.activePlayerIndex], true);
            }
            break;
         case 12:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, playerUnits[this.activePlayerIndex], true);
               if(this.pendingA == 0 && this.downCount == 0 && this.burnTimer == 0
                  && this.eastDist == 0) {
                  this.drawExpPanel(graphics,
                     playerUnits[this.activePlayerIndex]);
               }
            }
            break;
         case 13:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, playerUnits[this.activePlayerIndex], true);
               this.drawUnitStats(graphics,
                  playerUnits[this.activePlayerIndex]);
            }
            break;
         case 16:
            GameMenu.drawStatusPanel(graphics,
               playerUnits[this.activePlayerIndex], this.frame, true);
            break;
         case 17:
            if(GameMenu.listMode == 0) {
               GameMenu.drawItemMenu(graphics,
                  playerUnits[this.activePlayerIndex], this.frame);
            } else {
               GameMenu.drawWeaponMenu(graphics,
                  playerUnits[this.activePlayerIndex], this.frame);
            }
            break;
         case 18:
            GameMenu.drawSkillPanel(graphics,
               playerUnits[this.activePlayerIndex], this.frame);
            break;
         case 19:
            GameMenu.drawShopMenu(graphics, this.frame);
            break;
         case 20:
            GameMenu.drawWarehouse(graphics, this.frame);
            break;
         case 21:
         case 22:
         case 24:
         case 25:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, playerUnits[this.activePlayerIndex], true);
            }
            break;
         case 23:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, playerUnits[this.activePlayerIndex], true);
               if(this.effectFrame >= 3 && this.effectFrame <= 8) {
                  this.drawUnitSprite(graphics,
                     this.tileToScreenX(
                        playerUnits[this.hintIndex].tileX)
                        + 12,
                     this.tileToScreenY(playerUnits[this.hintIndex].tileY)
                        + 12, this.effectFrame - 3,
                     this.slotColumn(pendingAction));
               }
            }
            break;
         case 26:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, playerUnits[this.activePlayerIndex], true);
               if(this.effectFrame >= 3 && this.effectFrame <= 8) {
                  this.drawUnitSprite(graphics,
                     this.tileToScreenX(
                        playerUnits[this.activePlayerIndex].tileX)
                        + 12,
                     this.tileToScreenY(
                        playerUnits[this.activePlayerIndex].tileY)
                        + 12, this.effectFrame - 3, 2);
               }
            }
            break;
         case 27:
            if(!this.hideBackground) {
               this.drawPortrait(graphics);
            }
            break;
         case 28:
            if(!this.hideBackground) {
               this.drawMessagePanel(graphics);
            }
         }
      }

      if(this.activeEnemy != -1) {
         switch(enemyUnits[this.activeEnemy].phase) {
         case 0:
         case 1:
         case 3:
         case 10:
         case 31:
         case 32:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, enemyUnits[this.activeEnemy], false);
            }
            break;
         case 2:
            if(!this.hideBackground) {
               this.drawUnit2(graphics, enemyUnits[this.activeEnemy], false);
            }
            break;
         case 9:
            this.drawCompare(graphics, playerUnits[this.actingUnit],
               enemyUnits[this.activeEnemy]);
            break;
         case 11:
            if(!this.hideBackground) {
               this.drawUnit(graphics, enemyUnits[this.activeEnemy], false);
            }
            break;
         case 12:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, enemyUnits[this.activeEnemy], false);
               if(this.pendingA == 0 && this.downCount == 0 && this.burnTimer == 0
                  && this.eastDist == 0) {
                  this.drawExpPanel(graphics,
                     playerUnits[this.actingUnit]);
               }
            }
            break;
         case 13:
            if(!this.hideBackground) {
               this.drawMountedUnit(graphics, enemyUnits[this.activeEnemy], false);
               this.drawUnitStats(graphics,
                  playerUnits[this.actingUnit]);
            }
            break;
         case 27:
            if(!this.hideBackground) {
               this.drawPortrait(graphics);
            }
            // falls through: the message panel is drawn over the portrait
         case 28:
            if(!this.hideBackground) {
               this.drawMessagePanel(graphics);
            }
            break;
         case 30:
            GameMenu.drawStatusPanel(graphics,
               enemyUnits[this.activeEnemy], this.frame, false);
            break;
         default:
            break;
         }
      }

   }

   private void drawUnitStats(Graphics graphics, Unit unit) {
      int panelWidth = 20 + GameCanvas.charWidth * 10;
      int panelHeight = 22 + GameCanvas.charHeight * 4;
      GameMidlet.drawGreenPanel(graphics,
         (GameCanvas.screenWidth - panelWidth) / 2,
         (GameCanvas.screenHeight - panelHeight) / 2, panelWidth, panelHeight);
      graphics.setColor(16777215);
      graphics.drawString("等級 " + unit.pilotLevel,
         (GameCanvas.screenWidth - GameCanvas.charWidth * 4) / 2,
         (GameCanvas.screenHeight - panelHeight) / 2 + 10, 0);
      graphics.drawString("生命 " + GameMenu.getTotalAttack(unit),
         (GameCanvas.screenWidth - panelWidth) / 2 + 10, (GameCanvas.screenHeight
            - panelHeight) / 2 + 11 + GameCanvas.charHeight, 0);
      graphics.drawString("防禦 " + GameMenu.getTotalDefense(unit),
         GameCanvas.screenWidth / 2, (GameCanvas.screenHeight - panelHeight) / 2
            + 11 + GameCanvas.charHeight, 0);
      graphics.drawString("格鬥 " + unit.melee,
         (GameCanvas.screenWidth - panelWidth) / 2 + 10, (GameCanvas.screenHeight
            - panelHeight) / 2 + 12 + GameCanvas.charHeight * 2, 0);
      graphics.drawString("射擊 " + unit.shooting, GameCanvas.screenWidth / 2,
         (GameCanvas.screenHeight - panelHeight) / 2 + 12 + GameCanvas.charHeight
            * 2, 0);
      graphics.drawString("命中 " + GameMenu.getTotalAccuracy(unit),
         (GameCanvas.screenWidth - panelWidth) / 2 + 10, (GameCanvas.screenHeight
            - panelHeight) / 2 + 13 + GameCanvas.charHeight * 3, 0);
      graphics.drawString("躲閃 " + GameMenu.getTotalEvasion(unit),
         GameCanvas.screenWidth / 2, (GameCanvas.screenHeight - panelHeight) / 2
            + 13 + GameCanvas.charHeight * 3, 0);
      if(this.boostA) {
         if(this.frame % 6 < 3) {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               (GameCanvas.screenWidth - panelWidth) / 2 + 12
                  + GameCanvas.font.stringWidth("生命 " + unit.baseHp),
               (GameCanvas.screenHeight - panelHeight) / 2 + 11
                  + GameCanvas.charHeight, 7, 9, 0);
         } else {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               (GameCanvas.screenWidth - panelWidth) / 2 + 12
                  + GameCanvas.font.stringWidth("生命 " + unit.baseHp),
               (GameCanvas.screenHeight - panelHeight) / 2 + 11
                  + GameCanvas.charHeight, 7, 9, 1);
         }
      }

      if(this.boostB) {
         if(this.frame % 6 < 3) {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               GameCanvas.screenWidth / 2
                  + GameCanvas.font.stringWidth("防禦 " + unit.defense) + 2,
               (GameCanvas.screenHeight - panelHeight) / 2 + 11
                  + GameCanvas.charHeight, 7, 9, 0);
         } else {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               GameCanvas.screenWidth / 2
                  + GameCanvas.font.stringWidth("防禦 " + unit.defense) + 2,
               (GameCanvas.screenHeight - panelHeight) / 2 + 11
                  + GameCanvas.charHeight, 7, 9, 1);
         }
      }

      if(this.boostC) {
         if(this.frame % 6 < 3) {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               (GameCanvas.screenWidth - panelWidth) / 2 + 12
                  + GameCanvas.font.stringWidth("格鬥 " + unit.melee),
               (GameCanvas.screenHeight - panelHeight) / 2 + 12
                  + GameCanvas.charHeight * 2, 7, 9, 0);
         } else {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               (GameCanvas.screenWidth - panelWidth) / 2 + 12
                  + GameCanvas.font.stringWidth("格鬥 " + unit.melee),
               (GameCanvas.screenHeight - panelHeight) / 2 + 12
                  + GameCanvas.charHeight * 2, 7, 9, 1);
         }
      }

      if(this.boostD) {
         if(this.frame % 6 < 3) {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               GameCanvas.screenWidth / 2
                  + GameCanvas.font.stringWidth("射擊 " + unit.shooting) + 2,
               (GameCanvas.screenHeight - panelHeight) / 2 + 12
                  + GameCanvas.charHeight * 2, 7, 9, 0);
         } else {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               GameCanvas.screenWidth / 2
                  + GameCanvas.font.stringWidth("射擊 " + unit.shooting) + 2,
               (GameCanvas.screenHeight - panelHeight) / 2 + 12
                  + GameCanvas.charHeight * 2, 7, 9, 1);
         }
      }

      if(this.accuracyBonused) {
         if(this.frame % 6 < 3) {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               (GameCanvas.screenWidth - panelWidth) / 2 + 12
                  + GameCanvas.font.stringWidth("命中 " + unit.accuracy),
               (GameCanvas.screenHeight - panelHeight) / 2 + 13
                  + GameCanvas.charHeight * 3, 7, 9, 0);
         } else {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               (GameCanvas.screenWidth - panelWidth) / 2 + 12
                  + GameCanvas.font.stringWidth("命中 " + unit.accuracy),
               (GameCanvas.screenHeight - panelHeight) / 2 + 13
                  + GameCanvas.charHeight * 3, 7, 9, 1);
         }
      }

      if(this.boostF) {
         if(this.frame % 6 < 3) {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               GameCanvas.screenWidth / 2
                  + GameCanvas.font.stringWidth("躲閃 " + unit.evasion) + 2,
               (GameCanvas.screenHeight - panelHeight) / 2 + 13
                  + GameCanvas.charHeight * 3, 7, 9, 0);
         } else {
            GameMidlet.drawImageFrame(graphics, this.highlightImage,
               GameCanvas.screenWidth / 2
                  + GameCanvas.font.stringWidth("躲閃 " + unit.evasion) + 2,
               (GameCanvas.screenHeight - panelHeight) / 2 + 13
                  + GameCanvas.charHeight * 3, 7, 9, 1);
         }
      }

      if(this.frame % 6 < 3) {
         GameMidlet.drawImageFrame(graphics, GameMenu.characterImage,
            GameCanvas.screenWidth - 14, GameCanvas.screenHeight - 21, 14, 21, 0);
      } else {
         GameMidlet.drawImageFrame(graphics, GameMenu.characterImage,
            GameCanvas.screenWidth - 14, GameCanvas.screenHeight - 21, 14, 21, 1);
      }

   }

   private void drawPortrait(Graphics graphics) {
      int panelWidth = 90;
      int panelHeight = 90;
      GameMenu.drawTextList(graphics, this.frame);
      GameMidlet.drawGreenPanel(graphics,
         (GameCanvas.screenWidth - panelWidth) / 2,
         (GameCanvas.screenHeight - panelHeight) / 2, 90, 90);
      // Alternate between the two images, faster as the timer advances
      if(this.timer < 10) {
         graphics.drawImage(this.frontImage,
            (GameCanvas.screenWidth - this.frontImage.getWidth()) / 2,
            (GameCanvas.screenHeight - this.backImage2.getHeight()) / 2, 0);
      } else if(this.timer > 50) {
         graphics.drawImage(this.backImage2,
            (GameCanvas.screenWidth - this.frontImage.getWidth()) / 2,
            (GameCanvas.screenHeight - this.backImage2.getHeight()) / 2, 0);
      } else if(this.timer < 25) {
         if(this.frame % 8 < 4) {
            graphics.drawImage(this.frontImage,
               (GameCanvas.screenWidth - this.frontImage.getWidth()) / 2,
               (GameCanvas.screenHeight - this.backImage2.getHeight()) / 2, 0);
         } else {
            graphics.drawImage(this.backImage2,
               (GameCanvas.screenWidth - this.frontImage.getWidth()) / 2,
               (GameCanvas.screenHeight - this.backImage2.getHeight()) / 2, 0);
         }
      } else if(this.timer < 40) {
         if(this.frame % 6 < 3) {
            graphics.drawImage(this.frontImage,
               (GameCanvas.screenWidth - this.frontImage.getWidth()) / 2,
               (GameCanvas.screenHeight - this.backImage2.getHeight()) / 2, 0);
         } else {
            graphics.drawImage(this.backImage2,
               (GameCanvas.screenWidth - this.frontImage.getWidth()) / 2,
               (GameCanvas.screenHeight - this.backImage2.getHeight()) / 2, 0);
         }
      } else if(this.frame % 4 < 2) {
         graphics.drawImage(this.frontImage,
            (GameCanvas.screenWidth - this.frontImage.getWidth()) / 2,
            (GameCanvas.screenHeight - this.backImage2.getHeight()) / 2, 0);
      } else {
         graphics.drawImage(this.backImage2,
            (GameCanvas.screenWidth - this.frontImage.getWidth()) / 2,
            (GameCanvas.screenHeight - this.backImage2.getHeight()) / 2, 0);
      }

   }

   private void drawUnit(Graphics graphics, Unit unit, boolean isPlayer) {
      if(isPlayer) {
         if(unit.hp > 0) {
            graphics.drawImage(this.playerSprites[unit.model / 3],
               this.tileToScreenX(unit.tileX), this.tileToScreenY(unit.tileY),
               0);
            this.drawMarker(graphics,
               this.tileToScreenX(unit.tileX),
               this.tileToScreenY(unit.tileY), unit.model);
         } else if(this.timer < 16) {
            // Shake the sprite left and right
            if(this.frame % 4 < 2) {
               graphics.drawImage(this.playerSprites[unit.model / 3],
                  this.tileToScreenX(unit.tileX) - 3,
                  this.tileToScreenY(unit.tileY), 0);
               this.drawMarker(graphics,
                  this.tileToScreenX(unit.tileX) - 3,
                  this.tileToScreenY(unit.tileY), unit.model);
            } else {
               graphics.drawImage(this.playerSprites[unit.model / 3],
                  this.tileToScreenX(unit.tileX) + 3,
                  this.tileToScreenY(unit.tileY), 0);
               this.drawMarker(graphics,
                  this.tileToScreenX(unit.tileX) + 3,
                  this.tileToScreenY(unit.tileY), unit.model);
            }
         } else {
            graphics.drawImage(this.playerSprites[unit.model / 3],
               this.tileToScreenX(unit.tileX), this.tileToScreenY(unit.tileY),
               0);
            this.drawMarker(graphics,
               this.tileToScreenX(unit.tileX),
               this.tileToScreenY(unit.tileY), unit.model);
            if(this.timer < 21) {
               this.drawHitEffect(graphics, this.timer - 17,
                  this.tileToScreenX(unit.tileX) + 5,
                  this.tileToScreenY(unit.tileY) + 4);
            }

            if(this.timer < 25) {
               this.drawHitEffect(graphics, this.timer - 21,
                  this.tileToScreenX(unit.tileX) + 12,
                  this.tileToScreenY(unit.tileY) + 8);
            }

            if(this.timer < 29) {
               this.drawHitEffect(graphics, this.timer - 25,
                  this.tileToScreenX(unit.tileX) + 4,
                  this.tileToScreenY(unit.tileY) + 8);
            }
         }
      } else if(unit.hp > 0) {
         graphics.drawImage(this.enemySprites[unit.model / 3],
            this.tileToScreenX(unit.tileX), this.tileToScreenY(unit.tileY),
            0);
         this.drawMarker(graphics,
            this.tileToScreenX(unit.tileX),
            this.tileToScreenY(unit.tileY), unit.model);
      } else if(this.timer < 16) {
         if(this.frame % 4 < 2) {
            graphics.drawImage(this.enemySprites[unit.model / 3],
               this.tileToScreenX(unit.tileX) - 3,
               this.tileToScreenY(unit.tileY), 0);
            this.drawMarker(graphics,
               this.tileToScreenX(unit.tileX) - 3,
               this.tileToScreenY(unit.tileY), unit.model);
         } else {
            graphics.drawImage(this.enemySprites[unit.model / 3],
               this.tileToScreenX(unit.tileX) + 3,
               this.tileToScreenY(unit.tileY), 0);
            this.drawMarker(graphics,
               this.tileToScreenX(unit.tileX) + 3,
               this.tileToScreenY(unit.tileY), unit.model);
         }
      } else {
         graphics.drawImage(this.enemySprites[unit.model / 3],
            this.tileToScreenX(unit.tileX), this.tileToScreenY(unit.tileY),
            0);
         this.drawMarker(graphics,
            this.tileToScreenX(unit.tileX),
            this.tileToScreenY(unit.tileY), unit.model);
         if(this.timer < 21) {
            this.drawHitEffect(graphics, this.timer - 17,
               this.tileToScreenX(unit.tileX) + 5,
               this.tileToScreenY(unit.tileY) + 4);
         }

         if(this.timer < 25) {
            this.drawHitEffect(graphics, this.timer - 21,
               this.tileToScreenX(unit.tileX) + 12,
               this.tileToScreenY(unit.tileY) + 8);
         }

         if(this.timer < 29) {
            this.drawHitEffect(graphics, this.timer - 25,
               this.tileToScreenX(unit.tileX) + 4,
               this.tileToScreenY(unit.tileY) + 8);
         }
      }

   }

   private void drawExpPanel(Graphics graphics, Unit unit) {
      int panelWidth = 80;
      int panelHeight = GameCanvas.charHeight + 40;
      GameMidlet.drawDarkPanel(graphics,
         (GameCanvas.screenWidth - panelWidth) / 2,
         (GameCanvas.screenHeight - panelHeight) / 2, panelWidth, panelHeight, true);
      graphics.setColor(16777215);
      graphics.drawString("經驗",
         (GameCanvas.screenWidth - GameCanvas.charWidth * 2) / 2,
         (GameCanvas.screenHeight - panelHeight) / 2 + 10, 0);
      GameMenu.drawGrayBar(graphics, GameCanvas.screenWidth / 2 - 30,
         (GameCanvas.screenHeight - panelHeight) / 2 + 20 + GameCanvas.charHeight,
         unit.experience, 100, 60);
   }

    private void drawCompare(Graphics g, Unit unitA, Unit unitB) {
        int i2 = GameCanvas.charHeight * 2 + 4;
        int i3 = GameCanvas.charHeight + 4;
        int i4 = GameCanvas.charWidth * 2 + 4;
        int i5 = (GameCanvas.screenHeight - (i2 + i3 * 9)) / 2;
        GameMenu.drawBackgroundGrid(g, frame);
        GameMidlet.drawDarkPanel(g, 0, i5, GameCanvas.screenWidth / 2, i2, true);
        GameMidlet.drawDarkPanel(g, GameCanvas.screenWidth / 2, i5, GameCanvas.screenWidth / 2, i2, true);
        GameMidlet.drawDarkPanel(g, 0, i2 + i5, GameCanvas.screenWidth / 2, i3, false);
        GameMidlet.drawDarkPanel(g, GameCanvas.screenWidth / 2, i2 + i5, GameCanvas.screenWidth / 2, i3, false);
        GameMidlet.drawDarkPanel(g, 0, i2 + i3 + i5, GameCanvas.screenWidth / 2, i3, false);
        GameMidlet.drawDarkPanel(g, GameCanvas.screenWidth / 2, i2 + i3 + i5, GameCanvas.screenWidth / 2, i3, false);
        GameMidlet.drawDarkPanel(g, (GameCanvas.screenWidth - i4) / 2, i2 + i3 * 2 + i5, i4, i3, false);
        GameMidlet.drawDarkPanel(g, (GameCanvas.screenWidth - i4) / 2, i2 + i3 * 3 + i5, i4, i3, false);
        GameMidlet.drawDarkPanel(g, (GameCanvas.screenWidth - i4) / 2, i2 + i3 * 4 + i5, i4, i3, false);
        GameMidlet.drawDarkPanel(g, (GameCanvas.screenWidth - i4) / 2, i2 + i3 * 5 + i5, i4, i3, false);
        GameMidlet.drawDarkPanel(g, (GameCanvas.screenWidth - i4) / 2, i2 + i3 * 6 + i5, i4, i3, false);
        g.setColor(0xFFFFFF);
        String s = unitA.label;
        g.drawString(s, (GameCanvas.screenWidth / 2 - game.font.stringWidth(unitA.label)) / 2, i5 + i2 + 2, 0);
        s = GameMenu.getUnitName(unitB.model);
        g.drawString(s, (GameCanvas.screenWidth / 2 - game.font.stringWidth(GameMenu.getUnitName(unitB.model))) / 2 + GameCanvas.screenWidth / 2, i5 + i2 + 2, 0);
        s = "";
        if (selectedSkill == -1) {
            s = "\u7121";
        } else {
            s = GameMenu.getItemName(unitA.weapons[selectedSkill].level);
        }
        g.drawString(s, (GameCanvas.screenWidth / 2 - game.font.stringWidth(s)) / 2, i5 + i2 + i3 + 2, 0);
        s = "";
        if (enemyAction == -1) {
            s = "\u7121";
        } else {
            s = GameMenu.getItemName(unitB.weapons[enemyAction].level);
        }
        g.drawString(s, (GameCanvas.screenWidth / 2 - game.font.stringWidth(s)) / 2 + GameCanvas.screenWidth / 2, i5 + i2 + i3 + 2, 0);
        g.drawString("等級", (GameCanvas.screenWidth - i4) / 2 + 2, i5 + i2 + i3 * 2 + 1, 0);
        g.drawString("攻擊", (GameCanvas.screenWidth - i4) / 2 + 2, i5 + i2 + i3 * 3 + 2, 0);
        g.drawString("防禦", (GameCanvas.screenWidth - i4) / 2 + 2, i5 + i2 + i3 * 4 + 3, 0);
        g.drawString("會心", (GameCanvas.screenWidth - i4) / 2 + 2, i5 + i2 + i3 * 5 + 4, 0);
        g.drawString("命中", (GameCanvas.screenWidth - i4) / 2 + 2, i5 + i2 + i3 * 6 + 5, 0);
        GameMidlet.drawDarkPanel(g, 0, i2 + i3 * 8 + i5, GameCanvas.screenWidth / 4, i3, false);
        GameMidlet.drawDarkPanel(g, GameCanvas.screenWidth / 4, i2 + i3 * 8 + i5, GameCanvas.screenWidth / 4, i3, false);
        GameMidlet.drawDarkPanel(g, GameCanvas.screenWidth / 2, i2 + i3 * 8 + i5, GameCanvas.screenWidth / 4, i3, false);
        GameMidlet.drawDarkPanel(g, GameCanvas.screenWidth / 4 * 3, i2 + i3 * 8 + i5, GameCanvas.screenWidth / 4, i3, false);

          GameMidlet.drawNumberText(g, (new StringBuffer()).append(unitA.hp).append("/").append(GameMenu.getTotalHp(unitA)).toString(), 10, 4 + i5 );
          GameMenu.drawBar(g, 8, 4 + GameCanvas.charHeight + i5,
        unitA.hp, GameMenu.getTotalHp(unitA), GameCanvas.screenWidth / 2 - 16);
          GameMidlet.drawNumberText(g, (new StringBuffer()).append(unitB.hp).append("/").append(GameMenu.getTotalHp(unitB)).toString(),
           10 + GameCanvas.screenWidth / 2, 4 + i5 );
          GameMenu.drawBar(g, GameCanvas.screenWidth / 2 + 8, 4 + GameCanvas.charHeight + i5,
           unitB.hp, GameMenu.getTotalHp(unitB), GameCanvas.screenWidth / 2 - 16);

        g.setColor(0xFFFFFF);

        String s2 = (new StringBuffer()).append("").append(unitA.pilotLevel).toString();
        GameMidlet.drawNumberText(g, s2, (GameCanvas.screenWidth - i4) / 2 - s2.length() * 8 - 5, i2 + i3 * 2 + 3 + i5);
        GameMidlet.drawNumberText(g, (new StringBuffer()).append("").append(unitB.pilotLevel).toString(),
            (GameCanvas.screenWidth - i4) / 2 + i4 + 5, i2 + i3 * 2 + 3 + i5);
        if (battleMode == 1 || unitA.weaponIndex == -1 && unitA.cannonIndex == -1 && tick % 2 == 1) {
            s2 = "--";
        } else {
            s2 = (new StringBuffer()).append("").append(GameMenu.getTotalAttack(unitA)).toString();
        }
        GameMidlet.drawNumberText(g, s2, (GameCanvas.screenWidth - i4) / 2 - s2.length() * 8 - 5, i2 + i3 * 3 + 4 + i5);
        if (battleMode == 2) {
            s2 = (new StringBuffer()).append("").append(GameMenu.getTotalAttack(unitB) * 1 + GameMenu.getTotalAttack(unitB) / 3).toString();
        } else {
            s2 = (new StringBuffer()).append("").append(GameMenu.getTotalAttack(unitB)).toString();
        }
        GameMidlet.drawNumberText(g, s2, (GameCanvas.screenWidth - i4) / 2 + i4 + 5, i2 + i3 * 3 + 4 + i5);
        if (battleMode == 1) {
            s2 = (new StringBuffer()).append("").append(GameMenu.getTotalDefense(unitA) * 1 + GameMenu.getTotalDefense(unitA) / 3).toString();
        } else {
            s2 = (new StringBuffer()).append("").append(GameMenu.getTotalDefense(unitA)).toString();
        }
        GameMidlet.drawNumberText(g, s2, (GameCanvas.screenWidth - i4) / 2 - s2.length() * 8 - 5, i2 + i3 * 4 + 5 + i5);
        GameMidlet.drawNumberText(g, (new StringBuffer()).append("").append(GameMenu.getTotalDefense(unitB)).toString(),
            (GameCanvas.screenWidth - i4) / 2 + i4 + 5, i2 + i3 * 4 + 5 + i5);
        s2 = (new StringBuffer()).append("").append(GameMenu.getTotalCritical(unitA)).toString();
        GameMidlet.drawNumberText(g, s2, (GameCanvas.screenWidth - i4) / 2 - s2.length() * 8 - 5, i2 + i3 * 5 + 6 + i5);
        GameMidlet.drawNumberText(g, (new StringBuffer()).append("").append(GameMenu.getTotalCritical(unitB)).toString(),
            (GameCanvas.screenWidth - i4) / 2 + i4 + 5, i2 + i3 * 5 + 6 + i5);

        s2 = (new StringBuffer()).append("").append(GameMenu.getHitChance(unitA, unitB)).toString();
        GameMidlet.drawNumberText(g, s2, (GameCanvas.screenWidth - i4) / 2 - s2.length() * 8 - 5, i2 + i3 * 6 + 7 + i5);
        if (battleMode == 2) {
          s2 = (new StringBuffer()).append("").append(GameMenu.getHitChance(unitB, unitA)/2).toString();
        } else {
          s2 = (new StringBuffer()).append("").append(GameMenu.getHitChance(unitB, unitA)).toString();
        }
        GameMidlet.drawNumberText(g, s2, (GameCanvas.screenWidth - i4) / 2 + i4 + 5, i2 + i3 * 6 + 7 + i5);
        g.drawString("戰鬥", 5, i2 + i3 * 8 + i5 + 2, 0);
        g.drawString("防禦", GameCanvas.screenWidth / 4 + 5, i2 + i3 * 8 + i5 + 2, 0);
        g.drawString("躲閃", GameCanvas.screenWidth / 2 + 5, i2 + i3 * 8 + i5 + 2, 0);
        if (GameCanvas.padding == 0) {
          g.drawString("動畫開", GameCanvas.screenWidth / 4 * 3 + 2, i2 + i3 * 8 + i5 + 2, 0);
        } else {
          g.drawString("動畫關", GameCanvas.screenWidth / 4 * 3 + 2, i2 + i3 * 8 + i5 + 2, 0);
        }
        if (frame % 6 < 3) {
          drawTransformedImage(g, GameMenu.arrowImage, GameCanvas.screenWidth / 8 -5 + (GameCanvas.screenWidth / 4 * battleMode), i2 + i3 * 8 + i5 - 8, 11, 9, 0, 0, 5);
          drawTransformedImage(g, GameMenu.arrowImage, GameCanvas.screenWidth / 8 -5 + (GameCanvas.screenWidth / 4 * battleMode), i2 + i3 * 8 + i5 + 14,   11, 9, 0, 0, 3);
        } else {
          drawTransformedImage(g, GameMenu.arrowImage, GameCanvas.screenWidth / 8 -5 + (GameCanvas.screenWidth / 4 * battleMode), i2 + i3 * 8 + i5 - 10, 11, 9, 0, 0, 5);
          drawTransformedImage(g, GameMenu.arrowImage, GameCanvas.screenWidth / 8 -5 + (GameCanvas.screenWidth / 4 * battleMode), i2 + i3 * 8 + i5 + 16, 11, 9, 0, 0, 3);
        }
        GameMidlet.drawNavButton(g, 0, GameCanvas.screenHeight - 8, 0);
        if (tick % 2 == 0) {
          GameMidlet.drawNavButton(g, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 8, 1);
        }
      }

    private void drawMarker(Graphics g, int x, int y, int signed) {
        // Marker frame 0..2 picked from the unit's value
        int frame = (signed % 3);
        GameMidlet.drawImageFrame(g, levelImage, x+18, y+15, 9, 9, frame);
    }

    private void drawUnit2(Graphics g, Unit u, boolean drawPlayer) {
        if (drawPlayer) {
            g.drawImage(playerSprites[u.model / 3], tileToScreenX(u.tileX) + hoverX, tileToScreenY(u.tileY) + hoverY, 0);
            drawMarker(g, tileToScreenX(u.tileX)+hoverX, tileToScreenY(u.tileY)+hoverY, u.model);
        } else {
            g.drawImage(enemySprites[u.model / 3], tileToScreenX(u.tileX) + hoverX, tileToScreenY(u.tileY) + hoverY, 0);
            drawMarker(g, tileToScreenX(u.tileX)+hoverX, tileToScreenY(u.tileY)+hoverY, u.model);
        }
    }

    private void drawMountedUnit(Graphics g, Unit u, boolean drawPlayer) {
        if (drawPlayer) {
            if (u.phase == 14) {
                g.drawImage(playerSprites[u.model / 3], tileToScreenX(u.tileX), tileToScreenY(u.tileY), 0);
                g.drawImage(levelBanner, tileToScreenX(u.tileX), tileToScreenY(u.tileY) + 15, 0);
                drawMarker(g, tileToScreenX(u.tileX), tileToScreenY(u.tileY), u.model);
            } else {
                g.drawImage(playerSprites[u.model / 3], tileToScreenX(u.tileX), tileToScreenY(u.tileY), 0);
                drawMarker(g,tileToScreenX(u.tileX), tileToScreenY(u.tileY), u.model);
            }
        } else if (u.phase == 14) {
            g.drawImage(enemySprites[u.model / 3], tileToScreenX(u.tileX), tileToScreenY(u.tileY), 0);
            g.drawImage(levelBanner, tileToScreenX(u.tileX), tileToScreenY(u.tileY) + 15, 0);
            drawMarker(g, tileToScreenX(u.tileX), tileToScreenY(u.tileY), u.model);
        } else {
            g.drawImage(enemySprites[u.model / 3], tileToScreenX(u.tileX), tileToScreenY(u.tileY), 0);
            drawMarker(g, tileToScreenX(u.tileX), tileToScreenY(u.tileY), u.model);
        }
    }

    private void drawMessageBox(Graphics g, int s) {
        int x = 0;
        int y = 0;
        int i1 = 10 + boxRows * GameCanvas.charHeight;
        int i6 = 10 + boxColumns * GameCanvas.charWidth;

        GameMidlet.drawDarkPanel(g, x, y, i6, i1, true);
        g.setColor(mapPixelX, mapPixelY, mapPixelZ);
        for (byte index = 0; index < boxRows; index++) {
          g.drawString(dialogLines[index], x+5, y+(index*GameCanvas.charHeight)+5, 0);
        }
        if (frame % 6 < 3) {
          drawTransformedImage(g, GameMenu.arrowImage, x+i6, y+menuIndex2*GameCanvas.charHeight+7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
        } else {
          drawTransformedImage(g, GameMenu.arrowImage, x+i6-4, y+menuIndex2*GameCanvas.charHeight+7, GameMenu.arrowImage.getWidth(), GameMenu.arrowImage.getHeight(), 0, 0, 1);
        }
    }

    private void drawTileImage(Graphics g, Image img, byte boothX, byte boothY) {
        int x = tileToScreenX(boothX);
        int y = tileToScreenY(boothY);
        if (x > -40 && x < GameCanvas.screenWidth + 40 && y > -40 && y < GameCanvas.screenHeight + 40) {
            g.drawImage(img, x, y, 0);
        }
    }

    // The camera stops scrolling near the map edges
    private int tileToScreenX(byte tileX) {
        if (cameraX <= startCol + 1) {
            return originX + (tileX - startCol - 2) * 24 + mapOffsetX;
        }
        if (cameraX >= mapWidth - startCol - 3) {
            return originX + (tileX - (mapWidth - startCol - 3)) * 24 + mapOffsetX;
        }
        return originX + (tileX - cameraX) * 24 + mapOffsetX;
    }

    private int tileToScreenY(byte tileY) {
        if (cameraY <= startRow + 1) {
            return originY + (tileY - startRow - 2) * 24 + mapOffsetY;
        }
        if (cameraY >= mapHeight - startRow - 3) {
            return originY + (tileY - (mapHeight - startRow - 3)) * 24 + mapOffsetY;
        }
        return originY + (tileY - cameraY) * 24 + mapOffsetY;
    }

    public static void drawTransformedImage(Graphics g, Image img, int x, int y, int width, int height, int offsetX, int offsetY, int mode) {
        g.setClip(x, y, width, height);
        switch (mode) {
            case 0:
                g.drawImage(img, x + offsetX, y + offsetY, 0);
                break;
            case 1:
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 2, x + offsetX, y + offsetY, 0);
                break;
            case 2:
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 3, x + offsetX, y + offsetY, 0);
                break;
            case 3:
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 6, x + offsetX, y + offsetY, 0);
                break;
            case 4:
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 1, x + offsetX, y + offsetY, 0);
                break;
            case 5:
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 5, x + offsetX, y + offsetY, 0);
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public void hide() {
        flags = null;
        enemySetup1 = (int[][]) null;
        enemySetup2 = (int[][]) null;
        gridScores = (int[][]) null;
        mapTiles = (byte[][]) null;
        mapFlags = (byte[][]) null;
        backImage = null;
        graphics = null;
        mapImage = null;
        messageQueue = null;
        bodyImages = null;
        weaponImages = null;
        cannonImages = null;
        headgearImages = null;
        accessoryImages = null;
        bulletImages = null;
        bgImage = null;
        focusImage = null;
        appearImage = null;
        highlightImage = null;
        levelImage = null;
        playerSprites = null;
        enemySprites = null;
        for (byte s = 0; s < enemyCount; s++) {
            enemyUnits[s] = null;
        }
        enemyUnits = null;
        dialogLines = null;
        menuOptions = null;
        names = null;
        background = null;
        levelTable = null;
        frameTimers = null;
        System.gc();
    }

    void drawMap(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (bufferX == 0 && bufferY == 0) {
            g.drawImage(backImage, -24 + mapOffsetX + GameCanvas.offsetX, -24 + mapOffsetY + GameCanvas.offsetY, 0);
        } else if (bufferX == 0) {
            drawMapSection(g, -24 + mapOffsetX + GameCanvas.offsetX, -24 + mapOffsetY + GameCanvas.offsetY, 24 * GameCanvas.cols, 24 * (GameCanvas.rows - bufferY), 0, -24 * bufferY);
            drawMapSection(g, -24 + mapOffsetX + GameCanvas.offsetX, -24 + mapOffsetY + (24 * (GameCanvas.rows - bufferY)) + GameCanvas.offsetY, 24 * GameCanvas.cols, 24 * bufferY, 0, 0);
        } else if (bufferY == 0) {
            drawMapSection(g, -24 + mapOffsetX + GameCanvas.offsetX, -24 + mapOffsetY + GameCanvas.offsetY, 24 * (GameCanvas.cols - bufferX), 24 * GameCanvas.rows, -24 * bufferX, 0);
            drawMapSection(g, -24 + mapOffsetX + (24 * (GameCanvas.cols - bufferX)) + GameCanvas.offsetX, -24 + mapOffsetY + GameCanvas.offsetY, 24 * bufferX, 24 * GameCanvas.rows, 0, 0);
        } else {
            drawMapSection(g, -24 + mapOffsetX + GameCanvas.offsetX, -24 + mapOffsetY + GameCanvas.offsetY, 24 * (GameCanvas.cols - bufferX), 24 * (GameCanvas.rows - bufferY), -24 * bufferX, -24 * bufferY);
            drawMapSection(g, -24 + mapOffsetX + (24 * (GameCanvas.cols - bufferX)) + GameCanvas.offsetX, -24 + mapOffsetY + (24 * (GameCanvas.rows - bufferY)) + GameCanvas.offsetY, 24 * bufferX, 24 * bufferY, 0, 0);
            drawMapSection(g, -24 + mapOffsetX + (24 * (GameCanvas.cols - bufferX)) + GameCanvas.offsetX, -24 + mapOffsetY + GameCanvas.offsetY, 24 * bufferX, 24 * (GameCanvas.rows - bufferY), 0, -24 * bufferY);
            drawMapSection(g, -24 + mapOffsetX + GameCanvas.offsetX, -24 + mapOffsetY + (24 * (GameCanvas.rows - bufferY)) + GameCanvas.offsetY, 24 * (GameCanvas.cols - bufferX), 24 * bufferY, -24 * bufferX, 0);
        }
    }

    private void drawMapSection(Graphics g, int x, int y, int width, int height, int offsetX, int offsetY) {
        g.setClip(x, y, width, height);
        g.drawImage(backImage, x + offsetX, y + offsetY, 0);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    private void createMapImage() {
        backImage = Image.createImage(24 * GameCanvas.cols, 24 * GameCanvas.rows);
        graphics = backImage.getGraphics();
    }

    /* ================= UPDATE ================= */
    public void update() {
        if (frame < 48) {
            frame++;
        } else {
            frame = 0;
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

            if (flags[1] > 0 || flags[0] > 0
                    || flags[11] > 0 || flags[18] > 0) {
                showingMessage = false;
                messageTimer = 0;
                resetBlocked();
            }
        } else if (isOpen) {
            updateState();
        } else if (inVs) {
            handleInput();
        } else {
            switch (phase) {
                case 0: // Player turn
                    scroll();
                    checkVictory();
                    if (activeEnemy == -1 && activePlayerIndex == -1) {
                        if (!aiActive) {
                            runEnemyTurn();
                        }
                    }

                    // Open the battle menu when nothing is selected
                    if (flags[0] > 0) {
                        if (activeEnemy == -1 && activePlayerIndex == -1) {
                            phase = 5;
                            menuCursor = 0;
                            setMenuItems(4);
                            resetBlocked();
                        }
                    }

                    if (victory == false && defeat == false) {
                        updateScene();
                    }
                    if (defeat) {
                        resetFade();
                        showingMessage = true;
                        int width = GameCanvas.screenWidth - 20;
                        messages = GameMidlet.wrapText("任務失敗！", width, GameCanvas.font);
                        phase = 9;
                        saveStageProgress();
                        break;
                    }
                    if (victory) { // mission complete
                        resetFade();
                        showingMessage = true;
                        int width = GameCanvas.screenWidth - 20;
                        messages = GameMidlet.wrapText("任務完成！", width, GameCanvas.font);
                        phase = 9;
                        saveStageProgress();
                        break;
                    }
                    if (allDone && phase != 2) { // Switch turn
                        startTurn();
                        break;
                    }
                    if (flags[1] > 0) {
                        if (activePlayerIndex == -1) {
                            if (tick % 2 == 0) {
                                phase = 5;
                                menuCursor = 0;
                                setMenuItems(4);
                                resetBlocked();
                            }
                        }
                    }
                    break;
                case 1:
                    runScriptStep();
                    break;
                case 2: // dialog phase
                    if (eastDist == 0 && downCount == 0 && pendingA == 0 && burnTimer == 0) {
                        updateDialog();
                        break;
                    }
                    scroll();
                    break;
                case 3:
                    phase = 2;
                    loadDialogScript(firstDialogTurn);
                    break;
                case 4: // Turn banner fades in, then waits for a key
                    if (mapPixelX >= 245 && mapPixelY >= 245 && mapPixelZ >= 245) {
                        if (flags[0] > 0 || flags[1] > 0 || flags[18] > 0 || flags[11] > 0) {
                            phase = 0;
                            allDone = false;
                            computeDistances(playerUnits[0].tileX, playerUnits[0].tileY);
                            if (game.midlet.active) {
                                game.engine.play((byte) 0);
                            }
                            resetBlocked();
                        }
                        break;
                    }
                    if (mapPixelX < 245) {
                        mapPixelX += 10;
                    }
                    if (mapPixelY < 245) {
                        mapPixelY += 10;
                    }
                    if (mapPixelZ < 245) {
                        mapPixelZ += 10;
                    }
                    break;
                case 5: // Battle menu
                    fadeIn();
                    if (flags[1] > 0) {
                        phase = 0;
                        resetBlocked();
                    }
                    if (flags[0] > 0 || flags[11] > 0 || flags[18] > 0) {
                        resetFade();
                        switch (menuCursor) {
                            case 0: {
                                phase = 6;
                                message = "還有機體未移動，是否結束本回合？";
                                int width = GameCanvas.screenWidth - 20;
                                messages = GameMidlet.wrapText(message, width, GameCanvas.font);
                                break;
                            }
                            case 1: {
                                phase = 7;
                                message = "任務目標：&消滅所有敵人&任務失敗：&我方全滅";
                                int width = GameCanvas.screenWidth - 20;
                                messages = GameMidlet.wrapText(message, width, GameCanvas.font);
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
                                messages = GameMidlet.wrapText(message, width, GameCanvas.font);
                                break;
                            }
                            case 5: { // load game
                                phase = 14;
                                GameCanvas.world = new RecordStorage();
                                message = "是否讀取遊戲存檔？";
                                int width = GameCanvas.screenWidth - 20;
                                messages = GameMidlet.wrapText(message, width, GameCanvas.font);
                                break;
                            }
                            case 6: { // Back to title
                                phase = 8;
                                message = "是否返回遊戲主菜單？";
                                int width = GameCanvas.screenWidth - 20;
                                messages = GameMidlet.wrapText(message, width, GameCanvas.font);
                                break;
                            }
                            case 7: // SMS shop
                                inVs = true;
                                messageType = 0;
                                break;
                            default:
                                break;
                        }
                        resetBlocked();
                    }
                    if (flags[2] > 0 || flags[8] > 0) {
                        if (menuCursor == 0) {
                            menuCursor = (byte) (boxRows - 1);
                        } else {
                            menuCursor--;
                        }
                        resetBlocked();
                    }

                    if (flags[3] > 0 || flags[14] > 0) {
                        if (menuCursor == boxRows - 1) {
                            menuCursor = 0;
                        } else {
                            menuCursor++;
                        }
                        resetBlocked();
                    }
                    break;
                case 6: // confirm end of turn
                    fadeIn();
                    if (flags[0] > 0 || flags[11] > 0 || flags[18] > 0) {
                        endPending = true;
                        phase = 0;
                        resetBlocked();
                    }
                    if (flags[1] > 0) {
                        phase = 5;
                        resetBlocked();
                    }
                    break;
                case 7: // mission goals
                    fadeIn();
                    if (flags[0] > 0 || flags[11] > 0 || flags[18] > 0 || flags[1] > 0) {
                        phase = 5;
                        resetBlocked();
                    }
                    break;
                case 8: // confirm return to title
                    fadeIn();
                    if (flags[0] > 0 || flags[11] > 0 || flags[18] > 0) {
                        if (game.midlet.active) {
                            game.engine.stop((byte) 0);
                        }
                        game.pendingAction = 1;
                        resetBlocked();
                    }
                    if (flags[1] > 0) {
                        phase = 5;
                        resetBlocked();
                    }
                    break;
                case 9: // battle over
                    if (stageId == 10 && victory) { // last stage won: show the ending text
                        if (tick % 2 == 0) {
                            if (game.midlet.active) {
                                game.engine.play((byte) 0);
                            }
                        } else {
                            if (game.midlet.active) {
                                game.engine.play((byte) 1);
                            }
                        }
                        phase = 17;
                        int width = GameCanvas.screenWidth - 20;
                        messages = GameMidlet.wrapText("經過不懈的努力，你終於戰勝了敵人，維護了地球聯盟的和平，你的名字將永遠被人們記住！", width, GameCanvas.font);
                    } else {
                        if (tick % 2 == 0) {
                            if (game.midlet.active) {
                                game.engine.stop((byte) 0);
                            }
                        } else {
                            if (game.midlet.active) {
                                game.engine.stop((byte) 1);
                            }
                        }

                        if (stageId == 100) {
                            GameCanvas.counter = 2;
                            game.pendingAction = 10;
                        } else {
                            rewardTotal = 0;
                            levelCleared = 0;
                            GameCanvas.counter = 0;
                            game.pendingAction = 10;
                            for (byte k = 0; k < playerCount; k++) {
                                if (playerUnits[k].phase == 50) {
                                    rewardTotal += playerUnits[k].reward * GameMenu.getUpgradePrice(
                                            playerUnits[k].model / 3) / 100;
                                }
                                playerUnits[k].phase = -1;
                                playerUnits[k].hp = GameMenu.getTotalHp(playerUnits[k]);
                            }
                            lastStageId = stageId;

                            if (victory) {
                                levelCleared = 1;
                            }
                            if (defeat) {
                                levelCleared = 0;
                            }
                            if (stageId == 0) {
                                levelCleared = 1;
                            }
                        }
                    }
                    stageId = -1;
                    break;
                case 10:
                    advanceAnimation();
                    break;
                case 11: // sound option
                    fadeIn();
                    if (flags[2] > 0 || flags[8] > 0 || flags[3] > 0 || flags[14] > 0) {
                        game.midlet.active = !game.midlet.active;
                        if (game.midlet.active) {
                            game.engine.play((byte) 0);
                        } else {
                            game.engine.stop((byte) 0);
                        }
                        resetBlocked();
                    }
                    if (flags[0] > 0 || flags[11] > 0 || flags[18] > 0 || flags[1] > 0) {
                        phase = 5;
                        resetBlocked();
                    }
                    break;
                case 12:
                    fadeIn();
                    if (flags[2] > 0 || flags[8] > 0 || flags[3] > 0 || flags[14] > 0) {
                        if (GameCanvas.padding == 0) {
                            GameCanvas.padding = 1;
                        } else {
                            GameCanvas.padding = 0;
                        }
                        resetBlocked();
                    }
                    if (flags[0] > 0 || flags[11] > 0 || flags[18] > 0 || flags[1] > 0) {
                        phase = 5;
                        resetBlocked();
                    }
                    break;
                case 13: // confirm save
                    fadeIn();
                    if (flags[0] > 0 || flags[11] > 0 || flags[18] > 0) {
                        phase = 18;
                        message = "正在保存中。。。";
                        int width = GameCanvas.screenWidth - 20;
                        messages = GameMidlet.wrapText(message, width, GameCanvas.font);
                        resetBlocked();
                    }
                    if (flags[1] > 0) {
                        phase = 5;
                        GameCanvas.world = null;
                        resetBlocked();
                    }
                    break;
                case 14: // confirm load
                    fadeIn();
                    if (flags[0] > 0 || flags[11] > 0 || flags[18] > 0) {
                        phase = 16;
                        resetBlocked();
                    }
                    if (flags[1] > 0) {
                        phase = 5;
                        GameCanvas.world = null;
                        resetBlocked();
                    }
                    break;
                case 15: {
                    GameCanvas.world.beginSession();
                    message = "成功！unlock.example破解";
                    int width = GameCanvas.screenWidth - 20;
                    messages = GameMidlet.wrapText(message, width, GameCanvas.font);
                    showingMessage = true;
                    phase = 5;
                    break;
                }
                case 16:
                    setLoadStep(0);
                    resetState();
                    GameCanvas.world = null;
                    break;
                case 17: // ending text shown
                    if (flags[1] > 0 || flags[11] > 0 || flags[18] > 0 || flags[0] > 0) {
                        game.pendingAction = 1;
                        resetBlocked();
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

        if (stageId == 100) {
            firstClear = 0;
        } else if (stageId == 0) {
            firstClear = 1;
        } else if ((stageId == 11 && !CharacterMenu.hasGlobalFlag("11"))
                || (stageId == 12 && !CharacterMenu.hasGlobalFlag("12"))
                || (stageId == 13 && !CharacterMenu.hasGlobalFlag("13"))) {
            firstClear = 1;
        }

        if (stageId == 100) {
            CharacterMenu.charList.removeElement("0");
        } else if (stageId == 0) {
            CharacterMenu.availableIds.addElement("1");

            CharacterMenu.charList.removeElement("1");

        } else if (stageId > 1 && stageId < 11) {
            if (victory) {
                CharacterMenu.availableIds.addElement(stageId + "");

                CharacterMenu.charList.removeElement(stageId + "");

            }
        } else if (stageId < 40) {
            if (victory) {
                if (!CharacterMenu.hasGlobalFlag(stageId + "")) {
                    CharacterMenu.flagList.addElement(stageId + "");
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
        if (!aiActive) {
            victory = false;
        }
    }

    private void runEnemyTurn() {
        boolean allDeadDialog = true;

        if (secondTurnIndex == -1) {
            // The remaining enemies enter once the whole first group is gone
            for (byte enemyID = 0; enemyID < enemyStartIndex; enemyID++) {
                if (enemyUnits[enemyID].phase != 50) {
                    allDeadDialog = false;
                }
            }

            if (allDeadDialog) {
                aiActive = true;
                for (byte enemyID = enemyStartIndex; enemyID < enemyCount; enemyID++) {
                    boolean updated = false;
                    int initPos = 1;
                    if (isOccupied(enemyUnits[enemyID].tileX, enemyUnits[enemyID].tileY)) {
                        while (!updated) {
                            if (initPos >= 50) {
                                break;
                            }
                            // move the unit to a free neighbouring tile inside the map border
                            for (byte xPos = (byte) (enemyUnits[enemyID].tileX - 1); xPos <= enemyUnits[enemyID].tileX + 1; xPos++) {
                                for (byte yPos = (byte) (enemyUnits[enemyID].tileY - 1); yPos <= enemyUnits[enemyID].tileY + 1; yPos++) {
                                    if (xPos > 1 && xPos < mapWidth - 1 && yPos > 1 && yPos < mapHeight - 1 && !isOccupied(xPos, yPos)) {
                                        enemyUnits[enemyID].tileX = xPos;
                                        enemyUnits[enemyID].tileY = yPos;
                                        updated = true;
                                        break;
                                    }
                                }
                            }
                            initPos++;
                        }
                    }
                }

                loadDialogScript(pendingArg);

                phase = 2;
            }
        } else {
            aiActive = true;

            // The remaining enemies enter once the trigger enemy is gone
            if (enemyUnits[secondTurnIndex].phase == 50) {
                for (byte enemyID = enemyStartIndex; enemyID < enemyCount; enemyID++) {
                    boolean updated = false;
                    int initPos = 1;
                    if (isOccupied(enemyUnits[enemyID].tileX, enemyUnits[enemyID].tileY)) {
                        while (!updated) {
                            if (initPos >= 50) {
                                break;
                            }
                            // move the unit to a free neighbouring tile inside the map border
                            for (byte xPos = (byte) (enemyUnits[enemyID].tileX - 1); xPos <= enemyUnits[enemyID].tileX + 1; xPos++) {
                                for (byte yPos = (byte) (enemyUnits[enemyID].tileY - 1); yPos <= enemyUnits[enemyID].tileY + 1; yPos++) {
                                    if (xPos > 1 && xPos < mapWidth - 1 && yPos > 1 && yPos < mapHeight - 1 && !isOccupied(xPos, yPos)) {
                                        enemyUnits[enemyID].tileX = xPos;
                                        enemyUnits[enemyID].tileY = yPos;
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

            loadDialogScript(pendingArg);

            phase = 2;
        }
    }

    boolean isOccupied(int tx, int ty) {
        for (byte i = 0; i < playerCount; i++) {
            if (playerUnits[i].tileX == tx && playerUnits[i].tileY == ty
                    && playerUnits[i].phase != -1 && playerUnits[i].phase != 50) {
                return true;
            }
        }
        for (byte i = 0; i < enemyCount; i++) {
            if (enemyUnits[i].tileX == tx && enemyUnits[i].tileY == ty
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
            messages = GameMidlet.wrapText(turnText, width, GameCanvas.font);
            busy = false;
            if (game.midlet.active) {
                game.engine.stop((byte) 1);
                game.engine.play((byte) 0);
            }
            for (byte i = 0; i < playerCount; i++) {
                if (playerUnits[i].phase == 0) {
                    computeDistances(playerUnits[i].tileX, playerUnits[i].tileY);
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
            messages = GameMidlet.wrapText(turnText, width, GameCanvas.font);
            busy = true;
            if (game.midlet.active) {
                game.engine.stop((byte) 0);
                game.engine.play((byte) 1);
            }
        }
        resetFade();
        tick++;
        phase = 4;
    }

    public static void resetFade() {
        mapPixelX = 41;
        mapPixelY = 52;
        mapPixelZ = 99;
    }

    public static void fadeIn() {
        if (mapPixelX >= 240 && mapPixelY >= 240 && mapPixelZ >= 240) {
            return;
        }

        if (mapPixelX < 240) {
            mapPixelX += 15;
        }
        if (mapPixelY < 240) {
            mapPixelY += 15;
        }
        if (mapPixelZ < 240) {
            mapPixelZ += 15;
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
        if ((targetX - cameraX) > 0) {
            eastDist = (byte) (targetX - cameraX);
        } else if ((targetX - cameraX) < 0) {
            downCount = (byte) (cameraX - targetX);
        }

        if ((targetY - cameraY) > 0) {
            pendingA = (byte) (targetY - cameraY);
        } else if ((targetY - cameraY) < 0) {
            burnTimer = (byte) (cameraY - targetY);
        }

        if (targetX != cameraX || targetY != cameraY) {
            moved = true;
            moveFrames = 24;
        }
    }

    void scroll(){
        if ( moved || busy || rightRemaining != 0 || downRemaining != 0 || leftRemaining != 0|| upRemaining != 0  ) {
        } else {
            if (this.flags[3] > 0 || this.flags[14] > 0) {
                if ( !( moveRightSteps >= 1 ) && moveDownSteps == 0 && moveUpSteps == 0 && moveLeftSteps == 0 ) {
                    this.rightRemaining = (byte) (24 / moveFrames);
                }
            } else if (this.flags[2] > 0 || this.flags[8] > 0) {
                if ( !( moveLeftSteps >= 1 ) && moveDownSteps == 0&& moveUpSteps == 0 && moveRightSteps == 0 ) {
                    this.leftRemaining = (byte) (24 / moveFrames);
                }
            } else if (this.flags[5] > 0 || this.flags[12] > 0) {
                if ( !( moveDownSteps >= 1 ) && moveRightSteps == 0 && moveUpSteps == 0 && moveLeftSteps == 0 ) {
                    this.upRemaining = (byte) (24 / moveFrames);
                }
            } else if (this.flags[4] > 0 || this.flags[10] > 0) {
                if ( !( moveUpSteps >= 1 ) && moveDownSteps == 0 && moveRightSteps == 0 && moveLeftSteps == 0 ) {
                    this.downRemaining = (byte) (24 / moveFrames);
                }
            }
        }
        
        if (this.moved) {
            if ( pendingA == 0 && downCount == 0 && burnTimer == 0 && eastDist == 0 ) {
                this.moveFrames = (byte) 6;
                this.moved = false;
            }
            if (this.rightRemaining == 0 && pendingA > 0) {
                this.rightRemaining = (byte) (24 / moveFrames);
            }
            if (this.downRemaining == 0 && downCount > 0) {
                this.downRemaining = (byte) (24 / moveFrames);
            }
            if (this.leftRemaining == 0 && burnTimer > 0) {
                this.leftRemaining = (byte) (24 / moveFrames);
            }
            if (this.upRemaining == 0 && eastDist > 0) {
                this.upRemaining = (byte) (24 / moveFrames);
            }
            if (this.rightRemaining > 0) {
                this.rightRemaining--;
                this.moveRightSteps++;
                if (this.rightRemaining == 0) {
                    this.pendingA--;
                }
            }
            if (this.downRemaining > 0) {
                this.downRemaining--;
                this.moveUpSteps++;
                if (this.downRemaining == 0) {
                    this.downCount--;
                }
            }
            if (this.leftRemaining > 0) {
                this.leftRemaining--;
                this.moveLeftSteps++;
                if (this.leftRemaining == 0) {
                    this.burnTimer--;
                }
            }
            if (this.upRemaining > 0) {
                this.upRemaining--;
                this.moveDownSteps++;
                if (this.upRemaining == 0) {
                    this.eastDist--;
                }
            }
        } else {
            if (this.rightRemaining > 0) {
                this.rightRemaining--;
                this.moveRightSteps++;
            } else if (this.downRemaining > 0) {
                this.downRemaining--;
                this.moveUpSteps++;
            } else if (this.leftRemaining > 0) {
                this.leftRemaining--;
                this.moveLeftSteps++;
            } else if (this.upRemaining > 0) {
                this.upRemaining--;
                this.moveDownSteps++;
            }
        }
        
        for ( byte b = 0; b < ( this.moveFrames / 2 ) ; b++ ) {
            if (moveRightSteps > 0) {
                if (this.cameraY >= this.mapHeight - this.startRow - 3 && this.cameraY < this.mapHeight - 3) {
                    this.stepFrameX++;
                    if (stepFrameX == 12) { // 像素累加成12個就前進一格
                        this.stepFrameX = 0;
                        this.cameraY++;
                        this.prevCursorCol = cameraY;
                        cursorY += 2;
                    } else {
                        cursorY += 2;
                    }
                    if ( b == (byte) (( this.moveFrames / 2 ) - 1) ) {
                        moveRightSteps--;
                    }
                } else if (this.cameraY < this.mapHeight - this.startRow - 3 && this.cameraY >= this.startRow + 2) {
                    this.stepFrameX++;
                    if (stepFrameX == 12) {
                        this.stepFrameX = 0;
                        this.prevCursorCol = this.cameraY;
                        this.cameraY++;
                        mapOffsetY = 0;
                    } else {
                        mapOffsetY -= 2;
                    }
                    if ( b == (byte) (( this.moveFrames / 2 ) - 1) ) {
                        moveRightSteps--;
                    }
                } else if (this.cameraY < this.startRow + 2 && this.cameraY > 1) {
                    this.stepFrameX++;
                    if (stepFrameX == 12) {
                        this.stepFrameX = 0;
                        this.cameraY++;
                        this.prevCursorCol = cameraY;
                        cursorY += 2;
                    } else {
                        cursorY += 2;
                    }
                    if ( b == (byte) (( this.moveFrames / 2 ) - 1) ) {
                        moveRightSteps--;
                    }
                } else {
                    if ( b == (byte) (( this.moveFrames / 2 ) - 1) ) {
                        moveRightSteps--;
                    }
                }
            }
            if (moveLeftSteps > 0) {
                if (cameraY > mapHeight - startRow - 3 && cameraY <= mapHeight - 3) {
                    stepFrameX--;
                    if (stepFrameX == -12) {
                        stepFrameX = 0;
                        cameraY--;
                        prevCursorCol = cameraY;
                        cursorY -= 2;
                    } else {
                        cursorY -= 2;
                    }
                    if ( b == (byte) (( this.moveFrames / 2 ) - 1) ) {
                        moveLeftSteps--;
                    }
                } else if (cameraY > this.startRow + 2) {
                    stepFrameX--;
                    if (stepFrameX == -12) {
                        stepFrameX = 0;
                        prevCursorCol = cameraY;
                        cameraY--;
                        mapOffsetY = 0;
                    } else {
                        mapOffsetY += 2;
                    }
                    if ( b == (byte) (( this.moveFrames / 2 ) - 1) ) {
                        moveLeftSteps--;
                    }
                } else if (cameraY > 2) {
                    stepFrameX--;
                    if (stepFrameX == -12) {
                        stepFrameX = 0;
                        cameraY--;
                        prevCursorCol = cameraY;
                        cursorY -= 2;
                    } else {
                        cursorY -= 2;
                    }
                    if ( b == (byte) (( this.moveFrames / 2 ) - 1) ) {
                        moveLeftSteps--;
                    }
                } else {
                    if ( b == (byte) (( this.moveFrames / 2 ) - 1) ) {
                        moveLeftSteps--;
                    }
                }
            }
            if (moveDownSteps > 0) {
                if (cameraX < mapWidth - 3 && cameraX >= mapWidth - startCol - 3) {
                    stepFrameY--;
                    if (stepFrameY == -12) {
                        stepFrameY = 0;
                        cameraX++;
                        prevCursorRow = cameraX;
                        cursorX += 2;
                    } else {
                        cursorX += 2;
                    }
                    if ( b == (byte) (( this.moveFrames / 2 ) - 1) ) {
                        moveDownSteps--;
                    }
                } else if (cameraX < ((mapWidth - startCol) - 2) && cameraX >= startCol + 2) {
                    stepFrameY--;
                    if (stepFrameY == -12) {
                        stepFrameY = 0;
                        prevCursorRow = cameraX;
                        cameraX++;
                        mapOffsetX = 0;
                    } else {
                        mapOffsetX -= 2;
                    }
                    if ( b == (byte) ( ( this.moveFrames / 2 ) - 1) ) {
                        moveDownSteps--;
                    }
                } else if (cameraX > 1 && cameraX < startCol + 2) {
                    stepFrameY--;
                    if (stepFrameY == -12) {
                        stepFrameY = 0;
                        cameraX++;
                        prevCursorRow = cameraX;
                        cursorX += 2;
                    } else {
                        cursorX += 2;
                    }
                    if ( b == (byte) (( this.moveFrames / 2 ) - 1) ) {
                        moveDownSteps--;
                    }
                } else {
                    if ( b == (byte) (( this.moveFrames / 2 ) - 1) ) {
                        moveDownSteps--;
                    }
                }
            }
            if (moveUpSteps > 0) {
                if (cameraX > mapWidth - startCol - 3 && cameraX < mapWidth - 2) {
                    stepFrameY++;
                    if (stepFrameY == 12) {
                        stepFrameY = 0;
                        cameraX--;
                        prevCursorRow = cameraX;
                        cursorX -= 2;
                    } else {
                        cursorX -= 2;
                    }
                    if ( b == (byte) (( this.moveFrames / 2 ) - 1) ) {
                        moveUpSteps--;
                    }
                } else if (cameraX > startCol + 2) {
                    stepFrameY++;
                    if (stepFrameY == 12) {
                        stepFrameY = 0;
                        prevCursorRow = cameraX;
                        cameraX--;
                        mapOffsetX = 0;
                    } else {
                        mapOffsetX += 2;
                    }
                    if ( b == (byte) (( this.moveFrames / 2 ) - 1) ) {
                        moveUpSteps--;
                    }
                } else if (cameraX > 2) {
                    stepFrameY++;
                    if (stepFrameY == 12) {
                        stepFrameY = 0;
                        cameraX--;
                        prevCursorRow = cameraX;
                        cursorX -= 2;
                    } else {
                        cursorX -= 2;
                    }
                    if ( b == (byte) (( this.moveFrames / 2 ) - 1) ) {
                        moveUpSteps--;
                    }
                } else {
                    if ( b == (byte) (( this.moveFrames / 2 ) - 1) ) {
                        moveUpSteps--;
                    }
                }
            }
            if ( this.cameraY != this.prevCursorCol || this.cameraX != this.prevCursorRow ) {
                drawMovedTiles(this.cameraY, this.cameraX, this.prevCursorCol, this.prevCursorRow);
                this.prevCursorCol = this.cameraY;
                this.prevCursorRow = this.cameraX;

            }
        }
    }
    
    public void resetBlocked() {
        for (byte index = 0; index <= 19; index++) {
            flags[index] = -1;
        }
    }
    
    private void drawMovedTiles(byte curY, byte curX, byte prevY, byte prevX) {
        int noDirection = -1;
        int direction;
        if (curX - prevX < 0 && curY - prevY < 0) {
            direction = 4;
        } else if (curX - prevX > 0 && curY - prevY < 0) {
            direction = 5;
        } else if (curX - prevX < 0 && curY - prevY > 0) {
            direction = 6;
        } else if (curX - prevX > 0 && curY - prevY > 0) {
            direction = 7;
        } else {
            direction = noDirection;
        }

        switch (direction) {
            case 4:
                drawLeftColumn(graphics, curX, (byte) (curY + 1));
                drawTopRow(graphics, curX, curY);
                break;
            case 5:
                drawNewColumn(graphics, curX, (byte) (curY + 1));
                drawTopRow(graphics, curX, curY);
                break;
            case 6:
                drawLeftColumn(graphics, curX, (byte) (curY - 1));
                drawBottomRow(graphics, curX, curY);
                break;
            case 7:
                drawNewColumn(graphics, curX, (byte) (curY - 1));
                drawBottomRow(graphics, curX, curY);
                break;
        }

        if (direction < 4 || direction > 7) {
            int stepDirection;
            if (curX - prevX > 0) {
                stepDirection = 1;
            } else if (curX - prevX < 0) {
                stepDirection = 3;
            } else if (curY - prevY > 0) {
                stepDirection = 2;
            } else if (curY - prevY < 0) {
                stepDirection = 0;
            } else {
                stepDirection = noDirection;
            }

            switch (stepDirection) {
                case 0:
                    drawTopRow(graphics, curX, curY);
                    break;
                case 1:
                    drawNewColumn(graphics, curX, curY);
                    break;
                case 2:
                    drawBottomRow(graphics, curX, curY);
                    break;
                case 3:
                    drawLeftColumn(graphics, curX, curY);
                    break;
            }
        }
    }
    private void drawNewColumn(Graphics graphics, byte tileX, byte tileY) {
       
        int rowOffset;

        if ( (tileY > 0) && (tileY < startRow + 2) ) {
            rowOffset = tileY;
        } else if (tileY < mapHeight && tileY > mapHeight - startRow - 3) {
            rowOffset = tileY - mapHeight + GameCanvas.rows;
        } else {
            rowOffset = startRow + 2;
        }
        int rowStep = 0;
        byte screenRow;
        for (screenRow = bufferY; screenRow < GameCanvas.rows; screenRow++) {
            drawTile(graphics, 24 * bufferX, 24 * screenRow,
                    this.mapTiles[(tileX + this.startCol) + 2][tileY - rowOffset + rowStep],
                    (tileX + startCol) + 2, tileY - rowOffset + rowStep);
            rowStep++;
        }
        for (screenRow = 0; screenRow < bufferY; screenRow++) {
            drawTile(graphics, 24 * bufferX, 24 * screenRow,
                    this.mapTiles[(tileX + this.startCol) + 2][(tileY - rowOffset) + rowStep],
                    (tileX + startCol) + 2, (tileY - rowOffset) + rowStep);
            rowStep++;
        }
        if (bufferX > (GameCanvas.cols - 2)) {
            bufferX = 0;
        } else {
            bufferX++;
        }
    }
    private void drawLeftColumn(Graphics graphics, byte tileX, byte tileY) {
        
        int rowOffset;

        if ( (tileY > 0) && (tileY <= (startRow + 1)) ) {
            rowOffset = tileY;
        } else if (tileY < mapHeight && tileY >= mapHeight - startRow - 2) {
            rowOffset = tileY - mapHeight + GameCanvas.rows;
        } else {
            rowOffset = startRow + 2;
        }
        int rowStep = 0;
        byte screenRow;
        for (screenRow = bufferY; screenRow < GameCanvas.rows; screenRow++) {
            if (bufferX == 0) {
                drawTile(graphics, 24 * (GameCanvas.cols - 1), 24 * screenRow, this.mapTiles[(tileX - this.startCol) - 2][tileY - rowOffset + rowStep],
                         (tileX - startCol) - 2, tileY - rowOffset + rowStep);
            } else {
                drawTile(graphics, 24 * (bufferX - 1), 24 * screenRow, this.mapTiles[(tileX - this.startCol) - 2][tileY - rowOffset + rowStep],
                                                       (tileX - startCol) - 2, tileY- rowOffset + rowStep);
            }
            rowStep++;
        }
        for (screenRow = 0; screenRow < bufferY; screenRow++) {
            if (bufferX == 0) {
                drawTile(graphics, 24 * (GameCanvas.cols - 1), 24 * screenRow,
                                                       this.mapTiles[(tileX - this.startCol) - 2][tileY- rowOffset + rowStep],
                                                       (tileX - startCol) - 2, (tileY - rowOffset) + rowStep);
            }else {
                drawTile(graphics, 24 * (bufferX - 1), 24 * screenRow,
                                                       this.mapTiles[(tileX - this.startCol) - 2][tileY - rowOffset +rowStep],
                                                       (tileX - startCol) - 2, tileY - rowOffset + rowStep);
            }
            rowStep++;
        }
        if (bufferX < 1) {
            bufferX = (byte) (GameCanvas.cols - 1);
        } else {
            bufferX--;
        }
    }

    private void drawTopRow(Graphics graphics, byte tileX, byte tileY) {
        int columnOffset;

        if ( (tileX > 0) && (tileX <= (startCol + 1)) ) {
            columnOffset = tileX;
        } else if (tileX < mapWidth && tileX >= mapWidth - startCol - 2) {
            columnOffset = tileX - mapWidth + GameCanvas.cols;
        } else {
            columnOffset = startCol + 2;
        }
        int columnStep = 0;
        byte screenCol;
        for (screenCol = bufferX; screenCol < GameCanvas.cols; screenCol++) {
            if (bufferY == 0) {
                drawTile(graphics, (24 * screenCol), (GameCanvas.rows - 1) * 24, this.mapTiles[(tileX - columnOffset) + columnStep][tileY- startRow - 2],
                                                   (tileX - columnOffset) + columnStep, tileY - startRow - 2);
            } else {
                drawTile(graphics, (24 * screenCol), (bufferY - 1) * 24, this.mapTiles[(tileX - columnOffset) + columnStep][tileY - startRow - 2],
                                                   (tileX - columnOffset) + columnStep, tileY - startRow - 2);
            }
            columnStep++;
        }
        for (screenCol = 0; screenCol < bufferX; screenCol++) {
            if (bufferY == 0) {
                drawTile(graphics, 24 * screenCol, (GameCanvas.rows- 1) * 24, this.mapTiles[(tileX - columnOffset) + columnStep][tileY- startRow - 2],
                                                   (tileX - columnOffset) + columnStep, tileY - startRow - 2);
            } else {
                drawTile(graphics, 24 * screenCol, (bufferY - 1) * 24, this.mapTiles[(tileX - columnOffset) + columnStep][tileY - startRow - 2],
                                                   (tileX - columnOffset) + columnStep, tileY - startRow - 2);
            }
            columnStep++;
        }
        if (bufferY < 1) {
            bufferY = (byte) (GameCanvas.rows - 1);
        } else {
            bufferY--;
        }
    }

    private void drawBottomRow(Graphics graphics, byte tileX, byte tileY) {
        
        int columnOffset;
        if ( (tileX > 0) && (tileX <= (startCol + 1)) ) {
            columnOffset = tileX;
        } else if (tileX < mapWidth && tileX >= mapWidth - startCol - 2) {
            columnOffset = tileX - mapWidth + GameCanvas.cols;
        } else {
            columnOffset = startCol + 2;
        }
        int columnStep = 0;
        byte screenCol;
        for (screenCol = bufferX; screenCol < GameCanvas.cols; screenCol++) {
            drawTile(
                graphics, 24 * screenCol, bufferY * 24,
                this.mapTiles[(tileX - columnOffset) + columnStep][tileY + startRow + 2],
                (tileX - columnOffset) + columnStep, tileY + startRow + 2
            );
            columnStep++;
        }
        for (screenCol = 0; screenCol < bufferX; screenCol++) {
            drawTile(
                graphics, 24 * screenCol, bufferY * 24,
                this.mapTiles[(tileX - columnOffset) + columnStep][tileY + startRow + 2],
                (tileX - columnOffset) + columnStep, tileY + startRow + 2
            );
            columnStep++;
        }
        if (bufferY > (GameCanvas.rows - 2) ) {
            bufferY = 0;
        } else {
            bufferY++;
        }
    }

    private void drawTile(Graphics graphics, int x, int y, int tileId, int mapCol, int mapRow) {
        // 99 代表不畫的格子
        if (tileId != 99) {
            GameMidlet.drawImageFrame(graphics, this.mapImage, x, y, 24, 24, tileId);
        }
    }

    public static BattleScene getInstance(GameCanvas game) {
        if (instance == null) {
            instance = new BattleScene(game);
        }
        return instance;
    }

    private void redrawView(byte y, byte x) {
        if (y < startRow + 2) {
            y = (byte) (startRow + 2);
        }
        if (y >= mapHeight - startRow - 3) {
            y = (byte) (mapHeight - startRow - 3);
        }
        if (x < startCol + 2) {
            x = (byte) (startCol + 2);
        }
        if (x >= mapWidth - startCol - 3) {
            x = (byte) (mapWidth - startCol - 3);
        }

        graphics.setClip(0, 0, 24 * GameCanvas.cols, 24 * GameCanvas.rows);
        for (byte col = 0; col < GameCanvas.cols; col++) {
            for (byte row = 0; row < GameCanvas.rows; row++) {
                drawTile(
                    graphics, 24 * col, 24 * row,
                    mapTiles[(x - startCol) + col - 2][(y - startRow) + row - 2],
                    (x - startCol) + col - 2, (y - startRow) + row - 2
                );
                graphics.setClip(0, 0, 24 * GameCanvas.cols, 24 * GameCanvas.rows);
            }
        }
    }
    
    public String readTextFile(String inputFileName) {
        String str = "";
        InputStream inputStream = null;
        ByteArrayOutputStream bo = null;
        DataOutputStream do2 = null;
        byte[] BufferData = new byte[1024];

        try {
            bo = new ByteArrayOutputStream();
            do2 = new DataOutputStream(bo);

            inputStream = this.getClass().getResourceAsStream(inputFileName);

            if (inputStream != null) {
                int amountRead;
                while ((amountRead = inputStream.read(BufferData)) > 0) {
                    do2.write(BufferData, 0, amountRead);
                }
                byte[] byteData = bo.toByteArray();
                str = new String(byteData, "UTF-8");
                inputStream.close();
            }
            do2.close();
            bo.close();

            inputStream = null;
            bo = null;
            do2 = null;
        } catch (Exception e) {
            System.out.println("getTextByUTF Error:" + e.toString());
        } finally {
            inputStream = null;
            bo = null;
            do2 = null;
        }
        return str;
    }
 
    
    Image loadTintedImage(String path, int process, int level) {
        Image image = null;
        int[] colorMods0 = new int[]{
            0x10000000, 0x20000000, 0x30000000, 0x40000000,
            0x50000000, 0x60000000, 0x70000000, 0x80000000,
            0x90000000, 0xA0000000, 0xB0000000, 0xC0000000,
            0xD0000000, 0xE0000000, 0xF0000000, 0xFF000000
        };
        int yColors2 = 0;
        //process = 0 == 整張圖加上同一個色值
        //process = 1、2 == 逐行漸變上色
        switch (process) {
            case 0:
                yColors2 = colorMods0[level];
                break;
        }

        try {
            image = Image.createImage(path);
            int height = image.getHeight();
            int width = image.getWidth();
            int[] rgbData = new int[width * height];

            image.getRGB(rgbData, 0, width, 0, 0, width, height);
            switch (process) {
                case 0:
                    for (int i = 0, n = rgbData.length; i < n; i++) {
                        if (rgbData[i] == 0xFFFF00FF) {
                            rgbData[i] = rgbData[i] & 0x00FFFFFF;
                        } else {
                            rgbData[i] += yColors2;
                        }
                    }
                    break;
                case 1:
                case 2:
                    int index;
                    if (process == 1) {
                        yColors2 = colorMods0[0];
                        index = 0;
                    } else {
                        yColors2 = colorMods0[15];
                        index = 15;
                    }
                    int count = 0;
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            if (rgbData[y * width + x] == 0xFFFF00FF) {
                                rgbData[y * width + x] = rgbData[y * width + x] & 0x00FFFFFF;
                            } else {
                                rgbData[y * width + x] += yColors2;
                            }
                        }
                        if (process == 1) {
                            if (y < (height / 2)) {
                                if (index < 15 && y % level == 0) {
                                    index++;
                                    yColors2 = colorMods0 [ index ];
                                } else {
                                    if (y % level == 0) {
                                        count++;
                                    }
                                }
                            } else {
                                if (index > 0 && y % level == 0 && count <= 0) {
                                    index--;
                                    yColors2 = colorMods0[ index ];
                                } else {
                                    if (y % level == 0) {
                                        count--;
                                    }
                                }
                            }
                        } else {
                            if (y < (height / 2)) {
                                if (index > 0 && y % level == 0) {
                                    index--;
                                    yColors2 = colorMods0[index];
                                } else {
                                    if (y % level == 0) {
                                        count++;
                                    }
                                }
                            } else {
                                if (index < 15 && y % level == 0 && count <= 0) {
                                    index++;
                                    yColors2 = colorMods0[index];
                                } else {
                                    if (y % level == 0) {
                                        count--;
                                    }
                                }
                            }
                        }
                    }
                    break;
            }

            image = Image.createRGBImage(rgbData, width, height, true);
            return image;
        } catch (Exception e) {
            System.out.println("fail");
            return null;
        }

    }
    
    private void reportBrokenItems(Unit unit) {
        if (unit.weaponIndex != -1) {
            unit.weapons[unit.weaponIndex].flagA--;
            if ( unit.weapons[unit.weaponIndex].flagA == 0 ) {
                messages = GameMidlet.wrapText("武器損壞，請及時修復", GameCanvas.screenWidth - 20, game.font);
                healed = true;
                unit.weaponIndex = -1;
            }
        }
        if (unit.cannonIndex != -1) {
            unit.weapons[unit.cannonIndex].flagA--;
            if ( unit.weapons[unit.cannonIndex].flagA == 0 ) {
                messages = GameMidlet.wrapText("武器損壞，請及時修復", GameCanvas.screenWidth - 20, game.font);
                healed = true;
                unit.cannonIndex = -1;
            }
        }
        if (unit.armorIndex != -1) {
            unit.items[unit.armorIndex].flagA--;
            if ( unit.items[unit.armorIndex].flagA == 0 ) {
                messages = GameMidlet.wrapText("裝甲損壞，請及時修復", GameCanvas.screenWidth - 20, game.font);
                healed = true;
                unit.armorIndex = -1;
            }
        }
        if (unit.wingIndex != -1) {
            unit.items[unit.wingIndex].flagA--;
            if ( unit.items[unit.wingIndex].flagA == 0 ) {
                messages = GameMidlet.wrapText("機翼損壞，請及時修復", GameCanvas.screenWidth - 20, game.font);
                healed = true;
                unit.wingIndex = -1;
            }
        }
    }

    // Even frames run the player's units, odd frames run the enemy AI.
    private void updateScene() {
        if (tick % 2 == 0) {
            // cycle the cursor to the next idle player unit
            if (activePlayerIndex == -1 && (flags[16] > 0 || flags[17] > 0 || !isOccupied(cameraX, cameraY) && (flags[18] > 0 || flags[11] > 0))
                    && pendingA == 0 && downCount == 0 && burnTimer == 0 && eastDist == 0 && !busy) {
                do {
                    unitIndex++;
                    if (unitIndex == playerCount) {
                        unitIndex = 0;
                    }
                } while (playerUnits[unitIndex].phase != 0);
                computeDistances(playerUnits[unitIndex].tileX, playerUnits[unitIndex].tileY);
                resetBlocked();
            }
            for (byte i = 0; i < playerCount; i++) {
                switch (playerUnits[i].phase) {
                    case 0: {
                        if (flags[18] > 0 || flags[11] > 0) {
                            if (playerUnits[i].tileX == cameraX && playerUnits[i].tileY == cameraY) {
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
                                    this.message = "獲得頂級裝備," + GameCanvas.hint;
                                    messageType = 6;
                                    this.messages = GameMidlet.wrapText(message, GameCanvas.screenWidth - 20, game.font);
                                    this.chosenIndex = i;
                                    GameMenu.smsStatus = -1;
                                    this.isOpen = true;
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
                                menuIndex = 7;
                            } else {
                                menuIndex -= 1;
                            }
                            resetBlocked();
                        }

                        if (flags[3] > 0 || flags[14] > 0) {

                            if (menuIndex == 7) {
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
                                    this.message = "獲得頂級裝備," + GameCanvas.hint;
                                    messageType = 6;
                                    this.messages = GameMidlet.wrapText(message, GameCanvas.screenWidth - 20, game.font);
                                    this.chosenIndex = i;
                                    GameMenu.smsStatus = -1;
                                    this.isOpen = true;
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
                                hoverX = (cameraX - playerUnits[i].tileX) * 24;
                                hoverY = (cameraY - playerUnits[i].tileY) * 24;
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
                            playerUnits[i].tileY = cameraY;
                            playerUnits[i].tileX = cameraX;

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
                            playerUnits[i].tileY = savedY;
                            playerUnits[i].tileX = savedX;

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
                            playerUnits[i].tileY = savedY;
                            playerUnits[i].tileX = savedX;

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

                            selectedSkill = (byte) (GameMenu.selectedRow + GameMenu.scrollOffset);

                            // kinds 0..45 go to the target slot, other kinds to the attacker slot
                            if (playerUnits[i].weapons[selectedSkill].level == -1) {
                                playerUnits[i].weaponIndex = playerUnits[i].cannonIndex = -1;
                            } else if (playerUnits[i].weapons[selectedSkill].level >= 0 && playerUnits[i].weapons[selectedSkill].level <= 45) {
                                if (playerUnits[i].weapons[selectedSkill].flagA == 0) {
                                    playerUnits[i].weaponIndex = -1;
                                } else {
                                    playerUnits[i].weaponIndex = selectedSkill;
                                }
                                playerUnits[i].cannonIndex = -1;
                            } else {
                                if (playerUnits[i].weapons[selectedSkill].flagA == 0) {
                                    playerUnits[i].cannonIndex = -1;
                                } else {
                                    playerUnits[i].cannonIndex = selectedSkill;
                                }
                                playerUnits[i].weaponIndex = -1;
                            }

                            if (playerUnits[i].weaponIndex == -1 && playerUnits[i].cannonIndex == -1) {
                                selectedSkill = -1; // invalid selection
                            }

                            playerUnits[i].phase = 8;
                            active = true;
                            busy = true;
                            this.computeMoveTargets(playerUnits[i]);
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
                                this.computeDistances(playerUnits[i].tileX, playerUnits[i].tileY);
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
                        if (playerUnits[i].hp == 0) { // combat ends
                            if (timer < 50) {
                                timer++;
                            } else {
                                playerUnits[i].phase = 50;
                                activePlayerIndex = -1;
                                busy = false;
                                active = true;
                            }
                        } else if (enemyUnits[selectedEnemyIndex].hp == 0) { // combat ends
                            enemyUnits[selectedEnemyIndex].phase = 11;
                            if (timer < 50) {
                                timer++;
                            } else {
                                playerUnits[i].kills++; // counts the kill
                                enemyUnits[selectedEnemyIndex].phase = 50;
                                playerUnits[i].phase = 29;
                                this.computeDistances(playerUnits[i].tileX, playerUnits[i].tileY);
                                leveledUp = false;
                                pendingExp = this.calcExpGain(playerUnits[i]);
                                resetFade();
                            }
                        } else {

                            playerUnits[i].phase = 29;
                            this.computeDistances(playerUnits[i].tileX, playerUnits[i].tileY);
                            leveledUp = false;
                            pendingExp = this.calcExpGain(playerUnits[i]);
                            resetFade();
                        }

                    }
                    break;

                    case 12: {
                        if (pendingA == 0 && downCount == 0 && burnTimer == 0 && eastDist == 0) {

                            if (pendingExp > 5) {
                                playerUnits[i].experience += 5;
                                pendingExp -= 5;
                            } else if (pendingExp > 0) {
                                playerUnits[i].experience += 1;
                                pendingExp -= 1;
                                if (pendingExp == 0) {
                                    timer = 0;
                                }
                            } else {
                                if (timer < 30) {
                                    timer++;
                                } else {
                                    if (leveledUp) { // level up
                                        playerUnits[i].pilotLevel++;
                                        this.rollStatBoosts(playerUnits[i]);
                                        if (playerUnits[i].model % 3 < 2 && playerUnits[i].pilotLevel == 30) {
                                            timer = 0;
                                            playerUnits[i].phase = 27;
                                            playerUnits[i].pilotLevel = 20;
                                            frontImage = GameMidlet.loadResourceImage(frontImage, "/ro/" + playerUnits[i].model + ".png");
                                            backImage2 = GameMidlet.loadResourceImage(backImage2, "/ro/" + (playerUnits[i].model + 1) + ".png");
                                        } else {
                                            timer = 0;
                                            playerUnits[i].phase = 13;
                                        }
                                        leveledUp = false;
                                    } else {
                                        playerUnits[i].phase = 14;
                                        activePlayerIndex = -1;
                                        busy = false;
                                        active = true;
                                    }
                                }
                            }

                            if (playerUnits[i].experience >= 100) {
                                leveledUp = true;
                                playerUnits[i].experience = 0;
                            }
                        }
                    }
                    break;

                    case 13: {
                        if (timer < 70) {
                            timer++;
                        } else {
                            if (playerUnits[i].pilotLevel < 26) {
                                playerUnits[i].hp = GameMenu.getTotalHp(playerUnits[i]);
                                playerUnits[i].sp = 100;
                            }
                            playerUnits[i].phase = 14;
                            activePlayerIndex = -1;
                            busy = false;
                            active = true;
                        }
                        if (flags[18] > 0 || flags[11] > 0 || flags[1] > 0 || flags[0] > 0) { // scene is skipped
                            if (playerUnits[i].pilotLevel < 26) {
                                playerUnits[i].hp = GameMenu.getTotalHp(playerUnits[i]);
                                playerUnits[i].sp = 100;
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
                                hintIndex = i;
                                break;

                            default:
                                playerUnits[i].phase = 23;
                                effectFrame = 0;
                                hintIndex = i;
                                break;
                        }
                        hideBackground = false;
                        portrait = GameMidlet.loadResourceImage(portrait, "/s" + this.slotColumn(pendingAction) + ".png");
                    }
                    break;
                    case 22: {
                        if (pendingA == 0 && downCount == 0 && burnTimer == 0 && eastDist == 0) {
                            if (flags[2] > 0 || flags[8] > 0 || flags[4] > 0 || flags[10] > 0) {
                                if (hintIndex == 0) {
                                    hintIndex = (byte) (playerCount - 1);
                                } else {
                                    hintIndex -= 1;
                                }
                                while (playerUnits[hintIndex].phase == 50 || playerUnits[hintIndex].phase == 90) {
                                    if (hintIndex == 0) {
                                        hintIndex = (byte) (playerCount - 1);
                                    } else {
                                        hintIndex -= 1;
                                    }
                                }
                                this.computeDistances(playerUnits[hintIndex].tileX, playerUnits[hintIndex].tileY);
                                resetBlocked();
                            }
                            if (flags[3] > 0 || flags[14] > 0 || flags[5] > 0 || flags[12] > 0) {
                                if (hintIndex == playerCount - 1) {
                                    hintIndex = 0;
                                } else {
                                    hintIndex += 1;
                                }
                                while (playerUnits[hintIndex].phase == 50 || playerUnits[hintIndex].phase == 90) {
                                    if (hintIndex == playerCount - 1) {
                                        hintIndex = 0;
                                    } else {
                                        hintIndex += 1;
                                    }
                                }
                                this.computeDistances(playerUnits[hintIndex].tileX, playerUnits[hintIndex].tileY);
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
                        if (frame % 2 == 0) {
                            if (effectFrame < 9) {
                                effectFrame++;
                            } else {
                                portrait = null;
                                playerUnits[i].phase = 24;
                                this.computeDistances(playerUnits[i].tileX, playerUnits[i].tileY);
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
                        if (frame % 2 == 0) {
                            if (effectFrame < 9) {
                                effectFrame++;
                            } else {
                                portrait = null;
                                playerUnits[i].phase = 24;
                                healed = true;
                                switch (pendingAction) {
                                    case 117: {
                                        playerUnits[i].hp += GameMenu.getTotalHp(playerUnits[i]) / 3;
                                        if (playerUnits[i].hp > GameMenu.getTotalHp(playerUnits[i])) {
                                            playerUnits[i].hp = GameMenu.getTotalHp(playerUnits[i]);
                                        }
                                        String text = "恢復機體生命 " + GameMenu.getTotalHp(playerUnits[i]) / 3;
                                        this.messages = GameMidlet.wrapText(text, GameCanvas.screenWidth - 20, game.font);
                                        break;
                                    }
                                    case 118: {
                                        playerUnits[i].hp += GameMenu.getTotalHp(playerUnits[i]) / 2;
                                        if (playerUnits[i].hp > GameMenu.getTotalHp(playerUnits[i])) {
                                            playerUnits[i].hp = GameMenu.getTotalHp(playerUnits[i]);
                                        }
                                        String text = "恢復機體生命 " + GameMenu.getTotalHp(playerUnits[i]) / 2;
                                        this.messages = GameMidlet.wrapText(text, GameCanvas.screenWidth - 20, game.font);
                                        break;
                                    }
                                    case 119: {
                                        playerUnits[i].hp += GameMenu.getTotalHp(playerUnits[i]);
                                        if (playerUnits[i].hp > GameMenu.getTotalHp(playerUnits[i])) {
                                            playerUnits[i].hp = GameMenu.getTotalHp(playerUnits[i]);
                                        }
                                        String text = "恢復機體生命 " + GameMenu.getTotalHp(playerUnits[i]);
                                        this.messages = GameMidlet.wrapText(text, GameCanvas.screenWidth - 20, game.font);
                                        break;
                                    }
                                    case 120:
                                        playerUnits[i].sp += 30;
                                        if (playerUnits[i].sp > playerUnits[i].maxSp) {
                                            playerUnits[i].sp = playerUnits[i].maxSp;
                                        }
                                        this.messages = GameMidlet.wrapText("恢復機體技能30", GameCanvas.screenWidth - 20, game.font);
                                        break;
                                    case 121:
                                        playerUnits[i].sp += 50;
                                        if (playerUnits[i].sp > playerUnits[i].maxSp) {
                                            playerUnits[i].sp = playerUnits[i].maxSp;
                                        }
                                        this.messages = GameMidlet.wrapText("恢復機體技能50", GameCanvas.screenWidth - 20, game.font);
                                        break;
                                    case 122:
                                        playerUnits[i].melee += 25;
                                        this.messages = GameMidlet.wrapText("機體格鬥+25", GameCanvas.screenWidth - 20, game.font);
                                        break;
                                    case 123:
                                        playerUnits[i].shooting += 25;
                                        this.messages = GameMidlet.wrapText("機體射擊+25", GameCanvas.screenWidth - 20, game.font);
                                        break;
                                    case 124:
                                        playerUnits[i].defense += 15;
                                        this.messages = GameMidlet.wrapText("機體防禦+15", GameCanvas.screenWidth - 20, game.font);
                                        break;
                                    case 125:
                                        playerUnits[i].accuracy += 15;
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
                                playerUnits[i].model++;
                                String text = "機體進化為" + GameMenu.getUnitName(playerUnits[i].model) + "！";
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
                            this.chosenIndex = i;
                            GameMenu.smsStatus = -1;
                            this.isOpen = true;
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
                            if (activeEnemy == -1 && (flags[18] > 0 || flags[11] > 0) && enemyUnits[i].tileX == cameraX
                                    && enemyUnits[i].tileY == cameraY && pendingA == 0 && downCount == 0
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
                            this.computeDistances(enemyUnits[i].tileX, enemyUnits[i].tileY);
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
                            hoverX = (targetX - enemyUnits[i].tileX) * 24;
                            hoverY = (targetY - enemyUnits[i].tileY) * 24;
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
                                enemyUnits[i].tileX = cameraX;
                                enemyUnits[i].tileY = cameraY;

                                if (canAttack) {
                                    this.awaitingInput = true;
                                    enemyUnits[i].phase = 3;
                                    aiDelay = 0;
                                    this.computeDistances(playerUnits[actingUnit].tileX, playerUnits[actingUnit].tileY);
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

                            if (enemyUnits[i].weapons[enemyAction].level >= 0 && enemyUnits[i].weapons[enemyAction].level <= 45) {
                                enemyUnits[i].weaponIndex = enemyAction;
                                enemyUnits[i].cannonIndex = -1;
                            } else {
                                enemyUnits[i].cannonIndex = enemyAction;
                                enemyUnits[i].weaponIndex = -1;
                            }
                            this.active = false;
                            battleMode = 0;

                            if (playerUnits[actingUnit].weaponIndex != -1) {
                                selectedSkill = (byte) playerUnits[actingUnit].weaponIndex;
                            } else if (playerUnits[actingUnit].cannonIndex != -1) {
                                selectedSkill = (byte) playerUnits[actingUnit].cannonIndex;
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
                    if (enemyUnits[i].hp == 0) { // combat ends
                        if (timer < 50) {
                            timer++;
                        } else {
                            playerUnits[actingUnit].kills++; // counts the kill
                            inResult = true;
                            pendingExp = this.calcExpGain(playerUnits[actingUnit]);
                            enemyUnits[i].phase = 31;
                            this.computeDistances(playerUnits[actingUnit].tileX, playerUnits[actingUnit].tileY);
                        }
                    } else if (playerUnits[actingUnit].hp == 0) {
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
                        pendingExp = this.calcExpGain(playerUnits[actingUnit]);
                        enemyUnits[i].phase = 31;
                        this.computeDistances(playerUnits[actingUnit].tileX, playerUnits[actingUnit].tileY);

                    }
                }
                break;
                case 12: {
                    if (pendingA == 0 && downCount == 0 && burnTimer == 0 && eastDist == 0) {
                        if (pendingExp > 5) {
                            playerUnits[actingUnit].experience += 5;
                            pendingExp -= 5;
                        } else if (pendingExp > 0) {
                            playerUnits[actingUnit].experience += 1;
                            pendingExp -= 1;
                            if (pendingExp == 0) {
                                timer = 0;
                            }
                        } else {
                            if (timer < 30) {
                                timer++;
                            } else {
                                if (leveledUp) { // level up
                                    playerUnits[actingUnit].pilotLevel++;
                                    this.rollStatBoosts(playerUnits[actingUnit]);
                                    if (playerUnits[actingUnit].model % 3 < 2 && playerUnits[actingUnit].pilotLevel == 30) {
                                        timer = 0;
                                        enemyUnits[i].phase = 27;
                                        playerUnits[actingUnit].pilotLevel = 20;
                                        frontImage = GameMidlet.loadResourceImage(frontImage, "/ro/" + playerUnits[actingUnit].model + ".png");
                                        backImage2 = GameMidlet.loadResourceImage(backImage2, "/ro/" + (playerUnits[actingUnit].model + 1) + ".png");
                                    } else {
                                        timer = 0;
                                        enemyUnits[i].phase = 13;
                                    }
                                    leveledUp = false;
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

                        if (playerUnits[actingUnit].experience >= 100) {
                            leveledUp = true;
                            playerUnits[actingUnit].experience = 0;
                        }
                    }
                }
                break;
                case 13: {
                    if (timer < 70) {
                        timer++;
                    } else {
                        if (playerUnits[actingUnit].pilotLevel < 26) {
                            playerUnits[actingUnit].hp = GameMenu.getTotalHp(playerUnits[actingUnit]);
                            playerUnits[actingUnit].sp = 100;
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
                        if (playerUnits[actingUnit].pilotLevel < 26) {
                            playerUnits[actingUnit].hp = GameMenu.getTotalHp(playerUnits[actingUnit]);
                            playerUnits[actingUnit].sp = 100;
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
                            playerUnits[actingUnit].model++;
                            String text = "機體進化為" + GameMenu.getUnitName(playerUnits[actingUnit].model) + "！";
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
                        this.chosenIndex = actingUnit;
                        GameMenu.smsStatus = -1;
                        this.isOpen = true;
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

   // Column (0-4) of an index laid out in rows of five.
   int slotColumn(int index) {
      int column = 0;
      switch (index) {
         case 0:
         case 5:
         case 10:
            column = 0;
            break;
         case 1:
         case 6:
         case 11:
            column = 1;
            break;
         case 2:
         case 7:
         case 12:
            column = 2;
            break;
         case 3:
         case 8:
         case 13:
            column = 3;
            break;
         case 4:
         case 9:
         case 14:
            column = 4;
            break;
         default:
            break;
      }
      return column;
   }

   private void rollStatBoosts(Unit unit) {
      this.boostF = false;
      this.accuracyBonused = false;
      this.boostD = false;
      this.boostC = false;
      this.boostB = false;
      this.boostA = false;
      if(GameMidlet.randomRange(0, 100, 0) < getHpFactor(unit.model) + '\u0014') {
         this.boostA = true;
         unit.baseHp += 50;
         unit.hp += 50;
      }

      if(GameMidlet.randomRange(0, 100, 0) < getMpFactor(unit.model) + '\u0014') {
         this.boostB = true;
         unit.defense += 15;
      }

      if(GameMidlet.randomRange(0, 100, 0) < getAttackFactor(unit.model) + '\u0014') {
         this.boostC = true;
         unit.melee += 30;
      }

      if(GameMidlet.randomRange(0, 100, 0) < getSpeedFactor(unit.model) + '\u0014') {
         this.boostD = true;
         unit.shooting += 30;
      }

      if(GameMidlet.randomRange(0, 100, 0) < getDefenseFactor(unit.model) + '\u0014') {
         this.accuracyBonused = true;
         unit.accuracy += 15;
      }

      if(GameMidlet.randomRange(0, 100, 0) < getEvadeFactor(unit.model) + '\u0014') {
         this.boostF = true;
         unit.evasion += 15;
      }

   }


   private int calcExpGain(Unit unit) {
      int playerTotal = this.totalStats(playerUnits[this.playerIndex]);
      int enemyTotal = this.totalStats(enemyUnits[this.enemyIndex]);
      int chance;
      if(playerTotal / 100 == enemyTotal / 100) {
         chance = GameMidlet.randomRange(40, 50, 0);
      } else if(playerTotal / 100 > enemyTotal / 100) {
         chance = GameMidlet.randomRange(20, 40, 0);
      } else {
         chance = GameMidlet.randomRange(50, 90, 0);
      }

      if(playerUnits[this.playerIndex].pilotLevel > enemyUnits[this.enemyIndex].pilotLevel + 10) {
         chance = 10;
      }

      if(playerUnits[this.playerIndex].pilotLevel <= 35) {
         chance *= 2;
      }

      if(unit.index == 4 || GameCanvas.paused) {
         chance *= 2;
      }

      if(chance >= 100) {
         chance = 99;
      }

      return chance;
   }

   private byte firstValidCase(Unit unit) {
      for(byte slot = (byte)0; slot < unit.shot; ++slot) {
         if(unit.weapons[slot].level != -1) {
            return slot;
         }
      }

      return -1;
   }

   private boolean canReachTarget(Unit unit) {
      int result = -1;

      for(byte slot = (byte)0; slot < unit.shot; ++slot) {
         int range = GameMenu.getSlotLimit((int)unit.weapons[slot].level, unit);

         for(byte x = (byte)0; x < this.mapWidth; ++x) {
            for(byte y = (byte)0; y < this.mapHeight; ++y) {
               if(abs(x - unit.tileX) + abs(y - unit.tileY) <= range) {
                  for(byte enemy = (byte)0; enemy < enemyCount; ++enemy) {
                     if((enemyUnits[enemy].phase == 0 || enemyUnits[enemy].phase == 13) && enemyUnits[enemy].tileX == (int)x && enemyUnits[enemy].tileY == (int)y) {
                        unit.weapons[slot].flagB = 0;
                        result = 1;
                     }
                  }
               }
            }
         }
      }

      if(result == 1) {
         return true;
      } else {
         return false;
      }
   }

   private byte findTileObject(byte x, byte y) {
      for(byte enemy = (byte)0; enemy < enemyCount; ++enemy) {
         if(enemyUnits[enemy].tileX == (int)x && enemyUnits[enemy].tileY == (int)y && enemyUnits[enemy].phase != 50) {
            return enemy;
         }
      }

      return -1;
   }

   private void computeMoveTargets(Unit unit) {
      int moveCost = GameMenu.getSlotLimit(unit.weapons[this.caseBase + this.caseStep].level, unit);

      this.menuOptions[0] = 0;

      for (byte i = 0; i < this.mapWidth; i++) {
         for (byte j = 0 ;j < this.mapHeight ;j++) {
            this.mapFlags[i][j] = -1;
            if (abs(i - unit.tileX) + abs(j - unit.tileY) <= moveCost) {
               this.mapFlags[i][j] = 1;
            }
         }
      }

      this.mapFlags[unit.tileX][unit.tileY] = -1;

      for (byte i3 = 0; i3 < enemyCount; i3++) {
         if ((enemyUnits[i3].phase == 0 || enemyUnits[i3].phase == 13) && this.mapFlags[enemyUnits[i3].tileX][enemyUnits[i3].tileY] == 1) {
            this.menuOptions[0]++;
            this.menuOptions[(this.menuOptions[0] - 1) * 2 + 1] = (byte) enemyUnits[i3].tileX;
            this.menuOptions[(this.menuOptions[0] - 1) * 2 + 2] = (byte) enemyUnits[i3].tileY;
         }
      }

      this.computeDistances(this.menuOptions[1], this.menuOptions[2]);
   }

   private void chooseAiMove() {
      int nearestDist = 9999;
      int maxDist = 9999999;
      byte target = 0;

      // nearest living player unit to the acting enemy
      byte x;
      for(x = (byte)0; x < playerCount; ++x) {
         if(playerUnits[x].phase == 0 && nearestDist > (enemyUnits[this.activeEnemy].tileX - playerUnits[x].tileX) * (enemyUnits[this.activeEnemy].tileX - playerUnits[x].tileX) + (enemyUnits[this.activeEnemy].tileY - playerUnits[x].tileY) * (enemyUnits[this.activeEnemy].tileY - playerUnits[x].tileY)) {
            nearestDist = (enemyUnits[this.activeEnemy].tileX - playerUnits[x].tileX) * (enemyUnits[this.activeEnemy].tileX - playerUnits[x].tileX) + (enemyUnits[this.activeEnemy].tileY - playerUnits[x].tileY) * (enemyUnits[this.activeEnemy].tileY - playerUnits[x].tileY);
            target = x;
         }
      }

      // skill with the shortest range
      this.enemyAction = (byte)-1;
      int minRange = 99;

      byte skill;
      for(skill = (byte)0; skill < enemyUnits[this.activeEnemy].shot; ++skill) {
         if(minRange > GameMenu.getSlotLimit((int)enemyUnits[this.activeEnemy].weapons[skill].level, enemyUnits[this.activeEnemy])) {
            minRange = GameMenu.getSlotLimit((int)enemyUnits[this.activeEnemy].weapons[skill].level, enemyUnits[this.activeEnemy]);
            this.enemyAction = skill;
         }
      }

      // free tile within that range of the target, closest to the enemy
      int bestDist = 9999;
      byte destX = (byte)-1;
      byte destY = (byte)-1;

      for(x = (byte)0; x < this.mapWidth; ++x) {
         for(byte y = (byte)0; y < this.mapHeight; ++y) {
            if(abs(playerUnits[target].tileX - x) + abs(playerUnits[target].tileY - y) <= minRange && playerUnits[target].tileY != y && playerUnits[target].tileX != x && bestDist > (enemyUnits[this.activeEnemy].tileX - x) * (enemyUnits[this.activeEnemy].tileX - x) + (enemyUnits[this.activeEnemy].tileY - y) * (enemyUnits[this.activeEnemy].tileY - y) && !this.isOccupied2(x, y)) {
               bestDist = (enemyUnits[this.activeEnemy].tileX - x) * (enemyUnits[this.activeEnemy].tileX - x) + (enemyUnits[this.activeEnemy].tileY - y) * (enemyUnits[this.activeEnemy].tileY - y);
               destX = x;
               destY = y;
            }
         }
      }

      boolean found;
      if(destX != (byte)-1 && destY != (byte)-1) {
         found = true;
      } else {
         found = false;
         destX = (byte)enemyUnits[this.activeEnemy].tileX;
         destY = (byte)enemyUnits[this.activeEnemy].tileY;
      }

      byte goalX = destX;
      byte goalY = destY;
      int stepDist = 9999;

      // reachable tile closest to the goal
      for(x = (byte)(enemyUnits[this.activeEnemy].tileX - enemyUnits[this.activeEnemy].moveRange); x <= (byte)(enemyUnits[this.activeEnemy].tileX + enemyUnits[this.activeEnemy].moveRange); ++x) {
         for(byte y = (byte)(enemyUnits[this.activeEnemy].tileY - enemyUnits[this.activeEnemy].moveRange); y <= (byte)(enemyUnits[this.activeEnemy].tileY + enemyUnits[this.activeEnemy].moveRange); ++y) {
            if(x > 0 && x < this.mapWidth && y > 0 && y < this.mapHeight && this.mapFlags[x][y] == 1 && stepDist > this.distanceSquared(goalX, goalY, x, y)) {
               stepDist = this.distanceSquared(goalX, goalY, x, y);
               destX = x;
               destY = y;
            }
         }
      }

      if(goalX == destX && goalY == destY && found || abs(playerUnits[target].tileX - destX) + abs(playerUnits[target].tileY - destY) <= 2) {
         this.canAttack = true;
         this.actingUnit = target;
         this.enemyAction = this.firstValidCase(playerUnits[target]);
      } else {
         this.canAttack = false;
      }

      this.computeDistances(destX, destY);
      this.targetX = (byte)destX;
      this.targetY = (byte)destY;
   }

   private int distanceSquared(byte x1, byte y1, byte x2, byte y2) {
      return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
   }

   private int totalStats(Unit unit) {
      return unit.melee + unit.shooting + unit.defense + unit.evasion + unit.critical + unit.accuracy;
   }

   private boolean isEnemyInRange(Unit unit) {
      for(byte player = 0; player < playerCount; ++player) {
         if(playerUnits[player].phase == 0 && (unit.tileX - playerUnits[player].tileX) * (unit.tileX - playerUnits[player].tileX) + (unit.tileY - playerUnits[player].tileY) * (unit.tileY - playerUnits[player].tileY) <= unit.speed * unit.speed) {
            return true;
         }
      }

      return false;
   }

   private void setMenuItems(int menu) {
      resetFade();
      switch(menu) {
      case 0:
         this.boxColumns = 2;
         this.boxRows = 7;
         this.dialogLines[0] = "\u79fb\u52d5";
         this.dialogLines[1] = "\u6280\u80fd";
         this.dialogLines[2] = "\u7269\u54c1";
         this.dialogLines[3] = "\u80fd\u529b";
         this.dialogLines[4] = "\u5009\u5eab";
         this.dialogLines[5] = "\u5546\u5e97";
         this.dialogLines[6] = "\u9802\u7d1a";
         break;
      case 1:
         this.boxColumns = 2;
         this.boxRows = 8;
         this.dialogLines[0] = "\u79fb\u52d5";
         this.dialogLines[1] = "\u653b\u64ca";
         this.dialogLines[2] = "\u6280\u80fd";
         this.dialogLines[3] = "\u7269\u54c1";
         this.dialogLines[4] = "\u80fd\u529b";
         this.dialogLines[5] = "\u5009\u5eab";
         this.dialogLines[6] = "\u5546\u5e97";
         this.dialogLines[7] = "\u9802\u7d1a";
         break;
      case 2:
         this.boxColumns = 2;
         this.boxRows = 2;
         this.dialogLines[0] = "\u653b\u64ca";
         this.dialogLines[1] = "\u5f85\u6a5f";
         break;
      case 3:
         this.boxColumns = 2;
         this.boxRows = 1;
         this.dialogLines[0] = "\u5f85\u6a5f";
         break;
      case 4:
         this.boxColumns = 4;
         this.boxRows = 8;
         this.dialogLines[0] = "\u7d50\u675f\u56de\u5408";
         this.dialogLines[1] = "\u4efb\u52d9\u76ee\u6a19";
         this.dialogLines[2] = "\u8072\u97f3\u8a2d\u7f6e";
         this.dialogLines[3] = "\u52d5\u756b\u8a2d\u7f6e";
         this.dialogLines[4] = "\u5b58\u5132\u904a\u6232";
         this.dialogLines[5] = "\u8b80\u53d6\u904a\u6232";
         this.dialogLines[6] = "\u9000\u51fa\u904a\u6232";
         this.dialogLines[7] = "\u5546\u57ce";
      }

   }

   private void computeMoveRange(Unit unit) {
      for (byte i = 0;i < this.mapWidth ;i++) {
         for (byte j = 0 ;j < this.mapHeight ;j++) {
            this.mapFlags[i][j] = -1;
         }
      }

      int range;
      if (unit.index == 0) {
         range = unit.moveRange + 2;
      } else {
         range = unit.moveRange;
      }

      this.floodFillRange(this.mapFlags, unit.tileX, unit.tileY, range, 1);
      this.floodFillRange(this.mapFlags, unit.tileX, unit.tileY, range, 2);
      this.floodFillRange(this.mapFlags, unit.tileX, unit.tileY, range, 4);
      this.floodFillRange(this.mapFlags, unit.tileX, unit.tileY, range, 8);

      this.mapFlags[unit.tileX][unit.tileY] = -1;
   }

   // fromDir marks the side just came from (1 up, 2 down, 4 left, 8 right), which is not revisited
   public void floodFillRange(byte[][] flags, int x, int y, int remaining, int fromDir) {
      if (remaining > flags[x][y]) {
         flags[x][y] = 1;

         int cost;
         if (fromDir != 1) {
            cost = remaining - this.getMoveCost(x, y - 1);
            if (cost >= 0) {
               this.mapFlags[x][y - 1] = 1;
               this.floodFillRange(flags, x, y - 1, cost, 2);
            }
         }

         if (fromDir != 2) {
            cost = remaining - this.getMoveCost(x, y + 1);
            if (cost >= 0) {
               this.mapFlags[x][y + 1] = 1;
               this.floodFillRange(flags, x, y + 1, cost, 1);
            }
         }

         if (fromDir != 4) {
            cost = remaining - this.getMoveCost(x - 1, y);
            if (cost >= 0) {
               this.mapFlags[x - 1][y] = 1;
               this.floodFillRange(flags, x - 1, y, cost, 8);
            }
         }

         if (fromDir != 8) {
            cost = remaining - this.getMoveCost(x + 1, y);
            if (cost >= 0) {
               this.mapFlags[x + 1][y] = 1;
               this.floodFillRange(flags, x + 1, y, cost, 4);
            }
         }
      }
   }

   public int getMoveCost(int x, int y) {
      if (x < 2 || y < 2 || x > this.mapWidth - 2 || y > this.mapHeight - 2) {
         return 1000;
      } else if (this.isOccupied2(x, y)) {
         return 1000;
      } else {
         return this.terrainCost(this.mapTiles[x][y], (int)currentTurn);
      }
   }

   int terrainCost(byte tileType, int weatherType) {
      return 1;
   }

   boolean isOccupied2(int x, int y) {
      byte unit;
      for(unit = (byte)0; unit < playerCount; ++unit) {
         if((playerUnits[unit].phase == 0 || playerUnits[unit].phase == 14) && playerUnits[unit].tileX == x && playerUnits[unit].tileY == y) {
            return true;
         }
      }

      for(unit = (byte)0; unit < enemyCount; ++unit) {
         if((enemyUnits[unit].phase == 0 || enemyUnits[unit].phase == 14) && enemyUnits[unit].tileX == x && enemyUnits[unit].tileY == y) {
            return true;
         }
      }

      return false;
   }

   byte randomByCategory(int category) {
      byte target = 0;
      switch (category) {
         case 0:
         case 1:
            target = (byte) GameMidlet.randomRange(0, 3, 0);
            break;
         case 2:
         case 3:
            target = 5;
            break;
         case 4:
            target = 4;
            break;
         default:
            target = 5;
      }
      return target;
   }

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
        if (enemyUnits[targetIdx].weaponIndex != -1) {
            if (enemyUnits[targetIdx].weapons[enemyUnits[targetIdx].weaponIndex].level >= 0 && enemyUnits[targetIdx].weapons[enemyUnits[targetIdx].weaponIndex].level <= 45) {
                enemyUnits[targetIdx].cannonIndex = -1;
            } else {
                enemyUnits[targetIdx].cannonIndex = enemyUnits[targetIdx].weaponIndex;
                enemyUnits[targetIdx].weaponIndex = -1;
            }
        } else if (enemyUnits[targetIdx].cannonIndex != -1) {
            if (enemyUnits[targetIdx].weapons[enemyUnits[targetIdx].cannonIndex].level >= 46 && enemyUnits[targetIdx].weapons[enemyUnits[targetIdx].cannonIndex].level <= 65) {
                enemyUnits[targetIdx].weaponIndex = -1;
            } else {
                enemyUnits[targetIdx].weaponIndex = enemyUnits[targetIdx].cannonIndex;
                enemyUnits[targetIdx].cannonIndex = -1;
            }
        }
        messageQueue.removeAllElements();
        messageQueue.addElement(new StringBuffer().append("").append(randomByCategory(currentTurn)).toString());
        messageQueue.addElement(new StringBuffer().append("").append(playerUnits[attackerIdx].model).toString());
        if (playerUnits[attackerIdx].weaponIndex != -1) {
            guardImage = playerUnits[attackerIdx].weapons[playerUnits[attackerIdx].weaponIndex].level;
            messageQueue.addElement(new StringBuffer().append("").append(guardImage).toString());
            messageQueue.addElement("-1");
        } else if (playerUnits[attackerIdx].cannonIndex != -1) {
            guardImage = playerUnits[attackerIdx].weapons[playerUnits[attackerIdx].cannonIndex].level;
            messageQueue.addElement("-1");
            messageQueue.addElement(new StringBuffer().append("").append(guardImage).toString());
        } else {
            messageQueue.addElement("-1");
            messageQueue.addElement("-1");
        }
        if (playerUnits[attackerIdx].wingIndex != -1) {
            messageQueue.addElement(new StringBuffer().append("").append(playerUnits[attackerIdx].items[playerUnits[attackerIdx].wingIndex].level).toString());
        } else {
            messageQueue.addElement("-1");
        }
        if (playerUnits[attackerIdx].armorIndex != -1) {
            messageQueue.addElement(new StringBuffer().append("").append(playerUnits[attackerIdx].items[playerUnits[attackerIdx].armorIndex].level).toString());
        } else {
            messageQueue.addElement("-1");
        }
        buildTableRows(guardImage);
        guardImage = -1;
        messageQueue.addElement(new StringBuffer().append("").append(enemyUnits[targetIdx].model).toString());
        if (enemyUnits[targetIdx].weaponIndex != -1) {
            guardImage = enemyUnits[targetIdx].weapons[enemyUnits[targetIdx].weaponIndex].level;
            messageQueue.addElement(new StringBuffer().append("").append(guardImage).toString());
            messageQueue.addElement("-1");
        } else if (enemyUnits[targetIdx].cannonIndex != -1) {
            guardImage = enemyUnits[targetIdx].weapons[enemyUnits[targetIdx].cannonIndex].level;
            messageQueue.addElement("-1");
            messageQueue.addElement(new StringBuffer().append("").append(guardImage).toString());
        } else {
            messageQueue.addElement("-1");
            messageQueue.addElement("-1");
        }
        if (enemyUnits[targetIdx].wingIndex != -1) {
            messageQueue.addElement(new StringBuffer().append("").append(enemyUnits[targetIdx].items[enemyUnits[targetIdx].wingIndex].level).toString());
        } else {
            messageQueue.addElement("-1");
        }
        if (enemyUnits[targetIdx].armorIndex != -1) {
            messageQueue.addElement(new StringBuffer().append("").append(enemyUnits[targetIdx].items[enemyUnits[targetIdx].armorIndex].level).toString());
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
            if (roll <= GameMenu.getTotalCritical(playerUnits[attackerIdx])) {
                messageQueue.addElement("1");
                advantage = GameMenu.getTotalAttack(playerUnits[attackerIdx]) * 2 - GameMenu.getTotalDefense(enemyUnits[targetIdx]);
                if (advantage < 0) {
                    advantage = 0;
                }
                messageQueue.addElement(new StringBuffer().append("").append(advantage).toString());
                if (advantage >= enemyUnits[targetIdx].hp) {
                    messageQueue.addElement("end");
                } else if (enemyUnits[targetIdx].weaponIndex != -1 || enemyUnits[targetIdx].cannonIndex != -1) {
                    messageQueue.addElement("enemy");
                    roll = GameMidlet.randomRange(0, 100, 0);
                    if (roll <= GameMenu.getTotalCritical(enemyUnits[targetIdx]) && playerUnits[attackerIdx].index != 8) {
                        messageQueue.addElement("1");
                        if (playerUnits[attackerIdx].index == 2) {
                            counterDmg = 10;
                        } else {
                            counterDmg = GameMenu.getTotalAttack(enemyUnits[targetIdx]) * 2 - GameMenu.getTotalDefense(playerUnits[attackerIdx]);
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
                        if (roll < GameMenu.getHitChance(enemyUnits[targetIdx], playerUnits[attackerIdx]) && playerUnits[attackerIdx].index != 8) {
                            messageQueue.addElement("0");
                            if (playerUnits[attackerIdx].index == 2) {
                                counterDmg = 10;
                            } else {
                                counterDmg = GameMenu.getTotalAttack(enemyUnits[targetIdx]) - GameMenu.getTotalDefense(playerUnits[attackerIdx]);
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
                if (roll < GameMenu.getHitChance(playerUnits[attackerIdx], enemyUnits[targetIdx]) || playerUnits[attackerIdx].index == 9) {
                    messageQueue.addElement("0");
                    advantage = GameMenu.getTotalAttack(playerUnits[attackerIdx]) - GameMenu.getTotalDefense(enemyUnits[targetIdx]);
                    if (advantage < 0) {
                        advantage = 0;
                    }
                    messageQueue.addElement(new StringBuffer().append("").append(advantage).toString());
                    if (advantage >= enemyUnits[targetIdx].hp) {
                        messageQueue.addElement("end");
                    } else if (enemyUnits[targetIdx].weaponIndex != -1 || enemyUnits[targetIdx].cannonIndex != -1) {
                        messageQueue.addElement("enemy");
                        roll = GameMidlet.randomRange(0, 100, 0);
                        if (roll <= GameMenu.getTotalCritical(enemyUnits[targetIdx]) && playerUnits[attackerIdx].index != 8) {
                            messageQueue.addElement("1");
                            if (playerUnits[attackerIdx].index == 2) {
                                counterDmg = 10;
                            } else {
                                counterDmg = GameMenu.getTotalAttack(enemyUnits[targetIdx]) * 2 - GameMenu.getTotalDefense(playerUnits[attackerIdx]);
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
                            if (roll <= GameMenu.getHitChance(enemyUnits[targetIdx], playerUnits[attackerIdx]) && playerUnits[attackerIdx].index != 8) {
                                messageQueue.addElement("0");
                                if (playerUnits[attackerIdx].index == 2) {
                                    counterDmg = 10;
                                } else {
                                    counterDmg = GameMenu.getTotalAttack(enemyUnits[targetIdx]) - GameMenu.getTotalDefense(playerUnits[attackerIdx]);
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
                    if (enemyUnits[targetIdx].weaponIndex != -1 || enemyUnits[targetIdx].cannonIndex != -1) {
                        messageQueue.addElement("enemy");
                        roll = GameMidlet.randomRange(0, 100, 0);
                        if (roll <= GameMenu.getTotalCritical(enemyUnits[targetIdx]) && playerUnits[attackerIdx].index != 8) {
                            messageQueue.addElement("1");
                            if (playerUnits[attackerIdx].index == 2) {
                                counterDmg = 10;
                            } else {
                                counterDmg = GameMenu.getTotalAttack(enemyUnits[targetIdx]) * 2 - GameMenu.getTotalDefense(playerUnits[attackerIdx]);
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
                            if (roll <= GameMenu.getHitChance(enemyUnits[targetIdx], playerUnits[attackerIdx]) && playerUnits[attackerIdx].index != 8) {
                                messageQueue.addElement("0");
                                if (playerUnits[attackerIdx].index == 2) {
                                    counterDmg = 10;
                                } else {
                                    counterDmg = GameMenu.getTotalAttack(enemyUnits[targetIdx]) - GameMenu.getTotalDefense(playerUnits[attackerIdx]);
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
            if (roll <= GameMenu.getTotalCritical(enemyUnits[targetIdx]) && playerUnits[attackerIdx].index != 8) {
                messageQueue.addElement("1");
                if (playerUnits[attackerIdx].index == 2) {
                    counterDmg = 10;
                } else {
                    counterDmg = GameMenu.getTotalAttack(enemyUnits[targetIdx]) * 2;
                    if (this.attackType == 1) {
                        counterDmg -= GameMenu.getTotalDefense(playerUnits[attackerIdx]) + GameMenu.getTotalDefense(playerUnits[attackerIdx]) / 3;
                    } else if (this.attackType == 2) {
                        counterDmg -= GameMenu.getTotalDefense(playerUnits[attackerIdx]) - GameMenu.getTotalDefense(playerUnits[attackerIdx]) / 3;
                    } else {
                        counterDmg -= GameMenu.getTotalDefense(playerUnits[attackerIdx]);
                    }
                    if (counterDmg < 0) {
                        counterDmg = 0;
                    }
                    if (playerUnits[attackerIdx].index == 5) {
                        counterDmg /= 4;
                    }
                }
                messageQueue.addElement(new StringBuffer().append("").append(counterDmg).toString());
                if (counterDmg >= playerUnits[attackerIdx].hp) {
                    messageQueue.addElement("end");
                } else if ((playerUnits[attackerIdx].weaponIndex != -1 || playerUnits[attackerIdx].cannonIndex != -1) && this.attackType != 1) {
                    messageQueue.addElement("player");
                    roll = GameMidlet.randomRange(0, 100, 0);
                    if (roll <= GameMenu.getTotalCritical(playerUnits[attackerIdx])) {
                        messageQueue.addElement("1");
                        advantage = GameMenu.getTotalAttack(playerUnits[attackerIdx]) * 2 - GameMenu.getTotalDefense(enemyUnits[targetIdx]);
                        if (advantage < 0) {
                            advantage = 0;
                        }
                        messageQueue.addElement(new StringBuffer().append("").append(advantage).toString());
                    } else {
                        roll = GameMidlet.randomRange(0, 100, 0);
                        if (roll > GameMenu.getHitChance(playerUnits[attackerIdx], enemyUnits[targetIdx]) && playerUnits[attackerIdx].index != 9) {
                            messageQueue.addElement("3");
                            messageQueue.addElement("0");
                        } else {
                            messageQueue.addElement("0");
                            advantage = GameMenu.getTotalAttack(playerUnits[attackerIdx]) - GameMenu.getTotalDefense(enemyUnits[targetIdx]);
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
                if (roll < GameMenu.getHitChance(enemyUnits[targetIdx], playerUnits[attackerIdx]) && playerUnits[attackerIdx].index != 8) {
                    messageQueue.addElement("0");
                    if (playerUnits[attackerIdx].index == 2) {
                        counterDmg = 10;
                    } else {
                        counterDmg = GameMenu.getTotalAttack(enemyUnits[targetIdx]);
                        if (this.attackType == 1) {
                            counterDmg -= GameMenu.getTotalDefense(playerUnits[attackerIdx]) + GameMenu.getTotalDefense(playerUnits[attackerIdx]) / 3;
                        } else if (this.attackType == 2) {
                            counterDmg -= GameMenu.getTotalDefense(playerUnits[attackerIdx]) - GameMenu.getTotalDefense(playerUnits[attackerIdx]) / 3;
                        } else {
                            counterDmg -= GameMenu.getTotalDefense(playerUnits[attackerIdx]);
                        }
                        if (counterDmg < 0) {
                            counterDmg = 0;
                        }
                        if (playerUnits[attackerIdx].index == 5) {
                            counterDmg /= 4;
                        }
                    }
                    messageQueue.addElement(new StringBuffer().append("").append(counterDmg).toString());
                    if (counterDmg >= playerUnits[attackerIdx].hp) {
                        messageQueue.addElement("end");
                    } else if ((playerUnits[attackerIdx].weaponIndex == -1 && playerUnits[attackerIdx].cannonIndex == -1) || this.attackType == 1) {
                        messageQueue.addElement("end");
                    } else {
                        messageQueue.addElement("player");
                        roll = GameMidlet.randomRange(0, 100, 0);
                        if (roll <= GameMenu.getTotalCritical(playerUnits[attackerIdx])) {
                            messageQueue.addElement("1");
                            advantage = GameMenu.getTotalAttack(playerUnits[attackerIdx]) * 2 - GameMenu.getTotalDefense(enemyUnits[targetIdx]);
                            if (advantage < 0) {
                                advantage = 0;
                            }
                            messageQueue.addElement(new StringBuffer().append("").append(advantage).toString());
                        } else {
                            roll = GameMidlet.randomRange(0, 100, 0);
                            if (roll > GameMenu.getHitChance(playerUnits[attackerIdx], enemyUnits[targetIdx]) && playerUnits[attackerIdx].index != 9) {
                                messageQueue.addElement("3");
                                messageQueue.addElement("0");
                            } else {
                                messageQueue.addElement("0");
                                advantage = GameMenu.getTotalAttack(playerUnits[attackerIdx]) - GameMenu.getTotalDefense(enemyUnits[targetIdx]);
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
                    if ((playerUnits[attackerIdx].weaponIndex == -1 && playerUnits[attackerIdx].cannonIndex == -1) || this.attackType == 1) {
                        messageQueue.addElement("end");
                    } else {
                        messageQueue.addElement("player");
                        roll = GameMidlet.randomRange(0, 100, 0);
                        if (roll <= GameMenu.getTotalCritical(playerUnits[attackerIdx])) {
                            messageQueue.addElement("1");
                            advantage = GameMenu.getTotalAttack(playerUnits[attackerIdx]) * 2 - GameMenu.getTotalDefense(enemyUnits[targetIdx]);
                            if (advantage < 0) {
                                advantage = 0;
                            }
                            messageQueue.addElement(new StringBuffer().append("").append(advantage).toString());
                        } else {
                            roll = GameMidlet.randomRange(0, 100, 0);
                            if (roll > GameMenu.getHitChance(playerUnits[attackerIdx], enemyUnits[targetIdx]) && playerUnits[attackerIdx].index != 9) {
                                messageQueue.addElement("3");
                                messageQueue.addElement("0");
                            } else {
                                messageQueue.addElement("0");
                                advantage = GameMenu.getTotalAttack(playerUnits[attackerIdx]) - GameMenu.getTotalDefense(enemyUnits[targetIdx]);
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
                this.attackType = (byte) (Integer.parseInt(messageQueue.elementAt(loadProgress).toString()));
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
                    if (enemyUnits[enemyIndex].hp - counter < 0) {
                        enemyUnits[enemyIndex].hp = 0;
                    } else {
                        enemyUnits[enemyIndex].hp -= counter;
                    }
                    this.battleState = 0;
                    timer = 0;
                }
                break;
            case 5:
                attackType = (byte) (Integer.parseInt(messageQueue.elementAt(loadProgress).toString()));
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
                    if (playerUnits[playerIndex].hp - counter < 0) {
                        playerUnits[playerIndex].hp = 0;
                    } else {
                        playerUnits[playerIndex].hp -= counter;
                    }
                    this.battleState = 0;
                    timer = 0;
                }
                break;
            default:
                break;
        }
    }

    // Advances the battle script by one step; battleState selects the current stage.
    private void runScriptStep() {
        switch (battleState) {
            case 0:
                // Loading: each script entry configures one slot until "startBattle" is reached.
                String entry = this.messageQueue.elementAt(this.loadProgress).toString();
                if (entry.endsWith("startBattle")) {
                    this.battleState = 1;
                } else {
                    int value = Integer.parseInt(entry);
                    switch (this.loadProgress) {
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

                ++this.loadProgress;
                break;
            case 1:
                String marker = this.messageQueue.elementAt(this.loadProgress).toString();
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
                    switch (currentTurn) {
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
                            this.mapImage = GameMidlet.loadResourceImage(this.mapImage, "/map" + currentTurn + ".png");
                    }

                    this.focusImage = GameMidlet.loadResourceImage(this.focusImage, "/focus.png");
                    this.appearImage = GameMidlet.loadResourceImage(this.appearImage, "/appear.png");
                    System.gc();
                }

                ++this.loadProgress;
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

                this.attackType = (byte) Integer.parseInt(this.messageQueue.elementAt(this.loadProgress).toString());
                ++this.loadProgress;
                this.attackPower = this.counter = Integer.parseInt(this.messageQueue.elementAt(this.loadProgress).toString());
                ++this.loadProgress;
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
                        enemyUnits[this.enemyIndex].hp -= this.attackPower / 10;
                        if (enemyUnits[this.enemyIndex].hp < 0) {
                            enemyUnits[this.enemyIndex].hp = 0;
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

                this.attackType = (byte) Integer.parseInt(this.messageQueue.elementAt(this.loadProgress).toString());
                ++this.loadProgress;
                this.attackPower = this.counter = Integer.parseInt(this.messageQueue.elementAt(this.loadProgress).toString());
                ++this.loadProgress;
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
                        playerUnits[this.playerIndex].hp -= this.attackPower / 10;
                        if (playerUnits[this.playerIndex].hp < 0) {
                            playerUnits[this.playerIndex].hp = 0;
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

                if (playerUnits[this.playerIndex].hp - this.enemyDamage < 0) {
                    playerUnits[this.playerIndex].hp = 0;
                } else {
                    playerUnits[this.playerIndex].hp -= this.enemyDamage;
                }

                if (enemyUnits[this.enemyIndex].hp - this.enemyFocus < 0) {
                    enemyUnits[this.enemyIndex].hp = 0;
                } else {
                    enemyUnits[this.enemyIndex].hp -= this.enemyFocus;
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

                switch (currentTurn) {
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
                        this.mapImage = GameMidlet.loadResourceImage(this.mapImage, "/map" + currentTurn + ".png");
                }

                this.focusImage = GameMidlet.loadResourceImage(this.focusImage, "/focus.png");
                this.appearImage = GameMidlet.loadResourceImage(this.appearImage, "/appear.png");
                this.phase = 0;
                System.gc();
        }

    }
    
    // 배경 스크롤
    private void scrollBackground(int direction) {
        
        if (direction == 0) {
            
            // 방향 값이 0인 경우
            if (backgroundType != 3 && backgroundType != 4) {
                
                // 배경 타입이 3, 4가 아닌 경우
                if (backgroundOffset < 4 - backgroundImage.getWidth()) {
                    
                    // 이미지 폭을 넘어선 경우 되돌림
                    backgroundOffset = (byte) (backgroundOffset + backgroundImage.getWidth() - 4);
                    
                } else {
                    
                    backgroundOffset = (byte) (backgroundOffset - 4);
                    
                }
            } else if (backgroundOffset == -130) {
                
                // 배경 타입이 3, 4인 경우
                backgroundOffset = 0;
                
            } else {
                
                backgroundOffset = (byte) (backgroundOffset - 5);
                
            }
        } else if (backgroundType != 3 && backgroundType != 4) {
            
            // 그 외의 방향인 경우
            if (backgroundOffset > backgroundImage.getWidth() - 4) {
                
                backgroundOffset = (byte) (4 - backgroundImage.getWidth() + backgroundOffset);
                
            } else {
                
                backgroundOffset = (byte) (backgroundOffset + 4);
                
            }
        } else if (backgroundOffset == 130) {
            
            backgroundOffset = 0;
            
        } else {
            
            backgroundOffset = (byte) (backgroundOffset + 5);
            
        }
    }
    
    // 전투의 특수 효과 이미지 로딩
    private void loadEffects() {
        
        effectImage = GameMidlet.loadResourceImage(effectImage, "/ef/ef3.png");
        
        for (byte idx = 0; idx < 30; idx++) {
            
            levelTable[idx] = -1;
            frameTimers[idx] = -1;
            
        }
    }
    
    // 공격 방식에 관한 데이터 파일 로딩
    private void parseAttackData(String filename, int typeIdx) {
        
        byte idx;
        int pos1;
        int pos2;
        int lineEnd;
        
        String content = readTextFile(filename);
        
        pos1 = content.indexOf("toa=", 0);
        pos2 = content.indexOf("\r\n", pos1);
        
        if (typeIdx == FORMATION_FRONT) {
            
            attackCount = Integer.parseInt(content.substring(pos1 + 4, pos2));
            
        } else {
            
            attackCountAlt = Integer.parseInt( content.substring(pos1 + 4, pos2));
            
        }
        
        pos1 = content.indexOf("attack=", pos2);
        pos2 = content.indexOf("\r\n", pos1);
        
        String attackStr = content.substring(pos1 + 7, pos2 + 2);
        
        // 다음 항목 검색 시작 위치
        lineEnd = pos2;
        
        pos1 = 0;
        
        if (typeIdx == FORMATION_FRONT) {
            
            attackData = new byte[attackCount];
            
            for (idx = 0; idx < attackCount; idx++) {
                
                if (attackStr.indexOf(",", pos1 + 1) == -1) {
                    
                    pos2 = attackStr.indexOf("\r\n", pos1);
                    
                } else {
                    
                    pos2 = attackStr.indexOf(",", pos1 + 1);
                    
                }
                
                if (idx == 0) {
                    
                    attackData[idx] = (byte) Integer.parseInt( attackStr.substring(pos1, pos2));
                    
                } else {
                    
                    attackData[idx] = (byte) Integer.parseInt( attackStr.substring(pos1 + 1, pos2));
                    
                }
                
                pos1 = pos2;
            }
        } else {
            
            attackDataAlt = new byte[attackCountAlt];
            
            for (idx = 0; idx < attackCountAlt; idx++) {
                
                if (attackStr.indexOf(",", pos1 + 1) == -1) {
                    
                    pos2 = attackStr.indexOf("\r\n", pos1);
                    
                } else {
                    
                    pos2 = attackStr.indexOf(",", pos1 + 1);
                    
                }
                
                if (idx == 0) {
                    
                    attackDataAlt[idx] = (byte) Integer.parseInt( attackStr.substring(pos1, pos2));
                    
                } else {
                    
                    attackDataAlt[idx] = (byte) Integer.parseInt( attackStr.substring(pos1 + 1, pos2));
                    
                }
                
                pos1 = pos2;
            }
        }
        
        pos1 = content.indexOf("tod=", lineEnd);
        pos2 = content.indexOf("\r\n", pos1);
        
        if (typeIdx == FORMATION_FRONT) {
            
            altSlotCount = Integer.parseInt(content.substring(pos1 + 4, pos2));
            
        } else {
            
            defenseCountAlt = Integer.parseInt( content.substring(pos1 + 4, pos2));
            
        }
        
        pos1 = content.indexOf("defense=", pos2);
        pos2 = content.indexOf("\r\n", pos1);
        
        String defenseStr = content.substring(pos1 + 8, pos2 + 2);
        
        pos1 = 0;
        
        if (typeIdx == FORMATION_FRONT) {
            
            defenseData = new byte[altSlotCount];
            
            for (idx = 0; idx < altSlotCount; idx++) {
                
                if (defenseStr.indexOf(",", pos1 + 1) == -1) {
                    
                    pos2 = defenseStr.indexOf("\r\n", pos1);
                    
                } else {
                    
                    pos2 = defenseStr.indexOf(",", pos1 + 1);
                    
                }
                
                if (idx == 0) {
                    
                    defenseData[idx] = (byte) Integer.parseInt( defenseStr.substring(pos1, pos2));
                    
                } else {
                    
                    defenseData[idx] = (byte) Integer.parseInt( defenseStr.substring(pos1 + 1, pos2));
                    
                }
                
                pos1 = pos2;
            }
        } else {
            
            defenseDataAlt = new byte[defenseCountAlt];
            
            for (idx = 0; idx < defenseCountAlt; idx++) {
                
                if (defenseStr.indexOf(",", pos1 + 1) == -1) {
                    
                    pos2 = defenseStr.indexOf("\r\n", pos1);
                    
                } else {
                    
                    pos2 = defenseStr.indexOf(",", pos1 + 1);
                    
                }
                
                if (idx == 0) {
                    
                    defenseDataAlt[idx] = (byte) Integer.parseInt( defenseStr.substring(pos1, pos2));
                    
                } else {
                    
                    defenseDataAlt[idx] = (byte) Integer.parseInt( defenseStr.substring(pos1 + 1, pos2));
                    
                }
                
                pos1 = pos2;
            }
        }
    }
    
    // 공격 궤적에 관한 데이터 파일 로딩
    private void parseLocusData(String filename, int typeIdx) {
        
        int idx;
        int pos1;
        int pos2;
        int lineEnd;
        
        String content = readTextFile(filename);
        
        pos1 = content.indexOf("total=", 0);
        pos2 = content.indexOf("\r\n", pos1 + 1);
        
        if (typeIdx == FORMATION_FRONT) {
            
            locusTotal = Integer.parseInt(content.substring(pos1 + 6, pos2));
            
        } else {
            
            locusTotalAlt = Integer.parseInt( content.substring(pos1 + 6, pos2));
            
        }
        
        pos1 = content.indexOf("atime=", pos2);
        pos2 = content.indexOf("\r\n", pos1);
        
        if (typeIdx == FORMATION_FRONT) {
            
            hitStartA = Integer.parseInt(content.substring(pos1 + 6, pos2));
            
        } else {
            
            hitStartB = Integer.parseInt(content.substring(pos1 + 6, pos2));
            
        }
        
        pos1 = content.indexOf("speed=", pos2);
        pos2 = content.indexOf("\r\n", pos1);
        
        if (typeIdx == FORMATION_FRONT) {
            
            frameDivisor = Integer.parseInt(content.substring(pos1 + 6, pos2));
            
        } else {
            
            frameDivisorB = Integer.parseInt( content.substring(pos1 + 6, pos2));
            
        }
        
        pos1 = content.indexOf("locus=", pos2);
        pos2 = content.indexOf("\r\n", pos1);
        
        String locusStr = content.substring(pos1 + 6, pos2 + 2);
        
        // 다음 항목 검색 시작 위치
        lineEnd = pos2;
        
        pos1 = 0;
        
        if (typeIdx == FORMATION_FRONT) {
            
            locusData = new byte[locusTotal * 2];
            
            for (idx = 0; idx < locusTotal * 2; idx++) {
                
                if (locusStr.indexOf(",", pos1 + 1) == -1) {
                    
                    pos2 = locusStr.indexOf("\r\n", pos1);
                    
                } else {
                    
                    pos2 = locusStr.indexOf(",", pos1 + 1);
                    
                }
                
                if (idx == 0) {
                    
                    locusData[idx] = (byte) Integer.parseInt(locusStr.substring(pos1, pos2));
                    
                } else {
                    
                    locusData[idx] = (byte) Integer.parseInt( locusStr.substring(pos1 + 1, pos2));
                    
                }
                
                pos1 = pos2;
            }
        } else {
            
            locusDataAlt = new byte[locusTotalAlt * 2];
            
            for (idx = 0; idx < locusTotalAlt * 2; idx++) {
                
                if (locusStr.indexOf(",", pos1 + 1) == -1) {
                    
                    pos2 = locusStr.indexOf("\r\n", pos1);
                    
                } else {
                    
                    pos2 = locusStr.indexOf(",", pos1 + 1);
                    
                }
                
                if (idx == 0) {
                    
                    locusDataAlt[idx] = (byte) Integer.parseInt(locusStr.substring(pos1, pos2));
                    
                } else {
                    
                    locusDataAlt[idx] = (byte) Integer.parseInt( locusStr.substring(pos1 + 1, pos2));
                    
                }
                
                pos1 = pos2;
            }
        }
        
        pos1 = content.indexOf("backGround=", lineEnd);
        pos2 = content.indexOf("\r\n", pos1);
        backgroundId = Integer.parseInt(content.substring(pos1 + 11, pos2));
        
    }
    
    // 전투 유닛 그림
    private void drawPiece(Graphics graphics, Unit unit, int xOffset, int yOffset, boolean friendly) {
        
        if (friendly) {
            
            graphics.drawImage(playerSprites[unit.model / 3], tileToScreenX(unit.tileX) + xOffset, tileToScreenY(unit.tileY) + yOffset, 0);
            
        } else {
            
            graphics.drawImage(enemySprites[unit.model / 3], tileToScreenX(unit.tileX) + xOffset, tileToScreenY(unit.tileY) + yOffset, 0);
            
        }
        
        drawMarker(graphics, tileToScreenX(unit.tileX) + xOffset, tileToScreenY(unit.tileY) + yOffset, unit.model);
        
    }
    
    // 전투 씬 그림
    private void drawBattleScene(Graphics graphics) {
        
        switch (battleState) {
            
            case PHASE_PLAYER_ATTACKING:
                
                drawPiece(graphics, playerUnits[playerIndex], 0, 0, true);
                
                if (this.timer >= 15 && this.timer <= 21) {
                    
                    if (frame % 6 < 3) {
                        
                        drawPiece(graphics, enemyUnits[enemyIndex], -3, 0, false);
                        
                    } else {
                        
                        drawPiece(graphics, enemyUnits[enemyIndex], 3, 0, false);
                        
                    }
                } else {
                    
                    drawPiece(graphics, enemyUnits[enemyIndex], 0, 0, false);
                    
                }
                
                drawTrail(graphics, playerUnits[playerIndex], enemyUnits[enemyIndex], timer);
                break;
                
            case PHASE_ENEMY_HIT:
                
                drawPiece(graphics, playerUnits[playerIndex], 0, 0, true);
                drawPiece(graphics, enemyUnits[enemyIndex], 0, 0, false);
                
                if (this.timer < 10) {
                    
                    GameMidlet.drawNumberText(graphics, new StringBuffer().append("").append(counter).toString(), tileToScreenX(enemyUnits[enemyIndex].tileX) + (24 - new StringBuffer().append("").append( counter).toString().length() * 8) / 2, tileToScreenY(enemyUnits[enemyIndex].tileY) - timer);
                    
                }
                break;
                
            case PHASE_ENEMY_ATTACKING:
                
                if (this.timer < 15 || this.timer > 21) {
                    
                    drawPiece(graphics, playerUnits[playerIndex], 0, 0, true);
                    
                } else if (frame % 6 < 3) {
                    
                    drawPiece(graphics, playerUnits[playerIndex], -3, 0, true);
                    
                } else {
                    
                    drawPiece(graphics, playerUnits[playerIndex], 3, 0, true);
                    
                }
                
                drawPiece(graphics, enemyUnits[enemyIndex], 0, 0, false);
                drawTrail(graphics, enemyUnits[enemyIndex], playerUnits[playerIndex], this.timer);
                break;
                
            case PHASE_PLAYER_HIT:
                
                drawPiece(graphics, playerUnits[playerIndex], 0, 0, true);
                drawPiece(graphics, enemyUnits[enemyIndex], 0, 0, false);
                
                if (this.timer < 10) {
                    
                    GameMidlet.drawNumberText( graphics, new StringBuffer().append("").append(counter).toString(), tileToScreenX(playerUnits[playerIndex].tileX) + (24 - new StringBuffer().append("").append( counter).toString().length() * 8) / 2, tileToScreenY(playerUnits[playerIndex].tileY) - this.timer);
                    
                }
                break;
                
            default:
                
                drawPiece(graphics, playerUnits[playerIndex], 0, 0, true);
                drawPiece(graphics, enemyUnits[enemyIndex], 0, 0, false);
                
        }
    }
    
    // 공격 궤도 그림
    private void drawTrail(Graphics graphics, Unit source, Unit target, byte phase) {
        
        int distX = tileToScreenX(target.tileX) - tileToScreenX(source.tileX);
        int distY = tileToScreenY(target.tileY) - tileToScreenY(source.tileY);
        int centerX = tileToScreenX(source.tileX) + 12;
        int centerY = tileToScreenY(source.tileY) + 12;
        
        graphics.setColor( 65280);
        
        // 단계에 따라 출발 유닛에서 대상 유닛 쪽으로 원들을 이동시켜 그림
        switch (phase) {
            
            case 10:
                graphics.fillRoundRect(centerX - 7, centerY - 7, 14, 14, 14, 14);
                break;
                
            case 11:
                graphics.fillRoundRect(centerX - 6, centerY - 6, 12, 12, 12, 12);
                graphics.fillRoundRect(centerX + distX / 3 - 7, centerY + distY / 3 - 7, 14, 14, 14, 14);
                break;
                
            case 12:
                graphics.fillRoundRect(centerX - 5, centerY - 5, 10, 10, 10, 10);
                graphics.fillRoundRect(centerX + distX / 3 - 6, centerY + distY / 3 - 6, 12, 12, 12, 12);
                graphics.fillRoundRect(centerX + distX * 2 / 3 - 7, centerY + distY * 2 / 3 - 7, 14, 14, 14, 14);
                break;
                
            case 13:
                graphics.fillRoundRect(centerX + distX / 3 - 5, centerY + distY / 3 - 5, 10, 10, 10, 10);
                graphics.fillRoundRect(centerX + distX * 2 / 3 - 6, centerY + distY * 2 / 3 - 6, 12, 12, 12, 12);
                graphics.fillRoundRect(centerX + distX - 7, centerY + distY - 7, 14, 14, 14, 14);
                break;
                
            case 14:
                graphics.fillRoundRect(centerX + distX * 2 / 3 - 5, centerY + distY * 2 / 3 - 5, 10, 10, 10, 10);
                graphics.fillRoundRect(centerX + distX - 6, centerY + distY - 3, 12, 12, 12, 12);
                break;
                
            case 15:
                graphics.fillRoundRect(centerX + distX - 5, centerY + distY - 2, 10, 10, 10, 10);
                break;
        }
    }

    private void paintState(Graphics g) {
        // this drawing reads under its own names the values that runScriptStep fills
        int effectDx = extraX, effectDy = extraY, xLeft = effectOffsetX, xpeopleLeft = effectOffsetY;
        int rightBtIndex = rightIconIndex, rightBtIndexAlt = rightIconIndexAlt, cannonIdLeft = cannonIndexSide0, cannonIdRight = cannonIndexSide1;
        int actualBtIndexL = bulletIndexSide0, actualBtIndexR = bulletIndexSide1, pFrameL = leftFrame, pFrameR = rightFrame;
        int sprite_pinqingsuijiLeft = rightGap, sprite_pinqingsuijiRight = rightSideGap, spAccessoryOffsetL = accessoryBaseX, spAccessoryOffsetR = accessoryOffsetX;
        int spCannonOffsetL = handOffsetX, spCannonOffsetR = handOffsetXAlt;
        int sprite_offer_attack = attackCount, sprite_offer_attack_p_subvi = altSlotCount, sprite_offer_attack_p = attackCountAlt, sprite_offer_defend = defenseCountAlt;
        byte[] sprite_offer_subvi = attackData, sprite_offer_p1_subvi = defenseData, sprite_offer_p1 = attackDataAlt, sprite_offer = defenseDataAlt;
        byte roleIndex = attackType, yadd = timer, xpeopleRight = indent, sprite_offer_defend_subvi = leftStyle, sprite_offer_defend_p_subvi = rightStyle;
        byte sprite_pinshifaguding = bulletVariantA, sprite_pinshifagudingRight = bulletVariantB;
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
                                drawSpriteRow(g, centerX + effectDx + xLeft + (cannonImages[cannonIdLeft].getWidth()) + spCannonOffsetL, centerY + effectDy + xpeopleLeft - 13 + base_y - bulletImages[actualBtIndexL].getWidth() / 2, 0, actualBtIndexL, pFrameL, j, effectFrame - j, (effectFrame - j) * 2);
                            }
                            if (rightBtIndex != -1) {
                                drawSpriteRow(g, centerX + effectDx + xLeft + (weaponImages[rightBtIndex].getWidth()) + spAccessoryOffsetL + sprite_pinqingsuijiLeft, centerY + effectDy + xpeopleLeft + base_y - bulletImages[actualBtIndexL].getWidth() / 2, 0, actualBtIndexL, pFrameL, j, effectFrame - j, (effectFrame - j) * 2);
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

    /**
     * 绘制人物精灵
     *
     * @param g 绘图对象
     * @param x X坐标
     * @param y Y坐标
     */
    private void drawCharacter(Graphics g, int x, int y) {
        int w = bodyImages[bodyIndex].getWidth();
        int h = bodyImages[bodyIndex].getHeight();
        if (leftHeadgearIndex != -1 && cannonIndexSide0 == -1){
            g.drawImage(headgearImages[leftHeadgearIndex], x + headgearOffsetX, y + headgearOffsetY, 0);
        }
        if (cannonIndexSide0 != -1){
            g.drawImage(cannonImages[cannonIndexSide0], x + handOffsetX, y + handOffsetY, 0);
        }
        g.drawImage(bodyImages[bodyIndex], x - (w / 2), y - (h / 2), 0);
        if (rightIconIndex != -1) {
            if (rightIconIndex>=24){
                g.drawImage(weaponImages[rightIconIndex], x + accessoryBaseX + rightGap, y - 5+weaponOffsetY, 0);
            }else {
                g.drawImage(weaponImages[rightIconIndex], x + accessoryBaseX + rightGap, y + accessoryBaseY +weaponOffsetY- weaponImages[rightIconIndex].getHeight(), 0);
            }
        }
        if (accessoryIndex != -1) {
            if (rightIconIndex == -1){
                g.drawImage(accessoryImages[accessoryIndex],x+accessoryBaseX-accessoryImages[accessoryIndex].getWidth()/4,y+accessoryBaseY-accessoryImages[accessoryIndex].getHeight()/3,0);;
            }else {
                g.drawImage(accessoryImages[accessoryIndex], x + accessoryBaseX-42-accessoryImages[accessoryIndex].getWidth()/2, y + accessoryBaseY-accessoryImages[accessoryIndex].getHeight()/2+8, 0);
            }
        }
        if (cannonIndexSide0 != -1){
            if (cannonIndexSide0>=12){
                g.drawImage(cannonImages[cannonIndexSide0], x-33, y + handOffsetY, 0);
            }else {
                g.drawImage(cannonImages[cannonIndexSide0], x-cannonImages[cannonIndexSide0].getWidth(), y + handOffsetY, 0);
            }
        }
    }

    /**
     * 绘制另一侧（镜像摆放）的人物精灵
     *
     * @param g 绘图对象
     * @param x X坐标
     * @param y Y坐标
     */
    private void drawCharacterClipped(Graphics g, int x, int y) {
        int w = bodyImages[bodyIndexAlt].getWidth();
        int h = bodyImages[bodyIndexAlt].getHeight();
        if (rightHeadgearIndex != -1 && cannonIndexSide1 == -1){
            this.drawTransformedImage(g,headgearImages[rightHeadgearIndex],
                    x-headgearOffsetXAlt-headgearImages[rightHeadgearIndex].getWidth(),
                    y+headgearOffsetYAlt,headgearImages[rightHeadgearIndex].getWidth(),
                    headgearImages[rightHeadgearIndex].getHeight(),0,0,1);
        }
        if (cannonIndexSide1 != -1){
            this.drawTransformedImage(g,cannonImages[cannonIndexSide1], x-handOffsetXAlt-cannonImages[cannonIndexSide1].getWidth()
                    , y + handOffsetYAlt,cannonImages[cannonIndexSide1].getWidth(),
                    cannonImages[cannonIndexSide1].getHeight(),0,0,1);
        }
        this.drawTransformedImage(g,bodyImages[bodyIndexAlt], x - (w / 2),
                y - (h / 2),bodyImages[bodyIndexAlt].getWidth(),
                bodyImages[bodyIndexAlt].getHeight(),0,0,1);
        if (rightIconIndexAlt != -1) {
            if (rightIconIndexAlt>=24){
                this.drawTransformedImage(g,weaponImages[rightIconIndexAlt],
                        x - rightSideGap-weaponImages[rightIconIndexAlt].getWidth()-accessoryOffsetX,
                        y - 5 + weaponOffsetYAlt,weaponImages[rightIconIndexAlt].getWidth(),
                        weaponImages[rightIconIndexAlt].getHeight(),0,0,1);
            }else {
                this.drawTransformedImage(g,weaponImages[rightIconIndexAlt],
                        x - rightSideGap-weaponImages[rightIconIndexAlt].getWidth()-accessoryOffsetX, y + weaponOffsetYAlt + accessoryOffsetY-
                                weaponImages[rightIconIndexAlt].getHeight(),weaponImages[rightIconIndexAlt].getWidth(),
                        weaponImages[rightIconIndexAlt].getHeight(),0,0,1);
            }
        }
        if (accessoryIndexAlt != -1) {
            if (rightIconIndexAlt == -1) {
                this.drawTransformedImage(g,accessoryImages[accessoryIndexAlt],
                        x  - accessoryOffsetX-accessoryImages[accessoryIndexAlt].getWidth()*3/4,
                        y + accessoryOffsetY-accessoryImages[accessoryIndexAlt].getHeight()/3,
                        accessoryImages[accessoryIndexAlt].getWidth(),
                        accessoryImages[accessoryIndexAlt].getHeight(),0,0,1);
            }else {
                this.drawTransformedImage(g,accessoryImages[accessoryIndexAlt],
                        x  - accessoryOffsetX+35-accessoryImages[accessoryIndexAlt].getWidth()/2,
                        y + accessoryOffsetY-accessoryImages[accessoryIndexAlt].getHeight()/2+8,
                        accessoryImages[accessoryIndexAlt].getWidth(),
                        accessoryImages[accessoryIndexAlt].getHeight(),0,0,1);
            }
        }
        if (cannonIndexSide1 != -1){
            if (cannonIndexSide1<12){
                this.drawTransformedImage(g,cannonImages[cannonIndexSide1],
                        x, y + handOffsetYAlt,
                        cannonImages[cannonIndexSide1].getWidth(),
                        cannonImages[cannonIndexSide1].getHeight(),0,0,1);
            }else {
                this.drawTransformedImage(g,cannonImages[cannonIndexSide1],
                        x+33-cannonImages[cannonIndexSide1].getWidth(), y + handOffsetYAlt,
                        cannonImages[cannonIndexSide1].getWidth(),
                        cannonImages[cannonIndexSide1].getHeight(),0,0,1);
            }
        }
    }

    /**
     * 加载对话脚本和角色头像
     * 解析对话脚本文件，提取角色名称、头像索引等信息
     *
     * @param scriptId 脚本ID，对应对话文件
     */
    void loadDialogScript(int scriptId) {
        this.scriptText = this.readTextFile("/dg/" + scriptId + ".txt");
        int pos = 0;
        int headIndex = this.scriptText.indexOf("head=", 0);
        int endIndex = this.scriptText.indexOf("\r\n", headIndex);
        int charCount = Integer.parseInt(this.scriptText.substring(headIndex + 5, endIndex));
        int nameIndex = this.scriptText.indexOf("name=", headIndex);
        int nameEndIndex = this.scriptText.indexOf("\r\n", nameIndex);
        String names = this.scriptText.substring(nameIndex + 5, nameEndIndex + 2);
        int namePos = 0;
        int nameStart = 0;
        for (byte b = 0; b < charCount; ++b) {
            namePos = b == charCount - 1 ? names.indexOf("\r\n", nameStart) : names.indexOf("|", nameStart + 1);
            if (b == 0) {
                this.names[b] = names.substring(nameStart, namePos);
            } else {
                this.names[b] = names.substring(nameStart + 1, namePos);
            }
            nameStart = namePos;
        }
        int imgIndex = this.scriptText.indexOf("img=", 0);
        int imgEndIndex = this.scriptText.indexOf("\r\n", imgIndex);
        String imgStr = this.scriptText.substring(imgIndex + 4, imgEndIndex + 2);
        int imgPos = 0;
        int imgStart = 0;
        this.headIndices = new byte[charCount];
        for (byte b = 0; b < charCount; ++b) {
            imgPos = b == charCount - 1 ? imgStr.indexOf("\r\n", imgStart) : imgStr.indexOf("|", imgStart + 1);
            if (b == 0) {
                this.headIndices[b] = (byte)Integer.parseInt(imgStr.substring(imgStart, imgPos));
            } else {
                this.headIndices[b] = (byte)Integer.parseInt(imgStr.substring(imgStart + 1, imgPos));
            }
            imgStart = imgPos;
        }
        dialogTimer = 0;
    }

    /**
     * 对话状态更新机制
     * 处理对话框动画、文字逐字显示、指令执行等对话相关逻辑
     */
    void updateDialog() {
        switch (dialogTimer) {
            case 0 : {
                // 开场
                secondLine = 0;
                firstLine = 0;
                firstLine = this.scriptText.indexOf("img=", firstLine);
                secondLine = this.scriptText.indexOf("\r\n", firstLine + 1);
                dialogTimer = (byte)1;
                break;
            }
          
            case 1: {
                // 读取下句
                timer2 = 0;
                textStart = 0;
                firstLine = secondLine + 2;
                secondLine = this.scriptText.indexOf("\r\n", firstLine);
                this.message = this.scriptText.substring(firstLine, secondLine);
                firstLine = secondLine;
                if (message.endsWith("end")) {
                    dialogTimer = (byte)4;
                    break;
                }
                commandFirstSpace = 0;
                commandLastSpace = 0;
                commandFirstSpace = this.message.indexOf(":", commandLastSpace);
                if (this.message.substring(commandFirstSpace - 1, commandFirstSpace + 1).endsWith("&:")) {
                    dialogWrap = true;
                } else {
                    dialogWrap = false;
                }
                String cmd = this.message.substring(commandLastSpace, commandFirstSpace - 1);
                if (cmd.endsWith("ae")||cmd.endsWith("ap")){
                    dialogTimer = 6;
                    break;
                }
                if (cmd.equals("e")||cmd.equals("p")||cmd.equals("move")) {
                    dialogTimer = 5;
                    break;
                }
                speaker = (byte)Integer.parseInt(this.message.substring(commandLastSpace, commandFirstSpace - 1));
                commandLastSpace = commandFirstSpace;
                commandFirstSpace = this.message.length();
                this.message = this.message.substring(commandLastSpace + 1, commandFirstSpace);
                dialogTimer = (byte)2;
                animTimer = 1;
                this.background = GameMidlet.loadResourceImage(this.background, "/head/" + this.headIndices[speaker] + ".png");
                break;
            }
           
            case 2: {
                // 立绘到位
                if (animTimer < 5) {
                    ++animTimer;
                    break;
                }
                dialogTimer = (byte)3;
                dialogOpen = true;
                break;
            }
            case 3: {
                // 显示文字
                if (timer2 == this.message.length()) {
                    // 文字显示完毕
                    if (flags[18] > 0 || flags[1] > 0 || flags[0] > 0 || flags[11] > 0|| flags[2] > 0 || flags[3] > 0 || flags[4] > 0 || flags[5] > 0) {
                        dialogOpen = false;
                        this.resetBlocked();
                    }
                } else if (timer2 % (2 * GameCanvas.textColumns) == 0 && timer2 != 0) {
                    if (flags[18] > 0|| flags[1] > 0 || flags[0] > 0 || flags[11] > 0|| flags[2] > 0 || flags[3] > 0 || flags[4] > 0 || flags[5] > 0) {
                        textStart = timer2;
                        ++timer2;
                        this.resetBlocked();
                    }
                } else {
                    if (frameCounter % 2 == 0) {
                        ++timer2;
                    }
                    if (flags[18] > 0 || flags[1] > 0 || flags[0] > 0 || flags[11] > 0 || flags[2] > 0 || flags[3] > 0 || flags[4] > 0 || flags[5] > 0) {
                        if (timer2 + 2 * GameCanvas.textColumns - timer2 % (2 * GameCanvas.textColumns) < this.message.length()) {
                            timer2 += 2 * GameCanvas.textColumns - timer2 % (2 * GameCanvas.textColumns);
                        } else {
                            timer2 = this.message.length();
                        }
                        this.resetBlocked();
                    }
                }
                if (dialogOpen) break;
                this.background = null;
                dialogTimer = (byte)1;
                break;
            }
          
            case 4: {
                // 对话结束
                this.background = null;
                this.message = "";
                this.scriptText = "";
                if (BattleScene.aiActive) {
                    phase = (byte)0;
                    break;
                }
                phase = (byte)4;
                mapPixelX = 41;
                mapPixelY = 52;
                mapPixelZ = 99;
                this.message = "任務目標：&消滅所有敵人&" + "任務失敗：&我方全滅";
                int n = GameCanvas.screenWidth - 20;
                GameCanvas gameCanvas = game;
                this.messages = GameMidlet.wrapText(this.message, n, GameCanvas.font);
                isDirty = false;
                break;
            }
            case 5: {
                // 画面移动
                int lastSpace = 0;
                int firstSpace = 0;
                this.message = this.message + "\r\n";
                firstSpace = this.message.indexOf(":", lastSpace);
                String cmd = this.message.substring(lastSpace, firstSpace - 1);
                lastSpace = firstSpace;
                if (cmd.equals("move")) {
                    firstSpace = this.message.indexOf("|", lastSpace);
                    int x = Integer.parseInt(this.message.substring(lastSpace + 1, firstSpace));
                    lastSpace = firstSpace;
                    firstSpace = this.message.indexOf("\r\n", lastSpace);
                    int y = Integer.parseInt(this.message.substring(lastSpace + 1, firstSpace));
                    if (x > 1 && x < mapWidth - 1 && y > 1 && y < mapHeight - 1) {
                        this.computeDistances((byte)x, (byte)y);
                    }
                } else if (cmd.equals("e")) {
                    firstSpace = this.message.indexOf("\r\n", lastSpace);
                    int idx = Integer.parseInt(this.message.substring(lastSpace + 1, firstSpace));
                    if (idx >= 0 && idx < enemyCount) {
                        this.computeDistances(enemyUnits[idx].tileX, enemyUnits[idx].tileY);
                    }
                } else if (cmd.equals("p")) {
                    firstSpace = this.message.indexOf("\r\n", lastSpace);
                    int idx = Integer.parseInt(this.message.substring(lastSpace + 1, firstSpace));
                    if (idx >= 0 && idx < playerCount) {
                        this.computeDistances(playerUnits[idx].tileX, playerUnits[idx].tileY);
                    }
                }
                dialogTimer = (byte)1;
                break;
            }
            case 6: {
                int lastSpace = 0;
                int firstSpace = 0;
                this.message = this.message + "\r\n";
                firstSpace = this.message.indexOf(":", lastSpace);
                String cmd = this.message.substring(lastSpace, firstSpace - 1);
                lastSpace = firstSpace;
                if (cmd.equals("ae")) {
                    firstSpace = this.message.indexOf("\r\n", lastSpace);
                    state3Type = (byte)Integer.parseInt(this.message.substring(lastSpace + 1, firstSpace));
                    if (state3Type >= 0 && state3Type < enemyCount) {
                        this.computeDistances(enemyUnits[state3Type].tileX, enemyUnits[state3Type].tileY);
                    }
                    iconFrame = 0;
                    dialogTimer = (byte)8;
                    effectDone = false;
                }else if (cmd.equals("ap")){
                    firstSpace = this.message.indexOf("\r\n", lastSpace);
                    state3Type = (byte)Integer.parseInt(this.message.substring(lastSpace + 1, firstSpace));
                    if (state3Type >= 0 && state3Type <10 ) {
                        if (playerUnits[state3Type].phase==-2){
                            this.computeDistances(playerUnits[state3Type].tileX, playerUnits[state3Type].tileY);
                            iconFrame = 0;
                            dialogTimer =(byte)7;
                            effectDone = false;
                        }else {
                            effectDone = true;
                            dialogTimer = 1;
                        }
                    }
                }
                break;
            }
            case 7:{
                //状态提示动画
                if (iconFrame < 6) {
                    ++iconFrame;
                    break;
                }
                effectDone = true;
                playerUnits[state3Type].phase=0;
                dialogTimer = 1;
                break;
            }
            case 8:{
                //状态提示动画
                if (iconFrame < 6) {
                    ++iconFrame;
                    break;
                }
                effectDone = true;
                enemyUnits[state3Type].phase=0;
                dialogTimer = 1;
                break;
            }
        }
    }

    /**
     * 绘制状态提示图标
     *
     * @param g 绘图对象
     * @param x X坐标
     * @param y Y坐标
     * @param type 图标帧序号（0-5）
     */
    void drawStatusIcon(Graphics g, int x, int y,int type){
        switch (type){
            case 0:{
                this.drawTransformedImage(g,appearImage,x,y,20,15
                        ,0,-32,0);
                break;
            }
            case 1:{
                this.drawTransformedImage(g,appearImage,x,y,20,30
                        ,0,-17,0);
                break;
            }
            case 2:{
                this.drawTransformedImage(g,appearImage,x,y,20,47
                        ,0,0,0);
                break;
            }
            case 3:{
                this.drawTransformedImage(g,appearImage,x+2,y,16,47
                        ,-20,0 ,0);
                break;
            }
            case 4:{
                this.drawTransformedImage(g,appearImage,x+3,y,14,47
                        ,-36,0,0);
                break;
            }
            case 5:{
                this.drawTransformedImage(g,appearImage,x+7,y,5,46
                        ,-50,-1,0);
                break;
            }
        }
    }

    /**
     * 绘制对话框
     *
     * @param g 绘图对象
     */
    void drawDialog(Graphics g) {
        int bgHeight = GameCanvas.charHeight * 2 + 12;
        //控制对话框和头像
        switch (dialogTimer) {
            case 2: {
                // 放出头像和名字
                g.drawImage(this.background, -32 + animTimer * 8, GameCanvas.screenHeight - bgHeight - 35, 0);
                GameCanvas gameCanvas = game;
                int n2 = GameCanvas.screenWidth - (gameCanvas.font.stringWidth(this.names[this.speaker]) + 4);
                int n3 = GameCanvas.screenHeight - bgHeight - 35;
                GameCanvas gameCanvas2 = game;
                int n4 = gameCanvas2.font.stringWidth(this.names[this.speaker]) + 4;
                GameCanvas gameCanvas5 = game;
                GameMidlet.drawDarkPanel(g, n2, n3, n4, GameCanvas.charHeight + 4, true);
                g.setColor(16777215);
                String string = this.names[this.speaker];
                int n = GameCanvas.screenWidth;
                GameCanvas gameCanvas3 = game;
                g.drawString(string, n - gameCanvas3.font.stringWidth(this.names[this.speaker]) - 2, GameCanvas.screenHeight - bgHeight - 33, 0);
                GameMidlet.drawDarkPanel(g, 0, GameCanvas.screenHeight - bgHeight, GameCanvas.screenWidth / 5 * animTimer, bgHeight, true);
                break;
            }
            case 3: {
                // 显示文字
                g.drawImage(this.background, -32 + animTimer * 8, GameCanvas.screenHeight - bgHeight - 35, 0);
                GameCanvas gameCanvas = game;
                int n2 = GameCanvas.screenWidth - (gameCanvas.font.stringWidth(this.names[this.speaker]) + 4);
                int n3 = GameCanvas.screenHeight - bgHeight - 35;
                GameCanvas gameCanvas2 = game;
                int n4 = gameCanvas2.font.stringWidth(this.names[this.speaker]) + 4;
                GameCanvas gameCanvas5 = game;
                GameMidlet.drawDarkPanel(g, n2, n3, n4, GameCanvas.charHeight + 4, true);
                g.setColor(16777215);
                String string = this.names[this.speaker];
                int n = GameCanvas.screenWidth;
                GameCanvas gameCanvas3 = game;
                g.drawString(string, n - gameCanvas3.font.stringWidth(this.names[this.speaker]) - 2, GameCanvas.screenHeight - bgHeight - 33, 0);
                GameMidlet.drawDarkPanel(g, 0, GameCanvas.screenHeight - bgHeight, GameCanvas.screenWidth, bgHeight, true);
                if (timer2 - textStart <= GameCanvas.textColumns) {
                    GameMidlet.drawColoredText(g, 10, GameCanvas.screenHeight - bgHeight + 6, this.message.substring(textStart, timer2));
                } else if (timer2 - textStart <= GameCanvas.textColumns * 2) {
                    GameMidlet.drawColoredText(g, 10, GameCanvas.screenHeight - bgHeight + 6, this.message.substring(textStart, textStart + GameCanvas.textColumns));
                    GameMidlet.drawColoredText(g, 10, GameCanvas.screenHeight - bgHeight + 8 + GameCanvas.charHeight, this.message.substring(textStart + GameCanvas.textColumns, timer2));
                }
                if (frameCounter % 6 < 3) {
                    GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - 14, GameCanvas.screenHeight - 21, 14, 21, 0);
                    break;
                }
                GameMidlet.drawImageFrame(g, GameMenu.characterImage, GameCanvas.screenWidth - 14, GameCanvas.screenHeight - 21, 14, 21, 1);
                break;
            }
            case 7:{
                this.drawStatusIcon(g,this.tileToScreenX(playerUnits[state3Type].tileX)+2,this.tileToScreenY(playerUnits[state3Type].tileY)-20,iconFrame);
                break;
            }
            case 8:{
                this.drawStatusIcon(g,this.tileToScreenX(enemyUnits[state3Type].tileX)+2,this.tileToScreenY(enemyUnits[state3Type].tileY)-20,iconFrame);
                break;
            }
        }
    }

    /**
     * 按类型查表设置 weaponImages 的绘制偏移
     *
     * @param headType 类型
     * @param side 为 0 时设置本侧，否则设置镜像一侧
     */
    private void setHeadOffset(int headType ,int side){
        int[] head={
                -6,7,
                0,0,
                -8,0,
                -3,0,
                -1,1,
                -1,0,
                -7,5,
                0,0,
                -3,1,
                -1,0,
                -3,7,
                -4,10,
                0,9,
                -1,1,
                -1,1,
                -4,5,
                -2,1,
                -3,2,
                -1,9,
                -3,6,
                -5,15,
                -9,6,
                -2,18,
                -5,3,
                -10,-8,
                -2,-4,
                -1,-6,
                -1,-9,
                -3,-7,
                -2,-11,
                -1,-9,
                -6,-12,
                -2,-8,
                -3,-7,
                -4,-8,
                -9,-10,
                -4,-8,
                -7,-9,
                -6,-11,
                -5,-8,
                -11,-17,
                -4,-8,
                -8,-17,
                -6,-11,
                -7,-18,
                -5,-11,
        };
        if (side==0){
            rightGap=head[headType*2];
            weaponOffsetY=head[headType*2+1];
        }else {
            rightSideGap=head[headType*2];
            weaponOffsetYAlt=head[headType*2+1];
        }
    }

    /**
     * 设置手部物品（cannonImages）的绘制偏移，类型从 46 起
     *
     * @param handType 手部类型
     * @param side 为 0 时设置本侧，否则设置镜像一侧
     */
    private void setHandOffset(int handType ,int side) {
        if (handType>=46){
            handType = handType - 46;
            int[] hand = {
                    6, -30,
                    0, -34,
                    0, -37,
                    7, -34,
                    7, -34,
                    10, -32,
                    9, -32,
                    3, -30,
                    8, -26,
                    7, -35,
                    5, -32,
                    5, -31,
                    11, -23,
                    11, -28,
                    5, -29,
                    9, -31,
                    12,-30,
                    7, -34,
                    4, -33,
                    6, -31,
            };
            if (side==0){
                handOffsetX=hand[handType*2];
                handOffsetY=hand[handType*2+1];
            }else {
                handOffsetXAlt=hand[handType*2];
                handOffsetYAlt=hand[handType*2+1];
            }
        }
    }

    /**
     * 设置身体的绘制偏移，类型从 66 起
     *
     * @param bodyType 身体类型
     * @param side 为 0 时设置本侧，否则设置镜像一侧
     */
    private void setBodyOffset(int bodyType ,int side){
        if (bodyType>=66){
            bodyType = bodyType - 66;//从0开始
            int[] body = {
                    17,-25,
                    17,-14,
                    17,-12,
                    18,-14,
                    19,-15,
                    17,-15,
                    17,-20,
                    11,-12,
                    18,-16,
                    17,-19,
                    16,-17,
                    12,-15,
                    16,-19,
                    15,-21,
                    10,-16,
                    15,-24,
                    17,-17,
                    16,-19,
                    10,-20,
                    17,-19,
                    14,-20,
                    16,-23,
                    13,-21,
                    12,-22,
                    13,-22,
                    13,-22,
                    15,-21,
                    14,-20,
                    13,-27,
                    16,-24,
                    10,-25,
                    13,-26,
            };

            if (side==0){
                bodyOffsetX=body[bodyType*2];
                bodyOffsetY=body[bodyType*2+1];
            }else {
                bodyOffsetXAlt=body[bodyType*2];
                bodyOffsetYAlt=body[bodyType*2+1];
            }
        }
    }

    /**
     * 设置头部装饰（headgearImages）的绘制偏移，类型从 98 起
     *
     * @param headType 头部类型
     * @param side 为 0 时设置本侧，否则设置镜像一侧
     */
    private void setHeadgearOffset(int headType ,int side){
        if (headType>=98){
            headType = headType - 98;
            int[] head={
                    -36,-32,
                    -29,-35,
                    -30,-40,
                    -41,-23,
                    -37,-52,
                    -31,-43,
                    -43,-16,
                    -38,-44,
                    -48,-31,
                    -31,-44,
                    -43,-38,
                    -51,-31,
                    -42,-36,
                    -41,-30,
                    -39,-36,
                    -41,-42,
                    -52,-41,
                    -37,-42,
                    -51,-45,
            };

            if (side==0){
                headgearOffsetX=head[headType*2];
                headgearOffsetY=head[headType*2+1];
            }else {
                headgearOffsetXAlt=head[headType*2];
                headgearOffsetYAlt=head[headType*2+1];
            }
        }
    }

   // looks up a drawing offset pair; selector 0 writes the base pair, any other the offset pair
   private void loadOffset(int y, int x) {
      // idx * 2 = x, idx * 2 + 1 = y
      int[] Pic = { // x,y
            20,6, 20,0, 28,10, 17,-3, 21,0, 26,-1, 18,3, 22,-2, // 0~7
            27,7, 19,-4, 22,-4, 25,1, 19,-1, 22,6, 25,0, 14,2, // 8~15
            19,-3, 21,-3, 18,-6, 21,-6, 27,2, 20,3, 22,-2, 26,-4, // 16~23
            20,-4, 23,5, 27,-1, 19,3, 22,-2, 26,-1, 20,-3, 22,-1, // 24~31
            27,-1, 20,-2, 19,-1, 24,-2, 17,3, 22,8, 27,5, 19,-4, // 32~39
            21,-4, 27,-1, 19,-1, 22,2, 22,4, 20,2, 22,-2, 25,-11, // 40~47
            21,-2, 22,-5, 27,5, 20,1, 23,-1, 25,-3, 20,5, 23,4,  // 48~55
            28,7, 20,-4, 23,-6, 26,-1, 20,3, 23,4, 28,-1, 21,-2,  // 56~63
            19,-3, 25,14, 19,-1, 22,-4, 25,8, 17,3, 21,5, 26,-1,  // 64~71
            20,-2, 21,-1, 27,2, 20,-1, 22,-3, 26,0, 21,3, 22,2,   // 72~79
            26,-1, 20,-1, 21,-1, 26,-2, 20,-1, 23,-1, 26,-7, 20,-1, // 80~87
            22,1, 27,-2, 20,-1, 23,-1, 28,-1, 21,-1, 23,-1, 27,-1,  // 88~95
            21,-2, 23,-4, 27,3, 21,-1, 22,-1, 27,2, 19,-2, 22,-4,   // 96~103
            28,-4, 20,-1, 22,-4, 25,7, 21,-2, 23,-2, 28,-2, 20,-3,  // 104~111
            21,-2, 26,-3, 21,-2, 22,-4, 27,-4, 21,-2, 23,-2, 28,-3, // 112~119
            21,-2, 22,2, 27,-7,  21,-6, 22,-6, 28,-10, 19,-2, 22,-8, 26,-10, // 120~128
            20,-4, 22,-7, 28,-8, 21,-7, 23,-6, 27,3, 19,1, 23,-2,    // 129~136
            27,-3, 20,-4, 22,-3, 26,-5, 20,-6, 22,-6, 26,-2, 19,-4,  // 137~144
            22,-6, 26,-2, 21,-4, 22,-6, 25,-3, 19,1, 21,1, 26,2,     // 145~152
            20,-3, 22,-5, 27,-2, 21,-2, 22,-7, 27,-5, 20,-6, 22,-5,  // 153~160
            26,-6, 21,-3, 22,-5, 27,-6, }; // 161~164
      if(y < 0) return;
      if(x == 0) {
         accessoryBaseX = Pic[y*2];
         accessoryBaseY = Pic[y*2 + 1];
      }
      else {
         accessoryOffsetX = Pic[y*2];
         accessoryOffsetY = Pic[y*2 + 1];
      }
  }

   // queues five entries for the slot picked by the given index; -1 queues a random default
   private void buildTableRows(int count) {
      int prog = 0;
      if(count == -1) {
         int rnd = GameMidlet.randomRange(0, 1, 0);
         messageQueue.addElement(""+ rnd);
         messageQueue.addElement("4");
         messageQueue.addElement("-1");
         messageQueue.addElement("-1");
         messageQueue.addElement(""+ rnd);
         return;
      }
      int[] content = new int[] {0,7,1,0,0,8,1,1,0,11,2,34,0,
            18,1,2,0,21,1,4,0,14,0,27,0,15,2,35,0,20,
            1,3,2,37,2,38,0,29,1,5,0,26,2,39,0,6,2,35,1,2,2,34,
            0,25,2,36,0,10,2,37,0,16,1,38,0,17,0,29,0,28,1,3,1,5,0,27,
            0,26,2,39,0,25,1,39, };
      if(count >= 0 && count <= 23) {
         int rnd = GameMidlet.randomRange(0, 1, 0);
         messageQueue.addElement(rnd +"");
         messageQueue.addElement("4");
         messageQueue.addElement("-1");
         messageQueue.addElement("-1");
         messageQueue.addElement(rnd +"");
         return;
      }
      if(count < 24 || count > 65) return;
      int m = content[(count-24)*2];
      switch(m) {
         case 0: m = GameMidlet.randomRange(5, 10, 0);  break;
         case 1: m = GameMidlet.randomRange(11, 14, 0); break;
         case 2: m = GameMidlet.randomRange(2, 4, 0); break;
         default: break;
      }
      messageQueue.addElement(m +"");
      if(m == 4) messageQueue.addElement("3");
      else messageQueue.addElement(content[(count-24)*2] +"");
      messageQueue.addElement(content[(count-24)*2 + 1] +"");
      if((content[(count-24)*2 + 1] >= 0 && content[(count-24)*2 + 1] <= 5) || (content[(count-24)*2 + 1] >= 34 && content[(count-24)*2 + 1] <= 39))
         messageQueue.addElement("40");
      else messageQueue.addElement((30 + ((content[(count-24)*2 + 1] - 6)%4)) +"");
      messageQueue.addElement(m +"");
   }

   // draws the option menu together with the current funds
   private void drawMenu(Graphics g) {
      GameMidlet.drawDarkPanel(g, 0, 0, game.screenWidth, game.screenHeight, false);
      int i = (game.screenHeight - (4 * game.charHeight + 5))/2;
      g.setColor(0xffffff);
      g.drawString("資金", 2, 2, 0);
      GameMidlet.drawNumberText(g, game.timeLimit +"", 2 + (2 * game.charWidth), 4);
      if(messageType == 0) g.setColor(0xffffff);
      else g.setColor(0);
      g.drawString("經驗翻倍", (game.screenWidth - (4 * game.charWidth))/2, i, 0);
      if(messageType == 1) g.setColor(0xffffff);
      else g.setColor(0);
      g.drawString("兌換資金", (game.screenWidth - (4 * game.charWidth))/2, i + 1 + game.charHeight, 0);
      if(messageType == 2) g.setColor(0xffffff);
      else g.setColor(0);
      g.drawString("敵人生命降為1", (game.screenWidth - (6 * game.charWidth))/2, i + 2 + game.charHeight*2, 0);
      if(messageType == 3) g.setColor(0xffffff);
      else g.setColor(0);
      g.drawString("全體生命、精神全滿", (game.screenWidth - (9 * game.charWidth))/2, i + 3 + game.charHeight*3, 0);
      // draw dir SelectBtn
      GameMidlet.drawNavButton(g, 0, game.screenHeight-8, 0);
      GameMidlet.drawNavButton(g, game.screenWidth-10, game.screenHeight-8, 1);
   }

   // handles dpad input for moving cursor and selecting choice
   private void handleInput() {
      if(flags[2] > 0 || flags[8] > 0) {
         if(messageType == 0) messageType = 3;
         else messageType--;
         resetBlocked();
      }
      if(flags[3] > 0 || flags[14] > 0) {
         if(messageType == 3) messageType = 0;
         else messageType++;
         resetBlocked();
      }
      if(flags[0] > 0 || flags[18] > 0 || flags[11] > 0) {
         switch(messageType) {
            case 0:
               if(game.paused)  {
                  message = "雙倍經驗已開啟";
                  // 換行
                  messages = GameMidlet.wrapText(message, game.screenWidth-20, game.font);
                  showingMessage = true;
               }
               else {
                  message = "所有隊員永久獲得雙倍經驗，"+ game.hint;
                  GameMenu.smsStatus = -1;   // 初始狀態
                  isOpen = true;
               }
            break;
            case 1:
               message = "獲得"+ game.maxDelay +"資金，"+ game.hint;
               GameMenu.smsStatus = -1;   // 初始狀態
               isOpen = true;
            break;
            case 2:
               message = "地圖上所有敵方人員生命降為1，"+ game.hint;
               GameMenu.smsStatus = -1;   // 初始狀態
               isOpen = true;
            break;
            case 3:
               message = "地圖上所有我方人員生命、精神全滿，"+ game.hint;
               GameMenu.smsStatus = -1;   // 初始狀態
               isOpen = true;
            break;
         }
         resetBlocked();
      }
      if(flags[1] > 0) {
         inVs = false;
         resetBlocked();
      }
   }

   // advances the SMS purchase state machine
   private void updateState() {
      switch(GameMenu.smsStatus) {
         case -1:
            game.items = GameMidlet.wrapText(message, game.screenWidth-30, game.font);
            GameMenu.smsStatus = 0;
         break;
         case 0:
            if(flags[1] > 0) {
               isOpen = false;
               hasFixed = false;
               resetBlocked();
            }
            if(flags[0] > 0 || flags[18] > 0 || flags[11] > 0) {
               GameMenu.smsStatus = 1;
               resetBlocked();
            }
         break;
         case 1:
            hasFixed = false;
            hasFixed = GameMenu.sendSms(game.caption, game.banner);
            if(hasFixed) message = "發送成功";
            else message = "發送失敗";
            showingMessage = true;
            // 換行
            messages = GameMidlet.wrapText(message, game.screenWidth-20, game.font);
            if(hasFixed) GameMenu.smsStatus = 2;
            else {
               isOpen = false;
               GameMenu.smsStatus = -1;
            }
         break;
         case 2:
            switch(messageType) {
               case 0:  // 雙倍經驗
                  game.paused = true;
                  game.world = new RecordStorage();
                  game.world.saveExp();
                  game.world = null;
                  message = "開啟經驗加倍";
               break;
               case 1:  // 兌換資金
                  game.timeLimit += game.maxDelay;
                  message = "資金+ "+ game.maxDelay;
               break;
               case 2:  // 敵人生命降為1
                  for(byte i=0; i<enemyCount; i++)
                     enemyUnits[i].hp = 1;
                  message = "所有敵人生命降為1";
               break;
               case 3:  // 全體生命、精神全滿
                  for(byte i=0; i<playerCount; i++) {
                     if(playerUnits[i].phase == 0 || playerUnits[i].phase == 14) {
                        playerUnits[i].hp = GameMenu.getTotalHp(playerUnits[i]);
                        playerUnits[i].sp = 100;
                     }
                  }
                  message = "所有隊員生命精神全滿";
               break;
               case 4:  // 指定角色復活
                  playerUnits[chosenIndex].hp = GameMenu.getTotalHp(playerUnits[chosenIndex]);
                  playerUnits[chosenIndex].sp = 100;
                  message = playerUnits[chosenIndex].label +" 復活";
               break;
               case 5:  // 角色脫離等級限制
                  hasData = true;
                  playerUnits[chosenIndex].mark = 1;
                  message = playerUnits[chosenIndex].label +"獲得神秘晶片突破了等級上限！";
               break;
               case 6:  // 隨機獲得裝備
                  int rndval = GameMidlet.randomRange(0, 100, 0);
                  int idx = 0;
                  if(rndval < 20) {
                     idx = GameMidlet.randomRange(13, 23, 0);
                     if(GameMenu.addStoredItem(0, idx)) // 武器
                        message = "獲得武器 "+ GameMenu.getItemName(idx) +" 已放入倉庫";
                     else message = "倉庫已滿無法獲得！";
                  }
                  else if(rndval < 40) {
                     idx = GameMidlet.randomRange(35, 45, 0);
                     if(GameMenu.addStoredItem(1, idx)) // 武器
                        message = "獲得武器 "+ GameMenu.getItemName(idx) +" 已放入倉庫";
                     else message = "倉庫已滿無法獲得！";
                  }
                  else if(rndval < 60) {
                     idx = GameMidlet.randomRange(57, 65, 0);
                     if(GameMenu.addStoredItem(2, idx)) // 武器
                        message = "獲得武器 "+ GameMenu.getItemName(idx) +" 已放入倉庫";
                     else message = "倉庫已滿無法獲得！";
                  }
                  else if(rndval < 80) {
                     idx = GameMidlet.randomRange(81, 97, 0);
                     if(GameMenu.addStoredItem(3, idx)) // 裝甲
                        message = "獲得裝甲 "+ GameMenu.getItemName(idx) +" 已放入倉庫";
                     else message = "倉庫已滿無法獲得！";
                  }
                  else {
                     idx = GameMidlet.randomRange(108, 116, 0);
                     if(GameMenu.addStoredItem(4, idx)) // 機翼
                        message = "運氣不錯獲得機翼 "+ GameMenu.getItemName(idx) +" 已放入倉庫";
                     else message = "倉庫已滿無法獲得！";
                  }
               break;
            }
            showingMessage = true;
            // 換行
            messages = GameMidlet.wrapText(message, game.screenWidth-20, game.font);
            GameMenu.smsStatus = 3;
         break;
         case 3:
            String smsMsg = "";
            int rnd = GameMidlet.randomRange(0, 100, 0);
            int index = -1;
            if(rnd < 16) {
               index = GameMidlet.randomRange(0, 12, 0);
               if(GameMenu.addStoredItem(0, index))
                  smsMsg = "運氣不錯獲得武器 "+ GameMenu.getItemName(index) +" 已放入倉庫";
               else smsMsg = "倉庫已滿無法獲得！";
            }
            else if(rnd < 32) {
               index = GameMidlet.randomRange(24, 34, 0);
               if(GameMenu.addStoredItem(1, index))
                  smsMsg = "運氣不錯獲得武器 "+ GameMenu.getItemName(index) +" 已放入倉庫";
               else smsMsg = "倉庫已滿無法獲得！";
            }
            else if(rnd < 48) {
               index = GameMidlet.randomRange(46, 56, 0);
               if(GameMenu.addStoredItem(2, index))
                  smsMsg = "運氣不錯獲得武器 "+ GameMenu.getItemName(index) +" 已放入倉庫";
               else smsMsg = "倉庫已滿無法獲得！";
            }
            else if(rnd < 64) {
               index = GameMidlet.randomRange(66, 80, 0);
               if(GameMenu.addStoredItem(3, index))
                  smsMsg = "運氣不錯獲得裝甲 "+ GameMenu.getItemName(index) +" 已放入倉庫";
               else smsMsg = "倉庫已滿無法獲得！";
            }
            else if(rnd < 80) {
               index = GameMidlet.randomRange(98, 107, 0);
               if(GameMenu.addStoredItem(4, index))
                  smsMsg = "運氣不錯獲得機翼 "+ GameMenu.getItemName(index) +" 已放入倉庫";
               else smsMsg = "倉庫已滿無法獲得！";
            }
            else {
               index = GameMidlet.randomRange(117, 121, 0);
               if(GameMenu.addStoredItem(5, index))
                  smsMsg = "運氣不錯獲得道具 "+ GameMenu.getItemName(index) +" 已放入倉庫";
               else smsMsg = "倉庫已滿無法獲得！";
            }
            // 換行
            messages = GameMidlet.wrapText(smsMsg, game.screenWidth-20, game.font);
            showingMessage = true;
            isOpen = false;
            GameMenu.smsStatus = -1;
            game.world = new RecordStorage();
            game.world.resumeSession();
            game.world = null;
         break;
      }
   }

   void rollReward(byte who) {
      if(game.phase > 7) {
         int rnd = GameMidlet.randomRange(0, 100, 0);
         if(rnd < 50) { // 兌換資金
            message = "資金+ "+ game.maxDelay +","+ game.hint;
            messageType = 1;
         }
         else { // 隨機獲得裝備
            message = "獲得頂級裝備,"+ game.hint;
            messageType = 6;
         }
         // 換行
         messages = GameMidlet.wrapText(message, game.screenWidth-20, game.font);
         chosenIndex = who;
         GameMenu.smsStatus = -1;
         isOpen = true;
         game.phase = 0;
      }
      else game.phase++;
   }

    private void drawHealthBars(Graphics graphics) {
        int barY = GameCanvas.screenHeight / 2 - 89;
        graphics.setColor(0xff0000); // health bar background
        graphics.fillRect(25, barY, 82, 10);
        graphics.setColor(0xff00); // health bar fill
        if (playerUnits[this.playerIndex].hp > 0) {
            if (playerUnits[this.playerIndex].hp > GameMenu.getTotalHp(playerUnits[this.playerIndex])) {
                graphics.fillRect(27, barY + 2, 80, 7);
            } else {
                graphics.fillRect(27, barY + 2, (80 * playerUnits[this.playerIndex].hp / GameMenu.getTotalHp(playerUnits[this.playerIndex])), 7);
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
        graphics.drawString(new StringBuffer().append(playerUnits[this.playerIndex].hp).append("/").append(GameMenu.getTotalHp(playerUnits[this.playerIndex])).toString(), 25, barY + 11, 0);
        int enemyBarY = GameCanvas.screenHeight / 2 + 60;
        graphics.setColor(0xff0000);
        graphics.fillRect(GameCanvas.screenWidth - 107, enemyBarY, 82, 10);
        graphics.setColor(0xff00);
        if (enemyUnits[this.enemyIndex].hp > 0) {
            if (enemyUnits[this.enemyIndex].hp > GameMenu.getTotalHp(enemyUnits[this.enemyIndex])) {
                graphics.fillRect(GameCanvas.screenWidth - 107, enemyBarY + 2, 80, 7);
            } else {
                graphics.fillRect(GameCanvas.screenWidth - 27 - 80 * enemyUnits[this.enemyIndex].hp / GameMenu.getTotalHp(enemyUnits[this.enemyIndex]), enemyBarY + 2, 80 * enemyUnits[this.enemyIndex].hp / GameMenu.getTotalHp(enemyUnits[this.enemyIndex]), 7);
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
        String enemyText = new StringBuffer().append(enemyUnits[enemyIndex].hp).append("/").append(GameMenu.getTotalHp(enemyUnits[enemyIndex])).toString();
        int enemyTextX = GameCanvas.screenWidth - 37;
        GameCanvas gameRef = game;
        graphics.drawString(enemyText, enemyTextX - GameCanvas.font.stringWidth(new StringBuffer().append(enemyUnits[enemyIndex].hp).append("/").append(GameMenu.getTotalHp(enemyUnits[enemyIndex])).toString()), enemyBarY + 11, 0);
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
