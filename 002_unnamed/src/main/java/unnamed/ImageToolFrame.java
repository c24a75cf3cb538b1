/*
 * Builds and shows a Swing window for choosing a directory of session files, narrowing them by a
 * name prefix, picking one of four processing modes with their parameters and a thread count, and
 * running the chosen mode over the files in the background. Typing a path, dropping files and the
 * browse dialog all lead to loadFromPath, which rescans the directory into the shared files list
 * and rebuilds filteredFiles while a filter is applied. startProcessing reads the mode from the
 * shared button group and hands the list to a FileBatchTask on its own thread. That task spreads
 * the work over a fixed pool and updates the progress widgets through the event thread. Labels,
 * layout constraints and keys come from a string table that getStrings fills once when the class
 * loads.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ImageToolFrame extends JFrame {
	
	private static final long serialVersionUID = 1L;
	/**
	 * This must stay above every other static field that indexes strings, such as appName, iconKey
	 * and themeKey, because static initializers run in textual order and those fields would
	 * otherwise read a null array.
	 */
	private static final String[] strings = ImageToolFrame.getStrings();
	private int adjustCount = 10;
    private int adjustStep = 1;
    private float lowValue = .0002f;
    private float highValue = 0.1f;
    /**
     * Set by main after construction. The exit button and browseFile dereference it, so they work
     * only once main has assigned it.
     */
    private static ImageToolFrame instance;
    /**
     * Holds the list built by the last loadFromPath call whose path existed. It stays null until
     * such a path has been loaded.
     */
    private List<ExportTask2> files = null;
    /**
     * Holds the subset of files whose session name starts with the filter text. startProcessing
     * uses it instead of files only when the filter box is checked and the apply button is
     * disabled.
     */
    private List<ExportTask2> filteredFiles = null;
    private File directory = null;
    static String appName = strings[60];
    private static JButton browseButton;
    static JButton startButton;
    private static JButton exitButton;
    static JProgressBar progressBar;
    private static JTextField pathField;
    private static ConfiguredFileChooser fileChooser;
    private static final String iconKey = strings[85];
    private static final String themeKey = strings[65];
    /**
     * Each mode radio gets an ActionButtonModel that carries its ProcessAction. All four radios
     * join modeGroup, so modeGroup.getSelection() can be cast back to recover the chosen mode.
     */
    private static final ButtonModel adjustModel = new ActionButtonModel(ProcessAction.ADJUST);
    private static final ButtonModel reinitModel = new ActionButtonModel(ProcessAction.REINIT);
    private static final ButtonModel correctModel = new ActionButtonModel(ProcessAction.CORRECT);
    private static final ButtonModel rotateModel = new ActionButtonModel(ProcessAction.ROTATE);
    private static String lastDirectory = "";
    private static JLabel valueLabel;
    static JLabel progressLabel;
    private static JPanel optionsPanel;
    private static JRadioButton adjustRadio;
    private static JRadioButton reinitRadio;
    private static JLabel fileCountLabel;
    private static JLabel thresholdLabel;
    private static JLabel maxLabel;
    static JSpinner maxSpinner;
    private static JLabel unitLabel;
    JCheckBox centerCheckBox;
    private JPanel parametersPanel;
    private JLabel countLabel;
    JSpinner countSpinner;
    private JLabel stepLabel;
    JSpinner stepSpinner;
    private JScrollPane logScroll;
    JTextArea logArea;
    private JPanel modePanel;
    private JPanel reinitPanel;
    private final ButtonGroup modeGroup = new ButtonGroup();
    private JPanel logPanel;
    /**
     * Holds the result of validateNumber on the threshold field. It is combined with
     * loadFromPath's result to decide whether Start is enabled.
     */
    boolean valueValid = false;
    
    private JPanel searchPanel;
    private JCheckBox filterCheckBox;
    private JTextField filterField;
    JButton applyFilterButton;
    JLabel filterCountLabel;
    private JLabel filterLabel;
    
    JSpinner maxSizeSpinner;
    private JLabel maxSizeLabel;
    private JLabel sizeLabel;
    JSpinner sizeSpinner;
    private JRadioButton rotateRadio;
    private JPanel correctPanel;
    private JPanel rotatePanel;
    private JPanel anglePanel;
    private JRadioButton angleRadio1;
    private JRadioButton angleRadio2;
    private JSpinner angleSpinner;
    private JPanel actionPanel;
    private final ButtonGroup angleGroup = new ButtonGroup();
    JTextField valueField;
    private JSpinner threadSpinner;
    private JPanel threadPanel;
    private JLabel threadLabel;
	private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    public ImageToolFrame() {
    	setIconImage(Toolkit.getDefaultToolkit().getImage(ImageToolFrame.class.getResource(strings[87])));
    	
    	// These theme properties are passed to AluminiumLookAndFeel before UIManager installs the
    	// look and feel. If either call throws, the failure is only logged at debug level and the
    	// window keeps the look already in place.
    	Properties props = new Properties();
    	props.put(strings[2], "");
    	props.put(strings[48], strings[123]);
    	props.put(strings[30], strings[115]);
    	props.put(strings[55], strings[115]);
    	props.put(strings[49], strings[44]);
    	props.put(strings[101], strings[130]);
    	props.put(strings[32], strings[10]);

    	try {
    		AluminiumLookAndFeel.setTheme(props);
    		UIManager.setLookAndFeel(strings[4]);
    	} catch (Exception e) {
			Log.logger.debug(Log.getStackTrace(e));
    	}
    	setTitle(strings[88]);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        getContentPane().setLayout(new MigLayout("", strings[45], strings[11]));
        
        searchPanel = new JPanel();
        searchPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        getContentPane().add(searchPanel, strings[107]);
        
		searchPanel.setLayout(new MigLayout("", strings[117], strings[78]));
		
        // Wrapping the search panel, and later the path field, in FileDropPanel makes them drop
        // targets whose drops are handled by an ImageToolDropListener bound to this frame.
        new FileDropPanel(searchPanel, new ImageToolDropListener(this));
        JLabel lblPasta = new JLabel(strings[72]);
        searchPanel.add(lblPasta, strings[25]);
		
        pathField = new JTextField();
        searchPanel.add(pathField, strings[20]);
        pathField.setFont(new Font(strings[14], Font.PLAIN, 10));
        // Every key release rescans the directory named by the text. The boolean result is not
        // used here, so this listener does not change the Start button.
        pathField.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyReleased(java.awt.event.KeyEvent e) {
                loadFromPath();
            }
        });
        pathField.setColumns(10);
        
        new FileDropPanel(pathField, new ImageToolDropListener(this));

        browseButton = new JButton(strings[82]);
        searchPanel.add(browseButton, strings[127]);
        
        filterCheckBox = new JCheckBox(strings[19]);
        // The checkbox shows or hides all four filter widgets together. The same four calls
        // further down set their initial visibility to match the checkbox.
        filterCheckBox.addActionListener((event) -> {
			filterField.setVisible(filterCheckBox.isSelected());
			applyFilterButton.setVisible(filterCheckBox.isSelected());
			filterCountLabel.setVisible(filterCheckBox.isSelected());
			filterLabel.setVisible(filterCheckBox.isSelected());
        });
        searchPanel.add(filterCheckBox, strings[5]);
        
		fileCountLabel = new JLabel(strings[84]);
		searchPanel.add(fileCountLabel, strings[108]);
		fileCountLabel.setHorizontalAlignment(SwingConstants.LEFT);
		
		filterLabel = new JLabel(strings[116]);
		searchPanel.add(filterLabel, strings[8]);
		
		filterField = new JTextField();
		filterField.addKeyListener(new FilterKeyListener2(this));
		filterField.setFont(new Font(strings[14], Font.BOLD, 12));
		filterField.setHorizontalAlignment(SwingConstants.CENTER);
		searchPanel.add(filterField, strings[105]);
		filterField.setColumns(10);
		
		filterCountLabel = new JLabel(strings[24]);
		filterCountLabel.setFont(new Font(strings[14], Font.PLAIN, 11));
        searchPanel.add(filterCountLabel, strings[128]);
        
        applyFilterButton = new JButton(strings[47]);
        // Filters the current files by the prefix in filterField. Disabling the button marks the
        // filter as applied, because startProcessing and loadFromPath test for a checked box
        // together with a disabled button.
        applyFilterButton.addActionListener((event) -> {
        	filteredFiles = ImageToolFrame.this.filterByName(files);
        	applyFilterButton.setEnabled(false);
        	filterCountLabel.setText(strings[46] + filteredFiles.size());
        	filterCountLabel.setFont(new Font(strings[61], Font.BOLD, 11));
        });
        searchPanel.add(applyFilterButton, strings[112]);
        applyFilterButton.setVisible(filterCheckBox.isSelected());
        filterCountLabel.setVisible(filterCheckBox.isSelected());
        filterField.setVisible(filterCheckBox.isSelected());
        filterLabel.setVisible(filterCheckBox.isSelected());
        
        browseButton.addActionListener((event) -> {
			ImageToolFrame.this.browseFile();
		});
        
        optionsPanel = new JPanel();
        optionsPanel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
        getContentPane().add(optionsPanel, strings[104]);
        
        optionsPanel.setLayout(new MigLayout("", strings[67], strings[95]));
        
        new SpinnerNumberModel(lowValue, 0.0D, 1.0D, 9.999999747378752E-5D);
        // The max spinner's model starts at highValue (0.1), ranges from 0 to 1, and steps by the
        // float 0.01 seen as a double.
        SpinnerNumberModel tSNM = new SpinnerNumberModel(highValue, 0.0D, 1.0D, 0.009999999776482582D);
        
        modePanel = new JPanel();
        modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        optionsPanel.add(modePanel, strings[71]);
        
        modePanel.setLayout(new MigLayout(strings[36], strings[70], strings[100]));
        
		adjustRadio = new JRadioButton(strings[42]);
		// Each of the four mode radios runs this same call, so the parameters panel is enabled
		// only while the adjust mode is selected.
		adjustRadio.addActionListener((event) -> {
			ComponentUtil.setEnabledRecursive(parametersPanel, adjustRadio.isSelected());
		});
		adjustRadio.setModel(adjustModel);
		modeGroup.add(adjustRadio);
		modePanel.add(adjustRadio, strings[79]);
		adjustRadio.setSelected(true);
		
		parametersPanel = new JPanel();
		modePanel.add(parametersPanel, strings[109]);
		parametersPanel.setLayout(new MigLayout(strings[3], strings[110], strings[9]));
		
		countLabel = new JLabel(strings[51]);
		parametersPanel.add(countLabel, strings[80]);
		
		countSpinner = new JSpinner();
		// The count and step spinners have no minimum or maximum (null bounds) and step by 1,
		// starting from adjustCount and adjustStep.
		countSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(adjustCount), null, null, new Integer(1)));
		countSpinner.setEnabled(false);
		parametersPanel.add(countSpinner, strings[73]);
		
		stepLabel = new JLabel(strings[12]);
		parametersPanel.add(stepLabel, strings[102]);
		
		stepSpinner = new JSpinner();
		stepSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(adjustStep), null, null, new Integer(1)));
		stepSpinner.setEnabled(false);
		parametersPanel.add(stepSpinner, strings[16]);
		
		thresholdLabel = new JLabel(strings[93]);
		parametersPanel.add(thresholdLabel, strings[75]);
		
		valueField = new JTextField();
		valueField.addKeyListener(new ValueKeyListener(this));
		valueField.addActionListener((event) -> {
		});
		valueField.setText(strings[13]);
		valueField.setHorizontalAlignment(SwingConstants.RIGHT);
		parametersPanel.add(valueField, strings[74]);
		valueField.setColumns(10);
		
		valueLabel = new JLabel("");
		parametersPanel.add(valueLabel, strings[43]);
		
		maxLabel = new JLabel(strings[94]);
		parametersPanel.add(maxLabel, strings[38]);
		
		maxSpinner = new JSpinner();
		parametersPanel.add(maxSpinner, strings[76]);
		maxSpinner.setModel(tSNM);
		maxSpinner.setEnabled(false);
		
		unitLabel = new JLabel("");
		parametersPanel.add(unitLabel, strings[7]);
		
		sizeLabel = new JLabel(strings[27]);
		parametersPanel.add(sizeLabel, strings[39]);
		
		sizeSpinner = new JSpinner();
		sizeSpinner.setToolTipText(strings[35]);
		// The size spinner starts at 120 and moves in tens within 1 to 150. The max-size spinner
		// below starts at 150 within 150 to 255, so its lowest value equals the size spinner's
		// highest.
		sizeSpinner.setModel(new SpinnerNumberModel(120, 1, 150, 10));
		sizeSpinner.setEnabled(false);
		parametersPanel.add(sizeSpinner, strings[58]);
		
		maxSizeLabel = new JLabel(strings[124]);
		parametersPanel.add(maxSizeLabel, strings[64]);
		
		maxSizeSpinner = new JSpinner();
		maxSizeSpinner.setToolTipText(strings[77]);
		maxSizeSpinner.setModel(new SpinnerNumberModel(150, 150, 255, 10));
		maxSizeSpinner.setEnabled(false);
		parametersPanel.add(maxSizeSpinner, strings[121]);
		
		centerCheckBox = new JCheckBox(strings[40]);
		parametersPanel.add(centerCheckBox, strings[53]);
		centerCheckBox.setSelected(true);
		// Brings the panel's enabled state in line with the adjust radio, which was selected above
		// before this panel was built.
		ComponentUtil.setEnabledRecursive(parametersPanel, adjustRadio.isSelected());
		
		// Checks the default threshold text once, so valueValid is already set when the Start
		// button's initial state is computed below.
		valueValid = validateNumber(valueField);
        
		reinitPanel = new JPanel();
		reinitPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(reinitPanel, strings[97]);
		
		reinitRadio = new JRadioButton(strings[118]);
		reinitRadio.addActionListener((event) -> {
			ComponentUtil.setEnabledRecursive(parametersPanel, adjustRadio.isSelected());
		});
		reinitRadio.setModel(reinitModel);
		reinitPanel.setLayout(new MigLayout(strings[3], strings[86], strings[17]));
		modeGroup.add(reinitRadio);
		reinitPanel.add(reinitRadio, strings[66]);
		
		JPanel correctPanelP = new JPanel();
		correctPanelP.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		getContentPane().add(correctPanelP, strings[33]);
		
		correctPanelP.setLayout(new MigLayout("", strings[15], strings[57]));
		
		correctPanel = new JPanel();
		correctPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		correctPanelP.add(correctPanel, strings[71]);
		correctPanel.setLayout(new MigLayout("", strings[15], strings[122]));
		
		JRadioButton correctRadio = new JRadioButton(strings[41]);
		correctPanel.add(correctRadio, strings[113]);
		correctRadio.setModel(correctModel);
		modeGroup.add(correctRadio);
		
		correctRadio.addActionListener((event) -> {
			ComponentUtil.setEnabledRecursive(parametersPanel, adjustRadio.isSelected());
		});
		
		actionPanel = new JPanel();
		getContentPane().add(actionPanel, strings[18]);
		actionPanel.setLayout(new MigLayout("", strings[131], strings[122]));
		
		rotatePanel = new JPanel();
		actionPanel.add(rotatePanel, strings[68]);
		rotatePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		rotatePanel.setLayout(new MigLayout("", strings[106], strings[59]));
		
		rotateRadio = new JRadioButton(strings[129]);
		rotatePanel.add(rotateRadio, strings[125]);
		rotateRadio.setModel(rotateModel);
		modeGroup.add(rotateRadio);
		
		anglePanel = new JPanel();
		anglePanel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		rotatePanel.add(anglePanel, strings[103]);
		anglePanel.setLayout(new MigLayout("", strings[21], strings[22]));
		
		angleRadio1 = new JRadioButton(strings[28]);
		angleRadio1.setSelected(true);
		angleGroup.add(angleRadio1);
		anglePanel.add(angleRadio1, strings[81]);
		
		angleRadio2 = new JRadioButton(strings[31]);
		angleGroup.add(angleRadio2);
		anglePanel.add(angleRadio2, strings[119]);
		
		angleSpinner = new JSpinner();
		// The angle spinner takes values from 0 to 100 in steps of 25.
		angleSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 25));
		anglePanel.add(angleSpinner, strings[96]);
		
		rotateRadio.addActionListener((event) -> {
			ComponentUtil.setEnabledRecursive(parametersPanel, adjustRadio.isSelected());
		});
		
		JPanel progressPanel = new JPanel();
		getContentPane().add(progressPanel, strings[90]);
		progressPanel.setLayout(new MigLayout("", strings[50], strings[111]));
		
		progressLabel = new JLabel("");
		progressPanel.add(progressLabel, strings[80]);
		
		progressBar = new JProgressBar();
		progressPanel.add(progressBar, strings[97]);
		
		logPanel = new JPanel();
		getContentPane().add(logPanel, strings[91]);
		logPanel.setLayout(new MigLayout(strings[3], strings[99], strings[132]));
		
		logArea = new JTextArea();
		logArea.setFont(new Font(strings[37], Font.PLAIN, 11));
		logArea.setLineWrap(true);
		
		logScroll = new JScrollPane(logArea);
		logPanel.add(logScroll, strings[71]);
	    
        JPanel buttonPanel = new JPanel();
        getContentPane().add(buttonPanel, strings[98]);
        buttonPanel.setLayout(new MigLayout(strings[3], strings[92], strings[1]));
        
        threadPanel = new JPanel();
        buttonPanel.add(threadPanel, strings[6]);
        threadPanel.setLayout(new MigLayout("", strings[52], strings[0]));
        
        threadLabel = new JLabel(strings[29]);
        threadLabel.setFont(new Font(strings[14], Font.PLAIN, 14));
		threadPanel.add(threadLabel, strings[26]);
		
		threadSpinner = new JSpinner();
		// Leaves two processors free but never goes below one thread. For example, 8 processors
		// give 6, and 2 processors give max(0, 1) = 1. The default equals the maximum.
		int maxThread = Math.max(cpuCount - 2, 1);
		threadSpinner.setModel(new SpinnerNumberModel(new Integer(maxThread), new Integer(1), new Integer(maxThread), new Integer(1)));
		threadSpinner.setFont(new Font(strings[14], Font.PLAIN, 14));
		threadPanel.add(threadSpinner, strings[120]);
        
        exitButton = new JButton(strings[23]);
        exitButton.setFont(new Font(strings[14], Font.PLAIN, 14));
        // Hides and disposes the main instance before exiting the JVM, so this relies on main
        // having set instance.
        exitButton.addActionListener((event) -> {
			ImageToolFrame.instance.setVisible(false);
			ImageToolFrame.instance.dispose();
			System.exit(0);
		});
        
        startButton = new JButton(strings[62]);
        startButton.setFont(new Font(strings[14], Font.PLAIN, 14));
        startButton.setEnabled(false);
        startButton.addActionListener(this::startProcessing);
        buttonPanel.add(startButton, strings[56]);
        
        // Start is enabled only if the path field names an existing path that loads and the
        // threshold text parses as a float.
        startButton.setEnabled(loadFromPath() && valueValid);
        
        buttonPanel.add(exitButton, strings[83]);
        
        pack();
        // Pins the minimum size to the packed size, so the window can never be shrunk below the
        // layout's preferred size.
        setMinimumSize(this.getSize());
        setLocationRelativeTo(null);   
        setVisible(true);
    }
    
    private void startProcessing(ActionEvent event) {
		// The cast holds because every radio in modeGroup uses an ActionButtonModel. The selection
		// is never null, since the adjust radio is selected during construction and radios in a
		// group cannot be cleared by clicking.
		ActionButtonModel mode = (ActionButtonModel) modeGroup.getSelection();
		ProcessAction action = mode.action;
		int procCount = (Integer) threadSpinner. getValue();
		List<ExportTask2> fileList = this.files;
		// The filtered list is used only when a filter is both enabled and applied, meaning the
		// box is checked and the apply button is disabled; otherwise the full scan is processed.
		if(filterCheckBox.isSelected() && !applyFilterButton.isEnabled()) {
			fileList = this.filteredFiles;
		}
		// All four modes share runProcessor, which dispatches per mode inside
		// FileBatchTask.process. The default case only logs.
		switch(action) {
			case ADJUST: case REINIT: case CORRECT: case ROTATE:
				runProcessor(fileList, action, procCount);
				break;
			default:
				Log.logger.error(strings[63]);
				return;
		}
    }

	public static void main(String[] args) {
		// Logging is initialised before the frame is built, because the constructor logs when the
		// look and feel fails to install.
		Log.init(strings[54]);
        instance = new ImageToolFrame();
        // Replaces the EXIT_ON_CLOSE set in the constructor, so closing the window disposes it
        // rather than calling System.exit.
        instance.setDefaultCloseOperation(ImageToolFrame.DISPOSE_ON_CLOSE);
        instance.setVisible(true);
        // The file chooser is created only after the frame is visible, and browseFile dereferences
        // it. The browse button therefore works only once main has returned from this line.
        fileChooser = new ConfiguredFileChooser();
    }
	
	/**
	 * Returns whether the field's text parses with Float.parseFloat: for example, "0.5" passes and
	 * "abc" fails. The colour is always applied to valueField whatever field is passed, black when
	 * the text parses and red when it does not.
	 */
	boolean validateNumber(JTextField obj) {
        boolean ok = true;
        
        try {
        	if(obj.getText().indexOf("") > -1) {
        		obj.setText(obj.getText().replace("", ""));
        	}
            Float. parseFloat(obj.getText());
        } catch (NumberFormatException e) {
            ok = false;
        }
        if (ok) {
        	valueField.setForeground(Color.BLACK);
        } else {
            valueField.setForeground(Color.RED);
		}
		return ok;
	}
	
	/**
	 * Uses exists rather than isDirectory, so a plain file also passes and is handed to loadFiles.
	 * If the path does not exist, it returns false and leaves files, directory and filteredFiles
	 * unchanged. On success it replaces files, and rebuilds filteredFiles from the new list only
	 * when a filter is applied.
	 */
	final boolean loadFromPath() {
        boolean pathOk = false;
        String currentPath = pathField.getText();
        File pathDir = new File(currentPath);
        if(pathDir.exists()) {
        	pathOk = true;
        	this.files = loadFiles(pathDir);
        	this.directory = pathDir;
        	if(filterCheckBox.isSelected() && !applyFilterButton.isEnabled()) {
        		filteredFiles = filterByName(files);
        	}
        }
        return pathOk;
    }
	
	/**
	 * Shows an orange interim label while scanning, then green with the count or red when nothing
	 * was found. The label change may not be painted before the scan finishes, because this runs
	 * on the calling thread.
	 */
	private List<ExportTask2> loadFiles(File pathDir) {
        fileCountLabel. setText(strings[114]);
        fileCountLabel.setFont(new Font(strings[14], Font.BOLD, 12));
        fileCountLabel.setForeground(Color.ORANGE);
        
        List<JnlpFile> fileList = FileFilters.scanFiles(pathDir);
       
        // Scanned entries without a session map to null and are then dropped by the nonNull
        // filter. Each remaining entry becomes one ExportTask2 bound to this frame.
        List<ExportTask2> newFiles = CollectionUtils.filter(CollectionUtils.map(fileList, (t) -> t.getSession() != null? new ExportTask2(ImageToolFrame.this, t.getSession()): null, true), java.util.Objects::nonNull);

        // The directory field is updated here only for real directories, although loadFromPath
        // then assigns it whatever path existed.
        if(pathDir != null && pathDir.isDirectory()) {
			directory = pathDir;
        }
  
        if (!CollectionUtil.isEmpty(newFiles)) {
            fileCountLabel.setText(newFiles.size() + strings[126]);
            fileCountLabel.setFont(new Font(strings[14], Font.BOLD, 12));
            fileCountLabel.setForeground(new Color(0, 120, 0));
        } else {
            fileCountLabel.setText(strings[34]);
            fileCountLabel.setFont(new Font(strings[14], Font.BOLD, 12));
            fileCountLabel.setForeground(Color.RED);
        }
        
        return newFiles;
    }
	
	/**
	 * Compares upper-cased names against the upper-cased filter text, so matching is a
	 * case-insensitive prefix test. For example, the filter "ab" keeps "ABC_1" and "abd" but not
	 * "xab". Input order is preserved.
	 */
	private List<ExportTask2> filterByName(List<ExportTask2> base) {
    	List<ExportTask2> retList = new ArrayList<>();
    	String filter = filterField.getText().toUpperCase();
    	for(ExportTask2 eT: base) {
    		if(eT.session.getName().toUpperCase().startsWith(filter)) {
    			retList.add(eT);
    		}
    	}
    	return retList;
    }
	
	/**
	 * Only the first dropped file is used. An empty drop or a first file that does not exist
	 * leaves the path and the Start button untouched.
	 */
	void onFilesDropped(File[] files) {
    	if(files.length > 0) {
    		File first = files[0];
    		if(first.exists()) {
    			String path = first.getAbsolutePath();
    			pathField.setText(path);
    			startButton.setEnabled(loadFromPath() && valueValid);
    		}
    	}
	}
	
    private void browseFile() {
        File selectedFile = null;
        // When the current path loads, the dialog opens in it. Note that this check also rescans
        // that directory as a side effect.
        if(loadFromPath()) {
        	lastDirectory = pathField.getText();
        	File directory = new File(lastDirectory);
        	fileChooser.setCurrentDirectory(directory);
        }
        fileChooser.setFileSelectionMode(ConfiguredFileChooser.DIRECTORIES_ONLY);
        fileChooser.setDialogTitle(strings[69]);
        int option = fileChooser.showOpenDialog(ImageToolFrame.instance);
        ImageToolFrame.instance.requestFocus();
        // Any result other than approval, such as cancel or error, returns without touching the
        // path. If the chosen entry does not exist, its parent directory is used instead.
        switch (option) {
            case ConfiguredFileChooser.APPROVE_OPTION: 
                if (fileChooser.getSelectedFile() != null) {
                    if(fileChooser.getSelectedFile().exists()) {
                    	selectedFile = fileChooser.getSelectedFile();
                    } else {
                        selectedFile = new File(fileChooser.getSelectedFile().getParent());
                    }
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        pathField.setText(selectedFile.getAbsolutePath());
        // Reloads the newly chosen path and recomputes whether Start can be pressed, just as a
        // drop does.
        startButton.setEnabled(loadFromPath() && valueValid);
	}
    
    /**
     * Logs a fixed message followed by the stack trace. The Void return type, always null, lets
     * this fit a method reference where a Function from Throwable to Void is expected.
     */
    private Void logError(Throwable e) {
    	Log.logger.error(strings[89]);
    	Log.logger.error(Log.getStackTrace(e));
		return null;
	}

	private void runProcessor(List<ExportTask2> files, ProcessAction action, int procCount) {
        FileBatchTask pTask = new FileBatchTask(ImageToolFrame.this, procCount, action, files);
        // Runs the batch on a new plain thread because FileBatchTask.run blocks until its pool
        // drains, and that wait must not happen on the event thread.
        new Thread(pTask). start();
    }

	// runs the tool frame's chosen action over its files on the given number of threads, counting them on its progress bar
	static class FileBatchTask implements Runnable {
		/**
		 * The frame is kept so that process can append messages to its log area.
		 */
		private final ImageToolFrame frame;
		private final int threads;
		private final ProcessAction action;
		private final List<ExportTask2> files;

		FileBatchTask(ImageToolFrame frame, int threads, ProcessAction action, List<ExportTask2> files) {
			this.frame = frame;
			this.threads = threads;
			this.action = action;
			this.files = files;
		}

		@Override
		public void run() {
			// Queued on the event thread: this disables Start and sizes the bar to the file count
			// before any completion update queued later can run.
			SwingUtilities.invokeLater(() -> {
				startButton.setEnabled(false);
				progressBar.setMaximum(files.size());
				progressBar.setValue(0);
			});
			// The thread count comes from the spinner, whose minimum is 1, so the pool always has
			// at least one worker.
			ExecutorService pool = Executors.newFixedThreadPool(threads);
			AtomicInteger done = new AtomicInteger();
			for (ExportTask2 file : files) {
				pool.execute(() -> {
					process(file);
					// incrementAndGet gives each finished file a distinct count from 1 to the list
					// size. That count is captured for the later UI update so it does not read the
					// shared counter afterwards.
					int count = done.incrementAndGet();
					SwingUtilities.invokeLater(() -> {
						progressBar.setValue(count);
						progressLabel.setText(count + " / " + files.size());
					});
				});
			}
			// shutdown stops new submissions while letting queued files finish. The wait that
			// follows is effectively unbounded.
			pool.shutdown();
			try {
				pool.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and falls through, so Start is still re-enabled even
				// when the wait is cut short.
				Thread.currentThread().interrupt();
			}
			SwingUtilities.invokeLater(() -> startButton.setEnabled(true));
		}

		// ADJUST finds a file's low and high levels, REINIT clears them; no code shows a step of its own for CORRECT or ROTATE
		private void process(ExportTask2 file) {
			switch (action) {
				case ADJUST:
					file.renderPlan();
					break;
				case REINIT:
					file.deleteTempFiles();
					break;
				default:
					String message = action + ": " + file.session.getDisplayName();
					Log.logger.error(message);
					frame.logArea.append(message + "\n");
					return;
			}
			// This is reached only for ADJUST and REINIT, because the default branch returns. The
			// task's output is saved and then the task is shut down.
			file.saveOutput();
			file.shutdown();
		}
	}

	/**
	 * Fills a table of 133 entries from two encoded blocks, each with its own first-entry length
	 * and key. The second block is written starting at the slot the first one returned, so the two
	 * blocks form one contiguous table.
	 */
	private static String[] getStrings() {
        String[] table = new String[133];
        int tableIndex = decodeBlock("", 6, 98, table, 0);
        decodeBlock("", 19, 125, table, tableIndex);
        return table;
    }

	// A block holds length-prefixed entries; the length of the first entry is passed in.
	private static int decodeBlock(String block, int firstLength, int key, String[] table, int tableIndex) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            // Each entry's characters are XORed with key ^ mask(index), with index restarting at 0
            // for every entry. For example, with key 98 the first character uses 98 ^ 83 = 49, and
            // so does the eighth, because mask repeats every seven positions.
            char[] chars = block.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            // Interning makes each entry share the JVM's pooled instance for equal text.
            table[tableIndex++] = new String(chars).intern();
            pos += length;
            if (pos >= block.length()) {
                return tableIndex;
            }
            // After each entry, the next character of the block gives the length of the following
            // entry and is skipped before decoding. The method returns the next free table slot
            // once the block is used up.
            length = block.charAt(pos);
            pos++;
        }
    }

	private static int mask(int index) {
        // The seven values repeat by index modulo 7. For example, index 7 gives 83 again and index
        // 13 gives 109.
        switch (index % 7) {
            case 0:
                return 83;
            case 1:
                return 81;
            case 2:
                return 23;
            case 3:
                return 98;
            case 4:
                return 102;
            case 5:
                return 79;
            default:
                return 109;
        }
    }
}
