/*
 * Canvas base that reports a fixed height of 128. It passes each key press, release and repeat
 * through translateKey before handing it to an upper-case hook that subclasses override.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
    protected FullCanvas()
    {
    }
    public int getHeight()
    {
	// The value is the same whatever the device screen's real height is.
	return 128;
    }
    private int translateKey(int keyCode)
    {
         // Codes 21 and 22 become -6 and -7, and any other code passes unchanged; for example,
         // keyPressed(21) calls KEYPRESSED(-6).
         if(keyCode == 21) 
            keyCode = -6;
       else
            if(keyCode == 22)
                keyCode = -7;
             return keyCode;
    }
    protected void KEYPRESSED(int keyCode)
    {
    }
    protected void keyPressed(int keyCode)
    {
         keyCode = translateKey(keyCode);
         KEYPRESSED(keyCode);
    }
    protected void KEYRELEASED(int keyCode)
    {
    }
    protected void keyReleased(int keyCode)
    {
         keyCode = translateKey(keyCode);
         KEYRELEASED(keyCode);
    }
    protected void KEYREPEATED(int keyCode)
    {
    }
    protected void keyRepeated(int keyCode)
    {
         keyCode = translateKey(keyCode);
         KEYREPEATED(keyCode);
    }        
}
