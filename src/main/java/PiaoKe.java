/*
 * Application entry point. The constructor stores the instance in a static field, creates the
 * GameScreen and shows a SplashCanvas that hands over to that screen after key presses. The
 * lifecycle methods do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class PiaoKe extends MIDlet
{
  public static PiaoKe instance;
  private Display display;
  public SplashCanvas splashCanvas;
  
  public PiaoKe()
  {
    instance = this;
    display = Display.getDisplay(this);
    GameScreen game = new GameScreen(this);
    splashCanvas = new SplashCanvas(this, game);
    Display.getDisplay(this).setCurrent(splashCanvas);
  }

  protected void startApp() throws javax.microedition.midlet.MIDletStateChangeException {
  }
  
  protected void pauseApp() {
  }
  
  public void destroyApp(boolean z) throws javax.microedition.midlet.MIDletStateChangeException {
  }
}
