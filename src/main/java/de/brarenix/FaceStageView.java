/*
 * Holds ten face layers (hair, head, eyebrows, glasses, eyes, nose, moustache, mouth, jaw, beard)
 * as Data items and draws them in array order, so later layers cover earlier ones. Each layer's
 * bitmap is loaded from assets/full/<category>/<id>.png. One category is active at a time: a
 * one-finger drag moves that layer and a two-finger spread scales it. The layers can be turned
 * into serialized DataHolder records for the database and rebuilt from them, or drawn onto a white
 * bitmap and written as a JPEG to the Downloads directory. The owning Main must be registered
 * through setView before any call that pushes an element id back to it.
 */
package de.brarenix;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import de.brarenix.Tools.Data;
import de.brarenix.Tools.DataHolder;
import de.brarenix.Tools.Serializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FaceStageView extends View {
	
	// Vars
	public Canvas c;
	public Canvas csale;
	public Bitmap mBitmap;
	/**
	 * One layer per category. The index is both the draw order and what getItemIdByName returns
	 * for a category name.
	 */
	public Data[] items = new Data[10];
	/**
	 * Reused by getDataForSaveInDB, which refills this same array and returns it on every call.
	 */
	public DataHolder[] dataholder = new DataHolder[10];
	public String currentCat = "hair";
	/**
	 * Element id chosen in the active category. While it is 0, onTouchEvent does not drag the
	 * layer.
	 */
	public int currentId = 0;
	/**
	 * Finger position and active layer position captured at ACTION_DOWN; ACTION_MOVE applies the
	 * finger's offset from these.
	 */
	public int startY = 0;
	public int startX = 0;
	public int startItemY = 0;
	public int startItemX = 0;
	public int pointerCount;
	/**
	 * Pinch state: minusX and minusY hold the finger spread seen on the first two-finger move, and
	 * scalX and scalY hold the change since then. A one-pointer ACTION_UP zeroes all four.
	 */
	public int scalX = 0;
	public int minusX = 0;
	public int scalY = 0;
	public int minusY = 0;
	public float stageWidth;
	public float stageHeight;
	/**
	 * Set once two fingers scale the layer. It blocks dragging until release and tells ACTION_UP
	 * to call StopScale.
	 */
	public boolean lockMove = false;
	/**
	 * True after setDataFromDB and false after Init. Only while it is true does SetCategory read
	 * the element id back from the layer.
	 */
	public boolean faceFromDB = false;
	public Main activity;
	private String mScreenshotPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS;
	private Paint paint = new Paint();
	private Display display;

	/**
	 * Stage size comes from the whole display, not from the measured view, and Init needs it, so
	 * it is read before Init runs.
	 */
	public FaceStageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(18);
		paint.setColor(Color.DKGRAY);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);

		setFocusableInTouchMode(true);
		// Keeps a drawing cache of the view's rendered content.
		setDrawingCacheEnabled(true);

		// get display size
		WindowManager wndMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = wndMgr.getDefaultDisplay();

		stageWidth = display.getWidth();
		stageHeight = display.getHeight();

		// Init Datas
		Init();
	}
	
	/**
	 * Resets every layer to element 0 of its category. Vertical positions are offsets from a top
	 * margin of a tenth of the display height minus 240, the same 240 that onMeasure removes. For
	 * an 800-pixel display the margin is (800-240)/10 = 56, so hair sits at 66 and beard at 436.
	 */
	public void Init(){
		int offset = (int) (this.stageHeight - 240) / 10;
		
		items[0] = new Data("hair", display);
		items[0].setElementId(0);
		items[0].setBitmap(getBitmapFromAsset("full/hair/0.png"), stageWidth);
		items[0].setyPos(offset+10);
		
		items[1] = new Data("head", display);
		items[1].setElementId(0);
		items[1].setBitmap(getBitmapFromAsset("full/head/0.png"), stageWidth);
		items[1].setyPos(offset+10);
		
		items[2] = new Data("eyebrows", display);
		items[2].setElementId(0);
		items[2].setBitmap(getBitmapFromAsset("full/eyebrows/0.png"), stageWidth);
		items[2].setyPos(offset+200);
		
		items[3] = new Data("glasses", display);
		items[3].setElementId(0);
		items[3].setBitmap(getBitmapFromAsset("full/glasses/0.png"), stageWidth);
		items[3].setyPos(offset+200);
		
		items[4] = new Data("eyes", display);
		items[4].setElementId(0);
		items[4].setBitmap(getBitmapFromAsset("full/eyes/0.png"), stageWidth);
		items[4].setyPos(offset+230);
		
		items[5] = new Data("nose", display);
		items[5].setElementId(0);
		items[5].setBitmap(getBitmapFromAsset("full/nose/0.png"), stageWidth);
		items[5].setyPos(offset+280);
		
		items[6] = new Data("moustache", display);
		items[6].setElementId(0);
		items[6].setBitmap(getBitmapFromAsset("full/moustache/0.png"), stageWidth);
		items[6].setyPos(offset+330);
		
		items[7] = new Data("mouth", display);
		items[7].setElementId(0);
		items[7].setBitmap(getBitmapFromAsset("full/mouth/0.png"), stageWidth);
		items[7].setyPos(offset+350);
		
		items[8] = new Data("jaw", display);
		items[8].setElementId(0);
		items[8].setBitmap(getBitmapFromAsset("full/jaw/0.png"), stageWidth);
		items[8].setyPos(offset+280);
		
		items[9] = new Data("beard", display);
		items[9].setElementId(0);
		items[9].setBitmap(getBitmapFromAsset("full/beard/0.png"), stageWidth);
		items[9].setyPos(offset+380);
		
		// Marks the face as new, so SetCategory stops pulling ids back from the layers.
		faceFromDB = false;

	}
	
	/**
	 * Serializes each field of each layer separately into one DataHolder per layer. setDataFromDB
	 * reads this same field layout back, so the two must change together.
	 */
	public DataHolder[] getDataForSaveInDB(){
		int i, len;
		len = this.items.length;
		for (i = 0; i < len; i++) {		
			this.dataholder[i] = new DataHolder();
			this.dataholder[i]._catName = Serializer.serializeObject(this.items[i].getCatName());
			this.dataholder[i]._elementId = Serializer.serializeObject(this.items[i].getElementId());
			this.dataholder[i]._xPos =  Serializer.serializeObject(this.items[i].getxPos());
			this.dataholder[i]._yPos =  Serializer.serializeObject(this.items[i].getyPos());
			this.dataholder[i]._scaleX = Serializer.serializeObject(this.items[i].getScaleX());
			this.dataholder[i]._scaleY = Serializer.serializeObject(this.items[i].getScaleY());
			this.dataholder[i]._tempScaleX = Serializer.serializeObject(this.items[i].tempScaleX);
			this.dataholder[i]._tempScaleY = Serializer.serializeObject(this.items[i].tempScaleY);
			this.dataholder[i]._endScaleX = Serializer.serializeObject(this.items[i].endScaleX);
			this.dataholder[i]._endScaleY = Serializer.serializeObject(this.items[i].endScaleY);
			// currentCat and currentId are copied into every record, not only the first.
			this.dataholder[i]._currentCat =  Serializer.serializeObject(this.currentCat);
			this.dataholder[i]._currentId =  Serializer.serializeObject(this.currentId);
			Log.i("FaceLog","getDataForSaveInDB E" + this.items[i].endScaleX);
			Log.i("FaceLog","getDataForSaveInDB T" + this.items[i].tempScaleX);
			Log.i("FaceLog","-");
		}
		return this.dataholder;
	}
	
	/**
	 * The input must have at most ten entries, and each field must deserialize to the type cast
	 * here. setView() must have been called first, because the active id is pushed to activity.
	 */
	public void setDataFromDB(DataHolder[] itemsFromDB){
		int i, len;
		len = itemsFromDB.length;
		for (i = 0; i < len; i++) {		
			
			String categoryName = (String) Serializer.deserializeObject(itemsFromDB[i]._catName);		
			// Each layer is rebuilt from its record, with the category taken from the record, so
			// record order becomes draw order.
			this.items[i] = new Data(categoryName, display);
			int elementId = (Integer) Serializer.deserializeObject(itemsFromDB[i]._elementId);
			
			this.items[i].setElementId(elementId);
			// The bitmap is chosen by the stored category and id. A missing asset falls back to
			// the empty drawable in getBitmapFromAsset.
			this.items[i].setBitmapFromDB(getBitmapFromAsset("full/" + categoryName + "/" + elementId + ".png"));
			float scaleX = (Float) Serializer.deserializeObject(itemsFromDB[i]._scaleX);
			this.items[i].setScaleX(scaleX);
			float scaleY = (Float) Serializer.deserializeObject(itemsFromDB[i]._scaleY);
			this.items[i].setScaleY(scaleY);
			float tempScaleX = (Float) Serializer.deserializeObject(itemsFromDB[i]._endScaleX);
			this.items[i].tempScaleX = tempScaleX;
			float tempScaleY = (Float) Serializer.deserializeObject(itemsFromDB[i]._endScaleY);
			this.items[i].tempScaleY = tempScaleY;	
			float endScaleX = (Float) Serializer.deserializeObject(itemsFromDB[i]._endScaleX);
			this.items[i].endScaleX = endScaleX;
			float endScaleY = (Float) Serializer.deserializeObject(itemsFromDB[i]._endScaleY);
			this.items[i].endScaleY = endScaleY;	
			int xPos = (Integer) Serializer.deserializeObject(itemsFromDB[i]._xPos);
			this.items[i].setxPos(xPos);
			int yPos = (Integer) Serializer.deserializeObject(itemsFromDB[i]._yPos);
			this.items[i].setyPos(yPos);		
			
			// Called only after every stored field has been applied to the layer.
			this.items[i].Update();
			
			Log.i("FaceLog","FromBD E " + endScaleX);
			Log.i("FaceLog","FromDB T " + tempScaleX);
			Log.i("FaceLog","-");
		}
		
		// The selection returns to hair with the id from record 0. That id is hair's id only if
		// the first record is the hair layer.
		this.currentId = (Integer) Serializer.deserializeObject(itemsFromDB[0]._elementId);
		this.currentCat = "hair";
		
		// Needs activity to be set, and moves the element picker's highlight to the restored id.
		activity.SetActiveElementId(this.currentId);
		faceFromDB = true;
	}
	
	/**
	 * Each layer centres itself horizontally against the display width.
	 */
	public void CenterWidth(){
		
		for (int i = 0, len =this.items.length; i < len; i++) {		
			this.items[i].CenterWidth(stageWidth);
		}
	}
		

	@Override
	protected void onDraw(Canvas canvas) {
		c = canvas;
		// Array order is paint order: beard at index 9 is drawn over hair at index 0.
		for (int i = 0, len = items.length; i < len; i++) {
			canvas.drawBitmap(items[i].getBitmap(), items[i].getxPos(),
					items[i].getyPos(), null);
		}
		// Schedules the next draw from inside onDraw, so the stage redraws continuously and touch
		// changes appear without their own invalidate calls.
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		pointerCount = event.getPointerCount();
		
		// getAction() carries the pointer index for second-finger down and up events, so those
		// values match no case. Only the primary ACTION_DOWN, ACTION_MOVE and ACTION_UP are
		// handled.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// The last finger is leaving, so the pinch state is cleared and a running scale is
			// ended on the active layer.
			if (pointerCount == 1) {
				pointerCount = 0;
				scalX = 0;
				minusX = 0;
				scalY = 0;
				minusY = 0;
				if (lockMove) {
					items[getItemIdByName(currentCat)].StopScale();
				}
				lockMove = false;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (pointerCount == 1) {
				this.startX = (int) event.getX();
				this.startY = (int) event.getY();
				this.startItemY = items[getItemIdByName(currentCat)].getyPos()	;
				this.startItemX = items[getItemIdByName(currentCat)].getxPos()	;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int curX = (int) event.getX();
			int curY = (int) event.getY();
			// The layer moves by the same amount as the finger. For example, a layer at x 40 with
			// the finger going from 100 to 130 ends at x 70.
			int curItemX = this.startItemX - (this.startX - curX);
			int curItemY = this.startItemY - (this.startY - curY);
			
			// Element 0 is never dragged, and dragging is ignored while a pinch holds lockMove.
			if (currentId >  0 && !lockMove) {			 		
			    items[getItemIdByName(currentCat)].setxPos(curItemX);
				items[getItemIdByName(currentCat)].setyPos(curItemY);
			}

			// Zooming
			if (pointerCount == 2) {
				lockMove = true;
				// A zero baseline means this is the first two-finger move, so the current spread
				// is recorded. A real spread of 0 is recaptured on the next move.
				if (minusX == 0) {
					minusX = Math
							.abs((int) event.getX(1) - (int) event.getX(0));
				}
				scalX = Math.abs((int) event.getX(1) - (int) event.getX(0))
						- minusX;
				if (minusY == 0) {
					minusY = Math.abs((int) event.getY(1) - (int) event.getY(0));
				}
				scalY = Math.abs((int) event.getY(1) - (int) event.getY(0))
						- minusY;
				
				// The change in spread is divided by 1000. Fingers 200 pixels apart that widen to
				// 350 give scalX 150 and a scale of 0.15.
				items[getItemIdByName(currentCat)].setScaleX(scalX / 1000f);
				items[getItemIdByName(currentCat)].setScaleY(scalY / 1000f);
			}
			break;
		}

		return true;

	}
	
	/**
	 * Sets a new Element in the Stage
	 */
	public void SetElement(int id){
		// Loads the asset for the active category and this id, so currentCat must already be set.
		this.currentId = id;
		items[getItemIdByName(currentCat)].setElementId(id);
		items[getItemIdByName(currentCat)].setBitmap(getBitmapFromAsset("full/" + currentCat + "/" + currentId + ".png"), stageWidth);
	}
	
	/**
	 * Set the actual active Category
	 */
	public void SetCategory(String category){
		this.currentCat = category;
		// For a loaded face, the picker's highlight and currentId follow the element stored in the
		// newly selected layer.
		if(faceFromDB){
			int id = items[getItemIdByName(currentCat)].getElementId();
			activity.SetActiveElementId(id);
			this.currentId = id;
		}
	}
	
	public void setView(Main v){
		this.activity = v;
	}
	
	/**
	 * 
	 * @param name
	 * @return integer
	 * Get the index of the item in the array with the given category name, or 0 if none matches
	 */
	private int getItemIdByName(String name){
		for (int i = 0, len = items.length; i < len; i++) {
			// Calls equals on name, so name must not be null.
			if (name.equals(items[i].getCatName())) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * 
	 * @param strName
	 * @return bitmap
	 * Gets a bitmap from a image in assets 
	 */
	private Bitmap getBitmapFromAsset(String strName){
        AssetManager assetManager = getResources().getAssets();
		InputStream istr;
		Bitmap bitmap = null;
		try {
			istr = assetManager.open(strName);
			// Any missing or unreadable asset shows a toast instead and returns the empty
			// drawable, so callers never see the IOException.
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
			Toast.makeText(getContext(), "not available in FREE version", Toast.LENGTH_SHORT).show();
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.empty);
			e.printStackTrace();
		}
		
		return bitmap; 
	}
	
	public void ExportJPEG(){
		this.saveScreenshot();
	}
	
	public void saveScreenshot() {
		if (ensureSDCardAccess()) {

			// The bitmap is 240 pixels taller than the view, adding back what onMeasure removed.
			// The logo is placed 55 pixels above the bottom and centred as an image 320 pixels
			// wide.
			Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight() + 240, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);

			 
			for (int i = 0, len = items.length; i < len; i++) {
				canvas.drawBitmap(getBitmapFromAsset("logo.png"), (this.getWidth() - 320)/2, (this.getHeight() + 240)-55, null);
				canvas.drawBitmap(items[i].getBitmap(), items[i].getxPos(),items[i].getyPos(), null);
			}

			// The name is the current time in milliseconds, so each export gets a new file unless
			// two land in the same millisecond.
			File file = new File(mScreenshotPath + "/" + System.currentTimeMillis()+".jpg");

			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
				// JPEG at the highest quality setting. The stream is closed after compress
				// returns.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
				Toast.makeText(getContext(), "Export to /Download directory successful",Toast.LENGTH_SHORT).show();
			} catch (FileNotFoundException e) {
				Toast.makeText(getContext(), "Export error : FileNotFoundException",Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				Toast.makeText(getContext(), "Export error : IOException",Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getContext(), "Missing external storage access",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * True only when external storage is mounted and the Downloads directory exists or can be
	 * created.
	 */
	private boolean ensureSDCardAccess() {
		boolean rc = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(mScreenshotPath);
			rc = (dir.exists() || dir.mkdirs());
		}
		return rc;
	}	
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes 240 pixels off the offered height whatever the measure mode. The same 240 is
        // subtracted in Init and added back in saveScreenshot.
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec) - 240;
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.setMeasuredDimension(parentWidth, parentHeight);
    }

}
