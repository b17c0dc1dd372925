import java.applet.Applet;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public class Sched extends Applet
    implements ItemListener,  ActionListener {

    /**
     * Only the value 500 changes behavior here: the daily print option is left out of the printing
     * dialog.
     */
    private int xweb_model = 3000;

    /**
     * Index of the system class in devClasses; it must stay below MAX_CLASSES.
     */
    public static int SYS_CLASS = 799;

    public boolean has_changed = false;

    private Color blu_scuro = new Color(10335693);

    public String[] langStrings = new String[250];

    public JCheckBoxMenuItem isEnabledCB = new JCheckBoxMenuItem("",true );

    private static int  MAX_CLASSES=800;
    private static int MAX_EVENTS=1000;
    public int justreedited=0;
    private Font arial_bold_font = new Font("arial",Font.BOLD,14);
    private Font arial_bold_font_20 = new Font("arial",Font.BOLD,20);

    public JComboBox template_choice = new JComboBox();


    private int lastClass = 0;
    private int currentPrintPage = 0;

    public int currx=0,curry=0;
    public Dialog errWindow ;
    public Dialog logWindow ;
    public Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    public Sched schedRef = this;


    private Cal calendario = new Cal(mF, false);
    public int calledFromWhich=0;


    /**
     * Deleted classes leave null slots, so code that walks devClasses up to classesnr skips nulls.
     */
    public DispClass[] devClasses = new DispClass[MAX_CLASSES];
    public int classesnr=0;

    public DispArea[] dispAreas = new DispArea[MAX_AREAS];

    public Dialog classesListWin;
    /**
     * Slot 0 is the base day and is never deleted; other slots may be null after a delete.
     */
    public Giornata[] giornate = new Giornata[MAX_GIORNATE];
    public int giornateNr=0;
    public int giornateCurrent=0;

    public DispData[] devData = new DispData[MAX_DISPOSITIVOS];

    private Dialog warnDialog ;
    public Comando[] allCommands = new Comando[MAX_CMDS];
    public boolean deviceWinIsOpen = false;
    private JComboBox deviceType = new JComboBox();

    public JTextField eventPrintoutName =  new JTextField(20);
    public JComboBox eventColor =  new JComboBox();
    public JComboBox eventSysColor =  new JComboBox();
    public JComboBox eventPrintingColor =  new JComboBox();
    public JComboBox eventShape =  new JComboBox();
    public JCheckBox eventAllDay;
    public JCheckBox eventJLabels;


    public int eventType=0;

    public Destinatario[] destinatari = new Destinatario[ MAX_DESTINATARI ];
    int destinatari_nr=0;
    public boolean[] fax_dests = new boolean[MAX_DESTINATARI];
    public boolean[] email_dests = new boolean[MAX_DESTINATARI];

    public Dialog eventDialog;

    public String line_separator="";
    private FileDialog dnlDialog;
    public JCheckBox printingType,faxingType,emailingType;
    public JButton addrecbut;
    public JTextField printingHowMany = new JTextField(4);


    public JDialog rcvDialog;

    private JComboBox  attach_list;
    private JCheckBox  attach_cb;

    public JRadioButton  ptype1,ptype2;
    public JCheckBox  ptype3,ptypeGiorn;
    public JButton butheaders;
    public JTextField pdata1=new JTextField(4);
    public JTextField pdata2=new JTextField(4);
    public String strPort="";
    public JTextField windowName = new JTextField(26);

    public int editingWhichIndex = 0;
    public boolean addAlsoEvent = false;

    /**
     * One window for editing the events of the day shown; myEvents is a working copy that is
     * stored back into giornate when the day changes or on save and export.
     */
    protected class DispArea extends JFrame
        implements ActionListener ,WindowListener,ItemListener ,DocumentListener{

        public DrawArea myDrawArea = new DrawArea();
        /**
         * Vertical position of each class in this area; the export uses it to order classes.
         */
        private int[] cl_ypos = new int[MAX_CLASSES];
        private Event[] myEvents = new Event[MAX_EVENTS];


        private int myEventsNr=0;
        public String myTitle;
        public JPopupMenu opermenu = new JPopupMenu();
        public JPopupMenu opermenu_disa= new JPopupMenu();
        /**
         * Index in myEvents of the event last picked from the popup, or -1 for none.
         */
        public int eventOnOper=-1;
        private JMenu daysJMenu;

        private int myIndex ;
        LegendaWin legendaWin;
        private Dialog newDayDialog;
        private JTextField newDayName = new JTextField(20);
        private JComboBox newDayColor;
        private JCheckBox newDayYearly;
        private JCheckBox newDayEnabled;
        private JButton createbutton;
        private JDialog headersWin;
        private boolean isPrinting = false;
        private int printing_x;
        private int printing_y;
        private int printing_from_y = 0;
        public Panel printPanel;
        public JComboBox eventClass;
        public JComboBox eventCmd;
        public JTextField eventHour;
        public JTextField eventMin;
        public Image buffer;
        public Graphics gg;
        private JTextArea header_ta;
        private JTextArea footer_ta;
        private String header_ta_content = "";
        private String footer_ta_content = "";
        private boolean modifyEvent = false;
        private boolean setOld = false;
        private int wCmd = 0;
        private boolean doingNew = false;
        public Dimension printer_pd;

        // maps the items of the command combo box to command indexes
        public int[] cboxes_id = new int[MAX_CMDS];


    /**
     * All menu, button and dialog actions of the window are sent here by their command string;
     * some actions call it again with another command to reuse its steps.
     */
    public void actionPerformed(ActionEvent evt) {
        if ((evt.getActionCommand()).startsWith("EX-")) {
            // The text after "EX-" is an index into myEvents; it is kept in eventOnOper so the
            // popup menu actions that follow know which event they act on.
            eventOnOper = Integer.parseInt(evt.getActionCommand().substring(3));
            // Enabled and disabled events get different popup menus, so the enable and disable
            // actions only appear where they make sense.
            if(myEvents[eventOnOper].isEnabled  ) {

                opermenu.show(this,  currx, curry);
            } else {
                opermenu_disa.show(this,  currx, curry);
            }
        } else if ((evt.getActionCommand()).startsWith("GIO-")) {
            int dAYJ=Integer.parseInt(evt.getActionCommand().substring(4));

            boolean defEabled=true;
            defEabled=giornate[giornateCurrent].isEnabled;
            // Before switching days, the working copy in myEvents is written back into the current
            // Giornata; otherwise edits made on this day would be lost when myEvents is
            // overwritten below.
            giornate[giornateCurrent]= new Giornata(giornate[giornateCurrent].desc,myEvents,myEventsNr,encodeColor(giornate[giornateCurrent].myColor),giornate[giornateCurrent].isYearly);
            // isEnabled is not a constructor argument, so it is saved beforehand and put back on
            // the rebuilt day.
            giornate[giornateCurrent].isEnabled=defEabled;
            giornateCurrent=dAYJ;
            // All MAX_EVENTS slots are copied, null ones included, so no event of the previous day
            // stays behind past the new day's count.
            for(int yy=0;yy<MAX_EVENTS;yy++){
                myEvents[yy]=giornate[giornateCurrent].myEvents[yy];
            }
            myEventsNr=giornate[giornateCurrent].myEventsNr;
            myTitle=giornate[giornateCurrent].desc;
            // The title gets an extra marker from langStrings[219] whenever isEnabledCB is
            // cleared; the same rule is repeated wherever the title is rebuilt.
            if(isEnabledCB.getState()){
                setTitle(langStrings[0]+" "+myTitle);
            } else {
                setTitle(langStrings[0]+" "+myTitle+" ("+langStrings[219]+")");
            }
            repaint();
            if(legendaWin!=null && legendaWin.isVisible()){
                legendaWin.calc();
                legendaWin.repaint();
            }

        } else if (evt.getActionCommand() == "exitAll") {
            windowClosing(new WindowEvent(this,WindowEvent.WINDOW_CLOSING) );
        } else if(evt.getActionCommand() == "justExit") {

                dispAreas[0].setVisible(false);

                if(legendaWin!=null){
                    legendaWin.setVisible(false);
                    legendaWin = null;
                }
                if(warnDialog!=null){
                  warnDialog.setVisible(false);
                  warnDialog = null;
                }

                try {
                   getAppletContext().showDocument( new URL("http://"+getCodeBase().getHost()+strPort+"/closew.html"));
                }
                catch(Exception er){}
        }else if (evt.getActionCommand() == "loadAll") {
            loadAll();
        } else if (evt.getActionCommand() == "saveAll") {
            // Replaying "GIO-" with the current day stores myEvents back into giornate first, so
            // the save writes what is on screen.
            actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"GIO-"+giornateCurrent  ));
            saveAll();
        } else if (evt.getActionCommand() == "enableEvent") {
            has_changed = true;

            myEvents[eventOnOper].isEnabled = true;
            repaint();
        } else if (evt.getActionCommand() == "disableEvent") {
            has_changed = true;

            myEvents[eventOnOper].isEnabled = false;
            repaint();
        } else if (evt.getActionCommand() == "newClass") {

            windowName.setText("");

            calledFromWhich = myIndex;
            addAlsoEvent=false;
            deviceType.setSelectedIndex(0);
            deviceWinIsOpen = true;
            // A synthetic item event on deviceType drives Sched's own item handler, which opens
            // the class window in the same way a user selection would.
            schedRef.itemStateChanged(new ItemEvent(deviceType,
                                                 ItemEvent.ITEM_STATE_CHANGED,
                                                 deviceType,1));
        } else if (evt.getActionCommand() == "logOpen") {

            logWindow.setVisible(true);
        } else if (evt.getActionCommand() == "calOpen") {
            calendario.legendaWin.recalc();
            calendario.setBounds(screenSize.width/2-160,
                                 screenSize.height/2-205,
                                 320,410);
            calendario.setVisible(true);

        } else if (evt.getActionCommand() == "newGiorno") {
            doingNew=true;
            createbutton.setText( langStrings[49]);
            newDayEnabled.setSelected(true);
            newDayYearly.setEnabled(true);
            newDayDialog.setVisible(true);
        } else if (evt.getActionCommand() == "modGiorno") {
            doingNew=false;
            createbutton.setText( langStrings[52]);
            newDayName.setText(giornate[giornateCurrent].desc);
            newDayColor.setSelectedIndex(encodeColor(giornate[giornateCurrent].myColor));
            if(giornate[giornateCurrent].isYearly) newDayYearly.setSelected(true);
            else newDayYearly.setSelected(false);
            newDayEnabled.setSelected(giornate[giornateCurrent].isEnabled);
            newDayYearly.setEnabled(false);
            newDayDialog.setVisible(true);
        } else if (evt.getActionCommand() == "newGOK") {
            JMenuItem menuItem2;
            if(doingNew ){
                // The current day is stored before giornateNr moves on, because the new day is
                // built from the same myEvents and the view then switches to it.
                giornate[giornateCurrent] = new Giornata(giornate[giornateCurrent].
                                                         desc,
                    myEvents, myEventsNr,encodeColor(giornate[giornateCurrent].myColor),
                    giornate[giornateCurrent].isYearly);
                giornateNr++;
                // A new day starts as a copy of the events of the day currently shown.
                giornate[giornateNr] = new Giornata(newDayName.getText(),
                                                    myEvents, myEventsNr,
                                                    newDayColor.
                                                    getSelectedIndex(),
                                                    newDayYearly.isSelected());
                giornate[giornateNr].isEnabled=newDayEnabled.isSelected();

                calendario.legendaWin.recalc();
                calendario.legendaWin.repaint();

               menuItem2 = new JMenuItem(newDayName.getText());
              menuItem2.setActionCommand("GIO-"+ giornateNr);

              menuItem2.addActionListener(this);
              giornateCurrent = giornateNr;
              // position of the day in the menu: count of the existing days before it
              int j2 = 0;
              for (int z2 = 0; z2 < giornateCurrent;
                   z2++) if (giornate [z2] !=
                             null) j2++;
              // The menu position is the count of non-null days before this index, so days removed
              // earlier leave no gaps in the menu.
              daysJMenu.insert(menuItem2, j2);
              myTitle = giornate[giornateCurrent].desc;
              if (isEnabledCB.getState()) {
                  setTitle(langStrings[0] + " " +
                           myTitle);
              } else {
                  setTitle(langStrings[0] + " " +
                           myTitle + " (" +
                           langStrings[219]
                           + ")");
              }
            } else{

                giornate[giornateCurrent].desc = newDayName.getText();

                giornate[giornateCurrent].myColor = decodeColor(newDayColor.getSelectedIndex());
                giornate[giornateCurrent].isYearly = newDayYearly.isSelected();
                giornate[giornateCurrent].isEnabled = newDayEnabled.isSelected();
                myTitle = giornate[giornateCurrent].desc;

            if(isEnabledCB.getState()){
           setTitle(langStrings[0]+" "+myTitle);
          } else{
           setTitle(langStrings[0]+" "+myTitle+" ("+langStrings[219]+")");
          }

              menuItem2 = new JMenuItem(newDayName.getText());
              menuItem2.setActionCommand("GIO-"+ giornateCurrent);

              menuItem2.addActionListener(this);

                // The old menu item sits at the same computed position; it is removed and a new
                // item with the edited name is inserted there.
                int j2 = 0;
                for (int z2 = 0; z2 < giornateCurrent;
                     z2++) if (giornate [z2] !=
                               null)j2++ ;
                // This relies on every non-null day before giornateCurrent having exactly one menu
                // item in order.
                daysJMenu.remove(j2);
                daysJMenu.insert(menuItem2, j2);
                calendario.legendaWin.recalc();

            calendario.legendaWin.repaint();
            }
            repaint();
            newDayDialog.setVisible(false);
            has_changed = true;
        } else if (evt.getActionCommand() == "newGCANC") {
            newDayDialog.setVisible(false);
        } else if (evt.getActionCommand() == "delDay") {

            // Day 0 is the base day and cannot be deleted; the user is only shown a warning with a
            // cancel button.
            if (giornateCurrent == 0) {
                warnDialog = new Dialog(this, "Warning", true);
                warnDialog.setBackground(blu_scuro);
                warnDialog.setForeground(Color.black);
                warnDialog.setLayout(new GridLayout(0,1));

                warnDialog.add(new JLabel(langStrings[53], JLabel.CENTER));
                Panel panel = new Panel();
                JButton button = new JButton(langStrings[50]);
                button.setForeground(Color.black);
                button.setBackground(blu_scuro);
                button.setActionCommand("CANCdelDay");
                button.addActionListener(this);
                panel.add(button);

                warnDialog.add(panel);
                warnDialog.setBounds(screenSize.width / 2 -200,
                                          screenSize.height / 2 - 55,400,110);
                warnDialog.setVisible(true);

            } else {
                warnDialog = new Dialog(this, langStrings[54], true);
                warnDialog.setBackground(blu_scuro);
                warnDialog.setForeground(Color.black);
                warnDialog.setLayout(new GridLayout(0, 1));

                warnDialog.add(new JLabel( (langStrings[55] +
                    " " +
                    giornate[giornateCurrent].desc + " " + langStrings[56]), JLabel.CENTER));
                warnDialog.add(new JLabel( (langStrings[57]), JLabel.CENTER));

                Panel panel = new Panel();
                JButton button = new JButton(langStrings[58]);
                button.setForeground(Color.black);
                button.setBackground(blu_scuro);
                button.setActionCommand("oKdelDay");
                button.addActionListener(this);
                panel.add(button);

                button = new JButton(langStrings[50]);
                button.setForeground(Color.black);
                button.setBackground(blu_scuro);
                button.setActionCommand("CANCdelDay");
                button.addActionListener(this);
                panel.add(button);

                warnDialog.add(panel);
                warnDialog.setBounds(screenSize.width / 2 -200,
                                          screenSize.height / 2 - 70,400, 140);
                warnDialog.setVisible(true);
            }
        } else if (evt.getActionCommand() == "oKdelDay") {
            warnDialog.setVisible(false);

            //search in periodic and delete references...
            for(int wd=0;wd<7;wd++){
               if(calendario.periodics[wd].dayRef==giornateCurrent){
                  calendario.periodics[wd].dayRef=0;
               }
            }
            //search in nonperiodic and delete references
            if(!calendario.nonperiodics.isEmpty()){
              // Calendar dates assigned to the deleted day lose their assignment.
              for (Enumeration e = calendario.nonperiodics.keys(); e.hasMoreElements();) {

                String yeard= (String)e.nextElement();
                CalDay ccc=((CalDay)calendario.nonperiodics.get(yeard));
                if(ccc.dayRef==giornateCurrent){
                    calendario.nonperiodics.remove(yeard);
                }
              }
            }


            calendario.init_month();
            calendario.
                  legendaWin.recalc();
            if (calendario.isVisible()) {
                calendario.legendaWin.repaint();
                calendario.repaint();
            }
            // The menu position is counted before the slot is nulled, since the count depends on
            // which earlier slots are non-null.
            int j = 0;
            for (int z = 0; z < giornateCurrent; z++) {
                if (giornate[z] != null) { j++; }
            }
            daysJMenu.remove(j);
            // The slot is left null rather than compacted, so other days keep their indexes and
            // every loop over giornate must skip nulls.
            giornate[giornateCurrent] = null;

            // After a delete the view always returns to day 0, which is known to exist.
            giornateCurrent = 0;
            for (int yy = 0; yy < MAX_EVENTS; yy++) {
                myEvents[yy] = giornate[ giornateCurrent].myEvents[yy];
            }
            myEventsNr = giornate[giornateCurrent].myEventsNr;
            myTitle = giornate[giornateCurrent].desc;

            if (isEnabledCB.getState()) { setTitle(langStrings[0] + " " + myTitle); }
            else { setTitle(langStrings[0] + " " + myTitle +
                                 " (" + langStrings[219]+ ")"); }
            repaint();
            legendaWin.calc();
            legendaWin.repaint();
            has_changed = true;
        }else if (evt.getActionCommand() =="exportAll") {

            // The shown day is stored back into giornate first, so the export reflects unsaved
            // edits.
            actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"GIO-"+giornateCurrent  ));
            dnlDialog.show();
           String  file = dnlDialog.getFile();
           String directory = dnlDialog.getDirectory();
           // Nothing is written when the file dialog returns no file name.
           if(file=="" || file==null) {
           } else {
            try {

                FileWriter file2 = new FileWriter(directory + file);


                        int ggg=0,ccc=0,evvv=0,totalEvs=0;
                        int classes_order[] = new int[MAX_CLASSES];
                        int lastWrittenClass=0;
                        int[] usedEvents=new int[MAX_EVENTS];
                        // Slots up to and including giornateNr are scanned; deleted days are null
                        // and skipped.
                        for (ggg=0; ggg<= (giornateNr); ggg++) {
                            if(giornate[ggg]==null) continue;
                            String gdisa = "";
                            if(!giornate[ggg].isEnabled)
                              gdisa=" [*]";

                            file2.write("|---------------------" + line_separator);
                            file2.write("| " + giornate[ggg].desc + gdisa + line_separator);
                            file2.write("|---------------------" + line_separator);
                            for (int asdf = 0; asdf < classesnr; asdf++) {
                                // Classes are ordered by their vertical position in the first
                                // area; a position of -3636 is turned into the 3636 marker so such
                                // a class counts as already written and is never listed.
                                classes_order[asdf] = dispAreas[0].cl_ypos[asdf];
                                if (classes_order[asdf] == -3636){
                                   classes_order[asdf] = 3636;
                                }
                            }
                            // classes are written in vertical order; 3636 marks an already written class
                            int firstClass=0;
                            lastWrittenClass=-1;
                            // Each pass picks the remaining class with the smallest position, so
                            // classes come out top to bottom; 3636 marks a class that has been
                            // written.
                            for (int vsda = 0; vsda < classesnr; vsda++) {
                                int sequential=1;
                                for (int asdf = 0; asdf < classesnr; asdf++) {
                                    if(classes_order[asdf] ==3636 ) continue;
                                    if (classes_order[asdf] < classes_order[firstClass] && devClasses[asdf]!=null) {
                                        firstClass = asdf;
                                    }
                                }
                                // When no unwritten class is left, firstClass still equals the
                                // last written class and the pass writes nothing.
                                if (firstClass != lastWrittenClass) {
                                    lastWrittenClass=firstClass;

                                    classes_order[firstClass] = 3636;
                                    String cdisa = "";
                                    if(!devClasses[firstClass].isEnabled)
                                      cdisa=" [*]";
                                  file2.write("|  " + langStrings[59] + ": " +
                                              devClasses[firstClass].className + cdisa + line_separator);
                                  // The system class has no devices, so its device list line is
                                  // skipped.
                                  if(firstClass!= SYS_CLASS){
                                   file2.write("|    " + langStrings[60] + ": " );
                                   int id;
                                   for (int yz = 0; yz < devClasses[firstClass].dispNr;
                                        yz++) {
                                       id = devData[devClasses[firstClass].dispositivi[
                                                    yz]].uid;
                                       file2.write("" + id);
                                       if (yz < devClasses[firstClass].dispNr - 1)file2.write(
                                               " - ");
                                   }
                                   file2.write(line_separator);
                                  }
                                 // usedEvents is reset per class; it records which events of the
                                 // day are already in the output.
                                 for(int xcv=0;xcv<MAX_EVENTS ;xcv++){
                                     usedEvents[xcv]=0;
                                 }
                                 int types=0,yyy=0,ppp=0,closerEvent2=-1;
                                 // Type 0 events of the class are written before type 1 events.
                                 for(types=0;types<2;types++){
                                     closerEvent2=-1;
                                     // Each pass takes the earliest unused event of the given
                                     // class and type; a candidate replaces the current one only
                                     // when neither its hour nor its minute is later.
                                     for (yyy=0; yyy<giornate[ggg].myEventsNr; yyy++) {
                                        for (ppp=0; ppp<giornate[ggg].myEventsNr; ppp++) {
                                          if (usedEvents[ppp]==0 && giornate[ggg].myEvents[ppp]!=null &&
                                              giornate[ggg].myEvents[ppp].eventType==types &&
                                              giornate[ggg].myEvents[ppp].whichClass==firstClass &&
                                              (closerEvent2==-1 ||
                                              (giornate[ggg].myEvents[ppp].hourStart <=
                                               giornate[ggg].myEvents[closerEvent2].
                                               hourStart &&
                                               giornate[ggg].myEvents[ppp].minStart <=
                                               giornate[ggg].myEvents[closerEvent2].
                                               minStart)
                                              )

                                              ) {
                                              closerEvent2=ppp;
                                         }
                                        }
                                        // closerEvent2 stays -1 once every matching event is used,
                                        // and the pass then writes nothing.
                                        if (closerEvent2!=-1 ) {
                                           evvv=closerEvent2;
                                            int extendedPrinting=0;
                                            usedEvents[evvv]++;
                                            if (giornate[ggg].myEvents[evvv].eventType==0) {
                                            file2.write("|        "+langStrings[61]+" " + sequential++ +" : " );
                                            file2.write(allCommands[giornate[ggg].myEvents[evvv].whichCmd].desc +" - ");

                                            } else if (giornate[ggg].myEvents[evvv].eventType==1) {
                                                extendedPrinting=1;
                                                file2.write("|        "+langStrings[62]+" " + sequential++ +" : " );
                                              if(giornate[ggg].myEvents[evvv].printoutName.
                                              length()>1 &&giornate[ggg].myEvents[evvv].has_print){
                                                file2.write(giornate[ggg].myEvents[evvv]
                                                          .printoutName + " ");
                                            }
                                            } else if (giornate[ggg].myEvents[evvv].eventType==2) {
                                                file2.write("|        "+langStrings[63]+" "+ sequential++ +" : ");

                                            }

                                            // Hours and minutes are zero padded, so 9 and 5 are
                                            // written as "09:05".
                                            if(   giornate[ggg].myEvents[evvv].hourStart <10)file2.write("0");
                                            file2.write("" +
                                                        giornate[ggg].myEvents[evvv].hourStart +
                                                        ":");

                                            if(   giornate[ggg].myEvents[evvv].minStart <10)file2.write("0");
                                            file2.write(""+ giornate[ggg].myEvents[evvv].minStart
                                                       );
                                            if(!  giornate[ggg].myEvents[evvv].isEnabled)
                                              file2.write(" [*]");
                                            // For type 1 events the output targets follow in
                                            // brackets: the print marker, then "E:" for each email
                                            // recipient and "F:" for each fax recipient, separated
                                            // by single spaces.
                                            if(extendedPrinting==1){
                                                int wasWritten=0;
                                                file2.write(" (");
                                                if(  giornate[ggg].myEvents[evvv].has_print){
                                                    if ( wasWritten != 0) file2.write(" ");
                                                    wasWritten = 1;
                                                    file2.write(langStrings[212]);
                                                }
                                                if(  giornate[ggg].myEvents[evvv].has_email){
                                                    for(int bn=0;bn<  giornate[ggg].myEvents[evvv].dest_email_nr;bn++){
                                                        if (wasWritten != 0) file2.write(" ");
                                                        wasWritten = 1;
                                                        // Recipients are stored by uid, so they are looked
                                                        // up in destinatari before the name is written.
                                                        int pk=getFromUid(giornate[ggg].myEvents[evvv].dest_email[bn]);
                                                        file2.write("E: "+destinatari[pk].name);
                                                    }
                                                }
                                                if(  giornate[ggg].myEvents[evvv].has_fax){
                                                    for(int bn=0;bn<  giornate[ggg].myEvents[evvv].dest_fax_nr;bn++){
                                                        if (wasWritten != 0) file2.write(" ");
                                                        wasWritten = 1;
                                                        int pk=getFromUid(giornate[ggg].myEvents[evvv].dest_fax[bn]);
                                                            file2.write("F: "+destinatari[pk].name);
                                                    }
                                                }

                                                file2.write(")");
                                            }
                                           // further times of the same command on the same line
                                           int plevel2=-1,lastEventto=-1;
                                           for (int yy2=0;yy2<giornate[ggg].myEventsNr;yy2++) {
                                                for (ppp=0;ppp<giornate[ggg].myEventsNr;ppp++) {
                                                    if (usedEvents[ppp]!=0) continue;
                                                    if ((  giornate[ggg].myEvents[ppp]!=null) &&
                                                        (  giornate[ggg].myEvents[ppp].whichClass==firstClass) &&
                                                        (  giornate[ggg].myEvents[ppp].whichCmd==  giornate[ggg].myEvents[evvv].whichCmd) &&
                                                        (  giornate[ggg].myEvents[ppp].eventType==  giornate[ggg].myEvents[evvv].eventType) &&
                                                        (plevel2==-1 ||((  giornate[ggg].myEvents[ppp].hourStart<=  giornate[ggg].myEvents[plevel2].hourStart &&   giornate[ggg].myEvents[ppp].minStart<=  giornate[ggg].myEvents[plevel2].minStart)))
                                                        ) {
                                                        plevel2=ppp;
                                                    }
                                                }
                                                // lastEventto stops the same event from being
                                                // written twice when the inner scan finds no new
                                                // candidate.
                                                if (plevel2!=-1 && lastEventto!=plevel2) {
                                                    lastEventto=plevel2;
                                                    usedEvents[plevel2]++;
                                                                // Further times of a type 0 command go on the same
                                                                // line after " - "; further type 1 events each go on
                                                                // their own line.
                                                                if(extendedPrinting==0){
                                                                  file2.write(" - ");

                                                                 if(   giornate[ggg].myEvents[plevel2].hourStart <10)file2.write("0");
                                                                 file2.write("" + giornate[ggg].myEvents[plevel2].hourStart +":");
                                                                 if(   giornate[ggg].myEvents[plevel2].minStart <10)file2.write("0");
                                                                 file2.write(""+ giornate[ggg].myEvents[plevel2].minStart );
                                                                if(!  giornate[ggg].myEvents[plevel2].isEnabled) file2.write(" [*]");
                                                                }else{
                                                                  // The continuation line is padded with as many
                                                                  // spaces as the label prefix has characters, so its
                                                                  // time lines up under the first one.
                                                                  String tyy2="        "+langStrings[62]+" " + sequential +" : " ;
                                                                  String tyy=line_separator+"|";
                                                                  for(int sp=0;sp<tyy2.length();sp++)tyy=tyy+" ";
                                                                  file2.write(tyy);
                                                                  if(giornate[ggg].myEvents[plevel2].printoutName.length()>1 &&giornate[ggg].myEvents[plevel2].has_print ){
                                                                     file2.write(giornate[ggg].myEvents[plevel2].printoutName + " ");
                                                                  }

                                                                 if(   giornate[ggg].myEvents[plevel2].hourStart <10)file2.write("0");
                                                                 file2.write("" + giornate[ggg].myEvents[plevel2].hourStart +":");
                                                                 if(   giornate[ggg].myEvents[plevel2].minStart <10)file2.write("0");
                                                                 file2.write(""+ giornate[ggg].myEvents[plevel2].minStart );
                                                                if(!  giornate[ggg].myEvents[plevel2].isEnabled) file2.write(" [*]");
                                                                int wasWritten=0;
                                                file2.write(" (");
                                                if(  giornate[ggg].myEvents[plevel2].has_print){
                                                    if ( wasWritten != 0) file2.write(" ");
                                                    wasWritten = 1;
                                                    file2.write(langStrings[212]);
                                                }
                                                if(  giornate[ggg].myEvents[plevel2].has_email){
                                                    for(int bn=0;bn<  giornate[ggg].myEvents[plevel2].dest_email_nr;bn++){
                                                        if (wasWritten != 0) file2.write(" ");
                                                        wasWritten = 1;
                                                        int pk=getFromUid(giornate[ggg].myEvents[plevel2].dest_email[bn]);
                                                        file2.write("E: "+destinatari[pk].name);
                                                    }
                                                }
                                                if(  giornate[ggg].myEvents[plevel2].has_fax){
                                                    for(int bn=0;bn<  giornate[ggg].myEvents[plevel2].dest_fax_nr;bn++){
                                                        if (wasWritten != 0) file2.write(" ");
                                                        wasWritten = 1;
                                                        int pk=getFromUid(giornate[ggg].myEvents[plevel2].dest_fax[bn]);
                                                            file2.write("F: "+destinatari[pk].name);
                                                    }
                                                }

                                                file2.write(")");
                                                                }
                                                }
                                                // plevel2 is cleared so each pass looks for a fresh
                                                // earliest unused event.
                                                plevel2=-1;
                                            }
                                            file2.write(line_separator);
                                        }
                                        closerEvent2=-1;
                                     }
                                }

                            }

                         }
                         // After the ordinary classes, the system events of this day are listed
                         // under the system class.
                         int xxcx=SYS_CLASS;

                        if(devClasses[xxcx]!=null){
                             int sequenceI=0;
                             file2.write("|  " + langStrings[59] + ":" +
                                        devClasses[xxcx].className + line_separator);
                            for(int xcv=0;xcv<MAX_EVENTS ;xcv++){
                                     usedEvents[xcv]=0;
                             }
                            // Only type 2 events are taken here, all belonging to SYS_CLASS.
                            int types=2,yyy=0,ppp=0,closerEvent2=-1;
                                 closerEvent2=-1;
                                 for (yyy=0; yyy<giornate[ggg].myEventsNr; yyy++) {
                                    for (ppp=0; ppp<giornate[ggg].myEventsNr; ppp++) {
                                      if (usedEvents[ppp]==0 && giornate[ggg].myEvents[ppp]!=null &&
                                          giornate[ggg].myEvents[ppp].eventType==types &&
                                          giornate[ggg].myEvents[ppp].whichClass==xxcx &&
                                          (closerEvent2==-1 ||
                                          (giornate[ggg].myEvents[ppp].hourStart <=
                                           giornate[ggg].myEvents[closerEvent2].hourStart &&
                                           giornate[ggg].myEvents[ppp].minStart <=
                                           giornate[ggg].myEvents[closerEvent2].minStart)
                                          )

                                          ) {
                                          closerEvent2=ppp;
                                     }
                                    }
                                    if (closerEvent2!=-1 ) {
                                       evvv=closerEvent2;
                                        usedEvents[evvv]++;
                                            // System events are numbered from 0, unlike the other
                                            // event types, which start at 1.
                                            file2.write("|        "+langStrings[63]+" "+ sequenceI++ +" : ");
                                            if(   giornate[ggg].myEvents[evvv].hourStart <10)file2.write("0");
                                            file2.write("" +
                                                        giornate[ggg].myEvents[evvv].hourStart +
                                                        ":");

                                            if(   giornate[ggg].myEvents[evvv].minStart <10)file2.write("0");
                                            file2.write(""+ giornate[ggg].myEvents[evvv].minStart
                                                       );

                                       int plevel2=-1,lastEventto=-1;
                                       for (int yy2=0;yy2<giornate[ggg].myEventsNr;yy2++) {
                                            for (ppp=0;ppp<giornate[ggg].myEventsNr;ppp++) {
                                                if (usedEvents[ppp]!=0) continue;
                                                if ((  giornate[ggg].myEvents[ppp]!=null) &&
                                                    (  giornate[ggg].myEvents[ppp].whichClass==xxcx) &&
                                                    (  giornate[ggg].myEvents[ppp].whichCmd==  giornate[ggg].myEvents[evvv].whichCmd) &&
                                                    (  giornate[ggg].myEvents[ppp].eventType==  giornate[ggg].myEvents[evvv].eventType) &&
                                                    (plevel2==-1 ||((  giornate[ggg].myEvents[ppp].hourStart<=  giornate[ggg].myEvents[plevel2].hourStart &&   giornate[ggg].myEvents[ppp].minStart<=  giornate[ggg].myEvents[plevel2].minStart)))
                                                    ) {
                                                    plevel2=ppp;
                                                }
                                            }
                                            if (plevel2!=-1 && lastEventto!=plevel2) {
                                                lastEventto=plevel2;
                                                usedEvents[plevel2]++;
                                              file2.write(" - ");

                                             if(   giornate[ggg].myEvents[plevel2].hourStart <10)file2.write("0");
                                             file2.write("" + giornate[ggg].myEvents[plevel2].hourStart +":");
                                             if(   giornate[ggg].myEvents[plevel2].minStart <10)file2.write("0");
                                             file2.write(""+ giornate[ggg].myEvents[plevel2].minStart );
                                                }
                                            plevel2=-1;
                                        }
                                        file2.write(line_separator);
                                    }
                                    closerEvent2=-1;
                                 }
                        }
                        // A bare bar line separates one day from the next in the file.
                        file2.write( "|"+line_separator);
                }
                        file2.write( "|"+line_separator);
                        file2.write("| "+langStrings[220]+
                                    line_separator);
                        file2.write("| "+langStrings[221]);


                        file2.write( line_separator);
                        // The file is closed before the success dialog is shown; any failure while
                        // writing goes to the catch below instead.
                        file2.close();

                        warnDialog = new Dialog(this, langStrings[21], true);
                        warnDialog.setBackground(blu_scuro);
                        warnDialog.setForeground(Color.black);
                        warnDialog.setLayout(new GridLayout(0, 1));

                        warnDialog.add(new JLabel(langStrings[203], JLabel.CENTER));

                        Panel panel = new Panel();
                        JButton button = new JButton(langStrings[83]);
                        button.setForeground(Color.black);
                        button.setBackground(blu_scuro);
                        button.setActionCommand("closeWdial");
                        button.addActionListener(this);
                        panel.add(button);

                        warnDialog.add(panel);
                        warnDialog.setBounds(screenSize.width / 2 -
                                             200,
                                             screenSize.height / 2 - 55, 400,
                                             110);
                        warnDialog.setVisible(true);

                    } catch (Exception er) {
                        System.err.println("Cannot write to file:" + er);
                            warnDialog = new Dialog(this, langStrings[21], true);
                            warnDialog.setBackground(blu_scuro);
                            warnDialog.setForeground(Color.black);
                            warnDialog.setLayout(new GridLayout(0, 1));

                            warnDialog.add(new JLabel(langStrings[204], JLabel.CENTER));

                            Panel panel = new Panel();
                            JButton button = new JButton(langStrings[83]);
                            button.setForeground(Color.black);
                            button.setBackground(blu_scuro);
                            button.setActionCommand("closeWdial");
                            button.addActionListener(this);
                            panel.add(button);

                            warnDialog.add(panel);
                            warnDialog.setBounds(screenSize.width / 2 -
                                                 200,
                                                 screenSize.height / 2 - 55, 400,
                                                 110);
                            warnDialog.setVisible(true);
                    }
                }
            } else if (evt.getActionCommand() == "closeWdial") {
               if(warnDialog!=null)
                warnDialog.setVisible(false);
        } else if (evt.getActionCommand() == "printAll") {
            Graphics pg;
            try {
                // The print job is titled with the description of the day currently shown.
                PrintJob pjob = Toolkit.getDefaultToolkit().getPrintJob(this, giornate[ giornateCurrent].desc, null);
                currentPrintPage = 0;
                printing_from_y = 0;

                isPrinting = true;
                // Pages are drawn until the draw area clears isPrinting; printing_from_y and
                // currentPrintPage start at 0 so output begins at the top of page one.
                while (isPrinting) {
                    pg = pjob.getGraphics();
                    printer_pd = pjob.getPageDimension();
                    printing_x = printer_pd.width;
                    printing_y = printer_pd.height;
                    // The off-screen buffer is dropped before each page so a buffer made for the
                    // screen is not reused for printer graphics.
                    gg = null;
                    buffer = null;

                    myDrawArea.update(pg);

                    pg.dispose();
                }
                pjob.end();
            } catch (Exception jjj) {
                System.err.println(jjj);
            }

            // The printing state is cleared after the job ends or fails, so later screen paints do
            // not take the printing path.
            isPrinting = false;
            gg = null;
            buffer = null;

        } else if (evt.getActionCommand() == "addReceivers") {
            if(rcvDialog!=null)
              rcvDialog.setVisible(false);

            // The recipient dialog is rebuilt on each opening; the checkboxes belong to each
            // Destinatario and are reused across openings.
            rcvDialog = new JDialog(eventDialog, langStrings[206], true);
            rcvDialog.setBackground(blu_scuro);
            rcvDialog.setForeground(Color.black);
            rcvDialog.getContentPane().setBackground(blu_scuro);
            rcvDialog.getContentPane().setForeground(Color.black);
            rcvDialog.getContentPane().setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();

            gbc.gridx = 0;
            gbc.weighty = 0;

            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTH;
            gbc.weightx = 1;
            ScrollPane scprec = new ScrollPane() ;
            JPanel centralPan = new JPanel();
            centralPan.setBackground(blu_scuro);
            centralPan.setLayout(new GridBagLayout());
            scprec.add(centralPan);
            centralPan.add(new JLabel(langStrings[207]), gbc);
            gbc.weightx = 0 ;
            gbc.gridx = 1;
            centralPan.add(new JLabel(langStrings[208]+" "), gbc);
            gbc.gridx = 2;
            centralPan.add(new JLabel(" "+ langStrings[209]+"     "), gbc);
            gbc.gridy++;
            JPanel u = new JPanel();
            u.setBackground(blu_scuro);
            centralPan.add(u,gbc);

            for(int dest=0; dest<destinatari_nr; dest++) {
              gbc.gridy++;
              gbc.gridx = 0;
              centralPan.add(new JLabel(  destinatari[dest].name), gbc);
              gbc.gridx++;
              // A fax or email checkbox is shown only for recipients that have that channel.
              if(destinatari[dest].has_fax==1 ) {
                  centralPan.add(destinatari[dest].fax_cb, gbc);
                  destinatari[dest].fax_cb.setBackground(blu_scuro);
              }
              gbc.gridx++;
              if(destinatari[dest].has_email==1 ) {
                  centralPan.add(destinatari[dest].email_cb, gbc);
                  destinatari[dest].email_cb.setBackground(blu_scuro);
              }
            }
            u = new JPanel();
            u.setBackground(blu_scuro);
            centralPan.add(u,gbc);
            gbc.fill = GridBagConstraints.VERTICAL;
            scprec.setSize(390,400);
            gbc.weighty = 1.0;
            gbc.weightx = 1.0;
            gbc.gridwidth = 1;
            gbc.gridy = 0;
            gbc.gridx = 0;
            rcvDialog.getContentPane().add(scprec, gbc);

            gbc.weighty = 0;
            gbc.gridy++;

            Panel p2 = new Panel();
            JButton button = new JButton(langStrings[210]);
            button.setActionCommand("okrecv");
            button.addActionListener(this);
            p2.add(button);

            button = new JButton(langStrings[211]);
            button.setActionCommand("cancrecv");
            button.addActionListener(this);
            p2.add(button);
            rcvDialog.getContentPane().add(p2, gbc);

            // The checkboxes are loaded from fax_dests and email_dests, so cancelling leaves those
            // arrays as they were.
            for(int dest=0; dest<destinatari_nr; dest++) {
              destinatari[dest].fax_cb.setSelected(fax_dests[dest]);
              destinatari[dest].email_cb.setSelected(email_dests[dest]);
            }
            rcvDialog.setResizable(false);
            rcvDialog.setBounds(screenSize.width / 2 - 200,
                                screenSize.height / 2 -35 -200, 400, 470);
            rcvDialog.setVisible(true);

        } else if (evt.getActionCommand() == "okrecv") {
            rcvDialog.setVisible(false);
            // Only confirming copies the checkbox states back into fax_dests and email_dests.
            for (int dest=0; dest<destinatari_nr; dest++)  {
                fax_dests[dest] = destinatari[dest].fax_cb.isSelected();
                email_dests[dest] = destinatari[dest].email_cb.isSelected();
            }
        } else if (evt.getActionCommand() == "cancrecv") {
            rcvDialog.setVisible(false);
        } else if (evt.getActionCommand() == "CANCdelDay") {
            warnDialog.setVisible(false);
        } else if (evt.getActionCommand() == "editClass") {
            classesListWin.setVisible(true);
        } else if (evt.getActionCommand() == "addPrintingEvent") {
            Panel panel = new Panel();

            // eventType 1 marks a printing event; 0 is a command event and 2 a system event.
            eventType = 1;
            int whichClass = 0;
            int whichCmd = 0;

            if(eventDialog!=null)eventDialog.setVisible(false);
            eventDialog = new Dialog(this, langStrings[64], false);
            eventDialog.setBackground(blu_scuro);
            eventDialog.setForeground(Color.black);
            eventDialog.setBounds(screenSize.width / 2 - 420,
                                  screenSize.height / 2 -300, 840, 600);

           // Recipient choices start empty for each dialog; when an event is edited they are
           // filled from it further down.
           for (int x = 0; x < destinatari_nr; x++) {
                fax_dests[x] = false;
                email_dests[x] = false;
            }


            // combo index -> class index, skipping removed classes
            if (eventClass != null) {
                whichCmd = eventClass.getSelectedIndex();
                whichClass=0;
                int temp_index=0;
                // Combo index to class index: with classes A, null, B and combo index 2, the loop
                // ends with whichClass 3, and the decrement gives 2, which is B.
                for(int jjj=0;(temp_index<whichCmd && jjj<classesnr );jjj++){
                     whichClass++;
                    if(devClasses[jjj]!=null) temp_index++;
                }
                whichClass--;
            }

            // When editing, the class comes from the event and the combo index is the count of
            // non-null classes before it plus one for the "---" entry.
            if(modifyEvent  &&   justreedited==0){
                    whichClass = myEvents[eventOnOper].whichClass;
                   int temp_index=0;
                  for(int jjj=0;(jjj<myEvents[eventOnOper].whichClass && jjj<classesnr );jjj++){
                          if(devClasses[jjj]!=null) temp_index++;
                    }

                            whichCmd = temp_index+1;
            }
            // A class created from the event dialog is the last one, so its combo index is
            // editingWhichIndex plus one for "---".
            if(addAlsoEvent ){
                whichCmd=editingWhichIndex+1;
                whichClass=classesnr-1;
            }

            lastClass=whichClass;

            eventClass = new JComboBox();
            // The first entry "---" stands for no class; the class entries that follow skip
            // removed classes.
            eventClass.addItem("---            ");
            for (int xx = 0; xx < classesnr; xx++) {
                if(devClasses[xx]!=null)
                eventClass.addItem(devClasses[xx].className);
            }
            panel.setLayout(new GridLayout(0, 2));
            eventClass.setForeground(Color.black);

            panel.add(new JLabel(langStrings[65]));
            panel.add(eventClass);
            GridBagConstraints gbc = new GridBagConstraints();

            eventDialog.setLayout(new GridBagLayout());
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTH;
            gbc.weightx = 0;
            gbc.weighty = 0;
            eventDialog.add(panel, gbc);
            ScrollPane scrollPane = new ScrollPane();
            printPanel = new Panel();
            printPanel.setLayout(new GridBagLayout() );
            scrollPane.add(printPanel) ;
            scrollPane.setSize(690,380);

            int y=0,order=0;

        for(int xx=0;xx<classesnr;xx++){
            // The checkboxes of every class are reset before the panel is rebuilt, so choices from
            // a previous dialog do not carry over.
            if(devClasses[xx]!=null)devClasses[xx].resetPrint();
        }
        // Device rows are built only when a class is selected; combo index 0 is "---".
        if(whichCmd>0  ){
            eventClass.setSelectedIndex(whichCmd);
        for(y=0;y<devClasses[whichClass].dispNr;y++){
            gbc.gridx = 0;
            gbc.weighty = 0;
            gbc.gridy = order++;
            gbc.gridwidth = 4;
            gbc.gridheight = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.weightx = 1;
            JLabel labeldis = new JLabel(devData[devClasses[whichClass].dispositivi[y]].nomeDisp_orig, JLabel.CENTER);
            labeldis.setFont(arial_bold_font);
            printPanel.add(labeldis, gbc);

            for(int kk=0;kk<devData[devClasses[whichClass].dispositivi[y]].analNR;kk++){
              // Analog choices are laid out four per row; a new row starts at every index
              // divisible by 4.
              gbc.gridx = kk % 4;
              gbc.weighty = 0;

              if (kk % 4 == 0)gbc.gridy = order++;
              gbc.gridwidth = 1;
              gbc.gridheight = 1;
              gbc.fill = GridBagConstraints.HORIZONTAL;
              gbc.anchor = GridBagConstraints.CENTER;
              gbc.weightx = 1;
              devData[devClasses[whichClass].dispositivi[y]].labels_orig[kk].setBackground(blu_scuro);
              devData[devClasses[whichClass].dispositivi[y]].labels_orig[kk].addItemListener(this);
              printPanel.add(devData[devClasses[whichClass].dispositivi[y]].labels_orig[kk], gbc);
            }

        }}
        gbc.gridx = 0;
        gbc.gridy = order++;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 0;
        gbc.weighty = 1;
        // An empty panel with vertical weight takes the spare height so the rows stay at the top
        // of the scroll pane.
        printPanel.add(new Panel(), gbc);


        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1;
        gbc.weighty = 1;

        eventDialog.add(scrollPane, gbc);


        Panel tempPan = new Panel();
        tempPan.setLayout(new GridLayout(0,2) );

        tempPan.add(new JLabel(langStrings[66]));

        tempPan.add(template_choice);
        template_choice.setSelectedIndex(0);


        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.weightx = 1;
        gbc.weighty = 0;

        eventDialog.add(tempPan, gbc);

        Panel timePan = new Panel();
        timePan.setLayout(new GridLayout(0, 2));

        eventHour = new JTextField(2);
        eventHour.setForeground(Color.black);
        eventHour.getDocument().addDocumentListener(this);
        eventMin = new JTextField(2);
        eventMin.setForeground(Color.black);
        eventMin.getDocument().addDocumentListener(this);


        timePan.add(new JLabel(langStrings[67]));
        Panel u = new Panel();
        u.add(eventHour);
        u.add(eventMin);
        u.add(new JLabel(" "));
        u.add( new JLabel(langStrings[68]));
        u.setLayout(new FlowLayout(FlowLayout.LEFT));

        eventPrintingColor.setForeground(Color.black);

        u.add(eventPrintingColor);
        if(modifyEvent)
          eventAllDay=new JCheckBox(langStrings[70],false);
        else
          eventAllDay=new JCheckBox(langStrings[71],false);

        eventAllDay.setForeground(Color.black);
        eventAllDay.setBackground(blu_scuro);
        eventAllDay.setSelected(false);

        // The all-days checkbox is offered only on day 0, since only that day's events can be
        // copied to every other day.
        if(giornateCurrent==0 ){
            JPanel sepLine = new JPanel();
            sepLine.setBackground(blu_scuro);
            sepLine.add(eventAllDay);

            u.add(sepLine);
        }

        timePan.add(u);


        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.weightx = 0;
        gbc.weighty = 0;
        eventDialog.add(timePan, gbc);


        Panel printoutPan=new Panel();
        printoutPan.setLayout(new GridLayout(0,2));

        eventPrintingColor.setForeground(Color.black);
        printoutPan.add(new JLabel(langStrings[69]));
        Panel ok = new Panel();
        ok.add(eventPrintoutName);
                        eventPrintoutName.getDocument().addDocumentListener(this);

                        ok.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
                        ok.add(new JLabel(" "));

                        eventJLabels.setBackground(blu_scuro);
                        ok.add(eventJLabels);
        printoutPan.add(ok);

        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.weightx = 0;
        gbc.weighty = 0;
        eventDialog.add(printoutPan, gbc);

        Panel printingPan=new Panel();
        printingPan.setLayout(new GridLayout(0,2));


        Panel tpanel = new Panel();
        tpanel.add(ptype1);
        ptype1.setSelected(true);
        ptype1.setBackground(blu_scuro);
        ptype2.setBackground(blu_scuro);
        ptype3.setBackground(blu_scuro);
        ptype3.setSelected(false);
        ptypeGiorn.setSelected(false);
        ptypeGiorn.setBackground(blu_scuro);



        tpanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
        printingPan.add(tpanel);

        pdata1.getDocument().addDocumentListener(this);
        pdata2.getDocument().addDocumentListener(this);


        gbc.gridx = 0;
        gbc.gridy = 6;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.weightx = 0;
        gbc.weighty = 0;
        eventDialog.add(printingPan, gbc);
        Panel printing_PorcodioPan=new Panel();
        printing_PorcodioPan.setLayout(new GridLayout(0,1));

        Panel homogPan=new Panel();
        homogPan.add(ptype2);
        homogPan.add(new JLabel("     "));
        homogPan.add(new JLabel(langStrings[224]));
        homogPan.add(pdata1);

        homogPan.add(new JLabel(" "));
        homogPan.add(new JLabel(langStrings[225]));
        homogPan.add(pdata2);
        homogPan.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
        homogPan.add(new JLabel("     "));
        homogPan.add(ptype3);


        butheaders = new JButton(langStrings[226]);
        butheaders.setForeground(Color.black);
        butheaders.setBackground(blu_scuro);
        butheaders.setActionCommand("addHeaders");
        butheaders.addActionListener(this);

        homogPan.add(butheaders);


        printing_PorcodioPan.add(homogPan);


        gbc.gridx = 0;
        gbc.gridy = 7;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.weightx = 0;
        gbc.weighty = 0;
        eventDialog.add(printing_PorcodioPan, gbc);

        JPanel sepLine = new JPanel();
        sepLine.setBackground(blu_scuro);
        sepLine.add(new JSeparator(JSeparator.HORIZONTAL));
        gbc.gridx = 0;
        gbc.gridy = 8;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.weightx = 0;
        gbc.weighty = 0;
        eventDialog.add(sepLine, gbc);

        Panel latoDestro = new Panel();
        latoDestro.setLayout(new GridLayout(0, 2));

        GridBagConstraints gbag = new GridBagConstraints();
        Panel emptyPan = new Panel();
        emptyPan.setLayout(new GridBagLayout());
        FlowLayout fl = new FlowLayout(FlowLayout.LEFT, 0, 0);
        Panel choiceHandlePan = new Panel();
        choiceHandlePan.setLayout(fl);
        choiceHandlePan.add(printingType);
        printingType.setSelected(false);
        choiceHandlePan.add(new JLabel(langStrings[214]));
        printingHowMany = new JTextField(4);
        printingHowMany.setText("1");
        printingHowMany.getDocument().addDocumentListener(this);

        choiceHandlePan.add(printingHowMany);

        if(xweb_model==500){
            ptypeGiorn.setSelected(false);

        } else {
            choiceHandlePan.add(ptypeGiorn);
        }


        gbag.gridx = 0;
        gbag.gridy = 0;
        gbag.gridwidth = 1;
        gbc.gridheight = 1;
        gbag.fill = GridBagConstraints.HORIZONTAL;
        gbag.anchor = GridBagConstraints.CENTER;
        gbag.weightx = 1;
        gbag.weighty = 1;
        emptyPan.add(choiceHandlePan, gbag);
        latoDestro.add(emptyPan);
        JPanel emptyPan2 = new JPanel(fl);
        emptyPan2.setBackground(blu_scuro);
        emptyPan2.setBorder(BorderFactory.createLineBorder(Color.black));
        Panel choicePan = new Panel();
        choicePan.setLayout(new GridLayout(2,0));
        choicePan.add(faxingType);
        faxingType.setSelected(false);

        choicePan.add(emailingType);
        emailingType.setSelected(false);
        emptyPan2.add(choicePan);


        JPanel sepLine2 = new JPanel();
        sepLine2.setBackground(blu_scuro);
        attach_cb = new JCheckBox(langStrings[227]);
        attach_cb.setBackground(blu_scuro);
        attach_cb.addItemListener(this);
        attach_list = new JComboBox();
        attach_list.addItem(  langStrings[228]);
        attach_list.addItem( langStrings[229]);
        attach_list.setSelectedIndex(0);
        attach_cb.setSelected(false);
        attach_list.setEnabled(false);


        sepLine2.add(attach_cb);
        sepLine2.add(attach_list);
        emptyPan2.add(sepLine2);
        emptyPan2.add(new JLabel("   "));
        addrecbut = new JButton(langStrings[213]);
        addrecbut.setForeground(Color.black);
        addrecbut.setBackground(blu_scuro);
        addrecbut.setActionCommand("addReceivers");
        addrecbut.addActionListener(this);
        emptyPan2.add(addrecbut);


        latoDestro.add(emptyPan2);
        gbc.gridx = 0;
        gbc.gridy = 9;
        gbc.gridwidth = 1;
        gbc.gridheight = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.weightx = 0;
        gbc.weighty = 0;
        eventDialog.add(latoDestro, gbc);

        sepLine = new JPanel();
        sepLine.setBackground(blu_scuro);
        sepLine.add(new JSeparator(JSeparator.HORIZONTAL));
        gbc.gridx = 0;
        gbc.gridy = 11;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.weightx = 0;
        gbc.weighty = 0;
        eventDialog.add(sepLine, gbc);

        Panel okPan = new Panel();
        okPan.setLayout(new GridLayout(0, 2));

        JButton button = new JButton(langStrings[72]);
        button.setForeground(Color.black);
        button.setBackground(blu_scuro);
        button.setActionCommand("okPrintingEvent");
        button.addActionListener(this);
        okPan.add(button);

        button = new JButton(langStrings[73]);
        button.setForeground(Color.black);
        button.setBackground(blu_scuro);
        button.setActionCommand("closeEvent");
        button.addActionListener(this);
        okPan.add(button);


        gbc.gridx = 0;
        gbc.gridy = 12;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.weightx = 0;
        gbc.weighty = 0;
        eventDialog.add(okPan, gbc);
        eventDialog.setResizable(false);

        if(addAlsoEvent ){
            whichCmd=editingWhichIndex+1;
            addAlsoEvent=false;
        }
        this.header_ta_content="";
        this.footer_ta_content="";

        eventPrintoutName.setText("");

        if(modifyEvent   ){
           int ms=0;
            eventPrintingColor.setSelectedIndex(myEvents[eventOnOper].whichColor);
            eventPrintoutName.setText(myEvents[eventOnOper].printoutName);
            eventMin.setText(String.valueOf(myEvents[eventOnOper].minStart));
            eventHour.setText(String.valueOf(myEvents[eventOnOper].hourStart));
            pdata1.setText(String.valueOf(myEvents[eventOnOper].pr_hours));
            pdata2.setText(String.valueOf(myEvents[eventOnOper].pr_campion));
            if(myEvents[eventOnOper].printtype==2){
              ptypeGiorn.setSelected(true);
            }else if(myEvents[eventOnOper].printtype==0){
              ptype1.setSelected(true);
            }else{
              ptype2.setSelected(true);
            }

                if( myEvents[eventOnOper].whichShape==0)
                eventJLabels.setSelected(false);
                else
                eventJLabels.setSelected(true);

            if(eventMin.getText().length()<2) eventMin.setText("0"+eventMin.getText());
            if(eventHour.getText().length()<2) eventHour.setText("0"+eventHour.getText());
            // selections are stored per device, separated by "A", indexes separated by spaces
            if(myEvents[eventOnOper].anal_selected!=null){
                String teststr=myEvents[eventOnOper].anal_selected;

                StringTokenizer st = new StringTokenizer(teststr,"A");

                while ( st.hasMoreTokens() ) {
                    String jjjj = st.nextToken();
                    int wwwwr;
                    StringTokenizer st2 = new StringTokenizer(jjjj," ");
                    while ( st2.hasMoreTokens() ) {
                        try{
                        Integer kk = new Integer(st2.nextToken());
                        wwwwr=kk.intValue();
                        devData[devClasses[whichClass].dispositivi[ms ]].labels_orig[wwwwr].setSelected(true);
                     }catch(Exception er){};
                    }ms++;
                }
            }

                ms=0;
                if(myEvents[eventOnOper].inputs_selected!=null){
                    String teststr=myEvents[eventOnOper].inputs_selected;

                    StringTokenizer st = new StringTokenizer(teststr,"A");

                    while ( st.hasMoreTokens() ) {
                        String jjjj = st.nextToken();
                        int wwwwr;
                        StringTokenizer st2 = new StringTokenizer(jjjj," ");
                        while ( st2.hasMoreTokens() ) {
                            try{
                            Integer kk = new Integer(st2.nextToken());
                            wwwwr=kk.intValue();
                            devData[devClasses[whichClass].dispositivi[ms ]].inputs_orig[wwwwr].setSelected(true);
                       }catch(Exception er){};
                        }ms++;
                    }
                }
                ms=0;
                if(myEvents[eventOnOper].outputs_selected!=null){
                    String teststr=myEvents[eventOnOper].outputs_selected;

                    StringTokenizer st = new StringTokenizer(teststr,"A");

                    while ( st.hasMoreTokens() ) {
                        String jjjj = st.nextToken();
                        int wwwwr;
                        StringTokenizer st2 = new StringTokenizer(jjjj," ");
                        while ( st2.hasMoreTokens() ) {
                            try{
                            Integer kk = new Integer(st2.nextToken());
                            wwwwr=kk.intValue();
                            devData[devClasses[whichClass].dispositivi[ms ]].digioCB_name[wwwwr].setSelected(true);
                       }catch(Exception er){};
                        }ms++;
                    }
                }
                ms=0;
                if(myEvents[eventOnOper].states_selected!=null){
                    String teststr=myEvents[eventOnOper].states_selected;

                    StringTokenizer st = new StringTokenizer(teststr,"A");

                    while ( st.hasMoreTokens() ) {
                        String jjjj = st.nextToken();
                        int wwwwr;
                        StringTokenizer st2 = new StringTokenizer(jjjj," ");
                        while ( st2.hasMoreTokens() ) {
                            try{
                            Integer kk = new Integer(st2.nextToken());
                            wwwwr=kk.intValue();
                            devData[devClasses[whichClass].dispositivi[ms ]].status_name[wwwwr].setSelected(true);
                       }catch(Exception er){};
                        }ms++;
                    }
                }
                int qq=0,xxx=0;
                if( myEvents[eventOnOper].has_email){
                    emailingType.setSelected(true);
                }
                for(xxx=0;xxx< myEvents[eventOnOper].dest_email_nr;xxx++){
                    for (qq = 0; qq < destinatari_nr; qq++) {
                        if (destinatari[qq].uid == myEvents[eventOnOper].
                            dest_email[xxx]) {
                            email_dests[qq] = true;
                        }
                    }}
               if( myEvents[eventOnOper].has_fax){
                    faxingType.setSelected(true);
                }

                for(xxx=0;xxx< myEvents[eventOnOper].dest_fax_nr;xxx++){
                    for (qq = 0; qq < destinatari_nr; qq++) {
                        if (destinatari[qq].uid == myEvents[eventOnOper].
                            dest_fax[xxx]) {
                            fax_dests[qq] = true;
                        }
                    }}
               if( myEvents[eventOnOper].has_print){
                    printingType.setSelected(true);
                }
               printingHowMany.setText(""+myEvents[eventOnOper].print_nr);
               if( myEvents[eventOnOper].header_text.length()>=1){
                header_ta_content=myEvents[eventOnOper].header_text;
               } else {header_ta_content="";}

               if( myEvents[eventOnOper].footer_text.length()>=1){
                footer_ta_content=myEvents[eventOnOper].footer_text;
               } else {footer_ta_content="";}
               // The units digit of attach_type is the attachment choice, 0 for none and n for
               // list entry n-1; 10 is added when ptype3 is not in effect. For example 12 gives
               // list entry 1 with ptype3 cleared.
               if( myEvents[eventOnOper].attach_type%10==0){
                attach_cb.setSelected(false);
                attach_list.setEnabled(false);
                attach_list.setSelectedIndex(0);
               } else{
                attach_cb.setSelected(true);
                attach_list.setEnabled(true);
                attach_list.setSelectedIndex(myEvents[eventOnOper].attach_type%10 -1);
            }
            if( myEvents[eventOnOper].attach_type>=10){
                ptype3.setSelected(false);
               } else {
                ptype3.setSelected(true);


            }

        }else if(whichCmd!=0){
            try{
                setOld = true;

            }catch(Exception draka){}
        }
        // Both print type buttons are enabled again here because a daily print event may have
        // disabled them in an earlier dialog.
        ptype1.setEnabled(true);
        ptype2.setEnabled(true);

        // With ptype1 selected the period fields, ptype3 and the header button do not apply;
        // pdata2 is editable only while ptype3 is checked.
        if(ptype1.isSelected()){
            pdata1.setEnabled(false);
            pdata2.setEnabled(false);
            ptype3.setEnabled(false);
            butheaders.setEnabled(false);
        } else {
            pdata1.setEnabled(true);
            pdata2.setEnabled(true);
            ptype3.setEnabled(true);
            butheaders.setEnabled(true);
            if(ptype3.isSelected()){
                                                    pdata2.setEnabled(true);
                                                } else{

                    pdata2.setEnabled(false);
                }
        }

        // A daily print forces ptype2 with fixed values of 24 and 240 and locks the controls so
        // they cannot be changed.
        if(ptypeGiorn.isSelected()){

            ptype2.setSelected(true);
            ptype3.setSelected(false);

            pdata1.setText("24");
            pdata2.setText("240");
            ptype1.setEnabled(false);
            ptype2.setEnabled(false);
            pdata1.setEnabled(false);
            pdata2.setEnabled(false);
            ptype3.setEnabled(false);

        }

        // Recipients can be picked only when fax or email is checked.
        if(faxingType.isSelected() ||emailingType.isSelected() ){

                addrecbut.setEnabled(true);

        } else {
               addrecbut.setEnabled(false);
        }

        // Attachments are offered only for email when ptype1 is not selected.
        if(emailingType.isSelected() && !ptype1.isSelected()){
            try{
                 attach_cb.setEnabled(true);
                 if( attach_cb.isSelected()){
                     attach_list.setEnabled(true);
                 }
             }catch(Exception er){}
        } else {
            try{
                 attach_cb.setEnabled(false);
                 attach_list.setEnabled(false);
             }catch(Exception er){}
        }
        if( attach_cb.isEnabled() && attach_cb.isSelected()){
            attach_list.setEnabled(true);
        } else {
            attach_list.setEnabled(false);
        }

        eventClass.addItemListener(this);
        justreedited=0;
        eventDialog.setVisible(true);

    } else if (evt.getActionCommand() == "addHeaders") {
          if(headersWin!=null) headersWin.setVisible(false);

          headersWin = new JDialog(eventDialog,langStrings[230], true);
          headersWin.setBackground(blu_scuro);
          headersWin.setForeground(Color.black);
          headersWin.getContentPane().setBackground(blu_scuro);
          headersWin.getContentPane().setForeground(Color.black);
          headersWin.getContentPane().setLayout(new GridBagLayout() );

          headersWin.setBounds(screenSize.width / 2 - 350,
                               screenSize.height / 2 - 155, 700, 310);
          GridBagConstraints gbcT=new GridBagConstraints();
          gbcT.gridx=0;
          gbcT.gridy=0;
          gbcT.gridwidth=1;
          gbcT.gridheight=1;
          gbcT.fill = GridBagConstraints.BOTH;
          gbcT.anchor = GridBagConstraints.CENTER;
          gbcT.weightx =1;
          gbcT.weighty =0;
          header_ta =new JTextArea("",6,80);
          footer_ta =new JTextArea("",6,80);
          JScrollPane scrollPane2=new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED ,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
          JLabel l=new JLabel(langStrings[231],JLabel.CENTER);
          l.setFont(arial_bold_font_20);
          headersWin.getContentPane().add(l,gbcT);
          gbcT.gridy++;
          gbcT.weighty=1;
          scrollPane2.getViewport().add(header_ta);
          headersWin.getContentPane().add(scrollPane2,gbcT);

          JLabel l2=new JLabel(langStrings[232],JLabel.CENTER);
          l2.setFont(arial_bold_font_20);
          gbcT.gridy++;
          gbcT.weighty =0;
          headersWin.getContentPane().add(l2,gbcT);
          scrollPane2=new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED ,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

          gbcT.gridy++;
          gbcT.weighty=1;
          scrollPane2.getViewport().add(footer_ta);
          headersWin.getContentPane().add(scrollPane2,gbcT);

          JPanel butPan =new JPanel();
          butPan.setLayout(new GridLayout(1,0));
          JButton but=new JButton(langStrings[233]);

          but.setActionCommand("okHeaders");
          but.addActionListener(this);
          butPan.add(but);

          but=new JButton(langStrings[234]);

          but.setActionCommand("cancelTop");
          but.addActionListener(this);
          butPan.add(but);
          but=new JButton(langStrings[235]);

          but.setActionCommand("cancelBottom");
          but.addActionListener(this);
          butPan.add(but);
          but=new JButton(langStrings[236]);

          but.setActionCommand("cancelHeaders");
          but.addActionListener(this);
          butPan.add(but);
          gbcT.gridy++;
          gbcT.weighty=0;
          headersWin.getContentPane().add(butPan,gbcT);
          header_ta.setText(this.header_ta_content );
          footer_ta.setText(this.footer_ta_content );
          headersWin.setVisible(true);

    }else if(evt.getActionCommand() == "okHeaders"){
            // Header and footer text is kept in these fields until the event is confirmed;
            // cancelling the whole event dialog discards it.
            this.header_ta_content=this.header_ta.getText();
            this.footer_ta_content=this.footer_ta.getText();

            headersWin.setVisible(false);

    } else if(evt.getActionCommand() == "cancelHeaders"){
            header_ta.setText(this.header_ta_content );
            footer_ta.setText(this.footer_ta_content );
            headersWin.setVisible(false);
    } else if(evt.getActionCommand() == "cancelTop"){
            header_ta.setText("" );

    } else if(evt.getActionCommand() == "cancelBottom"){
            footer_ta.setText("" );


    } else if (evt.getActionCommand() == "addEvent") {

            eventType = 0;
            int whichClass = 0;
            if(eventDialog!=null)eventDialog.setVisible(false);
            eventDialog = new Dialog(this, langStrings[64], false);
            eventDialog.setBackground(blu_scuro);
            eventDialog.setForeground(Color.black);

            // The previous selections are read before the combo boxes are replaced, so a reopened
            // dialog can restore them.
            if(eventClass!=null)   {whichClass=eventClass.getSelectedIndex()  ; }
            if(eventCmd!=null)   {wCmd=eventCmd.getSelectedIndex(); }

            eventClass = new JComboBox();

            eventClass.addItem("---            ");
            for (int xx = 0; xx < classesnr; xx++) {
                if(devClasses[xx]!=null)
                eventClass.addItem(devClasses[xx].className);
            }
            eventDialog.add(new JLabel(langStrings[65]));
            eventDialog.add(eventClass);
            eventClass.setForeground(Color.black);

            eventCmd = new JComboBox();

            eventCmd.addItem("---                ");


            eventDialog.add(new JLabel(langStrings[74]));
            eventDialog.add(eventCmd);
            eventCmd.setForeground(Color.black);


            eventHour = new JTextField(2);
            eventHour.setForeground(Color.black);
            eventHour.getDocument().addDocumentListener(this);
            eventMin = new JTextField(2);
            eventMin.getDocument().addDocumentListener(this);


            eventDialog.add(new JLabel(langStrings[67]));
            Panel u=new Panel();
            u.add(eventHour);
            u.add(eventMin);
            u.setLayout(new FlowLayout(FlowLayout.LEFT));
            eventDialog.add(u);

            eventShape.setForeground(Color.black);
            eventColor.setForeground(Color.black);
            eventDialog.add(new JLabel(langStrings[75]));
            u=new Panel();
            u.add(eventShape);
            u.add(eventColor);
            u.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
            eventDialog.add(u);

           if(giornateCurrent==0 ){

            if(modifyEvent)
              eventAllDay=new JCheckBox(langStrings[70],false);
            else
              eventAllDay=new JCheckBox(langStrings[71],false);

            eventAllDay.setBackground(blu_scuro);
            eventAllDay.setForeground(Color.black);

            eventAllDay.setSelected(false);

            u=new Panel();
            eventDialog.add(u);
            u=new Panel();
           u.add(eventAllDay);
           eventDialog.add(u);
           }

            JButton button = new JButton(langStrings[72]);
            button.setForeground(Color.black);
            button.setBackground(blu_scuro);
            button.setActionCommand("checkEvent");
            button.addActionListener(this);
            eventDialog.add(button);

            button = new JButton(langStrings[76]);
            button.setForeground(Color.black);
            button.setBackground(blu_scuro);
            button.setActionCommand("closeEvent");
            button.addActionListener(this);
            eventDialog.add(button);

            eventDialog.setLayout(new GridLayout(0, 2, 0, 0));
            if(giornateCurrent==0 ){
              eventDialog.setBounds(screenSize.width / 2 - 230,
                                  screenSize.height / 2 - 99,460, 198);
            } else {
              eventDialog.setBounds(screenSize.width / 2 - 230,
                                  screenSize.height / 2 - 82,460, 164);
            }
            eventDialog.setResizable(false);

        if(addAlsoEvent   ){
            whichClass=editingWhichIndex+1;
            addAlsoEvent=false;
        }


        // When editing, the class combo is set from the event and the item handler is called
        // directly to fill the command list, since the listener is only added further down.
        if(modifyEvent   ){
            int iii=0,temp_index=0;

            for(iii=0;iii<myEvents[eventOnOper].whichClass && iii<classesnr;iii++){
                if(devClasses[iii]!=null)  temp_index++;
            }
            eventClass.setSelectedIndex(temp_index+1);
            itemStateChanged(new ItemEvent(eventClass,
                                         ItemEvent.ITEM_STATE_CHANGED,
                                         eventClass,ItemEvent.SELECTED));

            eventShape.setSelectedIndex(myEvents[eventOnOper].whichShape);
            eventColor.setSelectedIndex(myEvents[eventOnOper].whichColor);
            eventMin.setText(String.valueOf(myEvents[eventOnOper].minStart));
            eventHour.setText(String.valueOf(myEvents[eventOnOper].hourStart));
            if(eventMin.getText().length()<2) eventMin.setText("0"+eventMin.getText());
            if(eventHour.getText().length()<2) eventHour.setText("0"+eventHour.getText());

        }else
        if(whichClass!=0){
            try{
            eventClass.setSelectedIndex(whichClass);
            setOld=true;
            itemStateChanged(new ItemEvent(eventClass,
                                         ItemEvent.ITEM_STATE_CHANGED,
                                         eventClass,ItemEvent.SELECTED));
            }catch(Exception draka){}
        }


        // The listener is added after the selection has been set, so setting it up does not fire
        // the handler a second time.
        eventClass.addItemListener(this);
            eventDialog.setVisible(true);

        } else if(evt.getActionCommand() == "addSystemEvent") {
            eventType=2;
            int whichClass = 0;
            if(eventDialog!=null)eventDialog.setVisible(false);
            eventDialog = new Dialog(this, langStrings[77], false);
            eventDialog.setBackground(blu_scuro);
            eventDialog.setForeground(Color.black);
            eventDialog.setLayout(new GridBagLayout());
            GridBagConstraints  gbc = new GridBagConstraints();

            if(eventCmd!=null)   {wCmd=eventCmd.getSelectedIndex(); }

            eventHour = new JTextField(2);
            eventHour.setForeground(Color.black);
            eventHour.getDocument().addDocumentListener(this);
            eventMin = new JTextField(2);
            eventMin.getDocument().addDocumentListener(this);

            gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1;
        gbc.weighty = 0;
            eventDialog.add(new JLabel(langStrings[67]),gbc);
            Panel u=new Panel();
            u.add(eventHour);
            u.add(eventMin);
            u.setLayout(new FlowLayout(FlowLayout.LEFT));

            gbc.gridx = 1;
            gbc.gridy = 0;

            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.anchor = GridBagConstraints.CENTER;

            eventDialog.add(u,gbc);

            eventShape.setForeground(Color.black);
            eventSysColor.setForeground(Color.black);
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.anchor = GridBagConstraints.CENTER;
            eventDialog.add(new JLabel(langStrings[75]),gbc);
            u=new Panel();
            u.add(eventSysColor);
            u.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
           gbc.gridx = 1;
            gbc.gridy = 1;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.anchor = GridBagConstraints.CENTER;
            eventDialog.add(u,gbc);


            if(giornateCurrent==0){
             if(modifyEvent)
              eventAllDay=new JCheckBox(langStrings[70],false);
            else
              eventAllDay=new JCheckBox(langStrings[71],false);


            eventAllDay.setBackground(blu_scuro);
            eventAllDay.setForeground(Color.black);

            eventAllDay.setSelected(false);

            u=new Panel();
            u.add(eventAllDay);


            gbc.gridx = 1;
            gbc.gridy = 2;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.anchor = GridBagConstraints.CENTER;

            eventDialog.add(u,gbc);
            }

            Panel p2=new Panel();

            JButton button = new JButton(langStrings[72]);
            button.setForeground(Color.black);
            button.setBackground(blu_scuro);
            button.setActionCommand("okSystemEvent");
            button.addActionListener(this);
            p2.add(button);

            button = new JButton(langStrings[76]);
            button.setForeground(Color.black);
            button.setBackground(blu_scuro);
            button.setActionCommand("closeEvent");
            button.addActionListener(this);

            gbc.gridx = 0;
            gbc.gridy = 3;
            gbc.gridwidth = 2;
            gbc.gridheight = 1;
            gbc.anchor = GridBagConstraints.CENTER;
            p2.add(button);

            eventDialog.add(p2,gbc);

              if(giornateCurrent==0 ){
                eventDialog.setBounds(screenSize.width / 2 - 185,
                                      screenSize.height / 2 - 74,370, 148);
              } else {

                eventDialog.setBounds(screenSize.width / 2 - 185,
                                    screenSize.height / 2 - 62,370, 124);
              }


            eventDialog.setResizable(false);


        if(addAlsoEvent ){
            whichClass=editingWhichIndex+1;
            addAlsoEvent=false;
        }


        if(modifyEvent   ){
            eventShape.setSelectedIndex(myEvents[eventOnOper].whichShape);
            eventSysColor.setSelectedIndex(myEvents[eventOnOper].whichColor);
            eventMin.setText(String.valueOf(myEvents[eventOnOper].minStart));
            eventHour.setText(String.valueOf(myEvents[eventOnOper].hourStart));
            if(eventMin.getText().length()<2) eventMin.setText("0"+eventMin.getText());
            if(eventHour.getText().length()<2) eventHour.setText("0"+eventHour.getText());

        }else
        if(whichClass!=0){
            try{
            eventClass.setSelectedIndex(whichClass);
            setOld=true;
            itemStateChanged(new ItemEvent(eventClass,
                                         ItemEvent.ITEM_STATE_CHANGED,
                                         eventClass,ItemEvent.SELECTED));
            }catch(Exception draka){}
        }



            eventDialog.setVisible(true);

        } else if (evt.getActionCommand() == "checkEvent") {
            int y = 0;
            // warn when another command already uses the same shape and color
            for (int xx = 0; xx < myEventsNr; xx++) {
              if(myEvents[xx]==null) continue;
                // When editing, the event's own entry is skipped so it is not compared with
                // itself.
                if (modifyEvent &&  xx == eventOnOper) {
                } else {
                    // A warning is shown when another command already uses the same shape and
                    // color; cboxes_id turns the command combo index into the command index.
                    if ((myEvents[xx].whichShape == eventShape.getSelectedIndex()) &&
                        (myEvents[xx].whichColor == eventColor.getSelectedIndex()) &&
                        (myEvents[xx].whichCmd != (cboxes_id[eventCmd.getSelectedIndex()]))
                        ) {
                        y = 1;
                        warnDialog = new Dialog(this, langStrings[78], true);
                        warnDialog.setBackground(blu_scuro);
                        warnDialog.setForeground(Color.black);
                        warnDialog.setLayout(new GridLayout(0, 1));
                        // A whichCmd of -1 means the other event has no command, so a generic text
                        // is shown instead of a command description.
                        if(myEvents[xx].whichCmd!=-1)warnDialog.add(new JLabel(langStrings[79] +
                            " " +
                            allCommands[myEvents[xx].whichCmd].desc,
                            JLabel.CENTER));
                        else
                          warnDialog.add(new JLabel(langStrings[80] ,JLabel.CENTER));



                        warnDialog.add(new JLabel(langStrings[81] +
                            " " + devClasses[myEvents[xx].whichClass].className,
                            JLabel.CENTER))  ;

                        Panel panel = new Panel();
                        JButton button = new JButton(langStrings[82]);
                        button.setForeground(Color.black);
                        button.setBackground(blu_scuro);
                        button.setActionCommand("backEvent");
                        button.addActionListener(this);
                        panel.add(button);

                        button = new JButton(langStrings[83]);
                        button.setForeground(Color.black);
                        button.setBackground(blu_scuro);
                        button.setActionCommand("okEvent");
                        button.addActionListener(this);
                        panel.add(button);

                        warnDialog.add(panel);
                        warnDialog.setBounds(screenSize.width / 2 - 200,
                                 screenSize.height / 2 - 70,400, 140);

                        warnDialog.setVisible(true);
                        // The warning's buttons decide what follows: "backEvent" returns to the
                        // dialog and "okEvent" saves anyway.
                        return;

                    }

                }
            }

            if (y == 0) {
                 actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"okEvent"  ));
            }

        } else if (evt.getActionCommand() == "backEvent") {
            warnDialog.setVisible(false);
        } else if (evt.getActionCommand() == "okPrintingEvent") {
            actionPerformed(new ActionEvent(this,
                                            ActionEvent.
                                            ACTION_PERFORMED,
                                            "okPrintingEvent2"));

        } else if(evt.getActionCommand() == "okPrintingEvent2") {

           // err_flag stays 1 while the input is valid; any failed check or parse error sets it to
           // 0.
           int err_flag = 1;
           int xx,y=0;
           int catch1=0;
           int uyy=0;

           if(warnDialog!=null) warnDialog.setVisible(false);
            for (int dd = 0; dd < destinatari_nr; dd++) {
                if (email_dests[dd]) {uyy++;}
            }
            for (int dd = 0; dd < destinatari_nr; dd++) {
                if (fax_dests[dd]) {y++;}
            }
            // The sample value is stored as 0 when ptype3 is not checked.
            if(!ptype3.isSelected()){
                pdata2.setText("0");

            }
           try {
              catch1 = Integer.parseInt(eventHour.getText());
            if (catch1 < 0) err_flag = 0;
            if (catch1 > 23) err_flag = 0;
              catch1 = Integer.parseInt(eventMin.getText());
            if (catch1 < 0) err_flag = 0;
            if (catch1 > 59) err_flag = 0;
            if(ptype2.isSelected()){
              catch1 = Integer.parseInt(pdata1.getText());
              if (catch1 < 0) err_flag = 0;
              catch1 = Integer.parseInt(pdata2.getText());
              if (catch1 < 0) err_flag = 0;

            }
            // At least one output is needed: daily print, printing, or email or fax with at least
            // one recipient picked.
            int how_many_options=0;
            if(ptypeGiorn.isSelected()){
              how_many_options++;
            }
            if(printingType.isSelected()  ){
                catch1 = Integer.parseInt(printingHowMany.getText());
                if (catch1 < 0) err_flag = 0;
                how_many_options++;
            }

            if(emailingType.isSelected()  && uyy>0){
                how_many_options++;
            }

            if(faxingType.isSelected()  && y>0){

                how_many_options++;
            }

            if( how_many_options==0 ) err_flag=0;
           }
           catch (Exception er) {
                   err_flag = 0;
           }

           // A printout name is required.
           if(eventPrintoutName.getText().length()<1 ) err_flag=0;


        int whichClass = 0;
        int iii=0,temp_index=0;

            for(iii=0;( temp_index<=eventClass.getSelectedIndex()-1
                   && iii<classesnr ) ; iii++){
                whichClass++;
                if(devClasses[iii]!=null)  temp_index++;
            }
            whichClass--;

        String analOuts="";
        String digiIns="";
        String digiOuts="";
        String States="";

        xx=0;
        // Each selection string holds, per device in class order, the chosen indexes each followed
        // by a space and then " A"; a device with 0 and 2 chosen gives "0 2  A".
        for(int ii=0;ii<devClasses[whichClass].dispNr;ii++){
             for(int kk=0;kk<devData[devClasses[whichClass].dispositivi[ii]].analNR;kk++){
               if(devData[devClasses[whichClass].dispositivi[ii]].labels_orig[kk].isSelected()){
                 analOuts+=kk+" ";
                 xx++;
                }
             }
              analOuts+=" A";
             for(int kk=0;kk<devData[devClasses[whichClass].dispositivi[ii]].inputNR;kk++){
                if(devData[devClasses[whichClass].dispositivi[ii]].inputs_orig[kk].isSelected()){
                  digiIns+=kk+" ";
                  xx++;
                }
             }
              digiIns+=" A";
             for(int kk=0;kk<devData[devClasses[whichClass].dispositivi[ii]].digiNR;kk++){
                if(devData[devClasses[whichClass].dispositivi[ii]].digioCB_name[kk].isSelected()){
                  digiOuts+=kk+" ";
                  xx++;
                }
             }
             digiOuts+=" A";
             for(int kk=0;kk<devData[devClasses[whichClass].dispositivi[ii]].statusNR;kk++){
                if(devData[devClasses[whichClass].dispositivi[ii]].status_name[kk].isSelected()){
                  States+=kk+" ";
                  xx++;
                }
             }
             States+=" A";
        }
        // At least one channel of any kind must be chosen.
        if(xx==0)err_flag=0;
        if( err_flag == 0 ){
            errWindow.setVisible(true);
          }else  {
            int a,b=0;
            if(eventJLabels.isSelected())b=1;

            // On day 0 with all days checked, the change is copied to every other day: when
            // editing, the last event of each day matching class, time and color is replaced;
            // otherwise the event is appended to each day.
            if(giornateCurrent==0 && eventAllDay.isSelected()){
               if(modifyEvent ){
                 boolean defEabled=true;
                for(a=1;a<=giornateNr ;a++){
                if(giornate[a]==null)continue;
                    int good_one=-1,i;
                    for(i=0;i<giornate[a].myEventsNr;i++){
                        if( giornate[a].myEvents[i]==null) continue;
                         if(
                               giornate[a].myEvents[i].whichClass==
                               myEvents[eventOnOper].whichClass &&
                               giornate[a].myEvents[i].hourStart==
                               myEvents[eventOnOper].hourStart &&
                                giornate[a].myEvents[i].minStart==
                               myEvents[eventOnOper].minStart &&
                               giornate[a].myEvents[i].whichColor==
                               myEvents[eventOnOper].whichColor


                            ) good_one=i;
                        }
                        if(good_one!=-1){
                            // The matching event keeps its own enabled state in that day.
                            defEabled=giornate[a].myEvents[ good_one].isEnabled;
                                giornate[a].myEvents[ good_one]= new
                                                 Event(1,
                                                      whichClass,
                                                      0,
                                                      Integer.parseInt(eventHour.getText()),
                                                      Integer.parseInt(eventMin.getText()),
                                                      b,
                                                      eventPrintingColor.getSelectedIndex(),
                                                      analOuts,
                                                      digiIns,
                                                      digiOuts,
                                                      States,
                                                      eventPrintoutName.getText()

                                                     );
                                giornate[a].myEvents[good_one].isEnabled=defEabled;
                                giornate[a].myEvents[ good_one].printtype=0;
                                if(ptype2.isSelected()){
                                  giornate[a].myEvents[ good_one].printtype=1;
                                }
                                if(ptypeGiorn.isSelected()){
                                  giornate[a].myEvents[ good_one].printtype=2;
                                }
                                // pr_hours and pr_campion default to 24 and 30 when their fields
                                // do not parse.
                                giornate[a].myEvents[ good_one].pr_hours=24;
                                try{
                                  giornate[a].myEvents[ good_one].pr_hours=Integer.parseInt(pdata1.getText());
                                }catch (Exception er) {}
                                giornate[a].myEvents[ good_one].pr_campion=30;
                                try{
                                  giornate[a].myEvents[ good_one].pr_campion=Integer.parseInt(pdata2.getText());
                                }catch (Exception er) {}
                                giornate[a].myEvents[ good_one].header_text=header_ta_content;
                                giornate[a].myEvents[ good_one].footer_text=footer_ta_content;
                                if(attach_cb.isSelected()){
                                  giornate[a].myEvents[ good_one].attach_type=attach_list.getSelectedIndex()+1;
                                  if(ptype3.isSelected() &&  !ptype1.isSelected())
                                    giornate[a].myEvents[ good_one].attach_type=giornate[a].myEvents[ good_one].attach_type  ;
                                  else  giornate[a].myEvents[ good_one].attach_type=giornate[a].myEvents[ good_one].attach_type+10 ;
                                }else {
                                  giornate[a].myEvents[ good_one].attach_type=0 ;
                                  if(ptype3.isSelected() && !ptype1.isSelected())
                                    giornate[a].myEvents[ good_one].attach_type=giornate[a].myEvents[ good_one].attach_type  ;
                                  else  giornate[a].myEvents[ good_one].attach_type=giornate[a].myEvents[ good_one].attach_type+10  ;

                                };

                                giornate[a].myEvents[ good_one].has_email=emailingType.isSelected();
                                giornate[a].myEvents[ good_one].has_fax=faxingType.isSelected();

                                // Recipient uids are appended after those already on the event.
                                for (int dd = 0; dd < destinatari_nr; dd++) {
                                    if (email_dests[dd]) {
                                        giornate[a].myEvents[ good_one].
                                            dest_email[giornate[a].myEvents[ good_one].
                                            dest_email_nr++] = destinatari[dd].uid;
                                    }
                                    if (fax_dests[dd]) {
                                        giornate[a].myEvents[ good_one].
                                            dest_fax[giornate[a].myEvents[ good_one].
                                            dest_fax_nr++] = destinatari[dd].uid;
                                    }
                                }


                                giornate[a].myEvents[ good_one].has_print=printingType.isSelected();
                                try{giornate[a].myEvents[ good_one].print_nr=Integer.parseInt(printingHowMany.getText());}catch (Exception er) {}

                        }
                }

               } else {
                 for(a=1;a<=giornateNr ;a++){
                   if(giornate[a]==null)continue;
                        giornate[a].myEvents[giornate[a].myEventsNr]= new
                                                 Event(1,
                                                      whichClass,
                                                      0,
                                                      Integer.parseInt(eventHour.getText()),
                                                      Integer.parseInt(eventMin.getText()),
                                                      b,
                                                      eventPrintingColor.getSelectedIndex(),
                                                      analOuts,
                                                      digiIns,
                                                      digiOuts,
                                                      States,
                                                      eventPrintoutName.getText()

                                                     );
                                giornate[a].myEvents[giornate[a].myEventsNr].printtype=0;
                                if(ptype2.isSelected()){
                                  giornate[a].myEvents[giornate[a].myEventsNr].printtype=1;
                                }
                                if(ptypeGiorn.isSelected()){
                                  giornate[a].myEvents[giornate[a].myEventsNr].printtype=2;
                                }
                                giornate[a].myEvents[giornate[a].myEventsNr].pr_hours=24;
                                try{
                                  giornate[a].myEvents[giornate[a].myEventsNr].pr_hours=Integer.parseInt(pdata1.getText());
                                }catch (Exception er) {}
                                giornate[a].myEvents[giornate[a].myEventsNr].pr_campion=30;
                                try{
                                  giornate[a].myEvents[giornate[a].myEventsNr].pr_campion=Integer.parseInt(pdata2.getText());
                                }catch (Exception er) {}
                                giornate[a].myEvents[giornate[a].myEventsNr].header_text=header_ta_content;
                                giornate[a].myEvents[giornate[a].myEventsNr].footer_text=footer_ta_content;
                                if(attach_cb.isSelected()){
                                  giornate[a].myEvents[giornate[a].myEventsNr].attach_type=attach_list.getSelectedIndex()+1;
                                  if(ptype3.isSelected() && !ptype1.isSelected() )
                                    giornate[a].myEvents[giornate[a].myEventsNr].attach_type=giornate[a].myEvents[giornate[a].myEventsNr].attach_type;
                                  else  giornate[a].myEvents[giornate[a].myEventsNr].attach_type=giornate[a].myEvents[giornate[a].myEventsNr].attach_type+10;
                                }else {
                                  giornate[a].myEvents[giornate[a].myEventsNr].attach_type=0;
                                  if(ptype3.isSelected()  && !ptype1.isSelected())
                                    giornate[a].myEvents[giornate[a].myEventsNr].attach_type=giornate[a].myEvents[giornate[a].myEventsNr].attach_type;
                                  else  giornate[a].myEvents[giornate[a].myEventsNr].attach_type=giornate[a].myEvents[giornate[a].myEventsNr].attach_type+10;

                                };

                                giornate[a].myEvents[giornate[a].myEventsNr].has_email=emailingType.isSelected();
                                giornate[a].myEvents[giornate[a].myEventsNr].has_fax=faxingType.isSelected();

                                for (int dd = 0; dd < destinatari_nr; dd++) {
                                    if (email_dests[dd]) {
                                        giornate[a].myEvents[giornate[a].myEventsNr].
                                            dest_email[giornate[a].myEvents[giornate[a].myEventsNr].
                                            dest_email_nr++] = destinatari[dd].uid;
                                    }
                                    if (fax_dests[dd]) {
                                        giornate[a].myEvents[giornate[a].myEventsNr].
                                            dest_fax[giornate[a].myEvents[giornate[a].myEventsNr].
                                            dest_fax_nr++] = destinatari[dd].uid;
                                    }
                                }


                                giornate[a].myEvents[giornate[a].myEventsNr].has_print=printingType.isSelected();
                                try{giornate[a].myEvents[giornate[a].myEventsNr].print_nr=Integer.parseInt(printingHowMany.getText());}catch (Exception er) {}
                            // The day's count grows only after all fields of the new slot are set.
                            giornate[a].myEventsNr++;
                        }

                }
            }

            int event_index;
          if(modifyEvent ){
            event_index=eventOnOper;

                boolean defEabled=true;
                // A rebuilt event keeps the enabled state of the one it replaces.
                defEabled=myEvents[eventOnOper].isEnabled;

                myEvents[eventOnOper] = new Event(
                                      1,
                                      whichClass,
                                      0,
                                      Integer.parseInt(eventHour.getText()),
                                      Integer.parseInt(eventMin.getText()),
                                      b,
                                      eventPrintingColor.getSelectedIndex(),
                                      analOuts,
                                      digiIns,
                                      digiOuts,
                                      States,
                                      eventPrintoutName.getText()
                                  );
                                myEvents[eventOnOper].isEnabled=defEabled;
                                myEvents[eventOnOper].printtype=0;
                                if(ptype2.isSelected()){
                                   myEvents[eventOnOper].printtype=1;
                                }
                                if(ptypeGiorn.isSelected()){
                                    myEvents[eventOnOper].printtype=2;
                                }

                                myEvents[eventOnOper].pr_hours=24;
                                try{
                                   myEvents[eventOnOper].pr_hours=Integer.parseInt(pdata1.getText());
                                }catch (Exception er) {}
                                myEvents[eventOnOper].pr_campion=30;
                                try{
                                   myEvents[eventOnOper].pr_campion=Integer.parseInt(pdata2.getText());
                                }catch (Exception er) {}
                                myEvents[eventOnOper].header_text=header_ta_content;
                                myEvents[eventOnOper].footer_text=footer_ta_content;

                                if(attach_cb.isSelected()){

                                  myEvents[eventOnOper].attach_type=attach_list.getSelectedIndex()+1;

                                  if(ptype3.isSelected() && !ptype1.isSelected())
                                    ;
                                  else
                                     myEvents[eventOnOper].attach_type+=10 ;

                                }else {
                                  myEvents[eventOnOper].attach_type=0;
                                  if(ptype3.isSelected()  && !ptype1.isSelected())
                                   ;
                                  else
                                    myEvents[eventOnOper].attach_type+=10 ;
                                };

                            } else {
                                this.myEvents[myEventsNr]= new
                                                  Event(1,
                                                        whichClass,
                                                        0,
                                                        Integer.parseInt(eventHour.getText()),
                                                        Integer.parseInt(eventMin.getText()),
                                                        b,
                                                        eventPrintingColor.getSelectedIndex(),
                                                        analOuts,
                                                        digiIns,
                                                        digiOuts,
                                                        States,
                                                        eventPrintoutName.getText()

                                                       );
                                this.myEvents[myEventsNr].printtype=0;
                                if(ptype2.isSelected()){
                                  myEvents[myEventsNr].printtype=1;
                                }
                                if(ptypeGiorn.isSelected()){
                                  myEvents[myEventsNr].printtype=2;
                                }
                                this.myEvents[myEventsNr].pr_hours=24;
                                try{
                                  this.myEvents[myEventsNr].pr_hours=Integer.parseInt(pdata1.getText());
                                }catch (Exception er) {}
                                this.myEvents[myEventsNr].pr_campion=30;
                                try{
                                  this.myEvents[myEventsNr].pr_campion=Integer.parseInt(pdata2.getText());
                                }catch (Exception er) {}
                                this.myEvents[myEventsNr].header_text=header_ta_content;
                                this.myEvents[myEventsNr].footer_text=footer_ta_content;

                                if(attach_cb.isSelected()){
                                  this.myEvents[myEventsNr].attach_type=attach_list.getSelectedIndex()+1;
                                  if(ptype3.isSelected()  && !ptype1.isSelected())
                                    this.myEvents[myEventsNr].attach_type=this.myEvents[myEventsNr].attach_type;
                                  else  this.myEvents[myEventsNr].attach_type=this.myEvents[myEventsNr].attach_type+10 ;

                                }else {
                                  this.myEvents[myEventsNr].attach_type=0;
                                  if(ptype3.isSelected()  && !ptype1.isSelected())
                                    this.myEvents[myEventsNr].attach_type=this.myEvents[myEventsNr].attach_type;
                                  else  this.myEvents[myEventsNr].attach_type=this.myEvents[myEventsNr].attach_type+10 ;

                                };
                            event_index=myEventsNr;
                            myEventsNr++;
                            }
                            // Channels and recipients are set after the if and else, so they apply
                            // to both an edited and a new event through event_index.
                            this.myEvents[event_index].has_email=emailingType.isSelected();
                            this.myEvents[event_index].has_fax=faxingType.isSelected();
                            for (int dd = 0; dd < destinatari_nr; dd++) {
                              if (email_dests[dd]) {
                                  myEvents[event_index].
                                      dest_email[myEvents[event_index].
                                      dest_email_nr++] = destinatari[dd].uid;
                              }
                              if (fax_dests[dd]) {
                                  myEvents[event_index].
                                      dest_fax[myEvents[event_index].
                                      dest_fax_nr++] = destinatari[dd].uid;
                              }
                            }

                            this.myEvents[event_index].has_print=printingType.isSelected();
            try{this.myEvents[event_index].print_nr=Integer.parseInt(printingHowMany.getText());}catch (Exception er) {}

            repaint();
            has_changed = true;
            eventType=0;
        }
        } else if (evt.getActionCommand() == "okEvent") {

            if(warnDialog!=null)warnDialog.setVisible(false);

            int err_flag=1,catch1;
           try {
              catch1 = Integer.parseInt(eventHour.getText());
              if(catch1<0) err_flag=0;
              if(catch1>23) err_flag=0;
              catch1 = Integer.parseInt(eventMin.getText());
              if(catch1<0) err_flag=0;
              if(catch1>59) err_flag=0;
           }catch (Exception er) {err_flag=0;}
           if(err_flag==0){
            errWindow.setVisible(true);
          }else  {

            int whichClass = 0;
            int iii=0,temp_index=0;

            // Same combo to class mapping as above: combo index minus "---", counted over non-null
            // classes.
            for(iii=0;( temp_index<=eventClass.getSelectedIndex()-1
                   && iii<classesnr ) ; iii++){
                    whichClass++;
                    if(devClasses[iii]!=null)  temp_index++;
                }
            whichClass--;

              int a;

               // Command events are matched across days on class, command, time, shape and color;
               // the last match in each day is replaced.
               if(giornateCurrent==0 && eventAllDay.isSelected()){
                if(modifyEvent ){
                for(a=1;a<=giornateNr ;a++){
                if(giornate[a]==null)continue;

                    int good_one=-1,i;
                    for(i=0;i<giornate[a].myEventsNr;i++){
                         if( giornate[a].myEvents[i]==null) continue;
                         if(
                               giornate[a].myEvents[i].whichClass==
                               myEvents[eventOnOper].whichClass &&
                               giornate[a].myEvents[i].whichCmd==
                               myEvents[eventOnOper].whichCmd &&
                               giornate[a].myEvents[i].hourStart==
                               myEvents[eventOnOper].hourStart &&
                                giornate[a].myEvents[i].minStart==
                               myEvents[eventOnOper].minStart &&
                               giornate[a].myEvents[i].whichShape==
                               myEvents[eventOnOper].whichShape &&
                               giornate[a].myEvents[i].whichColor==
                               myEvents[eventOnOper].whichColor

                            ) good_one=i;

                        }
                        if(good_one!=-1){

                                boolean defEabled=true;
                                defEabled=giornate[a].myEvents[ good_one].isEnabled;
                                giornate[a].myEvents[ good_one]= new
                                                 Event(
                                                      0,
                                                      whichClass,
                                                      cboxes_id[eventCmd.getSelectedIndex()],
                                                      Integer.parseInt(eventHour.getText()),
                                                      Integer.parseInt(eventMin.getText()),
                                                      eventShape.getSelectedIndex(),
                                                      eventColor.getSelectedIndex(),
                                                      null,
                                                      null,
                                                      null,
                                                      null,
                                                      ""

                                                     );
                                giornate[a].myEvents[good_one].isEnabled=defEabled;


                        }
               }
              }else{
                 for(a=1;a<=giornateNr ;a++){
                 if(giornate[a]==null)continue;

                        giornate[a].myEvents[giornate[a].myEventsNr]= new
                                                 Event(
                                                      0,
                                                      whichClass,
                                                      cboxes_id[eventCmd.getSelectedIndex()],
                                                      Integer.parseInt(eventHour.getText()),
                                                      Integer.parseInt(eventMin.getText()),
                                                      eventShape.getSelectedIndex(),
                                                      eventColor.getSelectedIndex(),
                                                      null,
                                                      null,
                                                      null,
                                                      null,
                                                      ""

                                                     );
                        giornate[a].myEventsNr++;
                      }
                }
             }

            if(modifyEvent){
                boolean defEabled=true;
                defEabled=myEvents[eventOnOper].isEnabled;
                myEvents[eventOnOper] = new Event(
                                      0,
                                      whichClass,
                                      cboxes_id[eventCmd.getSelectedIndex()],
                                      Integer.parseInt(eventHour.getText()),
                                      Integer.parseInt(eventMin.getText()),
                                      eventShape.getSelectedIndex(),
                                      eventColor.getSelectedIndex(),
                                      null,
                                      null,
                                      null,
                                      null,
                                      ""
                                  );
                                myEvents[eventOnOper].isEnabled=defEabled;

                } else {
                    this.myEvents[myEventsNr]= new
                                      Event(
                                            0,
                                            whichClass,
                                            cboxes_id[eventCmd.getSelectedIndex()],
                                            Integer.parseInt(eventHour.getText()),
                                            Integer.parseInt(eventMin.getText()),
                                            eventShape.getSelectedIndex(),
                                            eventColor.getSelectedIndex(),
                                            null,
                                            null,
                                            null,
                                            null,
                                            ""

                                           );

                    myEventsNr++;
                }
            repaint();
            if(legendaWin!=null && legendaWin.isVisible()){
              legendaWin.calc();
                // The legend repaint runs on its own thread after a short pause of 200 ms.
                new Thread(){
                  public void run(){
                    try{Thread.sleep(200);}catch(Exception er){}
                    legendaWin.repaint();
                  }
                }.start();
            }
            has_changed=true;
          }
        } else if (evt.getActionCommand() == "okSystemEvent") {

            if(warnDialog!=null)warnDialog.setVisible(false);

            int err_flag=1,catch1;
           try {
              catch1 = Integer.parseInt(eventHour.getText());
              if(catch1<0) err_flag=0;
              if(catch1>23) err_flag=0;
              catch1 = Integer.parseInt(eventMin.getText());
              if(catch1<0) err_flag=0;
              if(catch1>59) err_flag=0;

           }catch (Exception er) {err_flag=0;}
           if(err_flag==0){
            errWindow.setVisible(true);
          }else  {

            // System events always belong to SYS_CLASS, whatever class is selected.
            int whichClass = SYS_CLASS;

              int a;

               if(giornateCurrent==0 &&eventAllDay.isSelected()){
                if(modifyEvent ){
                for(a=1;a<=giornateNr ;a++){
                if(giornate[a]==null)continue;

                    int good_one=-1,i;
                    for(i=0;i<giornate[a].myEventsNr;i++){
                         if( giornate[a].myEvents[i]==null) continue;
                         if(

                               giornate[a].myEvents[i].whichClass==
                               myEvents[eventOnOper].whichClass &&
                               giornate[a].myEvents[i].hourStart==
                               myEvents[eventOnOper].hourStart &&
                                giornate[a].myEvents[i].minStart==
                               myEvents[eventOnOper].minStart &&
                               giornate[a].myEvents[i].whichColor==
                               myEvents[eventOnOper].whichColor

                            ) good_one=i;

                        }
                        if(good_one!=-1){

                                boolean defEabled=true;
                                defEabled=giornate[a].myEvents[ good_one].isEnabled;
                                giornate[a].myEvents[ good_one]= new
                                                 Event(
                                                      2,
                                                      whichClass,
                                                      0,
                                                      Integer.parseInt(eventHour.getText()),
                                                      Integer.parseInt(eventMin.getText()),
                                                      0,
                                                      eventSysColor.getSelectedIndex(),
                                                      null,
                                                      null,
                                                      null,
                                                      null,
                                                      ""

                                                     );
                                giornate[a].myEvents[good_one].isEnabled=defEabled;


                        }
               }
              }else{

                 for(a=1;a<=giornateNr ;a++){
                 if(giornate[a]==null)continue;

                        giornate[a].myEvents[giornate[a].myEventsNr]= new
                                                 Event(
                                                      2,
                                                      whichClass,
                                                      0,
                                                      Integer.parseInt(eventHour.getText()),
                                                      Integer.parseInt(eventMin.getText()),
                                                      0,
                                                      eventSysColor.getSelectedIndex(),
                                                      null,
                                                      null,
                                                     null,
                                                     null,
                                                      ""

                                                     );
                        giornate[a].myEventsNr++;
                      }
                }
             }

            if(modifyEvent){
                boolean defEabled=true;
                defEabled=myEvents[eventOnOper].isEnabled;
                myEvents[eventOnOper] = new Event(
                                      2,
                                      whichClass,
                                      0,
                                      Integer.parseInt(eventHour.getText()),
                                      Integer.parseInt(eventMin.getText()),
                                      0,
                                      eventSysColor.getSelectedIndex(),
                                      null,
                                      null,
                                      null,
                                      null,
                                      ""
                                  );
                                myEvents[eventOnOper].isEnabled=defEabled;


                } else {

                    this.myEvents[myEventsNr]= new
                                      Event(
                                            2,
                                            whichClass,
                                            0,
                                            Integer.parseInt(eventHour.getText()),
                                            Integer.parseInt(eventMin.getText()),
                                            0,
                                            eventSysColor.getSelectedIndex(),
                                            null,
                                            null,
                                            null,
                                            null,
                                            ""

                                           );


                    myEventsNr++;
                }


            repaint();
            has_changed=true;

          }
        } else if (evt.getActionCommand() == "closeEvent") {

            // Closing resets the edit flag so the next dialog opens as a new event.
            modifyEvent = false;
            eventType=0;

            eventDialog.setVisible(false);
        } else if (evt.getActionCommand() == "showLeg") {

        if(legendaWin!=null)
            legendaWin.setVisible(false);

        legendaWin.addWindowListener(this);
        legendaWin.setResizable(false);

        legendaWin.calc();
        legendaWin.repaint();

        legendaWin.setVisible(true);

        } else if (evt.getActionCommand() == "editEvent") {
            // eventOnOper is -1 when no event was picked; a null slot also ends the edit.
            if (eventOnOper != -1) {
              if(myEvents[eventOnOper]==null) return;
              modifyEvent = true;
              if(myEvents[eventOnOper].eventType==0){
                actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"addEvent"  ));
              } else if(myEvents[eventOnOper].eventType==1){

                actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"addPrintingEvent" ));

              } else if(myEvents[eventOnOper].eventType==2){
                actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"addSystemEvent"  ));
              }

            }
        } else if (evt.getActionCommand() == "delEventJCheckBox") {
             // On day 0 the user is asked whether the event goes from every day or only from this
             // one; on other days it is deleted here only.
             if(giornateCurrent==0 ){
                warnDialog = new Dialog(this, langStrings[84], true);
                warnDialog.setBackground(blu_scuro);
                warnDialog.setForeground(Color.black);
                warnDialog.setLayout(new GridLayout(0, 1));

                warnDialog.add(new JLabel( (langStrings[85]),
                                          JLabel.CENTER));
                Panel panel = new Panel();
                JButton button = new JButton(langStrings[86]);
                button.setForeground(Color.black);
                button.setBackground(blu_scuro);
                button.setActionCommand("delEventAll");
                button.addActionListener(this);
                panel.add(button);

                button = new JButton(langStrings[87]);
                button.setForeground(Color.black);
                button.setBackground(blu_scuro);
                button.setActionCommand("delEvent");
                button.addActionListener(this);
                panel.add(button);

                warnDialog.add(panel);
                warnDialog.setBounds(screenSize.width / 2 -200,
                                     screenSize.height / 2 - 55,400, 110);
                warnDialog.setVisible(true);
             } else actionPerformed(new ActionEvent( this,ActionEvent.ACTION_PERFORMED,  "delEvent"));
        } else if (evt.getActionCommand() == "delEventAll") {

                    int a;
                    // In every other day the last event matching class, command, time, shape and
                    // color is nulled; the count is not reduced, so later scans skip the null
                    // slot.
                    for (a = 1; a <= giornateNr; a++) {
                        if (giornate[a] == null) { continue; }

                        int good_one = -1, i;
                        for (i = 0; i < giornate[a].myEventsNr; i++) {
                            if (giornate[a].myEvents[i] == null) { continue; }
                            if (
                                giornate[a].myEvents[i].whichClass ==
                                myEvents[eventOnOper].whichClass &&
                                giornate[a].myEvents[i].whichCmd ==
                                myEvents[eventOnOper].whichCmd &&
                                giornate[a].myEvents[i].hourStart ==
                                myEvents[eventOnOper].hourStart &&
                                giornate[a].myEvents[i].minStart ==
                                myEvents[eventOnOper].minStart &&
                                giornate[a].myEvents[i].whichShape ==
                                myEvents[eventOnOper].whichShape &&
                                giornate[a].myEvents[i].whichColor ==
                                myEvents[eventOnOper].whichColor

                                ) { good_one = i; }

                        }
                        if (good_one != -1) {

                            giornate[a].myEvents[good_one] = null;
                            has_changed = true;
                        }
                    }


                    // The event is then removed from the day shown through the normal single
                    // delete.
                    actionPerformed(new ActionEvent(
                        this,
                        ActionEvent.ACTION_PERFORMED,
                        "delEvent"));
        } else if (evt.getActionCommand() == "delEvent") {
                if(warnDialog!=null)warnDialog.setVisible(false);
                if (eventOnOper == -1) { return; }
                // The slot is nulled and not compacted, so myEventsNr stays the same and other
                // indexes remain valid.
                myEvents[eventOnOper] = null;
                repaint();
                has_changed = true;
                if(legendaWin!=null && legendaWin.isVisible()){
                        legendaWin.calc();
                    }
            }
		}
    }

}
