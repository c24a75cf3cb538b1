/*
 * Builds a Swing panel with three modifier toggle buttons, each paired with a read-only text
 * field, plus an item combo box and an icon button that opens a selection dialog. Pressing a
 * button writes its state into the shared DragHandle instance, and refresh reads that state back
 * into the buttons and fields. The combo model is built from AppContext2 items, leaving out hidden
 * groups. It is kept current by reloadItems, syncSelection and group-change messages that arrive
 * through handle. A static simpleMode flag, set to true during class loading, decides whether
 * several methods return early.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

// 修饰键面板
public class ModifierKeyPanel extends JPanel implements ActionContextListener
{
    private static final long serialVersionUID = 1L;
    /**
     * Table filled once by the static block below. Layout constraints, font names, icon names and
     * message keys are all read from it by fixed index, so reordering it changes every user.
     */
    private static final String[] strings;

    private static boolean simpleMode = false; // true: 简单模式，false: 完整模式


    /**
     * Static initializers run in textual order, so the false assigned to simpleMode above is
     * overwritten by the setSimpleMode(true) call here; the class therefore starts in simple mode.
     */
    static
    {
        // Sized for 36 entries; count is the next free slot and grows by one per decoded chunk
        // across both passes.
        String[] decoded = new String[36];
        int count = 0;
		setSimpleMode(true);

        // 解码字符串表: 先处理第一段 (密钥 123), 再处理第二段 (密钥 89)
        String data = "";
        int dataLength = "".length();
        int chunkLength = 13;
        int key = 123;
        boolean secondPart = false;
        int pos = -1;
        // Each iteration cuts one chunk of chunkLength chars starting at pos, transforms it and
        // stores it. The pos++ at the top skips the length char that precedes every chunk after
        // the first.
        while (true)
        {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The mask cycles with period seven over the chunk index, so the chars at indexes
                // 0, 7, 14 and so on share a mask.
                switch (index % 7)
                {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                // Each char is XORed with key combined with the cycling mask. Because XOR is its
                // own inverse, the same step both encodes and decodes.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            // Interning makes equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();

            // pos now points just past the chunk. If data remains, the char there is read as the
            // next chunk's length, and the loop's pos++ steps over it.
            if ((pos += chunkLength) < dataLength)
            {
                // 下一个字符串的长度紧跟在当前字符串之后
                chunkLength = data.charAt(pos);
                continue;
            }
            // The loop ends only after the second pass has used up its data. The first pass
            // instead falls through and resets the state for the second.
            if (secondPart)
            {
                break;
            }
            // Second pass: new data, a first chunk length of 12 and key 89. pos goes back to -1 so
            // that the pos++ lands on 0.
            data = "";
            dataLength = "".length();
            chunkLength = 12;
            key = 89;
            secondPart = true;
            pos = -1;
        }
        // Assigned before the font fields below, which are initialized after this block and index
        // into the table.
        strings = decoded;
    }


    // 字段高亮颜色、边框与字体
    private static final Color ctrlColor = Color.RED;
    private static final Color altColor = Color.GREEN;
    private static final Color shiftColor = Color.BLUE;
    private static final Color idleColor = Color.GRAY;
    private static final Border idleBorder =
        BorderFactory.createMatteBorder(1, 1, 1, 1, idleColor);
    private static final Border paddingBorder = new EmptyBorder(0, 0, 0, 0);
    /**
     * Both fonts are 11 point. refresh and onToggle switch a field between them through
     * highlightField.
     */
    private static final Font normalFont = new Font(strings[27], Font.PLAIN, 11);
    private static final Font boldFont = new Font(strings[30], Font.BOLD, 11);

    
    /**
     * Stays null when built through the constructor with null or not yet set; refresh and onToggle
     * then do nothing.
     */
    private AppContext5 context = null;
    /**
     * Taken from Settings2 when the instance is created. setController can replace it later.
     */
    private Controller controller = Settings2.getController();

    private JToggleButton ctrlButton;
    private JToggleButton altButton;
    private JToggleButton shiftButton;

    /**
     * 项目选择下拉框
     */
    JComboBox<KeyItem> itemCombo;
    
    private JButton iconButton;
    private JPanel buttonPanel;
    private JTextField ctrlField;
    private JTextField altField;
    private JTextField shiftField;
    private JTextField keyField; // 键盘字段
    private JPanel togglePanel;

    /**
     * 项目组选择对话框
     */
    private SelectionDialog dialog;

    public Controller getController()
    {
        return controller;
    }

    public void setController(Controller controller)
    {
        this.controller = controller;
    }

    public JToggleButton getCtrlButton()
    {
        return ctrlButton;
    }

    public JToggleButton getAltButton()
    {
        return altButton;
    }

    public JToggleButton getShiftButton()
    {
        return shiftButton;
    }

    public void setContext(AppContext5 context)
    {
        this.context = context;
    }

    /**
     * 控件文本框
     */
    public JTextField getCtrlField()
    {
        return ctrlField;
    }

    /**
     * 控件文本框
     */
    public JTextField getAltField()
    {
        return altField;
    }

    /**
     * 控件文本框
     */
    public JTextField getShiftField()
    {
        return shiftField;
    }

    /**
     * 键盘字段
     */
    public JTextField getKeyField()
    {
        return keyField;
    }

    // 设置 Ctrl 组合键状态
    public void toggleCtrl()
    {
        // A disabled button is left as it is, so these toggles obey the same rule as refresh: at
        // most two modifiers can be on at once.
        if (ctrlButton.isEnabled()) {
			ctrlButton.setSelected(!ctrlButton.isSelected());
		}
    }

    // 设置 Alt 组合键状态
    public void toggleAlt()
    {
        if (altButton.isEnabled()) {
			altButton.setSelected(!altButton.isSelected());
		}
    }

    // 设置 Shift 组合键状态
    public void toggleShift()
    {
        if (shiftButton.isEnabled()) {
			shiftButton.setSelected(!shiftButton.isSelected());
		}
    }

    // 设置 Ctrl 组合键文本
    public void setCtrlText(String text)
    {
        ctrlButton.setText(text);
    }

    // 设置 Alt 组合键文本
    public void setAltText(String text)
    {
        altButton.setText(text);
    }

    // 设置 Shift 组合键文本
    public void setShiftText(String text)
    {
        shiftButton.setText(text);
    }

    // 初始化修饰键工作面板
    public ModifierKeyPanel(AppContext5 context)
    {
        // Any exception while building is only logged. Fields created after the failure stay null,
        // and the panel is not registered as a listener.
        try
        {
            this.context = context;
            setLayout(new MigLayout(strings[17], strings[0], strings[31]));
            setPreferredSize(new Dimension(465, 48));

            // 1. 添加三个修饰键切换按钮
            togglePanel = new JPanel(); // 切换按钮面板
            togglePanel.setLayout(new MigLayout(strings[12], strings[19], strings[20]));
            List iconNames; // 名称
            String iconFolder = strings[33];
            iconNames = ButtonFactory.iconNames(strings[10], strings[26]);

            // Each toggle button gets an icon pair named from two table entries, all from one icon
            // folder, at size 20.
            ctrlButton = ButtonFactory.createToggleButton(
                    Messages.DEFAULT,
                    iconNames,
                    iconFolder,
                    new Messages(strings[7], ""), 20, true);
            // Listeners pass their own button so that onToggle can tell which modifier changed by
            // identity.
            ctrlButton.addActionListener(e -> onToggle(ctrlButton));
            togglePanel.add(ctrlButton, strings[28]);

            iconNames = ButtonFactory.iconNames(strings[1], strings[2]);
            altButton = ButtonFactory.createToggleButton(
                    Messages.DEFAULT,
                    iconNames,
                    iconFolder,
                    new Messages(strings[14], ""), 20, true);
            altButton.addActionListener(e -> onToggle(altButton));
            togglePanel.add(altButton, strings[16]);

            iconNames = ButtonFactory.iconNames(strings[15], strings[32]);
            shiftButton = ButtonFactory.createToggleButton(
                    Messages.DEFAULT,
                    iconNames,
                    iconFolder,
                    new Messages(strings[14], ""), 20, true);
            shiftButton.addActionListener(e -> onToggle(shiftButton));
            togglePanel.add(shiftButton, strings[23]);

            // 2. 添加项目选择按钮和项目选择框
            buttonPanel = new JPanel();
            add(buttonPanel, strings[22]);
            buttonPanel.setLayout(new MigLayout("", strings[21], strings[6]));

            final String iconFolder2 = strings[35];
            iconButton = new JButton();
            // Opening the dialog happens on each click; a new dialog is built every time.
            iconButton.addActionListener(e -> openDialog());
            iconButton.setIcon(IconLoader.loadIcon(iconFolder2, strings[5], 20));
            iconButton.setSelectedIcon(IconLoader.loadIcon(iconFolder2, strings[3], 20));
            iconButton.setRolloverIcon(IconLoader.loadIcon(iconFolder2, strings[34], 20));
            buttonPanel.add(iconButton, strings[4]);

            itemCombo = new JComboBox<>();
            itemCombo.setEditable(false); // 禁止编辑
            buttonPanel.add(itemCombo, strings[29]);
            // Not editable, so the user can only choose from the model that selectItem and
            // reloadItems install.
            itemCombo.setRenderer(new ItemListCellRenderer());

            // 3. 添加三个控件字段和一个键盘字段
            final String initialText = strings[18]; // 初始文本
            ctrlField = new JTextField(initialText);
            styleField(ctrlField);
            togglePanel.add(ctrlField, strings[8]);

            altField = new JTextField(initialText);
            styleField(altField);
            togglePanel.add(altField, strings[25]);

            shiftField = new JTextField(initialText);
            styleField(shiftField);
            togglePanel.add(shiftField, strings[24]);

            // 仅在标志开启时显示键盘字段
            keyField = new JTextField();
            styleField(keyField);
            // keyField is created and styled in every case so that getKeyField never returns null
            // after a normal build; it is only added to the layout when the debug flag is on.
            if (DebugFlags.isEnabled()) {
				togglePanel.add(keyField, strings[9]);
			}

            // The fields only show state. Their look is changed through highlightField, never by
            // typing.
            ctrlField.setEditable(false);
            altField.setEditable(false);
            shiftField.setEditable(false);
            keyField.setEditable(false);
            add(togglePanel, strings[13]);

            // 4. 接收消息
            AppContext4.getInstance().addListener(this);
        }
        catch (Exception e)
        {
            // Failures are logged, not rethrown, so callers get a panel that may be only partly
            // built.
            Log.logger.error(e);
        }
    }

    // 打开对话框
    private void openDialog()
    {
        // Needs context to be set; the dialog is parented to the main frame.
        AlwaysOnTopFrame mainFrame = context.getViewManager().getMainFrame();
        dialog = new SelectionDialog(
                mainFrame, Messages.format(strings[11]), true);
        // The dialog is held in the field only around showDialog, so that reloadItems can reload
        // it while it is open.
        dialog.showDialog();
        dialog = null;
    }

    // 设置文本框样式
    private void styleField(JTextField field)
    {
        // Resets a field to the idle look, the same font and border that highlightField uses for
        // an unselected modifier.
        field.setFont(normalFont);
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        field.setMargin(new Insets(20, 0, 0, 30));
        field.setBorder(new CompoundBorder(paddingBorder, idleBorder));
    }

    // 刷新视图状态
    public void refresh()
    {
        // With no context the view is left unchanged.
        if (null == context) {
			return;
		}

        DragHandle cur = DragHandle.getInstance();
        // While the handle is disabled, every button is cleared and disabled. The fields keep
        // whatever highlight they last had, because this path returns before highlightField.
        if (cur.isDisabled())
        {
            // 更新控件按钮状态
            ctrlButton.setSelected(false);
            altButton.setSelected(false);
            shiftButton.setSelected(false);

            // 无论什么模式，都禁用控件按钮
            ctrlButton.setEnabled(false);
            altButton.setEnabled(false);
            shiftButton.setEnabled(false);
            return;
        }

        // Button selection mirrors the handle's modifier state, so a change made elsewhere shows
        // here after refresh.
        ctrlButton.setSelected(cur.isCtrlDown());
        altButton.setSelected(cur.isAltDown());
        shiftButton.setSelected(cur.isShiftDown());

        // 更新控件字段样式
        highlightField(ctrlField, ctrlButton.isSelected(), ctrlColor);
        highlightField(altField, altButton.isSelected(), altColor);
        highlightField(shiftField, shiftButton.isSelected(), shiftColor);

        // 更新控件按钮的启用状态
        ctrlButton.setEnabled(!altButton.isSelected() || !shiftButton.isSelected());
        altButton.setEnabled(!ctrlButton.isSelected() || !shiftButton.isSelected());
        shiftButton.setEnabled(!ctrlButton.isSelected() || !altButton.isSelected());
    }

    // 处理控件按钮切换事件
    private void onToggle(JToggleButton toggleButton)
    {
        // Read once so that every branch below sees the same mode.
        final boolean simpleMode = isSimpleMode();

        if (null == context) {
			return;
		}

        DragHandle cur = DragHandle.getInstance();
        // Besides clearing and disabling the buttons, this path also writes false for all three
        // modifiers back into the handle.
        if (cur.isDisabled())
        {
            ctrlButton.setSelected(false);
            altButton.setSelected(false);
            shiftButton.setSelected(false);
            ctrlButton.setEnabled(false);
            altButton.setEnabled(false);
            shiftButton.setEnabled(false);
            cur.setCtrlDown(false);
            cur.setShiftDown(false);
            cur.setAltDown(false);
            return;
        }

        // The clicked button is matched by identity. Only the other two buttons have their enabled
        // state recomputed, then the handle gets the new state.
        if (toggleButton == ctrlButton)
        {
            // 更新按钮 Alt 和 Shift 的启用状态
            shiftButton.setEnabled(!ctrlButton.isSelected() || !altButton.isSelected());
            altButton.setEnabled(!ctrlButton.isSelected() || !shiftButton.isSelected());
            cur.setCtrlDown(ctrlButton.isSelected());

            // 更新控件字段样式
            highlightField(ctrlField, ctrlButton.isSelected(), ctrlColor);
            // In simple mode the method returns after the matched branch. The comparisons that
            // follow cannot match the same button anyway.
            if (simpleMode) {
				return;
			}
        }

        if (toggleButton == altButton)
        {
            // 更新按钮 Shift 和 Ctrl 的启用状态
            shiftButton.setEnabled(!altButton.isSelected() || !ctrlButton.isSelected());
            ctrlButton.setEnabled(!altButton.isSelected() || !shiftButton.isSelected());
            cur.setAltDown(altButton.isSelected());

            // 更新控件字段样式
            highlightField(altField, altButton.isSelected(), altColor);
            if (simpleMode) {
				return;
			}
        }

        if (toggleButton == shiftButton)
        {
            // 更新按钮 Ctrl 和 Alt 的启用状态
            ctrlButton.setEnabled(!shiftButton.isSelected() || !altButton.isSelected());
            altButton.setEnabled(!shiftButton.isSelected() || !ctrlButton.isSelected());
            cur.setShiftDown(shiftButton.isSelected());

            // 更新控件字段样式
            highlightField(shiftField, shiftButton.isSelected(), shiftColor);
        }
    }

    // 更新字段高亮状态
    private void highlightField(JTextField field, boolean isSelected, Color color)
    {
        final boolean simpleMode = isSimpleMode();

        // In simple mode a selected field gets the bold font and a 2-pixel border in the given
        // color, then returns. Unselected fields go to the idle look below.
        if (isSelected)
        {
            field.setFont(boldFont);
            field.setBorder(new CompoundBorder(paddingBorder,
                    BorderFactory.createMatteBorder(2, 2, 2, 2, color)));
            if (simpleMode) {
				return;
			}
        }

        // The idle look: normal font with a 1-pixel gray border.
        field.setFont(normalFont);
        field.setBorder(new CompoundBorder(paddingBorder, idleBorder));
    }

    // 选择项目
    public void selectItem(AppContext4 handle)
    {
        // 添加事件监听器
        itemCombo.addActionListener(new ComboSelectionListener(this));

        // 重新过滤数据
        KeyItem[] filteredItems = filteredItems();

        // The model is replaced on each call, so the index search below runs over the freshly
        // filtered items.
        final boolean simpleMode = isSimpleMode();

        // 创建数据模型
        itemCombo.setModel(new DefaultComboBoxModel<>(filteredItems));

        // Stays 0, the first item, when no item matches its owner's active item.
        int selectedIndex = 0; // 记录默认选择的索引

        // 查找与其所属对象当前项相同的选项
        for (int i = 0; (!simpleMode && i == 0) || i < itemCombo.getItemCount(); ++i)
        {
            // An item is selected when it equals its owner's active item. Items without an owner,
            // or whose owner has no active item, are skipped.
            KeyItem item = itemCombo.getItemAt(i);
            KeyItem handler = null;
            if (item.getOwner() != null) {
				handler = item.getOwner().getActiveItem();
			}
            if (handler != null)
            {
                // 如果当前选项等于所属对象的当前项
                boolean isSelected = item.equals(handler);
                // There is no break, so when several items match, the last one wins. For example,
                // matches at 1 and 3 select index 3.
                if (isSelected) {
					selectedIndex = i;
				}
            }
        }

        // 更新项目选择框, 选择找到的项
        itemCombo.setSelectedIndex(selectedIndex);

    }

    // 重新加载项目
    public void reloadItems()
    {
        // 重新过滤数据
        KeyItem[] filteredItems = filteredItems();

        // 更新下拉框模型
        itemCombo.setModel(new DefaultComboBoxModel<>(filteredItems));

        // 更新项目选择框
        if (null != dialog) {
			// Only reached while openDialog is showing the dialog.
			dialog.reload();
		}

        // 更新选项
        syncSelection();
    }

    // 过滤数据
    private KeyItem[] filteredItems()
    {
        // The true argument is passed straight to AppContext2.getItems. An empty result is
        // returned as it is, without filtering.
        KeyItem[] items = AppContext2.getItems(true);
        if (CollectionUtils.isEmpty(items)) {
			return items;
		}

        // Items that are not GroupItem are always kept. A GroupItem is kept only when it is not
        // hidden.
        return Arrays.stream(items).filter(item ->
        {
            // 过滤掉被隐藏的项目组
            return !(item instanceof GroupItem) || !((GroupItem) item).isHidden();
        }).toArray(KeyItem[]::new);
    }

    // 在项目选择之后, 更新选项, 以确定当前选择的实例的选项
    public void syncSelection()
    {
        // The current item is compared with each entry using isSameAs rather than equals.
        KeyItem unit = AppContext2.getInstance().getCurrentItem();
        final boolean simpleMode = isSimpleMode();
        // 选择匹配的项目
        int curIndex = itemCombo.getSelectedIndex();
        // In simple mode each index below the item count is checked in turn.
        for (int i = 0; (!simpleMode && i == 0) || i < itemCombo.getItemCount(); ++i)
        {
            if (unit.isSameAs(itemCombo.getItemAt(i)))
            {
                // 已选中则不再设置, 以免触发下拉框的监听器
                if (curIndex == i) {
					return;
				}
                // In simple mode the scan stops at the first match. Otherwise it keeps going, and
                // a later match selects again.
                itemCombo.setSelectedIndex(i);
                if (simpleMode) {
					return;
				}
            }
        }
    }

    // 处理消息
    @Override
    public void handle(ActionContext msg)
    {
        final boolean simpleMode = isSimpleMode();
        
        // Only GroupItem payloads whose source is ITEM_GROUP_MODIFIED change anything; every other
        // message is ignored.
        Object data = msg.getHandler();
        if (data instanceof GroupItem)
        {
            GroupItem group = (GroupItem) data;
            if (msg.getSource() == ChangeType.ITEM_GROUP_MODIFIED)
            {
                // 获取默认模型
                @SuppressWarnings({ "rawtypes", "unchecked" })
                DefaultComboBoxModel model =
                        (DefaultComboBoxModel) itemCombo.getModel();
                // The model is cast to DefaultComboBoxModel, which is the type selectItem and
                // reloadItems install.
                if (null == model) {
					return;
				}

                // 删除被隐藏的项目组
                if (group.isHidden())
                {
                    // In simple mode a hidden group is removed and the method returns without
                    // reaching the add step.
                    model.removeElement(group);
                    if (simpleMode) {
						return;
					}
                }

                // 检查是否已经存在该项，避免重复添加
                if (model.getIndexOf(group) < 0)
                {
                    // getIndexOf compares by equals. A group is appended at the end only when no
                    // equal element is present, which prevents duplicates.
                    model.addElement(group);
                }
            }
        }
    }

    // 设置简单模式
    public static void setSimpleMode(boolean simpleMode)
    {
        // The flag is static, so it is shared by every panel and read fresh at the start of each
        // method that branches on it.
        ModifierKeyPanel.simpleMode = simpleMode;
    }

    // 检查是否为简单模式, 默认为简单模式
    public static boolean isSimpleMode()
    {
        return simpleMode;
    }
	
	/**
	 * The exact opposite of isSimpleMode; there is no third mode.
	 */
	public static boolean isFullMode() {
        return !isSimpleMode();
    }
}
