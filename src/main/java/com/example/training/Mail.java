/*
 * Builds and sends email over SMTP with STARTTLS through JavaMail, taking the account user,
 * recipient, school name and file paths from static fields of MainActivity. The constructor picks
 * the password, default recipient and subject, and registers MIME content handlers. send then
 * builds a message whose subject, recipients, body and attachments depend on a numeric data flag,
 * and tries delivery up to twice. The class is also the session's Authenticator, so
 * getPasswordAuthentication gives the same user and password that the explicit connect calls use.
 */
package com.example.training;

import android.util.Log;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Extends Authenticator so that passing this instance to Session.getInstance lets JavaMail ask it
 * for credentials when the server requires login.
 */
final class Mail extends Authenticator {

    /**
     * Holds only the reorder attachment built on the retry path; a new one is created on each
     * retry, so it never carries parts from _multipart.
     */
    private Multipart multipartErr;
    /**
     * Chosen in the constructor from the signed-in user; the same value goes into the session
     * properties, both connect calls and getPasswordAuthentication.
     */
    private String _pass;

    /**
     * Starts as MainActivity.emailAddress and must be non-empty for send to proceed; flags 4 and 5
     * reassign it, and that value stays on the instance for later calls.
     */
    private String _to;
    private String _from;
    private String _port;
    private String _sport;
    private String _host;

    /**
     * send overwrites this field for flags 2, 3, 6, 7 and 8, so a later call on the same instance
     * with another flag keeps the last subject set.
     */
    private String _subject;
    /**
     * Never placed in the message; send only requires it to be non-empty.
     */
    private String _body;

    private boolean _debuggable;
    private boolean _auth;

    /**
     * Created once here and only added to by send, never cleared, so body parts from an earlier
     * call on the same instance remain in it.
     */
    private Multipart _multipart;


    public Mail() {
        _host = "smtp.gmail.com"; // gmail hostname
        _port = "587";
        // Calls equals on MainActivity._user, so that field must be set before a Mail is
        // constructed or this throws a NullPointerException.
        if (MainActivity._user.equals("device20@acmefairs.example") || MainActivity._user.equals("device30@acmefairs.example")) {
            System.out.println("using device20");
            _pass = "<password-2>";
        } else {
            _pass = "<password>";
        }
        _to = MainActivity.emailAddress;
        _from = "AcmeFairs";
        _subject = "Acme Fairs Receipt";
        _body = "----";

        // _debuggable adds mail.debug and _auth adds mail.smtp.auth in _setProperties.
        _debuggable = true; // debug mode on or off
        _auth = true; // smtp authentication

        _multipart = new MimeMultipart();

        // Register the content handlers JavaMail needs for the MIME types it sends.
        MailcapCommandMap mc = new MailcapCommandMap();
        mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed; x-java-fallback-entry=true");
        // The default map is the same mc object, so handlers added after this line still take
        // effect.
        CommandMap.setDefaultCommandMap(mc);
        mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
        mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
        mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
        mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
    }


