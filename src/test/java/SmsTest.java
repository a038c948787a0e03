import static org.junit.Assert.assertEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** SMS offers against the billing stand-in of stubs/, unpaid first, then paid by the test. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmsTest
{
	@Test
	public void t1_unpaidOfferFailsAndGrantsNothing()
	{
		GameRunner.run("SmsPlay", "unpaidOfferFailsAndGrantsNothing");
	}

	@Test
	public void t2_unpaidTopGearOfferFails()
	{
		GameRunner.run("SmsPlay", "unpaidTopGearOfferFails");
	}

	@Test
	public void t3_paidOfferGrantsFundsAndSendsTheConfiguredText()
	{
		// paid is set before the step so the send succeeds; the address and text sent are read
		// back after it.
		org.microemu.cldc.sms.Connection.paid = true;
		GameRunner.run("SmsPlay", "paidOfferGrantsFunds");
		assertEquals("sms://00000", org.microemu.cldc.sms.Connection.sentAddress);
		assertEquals("TEST", org.microemu.cldc.sms.Connection.sentText);
	}
}
