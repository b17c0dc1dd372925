import java.applet.Applet;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class Sched extends Applet implements ItemListener, ActionListener{
	
    private int xweb_model = 3000; /* server model: 3000 or 500 series */

    public static int SYS_CLASS=799; /* index of the system class */

    public boolean has_changed=false; /* true when the schedule has been modified */

    private Color blu_scuro=new Color(0x9db5cd); /* color of buttons background etc. */
    public String [] langStrings=new String[250];
    private static int MAX_DISPOSITIVOS=250;

	public Dialog errWindow; /* dialog with errors */
	public Dialog logWindow; /* dialog asking the date range of the log */
	public Dialog logWindowStuff; /* dialog showing the log */
    public JTextPane logWindowTA=new JTextPane(); /* text for log window */
    public Style style1; /* default text style for text pane */
	public JTextPane errorsTA=new JTextPane(); /* text for errors window */
	public JDialog warnJDialog;

	public Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize(); /* screen resolution */
	public Frame mF=new Frame(); /* default frame for init stuff */
	public int calledFromWhich=0; /* index on disparea where event is called when event press "add" */
	
	public DispClass devClasses[]=new DispClass[MAX_CLASSES];
	public int classesnr=0;
	
	public DispArea dispAreas[]=new DispArea[MAX_AREAS];
	public int areasnr=1; /* ...e inizialmente viene visualizzata solo area 1  */

	/* classeslist e classesList_2 contengono la stessa lista, il secondo ha un item in piu' prima */
	public Dialog classesListWin; /* lista di classi */
	public JComboBox classesList=new JComboBox(); /* scelta unita' da finestra edit classe/ selezione lista */
	public JComboBox classesList_2=new JComboBox(); /* idem.. */
	
	
	/* Struttura per memorizzare i dispositivi e le conf. */
	public DispData devData[]=new DispData[MAX_DISPOSITIVOS];
	public int devDatanr=0; /* numero "dispositivi" durante lettura di file di configuraz. */ 
    private Dialog warnDialog;
    private Dialog saveLoadDialog;

	public Comando allCommands[]=new Comando[MAX_CMDS];
	public int allCommandsNR=0;

	public boolean deviceWinIsOpen=false; /* mentre e' aperta la finestra del device, non si possono fare altre operazioni (ctrl globale). */
	private JComboBox deviceType=new JComboBox();
	public int eventType=0; /* 0=scheduled, 1=printing, 2=system */
	public JComboBox eventTypeJComboBox; /* and to select event type, see dispArea. */
	public JCheckBox classIsEnabled; /* to enable/disable entire class */


	public JTextField from_day=new JTextField(3);
	public JTextField from_month=new JTextField(3);
	public JTextField from_year=new JTextField(5);
	public JTextField from_hour=new JTextField(3);
	public JTextField from_min=new JTextField(3);

	public JTextField to_day=new JTextField(3);
	public JTextField to_month=new JTextField(3);
	public JTextField to_year=new JTextField(5);
	public JTextField to_hour=new JTextField(3);
	public JTextField to_min=new JTextField(3);

	private JDialog waitWindow;
    public String strPort=""; /* port part of the server URLs */

	public Dialog devicesWin;
	public int windowIndexes[]=new int[MAX_DISPOSITIVOS];
	public JCheckBox windowCBS[]=new JCheckBox[MAX_DISPOSITIVOS];
	public int totalIndexes=0;
	public JTextField windowName=new JTextField(26);
	public boolean editingClass=false;
	public int editingClassWhich=0;
	public int editingWhichIndex=0;
	public boolean addAlsoEvent=false;

	public void actionPerformed(ActionEvent eventoVerificatosi) {
		
		if(eventoVerificatosi.getActionCommand()=="evmw") {
			/* evmw=closes wait window */
			waitWindow.setVisible(false);
			try {
				// Loads a server page after the wait window closes; any failure is ignored.
				getAppletContext().showDocument(new URL("http://"+(getCodeBase().getHost())+strPort+"/closew.html"));
			} catch (Exception eU) { }
			// Dropped so the next wait is shown with a new window.
			waitWindow=null;
			return;
		}
			
		if(eventoVerificatosi.getActionCommand()=="cancDev") {
			if(devicesWin!=null) devicesWin.setVisible(false);
			devicesWin.setVisible(false);
			editingClass=false;
			deviceWinIsOpen=false;
			return;
		}

		/* start editing of group/adding group */
		if(eventoVerificatosi.getActionCommand()=="edClass") {
			deviceWinIsOpen=true;
			editingClass=true;
			editingWhichIndex=classesList.getSelectedIndex();
			int wi1=0; editingClassWhich=0;
			// The combo box lists only non-null classes, so this walks devClasses counting
			// non-null slots until it passes the selected position; e.g. slots {A,null,B} and
			// selected index 1 end with editingClassWhich=2.
			while(wi1<=editingWhichIndex && editingClassWhich<classesnr) { if(devClasses[editingClassWhich]!=null) wi1++; editingClassWhich++; }
			// The loop leaves editingClassWhich one past the matched slot, so step back; with no
			// classes it ends at -1.
			editingClassWhich--;
			deviceType.setSelectedIndex(1); /* back to default */
			// Selecting the default type alone may not fire a listener, so the item event is
			// raised by hand to build the devices window.
			itemStateChanged(new ItemEvent(deviceType, ItemEvent.ITEM_STATE_CHANGED , deviceType, 1)); /* (call itemStateChange() relative to device selection to build window) */
			return;
		}

		/* ASK confirmation for DELETE CLASS */
		if(eventoVerificatosi.getActionCommand()=="delClass") {
            warnDialog=new Dialog(mF,langStrings[134],true); /* title */
            warnDialog.setBackground(blu_scuro);
            warnDialog.setForeground(Color.black);
			warnDialog.setLayout(new GridLayout(0,1));
            warnDialog.add(new JLabel(langStrings[135],JLabel.CENTER));
			Panel p1=new Panel();
            p1.setBackground(blu_scuro);
            JButton jb0_=new JButton(langStrings[136]);
            jb0_.setBackground(blu_scuro);
            jb0_.setForeground(Color.black);
			jb0_.setActionCommand("delClassOk");
            jb0_.addActionListener(this);
			p1.add(jb0_);
            JButton jb0_2=new JButton(langStrings[137]);
            jb0_2.setBackground(blu_scuro);
            jb0_2.setForeground(Color.black);
			jb0_2.setActionCommand("delClassCanc");
            jb0_2.addActionListener(this);
			p1.add(jb0_2);
            warnDialog.add(p1);
            warnDialog.setBounds(screenSize.width/2-180, screenSize.height/2-50, 360, 100);
            warnDialog.setVisible(true);
			return;
		}
        if(eventoVerificatosi.getActionCommand()=="delClassCanc") {
			warnDialog.setVisible(false); return;
		}
		if(eventoVerificatosi.getActionCommand()=="delClassOk") {
			warnDialog.setVisible(false);
			editingWhichIndex=classesList.getSelectedIndex();
			int wi1=0; editingClassWhich=0;
			while(wi1<=editingWhichIndex && editingClassWhich<classesnr) { if(devClasses[editingClassWhich]!=null) wi1++; editingClassWhich++; }
			editingClassWhich--;
			// -1 means the walk found no non-null class, so there is nothing to delete.
			if(editingClassWhich!=-1) {
				// The slot is nulled rather than compacted so that class numbers stored in events
				// and in cl_ypos keep pointing at the same classes.
				devClasses[editingClassWhich]=null;
				for(int ii1=0; ii1<areasnr; ii1++) if(dispAreas[ii1]!=null) {
					// This marker value moves the deleted class out of the positions used for
					// drawing in every area.
					dispAreas[ii1].cl_ypos[editingClassWhich]=-3636;
					for(int ii2=0; ii2<dispAreas[ii1].myEventsNr; ii2++) if(dispAreas[ii1].myEvents[ii2]!=null) if(dispAreas[ii1].myEvents[ii2].whichClass==editingClassWhich) dispAreas[ii1].myEvents[ii2]=null; /* se un evento riferisce alla classe, lo cancello */
				}
				/* here all events with that class are deleted. */
				classesList.removeItemAt(editingWhichIndex);
				// classesList_2 carries one extra leading item, so its index is one higher than in
				// classesList.
				classesList_2.removeItemAt(editingWhichIndex+1);
				for(int ii1=0; ii1<areasnr; ii1++) if(dispAreas[ii1]!=null) {
					dispAreas[ii1].repaint();
					if(dispAreas[ii1].legendaWin!=null) if(dispAreas[ii1].legendaWin.isVisible()) dispAreas[ii1].legendaWin.calc();
				}
                has_changed=true;
            }
			return;
		}
		if(eventoVerificatosi.getActionCommand()=="closeEdit") { if(classesListWin!=null) classesListWin.setVisible(false); return; }
		
		/* check that the group has a name */
		if(eventoVerificatosi.getActionCommand()=="contDevAdd") { addAlsoEvent=true; actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED, "contDev")); return; }
		if(eventoVerificatosi.getActionCommand()=="contDev") {
			// An empty name stops here with a modal warning and nothing is stored.
			if(windowName.getText().length()<1) { /* nome mancante */
                warnDialog=new Dialog(mF,langStrings[138],true); /* title */
                warnDialog.setBackground(blu_scuro);
                warnDialog.setForeground(Color.black);
				warnDialog.setLayout(new GridLayout(0,1));
                warnDialog.add(new JLabel(langStrings[139],JLabel.CENTER));
				Panel p1=new Panel();
                JButton jb0_=new JButton(langStrings[140]);
				jb0_.setActionCommand("backNoNam");
                jb0_.setBackground(blu_scuro);
                jb0_.setForeground(Color.black);
                jb0_.addActionListener(this);
				p1.add(jb0_);
                warnDialog.add(p1);
                warnDialog.setBounds(screenSize.width/2-120, screenSize.height/2-50, 240, 100);
                warnDialog.setVisible(true);
				addAlsoEvent=false;
				return;
			}
			
			actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED, "okNDev"));
			return;
        }
        if(eventoVerificatosi.getActionCommand()=="backNoNam") { warnDialog.setVisible(false); return; }
		if(eventoVerificatosi.getActionCommand()=="okNDev") {
			
			
			/* when editing, warn if a scheduled event of this class uses a command that a selected device lacks */
			if(!editingClass) { actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED, "okNDevFin")); return; } /* if adding a class to a window, no cmds are removed -> ok. */
			else {
				
				int hasRemoved=0;
				// Only scheduled events (eventType 0) of the class being edited are checked; a
				// single selected device that lacks an event's command is enough to warn.
				for(int w1=0; w1<areasnr; w1++) if(dispAreas[w1]!=null) for(int w2=0; w2<dispAreas[w1].myEventsNr; w2++) if(dispAreas[w1].myEvents[w2]!=null) if(dispAreas[w1].myEvents[w2].whichClass==editingClassWhich && dispAreas[w1].myEvents[w2].eventType==0) { /* we look only to class events AND scheduled events! */
					
					for(int w4=0; w4<totalIndexes; w4++) { int isOK=0;
					if(windowCBS[w4].isSelected()) {
						for(int w5=0; w5<devData[windowIndexes[w4]].cmds_nr; w5++) {
							if(devData[windowIndexes[w4]].commands[w5]==dispAreas[w1].myEvents[w2].whichCmd) isOK=1;
						}
						if(isOK==0) hasRemoved=1; /* the command was not found there */
					}
					}
				}
		
				if(hasRemoved!=0) { /* warning dialog */
                    warnDialog=new Dialog(mF,langStrings[141],true); /* title */
                    warnDialog.setBackground(blu_scuro);
					warnDialog.setForeground(Color.black);
					warnDialog.setLayout(new GridLayout(0,1));
                    warnDialog.add(new JLabel(langStrings[142],JLabel.CENTER));
                    warnDialog.add(new JLabel(langStrings[143],JLabel.CENTER));
					Panel p1=new Panel();
                    JButton jb0_=new JButton(langStrings[144]);
                    jb0_.setBackground(blu_scuro);
                    jb0_.setForeground(Color.black);
					// Reuses the no-name button command, which only hides the dialog, so the edit
					// window stays open and nothing is saved.
					jb0_.setActionCommand("backNoNam");
                    jb0_.addActionListener(this);
					p1.add(jb0_);
                    warnDialog.add(p1);
                    warnDialog.setBounds(screenSize.width/2-220, screenSize.height/2-55, 440, 110);
                    warnDialog.setVisible(true);
				}
				else actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED, "okNDevFin")); /* nothing missing, go on */
				
			}
			return;
		}
			
		
		if(eventoVerificatosi.getActionCommand()=="okNDevFin") { /* when we say "ok ok do it"... */
			deviceWinIsOpen=false;
			if(devicesWin!=null) devicesWin.setVisible(false);
			
			/*rebuild list */
			int classnumber_int=0;
			// Holds the devData indexes of the ticked devices; classnumber_int ends as their
			// count.
			int devicesArrayInt[]=new int[MAX_DISPOSITIVOS];
			for(int wi1=0; wi1<totalIndexes; wi1++) if(windowCBS[wi1].isSelected()) { devicesArrayInt[classnumber_int]=windowIndexes[wi1]; classnumber_int++; }
			
			if(editingClass) { /* se stiamo editando una classe */
				devClasses[editingClassWhich]=new DispClass(windowName.getText(),devicesArrayInt,classnumber_int); /* changes name and list */
				devClasses[editingClassWhich].isEnabled=classIsEnabled.isSelected();
				classesList.removeItemAt(editingWhichIndex);
				// The entry is replaced in place so the list order still matches the non-null
				// order of devClasses.
				classesList.insertItemAt(devClasses[editingClassWhich].className,editingWhichIndex);
				classesList_2.removeItemAt(editingWhichIndex+1);
				classesList_2.insertItemAt(devClasses[editingClassWhich].className,editingWhichIndex+1);
				for(int dispAreaind=0; dispAreaind<areasnr; dispAreaind++) if(dispAreas[dispAreaind]!=null) dispAreas[dispAreaind].repaint(); /* and update */
			}
			else { /* creo nuova classe */
				devClasses[classesnr]=new DispClass(windowName.getText(),devicesArrayInt,classnumber_int); /* disp relativi alla classe */
				devClasses[classesnr].isEnabled=classIsEnabled.isSelected();
				/* calculate MAX ypos, so that we will memorize current rightmost class */
				int max_ypos=0;
				// The new class is placed after the highest position among existing classes and
				// the system class, read from area 0, and that same position is given in every
				// area; e.g. positions 0,1,4 give the new class 5.
				for(int wi1=0; wi1<classesnr; wi1++) { if(devClasses[wi1]!=null) if(dispAreas[0].cl_ypos[wi1]>max_ypos) max_ypos=dispAreas[0].cl_ypos[wi1]; }
				// The system class sits at the fixed slot SYS_CLASS, outside the 0..classesnr
				// range scanned above.
				if(devClasses[SYS_CLASS]!=null) if(dispAreas[0].cl_ypos[SYS_CLASS]>max_ypos) max_ypos=dispAreas[0].cl_ypos[SYS_CLASS];
				for(int dispAreaind=0; dispAreaind<areasnr; dispAreaind++) {
					if(dispAreas[dispAreaind]!=null) {
					    dispAreas[dispAreaind].cl_ypos[classesnr]=max_ypos+1;
					}
				}

				classesList.addItem(windowName.getText());
				classesList_2.addItem(windowName.getText());
				// A new class is appended at the end of the list, so its list position is the
				// number of non-null classes before it.
				editingWhichIndex=0; /* position of the new class in the list */
				for(int wi1=0; wi1<classesnr; wi1++) { if(devClasses[wi1]!=null) editingWhichIndex++; }
				// classesnr only grows; deleted classes leave null slots that are never reused.
				classesnr++;
			}
            has_changed=true;
            for(int dispAreaind=0; dispAreaind<areasnr; dispAreaind++) if(dispAreas[dispAreaind]!=null) dispAreas[dispAreaind].repaint(); /* and update */
			if(addAlsoEvent) {
				eventType=eventTypeJComboBox.getSelectedIndex();
				// The event dialog is opened on the area that started the add, chosen by the event
				// type in the combo box.
				if(eventType==0) dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich],ActionEvent.ACTION_PERFORMED, "addEvent")); /* called from specified event */
				else if(eventType==1) dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich],ActionEvent.ACTION_PERFORMED, "addPrintingEvent"));
				else if(eventType==2) dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich],ActionEvent.ACTION_PERFORMED, "addSystemEvent"));
			}
			editingClass=false;
			return;
		}
			
		if(eventoVerificatosi.getActionCommand()=="logCW") {
			logWindowStuff.setVisible(false);
			return;
		}
