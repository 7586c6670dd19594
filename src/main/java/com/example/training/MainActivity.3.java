package com.example.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import java.util.ArrayList;

/**
 * State lives in static fields shared by every instance of this activity. onSaveInstanceState
 * stores none of it, so it lasts only as long as the process does.
 */
public class MainActivity extends Activity {
	public static String[] asyncArray;

	public static ArrayList<Integer> shoppingCartArray = new ArrayList<Integer>();

	static int voidRefund = 0;

	public static String refundAmount = "0";

	public static int refundCashFlag = 0; //type of refund: 0 = none; 1 = cash refund; 2 = check refund; 5 = gift certificate

	public static int printToggleSwitch = 0; //use to toggle whether or not to print receipt
	public static int paperlessReceipt = 1;	// 1 = virtual receipt
	static double taxrate = 1.0;

	static String urlString = "https://shop.example/wp-content/uploads/productbookfairs.txt";

	static String assetsFileName = "productbookfairs.txt";
	// assetsFileName corresponds to urlString

	static int isExchange = 0;

	public static int refundType = 0;

    /**
     * Holds the dialog title first, then the confirmation message.
     */
    String inLine2 = " ";

	public int refundError = 0;

	/**
	 * The exchange flag is read at the time of the call, so the isExchange value set just before
	 * callRefund is what gets passed on.
	 */
	protected void callRefund() {
		//starts the refund screen, e.g. for the return half of an exchange
		Bundle bundleFlag = new Bundle();
		bundleFlag.putIntegerArrayList("refundArray", shoppingCartArray);
		bundleFlag.putInt("exchange", isExchange);
		bundleFlag.putString("url", urlString);
		bundleFlag.putString("assetsFN", assetsFileName);
		bundleFlag.putDouble("tax", taxrate);

		Intent ip = new Intent(this, ProcessRefund.class);
		ip.putExtras(bundleFlag);
		startActivityForResult(ip, 3001);
	}

	@Override
	protected void onDestroy() {
		
		System.out.println("onDestroy");
		super.onDestroy();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	  
		// Always call the superclass so it can restore the view hierarchy
	  System.out.println("onRestoreInstanceState");
	  super.onRestoreInstanceState(savedInstanceState);
	  
	  if (savedInstanceState != null) System.out.println("MainActivity onRestoreInstanceState");
	  
	}
	  @Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
	  
		// Always call the superclass so it can save the view hierarchy
	  System.out.println("onSaveInstanceState");
	  super.onSaveInstanceState(savedInstanceState);
	  
