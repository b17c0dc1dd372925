import java.applet.Applet;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.Style;
import javax.swing.text.StyledDocument;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.GregorianCalendar;
import java.awt.ScrollPane;
import java.awt.event.ItemEvent;
import java.awt.event.ActionEvent;
import java.io.FileWriter;
import javax.swing.text.StyleConstants;
import java.awt.Point;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowListener;
import java.awt.image.RGBImageFilter;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import java.awt.EventQueue;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.text.SimpleDateFormat;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.event.DocumentEvent;
import java.awt.Insets;
import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import java.awt.PrintJob;
import java.awt.event.WindowEvent;
import javax.swing.JSeparator;

/**
 * Applet that owns the shared schedule data (days, recipients, language strings, edit permissions)
 * and the day windows built on it.
 */
public class Sched extends Applet  implements ItemListener,ActionListener {
    private int xweb_model=3000;
    public static int SYS_CLASS=799;
    public boolean has_changed=false,exitAndSave=false;
    private Color blu_scuro=new Color(0x009DB5CD),
                  blu_chiaro=new Color(0x006593B1),
                  nostro_grigio=new Color(0x00F0F0F0);
    public static final int MAX_LANG_STRINGS=250;
    public String langStrings[]=new String[MAX_LANG_STRINGS];
    public JCheckBoxMenuItem isEnabledCB=new JCheckBoxMenuItem("",true);
    private static int MAX_DISPOSITIVOS=250, MAX_CLASSES=800,
                       MAX_CMDS_PER_DISP=75, MAX_CMDS=150,
                       MAX_EXTRADEFS=20,
                       MAX_EVENTS=1000, MAX_ROWS=20,
                       MAX_GIORNATE=100,
                       MAX_DESTINATARI=128;

    /**
     * This holds one extra command definition parsed from a "|"-separated string. Fields that are
     * missing stay null, so users must check each one before use.
     */
    protected class ExtraDef {
        String cmd_comp,cmd_send,cmd_int,cmd_tag;
        /**
         * The string is split on "|" into up to four fields, in the order comp, send, int, tag.
         * StringTokenizer skips empty tokens, so "a||b" fills cmd_comp and cmd_send and leaves the
         * rest null.
         */
        public ExtraDef(String s) {
            StringTokenizer st=new StringTokenizer(s,"|");
            // Each field is read separately so that a short string keeps the fields it has. The
            // first nextToken that runs out throws, and every later one throws too, leaving those
            // fields null after a message on stderr.
            try { cmd_comp=st.nextToken(); } catch (Exception e) {
                System.err.println("Danger No CmdComp in Command");
            }
            try { cmd_send=st.nextToken(); } catch (Exception e) {
                System.err.println("Danger NO CmdSend in Command");
            }
            try { cmd_int=st.nextToken(); } catch (Exception e) {
                System.err.println("Danger NO CmdInt in Command");
            }
            try { cmd_tag=st.nextToken(); } catch (Exception e) {
                System.err.println("Danger NO CmdTag in Command");
            }
        }
    }

    public JScrollPane vsp1;
    public int justreedited=0;
    private static int MAX_ANALS=128;
    private static int MAX_DIGIS=128;
    private Font arial_bold_font = new Font ("arial",Font.BOLD,14),
                 arial_bold_font_20 = new Font ("arial",Font.BOLD,20);
    public JComboBox template_choice=new javax.swing.JComboBox();
    private MediaTracker tracker=new MediaTracker(this);
    private static int MAX_PRINT_ICONS=10,MAX_SYSTEM_ICONS=15;
    public Image icona_print[]=new Image[MAX_PRINT_ICONS],
                 icona_fax[]=new Image[MAX_PRINT_ICONS],
                 icona_email[]=new Image[MAX_PRINT_ICONS],
                 icona_mult[]=new Image[MAX_PRINT_ICONS];
    public Image icona_sys[]=new Image[MAX_SYSTEM_ICONS];
    public Image icona_diskett;
    public Image icona_disabled[]=new Image[5];
    public int classSpace=36;
    private int lastClass=0;
    private int x_page_ratio=0,y_page_ratio=0;
    private int currentPrintPage=0;
    private static int MAX_AREAS=5;
    public int currx=0,curry=0;
    /**
     * Slots up to extraDefsNR are in use. The array holds MAX_EXTRADEFS entries, so extraDefsNR
     * must not reach 20 before a new entry is stored.
     */
    public ExtraDef extraDefs[]=new ExtraDef[MAX_EXTRADEFS];
    public int extraDefsNR=0;
    public Dialog errWindow,logWindow,logWindowStuff;
    public JTextPane logWindowTA=new JTextPane();
    public StyledDocument doc;
    public Style style1,style2;
    public JTextPane errorsTA=new JTextPane();
    public boolean haserrorsTA=false;
    public JDialog warnJDialog;
    public Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
    public int leg_x_def=-1,leg_y_def=-1;
    /**
     * This holds a reference to the applet itself, so inner classes and listeners can refer to it.
     */
    public Sched schedRef=this;
    public Frame mF=new Frame();
    /**
     * The calendar dialog is owned by the hidden Frame mF, because an applet is not a Frame and a
     * dialog needs a Frame as its owner.
     */
    private Cal calendario=new Cal(mF,false);
    public int calledFromWhich=0;
    /**
     * Slots up to classesnr are filled, and MAX_CLASSES caps the count at 800.
     */
    public DispClass devClasses[]=new DispClass[MAX_CLASSES];
    public int classesnr=0;
    public DispArea dispAreas[]=new DispArea[MAX_AREAS];
    /**
     * This starts at 1 rather than 0, so the first area slot is counted as in use from the start.
     */
    public int areasnr=1;
    public boolean justStarted=true;
    public Dialog classesListWin;
    public JComboBox classesList=new javax.swing.JComboBox(),
                     classesList_2=new javax.swing.JComboBox();
    public Giornata giornate[]=new Giornata[MAX_GIORNATE];
    public int giornateNr=0,giornateCurrent=0;
    public JPanel poz,poz2,panelon;
    public DispData devData[]=new DispData[MAX_DISPOSITIVOS];
    public int devDatanr=0;
    private Dialog warnDialog,saveLoadDialog;
    public Font appBoldFont = new Font ("arial",Font.BOLD,12),
                appFont = new Font ("arial",Font.BOLD,12),
                graphFont = new Font ("arial",Font.BOLD,12),
                axisFont = new Font ("arial",Font.BOLD,10),
                axisFontSmall = new Font ("arial",Font.BOLD,8);
    public boolean deviceWinIsOpen=false;
    private JComboBox deviceList=new javax.swing.JComboBox(),
                      deviceType=new javax.swing.JComboBox();
    public JTextField eventPrintoutName=new JTextField(20);
    public JComboBox eventColor=new javax.swing.JComboBox(),
                     eventSysColor=new javax.swing.JComboBox(),
                     eventPrintingColor=new javax.swing.JComboBox(),
                     eventShape=new javax.swing.JComboBox();
    public JCheckBox eventAllDay,eventJLabels;
    public int eventType=0;
    public JComboBox eventTypeJComboBox;
    public JCheckBox classIsEnabled;
    /**
     * Slots up to destinatari_nr are filled. The fax_dests and email_dests arrays use the same
     * MAX_DESTINATARI size, so one index refers to the same recipient in all three.
     */
    public Destinatario destinatari[]=new Destinatario[MAX_DESTINATARI];
    int destinatari_nr=0;

    public class Destinatario {
        String name;
        int has_fax,has_email,uid;
        JCheckBox fax_cb=new JCheckBox(),email_cb=new JCheckBox();
        public Destinatario(String n,int i,int j,int h) {
          name=n;
          has_fax=i;
          has_email=j;
          uid=h;
        }
    }
    public boolean[] fax_dests = new boolean[MAX_DESTINATARI],
                     email_dests = new boolean[MAX_DESTINATARI];
    public Dialog eventDialog;
    public boolean canEditEvents=false,canEditMostly=false;
    public JTextField from_day=new JTextField(3),from_month=new JTextField(3),from_year=new JTextField(5),
                      from_hour=new JTextField(3),from_min=new JTextField(3);
    public JTextField to_day=new JTextField(3),to_month=new JTextField(3),to_year=new JTextField(5),
                      to_hour=new JTextField(3),to_min=new JTextField(3);
    private JLabel stateJLabel=new JLabel("                                         ",JLabel.CENTER);
    public int param_lang=0;
    public String line_separator="";
    private FileDialog dnlDialog;
    private JDialog waitWindow;
    private int screenX=800,screenY=600;
    private GridLayout gr_lo_0_1=new GridLayout(0,1);
    public JCheckBox printingType,faxingType,emailingType;
    public JButton addrecbut;
    public JTextField printingHowMany=new JTextField(4);
    public JDialog rcvDialog;
    private JComboBox attach_list;
    private JCheckBox attach_cb;
    public JRadioButton ptype1,ptype2;
    public JCheckBox ptype3,ptypeGiorn;
    public ButtonGroup ptype_group;
    public JButton butheaders;
    public JTextField pdata1=new JTextField(4),pdata2=new JTextField(4);
    public String strPort="";
    public Dialog devicesWin;
    /**
     * windowIndexes and windowCBS are both sized by MAX_DISPOSITIVOS, matching devData, and
     * totalIndexes counts the slots in use.
     */
    public int windowIndexes[]=new int[MAX_DISPOSITIVOS];
    public JCheckBox windowCBS[]=new JCheckBox[MAX_DISPOSITIVOS];
    public int totalIndexes=0;
    public JTextField windowName=new JTextField(26);
    public boolean editingClass=false;
    public int editingClassWhich=0,editingWhichIndex=0;
    public boolean addAlsoEvent=false;
    boolean has_cmdmap=false;
    /**
     * The four cmdmap arrays are parallel: one index describes one mapping across all of them.
     */
    String cmdmap_cmd[]=new String[MAX_CMDS],
           cmdmap_id500[]=new String[MAX_CMDS],
           cmdmap_rx[]=new String[MAX_CMDS],
           cmdmap_dv[]=new String[MAX_CMDS];
    String oldSetupDevName[]=new String[MAX_DISPOSITIVOS];

    /***************************   COMANDI   **********************************/
    public Comando[] allCommands=new Comando[MAX_CMDS];
    public int allCommandsNR=0;

    // Weighted sum of the digits, least significant first; the last element is ignored.
    public int myIHF(int[] is) {
        int mult=1,res=0;
        // The bound is is.length-1, so the final element never contributes; an empty array returns
        // 0 without entering the loop. Example: {3,2,7} gives 3*1 + 2*10 = 23, and the 7 is
        // dropped.
        for (int i=0;i<is.length-1;i++) {
            // Each element is scaled by the current power of ten, so elements above 9 carry into
            // the next place instead of being rejected. With more than ten contributing elements,
            // mult and res wrap around as int.
            res+=is[i]*mult;
            mult*=10;
        }
        return res;
    }

    public int encodeColor(Color clr) {
        // Comparison is by reference, so only the Color constants themselves match. A new Color
        // with the same RGB as orange falls through to 12.
        if (clr==Color.orange)    return 0;
        if (clr==Color.blue)      return 1;
        if (clr==Color.yellow)    return 2;
        if (clr==Color.red)       return 3;
        if (clr==Color.pink)      return 4;
        if (clr==Color.green)     return 5;
        if (clr==Color.magenta)   return 6;
        if (clr==Color.gray)      return 7;
        if (clr==Color.lightGray) return 8;
        if (clr==Color.darkGray)  return 9;
        if (clr==Color.cyan)      return 10;
        if (clr==Color.black)     return 11;
        // Every colour outside the twelve constants, including null, is coded as 12. decodeColor
        // has no case for 12, so such a colour does not survive an encode/decode round trip.
        return 12;
    }

    /**
     * This is the inverse of encodeColor for codes 0 to 11. Those codes return the same Color
     * constant that encodeColor matches, so encode(decode(i)) == i holds for them.
     */
    public Color decodeColor(int i) {
        switch (i) {
            case 0:  return Color.orange;
            case 1:  return Color.blue;
            case 2:  return Color.yellow;
            case 3:  return Color.red;
            case 4:  return Color.pink;
            case 5:  return Color.green;
            case 6:  return Color.magenta;
            case 7:  return Color.gray;
            case 8:  return Color.lightGray;
            case 9:  return Color.darkGray;
            case 10: return Color.cyan;
            case 11: return Color.black;
        }
        // Any code outside 0 to 11, including 12 and negatives, yields null, so callers must
        // handle a null colour.
        return null;
    }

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

