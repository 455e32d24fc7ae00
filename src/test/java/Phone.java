import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet in MicroEmulator without a window, as a phone starts it, and
 * drives the canvas frame by frame with the key codes a phone sends.
 */
class Phone {
    static final int KEY_2 = 50, KEY_4 = 52, KEY_5 = 53, KEY_6 = 54, KEY_8 = 56;

    static ACO_XmasGifts_s midlet;

    /** Starts the MIDlet once per JVM and returns it, its game thread running. */
    static synchronized ACO_XmasGifts_s start() throws InterruptedException {
        if (midlet == null) {
            Headless.main(new String[] {"--appclassloader", "system", "ACO_XmasGifts_s"});
            midlet = (ACO_XmasGifts_s) MIDletBridge.getCurrentMIDlet();
            // the host calls startApp and shows the canvas on its own threads
            for (int i = 0; i < 100 && (midlet.effects.thread == null || midlet.display.getCurrent() == null); i++) {
                Thread.sleep(50);
            }
        }
        return midlet;
    }

    /**
     * Stops the game thread so that the test runs each frame itself; returns the canvas on the
     * main menu, its first item selected.
     */
    static DS_Effects canvas() throws InterruptedException {
        DS_Effects effects = start().effects;
        effects.stop();
        effects.thread.join(5000);
        effects.mode = 0;
        effects.mainMenuSelection = 1;
        return effects;
    }

    /** Chooses Игра on the main menu and runs the level title through to play. */
    static DS_Effects newGame() throws InterruptedException {
        DS_Effects effects = canvas();
        press(effects, KEY_5, 1);
        frames(effects, 61);
        return effects;
    }

    static void frames(DS_Effects effects, int count) {
        for (int i = 0; i < count; i++) {
            effects.runMode();
        }
    }

    /** Presses a key, runs the frames while it is held, then releases it. */
    static void press(DS_Effects effects, int keyCode, int heldFrames) {
        effects.keyPressed(keyCode);
        frames(effects, heldFrames);
        effects.keyReleased(keyCode);
    }

    /** The command with this label on the displayable, as the host's soft keys see them. */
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
}
