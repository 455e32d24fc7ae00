import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitCommandStopsTheGameAndEndsTheMIDlet() throws Exception {
        ACO_XmasGifts_s midlet = Phone.start();
        DS_Effects effects = midlet.effects;
        midlet.commandAction(Phone.command(effects, "Выход"), effects);
        // once the MIDlet has ended, the host never services a paint still pending, so the game
        // thread can be left waiting in serviceRepaints; interrupts end that wait, as they end the
        // thread's sleep, and the loop then sees stopped
        for (int i = 0; i < 50 && effects.thread.isAlive(); i++) {
            effects.thread.interrupt();
            effects.thread.join(100);
        }
        assertFalse(effects.thread.isAlive());
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
