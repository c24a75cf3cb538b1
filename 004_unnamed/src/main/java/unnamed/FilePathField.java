package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

/**
 * <p>
 * 文件路径输入区域, 作为一个独立模块被嵌入界面.
 * </p>
 *
 */
public class FilePathField extends JPanel {
    private static final long serialVersionUID = 1L;
    private JPanel borderPanel;
    private AppContext5 context;
    private AppContext2 appContext;
    private boolean ready = false;
    private boolean validating = false;
    private JTextField pathField;
    private JButton browseButton;
    private String pathText;
    private JLabel statusLabel;
    private boolean checkExists;
    private String value = "";
    private String suffix = "";
    private String title = "";
    private String tooltip = "";

    /**
     * @return 当前文件路径.
     */
    public String getValue() {
        return this.value;
    }

    /**
     * @param value 新的文件路径.
     */
    public void setValue(final String value) {
        this.value = value;
        this.pathField.setText(this.value);
        this.refreshStatus();
    }

    /* -----------------------------------------------
     * 添加自定义输入事件监听器
     */
    private final EventListenerList listeners = new EventListenerList();

    /**
     * 添加监听器.
     *
     * @param listener 输入事件监听器.
     */
    public void addValidationListener(final SelectionListener listener) {
        this.listeners.add(SelectionListener.class, listener);
    }

    /**
     * 移除监听器.
     *
     * @param listener 输入事件监听器.
     */
    public void removeValidationListener(final SelectionListener listener) {
        this.listeners.remove(SelectionListener.class, listener);
    }

    /**
     * 获取所有监听器.
     *
     * @return 所有监听器.
     */
    public SelectionListener[] getValidationListeners() {
        return this.listeners.getListeners(SelectionListener.class);
    }

    /**
     * 构造文件路径输入区域.
     *
     * @param appContext   应用程序上下文.
     * @param labelText    输入区域标题.
     * @param defaultDir   路径有效时追加到路径后的后缀.
     * @param tooltip      工具提示.
     * @param checkExists  是否检查文件路径存在性.
     */
    public FilePathField(final JDialog dialog, 
                         final AppContext5 appContext, 
                         final AppContext2 context, 
                         final String labelText, 
                         final String defaultDir, 
                         final String tooltip, 
                         final boolean checkExists) {
        try {
            this.borderPanel = new JPanel();
            this.appContext = context;
            this.context = appContext;
            this.suffix = defaultDir;
            this.title = labelText;
            this.tooltip = tooltip;
            this.checkExists = checkExists;

            // 初始化JPanel
            this.setLayout(new MigLayout(FilePathField.texts[0], 
                	 FilePathField.texts[18], FilePathField.texts[4]));
            this.setPreferredSize(new Dimension(425, 57));

            // 设置 Border
            if (!this.title.equals("")) {
                this.borderPanel.setBorder(new TitledBorder(null, this.title, TitledBorder.LEADING, TitledBorder.TOP, null, null));
            }

            /* -----------------------------------------------
             * 右键菜单
             */
            this.popupMenu = new JPopupMenu();
            attachContextMenu(this.borderPanel, this.popupMenu);
            this.firstItem = new JMenuItem(texts[10]);
            this.popupMenu.add(this.firstItem);
            this.secondItem = new JMenuItem(texts[25]);
            this.popupMenu.add(this.secondItem);
            this.thirdItem = new JMenuItem(texts[13]);
            this.popupMenu.add(this.thirdItem);

            // 内部面板布局
            this.borderPanel.setLayout(new MigLayout("", FilePathField.texts[24], 
                	 FilePathField.texts[21]));
            this.add(this.borderPanel, FilePathField.texts[27]);

            // 描述标签
            this.descriptionLabel = new JLabel(texts[9]);
            this.borderPanel.add(this.descriptionLabel, FilePathField.texts[11]);

            // 状态标签
            this.statusLabel = new JLabel(texts[20]);
            this.borderPanel.add(this.statusLabel, FilePathField.texts[28]);

            // 路径输入框
            this.pathField = new JTextField();
            this.borderPanel.add(this.pathField, FilePathField.texts[17]);
            this.pathField.setColumns(10);
            this.pathField.addKeyListener(new KeyReleaseRefreshListener(this));
            this.pathField.setToolTipText(this.tooltip);
            this.pathField.setFont(new Font(texts[12], Font.PLAIN, 11));
            this.pathField.setColumns(10);

            // 浏览按钮
            this.browseButton = new JButton();
            this.browseButton.setIcon(
            	IconLoader.getIcon(texts[22], 
                			texts[2], 16));
            this.browseButton.setMaximumSize(new Dimension(30, 30));
            this.browseButton.setFocusPainted(false);
            this.borderPanel.add(this.browseButton, FilePathField.texts[14]);
            this.browseButton.addActionListener(actionEvent -> {
                appContext.prepareDialog();

                final File directory = new File(pathField.getText());

                final FileChooserDialog2 fileChooser = new FileChooserDialog2();
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fileChooser.setCurrentDirectory(directory.getAbsoluteFile());
                fileChooser.setSelectedFile(directory.getAbsoluteFile());
                fileChooser.setDialogTitle(Localizer.translate(texts[5]));
                fileChooser.setApproveButtonText(Localizer.translate(texts[8]));
                final int result = fileChooser.showOpenDialog(dialog);
                dialog.requestFocus();

                switch (result) {
                    case JFileChooser.APPROVE_OPTION:
                        if (fileChooser.getSelectedFile() != null) {
                            File directory1;

                            if (fileChooser.getSelectedFile().exists()) {
                                directory1 = fileChooser.getSelectedFile();
                            } else {
                                directory1 = new File(fileChooser.getSelectedFile().getParent());
                            }

                            pathField.setText(directory1.getAbsolutePath());
                        }

                        break;
                    default:
                        break;
                }

                fileChooser.removeAll();
                refreshStatus();
            });

            this.ready = true;
            Swing.setPopupMenu(borderPanel, popupMenu);
            this.refreshStatus();
        } catch (final Exception ex) {
            Log.logger.error(ex);
        }
    }

