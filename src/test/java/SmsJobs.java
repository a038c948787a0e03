import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

/** Play-through steps of the in-battle SMS offers. */
public class SmsJobs
{
	/** A private boolean of the battle scene, which the SMS pieces keep to themselves. */
	static Field field(String name)
	{
		try
		{
			Field f = BattleScene.class.getDeclaredField(name);
			f.setAccessible(true);
			return f;
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	static boolean flag(String name)
	{
		try
		{
			return field(name).getBoolean(Play.battle());
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Opens the SMS menu of the battle, which no key of the first commit opens, and picks the funds offer. */
	public static void chooseFundsOffer()
	{
		try
		{
			field("inVs").setBoolean(Play.battle(), true);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
		Play.press(-2);
		Play.press(-5);
		assertEquals(true, flag("isOpen"));
	}

	public static void unpaidOfferFailsAndGrantsNothing()
	{
		BattleJobs.openingDialogBringsUnitsIn();
		int funds = GameCanvas.timeLimit;
		chooseFundsOffer();
		Play.press(-5);
		Play.waitUntil("the answer", new Play.Condition()
		{
			public boolean holds()
			{
				return !flag("isOpen");
			}
		}, 10000);
		assertEquals("\u767c\u9001\u5931\u6557", Play.battle().message);
		assertEquals(funds, GameCanvas.timeLimit);
		assertEquals(true, flag("inVs"));
	}

	public static void paidOfferGrantsFunds()
	{
		int funds = GameCanvas.timeLimit;
		for (int i = 0; i < 3 && !flag("isOpen"); i++)
			Play.press(-5);
		assertEquals(true, flag("isOpen"));
		Play.press(-5);
		Play.waitUntil("the reward", new Play.Condition()
		{
			public boolean holds()
			{
				return !flag("isOpen");
			}
		}, 10000);
		assertEquals(funds + GameCanvas.maxDelay, GameCanvas.timeLimit);
	}
}
