import java.applet.Applet;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.StringTokenizer;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class Sched extends Applet implements ItemListener, ActionListener
{
	private int xweb_model = 3000;

    private static int MAX_DISPOSITIVOS	= 250;
    private static int MAX_CLASSES		= 800;
	private static int MAX_CMDS			= 150;
    private static int MAX_EVENTS		= 1000;

    private Color blu_scuro = new Color(10335693);

	public String[] langStrings = new String[250];

	public JCheckBoxMenuItem isEnabledCB = new JCheckBoxMenuItem("", true);

    public StyledDocument doc;
    public Style style1;
    public Style style2;
    public JTextPane errorsTA = new JTextPane();
	public boolean haserrorsTA = false;

	public JDialog warnJDialog;

	/** Monitor size, used for calculate window position and proportion */
	public Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	/** Save legend position secondo la defininizione loader */
	public int leg_x_def = -1, leg_y_def = -1;

	public Sched schedRef = this;
	public Frame mF = new Frame();

	/** Calendario */
	private Cal calendario = new Cal(mF, false);

	/**
	** Classi-mansioni del sistema.
	** <BR>P.S.: Associa ad ogni classe il numero dei dispo in ESSA contnuti
	**/
	public DispClass[] devClasses = new DispClass[MAX_CLASSES];
	/**
	** Numero delle classi definite
	**/
	public int classesnr = 0;

	/** Differenti visualizzazioni */
	public DispArea[] dispAreas = new DispArea[MAX_AREAS];

	/** Lista classi */
	public JComboBox classesList = new JComboBox();
	/** Lista classi per filtri */
	public JComboBox classesList_2 = new JComboBox();

    /* LEV0: Rules */
	/** Regole giornaliere di funzionamento */
	public Giornata[] giornate = new Giornata[MAX_GIORNATE];
	/** Numero delle giornate definite */
	public int giornateNr = 0;
	public int giornateCurrent = 0;
	public DispData[] devData = new DispData[MAX_DISPOSITIVOS];
	public int devDatanr = 0;

	private Dialog saveLoadDialog;
	public Comando[] allCommands = new Comando[MAX_CMDS];
	public int allCommandsNR = 0;
	public String strPort = "";

	boolean has_cmdmap = false;
	String[] cmdmap_cmd = new String[MAX_CMDS];
	String[] cmdmap_id500 = new String[MAX_CMDS];
	String[] cmdmap_rx = new String[MAX_CMDS];
	String[] cmdmap_dv = new String[MAX_CMDS];
	String[] oldSetupDevName = new String[MAX_DISPOSITIVOS];

    /**
    ** Load and check rules
    **/
    public void loadAll()
    {
		errorsTA.setForeground(Color.black);
		errorsTA.setEditable(false);
		errorsTA.setText("");
        this.doc = (StyledDocument) errorsTA.getDocument();
        this.style1 = doc.addStyle("rosso", null);
		this.style2 = doc.addStyle("nero", null);
        StyleConstants.setBold(this.style1, true);
        StyleConstants.setBold(this.style2, true);
        StyleConstants.setForeground(this.style1, Color.RED);
        StyleConstants.setForeground(this.style2, Color.BLACK);
		haserrorsTA = false;
        // Loading runs on its own thread so the network read and parsing do not block the caller.
        // The progress dialog is shown first and hidden near the end.
        new Thread()
        {
            public void run()
            {
				saveLoadDialog = new Dialog(mF, langStrings[161], false) ;
				saveLoadDialog.setBackground(blu_scuro);
				saveLoadDialog.setForeground(Color.black);
				saveLoadDialog.setLayout(new GridLayout(0,1));
				saveLoadDialog.add(new JLabel(langStrings[162], SwingConstants.CENTER));
				saveLoadDialog.setBounds(screenSize.width / 2 - 200, screenSize.height / 2 - 40, 400, 80);
				saveLoadDialog.setVisible(true);

				/* temporary variables */
                Event[] myEvents;
				int myEventsNr, calDay = 0, dispNr;
				int dispClass;
				int loadMode = 0;
				int tmp_loader_index = 0;

				// -1 means "no current device", so any DEVS position that never matches is dropped
				// in CLASS.
				int[] old_to_new = new int[MAX_CLASSES];
				int[] dev_warn_error = new int[MAX_CLASSES];
				for (int i = 0; i<MAX_CLASSES; i++) {
					old_to_new[i] = -1;
				}

				/* Reset/cleare/init array */
				for (int i = 0; i < classesnr; i++) {
					devClasses[i] = null;
				}
                classesnr = 0;

				for (int i = 0; i < giornateNr; i++) {
					giornate[i] = null;
				}
				// giornateNr holds -1 as a marker for "no GIORN line read". After loading it is
				// the highest day index seen, not a count: days 0 and 3 give 3. It is checked
				// after the read loop to create a default day.
				giornateNr = -1;
				leg_x_def = leg_y_def = -1;

				if (dispAreas[0] != null) {
					dispAreas[0].setVisible(false);
				}
				dispAreas[0] = null;

				classesList.removeAllItems();
				classesList_2.removeAllItems();
				classesList_2.addItem("All");
				isEnabledCB.setState(true);

                int[] cl_ypos = new int[MAX_CLASSES];
				for (int i = 0; i < MAX_CLASSES; i++) {
					// -3636 marks a class with no saved position.
					cl_ypos[i] = -3636;
				}

				calendario.nonperiodics.clear();
				for (int i= 0; i< MAX_CMDS; i++) {
					cmdmap_cmd[i] = "";
					cmdmap_id500[i] = "";
				}

                try
                {
                    String currentLine = "", url;
					// Model 500 uses a different CGI, which also needs ACTION=1 in the body.
					if (xweb_model == 500) {
						url = "http://" +getCodeBase().getHost() + strPort + "/cgi-bin/sched_utils.cgi";
					} else {
						url = "http://" +getCodeBase().getHost() + strPort + "/cgi-bin/sched_load.cgi";
					}
                    URLConnection uc = new URL(url).openConnection();
                    // Needed before getOutputStream, so the request is sent with a body (POST).
                    uc.setDoOutput(true);

                    PrintWriter pw = new PrintWriter(uc.getOutputStream());

					if (xweb_model == 500) {
						pw.println("ACTION=1");
					}
					pw.println("syssc");
                    // Closing the writer ends the request body. It must happen before
                    // getInputStream is read.
                    pw.close();

                    Charset charset = Charset.forName("UTF-8");
                    InputStreamReader dis = new InputStreamReader(uc.getInputStream(), charset);
                    BufferedReader buff = new BufferedReader(dis);
                    StringTokenizer st;

                    String s;
					int j = 0, load = 1;
					// load is never changed, so the loop ends only at the end of the stream.
					while ((s = buff.readLine()) != null && load == 1)
					{
						st = new StringTokenizer(s, "|");
						/* Ci sono ancora token di cui preoccuparsi? */
						if (st.hasMoreTokens()) {
							// A line with no tokens (empty, or only separators) is skipped.
							currentLine = st.nextToken();
						} else continue;

						if (currentLine.equals("CLASS"))
						{
							// The third number is parsed only to check it and skip it. The
							// remaining tokens are member devices.
							dispClass = Integer.parseInt(st.nextToken());
							String classNomeClasse = st.nextToken();
							Integer.parseInt(st.nextToken());
							int dispNumber = 0;
							int[] dispClassi = new int[MAX_DISPOSITIVOS];

							while (st.hasMoreTokens()) {
								// loadMode stays 0 until a DEVS line is read. Until then, class
								// member ids are stored as they come. After DEVS, each id is a
								// position in that DEVS list and is translated through old_to_new,
								// so DEVS must come before CLASS for translation to apply.
								if (loadMode == 0) {
									dispClassi[dispNumber] = Integer.parseInt(st.nextToken());
								} else {
									int dev_t;
									dev_t = Integer.parseInt(st.nextToken());
									try {
										if (dev_t >= 0) {
											// old_to_new gives the index in devData for a position
											// in the DEVS list. -1 means no device matched that
											// real uid.
											dispClassi[dispNumber] = old_to_new[dev_t];
											if (dispClassi[dispNumber] == -1) {
												// Stepping dispNumber back cancels the dispNumber++
												// below. The slot is then overwritten by the next
												// member, so the device is dropped from the class.
												dispNumber--;
												loaderrShow(langStrings[164] + " " + classNomeClasse +
														 " " + langStrings[165] + "  (" + oldSetupDevName[dev_t]+")");
											} else if (dev_warn_error[dev_t] != 0)  {
												// A code of 1 (uid, command count or command check
												// differ) drops the device. A code of 2 (only the
												// name differs) keeps it and only reports it.
												if (dev_warn_error[dev_t] == 1) {
													dispNumber--;
												}
												loaderrShow(langStrings[164] + " " + classNomeClasse +
													" " + langStrings[168]+ "  ("+langStrings[167]+": " +
													oldSetupDevName[dev_t]+")");
											}
										}
									} catch (Exception ee) {
											System.err.println(ee);
									}
								}
								dispNumber++;
							}

							devClasses[dispClass] = new DispClass(classNomeClasse, dispClassi, dispNumber);
							devClasses[dispClass].isEnabled = true;

							classesList.addItem(classNomeClasse);
							classesList_2.addItem(classNomeClasse);

							// classesnr becomes the highest class index plus one, so there may be
							// null gaps below it.
							if (dispClass >= classesnr) {
								classesnr = dispClass +1;
							}
						}

						else if (currentLine.equals("ENASCHED"))
						{
							// Only the value 1 enables. Any other number disables.
							if (Integer.parseInt(st.nextToken()) == 1) {
								isEnabledCB.setState(true);
							} else {
								isEnabledCB.setState(false);
							}
						}

						else if (currentLine.equals("ENACLASS"))
						{
							/* Lettura classe attuale */
							dispClass = Integer.parseInt(st.nextToken());
							/* Leggo: 1 true, 0 false */
							int en_cl = Integer.parseInt(st.nextToken());

							boolean ric_cl = false;

							if (en_cl == 1) {
								ric_cl = true;
							}

							// Assumes the class was already defined by an earlier CLASS line.
							devClasses[dispClass].isEnabled = ric_cl;
						}

						else if (currentLine.equals("DEVS"))
						{
							// Each DEVS line restarts the position count at 0. Positions map to
							// oldSetupDevName and old_to_new.
							tmp_loader_index = 0;
							loadMode = 1;
							while (st.hasMoreTokens()) {
								int wrn = 0, iWN = 0, iWC = 0, iWT = 0, iWR = 0;

								/* Legge nome dispositivo */
								String nomito = st.nextToken();

								/* lettura uid reale del dispositivo. */
								int t1 = Integer.parseInt(st.nextToken());
								/* lettura uid (Quello seguente) */
								int t2 = Integer.parseInt(st.nextToken());
								/* lettura numero dei comandi permessi */
								int t3 = Integer.parseInt(st.nextToken());
								/* lettura valore di controllo dei comandi */
								int t4 = Integer.parseInt(st.nextToken());


								oldSetupDevName[tmp_loader_index] = nomito;
								// Matching is by real uid. The uid, command count, original name
								// and myIHF value of the commands are then compared with the
								// values stored in the file.
								for (int ii = 0; ii < (int) devDatanr; ii++)
								{

									/* ric. del dispositivo. */
									if (devData[ii].realuid == t1) {
										old_to_new[tmp_loader_index] = ii;
										dev_warn_error[tmp_loader_index] = 0;
										// The warning code is taken from the last differing check
										// in this order. A name change (2) followed by a command
										// check mismatch ends as 1, so the device will be dropped.
										if (devData[ii].uid!=t2 || devData[ii].cmds_nr!=t3 || !nomito.equals(devData[ii].nomeDisp_orig) || t4!= myIHF(devData[ii].commands)) {
											wrn = 1;
											if (devData[ii].uid!=t2) {
												iWN = 1;
												dev_warn_error[tmp_loader_index] = 1;
											}
											if (devData[ii].cmds_nr!=t3) {
												iWC = 1;
												dev_warn_error[tmp_loader_index] = 1;
											}
											if (!nomito.equals(devData[ii].nomeDisp_orig)) {
												iWT = 1;
												dev_warn_error[tmp_loader_index] = 2;
											}
											if (myIHF(devData[ii].commands)!=t4) {
												iWR = 1;
												dev_warn_error[tmp_loader_index] = 1;
											}
										}
										/* segnala warning */
										if (wrn != 0) {
											int numerosonospamoso = 0;
											loaderrShow(langStrings[167]+ " " + nomito + " "+langStrings[168]);
											if (iWN!=0) {
												loaderrShow("      "+langStrings[169]);
												numerosonospamoso++;
											}
											if (iWC!=0) {
												loaderrShow("      "+langStrings[170]);
												numerosonospamoso++;
											}
											if (iWT!=0) {
												loaderrShow("      "+langStrings[171]);
												numerosonospamoso++;
											}
											if (iWR!=0) {
												loaderrShow("      "+langStrings[172]);
												numerosonospamoso++;
											}
										}
									}
								}
								tmp_loader_index++;
							}
						}

						else if (currentLine.equals("GIORN"))
						{
							dispNr = 0;
							myEvents = new Event[MAX_EVENTS];

							calDay = Integer.parseInt(st.nextToken());

							String nomeGiornata = st.nextToken();
							dispClass = Integer.parseInt(st.nextToken());

							int isE =Integer.parseInt(st.nextToken());
							boolean gio_enabled = false;
							if (isE == 1) {
								gio_enabled = true;
							}

							giornate[calDay] = new Giornata(nomeGiornata, myEvents, 0, dispClass, gio_enabled);

							// Days may arrive in any order. Only the largest index is tracked.
							if (calDay > giornateNr) {
								giornateNr = calDay;
							}

						}

						else if (currentLine.equals("ENAGIORN")) {
							int dayNX = Integer.parseInt(st.nextToken());
							int ric1 = Integer.parseInt(st.nextToken());

							boolean ric_2 = false;
							if (ric1 == 1) {
								ric_2 = true;
							}
							// The day must already exist from a GIORN line.
							giornate[dayNX].isEnabled = ric_2;
						}

						/* Posizioni delle classi */
						else if (currentLine.equals("CLPOS"))
						{
							dispNr = 0;

							while (st.hasMoreTokens()) {
								int limit = Integer.parseInt(st.nextToken());
								// Any value below -1 is reset to -3636, the same marker used for
								// positions that were never loaded.
								cl_ypos[dispNr] = limit;
								if (cl_ypos[dispNr] < -1) {
									cl_ypos[dispNr] = -3636;
								}
								dispNr++;
							}
						}


						/* mapping for commands */
						else if (currentLine.equals("CMDMAP"))
						{
							has_cmdmap = true;
							dispNr = 0;

							while (st.hasMoreTokens()) {
								/* map the selected command */
								cmdmap_cmd[dispNr] = st.nextToken();
								// The CMDMAP token layout depends on the model. Model 500 has
								// pairs (cmd, id). Model 3000 has triples (cmd, rx, dv). The
								// position in the line is the old command number used by EVENT.
								if (xweb_model == 500) {
									cmdmap_id500[dispNr] = st.nextToken();
								}
								if (xweb_model == 3000) {
									cmdmap_rx[dispNr] = st.nextToken();
									cmdmap_dv[dispNr] = st.nextToken();
								}
								dispNr++;
							}
						}


						else if (currentLine.equals("EVENT"))
						{
							// EVENT, SYSEVENT and PRINTEVENT lines append to the day set by the
							// most recent GIORN line. Before any GIORN, calDay is 0.
							myEventsNr = giornate[calDay].myEventsNr;

							giornate[calDay].myEvents[myEventsNr] = new Event(0, Integer.parseInt(st.nextToken()),
								Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()),
								Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()),
								Integer.parseInt(st.nextToken()), null, null, null, null, "");

							if (has_cmdmap) {
								int mycmd = giornate[calDay].myEvents[myEventsNr].whichCmd, i;
								int newcmd = -1;

								/* mappa il comando */
								if (mycmd >= 0) {
									/* find out the command */
									if (xweb_model == 3000) {
										for (i = 0; i< allCommandsNR;i++) {
											// There is no break, so if several commands match, the
											// last one wins. With no match, newcmd stays -1.
											if (cmdmap_cmd[mycmd].equals(allCommands[i].cmd) &&
												cmdmap_rx[mycmd].equals(allCommands[i].rx) &&
												cmdmap_dv[mycmd].equals(allCommands[i].dv)) {
												newcmd = i;
											}
										}
									} else if (xweb_model == 500) {
										for (i = 0; i< allCommandsNR;i++) {
											if (cmdmap_cmd[mycmd].equals(allCommands[i].cmd) &&
												cmdmap_id500[mycmd].equals(allCommands[i].id_500)) {
												newcmd = i;
											}
										}
									}

									try {
										int devChk = devClasses[giornate[calDay].myEvents[myEventsNr].whichClass].dispositivi[0];
										// Uses the first device of the event's class. If this
										// throws, the index found by the search above is kept.
										newcmd = checkMultiCMD(newcmd, devChk, new short[1], 0);
									} catch (Exception ce) {System.err.println("checkMultiCMD: " + ce); }
								}
								giornate[calDay].myEvents[myEventsNr].whichCmd = newcmd;
								// An unmapped command is stored as -1 and reported, but the event
								// is still kept.
								if (newcmd == -1) {

									int warningWhoText = 2;

									loaderrShow(langStrings[175]+ " " +langStrings[166]);
								}
							}
							// A trailing enable flag is optional. Without it, the event keeps the
							// enabled state set by its constructor.
							if (st.hasMoreTokens()) {
								boolean isEven = false;
								int isE2 = Integer.parseInt(st.nextToken());

								if (isE2 == 1) {
									isEven = true;
								}

								giornate[calDay].myEvents[myEventsNr].isEnabled = isEven;
							}

							giornate[calDay].myEventsNr = myEventsNr +1;
						}

						else if (currentLine.equals("SYSEVENT"))
						{
							myEventsNr = giornate[calDay].myEventsNr;

							/* Reads hours */
							giornate[calDay].myEvents[myEventsNr] = new Event(2, Integer.parseInt(st.nextToken()),0, Integer.parseInt(st.nextToken()),
								Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()),
								Integer.parseInt(st.nextToken()), null, null, null, null, "");

							/* Some system lines are to be disabled */
							if (st.hasMoreTokens()) {
								boolean evenissimo = false;
								int isE3 = Integer.parseInt(st.nextToken());

								if (isE3 == 1) {
									evenissimo = true;
								}

								giornate[calDay].myEvents[myEventsNr].isEnabled = evenissimo;
							}

							/* Number of events */
							giornate[calDay].myEventsNr = myEventsNr +1;
						}

						else if (currentLine.equals("PRINTEVENT"))
						{
							myEventsNr = giornate[calDay].myEventsNr;
							try {
								giornate[calDay].myEvents[myEventsNr] = new Event(1, Integer.parseInt(st.nextToken()), 0,
									Integer.parseInt(st.nextToken()),
									Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()),
									Integer.parseInt(st.nextToken()), st.nextToken(), st.nextToken(), st.nextToken(), st.nextToken(), st.nextToken());

									// The count is raised before the optional fields are parsed.
									// If the catch below triggers on a later field, the event
									// stays with whatever was set so far.
									giornate[calDay].myEventsNr = myEventsNr +1;

									/* attenzione: i flag valgono
									** 1 se l'opzione e' attiva
									** 0 se l'opzione non e' attiva */
									if (st.hasMoreTokens()) {
										if (Integer.parseInt(st.nextToken()) == 1) {
											giornate[calDay].myEvents[myEventsNr].has_email = true;
										} else {
											giornate[calDay].myEvents[myEventsNr].has_email = false;
										}

										if (Integer.parseInt(st.nextToken()) == 1) {
											giornate[calDay].myEvents[myEventsNr].has_fax = true;
										} else {
											giornate[calDay].myEvents[myEventsNr].has_fax = false;
										}

										giornate[calDay].myEvents[myEventsNr].dest_email_nr = Integer.parseInt(st.nextToken());
										giornate[calDay].myEvents[myEventsNr].dest_fax_nr = Integer.parseInt(st.nextToken());

										int oldpos = 0;

										// Fax destinations are read before email destinations,
										// although the email count comes first in the line.
										for (int ectt = 0; ectt< giornate[calDay].myEvents[myEventsNr].dest_fax_nr; ectt++)
										{
											giornate[calDay].myEvents[myEventsNr].dest_fax[ectt] = Integer.parseInt(st.nextToken());
										}

										for (int ectt = 0; ectt< giornate[calDay].myEvents[myEventsNr].dest_email_nr; ectt++)
										{
											giornate[calDay].myEvents[myEventsNr].dest_email[ectt] = Integer.parseInt(st.nextToken());
										}

										if (Integer.parseInt(st.nextToken()) == 1) {
											giornate[calDay].myEvents[myEventsNr].has_print = true;
										} else {
											giornate[calDay].myEvents[myEventsNr].has_print = false;
										}

										giornate[calDay].myEvents[myEventsNr].print_nr = Integer.parseInt(st.nextToken());

										if (st.hasMoreTokens()) {
											boolean isevenniss = false;
											int isE4 = Integer.parseInt(st.nextToken());

											if (isE4 == 1) {
												isevenniss = true;
											}

											giornate[calDay].myEvents[myEventsNr].isEnabled = isevenniss;
										}

										/* Parsing, begin */
										if (st.hasMoreTokens()) {
											giornate[calDay].myEvents[myEventsNr].printtype = Integer.parseInt(st.nextToken());
											giornate[calDay].myEvents[myEventsNr].pr_hours = Integer.parseInt(st.nextToken());
											giornate[calDay].myEvents[myEventsNr].pr_campion = Integer.parseInt(st.nextToken());
										} else {
											/* SET HERE DEFAULTS, IF NEEDED */
											giornate[calDay].myEvents[myEventsNr].printtype = 0;
											// Lines written without print settings get print type
											// 0, 24 hours and 30 samples.
											giornate[calDay].myEvents[myEventsNr].pr_hours = 24;
											giornate[calDay].myEvents[myEventsNr].pr_campion = 30;
										}


										if (st.hasMoreTokens()) {
											// Undo the escaping used to keep the fields on one
											// |-separated line: ` becomes LF, ~ becomes CR, }
											// becomes |.
											giornate[calDay].myEvents[myEventsNr].header_text = st.nextToken().replace('`','\n').replace('~','\r').replace('}','|');
											giornate[calDay].myEvents[myEventsNr].footer_text = st.nextToken().replace('`','\n').replace('~','\r').replace('}','|');

											// A single space in the file stands for empty text,
											// since an empty field between separators would be
											// skipped by StringTokenizer.
											if (giornate[calDay].myEvents[myEventsNr].header_text.equals(" ")) {
												giornate[calDay].myEvents[myEventsNr].header_text = "";
											}

											if (giornate[calDay].myEvents[myEventsNr].footer_text.equals(" ")) {
												giornate[calDay].myEvents[myEventsNr].footer_text = "";
											}
											giornate[calDay].myEvents[myEventsNr].attach_type = Integer.parseInt(st.nextToken());
										}
									}

							} catch (Exception f) {
								System.err.println("Cannot load printing event");
							}
						}

						else if (currentLine.equals("CALPER"))
						{
							// Sets the day reference of the periodic calendar entry at the given
							// index.
							calendario.periodics[Integer.parseInt(st.nextToken())].dayRef = Integer.parseInt(st.nextToken());
						}

						else if (currentLine.equals("CALNPE"))
						{
							String idx_calendar = st.nextToken();
							CalDay mycd = new CalDay(null, Integer.parseInt(st.nextToken()));
							// Non-periodic days are keyed by the text id read from the file. The
							// map was cleared at the start, so only loaded entries remain.
							calendario.nonperiodics.put(idx_calendar, mycd);
						}


						else if (currentLine.equals("LEGPOS"))
						{
							// Saved legend position. -1 (the reset value) means none was saved.
							leg_x_def = Integer.parseInt(st.nextToken());
							leg_y_def = Integer.parseInt(st.nextToken());
						}
					}
				} catch (Exception e2) {
					// Any parse or I/O error stops reading the rest of the file. Whatever was read
					// stays, but day 0 is replaced by a default day and giornateNr is set to 1.
					System.err.println("error in load: " + e2);
					/* Default Event */
					myEvents = new Event[MAX_EVENTS];
					// Default day: no events, class 8, enabled.
					giornate[0] = new Giornata("Default Day", myEvents, 0, 8, true);
					giornateNr = 1;
				}

                /* Se non è ancore definita nessuna regola
                ** allora creo da me un giornata di Default
                */
				if (giornateNr == -1) {
					myEvents = new Event[MAX_EVENTS];
					giornate[0] = new Giornata("Default Day", myEvents, 0, 8, true);
					giornateNr = 1;
				}

				/* Lists all warnings, if any */
				if (haserrorsTA) {
					// The dialog is modal, so this thread waits here until the user closes it. The
					// display area below is built only afterwards.
					warnJDialog = new JDialog(mF, langStrings[54], true);
					warnJDialog.getContentPane().setBackground(blu_scuro);
					warnJDialog.setForeground(Color.black);
					warnJDialog.getContentPane().setLayout(new GridBagLayout());

					GridBagConstraints gridBagConstraints = new GridBagConstraints();

					JScrollPane scrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

					scrollPane.getViewport().add(errorsTA);
					gridBagConstraints.gridy = 0;
					gridBagConstraints.gridwidth = 1;
					gridBagConstraints.gridheight = 1;
					gridBagConstraints.fill = GridBagConstraints.BOTH;
					gridBagConstraints.anchor = GridBagConstraints.NORTH;
					gridBagConstraints.weightx = 1;
					gridBagConstraints.weighty = 1;

					warnJDialog.getContentPane().add( scrollPane, gridBagConstraints );


					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 1;
					gridBagConstraints.gridwidth = 1;
					gridBagConstraints.gridheight = 1;
					gridBagConstraints.fill = GridBagConstraints.NONE;
					gridBagConstraints.anchor = GridBagConstraints.NORTH;
					gridBagConstraints.weightx = 1;
					gridBagConstraints.weighty = 0.0;

					warnJDialog.getContentPane().add(new JLabel(" ",SwingConstants.CENTER), gridBagConstraints);
					gridBagConstraints.gridy = 2;
					warnJDialog.getContentPane().add(new JLabel(langStrings[177],SwingConstants.CENTER), gridBagConstraints);
					gridBagConstraints.gridy = 3;
					warnJDialog.getContentPane().add(new JLabel(" ",SwingConstants.CENTER), gridBagConstraints);

					gridBagConstraints.gridy = 4;
					JPanel panel = new JPanel();
					panel.setBackground(blu_scuro);

					JButton tempBtn;
					tempBtn = new JButton(langStrings[166]);
					tempBtn.setForeground(Color.black);
					tempBtn.setBackground(blu_scuro);
					tempBtn.setActionCommand("justContWarn");
					tempBtn.addActionListener(schedRef);
					panel.add(tempBtn);

					tempBtn = new JButton(langStrings[21]);
					tempBtn.setForeground(Color.black);
					tempBtn.setBackground(blu_scuro);
					tempBtn.setActionCommand("errExport");
					tempBtn.addActionListener(schedRef);
					panel.add(tempBtn);

					warnJDialog.getContentPane().add(panel, gridBagConstraints);

					warnJDialog.setBounds(screenSize.width / 2 - 310, screenSize.height / 2 - 180, 620, 360);
					warnJDialog.setVisible(true);
				}
				/* warnings, end */


				/* Ora creo la lista visualizzabile. */
				/* Primo elemento, crea lista visualizza */
				dispAreas[0] = new DispArea(0);

				/* Una volta create le prime posizioni classi,
				** aggiorno qui la lista definitiva */
				for (int j2 = 0; j2 < MAX_CLASSES; j2++) {
					/* Lettura posizioni classi da loader */
					dispAreas[0].cl_ypos[j2] = cl_ypos[j2];
				}
				/* Aggiorna lista eventi periferica in base al loader. */
				for (int up = 0; up< giornate[0].myEventsNr; up++) {
					// The area starts out showing day 0. This assumes giornate[0] exists, which
					// the defaults above guarantee only when loading failed or no day was read.
					dispAreas[0].myEvents[up] = giornate[0].myEvents[up];
				}

				dispAreas[0].myEventsNr = giornate[0].myEventsNr;

				boolean setdat = true;
				int hh = 0;

				/* forziamo il cambio giornata */
				while (setdat && hh < giornateNr) {
					if (giornate[hh] != null) {
						/* set index */
						giornateCurrent = hh;
						setdat = false;
					}
					hh++;
				}


				/* Crea calendario */
				calendario.init_month();
				calendario.repaint();
				saveLoadDialog.setVisible(false);
				/* Visualizza area */
				dispAreas[0].setVisible(true);
				// Asks the area to show its legend, which can use leg_x_def and leg_y_def loaded
				// above.
				dispAreas[0].actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "showLeg"));
				dispAreas[0].repaint();
			}
		}.start();
	}


}