    /**
     * 验证选定的文件路径.
     *
     * @param textField  文件路径输入框.
     * @param labelText  状态标签.
     * @param prefix     待验证的路径, 为空时使用输入框的文本.
     * @param underline  路径不存在且以此结尾时, 去掉最后一级.
     * @param checkExists    是否只检查路径存在性.
     * @return 文件路径是否正确, 目录不可写时为 null.
     */
    public static Boolean validatePath(final JTextField textField,
                                       final JLabel labelText,
                                       String prefix,
                                       final String underline,
                                       final boolean checkExists) {
        final Guard2[] ___guards = PathChooserPanel2.getGuard();

        Boolean result = null;

        try {
            boolean checkSuffix = true;

            if (prefix.equals("")) {
                prefix = textField.getText();
                checkSuffix = false;

                if (prefix.endsWith(File.separator)) {
                    prefix = prefix.substring(0, prefix.lastIndexOf(File.separator));
                    checkSuffix = ___guards != null;
                }
            }

            if (checkSuffix) {
                final File a1 = new File(prefix);

                if (!a1.exists() && prefix.endsWith(underline)) {
                    prefix = prefix.substring(0, prefix.lastIndexOf(File.separator));
                }
            }

            String imageFile = "";
            String tooltip = "";

            final File a1 = new File(prefix);

            labelText.setText("");

            if (checkExists) {
                if (new File(textField.getText()).exists()) {
                    imageFile = texts[16];
                    tooltip = Localizer.translate(texts[6]);
                    textField.setForeground(Color.BLACK);
                    result = true;
                } else {
                    imageFile = texts[23];
                    tooltip = Localizer.translate(texts[19]);
                    textField.setForeground(Color.RED);
                    result = false;
                }
            } else if (a1.canWrite()) {
                if (new File(textField.getText()).exists()) {
                    imageFile = texts[30];
                    tooltip = Localizer.translate(texts[15]);
                    textField.setForeground(Color.BLACK);
                    result = true;
                } else {
                    imageFile = texts[26];
                    tooltip = Localizer.translate(texts[29]);
                    textField.setForeground(Colors.WARNING);
                    result = false;
                }
            } else {
                imageFile = texts[7];
                tooltip = Localizer.translate(texts[3]);
                textField.setForeground(Color.RED);
            }

            labelText.setIcon(IconLoader.getIcon("", imageFile, 16));
            labelText.setToolTipText(tooltip);
        } catch (final Exception ex) {
            Log.logger.error(Log.stackTrace(ex));
        }

        return result;
    }

    /**
     * 刷新文件路径的图标状态, 以及重验证数据.
     */
    final void refreshStatus() {
        final Guard2[] ___guards = PathChooserPanel2.getGuard();

        try {
            if (this.appContext != null && this.ready && !this.validating) {
                this.validating = true;
                Boolean result = false;

                this.pathText = this.pathField.getText();
                result = validatePath(this.pathField, this.statusLabel, this.pathText, "",
                                      this.checkExists);

                if (result == null || !result) {
                    this.value = "";

                    if (___guards != null) {
                        this.value = this.pathText + this.suffix;
                    }
                } else {
                    this.value = this.pathText + this.suffix;
                }

                this.pathField.setToolTipText(this.pathField.getText());

                EventPayload2 event = null;

                for (final SelectionListener listener : this.getValidationListeners()) {
                    if (event == null) {
                        event = new EventPayload2(this);
                    }

                    listener.handle(event);
                }

                this.validating = false;
            }
        } catch (final Exception ex) {
            Log.logger.error(FilePathField.texts[1] + ex.getMessage());
        }
        this.validating = false;
    }

    private static void attachContextMenu(final Component component, final JPopupMenu popupMenu) {
        component.addMouseListener(new PopupTriggerListener2(popupMenu));
    }

    private JLabel descriptionLabel;
    private JPopupMenu popupMenu;
    private JMenuItem firstItem;
    private JMenuItem secondItem;
    private JMenuItem thirdItem;

    /* -----------------------------------------------
     * 界面使用的文本.
     */
    private static final String[] texts;

    // 解码文本表
    static {
        final String[] strings = new String[31];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u0005';
        int position = -1;
        int xorKey = 59;
        boolean lastPart = false;

        while (true) {
            ++position;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // 单字符片段先解码一次, 再检查长度
            boolean first = chars.length <= 1;

            while (first || index < chars.length) {
                first = false;
                final int mask = switch (index % 7) {
                    case 0 -> 119;
                    case 1 -> 64;
                    case 2 -> 25;
                    case 3 -> 3;
                    case 4 -> 74;
                    case 5 -> 41;
                    default -> 20;
                };
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                ++index;
            }

            strings[count++] = new String(chars).intern();
            position += chunkLength;

            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }

            if (lastPart) {
                break;
            }

            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0017';
            position = -1;
            xorKey = 89;
            lastPart = true;
        }

        texts = strings;
    }
}
