package com.example.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists each line of the receipts file named by the "receiptsFileName" extra. Tapping a line
 * copies the receipt around it into receiptArray, which finish() returns to the caller.
 */
public class ShowHistory extends Activity {
	
	private static final int REQUEST_HISTORY = 7777;	
	static List<Integer> shoppingCartArray = new ArrayList<Integer>();

	ListView listView;
	List<String> listValues;
	List<String> newListValues;
	
	ArrayList <String> historyList = new ArrayList<String>();
	ArrayAdapter<String> adapter;
	
	/**
	 * Starts at 1 because slot 0 holds the count. It is never reset, so each tap appends another
	 * receipt after the previous one.
	 */
	int receiptArrayPos = 1;
	String fileName = " ";
	String line = " ";
	int resultCode = 0;
	int startPosition = 0;
	int endPosition = 0;
	int thisReceiptSize = 0;
	int i;
	/**
	 * Fixed capacity of 1000 slots. Slot 0 holds receiptArrayPos as a string, and receipt lines
	 * start at slot 1.
	 */
	String [] receiptArray = new String [1000];
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("debug", "ShowHistory on create");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main3);

		Bundle b = getIntent().getExtras();
		
		try
		{
			fileName = b.getString("receiptsFileName");
			Log.v("fileName = ", fileName);
			FileInputStream fis = openFileInput(fileName);
			if (fis != null)
			{
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				int lineNumber = 0;
				listView = (ListView) findViewById(R.id.list);
				
				Log.v("HISTORY", "1");				
				 while (( line = br.readLine()) != null)
				 {
					 historyList.add(line);
					 lineNumber++;

					 System.out.printf("%04d: %s%n", lineNumber, line);
				 }
				 listValues = new ArrayList<String>(historyList);
				 adapter = new ArrayAdapter<String> (this, android.R.layout.simple_list_item_1, android.R.id.text1, listValues);
				 Log.v("debug", "selectable setadapter");
				 listView.setAdapter(adapter);
				 listView.setSelection(adapter.getCount() - 1 );
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
						Log.v("cartactivity", "onitemclick");
						
						int itemPosition = position;
						String receiptItem = historyList.get(itemPosition);
						
						Log.v("Receipt Item:", receiptItem);
						
						// For position 1 this branch only finds and logs the blank line that ends
						// the first receipt. Nothing is copied into receiptArray.
						if (itemPosition == 1 )
						{
							Log.v("first item", "first receipt chosen");
							// advance to the blank line that ends the first receipt
							while (!"".equals(historyList.get(itemPosition)))
							{
								itemPosition++;
							}
							Log.v(Integer.toString(position), historyList.get(position));
							
							Log.v(Integer.toString(itemPosition), historyList.get(itemPosition));

						}
						else
						{
							// walk up and down to the star lines that bound the chosen receipt
							while ( ! historyList.get(itemPosition).contains("********") && (itemPosition > 1))
							{
								Log.v("BEGIN:", "Looking for top of receipt");
								Log.v("historyList:", historyList.get(itemPosition));
								itemPosition--;
							}
							// The walk up stops on a star line or at index 1 (or 0 when line 0 is
							// tapped). If the tapped line is itself a star line, start and end both
							// equal position.
							startPosition = itemPosition;
							
							itemPosition = position;
							// The walk down stops on a star line or at the last line of the file.
							while( (! historyList.get(itemPosition).contains("********")) && (itemPosition < historyList.size() - 1) )
							{
								Log.v("END:", "Looking for bottom of receipt");
								Log.v("historyList:", historyList.get(itemPosition));
								itemPosition++;
							}
							endPosition = itemPosition;
							Log.v("startPosition=", Integer.toString(startPosition));
							Log.v("endPosition=", Integer.toString(endPosition));
							Log.v("starting receiptArrayPos=", Integer.toString(receiptArrayPos));
						
							receiptArray[0] = "0";	// put in count later
								
							receiptArray[receiptArrayPos] = "********************************\n";
							receiptArray[(receiptArrayPos+1)] = "*   Maple Grove Reading Fest   *\n";
							receiptArray[(receiptArrayPos+2)] = "*  a Northwind Learning Group  *\n";
							receiptArray[(receiptArrayPos+3)] = "*            Limited           *\n";
							receiptArray[(receiptArrayPos+4)] = "********************************\n";
						
							// Example: start 10 and end 20 give a size of 14. The loop then runs i
							// from 4 to 14, copying the 11 list lines at indices 10 to 20.
							thisReceiptSize = (endPosition - startPosition) + 4;   // the loop starts at 4
							// Skips past the five header slots just written.
							receiptArrayPos = receiptArrayPos + 5;
							Log.v("thisReceiptSize=", Integer.toString(thisReceiptSize));
							Log.v("before for", Integer.toString(receiptArrayPos));
					
							for (i=4; i <= thisReceiptSize; i++)
							{
								receiptArray[receiptArrayPos] = historyList.get((startPosition + (i-4))).concat("\n"); 
								Log.v("History I=", Integer.toString(i));
								Log.v("History", receiptArray[i]);
								// lines starting with "#" keep only the text after the first five-space gap
								if (receiptArray[receiptArrayPos].indexOf("#")==0)
								{
									Log.v("#####", receiptArray[receiptArrayPos]);
									receiptArray[receiptArrayPos] = receiptArray[receiptArrayPos].substring(receiptArray[receiptArrayPos].indexOf("     ") + 5);
									Log.v("new receiptArray=", receiptArray[receiptArrayPos]);
								}
								receiptArrayPos++;
							}
							receiptArray[receiptArrayPos] = "\n";
							receiptArray[(receiptArrayPos+1)] = "\n";
							receiptArray[(receiptArrayPos+2)] = "\n";
							// Three blank slots are written but the position advances by only two.
							// The next receipt's header overwrites the third.
							receiptArrayPos = receiptArrayPos+2;
							Log.v("after for", Integer.toString(receiptArrayPos));
						} 
						
						// Records the next free slot index, not the number of lines.
						receiptArray[0] = Integer.toString(receiptArrayPos);
						 
						AlertDialog.Builder printingMsg = new AlertDialog.Builder(ShowHistory.this);
						printingMsg.setTitle("Print Receipt from History.  Hit back button to return to shopping cart.");
						printingMsg.setMessage("Your receipt will print after returning to shopping cart.");
						printingMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Log.v("History Msg", "just displayed msg printing in history");
							}
						});
						// The print is promised only once a receipt has been copied.
						if (receiptArrayPos > 1) {
							printingMsg.show();
						}
						
							
					}	
				});
				
			}
			fis.close();
			// -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED. The caller sees OK only if the
			// whole file was read.
			resultCode = -1;
		}
		catch (IOException e)
		{
			Log.v("Error", "Reading receipts file for history");
			e.printStackTrace();
			resultCode = 0;
		}		
	}

	@Override
    public void finish() {
		Log.v("debug", "finish");
        // Prepare data intent 
		
        Intent data = new Intent();
        
        Log.v("finish...", "loading receiptCount");
		// This is 0 when nothing was tapped, and the array is returned either way.
		data.putExtra("receiptCount", receiptArrayPos-1);
		Log.v("finish...", "loading receiptArray");
		data.putExtra("receiptArray", receiptArray);
		
        // Return the data
        setResult(resultCode, data);
        super.finish();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
