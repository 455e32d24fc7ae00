/*
 * Runs a DS_Effects screen as the MIDlet's display content with one exit command, this MIDlet
 * being its command listener. startApp calls startGame and pauseApp calls stop. Leaving, through
 * the exit command or destroyApp, clears the current display and calls requestStop.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ACO_XmasGifts_s extends MIDlet implements CommandListener 
{
    Display display;
    DS_Effects effects;

    public ACO_XmasGifts_s() 
    {
	display = Display.getDisplay(this);
	effects = new DS_Effects(display);
	// exitCommand is a field initializer, so it already exists when the constructor body reaches
	// this line.
	effects.addCommand(exitCommand);
	effects.setCommandListener(this);
    }

    private Command exitCommand = new Command("\u0412\u044b\u0445\u043e\u0434", Command.SCREEN, 0);

    public void commandAction(Command c, Displayable d) 
    {
	if (c == exitCommand) 
        {
	    // notifyDestroyed does not call destroyApp, so the cleanup runs here first.
	    destroyApp(false);
	    notifyDestroyed();
	}
    }

    public void destroyApp(boolean unconditional) 
    {
	display.setCurrent(null);
        effects.requestStop();
    }

    public void pauseApp()
    {
	effects.stop();
    }
    
    public void startApp() throws MIDletStateChangeException 
    {
	effects.startGame();
    }
}
