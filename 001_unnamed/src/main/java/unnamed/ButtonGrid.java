/*
 * Draws a table as a layered Swing pane: a header band of column labels, then one row per added
 * entry, with each row's JButton laid out as a child component in the last column. The constructor
 * stores the labels, takes the column count from them and builds a frame around the pane. Each
 * paint goes through update, which renders the clip region into an offscreen image by way of
 * drawAll, drawHeader and drawColumns, and then lets the superclass paint the child buttons on
 * top. The cells list filled by addColumn is read by drawColumns, which takes each holder's names
 * by column index and its button for layout.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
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
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

import geometry2.Point3;

public class ButtonGrid extends JLayeredPane implements MouseListener,
		MouseMotionListener, MouseWheelListener, KeyListener,
		ComponentListener {
	private final int columnWidth = 100;
	/**
	 * Height of the header band and of each data row; drawColumns starts y here and adds it once
	 * more before drawing, so row 0 spans 40..80 and its line is drawn at 80.
	 */
	private final int rowHeight = 40;
	private final int headerHeight = 60;
	private final int buttonSize = 40;
	/**
	 * Overwritten in the constructor with the label count; cell width is getWidth() / columns, so
	 * a 1000-pixel pane with 6 columns gives 166-pixel cells and integer division drops the
	 * remainder.
	 */
	int columns = 6;
	private Color backgroundColor = new Color(238, 238, 238);
	/**
	 * Cleared at the start of every drawAll call.
	 */
	private PropertyMap overlay = new PropertyMap();
	private JScrollPane scrollPane;
	/**
	 * One holder per row, in insertion order; drawColumns uses the list index as the row index.
	 */
	private ArrayList<GridCellHolder> cells = new ArrayList<GridCellHolder>();

	/**
	 * Adds a row, not a column: the five strings fill names slots 0 to 4 and the button is kept
	 * for layout. With six columns, slots 0 to 4 are drawn as text in columns 0 to 4 and the
	 * button fills column 5. Nothing repaints here, so the row appears on the next paint. Returns
	 * true in every case.
	 */
	public boolean addColumn(String text, String tooltip, String iconPath,
			String rightIconPath, String name, JButton button) {

		GridCellHolder info = new GridCellHolder(this);
		info.names[0] = text;
		info.names[1] = tooltip;
		info.names[2] = iconPath;
		info.names[3] = rightIconPath;
		info.names[4] = name;
		info.button = button;
		cells.add(info);
		return true;
	}

	private JPanel contentPanel;

	/**
	 * Builds and shows a 1000x1000 window that exits on close, wraps this pane in a scroll pane
	 * that scrolls only vertically, and adds a toolbar with one button. It then registers the pane
	 * as its own mouse, motion, key, wheel and component listener. The preferred height of 4000
	 * gives the scroll pane room to scroll, and focus is requested last so that key events reach
	 * the pane.
	 */
	private void createFrame() {
		JFrame frame = new JFrame();
		frame.setBounds(0, 0, 1000, 1000);
		frame.setTitle(TXT[2]);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		scrollPane = new JScrollPane(this);
		scrollPane.setHorizontalScrollBarPolicy(
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
		// The action only calls currentItem, and its result is discarded.
		toolbar.add(createButton(TXT[4], "", e -> currentItem()));
		// The BorderLayout constraints come from the string table, so these entries decide which
		// edge the scroll pane and the toolbar take.
		contentPanel.add(TXT[1], scrollPane);
		contentPanel.add(TXT[3], toolbar);
		frame.setContentPane(contentPanel);
		frame.setVisible(true);
		setPreferredSize(new Dimension(getWidth(), 4000));
		setBackground(backgroundColor);
		addMouseMotionListener(this);
		addMouseListener(this);
		addKeyListener(this);
		addMouseWheelListener(this);
		addComponentListener(this);
		setFocusable(true);
		requestFocusInWindow();
	}

	private Object currentItem() {
		return null;
	}

	/**
	 * The grid is drawn first through update, and then JLayeredPane.paint draws the child buttons.
	 * In the reverse order the offscreen image would cover the buttons.
	 */
	@Override
	public void paint(Graphics g) {
		update(g);
		super.paint(g);
	}

	@Override
	public void update(Graphics g) {
		System.out.println(TXT[7]);
		// Passed to drawAll as its center argument, which drawAll does not read.
		Point2 viewportOrigin = null;
		// 1) Get the dirty area
		Rectangle dirtyArea = g.getClipBounds();

		// 2) Create an offscreen image of the dirty area's size
		Image offscreenImg = createImage(dirtyArea.width, dirtyArea.height);
		Graphics offscreenGraphics = offscreenImg.getGraphics();

		// 2b) Clear the background
		offscreenGraphics.setColor(this.getBackground());
		// Runs before the translate below, so these coordinates are relative to the image and
		// cover the whole buffer.
		offscreenGraphics.fillRect(0, 0, dirtyArea.width, dirtyArea.height);

		// 2c) Set the foreground (text) color
		offscreenGraphics.setColor(this.getForeground());

		// 3) Translate our drawing area coords, so that the top
		// corner of our dirty area looks like the origin
		offscreenGraphics.translate(-dirtyArea.x, -dirtyArea.y);

		// 3b) Enable anti-aliasing and bicubic interpolation
		Graphics2D offscreenGraphics2D = (Graphics2D) offscreenGraphics;
		offscreenGraphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		offscreenGraphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BICUBIC);

		// 4) Draw the offscreenGraphics as usual
		drawAll(true, viewportOrigin, offscreenGraphics2D, overlay);

		// 4b) Transform offscreenGraphics back to non-translated state
		offscreenGraphics2D.setTransform(new AffineTransform());

		// 5) Use the double-buffered image to do the drawing
		g.drawImage(offscreenImg, dirtyArea.x, dirtyArea.y, this);
	}

	/**
	 * Clears the overlay, draws the header only when simple is true (update always passes true),
	 * then draws the rows. Always returns false.
	 */
	@SuppressWarnings("unused")
	private boolean drawAll(boolean simple, Point2 fileCenter,
			Graphics2D g, PropertyMap overlay) {
		boolean none = false;
		overlay.clear();

		if (simple) {
			drawHeader(g);
		}
		drawColumns(g);

		return none;
	}

	/**
	 * For each row, moves y down one rowHeight and draws a full-width line there, then walks the
	 * columns from left to right, advancing x by cellWidth. Each column except the last draws a
	 * full-height vertical line at its right edge, a filled full-height rectangle and the row's
	 * names[col] text at (left edge, y). The last column only sets the bounds of the row's button.
	 * For example, width 600 with 6 columns gives cellWidth 100, and row 0's button gets bounds
	 * (500, 40, 100, 40). Because buttons are placed during paint, their bounds follow the current
	 * width on each repaint.
	 */
	private boolean drawColumns(Graphics2D g) {
		Color filledColor = new Color(0, 0, 200);
		String[] mode = Settings4.getStrings();
		Color gridColor = new Color(0, 0, 200);
		Stroke markedStroke = null;
		Stroke gridStroke = new BasicStroke(2.0f);
		Composite markedComposite = AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, 0.3f);
		Composite gridComposite = null;
		AffineTransform transform = new AffineTransform();
		transform.setToIdentity();

		int y = rowHeight;
		int x;
		// with a mode set, the loops run their body before the first check
		boolean checkRow = mode == null;
		for (int row = 0; !checkRow || row < cells.size(); row++) {
			checkRow = true;
			y += rowHeight;

			// Draw horizontal grid lines
			IconLoader2.drawLine(g, new Point3(0, y), new Point3(getWidth(), y), gridColor, gridStroke, gridComposite);

			x = 0;
			// Recomputed for every row from the current width, so all rows use the same value
			// within one paint.
			int cellWidth = (getWidth() / columns);
			boolean checkCol = mode == null;
			for (int col = 0; !checkCol || col < columns; col++) {
				checkCol = true;
				x += cellWidth;

				// Draw vertical column lines, except after the last column
				if (col < columns - 1) {
					int lineX = x;
					IconLoader2.drawLine(g, new Point3(lineX, 0), new Point3(lineX,
							getHeight()), gridColor, gridStroke, gridComposite);

					// Draw the cell
					IconLoader2.drawRectangle(g, new Point3(x - cellWidth,
							0), cellWidth, getHeight(),
							FillStyle.FILLED_AND_HEDGE, filledColor, gridColor, markedStroke,
							gridStroke, markedComposite, gridComposite);

					// Draw the text
					IconLoader2.drawText(g, cells.get(row).names[col],
							new Point3(x - cellWidth, y),
							new Font(TXT[0], Font.PLAIN, 18), true,
							new Color(0, 0, 0), new Color(0, 0, 0), 2, 0.5f,
							transform);

					// When a mode is set, each earlier column also moves the button, and the
					// last-column branch sets its final position.
					if (mode != null) {
						JButton button = cells
								.get(row).button;
						button.setBounds(x - cellWidth, y - rowHeight,
								cellWidth, rowHeight);
						// The parent check keeps repeated paints from adding the same button
						// again.
						if (button.getParent() != this) {
							add(button);
						}
					}
				} else {
					// The last column holds the row's button
					JButton button = cells
							.get(row).button;
					button.setBounds(x - cellWidth, y - rowHeight, cellWidth,
							rowHeight);
					if (button.getParent() != this) {
						add(button);
					}
				}
			}
		}
		return true;
	}

	private String[] labels;

	/**
	 * Draws a line at rowHeight, then for each column a full-height line at its right edge, a
	 * filled full-height rectangle and labels[col] at (left edge, rowHeight). Unlike drawColumns,
	 * it also draws a line after the last column. labels needs at least columns entries, which
	 * holds while columns equals labels.length as the constructor sets it.
	 */
	private boolean drawHeader(Graphics2D g) {
		Color filledColor = new Color(0, 0, 200);
		String[] mode = Settings4.getStrings();
		Color gridColor = new Color(0, 0, 200);
		Stroke markedStroke = null;
		Stroke gridStroke = new BasicStroke(2.0f);
		Composite markedComposite = AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, 0.3f);
		Composite gridComposite = null;
		Hashtable map = new Hashtable();
		map.put(TextAttribute.FAMILY, TXT[6]);
		map.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
		map.put(TextAttribute.SIZE, 50);
		AffineTransform transform = new AffineTransform();
		transform.setToIdentity();

		IconLoader2.drawLine(g, new Point3(0, rowHeight), new Point3(getWidth(), rowHeight), gridColor, gridStroke, gridComposite);
		int x = 0;
		int cellWidth = (getWidth() / columns);
		// with a mode set, the loop runs its body before the first check
		boolean checkCol = mode == null;
		for (int col = 0; !checkCol || col < columns; col++) {
			checkCol = true;
			x += cellWidth;

			int lineX = x;
			IconLoader2.drawLine(g, new Point3(lineX, 0), new Point3(lineX, getHeight()), gridColor, gridStroke, gridComposite);

			IconLoader2.drawRectangle(g, new Point3(x - cellWidth, 0), cellWidth, getHeight(), FillStyle.FILLED_AND_HEDGE,
					filledColor, gridColor, markedStroke, gridStroke,
					markedComposite, gridComposite);

			IconLoader2.drawText(g, labels[col],
					new Point3(x - cellWidth, rowHeight),
					new Font(TXT[5], Font.PLAIN, 18), true, new Color(255, 0, 0),
					new Color(0, 0, 255), 2, 0.5f, transform);

		}
		return true;
	}

	/**
	 * labels and columns must be set before createFrame, because showing the frame starts
	 * painting, which reads both. Only the array reference is stored, so later changes to the
	 * caller's array show up in the header.
	 */
	public ButtonGrid(String labels[]) {
		this.labels = labels;
		columns = labels.length;
		createFrame();
	}

	private static JButton createButton(String text, String tooltip,
			ActionListener a) {
		JButton toolbarButton = new JButton(text);
		toolbarButton.setToolTipText(tooltip);
		toolbarButton.addActionListener(a);
		return toolbarButton;
	}

	/**
	 * The component, key, wheel and mouse callbacks from here on have empty bodies, so events sent
	 * to this pane cause no action.
	 */
	@Override
	public void componentHidden(ComponentEvent event) {

	}

	@Override
	public void componentMoved(ComponentEvent event) {

	}

	@Override
	public void componentResized(ComponentEvent event) {

	}

	@Override
	public void componentShown(ComponentEvent event) {

	}

	@Override
	public void keyPressed(KeyEvent event) {

	}

	@Override
	public void keyReleased(KeyEvent event) {

	}

	@Override
	public void keyTyped(KeyEvent event) {

	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent event) {

	}

	@Override
	public void mouseDragged(MouseEvent event) {

	}

	@Override
	public void mouseMoved(MouseEvent event) {

	}

	@Override
	public void mouseClicked(MouseEvent event) {

	}

	@Override
	public void mouseEntered(MouseEvent event) {

	}

	@Override
	public void mouseExited(MouseEvent event) {

	}

	@Override
	public void mousePressed(MouseEvent event) {

	}

	@Override
	public void mouseReleased(MouseEvent event) {

	}
	/**
	 * Eight strings filled once by the static initializer and read by fixed index as font
	 * families, layout constraints, the frame title, the toolbar button text and the printed
	 * message.
	 */
	private static final String[] TXT;
	static {
		// two encoded blocks of length-prefixed entries, each XOR-decoded with its own key
		String base = "";
		// Each result goes into the next slot through i, so the two blocks together can supply at
		// most eight entries.
		String table[] = new String[8];
		int i = 0, j = base.length();
		// The first entry's length is fixed at 10. Each later length is read from the char that
		// follows the previous entry, and that char is skipped before the next slice is taken.
		char size = 10;
		int key = 68;
		boolean second = false;
		for (int offset2 = 0;;) {
			char[] chars = base.substring(offset2, offset2 + size).toCharArray();
			int pos = 0;
			do {
				int mask;
				// The mask repeats every 7 positions within an entry, and each char is XORed with
				// key ^ mask; at position 0 with key 68 that is 68 ^ 64 = 4.
				switch (pos % 7) {
				case 0: mask = 64; break;
				case 1: mask = 107; break;
				case 2: mask = 14; break;
				case 3: mask = 26; break;
				case 4: mask = 21; break;
				case 5: mask = 10; break;
				default: mask = 125; break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			// Interned, so equal strings share one instance.
			table[i++] = new String(chars).intern();
			offset2 += size;
			if (offset2 < j) {
				size = base.charAt(offset2);
				offset2++;
				continue;
			}
			// The second flag makes the loop end after two blocks: once the first runs out, the
			// loop restarts on the second block with length 6 and key 3, and it stops when that
			// block runs out too.
			if (second) break;
			second = true;
			base = "";
			j = base.length();
			size = 6;
			offset2 = 0;
			key = 3;
		}
		TXT = table;

	}
}
