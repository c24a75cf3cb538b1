package unnamed;

import annotations.Localized;
import geometry.PointPair;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Segment
extends BaseItem
implements Comparable<Segment>,
ChartElement,
TreeElement,
FolderMember {
	private TimelineRow annotation;

	@Override
	public TimelineRow getChart() {
		return this.annotation;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	@Localized
	public String getStatusLabel() {
		if (this.hasChildren()) {
			if (this.selected) return strings[2];
			return strings[19];
		}
		return strings[11];
	}

	// the tags the segment carries (its path and id, as Node7 sets them)
	public final Map<String, String> properties = new HashMap<>();

	// the text the segment shows: its name
	public String getText() {
		return this.name;
	}

	private String label = "";
	private ItemOptions options;

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public ItemOptions getOptions() {
		return this.options;
	}

	private boolean selected = false;

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean getSelected() {
		return this.selected;
	}

	@Override
	public boolean hasChildren() {
		this.childrenPresent = this.children.size() > 0;
		return this.childrenPresent;
	}

	private ArrayList<Entry> children = new ArrayList();
	private static final BufferedImage hatchImage;
	private static final String[] strings;

	public ArrayList<Entry> getChildren() {
		return this.children;
	}

	public void addItem(Entry entry) {
		if (this.children.contains(entry)) return;
		this.children.add(entry);
		entry.attach(this, false);
	}

	public Entry createItem(BaseSolid base, boolean notify) {
		Settings4[] guards = BaseItem.loadGuards();
		Project project = this.getProject();
		if (project == null) return null;
		Iterator iterator = this.children.iterator();
		while (iterator.hasNext()) {
			Entry existing = (Entry)iterator.next();
			if (base != existing.getBase()) continue;
			return null;
		}
		Entry entry = project.createEntry(base);
		this.children.add(entry);
		entry.attach(this, true);
		if (!notify) return entry;
		project.notifyChanged(this);
		return entry;
	}

	public Entry removeItemOfType(BaseSolid base, boolean notify) {
		Settings4[] guards = BaseItem.loadGuards();
		Project project = this.getProject();
		if (project == null) return null;
		Entry entry = null;
		Iterator iterator = this.children.iterator();
		while (iterator.hasNext()) {
			Entry candidate = (Entry)iterator.next();
			if (base != candidate.getBase()) continue;
			entry = candidate;
			break;
		}
		if (entry == null) return null;
		this.children.remove(entry);
		entry.detach(this, true);
		if (!notify) return entry;
		if (project == null) return entry;
		project.notifyChanged(this);
		return entry;
	}

	public boolean removeItem(Entry entry) {
		if (!this.children.contains(entry)) return false;
		this.children.remove(entry);
		return true;
	}

	Segment() {
	}

	Segment(TimelineRow row, String name) {
		this.annotation = row;
		this.name = name;
		this.startTime = Calendar.getInstance();
		this.endTime = Calendar.getInstance();
	}

	Segment(TimelineRow row, String[] values, String text, ArrayList<String> list, String text2, String text3, String text4, Calendar calendar1, Calendar calendar2, Calendar calendar3, Calendar calendar4, Calendar calendar5, Calendar calendar6, String text5, String text6) {
		super(values, text, list, text2, "" + text3, text4, calendar1, calendar2, calendar3, calendar4, calendar5, calendar6, text5, text6);
		this.annotation = row;
	}

	@Override
	public boolean containsItemOfType(BaseSolid base) {
		Settings4[] guards = BaseItem.loadGuards();
		Iterator iterator = this.children.iterator();
		while (iterator.hasNext()) {
			Entry entry = (Entry)iterator.next();
			if (base != entry.getBase()) continue;
			return true;
		}
		return false;
	}

	@Override
	public boolean setTop(int top) {
		this.top = top;
		return true;
	}

	@Override
	public boolean paintLabel(boolean draw, PointPair mouse, Graphics2D graphics, Calendar calendar, CalendarOptions context, HoverState hoverState, int width) {
		Settings4[] guards = BaseItem.loadGuards();
		if (!this.visibility.isVisible()) {
			if (!this.active) return false;
		}
		boolean hit = false;
		new Color(0, 0, 200);
		Color edgeColor = new Color(0, 0, 200);
		Stroke stroke = null;
		BasicStroke edgeStroke = new BasicStroke(2.0f);
		Composite composite = null;
		Composite edgeComposite = null;
		AffineTransform transform = new AffineTransform();
		transform.setToIdentity();
		Layout layout = this.getLayout();
		int height = layout.height;
		int leftMargin = layout.leftMargin;
		Color fillColor = new Color(255, 255, 255);
		new Color(0, 0, 0);
		Color textColor = this.marked ? new Color(200, 100, 0) : this.isHighlighted() ? new Color(255, 0, 0) : new Color(0, 0, 0);
		int labelX = 30;
		if (hoverState.selected == this) {
			fillColor = this.active ? new Color(200, 200, 200) : new Color(200, 200, 200);
		}
		if (IconLoader2.rect(draw, mouse, graphics, new Point2(labelX, this.top), leftMargin - labelX, height, FillMode.FILLED, fillColor, edgeColor, stroke, edgeStroke, composite, edgeComposite)) {
			hit = true;
			hoverState.hovered = this;
			if (hoverState.eventId == 500) {
				if (hoverState.button == 1) {
					hoverState.selected = this;
				}
			}
		}
		if (!draw) return hit;
		int iconSize = layout.iconSize;
		BufferedImage icon = null;
		String iconName = this.active ? (!this.hasChildren() ? strings[14] : (this.selected ? strings[9] : strings[15])) : strings[16];
		if (iconName != null) {
			icon = AppConfig2.getImage(iconName);
		}
		if (icon != null) {
			graphics.drawImage(icon, 0, (int)((double)this.top + 0.5 * (double)height - 0.5 * (double)iconSize), iconSize, iconSize, null);
		}
		String text = "" + this.name;
		Font font = new Font(strings[18], Font.PLAIN, 14);
		float textHeight = IconLoader2.textHeight(graphics, text, font);
		IconLoader2.text(graphics, text, new Point2(labelX, (double)this.top + 0.5 * (double)height + 0.5 * (double)textHeight), font, false, textColor, textColor, 2.0f, 0.5f, transform);
		return hit;
	}

	@Override
	public boolean paint(boolean draw, PointPair mouse, Graphics2D graphics, Calendar calendar, CalendarOptions context, HoverState hoverState, int width) {
		if (!this.visibility.isVisible()) {
			if (!this.active) return false;
		}
		boolean hit = false;
		if (this.paintBars(draw, mouse, graphics, hoverState, calendar, context, width - this.getLayout().leftMargin)) {
			hit = true;
			hoverState.hovered = this;
			if (hoverState.eventId == 500) {
				if (hoverState.button == 1) {
					hoverState.selected = this;
				}
			}
		}
		return hit;
	}

	public boolean paintBars(boolean draw, PointPair mouse, Graphics2D graphics, HoverState hoverState, Calendar calendar, CalendarOptions context, int width) {
		Settings4[] guards = BaseItem.loadGuards();
		boolean isHovered = hoverState.hovered == this;
		boolean isSelected = hoverState.selected == this;
		Layout layout = this.getLayout();
		int height = layout.height;
		int leftMargin = layout.leftMargin;
		Color edgeColor = this.marked ? new Color(200, 100, 0) : new Color(0, 0, 200);
		new Color(200, 0, 0);
		Stroke stroke = null;
		new BasicStroke(1.0f);
		new BasicStroke(1.0f);
		BasicStroke edgeStroke = isHovered ? new BasicStroke(4.0f) : (isSelected ? new BasicStroke(2.0f) : new BasicStroke(1.0f));
		BasicStroke markerStroke = isHovered ? new BasicStroke(8.0f) : (isSelected ? new BasicStroke(4.0f) : new BasicStroke(2.0f));
		AlphaComposite composite = !isHovered && !isSelected ? AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f) : AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
		Composite edgeComposite = null;
		new Color(0, 0, 255);
		new Color(0, 0, 100);
		Color markerColor = this.active ? (isHovered ? new Color(0, 0, 255) : new Color(0, 0, 200)) : (isHovered ? new Color(120, 120, 120) : new Color(100, 100, 100));
		Color fillColor = this.active ? (isHovered ? new Color(0, 0, 100) : new Color(0, 0, 100)) : (isHovered ? new Color(60, 60, 60) : new Color(50, 50, 50));
		if (this.isHighlighted()) {
			markerColor = isHovered ? new Color(255, 0, 0) : new Color(255, 0, 0);
			edgeColor = new Color(255, 0, 0);
		}
		int margin = 10;
		int barHeight = isHovered ? (int)(1.5 * (double)(height - 2 * margin)) : (isSelected ? (int)(1.5 * (double)(height - 2 * margin)) : height - 2 * margin);
		int barTop = (int)(this.top + 0.5f * height - 0.5 * (double)barHeight);
		double offset = 0.0;
		double visibleEnd = width;
		double startX = CalendarPane.unitsBetween(this.startTime, calendar, context.timeUnit, width);
		double pivotX = CalendarPane.unitsBetween(this.pivot, calendar, context.timeUnit, width);
		double midpointX = CalendarPane.unitsBetween(this.midpoint, calendar, context.timeUnit, width);
		double endX = CalendarPane.unitsBetween(this.endTime, calendar, context.timeUnit, width);
		double earliestX = CalendarPane.unitsBetween(this.earliest, calendar, context.timeUnit, width);
		double latestX = CalendarPane.unitsBetween(this.latest, calendar, context.timeUnit, width);
		double hedgeEndX = CalendarPane.unitsBetween(this.hedgeEnd, calendar, context.timeUnit, width);
		double hedgeStartX = CalendarPane.unitsBetween(this.hedgeStart, calendar, context.timeUnit, width);
		double visibleFrom = Math.max(earliestX, offset) - offset;
		double visibleTo = Math.min(hedgeEndX, visibleEnd) - offset;
		boolean hit = false;
		if (visibleTo - visibleFrom < 0.0) {
			return hit;
		}
		double leadX = (double)leftMargin + earliestX - offset;
		double leadWidth = startX - earliestX;
		double tailX = (double)leftMargin + endX - offset;
		double tailWidth = hedgeEndX - endX;
		float[] dash = new float[]{5.0f};
		new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f);
		boolean highlighted = this.isHighlighted();
		if (!highlighted) {
			for (BaseItem successor : this.successors) {
				if (!successor.isHighlighted()) continue;
				highlighted = true;
				if (guards != null) break;
			}
		}
		if (!highlighted) {
			for (BaseItem predecessor : this.predecessors) {
				if (!predecessor.isHighlighted()) continue;
				if (guards != null) break;
			}
		}
		TexturePaint texturePaint = new TexturePaint(hatchImage, new Rectangle2D.Double(0.0, 0.0, hatchImage.getWidth(), hatchImage.getHeight()));
		if (IconLoader2.texturedRect(draw, mouse, graphics, new Point2(leadX, barTop), (int)leadWidth, barHeight, FillMode.FILLED_AND_HEDGE, fillColor, texturePaint, stroke, edgeStroke, composite, edgeComposite)) {
			hit = true;
		}
		if (IconLoader2.rect(draw, mouse, graphics, new Point2(leadX, barTop), (int)leadWidth, barHeight, FillMode.FILLED_AND_HEDGE, fillColor, edgeColor, stroke, edgeStroke, composite, edgeComposite)) {
			hit = true;
		}
		if (IconLoader2.texturedRect(draw, mouse, graphics, new Point2(tailX, barTop), (int)tailWidth, barHeight, FillMode.FILLED_AND_HEDGE, fillColor, texturePaint, stroke, edgeStroke, composite, edgeComposite)) {
			hit = true;
		}
		if (IconLoader2.rect(draw, mouse, graphics, new Point2(tailX, barTop), (int)tailWidth, barHeight, FillMode.FILLED_AND_HEDGE, fillColor, edgeColor, stroke, edgeStroke, composite, edgeComposite)) {
			hit = true;
		}
		if (this.order == 0) {
			float markerSize = 1.6f * (float)barHeight;
			ArcShape arcShape = new ArcShape(this, markerSize, markerSize);
			AffineTransform translation = AffineTransform.getTranslateInstance((double)leftMargin + startX - offset - 0.5 * (double)markerSize, (int)((float)this.top - 0.5 * markerSize + 1.5 * (float)margin));
			Shape shape = translation.createTransformedShape(arcShape);
			if (draw) {
				graphics.setColor(markerColor);
				Composite previousComposite = graphics.getComposite();
				Stroke previousStroke = graphics.getStroke();
				graphics.setComposite(composite);
				graphics.fill(shape);
				graphics.setComposite(previousComposite);
				graphics.setStroke(edgeStroke);
				graphics.draw(shape);
				graphics.setStroke(previousStroke);
				if (guards != null) return hit;
			}
			if (!shape.contains(mouse.x, mouse.y)) return hit;
			hit = true;
			if (guards != null) return hit;
		}
		if (IconLoader2.rect(draw, mouse, graphics, new Point2((double)leftMargin + startX - offset, barTop), (int)(endX - startX), barHeight, FillMode.FILLED_AND_HEDGE, markerColor, edgeColor, stroke, markerStroke, composite, edgeComposite)) {
			hit = true;
		}
		return hit;
	}

	public boolean paintRange(boolean draw, PointPair mouse, Graphics2D graphics, Evaluable evaluable, HoverState hoverState, Calendar calendar, CalendarOptions context, int width, Calendar rangeStart, Calendar rangeEnd) {
		if (!this.visibility.isVisible()) {
			if (!this.active) return false;
		}
		boolean emphasized = hoverState.selection != null ? hoverState.selection.contains(evaluable) : false;
		Color edgeColor = new Color(0, 0, 0);
		Stroke stroke = null;
		BasicStroke edgeStroke = emphasized ? new BasicStroke(3.0f) : new BasicStroke(1.0f);
		Composite composite = null;
		Composite edgeComposite = null;
		Color fillColor = emphasized ? new Color(250, 150, 0) : new Color(200, 100, 0);
		int margin = 10;
		int height = this.getLayout().height;
		int barHeight = emphasized ? (int)(1.5 * (double)(height - 2 * margin)) : height - 2 * margin;
		int barTop = (int)(this.top + 0.5f * height - 0.5 * (double)barHeight);
		double offset = 0.0;
		double visibleEnd = width - this.getLayout().leftMargin;
		double startX = CalendarPane.unitsBetween(rangeStart, calendar, context.timeUnit, width - this.getLayout().leftMargin);
		double endX = CalendarPane.unitsBetween(rangeEnd, calendar, context.timeUnit, width - this.getLayout().leftMargin);
		double visibleFrom = Math.max(startX, offset) - offset;
		double visibleTo = Math.min(endX, visibleEnd) - offset;
		boolean hit = false;
		if (visibleTo - visibleFrom < 0.0) {
			return hit;
		}
		if (IconLoader2.rect(draw, mouse, graphics, new Point2((double)this.getLayout().leftMargin + startX - offset, barTop), (int)(endX - startX), barHeight, FillMode.FILLED_AND_HEDGE, fillColor, edgeColor, stroke, edgeStroke, composite, edgeComposite)) {
			hit = true;
		}
		return hit;
	}

	@Override
	public int compareTo(Segment segment) {
		return Long.compare(this.startTime.getTimeInMillis(), segment.startTime.getTimeInMillis());
	}

	static {
		String[] decoded = new String[26];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\f';
		int position = -1;
		int key = 118;
		boolean secondPart = false;
		// two packed parts; each chunk is prefixed by its length and xored with the part's key and a 7-step mask
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 31;
						break;
					case 1:
						mask = 117;
						break;
					case 2:
						mask = 37;
						break;
					case 3:
						mask = 36;
						break;
					case 4:
						mask = 76;
						break;
					case 5:
						mask = 94;
						break;
					default:
						mask = 83;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0004';
			position = -1;
			key = 23;
			secondPart = true;
		}
		strings = decoded;
		hatchImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics2D = hatchImage.createGraphics();
		graphics2D.setColor(Color.BLUE);
		graphics2D.fillRect(0, 0, hatchImage.getWidth(), hatchImage.getHeight());
		graphics2D.setColor(Color.BLACK);
		graphics2D.drawLine(0, 0, hatchImage.getWidth(), hatchImage.getHeight());
	}

	@Override
	public boolean writeTo(DataOutputStream dataOutputStream) {
		if (!this.marked) return false;
		try {
			dataOutputStream.writeBytes(this.encodeText());
			return true;
		}
		catch (Exception exception) {
			Log.logger.debug(Log.format(exception));
		}
		return true;
	}

	@Override
	public String buildDescription() {
		Settings4[] guards = BaseItem.loadGuards();
		String name = this.name;
		String[] text = strings;
		String description = text[3] + name + text[0];
		description = description + text[6];
		String start = TimeUtils.formatDateWith(this.startTime.getTime(), text[10]);
		String end = TimeUtils.formatDateWith(this.endTime.getTime(), text[7]);
		description = description + text[8] + start + text[17] + end + text[24];
		long order = this.order;
		description = description + text[23] + order + text[5];
		if (this.predecessors != null && this.predecessors.size() > 0) {
			description = description + text[4];
			Iterator iterator = this.getPredecessors().iterator();
			while (iterator.hasNext()) {
				String predecessorName = ((BaseItem)iterator.next()).name;
				text = strings;
				description = description + text[1] + predecessorName + text[5];
			}
		}
		if (this.successors != null && this.successors.size() > 0) {
			description = description + strings[13];
			Iterator iterator = this.getSuccessors().iterator();
			while (iterator.hasNext()) {
				String successorName = ((BaseItem)iterator.next()).name;
				text = strings;
				description = description + text[12] + successorName + text[5];
			}
		}
		if (this.isHighlighted()) {
			text = strings;
			description += text[20];
			description += this.getFormatter().format(text[25], true);
		}
		return description;
	}

	@Override
	public String getTypeName() {
		return strings[21];
	}

	@Override
	public TreeNode3 buildTree(boolean countNodes) {
		Settings4[] guards = BaseItem.loadGuards();
		TreeNode3 treeNode = new TreeNode3();
		NodeTransferable nodeTransferable = new NodeTransferable(this);
		treeNode.setContent(nodeTransferable);
		Grouping grouping = null;
		if (this.getProject() != null) {
			grouping = this.getProject().getItemModel();
		}
		if (grouping != null) {
			List list;
			if ((list = grouping.findGroupsFor(this)) != null) {
				if (list.size() > 0) {
					Iterator iterator = list.iterator();
					while (iterator.hasNext()) {
						Evaluable evaluable = (Evaluable)iterator.next();
						try {
							treeNode.addChild(evaluable.buildNode(false));
						}
						catch (Exception exception) {
							Log.logger.error(strings[22]);
							Log.logger.error(Log.format(exception));
						}
					}
				}
			}
		}
		if (!countNodes) return treeNode;
		treeNode.countNodes();
		return treeNode;
	}
}