    /**
     * Returns false when a required value is empty or, for flags 1, 2, 4, 6, 7 and 8, when the
     * retry also fails; otherwise true. Errors from parsing receiptArray or building the message
     * propagate to the caller.
     */
    public boolean send(String fileName, int emailDataFlag, String[] receiptArray) throws Exception {

        boolean mainEmailSuccess = true;

        MimeBodyPart messageBodyPart;
        DataSource source;
        String fileNameC;

        Properties props = _setProperties();

        // concat adds no separator, so pathName has to end with one for this to name a file inside
        // that directory.
        fileNameC = MainActivity.pathName.concat(fileName);

        // Any empty value skips sending and returns false; a null value instead throws, because
        // equals and length are called on these fields.
        if (!MainActivity._user.equals("") && !_pass.equals("")
                && _to.length() > 0 && !_from.equals("")
                && !_subject.equals("") && !_body.equals("")) {

            // Passing this makes getPasswordAuthentication the session's credential source.
            Session session = Session.getInstance(props, this);

            MimeMessage msg = new MimeMessage(session);

            msg.setFrom(new InternetAddress(_from));

            // Default recipient; flags 4, 5 and 6 replace the recipient list further down.
            InternetAddress[] addressTo = {new InternetAddress(_to)};
            msg.setRecipients(Message.RecipientType.TO, addressTo);

            // Flags 1 and any unlisted value keep the constructor's receipt subject; flags 4 and 5
            // set the message subject directly below without touching _subject.
            if (emailDataFlag == 6)
                _subject = MainActivity.schoolName.concat(" End of Fair Books Purchased With Profits");
            else if (emailDataFlag == 7)
                _subject = MainActivity.schoolName.concat(" End of Fair Calculations");
            else if (emailDataFlag == 8)
                _subject = MainActivity.schoolName.concat(" Coming Soon List");
            else if (emailDataFlag == 2 || emailDataFlag == 3)
                _subject = MainActivity.schoolName.concat(" Report");

            msg.setSubject(_subject);
            msg.setSentDate(new Date());

            // setup message body
            messageBodyPart = new MimeBodyPart();
            // The part starts with the file as its content; for flag 3 and other flags not handled
            // below it is sent that way, without a file name, while the text branches replace it
            // with setText.
            source = new FileDataSource(fileNameC);
            messageBodyPart.setDataHandler(new DataHandler(source));

            // receiptArray[0] holds an entry count as text; the body is built by reading the
            // current text back and appending one entry at a time.
            if (((emailDataFlag == 1 || emailDataFlag == 2 || emailDataFlag == 6 || emailDataFlag == 7 || emailDataFlag == 8)))
            {
                if (emailDataFlag == 6) {
                    // Flag 6 sends to the user's address and to a fixed orders address.
                    InternetAddress[] addressTo2 = {new InternetAddress(_to), new InternetAddress("orders@acmefairs.example")};
                    msg.setRecipients(Message.RecipientType.TO, addressTo2);
                }
                // For {"3","a","b","c"} the loop appends indexes 1 and 2, giving " ab"; a count of
                // 0 or less leaves the body as a single space.
                int sizeOfReceipt = Integer.valueOf(receiptArray[0]);
                messageBodyPart.setText(" ");
                if (!(sizeOfReceipt <= 0)) {
                    for (int y = 1; y < sizeOfReceipt; y++) {
                        String messageText = messageBodyPart.getContent().toString();
                        messageText += receiptArray[y];
                        messageBodyPart.setText(messageText);
                    }
                }
            }

            if (emailDataFlag == 4) {
                // Set before the recipient arrays below, which read it.
                _to = "orders@acmefairs.example";
                msg.setSubject(MainActivity.schoolName.concat(" Reorder"));

                // Here the loop includes the count itself: {"3","a","b","c"} gives " abc", so the
                // array needs count + 1 entries.
                int sizeOfReorder = Integer.valueOf(receiptArray[0]);

                messageBodyPart.setText(" ");   // blank for start of reorder

                if (!(sizeOfReorder <= 0))
                    for (int y = 1; y <= sizeOfReorder; y++) {
                        String messageText = messageBodyPart.getContent().toString();
                        messageText += receiptArray[y];
                        messageBodyPart.setText(messageText);
                    }
                // A value of 1 adds the user's own address once; resetting it to 0 means only this
                // send includes that copy.
                if (MainActivity.sendEmailToUser == 1) {

                    InternetAddress[] addressTo2 = {new InternetAddress(_to), new InternetAddress("reorders@acmefairs.example"),
                            new InternetAddress(MainActivity.userEmail)};
                    msg.setRecipients(Message.RecipientType.TO, addressTo2);
                    // The message recipients are already set above; this string only changes the
                    // field.
                    _to = "orders@acmefairs.example,reorders@acmefairs.example,".concat(MainActivity.userEmail);
                    MainActivity.sendEmailToUser = 0;
                } else {
                    InternetAddress[] addressTo2 = {new InternetAddress(_to), new InternetAddress("reorders@acmefairs.example")};
                    msg.setRecipients(Message.RecipientType.TO, addressTo2);
                    _to = ("orders@acmefairs.example, reorders@acmefairs.example");
                }
            }

            // Flag 5 sends a history bundle to the orders address, attaching the requested file
            // plus several files named in MainActivity.
            if (emailDataFlag == 5) {
                msg.setSubject((MainActivity.schoolName.concat(" Book Fair History - ").concat(MainActivity.uniqueAddress)));
                _to = "orders@acmefairs.example";
                InternetAddress[] addressTo2 = {new InternetAddress(_to)};
                msg.setRecipients(Message.RecipientType.TO, addressTo2);

                File checkFileSize = new File(fileNameC);
                // File.length returns 0 for a missing or empty file, so such files are left out;
                // the receipts file below is attached without this check.
                if (checkFileSize.length() > 0) {
                    messageBodyPart.setFileName(fileNameC);
                    _multipart.addBodyPart(messageBodyPart);
                }

                // A fresh part is needed per attachment because each part holds one data source.
                messageBodyPart = new MimeBodyPart();
                source = new FileDataSource(MainActivity.pathName.concat(MainActivity.receiptsFileName));
                messageBodyPart.setDataHandler(new DataHandler(source));
                messageBodyPart.setFileName(MainActivity.pathName.concat(MainActivity.receiptsFileName));
                _multipart.addBodyPart(messageBodyPart);

                fileNameC = MainActivity.pathName.concat(MainActivity.bookBucksFileName);
                checkFileSize = new File(fileNameC);
                if (checkFileSize.length() > 0) {
                    messageBodyPart = new MimeBodyPart();
                    source = new FileDataSource(MainActivity.pathName.concat(MainActivity.bookBucksFileName));
                    messageBodyPart.setDataHandler(new DataHandler(source));
                    messageBodyPart.setFileName(MainActivity.pathName.concat(MainActivity.bookBucksFileName));
                    _multipart.addBodyPart(messageBodyPart);
                }

                fileNameC = MainActivity.pathName.concat(MainActivity.prepaidsFileName);
                checkFileSize = new File(fileNameC);
                if (checkFileSize.length() > 0) {
                    messageBodyPart = new MimeBodyPart();
                    source = new FileDataSource(MainActivity.pathName.concat(MainActivity.prepaidsFileName));
                    messageBodyPart.setDataHandler(new DataHandler(source));
                    messageBodyPart.setFileName(MainActivity.pathName.concat(MainActivity.prepaidsFileName));
                    _multipart.addBodyPart(messageBodyPart);
                }

                fileNameC = MainActivity.pathName.concat(MainActivity.eofCalcsFileName);
                checkFileSize = new File(fileNameC);
                if (checkFileSize.length() > 0) {
                    messageBodyPart = new MimeBodyPart();
                    source = new FileDataSource(MainActivity.pathName.concat(MainActivity.eofCalcsFileName));
                    messageBodyPart.setDataHandler(new DataHandler(source));
                    messageBodyPart.setFileName(MainActivity.pathName.concat(MainActivity.eofCalcsFileName));
                    _multipart.addBodyPart(messageBodyPart);
                }

                fileNameC = MainActivity.pathName.concat(MainActivity.eofBooksFileName);
                checkFileSize = new File(fileNameC);
                if (checkFileSize.length() > 0) {
                    messageBodyPart = new MimeBodyPart();
                    source = new FileDataSource(MainActivity.pathName.concat(MainActivity.eofBooksFileName));
                    messageBodyPart.setDataHandler(new DataHandler(source));
                    messageBodyPart.setFileName(MainActivity.pathName.concat(MainActivity.eofBooksFileName));
                    _multipart.addBodyPart(messageBodyPart);
                }
            } else
                _multipart.addBodyPart(messageBodyPart);

            // The message content is the shared _multipart, including any parts left from earlier
            // calls.
            msg.setContent(_multipart);


            Transport transport = session.getTransport("smtp");

            try {
                session.setDebug(true);
                // Connects with explicit host, port and credentials, matching the values in the
                // session properties.
                transport.connect(_host, 587, MainActivity._user, _pass);
                try {
                    transport.sendMessage(msg, msg.getAllRecipients());
                } finally {
                    // Closing in finally releases the connection even if sending fails; that
                    // failure then reaches the retry below.
                    transport.close();
                }
            } catch (Exception ex) {
                // Any failure of the first attempt, connect or send, leads to exactly one retry.
                ex.printStackTrace();
                System.out.println("connection exception...trying again");

                try {
                    session.setDebug(true);

                    // For a reorder, the retry sends the reorder file as an attachment to the two
                    // order addresses only. If that file is empty or missing, nothing is sent and
                    // the result is false.
                    if (emailDataFlag == 4)  // reorder: resend the reorder file as an attachment
                    {
                        // For a reorder, the retry sends the reorder file as an attachment instead
                        // of the text body built earlier.
                        multipartErr = new MimeMultipart();

                        fileNameC = MainActivity.pathName.concat(MainActivity.reorderFileName);
                        File checkFileSize = new File(fileNameC);
                        Session session2 = Session.getInstance(props, this);

                        // The same length check as above: a missing or empty reorder file sends
                        // nothing and the result becomes false.
                        if (checkFileSize.length() > 0) {
                            MimeMessage msgErr = new MimeMessage(session2);
                            msgErr.setFrom(new InternetAddress(_from));

                            msgErr.setSubject(MainActivity.schoolName.concat(" Reorder"));
                            InternetAddress[] addressTo2 = {new InternetAddress("orders@acmefairs.example"),
                                    new InternetAddress("reorders@acmefairs.example")};
                            msgErr.setRecipients(Message.RecipientType.TO, addressTo2);

                            // setup message body
                            messageBodyPart = new MimeBodyPart();
                            source = new FileDataSource(MainActivity.pathName.concat(MainActivity.reorderFileName));
                            messageBodyPart.setDataHandler(new DataHandler(source));
                            messageBodyPart.setFileName(MainActivity.pathName.concat(MainActivity.reorderFileName));
                            multipartErr.addBodyPart(messageBodyPart);

                            msgErr.setContent(multipartErr);

                            Transport transport2 = session.getTransport("smtp");

                            transport2.connect(_host, 587, MainActivity._user, _pass);
                            try {
                                // Sends only to the two fixed order addresses, not to the user
                                // copy that the first attempt may have included.
                                transport2.sendMessage(msgErr, addressTo2);
                            } finally {
                                transport2.close();
                            }

                        } else
                            mainEmailSuccess = false;

                    } else
                        Transport.send(msg, MainActivity._user, _pass);
                } catch (Exception e) {
                    e.printStackTrace();

                    // Flags 3 and 5 are absent here, so for them send still returns true after
                    // both attempts fail.
                    if (emailDataFlag == 8 || emailDataFlag == 4 || emailDataFlag == 1 || emailDataFlag == 2 || emailDataFlag == 6 || emailDataFlag == 7)
                        mainEmailSuccess = false;
                    System.out.println("connection exception...2nd time");
                }
                System.out.println("Leaving after trying twice...");
            }
            System.out.println("closing transport");
        } else {
            Log.v("in send", "something must have been null in long if statement");
            // Reaching here means at least one required value was empty, so no message was built.
            mainEmailSuccess = false;
        }

        return mainEmailSuccess;
    }

