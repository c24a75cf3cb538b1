package unnamed;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

final class EdgeWrapDragHandler extends MouseAdapter implements MouseMotionListener {
	private static final CustomCursor NO_CURSOR;
	/** Pixel padding around edges for teleportation. */
	private static final int EDGE_MARGIN = 30;

	@Deprecated
	boolean armed;

	private final JComponent component;
	private Robot robot;
	private final Slider panel;
	KeyHandler dragListener = new DragKeyHandler(this);
	private int lastX;
	private CustomCursor edgeCursor;
	private CustomCursor primaryCursor;
	private CustomCursor resizeCursor;
	private static final String[] strings;

	// Decodes the packed string table (two packed blocks with different keys).
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\t';
		int key = 50;
		boolean secondBlock = false;
		int index = -1;
		while (true) {
			char[] chars = packed.substring(++index, index + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 66;
						break;
					case 1:
						mask = 126;
						break;
					case 2:
						mask = 74;
						break;
					case 3:
						mask = 53;
						break;
					case 4:
						mask = 115;
						break;
					case 5:
						mask = 92;
						break;
					default:
						mask = 81;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
			} while (++pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += partLength) < packedLength) {
				partLength = packed.charAt(index);
				continue;
			}
			if (secondBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			partLength = '\u0007';
			key = 127;
			index = -1;
			secondBlock = true;
		}
		strings = decoded;
		NO_CURSOR = new CustomCursor(null, new Point(), "");
	}

	EdgeWrapDragHandler(Slider panel, JComponent c) {
		this.panel = panel;
		component = c;
		try {
			robot = new Robot();
		} catch (AWTException e) {
			Log.LOGGER.error(strings[1]);
			Log.LOGGER.error(Log.stackTrace(e));
			robot = null;
		}
		resizeCursor = edgeCursor = primaryCursor = NO_CURSOR;
		App.optional().ifPresent(app -> {
			primaryCursor = app.cursors().get(strings[2]);
			edgeCursor = app.cursors().get(strings[3]);
			resizeCursor = app.cursors().get(strings[0]);
		});
		if(component != null) {
			component.setCursor(primaryCursor.getCursor());
		}
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		Flag[] flags = Config4.flags();
		if(App.instance().frame().getFocusOwner() != panel.getEditor()) {
			return;
		} 
		
		Rectangle dragBounds = getDragBounds();
		Rectangle pbounds = component.getBounds();
		pbounds.setLocation(component.getLocationOnScreen());
		pbounds.grow(5, 5);
		Point p = event.getLocationOnScreen();
		int x = p.x - dragBounds.x;
		int dx = x - lastX;
		lastX = x;
		
		if(!armed && pbounds.contains(p)) {
			return;
		}
		scroll: {
			if(event.isShiftDown()) {
				panel.adjust(10D * dx);
				if(flags == null) {
					break scroll;
				}
			}
			if(event.isControlDown()) {
				panel.adjust(dx / 10D);
			} else {
				panel.adjust(dx);
				if(flags != null) {
					panel.adjust(dx / 10D);
				}
			}
		}
		
		int edgeMax = Math.max(dragBounds.width - EDGE_MARGIN, (int)pbounds.getMaxX());
		int edgeMin = Math.min(EDGE_MARGIN, (int)pbounds.getMinX());
		
		if(lastX > edgeMax && dx > 0) {
			robot.mouseMove(dragBounds.x + edgeMin, event.getYOnScreen());
			applyCursor(primaryCursor);
			lastX = edgeMin;
			if(flags == null) {
				super.mouseDragged(event);
				return;
			}
		}
		if(lastX < edgeMin && dx < 0) {
			robot.mouseMove(dragBounds.x + edgeMax, event.getYOnScreen());
			lastX = edgeMax;
			if(flags == null) {
				super.mouseDragged(event);
				return;
			}
		}
		if(lastX > edgeMax - edgeMin && dx > 0) {
			applyCursor(edgeCursor);
			if(flags == null) {
				super.mouseDragged(event);
				return;
			}
		}
		if(lastX < 2D * edgeMin && dx < 0) {
			applyCursor(resizeCursor);
			if(flags == null) {
				super.mouseDragged(event);
				return;
			}
		}
		if(dx != 0) {
			applyCursor(primaryCursor);
		}
		super.mouseDragged(event);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if(App.instance().frame().getFocusOwner() != panel.getEditor()) {
			panel.getEditor().requestFocus();
		}
		App.instance().frame().getGlassPane().setVisible(true);
		Rectangle dragBounds = getDragBounds();
		lastX = e.getXOnScreen() - dragBounds.x;
		applyCursor(primaryCursor);
		App.optional().ifPresent(app -> app.addKeyHandler(dragListener));
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		App.instance().frame().getGlassPane().setVisible(false);
		armed = false;
		applyCursor(null);
		panel.getParent().dispatchEvent(e);
	}

	Rectangle getDragBounds() {
		Container panofs = findPanelContainer();
		if (panofs == null || panofs.getParent() == null) {
			Window mw = SwingUtilities.getWindowAncestor(component);
			if (mw == null) {
				return null;
			}
			return mw.getGraphicsConfiguration().getDevice().getDefaultConfiguration().getBounds();
		} else {
			Rectangle rb = panofs.getParent().getParent().getBounds();
			rb.setLocation(panofs.getLocationOnScreen());
			return rb;
		}
	}

	Container findPanelContainer() {
		Flag[] flags = Config4.flags();
		Container c = panel.getParent();
		if (flags != null) {
			c = c.getParent();
		}
		while (c != null && !(c instanceof BasePanel)) {
			c = c.getParent();
		}
		return c;
	}

	private void applyCursor(CustomCursor cursor) {
		Container panofs = findPanelContainer();
		Component gp = App.instance().frame().getGlassPane();
		Cursor v = (cursor == null) ? null : cursor.getCursor();
		if (panofs != null) {
			panofs.setCursor(v);
		}
		if (gp != null) {
			gp.setCursor(v);
		}
	}
	

}
