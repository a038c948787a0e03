import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Play-through steps of the start, the splash and the title menu. */
public class TitleJobs
{
	public static void musicPromptOff()
	{
		final MenuScreen2 splash = MenuScreen2.getInstance(Play.canvas());
		Play.waitUntil("music prompt", new Play.Condition()
		{
			public boolean holds()
			{
				return splash.key == 2;
			}
		}, 15000);
		Play.press(-7);
		Play.waitForScreen(MenuScreen.class);
		assertFalse(Play.canvas().midlet.active);
	}

	public static void newGameOpensPrologue()
	{
		Play.press(-5);
		Play.waitForScreen(BattleScene.class);
		BattleScene battle = BattleScene.getInstance(Play.canvas());
		assertEquals(100, BattleScene.stageId);
		assertEquals(20, battle.mapWidth);
		assertEquals(2, BattleScene.enemyCount);
		assertEquals(8, BattleScene.playerUnits[0].direction);
		assertEquals(10, BattleScene.enemyUnits[0].direction);
	}
}
