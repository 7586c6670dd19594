package com.example.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Arrays;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Test;

/**
 * Mail sends to smtp.gmail.com:587; the hosts file among the test resources points that name at
 * this machine, where a GreenMail SMTP server stands in.
 */
public class EmailTest extends AppDriver {

    GreenMail smtp;

    /**
     * This must run before start() in each test that sends. With authentication disabled,
     * GreenMail accepts the session whatever login is offered.
     */
    void smtpServerUp() {
        smtp = new GreenMail(new ServerSetup(587, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        smtp.start();
    }

    @After
    public void smtpServerDown() {
        if (smtp != null) {
            smtp.stop();
        }
    }

    /** Answers the "Email Information" prompt with Email and the address. */
    static void email(String address) {
        // Checks that the first prompt is the email question and presses its positive button. It
        // then hands the address to pay() for the prompt that follows.
        AlertDialog prompt = dialog();
        assertEquals("Email Information", title(prompt));
        press(prompt, AlertDialog.BUTTON_POSITIVE);
        pay(address);
    }

    static String recipients(MimeMessage message) throws Exception {
        // Arrays.toString renders the TO list as "[a, b]", which the tests compare as one string.
        // If there are no TO recipients, getRecipients returns null and this gives "null".
        return Arrays.toString(message.getRecipients(Message.RecipientType.TO));
    }

    @Test
    public void aReceiptIsEmailed() throws Exception {
        smtpServerUp();
        start();
        sellForCash("9780000000017");
        email("parent@school.example");
        MimeMessage[] sent = smtp.getReceivedMessages();
        assertEquals(1, sent.length);
        assertEquals("Acme Fairs Receipt", sent[0].getSubject());
        assertEquals("[parent@school.example]", recipients(sent[0]));
        String body = GreenMailUtil.getBody(sent[0]);
        assertTrue(body.contains("The Lighthouse Cat"));
        assertTrue(body.contains("Cash = $10"));
        assertEquals("Email Status", title(dialog()));
        assertEquals("The email was successful", message(dialog()));
    }

    @Test
    public void aSummaryReportIsEmailedFromChairDuties() throws Exception {
        smtpServerUp();
        start();
        sellForCash("9780000000017");
        // The change dialog left by the sale is dismissed before chair duties open the daily
        // report.
        dialog().dismiss();
        dailyReport(AlertDialog.BUTTON_NEGATIVE, true);
        email("chair@school.example");
        MimeMessage[] sent = smtp.getReceivedMessages();
        assertEquals(1, sent.length);
        assertEquals("training Report", sent[0].getSubject());
        assertTrue(GreenMailUtil.getBody(sent[0]).contains("Daily Summary Totals"));
    }

    @Test
    public void endOfFairEmailAllGoesToTheChairAndTheOrdersDesk() throws Exception {
        smtpServerUp();
        start();
        endOfFairSheet(R.id.email_all);
        email("chair@school.example");
        MimeMessage[] sent = smtp.getReceivedMessages();
        assertEquals("training End of Fair Books Purchased With Profits", sent[0].getSubject());
        // Email All sends to the typed address and adds a second fixed recipient after it.
        assertEquals("[chair@school.example, orders@acmefairs.example]", recipients(sent[0]));
        assertTrue(GreenMailUtil.getBody(sent[0]).contains("Total Cash = $8000.00"));
    }

    @Test
    public void anEmptyAddressSendsNothing() throws Exception {
        smtpServerUp();
        start();
        sellForCash("9780000000017");
        // An empty address sends nothing. The toast says the receipt is still kept in the sales
        // history.
        email("");
        assertTrue(toasts().contains("You must enter a valid email address.  The receipt has been saved in the Sales History tab."));
        assertEquals(0, smtp.getReceivedMessages().length);
    }

    @Test
    public void theBfShortcutSendsToItsFixedAddress() throws Exception {
        smtpServerUp();
        start();
        sellForCash("9780000000017");
        // The short entry "bf" is not used as typed; it is replaced by one fixed address.
        email("bf");
        assertEquals("[shop@mail.example]", recipients(smtp.getReceivedMessages()[0]));
    }

    @Test
    public void anAddressThatCannotBeParsedFails() {
        smtpServerUp();
        start();
        sellForCash("9780000000017");
        // The doubled @ cannot be parsed as an address, so the status dialog shows the error title
        // and the server receives nothing.
        email("parent@@school.example");
        assertEquals("ERROR:  Email Status", title(dialog()));
        assertEquals(0, smtp.getReceivedMessages().length);
    }

    @Test
    public void withNoServerTheEmailFails() {
        // No server is started here, so the connection to port 587 fails and the status dialog
        // reports an error. smtp stays null, which teardown checks for.
        start();
        sellForCash("9780000000017");
        email("parent@school.example");
        assertEquals("ERROR:  Email Status", title(dialog()));
    }
}
