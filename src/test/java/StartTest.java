/*
 * Checks the MIDlet right after MicroEmulator starts it: its canvas is current, its game thread is
 * alive, it carries the Выход command and it shows menu item 1.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsTheMainMenuWithItsThreadAndExitCommand() throws Exception {
        ACO_XmasGifts_s midlet = Phone.start();
        DS_Effects effects = midlet.effects;
        assertSame(effects, midlet.display.getCurrent());
        assertTrue(effects.thread.isAlive());
        assertNotNull(Phone.command(effects, "Выход"));
        assertEquals(0, effects.mode);
        assertEquals(1, effects.mainMenuSelection);
    }
}
