/*
 * Builds a schedule of twenty classes and twenty events on one day and prints that day through the
 * print dialog. It then checks with pdfinfo that the PDF the printer writes has two pages.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Printing the day onto pages. The printer is CUPS's PDF printer, set as the default
 * (see README); its PDFs land in ~/PDF.
 */
class PrintTest {
    Host host;

    @AfterEach
    void stop() {
        host.stop();
    }

    /**
     * Searches the component tree depth-first for a button with the given text, returning null
     * when none matches.
     */
    static JButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof JButton && text.equals(((JButton) k).getText())) return (JButton) k;
            if (k instanceof Container) {
                JButton b = button((Container) k, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    static String pdfinfo(File pdf) {
        try {
            // Runs the pdfinfo tool and returns its report, which holds a Pages: line.
            return new String(new ProcessBuilder("pdfinfo", pdf.getPath()).start().getInputStream().readAllBytes());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void aDayOfManyClassesIsPrintedOnTwoPages() throws Exception {
        List<String> saved = new ArrayList<>(List.of("CMDMAP|1|0|0|2|0|0"));
        // Twenty classes and twenty events make the day too long for one page.
        for (int i = 0; i < 20; i++) saved.add("CLASS|" + i + "|Class " + i + "|1|" + i % 3);
        saved.add("GIORN|0|Weekday|5|0|");
        for (int i = 0; i < 20; i++) saved.add("EVENT|" + i + "|1|" + i % 24 + "|0|0|3|1");
        host = new Host("page-3000.txt");
        Files.writeString(host.data.resolve("syssc"), String.join("\n", saved) + "\n");
        Sched s = host.start();
        File pdfs = new File(System.getProperty("user.home"), "PDF");
        // Only PDFs modified since this moment, less a second of slack, count as the result.
        long since = System.currentTimeMillis();

        Sched.DispArea d = s.dispAreas[0];
        LoadedSchedule.async(() -> d.actionPerformed(new ActionEvent(d, ActionEvent.ACTION_PERFORMED, "printAll")));
        Window dialog = Host.window("Print");
        // Clicking Print on the event thread starts the job.
        Host.edt(() -> button(dialog, "Print").doClick());

        String[] info = new String[1];
        // The printer writes the file in the background, so the test polls until pdfinfo reads a
        // page count from a PDF named after the day.
        Host.waitFor(() -> {
            File[] all = pdfs.listFiles((dir, name) -> name.startsWith("Weekday") && name.endsWith(".pdf"));
            if (all != null) for (File f : all) if (f.lastModified() >= since - 1000) info[0] = pdfinfo(f);
            return info[0] != null && info[0].contains("Pages:");
        });
        String text = info[0];
        // (?s) lets .* span lines, so the Pages line may sit anywhere in the report.
        assertTrue(text.matches("(?s).*Pages: +2\n.*"), text);
    }
}
