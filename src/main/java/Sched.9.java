import java.applet.Applet;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowListener;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

//**************************************
public class Sched extends Applet implements ItemListener, ActionListener
{
	public String [] langStrings=new String[250];
	private static int MAX_CLASSES=800;
	private static int MAX_EVENTS=1000;
	public Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();

	public int leg_x_def=-1;
	public int leg_y_def=-1;
	
	public Comando [] allCommands=new Comando[MAX_CMDS];

	public JTextField eventPrintoutName = new JTextField(20);
	public int eventType=0;
	public JTextField printingHowMany = new JTextField(4);
	public JTextField pdata1=new JTextField(4), pdata2=new JTextField(4);

	//**************************************
	protected class DispArea extends JFrame implements ActionListener,WindowListener,ItemListener,DocumentListener
	{
		
		//-----------------------------------------------

		//each one of the frames has a drawarea and a coordarea
		public DrawArea myDrawArea=new DrawArea();
		public CoordArea myCoordArea=new CoordArea();
		private int [] cl_ypos=new int[MAX_CLASSES];

		private Event [] myEvents=new Event[MAX_EVENTS];
		private int myEventsNr=0;

		public String myTitle;
		public JPopupMenu opermenu=new JPopupMenu();
		public JPopupMenu opermenu_disa=new JPopupMenu();
		public JPopupMenu infomenu=new JPopupMenu();
		public int infomenuWhich=-1;
		public int infomenupnt=0;
		public int [] infomenuArray=new int[MAX_EVENTS];

		public int eventOnOper=-1;
		public int classWhich=-1;

		private JMenuBar mb=new JMenuBar();
		private JMenu fileJMenu,tools,eventJMenu,daysEditJMenu,daysJMenu,winJMenu;
		//-------------------
		//frame settings
		private int myIndex;
		//-------------------


		protected class LegendaWin extends JDialog
		{
			public LegendaWin(JFrame parent,String title,boolean modal)
			{
				super(parent,title,modal);

				// With no saved position, or one too far right or down, the legend opens in the
				// top-right corner, 200 px in from the right edge.
				if((leg_x_def==-1 && leg_y_def==-1) || leg_x_def>(screenSize.width-200) || leg_y_def>screenSize.width)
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
						// event already has the same command, shape and colour.
						for(int j=0;j<i;j++)
							if(myEvents[j]!=null && myEvents[i].whichCmd==myEvents[j].whichCmd && myEvents[i].whichShape==myEvents[j].whichShape && myEvents[i].whichColor==myEvents[j].whichColor)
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
							if(myEvents[j]!=null && myEvents[i].whichCmd==myEvents[j].whichCmd && myEvents[i].whichShape==myEvents[j].whichShape && myEvents[i].whichColor==myEvents[j].whichColor)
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
				// cut back to its first 39.
				if(tmpNum>39)
				{
					EventQueue.invokeLater(new Runnable()
					{
						public void run()
						{
							eventPrintoutName.setText(check.substring(0,39));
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
								newstr=new StringBuffer().append(check.substring(0,i)).append(check.substring(i+1,tmpNum+1)).toString();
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
		LegendaWin legendaWin;

		//new day Construct
		private Dialog newDayDialog;
		private JTextField newDayName=new JTextField(20);
		private JComboBox newDayColor;
		private JCheckBox newDayYearly;
		private JCheckBox newDayEnabled;
		private JButton createbutton;
		private JDialog headersWin;

		public JCheckBoxMenuItem Cbmi1,Cbmi2,Cbmi3;
		
		private boolean isPrinting=false;
		private int printing_x,printing_y,printing_from_y=0;
		public Panel printPanel;

		public JComboBox eventClass;
		public JComboBox eventCmd;
		public JTextField eventHour,eventMin;
		public Image buffer;
		public Graphics gg;
	}
	//-----------------------------------------------
}

//---------------------------------------------------------------
