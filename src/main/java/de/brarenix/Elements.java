/*
 * Draws a scrollable strip of numbered preview thumbnails for one category, loaded from assets
 * under preview/<category>/ as 0.png, 1.png and so on, and reports the tapped number to the Main
 * activity. setView must run before drawing: it counts the folder entries, loads one bitmap per
 * entry, restores the remembered selection for that category and calls init to build the paints.
 * catNamen keeps one ElementsData per category, so each category keeps its selected element when
 * the strip is rebuilt for another one. Touch handling stores the press, shifts pos while dragging
 * within bounds, and selects the tile under the finger when the release lands near the press.
 */
package de.brarenix;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import de.brarenix.Tools.ElementsData;

import java.io.IOException;
import java.io.InputStream;

public class Elements extends View {
	
	public Canvas c;
	public Bitmap mBitmap;
	
	private Paint paint;   
	
	public int i;
	public float pos;
	public int counter;
	
	public int w;
	public float startXPos,xClick,xClickEnd;
	
	private Display display;
	
	public Context cont;
	
	public Main activity;
	float status[] = new float[2];
	public int activeIndex = 0;
	
	public String catName;
	public Bitmap[] bitmapArray; 
	private Paint paintWhite,paintLGray,paintDark;
	
	/**
	 * Per-category memory of the selected element id, looked up by category name; every entry
	 * starts at 0.
	 */
	public ElementsData[] catNamen = new ElementsData[10];
		
	public Elements(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		cont = context;
		setFocusableInTouchMode(true);

		display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		w = display.getWidth();
		

		catNamen[0] = new ElementsData("hair",0);
		catNamen[1] = new ElementsData("head",0);
		catNamen[2] = new ElementsData("eyebrows",0);
		catNamen[3] = new ElementsData("glasses",0);
		catNamen[4] = new ElementsData("eyes",0);
		catNamen[5] = new ElementsData("nose",0);
		catNamen[6] = new ElementsData("moustache",0);
		catNamen[7] = new ElementsData("mouth",0);
		catNamen[8] = new ElementsData("jaw",0);
		catNamen[9] = new ElementsData("beard",0);
	}
	
	public void Reset() {
		
		i = 0;
		pos = 0;
		startXPos = 0;
		xClick = 0;
		xClickEnd = 0;
		
		activeIndex = 0;
		// Reset selects element 0 and tells the activity first, then rebuilds all ten entries with
		// id 0, so no category keeps an earlier choice.
		activity.SetElement(activeIndex);
		SetCurrentId(activeIndex);
		
		catNamen[0] = new ElementsData("hair",0);
		catNamen[1] = new ElementsData("head",0);
		catNamen[2] = new ElementsData("eyebrows",0);
		catNamen[3] = new ElementsData("glasses",0);
		catNamen[4] = new ElementsData("eyes",0);
		catNamen[5] = new ElementsData("nose",0);
		catNamen[6] = new ElementsData("moustache",0);
		catNamen[7] = new ElementsData("mouth",0);
		catNamen[8] = new ElementsData("jaw",0);
		catNamen[9] = new ElementsData("beard",0);

		
	}
	
