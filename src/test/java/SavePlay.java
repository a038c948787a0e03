import static org.junit.Assert.assertEquals;

/** Play-through steps of saving and loading a battle. */
public class SavePlay
{
	/** Opens the battle menu and confirms its row. */
	static void battleMenu(int row)
	{
		// -6 opens the battle menu (phase 5). The row is counted by Down presses from the top, and
		// two confirms choose it.
		Play.pressUntilPhase(-6, 5);
		for (int i = 0; i < row; i++)
			Play.press(-2);
		Play.press(-5);
		Play.press(-5);
	}

	/** Moves player unit 0 to (x, y), where no enemy is in reach, and lets it wait. */
	static void moveAndWait(int x, int y)
	{
		Unit unit = BattleScene.playerUnits[0];
		Play.cursorTo(unit.tileX, unit.tileY);
		Play.press(-5);
		Play.sleep(300);
		Play.press(-5);
		Play.waitForUnit(0, 3);
		Play.cursorTo(x, y);
		Play.press(-5);
		Play.waitForUnit(0, 5);
		Play.press(-5);
	}

	public static void saveInTheSecondTurn()
	{
		BattlePlay.openingDialogBringsUnitsIn();
		moveAndWait(5, 9);
		// Tick 2 with phase 0 is the second player turn.
		for (int i = 0; i < 100 && (BattleScene.tick != 2 || Play.battle().phase != 0); i++)
			Play.press(-5);
		battleMenu(4);
		Play.waitForPhase(5);
		// A new RecordStorage reads back what was stored, not what is in memory.
		assertEquals(2, new RecordStorage().readType());
		Play.press(-7);
		Play.pressUntilPhase(-7, 0);
	}

	public static void loadBringsTheSavedTurnBack()
	{
		// The unit moves on to tick 4 after saving, so loading must bring back tick 2 and tile (5,
		// 9).
		moveAndWait(5, 11);
		for (int i = 0; i < 100 && (BattleScene.tick != 4 || Play.battle().phase != 0); i++)
			Play.press(-5);
		battleMenu(5);
		Play.waitForPhase(0);
		assertEquals(2, BattleScene.tick);
		assertEquals(5, BattleScene.playerUnits[0].tileX);
		assertEquals(9, BattleScene.playerUnits[0].tileY);
		assertEquals("\u963f\u59c6\u65af", BattleScene.playerUnits[0].label);
	}

	public static void continueFromTheTitleBringsTheSaveBack()
	{
		moveAndWait(5, 11);
		battleMenu(6);
		Play.waitForScreen(MenuScreen.class);
		Play.press(-2);
		Play.press(-5);
		Play.waitForScreen(BattleScene.class);
		Play.waitForPhase(0);
		assertEquals(2, BattleScene.tick);
		assertEquals(5, BattleScene.playerUnits[0].tileX);
		assertEquals(9, BattleScene.playerUnits[0].tileY);
	}
}
