/*
 * Entry point that keeps one GameCanvas and shows it each time the application starts or resumes.
 * The static instance gives other classes access to its Display, and pauseApp passes the pause to
 * the canvas's hideNotify.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet{
	 private GameCanvas gameCanvas = null;
	 Display display = Display.getDisplay(this);
	 public static Midlet instance;
	 public Midlet()    { 
		 instance = this;
	 }
	 protected void startApp() {
	  // The canvas is created only once, so a resume keeps its state.
	  if (gameCanvas == null) {
	   gameCanvas = new GameCanvas(this);
	  }
	  
	  Display.getDisplay(this).setCurrent(gameCanvas);


	 }
	 

	 protected void pauseApp() {
		  gameCanvas.hideNotify();
	 }


	 protected void destroyApp(boolean unconditional) {  }
}
