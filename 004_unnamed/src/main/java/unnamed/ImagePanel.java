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
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import org.opencv.core.Mat;

import geometry.FloatPoint3;
import geometry.Point23;

import java.net.URL;
public class ImagePanel extends JPanel implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener,
		ComponentListener, ItemListener, ActionListener {
	private static final int MARGIN = 4;
	/**
	 * this stores references to all PanelListeners. Uses
	 * javax.swing.event.EventListenerList to do most of the work
	 */
	private final EventListenerList listeners = new EventListenerList();
	private String title;
	private String label = "";
	// panelcolor
	private Color panelColor = new Color(0xee, 0xee, 0xee);

	// this sets the panel's background color
	public void setPanelColor(Color pColor) {
		if (pColor == null) {
			return;
		}
		this.panelColor = pColor;
		this.setBackground(this.panelColor);
	}

	private AffineTransform transform = new AffineTransform();
	private BufferedImage image = null;
	private ArrayList<Camera2> items = new ArrayList<Camera2>();

	public void clearItems() {
		items.clear();
	}

	// the item under the pointer, determined by hit testing the mouse position
	private Camera2 selectedItem = null;
	// starting position of the dragging process for pan and zoom
	private int dragStartX = 0;
	private int dragStartY = 0;
	private double startTranslateX = 0;
	private double startTranslateY = 0;
	private double startScale = 1;
	// while dragging the scene (pan zoom) it is part of an ongoing drag
	private boolean dragging = false;
	private boolean moved = false;
	private Camera2 draggedItem = null;
	// The current mouse interaction state. It determines if the next click adds a
	// new item or not
	private boolean addPending = false;
	private String tooltip = "";
	// for the case that the ImagePanel's width is equal 0
	private boolean needsFit = false;

	private ImageOverlay overlay;

	public String getLabel() {
		return label;
	}

	public String getTitle() {
		return title;
	}

	public ImageOverlay getOverlay() {
		return overlay;
	}

	public void setOverlay(ImageOverlay overlay) {
		this.overlay = overlay;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
		this.setToolTipText(tooltip);
	}

	/**
	 * @param listener : listener to register, added only once.
	 */
	public void addListener(ImagePanelListener listener) {
		int abbrev = getFlag();
		ImagePanelListener[] listeningTo = listeners.getListeners(ImagePanelListener.class);
		// depending on the mode flag the first entry is examined without a bounds check
		boolean unchecked = abbrev == 0;
		for (int i = 0; unchecked || i < listeningTo.length; i++) {
			unchecked = false;
			if (listeningTo[i] == listener) {
				return;
			}
		}
		listeners.add(ImagePanelListener.class, listener);
	}

	/**
	 * @param listener : listener to remove.
	 */
	public void removeListener(ImagePanelListener listener) {
		listeners.remove(ImagePanelListener.class, listener);
	}

	/**
	 * @return listeners, array of registered listeners
	 */
	public ImagePanelListener[] getListeners() {
		return listeners.getListeners(ImagePanelListener.class);
	}

	/**
	 * Adds an item and repaints the panel if requested.
	 * 
	 * @param item
	 * @param repaint2
	 */
	public void addItem(Camera2 item, boolean repaint2) {
		items.add(item);
		if (repaint2) {
			this.repaint();
		}
	}

	/**
	 * dont set e.g. (20,20) if there are only 15 rectangles
	 * 
	 * @param pos
	 * @param item
	 */
	public void setItemAt(int pos, Camera2 item, boolean repaint) {
		int abbrev = getFlag();
		this.selectedItem = null;
		item.setImage(image);
		if (items.size() <= pos) {
			items.add(item);
			if (abbrev == 0) {
				items.set(pos, item);
			}
		} else {
			items.set(pos, item);
		}
		if (repaint) {
			this.repaint();
		}
	}

	public void setScaleTranslate(double scaling, double translateX, double translateY) {
		transform.setTransform(scaling, 0.0, 0.0, scaling, translateX, translateY);
	}

	public void centerOn(Point23 pos, double factor) {
		// to make setTransform work correctly we have to make sure that the scaling
		// factor is set at first
		transform.setTransform(factor, 0.0, 0.0, factor, 0, 0);
		pos = ShapePainter.toImagePoint(pos, new AffineTransform());
		// set the pos (i.e. the center) on the panelemiddle
		Point2D p1 = new Point2D.Double();
		transform.transform(new Point2D.Double(pos.x, pos.y), p1);
		double translateX = 0.5 * (double) this.getWidth() - p1.getX();
		double translateY = 0.5 * (double) this.getHeight() - p1.getY();
		transform.setTransform(factor, 0.0, 0.0, factor, translateX, translateY);
		this.repaint();
	}

	/**
	 * @param image: BufferedImage
	 * @param title: label
	 * @param label: title
	 */
	public ImagePanel(BufferedImage image, String title, String label) {
		super();
		init(image, title, label); 
	}

	// an image shown without title or label
	public ImagePanel(BufferedImage image) {
		this(image, "", "");
	}

	public ImagePanel(BufferedImage image, String title, String label, Color backgroundColor) {
		super();
		int abbrev = getFlag();
		panelColor = backgroundColor;
		init(image, title, label);
		if (Guard2.instance() != null) {
			setMode(abbrev + 1);
		}
	}

	public void init(BufferedImage image, String title, String label) {
		this.setBackground(this.panelColor);
		this.setLayout(null);
		this.setImageFit(image,true);
		this.title = label;
		this.label = title;
		this.addMouseMotionListener(this);
		this.addMouseListener(this);
		this.addKeyListener(this);
		this.addMouseWheelListener(this);
		this.addComponentListener(this);
		this.setFocusable(true);
	}

	public void setImage(BufferedImage image) {
		setImageFit(image, true);
	}

	public void setImageFit(BufferedImage image, boolean repaint) {
		int abbrev = getFlag();
		this.image = image;
		if (repaint) {
			fitToWidth();
			if (abbrev != 0) {
				return;
			}
		}
		this.repaint();
	}

	/**
	 * Fits the image to the full window width
	 */
	public void fitToWidth() {
		if (image == null) {
			return;
		}
		// fit the image to the available with
		double zoomFactorX = (double) this.getWidth() / image.getWidth();
		// if the component is created in a compressed window or the panel is not yet on
		// screen it might be that the
		// panel's getWidth() will return 0. In this case we cant fill the panel width
		// with the image
		if (zoomFactorX == 0) {
			zoomFactorX = 1;
			needsFit = true;
		}
		// center on image
		centerOn(new Point23(image.getWidth() / 2, image.getHeight() / 2), zoomFactorX);
		this.repaint();
	}

	/**
	 * Painting is delegated to update(), which draws into an offscreen buffer.
	 */
	@Override
	public void paint(Graphics g) {
		this.update(g);
	}

	@Override
	/**
	 * Everything is painted into an offscreen buffer first, which is then drawn
	 * onto the given graphics.
	 */
	public void update(Graphics g) {
		int abbrev = getFlag();
		if (needsFit && this.getWidth() > 0) {
			double zoomX = (double) this.getWidth() / image.getWidth();
			centerOn(new Point23(image.getWidth() / 2, image.getHeight() / 2), zoomX);
			needsFit = false;
		}
		Graphics g2 = null;
		Rectangle clipRect = g.getClipRect();
		if (clipRect == null) {
			clipRect = new Rectangle(200, 100);
		}
		Image ii = this.createImage(clipRect.width, clipRect.height);
		g2 = ii.getGraphics();
		// this fills the background color
		g2.setColor(getBackground());
		g2.fillRect(0, 0, clipRect.width, clipRect.height);
		g2.setColor(this.getForeground());
		g2.translate(-clipRect.x, -clipRect.y);
		Graphics2D g2d = (Graphics2D) g2;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		if (image == null) {
			g2d.clearRect(0, 0, clipRect.width, clipRect.height);
			if (abbrev == 0) {
				Guard2.check(new Guard2[2]);
			}
		}
		if (image != null || abbrev == 0) {
			// use a graphic to overlay the current image
			if (overlay != null) {
				double translX = transform.getTranslateX();
				double translY = transform.getTranslateY();
				Point2D.Double imageViewTranslation = new Point2D.Double(translX, translY);
				overlay.draw(g2d, transform);
			}
			g2d.drawImage(image, transform, this);
			int cond = 6;
			if (items != null) {
				Iterator<Camera2> li = items.iterator();
				// depending on the mode flag the first item is taken without a hasNext check
				boolean unchecked = abbrev == 0;
				while (unchecked || li.hasNext()) {
					unchecked = false;
					Camera2 item = li.next();
					item.paintOrHit(true, null, g2d, cond, transform);
				}
			}
		}
		// reset graphics transform (pan zoom offset)
		g2d.setTransform(new AffineTransform());
		// draw from screen buffer
		g.drawImage(ii, clipRect.x, clipRect.y, this);
	}

	/**
	 * Zoom at a certain point.
	 * 
	 * @param factor:  of zooming.
	 * @param point2d: of zooming to be applied with.
	 * @param repaint: true or not, if image need to update.
	 */
	public void zoomAt(double factor, Point2D point2d, boolean repaint) {
		double translateX = transform.getTranslateX();
		double translateY = transform.getTranslateY();
		Point23 awtPos = ShapePainter.screenToImage(point2d.getX(), point2d.getY(), transform);
		transform.setTransform(factor, 0.0, 0.0, factor, translateX, translateY);
		awtPos = ShapePainter.toImagePoint(awtPos, new AffineTransform());
		// move the mouse position to the same screen pixel as before
		Point2D p = new Point2D.Double();
		transform.transform(new Point2D.Double(awtPos.x, awtPos.y), p);
		translateX -= p.getX() - point2d.getX();
		translateY -= p.getY() - point2d.getY();
		transform.setTransform(factor, 0.0, 0.0, factor, translateX, translateY);
		if (repaint) {
			this.repaint();
		}
	}

	/**
	 * Highlights the selected item and removes the highlight from all others if
	 * the selection differs from the currently highlighted item.
	 */
	public void updateSelection() {
		int abbrev = getFlag();
		boolean useInverse = false;
		Camera2 old = selectedItem;
		Camera2 highlighted = null;
		ArrayList<Camera2> items2 = new ArrayList<Camera2>();
		items2.addAll(items);
		if (items2.size() > 0) {
			Iterator<Camera2> li = items2.iterator();
			while (li.hasNext()) {
				Camera2 item = li.next();
				if (item.isHighlighted()) {
					highlighted = item;
					break;
				}
			}
			// item changed?
			if (abbrev != 0 && highlighted != old) {
				useInverse = true;
				li = items2.iterator();
				while (li.hasNext()) {
					Camera2 item = li.next();
					if (item != old) {
						item.setHighlighted(false);
						continue;
					}
					item.setHighlighted(true);
				}
			}
			if (old != null || !useInverse) {
				useInverse = false;
			}
		}
		items2.clear();
		if (useInverse) {
			this.repaint();
		}
	}

	/**
	 * returning the images item's at the given position.
	 * 
	 * @param position
	 * @param tolerance of click event.
	 * @return PropertyBag of ViewImage
	 */
	private PropertyBag hitTest(Point23 position, float tolerance) {
		int abbrev = getMode();
		PropertyBag found = new PropertyBag();
		// depending on the mode the first item is taken without a hasNext check and
		// all hits are collected instead of only the first one
		boolean unchecked = abbrev != 0;
		AffineTransform invertedTransform = new AffineTransform();
		Iterator<Camera2> li = items.iterator();
		while (unchecked || li.hasNext()) {
			unchecked = false;
			Camera2 item = li.next();
			if (item.paintOrHit(false, position, (Graphics2D) this.getGraphics(), tolerance, invertedTransform)) {
				found.put(strings[8], item);
				if (abbrev == 0) {
					break;
				}
			}
		}
		return found;
	}

	/**
	 * This method tries to find an item at the given screen position and stores
	 * it as the selected item. If there is none found, the selected item is set
	 * to null.
	 * 
	 * @param x
	 * @param y
	 * @param position
	 * @return whether an item was found
	 */
	private boolean selectAt(int x, int y, FloatPoint3 position) {
		selectedItem = null;
		boolean retval;
		// transform the mouse position into the drawn image's concrete position
		// by incorporating the current translation & scaling transform
		Point23 pos3D = ShapePainter.screenToImage(x, y, transform);
		PropertyBag found = hitTest(pos3D,
				pos3D.distance(ShapePainter.screenToImage(x + MARGIN, y, transform)));
		if (found.size() > 0) {
			retval = true;
			int i = 0;
			while (i < found.size()) {
				String key = (String) found.keyAt(i);
				if (key.equals(strings[8]) == true) {
					selectedItem = (Camera2) found.get(key);
				}
				i++;
			}
		} else {
			retval = false;
		}
		return retval;
	}

	/**
	 * Add a new item at the given screen position.
	 * 
	 * @param x the x position in screen coordinates
	 * @param y the y position in screen coordinates
	 */
	private void addItemAt(int x, int y) {
		Camera2 item = new Camera2(image);
		item.setPoint(ShapePainter.screenToImage(x, y, transform));
		items.add(item);
		Log.logger.debug(strings[4]);
		// set the items selected to show that it is new but can be unselected by the
		// user if wanted
		item.setSelected(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentResized(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	/**
	 * on key pressed by the user.
	 * 
	 * @param e : KeyEvent by user
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		@SuppressWarnings("unused")
		int keyCode = e.getKeyCode();
	}

	/**
	 * on key released by the user.
	 * 
	 * @param e : KeyEvent by user
	 */
	@Override
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * on key typed by the user.
	 * 
	 * @param e : KeyEvent by user
	 */
	@Override
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * mouse wheel moved by the user.
	 * 
	 * @param e : MouseWheelEvent by user
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		boolean n;
		int abbrev = getFlag();
		double percentage;
		n = abbrev == 0;
		int clicks = e.getUnitsToScroll();
		AffineTransform transform = new AffineTransform();
		if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
			// zoom
			if (clicks < 0) {
				percentage = 1.1111111111111112;
				if (n)
					percentage = 0.9;
			} else {
				percentage = 0.9;
			}
			// compute zoomfactor and mouse position relative to the transformed coordinate
			// system
			double factor = percentage * this.transform.getScaleX();
			this.zoomAt(factor, new Point2D.Double(e.getX(), e.getY()), false);
			this.repaint();
		}
	}

	/**
	 * The mouse dragging is used for panning the current view (if no item is
	 * selected) or the current item (if one is selected).
	 * 
	 * @param e : MouseEvent
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		// compute distance moved
		int distanceX = e.getX() - dragStartX;
		int distanceY = e.getY() - dragStartY;
		int abbrev = getFlag();
		moved = true;

		boolean y = abbrev != 0;
		if (draggedItem == null) {
			transform.setToTranslation(startTranslateX + distanceX, startTranslateY + distanceY);
			transform.scale(startScale, startScale);
			if (y) {
				this.repaint();
				return;
			}
		}
		Point23 mp = ShapePainter.screenToImage(e.getX(), e.getY(), transform);
		draggedItem.setPoint(mp);
		boolean zoomMap;
		zoomMap = true;
		PanelEvent ce = null;
		ImagePanelListener[] arr$ = this.getListeners();
		int len$ = arr$.length;
		for (int i$ = 0; i$ < len$; i$++) {
			ImagePanelListener l = arr$[i$];
			if (zoomMap == true) {
				if (ce == null) {
					PropertyBag ht = new PropertyBag();
					ht.put(strings[3], this);
					ht.put(strings[6], mp);
					ht.put(strings[1], Boolean.valueOf(true));
					ht.put(strings[7], draggedItem);
					ce = new PanelEvent(ht);
				}
			}
			l.panelChanged(ce);
		}
		this.repaint();
	}

	/**
	 * The mouse movement is used for finding items at the mouse position.
	 * 
	 * @param e : MouseEvent
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		FloatPoint3 pos3d = new FloatPoint3(0, 0, 0);
		if (selectAt(e.getX(), e.getY(), pos3d)) {
			this.repaint();
		}

		this.updateSelection();
	}

	/**
	 * The position of the first item can be modified by a double-click on the new
	 * position
	 * 
	 * @param e : MouseEvent
	 */
	@Override
	public void mouseClicked(MouseEvent e) {

		if (e.getClickCount() == 2 && !e.isConsumed() && !items.isEmpty()) {
			Camera2 polygonPanelItem;
			polygonPanelItem = items.get(0);
			polygonPanelItem.setPoint(ShapePainter.screenToImage(e.getX(), e.getY(), transform));
			e.consume();
		}
	}

	/**
	 * @param e : MouseEvent
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * @param e : MouseEvent
	 */
	@Override
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * on mouse pressed.
	 * 
	 * @param e : MouseEvent
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		// mouse is pressed for the first time
		// store current mouse position
		dragStartX = e.getX();
		dragStartY = e.getY();
		// target for panning is initialized to current screen pixel offset
		startTranslateX = transform.getTranslateX();
		startTranslateY = transform.getTranslateY();
		// start zoom is the current zoomfactor (modify only in one direction as
		// transform only allows uniform scaling in two directions)
		startScale = transform.getScaleX();
		// set dragging in progress to true
		dragging = true;
		draggedItem = selectedItem;

	}

	/**
	 * on mouse released.
	 * 
	 * @param e : MouseEvent
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		// set dragging is finished
		dragging = false;
		FloatPoint3 p = new FloatPoint3(0, 0, 0);
		boolean z = getFlag() == 0; 
		// find the item under the pointer
		selectAt(e.getX(), e.getY(), p);
		dragging = false; 
		// if this was just a click, add a pending item and select the item under
		// the pointer
		if (moved == false) {
			if (addPending) {
				addItemAt(e.getX(), e.getY());
				addPending = false;
			}
			Iterator<Camera2> li = items.iterator();
			// depending on the mode flag the first item is taken without a hasNext check
			boolean unchecked = z;
			while (unchecked || li.hasNext()) {
				unchecked = false;
				Camera2 item = li.next();
				if (item == selectedItem) {
					item.setSelected(true);
					if (!z)
						continue;
				}
				if (item.isSelected()) {
					item.setSelected(false);
				}
			}
		}
		PanelEvent ce = null;
		boolean cond = true;
		ImagePanelListener[] arr$ = this.getListeners();
		int len$ = arr$.length;
		for (int i$ = 0; i$ < len$; i$++) {
			ImagePanelListener l = arr$[i$];
			if (cond == true) {
				if (ce == null) {
					Point23 pos = ShapePainter.screenToImage(e.getX(), e.getY(), transform);
					PropertyBag hb = new PropertyBag();
					hb.put(strings[2], this);
					hb.put(strings[0], pos);
					hb.put(strings[5], Boolean.valueOf(moved));
					ce = new PanelEvent(hb);
				}
			}
			l.panelChanged(ce);
		}
		moved = false;
		this.repaint();
	}

	public AffineTransform getTransform() {
		return transform;
	}

	/**
	 * Converts a Mat into a gray or BGR buffered image.
	 * @param m: Mat to convert.
	 */
	public static BufferedImage toBufferedImage(Mat m) {
		int type = BufferedImage.TYPE_BYTE_GRAY;
		if (m.channels() > 1) {
			type = BufferedImage.TYPE_3BYTE_BGR;
		}
		BufferedImage image = new BufferedImage(m.width(), m.height(), type);
		WritableRaster raster = image.getRaster();
		DataBufferByte dataBuffer = (DataBufferByte) raster.getDataBuffer();
		byte[] byteArray = dataBuffer.getData();
		m.get(0, 0, byteArray);
		return image;
	}

	private static final String[] strings;
	private static int mode;

	public static void setMode(int args) {
		ImagePanel.mode = args;
	}

	public static int getMode() {
		return ImagePanel.mode;
	}

	public static int getFlag() {
		if (getMode() == 0) {
			return 0x7E;
		} else {
			return 0x00;
		}
	}

	static {
		// decodes the XOR-masked string table; after each entry follows the length
		// of the next one, the second block uses its own key
		String[] decoded = new String[9];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 12;
		setMode(0);
		int pos = -1;
		int key = 95;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 51;
					break;
				case 1:
					mask = 28;
					break;
				case 2:
					mask = 108;
					break;
				case 3:
					mask = 125;
					break;
				case 4:
					mask = 21;
					break;
				case 5:
					mask = 79;
					break;
				default:
					mask = 105;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = 6;
			pos = -1;
			key = 50;
			lastBlock = true;
		}
		strings = decoded;
	}

	public double cellWidth;
	public double padding;
	public Object cellHeight;
	public URL url;
	public Object getUrl() { return url; }
	public void setUrl(URL uRL) { this.url = uRL; }
}
