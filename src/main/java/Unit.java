/**
 * Mutable record for one unit, holding its stats, equipment slot indexes and per-unit weapon and
 * item cells. The constructor sets defaults and preallocates twenty weapon cells and twenty item
 * cells.
 */
public class Unit {
	int level;
	int kind;
	byte mark;
	byte flag;
	int model;
	
	
	
	int weaponIndex;
	int cannonIndex;
	int armorIndex;
	int wingIndex;
	int critical;
	byte tileX;
	byte group;
	int defense;
	int evasion;
	int maxSp;
	int sp;
	int melee;
	int shooting;
	int accuracy;
	int hp;
	int baseHp;
	int kills;
	byte phase;
	byte tileY;
	int pilotLevel;
	byte experience;
	byte speed;
	int hits;
	byte[] cells;
	Cell[] weapons;
	
	Cell[] items;
	
	byte shot;
	byte bonus;
	byte parry;
	String label;
	byte alive;
	byte index;
	byte moveRange=0;
	int reward;
	
	public Unit()
	{
		  // The four slot indexes and index start at -1, and sp and maxSp end at 100. The loop
		  // sets cells 0 to 4 to -1, leaving cells[5] at 0.
		  wingIndex=-1;
		  armorIndex=-1;
		  cannonIndex=-1;
	      weaponIndex=-1;
	      
	      speed=6;
	      
	      label="";
	      phase=-1;
	      pilotLevel=0;
	      evasion=0;
	      defense=0;
	      sp=0;
	      maxSp=0;
	      index=-1;
	      weapons = new Cell[20];
			for (byte j = 0; j < 20; j++) {
				weapons[j] = new Cell();
			}
			items = new Cell[20];
			for (byte j = 0; j < 20; j++) {
				items[j] = new Cell();
			}
			cells=new byte[6];
			for(byte j=0;j<5;j++)
			{
				cells[j]=-1;
			}
			bonus=0;
			shot=0;
			parry=0;
			maxSp=100;
			sp=100;
	}
}
