import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest
{
	@Test
	public void t1_musicPromptTurnsMusicOffAndOpensTitleMenu()
	{
		GameRunner.run("TitleJobs", "musicPromptOff");
	}

	@Test
	public void t2_newGameLoadsThePrologueStage()
	{
		GameRunner.run("TitleJobs", "newGameOpensPrologue");
	}
}
