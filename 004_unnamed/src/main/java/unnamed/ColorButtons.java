/*
 * Builds Swing buttons that show and edit the color held in a ColorSelectionModel.
 * createColorButton reuses or creates a button and paints it with the model's current color
 * through styleButton. It also adds a click handler that opens a JColorChooser through chooseColor
 * and writes the chosen color back into the model. A ChangeListenerBridge, given the model and a
 * restyling listener, is attached as the button's ancestor listener. bindColorButton and create
 * pass their arguments straight to createColorButton.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JRootPane;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeListener;

public class ColorButtons {
    /**
     * Cutoff on the HSB brightness, which runs from 0 to 1, above which the text turns black; a
     * mid gray of (100,100,100) gives 100/255≈0.39, so its text is white.
     */
    private static final float BRIGHTNESS_THRESHOLD = 0.5F;
    /**
     * Built by the static block; index 0 is the message key for the chooser title and index 1 is
     * the warning logged when no model is passed.
     */
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u001e';
        int offset = -1;
        outer: while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int pos = 0;
            int limit = charCount;
            char[] buffer = chars;
            int mask = 99;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int maskCopy = mask;
                    char[] target = buffer;
                    int index = pos;
                    while (true) {
                        char[] out = target;
                        int outIndex = index;
                        int xorMask = maskCopy;
                        char ch = target[index];
                        int xorKey;
                        switch (pos % 7) {
                            case 0:
                                xorKey = 4;
                                break;
                            case 1:
                                xorKey = 50;
                                break;
                            case 2:
                                xorKey = 48;
                                break;
                            case 3:
                                xorKey = 77;
                                break;
                            case 4:
                                xorKey = 26;
                                break;
                            case 5:
                                xorKey = 52;
                                break;
                            default:
                                xorKey = 120;
                                break;
                        }
                        out[outIndex] = (char) (ch ^ (xorMask ^ xorKey));
                        pos++;
                        if (mask != 0) {
                            break;
                        }
                        maskCopy = mask;
                        target = buffer;
                        index = mask;
                    }
                    state = 1;
                    continue;
                }
                int remaining = limit;
                char[] unusedBuffer = buffer;
                int unusedMask = mask;
                limit = remaining;
                if (remaining <= pos) {
                    String value = new String(buffer).intern();
                    int unusedLimit = limit;
                    decoded[count++] = value;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    STRINGS = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    private ColorButtons() {}

    /**
     * Brightness is element 2 of RGBtoHSB, equal to max(r,g,b)/255; for (200,30,30) that is
     * 200/255≈0.78, above the threshold, so the text is black on the red background.
     */
    public static void styleButton(JButton button, ColorSelectionModel colors) {
        Color selected = colors.getSelectedColor();
        button.setBackground(selected);
        float brightness = Color.RGBtoHSB(selected.getRed(), selected.getGreen(), selected.getBlue(), null)[2];
        if (brightness > BRIGHTNESS_THRESHOLD) {
            button.setForeground(Color.black);
        } else {
            button.setForeground(Color.white);
        }
    }

    /**
     * Opens a modal chooser over owner, starting at initColor. A null model only logs a warning
     * and opens nothing, and a cancelled dialog returns null and leaves the model unchanged.
     */
    public static void chooseColor(JRootPane owner, ColorSelectionModel colors, Color initColor) {
        if (colors == null) {
            AppLog.warn(STRINGS[1]);
            return;
        }
        CollectionUtils.init();
        Color color = JColorChooser.showDialog(owner, Messages.get(STRINGS[0], new Object[0]), initColor);
        if (color != null) {
            colors.setSelectedColor(color);
        }
    }

    public static JButton createColorButton(@Nullable JButton button, @NotNull ColorSelectionModel model, @Nullable JRootPane root, @Nullable Color initColor) {
        JButton colorButton;
        colorButton = (button == null) ? new JButton() : button;
        // The starting color is captured once, here. When initColor is null, the model's color at
        // creation time is used, so later model changes do not move the dialog's starting point.
        java.awt.Color itemColor = (initColor == null)
                                   ? model.getSelectedColor()
                                   : initColor;

        // compareAndExchange returns the previous value, so true means a chooser from an earlier
        // click is still open and this click is ignored.
        AtomicBoolean guard = new AtomicBoolean(false);

        colorButton.addActionListener(e -> {
            if (guard.compareAndExchange(false, true)) {
                return;
            }
            // The button stays disabled and the guard stays set for the whole modal dialog; both
            // are released only after chooseColor returns.
            colorButton.setEnabled(false);
            JRootPane owner = root;
            // With no root given, the handler falls back to the application window's root pane. If
            // the context or its window is missing, owner stays null and the dialog has no parent
            // component.
            if (owner == null && AppContext.getInstance() != null && AppContext.getInstance().getWindow() != null) {
                owner = AppContext.getInstance().getWindow().getRootPane();
            }
            chooseColor(owner, model, itemColor);
            colorButton.setEnabled(true);
            guard.set(false);
        });
        // Restyles from whatever color the model holds at the moment the listener is called.
        ChangeListener lsn = e -> {
            styleButton(colorButton, model);
        };
        colorButton.addAncestorListener(new ChangeListenerBridge(model, lsn));
        // Paints the initial color at once instead of waiting for the first listener call.
        styleButton(colorButton, model);
        return colorButton;
    }

    /**
     * Passes the same four arguments unchanged to createColorButton, as create below does.
     */
    public static JButton bindColorButton(JButton value, ColorSelectionModel colorSelectionModel, JRootPane jRootPane, Color value2) { return createColorButton(value, colorSelectionModel, jRootPane, value2); }
    public static JButton create(JButton value, ColorSelectionModel colorSelectionModel, JRootPane jRootPane, Color value2) { return createColorButton(value, colorSelectionModel, jRootPane, value2); }
}
