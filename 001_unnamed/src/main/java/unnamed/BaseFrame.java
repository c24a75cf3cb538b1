/*
 * Base window that links itself to a FrameModel, adds bounds, focus and window listeners, and
 * loads its icon via ResourceLocator. The static initializer builds the warning text and the
 * shared ResourceLocator before any frame exists.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

public class BaseFrame 
extends JFrame 
implements KeyListener {

	private static final long serialVersionUID = 1L;

	private static final String alwaysOnTopWarning;
	
	static ResourceLocator resources;
	FrameModel model;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 78;
				break;
			case 1:
				mask = 103;
				break;
			case 2:
				mask = 112;
				break;
			case 3:
				mask = 23;
				break;
			case 4:
				mask = 51;
				break;
			case 5:
				mask = 31;
				break;
			default:
				mask = 39;
				break;
			}
			// Each char is XORed with 86 combined with a mask chosen by its index modulo 7.
			chars[index] = (char) (chars[index] ^ (86 ^ mask));
			index++;
		} while (index < chars.length);
		alwaysOnTopWarning = new String(chars).intern();
		resources = new ResourceLocator();
	}

	public BaseFrame (FrameModel model, String title) {
		this.addComponentListener(new PanelBoundsListener(this, model));
		this.addWindowFocusListener(new WindowFocusRefresher(this));
		this.setTitle(title);
		this.model = model;
		// The model gets this frame as a back-reference.
		model.setFrame(this);
		registerListeners();
		Image img = Toolkit.getDefaultToolkit()
				.getImage(ResourceLocator.getIconUrl());
		this.setIconImage(img);
		// Close requests then act only through the ExitWindowListener added in registerListeners.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Toggles always-on-top on then off; it returns silently only when that is supported and
	 * stateTable returns null, and logs the warning otherwise.
	 */
	public static void applyAlwaysOnTop (JFrame frame) {
		int[] topFrames = FrameModel.stateTable();

		if (frame.isAlwaysOnTopSupported()) {
			frame.setAlwaysOnTop(true);
			frame.setAlwaysOnTop(false);
			if (topFrames == null) {
				return;
			}
		}

		Log.logger.warn(alwaysOnTopWarning);
	}

	private void registerListeners () {
		this.addWindowListener(new ExitWindowListener(this));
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
}
