import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Play-through steps of the campaign on the world map. */
public class WorldPlay
{
	public static void prologueLeadsToMissionOne()
	{
		BattlePlay.openingDialogBringsUnitsIn();
		Play.winBattle();
		Play.pressUntilScreen(-5, BattleScene.class);
		assertEquals(0, BattleScene.stageId);
		assertEquals(2, BattleScene.playerCount);
	}

	public static void missionOneVictorySettles()
	{
		Play.pressUntilPhase(-5, 0);
		Play.winBattle();
	}

	public static void rewardUnitIsNamed()
	{
		// The loop is capped at 40 presses so it cannot hang. The assert after it reports the
		// failure.
		for (int i = 0; i < 40 && Play.canvas().screenId != 6; i++)
			Play.press(-5);
		assertEquals(6, Play.canvas().screenId);
		nameNewUnit("Zeta");
		// Naming the reward unit takes the team from 2 units to 3.
		assertEquals(3, BattleScene.playerCount);
	}

	/** Enters the name in the name form for a new unit, which joins the team under it. */
	static void nameNewUnit(final String name)
	{
		OptionsMenu form = OptionsMenu.getInstance(Play.canvas());
		form.nameField.setString(name);
		form.commandAction(form.okCommand, form.form);
		Play.waitUntil("named new unit", new Play.Condition()
		{
			public boolean holds()
			{
				// The new unit is expected in the last slot, at playerCount - 1.
				return name.equals(BattleScene.playerUnits[BattleScene.playerCount - 1].label);
			}
		}, 30000);
	}

	/** Closes the messages on the world map and opens the hub menu. */
	static CharacterMenu openHubMenu()
	{
		final CharacterMenu map = CharacterMenu.getInstance(Play.canvas());
		for (int i = 0; i < 20 && map.nextMode != 1; i++)
			Play.press(-7);
		assertEquals(1, map.nextMode);
		return map;
	}

	public static void unitIsBoughtUntilFundsRunShort()
	{
		CharacterMenu map = openHubMenu();
		Play.press(-2);
		Play.press(-5);
		assertEquals(2, map.nextMode);
		Play.press(-5);
		assertTrue(map.confirmOpen);
		Play.press(-5);
		assertEquals(6, Play.canvas().screenId);
		nameNewUnit("Kilo");
		assertEquals(4, BattleScene.playerCount);
		// After the purchase, funds must be exactly 5000. The second purchase then finds too
		// little and leaves the team at 4.
		assertEquals(5000, GameCanvas.timeLimit);
		Play.press(-5);
		Play.press(-1);
		Play.press(-5);
		Play.press(-5);
		assertEquals("\u8cc7\u91d1\u4e0d\u8db3\uff01", Play.text(map.dialog));
		assertEquals(4, BattleScene.playerCount);
		Play.press(-5);
		Play.press(-7);
		assertEquals(1, map.nextMode);
		Play.press(-7);
		assertEquals(0, map.nextMode);
	}

	/** The bought unit of type 0 is looked at, then sold for half of its type's price. */
	public static void unitIsViewedAndSold()
	{
		CharacterMenu map = openHubMenu();
		Play.press(-2);
		Play.press(-2);
		Play.press(-5);
		assertEquals(3, map.nextMode);
		for (int i = 0; i < 3; i++)
			Play.press(-2);
		Play.press(-5);
		Play.press(-5);
		assertEquals(2, map.menuState);
		Play.press(-7);
		for (int i = 0; i < 4; i++)
			Play.press(-2);
		Play.press(-5);
		// The dialog offers 500, half of the type's price, so the type costs 1000.
		assertEquals("\u662f\u5426\u51fa\u552e \u4fb5\u7565\u8005\u2160\uff1f(\u53ef\u7372\u5f97\u8cc7\u91d1500)", Play.text(map.dialog));
		int funds = GameCanvas.timeLimit;
		Play.press(-5);
		assertEquals(funds + 500, GameCanvas.timeLimit);
		// Selling takes the team from 4 units back to 3.
		assertEquals(3, BattleScene.playerCount);
		Play.press(-5);
		Play.press(-7);
		assertEquals(1, map.nextMode);
		Play.press(-7);
		assertEquals(0, map.nextMode);
	}

	/** A chip of 5000 is bought in the hub's shop; the second one finds the funds short. */
	public static void shopSellsUntilFundsRunShort()
	{
		CharacterMenu map = openHubMenu();
		for (int i = 0; i < 4; i++)
			Play.press(-2);
		Play.press(-5);
		assertEquals(13, map.nextMode);
		Play.press(-5);
		Play.press(-3);
		Play.press(-5);
		Play.press(-1);
		Play.press(-5);
		int funds = GameCanvas.timeLimit;
		Play.press(-5);
		// The first chip takes exactly 5000. The second try must leave the funds where they were.
		assertEquals(funds - 5000, GameCanvas.timeLimit);
		for (int i = 0; i < 4; i++)
			Play.press(-5);
		assertEquals("\u8cc7\u91d1\u4e0d\u8db3\uff01", Play.text(GameMenu.messageLines));
		assertEquals(funds - 5000, GameCanvas.timeLimit);
		Play.press(-5);
		for (int i = 0; i < 10 && map.nextMode != 1; i++)
			Play.press(-7);
		Play.press(-7);
		assertEquals(0, map.nextMode);
	}

