/*
 * Checks day types through the day window's menus, the calendar window that assigns day types to
 * dates and weekdays, and how the day window draws its rows and events and drags them. Mouse input
 * calls the registered listeners straight from the test thread, so each handler has finished
 * before the next line runs. Cells are hit at the position the last paint stored in each CalDay,
 * which is why the calendar is painted before any drag.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

/** Day types, the calendar, the legend and the view. */
class DayCalendarViewTest extends LoadedSchedule {
    JMenu days() {
        return d.getJMenuBar().getMenu(5);
    }

    void dayDialog(String command, String name, boolean yearly) {
        async(() -> act(command));
        Host.window("Day definition");
        ((JTextField) Host.field(d, "newDayName")).setText(name);
        ((javax.swing.JCheckBox) Host.field(d, "newDayYearly")).setSelected(yearly);
        act("newGOK");
    }

    @Test
    void dayTypesAreAddedModifiedSwitchedAndDeleted() {
        // A new day type takes the next slot and becomes the shown day, and the test expects it to
        // start with five events.
        dayDialog("newGiorno", "Holiday", false);
        assertEquals(2, s.giornateNr);
        assertEquals("Holiday", days().getItem(2).getText());
        assertEquals(5, s.giornate[2].myEventsNr);
        assertEquals("Day: Holiday", d.getTitle());

        dayDialog("modGiorno", "Holidays", false);
        assertEquals("Holidays", s.giornate[2].desc);
        assertEquals("Holidays", days().getItem(2).getText());

        act("GIO-1");
        assertEquals(1, eventsNr());
        async(() -> act("delDay"));
        Host.window("Warning");
        // Deleting day type 1 nulls its slot instead of shifting the array, drops its menu item
        // and falls back to day 0.
        act("oKdelDay");
        assertNull(s.giornate[1]);
        assertEquals(2, days().getItemCount());
        assertEquals(0, s.giornateCurrent);

        async(() -> act("delDay"));
        Host.window("Warning");
        act("CANCdelDay");
        assertNotNull(s.giornate[0]);

        s.isEnabledCB.setSelected(false);
        assertEquals("Day: Weekday (disabled)", d.getTitle());
    }

    @Test
    void aNewDayLeavesTheShownDayDisabled() {
        // This dialog edits the shown day 0 and disables it; creating a new day afterwards must
        // not enable it again.
        async(() -> act("modGiorno"));
        Host.window("Day definition");
        ((javax.swing.JCheckBox) Host.field(d, "newDayEnabled")).setSelected(false);
        act("newGOK");
        dayDialog("newGiorno", "Holiday", false);
        assertFalse(s.giornate[0].isEnabled);
    }

    @Test
    void deletingADayTypeClearsItsCalendarAssignments() {
        Cal cal = Host.field(s, "calendario");
        // Weekday column 0 starts on day type 1; deleting that type resets the weekday to 0 and
        // clears every dated assignment.
        assertEquals(1, cal.periodics[0].dayRef);
        act("GIO-1");
        async(() -> act("delDay"));
        Host.window("Warning");
        act("oKdelDay");
        assertEquals(0, cal.periodics[0].dayRef);
        assertTrue(cal.nonperiodics.isEmpty());
    }

    /** Opens the calendar on March of the first listed year. */
    Cal calendar() {
        Cal cal = Host.field(s, "calendario");
        async(() -> act("calOpen"));
        Host.waitFor(cal::isShowing);
        ((JComboBox<?>) Host.field(cal, "year_list")).setSelectedIndex(0);
        ((JComboBox<?>) Host.field(cal, "month_list")).setSelectedIndex(2);
        // Painting stores each cell's x and y, which cell and drag depend on; year index 0 is the
        // current year, as the keys below expect.
        cal.myDrawArea.paint(cal.myDrawArea.getGraphics());
        return cal;
    }

    CalDay cell(Cal cal, String caption) {
        CalDay[][] days = Host.field(cal, "days");
        // Captions keep a leading space, as in " 10"; a caption that is not on the page fails the
        // test.
        for (CalDay[] column : days) for (CalDay c : column) if (c.caption.equals(caption)) return c;
        throw new AssertionError(caption);
    }

    static void mouse(Component area, int id, int x, int y, int modifiers) {
        // Listeners are called directly, not through the event queue, so each handler has finished
        // when mouse returns; any id not listed here is sent as a drag.
        MouseEvent e = new MouseEvent(area, id, System.currentTimeMillis(), modifiers, x, y, 1, false);
        switch (id) {
            case MouseEvent.MOUSE_PRESSED: for (var l : area.getMouseListeners()) l.mousePressed(e); break;
            case MouseEvent.MOUSE_RELEASED: for (var l : area.getMouseListeners()) l.mouseReleased(e); break;
            case MouseEvent.MOUSE_CLICKED: for (var l : area.getMouseListeners()) l.mouseClicked(e); break;
            case MouseEvent.MOUSE_MOVED: for (var l : area.getMouseMotionListeners()) l.mouseMoved(e); break;
            default: for (var l : area.getMouseMotionListeners()) l.mouseDragged(e);
        }
    }

