/*
 * Shows the titles of the cart's items in a list and lets the user delete an item or append more
 * copies of it, then returns the edited cart. The titles (listValues) and an integer list
 * (shoppingCartArray) are parallel: every edit touches the same position in both, so index i in
 * one still matches index i in the other, and cartIndex moves by one per item added or removed.
 * Tapping a row opens the dialogs in removeItemFromList. finish sends both lists and cartIndex
 * back with RESULT_OK.
 */
package com.example.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class CartActivity extends Activity {
	private static final int REQUEST_EDIT_CART = 1111;
	ArrayAdapter<String> adapter;
	List<String> listValues;
	int cartIndex;
	ArrayList<String> cartArray;
	/**
	 * Static, so every instance shares it; onCreate replaces it with the intent's "items" list.
	 */
	static List<Integer> shoppingCartArray = new ArrayList<Integer>();
	List<String> newListValues;
	ListView listView;
	
	@Override
    public void onCreate(Bundle b) {
		Log.v("debug", "cartactivity on create");
        super.onCreate(b);
        Log.v("debug", "cartactivity setcontent");
        setContentView(R.layout.main2);
        Log.v("debug", "cart 1");
        // Access data from previous activity
        Bundle extras = getIntent().getExtras(); 
        cartArray = extras.getStringArrayList("titles");
        shoppingCartArray = extras.getIntegerArrayList("items");
        cartIndex = extras.getInt("index");
        int typedPriceIndex = extras.getInt("typedPriceIndex");
        String[] typedPrices = extras.getStringArray("typedPrices");
        Log.v("debug", "selectable listView");
		listView = (ListView) findViewById(R.id.list);

		Log.v("debug", "selectable listValues");
		// A copy of the incoming titles, so edits never touch cartArray; it is an ArrayList, which
		// the cast in finish depends on.
		listValues = new ArrayList<String>(cartArray);
		Log.v("sizeof listvalues=", Integer.toString(listValues.size()));
		
		
		// The adapter wraps listValues itself, so editing the list and then calling
		// notifyDataSetChanged redraws the rows.
		adapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_list_item_1,
				android.R.id.text1, listValues);
		Log.v("debug", "selectable setadapter");
		listView.setAdapter(adapter);

		Log.v("debug", "cartactivity onitemclick");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg) {
				Log.v("cartactivity", "onitemclick");				
				String itemAtPosition = (String) listView.getItemAtPosition(position);
				removeItemFromList(position);
			}
		});

		
	} // end of onCreate

	 /**
	  * Offers three choices for the tapped row: delete it, add more copies, or cancel; the
	  * position is captured as a final for the inner listeners.
	  */
	 protected void removeItemFromList(int position) {
		final int deletePosition = position;
		   
		 AlertDialog.Builder alert = new AlertDialog.Builder(this);

		   alert.setTitle("Delete");
		   alert.setMessage("Do you want to delete this item?");

		   alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int whichButton) {
		     
			   
			   Log.v("deletePosition = ", Integer.toString(deletePosition));
			   Log.v("size of listValues = ", Integer.toString(listValues.size()));
			   // Removing at the same index in both lists keeps them aligned; with an int
			   // argument, shoppingCartArray.remove picks the by-index overload, so position 2
			   // removes the third element even if the value 2 appears elsewhere.
			   listValues.remove(deletePosition);
			   Log.v("size of listValues = ", Integer.toString(listValues.size()));
			   shoppingCartArray.remove(deletePosition);
			   Log.v("sizeof shoppingCartArray=", Integer.toString(shoppingCartArray.size()));
			   cartIndex--;
			   // The lists were changed directly rather than through the adapter, so the explicit
			   // notifyDataSetChanged is what refreshes the view.
			   adapter.setNotifyOnChange(true);
			   Log.v("before ", "adapter.notify");
			   adapter.notifyDataSetChanged();
			   Log.v("after", "adapter.notify");
			   Log.v("now size of listValues = ", Integer.toString(listValues.size()));
		   		
		   }
		   });

		   alert.setNeutralButton("Add More Copies", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int whichButton) {
			   
			   AlertDialog.Builder moreCopies = new AlertDialog.Builder(CartActivity.this);
			   moreCopies.setTitle("Add Multiple Copies");
			   moreCopies.setMessage("How many more copies would you like?");
			   
			   final EditText userInput = new EditText(CartActivity.this);
			   // Digits only and at most two characters, so a count from 0 to 99 can be entered.
			   userInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			   userInput.setSingleLine(true);
			   InputFilter[] lengthFilter = new InputFilter[1];
			   lengthFilter[0] = new InputFilter.LengthFilter(2);
			   userInput.setFilters(lengthFilter);
			   moreCopies.setView(userInput);
		   
			   moreCopies.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		   			public void onClick(DialogInterface dialog, int whichButton) {
		   				String multiplyAmount = userInput.getText().toString();
		   				// A blank field becomes "0", so Integer.valueOf cannot fail on empty
		   				// input.
		   				if(multiplyAmount.isEmpty())
		   					multiplyAmount = "0";
		   				Log.v("Add More", "multiplyAmount = " + multiplyAmount);
		   				// Zero, whether typed as "0" or "00", is only logged; a positive count
		   				// asks for confirmation first.
		   				if (Integer.valueOf(multiplyAmount) > 0) {
		   					AlertDialog.Builder confirmAmount = new AlertDialog.Builder(CartActivity.this);
		   					confirmAmount.setTitle("Confirm Amount");
		   					String confirmMsg = "The additional amount of items to be added is ".concat(multiplyAmount);
		   					final int multiplyAmountInt = Integer.valueOf(multiplyAmount);
		   					confirmAmount.setMessage(confirmMsg);
		   					confirmAmount.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		   						public void onClick(DialogInterface dialog, int whichButton) {
		   							// Copies go at the end, not beside the original; e.g. row 1
		   							// with count 3 appends three copies of row 1 to both lists and
		   							// adds 3 to cartIndex, and deletePosition still points at the
		   							// original because appending never shifts earlier indexes.
		   							for (int i = 0; i < multiplyAmountInt; i++) {
		   								Log.v("Add More", "they want to add more");
		   								String addedItem = listValues.get(deletePosition);
		   								Log.v("add more", "addedItem = " + addedItem);
		   								listValues.add(addedItem);
		   								int addedIntItem = shoppingCartArray.get(deletePosition);
		   								Log.v("add more", "addedIntItem = " + addedIntItem);
		   								shoppingCartArray.add(addedIntItem);
		   								cartIndex++;
		   								adapter.setNotifyOnChange(true);
		   								Log.v("before ", "adapter.notify");
		   								adapter.notifyDataSetChanged();
		   							}	}});
		   					confirmAmount.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		   						public void onClick(DialogInterface dialog, int whichButton) {
		   							// cancel the add more request
		   							Log.v("Add More", "cancel everything...");
		   					   }});
		   				confirmAmount.show();
		   			}
		   			else
		   				Log.v("Add More", "multiply amount is 0");
		   		}}); // end of positive button definition	  
			   
			   moreCopies.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		   			public void onClick(DialogInterface dialog, int whichButton) {
		   				// cancel the add more request
		   				Log.v("Add more", "chose not to add any more copies");
		   		   }});
		   
			   moreCopies.show();
		   // Closes the first dialog; the copies dialog shown just before is a separate one and
		   // stays up.
		   dialog.dismiss();
	   	   
		   } // end of onClick
		   });

		   alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int whichButton) {
			   Log.v("CartActivity", "cancel");
			   }
			   });
	   
	   	   alert.show();

	 } // end of removeItemFromList 
	 
	/**
	 * Every close returns the edited lists and count with RESULT_OK; both casts succeed because
	 * both fields hold ArrayList instances.
	 */
	@Override
	public void finish() {
		Log.v("debug", "finish");
		Intent data = new Intent();
		data.putExtra("editdata",(ArrayList<String>) listValues); 
		data.putExtra("items", (ArrayList<Integer>) shoppingCartArray);
        data.putExtra("index", cartIndex);

        System.out.println("Contents of listValues = " + listValues);
        Log.v("debug", "calling setresult");
        setResult(RESULT_OK, data);
        super.finish();
       }

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
