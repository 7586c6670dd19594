package com.example.training;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class MainActivity extends Activity {
	static String recentBookData = "recentBookData.txt";  
	public static ArrayList<BookInfo> bookList = new ArrayList<BookInfo>();
	static String assetsFileName = "productbookfairs.txt";
	String[] parts;
	 String current_data_url = "https://books.example/inventory/php_test/zbookGetLatestData_test.php";

	/****************************************************************
	 * AsyncTask #4   download the most recent data from mysql
	 ***************************************************************/
	private class AsyncTaskRunner4 extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			int dataFileErrorFlag = 0;
			byte[] buffer;
			
			// bookList is static, so clearing it here also empties the list for any other holder
			// of the class.
			bookList.clear();
			try {
				Log.v("AsyncTaskRunner4", "in try and reading data from mysql!");
				
				// Setup connection url
				HttpsURLConnection urlConn;
				URL url = new URL(current_data_url);
				
				// restrict the connection to TLSv1.2 through a custom socket factory
				 urlConn = (HttpsURLConnection) url.openConnection();
				 
				 System.out.println("=====================> connection = " + urlConn);
				 // Wraps the connection's own factory so every socket it creates is limited to
				 // TLSv1.2.
				 urlConn.setSSLSocketFactory(new MySSLSocketFactory(urlConn.getSSLSocketFactory()));
				 System.out.println("====================> set socket factory with mysocket factory...goes to mysocketfactory 1");
				 
				// Setup input stream to get url data from           
			      String result4 = "";

				// Construct POST request naming the application the request comes from
				// define timeouts before opening connection
				 urlConn.setReadTimeout(60000);// in milliseconds
				 System.out.println("====================> set timeout");
				 urlConn.setConnectTimeout(15000);
				 System.out.println("====================> set connect timeout");
				 urlConn.setDoInput(true);
				 System.out.println("====================> set doinput to true");
				 // Output must be enabled before connect() so the POST body "app=bookfairs" can be
				 // written.
				 urlConn.setDoOutput(true);
				 System.out.println("====================> set dooutput to true");
				 urlConn.connect();
				 String whichApp;
				 whichApp = "bookfairs";
				 OutputStream outputStream = urlConn.getOutputStream();
				 BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
				 String post_data = URLEncoder.encode("app", "UTF-8") + "=" + URLEncoder.encode(whichApp, "UTF-8");
				 
				 bufferedWriter.write(post_data);
				 bufferedWriter.flush();
				 bufferedWriter.close();
				 outputStream.close();
				 
				 // Open communications link (network traffic occurs here)
					System.out.println("====================> not null and about to open inputstream");
					// The request is written as UTF-8 but the reply is decoded with the platform
					// default charset.
					InputStreamReader in = new InputStreamReader(urlConn.getInputStream(),
					Charset.defaultCharset());
					System.out.println("====================> inputstream opened");
					BufferedReader bufferedReader = new BufferedReader(in);
					System.out.println("====================> opened bufferedreader");

					String line2;
					// Read in the url BufferedReader result and parse it
					while (null != (line2 = bufferedReader.readLine()))
					{
					  // readLine() drops line terminators, so the response lines are joined with
					  // no separator. Rows must therefore be delimited by "@@", not by newlines.
					  result4 += line2;
					}
					System.out.println("getlatestdata result line = " + result4);
					// The body is expected as "<rows>&&<status>". The backslash makes the first
					// "&" literal, so this splits on "&&". If there is no "&&", index 1 below
					// throws, and the generic catch switches to the asset file.
					String[] mySQLData = result4.split("\\&&");  
					System.out.println("mySQLData[0] = " + mySQLData[0]);
					System.out.println("mySQLData[1] = " + mySQLData[1]);
					// This is the array the row loop walks when the status check fails. The
					// failure flag is set, but the loop below still runs.
					String[] formattedMySQLData=" | ".split("|");

					// The server must report "Success" in the status part and return a non-empty
					// data part. Anything else sets the fallback flag.
					if(!(mySQLData[1].contains("Success")) || mySQLData[0].length() <= 0)
					{
						System.out.println("FAIL getting mysql data...use tablet data");
						dataFileErrorFlag = 1;
					}
					else // Success
					{
						formattedMySQLData = mySQLData[0].split("@@");  // put data in array with each line from mysql table, separated by @@
						System.out.println("got data successfully!");
						System.out.println("formatted mySQLData[0] = " + formattedMySQLData[0]);
						// With only one row, index 1 throws here, and the catch routes the whole
						// load to the asset fallback.
						System.out.println("formatted mySQLData[1] = " + formattedMySQLData[1]);
						System.out.println("size of formatted mySQLData aray = " + formattedMySQLData.length);
						System.out.println("last item in formatted mySQLData array = " + formattedMySQLData[formattedMySQLData.length - 1]);
					}

					// Placeholder first entry on the web path. Its title is what the completion
					// toast shows.
					BookInfo firstItem = new BookInfo();
					firstItem.barcode = "11111";
					firstItem.title = "Database Book Fairs " + new Date();
					firstItem.section = "----";
					firstItem.price = "0";
					firstItem.author = "----";
					firstItem.series = "---";
					firstItem.readingLevel = "0";
					bookList.add(firstItem);

							//  put data results in internal file named recentBookData.txt
							System.out.println("==========> about to read data from mysql and 1st read line = " + result4);
							 // MODE_PRIVATE truncates the file, so each run replaces the previous
							 // snapshot. The fallback path reopens and overwrites it again.
							 FileOutputStream fos2 =
									 openFileOutput(recentBookData, Context.MODE_PRIVATE);

								 // write the dummy first item to the file
								buffer = firstItem.barcode.concat("||").concat(firstItem.title).concat("|").concat(firstItem.section).concat("||").
										concat(firstItem.price).concat("|").concat(firstItem.author).concat("|").concat(firstItem.series).concat("|").concat(firstItem.readingLevel).getBytes();
								fos2.write(buffer);
						   		fos2.write(System.getProperty("line.separator").getBytes());


							int i = 0;
							while(i < formattedMySQLData.length)  // read data and parse --rows for dislay, writing files as well
							{
								// split() takes a regex, so the pipe is escaped. A bare "|" would
								// split between every character. parts is assigned right before
								// each loadBookData() call.
								parts =formattedMySQLData[i].split("\\|");
								loadBookData();
								buffer = formattedMySQLData[i].getBytes();
								fos2.write(buffer);
								fos2.write(System.getProperty("line.separator").getBytes());
								i++;
							}
					in.close();
					bufferedReader.close();

			    
					 	urlConn.disconnect();
						System.out.println("==========>  AsyncTaskRunner4 using web data ***********************************");
				} // end of try

				catch(IOException e) {
					dataFileErrorFlag = 1;
					System.out.println("==========> AsyncTaskRunner4 error reading mysql database --I/O Exception " + e);
					e.printStackTrace();
				} // end of catch
				catch(Exception e) {
					dataFileErrorFlag = 1;
					System.out.println("==========> AsyncTaskRunner4 error reading mysql database");
				} // end of catch				

		//  use the assets file data if there was a MySQL error
			if(dataFileErrorFlag == 1){
				InputStream is;
				InputStreamReader isr;
				BufferedReader br;
				AssetManager am;
				am = getAssets();
				// Drops the placeholder and any rows added before the failure, so the list holds
				// only asset data.
				bookList.clear();
				String test;
				try {    
					System.out.println("AsyncTaskRunner4 reading Asset file data");
					 is = am.open(assetsFileName);
					 isr = new InputStreamReader(is);
					 br = new BufferedReader(isr,8192);  // 8k buffer

					 test = br.readLine();
					 // copy the asset data into the internal recent data file
					 FileOutputStream fos2 = openFileOutput(recentBookData, Context.MODE_PRIVATE);

					 while (test != null) {
						buffer = test.getBytes();
						parts = test.split("\\|");
						loadBookData(); // read in text file data
						fos2.write(buffer);
						fos2.write(System.getProperty("line.separator").getBytes());
						test = br.readLine();
					 }
					 isr.close();
					 is.close();
					 br.close();
					 fos2.close();
					 // Both paths return "OK", so onPostExecute cannot tell web data from asset
					 // data.
					 return "OK";
				}
				catch(IOException e) {
					e.printStackTrace();
					Log.v("ERROR!", "Couldn't read " + assetsFileName);
				}
				catch(Exception e) {
					Log.v("AsyncTaskRunner4", "reading assets data file and error opening recentBookData file");
				}				
			} // end of if			
			return "OK";
		} // end of do in background
		@Override
		protected void onPostExecute(String result) {
			Log.v("POSTEXECUTE:  ","posting data complete message");
			super.onPostExecute(result);
			// Requires at least one entry. An empty asset file leaves bookList empty, and get(0)
			// throws.
			Toast toastDataMsg = 
					Toast.makeText(getApplicationContext(),
							// display the title of the first list item
							"BEGIN SHOPPING!  Data Download Complete--".concat(bookList.get(0).title),
							Toast.LENGTH_LONG);
				// Assumes the default toast view is a LinearLayout whose first child is the
				// TextView.
				LinearLayout linearLayout1 = (LinearLayout) toastDataMsg.getView();
				TextView messageTextView = (TextView) linearLayout1.getChildAt(0);
				messageTextView.setBackgroundColor(Color.parseColor("#B0E0E6"));
				messageTextView.setTextColor(Color.parseColor("#000000"));
				messageTextView.setTextSize(30);
				toastDataMsg.show();
			
		} // end of on post execute
	}// end of AsyncTaskRunner4
	
	// defines the book objects
