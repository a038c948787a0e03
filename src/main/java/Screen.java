import javax.microedition.lcdui.Graphics;

/**
 * Contract GameCanvas drives: show and hide around switches, update each frame.
 */
public interface Screen
{
    public abstract void show();
    public abstract void hide();
    public abstract void update();
    public abstract void paint(Graphics g);
    public abstract void keyPressed(int i);
    public abstract void keyReleased(int i);
}
