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

public class Sched extends Applet  implements ItemListener,ActionListener {
    private int xweb_model=3000;
    public static int SYS_CLASS=0x0000031F;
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
                       MAX_EVENTS=1000, MAX_YYY=20,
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
}
