import java.applet.Applet;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

// Holds the applet's runtime state: configuration loaded from the server,
// controls, schedule classes, devices and commands used everywhere else.
public class Sched extends Applet implements  ItemListener,ActionListener
{

private int xweb_model=3000;

private Color blu_scuro=new Color(0x9DB5CD),
blu_chiaro=new Color(0x6593B1);

// Language support
public String langStrings[]=new String[250];

public static int SYS_CLASS=799; // Index of the system events class

public JComboBox template_choice=new JComboBox();

public String strPort="";

private MediaTracker tracker=new MediaTracker(this);

// Icons used to display scheduling for the devices

private static int MAX_PRINT_ICONS=10;
private static int MAX_SYSTEM_ICONS=15;

public Image icona_print[]=new Image[MAX_PRINT_ICONS],
icona_fax[]=new Image[MAX_PRINT_ICONS],
icona_email[]=new Image[MAX_PRINT_ICONS],
icona_mult[]=new Image[MAX_PRINT_ICONS],
icona_sys[]=new Image[MAX_SYSTEM_ICONS],
icona_diskett,
icona_disabled[]=new Image[5];

// Page dimension adjustments read from XPAGEDIM/YPAGEDIM
private int x_page_ratio=0,y_page_ratio=0;

// Extra definitions

public ExtraDef extraDefs[]=new ExtraDef[MAX_EXTRADEFS];
public int extraDefsNR=0;

public Dialog errWindow,logWindow,logWindowStuff;

public JTextPane logWindowTA=new JTextPane();

// This is a reference to ourself so that inner classes can
// access the applet internal variables
public Sched schedRef=this;

// Other definitions

public Frame mF=new Frame();
private Cal  calendario=new Cal(mF,false);

// Schedule classes

public DispClass devClasses[]=new DispClass[MAX_CLASSES];

public DispArea dispAreas[]=new DispArea[MAX_AREAS];

public Dialog classesListWin;

public JComboBox classesList=new JComboBox(); // Per le finestre di selezione classi;

public JComboBox classesList_2=new JComboBox(); // Per i log mail,fax,print

// Devices reading

public DispData devData[]=new DispData[MAX_DISPOSITIVOS];
public int devDatanr=0;
public Comando allCommands[]=new Comando[MAX_CMDS];
public int allCommandsNR=0;

public Font appFont=new Font("arial",Font.BOLD,12);

private JComboBox deviceType=new JComboBox();
public JComboBox eventColor=new JComboBox(); // Screen colors
public JComboBox eventSysColor=new JComboBox(); // Screen colors
public JComboBox eventPrintingColor=new JComboBox(); // Printing colors
public JComboBox eventShape=new JComboBox();
public JCheckBox eventAllDay,eventJLabels;
public Destinatario destinatari[]=new Destinatario[MAX_DESTINATARI];
int destinatari_nr=0;
public boolean canEditEvents=false;
public boolean canEditMostly=false;

public JTextField from_day=new JTextField(3),
from_month=new JTextField(3),
from_year=new JTextField(5),
from_hour=new JTextField(3),
from_min=new JTextField(3);

public JTextField to_day=new JTextField(3),
to_month=new JTextField(3),
to_year=new JTextField(5),
to_hour=new JTextField(3),
to_min=new JTextField(3);

private JLabel stateJLabel=new JLabel("                                         ",JLabel.CENTER);

public int param_lang=0;
public String line_separator="";

private FileDialog dnlDialog;
private JDialog waitWindow;

private int screenX=800,screenY=600;

private GridLayout gr_lo_0_1=new GridLayout(0,1);

public JCheckBox printingType,faxingType,emailingType;
public JRadioButton ptype1,ptype2;
public JCheckBox ptype3,ptypeGiorn;
public ButtonGroup ptype_group;

protected class ExtraDef
{
  String cmd_comp,cmd_send,cmd_int,cmd_tag;

