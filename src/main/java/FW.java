/*
 * Starts the game once per MIDlet instance. startApp builds the GameMain canvas and makes it the
 * current display. It then creates an off-screen image the size of the canvas and keeps its
 * Graphics. Only after that does it start the canvas as a thread, so the thread's run sees
 * backImage and graphics already set. destroyApp clears fw before it calls notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// The MIDlet that the host starts: it shows the GameMain canvas and runs gameLoop in a thread
public class FW extends MIDlet {

	// The running MIDlet, null once it has been destroyed
	public static FW fw;

	public void startApp() {
		// A start after a pause goes on with the game that runs.
		if (fw == this) {
			return;
		}
		fw = this;
		GameMain.canvas = new GameMain();
		Display.getDisplay(this).setCurrent(GameMain.canvas);
		// Every drawing goes to backImage, which paint() puts on the screen.
		GameMain.backImage = Image.createImage(GameMain.canvas.getWidth(), GameMain.canvas.getHeight());
		GameMain.graphics = GameMain.backImage.getGraphics();
		new Thread(GameMain.canvas).start();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		// The host calls destroyApp again while it handles notifyDestroyed, so only the first call
		// notifies.
		if (fw == this) {
			fw = null;
			notifyDestroyed();
		}
	}
}
