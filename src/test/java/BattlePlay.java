import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Play-through steps of the prologue battle (stage 100). */
public class BattlePlay
{
	/**
	 * The splash is answered with music off, and GameMidlet.random is seeded with 7 so each run
	 * gets the same random sequence.
	 */
	public static void openingDialogBringsUnitsIn()
	{
		TitlePlay.musicPromptOff();
		GameMidlet.random = new java.util.Random(7);
		Play.press(-5);
		Play.waitForPhase(2);
		// Confirms through the opening dialogue until battle phase 4, when all three units stand
		// at unit phase 0.
		Play.pressUntilPhase(-5, 4);
		assertEquals(0, BattleScene.playerUnits[0].phase);
		assertEquals(0, BattleScene.enemyUnits[0].phase);
		assertEquals(0, BattleScene.enemyUnits[1].phase);
		Play.pressUntilPhase(-5, 0);
	}

	/**
	 * Each step continues from the game state the step before leaves. Back at unit phase 6 returns
	 * the unit to its starting tile, with the move range open again (phase 3).
	 */
	public static void moveIsUndoneByBack()
	{
		Play.cursorTo(8, 9);
		Play.press(-5);
		Play.waitForUnit(0, 2);
		Play.press(-5);
		Play.waitForUnit(0, 3);
		Play.cursorTo(9, 9);
		Play.press(-5);
		Play.waitForUnit(0, 6);
		assertEquals(9, BattleScene.playerUnits[0].tileX);
		Play.press(-7);
		Play.waitForUnit(0, 3);
		assertEquals(8, BattleScene.playerUnits[0].tileX);
	}

	/** The unit's first skill is refused with no SP to spare; then it costs its SP, plays its portrait and hands the unit back to its menu. */
	public static void skillCostsSpAndReturnsToTheMenu()
	{
		final Unit unit = BattleScene.playerUnits[0];
		int menu = Play.unitMenu();
		Play.menuEntry(menu);
		unit.sp = GameMenu.getSkillCost(unit.cells[0]);
		Play.press(-5);
		assertEquals(0, GameMenu.state);
		unit.sp = 100;
		Play.press(-5);
		Play.press(-5);
		// 100 - 85 shows the first skill costs 15 SP here.
		assertEquals(85, unit.sp);
		Play.waitForUnit(0, menu);
		Play.backToMove(menu);
	}

	/** The battle shop sells a repair kit for its price, and using it from the unit's items spends one and reports the repair. */
	public static void shopKitIsUsedFromTheItems()
	{
		final Unit unit = BattleScene.playerUnits[0];
		int menu = Play.unitMenu();
		Play.menuEntry(menu + 4);
		Play.waitForUnit(0, 19);
		// GameCanvas.timeLimit holds the funds. The bought kit, item 117, lands in slot bonus - 1.
		int funds = GameCanvas.timeLimit;
		Play.press(-3);
		Play.press(-5);
		Play.press(-5);
		Play.press(-5);
		assertEquals(funds - GameMenu.getItemPrice(117), GameCanvas.timeLimit);
		int kit = unit.bonus - 1;
		assertEquals(117, unit.items[kit].level);
		Play.press(-5);
		Play.press(-5);
		Play.press(-7);
		Play.press(-7);
		Play.waitForUnit(0, menu);
		chooseItem(menu, kit);
		// flagA counts the kit's uses, and using it lowers the count by one.
		int count = unit.items[kit].flagA;
		Play.press(-5);
		Play.press(-5);
		Play.press(-5);
		Play.waitForUnit(0, menu);
		assertEquals(count - 1, unit.items[kit].flagA);
		assertTrue(Play.text(Play.battle().messages).startsWith("\u6062\u5fa9\u6a5f\u9ad4\u751f\u547d"));
		Play.backToMove(menu);
	}

	/** Opens unit 0's items from its command menu and puts the cursor on the row. */
	static void chooseItem(int menu, int row)
	{
		Play.menuEntry(menu + 1);
		Play.waitForUnit(0, 17);
		// At most 8 Down presses; a row out of that reach leaves the cursor elsewhere without
		// failing here.
		for (int i = 0; i < 8 && GameMenu.selectedRow != row; i++)
			Play.press(-2);
	}

	/** The unit puts its repair kit into the warehouse from its items, and takes it back from the warehouse entry. */
	public static void kitIsStoredAndTakenBack()
	{
		final Unit unit = BattleScene.playerUnits[0];
		int menu = Play.unitMenu();
		int kit = unit.bonus - 1;
		chooseItem(menu, kit);
		int count = unit.items[kit].flagA;
		Play.press(-5);
		Play.press(-2);
		Play.press(-5);
		Play.press(-5);
		// Storing the kit empties its slot, so bonus falls back to kit, and the kit becomes the
		// last entry of warehouse category 5.
		assertEquals(kit, unit.bonus);
		assertEquals(117, GameMenu.categoryItems[5][GameMenu.categoryCounts[5] - 1].level);
		Play.press(-7);
		Play.waitForUnit(0, menu);
		Play.menuEntry(menu + 3);
		Play.waitForUnit(0, 20);
		int stored = GameMenu.categoryCounts[5];
		Play.press(-3);
		Play.press(-5);
		for (int i = 0; i < 8 && GameMenu.selectedRow != stored - 1; i++)
			Play.press(-2);
		Play.press(-5);
		Play.press(-5);
		assertEquals(stored - 1, GameMenu.categoryCounts[5]);
		assertEquals(117, unit.items[kit].level);
		assertEquals(count, unit.items[kit].flagA);
		Play.press(-7);
		Play.press(-7);
		Play.waitForUnit(0, menu);
		Play.backToMove(menu);
	}

