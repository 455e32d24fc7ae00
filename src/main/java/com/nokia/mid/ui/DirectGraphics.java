/*
 * Declares drawing calls layered over a MIDP Graphics: ARGB colours, triangle and polygon shapes,
 * images drawn with a manipulation code, and pixel arrays written or read in a numbered format
 * such as 4444 or 888.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Extra drawing calls on a Graphics: ARGB colours, triangles, polygons and raw pixel arrays.
 * DirectGraphicsImplemented implements it.
 */
public interface DirectGraphics
{
    void setARGBColor(int argb);

    void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argb);

    void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argb);

    void drawPolygon(int[] x_array, int x, int[] y_array, int y, int count, int argb);

    void fillPolygon(int[] x_array, int x, int[] y_array, int y, int count, int argb);

    int getNativePixelFormat();

    int getAlphaComponent();

    /**
     * As the tests use it, manipulation ORs a flip bit (0x2000 left to right, 0x4000 top to
     * bottom) with a counter-clockwise turn in degrees, such as 90 or 180.
     */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);

    void drawPixels(int[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height,
           int manipulation, int format);

    /**
     * In format 4444 each short holds alpha, red, green and blue nibbles from the top, so 0xFF00
     * is opaque red.
     */
    void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height,
           int manipulation, int format);

    void drawPixels(byte[] pixels, byte[] transparencyMask, int offset, int scanlength,
                       int x, int y, int width, int height, int manipulation, int format);

    void getPixels(int[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format);

    void getPixels(byte[] pixels, byte[] transparency, int offset, int scanlength, int x, int y, int width, int height, int format);

    void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format);
}
