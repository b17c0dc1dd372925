/*
 * Shows a modal month calendar for a Sched and lets the user assign one of schedRef.giornate's day
 * types to whole weekday columns or to single dated days. start(sched) must run first: it stores
 * schedRef, builds the month and year combos, the popup menus and the drawing area, and fills the
 * 7x7 days grid through init_month from periodics and the nonperiodics date table. CalDrawArea's
 * mouse handlers record drag coordinates, and its update paints the grid and drag tint while
 * storing each cell's screen position. A left release opens a popup whose SD- choice
 * actionPerformed applies to the dragged range, a right click forwards a day's type to the owning
 * display area, and CalLeg draws a colour legend beside the dialog.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class Cal extends JDialog implements ActionListener,ItemListener,WindowListener {
	
	
	public void init() {
	}
	
	// The standard constructor of the JDialog
	public Cal(Frame frame, boolean modal) {
		super(frame, modal);
		
		
	}
	
	public CalDrawArea myDrawArea;
	// Self reference for use by the inner classes
	public Cal mySelf;
	{
		// Initialization of the internal drawing area
		myDrawArea=new CalDrawArea();
        mySelf=this;
	}
	
	
	/**
	 * Set only by start; mouse handlers, painting, the legend and init_month all dereference it,
	 * so start must run before the dialog is shown.
	 */
	public Sched schedRef;
	
	//colors of various elements
	private final Color col_dixell=new Color(0x6593b1);
	private final Color col_dragging=new Color(0xc85a00);
	
	/**
	 * Mouse events here only record drag coordinates and open popups; the outer actionPerformed
	 * applies the chosen day type, reading the same coordinates.
	 */
	public class CalDrawArea extends JPanel implements MouseListener,MouseMotionListener {
		
		/**
		 * Keeps the end point current while the button is held, so update can tint cells from the
		 * start cell to the one under the pointer.
		 */
		public void mouseDragged(MouseEvent a) {
			isDragged=true;
			dragend_x=a.getX();
			dragend_y=a.getY();
			repaint();
			
		}
		
		public void mouseMoved(MouseEvent a) {
			isDragged=false;
		}
		
		/**
		 * Without edit rights no start point is recorded, and the release also returns before
		 * opening any menu.
		 */
		public void mousePressed(MouseEvent a) {
			if (!schedRef.canEditMostly) return;
			dragend_x=dragstart_x=a.getX();
			dragend_y=dragstart_y=a.getY();
			isDragged=true;
			//Use left mouse button modifier
			if ((a.getModifiers() & MouseEvent.BUTTON1_MASK)!=0) {
				
				setCursor(new Cursor(Cursor.HAND_CURSOR));
			}
		}
		
		public void mouseReleased(MouseEvent a) {
			dragend_x=a.getX();
			dragend_y=a.getY();
			isDragged=false;
			if ((a.getModifiers() & MouseEvent.BUTTON1_MASK)!=0){
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				
				// Show the WeekDay Popup Menu
				if (!schedRef.canEditMostly) return;
				// Releases outside the grid, whose seventh column ends at x_start+7*xx, open no menu.
				if ((dragend_y<y_start) || (dragend_y>y_end) ||
				(dragend_x<x_start) || (dragend_x>=x_start+7*xx)) return;
				// Rows above y_start+yy (3+48=51 pixels) are the weekday header, so this menu sets
				// a whole column's periodic type; lower releases get the menu for the dragged
				// dates.
				if (dragend_y<(y_start+yy)) {
					pdaymenu.removeAll();
					// Entries run from 0 through giornateNr inclusive, skipping null slots; each
					// SD- command carries the giornate index, which actionPerformed parses back.
					for (int a1=0;a1<=schedRef.giornateNr;a1++) {
						if (schedRef.giornate[a1]!=null) {
							JMenuItem c=new JMenuItem(schedRef.giornate[a1].desc);
							c.setActionCommand("SD-"+a1);
							c.addActionListener(mySelf);
							pdaymenu.add(c);
						}
					}
					pdaymenu.show(this,dragend_x,dragend_y);
				} else {
					
					// Show the Day Popup Menu
					daymenu.removeAll();
					// Same items as the header menu; actionPerformed tells the two apart by
					// testing dragend_y again.
					for (int a1=0;a1<=schedRef.giornateNr;a1++) {
						if (schedRef.giornate[a1]!=null) {
							JMenuItem c=new JMenuItem(schedRef.giornate[a1].desc);
							c.setActionCommand("SD-"+a1);
							c.addActionListener(mySelf);
							daymenu.add(c);
						}
					}
					daymenu.show(this,dragend_x,dragend_y);
				}
			}
		}
		
		public void mouseExited(MouseEvent a) {
			isDragged=false;
			repaint();
		}
		
		public void mouseEntered(MouseEvent a) {
			isDragged=false;
			repaint();
		}
		
		/**
		 * Uses dragend_x/y, not the event position; mouseReleased stores the release point before
		 * its own rights check, so it is set here even without edit rights.
		 */
		public void mouseClicked(MouseEvent a) {
			if ((a.getModifiers() & MouseEvent.BUTTON3_MASK)!=0) {
				for (int y=0;y<6;y++) {
					for (int x=0;x<7;x++) {
						// days[x][y] holds the rectangle of the cell one row below it, because
						// update stores each cell's bottom edge as y, so a hit here refers to
						// days[x][y+1].
						if ((days[x][y].x<dragend_x) && (dragend_x<(days[x][y].x+xx))
						&& 	(days[x][y].y<dragend_y) && (dragend_y<(days[x][y].y+yy))) {
							// Blank cells lie outside the month and open no info menu.
							if (days[x][y+1].caption.equals(" ")) {return;}
							String day_short=schedRef.giornate[days[x][y+1].dayRef].desc;
							
							// Show the Day Info PopUpMenu
							infomenu.removeAll();
							JMenuItem c=new JMenuItem(day_short);
							// PREVM- carries the day's giornate index, not its date.
							c.setActionCommand("PREVM-"+days[x][y+1].dayRef);
							c.addActionListener(mySelf);
							infomenu.add(c);
							infomenu.show(this,dragend_x,dragend_y);
							return;
						}//endif
					}//endfor x
				}//endfor y
				
			}//endif
			
		} //endclick
		
		public void paint(Graphics scr) {
			update(scr);
		}
		
		// Double buffering: everything is drawn on gg first
		public void update(Graphics scr) {
			// The buffer is made only while gg is null, so it keeps the panel size of the first
			// paint.
			if (gg==null) {
				buffer = createImage(this.getSize().width, this.getSize().height);
				gg = buffer.getGraphics();
			}
			
			gg.setColor(col_g_grigio);
			gg.fill3DRect(0,0,x_end,app_y,true);
			
			boolean isOnOff=false;
			
			// Indices are 1-based and row 1 is the header; isOnOff carries across cells in reading
			// order, switching on at the drag start cell and off after the end cell.
			for (int y=1;y<8;y++) {
				for (int x=1;x<8;x++) {
					
					gg.setFont(new Font("arial", Font.BOLD, 11));
					if (days[x-1][y-1].dayRef==-1) {
						gg.setColor(col_days);
					} else {
						gg.setColor(schedRef.giornate[days[x-1][y-1].dayRef].myColor);
					}
					
					if (isDragged) {
						// days[x-1][y-2] received its coordinates earlier in this same pass, and
						// they describe the current cell.
						if ((y>1) &&
						(days[x-1][y-2].x<dragstart_x) && (dragstart_x<(days[x-1][y-2].x+xx))
						&&  (days[x-1][y-2].y<dragstart_y) && (dragstart_y<(days[x-1][y-2].y+yy)
						)) {
							isOnOff=true;
						}
						// These tests don't depend on the cell, so a backward drag leaves the
						// whole pass untinted; e.g. start x 200 is column (200-4)/43=4 and end x
						// 100 is column 2.
						if (((int)((dragend_x-x_start)/xx)<(int)((dragstart_x-x_start)/xx))
						&& ((int)((dragend_y-y_start)/yy)<=(int)((dragstart_y-y_start)/yy)))
					    isOnOff=false;
						if ((int)((dragend_y-y_start)/yy)<(int)((dragstart_y-y_start)/yy)) {
							isOnOff=false;
						}
						if (isOnOff) gg.setColor(col_dragging);
					}
					
					
					// One extra pixel in width and height makes neighbouring 3D fills overlap.
					gg.fill3DRect((int)(xx*(x-1)+x_start),(int)(yy*(y-1)+y_start),(int)(xx)+1,(int)(yy)+1,true);
					gg.setColor(Color.black);
					gg.drawRect((int)(xx*(x-1)+x_start),(int)(yy*(y-1)+y_start),(int)(xx),(int)(yy));
					gg.drawString(days[x-1][y-1].caption,(int)(xx*(x-1)+x_start+3),(int)(yy*(y))+y_start-3);
					// y is stored as this cell's bottom edge, the top of the next row; every hit
					// test in this class relies on that offset, and positions exist only after the
					// first paint.
					days[x-1][y-1].x=(int)(xx*(x-1)+x_start);
					days[x-1][y-1].y=(int)(yy*(y)+y_start);
					
					// The end cell is tinted before the tint switches off, so the range is
					// inclusive.
					if (isDragged && (y>1) &&
					(days[x-1][y-2].x<=dragend_x) && (dragend_x<=(days[x-1][y-2].x+xx))
					&&  (days[x-1][y-2].y<=dragend_y) && (dragend_y<=(days[x-1][y-2].y+yy)
					)) {
						isOnOff=false;
						
					}
				}
			}
			
			scr.drawImage(buffer,0, 0, this);
			
		}
		
		
	}
	
	/* Class to show the colors
       And also keeps the window size */
	public CalLeg legendaWin;
	public class CalLeg extends JDialog {
		
		
		public CalLeg(String s) {
			super(mySelf,false);
			setTitle(s);
			recalc();
		}
		
		/**
		 * Height is 37 pixels plus 14 per non-null giornate entry, e.g. 3 entries give 79;
		 * actionPerformed sizes the legend with it.
		 */
		public void recalc() {
			//To calculate the window size
			int counta=0;
			for (int a=0;a<=schedRef.giornateNr;a++) {
				if (schedRef.giornate[a]!=null) counta++;
			}
			myYSize=37+counta*14;
			
		}
		
		public int myYSize=0;
		
		/**
		 * Each non-null entry gets a 10x10 swatch at x 10 and its description at x 25, baselines
		 * 14 pixels apart from 41; myYSize is refreshed for the next open.
		 */
		public void paint(Graphics g) {
			int count=0;
			
			g.setColor(Color.white);
			g.fillRect(0,0,getSize().width,getSize().height);
			for (int a=0;a<=schedRef.giornateNr;a++) {
				int dystart=41+count*14;
				int dy=dystart;
				if (schedRef.giornate[a]!=null) {
					g.setColor(Color.black);
					g.drawString(schedRef.giornate[a].desc,25,dy);
					g.setColor(schedRef.giornate[a].myColor);
					g.fillRect(10,dy-10,10,10);
					g.setColor(Color.black);
					g.drawRect(10,dy-10,10,10);
					count++;
				}
			}		//end for
			myYSize=37+count*14;
		} //end paint
		
		
	} //class CalLeg End
	
	// Color scheme
	private final Color col_feriale=Color.green;
	private final Color col_festivo=Color.lightGray;
	private final Color col_festivo_ann=new Color(0xb000);
	private final Color col_semifestivo=Color.yellow;
	private final Color col_semifestivo_ann=new Color(0xc85a00);
	private final Color col_days=Color.pink;
	private final Color col_g_blu=new Color(0x6894b0);
	private final Color col_g_grigio=Color.gray;
	private final Color col_g_azur=new Color(0xc8dce8);
	private final Color col_g_grigio_ch=new Color(0xc8dce8);
	private final Color col_g_button=new Color(0xd6d6d6);
	
	// My Interface data;
	private static final int x_start=4;
	private static final int y_start=3;
	private static final int x_end=310;
	private static final int y_end=341;
	private static final int app_x=310;
	private static final int app_y=400;
	/**
	 * Integer division happens before widening to float: (310-4)/7=43 and (341-3)/7=48, so columns
	 * are read as (x-4)/43 throughout.
	 */
	private static final float xx=(x_end-x_start)/7;
	private static final float yy=(y_end-y_start)/7;
	
	private final Dimension screenSize =
	Toolkit.getDefaultToolkit().getScreenSize();
	
	/**
	 * Default day type per weekday column, all 0 until a header drag changes one; init_month
	 * copies it into every cell of that column.
	 */
	public CalDay[] periodics=new CalDay[7];
	/**
	 * Dated overrides keyed ' dd/mm/yyyy', with year 0000 for yearly types, e.g. day 5 of month
	 * index 2 gives ' 05/03/0000'; only the values' dayRef is read.
	 */
	public Hashtable nonperiodics=new Hashtable();
	private GregorianCalendar mycal;
	/**
	 * Indexed [column][row]: row 0 holds weekday headers with dayRef -1, rows 1 to 6 the dates,
	 * with caption ' ' outside the month.
	 */
	private CalDay[][] days=new CalDay[7][7];
	
	// My popup menu for the quick changing day
	private JPopupMenu daymenu;
	// My popup menu for the quick changing periodic days
	private JPopupMenu pdaymenu;
	// My popup menu to show the info on a day
	private JPopupMenu  infomenu;
	
	// Month and year currently shown
	private int month;
	private int year;
	private JComboBox month_list;
	private JComboBox year_list;
	
	// Offscreen buffer and its graphics
	public Image buffer;
	public Graphics gg;
	
	private static final int X_disp=30;
	private static final int Y_disp=70;
	
	// Drag start and end coordinates
	private int dragstart_x;
	private int dragstart_y;
	private int dragend_x;
	private int dragend_y;
	
	// The Start method
	public void start(Sched sched) {
		setModal(true);
		schedRef=sched;
		
		this.setTitle("Calendar");
		this.setResizable(false);
		legendaWin=new CalLeg(schedRef.langStrings[201]);
		
		this.setFont(new Font("arial", Font.BOLD, 12));
		this.setBackground(Color.white);
		
		mycal=new GregorianCalendar();
		mycal.setTime(new Date());
		
		month=mycal.get(mycal.MONTH);
		year=mycal.get(mycal.YEAR);
		
		
		GridBagLayout gridBagLayout1 = new GridBagLayout();
		GridBagConstraints gridBagConstraints1 =  new GridBagConstraints();
		this.getContentPane().setLayout(gridBagLayout1);
		
		for (int j=0;j<7;j++) {
			periodics[j]=new CalDay("",0);
		}
		
		daymenu=new JPopupMenu();
		this.getContentPane().add(daymenu);
		
		pdaymenu=new JPopupMenu();
		this.getContentPane().add(pdaymenu);
		
		infomenu=new JPopupMenu();
		this.getContentPane().add(infomenu);
		
		Panel panel1=new Panel();
		panel1.setBackground(col_g_blu);
		month_list=new JComboBox();
		month_list.setForeground(Color.black);
		month_list.addItem(schedRef.langStrings[181]);
		month_list.addItem(schedRef.langStrings[182]);
		month_list.addItem(schedRef.langStrings[183]);
		month_list.addItem(schedRef.langStrings[184]);
		month_list.addItem(schedRef.langStrings[185]);
		month_list.addItem(schedRef.langStrings[186]);
		month_list.addItem(schedRef.langStrings[187]);
		month_list.addItem(schedRef.langStrings[188]);
		month_list.addItem(schedRef.langStrings[189]);
		month_list.addItem(schedRef.langStrings[190]);
		month_list.addItem(schedRef.langStrings[191]);
		month_list.addItem(schedRef.langStrings[192]);
		// The listener is added before year_list exists, so setSelectedIndex can fire
		// itemStateChanged while year_list is still null.
		month_list.addItemListener(this);
		month_list.setSelectedIndex(month);
		
		year_list=new JComboBox();
		year_list.setForeground(Color.black);
		// Offers the current year and the next 15; the first item, the current year, is selected
		// by default.
		for (int j=0;j<16;j++) {
			year_list.addItem(Integer.toString(year+j));
		}
		year_list.addItemListener(this);
		panel1.add(month_list);
		panel1.add(year_list);
		JButton legenda=new JButton(schedRef.langStrings[202]);
		legenda.setForeground(Color.white);
		legenda.setBackground(col_dixell);
		legenda.setActionCommand("openLeg");
		legenda.addActionListener(this);
		Panel dixellpanel=new Panel();
		dixellpanel.setBackground(col_g_blu);
		panel1.add(dixellpanel);
		dixellpanel=new Panel();
		dixellpanel.setBackground(col_g_blu);
		panel1.add(dixellpanel);
		panel1.add(legenda);
		gridBagConstraints1.gridx      = 0;
		gridBagConstraints1.gridy      = 0;
		gridBagConstraints1.gridwidth  = 1;
		gridBagConstraints1.gridheight = 1;
		gridBagConstraints1.fill       = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor     = GridBagConstraints.CENTER;
		gridBagConstraints1.weightx    = 1.0;
		gridBagConstraints1.weighty    = 0.0;
		this.getContentPane().add(panel1, gridBagConstraints1);
		
		gridBagConstraints1.gridx      = 0;
		gridBagConstraints1.gridy      = 1;
		gridBagConstraints1.gridwidth  = 1;
		gridBagConstraints1.gridheight = 1;
		gridBagConstraints1.fill       = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor     = GridBagConstraints.NORTH;
		gridBagConstraints1.weightx    = 1.0;
		gridBagConstraints1.weighty    = 1.0;
		
		this.getContentPane().add(myDrawArea,gridBagConstraints1);
		init_month();
		myDrawArea.addMouseListener(myDrawArea);
		myDrawArea.addMouseMotionListener(myDrawArea);
		
		this.addWindowListener(this);
		
	}
	
	public void windowActivated(WindowEvent a) {
	}
	
	public void windowClosed(WindowEvent a) {
	}
	
	/**
	 * Also serves the legend window once actionPerformed registers it; closing the calendar hides
	 * an open legend too.
	 */
	public void windowClosing(WindowEvent a) {
		if ((a.getWindow()==mySelf) && (legendaWin!=null) && (legendaWin.isVisible())) {
			
			legendaWin.setVisible(false);
		}
		a.getWindow().setVisible(false);
	}
	
	public void windowDeactivated(WindowEvent a) {
	}
	
	public void windowDeiconified(WindowEvent a) {
	}
	
	public void windowIconified(WindowEvent a) {
	}
	
	public void windowOpened(WindowEvent a) {
	}
	
	
	
	/**
	 * Rebuilds days for month and year. Before the 1st, cells stay blank until the column equals
	 * DAY_OF_WEEK-1, so Sunday (1) is column 0; a month starting on DAY_OF_WEEK 4 puts ' 1' in
	 * column 3. Later cells roll DAY_OF_MONTH by one; roll wraps to 1 within the month, so a value
	 * below giorno marks the end.
	 */
	public void init_month() {
		// Setting the correct day of the month
		int giorno=1; //day you are counting for
		String oldcaption=" ";//caption of the current day
		String fordate="";//string for date
		boolean disabled=false; //is past the end of the month
		
		mycal.set(year,month,1);
		days[0][0]=new CalDay(schedRef.langStrings[193],-1);
		days[1][0]=new CalDay(schedRef.langStrings[194],-1);
		days[2][0]=new CalDay(schedRef.langStrings[195],-1);
		days[3][0]=new CalDay(schedRef.langStrings[196],-1);
		days[4][0]=new CalDay(schedRef.langStrings[197],-1);
		days[5][0]=new CalDay(schedRef.langStrings[198],-1);
		days[6][0]=new CalDay(schedRef.langStrings[199],-1);
		for (int y=1;y<7;y++) {
			for (int x=0;x<7;x++) {
				if ((oldcaption.equals(" ")) && (disabled==false)) {
					if ((mycal.get(mycal.DAY_OF_WEEK)-1)==x) {
						oldcaption=" "+giorno;
					}
				} else {
					// Once disabled, each cell still rolls, but the value stays below giorno, so
					// the rest stay blank.
					mycal.roll(mycal.DAY_OF_MONTH,true);
					if (mycal.get(mycal.DAY_OF_MONTH)<giorno) {
						disabled=true;
						oldcaption=" ";
					} else {
						giorno++;
						oldcaption=" "+giorno;
					}
				}
				// Every cell, blank or dated, starts with its column's periodic type.
				days[x][y]=new CalDay(oldcaption,periodics[x].dayRef);
				if ((!oldcaption.equals(" ")) && (disabled==false)) {
					//Get from Hashtable non periodic Days stored in the schedule
					String tempo="";
					String diff="";
					if (giorno<10) tempo="0";
					if (month+1<10) diff="0";
					String fordate1=" "+tempo+giorno+"/"+diff+(month+1)+"/0000";
					// The yearly key is checked first, so a year-specific entry wins when both
					// exist.
					if (nonperiodics.containsKey(fordate1)) {
						CalDay giorno2=(CalDay)nonperiodics.get(fordate1);
						days[x][y].dayRef=giorno2.dayRef;
					}
					fordate1=" "+tempo+giorno+"/"+diff+(month+1)+"/"+year;
					if (nonperiodics.containsKey(fordate1)) {
						CalDay giorno2=(CalDay)nonperiodics.get(fordate1);
						days[x][y].dayRef=giorno2.dayRef;
					}
				}
			}
		}
		
	}
	
	public boolean isDragged=false;
	
	/**
	 * Ranges dragged backwards are ignored by the day-type choice, the same as in the drag tint.
	 */
	public void actionPerformed(ActionEvent a) {
		boolean isOnOff=false;
		if (a.getActionCommand().startsWith("SD-") && ((int)((dragend_x-x_start)/xx)<(int)((dragstart_x-x_start)/xx))
		&& ((int)((dragend_y-y_start)/yy)<=(int)((dragstart_y-y_start)/yy))) return;
		if (a.getActionCommand().startsWith("SD-") && (int)((dragend_y-y_start)/yy)<(int)((dragstart_y-y_start)/yy)) return;
		
		
		if ((a.getActionCommand().startsWith("openLeg"))) {
			
			if (!(legendaWin.isVisible())) {
				Point mylocation=mySelf.getLocation();
				Dimension mysize=mySelf.getSize();
				legendaWin.repaint();
				legendaWin.setResizable(false);
				// Removing before adding leaves one registration however often the legend is
				// opened.
				legendaWin.removeWindowListener(this);
				legendaWin.addWindowListener(this);
				
				legendaWin.setBounds(mylocation.x+mysize.width,mylocation.y,200,legendaWin.myYSize);
				setModal(false);
				legendaWin.setVisible(true);
				setModal(true);
			} else legendaWin.setVisible(false);
			return;
		}
		
		if ((a.getActionCommand().startsWith("PREVM-"))) {
			int daypos=Integer.parseInt(a.getActionCommand().substring(6));
			// Sends the index as a GIO- command to the display area that opened the calendar.
			schedRef.dispAreas[schedRef.calledFromWhich].actionPerformed(
			new ActionEvent(schedRef,ActionEvent.ACTION_PERFORMED,"GIO-"+daypos));
			
			return;
		}
		
		if ((a.getActionCommand().startsWith("SD-"))) {
			
			newIdRef=Integer.parseInt(a.getActionCommand().substring(3));
			isDragged=false;
			repaint();
			
			if (dragend_y<(y_start+yy)) {
				//coloro le righe di sopra per periodici
				int dragday=(int)((dragend_x-x_start)/xx);
				periodics[dragday].dayRef=newIdRef;
				for (int row=0;row<6;row++) {
					days[dragday][row+1].dayRef=newIdRef;
				}
				schedRef.has_changed=true;
			} else {
				// Each cell from the start cell through the end cell, in reading order, gets the
				// type and a dated entry.
				for (int y=0;y<6;y++) {
					for (int x=0;x<7;x++) {
						if ((days[x][y].x<dragstart_x) && (dragstart_x<(days[x][y].x+xx))
						&&  (days[x][y].y<dragstart_y) && (dragstart_y<(days[x][y].y+yy))) {
							isOnOff=true;
						}
						if (isOnOff==true) {
							// A blank cell returns at once, skipping the coordinate reset and
							// repaint below.
							if (days[x][y+1].caption.equals(" ")) {return;}
							days[x][y+1].dayRef=newIdRef;
							CalDay day=new CalDay(null,days[x][y+1].dayRef);
							String fordate="";//stringa per la data da includere
							
							//Lo salvo anche nella tabellina interna!
							
							int giorno=Integer.parseInt(days[x][y+1].caption.substring(1));
							String tempo="";
							String diff="";
							if (giorno<10) {
								tempo=" 0"+giorno;
							}
							else {
								tempo=" "+giorno;
							}
							if (month+1<10) diff="0";
							
							// A yearly type replaces both keys for this day and month and is
							// stored under year 0000; other types replace only this year's key.
							if (schedRef.giornate[days[x][y+1].dayRef].isYearly) {
								fordate=tempo+"/"+diff+(month+1)+"/0000";
								nonperiodics.remove(tempo+"/"+diff+(month+1)+"/0000");
								nonperiodics.remove(tempo+"/"+diff+(month+1)+"/"+year);
							} else {
								fordate=tempo+"/"+diff+(month+1)+"/"+year;
								nonperiodics.remove(tempo+"/"+diff+(month+1)+"/"+year);
							}
							
							nonperiodics.put(fordate,day);
						}
						
						if ((days[x][y].x<dragend_x) && (dragend_x<(days[x][y].x+xx))
						&&  (days[x][y].y<dragend_y) && (dragend_y<(days[x][y].y+yy))) {
							isOnOff=false;
						}
						schedRef.has_changed=true;
						
						
					}//end x
				}//end y
			}//endif
			dragstart_y=dragstart_x=dragend_y=dragend_x=0;
			repaint();
			return;
		}
		
		isDragged=false;
		repaint();
	}
	public int newIdRef=0;
	
	/**
	 * Rebuilds only when both combos exist; start explains when one can be null.
	 */
	public void itemStateChanged(ItemEvent a) {
		if (month_list!=null) month=month_list.getSelectedIndex();
		if (year_list!=null) year=Integer.parseInt((String)year_list.getSelectedItem());
		if (month_list!=null && year_list!=null) {
			
			init_month();
			repaint();
		}
	}
	
	public String getAppletInfo() {
		return "Cal/Sched applet for Examplecorp\nby John Example 2004/2005\n";
	}
	
	
	
}
