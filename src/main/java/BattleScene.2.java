import java.io.InputStream;
import javax.microedition.lcdui.Image;

public class BattleScene implements Screen {
    byte[] flags;
    int mapHeight;
    int mapWidth;
    public byte[][] mapTiles;
    byte[][] mapFlags;
    byte moveDownSteps;
    public static byte currentTurn;
    public static Unit[] playerUnits;
    public static Unit[] enemyUnits;
    public static int playerCount;
    public static int enemyCount;
    Image[] playerSprites;
    Image[] enemySprites;
    Image image;
    int counter;
    boolean active;
    int timer2;
    public static int stageId;
    boolean flashing;
    private boolean paused2;

    public static void applyLevelStats(Unit unit, int level, int variant)
    {
        switch (level)
        {
            case 0:
            case 1:
                unit.armor = GameMidlet.randomRange(1, 5, 0);
                break;
            case 2:
            case 3:
                unit.armor = GameMidlet.randomRange(6, 10, 0);
                break;
            case 4:
            case 5:
                unit.armor = GameMidlet.randomRange(11, 15, 0);
                break;
            case 6:
            case 7:
                unit.armor = GameMidlet.randomRange(16, 20, 0);
                break;
            case 8:
            case 9:
                unit.armor = GameMidlet.randomRange(21, 25, 0);
                break;
            case 10:
            case 11:
                unit.armor = GameMidlet.randomRange(26, 30, 0);
                break;
            case 12:
            case 13:
                unit.armor = GameMidlet.randomRange(31, 40, 0);
                break;
            case 14:
                unit.armor = GameMidlet.randomRange(41, 50, 0);
                break;
            case 15:
                unit.armor = GameMidlet.randomRange(51, 60, 0);
                break;
            case 16:
                unit.armor = GameMidlet.randomRange(61, 70, 0);
                break;
            case 17:
                unit.armor = GameMidlet.randomRange(71, 80, 0);
                break;
            case 18:
                unit.armor = GameMidlet.randomRange(81, 90, 0);
                break;
            case 19:
                unit.armor = GameMidlet.randomRange(90, 99, 0);
                break;
            default:
                unit.armor = GameMidlet.randomRange(100, 110, 0);
                break;
        }
        if ((stageId >= 14) && (stageId <= 15))
        {
            unit.armor *= 3;
        }
        else if (((stageId >= 2) && (stageId <= 10)) || ((stageId >= 16) && (stageId <= 35)))
        {
            unit.armor *= 4;
        }
        else if (((stageId >= 9) && (stageId <= 10)) || ((stageId >= 36) && (stageId <= 39)))
        {
            unit.armor *= 4;
        }
        if (variant == 0)
        {
            unit.timer = unit.score = (500 + (unit.armor * 50)) * getHpFactor(unit.startX) / 100;
            unit.width = (200 + (unit.armor * 30)) * getAttackFactor(unit.startX) / 100;
            unit.height = (200 + (unit.armor * 30)) * getSpeedFactor(unit.startX) / 100;
            unit.frame = (100 + (unit.armor * 15)) * getMpFactor(unit.startX) / 100;
            unit.hold = (200 + (unit.armor * 15)) * getDefenseFactor(unit.startX) / 100;
            unit.ticks = (100 + (unit.armor * 15)) * getEvadeFactor(unit.startX) / 100;
            unit.stage = getCostBonus(unit.startX);
            unit.weapon = (byte)getRange(unit.startX);
            unit.cooldown = 0;
        }
        else
        {
            unit.timer = unit.score = (500 + (unit.armor * 80)) * getHpFactor(unit.startX) / 100;
            unit.width = (200 + (unit.armor * 20)) * getAttackFactor(unit.startX) / 100;
            unit.height = (200 + (unit.armor * 20)) * getSpeedFactor(unit.startX) / 100;
            unit.frame = (100 + (unit.armor * 15)) * getMpFactor(unit.startX) / 100;
            unit.hold = (200 + (unit.armor * 15)) * getDefenseFactor(unit.startX) / 100;
            unit.ticks = (100 + (unit.armor * 15)) * getEvadeFactor(unit.startX) / 100;
            unit.stage = getCostBonus(unit.startX);
            unit.weapon = (byte)getRange(unit.startX);
            unit.cooldown = 0;
        }
        if (((stageId >= 2) && (stageId <= 10)) || ((stageId >= 14) && (stageId <= 35)))
        {
            unit.armor /= 3;
        }
        else if (((stageId >= 9) && (stageId <= 10)) || ((stageId >= 36) && (stageId <= 39)))
        {
            unit.armor /= 2;
        }
        unit.parry = 0;
        unit.cells[0] = (byte)GameMidlet.randomRange(0, 4, 0);
    }

