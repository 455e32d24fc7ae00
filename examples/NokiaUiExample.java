import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectGraphicsImplemented;
import com.nokia.mid.ui.FullCanvas;

/**
 * Example MIDlet for the Nokia UI layer, built apart from the game's jar: a FullCanvas that shows
 * the last key code its KEYPRESSED hook got, and shapes and a 4444 sprite drawn through
 * DirectGraphicsImplemented, the sprite also as a turned image.
 */
public class NokiaUiExample extends MIDlet {
    public void startApp() {
        Display.getDisplay(this).setCurrent(new ExampleCanvas());
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}

class ExampleCanvas extends FullCanvas {
    // an 8 x 8 arrow pointing right: X is opaque red, . transparent
    static final String ARROW = "X.......XX......XXX.....XXXX....XXXX....XXX.....XX......X.......";

    int lastKey;

    protected void KEYPRESSED(int keyCode) {
        lastKey = keyCode;
        repaint();
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.drawString("KEYPRESSED: " + lastKey, 2, 2, Graphics.TOP | Graphics.LEFT);

        // the constructor is protected: a client takes an anonymous subclass
        DirectGraphics dg = new DirectGraphicsImplemented(g) {
        };
        dg.fillTriangle(10, 30, 60, 30, 10, 80, 0x0000F0);
        dg.drawPolygon(new int[] {80, 130, 120, 90}, 0, new int[] {30, 40, 80, 70}, 0, 4, 0xF00000);
        short[] arrow = new short[64];
        for (int i = 0; i < 64; i++) {
            arrow[i] = ARROW.charAt(i) == 'X' ? (short) 0xFF00 : 0;
        }
        dg.drawPixels(arrow, true, 0, 8, 20, 95, 8, 8, 0, 4444);
        dg.drawPixels(arrow, true, 0, 8, 40, 95, 8, 8, 0x2000, 4444);
        // the arrow as an image, drawn turned 90 degrees counter-clockwise: it points up
        Image arrowImage = Image.createImage(8, 8);
        new DirectGraphicsImplemented(arrowImage.getGraphics()) {
        }.drawPixels(arrow, true, 0, 8, 0, 0, 8, 8, 0, 4444);
        dg.drawImage(arrowImage, 60, 95, Graphics.TOP | Graphics.LEFT, 90);
    }
}
