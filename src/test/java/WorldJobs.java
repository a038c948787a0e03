import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Play-through steps of the campaign on the world map. */
public class WorldJobs
{
	public static void prologueLeadsToMissionOne()
	{
		BattleJobs.openingDialogBringsUnitsIn();
		Play.winBattle();
		Play.pressUntilScreen(-5, BattleScene.class);
		assertEquals(0, BattleScene.stageId);
		assertEquals(2, BattleScene.playerCount);
	}

	public static void missionOneVictorySettles()
	{
		Play.pressUntilPhase(-5, 0);
		Play.winBattle();
	}

	public static void rewardUnitIsNamed()
	{
		for (int i = 0; i < 40 && Play.canvas().screenId != 6; i++)
			Play.press(-5);
		assertEquals(6, Play.canvas().screenId);
		OptionsMenu form = OptionsMenu.getInstance(Play.canvas());
		form.nameField.setString("Zeta");
		form.commandAction(form.okCommand, form.form);
		Play.waitUntil("named new unit", new Play.Condition()
		{
			public boolean holds()
			{
				return "Zeta".equals(BattleScene.playerUnits[BattleScene.playerCount - 1].label);
			}
		}, 30000);
		assertEquals(3, BattleScene.playerCount);
	}
}
