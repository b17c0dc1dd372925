import java.applet.Applet;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.StringTokenizer;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.text.Style;
import javax.swing.text.StyledDocument;

public class Sched extends Applet implements ItemListener,ActionListener {

    private int xweb_model=3000;
	public boolean has_changed=false;
    public boolean exitAndSave=false;

     private Color blu_scuro=new Color(0x9DB5CD);	
	public  String [] langStrings=new String[250];
    public JCheckBoxMenuItem isEnabledCB=new JCheckBoxMenuItem("",true);

    private static int MAX_CLASSES=800;
	public ExtraDef[] extraDefs=new ExtraDef[MAX_EXTRADEFS];
	public int extraDefsNR=0;
	public StyledDocument doc;
	public Style style2;
	public boolean haserrorsTA=false;
	public Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();	
	public Frame mF=new Frame();
	private Cal calendario=new Cal(mF,false);
    public  DispClass []devClasses=new DispClass[MAX_CLASSES];
    public  int classesnr=0;
	public DispArea [] dispAreas=new DispArea[Sched.MAX_AREAS];
	
    public Giornata [] giornate=new Giornata[MAX_GIORNATE];
    public int giornateNr=0;
	
// dispositivi utilizzati
    public DispData[] devData=new DispData[MAX_DISPOSITIVOS];
	// devDatanr: quanti ne uso effettivamente
    public int devDatanr=0;
    private Dialog saveLoadDialog;
    public Comando [] allCommands=new Comando[MAX_CMDS];
    public int allCommandsNR=0;
 
    public int eventType=0; 


    public String line_separator="";
	public String strPort="";
	String [] cmdmap_cmd=new String[MAX_CMDS];
	String [] cmdmap_id500=new String[MAX_CMDS];
	String [] cmdmap_rx=new String[MAX_CMDS];
	String [] cmdmap_dv=new String[MAX_CMDS];



public  void saveAll() {
	new Thread(){
	public void run() { 
	
	String fileout="";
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

	String param1;
	try {
	param1="";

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
	}
	catch (Exception e5) {
		System.err.println("Save error: "+e5);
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
					   +(char)124+
                                    		   allCommands[ giornate[g].myEvents[es].whichCmd].dv+"|";
						if (es+1<giornate[g].myEventsNr) {
							fileout+=",";
						}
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
		String param2="";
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
	}
	catch (Exception e5) {
		System.err.println("Save error: "+e5);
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
							fileout+=
								s1+giornate[g].myEvents[es].hourStart+":"+s2+giornate[g].myEvents[es].minStart+
								"|"+attaching+"|"+pn+"|";
								// present just analogs
								String anal_sel=giornate[g].myEvents[es].anal_selected;
							StringTokenizer st1=new StringTokenizer(anal_sel,"A");
							int wron=0;
							while (st1.hasMoreTokens()) {
								String es2=st1.nextToken();
								StringTokenizer st2=new StringTokenizer(es2," ");
								if (st2.hasMoreTokens()) {
									fileout+=devData[devClasses[giornate[g].myEvents[es].whichClass].
										dispositivi[wron]].realuid+";";
									while(st2.hasMoreTokens()) {
					try {
									int what=Integer.parseInt(st2.nextToken())
										;
										fileout+=devData[devClasses[giornate[g].myEvents[es].whichClass].
										dispositivi[wron]].labels_idx[what]+";";
									}
									catch (Exception e3) {System.err.println("err1");}
									}
									fileout=fileout.substring(0,fileout.length()-1);
									fileout+="|";
								}
								wron++;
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
							if (es+1<giornate[g].myEventsNr) {
								fileout+=",";
							}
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
	String param2="";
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
	}
	catch (Exception e5) {
		System.err.println("Save error: "+e5);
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
						fileout+=
							s1+giornate[g].myEvents[es].hourStart+":"+s2+giornate[g].myEvents[es].minStart+
							"|15";
						if (es+1<giornate[g].myEventsNr) {
							fileout+=",";
						}
					}
					
				}
			}
			fileout+="\n";
		}
		} catch (Exception ee) { System.err.println("In syssc.prn generation in giornate writing"); }
	}
	fileout+="\n";

	try {
	String param2="";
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
	}
	catch (Exception e5) {
		System.err.println("Save error: "+e5);
	}
	saveLoadDialog.setVisible(false);
        if (exitAndSave) {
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
}
