public class Unit {
	int level;
	int kind;
	byte mark;
	byte flag;
	int startX;
	
	
	
	int targetIndex;
	int attackerIndex;
	int hitIndex;
	int lastHitIndex;
	int stage;
	byte direction;
	byte group;
	int frame;
	int ticks;
	int hp;
	int maxHp;
	int width;
	int height;
	int hold;
	int timer;
	int score;
	int cooldown;
	byte phase;
	byte animState;
	int armor;
	byte lane;
	byte speed;
	int hits;
	byte[] cells;
	Cell[] buffer;
	
	Cell[] slots;
	
	byte shot;
	byte bonus;
	byte parry;
	String label;
	byte alive;
	byte index;
	byte weapon=0;
	int reward;
	
	public Unit()
	{
		  lastHitIndex=-1;
		  hitIndex=-1;
		  attackerIndex=-1;
	      targetIndex=-1;
	      
	      speed=6;
	      
	      label="";
	      phase=-1;
	      armor=0;
	      ticks=0;
	      frame=0;
	      maxHp=0;
	      hp=0;
	      index=-1;
	      buffer = new Cell[20];
			for (byte j = 0; j < 20; j++) {
				buffer[j] = new Cell();
			}
			slots = new Cell[20];
			for (byte j = 0; j < 20; j++) {
				slots[j] = new Cell();
			}
			cells=new byte[6];
			for(byte j=0;j<5;j++)
			{
				cells[j]=-1;
			}
			bonus=0;
			shot=0;
			parry=0;
			hp=100;
			maxHp=100;
	}
}
