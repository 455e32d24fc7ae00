/*
 * Pins the game's rules at their boundary values on a canvas that Phone steps by hand: score
 * formatting, the collision and landing windows around sprite 12, and the timing from a crash to
 * game over and back to the menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The rules that the game's jobs rest on, at their edges. */
public class GameRulesTest {

    @Test
    public void scoreIsZeroPaddedToFiveDigits() throws Exception {
        // Scores accumulate, so the text is checked at totals of 5, 50, 500, 5000 and 50000.
        DS_Effects e = Phone.newGame();
        e.addScore(5);
        assertEquals("00005", e.scoreText);
        e.addScore(45);
        assertEquals("00050", e.scoreText);
        e.addScore(450);
        assertEquals("00500", e.scoreText);
        e.addScore(4500);
        assertEquals("05000", e.scoreText);
        e.addScore(45000);
        assertEquals("50000", e.scoreText);
    }

    @Test
    public void collisionNeedsTwelvePixelsOfOverlapOnBothAxes() throws Exception {
        DS_Effects e = Phone.newGame();
        e.spriteX[12] = 0;
        e.spriteY[12] = 0;
        e.initSprite(7, 60, 4, 0, 6);
        // With sprite 12 at the origin, x 4 is the last overlapping position and 5 the first clear
        // one, and y 12 and 13 bound the vertical window; state 0 makes collides false even when
        // the sprites overlap.
        assertTrue(e.collides(12, 7));
        e.spriteX[7] = 5;
        assertFalse(e.collides(12, 7));
        e.spriteX[7] = 0;
        e.spriteY[7] = 12;
        assertTrue(e.collides(12, 7));
        e.spriteY[7] = 13;
        assertFalse(e.collides(12, 7));
        e.spriteY[7] = 0;
        e.spriteState[7] = 0;
        assertFalse(e.collides(12, 7));
    }

    @Test
    public void playerLandsOnlyWhenThePlatformTopIsWithinItsLandingWindow() throws Exception {
        DS_Effects e = Phone.newGame();
        e.spriteX[12] = 0;
        e.spriteY[12] = 50;
        e.initSprite(0, 15, 16, 48, 6);
        // With the player at y 50, landing holds for a platform at x 0 and y from 48 to 72, and
        // fails at y 47, y 73 or x 17.
        assertTrue(e.canLand(12, 0));
        e.spriteX[0] = 17;
        assertFalse(e.canLand(12, 0));
        e.spriteX[0] = 0;
        e.spriteY[0] = 47;
        assertFalse(e.canLand(12, 0));
        e.spriteY[0] = 72;
        assertTrue(e.canLand(12, 0));
        e.spriteY[0] = 73;
        assertFalse(e.canLand(12, 0));
    }

    @Test
    public void menuSelectionStaysWithinItsThreeItems() throws Exception {
        DS_Effects e = Phone.canvas();
        Phone.press(e, Phone.KEY_2, 1);
        assertEquals(1, e.mainMenuSelection);
        for (int i = 0; i < 3; i++) {
            Phone.press(e, Phone.KEY_8, 1);
        }
        assertEquals(3, e.mainMenuSelection);
    }

    @Test
    public void hittingAnObstacleCrashesAndGameOverReturnsAfter301Frames() throws Exception {
        DS_Effects e = Phone.newGame();
        Phone.frames(e, 1);
        e.initSprite(7, 60, e.spriteX[12], e.spriteY[12], 6);
        // The obstacle is placed on the player itself, so one frame sets player state 2 and sprite
        // 13 state 1; 24 frames later the mode is 4, and it returns to 0 on the 301st frame after
        // that.
        Phone.frames(e, 1);
        assertEquals(2, e.spriteState[12]);
        assertEquals(1, e.spriteState[13]);
        Phone.frames(e, 24);
        assertEquals(4, e.mode);
        Phone.frames(e, 300);
        assertEquals(4, e.mode);
        Phone.frames(e, 1);
        assertEquals(0, e.mode);
    }
}
