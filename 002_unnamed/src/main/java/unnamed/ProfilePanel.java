/*
 * A Swing panel that shows three axis-constraint toggles, four read-only value fields and a
 * profile combo box, and keeps them in step with the shared Manipulator3 singleton. A toggle click
 * runs onToggleChanged, which writes the X, Z or Y constraint to the manipulator and highlights
 * the matching field; refresh reads the same constraints back into the toggles. While two toggles
 * are selected the third is disabled, and a locked manipulator clears and disables all three.
 * Profiles come from SelectionManager with hidden ContextualTarget items left out, and onChange
 * keeps the list current. Layout constraints, font names and icon names are read from the static
 * strings table.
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

public class ProfilePanel extends JPanel implements HostListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Lookup table for layout constraints, font names, icon names and message keys. The static
	 * block below is declared before normalFont and boldFont, so in static initialization order it
	 * fills the table before those fonts read entries 12 and 4.
	 */
	private static final String[] strings = new String[36];
	private static int[] guard;

	public static int[] getGuard() { return guard; }

	public static void setGuard(int[] newGuard) { guard = newGuard; }

	static
	{
		// The second run starts at the index the first run returned, so the two packed runs fill
		// consecutive slots of the table.
		int count = decodeStrings("", '\f', 7, 0);
		decodeStrings("", '\r', 64, count);
	}

	/**
	 * While this is null, refresh and onToggleChanged return at once; setContext can supply it
	 * after construction.
	 */
	private AppContext4 context = null;
	private static final Color redColor = Color.RED;
	private static final Color greenColor = Color.GREEN;
	private static final Color blueColor = Color.BLUE;
	private static final Color grayColor = Color.GRAY;
	private static final Border normalBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, grayColor);
	/**
	 * An empty outer border wrapped around the matte border, so fields in normal and highlighted
	 * states both carry the same compound border.
	 */
	private static final Border outerBorder = new EmptyBorder(0, 0, 0, 0);
	
	
	
	private static final Font normalFont = new Font(strings[12], Font.PLAIN, 11);
	private static final Font boldFont = new Font(strings[4], Font.BOLD, 11);
	/**
	 * Taken from the AppContext2 singleton once, when the panel is created.
	 */
	private SettingsStore settings = AppContext2.getInstance().getSettings();

	public SettingsStore getSettings()
	{
		return settings;
	}

	public void setSettings(SettingsStore settings)
	{
		this.settings = settings;
	}

	public JToggleButton getFirstToggle()
	{
		return firstToggle;
	}

	public JToggleButton getSecondToggle()
	{
		return secondToggle;
	}

	public JToggleButton getThirdToggle()
	{
		return thirdToggle;
	}

	public void setContext(AppContext4 context)
	{
		this.context = context;
	}

	public JTextField getFirstField()
	{
		return firstField;
	}

	public JTextField getSecondField()
	{
		return secondField;
	}

	public JTextField getThirdField()
	{
		return thirdField;
	}

	public JTextField getFourthField()
	{
		return fourthField;
	}

	/**
	 * Flips the selection only when the toggle is enabled. JToggleButton.setSelected does not fire
	 * an ActionEvent, so onToggleChanged does not run here and neither the manipulator nor the
	 * field highlight changes.
	 */
	public void toggleFirst()
	{
		if (firstToggle.isEnabled())
			firstToggle.setSelected(!firstToggle.isSelected());
	}

	public void toggleSecond()
	{
		if (secondToggle.isEnabled())
			secondToggle.setSelected(!secondToggle.isSelected());
	}

	public void toggleThird()
	{
		if (thirdToggle.isEnabled())
			thirdToggle.setSelected(!thirdToggle.isSelected());
	}

	public void setFirstText(String text)
	{
		firstToggle.setText(text);
	}

	public void setSecondText(String text)
	{
		secondToggle.setText(text);
	}

	public void setThirdText(String text)
	{
		thirdToggle.setText(text);
	}

	private JButton infoButton;
	private JPanel buttonPanel;
	private JToggleButton firstToggle;

	private JToggleButton secondToggle;
	private JToggleButton thirdToggle;
	private JTextField firstField;

	private JTextField secondField;

	private JTextField thirdField;

	private JTextField fourthField;

	private JPanel togglePanel;

	JComboBox<ComboItem> profileCombo;

	private ItemPickerDialog3 dialog;

	public ProfilePanel(AppContext4 context)
	{
		super();
		try
		{
			// Any exception thrown while building is logged by the outer catch and not rethrown,
			// so a failure leaves the later components unset.
			this.context = context;
		
			setLayout(new MigLayout(strings[8], strings[33], strings[5]));

			setPreferredSize(new Dimension(465, 48));



			togglePanel = new JPanel();

			// set up layout for toggles panel inclusion
			togglePanel.setLayout(new MigLayout(strings[17], strings[22], strings[30]));

			// All three toggles share this icon name and size 20; only their color pairs and
			// messages differ.
			String toggleIcon = strings[20];
			List colors1 = ButtonFactory.createColorList(strings[34], strings[21]);
			firstToggle = ButtonFactory.createToggle(Messages.DEFAULT, colors1, toggleIcon, new Messages(strings[24], ""), 20, true);
			firstToggle.addActionListener(event -> onToggleChanged(firstToggle));
			togglePanel.add(firstToggle, strings[7]);

			
			List colors2 = ButtonFactory.createColorList(strings[23], strings[29]);
			secondToggle = ButtonFactory.createToggle(Messages.DEFAULT, colors2, toggleIcon, new Messages(strings[3],
					""), 20, true);
			secondToggle.addActionListener(event -> onToggleChanged(secondToggle));
			togglePanel.add(secondToggle, strings[31]);
		
			
			List colors3 = ButtonFactory.createColorList(strings[1], strings[28]);
			thirdToggle = ButtonFactory.createToggle(Messages.DEFAULT, colors3, toggleIcon, new Messages(strings[3],
					""), 20, true);
			thirdToggle.addActionListener(event -> onToggleChanged(thirdToggle));
			togglePanel.add(thirdToggle, strings[19]);
		

			buttonPanel = new JPanel();
			// Added before togglePanel, which is added near the end of the constructor, so it
			// comes first in this panel's add order.
			add(buttonPanel, strings[13]);
			buttonPanel.setLayout(new MigLayout("", strings[25], strings[6]));

			
			 String infoIcon = strings[27];
			infoButton = new JButton();
			infoButton.addActionListener(event -> showInfoDialog());
			// Normal, selected and rollover icons come from the same icon name at size 20,
			// differing only in their second argument.
			infoButton.setIcon(IconLoader.load(infoIcon, strings[32], 20));
			infoButton.setSelectedIcon(IconLoader.load(infoIcon, strings[10], 20));
			infoButton.setRolloverIcon(IconLoader.load(infoIcon, strings[0], 20));
		
			buttonPanel.add(infoButton, strings[11]);

			profileCombo = new JComboBox<ComboItem>();
			profileCombo.setEditable(false);
			buttonPanel.add(profileCombo, strings[35]);
			profileCombo.setRenderer(new FormatRenderer());

			
			 
			 // The first three fields start with this text; the fourth is created empty.
			 String muText = strings[15];
			
			try {
				this.firstField = new JTextField(muText);
				styleField(this.getFirstField());
				this.togglePanel.add(this.getFirstField(), strings[26]);

				
				this.secondField = new JTextField(muText);
				styleField(this.getSecondField());
				this.togglePanel.add(this.getSecondField(), strings[2]);

			
				this.thirdField = new JTextField(muText);
				styleField(this.getThirdField());
				this.togglePanel.add(this.getThirdField(), strings[18]);

			
				this.fourthField = new JTextField();
				styleField(this.getFourthField());
				// The fourth field is always created, styled and made non-editable, but only
				// placed in the panel when FeatureFlags2 is enabled, so getFourthField stays
				// non-null either way.
				if (FeatureFlags2.isEnabled()) {
					this.togglePanel.add(this.getFourthField(), strings[9]);
				}
			}
			catch (Exception e) {
				// passThrough returns the same exception, so this throw lands in the outer catch
				// and is logged there.
				throw passThrough(e);
			}
			this.getFirstField().setEditable(false);
			this.getSecondField().setEditable(false);
			this.getThirdField().setEditable(false);
			this.getFourthField().setEditable(false);
			add(this.togglePanel, strings[16]);


			// Registers for change events last, so onChange only runs once the combo box and
			// fields exist.
			AppContext3.getInstance().addListener(this);
		}
		catch(Exception e)
		{
			Log.LOGGER.error(e);
		}
	}

	private void showInfoDialog()
	{
		java.awt.Frame parent = context.getWindowManager().getFrame();
	
		// Held in the field while showDialog runs, so reloadProfiles can call reload on it;
		// cleared once showDialog returns.
		dialog = new ItemPickerDialog3(
				parent, Messages.format(strings[14]), true);
		dialog.showDialog();
		dialog = null;
	}

	private void styleField(JTextField field)
	{
		field.setFont(normalFont);
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		// Insets of 20 on top and 30 on the right.
		field.setMargin(new Insets(20, 0, 0, 30));
		field.setBorder(new CompoundBorder(outerBorder,normalBorder));
	}

	public void refresh()
	{
		if(context == null)
			return;
	

		Manipulator3 m = Manipulator3.getInstance();
			
			// Locked: all toggles are cleared and disabled, and the method returns before the
			// field highlights are updated, so the fields keep their last look and the manipulator
			// is not written to.
			if (m.isLocked()) {
				firstToggle.setSelected(false);
				secondToggle.setSelected(false);
				thirdToggle.setSelected(false);
		
				firstToggle.setEnabled(false);
				secondToggle.setEnabled(false);
				thirdToggle.setEnabled(false);
		
				return;
			}

			// The second toggle carries Z and the third carries Y, matching onToggleChanged.
			firstToggle.setSelected(m.isConstrainX());
			secondToggle.setSelected(m.isConstrainZ());
			thirdToggle.setSelected(m.isConstrainY());
	
			highlightField(this.getFirstField(), firstToggle.isSelected(), redColor);
			highlightField(this.getSecondField(), secondToggle.isSelected(), greenColor);
			highlightField(this.getThirdField(), thirdToggle.isSelected(), blueColor);
	
			// A toggle is disabled only when both others are selected. Example: X and Z selected
			// gives first enabled (Y off), second enabled (Y off), third disabled (X and Z on).
			firstToggle.setEnabled(!secondToggle.isSelected() || !thirdToggle.isSelected());
			secondToggle.setEnabled(!firstToggle.isSelected() || !thirdToggle.isSelected());
			thirdToggle.setEnabled(!firstToggle.isSelected() || !secondToggle.isSelected());
	}

	/**
	 * Applies the new state of one of the toggles to the manipulator.
	 * 
	 * @param toggled the toggle that changed
	 */
	private void onToggleChanged(JToggleButton toggled)
	{
		if(context == null)
			return;
		
		Manipulator3 m = Manipulator3.getInstance();
		// Unlike refresh, the locked branch here also clears all three constraints on the
		// manipulator itself.
		if (m.isLocked()) {
			firstToggle.setSelected(false);
			secondToggle.setSelected(false);
			thirdToggle.setSelected(false);

			firstToggle.setEnabled(false);
			secondToggle.setEnabled(false);
			thirdToggle.setEnabled(false);

			m.setConstrainX(false);
			m.setConstrainY(false);
			m.setConstrainZ(false);
			return;
		}



		// Each branch re-derives the enabled state of the other two toggles with the same rule as
		// refresh. Example: Z already on and the user selects X, so the third toggle is disabled
		// while the second stays enabled because Y is off.
		if (toggled == firstToggle) {
			thirdToggle.setEnabled(!firstToggle.isSelected() || !secondToggle.isSelected());		
			secondToggle.setEnabled(!firstToggle.isSelected() || !thirdToggle.isSelected());	

			m.setConstrainX(firstToggle.isSelected());
			highlightField(this.getFirstField(), firstToggle.isSelected(), redColor);
		}
		if (toggled == secondToggle) {
			thirdToggle.setEnabled(!secondToggle.isSelected() || !firstToggle.isSelected());
			firstToggle.setEnabled(!secondToggle.isSelected() || !thirdToggle.isSelected());
			m.setConstrainZ(secondToggle.isSelected());
			highlightField(this.getSecondField(), secondToggle.isSelected(), greenColor);
		}
		if (toggled == thirdToggle) {
			firstToggle.setEnabled(!thirdToggle.isSelected() || !secondToggle.isSelected());		
			secondToggle.setEnabled(!thirdToggle.isSelected() || !firstToggle.isSelected());
			m.setConstrainY(thirdToggle.isSelected());
			highlightField(this.getThirdField(), thirdToggle.isSelected(), blueColor);
		}
	}

	private void highlightField(JTextField field, boolean isMine, Color color)
	{
		// A selected axis gets bold text and a 2-pixel border in the axis color; otherwise the
		// field returns to the plain font and 1-pixel gray border.
		if (isMine) {
			field.setFont(boldFont);
			field.setBorder(new CompoundBorder(outerBorder,BorderFactory.createMatteBorder(2, 2, 2, 2, color)));
		}
		else {
			field.setFont(normalFont);
			field.setBorder(new CompoundBorder(outerBorder,normalBorder));
		}
	}
	
	public void populateProfiles(AppContext3 appContext)
	{
		// A new SelectionListener3 is added on every call, before the model and selection are set,
		// so the setSelectedIndex below can reach it.
		profileCombo.addActionListener(new SelectionListener3(this));
		ComboItem[] current = getVisibleProfiles();
	
		int selIndex = 0;
		ComboItem itm = null;
		profileCombo.setModel(new DefaultComboBoxModel(current));
		
		// Keeps the last item that equals its owner's selected item; with no match, index 0 is
		// selected.
		for (int i = 0; i < profileCombo.getItemCount(); i++) {
			itm =  profileCombo.getItemAt(i);
			ComboItem sel = (itm.getOwner() != null ? itm.getOwner().getSelectedItem() : null);
			
			if(sel != null && itm.equals(sel)) {
				selIndex = i;
			}
		}

		profileCombo.setSelectedIndex(selIndex);
	}
	
	public void reloadProfiles()
	{
		ComboItem[] current = getVisibleProfiles();		
		// Replacing the model keeps the listeners already on the combo box; the selection is then
		// matched to the current camera.
		profileCombo.setModel(new DefaultComboBoxModel(current));
		
		if (dialog != null) {
			dialog.reload();
		}
		
		selectCurrentProfile();
	}
	
	private ComboItem[] getVisibleProfiles()
	{
		ComboItem[] ia = SelectionManager.getComboItems(true);

		if (CollectionUtils.isEmpty(ia))
			return ia;

		// Only ContextualTarget items that report hidden are dropped; every other item is kept.
		return Arrays.stream(ia).filter(p -> !(p instanceof ContextualTarget) || !((ContextualTarget) p).isHidden())
				.toArray(ComboItem[]::new);
	}
	
	public void selectCurrentProfile()
	{
		ComboItem itm = SelectionManager.getInstance().getCamera();
		int selIndex = profileCombo.getSelectedIndex();

		for (int i = 0; i < profileCombo.getItemCount(); i++) {
			// Matches by isSameAs and stops at the first match. Setting the index only when it
			// differs avoids a needless selection change, and with no match the selection stays as
			// it was.
			if (itm.isSameAs(profileCombo.getItemAt(i))) {
				if(selIndex == i) return;
		
				profileCombo.setSelectedIndex(i);
	
				return;
			}
		}
	}

	/**
	 * Acts only on ITEM_GROUP_MODIFIED events for ContextualTarget items. Re-shown items are
	 * appended at the end, not at their SelectionManager position, and the getIndexOf check keeps
	 * an item from being added twice.
	 */
	@Override
	public void onChange(ChangeEvent5 e) {
		// hidden targets leave the combo box, visible ones are added back
		BaseSolid target;
		if ((target = e.getTarget()) instanceof ContextualTarget) {
			ContextualTarget cloned = (ContextualTarget)target;
			if (e.getType() == ChangeType.ITEM_GROUP_MODIFIED) {

				DefaultComboBoxModel model = (DefaultComboBoxModel)this.profileCombo.getModel();
				if (model == null) {
					return;
				}
				if (cloned.isHidden()) {
					model.removeElement(cloned);
					return;
				}
				if (model.getIndexOf(cloned) < 0) {
					model.addElement(cloned);
				}
			}
		}
	}

	private static Exception passThrough(Exception e)
	{
		return e;
	}

	// Strings are stored XOR-masked in length-prefixed chunks.
	private static int decodeStrings(String packed, int firstLength, int key, int index)
	{
		// Reads the first chunk with firstLength characters. Each later chunk's length is the
		// single character just after the previous chunk, which the position increment then skips.
		// Each character is XORed with key combined with the mask for its place in the chunk, the
		// result is interned into consecutive slots from index, and the next free index is
		// returned.
		int length = packed.length();
		int chunkLength = firstLength;
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ (key ^ stringMask(j)));
			}
			strings[index++] = new String(chars).intern();
			if ((position += chunkLength) >= length) {
				return index;
			}
			chunkLength = packed.charAt(position);
		}
	}

	private static int stringMask(int position)
	{
		// The mask depends only on the position within the chunk modulo 7, so characters 0 and 7
		// of a chunk get the same mask.
		switch (position % 7) {
			case 0:
				return 19;
			case 1:
				return 33;
			case 2:
				return 39;
			case 3:
				return 98;
			case 4:
				return 103;
			case 5:
				return 118;
			default:
				return 28;
		}
	}
}
