import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowListener;
import java.awt.image.RGBImageFilter;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;

public class Sched extends Applet implements ItemListener, ActionListener
{
	/**
	 * An index into the per-class arrays sized MAX_CLASSES, kept apart from the classesnr entries
	 * that are filled from 0.
	 */
	public static int SYS_CLASS = 799;
	
	public boolean has_changed = false;
	public JCheckBoxMenuItem isEnabledCB = new JCheckBoxMenuItem("", true);
	public String [] langStrings = new String[250];
	
	public JScrollPane vsp1;	
	public int classSpace = 36;
	private int x_page_ratio = 0;
	private int y_page_ratio = 0;
	
	public int currx = 0;
	public int curry = 0;
	
	public Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	
	public DispClass [] devClasses = new DispClass[MAX_CLASSES];
	public int classesnr = 0;
	
	public DispArea [] dispAreas = new DispArea[MAX_AREAS];
	
	public Giornata [] giornate = new Giornata[MAX_GIORNATE];
	public int giornateCurrent = 0;
	
	public Comando [] allCommands = new Comando[MAX_CMDS];
	
	public Font axisFont = new Font("arial",Font.BOLD,10);
	public Font axisFontSmall = new Font("arial",Font.BOLD,8);
	
	public int eventType = 0;
	public boolean canEditEvents = false;
	public boolean canEditMostly = false;
	
	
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
						// Minutes are divided by 59, so minute 59 lands exactly on the next hour's
						// tick. For example, with a 686 px panel, 10:59 maps to 600*11/24+30 =
						// 305.
						int deltaX = (int)Math.round(((sizebox.width-26-2*X_disp)*(myEvents[i].hourStart+myEvents[i].minStart/(59.0))/24.0)+X_disp);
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
        }
    }  
}
