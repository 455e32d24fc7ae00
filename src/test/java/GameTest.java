/*
 * Drives each game job through the MIDlet with Phone stepping keys and frames by hand; the modes
 * asserted are 0 main menu, 1 level title, 2 play, 4 game over, 5 options, 6 info and 7 the screen
 * after level 10.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * One test a job of the game, each through the MIDlet as MicroEmulator starts it. Start and exit
 * have their own classes, so that each gets a JVM of its own.
 */
public class GameTest {

    @Test
    public void menuMovesWithNumberAndDirectionKeysAndFireChooses() throws Exception {
        DS_Effects e = Phone.canvas();
        // From item 1, KEY_8 and DOWN each move one step; UP then KEY_2 bring the selection back
        // to 1, and FIRE there starts the level title.
        Phone.press(e, Phone.KEY_8, 1);
        assertEquals(2, e.mainMenuSelection);
        Phone.press(e, e.getKeyCode(Canvas.DOWN), 1);
        assertEquals(3, e.mainMenuSelection);
        Phone.press(e, e.getKeyCode(Canvas.UP), 1);
        Phone.press(e, Phone.KEY_2, 1);
        assertEquals(1, e.mainMenuSelection);
        Phone.press(e, e.getKeyCode(Canvas.FIRE), 1);
        assertEquals(1, e.mode);
    }

    @Test
    public void optionsSetTheFrameDelayAndReturnToTheMenu() throws Exception {
        DS_Effects e = Phone.canvas();
        Phone.press(e, Phone.KEY_8, 1);
        // Item 2 opens options, and the expected delays show the options cursor keeps its place
        // between visits: KEY_2 from the opening item picks 30, two KEY_8 then pick 10, and one
        // KEY_2 from there picks 20.
        Phone.press(e, Phone.KEY_5, 1);
        assertEquals(5, e.mode);
        Phone.press(e, Phone.KEY_2, 1);
        Phone.press(e, Phone.KEY_5, 1);
        assertEquals(30, e.frameDelay);
        assertEquals(0, e.mode);
        Phone.press(e, Phone.KEY_5, 1);
        Phone.press(e, Phone.KEY_8, 1);
        Phone.press(e, Phone.KEY_8, 1);
        Phone.press(e, Phone.KEY_5, 1);
        assertEquals(10, e.frameDelay);
        Phone.press(e, Phone.KEY_5, 1);
        Phone.press(e, Phone.KEY_2, 1);
        Phone.press(e, Phone.KEY_5, 1);
        assertEquals(20, e.frameDelay);
        assertEquals(0, e.mode);
    }

    @Test
    public void infoShowsTheControlsUntilFire() throws Exception {
        DS_Effects e = Phone.canvas();
        Phone.press(e, Phone.KEY_8, 1);
        Phone.press(e, Phone.KEY_8, 1);
        Phone.press(e, Phone.KEY_5, 1);
        assertEquals(6, e.mode);
        Phone.frames(e, 10);
        assertEquals(6, e.mode);
        Phone.press(e, e.getKeyCode(Canvas.FIRE), 1);
        assertEquals(0, e.mode);
    }

    @Test
    public void newGameShowsTheLevelTitleFor61FramesThenPlays() throws Exception {
        DS_Effects e = Phone.canvas();
        // The score set beforehand is cleared when play begins: mode 1 lasts through frame 60 and
        // the 61st switches to mode 2 with text 00000.
        e.score = 500;
        Phone.press(e, Phone.KEY_5, 1);
        Phone.frames(e, 60);
        assertEquals(1, e.mode);
        assertEquals(1, e.level);
        Phone.frames(e, 1);
        assertEquals(2, e.mode);
        assertEquals("00000", e.scoreText);
    }

