/**
 * Declares byte constants named zero through ten, holding the values 0 to 10, for any class that
 * implements or references this interface.
 */
public interface Codes {

    public static final byte zero = 0;
    public static final byte one = 1;
    public static final byte two = 2;
    public static final byte three = 3;
    public static final byte four = 4;
    public static final byte five = 5;
    public static final byte six = 6;
    public static final byte seven = 7;
    public static final byte eight = 8;   
	public static final byte nine = 9;   
	public static final byte ten = 10;
}
