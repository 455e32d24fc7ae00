package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements DirectGraphics on a plain Graphics, drawing everything with lines and setColor.
 */
public class DirectGraphicsImplemented implements DirectGraphics
{
    private Graphics my_g = null;
    private Graphics buf;
    private int old_color;
    
    protected DirectGraphicsImplemented(Graphics g)
    {
	my_g = g;
	// old_color caches the last colour that a drawPixels(short[]) call set; each call resets it,
	// so setColor runs only when a pixel's colour changes and other drawing cannot leave it stale.
	old_color = 0x00;
    }
    
    public void setARGBColor(int argb)
    {
	my_g.setColor(argb);
    }
    
    public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argb)
    {
	my_g.setColor(argb);
	my_g.drawLine( x1, y1, x2, y2 );
	my_g.drawLine( x2, y2, x3, y3 );
	my_g.drawLine( x3, y3, x1, y1 );
    }
    
    // Fills by drawing a fan of lines from (x1, y1) to the points of the edge (x2, y2)-(x3, y3)
    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argb)
    {
	int error, dx_x2_x3, dy_x2_x3, abs_dx, abs_dy;
	
	dy_x2_x3= y3-y2;
	abs_dy = Math.abs(dy_x2_x3);

	dx_x2_x3=x3-x2;
	abs_dx = Math.abs(dx_x2_x3);

	my_g.setColor(argb);
	my_g.drawLine( x1, y1, x2, y2 );

	// Steps along the longer axis of edge (x2, y2)-(x3, y3), so each step moves one pixel and the
	// fan leaves no gaps. Example: (0,0)-(4,2) gives error 2, 4, 6 and y 0, 1, 1. Both endpoints
	// are drawn outside the loop, so counter runs from 1 to abs-1.
	if (abs_dx > abs_dy)
	{
	    error = dy_x2_x3;
	    int counter, temp;
	    temp = x2;

	    if (dx_x2_x3 > 0)
	    {
		for(counter=1; counter < abs_dx;counter++,error = error+dy_x2_x3)
		{
		    my_g.drawLine(x1, y1,++temp,y2+(error/abs_dx));
		}
	    }
	    else
	    {
		for(counter=1; counter < abs_dx;counter++,error = error+dy_x2_x3)
		{
		    my_g.drawLine(x1, y1,--temp,y2+(error/abs_dx));
		}
	    }
	}
	else if (abs_dy > abs_dx)
	{
	    error = dx_x2_x3;
	    int counter,temp;
	    temp=y2;
	    if (dy_x2_x3 > 0)
	    {
		for(counter=1; counter < abs_dy;counter++,error = error+dx_x2_x3)
		{
		    my_g.drawLine(x1, y1,x2+(error/abs_dy),++temp);
		}
	    }
	    else
	    {
		for(counter=1; counter < abs_dy;counter++,error = error+dx_x2_x3)
		{
		    my_g.drawLine(x1, y1,x2+(error/abs_dy),--temp);
		}
	    }
	}
	else
	{
	    error = x2;
	    int counter,ty;
	    ty = y2;
	    for(counter=1; counter < abs_dx; counter++)
	    {
		my_g.drawLine(x1,y1, error += dx_x2_x3 / abs_dx, ty += dy_x2_x3 / abs_dx);
	    }
	}
	my_g.drawLine(x1, y1, x3, y3);
    }
    
    public void drawPolygon(int[] x_array, int x, int[] y_array, int y, int count, int argb)
    {
	my_g.setColor(argb);
	// Draws count segments between consecutive points, the last back to the first, closing the
	// polygon; a count of 0 draws nothing.
	for(int i = 0; i < count; i++)
	{
	    my_g.drawLine(x_array[x+i], y_array[y+i],x_array[x+(i+1)%count],y_array[y+(i+1)%count]);
	}
    }
    
    public void fillPolygon(int[] x_array, int x, int[] y_array, int y, int count, int argb)
    {
	drawPolygon(x_array, x, y_array, y, count, argb);
    }
    
    public int getNativePixelFormat()
    {
	// Reports the 888 RGB format that drawPixels(short[]) converts its colours into.
	return 888;
    }
    
    public int getAlphaComponent()
    {
	return 0x00;
    }
    
    public void drawImage(Image img, int x, int y, int anchor, int manipulation)
    {
	if (manipulation == 0)
	{
	    my_g.drawImage(img, x, y, anchor);
	    return;
	}
	// Graphics cannot flip or rotate, so each pixel is drawn alone through a one-pixel clip at
	// the place that place() gives it.
	int w = img.getWidth(), h = img.getHeight();
	int rotate = manipulation & 0x1FFF;
	boolean turned = (rotate == 90 || rotate == 270);
	if ((anchor & Graphics.HCENTER) != 0) x -= (turned ? h : w) / 2;
	else if ((anchor & Graphics.RIGHT) != 0) x -= (turned ? h : w);
	if ((anchor & Graphics.VCENTER) != 0) y -= (turned ? w : h) / 2;
	else if ((anchor & Graphics.BOTTOM) != 0) y -= (turned ? w : h);
	int cx = my_g.getClipX(), cy = my_g.getClipY(), cw = my_g.getClipWidth(), ch = my_g.getClipHeight();
	for(int sx = 0; sx < w; sx++)
	{
	    for(int sy = 0; sy < h; sy++)
	    {
		int px = place(manipulation, w, h, sx, sy, true);
		int py = place(manipulation, w, h, sx, sy, false);
		my_g.setClip(cx, cy, cw, ch);
		my_g.clipRect(x + px, y + py, 1, 1);
		my_g.drawImage(img, x + px - sx, y + py - sy, Graphics.TOP | Graphics.LEFT);
	    }
	}
	my_g.setClip(cx, cy, cw, ch);
    }
    
    // Where pixel (sx, sy) of a w x h block lands, across if across, else down: first the flips
    // (0x2000 left-right, 0x4000 top-bottom), then the turn of 90, 180 or 270 degrees
    // counter-clockwise.
    private static int place(int manipulation, int w, int h, int sx, int sy, boolean across)
    {
	int fx = ((manipulation & 0x2000) != 0) ? w - 1 - sx : sx;
	int fy = ((manipulation & 0x4000) != 0) ? h - 1 - sy : sy;
	int rotate = manipulation & 0x1FFF;
	if (across)
	    return (rotate == 90) ? fy : (rotate == 180) ? w - 1 - fx : (rotate == 270) ? h - 1 - fy : fx;
	return (rotate == 90) ? w - 1 - fx : (rotate == 180) ? h - 1 - fy : (rotate == 270) ? fx : fy;
    }
    
    public void drawPixels(int[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height,
           int manipulation, int format)
    {
	for(int i = x; i < (x+width); i++)
	{
	    for(int j = y; j < (y+height); j++)
	    {
		my_g.setColor(pixels[offset + (j - y) * scanlength + (i - x)]);
		int px = x + place(manipulation, width, height, i - x, j - y, true);
		int py = y + place(manipulation, width, height, i - x, j - y, false);
		my_g.drawLine(px,py,px,py);
	    }
	}
    }
    
    public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height,
           int manipulation, int format)
    {
	int k;
	int j;
	int endX;
	int endY;
	int i;
	int ks;
	int ofs;
	int kj;
	short col;
	int argb;
	
	k = offset;
	old_color = 0x00;
	j = x;
	endX = x + width;
	endY = y + height;
	
	for(i = y; i < endY; i++)
	{
	    ks = k;
	    // With bit 0x4000 set, the rows are drawn from endY-1 upward.
	    int row = ((manipulation & 0x4000) != 0) ? endY - 1 - (i - y) : i;
	    // With bit 0x2000 set, each row is mirrored: array pixels are read forward but drawn from
	    // endX-1 leftward. Turns are not drawn.
	    if((manipulation & 0x2000) != 0)
	    {
		for(ofs = endX - 1; ofs >= j; ofs--)
		{
		    col = pixels[ks++];
		    kj = ofs;
		    // extend the run over following pixels of the same colour
		    for(; (ofs > x + 1) && (col == pixels[ks]); ofs--, ks++);
		    
		    // skip fully transparent pixels
		    if((col & 0xF000) != 0)
		    {
			if(col != old_color)
			{
			    old_color = col;
			    // 4444 ARGB to 888 RGB
			    argb = ((col << 8) & 0xF000) | ((col << 4) & 0xF0) | ((col << 12) & 0xF00000);
			    my_g.setColor(argb);
			}
			// ks advanced with ofs, so one drawLine covers the whole run of equal pixels.
			my_g.drawLine(kj,row,ofs,row);
		    }
		}
	    }
	    else
	    {
		for(ofs = j; ofs < endX; ofs++)
		{
		    col = pixels[ks++];
		    kj = ofs;
		    // extend the run over following pixels of the same colour
		    for(; (ofs < endX - 2) && (col == pixels[ks]); ofs++, ks++);
		    
		    // skip fully transparent pixels
		    if((col & 0xF000) != 0)
		    {
			if(col != old_color)
			{
			    old_color = col;
			    // 4444 ARGB to 888 RGB
			    argb = ((col << 8) & 0xF000) | ((col << 4) & 0xF0) | ((col << 12) & 0xF00000);
			    my_g.setColor(argb);
			}
			my_g.drawLine(kj,row,ofs,row);
		    }
		}
	    }
	    // Rows are scanlength apart in the array, which may exceed width.
	    k+=scanlength;
	}
    }
    
    
    public void drawPixels(byte[] pixels, byte[] transparencyMask, int offset, int scanlength, 
                       int x, int y, int width, int height, int manipulation, int format)
    {
	my_g.drawLine(x,y,width,height);
    }
    
    public void getPixels(int[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format)
    {
    }
    
    public void getPixels(byte[] pixels, byte[] transparency, int offset, int scanlength, int x, int y, int width, int height, int format)
    {
    }
    public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format)
    {
	
    }
}
