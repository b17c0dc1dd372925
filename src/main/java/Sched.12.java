import java.applet.Applet;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.StringTokenizer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 *  Sched Applet
 */

public class Sched extends Applet implements ItemListener,ActionListener{

    private int xweb_model=3000;

    public boolean has_changed=false;
    public boolean exitAndSave=false;
    private Color blu_scuro = new Color(0x9db5cd);

    // Arrays to hold the secondary language strings
    public String[] langStrings=new String[250];
    public JCheckBoxMenuItem isEnabledCB=new JCheckBoxMenuItem("",true);

    private static int MAX_DISPOSITIVOS=250;
    private static int MAX_CMDS_PER_DISP=75;
    private static int MAX_CMDS=150;
    private static int MAX_EVENTS=1000;
    private static int MAX_DESTINATARI=128;
    public int justreedited=0;

    private static int MAX_ANALS=128;
    private static int MAX_DIGIS=128;

    public Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();

    // device classes
    public DispClass[] devClasses=new DispClass[MAX_CLASSES];
    public int classesnr=0;

    // display area windows
    public DispArea[] dispAreas=new DispArea[MAX_AREAS];

    public DispData[] devData = new DispData[MAX_DISPOSITIVOS];

    // warning dialog for exit w/o save
    private Dialog warnDialog;

    // tables for commands
    public Comando[] allCommands = new Comando[MAX_CMDS];

    // event fields
    public int eventType=0;
    public Dialog eventDialog;
    private JComboBox attach_list;
    private JCheckBox attach_cb;
    // port suffix appended to the host address
    public String strPort="";

    /**
     * One recipient. has_fax and has_email are ints, and the two check boxes select fax and email
     * delivery.
     */
    public class Destinatario{
        String name;
        int has_fax;
        int has_email;
        int uid;
        JCheckBox fax_cb=new JCheckBox();
        JCheckBox email_cb=new JCheckBox();

        public Destinatario(String name,int has_fax,int has_email,int uid){
            this.name=name;
            this.has_fax=has_fax;
            this.has_email=has_email;
            this.uid=uid;
        }

    }

    /**
     * Parsed from "comp|send|int|tag".
     */
    protected class ExtraDef{
        String cmd_comp,cmd_send,cmd_int,cmd_tag;
        /**
         * Missing fields are logged and left null rather than thrown, so a short string still
         * yields an object.
         */
        public ExtraDef (String incoming){
            StringTokenizer tok=new StringTokenizer(incoming,"|");
            try{
                cmd_comp=tok.nextToken();
            }catch(Exception e){System.err.println("Danger No CmdComp in Command");}
            try{
                cmd_send=tok.nextToken();
            }catch(Exception e){System.err.println("Danger NO CmdSend in Command");}
            try{
                cmd_int=tok.nextToken();
            }catch(Exception e){System.err.println("Danger NO CmdInt in Command");}
            try{
                cmd_tag=tok.nextToken();
            }catch(Exception e){System.err.println("Danger NO CmdTag in Command");}
        }

    }

    /**
     * Parsed from a "|"-separated string whose layout depends on xweb_model. unique becomes id.
     */
    protected class Comando {
        String cmd,rx,dv,desc,label,id_500;
        int id;

        /**
         * For model 3000 the first field is required, so a missing one throws out of the
         * constructor. Each later field is optional: if it is absent, the field stays null and a
         * warning is logged.
         */
        public Comando(String incoming,int unique){
            if (xweb_model==3000){

            StringTokenizer tok=new StringTokenizer(incoming,"|");

            cmd=tok.nextToken();

            try{
                rx=tok.nextToken();
            }catch(Exception e){System.err.println("Danger No RX in Command");}

            try{
                dv=tok.nextToken();
            }catch(Exception e){System.err.println("Danger NO DV in Command");}

            try{
                desc=tok.nextToken();
            }catch(Exception e){System.err.println("Danger NO Desc in Command");}

            try{
                label=tok.nextToken();
            }catch(Exception e){System.err.println("Danger NO Label in Command");}

            id=unique;

            } else if (xweb_model==500){
                StringTokenizer tok=new StringTokenizer(incoming,"|");

            cmd=tok.nextToken();

            desc=tok.nextToken();

            id_500=tok.nextToken();
            id=unique;
            }
        }
    }

    /**
     * A named group of devices. dispositivi holds dispNr indexes into devData.
     */
    protected class DispClass {
        int[] dispositivi = new int[MAX_DISPOSITIVOS];
        String className;
        int dispNr;
        public boolean isEnabled = true;

