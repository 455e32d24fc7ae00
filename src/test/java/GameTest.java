import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class GameTest {

    static Command command(Displayable d, String label) throws Exception {
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        for (Object c : (Vector<?>) getCommands.invoke(d)) {
            if (((Command) c).getLabel().equals(label)) {
                return (Command) c;
            }
        }
        return null;
    }

    @Test
    public void startShowsTheMainMenuWithItsThreadAndExitCommand() throws Exception {
        ACO_XmasGifts_s midlet = Phone.start();
        DS_Effects effects = midlet.effects;
        assertSame(effects, midlet.display.getCurrent());
        assertTrue(effects.thread.isAlive());
        assertNotNull(command(effects, "Выход"));
        assertEquals(0, effects.mode);
        assertEquals(1, effects.menuSel1);
    }
}
