/*
 * Exercises DirectGraphicsImplemented and FullCanvas on real MIDP images: each test draws through
 * a fresh DirectGraphicsImplemented onto a white 60 x 60 image and reads pixels back with getRGB,
 * while FullCanvas is checked by calling its key methods directly.
 */
package com.nokia.mid.ui;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/** The Nokia UI layer as a MIDlet uses it: drawing into a MIDP image and reading it back. */
public class NokiaUiTest {
    /**
     * Channels are 0xF0 rather than 0xFF, so a 4444 pixel whose nibble is F reads back as exactly
     * these values, as the drawPixels tests assert.
     */
    static final int WHITE = 0xFFFFFF, RED = 0xF00000, GREEN = 0x00F000, BLUE = 0x0000F0;

    Image image;
    Graphics g;
    DirectGraphics dg;

    @BeforeClass
    public static void startHost() {
        // MIDP images and canvases need the host's device: any MIDlet started in it brings it up
        Headless.main(new String[] {"--appclassloader", "system", "ACO_XmasGifts_s"});
    }

    @Before
    public void blankImage() {
        image = Image.createImage(60, 60);
        g = image.getGraphics();
        g.setColor(WHITE);
        g.fillRect(0, 0, 60, 60);
        // The test sits in com.nokia.mid.ui, so it can call the protected constructor without an
        // anonymous subclass.
        dg = new DirectGraphicsImplemented(g);
    }

