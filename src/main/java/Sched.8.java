import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowListener;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentListener;

public class Sched extends Applet  implements ItemListener, ActionListener{

	public static int SYS_CLASS=799;
	public String[] langStrings=new String[250];
	

	
	public JCheckBoxMenuItem isEnabledCB=new JCheckBoxMenuItem("",true);
	
	private static int MAX_CLASSES=800;
	private static int MAX_YYY=20;

	public JScrollPane vsp1;
	public Image[] icona_print=new Image[MAX_PRINT_ICONS];
	public Image[] icona_fax=new Image[MAX_PRINT_ICONS];
	public Image[] icona_email=new Image[MAX_PRINT_ICONS];
	public Image[] icona_mult=new Image[MAX_PRINT_ICONS];
	public Image[] icona_sys=new Image[MAX_SYSTEM_ICONS];
	public Image icona_diskett;
	public Image[] icona_disabled=new Image[5];
	
	public int classSpace=36;

	private int x_page_ratio=0;
	private int y_page_ratio=0;
	private int currentPrintPage=0;
	
	public Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();

	public int leg_x_def=-1, leg_y_def=-1;
	
	public DispClass[] devClasses=new DispClass[MAX_CLASSES];
	public int classesnr=0;
	
	public boolean justStarted=true;
	
	public Giornata[] giornate=new Giornata[MAX_GIORNATE];
	public int giornateCurrent=0;
	public JPanel poz;
	public JPanel poz2;
	public JPanel panelon;

	public Comando[] allCommands=new Comando[MAX_CMDS];
		
	public Font graphFont=new Font("arial", Font.BOLD, 12);
	public Font axisFont=new Font("arial", Font.BOLD, 10);
	public Font axisFontSmall=new Font("arial", Font.BOLD, 8);

	public int eventType=0;	
	protected class DispArea extends JFrame implements ActionListener, WindowListener, ItemListener, DocumentListener {

		private boolean eventDragging=false;
		private int[] cl_ypos=new int[MAX_CLASSES];
		private Event[] myEvents=new Event[MAX_EVENTS];
		private int myEventsNr=0;
		LegendaWin legendaWin;
		public JCheckBoxMenuItem Cbmi1;
		public JCheckBoxMenuItem Cbmi2;
		public JCheckBoxMenuItem Cbmi3;
	

	    private boolean isPrinting=false;
	    private int printing_x;
	    private int printing_y;
	    private int printing_from_y=0;
	    public Image buffer;
	    
	    
	    public Graphics gg;

	    private int X_disp=30;
	    private int Y_disp=40;
	    public Dimension printer_pd;
	
	    public class DrawArea extends JPanel implements MouseListener, MouseMotionListener {

			int prevmaxyp=0;
			int maxPrintPage=0;
			String currPrintDate="";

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
						// This pass bounds the free-row search by MAX_YYY, while the sizing pass
						// above uses MAX_CLASSES.
						while(stayInFor && y2<MAX_YYY) {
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
						// by printing_from_y. A row below the window marks that another page is
						// needed. Rows are then skipped, not drawn.
						if(yy>=printing_from_y && yy<printing_from_y+(dy2-Y1)-Y_disp-5) {
							yy=yy-printing_from_y+Y1;
						}
						else {
							if(yy>printing_from_y+(dy2-Y1)-Y_disp-5) {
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

						// Shape events (type 0) are drawn only while Cbmi1 is checked. Their x
						// position is the hour plus minutes/59, taken as a share of 24 hours
						// across the axis. For example, 12:00 lands halfway between X1 and
						// dx2-X_disp.
						if(myEvents[i4].eventType==0 && Cbmi1.getState()) {	
										
							gg.setColor(decodeColor(myEvents[i4].whichColor));
	
							if(myEvents[i4].whichShape==0) { //circle
								gg.fillOval((int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/59f)/24f))-5, yy-5,  10, 10);
								gg.setColor(Color.black);
								gg.drawOval((int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/59f)/24f)-5), yy-5, 10, 10);
							}
							else if(myEvents[i4].whichShape==1) { //square
								gg.fillRect((int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/59f)/24f)-5), yy-5, 10, 10);
								gg.setColor(Color.black);
								gg.drawRect((int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/59f)/24f)-5), yy-5, 10, 10);
							}else if(myEvents[i4].whichShape==2) { //triangle
								int xpoly[] = new int[3];
								int ypoly[] = new int[3];
				
								//set the x,y coordinates for your polygon
								xpoly[2] = (int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/59f)/24f)); //point number1
								xpoly[0] = xpoly[2]-5; //point number2
								xpoly[1] = xpoly[2]+5;   //point number3
								ypoly[2] = yy-5; //point number1
								ypoly[0] = ypoly[1] = ypoly[2]+10; //point number2 and 3
								gg.fillPolygon(xpoly, ypoly, 3);
								gg.setColor(Color.black);
								gg.drawPolygon(xpoly, ypoly, 3);
								
							}
							else if(myEvents[i4].whichShape==3) { //bar
								gg.fillRect((int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/59f)/24f)-1), yy-5, 2, 10);
								gg.setColor(Color.black);
								gg.drawRect((int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/59f)/24f)-1), yy-5, 2, 10);
							}else if(myEvents[i4].whichShape==4) { //quad
								int xpoly[] = new int[4];
								int ypoly[] = new int[4];
				
								//set the x,y coordinates for your polygon
								xpoly[2] = xpoly[0] = (int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/59f)/24f)); //point number1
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
									gg.drawLine((int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/59f)/24f)-1)+12+tmpInt2-7, yy-5+(12-1)+3, (int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/59f)/24f)-1)+2+tmpInt2-7, yy-5-1-3);
									gg.drawLine((int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/59f)/24f)-1)+12+tmpInt2-7, yy-5-1-3, (int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/59f)/24f)-1)+2+tmpInt2-7, yy-5+(12-1)+3);
								}
							}
							
		
							
						} //end of if
										
						else if(myEvents[i4].eventType==1 && Cbmi2.getState()) {
							
							
							int tmpEventXpos=(int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/59f)/24f));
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
						while(stayInFor && y2<MAX_YYY) {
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

							if(myEvents[i4].eventType==2 && Cbmi3.getState()) {
							    // System events (type 2) are moved to the system class as they are
							    // drawn. They are shown only while Cbmi3 is checked.
							    myEvents[i4].whichClass=i5;
								curX=(int) Math.round(X1+((dx2-X1-X_disp)*((double) myEvents[i4].hourStart+(double) myEvents[i4].minStart/59f)/24f));
											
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
			  		// the page's right-hand area, 200 pixels wide and vertically centred.
			  		// Otherwise its screen position is scaled onto the page in proportion.
			  		if(leg_x_def==-1 && leg_y_def==-1 || leg_x_def>screenSize.width-200 || leg_y_def>screenSize.width) {
			    		setLocation(screenSize.width-200, 0);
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
			
		
	
	}
}
