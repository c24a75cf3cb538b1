package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import annotations.NonNull;

import app.image.FileFormat;
import app.image.FloatImage;
import app.image.ImageUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileFilter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Optional;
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

public class ImageBatchFrame extends JFrame {

    private static final long serialVersionUID=1L;

    private static ImageBatchFrame window;

    private List<FileEntry> items=null;

    private List<FileEntry> filteredItems=null;

    private static final String bundleName;

    File selectedFolder=null;

    static String outputSuffix;

    int totalCount=0;

    private JButton browseButton;

    private JButton browseOutputButton;

    private JButton clearLogButton;

    JButton runButton;

    private JButton exitButton;

    JProgressBar progressBar;

    private JTextField sourceField;

    JTextField outputField;

    JTextField nameSuffixField;

    private static ConfiguredFileChooser fileChooser;

    private JLabel infoLabel,delayUnitLabel;

    JLabel progressLabel;

    private JPanel optionsPanel;

    JRadioButton sourceModeRadio,matchModeRadio,fileModeRadio;

    JLabel statusLabel;

    private JLabel widthLabel,heightLabel;

    JSpinner scaleSpinner;

    JCheckBox recursiveCheckBox;

    JCheckBox skipExistingCheckBox;

    JCheckBox preserveNameCheckBox;

    private JScrollPane logScrollPane;

    JTextArea logArea;

    private JPanel sizePanel,sourcePanel,matchPanel,filePanel;

    private final ButtonGroup modeGroup=new ButtonGroup();

    private JPanel logPanel;

    private JPanel inputPanel;

    private JCheckBox filterCheckBox;

    private JTextField filterField;

    JButton applyFilterButton;

    JLabel resultLabel;

    private JLabel filterLabel;

    private JLabel maxWidthLabel,matchLabel,outputLabel;

    JSpinner widthSpinner,heightSpinner,delaySpinner;

    private JLabel sizeLabel;

    boolean busy=false;

    private static final FileFilter imageFilter;

    static final ExecutorService executor;

    Consumer<String> logConsumer=s -> log(s);

    private JPanel alphaPanel;

    JCheckBox alphaCheckBox;

    JSpinner alphaMinSpinner;

    private JLabel alphaMinLabel;

    private JLabel alphaMaxLabel;

    JSpinner alphaMaxSpinner;

    private JPanel alphaRangePanel;

    JCheckBox sizeCheckBox;

    private JPanel cropPanel;

    JRadioButton cropRadio;

    private JLabel cropLabel;

    private JTextField threadCountField;

    JComboBox fmtComboBox;

    private JLabel label;

