/*
 * A Swing window for batch work on a folder of items, plus two static helpers that number items
 * and move generated image files. The user picks or drops a source folder. startScan then fills a
 * list of CopyJob entries on a background ScanTask thread, and the results come back through
 * loadItems into the shared items field. An optional name-prefix filter builds filteredItems from
 * items, and the Start button hands one of the two lists to a BatchTask thread, seeded with a
 * start number. The mode radio buttons drive updateState, which rescans, matches existing output
 * files, or simply enables Start. main must build the frame before it creates the static file
 * chooser the browse buttons depend on.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import annotations2.ParamMemberTarget;

import app.image.DoubleImage;
import app.image.ImageUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileFilter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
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
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultCaret;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Logger;

@SuppressWarnings({"unchecked"})
public class ConversionFrame extends JFrame {
	private static final long serialVersionUID=1L;

	// Set only in main; the Exit button and chooseFile use it, so they assume the window was
	// launched through main.
	private static ConversionFrame mainFrame;
	// items is the latest scan result. filteredItems holds the subset whose names start with the
	// filter text, and it is only used while the filter is applied.
	private List<CopyJob> items=null,filteredItems=null;
	private static final String titleText;
	File sourceFile=null;
	static String fileSeparatorText;

	// Total number of tasks in the current batch. waitForTasks divides by it to work out progress,
	// so it must be set before that method runs.
	int pendingCount=0;
	private JButton scanButton,browseOutputButton,clearLogButton;
	JButton startButton;
	private JButton exitButton;
	JProgressBar progressBar;

	private JTextField sourcePathField;
	JTextField outputPathField,suffixField;
	private static ConfiguredFileChooser fileChooser;
	private JLabel statusLabel;
	private JLabel suffixLabel;
	JLabel progressLabel;
	private JPanel optionsPanel;
	JRadioButton singleModeButton,folderModeButton,listModeButton;
	JLabel pathLabel;
	private JLabel widthLabel,heightLabel;
	JSpinner scaleSpinner;
	JCheckBox keepRatioCheckBox,recursiveCheckBox,overwriteCheckBox;
	private JScrollPane logScrollPane;
	private JTextArea logArea;
	private JPanel sizePanel,singlePanel,folderPanel,listPanel;
	private final ButtonGroup modeGroup=new ButtonGroup();
	private JPanel filterPanel;
	private JPanel sourcePanel;
	private JCheckBox filterCheckBox;

	private JTextField filterField;
	JButton applyFilterButton;
	JLabel filterCountLabel;
	private JLabel filterLabel,filterSizeLabel,folderLabel;
	private JLabel listLabel;
	JSpinner filterWidthSpinner,filterHeightSpinner,scaleFactorSpinner;
	private JLabel filterStatusLabel;
	// Set true when a scan starts and cleared by waitForTasks once every pending task has
	// finished.
	boolean busy=false;
	private static final FileFilter fileFilter;
	// A fixed pool of one thread, so any tasks submitted here run strictly one after another.
	static final ExecutorService executor=Executors.newFixedThreadPool(1);
	// Binds this::log at construction, before logArea exists; log itself falls back to the logger
	// while the area is still null.
	Consumer<String> logSink=this::log;

	private JPanel colorExtractionSetup;

	JCheckBox colorExtractionCheckBox;
	JSpinner redSpinner;
	private JLabel redLabel;
	private JLabel greenLabel;
	JSpinner greenSpinner;
	private JPanel colorValuesPanel;
	JCheckBox backupCheckBox;
	private JPanel setMarginsPanel;
	JRadioButton setMarginsButton;
	private JLabel marginSizeLabel;
	private JTextField marginSizeTextField;
	JComboBox formatCombo;
	private JLabel formatLabel;
	// Table of UI texts and layout constraints, filled once by the static initializer and indexed
	// by number throughout the class.
	private static final String[] strings;

	public ConversionFrame() {
		Toolkit defaultToolkit=Toolkit.getDefaultToolkit();
		// Loads the window icon from a classpath resource that sits next to this class.
		setIconImage(defaultToolkit.getImage(ConversionFrame.class.getResource(strings[111])));
		Properties props=new Properties();
		props.put(strings[152],"");
		props.put(strings[108],strings[101]);
		props.put(strings[75],strings[106]);
		props.put(strings[151],strings[106]);
		props.put(strings[112],strings[142]);
		props.put(strings[74],strings[41]);
		props.put(strings[127],strings[144]);
		// The theme and look and feel are installed before any component is created so that every
		// widget picks them up. If installation fails, it is only logged at debug level and the
		// default look stays.
		try{
			AluminiumLookAndFeel.setTheme(props);
			UIManager.setLookAndFeel(strings[71]);
		}catch(Exception e){
			Log.logger.debug(Log.stackTrace(e));
		}
		setTitle(strings[6]);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		getContentPane().setLayout(new MigLayout("",strings[146],strings[77]));

		//source
		sourcePanel=new JPanel();
		sourcePanel.setLayout(new MigLayout("",strings[145],strings[17]));
		// Dropping files anywhere on the source panel, not only on the text field, is routed to a
		// drop listener for this frame.
		new FileDropTarget(sourcePanel,new SourcePanelDropListener(this));
		getContentPane().add(sourcePanel,strings[115]);

		JLabel sourceLabel=new JLabel(strings[104]);
		sourcePanel.add(sourceLabel,strings[96]);

		pathLabel=new JLabel(strings[47]);
		sourcePanel.add(pathLabel,strings[120]);
		pathLabel.setHorizontalAlignment(SwingConstants.LEFT);
		pathLabel.setFont(new Font(strings[7],Font.BOLD,12));
		pathLabel.setForeground(Color.DARK_GRAY);

		sourcePathField=new JTextField();
		sourcePanel.add(sourcePathField,strings[86]);
		sourcePathField.setFont(new Font(strings[7],Font.PLAIN,10));
		sourcePathField.addKeyListener(new SourceFieldKeyListener(this));
		sourcePathField.setColumns(10);
		new FileDropTarget(sourcePathField,new SourceFieldDropListener(this));

		scanButton=new JButton(strings[21]);
		scanButton.addActionListener(e->chooseSourceFolder());
		sourcePanel.add(scanButton,strings[31]);

		filterCheckBox=new JCheckBox(strings[131]);
		// The filter text field, Apply button, count label and filter label are all shown or
		// hidden together with the checkbox.
		filterCheckBox.addActionListener(e->{
			filterField.setVisible(filterCheckBox.isSelected());
			applyFilterButton.setVisible(filterCheckBox.isSelected());
			filterCountLabel.setVisible(filterCheckBox.isSelected());
			filterLabel.setVisible(filterCheckBox.isSelected());
		});
		sourcePanel.add(filterCheckBox,strings[72]);
		formatLabel=new JLabel(strings[45]);
		sourcePanel.add(formatLabel,strings[128]);

		formatCombo=new JComboBox();
		formatCombo.addItemListener(new FormatItemListener(this));
		formatCombo.setModel(new DefaultComboBoxModel(SourceFormat.values()));
		// Selects the third SourceFormat constant as the default. The item listener is already
		// attached at this point, so it can fire here.
		formatCombo.setSelectedIndex(2);

		sourcePanel.add(formatCombo,strings[99]);
		filterLabel=new JLabel(strings[76]);
		sourcePanel.add(filterLabel,strings[22]);

		keepRatioCheckBox=new JCheckBox(strings[110]);
		sourcePanel.add(keepRatioCheckBox,strings[28]);
		keepRatioCheckBox.setSelected(true);
		// Unticking this box disables the recursive option. Either change always clears the
		// recursive box, so the user has to tick it again.
		keepRatioCheckBox.addActionListener(e->{
			recursiveCheckBox.setEnabled(keepRatioCheckBox.isSelected());
			recursiveCheckBox.setSelected(false);
		});

		recursiveCheckBox=new JCheckBox(strings[93]);
		sourcePanel.add(recursiveCheckBox,strings[61]);
		recursiveCheckBox.setEnabled(true);
		recursiveCheckBox.setSelected(false);

		filterField=new JTextField();
		filterField.addKeyListener(new FilterFieldKeyListener(this));
		filterField.setFont(new Font(strings[7],Font.BOLD,12));
		filterField.setHorizontalAlignment(SwingConstants.CENTER);
		sourcePanel.add(filterField,strings[143]);
		filterField.setColumns(10);

		filterCountLabel=new JLabel(strings[0]);
		filterCountLabel.setFont(new Font(strings[7],Font.PLAIN,11));
		sourcePanel.add(filterCountLabel,strings[19]);

		applyFilterButton=new JButton(strings[64]);
		// Filtering is case-insensitive because both the prefix and the names are upper-cased.
		// Disabling Apply marks the filter as applied, which is the same test the Start button and
		// loadItems use to choose filteredItems.
		applyFilterButton.addActionListener(e->{
			filteredItems=filterByName(items,filterField.getText().toUpperCase());
			applyFilterButton.setEnabled(false);
			filterCountLabel.setText(strings[148]+filteredItems.size());
			filterCountLabel.setFont(new Font(strings[161],Font.BOLD,11));
		});
		sourcePanel.add(applyFilterButton,strings[87]);
		// All four filter controls start hidden, since the checkbox starts unticked.
		applyFilterButton.setVisible(filterCheckBox.isSelected());

		filterCountLabel.setVisible(filterCheckBox.isSelected());
		filterField.setVisible(filterCheckBox.isSelected());
		filterLabel.setVisible(filterCheckBox.isSelected());

		//options
		optionsPanel=new JPanel();
		getContentPane().add(optionsPanel,strings[164]);
		optionsPanel.setLayout(new MigLayout("",strings[8],strings[154]));

		// Scale spinner starts at 1.1 and runs from 0.1 to 2.0 in steps of 0.1.
		SpinnerNumberModel scaleSpinnerModel=
				new SpinnerNumberModel(1.1f,0.1,2.0,0.1f);

		singlePanel=new JPanel();
		singlePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED,null,null));
		optionsPanel.add(singlePanel,strings[118]);
		singlePanel.setLayout(new MigLayout(strings[124],strings[42],strings[80]));

		//single
		singleModeButton=new JRadioButton(strings[90]);
		// Selecting a mode enables the matching panel and calls updateState(0) to check whether
		// Start may be enabled for that mode.
		singleModeButton.addActionListener(e->{
			setModeEnabled(true);
			updateState(0);
		});
		modeGroup.add(singleModeButton);
		singlePanel.add(singleModeButton,strings[91]);
		sizePanel=new JPanel();
		singlePanel.add(sizePanel,strings[40]);
		sizePanel.setLayout(new MigLayout("",strings[38],strings[9]));
		backupCheckBox=new JCheckBox(strings[39]);
		backupCheckBox.setSelected(true);
		sizePanel.add(backupCheckBox,strings[137]);
		widthLabel=new JLabel(strings[57]);
		sizePanel.add(widthLabel,strings[37]);
		filterHeightSpinner=new JSpinner();
		filterHeightSpinner.setModel(new SpinnerNumberModel(1,1,50,1));
		filterHeightSpinner.setToolTipText(strings[153]);
		sizePanel.add(filterHeightSpinner,strings[155]);
		statusLabel=new JLabel("");
		sizePanel.add(statusLabel,strings[49]);
		filterSizeLabel=new JLabel(strings[82]);
		sizePanel.add(filterSizeLabel,strings[59]);
		filterWidthSpinner=new JSpinner();
		filterWidthSpinner.setToolTipText(strings[46]);
		filterWidthSpinner.setModel(new SpinnerNumberModel(4,1,50,1));
		sizePanel.add(filterWidthSpinner,strings[58]);
		filterStatusLabel=new JLabel(strings[107]);
		sizePanel.add(filterStatusLabel,strings[125]);
		heightLabel=new JLabel(strings[102]);
		sizePanel.add(heightLabel,strings[149]);
		scaleSpinner=new JSpinner();
		sizePanel.add(scaleSpinner,strings[116]);
		scaleSpinner.setModel(scaleSpinnerModel);

		//folder
		folderPanel=new JPanel();
		folderPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED,null,null));
		optionsPanel.add(folderPanel,strings[34]);
		folderModeButton=new JRadioButton(strings[156]);
		folderModeButton.addActionListener(e->{
			setModeEnabled(true);
			updateState(0);
		});
		folderPanel.setLayout(new MigLayout(strings[1],strings[121],strings[109]));
		modeGroup.add(folderModeButton);
		folderPanel.add(folderModeButton,strings[10]);
		folderLabel=new JLabel(strings[147]);
		folderPanel.add(folderLabel,strings[27]);
		outputPathField=new JTextField("");
		folderPanel.add(outputPathField,strings[117]);
		browseOutputButton=new JButton(strings[78]);
		browseOutputButton.addActionListener(e->chooseOutputFolder());
		outputPathField.setFont(new Font(strings[7],Font.PLAIN,10));
		outputPathField.addKeyListener(new OutputFieldKeyListener(this));
		folderPanel.add(browseOutputButton,strings[23]);

		listLabel=new JLabel(strings[51]);
		folderPanel.add(listLabel,strings[20]);

		JLabel suffixLabelSpecial=new JLabel(strings[35]);
		folderPanel.add(suffixLabelSpecial,strings[56]);
		suffixField=new JTextField(strings[129]);
		folderPanel.add(suffixField,strings[94]);
		suffixField.setFont(new Font(strings[7],Font.PLAIN,10));

		overwriteCheckBox=new JCheckBox(strings[81]);
		folderPanel.add(overwriteCheckBox,strings[50]);
		overwriteCheckBox.setSelected(true);

		scaleFactorSpinner=new JSpinner();
		// Factor runs from 0 to 20 in whole steps, starting at 1.
		scaleFactorSpinner.setModel(new SpinnerNumberModel(1d,0d,20d,1d));
		scaleFactorSpinner.setToolTipText(strings[88]);
		folderPanel.add(scaleFactorSpinner,strings[157]);
		suffixLabel=new JLabel(strings[18]);
		folderPanel.add(suffixLabel,strings[103]);

		listPanel=new JPanel();
		listPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED,null,null));
		optionsPanel.add(listPanel,strings[52]);

		listModeButton=new JRadioButton(strings[62]);
		listModeButton.addActionListener(e->{
			setModeEnabled(true);
			updateState(0);
		});
		listPanel.setLayout(new MigLayout(strings[1],strings[160],strings[11]));
		modeGroup.add(listModeButton);
		listPanel.add(listModeButton,strings[54]);

		JPanel p4=new JPanel();
		getContentPane().add(p4,strings[2]);
		p4.setLayout(new MigLayout("",strings[122],strings[84]));
		progressLabel=new JLabel("");
		p4.add(progressLabel,strings[139]);
		progressBar=new JProgressBar();
		p4.add(progressBar,strings[34]);

		filterPanel=new JPanel();
		getContentPane().add(filterPanel,strings[4]);
		filterPanel.setLayout(new MigLayout(strings[1],strings[63],strings[3]));
		logArea=new JTextArea();
		logArea.setFont(new Font(strings[24],Font.PLAIN,11));
		logArea.setLineWrap(true);
		((DefaultCaret)logArea.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
		logScrollPane=new JScrollPane(logArea);
		filterPanel.add(logScrollPane,strings[118]);

		JPanel p6=new JPanel();
		getContentPane().add(p6,strings[29]);
		p6.setLayout(new MigLayout(strings[1],strings[122],strings[97]));
		clearLogButton=new JButton(strings[92]);
		clearLogButton.addActionListener(e->clearLog());
		p6.add(clearLogButton,strings[158]);
		startButton=new JButton(strings[43]);
		// The filtered list is used only when the filter box is ticked and Apply has been pressed
		// (Apply disabled); otherwise the whole scan result is processed.
		startButton.addActionListener(e->{
			if(filterCheckBox.isSelected()&&!applyFilterButton.isEnabled()){
				runBatch(filteredItems);
			}else{
				runBatch(items);
			}
		});
		p6.add(startButton,strings[138]);
		exitButton=new JButton(strings[133]);
		// Uses the static mainFrame rather than this, so it depends on main having assigned it.
		exitButton.addActionListener(e->{mainFrame.setVisible(false);mainFrame.dispose();System.exit(0);});
		p6.add(exitButton,strings[66]);
		pack();
		setLocationRelativeTo(null);

		// Options stay disabled after packing until a scan enables them. The single mode is
		// preselected so that updateState has a mode to act on.
		ComponentUtil.setEnabledRecursive(optionsPanel,false,null);
		singleModeButton.setSelected(true);
		colorExtractionSetup=new JPanel();
		singlePanel.add(colorExtractionSetup,strings[130]);
		colorExtractionSetup.setLayout(new MigLayout("",strings[122],strings[36]));
		colorExtractionCheckBox=new JCheckBox(strings[14]);
		colorExtractionSetup.add(colorExtractionCheckBox,strings[139]);
		colorValuesPanel=new JPanel();
		colorExtractionSetup.add(colorValuesPanel,strings[34]);
		colorValuesPanel.setLayout(new MigLayout("",strings[53],strings[135]));

		redLabel=new JLabel(strings[134]);
		colorValuesPanel.add(redLabel,strings[139]);
		redSpinner=new JSpinner();
		colorValuesPanel.add(redSpinner,strings[60]);
		redSpinner.setModel(new SpinnerNumberModel(0,0,255,1));
		greenLabel=new JLabel(strings[30]);
		colorValuesPanel.add(greenLabel,strings[32]);
		greenSpinner=new JSpinner();
		colorValuesPanel.add(greenSpinner,strings[79]);
		// Defaults are 0 and 245, each limited to the 0..255 range of a colour channel.
		greenSpinner.setModel(new SpinnerNumberModel(245,0,255,1));

		setMarginsPanel=new JPanel();
		setMarginsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED,null,null));
		optionsPanel.add(setMarginsPanel,strings[67]);

		setMarginsPanel.setLayout(new MigLayout(strings[1],strings[98],strings[135]));
		setMarginsButton=new JRadioButton(strings[159]);
		modeGroup.add(setMarginsButton);
		// Unlike the other mode buttons, this one does not call setModeEnabled, so the single and
		// folder panels keep their current enabled state.
		setMarginsButton.addActionListener(e->updateState(0));

		setMarginsPanel.add(setMarginsButton,strings[118]);

		marginSizeLabel=new JLabel(strings[15]);
		setMarginsPanel.add(marginSizeLabel,strings[5]);

		marginSizeTextField=new JTextField("");
		marginSizeTextField.setFont(new Font(strings[7],Font.PLAIN,10));

		setMarginsPanel.add(marginSizeTextField,strings[105]);
		// The constructor shows the window itself and then runs a full refresh, which starts an
		// initial scan of whatever is in the source field.
		setVisible(true);
		updateState(1);
	}

	// trigger 0: a mode button changed; any other value rescans and enables all options
	void updateState(int trigger){
		boolean enabled=false;
		// Returns early if called before the mode buttons exist, for example from a listener that
		// fires during construction.
		if(singleModeButton==null){
			return;
		}
		if(trigger==0){
			if(singleModeButton.isSelected()){
				// In single mode the scan itself decides the state: startScan returns true
				// straight away, and the real item list arrives later through loadItems.
				enabled=startScan();
			}else if(folderModeButton.isSelected()){
				// Folder mode enables Start only if at least one output file already matches a
				// scanned item; with no scan yet, processFiles returns 0 and Start stays disabled.
				enabled=processFiles()>0;
			}else if(listModeButton.isSelected()){
				enabled=true;
			}else if(setMarginsButton.isSelected()){
				enabled=true;
			}else{
				ComponentUtil.setEnabledRecursive(optionsPanel,false,null);
			}
		}else{
			// Any other trigger always enables Start and every option, then rescans in the
			// background; loadItems later corrects the Start button if the scan finds nothing.
			enabled=true;
			startScan();
			ComponentUtil.setEnabledRecursive(optionsPanel,enabled,null);
			setModeEnabled(enabled);
		}
		startButton.setEnabled(enabled);
	}

	// Each panel's controls are enabled only when its own radio button is selected. The radio
	// buttons are excluded, so the user can still switch modes.
	private void setModeEnabled(boolean enabled){
		ComponentUtil.setEnabledRecursive(singlePanel,singleModeButton.isSelected()&&enabled,JRadioButton.class);
		ComponentUtil.setEnabledRecursive(folderPanel,folderModeButton.isSelected()&&enabled,JRadioButton.class);
	}

	private void setOptionsEnabled(boolean enabled){
		ComponentUtil.setEnabledRecursive(optionsPanel,enabled,null);
		if(enabled){
			setModeEnabled(enabled);
		}
	}

	// Called with a completed scan. Start is enabled only if the list is non-empty. An already
	// applied filter is recomputed against the new list, so filteredItems never refers to a
	// previous scan. Returns false for an empty list and leaves the options untouched.
	boolean loadItems(ArrayList<CopyJob> loadedItems,File folder){
		items=loadedItems;
		sourceFile=folder;
		ComponentUtil.setEnabledRecursive(sourcePanel,true,null);
		startButton.setEnabled(!items.isEmpty());
		if(items.isEmpty()){
			return false;
		}
		ComponentUtil.setEnabledRecursive(optionsPanel,true,null);
		setModeEnabled(true);
		if(filterCheckBox.isSelected()&&!applyFilterButton.isEnabled()){
			filteredItems=filterByName(items,filterField.getText().toUpperCase());
		}
		return true;
	}

	// Shows a busy status and disables the source panel while ScanTask fills foundItems on a new
	// thread. The return value is always true and does not reflect what the scan found.
	private boolean startScan(){
		String pathText=sourcePathField.getText();
		File folder=new File(pathText);
		SourceFormat format=(SourceFormat)formatCombo.getSelectedItem();
		ArrayList<CopyJob> foundItems=new ArrayList<>();
		pathLabel.setText(strings[16]);
		pathLabel.setFont(new Font(strings[7],Font.BOLD,12));
		pathLabel.setForeground(Color.ORANGE);
		ComponentUtil.setEnabledRecursive(sourcePanel,false,null);
		busy=true;
		new Thread(new ScanTask(this,folder,foundItems,format)).start();
		return true;
	}

	// Matches each scanned item against files under the output folder. A file matches when its
	// base name equals the item's base name plus the suffix field, so item "img01" with suffix
	// "_s" matches "img01_s.png". It logs each match and each unmatched item and returns the match
	// count.
	private int processFiles(){
		if(items==null){
			return 0;
		}
		int matched=0;
		String outputPath=outputPathField.getText();
		ArrayList<File> targets=new ArrayList<>();
		File outputFile=new File(outputPath);
		log(strings[85]+outputFile+strings[119]+sourcePathField.getText());
		collectFiles(outputFile,targets);
		// Starts as a copy of every item; each matched item is removed, so what remains at the end
		// is logged as missing.
		List<CopyJob> unmatched=new ArrayList<>(items);
		for(CopyJob item:items){
			for(File targetFile:targets){
				String outputName=FilenameUtils.getBaseName(targetFile.getName());
				String expectedName=item.getBaseName()+suffixField.getText();
				if(outputName.equals(expectedName)){
					log(strings[68]+targetFile.getAbsolutePath()+strings[69]+item.getPath());
					matched++;
					unmatched.remove(item);
					// A matched file is removed so that no second item can claim it. The break
					// that follows leaves the inner loop at once, which is required after removing
					// from the list being iterated.
					targets.remove(targetFile);
					break;
				}
			}
		}
		log(strings[140]+matched+""+items.size()+strings[136]);
		for(CopyJob item:unmatched){
			log(strings[162]+item.getBaseName()+"");
		}
		return matched;
	}

	// Returns a new list, never null: a null source gives an empty list, and an empty prefix keeps
	// every item. The caller must upper-case the prefix, because only the item names are
	// upper-cased here.
	private static List<CopyJob> filterByName(List<CopyJob> source,String prefix){
		List<CopyJob> result=new ArrayList<>();
		if(source!=null){
			for(CopyJob item:source){
				if(item.getName().toUpperCase().startsWith(prefix)){
					result.add(item);
				}
			}
		}
		return result;
	}

	// Only the first dropped file is used, and it becomes both the source and the output path. A
	// full refresh runs whenever at least one file was dropped, even if that file does not exist.
	void onFilesDropped(File[] files){
		if(files.length>0){
			File file=files[0];
			if(file.exists()){
				String path=file.getAbsolutePath();
				sourcePathField.setText(path);
				outputPathField.setText(path);
				setOptionsEnabled(true);
			}
			updateState(1);
		}
	}

	private void chooseSourceFolder(){
		if(sourceFile!=null){
			fileChooser.setCurrentDirectory(sourceFile);
		}
		fileChooser.setDialogTitle(strings[48]);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		File chosen=chooseFile(fileChooser);
		if(chosen!=null){
			sourcePathField.setText(chosen.getAbsolutePath());
			outputPathField.setText(chosen.getAbsolutePath());
		}
		updateState(1);
	}

	private void chooseOutputFolder(){
		fileChooser.setDialogTitle(strings[132]);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		ConfiguredFileChooser.setCurrentDir(new File(sourcePathField.getText()));

		File chosen=chooseFile(fileChooser);
		if(chosen!=null){
			outputPathField.setText(chosen.getAbsolutePath());
		}
	}

	// Returns null when the dialog is cancelled or nothing is selected. If the selected path does
	// not exist, its parent directory is returned instead.
	private File chooseFile(ConfiguredFileChooser chooser){
		File result=null;
		int returnValue=chooser.showOpenDialog(mainFrame);
		mainFrame.requestFocus();
		if((returnValue!=JFileChooser.APPROVE_OPTION)){
			return result;
		}
		if(chooser.getSelectedFile()!=null){
			if(fileChooser.getSelectedFile().exists()){
				result=chooser.getSelectedFile();
			}else{
				result=new File(chooser.getSelectedFile().getParent());
			}
		}
		return result;
	}

	// collects the files below dir, descending into subfolders whose names pass the exclusion check
	private void collectFiles(File dir,ArrayList<File> files){
		File[] entries=dir.listFiles(fileFilter);
		// listFiles returns null for a path that is not a readable directory, in which case
		// nothing is added.
		if(entries!=null){
			for(File entry:entries){
				if(entry.isDirectory()){
					// Subfolders whose names contain the configured marker text are skipped,
					// together with everything below them.
					if(!entry.getName().contains(strings[150])){
						collectFiles(entry,files);
					}
				}else{
					files.add(entry);
				}
			}
		}
	}

	// Disables Start so the batch cannot be launched twice, then runs BatchTask on a new thread.
	// An empty margin field starts numbering at 1; otherwise the text is parsed as an integer.
	private void runBatch(List<CopyJob> jobs){
		startButton.setEnabled(false);
		String text=marginSizeTextField.getText();
		int startNumber=text.isEmpty()?1:Integer.parseInt(text);
		new Thread(new BatchTask(this,startNumber,jobs)).start();
	}

	// Gives the job the number and rewrites its tagged file with it. Returns number plus one when
	// no exception occurs, even if the rewrite reports failure, which is only logged. For example,
	// 5 returns 6. On an exception it returns the unchanged number, so the next job reuses it.
	public static int convertItem(@ParamMemberTarget CopyJob job,int number){
		try{
			job.setNumber(number);
			Path path=job.getPath();
			boolean written=MediaFileUtils.rewriteTaggedFile(path,number);
			if(!written){
				String message=strings[123]+path;
				Log.logger.error(message);
			}
		}catch(Exception e2){
			String errorMessage=e2.getMessage();
			String msg=strings[55]+errorMessage;
			Log.logger.error(msg);
			return number;
		}
		number++;
		return number;
	}

	final void clearLog(){
		logArea.setText(null);
	}

	// Polls every 500 ms, removing finished futures from the caller's list, which ends up empty.
	// Progress is (pendingCount − remaining) × 100 / pendingCount, so with 8 pending and 2 still
	// running that is 6 done and 75%. The loop ends when no task remains, then it fills the bar
	// and clears busy.
	void waitForTasks(List<Future<Boolean>> tasks)
    {
        do
        {
            tasks.removeIf(Future::isDone);
            int done=pendingCount-tasks.size();
            int percent = (int) ((done * 100F) / pendingCount);
            progressLabel.setText(String.format(strings[95],done,pendingCount));
            progressBar.setValue(percent);
            if(percent >=100)
            {
                log(strings[89]);
            }
            try
            {
                Thread.sleep(500);
            }
            catch(InterruptedException e2)
            {
                Log.logger.error(e2.getMessage()+ "\n" + Log.stackTrace(e2));
                // Restores the interrupt flag so that code further up can still see the
                // interruption.
                Thread.currentThread().interrupt();
                log(strings[83]);
            }
        }
        while(!tasks.isEmpty());
        progressBar.setValue(100);
        busy=false;
    }

	// Moves image files generated in the handle's directory into the handle's artifact paths. A
	// missing small preview or small thumbnail is saved from the full-size one instead, and the
	// job's properties are recorded when done. Returns false when the handle is null or an
	// exception is thrown. It returns true both after a completed move and when no source file
	// exists, which is only logged.
	public static boolean generateThumbnails(@ParamMemberTarget CopyJob job,Consumer<String> logStatements){
		long timeInMillis=Calendar.getInstance().getTimeInMillis();
		boolean success=true;
		TileSetInfo flags=job.getFlags();
		Handle2 handle=job.getHandle();
		if(handle==null){
			Log.logger.error(strings[33]+job.getName());
			return false;
		}
		String folderName=flags.getFolderName();
		// targetDir is the job's parent folder plus the flag's folder name; it is used only when
		// small previews or thumbnails have to be saved.
		Path targetDir=job.getPath().getParent().resolve(folderName);
		String prefix=flags.getFilePrefix();
		String fileName=job.getName();
		try{
			ImageFormat format=flags.getImageFormat();
			// A missing image format is replaced by UNDEFINED so that the later DoubleImage
			// conversion and the format property always have a value.
			if(format==null){
				format=ImageFormat.UNDEFINED;
			}
			String sourceName=flags.getFileName(ArtifactType.SOURCE,strings[100],FileType.PNG);
			Path directoryPath=handle.getDirectory();
			File source=directoryPath.resolve(sourceName).toFile();
			File sourceTarget=handle.getArtifactPath(ArtifactType.SOURCE).toFile();
			if(source.exists()){
				// Each existing target is deleted first, so renameTo does not run into a file that
				// is already there, which it may refuse to replace.
				if(sourceTarget.exists()){
					Files.delete(sourceTarget.toPath());
				}
				source.renameTo(sourceTarget);

				File depth=directoryPath.resolve(flags.getFileName(ArtifactType.DEPTH,strings[163],FileType.PNG)).toFile();
				File depthTarget=handle.getArtifactPath(ArtifactType.DEPTH).toFile();
				if(depth.exists()){
					if(depthTarget.exists()){
						Files.delete(depthTarget.toPath());
					}
				}
				if(depth.exists()){
					depth.renameTo(depthTarget);
					File depthPreview=directoryPath.resolve(flags.getFileName(ArtifactType.DEPTH_PREVIEW,strings[163],FileType.PNG)).toFile();
					File depthPreviewTarget=handle.getArtifactPath(ArtifactType.DEPTH_PREVIEW).toFile();
					if(depthPreview.exists()){
						if(depthPreviewTarget.exists()){
							Files.delete(depthPreviewTarget.toPath());
						}
					}
					if(depthPreview.exists()){
						depthPreview.renameTo(depthPreviewTarget);
					}
				}else{
					// When no generated depth file exists, the moved source image is read and
					// compared with the handle's depth image instead.
					ImageUtils.relativeDifference(DoubleImage.of(ImageIO.read(sourceTarget),format),handle.getImage(ArtifactType.DEPTH));
				}

				File preview=directoryPath.resolve(flags.getFileName(ArtifactType.PREVIEW,strings[163],FileType.JPG)).toFile();
				File previewTarget=handle.getArtifactPath(ArtifactType.PREVIEW).toFile();
				if(preview.exists()){
					if(previewTarget.exists()){
						Files.delete(previewTarget.toPath());
					}
				}
				if(preview.exists()){
					preview.renameTo(previewTarget);
					File smallPreview=directoryPath.resolve(flags.getFileName(ArtifactType.PREVIEW_SMALL,strings[163],FileType.JPG)).toFile();
					File smallPreviewTarget=handle.getArtifactPath(ArtifactType.PREVIEW_SMALL).toFile();
					if(smallPreview.exists()){
						if(smallPreviewTarget.exists()){
							Files.delete(smallPreviewTarget.toPath());
						}
					}
					if(smallPreview.exists()){
						smallPreview.renameTo(smallPreviewTarget);
					}else{
						// A small preview is produced only when a full preview was moved; if there
						// was no preview file, neither size is handled.
						ImageUtil.save(ImageIO.read(previewTarget),targetDir,prefix+strings[126],0);
					}
				}

				File thumbnail=directoryPath.resolve(flags.getFileName(ArtifactType.THUMBNAIL,strings[163],FileType.JPG)).toFile();
				File thumbnailTarget=handle.getArtifactPath(ArtifactType.THUMBNAIL).toFile();
				if(thumbnail.exists()){
					if(thumbnailTarget.exists()){
						Files.delete(thumbnailTarget.toPath());
					}
				}
				if(thumbnail.exists()){
					thumbnail.renameTo(thumbnailTarget);
					File smallThumbnail=directoryPath.resolve(flags.getFileName(ArtifactType.THUMBNAIL_SMALL,strings[163],FileType.JPG)).toFile();
					File smallThumbnailTarget=handle.getArtifactPath(ArtifactType.THUMBNAIL_SMALL).toFile();
					if(smallThumbnail.exists()){
						if(smallThumbnailTarget.exists()){
							Files.delete(smallThumbnailTarget.toPath());
						}
					}
					if(smallThumbnail.exists()){
						smallThumbnail.renameTo(smallThumbnailTarget);
					}else{
						ImageUtil.save(ImageIO.read(thumbnailTarget),targetDir,prefix+strings[113],0);
					}
				}

				// Properties are written only after every move has succeeded, so a job that throws
				// part way never gets them.
				job.setProperty(strings[141],flags.getType().toString());
				job.setProperty(strings[44],format.toString());
				job.setProperty(strings[26],strings[70]);
				String duration=DateUtil.formatTimeBefore(timeInMillis);
				String message=fileName+strings[114]+duration+" ";
				Log.logger.debug(message);
				if(logStatements!=null){
					logStatements.accept(message);
				}
				return success;
			}
			// Reached only when the generated source file is absent; no other artifact is looked
			// at in that case.
			String message=fileName+strings[65];
			Log.logger.debug(message);
			if(logStatements!=null){
				logStatements.accept(message);
			}
		}catch(Exception e){
			Logger logger=Log.logger;
			logger.error(strings[13]+fileName+strings[25]);
			Log.logger.error(e.getStackTrace());
			success=false;
		}
		return success;
	}

	// Appends to the on-screen log, or falls back to the logger while the text area has not been
	// created yet.
	void log(String str){
		if(logArea!=null){
			logArea.append(str+"\n");
			logArea.repaint();
		}else{
			Log.logger.info(str);
		}
	}

	public static void main(String[] args2){
		mainFrame=new ConversionFrame();
		// Overrides the EXIT_ON_CLOSE set in the constructor, so closing the window only disposes
		// it; the Exit button still ends the process.
		mainFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		mainFrame.setVisible(true);
		// Created after the frame exists; the browse buttons use this static chooser and cannot
		// work until this line has run.
		fileChooser=new ConfiguredFileChooser();
	}

	// Static accessors that let other classes in the package read these two package-private
	// controls.
	static JCheckBox getBackupCheckBox(ConversionFrame frame){
		return frame.backupCheckBox;
	}

	static JTextField getSuffixField(ConversionFrame frame){
		return frame.suffixField;
	}

	static{
		// decodes the packed string table: a first block with key 27, then a second block with key 48
		String[] decoded=new String[165];
		int count=0;
		String packed="";
		int packedLength=packed.length();
		char chunkLength=(char)18;
		int key=27;
		int pos=-1;
		boolean lastBlock=false;
		while(true){
			pos++;
			// The first chunk has a fixed length (18 in the first block, 4 in the second). After
			// that, pos points at a length character, and the pos++ at the top of the loop skips
			// past it to the chunk it describes.
			char[] chars=packed.substring(pos,pos+chunkLength).toCharArray();
			for(int index=0;index<chars.length;index++){
				int mask;
				// The mask cycles through seven values by position within the chunk, so characters
				// 0, 7, 14 and so on share a mask.
				switch(index%7){
					case 0:
					mask=14;
					break;
					case 1:
					mask=14;
					break;
					case 2:
					mask=100;
					break;
					case 3:
					mask=80;
					break;
					case 4:
					mask=77;
					break;
					case 5:
					mask=89;
					break;
					default:
					mask=118;
					break;
				}
				// Each character is XOR-ed with the block key combined with its positional mask,
				// and the same operation undoes itself.
				chars[index]=(char)(chars[index]^(key^mask));
			}
			decoded[count++]=new String(chars).intern();
			pos+=chunkLength;
			// If characters remain, the one at pos gives the next chunk's length; otherwise the
			// current block is finished.
			if(pos<packedLength){
				chunkLength=packed.charAt(pos);
				continue;
			}
			if(lastBlock){
				break;
			}
			// Switches to the second block with its own start length and key; lastBlock makes the
			// loop stop after that block's final chunk.
			packed="";
			packedLength=packed.length();
			chunkLength=(char)4;
			pos=-1;
			key=48;
			lastBlock=true;
		}

		// The named constants and the file filter are taken from the table only after it is
		// complete.
		strings=decoded;
		titleText=strings[12];
		fileSeparatorText=strings[73];
		fileFilter=new ExtensionFileFilter3();
	}
}
