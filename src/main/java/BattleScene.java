import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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
	byte frame;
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
	byte openingStep;
	Image cursorImage;
	Image backgroundImage;
	Image shadowImage;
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
	Image[] playerSprites;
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
	byte messageOwner;
	byte stateTimer;
	byte loadProgress;
	int frameCount;
	byte effectFrame;
	byte effectType;
	int effectOffsetX;
	int effectOffsetY;
	int locusTotal = 0;
	int locusTotalAlt;
	int frameDivisor;
	int frameDivisorB;
	int offsetY;
	int pendingHit;
	int hitStartA;
	int hitStartB;
	int attackCount;
	int attackCountB;
	int attackCountAlt;
	int defenseCount;
	int defenseCountAlt;
	byte[] locusData;
	byte[] locusDataAlt;
	byte[] attackData;
	byte[] defenseData;
	byte[] attackDataAlt;
	byte[] defenseDataAlt;
	int extraY;
	int extraX;
	public static int tick;
	byte activePlayerIndex;
	byte activeEnemy;
	byte attackPower;
	byte enemyDamage;
	byte enemyAction;
	byte actingUnit;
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
	String[] labels;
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
	int[] levelTable;
	int[] slotCounts;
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
	byte enemyFocus;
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
	boolean aiActive;
	boolean canAttack;
	public static boolean autoPlay;
	byte pendingUnit;
	byte playerIndex;
	byte hintIndex;
	public static int stageId;
	public static int pendingAction;
	int counter;
	int frameCounter;
	boolean flashing;
	boolean paused;
	boolean cursorVisible;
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

	public BattleScene(GameCanvas canvas)
	{
		game = canvas;
	}

	void setLoadStep(int step) {
		GameCanvas.level = step;
		game.openLoadScreen();
	}

	public void initStage()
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
			originX = 24 * (startCol + 1) + GameCanvas.viewOffsetX;
			originY = 24 * (startRow + 1) + GameCanvas.viewOffsetY;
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
			openingStep = 3;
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
			this.labels = new String[10];
			this.levelTable = new int[30];
			setLoadStep(80);
			this.slotCounts = new int[30];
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
					playerUnits[index].timer = GameMenu.getTotalHp(playerUnits[index]);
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
		this.labels = null;
		this.background = null;
		this.levelTable = null;
		this.slotCounts = null;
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
		this.labels = new String[10];
		this.levelTable = new int[30];
		setLoadStep(80);
		this.slotCounts = new int[30];
		this.animTimer = -1;
		this.bulletVariantA = 0;
		targetIndex = 0;
		setLoadStep(90);
		aiActive = false;
		pendingAction = -1;
		setLoadStep(100);
		openingStep = 0;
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
				playerUnits[playerIndex].direction = (byte)this.gridScores[i2][0];
				playerUnits[playerIndex].animState = (byte)this.gridScores[i2][1];
				++i2;
				if (i2 >= 10) break;
			}

		for (byte enemyIndex = 0; enemyIndex < this.enemyStartIndex; ++enemyIndex)
		{
			enemyUnits[enemyIndex].direction = (byte)this.enemySetup1[enemyIndex][0];
			enemyUnits[enemyIndex].animState = (byte)this.enemySetup1[enemyIndex][1];
			enemyUnits[enemyIndex].startX = this.enemySetup1[enemyIndex][2];
			applyLevelStats(enemyUnits[enemyIndex], this.enemySetup1[enemyIndex][3], 1);
			assignMoves(enemyUnits[enemyIndex], this.enemySetup1[enemyIndex][4]);
		}
		for (byte enemyIndex = this.enemyStartIndex; enemyIndex < BattleScene.enemyCount; ++enemyIndex)
		{
			enemyUnits[enemyIndex].direction = (byte)this.enemySetup2[enemyIndex - this.enemyStartIndex][0];
			enemyUnits[enemyIndex].animState = (byte)this.enemySetup2[enemyIndex - this.enemyStartIndex][1];
			enemyUnits[enemyIndex].startX = this.enemySetup2[enemyIndex - this.enemyStartIndex][2];
			applyLevelStats(enemyUnits[enemyIndex], this.enemySetup2[enemyIndex - this.enemyStartIndex][3], 1);
			assignMoves(enemyUnits[enemyIndex], this.enemySetup2[enemyIndex - this.enemyStartIndex][4]);
		}

		if (BattleScene.stageId == 100)
		{
			playerUnits[0].label = "\u963f\u59c6\u65af";
			playerUnits[0].phase = -2;
			playerUnits[0].startX = this.gridScores[0][2];
			applyLevelStats(playerUnits[0], this.gridScores[0][3], 0);
			playerUnits[0].mark = 1;
			playerUnits[0].buffer[0].level = 38;
			playerUnits[0].buffer[0].flagA = 15;
			playerUnits[0].buffer[1].level = 64;
			playerUnits[0].buffer[1].flagA = 15;
			playerUnits[0].buffer[2].level = 20;
			playerUnits[0].buffer[2].flagA = 15;
			playerUnits[0].slots[0].level = 114;
			playerUnits[0].slots[0].flagA = 15;
			playerUnits[0].slots[1].level = 85;
			playerUnits[0].slots[1].flagA = 15;
			playerUnits[0].targetIndex = 0;
			playerUnits[0].attackerIndex = -1;
			playerUnits[0].lastHitIndex = 0;
			playerUnits[0].hitIndex = 1;
			playerUnits[0].shot = 3;
			playerUnits[0].bonus = 2;
			playerUnits[0].cells[0] = 0;
			playerUnits[0].cells[1] = 1;
			playerUnits[0].cells[2] = 2;
			playerUnits[0].cells[3] = 3;
			playerUnits[0].cells[4] = 4;
			playerUnits[0].parry = 4;
			playerUnits[0].timer = GameMenu.getTotalHp(playerUnits[0]);

		}
		else if(BattleScene.stageId == 0)
			setupDefaultUnits();
	}

	private void setupDefaultUnits()
	{
		playerUnits[0].startX = (byte)this.gridScores[0][2];
		playerUnits[0].label = "\u96f7\u514b\u65af";
		applyLevelStats(playerUnits[0], 1, 0);
		playerUnits[0].cells[0] = (byte)GameMidlet.randomRange(0, 1, 0);
		playerUnits[0].cells[1] = (byte)GameMidlet.randomRange(2, 4, 0);
		playerUnits[0].parry = 1;
		playerUnits[0].phase = -2;
		playerUnits[0].buffer[0].level = 28;
		playerUnits[0].buffer[0].flagA = GameMenu.getItemLevel(28);
		playerUnits[0].buffer[1].level = 48;
		playerUnits[0].buffer[1].flagA = GameMenu.getItemLevel(48);
		playerUnits[0].shot = 2;
		playerUnits[0].slots[0].level = 102;
		playerUnits[0].slots[0].flagA = GameMenu.getItemLevel(102);
		playerUnits[0].slots[1].level = 67;
		playerUnits[0].slots[1].flagA = GameMenu.getItemLevel(67);
		playerUnits[0].bonus = 2;
		playerUnits[0].targetIndex = 0;
		playerUnits[0].attackerIndex = -1;
		playerUnits[0].hitIndex = 1;
		playerUnits[0].lastHitIndex = 0;
		playerUnits[1].startX = (byte)this.gridScores[1][2];
		playerUnits[1].label = "\u5361\u7e46";
		applyLevelStats(playerUnits[1], 1, 0);
		playerUnits[1].cells[0] = (byte)GameMidlet.randomRange(0, 1, 0);
		playerUnits[1].cells[1] = (byte)GameMidlet.randomRange(2, 4, 0);
		playerUnits[1].parry = 1;
		playerUnits[1].phase = -2;
		playerUnits[1].buffer[0].level = 29;
		playerUnits[1].buffer[0].flagA = GameMenu.getItemLevel(29);
		playerUnits[1].buffer[1].level = 4;
		playerUnits[1].buffer[1].flagA = GameMenu.getItemLevel(4);
		playerUnits[1].shot = 2;
		playerUnits[1].slots[0].level = 103;
		playerUnits[1].slots[0].flagA = GameMenu.getItemLevel(103);
		playerUnits[1].slots[1].level = 70;
		playerUnits[1].slots[1].flagA = GameMenu.getItemLevel(70);
		playerUnits[1].bonus = 2;
		playerUnits[1].targetIndex = 0;
		playerUnits[1].attackerIndex = -1;
		playerUnits[1].hitIndex = 1;
		playerUnits[1].lastHitIndex = 0;
		playerUnits[0].timer = GameMenu.getTotalHp(playerUnits[0]);
		playerUnits[1].timer = GameMenu.getTotalHp(playerUnits[1]);
	}
}
