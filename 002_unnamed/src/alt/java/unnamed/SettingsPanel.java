/*
 * Builds a form of five labelled spinners that start from the shared static fields of Params, plus
 * an Apply button that writes the edited values back to those fields. Each label text and
 * MigLayout constraint comes from a string table. A static initializer fills that table once
 * through decode, before any panel exists. Spinner edits stay in their models until Apply is
 * pressed.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private static final String[] STRINGS;

    // The string table is stored XOR-encoded in two blocks and decoded once at class load.
    static {
        String[] strings = new String[19];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\b';
        int key = 15;
        boolean secondPart = false;
        int pos = -1;
        // Each pass decodes a chunk of chunkLength chars that starts just after pos, and the char
        // after that chunk gives the next chunk's length. When the first block runs out, the loop
        // switches once to the second block with its own starting length and key. The next
        // exhaustion ends the loop. Each chunk fills the next of the 19 slots, so the two blocks
        // together must hold at most 19 chunks.
        while (true) {
            pos++;
            strings[count++] = decode(data.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
            } else if (!secondPart) {
                secondPart = true;
                data = "";
                dataLength = data.length();
                chunkLength = '3';
                pos = -1;
                key = 60;
            } else {
                break;
            }
        }
        STRINGS = strings;
    }

    /**
     * Each char is XORed with key ^ mask, and mask cycles through seven values by position. For
     * key 15 at index 8, 8 % 7 is 1, so mask is 65 and the char is XORed with 15 ^ 65 = 78. The
     * do-while writes index 0 before any length test, so the chunk must be non-empty.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 122;
                    break;
                default:
                    mask = 23;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public SettingsPanel() {
        setLayout(new MigLayout("", STRINGS[7], STRINGS[14]));
        JLabel lblGridSize = new JLabel(Localizer.localize(STRINGS[10]));
        // SpinnerNumberModel throws IllegalArgumentException when the starting value lies outside
        // its bounds. The grid size from Params must therefore be between 3 and 10 when the panel
        // is built.
        var spinnerModelGridSize = new SpinnerNumberModel(Params.gridSize, 3, 10, 1);
        JSpinner spnrGridSize = new JSpinner();
        spnrGridSize.setModel(spinnerModelGridSize);
        add(lblGridSize, STRINGS[13]);
        add(spnrGridSize, STRINGS[12]);

        JLabel lblZoomStep = new JLabel(Localizer.localize(STRINGS[8]));
        var spinnerModelZoomStep = new SpinnerNumberModel(Params.zoomStep, 0.05, 1.0, 0.05);
        JSpinner spnrZoomStep = new JSpinner();
        spnrZoomStep.setModel(spinnerModelZoomStep);
        add(lblZoomStep, STRINGS[11]);
        add(spnrZoomStep, STRINGS[15]);

        JLabel lblOpacity = new JLabel(Localizer.localize(STRINGS[5]));
        JSpinner spnrOpacity = new JSpinner();
        var spinnerModelOpacity = new SpinnerNumberModel(Params.opacity, 0.1, 1.0, 0.05);
        spnrOpacity.setModel(spinnerModelOpacity);
        add(lblOpacity, STRINGS[3]);
        add(spnrOpacity, STRINGS[0]);

        JLabel lblLineWidth = new JLabel(Localizer.localize(STRINGS[17]));
        JSpinner spnrLineWidth = new JSpinner();
        var spinnerModelLineWidth = new SpinnerNumberModel(Params.lineWidth, 1, 50, 1);
        spnrLineWidth.setModel(spinnerModelLineWidth);
        add(lblLineWidth, STRINGS[18]);
        add(spnrLineWidth, STRINGS[4]);

        JLabel lblDelayMs = new JLabel(Localizer.localize(STRINGS[9]));
        JSpinner spnrDelayMs = new JSpinner();
        // This spinner holds milliseconds while Params stores seconds, so the value is multiplied
        // by 1000 here and divided by 1000 on Apply. For example, 0.005 s shows as 5.0. The bounds
        // and the 0.5 step are in the same millisecond units.
        var spinnerModelDelayMs = new SpinnerNumberModel(Params.delaySeconds * 1000.0, 0.0, 10, 0.5);
        spnrDelayMs.setModel(spinnerModelDelayMs);
        add(lblDelayMs, STRINGS[16]);
        add(spnrDelayMs, STRINGS[2]);

        JButton btnApply = new JButton(Localizer.localize(STRINGS[6]));
        // The casts expect Integer values from the grid and line-width spinners and Double from
        // the others, matching the number types given to their models. A delay of 1500.0 ms is
        // stored as 1.5f seconds.
        btnApply.addActionListener(e -> {
            int grid = (int) spnrGridSize.getValue();
            double zoom = (double) spnrZoomStep.getValue();
            double opacity = (double) spnrOpacity.getValue();
            int lineWidth = (int) spnrLineWidth.getValue();

            double delayMs = (double) spnrDelayMs.getValue();
            double delay = delayMs / 1000.0;

            Params.gridSize = grid;
            Params.zoomStep = (float) zoom;
            Params.opacity = (float) opacity;
            Params.delaySeconds = (float) delay;
        });
        add(btnApply, STRINGS[1]);
    }
}
