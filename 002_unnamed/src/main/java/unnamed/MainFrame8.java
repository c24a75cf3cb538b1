package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.Logger;

public class MainFrame8 implements KeyHandler,
        Supplier<JFrame> {
    JFrame frame;
    private static File lastDirectory;
    private JToolBar toolBar;
    private ActionController controller;
    private boolean optionChecked;
    static boolean alwaysOnTop;
    private static MainFrame8 instance;
    static Dimension windowSize;
    private AppContext4 editor;
    JTextField inputField;

    private final static String[] fallbackTexts;
    boolean readOnly;
    private static String workingDir;
    private static final String[] strings;

    static {
        setWorkingDir("");
        // 解码字符串表：每段之后的一个字符为下一段的长度
        String[] decoded = new String[112];
        int count = 0;
        String[] chunks = {"", ""};
        int[] firstLengths = {2, 31};
        int[] chunkKeys = {53, 54};
        int[] mask = {81, 69, 3, 67, 4, 48, 5};
        for (int chunk = 0; chunk < chunks.length; chunk++) {
            String data = chunks[chunk];
            int segmentLength = firstLengths[chunk];
            int pos = 0;
            while (true) {
                char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] ^= chunkKeys[chunk] ^ mask[j % 7];
                }
                decoded[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos >= data.length()) {
                    break;
                }
                segmentLength = data.charAt(pos++);
            }
        }
        // fallbackTexts reads the table, so it must be assigned after strings.
        strings = decoded;
        lastDirectory = null;
        alwaysOnTop = false;
        // Default size; the constructor applies it after pack, so it replaces the packed size.
        windowSize = new Dimension(1000, 800);
        fallbackTexts = new String[]{strings[92]};
    }

    public AppContext4 getEditor() {
        return editor;
    }

    public static void launch(AppContext3 parentEditor) {
        // One frame per run: later calls reuse it and ignore the context they pass.
        if (instance == null) {//单例模式
            instance = new MainFrame8(parentEditor);
        }
        instance.showWindow();
    }

    private MainFrame8(AppContext3 context) {
        editor = null;
        this.readOnly = false;
        //UI控件初始化
        inputField = new JTextField(20);
        // The last document must exist; its tools and views are initialised before the frame is
        // built.
        AppContext6 selection = SelectionManager.getLastDocument();
        CellHolder holdCells = selection.getCells();
        selection.initTools();
        selection.initViews();
        JFrame parent = context.getFrame();
        frame = new WindowHost(this);
        editor = (AppContext4) context;
        frame.addWindowFocusListener(new FocusHandler(this));
        // Needs editor, so it comes after the cast above.
        controller = new ActionController(this.editor, selection);
        //图标和窗口的基本属性设置
        URL iconUrl = ResourceLocator.getResourceUrl(strings[82]);
        // Six sizes, 10 to 20 in steps of 2, let the platform pick the closest for the title bar
        // and task switcher.
        List<Image> imgList = new ArrayList<Image>();
        imgList.add(SvgImage.renderUrlSquare(iconUrl, 10));
        imgList.add(SvgImage.renderUrlSquare(iconUrl, 12));
        imgList.add(SvgImage.renderUrlSquare(iconUrl, 14));
        imgList.add(SvgImage.renderUrlSquare(iconUrl, 16));
        imgList.add(SvgImage.renderUrlSquare(iconUrl, 18));
        imgList.add(SvgImage.renderUrlSquare(iconUrl, 20));
        frame.setIconImages(imgList);
        //创建文档模型和树组件
        String rootTitle = Messages.format(strings[79]);
        String emptyText = strings[5];
        DocumentModel documentModel = holdCells.getModel();
        documentModel.setEditable(true);
        TreeNode3 rootNode = documentModel.getRoot().buildTree(true);
        // 初始化搜索树组件
        String[] workspaceRoots = AppSettings.getNames();
        boolean searchEnabled = AppSettings.isEnabled();
        int maxSearchResults = AppSettings.getBufferSize();
        SettingsStore defaultIcons = PropertyParser.parseObjectMap(workspaceRoots);
        SettingsStore defaultItems = PropertyParser.parseIntMap(workspaceRoots);
        ArrayList<String> noResultPrompts = AppSettings.getEntries();
        SettingsStore itemIcons = AppSettings.getSection();
        FilteredTreeTableModel treeModel = new FilteredTreeTableModel(rootNode, workspaceRoots);
        treeModel.addTreeModelListener(new TreeListener());//注册事件监听器，
        // 用于处理节点增删改等操作
        SearchableTreeTable searchTree = new SearchableTreeTable(
                documentModel, treeModel, AppSettings.iconPaths, searchEnabled, maxSearchResults,
                defaultIcons, defaultItems, noResultPrompts, itemIcons
        );

        SelectionManager.getViewRegistry().setHandler(searchTree);
        AppContext5.getInstance().register(searchTree);
        searchTree.setRoot(this.editor.getSelection());
        searchTree.setAutoCreateRowSorter(true);
        searchTree.setHorizontalScrollEnabled(true);
        searchTree.expandAll();
        // 初始化搜索面板
        String[] filterHistory = MainFrame8.fallbackTexts;
        String savedFilter = AppSettings.getFilterText();
        if (savedFilter != null) {
            // split("") makes one history entry per character, e.g. "ab" gives "a" and "b".
            filterHistory = savedFilter.split("");
        }
        FilterSearchPanel searchPanel = new FilterSearchPanel(this.editor, filterHistory);
        searchPanel.attach(searchTree);
        // 组装主内容布局（搜索面板 + 内容区）
        JPanel contentContainer = new JPanel(new BorderLayout());
        contentContainer.add(searchPanel, strings[93]);
        JScrollPane scrollPane = new JScrollPane(searchTree);
        contentContainer.add(scrollPane, strings[83]);
        // 注册模型到设置管理器
        SettingsStore currentConfig = new SettingsStore();
        currentConfig.put(strings[94], documentModel); // 文档模型
        currentConfig.put(strings[72], searchTree); // 搜索树
        currentConfig.put(strings[111], contentContainer); // 内容面板
        currentConfig.put((Object) strings[50], (Object) rootTitle);
        currentConfig.put((Object) strings[35], (Object) emptyText);
        AppSettings.mainViews = currentConfig;
        documentModel.setRoot(null);
        JToolBar toolBar = createToolBar();
        if (controller.getEditor() == null) {
            for (Component component : toolBar.getComponents()) {
                // This compares references, not text. The table's entries are interned, so it
                // matches a name equal to strings[59] only when that name is interned too.
                if (component.getName() == strings[59]) {
                    component.setEnabled(false);
                }
            }
        }
        Container contentPane = frame.getContentPane();
        contentPane.add(strings[58], toolBar);
        frame.getContentPane().add(strings[3], contentContainer);
        frame.setTitle(Messages.format(strings[27]));
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // pack makes the frame displayable and setSize then replaces the packed size; centring
        // comes after so that it uses the final size.
        frame.pack();
        frame.setSize(windowSize);
        frame.setLocationRelativeTo(parent);
        frame.setAlwaysOnTop(alwaysOnTop);
        frame.toFront();
    }