    public void itemStateChanged(ItemEvent e)
    {
        int i2, itemIndex;
        Panel p, p2, p5;
        GridBagConstraints gridbagConstraints;

        if (e.getItemSelectable() == deviceType)
        {
            if (deviceWinIsOpen)
            {
                itemIndex = 0;

                if (devicesWin != null)
                {
                    devicesWin.dispose();
                }

                // Editing with editingClassWhich of -1 has no class to show, so the dialog is
                // closed and both flags are cleared instead of rebuilding.
                if (editingClass && (editingClassWhich == -1))
                {
                    editingClass = false;
                    deviceWinIsOpen = false;
                    return;
                }

                // The modal dialog is rebuilt from scratch on every device-type change, so the
                // list always reflects the current filter; setVisible(true) below blocks until it
                // is hidden.
                devicesWin = new Dialog(mF, langStrings[123], true);

                devicesWin.setResizable(false);

                devicesWin.setBackground(blu_scuro);
                devicesWin.setForeground(Color.black);

                ScrollPane dsp = new ScrollPane();
                p = new Panel();
                p2 = new Panel();
                devicesWin.setLayout(new GridBagLayout());
                gridbagConstraints = new GridBagConstraints();

                p2.setLayout(new GridBagLayout());

                for (i2 = 0; i2 < devDatanr; i2++)
                {
                    // Operator precedence groups this as (typology matches) OR (selection is
                    // "All"), so "All" lists every device, including those with a null typology.
                    if ((devData[i2].typology != null) && (devData[i2].typology.equals(deviceType.getSelectedItem())) || deviceType.getSelectedItem().equals("All"))
                    {
                        boolean addchk = false;

                        // if we are editing a Class, then set the corresponding checkboxes
                        if (editingClass && (editingClassWhich != -1))
                        {
                            // seek every index, in the selected class!
                            for (int ei = 0; ei < devClasses[editingClassWhich].dispNr; ei++)
                            {
                                // A device is pre-checked when its index in devData appears
                                // anywhere in the edited class's dispositivi list; duplicates
                                // there only set the flag again.
                                if (devClasses[editingClassWhich].dispositivi[ei] == i2)
                                {
                                    addchk = true;
                                }
                            }
                        }

                        windowCBS[itemIndex] = new JCheckBox(devData[i2].nomeDisp_orig, addchk);
                        windowCBS[itemIndex].setBackground(blu_scuro);

                        gridbagConstraints.gridx = 0;
                        gridbagConstraints.gridy = itemIndex;
                        gridbagConstraints.gridwidth = 1;
                        gridbagConstraints.gridheight = 1;
                        gridbagConstraints.fill = GridBagConstraints.HORIZONTAL;
                        gridbagConstraints.anchor = GridBagConstraints.NORTH;
                        gridbagConstraints.weightx = 1.0;
                        gridbagConstraints.weighty = 0.0;

                        p2.add(windowCBS[itemIndex], gridbagConstraints);
                        // windowIndexes maps each visible checkbox row back to its devData index,
                        // because the filter skips devices and rows are numbered densely; for
                        // example, if only devices 2 and 5 match, rows 0 and 1 map to 2 and 5.
                        windowIndexes[itemIndex] = i2;
                        itemIndex++;
                    }
                }

                gridbagConstraints.gridx = 0;
                gridbagConstraints.gridy = itemIndex;
                gridbagConstraints.gridwidth = 1;
                gridbagConstraints.gridheight = 1;
                gridbagConstraints.fill = GridBagConstraints.HORIZONTAL;
                gridbagConstraints.anchor = GridBagConstraints.NORTH;
                gridbagConstraints.weightx = 0.0;
                gridbagConstraints.weighty = 1.0;
                // An empty filler panel with weighty 1.0 takes the spare vertical space, so the
                // checkbox rows stay packed at the top of the scroll area.
                p2.add(new Panel(), gridbagConstraints);

                // totalIndexes is the number of valid rows in windowCBS and windowIndexes; entries
                // past it may still hold checkboxes from an earlier filter.
                totalIndexes = itemIndex;

                dsp.setSize(350, 350);
                dsp.add(p2);
                p.setLayout(new GridLayout(2, 2));
                p.setFont(appBoldFont);
                p.add(new JLabel(langStrings[125]));
                p.add(windowName);
                windowName.setForeground(Color.black);

                // if we are editing a Class, then set the windowName
                if (editingClass)
                {
                    // Only reached with a valid editingClassWhich, because the -1 case returned
                    // earlier.
                    windowName.setText(devClasses[editingClassWhich].className);
                }

                gridbagConstraints.gridx = 0;
                gridbagConstraints.gridy = 0;
                gridbagConstraints.gridwidth = 2;
                gridbagConstraints.gridheight = 1;
                gridbagConstraints.fill = GridBagConstraints.HORIZONTAL;
                gridbagConstraints.anchor = GridBagConstraints.CENTER;
                gridbagConstraints.weightx = 1.0;
                gridbagConstraints.weighty = 0.0;
                devicesWin.add(p, gridbagConstraints);

                p.add(new JLabel(langStrings[124]));
                p.add(deviceType);
                deviceType.setForeground(Color.black);

                gridbagConstraints.gridx = 0;
                gridbagConstraints.gridy = 1;
                gridbagConstraints.fill = GridBagConstraints.HORIZONTAL;
                gridbagConstraints.anchor = GridBagConstraints.CENTER;
                gridbagConstraints.weighty = 0.0;
                // The same panel p is added a second time, after its last two cells have been
                // filled; AWT removes it from its earlier position, so it appears once, in row 1.
                devicesWin.add(p, gridbagConstraints);


                gridbagConstraints.gridy = 2;
                gridbagConstraints.fill = GridBagConstraints.BOTH;
                gridbagConstraints.weighty = 1.0;
                devicesWin.add(dsp, gridbagConstraints);
                // end of frame creation

                p5 = new Panel();


                final JButton bottoneseltutti = new JButton(langStrings[126]);
                bottoneseltutti.setForeground(Color.black);
                bottoneseltutti.setBackground(blu_scuro);
                bottoneseltutti.setActionCommand("selAll");
                bottoneseltutti.addActionListener(this);
                p5.add(bottoneseltutti);
                final JButton bottonedeseltutti = new JButton(langStrings[127]);
                bottonedeseltutti.setForeground(Color.black);
                bottonedeseltutti.setBackground(blu_scuro);
                bottonedeseltutti.setActionCommand("deselAll");
                bottonedeseltutti.addActionListener(this);
                p5.add(bottonedeseltutti);



                // The layout is set after the first two buttons are added; GridLayout positions
                // components when layout runs, so all four buttons end up in a 2x2 grid.
                p5.setLayout(new GridLayout(2, 2, 0, 0));

                final JButton bottonecont;
                if (editingClass)
                {
                    bottonecont = new JButton(langStrings[128]);
                }
                else
                {
                    bottonecont = new JButton(langStrings[129]);
                }
                bottonecont.setForeground(Color.black);
                bottonecont.setBackground(blu_scuro);
                // The confirm and cancel buttons use fixed action commands; only the label changes
                // between editing a class and creating one.
                bottonecont.setActionCommand("contDev");
                bottonecont.addActionListener(this);
                p5.add(bottonecont);
                final JButton bottoneannulla = new JButton(langStrings[130]);
                bottoneannulla.setForeground(Color.black);
                bottoneannulla.setBackground(blu_scuro);
                bottoneannulla.setActionCommand("cancDev");
                bottoneannulla.addActionListener(this);
                p5.add(bottoneannulla);

                gridbagConstraints.gridy = 3;

                gridbagConstraints.gridwidth = 1;
                gridbagConstraints.gridheight = 2;
                gridbagConstraints.weighty = 0.0;
                devicesWin.add(p5, gridbagConstraints);

                // pannello di destra
                JPanel p5destra = new JPanel();
                p5destra.setLayout(new GridLayout(0, 1, 0, 0));
                p5destra.setBackground(blu_scuro);
                Panel p5d1 = new Panel();
                classIsEnabled = new JCheckBox(langStrings[215], true);
                classIsEnabled.setBackground(blu_scuro);
                p5d1.add(classIsEnabled);

                if (editingClass)
                {
                    // When editing, the enabled box shows the class's stored state rather than the
                    // default of true.
                    classIsEnabled.setSelected(devClasses[editingClassWhich].isEnabled);
                }

                p5destra.add(p5d1);

                Panel p5d2 = new Panel();
                eventTypeJComboBox = new JComboBox();
                eventTypeJComboBox.addItem(langStrings[132]);
                eventTypeJComboBox.addItem(langStrings[3]);
                p5d2.add(eventTypeJComboBox);

                JButton bottonecontAdd = new JButton(langStrings[131]);
                bottonecontAdd.setForeground(Color.black);
                bottonecontAdd.setBackground(blu_scuro);
                bottonecontAdd.setActionCommand("contDevAdd");
                bottonecontAdd.addActionListener(this);
                p5d2.add(bottonecontAdd);

                p5destra.add(p5d2);

                gridbagConstraints.gridy = 3;
                gridbagConstraints.gridx = 1;

                gridbagConstraints.gridwidth = 1;
                gridbagConstraints.gridheight = 2;
                gridbagConstraints.fill = GridBagConstraints.NONE;
                gridbagConstraints.anchor = GridBagConstraints.EAST;
                gridbagConstraints.weightx = 1.0;
                gridbagConstraints.weighty = 0.0;
                devicesWin.add(p5destra, gridbagConstraints);

                // Centres the 650x500 dialog on the screen; on a 1920x1080 screen its origin is
                // (635, 290).
                devicesWin.setBounds((screenSize.width / 2) - 325, (screenSize.height / 2) - 250, 650, 500);
                devicesWin.setVisible(true);
                devicesWin.setResizable(false);
            }
        }
        else if ((e.getItemSelectable() == emailingType) || (e.getItemSelectable() == faxingType))
        {
            // The add-recipient button is usable only while at least one delivery method is
            // ticked; exceptions are ignored, so a control that has not been created yet does not
            // stop the remaining steps.
            if (faxingType.isSelected() || emailingType.isSelected())
            {
                try
                {
                    addrecbut.setEnabled(true);
                }
                catch (Exception ex)
                {
                }
            }
            else
            {
                try
                {
                    addrecbut.setEnabled(false);
                }
                catch (Exception ex)
                {
                }
            }

            // The attachment option needs email delivery and is unavailable in ptype1 mode; when
            // it is disabled, the attachment list is disabled as well.
            if (emailingType.isSelected() && !ptype1.isSelected())
            {
                try
                {
                    attach_cb.setEnabled(true);
                }
                catch (Exception ex)
                {
                }
            }
            else
            {
                try
                {
                    attach_cb.setEnabled(false);
                    attach_list.setEnabled(false);
                }
                catch (Exception ex)
                {
                }
            }

            // The attachment list follows its checkbox, but only while that checkbox is itself
            // enabled.
            if (attach_cb.isEnabled() && attach_cb.isSelected())
            {
                attach_list.setEnabled(true);
            }
            else
            {
                attach_list.setEnabled(false);
            }

        }
        else if (e.getItemSelectable() == ptypeGiorn)
                {
                    // Ticking ptypeGiorn forces ptype2 with fixed values 24 and 240, locks the
                    // period controls and clears and disables fax and email; unticking re-enables
                    // them without restoring earlier values or selections.
                    if (ptypeGiorn.isSelected())
                    {
                        ptype2.setSelected(true);
                        ptype3.setSelected(false);
                        pdata1.setText("24");
                        pdata2.setText("240");
                        pdata1.setEnabled(false);
                        pdata2.setEnabled(false);
                        ptype3.setEnabled(false);
                        ptype1.setEnabled(false);
                        ptype2.setEnabled(false);
                        faxingType.setSelected(false);
                        faxingType.setEnabled(false);
                        emailingType.setEnabled(false);
                        emailingType.setSelected(false);
                    }
                    else
                    {
                        pdata1.setEnabled(true);
                        pdata2.setEnabled(true);
                        ptype3.setEnabled(true);
                        ptype1.setEnabled(true);
                        ptype2.setEnabled(true);
                        faxingType.setEnabled(true);
                        emailingType.setEnabled(true);
                    }
                }
                else if (e.getItemSelectable() == ptype3)
                    {
                        // ptype3 forces eventJLabels on and locks it; clearing ptype3 releases it
                        // and lets checkHasTwo decide whether it must stay locked.
                        if (ptype3.isSelected())
                        {
                            eventJLabels.setSelected(true);
                            eventJLabels.setEnabled(false);
                            pdata2.setEnabled(true);
                        }
                        else
                        {
                            eventJLabels.setEnabled(true);
                            checkHasTwo();
                            pdata2.setEnabled(false);
                        }
                    }
                    else if ((e.getItemSelectable() == ptype1 || e.getItemSelectable() == ptype2) && e.getStateChange() == ItemEvent.SELECTED)
                        {
                            if (ptype1.isSelected())
                            {
                                pdata1.setEnabled(false);
                                pdata2.setEnabled(false);
                                ptype3.setEnabled(false);
                                butheaders.setEnabled(false);
                                checkHasTwo();

                                attach_cb.setEnabled(false);
                                attach_list.setEnabled(false);
                            }
                            else
                            {
                                pdata1.setEnabled(true);
                                pdata2.setEnabled(true);
                                ptype3.setEnabled(true);
                                butheaders.setEnabled(true);
                                if (ptype3.isSelected())
                                {
                                    eventJLabels.setSelected(true);
                                    eventJLabels.setEnabled(false);
                                    pdata2.setEnabled(true);
                                }
                                else
                                {
                                    eventJLabels.setEnabled(true);
                                    pdata2.setEnabled(false);
                                }

                                // ptype1 is not selected on this path, so the check reduces to
                                // whether email delivery is ticked.
                                if (emailingType.isSelected() && !ptype1.isSelected())
                                {
                                    try
                                    {
                                        attach_cb.setEnabled(true);
                                        if (attach_cb.isSelected())
                                        {
                                            attach_list.setEnabled(true);
                                        }
                                    }
                                    catch (Exception ex1)
                                    {
                                    }
                                }

                                checkHasTwo();
                            }
                        }
                        else if (e.getItemSelectable() == template_choice)
                            {
                                //check which index is it
                                int template_index = template_choice.getSelectedIndex();
                                int e2 = 0;
                                int i = 0;

                                // if selected index is 0, then stop
                                if (template_index == 0)
                                {
                                    return;
                                }
                                else
                                {
                                    // else, check all the class devices, and operate accordingly to the index
                                    // 1 = only the first label, 2 = every label, 3 = no label
                                    if (devClasses[lastClass] != null)
                                    {
                                        for (i = 0; i < devClasses[lastClass].dispNr; i++)
                                        {
                                            if (template_index == 2)
                                            {
                                                // select every label
                                                for (e2 = 0; e2 < devData[devClasses[lastClass].dispositivi[i]].analNR; e2++)
                                                {
                                                    // A missing or short labels_orig entry raises an
                                                    // exception that is ignored, so the remaining labels
                                                    // and devices are still processed.
                                                    try
                                                    {
                                                        devData[devClasses[lastClass].dispositivi[i]].labels_orig[e2].setSelected(true);
                                                    }
                                                    catch (Exception ex)
                                                    {
                                                    }; // in caso di errore ignorare la cosa
                                                }
                                            }
                                            else if (template_index == 1)
                                            {
                                                for (e2 = 0; e2 < devData[devClasses[lastClass].dispositivi[i]].analNR; e2++)
                                                {
                                                    try
                                                    {
                                                        devData[devClasses[lastClass].dispositivi[i]].labels_orig[e2].setSelected(false);
                                                    }
                                                    catch (Exception ex)
                                                    {
                                                    }; // in caso di errore ignorare la cosa
                                                }
                                                // Template 1 clears every label and then ticks label
                                                // 0; a device with no labels raises an exception,
                                                // which is ignored.
                                                try
                                                {
                                                    devData[devClasses[lastClass].dispositivi[i]].labels_orig[0].setSelected(true);
                                                }
                                                catch (Exception ex)
                                                {
                                                }; // in caso di errore ignorare la cosa
                                            }
                                            else if (template_index == 3)
                                            {
                                                // deselect every label
                                                for (e2 = 0; e2 < devData[devClasses[lastClass].dispositivi[i]].analNR; e2++)
                                                {
                                                    try
                                                    {
                                                        devData[devClasses[lastClass].dispositivi[i]].labels_orig[e2].setSelected(false);
                                                    }
                                                    catch (Exception ex)
                                                    {
                                                    }; // in caso di errore ignorare la cosa
                                                }
                                            }
                                        } // for deviceS


                                    } // if last class exists
                                } // if index not 0 - zero is description

                            } // if template choice



    }

    /**
     * Locks eventJLabels on when ptype2 and ptype3 are both selected, or when any device of any
     * class has two or more labels selected; otherwise it re-enables and clears a box that was
     * locked. Only acts when eventType is 1 and ptype1 or ptype2 is selected.
     */
    public void checkHasTwo()
    {
        int i, e;
        boolean ledg = false;
        int cnt;

        if (eventType == 1)
        {
            if (ptype1.isSelected() || ptype2.isSelected())
            {
                for (i = 0; i < classesnr; i++)
                {
                    // ledg stops the scan at the first device found with two or more selected
                    // labels; a null class entry is skipped.
                    if ((devClasses[i] != null) && (!ledg))
                    {
                        for (e = 0; e < devClasses[i].dispNr; e++)
                        {
                            if (!ledg)
                            {
                                cnt = 0;
                                for (int ff = 0; ff < devData[devClasses[i].dispositivi[e]].analNR; ff++)
                                {
                                    if (devData[devClasses[i].dispositivi[e]].labels_orig[ff].isSelected())
                                    {
                                        cnt++;
                                    }
                                }

                                // Two selected labels are enough; for example, a device with
                                // labels 0 and 3 ticked sets ledg.
                                if (cnt >= 2)
                                {
                                    ledg = true;
                                }
                            }
                        }

                    }
                }


                if (ptype2.isSelected() && ptype3.isSelected())
                {
                    eventJLabels.setSelected(true);
                    eventJLabels.setEnabled(false);
                }
                else if (ledg == true)
                {
                    eventJLabels.setSelected(true);
                    eventJLabels.setEnabled(false);
                }
                else if (eventJLabels.isEnabled() == false)
                {
                    eventJLabels.setSelected(false);
                    eventJLabels.setEnabled(true);
                }
            }
        }
    }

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
			addAlsoEvent=false;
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
						
						try (BufferedReader in = new BufferedReader(new InputStreamReader(toCgi.getInputStream()))) {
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
								} catch (Exception ex) { logLine+="<Unk Class>,    "; }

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
						}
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
				// The errors text replaces any existing file at the chosen path.
				try (FileWriter f = new FileWriter(selezionaDirectory+p)) {
					f.write(errorsTA.getText());
				} catch(Exception E) {
					System.err.println("Cannot write to file:"+E);
				}	
			}
			return;
		}
	}