  /**
   * The fields are taken from s split on "|" in the order cmd_comp, cmd_send, cmd_int, cmd_tag.
   * Each missing token only logs a message and leaves its field null, for example "a|b" sets just
   * the first two.
   */
  public ExtraDef(String s)
  {
    StringTokenizer st=new StringTokenizer(s,"|");

    try {
      cmd_comp=st.nextToken();
    }
    catch (Exception e)
    {
      System.err.println("Danger No CmdComp in Command");
    };

    try {
      cmd_send=st.nextToken();
    }  
    catch (Exception e)
    {
      System.err.println("Danger NO CmdSend in Command");
    };

    try {
      cmd_int=st.nextToken();
    }  
    catch (Exception e)
    {
      System.err.println("Danger NO CmdInt in Command");
    };

    try {
      cmd_tag=st.nextToken();
    }  
    catch (Exception e)
    {
      System.err.println("Danger NO CmdTag in Command");
    };

  };
};

/**
 * Sets everything up in order: language strings from the server, a probe for file access, then
 * parameters, icons, recipients, dialogs, devices and commands, and finally loadAll.
 */
public void init()
{
  String langstr="en";

  // The language strings are fetched directly from the server
  
  int plen=this.getCodeBase().getPort();

  // getPort returns -1 when the code base URL has no explicit port, so strPort stays empty and the
  // default HTTP port is used.
  if (plen>0)
    {
      strPort=":"+plen;
    }
  
  if (this.getParameter("LANGSTR")!=null)
    {
      langstr=this.getParameter("LANGSTR");
    }
  
  try {
    URL theURL=new URL("http://"+this.getCodeBase().getHost()+strPort+"/cgi-bin/getlang.cgi");

    URLConnection uc=theURL.openConnection();

    // Output must be enabled before getOutputStream, otherwise the connection refuses to send the
    // key list.
    uc.setDoOutput(true);

    String stringsToGrab="";

    // Keys must stay in this order. Inserting or removing one shifts every later index, for
    // example langStrings[212] for the printing check box or langStrings[122] for the system class
    // name.
    stringsToGrab="LANGTEXT="+langstr+
      "|"+			
      "applet-sched"+
      "|"+
      "DAY_TIT"+"|"+
      "TIME_TIT"+"|"+
      "UNDEF_CMD"+"|"+
      "PRINT_EV"+"|"+
      "SYSTEM_EV"+"|"+
      "UNKNOWN_EV"+"|"+
      "SCHED_DAY"+"|"+
      "DEFAULT_DAY"+"|"+
      "M_CREATECLASS"+"|"+
      "M_EDITCLASS"+"|"+
      "M_ADDEVENT"+"|"+
      "M_ADDPREVENT"+"|"+
      "M_ADDSYSEVENT"+"|"+
      "M_FILE"+"|"+
      "M_CLASS"+"|"+
      "M_EVENT"+"|"+
      "M_EDITDAYS"+"|"+
      "M_DAYS"+"|"+
      "M_WINDOWS"+"|"+
      "M_SAVE"+"|"+
      "M_PRINT"+"|"+
      "M_EXPORT"+"|"+
      "M_EXIT"+"|"+
      "M_SHOWLEG"+"|"+
      "M_SHOWCAL"+"|"+
      "M_SHOWLOG"+"|"+
      "M_SHOWCMD"+"|"+
      "M_SHOWPRI"+"|"+
      "M_SHOWEVE"+"|"+
      "M_EDIT"+"|"+
      "M_DELETE"+"|"+
      "M_MODDAY"+"|"+
      "M_NEWDAY"+"|"+
      "M_CALASS"+"|"+
      "M_DELDAY"+"|"+
      "DAYDEF"+"|"+
      "DEFNAME"+"|"+
      "COL_ORANGE"+"|"+
      "COL_BLUE"+"|"+
      "COL_YELLOW"+"|"+
      "COL_RED"+"|"+
      "COL_PINK"+"|"+
      "COL_GREEN"+"|"+
      "COL_MAGENTA"+"|"+
      "COL_GRAY"+"|"+
      "COL_LIGHTGRAY"+"|"+
      "COL_DARKGRAY"+"|"+
      "COL_CYAN"+"|"+
      "COLOR"+"|"+
      "CREATE_BUT"+"|"+
      "CANCEL_BUT"+"|"+
      "LEGENDAWIN"+"|"+
      "MODIFY_BUT"+"|"+
      "DEFDAYERR"+"|"+
      "WARNWINDOW"+"|"+
      "WARN1"+"|"+
      "WARN2"+"|"+
      "WARN3"+"|"+
      "DELETE_BUT"+"|"+
      "EXP_CNAME"+"|"+
      "EXP_ADR"+"|"+
      "EXP_EV"+"|"+
      "EXP_PEV"+"|"+
      "EXP_SEV"+"|"+
      "EDEF_WIN"+"|"+
      "EDEF_CLASS"+"|"+
      "EDEF_FSEL"+"|"+
      "EDEF_TIME"+"|"+
      "EDEF_MCOL"+"|"+
      "EDEF_PNAME"+"|"+
      "EDEF_MODA"+"|"+
      "EDEF_ADDA"+"|"+
      "EDEF_CONFB"+"|"+
      "EDEF_CANCB"+"|"+
      "EDEF_CMD"+"|"+
      "EDEF_MARK"+"|"+
      "EDEF_CLOSEB"+"|"+
      "SEDEF_WIN"+"|"+
      "WARNDUP1"+"|"+
      "WARNDUP2"+"|"+
      "WARNDUP3"+"|"+
      "WARNDUP4"+"|"+
      "WARNBACKBUT"+"|"+
      "WARNCONTBUT"+"|"+
      "DELWIN"+"|"+
      "DELWINSTR"+"|"+
      "DELWINYES"+"|"+
      "DELWINNO"+"|"+
      "EXITWARN"+"|"+
      "EXITMSG"+"|"+
      "EXITOKBUT"+"|"+
      "EXITNOBUT"+"|"+
      "CB-ADDTOALL"+"|"+
      "CB-PRINTLAB"+"|"+
      "SAVENAME"+"|"+
      "PRINTTYPE1"+"|"+
      "PRINTTYPE2"+"|"+
      "PRINTTYPE3"+"|"+
      "LOADING"+"|"+
      "DATEERRWIN"+"|"+
      "DATEERRSTR"+"|"+
      "DATEERROK"+"|"+
      "LOGWIN"+"|"+
      "LOGFROM"+"|"+
      "LOGCLASS"+"|"+
      "LOGBUTT"+"|"+
      "LOGCANC"+"|"+
      "LOGWINOUT"+"|"+
      "LOGCLOSE"+"|"+
      "LOGDELETE"+"|"+
      "COL_BLACK"+"|"+
      "COL_BROWN"+"|"+
      "SHP_CIRCLE"+"|"+
      "SHP_SQUARE"+"|"+
      "SHP_TRIANG"+"|"+
      "SHP_LINE"+"|"+
      "SHP_ROMBO"+"|"+
      "CEDITWIN"+"|"+
      "CEDITBUT"+"|"+
      "CDELEBUT"+"|"+
      "CCLOSBUT"+"|"+
      "SCHEDSTAR"+"|"+
      "SYSEVE"+"|"+
      "CLASSDEF"+"|"+
      "CDEFTYP"+"|"+  
      "CDEFNAM"+"|"+
      "CDEFSALL"+"|"+
      "CDEFDALL"+"|"+     
      "CDEFAPP"+"|"+
      "CDEFCRE"+"|"+
      "CDEFCAN"+"|"+
      "CDEFADD"+"|"+
      "CDEFCEV"+"|"+
      "CDEFSEV"+"|"+
      "WARDELCLASS"+"|"+
      "DELCLASSMSG"+"|"+
      "DELCLASSOK"+"|"+
      "DELCLASSNO"+"|"+
      "CLASSNONAME"+"|"+
      "CLASSNONAME1"+"|"+
      "CLASSNOBACK"+"|"+
      "EVINCOMPAT1"+"|"+
      "EVINCOMPAT2"+"|"+
      "EVINCOMPAT3"+"|"+
      "EVINCOMPATOK"+"|"+
      "M_JAN"+"|"+
      "M_FEB"+"|"+
      "M_MAR"+"|"+
      "M_APR"+"|"+
      "M_MAY"+"|"+
      "M_JUN"+"|"+
      "M_JUL"+"|"+
      "M_AUG"+"|"+
      "M_SEP"+"|"+
      "M_OCT"+"|"+
      "M_NOV"+"|"+
      "M_DEC"+"|"+
      "LOGLOAD1"+"|"+
      "LOGLOAD2"+"|"+
      "SAVEWIN1"+"|"+
      "SAVEWIN2"+"|"+
      "LOADWIN1"+"|"+
      "LOADWIN2"+"|"+
      "CONFCHA1"+"|"+
      "CONFCHA2"+"|"+
      "CONFCHA3"+"|"+
      "CONFCHA4"+"|"+
      "CONFCHA5"+"|"+
      "CONFCHA6"+"|"+
      "CONFCHA7"+"|"+
      "CONFCHA8"+"|"+
      "CONFCHA9"+"|"+
      "CONFCHA10"+"|"+
      "CONFCHA11"+"|"+
      "CMDCHA1"+"|"+
      "CMDCHA2"+"|"+
      "CMDCHA3"+"|"+
      "CMDCHA4"+"|"+
      "CMDCHA5"+"|"+
      "YEARLY_CBOX"+"|"+
      "LOGTO"+"|"+
      "JAN"+"|"+
      "FEB"+"|"+
      "MAR"+"|"+
      "APR"+"|"+
      "MAY"+"|"+
      "JUN"+"|"+
      "JUL"+"|"+
      "AUG"+"|"+
      "SEP"+"|"+
      "OCT"+"|"+
      "NOV"+"|"+
      "DEC"+"|"+
      "SUN"+"|"+
      "MON"+"|"+
      "TUE"+"|"+
      "WED"+"|"+
      "THU"+"|"+
      "FRI"+"|"+
      "SAT"+"|"+
      "SUN"+"|"+
      "CALLEGWIN"+"|"+
      "CALLEG"+"|"+
      "OKEXPORT"+"|"+
      "ERREXPORT"+"|"+
      "JVMPERMISS"+"|"+
      "RECDEFDIA"+"|"+
      "RECLABEL"+"|"+
      "FAXLABEL"+"|"+
      "EMAILLABEL"+"|"+
      "RECDIAOK"+"|"+
      "RECDIACANC"+"|"+
      "PRINTLABEL"+"|"+
      "RECVSBUTTON"+"|"+
      "PRINTCOPIES"+"|"+
      "ISENABLED"+"|"+
      "DOENABLE"+"|"+
      "DODISABLE"+"|"+
      "COMPLENAB"+"|"+
      "COMPLDISA"+"|"+
      "EXPORTLEGENDA"+"|"+
      "EXPORTLEGENDA1"+"|"+
      "PTYPE1"+"|"+
      "PTYPE2"+"|"+
      "PHOURS"+"|"+
      "PCAMPION"+"|"+
      "HEADBUT"+"|"+
      "EXPASLAB"+"|"+
      "LISTCSV"+"|"+
      "LISTTEXT"+"|"+
      "HFEDITOR"+"|"+
      "HTEXTLAB"+"|"+
      "FTEXTLAB"+"|"+
      "OKHBUT"+"|"+
      "CLEARTOPBUT"+"|"+
      "CLEARBOTBUT"+"|"+
      "CANCELHBUT"+"|"+
      "REPORTESTESO"+"|"+
      "SAVEDAILY"+"|";

    // The request body is one line: "LANGTEXT=" followed by the language code, a section name and
    // then every key, all separated by "|". The reply is read back line by line, so the position
    // of each key in this list is the index used for it in langStrings.
    PrintWriter out=new PrintWriter(uc.getOutputStream());
    out.println(stringsToGrab);
    out.close();

    // The reply is decoded as UTF-8 no matter what the platform default charset is.
    Charset utf8cs = Charset.forName("UTF-8");

    InputStreamReader isr = new InputStreamReader(uc.getInputStream(),utf8cs);
    BufferedReader in = new BufferedReader(isr);

    int i=0;

    String inputLine;

    // Each reply line goes into the next langStrings slot in order. The array holds 250 entries,
    // so a reply with more lines throws and is caught below, keeping the lines already stored.
    while ((inputLine = in.readLine()) != null) 
      {
	langStrings[i++]=inputLine;
      }

    in.close();
  }
  catch (Exception e)
    {
      // If the server cannot be reached, langStrings stays all null and every control built below
      // gets a null label instead of failing.
      System.err.println(e);
    };

  // Output type selectors

  printingType=new JCheckBox(langStrings[212],false);
  faxingType=new JCheckBox(langStrings[208],false);
  emailingType=new JCheckBox(langStrings[209],false);

  printingType.setBackground(blu_scuro);
  faxingType.setBackground(blu_scuro);
  emailingType.setBackground(blu_scuro);

  faxingType.addItemListener(this);
  emailingType.addItemListener(this);

  ptype1=new JRadioButton(langStrings[222],true);
  ptype2=new JRadioButton(langStrings[223],false);

  ptype1.addItemListener(this);
  ptype2.addItemListener(this);

  ptype3=new JCheckBox(langStrings[237],true);
  ptype3.addItemListener(this);
  ptypeGiorn=new JCheckBox(langStrings[238],false);
  ptypeGiorn.addItemListener(this);

  // Only ptype1 and ptype2 are grouped, so they exclude each other. ptype3 and ptypeGiorn are
  // independent check boxes.
  ptype_group=new ButtonGroup();
  ptype_group.add(ptype1);
  ptype_group.add(ptype2);

  Dimension d=Toolkit.getDefaultToolkit().getScreenSize();

  screenX=d.width;
  screenY=d.height;

  // Probe local file access: without it show a warning and stop
  File classesDirectory=new File(".");
  String libDirectoryPath;

  try {

  libDirectoryPath=classesDirectory.getAbsolutePath();
  // This drops the last character of the path, for example the trailing "." of "/home/x/.".
  libDirectoryPath=libDirectoryPath.substring(0,libDirectoryPath.length()-1);
  }
  catch (Exception e)
    {
      waitWindow=new JDialog(mF,langStrings[54],true);
      waitWindow.getContentPane().setBackground(blu_chiaro);
      waitWindow.getContentPane().setForeground(Color.black);
      // The dialog is centred on the screen: 600x130 at (screenX/2-300, screenY/2-65).
      waitWindow.setBounds(screenX/2-300,screenY/2-65,600,130);
      waitWindow.getContentPane().setLayout(gr_lo_0_1);
      waitWindow.add(new JLabel(langStrings[205],JLabel.CENTER));
            
      Panel p5=new Panel();
      JButton evmw=new JButton(langStrings[101]);
      evmw.setActionCommand("evmw");
      evmw.addActionListener(this);
      p5.add(evmw);
      
      waitWindow.getContentPane().add(p5);
      waitWindow.setVisible(true);

      return;
    }
  
  eventAllDay=new JCheckBox(langStrings[92],false);
  eventJLabels=new JCheckBox(langStrings[93],false);

  dnlDialog=new FileDialog(mF,langStrings[94],FileDialog.SAVE);
    
  // Xweb model
  
  if (this.getParameter("XWEB")!=null)
  {
    // This is not guarded, so a non-numeric XWEB value throws out of init.
    xweb_model=Integer.parseInt(this.getParameter("XWEB"));
  };

  if (System.getProperty("os.name").indexOf("Windows")!=-1) line_separator="\r\n";
  else line_separator="\n";

  String prm=this.getParameter("LANG");

  if (prm!=null) 
    {
      // A non-numeric LANG value throws NumberFormatException out of init, while a missing one
      // leaves the language at 0.
      param_lang=Integer.valueOf(prm).intValue();
    }
  else
    {
      param_lang=0;
    };

  if (this.getParameter("XPAGEDIM")!=null)
    {
      try {
	x_page_ratio=Integer.parseInt(this.getParameter("XPAGEDIM"));
      } catch (Exception e) {
	System.err.println("XPR: "+e);
	x_page_ratio=0;
      }
    };

  if (this.getParameter("YPAGEDIM")!=null)
    {
      try {
	y_page_ratio=Integer.parseInt(this.getParameter("YPAGEDIM"));
      } catch (Exception e) {
	System.err.println("YPR: "+e);
	y_page_ratio=0;
      }
    };

  // Get icons

  for (int i=0;i<MAX_PRINT_ICONS;i++)
  {
    if (this.getParameter("ICON-PRINT-"+i)!=null)
    {
      try  {
	icona_print[i]=this.getImage(new URL(this.getCodeBase(),this.getParameter("ICON-PRINT-"+i)));
	tracker.addImage(icona_print[i],0);
      } catch (Exception e) {
	System.err.println("Error loading print icon "+i);
      };
    };
  };

  try  {
    icona_diskett=this.getImage(new URL(this.getCodeBase(),"/xwebicons/printer-icona-disk.gif"));
    tracker.addImage(icona_diskett,0);
  } catch (Exception e) {
    System.err.println("Error loading diskette icon");
  };

  for (int i=0;i<MAX_PRINT_ICONS;i++)
  {
    if (this.getParameter("ICON-MULT-"+i)!=null)
    {
      try  {
	icona_mult[i]=this.getImage(new URL(this.getCodeBase(),this.getParameter("ICON-MULT-"+i)));
	tracker.addImage(icona_mult[i],0);
      } catch (Exception e) {
	System.err.println("Error loading multi icon "+i);
      };
    };
  };

  for (int i=0;i<MAX_PRINT_ICONS;i++)
  {
    if (this.getParameter("ICON-EMAIL-"+i)!=null)
    {
      try  {
	icona_email[i]=this.getImage(new URL(this.getCodeBase(),this.getParameter("ICON-EMAIL-"+i)));
	tracker.addImage(icona_email[i],0);
      } catch (Exception e) {
	System.err.println("Error loading email icon "+i);
      };
    };
  };

  for (int i=0;i<MAX_PRINT_ICONS;i++)
  {
    if (this.getParameter("ICON-FAX-"+i)!=null)
    {
      try  {
	icona_fax[i]=this.getImage(new URL(this.getCodeBase(),this.getParameter("ICON-FAX-"+i)));
	tracker.addImage(icona_fax[i],0);
      } catch (Exception e) {
	System.err.println("Error loading fax icon "+i);
      };
    };
  };

  for (int i=0;i<MAX_SYSTEM_ICONS;i++)
  {
    if (this.getParameter("ICON-SYS-"+i)!=null)
    {
      try  {
	icona_sys[i]=this.getImage(new URL(this.getCodeBase(),this.getParameter("ICON-SYS-"+i)));
	tracker.addImage(icona_sys[i],0);
      } catch (Exception e) {
	System.err.println("Error loading system icon "+i);
      };
    };
  };

  // Disabled
  
  try  {
    // Slots 0 to 4 of the disabled icons hold, in order, fax, mail, mult, printer and sys.
    icona_disabled[0]=this.getImage(new URL(this.getCodeBase(),"/xwebicons/fax-icona-disabled.gif"));
    tracker.addImage(icona_disabled[0],0);
  } catch (Exception e) {
    System.err.println("Error loading disable icon ");
  };
  
  try  {
    icona_disabled[1]=this.getImage(new URL(this.getCodeBase(),"/xwebicons/mail-icona-disabled.gif"));
    tracker.addImage(icona_disabled[1],0);
  } catch (Exception e) {
    System.err.println("Error loading disable icon ");
  };

  try  {
    icona_disabled[2]=this.getImage(new URL(this.getCodeBase(),"/xwebicons/mult-icona-disabled.gif"));
    tracker.addImage(icona_disabled[2],0);
  } catch (Exception e) {
    System.err.println("Error loading disable icon ");
  };

  try  {
    icona_disabled[3]=this.getImage(new URL(this.getCodeBase(),"/xwebicons/printer-icona-disabled.gif"));
    tracker.addImage(icona_disabled[3],0);
  } catch (Exception e) {
    System.err.println("Error loading disable icon ");
  };

  try  {
    icona_disabled[4]=this.getImage(new URL(this.getCodeBase(),"/xwebicons/sys-icona-disabled.gif"));
    tracker.addImage(icona_disabled[4],0);
  } catch (Exception e) {
    System.err.println("Error loading disable icon ");
  };

  // Load destinatari

  if (this.getParameter("DEST_NUM")!=null)
  {
    // Missing fax or email numbers default to 0, but a missing or non-numeric DEST_UID_g throws.
    // More than MAX_DESTINATARI entries overflow the array.
    int destNum=Integer.parseInt(this.getParameter("DEST_NUM"));

    for (int g=0;g<destNum;g++)
    {
      int pfax,pemail;

      try {
	pemail=Integer.parseInt(this.getParameter("DEST_EMAIL_"+g));
      } catch (Exception e) {
	pemail=0;
      };

      try {
	pfax=Integer.parseInt(this.getParameter("DEST_FAX_"+g));
      } catch (Exception e) {
	pfax=0;
      };

      destinatari[destinatari_nr++]=new Destinatario(this.getParameter("DEST_NAME_"+g),
						     pfax,
						     pemail,
						     Integer.parseInt(this.getParameter("DEST_UID_"+g)));

    };
  };

  // Setup starting... choices

  template_choice.addItem(" ---- ");
  template_choice.addItem(langStrings[95]);
  template_choice.addItem(langStrings[96]);
  template_choice.addItem(langStrings[97]);
  
  template_choice.addItemListener(this);

  this.setBackground(blu_chiaro);
  this.setForeground(Color.black);

  stateJLabel.setForeground(Color.black);
  stateJLabel.setFont(appFont);
  stateJLabel.setText(langStrings[98]); // Loading
  this.add(stateJLabel);

  // Permission levels are: "0" for no editing, "1" for events only, "2" for events and most other
  // edits. Without the parameter full rights are given, and any other value keeps the defaults,
  // which are both false.
  if (this.getParameter("SCHEDPERM")!=null)
    {
      if (this.getParameter("SCHEDPERM").equals("0"))
	{
	  canEditEvents=false;
	  canEditMostly=false;
	};
      
      if (this.getParameter("SCHEDPERM").equals("1"))
	{
	  canEditEvents=true;
	  canEditMostly=false;
	};
      
      if (this.getParameter("SCHEDPERM").equals("2"))
	{
	  canEditEvents=true;
	  canEditMostly=true;
	};
    }
  else
    {
      canEditEvents=true;
      canEditMostly=true;
    };

  
  setFont(appFont);

  // Finestre generiche

  errWindow=new Dialog(mF,langStrings[99],true);
  errWindow.setLayout(new GridLayout(0,1));
  errWindow.setBounds(d.width/2-185,d.height/2-60,370,120);
  errWindow.setBackground(blu_scuro);
  errWindow.setForeground(Color.black);
  
  JLabel el1=new JLabel(langStrings[100],JLabel.CENTER);
  el1.setBackground(blu_scuro);
  el1.setForeground(Color.black);
  errWindow.add(el1);
  
  Panel p2=new Panel();
  JButton evmw=new JButton(langStrings[101]);
  evmw.setBackground(blu_scuro);
  evmw.setForeground(Color.black);
  evmw.setActionCommand("ERCLOSE");
  evmw.addActionListener(this);
  p2.add(evmw);
  errWindow.add(p2);

  logWindow=new Dialog(mF,langStrings[102],true);
  logWindow.setLayout(new GridLayout(0,1));
  logWindow.setBounds(d.width/2-205,d.height/2-90,410,180);
  logWindow.setBackground(blu_scuro);
  logWindow.setForeground(Color.black);
  
  from_month.setForeground(Color.black);
  from_day.setForeground(Color.black);
  from_year.setForeground(Color.black);
  from_hour.setForeground(Color.black);
  from_min.setForeground(Color.black);
  
  to_month.setForeground(Color.black);
  to_day.setForeground(Color.black);
  to_year.setForeground(Color.black);
  to_hour.setForeground(Color.black);
  to_min.setForeground(Color.black);
  
  GregorianCalendar cal=new GregorianCalendar();
  cal.setTime(new Date());
  
  // Calendar months are zero based, so 1 is added, for example January becomes 1.
  int cur_month=cal.get(cal.MONTH)+1;
  int cur_year=cal.get(cal.YEAR);
  int cur_day=cal.get(cal.DAY_OF_MONTH);
  
  int cur_hour=cal.get(cal.HOUR_OF_DAY);
  int cur_min=cal.get(cal.MINUTE);
  
  to_year.setText(""+cur_year);
  from_year.setText(""+cur_year);
  
  // Day and month are zero padded to two digits, for example 7 becomes "07". The "to" time is set
  // to the current time, and the "from" time to midnight.
  if (cur_day<10)
  {
    from_day.setText("0"+cur_day);
    to_day.setText("0"+cur_day);
  }
  else
  {
    from_day.setText(""+cur_day);
    to_day.setText(""+cur_day);
  };
  
  if (cur_month<10)
  {
    from_month.setText("0"+cur_month);
    to_month.setText("0"+cur_month);
  }
  else
  {
    from_month.setText(""+cur_month);
    to_month.setText(""+cur_month);
  };
  
  if (cur_hour<10)
  {
    to_hour.setText("0"+cur_hour);
  }
  else
  {
    to_hour.setText(""+cur_hour);
  };
  
  if (cur_min<10)
  {
    to_min.setText("0"+cur_min);
  }
  else
  {
    to_min.setText(""+cur_min);
  };
  
  from_hour.setText("00");
  from_min.setText("00");
  
  Panel pnl0=new Panel();
  
  GridBagConstraints pnl0c=new GridBagConstraints();
  pnl0.setLayout(new GridBagLayout());
  
  classesList_2.setForeground(Color.black);
  
  // ---------
  
  JLabel lb1=new JLabel(langStrings[103]); // Da
  lb1.setForeground(Color.black);
  
  pnl0c.gridx=0;
  pnl0c.gridy=0;
  pnl0c.gridwidth=1;
  pnl0c.gridheight=1;
  pnl0c.fill=GridBagConstraints.NONE;
  pnl0c.anchor=GridBagConstraints.NORTH;
  pnl0c.weightx=0.0;
  pnl0c.weighty=0.0;
  
  pnl0.add(lb1,pnl0c);
  
  Panel pnl0a=new Panel();
  pnl0a.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
  
  JLabel xlabel1=new JLabel("/",JLabel.CENTER);
  xlabel1.setForeground(Color.black);
  pnl0a.add(from_day);
  pnl0a.add(xlabel1);
  
  JLabel xlabel2=new JLabel("/",JLabel.CENTER);
  xlabel2.setForeground(Color.black);
  pnl0a.add(from_month);
  pnl0a.add(xlabel2);
  
  JLabel xlabel3=new JLabel(" ",JLabel.CENTER);
  xlabel3.setForeground(Color.black);
  pnl0a.add(from_year);
  pnl0a.add(xlabel3);
  
  JLabel xlabel6=new JLabel(":",JLabel.CENTER);
  xlabel6.setForeground(Color.black);
  
  pnl0a.add(from_hour);
  pnl0a.add(xlabel6);
  pnl0a.add(from_min);
  
  pnl0c.gridx=1;
  pnl0c.gridy=0;
  pnl0c.gridwidth=1;
  pnl0c.gridheight=1;
  pnl0c.fill=GridBagConstraints.NONE;
  pnl0c.anchor=GridBagConstraints.CENTER;
  pnl0c.weightx=1;
  pnl0c.weighty=0.0;
  
  pnl0.add(pnl0a,pnl0c);
  
  // ---------

  JLabel lb1a=new JLabel(langStrings[180]); // A
  lb1a.setForeground(Color.black);  
  
  pnl0c.gridx=0;
  pnl0c.gridy=1;
  pnl0c.gridwidth=1;
  pnl0c.gridheight=1;
  pnl0c.fill=GridBagConstraints.NONE;
  pnl0c.anchor=GridBagConstraints.NORTH;
  pnl0c.weightx=0.0;
  pnl0c.weighty=0.0;
  
  pnl0.add(lb1a,pnl0c);
  
  Panel pnl0b=new Panel();
  pnl0b.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
  
  JLabel xlabel1a=new JLabel("/",JLabel.CENTER);
  xlabel1a.setForeground(Color.black);
  pnl0b.add(to_day);
  pnl0b.add(xlabel1a);

  JLabel xlabel2a=new JLabel("/",JLabel.CENTER);
  xlabel2a.setForeground(Color.black);
  pnl0b.add(to_month);
  pnl0b.add(xlabel2a);

  JLabel xlabel3a=new JLabel(" ",JLabel.CENTER);
  xlabel3a.setForeground(Color.black);
  pnl0b.add(to_year);
  pnl0b.add(xlabel3a);

  JLabel xlabel6a=new JLabel(":",JLabel.CENTER);
  xlabel6a.setForeground(Color.black);
  
  pnl0b.add(to_hour);
  pnl0b.add(xlabel6a);
  pnl0b.add(to_min);
      
  pnl0c.gridx=1;
  pnl0c.gridy=1;
  pnl0c.gridwidth=1;
  pnl0c.gridheight=1;
  pnl0c.fill=GridBagConstraints.NONE;
  pnl0c.anchor=GridBagConstraints.CENTER;
  pnl0c.weightx=1;
  pnl0c.weighty=0.0;
  
  pnl0.add(pnl0b,pnl0c);

  // ---------

  JLabel lb2=new JLabel(langStrings[104]); // Classe
  lb2.setForeground(Color.black);
  
  pnl0c.gridx=0;
  pnl0c.gridy=2;
  pnl0c.gridwidth=1;
  pnl0c.gridheight=1;
  pnl0c.fill=GridBagConstraints.NONE;
  pnl0c.anchor=GridBagConstraints.NORTH;
  pnl0c.weightx=0.0;
  pnl0c.weighty=0.0;
  
  pnl0.add(lb2,pnl0c);
  
  pnl0c.gridx=1;
  pnl0c.gridy=2;
  pnl0c.gridwidth=1;
  pnl0c.gridheight=1;
  pnl0c.fill=GridBagConstraints.NONE;
  pnl0c.anchor=GridBagConstraints.CENTER;
  pnl0c.weightx=1;
  pnl0c.weighty=0.0;
  
  pnl0.add(classesList_2,pnl0c);

  Panel pnl0d=new Panel();
  
  JButton logOK=new JButton(langStrings[105]); // Log
  logOK.setForeground(Color.black);
  logOK.setBackground(blu_scuro);
  logOK.setActionCommand("logOK");
  logOK.addActionListener(this);
  pnl0d.add(logOK);
  
  JButton logCANC=new JButton(langStrings[106]); // Cancella
  logCANC.setForeground(Color.black);
  logCANC.setBackground(blu_scuro);
  logCANC.setActionCommand("logCANC");
  logCANC.addActionListener(this);
  pnl0d.add(logCANC);
  
  pnl0c.gridx=0;
  pnl0c.gridy=3;
  pnl0c.gridwidth=2;
  pnl0c.gridheight=1;
  pnl0c.fill=GridBagConstraints.NONE;
  pnl0c.anchor=GridBagConstraints.NORTH;
  pnl0c.weightx=1.0;
  pnl0c.weighty=0.0;
  
  pnl0.add(pnl0d,pnl0c);
  
  logWindow.add(pnl0);

  // Window showing the log output
  logWindowStuff=new Dialog(mF,langStrings[107],false);
  logWindowStuff.setLayout(new GridBagLayout());
  logWindowStuff.setBounds(20,d.height/2-200,d.width-40,400);
  logWindowStuff.setBackground(blu_scuro);
  logWindowStuff.setForeground(Color.black);

  // x is the same object as pnl0c and not a copy, so every field it relies on is set again below.
  GridBagConstraints x=pnl0c;

  x.gridx=0;
  x.gridy=0;
  x.gridwidth=1;
  x.gridheight=1;
  x.fill=GridBagConstraints.BOTH;
  x.anchor=GridBagConstraints.NORTH;
  x.weightx=1.0;
  x.weighty=1.0;

  logWindowTA.setForeground(Color.black);

  JScrollPane jsp=new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  jsp.getViewport().add(logWindowTA);
  logWindowStuff.add(jsp,x);

  Panel pnl0e=new Panel();
  
  JButton logCW=new JButton(langStrings[108]);
  logCW.setForeground(Color.black);
  logCW.setBackground(blu_scuro);
  logCW.setActionCommand("logCW");
  logCW.addActionListener(this);
  pnl0e.add(logCW);
  
  JButton logDW=new JButton(langStrings[109]);
  logDW.setForeground(Color.black);
  logDW.setBackground(blu_scuro);
  logDW.setActionCommand("logDW");
  logDW.addActionListener(this);
  pnl0e.add(logDW);
  
  x.gridx=0;
  x.gridy=1;
  x.gridwidth=1;
  x.gridheight=1;
  x.fill=GridBagConstraints.NONE;
  x.anchor=GridBagConstraints.NORTH;
  x.weightx=1.0;
  x.weighty=0.0;
  
  logWindowStuff.add(pnl0e,x);

  calendario.start(schedRef);

  calendario.setSize(310,400);
  
  eventPrintingColor.addItem(langStrings[38]);
  eventPrintingColor.addItem(langStrings[44]);
  eventPrintingColor.addItem(langStrings[40]);
  eventPrintingColor.addItem(langStrings[42]);

  eventColor.addItem(langStrings[37]);
  eventColor.addItem(langStrings[38]);
  eventColor.addItem(langStrings[39]);
  eventColor.addItem(langStrings[40]);
  eventColor.addItem(langStrings[41]);
  eventColor.addItem(langStrings[42]);
  eventColor.addItem(langStrings[43]);
  eventColor.addItem(langStrings[44]);
  eventColor.addItem(langStrings[45]);
  eventColor.addItem(langStrings[46]);
  eventColor.addItem(langStrings[47]);
  eventColor.addItem(langStrings[110]);
  // Index 3 picks the fourth entry, langStrings[40], which is the item the comment calls red.
  eventColor.setSelectedIndex(3); // Red
  
  eventSysColor.addItem(langStrings[37]);
  eventSysColor.addItem(langStrings[38]);
  eventSysColor.addItem(langStrings[47]);
  eventSysColor.addItem(langStrings[39]);
  eventSysColor.addItem(langStrings[44]);
  eventSysColor.addItem(langStrings[111]);
  eventSysColor.addItem(langStrings[110]);
  eventSysColor.addItem(langStrings[41]);
  eventSysColor.addItem(langStrings[40]);
  eventSysColor.addItem(langStrings[42]);

  eventShape.addItem(langStrings[112]);
  eventShape.addItem(langStrings[113]);
  eventShape.addItem(langStrings[114]);
  eventShape.addItem(langStrings[115]);
  eventShape.addItem(langStrings[116]);
  
  Panel pnl1a=new Panel();
  pnl1a.setLayout(new GridLayout(1,0));
  
  // Devices are read as ADRDISP-n, NOMEDISP-n and the related parameters, starting at 0 and
  // stopping at the first missing UIDDISP-n. A gap ends the list, and ADRDISP-n must be present or
  // length() throws.
  while (this.getParameter("UIDDISP-"+devDatanr)!=null)
  {

    String prep1="";
    int lpar=this.getParameter("ADRDISP-"+devDatanr).length();
    // This is the number of zeros needed to pad the address to 3 characters, for example "7" needs
    // 2 zeros. prep1 is built here but not passed on.
    int padding=3-lpar;

    // Fino a 3 cifre, questo dovrebbe essere modificabile
    for (int g=0;g<padding;g++)
    {
      prep1+="0";
    };

    devData[devDatanr]=new DispData(Integer.parseInt(this.getParameter("ADRDISP-"+devDatanr)),
				    this.getParameter("NOMEDISP-"+devDatanr),
				    this.getParameter("TYPEDISP-"+devDatanr),
				    this.getParameter("CMDDISP-"+devDatanr),
				    Integer.parseInt(this.getParameter("UIDDISP-"+devDatanr)),
				    this.getParameter("AN-VALS-"+devDatanr),
				    this.getParameter("DIG-VALS-I-"+devDatanr),
				    this.getParameter("DIG-VALS-OE-"+devDatanr),
				    this.getParameter("DIG-VALS-SE-"+devDatanr));

    devDatanr++;
  }; // Devices
  
  deviceType.addItem("---");
  deviceType.addItem("All");
  
  // Each distinct non-null typology is added once, after the fixed "---" and "All" entries.
  for (int dc=0;dc<devDatanr;dc++)
  {
    int f_f=0;
    
    for (int dd=0;dd<deviceType.getItemCount();dd++)
    {
      if (deviceType.getItemAt(dd).equals(devData[dc].typology))
      {
        f_f=1;
      };
    };
    
    if ((f_f==0)&&(devData[dc].typology!=null))
    {
      deviceType.addItem(devData[dc].typology);
    };
  }; // Dispositivi
  deviceType.addItemListener(this);
  
  // Carico la lista dei comandi
  
  int s1=0;
  
  // Commands and extra definitions are read from index 0 up to the first gap. s1 then equals the
  // count, and a command also gets its index.
  while (this.getParameter("CMD-"+s1)!=null)
  {
    allCommands[s1]=new Comando(this.getParameter("CMD-"+s1),s1);
    s1++;
  };
  
  allCommandsNR=s1;
  

  // Extra Definitions

  s1=0;

  while (this.getParameter("EC-CMDCHK-"+s1)!=null)
  {
    extraDefs[s1]=new ExtraDef(this.getParameter("EC-CMDCHK-"+s1));
    s1++;
  };

  extraDefsNR=s1;

  // Finestre
  
  classesListWin=new Dialog(mF,langStrings[117],false);
  classesListWin.setLayout(new GridLayout(0,1,0,0));
  classesListWin.setBounds(d.width/2-160,d.height/2-55,320,110);
  classesListWin.setBackground(blu_scuro);
  classesListWin.setForeground(Color.black);
  
  classesList.setForeground(Color.black);
  
  classesListWin.add(classesList);
  
  Panel pnl0c2=new Panel();
  pnl0c2.setLayout(new GridLayout(1,0,0,0));
  
  JButton edclass=new JButton(langStrings[118]);
  edclass.setForeground(Color.black);
  edclass.setBackground(blu_scuro);
  edclass.setActionCommand("edClass");
  edclass.addActionListener(this);
  pnl0c2.add(edclass);
  
  JButton delclass=new JButton(langStrings[119]);
  delclass.setForeground(Color.black);
  delclass.setBackground(blu_scuro);
  delclass.setActionCommand("delClass");
  delclass.addActionListener(this);
  pnl0c2.add(delclass);
  
  JButton clclass=new JButton(langStrings[120]);
  clclass.setForeground(Color.black);
  clclass.setBackground(blu_scuro);
  clclass.setActionCommand("closeEdit");
  clclass.addActionListener(this);
  pnl0c2.add(clclass);
  
  classesListWin.add(pnl0c2);

  stateJLabel.setText(langStrings[121]);

  // First display area
  dispAreas[0]=new DispArea(0);

  try {
    // This blocks until all icons tracked under id 0 are loaded. If the wait is interrupted, it
    // carries on with whatever has loaded so far.
    tracker.waitForAll();
  } catch (Exception e) {
  }

  loadAll();

  // The system events class always lives in slot SYS_CLASS (799). It is created after loadAll, so
  // it replaces anything loadAll put in that slot.
  devClasses[SYS_CLASS]=new DispClass(langStrings[122],
							 null,
							 0);

};
}
