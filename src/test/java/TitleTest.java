import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Start, splash and title menu, played in order in one emulator. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest
{
	@Test
	public void t1_musicPromptTurnsMusicOffAndOpensTitleMenu()
	{
		GameRunner.run("TitleJobs", "musicPromptOff");
	}

	@Test
	public void t2_menuWrapsAround()
	{
		GameRunner.run("TitleJobs", "menuWrapsAroundSevenItems");
	}

	@Test
	public void t3_settingsToggleMusicAndAnimation()
	{
		GameRunner.run("TitleJobs", "settingsToggleMusicAndAnimation");
	}

	@Test
	public void t4_aboutShowsTheWrappedText()
	{
		GameRunner.run("TitleJobs", "aboutShowsWrappedText");
	}

	@Test
	public void t5_continueWithoutSaveStartsThePrologueStage()
	{
		GameRunner.run("TitleJobs", "continueWithoutSaveStartsPrologue");
	}
}
