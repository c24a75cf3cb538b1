/*
 * Shows a BufferedImage in a Swing panel through one AffineTransform that every write in this
 * class keeps as a uniform scale plus a translation, with Annotation markers drawn on top and an
 * optional Painter2 drawn underneath. Mouse input drives the view: a press records a drag
 * snapshot, a drag either pans or moves the pressed annotation, the wheel zooms about the cursor,
 * and a release updates selection and sends a PanelEvent to registered PanelListener2 listeners.
 * All drawing goes through update, which renders into an offscreen image the size of the clip
 * rectangle and then copies it to the screen. Fitting the image to the panel width waits until the
 * panel has a non-zero width.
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
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import org.opencv.core.Mat;

import geometry.Point33;
import geometry.Point4;
import geometry.Vector2;

public class ImagePanel extends JPanel 
	implements MouseListener, MouseMotionListener, 
			   MouseWheelListener, KeyListener, 
			   ComponentListener,
			   ItemListener,
			   ActionListener  {
	
	/**
	 * Pick tolerance in screen pixels; selectAt turns this horizontal offset into image units to
	 * get the hit radius.
	 */
	private static final int BORDER_WIDTH = 4;
	
	private final EventListenerList listenerList = new EventListenerList();
	private String caption;
	private String title = "";
	
	private Color backgroundColor = new Color(0xee, 0xee, 0xee);
	
	public void setBackgroundColor(Color c) {
		if(c==null) return;
		backgroundColor = c;
		setBackground(backgroundColor);
	}
	

	/**
	 * Maps image coordinates to screen coordinates, so getScaleX is the zoom and getTranslateX/Y
	 * is where the image origin lands on screen.
	 */
	private AffineTransform transform = new AffineTransform();
	private BufferedImage image = null;
	/**
	 * Drawn in list order on top of the image; index 0 is the annotation that a double click
	 * moves.
	 */
	private ArrayList<Annotation> shapes = new ArrayList<>();
	
	public void clearShapes() {
		shapes.clear();
	}
	private Annotation selectedShape = null;

	/**
	 * Snapshot from mousePressed, so mouseDragged can rebuild the transform from the total offset
	 * instead of adding up small per-event deltas.
	 */
	private int dragStartX=0;
	private int dragStartY=0;
	private double dragOriginX = 0;
	private double dragOriginY = 0;
	private double zoom = 1;
	
	public String getTitle() {
		return title;
	}	
	public String getCaption() {return caption;}
	
	private boolean pressed = false;
	private boolean dragged = false;
	/**
	 * The hovered shape at press time; when it is non-null, a drag moves this shape instead of
	 * panning.
	 */
	private Annotation pressedShape = null;
	/**
	 * When true, the next release without a drag adds a new annotation at the release point and
	 * clears the flag.
	 */
	private boolean pendingAdd = false;

	public Painter2 getPainter() {
		return painter;
	}
	public void setPainter(Painter2 painter) {
		this.painter=painter;
	}
	private Painter2 painter;
	private String toolTip = "";
	
	public String getToolTip() {
		return toolTip;
	}
	public void setToolTip(String toolTip) {
		this.toolTip=toolTip;
		setToolTipText(toolTip);
	}
	
	/**
	 * Compares the current listeners by identity and returns early if l is already there, so one
	 * instance is not registered twice.
	 */
	public void addPanelListener(PanelListener2 l) {
		String status = ImagePanel.getSharedKey();
		int i = 0;
		// with a shared key set, the first element is read without a bounds check
		boolean skipCheck = (status!=null);
		PanelListener2 [] listeners = listenerList.getListeners(PanelListener2.class);
		while(skipCheck || i<listeners.length) {
			skipCheck = false;
			if(listeners[i]==l) return;
			i++;
		}
		listenerList.add(PanelListener2.class, l);
	}
	
	public void removePanelListener(PanelListener2 l) {
		listenerList.remove(PanelListener2.class, l);
	}
	
	public PanelListener2 [] getPanelListeners() {
		return listenerList.getListeners(PanelListener2.class);
	}

	public void addShape(Annotation s, boolean repaint) {
		shapes.add(s);
		if(repaint) repaint();
	}
	
	/**
	 * Binds s to the current image and clears the hover selection. An index at or past the end
	 * appends, so index 10 on a 3-element list puts s at position 3.
	 */
	public void setShapeAt(int index, Annotation s, boolean repaint) {
		boolean dpa = (ImagePanel.getSharedKey() != null);
		selectedShape=null;
		s.setImage(image);
		if(shapes.size()<=index) {
			shapes.add(s);
			if(dpa) shapes.set(index, s);
		} else {
			shapes.set(index, s);
		}
		if(repaint) repaint();
	}
	
	/**
	 * Changes only the view and does not repaint, so the caller must repaint.
	 */
	public void setScaleAndTranslate(double scale, double tx, double ty) {
		transform.setTransform(scale, 0, 0, scale, tx, ty);
	}
	
	/**
	 * Centres image point p4 at the given scale. It applies the scale with no translation, maps
	 * the point to the screen, then picks the translation that moves it to the panel centre; panel
	 * 800x600, factor 2, point (100,50) gives screen (200,100) and translation (200,200).
	 */
	public void zoomTo(Point4 p4, double factor) {
		transform.setTransform(factor, 0, 0, factor, 0, 0);
		Point4 p = Painter.transformPoint(p4, new AffineTransform());
		Point2D sp = new Point2D.Double();
		transform.transform(new Point2D.Double(p.x, p.y), sp);
		double tx = 0.5*getWidth()-sp.getX();
		double ty = 0.5*getHeight()-sp.getY();
		transform.setTransform(factor, 0, 0, factor, tx, ty);
		repaint();
	}
	

	/**
	 * Shared by every ImagePanel; the static initializer sets it to null, and many methods choose
	 * their path on whether it is null.
	 */
	private static String sharedKey;
	/**
	 * Set by fitImage when the panel is not laid out yet; update does the fit once and clears it.
	 */
	private boolean needsFit = false;
	
	public ImagePanel(BufferedImage img, String title, String caption) {
		super();
		init(img, title, caption);
	}
	
	public ImagePanel(BufferedImage img, String title, String caption, Color backgroundColor) {
		super();
		String status = ImagePanel.getSharedKey();
		
		this.backgroundColor = backgroundColor;
		init(img, title, caption);
		
		if(!Checks.isValid()) {
			ImagePanel.setSharedKey("");
		}
	}
	
	/**
	 * The panel listens to its own mouse, wheel, key and component events; it must be focusable
	 * for key events to reach it.
	 */
	public void init(BufferedImage img, String title, String caption) {
		setBackground(backgroundColor);
		setLayout(null);
		setImageWithFit(img, true);
		this.title=title;
		this.caption=caption;
		addMouseMotionListener(this);
		addMouseListener(this);
		addKeyListener(this);
		addMouseWheelListener(this);
		addComponentListener(this);
		setFocusable(true);
	}
	
	public void setImage(BufferedImage i) {
		setImageWithFit(i, true);
	}
	
	/**
	 * With fit true, fitImage already repaints.
	 */
	public void setImageWithFit(BufferedImage i, boolean fit) {
		String status = ImagePanel.getSharedKey();
		image=i;
		if(fit) {
			fitImage();
			if(status == null) return;
		}
		repaint();
	}
	
	/**
	 * Scales so the image width fills the panel width and centres the image; a 1200-wide image in
	 * a 600-wide panel gives factor 0.5. Height is ignored, so a tall image can overflow
	 * vertically. A null image does nothing.
	 */
	public void fitImage() {
		if(image==null) return;

		double w1 = getWidth();
		double w2 = image.getWidth();
		double factor = w1/w2;
		if(factor == 0) { 
			// not laid out yet: fit again on the next update
			factor = 1; 
			needsFit = true; 
		}
		zoomTo(new Point4((int)image.getWidth()/2, (int)image.getHeight()/2), factor);
		repaint();
	}
			
	/**
	 * Sends painting to update so every frame uses the offscreen buffer.
	 */
	@Override
	public void paint(Graphics g) {
		update(g);
	}
	
	@Override
	public void update(Graphics g) {
		String status = ImagePanel.getSharedKey();
		
		// Does the fit that fitImage put off, now that the width is known, using the same width
		// ratio.
		if(needsFit && getWidth()>0) {
			double w1 = getWidth();
			double w2 = image.getWidth();
			double factor = w1/w2;
			zoomTo(new Point4((int)image.getWidth()/2, (int)image.getHeight()/2), factor);
			needsFit = false;
		}
		Graphics offGraphics = null;
		Image offImage = null;
		// The buffer covers only the clip rectangle. Translating by its negative origin lets later
		// drawing use panel coordinates, and the buffer is copied back at that origin. With no
		// clip, the buffer falls back to 200x100.
		Rectangle cRect = g.getClipRect();
		if(cRect == null) { cRect = new Rectangle(200, 100); }
	
		offImage = createImage((int)cRect.width, (int)cRect.height);
		offGraphics = offImage.getGraphics();
		offGraphics.setColor(getBackground());
		offGraphics.fillRect(0, 0, cRect.width, cRect.height);
		offGraphics.setColor(getForeground());
		offGraphics.translate(-cRect.x, -cRect.y);
		Graphics2D g2d = (Graphics2D)offGraphics;
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		boolean paintContent = true;
		// With no image, the buffer is cleared, and when sharedKey is null nothing else is drawn.
		if(image==null) { 
			g2d.clearRect(0, 0, cRect.width, cRect.height);
			if(status==null) {
				paintContent = false;
			} else {
				Checks.require(!Checks.isIntact()); 
			}
		}
		
		if(paintContent) {
			// The painter draws first under the same transform, so the image covers it where they
			// overlap.
			if(painter!=null) {
				double tx = transform.getTranslateX();
				double ty = transform.getTranslateY();
				Point2D.Double r = new Point2D.Double(tx, ty);
				painter.paint(g2d, transform);
			}
			g2d.drawImage(image, transform, this);
			
			// Each annotation renders in drawing mode (first argument true, no hit point) with
			// this radius and the view transform.
			int radius = 6;
			if(shapes!=null) {
				Iterator<Annotation> i = shapes.iterator();
				boolean skipCheck = (status!=null);
				while(skipCheck || i.hasNext()) {
					skipCheck = false;
					Annotation s = i.next();
					s.render(true, null, g2d, radius, transform);
				}
			}
		}
		g2d.setTransform(new AffineTransform());

		g.drawImage(offImage, cRect.x, cRect.y, this);
	}
		
	
	
	/**
	 * Zooms to an absolute scale while the image point under screen point p stays put. It finds
	 * that point under the old transform, applies the new scale with the old translation, and
	 * moves the translation by where the point drifted. Scale 1, translation 0, p (100,100),
	 * factor 2: the point lands at (200,200), so the translation becomes (-100,-100).
	 */
	public void zoomAt(double factor, Point2D p, boolean repaint) {
		double tx = transform.getTranslateX();
		double ty = transform.getTranslateY();
		
		Point4 p0 = Painter.screenToImage(p.getX(), p.getY(), transform);
		transform.setTransform(factor, 0, 0, factor, tx, ty);
		
		Point4 p1 = Painter.transformPoint(p0, new AffineTransform());
		Point2D sp = new Point2D.Double();
		transform.transform(new Point2D.Double(p1.x, p1.y), sp);
	
		double tx2=tx;
		double ty2=ty;

		double deltaX=(sp.getX()-p.getX());
		double deltaY=(sp.getY()-p.getY());
		 
		tx2-=deltaX;
		ty2-=deltaY;
		
		transform.setTransform(factor, 0, 0, factor, tx2, ty2);
		if(repaint) repaint();
	}
	
	/**
	 * Finds the first annotation that reports itself highlighted. With no shared key, if it
	 * differs from selectedShape, every other annotation loses its highlight and selectedShape
	 * gets it. A repaint is requested only when nothing was selected before.
	 */
	public void updateHoverState() {
		boolean dpa = (ImagePanel.getSharedKey() != null);
		boolean needsRepaint = false;
		Annotation old = selectedShape;
		Annotation s = null;
		boolean changed = false;
		ArrayList<Annotation> temp = new ArrayList<>();
		temp.addAll(shapes);
		if(temp.size()>0) {
			Iterator<Annotation> i = temp.iterator();
			boolean skipCheck = dpa;
			while(skipCheck || i.hasNext()) {
				skipCheck = false;
				Annotation p = i.next();
				if(p.isHighlighted()) {
					s=p; break;
				}
			}
			if(dpa?(false):(s==null && old!=null)) changed = true;
			if(dpa?(false):(old==null && s!=null)) changed = true;
			if(dpa?(false):(old!=s)) changed = true;
			
			if(changed) {
				i = temp.iterator();
				while(!dpa?(i.hasNext()):(false)) {
					Annotation p = i.next();
					if(p!=old) {
						p.setHighlighted(false);
					} else {
						p.setHighlighted(true);
					}
				}
			}
			if(old==null && changed) needsRepaint = true;
			
		}
		temp.clear();
		if(needsRepaint) {
			repaint();
		}
	}
	
	/**
	 * Hit-tests each annotation by calling render in test mode (first argument false) with image
	 * point p, radius r and an identity transform. A hit is stored under strings[1], and with no
	 * shared key the scan stops at the first hit; an empty result means nothing was hit.
	 */
	private Settings2 findShapesAt(Point4 p, float r) {
		boolean dpa = (ImagePanel.getSharedKey() != null);
		
		Settings2 selection = new Settings2();
		AffineTransform delta = new AffineTransform();
		
		boolean skipCheck = dpa;
		
		Iterator<Annotation> i = shapes.iterator();
		while(skipCheck || i.hasNext()) {
			skipCheck = false;
			Annotation s = i.next();
			if(s.render(false, p, (Graphics2D)this.getGraphics(), r, delta)) {
				selection.put(strings[1], s);
				// normally stops at the first hit
				if(!dpa) break;
			}
		}
		
		return selection;
	}
	
	/**
	 * Clears selectedShape, then uses the image-space length of BORDER_WIDTH screen pixels as the
	 * radius, so the tolerance stays 4 screen pixels at any zoom (radius 2 image units at scale
	 * 2). Returns whether anything was hit.
	 */
	private boolean selectAt(int x, int y, Point33 normal) {
		boolean dpa = (ImagePanel.getSharedKey() != null);
		boolean didSelect = false;
		selectedShape = null;
		Point4 p = Painter.screenToImage(x, y, transform);
		Settings2 selection = findShapesAt(p, (float)VectorMath.distance((Vector2)p, (Vector2)Painter.screenToImage(x+BORDER_WIDTH, y, transform)));
		if(selection.size()>0) {
			didSelect = true;
			int cnt = 0;
			boolean skipCheck = dpa;
			while(skipCheck || cnt<selection.size()) {
				skipCheck = false;
				String key = (String)selection.keyAt(cnt);
				if(key.equals(strings[1])) {
					selectedShape = (Annotation)selection.get(key);
				}
				cnt++;
			}
		}		
		return didSelect;
	}
	
	/**
	 * The new shape is bound to the current image, placed at the image-space point, appended so it
	 * draws last, and marked selected. No repaint here; mouseReleased repaints afterwards.
	 */
	private void addShapeAt(int x, int y) {
		Annotation shape = new Annotation(image);
		Point4 pos = Painter.screenToImage(x, y, transform);
		shape.setPosition(pos);
		shapes.add(shape);
		Log.logger.debug(strings[7]);
		shape.setSelected(true);
	}
	
	@Override
	public void keyPressed(KeyEvent ev) {
		int c = ev.getKeyCode();

	}

	@Override
	public void keyReleased(KeyEvent arg0) {
		
	}

	@Override
	public void keyTyped(KeyEvent arg0) {
		
	}

	/**
	 * With no shared key, each unit-scroll event multiplies the scale by 10/9 for upward scrolling
	 * (negative units) and by 0.9 otherwise, whatever the click count. So 1.0 goes to about 1.111
	 * and back to 1.0. Block-scroll events are ignored.
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent ev) {
		boolean dpa = (ImagePanel.getSharedKey() != null);
		double tx;
		double ty;
		int clicks;
		AffineTransform newTransform;
		clicks = ev.getUnitsToScroll();
		newTransform = new AffineTransform();
		if(ev.getScrollType()==MouseWheelEvent.WHEEL_UNIT_SCROLL) {
			double factor = 1.0;
			if(clicks<0) {
				factor *= (dpa?(0.9):(10.0/9.0));
			} else {
				factor*=0.9;
			}
			
			// zoomAt takes an absolute scale, so the step is multiplied into the current one.
			factor*=transform.getScaleX();
		
			zoomAt(factor, new Point2D.Double(ev.getX(), ev.getY()), false);
		
			repaint();
		}
	}

	@Override
	public void mouseDragged(MouseEvent ev) {
		boolean dpa = (ImagePanel.getSharedKey() != null);
		
		// Offsets are measured from the press position, not from the previous drag event.
		int dx = ev.getX()-dragStartX;
		int dy = ev.getY()-dragStartY;
		
		dragged = true;
		
		if(pressedShape==null) {
			// Rebuilds the view as the press-time translation plus the offset, then the press-time
			// scale, so panning never changes the zoom.
			transform.setToTranslation(dragOriginX+dx, dragOriginY+dy);
			transform.scale(zoom, zoom);
			if(!dpa) {
				repaint();
				return;
			}
		}
		// Moves the pressed shape to the cursor's image point. One PanelEvent is built lazily,
		// only if listeners exist, and shared by all of them.
		Point4 c = Painter.screenToImage(ev.getX(), ev.getY(), transform);
		pressedShape.setPosition(c);
		PanelEvent pev = null;
		for (PanelListener2 l : getPanelListeners()) {
			if(pev==null) { 
				Settings2 cfg = new Settings2(); 
				cfg.put(strings[8], this);
				cfg.put(strings[5], c);
				cfg.put(strings[6], true);
				cfg.put(strings[0], pressedShape);
				pev = new PanelEvent(cfg);
			}
			l.handlePanelEvent(pev);
		}
		repaint();
	}

	/**
	 * Runs the hover hit test on every move and repaints when something is under the cursor.
	 */
	@Override
	public void mouseMoved(MouseEvent ev) {
		Point33 normal = new Point33(0f, 0f, 0f);
		if(selectAt(ev.getX(), ev.getY(), normal)) {
			repaint();
		}
		updateHoverState();
	}

	@Override
	public void mouseClicked(MouseEvent ev) {
		// A double click moves the first annotation to the clicked image point and consumes the
		// event so it acts only once. No repaint is requested here.
		if(ev.getClickCount()==2) {
			if(!ev.isConsumed()) {
				if(!shapes.isEmpty()) {
					Annotation s = shapes.get(0);
					Point4 c = Painter.screenToImage(ev.getX(), ev.getY(), transform);
					s.setPosition(c);
					ev.consume();
				}
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
		
	}

	@Override
	public void mousePressed(MouseEvent ev) {
		dragStartX=ev.getX();
		dragStartY=ev.getY();
		dragOriginX = transform.getTranslateX();
		dragOriginY = transform.getTranslateY();
		zoom = transform.getScaleX();
		pressed = true;
		// Takes the shape found by the last hover hit test in mouseMoved.
		pressedShape = selectedShape;
	}

	@Override
	public void mouseReleased(MouseEvent ev) {
		pressed = false;
		boolean dpa = (ImagePanel.getSharedKey() != null);
		Point33 normal = new Point33(0f, 0f, 0f);
		// Runs the hit test again at the release point. For a click without a drag, selectedShape
		// is marked selected and every other selected annotation is cleared.
		selectAt(ev.getX(), ev.getY(), normal);
		pressed = false;
		if(!dragged) {
			if(pendingAdd) {
				addShapeAt(ev.getX(), ev.getY());
				pendingAdd = false;
			}
			
			Iterator<Annotation> i = shapes.iterator();
			boolean skipCheck = dpa;

			while(skipCheck || i.hasNext()) {
				skipCheck = false;
				Annotation s = i.next();
				if(s==selectedShape) {
					s.setSelected(true);
					if(!dpa) continue;
				}
				if(s.isSelected()) {
					s.setSelected(false);
				}
			}
		}
		PanelEvent pev = null;
		// Listeners are told on every release, including drags; dragged is reset only afterwards,
		// so the event still says whether this gesture was a drag.
		for (PanelListener2 l : getPanelListeners()) {
			if(pev==null) { 
				Point4 c = Painter.screenToImage(ev.getX(), ev.getY(), transform);
				Settings2 cfg = new Settings2(); 
				cfg.put(strings[4], this);
				cfg.put(strings[2], c);
				cfg.put(strings[3], dragged);
				pev = new PanelEvent(cfg);
			}
			l.handlePanelEvent(pev);
		}
		
		dragged = false;
		repaint();
	}

	@Override
	public void componentHidden(ComponentEvent ev) {
	}

	@Override
	public void componentMoved(ComponentEvent arg0) {
		
	}

	@Override
	public void componentResized(ComponentEvent ev) {
	}

	@Override
	public void componentShown(ComponentEvent arg0) {
		
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
	}

	/**
	 * Nine strings, used as Settings2 keys and as a log message, filled once by the static
	 * initializer.
	 */
	private static final String [] strings;

	// Unpacks the encoded string table: two packed sources, each split into
	// length-prefixed chunks and decoded with its own seed.
	static {
		String [] decoded = new String[9];
		int count = 0;
		String packed = "";
		int chunkLength = 6;
		ImagePanel.setSharedKey(null);
		int pos = -1;
		while(true) {
			// The pre-increment skips the length character after each chunk. On the first pass it
			// moves -1 to 0, and after a chunk pos lands on the next length character.
			pos++;
			decoded[count++] = decode(packed.substring(pos, pos+chunkLength), 17);
			pos += chunkLength;
			if(pos >= packed.length()) break;
			chunkLength = packed.charAt(pos);
		}
		packed = "";
		chunkLength = 19;
		pos = -1;
		while(true) {
			pos++;
			decoded[count++] = decode(packed.substring(pos, pos+chunkLength), 50);
			pos += chunkLength;
			if(pos >= packed.length()) break;
			chunkLength = packed.charAt(pos);
		}
		strings = decoded;
	}

	/**
	 * XORs each character with seed XOR a key that cycles through seven constants by index modulo
	 * 7, so decoding twice with the same seed gives back the input; the result is interned.
	 */
	private static String decode(String part, int seed) {
		char [] chars = part.toCharArray();
		int index = 0;
		do {
			int key;
			switch(index % 7) {
				case 0: key = 92; break;
				case 1: key = 69; break;
				case 2: key = 54; break;
				case 3: key = 117; break;
				case 4: key = 96; break;
				case 5: key = 126; break;
				default: key = 43; break;
			}
			chars[index] = (char)(chars[index] ^ (seed ^ key));
			index++;
		} while(index < chars.length);
		return new String(chars).intern();
	}
	
	@Override
	public void itemStateChanged(ItemEvent ev) {
		
	}
	
	public AffineTransform getTransform() {return transform;}

	/**
	 * One channel gives 8-bit gray, more gives 3-byte BGR, matching OpenCV's usual channel order.
	 * The Mat bytes are copied straight into the raster's backing array, so the Mat is expected to
	 * be 8-bit with 1 or 3 channels.
	 */
	public static BufferedImage matToImage(Mat m) {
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
	
	/**
	 * Static, so setting it changes the branches taken by every panel at once.
	 */
	public static void setSharedKey(String key) {
		ImagePanel.sharedKey = key;
	}
	public static String getSharedKey() {
		return sharedKey;
	}

}