    /**
     * JavaMail calls this when the session needs to log in; MainActivity._user is read at that
     * moment, not captured at construction.
     */
    public PasswordAuthentication getPasswordAuthentication() {
        System.out.println("in passwordAuthentication");
        return new PasswordAuthentication(MainActivity._user, _pass);
    }

    /**
     * Builds a new Properties object on each call from the current field values and
     * MainActivity._user.
     */
    private Properties _setProperties() {
        Log.v("PW Auth", "setting properties......");
        Properties props = new Properties();

        props.put("mail.smtp.host", _host);
        props.put("mail.smtp.user", MainActivity._user);
        props.put("mail.smtp.password", _pass);
        props.put("mail.smtp.port", _port);
        // Makes the SMTP connection on port 587 upgrade to TLS before credentials are sent.
        props.put("mail.smtp.starttls.enable", "true");

        if (_debuggable) {
            props.put("mail.debug", "true");
        }
        if (_auth) {
            // Tells the SMTP transport to authenticate, using the credentials given to connect or
            // this Authenticator.
            props.put("mail.smtp.auth", "true");
        }

        return props;
    }

    public String getBody() {
        return _body;
    }

    /**
     * Affects only the non-empty check in send, since the body text comes from receiptArray or the
     * file.
     */
    public void setBody(String _body) {
        this._body = _body;
    }

}
