import java.applet.Applet;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentListener;

/**
 * Applet that owns the shared schedule data (days, recipients, language strings, edit permissions)
 * and the day windows built on it.
 */
public class Sched extends Applet implements ItemListener, ActionListener {
    private Color blu_scuro = new Color(0x9db5cd);
    /**
     * Every menu and dialog label is read from this table by index when the window is built, so it
     * must be filled before any DispArea is created or the labels come out null.
     */
    public String[] langStrings = new String[250];
    public JCheckBoxMenuItem isEnabledCB = new JCheckBoxMenuItem("", true); // lang
                                                                            // :
                                                                            // 218
    private static int MAX_CLASSES = 800;

    public JScrollPane vsp1;
    public Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    public Frame mF = new Frame(); // Serve per dialog con parent

    /**
     * Indices into this array are stable, so gaps are left as null entries rather than compacted;
     * readers must skip nulls.
     */
    public Giornata[] giornate = new Giornata[MAX_GIORNATE]; // Concorrono tutte
                                                             // le giornate
                                                             // dell'intera
                                                             // scheda
    public int giornateNr = 0;

    public JPanel poz;
    public JPanel poz2;
    public JPanel panelon;

    public Destinatario[] destinatari = new Destinatario[MAX_DESTINATARI];
    int destinatari_nr = 0;

    public boolean canEditEvents = false;
    public boolean canEditMostly = false;

    /**
     * Window for the day's timetable display, derived from <b>JFrame</b>
     */
    protected class DispArea extends JFrame implements ActionListener, WindowListener, ItemListener, DocumentListener {
        public DrawArea myDrawArea = new DrawArea();
        public CoordArea myCoordArea = new CoordArea();
        /**
         * One y coordinate per class, sized to MAX_CLASSES so any class index fits without a
         * bounds check.
         */
        private int[] cl_ypos = new int[MAX_CLASSES]; // coordinates in the
                                                      // graph of Classes
        public String myTitle;
        public JPopupMenu opermenu = new JPopupMenu();
        public JPopupMenu opermenu_disa = new JPopupMenu();
        public JPopupMenu infomenu = new JPopupMenu();

        private JMenuBar mb = new JMenuBar();

        /**
         * These initializers run before the constructor body, so langStrings must already hold
         * entries 13 to 18 at construction time.
         */
        private JMenu fileJMenu = new JMenu(langStrings[13]);
        private JMenu tools = new JMenu(langStrings[14]);
        private JMenu eventJMenu = new JMenu(langStrings[15]);
        private JMenu daysEditJMenu = new JMenu(langStrings[16]);
        private JMenu daysJMenu = new JMenu(langStrings[17]);
        private JMenu winJMenu = new JMenu(langStrings[18]);

        private int myIndex; // its index

        // for the legend display
        LegendaWin legendaWin;

        private Dialog newDayDialog; // dialog for adding/editing the day

        private JTextField newDayName = new JTextField(20); // Description of
                                                            // day
        private JComboBox newDayColor; // color of the day
        private JCheckBox newDayYearly = new JCheckBox(langStrings[179], false); // is
                                                                                 // an
                                                                                 // annual
                                                                                 // day
        private JCheckBox newDayEnabled = new JCheckBox(langStrings[215], true); // event
                                                                                 // enabled

        private JButton createbutton; // create/modify button

        public JCheckBoxMenuItem Cbmi1;
        public JCheckBoxMenuItem Cbmi2;
        public JCheckBoxMenuItem Cbmi3;

