import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The prologue battle, played in order in one emulator. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest
{
	/**
	 * NAME_ASCENDING runs these in t1 to t8 order, and every step relies on the game state its
	 * predecessor leaves.
	 */
	@Test
	public void t1_openingDialogBringsTheUnitsIn()
	{
		// All steps share the one emulator started by the first GameRunner.run in the JVM.
		GameRunner.run("BattlePlay", "openingDialogBringsUnitsIn");
	}

	@Test
	public void t2_moveIsUndoneByBack()
	{
		GameRunner.run("BattlePlay", "moveIsUndoneByBack");
	}

	@Test
	public void t3_aSkillCostsSpAndReturnsToTheMenu()
	{
		GameRunner.run("BattlePlay", "skillCostsSpAndReturnsToTheMenu");
	}

	@Test
	public void t4_aShopKitIsUsedFromTheItems()
	{
		GameRunner.run("BattlePlay", "shopKitIsUsedFromTheItems");
	}

	@Test
	public void t5_theKitIsStoredAndTakenBackFromTheWarehouse()
	{
		GameRunner.run("BattlePlay", "kitIsStoredAndTakenBack");
	}

	@Test
	public void t6_attackDamagesTheTarget()
	{
		GameRunner.run("BattlePlay", "attackDamagesTheTarget");
	}

	@Test
	public void t7_enemyTurnAsksForAResponseAndFights()
	{
		GameRunner.run("BattlePlay", "enemyTurnAsksForAResponse");
	}

	@Test
	public void t8_victoryOpensTheWorldMap()
	{
		GameRunner.run("BattlePlay", "victoryOpensTheWorldMap");
	}
}
