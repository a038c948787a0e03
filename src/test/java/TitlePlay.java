import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Play-through steps of the start, the splash and the title menu. */
public class TitlePlay
{
	static MenuScreen title()
	{
		return MenuScreen.getInstance(Play.canvas());
	}

	public static void musicPromptOff()
	{
		final SplashScreen splash = SplashScreen.getInstance(Play.canvas());
		Play.waitUntil("music prompt", new Play.Condition()
		{
			public boolean holds()
			{
				// key 2 is the music prompt; -7 then turns music off.
				return splash.key == 2;
			}
		}, 15000);
		Play.press(-7);
		Play.waitForScreen(MenuScreen.class);
		assertFalse(Play.canvas().midlet.active);
	}

	public static void menuWrapsAroundSevenItems()
	{
		// Up from item 0 wraps to 6, the last of seven, and key code 56 (KEY_NUM8) wraps back to
		// 0.
		Play.press(-1);
		assertEquals(6, title().selectedItem);
		Play.press(56);
		assertEquals(0, title().selectedItem);
	}

	/** Music on, off (its player is let go) and on again; animation on and off. */
	public static void settingsToggleMusicAndAnimation()
	{
		Play.press(-2);
		Play.press(-2);
		Play.press(-5);
		assertEquals(1, title().screenState);
		Play.press(-5);
		assertTrue(Play.canvas().midlet.active);
		// The player is taken before music is switched off and checked for CLOSED afterwards.
		javax.microedition.media.Player music = SoundManager.instance.player;
		Play.press(-5);
		assertEquals(javax.microedition.media.Player.CLOSED, music.getState());
		Play.press(-5);
		Play.press(-2);
		Play.press(-5);
		assertEquals(1, GameCanvas.padding);
		Play.press(-5);
		assertEquals(0, GameCanvas.padding);
		Play.press(-7);
		assertEquals(0, title().screenState);
	}

	public static void aboutShowsWrappedText()
	{
		Play.press(-2);
		Play.press(-5);
		assertEquals(2, title().screenState);
		// Two lines holds only for the emulator's font width.
		assertEquals(2, title().textLines.size());
		Play.press(-7);
		assertEquals(0, title().screenState);
	}

	public static void continueWithoutSaveStartsPrologue()
	{
		Play.press(-1);
		Play.press(-1);
		Play.press(-5);
		Play.waitForScreen(BattleScene.class);
		assertEquals(100, BattleScene.stageId);
		assertEquals(20, BattleScene.getInstance(Play.canvas()).mapWidth);
		assertEquals(2, BattleScene.enemyCount);
		assertEquals(8, BattleScene.playerUnits[0].tileX);
	}
}