    public static void assignMoves(Unit unit, int level)
    {
        int i = -1;
        int type = -1;
        int side = 0;
        int maxMoves = GameMidlet.randomRange(2, 4, 0);
        for (byte a = 1; a <= maxMoves; a++)
        {
            if (a == 1)
            {
                switch ((unit.startX / 3) % 6)
                {
                    case 0:
								type = 0;
								break;
								case 1:
										type = 1;
										break;
										default:
												type = 2;
												break;
                }
            }
            else
            {
                type = GameMidlet.randomRange(0, 2, 0);
            }
            switch (type)
            {
                case 0:
                    if ((level >= 0) && (level <= 11))
                    {
                        i = GameMidlet.randomRange(0 + (level * 2), 1 + (level * 2), 0);
                    }
                    else
                    {
                        i = GameMidlet.randomRange(0, 23, 0);
                    }
                    break;
                case 1:
                    switch (GameMidlet.randomRange(0, 1, 0))
                    {
                        case 0:
                            if ((level >= 0) && (level <= 10))
                            {
                                i = GameMidlet.randomRange(24 + (level * 2), 25 + (level * 2), 0);
                            }
                            else
                            {
                                if (level == 11)
                                {
                                    i = 45;
                                }
                                else
                                {
                                    i = GameMidlet.randomRange(24, 45, 0);
                                }
                            }
                            break;
                        default:
                            if ((level >= 0) && (level <= 9))
                            {
                                i = GameMidlet.randomRange(46 + (level * 2), 47 + (level * 2), 0);
                            }
                            else
                            {
                                if (level <= 11)
                                {
                                    i = 65;
                                }
                                else
                                {
                                    i = GameMidlet.randomRange(46, 65, 0);
                                }
                            }
                            break;
                    }
                    break;
                case 2:
                    switch (GameMidlet.randomRange(1, 2, 0))
                    {
                        case 0:
                            if ((level >= 0) && (level <= 11))
                            {
                                i = GameMidlet.randomRange(0 + (level * 2), 1 + (level * 2), 0);
                            }
                            else
                            {
                                i = GameMidlet.randomRange(0, 23, 0);
                            }
                            break;
                        case 1:
                            if ((level >= 0) && (level <= 10))
                            {
                                i = GameMidlet.randomRange(24 + (level * 2), 25 + (level * 2), 0);
                            }
                            else
                            {
                                if (level == 11)
                                {
                                    i = 45;
                                }
                                else
                                {
                                    i = GameMidlet.randomRange(24, 45, 0);
                                }
                            }
                            break;
                        case 2:
                            if ((level >= 0) && (level <= 9))
                            {
                                i = GameMidlet.randomRange(46 + (level * 2), 47 + (level * 2), 0);
                            }
                            else
                            {
                                if (level <= 11)
                                {
                                    i = 65;
                                }
                                else
                                {
                                    i = GameMidlet.randomRange(46, 65, 0);
                                }
                            }
                            break;
                    }
                    break;
            }
            unit.buffer[a - 1].itemId = i;
            unit.buffer[a - 1].itemLevel = GameMenu.getItemLevel(i);
        }
        unit.shot = (byte)maxMoves;
        if ((i >= 0) && (i <= 23))
        {
            unit.targetIndex = 0;
            unit.attackerIndex = -1;
        }
        else if ((i >= 24) && (i <= 45))
        {
            unit.targetIndex = 0;
            unit.attackerIndex = -1;
        }
        else if ((i >= 46) && (i <= 65))
        {
            unit.attackerIndex = 0;
            unit.targetIndex = -1;
        }
        if (GameMidlet.randomRange(0, 100, 0) > 30)
        {
            int l;
            if ((level >= 0) && (level <= 11))
            {
                l = GameMidlet.randomRange(66 + (level * 2), 67 + (level * 2), 0);
            }
            else
            {
                l = GameMidlet.randomRange(90, 97, 0);
            }
            unit.bonus = 1;
            unit.hitIndex = 0;
            unit.slots[0].itemId = l;
            unit.slots[0].itemLevel = GameMenu.getItemLevel(l);
        }
        else
        {
            unit.bonus = 0;
            unit.hitIndex = -1;
        }
        if ((i >= 46) && (i <= 65))
        {
            unit.lastHitIndex = -1;
        }
        else
        {
            if (GameMidlet.randomRange(0, 100, 0) > 30)
            {
                int p;
                if ((level >= 0) && (level <= 8))
                {
                    p = GameMidlet.randomRange(98 + (level * 2), 99 + (level * 2), 0);
                }
                else
                {
                    p = 116;
                }
                unit.lastHitIndex = unit.bonus;
                unit.bonus++;
                unit.slots[unit.bonus - 1].itemId = p;
                unit.slots[unit.bonus - 1].itemLevel = GameMenu.getItemLevel(p);
            }
            else
            {
                unit.lastHitIndex = -1;
            }
        }
        unit.timer = GameMenu.getTotalHp(unit);
    }

