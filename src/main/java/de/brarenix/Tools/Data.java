/*
 * Keeps one named picture, its screen position and its zoom state, and renders the zoomed copy
 * onto a transparent canvas the size of the display. The original stays in bitmap, and each scale
 * setter rounds its value, resets scaledBitmap to the original and redraws it through scaleBitmap,
 * so zoom never compounds on an already zoomed image. StopScale folds the live scale into the temp
 * scale, which keeps applying after Update zeroes the live scale.
 */
package de.brarenix.Tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Display;

public class Data {
	
	private String catName = "";
	/**
	 * bitmap is the unscaled source, and scaledBitmap is what getBitmap hands out for drawing.
	 */
	private Bitmap bitmap, scaledBitmap;
	private int xPos = 0, yPos = 0, elementId;
	
	private Paint paint;
	
	public float scaleX = 0;	// Faktor current skalieren X
	public float scaleY = 0;	// Faktor current skalieren Y
	public float tempScaleX = 0;
	public float tempScaleY = 0;
	public float endScaleX = 0;
	public float endScaleY = 0;
	
	public int width = 0;
	public int height = 0;
	
	public Data(String catName, Display display) {
		
		setCatName(catName);
		
		paint = new Paint();
		paint.setTextSize(18);
		
		width = display.getWidth();
		height = display.getHeight();
		
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
			
			
	}
	
	public void setBitmap(Bitmap b, float screenWidth) {
		
		bitmap = b;
		
		scaledBitmap = b;
		
		this.scaleBitmap();
		this.CenterWidth(screenWidth);
		this.setyPos(yPos);
		
		// alles abseits von bitmap auf 0
		scaleX = 0;
		scaleY = 0;
		tempScaleX = 0;
		tempScaleY = 0;
		endScaleX = 0;
		endScaleY = 0;
		
	}
	
	public void setBitmapFromDB(Bitmap b) {
		
		bitmap = b;
		
		scaledBitmap = b;
		
		scaledBitmap = this.scaleBitmap();
		
	}
	
	public Bitmap scaleBitmap() {
		
		// The canvas always matches the display size read in the constructor, so any part scaled
		// beyond it is cut off.
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(bm); 
		c.drawColor(0);
		
	    // Live and accumulated scale add to a base of 1, so scaleX 0.3 with tempScaleX 0.2 draws
	    // at 1.5 times.
	    float scx = 1 + (scaleX + tempScaleX);
	    float scy = 1 + (scaleY + tempScaleY);
	    
	    c.scale(scx, scy);
		c.drawBitmap(scaledBitmap, 0, 0, null);
		
		return bm;
		
	}
	
	public void setCatName(String catName) {
		this.catName = catName;		
	}
	
	public String getCatName() {
		return this.catName;
	}
	
	public void CenterWidth(float screenWidth) {
		// A 480 wide screen and a 300 wide bitmap give 90, while a wider bitmap gives a negative
		// value that setxPos clamps to 0.
		setxPos((int)(screenWidth - scaledBitmap.getWidth()) / 2);
	}
	
	public void Update() {
		scaleX = 0.0f;
		scaleY = 0.0f;
		setScaleX(scaleX);
		setScaleY(scaleY);
	}

	
	public void setScaleX(float scX) {
		// Rounds to two decimals, so 0.456 becomes 46 and then 0.46.
		scaleX = (float)java.lang.Math.round(scX*100)/100;
		scaledBitmap = bitmap;
		scaledBitmap = this.scaleBitmap();
	}
	
	public float getScaleX() {
		return scaleX;
	}
	
	public void setScaleY(float scY) {
		scaleY = (float)java.lang.Math.round(scY*100)/100;
		
		scaledBitmap = bitmap;
		scaledBitmap = this.scaleBitmap();
	}
	
	public float getScaleY() {
		return scaleY;
	}
	
	public void StopScale() {
			tempScaleX = tempScaleX + scaleX;
			endScaleX =tempScaleX;
			
			tempScaleY = tempScaleY + scaleY;
			endScaleY = tempScaleY;
			
			this.scaleBitmap();
	}
	
	public void setElementId(int id) {
		elementId = id;
	}
		
	public int getElementId() {
		return elementId;
	}
	
	public Bitmap getBitmap() {
		return scaledBitmap;
	}
	
	public void setxPos(int xPos) {
		this.xPos = xPos;
		if(this.xPos < 0) this.xPos = 0;
	}
	
	public int getxPos() {
		return xPos;
	}
	
	
	
	public void setyPos(int yPos) {
		this.yPos = yPos;
		if(this.yPos < 0) this.yPos = 0;
	}
	
	public int getyPos() {
		return yPos;
	}



	
	

}
