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

@SuppressWarnings("serial")
public class ExportFrame extends JFrame {
	static JFrame	frame;
	private static final Font		plainFont;
	private static final Font		boldFont;
	private static final String		fileSuffix;
	private static final String		labelPrefix;
	private static final boolean	DEBUG		= false;
	private static final String		strcomma	= " ";
	Filter2				archive;
	private JButton					browseButton;
	private JButton					exportButton;
	private JButton					exitButton;
	private JProgressBar			progressBar;
	JTextField						pathField;
	private ConfiguredFileChooser	fileChooser;
	private JPanel					optionsPanel;
	JLabel							pathLabel;
	private JPanel					progressPanel;
	private JLabel					progressLabel;
	private JPanel					sectionPanel;
	private JCheckBox				mainCheckBox;
	private JSpinner				startSpinner;
	private JSpinner				stepSpinner;
	private JSpinner				widthSpinner;
	private JSpinner				heightSpinner;
	private JSpinner				depthSpinner;
	private JSpinner				rangeSpinner;
	private JLabel					minLabel;
	private JLabel					maxLabel;
	private JPanel					spinnerPanel;
	private JPanel					radioPanel;
	private JRadioButton			firstRadio;
	private JRadioButton			secondRadio;
	private JPanel					filterPanel;
	private JCheckBox				filterCheckBox;
	private JRadioButton			filterRadio;
	private JSpinner				limitSpinner;
	private JRadioButton			filterRadio2;
	private JRadioButton			thirdRadio;
	private JPanel					pathPanel;
	private JPanel					logPanel;
	JTextArea						logArea;
	private JToggleButton			resizeToggle;
	private Dimension				dimensions;
	private JCheckBox				extraCheckBox;
	private JScrollPane				scrollPane;
	private JPanel					browsePanel;
	private JButton					compareButton;
	private StringBuilder flbuff		= new StringBuilder(100);

	public static void main(String[] args) {
		Properties props = new Properties();
		props.put(strings[11], "");
		props.put(strings[68], strings[90]);
		props.put(strings[44], strings[55]);
		props.put(strings[118], strings[55]);
		props.put(strings[51], strings[101]);
		props.put(strings[65], strings[88]);
		props.put(strings[31], strings[55]);
		try {
			AluminiumLookAndFeel.setTheme(props);
			UIManager.setLookAndFeel(strings[85]);
		} catch (Exception ex) {
			Log.logger.debug(Log.stackTrace(ex));
		}
		EventQueue.invokeLater(new FrameLauncher4());
	}

