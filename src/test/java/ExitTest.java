import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitCommandStopsTheGameAndEndsTheMIDlet() throws Exception {
        ACO_XmasGifts_s midlet = Phone.start();
        DS_Effects effects = midlet.effects;
        midlet.commandAction(Phone.command(effects, "Выход"), effects);
        effects.thread.join(5000);
        assertFalse(effects.thread.isAlive());
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
