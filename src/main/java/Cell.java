public class Cell
{
	int level = -1;
	byte flagA = 0;
	byte flagB = 0;
}
