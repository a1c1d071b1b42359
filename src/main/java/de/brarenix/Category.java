/*
 * Draws a horizontally scrollable strip of ten category tiles, each 100 pixels wide with an asset
 * icon above a name label, and reports a tapped category name to the Main activity. setView must
 * run after construction: it stores the activity, loads the icons and calls init, which creates
 * the paints onDraw uses. onTouchEvent records the press, shifts pos while dragging within bounds,
 * and treats a release close to the press as a tap on the tile under the finger. onDraw repaints
 * and invalidates itself, so every frame shows the current pos and activeIndex.
 */
package de.brarenix;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

public class Category extends View {

	public Canvas c;
	public Bitmap mBitmap;
	
	private Paint paint,paintWhite,paintLGray,paintDark;
	
	public int i;
	public float pos;
	public int counter;
	
	public int w;
	public float startXPos,xClick,xClickEnd;
	
	public Context cont;
	
	public Main activity;
	/**
	 * Screen x and y of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
	 */
	float status[] = new float[2];
	/**
	 * Index of the highlighted tile, whose label bar is drawn in gray instead of dark gray.
	 */
	public int activeIndex = 0;
	
	public String[] catNamen = new String[10];
	public Bitmap[] bitmapArray = new Bitmap[10];
	
	public Category(Context context,AttributeSet attrs)
	{
		super(context, attrs); 
		cont = context;
				
		setFocusableInTouchMode(true);
		
		catNamen[0]="hair";
		catNamen[1]="head";
		catNamen[2]="eyebrows";
		catNamen[3]="glasses";
		catNamen[4]="eyes";
		catNamen[5]="nose";
		catNamen[6]="moustache";
		catNamen[7]="mouth";
		catNamen[8]="jaw";
		catNamen[9]="beard";
		
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Display width in pixels, which decides whether dragging is allowed and how far left the
		// strip may scroll.
		w = display.getWidth();
		
	}
	
	public void setView( Main amain) {
		activity = amain;
		pos=0;
		
		// Here counter holds the last valid index (9), not the tile count, so the loops use <= to
		// include it.
		counter = catNamen.length - 1;
		
		for (int i=0; i<=counter;i++)
		{
			try {
				bitmapArray[i] = getBitmapFromAsset("kategorien100/"+catNamen[i]+".png");
			} catch (IOException e) {
				// A missing icon falls back to the app icon, so every slot holds a bitmap for
				// update to draw.
				bitmapArray[i] = BitmapFactory.decodeResource(getResources(),R.drawable.icon);
				e.printStackTrace();
			}
		}
		
		init();
	}
	public void Reset() {
		
		i = 0;
		pos = 0;
		startXPos = 0;
		xClick = 0;
		xClickEnd = 0;
		
		activeIndex = 0;
		// Resetting also pushes the first category name to the activity, so its selection matches
		// the highlighted first tile.
		activity.SetCategory(catNamen[0]);
	}
	
	public void init()
	{		
		status[0] = 0;
		status[1] = 0;
		
		paint = new Paint();
		paint.setTextSize(16);
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		
		paintWhite = new Paint();
		paintWhite.setTextSize(16);
		paintWhite.setColor(Color.WHITE);
		paintWhite.setStyle(Paint.Style.FILL);
		paintWhite.setAntiAlias(true);
		
		
		paintDark = new Paint();
		paintDark.setTextSize(16);
		paintDark.setColor(Color.DKGRAY);
		paintDark.setStyle(Paint.Style.FILL);
		paintDark.setAntiAlias(true);
		
		paintLGray = new Paint();
		paintLGray.setTextSize(14);
		paintLGray.setColor(Color.LTGRAY);
		paintLGray.setStyle(Paint.Style.FILL);
		paintLGray.setAntiAlias(true);
		
		i = 0;
		pos = 0;
		startXPos = 0;
		xClick = 0;
		xClickEnd = 0;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		c = canvas;
		update();
		// Invalidating from onDraw schedules the next frame right away, so drag changes to pos
		// show without separate redraw calls.
		this.invalidate();
	}

	
	private void update()
	{
		c.drawColor(Color.WHITE);
		int x = 0;
		for (int i=0; i<=counter;i++)
		{
			// Each tile starts at pos + x, with x stepping by 100; pos is zero or negative, so a
			// drag shifts the whole strip left.
			c.drawBitmap(bitmapArray[i], pos+x+1, 0, null);
			c.drawLine(pos + x,20,pos + x ,80 , paintLGray);
			if(activeIndex == i)
			{
				c.drawRect(pos + x, 102, pos + x + 100, 120, paint);
				c.drawText(catNamen[i], pos + x + 3 , 116, paintWhite);
			}
			
			else
			{
				c.drawRect(pos + x, 102, pos + x + 100, 120, paintDark);
				c.drawText(catNamen[i], pos + x + 3 , 116, paintWhite);
			}
			c.drawLine(pos + x + 100,20,pos + x + 100 ,80 , paintLGray);
			c.drawLine(pos + x + 100,102, pos + x + 100 ,120 , paintLGray);
			x=x+100;
			
		}
		i++;
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
	     setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 120);  
	    
	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent event) { 
		
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		{
		
			startXPos = pos;
			xClick = event.getX();
			status[0]=event.getX();
			status[1]=event.getY();
			
			break;
		}
		case MotionEvent.ACTION_UP:
		{
			startXPos = event.getX();
			if (IsNear(status[0],event.getX()) && IsNear(status[1],event.getY()))
			{
				// The tile index comes from the tap's offset within the strip: with pos = -150 and
				// a tap at x = 70, (70 + 150) / 100 = 2, the eyebrows tile.
				int posCounter = (int)pos;
				int eventX = (int) event.getX();
				int index  =  (eventX - posCounter)/100;

				if (index <= counter)
				{
					
					activeIndex = index;

					activity.SetCategory(catNamen[index]);
				}
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			// counter is the last index, so the strip holds counter+1 tiles
			if(((counter+1)*100) > w )
			{
				// pos becomes the start position plus the finger's travel: dragging 40 px left
				// from a start pos of 0 gives -40.
				pos =-(xClick - event.getX() - startXPos );					
			
				if (pos > 0)
				{
					pos = 0;
				}
				// The left limit keeps the last tile flush with the right edge: ten tiles on a 480
				// px screen give -(1000 - 480) = -520.
				int grenze = -((counter+1) * 100 - w);
				if(pos < grenze)
				{
					pos = grenze;
				}
			}
			break;
		}
		}
		return true ;
	}
	
	private boolean IsNear(float mid, float pos) {
		
		boolean result = false;
		
		// The tolerance is 15 px each way and exclusive, so a drift of exactly 15 px counts as a
		// drag, not a tap.
		float anfang = mid - 15;
		float ende = mid + 15;
		
		if (pos > anfang && pos<ende)
		{
			result = true;
		}
		return result;
	}
	
	
	
	

	/**
	 * Opens the asset, decodes it and closes the stream; a failed open propagates as IOException
	 * so setView can substitute a fallback icon.
	 */
	private Bitmap getBitmapFromAsset( String strName) throws IOException
	{			
		AssetManager assetManager = getResources().getAssets();
		InputStream istr = assetManager.open(strName);
		Bitmap bitmap = BitmapFactory.decodeStream(istr);				 
		istr.close();
		return bitmap;
	}
	
}