    /**
     * Create the frame.
     */
    public ImageBatchFrame() {
        setIconImage(Toolkit.getDefaultToolkit().getImage(ImageBatchFrame.class.getResource(strings[121])));
        Properties props=new Properties();
        props.put(strings[61],"");
        props.put(strings[122],strings[111]);
        props.put(strings[129],strings[63]);
        props.put(strings[149],strings[63]);
        props.put(strings[90],strings[33]);
        props.put(strings[108],strings[67]);
        props.put(strings[2],strings[145]);

        try {
            AluminiumLookAndFeel.setTheme(props);
            UIManager.setLookAndFeel(strings[154]);
        } catch(Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        setTitle(strings[144]);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        getContentPane().setLayout(new MigLayout("",strings[76],strings[96]));

        inputPanel=new JPanel();
        inputPanel.setLayout(new MigLayout("",strings[116],strings[158]));
        new FileDropPanel(inputPanel,new FrameDropHandler(this));
        getContentPane().add(inputPanel,strings[105]);

        JLabel imageSourceLabel=new JLabel(strings[17]);
        inputPanel.add(imageSourceLabel,strings[93]);

        statusLabel=new JLabel(strings[126]);
        inputPanel.add(statusLabel,strings[70]);
        statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
        statusLabel.setFont(new Font(strings[66],Font.BOLD,12));
        statusLabel.setForeground(Color.DARK_GRAY);

        sourceField=new JTextField();
        inputPanel.add(sourceField,strings[95]);
        sourceField.setFont(new Font(strings[66],Font.PLAIN,10));
        sourceField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                refreshState(1);
            }
        });
        sourceField.setColumns(10);
        new FileDropPanel(sourceField,new FieldDropHandler(this));

        browseButton=new JButton(strings[91]);
        browseButton.addActionListener(e -> browseSource());

        inputPanel.add(browseButton,strings[135]);

        filterCheckBox=new JCheckBox(strings[79]);
        filterCheckBox.addActionListener((e) -> {
            filterField.setVisible(filterCheckBox.isSelected());
            applyFilterButton.setVisible(filterCheckBox.isSelected());
            resultLabel.setVisible(filterCheckBox.isSelected());
            filterLabel.setVisible(filterCheckBox.isSelected());
        });
        inputPanel.add(filterCheckBox,strings[48]);

        label=new JLabel(strings[41]);
        inputPanel.add(label,strings[162]);

        fmtComboBox=new JComboBox();
        fmtComboBox.addItemListener(new FormatChangeListener(this));
        fmtComboBox.setModel(new DefaultComboBoxModel(ScaleMode.values()));
        fmtComboBox.setSelectedIndex(2);
        inputPanel.add(fmtComboBox,strings[118]);

        filterLabel=new JLabel(strings[151]);
        inputPanel.add(filterLabel,strings[75]);

        recursiveCheckBox=new JCheckBox(strings[113]);
        inputPanel.add(recursiveCheckBox,strings[92]);
        recursiveCheckBox.setSelected(true);
        recursiveCheckBox.addActionListener((e) -> {
            skipExistingCheckBox.setEnabled(recursiveCheckBox.isSelected());
            skipExistingCheckBox.setSelected(false);
        });

        skipExistingCheckBox=new JCheckBox(strings[40]);
        inputPanel.add(skipExistingCheckBox,strings[64]);
        skipExistingCheckBox.setEnabled(true);
        skipExistingCheckBox.setSelected(false);

        filterField=new JTextField();
        filterField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                applyFilterButton.setEnabled(true);
            }
        });
        filterField.setFont(new Font(strings[66],Font.BOLD,12));
        filterField.setHorizontalAlignment(SwingConstants.CENTER);
        inputPanel.add(filterField,strings[28]);
        filterField.setColumns(10);

        resultLabel=new JLabel(strings[123]);
        resultLabel.setFont(new Font(strings[66],Font.PLAIN,11));
        inputPanel.add(resultLabel,strings[140]);

        applyFilterButton=new JButton(strings[37]);
        applyFilterButton.addActionListener((e) -> {
            filteredItems=ImageBatchFrame.filterByPrefix(items,filterField.getText().toUpperCase());
            applyFilterButton.setEnabled(false);
            resultLabel.setText(strings[110]+filteredItems.size());
            resultLabel.setFont(new Font(strings[89],Font.BOLD,11));
        });
        inputPanel.add(applyFilterButton,strings[127]);
        applyFilterButton.setVisible(filterCheckBox.isSelected());
        resultLabel.setVisible(filterCheckBox.isSelected());
        filterField.setVisible(filterCheckBox.isSelected());
        filterLabel.setVisible(filterCheckBox.isSelected());

        optionsPanel=new JPanel();
        getContentPane().add(optionsPanel,strings[12]);
        optionsPanel.setLayout(new MigLayout("",strings[124],strings[139]));

        SpinnerNumberModel scaleSpinnerModel=new SpinnerNumberModel(1.1f,0.1,2.0,0.1f);

        sourcePanel=new JPanel();
        sourcePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED,null,null));
        optionsPanel.add(sourcePanel,strings[46]);
        sourcePanel.setLayout(new MigLayout(strings[81],strings[3],strings[14]));

        sourceModeRadio=new JRadioButton(strings[101]);
        sourceModeRadio.addActionListener((e) -> {
            updateModePanels(true);
            refreshState(0);
        });
        modeGroup.add(sourceModeRadio);
        sourcePanel.add(sourceModeRadio,strings[26]);

        sizePanel=new JPanel();
        sourcePanel.add(sizePanel,strings[38]);
        sizePanel.setLayout(new MigLayout("",strings[83],strings[62]));

        sizeCheckBox=new JCheckBox(strings[53]);
        sizeCheckBox.setSelected(true);
        sizePanel.add(sizeCheckBox,strings[47]);

        widthLabel=new JLabel(strings[161]);
        sizePanel.add(widthLabel,strings[157]);

        heightSpinner=new JSpinner();
        heightSpinner.setModel(new SpinnerNumberModel(1,1,50,1));
        heightSpinner.setToolTipText(strings[128]);
        sizePanel.add(heightSpinner,strings[15]);

        infoLabel=new JLabel("");
        sizePanel.add(infoLabel,strings[10]);

        maxWidthLabel=new JLabel(strings[163]);
        sizePanel.add(maxWidthLabel,strings[43]);

        widthSpinner=new JSpinner();
        widthSpinner.setToolTipText(strings[86]);
        widthSpinner.setModel(new SpinnerNumberModel(4,1,50,1));
        sizePanel.add(widthSpinner,strings[7]);

        sizeLabel=new JLabel(strings[97]);
        sizePanel.add(sizeLabel,strings[52]);
        heightLabel=new JLabel(strings[148]);

        sizePanel.add(heightLabel,strings[119]);

        scaleSpinner=new JSpinner();
        sizePanel.add(scaleSpinner,strings[106]);
        scaleSpinner.setModel(scaleSpinnerModel);

        matchPanel=new JPanel();
        matchPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED,null,null));
        optionsPanel.add(matchPanel,strings[117]);

        matchModeRadio=new JRadioButton(strings[103]);
        matchModeRadio.addActionListener((e) -> {
            updateModePanels(true);
            refreshState(0);
        });
        matchPanel.setLayout(new MigLayout(strings[114],strings[133],strings[18]));
        modeGroup.add(matchModeRadio);
        matchPanel.add(matchModeRadio,strings[104]);

        matchLabel=new JLabel(strings[136]);
        matchPanel.add(matchLabel,strings[9]);

        outputField=new JTextField("");

        matchPanel.add(outputField,strings[109]);

        browseOutputButton=new JButton(strings[6]);
        browseOutputButton.addActionListener((e) -> {
            browseOutput();
        });
        outputField.setFont(new Font(strings[66],Font.PLAIN,10));
        outputField.addKeyListener(new SuffixKeyListener(this));
        matchPanel.add(browseOutputButton,strings[73]);

        outputLabel=new JLabel(strings[32]);

        matchPanel.add(outputLabel,strings[58]);
        String suffixLabel=strings[141];

        JLabel lblNewLabel=new JLabel(suffixLabel);
        matchPanel.add(lblNewLabel,strings[153]);

        nameSuffixField=new JTextField(strings[29]);
        matchPanel.add(nameSuffixField,strings[39]);
        nameSuffixField.setFont(new Font(strings[66],Font.PLAIN,10));

        preserveNameCheckBox=new JCheckBox(strings[77]);
        matchPanel.add(preserveNameCheckBox,strings[0]);
        preserveNameCheckBox.setSelected(true);

        delaySpinner=new JSpinner();
        delaySpinner.setModel(new SpinnerNumberModel(1.0,0.0,20.0,1.0));
        delaySpinner.setToolTipText(strings[107]);
        matchPanel.add(delaySpinner,strings[25]);

        delayUnitLabel=new JLabel(strings[87]);
        matchPanel.add(delayUnitLabel,strings[132]);

        filePanel=new JPanel();
        filePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED,null,null));
        optionsPanel.add(filePanel,strings[115]);

        fileModeRadio=new JRadioButton(strings[142]);
        fileModeRadio.addActionListener((e) -> {
            updateModePanels(true);
            refreshState(0);
        });
        filePanel.setLayout(new MigLayout(strings[114],strings[11],strings[35]));
        modeGroup.add(fileModeRadio);
        filePanel.add(fileModeRadio,strings[42]);

        JPanel progressPanel=new JPanel();
        getContentPane().add(progressPanel,strings[120]);
        progressPanel.setLayout(new MigLayout("",strings[44],strings[68]));

        progressLabel=new JLabel("");
        progressPanel.add(progressLabel,strings[134]);

        progressBar=new JProgressBar();
        progressPanel.add(progressBar,strings[117]);

        logPanel=new JPanel();
        getContentPane().add(logPanel,strings[56]);
        logPanel.setLayout(new MigLayout(strings[114],strings[59],strings[54]));

        logArea=new JTextArea();
        logArea.setFont(new Font(strings[19],Font.PLAIN,11));
        logArea.setLineWrap(true);

        ((DefaultCaret)logArea.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        logScrollPane=new JScrollPane(logArea);
        logPanel.add(logScrollPane,strings[46]);

        JPanel RButtontonPanel=new JPanel();
        getContentPane().add(RButtontonPanel,strings[65]);
        RButtontonPanel.setLayout(new MigLayout(strings[114],strings[44],strings[102]));

        clearLogButton=new JButton(strings[34]);
        clearLogButton.addActionListener((e) -> {
            clearLog();
        });
        RButtontonPanel.add(clearLogButton,strings[20]);

        runButton=new JButton(strings[138]);
        runButton.addActionListener((e) -> {
            if(filterCheckBox.isSelected()&&!applyFilterButton.isEnabled())
                startBatch(filteredItems);
            else startBatch(items);
        });
        RButtontonPanel.add(runButton,strings[30]);

        exitButton=new JButton(strings[4]);
        exitButton.addActionListener((e) -> {
            window.setVisible(false);

            window.dispose();

            System.exit(0);
        });
        RButtontonPanel.add(exitButton,strings[100]);

        pack();
        setLocationRelativeTo(null);

        UiStyles.setEnabledOfType(optionsPanel,false,null);
        sourceModeRadio.setSelected(true);

        alphaPanel=new JPanel();
        sourcePanel.add(alphaPanel,strings[8]);
        alphaPanel.setLayout(new MigLayout("",strings[44],strings[159]));

        alphaCheckBox=new JCheckBox(strings[131]);
        alphaPanel.add(alphaCheckBox,strings[134]);

        alphaRangePanel=new JPanel();
        alphaPanel.add(alphaRangePanel,strings[117]);
        alphaRangePanel.setLayout(new MigLayout("",strings[164],strings[82]));

        alphaMinLabel=new JLabel(strings[84]);
        alphaRangePanel.add(alphaMinLabel,strings[134]);

        alphaMinSpinner=new JSpinner();
        alphaRangePanel.add(alphaMinSpinner,strings[1]);
        alphaMinSpinner.setModel(new SpinnerNumberModel(0,0,255,1));

        alphaMaxLabel=new JLabel(strings[152]);
        alphaRangePanel.add(alphaMaxLabel,strings[99]);

        alphaMaxSpinner=new JSpinner();
        alphaRangePanel.add(alphaMaxSpinner,strings[85]);
        alphaMaxSpinner.setModel(new SpinnerNumberModel(245,0,255,1));

        cropPanel=new JPanel();
        cropPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED,null,null));
        optionsPanel.add(cropPanel,strings[137]);
        cropPanel.setLayout(new MigLayout(strings[114],strings[51],strings[82]));

        cropRadio=new JRadioButton(strings[156]);
        modeGroup.add(cropRadio);
        cropRadio.addActionListener((e) -> {
            refreshState(0);
        });
        cropPanel.add(cropRadio,strings[46]);

        cropLabel=new JLabel(strings[24]);
        cropPanel.add(cropLabel,strings[160]);

        threadCountField=new JTextField("");
        threadCountField.setFont(new Font(strings[66],Font.PLAIN,10));
        cropPanel.add(threadCountField,strings[27]);

        setVisible(true);

        refreshState(1);
    }

    void refreshState(int mod) {
        if(sourceModeRadio==null) return;

        boolean loaded=false;
        if(mod==0) {
            if(sourceModeRadio.isSelected())
                loaded=startSingleProcess();
            else if(matchModeRadio.isSelected())
                loaded=this.processMatching()>0;
            else if(fileModeRadio.isSelected())
                loaded=true;
            else if(cropRadio.isSelected())
                loaded=true;
            else UiStyles.setEnabledOfType(optionsPanel,false,null);
        } else {
            loaded=true;

            startSingleProcess();
            UiStyles.setEnabledOfType(optionsPanel,loaded,null);
            updateModePanels(loaded);
        }

        runButton.setEnabled(loaded);
    }

    private void updateModePanels(boolean isEnabled) {
        UiStyles.setEnabledOfType(sourcePanel,sourceModeRadio.isSelected()&&isEnabled,JRadioButton.class);

        UiStyles.setEnabledOfType(matchPanel,matchModeRadio.isSelected()&&isEnabled,JRadioButton.class);
    }

    private void setOptionsEnabled(boolean isEnabled) {
        UiStyles.setEnabledOfType(optionsPanel,isEnabled,null);

        if(isEnabled) updateModePanels(isEnabled);
    }

    boolean loadItems(ArrayList<FileEntry> items,File selectedFolder) {
        this.items=items;
        this.selectedFolder=selectedFolder;

        UiStyles.setEnabledOfType(inputPanel,true,null);
        runButton.setEnabled(!this.items.isEmpty());

        if(this.items.isEmpty()) return false;
        UiStyles.setEnabledOfType(optionsPanel,true,null);
        updateModePanels(true);
        if(filterCheckBox.isSelected()&&!applyFilterButton.isEnabled())
            filteredItems=ImageBatchFrame.filterByPrefix(this.items,filterField.getText().toUpperCase());

        return true;
    }

    private boolean startSingleProcess() {
        File f=new File(sourceField.getText());
        ScaleMode fmt=(ScaleMode)fmtComboBox.getSelectedItem();
        ArrayList<FileEntry> items=new ArrayList<>();
        statusLabel.setText(strings[130]);
        statusLabel.setFont(new Font(strings[66],Font.BOLD,12));
        statusLabel.setForeground(Color.ORANGE);
        UiStyles.setEnabledOfType(inputPanel,false,null);
        busy=true;
        Thread t=new Thread(new SingleRunTask(this,f,items,fmt));
        t.start();
        return true;
    }

    private int processMatching() {
        if(items==null) return 0;
        int count=0;
        final String sourceOutputPath=outputField.getText();
        final var sourceOutputFolder=new File(sourceOutputPath);
        ArrayList<File> inputTmpFiles=new ArrayList<>();
        log(strings[98]+sourceOutputFolder+strings[146]+sourceField.getText());
        collectFiles(sourceOutputFolder,inputTmpFiles);
        List<FileEntry> dropedItems=new ArrayList<>(items);
        for(FileEntry itm:items)
            for(File f:inputTmpFiles) {
                if(FilenameUtils.getBaseName(f.getName()).equals(itm.getBaseName()+nameSuffixField.getText())) {
                    log(strings[80]+f.getAbsolutePath()+strings[94]+itm.getPath());
                    count++;
                    dropedItems.remove(itm);
                    inputTmpFiles.remove(f);
                    break;
                }
            }
        log(strings[88]+count+""+items.size()+strings[49]);
        for(FileEntry itm:dropedItems) log(strings[5]+itm.getBaseName()+"");

        return count;
    }

    private static List<FileEntry> filterByPrefix(List<FileEntry> items,String prefix) {
        List<FileEntry> filtered=new ArrayList<>();
        if(items!=null) for(FileEntry itm:items)
            if(itm.getName().toUpperCase().startsWith(prefix))
                filtered.add(itm);
        return filtered;
    }

    void onFilesDropped(File[] files) {
        if(files.length>0) {
            File f=files[0];
            if(f.exists()) {
                String path=f.getAbsolutePath();
                sourceField.setText(path);
                outputField.setText(path);
                setOptionsEnabled(true);
            }

            refreshState(1);
        }
    }

    private void browseSource() {
        if(selectedFolder!=null) fileChooser.setCurrentDirectory(selectedFolder);

        fileChooser.setDialogTitle(strings[72]);

        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        File selectedFile=chooseFile(fileChooser);

        if(selectedFile!=null) {
            String path=selectedFile.getAbsolutePath();
            sourceField.setText(path);
            outputField.setText(path);
        }

        refreshState(1);
    }

    private void browseOutput() {
        fileChooser.setDialogTitle(strings[74]);

        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        ConfiguredFileChooser.setCurrentDir(new File(sourceField.getText()));
        File selectedFile=chooseFile(fileChooser);

        if(selectedFile!=null) {
            outputField.setText(selectedFile.getAbsolutePath());
        }
    }

    private File chooseFile(ConfiguredFileChooser fc) {
        File selectedFile=null;

        int option=fc.showOpenDialog(window);

        window.requestFocus();
        switch(option) {
            case JFileChooser.APPROVE_OPTION -> {
                if(Optional.ofNullable(fc.getSelectedFile()).isPresent())
                    if(fileChooser.getSelectedFile().exists())
                        selectedFile=fc.getSelectedFile();
                    else selectedFile=new File(fc.getSelectedFile().getParent());
            }
        }
        return selectedFile;
    }

    private void collectFiles(File dir,ArrayList<File> fileList) {
        File[] files=dir.listFiles(imageFilter);
        if(files!=null) {
            for(File file:files)
                if(file.isDirectory()) {
                    if(!file.getName().contains(strings[21])) {
                        collectFiles(file,fileList);
                    }
                } else {
                    fileList.add(file);
                }
        }
    }

    private void startBatch(List<FileEntry> itms) {
        runButton.setEnabled(false);
        String threadCountText=threadCountField.getText();
        int threadCount=threadCountText.isEmpty()?1:Integer.parseInt(threadCountText);
        Thread t=new Thread(new ImageBatchTask(this,threadCount,itms));
        t.start();
    }

    public static int processItem(final @NonNull FileEntry fileEntry,final int taskPos) {
        try {
            fileEntry.setTaskPosition(taskPos);

            Path video=fileEntry.getPath();

            boolean status=MediaFileUtils.processSubtitleFile(video,taskPos);

            if(!status) Log.logger.error(strings[50]+video);
        } catch(Exception e) {
            Log.logger.error(strings[45]+e.getMessage());
            return taskPos;
        }

        return taskPos+1;
    }

    final void clearLog() {
        logArea.setText(null);
    }

    private void waitForTasks(List<Future<Boolean>> futures) {
        int completed;
        do {
            futures.removeIf(Future::isDone);
            completed=totalCount-futures.size();
            int percent=(int)((completed*100.0f)/totalCount);
            progressLabel.setText(String.format(strings[125],completed,totalCount));
            progressBar.setValue(percent);
            if(percent>=100) log(strings[23]);
            try {
                Thread.sleep(500);
            } catch(InterruptedException e) {
                Log.logger.error(e.getMessage()+"\n"+Log.stackTrace(e));
                Thread.currentThread().interrupt();
                log(strings[143]);
            }
        } while(!futures.isEmpty());
        progressBar.setValue(100);
        busy=false;
    }

    public static boolean convertItem(@NonNull FileEntry itm,Consumer<String> consumer) {
        long startTime=Calendar.getInstance().getTimeInMillis();
        var ret=true;
        var gridFactory=itm.getExportSettings();
        var layerSet=itm.getLayerSet();
        if(layerSet==null) {
            Log.logger.error(strings[57]+itm.getName());
            return false;
        }
        var filename=gridFactory.getFileName();

        Path path=itm.getPath().getParent().resolve(filename);

        var codec=gridFactory.getCodec();
        try {
            FileFormat format=gridFactory.getFormat();
            if(format==null) format=FileFormat.UNDEFINED;

            var imagePath=gridFactory.buildFileName(ImageVariant.GRID,strings[60],ImageFormat.PNG);
            Path outputDir=layerSet.getOutputDir();
            File outImg=outputDir.resolve(imagePath).toFile();
            File gridImg=layerSet.getPath(ImageVariant.GRID).toFile();
            if(outImg.exists()) {
                if(outImg.exists()&&gridImg.exists()) Files.delete(gridImg.toPath());
                outImg.renameTo(gridImg);

                imagePath=gridFactory.buildFileName(ImageVariant.LAYER,strings[16],ImageFormat.PNG);
                File layerImg=outputDir.resolve(imagePath).toFile();
                File layerOutImg=layerSet.getPath(ImageVariant.LAYER).toFile();
                if(layerImg.exists()&&layerOutImg.exists()) Files.delete(layerOutImg.toPath());
                if(layerImg.exists()) {
                    layerImg.renameTo(layerOutImg);
                    imagePath=gridFactory.buildFileName(ImageVariant.LAYER_BACKGROUND,strings[16],ImageFormat.PNG);
                    layerImg=outputDir.resolve(imagePath).toFile();
                    layerOutImg=layerSet.getPath(ImageVariant.LAYER_BACKGROUND).toFile();
                    if(layerImg.exists()&&layerOutImg.exists()) Files.delete(layerOutImg.toPath());
                    if(layerImg.exists()) {
                        layerImg.renameTo(layerOutImg);
                    }
                } else {
                    // no separate layer image was exported: derive it from the grid image
                    ImageUtils.saveImage(FloatImage.fromImage(ImageIO.read(gridImg),format),layerSet.getImagePath(null,ColorDepth.DEPTH,CameraMode.ORIG));
                }

                var cropPath=gridFactory.buildFileName(ImageVariant.CROP,strings[16],ImageFormat.JPG);
                File cropImg=outputDir.resolve(cropPath).toFile();
                File cropedImg=layerSet.getPath(ImageVariant.CROP).toFile();
                if(cropImg.exists()&&cropedImg.exists()) Files.delete(cropedImg.toPath());
                if(cropImg.exists()) {
                    cropImg.renameTo(cropedImg);
                    cropPath=gridFactory.buildFileName(ImageVariant.CROP_THUMBNAIL,strings[16],ImageFormat.JPG);
                    File thumbImg=outputDir.resolve(cropPath).toFile();
                    File thumbOutImg=layerSet.getPath(ImageVariant.CROP_THUMBNAIL).toFile();
                    if(thumbImg.exists()&&thumbOutImg.exists()) Files.delete(thumbOutImg.toPath());
                    if(thumbImg.exists()) {
                        thumbImg.renameTo(thumbOutImg);
                    } else {
                        ImageUtil.writeImage(ImageIO.read(cropedImg),path,codec+strings[147],
                                0);
                    }
                }

                String axisPath=gridFactory.buildFileName(ImageVariant.AXIS,strings[16],ImageFormat.JPG);
                File rawImg=outputDir.resolve(axisPath).toFile();
                File outputImg=layerSet.getPath(ImageVariant.AXIS).toFile();
                if(rawImg.exists()&&outputImg.exists()) Files.delete(outputImg.toPath());
                if(rawImg.exists()) {
                    rawImg.renameTo(outputImg);
                    axisPath=gridFactory.buildFileName(ImageVariant.AXIS_THUMBNAIL,strings[16],ImageFormat.JPG);
                    File rawThumbImg=outputDir.resolve(axisPath).toFile();
                    File outputThumbImg=layerSet.getPath(ImageVariant.AXIS_THUMBNAIL).toFile();
                    if(rawThumbImg.exists()&&outputThumbImg.exists()) Files.delete(outputThumbImg.toPath());
                    if(rawThumbImg.exists()) {
                        rawThumbImg.renameTo(outputThumbImg);
                    } else {
                        ImageUtil.writeImage(ImageIO.read(outputImg),path,codec+strings[31],0);
                    }
                }

                itm.setTag(strings[78],gridFactory.getType().toString(),true);
                itm.setTag(strings[13],gridFactory.getFormat().toString(),true);
                itm.setTag(strings[150],strings[22],true);
                String TimeAgo=TimeUtils.formatTimeAgo(startTime);
                String s=itm.getName()+strings[69]+TimeAgo+" ";
                Log.logger.debug(s);
                if(consumer!=null) consumer.accept(s);
            } else {
                String s=itm.getName()+strings[112];
                Log.logger.debug(s);
                if(consumer!=null) consumer.accept(s);
            }
        } catch(Exception e) {
            Log.logger.error(strings[71]+itm.getName()+strings[155]);
            Log.logger.error(e.getStackTrace());
            ret=false;
        }

        return ret;
    }

    // converts the items on the given number of threads and shows the progress until all are done
    static class ImageBatchTask implements Runnable {
        private final ImageBatchFrame frame;
        private final int threadCount;
        private final List<FileEntry> items;

        ImageBatchTask(ImageBatchFrame frame,int threadCount,List<FileEntry> items) {
            this.frame=frame;
            this.threadCount=threadCount;
            this.items=items;
        }

        @Override
        public void run() {
            frame.busy=true;
            frame.totalCount=items.size();
            ExecutorService pool=Executors.newFixedThreadPool(threadCount);
            List<Future<Boolean>> futures=new ArrayList<>();
            for(FileEntry itm:items)
                futures.add(pool.submit(() -> convertItem(itm,frame::log)));
            pool.shutdown();
            frame.waitForTasks(futures);
            frame.runButton.setEnabled(true);
        }
    }

    void log(String message) {
        if(logArea!=null) {
            logArea.append(message+"\n");
            logArea.repaint();
        } else Log.logger.info(message);
    }

    public static void main(String[] args) {
        window=new ImageBatchFrame();
        window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        window.setVisible(true);
        fileChooser=new ConfiguredFileChooser();
    }

    static JCheckBox getSizeCheckBox(ImageBatchFrame frame) {
        return frame.sizeCheckBox;
    }

    static JTextField getNameSuffixField(ImageBatchFrame frame) {
        return frame.nameSuffixField;
    }

    private static final String[] strings;

    static {
        // Decodes the string table: two blocks of length-prefixed parts, each part XOR-ed
        // with a per-block key and a seven-entry table.
        String[] stringTab=new String[165];
        int idx=0;
        String key="";
        int ind=key.length();
        char block='\u000e';
        int pos=-1;
        int XValue=95;
        boolean lastBlock=false;
        while(true) {
            String keyword=key.substring(++pos,pos+block);
            char[] chars=keyword.toCharArray();
            int cnt=0;
            do {
                int mask;
                switch(cnt%7) {
                    case 0:
                        mask=82;
                        break;
                    case 1:
                        mask=91;
                        break;
                    case 2:
                        mask=89;
                        break;
                    case 3:
                        mask=47;
                        break;
                    case 4:
                        mask=30;
                        break;
                    case 5:
                        mask=21;
                        break;
                    default:
                        mask=28;
                        break;
                }
                chars[cnt]^=XValue^mask;
                cnt++;
            } while(cnt<chars.length);
            stringTab[idx++]=new String(chars).intern();
            if((pos+=block)<ind) {
                block=key.charAt(pos);
                continue;
            }
            if(lastBlock) break;
            key="";
            ind=key.length();
            block='\u0004';
            pos=-1;
            XValue=27;
            lastBlock=true;
        }
        strings=stringTab;
        bundleName=strings[36];
        outputSuffix=strings[55];
    }

    static {
        imageFilter=new ImageFileFilter();

        executor=Executors.newFixedThreadPool(1);
    }
}
