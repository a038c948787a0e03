/**
 * Plain mutable holder of position, size, timer, type, state and frame fields; it has no methods.
 */
public class Record {

    int x;
    int y;
    int width;
    int height;
    byte type;
    byte state;
    byte frame;
    int timer;
}
