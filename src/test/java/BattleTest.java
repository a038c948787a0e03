import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The prologue battle, played in order in one emulator. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest
{
	@Test
	public void t1_openingDialogBringsTheUnitsIn()
	{
		GameRunner.run("BattleJobs", "openingDialogBringsUnitsIn");
	}

	@Test
	public void t2_moveIsUndoneByBack()
	{
		GameRunner.run("BattleJobs", "moveIsUndoneByBack");
	}

	@Test
	public void t3_aSkillCostsSpAndReturnsToTheMenu()
	{
		GameRunner.run("BattleJobs", "skillCostsSpAndReturnsToTheMenu");
	}

	@Test
	public void t4_aShopKitIsUsedFromTheItems()
	{
		GameRunner.run("BattleJobs", "shopKitIsUsedFromTheItems");
	}

	@Test
	public void t5_theKitIsStoredAndTakenBackFromTheWarehouse()
	{
		GameRunner.run("BattleJobs", "kitIsStoredAndTakenBack");
	}

	@Test
	public void t6_attackDamagesTheTarget()
	{
		GameRunner.run("BattleJobs", "attackDamagesTheTarget");
	}

	@Test
	public void t7_enemyTurnAsksForAResponseAndFights()
	{
		GameRunner.run("BattleJobs", "enemyTurnAsksForAResponse");
	}

	@Test
	public void t8_victoryOpensTheWorldMap()
	{
		GameRunner.run("BattleJobs", "victoryOpensTheWorldMap");
	}
}
