import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The campaign from the prologue over mission 1 to the world map, played in order in one emulator. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldTest
{
	/**
	 * All steps share one emulator and run in name order. Each step starts from the state the
	 * previous one left behind.
	 */
	@Test
	public void t1_prologueVictoryPlaysTheStoryAndStartsMissionOne()
	{
		GameRunner.run("WorldPlay", "prologueLeadsToMissionOne");
	}

	/**
	 * Because '_' sorts before lowercase letters, t1b to t1d run after t1_ and before t2_. The
	 * same holds for t6b, t9b and t9c.
	 */
	@Test
	public void t1b_anEnemyAttackAnsweredByDefenceIsNotCountered()
	{
		GameRunner.run("BattlePlay", "defendedAttackIsNotCountered");
	}

	@Test
	public void t1c_aUnitEvolvesAtLevelThirty()
	{
		GameRunner.run("BattlePlay", "unitEvolvesAtLevelThirty");
	}

	@Test
	public void t1d_theSecondDialogueBringsReinforcements()
	{
		GameRunner.run("BattlePlay", "secondDialogueBringsReinforcements");
	}

	/**
	 * This step wins the battle that the earlier steps left open, so it cannot run on its own.
	 */
	@Test
	public void t2_missionOneVictoryOpensTheSettlement()
	{
		GameRunner.run("WorldPlay", "missionOneVictorySettles");
	}

	@Test
	public void t3_theRewardUnitIsNamedInTheNameForm()
	{
		GameRunner.run("WorldPlay", "rewardUnitIsNamed");
	}

	@Test
	public void t4_aUnitIsBoughtUntilFundsRunShort()
	{
		GameRunner.run("WorldPlay", "unitIsBoughtUntilFundsRunShort");
	}

	@Test
	public void t5_theBoughtUnitIsViewedAndSold()
	{
		GameRunner.run("WorldPlay", "unitIsViewedAndSold");
	}

	@Test
	public void t6_theShopSellsUntilFundsRunShort()
	{
		GameRunner.run("WorldPlay", "shopSellsUntilFundsRunShort");
	}

	@Test
	public void t6b_anItemIsStoredAndTakenBackInTheWarehouse()
	{
		GameRunner.run("WorldPlay", "itemIsStoredAndTakenBackInTheWarehouse");
	}

	@Test
	public void t7_theSystemMenuShowsTheMissionLog()
	{
		GameRunner.run("WorldPlay", "systemMenuShowsTheMissionLog");
	}

	@Test
	public void t8_worldOffersFailWhileUnpaid()
	{
		GameRunner.run("WorldPlay", "worldOffersFailWhileUnpaid");
	}

	@Test
	public void t9_sortieOfTwoUnitsStartsTheNextMission()
	{
		GameRunner.run("WorldPlay", "sortieOfTwoUnitsStartsTheMission");
	}

	/**
	 * This step fights the mission that t9_ started and must end on the world map, where t9c
	 * begins.
	 */
	@Test
	public void t9b_aDefeatLeavesTheMissionOpen()
	{
		GameRunner.run("WorldPlay", "defeatLeavesTheMissionOpen");
	}

	@Test
	public void t9c_missionTenVictoryShowsTheEnding()
	{
		GameRunner.run("WorldPlay", "missionTenVictoryShowsTheEnding");
	}
}
