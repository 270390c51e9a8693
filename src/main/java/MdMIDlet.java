/*
 * On each start the MIDlet makes the cannon canvas current and launches a polling thread. The
 * thread field doubles as the stop signal.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Shows the game canvas and pushes its repaints from a background thread.
 */
public class MdMIDlet extends MIDlet implements Runnable
{
	Display display = Display.getDisplay(this);
	private static MdMIDlet instance;
	CannonGameCanvas gameCanvas = new CannonGameCanvas(this);
	Thread thread;

	@Override
	protected void destroyApp(boolean unconditional) throws IllegalArgumentException
	{
		instance.notifyDestroyed();
	}

	@Override
	protected void pauseApp() throws IllegalArgumentException
	{
		notifyPaused();
	}

	@Override
	public void run()
	{
		final Thread thisThread = Thread.currentThread();
        try	{
            // A restart replaces thread, so an older loop quits at its next check. The 100 ms
            // sleep caps repaints at about ten a second.
            while ( thisThread == thread )
            {
            	if(gameCanvas.canvasActive) gameCanvas.repaint();
		        Thread.sleep(100);
            }
        }
        catch (Exception e)
        {	
		}
	}

	@Override
	protected void startApp() throws IllegalArgumentException
	{
		try
		{
			instance = this;
			display.setCurrent(gameCanvas);
			thread = new Thread(this);
			thread.start();
		}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
		}
	}
}