        /**
         * Create and open a timetable day: composes the menu, dialogs and
         * scrolling areas
         */
        public DispArea(int i) {
            myTitle = langStrings[7];
            setTitle("Day: " + myTitle);
            this.setResizable(false);

            // The index must be saved before the parameter is reused below as a loop counter, or
            // the window would record the wrong index.
            myIndex = i;

            // Every slot starts from the same negative value, set before anything is drawn.
            for (i = 0; i < MAX_CLASSES; i++)
                cl_ypos[i] = -0xe34;

            // Add pop-up menu only on places where they can be activated:
            // - on the lines of events
            // - clicking the right mouse button on the background drawing area
            // the timetable.
            getContentPane().add(opermenu);
            // Both operation pop-ups carry the same "editEvent" and "delEventJCheckBox" commands,
            // so one handler serves both; only the last item differs, "disableEvent" here and
            // "enableEvent" on opermenu_disa.
            getContentPane().add(opermenu_disa);
            getContentPane().add(infomenu);

            JMenuItem mi = new JMenuItem(langStrings[8]); // new class
            mi.setActionCommand("newClass");
            mi.addActionListener(this);
            if (!canEditMostly)
                mi.setEnabled(false);
            tools.add(mi);

            mi = new JMenuItem(langStrings[9]); // edit class
            mi.setActionCommand("editClass");
            mi.addActionListener(this);
            if (!canEditMostly)
                mi.setEnabled(false);
            tools.add(mi);

            mi = new JMenuItem(langStrings[10]); // add temporary event
            mi.setActionCommand("addEvent");
            if (!canEditMostly)
                mi.setEnabled(false);
            mi.addActionListener(this);
            eventJMenu.add(mi);

            mi = new JMenuItem(langStrings[11]); // add printing event
            mi.setActionCommand("addPrintingEvent");
            if (!canEditMostly)
                mi.setEnabled(false);
            mi.addActionListener(this);
            eventJMenu.add(mi);

            mi = new JMenuItem(langStrings[12]); // add system event
            mi.setActionCommand("addSystemEvent");
            if (!canEditMostly)
                mi.setEnabled(false);
            mi.addActionListener(this);
            eventJMenu.add(mi);

            mi = new JMenuItem(langStrings[19]); // save open school
            mi.setActionCommand("saveAll");
            mi.addActionListener(this);
            if (!canEditEvents)
                mi.setEnabled(false);
            fileJMenu.add(mi);

            mi = new JMenuItem(langStrings[20]); // print open school
            mi.setActionCommand("printAll");
            mi.addActionListener(this);
            fileJMenu.add(mi);

            mi = new JMenuItem(langStrings[21]); // export the open school csv
            mi.setActionCommand("exportAll");
            mi.addActionListener(this);
            fileJMenu.add(mi);

            // isEnabledCB is a field of the outer class, so every day window adds its listener to
            // the same item.
            isEnabledCB.setText(langStrings[218]);
            isEnabledCB.addItemListener(this);
            fileJMenu.add(isEnabledCB);

            mi = new JMenuItem(langStrings[22]); // exit
            mi.setActionCommand("exitAll");
            mi.addActionListener(this);
            fileJMenu.add(mi);

            mi = new JMenuItem(langStrings[23]); // view Legend
            mi.setActionCommand("showLeg");
            mi.addActionListener(this);
            winJMenu.add(mi);

            mi = new JMenuItem(langStrings[24]); // show menu days
            // "calOpen" also appears under the day-edit menu, where it depends on canEditMostly;
            // here it is always enabled.
            mi.setActionCommand("calOpen");
            mi.addActionListener(this);
            winJMenu.add(mi);

            mi = new JMenuItem(langStrings[25]); // show logo
            mi.setActionCommand("logOpen");
            mi.addActionListener(this);
            winJMenu.add(mi);

            winJMenu.addSeparator();

            Cbmi1 = new JCheckBoxMenuItem(langStrings[26], true); // hour
                                                                  // indicators
            Cbmi1.addItemListener(this);
            winJMenu.add(Cbmi1);

            Cbmi2 = new JCheckBoxMenuItem(langStrings[27], true); // Indicators
                                                                  // of hours/
                                                                  // days
            Cbmi2.addItemListener(this);
            winJMenu.add(Cbmi2);

            Cbmi3 = new JCheckBoxMenuItem(langStrings[28], true); // Indicator
                                                                  // of lesson
                                                                  // hours
            Cbmi3.addItemListener(this);
            winJMenu.add(Cbmi3);

            mi = new JMenuItem(langStrings[29]); // edit event
            mi.setActionCommand("editEvent");
            mi.addActionListener(this);
            if (!canEditEvents)
                mi.setEnabled(false);
            opermenu.add(mi);

            mi = new JMenuItem(langStrings[30]); // del event
            mi.setActionCommand("delEventJCheckBox");
            mi.addActionListener(this);
            if (!canEditMostly)
                mi.setEnabled(false);
            opermenu.add(mi);

            mi = new JMenuItem(langStrings[217]); // disable event
            mi.setActionCommand("disableEvent");
            mi.addActionListener(this);
            if (!canEditMostly)
                mi.setEnabled(false);
            opermenu.add(mi);

            mi = new JMenuItem(langStrings[29]); // edit event
            mi.setActionCommand("editEvent");
            mi.addActionListener(this);
            if (!canEditEvents)
                mi.setEnabled(false);
            opermenu_disa.add(mi);

            mi = new JMenuItem(langStrings[30]); // del event
            mi.setActionCommand("delEventJCheckBox");
            mi.addActionListener(this);
            if (!canEditMostly)
                mi.setEnabled(false);
            opermenu_disa.add(mi);

            mi = new JMenuItem(langStrings[216]); // enable event
            mi.setActionCommand("enableEvent");
            mi.addActionListener(this);
            if (!canEditMostly)
                mi.setEnabled(false);
            opermenu_disa.add(mi);

            mi = new JMenuItem(langStrings[31]); // modify day
            mi.setActionCommand("modGiorno");
            mi.addActionListener(this);
            if (!canEditMostly)
                mi.setEnabled(false);
            daysEditJMenu.add(mi);

            mi = new JMenuItem(langStrings[32]); // add day
            mi.setActionCommand("newGiorno");
            mi.addActionListener(this);
            if (!canEditMostly)
                mi.setEnabled(false);
            daysEditJMenu.add(mi);

            mi = new JMenuItem(langStrings[33]); // show the menu days
            mi.setActionCommand("calOpen");
            mi.addActionListener(this);
            if (!canEditMostly)
                mi.setEnabled(false);
            daysEditJMenu.add(mi);

            mi = new JMenuItem(langStrings[34]); // Delete day
            mi.setActionCommand("delDay");
            mi.addActionListener(this);
            if (!canEditMostly)
                mi.setEnabled(false);
            daysEditJMenu.add(mi);

            // Setup menu days
            for (i = 0; i <= giornateNr; i++) {
                if (giornate[i] == null)
                    continue; // skip gaps
                mi = new JMenuItem(giornate[i].desc);
                // The command carries the array index, not a position in the menu, so skipped gaps
                // do not shift which day is opened.
                mi.setActionCommand("GIO-" + i);
                mi.addActionListener(this);
                daysJMenu.add(mi);
            }
            mb.add(fileJMenu);
            mb.add(tools);
            mb.add(eventJMenu);
            mb.add(daysEditJMenu);
            mb.add(winJMenu);
            mb.add(daysJMenu);
            setJMenuBar(mb);

            // Prepare newDayDialog
            newDayDialog = new Dialog(mF, langStrings[35], true);
            newDayDialog.setResizable(false);

            newDayDialog.setLayout(new GridLayout(0, 1));
            // Centres a 320 by 140 box: on a 1920 by 1080 screen it lands at x = 960 - 160 = 800
            // and y = 540 - 70 = 470.
            newDayDialog.setBounds(screenSize.width / 2 - 160, screenSize.height / 2 - 70, 320, 140);
            newDayDialog.setBackground(blu_scuro);
            newDayDialog.setForeground(Color.black);

            Panel pan = new Panel();
            pan.setLayout(new GridLayout(1, 0, 0, 0));
            JLabel label = new JLabel(langStrings[36]);
            label.setForeground(Color.black);
            pan.add(label);
            pan.add(newDayName);
            newDayName.setForeground(Color.black);
            newDayDialog.add(pan);

            newDayColor = new JComboBox();
            // The colour choice is stored by position, so the order of entries 37 to 47 fixes what
            // each selected index means.
            newDayColor.addItem(langStrings[37]);
            newDayColor.addItem(langStrings[38]);
            newDayColor.addItem(langStrings[39]);
            newDayColor.addItem(langStrings[40]);
            newDayColor.addItem(langStrings[41]);
            newDayColor.addItem(langStrings[42]);
            newDayColor.addItem(langStrings[43]);
            newDayColor.addItem(langStrings[44]);
            newDayColor.addItem(langStrings[45]);
            newDayColor.addItem(langStrings[46]);
            newDayColor.addItem(langStrings[47]);
            newDayColor.setForeground(Color.black);

            pan = new Panel();
            pan.setLayout(new GridLayout(1, 0, 0, 0));
            pan.add(new JLabel(langStrings[48]));
            pan.add(newDayColor);
            newDayDialog.add(pan);

            pan = new Panel();
            pan.setLayout(new GridLayout(1, 0, 0, 0));
            newDayEnabled.setBackground(blu_scuro);
            pan.add(newDayEnabled);

            newDayYearly.setBackground(blu_scuro);
            pan.add(newDayYearly);
            newDayDialog.add(pan);

            pan = new Panel();
            pan.setLayout(new GridLayout(1, 0, 0, 0));
            createbutton = new JButton(langStrings[49]);
            createbutton.setForeground(Color.black);
            createbutton.setBackground(blu_scuro);
            // The same OK button serves both creating and modifying a day; the handler
            // distinguishes the two cases itself.
            createbutton.setActionCommand("newGOK");
            createbutton.addActionListener(this);
            pan.add(createbutton);

            JButton annullabutton = new JButton(langStrings[50]); // cancel
            annullabutton.setForeground(Color.black);
            annullabutton.setBackground(blu_scuro);

            annullabutton.setActionCommand("newGCANC");
            annullabutton.addActionListener(this);
            pan.add(annullabutton);
            newDayDialog.add(pan);

            // Size settings for this class
            setSize(screenSize.width, screenSize.height - 40);
            // Main panel set up
            panelon = new JPanel();
            vsp1 = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            // The vertical range is fixed at 0 to 100.
            vsp1.getVerticalScrollBar().setMinimum(0);
            vsp1.getVerticalScrollBar().setMaximum(100);
            vsp1.setViewportBorder(BorderFactory.createEmptyBorder());
            // Negative top and bottom insets make the two scroll areas overlap by a pixel, so no
            // gap shows between them.
            Insets pos = new Insets(-1, 0, -1, 0);
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 0;
            c.gridwidth = 1;
            c.gridheight = 1;
            c.fill = GridBagConstraints.BOTH;
            c.anchor = GridBagConstraints.CENTER;
            c.weightx = 1;
            // With the bottom row at 0.06 the weights add up to 1, so the drawing area takes 94%
            // of any extra height and the coordinate strip 6%.
            c.weighty = 0.94; // set the sizes of this scroll area
            c.insets = pos;

            // Position the drawing area
            poz = new JPanel();
            poz.setLayout(new GridLayout(1, 0, 0, 0));
            poz.add(myDrawArea);
            // The drawing panel is a full screen tall, taller than the window, so the vertical
            // scroll bar can appear.
            poz.setSize(screenSize.width, screenSize.height);
            poz.setPreferredSize(new Dimension(screenSize.width, screenSize.height));
            vsp1.getViewport().add(poz);

            panelon.setLayout(new GridBagLayout());
            panelon.add(vsp1, c);

            // The second row reuses the same constraints; only gridy and weighty change.
            c.gridy++;
            c.weighty = 0.06; // set the sizes of this bottom scroll area line
            JScrollPane vsp2 = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            vsp2.setViewportBorder(BorderFactory.createEmptyBorder());
            poz2 = new JPanel();
            poz2.setLayout(new GridLayout(1, 0, 0, 0));
            poz2.add(myCoordArea);
            vsp2.getViewport().add(poz2);
            panelon.add(vsp2, c);
            getContentPane().add(panelon);

            // Add listeners to take care of what you need...
            addWindowListener((WindowListener) this);
            // The drawing area listens to its own mouse events, so click handling lives in
            // DrawArea.
            myDrawArea.addMouseListener(myDrawArea);
            myDrawArea.addMouseMotionListener(myDrawArea);

            // Prepare legendaWin
            legendaWin = new LegendaWin(this, langStrings[51], false); // legend window
        }

        /**
         * These defaults apply until the first mouse click sets them.
         */
        private int X_disp = 30;// x position of the last mouse click
        private int Y_disp = 40;// y position of the last mouse click

        private JTextArea header_ta; // text area defined
        private JTextArea footer_ta; // text area defined
        // needs to remember them for some handling
        private String header_ta_content = ""; // added on "ok"
        private String footer_ta_content = ""; // added on "ok"

        private boolean modifyEvent = false;

        private boolean setOld = false;

        /**
         * Any value other than 0 or 1 is outside what this flag is meant to hold.
         */
        private int wCmd = 0; // 0=add title, 1=edit title

        // used when adding a class
        private boolean doingNew = false;
        public Dimension printer_pd;

        /**
         * Linear scan of the first destinatari_nr entries; returns the first index whose uid
         * matches. A result of 0 can mean either a real match at index 0 or no match, so callers
         * cannot tell the two apart. With no recipients the loop does not run and 0 is returned.
         */
        public int getFromUid(int testuid) {
            for (int i = 0; i < destinatari_nr; i++) {
                if (destinatari[i].uid == testuid)
                    return i;
            }
            return 0; // uid not found: falls back to index 0, so every class
                      // needs a unique uid
        }
    }


}