public  void saveAll() {
	new Thread(){
	public void run() { 
	
	String fileout="";
	// Set when a file is not answered OK: the schedule then stays changed and is not left.
	boolean saveFailed=false;
	saveLoadDialog=new Dialog(mF, langStrings[159], false);
	saveLoadDialog.setBackground(blu_scuro);
	saveLoadDialog.setForeground(Color.black);
	saveLoadDialog.setLayout(new GridLayout(0,1));
	saveLoadDialog.add(new JLabel(langStrings[160],JLabel.CENTER));
	saveLoadDialog.setBounds((screenSize.width/2)-200,(screenSize.height/2)-40,400,80);
	saveLoadDialog.setVisible(true);
	String line="";
	// 
	// Write out DEVS
	// 
	line+="DEVS";
	for(int i=0;i<devDatanr;i++) {
		if (devData[i]!=null) {
			line+="|"+devData[i].nomeDisp_orig+"|";
			line+=devData[i].realuid+"|";
			line+=devData[i].uid+"|";
			line+=devData[i].cmds_nr+"|";
			// Writing IHF
			line+=myIHF(devData[i].commands);
		}
	}
	line+="\n";

 
	// 
	// Write out ENASCHED
	// 
    int e=0;
    if  (isEnabledCB.getState()) e=1;
    line+="ENASCHED|"+e+"|";
	line+="\n";

	// 
	// Write out CMDMAP
	// 
 	line+="CMDMAP";
	for(int c=0;c<allCommandsNR;c++) {
            if(xweb_model==500)
                    line+="|"+allCommands[c].cmd+"|"+allCommands[c].id_500;
            else
			line+="|"+allCommands[c].cmd+"|"+allCommands[c].rx+"|"+allCommands[c].dv;
	}
	line+="\n";
	// 
	// Write out CLASS
	// 
 	for(int c=0;c<classesnr;c++) {
		if (devClasses[c]!=null)  {
			line+="CLASS|"+c+"|"+devClasses[c].className+"|";
			line+=devClasses[c].dispNr+"";
			for(int d=0;d<devClasses[c].dispNr;d++) {
				line+="|"+devClasses[c].dispositivi[d];
			}
			line+="\n";
		}
	}
	// 
	// Write out ENACLASS
	// 
 	for(int c=0;c<classesnr;c++) {
		if (devClasses[c]!=null) {
			int e2=0;
			if  (devClasses[c].isEnabled) e2=1;
			line+="ENACLASS|"+c+"|"+e2+"|";
			line+="\n";
		}
	}
	// 
	// Write out LEGPOS
	// 
	if (dispAreas[0]!=null)
		if (dispAreas[0].legendaWin!=null) {
			Point lp=dispAreas[0].legendaWin.getLocation();
			line+="LEGPOS|"+lp.x+"|"+lp.y;
			line+="\n";
		}
	// 
	// Write out CLPOS
	// 
	if (dispAreas[0]!=null) {
    		line+="CLPOS";
		for(int c=0;c<MAX_CLASSES;c++) {
			line+="|"+dispAreas[0].cl_ypos[c]+"";
		}
		line+="\n";
	}
	// 
	// Write out GIORN and EVENTS
	// 
  	for(int g=0;g<=giornateNr;g++) {
		if (giornate[g]!=null) {
			line+="GIORN|"+g+"|";
			line+=giornate[g].desc+"|";
			line+=encodeColor(giornate[g].myColor)+"|";
			if (giornate[g].isYearly)  line+="1|";
			else line+="0|";
   			line+="\n";
			// writing events Here
			for(int es=0;es<giornate[g].myEventsNr;es++) {
				boolean printMe=true;
				try {
					if (devClasses[giornate[g].myEvents[es].whichClass]==null) printMe=false;
				}
				catch(Exception e3){
					System.err.println(e3);
					printMe=false;
				}
				
				if ( (giornate[g].myEvents[es]==null)||(!printMe)) {
				}
				else
				if (giornate[g].myEvents[es].eventType==0) {
					int e2=0;
					if  (giornate[g].myEvents[es].isEnabled) e2=1;
					line+="EVENT|"+giornate[g].myEvents[es].whichClass+"|";
					line+=giornate[g].myEvents[es].whichCmd+"";
					line+="|"+giornate[g].myEvents[es].hourStart;
					line+="|"+giornate[g].myEvents[es].minStart;
					line+="|"+giornate[g].myEvents[es].whichShape;
					line+="|"+giornate[g].myEvents[es].whichColor;
					line+="|"+e2+"";
					line+="\n";
				}
				else
				if (giornate[g].myEvents[es].eventType==1) {
					String pn=" ";
					if (giornate[g].myEvents[es].printoutName!=null)
						if (giornate[g].myEvents[es].printoutName.length()>=1) {
							giornate[g].myEvents[es].printoutName=
								giornate[g].myEvents[es].printoutName.replace(',','_');
							giornate[g].myEvents[es].printoutName
							=giornate[g].myEvents[es].printoutName.replace('|','_');
							giornate[g].myEvents[es].printoutName
							=giornate[g].myEvents[es].printoutName.replace(';','_');
							pn=giornate[g].myEvents[es].printoutName;
						}
					String dofax="0",doemail="0",doprint="0";
					String toEmail="",toFax="";
					int e2=0;
					if (giornate[g].myEvents[es].has_email) doemail="1";
					if (giornate[g].myEvents[es].has_fax) dofax="1";
					if (giornate[g].myEvents[es].has_print) doprint="1";
					for(int i=0;i<giornate[g].myEvents[es].dest_email_nr;i++) {
						if (i>0) toEmail+="|";
						toEmail+=giornate[g].myEvents[es].dest_email[i];
					}
					for(int i=0;i<giornate[g].myEvents[es].dest_fax_nr;i++) {
						if (i>0) toFax+="|";
						toFax+=giornate[g].myEvents[es].dest_fax[i];
					}
					if  (giornate[g].myEvents[es].isEnabled) e2=1;
					String hdr_txt=giornate[g].myEvents[es].header_text;
					hdr_txt=hdr_txt.replace('\n','`');
					hdr_txt=hdr_txt.replace('\r','~');
					hdr_txt=hdr_txt.replace('|','}');
					String ftr_txt=giornate[g].myEvents[es].footer_text;
					ftr_txt=ftr_txt.replace('\n','`');
					ftr_txt=ftr_txt.replace('\r','~');
					ftr_txt=ftr_txt.replace('|','}');
					if (hdr_txt.length()<1) hdr_txt=" ";
					if (ftr_txt.length()<1) ftr_txt=" ";
					line+="PRINTEVENT|"+giornate[g].myEvents[es].whichClass+"|";
					line+=giornate[g].myEvents[es].hourStart+"|";
					line+=giornate[g].myEvents[es].minStart+"|";
					line+=giornate[g].myEvents[es].whichShape+"|";
					line+=giornate[g].myEvents[es].whichColor+"|";
					line+=giornate[g].myEvents[es].anal_selected+"|";
					line+=giornate[g].myEvents[es].inputs_selected+"|";
					line+=giornate[g].myEvents[es].outputs_selected+"|";
					line+=giornate[g].myEvents[es].states_selected+"|";
					line+=pn+"|"+doemail+"|"+dofax+"|";
					line+=giornate[g].myEvents[es].dest_email_nr+"|";
					line+=giornate[g].myEvents[es].dest_fax_nr+"|"+toFax+"|"+toEmail+"|";
					line+=doprint+"|";
					line+=giornate[g].myEvents[es].print_nr+"|";
					line+=e2+"|";
					line+=giornate[g].myEvents[es].printtype+"|";
					line+=giornate[g].myEvents[es].pr_hours+"|";
					line+=giornate[g].myEvents[es].pr_campion+"|";
					line+=hdr_txt+"|"+ftr_txt+"|";
					line+=giornate[g].myEvents[es].attach_type+"|";
					line+="\n";
				}
				else
				if (giornate[g].myEvents[es].eventType==2) {
					int e2=0;
					if  (giornate[g].myEvents[es].isEnabled) e2=1;
					line+="SYSEVENT|"+giornate[g].myEvents[es].whichClass+"|";
					line+=giornate[g].myEvents[es].hourStart+"|";
					line+=giornate[g].myEvents[es].minStart+"|";
					line+=giornate[g].myEvents[es].whichShape+"|";
					line+=giornate[g].myEvents[es].whichColor+"|";
					line+=e2+"";
					line+="\n";
				}
			}
		}
	}
	// 
	// Write out ENAGIORN
	// 
  	for(int g=0;g<=giornateNr;g++) {
		if (giornate[g]!=null) {
			int e2=0;
			if  (giornate[g].isEnabled) e2=1;
			line+="ENAGIORN|"+g+"|"+e2+"|";
			line+="\n";
		}
	}

	// 
	// Write out CALDAYS
	// 
  	for(int g=0;g<7;g++) {
			line+="CALPER|"+g+"|"+calendario.periodics[g].dayRef;
			line+="\n";
	}
	line+="\n";
	if (calendario.nonperiodics.isEmpty()==false) {
		Enumeration as=calendario.nonperiodics.keys();
		while (as.hasMoreElements()) {
			String key=(String)as.nextElement();
			CalDay cd=(CalDay)calendario.nonperiodics.get(key);
			line+="CALNPE|"+key+"|"+cd.dayRef+"\n";
		}
	}

	try {

        String urls="";
        if(xweb_model==500)
            urls="http://"+ getCodeBase().getHost()+strPort+"/cgi-bin/sched_utils.cgi";
        else
            urls="http://"+ getCodeBase().getHost()+strPort+"/cgi-bin/sched_save.cgi";
        URL url = new URL(urls);
        URLConnection conn;
        conn = url.openConnection();
        conn.setDoOutput(true);
        String encoding = "UTF-8";
        Charset charset = Charset.forName(encoding);
        OutputStreamWriter osw=new OutputStreamWriter(conn.getOutputStream(),charset);
        PrintWriter wr = new PrintWriter(osw);
        if(xweb_model==500) wr.println("ACTION=2");
        wr.println("syssc");
        wr.print(line);
        wr.close();
        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String s;
        boolean okFound=false;
        while (!okFound && ((s=rd.readLine()) != null)) {
				if (s.equals("OK")) {
					okFound=true;
				}
        }
        rd.close();
        if (!okFound) saveFailed=true;
	}
	catch (Exception e5) {
		System.err.println("Save error: "+e5);
		saveFailed=true;
	}
    has_changed=false;
	// Writing syssc.xjaut file
	fileout="";
	for(int d=0;d<classesnr;d++) {
		try {
			if (devClasses[d]!=null) {
				fileout+="CLASS "+d+"=";
				for(int d2=0;d2<devClasses[d].dispNr;d2++) {
					try {
			   if (devData[devClasses[d].dispositivi[d2]]!=null) {
                               fileout+=devData[devClasses[d].dispositivi[d2]].realuid;
						if (d2+1<devClasses[d].dispNr) {
							fileout+=",";
						}
					}
					} catch (Exception ee) {
						System.err.println("In syssc.xjaut generation in classes writing inside for");
					}
				}
				fileout+="\n";
			}
                
		} catch (Exception ee) { System.err.println("In syssc.xjaut generation in classes writing"); }
	}
	fileout+="\n";
	for(int g=0;g<=giornateNr;g++) {
		 try {
		if (giornate[g]!=null) {
			fileout+="GIORN "+g+"=";
			boolean abort=false;
			if (isEnabledCB.getState()==false) abort=true;
			if (giornate[g].isEnabled==false) abort=true;
			if (abort)  {
			}
			else {
				for(int es=0;es<giornate[g].myEventsNr;es++) {
					if ( (giornate[g].myEvents[es]!=null)&&(giornate[g].myEvents[es].eventType==0)
					&&(giornate[g].myEvents[es].whichCmd!=-1)
					&& (giornate[g].myEvents[es].whichCmd<allCommandsNR)&&(giornate[g].myEvents[es].isEnabled)
					&&(
						(devClasses[giornate[g].myEvents[es].whichClass]!=null)
						&&(devClasses[giornate[g].myEvents[es].whichClass].isEnabled)
						))  {
						int t1,t2;t1=giornate[g].myEvents[es].hourStart;
						t2=giornate[g].myEvents[es].minStart;
						String s1="",s2="";
						if (t1<10) s1="0";
						if (t2<10) s2="0";
						// A comma goes before every entry but the first of the day.
						if (!fileout.endsWith("=")) fileout+=",";
                                                if(xweb_model==500)
                                                  fileout+=giornate[g].myEvents[es].whichClass+"|"+s1+
                                                       giornate[g].myEvents[es].hourStart+":"+s2+
                                                       giornate[g].myEvents[es].minStart+
                                                       "|"+allCommands[ giornate[g].myEvents[es].whichCmd].cmd+
                                                       "|"+allCommands[ giornate[g].myEvents[es].whichCmd].id_500+"|";
                                                else if(xweb_model==3000)
                            fileout+=giornate[g].myEvents[es].whichClass+"|"+s1+
                                       giornate[g].myEvents[es].hourStart+":"+s2+
                                       giornate[g].myEvents[es].minStart+
                                       "|"+allCommands[ giornate[g].myEvents[es].whichCmd].cmd+
                                       "|"+allCommands[ giornate[g].myEvents[es].whichCmd].rx
					   +"|"+
                                    		   allCommands[ giornate[g].myEvents[es].whichCmd].dv+"|";
					}
				}
			}
			fileout+="\n";
		}
		} catch (Exception ee) { System.err.println("In syssc.xjaut generation in giornate writing"); }
	}
	try {
	fileout+="\n";
	if (calendario.nonperiodics.isEmpty()==false) {
		Enumeration as=calendario.nonperiodics.keys();
		while (as.hasMoreElements()) {
			String key=(String)as.nextElement();
			CalDay cd=(CalDay)calendario.nonperiodics.get(key);
			fileout+="DAY "+key.substring(1)+"="+cd.dayRef+"\n";
		}
	}
	} catch (Exception ee) { System.err.println("In syssc.xjaut generation in nonperiodics writing"); }
	for(int c=0;c<7;c++) {
		fileout+="PERIOD "+c+"="+calendario.periodics[c].dayRef+"\n";
	}
	fileout+="\n";
      for(int es=0;es<extraDefsNR;es++) {
		 try {
		fileout+=extraDefs[es].cmd_tag+" ";
		fileout+=extraDefs[es].cmd_int+",";
		fileout+=extraDefs[es].cmd_send;
	// scan all commands for comparison with cmd_comp
		for(int d2=0;d2<devDatanr;d2++) {
                    for(int dc=0;dc<devData[d2].cmds_nr;dc++) {
						if (allCommands[devData[d2].commands[dc]].cmd.equals(extraDefs[es].cmd_comp)) {
							fileout+=","+devData[d2].realuid;
						}
					}
		}
		
		fileout+="\n";
		} catch (Exception ee) { System.err.println("In syssc.xjaut generation in extradefs"); }
	}
	fileout+="\n";

	try {
        String urls2="";
        if(xweb_model==500)
            urls2="http://"+ getCodeBase().getHost()+strPort+"/cgi-bin/sched_utils.cgi";
        else
            urls2="http://"+ getCodeBase().getHost()+strPort+"/cgi-bin/sched_save.cgi";
        URL url = new URL(urls2);
        URLConnection conn;
        conn = url.openConnection();
        conn.setDoOutput(true);
        PrintWriter wr = new PrintWriter(conn.getOutputStream());
        if(xweb_model==500) wr.println("ACTION=2");
        wr.println("syssc.xjaut");
        wr.print(fileout);
        wr.close();
        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String s;
        boolean okFound=false;
        while (!okFound && ((s=rd.readLine()) != null)) {
				if (s.equals("OK")) {
					okFound=true;
				}
        }
        rd.close();
        if (!okFound) saveFailed=true;
	}
	catch (Exception e5) {
		System.err.println("Save error: "+e5);
		saveFailed=true;
	}
	// ----------------- syssc.prn --------------------------

	fileout="";
	try {
	if (calendario.nonperiodics.isEmpty()==false) {
		Enumeration as=calendario.nonperiodics.keys();
		while (as.hasMoreElements()) {
			String key=(String)as.nextElement();
			CalDay cd=(CalDay)calendario.nonperiodics.get(key);
			fileout+="DAY "+key.substring(1)+"="+cd.dayRef+"\n";
		}
	}
	} catch (Exception ee) { System.err.println("In syssc.xjaut generation in nonperiodics writing"); }
	for(int c=0;c<7;c++) {
		fileout+="PERIOD "+c+"="+calendario.periodics[c].dayRef+"\n";
	}
	fileout+="\n";

            String headsfooting="";
    	int c_range=1;
	for(int g=0;g<=giornateNr;g++) {
		 try {
		if (giornate[g]!=null) {
			fileout+="GIORN "+g+"=";
			boolean abort=false;
			if (isEnabledCB.getState()==false) abort=true;
			if (giornate[g].isEnabled==false) abort=true;
			if (abort) {
			}
			else {
				for(int es=0;es<giornate[g].myEventsNr;es++) {
					boolean printMe=true;
					try {
					if (devClasses[giornate[g].myEvents[es].whichClass]==null) printMe=false;
					}
					catch (Exception e4) {
							System.err.println(e4);
							printMe=false;}

					if ((printMe)&&(giornate[g].myEvents[es]!=null)&&
						(giornate[g].myEvents[es].eventType==1)
						&&(giornate[g].myEvents[es].isEnabled)&&
							(
						    (devClasses[giornate[g].myEvents[es].whichClass]!=null)
						&&(devClasses[giornate[g].myEvents[es].whichClass].isEnabled)
							))  {
						int t1,t2;t1=giornate[g].myEvents[es].hourStart;
						t2=giornate[g].myEvents[es].minStart;
						String s1="",s2="";
						int attaching=0;
						String pn="";
						pn=giornate[g].myEvents[es].printoutName;
					if ((pn==null)||((pn.length()==1)&&(pn.equals(" "))))	pn="";
					if (giornate[g].myEvents[es].whichShape!=0) { attaching=1;}
					if (t1<10) s1="0";
						if (t2<10) s2="0";
						// destinations: fax, printer, e-mail
						String adds="";
						if (giornate[g].myEvents[es].has_fax) {
							for(int ia2=0;ia2<giornate[g].myEvents[es].dest_fax_nr;ia2++) {
								adds+="F"+giornate[g].myEvents[es].dest_fax[ia2]+";";
							}
						}
						if (giornate[g].myEvents[es].has_print) {
							adds+="P"+giornate[g].myEvents[es].print_nr+";";
						}
							if (giornate[g].myEvents[es].has_email) {
							for(int ia2=0;ia2<giornate[g].myEvents[es].dest_email_nr;ia2++) {
								adds+="E"+giornate[g].myEvents[es].dest_email[ia2]+";";
							}
						}
						if (adds.length()>2)
							adds=adds.substring(0,adds.length()-1);
						if ((adds.length()>1)||(giornate[g].myEvents[es].printtype==2)) {
							if (!fileout.endsWith("=")) fileout+=",";
							fileout+=
								s1+giornate[g].myEvents[es].hourStart+":"+s2+giornate[g].myEvents[es].minStart+
								"|"+attaching+"|"+pn+"|";
								// present just analogs
								String anal_sel=giornate[g].myEvents[es].anal_selected;
							StringTokenizer st1=new StringTokenizer(anal_sel,"A");
							int devIdx=0;
							while (st1.hasMoreTokens()) {
								String es2=st1.nextToken();
								StringTokenizer st2=new StringTokenizer(es2," ");
								if (st2.hasMoreTokens()) {
									fileout+=devData[devClasses[giornate[g].myEvents[es].whichClass].
										dispositivi[devIdx]].realuid+";";
									while(st2.hasMoreTokens()) {
					try {
									int what=Integer.parseInt(st2.nextToken())
										;
										fileout+=devData[devClasses[giornate[g].myEvents[es].whichClass].
										dispositivi[devIdx]].labels_idx[what]+";";
									}
									catch (Exception e3) {System.err.println("err1");}
									}
									fileout=fileout.substring(0,fileout.length()-1);
									fileout+="|";
								}
								devIdx++;
							}
							String hdrDix="HDRDIX-"+c_range;
							String ftrDix="FTRDIX-"+c_range;
							fileout=fileout.substring(0,fileout.length()-1);
							fileout+="/"+adds;
							if (giornate[g].myEvents[es].header_text.length()<1) {hdrDix="-";}
							else {
								headsfooting+="#"+hdrDix+"\n";
								headsfooting+=giornate[g].myEvents[es].header_text+"\n";
								headsfooting+="#"+hdrDix+"\n";
							}
							if (giornate[g].myEvents[es].footer_text.length()<1) {ftrDix="-";}
							else {
								headsfooting+="#"+ftrDix+"\n";
								headsfooting+=giornate[g].myEvents[es].footer_text+"\n";
								headsfooting+="#"+ftrDix+"\n";
							}
							fileout+="\\";
							// insert separtore
							fileout+=giornate[g].myEvents[es].printtype+":";
							fileout+=giornate[g].myEvents[es].pr_hours+":";
							fileout+=giornate[g].myEvents[es].pr_campion+":";
							fileout+=hdrDix+":"+ftrDix+":";
							fileout+=giornate[g].myEvents[es].attach_type+"";
							c_range++;
						}
					}
					}
			}
			fileout+="\n";
		}
		} catch (Exception ee) { System.err.println("In syssc.prn generation in giornate writing"); }
	}
	fileout+="\n\n";

	fileout+=headsfooting;

	try {
        String urls3="";
        if(xweb_model==500)
            urls3="http://"+ getCodeBase().getHost()+strPort+"/cgi-bin/sched_utils.cgi";
        else
            urls3="http://"+ getCodeBase().getHost()+strPort+"/cgi-bin/sched_save.cgi";
        URL url = new URL(urls3);
        URLConnection conn;
        conn = url.openConnection();
        conn.setDoOutput(true);

        String encoding = "UTF-8";
        Charset charset = Charset.forName(encoding);
        OutputStreamWriter osw=new OutputStreamWriter(conn.getOutputStream(),charset);
        PrintWriter wr = new PrintWriter(osw);
        if(xweb_model==500) wr.println("ACTION=2");
        wr.println("syssc.prn");
        wr.print(fileout);
        wr.close();
        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String s;
        boolean okFound=false;
        while (!okFound && ((s=rd.readLine()) != null)) {
				if (s.equals("OK")) {
					okFound=true;
				}
        }
        rd.close();
        if (!okFound) saveFailed=true;
	}
	catch (Exception e5) {
		System.err.println("Save error: "+e5);
		saveFailed=true;
	}


	// ----------------- syssc.sck --------------------------
	fileout="";
	try {
	if (calendario.nonperiodics.isEmpty()==false) {
		Enumeration as=calendario.nonperiodics.keys();
		while (as.hasMoreElements()) {
			String key=(String)as.nextElement();
			CalDay cd=(CalDay)calendario.nonperiodics.get(key);
			fileout+="DAY "+key.substring(1)+"="+cd.dayRef+"\n";
		}
	}
	} catch (Exception ee) { System.err.println("In syssc.xjaut generation in nonperiodics writing"); }
	for(int c=0;c<7;c++) {
		fileout+="PERIOD "+c+"="+calendario.periodics[c].dayRef+"\n";
	}
	fileout+="\n";

	for(int g=0;g<=giornateNr;g++) {
		 try {
		if (giornate[g]!=null) {
			fileout+="GIORN "+g+"=";
			boolean abort=false;
			if (isEnabledCB.getState()==false) abort=true;
			if (giornate[g].isEnabled==false) abort=true;
			if (abort) {
			}
			else {
				for(int es=0;es<giornate[g].myEventsNr;es++) {
					if ((giornate[g].myEvents[es]!=null)&&
						(giornate[g].myEvents[es].eventType==2)
						&&(giornate[g].myEvents[es].isEnabled)&&
							(
						    (devClasses[giornate[g].myEvents[es].whichClass]!=null)
						&&(devClasses[giornate[g].myEvents[es].whichClass].isEnabled)
							))  {
						int t1,t2;t1=giornate[g].myEvents[es].hourStart;
						t2=giornate[g].myEvents[es].minStart;
						String s1="",s2="";
						if (t1<10) s1="0";
						if (t2<10) s2="0";
						if (!fileout.endsWith("=")) fileout+=",";
						fileout+=
							s1+giornate[g].myEvents[es].hourStart+":"+s2+giornate[g].myEvents[es].minStart+
							"|15";
					}
					
				}
			}
			fileout+="\n";
		}
		} catch (Exception ee) { System.err.println("In syssc.prn generation in giornate writing"); }
	}
	fileout+="\n";

	try {
        String urls4="";
        if(xweb_model==500)
            urls4="http://"+ getCodeBase().getHost()+strPort+"/cgi-bin/sched_utils.cgi";
        else
            urls4="http://"+ getCodeBase().getHost()+strPort+"/cgi-bin/sched_save.cgi";
        URL url = new URL(urls4);
        URLConnection conn;
        conn = url.openConnection();
        conn.setDoOutput(true);

        PrintWriter wr = new PrintWriter(conn.getOutputStream());
        if(xweb_model==500) wr.println("ACTION=2");
        wr.println("syssc.sck");
        wr.print(fileout);
        wr.close();
        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String s;
        boolean okFound=false;
        while (!okFound && ((s=rd.readLine()) != null)) {
				if (s.equals("OK")) {
					okFound=true;
				}
        }
        rd.close();
        if (!okFound) saveFailed=true;
	}
	catch (Exception e5) {
		System.err.println("Save error: "+e5);
		saveFailed=true;
	}
	saveLoadDialog.setVisible(false);
	if (saveFailed) has_changed=true;
        if (exitAndSave && !saveFailed) {
            dispAreas[0].setVisible(false);
            
            try {
                getAppletContext().showDocument(
                       new URL("http://"+getCodeBase().getHost()+strPort+"/closew.html"));
            }
            catch (Exception ec3) {
            }
        }

	}}.start();
   }
