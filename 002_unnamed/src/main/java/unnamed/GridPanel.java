/*
 * A layered pane that opens its own 1000x1000 frame, placing itself inside a vertically scrolling
 * pane above a one-button toolbar, and draws a table of a header row from the given labels plus
 * one row per entry added through addEntry. Painting goes through update, which renders the header
 * and grid into an off-screen image sized to the clip and copies it back, after which the normal
 * child painting draws the row buttons. Row buttons are sized and added as children while the grid
 * is drawn, so their layout happens during painting. The pane registers itself for mouse, key,
 * wheel and component events, whose handlers have empty bodies.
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
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import geometry.PointPair;

public class GridPanel extends JLayeredPane implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, ComponentListener {

	private final int minWidth = 100;
	/**
	 * Row height in pixels; rows stack below the header, so row r's bottom line sits at 40 * (r +
	 * 2).
	 */
	private final int rowHeight = 40;
	private final int toolbarHeight = 60;
	private final int headerHeight = rowHeight;
	private Color background = new Color(238, 238, 238);

	/**
	 * Passed to paintAll on every repaint, which clears it before drawing.
	 */
	private SettingsStore painter = new SettingsStore();
	private JScrollPane scrollPane ;

	/**
	 * Overwritten in the constructor with the number of labels, and used as the divisor for column
	 * width.
	 */
	int columns = 6;

	/**
	 * Rows in insertion order; the grid loop reads them by index while painting.
	 */
	private ArrayList<GridRow> entries = new ArrayList<>();
	private JPanel mainPanel ;

	private String[] labels;

	/**
	 * Only the first five cells are filled here; the button is placed into the row's last column
	 * when the grid is painted. The result is always true.
	 */
	public boolean addEntry(String first, String second, String third, String fourth, String fifth, JButton button) {
		GridRow descriptor = new GridRow(this);
		descriptor.cells[0] = first;
		descriptor.cells[1] = second;
		descriptor.cells[2] = third;
		descriptor.cells[3] = fourth;
		descriptor.cells[4] = fifth;
		descriptor.button = button;
		entries.add(descriptor);
		return true;
	}

	public GridPanel(String[] labels){
		this.labels = labels;
		// Column width later comes from getWidth() / columns, so an empty label array would divide
		// by zero.
		columns = labels.length;

		JFrame frame = new JFrame();

		frame.setBounds(0 , 0, 1000, 1000);
		frame.setTitle(strings[4]);
		// Closing this frame exits the whole JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);


		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		// The pane is wrapped in the scroll pane, so the fixed preferred height set below is what
		// makes vertical scrolling possible.
		scrollPane = new JScrollPane(this);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);
		toolbar.add(createButton(strings[1], "", event -> emptyValue()));

		mainPanel.add(strings[3], scrollPane);
		mainPanel.add(strings[7], toolbar);

		frame.setContentPane(mainPanel);
		frame.setVisible(true);
		// A height of 4000 pixels, room for 100 rows of 40; the width is whatever the pane reports
		// at this point.
		setPreferredSize(new Dimension(getWidth(),40*100));

		setBackground(background);

		addMouseMotionListener(this);
		addMouseListener(this);
		addKeyListener(this);
		addMouseWheelListener(this);
		addComponentListener(this);
		setFocusable(true);
		// Focus is requested so the key listener registered above can receive events.
		requestFocusInWindow();

	}

	private Object emptyValue() {
		return null;
	}

	@Override
	public void paint(Graphics g){
		// Drawing the grid first and then calling super.paint lets the child buttons paint on top
		// of it.
		update(g);
		super.paint(g);
	}


	private static final String[] strings;
	static {
		String[] decoded = new String[8];
		int count = decode("", 6, 76, decoded, 0);
		decode("", 10, 10, decoded, count);
		strings = decoded;
	}

	// Each blob is a run of XOR-masked chunks: the first chunk's length is given,
	// every later chunk is prefixed by a char holding its length.
	private static int decode(String blob, int chunkLength, int key, String[] out, int count) {
		int length = blob.length();
		int pos = 0;
		while (true) {
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 42;
						break;
					case 1:
						mask = 57;
						break;
					case 2:
						mask = 45;
						break;
					case 3:
						mask = 27;
						break;
					case 4:
						mask = 125;
						break;
					case 5:
						mask = 114;
						break;
					default:
						mask = 14;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			chunkLength = blob.charAt(pos);
			pos++;
		}
	}

	@Override
	public void update(Graphics g) {
		System.out.println(strings[2]);
		BufferedImage image = null;
		// The off-screen image is only as large as the clip; translating by the clip origin maps
		// pane coordinates into it. For a clip at (0, 200, 600, 300) a point at y = 240 lands on
		// image row 40, and the image is drawn back at (0, 200).
		Rectangle viewport = g.getClipBounds();
		Image img = createImage(viewport.width, viewport.height);
		Graphics2D g2 = (Graphics2D) img.getGraphics();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, viewport.width, viewport.height);
		g2.setColor(getForeground());
		g2.translate(-viewport.x, -viewport.y);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		paintAll(true, null, g2, painter);
		// The transform is reset on the image graphics; the copy back uses the original graphics
		// at the clip origin.
		g2.setTransform(new AffineTransform());
		g.drawImage(img, viewport.x, viewport.y, this);
	}

	private boolean paintAll(boolean paintAll, PointPair mainRect, Graphics2D g2, SettingsStore distances) {
		boolean Scrollbar2;
		Scrollbar2 = false;
		// The settings store is cleared before the header and grid are drawn, so nothing carries
		// over between repaints.
		distances.clear();
		if( paintAll )paintHeader(g2);
		paintColumns(g2);
		return Scrollbar2;
	}

	private boolean paintColumns(Graphics2D g2) {
		Color color1 = new Color(0, 0, 200);
		Color color2 = new Color(0,0,200);
		String[] EditMode = Project.getFlags();
		Stroke Scrollbar1 = null;
		BasicStroke stroke2 = new BasicStroke(2);
		AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
		Composite Scrollbar2 = null;
		AffineTransform rtf = new AffineTransform();
		rtf.setToIdentity();
		// yStart starts at the header height and grows by one row before each row is drawn, so it
		// marks that row's bottom line. With a width of 600 and 6 columns, colWidth is 100, and
		// row 0 spans y 40 to 80.
		int yStart = rowHeight;
		int rowIndex = 0;
		// when EditMode is set, the first pass runs without the bounds check
		boolean flag = EditMode == null;
		while ( !flag || rowIndex < entries.size() ){
			flag = true;
			yStart =  yStart + rowHeight;
			Point2 h1 = new Point2(0, yStart );
			Point2 h2 = new Point2(getWidth(), yStart );
			IconLoader2.drawLine(g2, h1, h2, color2, stroke2, Scrollbar2 );
			int x = 0;
			// Integer division leaves leftover pixels unused: a width of 605 with 6 columns gives
			// 100-pixel columns and 5 spare pixels.
			int colWidth = getWidth() / columns;
			int colIndex = 0;
			boolean colFlag = EditMode == null;
			while (!colFlag || colIndex < columns){
				colFlag = true;
				x += colWidth;
				// Every column but the last gets its divider, shaded rectangle and cell text; the
				// last column holds the row's button instead of text.
				if ( colIndex < columns - 1 ){
					Point2 v1 = new Point2(x, 0);
					Point2 v2 = new Point2(x, getHeight());
					IconLoader2.drawLine(g2, v1, v2, color2, stroke2, Scrollbar2);
					IconLoader2.drawRectangle(g2, new Point2(x - colWidth, 0), colWidth, getHeight(), FillMode.FILLED_AND_HEDGE, color1, color2, Scrollbar1, stroke2, ac,
							Scrollbar2);
					IconLoader2.drawText(g2,
							entries.get(rowIndex).cells[colIndex],
							new Point2(x - colWidth, yStart),
							new Font(strings[5], Font.PLAIN, 18),
							true, new Color(0, 0, 0), new Color(0, 0, 0), 2, 0.5f,
							rtf);
					// With flags set, the button is also moved into each text cell, but the last
					// column's setBounds runs after these, so it ends in the last cell.
					if ( EditMode != null ) {
						JButton B = entries.get(rowIndex).button;
						B.setBounds(x - colWidth, yStart - rowHeight, colWidth, rowHeight);
						if (B.getParent() != this) add(B);
					}
				} else {
					JButton button = entries.get(rowIndex).button;
					button.setBounds(x - colWidth, yStart - rowHeight, colWidth, rowHeight);
					// Adding the button only when it has another parent keeps repeated repaints
					// from re-adding it.
					if (button.getParent() != this) add(button);
				}
				++colIndex;
			}
			++rowIndex;
		}
		return true;
	}

	private boolean paintHeader(Graphics2D g2) {
		Color color1 = new Color(0, 0, 200);
		Color color2 = new Color(0,0,200);
		String[] EditMode = Project.getFlags();
		Stroke Scrollbar1 = null;
		BasicStroke stroke2 = new BasicStroke(2);
		AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
		Composite Scrollbar2 = null;
		Hashtable map2Background = new Hashtable();
		map2Background.put(TextAttribute.FAMILY, strings[0 ]);
		map2Background.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
		map2Background.put(TextAttribute.SIZE, Integer.valueOf(50));
		AffineTransform tf = new AffineTransform();
		tf.setToIdentity();
		// The header's bottom line is drawn at y = 40, the same height as one row.
		Point2 h1 = new Point2(0, headerHeight);
		Point2 h2 = new Point2(getWidth(), headerHeight);
		IconLoader2.drawLine(g2, h1, h2, color2, stroke2, Scrollbar2 );
		int x = 0;
		int colWidth = getWidth() / columns;
		int rowIndex = -1;
		int colIndex = 0;
		// when EditMode is set, the first pass runs without the bounds check
		boolean flag = EditMode == null;
		while (!flag || colIndex < columns) {
			flag = true;
			x = x + colWidth;
			Point2 v1 = new Point2(x, 0);
			Point2 v2 = new Point2(x, getHeight());
			IconLoader2.drawLine(g2, v1, v2, color2, stroke2, Scrollbar2);
			IconLoader2.drawRectangle(g2, new Point2(x - colWidth, 0), colWidth, getHeight(), FillMode.FILLED_AND_HEDGE, color1, color2, Scrollbar1, stroke2, ac,
					Scrollbar2);
			// Header text is drawn in red with a blue outline color, against the black used for
			// row cells, and one label is read for every column index.
			IconLoader2.drawText(g2,
					labels[colIndex],
					new Point2(x - colWidth, headerHeight),
					new Font(strings[6], Font.PLAIN, 18),
					true, new Color(255, 0, 0), new Color(0, 0, 255), 2, 0.5f,
					tf);
			++colIndex;
		}
		return true;
	}

	private static JButton createButton(String label, String tooltip, ActionListener actionListener) {
		JButton button = new JButton(label);
		button.setToolTipText(tooltip);
		button.addActionListener(actionListener);
		return button;
	}

	@Override
	public void componentResized(ComponentEvent arg0) {

	}

	@Override
	public void componentMoved(ComponentEvent arg0) {

	}

	@Override
	public void componentShown(ComponentEvent arg0) {

	}

	@Override
	public void componentHidden(ComponentEvent arg0) {

	}
	@Override
	public void keyPressed(KeyEvent arg0) {

	}

	@Override
	public void keyReleased(KeyEvent arg0) {

	}

	@Override
	public void keyTyped(KeyEvent arg0) {

	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent arg0) {

	}

	@Override
	public void mouseDragged(MouseEvent e) {

	}

	@Override
	public void mouseMoved(MouseEvent e) {

	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}
}
