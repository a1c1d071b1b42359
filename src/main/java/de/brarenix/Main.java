/*
 * Wires the face stage, the category picker and the element picker together, and keeps saved faces
 * in a SQLite table faces. Each row holds a name, the stage's serialized DataHolder array and a
 * serialized java.sql.Date. Menu items are matched by title and lead to export, reset, save, open
 * and delete. Open and delete list rows from the ORDER BY time DESC query and later rerun that
 * same query, finding the chosen row by counting positions. The pickers call back through
 * SetCategory and SetElement, which forward to the stage.
 */
package de.brarenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import de.brarenix.Tools.DataHolder;
import de.brarenix.Tools.DatabaseHelper;
import de.brarenix.Tools.Serializer;

import java.sql.Date;

public class Main extends Activity {

	public FaceStageView stage;
	public Category category;
	public Elements elements;
	protected SQLiteDatabase db;
	private Cursor cursor;
	static final int NEW_TEXT_REQUEST = 1;
	/**
	 * Row position picked in the delete dialog, or -1 for none. Delete reads it and clears it.
	 */
	private int chosenItem = -1;
 

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Toast.makeText(this, "   sample_user Presents\n-apps.example -", Toast.LENGTH_LONG).show();
		
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.main);

		stage = (FaceStageView) findViewById(R.id.FaceStage);
		// The stage gets the activity before any category or element call, since those may call
		// back into it.
		stage.setView(this);
		stage.SetCategory("hair");
		stage.SetElement(0);
		category = (Category) findViewById(R.id.Category);
		category.setView(this);
		elements = (Elements) findViewById(R.id.Elements);
		elements.setView(this, "hair");

		// Setup Database
		db = new DatabaseHelper(this).getWritableDatabase();
		// The time column holds a serialized Date blob, and the list dialogs deserialize it to
		// show the date.
		db.execSQL("CREATE TABLE IF NOT EXISTS faces (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT  NOT NULL, face BLOB, time BLOB);");

	}

	public void ShowList() {

		// get Data
		cursor = db.rawQuery("SELECT * FROM faces ORDER by time DESC", null);
		// Sized by the row count and filled by position, so entry i describes the i-th row of this
		// ordering.
		final String[] items = new String[cursor.getCount()];

		if (cursor.moveToFirst()) {

			int nameColumn = cursor.getColumnIndex("name");
			int timeColumn = cursor.getColumnIndex("time");
			int id = cursor.getColumnIndex("id");

			int i = 0;
			do {
				String name = cursor.getString(nameColumn);

				byte DatumBytes[] = cursor.getBlob(timeColumn);
				Date tempDate = (Date) Serializer.deserializeObject(DatumBytes);
				int faceID = cursor.getInt(id);
				String ausgabeDatum = (String) DateFormat.format("d MMMM, yyyy ", tempDate.getTime());

				String IDstring = Integer.toString(faceID);
				// Each entry reads as "<id> : <name> - <day month, year>".
				items[i] = IDstring + " : " + name + " - " + ausgabeDatum;
				i++;

			} while (cursor.moveToNext());
		}
		cursor.close();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select face");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				// The clicked position is mapped back to a row by rerunning the same ordered query
				// and counting, not by the id shown in the text.
				Cursor c = db.rawQuery("SELECT * FROM faces ORDER by time DESC",
						null);

				int faceColumn = c.getColumnIndex("face");

				if (c.moveToFirst()) {
					int i = 0;
					do {

						if (i == item) {

							DataHolder tempData[];
							byte itemsFromDB[] = c.getBlob(faceColumn);
							tempData = (DataHolder[]) Serializer
									.deserializeObject(itemsFromDB);

							stage.setDataFromDB(tempData);
							// Resets the category picker to match the reloaded face.
							category.Reset();
							break;
						}
						i++;
					} while (c.moveToNext());
				}
				c.close();
			}
		});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public void SetActiveElementId(int id) {
		elements.SetActiveId(id);
	}

	public void ShowInput() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Save face");
		alert.setMessage("Name :");
		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		alert.setView(input);

		// Saves a snapshot of the stage as a new row. The id comes from AUTOINCREMENT, so saving
		// the same name twice creates two rows.
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				long dtMili;
				dtMili = System.currentTimeMillis();
				Date d = new Date(dtMili);

				byte serilisierteItemsArray[] = Serializer
						.serializeObject(stage.getDataForSaveInDB());
				byte datum[] = Serializer.serializeObject(d);

				String faceName = input.getText().toString();
				ContentValues values = new ContentValues();
				values.put("name", faceName);
				values.put("face", serilisierteItemsArray);
				values.put("time", datum);
				db.insert("faces", null, values);
			}
		});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});

		alert.show();
	}

	public void ShowDeleteList() {

		// get Data
		cursor = db.rawQuery("SELECT * FROM faces ORDER by time DESC", null);
		String[] items = new String[cursor.getCount()];

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select face");

		// getitems
		int selected = -1;
		chosenItem = -1;
		if (cursor.moveToFirst()) {

			int nameColumn = cursor.getColumnIndex("name");
			int timeColumn = cursor.getColumnIndex("time");
			int id = cursor.getColumnIndex("id");

			int i = 0;
			do {
				String name = cursor.getString(nameColumn);

				byte DatumBytes[] = cursor.getBlob(timeColumn);
				Date tempDate = (Date) Serializer.deserializeObject(DatumBytes);
				int faceID = cursor.getInt(id);
				String ausgabeDatum = (String) DateFormat.format("d MMMM, yyyy ", tempDate.getTime());

				String IDstring = Integer.toString(faceID);
				items[i] = IDstring + " : " + name + " - " + ausgabeDatum;
				i++;

			} while (cursor.moveToNext());
		}
		cursor.close();

		builder.setSingleChoiceItems(items, selected,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {

						// The choice is only remembered here. Rows are deleted later by Delete()
						// when Delete is pressed.
						chosenItem = item;
						Log.i("FaceLog", "Selected " + Integer.toString(item));

					}
				});

		// Deletion happens only here, and only if an entry was checked first.
		builder.setPositiveButton("Delete",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int selected) {
						Log.i("FaceLog", "L\ufffdschen " + chosenItem);
						Delete();

					}

				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancel clears the pick, so a later Delete without a new choice removes
						// nothing.
						chosenItem = -1;
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Deletes the row at position chosenItem in the same ordered query. When chosenItem is -1 no row
	 * matches, so nothing is deleted. chosenItem is cleared afterwards either way.
	 */
	public void Delete() {
		cursor = db.rawQuery("SELECT * FROM faces ORDER by time DESC", null);

		int id_col = cursor.getColumnIndex("id");
		if (cursor.moveToFirst()) {
			int i = 0;
			do {
				if (i == chosenItem) {
					int faceID = cursor.getInt(id_col);
					String[] whereArgs = null;
					// The row is removed by the id read at the matched position.
					db.delete("faces", "id=" + faceID, whereArgs);
					break;
				}
				i++;
			} while (cursor.moveToNext());
		}
		cursor.close();

		chosenItem = -1;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.game_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		CharSequence cs = item.getTitle();
		String s = cs.toString(); // Converting the received CharSequence to
									// String.
		boolean result = true;

		// Dispatches on the visible title text, so the menu titles must equal these strings
		// exactly.
		if (s.equals("Export image")) {
			stage.ExportJPEG();
		} else if (s.equals("Imprint")) {
			Intent intentAbout = new Intent(this, About.class);
			startActivity(intentAbout);
		} else if (s.equals("New face")) {
			// Rebuilds the stage at element 0 of every category and resets both pickers.
			stage.Init();
			category.Reset();
			elements.Reset();
		} else if (s.equals("Save")) {
			ShowInput();
		} else if (s.equals("Open")) {
			ShowList();
		} else if (s.equals("Delete")) {
			ShowDeleteList();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	public void SetCategory(String category) {
		// The element list is rebuilt for the new category before the stage switches. The stage
		// may then call SetActiveElementId, which must act on the new list.
		this.elements.setView(this, category);
		this.stage.SetCategory(category);
	}

	public void SetElement(int id) {
		this.stage.SetElement(id);
	}
}
