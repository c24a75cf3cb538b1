/*
 * Shows a modal dialog where a user edits one ColorOptions record for a ClDevice mode and applies
 * it through the PatchManager singleton. The constructor lays out every control on a MigLayout,
 * and then loadOption pushes the mode's defaults into them. The radio buttons drive
 * updateControls, and applyChanges reads every control back into currentOption. OK validates, asks
 * for confirmation, saves the option and hides the dialog with result 0. openDialog blocks in
 * showAndGetResult until then, and on result 0 it resets the manager and saves the option again.
 * Labels, layout constraints and format patterns all come from the static strings table by index.
 */
package unnamed;

import app.DemoType;
import settings.ClDevice;
import settings.ColorOptions;
import app.filters.PatchManager;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.function.Function;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

public class PatchOptionsDialog extends JDialog {

    /**
     * Keeps the four mode radios mutually exclusive; loadOption clears it before selecting the
     * radio for the loaded mode.
     */
    private final ButtonGroup modeGroup = new ButtonGroup();
    /**
     * Filled once by the static initializer below; every method looks up its message keys,
     * MigLayout constraints and format patterns here by fixed index.
     */
    private final static String[] strings;

    static {
        // Decodes the packed string table: each part is cut into chunks (every
        // chunk after the first is preceded by its length) and XOR-decoded with
        // the part's key.
        String[] table = new String[84];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '&';
        int pos = -1;
        int key = 49;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u001e';
            pos = -1;
            key = 105;
            lastPart = true;
        }
        strings = table;
    }
    private static final long serialVersionUID = 1L;
    /**
     * The PatchManager singleton, fetched in the constructor; several methods also call
     * PatchManager.getInstance() directly instead of using this field.
     */
    private PatchManager settings;
    /**
     * Chooses the defaults loaded at start, the extra info text, the factory defaults used by
     * reset, and which status rows are enabled.
     */
    private ClDevice patchMode = ClDevice.VIRTUAL;
    private final String okLabel;
    private final String cancelLabel;
    private JButton okButton;
    private JButton cancelButton;
    private JButton resetButton;
    private JColorChooser colorChooser;
    private JButton colorButton;
    private JButton secondColorButton;
    private JRadioButton radioDisabled;
    private JRadioButton radioVirtual;
    private JRadioButton radioPatch;
    private JRadioButton radioFlatten;
    private JTextField alphaField;
    private JLabel alphaLabel;
    private JTextField thresholdField;
    private JLabel thresholdLabel;
    private DecimalSlider redSlider;
    private DecimalSlider greenSlider;
    private DecimalSlider blueSlider;
    private JSlider sizeSlider;
    private JTextArea infoArea;
    private JLabel statusLabel;
    private JSlider opacitySlider;
    /**
     * UI phase read by updateEnabled: 0 leaves everything editable, 1 disables OK, and 2 disables
     * Cancel; any value other than 0 locks the form and the Reset button.
     */
    private int state = 0;
    /**
     * Stays 2 unless OK succeeds and sets it to 0; openDialog treats only 0 as acceptance, so
     * closing the window any other way counts as not accepted.
     */
    private int result = 2;

    /**
     * The option being edited; null until the constructor's loadOption runs, replaced by each
     * loadOption call, and then changed in place by the colour chooser and by applyChanges.
     */
    private ColorOptions currentOption = null;

    /**
     * Which colour the shared chooser edits: 0 for the primary colour, 1 for the secondary; each
     * colour button sets it just before opening the chooser.
     */
    private int colorTarget;

    public PatchOptionsDialog(Window owner, ClDevice mode) {
        // The window title is the mode's label followed by a localized suffix, and
        // APPLICATION_MODAL makes setVisible(true) block the caller.
        super(owner, mode.getLabel()
                + Messages.get(strings[34]), Dialog.ModalityType.APPLICATION_MODAL);
        this.patchMode = mode;
        this.settings = PatchManager.getInstance();
        this.okLabel = Messages.get(strings[2]);
        this.cancelLabel = Messages.get(strings[21]);
        this.colorChooser = new JColorChooser();
        // An empty preview panel replaces the chooser's default preview, so only the selection
        // swatches show.
        this.colorChooser.setPreviewPanel(new JPanel());
        this.getContentPane().setLayout(
                new MigLayout("", strings[75], strings[56]));
        // The build methods must all run before loadOption and updateEnabled, because both read
        // and write every component they create.
        this.buildInfoArea();
        this.buildOpacityRow();
        this.buildThresholdRow();
        this.buildModeRadios();
        this.buildColorButtons();
        this.buildRedSlider();
        this.buildGreenSlider();
        this.buildSizeSlider();
        this.buildBlueSlider();
        this.buildActionButtons();
        // Packing happens before values are loaded, so the window size comes from the layout and
        // not from the loaded text.
        this.pack();
        this.setLocationRelativeTo(owner);
        // Starts from the per-mode defaults supplied by AppContext, wrapped in a new ColorOptions;
        // Reset instead uses ColorOptions(patchMode).
        this.loadOption(new ColorOptions(AppContext.getInstance()
                .defaultsFor(this.patchMode)));
        this.updateInfo();
        this.updateEnabled();
    }

    private void buildOpacityRow() {
        final String tip = Messages.get(strings[74]);
        String s1=strings[68];
        String s5=Messages.get(s1);
        statusLabel = new JLabel(s5 + "");
        this.getContentPane().add(statusLabel, strings[53]);
        statusLabel.setToolTipText(tip);
        // The range is 1 to 128, so setValue(0) below is clamped by the slider model to 1.
        opacitySlider = new JSlider(1, 128);
        opacitySlider.setToolTipText(tip);
        opacitySlider.setValue(0);
        this.getContentPane().add(opacitySlider, strings[36]);
        // The formatter turns the slider's integer value into its display text by appending a
        // fixed suffix.
        FormPanels.styleSlider(opacitySlider, new Function<Integer, String>() {
            @Override
            public String apply(Integer opacity) {
                return opacity + strings[24];
            }
        });
        // Opacity changes are passed to OpacityListener, which receives this dialog instance.
        opacitySlider.addChangeListener(new OpacityListener(this));
    }

    private void buildThresholdRow() {
        final String tip = Messages.get(strings[62]);
        String s1=strings[26];
        String s5=Messages.get(s1);
        // The label and the field share one tooltip, so hovering either explains the same value.
        alphaLabel = new JLabel(s5 + strings[83]);
        this.getContentPane().add(alphaLabel, strings[48]);
        alphaLabel.setToolTipText(tip);
        this.alphaField = new JTextField();
        this.alphaField.setToolTipText(tip);
        // Ten columns only sets the preferred width; the text is checked in applyChanges, which
        // bounds it to 0 through 100.
        this.alphaField.setColumns(10);
        this.getContentPane().add(this.alphaField, strings[64]);
        final String tip2 = Messages.get(strings[23]);
        String s7=strings[9];
        String s9=Messages.get(s7);
        // The threshold row is enabled only while the Virtual radio is selected (see
        // updateControls), and applyChanges bounds its value to 0 through 1.
        thresholdLabel = new JLabel(s9 + strings[57]);
        thresholdLabel.setToolTipText(tip2);
        this.getContentPane().add(thresholdLabel, strings[37]);
        this.thresholdField = new JTextField();
        this.thresholdField.setToolTipText(tip2);
        this.thresholdField.setColumns(10);
        this.getContentPane().add(this.thresholdField, strings[8]);
    }

    private void buildModeRadios() {
        String s=strings[31];
        String s2=Messages.get(s);
        JLabel swingLabel = new JLabel(s2 + "");
        this.getContentPane().add(swingLabel, strings[20]);
        // Each mode radio calls updateControls on click, so dependent fields switch on or off at
        // once rather than on OK.
        this.radioDisabled = new JRadioButton(
                Messages.get(strings[73]));
        this.radioDisabled.setToolTipText(Messages
                .get(strings[82]));
        this.modeGroup.add(this.radioDisabled);
        this.radioDisabled.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PatchOptionsDialog.this.updateControls();
            }
        });
        this.getContentPane().add(this.radioDisabled, strings[10]);
        this.radioVirtual = new JRadioButton(
                Messages.get(strings[49]));
        this.radioVirtual.setToolTipText(Messages
                .get(strings[1]));
        this.modeGroup.add(this.radioVirtual);
        this.radioVirtual.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PatchOptionsDialog.this.updateControls();
            }
        });
        this.getContentPane().add(this.radioVirtual, strings[44]);
        this.radioPatch = new JRadioButton(
                Messages.get(strings[17]));
        this.radioPatch.setToolTipText(Messages
                .get(strings[72]));
        this.modeGroup.add(this.radioPatch);
        this.radioPatch.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PatchOptionsDialog.this.updateControls();
            }
        });
        this.getContentPane().add(this.radioPatch,
                strings[7]);
        this.radioFlatten = new JRadioButton(
                Messages.get(strings[22]));
        this.radioFlatten.setToolTipText(Messages
                .get(strings[41]));
        this.modeGroup.add(this.radioFlatten);
        this.radioFlatten.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PatchOptionsDialog.this.updateControls();
            }
        });
        this.getContentPane().add(this.radioFlatten,
                strings[7]);
    }

    private void buildColorButtons() {
        String s1=strings[30];
        String s3=Messages.get(s1);
        JLabel label = new JLabel(s3 + "");
        this.getContentPane().add(label, strings[66]);
        // One listener serves both colour buttons and picks its target from colorTarget, because
        // both buttons open the same colorChooser.
        final ActionListener okListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int[] references = null;
                references = SettingsDialog.getGuardState();
                Color chosen = PatchOptionsDialog.this.colorChooser.getColor();
                if (chosen != null) {
                    int alpha = ColorUtil.alphaOf(chosen);
                    // The alpha is raised to at least 1, so a chooser result with alpha 0 is
                    // stored with alpha 1; red, green and blue pass through unchanged.
                    alpha = Math.max(1, alpha);
                    Color weighted = new Color(chosen.getRed(),
                            chosen.getGreen(), chosen.getBlue(), alpha);
                    if (PatchOptionsDialog.this.colorTarget == 0) {
                        PatchOptionsDialog.this.currentOption
                                .setPrimaryColor(weighted);
                        PatchOptionsDialog.this.colorButton.setBackground(weighted);
                        if (references != null) {
                            return;
                        }
                    }
                    PatchOptionsDialog.this.currentOption
                            .setSecondaryColor(weighted);
                    PatchOptionsDialog.this.secondColorButton
                            .setBackground(weighted);
                }
            }
        };
        // Passing null as the cancel listener means that pressing Cancel in the chooser changes
        // neither colour.
        final ActionListener cancelListener = null;
        this.colorButton = new JButton(
                Messages.get(strings[35]));
        this.colorButton.setToolTipText(Messages
                .get(strings[14]));
        this.colorButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // colorTarget is set before the modal chooser opens, so okListener knows which
                // colour to write when OK is pressed.
                PatchOptionsDialog.this.colorTarget = 0;
                JDialog dlg = JColorChooser.createDialog(
                        PatchOptionsDialog.this,
                        strings[55], true,
                        PatchOptionsDialog.this.colorChooser, okListener,
                        cancelListener);
                // The chooser dialog is modal, so this call returns only after the user closes it.
                dlg.setVisible(true);
            }
        });
        this.getContentPane().add(this.colorButton,
                strings[79]);
        this.secondColorButton = new JButton(
                Messages.get(strings[78]));
        this.secondColorButton.setToolTipText(Messages
                .get(strings[47]));
        this.secondColorButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PatchOptionsDialog.this.colorTarget = 1;
                JDialog dlg = JColorChooser.createDialog(
                        PatchOptionsDialog.this,
                        strings[15], true,
                        PatchOptionsDialog.this.colorChooser, okListener,
                        cancelListener);
                dlg.setVisible(true);
            }
        });
        this.getContentPane().add(this.secondColorButton,
                strings[70]);
        Swing.resetForeground();
    }

    /**
     * This method builds greenSlider, not a red one. Its range is 0.1 to 4.1 in steps of 0.1,
     * written as float values widened to double, such as 0.10000000149011612 for 0.1f.
     */
    private void buildRedSlider() {
        final String tip = Messages.get(strings[63]);
        String s1=strings[81];
        String s3=Messages.get(s1);
        JLabel label = new JLabel(s3 + "");
        label.setToolTipText(tip);
        this.getContentPane().add(label, strings[67]);
        this.greenSlider = new DecimalSlider(0.10000000149011612, 4.099999904632568, 0.10000000149011612);
        this.greenSlider.setToolTipText(tip);
        this.getContentPane().add(this.greenSlider,
                strings[19]);
        FormPanels.styleSlider(this.greenSlider,
                this.greenSlider.converter()
                        .andThen(new Function<Double, String>() {
                            @Override
                            public String apply(Double val) {
                                // The converter maps the slider position to a double, and the
                                // format pattern renders that double as the tick and value text.
                                return String.format(strings[54], val);
                            }
                        }));
    }

    /**
     * This method builds blueSlider, with a range of 0.1 to 6.1 in steps of 0.1, using the same
     * float-widened literals as the slider above.
     */
    private void buildGreenSlider() {
        final String tip = Messages.get(strings[12]);
        String s1=strings[45];
        String s3=Messages.get(s1);
        JLabel label = new JLabel(s3 + "");
        label.setToolTipText(tip);
        this.getContentPane().add(label, strings[38]);
        this.blueSlider = new DecimalSlider(
                0.10000000149011612, 6.099999904632568, 0.10000000149011612);
        this.blueSlider.setToolTipText(tip);
        this.getContentPane().add(this.blueSlider,
                strings[59]);
        FormPanels.styleSlider(this.blueSlider,
                this.blueSlider.converter()
                        .andThen(new Function<Double, String>() {
                            @Override
                            public String apply(Double val) {
                                return String.format(strings[5], val);
                            }
                        }));
    }

    /**
     * Only two positions, 1 and 2, and it starts at 1; applyChanges stores the value as a byte.
     */
    private void buildSizeSlider() {
        final String tip = Messages.get(strings[27]);
        String s1=strings[32];
        String s3=Messages.get(s1);
        JLabel label = new JLabel(s3 + "");
        label.setToolTipText(tip);
        this.getContentPane().add(label, strings[77]);
        this.sizeSlider = new JSlider(1, 2);
        this.sizeSlider.setToolTipText(tip);
        this.sizeSlider.setValue(1);
        this.getContentPane().add(this.sizeSlider,
                strings[61]);
        FormPanels.styleSlider(this.sizeSlider,
                new Function<Integer, String>() {
                    @Override
                    public String apply(Integer value) {
                        return "" + value;
                    }
                });
    }

    /**
     * This method builds redSlider, which runs from -1.0 to 1.0 in steps of 0.1.
     */
    private void buildBlueSlider() {
        final String tip = Messages.get(strings[39]);
        String s1=strings[71];
        String s3=Messages.get(s1);
        JLabel label = new JLabel(s3 + "");
        label.setToolTipText(tip);
        this.getContentPane().add(label, strings[18]);
        this.redSlider = new DecimalSlider(-1.0, 1.0, 0.1);
        this.redSlider.setToolTipText(tip);
        // JSlider label tables are keyed by the slider's integer values, so 0 and 20 are raw
        // positions, not decimal values.
        Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
        labels.put(0, new JLabel(Messages.get(strings[0])));
        labels.put(20, new JLabel(
                Messages.get(strings[42])));
        this.redSlider.setLabelTable(labels);
        this.redSlider.setPaintLabels(true);
        this.getContentPane().add(this.redSlider,
                strings[60]);
        FormPanels.styleSlider(this.redSlider,
                this.redSlider.converter()
                        .andThen(new Function<Double, String>() {
                            @Override
                            public String apply(Double v) {
                                return String.format(strings[52], v);
                            }
                        }));
    }

    /**
     * A read-only wrapping text area; updateInfo fills it with the source description, and
     * refreshStatus later overwrites it with a patch count.
     */
    private void buildInfoArea() {
        this.infoArea = new JTextArea();
        this.infoArea.setWrapStyleWord(true);
        this.infoArea.setLineWrap(true);
        this.infoArea.setEditable(false);
        this.getContentPane().add(this.infoArea,
                strings[29]);
    }

    private void buildActionButtons() {
        // Reset loads ColorOptions(patchMode), not the AppContext defaults the constructor loaded,
        // so the two can differ.
        this.resetButton = new JButton(Messages.get(strings[69]));
        this.resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PatchOptionsDialog.this.reset();
            }
        });
        this.getContentPane().add(this.resetButton,
                strings[50]);
        this.okButton = new JButton(this.okLabel);
        this.okButton.setIcon(IconLoader.load(strings[3],
                strings[43], 12));
        this.okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // If validation fails or the user answers No, the dialog stays open and nothing is
                // saved.
                boolean success = PatchOptionsDialog.this.applyChanges();
                if (!success) {
                    return;
                }
                // The manager's recalculation flag becomes the preview argument for this first
                // save.
                boolean autoApply = PatchOptionsDialog.this.settings.needsRecalculation();
                boolean willClose = true;
                PatchOptionsDialog.saveOption(
                        PatchOptionsDialog.this.currentOption, autoApply);
                PatchOptionsDialog.this.updateEnabled();
                if (willClose) {
                    // result is set before hiding, because hiding ends the modal wait in
                    // showAndGetResult, which then returns this field.
                    PatchOptionsDialog.this.result = 0;
                    PatchOptionsDialog.this.setVisible(false);
                }
            }
        });
        this.getContentPane().add(this.okButton,
                strings[76]);
        this.cancelButton = new JButton(this.cancelLabel);
        this.cancelButton
                .setIcon(IconLoader.load(strings[25],
                        strings[33], 12));
        this.cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The Cancel button relabels and disables itself at once, so a second click cannot
                // run this handler again.
                PatchOptionsDialog.this.cancelButton.setText(Messages
                        .get(strings[51]));
                int[] references = null;
                references = SettingsDialog.getGuardState();
                PatchOptionsDialog.this.cancelButton.setEnabled(false);
                // The dialog hides unless it is in DEMO_HQ_FLATTEN mode with state 1. result is
                // left unchanged, so the caller sees a non-accepted outcome.
                if (PatchOptionsDialog.this.patchMode != ClDevice.DEMO_HQ_FLATTEN
                        || PatchOptionsDialog.this.state != 1) {
                    PatchOptionsDialog.this.setVisible(false);
                    if (references != null) {
                        return;
                    }
                }
                // The manager is unlocked on the paths that do not return early above, including
                // the DEMO_HQ_FLATTEN path with state 1.
                PatchManager.getInstance().unlock();
            }
        });
        this.getContentPane().add(this.cancelButton,
                strings[46]);
    }

    /**
     * Describes the manager's current patch source in the info area; a null source first shows a
     * warning message box (message type 2).
     */
    private void updateInfo() {
        PatchSource state = this.settings.getSource();
        if (state == null) {
            JOptionPane
                    .showMessageDialog(
                            null,
                            Messages.get(strings[80]),
                            "",
                            2);
        }
        String info = PatchManager.describe(state);
        if (info != null) {
            // Three extra localized lines are appended only when the source is ORIG and the dialog
            // edits DEMO_PATCH.
            if (state == PatchSource.ORIG
                    && this.patchMode == ClDevice.DEMO_PATCH) {
                info = info
                        + Messages.get(strings[11])
                        + Messages.get(strings[28])
                        + Messages.get(strings[40]);
            }
            this.infoArea.setText(info);
            ComponentUtil.applyStatus(this.infoArea, 2);
        }
    }

    /**
     * Applies state to the whole dialog first and then sets individual controls, so the later
     * per-component calls override the blanket setting.
     */
    private void updateEnabled() {
        boolean editable = this.state == 0;
        ComponentUtil.applyEnabled(this, editable);
        this.okButton.setEnabled(this.state != 1);
        this.resetButton.setEnabled(editable);
        // Cancel stays disabled while the manager reports unlocked, and also in state 2.
        this.cancelButton
                .setEnabled(!PatchManager.getInstance().isUnlocked()
                        && this.state != 2);
        if (editable) {
            // updateControls runs only while editable, so in a locked state it does not re-enable
            // the mode-dependent fields.
            this.updateControls();
        }
        // Every mode except VIRTUAL enables the opacity row; VIRTUAL leaves the label and slider
        // disabled.
        boolean showPatchInfo = this.patchMode != ClDevice.VIRTUAL;
        this.statusLabel.setEnabled(showPatchInfo);
        this.opacitySlider.setEnabled(showPatchInfo);
        // The red slider's enabled state depends on PatchManager.offsetLocked, whatever the state
        // or mode.
        this.redSlider.setEnabled(!PatchManager.offsetLocked);
    }

    private void reset() {
        this.loadOption((ColorOptions) null);
    }

    /**
     * A null argument means factory defaults for patchMode. All controls are refreshed from
     * currentOption in the order shown, and refreshStatus runs last.
     */
    private void loadOption(ColorOptions opt) {
        int[] references = null;
        references = SettingsDialog.getGuardState();
        this.currentOption = opt != null ? opt : new ColorOptions(
                this.patchMode);
        // The selection is cleared first, so a mode outside 0 to 3 leaves no radio selected.
        this.modeGroup.clearSelection();
        switch (this.currentOption.getMode()) {
            case 0: {
                this.radioDisabled.setSelected(true);
                if (references != null) {
                    break;
                }
            }
            case 1: {
                this.radioVirtual.setSelected(true);
                if (references != null) {
                    break;
                }
            }
            case 2: {
                this.radioPatch.setSelected(true);
                if (references != null) {
                    break;
                }
            }
            case 3: {
                this.radioFlatten.setSelected(true);
                break;
            }
        }
        // updateControls runs after the radios change, because programmatic setSelected fires no
        // ActionListener.
        this.updateControls();
        this.colorButton.setBackground(this.currentOption.getPrimaryColor());
        this.secondColorButton.setBackground(this.currentOption.getSecondaryColor());
        // Alpha and threshold are shown as text through format patterns; applyChanges parses that
        // text back with its own bounds.
        this.alphaField.setText(
                String.format(
                        strings[65],
                        this.currentOption
                                .getAlpha()));
        this.thresholdField.setText(
                String.format(
                        strings[6],
                        this.currentOption
                                .getThreshold()));
        this.redSlider.setDecimalValue(this.currentOption.getRed());
        this.greenSlider.setDecimalValue(this.currentOption.getGreen());
        this.blueSlider.setDecimalValue(this.currentOption.getBlue());
        this.sizeSlider.setValue(this.currentOption.getSize());
        this.opacitySlider.setValue(this.currentOption.getOpacity());
        // refreshStatus reads opacitySlider, so it has to run after the slider receives the loaded
        // opacity.
        this.refreshStatus();
    }

    /**
     * Only DEMO_PATCH and DEMO_HQ_FLATTEN show a count. It counts the patches that findPatches
     * returns for the current opacity and shows a status level when none are found.
     */
    final void refreshStatus() {
        int[] references = null;
        references = SettingsDialog.getGuardState();
        if (this.patchMode != ClDevice.DEMO_PATCH
                && this.patchMode != ClDevice.DEMO_HQ_FLATTEN) {
            return;
        }
        float opacity = this.opacitySlider.getValue();
        // The integer slider value is widened to float for the lookup, and only the size of the
        // returned collection is used.
        int count = this.settings.findPatches(null,
                opacity).size();
        int issue = 0;
        if (count <= 0) {
            // With no patches found, the status level is 2 for DEMO_PATCH and 3 for
            // DEMO_HQ_FLATTEN; it drops back to 0 when getGuardState returns null.
            issue = this.patchMode == ClDevice.DEMO_PATCH ? 2 : 3;
            if (references == null) {
                issue = 0;
            }
        }
        ComponentUtil.applyStatus(this.statusLabel, issue);
        ComponentUtil.applyStatus(this.infoArea, issue);
        // This replaces any text that updateInfo placed in the area with the count and a localized
        // suffix.
        this.infoArea.setText(count + Messages.get(strings[13]));
    }

    /**
     * A package-visible entry point that only reruns refreshStatus.
     */
    void updateCount() {
        this.refreshStatus();
    }

    /**
     * Secondary colour and alpha are enabled unless Disabled is selected; threshold is enabled
     * only for Virtual.
     */
    private void updateControls() {
        this.secondColorButton.setEnabled(!this.radioDisabled.isSelected());
        this.alphaField.setEnabled(!this.radioDisabled.isSelected());
        this.alphaLabel.setEnabled(!this.radioDisabled.isSelected());
        this.thresholdField.setEnabled(this.radioVirtual.isSelected());
        this.thresholdLabel.setEnabled(this.radioVirtual.isSelected());
    }

    /**
     * Writes the selected mode, parsed fields and slider values into currentOption, then asks the
     * user to confirm. These writes stay in currentOption even if parsing later fails or the user
     * answers No.
     */
    public boolean applyChanges() {
        int[] reference = null;
        reference = SettingsDialog.getGuardState();
        modeSelection: {
            if (this.radioDisabled.isSelected()) {
                this.currentOption.setMode((byte) 0);
                if (reference != null) {
                    break modeSelection;
                }
            }
            if (this.radioVirtual.isSelected()) {
                this.currentOption.setMode((byte) 1);
                if (reference != null) {
                    break modeSelection;
                }
            }
            if (this.radioPatch.isSelected()) {
                this.currentOption.setMode((byte) 2);
                if (reference != null) {
                    break modeSelection;
                }
            }
            if (this.radioFlatten.isSelected()) {
                this.currentOption.setMode((byte) 3);
            }
        }
        try {
            // Alpha must parse within 0 to 100 and threshold within 0 to 1; any exception from
            // either parse lands in the catch below.
            this.currentOption.setAlpha(IntParser.parseBounded(this.alphaField.getText(), 0.0, 100.0).floatValue());
            this.currentOption
                    .setThreshold(
                            IntParser.parseBounded(this.thresholdField
                                    .getText(), 0.0, 1.0).floatValue());
        } catch (Exception exc) {
            // On a parse failure the method beeps, logs the exception description and returns
            // false, so the OK handler keeps the dialog open.
            Toolkit.getDefaultToolkit().beep();
            Log.logger.error(Log.describe(exc));
            return false;
        }
        // The slider doubles are narrowed to float, and size and opacity to byte, to fit the
        // ColorOptions setters.
        this.currentOption.setRed((float) this.redSlider.getDecimalValue());
        this.currentOption.setGreen((float) this.greenSlider.getDecimalValue());
        this.currentOption.setBlue((float) this.blueSlider.getDecimalValue());
        this.currentOption.setSize((byte) this.sizeSlider.getValue());
        this.currentOption
                .setOpacity((byte) this.opacitySlider.getValue());
        PatchManager.getInstance();
        Window owner = SwingUtilities.getWindowAncestor(this);
        // Option type 0 is YES_NO_OPTION and message type 1 is INFORMATION_MESSAGE, shown over the
        // dialog's window ancestor.
        int choice = JOptionPane.showConfirmDialog(
                owner,
                Messages.get(strings[4]),
                Messages.get(strings[16]), 0, 1);
        // Only NO_OPTION (1) rejects; Yes (0) and closing the box (-1) both return true.
        return choice != 1;
    }

    public ColorOptions getOption() {
        return this.currentOption;
    }

    /**
     * Because the dialog is application-modal, setVisible(true) returns only after it is hidden,
     * and result then holds 0 for OK or 2 otherwise.
     */
    public int showAndGetResult() {
        this.setVisible(true);
        return this.result;
    }

    /**
     * Opens a fresh dialog for the mode and, on OK, resets the manager and saves the option
     * without preview. It returns true only in that case.
     */
    public static boolean openDialog(Window owner, ClDevice mode,
                                     boolean modal) {
        int[] references;
        references = null;
        references = SettingsDialog.getGuardState();
        // VIRTUAL, DEMO_PATCH and DEMO_HQ_FLATTEN break out to open the dialog when getGuardState
        // returns non-null; every other path logs the mode and returns false.
        switch (mode) {
            case VIRTUAL:
            case DEMO_PATCH:
            case DEMO_HQ_FLATTEN:
                if (references != null) {
                    break;
                }
            default:
                Logger log = Log.logger;
                String patchOption = strings[58] + mode;
                log.error(patchOption);
                return false;
        }
        // Each call builds a new dialog, so no edits carry over between openings.
        PatchOptionsDialog d = new PatchOptionsDialog(owner, mode);
        int r = d.showAndGetResult();
        boolean ret = false;
        if (r == 0) {
            ColorOptions opt = d.getOption();
            // The manager is reset before this second save, and preview is false here, unlike the
            // save in the OK handler.
            PatchManager.getInstance().reset();
            PatchOptionsDialog.saveOption(opt, false);
            ret = true;
        }
        return ret;
    }

    /**
     * Finds the ClDevice whose constant name equals the DemoType's name; if none matches, it logs
     * and returns false without showing anything.
     */
    public static boolean showDialog(Window owner, DemoType type,
                                     boolean modal) {
        for (ClDevice mode : ClDevice.values()) {
            if (mode.name().equals(type.name())) {
                return openDialog(owner, mode, modal);
            }
        }
        Log.logger.error(strings[58] + type);
        return false;
    }

    /**
     * Hands the option to the manager's applyStyle and then refreshes the main panel's view, so
     * the change shows at once.
     */
    private static void saveOption(ColorOptions cto, boolean preview) {
        PatchManager.getInstance().applyStyle(cto, preview);
        AppContext5.getInstance().getMainPanel().getView().refresh();
    }

}
