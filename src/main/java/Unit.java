public class Unit {
	int level;
	int kind;
	byte dir;
	byte state;
	int sx;
	
	
	
	int targetID;
	int king;
	int targetDown;
	int targetDown2;
	int targetID2;
	byte k;
	byte group;
	int delay;
	int v;
	int hp;
	int mhp;
	int width;
	int height;
	int clipX;
	int clipY;
	int opp;
	int fallDir;
	byte falled;
	byte downPos;
	int shootDelay;
	byte weaponType;
	byte moveSpeed;
	int attack;
	byte[] targetIDs;
	Cell[] missiles;
	
	Cell[] enemyMissiles;
	
	byte a;
	byte b;
	byte navigation;
	String sign;
	byte index;
	byte signLen;
	byte sign2Len=0;
	
	public Unit()
	{
		  targetDown2=-1;
		  targetDown=-1;
		  king=-1;
	      targetID=-1;
	      
	      moveSpeed=6;
	      
	      sign="";
	      falled=-1;
	      shootDelay=0;
	      v=0;
	      delay=0;
	      mhp=0;
	      hp=0;
	      signLen=-1;
	      missiles = new Cell[20];
			for (byte j = 0; j < 20; j++) {
				missiles[j] = new Cell();
			}
			enemyMissiles = new Cell[20];
			for (byte j = 0; j < 20; j++) {
				enemyMissiles[j] = new Cell();
			}
			targetIDs=new byte[6];
			for(byte j=0;j<5;j++)
			{
				targetIDs[j]=-1;
			}
			b=0;
			a=0;
			navigation=0;
			hp=100;
			mhp=100;
	}
}
