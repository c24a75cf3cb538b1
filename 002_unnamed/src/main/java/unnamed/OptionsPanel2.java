/*
 * Shows a row of radio buttons that pick the active creation command, plus a dropdown of segment
 * file entries, and routes a click into selection changes on the shared controller. Buttons are
 * built either from a fixed option list in simple mode or from option lines read from the
 * registry. A click goes through actionPerformed to selectCommand, which checks each matching
 * button with canSelect and then calls updateSelection to set the selected and enabled state of
 * every loaded button and the dropdown. The last panel built, its dropdown and the dropdown's
 * entries are held in static fields shared by every instance.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

public class OptionsPanel2 extends BaseOptionsPanel<Context2>
   implements ActionListener {

   private static final long serialVersionUID = 1L;
   /**
    * Text table filled once by the static initializer and indexed by fixed positions; entry 53 is
    * the default command every comparison below checks against.
    */
   private static final String[] strings;

   /**
    * Command that, when passed to updateSelection, turns off the dropdown's arrow.
    */
   private static final String noneCommand;

   protected boolean simpleMode = false;
   /**
    * Holds the buttons made by addOptionWithAction so only one of them is selected at a time;
    * removeAll replaces it with a new empty group.
    */
   @Nullable
   private ButtonGroup buttonGroup = null;
   private JRadioButton defaultButton;
   /**
    * Parallel to ids, labels and extras: the same index refers to one option in all four lists,
    * and selectIfAllowed depends on that. Only loadButtons appends to them.
    */
   @Deprecated
   private List<JRadioButton> buttons = new ArrayList<>();
   @Deprecated
   private List<String> labels = new ArrayList<>();
   @Deprecated
   private List<Integer> ids = new ArrayList<>();
   @Deprecated
   private List<String> extras = new ArrayList<>();

   /**
    * Remembered command; selectCommand never overwrites it with null or the default command.
    */
   public String selectedCommand = strings[53];

   /**
    * Static, so a dropdown built by one panel is the one every later updateSelection enables or
    * disables.
    */
   private static ActionDropdown previewPanel;

   private static List<ButtonFactory> entries;

   private static OptionsPanel2 instance;

   public boolean isSimpleMode() {

      return this.simpleMode;
   }

   public static ActionDropdown getPreviewPanel() {

      return previewPanel;
   }

   public static List<ButtonFactory> getEntries() {

      return entries;
   }

   // the model the panel's actions read and notify: its controller
   public Context2 getModel() {
      return getController();
   }

   // the options panel last made
   public static OptionsPanel2 getInstance() {

      return instance;
   }

   // the options chosen now: the selected command (GUESS)
   public static String getCurrentOptions() {

      // Returns null until the first panel has been constructed, since instance is only set in the
      // constructor.
      return instance == null ? null : instance.selectedCommand;
   }

   /**
    * Stores the command without touching any button, unlike apply, which goes through
    * selectCommand and its checks.
    */
   public void save(String options) {

      this.selectedCommand = options;
   }

   public void apply(String options) {

      this.selectCommand(options);
   }

   OptionsPanel2(Context2 baseContext, int contextType) {

      super(baseContext, contextType);
      // Published before init runs, so code reached from init that calls getInstance already sees
      // this panel.
      instance = this;
      init();
      // init runs before this line, so the branch init takes depends on the value simpleMode holds
      // at that moment, not on the controller's setting.
      this.simpleMode = getController().isSimpleModeEnabled();
      this.setLayout(new FlowLayoutFactory(0));
   }

   @Override
   public final boolean init() {

      boolean flag = BaseOptionsPanel.secondaryFlag();

      // A group is only made here in simple mode; removeAll is the other place that makes one.
      if(this.simpleMode) {
         this.buttonGroup = new ButtonGroup();
      }

      this.getController().fireEvent(
         EventType.SET_ITEM_CREATE_MODE_CLASS, null);

      try {
         if(this.isSimpleMode()) {
            Log.logger.info(strings[52]);
            this.addAllOptions();
            // In simple mode the fixed option list is added and the method returns early when the
            // flag is false; otherwise it continues into loadButtons as well.
            if(!flag) {
               return true;
            }
         }

         this.loadButtons();
      } catch(Exception e) {
         Log.logger.error(strings[20]);
         Log.logger.error(e.getLocalizedMessage());
      }

      return true;
   }

   // Builds the radio buttons from the option lines stored in the registry
   @Deprecated
   private void loadButtons() {

      // Each registry line is read by position: label, command, icon, title, then an optional
      // numeric id and an optional extra; a line with only four fields gets id -1 and an empty
      // extra.
      boolean flag = BaseOptionsPanel.primaryFlag();
      List lines = (List)Registry2.getInstance().get((Object)strings[62]);
      Iterator iterator = lines.iterator();
      boolean skipCheck = !flag;

      // When the flag is false the first pass runs without checking hasNext.
      while(skipCheck || iterator.hasNext()) {
         skipCheck = false;
         String[] parts = ((String)iterator.next()).split("");
         if(parts == null) {
            continue;
         }

         if(parts.length < 4 && flag) {
            continue;
         }

         String label = parts[0].trim();
         String command = parts[1].trim();
         String icon = parts[2].trim();
         Messages title = new Messages(null, parts[3].trim());
         int id = -1;
         if(parts.length >= 5) {
            try {
               id = Integer.parseInt(parts[4].trim());
            } catch(Exception e) {
               // With the flag set, a line whose id field does not parse is skipped; otherwise it
               // is kept with id -1.
               if(flag) {
                  continue;
               }
            }
         }

         String extra = "";
         if(parts.length >= 6) {
            extra = parts[5].trim();
         }

         // Three icon names per button: the base name and two suffixed variants.
         List icons = ButtonFactory.iconNames(new String[]{
            icon,
            icon + strings[21],
            icon + strings[43]});

         // Id 3202 adds the segment dropdown in place of a plain button when the flag is set.
         if(id == 3202) {
            this.addPreview();
            if(flag) {
               continue;
            }
         }

         JRadioButton button =
            ButtonFactory.createRadioButton(
               Messages.DEFAULT,
               icons,
               this.getSizeX(),
               command,
               null,
               title,
               this.getSizeY());

         button.addActionListener(this);
         // A loaded button starts selected only if its command is the default command.
         button.setSelected(command.equals(strings[53]));
         this.buttons.add(button);
         // Id 3425 is shown only while the RFTAG feature is on, but it is still appended to
         // buttons and the parallel lists either way, keeping indexes aligned.
         if(id != 3425) {
            this.add(button);
         } else if(Feature.RFTAG.isEnabled()) {
            this.add(button);
            if(!flag) {
               this.add(button);
            }
         }

         this.labels.add(label);
         this.ids.add(Integer.valueOf(id));
         this.extras.add(extra);
      }
   }

   @Override
   public void actionPerformed(ActionEvent event) {

      // A source that is not a radio button is treated as selected.
      boolean flag = BaseOptionsPanel.primaryFlag();
      boolean selected = true;
      Object source = event.getSource();
      if(source instanceof JRadioButton) {
         selected = ((JRadioButton)source).isSelected();
      }

      if(selected) {
         this.selectCommand(event.getActionCommand());
         if(flag) {
            return;
         }
      }

      // Re-applies the controller's current state after the selection change; with the flag set
      // and a selected button this step is skipped.
      this.getController().applyState(
         this.getController().getCurrentState());
   }

   @Override
   public void removeAll() {

      // Replaced before clearing so buttons added afterwards are not grouped with the removed
      // ones.
      this.buttonGroup = new ButtonGroup();
      super.removeAll();
   }

   private void addAllOptions() {

      // Each call appends to the panel, so this order is the on-screen order; the default button
      // comes first and is selected before any other is added.
      this.addDefaultOption();
      this.selectDefault();
      this.addOption3202();
      this.addOption3204();
      this.addOption3203();
      this.addOption3201();
      this.addOption3105A();
      this.addOption3105B();
      this.addOption3105C();
      this.addOption3105D();
      this.addOption3306();
      this.addVolumeOption();
      this.addOption3430A();
      this.addOption3430B();
      this.addOption3413();
      this.addOption3408A();
      this.addOption3424();
      this.addOption3425();
      this.addOption1005();
      this.addOption3408B();
      this.addOption1002();
   }

   public void addDefaultOption() {

      // Id 0 keeps canSelect from ever refusing the default by type match.
      this.defaultButton = this.addOption(strings[35], strings[53], 0);
   }

   public void addOption3202() {

      // Most options below are left out in simple mode; some also need a feature switch or
      // extended mode.
      if(!this.simpleMode) {
         this.addOption(strings[42], strings[70], 3202);
      }

   }

   public void addOption3204() {

      if(!this.simpleMode) {
         this.addOption(strings[24], strings[47], 3204);
      }

   }

   public void addOption3203() {

      if(!this.simpleMode) {
         this.addOption(strings[26], strings[41], 3203);
      }

   }

   public void addOption3201() {

      this.addOption(strings[60], strings[25], 3201);
   }

   public void addOption3105A() {

      this.addOptionWithAction(strings[49], strings[59], 3105, strings[31]);
   }

   public void addOption3105B() {

      if(!this.simpleMode) {
         this.addOption(strings[51], strings[8], 3105);
      }

   }

   public void addOption3105C() {

      if(!this.simpleMode) {
         this.addOptionWithAction(strings[2], strings[17], 3105, strings[10]);
      }

   }

   public void addOption3105D() {

      if(!this.simpleMode) {
         this.addOptionWithAction(strings[46], strings[14], 3105, strings[64]);
      }

   }

   public void addOption3306() {

      if(!this.simpleMode) {
         this.addOption(strings[56], strings[0], 3306);
      }

   }

   public void addVolumeOption() {

      if(!this.simpleMode && Feature.VolumeObjectCreation.isEnabled()) {
         this.addOptionWithAction(strings[36], strings[19], 3430, strings[1]);
      }

   }

   public void addOption3430A() {

      if(!this.simpleMode) {
         this.addOptionWithAction(strings[12], strings[23], 3430, strings[6]);
      }

   }

   public void addOption3430B() {

      if(!this.simpleMode) {
         this.addOptionWithAction(strings[58], strings[45], 3430, strings[13]);
      }

   }

   public void addOption3413() {

      if(!this.simpleMode && Feature.VolumeObjectCreation.isEnabled()) {
         this.addOptionWithAction(strings[68], strings[30], 3413, strings[67]);
      }

   }

   public void addOption3408A() {

      if(!this.simpleMode && Feature.VolumeObjectCreation.isEnabled()) {
         this.addOption(strings[9], strings[54], 3408);
      }

   }

   public void addOption3424() {

      if(!this.simpleMode) {
         this.addOptionWithAction(strings[33], strings[22], 3424, strings[16]);
      }

   }

   public void addOption3425() {

      if(!this.simpleMode && Feature.RFTAG.isEnabled()) {
         this.addOptionWithAction(strings[5], strings[11], 3425, strings[34]);
      }

   }

   public void addOption1005() {

      this.addOption(strings[27], strings[44], 1005);
   }

   public void addOption3408B() {

      // Shown only when both not in simple mode and the controller is in extended mode.
      if(!this.simpleMode && this.getController().isExtendedMode()) {
         this.addOptionWithAction(strings[28], strings[48], 3408, strings[40]);
      }

   }

   public void addOption1002() {

      if(this.getController().isExtendedMode()) {
         this.addOption(strings[66], strings[37], 1002);
      }

   }

   public void selectDefault() {

      // Requires addDefaultOption to have run first, because defaultButton is only set there.
      this.defaultButton.setSelected(true);
   }

   @NonNull
   public JRadioButton addOption(
      @NonNull String icon,
      @NonNull String command,
      int id) {

      return this.addOptionWithAction(icon, command, id, (String)null);
   }

   @NonNull
   public JRadioButton addOptionWithAction(
      @NonNull String icon,
      @NonNull String command,
      int id,
      @Nullable String extra) {

      // Tooltip title is a fixed prefix joined with the command text.
      Messages title = new Messages(strings[32] + command);
      JRadioButton button =
         ButtonFactory.createRadioButton(
            Messages.DEFAULT,
            ButtonFactory.iconNames(new String[]{icon, icon + strings[29], icon + strings[3]}),
            this.getSizeX(),
            command,
            null,
            title,
            this.getSizeY());
      // The click asks canSelect using the selected solid's type id, or -1 when nothing is
      // selected; the result is not used here.
      button.addActionListener((ActionEvent event) -> {
         BaseSolid solid = this.getController().getSelectedSolid();
         this.canSelect(solid != null ? solid.getTypeId() : -1, id, extra);
      });
      // Uses the group made in init or removeAll, so one of those must have run first.
      this.buttonGroup.add(button);
      this.add(button);
      return button;
   }

   public void addPreview() {

      Integer size = this.getSizeY();
      loadEntries(AppContext3.getInstance().getSegmentManager().getSegments());
      // Dropdown size follows the button height: for getSizeY 32 it is 56 wide and 40 tall.
      previewPanel = new ActionDropdown(entries, new Dimension(size.intValue() + 24, size.intValue() + 8));
      this.add(previewPanel);
   }

   public void loadEntries(List<SegmentInfo> segmentInfoList) {

      boolean flag = BaseOptionsPanel.primaryFlag();
      // The static list is rebuilt on every call, so entries from an earlier load are dropped.
      entries = new ArrayList<>();
      Document5 document = AppContext5.getInstance().getCurrentDocument();
      Path defaultPath = AppPaths.getInstance().getPath(document);
      // With no segments, one entry pointing at the current document's default path is added
      // instead.
      if(segmentInfoList.isEmpty()) {
         this.addPathEntry(defaultPath);
         return;
      }

      Document5 currentDocument = AppContext5.getInstance().getCurrentDocument();
      Path segmentRoot = AppContext2.getInstance().getSegmentPath(currentDocument);
      Iterator<SegmentInfo> iterator = segmentInfoList.iterator();
      boolean skipCheck = !flag;

      while(skipCheck || iterator.hasNext()) {
         skipCheck = false;
         SegmentInfo segment = iterator.next();
         // Entry path is segment root, then the segment's directory, then its file name; root /r,
         // directory a and file b give /r/a/b.
         Path path = segmentRoot.resolve(segment.getDirectory()).resolve(segment.getFileName());
         ButtonFactory entry = new ButtonFactory(
            new Icon2(segment.getFileName()),
            new Messages(strings[65]),
            "",
            path.toString(),
            Integer.valueOf(this.getSizeY()),
            EnableState.ENABLED,
            Boolean.valueOf(true),
            JButton.class,
            null, //clickActionNamespace
            null, //clickActionString
            this.createAction());
         entries.add(entry);
      }

   }

   private void addPathEntry(Path path) {

      // The path string gets a fixed suffix appended before it is stored as the entry's value.
      Messages title = new Messages(strings[55]);
      ButtonFactory entry =
         new ButtonFactory(
                 new ui.Icon2(FileUtils2.resource(strings[4])),
                 title,
                 "",
                 path + strings[61],
                 Integer.valueOf(this.getSizeY()),
                 EnableState.ENABLED,
                 Boolean.valueOf(true),
                 JButton.class,
                 null,
                 null,
                 this.createAction());
      entries.add(entry);
   }

   private Action createAction() {

      // A new action per call, so no two entries share one.
      return new IconNamedAction(this, "");
   }

   @Override
   public boolean updateVisibility() {

      boolean flag = BaseOptionsPanel.primaryFlag();
      // Simple mode skips the feature checks and only refreshes.
      if(this.simpleMode) {
         this.refresh();
         return true;
      }

      Iterator<JRadioButton> iterator = this.buttons.iterator();
      boolean skipCheck = !flag;

      // Only buttons from loadButtons are visited; a button whose command matches none of the
      // prefixes stays visible.
      while(skipCheck || iterator.hasNext()) {
         skipCheck = false;
         JRadioButton button = iterator.next();
         String actionCommand = button.getActionCommand();
         boolean visible = true;
         // Checks run in order and each match overwrites visible, so the last matching prefix
         // decides.
         if(actionCommand.startsWith(strings[18])) {
            visible = Feature.CloudSegmentation.isEnabled();
         }

         if(actionCommand.startsWith(strings[63])) {
            visible = Feature.VolumeObjectCreation.isEnabled();
         }

         if(actionCommand.startsWith(strings[38])) {
            visible = Feature.VolumeObjectCreation.isEnabled();
         }

         if(actionCommand.startsWith(strings[71])) {
            visible = Feature.VolumeObjectCreation.isEnabled();
         }

         if(actionCommand.startsWith(strings[69])) {
            visible = Feature.VolumeObjectCreation.isEnabled();
         }

         if(actionCommand.startsWith(strings[15])) {
            visible = this.getController().isExtendedMode();
         }

         if(actionCommand.startsWith(strings[39])) {
            visible = this.getController().isExtendedMode();
         }

         // Visibility and enabled state are kept equal, so a hidden button can never be triggered.
         button.setVisible(visible);
         button.setEnabled(visible);
      }

      return true;
   }

   @Deprecated
   public void selectCommand(String command) {

      boolean flag = BaseOptionsPanel.primaryFlag();
      BaseSolid selection = this.getController().getSelectedSolid();
      // -1 stands for no selected solid; canSelect only blocks positive ids, so -1 never blocks
      // anything.
      int selectionType = selection != null ? selection.getTypeId() : -1;

      int index = 0;
      boolean skipCheck = !flag;

      while(skipCheck || index < this.buttons.size()) {
         skipCheck = false;
         JRadioButton button = this.buttons.get(index);
         // A refused match replaces the command with a fallback entry, and later buttons are
         // compared against that new value.
         if(command.equals(button.getActionCommand()) && !this.selectIfAllowed(selectionType, index, button)) {
            command = strings[57];
         }

         ++index;
      }

      this.updateSelection(command);
      // Choosing the default command updates the buttons but keeps the previously remembered
      // command.
      if(command != null && !command.equals(strings[53])) {
         this.selectedCommand = command;
      }

   }

   @Deprecated
   public boolean selectIfAllowed(int selectionObjectId, int index, JRadioButton button) {

      // Fetches the id and extra at the same index as the button, relying on the parallel lists
      // staying aligned.
      boolean allowed = this.canSelect(
         selectionObjectId, ids.get(index).intValue(), extras.get(index));
      if(allowed) {
         button.setSelected(true);
      }

      return allowed;
   }

   public boolean canSelect(
      int selectionObjectId,
      int optionId,
      String extra) {

      // An option cannot be chosen while an object of its own type is selected: option 3202 with a
      // selected type of 3202 returns false without asking the controller.
      if(optionId > 0 && optionId == selectionObjectId) {
         return false;
      }

      // Otherwise the controller decides, and activating the option is part of the check.
      return this.getController().activate(optionId, extra);
   }

   public void updateSelection(String command) {

      boolean flag = BaseOptionsPanel.secondaryFlag();
      if(this.simpleMode) {
         // In simple mode only a switch back to the default command is shown; other commands leave
         // the buttons as they are.
         if(strings[53].equals(command)) {
            this.selectDefault();
         }

         return;
      }

      Manipulator3 manipulator = Manipulator3.getInstance();
      boolean hasSelection = SelectionManager.getSelection() != null;
      boolean translating = false;
      boolean rotating = false;
      if(manipulator != null) {
         // A transform counts only while something is selected; in ROTATE mode with the flag set,
         // translating is also marked.
         switch(manipulator.mode) {
         case TRANSLATE:
            translating = hasSelection;
            break;
         case ROTATE:
            rotating = hasSelection;
            if(flag) {
               translating = hasSelection;
            }
            break;
         default:
            break;
         }
      }

      // Runs after the manipulator checks, so a null command changes nothing.
      if(command == null) {
         return;
      }

      // All buttons are enabled only when the controller is idle, no transform is active and the
      // default command is chosen.
      boolean enableAll = !this.getController().isBusy() && !rotating && !translating
         && command.equals(strings[53]);

      Iterator<JRadioButton> iterator = this.buttons.iterator();
      boolean skipCheck = flag;

      while(skipCheck || iterator.hasNext()) {
         skipCheck = false;
         JRadioButton button = iterator.next();
         // Exactly the buttons whose command equals the given one end up selected.
         button.setSelected(button.getActionCommand().equals(command));
         if(button.getActionCommand().equals(strings[53])) {
            // The default button stays enabled so the user can always return to it; with the flag
            // set it also passes through the general rule below.
            button.setEnabled(true);
            if(!flag) {
               continue;
            }
         }

         // While a non-default command is active, only its own button and the default stay
         // enabled.
         button.setEnabled(enableAll || button.getActionCommand().equals(command));
      }

      // The dropdown follows the same rule, also staying enabled for one specific command; this
      // method only ever turns its arrow off, never back on.
      previewPanel.setEnabled(enableAll || command.equals(strings[7]));
      if(command.equals(strings[50])) {
         previewPanel.setArrowEnabled(false);
      }

   }

   @Deprecated
   public void resetSelection() {

      boolean flag = BaseOptionsPanel.secondaryFlag();
      Iterator<JRadioButton> iterator = this.buttons.iterator();
      boolean skipCheck = flag;

      while(skipCheck || iterator.hasNext()) {
         skipCheck = false;
         JRadioButton button = iterator.next();
         // Selects the default button; when the flag is set it falls through to the deselect step
         // as well.
         if(button.getActionCommand().equals(strings[53])) {
            button.setSelected(true);
            if(!flag) {
               continue;
            }
         }

         button.setSelected(false);
         button.setEnabled(true);
      }
   }

   // Decodes the string table from length-prefixed chunks
   static {
      // Fills a 72-slot table from two data parts, each read as chunks whose lengths are stored in
      // the data itself.
      String[] decoded = new String[72];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      // Initial chunk length for the first part; each later length is read from the character
      // right after the previous chunk.
      char chunkLength = '\u0012';
      int position = -1;
      int seed = 56;
      boolean lastPart = false;

      while(true) {
         position++;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int key;
            // Each character is combined with the part's seed and one of seven keys chosen by its
            // position within the chunk modulo 7.
            switch(index % 7) {
            case 0:
               key = 117;
               break;
            case 1:
               key = 25;
               break;
            case 2:
               key = 127;
               break;
            case 3:
               key = 124;
               break;
            case 4:
               key = 77;
               break;
            case 5:
               key = 73;
               break;
            default:
               key = 14;
               break;
            }
            chars[index] = (char)(chars[index] ^ (seed ^ key));
            index++;
         } while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         // While data remains, the next character gives the next chunk's length and decoding
         // continues.
         if(position < dataLength) {
            chunkLength = data.charAt(position);
            continue;
         }

         // After the second part has been consumed, the loop ends.
         if(lastPart) {
            break;
         }

         // Switches to the second part with its own initial length and seed, restarting the read
         // position.
         data = "";
         dataLength = "".length();
         chunkLength = '\u001a';
         position = -1;
         seed = 49;
         lastPart = true;
      }

      strings = decoded;
      // Set after the table is assigned, so it depends on entry 50 having been filled.
      noneCommand = strings[50];
   }
}
