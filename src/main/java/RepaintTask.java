/**
 * Runnable clearing a legend window's gg, then repainting its Cal's legendaWin.
 */
class RepaintTask implements Runnable {
	private final Sched.DispArea.LegendaWin win;	
	
	RepaintTask(Sched.DispArea.LegendaWin win){
		this.win=win;
	}
	
	
	public void run(){
		win.gg=null;	//forziamo il ridisegno dell'oggetto
		win.getCal(win).legendaWin.repaint();
	}
	
}
