/** Drives the running game as a player does; loaded by the MIDlet's class loader. */
public class Play
{
	public interface Condition
	{
		boolean holds();
	}

	static GameCanvas canvas()
	{
		return MenuScreen2.display;
	}

	/** Presses and releases a key, letting the game loop run a few frames for each. */
	static void press(int keyCode)
	{
		canvas().keyPressed(keyCode);
		sleep(150);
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
}
