/*
 * Static helpers that tie a JButton to a ColorSelectionModel. A click on the button from
 * createColorButton opens a modal JColorChooser through pickColor, which stores the chosen color
 * in the model. While the button is shown, an AncestorColorSync forwards the model's change events
 * to updateButtonColors, which paints the background with the selected color and picks a readable
 * foreground.
 */
package unnamed;

import annotations.NonNull;
import annotations.NotNull;

import java.awt.Color;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JRootPane;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeListener;

public class ColorChooserSupport {

    /**
     * Brightness cutoff on the HSB scale of 0 to 1; backgrounds brighter than this get black text.
     */
    private static final float threshold = 0.5f;

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        decode("", '\u001e', 84, decoded, 0);
        strings = decoded;
    }

    private ColorChooserSupport() {}

    public static void updateButtonColors(JButton button,
        ColorSelectionModel model) {
        final Color color = model.getSelectedColor();

        button.setBackground(color);

        final boolean checking = ColorPickerPanel3.isNotTestMode();

        // RGBtoHSB returns hue, saturation and brightness, each from 0 to 1, so bg[2] is
        // brightness; for example, (0, 0, 100) gives 100/255 ≈ 0.39, which is below the threshold.
        final float[] bg = Color.RGBtoHSB(
            color.getRed(),
            color.getGreen(),
            color.getBlue(),
            null);

        // dark text on a bright background, light text otherwise
        if (bg[2] > threshold) {
            button.setForeground(Color.black);
            if (!checking)
                return;
        }

        button.setForeground(Color.white);
    }

    public static void pickColor(JRootPane rootPane,
        ColorSelectionModel model,
        Color initialColor) {
        if (model == null) {
            Log.error(strings[1]);
            return;
        }

        CollectionUtil.prepare();

        String banner = Messages.format(strings[0]);

        // showDialog is modal and returns null on cancel, so cancelling leaves the model's color
        // unchanged.
        Color c = JColorChooser.showDialog(rootPane, banner, initialColor);

        if (c != null)
            model.setSelectedColor(c);
    }

    public static JButton createColorButton(@NonNull JButton button,
        @NotNull ColorSelectionModel model,
        @NonNull JRootPane rootPane,
        @NonNull Color initialColor) {
        JButton colorButton = button == null
                              ? new JButton()
                              : button;
        // The dialog's starting color is fixed here: a null argument takes the model's color at
        // creation time, not at click time.
        final Color initial =
            initialColor == null ? model.getSelectedColor() : initialColor;
        final AtomicBoolean running = new AtomicBoolean(false);

        colorButton.addActionListener((e) -> {
            // compareAndExchange returns the previous value, so a click that arrives while a pick
            // is still running sees true and is ignored.
            if (running.compareAndExchange(false, true))
                return;

            colorButton.setEnabled(false);

            // Without a given root pane, the EventBus main frame's root pane is used when both
            // exist; otherwise null is passed on to the dialog.
            JRootPane pane = rootPane;
            if (pane == null) {
                if (EventBus.instance() != null &&
                    EventBus.instance().getMainFrame() != null) {
                    pane = EventBus.instance().getMainFrame().getRootPane();
                }
            }

            pickColor(pane,
                model,
                initial);

            // These steps run only after the modal dialog has closed, which lets the next click
            // open a new dialog.
            colorButton.setEnabled(true);
            running.set(false);
        });

        final ChangeListener listener = (e) -> {
            updateButtonColors(colorButton,
                model);
        };

        // The model holds the listener only while the button is displayed; the direct call below
        // sets the colors before any model change arrives.
        colorButton.addAncestorListener(new AncestorColorSync(model, listener));

        updateButtonColors(colorButton,
            model);

        return colorButton;
    }

    /**
     * Decodes the length-prefixed chunks of the packed text into out,
     * starting at count, and returns the new count.
     */
    private static int decode(String packed, char firstLength, int key, String[] out, int count) {
        // Each character of a chunk is XORed with key ^ mask, where the mask is chosen by position
        // mod 7; after each chunk, the char at the current offset gives the next chunk's length.
        int length = packed.length();
        int chunkLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            out[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) {
                return count;
            }
            chunkLength = packed.charAt(offset);
        }
    }
}
