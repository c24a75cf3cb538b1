package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PasswordDialog2 extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * One settings object for the dialog's whole life. Changes made to it through getSettings show
	 * in the boxes only after loadSettingsIntoControls.
	 */
	private final ExportOptions3 settings = new ExportOptions3();
	private final JCheckBox metadataBox = new JCheckBox("Metadata");
	private final JCheckBox overwriteBox = new JCheckBox("Overwrite");
	private final JCheckBox cropBox = new JCheckBox("Crop");
	private final JCheckBox compressBox = new JCheckBox("Compress");
	private final JCheckBox strictBox = new JCheckBox("Strict");
	private final JCheckBox fastReadBox = new JCheckBox("Fast read");

	public PasswordDialog2(JFrame owner)
	{
		// Modal: setVisible(true) blocks the caller until OK or Cancel hides the dialog.
		super(owner, true);
		JPanel options = new JPanel(new GridLayout(0, 1));
		options.add(metadataBox);
		options.add(overwriteBox);
		options.add(cropBox);
		options.add(compressBox);
		options.add(strictBox);
		options.add(fastReadBox);

		JButton okButton = new JButton("OK");
		// Stores before hiding, so the caller, which resumes on hiding, reads the new values.
		okButton.addActionListener(e -> {
			storeControlsIntoSettings();
			setVisible(false);
		});
		JButton cancelButton = new JButton("Cancel");
		// Cancel leaves the settings as they were, but the boxes keep the user's edits until
		// loadSettingsIntoControls runs again.
		cancelButton.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(options, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		addComponentListener(new VisibilityListener(this));
		pack();
		// Called after pack, so the placement uses the dialog's final size.
		setLocationRelativeTo(owner);
	}

	public ExportOptions3 getSettings()
	{
		return settings;
	}

	public ExportOptions3 getPassword()
	{
		// Returns the same object as getSettings.
		return settings;
	}

	void loadSettingsIntoControls()
	{
		metadataBox.setSelected(settings.includeMetadata);
		overwriteBox.setSelected(settings.overwrite);
		cropBox.setSelected(settings.autoCrop);
		compressBox.setSelected(settings.compress);
		strictBox.setSelected(settings.strict);
		fastReadBox.setSelected(settings.nativeReaderEnabled);
	}

	private void storeControlsIntoSettings()
	{
		settings.includeMetadata = metadataBox.isSelected();
		settings.overwrite = overwriteBox.isSelected();
		settings.autoCrop = cropBox.isSelected();
		settings.compress = compressBox.isSelected();
		settings.strict = strictBox.isSelected();
		settings.nativeReaderEnabled = fastReadBox.isSelected();
	}
}
