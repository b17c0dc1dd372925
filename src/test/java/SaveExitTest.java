/*
 * Runs the schedule against a seeded data folder and checks saving, reloading and exiting through
 * the File menu commands. save and roundTrip back the checks that what is written loads back as
 * the same text. changedThenExit leaves a changed schedule with the Exit dialog up, and the two
 * exit tests answer it differently from there.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Save and reload, exit, model 500. */
class SaveExitTest {
    Host host;

    @AfterEach
    void stop() {
        host.stop();
    }

    /**
     * Commands reach the day window as action events on the Swing event thread, the same path a
     * menu click takes.
     */
    static void act(Sched s, String command) {
        Host.edt(() -> s.dispAreas[0].actionPerformed(new ActionEvent(s.dispAreas[0], ActionEvent.ACTION_PERFORMED, command)));
    }

    /** Saves from the File menu and returns the saved syssc once all four files are in. */
    static String save(Host host) throws Exception {
        // Deleting syssc.sck first means the wait can only end on a file written by this save, and
        // the pause after it gives the other writes time before all four files are checked.
        Path last = host.data.resolve("syssc.sck");
        Files.deleteIfExists(last);
        act(host.sched, "saveAll");
        Host.waitFor(() -> Files.exists(last));
        Thread.sleep(300);
        for (String f : new String[] {"syssc", "syssc.xjaut", "syssc.prn", "syssc.sck"})
            assertTrue(Files.exists(host.data.resolve(f)), f);
        return Files.readString(host.data.resolve("syssc"));
    }

    static String roundTrip(Host host) throws Exception {
        host.start();
        String saved = save(host);
        // Closing every window makes the second start load from the files just saved, and its save
        // must then match the first one text for text.
        for (Window w : Window.getWindows()) w.dispose();
        host.start();
        assertEquals(saved, save(host));
        return saved;
    }

    @Test
    void whatIsSavedLoadsBack() throws Exception {
        host = new Host("page-3000.txt");
        Files.writeString(host.data.resolve("syssc"), StartTest.SAVED);
        String saved = roundTrip(host);
        // Sunday's event must directly follow its own GIORN line.
        assertTrue(saved.contains("GIORN|1|Sunday|8|1|\nEVENT|0|2|20|0|2|3|1\n"), saved);
        assertTrue(saved.contains("ENACLASS|1|0|"), saved);
        assertTrue(saved.contains("LEGPOS|700|20"), saved);
        assertTrue(saved.contains("CALNPE| 25/12/0000|1"), saved);
        assertTrue(saved.contains("SYSEVENT|799|12|0|0|5|1"), saved);
        // SAVED has no DEVS line, so this one is written by the save itself.
        assertTrue(saved.startsWith("DEVS|001 Meat counter|101|1|4|"), saved);
    }

    /** Loads StartTest.SAVED, disables an event and asks to exit: the unsaved-changes warning is up. */
    Sched changedThenExit() throws Exception {
        host = new Host("page-3000.txt");
        Files.writeString(host.data.resolve("syssc"), StartTest.SAVED);
        Sched s = host.start();
        // Disabling the selected event is the change that the exit must warn about.
        s.dispAreas[0].eventOnOper = 0;
        act(s, "disableEvent");
        // Exit goes through LoadedSchedule.async rather than act, and Host.window is what waits
        // for the Exit dialog.
        LoadedSchedule.async(() -> s.dispAreas[0].actionPerformed(new ActionEvent(s.dispAreas[0], 0, "exitAll")));
        Host.window("Exit");
        return s;
    }

    @Test
    void exitWithChangesWarnsThenClosesWithoutSaving() throws Exception {
        Sched s = changedThenExit();
        assertTrue(host.shown.isEmpty());
        act(s, "justExit");
        assertEquals("/closew.html", host.shown.get(0).getPath());
        assertEquals(StartTest.SAVED, Files.readString(host.data.resolve("syssc")));
    }

    @Test
    void aFailedSaveKeepsTheChangesAndTheWindow() throws Exception {
        Sched s = changedThenExit();
        // With the server process gone, the save requests cannot succeed.
        host.server.destroy();
        host.server.waitFor();
        // Any new thread with a default Thread- name is joined, so the checks run only after the
        // save attempt ends.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        act(s, "saveAll");
        for (Thread t : Thread.getAllStackTraces().keySet()) if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join();
        assertTrue(s.has_changed);
        assertTrue(host.shown.isEmpty());
        assertTrue(s.dispAreas[0].isVisible());
    }

    @Test
    void model500GoesThroughSchedUtils() throws Exception {
        host = new Host("page-500.txt");
        Files.writeString(host.data.resolve("syssc"), String.join("\n",
                "CMDMAP|1|50|2|51|3|52|4|53|5|54|6|55",
                "CLASS|0|Counters|2|0|1",
                "GIORN|0|Weekday|5|0|",
                "EVENT|0|1|6|0|0|3|1",
                "EVENT|0|5|22|15|3|6|1", ""));
        String saved = roundTrip(host);
        assertTrue(saved.contains("CMDMAP|1|50|2|51|3|52|4|53|5|54|6|55\n"), saved);
        assertTrue(saved.contains("EVENT|0|5|22|15|3|6|1"), saved);
        // The stub maps sched_utils.cgi requests by their ACTION line and drops that line, so only
        // the four named files appear.
        assertEquals(4, Files.list(host.data).count(), "only the four files, no ACTION line taken for a name");
    }
}
