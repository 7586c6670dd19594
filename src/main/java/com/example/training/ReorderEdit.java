/*
 * Lets the user delete rows from, or change the amounts on, a list of order lines passed in by the
 * calling activity, then hands the edited list back. onCreate copies the "titles" string list and
 * the "index" int from the intent extras and shows the list through an ArrayAdapter. Tapping a row
 * opens a dialog where YES removes the row and decrements the index, while NO chains a prepaids
 * prompt and then a restocks prompt and rewrites the part of the row from "Prepaids:" on. finish
 * puts the list under "editdata" and the index under "index" in the result with RESULT_OK. The two
 * static amount strings carry the typed values between the nested dialogs.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ReorderEdit extends Activity {

    private static final int REQUEST_EDIT_REORDER = 1212;
    /**
     * Latest prepaid count typed in the first prompt; the restock OK handler reads it later when
     * it rebuilds the row, and empty input is stored as "0".
     */
    static String editPrepaidsAmount = "0";
    /**
     * Latest restock count typed; it is set just before the row is rebuilt, and empty input is
     * stored as "0".
     */
    static String editRestockAmount = "0";

    /**
     * Backing list of the adapter, so changing it and then calling notifyDataSetChanged redraws
     * the screen; finish returns this list as the result.
     */
    List<String> listValues;
    List<String> newListValues;
    ArrayList<String> cartArray;
    ArrayAdapter<String> adapter;
    ListView listView;
    /**
     * Count received under "index"; it drops by one for each confirmed deletion and is sent back
     * under "index".
     */
    int cartIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v("debug","reorderEdit on create");
        super.onCreate(savedInstanceState);
        Log.v("debug","reorderEdit setcontent");
        setContentView(R.layout.main2);

        Log.v("debug", "cart 1");
        // Expects extras holding "titles" and "index"; Bundle.getInt yields 0 when "index" is
        // absent.
        Bundle b = getIntent().getExtras();
        cartArray = b.getStringArrayList("titles");
        cartIndex = b.getInt("index");
        Log.v("debug","selectable listView");
        listView = (ListView)findViewById(R.id.list);
        Log.v("debug","selectable listValues");
        // A new ArrayList copy, so deletions and replacements change this list and not cartArray.
        listValues = new ArrayList<String>(cartArray);

        Log.v("sizeof listvalues=", Integer.toString(listValues.size()));

        // Shows each string in the platform's single-text row layout and reads listValues directly
        // instead of a copy.
        adapter = new ArrayAdapter<String>
                (this,android.R.layout.simple_list_item_1,android.R.id.text1, listValues);
        Log.v("debug","selectable setadapter");
            listView.setAdapter(adapter);
        Log.v("debug","reorderEdit onitemclick");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
          public void onItemClick(AdapterView<?> parent, final View view,
                int position, long id) {

                Log.v("reorderEdit","onitemclick");

                final String item = (String) listView.getItemAtPosition(position);
                final int deletePosition = position;
                removeItemFromList(deletePosition);
            }

      });

    }

    /**
     * Only opens the choice dialog; position is held final because the button listeners run later,
     * after this method has returned.
     */
    protected void removeItemFromList(final int position)
    {
        Log.v("RemoveItemFromList","in removeItemFromList");
        final int deletePosition = position;
        AlertDialog.Builder alert = new AlertDialog.Builder(ReorderEdit.this);

        alert.setTitle("Delete");
        alert.setMessage("Do you want to delete this item?");
        alert.setPositiveButton("YES",new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton) {
                Log.v("deletePosition = ", Integer.toString(deletePosition));
                Log.v("size of listValues = ", Integer.toString(listValues.size()));
                Log.v("ReorderEdit", "line at delete location = "+ listView.getItemAtPosition(deletePosition));
                // Later rows shift up by one; removing position 1 of three rows moves the old row
                // 2 to index 1.
                listValues.remove(deletePosition);

                Log.v("size of listValues = ", Integer.toString(listValues.size()));
                cartIndex--;
                adapter.setNotifyOnChange(true);
                Log.v("before ","adapter.notify");
                // setNotifyOnChange covers only the adapter's own add and remove calls, so this
                // explicit notify is what refreshes the view after the list itself was edited.
                adapter.notifyDataSetChanged();
                Log.v("after","adapter.notify");
                Log.v("now size of listValues = ", Integer.toString(listValues.size()));
            }
        });

        // Each prompt is built only when the previous OK is pressed, so the prepaids value is
        // always set before the restocks handler uses it; leaving any prompt without OK leaves the
        // row unchanged.
        alert.setNegativeButton("NO just change amounts",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton)
            {
               dialog.dismiss();

               AlertDialog.Builder requestPrepaids = new AlertDialog.Builder(ReorderEdit.this);
               requestPrepaids.setTitle("Prepaids");
               requestPrepaids.setMessage("How many prepaids do you have?");

               // Set an EditText view to get user input
               final EditText userInput1 = new EditText(ReorderEdit.this);
               // Numeric keyboard that allows a decimal point; LengthFilter(3) caps the entry at
               // three characters, such as "999" or "1.5".
               userInput1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
               userInput1.setSingleLine(true);
               userInput1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
               requestPrepaids.setView(userInput1);

               requestPrepaids.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int whichButton) {
                       editPrepaidsAmount = userInput1.getText().toString();
                       Log.v("HandleReorders", "editPrepaidsAmount = " + editPrepaidsAmount);
                       if (editPrepaidsAmount.isEmpty()) {
                           editPrepaidsAmount = "0";
                           Log.v("HandleReorders", "prepaid amount not set!!");
                       } else {
                           Log.v("HandleReorders", "editPrepaidsAmount = " + editPrepaidsAmount);
                       }

                       AlertDialog.Builder requestReorder = new AlertDialog.Builder(ReorderEdit.this);
                       requestReorder.setTitle("Restocks");
                       requestReorder.setMessage("How many restocks do you need?");

                       // Set an EditText view to get restock count input
                       final EditText userInputRestocks = new EditText(ReorderEdit.this);
                       userInputRestocks.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                       userInputRestocks.setSingleLine(true);
                       userInputRestocks.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
                       requestReorder.setView(userInputRestocks);

                       requestReorder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int whichButton) {

                               // replace the "Prepaids: ... Restocks: ..." part of the line at the selected position
                               TextView view = (TextView) findViewById(R.id.reorder_list_display_area);
                               // Reads the row at the position captured when it was tapped, not
                               // the row text from before the prompts.
                               String myString = (String) listView.getItemAtPosition(deletePosition);
                               Log.v("ReorderEdit", "myString = " + myString);
                               // Keeps the text before "Prepaids:", so "Widget   Prepaids: 2
                               // Restocks: 5" becomes "Widget   "; the row must contain
                               // "Prepaids:", since indexOf gives -1 otherwise and substring
                               // throws StringIndexOutOfBoundsException.
                               myString = myString.substring(0, myString.indexOf("Prepaids:"));
                               Log.v("ReorderEdit", "myString now = " + myString);

                               editRestockAmount = userInputRestocks.getText().toString();
                               Log.v("HandleReorders", "editRestockAmount = " + editRestockAmount);
                               if (editRestockAmount.isEmpty()) {
                                   editRestockAmount = "0";
                                   Log.v("HandleReorders", "restock amount not set!!");
                               } else {
                                   Log.v("HandleReorders", "editRestockAmount = " + editRestockAmount);
                               }

                               Log.v("ReorderEdit ", "0 ----- listView = "+ listView.getItemAtPosition(deletePosition));
                               // Joins the prefix and both amounts, so "Widget   " with 4 and 6
                               // becomes "Widget      Prepaids: 4   Restocks: 6", and the spaces
                               // before "Prepaids:" grow by three with each edit.
                               listValues.set(deletePosition, myString.concat("   Prepaids: ").concat(editPrepaidsAmount).concat("   Restocks: ").concat(editRestockAmount));
                               adapter.setNotifyOnChange(true);
                               Log.v("before ", "adapter.notify");
                               adapter.notifyDataSetChanged();



                           }
                       });

                       // Shown from inside the prepaids OK handler, so the restocks prompt appears
                       // only after a prepaids value has been stored.
                       requestReorder.create().show();
                   }
               });

               requestPrepaids.show();


           }

       });
       alert.show();

    }

    /**
     * Overriding finish means the back key also returns RESULT_OK with the current list, so edits
     * come back however the activity is closed.
     */
    @Override
    public void finish() {
        Log.v("debug", "finish");

            Intent data = new Intent();
            // The cast holds because onCreate set listValues to an ArrayList, which putExtra needs
            // for a serializable string list.
            data.putExtra("editdata",(ArrayList<String>) listValues);
            data.putExtra("index", cartIndex);

            System.out.println("Contents of listValues = "+listValues);

            Log.v("ReorderEdit","in finish and cartIndex = "+cartIndex);
            Log.v("ReorderEdit","in finish and size of listValues = "+Integer.toString(listValues.size()));
            Log.v("debug","calling setresult");
            setResult(RESULT_OK, data);
            super.finish();

    }

    /**
     * Returning true makes the inflated menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

}