                //Costruittore
        public DispClass(String theName, int[] theDisp, int theNr)
        {
            className = theName;
            // The caller's array is kept as given rather than copied.
            dispositivi = theDisp;
            dispNr = theNr;
        }

// ================================= FUNCTION =============================
        // Pulisci RESETPRINT
        // Risetta i flag (checkboxes) e rimuove i listeners
// ========================================================================
        void resetPrint()
        {
            int i,h;
            ItemListener[] ilarr;

            // Unchecks the analog boxes of every device in the class. Errors while removing
            // listeners are ignored.
            for (h=0;h<dispNr;h++)
            {
                for(i=0;i < devData[dispositivi[h]].analNR;i++)
                    devData[dispositivi[h]].labels_orig[i].setSelected(false);
                try{
                    ilarr= (ItemListener[])
                        (devData[dispositivi[h]].labels_orig[i].getListeners(ItemListener.class));
                    for(int j = 0; j < ilarr.length; j++){
			devData[dispositivi[h]].labels_orig[i].removeItemListener(ilarr[j]);
                    }
                } catch(Exception e){};
            }
        }
    }

    protected class DispData {
        public int realuid;
        public int uid;
        public String typology;
        public String nomeDisp_orig;
        public JTextField nomeDisp;
        public int[] labels_idx = new int[MAX_ANALS];
        public JCheckBox[] labels_orig = new JCheckBox[MAX_ANALS];

        public JCheckBox[] inputs_orig = new JCheckBox[MAX_DIGIS];
        public JCheckBox[] digioCB_name = new JCheckBox[MAX_DIGIS];
        public JCheckBox[] status_name = new JCheckBox[MAX_DIGIS];

        public int[] commands = new int[MAX_CMDS_PER_DISP];
        public int cmds_nr=0;

        public int analNR=0;
        public int inputNR=0;
        public int digiNR=0;
        public int statusNR=0;



        /**
         * The string arguments are "|"-separated lists. A null list leaves its count at zero.
         */
        public DispData(int uid,String name,String typo,String comandi_str,
            int theConnection,String analogs_str,String spariok_str,String digio_str,String status_str){
            
            typology=typo;
            realuid=theConnection;
            this.uid=uid;
            nomeDisp_orig="";
            // The uid is zero-padded to three digits, so uid 7 gives "007 name" and uid 42 gives
            // "042 name". A uid of 100 or more is not padded.
            if (uid<100) nomeDisp_orig=nomeDisp_orig+"0";
            if (uid<10) nomeDisp_orig=nomeDisp_orig+"0";
            
            nomeDisp_orig=nomeDisp_orig+uid+" "+name;
            cmds_nr=0;

            StringTokenizer st=null;
            if (comandi_str!=null) {
            st=new StringTokenizer(comandi_str,"|");
            while(st.hasMoreTokens()){
                // Each token is an index into allCommands. More than MAX_CMDS_PER_DISP tokens
                // overflow the commands array.
                commands[cmds_nr]=Integer.parseInt(st.nextToken());
                cmds_nr++;
            }
            }
            // Analog entries are groups of four tokens: kind, index, label and a fourth token that
            // may be absent. The list is read twice, first keeping kind "P" and then kind "S", so
            // every P entry is placed before every S entry. A group of the wrong kind is written
            // into slot analNR but is overwritten by the next group, because the count does not
            // advance. For example, "S|5|Hum|y|P|3|Temp|x" gives slot 0 = Temp(3) and slot 1 =
            // Hum(5).
            if (analogs_str!=null) {
                String temp;
                st=new StringTokenizer(analogs_str,"|");
                while(st.hasMoreTokens()){
                  temp=st.nextToken();
                  // Index and label are required, so a group of fewer than three tokens throws.
                  labels_idx[analNR]=Integer.parseInt(st.nextToken());
                  labels_orig[analNR] = new JCheckBox(st.nextToken());
                  try{
                       st.nextToken();
                  }catch(Exception e){}
                  if (temp.equals("P")) analNR++;

                }
                 st=new StringTokenizer(analogs_str,"|");
                while(st.hasMoreTokens()){
                  temp=st.nextToken();
                  labels_idx[analNR]=Integer.parseInt(st.nextToken());
                  labels_orig[analNR] = new JCheckBox(st.nextToken());
                  try{
                       st.nextToken();
                  }catch (Exception r){
                  }
                  if (temp.equals("S")) analNR++;

                }
            }
            if (spariok_str!=null) {
                st=new StringTokenizer(spariok_str,"|");
                while(st.hasMoreTokens()){
                    inputs_orig[inputNR] = new JCheckBox(st.nextToken());
                    // Model 500 sends inputs as name/value pairs, and the second token is skipped.
                    if (xweb_model==500) st.nextToken();
                    inputNR++;
                }
            }
            if (digio_str!=null) {
                st=new StringTokenizer(digio_str,"|");
                while(st.hasMoreTokens()){
                    // Outputs come as pairs and only the name is kept. An odd token count throws
                    // NoSuchElementException.
                    digioCB_name[digiNR] = new JCheckBox(st.nextToken());
                    st.nextToken();
                    digiNR++;
                }
            }
            if(status_str!=null) {
                st=new StringTokenizer(status_str,"|");
                while(st.hasMoreTokens()){
                    // States come as pairs in the same way as outputs, and only the name is kept.
                    status_name[statusNR] = new JCheckBox(st.nextToken());
                    st.nextToken();
                    statusNR++;
                }
            }
        }
    }