/*DEL LOG*/
		if(eventoVerificatosi.getActionCommand()=="logDW") { /* delete log thread */
			// The request runs on its own thread so the event thread is not blocked by network
			// I/O.
			new Thread() {
				public void run() {
					try { /* url to call depends on xweb model */
						URL url2invoke;
						URLConnection toCgi;
						if(xweb_model==500) url2invoke=new URL("http://"+(getCodeBase().getHost())+strPort+"/cgi-bin/sched_utils.cgi");
						else url2invoke=new URL("http://"+(getCodeBase().getHost())+strPort+"/cgi-bin/sched_dellog.cgi");
						toCgi=url2invoke.openConnection();
						toCgi.setDoOutput(true);
						PrintWriter sock = new PrintWriter(toCgi.getOutputStream());
						// The 500 model uses one shared script and selects the action in the body;
						// the other model has a script per action and gets an empty body.
						if(xweb_model==500) sock.println("ACTION=4"); /* different syntax! */
						/* call/close for any case */
						sock.close();
						BufferedReader in = new BufferedReader(new InputStreamReader(toCgi.getInputStream()));
						String inputLine;
						// The reply is read to the end so the request completes; its content is
						// ignored.
						while ((inputLine = in.readLine()) != null) {}
						in.close();
					} catch (Exception eU) {
						System.err.println("error deleting log");
					}
					logWindowStuff.setVisible(false);
				}
			}.start();
			return;
		}

		if(eventoVerificatosi.getActionCommand()=="logOK") {
			logWindow.setVisible(false);
			new Thread() { public void run() {

				String sendthis="";
				String months[]={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
				int fromYearInt=0, toYearInt=0;
				int fromMonthInt=0, fromDayInt=0, fromHourInt=0, fromMinInt=0, toMonthInt=0, toDayInt=0, toHourInt=0, toMinInt=0;
				boolean okOrErr=true;
				try {
					// Any non-numeric field throws and is caught below as an invalid range.
					fromMonthInt=Integer.parseInt(from_month.getText()); /* check if all values are ok */ 
					fromDayInt=Integer.parseInt(from_day.getText());
					fromHourInt=Integer.parseInt(from_hour.getText());
					fromMinInt=Integer.parseInt(from_min.getText());
					fromYearInt=Integer.parseInt(from_year.getText());
					if(fromMinInt<0 || fromMinInt>59)   okOrErr=false;
					if(fromHourInt<0 || fromHourInt>23) okOrErr=false;
					if(fromMonthInt<1 || fromMonthInt>12) okOrErr=false;
					// Days are only checked against 1..31, not against the length of the month.
					if(fromDayInt<1 || fromDayInt>31) okOrErr=false;
					if(fromYearInt<1979) okOrErr=false;
	/* to */
					toMonthInt=Integer.parseInt(to_month.getText()); /* check if all values are ok */ 
					toDayInt=Integer.parseInt(to_day.getText());
					toHourInt=Integer.parseInt(to_hour.getText());
					toMinInt=Integer.parseInt(to_min.getText());
					toYearInt=Integer.parseInt(to_year.getText());
					if(toMinInt<0 || toMinInt>59)   okOrErr=false;
					if(toHourInt<0 || toHourInt>23) okOrErr=false;
					if(toMonthInt<1 || toMonthInt>12) okOrErr=false;
					if(toDayInt<1 || toDayInt>31) okOrErr=false;
					if(toYearInt<1979) okOrErr=false;
				} catch (Exception e3) { okOrErr=false; }
				if(okOrErr==false) {
					errWindow.setVisible(true);
					return;
				}
				else {
                    saveLoadDialog=new Dialog(mF,langStrings[157],false); /* dialog should notify operation in progress */
                    saveLoadDialog.setBackground(blu_scuro);
					saveLoadDialog.setForeground(Color.black);
					saveLoadDialog.setLayout(new GridLayout(0,1));
                    saveLoadDialog.add(new JLabel(langStrings[158],JLabel.CENTER));
					saveLoadDialog.setBounds(screenSize.width/2-200, screenSize.height/2-40, 400, 80);
					saveLoadDialog.setVisible(true);
					
					// Builds "Mon dd hh:mm:00|yyyy|" for each bound, with the day padded by a
					// space and hour and minute by a zero; e.g. 3 Feb 2010 9:05 gives "Feb  3
					// 09:05:00|2010|".
					sendthis=months[fromMonthInt-1]+" ";
					if(fromDayInt<10) sendthis=sendthis+" ";
					sendthis=sendthis+fromDayInt+" ";
					if(fromHourInt<10) sendthis=sendthis+"0";
					sendthis=sendthis+fromHourInt+":";
					if(fromMinInt<10) sendthis=sendthis+"0";
					sendthis=sendthis+fromMinInt+":00|";
					sendthis=sendthis+fromYearInt+"|";

					sendthis=sendthis+months[toMonthInt-1]+" ";
					if(toDayInt<10) sendthis=sendthis+" ";
					sendthis=sendthis+toDayInt+" ";
					if(toHourInt<10) sendthis=sendthis+"0";
					sendthis=sendthis+toHourInt+":";
					if(toMinInt<10) sendthis=sendthis+"0";
					sendthis=sendthis+toMinInt+":00|";
					sendthis=sendthis+toYearInt+"|";
					
					if(classesList_2.getSelectedIndex()>0) {
						int wi1=0, classnr_2=0;
						// Index 0 of classesList_2 is the extra leading item, so one is subtracted
						// before mapping the selection to a devClasses slot as in the edit walk.
						while(wi1<=classesList_2.getSelectedIndex()-1 && classnr_2<classesnr) { if(devClasses[classnr_2]!=null) wi1++; classnr_2++; }
						classnr_2--;
						sendthis=sendthis+String.valueOf(classnr_2)+"|";
					}
					else sendthis=sendthis+"-1|";
					
					sendthis=sendthis+"\n";
					logWindowTA.setForeground(Color.black);
					logWindowTA.setEditable(false);
					logWindowTA.setText("");
					StyledDocument doc = (StyledDocument)logWindowTA.getDocument();
					// Styles are added again on every request under the same names, replacing the
					// earlier ones.
					Style red=doc.addStyle("rosso",null);
					Style black=doc.addStyle("nero",null);
					StyleConstants.setBold(red,true);
					StyleConstants.setForeground(red,Color.RED);
					StyleConstants.setForeground(black,Color.BLACK);
					try {
						URL url2invoke;
						URLConnection toCgi;
						if(xweb_model==500) url2invoke=new URL("http://"+(getCodeBase().getHost())+strPort+"/cgi-bin/sched_utils.cgi");
						else url2invoke=new URL("http://"+(getCodeBase().getHost())+strPort+"/cgi-bin/sched_log.cgi");

						toCgi=url2invoke.openConnection();
						toCgi.setDoOutput(true);
						PrintWriter sock = new PrintWriter(toCgi.getOutputStream());

						if(xweb_model==500) sock.println("ACTION=3");
						sock.println(sendthis); /* print line outputs "\n" at the end too */
						sock.close();
						System.err.println(sendthis);
						
						BufferedReader in = new BufferedReader(new InputStreamReader(toCgi.getInputStream()));
						String inputLine;
						
						while ((inputLine = in.readLine()) != null) {
							// Lines of 15 characters or fewer are skipped; the first 15 characters
							// are taken as the time stamp.
							if(inputLine.length()>15) {
								String logLine="";
								logLine+=inputLine.substring(0,15)+"    ";

								int devnr=1;
								try {
									// The class number lies between ": CL " and the first comma at
									// or after index 20; an unknown number or a missing field
									// shows "<Unk Class>".
									int baseindex=inputLine.indexOf(": CL ")+5;
									/* we get text between ": CL " and the first "," after index 20 */
									String devNrString_1=inputLine.substring(baseindex,inputLine.indexOf(",",20));
									devnr=Integer.parseInt(devNrString_1);
									logLine+=devClasses[devnr].className+",    ";
								} catch (Exception cazzo) { logLine+="<Unk Class>,    "; }

								try {
									/* we get the command string between the first and second "," after index 20 */
									String thisCmd=inputLine.substring(inputLine.indexOf(",",20)+1,inputLine.indexOf(",",inputLine.indexOf(",",20)+1));
									boolean unknownCmd=true;
									for(int wi1=0; unknownCmd && wi1<allCommandsNR; wi1++) {
                        				String checkWithThis="";
				                    	if(xweb_model==3000)  checkWithThis=allCommands[wi1].cmd;
						                else if(xweb_model==500)  checkWithThis=allCommands[wi1].cmd+"|"+allCommands[wi1].id_500;
						                if(thisCmd.equals(checkWithThis)) { unknownCmd=false; logLine+=allCommands[wi1].desc+",    "; }
									}
									if(unknownCmd) logLine+="<Unk Cmd>,    "; /* no command found */
									
/* search errors in log */
						 			int skipIndex=inputLine.indexOf(",",inputLine.indexOf(",",20)+1)+1; /* skip to parametre, skip "," already taken */
						 			// After the command comes either "OK" or an error of the form
						 			// "ERR,uid|uid|...," with the uids of the failed devices.
						 			boolean okMsg=inputLine.substring(skipIndex).startsWith("OK");
									if(okMsg==true) logLine+="COMMAND OK"; /* command OK means only OK */
									else {
										// Skips four characters to pass "ERR," and reads up to the
										// next comma.
										String errNumToFormat=inputLine.substring(skipIndex+4,inputLine.indexOf(",",skipIndex+5)); /* skip: ERR, */
										StringTokenizer st = new StringTokenizer(errNumToFormat,"|");
										okMsg=false;
										logLine+="ERR FOR: ";
										while(st.hasMoreTokens()) {
											// Each uid is looked up by realuid among loaded
											// devices; a non-numeric token throws and drops this
											// line from the display.
											int errDevUid=Integer.parseInt(st.nextToken());
											boolean dispNotFound=true; /* look up the device by its uid */

											for(int wi1=0; dispNotFound && wi1<devDatanr; wi1++)
												if(errDevUid==devData[wi1].realuid) {
												dispNotFound=false;
													logLine+=devData[wi1].nomeDisp_orig+", ";
												}
											if(dispNotFound==true) logLine+="<Unk Dev>, ";
										}
									}
									/* if ERROR print message red style otherwise black */
									if(!okMsg) doc.insertString(doc.getLength(), logLine+"\n", red);
									else doc.insertString(doc.getLength(), logLine+"\n", black);
								} catch (Exception e5) { System.err.println(e5); }
							}
						} /* end of while */
						in.close();
					} catch (Exception eAA) {
						System.err.println("Log error: "+eAA);
					}
					// The log window is shown even when the request failed, then the progress
					// dialog is hidden.
					logWindowStuff.setVisible(true); /* show rsp window */
					saveLoadDialog.setVisible(false);
				}
			} }.start();
			return;
		}

		if(eventoVerificatosi.getActionCommand()=="logCANC") {
			logWindow.setVisible(false);
			return;
		}
		if(eventoVerificatosi.getActionCommand()=="justContWarn") {
			if(warnDialog!=null) warnDialog.setVisible(false);
			if(warnJDialog!=null) warnJDialog.setVisible(false);
			return;
		}

		if(eventoVerificatosi.getActionCommand()=="selAll") {
			for(int w1=0; w1<totalIndexes; w1++) windowCBS[w1].setSelected(true);
			return;
		}
		if(eventoVerificatosi.getActionCommand()=="deselAll") {
			for(int w1=0; w1<totalIndexes; w1++) windowCBS[w1].setSelected(false);
			return;
		}
		
		
		if(eventoVerificatosi.getActionCommand()=="ERCLOSE") {
			errWindow.setVisible(false);
			return;
		}
		if(eventoVerificatosi.getActionCommand()=="errExport") {
			FileDialog fd=new FileDialog(mF, langStrings[21], FileDialog.SAVE);
			fd.show();
			String p = fd.getFile();
			String selezionaDirectory = fd.getDirectory();
			// getFile returns null when the dialog is cancelled, and nothing is written then.
			if(p != "" && p !=null) {
				try {
					// The errors text replaces any existing file at the chosen path.
					FileWriter f = new FileWriter(selezionaDirectory+p);
					f.write(errorsTA.getText());
					f.close();
				} catch(Exception E) {
					System.err.println("Cannot write to file:"+E);
				}	
			}
			return;
		}
	}
}