    /** Drags from one calendar cell to another (the centre of each; the stored y is its bottom). */
    static void drag(Cal cal, CalDay from, CalDay to, int day) {
        int b = InputEvent.BUTTON1_MASK;
        // The offsets +20 and -24 move from a cell's left edge and bottom into its inside; after
        // the release, SD-n assigns day type n to the cells the drag covered.
        mouse(cal.myDrawArea, MouseEvent.MOUSE_PRESSED, from.x + 20, from.y - 24, b);
        mouse(cal.myDrawArea, MouseEvent.MOUSE_DRAGGED, to.x + 20, to.y - 24, b);
        mouse(cal.myDrawArea, MouseEvent.MOUSE_RELEASED, to.x + 20, to.y - 24, b);
        cal.actionPerformed(new ActionEvent(cal, ActionEvent.ACTION_PERFORMED, "SD-" + day));
    }

    @Test
    void calendarAssignsDatesAndWeekdaysAndOpensADay() {
        Cal cal = calendar();
        int year = java.time.Year.now().getValue();
        drag(cal, cell(cal, " 10"), cell(cal, " 12"), 0);
        // Keys read " dd/mm/yyyy"; the 10th to the 12th are three dates, which makes four entries
        // in all.
        assertEquals(0, ((CalDay) cal.nonperiodics.get(" 11/03/" + year)).dayRef);
        assertEquals(4, cal.nonperiodics.size());

        ((JComboBox<?>) Host.field(cal, "month_list")).setSelectedIndex(3);
        ((JComboBox<?>) Host.field(cal, "month_list")).setSelectedIndex(2);
        // Switching the month away and back rebuilds the cells, and the 12th reads its type back
        // from the map; repainting then refreshes the positions.
        assertEquals(0, cell(cal, " 12").dayRef);
        cal.myDrawArea.paint(cal.myDrawArea.getGraphics());

        s.has_changed = false;
        // Row 0 of column 3 heads a weekday, so assigning it sets that weekday's periodic entry
        // and marks a change.
        CalDay wednesday = ((CalDay[][]) Host.field(cal, "days"))[3][0];
        drag(cal, wednesday, wednesday, 1);
        assertEquals(1, cal.periodics[3].dayRef);
        assertTrue(s.has_changed);

        CalDay tenth = cell(cal, " 10");
        // After a right click on the 10th, PREVM-1 shows day type 1 in the day window.
        mouse(cal.myDrawArea, MouseEvent.MOUSE_PRESSED, tenth.x + 20, tenth.y - 24, InputEvent.BUTTON3_MASK);
        mouse(cal.myDrawArea, MouseEvent.MOUSE_RELEASED, tenth.x + 20, tenth.y - 24, InputEvent.BUTTON3_MASK);
        mouse(cal.myDrawArea, MouseEvent.MOUSE_CLICKED, tenth.x + 20, tenth.y - 24, InputEvent.BUTTON3_MASK);
        cal.actionPerformed(new ActionEvent(cal, ActionEvent.ACTION_PERFORMED, "PREVM-1"));
        assertEquals(1, s.giornateCurrent);
        assertEquals("Day: Sunday", d.getTitle());

        cal.actionPerformed(new ActionEvent(cal, ActionEvent.ACTION_PERFORMED, "openLeg"));
        assertTrue(cal.legendaWin.isShowing());
        assertEquals(37 + 2 * 14, cal.legendaWin.myYSize);
    }

    @Test
    void aYearlyDayIsStoredUnderYear0000AndADatedOneUnderTheYear() {
        Cal cal = calendar();
        int year = java.time.Year.now().getValue();
        // Day type 1 is yearly, so the 5th is kept under year 0000; type 0 is dated, so the 6th is
        // kept under the current year.
        drag(cal, cell(cal, " 5"), cell(cal, " 5"), 1);
        drag(cal, cell(cal, " 6"), cell(cal, " 6"), 0);
        assertEquals(1, ((CalDay) cal.nonperiodics.get(" 05/03/0000")).dayRef);
        assertNull(cal.nonperiodics.get(" 05/03/" + year));
        assertEquals(0, ((CalDay) cal.nonperiodics.get(" 06/03/" + year)).dayRef);
        assertNull(cal.nonperiodics.get(" 06/03/0000"));
    }