	public void setView( Main amain, String cat) {
		catName = cat;
		AssetManager assetManager = getResources().getAssets();
		int count_files = 0;
		String files[] = null;
	    try {
	        // The number of entries listed in the folder sets the tile count, and the loads below
	        // expect names 0.png through (count-1).png; any index whose file cannot be opened gets
	        // the empty drawable.
	        files = assetManager.list("preview/"+catName);
	        count_files = files.length;
	    } catch (IOException e1) {
	        // If listing fails, count_files stays 0, and the strip draws no tiles and ignores
	        // taps.
	        e1.printStackTrace();
	    }
		
		activity = amain;
		pos=0;
		
		// Unlike in Category, counter here is the tile count, so the loops and bounds checks use <
		// counter.
		counter = count_files;
		
		bitmapArray = new Bitmap[counter+1];
		
		for (int i=0; i<counter;i++)
		{
			try
			{
				bitmapArray[i] = getBitmapFromAsset("preview/"+catName+"/"+i  + ".png");
			}
			catch (IOException e)
			{
				bitmapArray[i] = BitmapFactory.decodeResource(getResources(),R.drawable.empty);
				e.printStackTrace();
			}
		}
		// Restores the id stored for this category, so switching back to it highlights the element
		// picked earlier.
		activeIndex = GetActiveId();
		init();
	}
	
	
	/**
	 * Scales bm to newWidth and keeps its aspect ratio: a 200x100 bitmap with newWidth 50 gets
	 * coef 2 and height 25, while a 100x200 one gets height 100, both scaled by 0.5.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth)
	{
		
		int width = bm.getWidth();
		int height = bm.getHeight();
		float newHeight=0;
		if (width>height)
		{
			float coef = (float)width / (float)height;
			newHeight = newWidth / coef;
		}
		else
		{
			float coef = (float)height / (float)width;
			newHeight = newWidth * coef;
		}
		float scaleWidth = ((float) newWidth) / width;
	    float scaleHeight = newHeight / height;
	    // CREATE A MATRIX FOR THE MANIPULATION
	    Matrix matrix = new Matrix();
	    // RESIZE THE BIT MAP
	    matrix.postScale(scaleWidth, scaleHeight);
	 
	    // "RECREATE" THE NEW BITMAP
	    Bitmap resizedBitmap = Bitmap.createBitmap(
	        bm, 0, 0, width, height, matrix, true);
	    return resizedBitmap;
	}
	
	public void init()
	{
		status[0] = 0;
		status[1] = 0;
		paint = new Paint();
		paint.setTextSize(14);
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		
		paintWhite = new Paint();
		paintWhite.setTextSize(14);
		paintWhite.setColor(Color.WHITE);
		paintWhite.setStyle(Paint.Style.FILL);
		paintWhite.setAntiAlias(true);
		
		
		paintDark = new Paint();
		paintDark.setTextSize(14);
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
		this.invalidate();
	}


	public void SetActiveId(int index)
	{
		activeIndex = index;
	
		SetCurrentId(activeIndex);
	}
	
	private void update()
	{
		c.drawColor(Color.WHITE);
		int x = 0;
		for (int i=0; i<counter;i++)
		{
			// Centers each thumbnail in its 100 px cell: a 60x60 bitmap is offset 20 px
			// horizontally and drawn at y = 20 + 18 = 38, below the 18 px number bar.
			int abstandWidth = ((100-bitmapArray[i].getWidth())/2);
			int abstandHeight = ((100-bitmapArray[i].getHeight())/2);
			
			c.drawBitmap(bitmapArray[i], pos+x+abstandWidth, abstandHeight+20-2, null);
			
			
			// The selected tile's number bar is gray and the others are dark gray; all labels are
			// white.
			if(activeIndex == i)
			{
				c.drawRect(pos + x , 0,pos + x + 100, 18 , paint);
				c.drawText(Integer.toString(i), pos + x + 5 , 14 ,paintWhite);
			}
			else
			{
				c.drawRect(pos + x ,0,pos + x + 100,  18  , paintDark);
				c.drawText(Integer.toString(i), pos + x + 5 , 14 ,paintWhite);
			}
				
			c.drawLine(pos + x + 100,0,pos + x + 100 ,18 , paintLGray);
			c.drawLine(pos + x + 100,40,pos + x + 100 ,100 , paintLGray);
			// The bottom separator is drawn inside the loop, so a strip with no tiles has no
			// bottom line.
			c.drawLine(0,119,w,119 , paintLGray);
			x=x+100;

		}	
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
				int posCounter = (int)pos;
				int eventX = (int) event.getX();
				// With pos = -250 and a tap at x = 130, (130 + 250) / 100 = 3 selects element 3.
				int index  =  (eventX - posCounter)/100;

				// Taps beyond the last tile give index >= counter and change nothing.
				if (index < counter)
				{
					activeIndex = index;
					activity.SetElement(activeIndex);
					// The activity is told first, then the selection is stored per category so a
					// later setView for this category restores it.
					SetCurrentId(activeIndex);
				}
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			// Dragging works only when the tiles are wider than the screen: four tiles (400 px) on
			// a 480 px display stay fixed at pos 0.
			if((counter*100) > w )
			{
				pos =-(xClick - event.getX() - startXPos);					
			
				if (pos > 0)
				{
					pos = 0;
				}
				// The left limit keeps the last tile at the right edge: twelve tiles on 480 px
				// give -(1200 - 480) = -720.
				int grenze = -(counter * 100 - w);
				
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
		
		float anfang = mid - 15;
		float ende = mid + 15;
		
		if (pos > anfang && pos<ende)
		{
			result = true;
		}
		return result;
	}
	
	/**
	 * Records index in the catNamen entry for the current category, so GetActiveId returns it when
	 * setView rebuilds this category's strip.
	 */
	private void SetCurrentId( int index)
	{
		for (int i = 0;i< catNamen.length;i++)
		{
			if (catNamen[i].getCatName() == catName)
			{
				catNamen[i].setId(index);
			}
		}
	}
	
	/**
	 * Returns the stored id of the first entry for catName, or 0 when no entry is found.
	 */
	private int GetActiveId() 
	{
		int index = 0;
		for (int i = 0;i< catNamen.length;i++)
		{
			if (catNamen[i].getCatName()== catName)
			{
				index = catNamen[i].getId();
				break;
			}
		}
		return index;
	}
	
	

	/**
	 * Opens the asset, decodes it and closes the stream; a failed open propagates as IOException
	 * so setView can use the empty placeholder.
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