    public static int getHpFactor(int n)
    {
        int r = 0;
        if (n >= 162)
        {
            return 80;
        }
        r = n / 3;
        switch (r % 6)
        {
            case 0:
            case 1:
                r = 40;
                break;
            case 2:
            case 3:
                r = 30;
                break;
            case 4:
            case 5:
                r = 25;
                break;
            default:
                break;
        }
        return r + ((n / 18) * 5);
    }

    public static int getAttackFactor(int n)
    {
        int r = 0;
        if (n >= 162)
        {
            return 80;
        }
        r = n / 3;
        switch (r % 6)
        {
            case 0:
                r = 40;
                break;
            case 1:
                r = 5;
                break;
            case 2:
                r = 30;
                break;
            case 3:
                r = 10;
                break;
            case 4:
                r = 25;
                break;
            case 5:
                r = 30;
                break;
        }
        return r + ((n / 18) * 5);
    }

    public static int getSpeedFactor(int n)
    {
        int r = 0;
        if (n >= 162)
        {
            return 80;
        }
        r = n / 3;
        switch (r % 6)
        {
            case 0:
                r = 5;
                break;
            case 1:
                r = 40;
                break;
            case 2:
                r = 10;
                break;
            case 3:
                r = 30;
                break;
            case 4:
                r = 25;
                break;
            case 5:
                r = 30;
                break;
        }
        return r + ((n / 18) * 5);
    }

    public static int getMpFactor(int n)
    {
        int r = 0;
        if (n >= 162)
        {
            return 60;
        }
        r = n / 3;
        switch (r % 6)
        {
            case 0:
            case 2:
            case 4:
                r = 20;
                break;
            case 1:
            case 3:
                r = 15;
                break;
            case 5:
                r = 10;
                break;
            default:
                break;
        }
        return r + ((n / 18) * 4);
    }

    public static int getDefenseFactor(int n)
    {
        int r = 0;
        if (n >= 162)
        {
            return 80;
        }
        r = n / 3;
        switch (r % 6)
        {
            case 0:
                r = 20;
                break;
            case 1:
                r = 25;
                break;
            case 2:
                r = 25;
                break;
            case 3:
                r = 30;
                break;
            case 4:
                r = 25;
                break;
            case 5:
                r = 25;
                break;
        }
        return r + ((n / 18) * 5);
    }

    public static int getEvadeFactor(int n)
    {
        int r = 0;
        if (n >= 162)
        {
            return 60;
        }
        r = n / 3;
        switch (r % 6)
        {
            case 0:
                r = 10;
                break;
            case 1:
                r = 10;
                break;
            case 2:
                r = 15;
                break;
            case 3:
                r = 15;
                break;
            case 4:
                r = 12;
                break;
            case 5:
                r = 12;
                break;
        }
        return r + ((n / 18) * 5);
    }

    public static int getCostBonus(int n)
    {
        if (n >= 162)
        {
            return 10;
        }
        switch (n % 3)
        {
            case 0:
                return 1;
            case 1:
                return 5;
            case 2:
                return 10;
            default:
                return 0;
        }
    }

