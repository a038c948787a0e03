import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Saving, loading and continuing a battle, played in order in one emulator. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest
{
	@Test
	public void t1_saveFromTheBattleMenu()
	{
		GameRunner.run("SaveJobs", "saveInTheSecondTurn");
	}

	@Test
	public void t2_loadFromTheBattleMenuBringsTheSavedTurnBack()
	{
		GameRunner.run("SaveJobs", "loadBringsTheSavedTurnBack");
	}

	@Test
	public void t3_continueFromTheTitleBringsTheSaveBack()
	{
		GameRunner.run("SaveJobs", "continueFromTheTitleBringsTheSaveBack");
	}
}