final class BookInfo {
	public String barcode;
	public String title;
	public String section;
	public String price;
	public String author;
	public String series; 
	public String readingLevel;
} // end of Book Info class
		
	// socket factory that restricts created sockets to TLSv1.2
	public class MySSLSocketFactory extends SSLSocketFactory {
		  SSLSocketFactory sslSocketFactory;

		  public MySSLSocketFactory(SSLSocketFactory sslSocketFactory) 
		  {
		   System.out.println("====================> MySSLSocketFactory 1");
		    this.sslSocketFactory = sslSocketFactory;
		  }
		  @Override
		  public String[] getDefaultCipherSuites() 
		  {
			  System.out.println("====================> MySSLSocketFactory 2");
			  return sslSocketFactory.getDefaultCipherSuites();
		  }

		  @Override
		  public String[] getSupportedCipherSuites() 
		  {
			  System.out.println("====================> MySSLSocketFactory 3");
			  return sslSocketFactory.getSupportedCipherSuites();
		  }

		  @Override
		  public SSLSocket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException 
		  {
			  System.out.println("====================> MySSLSocketFactory 4");
			  SSLSocket ss =  (SSLSocket)sslSocketFactory.createSocket(s,host,port,autoClose);
			  // setEnabledProtocols replaces the whole list, so no other protocol version remains
			  // enabled.
			  ss.setEnabledProtocols(new String [] {"TLSv1.2"});
			  return ss;
		  }

		  @Override
		  public Socket createSocket(String host, int port) throws IOException, UnknownHostException 
		  {
			  System.out.println("====================> MySSLSocketFactory 5");
			  SSLSocket ss = (SSLSocket)sslSocketFactory.createSocket(host,port);
			  ss.setEnabledProtocols(new String [] {"TLSv1.2"});
			  return ss;
		  }

		  @Override
		  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException 
		  {
			  System.out.println("====================> MySSLSocketFactory 6");
			  SSLSocket ss =  (SSLSocket)sslSocketFactory.createSocket(host,port,localHost,localPort);
			  ss.setEnabledProtocols(new String [] {"TLSv1.2"});
			  return ss;		  
		  }

		  @Override
		  public Socket createSocket(InetAddress host, int port) throws IOException 
		  {
			  System.out.println("====================> MySSLSocketFactory 7");
			  SSLSocket ss =  (SSLSocket)sslSocketFactory.createSocket(host,port);
			  ss.setEnabledProtocols(new String [] {"TLSv1.2"});
			  return ss;		  
		  }

		  @Override
		  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException 
		  {
			  System.out.println("====================> MySSLSocketFactory 8");
			  SSLSocket ss = (SSLSocket) sslSocketFactory.createSocket(address,port,localAddress,localPort);
			  ss.setEnabledProtocols(new String [] {"TLSv1.2"});
			  return ss;
		  }
		 }
	
} // end of activity