// maps a saved command index to the matching command of the device (by cmd and rx/dv or id_500)

	public int checkMultiCMD(int cmdORI, int dIdPassed,short [] dID, int numberCMDs) {
		if (cmdORI<0) return cmdORI;

		int trialCMD=cmdORI;
		try {
		int devi=dIdPassed;
		if (devi==-1) devi=dID[0];
		// searching for cmdORI
		for(int c=0;c<devData[devi].cmds_nr;c++) {
// First we check if the cmd nr and the rx/dv or 500id is the same
		  if (allCommands[devData[devi].commands[c]].cmd.equals(cmdmap_cmd[cmdORI])) {
			if (((xweb_model==3000)&&(allCommands[devData[devi].commands[c]].rx.equals(cmdmap_rx[cmdORI]))&&
				(allCommands[devData[devi].commands[c]].dv.equals(cmdmap_dv[cmdORI]))) ||
		        ((xweb_model==500)&&(allCommands[devData[devi].commands[c]].id_500.equals(cmdmap_id500[cmdORI])))) {
					trialCMD=devData[devi].commands[c];
			}
		  }
		}
		}
		catch (Exception ex) {System.err.println(ex); }
		return trialCMD;
	}
	// FUNZIONE CHE DISPLAYA LE STRINGHE ERRORI
	private void loaderrShow(String in) {
		try {
	doc.insertString(doc.getLength(),in+line_separator,style2);
	}
	catch (Exception e2) {
	System.err.println("loaderrShow: "+e2);}
	haserrorsTA=true;
	}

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

				for (int i = 0; i <= giornateNr; i++) {
					giornate[i] = null;
				}
				// giornateNr holds -1 as a marker for "no GIORN line read". After loading it is
				// the highest day index seen, not a count: days 0 and 3 give 3. It is checked
				// after the read loop to create a default day.
				giornateNr = -1;
				leg_x_def = leg_y_def = -1;
				has_cmdmap = false;

				if (dispAreas[0] != null) {
					dispAreas[0].setVisible(false);
					isEnabledCB.removeItemListener(dispAreas[0]);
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
                    try (BufferedReader buff = new BufferedReader(dis)) {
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
								String devName = st.nextToken();

								/* lettura uid reale del dispositivo. */
								int t1 = Integer.parseInt(st.nextToken());
								/* lettura uid (Quello seguente) */
								int t2 = Integer.parseInt(st.nextToken());
								/* lettura numero dei comandi permessi */
								int t3 = Integer.parseInt(st.nextToken());
								/* lettura valore di controllo dei comandi */
								int t4 = Integer.parseInt(st.nextToken());


								oldSetupDevName[tmp_loader_index] = devName;
								// Matching is by real uid. The uid, command count, original name
								// and myIHF value of the commands are then compared with the
								// values stored in the file.
								for (int ii = 0; ii < devDatanr; ii++)
								{

									/* ric. del dispositivo. */
									if (devData[ii].realuid == t1) {
										old_to_new[tmp_loader_index] = ii;
										dev_warn_error[tmp_loader_index] = 0;
										// A name change alone gives warning code 2; any other
										// difference gives 1, so the device will be dropped.
										if (devData[ii].uid!=t2 || devData[ii].cmds_nr!=t3 || !devName.equals(devData[ii].nomeDisp_orig) || t4!= myIHF(devData[ii].commands)) {
											wrn = 1;
											if (devData[ii].uid!=t2) {
												iWN = 1;
												dev_warn_error[tmp_loader_index] = 1;
											}
											if (devData[ii].cmds_nr!=t3) {
												iWC = 1;
												dev_warn_error[tmp_loader_index] = 1;
											}
											if (!devName.equals(devData[ii].nomeDisp_orig)) {
												iWT = 1;
												if (dev_warn_error[tmp_loader_index] == 0) dev_warn_error[tmp_loader_index] = 2;
											}
											if (myIHF(devData[ii].commands)!=t4) {
												iWR = 1;
												dev_warn_error[tmp_loader_index] = 1;
											}
										}
										/* segnala warning */
										if (wrn != 0) {
											loaderrShow(langStrings[167]+ " " + devName + " "+langStrings[168]);
											if (iWN!=0) {
												loaderrShow("      "+langStrings[169]);
											}
											if (iWC!=0) {
												loaderrShow("      "+langStrings[170]);
											}
											if (iWT!=0) {
												loaderrShow("      "+langStrings[171]);
											}
											if (iWR!=0) {
												loaderrShow("      "+langStrings[172]);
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

							int isY =Integer.parseInt(st.nextToken());
							boolean gio_yearly = false;
							if (isY == 1) {
								gio_yearly = true;
							}

							giornate[calDay] = new Giornata(nomeGiornata, myEvents, 0, dispClass, gio_yearly);

							// Days may arrive in any order. Only the largest index is tracked.
							if (calDay > giornateNr) {
								giornateNr = calDay;
							}

						}

						else if (currentLine.equals("ENAGIORN")) {
							int dayIdx = Integer.parseInt(st.nextToken());
							int ric1 = Integer.parseInt(st.nextToken());

							boolean ric_2 = false;
							if (ric1 == 1) {
								ric_2 = true;
							}
							// The day must already exist from a GIORN line.
							giornate[dayIdx].isEnabled = ric_2;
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

									loaderrShow(langStrings[175]+ " " +langStrings[166]);
								}
							}
							// A trailing enable flag is optional. Without it, the event keeps the
							// enabled state set by its constructor.
							if (st.hasMoreTokens()) {
								boolean eventEnabled = false;
								int isE2 = Integer.parseInt(st.nextToken());

								if (isE2 == 1) {
									eventEnabled = true;
								}

								giornate[calDay].myEvents[myEventsNr].isEnabled = eventEnabled;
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
								boolean eventEnabled = false;
								int isE3 = Integer.parseInt(st.nextToken());

								if (isE3 == 1) {
									eventEnabled = true;
								}

								giornate[calDay].myEvents[myEventsNr].isEnabled = eventEnabled;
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
											boolean eventEnabled = false;
											int isE4 = Integer.parseInt(st.nextToken());

											if (isE4 == 1) {
												eventEnabled = true;
											}

											giornate[calDay].myEvents[myEventsNr].isEnabled = eventEnabled;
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
					}
				} catch (Exception e2) {
					// Any parse or I/O error stops reading the rest of the file. Whatever was read
					// stays, but day 0 is replaced by a default day and giornateNr is set to 1.
					System.err.println("error in load: " + e2);
					/* Default Event */
					myEvents = new Event[MAX_EVENTS];
					// Default day: no events, colour 8 (light grey), yearly.
					giornate[0] = new Giornata("Default Day", myEvents, 0, 8, true);
					giornateNr = 1;
				}

                /* Se non Ã¨ ancore definita nessuna regola
                ** allora creo da me un giornata di Default
                */
				if (giornateNr == -1 || giornate[0] == null) {
					myEvents = new Event[MAX_EVENTS];
					giornate[0] = new Giornata("Default Day", myEvents, 0, 8, true);
					giornateNr = Math.max(giornateNr, 1);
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
					// The area starts out showing day 0, which the defaults above make when the
					// file has none.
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
	
	
	public String getAppletInfo()
	{
		return "Sched applet for Acme Refrigeration\nby John Example 2004-2008\n";
	}
	
	
	protected class DispArea extends JFrame implements ActionListener, WindowListener, ItemListener, DocumentListener
	{
		private int[] cl_ypos = new int[MAX_CLASSES];
		private Event[] myEvents = new Event[MAX_EVENTS];
		private int myEventsNr = 0;
		public String myTitle;
		
		public JPopupMenu infomenu = new JPopupMenu();
		public int infomenuWhich = -1;
		public int infomenupnt = 0;
		public int [] infomenuArray = new int[MAX_EVENTS];

		public int classWhich = -1;
		private int myIndex;
		private boolean isPrinting = false;
		private int printing_x;
		private int printing_y;
		
		private int X_disp = 30;
		private int Y_disp = 40;
		public Dimension printer_pd;
		private boolean eventDragging = false;
		
		public Image buffer2;
		public Graphics gg2;
		
		
		public class CoordArea extends JPanel
		{			
			class GetRedFilter extends RGBImageFilter
			{
				public GetRedFilter()
				{
					canFilterIndexColorModel=true;
				}

				public int filterRGB(int x, int y, int rgb)
				{
					// Masking keeps the RGB bits and zeroes the alpha byte, so every filtered
					// pixel becomes fully transparent.
					return rgb & 0xffffff;
				}
			}
			
			public void paint(Graphics g)
			{
				update(g);
			}
			
			public void update(Graphics g)
			{
				getColorModel();
					
				// Lazily create the off-screen buffer (page size when printing)
				if (gg2 == null)
				{
					if(isPrinting)
					{
						buffer2=createImage(printing_x,printing_y);
					}
					else
					{
						buffer2 = createImage(this.getSize().width, this.getSize().height);
					}
					buffer2.flush();
					gg2 = buffer2.getGraphics();
				}
				
				Dimension sizebox;
                
                int b1x=X_disp,b1y=0,b2x=0,b2y=0;
                if(isPrinting)
            	{
            		// Shrink the axis area symmetrically by the page ratio margins
            		sizebox = printer_pd;
            		// The margin on each side is x_page_ratio percent of half the usable width.
            		// For example, with width 620 and ratio 10, the margin is 0.1*300 = 30, so b1x
            		// = 30+10+30 = 70 and b2x = 620-30-10 = 580.
            		b1x = X_disp+10+(int)(x_page_ratio/100.0f*((sizebox.width-20)/2.0f));
            		b2x = sizebox.width-(int)(x_page_ratio/100.0f*((sizebox.width-20)/2.0f))-10;
                	
            		b1y = 42+(int)(y_page_ratio/100.0f*(sizebox.height/2.0f));
            		b2y = sizebox.height-(int)(y_page_ratio/100.0f*(sizebox.height/2.0f))-42;
            	}
                else
                {
                	sizebox =  this.getSize();	
                	b2x = screenSize.width-26;
                	b2y = sizebox.height;
                }
                
				gg2.setColor(Color.white);			
				gg2.fillRect(0,0, sizebox.width, sizebox.height);		
				gg2.setColor(Color.black);
				
				gg2.drawLine(b1x, b1y,b1x,b2y);
				gg2.drawLine(b1x-Y_disp,b1y+1,b2x+30,b1y+1);
				
				if(isPrinting)
            	{            		
            		gg2.setFont(axisFontSmall);
            	}
            	else
            	{
            		gg2.setFont(axisFont);
            	}
				
				// Hour ticks and labels
                for(int i= 1;i <= 24;i++)
                {
                	// Ticks are grayed when either the global switch or the current day is
                	// disabled.
                	if (isEnabledCB.getState() && giornate[giornateCurrent].isEnabled)
    					gg2.setColor(Color.black);
    				else
    					gg2.setColor(Color.lightGray);
                	
                	// Tick i sits at i/24 of the span from b1x to b2x - X_disp, so the 24:00 tick
                	// is drawn X_disp short of b2x.
                	gg2.drawLine(b1x+((b2x-b1x-X_disp)*i/24),b1y-5,b1x+((b2x-b1x-X_disp)*i/24),b1y+9);
					gg2.drawString(String.valueOf(i)+":00",b1x+((b2x-b1x-X_disp)*i/24)-10,b1y+22);
                }                
                g.drawImage(buffer2,0,0,this); 
            }      
		}
		
		public class DrawArea extends JPanel implements MouseListener, MouseMotionListener
		{
			public DrawArea()
			{
				super();
				// The fixed height of 1900 px leaves room for many rows at 36 px each inside the
				// scroll pane.
				super.setSize(screenSize.width,1900);
			}
				
			public void mouseEntered(MouseEvent e) {} 
			public void mouseExited(MouseEvent e) {}
			
			public void mousePressed(MouseEvent e)
			{
				eventDragging = true;
			}
			
			/**
			 * Releasing the mouse restores the plain title that was replaced by the time readout
			 * during the drag.
			 */
			public void mouseReleased(MouseEvent e)
			{
				eventDragging = false;
				if (isEnabledCB.getState())
					setTitle(langStrings[0]+" "+myTitle);
				else
					setTitle(langStrings[0]+" "+myTitle+" ("+langStrings[219]+")");
				
				repaint();
			}
			
			public void mouseDragged(MouseEvent e)
			{
				Dimension sizebox = this.getSize();
				int newMinutes;
				int parz;
				double fract;
				String labehr;
				
				// Dragging an event horizontally changes its start time
				if((infomenuWhich != -1) && eventDragging && (canEditEvents))
				{
					if((e.getX() >= X_disp) && (e.getX() <= sizebox.width - X_disp))
					{
						// fract runs from 0 at the left margin to 1 at width - X_disp. For
						// example, with width 660 and X = 345, fract = 315/600 = 0.525, which
						// gives hour 12 and minutes (0.525-0.5)*1440 = 36, so the event starts at
						// 12:36.
						fract = (e.getX()-X_disp)/(double)(sizebox.width-(X_disp*2));
						myEvents[infomenuWhich].hourStart = (int)(fract*24.0);
						// Hour 24 is reached only when the cursor is exactly on the right margin,
						// so it is clamped to 23:59 to stay within the day.
						if( myEvents[infomenuWhich].hourStart == 24)
						{
							myEvents[infomenuWhich].hourStart = 23;
							myEvents[infomenuWhich].minStart = 59;
						}
						else
						{
							parz = myEvents[infomenuWhich].hourStart;
							fract = fract - parz/24.0; 				
							newMinutes = (int)((fract)*24*60);
							myEvents[infomenuWhich].minStart = newMinutes;
						}
						
						labehr = langStrings[0]+" "+myTitle+"          "+langStrings[1]+" ";
						if (myEvents[infomenuWhich].hourStart < 10)
							labehr +="0";
						labehr += myEvents[infomenuWhich].hourStart+":";
						if (myEvents[infomenuWhich].minStart < 10)
							labehr +="0";
						labehr += myEvents[infomenuWhich].minStart;
						if (!isEnabledCB.getState())
							labehr += " ("+langStrings[219]+")";	
													
						setTitle(labehr);		
						
						has_changed = true;
						
						repaint();
					}
				}	

				// Dragging a class row vertically moves it to a free row
				if((classWhich != -1) && eventDragging && (canEditMostly))
				{
					// Row index from Y: (Y - 80)/36 with the defaults, so Y = 152 gives row 2.
					// Integer division truncates toward zero, so Y values just above 44 also give
					// row 0.
					parz = (e.getY()-2*Y_disp)/classSpace;								
					
					Point p1 = e.getPoint();	
					SwingUtilities.convertPointToScreen(p1, this);				
		
					// Auto-scroll when dragging near the top or bottom of the screen
					if(p1.getY() <= 60.0)
					{
						if(vsp1.getVerticalScrollBar() != null)
						{
							// The +1 keeps the scaling from sticking at 0. Scrolling down from 0
							// steps through 1, 2, 4, 6 and so on, while scrolling up shrinks the
							// value by about 20% per drag event.
							vsp1.getVerticalScrollBar().setValue(Math.round((vsp1.getVerticalScrollBar().getValue()+1)*.8f));
							repaint();
						}
					}
					if(p1.getY() >= (screenSize.height-250))
					{
						if(vsp1.getVerticalScrollBar() != null)
						{
							vsp1.getVerticalScrollBar().setValue(Math.round((vsp1.getVerticalScrollBar().getValue()+1)*1.2f));
							repaint();
						}
					}
					
					// Rows below -1 are clamped, so dragging far above the top keeps the class at
					// row -1.
					if(parz < -1) parz = -1;					
					
					if(cl_ypos[classWhich] != parz)
					{
						// A class moves only into a row that no other class holds, including
						// SYS_CLASS when present, so two classes never share a row.
						boolean alreadyOnly = false;
						for(int i=0;i < classesnr;i++)
						{
							if(cl_ypos[i] == parz)
							{
								alreadyOnly = true;
							}								
						}
						if(devClasses[SYS_CLASS]!= null)
						{	
							if(cl_ypos[SYS_CLASS] == parz)
								alreadyOnly = true;
						}
						if(!alreadyOnly)
						{
							cl_ypos[classWhich]=parz;									
							has_changed = true;
							repaint();	
						}
					}
				}
			}
		
			public void mouseMoved(MouseEvent e)
			{	
				Dimension sizebox = this.getSize();
				int X = e.getX();
				int Y = e.getY();
				
				boolean iAmInside = false;				
				
				// Collect all events under the cursor; otherwise look for a class row
				infomenupnt = 0;
				for(int i = 0;i < myEventsNr;i++)
				{					
					if(myEvents[i] != null)
					{
						int parz = cl_ypos[myEvents[i].whichClass];
						// As in the drawing, minutes count as sixtieths of an hour. For example,
						// with a 686 px panel, 10:30 maps to 600*10.5/24+30 = 292.5, rounded to 293.
						int deltaX = (int)Math.round(((sizebox.width-26-2*X_disp)*(myEvents[i].hourStart+myEvents[i].minStart/(60.0))/24.0)+X_disp);
						int deltaY = parz*classSpace+2*Y_disp;
						if( ((X > (deltaX-5)) && (X < (deltaX+5))) && ((Y > (deltaY-5)) && (Y < (deltaY+5))))
						{
							// Hovering an event clears classWhich, so a later drag moves the event
							// rather than a class row.
							if((infomenuWhich != i) || (infomenuWhich == -1))
							{
								classWhich = -1;
								infomenuWhich = i;								
							}
							iAmInside = true;
							infomenuArray[infomenupnt++] = i;							
						}
					}
				}	
				// Event hits take priority, and class rows are tested only when no event is under
				// the cursor.
				if(iAmInside) return;
				infomenuWhich = -1;
				
				for(int parz = 0;parz < classesnr;parz++)
				{
					if(devClasses[parz] != null) 
					if((Y > (2*Y_disp-7+cl_ypos[parz]*classSpace)) && (Y < (2*Y_disp+7+cl_ypos[parz]*classSpace)))
					{
						classWhich = parz;
						return;
					}
				}
				if(devClasses[SYS_CLASS] != null)
				{
					int parz = SYS_CLASS;
					if((Y > (2*Y_disp-7+cl_ypos[parz]*classSpace)) && (Y < (2*Y_disp+7+cl_ypos[parz]*classSpace)))
					{
						classWhich = parz;
						return;
					}
				}
				// When nothing is under the cursor, both selections are cleared, so a drag started
				// here changes nothing.
				infomenuWhich = -1;
				classWhich = -1;			
			}
			
			public void mouseClicked(MouseEvent e)
			{  
				JMenuItem item2;
				String labehr;
				
				// Show a popup listing the events under the cursor
				if(infomenuWhich != -1)
				{
					labehr = "";
					infomenu.removeAll();
					
					for(int i = 0;i < infomenupnt;i++)
					{
						if(myEvents[infomenuArray[i]] != null)
						{
							if(myEvents[infomenuArray[i]].hourStart < 10)
								labehr = "0"+myEvents[infomenuArray[i]].hourStart+":";
							else
								labehr = ""+myEvents[infomenuArray[i]].hourStart+":";
							
							if(myEvents[infomenuArray[i]].minStart < 10)
								labehr += "0"+myEvents[infomenuArray[i]].minStart;
							else
								labehr += ""+myEvents[infomenuArray[i]].minStart;
							
							if(myEvents[infomenuArray[i]].eventType == 0)
							{
								if(myEvents[infomenuArray[i]].whichCmd != -1)
									item2 = new JMenuItem(labehr+" - "+allCommands[myEvents[infomenuArray[i]].whichCmd].desc);
								else
									item2 = new JMenuItem(labehr+" - "+langStrings[2]);
								
							}
							else
							{
								if(myEvents[infomenuArray[i]].eventType == 1)
									item2 = new JMenuItem(labehr+" - "+langStrings[3]);
								else if(myEvents[infomenuArray[i]].eventType == 2)
									item2 = new JMenuItem(labehr+" - "+langStrings[4]);
								else
									item2 = new JMenuItem(labehr+" - "+langStrings[5]);
							}
							// The index after "EX-" is what the frame's action handler receives to
							// identify the chosen event.
							item2.setActionCommand("EX-"+infomenuArray[i]);
							item2.addActionListener(dispAreas[myIndex]);
							infomenu.add(item2);
						}
					}
					
					infomenu.show(DrawArea.this,(e.getX()+8),(e.getY()+8));

					// Stores the click point with an offset just past the popup's corner for later
					// use.
					currx = e.getX()+12;
					curry = e.getY()+12;					
				}
				
				// The selection is dropped after each click, so the next mouse move must find the
				// event again before a drag can edit it.
				infomenuWhich = -1;
				eventDragging = false;
			}
			
			class GetRedFilter extends RGBImageFilter
			{
				public GetRedFilter()
				{
					canFilterIndexColorModel=true;
				}

				public int filterRGB(int x, int y, int rgb)
				{
					return rgb & 0xffffff;
				}
			}	
		
			public void paint(Graphics g)
			{
				update(g);
			}
			
			int prevmaxyp = 0;
			int maxPrintPage = 0;
			String currPrintDate = "";

			public void update(Graphics g1) {
				getColorModel();
				getSize();
				
				int X1=X_disp;
				int Y1=0;
				
				int maxYPosition=panelon.getHeight()-poz2.getHeight()-4;

				{
					int yy=0;
					int y1=0;
					int y2=0;
					boolean stayInFor=true;
					for(int i=0; i<classesnr; i++) {
						if(devClasses[i]==null)
							continue;
						y1=(cl_ypos[i]);
						// A row of -3636 means the class has no row yet. It gets the lowest row
						// number, counting up from 0, that no other non-null class and not the
						// system class already holds. The result is stored in cl_ypos, so later
						// passes see the row as taken.
						if(cl_ypos[i]==-3636) {
							// give the class the first row that no other class uses
							y2=-1;
							stayInFor=true;
							// The search starts at -1, so the first pass checks row -1. Each pass
							// that finds a clash moves on to the next row. After the loop, y2-1 is
							// the first row with no clash. If every row up to MAX_CLASSES is
							// taken, the search stops there anyway.
							while(stayInFor && y2<MAX_CLASSES) {
								stayInFor=false;
								for(int j=0; !stayInFor && j<classesnr; j++) {
									if(devClasses[j]==null)
										continue;
									if(cl_ypos[j]==y2) {
										stayInFor=true;
									}
								}
								
								// The system class sits at index SYS_CLASS, outside
								// 0..classesnr-1. Its row has to be checked here so that an
								// ordinary class never takes the same row.
								if(devClasses[SYS_CLASS]!=null) {
									if(cl_ypos[SYS_CLASS]==y2) {
										stayInFor=true;
									}
								}
								y2++;
							}
							cl_ypos[i]=y2-1;
							y1=cl_ypos[i];
							
						}
						// Row to pixel. For example, row 2 with classSpace 36 and Y_disp 40 gives
						// 2*36+80 = 152.
						yy=y1*classSpace+2*Y_disp;
						
						// When a row comes within one classSpace of the bottom edge, the canvas
						// grows to two class spaces below that row. This keeps the last row and
						// its label fully visible.
						if(yy>=maxYPosition-classSpace) { 
							maxYPosition=yy+2*classSpace;
						}
					}
					
					// The system class is placed after the ordinary classes, using the same
					// free-row search. This way it only fills a row the other classes leave free.
					if(devClasses[SYS_CLASS]!=null) {
						y1=(cl_ypos[SYS_CLASS]); 
						if(cl_ypos[SYS_CLASS]==-3636) {
							y2=-1;
							stayInFor=true;
							while(stayInFor && y2<MAX_CLASSES) {
								stayInFor=false;
								for(int j=0; !stayInFor && j<classesnr; j++) {
									if(devClasses[j]==null)
										continue;
									if(cl_ypos[j]==y2) {
										stayInFor=true;
									}
								}
								
								if(devClasses[SYS_CLASS]!=null) {
									if(cl_ypos[SYS_CLASS]==y2) {
										stayInFor=true;
									}
								}
								y2++;
							}
							cl_ypos[SYS_CLASS]=y2-1;
							y1=cl_ypos[SYS_CLASS];
							
						}
						
						yy=y1*classSpace+2*Y_disp;
						if(yy>=maxYPosition-classSpace){ 
							maxYPosition=yy+2*classSpace;
						}
							
							
						
					}
					
					// While an event is being dragged, the height is held at its last value. This
					// stops the canvas from resizing under the cursor.
					if(eventDragging)
						maxYPosition=prevmaxyp;
					
					// The panels are resized only when the needed height has changed. Setting gg
					// to null afterwards forces a new back buffer at the new size.
					if(prevmaxyp!=maxYPosition) {
	
						poz.setSize(screenSize.width, maxYPosition);
						poz.setPreferredSize(new Dimension(screenSize.width, maxYPosition));
						setSize(screenSize.width, maxYPosition);
						setPreferredSize(new Dimension(screenSize.width, maxYPosition));
						// The first layout keeps the scroll position. Every later growth scrolls
						// to the bottom once layout has finished, so the newly added row is in
						// view.
						if(!justStarted) {
							EventQueue.invokeLater(new Runnable() {
								public void run() {
									vsp1.getVerticalScrollBar().setValue(vsp1.getVerticalScrollBar().getMaximum());
									vsp1.revalidate();
								}
							});

						}
						else justStarted=false;

						poz.revalidate();
						vsp1.revalidate();
						
						prevmaxyp=maxYPosition;
						gg=null;
					}
				}
				
				// The back buffer is reused between repaints until gg is cleared. When printing,
				// it is sized to the page instead of the panel.
				if(gg==null) {
					if(isPrinting) {
			            buffer = createImage(printing_x, printing_y);
					}
					else {
			            buffer = createImage(getSize().width, maxYPosition);
					}
		            buffer.flush();
					gg = buffer.getGraphics();
				}
				
				int dx1;
				int dx2;
				int dy1;
				int dy2;
				// The page margins shrink the drawing area by a percentage of half the page. For
				// example, with x_page_ratio 50 and pd.width 620, dx2 = 0.5*(600/2) = 150, and the
				// axis moves 150 pixels right.
				if(isPrinting) {
					Dimension pd=printer_pd;
					
					X1=X_disp+10;
					Y1=40+2;
					dx2=0+(int) (x_page_ratio/100f*((pd.width-20)/2f));
					X1+=dx2;
					dx2=pd.width-dx2-10;
							
					dy2=0+(int) (y_page_ratio/100f*(pd.height/2f));
					Y1+=dy2;

					dy2=pd.height-dy2-40-2;
					dx1=pd.width;
					dy1=pd.height;
				}
				else {
					setSize(screenSize.width, maxYPosition);
					
					dx1=getSize().width;
					dx2=screenSize.width-20-6;
					dy1=getSize().height;
				    dy2=getSize().height; 
				}
				gg.setColor(Color.white);
				gg.fillRect(0, 0, dx1, dy1);
				
				gg.setColor(Color.black);
				
				
				gg.drawLine(X1, Y1, X1, dy2);
				if(isPrinting) {
					gg.drawLine(X1-Y_disp, dy2-Y_disp, dx2, dy2-Y_disp);

				}
				
				if(isPrinting) gg.setFont(axisFontSmall);
				else gg.setFont(axisFont);
				int yy=0;
				int y1=0;
				int y2=0;
				boolean stayInFor=true;
				int curX=X_disp;
				
				int tmpInt=0;
				// Hour marks 1..24 are spaced evenly between X1 and dx2-X_disp. On paper, each
				// mark also gets a tick and a label like "13:00" on the time axis.
				for(tmpInt=1; tmpInt<=24; tmpInt++) {
					// Everything is drawn greyed when the global switch or the current day is off.
					if(isEnabledCB.getState()==false || giornate[giornateCurrent].isEnabled==false) { 
						gg.setColor(Color.lightGray);
					}
					else gg.setColor(Color.black);
					
					
					if(isPrinting) {
						gg.drawLine(((dx2-X_disp-X1)*tmpInt)/24+X1, dy2-Y_disp-5, ((dx2-X_disp-X1)*tmpInt)/24+X1, dy2-Y_disp+5);
						gg.drawString(""+tmpInt+":00", ((dx2-X_disp-X1)*tmpInt)/24+X1-10, dy2-Y_disp+1+17);
					}
					
					gg.setColor(Color.lightGray);
					if(isPrinting) {
						gg.drawLine(((dx2-X_disp-X1)*tmpInt)/24+X1, Y1, ((dx2-X_disp-X1)*tmpInt)/24+X1, dy2-Y_disp-4);
					}
					else {
						gg.drawLine(((dx2-X_disp-X1)*tmpInt)/24+X1, Y1, ((dx2-X_disp-X1)*tmpInt)/24+X1, dy2);
					}
				}
				
				gg.setFont(graphFont);
				int i3=0;
				int i4=0;
				int i5=0;
				int currentEvYPos=0;
				boolean hasToCreateNewPage=false;
				//show classes
				for(i3=0; i3<classesnr; i3++) {
					if(devClasses[i3]==null)
						continue;
					y1=(cl_ypos[i3]);
					if(cl_ypos[i3]==-3636) {
						y2=-1;
						stayInFor=true;
						// This pass bounds the free-row search by MAX_ROWS, while the sizing pass
						// above uses MAX_CLASSES.
						while(stayInFor && y2<MAX_ROWS) {
							stayInFor=false;
							for(int j=0; !stayInFor && j<classesnr; j++) {
								if(devClasses[j]==null)
									continue;
								if(cl_ypos[j]==y2) {
									stayInFor=true;
								}
							}
							
							if(devClasses[SYS_CLASS]!=null) {
								if(cl_ypos[SYS_CLASS]==y2) {
									stayInFor=true;
								}
							}
							y2++;
						}
						cl_ypos[i3]=y2-1;
						y1=cl_ypos[i3];
						
					}
					
					
					// Y1 is added so that printed rows start below the page header.
					yy=Y1+y1*classSpace+2*Y_disp;
						
					
			//PRINTING
					if(isPrinting) {
						// The page count is worked out only while drawing the first page. A row's
						// page is yy divided by the printable height, plus one. maxPrintPage keeps
						// the largest value, and the footer shows it as the total.
						if(currentPrintPage==0) {
							currentEvYPos=(int) Math.floor(yy/(printing_from_y+(dy2-Y1)-Y_disp-5))+1;
							if(currentEvYPos>maxPrintPage) 
								maxPrintPage=currentEvYPos;
						}
						// Only rows that fall inside the current page window are drawn, shifted up
						// by printing_from_y. A row at or below the window's end marks that another
						// page is needed. Rows are then skipped, not drawn.
						if(yy>=printing_from_y && yy<printing_from_y+(dy2-Y1)-Y_disp-5) {
							yy=yy-printing_from_y+Y1;
						}
						else {
							if(yy>=printing_from_y+(dy2-Y1)-Y_disp-5) {
								hasToCreateNewPage=true;
							}
							continue;
						}
						
						
					}
					
					gg.setColor(Color.blue);
				    if(isPrinting) {
						gg.drawLine(X1-X_disp, yy, dx2, yy);

				    }
				    else gg.drawLine(X1-X_disp, yy, dx2+40, yy);
					
						
					// A class is greyed when it, the day, or the global switch is off.
					if(isEnabledCB.getState()==false || giornate[giornateCurrent].isEnabled==false || devClasses[i3].isEnabled==false) { 
						gg.setColor(Color.lightGray);
						
					}
					else gg.setColor(Color.black);
					
					gg.drawString(devClasses[i3].className, X1+3, yy-6);
					
					for(i4=0; i4<myEventsNr; i4++) {
						if(myEvents[i4]==null) continue;
						
						if(myEvents[i4].whichClass!=i3)
							continue;

						// Shape events (type 0) are drawn only while showCommandsItem is checked.
						// Their x position is the hour plus minutes/60, taken as a share of 24
						// hours across the axis. For example, 12:00 lands halfway between X1 and
						// dx2-X_disp.
						if(myEvents[i4].eventType==0 && showCommandsItem.getState()) {	
										
							gg.setColor(decodeColor(myEvents[i4].whichColor));
	
							if(myEvents[i4].whichShape==0) { //circle
								gg.fillOval((int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/60f)/24f))-5, yy-5,  10, 10);
								gg.setColor(Color.black);
								gg.drawOval((int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/60f)/24f)-5), yy-5, 10, 10);
							}
							else if(myEvents[i4].whichShape==1) { //square
								gg.fillRect((int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/60f)/24f)-5), yy-5, 10, 10);
								gg.setColor(Color.black);
								gg.drawRect((int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/60f)/24f)-5), yy-5, 10, 10);
							}else if(myEvents[i4].whichShape==2) { //triangle
								int xpoly[] = new int[3];
								int ypoly[] = new int[3];
				
								//set the x,y coordinates for your polygon
								xpoly[2] = (int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/60f)/24f)); //point number1
								xpoly[0] = xpoly[2]-5; //point number2
								xpoly[1] = xpoly[2]+5;   //point number3
								ypoly[2] = yy-5; //point number1
								ypoly[0] = ypoly[1] = ypoly[2]+10; //point number2 and 3
								gg.fillPolygon(xpoly, ypoly, 3);
								gg.setColor(Color.black);
								gg.drawPolygon(xpoly, ypoly, 3);
								
							}
							else if(myEvents[i4].whichShape==3) { //bar
								gg.fillRect((int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/60f)/24f)-1), yy-5, 2, 10);
								gg.setColor(Color.black);
								gg.drawRect((int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/60f)/24f)-1), yy-5, 2, 10);
							}else if(myEvents[i4].whichShape==4) { //quad
								int xpoly[] = new int[4];
								int ypoly[] = new int[4];
				
								//set the x,y coordinates for your polygon
								xpoly[2] = xpoly[0] = (int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/60f)/24f)); //point number1
								xpoly[3] = xpoly[2]-5; //point number2
								xpoly[1] = xpoly[2]+5;   //point number3
								ypoly[0] = yy-5; //point number1
								ypoly[2] = yy+5; //point number2 and 3
								ypoly[1] = ypoly[3] = yy; //point number2 and 3
								gg.fillPolygon(xpoly, ypoly, 4);
								gg.setColor(Color.black);
								gg.drawPolygon(xpoly, ypoly, 4);
								
							}
							// Disabled shapes get a dark red cross. It is made of two diagonals,
							// each drawn five times with a one-pixel x offset to make it thicker.
							if(isEnabledCB.getState()==false || giornate[giornateCurrent].isEnabled==false || devClasses[i3].isEnabled==false || myEvents[i4].isEnabled==false) { 
								int tmpInt2;
								gg.setColor(Color.red.darker());
								
								
								for(tmpInt2=-1; tmpInt2<=3; tmpInt2++) {
									gg.drawLine((int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/60f)/24f)-1)+12+tmpInt2-7, yy-5+(12-1)+3, (int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/60f)/24f)-1)+2+tmpInt2-7, yy-5-1-3);
									gg.drawLine((int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/60f)/24f)-1)+12+tmpInt2-7, yy-5-1-3, (int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/60f)/24f)-1)+2+tmpInt2-7, yy-5+(12-1)+3);
								}
							}
							
		
							
						} //end of if
										
						else if(myEvents[i4].eventType==1 && showReportsItem.getState()) {
							
							
							int tmpEventXpos=(int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/60f)/24f));
							// The icon set follows the delivery flags. Print only, email only and
							// fax only each have their own icon, and any other combination uses
							// the multiple icon. whichColor picks the icon colour, so it must be a
							// valid index into those arrays.
							if(myEvents[i4].has_print==true && myEvents[i4].has_email==false && myEvents[i4].has_fax==false)
							{
								
								// Disabled icons come from icona_disabled. The indexes used are 3
								// for print, 1 for email, 0 for fax, 2 for multiple and 4 for
								// system.
								if(isEnabledCB.getState()==false || giornate[giornateCurrent].isEnabled==false || devClasses[i3].isEnabled==false || myEvents[i4].isEnabled==false) { 
									gg.drawImage(
											icona_disabled[3],
											tmpEventXpos-icona_disabled[3].getWidth(null)/2, yy-icona_disabled[3].getHeight(null)/2,
											icona_disabled[3].getWidth(null), icona_disabled[3].getHeight(null),
											null
									);

								}
								else {
									gg.drawImage(
											icona_print[myEvents[i4].whichColor],
											tmpEventXpos-icona_print[myEvents[i4].whichColor].getWidth(null)/2, yy-icona_print[myEvents[i4].whichColor].getHeight(null)/2,
											icona_print[myEvents[i4].whichColor].getWidth(null), icona_print[myEvents[i4].whichColor].getHeight(null),
											null
									);
								}
							}
							else if(myEvents[i4].has_print==false && myEvents[i4].has_email==true && myEvents[i4].has_fax==false)
							{
								if(isEnabledCB.getState()==false || giornate[giornateCurrent].isEnabled==false || devClasses[i3].isEnabled==false || myEvents[i4].isEnabled==false) { 
									gg.drawImage(
											icona_disabled[1],
											tmpEventXpos-icona_disabled[1].getWidth(null)/2, yy-icona_disabled[1].getHeight(null)/2,
											icona_disabled[1].getWidth(null), icona_disabled[1].getHeight(null),
											null
									);

								}
								else {
									gg.drawImage(
											icona_email[myEvents[i4].whichColor],
											tmpEventXpos-icona_email[myEvents[i4].whichColor].getWidth(null)/2, yy-icona_email[myEvents[i4].whichColor].getHeight(null)/2,
											icona_email[myEvents[i4].whichColor].getWidth(null), icona_email[myEvents[i4].whichColor].getHeight(null),
											null
									);
								}
							}
							else if(myEvents[i4].has_print==false && myEvents[i4].has_email==false && myEvents[i4].has_fax==true)
							{
								if(isEnabledCB.getState()==false || giornate[giornateCurrent].isEnabled==false || devClasses[i3].isEnabled==false || myEvents[i4].isEnabled==false) { 
									gg.drawImage(
											icona_disabled[0],
											tmpEventXpos-icona_disabled[0].getWidth(null)/2, yy-icona_disabled[0].getHeight(null)/2,
											icona_disabled[0].getWidth(null), icona_disabled[0].getHeight(null),
											null
									);

								}
								else {
									gg.drawImage(
											icona_fax[myEvents[i4].whichColor],
											tmpEventXpos-icona_fax[myEvents[i4].whichColor].getWidth(null)/2, yy-icona_fax[myEvents[i4].whichColor].getHeight(null)/2,
											icona_fax[myEvents[i4].whichColor].getWidth(null), icona_fax[myEvents[i4].whichColor].getHeight(null),
											null
									);
								}
							}
							else {
								if(isEnabledCB.getState()==false || giornate[giornateCurrent].isEnabled==false || devClasses[i3].isEnabled==false || myEvents[i4].isEnabled==false) { 
									gg.drawImage(
											icona_disabled[2],
											tmpEventXpos-icona_disabled[2].getWidth(null)/2, yy-icona_disabled[2].getHeight(null)/2,
											icona_disabled[2].getWidth(null), icona_disabled[2].getHeight(null),
											null
									);

								}
								else {
									gg.drawImage(
										icona_mult[myEvents[i4].whichColor],
										tmpEventXpos-icona_mult[myEvents[i4].whichColor].getWidth(null)/2, yy-icona_mult[myEvents[i4].whichColor].getHeight(null)/2,
										icona_mult[myEvents[i4].whichColor].getWidth(null), icona_mult[myEvents[i4].whichColor].getHeight(null),
										null
									);
								}
							}
							
							// A printtype of 2 adds a diskette badge, offset down and to the right
							// of the event icon.
							if(myEvents[i4].printtype==2) {
								gg.drawImage(
										icona_diskett,
										tmpEventXpos+icona_diskett.getWidth(null)-3, yy+icona_diskett.getHeight(null)-3,
										icona_diskett.getWidth(null), icona_diskett.getHeight(null),
										null
								);
							}
							
						}									

						
					} //end of for	

				}
				currentEvYPos=0;
				i4=0;
				i5=SYS_CLASS;
					
				yy=0;
				y1=0;
				y2=0;
				if(devClasses[i5]!=null) {
					y1=(cl_ypos[i5]);
					if(cl_ypos[i5]==-3636) {
						y2=-1;
						stayInFor=true;
						while(stayInFor && y2<MAX_ROWS) {
							stayInFor=false;
							for(int j=0; !stayInFor && j<classesnr; j++) {
								if(devClasses[j]==null)
									continue;
								if(cl_ypos[j]==y2) {
									stayInFor=true;
								}
							}
							
							if(devClasses[SYS_CLASS]!=null) {
								if(cl_ypos[SYS_CLASS]==y2) {
									stayInFor=true;
								}
							}
							y2++;
						}
						cl_ypos[i5]=y2-1;
						y1=cl_ypos[i5];
						
					}
					
					yy=Y1+y1*classSpace+2*Y_disp;
					if(yy>=maxYPosition-classSpace) { 
						maxYPosition=yy+2*classSpace;
					}
					
						
					//PRINTING
					if(isPrinting) {
						
						
						if(currentPrintPage==0) {
							//try to get the max page number
							currentEvYPos=(int) Math.floor(yy/(printing_from_y+(dy2-Y1)-Y_disp-5))+1;
							if(currentEvYPos>maxPrintPage) 
								maxPrintPage=currentEvYPos;
						}
						// The system row uses an inclusive upper bound here, unlike the class
						// rows. A yy of -1 marks the row as off this page.
						if(yy>=printing_from_y && yy<=printing_from_y+(dy2-Y1)-Y_disp-5) {
							yy=yy-printing_from_y+Y1;
						}
						else {
							if(yy>printing_from_y+(dy2-Y1)-Y_disp-5) 
								hasToCreateNewPage=true;
							yy=-1;
						}
					}
					
					if(yy!=-1) {
						gg.setColor(Color.blue);
					    if(isPrinting) {
							gg.drawLine(X1-X_disp, yy, dx2, yy);
	
					    }
					    else gg.drawLine(X1-X_disp, yy, dx2+40, yy);
						
							
						if(isEnabledCB.getState()==false || giornate[giornateCurrent].isEnabled==false || devClasses[SYS_CLASS]==null || devClasses[SYS_CLASS].isEnabled==false) { 
							gg.setColor(Color.lightGray);
						}
						else gg.setColor(Color.black);

						gg.drawString(devClasses[i5].className, X1+3, yy-6);
					
						for(i4=0; i4<myEventsNr; i4++) {
							if(myEvents[i4]==null) continue;

							if(myEvents[i4].eventType==2 && showSystemItem.getState()) {
							    // System events (type 2) are moved to the system class as they are
							    // drawn. They are shown only while showSystemItem is checked.
							    myEvents[i4].whichClass=i5;
								curX=(int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/60f)/24f));
											
								if(isEnabledCB.getState()==false || giornate[giornateCurrent].isEnabled==false || devClasses[i5].isEnabled==false || myEvents[i4].isEnabled==false) { 
									gg.drawImage(
											icona_disabled[4],
											curX-icona_disabled[4].getWidth(null)/2, yy-icona_disabled[4].getHeight(null)/2,
											icona_disabled[4].getWidth(null), icona_disabled[4].getHeight(null),
											null
									);
	
								}
								else {
									gg.drawImage(
										icona_sys[myEvents[i4].whichColor],
										curX-icona_sys[myEvents[i4].whichColor].getWidth(null)/2, yy-icona_sys[myEvents[i4].whichColor].getHeight(null)/2,
										icona_sys[myEvents[i4].whichColor].getWidth(null), icona_sys[myEvents[i4].whichColor].getHeight(null),
										null
									);
								}
							}
											

						}//end of for
					}
						
				}
				if(isPrinting) {
					gg.setColor(Color.black);
					// The print date is taken once, on the first page, so every page shows the
					// same timestamp.
					if(currentPrintPage==0) {
					    Date ddd=new Date();
					    SimpleDateFormat sdf=new SimpleDateFormat("dd MMM yy HH:mm");
					    currPrintDate=sdf.format(ddd);
					}
					currentPrintPage++;
					gg.drawString(""+currentPrintPage+"/"+maxPrintPage, dx2-30, dy2+18);
					gg.drawString(currPrintDate, X1-5, dy2+18);
					gg.drawString(langStrings[6]+" "+giornate[giornateCurrent].desc, X1+20, Y1-10);

				    Point p1=legendaWin.getLocation();
				    leg_x_def=p1.x;
				    leg_y_def=p1.y;
				    i4=-1;
				    i5=0;
				    int legend_visible_items=0;
				    int xx1;
				    int yy1;
			  		// If no legend position is known, or it lies off screen, the legend goes in
			  		// the page's right-hand area, 200 pixels wide and vertically centred, and the
			  		// legend window goes back to the screen's top-right corner.
			  		// Otherwise its screen position is scaled onto the page in proportion.
			  		if(leg_x_def==-1 && leg_y_def==-1 || leg_x_def>screenSize.width-200 || leg_y_def>screenSize.height) {
			    		legendaWin.setLocation(screenSize.width-200, 0);
			    		xx1=dx2-10-200;
			    		yy1=(dy2-Y1)/2;
			    	}
			    	else {
			    		xx1=(int) ((float) (dx2-X1)/((float) screenSize.width/(float) leg_x_def));
			    		yy1=(int) ((float) (dy2-Y1)/((float) screenSize.height/(float) leg_y_def));
			    		
			    	}

			    	// count the distinct command/shape/color entries of the legend
			    	boolean already_printed=false;
			    	// The legend lists each distinct combination of command, shape and colour
			    	// once. It counts only the first event with each combination. The box is 14
			    	// pixels per entry plus one spare line.
			    	for(int i8=0; i8<myEventsNr; i8++) {
			    		already_printed=false;
			    		if(myEvents[i8]==null) continue;
			    		if(myEvents[i8].eventType!=0) continue;
			    		
			    		for(int i9=0; !already_printed && i9<i8; i9++) {
			    			if(myEvents[i9]==null) continue;
			    			if(myEvents[i8].whichCmd==myEvents[i9].whichCmd && myEvents[i8].whichShape==myEvents[i9].whichShape && myEvents[i8].whichColor==myEvents[i9].whichColor) {
			    				already_printed=true;
			    			}
			    		}
			    		if(!already_printed) legend_visible_items++;
			    	}
			    	
			    	gg.setColor(Color.lightGray);
			    	gg.fillRect(xx1, yy1, 200, 14*(legend_visible_items+1));
			    	
			    	legend_visible_items=0;

			    	for(int i8=0; i8<myEventsNr; i8++) {
			    		already_printed=false;
			    		for(int i9=0; !already_printed && i9<i8; i9++) {
			    			if(myEvents[i8]==null) continue;
			    			if(myEvents[i9]==null) continue;
			    			if(myEvents[i8].eventType!=0) continue;
			    			if(myEvents[i8].whichCmd==myEvents[i9].whichCmd && myEvents[i8].whichShape==myEvents[i9].whichShape && myEvents[i8].whichColor==myEvents[i9].whichColor) {
			    				already_printed=true;
			    			}
			    		}
			    		if(already_printed) continue;

			    		int yy3=yy1+20+(legend_visible_items)*14;
			    		
						if(myEvents[i8]==null) continue;
				    	if(myEvents[i8].eventType!=0) continue;
			    		gg.setColor(Color.black);
			    		// A whichCmd of -1 has no command, so langStrings[2] is shown in its
			    		// place.
			    		if(myEvents[i8].whichCmd!=-1)
			    			gg.drawString(allCommands[myEvents[i8].whichCmd].desc, xx1+25, yy3);
			    		else gg.drawString(langStrings[2], xx1+25, yy3);
			    		gg.setColor(decodeColor(myEvents[i8].whichColor));
			    		curX=xx1+10;
			    		yy3-=10;
						if(myEvents[i8].whichShape==0) { //circle
							gg.fillOval(curX, yy3, 10, 10);
							gg.setColor(Color.black);
							gg.drawOval(curX, yy3, 10, 10);
						}
						else if(myEvents[i8].whichShape==1) { //square
							gg.fillRect(curX, yy3, 10, 10);
							gg.setColor(Color.black);
							gg.drawRect(curX, yy3, 10, 10);
						}else if(myEvents[i8].whichShape==2) { //triangle
							int xpoly[] = new int[3];
							int ypoly[] = new int[3];
			
							//set the x,y coordinates for your polygon
							xpoly[2] = curX+5; //point number1
							xpoly[0] = xpoly[2]-5; //point number2
							xpoly[1] = xpoly[2]+5;   //point number3
							ypoly[2] = yy3; //point number1
							ypoly[0] = ypoly[1] = ypoly[2]+10; //point number2 and 3
							gg.fillPolygon(xpoly, ypoly, 3);
							gg.setColor(Color.black);
							gg.drawPolygon(xpoly, ypoly, 3);
							
						}
						else if(myEvents[i8].whichShape==3) { //bar
							gg.fillRect(curX+5, yy3, 2, 10);
							gg.setColor(Color.black);
							gg.drawRect(curX+5, yy3, 2, 10);
						}else if(myEvents[i8].whichShape==4) { //quad
							int xpoly[] = new int[4];
							int ypoly[] = new int[4];
			
							//set the x,y coordinates for your polygon
							xpoly[2] = xpoly[0] = curX+5; //point number1
							xpoly[3] = xpoly[2]-5; //point number2
							xpoly[1] = xpoly[2]+5;   //point number3
							ypoly[0] = yy3; //point number1
							ypoly[2] = yy3+10; //point number2 and 3
							ypoly[1] = ypoly[3] = yy3+5; //point number2 and 3
							gg.fillPolygon(xpoly, ypoly, 4);
							gg.setColor(Color.black);
							gg.drawPolygon(xpoly, ypoly, 4);
							
						}
						legend_visible_items++;
					}
				}
				
				// After a page is drawn, the buffer is rebuilt from a filtered copy of its image.
				// The window then moves down by one printable height. Printing stops once no row
				// was found below the page just drawn.
				if(isPrinting) {
					ImageFilter ai1=new ImageFilter();
			        FilteredImageSource fis1=new FilteredImageSource(buffer.getSource(), ai1);
			        buffer=Toolkit.getDefaultToolkit().createImage(fis1);
					
					printing_from_y=printing_from_y+dy2-Y1-Y_disp-5; 
					if(hasToCreateNewPage==false) isPrinting=false;
					
				}

				
				g1.drawImage(buffer, 0,0, this);
					
			}
        }
		LegendaWin legendaWin;
		public JCheckBoxMenuItem showCommandsItem;
		public JCheckBoxMenuItem showReportsItem;
		public JCheckBoxMenuItem showSystemItem;
	    private int printing_from_y=0;
	    public Image buffer;
	    
	    
	    public Graphics gg;
		
		//-----------------------------------------------

		//each one of the frames has a drawarea and a coordarea
		public DrawArea myDrawArea=new DrawArea();
		public CoordArea myCoordArea=new CoordArea();
		public JPopupMenu opermenu=new JPopupMenu();
		public JPopupMenu opermenu_disa=new JPopupMenu();

		public int eventOnOper=-1;

		private JMenuBar mb=new JMenuBar();
		//-------------------


		protected class LegendaWin extends JDialog
		{
			public LegendaWin(JFrame parent,String title,boolean modal)
			{
				super(parent,title,modal);

				// With no saved position, or one too far right or down, the legend opens in the
				// top-right corner, 200 px in from the right edge.
				if((leg_x_def==-1 && leg_y_def==-1) || leg_x_def>(screenSize.width-200) || leg_y_def>screenSize.height)
					setLocation(screenSize.width-200,0);
				else
					setLocation(leg_x_def,leg_y_def);
			}
			
			/**
			 * This must count entries exactly as update draws them, or the window height and the
			 * drawn rows drift apart.
			 */
			public void calc()
			{
				int y,prev_nonempty;
				int shown_nonempty=0;
				
				for(int i=0;i<myEventsNr;i++)
				{
					prev_nonempty=0;
					y=41+shown_nonempty*14;

					if(myEvents[i]!=null && myEvents[i].eventType==0)
					{
						// Only type 0 events get a legend row. A row is skipped when an earlier
						// command event already has the same command, shape and colour.
						for(int j=0;j<i;j++)
							if(myEvents[j]!=null && myEvents[j].eventType==0 && myEvents[i].whichCmd==myEvents[j].whichCmd && myEvents[i].whichShape==myEvents[j].whichShape && myEvents[i].whichColor==myEvents[j].whichColor)
								prev_nonempty=1;

						if(prev_nonempty==0)
							shown_nonempty++;
					}
				}		
				
				// The height is 37 px plus 14 px per distinct entry, so 3 entries give 79.
				if(myYSize!=(37+shown_nonempty*14))
				{
					myYSize=37+shown_nonempty*14;
					setSize(200,myYSize);
					// Clearing gg makes update build a new buffer sized for the new height.
					gg=null;
					repaint();
				}
			}
			
			public Image buffer;
			public Graphics gg;
			public int myYSize=0;

			// The day window that owns this legend.
			public DispArea getCal(LegendaWin win)
			{
				return DispArea.this;
			}
			
			public void paint(Graphics g)
			{
				// Calling update directly avoids the background clear before drawing, because
				// everything is drawn into the off-screen buffer first.
				update(g);
			}
			
			public void update(Graphics g)
			{
				int y,prev_nonempty;
				int shown_nonempty=0;
				
				if(gg==null)
				{
					// The buffer is 200 px taller than the window, which leaves spare room below
					// the last row.
					buffer=createImage(200,myYSize+200);
					gg=buffer.getGraphics();
				}
				
				gg.setColor(Color.white);
				gg.fillRect(0,0,200,myYSize+200);

				for(int i=0;i<myEventsNr;i++)
				{
					prev_nonempty=0;
					// Each row's text baseline is 41 px plus 14 px per row already drawn, so the
					// third row sits at 69. The icon is drawn 10 px above that.
					y=41+shown_nonempty*14;

					if(myEvents[i]!=null && myEvents[i].eventType==0)
					{
						for(int j=0;j<i;j++)
							if(myEvents[j]!=null && myEvents[j].eventType==0 && myEvents[i].whichCmd==myEvents[j].whichCmd && myEvents[i].whichShape==myEvents[j].whichShape && myEvents[i].whichColor==myEvents[j].whichColor)
								prev_nonempty=1;

						if(prev_nonempty==0)
						{
							gg.setColor(Color.black);
							
							// A command index of -1 means the event has no command, and
							// langStrings[2] is shown instead.
							if(myEvents[i].whichCmd!=-1)
								gg.drawString(allCommands[myEvents[i].whichCmd].desc,25,y);
							else
								gg.drawString(langStrings[2],25,y);
							
							gg.setColor(decodeColor(myEvents[i].whichColor));
							y-=10;

							// Shapes 0 to 4 are a circle, a square, a triangle, a thin bar and a
							// diamond. Each is filled in the event colour and then outlined in
							// black.
							if(myEvents[i].whichShape==0)
							{
								gg.fillOval(10,y,10,10);
								gg.setColor(Color.black);
								gg.drawOval(10,y,10,10);
							}
							else if(myEvents[i].whichShape==1)
							{
								gg.fillRect(10,y,10,10);
								gg.setColor(Color.black);
								gg.drawRect(10,y,10,10);
							}
							else if(myEvents[i].whichShape==2)
							{
								int [] xpos=new int[3];
								int [] ypos=new int[3];

								// The triangle works from the baseline, so the 10 px taken off
								// above is added back. Its apex sits 10 px above its base.
								y+=10;
								xpos[0]=15;
								xpos[1]=15+5;
								xpos[2]=15-5;
								ypos[0]=y-10;
								ypos[1]=y;
								ypos[2]=y;

								gg.fillPolygon(xpos,ypos,3);
								gg.setColor(Color.black);
								gg.drawPolygon(xpos,ypos,3);
							}
							else if(myEvents[i].whichShape==3)
							{
								gg.fillRect(15,y,2,10);
								gg.setColor(Color.black);
								gg.drawRect(15,y,2,10);
							}
							else if(myEvents[i].whichShape==4)
							{
								int [] xpos=new int[4];
								int [] ypos=new int[4];

								xpos[0]=15;
								xpos[1]=15-5;
								xpos[2]=15;
								xpos[3]=15+5;

								ypos[0]=y;
								ypos[1]=y+5;
								ypos[2]=y+10;
								ypos[3]=y+5;

								gg.fillPolygon(xpos,ypos,4);
								gg.setColor(Color.black);
								gg.drawPolygon(xpos,ypos,4);
							}

							shown_nonempty++;
						}
					}
				}

				g.drawImage(buffer,0,0,null);
			}
		}

		//-----------------------------------------------
		public void insertUpdate(DocumentEvent de)
		{
			// Inserts and removals run through the same checks as attribute changes.
			changedUpdate(de);
		}
		
		public void removeUpdate(DocumentEvent de)
		{
			changedUpdate(de);
		}

		public void changedUpdate(DocumentEvent de)
		{
			boolean manual=false;

			if(eventHour!=null && de.getDocument()==eventHour.getDocument())
			{
				// An empty field is accepted and left as is. This also stops the cleared text set
				// below from being checked again.
				if(eventHour.getText().length()<1)
					return;

				try
				{
					int temp=Integer.parseInt(eventHour.getText());
					
					// An hour outside 0 to 23, or text that is not a number, clears the field.
					if(temp<0 || temp>23)
					{
						manual=true;
						// The reset is deferred because Swing does not allow a document to be
						// changed from inside its own listener notification.
						EventQueue.invokeLater(new Runnable()
						{
							public void run()
							{
								eventHour.setText("");
							}
						});								
						return;
					}
				}
				catch(Exception ex)
				{
					manual=true;
					EventQueue.invokeLater(new Runnable()
					{
						public void run()
						{
							eventHour.setText("");
						}
					});								
					return;
				}
				
				if(manual==false)
				{
					// Two valid hour digits move focus to the minutes field.
					if(eventHour.getText().length()==2)
					{
						eventMin.requestFocus();
					}
				}
			}
			if(eventMin!=null && de.getDocument()==eventMin.getDocument())
			{
				if(eventMin.getText().length()<1)
					return;

				try
				{
					int temp=Integer.parseInt(eventMin.getText());
					
					// A minute outside 0 to 59 clears the field.
					if(temp<0 || temp>59)
					{
						EventQueue.invokeLater(new Runnable()
						{
							public void run()
							{
								eventMin.setText("");
							}
						});								
						return;
					}
				}
				catch(Exception ex)
				{
					EventQueue.invokeLater(new Runnable()
					{
						public void run()
						{
							eventMin.setText("");
						}
					});								
					return;
				}
			}

			if(printingHowMany!=null && de.getDocument()==printingHowMany.getDocument())
			{
				if(printingHowMany.getText().length()<1)
					return;

				try
				{
					int temp=Integer.parseInt(printingHowMany.getText());
					
					// A copy count outside 1 to 50 is reset to 1.
					if(temp<=0 || temp>50)
					{
						EventQueue.invokeLater(new Runnable()
						{
							public void run()
							{
								printingHowMany.setText("1");
							}
						});
						return;
					}
				}
				catch(Exception ex)
				{
					EventQueue.invokeLater(new Runnable()
					{
						public void run()
						{
							printingHowMany.setText("1");
						}
					});								
					return;
				}
			}

			if(pdata1!=null && de.getDocument()==pdata1.getDocument())
			{
				if(pdata1.getText().length()<1)
					return;

				try
				{
					int temp=Integer.parseInt(pdata1.getText());
					
					// A pdata1 value outside 1 to 48 is reset to 1.
					if(temp<=0 || temp>48)
					{
						EventQueue.invokeLater(new Runnable()
						{
							public void run()
							{
								pdata1.setText("1");
							}
						});
						return;
					}
				}
				catch(Exception ex)
				{
					EventQueue.invokeLater(new Runnable()
					{
						public void run()
						{
							pdata1.setText("1");
						}
					});								
					return;
				}
			}

			if(pdata2!=null && de.getDocument()==pdata2.getDocument())
			{
				if(pdata2.getText().length()<1)
					return;

				try
				{
					int temp=Integer.parseInt(pdata2.getText());
					
					// A pdata2 value outside 1 to 30 is reset to 1.
					if(temp<=0 || temp>30)
					{
						EventQueue.invokeLater(new Runnable()
						{
							public void run()
							{
								pdata2.setText("1");
							}
						});
						return;
					}
				}
				catch(Exception ex)
				{
					EventQueue.invokeLater(new Runnable()
					{
						public void run()
						{
							pdata2.setText("1");
						}
					});								
					return;
				}
			}

			if(eventPrintoutName!=null && de.getDocument()==eventPrintoutName.getDocument())
			{
				boolean rv=false;
				
				// check, newstr and caretpos are fields rather than locals so the deferred
				// Runnable can read them after this method returns.
				check=eventPrintoutName.getText();
				newstr="";
				
				int tmpNum=check.length()-1;

				// tmpNum is length minus one, so this fires above 40 characters and the text is
				// cut back to its first 40.
				if(tmpNum>39)
				{
					EventQueue.invokeLater(new Runnable()
					{
						public void run()
						{
							eventPrintoutName.setText(check.substring(0,40));
							eventPrintoutName.setCaretPosition(40);
						}
					});
				}
				else if(tmpNum>-1)
				{
						//only letters, digits, '.', ' ', '-' and '_' are kept
						for(int i=0;i<check.length();i++)
						{	
							boolean error=true;

							if(check.charAt(i)>='0' && check.charAt(i)<='9')
								error=false;
							else if(check.charAt(i)>='a' && check.charAt(i)<='z')
								error=false;
							else if(check.charAt(i)>='A' && check.charAt(i)<='Z')
								error=false;
							else if(check.charAt(i)=='.' || check.charAt(i)==' ' || check.charAt(i)=='-' || check.charAt(i)=='_')
								error=false;

							if(error==true)
							{
								rv=true;
								// Drop the bad character. tmpNum is kept as the last valid index
								// of the shrinking string, so the tail is taken from i+1 through
								// tmpNum.
								newstr=check.substring(0,i)+check.substring(i+1,tmpNum+1);
								caretpos=i;
								check=newstr;
								tmpNum--;
							}
						}							
				}
				
				if(rv==true)
				{
					EventQueue.invokeLater(new Runnable()
					{
						public void run()
						{
							eventPrintoutName.setText(newstr);

							// The stored caret position can lie past the end of the rewritten
							// text, so a failed caret move is ignored.
							try{eventPrintoutName.setCaretPosition(caretpos);}catch(Exception ex){}
						}
					});
				}
			}
		}

		public String check="",newstr="";
		public int caretpos=0;

		//new day Construct
		private Dialog newDayDialog;
		private JTextField newDayName=new JTextField(20);
		private JComboBox newDayColor;
		private JButton createbutton;
		private JDialog headersWin;
		public Panel printPanel;

		public JComboBox eventClass;
		public JComboBox eventCmd;
		public JTextField eventHour,eventMin;

        /**
         * These initializers run before the constructor body, so langStrings must already hold
         * entries 13 to 18 at construction time.
         */
        private JMenu fileJMenu = new JMenu(langStrings[13]);
        private JMenu classJMenu = new JMenu(langStrings[14]);
        private JMenu eventJMenu = new JMenu(langStrings[15]);
        private JMenu daysEditJMenu = new JMenu(langStrings[16]);
        private JMenu daysJMenu = new JMenu(langStrings[17]);
        private JMenu winJMenu = new JMenu(langStrings[18]); // windows
        private JCheckBox newDayYearly = new JCheckBox(langStrings[179], false); // is an annual day
        private JCheckBox newDayEnabled = new JCheckBox(langStrings[215], true);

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
                cl_ypos[i] = -3636;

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
            classJMenu.add(mi);

            mi = new JMenuItem(langStrings[9]); // edit class
            mi.setActionCommand("editClass");
            mi.addActionListener(this);
            if (!canEditMostly)
                mi.setEnabled(false);
            classJMenu.add(mi);

            mi = new JMenuItem(langStrings[10]); // add command event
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

            mi = new JMenuItem(langStrings[19]); // save
            mi.setActionCommand("saveAll");
            mi.addActionListener(this);
            if (!canEditEvents)
                mi.setEnabled(false);
            fileJMenu.add(mi);

            mi = new JMenuItem(langStrings[20]); // print
            mi.setActionCommand("printAll");
            mi.addActionListener(this);
            fileJMenu.add(mi);

            mi = new JMenuItem(langStrings[21]); // export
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

            mi = new JMenuItem(langStrings[24]); // show calendar
            // "calOpen" also appears under the day-edit menu, where it depends on canEditMostly;
            // here it is always enabled.
            mi.setActionCommand("calOpen");
            mi.addActionListener(this);
            winJMenu.add(mi);

            mi = new JMenuItem(langStrings[25]); // show command log
            mi.setActionCommand("logOpen");
            mi.addActionListener(this);
            winJMenu.add(mi);

            winJMenu.addSeparator();

            showCommandsItem = new JCheckBoxMenuItem(langStrings[26], true); // show command events
            showCommandsItem.addItemListener(this);
            winJMenu.add(showCommandsItem);

            showReportsItem = new JCheckBoxMenuItem(langStrings[27], true); // show report events
            showReportsItem.addItemListener(this);
            winJMenu.add(showReportsItem);

            showSystemItem = new JCheckBoxMenuItem(langStrings[28], true); // show system events
            showSystemItem.addItemListener(this);
            winJMenu.add(showSystemItem);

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

            mi = new JMenuItem(langStrings[33]); // calendar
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
            mb.add(classJMenu);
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
            addWindowListener(this);
            // The drawing area listens to its own mouse events, so click handling lives in
            // DrawArea.
            myDrawArea.addMouseListener(myDrawArea);
            myDrawArea.addMouseMotionListener(myDrawArea);

            // Prepare legendaWin
            legendaWin = new LegendaWin(this, langStrings[51], false); // legend window
        }// y position of the last mouse click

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
            int dayIdx=Integer.parseInt(evt.getActionCommand().substring(4));

            boolean defEabled=true;
            defEabled=giornate[giornateCurrent].isEnabled;
            // Before switching days, the working copy in myEvents is written back into the current
            // Giornata; otherwise edits made on this day would be lost when myEvents is
            // overwritten below.
            giornate[giornateCurrent]= new Giornata(giornate[giornateCurrent].desc,myEvents,myEventsNr,encodeColor(giornate[giornateCurrent].myColor),giornate[giornateCurrent].isYearly);
            // isEnabled is not a constructor argument, so it is saved beforehand and put back on
            // the rebuilt day.
            giornate[giornateCurrent].isEnabled=defEabled;
            giornateCurrent=dayIdx;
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
                // built from the same myEvents and the view then switches to it; its enabled flag
                // is put back as in "GIO-".
                boolean defEabled=giornate[giornateCurrent].isEnabled;
                giornate[giornateCurrent] = new Giornata(giornate[giornateCurrent].
                                                         desc,
                    myEvents, myEventsNr,encodeColor(giornate[giornateCurrent].myColor),
                    giornate[giornateCurrent].isYearly);
                giornate[giornateCurrent].isEnabled=defEabled;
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
            if(legendaWin!=null){
                legendaWin.calc();
                legendaWin.repaint();
            }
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
            try (FileWriter file2 = new FileWriter(directory + file)) {



                        int day=0,ev=0;
                        int classes_order[] = new int[MAX_CLASSES];
                        int lastWrittenClass=0;
                        int[] usedEvents=new int[MAX_EVENTS];
                        // Slots up to and including giornateNr are scanned; deleted days are null
                        // and skipped.
                        for (day=0; day<= (giornateNr); day++) {
                            if(giornate[day]==null) continue;
                            String gdisa = "";
                            if(!giornate[day].isEnabled)
                              gdisa=" [*]";

                            file2.write("|---------------------" + line_separator);
                            file2.write("| " + giornate[day].desc + gdisa + line_separator);
                            file2.write("|---------------------" + line_separator);
                            for (int cl = 0; cl < classesnr; cl++) {
                                // Classes are ordered by their vertical position in the first
                                // area; a position of -3636 is turned into the 3636 marker so such
                                // a class counts as already written and is never listed.
                                classes_order[cl] = dispAreas[0].cl_ypos[cl];
                                if (classes_order[cl] == -3636){
                                   classes_order[cl] = 3636;
                                }
                            }
                            // classes are written in vertical order; 3636 marks an already written class
                            int firstClass=0;
                            lastWrittenClass=-1;
                            // Each pass picks the remaining class with the smallest position, so
                            // classes come out top to bottom; 3636 marks a class that has been
                            // written.
                            for (int classPass = 0; classPass < classesnr; classPass++) {
                                int sequential=1;
                                for (int cl = 0; cl < classesnr; cl++) {
                                    if(classes_order[cl] ==3636 ) continue;
                                    if (classes_order[cl] < classes_order[firstClass] && devClasses[cl]!=null) {
                                        firstClass = cl;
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
                                 for(int slot=0;slot<MAX_EVENTS ;slot++){
                                     usedEvents[slot]=0;
                                 }
                                 int types=0,eventPass=0,cand=0,closerEvent2=-1;
                                 // Type 0 events of the class are written before type 1 events.
                                 for(types=0;types<2;types++){
                                     closerEvent2=-1;
                                     // Each pass takes the earliest unused event of the given
                                     // class and type; a candidate replaces the current one when
                                     // its time, by hour and then minute, is not later.
                                     for (eventPass=0; eventPass<giornate[day].myEventsNr; eventPass++) {
                                        for (cand=0; cand<giornate[day].myEventsNr; cand++) {
                                          if (usedEvents[cand]==0 && giornate[day].myEvents[cand]!=null &&
                                              giornate[day].myEvents[cand].eventType==types &&
                                              giornate[day].myEvents[cand].whichClass==firstClass &&
                                              (closerEvent2==-1 ||
                                              (giornate[day].myEvents[cand].hourStart*60+
                                               giornate[day].myEvents[cand].minStart <=
                                               giornate[day].myEvents[closerEvent2].
                                               hourStart*60+
                                               giornate[day].myEvents[closerEvent2].
                                               minStart)
                                              )

                                              ) {
                                              closerEvent2=cand;
                                         }
                                        }
                                        // closerEvent2 stays -1 once every matching event is used,
                                        // and the pass then writes nothing.
                                        if (closerEvent2!=-1 ) {
                                           ev=closerEvent2;
                                            int extendedPrinting=0;
                                            usedEvents[ev]++;
                                            if (giornate[day].myEvents[ev].eventType==0) {
                                            file2.write("|        "+langStrings[61]+" " + sequential++ +" : " );
                                            file2.write(allCommands[giornate[day].myEvents[ev].whichCmd].desc +" - ");

                                            } else if (giornate[day].myEvents[ev].eventType==1) {
                                                extendedPrinting=1;
                                                file2.write("|        "+langStrings[62]+" " + sequential++ +" : " );
                                              if(giornate[day].myEvents[ev].printoutName.
                                              length()>1 &&giornate[day].myEvents[ev].has_print){
                                                file2.write(giornate[day].myEvents[ev]
                                                          .printoutName + " ");
                                            }
                                            } else if (giornate[day].myEvents[ev].eventType==2) {
                                                file2.write("|        "+langStrings[63]+" "+ sequential++ +" : ");

                                            }

                                            // Hours and minutes are zero padded, so 9 and 5 are
                                            // written as "09:05".
                                            if(   giornate[day].myEvents[ev].hourStart <10)file2.write("0");
                                            file2.write("" +
                                                        giornate[day].myEvents[ev].hourStart +
                                                        ":");

                                            if(   giornate[day].myEvents[ev].minStart <10)file2.write("0");
                                            file2.write(""+ giornate[day].myEvents[ev].minStart
                                                       );
                                            if(!  giornate[day].myEvents[ev].isEnabled)
                                              file2.write(" [*]");
                                            // For type 1 events the output targets follow in
                                            // brackets: the print marker, then "E:" for each email
                                            // recipient and "F:" for each fax recipient, separated
                                            // by single spaces.
                                            if(extendedPrinting==1){
                                                int wasWritten=0;
                                                file2.write(" (");
                                                if(  giornate[day].myEvents[ev].has_print){
                                                    if ( wasWritten != 0) file2.write(" ");
                                                    wasWritten = 1;
                                                    file2.write(langStrings[212]);
                                                }
                                                if(  giornate[day].myEvents[ev].has_email){
                                                    for(int bn=0;bn<  giornate[day].myEvents[ev].dest_email_nr;bn++){
                                                        if (wasWritten != 0) file2.write(" ");
                                                        wasWritten = 1;
                                                        // Recipients are stored by uid, so they are looked
                                                        // up in destinatari before the name is written.
                                                        int pk=getFromUid(giornate[day].myEvents[ev].dest_email[bn]);
                                                        file2.write("E: "+destinatari[pk].name);
                                                    }
                                                }
                                                if(  giornate[day].myEvents[ev].has_fax){
                                                    for(int bn=0;bn<  giornate[day].myEvents[ev].dest_fax_nr;bn++){
                                                        if (wasWritten != 0) file2.write(" ");
                                                        wasWritten = 1;
                                                        int pk=getFromUid(giornate[day].myEvents[ev].dest_fax[bn]);
                                                            file2.write("F: "+destinatari[pk].name);
                                                    }
                                                }

                                                file2.write(")");
                                            }
                                           // further times of the same command on the same line
                                           int plevel2=-1,lastEventto=-1;
                                           for (int yy2=0;yy2<giornate[day].myEventsNr;yy2++) {
                                                for (cand=0;cand<giornate[day].myEventsNr;cand++) {
                                                    if (usedEvents[cand]!=0) continue;
                                                    if ((  giornate[day].myEvents[cand]!=null) &&
                                                        (  giornate[day].myEvents[cand].whichClass==firstClass) &&
                                                        (  giornate[day].myEvents[cand].whichCmd==  giornate[day].myEvents[ev].whichCmd) &&
                                                        (  giornate[day].myEvents[cand].eventType==  giornate[day].myEvents[ev].eventType) &&
                                                        (plevel2==-1 ||((  giornate[day].myEvents[cand].hourStart*60+giornate[day].myEvents[cand].minStart<=  giornate[day].myEvents[plevel2].hourStart*60+giornate[day].myEvents[plevel2].minStart)))
                                                        ) {
                                                        plevel2=cand;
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

                                                                 if(   giornate[day].myEvents[plevel2].hourStart <10)file2.write("0");
                                                                 file2.write("" + giornate[day].myEvents[plevel2].hourStart +":");
                                                                 if(   giornate[day].myEvents[plevel2].minStart <10)file2.write("0");
                                                                 file2.write(""+ giornate[day].myEvents[plevel2].minStart );
                                                                if(!  giornate[day].myEvents[plevel2].isEnabled) file2.write(" [*]");
                                                                }else{
                                                                  // The continuation line is padded with as many
                                                                  // spaces as the label prefix has characters, so its
                                                                  // time lines up under the first one.
                                                                  String labelPrefix="        "+langStrings[62]+" " + sequential +" : " ;
                                                                  String padding=line_separator+"|";
                                                                  for(int sp=0;sp<labelPrefix.length();sp++)padding=padding+" ";
                                                                  file2.write(padding);
                                                                  if(giornate[day].myEvents[plevel2].printoutName.length()>1 &&giornate[day].myEvents[plevel2].has_print ){
                                                                     file2.write(giornate[day].myEvents[plevel2].printoutName + " ");
                                                                  }

                                                                 if(   giornate[day].myEvents[plevel2].hourStart <10)file2.write("0");
                                                                 file2.write("" + giornate[day].myEvents[plevel2].hourStart +":");
                                                                 if(   giornate[day].myEvents[plevel2].minStart <10)file2.write("0");
                                                                 file2.write(""+ giornate[day].myEvents[plevel2].minStart );
                                                                if(!  giornate[day].myEvents[plevel2].isEnabled) file2.write(" [*]");
                                                                int wasWritten=0;
                                                file2.write(" (");
                                                if(  giornate[day].myEvents[plevel2].has_print){
                                                    if ( wasWritten != 0) file2.write(" ");
                                                    wasWritten = 1;
                                                    file2.write(langStrings[212]);
                                                }
                                                if(  giornate[day].myEvents[plevel2].has_email){
                                                    for(int bn=0;bn<  giornate[day].myEvents[plevel2].dest_email_nr;bn++){
                                                        if (wasWritten != 0) file2.write(" ");
                                                        wasWritten = 1;
                                                        int pk=getFromUid(giornate[day].myEvents[plevel2].dest_email[bn]);
                                                        file2.write("E: "+destinatari[pk].name);
                                                    }
                                                }
                                                if(  giornate[day].myEvents[plevel2].has_fax){
                                                    for(int bn=0;bn<  giornate[day].myEvents[plevel2].dest_fax_nr;bn++){
                                                        if (wasWritten != 0) file2.write(" ");
                                                        wasWritten = 1;
                                                        int pk=getFromUid(giornate[day].myEvents[plevel2].dest_fax[bn]);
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
                         int sysClass=SYS_CLASS;

                        if(devClasses[sysClass]!=null){
                             int sequenceI=0;
                             file2.write("|  " + langStrings[59] + ":" +
                                        devClasses[sysClass].className + line_separator);
                            for(int slot=0;slot<MAX_EVENTS ;slot++){
                                     usedEvents[slot]=0;
                             }
                            // Only type 2 events are taken here, all belonging to SYS_CLASS.
                            int types=2,eventPass=0,cand=0,closerEvent2=-1;
                                 closerEvent2=-1;
                                 for (eventPass=0; eventPass<giornate[day].myEventsNr; eventPass++) {
                                    for (cand=0; cand<giornate[day].myEventsNr; cand++) {
                                      if (usedEvents[cand]==0 && giornate[day].myEvents[cand]!=null &&
                                          giornate[day].myEvents[cand].eventType==types &&
                                          giornate[day].myEvents[cand].whichClass==sysClass &&
                                          (closerEvent2==-1 ||
                                          (giornate[day].myEvents[cand].hourStart*60+
                                           giornate[day].myEvents[cand].minStart <=
                                           giornate[day].myEvents[closerEvent2].hourStart*60+
                                           giornate[day].myEvents[closerEvent2].minStart)
                                          )

                                          ) {
                                          closerEvent2=cand;
                                     }
                                    }
                                    if (closerEvent2!=-1 ) {
                                       ev=closerEvent2;
                                        usedEvents[ev]++;
                                            // System events are numbered from 0, unlike the other
                                            // event types, which start at 1.
                                            file2.write("|        "+langStrings[63]+" "+ sequenceI++ +" : ");
                                            if(   giornate[day].myEvents[ev].hourStart <10)file2.write("0");
                                            file2.write("" +
                                                        giornate[day].myEvents[ev].hourStart +
                                                        ":");

                                            if(   giornate[day].myEvents[ev].minStart <10)file2.write("0");
                                            file2.write(""+ giornate[day].myEvents[ev].minStart
                                                       );

                                       int plevel2=-1,lastEventto=-1;
                                       for (int yy2=0;yy2<giornate[day].myEventsNr;yy2++) {
                                            for (cand=0;cand<giornate[day].myEventsNr;cand++) {
                                                if (usedEvents[cand]!=0) continue;
                                                if ((  giornate[day].myEvents[cand]!=null) &&
                                                    (  giornate[day].myEvents[cand].whichClass==sysClass) &&
                                                    (  giornate[day].myEvents[cand].whichCmd==  giornate[day].myEvents[ev].whichCmd) &&
                                                    (  giornate[day].myEvents[cand].eventType==  giornate[day].myEvents[ev].eventType) &&
                                                    (plevel2==-1 ||((  giornate[day].myEvents[cand].hourStart*60+giornate[day].myEvents[cand].minStart<=  giornate[day].myEvents[plevel2].hourStart*60+giornate[day].myEvents[plevel2].minStart)))
                                                    ) {
                                                    plevel2=cand;
                                                }
                                            }
                                            if (plevel2!=-1 && lastEventto!=plevel2) {
                                                lastEventto=plevel2;
                                                usedEvents[plevel2]++;
                                              file2.write(" - ");

                                             if(   giornate[day].myEvents[plevel2].hourStart <10)file2.write("0");
                                             file2.write("" + giornate[day].myEvents[plevel2].hourStart +":");
                                             if(   giornate[day].myEvents[plevel2].minStart <10)file2.write("0");
                                             file2.write(""+ giornate[day].myEvents[plevel2].minStart );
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
            } catch (Exception ex) {
                System.err.println(ex);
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
            int classItem = 0;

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
                classItem = eventClass.getSelectedIndex();
                whichClass=0;
                int temp_index=0;
                // Combo index to class index: with classes A, null, B and combo index 2, the loop
                // ends with whichClass 3, and the decrement gives 2, which is B.
                for(int jjj=0;(temp_index<classItem && jjj<classesnr );jjj++){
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

                            classItem = temp_index+1;
            }
            // A class created from the event dialog is the last one, so its combo index is
            // editingWhichIndex plus one for "---".
            if(addAlsoEvent ){
                classItem=editingWhichIndex+1;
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
        if(classItem>0  ){
            eventClass.setSelectedIndex(classItem);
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
                        // These fields outlive the dialog: each opening listens to them once.
                        eventPrintoutName.getDocument().removeDocumentListener(this);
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

        pdata1.getDocument().removeDocumentListener(this);
        pdata2.getDocument().removeDocumentListener(this);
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
        Panel printingModePan=new Panel();
        printingModePan.setLayout(new GridLayout(0,1));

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


        printingModePan.add(homogPan);


        gbc.gridx = 0;
        gbc.gridy = 7;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.weightx = 0;
        gbc.weighty = 0;
        eventDialog.add(printingModePan, gbc);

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
            classItem=editingWhichIndex+1;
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
                    String devSelection = st.nextToken();
                    int idx;
                    StringTokenizer st2 = new StringTokenizer(devSelection," ");
                    while ( st2.hasMoreTokens() ) {
                        try{
                        idx=Integer.parseInt(st2.nextToken());
                        devData[devClasses[whichClass].dispositivi[ms ]].labels_orig[idx].setSelected(true);
                     }catch(Exception er){};
                    }ms++;
                }
            }

                ms=0;
                if(myEvents[eventOnOper].inputs_selected!=null){
                    String teststr=myEvents[eventOnOper].inputs_selected;

                    StringTokenizer st = new StringTokenizer(teststr,"A");

                    while ( st.hasMoreTokens() ) {
                        String devSelection = st.nextToken();
                        int idx;
                        StringTokenizer st2 = new StringTokenizer(devSelection," ");
                        while ( st2.hasMoreTokens() ) {
                            try{
                            idx=Integer.parseInt(st2.nextToken());
                            devData[devClasses[whichClass].dispositivi[ms ]].inputs_orig[idx].setSelected(true);
                       }catch(Exception er){};
                        }ms++;
                    }
                }
                ms=0;
                if(myEvents[eventOnOper].outputs_selected!=null){
                    String teststr=myEvents[eventOnOper].outputs_selected;

                    StringTokenizer st = new StringTokenizer(teststr,"A");

                    while ( st.hasMoreTokens() ) {
                        String devSelection = st.nextToken();
                        int idx;
                        StringTokenizer st2 = new StringTokenizer(devSelection," ");
                        while ( st2.hasMoreTokens() ) {
                            try{
                            idx=Integer.parseInt(st2.nextToken());
                            devData[devClasses[whichClass].dispositivi[ms ]].digioCB_name[idx].setSelected(true);
                       }catch(Exception er){};
                        }ms++;
                    }
                }
                ms=0;
                if(myEvents[eventOnOper].states_selected!=null){
                    String teststr=myEvents[eventOnOper].states_selected;

                    StringTokenizer st = new StringTokenizer(teststr,"A");

                    while ( st.hasMoreTokens() ) {
                        String devSelection = st.nextToken();
                        int idx;
                        StringTokenizer st2 = new StringTokenizer(devSelection," ");
                        while ( st2.hasMoreTokens() ) {
                            try{
                            idx=Integer.parseInt(st2.nextToken());
                            devData[devClasses[whichClass].dispositivi[ms ]].status_name[idx].setSelected(true);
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

        }else if(classItem!=0){
            try{
                setOld = true;

            }catch(Exception ex){}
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
            }catch(Exception ex){}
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
            }catch(Exception ex){}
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
           int parsed=0;
           int emailNr=0;

           if(warnDialog!=null) warnDialog.setVisible(false);
            for (int dd = 0; dd < destinatari_nr; dd++) {
                if (email_dests[dd]) {emailNr++;}
            }
            for (int dd = 0; dd < destinatari_nr; dd++) {
                if (fax_dests[dd]) {y++;}
            }
            // The sample value is stored as 0 when ptype3 is not checked.
            if(!ptype3.isSelected()){
                pdata2.setText("0");

            }
           try {
              parsed = Integer.parseInt(eventHour.getText());
            if (parsed < 0) err_flag = 0;
            if (parsed > 23) err_flag = 0;
              parsed = Integer.parseInt(eventMin.getText());
            if (parsed < 0) err_flag = 0;
            if (parsed > 59) err_flag = 0;
            if(ptype2.isSelected()){
              parsed = Integer.parseInt(pdata1.getText());
              if (parsed < 0) err_flag = 0;
              parsed = Integer.parseInt(pdata2.getText());
              if (parsed < 0) err_flag = 0;

            }
            // At least one output is needed: daily print, printing, or email or fax with at least
            // one recipient picked.
            int how_many_options=0;
            if(ptypeGiorn.isSelected()){
              how_many_options++;
            }
            if(printingType.isSelected()  ){
                parsed = Integer.parseInt(printingHowMany.getText());
                if (parsed < 0) err_flag = 0;
                how_many_options++;
            }

            if(emailingType.isSelected()  && emailNr>0){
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
        // by a space and then " A"; a device with 0 and 2 chosen gives "0 2  A". With no class
        // picked (whichClass -1) nothing is chosen.
        for(int ii=0;whichClass!=-1 && ii<devClasses[whichClass].dispNr;ii++){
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

            int err_flag=1,parsed;
           try {
              parsed = Integer.parseInt(eventHour.getText());
              if(parsed<0) err_flag=0;
              if(parsed>23) err_flag=0;
              parsed = Integer.parseInt(eventMin.getText());
              if(parsed<0) err_flag=0;
              if(parsed>59) err_flag=0;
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

            int err_flag=1,parsed;
           try {
              parsed = Integer.parseInt(eventHour.getText());
              if(parsed<0) err_flag=0;
              if(parsed>23) err_flag=0;
              parsed = Integer.parseInt(eventMin.getText());
              if(parsed<0) err_flag=0;
              if(parsed>59) err_flag=0;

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
        else legendaWin = new LegendaWin(this, langStrings[51], false);

        legendaWin.removeWindowListener(this);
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
                   int seen = 0;
                   // map the combo index to the index in devClasses, skipping empty slots
                   while ((seen <= rep-1)&&(i<classesnr)){
                      k++;
                      if(devClasses[i]!=null) seen++;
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
                    boolean found =  false;
                    for (int q = 0; q<devClasses[k].dispNr;q++){
                     try{
                      for (int w = 0 ; w <   devData[devClasses[k].dispositivi[q]].cmds_nr;w++){
                        // Commands already in cboxes_id are skipped so that a command shared by
                        // several devices is listed once.
                        found = false;
                        for(int x=0;x<total_cmd;x++){
                           if (cboxes_id[x]   ==  allCommands[devData[devClasses[k].dispositivi[q]].commands[w]].id)
                           found = true;
                        }
                        if (!found){
                          // list only commands shared by every device of the class
                          boolean ok = true;
                            // A command is offered only if every device of the class has a command
                            // with the same id.
                            for (int e1 = 0; e1< devClasses[k].dispNr; e1++){
                                  found = false;
                                  for(int e2 = 0; e2< devData[devClasses[k].dispositivi[e1]].cmds_nr; e2++){
                                    if(allCommands[devData[devClasses[k].dispositivi[e1]].commands[e2]].id
                                    ==allCommands[devData[devClasses[k].dispositivi[q]].commands[w]].id)
                                    found = true;
                                  }
                                  if (!found){
                                    ok =  false;
                                  }
                          }
                           if (ok){
                            eventCmd.addItem(allCommands[devData[devClasses[k].dispositivi[q]].commands[w]].desc);
                            cboxes_id[total_cmd] =  devData[devClasses[k].dispositivi[q]].commands[w];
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
          }else if((e.getItemSelectable()==showCommandsItem) || (e.getItemSelectable()==showReportsItem) ||(e.getItemSelectable()==showSystemItem)){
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
            }catch (Exception ex){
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
                for(i=0;i < devData[dispositivi[h]].analNR;i++) {
                    devData[dispositivi[h]].labels_orig[i].setSelected(false);
                try{
                    ilarr= devData[dispositivi[h]].labels_orig[i].getListeners(ItemListener.class);
                    for(int j = 0; j < ilarr.length; j++){
			devData[dispositivi[h]].labels_orig[i].removeItemListener(ilarr[j]);
                    }
                } catch(Exception e){};
                }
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
            int realUid,String analogs_str,String inputs_str,String digio_str,String status_str){
            
            typology=typo;
            realuid=realUid;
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
            if (inputs_str!=null) {
                st=new StringTokenizer(inputs_str,"|");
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