    /**
     * One schedule window. eventOnOper is the index in myEvents of the event being edited, or -1.
     */
    protected class DispArea extends JFrame implements ActionListener,WindowListener,ItemListener,DocumentListener{
        private Event[] myEvents=new Event[MAX_EVENTS];
        public String myTitle;
        public int eventOnOper=-1;
        public JCheckBoxMenuItem Cbmi1,Cbmi2,Cbmi3;
        public JComboBox eventClass,eventCmd;
        private boolean modifyEvent=false;
        private boolean setOld=false;
        private int wCmd=0;
          public int [] cboxes_id = new int [MAX_CMDS];
          public int total_cmd =0;
          public void itemStateChanged( ItemEvent e){
                if((attach_cb != null) && (e.getItemSelectable()==attach_cb)){
                  if(attach_cb.isSelected()){
                    attach_list.setEnabled(true);
                  }else{
                    attach_list.setEnabled(false);
                  }
                }
                else if(e.getItemSelectable()==eventClass){
                   // Combo index 0 is the "---" placeholder, and later indexes count only non-null
                   // devClasses slots. The loop walks slots until rep non-null ones have been
                   // seen. k-- then turns that into the slot index. For example, with devClasses
                   // [A, null, B] and rep = 2, the loop stops with k = 3, and k-- selects slot 2
                   // (B).
                   int k=0;
                   int rep = eventClass.getSelectedIndex();
                   int i=0;
                   int taro = 0;
                   // map the combo index to the index in devClasses, skipping empty slots
                   while ((taro <= rep-1)&&(i<classesnr)){
                      k++;
                      if(devClasses[i]!=null) taro++;
                      i++;
                   }
                   k--;
                if(eventType==0){
                   // The listener is detached while the command list is rebuilt, so that removing
                   // and adding items does not trigger this handler again.
                   eventCmd.removeItemListener(this);
                   eventCmd.removeAllItems();
                   total_cmd = 0;
                   if(rep==0) {
                       eventCmd.addItem("      ---      ");
                       return;
                   }
                   else {
                    int ww =  k;
                    int qq = 0;
                    boolean found =  false;
                    for (int q = 0; q<devClasses[ww].dispNr;q++){
                     try{
                      for (int w = 0 ; w <   devData[devClasses[ww].dispositivi[q]].cmds_nr;w++){
                        // Commands already in cboxes_id are skipped so that a command shared by
                        // several devices is listed once.
                        found = false;
                        for(int x=0;x<total_cmd;x++){
                           if (cboxes_id[x]   ==  allCommands[devData[devClasses[ww].dispositivi[q]].commands[w]].id)
                           found = true;
                        }
                        if (!found){
                          qq = 0;
                          // list only commands shared by every device of the class
                          boolean ok = true;
                            // A command is offered only if every device of the class has a command
                            // with the same id.
                            for (int e1 = 0; e1< devClasses[ww].dispNr; e1++){
                                  found = false;
                                  for(int e2 = 0; e2< devData[devClasses[ww].dispositivi[e1]].cmds_nr; e2++){
                                    if(allCommands[devData[devClasses[ww].dispositivi[e1]].commands[e2]].id
                                    ==allCommands[devData[devClasses[ww].dispositivi[q]].commands[w]].id)
                                    found = true;
                                  }
                                  if (!found){
                                    ok =  false;
                                  }
                          }
                           if (ok){
                            eventCmd.addItem(allCommands[devData[devClasses[ww].dispositivi[q]].commands[w]].desc);
                            cboxes_id[total_cmd] =  devData[devClasses[ww].dispositivi[q]].commands[w];
                            if (modifyEvent) {
                                // When an existing event is being edited, sw counts the non-null
                                // classes before the event's class. It is compared with the combo
                                // index minus the placeholder to decide whether this class is the
                                // event's class, and if so the event's command is preselected.
                                int sw=0;
                                int classIdx= 0;
                                for (; (classIdx<myEvents[eventOnOper].whichClass)&&(classIdx<classesnr); classIdx++)
                                if (devClasses[classIdx]!=null) sw++;
                                if (    (sw==(eventClass.getSelectedIndex()-1)) && (cboxes_id[total_cmd]  == myEvents[eventOnOper].whichCmd  ) ) {
                                  eventCmd.setSelectedIndex(total_cmd);
                                }
                           
                            }
                            total_cmd ++;
                     }
                     
                        }
                    }}catch (Exception x){
                        System.err.println(x);
                        
                    }
                   }
                }
                }else if(eventType==1){
                    // For print events, a class change closes the dialog and rebuilds it through
                    // the "addPrintingEvent" action. justreedited is set first so that action can
                    // tell it is a re-edit.
                    if(eventDialog!=null){
                    eventDialog.setVisible(false); 
                    justreedited=1;
                    actionPerformed(new ActionEvent(this,  ActionEvent.ACTION_PERFORMED , "addPrintingEvent" ));
                    }
                }
          }else if(e.getItemSelectable()== isEnabledCB){
              // Toggling enablement counts as an unsaved change. A disabled window shows the extra
              // marker in its title.
              has_changed=true;
              if(isEnabledCB.getState()) this.setTitle  (langStrings[0] +" "+myTitle  );
                else this.setTitle  (langStrings[0]+" "+myTitle+" ("+langStrings[219]+")"  );
              repaint();
          }else if((e.getItemSelectable()==Cbmi1) || (e.getItemSelectable()==Cbmi2) ||(e.getItemSelectable()==Cbmi3)){
                repaint();
          }   
            
          else{ 
              checkHasTwo();
          }
          // Restores the saved command selection once. The listener is removed around
          // setSelectedIndex so the restore does not re-enter this handler, and an out-of-range
          // index is ignored.
          if((setOld)  && (eventType==0)) {
            eventCmd.removeItemListener(this);

            try {
             eventCmd.setSelectedIndex(wCmd);
            }catch (Exception xxx){
            }

            setOld = false;
            eventCmd.addItemListener(this);
            }
        }
           // :: END OF FUNCTION ItemState
          public void windowActivated(WindowEvent e){}
          public void windowClosed(WindowEvent e) {}
          /**
           * Only the main window (dispAreas[0]) ends the session. Other windows are just hidden.
           */
          public void windowClosing(WindowEvent e) {
            if ((e.getWindow()==dispAreas[0]) && (has_changed)) {
                // The dialog is modal, so setVisible blocks until one of its buttons acts.
                // exitAndSave is set before the dialog is shown so the button handlers see it.
                warnDialog=new Dialog(this,langStrings[88],true);
                warnDialog.setBackground(blu_scuro);
                warnDialog.setForeground(Color.black);
                exitAndSave=true;
                warnDialog.setLayout(new GridLayout(0,1));
                warnDialog.add(new JLabel(langStrings[89],JLabel.CENTER));
                Panel buttPanel=new Panel();
                JButton button=new JButton(langStrings[90]);
                button.setForeground(Color.black);
                button.setBackground(blu_scuro);
                button.setActionCommand("saveAll");
                button.addActionListener(this);
                buttPanel.add(button);
                button=new JButton(langStrings[91]);
                button.setForeground(Color.black);
                button.setBackground(blu_scuro);
                button.setActionCommand("justExit");
                button.addActionListener(this);
                buttPanel.add(button);
                warnDialog.add(buttPanel);
                // Centers the 560x104 dialog: 280 and 52 are half its width and height.
                warnDialog.setBounds((screenSize.width/2)-280, (screenSize.height/2)-52,560,104);
                warnDialog.setVisible(true);
            } else if((e.getWindow()==dispAreas[0]) && (!has_changed)){
                // With nothing to save, the main window hides and the browser is sent to the close
                // page on the same host and port suffix.
                e.getWindow().setVisible(false);
                try {
                    getAppletContext().showDocument(new URL("http://"+getCodeBase().getHost()+strPort+"/closew.html"));
                } catch (Exception E) {}
            }
            else e.getWindow().setVisible(false);
          }
          public void windowDeactivated(WindowEvent e) {}
          public void windowDeiconified(WindowEvent e) {}
          public void windowIconified(WindowEvent e) {}
          public void windowOpened(WindowEvent e) {}
    }

