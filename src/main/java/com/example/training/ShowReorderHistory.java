/*
 * Reads a reorder history file, named by the "reorderFileName" extra, from app storage and shows
 * it as text. onCreate groups the file's lines into entries in the static reorderHistoryList, then
 * displayReorderHistory writes those entries into the TextView. Lines inside an underscore-bounded
 * box become one entry each, and any other three lines become one entry. finish() empties the list
 * and returns a result code with no data.
 */
package com.example.training;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ShowReorderHistory extends Activity {
	
	private static final int REQUEST_REORDER_HISTORY = 1313;	
	TextView textViewHistory;

	/**
	 * Static, so the list outlives this activity. onCreate empties it before filling it from the
	 * file, and finish() empties it again.
	 */
	public static ArrayList <String> reorderHistoryList = new ArrayList<String>();
	
	String fileName = " ";
	String line = " ";
	int resultCode = 0;
	/**
	 * textBoxFound is zero outside a box and otherwise counts the lines read since the opening
	 * underscore line.
	 */
	int i, textBoxFound = 0;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("debug", "ShowReorderHistory on create");
			
		super.onCreate(savedInstanceState);

		Log.v("ShowReorderHistory", "button7 pressed");
		setContentView(R.layout.reorder_history);
		Log.v("ShowReorderHistory", "displaying reorder_history........");
		textViewHistory = (TextView) findViewById(R.id.reorder_history_display_area);
	
		Bundle b = getIntent().getExtras();
		
		textBoxFound = 0;
		reorderHistoryList.clear();
		
		try
		{
			fileName = b.getString("reorderFileName");
			Log.v("fileName = ", fileName);
			FileInputStream fis = openFileInput(fileName);
			if (fis != null)
			{
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				Log.v("HISTORY", "1");
				// Holds how many lines of the current three-line item have been read so far (0, 1
				// or 2). An item still short of three lines at end of file is never added.
				int secondLineOfItem = 0;
				String reorderItem = " ";
				
				while (( line = br.readLine()) != null)
				{
					// Empty lines are skipped, so they count neither toward a three-line item nor
					// toward a box.
					if ((line.length() > 0) )
					{
						// lines inside an underscore-bounded text box are added one by one
						if (( line.contains("__________")) || ( textBoxFound > 0 ))
						{
							// Example: an underscore line sets the counter to 1, two text lines
							// raise it to 3, and the closing underscore line resets it to 0. All
							// four lines are added as separate entries, and a three-line item
							// begun before the box carries on after it.
							if ( ( line.contains("__________")) && (textBoxFound > 0) )
							{
								textBoxFound = 0;
							}	
							else
							{
								textBoxFound++;
							}
							reorderItem = line;
							
							reorderHistoryList.add(reorderItem);
							
						}
						else
						{				
							// other items span three lines and are added as one entry
							if (secondLineOfItem == 0 )
							{
							 
								reorderItem = line;
								secondLineOfItem = 1;
															
								Log.v("HandleReorders", "reorderItem = " + reorderItem);
							}
							else if ( secondLineOfItem == 1)
							{
								reorderItem = reorderItem.concat("\n").concat(line);
								secondLineOfItem = 2;
								
								Log.v("HandleReorders", "2nd reorderItem = " + reorderItem);
								
							}
							else
							{
								reorderItem = reorderItem.concat("\n").concat(line);
								reorderHistoryList.add(reorderItem);
								secondLineOfItem = 0;
							
								Log.v("HandleReorders", "final reorderItem = " + reorderItem);
							
							}
						
						}
					}
						
				}

				fis.close();
				isr.close();
				br.close();
			}
			// -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED.
			resultCode = -1;
			
		}
		catch (IOException e)
		{
			Log.v("Error", "Reading receipts file for history");
			e.printStackTrace();
			resultCode = 0;
		}
	
	
	Log.v("ShowReorderHistory", "size of reorderHistoryList = " + reorderHistoryList.size());
	
	// Runs even after a read failure and shows whatever entries were parsed before the exception.
	displayReorderHistory(textViewHistory);
	
}

	/**
	 * Static, so it reads the static list. setText replaces earlier text, and each entry is
	 * preceded by a newline so it starts on its own line.
	 */
	public static void displayReorderHistory(TextView displayText4) {
		displayText4.setText("--- Reorder History --- \n\n");
		
		Log.v("ShowReorderHistory", "in displayReorders");
		Log.v("ShowReorderHistory", "size of reorderListArray in displayReorders = " + reorderHistoryList.size());

		for (int i=0; i < reorderHistoryList.size(); i++)
		{
			Log.v("displayReorders", Integer.toString(i));
			
			displayText4.append("\n");
			
			displayText4.append(reorderHistoryList.get(i));
						
		}
	Log.v("after for i", "for i loop");
	
			
	}
	
	public void finish() {
		Log.v("debug", "finish");
				
		// clear the list before returning
		reorderHistoryList.clear();
		
        setResult(resultCode);
        super.finish();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
