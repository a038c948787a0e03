import java.lang.reflect.InvocationTargetException;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMidlet once per test JVM in MicroEmulator's headless host and runs
 * steps of a play-through class inside the MIDlet's own class loader, where the
 * game's resources and statics are the ones the host uses.
 */
public class GameRunner
{
	private static ClassLoader midletLoader;

	public static void run(String playClass, String step)
	{
		try
		{
			// The first call boots the headless emulator; later calls from any test class reuse
			// the same running game.
			if (midletLoader == null)
			{
				Headless.main(new String[] { "GameMidlet" });
				midletLoader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
			}
			midletLoader.loadClass(playClass).getMethod(step).invoke(null);
		}
		catch (InvocationTargetException e)
		{
			// Rethrowing the cause lets an AssertionError reach JUnit as a failure rather than a
			// wrapped error.
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw new RuntimeException(e.getCause());
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}
}
