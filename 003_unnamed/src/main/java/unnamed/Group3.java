/*
 * Represents a named group that lays out and paints its child MultiSelection rows below a header
 * band, and can build a text description of itself. layoutChildren must run before paint, because
 * paint draws at the offset it stores. Row sizes come from the shared ViewCounters: dirtyCount
 * sets the header height, errorCount the height of each child band and selectedCount the box
 * width. paint and paintHighlight draw this group's own parts and then recurse into every child,
 * returning true when the box or any child reports true. Display strings come from a static labels
 * table filled once when the class loads.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.Calendar;
import java.util.Date;

import geom.Point3;
import geom.Point4;

public class Group3 extends MultiSelection implements unnamed.Renderable {



	
	/**
	 * Defaults to empty, so getText returns non-null unless setText is given null.
	 */
	private String text= "";
	


	public String getText() {
		return text;
		}
	
	
	public void setText(String text) {
		this.text = text;
		}
	
	Group3() {
		super();
		}
	
	Group3(String name) {
		super();
		this.name = name;
		}

	Group3(String clazz[], String id, java.util.ArrayList<String> events, String type,
			String name, String summary, Calendar start, Calendar end,
			Calendar due, Calendar snoozed, Calendar repeat, Calendar reopen,
			String recurrence, String observations) {
		// Concatenating with an empty string passes a null name on as the text null rather than a
		// null reference.
		super(clazz,id,events,type,""+name,summary,start,end,due,snoozed,repeat,reopen,
				recurrence,observations);
		}
	
	@Override
	public boolean layoutChildren(int offset) {
		// Stores the group's top y coordinate, which paint and paintHighlight both draw at.
		this.offset = offset;
		// Children start below a header of dirtyCount, and each takes errorCount; offset 10,
		// dirtyCount 20 and errorCount 15 put three children at 30, 45 and 60.
		int off = this.offset + this.getCounters().dirtyCount;
		for (MultiSelection c : this.children) {
			c.layoutChildren(off);
			off += this.getCounters().errorCount;
			}
		// Always reports success; no child result is checked.
		return true;
		}

	@Override
	public boolean paint(boolean preferFill, Point4 pointer, Graphics2D graphics,
			Calendar now,PaintContext context,PaintState cache, int width) {

		// A hidden group is still painted while it is selected.
		if (!visibility.isVisible() && !this.selected) return false;

		boolean ret = false;

		Color boxColor = new Color(100,100,100);
		Stroke boxStroke = null;
		BasicStroke lineStroke = new BasicStroke(0.5f);
		Composite boxComposite = null;
		Composite lineComposite = null;
		AffineTransform initialTransitionTransform = new AffineTransform();
		initialTransitionTransform.setToIdentity();

		ViewCounters c = this.getCounters();
		int h = c.dirtyCount;
		int v = c.errorCount;
		int w = c.selectedCount;
		Color color = new Color(255,255,255);

		// The box covers the header plus one errorCount band per child; dirtyCount 20, errorCount
		// 15 and three children give height 65, with width selectedCount.
		if (Painter.drawBox(preferFill,pointer,graphics,new Point3(0,offset),w,h+
				v*children.size(),FillStyle.FILLED,
				color,boxColor,boxStroke,lineStroke,
				boxComposite,lineComposite)) {
			// A true result from drawBox makes this group the cache's hit item.
			ret = true;
			cache.hitItem = this;
			}

		// Separator across the full given width at the group's top edge, drawn only in the fill
		// pass.
		if (preferFill) Painter.drawLine(graphics,  new Point3(0,offset), new Point3(width,offset), 
				boxColor,lineStroke,lineComposite);

		String _name =""+this.name;
		
		if (preferFill) {
			Font crazytune = new Font(labels[4],Font.PLAIN, 16);
			float heightCT = Painter.measureText(graphics, _name, crazytune);
			// A baseline at offset + h/2 + textHeight/2 places the name in the header; h 20 and
			// text height 12 give offset + 16.
			Painter.drawText(graphics,_name,
					new Point3(0,offset+0.5*h+0.5*heightCT),
					crazytune,
					false, new Color(0,0,0), new Color(0,0,0),2.0f,0,initialTransitionTransform);		
			}
		

		
		// Children are painted after the box, so they draw over it. Every child is painted even
		// after a hit, because results are ORed rather than short-circuited.
		for (MultiSelection c2 : this.children) {
			boolean test = c2.paint(preferFill, pointer, graphics, now, context,cache,width);
			if (test) ret = true;
			}

		return ret;
		}
	
	@Override
	public boolean paintHighlight(boolean preferFill, Point4 pointer, Graphics2D graphics,
			Calendar now,PaintContext context,PaintState cache, int width) {

		if (!visibility.isVisible() && !this.selected) return false;

		boolean ret = false;

		Color boxColor = new Color(100,100,100);
		Stroke boxStroke = null;
		BasicStroke lineStroke = new BasicStroke(0.5f);
		AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.3f);
		Composite lineComposite = null;
		AffineTransform initialTransitionTransform = new AffineTransform();
		initialTransitionTransform.setToIdentity();

		ViewCounters c = this.getCounters();
		int h = c.dirtyCount;
		int v = c.errorCount;
		int w = c.selectedCount;

		// Only the separator line is drawn here; the box and name are drawn only by paint.
		if (preferFill) Painter.drawLine(graphics,  new Point3(0,offset), new Point3(width,offset), 
				boxColor,lineStroke,lineComposite);

		
		// Mirrors the recursion in paint and ORs the child results.
		for (MultiSelection c2 : this.children) {
			boolean test = c2.paintHighlight(preferFill, pointer, graphics, now, context,cache,width);
			if (test) ret = true;
			}

		return ret;
		}


	@Override
	public boolean accept(Item3 selection) {
		// Every child must accept. The first refusal stops the scan, and a group with no children
		// accepts anything. Each child must be a Cell2, or the cast throws.
		for(MultiSelection c : children) {
			if (!((Cell2) c).accept(selection)) return false;
			}
		return true;
		}

	@Override
	public String getTypeName() {
		return labels[3];
		}

	@Override
	public String describe() {
		String _p = this.name;
		// Builds the description by joining table labels around the name, the start and end dates,
		// the weight and each note.
		String base = labels[12]+_p+labels[9];
		base+=labels[10];
		// Start and end must both be set, since getTime is called on them directly.
		Date start = this.getStart().getTime();
		Date end = this.getEnd().getTime();
		String s = DateTimeUtils.formatWithPattern(start,labels[5]);
		String e = DateTimeUtils.formatWithPattern(end,labels[0]);
		base+=labels[11]+s+labels[8]+e+labels[1];

		base+=labels[2]+this.getWeight()+labels[6];
		// The notes section is added only when at least one note exists.
		if (this.notes!=null && this.notes.size()>0) {
			base+=labels[13];
			for (String q : this.getNotes()) {
				base+=labels[7]+q+labels[6];
				}
			}
		return base;
		}
	
	private static final String labels[];
	
	static {
		// Fourteen slots; the second call appends after the count returned by the first.
		String[] decoded = new String[14];
		int count = unpackLabels("", 16, 64, decoded, 0);
		unpackLabels("", 24, 69, decoded, count);
		labels = decoded;
		}
	
	// Splits a packed string into length-prefixed chunks and unmasks each chunk into out
	private static int unpackLabels(String packed, int firstLength, int seed, String[] out, int count) {
		int length = packed.length();
		int chunkLength = firstLength;
		// pos starts at -1 so the first increment reads from index 0. Later increments step past
		// the length character that comes before each following chunk.
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				// Each character is XORed with the seed and a position key.
				chars[k] = (char) (chars[k] ^ (seed ^ mask(k)));
				}
			// Interned, so equal labels share one instance.
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return count;
				}
			chunkLength = packed.charAt(pos);
			}
		}
	
	/**
	 * Position key that repeats every seven characters, so characters k and k+7 get the same key.
	 */
	private static int mask(int index) {
		switch (index % 7) {
		case 0: return 4;
		case 1: return 73;
		case 2: return 118;
		case 3: return 31;
		case 4: return 28;
		case 5: return 125;
		default: return 41;
		}
		}

}
