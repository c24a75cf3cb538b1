package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class MainWindow12 extends JFrame {
    static JFrame frame;
    private static final Font plainFont;
    private static final Font boldFont;
    private static final String exportSuffix;
    private static final String exportPrefix;
    private static final boolean loggingEnabled = false;
    private static final String spaceText = " ";
    Archive archive;
    private JButton browseButton;
    private JButton exportButton;
    private JButton exitButton;
    private JProgressBar progressBar;
    JTextField pathField;
    private ConfiguredFileChooser fileChooser;
    private JPanel optionsPanel;
    JLabel statusLabel;
    private JPanel progressPanel;
    private JLabel progressLabel;
    private JPanel limitPanel;
    private JCheckBox limitCheck;
    private JSpinner leftSpinner;
    private JSpinner topSpinner;
    private JSpinner rightSpinner;
    private JSpinner bottomSpinner;
    private JSpinner widthSpinner;
    private JSpinner heightSpinner;
    private JLabel suffixLabelA;
    private JLabel suffixLabelB;
    private JPanel limitSpinnersPanel;
    private JPanel modePanel;
    private JRadioButton writeFileRadio;
    private JRadioButton listRadio;
    private JPanel depthPanel;
    private JCheckBox depthCheck;
    private JRadioButton absoluteRadio;
    private JSpinner depthSpinner;
    private JRadioButton relativeRadio;
    private JRadioButton pairedRadio;
    private JPanel pathPanel;
    private JPanel outputPanel;
    JTextArea logArea;
    private JToggleButton widenToggle;
    private Dimension defaultSize;
    private JCheckBox recursiveCheck;
    private JScrollPane logScroll;
    private JPanel summaryPanel;
    private JButton summaryButton;
    private StringBuilder lineBuffer = new StringBuilder(100);
    private static final String[] strings;

    /**
     * Launches the application.
     *
     * @param unused
     */
    public static void main(final String[] unused) {
        Properties props = new Properties();
        props.put(strings[74], "");
        props.put(strings[29], strings[82]);
        props.put(strings[77], strings[24]);
        props.put(strings[98], strings[24]);
        props.put(strings[49], strings[22]);
        props.put(strings[85], strings[51]);
        props.put(strings[108], strings[24]);
        try {
            AluminiumLookAndFeel.setTheme(props);
            UIManager.setLookAndFeel(strings[105]);
        } catch (Exception e) {
            Log.logger.debug(Log.format(e));
        }
        EventQueue.invokeLater(new LaunchTask2());
    }

    /**
     * Constructor
     */
    public MainWindow12() {
        setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow12.class.getResource(strings[87])));
        setTitle(strings[32]);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.getContentPane().setLayout(new MigLayout("", strings[115], strings[50]));

        pathPanel = new JPanel();
        new FileDropHandler(pathPanel,
                new PathDropHandler(MainWindow12.this));
        this.getContentPane().add(pathPanel, strings[91]);
        pathPanel.setLayout(new MigLayout("", strings[121], strings[118]));

        final JLabel label = new JLabel(strings[57]);
        pathPanel.add(label, strings[122]);

        statusLabel = new JLabel(strings[89]);
        pathPanel.add(statusLabel, strings[45]);

        pathField = new JTextField();
        pathPanel.add(pathField, strings[6]);
        pathField.addKeyListener(new PathKeyListener2(MainWindow12.this));
        pathField.setColumns(10);

        browseButton = new JButton(strings[78]);
        pathPanel.add(browseButton, strings[95]);
        browseButton.addActionListener(e -> {
            chooseDirectory(pathField, strings[21]);
            validatePath(pathField, statusLabel);
        });

        this.optionsPanel = new JPanel();
        getContentPane().add(optionsPanel, strings[15]);
        optionsPanel.setLayout(new MigLayout("", strings[103], strings[48]));
        new FileDropHandler(optionsPanel,
                new OptionsDropHandler(MainWindow12.this));
        final boolean debug = FeatureFlags2.isDebug();

        this.summaryPanel = new JPanel();
        this.optionsPanel.add(summaryPanel, strings[42]);
        this.summaryPanel.setLayout(new MigLayout("", strings[38], strings[4]));

        this.summaryButton = new JButton(strings[27]);
        this.summaryButton.addActionListener((event) -> buildSummary());

        this.summaryPanel.add(summaryButton, strings[93]);

        this.modePanel = new JPanel();
        this.modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        this.optionsPanel.add(modePanel, strings[106]);
        this.modePanel.setLayout(new MigLayout("", strings[66], strings[71]));

        // -- radio group (mode)
        this.writeFileRadio = new JRadioButton(strings[69]);
        this.writeFileRadio.setSelected(true);

        final ButtonGroup modeButtonGroup = new ButtonGroup();
        modeButtonGroup.add(writeFileRadio);

        this.modePanel.add(writeFileRadio, strings[93]);

        this.pairedRadio = new JRadioButton(strings[16]);
        this.pairedRadio.setEnabled(false);
        modeButtonGroup.add(pairedRadio);

        this.modePanel.add(pairedRadio, strings[5]);

        this.listRadio = new JRadioButton(strings[124]);
        modeButtonGroup.add(listRadio);


        this.modePanel.add(listRadio, strings[14]);

        this.recursiveCheck = new JCheckBox(strings[86]);
        this.recursiveCheck.setEnabled(false);

        this.modePanel.add(recursiveCheck, strings[19]);

        this.limitPanel = new JPanel();
        this.optionsPanel.add(limitPanel, strings[120]);
        this.limitPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        this.limitPanel.setLayout(new MigLayout("", strings[55], strings[18]));

        this.limitCheck = new JCheckBox(strings[123]);
        this.limitCheck.setEnabled(false);
        this.limitCheck.addActionListener(event -> this.updateOptionStates(this.limitCheck));
        this.limitPanel.add(limitCheck, strings[41]);

        this.limitSpinnersPanel = new JPanel();
        this.limitSpinnersPanel.setBorder(null);
        this.limitPanel.add(limitSpinnersPanel, strings[42]);
        this.limitSpinnersPanel.setLayout(new MigLayout("", strings[80], strings[71]));

        final JLabel leftLabel = new JLabel(strings[46]);
        this.limitSpinnersPanel.add(leftLabel, strings[93]);

        this.leftSpinner = new JSpinner();
        this.limitSpinnersPanel.add(leftSpinner, strings[59]);
        this.leftSpinner.setMinimumSize(new Dimension(50, 20));

        final JLabel widthLabel = new JLabel(strings[36]);
        this.limitSpinnersPanel.add(widthLabel, strings[112]);

        final JLabel topLabel = new JLabel(strings[39]);
        this.limitSpinnersPanel.add(topLabel, strings[58]);

        this.topSpinner = new JSpinner();
        this.topSpinner.setMinimumSize(new Dimension(50, 20));
        this.limitSpinnersPanel.add(topSpinner, strings[8]);

        final JLabel leftSuffix = new JLabel(strings[64]);
        this.limitSpinnersPanel.add(leftSuffix, strings[7]);

        final JLabel topSuffixA = new JLabel(strings[83]);
        this.limitSpinnersPanel.add(topSuffixA, strings[61]);

        final JLabel rightLabel = new JLabel(strings[2]);
        this.limitSpinnersPanel.add(rightLabel, strings[72]);

        final JLabel widthLabelA = new JLabel(strings[17]);
        this.limitSpinnersPanel.add(widthLabelA, strings[96]);

        this.widthSpinner = new JSpinner();
        this.widthSpinner.setMinimumSize(new Dimension(50, 20));
        this.limitSpinnersPanel.add(widthSpinner, strings[3]);

        this.suffixLabelA = new JLabel(strings[64]);
        this.limitSpinnersPanel.add(suffixLabelA, strings[102]);

        this.bottomSpinner = new JSpinner();
        this.bottomSpinner.setMinimumSize(new Dimension(50, 20));
        this.limitSpinnersPanel.add(bottomSpinner, strings[11]);

        final JLabel plusSuffixLabel = new JLabel(strings[64]);
        this.limitSpinnersPanel.add(plusSuffixLabel, strings[12]);

        this.rightSpinner = new JSpinner();
        this.rightSpinner.setMinimumSize(new Dimension(50, 20));
        this.limitSpinnersPanel.add(rightSpinner, strings[67]);

        final JLabel topSuffixB = new JLabel(strings[64]);
        this.limitSpinnersPanel.add(topSuffixB, strings[62]);

        final JLabel heightLabel = new JLabel(strings[44]);
        this.limitSpinnersPanel.add(heightLabel, strings[94]);

        this.heightSpinner = new JSpinner();
        this.heightSpinner.setMinimumSize(new Dimension(50, 20));
        this.limitSpinnersPanel.add(heightSpinner, strings[68]);

        this.suffixLabelB = new JLabel(strings[64]);
        this.limitSpinnersPanel.add(suffixLabelB, strings[34]);

        this.depthPanel = new JPanel();
        this.depthPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        this.optionsPanel.add(depthPanel, strings[109]);
        this.depthPanel.setLayout(new MigLayout("", strings[113], strings[76]));

        this.depthCheck = new JCheckBox(strings[84]);
        this.depthCheck.addActionListener(e -> {
            this.updateOptionStates(this.depthCheck);
        });
        this.depthPanel.add(depthCheck, strings[99]);

        this.absoluteRadio = new JRadioButton(strings[100]);
        this.absoluteRadio.setSelected(true);

        final ButtonGroup depthButtonGroup = new ButtonGroup();
        depthButtonGroup.add(absoluteRadio);
        this.depthPanel.add(absoluteRadio, strings[79]);

        this.relativeRadio = new JRadioButton(strings[73]);
        depthButtonGroup.add(relativeRadio);
        this.depthPanel.add(relativeRadio, strings[72]);

        this.depthSpinner = new JSpinner();
        this.depthSpinner.setModel(new SpinnerNumberModel(new Integer(2000), new Integer(1), null, new Integer(1000)));
        this.depthSpinner.setMinimumSize(new Dimension(50, 20));
        this.depthPanel.add(depthSpinner, strings[56]);

        this.outputPanel = new JPanel();
        this.getContentPane().add(outputPanel, strings[33]);
        this.outputPanel.setLayout(new MigLayout(strings[97], strings[1], strings[52]));

        this.logScroll = new JScrollPane();
        this.outputPanel.add(logScroll, strings[28]);

        this.logArea = new JTextArea();
        this.logScroll.setViewportView(logArea);

        final JPanel buttonPanel = new JPanel();
        this.getContentPane().add(buttonPanel, strings[63]);
        buttonPanel.setLayout(new MigLayout(strings[25], strings[40], strings[65]));

        this.exitButton = new JButton(strings[10]);
        this.exitButton.addActionListener(e -> System.exit(0));
        this.exportButton = new JButton(strings[110]);
        this.exportButton.setEnabled(false);
        this.exportButton.addActionListener(action -> new Thread(this::exportReport).start());

        this.progressPanel = new JPanel();
        buttonPanel.add(progressPanel, strings[116]);
        progressPanel.setLayout(new MigLayout(strings[25], strings[9], strings[26]));

        this.progressLabel = new JLabel(strings[47]);
        progressPanel.add(progressLabel, strings[23]);

        this.progressBar = new JProgressBar();
        progressPanel.add(progressBar, strings[70]);
        this.progressBar.setStringPainted(true);

        buttonPanel.add(exportButton, strings[117]);
        buttonPanel.add(exitButton, strings[35]);

        this.widenToggle = new JToggleButton("");
        this.widenToggle.addActionListener(event -> {
            final boolean extraDebug = FeatureFlags2.isDebug();
            if (widenToggle.isSelected()) {
                this.setSize(new Dimension(800, this.getHeight()));
                if (extraDebug) return;
            }
            this.setSize(defaultSize);
        });
        buttonPanel.add(widenToggle, strings[43]);

        this.updateOptionStates((JCheckBox) null);
        setMinimumSize(new Dimension(500, 450));
        pack();
        final boolean extraDebugB = debug;
        this.defaultSize = this.getSize();
        this.setLocationRelativeTo(null);
        setVisible(true);
        this.fileChooser = new ConfiguredFileChooser();
        if (!extraDebugB) Settings4.record("");
    }

    private void updateOptionStates(
            final JCheckBox input
    ) {
        final boolean verbose = FeatureFlags2.isVerbose();
        if (input != null) {
            if (input.isSelected()) {
                input.setFont(MainWindow12.boldFont);
                if (verbose) input.setFont(MainWindow12.plainFont);
            } else {
                input.setFont(MainWindow12.plainFont);
            }
        }
        UiStyles.setEnabledRecursive(this.limitSpinnersPanel, this.limitCheck.isSelected());
        UiStyles.setEnabledRecursive(this.depthPanel, this.depthCheck.isSelected());
        this.depthCheck.setEnabled(false);
    }

    void applyDroppedFile(
            final File[] files,
            final JTextField pathField
    ) {
        if (files.length > 0) {
            final File file = files[0];
            if (file.exists()) {
                pathField.setText(file.getAbsolutePath());
            }
        }
    }

    private File chooseDirectory(
            final JTextField field,
            final String title
    ) {
        final String input = field.getText();
        final boolean verbose = FeatureFlags2.isVerbose();
        final File current = new File(input);
        fileChooser.setCurrentDirectory(current);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setDialogTitle(title);
        File result = null;
        final int choice = fileChooser.showOpenDialog(frame);
        frame.requestFocus();
        switch (choice) {
            case JFileChooser.APPROVE_OPTION:
                final File selected = fileChooser.getSelectedFile();
                if (selected == null) break;
                if (fileChooser.getSelectedFile().exists()) {
                    result = fileChooser.getSelectedFile();
                } else {
                    result = new File(fileChooser.getSelectedFile().getParent());
                }
                field.setText(result.getAbsolutePath());
                return result;
        }
        result = null;
        return result;
    }

    boolean validatePath(
            final JTextField field,
            final JLabel statusLabel
    ) {
        final File proposal = new File(field.getText());
        if (statusLabel != null) {
            statusLabel.setText(strings[107]);
        }
        if (proposal.exists()) {
            loadArchive(field, statusLabel);
            return true;
        } else {
            if (statusLabel != null) {
                statusLabel.setText(strings[30]);
            }
            return false;
        }

    }


    private void loadArchive(
            final JTextField field,
            final JLabel statusLabel
    ) {
        final File source = new File(field.getText());
        final boolean debug = FeatureFlags2.isDebug();
        Loader2<Archive> loader = new Loader2<>(Archive.class, source.toPath());
        final boolean extraDebug = debug;
        this.archive = loader.open();
        if (hasArchive()) {
            this.exportButton.setEnabled(true);
            final long numberOfEntries = archive.getEntryCount();
            statusLabel.setText(strings[13] + numberOfEntries + strings[53]);
            final StringWriter entryWriter = new StringWriter();
            if (loader.report(new PrintWriter(entryWriter), 0)) {
                this.logArea.setText(entryWriter.toString());
                if (extraDebug) return;
            }
            this.logArea.setText(strings[111]);
            if (extraDebug) return;
        }
        this.exportButton.setEnabled(false);
        statusLabel.setText(strings[81]);
    }

    private boolean hasArchive() {
        if (archive != null) return true;
        return false;
    }

    private void exportReport() {
        final String outputSuffix = strings[0];
        if (!hasArchive()) {
            JOptionPane.showMessageDialog(frame, strings[104], strings[90], JOptionPane.WARNING_MESSAGE);
            return;
        }
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        UiStyles.setEnabledRecursive(optionsPanel, false);
        browseButton.setEnabled(false);
        exitButton.setEnabled(false);
        exportButton.setEnabled(false);
        exportButton.setText(strings[119]);
        String path = pathField.getText();
        if (path.endsWith(File.separator))
            path = path.substring(0, path.length() - 1);
        Log.info(path + strings[60]);
        long start = 0L;
        long end = 0L;
        final Date startDate = new Date();
        progressBar.setValue(0);
        progressBar.revalidate();
        progressBar.repaint();
        start = Calendar.getInstance().getTimeInMillis();
        end = Calendar.getInstance().getTimeInMillis();
        String filePrefix = "";
        String filePath = path;
        end = Calendar.getInstance().getTimeInMillis();
        File outFile = null;
        final boolean singleFile = writeFileRadio.isSelected();
        final Anchor rootNode = archive.getAnchor();
        final long totalVertices = rootNode.getId();
        AtomicLong countBoth = new AtomicLong(totalVertices);
        AtomicLong totalCount = new AtomicLong();

        if (singleFile) {
            OutputStream stream = null;
            try {
                final String filename = filePath + filePrefix + outputSuffix;
                outFile = new File(filename);
                stream = new BufferedOutputStream(new FileOutputStream(outFile));
                PrintWriter writer = new PrintWriter(stream);

                final AtomicLong counter = new AtomicLong();
                rootNode.forEachNode(node -> {
                    final boolean anchorDebug = FeatureFlags2.isDebug();
                    final Anchor anchor = (Anchor) node;
                    final long id = anchor.getId();
                    final AtomicLong atomicId = new AtomicLong(id);
                    writer.println(atomicId.toString());
                    final Iterator iterator = anchor.iterator();
                    // with the flag clear the first vertex is read before hasNext() is consulted
                    boolean checkNext = anchorDebug;
                    while (true) {
                        if (checkNext && !iterator.hasNext()) {
                            writer.flush();
                            anchor.finish();
                            totalCount.incrementAndGet();
                            return true;
                        }
                        final Vertex next = (Vertex) iterator.next();
                        lineBuffer = formatVertex(next);
                        writer.println(lineBuffer);
                        final long viewCount = counter.getAndIncrement();
                        int displayVertices = (int) (viewCount * 1000f / totalVertices);
                        if (displayVertices % 10 == 0 && displayVertices != 0) {
                            progressBar.setValue((int) (viewCount * 100f / totalVertices));
                        }
                        checkNext = true;
                    }
                });
                writer.close();
                stream.close();
            } catch (IOException e) {
                Log.logger.error(Log.format(e));
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        // do nothing;
                    }
                }
            }

        } else {
            final AtomicLong counter2 = new AtomicLong();
            rootNode.traverse(
                    TraversalOrder.LEVEL_BY_LEVEL, node -> {
                        final boolean levelDebug = FeatureFlags2.isDebug();
                        final Anchor anchor = (Anchor) node;
                        final int depth = anchor.getDepth();
                        final String filename = filePath + strings[20] + depth + filePrefix + outputSuffix;
                        final File outputFile = new File(filename);
                        try (OutputStream stream = new BufferedOutputStream(new FileOutputStream(outputFile, true))) {
                            PrintWriter writer = new PrintWriter(stream);
                            final long nodeId = anchor.getId();
                            final AtomicLong atomicId = new AtomicLong(nodeId);
                            writer.println(atomicId.toString());
                            final Iterator iterator = anchor.iterator();
                            // with the flag clear the first vertex is read before hasNext() is consulted
                            boolean checkNext = levelDebug;

                            while (true) {
                                if (checkNext && !iterator.hasNext()) {
                                    writer.flush();
                                    break;
                                }
                                final Vertex next = (Vertex) iterator.next();
                                lineBuffer = formatVertex(next);
                                writer.println(lineBuffer);
                                final long viewCount = counter2.getAndIncrement();
                                int displayVertices = (int) (viewCount * 1000f / totalVertices);
                                if (displayVertices % 10 == 0 && displayVertices != 0) {
                                    progressBar.setValue((int) (viewCount * 100f / totalVertices));
                                }
                                checkNext = true;
                            }
                        } catch (IOException e) {
                            Log.logger.error(Log.format(e));
                        }
                        anchor.finish();
                        totalCount.incrementAndGet();
                        return true;
                    }
            );
        }
        progressBar.setValue(0);
        progressBar.repaint();
        frame.setCursor(Cursor.getDefaultCursor());
        final int value = 100;
        progressBar.setValue(value);
        progressBar.revalidate();
        progressBar.repaint();
        browseButton.setEnabled(true);
        exitButton.setEnabled(true);
        exportButton.setEnabled(true);
        exportButton.setText(strings[88]);
        UiStyles.setEnabledRecursive(optionsPanel, true);
        progressBar.setIndeterminate(false);
        return;
    }

    static {
        // the string table is stored as length-prefixed, XOR-encoded chunks in two packed blocks
        final String[] decoded = new String[125];
        int count = unpack("", 3, 119, decoded, 0);
        unpack("", 28, 114, decoded, count);
        strings = decoded;
        exportSuffix = MainWindow12.strings[75];
        exportPrefix = MainWindow12.strings[101];
        plainFont = new Font(MainWindow12.strings[92], Font.PLAIN, 12);
        boldFont = new Font(MainWindow12.strings[114], Font.BOLD, 12);
    }

    private static int unpack(
            final String packed,
            final int firstLength,
            final int key,
            final String[] target,
            int count
    ) {
        final int length = packed.length();
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ maskAt(index)));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = packed.charAt(position);
        }
    }

    private static int maskAt(final int index) {
        switch (index % 7) {
            case 0:
                return 125;
            case 1:
                return 45;
            case 2:
                return 91;
            case 3:
                return 121;
            case 4:
                return 24;
            case 5:
                return 81;
            default:
                return 65;
        }
    }

    private StringBuilder formatVertex(
            final Vertex vertex
    ) {
        final int color = vertex.getColor().getRGB();
        final int index = (int) vertex.getId();
        final int red = ImageUtil.channel(color, ChannelIndex.RED);
        final int green = ImageUtil.channel(color, ChannelIndex.GREEN);
        final int blue = ImageUtil.channel(color, ChannelIndex.BLUE);
        lineBuffer.setLength(0);
        CollectionUtils.appendNumber(-vertex.getX(), 5, lineBuffer, false);
        lineBuffer.append(spaceText);
        CollectionUtils.appendNumber(vertex.getY(), 5, lineBuffer, false);
        lineBuffer.append(spaceText);
        CollectionUtils.appendNumber(vertex.getZ(), 5, lineBuffer, false);
        lineBuffer.append(spaceText);

        lineBuffer.append(index);
        lineBuffer.append(spaceText);
        lineBuffer.append(red);
        lineBuffer.append(spaceText);
        lineBuffer.append(green);
        lineBuffer.append(spaceText);
        lineBuffer.append(blue);
        return lineBuffer;
    }


    // a settings dialog placed over the window and shown
    public void showDialog(SettingsDialog dialog) {
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    protected void buildSummary() {
        if (archive != null) {
            final HashMap summaryLookup = new HashMap<>();
            final String exportSuffix = strings[54];
            this.logArea.append(strings[37] + exportSuffix);
            this.logArea.append(strings[31] + exportSuffix);
            EventQueue.invokeLater(new ResultCollector(this, summaryLookup, exportSuffix));


        }
        return;
    }

}
