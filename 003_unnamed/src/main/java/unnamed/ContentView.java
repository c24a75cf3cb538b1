/*
 * Draws a horizontal timeline and turns mouse, wheel and key input into panning, zooming and
 * editing of its entries. currentDate is the time at the left edge of the time axis, just right of
 * the label column of width headerWidth, and viewModel.unit is the zoom level; timeToPixels and
 * pixelsToTime convert between the two. A real paint runs paint, update and paintItems, which
 * calls updateLayout, paintGrid, the session's four paint passes, the cursor and range lines, and
 * paintHeader. Mouse handlers call paintItems with undo false and no graphics, then read
 * activeEntry, hoveredEntry and hoveredRow from the shared selection. mousePressed and
 * mouseClicked record the state that mouseDragged edits or pans from.
 */
package unnamed;

import annotations.Nullable;
import geom.Point3;
import geom.Point4;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

/**
 * Listens to the session model, the timeline range and its own mouse, wheel and key input; the
 * constructor registers these itself, but not the ComponentListener methods.
 */
public class ContentView extends JLayeredPane implements SceneModelListener, MouseListener,
		MouseMotionListener, MouseWheelListener, KeyListener, ComponentListener, KeyHandler, TimelineListener {

	protected static final boolean debugMode = false;

	/**
	 * Layout metrics shared by every instance and assigned once in the static initializer at the
	 * end of the class; the time axis starts at x = headerWidth.
	 */
	public static int headerWidth;
	public static int topBarHeight;
	public static int bottomBarHeight;
	/**
	 * dayRowTop is the bottom of the top label band and contentTop the bottom of the tick band:
	 * with the values set below, 40 and 40 + 40 = 80.
	 */
	public static int dayRowTop;
	public static int contentTop;
	public static int itemHeight;
	public static int entryHeight;
	public static int entryTextHeight;

	/**
	 * Holds the zoom unit plus the cell count, cell width, first tick value and header labels that
	 * updateLayout recomputes from currentDate before each paint pass.
	 */
	protected PaintContext viewModel = new PaintContext(this, DateFormat2.MONTHLY);
	protected static final int labelSpacing = 12;
	protected static final int labelPadding = 12;
	protected static final int cellPadding = 12;
	protected static final int weekdayCount = 7;
	protected static final int quarterCount = 5;
	protected static final int monthCount = 12;
	protected static final int monthsVisible = 12;
	protected final int dayCount = 7;
	protected final int minutesPerHour = 60;
	protected final int secondsPerMinute = 60;
	protected final int hoursPerDay = 24;
	protected final int daysPerWeek = 7;
	protected final int monthsPerYear = 12;
	protected final int weeksPerYear = 52;

	/**
	 * Time shown at x = headerWidth; every pixel position is measured as an offset from it, and
	 * panning, zooming and recentering all move it.
	 */
	Calendar currentDate = Calendar.getInstance();
	protected Color backgroundColor = new Color(255, 255, 255);
	protected AffineTransform identityTransform = new AffineTransform();
	/**
	 * Pointer position at the last press; mouseDragged measures both the pan distance and the
	 * edited time offset from it.
	 */
	protected Point3 dragOrigin = new Point3();
	protected Point3 releasePoint = new Point3();
	/**
	 * Copy of currentDate taken at the press, so each drag event pans from the same start and the
	 * steps do not add up across events.
	 */
	protected Calendar pressedDate = null;
	protected int pressedButton;
	protected MainWindow4 host = null;
	/**
	 * Bounds pushed in by rangeChanged; paintItems draws each as a dashed vertical line when it
	 * falls right of the label column.
	 */
	protected Calendar rangeStart = Calendar.getInstance();
	protected Calendar rangeEnd = Calendar.getInstance();
	/**
	 * Hit-test result shared by the paint passes and the mouse handlers; each handler clears it
	 * before asking paintItems to fill it again.
	 */
	protected PaintState selection = new PaintState();
	/**
	 * Entry that wheel zooms recenter on; it keeps the last active entry until a double click on
	 * empty space sets it back to null.
	 */
	MultiSelection hoveredItem = null;
	/**
	 * When null, the paint methods use zero offsets for everything they draw.
	 */
	Rectangle visibleArea;
	protected JScrollPane scrollPane = null;
	/**
	 * Built in the constructor but attached only by setScrollPane, to the viewport of whichever
	 * scroll pane is current.
	 */
	private ChangeListener viewportListener;
	/**
	 * Item whose tooltip is showing, so showTooltip does not open the popup again for the same
	 * item; setSelectionPoint sets it back to null.
	 */
	private Renderable tooltipItem;

	/**
	 * Start and end of the editable entry copied at click and release; dragging computes new times
	 * from these snapshots, not from the entry's own times, which the drag keeps changing.
	 */
	Calendar startCalendar = Calendar.getInstance();
	Calendar endCalendar = Calendar.getInstance();

	public PaintContext getViewModel() {
		return viewModel;
	}

	/**
	 * Divides the time gap in whole seconds by unit.span(start) and scales it to width, so width
	 * is the axis width without the header and callers add headerWidth. With a span of 3600 and
	 * width 800, a time 90 s after start gives 90 / 3600 * 800 = 20. A null time gives -1 and
	 * earlier times give negative values, which callers drop by testing against headerWidth.
	 */
	public static int timeToPixels(Calendar time, Calendar start, DateFormat2 unit, int width) {
		if (time == null) {
			return -1;
		}
		// Both times are cut to whole seconds before subtracting, and the cast truncates toward
		// zero, so a gap of less than one pixel maps to 0.
		return (int) ((double) ((time.getTimeInMillis() / 1000) - (start.getTimeInMillis() / 1000)) / unit.span(start) * width);
	}

	/**
	 * Inverse of timeToPixels, but width is the whole component width and the header is taken off
	 * here: width 1200 with headerWidth 400 leaves 800, so 200 pixels at a span of 3600 give start
	 * plus 900 s. pixels is an offset along the axis; callers that pass raw x either subtract
	 * headerWidth first or only use the difference of two results, where the header cancels.
	 */
	public static Calendar pixelsToTime(double pixels, Calendar start, DateFormat2 unit, int width) {
		int internalWidth = width - headerWidth;
		double timeSeconds = pixels * unit.span(start) / internalWidth;
		long timeMillis = (start.getTimeInMillis() / 1000 + (long) timeSeconds) * 1000;
		Calendar result = Calendar.getInstance();
		result.setTimeInMillis(timeMillis);
		return result;
	}

	public Calendar getCurrentDate() {
		return currentDate;
	}

	/**
	 * Sets currentDate and then steps back half the visible cells so the given date lands near the
	 * middle. With the skip flag clear and the MONTHLY layout of 12 cells, a date in July moves to
	 * the first of January of the same year at midnight, as MONTH 6 minus 6 gives 0.
	 */
	public void setDate(Date value) {
		currentDate.setTime(value);
		Calendar nvalue = endOfUnit(currentDate, viewModel.unit, - viewModel.cellCount / 2);
		currentDate.setTime(nvalue.getTime());
	}

	public MainWindow4 getHost() {
		return host;
	}

	public ViewState2 getSelection() {
		return selection;
	}

	/**
	 * Attaches to the host's session, so the model callbacks below fire, and registers this pane
	 * for its own mouse, wheel and key events; it must be focusable for key events to arrive.
	 */
	public ContentView(MainWindow4 host) {
		super();
		this.host = host;
		this.host.getSession().attach(this);
		setBackground(backgroundColor);
		addMouseMotionListener(this);
		addMouseListener(this);
		addKeyListener(this);
		addMouseWheelListener(this);
		setFocusable(true);
		requestFocusInWindow();
		ComponentResizeListener componentListener = new ComponentResizeListener(this);
		addComponentListener(componentListener);
		FocusRefresher focusRefresher = new FocusRefresher(this);
		addFocusListener(focusRefresher);
		viewportListener = new ViewportChangeListener(this);
		identityTransform.setToIdentity();
	}

	/**
	 * Takes the viewport listener off the old scroll pane before moving it, so it never stays on
	 * two viewports; null detaches without attaching anywhere.
	 */
	public void setScrollPane(JScrollPane scrollPane1) {
		if (scrollPane != null) {
			scrollPane.getViewport().removeChangeListener(viewportListener);
		}
		scrollPane = scrollPane1;
		if (scrollPane != null) {
			scrollPane.getViewport().addChangeListener(viewportListener);
		}
	}

	/**
	 * Refreshes the preferred height first so the scroll pane tracks the content height, draws the
	 * timeline through update, then lets the layered pane paint its child components on top.
	 */
	@Override
	public void paint(Graphics g) {
		updatePreferredSize();
		update(g);
		super.paint(g);
	}

	@Override
	public void update(Graphics g) {
		Image memory = null;
		// The background fill uses the size of the clip, then the graphics is shifted by the
		// negative clip origin before the items are drawn.
		Rectangle visible = g.getClipBounds();
		g.setColor(getBackground());
		g.fillRect(0, 0, visible.width, visible.height);
		g.setColor(getForeground());
		g.translate(-visible.x, -visible.y);
		Graphics2D g2d = (Graphics2D) g;
		// Antialiasing and bicubic interpolation apply to all drawing that follows on this
		// graphics.
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		// getMousePosition(true) also counts positions over child components and gives null when
		// the pointer is outside; paintItems then falls back to (0, 0).
		Point mousePos = getMousePosition(true);
		paintItems(true, mousePos, g2d, selection);
		// A new AffineTransform is the identity, so this drops the translation applied above and
		// any transform already on the graphics.
		g2d.setTransform(new AffineTransform());
		g.drawImage(memory, visible.x, visible.y, this);
	}

	/**
	 * Null while the pointer is outside the pane, otherwise its position as a Point4.
	 */
	protected Point4 getMouseVector() {
		Point mousePos = getMousePosition(true);
		Point4 mouseVector = null;
		if (mousePos != null) {
			mouseVector = new Point4(mousePos.x, mousePos.y);
		}
		return mouseVector;
	}

	/**
	 * Keeps the current width and takes the height from the rows; revalidate makes the enclosing
	 * scroll pane lay out again with it.
	 */
	protected void updatePreferredSize() {
		setPreferredSize(new Dimension(getWidth(), computeContentHeight()));
		revalidate();
	}

	/**
	 * With undo true this paints; with undo false and a null g2d only the four session passes run,
	 * each getting the pointer position and the selection to fill. The result is true if any pass
	 * returned true. A selection that is not a PaintState, or a set skip flag, logs an error and
	 * returns false before anything runs.
	 */
	protected boolean paintItems(boolean undo, Point mousePos, Graphics2D g2d, ViewState2 selection) {
		boolean loadsuccess = false;
		boolean skip = Project.isSkipEnabled();
		if (! (selection instanceof PaintState) || skip) {
			AppLog.logger.error(strings[0]);
			return false;
		}
		// Refreshes the cell count and labels for the current date and unit before the grid,
		// header and passes read them.
		updateLayout();
		ContentSession project = null;
		if (host != null) {
			project = host.getSession();
		}
		if (project != null) {
			int leftpadding = 0;
			int toppadding = 0;
			// The pointer is shifted by the same offsets as the drawing: with visibleArea at (50,
			// 100), a pointer at (10, 20) becomes (60, 120).
			if (visibleArea != null) {
				leftpadding = visibleArea.x;
				toppadding = visibleArea.y;
			}
			Point4 mouseVector;
			if (mousePos != null) {
				mouseVector = new Point4(mousePos.x, mousePos.y);
			} else {
				mouseVector = new Point4(0.0f, 0.0f);
			}
			mouseVector.add(new Point4(leftpadding, toppadding));
			Color cursorClr = new Color(100, 150, 0);
			BasicStroke cursorStroke = new BasicStroke(1);
			Composite cursorComposite = null;
			float[] dottedPattern = { 5.0f };
			BasicStroke dottedStroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0f, dottedPattern, 0.0f);
			if (undo) {
				paintGrid(g2d, currentDate);
			}
			// The passes run in the order groups, entries, links, overlays, so later ones draw on
			// top; each runs whatever the previous ones returned.
			if (project.paintGroups(undo, mouseVector, g2d, currentDate, viewModel, (PaintState) selection, getWidth())) {
				loadsuccess = true;
			}
			if (project.paintEntries(undo, mouseVector, g2d, currentDate, viewModel, (PaintState) selection, getWidth())) {
				loadsuccess = true;
			}
			if (project.paintLinks(undo, mouseVector, g2d, currentDate, viewModel, (PaintState) selection, getWidth())) {
				loadsuccess = true;
			}
			if (project.paintOverlays(undo, mouseVector, g2d, currentDate, viewModel, (PaintState) selection, getWidth())) {
				loadsuccess = true;
			}
			if (undo) {
				// The crosshair appears only when the pointer is right of the label column: a
				// vertical line from the content top to the pointer and a horizontal one from the
				// left edge to it.
				if ((int) mouseVector.x >= headerWidth) {
					Painter.drawLine(g2d, new Point3(leftpadding + (int) mouseVector.x, toppadding + contentTop),
							new Point3(leftpadding + (int) mouseVector.x, (int) mouseVector.y), cursorClr, dottedStroke, cursorComposite);
					Painter.drawLine(g2d, new Point3(leftpadding, (int) mouseVector.y),
							new Point3(leftpadding + (int) mouseVector.x, (int) mouseVector.y), cursorClr, dottedStroke, cursorComposite);
				}
				// timeToPixels gives an offset along the axis, so headerWidth is added back; a
				// range end earlier than currentDate comes out left of the header and is not
				// drawn.
				int endPixels = headerWidth + timeToPixels(rangeEnd, currentDate, viewModel.unit, getWidth() - headerWidth);
				if (endPixels >= headerWidth) {
					Color paintClr = new Color(0, 0, 255);
					Painter.drawLine(g2d, new Point3(leftpadding + endPixels, toppadding + contentTop), new Point3(leftpadding + endPixels, getHeight()),
							paintClr, dottedStroke, cursorComposite);
				}
				// The start line is drawn after the end line, so when rangeCleared puts both at
				// the same time, the start colour shows.
				int startPixels = headerWidth + timeToPixels(rangeStart, currentDate, viewModel.unit, getWidth() - headerWidth);
				if (startPixels >= headerWidth) {
					Color paintClr = new Color(200, 100, 100);
					Painter.drawLine(g2d, new Point3(leftpadding + startPixels, toppadding + contentTop), new Point3(leftpadding + startPixels, getHeight()),
							paintClr, dottedStroke, cursorComposite);
				}
			}
		}
		// The header comes last so it covers grid lines and items that scroll under it; it is also
		// painted when there is no session.
		if (undo) {
			paintHeader(g2d, currentDate);
		}
		return loadsuccess;
	}

	// one time unit finer, as a wheel turn with the control key does (the toolbar's zoom button)
	public void zoomIn() {
		// finerUnit switches on viewModel.unit rather than its argument; at SECONDLY the unit
		// stays the same, and the layout is refreshed before the repaint so the cell count fits
		// the new unit.
		viewModel.unit = finerUnit(viewModel.unit);
		updateLayout();
		repaint();
	}

	/**
	 * Derives from currentDate and the unit the cell width, cell count, value of the first tick,
	 * top and bottom labels and highlight index.
	 */
	protected void updateLayout() {
		Date date = currentDate.getTime();
		int month = currentDate.get(Calendar.MONTH);
		int second = currentDate.get(Calendar.SECOND);
		int minute = currentDate.get(Calendar.MINUTE);
		int hour = currentDate.get(Calendar.HOUR_OF_DAY);
		int year = currentDate.get(Calendar.YEAR);
		int day = currentDate.get(Calendar.DAY_OF_MONTH);
		int weekDay = currentDate.get(Calendar.DAY_OF_WEEK);
		boolean skip = Project.isSkipEnabled();
		int daysInMonth = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		int daysInWeek = currentDate.getActualMinimum(Calendar.DAY_OF_WEEK);
		int weeksInMonth = currentDate.getActualMaximum(Calendar.WEEK_OF_MONTH);
		currentDate.get(Calendar.WEEK_OF_YEAR);
		int weeksInYear = currentDate.get(Calendar.WEEK_OF_YEAR);
		int daysInYear = currentDate.getActualMaximum(Calendar.DAY_OF_YEAR);
		// each finer unit falls through to the coarser ones only while the skip flag is set
		switch (viewModel.unit) {
			// With the skip flag clear each case stops at its own values; with it set, control
			// falls into the coarser cases below, whose assignments overwrite the earlier ones.
			case SECONDLY:
				// Twelve cells of five seconds, with the width divided by thirteen: a 1300 pixel
				// pane gives cellWidth 100.
				viewModel.cellWidth = getWidth() / (secondsPerMinute / 5 + 1);
				viewModel.cellCount = secondsPerMinute / 5;
				viewModel.currentValue = second;
				viewModel.topLabel = hour + strings[24] + minute + strings[62] + DateTimeUtils.formatWithPattern(date, strings[64]) + "";
				viewModel.bottomLabel = hour + strings[57] + ((minute + 1) % 60) + strings[13]
						+ DateTimeUtils.formatWithPattern(endOfUnit(currentDate, DateFormat2.HOURLY, 1).getTime(), strings[19]) + "";
				viewModel.highlightIndex = viewModel.cellCount - 1;
				if (!skip) {
					break;
				}
			case MINUTLY:
				// Twelve cells of five minutes, the width again shared by thirteen.
				viewModel.cellWidth = getWidth() / (minutesPerHour / 5 + 1);
				viewModel.cellCount = minutesPerHour / 5;
				viewModel.currentValue = minute;
				viewModel.topLabel = hour + strings[52] + DateTimeUtils.formatWithPattern(date, strings[19]) + "";
				viewModel.bottomLabel = ((hour + 1) % 24) + strings[26]
						+ DateTimeUtils.formatWithPattern(endOfUnit(currentDate, DateFormat2.HOURLY, 1).getTime(), strings[19]) + "";
				viewModel.highlightIndex = viewModel.cellCount - 1;
				if (!skip) {
					break;
				}
			case HOURLY:
				// Twelve cells for a day; the bottom label names the next weekday, wrapping
				// Saturday (7) to Sunday (1) because DAY_OF_WEEK runs from Sunday as 1.
				viewModel.cellWidth = getWidth() / (hoursPerDay / 2 + 1);
				viewModel.cellCount = hoursPerDay / 2;
				viewModel.currentValue = hour;
				viewModel.topLabel = getWeekdayName(weekDay) + " " + DateTimeUtils.formatWithPattern(currentDate.getTime(), strings[19]);
				viewModel.bottomLabel = getWeekdayName(weekDay + 1 == 8 ? 1 : weekDay + 1) + " "
						+ DateTimeUtils.formatWithPattern(endOfUnit(currentDate, DateFormat2.HALF_DAY, 1).getTime(), strings[19]);
				viewModel.highlightIndex = viewModel.cellCount - 1;
				if (!skip) {
					break;
				}
			case HALF_DAY:
				// Seven cells, one per weekday, starting from today's DAY_OF_WEEK value between 1
				// and 7.
				viewModel.cellWidth = getWidth() / daysPerWeek;
				viewModel.cellCount = daysPerWeek;
				viewModel.currentValue = weekDay;
				// The bottom label adds one to WEEK_OF_YEAR and does not wrap at the end of the
				// year.
				viewModel.topLabel = strings[41] + weeksInYear + strings[3] + year + "";
				viewModel.bottomLabel = strings[43] + (weeksInYear + 1) + strings[22] + year + "";
				viewModel.highlightIndex = 1;
				if (!skip) {
					break;
				}
			case WEEKLY:
				// Five cells, with the week of the year as the first tick value.
				viewModel.cellWidth = getWidth() / quarterCount;
				viewModel.cellCount = quarterCount;
				viewModel.currentValue = weeksInYear;
				viewModel.topLabel = getMonthName(month) + " " + year;
				// The next month wraps through the modulo: December (11) gives January (0).
				viewModel.bottomLabel = getMonthName((month + 1) % 12) + " " + year;
				viewModel.highlightIndex = 0;
				int tickNo = weekDay - 2;
				// On any day but Sunday the case always ends here; only on Sunday does the skip
				// flag decide whether the MONTHLY values follow.
				if (weekDay != 1) {
					break;
				}
				tickNo = 6;
				if (!skip) {
					break;
				}
			case MONTHLY:
				// scale is pixels per day of the year, for example 1200 / 365 ≈ 3.29 for a 1200
				// pixel pane; each of the twelve cells gets 1200 / 12 = 100.
				viewModel.scale = (double) getWidth() / (double) daysInYear;
				viewModel.cellWidth = getWidth() / (monthCount / 1);
				viewModel.cellCount = monthCount;
				viewModel.currentValue = month;
				viewModel.topLabel = year + "";
				viewModel.bottomLabel = year + 1 + "";
				viewModel.highlightIndex = 0;
				break;
			// YEAR leaves every viewModel value as it was.
			case YEAR:
				break;
		}
	}

	/**
	 * Pixel width of one unit at the current position, from the offsets of zero and one unit after
	 * currentDate; the headerWidth added to both cancels. paintHeader uses it to centre tick
	 * labels and to place the half-day lines.
	 */
	protected int computeDayWidth() {
		Calendar startcal = addUnits(currentDate, viewModel.unit, 0);
		int leftpos = timeToPixels(startcal, currentDate, viewModel.unit, getWidth() - headerWidth) + headerWidth;
		Calendar endcal = addUnits(currentDate, viewModel.unit, 1);
		int rightpos = timeToPixels(endcal, currentDate, viewModel.unit, getWidth() - headerWidth) + headerWidth;
		return rightpos - leftpos;
	}

	/**
	 * Paints the two header bands, one grid line and label per tick, the split between the top and
	 * bottom labels, the label column corner and the separator lines. It always returns true, and
	 * when Checks.isEnabled() is false it flips the shared alt flag, so code that next reads
	 * Project.isAltEnabled sees the opposite value.
	 */
	protected boolean paintHeader(Graphics2D g2d, Calendar startcal) {
		boolean skip = Project.isAltEnabled();
		Hashtable attributes = new Hashtable();
		String fontname = strings[21];
		attributes.put(TextAttribute.FAMILY, fontname);
		attributes.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
		attributes.put(TextAttribute.SIZE, 50);
		AffineTransform matrix = new AffineTransform();
		matrix.setToIdentity();
		int leftpadding = 0;
		int toppadding = 0;
		if (visibleArea != null) {
			leftpadding = visibleArea.x;
			toppadding = visibleArea.y * 2;
		}
		boolean loadsuccess = false;
		String text = "";
		Color strokeColor = new Color(200, 200, 200);
		Color fillColor = new Color(0, 0, 200);
		BasicStroke stroke = new BasicStroke(2);
		BasicStroke outline = new BasicStroke(0);
		Composite composite = null;
		// The first fill is the top label band, the full width and dayRowTop high; the second is
		// the tick band between dayRowTop and contentTop.
		Painter.fillArea(g2d, new Point3(leftpadding, toppadding), getWidth(), dayRowTop, FillStyle.FILLED_AND_HEDGE, strokeColor, fillColor, stroke, outline, null, null);
		strokeColor = new Color(220, 220, 220);
		Painter.fillArea(g2d, new Point3(leftpadding, toppadding + dayRowTop), getWidth(), contentTop - dayRowTop, FillStyle.FILLED, strokeColor, null, null, null, null, null);
		strokeColor = new Color(0, 0, 200);
		outline = new BasicStroke(0);
		composite = null;
		int x1, x2;
		x1 = x2 = headerWidth;
		int dayWidth = computeDayWidth();
		// Runs cellCount + 7 ticks from the unit that holds startcal, so lines continue to the
		// right edge. At MONTHLY index 0 is the first of the current month, usually before
		// startcal, so its offset is negative and its line is skipped.
		for (int index = 0; index < viewModel.cellCount + daysPerWeek; index++) {
			Calendar tickcal = startOfUnit(startcal, viewModel.unit, index);
			x2 = headerWidth + timeToPixels(tickcal, startcal, viewModel.unit, getWidth() - headerWidth);
			// At HALF_DAY an extra dashed line marks the middle of each day, half a unit width
			// after the tick.
			if (viewModel.unit == DateFormat2.HALF_DAY) {
				float[] dashes = new float[] { 5.0f };
				BasicStroke halfStroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0f, dashes, 0.0f);
				Color halfColor = new Color(200, 200, 200);
				if (x2 >= headerWidth) {
					Painter.drawLine(g2d, new Point3(leftpadding + x2 + dayWidth / 2, toppadding + contentTop),
							new Point3(leftpadding + x2 + dayWidth / 2, toppadding + getHeight()), halfColor, halfStroke, composite);
				}
			}
			strokeColor = new Color(150, 150, 150);
			outline = new BasicStroke(1);
			if (x2 >= headerWidth) {
				Painter.drawLine(g2d, new Point3(leftpadding + x2, toppadding + dayRowTop), new Point3(leftpadding + x2, toppadding + getHeight()),
						strokeColor, outline, composite);
			}
			// The label counts on from viewModel.currentValue by index rather than reading
			// tickcal, through getTickValue and formatTick.
			text = "" + formatTick(getTickValue(index));
			Color c1 = new Color(0, 0, 0);
			Color c2 = new Color(0, 0, 0);
			boolean textOutline = false;
			String font1 = strings[34];
			int fontType = Font.PLAIN;
			int fontSize = 18;
			int renderMode = 1;
			float rotation = 0;
			Font font = new Font(font1, fontType, fontSize);
			float textWidth = Painter.measureWidth(g2d, text, font);
			float textHeight = Painter.measureHeight(g2d, text, font);
			// The text is centred in its cell horizontally and in the tick band vertically; the x
			// offset uses half the measured height and the y offset half the measured width.
			double leftPadding = 0.5 * (double) dayWidth;
			Painter.drawText(g2d, text, new Point3(
					leftpadding + (double) x2 + leftPadding - 0.5 * textHeight,
					toppadding + contentTop - 0.5 * (double) bottomBarHeight + 0.5 * textWidth), font, textOutline, c1, c2, renderMode,
					rotation, matrix);
		}
		// the boundary between the current and the next label period
		DateFormat2 labelUnit = coarserUnit(DateFormat2.MONTHLY);
		// coarserUnit also reads viewModel.unit, so the split is one step coarser than the zoom.
		// At MONTHLY with the skip flag clear that is YEAR, and endOfUnit gives the next first of
		// January, splitting the band between this year's label and the next year's.
		int splitX = headerWidth + timeToPixels(endOfUnit(startcal, labelUnit, 1), startcal, viewModel.unit, getWidth() - headerWidth);
		Painter.drawLine(g2d, new Point3(leftpadding + splitX, toppadding + 0), new Point3(leftpadding + splitX, toppadding + dayRowTop),
				strokeColor, outline, composite);
		text = viewModel.topLabel;
		Color c1 = new Color(0, 0, 0);
		Color c2 = new Color(0, 0, 0);
		boolean textOutline = false;
		String font1 = strings[15];
		int fontType = Font.PLAIN;
		int fontSize = 18;
		int renderMode = 1;
		float rotation = 0;
		Font font = new Font(font1, fontType, fontSize);
		float textWidth = Painter.measureWidth(g2d, text, font);
		float textHeight = Painter.measureHeight(g2d, text, font);
		// The top label is centred between the label column and the split, the bottom label
		// between the split and the right edge.
		Painter.drawText(g2d, text, new Point3(leftpadding + headerWidth + (splitX - headerWidth) / 2 - 0.5 * textHeight, toppadding + dayRowTop / 2 + 0.5 * textWidth),
				font, textOutline, c1, c2, renderMode, rotation, matrix);
		text = viewModel.bottomLabel;
		textWidth = Painter.measureWidth(g2d, text, font);
		textHeight = Painter.measureHeight(g2d, text, font);
		Painter.drawText(g2d, text, new Point3(leftpadding + splitX + (getWidth() - splitX) / 2 - 0.5 * textHeight, toppadding + dayRowTop / 2 + 0.5 * textWidth),
				font, textOutline, c1, c2, renderMode, rotation, matrix);
		strokeColor = new Color(200, 200, 200);
		fillColor = new Color(0, 0, 200);
		stroke = new BasicStroke(2);
		outline = new BasicStroke(0);
		// The corner of the label column is refilled above contentTop so tick labels and lines
		// that reached into it are covered.
		Painter.fillArea(g2d, new Point3(leftpadding, toppadding), headerWidth, dayRowTop, FillStyle.FILLED_AND_HEDGE, strokeColor, fillColor, stroke,
				outline, null, null);
		strokeColor = new Color(220, 220, 220);
		Painter.fillArea(g2d, new Point3(leftpadding, toppadding + dayRowTop), headerWidth, contentTop - dayRowTop, FillStyle.FILLED, strokeColor, null,
				null, null, null, null);
		// When the host reports no changes, the label column below the header is painted white
		// from x 0 down to the pane height.
		if (!host.isChanged()) {
			strokeColor = new Color(255, 255, 255);
			Painter.fillArea(g2d, new Point3(0.0, toppadding + contentTop), headerWidth, getHeight(), FillStyle.FILLED, strokeColor, null, null, null, null,
					null);
		}
		strokeColor = new Color(0, 0, 0);
		BasicStroke capstroke = new BasicStroke(1);
		Composite capcomposite = null;
		// Separators: a thin line under the label band, a 2 px line at the content top and a 2 px
		// vertical line at the edge of the label column.
		Painter.drawLine(g2d, new Point3(leftpadding, toppadding + dayRowTop), new Point3(leftpadding + getWidth(), toppadding + dayRowTop), strokeColor,
				capstroke, capcomposite);
		Painter.drawLine(g2d, new Point3(leftpadding, toppadding + contentTop), new Point3(leftpadding + getWidth(), toppadding + contentTop), strokeColor,
				new BasicStroke(2), capcomposite);
		Painter.drawLine(g2d, new Point3(leftpadding + headerWidth, toppadding), new Point3(leftpadding + headerWidth, toppadding + getHeight()),
				strokeColor, new BasicStroke(2), capcomposite);
		loadsuccess = true;
		// Runs after all drawing, so this paint used one value of the alt flag throughout.
		if (!Checks.isEnabled()) {
			Project.setAltEnabled(!skip);
		}
		return loadsuccess;
	}

	/**
	 * Walks the same ticks as paintHeader and shades weekend days at HALF_DAY and night hours at
	 * the hourly and finer zooms. x0 keeps the previous tick, so each shaded column is as wide as
	 * the last tick step. It always returns true.
	 */
	protected boolean paintGrid(Graphics2D g2d, Calendar startcal) {
		boolean skip = Project.isAltEnabled();
		Hashtable attributes = new Hashtable();
		String fontname = strings[59];
		attributes.put(TextAttribute.FAMILY, fontname);
		attributes.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
		attributes.put(TextAttribute.SIZE, 50);
		AffineTransform matrix = new AffineTransform();
		matrix.setToIdentity();
		int leftpadding = 0;
		int toppadding = 0;
		if (visibleArea != null) {
			leftpadding = visibleArea.x;
			toppadding = visibleArea.y;
			g2d.clearRect(2 * leftpadding, 2 * toppadding, visibleArea.width, visibleArea.height);
		}
		Color strokeColor = new Color(200, 200, 200);
		Color fillColor = new Color(0, 0, 200);
		BasicStroke stroke = new BasicStroke(2);
		BasicStroke outline = new BasicStroke(0);
		Composite composite = null;
		Composite fillcomposite = null;
		int x0, x1, x2;
		x0 = x1 = x2 = headerWidth;
		for (int index = 0; index < viewModel.cellCount + daysPerWeek; index++) {
			Calendar tickcal = startOfUnit(startcal, viewModel.unit, index);
			x2 = headerWidth + timeToPixels(tickcal, startcal, viewModel.unit, getWidth() - headerWidth);
			// shade weekends and night hours
			if (viewModel.unit == DateFormat2.HALF_DAY) {
				// DAY_OF_WEEK of the tick decides, so only Saturday and Sunday columns are shaded.
				int weekDayValue = tickcal.get(Calendar.DAY_OF_WEEK);
				if (weekDayValue == Calendar.SATURDAY || weekDayValue == Calendar.SUNDAY) {
					paintGridColumn(g2d, startcal, toppadding, strokeColor, stroke, outline, composite, fillcomposite, x0, x2, index);
				}
			}
			if (viewModel.unit == DateFormat2.HOURLY) {
				int hourValue = tickcal.get(Calendar.HOUR_OF_DAY);
				// Hours 0 to 7 and 21 to 23 count as night, 11 of the 24.
				if (hourValue >= 0 && hourValue <= 7 || hourValue >= 21 && hourValue <= 23) {
					paintGridColumn(g2d, startcal, toppadding, strokeColor, stroke, outline, composite, fillcomposite, x0, x2, index);
				}
			}
			if (viewModel.unit == DateFormat2.MINUTLY || viewModel.unit == DateFormat2.SECONDLY) {
				int hourValue = tickcal.get(Calendar.HOUR_OF_DAY);
				// At minute and second zoom the hour of each tick decides, so a view that lies
				// wholly inside those hours is shaded in every column.
				if (hourValue >= 0 && hourValue <= 7 || hourValue >= 21 && hourValue <= 23) {
					paintGridColumn(g2d, startcal, toppadding, strokeColor, stroke, outline, composite, fillcomposite, x0, x2, index);
				}
			}
			// Updated after any shading so the next column width is measured from this tick.
			x0 = x2;
		}
		return true;
	}

	/**
	 * Fills from x2 with the width of the previous step, x2 - x1, which matches the width of the
	 * cell starting at x2 when steps are even. When x2 is not right of x1, as with a first tick at
	 * or left of the label column, the fill starts at headerWidth. With the alt flag set it
	 * reaches the next tick, covering the visible part of a partly scrolled cell; with it clear
	 * the width stays headerWidth - x1, which is 0 on the first tick.
	 */
	private void paintGridColumn(Graphics2D g2d, Calendar startcal, int toppadding, Paint colorPaint, Stroke caps, Stroke descriptor,
			Composite outline, Composite letter, int x1, int x2, int index) {
		Color grayColor = new Color(200, 200, 200);
		int leftpadding = 0;
		boolean skip = Project.isAltEnabled();
		Calendar tickcal;
		int fillX = x2;
		int fillWidth;
		if (fillX - x1 <= 0) {
			tickcal = startOfUnit(startcal, viewModel.unit, index + 1);
			int endx = headerWidth + timeToPixels(tickcal, startcal, viewModel.unit, getWidth() - headerWidth);
			fillX = headerWidth;
			fillWidth = endx - headerWidth;
			if (!skip) {
				fillWidth = fillX - x1;
			}
		} else {
			fillWidth = fillX - x1;
		}
		Painter.fillArea(g2d, new Point3(fillX, toppadding + dayRowTop), fillWidth, getHeight(), FillStyle.FILLED, colorPaint, grayColor, caps, descriptor,
				outline, letter);
	}

	/**
	 * Reads viewModel.unit, not the argument. With the skip flag clear it returns the next coarser
	 * unit, and YEAR stays YEAR; with it set every case falls through to YEAR.
	 */
	protected DateFormat2 coarserUnit(DateFormat2 start) {
		DateFormat2 end = start;
		boolean skip = Project.isSkipEnabled();
		switch (viewModel.unit) {
			case SECONDLY:
				end = DateFormat2.MINUTLY;
				if (!skip) {
					break;
				}
			case MINUTLY:
				end = DateFormat2.HOURLY;
				if (!skip) {
					break;
				}
			case HOURLY:
				end = DateFormat2.HALF_DAY;
				if (!skip) {
					break;
				}
			case HALF_DAY:
				end = DateFormat2.WEEKLY;
				if (!skip) {
					break;
				}
			case WEEKLY:
				end = DateFormat2.MONTHLY;
				if (!skip) {
					break;
				}
			case MONTHLY:
				end = DateFormat2.YEAR;
				if (!skip) {
					break;
				}
			case YEAR:
				end = DateFormat2.YEAR;
				break;
		}
		return end;
	}

	/**
	 * Reads viewModel.unit, not the argument. With the skip flag clear it returns the next finer
	 * unit, and SECONDLY stays SECONDLY; with it set every case falls through to YEAR's MONTHLY.
	 */
	protected DateFormat2 finerUnit(DateFormat2 start) {
		DateFormat2 end = start;
		boolean skip = Project.isSkipEnabled();
		switch (viewModel.unit) {
			case SECONDLY:
				end = DateFormat2.SECONDLY;
				if (!skip) {
					break;
				}
			case MINUTLY:
				end = DateFormat2.SECONDLY;
				if (!skip) {
					break;
				}
			case HOURLY:
				end = DateFormat2.MINUTLY;
				if (!skip) {
					break;
				}
			case HALF_DAY:
				end = DateFormat2.HOURLY;
				if (!skip) {
					break;
				}
			case WEEKLY:
				end = DateFormat2.HALF_DAY;
				if (!skip) {
					break;
				}
			case MONTHLY:
				end = DateFormat2.WEEKLY;
				if (!skip) {
					break;
				}
			case YEAR:
				end = DateFormat2.MONTHLY;
				break;
		}
		return end;
	}

	/**
	 * Builds a fresh Calendar from the date's fields with the unit's field raised by length;
	 * lenient Calendar arithmetic carries overflow, so minute 55 plus 10 becomes minute 5 of the
	 * next hour. HALF_DAY adds whole days, WEEKLY seven days per unit and MONTHLY keeps the day of
	 * month. YEAR returns the result only with the skip flag clear and null with it set; an
	 * unlisted unit gives null.
	 */
	protected Calendar addUnits(Calendar date, DateFormat2 unit, int length) {
		Calendar result = Calendar.getInstance();
		boolean skip = Project.isSkipEnabled();
		switch (unit) {
			case SECONDLY:
				result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE),
						date.get(Calendar.SECOND) + length);
				if (!skip) {
					break;
				}
			case MINUTLY:
				result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE)
						+ length, date.get(Calendar.SECOND));
				if (!skip) {
					break;
				}
			case HOURLY:
				result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), date.get(Calendar.HOUR_OF_DAY) + length,
						date.get(Calendar.MINUTE), date.get(Calendar.SECOND));
				if (!skip) {
					break;
				}
			case HALF_DAY:
				result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE) + length, date.get(Calendar.HOUR_OF_DAY),
						date.get(Calendar.MINUTE), date.get(Calendar.SECOND));
				if (!skip) {
					break;
				}
			case WEEKLY:
				result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE) + daysPerWeek * length, date.get(Calendar.HOUR_OF_DAY),
						date.get(Calendar.MINUTE), date.get(Calendar.SECOND));
				if (!skip) {
					break;
				}
			case MONTHLY:
				result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + length, date.get(Calendar.DATE), date.get(Calendar.HOUR_OF_DAY),
						date.get(Calendar.MINUTE), date.get(Calendar.SECOND));
				if (!skip) {
					break;
				}
			case YEAR:
				result.set(date.get(Calendar.YEAR) + length, date.get(Calendar.MONTH), date.get(Calendar.DATE), date.get(Calendar.HOUR_OF_DAY),
						date.get(Calendar.MINUTE), date.get(Calendar.SECOND));
				if (!skip) {
					break;
				}
				return null;
			default:
				return null;
		}
		return result;
	}

	/**
	 * Like addUnits, but the fields below the unit are set to zero, so the result is the start of
	 * the unit that lies length units after date. MONTHLY gives the first of the month and YEAR
	 * the first of January.
	 */
	protected Calendar startOfUnit(Calendar date, DateFormat2 unit, int length) {
		Calendar result = Calendar.getInstance();
		boolean skip = Project.isSkipEnabled();
		switch (unit) {
			case SECONDLY:
				result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE),
						date.get(Calendar.SECOND) + length);
				if (!skip) {
					break;
				}
			case MINUTLY:
				result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE)
						+ length, 0);
				if (!skip) {
					break;
				}
			case HOURLY:
				result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), date.get(Calendar.HOUR_OF_DAY) + length, 0, 0);
				if (!skip) {
					break;
				}
			case HALF_DAY:
				result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE) + length, 0, 0, 0);
				if (!skip) {
					break;
				}
			case WEEKLY:
				// weeks start on Monday
				int weekDayValue = date.get(Calendar.DAY_OF_WEEK);
				// Sunday, DAY_OF_WEEK 1, steps back six days and Wednesday, 4, steps back two,
				// both landing on the Monday.
				int deltaDay = weekDayValue == 1 ? 6 : weekDayValue - 2;
				result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE) - deltaDay + daysPerWeek * length, 0, 0, 0);
				if (!skip) {
					break;
				}
			case MONTHLY:
				result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + length, 1, 0, 0, 0);
				if (!skip) {
					break;
				}
			case YEAR:
				result.set(date.get(Calendar.YEAR) + length, 0, 1, 0, 0, 0);
				if (!skip) {
					break;
				}
				return null;
			default:
				return null;
		}
		return result;
	}

	/**
	 * Matches startOfUnit for every unit but WEEKLY and YEAR, which ignore length and step to the
	 * start of the next week or year.
	 */
	public Calendar endOfUnit(Calendar date, DateFormat2 unit, int length) {
		Calendar result = Calendar.getInstance();
		boolean skip = Project.isSkipEnabled();
		switch (unit) {
			case SECONDLY:
				result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE),
						date.get(Calendar.SECOND) + length);
				if (!skip) {
					break;
				}
			case MINUTLY:
				result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE)
						+ length, 0);
				if (!skip) {
					break;
				}
			case HOURLY:
				result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), date.get(Calendar.HOUR_OF_DAY) + length, 0, 0);
				if (!skip) {
					break;
				}
			case HALF_DAY:
				result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE) + length, 0, 0, 0);
				if (!skip) {
					break;
				}
			case WEEKLY:
				// Days to the next Monday: Wednesday (4) gives 9 - 4 = 5 and Monday (2) gives 7, a
				// full week; Sunday (1) would give 8, so it is set to 1.
				int deltaDay = 9 - date.get(Calendar.DAY_OF_WEEK);
				if (date.get(Calendar.DAY_OF_WEEK) == 1) {
					deltaDay = 1;
				}
				result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE) + deltaDay, 0, 0, 0);
				if (!skip) {
					break;
				}
			case MONTHLY:
				result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + length, 1, 0, 0, 0);
				if (!skip) {
					break;
				}
			case YEAR:
				// Adding 12 - MONTH months gives month 12, which lenient arithmetic turns into
				// January of the next year, day 1.
				deltaDay = 12 - date.get(Calendar.MONTH);
				result.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + deltaDay, 1, 0, 0, 0);
				if (!skip) {
					break;
				}
				return null;
			default:
				return null;
		}
		return result;
	}

	/**
	 * Changes the given calendar in place and repaints. With the alt flag set only the unit's own
	 * field moves; with it clear the case falls through and adds length to each field listed below
	 * it too. HOURLY by +1 with the flag clear gives hour +1, day +1 + 7 and month +1. YEAR
	 * matches no case and leaves the fields as they were.
	 */
	protected void moveDate(Calendar date, DateFormat2 unit, int length) {
		boolean skip = Project.isAltEnabled();
		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH);
		int day = date.get(Calendar.DATE);
		int hour = date.get(Calendar.HOUR_OF_DAY);
		int minute = date.get(Calendar.MINUTE);
		int second = date.get(Calendar.SECOND);
		switch (unit) {
			case SECONDLY:
				second += length;
				if (skip) {
					break;
				}
			case MINUTLY:
				minute += length;
				if (skip) {
					break;
				}
			case HOURLY:
				hour += length;
				if (skip) {
					break;
				}
			case HALF_DAY:
				day += length;
				if (skip) {
					break;
				}
			case WEEKLY:
				day += daysPerWeek * length;
				if (skip) {
					break;
				}
			case MONTHLY:
				month += length;
				if (skip) {
					break;
				}
		}
		date.set(year, month, day, hour, minute, second);
		repaint();
	}

	/**
	 * The two bars, 40 + 40 = 80, plus 40 per shown group and 30 per child entry of that group. A
	 * group is counted when the session shows all rows or the group is selectable, so groups with
	 * 3 and 0 children give 80 + 40 + 90 + 40 = 250. With no session only the bar heights count.
	 */
	protected int computeContentHeight() {
		int contentHeight = 0;
		boolean skip = Project.isSkipEnabled();
		contentHeight += topBarHeight;
		contentHeight += bottomBarHeight;
		ContentSession project = host.getSession();
		if (project == null) {
			return contentHeight;
		}
		Iterator iter = project.getItems().iterator();
		while (iter.hasNext()) {
			Group3 item = (Group3) iter.next();
			if (!project.showsAllRows() && item.isSelectable() || project.showsAllRows()) {
				contentHeight += itemHeight;
				ArrayList values = item.getChildren();
				int entryCount = values != null ? values.size() : 0;
				contentHeight += entryCount * entryHeight;
			}
		}
		return contentHeight;
	}

	/**
	 * Value shown at tick index, counted on from viewModel.currentValue and wrapped for the unit.
	 * At HALF_DAY only one week is taken off, so currentValue 6 and index 3 give 9 - 7 = 2, and
	 * sums above 14 stay above 7 and reach the fallback in getWeekdayName. At WEEKLY a result of 0
	 * shows as 52; YEAR gives -1.
	 */
	protected int getTickValue(int index) {
		int tickValue = index;
		switch (viewModel.unit) {
			case SECONDLY:
				tickValue = (viewModel.currentValue + index) % secondsPerMinute;
				break;
			case MINUTLY:
				tickValue = (viewModel.currentValue + index) % minutesPerHour;
				break;
			case HOURLY:
				tickValue = (viewModel.currentValue + index) % hoursPerDay;
				break;
			case HALF_DAY:
				tickValue = viewModel.currentValue + index;
				if (tickValue > daysPerWeek) {
					tickValue = tickValue - daysPerWeek;
				}
				break;
			case WEEKLY:
				tickValue = (viewModel.currentValue + index) % 52;
				if (tickValue == 0) {
					tickValue = 52;
				}
				break;
			case MONTHLY:
				tickValue = (viewModel.currentValue + index) % monthCount;
				break;
			default:
				tickValue = -1;
		}
		return tickValue;
	}

	/**
	 * Second and hour ticks show the bare number, minute ticks the number with a suffix, weekly
	 * ticks a prefix and the number; day and month ticks are named; YEAR gives an empty string.
	 */
	protected String formatTick(int tickValue) {
		String tickString = "";
		switch (viewModel.unit) {
			case SECONDLY:
				return tickString + tickValue + "";
			case MINUTLY:
				return tickString + tickValue + strings[39];
			case HOURLY:
				return tickString + tickValue + "";
			case HALF_DAY:
				return getWeekdayName(tickValue);
			case WEEKLY:
				return tickString + strings[43] + tickValue;
			case MONTHLY:
				return getMonthName(tickValue);
			default:
				return "";
		}
	}

	/**
	 * Takes Calendar DAY_OF_WEEK values 1 to 7, Sunday being 1, and picks a table entry for each;
	 * any other value gives the table's fallback entry.
	 */
	protected String getWeekdayName(int tickValue) {
		String tickString = strings[60];
		if (tickValue == 2) {
			return strings[27];
		} else if (tickValue == 3) {
			return strings[35];
		} else if (tickValue == 4) {
			return strings[61];
		} else if (tickValue == 5) {
			return strings[56];
		} else if (tickValue == 6) {
			return strings[55];
		} else if (tickValue == 7) {
			return strings[44];
		} else if (tickValue == 1) {
			return strings[45];
		}
		return tickString;
	}

	/**
	 * Takes Calendar MONTH values 0 to 11 and picks a table entry for each; any other value gives
	 * the table's fallback entry.
	 */
	protected String getMonthName(int tickValue) {
		String tickString = strings[32];
		if (tickValue == 0) {
			return strings[14];
		} else if (tickValue == 1) {
			return strings[9];
		} else if (tickValue == 2) {
			return strings[28];
		} else if (tickValue == 3) {
			return strings[17];
		} else if (tickValue == 4) {
			return strings[47];
		} else if (tickValue == 5) {
			return strings[30];
		} else if (tickValue == 6) {
			return strings[50];
		} else if (tickValue == 7) {
			return strings[36];
		} else if (tickValue == 8) {
			return strings[18];
		} else if (tickValue == 9) {
			return strings[25];
		} else if (tickValue == 10) {
			return strings[48];
		} else if (tickValue == 11) {
			return strings[1];
		}
		return tickString;
	}

	/**
	 * Never called through this pane's own registration: the constructor adds a separate
	 * ComponentResizeListener, not this object.
	 */
	@Override
	public void componentHidden(ComponentEvent arg0) {
	}

	@Override
	public void componentMoved(ComponentEvent arg0) {
	}

	@Override
	public void componentResized(ComponentEvent arg0) {
	}

	@Override
	public void componentShown(ComponentEvent arg0) {
	}

	/**
	 * Only repaints; the control key is tracked through handleKey, not here.
	 */
	@Override
	public void keyPressed(KeyEvent keyEvent) {
		int key = keyEvent.getKeyCode();
		repaint();
	}

	@Override
	public void keyReleased(KeyEvent keyEvent) {
		int key = keyEvent.getKeyCode();
		repaint();
	}

	@Override
	public void keyTyped(KeyEvent arg0) {
	}

	/**
	 * Set to VK_CONTROL by handleKey and set back to -1 at the end of each wheel zoom, so each
	 * zooming turn needs a fresh control key event.
	 */
	int pressedKey = -1;

	/**
	 * A turn without control goes to the scroll pane and, with the alt flag set, ends there.
	 * Otherwise the zoom changes, the view recenters on the remembered entry if there is one, and
	 * then shifts so the old view's centre time stays centred.
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent event) {
		boolean skip = Project.isAltEnabled();
		// without the control key the wheel scrolls the surrounding pane
		if (pressedKey != KeyEvent.VK_CONTROL) {
			event.setSource(scrollPane);
			scrollPane.dispatchEvent(event);
			if (skip) {
				return;
			}
		}
		DateFormat2 oldUnit = viewModel.unit;
		DateFormat2 ft = viewModel.unit;
		int trigger = event.getWheelRotation();
		zoom: {
			// A negative rotation zooms out one step, but never past MONTHLY, since YEAR is turned
			// back into MONTHLY.
			if (trigger < 0) {
				String message = strings[29] + (-trigger) + strings[63];
				ft = coarserUnit(viewModel.unit);
				if (DateFormat2.YEAR == ft) {
					ft = DateFormat2.MONTHLY;
				}
				viewModel.unit = ft;
				// With the alt flag clear an outward turn also runs the inward step below, so
				// starting at WEEKLY the unit goes to MONTHLY and back to WEEKLY.
				if (skip) {
					break zoom;
				}
			}
			String message = strings[46] + trigger + strings[42];
			ft = finerUnit(viewModel.unit);
			viewModel.unit = ft;
		}
		// Refreshes cellCount for the new unit before it is used to recentre.
		updateLayout();
		// The active entry is remembered in hoveredItem, so later zooms stay on it even after the
		// selection clears.
		MultiSelection item = selection.activeEntry;
		if (item != null) {
			hoveredItem = item;
		}
		if (hoveredItem != null) {
			currentDate.setTime(hoveredItem.getStart().getTime());
			// Moves the left edge back half the cells, so the entry's start lies near the middle;
			// at HOURLY, with 12 cells, that is 6 hours before it.
			Calendar nvalue = addUnits(currentDate, viewModel.unit, - viewModel.cellCount / 2);
			currentDate.setTime(nvalue.getTime());
			if (skip) {
				repaint();
				pressedKey = -1;
				return;
			}
		}
		// Both calls ask for the time at the right edge, giving the visible span under the old and
		// the new unit from the same left edge. Moving the left edge back by half their difference
		// keeps the old centre centred: going from a 12 hour span to 1 hour moves it forward by
		// 5.5 hours.
		Calendar leftTime = pixelsToTime(getWidth() - headerWidth, currentDate, oldUnit, getWidth());
		Calendar rightTime = pixelsToTime(getWidth() - headerWidth, currentDate, viewModel.unit, getWidth());
		long leftDelta = leftTime.getTimeInMillis() - currentDate.getTimeInMillis();
		long rightDelta = rightTime.getTimeInMillis() - currentDate.getTimeInMillis();
		long deltaSpan = rightDelta - leftDelta;
		long deltaCenter = deltaSpan / 2;
		currentDate.setTimeInMillis(currentDate.getTimeInMillis() - deltaCenter);
		repaint();
		pressedKey = -1;
	}

	/**
	 * Edits the active entry when the press was on it and it is editable, then, for a left-button
	 * press, pans the view. Each event works from the snapshots taken at press and click
	 * (dragOrigin, pressedDate, startCalendar, endCalendar), so the result depends only on the
	 * current pointer position.
	 */
	@Override
	public void mouseDragged(MouseEvent event) {
		boolean skip = Project.isAltEnabled();
		int mouseX = event.getX();
		int mouseY = event.getY();
		int deltaX = (int) (mouseX - dragOrigin.x);
		int deltaY = (int) (mouseY - dragOrigin.y);
		ContentView pane = this;
		String action = "";
		MultiSelection curSelection = selection.activeEntry;
		Calendar itemStartTime = Calendar.getInstance();
		Calendar itemEndTime = Calendar.getInstance();
		Calendar curMinTime = Calendar.getInstance();
		Calendar curDragTime = null;
		Calendar curMaxTime = Calendar.getInstance();
		Calendar limitMaxTime = Calendar.getInstance();
		if (selection.activeEntry != null) {
			itemStartTime = selection.activeEntry.getStart();
			itemEndTime = selection.activeEntry.getEnd();
			curMinTime = selection.activeEntry.getMinStart();
			// recalculate runs before getMaxStart and getMaxEnd are read, while getMinStart is
			// read before it.
			selection.activeEntry.recalculate();
			curMaxTime = selection.activeEntry.getMaxStart();
			limitMaxTime = selection.activeEntry.getMaxEnd();
		}
		// find out which part of the selected item the drag started on
		findAction: {
			// Only a drag on the entry that the last hit test found under the pointer counts.
			// Within two pixels of the snapshot start it picks one action string; within two
			// pixels of the end, or between the edges, another; outside the entry it stays empty.
			// A non-editable entry shows a dialog instead, and any other press gets the fallback
			// action.
			if (curSelection != null && selection.activeEntry == selection.hoveredEntry) {
				if (selection.activeEntry.isEditable()) {
					int startPixels = timeToPixels(startCalendar, currentDate, viewModel.unit, getWidth() - headerWidth);
					int endPixels = timeToPixels(endCalendar, currentDate, viewModel.unit, getWidth() - headerWidth);
					int margin = 2;
					int pixelX = (int) dragOrigin.x - headerWidth;
					if (pixelX >= startPixels - margin && pixelX <= startPixels + margin) {
						System.out.println(strings[31]);
						action = strings[20];
						if (skip) {
							break findAction;
						}
					}
					if (pixelX >= endPixels - margin && pixelX <= endPixels + margin) {
						System.out.println(strings[5]);
						action = strings[53];
						if (skip) {
							break findAction;
						}
					}
					if (pixelX <= startPixels + margin || pixelX >= endPixels - margin) {
						break findAction;
					}
					System.out.println(strings[38]);
					action = strings[53];
					if (skip) {
						break findAction;
					}
				}
				new JOptionPane();
				JOptionPane.showMessageDialog(pane.getHost(), strings[58], strings[6], JOptionPane.INFORMATION_MESSAGE);
				if (!skip) {
					action = strings[10];
				}
			} else {
				action = strings[10];
			}
		}
		// Despite its name this is the time offset of the drag, the time under the pointer now
		// minus the time under the press; the header offset cancels in the difference. At 10 s per
		// pixel a 100 px drag to the right gives 1,000,000 ms.
		long limitMinTime = 0;
		long dragTime = 0;
		if (selection.activeEntry != null) {
			Calendar dragTimeCal = pixelsToTime(dragOrigin.x, currentDate, viewModel.unit, getWidth());
			Calendar dropTimeCal = pixelsToTime(event.getX(), currentDate, viewModel.unit, getWidth());
			curDragTime = dropTimeCal;
			limitMinTime = curDragTime.getTimeInMillis() - dragTimeCal.getTimeInMillis();
			dragTime = selection.activeEntry.getLength();
		}
		// The move is clamped so the start stays between the entry's minimum and maximum start and
		// the end, start plus length, stays within its maximum end. If the minimum start is 10
		// minutes before the snapshot and the drag asks for 30 minutes back, the entry moves 10
		// minutes.
		long deltaStartTime = curMinTime.getTimeInMillis() - startCalendar.getTimeInMillis();
		long deltaEndTime = Math.min(curMaxTime.getTimeInMillis() - startCalendar.getTimeInMillis(), limitMaxTime.getTimeInMillis() - (startCalendar.getTimeInMillis() + dragTime));
		long deltaTime = Math.min(Math.max(limitMinTime, deltaStartTime), deltaEndTime);
		long itemLength = dragTime;
		applyDrag: {
			resizeEnd: {
				// The action matching strings[53] moves the whole entry, keeping its length;
				// strings[23] goes straight to the end edge adjustment, strings[65] adjusts the
				// start edge first, and any other action skips to panning.
				if (action.equals(strings[53])) {
					itemStartTime.setTimeInMillis(startCalendar.getTimeInMillis() + deltaTime);
					itemEndTime.setTimeInMillis(itemStartTime.getTimeInMillis() + itemLength);
					selection.activeEntry.setModified(true);
					host.getSession().updateCell((Cell2) selection.activeEntry);
					if (skip) {
						return;
					}
				} else if (action.equals(strings[23])) {
					break resizeEnd;
				} else if (!action.equals(strings[65])) {
					break applyDrag;
				}
				// The new start is the snapshot start plus the drag offset, with no min or max
				// clamp. When that reaches the end, the alt flag set keeps the start 20 ms before
				// the end; with it clear the shifted value is used anyway.
				if (startCalendar.getTimeInMillis() + limitMinTime >= itemEndTime.getTimeInMillis()) {
					itemStartTime.setTimeInMillis(itemEndTime.getTimeInMillis() - 20);
					if (!skip) {
						itemStartTime.setTimeInMillis(startCalendar.getTimeInMillis() + limitMinTime);
					}
				} else {
					itemStartTime.setTimeInMillis(startCalendar.getTimeInMillis() + limitMinTime);
				}
				selection.activeEntry.setLength(itemEndTime.getTimeInMillis() - itemStartTime.getTimeInMillis());
				selection.activeEntry.setModified(true);
				host.getSession().updateCell((Cell2) selection.activeEntry);
				if (skip) {
					return;
				}
			}
			// The end edge works the same way: snapshot end plus the drag offset, or 20 ms after
			// the start when the alt flag is set and the end would reach the start.
			if (endCalendar.getTimeInMillis() + limitMinTime <= itemStartTime.getTimeInMillis()) {
				itemEndTime.setTimeInMillis(itemStartTime.getTimeInMillis() + 20);
				if (!skip) {
					itemEndTime.setTimeInMillis(endCalendar.getTimeInMillis() + limitMinTime);
				}
			} else {
				itemEndTime.setTimeInMillis(endCalendar.getTimeInMillis() + limitMinTime);
			}
			selection.activeEntry.setLength(itemEndTime.getTimeInMillis() - itemStartTime.getTimeInMillis());
			selection.activeEntry.setModified(true);
			host.getSession().updateCell((Cell2) selection.activeEntry);
			if (skip) {
				return;
			}
		}
		// Pans by whole units only: with 100 pixels per unit a 250 pixel drag to the right gives
		// 2, and the view is set to two units before the date at the press. Dragging right shows
		// earlier times.
		if (pressedButton == 1) {
			int unitSpan = viewModel.unit.unitWidth(pressedDate, getWidth() - headerWidth);
			int unitCount = deltaX / unitSpan;
			Project curProject = host != null ? host.getSession() : null;
			if (curProject != null) {
				currentDate.setTime(pressedDate.getTime());
				moveDate(currentDate, viewModel.unit, -unitCount);
			}
		}
		repaint();
	}

	/**
	 * Day, one-based month and year joined with no padding or separator; both branches of the
	 * ternary add the same empty string.
	 */
	protected String getDateKey() {
		String dateKey = "";
		int month = currentDate.get(Calendar.MONTH) + 1;
		int hour = currentDate.get(Calendar.HOUR_OF_DAY);
		int year = currentDate.get(Calendar.YEAR);
		int day = currentDate.get(Calendar.DATE);
		return day + "" + (month < 10 ? "" : "") + month + "" + year;
	}

	/**
	 * Hour of day, 0 to 23, in decimal with no padding.
	 */
	protected String getHourText() {
		int hour = currentDate.get(Calendar.HOUR_OF_DAY);
		String text = String.valueOf(hour);
		return text;
	}

	/**
	 * Picks what the pointer is over, a drop target first, then an entry, then a row, and shows
	 * its tooltip. With the alt flag clear setSelectionPoint follows, which empties tooltipItem,
	 * so the next move shows the tooltip again even for the same item.
	 */
	public void updateHover(Point location, Point screenLocation) {
		boolean skip = Project.isAltEnabled();
		Renderable item = null;
		if (selection.dropTarget != null) {
			item = new DropRenderable(this);
		} else if (selection.hoveredEntry != null) {
			item = selection.hoveredEntry;
		} else if (selection.hoveredRow != null) {
			item = selection.hoveredRow;
		}
		if (item != null) {
			showTooltip(location, item);
			if (!skip) {
				setSelectionPoint(screenLocation.x, screenLocation.y);
			}
		} else {
			setSelectionPoint(screenLocation.x, screenLocation.y);
		}
		repaint();
	}

	/**
	 * Clears the selection first so hits from the previous pointer position do not remain, then
	 * hit-tests and updates the tooltip.
	 */
	@Override
	public void mouseMoved(MouseEvent event) {
		Point location = event.getPoint();
		Point screenLocation = event.getLocationOnScreen();
		selection.clear();
		paintItems(false, location, null, getSelection());
		updateHover(location, screenLocation);
	}

	/**
	 * Returns early for the item already shown; otherwise it builds the text from table fragments
	 * around item.describe() and opens an auto-hiding popup at the pointer.
	 */
	public void showTooltip(Point location, Renderable item) {
		if (item == tooltipItem) {
			return;
		}
		tooltipItem = item;
		String tooltipText = null;
		String text = strings[54] + strings[11];
		if (tooltipText != null) {
			text += strings[40] + tooltipText + strings[51];
		}
		text += item.describe();
		text += strings[4];
		text += strings[2];
		Messages messages = new StringValue2(text);
		showMenu(location, messages);
	}

	/**
	 * A null message list opens no popup; it passes extreme coordinates to setSelectionPoint,
	 * which also empties tooltipItem.
	 */
	private void showMenu(Point position, @Nullable Messages messages) {
		if (messages == null) {
			setSelectionPoint(Float.MAX_VALUE, Float.MIN_VALUE);
			return;
		}
		PopupModel pop = (new PopupModel()).setAutoHide(true);
		pop.setContent(null, messages);
		PopupHelper.show(pop, this, position.x, position.y);
	}

	/**
	 * Emptying tooltipItem lets the next showTooltip call show a popup again even for the same
	 * item.
	 */
	public void setSelectionPoint(float x, float y) {
		tooltipItem = null;
		ComponentHost.updateLocation(x, y);
	}

	/**
	 * A left click hit-tests with the click data, snapshots an editable entry's times for later
	 * drags and, on a double click, recentres on the entry or on the clicked time. With the skip
	 * flag set it then falls into the right-button case. A right click opens a context menu for an
	 * editable entry under the pointer, or an information dialog otherwise.
	 */
	@Override
	public void mouseClicked(MouseEvent event) {
		boolean skip = Project.isSkipEnabled();
		Point location = event.getPoint();
		System.out.println(strings[16] + String.valueOf(location));
		ContentView pane = this;
		switch (event.getButton()) {
			case MouseEvent.BUTTON1:
				selection.clear();
				selection.clickTimeout = 500;
				selection.button = event.getButton();
				selection.clickCount = event.getClickCount();
				paintItems(false, location, null, getSelection());
				// Times are copied only when the entry is both active and under the pointer, the
				// same test mouseDragged uses before editing.
				if (selection.activeEntry != null) {
					if (selection.activeEntry == selection.hoveredEntry && selection.activeEntry.isEditable()) {
						startCalendar.setTime(selection.activeEntry.getStart().getTime());
						endCalendar.setTime(selection.activeEntry.getEnd().getTime());
					}
				}
				if (selection.activeEntry != null) {
					if (selection.clickCount == 2) {
						currentDate.setTime(selection.activeEntry.getStart().getTime());
						// Steps back half the cells from the entry's start with endOfUnit, as
						// setDate does, so the entry lands near the middle.
						Calendar nvalue = endOfUnit(currentDate, viewModel.unit, - viewModel.cellCount / 2);
						currentDate.setTime(nvalue.getTime());
					}
				}
				if (selection.activeEntry != selection.hoveredEntry) {
					selection.activeEntry = null;
				}
				// A click on empty space drops the selection; a double click there makes the
				// clicked time the centre of the view and clears hoveredItem, so wheel zooms stop
				// following the old entry.
				if (selection.hoveredEntry == null && selection.hoveredRow == null) {
					selection.activeEntry = null;
					if (selection.clickCount == 2) {
						hoveredItem = null;
						// location.x minus headerWidth is the offset along the axis that
						// pixelsToTime expects.
						Calendar nvalue = pixelsToTime(location.x - headerWidth, currentDate, viewModel.unit, getWidth());
						currentDate.setTime(nvalue.getTime());
						nvalue = addUnits(currentDate, viewModel.unit, - viewModel.cellCount / 2);
						currentDate.setTime(nvalue.getTime());
					}
				}
				repaint();
				if (!skip) {
					break;
				}
			case MouseEvent.BUTTON3:
				selection.clear();
				selection.clickTimeout = 500;
				selection.button = event.getButton();
				selection.clickCount = event.getClickCount();
				paintItems(false, location, null, selection);
				if (selection.activeEntry == selection.hoveredEntry) {
					if (selection.activeEntry.isEditable()) {
						MouseContext menu = new MouseContext(selection.activeEntry, event, pane);
						menu.show();
						// With the skip flag set the information dialog follows the menu.
						if (!skip) {
							break;
						}
					}
					new JOptionPane();
					JOptionPane.showMessageDialog(pane.getHost(), strings[12], strings[8], JOptionPane.INFORMATION_MESSAGE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The pane is registered with the host's config only while the pointer is over it; mouseExited
	 * undoes this.
	 */
	@Override
	public void mouseEntered(MouseEvent arg0) {
		host.getConfig().register(this);
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
		host.getConfig().unregister(this);
	}

	/**
	 * Records what mouseDragged needs: the press point, a copy of currentDate to pan from, and the
	 * button, since only a left-button press pans.
	 */
	@Override
	public void mousePressed(MouseEvent event) {
		int x = event.getX();
		int y = event.getY();
		dragOrigin.x = x;
		dragOrigin.y = y;
		pressedDate = Calendar.getInstance();
		pressedDate.setTime(currentDate.getTime());
		pressedButton = event.getButton();
	}

	/**
	 * On a left release, when the selection still holds an active editable entry, its new times
	 * are copied back into the snapshots so the next drag starts from the edited position.
	 */
	@Override
	public void mouseReleased(MouseEvent event) {
		Point3 location = new Point3(event.getX(), event.getY());
		boolean skip = Project.isSkipEnabled();
		switch (event.getButton()) {
			case MouseEvent.BUTTON1:
				selection.clear();
				selection.button = event.getButton();
				if (selection.activeEntry != null) {
					if (selection.activeEntry.isEditable()) {
						startCalendar.setTime(selection.activeEntry.getStart().getTime());
						endCalendar.setTime(selection.activeEntry.getEnd().getTime());
						releasePoint = location;
					}
				}
				repaint();
				break;
			default:
				break;
		}
	}

	private static JButton createButton(String label, String name, ActionListener listener) {
		JButton button = new JButton(label);
		button.setToolTipText(name);
		button.addActionListener(listener);
		return button;
	}

	private static boolean alwaysTrue() {
		return true;
	}

	/**
	 * Steps one unit earlier; moveDate already requests a repaint, and Swing merges repeated
	 * repaint requests. It always returns true.
	 */
	public boolean moveBackward() {
		moveDate(currentDate, viewModel.unit, -1);
		repaint();
		return true;
	}

	/**
	 * Steps one unit later, the mirror of moveBackward, and also always returns true.
	 */
	public boolean moveForward() {
		moveDate(currentDate, viewModel.unit, 1);
		repaint();
		return true;
	}

	/**
	 * Additions, removals, display changes and layer removals only print a table message and do
	 * not repaint.
	 */
	@Override
	public void onItemAdded(Attributes2 event) {
		System.out.println(strings[49]);
	}

	@Override
	public void onItemRemoved(Attributes2 event) {
		System.out.println(strings[37]);
	}

	@Override
	public void onDisplayChanged(Attributes2 event) {
		System.out.println(strings[33]);
	}

	/**
	 * Moves, reloads, layer and group changes repaint only; the remaining model callbacks below do
	 * nothing.
	 */
	@Override
	public void onItemMoved(Attributes2 event2) {
		repaint();
	}

	@Override
	public void onModelReloaded(Attributes2 event) {
		repaint();
	}

	@Override
	public void onLayerRemoved(Attributes2 event) {
		System.out.println(strings[7]);
	}

	@Override
	public void onLayerChanged(Attributes2 event) {
		repaint();
	}

	@Override
	public void onGroupChanged(Attributes2 event) {
		repaint();
	}

	@Override
	public void onLayerAdded(Attributes2 event) {
		repaint();
	}

	/**
	 * Remembers the control key for the next wheel turn; other keys leave pressedKey as it is, and
	 * every key is reported as handled.
	 */
	@Override
	public boolean handleKey(KeyEvent keyEvent) {
		int key = keyEvent.getKeyCode();
		switch (key) {
			case KeyEvent.VK_CONTROL:
				pressedKey = key;
				return true;
			default:
				return true;
		}
	}

	@Override
	public void onGroupAdded(Attributes2 event) {
	}

	@Override
	public void onGroupRemoved(Attributes2 event) {
	}

	@Override
	public void onSelectionCleared(Attributes2 event) {
	}

	@Override
	public void onConnectionAdded(Attributes2 event) {
	}

	@Override
	public void onConnectionChanged(Attributes2 event) {
	}

	@Override
	public void onItemReplaced(Attributes2 event) {
	}

	@Override
	public void onConnectionRemoved(Attributes2 event) {
	}

	/**
	 * Stores the range that paintItems draws as two dashed lines and repaints; it always returns
	 * false.
	 */
	@Override
	public boolean rangeChanged(long startms, long endms) {
		rangeStart.setTimeInMillis(startms);
		rangeEnd.setTimeInMillis(endms);
		repaint();
		return false;
	}

	/**
	 * Sets the end onto the start without repainting, so both lines fall at the same x on the next
	 * paint.
	 */
	@Override
	public boolean rangeCleared() {
		rangeEnd.setTimeInMillis(rangeStart.getTimeInMillis());
		return false;
	}

	@Override
	public void onItemChanged(Attributes2 event) {
	}

	@Override
	public void onHierarchyChanged(Attributes2 event) {
	}

	@Override
	public void linkTimeline(TimelineListener listener) {
	}

	@Override
	public void stateChanged(StateEvent a, StateEvent b) {
	}

	@Override
	public void onSelectionChanged(Attributes2 event) {
	}

	@Override
	public void onTaskStarted(Attributes2 event) {
	}

	@Override
	public void onTaskFinished(Attributes2 event) {
	}

	@Override
	public void onViewChanged(Attributes2 event) {
	}

	@Override
	public void onViewReset(Attributes2 event) {
	}

	/**
	 * All visible text comes from this table by position; it is filled once in the static
	 * initializer below.
	 */
	private static final String[] strings;
	static {
		// decode the string table: two blocks of length-prefixed segments, each character xor-ed with a rolling key
		String[] tmp = new String[0x42];
		int i = 0;
		String s = "";
		int sline = s.length();
		char sdelim = 22;
		int seed = 2;
		boolean lastBlock = false;
		int sofs = -1;
		while (true) {
			sofs++;
			char[] cs = s.substring(sofs, sofs + sdelim).toCharArray();
			int scnt = 0;
			do {
				int cline;
				switch (scnt % 7) {
					case 0:
						cline = 17;
						break;
					case 1:
						cline = 35;
						break;
					case 2:
						cline = 11;
						break;
					case 3:
						cline = 16;
						break;
					case 4:
						cline = 50;
						break;
					case 5:
						cline = 63;
						break;
					default:
						cline = 79;
				}
				cs[scnt] = (char) (cs[scnt] ^ (seed ^ cline));
				scnt++;
			} while (scnt < cs.length);
			tmp[i++] = new String(cs).intern();
			if ((sofs += sdelim) < sline) {
				sdelim = s.charAt(sofs);
				continue;
			}
			if (lastBlock) {
				break;
			}
			s = "";
			sline = s.length();
			sdelim = '\n';
			sofs = -1;
			seed = 117;
			lastBlock = true;
		}
		strings = tmp;
		// The metrics are set after the table in the same initializer; dayRowTop and contentTop
		// derive from the bar heights, so those must be assigned first.
		ContentView.headerWidth = 400;
		ContentView.topBarHeight = 40;
		ContentView.bottomBarHeight = 40;
		ContentView.dayRowTop = topBarHeight;
		ContentView.contentTop = dayRowTop + bottomBarHeight;
		ContentView.itemHeight = 40;
		ContentView.entryHeight = 30;
		// 0.8 of the 30 pixel entry height, 24 pixels.
		ContentView.entryTextHeight = (int) (0.8 * entryHeight);
	}
}