    /**
     * A scheduled entry at hourStart:minStart. eventType 0 runs command whichCmd on class
     * whichClass, and 1 produces a printout. The print fields matter only for type 1.
     */
    protected class Event {
        public int whichClass,whichCmd;
        public int hourStart,minStart;
        public int whichShape;
        public int whichColor;
        /**
         * 0 is a command, 1 is a print.
         */
        public int eventType=0;  // 0 command, 1 print
        public String anal_selected;
        public String inputs_selected;
        public String outputs_selected;
        public String states_selected;

        // PRINT - BEGIN  *------------------------------------------
        public String printoutName="";
        public boolean has_email=false;
        public boolean has_fax=false;
        public int[] dest_email=new int[MAX_DESTINATARI];
        public int[] dest_fax=new int[MAX_DESTINATARI];
        public int dest_email_nr=0;
        public int dest_fax_nr=0;
        public boolean has_print=true;
        public int print_nr=1;
        public int printtype=0;

        public int pr_hours=0;
        public int pr_campion=0;

        public String header_text="";
        public String footer_text="";
        public int attach_type=0;
        public boolean isEnabled=true;
        // PRINT - END *------------------------------------------------


        public Event(int tipologia,int classe,int comando,int h,int m,int forma,int colore,
                     String analog,
                     String d_in,String d_out,String d_st,String name)
        {
            eventType=tipologia;
            whichClass=classe;
            whichCmd=comando;            
            hourStart=h;
            minStart=m;
            whichShape=forma;
            whichColor=colore;
            anal_selected=analog;
            inputs_selected=d_in;
            outputs_selected=d_out;
            states_selected=d_st;
            printoutName=name;
        }
    }
    