	/** The first unit's last item goes into the warehouse from its 道具 list, and 整理倉庫 gives it back to that unit. */
	public static void itemIsStoredAndTakenBackInTheWarehouse()
	{
		CharacterMenu map = openHubMenu();
		Unit unit = BattleScene.playerUnits[0];
		Play.press(-2);
		Play.press(-2);
		Play.press(-5);
		assertEquals(3, map.nextMode);
		for (int i = 0; i < 30 && map.cursorRow + map.scrollOffset != 0; i++)
			Play.press(-1);
		Play.press(-5);
		for (int i = 0; i < 5 && map.cursor != 3; i++)
			Play.press(-2);
		Play.press(-5);
		assertEquals(5, map.menuState);
		// bonus is used as the item count, so bonus - 1 is the index of the last item.
		int item = unit.bonus - 1;
		int id = unit.items[item].level;
		for (int i = 0; i < 20 && GameMenu.selectedRow != item; i++)
			Play.press(-2);
		// categoryCounts changes in place, so the counts are copied before storing.
		int[] counts = new int[6];
		for (int c = 0; c < 6; c++)
			counts[c] = GameMenu.categoryCounts[c];
		Play.press(-5);
		Play.press(-2);
		Play.press(-5);
		Play.press(-5);
		// Storing the item leaves the unit with one item fewer.
		assertEquals(item, unit.bonus);
		int category = 0;
		// This takes the first category whose count changed. Storing must have changed one, or the
		// index runs past the 6 entries.
		while (GameMenu.categoryCounts[category] == counts[category])
			category++;
		for (int i = 0; i < 10 && map.nextMode != 1; i++)
			Play.press(-7);
		for (int i = 0; i < 6 && map.cursor != 3; i++)
			Play.press(-2);
		Play.press(-5);
		assertEquals(4, map.nextMode);
		Play.press(-5);
		// One press per category moves to the tab that received the item.
		for (int c = 0; c < category; c++)
			Play.press(-4);
		Play.press(-5);
		// The stored item is expected as the last row of its category, at count - 1.
		for (int i = 0; i < 60 && GameMenu.selectedRow + GameMenu.scrollOffset != GameMenu.categoryCounts[category] - 1; i++)
			Play.press(-2);
		Play.press(-5);
		Play.press(-5);
		assertEquals(counts[category], GameMenu.categoryCounts[category]);
		// Taking the item back restores both the category count and the item in the unit's slot.
		assertEquals(id, unit.items[item].level);
		for (int i = 0; i < 10 && map.nextMode != 1; i++)
			Play.press(-7);
		Play.press(-7);
		assertEquals(0, map.nextMode);
	}

	/** # opens the system menu: its list, the mission log with a briefing (the main list opens at its top after the side list was scrolled), and the question to quit. */
	public static void systemMenuShowsTheMissionLog()
	{
		CharacterMenu map = CharacterMenu.getInstance(Play.canvas());
		Play.press(35);
		assertEquals(14, map.nextMode);
		// The dialog is read only after a paint.
		Play.paintScreen();
		Play.press(-5);
		Play.press(-2);
		Play.press(-5);
		Play.press(-2);
		// The side list is scrolled by one here, yet the main list below must open at row 0.
		assertEquals(1, map.itemOffset);
		Play.press(-7);
		Play.press(-5);
		assertEquals(0, map.itemCursor + map.itemOffset);
		Play.press(-5);
		Play.paintScreen();
		assertEquals("\u64ca\u9000\u7a81\u8972\u5730\u7403\u57ce\u5e02\u7684\u6575\u4eba\uff01", Play.text(map.dialog));
		Play.press(-7);
		Play.press(-7);
		Play.press(-7);
		Play.press(-2);
		Play.press(-2);
		Play.press(-5);
		Play.paintScreen();
		assertEquals("\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u55ae\uff1f", Play.text(map.dialog));
		Play.press(-7);
		Play.press(-7);
		assertEquals(0, map.nextMode);
	}

	static void waitForMode(final CharacterMenu map, final int mode)
	{
		Play.waitUntil("world map mode " + mode, new Play.Condition()
		{
			public boolean holds()
			{
				return map.nextMode == mode;
			}
		}, 10000);
	}

