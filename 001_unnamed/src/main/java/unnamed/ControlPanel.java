package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ControlPanel extends BaseDialogFrame {

    /**
     * The main machine window.
     */
    private MainFrame3 machine;

    /**
     * A value field.
     */
    private JTextField firstValueField;
    private JTextField secondValueField;
    private JTextField thirdValueField;
    private JTextField fourthValueField;
    private JTextField spareField;
    /**
     * A gauge.
     */
    private ProgressPanel firstGauge;
    private ProgressPanel secondGauge;
    private ProgressPanel thirdGauge;
    private ProgressPanel fourthGauge;
    /**
     * The controller.
     */
    private OctreeEncoder controller;
    /**
     * The recorder.
     */
    private EncodePipeline recorder;

    private JSpinner durationSpinner;
    private JTextField ratioField;
    private JTextField valueField;
    private JSpinner countSpinner;

    /**
     * The decoded user interface strings.
     */
    private static final String[] STRINGS;

    static {
        final String[] decoded = new String[54];
        int count = 0;
        // the strings are stored in two encoded blocks of length-prefixed segments
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '#';
        int position = -1;
        int key = 116;
        boolean lastBlock = false;
        while (true) {
            position++;
            final char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = '\u000e';
            position = -1;
            key = 43;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    /**
     * Show the first value.
     *
     * @param value The value to show.
     */
    public void showFirstValue(final long value) {
        this.firstValueField.setText("" + value);
        this.firstValueField.setForeground(this.firstGauge
                .getProgressBar().getForeground());
    }

    /**
     * Show the second value.
     *
     * @param value The value to show.
     */
    public void showSecondValue(final long value) {
        this.secondValueField.setText("" + value);
        this.secondValueField.setForeground(this.secondGauge
                .getProgressBar().getForeground());
    }

    /**
     * Show the third value.
     *
     * @param value The value to show.
     */
    public void showThirdValue(final long value) {
        this.thirdValueField.setText("" + value);
        this.thirdValueField.setForeground(this.thirdGauge
                .getProgressBar().getForeground());
    }

    public void showFourthValue(final long value) {
        this.fourthValueField.setText("" + value);
        this.fourthValueField.setForeground(this.fourthGauge
                .getProgressBar().getForeground());
    }

    /**
     * @return the firstGauge
     */
    public ProgressPanel getFirstGauge() {
        return this.firstGauge;
    }

    /**
     * Show the first level.
     *
     * @param level The level to show.
     */
    public void setFirstLevel(final int level) {
        this.firstGauge.setProgressValue(level);
        applyRisingColor(level, this.firstGauge.getProgressBar());
    }

    /**
     * @return the SecondGauge
     */
    public ProgressPanel getSecondGauge() {
        return this.secondGauge;
    }

    /**
     * Show the Second level.
     *
     * @param level The level to show.
     */
    public void setSecondLevel(final int level) {
        this.secondGauge.setProgressValue(level);
        applyFallingColor(level, this.secondGauge.getProgressBar());
    }

    /**
     * @return the thirdGauge
     */
    public ProgressPanel getThirdGauge() {
        return this.thirdGauge;
    }

    /**
     * Show the Third level.
     *
     * @param level The level to show.
     */
    public void setThirdLevel(final int level) {
        this.thirdGauge.setProgressValue(level);
        applyFallingColorAlt(level, this.thirdGauge.getProgressBar());
    }

    public void showRatio(final float v) {
        this.ratioField.setText("" + v);
    }

    public void showCount(final int c) {
        this.valueField.setText("" + c);
    }

    /**
     * @return the fourthGauge
     */
    public ProgressPanel getFourthGauge() {
        return this.fourthGauge;
    }

    /**
     * Show the fourth level.
     *
     * @param level The level to show.
     */
    public void setFourthLevel(final int level) {
        this.fourthGauge.setProgressValue(level);
        applyFallingColorWide(level, this.fourthGauge.getProgressBar());
    }

    /**
     * Apply color to the gauge.
     *
     * @param level     The level.
     * @param component The component to color.
     */
    private void applyRisingColor(final int level, final JComponent component) {
        final boolean pr = RuntimeFlags.primary();

        if (level >= 50) {
            component.setForeground(Palette.GOOD);
            if (!pr) {
                return;
            }
        }

        if ((level >= 20) && (level < 50)) {
            component.setForeground(Palette.WARNING);
            if (!pr) {
                return;
            }
        }

        component.setForeground(Palette.CRITICAL);
    }

    /**
     * Apply color to the gauge.
     *
     * @param level     The level.
     * @param component The component to color.
     */
    private void applyFallingColor(final int level, final JComponent component) {
        final boolean pr = RuntimeFlags.primary();

        if (level <= 50) {
            component.setForeground(Palette.GOOD);
            if (!pr) {
                return;
            }
        }

        if ((level > 50) && (level < 80)) {
            component.setForeground(Palette.WARNING);
            if (!pr) {
                return;
            }
        }

        component.setForeground(Palette.CRITICAL);
    }

    private void applyFallingColorAlt(final int level, final JComponent component) {
        final boolean pr = RuntimeFlags.primary();

        if (level <= 50) {
            component.setForeground(Palette.GOOD);
            if (!pr) {
                return;
            }
        }

        if ((level > 50) && (level < 80)) {
            component.setForeground(Palette.WARNING);
            if (!pr) {
                return;
            }
        }

        component.setForeground(Palette.CRITICAL);
    }

    private void applyFallingColorWide(final int level, final JComponent component) {
        final boolean pr = RuntimeFlags.primary();

        if (level <= 50) {
            component.setForeground(Palette.GOOD);
            if (!pr) {
                return;
            }
        }

        if ((level > 50) && (level < 95)) {
            component.setForeground(Palette.WARNING);
            if (!pr) {
                return;
            }
        }

        component.setForeground(Palette.CRITICAL);
    }

    public static void main(final String[] args) {
        EventQueue.invokeLater(new FrameLauncher2());
    }

    /**
     * Construct the control panel.
     *
     * @param machine The machine to control.
     */
    public ControlPanel(final MainFrame3 machine) {
        super(STRINGS[18], (byte) 7);

        this.machine = machine;
        if (this.machine != null) {
            this.controller = machine.getPipeline();
            if (this.controller != null) {
                this.recorder = this.controller.getPipeline();
            }
        }
        buildContent();
    }

    @Override
    protected void customizeMiddlePanel() {
        boolean pr = RuntimeFlags.primary();
        this.middlePanel.setLayout(new MigLayout("", ""));
        this.middlePanel.setBorder(new TitledBorder(new EtchedBorder(
                EtchedBorder.LOWERED, Color.DARK_GRAY,
                null), STRINGS[26],
                TitledBorder.CENTER, TitledBorder.TOP,
                null, null));

        final JPanel gaugePanel = new JPanel();
        gaugePanel.setLayout(new MigLayout("", ""));
        gaugePanel.setBorder(new TitledBorder(new EtchedBorder(
                EtchedBorder.LOWERED, Color.DARK_GRAY,
                null), STRINGS[47],
                TitledBorder.CENTER, TitledBorder.TOP,
                null, null));


        this.middlePanel.add(gaugePanel, STRINGS[25]);

        JPanel northPanel = new JPanel();
        gaugePanel.add(northPanel, STRINGS[31]);
        northPanel.setLayout(new MigLayout("", ""));

        final JPanel valuePanel = new JPanel();
        northPanel.add(valuePanel, STRINGS[11]);
        valuePanel.setLayout(new MigLayout("",
                STRINGS[16], STRINGS[6]));

        final JLabel firstGaugeLabel = new JLabel(STRINGS[48]);
        valuePanel.add(firstGaugeLabel, STRINGS[21]);

        this.firstGauge = new ProgressPanel();
        JProgressBar progress = this.firstGauge
                .getProgressBar();
        progress.setValue(0);
        progress.setOrientation(SwingConstants.VERTICAL);

        valuePanel.add(this.firstGauge, STRINGS[27]);

        this.firstValueField = new JTextField(this.machine != null ? ""
                + this.machine.getWorkerCount() : "");
        valuePanel.add(this.firstValueField, STRINGS[19]);
        this.firstValueField.setColumns(5);
        this.firstValueField.setEditable(false);

        // add the second meter panel
        JPanel meterPanel = new JPanel();
        northPanel.add(meterPanel, STRINGS[12]);
        meterPanel.setLayout(new MigLayout("", STRINGS[39], STRINGS[49]));

        this.secondGauge = new ProgressPanel();
        progress = this.secondGauge.getProgressBar();
        progress.setValue(0);
        progress.setOrientation(SwingConstants.VERTICAL);

        meterPanel.add(this.secondGauge, STRINGS[29]);

        final JLabel secondGaugeLabel = new JLabel(STRINGS[7]);
        meterPanel.add(secondGaugeLabel, STRINGS[44]);

        this.secondValueField = new JTextField();
        this.secondValueField.setColumns(5);
        this.secondValueField.setEditable(false);
        meterPanel.add(this.secondValueField, STRINGS[42]);

        // add panel for the 3rd gauge
        meterPanel = new JPanel();
        northPanel.add(meterPanel, STRINGS[35]);
        meterPanel
                .setLayout(new MigLayout("", STRINGS[34],
                        STRINGS[33]));

        final JLabel thirdGaugeLabel = new JLabel(STRINGS[41]);
        meterPanel.add(thirdGaugeLabel, STRINGS[13]);

        this.thirdGauge = new ProgressPanel();
        progress = this.thirdGauge.getProgressBar();
        progress.setValue(0);
        progress.setOrientation(SwingConstants.VERTICAL);
        meterPanel.add(this.thirdGauge, STRINGS[52]);

        this.thirdValueField = new JTextField();
        this.thirdValueField.setColumns(5);
        this.thirdValueField.setEditable(false);
        meterPanel.add(this.thirdValueField, STRINGS[43]);

        northPanel = new JPanel();
        gaugePanel.add(northPanel, STRINGS[46]);
        northPanel.setLayout(new MigLayout("", "", ""));

        final JLabel valueLabel = new JLabel(STRINGS[2]);
        northPanel.add(valueLabel, STRINGS[23]);
        this.valueField = new JTextField(this.machine != null ? ""
                + this.machine.getWorkerCount() : "");
        northPanel.add(this.valueField, STRINGS[30]);
        this.valueField.setColumns(5);
        this.valueField.setEditable(false);

        final JLabel ratioLabel = new JLabel(STRINGS[51]);
        northPanel.add(ratioLabel, STRINGS[37]);
        this.ratioField = new JTextField();
        northPanel.add(this.ratioField, STRINGS[10]);
        this.ratioField.setColumns(10);
        this.ratioField.setEditable(false);

        final JLabel ratioSuffixLabel = new JLabel(STRINGS[17]);
        northPanel.add(ratioSuffixLabel, STRINGS[15]);

        northPanel = new JPanel();
        gaugePanel.add(northPanel, STRINGS[8]);
        northPanel.setLayout(new MigLayout("", STRINGS[3],
                ""));

        final JLabel fourthGaugeLabel = new JLabel(STRINGS[22]);
        northPanel.add(fourthGaugeLabel, STRINGS[23]);

        this.fourthGauge = new ProgressPanel();
        progress = this.fourthGauge.getProgressBar();
        progress.setOrientation(SwingConstants.VERTICAL);
        progress.setValue(0);
        northPanel.add(this.fourthGauge, STRINGS[28]);

        this.fourthValueField = new JTextField();
        northPanel.add(this.fourthValueField, STRINGS[50]);
        this.fourthValueField.setColumns(5);
        this.fourthValueField.setEditable(false);

        final JPanel settingsPanel = new JPanel();
        this.middlePanel.add(settingsPanel, STRINGS[32]);
        settingsPanel.setLayout(new MigLayout("", ""));
        settingsPanel.setBorder(new TitledBorder(new EtchedBorder(
                EtchedBorder.LOWERED, Color.DARK_GRAY,
                null), STRINGS[0],
                TitledBorder.CENTER, TitledBorder.TOP,
                null, null));

        final JLabel countLabel = new JLabel(STRINGS[38]);
        settingsPanel.add(countLabel, STRINGS[45]);

        this.countSpinner = new JSpinner();
        settingsPanel.add(this.countSpinner, STRINGS[1]);
        this.countSpinner.setFont(new Font(STRINGS[4], Font.BOLD,
                11));
        this.countSpinner.setModel(new SpinnerNumberModel(new Integer(
                this.controller != null ? this.controller.getBlockLimit() : 500),
                new Integer(0), null, new Integer(1)));
        this.countSpinner.setMinimumSize(new Dimension(50, 20));

        final JButton countButton = new JButton(STRINGS[5]);
        countButton.addActionListener(arg0 -> {
            final int value = (Integer) ControlPanel.this.countSpinner.getValue();
            if (ControlPanel.this.controller != null) {
                final int diff = value - ControlPanel.this.controller.getBlockLimit();
                if (diff != 0) {
                    ControlPanel.this.controller.adjustBlocks(Math.abs(diff),
                            diff > 0 ? 1 : 0);
                }
            }
        });

        settingsPanel.add(countButton, STRINGS[20]);

        final JLabel durationLabel = new JLabel(STRINGS[36]);
        settingsPanel.add(durationLabel, STRINGS[14]);

        this.durationSpinner = new JSpinner();
        settingsPanel.add(this.durationSpinner, STRINGS[24]);
        this.durationSpinner.setFont(new Font(STRINGS[9],
                Font.BOLD, 11));
        this.durationSpinner.setModel(new SpinnerNumberModel(new Float(
                (float) (this.recorder != null ? this.recorder.getDurationMillis()
                        / 60000.0
                        : 1.0)), new Float(0.0F), null, new Float(0.1)));
        this.durationSpinner.setMinimumSize(new Dimension(50, 20));

        final JCheckBox durationCheckBox = new JCheckBox(
                STRINGS[40]);
        durationCheckBox.addActionListener(arg0 -> {
            final float minutes = (Float) ControlPanel.this.durationSpinner.getValue();
            if ((ControlPanel.this.controller != null)
                    && (ControlPanel.this.controller.getPipeline() != null)) {
                ControlPanel.this.controller.getPipeline()
                        .configureDuration(
                                durationCheckBox.isSelected(),
                                minutes * 60000.0F);
            }
        });

        settingsPanel.add(durationCheckBox, STRINGS[53]);

        if (Settings4.current() != null) {
            RuntimeFlags.set(!pr);
        }

    }


}
