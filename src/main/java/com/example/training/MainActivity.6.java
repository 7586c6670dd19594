package com.example.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class MainActivity extends Activity {

	/**
	 * Price is kept as text and parsed with Double.parseDouble while the receipt is built.
	 */
	final class BookInfo {
		public String barcode;
		public String title;
		public String price;
		public String section;
		public String readingLevel;
		public String author;
		public String series;
	}

	/**
	 * Receipt lines to be printed; element 0 holds the line count as a
	 * string.
	 */
	public static String[] asyncArray;
	/**
	 * Index of the next free slot in asyncArray; slot 0 is kept for the count.
	 */
	public static int asyncCount;

	static int index;
	static int lastFound;

	public static ArrayList<Integer> shoppingCartArray = new ArrayList<Integer>();
	static int shoppingCartIndex;

	/** Flag to tell whether we are voiding or refunding */
	static int voidRefund = 0; // 0 means not a void/refund
	/**
	 * Variables to keep track of payment info. printReceipt puts them all
	 * together.
	 */
	public static String paymentData = "0";
	public static String paymentData2 = " ";
	public static String uniqueAddress = " ";

	public static String giftValue = "0";
	public static String partialPaymentValue = "0";
	public static String cashAmount = "0";
	public static String refundAmount = "0";
	public static String checkAmount = "0";
	public static Double cashForReport = 0.00;
	public static Double checkChange = 0.00;
	/**
	 * 99 means no partial payment; 0 cash, 1 credit, 2 check, 3 gift certificate, 4 book buck, 5
	 * donation used.
	 */
	public static int partialPaymentFlag = 99;
	public static int giftFlag = 0;
	public static int bookBuckUsed = 0;
	public static int bookBuckCount = 0;
	/**
	 * Refund kind used when voidRefund is nonzero; see the refund branch of printReceipt for the
	 * codes.
	 */
	public static int refundCashFlag = 0;

	/** The credit card total printed on the receipt. */
	static String retainTotal = "0.00";

	/** For credit card transaction, hold the credit card reference number. */
	static String creditRefNumber = "0000";

	/**
	 * whether using cash, check or credit card:
	 * 0=cash 1=credit 2=check 3=gift certificate 4=book buck 5=donation
	 * used 6=credit
	 */
	static int creditCardPayment;

	/** Set when the donation totals need updating **/
	static int updateTaxInfo = 0;

	public static double donationTotal = 0.0;
	public static double tempDonationTotal = 0.0;
	static double discount = .10;
	static int applyDiscount = 0;
	/**
	 * Multiplier applied to the taxed subtotal; 1.00 turns tax off and suppresses the tax report
	 * line.
	 */
	static double taxrate = 1.00;
	static double round_up_donation = 0.00;

	/** The name of the school that will be printed at the top of the receipt. */
	/** This should be changed for each school */
	static String schoolName = "training";

	/** The name of the file for receipts. */
	static String receiptsFileName = "Receipts.txt";

	/** The name of the file for reports. */
	static String reportsFileName = "Reports.txt";

	/** The name of the file for prepaids. */
	static String prepaidsFileName = "Prepaids.txt";

	/** one tab worth of spaces **/
	static String spaces = "   ";

	public static ArrayList<String> prepaidArray = new ArrayList<String>();
	public static ArrayList<String> reprintArray = new ArrayList<String>();

	public static ArrayList<BookInfo> bookList = new ArrayList<BookInfo>();

	static String studentName = "---";
	static String prepaidsLine = " ";
	static int gotPrepaidOrder = 0;
	static int prepaidIndex = 0;

	public void printReceipt() {
		Log.v("MainActivity", "in printReceipt and retaintTotal = "
				+ retainTotal);

		double subtotal = 0.00;
		double nonTaxSubtotal = 0.0;
		double addedTax = 0.00;
		double refundedTax = 0.00;
		String outputLine = " ";
		double thisTransactionDonationTotal = 0.0;
		double thisTransactionGCTotal = 0.0;
		try {
			// asyncArray must already be allocated. It needs room for 7 header lines, one line per
			// cart item, the totals and payment lines, and 4 closing lines.
			asyncCount = 1;
			asyncArray[0] = "0";
			FileOutputStream fos = openFileOutput(receiptsFileName,
					Context.MODE_APPEND);

			Date d = new Date();
			fos.write(System.getProperty("line.separator").getBytes());
			fos.write(System.getProperty("line.separator").getBytes());
			fos.write(("********************************" + "\n").getBytes());

			/** date and time for the receipt **/
			SimpleDateFormat convertDate = new SimpleDateFormat(
					"MM-dd-yyyy  HH:mm:ss", Locale.US);

			/** date only, in MM-dd-yyyy format, for the report **/
			SimpleDateFormat convertDate2 = new SimpleDateFormat("MM-dd-yyyy",
					Locale.US);

			String reportLine = convertDate2.format(d);

			// prepaidsLine begins each transaction with the date and time; prepaid entries are
			// appended after it.
			prepaidsLine = convertDate.format(d).concat("\n");

			/** split up the date string into its parts **/
			String[] items = reportLine.split("\\-");

			String dateString = convertDate.format(d);

			fos.write(dateString.getBytes());
			fos.write(" ".getBytes());
			fos.write(uniqueAddress.getBytes());

			asyncArray[asyncCount] = "********************************" + "\n";
			asyncArray[asyncCount + 1] = "*     Acme Reading Events      *"
					+ "\n";
			asyncArray[asyncCount + 2] = "*      a Sample Learning       *"
					+ "\n";
			asyncArray[asyncCount + 3] = "*            Group             *"
					+ "\n";
			asyncArray[asyncCount + 4] = "********************************"
					+ "\n\n";
			// After the 5 banner lines, the date and school lines follow, so item lines start at
			// slot 8.
			asyncCount = asyncCount + 5;

			asyncArray[asyncCount] = dateString.concat(" ")
					.concat(uniqueAddress).concat("\n");
			asyncCount = asyncCount + 1;

			fos.write(System.getProperty("line.separator").getBytes());
			fos.write(schoolName.getBytes());

			asyncArray[asyncCount] = schoolName.concat("\n\n");
			asyncCount = asyncCount + 1;

			fos.write(System.getProperty("line.separator").getBytes());

			System.out.println("in PrintReceipt and shoppingCartIndex = "
					+ shoppingCartIndex);
			System.out
					.println("in PrintReceipt and shoppingCartArray size = "
							+ shoppingCartArray.size());
			// The round-up amount is made into a cart item before the pricing loop, so it is
			// priced like any other donation. Its title matches the untaxed test below, so it
			// lands in nonTaxSubtotal and the donation total.
			if ((round(round_up_donation, 2)) > 0) {
				BookInfo newRoundUpDonationItem = new BookInfo();

				// Example: round_up_donation 1.5 gives the text "1.5" padded with zeros to 13
				// characters, "00000000001.5".
				newRoundUpDonationItem.barcode = StringUtils.leftPad(
						String.valueOf(round_up_donation), 13, "0");
				newRoundUpDonationItem.title = "Round-Up Donation";
				newRoundUpDonationItem.price = String
						.valueOf(round_up_donation);
				newRoundUpDonationItem.section = "-----";
				newRoundUpDonationItem.readingLevel = "-----";
				newRoundUpDonationItem.author = "-----";
				newRoundUpDonationItem.series = "-----";
				bookList.add(newRoundUpDonationItem);
				// This sets the static index field to the new item's position in bookList. The
				// loop below declares its own index, which hides this field.
				index = bookList.size();
				index--;
				lastFound = index;
				shoppingCartArray.add(lastFound);
				shoppingCartIndex++;
			}

			int bookInfoIndex = 0;
			// shoppingCartIndex, not the list size, bounds the loop, so it must equal the number
			// of cart entries. The round-up step above adds to both together.
			for (int index = 0; index < shoppingCartIndex; index++) {
				bookInfoIndex = shoppingCartArray.get(index);

				// gift certificates and donations are not taxed
				if ((bookList.get(bookInfoIndex).barcode.equals("000000002004"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("000000003001"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("000000004008"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("000000005005"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("000000010009"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("000000015004"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("000000020008"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("800014001006"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("800014002003"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("800014003000"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("800014004007"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("800014005004"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("800014010008"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("800014015003"))
						|| (bookList.get(bookInfoIndex).barcode
								.equals("800014020007"))
						|| (bookList.get(bookInfoIndex).title
								.equalsIgnoreCase("Donation") || (bookList
								.get(bookInfoIndex).title
								.equalsIgnoreCase("Round-Up Donation")))) {

					// parseDouble throws on a price that is not a number. The outer catch then
					// abandons both the receipt and report files, but the donation update and the
					// reset at the end still run.
					nonTaxSubtotal = nonTaxSubtotal
							+ Double.parseDouble(bookList.get(bookInfoIndex).price);
					Log.v("MainActivity",
							"in PrintReceipt -- Found gift certificate or donation");

					System.out.println("subtotal = " + subtotal);

					// Untaxed items that are not donations are totalled as gift certificates for
					// the report. Donations instead set updateTaxInfo so the running donation
					// total is updated.
					if ((!(bookList.get(bookInfoIndex).title.equals("Donation")))
							&& (!(bookList.get(bookInfoIndex).title
									.equalsIgnoreCase("Round-Up Donation")))) {
						thisTransactionGCTotal = thisTransactionGCTotal
								+ Double.parseDouble(bookList
										.get(bookInfoIndex).price);
					} else {
						System.out
								.println("PrintReceipt and found a donation");
						thisTransactionDonationTotal = thisTransactionDonationTotal
								+ Double.parseDouble(bookList
										.get(bookInfoIndex).price);
						updateTaxInfo = 1;
					}
				} else {
					subtotal = subtotal
							+ Double.parseDouble(bookList.get(bookInfoIndex).price);
					System.out.println("subtotal = " + subtotal);
				}

				System.out
						.println("********************** todaysDate[0] = "
								+ items[0]);
				System.out
						.println("********************** todaysDate[1] = "
								+ items[1]);
				System.out
						.println("********************** todaysDate[2] = "
								+ items[2]);

				// Barcode, five spaces and title are left-justified in 50 columns, followed by "$"
				// and the price.
				String formatStr = "%-50s %s %s%n";
				formatStr = String.format(formatStr, bookList
						.get(bookInfoIndex).barcode
						+ "     "
						+ bookList.get(bookInfoIndex).title, "$", bookList
						.get(bookInfoIndex).price);
				// A leading "-#" marks an item line on a void or refund.
				if (voidRefund == 0) {
					formatStr = "#".concat(formatStr);
				} else {
					formatStr = "-#".concat(formatStr);
				}

				fos.write(formatStr.getBytes());
				asyncArray[asyncCount] = "$".concat(bookList
						.get(bookInfoIndex).price)
						.concat("     ")
						.concat(bookList.get(bookInfoIndex).title)
						.concat("\n");
				asyncCount = asyncCount + 1;
			}

			// if there are prepaids in the cart, then ask for student name and
			// grade
			gotPrepaidOrder = 0;
			if (voidRefund == 0) {

				if (gotPrepaidOrder == 1) {
					AlertDialog.Builder alert = new AlertDialog.Builder(this);

					alert.setTitle("Prepaid Order");
					alert
							.setMessage("Please enter the student's name who is buying a 'coming soon' book followed by their grade or teacher name:");

					// Set an EditText view to get user input
					final EditText userInput = new EditText(this);
					userInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					userInput.setSingleLine(true);
					alert.setView(userInput);

					alert.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									studentName = userInput.getText()
											.toString();

									if (studentName.isEmpty()) {
										studentName = "---";
									}

									prepaidIndex = 0;
									while (prepaidIndex < prepaidArray.size()) {
										prepaidsLine = prepaidsLine.concat(
												prepaidArray.get(prepaidIndex))
												.concat("     ")
												.concat(studentName).concat(
														"\n");
										prepaidIndex++;
									}
									// append the prepaid lines to the prepaids file
									try {

										FileOutputStream prepaidsfos = openFileOutput(
												prepaidsFileName,
												Context.MODE_APPEND);

										prepaidsfos.write(prepaidsLine
												.getBytes());
										prepaidsfos
												.write(System.getProperty(
														"line.separator")
														.getBytes());
										prepaidsfos.close();
										prepaidArray.clear();

									} catch (Exception e) {
										Log
												.v("debug",
														"error opening prepaids file");
									}
									prepaidsLine = " ";
									gotPrepaidOrder = 0;
								}
							});
					alert.show();
				}

				fos.write("subtotal = $".getBytes());
				fos.write(String.format("%.2f",
						Double.valueOf(subtotal * 100 / 100)).getBytes());
				fos.write(System.getProperty("line.separator").getBytes());

				fos.write("non-taxable subtotal = $".getBytes());
				fos.write(String.format("%.2f",
						Double.valueOf(nonTaxSubtotal * 100 / 100)).getBytes());
				fos.write(System.getProperty("line.separator").getBytes());

				// taxrate is a multiplier, with 1.00 meaning no tax. Example: subtotal 20.00,
				// discount .10 and taxrate 1.08 give total 19.44 and tax 1.44 before untaxed items
				// are added. The discount line shows 2.00.
				double total = 0.0;
				if (applyDiscount == 1) {
					total = subtotal * (1 - discount) * taxrate;
					addedTax = subtotal * (1 - discount) * (taxrate - 1.00);

					fos.write("discount = $".getBytes());
					fos.write(String.format("%.2f",
							Double.valueOf((subtotal * discount) * 100 / 100))
							.getBytes());
					fos.write(System.getProperty("line.separator").getBytes());

				} else {
					total = subtotal * taxrate;
					addedTax = subtotal * (taxrate - 1.00);
				}

				// Untaxed items are added after tax and discount, so they are neither taxed nor
				// discounted.
				total = total + nonTaxSubtotal;

				fos.write("tax (".getBytes());
				fos.write(String.format("%.4f", Double.valueOf(taxrate))
						.getBytes());
				fos.write(") = $".getBytes());
				fos.write(String.format("%.2f", Double.valueOf(addedTax))
						.getBytes());
				fos.write(System.getProperty("line.separator").getBytes());

				fos.write("total = $".getBytes());
				fos.write(String.format("%.2f",
						Double.valueOf(total * 100 / 100)).getBytes());
				fos.write(System.getProperty("line.separator").getBytes());

				asyncArray[asyncCount] = "\nsubtotal = $".concat(
						String.format("%.2f", Double.valueOf(subtotal * 100
								/ 100)).concat("\n"));
				asyncCount = asyncCount + 1;

				asyncArray[asyncCount] = "non-tax subtot=$".concat(
						String.format("%.2f", Double.valueOf(nonTaxSubtotal
								* 100 / 100)).concat("\n"));
				asyncCount = asyncCount + 1;

				if (applyDiscount == 1) {
					asyncArray[asyncCount] = "discount = $".concat(
							String.format("%.2f",
									Double.valueOf((subtotal * discount) * 100
											/ 100)).concat("\n"));
					asyncCount = asyncCount + 1;
				}

				asyncArray[asyncCount] = "taxrate (".concat(
						String.format("%.4f", Double.valueOf(taxrate)))
						.concat(") = $").concat(
								String.format("%.2f", Double.valueOf(addedTax)))
						.concat("\n");
				asyncCount = asyncCount + 1;

				asyncArray[asyncCount] = "total = $".concat(String.format(
						"%.2f", Double.valueOf(total * 100 / 100)).concat(
						"\n"));
				asyncCount = asyncCount + 1;

				// Codes 1 and 6 are both card payments. partialPaymentFlag 99 means no partial
				// payment; 0 to 5 name the kind of second payment, using the same codes as
				// creditCardPayment.
				if (creditCardPayment == 1 || creditCardPayment == 6) {

					/**
					 * Separate the receipt lines depending on whether or not
					 * a gift certificate or book buck was involved.
					 */

					if (giftFlag == 0 && bookBuckUsed == 0) {
						// The card line gets an extra blank line only when there is no partial
						// payment and neither a gift certificate nor a book buck was used.
						if (partialPaymentFlag == 99) {
							outputLine = "CC $"
									.concat(retainTotal)
									.concat(" Ref#")
									.concat(creditRefNumber)
									.concat("\n\n");
						} else {
							outputLine = "CC $"
									.concat(retainTotal)
									.concat(" Ref#")
									.concat(creditRefNumber)
									.concat("\n");
						}
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
					} else {
						outputLine = "CC $".concat(retainTotal)
								.concat(" Ref#").concat(creditRefNumber)
								.concat("\n");
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
					}

					switch (partialPaymentFlag) {

					case 0:
						outputLine = "Cash="
								.concat("$" + partialPaymentValue).concat("\n");
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						break;
					case 1:
						outputLine = "Credit="
								.concat("$" + partialPaymentValue).concat("\n");
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						break;
					case 2:
						outputLine = "Check="
								.concat("$" + partialPaymentValue).concat("\n");
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						break;
					case 3:
						outputLine = "Gift Certificate="
								.concat("$" + partialPaymentValue).concat("\n");
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						break;
					case 4:
						outputLine = "Book Buck="
								.concat("$" + partialPaymentValue).concat("\n");
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						break;
					case 5:
						outputLine = "Donation Used="
								.concat("$" + partialPaymentValue).concat("\n");
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						updateTaxInfo = 1;
						break;
					default:
						Log.v("Partial Payment",
								"default---no partial payment!");
						break;
					}

					reportLine = reportLine.concat(",")
							.concat(retainTotal).concat(",").concat("credit");

					// closing lines of the receipt
					outputLine = "\n\n\n";
					asyncArray[asyncCount] = outputLine;
					outputLine = "Thank You!\n";
					asyncArray[asyncCount + 1] = outputLine;
					asyncArray[asyncCount + 2] = "\n";
					asyncArray[asyncCount + 3] = "\n";

				} else if (creditCardPayment == 0 || creditCardPayment == 2
						|| creditCardPayment == 3 || creditCardPayment == 4
						|| creditCardPayment == 5) {

					// Change counts both the main and the partial payment. Example: total 19.44
					// and cash 20.00 with no partial payment give 0.56.
					double changeCustomer = 0;
					if ((creditCardPayment == 3) || (creditCardPayment == 4)
							|| (creditCardPayment == 5))
						changeCustomer = 0.00; // no change back when redeeming gc,
												// book buck or donation
					else
						changeCustomer = Double.parseDouble(paymentData)
								+ Double.parseDouble(partialPaymentValue)
								- total;

					if (creditCardPayment == 0)
						outputLine = "Cash = $".concat(paymentData)
								.concat(spaces)
								.concat("Change= $")
								.concat(
										String.format("%.2f",
												Double.valueOf(changeCustomer)))
								.concat("\n");
					else if (creditCardPayment == 2)
						outputLine = "Check #"
								.concat(paymentData2)
								.concat("  ")
								.concat("CkAmnt=$")
								.concat(paymentData)
								.concat("  ")
								.concat(
										"Change=$"
												+ (String
														.format(
																"%.2f",
																Double
																		.valueOf(changeCustomer))))
								.concat("\n");
					else if (creditCardPayment == 3)
						outputLine = "Gift Certificate = $".concat(paymentData)
								.concat("\n");
					else if (creditCardPayment == 4)
						outputLine = "Book Buck = $5\n";
					else if (creditCardPayment == 5) {
						outputLine = "Donation Used = $".concat(paymentData)
								.concat("\n");
						updateTaxInfo = 1;
					}

					switch (partialPaymentFlag) {

					case 0:
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						outputLine = "Cash=".concat("$" + partialPaymentValue)
								.concat("\n");
						break;
					case 1:
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						outputLine = "Credit="
								.concat("$" + partialPaymentValue).concat("\n");
						break;
					case 2:
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						outputLine = "Check #".concat(paymentData2).concat(
								"   ").concat("CkAmnt=$").concat(
								partialPaymentValue).concat("\n");
						break;
					case 3:
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						outputLine = "Gift Certificate="
								.concat("$" + partialPaymentValue).concat("\n");
						break;
					case 4:
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						outputLine = "Book Buck=$5\n";
						break;
					case 5:
						fos.write(outputLine.getBytes());
						asyncArray[asyncCount] = outputLine;
						asyncCount = asyncCount + 1;
						outputLine = "Donation Used=$"
								.concat(partialPaymentValue).concat("\n");
						updateTaxInfo = 1;
						break;
					default:
						Log.v("Partial Payment",
								"default---no partial payment!");
						break;
					}

					// show() returns at once. The dialog stays up while this method goes on to
					// write the files and reset the payment state.
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							this);
					alertDialog.setTitle("Change Due");
					alertDialog
							.setMessage("Change due customer is: "
									.concat(
											" $"
													+ String.format("%.2f",
															Double
																	.valueOf(changeCustomer))));
					alertDialog.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									Log.v("CHANGE Dialog",
											"just displayed change due");

								}
							});
					alertDialog.show();

					// With a partial payment, the switch above has already written the main
					// payment line and left the partial-payment line in outputLine. With none,
					// outputLine still holds the main line. Either way this single write puts out
					// the last payment line.
					fos.write(outputLine.getBytes());

					// closing lines of the receipt

					asyncArray[asyncCount] = outputLine.concat("\n\n\n");
					outputLine = "Thank You!\n";
					asyncArray[asyncCount + 1] = outputLine;
					asyncArray[asyncCount + 2] = "\n";
					asyncArray[asyncCount + 3] = "\n";

					// Each report line is date, amount, kind. Cash reports cashForReport and check
					// reports checkAmount rather than paymentData. A book buck is always reported
					// as 5, and code 5 reaches the final branch as a donation used.
					if (creditCardPayment == 0)
						reportLine = reportLine.concat(",")
								.concat(String.format("%.2f", cashForReport))
								.concat(",").concat("cash");
					else if (creditCardPayment == 2)
						reportLine = reportLine.concat(",").concat(checkAmount)
								.concat(",").concat("check");
					else if (creditCardPayment == 3)
						reportLine = reportLine.concat(",").concat(paymentData)
								.concat(",").concat("GC");
					else if (creditCardPayment == 4)
						reportLine = reportLine
								.concat(",")
								.concat(Integer.toString(5))
								.concat(",").concat("BB");
					else {
						reportLine = reportLine.concat(",")
								.concat(paymentData).concat(",").concat("DU");
						updateTaxInfo = 1;
					}
				}
			} else // process a void or refund
			{
				if (taxrate != 1.0) {
					// refundAmount includes the tax
					double newRefundAmount = round((Double
							.parseDouble(refundAmount) / taxrate), 2);
					// refundAmount includes tax, so the tax part is refundAmount minus
					// refundAmount/taxrate. Example: 10.80 at 1.08 gives 10.00 net and 0.80 tax.
					refundedTax = round((Double.parseDouble(refundAmount) - newRefundAmount),2);
					outputLine = "Refund-Tax=$".concat(
							Double.toString(refundedTax)).concat("\n");
					fos.write(outputLine.getBytes());
					asyncArray[asyncCount] = outputLine;

					// closing lines of the receipt
					asyncArray[asyncCount + 1] = "Thank You!\n";
					asyncArray[asyncCount + 2] = "\n";
					asyncArray[asyncCount + 3] = "\n";
					asyncCount = asyncCount + 3;
				}

				// refundCashFlag 1 is cash, 2 check, 3 card refund and 5 gift certificate. Any
				// other value, 0 included, is written as a card void.
				if (refundCashFlag == 1) {
					reportLine = reportLine.concat(",").concat(refundAmount)
							.concat(",").concat("refund-cash");
					outputLine = "Refund-Cash=$".concat(refundAmount).concat(
							"\n\n\n");
					fos.write(outputLine.getBytes());
					asyncArray[asyncCount] = outputLine;

					// closing lines of the receipt
					asyncArray[asyncCount + 1] = "Thank You!\n";
					asyncArray[asyncCount + 2] = "\n";
					asyncArray[asyncCount + 3] = "\n";
				} else if (refundCashFlag == 2) {
					reportLine = reportLine.concat(",").concat(refundAmount)
							.concat(",").concat("refund-check");
					outputLine = "Refund-Check=$".concat(refundAmount).concat(
							"\n\n\n");
					fos.write(outputLine.getBytes());
					asyncArray[asyncCount] = outputLine;

					// closing lines of the receipt
					asyncArray[asyncCount + 1] = "Thank You!\n";
					asyncArray[asyncCount + 2] = "\n";
					asyncArray[asyncCount + 3] = "\n";
				} else if (refundCashFlag == 3) {
					reportLine = reportLine.concat(",").concat(refundAmount)
							.concat(",").concat("refund");
					outputLine = "RefundCC=$".concat(refundAmount)
							.concat(" Ref#").concat(creditRefNumber).concat(
									"\n\n\n");
					fos.write(outputLine.getBytes());
					asyncArray[asyncCount] = outputLine;

					// closing lines of the receipt
					asyncArray[asyncCount + 1] = "Thank You!\n";
					asyncArray[asyncCount + 2] = "\n";
					asyncArray[asyncCount + 3] = "\n";
				} else if (refundCashFlag == 5) {
					reportLine = reportLine.concat(",").concat(refundAmount)
							.concat(",").concat("gcrefund");
					outputLine = "Refund-GiftCertificate=$"
							.concat(refundAmount).concat("\n\n\n");
					fos.write(outputLine.getBytes());
					asyncArray[asyncCount] = outputLine;

					// closing lines of the receipt
					asyncArray[asyncCount + 1] = "Thank You!\n";
					asyncArray[asyncCount + 2] = "\n";
					asyncArray[asyncCount + 3] = "\n";
				} else {
					reportLine = reportLine.concat(",").concat(refundAmount)
							.concat(",").concat("void");
					outputLine = "VoidCC=$".concat(refundAmount).concat(
							" Ref#").concat(creditRefNumber)
							.concat("\n\n\n");
					fos.write(outputLine.getBytes());
					asyncArray[asyncCount] = outputLine;

					// closing lines of the receipt
					asyncArray[asyncCount + 1] = "Thank You!\n";
					asyncArray[asyncCount + 2] = "\n";
					asyncArray[asyncCount + 3] = "\n";
				}
			}

			// The closing lines were stored at asyncCount to asyncCount+3 without counting them.
			// Adding 3 here makes element 0 the bound readers loop up to. Example: closing lines
			// in slots 10 to 13 give a count of 13, so the reprint loop copies slots 1 to 12.
			asyncCount = asyncCount + 3;
			asyncArray[0] = Integer.toString(asyncCount);

			fos.write(System.getProperty("line.separator").getBytes());
			fos.write(("********************************" + "\n").getBytes());
			fos.write(System.getProperty("line.separator").getBytes());
			fos.close();

			/** update the Reports.txt file **/
			try {
				// The report is opened only after the receipt file is closed. Its own catch keeps
				// a report failure from undoing the receipt, but a receipt failure skips the
				// report entirely.
				FileOutputStream repfos = openFileOutput(reportsFileName,
						Context.MODE_APPEND);

				repfos.write(reportLine.getBytes());
				repfos.write(System.getProperty("line.separator").getBytes());

				/**
				 * write tax info to the report
				 */
				if (taxrate != 1.00) {
					if (voidRefund != 0) {
						reportLine = convertDate2.format(d).concat(",")
								.concat(Double.toString(refundedTax))
								.concat(",").concat("refund-tax");
					} else {
						reportLine = convertDate2.format(d).concat(",")
								.concat(String.format("%.2f",Double.valueOf(addedTax)))
								.concat(",").concat("tax");
					}

					repfos.write(reportLine.getBytes());
					repfos.write(System.getProperty("line.separator")
							.getBytes());
				}

				// Gift-certificate and donation lines are written only when this sale had an
				// untaxed amount or a donation.
				if ((nonTaxSubtotal > 0)
						|| (round(thisTransactionDonationTotal, 2) > 0)) {

					if ((round(thisTransactionGCTotal, 2)) > 0) {
						repfos.write(convertDate2.format(d).concat(",")
								.concat(String.format("%.2f",Double.valueOf(thisTransactionGCTotal)))
								.concat(",").concat("GC-purchased").getBytes());
						repfos.write(System.getProperty("line.separator")
								.getBytes());
					}

					System.out
							.println("==========> in PRING RECEIPT thisTransactionDonationTotal = "
									+ thisTransactionDonationTotal);
					System.out
							.println("==========> in PRINT RECEIPT .00 rounded transactionDonationTotal = "
									+ (100 * thisTransactionDonationTotal) / 100);
					System.out
							.println("==========> in PRINT RECEIPT .0 rounded transactionDonationTotal = "
									+ (100 * thisTransactionDonationTotal) / 100);
					System.out
							.println("==========> in Print RECEIPt bigdecimal transactionDonationTotal = "
									+ round(thisTransactionDonationTotal, 2));

					// write donations amount to the report
					if ((round(thisTransactionDonationTotal, 2)) > 0) {
						System.out
								.println("==========> PrintReceipt and writing a donation to file = "
										+ nonTaxSubtotal);
						repfos.write(convertDate2
								.format(d)
								.concat(",")
								.concat(
										String.format("%.2f",Double.valueOf(thisTransactionDonationTotal)))
								.concat(",").concat("Donation").getBytes());
						repfos.write(System.getProperty("line.separator")
								.getBytes());
					}
				}

				// A partial payment gets its own report line beside the main payment line. A book
				// buck is always 5.
				switch (partialPaymentFlag) {

				case 0:
					repfos.write(convertDate2.format(d).concat(",").concat(
							partialPaymentValue + "").concat(",").concat(
							"cash").getBytes());
					repfos.write(System.getProperty("line.separator")
							.getBytes());
					break;
				case 1:
					repfos.write(convertDate2.format(d).concat(",").concat(
							partialPaymentValue + "").concat(",").concat(
							"credit").getBytes());
					repfos.write(System.getProperty("line.separator")
							.getBytes());

					break;
				case 2:
					repfos.write(convertDate2.format(d).concat(",").concat(
							partialPaymentValue + "").concat(",").concat(
							"check").getBytes());
					repfos.write(System.getProperty("line.separator")
							.getBytes());
					break;
				case 3:
					repfos.write(convertDate2.format(d).concat(",").concat(
							partialPaymentValue + "").concat(",").concat("GC")
							.getBytes());
					repfos.write(System.getProperty("line.separator")
							.getBytes());
					break;
				case 4:
					repfos.write(convertDate2.format(d).concat(",").concat(
							Integer.toString(5)).concat(",").concat("BB")
							.getBytes());
					repfos.write(System.getProperty("line.separator")
							.getBytes());
					break;
				case 5:
					repfos.write(convertDate2.format(d).concat(",").concat(
							partialPaymentValue + "").concat(",").concat("DU")
							.getBytes());
					repfos.write(System.getProperty("line.separator")
							.getBytes());
					updateTaxInfo = 1;
					break;
				default:
					Log.v("Writing Report", "No partial payment");
					break;

				}

				// The check change line is written only when checkChange is nonzero.
				if (checkChange != 0.00) {
					repfos.write(convertDate2.format(d).concat(",").concat(
							String.format("%.2f", checkChange))
							.concat(",").concat("checkchange").getBytes());
					repfos.write(System.getProperty("line.separator")
							.getBytes());
				}

				repfos.close();
			} catch (Exception e) {
				Log.v("debug", "error opening reports file");
			}

		} catch (Exception e) {
			Log.v("debug", "error opening receipts file");
		}

		reprintArray.clear();
		// Element 0 is "0" until the count is stored, so if the try block failed earlier nothing
		// is copied for reprint.
		for (int index = 1; index < Integer.valueOf(asyncArray[0]); index++) {
			reprintArray.add(asyncArray[index]);
		}

		/**
		 * add this transaction's donations to the running donation total
		 */
		if (updateTaxInfo == 1) {
			System.out
					.println("==========> MainActivity -- about to save donationTotal = "
							+ donationTotal);
			donationTotal = round(donationTotal, 2);
			System.out
					.println("==========> MainActivity -- saved donationTotal = " + donationTotal);
			System.out
			.println("==========> MainActivity -- about to save tempDonationTotal = " + tempDonationTotal);
			
			tempDonationTotal = round(tempDonationTotal, 2);
			System.out
			.println("==========> MainActivity -- saved tempDonationTotal = " + tempDonationTotal);

			// sanity check for tempDonationTotal
			if (donationTotal  > tempDonationTotal) {
				System.out
						.println("==========> MainActivity -- donationTotal > tempDonationTotal" + tempDonationTotal);
				donationTotal = tempDonationTotal;
			}

			// for multiple transactions, have to add these all together
			donationTotal = donationTotal + thisTransactionDonationTotal;

			// keep tempDonationTotal as a copy of the donation total
			tempDonationTotal = donationTotal;

			donationTotal = round(donationTotal, 2);
			tempDonationTotal = round(tempDonationTotal, 2);

			// Called only once both donation totals agree.
			setDonationAmount();

			updateTaxInfo = 0;
		}

		/** Reset the discount, voidRefund and payment info. */
		applyDiscount = 0;
		voidRefund = 0;
		giftFlag = 0;
		giftValue = "0";
		checkAmount = "0";
		cashAmount = "0";
		partialPaymentValue = "0";
		partialPaymentFlag = 99;
		refundCashFlag = 0;
		refundAmount = "0";
		checkChange = 0.00;
		cashForReport = 0.00;
		bookBuckUsed = 0;
		bookBuckCount = 0;

	}
	
}