    @Test
    public void playScrollsMovesJumpsAndLands() throws Exception {
        DS_Effects e = Phone.newGame();
        Phone.frames(e, 4);
        int stageTime = e.stageTime, bgOffset = e.bgOffset;
        // Untouched, a frame adds 4 to stageTime and 3 to bgOffset; a held KEY_6 adds 6 a frame
        // and leaves the player at centerX - 32, a KEY_4 frame adds only 2 and moves it 4 left,
        // and a two-frame KEY_2 jump peaks 40 pixels above the ground.
        Phone.frames(e, 1);
        assertEquals(stageTime + 4, e.stageTime);
        assertEquals(bgOffset + 3, e.bgOffset);
        stageTime = e.stageTime;
        Phone.press(e, Phone.KEY_6, 20);
        assertEquals(stageTime + 6 * 20, e.stageTime);
        assertEquals(e.centerX - 32, e.spriteX[12]);
        stageTime = e.stageTime;
        Phone.press(e, Phone.KEY_4, 1);
        assertEquals(stageTime + 2, e.stageTime);
        assertEquals(e.centerX - 36, e.spriteX[12]);
        int ground = e.spriteY[12];
        Phone.press(e, Phone.KEY_2, 2);
        int top = ground;
        for (int i = 0; i < 30 && e.playerState != e.stateGround; i++) {
            top = Math.min(top, e.spriteY[12]);
            Phone.frames(e, 1);
        }
        assertEquals(ground - 40, top);
        assertEquals(e.stateGround, e.playerState);
    }

    @Test
    public void touchingAGiftRemovesItAndScores100() throws Exception {
        DS_Effects e = Phone.newGame();
        // Within 60 frames sprite 11 drops to state 0 and the score text reads 00100.
        Phone.frames(e, 1);
        assertEquals(1, e.spriteState[11]);
        for (int i = 0; i < 60 && e.spriteState[11] == 1; i++) {
            Phone.frames(e, 1);
        }
        assertEquals(0, e.spriteState[11]);
        assertEquals("00100", e.scoreText);
    }

    @Test
    public void fallingOffPlaysTheCrashThenGameOverUntilFire() throws Exception {
        DS_Effects e = Phone.newGame();
        // With no input the player falls off within 200 frames, to state 2 with y below clipBottom
        // minus its height; mode 4 follows 24 frames later and waits for KEY_5.
        for (int i = 0; i < 200 && e.spriteState[12] == 1; i++) {
            Phone.frames(e, 1);
        }
        assertEquals(2, e.spriteState[12]);
        assertTrue(e.spriteY[12] > e.clipBottom - e.spriteH[12]);
        Phone.frames(e, 24);
        assertEquals(4, e.mode);
        Phone.frames(e, 10);
        assertEquals(4, e.mode);
        Phone.press(e, Phone.KEY_5, 1);
        assertEquals(0, e.mode);
    }

    @Test
    public void passingTheStageEndStartsTheNextLevelAndLevel10EndsTheGame() throws Exception {
        DS_Effects e = Phone.newGame();
        // At 4 per frame, stageTime 3196 passes the stage end within two frames; at level 10 the
        // same end gives mode 7, held for 300 frames and left on the 301st.
        e.stageTime = 3196;
        Phone.frames(e, 2);
        assertEquals(1, e.mode);
        assertEquals(2, e.level);
        Phone.frames(e, 61);
        assertEquals(2, e.mode);
        assertEquals(0, e.stageTime);
        e.level = 10;
        e.stageTime = 3196;
        Phone.frames(e, 2);
        assertEquals(7, e.mode);
        Phone.frames(e, 300);
        assertEquals(7, e.mode);
        Phone.frames(e, 1);
        assertEquals(0, e.mode);
    }

    @Test
    public void pauseStopsTheLoopAndStartAppLetsItGoOn() throws Exception {
        ACO_XmasGifts_s midlet = Phone.start();
        DS_Effects e = Phone.canvas();
        // canvas() stopped the thread, so startApp starts it again; pauseApp must end it, freezing
        // levelTimer, and a second startApp must bring a live thread that advances the timer.
        Phone.press(e, Phone.KEY_5, 1);
        midlet.startApp();
        for (int i = 0; i < 100 && e.levelTimer < 3; i++) {
            Thread.sleep(20);
        }
        midlet.pauseApp();
        e.thread.join(5000);
        int title = e.levelTimer;
        assertTrue(title > 0);
        Thread.sleep(100);
        assertEquals(title, e.levelTimer);
        midlet.startApp();
        for (int i = 0; i < 100 && e.levelTimer == title; i++) {
            Thread.sleep(20);
        }
        assertTrue(e.thread.isAlive());
        assertTrue(e.levelTimer > title);
    }
}
