/*
 * Checks that starting the schedule loads a saved file into the day window, warns about a device
 * whose uid changed, and supplies a day 0 when the file has none. SAVED is the shared fixture,
 * also used by the save tests, and each test writes its file into the host's data folder before
 * starting.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Files;
import javax.swing.JMenu;
import javax.swing.JTextPane;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Start and load, through the stand-in and the real applet. */
class StartTest {
    /**
     * One record per line with fields split by |, and EVENT, PRINTEVENT and SYSEVENT lines belong
     * to the GIORN line above them.
     */
    static final String SAVED = String.join("\n",
            "ENASCHED|1|",
            "CMDMAP|1|0|0|2|0|0|3|0|0|4|1|0|5|1|0|6|0|1",
            "CLASS|0|Counters|2|0|1",
            "CLASS|1|Rooms|1|2",
            "ENACLASS|0|1|",
            "ENACLASS|1|0|",
            "LEGPOS|700|20",
            "GIORN|0|Weekday|5|0|",
            "EVENT|0|1|6|0|0|3|1",
            "EVENT|1|3|7|30|1|1|1",
            "EVENT|0|2|21|0|0|3|0",
            "PRINTEVENT|0|8|0|0|3|0 1 A0 A|A|A|A|Morning report|1|1|1|1|2|1|1|2|1|0|24|30|Top|Bottom|0|",
            "SYSEVENT|799|12|0|0|5|1",
            "GIORN|1|Sunday|8|1|",
            "EVENT|0|2|20|0|2|3|1",
            "ENAGIORN|0|1|",
            "ENAGIORN|1|1|",
            "CALPER|0|1",
            "CALNPE| 25/12/0000|1", "");

    Host host;

    @AfterEach
    void stop() {
        host.stop();
    }

    @Test
    void loadsTheSavedScheduleIntoTheDayWindow() throws Exception {
        host = new Host("page-3000.txt");
        Files.writeString(host.data.resolve("syssc"), SAVED);
        Sched s = host.start();

        assertEquals("File", s.dispAreas[0].getJMenuBar().getMenu(0).getText());
        JMenu days = s.dispAreas[0].getJMenuBar().getMenu(5);
        assertEquals("Weekday", days.getItem(0).getText());
        assertEquals("Sunday", days.getItem(1).getText());
        // Day 0 counts three EVENT lines, one PRINTEVENT and one SYSEVENT: 3 + 1 + 1 = 5.
        assertEquals(5, (int) Host.field(s.dispAreas[0], "myEventsNr"));
        assertEquals("Counters", s.devClasses[0].className);
        // ENACLASS|1|0| leaves the Rooms class disabled.
        assertFalse(s.devClasses[1].isEnabled);
        assertEquals(1, s.giornate[1].myEventsNr);
        // Index 4 is the SYSEVENT record and index 3 the PRINTEVENT, so events keep their file
        // order.
        assertEquals(2, s.giornate[0].myEvents[4].eventType);
        assertEquals("Morning report", s.giornate[0].myEvents[3].printoutName);
        assertEquals(2, s.giornate[0].myEvents[3].dest_fax[0]);
        // three distinct command marks in the legend: 37 px plus 14 a row
        assertEquals(37 + 3 * 14, s.dispAreas[0].legendaWin.myYSize);
        // The legend's x comes from LEGPOS|700|20.
        assertEquals(700, s.dispAreas[0].legendaWin.getX());
    }

    @Test
    void aChangedDeviceIsNamedInTheWarnings() throws Exception {
        host = new Host("page-3000.txt");
        Files.writeString(host.data.resolve("syssc"), "DEVS|001 Old counter|101|1|4|0|002 Old dairy|102|9|4|5210\n" + SAVED);
        // Start runs on its own thread so the test can meet the Warning window while start is
        // still under way.
        new Thread(() -> host.start()).start();
        Window warn = Host.window("Warning");
        JTextPane errors = host.sched.errorsTA;
        assertTrue(errors.getText().contains("001 Old counter"), errors.getText());
        // justContWarn, sent with the warning as source, lets loading go on to the day window.
        Host.edt(() -> host.sched.actionPerformed(new java.awt.event.ActionEvent(warn, 0, "justContWarn")));
        Host.waitFor(() -> host.sched.dispAreas[0] != null && host.sched.dispAreas[0].isVisible());
        // a changed uid drops the device, whatever else changed with it
        assertEquals(0, host.sched.devClasses[0].dispNr);
    }

    @Test
    void aFileWithoutDay0OpensOnADefaultDay0() throws Exception {
        host = new Host("page-3000.txt");
        // Only Sunday, day 1, is in the file.
        Files.writeString(host.data.resolve("syssc"), "GIORN|1|Sunday|8|1|\n");
        Sched s = host.start();
        assertNotNull(s.giornate[0]);
        assertEquals("Sunday", s.giornate[1].desc);
    }
}
