import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Start, splash and title menu, played in order in one emulator. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest
{
	/**
	 * The t1_ to t5_ prefixes fix the run order under NAME_ASCENDING. Each step starts on the
	 * screen the previous one left, so renaming a test can break the chain.
	 */
	@Test
	public void t1_musicPromptTurnsMusicOffAndOpensTitleMenu()
	{
		GameRunner.run("TitlePlay", "musicPromptOff");
	}

	@Test
	public void t2_menuWrapsAround()
	{
		GameRunner.run("TitlePlay", "menuWrapsAroundSevenItems");
	}

	@Test
	public void t3_settingsToggleMusicAndAnimation()
	{
		GameRunner.run("TitlePlay", "settingsToggleMusicAndAnimation");
	}

	@Test
	public void t4_aboutShowsTheWrappedText()
	{
		GameRunner.run("TitlePlay", "aboutShowsWrappedText");
	}

	@Test
	public void t5_continueWithoutSaveStartsThePrologueStage()
	{
		GameRunner.run("TitlePlay", "continueWithoutSaveStartsPrologue");
	}
}
