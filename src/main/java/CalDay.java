/**
 * One cell of the calendar: its caption, the day type it shows (-1 for none) and the position
 * where CalDrawArea last drew it.
 */
class CalDay {
	public String caption;
	public int dayRef;
	/**
	 * Set each time the cell is drawn, so it is stale until the next paint.
	 */
	public int x,y;

	CalDay(String caption,int dayRef) {
		this.caption=caption;
		this.dayRef=dayRef;
	}
}
