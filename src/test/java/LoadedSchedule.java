import java.awt.event.ActionEvent;
import java.nio.file.Files;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Tests that start the applet on the stand-in with StartTest.SAVED saved, in its day window. */
abstract class LoadedSchedule {
    Host host;
    Sched s;
    Sched.DispArea d;

    @BeforeEach
    void startApplet() throws Exception {
        host = new Host("page-3000.txt");
        // Written before start, so the applet loads this schedule.
        Files.writeString(host.data.resolve("syssc"), StartTest.SAVED);
        s = host.start();
        d = s.dispAreas[0];
    }

    @AfterEach
    void stopApplet() {
        host.stop();
    }

    /** A command of the day window's menus and dialogs. */
    void act(String command) {
        // Always goes to the first day window.
        Host.edt(() -> d.actionPerformed(new ActionEvent(d, ActionEvent.ACTION_PERFORMED, command)));
    }

    Sched.Event[] events() {
        return Host.field(d, "myEvents");
    }

    int eventsNr() {
        return Host.field(d, "myEventsNr");
    }

    /** Fills the command event dialog: class by list position, command by its index. */
    void commandEvent(int classItem, int command, String hour, String min, int shape, int colour) {
        act("addEvent");
        d.eventClass.setSelectedIndex(classItem);
        // cboxes_id maps a list position to a command id; if no position matches, the selection is
        // left as it was.
        for (int i = 0; i < d.total_cmd; i++) if (d.cboxes_id[i] == command) d.eventCmd.setSelectedIndex(i);
        d.eventHour.setText(hour);
        d.eventMin.setText(min);
        s.eventShape.setSelectedIndex(shape);
        s.eventColor.setSelectedIndex(colour);
    }

    /** A step that shows a modal dialog is queued on the event thread: the dialog blocks it. */
    static void async(Runnable r) {
        // Returns at once; the caller then waits for the dialog with Host.window.
        java.awt.EventQueue.invokeLater(r);
    }
}
