/*
 * Swing panel that shows a BufferedImage under a zoom-and-pan transform and lets the user place,
 * hover, select and drag PositionMarker overlays on it. Mouse presses record the drag start and
 * the current view. Drags then either pan the view or move the pressed marker, the wheel zooms
 * around the pointer, and releases settle selection and notify registered EventHandler2 listeners
 * with a CanvasEvent. Pointer positions go through IconLoader2.toImage with the current transform,
 * so markers live in image coordinates. A static suppressed flag shared by every canvas switches
 * several branches between early exits and full processing.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import org.opencv.core.Mat;

import geometry2.FloatPoint3;
import geometry.Tuple2;
import geometry2.Vector2;

public class ImageCanvas extends JPanel implements MouseListener, MouseMotionListener, 
		MouseWheelListener, KeyListener, ComponentListener, ItemListener, ActionListener {

	/**
	 * Hit-test tolerance in canvas pixels; selectAt converts it to an image-space distance so
	 * picking feels the same at any zoom.
	 */
	private static final int OFFSET = 4;

	/**
	 * Holds EventHandler2 selection listeners; addSelectionListener keeps each handler in it at
	 * most once.
	 */
	private final EventListenerList listeners = new EventListenerList();

	
	/**
	 *  Caption text.
	 */
	private String caption;
	public String getCaption() {
		return caption;
	}

	/**
	 * Title text.
	 */
	private String title = "";
	public String getTitle() {
		return title;
	}

	/**
	 *  Background color
	 */
	private Color backgroundColor = new Color(0xEE, 0xEE, 0xEE);

	/**
	 * A null color is ignored, so the previous background stays in effect.
	 */
	public void setBackgroundColor(Color color) {
		if (color == null)
			return;
		backgroundColor = color;
		this.setBackground(backgroundColor);
	}

	/**
	 * Painter for canvas, if any.
	 */
	private ImageAnnotator painter;
	public ImageAnnotator getPainter() {
		return painter;
	}

	public void setPainter(ImageAnnotator painter) {
		this.painter = painter;

	}

	/**
	 * Tool tip being displayed, if any.
	 */
	private String tooltip = "";
	public String getTooltip() {
		return tooltip;
	}
	public void setTooltip(String ttip) {
		tooltip = ttip;
		this.setToolTipText(ttip);
	}

	/**
	 * Current geometric transform from image coordinates to canvas coordinates.
	 */
	private AffineTransform transform = new AffineTransform();

	/**
	 * The image drawn on the canvas, or null if there is no image.
	 */
	private BufferedImage image = null;

	/**
	 * Holds all markers, etc. that are drawn on the canvas
	 */
	private ArrayList<PositionMarker> overlays = new ArrayList<PositionMarker>();
	public void clearOverlays() {
		overlays.clear();
	}
	/**
	 * The selected overlay, or null if none.
	 */
	private PositionMarker selected = null;

	/**
	 * The coordinates of the last "mouse down" event.
	 */
	private int dragStartX = 0, dragStartY = 0;

	/**
	 * Holds coordinate parameters before dragging event
	 */
	private double originX = 0.0, originY = 0.0, originScale = 1.0;

	/**
	 * Boolean to indicate if mouse drag in progress
	 */
	private boolean dragging = false, moved = false;;

	/**
	 * The marker being dragged, if any.
	 */
	private PositionMarker pressed = null;
	
	private boolean pendingClick = false;

	/**
	 * Creates an image canvas and draws the specified image on it.
	 * @param image the image, or null if there is no initial image
	 * @param title the title text
	 * @param caption the caption text
	 * @param background the background color
	 */
	public ImageCanvas(BufferedImage image, String title, String caption, Color background) {
		// The color is stored before init because init applies backgroundColor to the panel.
		backgroundColor = background;
		init(image, title, caption);

		if (Log.getInstance() != null)
			setSuppressed(!isActive());
	}

	public ImageCanvas(BufferedImage image, String title, String caption) {
		init(image, title, caption);
	}

	/**
	 * Registers this panel as its own mouse, key, wheel and component listener and makes it
	 * focusable so key events can arrive. Calling init twice would register the listeners twice.
	 */
	public void init(BufferedImage image, String title, String caption) {
		this.setBackground(backgroundColor);
		this.setLayout(null);
		setImageAndRefresh(image, true);
		this.title = title;
		this.caption = caption;
		addMouseMotionListener(this);
		addMouseListener(this);
		addKeyListener(this);
		addMouseWheelListener(this);
		addComponentListener(this);
		this.setFocusable(true);
	}
	
	public void setImage(BufferedImage image) {
		setImageAndRefresh(image, true);
	}

	/**
	 * Sets the image and optionally sets the zoom to fit.
	 * @param image the new image
	 * @param recenter whether to fit and center the image
	 */
	public void setImageAndRefresh(BufferedImage image, boolean recenter) {
		// Sampled before any work because the flag is static and shared by all canvases.
		boolean s = this.isSuppressed();
		this.image = image;
		if (recenter) {
			fitImage();
			// fitImage already repaints, so when suppressed a recentering call skips the second
			// repaint.
			if (s) return;
		}
		repaint();
	}
	
	/**
	 * Ensures the image fits the canvas.
	 */
	public void fitImage() {
		// The zoom is the ratio of panel width to image width, e.g. 800 / 400 gives 2.0, and the
		// image centre is placed at the panel centre. Before layout the width is 0, so scale 1.0
		// is used and fitPending asks update() to redo the fit once a real width exists.
		if (image == null) return;
		double s = (double)this.getWidth() / (double)image.getWidth();
		if (s == 0) {
			s = 1.0;
			fitPending = true;
		}
		// Integer division, so an odd-sized image centres on the pixel just left of or above the
		// exact midpoint.
		centerAt(new geometry2.DoubleVector2 (image.getWidth()/2, image.getHeight()/2), s);
		repaint();
	}

	private boolean fitPending = false;

	/**
	 * Routes paint straight into update so both paths share the offscreen-buffer drawing below.
	 */
	@Override
	public void paint(Graphics g) {
		update(g);
	}
	
	@Override
	public void update(Graphics g) {
		boolean s = isSuppressed();

		// Completes a fit that fitImage deferred because the panel had zero width at the time.
		if (fitPending && getWidth() > 0) {
			double origin = (double)getWidth() / (double)image.getWidth();
			centerAt(new geometry2.DoubleVector2(image.getWidth()/2, image.getHeight()/2), origin);
			fitPending = false;
		}

		Image img = null;
		Rectangle clip = g.getClipRect();
		if (clip == null) {
			// Without a clip rectangle a fixed 200×100 buffer is used.
			clip = new Rectangle(200, 100);
		}

		// paint to the offscreen buffer
		img = createImage(clip.width, clip.height);
		final Graphics iG = img.getGraphics();
		iG.setColor(this.getBackground());
		iG.fillRect(0, 0, clip.width, clip.height);
		iG.setColor(this.getForeground());
		// Shifting by the clip origin lets the code below draw in panel coordinates while the
		// buffer only covers the clip area.
		iG.translate(-clip.x, -clip.y);

		// enable anti-aliasing
		final Graphics2D ig2d = (Graphics2D) iG;
		ig2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		ig2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
				RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		ig2d.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);

		// paint the zoomable image
		paintImage: {
			if (image == null) {
					ig2d.clearRect(0, 0, clip.width, clip.height);
					if (s) break paintImage;
					Log.verbose("");
			}
			// if an annotator is set, let it do its own painting
			if (painter != null) {
				final double xoff = this.transform.getTranslateX(), 
						yoff = transform.getTranslateY();
				final Point2D.Double origin = new Point2D.Double(xoff, yoff); // image origin in canvas coordinates
				// The annotator draws first, so the image and overlays drawn afterwards appear on
				// top of its output.
				painter.paint(ig2d, transform);
			}

			ig2d.drawImage(image, transform, this);
			final int c2d = 6;

			// Each marker renders itself in draw mode with the image-to-canvas transform and a
			// size parameter of 6.
			if (overlays != null)
				for (final PositionMarker m : overlays)
					m.render(true, null, ig2d, c2d, transform);
		}

		// now paint the bitmap from the offscreen buffer
		ig2d.setTransform(new AffineTransform());

		// Copies the buffer back at the clip origin, undoing the earlier translate.
		g.drawImage(img, clip.x, clip.y, this);

	}

	/**
	 * Sets the zoom level and centers the specified image point
	 * in the drawing area.
	 * @param coord point in image coordinates
	 * @param origin zoom level
	 */
	public void centerAt(Vector2 coord, double origin) {
		transform.setTransform(origin, 0, 0, origin, 0, 0);
		Vector2 p = IconLoader2.apply(coord, new AffineTransform());
		final Point2D.Double i = new Point2D.Double();
		transform.transform (new Point2D.Double(p.getXValue(), p.getYValue()), i);
		double xoff = this.getWidth() * 0.5 - i.getX();
		double yoff = this.getHeight() * 0.5 - i.getY();
		transform.setTransform(origin, 0, 0, origin, xoff, yoff);
		repaint();
	}

	/**
	 * Replaces the view directly and does not repaint; callers repaint when ready.
	 */
	public void setView(double origin, double xoff, double yoff) {
		transform.setTransform(origin, 0, 0, origin, xoff, yoff);
	}

	/**
	 * Keeps the image point under p fixed while the scale changes. p is converted to image
	 * coordinates c with the old transform, the new scale is applied with the old offsets, c is
	 * mapped forward again, and the offsets are shifted by how far it drifted. For example, scale
	 * 1 to 2 at offsets 0 with c = (100,100) maps c to (200,200), so each offset drops by 100.
	 */
	public void zoomAt(double origin, Point2D p, boolean refresh) {
		double xoff = transform.getTranslateX();
		double yoff = transform.getTranslateY();
		final Vector2 c = IconLoader2.toImage(p.getX(), p.getY(), transform);
		transform.setTransform(origin, 0, 0, origin, xoff, yoff);
		final Vector2 p1 = IconLoader2.apply(c, new AffineTransform());
		final Point2D.Double p2 = new Point2D.Double();
		transform.transform (new Point2D.Double(p1.getXValue(), p1.getYValue()), p2);
		xoff -= (p2.getX() - p.getX());
		yoff -= (p2.getY() - p.getY());
		transform.setTransform(origin, 0, 0, origin, xoff, yoff);
		if (refresh)
			repaint();
	}

	public void addSelectionListener(EventHandler2 toAdd) {
		final EventHandler2[] curListeners = listeners
				.getListeners(EventHandler2.class);
		boolean newListener = true;
		// Compared by identity, so a handler already registered is skipped and is notified once
		// per event.
		for (final EventHandler2 el : curListeners) {
			if (el == toAdd) {
				newListener = false;
				break;
			}
		}
		if (newListener)
			listeners.add(EventHandler2.class, toAdd);
	}

	// the application state handles the canvas' selection events
	public void setAppState(EventHandler2 app) {
		addSelectionListener(app);
	}

	public void removeSelectionListener(EventHandler2 toRemove) {
		listeners.remove(EventHandler2.class, toRemove);
	}

	public EventHandler2[] getSelectionListeners() {
		return listeners.getListeners(EventHandler2.class);				 
	}

	/**
	 * One channel becomes an 8-bit grey image and more channels become 3-byte BGR. The Mat's bytes
	 * are copied straight into the raster's backing array, so the Mat needs 8-bit data whose
	 * layout matches that type row for row.
	 */
	public static BufferedImage toBufferedImage(Mat m) {
		int type = BufferedImage.TYPE_BYTE_GRAY;
		if (m.channels() > 1) {
			type = BufferedImage.TYPE_3BYTE_BGR;
		}
		BufferedImage image = new BufferedImage(m.width(), m.height(), type);
		WritableRaster raster = image.getRaster();
		DataBufferByte dataBuffer = (DataBufferByte) raster.getDataBuffer();
		byte[] data = dataBuffer.getData();
		m.get(0, 0, data);
		return image;
	}

	public void addOverlay(PositionMarker o, boolean refresh) {
		overlays.add(o);
		if (refresh)
			this.repaint();
	}
	
	/**
	 * Clears the current selection and gives the marker the canvas image before storing it. When
	 * pos is at or past the end, the marker is appended rather than placed at pos.
	 */
	public void setOverlay(int pos, PositionMarker o, boolean refresh) {
		selected = null;
		final boolean s = isActive();

		o.setImage(image);
		if (overlays.size() <= pos) {
			overlays.add(o);
			if (s) overlays.set(pos, o);
		} else
			overlays.set(pos, o);
		if (refresh) this.repaint();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {

	}

	@Override
	public void componentHidden(ComponentEvent evt) {

	}

	@Override
	public void componentMoved(ComponentEvent e) {

	}

	@Override
	public void componentResized(ComponentEvent e) {

	}

	@Override
	public void componentShown(ComponentEvent evt) {

	}

	
	@Override
	public void actionPerformed(ActionEvent evt) {

	}
	

	@Override
	public void keyPressed(KeyEvent evt) {
		evt.getKeyCode();
	}

	@Override
	public void keyReleased(KeyEvent evt) {

	}

	@Override
	public void keyTyped(KeyEvent evt) {

	}

	/**
	 * A negative rotation count is wheel-up and anything else is wheel-down. Wheel-down always
	 * multiplies the scale by 0.9, e.g. 2.0 becomes 1.8. Wheel-up uses 1/0.9 ≈ 1.111 only while
	 * the shared flag is suppressed.
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent evt) {
		boolean s = isSuppressed(); 
		int notches = evt.getUnitsToScroll();
		AffineTransform origXform = new AffineTransform();

		// Zoom around the pointer
		if (evt.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
			double zpos = 0;
			if (notches < 0) {
				zpos = 1.1111111111111112;
				if (!s) zpos = 0.9;
			} else
				zpos = 0.9;
			double newScale = zpos * transform.getScaleX();
			// Zooms around the pointer without an internal repaint; the repaint on the next line
			// covers it.
			zoomAt(newScale, new Point2D.Double(evt.getX(), evt.getY()), false);
			repaint();
		}
	}

	/**
	 * With no pressed marker the view pans. The transform is rebuilt from the values saved in
	 * mousePressed rather than adding deltas step by step. For example, a press at (100,50) with
	 * offsets (10,20), dragged to (130,40), gives offsets (40,0) at the saved scale.
	 */
	@Override
	public void mouseDragged(MouseEvent evt) {
		boolean s = isSuppressed();
		int dx = evt.getX() - dragStartX;
		int dy = evt.getY() - dragStartY;
		this.moved = true;
		if (pressed == null) {
			transform.setToTranslation(originX + dx, originY + dy);
			transform.scale(originScale, originScale);
			if (s) {
				repaint();
				return;
			}
		}

		// A pressed marker follows the pointer in image coordinates.
		final Vector2 coord = IconLoader2.toImage(evt.getX(), evt.getY(), transform);
		pressed.setPosition(coord);

		// The event is built once, lazily, and only when at least one listener exists; all
		// listeners receive that same instance.
		CanvasEvent evt0 = null;
		for (final EventHandler2 y : getSelectionListeners()) {
			if (evt0 == null) {
				final PropertyMap map = new PropertyMap();
				map.put(strings[5], this);
				map.put(strings[0], coord);
				map.put(strings[7], Boolean.valueOf(true));
				map.put(strings[2], pressed);
				evt0 = new CanvasEvent(map);
			}
			y.handleEvent(evt0);
		}

		repaint();
	}

	/**
	 * Hit-tests the pointer to update selected, repaints on a hit, then updateSelection syncs the
	 * hover flags.
	 */
	@Override
	public void mouseMoved(MouseEvent evt) {
		FloatPoint3 g = new FloatPoint3(0f, 0f, 0f);

		// Select closest label
		if (selectAt(evt.getX(), evt.getY(), g)) {
			repaint();
		}

		updateSelection();
	}
	
	@Override
	public void mouseClicked(MouseEvent evt) {
		// A double click moves the first overlay to the pointer. The event is consumed so it is
		// handled once.
		if (evt.getClickCount() == 2 && !evt.isConsumed()) {
			if (!overlays.isEmpty()) {
				final PositionMarker start = overlays.get(0);
				start.setPosition(IconLoader2.toImage (evt.getX(), evt.getY(), transform));
				evt.consume();
			}
		}
		
	}

	@Override
	public void mouseEntered(MouseEvent evt) {

	}

	@Override
	public void mouseExited(MouseEvent evt) {
	
	}

	/**
	 * Saves the press point and the current offsets and scale as the base from which mouseDragged
	 * rebuilds the transform.
	 */
	@Override
	public void mousePressed(MouseEvent evt) {
		
		dragStartX = evt.getX();
		dragStartY = evt.getY();
		originX = transform.getTranslateX();
		originY = transform.getTranslateY();
		originScale = transform.getScaleX();
		dragging = true;
		
		// drag selected marker, if any
		this.pressed = selected;	
	}

	@Override
	public void mouseReleased(MouseEvent evt) {
		boolean s = isSuppressed();
		dragging = false;
		FloatPoint3 g = new FloatPoint3(0f, 0f, 0f);
		// Re-hit-tests at the release point so selected reflects where the button went up.
		selectAt(evt.getX(), evt.getY(), g);
		dragging = false;
		
		// Selection flags change only for a plain click, not at the end of a drag.
		if (!moved) {
			if (this.pendingClick) {
				addOverlayAt(evt.getX(), evt.getY());
				pendingClick = false;
			}
			// Select closest label
			for (final PositionMarker on : overlays) {
				if (on == selected) {
					on.setSelected(true);
					if (s) continue;
				}
				if (on.isSelected())
					on.setSelected(false);
			}
		}
		// Listeners get one shared event with this canvas, the release point in image coordinates
		// and whether the mouse moved.
		CanvasEvent evt0 = null;
		for (final EventHandler2 y : getSelectionListeners()) {
			if (evt0 == null) {
				final Vector2 coord = IconLoader2.toImage(evt.getX(), evt.getY(), transform);
				final PropertyMap map = new PropertyMap();
				map.put(strings[3], this);
				map.put(strings[6], coord);
				map.put(strings[8], Boolean.valueOf(moved));
				evt0 = new CanvasEvent(map);
			}
			y.handleEvent(evt0);

		}

		// Reset here so the next press starts as a click until mouseDragged runs.
		moved = false;
		repaint();
	}

	private static boolean suppressed;
	private static final String[] strings;

	// decodes the packed string table
	static {
		String[] decoded = new String[9];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 12;
		int pos = -1;
		// The static initializer sets the shared flag to true, so isSuppressed() reports true
		// until setSuppressed(false) is called.
		setSuppressed(true);
		int key = 86;
		boolean secondPart = false;
		pos++;
		String chunk = packed.substring(pos, pos + chunkLength);
		while (true) {
			char[] chars = chunk.toCharArray();
			int n = 0;
			// at least one character is always processed
			do {
				int mask;
				switch (n % 7) {
				case 0:
					mask = 50;
					break;
				case 1:
					mask = 94;
					break;
				case 2:
					mask = 67;
					break;
				case 3:
					mask = 98;
					break;
				case 4:
					mask = 106;
					break;
				case 5:
					mask = 27;
					break;
				default:
					mask = 127;
					break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				if (!secondPart) {
					key = 86;
					pos++;
					chunk = packed.substring(pos, pos + chunkLength);
					continue;
				}
			} else if (secondPart) {
				strings = decoded;
				break;
			} else {
				packed = "";
				packedLength = "".length();
				chunkLength = 7;
				pos = -1;
				secondPart = true;
			}
			key = 28;
			pos++;
			chunk = packed.substring(pos, pos + chunkLength);
		}
	}

	/**
	 * Selects the overlay object at the specified canvas coordinates.
	 * @param x the horizontal canvas coordinate
	 * @param y the vertical canvas coordinate
	 * @param orig currently unused
	 * @return true if any overlay was hit
	 */
	private boolean selectAt(int x, int y, FloatPoint3 orig) {
		selected = null;
		boolean rc = false;
		Vector2 o0 = IconLoader2.toImage(x, y, transform);
		float k1 = (float) VectorMath.distance((Tuple2) o0, (Tuple2) IconLoader2.toImage(x + OFFSET, y, transform));
		PropertyMap markersAt = hitTest(o0, k1);
		if (markersAt.size() > 0) {
			rc = true;
			for (int jj = 0; jj < markersAt.size(); ++jj) {
				final String key = (String)markersAt.keyAt(jj);
				if (key.equals (strings[1]))
					this.selected = (PositionMarker)markersAt.get((Object) key);
			}
		}
		return rc;
	}
	
	
	/**
	 * Each marker's render call in non-drawing mode serves as its hit test against origin within
	 * maxDistance. Every hit goes in under the same key, and while suppressed the loop stops at
	 * the first hit.
	 */
	private PropertyMap hitTest(Vector2 origin, float maxDistance) {
		boolean s = isSuppressed();
		PropertyMap rc = new PropertyMap();
		final AffineTransform dummy = new AffineTransform();
		for (PositionMarker o : overlays) {
			if (o.render (false, origin, (Graphics2D) this.getGraphics(), maxDistance, dummy)) {
				rc.put(strings[1], o);
				if (s) return rc;
			}
		}
		return rc;
	}
	
	/**
	 * Creates a marker on the canvas image at the pointer's image position, appends it and marks
	 * it selected. It does not repaint; mouseReleased repaints afterwards.
	 */
	private void addOverlayAt(int x, int y) {
		PositionMarker m = new PositionMarker(image);
		final Vector2 c = IconLoader2.toImage(x, y, transform);
		m.setPosition(c);
		overlays.add(m);
		AppLog.logger.debug(strings [4]);
		m.setSelected(true);
	}

	/**
	 * Works on a copy of the overlay list. The last hovered marker is found, or the first one
	 * while suppressed. If it differs from the selected marker, the hover flag is moved onto the
	 * selected marker and cleared from all others. A repaint happens only when nothing is selected
	 * and the hover changed.
	 */
	public void updateSelection() {
		boolean s = isSuppressed(), rc = false;
		// disable all overlays but closest as mouse pointer hovers.
		PositionMarker sel0 = selected;
		PositionMarker hovered = null;
		ArrayList<PositionMarker> tmpOverlay = new ArrayList<PositionMarker> ();
		tmpOverlay.addAll (overlays);
		if (tmpOverlay.size() > 0) {
			for (PositionMarker over : tmpOverlay)
				if (over.isHovered()) {	
					hovered = over;
					if (s) break;
				}
			boolean changed = hovered != sel0;
			if (changed) {
				for (PositionMarker item : tmpOverlay) {
					if (item == sel0)
						item.setHovered(true);
					else
						item.setHovered(false);
				}
			}
			rc = (sel0 == null && changed);
		}
		tmpOverlay.clear();
		if (rc) repaint();
	}

	/**
	 * Returns the live transform, so changes made by a caller alter this canvas's view directly.
	 */
	public AffineTransform getTransform() {
		return transform;
	}
	
	/**
	 * The flag is static, so setting it affects every ImageCanvas at once.
	 */
	public static void setSuppressed(boolean suppressed) {
		ImageCanvas.suppressed = suppressed;
	}	
	
	public static boolean isQuiet() {
		return suppressed;
	}

	public static boolean isSuppressed() {
		return suppressed;
	}	

	public static boolean isActive() {
		return !isSuppressed();
	}
}
