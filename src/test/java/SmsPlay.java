import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

/** Play-through steps of the in-battle SMS offers. */
public class SmsPlay
{
	/** A private boolean of the battle scene, which the SMS pieces keep to themselves. */
	static Field field(String name)
	{
		try
		{
			// getDeclaredField finds only fields declared on BattleScene itself; setAccessible
			// allows reading private ones.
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

	/** Waits until the SMS confirm box closes with the stand-in's answer. */
	static void waitForTheAnswer()
	{
		Play.waitUntil("the answer", new Play.Condition()
		{
			public boolean holds()
			{
				// isOpen turns false once the confirm box closes.
				return !flag("isOpen");
			}
		}, 10000);
	}

	/** Opens the SMS shop from the battle menu's last entry and picks the funds offer. */
	public static void chooseFundsOffer()
	{
		Play.press(-6);
		Play.waitForPhase(5);
		// Up from the top row reaches the menu's last entry.
		Play.press(-1);
		Play.press(-5);
		assertEquals(true, flag("inVs"));
		Play.press(-2);
		Play.press(-5);
		assertEquals(true, flag("isOpen"));
	}

	public static void unpaidOfferFailsAndGrantsNothing()
	{
		BattlePlay.openingDialogBringsUnitsIn();
		// After a failed send, the funds must be unchanged and the shop still open.
		int funds = GameCanvas.timeLimit;
		chooseFundsOffer();
		Play.press(-5);
		waitForTheAnswer();
		assertEquals("\u767c\u9001\u5931\u6557", Play.battle().message);
		assertEquals(funds, GameCanvas.timeLimit);
		assertEquals(true, flag("inVs"));
	}

	/** The unit menu's last entry offers top gear through the same SMS flow. */
	public static void unpaidTopGearOfferFails()
	{
		Play.pressUntilPhase(-7, 0);
		Unit unit = BattleScene.playerUnits[0];
		Play.cursorTo(unit.tileX, unit.tileY);
		Play.press(-5);
		Play.press(-1);
		Play.press(-5);
		assertEquals(true, flag("isOpen"));
		assertEquals(6, Play.battle().messageType);
		Play.press(-5);
		waitForTheAnswer();
		assertEquals("\u767c\u9001\u5931\u6557", Play.battle().message);
		Play.press(-5);
		Play.press(-7);
		Play.waitForUnit(0, 0);
	}

	public static void paidOfferGrantsFunds()
	{
		chooseFundsOffer();
		int funds = GameCanvas.timeLimit;
		Play.press(-5);
		waitForTheAnswer();
		// A paid offer adds exactly GameCanvas.maxDelay to the funds.
		assertEquals(funds + GameCanvas.maxDelay, GameCanvas.timeLimit);
	}
}
