/*
 * Builds a row of radio buttons that pick an item-creation command, plus an optional strip of icon
 * buttons, and keeps their selected, enabled and visible states in step with the application
 * context. The constructor reads the lite flag from the context and then calls setup, which takes
 * one of two paths. In lite mode it creates a button group and adds a fixed set of options whose
 * listeners check permission through isAllowed. In full mode it builds buttons from a property
 * list into parallel lists that selectCommand, updateStates and updateVisibility then walk. Labels
 * and commands come by index from a static string table filled in the static initializer, and the
 * thumbnail strip and its items are static, so every instance shares the most recently built ones.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

public class RadioOptionPanel extends BasePanel
    implements ActionListener
{
    private static final long serialVersionUID = 1;
    /**
     * Assigned at the end of the static initializer from entry 37, the same entry that makes
     * updateStates turn off the thumbnail strip's arrow.
     */
    private static final String tag;
    
    /**
     * Chooses the setup path and the early returns in updateStates and updateVisibility. It must
     * be set before setup runs, which the constructor ensures.
     */
    protected boolean lite = false;
    @ParamMemberTargetAlt
    private ButtonGroup group = null;
    private JRadioButton defaultButton;
    @Deprecated
    private List<JRadioButton> buttons = new ArrayList<JRadioButton>();
    @Deprecated
    private List<String> keys = new ArrayList<String>();
    @Deprecated
    private List<Integer> codes = new ArrayList<Integer>();
    @Deprecated
    private List<String> extras = new ArrayList<String>();
    /**
     * Starts as the default command (entry 18). selectCommand never writes the default back, so
     * this keeps the last non-default command chosen.
     */
    public String selectedCommand = strings[18];

    /**
     * Static and replaced on each addThumbnails call, so panels share one strip. updateStates
     * reaches it through this even though it is not per instance.
     */
    private static ActionToolBar thumbnailStrip;
    private static List<ButtonFactory> items;

    RadioOptionPanel(AppContext6 context, int index)
    {
        super(context, index);
        // Read before setup because setup branches on it.
        lite = getContext().isLiteMode();
        setup();
        setLayout(new RowLayout(0));
    }

    public static ActionToolBar getThumbnailStrip() {
        return thumbnailStrip;
    }

    public static List<ButtonFactory> getItems() {
        return items;
    }
    
    public boolean isLite() {
        return lite;
    }

    @Override
    public final boolean setup()
    {
        // Only lite mode gets a group, because only the lite path adds buttons through
        // addOptionWithCommand.
        if (lite) {
            group = new ButtonGroup();
        }
        // Dispatched before any buttons are built, on both paths.
        this.getContext().dispatch(ActionKey.SET_ITEM_CREATE_MODE_CLASS, null);
        try {
            if (this.isLite()) 
            {
                Log.logger.info(strings[43]);
                addAllOptions();
            } else {
                loadButtons();
            }
        } catch (Exception e) {
            Log.logger.error(strings[58]);
            Log.logger.error(e.getLocalizedMessage());
        }
        return true;
    }


    @Deprecated
    private void loadButtons()
    {
        List<String> values = (List<String>) PropertyStore.getInstance().getValue(strings[53]);
        for (String command : values)
        {
            String[] options = command.split("");
            // Entries with fewer than four fields are skipped. Fields 5 and 6 are optional and
            // default to code -1 and an empty extra.
            if (options == null || options.length < 4)
                continue;
            String key = options[0].trim();
            String name = options[1].trim();
            String label = options[2].trim();
            Messages tip = new Messages(null, options[3].trim());
            int code = -1;
            if (options.length >= 5)
            {
                try {
                    code = Integer.parseInt(options[4].trim());
                } catch (NumberFormatException ex) {
                    // An unparsable code drops the whole entry before anything is appended, so the
                    // parallel lists stay aligned.
                    continue;
                }
            }
            String extra = "";
            if (options.length >= 6)
            {
                extra = options[5].trim();
            }
            List<String> strings = ButtonFactory.buildLabels(label,
                            label +  RadioOptionPanel.strings[4],
                            label +  RadioOptionPanel.strings[33]);
            // Code 3202 stands for the thumbnail strip rather than a radio button. It adds the
            // strip and records nothing in the parallel lists.
            if (code == 3202)
            {
                addThumbnails();
                continue;
            }

            JRadioButton button =
                ButtonFactory.create(Messages.DEFAULT, strings, 
                                     this.getIconSet(),
                                     name, null,
                                           tip, getDefaultSize());
  
            button.addActionListener(this);
            // Only the button whose name equals entry 13 starts selected.
            button.setSelected(name.equals(RadioOptionPanel.strings[13]));
            buttons.add(button);
            
            // A code 3425 button is still recorded in the lists when the RFTAG feature is off; it
            // just is not placed on the panel.
            if (code == 3425)
            {
                if (Feature.RFTAG.isEnabled()) { 
                    add(button); 
                }
            }
            else
            {
                add(button);
            }
            this.keys.add(key);
            this.codes.add(code);
            this.extras.add(extra);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Sources that are not radio buttons count as selected. A radio button that was just
        // deselected falls through and re-selects the context's current selection instead.
        boolean selected = true;
        Object src = null;
        if ((src = e.getSource()) instanceof JRadioButton)
        { selected = ((JRadioButton) src).isSelected(); }
        if (selected)
        {
            selectCommand(e.getActionCommand());
            return;
        }
        this.getContext().select(this.getContext().getSelectedId());
    }


    @Override
    public void removeAll() {
        // A fresh group is made so that buttons added after clearing do not stay linked to the
        // removed ones.
        group = new ButtonGroup();
        super.removeAll();
    }

    private void addAllOptions() {
        // The default option must come first, because selectDefault uses the button it stores. The
        // call order here is the order buttons appear. With lite set, only the default,
        // Quaternary, Five, Seventeen and, when a mode is active, Nineteen actually add a button.
        addDefaultOption();
        selectDefault();
        addItemPrimary();
        addItemSecondary();
        addItemTertiary();
        addItemQuaternary();
        addItemFive();
        addItemSix();
        addItemSeven();
        addItemEight();
        addItemNine();
        addItemTen();
        addItemEleven();
        addItemTwelve();
        addItemThirteen();
        addItemFourteen();
        addItemFifteen();
        addItemSixteen();
        addItemSeventeen();
        addItemEighteen();
        addItemNineteen();
    }

    public void addDefaultOption() {
        defaultButton = addOption(strings[12], strings[18], 0);
    }

    public void addItemPrimary() { if (!lite) { addOption(strings[8], strings[45], 3202); } }
    public void addItemSecondary() { if (!lite) { addOption(strings[44], strings[5], 3204); } }
    public void addItemTertiary() { if (!lite) { addOption(strings[46], strings[64], 3203); } }
    public void addItemQuaternary() { addOption(strings[31], strings[17], 3201);  }

    public void addItemFive() { addOptionWithCommand(strings[56],strings[23], 3105, strings[28]); }

    public void addItemSix() { if (!lite) { addOption(strings[47], strings[26], 3105); } }
    public void addItemSeven() { if (!lite) { addOptionWithCommand(strings[50], strings[32], 3105, strings[21]); } }
    public void addItemEight() { if (!lite) { addOptionWithCommand(strings[30], strings[16], 3105, strings[9]); } }
    public void addItemNine() { if (!lite) { addOption(strings[60], strings[40], 3306); } }
    public void addItemTen() { if (!lite) {
        if (Feature.VolumeObjectCreation.isEnabled()) { addOptionWithCommand(strings[48], strings[35], 3430, strings[7]); } }
    }
    public void addItemEleven() { if (!lite) { addOptionWithCommand(strings[0], strings[71], 3430, strings[54]);     } }
    public void addItemTwelve() { if (!lite) { addOptionWithCommand(strings[55], strings[65], 3430, strings[59]); } }
    public void addItemThirteen() { if (!lite) {
        if (Feature.VolumeObjectCreation.isEnabled()) { addOptionWithCommand(strings[68], strings[10], 3413, strings[36]); };  }
    }
    public void addItemFourteen() { if (!lite) {
        if (Feature.VolumeObjectCreation.isEnabled()) { addOption(strings[29], strings[51], 3408);  }; }
    }
    public void addItemFifteen() { if (!lite) { addOptionWithCommand(strings[52], strings[42], 3424, strings[49]); } }
    public void addItemSixteen() {
        if ((!lite) && (Feature.RFTAG.isEnabled())) { addOptionWithCommand(strings[69], strings[66], 3425, strings[61]); } 
    }

    public void addItemSeventeen() { addOption(strings[34], strings[70], 1005);  }

    public void addItemEighteen() { if (!this.lite) {
        if (this.getContext().isModeActive()) { addOptionWithCommand(strings[11], strings[38], 3408, strings[3]); }  } }

    public void addItemNineteen() { if (this.getContext().isModeActive()) { addOption(strings[6], strings[67], 1002);  } }

    public void selectDefault()
    {
        defaultButton.setSelected(true);
    }

    @ParamMemberTarget
    public JRadioButton addOption(@ParamMemberTarget String key, @ParamMemberTarget String name, int code) {
        return addOptionWithCommand(key, name, code, null);
    }

    @ParamMemberTarget
    public JRadioButton addOptionWithCommand(@ParamMemberTarget String key, @ParamMemberTarget String name, int code, @ParamMemberTargetAlt String command) {
        JRadioButton button = null;
        String msg = strings[62]+name;
        Messages tip = new Messages(msg);
        // The local list shadows the static table, so table entries are reached through the class
        // name.
        List<String> strings = ButtonFactory.buildLabels(key, key + RadioOptionPanel.strings[63], key + RadioOptionPanel.strings[39]);
        button = ButtonFactory.create(Messages.DEFAULT,
                    strings, this.getIconSet(),
                    name, null,
                    tip, getDefaultSize());
        // The code and command are captured per button. When there is no current change, -1 is
        // passed as the mode, which never equals a positive code.
        button.addActionListener(e -> {
            Change change = getContext().getCurrentChange();
            int cimode = (change != null) ? change.getIndex() : -1;
            isAllowed(cimode, code, command);
            });
        group.add(button);
        add(button);
        return button;
    }


    public void addThumbnails() {
        Integer size = getDefaultSize();
        loadItems(AppContext3.getInstance().getSettings().getItems());
        // For example, a default size of 32 gives a strip of 56 by 40.
        thumbnailStrip = new ActionToolBar(items, new Dimension(size+24, size+8));
        add(thumbnailStrip);
    }

    public void loadItems(List<ModeEntry> entries) {
        // A new list replaces the previous one on each call, which also changes what getItems
        // returns.
        items = new ArrayList<ButtonFactory>();
        Project project = ProjectManager.getInstance().getCurrentProject();
        Path dirPath = ConfStoreLibs.getInstance().load(project);
        // With no entries, a single item is built from the project's ConfStoreLibs directory
        // instead.
        if (entries.isEmpty()) {
            addPathItem(dirPath);
            return;
        }
        Project currentProject = ProjectManager.getInstance().getCurrentProject();
        Path rootDir = ModeLibrary.getInstance().load(currentProject);
        for (ModeEntry entry : entries)
        {
            // Each entry's image path is the root directory, then its group, then its name. For
            // example, group a and name b resolve to rootDir/a/b.
            Path relPath = rootDir.resolve(entry.getGroup()).resolve(entry.getName());
            ButtonFactory fact =
                new ButtonFactory(new ShaderRef(entry.getName()), new Messages(strings[19]),
                                  "", relPath.toString(), 
                                  getDefaultSize(),
                                  ControlState.ENABLED, true, 
                                  JButton.class, 
                                  null, null, createAction());           
            items.add(fact);
        }
    }

    private void addPathItem(Path dirPath) {
        String imgpath = dirPath + strings[1];
        ButtonFactory fact =
            new ButtonFactory(new ShaderRef(FileUtils2.resolveName(strings[25])),
                              new Messages(strings[24]),
                              "", imgpath, getDefaultSize(),
                              ControlState.ENABLED, true, JButton.class,
                              null, null, createAction());
        items.add(fact);
    }

    private Action createAction() {
        return new IconFileAction(this, "");
    }


    @Override
    public boolean updateVisibility() 
    {
        // Lite mode only refreshes. Its buttons are not in the buttons list, so the loop below
        // would not reach them anyway.
        if (lite) { this.refresh();
                    return true; 
        }
        for (JRadioButton button : this.buttons)
        {
            String command = button.getActionCommand();
            // The checks run in order, and a later match overrides an earlier one. For example, a
            // command that matches both entry 2 and entry 41 ends up following isModeActive.
            boolean visible = true;
            if (command.startsWith(strings[2])) { visible = Feature.CloudSegmentation.isEnabled(); }
            if (command.startsWith(strings[57])) { visible = Feature.VolumeObjectCreation.isEnabled(); }
            if (command.startsWith(strings[15])
                || command.startsWith(strings[22]))
                                                                                { visible = Feature.VolumeObjectCreation.isEnabled(); }
            if (command.startsWith(strings[14]))
                                                                                                  { visible = Feature.VolumeObjectCreation.isEnabled(); }
            if (command.startsWith(strings[41]) ||
                command.startsWith(strings[20]))
            { visible = this.getContext().isModeActive(); }
            button.setVisible(visible);
            // Hidden buttons are also disabled, so they cannot be triggered.
            button.setEnabled(visible);
        }
        return true;
    }

    @Deprecated
    public void selectCommand(String command)
    {
        Change change = this.getContext().getCurrentChange();
        int cimode = (change != null) ? change.getIndex() : -1;

        for (int i = 0; i < buttons.size(); i++) 
        {
            JRadioButton button = buttons.get(i);
            // If the matching button is not allowed, the command reverts to the default. Later
            // iterations then compare buttons against the default command.
            if (command.equals(button.getActionCommand()) &&
                !selectIfAllowed(cimode, i, button))
            {
                command = strings[18];
            }
        }
        updateStates(command);
        if (command != null && !command.equals(strings[18])) { selectedCommand = command; }
    }

    @Deprecated
    public boolean selectIfAllowed(int cimode, int i, JRadioButton button)
    {
        // Looks up the code and extra at the same index as the button, which depends on the lists
        // being appended together in loadButtons.
        boolean match = isAllowed(cimode, this.codes.get(i), this.extras.get(i));
        if (match) { button.setSelected(true); }
        return match;
    }

    public boolean isAllowed(int mode, int tagId, String variable)
    {
        // A positive code equal to the current change's index is refused without asking the
        // context. For example, mode 3105 with tagId 3105 returns false. Codes 0 or below always
        // go to checkAllowed.
        if (tagId > 0 && tagId == mode) { return false; }
        return getContext().checkAllowed(tagId, variable);
    }

    public void updateStates(String command)
    {
        if (lite) {
             // In lite mode the group handles exclusivity, so only a return to the default command
             // needs action.
             if (strings[18].equals(command)) { selectDefault(); } 
             return;
        }
        ManipulatorController filter = ManipulatorController.getInstance();
        boolean moving = false;
        boolean rotating = false;
        // The manipulator mode is read only while a current AppContext5 and the controller both
        // exist. Otherwise the panel counts as neither moving nor rotating.
        if (AppContext5.getCurrent() != null && filter != null) 
        { 
            Mode var = filter.mode;
            if (var == Mode.TRANSLATE) { moving = true; }
            else if (var == Mode.ROTATE) {
                rotating = true;
            }
        }

        if(command == null) { return; }
        // Default mode needs an unlocked context, no active translate or rotate, and the default
        // command. Only then are all buttons enabled.
        boolean defaultMode = (!this.getContext().isLocked()
                         && !rotating && !moving
                         && command.equals(strings[18]));
        for (JRadioButton button : buttons)
        {
            button.setSelected(button.getActionCommand().equals(command));
            // The default-command button always stays enabled, so the user can always go back to
            // it.
            if (button.getActionCommand().equals(strings[18]))
            { 
                button.setEnabled(true);
                continue;
            }
            // Outside default mode, only the default button and the currently selected one remain
            // enabled.
            button.setEnabled(defaultMode 
                              || button.getActionCommand().equals(command));
        }
        // The strip stays usable in default mode or while entry 27's command is chosen.
        this.thumbnailStrip.setEnabled(defaultMode || command.equals(strings[27]));
        if (command.equals(strings[37]))
        { this.thumbnailStrip.setArrowEnabled(false); }
    }

    @Deprecated
    public void resetSelection()
    {
        for (JRadioButton button : buttons)
        {
            String cmd = strings[18];
            // The default button is selected but its enabled state is left as is. Every other
            // button is cleared and re-enabled.
            if (button.getActionCommand().equals(cmd)) 
            {
                button.setSelected(true);
                continue;
            }
            button.setSelected(false);
            button.setEnabled(true);
        }
    }

    /**
     * Filled once by the static initializer below. Instance field initializers can read it because
     * static initialization finishes before any instance exists.
     */
    private static final String[] strings = new String[72];
    // Decodes the encoded string table, stored as length-prefixed parts in two blocks
    static {
        String[] strings1 = strings;
        String text1 = "";
        int textLength = text1.length();
        int count = 0;
        int partLength = 10;
        int charPos = -1;
        int key = 28;
        boolean lastBlock = false;
        while (true) {
            charPos++;
            String part = text1.substring(charPos, charPos + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by character position and is combined with
                // the current block's key.
                switch (index % 7) {
                    case 0 : { mask = 66; break; }
                    case 1 : { mask = 44; break; }
                    case 2 : { mask = 72; break; }
                    case 3 : { mask = 113; break; }
                    case 4 : { mask = 7; break; }
                    case 5 : { mask = 54; break; }
                    default : { mask = 36; }
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings1[count++] = new String(chars).intern();
            charPos += partLength;
            if (charPos < textLength) {
                // The character just after a part gives the length of the next part.
                partLength = text1.charAt(charPos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // The second block starts over with its own key and first part length. lastBlock makes
            // the loop stop after that block.
            text1 = "";
            textLength = text1.length();
            partLength = 21;
            charPos = -1;
            key = 107;
            lastBlock = true;
        }
        tag = strings1[37];
    }
}
