package unnamed;

import annotations.NotNull;
import annotations.Nullable;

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

public class RadioOptionPanel extends BasePanel2
	implements ActionListener
{
	private static final long serialVersionUID = 1L;

	protected boolean basicMode = false;

	@Nullable
	private ButtonGroup buttonGroup = null;

	private JRadioButton defaultButton;

	@Deprecated
	private List<JRadioButton> buttons = new ArrayList<>();
	@Deprecated
	private List<String> labels = new ArrayList<>();
	@Deprecated
	private List<Integer> codes = new ArrayList<>();
	@Deprecated
	private List<String> values = new ArrayList<>();

	public String selectedCommand = strings[64];

	private static ActionToolBar panel;
	private static List<ButtonFactory> items;
	private static RadioOptionPanel instance;

	public boolean isBasic()
	{
		return basicMode;
	}

	// the application context the panel's actions work on (BasePanel2's)
	public AppContext5 getController()
	{
		return getAppContext();
	}

	public static ActionToolBar getPanel() {
		return panel;
	}

	public static List<ButtonFactory> getItems() {
		return items;
	}

	// the panel the application made last
	public static RadioOptionPanel getInstance() {
		return instance;
	}

	// the command of the mode picked last on that panel
	public static String getCurrentValue() {
		return instance == null ? null : instance.selectedCommand;
	}

	// keeps the command as the one picked last
	public void store(String command) {
		if (command != null)
			this.selectedCommand = command;
	}

	// picks the command's mode again
	public void apply(String command) {
		if (command != null)
			setSelection(command);
	}

	// applies the item code the toolbar's icon choice stands for (IconSelectAction's name for applyItem)
	public boolean report(int selectedIndex, int code, String value) {
		return applyItem(selectedIndex, code, value);
	}

	// the application's status text tells the message
	public void showStatus(String message) {
		Settings4.setStatus(message);
	}

	RadioOptionPanel(AppContext5 appContext, int size){
		super(appContext, size);
		instance = this;
		this.basicMode = getAppContext().isBasicMode();
		initialize();
		this.setLayout(new WrapFlowLayout(WrapFlowLayout.LEFT));
	}

	@Override
	public final boolean initialize()
	{
		if (this.basicMode) {
			// initialize new button group to avoid ghosting
			this.buttonGroup = new ButtonGroup();
		}

		// set itemCreateMode to null to resume default validation rules
		getAppContext().dispatch(ViewEvent.SET_ITEM_CREATE_MODE_CLASS, null);

		try {
			// set basic mode operations and radio buttons only
			if (isBasic()) {
				Log.logger.info(strings[50]);
				buildButtons();
				return true;
			}

			// add radioButtons to the main bar
			loadButtons();

		} catch ( Exception ex ) {
			//catch any errors thrown
			Log.logger.error(strings[8]);
			Log.logger.error( ex.getLocalizedMessage() );
		}
		return true;
	}

	/**
	 * Builds the radio buttons from the configured button profiles.
	 */
	@Deprecated
	private void loadButtons()
	{
		for (String lineBtnProfile : (List<String>) getAppContext().getSettings().get(strings[19])) {
        		String[] part1 = lineBtnProfile.split("");
        		if ((part1 == null) || (part1.length < 4))  {
        			continue;
        		}

        		String label = part1[0].trim();
        		String command = part1[1].trim();
        		String iconBase = part1[2].trim();

        		Messages tt = new Messages(null, part1[3].trim());
        		int code = -1;

        		if (part1.length >= 5) {
        			try {
        				code = Integer.parseInt(part1[4].trim());
        			} catch ( Exception ex ) {
        				continue;
                     }
        		}

        		// The optional sixth field holds the value.
        		String value = "";

        		if (part1.length >= 6)
        			value = part1[5].trim();

        		List bkImages = ButtonFactory.listOf(new String[] {
        			iconBase,
        			iconBase + strings[67],
        			iconBase + strings[12]});

                // Code 3202 stands for the toolbar panel instead of a button
        		if (code == 3202) {
        			createPanel();
        			continue;
        		}

        		JRadioButton button = ButtonFactory.createRadioButton(Messages.DEFAULT, bkImages, getStyle(),
        			command, null, tt, getIconSize());
        		button.addActionListener(this);
        		button.setSelected(command.equals(strings[9]));
        		this.buttons.add(button);

        		// Code 3425 is only shown when RFTAG is enabled
				if (code == 3425) {
					if (FeatureFlags.RFTAG.isEnabled())
						add(button);
				}
				else add(button);

        		this.labels.add(label);
        		this.codes.add(Integer.valueOf(code));
        		this.values.add(value);
        	}
        }

	///
	/// Applies the command of the pressed button when it is selected,
	/// otherwise selects the current selection again.
	/// @param e the action event
	///
	@Override
	public void actionPerformed(ActionEvent e) {
		boolean flag = true;
		Object o = e.getSource();
		if (o instanceof JRadioButton)
			flag = ((JRadioButton)o).isSelected();
		if (flag)
			setSelection(e.getActionCommand());
		else
			getAppContext().select(getAppContext().getSelected());
		 }

		///
		/// Replaces the button group before removing all components.
		///
		@Override
		public void removeAll() {
			this.buttonGroup = new ButtonGroup();
			super.removeAll();
		}

		private void buildButtons()
		{
			// Default
			addHomeButton();
			selectDefault();

			addOptionThree();
			addOptionFour();
			addOptionFive();
			addOptionSix();

			addOptionSeven();
			addOptionEight();
			addOptionNine();
			addOptionTen();

			addOptionEleven();

			addOptionTwelve();
			addOptionThirteen();
			addOptionFourteen();
			addOptionFifteen();

			addOptionSixteen();
			addOptionSeventeen();

			addOptionEighteen();
			addOptionNineteen();

			addOptionTwenty();

			addOptionTwentyOne();
		}

		public void addHomeButton(){
			defaultButton = addRadioButton(strings[2], strings[64], 0);
		}
		public void addOptionThree(){
			if (!basicMode)
				addRadioButton(strings[43], strings[40], 3202);
		}
		public void addOptionFour(){
			if (!basicMode)
				addRadioButton(strings[0], strings[15], 3204);
		}
		public void addOptionFive(){
			if (!basicMode)
				addRadioButton( strings[4], strings[32], 3203);
		}
		public void addOptionSix(){
			addRadioButton(strings[52], strings[60], 3201);
		}
		public void addOptionSeven(){
			addRadioButton(strings[65], strings[10], 3105, strings[48]);
		}
		public void addOptionEight(){
			if (!basicMode)
				addRadioButton( strings[13], strings[23], 3105);
		}
		public void addOptionNine(){
			if (!basicMode)
				addRadioButton(strings[46], strings[49], 3105, strings[42]);
		}
		public void addOptionTen(){
			if (!basicMode)
				addRadioButton( strings[3], strings[41], 3105, strings[14]);
		}
		public void addOptionEleven(){
			if (!basicMode)
				addRadioButton(strings[1], strings[31], 3306);
		}
		public void addOptionTwelve(){
			if (!basicMode && FeatureFlags.VolumeObjectCreation.isEnabled())
				addRadioButton(strings[44], strings[18], 3430, strings[7]);
		}
		public void addOptionThirteen(){
			if (!basicMode)
				addRadioButton(strings[38], strings[25], 3430, strings[47]);
		}
		public void addOptionFourteen(){
			if (!basicMode)
				addRadioButton(strings[20], strings[59], 3430, strings[54]);
		}
		public void addOptionFifteen(){
			if (!basicMode && FeatureFlags.VolumeObjectCreation.isEnabled())
				addRadioButton( strings[11], strings[70], 3413, strings[26]);
		}
		public void addOptionSixteen(){
			if (!basicMode && FeatureFlags.VolumeObjectCreation.isEnabled() )
				addRadioButton( strings[69], strings[45], 3408);
		}
		public void addOptionSeventeen(){
			if (!basicMode)
				addRadioButton( strings[22], strings[35], 3424, strings[30]);
		}
		public void addOptionEighteen(){
			if (!basicMode && FeatureFlags.RFTAG.isEnabled())
				addRadioButton(strings[34], strings[51], 3425, strings[24]);
		}
		public void addOptionNineteen(){
			addRadioButton(strings[55], strings[56], 1005);
		}
		public void addOptionTwenty(){
			if (!basicMode && getAppContext().isReady())
				addRadioButton(strings[53], strings[58], 3408, strings[68]);
		}
		public void addOptionTwentyOne(){
			if (getAppContext().isReady())
				addRadioButton(strings[6], strings[27], 1002);
		}

		///
		/// Sets defaultButton to be Selected
		///
		public void selectDefault()
		{
			defaultButton.setSelected(true);
		}

		///
		/// Calls ButtonFactory and returns a button with the parameters
		/// Overloaded method to allow for optional value parameter.
		/// @param id the icon base name of the button.
		/// @param name The action command of the button.
		/// @param index The item code applied when the button is pressed.
		/// @return Returns the  button.
		///
		public @NotNull JRadioButton addRadioButton(@NotNull String id, @NotNull String name, int index)
		{
			return addRadioButton(id, name, index, null);
		}

		/// Calls ButtonFactory and returns a button with the parameters
		/// @param id the icon base name of the button.
		/// @param name The action command of the button.
		/// @param index The item code applied when the button is pressed.
		/// @param value The value of the button.
		/// @return Returns the  button.
		///
		public @NotNull JRadioButton addRadioButton(@NotNull String id, @NotNull String name, int index, @Nullable String value)
		{
			Messages tt = new Messages(strings[28] + name);
			List icons = ButtonFactory.listOf(new String[] {
					id,
					id + strings[62],
					id + strings[29]});

			JRadioButton button = ButtonFactory.createRadioButton(Messages.DEFAULT, icons, getStyle(),
				name, null, tt, getIconSize());
			button.addActionListener(e -> {
				Item3 item = getAppContext().getSelectedItem();
				applyItem(item != null ? item.getIndex() : -1, index, value);
			});
			this.buttonGroup.add(button);
			add(button);
			return button;
		}

		///
		/// Loads the catalog items and adds the toolbar panel built from them.
		///
		public void createPanel()
		{
			Integer size = getIconSize();
			loadItems(EventBus.getRoot().getCatalog().getItems());
			panel = new ActionToolBar(items, new Dimension(size + 24, size + 8));
			add(panel);
		}

		///
		/// Fills 'items' with one button per file entry, or with a single
		/// folder item when the list is empty.
		/// @param list the file entries to create buttons for
		///
		public void loadItems(List<FileEntry> list)
		{
			items = new ArrayList<>();

			Config2 config = Services.getInstance().getConfig();
			Path folderPath = AppContext.getCurrent().resolvePath(config, false);
			if(list.isEmpty()) {
				addFileItem(folderPath);
			} else {

				config = Services.getInstance().getConfig();
				Path basePath = AppContext.getCurrent().resolvePath(config, false);
					for (FileEntry entry : list)
					{
						Path filePath = basePath.resolve(entry.getFolder())
											.resolve(entry.getName());
						ButtonFactory button = new ButtonFactory(
								new StringValue2(entry.getName()),
								new Messages(strings[33]), "",
								filePath.toString(),
								 this.getIconSize(), ItemState.ENABLED, true,
								JButton.class, null, null, createAction());

						items.add(button);
					}
			}
		}

		///
		/// Adds a single item for the given folder path to 'items'.
		/// @param path The folder path.
		///
		private void addFileItem(Path path)
		{
			ButtonFactory button = new ButtonFactory(
					new StringValue2(String.valueOf(FileUtils2.pathOf(strings[66]))),
					new Messages(strings[61]), "",
					path + strings[16],
					 this.getIconSize(), ItemState.ENABLED, true,
					JButton.class, null, null, createAction());
			items.add(button);
		}

		///
		/// Creates the action used by the toolbar items.
		///
		private Action createAction()
		{
			return new IconSelectAction( this, "" );
		}

		///
		/// Refreshes in basic mode; otherwise shows and enables each button
		/// depending on the feature flags and the application state.
		/// @return Returns true
		///
		@Override
		public boolean updateVisibility()
		{
			if (this.basicMode) {
				refreshState();
			 return true;
			}

			for (JRadioButton button : this.buttons)
			{
				boolean vis = true;
				String ac = button.getActionCommand();

				if (ac.startsWith(strings[57]))
				{
					vis = FeatureFlags.CloudSegmentation.isEnabled();
				}
				if (ac.startsWith(strings[21]))
				{
					vis = FeatureFlags.VolumeObjectCreation.isEnabled();
				}
				if (ac.startsWith(strings[39]))
				{
					vis = FeatureFlags.VolumeObjectCreation.isEnabled();
				}
				if (ac.startsWith(strings[36]))
				{
					vis = FeatureFlags.VolumeObjectCreation.isEnabled();
				}
				if (ac.startsWith(strings[5]))
				{
					vis = FeatureFlags.VolumeObjectCreation.isEnabled();
				}
				if (ac.startsWith(strings[71]))
				{
					vis = getAppContext().isReady();
				}
				if (ac.startsWith(strings[63]))
				{
					vis = getAppContext().isReady();
				}

				button.setVisible(vis);
				button.setEnabled(vis);
			}
			return true;
		}

		///
		/// Applies the button matching the command and updates the buttons;
		/// falls back to the default command when applying fails.
		/// @param command the action command of the pressed button
		///
		@Deprecated
		public void setSelection(String command)
		{
			Item3 item = getAppContext().getSelectedItem();
			int selectedIndex = item != null ? item.getIndex() : -1;
			for(int i = 0; i < this.buttons.size(); ++i) {
				JRadioButton button = this.buttons.get(i);
				if (command.equals(button.getActionCommand())) {
					if (!applySelection(selectedIndex, i, button))
						command = strings[64];
				}
			}
			updateButtons(command);

			if ((command != null) &&
					(!command.equals(strings[64]))) {
				this.selectedCommand = command;
			}
		}

		///
		/// Applies the code and value stored for the button and selects it on success.
		/// @param selectedIndex index of the currently selected item, or -1
		/// @param i position of the button in the list
		/// @param button the button to select
		/// @return whether the item was applied
		///
		@Deprecated
		public boolean applySelection(int selectedIndex, int i, JRadioButton button)
		{
			boolean applied = applyItem(selectedIndex,
					codes.get(i),
					values.get(i));
			if (applied)
				button.setSelected(true);
			return applied;
		}

		///
		/// Applies the code and value unless the code equals the selected index.
		/// @param selectedIndex index of the currently selected item, or -1
		/// @param code code to apply
		/// @param value value to apply
		/// @return false if the code is already selected, otherwise the result of applying it
		///
		public boolean applyItem(int selectedIndex, int code, String value)
		{
			if ((code > 0) && (code == selectedIndex))
				return false;
			return getAppContext().applyValue(code, value);
		}

		///
		/// Selects the button matching the command and enables the buttons
		/// depending on the transform mode and the application state.
		/// @param command the command of the button to select
		///
		public void updateButtons(String command)
		{
			if (this.basicMode) {
				if (strings[64].equals(command)) {
					selectDefault();
				}
				return;
			}

			ConstraintManager cm = ConstraintManager.getInstance();
			Session2 session = Session2.getInstance();
			boolean motion = false;
			boolean transform = false;
			boolean translate = session != null;

			if (cm != null) {
				switch (switchMap()[cm.mode.ordinal()]) {
					case 1:
						motion = translate;
						break;
					case 2:
						transform = translate;
						break;
					default:
						motion = false;
						transform = false;
				}
			}
			if (command == null)
				return;
			boolean enabled = (!getAppContext().isBusy())
				&& (!transform)
				&& (!motion)
				&& (command.equals(strings[64]));
			for (JRadioButton button : this.buttons) {
				button.setSelected(button.getActionCommand().equals(command));
				if (button.getActionCommand().equals(strings[64])) {
					button.setEnabled(true);
					continue;
				}
				button.setEnabled(enabled || button.getActionCommand().equals(command));
			}

			this.panel.setEnabled(
				(enabled) || (command.equals(strings[17])));
			if (command.equals(strings[37]))
				this.panel.setArrowEnabled(false);
		}

		///
		/// Selects the default button and deselects and enables the others.
		///
		@Deprecated
		public void resetButtons()
		{
			for (JRadioButton button : this.buttons) {
				if (button.getActionCommand().equals(strings[64])) {
					button.setSelected(true);
					continue;
				}
				button.setSelected(false);
				button.setEnabled(true);
			}
		}

		// Maps TransformMode ordinals to the switch cases used in updateButtons
		static int[] switchMap()
		{
			int[] arr = switchMap;
			if (arr != null) {
				return arr;
			}
			arr = new int[TransformMode.values().length];
			try {
				arr[TransformMode.DEFAULT.ordinal()] = 3;
			} catch ( NoSuchFieldError ignored ) {}
			try {
				arr[TransformMode.ROTATE.ordinal()] = 2;
			} catch ( NoSuchFieldError ignored ) {}
			try {
				arr[TransformMode.TRANSLATE.ordinal()] = 1;
			} catch ( NoSuchFieldError ignored ) {}
			switchMap = arr;
			return arr;
		}

	private static volatile int[] switchMap;
	private static final String[] strings;
	private static final String defaultTag;

	// Decodes the string table
	static
	{
		String[] tempArray = new String[72];
		int i = 0;

		String temp = "";
		int n1 = "".length();

		int n2 = 9;
		int b = -1;
		int key = 119;
		boolean lastPart = false;

		while (true)
		{
			b++;
			char[] array = temp.substring(b, b + n2).toCharArray();
			int k = 0;
			do
			{
				switch (k % 7)
				{
					case 0:
						array[k] = (char) (array[k] ^ key ^ 3);
						break;
					case 1:
						array[k] = (char) (array[k] ^ key ^ 3);
						break;
					case 2:
						array[k] = (char) (array[k] ^ key ^ 79);
						break;
					case 3:
						array[k] = (char) (array[k] ^ key ^ 78);
						break;
					case 4:
						array[k] = (char) (array[k] ^ key ^ 4);
						break;
					case 5:
						array[k] = (char) (array[k] ^ key ^ 27);
						break;
					default:
						array[k] = (char) (array[k] ^ key ^ 107);
						break;
				}
				k++;
			} while (k < array.length);

			tempArray[i++] = new String(array).intern();

			b += n2;
			if (b < n1) {
				n2 = temp.charAt(b);
				continue;
			}
			if (lastPart) {
				break;
			}

			temp = "";
			n1 = "".length();
			n2 = 16;
			b = -1;
			key = 67;
			lastPart = true;
		}

		strings = tempArray;
		defaultTag = strings[37];
	}
}
