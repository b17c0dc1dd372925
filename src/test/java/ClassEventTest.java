/*
 * Drives the applet's device-class window and the day window's event dialogs with the commands
 * their buttons send, then checks the applet's arrays and lists directly. Commands the applet
 * handles go through actApplet, and those of the day window go through act. A step that opens a
 * modal dialog is queued with async, and the test then waits for the window by its title, so the
 * test thread never sits behind the dialog.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import javax.swing.JComboBox;
import org.junit.jupiter.api.Test;

/** Device classes, command events, system events. */
class ClassEventTest extends LoadedSchedule {
    /**
     * Buttons such as selAll, contDev and ERCLOSE are handled by the applet, not the day window,
     * so their command goes to s.
     */
    void actApplet(String command) {
        Host.edt(() -> s.actionPerformed(new ActionEvent(s, ActionEvent.ACTION_PERFORMED, command)));
    }

    /** Opens the device window filtered on a type. */
    void deviceWindow(String type) {
        JComboBox<?> types = Host.field(s, "deviceType");
        async(() -> act("newClass"));
        Host.window("Class definition");
        async(() -> types.setSelectedItem(type));
        Host.waitFor(() -> s.totalIndexes == 2 && s.devicesWin.isShowing());
    }

    @Test
    void classIsCreatedEditedAndDeletedWithItsEvents() {
        deviceWindow("Counter");
        actApplet("selAll");
        s.windowName.setText("Both counters");
        actApplet("contDev");
        // A new class takes slot classesnr - 1, and editing it below keeps the same slot.
        int c = s.classesnr - 1;
        assertEquals("Both counters", s.devClasses[c].className);
        assertEquals(2, s.devClasses[c].dispNr);
        assertEquals("Both counters", s.classesList.getItemAt(2));

        s.classesList.setSelectedIndex(2);
        async(() -> actApplet("edClass"));
        Host.waitFor(() -> s.totalIndexes == 3 && s.devicesWin.isShowing());
        // The edit window lists three devices and ticks only the two that belong to the class.
        assertTrue(s.windowCBS[0].isSelected() && s.windowCBS[1].isSelected() && !s.windowCBS[2].isSelected());
        actApplet("deselAll");
        s.windowCBS[2].setSelected(true);
        s.windowName.setText("Cold room");
        actApplet("contDev");
        assertEquals("Cold room", s.devClasses[c].className);
        assertEquals(2, s.devClasses[c].dispositivi[0]);
        assertEquals(1, s.devClasses[c].dispNr);

        s.classesList.setSelectedIndex(0);
        async(() -> actApplet("delClass"));
        Host.window("Delete class");
        actApplet("delClassOk");
        // Deleting list entry 0 empties slot 0, and no remaining event may point at class 0.
        assertNull(s.devClasses[0]);
        for (int i = 0; i < eventsNr(); i++)
            assertTrue(events()[i] == null || events()[i].whichClass != 0);
    }

    @Test
    void aClassWithoutNameIsNotCreated() {
        deviceWindow("Counter");
        int before = s.classesnr;
        async(() -> actApplet("contDev"));
        Host.window("Class name");
        actApplet("backNoNam");
        // Going back from the missing-name warning creates nothing and keeps the device window
        // open.
        assertEquals(before, s.classesnr);
        assertTrue(s.devicesWin.isShowing());
    }

    @Test
    void commandEventIsAddedEditedDisabledAndInTheLegend() {
        // This is class list position 1, command id 5, 09:15, shape 4 and colour 10; checkEvent
        // stores it.
        commandEvent(1, 5, "09", "15", 4, 10);
        act("checkEvent");
        act("closeEvent");
        int n = eventsNr() - 1;
        Sched.Event e = events()[n];
        assertEquals(5, e.whichCmd);
        assertEquals(9, e.hourStart);
        assertEquals(15, e.minStart);
        assertEquals(4, e.whichShape);
        assertEquals(10, e.whichColor);
        assertEquals(37 + 4 * 14, d.legendaWin.myYSize);

        d.eventOnOper = n;
        act("editEvent");
        assertEquals("09", d.eventHour.getText());
        // The dialog is refilled from event n: the hour keeps its two-digit text, and the
        // command's list position maps back to id 5 through cboxes_id. Saving the edit replaces
        // the event, so the count stays n + 1.
        assertEquals(5, d.cboxes_id[d.eventCmd.getSelectedIndex()]);
        d.eventHour.setText("10");
        act("checkEvent");
        act("closeEvent");
        assertEquals(10, events()[n].hourStart);
        assertEquals(n + 1, eventsNr());

        act("disableEvent");
        assertFalse(events()[n].isEnabled);
        act("enableEvent");
        assertTrue(events()[n].isEnabled);
        assertTrue(s.has_changed);
    }

    @Test
    void aBadHourShowsTheErrorAndStoresNothing() {
        int before = eventsNr();
        commandEvent(1, 5, "25", "00", 4, 10);
        async(() -> act("checkEvent"));
        Host.window("Error");
        actApplet("ERCLOSE");
        d.eventHour.setText("");
        async(() -> act("checkEvent"));
        Host.waitFor(() -> s.errWindow.isShowing());
        actApplet("ERCLOSE");
        assertEquals(before, eventsNr());
    }

    @Test
    void theSameMarkAsAnotherCommandWarns() {
        int before = eventsNr();
        // Shape 0 with colour 3 is already another command's mark, so checkEvent warns and
        // backEvent stores nothing.
        commandEvent(1, 5, "09", "15", 0, 3);
        async(() -> act("checkEvent"));
        Host.window("Duplicate mark");
        act("backEvent");
        assertEquals(before, eventsNr());
    }

    @Test
    void onDayZeroAnEventGoesToAndFromAllDays() {
        commandEvent(1, 0, "10", "00", 1, 5);
        // eventOnOper -1 makes this a new event; with all days ticked it is also copied into day
        // type 1, whose count goes from one to two.
        d.eventOnOper = -1;
        s.eventAllDay.setSelected(true);
        act("checkEvent");
        act("closeEvent");
        int n = eventsNr() - 1;
        assertEquals(2, s.giornate[1].myEventsNr);
        assertEquals(10, s.giornate[1].myEvents[1].hourStart);

        d.eventOnOper = n;
        async(() -> act("delEventJCheckBox"));
        Host.window("Delete event");
        // delEventAll removes the event here and its copy in day type 1, leaving that day's own
        // event in place.
        act("delEventAll");
        assertNull(events()[n]);
        assertNull(s.giornate[1].myEvents[1]);
        assertNotNull(s.giornate[1].myEvents[0]);
    }

    @Test
    void systemEventIsAddedToTheSystemRow() {
        act("addSystemEvent");
        d.eventHour.setText("13");
        d.eventMin.setText("45");
        s.eventSysColor.setSelectedIndex(2);
        act("okSystemEvent");
        Sched.Event e = events()[eventsNr() - 1];
        assertEquals(2, e.eventType);
        assertEquals(Sched.SYS_CLASS, e.whichClass);
        assertEquals(13, e.hourStart);
        assertEquals(45, e.minStart);
        assertEquals(2, e.whichColor);
    }
}
