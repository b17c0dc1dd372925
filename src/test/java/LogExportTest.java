/*
 * Starts the applet for each test from a chosen saved schedule. It then checks the log window's
 * query by date range and class, its rejection of bad dates and its delete command. It also checks
 * the two exports written through a file dialog: the day schedule and the warnings raised while
 * loading. Each file dialog is answered by filling in its directory and file and hiding it, after
 * which the applet writes the file that the test reads back.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The command log, and export to a file. */
class LogExportTest {
    Host host;
    Sched s;

    /**
     * The saved schedule is written into the data folder before start, so the applet loads it.
     */
    void start(String saved) throws Exception {
        host = new Host("page-3000.txt");
        Files.writeString(host.data.resolve("syssc"), saved);
        s = host.start();
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    /**
     * Log and export commands are handled by the applet, so they are sent to s.
     */
    void act(String command) {
        Host.edt(() -> s.actionPerformed(new ActionEvent(s, ActionEvent.ACTION_PERFORMED, command)));
    }

    void range(String from, String to) {
        // Splits on '/', ' ' and ':' into day, month, year, hour and minute; for example, "31/01/
        // 23:59" gives "31", "01", "", "23", "59", which leaves the year empty.
        String[] f = from.split("[/ :]"), t = to.split("[/ :]");
        s.from_day.setText(f[0]);
        s.from_month.setText(f[1]);
        s.from_year.setText(f[2]);
        s.from_hour.setText(f[3]);
        s.from_min.setText(f[4]);
        s.to_day.setText(t[0]);
        s.to_month.setText(t[1]);
        s.to_year.setText(t[2]);
        s.to_hour.setText(t[3]);
        s.to_min.setText(t[4]);
    }

    @Test
    void logShowsTheRangeAndClassResolvedAndIsDeleted() throws Exception {
        start(StartTest.SAVED);
        range("01/01/2026 00:00", "31/01/2026 23:59");
        // List item 1 limits the query to the Counters class, and only the three lines in range
        // are shown.
        s.classesList_2.setSelectedIndex(1);
        act("logOK");
        Host.waitFor(() -> s.logWindowStuff.isShowing());
        String text = s.logWindowTA.getText();
        assertEquals("Jan  5 06:00:02    Counters,    Unit on,    COMMAND OK\n"
                + "Jan  5 22:00:03    Counters,    Unit off,    ERR FOR: 002 Dairy counter, \n"
                + "Jan  6 06:00:02    Counters,    Unit on,    COMMAND OK\n", text);
        StyledDocument doc = s.logWindowTA.getStyledDocument();
        // Lines with ERR are coloured red, and the others are black.
        assertEquals(Color.RED, StyleConstants.getForeground(doc.getCharacterElement(text.indexOf("ERR")).getAttributes()));
        assertEquals(Color.BLACK, StyleConstants.getForeground(doc.getCharacterElement(0).getAttributes()));

        // logDW empties the log file and closes the window.
        act("logDW");
        Host.waitFor(() -> !s.logWindowStuff.isShowing());
        assertEquals("", Files.readString(host.log));
    }

    @Test
    void aBadDateShowsTheErrorAndAsksNothing() throws Exception {
        start(StartTest.SAVED);
        // Month 13, and then an empty year, are each rejected with the error window, and no query
        // is made.
        range("01/13/2026 00:00", "31/01/2026 23:59");
        act("logOK");
        Host.window("Error");
        act("ERCLOSE");
        range("01/01/2026 00:00", "31/01/ 23:59");
        act("logOK");
        Host.window("Error");
        act("ERCLOSE");
        assertFalse(s.logWindowStuff.isShowing());
        assertEquals("", s.logWindowTA.getText());
    }

    /** Answers the file dialog with a file of the temp folder. */
    static Path saveAs(String title) throws Exception {
        Path file = Files.createTempFile("sched", ".txt");
        FileDialog fd = (FileDialog) Host.window(title);
        // Setting the directory and file and then hiding the modal dialog makes its show call
        // return with that choice.
        fd.setDirectory(file.getParent() + "/");
        fd.setFile(file.getFileName().toString());
        fd.setVisible(false);
        return file;
    }

    String export() throws Exception {
        Sched.DispArea d = s.dispAreas[0];
        LoadedSchedule.async(() -> d.actionPerformed(new ActionEvent(d, ActionEvent.ACTION_PERFORMED, "exportAll")));
        Path file = saveAs("Save as");
        Host.window("Export");
        return Files.readString(file);
    }

    @Test
    void exportWritesEveryDayWithItsClassesAndEvents() throws Exception {
        start(StartTest.SAVED);
        String text = export();
        // Each day opens with a ruled header; classes give their addresses and number their events
        // from 1, and report events share the same count.
        assertTrue(text.startsWith("|---------------------\n| Weekday\n|---------------------\n"
                + "|  Class: Counters\n|    Addresses: 1 - 2\n"
                + "|        Event 1 : Unit on - 06:00\n"
                + "|        Event 2 : Unit off - 21:00 [*]\n"
                + "|        Report event 3 : Morning report 08:00 (Print E: Maintenance F: Store manager)\n"
                + "|  Class: Rooms [*]\n|    Addresses: 10\n"
                + "|        Event 1 : Light on - 07:30\n"), text);
        // System events come in a class block of their own and are numbered from 0.
        assertTrue(text.contains("|  Class:System events\n|        System event 0 : 12:00\n"), text);
        assertTrue(text.contains("| Sunday\n"), text);
    }

    @Test
    void exportListsAClassEventsInTimeOrder() throws Exception {
        // The three events of one class are given out of order; the export must list 08:30 before
        // 08:45 and put 09:00 after the 08:45 one on its line.
        start(String.join("\n", "CLASS|0|Counters|2|0|1", "GIORN|0|Weekday|5|0|",
                "EVENT|0|0|9|0|0|3|1", "EVENT|0|5|8|30|1|1|1", "EVENT|0|0|8|45|0|3|0", ""));
        String text = export();
        assertTrue(text.contains("|        Event 1 : Night setpoint - 08:30\n"
                + "|        Event 2 : Defrost - 08:45 [*] - 09:00\n"), text);
    }

    @Test
    void loadWarningsAreExportedToTheChosenFile() throws Exception {
        host = new Host("page-3000.txt");
        // The extra DEVS line makes loading raise a warning that names that device.
        Files.writeString(host.data.resolve("syssc"), "DEVS|001 Old counter|101|1|4|0\n" + StartTest.SAVED);
        // start runs on its own thread so the test thread stays free to answer the Warning window.
        new Thread(() -> s = host.start()).start();
        Host.window("Warning");
        LoadedSchedule.async(() -> host.sched.actionPerformed(new ActionEvent(host.sched, 0, "errExport")));
        Path file = saveAs("Export");
        // The file is filled after the dialog closes, so the test polls until it has content.
        Host.waitFor(() -> file.toFile().length() > 0);
        assertEquals(host.sched.errorsTA.getText(), Files.readString(file));
        assertTrue(Files.readString(file).contains("001 Old counter"));
    }
}
