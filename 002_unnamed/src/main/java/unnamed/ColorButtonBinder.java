/*
 * Binds a Swing button to a ColorSelectionModel. Clicking the button opens a color chooser, and
 * the chosen color is written back into the model. The button's background shows the model's
 * color, with a black or white foreground picked by brightness. bindColorButton wires the click
 * handler and an AncestorSync, then paints the button once.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JRootPane;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeListener;

public class ColorButtonBinder {
	/**
	 * Brightness is the HSB value component in the range 0 to 1; colors above it count as light
	 * and get black text.
	 */
	private static final float DARK_THRESHOLD = 0.5f;
	private static final String[] STRINGS;

	// decodes the encoded string table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u001e';
		int position = -1;
		while (true) {
			position++;
			decoded[count++] = decode(encoded.substring(position, position + chunkLength), 120);
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			break;
		}
		STRINGS = decoded;
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 10;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 114;
					break;
				case 3:
					mask = 74;
					break;
				case 4:
					mask = 79;
					break;
				case 5:
					mask = 48;
					break;
				default:
					mask = 90;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private ColorButtonBinder() {
	}
	public static void syncButtonColors(JButton button, ColorSelectionModel colorModel) {
		Logger2[] flags = CollectionUtils.getLoggers();
		Color current;
		float brightness;
		current = colorModel.getSelectedColor();
		button.setBackground(current);
		{
			// Index 2 of the RGBtoHSB result is brightness: pure yellow (255,255,0) gives 1.0,
			// which is above 0.5, so black; dark red (100,0,0) gives about 0.39, so white.
			brightness = Color.RGBtoHSB(current.getRed(), current.getGreen(), current.getBlue(), null)[2];
			if (brightness > DARK_THRESHOLD) {
				button.setForeground(Color.black);
				if (flags == null) {
					return;
				}
			}
		}
		button.setForeground(Color.white);
	}
	public static void showColorDialog(JRootPane root, ColorSelectionModel colorModel, Color initialColor) {
		{
			// Without a model there is nowhere to store a choice, so the call only logs and
			// returns.
			if (colorModel == null) {
				Log.i(STRINGS[1]);
				return;
			}
			Color returned;
			DialogSupport.prepare();
			returned = JColorChooser.showDialog(root, Messages.format(STRINGS[0], new Object[0]), initialColor);
			// A cancelled dialog returns null, which leaves the model's color unchanged.
			if (returned != null) {
				colorModel.setSelectedColor(returned);
			}
		}
	}
	public static JButton bindColorButton(@Nullable JButton colorButton, @NonNull ColorSelectionModel colorModel, @Nullable JRootPane overriddenRoot, @Nullable Color overriddenInitialColor) {
		AtomicBoolean inflight;
		JButton ret = colorButton == null ? new JButton() : colorButton;
		// This is read once at bind time, so every later dialog opens on it and not on the model's
		// current color.
		Color initialColor = overriddenInitialColor == null ? colorModel.getSelectedColor() : overriddenInitialColor;
		{
			inflight = new AtomicBoolean(false);
			ret.addActionListener((e) -> {
				// compareAndExchange returns the previous value, so true means this button's
				// dialog is already open and repeat clicks are ignored.
				if (inflight.compareAndExchange(false, true) == true) {
					return;
				}
				ret.setEnabled(false);
				JRootPane root;
				// Without an explicit root pane, the application frame's root pane is used if
				// there is one; otherwise root stays null.
				if ((root = overriddenRoot) == null) {
					if ((AppContext3.getInstance() != null && AppContext3.getInstance().getFrame() != null)) {
						root = AppContext3.getInstance().getFrame().getRootPane();
					}
				}
				ColorButtonBinder.showColorDialog(root, colorModel, initialColor);
				ret.setEnabled(true);
				inflight.set(false);
			});
			ChangeListener colorChangeSync = (e) -> {
				syncButtonColors(ret, colorModel);
			};
			ret.addAncestorListener(new AncestorSync(colorModel, colorChangeSync));
			// The button is painted once now so that it shows the model's color before any change
			// event.
			syncButtonColors(ret, colorModel);
		}
		return ret;
	}
}
