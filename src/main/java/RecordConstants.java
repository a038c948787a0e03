/**
 * Holds static constants and no logic: negative byte codes, ASCII codes for digits, '#' and '*',
 * small byte values, and three string keys.
 */
public class RecordConstants {
	/**
	 * The negative codes run from -1 to -7, but -5 is declared after -7 rather than in numeric
	 * order.
	 */
	public static final byte CODE_NEG_1 = -1;
	public static final byte CODE_NEG_2 = -2;
	public static final byte CODE_NEG_3 = -3;
	public static final byte CODE_NEG_4 = -4;
	public static final byte CODE_NEG_6 = -6;
	public static final byte CODE_NEG_7 = -7;
	public static final byte CODE_NEG_5 = -5;
	/**
	 * Values 48 to 57 are the ASCII codes for '0' to '9', so DIGIT_n minus DIGIT_0 gives n; for
	 * example, 53 - 48 = 5.
	 */
	public static final byte DIGIT_0 = 48;
	public static final byte DIGIT_1 = 49;
	public static final byte DIGIT_2 = 50;
	public static final byte DIGIT_3 = 51;
	public static final byte DIGIT_4 = 52;
	public static final byte DIGIT_5 = 53;
	public static final byte DIGIT_6 = 54;
	public static final byte DIGIT_7 = 55;
	public static final byte DIGIT_8 = 56;
	public static final byte DIGIT_9 = 57;
	/**
	 * 35 and 42 are the ASCII codes for '#' and '*'.
	 */
	public static final byte CODE_HASH = 35;
	public static final byte CODE_ASTERISK = 42;
	public static final String SCORE_KEY = "SCORE";
	public static final String SOUND_KEY = "SOUND";
	public static final String GAME_RECORD_KEY = "GAMERECORD";
	public static final byte CODE_ZERO = 0;
	public static final byte CODE_ONE = 1;
	public static final byte CODE_TWO = 2;
	public static final byte CODE_TWENTY_FOUR = 24;
}
