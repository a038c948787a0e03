/** Drives the running game as a player does; loaded by the MIDlet's class loader. */
public class Play
{
	public interface Condition
	{
		boolean holds();
	}

	static GameCanvas canvas()
	{
		// The canvas comes from SplashScreen's static, set when the splash is constructed.
		return SplashScreen.display;
	}

	/** Presses and releases a key, letting the game loop run a few frames for each. */
	static void press(int keyCode)
	{
		canvas().keyPressed(keyCode);
		// 150 milliseconds after both press and release give the game loop frames to see each one.
		sleep(150);
		if (!(canvas().currentScreen instanceof BattleScene) || battle().flags != null) // not while the battle is being put away
			canvas().keyReleased(keyCode);
		sleep(150);
	}

	static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
		}
	}

	/** Waits until the condition holds; fails the test after ms milliseconds. */
	static void waitUntil(String what, Condition condition, long ms)
	{
		long end = System.currentTimeMillis() + ms;
		while (!condition.holds())
		{
			// The condition is tested first, so one that already holds returns at once.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			sleep(50);
		}
	}

	static void waitForScreen(final Class screen)
	{
		waitUntil(screen.getName(), new Condition()
		{
			public boolean holds()
			{
				return screen.isInstance(canvas().currentScreen);
			}
		}, 15000);
	}

	/** Paints the current screen once into an image, as the phone's display would. */
	static void paintScreen()
	{
		// Paints into an off-screen image, so the paint code runs without the real display.
		canvas().currentScreen.paint(javax.microedition.lcdui.Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics());
	}

	/** The lines of a wrapped text joined again: where the font breaks a line depends on the font. */
	static String text(java.util.Vector lines)
	{
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < lines.size(); i++)
			text.append(lines.elementAt(i));
		return text.toString();
	}

	static BattleScene battle()
	{
		return BattleScene.getInstance(canvas());
	}

	/** Waits until the battle scene is in the given phase. */
	static void waitForPhase(final int phase)
	{
		waitUntil("battle phase " + phase, new Condition()
		{
			public boolean holds()
			{
				return battle().phase == phase;
			}
		}, 30000);
	}

	/** Waits until player unit i has the given unit phase. */
	static void waitForUnit(final int i, final int phase)
	{
		waitUntil("unit " + i + " phase " + phase, new Condition()
		{
			public boolean holds()
			{
				return BattleScene.playerUnits[i].phase == phase;
			}
		}, 30000);
	}

	/** Presses the key until the battle scene reaches the phase. */
	static void pressUntilPhase(int keyCode, int phase)
	{
		// Up to 60 presses 200 milliseconds apart, then up to 30 seconds more of waiting before
		// failing.
		for (int i = 0; i < 60 && battle().phase != phase; i++)
		{
			press(keyCode);
			sleep(200);
		}
		waitForPhase(phase);
	}

	/** From unit 0's move range, Back opens its command menu; returns the menu's unit phase (2 when a target is in reach). */
	static int unitMenu()
	{
		press(-7);
		waitUntil("the unit menu", new Condition()
		{
			public boolean holds()
			{
				return BattleScene.playerUnits[0].phase == 1 || BattleScene.playerUnits[0].phase == 2;
			}
		}, 10000);
		return BattleScene.playerUnits[0].phase;
	}

	/** Chooses the entry of the open command menu. */
	static void menuEntry(int index)
	{
		for (int i = 0; i < 8 && battle().menuIndex != index; i++)
			press(-2);
		press(-5);
	}

	/** Closes unit 0's command menu and opens its move range again. */
	static void backToMove(int menu)
	{
		press(-7);
		waitForUnit(0, 0);
		press(-5);
		waitForUnit(0, menu);
		press(-5);
		waitForUnit(0, 3);
	}

	/** Moves the map cursor to tile (x, y) with the arrow keys. */
	static void cursorTo(int x, int y)
	{
		for (int i = 0; i < 60 && (BattleScene.cameraX != x || BattleScene.cameraY != y); i++)
		{
			// Right or Left first until x matches, then Down or Up. At most 60 steps, with 300
			// milliseconds for each cursor move.
			press(BattleScene.cameraX < x ? -4 : BattleScene.cameraX > x ? -3 : BattleScene.cameraY < y ? -2 : -1);
			sleep(300);
		}
	}

	/** Player unit i walks as near to the enemy as it can if it must, then attacks it with its first weapon when it is in reach. */
	static void attack(final int i, Unit enemy)
	{
		Unit unit = BattleScene.playerUnits[i];
		cursorTo(unit.tileX, unit.tileY);
		press(-5);
		sleep(300);
		// Unit phase 1 is the command menu with no target in reach, so the unit moves first.
		if (unit.phase == 1)
		{
			press(-5);
			waitForUnit(i, 3);
			int x = unit.tileX, y = unit.tileY;
			// Picks the tile marked 1 nearest the enemy by Manhattan distance. Ties keep the first
			// found, and the start tile stands if no tile is nearer.
			for (int tx = 0; tx < battle().mapWidth; tx++)
				for (int ty = 0; ty < battle().mapHeight; ty++)
					if (battle().mapFlags[tx][ty] == 1 && Math.abs(tx - enemy.tileX) + Math.abs(ty - enemy.tileY)
							< Math.abs(x - enemy.tileX) + Math.abs(y - enemy.tileY))
					{
						x = tx;
						y = ty;
					}
			cursorTo(x, y);
			press(-5);
			waitUntil("the end of the move", new Condition()
			{
				public boolean holds()
				{
					return BattleScene.playerUnits[i].phase == 5 || BattleScene.playerUnits[i].phase == 6;
				}
			}, 30000);
			// Phase 5 means nothing is in reach after the move, so the unit just waits.
			if (unit.phase == 5)
			{
				press(-5);
				waitUntil("the unit waits", new Condition()
				{
					public boolean holds()
					{
						return BattleScene.playerUnits[i].phase != 5;
					}
				}, 30000);
				return;
			}
		}
		else
		{
			waitForUnit(i, 2);
			press(-2);
		}
		press(-5);
		waitForUnit(i, 7);
		press(-5);
		waitForUnit(i, 8);
		press(-5);
		waitForUnit(i, 9);
		press(-5);
		waitUntil("end of the attack", new Condition()
		{
			public boolean holds()
			{
				// Ends when the battle leaves phase 0 for a dialogue or the fight, or when the
				// unit reaches phase 14.
				return battle().phase != 0 || BattleScene.playerUnits[i].phase == 14;
			}
		}, 30000);
	}

	/** Fights the battle on screen until the world map opens. */
	static void winBattle()
	{
		fightUntil(new Condition()
		{
			public boolean holds()
			{
				return canvas().currentScreen instanceof CharacterMenu;
			}
		});
		waitForScreen(CharacterMenu.class);
	}

	/** Each ready unit attacks the first living enemy, and other keys go on, until the condition holds. */
	static void fightUntil(Condition done)
	{
		// At most 400 rounds; returning does not fail even if done never held, so callers wait
		// afterwards.
		for (int n = 0; n < 400 && !done.holds(); n++)
		{
			Unit enemy = null;
			for (int e = 0; BattleScene.enemyUnits != null && e < BattleScene.enemyCount && enemy == null; e++)
				if (BattleScene.enemyUnits[e].phase == 0 || BattleScene.enemyUnits[e].phase == 14)
					enemy = BattleScene.enemyUnits[e];
			int ready = -1;
			for (int u = 0; u < BattleScene.playerCount && ready == -1; u++)
				if (BattleScene.playerUnits[u].phase == 0)
					ready = u;
			// An even tick is the player's turn.
			boolean playerTurn = canvas().currentScreen instanceof BattleScene && BattleScene.tick % 2 == 0;
			if (playerTurn && enemy != null && ready != -1 && battle().phase == 0)
				attack(ready, enemy);
			else
				press(playerTurn && battle().activeEnemy != -1 ? -7 : -5); // Back closes an enemy's info screen
		}
	}

	/** Presses the key until the game shows a screen of the class. */
	static void pressUntilScreen(int keyCode, Class screen)
	{
		for (int i = 0; i < 80 && !screen.isInstance(canvas().currentScreen); i++)
		{
			press(keyCode);
			sleep(200);
		}
		waitForScreen(screen);
	}
}
