import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The campaign from the prologue over mission 1 to the world map, played in order in one emulator. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldTest
{
	@Test
	public void t1_prologueVictoryPlaysTheStoryAndStartsMissionOne()
	{
		GameRunner.run("WorldJobs", "prologueLeadsToMissionOne");
	}

	@Test
	public void t1b_anEnemyAttackAnsweredByDefenceIsNotCountered()
	{
		GameRunner.run("BattleJobs", "defendedAttackIsNotCountered");
	}

	@Test
	public void t1c_aUnitEvolvesAtLevelThirty()
	{
		GameRunner.run("BattleJobs", "unitEvolvesAtLevelThirty");
	}

	@Test
	public void t1d_theSecondDialogueBringsReinforcements()
	{
		GameRunner.run("BattleJobs", "secondDialogueBringsReinforcements");
	}

	@Test
	public void t2_missionOneVictoryOpensTheSettlement()
	{
		GameRunner.run("WorldJobs", "missionOneVictorySettles");
	}

	@Test
	public void t3_theRewardUnitIsNamedInTheNameForm()
	{
		GameRunner.run("WorldJobs", "rewardUnitIsNamed");
	}

	@Test
	public void t4_aUnitIsBoughtUntilFundsRunShort()
	{
		GameRunner.run("WorldJobs", "unitIsBoughtUntilFundsRunShort");
	}

	@Test
	public void t5_theBoughtUnitIsViewedAndSold()
	{
		GameRunner.run("WorldJobs", "unitIsViewedAndSold");
	}

	@Test
	public void t6_theShopSellsUntilFundsRunShort()
	{
		GameRunner.run("WorldJobs", "shopSellsUntilFundsRunShort");
	}

	@Test
	public void t6b_anItemIsStoredAndTakenBackInTheWarehouse()
	{
		GameRunner.run("WorldJobs", "itemIsStoredAndTakenBackInTheWarehouse");
	}

	@Test
	public void t7_theSystemMenuShowsTheMissionLog()
	{
		GameRunner.run("WorldJobs", "systemMenuShowsTheMissionLog");
	}

	@Test
	public void t8_worldOffersFailWhileUnpaid()
	{
		GameRunner.run("WorldJobs", "worldOffersFailWhileUnpaid");
	}

	@Test
	public void t9_sortieOfTwoUnitsStartsTheNextMission()
	{
		GameRunner.run("WorldJobs", "sortieOfTwoUnitsStartsTheMission");
	}

	@Test
	public void t9b_aDefeatLeavesTheMissionOpen()
	{
		GameRunner.run("WorldJobs", "defeatLeavesTheMissionOpen");
	}

	@Test
	public void t9c_missionTenVictoryShowsTheEnding()
	{
		GameRunner.run("WorldJobs", "missionTenVictoryShowsTheEnding");
	}
}