	  if (savedInstanceState != null)System.out.println("MainActivity onSaveInstanceState");
	  
	}

	@Override
	protected void onPause() {
		System.out.println("onPause");
		super.onPause();
		Log.v("debug", "in onpause");
	}

	@Override
	protected void onRestart() {
		System.out.println("onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		System.out.println("onResume");
		super.onResume();
		Log.v("debug", "in onresume");
	}

	public void whichRefund() {
		System.out.println("in whichRefund");
		System.out.println("in whichRefund and refundAmount = " + refundAmount);
		// refundAmount must hold a number here, since parseDouble throws NumberFormatException on
		// an empty or non-numeric string, and this runs before the empty check below.
		refundAmount = String.valueOf(round(Double.parseDouble(refundAmount), 2));
		
		System.out.println("in whichRefund and truncated refundAmount = " + refundAmount);
		System.out.println("in whichRefund and refundType = " + refundType);
		//refundType
		//0 = cash
		//1 = check
		//2 = credit card
		//3 = credit card void
		//4 = gift certificate
		
		switch (refundType) {

			case 0: //cash refund selected
			case 1: //check refund selected
			case 4: //gift certificate refund selected
				refundError = 0;
				//voidRefund keeps track of whether or not this receipt is for a refund
				//refundAmount is set to amount of the refund
				System.out.println("cash refund selected and refundAmount = " + refundAmount);
				System.out.println("cash refund selected and shoppingcartarray size = " + shoppingCartArray.size());

				// Amounts over 200 are refused and amounts of exactly 200 pass. Either way of
				// leaving this block resets the flag and amount, so a later call starts from zero.
				if (refundAmount.isEmpty() || Double.parseDouble(refundAmount) > 200) {
					refundCashFlag = 0;
					if (Double.parseDouble(refundAmount) > 200) {

						AlertDialog.Builder refundError = new AlertDialog.Builder(MainActivity.this);

						refundError.setTitle("Invalid Refund Amount");
						refundError.setMessage("Refund not processed.  Please enter amount <= $200");
						refundError.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
										}});
						refundError.show();

					}
					refundAmount = "0";
					break;

				}

				// taxrate is a multiplier, so 1.0 means no tax is set. The exact compare holds
				// because the default is that same literal.
				if (taxrate != 1.0) {
					//ask whether the entered amount already includes tax
					AlertDialog.Builder gotTax = new AlertDialog.Builder(MainActivity.this);

					gotTax.setTitle("Tax Included?");
					gotTax.setMessage("Does this refund amount include the tax that should be refunded also? (The tax would be shown on the receipt.)");
					gotTax.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										AlertDialog.Builder gotTaxConfirm = new AlertDialog.Builder(MainActivity.this);

										gotTaxConfirm.setTitle("Refund Amount");
										String msg = "This is the amount that will be refunded:  $".concat(refundAmount);
										gotTaxConfirm.setMessage(msg);
										gotTaxConfirm.setPositiveButton("OK", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															// Maps refundType to refundCashFlag: cash 0 to 1,
															// check 1 to 2, gift certificate 4 to 5. Other types
															// leave the flag unchanged.
															switch (refundType) {
																case 0:
																	refundCashFlag = 1;
																	break;
																case 1:
																	refundCashFlag = 2;
																	break;
																case 4:
																	refundCashFlag = 5;
																	break;
																default:
																	break;
															}
															// voidRefund is set before printReceipt so the
															// receipt is marked as a refund.
															voidRefund = 1;
															printReceipt();
															alertMessage("Refund was successful");
															System.out.println("WhichRefund and returned from printReceipt about to deletecart");
															// The cart is cleared only after printReceipt and
															// the success message have run, never before.
															deleteCart();
															// A printed receipt wins. A virtual receipt is sent
															// only when printing is off.
															if (printToggleSwitch == 1) {
																new AsyncTaskRunner2().execute(asyncArray);
															} else if (paperlessReceipt == 1) {
																handleVirtualReceipt("receipt");
															}
															if (isExchange == 1) {
																// Set to 2 before callRefund so the bundle carries
																// 2. While it stays 2, another confirmed refund will
																// not launch the refund screen again.
																isExchange = 2;
																callRefund();
															}
														}});
										gotTaxConfirm.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															// Cancel only clears the amount and flag. The cart
															// and voidRefund are left as they were.
															refundAmount = "0";
															refundCashFlag = 0;
														}});
										gotTaxConfirm.show();
									}});
					gotTax.setNegativeButton("No", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										AlertDialog.Builder updateTaxConfirm = new AlertDialog.Builder(MainActivity.this);

										updateTaxConfirm.setTitle("Refund Amount");
										String msg = "This amount now includes tax and will be refunded:  $"
												+ round(Double.parseDouble(refundAmount) * taxrate, 2);
										System.out.println("MainActivity--NEW WAY refund need to calculate tax and now amount = " + msg);
										updateTaxConfirm.setMessage(msg);
										updateTaxConfirm.setPositiveButton("OK", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															switch (refundType) {
																case 0:
																	refundCashFlag = 1;
																	break;
																case 1:
																	refundCashFlag = 2;
																	break;
																case 4:
																	refundCashFlag = 5;
																	break;
																default:
																	break;
															}
															//add the tax to the refund amount
															refundAmount = String.valueOf(round(Double.parseDouble(refundAmount) * taxrate, 2));
															System.out.println("MainActivity--Refund and about to print receipt for refundAmount = " + refundAmount);
															voidRefund = 1;
															printReceipt();
															alertMessage("Refund was successful");
															System.out.println("WhichRefund and returned from printReceipt about to deletecart calculated tax");
															deleteCart();
															if (printToggleSwitch == 1) {
																new AsyncTaskRunner2().execute(asyncArray);
															} else if (paperlessReceipt == 1) {
																handleVirtualReceipt("receipt");
															}
															if (isExchange == 1) {
																isExchange = 2;
																callRefund();
															}
														}});
										updateTaxConfirm.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															refundAmount = "0";
															refundCashFlag = 0;
														}});
										updateTaxConfirm.show();
									}});
					gotTax.show();
					// Leaves the switch at once. The rest of the refund is driven by the tax
					// dialogs.
					break;
				}

				//no tax configured
				switch (refundType) {
					case 0:
						refundCashFlag = 1;
						inLine2 = "Cash Refund";
						break;
					case 1:
						refundCashFlag = 2;
						inLine2 = "Check Refund - return check to customer";
						break;
					case 4:
						refundCashFlag = 5;
						inLine2 = "Gift Certificate Refund";
						break;
					default:
						break;
				}
				AlertDialog.Builder refundConfirm = new AlertDialog.Builder(MainActivity.this);

				// The title is set from inLine2 before inLine2 is reused for the message text.
				refundConfirm.setTitle(inLine2);
				// taxrate is 1.0 on this path, so the shown amount equals the entered one.
				inLine2 = "This is the amount that will be refunded:  $" + round(Double.parseDouble(refundAmount) * taxrate, 2);
				System.out.println("MainActivity--Refund and this is the statment about to be posted:  " + inLine2);
				refundConfirm.setMessage(inLine2);
				refundConfirm.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									voidRefund = 1;
									printReceipt();
									alertMessage("Refund was successful");
									System.out.println("WhichRefund and returned from printReceipt about to deletecart no tax");
									deleteCart();
									if (printToggleSwitch == 1) {
										new AsyncTaskRunner2().execute(asyncArray);
									} else if (paperlessReceipt == 1) {
										handleVirtualReceipt("receipt");
									}
									System.out.println("in WhichRefund and isExchange = " + isExchange);
									if (isExchange == 1) {
										System.out.println("in WhichRefund and calling callRefund");
										isExchange = 2;
										callRefund();
									}
								}});
				refundConfirm.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									refundAmount = "0";
									refundCashFlag = 0;
								}});
				refundConfirm.show();
				break;

			// Credit refunds and voids only show a notice and change no refund state.
			case 2: 	//credit refund (don't let in training mode)
				Log.v("debug", "in mbutton processing credit refunds");
				AlertDialog.Builder trainingOnlyMsg2 = new AlertDialog.Builder(MainActivity.this);

				trainingOnlyMsg2.setTitle("*** TRAINING ONLY ***");
				trainingOnlyMsg2.setMessage("You cannot process credit refunds in training mode.");
				trainingOnlyMsg2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}});
				trainingOnlyMsg2.show();
				break;

			case 3: 	//credit void
				Log.v("debug", "in mbutton processing credit voids");
				AlertDialog.Builder trainingOnlyMsg3 = new AlertDialog.Builder(MainActivity.this);

				trainingOnlyMsg3.setTitle("*** TRAINING ONLY ***");
				trainingOnlyMsg3.setMessage("You cannot process credit voids in training mode.");
				trainingOnlyMsg3.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}});
				trainingOnlyMsg3.show();
				break;

			default:
				Log.v("MainActivity", "Refund default");
				break;

		}
		System.out.println("leaving whichRefund");

	}

}