    int pixel(int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void fullCanvasTranslatesSoftKeysForEachHookAndIs128High() {
        final int[] got = new int[3];
        FullCanvas canvas = new FullCanvas() {
            protected void paint(Graphics g) {
            }
            protected void KEYPRESSED(int keyCode) {
                got[0] = keyCode;
            }
            protected void KEYRELEASED(int keyCode) {
                got[1] = keyCode;
            }
            protected void KEYREPEATED(int keyCode) {
                got[2] = keyCode;
            }
        };
        // Raw codes 21 and 22 reach KEYPRESSED and KEYRELEASED as -6 and -7, while 53 reaches
        // KEYREPEATED unchanged.
        canvas.keyPressed(21);
        canvas.keyReleased(22);
        canvas.keyRepeated(53);
        assertArrayEquals(new int[] {-6, -7, 53}, got);
        assertEquals(128, canvas.getHeight());
    }

    @Test
    public void trianglesAreOutlinedAndFilledAlongTheirThirdEdge() {
        dg.drawTriangle(0, 0, 9, 0, 0, 9, RED);
        // Pixels (9,0) and (4,5) lie on the edges, the second on x + y = 9, while (2,2) inside
        // stays white, so drawTriangle only outlines.
        assertEquals(RED, pixel(9, 0));
        assertEquals(RED, pixel(4, 5));
        assertEquals(WHITE, pixel(2, 2));
        dg.fillTriangle(15, 0, 35, 0, 15, 10, GREEN);
        dg.fillTriangle(45, 0, 55, 0, 45, 19, GREEN);
        assertEquals(GREEN, pixel(20, 3));
        assertEquals(GREEN, pixel(48, 5));
        assertEquals(WHITE, pixel(30, 8));
        // the third edge at 45 degrees
        dg.fillTriangle(10, 20, 40, 20, 10, 50, BLUE);
        int inside = 0;
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 60; x++) {
                if (pixel(x, y) == BLUE) {
                    assertTrue(x + "," + y, x >= 10 && y >= 20 && x + y <= 60);
                    inside++;
                }
            }
        }
        // a fan of lines leaves a few pixels between its lines
        assertTrue(String.valueOf(inside), inside > 31 * 32 / 2 * 9 / 10);
    }

    @Test
    public void polygonsAreDrawnAsClosedOutlines() {
        // fillPolygon draws the same outline as drawPolygon
        dg.fillPolygon(new int[] {0, 10, 20, 30}, 1, new int[] {0, 10, 10, 40}, 1, 3, RED);
        assertEquals(RED, pixel(15, 10));
        assertEquals(RED, pixel(25, 25));
        assertEquals(RED, pixel(20, 25));
        assertEquals(WHITE, pixel(5, 5));
    }

    @Test
    public void drawPixels4444SkipsTransparentPixelsAndMirrors() {
        short[] sprite = {(short) 0xFF00, 0x0000, (short) 0xF00F};
        // 0xFF00 is opaque red, 0x0000 fully transparent and 0xF00F opaque blue; the second call
        // mirrors the row, so blue comes first.
        dg.drawPixels(sprite, true, 0, 3, 5, 5, 3, 1, 0, 4444);
        dg.drawPixels(sprite, true, 0, 3, 5, 8, 3, 1, 0x2000, 4444);
        assertEquals(RED, pixel(5, 5));
        assertEquals(WHITE, pixel(6, 5));
        assertEquals(BLUE, pixel(7, 5));
        assertEquals(BLUE, pixel(5, 8));
        assertEquals(WHITE, pixel(6, 8));
        assertEquals(RED, pixel(7, 8));
        // 0x4000 mirrors the rows top to bottom
        dg.drawPixels(sprite, true, 0, 2, 20, 5, 1, 2, 0x4000, 4444);
        assertEquals(BLUE, pixel(20, 5));
        assertEquals(RED, pixel(20, 6));
    }

    @Test
    public void drawPixels4444KeepsItsColourAfterOtherDrawing() {
        short[] green = {(short) 0xF0F0};
        dg.drawPixels(green, true, 0, 1, 1, 1, 1, 1, 0, 4444);
        dg.fillTriangle(20, 20, 30, 20, 20, 30, BLUE);
        g.setColor(RED);
        g.drawLine(40, 40, 50, 40);
        dg.drawPixels(green, true, 0, 1, 2, 2, 1, 1, 0, 4444);
        assertEquals(GREEN, pixel(1, 1));
        assertEquals(GREEN, pixel(2, 2));
    }

    @Test
    public void drawPixelsOfIntsPaintsEachPixelsOwnColour() {
        int[] pixels = {0, 0xFF123456, 0xFF654321, 0, 0xFFABCDEF, 0xFF0000FF};
        // Offset 1 and scanlength 3 make the rows start at indices 1 and 4, so the zeros at 0 and
        // 3 are never read.
        dg.drawPixels(pixels, false, 1, 3, 10, 20, 2, 2, 0, 888);
        assertEquals(0x123456, pixel(10, 20));
        assertEquals(0x654321, pixel(11, 20));
        assertEquals(0xABCDEF, pixel(10, 21));
        assertEquals(0x0000FF, pixel(11, 21));
        // mirrored left to right and turned 90 degrees counter-clockwise
        dg.drawPixels(pixels, false, 1, 3, 30, 20, 2, 2, 0x2000 | 90, 888);
        assertEquals(0x123456, pixel(30, 20));
        assertEquals(0x654321, pixel(30, 21));
        assertEquals(0xABCDEF, pixel(31, 20));
    }

    @Test
    public void drawImageFlipsAndRotatesAroundItsAnchor() {
        // 4 x 2, blue with a red top-left pixel
        Image marked = Image.createImage(4, 2);
        Graphics mg = marked.getGraphics();
        mg.setColor(BLUE);
        mg.fillRect(0, 0, 4, 2);
        mg.setColor(RED);
        mg.fillRect(0, 0, 1, 1);
        dg.drawImage(marked, 30, 30, Graphics.BOTTOM | Graphics.RIGHT, 0);
        // BOTTOM | RIGHT at (30,30) places the 4 x 2 image over x 26 to 29 and y 28 to 29, so its
        // top-left pixel lands at (26,28).
        assertEquals(RED, pixel(26, 28));
        assertEquals(BLUE, pixel(29, 29));
        assertEquals(WHITE, pixel(30, 30));
        assertEquals(WHITE, pixel(25, 27));
        // mirrored left to right: the red pixel ends up top-right
        dg.drawImage(marked, 30, 40, Graphics.BOTTOM | Graphics.RIGHT, 0x2000);
        assertEquals(BLUE, pixel(26, 38));
        assertEquals(RED, pixel(29, 38));
        // turned 90 degrees counter-clockwise: 2 wide, 4 high, the red pixel bottom-left
        dg.drawImage(marked, 10, 10, Graphics.TOP | Graphics.LEFT, 90);
        assertEquals(RED, pixel(10, 13));
        assertEquals(BLUE, pixel(10, 10));
        assertEquals(BLUE, pixel(11, 13));
        assertEquals(WHITE, pixel(12, 10));
        assertEquals(WHITE, pixel(10, 14));
        // mirrored top to bottom and turned 180 degrees: mirrored left to right
        dg.drawImage(marked, 40, 10, Graphics.TOP | Graphics.LEFT, 0x4000 | 180);
        assertEquals(RED, pixel(43, 10));
        assertEquals(BLUE, pixel(40, 10));
    }
}
