/*
 * Models one task row on a chart. It keeps a list of Attendee items, paints a label strip and a
 * timeline bar, answers hit tests, describes itself as text, writes itself out and builds a tree
 * node of its overlap groups. The paint methods share one pattern: with paint true they draw into
 * g, and with paint false they only test whether pnt falls in a shape. Layout comes from
 * getCounters(): retries is the row height and errors is the width of the left label area, while
 * top, set by setTop, places the row vertically. Attendee links go both ways, so adding here calls
 * attach on the attendee and deleting calls detach.
 */
package unnamed;

import annotations.Bindable;
import geometry.Point23;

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
import java.util.Iterator;
import java.util.List;

public class ScheduledTask
	extends ChartItem
	implements Comparable<ScheduledTask>, TreeElement, Describer, MenuProvider2, ChartElement
{
	/**
	 * The owning schedule, set only by the two constructors that take it; the no-argument
	 * constructor leaves it null.
	 */
	private ScheduleItem schedule;

	@Override
	public ScheduleItem getSchedule()
	{
		return schedule;
	}

	@Override
	public String getName()
	{
		return name;
	}

	/**
	 * Picks one of three table strings. hasItems() is checked first, so an empty attendee list
	 * wins over the selected flag.
	 */
	@Override
	@Bindable
	public String getStatus()
	{
		if (!hasItems())
		{
			return strings[8];
		}
		else if (selected)
		{
			return strings[1];
		}
		else
		{
			return strings[22];
		}
	}

	private String note = "";

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	private ItemList info;

	public ItemList getInfo()
	{
		return info;
	}

	private boolean selected = false;

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public boolean isSelected()
	{
		return selected;
	}

	/**
	 * Recomputes the inherited itemsPresent flag on every call, so code reading itemsPresent
	 * directly sees the value from the last call here.
	 */
	@Override
	public boolean hasItems()
	{
		itemsPresent = items.size() > 0;
		return itemsPresent;
	}

	/**
	 * Attendees in insertion order. addItem refuses duplicates by equals, and createItem refuses a
	 * second attendee for the same CacheEntry object.
	 */
	private ArrayList<Attendee> items = new ArrayList<>();
	private static final BufferedImage hatchImage;
	private static final String[] strings;

	/**
	 * Returns the field itself, so changes made through it bypass attach and detach.
	 */
	public ArrayList<Attendee> getItems()
	{
		return items;
	}

	/**
	 * A duplicate by equals is ignored, so attach runs once per attendee; the flag passed to
	 * attach is false here, while createItem passes true.
	 */
	public void addItem(Attendee item)
	{
		if (!items.contains(item))
		{
			items.add(item);
			item.attach(this, false);
		}
	}

	/**
	 * Returns null and changes nothing when there is no session or an attendee already wraps this
	 * exact entry. Otherwise the session builds the attendee, it is appended and attached, and
	 * with attach true the task is registered with the session.
	 */
	public Attendee createItem(CacheEntry entry, boolean attach)
	{
		Session session = getSession();
		if (session == null)
		{
			return null;
		}
		// Comparison is by identity, so a different CacheEntry with equal content still gets its
		// own attendee.
		for (Iterator it = items.iterator(); it.hasNext();)
		{
			Attendee existing = (Attendee)it.next();
			if (existing.getEntry() == entry)
			{
				return null;
			}
		}
		Attendee item = session.createAttendee(entry);
		items.add(item);
		item.attach(this, true);
		if (attach)
		{
			session.register(this);
		}
		return item;
	}

	/**
	 * Mirrors createItem: removes and detaches the first attendee whose entry is this exact
	 * object, registers the task when detach is true, and returns that attendee; null means no
	 * session or no match.
	 */
	public Attendee deleteItem(CacheEntry entry, boolean detach)
	{
		Session session = getSession();
		if (session == null)
		{
			return null;
		}
		Attendee toDetach = null;
		for (Iterator it = items.iterator(); it.hasNext();)
		{
			Attendee item = (Attendee)it.next();
			if (item.getEntry() == entry)
			{
				toDetach = item;
				// Stopping here keeps the list unchanged while the iterator is in use; removal
				// happens after the loop.
				break;
			}
		}
		if (toDetach != null)
		{
			items.remove(toDetach);
			toDetach.detach(this, true);
			if (detach && session != null)
			{
				session.register(this);
			}
			return toDetach;
		}
		return null;
	}

	/**
	 * Unlike deleteItem, this needs no session and does not call detach on the attendee.
	 */
	public boolean removeItem(Attendee item)
	{
		if (items.contains(item))
		{
			items.remove(item);
			return true;
		}
		return false;
	}

	ScheduledTask()
	{
	}

	/**
	 * Start and end both default to the current time, so a new task has zero length until they are
	 * set.
	 */
	ScheduledTask(ScheduleItem schedule, String name)
	{
		this.schedule = schedule;
		this.name = name;
		startTime = Calendar.getInstance();
		endTime = Calendar.getInstance();
	}

	/**
	 * Passes the fields on to ChartItem; concatenating priority with an empty string keeps its
	 * text, and a null priority becomes the text null.
	 */
	ScheduledTask(ScheduleItem schedule, String[] serverIDs, String title, ArrayList<String> predecessors, String durType,
		String priority, String status, Calendar startTime, Calendar endTime, Calendar commStartTime,
		Calendar commEndTime, Calendar odsStartTime, Calendar odsEndTime, String acceptSamples, String dueSamples)
	{
		super(serverIDs, title, predecessors, durType, "" + priority, status, startTime, endTime, commStartTime,
			commEndTime, odsStartTime, odsEndTime, acceptSamples, dueSamples);
		this.schedule = schedule;
	}

	@Override
	public boolean containsItem(CacheEntry entry)
	{
		for (Iterator it = items.iterator(); it.hasNext();)
		{
			Attendee item = (Attendee)it.next();
			if (item.getEntry() == entry)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Always reports success; top is the row's y offset used by every paint method.
	 */
	@Override
	public boolean setTop(int top)
	{
		this.top = top;
		return true;
	}

	/**
	 * Draws the left label strip: a box from x 30 to the label area's right edge, a state icon at
	 * the left edge, and the task name. A hit sets state.selectedTask, and also state.selectedNode
	 * when primeSeed is 500 and stepSize is 1.
	 */
	@Override
	public boolean paint(boolean paint, Point23 pnt, Graphics2D g, Calendar time, PaymentPlan timeline,
		PlanState state, int drawableW)
	{
		// Hidden tasks are skipped unless show-all is on.
		if (!ResizeHandler.isShowAll() && !visible)
		{
			return false;
		}
		boolean intersects = false;
		Color textColor = new Color(0, 0, 200);
		Color border = new Color(0, 0, 200);
		Font descriptionFont = null;
		FillStyle fillStyle = FillStyle.FILLED;
		BasicStroke stroke1size = new BasicStroke(2.0f);
		Stroke dash = null;
		Composite composite = null;
		Composite fillComposite = null;
		AffineTransform txt = new AffineTransform();
		txt.setToIdentity();
		Counters counters = getCounters();
		int groupBarHeight = counters.retries;
		int drawableLeft = counters.errors;
		Color groupBarFill = new Color(0xFF, 0xFF, 0xFF);
		Color groupBarBorder = new Color(0, 0, 0);
		if (active)
		{
			textColor = new Color(200, 100, 0);
		}
		else if (isFlagged())
		{
			textColor = new Color(0xFF, 0, 0);
		}
		else
		{
			textColor = new Color(0, 0, 0);
		}
		int x = 30;
		if (state.selectedNode == this)
		{
			if (visible)
			{
				groupBarFill = new Color(0xC8, 0xC8, 0xC8);
			}
			else
			{
				groupBarFill = new Color(0xC8, 0xC8, 0xC8);
			}
		}
		// The box is also the hit test. With errors 200 it spans x 30 to 200 and is retries pixels
		// high.
		if (ShapePainter.drawBox(paint, pnt, g, new Location(x, top), drawableLeft - x, groupBarHeight, fillStyle,
			groupBarFill, border, dash, stroke1size, composite, fillComposite))
		{
			intersects = true;
			state.selectedTask = this;
			if (state.primeSeed == 500 && state.stepSize == 1)
			{
				state.selectedNode = this;
			}
		}
		if (paint)
		{
			String s;
			int imgW = counters.timeouts;
			int imgH = imgW;
			BufferedImage img = null;
			// The icon choice follows the same order as getStatus, with one more entry for hidden
			// tasks.
			if (visible)
			{
				if (!hasItems())
				{
					s = strings[16];
				}
				else if (selected)
				{
					s = strings[5];
				}
				else
				{
					s = strings[7];
				}
			}
			else
			{
				s = strings[17];
			}
			if (s != null)
			{
				img = ConfigLoader2.loadImage(s);
			}
			if (img != null)
			{
				// Centers the square icon in the row: with top 100, row height 40 and icon size
				// 16, its y is 100 + 20 - 8 = 112.
				g.drawImage(img, 0, (int)(top + 0.5 * groupBarHeight - 0.5 * imgH), imgW, imgH, null);
			}

			s = "" + name;
			descriptionFont = new Font(strings[11], Font.PLAIN, 14);
			float lineSpace = ShapePainter.measureText(g, s, descriptionFont);
			// The text position is half a measured line below the row's middle.
			Location offsetP = new Location(x, top + 0.5 * groupBarHeight + 0.5 * lineSpace);
			ShapePainter.drawText(g, s, offsetP, descriptionFont, false, textColor, textColor, 2.0f, 0.5f, txt);
		}
		return intersects;
	}

	/**
	 * The bar area lies right of the label strip, so the label width is taken off drawableW before
	 * drawBar maps times to pixels. Hits are recorded the same way as in paint.
	 */
	@Override
	public boolean paintHighlight(boolean paint, Point23 pnt, Graphics2D g, Calendar time, PaymentPlan timeline,
		PlanState state, int drawableW)
	{
		if (!ResizeHandler.isShowAll() && !visible)
		{
			return false;
		}
		boolean intersects = false;
		drawableW = drawableW - getCounters().errors;
		if (drawBar(paint, pnt, g, state, time, timeline, drawableW))
		{
			intersects = true;
			state.selectedTask = this;
			if (state.primeSeed == 500 && state.stepSize == 1)
			{
				state.selectedNode = this;
			}
		}
		return intersects;
	}

	/**
	 * Maps the task's times to pixels across drawableW and draws three parts, each shifted right
	 * by the label width: a segment from commDueTime to startTime, the main bar from startTime to
	 * endTime, and a segment from endTime to odsEndTime. Each side segment is painted twice, first
	 * with the hatch texture and then with the plain fill. A task with priority 0 gets a diamond
	 * marker at its start instead of the main bar. Returns whether pnt hit any part.
	 */
	public boolean drawBar(boolean paint, Point23 pnt, Graphics2D g, PlanState state, Calendar timelineStart,
		PaymentPlan timeline, int drawableW)
	{
		boolean isSelectedTask = state.selectedTask == this;
		boolean isSelectedNode = state.selectedNode == this;
		Counters counters = getCounters();
		int groupBarHeight = counters.retries;
		int drawableLeft = counters.errors;
		Color groupBarFill;
		if (active)
		{
			groupBarFill = new Color(200, 100, 0);
		}
		else
		{
			groupBarFill = new Color(0, 0, 200);
		}
		Color groupBarBorder = new Color(200, 0, 0);
		Stroke pastFuture = null;
		BasicStroke stroke1size = new BasicStroke(1.0f);
		BasicStroke stroke2size = new BasicStroke(1.0f);
		Stroke barStroke;
		Stroke visitorStroke;
		// Strokes grow with selection: 4 and 8 for the selected task, 2 and 4 for the selected
		// node, 1 and 2 otherwise. barStroke outlines the side segments and the marker, and
		// visitorStroke outlines the main bar.
		if (isSelectedTask)
		{
			barStroke = new BasicStroke(4);
			visitorStroke = new BasicStroke(8);
		}
		else if (isSelectedNode)
		{
			barStroke = new BasicStroke(2);
			visitorStroke = new BasicStroke(4);
		}
		else
		{
			barStroke = new BasicStroke(1);
			visitorStroke = new BasicStroke(2);
		}
		AlphaComposite hedgeComposite;
		// Selected rows use alpha 0.3 instead of 0.5 for the fill.
		if (isSelectedTask || isSelectedNode)
		{
			hedgeComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
		}
		else
		{
			hedgeComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
		}
		Composite fillComposite = null;
		Color selectedFill = new Color(0, 0, 255);
		Color selectedBorder = new Color(0, 0, 100);
		Color leftHedge;
		Color rightHedge;
		if (visible)
		{
			if (isSelectedTask)
			{
				leftHedge = new Color(0, 0, 255);
			}
			else
			{
				leftHedge = new Color(0, 0, 200);
			}
			if (isSelectedTask)
			{
				rightHedge = new Color(0, 0, 100);
			}
			else
			{
				rightHedge = new Color(0, 0, 100);
			}
		}
		else
		{
			if (isSelectedTask)
			{
				leftHedge = new Color(120, 120, 120);
			}
			else
			{
				leftHedge = new Color(100, 100, 100);
			}
			if (isSelectedTask)
			{
				rightHedge = new Color(60, 60, 60);
			}
			else
			{
				rightHedge = new Color(50, 50, 50);
			}
		}
		// A flagged task turns both the marker colour and the bar fill red, overriding the choices
		// above.
		if (isFlagged())
		{
			leftHedge = ((isSelectedTask) ? new Color(0xFF, 0, 0) : new Color(0xFF, 0, 0));
			groupBarFill = new Color(0xFF, 0, 0);
		}
		int margin = 10;
		int barHeight;
		// With row height 40 and margin 10 the bar is 20 pixels high, or 30 when selected. start1
		// centers it, at top + 10 normally and top + 20 - 15 = top + 5 when selected.
		if (isSelectedTask || isSelectedNode)
		{
			barHeight = (int)(1.5
				* (groupBarHeight - margin - margin));
		}
		else
		{
			barHeight = groupBarHeight - margin - margin;
		}
		int start1 = (int)(top + 0.5f * groupBarHeight - 0.5 * barHeight);

		double startX = 0.0;
		double endX = drawableW;
		// timeToPixels places each time relative to timelineStart, scaled by the timeline period
		// over drawableW.
		double startDate = ContentView.timeToPixels(startTime, timelineStart, timeline.period, drawableW);
		double minimumStartDate = ContentView.timeToPixels(minimumStartTime, timelineStart, timeline.period, drawableW);
		double maximumStartDate = ContentView.timeToPixels(maximumStartTime, timelineStart, timeline.period, drawableW);
		double dueDate = ContentView.timeToPixels(endTime, timelineStart, timeline.period, drawableW);
		double commDue = ContentView.timeToPixels(commDueTime, timelineStart, timeline.period, drawableW);
		double odsStart = ContentView.timeToPixels(odsStartTime, timelineStart, timeline.period, drawableW);
		double odsEnd = ContentView.timeToPixels(odsEndTime, timelineStart, timeline.period, drawableW);
		double commStart = ContentView.timeToPixels(commStartTime, timelineStart, timeline.period, drawableW);
		// Clips the span from commDue to odsEnd to the drawable width and returns without a hit
		// when nothing is left. For example, commDue 900 with width 800 gives 800 - 900 < 0.
		double visibleStart = Math.max(commDue, startX) - startX;
		double visibleEnd = Math.min(odsEnd, endX) - startX;
		boolean intersects = false;
		if (visibleEnd - visibleStart < 0.0)
		{
			return intersects;
		}
		double oX = drawableLeft + commDue - startX;
		double oW = startDate - commDue;
		double aX = drawableLeft + dueDate - startX;
		double aW = odsEnd - dueDate;
		float[] dashes = {5.0f};
		Stroke rimStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0f, dashes, 0.0f);
		int marginTop = 0;
		boolean pastDueDates = isFlagged();
		if (!pastDueDates)
		{
			for (Iterator it = successors.iterator(); it.hasNext();)
			{
				ChartElement taskSuccessors = (ChartElement)it.next();
				if (taskSuccessors.isFlagged())
				{
					pastDueDates = true;
					break;
				}
			}
		}
		if (!pastDueDates)
		{
			for (Iterator it = predecessors.iterator(); it.hasNext();)
			{
				ChartElement taskPredecessors = (ChartElement)it.next();
				if (taskPredecessors.isFlagged())
				{
					break;
				}
			}
		}
		// The paint tiles the 16 by 16 hatch image from the origin.
		TexturePaint hatch = new TexturePaint(hatchImage,
			new Rectangle2D.Double(0.0, 0.0, hatchImage.getWidth(), hatchImage.getHeight()));

		if (ShapePainter.drawPatternBox(paint, pnt, g, new Location(oX, start1), (int)(oW), barHeight,
			FillStyle.FILLED_AND_HEDGE, rightHedge, hatch, pastFuture, barStroke, hedgeComposite, fillComposite))
		{
			intersects = true;
		}
		if (ShapePainter.drawBox(paint, pnt, g, new Location(oX, start1), (int)(oW), barHeight,
			FillStyle.FILLED_AND_HEDGE, rightHedge, groupBarFill, pastFuture, barStroke, hedgeComposite, fillComposite))
		{
			intersects = true;
		}
		if (ShapePainter.drawPatternBox(paint, pnt, g, new Location(aX, start1), (int)(aW), barHeight,
			FillStyle.FILLED_AND_HEDGE, rightHedge, hatch, pastFuture, barStroke, hedgeComposite, fillComposite))
		{
			intersects = true;
		}
		if (ShapePainter.drawBox(paint, pnt, g, new Location(aX, start1), (int)(aW), barHeight,
			FillStyle.FILLED_AND_HEDGE, rightHedge, groupBarFill, pastFuture, barStroke, hedgeComposite, fillComposite))
		{
			intersects = true;
		}
		// a task without priority is shown as a single marker instead of a bar
		if (priority == 0L)
		{
			// The marker is 1.6 bar heights square and centered horizontally on startDate; a bar
			// height of 20 gives a 32 pixel marker shifted 16 pixels left. Returning below skips
			// the main bar.
			float size = 1.6f * barHeight;
			Shape diamond = new MarkerShape(this, size, size);
			AffineTransform at = AffineTransform.getTranslateInstance(drawableLeft + startDate - startX - 0.5 * size,
				(int)((float)top - 0.5 * size + 1.5 * (float)margin));
			Shape dcb_ = at.createTransformedShape(diamond);
			if (paint)
			{
				g.setColor(leftHedge);
				// Composite and stroke are saved and restored, so the caller's Graphics2D settings
				// are unchanged after the marker is drawn.
				Composite saveComposite = g.getComposite();
				Stroke saveStroke = g.getStroke();
				g.setComposite(hedgeComposite);
				g.fill(dcb_);
				g.setComposite(saveComposite);
				g.setStroke(barStroke);
				g.draw(dcb_);
				g.setStroke(saveStroke);
			}
			else if (dcb_.contains(pnt.x, pnt.y))
			{
				intersects = true;
			}
			return intersects;
		}
		// The main bar runs from startDate to dueDate, and its width is truncated to an int.
		if (ShapePainter.drawBox(paint, pnt, g, new Location(drawableLeft + startDate - startX, start1),
			(int)(dueDate - startDate), barHeight, FillStyle.FILLED_AND_HEDGE, leftHedge, groupBarFill, pastFuture,
			visitorStroke, hedgeComposite, fillComposite))
		{
			intersects = true;
		}
		return intersects;
	}

	/**
	 * Only active tasks are written; false means the task was inactive and nothing was sent.
	 * writeBytes keeps only the low byte of each char of the serialized text, and exceptions are
	 * logged at debug level.
	 */
	@Override
	public boolean writeTo(DataOutputStream out)
	{
		if (!active)
		{
			return false;
		}
		try
		{
			out.writeBytes(serialize());
		}
		catch (Exception e)
		{
			Log.logger.debug(Log.stackTrace(e));
		}
		return true;
	}

	@Override
	public List<MenuEntry> getMenuEntries(ClickContext context)
	{
		return ContextMenuItems.buildSelectionActions(context, AppContext3.getInstance());
	}

	/**
	 * Orders tasks by start time in milliseconds, earliest first; equal start times compare as 0.
	 */
	@Override
	public int compareTo(ScheduledTask compareTo)
	{
		return Long.compare(this.startTime.getTimeInMillis(), compareTo.startTime.getTimeInMillis());
	}

	/**
	 * Builds the text by concatenating table strings around the name, the start and end times
	 * (each formatted with its own pattern) and the priority. It then adds one entry per
	 * predecessor and successor by name, and an evaluator result for a flagged task.
	 */
	@Override
	public String describe()
	{
		String s = strings[15] + name + strings[19];
		s += strings[12];
		String s2 = DateUtils.formatDateWith(startTime.getTime(), strings[6]);
		String s3 = DateUtils.formatDateWith(endTime.getTime(), strings[3]);
		s += strings[25] + s2 + strings[4] + s3 + strings[0];
		s += strings[18] + this.priority + strings[24];
		if (predecessors != null && predecessors.size() > 0)
		{
			s += strings[20];
			for (Iterator it = getPredecessors().iterator(); it.hasNext();)
			{
				String predName = ((ChartItem)it.next()).name;
				s += strings[23] + predName + strings[24];
			}
		}
		if (successors != null && successors.size() > 0)
		{
			s += strings[13];
			for (Iterator it = getSuccessors().iterator(); it.hasNext();)
			{
				String succName = ((ChartItem)it.next()).name;
				s += strings[14] + succName + strings[24];
			}
		}
		if (isFlagged())
		{
			s += strings[9];
			s += getEvaluator().evaluate(strings[2], true);
		}
		return s;
	}

	@Override
	public String getType()
	{
		return strings[21];
	}

	/**
	 * Creates a node carrying this task and adds a child subtree for each overlap group in the
	 * session's collection that contains the task. If building a group's subtree throws, it is
	 * logged and left out, and the other groups are still added. finish() runs only when setRoot
	 * is true, and children are built with false.
	 */
	@Override
	public TreeNode3 buildTree(boolean setRoot)
	{
		TreeNode3 node = new TreeNode3();
		DataSourceTransferable dst = new DataSourceTransferable(this);
		node.setData(dst);
		GroupCollection2 groupCollection = null;
		if (getSession() != null)
		{
			groupCollection = getSession().getGroupCollection();
		}
		if (groupCollection != null)
		{
			List overlapGroups = groupCollection.findGroupsContaining(this);
			if (overlapGroups != null && overlapGroups.size() > 0)
			{
				for (Iterator groups = overlapGroups.iterator(); groups.hasNext();)
				{
					OverlapGroup group = (OverlapGroup)groups.next();
					try
					{
						node.addChild(group.buildTree(false));
					}
					catch (Exception e)
					{
						Log.logger.error(strings[10]);
						Log.logger.error(Log.stackTrace(e));
					}
				}
			}
		}
		if (setRoot)
		{
			node.finish();
		}
		return node;
	}

	static
	{
		// decodes the string table, the second part with another key
		String[] st = new String[26];
		int i = 0;
		String str = "";
		int length = str.length();
		char c = 4;
		int j = -1;
		int xor = 78;
		boolean secondPart = false;
		while (true)
		{
			j++;
			char[] buf = str.substring(j, j + c).toCharArray();
			int k = 0;
			do
			{
				int d = (k % 7) == 0 ? 68 : (k % 7) == 1 ? 121 : (k % 7) == 2 ? 41 : (k % 7) == 3 ? 56 : (k % 7) == 4 ? 84 : (k % 7) == 5 ? 84 : 58;
				buf[k] = (char)(buf[k] ^ (xor ^ d));
				k++;
			}
			while (k < buf.length);
			st[i++] = new String(buf).intern();
			if ((j += c) < length)
			{
				c = str.charAt(j);
				continue;
			}
			// Once the first part is used up, the loop runs one more pass over the second part
			// with key 38, filling the same array; the end of that pass stops it.
			if (secondPart)
			{
				break;
			}
			str = "";
			length = str.length();
			c = 4;
			j = -1;
			xor = 38;
			secondPart = true;
		}
		strings = st;
		// The hatch tile is a 16 by 16 blue square crossed by one black diagonal, and drawBar
		// tiles it over the side segments.
		hatchImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D gg = hatchImage.createGraphics();
		gg.setColor(Color.BLUE);
		gg.fillRect(0, 0, hatchImage.getWidth(), hatchImage.getHeight());
		gg.setColor(Color.BLACK);
		gg.drawLine(0, 0, hatchImage.getWidth(), hatchImage.getHeight());
	}

	/**
	 * Draws one box for an overlap group's period, from periodStart to periodEnd, in the bar area
	 * right of the label strip. When the group is in state.entries, the box is taller, its outline
	 * is thicker and its fill is brighter. Unlike paint and paintHighlight, a hit here does not
	 * change the PlanState.
	 */
	public boolean drawSelection(boolean paint, Point23 pnt, Graphics2D g, OverlapGroup group, PlanState state,
		Calendar timelineStart, PaymentPlan timeline, int drawableW, Calendar periodStart, Calendar periodEnd)
	{
		if (!ResizeHandler.isShowAll() && !visible)
		{
			return false;
		}
		// A null entries list counts as not selected.
		boolean isSelected = state.entries != null ? state.entries.contains(group) : false;
		Color borderColor = new Color(0, 0, 0);
		Stroke dash = null;
		BasicStroke outlineStroke;
		if (isSelected)
		{
			outlineStroke = new BasicStroke(3f);
		}
		else
		{
			outlineStroke = new BasicStroke(1f);
		}
		Composite fillComposite = null;
		Composite verticalComposite = null;
		Color fillColor;
		if (isSelected)
		{
			fillColor = new Color(250, 150, 0);
		}
		else
		{
			fillColor = new Color(200, 100, 0);
		}
		int margin = 10;
		int groupBarHeight = getCounters().retries;
		int barHeight;
		if (isSelected)
		{
			barHeight = (int)(1.5
				* (groupBarHeight - margin - margin));
		}
		else
		{
			barHeight = groupBarHeight - margin - margin;
		}
		int start1 = (int)(top + 0.5f * groupBarHeight - 0.5 * barHeight);

		double startX = 0.0;
		// The width is reduced by the label width before mapping, as in paintHighlight, and the
		// box is then shifted right by that width.
		double endX = drawableW - getCounters().errors;
		double startDate = ContentView.timeToPixels(periodStart, timelineStart, timeline.period, drawableW - getCounters().errors);
		double dueDate = ContentView.timeToPixels(periodEnd, timelineStart, timeline.period, drawableW - getCounters().errors);
		double visibleStart = Math.max(startDate, startX) - startX;
		double visibleEnd = Math.min(dueDate, endX) - startX;
		boolean intersects = false;
		if (visibleEnd - visibleStart < 0.0)
		{
			return intersects;
		}
		Location tp = new Location(getCounters().errors + startDate - startX, start1);
		if (ShapePainter.drawBox(paint, pnt, g, tp, (int)(dueDate - startDate), barHeight, FillStyle.FILLED_AND_HEDGE,
			fillColor, borderColor, dash, outlineStroke, fillComposite, verticalComposite))
		{
			intersects = true;
		}
		return intersects;
	}
}
