/*
 * Models an event that ties tasks (Cell2) and cache entries to a start-to-end time span, and
 * builds such events by pairing tasks whose children share an entry. collectEvents walks a task
 * list, keeps the earlier tasks that have not yet ended, and calls pairEvents on each overlapping
 * pair. pairEvents then creates one event per matching child pair and marks both tasks. Each event
 * draws through its tasks in draw and describes itself in toSummary, whose fixed text pieces come
 * from the static strings table built once at class load. start and end must be set before the
 * formatting, duration or summary methods are called.
 */
package unnamed;

import annotations.Experimental;
import geom.Point4;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Event6 implements Availability {
	private static final int MINUTES_PER_DAY = 24 * 60;
	private static final int SECONDS_PER_DAY = MINUTES_PER_DAY * 60;
	
	private String label = "";
	public String getLabel(){return label;}
	public void setLabel(String s) {label = s;}
	
	private boolean selected = false;
	public boolean isSelected(){return selected;}
	
	public void setSelected(boolean b){selected = b;}
	
	public Object lookup(String name) {
		return Resolver.resolve(name, this);
	}
	
	@Experimental
	public Object lookupString(String s) {
		Object x = lookup(s);
		// Maps a null lookup result to an empty string; otherwise returns the value's toString().
		return x == null ? new String("") : x.toString();
	}
	
	private String note = "";
	@Experimental
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	
	@Experimental
	public String blank(){
		return "";
	}
	
	public String empty(){
		return "";
	}
	
	@Experimental
	public String emptyFor(String b){
		return "";
	}
	
	@Experimental
	public String blankFor(String b){
		return "";
	}
	private Calendar start;
	private Calendar end; 
	
	public Calendar getStart() {
		return start;
	}

	public void setStart(Calendar start) {
		this.start = start;
	}

	public Calendar getEnd() {
		return end;
	}

	public void setEnd(Calendar end) {
		this.end = end;
	}

	public String formatStart(String b){
		final Date d = start.getTime();
		return DateTimeUtils.formatWithPattern(d, b);
	}
	
	public String formatEnd(String b){
		final Date d = end.getTime();
		return DateTimeUtils.formatWithPattern(d, b);
	}
	
	// Whole minutes between start and end, expressed in days
	public double durationMinutes(){
		final long start = this.start.getTimeInMillis();
		// The long division by 60000 runs first, so leftover seconds are dropped: 5,430,000 ms
		// gives 90 minutes, and 90 / 1440 = 0.0625 days.
		return ((end.getTimeInMillis() - start) / 60000L / (double) MINUTES_PER_DAY);
	}
	
	public String durationText(){
		return durationMinutes()+"";
	}
	
	@Experimental
	public String durationLabel(){
		// The cast truncates the day count, so any span shorter than one day reaches
		// formatDuration as 0.
		return FormUtil.formatDuration((long)durationMinutes());
	}
	private ArrayList<Cell2> tasks = new ArrayList<Cell2>();
	public ArrayList<Cell2> getTasks(){return tasks;}
	
	@Experimental
	public String firstTaskName(){
		return tasks != null && tasks.size() >= 1 ? 
				tasks.get(0).getName() : "";
	}
	
	@Experimental
	public String secondTaskName(){
		return tasks != null && tasks.size() >= 2 ? 
				tasks.get(1).getName() : "";
	}
	private ArrayList<CacheEntry> items = new ArrayList<CacheEntry>();
	public ArrayList<CacheEntry> getItems(){return items;}
	@Experimental
	public String firstItemName(){
		return items != null && items.size() >= 1 ? 
				items.get(0).getItem().getName() : "";
	}
	
	@Experimental
	public String secondItemName(){
		return items != null && items.size() >= 2 ? 
				items.get(1).getItem().getName() : "";
	}
	/**
	 * Rejects an entry that is already present by equals(); returns true only when the list
	 * changed.
	 */
	public boolean addItem(CacheEntry w){
		if(!items.contains(w)){
			items.add(w);
			return true;
		}
		return false;
	}
	
	public boolean removeItem(CacheEntry w){
		if(items.contains(w)){
			items.remove(w);
			return true;
		}
		return false;
	}
	
	/**
	 * Same duplicate rule as addItem, applied to tasks.
	 */
	public boolean addTask(Cell2 t){
		if(!tasks.contains(t)){
			tasks.add(t);
			return true;
		}
		return false;
	}
	
	public boolean removeTask(Cell2 t){
		if(tasks.contains(t)){
			tasks.remove(t);
			return true;
		}
		return false;
	}

	/**
	 * Each task draws this event over the event's own start and end. For every task that reports
	 * drawing, the event is appended to cache.items, so an event drawn by two tasks is added
	 * twice. Returns whether any task drew.
	 */
	public boolean draw(boolean label, Point4 center, Graphics2D g, 
			Calendar c, PaintContext ctx, PaintState cache, int penAdjust){
		boolean drawn = false;
		for(int i = 0; i < tasks.size(); i++) {
			final Cell2 T = tasks.get(i);
			if(T.draw(label, center, g, this, cache, c, ctx, penAdjust, start, end)){
				drawn = true;
				// cache.items is created lazily on the first successful draw.
				if(cache.items == null){
					cache.items = new ArrayList<>();
				}
				cache.items.add(this);
			}
		}
		return drawn;
	}
	
	/**
	 * Joins fixed pieces of the strings table around the note, up to two task names, up to two
	 * item names, the start and end formatted with two different patterns, and the duration in
	 * days. Missing names come through as empty strings.
	 */
	public String toSummary(){
		String summary = "";
		String t;
		t = note;
		summary += strings[5] + t + strings[8];
		summary += strings[11];
		t = firstTaskName();
		summary += strings[12] + t + strings[9];
		t = secondTaskName();
		summary += strings[4] + t + strings[13];
		summary += strings[6];
		t = firstItemName();
		summary += strings[4] + t + strings[13];
		t = secondItemName();
		summary += strings[4] + t + strings[13];
		summary += strings[7];
		final String start = DateTimeUtils.formatWithPattern(this.start.getTime(), 
				strings[1]);
		final String end = DateTimeUtils.formatWithPattern(this.end.getTime(),
				strings[10]);
		t = strings[0] + start + strings[2] + end + strings[13];
		summary += t;
		t = strings[3] + durationMinutes() + strings[13];
		summary += t;
		return summary;
	}
		
	/**
	 * Compares every child of parent with every child of child, casting each to CacheEntry. A pair
	 * matches when both are the same entry or when the parent entry's item matches the child entry
	 * item's key. Returns null rather than an empty list when nothing matches.
	 */
	public static List<Event6> pairEvents(Cell2 parent, Cell2 child){
		List<Event6> ret = null;
		for(int j = 0; j < parent.getChildren().size(); j++){
			final CacheEntry c1 = (CacheEntry) parent.getChildren().get(j);
			for(int k = 0; k < child.getChildren().size(); k++){
				final CacheEntry c2 = (CacheEntry) child.getChildren().get(k);
				if(c1 == c2 || c1.getItem().matches(c2.getItem().getKey())){
					Event6 event = new Event6();
					// Both tasks are marked as soon as any of their children pair; collectEvents
					// clears the marks before scanning.
					parent.setMarked(true);
					child.setMarked(true);
					event.addTask(parent);
					event.addTask(child);
					// When c1 and c2 are the same entry, addItem's duplicate check keeps only one
					// item.
					event.addItem(c1);
					event.addItem(c2);
					// The span starts at the child's start and ends at the earlier of the two
					// ends: a parent ending at 5000 ms and a child ending at 3000 ms gives 3000.
					event.setStart(child.getStart());
					long l1 = parent.getEnd().getTimeInMillis();
					long l2 = child.getEnd().getTimeInMillis();
					long min = Math.min(l1, l2);
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(min);
					event.setEnd(cal);
					if(ret == null) ret = new ArrayList<Event6>();
					ret.add(event);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Scans the tasks in list order and keeps a cache of earlier tasks. A cached task that ends
	 * before the current task's start is dropped and never compared again; every other cached task
	 * is paired with the current one as parent. The events are then labelled with a fixed prefix
	 * plus a running number from 0.
	 */
	public static List<Event6> collectEvents(List<Cell2> tasks){
		List<Event6> events = new ArrayList<Event6>();
		for(Cell2 cc: tasks){
			cc.setMarked(false);
		}
		List<Cell2> cCache = new ArrayList<Cell2>();
		for(int i = 0; i < tasks.size(); i++){
			final Cell2 cc = tasks.get(i);
			long start = cc.getStart().getTimeInMillis();
			// iterate over a copy so that expired entries can be dropped from the cache
			List<Cell2> snapshot = new ArrayList<Cell2>();
			for(Cell2 c: cCache){
				snapshot.add(c);
			}
			for(Cell2 c: snapshot){
				long end = c.getEnd().getTimeInMillis();
				if(start > end){
					cCache.remove(c);
				}else{
					List<Event6> pairing = pairEvents(c, cc);
					if(pairing != null && pairing.size() > 0){
						events.addAll(pairing);
					}
				}
			}
			// The current task joins the cache only after the comparison, so it is never paired
			// with itself.
			cCache.add(cc);
		}
		int nextId = 0;
		for(Event6 e: events){
			e.setLabel(strings[14]+nextId+"");
			nextId++;
		}
		return events;
	}

	// Decodes the string table used by toSummary() and collectEvents()
	private static String[] strTable;
	private static final String[] strings;
	static{
		String[] strs = new String[14 + 1]; 
		int nextStr = 0;
		String str = "";
		int limit = "".length();
		int seqLen = 14;
		int reader = -1;
		Event6.setStrings(null);
		int out = 95;
		boolean lastBlock = false;
		while(true){
			reader++;
			String seqStr = str.substring(reader, reader + seqLen);
			char[] encodeBuffer = seqStr.toCharArray();
			int pos = 0;
			do{
				int mask;
				switch(pos%7){
				case 0:
					mask = 113;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 9;
					break;
				case 3:
					mask = 26;
					break;
				case 4:
					mask = 106;
					break;
				case 5:
					mask = 96;
					break;
				default:
					mask = 3;
				}
				encodeBuffer[pos] = (char)(encodeBuffer[pos] ^ (out ^ mask));
				pos++;
			}while(pos < encodeBuffer.length);
			strs[nextStr++] = new String(encodeBuffer).intern();
			if((reader += seqLen) < limit){
				seqLen = str.charAt(reader);
				continue;
			}
			if(lastBlock){
				break;
			}
			str = "";
			limit = "".length();
			seqLen = 4;
			reader = -1;
			out = 52;
			lastBlock = true;
		}
		strings = strs;
	}
	
	public static void setStrings(String[] a) {
		strTable = a;
	}
	/**
	 * Returns strTable, which changes only through setStrings; the table used by this class is
	 * held in strings.
	 */
	public static String[] getStrings() {
		return strTable;
	}
	
}