    public static int getRange(int n)
    {
        switch (n % 3)
        {
            case 0:
                return 4;
            case 1:
                return 5;
            case 2:
                return 5;
            default:
                return 4;
        }
    }

    private void loadImages()
    {
        playerSprites = new Image[56];
        enemySprites = new Image[56];
        for (byte i = 0; i < playerCount; i++)
        {
            if (playerSprites[playerUnits[i].startX / 3] == null)
            {
                playerSprites[playerUnits[i].startX / 3] = GameMidlet.loadResourceImage(playerSprites[playerUnits[i].startX / 3], new StringBuffer().append("/ch/").append(playerUnits[i].startX / 3).append(".png").toString());
            }
        }
        for (byte i = 0; i < enemyCount; i++)
        {
            if (enemySprites[enemyUnits[i].startX / 3] == null)
            {
                enemySprites[enemyUnits[i].startX / 3] = GameMidlet.loadRecoloredImage(new StringBuffer().append("/ch/").append(enemyUnits[i].startX / 3).append(".png").toString(), 0);
            }
        }
    }

    // Stage file layout: width, height, width*height tile bytes, then the starting turn.
    private void loadData()
    {
        try
        {
            InputStream is = getClass().getResourceAsStream(new StringBuffer().append("/data/").append(stageId).append(".dat").toString());
            mapWidth = (byte) is.read();
            mapHeight = (byte) is.read();
            mapTiles = new byte[mapWidth][mapHeight];
            mapFlags = new byte[mapWidth][mapHeight];
            for (int x = 0; x < mapWidth; x++)
            {
                for (int y = 0; y < mapHeight; y++)
                {
                    mapTiles[x][y] = (byte) is.read();
                }
            }
            currentTurn = (byte) is.read();
            is.close();
        }
        catch (Exception ex)
        {
            System.out.println("io exception");
        }
    }

    // Negative codes are soft and direction keys, 35 is '#', 42 is '*', 48-57 are the digits.
    public void keyPressed(int keyCode)
    {
        switch (keyCode)
        {
            case -7:
                flags[1] = 1;
                break;
            case -6:
                flags[0] = 1;
                break;
            case -5:
                flags[18] = 1;
                break;
            case -4:
                flags[5] = 1;
                break;
            case -3:
                flags[4] = 1;
                break;
            case -2:
                flags[3] = 1;
                break;
            case -1:
                flags[2] = 1;
                break;
            case 35:
                flags[17] = 1;
                break;
            case 42:
                flags[16] = 1;
                break;
            case 48:
                flags[6] = 1;
                break;
            case 49:
                flags[7] = 1;
                break;
            case 50:
                flags[8] = 1;
                break;
            case 51:
                flags[9] = 1;
                break;
            case 52:
                flags[10] = 1;
                break;
            case 53:
                flags[11] = 1;
                break;
            case 54:
                flags[12] = 1;
                break;
            case 55:
                flags[13] = 1;
                break;
            case 56:
                flags[14] = 1;
                break;
            case 57:
                flags[15] = 1;
                break;
            default:
                break;
        }
    }

    public void keyReleased(int keyCode)
    {
        switch (keyCode)
        {
            case -7:
                flags[1] = -1;
                break;
            case -6:
                flags[0] = -1;
                break;
            case -5:
                flags[18] = -1;
                break;
            case -4:
                flags[5] = -1;
                break;
            case -3:
                flags[4] = -1;
                break;
            case -2:
                flags[3] = -1;
                break;
            case -1:
                flags[2] = -1;
                break;
            case 35:
                flags[17] = -1;
                break;
            case 42:
                flags[16] = -1;
                break;
            case 48:
                flags[6] = -1;
                break;
            case 49:
                flags[7] = -1;
                break;
            case 50:
                flags[8] = -1;
                break;
            case 51:
                flags[9] = -1;
                break;
            case 52:
                flags[10] = -1;
                break;
            case 53:
                flags[11] = -1;
                break;
            case 54:
                flags[12] = -1;
                break;
            case 55:
                flags[13] = -1;
                break;
            case 56:
                flags[14] = -1;
                break;
            case 57:
                flags[15] = -1;
                break;
            default:
                break;
        }
    }
}