	/** Unpaid, the SMS unlock of mission 9's node and the funds exchange of an unaffordable unit offer fail and grant nothing. */
	public static void worldOffersFailWhileUnpaid()
	{
		CharacterMenu map = CharacterMenu.getInstance(Play.canvas());
		int node = CharacterMenu.eventCode;
		// The current node is saved here and restored below, so later steps see it unchanged.
		CharacterMenu.eventCode = 32;
		map.nextMode = 21;
		waitForMode(map, 22);
		Play.press(-5);
		Play.press(-5);
		waitForMode(map, 0);
		assertEquals("\u767c\u9001\u5931\u6557", Play.text(map.dialog));
		// buffer[0] staying 0 shows the failed send granted nothing.
		assertEquals(0, GameCanvas.buffer[0]);
		CharacterMenu.eventCode = node;
		int funds = GameCanvas.timeLimit;
		// Type 54 is the offer the funds cannot cover.
		map.unitType = 54;
		map.nextMode = 23;
		Play.press(-5);
		assertEquals("\u8cc7\u91d1\u4e0d\u8db3\u7121\u6cd5\u8cfc\u8cb7\uff01", Play.text(map.dialog));
		Play.press(-5);
		waitForMode(map, 26);
		Play.press(-5);
		assertEquals("\u767c\u9001\u5931\u6557", map.message);
		Play.press(-5);
		waitForMode(map, 23);
		assertEquals(funds, GameCanvas.timeLimit);
		Play.press(-7);
		waitForMode(map, 0);
	}

	public static void sortieOfTwoUnitsStartsTheMission()
	{
		sortieOfTwo();
		// Deployed units have phase -2. The third unit, left out, stays at -1.
		assertEquals(-1, BattleScene.playerUnits[2].phase);
		Play.press(-6);
		Play.press(-5);
		Play.waitForScreen(BattleScene.class);
		assertTrue(BattleScene.stageId >= 11);
		Play.waitForPhase(2);
	}

	/** Won, the last mission (10, behind its SMS unlock; with a team of a late campaign, 1000 up in melee, shooting and defence) shows the ending, and a key returns to the title menu. */
	public static void missionTenVictoryShowsTheEnding()
	{
		sortieOfTwo();
		// The stage is set to 10 after the sortie and before the mission starts.
		BattleScene.stageId = 10;
		Play.press(-6);
		Play.press(-5);
		Play.waitForScreen(BattleScene.class);
		Play.pressUntilPhase(-5, 0);
		for (int i = 0; i < BattleScene.playerCount; i++)
		{
			BattleScene.playerUnits[i].melee += 1000;
			BattleScene.playerUnits[i].shooting += 1000;
			BattleScene.playerUnits[i].defense += 1000;
		}
		Play.fightUntil(new Play.Condition()
		{
			public boolean holds()
			{
				return Play.battle().phase == 17;
			}
		});
		assertTrue(Play.text(Play.battle().messages).startsWith("\u7d93\u904e\u4e0d\u61c8\u7684\u52aa\u529b"));
		Play.pressUntilScreen(-5, MenuScreen.class);
	}

	/** Opens the sortie list from the world map and deploys the first two units. */
	static void sortieOfTwo()
	{
		final CharacterMenu map = CharacterMenu.getInstance(Play.canvas());
		for (int i = 0; i < 40 && map.nextMode != 6; i++)
			Play.press(map.nextMode == 7 || map.nextMode == 0 ? -6 : -5);
		// Presses alone may not reach the list in time, so this waits for mode 6.
		Play.waitUntil("sortie list", new Play.Condition()
		{
			public boolean holds()
			{
				return map.nextMode == 6;
			}
		}, 30000);
		deploy(map, 0);
		// This moves the cursor to the second unit.
		Play.press(-2);
		deploy(map, 1);
		assertEquals(-2, BattleScene.playerUnits[0].phase);
		assertEquals(-2, BattleScene.playerUnits[1].phase);
	}

	/** The deployed units, down to 1 HP, fall to the enemy's attacks: the mission is failed, stays open, and the world map comes back. */
	public static void defeatLeavesTheMissionOpen()
	{
		Play.pressUntilPhase(-5, 0);
		// The stage is noted before the battle ends so its flag can be checked afterwards.
		int stage = BattleScene.stageId;
		for (int i = 0; i < BattleScene.playerCount; i++)
			BattleScene.playerUnits[i].hp = 1;
		for (int n = 0; n < 400 && !(Play.canvas().currentScreen instanceof CharacterMenu); n++)
			if (Play.battle().phase == 0 && BattleScene.tick % 2 == 0 && Play.battle().activePlayerIndex == -1)
				SavePlay.battleMenu(0);
			else
				Play.press(-5);
		Play.waitForScreen(CharacterMenu.class);
		assertTrue(Play.battle().defeat);
		assertEquals("\u4efb\u52d9\u5931\u6557\uff01", Play.text(Play.battle().messages));
		assertEquals(0, BattleScene.levelCleared);
		// No flag is set for the stage, so the mission stays open.
		assertTrue(!CharacterMenu.hasGlobalFlag("" + stage));
	}

	/** Deploys the unit under the sortie cursor: its dialog opens, and its first row sends it. */
	static void deploy(CharacterMenu map, int unit)
	{
		// The first loop opens the unit's dialog (menuState 1). The second presses until the unit
		// is sent (phase -2).
		for (int i = 0; i < 20 && map.menuState != 1; i++)
			Play.press(-5);
		for (int i = 0; i < 20 && BattleScene.playerUnits[unit].phase != -2; i++)
			Play.press(-5);
	}
}