    /** The day as the window draws it. */
    java.awt.image.BufferedImage view() {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(d.myDrawArea.getWidth(), 400,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        d.myDrawArea.update(img.getGraphics());
        return img;
    }

    @Test
    void leavingAnEventAlongItsRowThenDraggingMovesOnlyTheRow() {
        int b = InputEvent.BUTTON1_MASK, w = d.myDrawArea.getWidth();
        int[] rows = Host.field(d, "cl_ypos");
        int y0 = 80 + rows[0] * 36;
        // Row r is centred at y = 80 + r * 36, and hour h sits at x = (width - 86) * h / 24 + 30;
        // for example, a width of 890 gives 804 * 6 / 24 + 30 = 231 for 06:00.
        int x6 = (int) Math.round((w - 26 - 60) * 6 / 24.0 + 30);
        mouse(d.myDrawArea, MouseEvent.MOUSE_MOVED, x6, y0, 0);
        // Moving onto the 06:00 event and then 200 pixels along its row leaves the pointer off the
        // event, so the drag down to row 3 moves the row and not the event.
        mouse(d.myDrawArea, MouseEvent.MOUSE_MOVED, x6 + 200, y0, 0);
        mouse(d.myDrawArea, MouseEvent.MOUSE_PRESSED, x6 + 200, y0, b);
        mouse(d.myDrawArea, MouseEvent.MOUSE_DRAGGED, x6 + 200, 80 + 3 * 36, b);
        mouse(d.myDrawArea, MouseEvent.MOUSE_RELEASED, x6 + 200, 80 + 3 * 36, b);
        assertEquals(3, rows[0]);
        assertEquals(6, events()[0].hourStart);
    }

    @Test
    void legendListsEachMarkOnceAndTheViewFollowsTheMenusAndDrags() throws Exception {
        commandEvent(2, 1, "18", "00", 0, 3);
        // okEvent stores the event; the legend height is checked as 37 plus 14 per row.
        act("okEvent");
        act("closeEvent");
        assertEquals(37 + 3 * 14, d.legendaWin.myYSize);
        // the report event at 08:00 has the numbers of Defrost's mark, but no command
        commandEvent(1, 0, "19", "00", 0, 3);
        act("okEvent");
        act("closeEvent");
        // That event gets a legend row of its own, which makes four rows in all.
        assertEquals(37 + 4 * 14, d.legendaWin.myYSize);

        int b = InputEvent.BUTTON1_MASK, w = d.myDrawArea.getWidth();
        int[] rows = Host.field(d, "cl_ypos");
        int y0 = 80 + rows[0] * 36;
        int x6 = (int) Math.round((w - 26 - 60) * 6 / 24.0 + 30);
        int shown = view().getRGB(x6, y0);
        // Unticking showCommandsItem hides the mark at 06:00 on row 0, and ticking it again
        // restores the same pixel.
        d.showCommandsItem.setSelected(false);
        assertNotEquals(shown, view().getRGB(x6, y0));
        d.showCommandsItem.setSelected(true);
        assertEquals(shown, view().getRGB(x6, y0));

        mouse(d.myDrawArea, MouseEvent.MOUSE_MOVED, 200, y0, 0);
        mouse(d.myDrawArea, MouseEvent.MOUSE_PRESSED, 200, y0, b);
        mouse(d.myDrawArea, MouseEvent.MOUSE_DRAGGED, 200, 80 + 3 * 36, b);
        mouse(d.myDrawArea, MouseEvent.MOUSE_RELEASED, 200, 80 + 3 * 36, b);
        assertEquals(3, rows[0]);
        mouse(d.myDrawArea, MouseEvent.MOUSE_MOVED, x6, 80 + 3 * 36, 0);
        mouse(d.myDrawArea, MouseEvent.MOUSE_PRESSED, x6, 80 + 3 * 36, b);
        // The drop lands one pixel past the 09:00 line, measured on the width less 60, so the
        // event starts at 9.
        mouse(d.myDrawArea, MouseEvent.MOUSE_DRAGGED, 30 + (w - 60) * 9 / 24 + 1, 80 + 3 * 36, b);
        mouse(d.myDrawArea, MouseEvent.MOUSE_RELEASED, 30 + (w - 60) * 9 / 24 + 1, 80 + 3 * 36, b);
        assertEquals(9, events()[0].hourStart);

        String saved = SaveExitTest.save(host);
        // CLPOS keeps class 0 at row 3 and class 1 where it was, and event 0 is saved at hour 9.
        assertTrue(saved.contains("\nCLPOS|3|" + rows[1] + "|"), saved);
        assertTrue(saved.contains("\nEVENT|0|1|9|0|0|3|1\n"), saved);
    }
}
