import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Saving, loading and continuing a battle, played in order in one emulator. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest
{
	/**
	 * Steps run in name order, and later steps use the save the first one writes.
	 */
	@Test
	public void t1_saveFromTheBattleMenu()
	{
		GameRunner.run("SavePlay", "saveInTheSecondTurn");
	}

	@Test
	public void t2_loadFromTheBattleMenuBringsTheSavedTurnBack()
	{
		GameRunner.run("SavePlay", "loadBringsTheSavedTurnBack");
	}

	@Test
	public void t3_continueFromTheTitleBringsTheSaveBack()
	{
		GameRunner.run("SavePlay", "continueFromTheTitleBringsTheSaveBack");
	}
}