	public ExportFrame() {
		boolean flag;
		Toolkit t = Toolkit.getDefaultToolkit();
		this.setIconImage(t.getImage(ExportFrame.class.getResource(strings[72])));
		this.setTitle(strings[33]);
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);
		this.getContentPane().setLayout(new MigLayout("", strings[49], strings[102]));
		{
			this.pathPanel = new JPanel();
			@SuppressWarnings("unused")
			FileDropTarget directoryDropTarget = new FileDropTarget(this.pathPanel,
					new PathDropListener(this));
			this.getContentPane().add(this.pathPanel, strings[123]);
			this.pathPanel.setLayout(new MigLayout("", strings[79], strings[3]));
			{
				JLabel pathLabel = new JLabel(strings[52]);
				this.pathPanel.add(pathLabel, strings[92]);
			}
			{
				this.pathLabel = new JLabel(strings[70]);
				this.pathPanel.add(this.pathLabel, strings[8]);
			}
			{
				this.pathField = new JTextField();
				this.pathPanel.add(this.pathField, strings[19]);
				this.pathField.addKeyListener(new PathKeyHandler(() -> loadPath(this.pathField, this.pathLabel)));
				this.pathField.setColumns(10);
			}
			{
				this.browseButton = new JButton(strings[124]);
				this.pathPanel.add(this.browseButton, strings[43]);
				this.browseButton.addActionListener(actionEvent -> {
					chooseFile(this.pathField, strings[109]);
					loadPath(this.pathField, this.pathLabel);
				});
			}
		}
		{
			this.optionsPanel = new JPanel();
			this.getContentPane().add(this.optionsPanel, strings[38]);
			this.optionsPanel.setLayout(new MigLayout("", strings[121], strings[114]));
			@SuppressWarnings("unused")
			FileDropTarget optionsDropTarget = new FileDropTarget(this.optionsPanel,
					new OptionDropListener(this));
			{
				this.browsePanel = new JPanel();
				this.optionsPanel.add(this.browsePanel, strings[13]);
				this.browsePanel.setLayout(new MigLayout("", strings[39], strings[91]));
				{
					this.compareButton = new JButton(strings[96]);
					this.compareButton.addActionListener(actionEvent -> {
						compareFiles();
					});
					this.browsePanel.add(this.compareButton, strings[35]);
				}
			}
			{
				this.radioPanel = new JPanel();
				this.radioPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				this.optionsPanel.add(this.radioPanel, strings[20]);
				this.radioPanel.setLayout(new MigLayout("", strings[45], strings[113]));
				ButtonGroup buttonGroup;
				{
					this.firstRadio = new JRadioButton(strings[87]);
					this.firstRadio.setSelected(true);
					buttonGroup = new ButtonGroup();
					buttonGroup.add(this.firstRadio);
					this.radioPanel.add(this.firstRadio, strings[35]);
				}
				{
					this.thirdRadio = new JRadioButton(strings[61]);
					this.thirdRadio.setEnabled(false);
					buttonGroup.add(this.thirdRadio);
					this.radioPanel.add(this.thirdRadio, strings[74]);
				}
				{
					this.secondRadio = new JRadioButton(strings[25]);
					buttonGroup.add(this.secondRadio);
					this.radioPanel.add(this.secondRadio, strings[62]);
				}
				{
					this.extraCheckBox = new JCheckBox(strings[56]);
					this.extraCheckBox.setEnabled(false);
					this.radioPanel.add(this.extraCheckBox, strings[119]);
				}
			}
			{
				this.sectionPanel = new JPanel();
				this.optionsPanel.add(this.sectionPanel, strings[26]);
				this.sectionPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				this.sectionPanel.setLayout(new MigLayout("", strings[22], strings[59]));
				{
					this.mainCheckBox = new JCheckBox(strings[107]);
					this.mainCheckBox.setEnabled(false);
					this.mainCheckBox.addActionListener(actionEvent -> {
						refreshState(this.mainCheckBox);
					});
					this.sectionPanel.add(this.mainCheckBox, strings[75]);
				}
				{
					this.spinnerPanel = new JPanel();
					this.spinnerPanel.setBorder(null);
					this.sectionPanel.add(this.spinnerPanel, strings[13]);
					this.spinnerPanel.setLayout(new MigLayout("", strings[94], strings[113]));
					{
						JLabel startLabel = new JLabel(strings[66]);
						this.spinnerPanel.add(startLabel, strings[35]);
					}
					{
						this.startSpinner = new JSpinner();
						this.spinnerPanel.add(this.startSpinner, strings[40]);
					}
					flag = OctreeNode.primaryFlag();
					this.startSpinner.setMinimumSize(new Dimension(50, 20));
					{
						JLabel xLabel = new JLabel(strings[28]);
						this.spinnerPanel.add(xLabel, strings[63]);
					}
					{
						JLabel stepLabel = new JLabel(strings[71]);
						this.spinnerPanel.add(stepLabel, strings[120]);
					}
					{
						this.stepSpinner = new JSpinner();
						this.stepSpinner.setMinimumSize(new Dimension(50, 20));
						this.spinnerPanel.add(this.stepSpinner, strings[18]);
					}
					{
						JLabel yLabel = new JLabel(strings[29]);
						this.spinnerPanel.add(yLabel, strings[42]);
					}
					{
						JLabel widthLabel = new JLabel(strings[69]);
						this.spinnerPanel.add(widthLabel, strings[95]);
					}
					{
						JLabel heightLabel = new JLabel(strings[23]);
						this.spinnerPanel.add(heightLabel, strings[82]);
					}
					{
						JLabel depthLabel = new JLabel(strings[76]);
						this.spinnerPanel.add(depthLabel, strings[104]);
					}
					{
						this.depthSpinner = new JSpinner();
						this.depthSpinner.setMinimumSize(new Dimension(50, 20));
						this.spinnerPanel.add(this.depthSpinner, strings[100]);
					}
					{
						this.minLabel = new JLabel(strings[29]);
						this.spinnerPanel.add(this.minLabel, strings[60]);
					}
					{
						this.heightSpinner = new JSpinner();
						this.heightSpinner.setMinimumSize(new Dimension(50, 20));
						this.spinnerPanel.add(this.heightSpinner, strings[54]);
					}
					{
						JLabel labelXMax = new JLabel(strings[29]);
						this.spinnerPanel.add(labelXMax, strings[27]);
					}
					{
						this.widthSpinner = new JSpinner();
						this.widthSpinner.setMinimumSize(new Dimension(50, 20));
						this.spinnerPanel.add(this.widthSpinner, strings[77]);
					}
					{
						JLabel labelYMax = new JLabel(strings[29]);
						this.spinnerPanel.add(labelYMax, strings[32]);
					}
					{
						JLabel labelYsep = new JLabel(strings[67]);
						this.spinnerPanel.add(labelYsep, strings[41]);
					}
					{
						this.rangeSpinner = new JSpinner();
						this.rangeSpinner.setMinimumSize(new Dimension(50, 20));
						this.spinnerPanel.add(this.rangeSpinner, strings[47]);
					}
					{
						this.maxLabel = new JLabel(strings[29]);
						this.spinnerPanel.add(this.maxLabel, strings[105]);
					}
				}
			}
			{
				this.filterPanel = new JPanel();
				this.filterPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				this.optionsPanel.add(this.filterPanel, strings[37]);
				this.filterPanel.setLayout(new MigLayout("", strings[78], strings[1]));
				{
					this.filterCheckBox = new JCheckBox(strings[80]);
					this.filterCheckBox.addActionListener(actionEvent -> {
						refreshState(this.filterCheckBox);
					});
					this.filterPanel.add(this.filterCheckBox, strings[116]);
				}
				ButtonGroup filterGroup;
				{
					this.filterRadio = new JRadioButton(strings[106]);
					this.filterRadio.setSelected(true);
					filterGroup = new ButtonGroup();
					filterGroup.add(this.filterRadio);
					this.filterPanel.add(this.filterRadio, strings[73]);
				}
				{
					this.filterRadio2 = new JRadioButton(strings[108]);
					filterGroup.add(this.filterRadio2);
					this.filterPanel.add(this.filterRadio2, strings[82]);
				}
				{
					this.limitSpinner = new JSpinner();
					this.limitSpinner.setModel(new SpinnerNumberModel(new Integer(2000),
							new Integer(1), null, new Integer(1000)));
					this.limitSpinner.setMinimumSize(new Dimension(50, 20));
					this.filterPanel.add(this.limitSpinner, strings[9]);
				}
			}
		}
		{
			this.logPanel = new JPanel();
			this.getContentPane().add(this.logPanel, strings[81]);
			this.logPanel.setLayout(new MigLayout(strings[110], strings[16], strings[36]));
			{
				this.scrollPane = new JScrollPane();
				this.logPanel.add(this.scrollPane, strings[89]);
				{
					this.logArea = new JTextArea();
					this.scrollPane.setViewportView(this.logArea);
				}
			}
		}
		{
			JPanel lowerPanel = new JPanel();
			this.getContentPane().add(lowerPanel, strings[24]);
			lowerPanel.setLayout(new MigLayout(strings[111], strings[84], strings[122]));
			{
				this.exitButton = new JButton(strings[64]);
				this.exitButton.addActionListener(actionEvent -> {
					System.exit(0);
				});
			}
			{
				this.exportButton = new JButton(strings[83]);
				this.exportButton.setEnabled(false);
				this.exportButton.addActionListener(actionEvent -> {
					Thread t1 = new Thread(() -> exportAll());
					t1.start();
				});
			}
			{
				this.progressPanel = new JPanel();
				lowerPanel.add(this.progressPanel, strings[99]);
				this.progressPanel.setLayout(
						new MigLayout(strings[111], strings[48], strings[50]));
				{
					this.progressLabel = new JLabel(strings[30]);
					this.progressPanel.add(this.progressLabel, strings[12]);
				}
				{
					this.progressBar = new JProgressBar();
					this.progressPanel.add(this.progressBar, strings[6]);
					this.progressBar.setStringPainted(true);
				}
			}
			lowerPanel.add(this.exportButton, strings[7]);
			lowerPanel.add(this.exitButton, strings[4]);
			{
				this.resizeToggle = new JToggleButton("");
				this.resizeToggle.addActionListener(actionEvent -> {
					boolean resizeFlag = OctreeNode.primaryFlag();
					if (this.resizeToggle.isSelected()) {
						this.setSize(
								new Dimension(800, this.getHeight()));
						if (resizeFlag) {return;}
					}
					this.setSize(this.dimensions);
				});
				lowerPanel.add(this.resizeToggle, strings[14]);
			}
		}
		{
			refreshState((JCheckBox)null);
		}
		this.setMinimumSize(new Dimension(500, 450));
		this.pack();
		this.dimensions = this.getSize();
		this.setLocationRelativeTo(null);
		this.setVisible(true);
		this.fileChooser = new ConfiguredFileChooser();
		{
			 if (!flag) {Log2.log("");}
		}
	}

	private void refreshState(JCheckBox checkBox) {
		final boolean	flag	= OctreeNode.primaryFlag();
		if (checkBox != null) {
			if (checkBox.isSelected()) {
				checkBox.setFont(ExportFrame.boldFont);
				if (!flag) {checkBox.setFont(ExportFrame.plainFont);}
			} else {
				checkBox.setFont(ExportFrame.plainFont);
			}
		}
		ComponentUtil.setPanelEnabled(this.spinnerPanel, this.mainCheckBox.isSelected());
		ComponentUtil.setPanelEnabled(this.filterPanel, this.filterCheckBox.isSelected());
		this.filterCheckBox.setEnabled(false);
	}

	void setPathFromFiles(File[] files, JTextField field) {
		if (files.length > 0) {
			File file1 = files[0];
			if (file1.exists()) {
				field.setText(file1.getAbsolutePath());
			}
		}
	}

	private File chooseFile(JTextField field, String title) {
		OctreeNode.secondaryFlag();
		String path = field.getText();
		File dir = new File(path);
		this.fileChooser.setCurrentDirectory(dir);
		this.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		this.fileChooser.setDialogTitle(title);
		File file = null;
		int result = this.fileChooser.showOpenDialog(ExportFrame.frame);
		ExportFrame.frame.requestFocus();
		switch (result) {
			case JFileChooser.APPROVE_OPTION:
				if (this.fileChooser.getSelectedFile() != null) {
					if (this.fileChooser.getSelectedFile().exists()) {
						file = this.fileChooser.getSelectedFile();
					} else {
						file = new File(this.fileChooser.getSelectedFile().getParent());
					}
					field.setText(file.getAbsolutePath());
				}
				break;
			default:
				break;
		}
		return file;
	}

	private boolean loadPath(JTextField field, JLabel label) {
		File file = new File(field.getText());
		if (label != null) {
			label.setText(ExportFrame.strings[93]);
		}
		if (file.exists()) {
			this.loadArchive(field, label);
			return true;
		} else {
			if (label != null) {
				label.setText(ExportFrame.strings[58]);
			}
			return false;
		}
	}

	private void loadArchive(JTextField field, JLabel label) {
		final boolean	flag	= OctreeNode.secondaryFlag();
		File file = new File(field.getText());
		Dataset<Filter2> ds = new Dataset<>(Filter2.class, file.toPath());
		this.archive = ds.load();
		if (this.isLoaded()) {
			this.exportButton.setEnabled(true);
			long	recordCount	= this.archive.getRecordCount();
			label.setText(ExportFrame.strings[103] + recordCount + ExportFrame.strings[0]);
			StringWriter stringWriter = new StringWriter();
			if (ds.printSummary(new PrintWriter(stringWriter), 0)) {
				this.logArea.setText(stringWriter.toString());
				if (!flag) {return;}
			}
			this.logArea.setText(ExportFrame.strings[112]);
			if (!flag) {return;}
		}
		this.exportButton.setEnabled(false);
		label.setText(ExportFrame.strings[2]);
	}

	private boolean isLoaded() {
		if (this.archive != null) {
			return true;
		} else {
			return false;
		}
	}

	private void exportAll() {
		final String	format	= strings[57];
		if (!this.isLoaded()) {
			JOptionPane.showMessageDialog(ExportFrame.frame, strings[15],
					strings[34], JOptionPane.WARNING_MESSAGE);
			return;
		}
		ExportFrame.frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		ComponentUtil.setPanelEnabled(this.optionsPanel, false);
		this.browseButton.setEnabled(false);
		this.exitButton.setEnabled(false);
		this.exportButton.setEnabled(false);
		this.exportButton.setText(ExportFrame.strings[17]);
		String path = this.pathField.getText();
		if (path.endsWith(File.separator)) {
			path = path.substring(0, path.length() - 1);
		}
		Log.print(path + ExportFrame.strings[10]);
		Date start = new Date();
		this.progressBar.setValue(0);
		this.progressBar.revalidate();
		this.progressBar.repaint();
		final long startTime = Calendar.getInstance().getTimeInMillis();
		Calendar.getInstance().getTimeInMillis();
		final String fileName = path;
		final long stopTime = Calendar.getInstance().getTimeInMillis();
		final boolean makeSingleFile = this.firstRadio.isSelected();
		final Header header = this.archive.getHeader();
		final long count = header.getTotalCount();
		final AtomicLong hits = new AtomicLong(count);
		final AtomicLong acuum = new AtomicLong();
		if (makeSingleFile) {
			OutputStream w = null;
			try {
				String pathname = fileName + "" + format;
				File outputFile = new File(pathname);
				w = new BufferedOutputStream(
						new FileOutputStream(outputFile));
				final PrintWriter pw = new PrintWriter(w);
				final AtomicLong at = new AtomicLong();
				header.visitEntries(c -> {
						final Header cc = (Header)c;
						final boolean	flag	= OctreeNode.secondaryFlag();
						final AtomicLong childCount = new AtomicLong(cc.getTotalCount());
						pw.println(childCount.toString());

						Iterator iter = cc.iterator();
						// when the flag is set, the first record is written before hasNext is checked
						boolean checkNext = !flag;
						while (true) {
							if (checkNext) {
								if (!iter.hasNext()) {
									pw.flush();
									cc.release();
									acuum.incrementAndGet();
									return true;
								}
							}
							checkNext = true;
							final OctreePoint record = (OctreePoint)iter.next();
							flbuff = this.formatRecord(record);
							pw.println(flbuff);
							final long time = at.getAndIncrement();
							final int running = (int)(1000.0F * time / count);
							if (running % 10 == 0 && running != 0) {
								final int percent = (int)(100.0F * time / count);
								this.progressBar.setValue(percent);
							}
						}
				});
				pw.close();
				w.close();
			} catch (IOException ex) {
				Log.logger.error(Log.stackTrace(ex));
			} finally {
				if (w != null) {
					try {
						w.close();
					} catch (IOException ex2) {}
				}
			}
		} else {
			final AtomicLong et = new AtomicLong();
			final TraversalOrder by = TraversalOrder.LEVEL_BY_LEVEL;
			header.traverse(by, c -> {
				final boolean	flag	= OctreeNode.primaryFlag();
					final Header cc = (Header)c;
					final int n = cc.getLevel();
					final String pathname2 = fileName + ExportFrame.strings[115] + n + "" + format;
					final File outputFile2 = new File(pathname2);
					try (OutputStream w = new BufferedOutputStream(new FileOutputStream(outputFile2, true))) {
						final PrintWriter pw = new PrintWriter(w);
						final AtomicLong nk = new AtomicLong(cc.getLocalCount());
						pw.println(nk.toString());
						final Iterator iter2 = cc.iterator();
						// when the flag is clear, the first record is written before hasNext is checked
						boolean checkNext = flag;
						while (true) {
							if (checkNext) {
								if (!iter2.hasNext()) {break;}
							}
							checkNext = true;
							final OctreePoint child = (OctreePoint)iter2.next();
							this.flbuff = this.formatRecord(child);
							pw.println(this.flbuff);
							final long time2 = et.getAndIncrement();
							final int running2 = (int)(1000.0F * time2 / count);
							if (running2 % 10 == 0 && running2 != 0) {
								final int percent2 = (int)(100.0F * time2 / count);
								this.progressBar.setValue(percent2);
							}
						}
						pw.flush();
					} catch (IOException ex3) {
						Log.logger.error(Log.stackTrace(ex3));
					}
					cc.release();
					acuum.incrementAndGet();
					return true;
			});
		}
		this.progressBar.setValue(0);
		this.progressBar.repaint();
		ExportFrame.frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		this.progressBar.setValue(100);
		this.progressBar.revalidate();
		this.progressBar.repaint();
		this.browseButton.setEnabled(true);
		this.exitButton.setEnabled(true);
		this.exportButton.setEnabled(true);
		this.exportButton.setText(ExportFrame.strings[98]);
		ComponentUtil.setPanelEnabled(this.optionsPanel, true);
		this.progressBar.setIndeterminate(false);
	}

	private StringBuilder formatRecord(OctreePoint c) {
		final int color = c.getColor();
		final int depth = c.getDepth();
		final int r = ImageUtil.getChannel(color, Channel.RED);
		final int g = ImageUtil.getChannel(color, Channel.GREEN);
		final int b = ImageUtil.getChannel(color, Channel.BLUE);
		flbuff.setLength(0);
		CollectionUtils.appendNumber(-c.getX(), 5, flbuff, false);
		flbuff.append(strcomma);
		CollectionUtils.appendNumber(c.getZ(), 5, flbuff, false);
		flbuff.append(strcomma);
		CollectionUtils.appendNumber(c.getY(), 5, flbuff, false);
		flbuff.append(strcomma);
		flbuff.append(depth);
		flbuff.append(strcomma);
		flbuff.append(r);
		flbuff.append(strcomma);
		flbuff.append(g);
		flbuff.append(strcomma);
		flbuff.append(b);
		return flbuff;
	}

	protected void compareFiles() {
		if (archive == null) {
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		String EOL = strings[86];
		logArea.append(strings[46] + EOL);
		logArea.append(strings[117] + EOL);
		EventQueue.invokeLater(new CompareTask(this, map, EOL));
	}

	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[125];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = '\u0007';
		int pos = -1;
		outer:
		for (;;) {
			int key = 114;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int part = -1;
			for (;;) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				boolean checked = chars.length > 1;
				while (!checked || index < chars.length) {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 47;
							break;
						case 1:
							mask = 18;
							break;
						case 2:
							mask = 66;
							break;
						case 3:
							mask = 76;
							break;
						case 4:
							mask = 45;
							break;
						case 5:
							mask = 117;
							break;
						default:
							mask = 23;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
					checked = true;
				}
				String value = new String(chars).intern();
				if (part == 0) {
					decoded[count++] = value;
					if ((pos += chunkLength) < length) {
						chunkLength = data.charAt(pos);
					} else {
						break outer;
					}
				} else {
					decoded[count++] = value;
					if ((pos += chunkLength) < length) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					length = data.length();
					chunkLength = '\u0011';
					pos = -1;
				}
				key = 118;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				part = 0;
			}
		}
		strings = decoded;
		labelPrefix = strings[21];
		fileSuffix = strings[53];
		plainFont = new Font(strings[5], Font.PLAIN, 12);
		boldFont = new Font(strings[97], Font.BOLD, 12);
	}
}