    public class Giornata {
        public String desc;
        public Event[] myEvents = new Event[MAX_EVENTS];
        public int myEventsNr=0;
        public boolean isYearly=false;
        public Color myColor;
        public boolean isEnabled=true;

        //Costruttore
        public Giornata(String nome,Event[] theEvents,int theNr,int colore,boolean yearly) {
            desc = nome;
            for (int i = 0; i<MAX_EVENTS;i++) {
                if (theEvents[i]!=null) {
                    myEvents[i]=new Event(theEvents[i].eventType,theEvents[i].whichClass,theEvents[i].whichCmd,theEvents[i].hourStart,
                    theEvents[i].minStart,theEvents[i].whichShape,theEvents[i].whichColor,theEvents[i].anal_selected,
                    theEvents[i].inputs_selected,theEvents[i].outputs_selected,theEvents[i].states_selected,theEvents[i].printoutName);

                    // PRINT - BEGIN  *------------------------------------------
                    myEvents[i].has_email=theEvents[i].has_email;
                    myEvents[i].has_fax=theEvents[i].has_fax;
                    myEvents[i].dest_email_nr=theEvents[i].dest_email_nr;
                    myEvents[i].dest_fax_nr=theEvents[i].dest_fax_nr;
                    // The destination arrays are assigned, not copied, so the copy and the source
                    // event share them.
                    myEvents[i].dest_email=theEvents[i].dest_email;
                    myEvents[i].dest_fax=theEvents[i].dest_fax;

                    myEvents[i].has_print=theEvents[i].has_print;
                    myEvents[i].print_nr=theEvents[i].print_nr;
                    myEvents[i].isEnabled=theEvents[i].isEnabled;
                    myEvents[i].printtype=theEvents[i].printtype;
                    myEvents[i].pr_hours=theEvents[i].pr_hours;
                    myEvents[i].pr_campion=theEvents[i].pr_campion;
                    myEvents[i].header_text=theEvents[i].header_text;
                    myEvents[i].footer_text=theEvents[i].footer_text;
                    myEvents[i].attach_type=theEvents[i].attach_type;
                    // PRINT - END *------------------------------------------------
                }
                else myEvents[i]=null;
            }
            myEventsNr=theNr;            
            // The colour code is turned into a Color once, here.
            myColor=decodeColor(colore);
            isYearly=yearly;
        }//End of CONSTRUCTOR
    }

}
