/*
 * Shows the about layout as a portrait-only screen with no title bar, and its back button closes
 * the activity by calling finish through a stored click listener.
 */
package de.brarenix;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class About extends Activity  {
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because the framework
		// rejects window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.about); 
		
		Button b = (Button) findViewById(R.id.ButtonBack);
		b.setOnClickListener(mBackListener);
		
	}
	
	private void GoBack() {
		finish();
	}
	
	private View.OnClickListener mBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GoBack();
			
		}
	};
}