	public static void attackDamagesTheTarget()
	{
		Play.cursorTo(9, 9);
		Play.press(-5);
		Play.waitForUnit(0, 6);
		Play.press(-5);
		Play.waitForUnit(0, 7);
		Play.press(-5);
		Play.waitForUnit(0, 8);
		Play.cursorTo(10, 9);
		int hp = BattleScene.enemyUnits[0].hp;
		Play.press(-5);
		Play.waitForUnit(0, 9);
		Play.press(-5);
		Play.waitUntil("the fight animation", new Play.Condition()
		{
			public boolean holds()
			{
				// Battle phase 1 with battleState 3 is the fight animation; the screen is painted
				// once there before damage is awaited.
				return Play.battle().phase == 1 && Play.battle().battleState == 3;
			}
		}, 30000);
		Play.paintScreen();
		final int before = hp;
		Play.waitUntil("damage", new Play.Condition()
		{
			public boolean holds()
			{
				return BattleScene.enemyUnits[0].hp < before;
			}
		}, 30000);
	}

	public static void enemyTurnAsksForAResponse()
	{
		Play.waitForPhase(4);
		Play.pressUntilPhase(-5, 0);
		Play.waitUntil("enemy attack", new Play.Condition()
		{
			public boolean holds()
			{
				return BattleScene.enemyUnits[1].phase == 9;
			}
		}, 30000);
		// The check uses the sum, so damage to either side passes.
		int hp = BattleScene.playerUnits[0].hp + BattleScene.enemyUnits[1].hp;
		Play.press(-5);
		Play.waitUntil("end of the fight", new Play.Condition()
		{
			public boolean holds()
			{
				return BattleScene.enemyUnits[1].phase != 9 && Play.battle().phase == 0;
			}
		}, 30000);
		assertTrue(BattleScene.playerUnits[0].hp + BattleScene.enemyUnits[1].hp < hp);
	}

	/** The battle menu ends the turn; the enemy's attack answered with 防禦 gets no counterattack, so the enemy keeps its HP. */
	public static void defendedAttackIsNotCountered()
	{
		Play.pressUntilPhase(-5, 0);
		SavePlay.battleMenu(0);
		// Waits up to 300 rounds for either enemy to reach phase 9, confirming any dialogue at
		// phase 4.
		for (int i = 0; i < 300 && BattleScene.enemyUnits[0].phase != 9 && BattleScene.enemyUnits[1].phase != 9; i++)
			if (Play.battle().phase == 4)
				Play.press(-5);
			else
				Play.sleep(200);
		final Unit enemy = BattleScene.enemyUnits[BattleScene.enemyUnits[0].phase == 9 ? 0 : 1];
		int hp = enemy.hp;
		Play.press(-4);
		Play.press(-5);
		Play.waitUntil("end of the fight", new Play.Condition()
		{
			public boolean holds()
			{
				return enemy.phase == 14;
			}
		}, 30000);
		assertEquals(1, Play.battle().battleMode);
		assertEquals(hp, enemy.hp);
	}

	/** A unit one point of experience short of level 30 levels up after its fight and evolves into the next type, back at level 20. */
	public static void unitEvolvesAtLevelThirty()
	{
		// Even tick with phase 0 is the player's turn, the same test fightUntil uses.
		for (int i = 0; i < 100 && (BattleScene.tick % 2 != 0 || Play.battle().phase != 0); i++)
			Play.press(-5);
		final Unit unit = BattleScene.playerUnits[0];
		Unit enemy = BattleScene.enemyUnits[BattleScene.enemyUnits[0].phase == 0 ? 0 : 1];
		final int type = unit.model;
		unit.pilotLevel = 29;
		unit.experience = 99;
		Play.attack(0, enemy);
		Play.waitUntil("the evolution", new Play.Condition()
		{
			public boolean holds()
			{
				return unit.model == type + 1;
			}
		}, 60000);
		assertEquals(27, unit.phase);
		assertEquals(20, unit.pilotLevel);
		assertEquals("\u6a5f\u9ad4\u9032\u5316\u70ba" + GameMenu.getUnitName(type + 1) + "\uff01", Play.text(Play.battle().messages));
		Play.press(-5);
		Play.waitForUnit(0, 14);
	}

	/** When the first wave is gone, the second dialogue brings mission one's reinforcement in. */
	public static void secondDialogueBringsReinforcements()
	{
		final Unit reinforcement = BattleScene.enemyUnits[2];
		// Phase -1 keeps the reinforcement off the map; 50 marks a defeated enemy.
		assertEquals(-1, reinforcement.phase);
		Play.fightUntil(new Play.Condition()
		{
			public boolean holds()
			{
				return Play.battle().phase == 2;
			}
		});
		assertEquals(50, BattleScene.enemyUnits[0].phase);
		assertEquals(50, BattleScene.enemyUnits[1].phase);
		Play.waitUntil("the reinforcement", new Play.Condition()
		{
			public boolean holds()
			{
				return reinforcement.phase == 0;
			}
		}, 30000);
		Play.pressUntilPhase(-5, 0);
	}

	public static void victoryOpensTheWorldMap()
	{
		// Attacks enemy 1 while it is not at phase 50 on a player turn; otherwise confirms. At
		// most 200 rounds.
		for (int i = 0; i < 200 && !(Play.canvas().currentScreen instanceof CharacterMenu); i++)
		{
			if (BattleScene.enemyUnits[1].phase != 50 && Play.battle().phase == 0 && BattleScene.tick % 2 == 0
					&& BattleScene.playerUnits[0].phase == 0)
				Play.attack(0, BattleScene.enemyUnits[1]);
			else
				Play.press(-5);
		}
		Play.waitForScreen(CharacterMenu.class);
	}
}
