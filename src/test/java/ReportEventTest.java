/*
 * Fills the day window's report-event dialog and checks what is stored, reopened and saved, and
 * separately checks the recipient choices. Every test begins with the dialog open on class list
 * item 1. JUnit runs LoadedSchedule's setup first, so the applet is already up.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import javax.swing.JTextArea;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Report events, printed, faxed and e-mailed, with recipients and headers. */
class ReportEventTest extends LoadedSchedule {
    @BeforeEach
    void openTheReportDialog() {
        act("addPrintingEvent");
        d.eventClass.setSelectedIndex(1);
    }

    /**
     * Ticks fax for recipient 0 and e-mail for recipient 1, then closes with okrecv or cancrecv.
     */
    void recipients(boolean fax0, boolean email1, String button) {
        async(() -> act("addReceivers"));
        Host.window("Recipients");
        s.destinatari[0].fax_cb.setSelected(fax0);
        s.destinatari[1].email_cb.setSelected(email1);
        act(button);
    }

    @Test
    void reportEventIsSavedWithItsChoices() throws Exception {
        // Label 0 of the first device and label 1 of the second are chosen, and the reopened
        // dialog must show exactly these.
        s.devData[0].labels_orig[0].setSelected(true);
        s.devData[1].labels_orig[1].setSelected(true);
        d.eventHour.setText("07");
        d.eventMin.setText("45");
        s.eventPrintingColor.setSelectedIndex(2);
        s.eventPrintoutName.setText("Night check");
        s.printingType.setSelected(true);
        s.printingHowMany.setText("3");
        s.faxingType.setSelected(true);
        s.emailingType.setSelected(true);
        recipients(true, true, "okrecv");
        async(() -> act("addHeaders"));
        Host.window("Header and footer");
        ((JTextArea) Host.field(d, "header_ta")).setText("Store 12");
        ((JTextArea) Host.field(d, "footer_ta")).setText("Signed");
        act("okHeaders");
        act("okPrintingEvent");

        int n = eventsNr() - 1;
        d.eventOnOper = n;
        // Reopening the stored event restores the name, hour, labels, recipients and copies as
        // they were typed.
        act("editEvent");
        assertEquals("Night check", s.eventPrintoutName.getText());
        assertEquals("07", d.eventHour.getText());
        assertTrue(s.devData[0].labels_orig[0].isSelected());
        assertFalse(s.devData[0].labels_orig[1].isSelected());
        assertTrue(s.devData[1].labels_orig[1].isSelected());
        assertTrue(s.fax_dests[0] && s.email_dests[1] && !s.email_dests[0]);
        assertEquals("3", s.printingHowMany.getText());
        act("closeEvent");

        String saved = SaveExitTest.save(host);
        assertTrue(saved.contains("PRINTEVENT|0|7|45|0|2|0  A1  A|"), saved);
        assertTrue(saved.contains("|Night check|1|1|1|1|1|2|1|3|1|0|"), saved);
        assertTrue(saved.contains("|Store 12|Signed|"), saved);
        // Saving also writes syssc.prn beside the schedule, holding the time and name, with the
        // header and footer each on a line of their own.
        String prn = Files.readString(host.data.resolve("syssc.prn"));
        assertTrue(prn.contains("07:45|") && prn.contains("|Night check|101;0|102;2/F1;P3;E2"), prn);
        assertTrue(prn.contains("\nStore 12\n") && prn.contains("\nSigned\n"), prn);
    }

    @Test
    void reportWithoutAClassShowsTheErrorWindow() {
        // Item 0 means no class, so storing is refused with the error window and the count stays
        // the same.
        d.eventClass.setSelectedIndex(0);
        d.eventHour.setText("07");
        d.eventMin.setText("45");
        s.eventPrintoutName.setText("Night check");
        s.printingType.setSelected(true);
        int before = eventsNr();
        async(() -> act("okPrintingEvent"));
        Host.window("Error");
        Host.edt(() -> s.actionPerformed(new java.awt.event.ActionEvent(s, 0, "ERCLOSE")));
        assertEquals(before, eventsNr());
    }

    @Test
    void reopenedReportDialogListensOnceToEachLabel() {
        // A second opening must not add a listener, or each label would react twice.
        act("addPrintingEvent");
        assertEquals(1, s.devData[0].labels_orig[0].getItemListeners().length);
    }

    @Test
    void cancelledRecipientsKeepTheEarlierChoice() {
        recipients(true, false, "okrecv");
        // Cancelling keeps the earlier fax and e-mail choices; only okrecv replaces them.
        recipients(false, true, "cancrecv");
        assertTrue(s.fax_dests[0]);
        assertFalse(s.email_dests[1]);
        recipients(false, true, "okrecv");
        assertFalse(s.fax_dests[0]);
        assertTrue(s.email_dests[1]);
    }
}
