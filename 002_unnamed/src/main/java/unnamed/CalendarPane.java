/*
 * Draws and drives a zoomable time chart in a Swing layered pane: two header rows of period titles
 * and column labels, a left header column, the project's rows, bars, links and markers, a cursor
 * cross and two range lines. currentTime is the time at the chart's left edge, and unitsBetween
 * and timeAtOffset convert between times and pixels for the view's timeUnit. Painting runs paint,
 * then update, then paintInteraction, which lays out, shades, hands each layer to the controller
 * and draws the header last. Mouse handlers call paintInteraction without painting to fill the
 * shared HoverState. Many switches consult Project.getFlags(): when it is null each case ends on
 * its own, and when it is not null control falls through to the next case.
 */
package unnamed;

import annotations.Nullable;

import geometry.PointPair;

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
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

/**
 * The pane registers itself for mouse, motion, wheel and key events in its constructor. It
 * receives project changes as a ChangeObserver and range updates through rangeChanged and
 * rangeCleared.
 */
public class CalendarPane extends JLayeredPane implements ChangeObserver,
        MouseListener, MouseMotionListener, MouseWheelListener, KeyListener,
        ComponentListener, KeyHandler, TimelineListener {
    protected static final boolean debugFlag = false;

	/**
	 * The layout sizes are static, so every instance shares them. They are assigned at the end of
	 * the static initializer, and the drawing, offset and height code reads them all.
	 */
	public static int headerWidth;
	public static int firstRowHeight;
	public static int secondRowHeight;
	public static int firstRowTop;
	public static int secondRowTop;
	// where the item rows start, below the two header rows
	public static int rowOffset;
	public static int itemBaseHeight;
	public static int itemHeight;
	public static int textHeight;

	/**
	 * A value of -1 means no key is held. handleKey stores VK_CONTROL here, and mouseWheelMoved
	 * zooms only while it holds that value, then sets it back to -1.
	 */
	int pressedKeyCode = -1;
	
	/**
	 * These are snapshots of the selected bar's start and end, taken on click and on release.
	 * mouseDragged measures every new position from them, so successive drag events for one
	 * gesture do not add their offsets together.
	 */
	Calendar dragStartTime = Calendar.getInstance();
	Calendar dragEndTime = Calendar.getInstance();

	/**
	 * The view starts in MONTHLY. computeLayout fills in the column count, column width, label
	 * start, titles and anchor column for whichever unit is current.
	 */
	protected CalendarOptions viewModel = new CalendarOptions(this,
			TimeUnit2.MONTHLY);
	
	protected static final int cellSpacing = 12;
	protected static final int gridPadding = 12;
	protected static final int labelPadding = 12;
	protected static final int weekColumns = 7;
	protected static final int dayRows = 5;
	protected static final int hourBlocks = 12;
	protected static final int minuteBlocks = 12;
	protected final int daysPerWeek = 7;
	protected final int minutesPerHour = 60;
	protected final int secondsPerMinute = 60;
	protected final int hoursPerDay = 24;
	protected final int weekDays = 7;
	protected final int monthsPerYear = 12;
	protected final int weeksPerYear = 52;

	/**
	 * This is the time at x = headerWidth, the left edge of the chart area. Every offset, label
	 * and title is measured from it, and panning, stepping and zooming move the view by changing
	 * this one Calendar.
	 */
	Calendar currentTime = Calendar.getInstance();
	protected Color backgroundColor = new Color(255, 255, 255);
	protected AffineTransform transform = new AffineTransform();
	/**
	 * mousePressed fills pressPoint, pressTime and pressButton. Panning in mouseDragged restarts
	 * from pressTime on every event, so the view ends up a whole number of units away from where
	 * the drag began.
	 */
	protected Point2 pressPoint = new Point2();
	protected Point2 releasePoint = new Point2();
	protected Calendar pressTime = null;
	protected int pressButton;
	protected MainWindow2 context = null;
	/**
	 * rangeChanged sets these two and paintInteraction draws each as a vertical line. rangeCleared
	 * moves the end onto the start.
	 */
	protected Calendar rangeStart = Calendar.getInstance();
	protected Calendar rangeEnd = Calendar.getInstance();
	/**
	 * This one object holds the hover and selection state for the pane. It is reset before each
	 * hit test, and the controller's paint methods fill hoveredBar, hoveredRow, hoveredChain and
	 * selectedItem while painting is off.
	 */
	protected HoverState interaction = new HoverState();

	/**
	 * After a wheel zoom the view is recentred on this item's start. A double click on empty space
	 * clears it.
	 */
	BaseItem lastSelected = null;
	/**
	 * When this is null, the drawing code uses 0 for both x and y offsets.
	 */
	Rectangle viewBounds;
	protected JScrollPane scrollPane = null;

	/**
	 * The static initializer fills this table. Titles, column labels, weekday and month names, log
	 * text and dialog text all look it up by index.
	 */
	private static final String[] strings;

	// Decodes the string table, then sets the layout sizes.
	static {
		// This array has room for 66 entries, and count tracks how many have been decoded.
		String[] decoded = new String[66];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\n';
		int position = -1;
		int key = 120;
		boolean lastBlock = false;

		// Each pass takes chunkLength characters starting just after position and XORs each one
		// with key ^ mask, where mask cycles on index % 7. It stores the interned result and then
		// reads the character at the new position as the next chunk's length.
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;

			do {
				int mask;

				switch (index % 7) {
				case 0:
					mask = 49;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 65;
					break;
				case 3:
					mask = 27;
					break;
				case 4:
					mask = 108;
					break;
				case 5:
					mask = 84;
					break;
				default:
					mask = 49;
					break;
				}

				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();

			position += chunkLength;

			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}

			// The first time the data runs out, the loop switches to a second block with key 100
			// and a first chunk length of 12 ('\f'). The second time it runs out, the loop ends.
			if (lastBlock) {
				break;
			}

			data = "";
			dataLength = "".length();
			chunkLength = '\f';
			position = -1;
			key = 100;
			lastBlock = true;
		}

		strings = decoded;

		// With these values firstRowTop is 40, secondRowTop and rowOffset are 80, and textHeight
		// is (int) (0.8 * 30) = 24.
		headerWidth = 400;
		firstRowHeight = 40;
		secondRowHeight = 40;
		firstRowTop = firstRowHeight;
		secondRowTop = firstRowTop + secondRowHeight;
		rowOffset = secondRowTop;
		itemBaseHeight = 40;
		itemHeight = 30;
		textHeight = (int) (0.8 * itemHeight);
	}

	public CalendarOptions getViewModel() {
		return viewModel;
	}

	/**
	 * Both times are truncated to whole seconds and subtracted, then the difference is divided by
	 * spanSeconds (the seconds the view covers) and scaled to width. For example, if spanSeconds
	 * returns 86400 and width is 800, a position 21600 s after endBoundaries gives 0.25 * 800 =
	 * 200. A null position returns -1, so callers that add headerWidth get a value below
	 * headerWidth and skip drawing.
	 */
	public static int unitsBetween(Calendar position, Calendar endBoundaries, TimeUnit2 units, int width) {
		if (position == null) {
			return -1;
		}
		return (int) ((1.0 * (position.getTimeInMillis() / 1000 - endBoundaries
				.getTimeInMillis() / 1000)) / units.spanSeconds(endBoundaries) * width);

	}

	/**
	 * This is the inverse of unitsBetween. Unlike unitsBetween, it takes the full pane width and
	 * subtracts headerWidth itself. For example, with width 1200 the chart is 800 px wide; if
	 * spanSeconds gives 86400, an xOffset of 200 gives 21600 s after calculateRelativeTo,
	 * truncated to whole seconds.
	 */
	public static Calendar timeAtOffset(double xOffset, Calendar calculateRelativeTo, TimeUnit2 timeUnit,
			int width) {
		int effectiveWidth = width - headerWidth;
		double seconds = xOffset * timeUnit.spanSeconds(calculateRelativeTo)
				/ effectiveWidth; 
		
		long millis = (calculateRelativeTo.getTimeInMillis() / 1000 + (long) (seconds)) * 1000;

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);

		return calendar;
	}

	/**
	 * The live Calendar is returned, so a caller that changes it moves the view.
	 */
	public Calendar getCurrentTime() {
		return currentTime;
	}

	/**
	 * The given date is moved back by half the column count so that it sits near the middle of the
	 * view. For MONTHLY, 12 columns give -6, and ceilToUnit then yields the first of the month six
	 * months earlier. Integer division makes HALF_DAY (7 columns) move back 3 and WEEKLY (5
	 * columns) move back 2.
	 */
	public void setDisplayDate(Date date) {
		currentTime.setTime(date);

		Calendar computedStart = ceilToUnit(currentTime,
				viewModel.timeUnit, -viewModel.columnCount / 2);

		currentTime.setTime(computedStart.getTime());
	}
	
	public MainWindow2 getContext() {
		return context;
	}

	/**
	 * The object is returned typed as ViewState. paintInteraction checks for HoverState and casts
	 * it back.
	 */
	public ViewState getInteraction() {
		return interaction;
	}

	// the same state, as the project actions name it: what a drag over the pane holds
	public HoverState getDragHandler() {
		return interaction;
	}

	// the time the pane's view starts at
	public Calendar getCursorCalendar() {
		return currentTime;
	}

	/**
	 * This height includes the two header rows. updatePreferredSize uses the same computation.
	 */
	public int getTotalHeight() {
		return computeContentHeight();
	}
	
	/**
	 * aContext must not be null, because getController() is called on it at once to register this
	 * pane as an observer. The pane is made focusable so that key events reach it.
	 */
	public CalendarPane(MainWindow2 aContext) {
		context = aContext;

		context.getController().addObserver(this);

		setBackground(backgroundColor);
		addMouseMotionListener(this);
		addMouseListener(this);
		addKeyListener(this);
		addMouseWheelListener(this);
		setFocusable(true);
		requestFocusInWindow();
		addComponentListener(new PaneComponentHandler(this));
		addFocusListener(new PaneFocusHandler(this));
		// The viewport listener is only created here. setScrollPane is what attaches it to a
		// viewport.
		scrollListener = new ViewportChangeHandler(this);

		transform.setToIdentity();
	}

	private ChangeListener scrollListener;
	private ChartElement hoveredItem;
	// the tooltip shown last; it follows the mouse (screen position) and is hidden when nothing is hovered
	private JPopupMenu tooltip;
	
	/**
	 * The listener is removed from the old viewport before the field is replaced, so only one
	 * viewport notifies this pane. Passing null detaches it completely.
	 */
	public void setScrollPane(JScrollPane scrollPane) {
		if (this.scrollPane != null) {
			this.scrollPane.getViewport().removeChangeListener(scrollListener);
		}

		this.scrollPane = scrollPane;

		if (this.scrollPane != null) {
			this.scrollPane.getViewport().addChangeListener(scrollListener);
		}
	}
	
	@Override
	public void paint(Graphics g) {
		updatePreferredSize();

		update(g);
		super.paint(g);
	}

	@Override
	public void update(Graphics g) {
		Graphics clippedG;
		Image dbImage = null;

		// The background fill covers the clip size starting at (0, 0). The translate call then
		// shifts the origin by the clip offset.
		Rectangle clippingRect = g.getClipBounds();
		clippedG = g;

		clippedG.setColor(getBackground());
		clippedG.fillRect(0, 0, clippingRect.width, clippingRect.height);

		clippedG.setColor(getForeground());

		clippedG.translate(-clippingRect.x, -clippingRect.y);

		Graphics2D graphics2D = (Graphics2D) clippedG;

		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        
        // The pane paints with isPainting true. getMousePosition(true) returns null when the mouse
        // is outside, and paintInteraction then uses (0, 0) as the mouse point.
        paintInteraction(true, getMousePosition(true), graphics2D, interaction);
		
  		// The identity transform is restored after painting, which discards the translation
  		// applied above.
  		graphics2D.setTransform(new AffineTransform());

		g.drawImage(dbImage, clippingRect.x, clippingRect.y, this);
	}

	/**
	 * This returns null whenever the mouse is outside the pane.
	 */
	protected PointPair getMouseLocation() {
		Point point;
		
		if ((point = getMousePosition(true)) != null) {
			return new PointPair(point.x, point.y);
		} else {
			return null;
		}
	}

	/**
	 * The width stays as it is and only the height follows the content. revalidate lets the
	 * enclosing scroll pane pick up the new size.
	 */
	protected void updatePreferredSize() {
		setPreferredSize(new Dimension(getWidth(), computeContentHeight()));
		revalidate();
	}

	/**
	 * The same routine both paints and hit-tests. With isPainting false and null graphics, the
	 * controller's four layer methods only fill the HoverState. The method returns true when any
	 * layer asks for a tooltip. It works only when the state is a HoverState and
	 * Project.getFlags() is null; otherwise it logs a table message and returns false.
	 */
	protected boolean paintInteraction(boolean isPainting,
			Point mousePosition, Graphics2D clippedGraphics, ViewState aInteraction) {
		String[] x = Project.getFlags();
		
		if (aInteraction instanceof HoverState && x == null) {
			HoverState toolTipState = (HoverState) aInteraction;
			boolean toolTipNeeded = false;

			// The layout is refreshed before every paint or hit test, so columnCount and the
			// titles match the current unit and width.
			computeLayout();

			Project context = (this.context != null) ? this.context.getController()
					: null;

			if (context != null) {
				int rectX = 0;
				int rectY = 0;

				if (viewBounds != null) {
					rectX = viewBounds.x;
					rectY = viewBounds.y;
				}

				PointPair point;

				if (mousePosition != null) {
					point = new PointPair(mousePosition.x, mousePosition.y);
				} else {
					point = new PointPair(0.0f, 0.0f);
				}

				// The mouse point is moved by the viewBounds origin so that it uses the same
				// coordinates as the drawing.
				point.add(new PointPair(rectX, rectY));

				Color indicatorColor = new Color(100, 150, 0);
				Composite transparentComposite = null;
				float dash1[] = {5.0f};
				Stroke gridLineStroke = new BasicStroke(1.0f,
						BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0f,
						dash1, 0.0f);

				// The order matters: background shading goes first, then rows, bars, links,
				// markers, the cursor and range lines, and finally drawTimeline, so that the
				// header covers anything that lies under it.
				if (isPainting) {
					drawBackground(clippedGraphics, currentTime);
				}

				if (context.paintRows(isPainting, point, clippedGraphics,
						currentTime, viewModel,
						toolTipState, getWidth())) {
					toolTipNeeded = true;
				}

				if (context.paintBars(isPainting, point,
						clippedGraphics, currentTime, viewModel,
						toolTipState, getWidth())) {
					toolTipNeeded = true;
				}

				if (context.paintLinks(isPainting, point,
						clippedGraphics, currentTime, viewModel,
						toolTipState, getWidth())) {
					toolTipNeeded = true;
				}

				if (context.paintMarkers(isPainting, point, clippedGraphics,
						currentTime, viewModel, toolTipState, getWidth())) {
					toolTipNeeded = true;
				}

				if (isPainting) {
					// The cursor cross is drawn only when the mouse is right of the header column.
					// The vertical line runs from below the second header row down to the mouse,
					// and the horizontal line runs from the left edge across to the mouse.
					if ((int) point.x >= headerWidth) {
						// vertical and horizontal cursor lines
						IconLoader2.drawLine(clippedGraphics, new Point2(rectX
								+ (int) point.x, rectY + secondRowTop),
								new Point2(rectX + (int) point.x, (int) point.y),
								indicatorColor, gridLineStroke, transparentComposite);
						IconLoader2.drawLine(clippedGraphics,
								new Point2(rectX, (int) point.y), new Point2(rectX
										+ (int) point.x, (int) point.y),
								indicatorColor, gridLineStroke, transparentComposite);
					}

					// The range end is converted to a pixel offset from currentTime. An offset
					// before the chart start gives a value below headerWidth, and the line is then
					// skipped.
					int endOffset = headerWidth
							+ unitsBetween(rangeEnd, currentTime,
									viewModel.timeUnit, getWidth()
											- headerWidth);

					if (endOffset >= headerWidth) {
						Color rangeEndColor = new Color(0, 0, 255);

						IconLoader2.drawLine(clippedGraphics, new Point2(rectX + endOffset,
								rectY + secondRowTop), new Point2(rectX
								+ endOffset, getHeight()), rangeEndColor,
								gridLineStroke, transparentComposite);
					}

					// The range start uses the same conversion as the range end and is drawn in
					// its own color.
					int startOffset = headerWidth
							+ unitsBetween(rangeStart, currentTime,
									viewModel.timeUnit, getWidth()
											- headerWidth);

					if (startOffset >= headerWidth) {
						Color rangeStartColor = new Color(200, 100, 100);

						IconLoader2.drawLine(clippedGraphics, new Point2(rectX
								+ startOffset, rectY + secondRowTop),
								new Point2(rectX + startOffset, getHeight()),
								rangeStartColor, gridLineStroke,
								transparentComposite);
					}
				}
			}
			if (isPainting) {
				drawTimeline(clippedGraphics, currentTime);
			}

			return toolTipNeeded;
		} else {
			Log.logger.error(strings[36]);
		}

		return false;
	}

	/**
	 * The switch sets viewModel's columnWidth, columnCount, firstLabelValue, the two titles and
	 * anchorColumn for the current timeUnit. The three finest units use 12 columns of width / 13.
	 * HALF_DAY uses 7 day columns, WEEKLY uses 5 week columns and MONTHLY uses 12 month columns.
	 */
	protected void computeLayout() {
		String[] x = Project.getFlags();

		currentTime.getTime();

		int month = currentTime.get(Calendar.MONTH);
		int second = currentTime.get(Calendar.SECOND);
		int minute = currentTime.get(Calendar.MINUTE);
		int hour = currentTime.get(Calendar.HOUR_OF_DAY);
		int year = currentTime.get(Calendar.YEAR);
		int dayOfWeek = currentTime.get(Calendar.DAY_OF_WEEK);
		int weekOfYear = currentTime.get(Calendar.WEEK_OF_YEAR);
		int daysInYear = currentTime.getActualMaximum(Calendar.DAY_OF_YEAR);
		
		switch (viewModel.timeUnit) {
		case SECONDLY:
			viewModel.columnWidth = getWidth() / 13;
			viewModel.columnCount = 12;
			viewModel.firstLabelValue = second;

			viewModel.startTitle = hour + strings[41] + minute + strings[34]
					+ TimeUtils.formatDateWith(currentTime.getTime(), strings[60])
					+ "";
			// The minute is wrapped with % 60, so minute 59 gives 0 in the end title.
			viewModel.endTitle = hour + strings[62] + ((minute + 1) % 60) + strings[65]
					+ TimeUtils.formatDateWith(ceilToUnit(currentTime,
							TimeUnit2.HOURLY, 1).getTime(), strings[54])
					+ "";
			viewModel.anchorColumn = viewModel.columnCount - 1;

			if (x == null) {
				return;
			}
		case MINUTLY:
			viewModel.columnWidth = getWidth() / 13;
			viewModel.columnCount = 12;
			viewModel.firstLabelValue = minute;

			viewModel.startTitle = hour + strings[61]
					+ TimeUtils.formatDateWith(currentTime.getTime(), strings[54])
					+ "";
			viewModel.endTitle = ((hour + 1) % 24) + strings[50]
					+ TimeUtils.formatDateWith(ceilToUnit(currentTime,
							TimeUnit2.HOURLY, 1).getTime(), strings[54])
					+ "";
			viewModel.anchorColumn = viewModel.columnCount - 1;

			if (x == null) {
				return;
			}
		case HOURLY:
			viewModel.columnWidth = getWidth() / 13;
			viewModel.columnCount = 12;
			viewModel.firstLabelValue = hour;

			viewModel.startTitle = weekdayName(dayOfWeek) + " "
					+ TimeUtils.formatDateWith(currentTime.getTime(), strings[54]);
			// Saturday (7) is followed by Sunday (1), so the weekday index wraps at 8.
			viewModel.endTitle = weekdayName(dayOfWeek + 1 == 8 ? 1
					: dayOfWeek + 1)
					+ " "
					+ TimeUtils.formatDateWith(ceilToUnit(currentTime,
							TimeUnit2.HALF_DAY, 1).getTime(), strings[54]);
			viewModel.anchorColumn = viewModel.columnCount - 1;

			if (x == null) {
				return;
			}
		case HALF_DAY:
			viewModel.columnWidth = getWidth() / weekDays;
			viewModel.columnCount = weekDays;
			viewModel.firstLabelValue = dayOfWeek;

			viewModel.startTitle = strings[18] + weekOfYear + strings[37] + year + "";
			// The end title uses weekOfYear + 1 with the same year.
			viewModel.endTitle = strings[18] + (weekOfYear + 1) + strings[38] + year + "";
			viewModel.anchorColumn = 1;

			if (x == null) {
				return;
			}
		case WEEKLY:
			viewModel.columnWidth = getWidth() / dayRows;
			viewModel.columnCount = dayRows;
			viewModel.firstLabelValue = weekOfYear;

			viewModel.startTitle = monthName(month) + " " + year;
			// The month index wraps from December (11) to January (0) with % 12, and the year is
			// not changed.
			viewModel.endTitle = monthName((month + 1) % 12) + " " + year;
			viewModel.anchorColumn = 0;

			// WEEKLY always returns here unless the day is Sunday (1). On a Sunday, with
			// Project.getFlags() non-null, it continues into the MONTHLY layout.
			if (dayOfWeek != 1) {
				return;
			}

			if (x == null) {
				return;
			}
		case MONTHLY:
			// unitWidth is pixels per day of the year. A width of 1200 gives 1200 / 365 ≈ 3.29, or
			// 1200 / 366 in a leap year. columnWidth is 1200 / 12 = 100.
			viewModel.unitWidth = (double) getWidth() / daysInYear;
			viewModel.columnWidth = getWidth() / monthsPerYear;
			viewModel.columnCount = monthsPerYear;
			viewModel.firstLabelValue = month;

			viewModel.startTitle = "" + year;
			viewModel.endTitle = "" + (year + 1);
			viewModel.anchorColumn = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * The width comes from the pixel offsets of currentTime + 0 units and + 1 unit, so it follows
	 * the real length of that unit. A 31-day month gives a wider column than a 28-day month.
	 */
	protected int getColumnWidth() {
		int referenceOffset;
		int nextOffset;
		referenceOffset = headerWidth + unitsBetween(addUnits(currentTime,
				viewModel.timeUnit, 0), currentTime, viewModel.timeUnit,
				getWidth() - headerWidth);

		nextOffset = headerWidth + unitsBetween(addUnits(currentTime,
				viewModel.timeUnit, 1), currentTime, viewModel.timeUnit,
				getWidth() - headerWidth);

		return nextOffset - referenceOffset;
	}

	/**
	 * This draws the header over the content: the two row backgrounds, column lines and labels, a
	 * boundary that splits the two titles, the header column and the separator lines. It always
	 * returns true.
	 */
	protected boolean drawTimeline(Graphics2D clippedGraphics,
			Calendar startPeriod) {
		Hashtable<AttributedCharacterIterator.Attribute, Object> attributesMap = new Hashtable<AttributedCharacterIterator.Attribute, Object>();
		attributesMap.put(TextAttribute.FAMILY, strings[13]);

		String[] x = Project.getFlags();
		
		attributesMap.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
		attributesMap.put(TextAttribute.SIZE, 50);
		
		AffineTransform col1R1TextTransform = new AffineTransform();
		col1R1TextTransform.setToIdentity();

		int viewBoundsX = 0;
		int viewBoundsY = 0;

		if (viewBounds != null) {
			viewBoundsX = viewBounds.x;
			viewBoundsY = viewBounds.y*2;
		}

		// first background
		Color firstRowBgColor = new Color(200, 200, 200);
		Color firstRowBorderColor = new Color(0, 0, 200);
		Stroke row1BackgroundStroke = new BasicStroke(2);
		Stroke row1BorderLineStroke = new BasicStroke(0f);

		IconLoader2.drawRect(clippedGraphics, new Point2(viewBoundsX,
				viewBoundsY), getWidth(),

		firstRowTop, FillMode.FILLED_AND_HEDGE, firstRowBgColor,
				firstRowBorderColor, row1BackgroundStroke,
				row1BorderLineStroke, null, null);

		// second background
		Color secondRowBgColor = new Color(220, 220 ,220);

		IconLoader2.drawRect(clippedGraphics, new Point2(viewBoundsX,
				viewBoundsY + firstRowTop), getWidth(), secondRowTop-firstRowTop, FillMode.FILLED, secondRowBgColor,
				null, null, null, null, null);

		// vertical lines
		Color colLineColor = new Color(0, 0, 200);
		Stroke colLineStroke = new BasicStroke(0f);
		Composite transparentComposite = null;
		int width = getColumnWidth();
		
		// The loop runs columnCount + 7 times, and at least once when Project.getFlags() is
		// non-null. Boundaries whose offset lies left of headerWidth are skipped.
		for (int i = 0; (x != null && i == 0) || i < viewModel.columnCount + 7; i++) {
			// truncateToUnit aligns startPeriod to the start of its unit and then moves i units
			// forward. Each pass therefore handles the boundary of the i-th column.
			Calendar temp = truncateToUnit(startPeriod,
					viewModel.timeUnit, i);
			int offset = headerWidth
					+ unitsBetween(temp, startPeriod, viewModel.timeUnit,
							getWidth() - headerWidth);

			// In the HALF_DAY view a dashed line marks the middle of each day column, placed at
			// offset + width / 2, where width comes from getColumnWidth.
			if (viewModel.timeUnit == TimeUnit2.HALF_DAY) {
				float dash2[] = {5.0f};
				Stroke separatorStroke = new BasicStroke(1.0f,
						BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER,
						10.0f, dash2, 0.0f);
				Color separatorColor = new Color(200, 200, 200);

				if (offset >= headerWidth) {
					IconLoader2.drawLine(clippedGraphics, 
							new Point2(viewBoundsX + offset + width/2,
									viewBoundsY + secondRowTop),
							new Point2(viewBoundsX + offset + width/2, viewBoundsY
											+ getHeight()), separatorColor,
							separatorStroke, transparentComposite);
				}
			}

			colLineColor = new Color(150, 150, 150);
			colLineStroke = new BasicStroke(1.0f);

			if (offset >= headerWidth) {
				IconLoader2.drawLine(clippedGraphics, new Point2(viewBoundsX + offset, viewBoundsY
						+ firstRowTop), new Point2(viewBoundsX + offset, viewBoundsY
						+ getHeight()), colLineColor, colLineStroke,
						transparentComposite);
			}

			// The label is centred in its column at offset + width / 2 - labelWidth / 2. Its
			// baseline sits at secondRowTop - secondRowHeight / 2 + labelHeight / 2, which is 60
			// plus half the text height with the default sizes.
			String label = "" + formatLabel(labelIndex(i));

			Color textColor = new Color(0, 0, 0);
			Color textBackgroundColor = new Color(0, 0, 0);
			boolean isRow1 = false;
			Font headline2 = new Font(strings[53], Font.PLAIN, 18);

			float labelHeight = IconLoader2.textHeight(clippedGraphics, label, headline2);
			float labelWidth = IconLoader2.textWidth(clippedGraphics, label, headline2);

			IconLoader2.drawText(clippedGraphics, label,
					new Point2(viewBoundsX + offset + 0.5 * width - 0.5 * labelWidth,
							viewBoundsY + secondRowTop - 0.5 * secondRowHeight + 0.5 * labelHeight),
					headline2, isRow1, textColor, textBackgroundColor,
					1, 0.0f, col1R1TextTransform);
		}

		// boundary between the two title halves
		TimeUnit2 nextUnit = coarserUnit(TimeUnit2.MONTHLY);
		// coarserUnit switches on viewModel.timeUnit and not on its argument, so this boundary is
		// one unit coarser than the view's unit. ceilToUnit(..., 1) then gives the start of the
		// next such period, which is where the two titles are split.
		int boundaryOffset = headerWidth
				+ unitsBetween(ceilToUnit(startPeriod, nextUnit, 1), startPeriod,
						viewModel.timeUnit, getWidth() - headerWidth);

		IconLoader2.drawLine(clippedGraphics, new Point2(viewBoundsX + boundaryOffset,
				viewBoundsY + 0), new Point2(viewBoundsX + boundaryOffset,
				viewBoundsY + firstRowTop), colLineColor, colLineStroke,
				transparentComposite);

		String startTitle = viewModel.startTitle;
		Color titleColor = new Color(0, 0, 0);
		Color titleBackgroundColor = new Color(0, 0, 0);
		boolean isRow1 = false;
		Font titleFont = new Font(strings[19], Font.PLAIN, 18);

		float startTitleHeight = IconLoader2.textHeight(clippedGraphics, startTitle, titleFont);
		float startTitleWidth = IconLoader2.textWidth(clippedGraphics, startTitle, titleFont);

		// The start title is centred between the header column and the boundary. The end title is
		// centred between the boundary and the right edge. Both sit at half the height of the
		// first row.
		IconLoader2.drawText(clippedGraphics, startTitle,
				new Point2(viewBoundsX + headerWidth + (boundaryOffset - headerWidth) / 2
						- 0.5 * startTitleWidth,
						viewBoundsY + firstRowTop / 2 + 0.5 * startTitleHeight),
				titleFont, isRow1, titleColor, titleBackgroundColor,
				1, 0.0f, col1R1TextTransform);

		String endTitle = viewModel.endTitle;

		float endTitleHeight = IconLoader2.textHeight(clippedGraphics, endTitle, titleFont);
		float endTitleWidth = IconLoader2.textWidth(clippedGraphics, endTitle, titleFont);

		IconLoader2.drawText(clippedGraphics, endTitle,
				new Point2(viewBoundsX + boundaryOffset + (getWidth() - boundaryOffset) / 2
						- 0.5 * endTitleWidth,
						viewBoundsY + firstRowTop / 2 + 0.5 * endTitleHeight),
				titleFont, isRow1, titleColor, titleBackgroundColor,
				1, 0.0f, col1R1TextTransform);

		// header column
		Color headerBgColor = new Color(200, 200, 200);
		Color headerBorderColor = new Color(0, 0, 200);
		Stroke headerBackgroundStroke = new BasicStroke(2.0f);
		Stroke headerBorderLineStroke = new BasicStroke(0.0f);

		IconLoader2.drawRect(clippedGraphics, new Point2(viewBoundsX, viewBoundsY),
				headerWidth, firstRowTop, FillMode.FILLED_AND_HEDGE,
				headerBgColor, headerBorderColor, headerBackgroundStroke,
				headerBorderLineStroke, null, null);

		Color headerSecondRowColor = new Color(220, 220, 220);

		IconLoader2.drawRect(clippedGraphics, new Point2(viewBoundsX,
				viewBoundsY + firstRowTop), headerWidth, secondRowTop - firstRowTop,
				FillMode.FILLED, headerSecondRowColor, null, null, null, null, null);

		// When the context reports that it is not dirty, the header column below the two header
		// rows is filled white.
		if (!context.isDirty()) {
			Color headerClearColor = new Color(255, 255, 255);

			IconLoader2.drawRect(clippedGraphics, new Point2(0.0, viewBoundsY + secondRowTop),
					headerWidth, getHeight(), FillMode.FILLED, headerClearColor,
					null, null, null, null, null);
		}

		// row separators
		Color separatorLineColor = new Color(0, 0, 0);
		Stroke separatorLineStroke = new BasicStroke(1.0f);
		Composite separatorComposite = null;

		// Three separators are drawn: 1 px under the first row, 2 px under the second row, and 2
		// px to the right of the header column.
		IconLoader2.drawLine(clippedGraphics, new Point2(viewBoundsX, viewBoundsY + firstRowTop),
				new Point2(viewBoundsX + getWidth(), viewBoundsY + firstRowTop),
				separatorLineColor, separatorLineStroke, separatorComposite);
		IconLoader2.drawLine(clippedGraphics, new Point2(viewBoundsX, viewBoundsY + secondRowTop),
				new Point2(viewBoundsX + getWidth(), viewBoundsY + secondRowTop),
				separatorLineColor, new BasicStroke(2.0f), separatorComposite);
		IconLoader2.drawLine(clippedGraphics, new Point2(viewBoundsX + headerWidth, viewBoundsY),
				new Point2(viewBoundsX + headerWidth, viewBoundsY + getHeight()),
				separatorLineColor, new BasicStroke(2.0f), separatorComposite);

		// When Settings4.getCurrent() is non-null, a new five-element array is passed to
		// Project.setFlags. The flag checks in this class only test whether Project.getFlags()
		// returns null.
		if(Settings4.getCurrent() != null) {
			Project.setFlags(new String[5]);
		}
		return true;
	}

	/**
	 * Off-hours columns are shaded before any content is drawn. HALF_DAY shades Saturday (7) and
	 * Sunday (1). HOURLY shades hours before 8 and after 20. MINUTLY and SECONDLY shade hours 0–7
	 * and 21–23. The method always returns true.
	 */
	protected boolean drawBackground(Graphics2D clippedGraphics,
			Calendar startPeriod) {
		Hashtable<AttributedCharacterIterator.Attribute, Object> attributesMap = new Hashtable<AttributedCharacterIterator.Attribute, Object>();
		attributesMap.put(TextAttribute.FAMILY, strings[40]);
		attributesMap.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
		attributesMap.put(TextAttribute.SIZE, 50);

		String[] x = Project.getFlags();

		AffineTransform col1R1TextTransform = new AffineTransform();
		col1R1TextTransform.setToIdentity();

		int viewBoundsX = 0;
		int viewBoundsY = 0;

		if (viewBounds != null) {
			viewBoundsX = viewBounds.x;
			viewBoundsY = viewBounds.y;
			// When viewBounds is set, the old pixels in that area are cleared first.
			clippedGraphics.clearRect(2*viewBoundsX,2*viewBoundsY, viewBounds.width, viewBounds.height);
		}

		Color firstRowBgColor = new Color(200, 200, 200);
		Color firstRowBorderColor = new Color(0, 0, 200);
		Stroke row1BackgroundStroke = new BasicStroke(2);
		Stroke row1BorderLineStroke = new BasicStroke(0f);
		Composite transparentComposite = null;
		Composite transparentComposite2 = null;

		// The first column is measured from the header edge. After each boundary this value moves
		// on, so fillColumn receives the span between neighbouring boundaries.
		int previousOffset = headerWidth;
		
		for (int i = 0; (x != null && i == 0) || i < viewModel.columnCount + 7; i++) {
			Calendar temp = truncateToUnit(startPeriod,
					viewModel.timeUnit, i);
			int offset = headerWidth
					+ unitsBetween(temp, startPeriod, viewModel.timeUnit,
							getWidth() - headerWidth);

			if (viewModel.timeUnit == TimeUnit2.HALF_DAY) {
				int dayOfWeek = temp.get(Calendar.DAY_OF_WEEK);

				if (dayOfWeek == 7 || dayOfWeek == 1) {
					fillColumn(clippedGraphics, startPeriod, viewBoundsY,
							firstRowBgColor, row1BackgroundStroke,
							row1BorderLineStroke, transparentComposite,
							transparentComposite2, previousOffset, offset, i);
				}
			}

			if (viewModel.timeUnit == TimeUnit2.HOURLY) {
				int hourOfDay = temp.get(Calendar.HOUR_OF_DAY);

				if(hourOfDay < 8 || hourOfDay > 20) {
					fillColumn(clippedGraphics, startPeriod, viewBoundsY,
							firstRowBgColor, row1BackgroundStroke,
							row1BorderLineStroke, transparentComposite,
							transparentComposite2, previousOffset, offset, i);
				}
			}
			
			if (viewModel.timeUnit == TimeUnit2.MINUTLY || viewModel.timeUnit == TimeUnit2.SECONDLY) {
				int hourOfDay = temp.get(Calendar.HOUR_OF_DAY);

				if(hourOfDay >= 0 && hourOfDay <= 7 || hourOfDay >= 21 && hourOfDay <= 23) {
					fillColumn(clippedGraphics, startPeriod, viewBoundsY,
							firstRowBgColor, row1BackgroundStroke,
							row1BorderLineStroke, transparentComposite,
							transparentComposite2, previousOffset, offset, i);
				}
			}
			
			previousOffset = offset;
		}

		return true;
	}

	/**
	 * When a boundary does not lie right of the previous offset (the first visible column, or a
	 * boundary hidden behind the header), the rectangle starts at headerWidth and reaches the next
	 * boundary, i + 1. Otherwise it starts at this boundary and takes the width of the span before
	 * it. For example, previousOffset 500 and offset 600 give a rectangle at x 600 that is 100
	 * wide. The rectangle reaches from below the first header row down to getHeight().
	 */
	private void fillColumn(Graphics2D clippedGraphics, Calendar startPeriod,
			int viewBoundsY, Paint firstRowBgColor, Stroke row1BackgroundStroke,
			Stroke row1BorderLineStroke, Composite transparentComposite,
			Composite transparentComposite2, int previousOffset, int offset, int i) {
		String[] x = Project.getFlags();
		Color borderColor = new Color(200, 200, 200);
		int columnX = offset;
		int columnWidth;
		if(columnX - previousOffset <= 0) {
			// the first visible column starts at the header
			Calendar temp = truncateToUnit(startPeriod, viewModel.timeUnit, i+1);
			int offsetTemp = headerWidth + unitsBetween(temp, startPeriod,
					viewModel.timeUnit, getWidth() - headerWidth);
			columnX = headerWidth;
			columnWidth = offsetTemp - headerWidth;
			if (x != null) {
				columnWidth = columnX - previousOffset;
			}
		} else {
			columnWidth = columnX - previousOffset;
		}
		IconLoader2.drawRect(clippedGraphics, new Point2(columnX,
				viewBoundsY + firstRowTop), columnWidth, getHeight(), FillMode.FILLED,
				firstRowBgColor, borderColor,
				row1BackgroundStroke, row1BorderLineStroke,
				transparentComposite, transparentComposite2);
	}

	/**
	 * The order is SECONDLY, MINUTLY, HOURLY, HALF_DAY, WEEKLY, MONTHLY, YEAR, and both MONTHLY
	 * and YEAR map to YEAR. The switch reads viewModel.timeUnit, so the argument is used only in
	 * the default case. With Project.getFlags() non-null every case falls through to YEAR.
	 */
	protected TimeUnit2 coarserUnit(final TimeUnit2 timeUnit) {
		TimeUnit2 coarser;

		String[] x = Project.getFlags();
		
		switch (viewModel.timeUnit) {
		case SECONDLY:
			coarser = TimeUnit2.MINUTLY;
			if (x == null) {
				return coarser;
			}
		case MINUTLY:
			coarser = TimeUnit2.HOURLY;
			if (x == null) {
				return coarser;
			}
		case HOURLY:
			coarser = TimeUnit2.HALF_DAY;
			if (x == null) {
				return coarser;
			}
		case HALF_DAY:
			coarser = TimeUnit2.WEEKLY;
			if (x == null) {
				return coarser;
			}
		case WEEKLY:
			coarser = TimeUnit2.MONTHLY;
			if (x == null) {
				return coarser;
			}
		case MONTHLY:
		case YEAR:
			coarser = TimeUnit2.YEAR;
			break;
		default:
			coarser = timeUnit;
			break;
		}
		
		return coarser;
	}

	/**
	 * This is the reverse of coarserUnit, and SECONDLY stays SECONDLY. The switch also reads
	 * viewModel.timeUnit rather than the argument. With Project.getFlags() non-null every case
	 * falls through to MONTHLY.
	 */
	protected TimeUnit2 finerUnit(final TimeUnit2 timeUnit1) {
		TimeUnit2 finerUnit;

		String[] x = Project.getFlags();
		
		switch (viewModel.timeUnit) {
		case SECONDLY:
			finerUnit = TimeUnit2.SECONDLY;
			if (x == null) {
				return finerUnit;
			}
		case MINUTLY:
			finerUnit = TimeUnit2.SECONDLY;
			if (x == null) {
				return finerUnit;
			}
		case HOURLY:
			finerUnit = TimeUnit2.MINUTLY;
			if (x == null) {
				return finerUnit;
			}
		case HALF_DAY:
			finerUnit = TimeUnit2.HOURLY;
			if (x == null) {
				return finerUnit;
			}
		case WEEKLY:
			finerUnit = TimeUnit2.HALF_DAY;
			if (x == null) {
				return finerUnit;
			}
		case MONTHLY:
			finerUnit = TimeUnit2.WEEKLY;
			if (x == null) {
				return finerUnit;
			}
		case YEAR:
			finerUnit = TimeUnit2.MONTHLY;
			break;
		default:
			finerUnit = timeUnit1;
			break;
		}

		return finerUnit;
	}

	/**
	 * A new Calendar gets pointInTime's fields with one field increased by units. Calendar is
	 * lenient by default, so an overflow rolls over: second 59 + 1 becomes the next minute.
	 * HALF_DAY adds whole days and WEEKLY adds 7 days per unit. MILLISECOND keeps the value
	 * getInstance gave, so results can differ by less than a second. YEAR returns null when
	 * Project.getFlags() is non-null, and units outside the switch also return null.
	 */
	protected Calendar addUnits(final Calendar pointInTime, final TimeUnit2 timeUnit, final int units) {
		Calendar aFinerUnit = Calendar.getInstance();

		String[] x = Project.getFlags();

		switch (timeUnit) {
		case SECONDLY:
			aFinerUnit.set(pointInTime.get(Calendar.YEAR),
					pointInTime.get(Calendar.MONTH),
					pointInTime.get(Calendar.DATE),
					pointInTime.get(Calendar.HOUR_OF_DAY),
					pointInTime.get(Calendar.MINUTE),
					pointInTime.get(Calendar.SECOND) + units);
			if (x == null) {
				return aFinerUnit;
			}
		case MINUTLY:
			aFinerUnit.set(pointInTime.get(Calendar.YEAR),
					pointInTime.get(Calendar.MONTH),
					pointInTime.get(Calendar.DATE),
					pointInTime.get(Calendar.HOUR_OF_DAY),
					pointInTime.get(Calendar.MINUTE) + units,
					pointInTime.get(Calendar.SECOND));
			if (x == null) {
				return aFinerUnit;
			}
		case HOURLY:
			aFinerUnit.set(pointInTime.get(Calendar.YEAR),
					pointInTime.get(Calendar.MONTH),
					pointInTime.get(Calendar.DATE),
					pointInTime.get(Calendar.HOUR_OF_DAY) + units,
					pointInTime.get(Calendar.MINUTE),
					pointInTime.get(Calendar.SECOND));
			if (x == null) {
				return aFinerUnit;
			}
		case HALF_DAY:
			aFinerUnit.set(pointInTime.get(Calendar.YEAR),
					pointInTime.get(Calendar.MONTH),
					pointInTime.get(Calendar.DATE) + units,
					pointInTime.get(Calendar.HOUR_OF_DAY),
					pointInTime.get(Calendar.MINUTE),
					pointInTime.get(Calendar.SECOND));
			if (x == null) {
				return aFinerUnit;
			}
		case WEEKLY:
			aFinerUnit.set(pointInTime.get(Calendar.YEAR),
					pointInTime.get(Calendar.MONTH),
					pointInTime.get(Calendar.DATE) + 7 * units,
					pointInTime.get(Calendar.HOUR_OF_DAY),
					pointInTime.get(Calendar.MINUTE),
					pointInTime.get(Calendar.SECOND));
			if (x == null) {
				return aFinerUnit;
			}
		case MONTHLY:
			aFinerUnit.set(pointInTime.get(Calendar.YEAR),
					pointInTime.get(Calendar.MONTH) + units,
					pointInTime.get(Calendar.DATE),
					pointInTime.get(Calendar.HOUR_OF_DAY),
					pointInTime.get(Calendar.MINUTE),
					pointInTime.get(Calendar.SECOND));
			if (x == null) {
				return aFinerUnit;
			}
		case YEAR:
			aFinerUnit.set(pointInTime.get(Calendar.YEAR) + units,
					pointInTime.get(Calendar.MONTH),
					pointInTime.get(Calendar.DATE),
					pointInTime.get(Calendar.HOUR_OF_DAY),
					pointInTime.get(Calendar.MINUTE),
					pointInTime.get(Calendar.SECOND));
			if (x == null) {
				return aFinerUnit;
			}
			return null;
		default:
			return null;
		}
	}

	/**
	 * This works like addUnits, except that the fields below the chosen unit are set to zero, so
	 * the result is the start of the i-th unit from pointInTime's unit. SECONDLY matches addUnits.
	 */
	protected Calendar truncateToUnit(final Calendar pointInTime,
			final TimeUnit2 timeUnit, final int units) {
		Calendar aFinerUnit = Calendar.getInstance();
		String[] x = Project.getFlags();
		
		switch (timeUnit) {
		case SECONDLY:
			aFinerUnit.set(pointInTime.get(Calendar.YEAR),
					pointInTime.get(Calendar.MONTH),
					pointInTime.get(Calendar.DATE),
					pointInTime.get(Calendar.HOUR_OF_DAY),
					pointInTime.get(Calendar.MINUTE),
					pointInTime.get(Calendar.SECOND) + units);
			if (x == null) {
				return aFinerUnit;
			}
		case MINUTLY:
			aFinerUnit.set(pointInTime.get(Calendar.YEAR),
					pointInTime.get(Calendar.MONTH),
					pointInTime.get(Calendar.DATE),
					pointInTime.get(Calendar.HOUR_OF_DAY),
					pointInTime.get(Calendar.MINUTE) + units,
					0);
			if (x == null) {
				return aFinerUnit;
			}
		case HOURLY:
			aFinerUnit.set(pointInTime.get(Calendar.YEAR),
					pointInTime.get(Calendar.MONTH),
					pointInTime.get(Calendar.DATE),
					pointInTime.get(Calendar.HOUR_OF_DAY) + units,
					0,
					0);
			if (x == null) {
				return aFinerUnit;
			}
		case HALF_DAY:
			aFinerUnit.set(pointInTime.get(Calendar.YEAR),
					pointInTime.get(Calendar.MONTH),
					pointInTime.get(Calendar.DATE) + units, 0, 0, 0);
			if (x == null) {
				return aFinerUnit;
			}
		case WEEKLY: {
			// back to the Monday of the week
			int first = pointInTime.get(Calendar.DAY_OF_WEEK);
			if (first == 1) {
				first = 6;
			} else {
				first = first - 2;
			}
			first = pointInTime.get(Calendar.DATE) - first;

			aFinerUnit.set(pointInTime.get(Calendar.YEAR),
					pointInTime.get(Calendar.MONTH),
					first + 7 * units, 0, 0, 0);
			if (x == null) {
				return aFinerUnit;
			}
		}
		case MONTHLY:
			aFinerUnit.set(pointInTime.get(Calendar.YEAR),
					pointInTime.get(Calendar.MONTH) + units,
					1, 0, 0, 0);
			if (x == null) {
				return aFinerUnit;
			}
		case YEAR:
			aFinerUnit.set(pointInTime.get(Calendar.YEAR) + units,
					0, 1, 0, 0, 0);
			if (x == null) {
				return aFinerUnit;
			}
			return null;
		default:
			return null;
		}
	}

	/**
	 * From SECONDLY to MONTHLY the result matches truncateToUnit, aligned and moved by units. Only
	 * WEEKLY and YEAR move forward to the next boundary, and those two ignore units.
	 */
	public Calendar ceilToUnit(final Calendar pointInTime,
			final TimeUnit2 timeUnit, final int units) {
		Calendar aFinerUnit = Calendar.getInstance();
		String[] x = Project.getFlags();
		
		switch (timeUnit) {
		case SECONDLY:
			aFinerUnit.set(pointInTime.get(Calendar.YEAR),
					pointInTime.get(Calendar.MONTH),
					pointInTime.get(Calendar.DATE),
					pointInTime.get(Calendar.HOUR_OF_DAY),
					pointInTime.get(Calendar.MINUTE),
					pointInTime.get(Calendar.SECOND) + units);
			if (x == null) {
				return aFinerUnit;
			}
		case MINUTLY:
			aFinerUnit.set(pointInTime.get(Calendar.YEAR),
					pointInTime.get(Calendar.MONTH),
					pointInTime.get(Calendar.DATE),
					pointInTime.get(Calendar.HOUR_OF_DAY),
					pointInTime.get(Calendar.MINUTE) + units,
					0);
			if (x == null) {
				return aFinerUnit;
			}
		case HOURLY:
			aFinerUnit.set(pointInTime.get(Calendar.YEAR),
					pointInTime.get(Calendar.MONTH),
					pointInTime.get(Calendar.DATE),
					pointInTime.get(Calendar.HOUR_OF_DAY) + units,
					0,
					0);
			if (x == null) {
				return aFinerUnit;
			}
		case HALF_DAY:
			aFinerUnit.set(pointInTime.get(Calendar.YEAR),
					pointInTime.get(Calendar.MONTH),
					pointInTime.get(Calendar.DATE) + units, 0, 0, 0);
			if (x == null) {
				return aFinerUnit;
			}
		case WEEKLY: {
			// forward to the next Monday
			int first = 9 - pointInTime.get(Calendar.DAY_OF_WEEK);
			
			if (pointInTime.get(Calendar.DAY_OF_WEEK) == 1) {
				first = 1;
			}
			aFinerUnit.set(pointInTime.get(Calendar.YEAR),
					pointInTime.get(Calendar.MONTH),
					pointInTime.get(Calendar.DATE) + first, 0, 0, 0);
			if (x == null) {
				return aFinerUnit;
			}
		}
		case MONTHLY:
			aFinerUnit.set(pointInTime.get(Calendar.YEAR),
					pointInTime.get(Calendar.MONTH) + units, 1, 0, 0, 0);
			if (x == null) {
				return aFinerUnit;
			}
		case YEAR: {
			// forward to the first month of the next year
			int monthsLeft = 12 - pointInTime.get(Calendar.MONTH);

			aFinerUnit.set(pointInTime.get(Calendar.YEAR),
					pointInTime.get(Calendar.MONTH) + monthsLeft, 1, 0, 0, 0);
			if (x == null) {
				return aFinerUnit;
			}
			return null;
		}
		default:
			return null;
		}
	}

	/**
	 * The given Calendar is changed in place by adding units to one field and setting it back,
	 * relying on lenient rollover, and the pane is then repainted. WEEKLY adds 7 days per unit.
	 * YEAR, which is not handled, leaves the time unchanged. With Project.getFlags() non-null, the
	 * cases fall through and add units to every coarser field too.
	 */
	protected void moveByUnits(Calendar calendar, TimeUnit2 timeUnit, int units) {
		int year, month, day, hour, minute, second;
		String[] x = Project.getFlags();
		
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);

		switch (timeUnit) {
		case SECONDLY:
			second += units;
			if (x == null) {
				break;
			}
		case MINUTLY:
			minute += units;
			if (x == null) {
				break;
			}
		case HOURLY:
			hour += units;
			if (x == null) {
				break;
			}
		case HALF_DAY:
			day += units;
			if (x == null) {
				break;
			}
		case WEEKLY:
			day += units * 7;
			if (x == null) {
				break;
			}
		case MONTHLY:
			month += units;
			break;
		default:
			break;
		}

		calendar.set(year, month, day, hour, minute, second);
		repaint();
	}

	/**
	 * The height is 80 px for the header rows plus 40 px for each counted row and 30 px for each
	 * of its bars. For example, two counted rows with 3 and 0 bars give 80 + 40 + 90 + 40 = 250. A
	 * row counts when the project shows all rows or when the row itself is visible. A null bar
	 * list counts as zero bars.
	 */
	protected int computeContentHeight() {
		int contentHeight = 0;
		Project undoContext;

		String[] x = Project.getFlags();

		contentHeight += firstRowHeight + secondRowHeight;

		undoContext = context.getController();

		if (undoContext != null) {
			Iterator<TimelineRow> elementIterator = undoContext.getRows().iterator();
			// When Project.getFlags() is non-null, the first next() runs without a hasNext()
			// check.
			boolean skipCheck = x != null;

			while (skipCheck || elementIterator.hasNext()) {
				skipCheck = false;
				TimelineRow baseItem = elementIterator.next();

				if (!undoContext.showsAllRows() && baseItem.isVisible() || 
						undoContext.showsAllRows()) {
					contentHeight += itemBaseHeight;
					ArrayList<?> bars = baseItem.getBars();
					contentHeight += (bars != null) ? bars.size()
							* itemHeight : 0;
				}
			}
		}

		return contentHeight ;
	}

	/**
	 * This turns a column index into a label value. The rules are: seconds and minutes % 60, hours
	 * % 24, weekday 1–7 with one subtraction of 7, week % 52 with 0 shown as 52, and month index %
	 * 12. For example, HALF_DAY starting at 6 with index 3 gives 9 - 7 = 2, and WEEKLY starting at
	 * 50 with index 4 gives 54 % 52 = 2. An unhandled unit returns -1.
	 */
	protected int labelIndex(int index) {
		int value = 0;

		switch (viewModel.timeUnit) {
		case SECONDLY:
			value = (viewModel.firstLabelValue + index) % 60;
			break;
		case MINUTLY:
			value = (viewModel.firstLabelValue + index) % 60;
			break;
		case HOURLY:
			value = (viewModel.firstLabelValue + index) % 24;
			break;
		case HALF_DAY:
			value = viewModel.firstLabelValue + index;

			if (value > 7) {
				value -= 7;
			}

			break;
		case WEEKLY:
			value = (viewModel.firstLabelValue + index) % weeksPerYear;

			if (value == 0) {
				value = 52;
			}
			break;

		case MONTHLY:
			value = (viewModel.firstLabelValue + index) % 12;
			break;
		default:
			return -1;
		}

		return value;
	}

	/**
	 * HALF_DAY and MONTHLY labels go through weekdayName and monthName. The other units show the
	 * number, with a table suffix for minutes or a table prefix for weeks.
	 */
	protected String formatLabel(int value) {
		String label = "";
		
		switch (viewModel.timeUnit) {
		case SECONDLY:
			label += value+ "";
			break;
		case MINUTLY:
			label += value+ strings[48];
			break;
		case HOURLY:
			label += value + "";
			break;
		case HALF_DAY:
			label = weekdayName(value);
			break;
		case WEEKLY:
			label += strings[52] + value;
			break;
		case MONTHLY:
			label = monthName(value);
			break;
		default:
			label = "";
			break;
		}

		return label;
	}

	/**
	 * The input is Calendar's DAY_OF_WEEK, from 1 to 7. Any other value keeps the default entry.
	 */
	protected String weekdayName(int dayOfWeek) {
		String weekdayName = strings[21];

		if (dayOfWeek == 2) {
			weekdayName = strings[45];
		} else if (dayOfWeek == 3) {
			weekdayName = strings[15];
		} else if (dayOfWeek == 4) {
			weekdayName = strings[27];
		} else if (dayOfWeek == 5) {
			weekdayName = strings[5];
		} else if (dayOfWeek == 6) {
			weekdayName = strings[22];
		} else if (dayOfWeek == 7) {
			weekdayName = strings[6];
		} else if (dayOfWeek == 1) {
			weekdayName = strings[16];
		} 

		return weekdayName;
	}

	/**
	 * The input is Calendar's month index, from 0 to 11. Any other value keeps the default entry.
	 */
	protected String monthName(int month) {
		String monthName = strings[63];

		if (month == 0) {
			monthName = strings[46];
		} else if (month == 1) {
			monthName = strings[33];
		} else if (month == 2) {
			monthName = strings[1];
		} else if (month == 3) {
			monthName = strings[42];
		} else if (month == 4) {
			monthName = strings[7];
		} else if (month == 5) {
			monthName = strings[32];
		} else if (month == 6) {
			monthName = strings[8];
		} else if (month == 7) {
			monthName = strings[11];
		} else if (month == 8) {
			monthName = strings[4];
		} else if (month == 9) {
			monthName = strings[51];
		} else if (month == 10) {
			monthName = strings[2];
		} else if (month == 11) {
			monthName = strings[58];
		} 

		return monthName;
	}

	/**
	 * The key is the day, then month + 1, then the year, joined with no separators. For example,
	 * day 7 with month index 2 gives "73" followed by the year.
	 */
	protected String getDateKey() {
		int month = currentTime.get(Calendar.MONTH) + 1;
		currentTime.get(Calendar.HOUR_OF_DAY);
		int year = currentTime.get(Calendar.YEAR);
		int day = currentTime.get(Calendar.DATE);

		return day + "" + (month >= 10 ? "" : "") + month + ""
				+ year;
	}

	protected String getHourString() {
		return String.valueOf(currentTime.get(Calendar.HOUR_OF_DAY));
	}

	/**
	 * A hovered chain takes priority over a hovered bar, and a bar over a hovered row. If nothing
	 * is hovered, the existing popup is moved to the screen location and hoveredItem is cleared.
	 */
	public void showTooltipAt(Point p, Point screenLocation) {
		String[] x = Project.getFlags();
		ChartElement element = null;
		
		if (interaction.hoveredChain != null) {
			// A new ChainSummary is made on every call, so it never equals hoveredItem, and the
			// chain popup is rebuilt on each mouse move.
			element = new ChainSummary(this);
		} else if (interaction.hoveredBar != null) {
			element = interaction.hoveredBar;
		} else if (interaction.hoveredRow != null) {
			element = interaction.hoveredRow;
		}

		if (element != null) {
			showTooltip(p, element);

			if(x != null) {
				updateSelection(screenLocation.x, screenLocation.y);
			}
			
		} else {
			updateSelection(screenLocation.x, screenLocation.y);
		}

		repaint();
	}

	/**
	 * The hover state is reset and the pane is hit-tested without painting, so the controller
	 * records what is under the mouse before the tooltip is chosen.
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		Point point = e.getPoint();
		Point locationOnScreen = e.getLocationOnScreen();
		
		interaction.reset();
		paintInteraction(false, point, null, getInteraction());

		showTooltipAt(point, locationOnScreen);
	}

	/**
	 * The popup is rebuilt only when the hovered element changes. The text is made from table
	 * entries around the element's own tooltip text.
	 */
	public void showTooltip(Point p,ChartElement element) {
		if(element != hoveredItem) {
			hoveredItem = element;
			String label = null;
			String text = strings[39] + strings[35];

			if(label != null) {
				text += strings[57] + label + strings[64];
			}
			
			text += element.getTooltipText();
			text += strings[3];
			text += strings[10];
			
			showPopup(p , new Icon2(text));
		}
	}
	
	/**
	 * A null menu hides the popup through the Float.MAX_VALUE sentinel in updateSelection.
	 */
	private void showPopup(Point p, @Nullable Messages menu) {
		if (menu == null) {
			updateSelection(Float.MAX_VALUE, Float.MIN_VALUE);
		} else {
			ItemOptions options = new ItemOptions()
					.setEnabled(true);
			options.setContent(null, menu);
			
			tooltip = PopupRenderer.show(options, this, p.x, p.y);
		}
	}

	/**
	 * Clearing hoveredItem makes the next showTooltip rebuild the popup. Float.MAX_VALUE as mouseX
	 * hides the popup, and any other value moves it to the truncated coordinates.
	 */
	public void updateSelection(float mouseX, float mouseY) {
		hoveredItem = null;
		
		if (tooltip != null) {
			if (mouseX == Float.MAX_VALUE)
				tooltip.setVisible(false);
			else
				tooltip.setLocation((int) mouseX, (int) mouseY);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		Point screenLocation = e.getPoint();
		String[] x = Project.getFlags();

		System.out.println(strings[26] + screenLocation);
		
		// For the left button the pane hit-tests without painting, so that the controller updates
		// selectedItem and the hover fields before the click is handled. With Project.getFlags()
		// non-null, control then continues into the right-button handling.
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			interaction.reset();
			
			interaction.clickDelay = 500;
			interaction.button = e.getButton();
			interaction.clickCount = e.getClickCount();

			paintInteraction(false, screenLocation, null, getInteraction());

			// The drag snapshots are taken only for an editable item that is both selected and
			// under the mouse, which are the conditions mouseDragged checks before it moves the
			// item.
			if (interaction.selectedItem != null && 
					interaction.selectedItem == interaction.hoveredBar && 
					interaction.selectedItem.isEditable()) {
				dragStartTime.setTime(interaction.selectedItem.getStartTime()
						.getTime());
				dragEndTime.setTime(interaction.selectedItem.getEndTime()
						.getTime());
			}

			if (interaction.selectedItem != null) {
				// A double click on the selected item centres the view on its start, moving back
				// half the column count in the same way as setDisplayDate.
				if (interaction.clickCount == 2) {
					currentTime.setTime(interaction.selectedItem.getStartTime()
							.getTime());
					
					Calendar computedStart = ceilToUnit(currentTime,
							viewModel.timeUnit, -viewModel.columnCount / 2);

					currentTime.setTime(computedStart.getTime());
				}
			} 

			if (interaction.selectedItem != interaction.hoveredBar) {
				interaction.selectedItem = null;
			}
			
			if (interaction.hoveredBar == null && 
					interaction.hoveredRow == null) {
				interaction.selectedItem = null;
				
				// A double click on empty space takes the clicked time, via timeAtOffset with x
				// measured from the header edge, and moves back half the columns so that this time
				// is centred. With 12 monthly columns that is 6 months back.
				if (interaction.clickCount == 2) {
					lastSelected = null;

					Calendar cal = timeAtOffset(screenLocation.x - headerWidth, currentTime,
							viewModel.timeUnit, getWidth());
					
					currentTime.setTime(cal
							.getTime());

					Calendar computedStart3 = addUnits(currentTime,
							viewModel.timeUnit, -viewModel.columnCount / 2);

					currentTime
					.setTime(computedStart3.getTime());

				}
			}
			repaint();

			if (x == null) {
				return;
			}

		case MouseEvent.BUTTON3:
			
			interaction.reset();

			interaction.clickDelay = 500;
			interaction.button = e.getButton();
			interaction.button = e.getClickCount();

			paintInteraction(false, screenLocation, null, interaction);

			// A right click on the selected bar opens its menu when the bar is editable. When it
			// is not editable, or when Project.getFlags() is non-null, a message dialog is shown.
			if (interaction.selectedItem != null
					&& interaction.selectedItem == interaction.hoveredBar) {
				if (interaction.selectedItem.isEditable()) {
					new MenuRequest(interaction.selectedItem, e, this)
					.show();

					if (x == null) {
						break;
					}
				}

				new JOptionPane();
				JOptionPane
				.showMessageDialog(
						getContext(),
						strings[55],
						strings[30],
						JOptionPane.INFORMATION_MESSAGE);
			}

			break;
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		this.context.getSettings().addKeyHandler(this);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		this.context.getSettings().removeKeyHandler(this);
	}

	/**
	 * Everything a later drag needs is recorded here: the press point, a copy of the view start
	 * time and the button.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		int startX = e.getX();
		int startY = e.getY();
		
		pressPoint.x = startX;
		pressPoint.y = startY;
		
		pressTime = Calendar.getInstance();
		pressTime.setTime(currentTime.getTime());
		
		pressButton = e.getButton();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		Point2 screenLocation = new Point2(e.getX(), e.getY());
		String[] x = Project.getFlags();
		
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			interaction.reset();
			
			interaction.button = e.getButton();

			// When an editable item is still selected, its current times are copied into the
			// snapshots, so the next drag is measured from where this one ended.
			if (interaction.selectedItem != null && interaction.selectedItem.isEditable()) {
				dragStartTime.setTime(interaction.selectedItem.getStartTime()
						.getTime());
				dragEndTime.setTime(interaction.selectedItem.getEndTime()
						.getTime());
				releasePoint = screenLocation;
			}

			repaint();
			break;
		default:
			break;
		}
	}

	private static JButton createButton(String text, String tooltip,
			ActionListener action) {
		JButton button = new JButton(text);
		button.setToolTipText(tooltip);
		button.addActionListener(action);

		return button;
	}

	private static boolean isAvailable() {
		return true;
	}

	
	/**
	 * One step of the current unit is taken; moveByUnits repaints as well. Both stepBackward and
	 * stepForward always return true.
	 */
	public boolean stepBackward() {
		moveByUnits(currentTime, viewModel.timeUnit, -1);
		repaint();
		return true;
	}

	public boolean stepForward() {
		moveByUnits(currentTime, viewModel.timeUnit, 1);
		repaint();
		return true;
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
		String[] x = Project.getFlags();
		
		// The drag distance in pixels from the press point is used for panning; the drag offsets
		// of the item are computed in time further down.
		int horizontalDiff = (int) (e.getX() - pressPoint.x);
		int verticalDiff = (int) (e.getY() - pressPoint.y);
		String mode = "";
		BaseItem selectedElement = interaction.selectedItem;
		Calendar startTime = Calendar.getInstance();
		Calendar endTime = Calendar.getInstance();
		Calendar minimumTime = Calendar.getInstance();
		Calendar.getInstance();
		Calendar maxStartTime = Calendar.getInstance();
		Calendar maxEndTime = Calendar.getInstance();
		
		// The item's limits are read only when something is selected. Otherwise they remain the
		// current time from getInstance.
		if (interaction.selectedItem != null) {
			startTime = interaction.selectedItem.getStartTime();
			endTime = interaction.selectedItem.getEndTime();
			minimumTime = interaction.selectedItem.getMinimumTime();
			interaction.selectedItem.getMinStartTime();
			maxStartTime = interaction.selectedItem.getMaxStartTime();
			maxEndTime = interaction.selectedItem.getMaxEndTime();
		}
		
		current: {
			if (selectedElement != null && interaction.selectedItem == interaction.hoveredBar) {
				if (interaction.selectedItem.isEditable()) {
					// These are the pixel positions of the snapshot start and end, measured from
					// the chart's left edge.
					int animationViewX = unitsBetween(dragStartTime, currentTime,
							viewModel.timeUnit, getWidth() - headerWidth);

					int animationViewEndX = unitsBetween(dragEndTime, currentTime,
							viewModel.timeUnit, getWidth() - headerWidth);

					int tolerance = 2;
					// A press within 2 px of the start edge picks one mode, and a press within 2
					// px of the end edge picks strings[49]. A press at or outside either edge
					// leaves the mode empty. A press inside the body also picks strings[49], which
					// the code below treats as moving the whole bar.
					int block = (int) pressPoint.x - headerWidth;

					if (block >= animationViewX - tolerance
							&& block <= animationViewX + tolerance) {
						System.out.println(strings[20]);
						mode = strings[14];
						if (x == null) {
							break current;
						}
					} 

					if (block >= animationViewEndX - tolerance
							&& block <= animationViewEndX + tolerance) {
						System.out.println(strings[28]);
						mode = strings[49];
						if (x == null) {
							break current;
						}
					} 

					if (block <= animationViewX + tolerance
							|| block >= animationViewEndX - tolerance) {
						break current;
					}

					System.out.println(strings[29]);
					mode = strings[49];
					if (x == null) {
						break current;
					}
				}
				
				// Reached for a selected, hovered bar that is not editable. When
				// Project.getFlags() is non-null it is also reached after the checks above.
				new JOptionPane();
				JOptionPane.showMessageDialog(
						getContext(),
						strings[24],
						strings[17],
						JOptionPane.INFORMATION_MESSAGE);

				if(x != null) {
					mode = strings[47];
				} 
			} else {
				// When no bar is both selected and hovered, this mode is set, and the compare
				// chain below then leads to panning.
				mode = strings[47];
			}
		}
		
		long newHorizontalDiff = 0;
		long elementOnlyDateDiff = 0;

		// The time offset of the drag is the difference between the times under the current x and
		// the press x, both found with timeAtOffset from currentTime. The header offset is the
		// same for both and cancels out.
		if (interaction.selectedItem != null) {
			Calendar mouseDownDate = timeAtOffset(pressPoint.x, currentTime,
					viewModel.timeUnit, getWidth());
			newHorizontalDiff = timeAtOffset(e.getX(), currentTime, viewModel.timeUnit,
					getWidth()).getTimeInMillis() - mouseDownDate.getTimeInMillis();

			elementOnlyDateDiff = interaction.selectedItem.getDuration();
		}
		
		long leftMaxAllowedOffset = maxStartTime.getTimeInMillis() -
				dragStartTime.getTimeInMillis();
		
		// the item has to end before the right boundary begins
		long rightMaxAllowedOffset = maxEndTime.getTimeInMillis() -
				(dragStartTime.getTimeInMillis() + elementOnlyDateDiff);
		
		// The offset is clamped between a lower bound of minimumTime - dragStart and an upper
		// bound that is the smaller of the maxStart and maxEnd limits. For example, in ms with
		// dragStart 1000, duration 500, minimum 800, maxStart 2000 and maxEnd 2200, the bounds are
		// -200 and min(1000, 700) = 700. A drag of 900 becomes 700, and a drag of -500 becomes
		// -200.
		long allowedOffset = Math.min(Math.max(newHorizontalDiff,
				minimumTime.getTimeInMillis() - dragStartTime.getTimeInMillis()),
				Math.min(leftMaxAllowedOffset, rightMaxAllowedOffset));
		
		dragging: {
			resizeEnd: {
				// In move mode the start shifts by the clamped offset and the end keeps the item's
				// duration. The item is then marked modified and passed to the controller.
				if (mode.equals(strings[49])) {
					startTime.setTimeInMillis(dragStartTime.getTimeInMillis() +
							allowedOffset);
					
					endTime.setTimeInMillis(startTime.getTimeInMillis() + elementOnlyDateDiff);
					
					interaction.selectedItem.setModified(true);

					this.getContext().getController().updateBar(interaction.selectedItem);

					if (x == null) {
						return;
					}
				} else if (mode.equals(strings[23])) {
					break resizeEnd;
				} else if (!mode.equals(strings[44])) {
					break dragging;
				}

				// Start resize: the new start is the snapshot start plus the raw offset. If that
				// would reach the end, the start is held 20 ms before it, and the duration is
				// recomputed from the end.
				if (dragStartTime.getTimeInMillis()
						+ newHorizontalDiff >= endTime
							.getTimeInMillis()) {
					startTime.setTimeInMillis(endTime
							.getTimeInMillis() - 20);
					if (x != null) {
						startTime.setTimeInMillis(dragStartTime
								.getTimeInMillis()
								+ newHorizontalDiff);
					}
				} else {
					startTime.setTimeInMillis(dragStartTime
						.getTimeInMillis()
						+ newHorizontalDiff);
				}
				
				interaction.selectedItem.setDuration(endTime.getTimeInMillis() - startTime.getTimeInMillis());
				
				interaction.selectedItem.setModified(true);

				this.getContext().getController().updateBar(interaction.selectedItem);

				if (x == null) {
					return;
				}
			}
			
			// End resize: the new end is the snapshot end plus the raw offset, held at least 20 ms
			// after the start, and the duration is recomputed.
			if(dragEndTime.getTimeInMillis() +
					newHorizontalDiff <= startTime.getTimeInMillis()) {
				endTime.setTimeInMillis(startTime.getTimeInMillis() + 20);	
				if (x != null) {
					endTime.setTimeInMillis(dragEndTime.getTimeInMillis() +
							newHorizontalDiff);
				}
			} else {
				endTime.setTimeInMillis(dragEndTime.getTimeInMillis() +
					newHorizontalDiff);
			}

			interaction.selectedItem.setDuration(endTime.getTimeInMillis() - startTime.getTimeInMillis());
			
			interaction.selectedItem.setModified(true);

			this.getContext().getController().updateBar(interaction.selectedItem);

			if (x == null) {
				return;
			}
		}

		// Panning goes in whole units: pixels / pixelsPerUnit, using integer division, and starts
		// again from pressTime on every event. For example, at 100 px per unit a drag 250 px to
		// the right moves the view back 2 units. A pixelsPerUnit of 0 makes this division throw
		// ArithmeticException.
		if (pressButton == MouseEvent.BUTTON1) {
			int step = horizontalDiff
					/ viewModel.timeUnit.pixelsPerUnit(pressTime, getWidth()
							- headerWidth);

			Project project = (this.context != null) ? this.context.getController()
					: null;

			if (project != null) {
				currentTime.setTime(pressTime.getTime());

				moveByUnits(currentTime, viewModel.timeUnit, -step);
			}
		}

		repaint();
	}

	/**
	 * Without Control held, the event is passed to the scroll pane, which must have been set. With
	 * Control held, wheel up (negative rotation) zooms one unit coarser, capped at MONTHLY, and
	 * wheel down zooms one unit finer. With Project.getFlags() non-null, both steps run in turn.
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		String message;

		String[] x = Project.getFlags();
		if(this.pressedKeyCode != KeyEvent.VK_CONTROL) {
			e.setSource(this.scrollPane);
			this.scrollPane.dispatchEvent(e);
			
			if(x == null) {
				return;
			}
		} 

		TimeUnit2 lastUnit = viewModel.timeUnit;
		int wheelRotation = e.getWheelRotation();
		
		zoom: {
			if (wheelRotation < 0) {
				message = strings[43] + -wheelRotation
						+ strings[56];

				TimeUnit2 unit = coarserUnit(viewModel.timeUnit);
				
				if(TimeUnit2.YEAR == unit) {
					unit = TimeUnit2.MONTHLY;
				}
				
				this.viewModel.timeUnit = unit;

				if (x == null) {
					break zoom;
				}
			}

			message = strings[9] + wheelRotation
					+ strings[0];

			TimeUnit2 unit = finerUnit(viewModel.timeUnit);
			
			this.viewModel.timeUnit = unit;
		}

		// The layout is recomputed here so that columnCount matches the new unit before it is used
		// to centre the view.
		computeLayout();

		if (interaction.selectedItem != null) {
			lastSelected = interaction.selectedItem;
		}
		
		// When an item was selected now or before, the view is centred on its start under the new
		// unit instead of keeping the old centre.
		if (lastSelected != null) {
			currentTime.setTime(lastSelected.getStartTime()
					.getTime());

			Calendar computedStart = addUnits(currentTime, viewModel.timeUnit,
					-viewModel.columnCount / 2);

			currentTime.setTime(computedStart.getTime());
			
			if(x == null) {
				repaint();
				pressedKeyCode = -1;
				return;
			}
		}

		// Each date is the end of the full chart span under the old and the new unit. Moving
		// currentTime back by half the change in span keeps the view's centre in place. For
		// example, if the span grows by 60 days, the start moves back 30 days, and the centre,
		// which was at start + old span / 2, stays the same.
		Calendar mouseDownDate = timeAtOffset(
				getWidth() - headerWidth, currentTime, lastUnit, 
				getWidth());
		
		Calendar mouseOverDate = timeAtOffset(
				getWidth() -
				headerWidth, currentTime, viewModel.timeUnit, 
				getWidth());
		
		long horizontalDiff = mouseDownDate.getTimeInMillis() -
				currentTime.getTimeInMillis();
		
		long newHorizontalDiff = 
				mouseOverDate.getTimeInMillis() -
				currentTime.getTimeInMillis();
		
		long diff = (newHorizontalDiff - horizontalDiff);
		
		currentTime.setTimeInMillis(currentTime.getTimeInMillis() - 
				(diff)/2);

		repaint();
		
		pressedKeyCode = -1;
	}
	
	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentResized(ComponentEvent arg0) {
	}

	@Override
	public void componentShown(ComponentEvent e) {}

	@Override
	public void keyPressed(KeyEvent e) {
		e.getKeyCode();
		
		repaint();
	}

	@Override
	public void keyReleased(KeyEvent e) {
		e.getKeyCode();
		
		repaint();
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void a(EventContext aContext) {
		System.out.println(strings[12]);
	}

	@Override
	public void c(EventContext aContext) {
		System.out.println(strings[59]);
	}

	@Override
	public void d(EventContext aContext) {
		System.out.println(strings[25]);
	}

	@Override
	public void e(EventContext aContext) {
		repaint();
	}

	@Override
	public void f(EventContext aContext) {
		repaint();
	}

	@Override
	public void g(EventContext aContext) {
		repaint();
	}

	@Override
	public void h(EventContext aContext) {
		repaint();
	}

	@Override
	public void i(EventContext aContext) {
		repaint();
	}
	
	/**
	 * Only Control is remembered, for wheel zooming. The method always returns true, whatever key
	 * was pressed.
	 */
	@Override
	public boolean handleKey(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_CONTROL: 
			pressedKeyCode = KeyEvent.VK_CONTROL;
			break;
		}
		
		return true;
	}

	@Override
	public void j(EventContext aContext) {
		System.out.println(strings[31]);
	}

	@Override
	public void k(EventContext aContext) {
	}

	@Override
	public void l(EventContext aContext) {
	}

	@Override
	public void m(EventContext aContext) {
	}

	@Override
	public void n(EventContext aContext) {
	}

	@Override
	public void o(EventContext aContext) {
	}

	@Override
	public void p(EventContext aContext) {
	}

	@Override
	public void q(EventContext aContext) {
	}

	/**
	 * The range is stored and repainted, and the method always returns false.
	 */
	@Override
	public boolean rangeChanged(long startTime2, long endTime2) {
		rangeStart.setTimeInMillis(startTime2);
		rangeEnd.setTimeInMillis(endTime2);
		
		repaint();
		return false;
	}

	@Override
	public boolean rangeCleared() {
		// The end is moved onto the start, which leaves an empty range. The pane is not repainted
		// here, and the method always returns false.
		rangeEnd.setTimeInMillis(rangeStart.getTimeInMillis());
		
		return false;
	}

	@Override
	public void r(EventContext aContext) {
	}

	@Override
	public void s(EventContext aContext) {
	}

	@Override
	public void t(EventContext aContext) {
	}
	
	@Override
	public void u(EventContext aContext) {
	}

	@Override
	public void linkTimeline(TimelineListener monthChartPane) {
	}

	@Override
	public void stateChanged(StateEvent e, StateEvent selectedEntryId) {
	}

	@Override
	public void v(EventContext aContext) {
	}

	@Override
	public void w(EventContext aContext) {
	}

	@Override
	public void b(EventContext aContext) {
	}
}