//重新创建工具栏
    final void refreshToolBar() {
        // The old toolbar is removed first so the content pane never holds two.
        if (toolBar != null) {
            frame.getContentPane().remove(toolBar);
        }
        toolBar = createToolBar();
        java.awt.Container contentPane = frame.getContentPane();
        contentPane.add(strings[58], toolBar);
    }

    public void showWindow() {
        // revalidate and repaint after setVisible so that a reused, hidden frame shows its current
        // content.
        frame.setVisible(true);
        frame.revalidate();
        frame.repaint();
    }



    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);//禁止工具栏拖拽浮动
        String actionId = strings[41];
        String toggleDescription = null;
        int iconSize = AppPaths.getIconSize();
        // A setting of 0 or less falls back to 32 pixels.
        if (iconSize <= 0) {//确保按钮图标尺寸有效
            iconSize = 32;
        }
        String groupMembership = strings[61];
        JRadioButton pinButton = ButtonFactory.createToggleButton(
                Messages.ICON_GROUP,
                groupMembership,
                strings[66],
                strings[36],
                strings[67],
                actionId,
                toggleDescription,
                new AlwaysOnTopAction5(this, ""),
                new Messages(strings[56]),
                iconSize
        );
        // Reflects the static flag, so a rebuilt toolbar shows the current pin state.
        pinButton.setSelected(alwaysOnTop);
        toolBar.add(pinButton);//完成按钮添加
        toolBar.add(createSeparator());
        toolBar.add(ButtonFactory.createButton(
                null,
                strings[68],
                strings[65],
                strings[52],
                strings[29],
                actionId,
                toggleDescription,
                ButtonFactory.wrapAction(this::importFiles),
                new Messages(strings[64]),
                iconSize));
        if (FeatureFlags2.isEnabled()) {
            toolBar.add(ButtonFactory.createButton(null, strings[68], strings[65], strings[52], strings[29],
                    actionId, toggleDescription, ButtonFactory.wrapAction(this::openDocument), new Messages(strings[108]), iconSize));
        }
        toolBar.add(createSeparator());
        JButton statusButton = ButtonFactory.createButton(null,
                strings[88], strings[9], strings[39],
                strings[101], actionId, toggleDescription,
                ButtonFactory.wrapAction(() -> new ProjectStatusFrame(frame, controller).show()),
                new Messages(strings[15]), iconSize);
        statusButton.setName(strings[16]);
        if (controller.getEditor() == null) {
            statusButton.setEnabled(false);
        }
        toolBar.add(statusButton);
        // Each build starts with an unchecked box, so the flag is reset to match it.
        optionChecked = false;
        JCheckBox checkBox = new JCheckBox(strings[18]);
        // importFiles' background task reads this flag when it runs, not when the import is
        // started.
        checkBox.addActionListener(e -> optionChecked = checkBox.isSelected());
        toolBar.add(checkBox);
        toolBar.add(Box.createHorizontalGlue());//推挤后续组件到工具栏右侧，实现左右组件分离
        double zoomSize = ScaleSettings.getZoom();
        // SpinnerNumberModel rejects an initial value outside its bounds with
        // IllegalArgumentException, so the saved zoom must lie between 1 and 10.
        SpinnerNumberModel spinnerModel1 = new SpinnerNumberModel(zoomSize, 1.0, 10.0, 1);
        spinnerModel1.addChangeListener(e -> {
            // The value is a Double whose text, e.g. "2.0", parses back unchanged.
            applyZoomScale(spinnerModel1.getValue().toString());
        });
        JLabel scaleText = new JLabel(strings[77]);
        toolBar.add(scaleText);
        JSpinner spinner1 = new JSpinner(spinnerModel1);
        // Caps the width; otherwise the toolbar's layout would stretch the spinner into the free
        // space.
        spinner1.setMaximumSize(new Dimension(150, 25));
        toolBar.add(spinner1);
        double brushSize = ScaleSettings.getBrushSize();
        // Same rule as the zoom spinner, with bounds 1 to 20.
        SpinnerNumberModel spinnerModel2 = new SpinnerNumberModel(brushSize, 1.0, 20.0, 1);
        spinnerModel2.addChangeListener(e -> {
            applyBrushScale(spinnerModel2.getValue().toString());
        });
        JLabel scaleText2 = new JLabel(strings[110]);
        toolBar.add(scaleText2);
        JSpinner spinner2 = new JSpinner(spinnerModel2);
        spinner2.setMaximumSize(new Dimension(150, 25));
        toolBar.add(spinner2);
        String aboutTitle = strings[26];
        String main15 = strings[100];
        toolBar.add(ButtonFactory.createButton(
                Messages.ICON_GROUP, aboutTitle, main15, main15, main15, actionId, toggleDescription, null, new Icon2(getAboutText()), iconSize));
        return toolBar;
    }

    private void applyBrushScale(String scaleStr) {
        try {
            ScaleSettings.setBrushSize(Double.parseDouble(scaleStr));//应用笔刷缩放
        } catch (NumberFormatException numberFormatException) {
            Logger logger2 = Log.logger;
            StringBuilder msgBuilder = new StringBuilder();
            String errorMsg = msgBuilder.append(strings[107]).append(scaleStr).append(strings[43]).toString();
            logger2.error(errorMsg);
        }
    }

    private void applyZoomScale(String scaleStr) {
        try {
            ScaleSettings.setZoom(Double.parseDouble(scaleStr));//应用画布缩放
        } catch (NumberFormatException numberFormatException) {
            Logger logger = Log.logger;
            StringBuilder msgBuilder = new StringBuilder();
            String errorMsg = msgBuilder.append(strings[8]).append(scaleStr).append(strings[49]).toString();
            logger.error(errorMsg);
        }
    }

    private JToolBar.Separator createSeparator() {
        JToolBar.Separator separator = new JToolBar.Separator(new Dimension(30, 10));
        return separator;
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        // In read-only mode only Home, End and the arrow keys return true; otherwise the result is
        // true exactly while inputField has focus.
        if (readOnly) {
            switch (event.getKeyCode()) {
                case KeyEvent.VK_HOME:
                case KeyEvent.VK_UP:
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_END:
                    return true;
            }
            return false;
        } else {
            return inputField.hasFocus();
        }
    }

    public boolean isEditable() {
        return !readOnly;
    }

    @Override
    public JFrame get() {
        return this.frame;
    }

    private void openDocument() {
        List<ExtensionFilter> extensionFilters = new ArrayList<ExtensionFilter>();
        extensionFilters.add(new ExtensionFilter(
                strings[104], strings[80], strings[90]));
        FileChooserResult selectedFiles = FileDialogs.showDialog(
                ChooserMode.OPEN_ONE,
                lastDirectory,
                null,
                extensionFilters,
                null,
                new Messages(strings[10]));
        if (selectedFiles.isApproved()) {
            AppContext6 selectionManager = SelectionManager.getLastDocument();
            File targetFile = selectedFiles.getFile();
            // The target prompt is shown before the file is checked, so it appears even for a file
            // that is then rejected.
            String targetName = promptText();
            if (targetFile == null || !targetFile.isFile()) {
                return;
            }
            if (!targetFile.exists()) {
                return;
            }
            List<EntryRecord> allEntries = EntryRecord.readAll(targetFile.toPath());
            if (!CollectionUtils.isEmpty(allEntries)) {
                Map<NodeKind, List<String>> fallbackPaths = new HashMap<>();
                DirNode targetDir = resolveTarget(selectionManager, targetName);
                List<String> missingPaths = new ArrayList<>();
                int missingCount = 0;
                for (EntryRecord entry : allEntries) {
                    // Null records are only counted, while entries that importEntry rejects are
                    // collected by path.
                    if (entry == null) {
                        missingCount++;
                        continue;
                    }
                    // importEntry fills fallbackPaths, which is imported below with one call per
                    // kind.
                    if (!controller.importEntry(entry, selectionManager, fallbackPaths)) {
                        missingPaths.add(entry.getPath());
                    }
                }
                for (NodeKind kind : NodeKind.values()) {
                    List<String> paths = fallbackPaths.get(kind);
                    // paths is null for a kind that collected none.
                    controller.importPaths(kind, targetDir, paths);
                }
                if (missingCount > 0) {
                    Logger logger = Log.logger;
                    StringBuilder sb = new StringBuilder();
                    String msg = sb.append(missingCount).append(strings[4]).toString();
                    logger.warn(msg);
                }

                int missing = missingPaths.size();
                // With 8 missing, the first 5 paths are joined and the remaining 3 are reported as
                // a count.
                int maxMissingDisplay = 5; // 最多显示5个缺失路径
                if (missing > 0) {
                    Logger logger2 = Log.logger;
                    StringBuilder sb2 = new StringBuilder();
                    String msg2 = sb2.append(missing).append(strings[85]).toString();
                    logger2.warn(msg2);
                    String displayPaths = missingPaths.stream()
                            .limit(maxMissingDisplay)
                            .collect(Collectors.joining(strings[0]));
                    if (missing > maxMissingDisplay) {
                        logger2.warn(CollectionUtils.format(strings[6],
                                new Object[]{displayPaths, Integer.valueOf(missing - maxMissingDisplay)}));
                    } else {
                        StringBuilder sb3 = new StringBuilder();
                        String msg3 = sb3.append(strings[102]).append(displayPaths).append("").toString();
                        logger2.warn(msg3);
                    }
                }
                Log.logger.info(strings[103] + targetFile.toString());
                // One structure change covers the whole batch and is submitted after every entry
                // is imported.
                ChangeRequest changeRequest = targetDir.getChangeSupport();
                changeRequest.submit(ChangeType.STRUCTURE_MODIFIED, targetDir, false, null);
                return;
            }
            // Reached when readAll yields no entries.
            Logger allEntriesLogger = Log.logger;
            String errorMsg = CollectionUtils.format(MainFrame8.strings[63], new Object[]{targetFile});
            allEntriesLogger.error(errorMsg);
        }
    }

    private String promptText() {
        JPanel panel = new JPanel();
        JLabel label = new JLabel(Messages.format(strings[30]));
        panel.add(label);
        // The shared field is cleared each time, so a previous answer is never offered again.
        inputField.setText("");
        panel.add(inputField);
        int result = JOptionPane.showConfirmDialog(frame, panel,
                Messages.format(strings[19]), JOptionPane.YES_NO_OPTION);
        // The dialog is YES_NO, but OK_OPTION and YES_OPTION share the value 0, so this is the Yes
        // button.
        if (result == JOptionPane.OK_OPTION) {
            return inputField.getText();
        } else {
            // No, closing or cancel gives an empty name, which resolveTarget maps to the tree
            // root.
            return "";
        }
    }

    private void importFiles() {
        List<ExtensionFilter> extensionFilters = new ArrayList<>();
        extensionFilters.add(new ExtensionFilter(strings[42], strings[69]));
        FileChooserResult selectedFiles = FileDialogs.showDialog(
                ChooserMode.OPEN_MULTIPLE, lastDirectory, null, extensionFilters,
                null, new Messages(strings[95]));
        if (!selectedFiles.isApproved() || selectedFiles.getFile() == null) {
            return;
        }
        AppContext6 selectionManager = SelectionManager.getLastDocument();
        // Only the first file's parent is remembered as the next start directory.
        lastDirectory = selectedFiles.getFile().getParentFile();
        String projectInfo = promptText();
        DirNode projectNode = resolveTarget(selectionManager, projectInfo);
        NotificationButton notificationButton = (NotificationButton)
                editor.getNotificationButton();
        ProgressItemPanel progressPanel = new ProgressItemPanel(notificationButton);
        progressPanel.setTitle(Messages.format(strings[81]));
        // Passed to importAll, which runs on a common-pool thread.
        Consumer<Float> progressUpdater = progress -> {
            progressPanel.setProgress(progress);
            progressPanel.setDescription(Messages.format(strings[21]));
        };
        // Checked before the panel is added, so an early return leaves nothing to remove.
        if (controller == null) {
            return;
        }
        notificationButton.addItem(progressPanel);
        progressPanel.removeSelf();
        // runAsync uses the common ForkJoinPool; the follow-up stage runs only if importAll
        // completes normally.
        CompletableFuture.runAsync(() ->
                        controller.importAll(selectedFiles.getFiles(), projectNode, optionChecked, progressUpdater))
                .thenApplyAsync((dummy) -> {
                    new ProjectStatusFrame(frame, controller).show();
                    controller.getEditor().update(
                            controller.getResults(),
                            controller.getFailures(),
                            controller.getSummary());
                    // Re-enables the control that the constructor disabled while no editor was
                    // set.
                    for (Component component : toolBar.getComponents()) {
                        String componentName = component.getName();
                        if (strings[59].equals(componentName) && !component.isEnabled()) {
                            component.setEnabled(true);
                        }
                    }
                    progressPanel.setDescription(Messages.format(strings[40]));
                    // Removed only here, so the panel stays listed until the import has finished.
                    notificationButton.removeItem(progressPanel);
                    return true;
                });
    }

    /**
     * Builds a new content tree on each call.
     */
    private DirNode resolveTarget(AppContext6 selectionManager, String projectInfo) {
        ItemKind2 contentKind = ItemKind2.TagElements;
        SettingsStore configuration = DefaultSettings.buildFlagSet(contentKind);
        ContentTree contentTree = selectionManager.getCells().createTree(
                contentKind.getCode(),
                contentKind.getFlags(),
                0L,
                configuration
        );
        // A null or empty name selects the tree's root; any other name is looked up in the tree's
        // directory.
        if (CollectionUtils.isNullOrEmpty(
                projectInfo)) {
            return contentTree.getRoot();
        } else {
            ContentDir contentDir = contentTree.getDir();
            int depth = contentTree.getFeature();
            return contentDir.find(projectInfo, 0, depth, null);
        }
    }

    public String getAboutText() {
        // Rebuilt with every toolbar, so the memory limits and versions reflect the settings at
        // that moment.
        String javaVersion = Messages.format(strings[24]);
        String newLine = strings[54];
        String doubleNewLine = newLine + strings[34];

        StringBuilder aboutTextBuilder = new StringBuilder();
        aboutTextBuilder.append(strings[38])
                .append(strings[33])
                .append(strings[74])
                .append(strings[13])
                .append(strings[96])
                .append(strings[98])
                .append(strings[53])
                .append(strings[20])
                .append(strings[78])
                .append(javaVersion)
                .append(strings[14])
                .append(strings[23])
                .append(strings[25])
                .append(Messages.format(strings[60]))
                .append(doubleNewLine)
                .append(strings[97]);

        // The memory limits are formatted once and reused in several paragraphs.
        String minMemory = String.format(strings[51], AppSettings.getMinValue());
        String maxMemory = String.format(strings[7], AppSettings.getMaxValue());

        aboutTextBuilder.append(strings[75])
                .append(getIconDescription(strings[55]))
                .append(strings[11])
                .append(newLine)
                .append(Messages.format(strings[46], strings[73], maxMemory))
                .append(doubleNewLine)
                .append(strings[12])
                .append(getIconDescription(strings[99]))
                .append(strings[17])
                .append(newLine)
                .append(Messages.format(strings[106], strings[1], minMemory, maxMemory))
                .append(doubleNewLine)
                .append(strings[12])
                .append(getIconDescription(strings[89]))
                .append(strings[17])
                .append(newLine)
                .append(Messages.format(strings[91], strings[76], minMemory))
                .append(doubleNewLine)
                .append(strings[57])
                .append(strings[48])
                .append(strings[105])
                .append(strings[47])
                .append(Messages.format(strings[109]))
                .append(doubleNewLine)
                .append(strings[62])
                .append(strings[12])
                .append(getIconDescription(strings[31]))
                .append(strings[17])
                .append(newLine)
                .append(Messages.format(strings[28], strings[71]))
                .append(doubleNewLine)
                .append(strings[12])
                .append(getIconDescription(strings[87]))
                .append(strings[17])
                .append(newLine)
                .append(Messages.format(strings[2], strings[86]))
                .append(doubleNewLine)
                .append(strings[48])
                .append(strings[48])
                .append(strings[105])
                .append(strings[47])
                .append(Messages.format(strings[84]))
                .append(strings[48])
                .append(Messages.format(strings[32]))
                .append(doubleNewLine)
                .append(strings[22])
                .append(strings[44]);

        return aboutTextBuilder.toString();
    }
    //按键名加载图标并提取其描述
    private String getIconDescription(String key) {
        String configValue = (String) AppSettings.iconPaths.getDefault((Object) key);
        String rawDescription = IconLoader.load("", configValue, 32).getDescription();
        // A missing description logs the key and yields an empty string, so the about text is
        // still built.
        if (rawDescription != null) {
            String description = rawDescription.replace(strings[45], strings[70]);
            return description;
        }
        Log.logger.error(strings[37] + key);
        return "";
    }

    public static void setWorkingDir(String dir) {
        workingDir = dir;
    }

    public static String getWorkingDir() {
        return workingDir;
    }
}
