/*
 * Builds a Swing panel with two titled groups: a combo box listing the OpenCL devices reported by
 * ClContext, and buttons that each open PatchOptionsDialog for one DemoType. The constructor
 * fetches the shared context objects first, then calls populateDevices, which fills the devices
 * list, then buildButtons, which reads that list, so this call order is required. Every layout
 * constraint and label key comes from the static strings table, which is filled once when the
 * class loads. When no device is listed, both groups are disabled.
 */
package unnamed;

import com.jogamp.opencl.CLDevice;

import app.DemoType;
import app.opencl.ClContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Panel for choosing the OpenCL device and for opening the demos.
 */
public class DemoPatchPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	ClContext deviceManager;
	AppContext5 settings;
	AppContext3 clSupport;
	/**
	 * Set by populateDevices and later read by buildButtons and the combo box listener; transient
	 * keeps it out of the panel's serialized form.
	 */
	private transient List<CLDevice> devices;

	/**
	 * Creates a new instance of <tt>DemoPatchPanel</tt>.
	 */
	public DemoPatchPanel() {
		super();
		setLayout(new MigLayout(strings[12], strings[13], strings[20]));
		this.settings = AppContext5.getInstance();
		this.deviceManager = ClContext.getInstance();
		this.clSupport = AppContext3.getClSupport();
		populateDevices();
		buildButtons();
	}

	private void populateDevices() {
		final Checks[] flags = SettingsDialog.getFlags();
		int selectedIndex = -1;
		// An unavailable context yields an empty list, which leads to both panels being disabled
		// further down.
		this.devices = deviceManager.isAvailable() ? deviceManager.getDevices() : new ArrayList<>();
		Vector<String> cmbxData = new Vector<>();
		// when flags are set, the first pass runs without the bounds check
		int i = 0;
		boolean checkBounds = flags == null;
		while (!checkBounds || i < devices.size()) {
			cmbxData.add(devices.get(i).getName());
			// This compares by identity, so if no listed object is the selected device,
			// selectedIndex stays -1 and the combo box opens with nothing selected.
			if (devices.get(i) == deviceManager.getSelectedDevice())
				selectedIndex = i;
			i++;
			checkBounds = true;
		}
		JPanel devicePanel = new JPanel();
		devicePanel.setBorder(new TitledBorder(null, strings[17], TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		devicePanel.setLayout(new MigLayout("", strings[9], strings[22]));
		add(devicePanel, strings[28]);
		devicePanel.add(new JLabel(Messages.get(strings[19]) + ""), strings[2]);
		JComboBox cbxDeviceSelection = new JComboBox(cmbxData);
		devicePanel.add(cbxDeviceSelection, strings[18]);
		cbxDeviceSelection.setSelectedIndex(selectedIndex);
		// Runs on the event thread for each selection; it does nothing when the context is
		// unavailable, otherwise it refreshes the main view or shows a warning, depending on the
		// support check and the current flags.
		cbxDeviceSelection.addActionListener(e -> {
			final Checks[] currentFlags = SettingsDialog.getFlags();
			if (!deviceManager.isAvailable()) {
				return;
			}
			int idx = cbxDeviceSelection.getSelectedIndex();
			// Guards the -1 index that JComboBox reports when nothing is selected.
			if (idx >= 0 && idx < devices.size()) {
				Session3 session = Session3.current();
				if (deviceManager.supports(devices.get(idx))) {
					AppContext5.getInstance().getMainPanel().getView().refresh();
					if (currentFlags == null)
						return;
				}
				JFrame mainFrame = session.getMainFrame();
				JOptionPane.showMessageDialog(mainFrame, strings[7], strings[8], JOptionPane.WARNING_MESSAGE);
			} /* End if. */
		});
		if (devices.isEmpty())
			SwingStyles.setEnabledRecursive(devicePanel, false);
	}

	private void buildButtons() {
		final JPanel panelDemoPatches = new JPanel();
		panelDemoPatches.setBorder(new TitledBorder(null, Messages.get(strings[23]), TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		add(panelDemoPatches, strings[21]);
		panelDemoPatches.setLayout(new MigLayout("", strings[0], strings[20]));

		JLabel lblDemoPatches = new JLabel(Messages.get(strings[4]) + "");
		panelDemoPatches.add(lblDemoPatches, strings[16]);

		JButton btnFlatten = new JButton(Messages.get(strings[26]) + strings[15]);
		panelDemoPatches.add(btnFlatten, strings[24]);
		btnFlatten.addActionListener(e -> PatchOptionsDialog.showDialog(SwingUtilities.getWindowAncestor(this),
				DemoType.DEMO_PATCH, true));

		JButton btnFlatten_8bit = new JButton(Messages.get(strings[11]) + strings[30]);
		panelDemoPatches.add(btnFlatten_8bit, strings[25]);
		btnFlatten_8bit.addActionListener(e -> PatchOptionsDialog.showDialog(SwingUtilities.getWindowAncestor(this),
				DemoType.DEMO_HQ_FLATTEN, true));

		// One flag check gates the flatten, 8-bit and moving-octagon buttons together.
		boolean tmp = FeatureFlags.DEMOL_EDIT.isEnabled();
		btnFlatten.setEnabled(tmp);
		btnFlatten_8bit.setEnabled(tmp);

		JLabel lblDemoRegistration = new JLabel(Messages.get(strings[14]) + "");
		panelDemoPatches.add(lblDemoRegistration, strings[29]);

		final JButton btnMovingOctagon = new JButton(Messages.get(strings[10]) + strings[30]);
		btnMovingOctagon.setEnabled(tmp);
		panelDemoPatches.add(btnMovingOctagon, strings[5]);
		btnMovingOctagon.addActionListener(e -> PatchOptionsDialog.showDialog(SwingUtilities.getWindowAncestor(this),
				DemoType.VIRTUAL, false));

		JLabel lblAugVirtual = new JLabel(Messages.get(strings[27]) + "");
		panelDemoPatches.add(lblAugVirtual, strings[3]);

		JButton btnAugModel = new JButton(Messages.get(strings[1]) + strings[30]);
		panelDemoPatches.add(btnAugModel, strings[6]);

		btnAugModel.addActionListener(e -> PatchOptionsDialog.showDialog(SwingUtilities.getWindowAncestor(this),
				DemoType.AUGMENT, false));

		// The augment label and button start disabled whatever the flag says.
		lblAugVirtual.setEnabled(false);
		btnAugModel.setEnabled(false);

		// This runs after the per-button setEnabled calls, so an empty device list overrides them.
		if (devices.isEmpty())
			SwingStyles.setEnabledRecursive(panelDemoPatches, false);
	}

	/**
	 * Holds 31 entries, filled in order: first-block chunks, then second-block chunks.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[31];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int key = 103;
		int chunkLength = 31;
		int pos = -1;
		boolean secondBlock = false;
		// the data holds length-prefixed chunks; two blocks with different keys
		while (true) {
			pos++;
			// Trace: pos 0 takes chars 0–30, pos moves to 31, the char there gives the next
			// length, then pos++ makes the next chunk start at 32.
			String chunk = data.substring(pos, pos + chunkLength);
			decoded[count++] = unscramble(chunk, key);
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondBlock)
				break;
			// The second block starts again at pos -1 with its own key and first chunk length, and
			// the loop ends when that block is used up.
			secondBlock = true;
			data = "";
			dataLength = data.length();
			key = 23;
			chunkLength = 21;
			pos = -1;
		}
		strings = decoded;
	}

	/**
	 * XORs each char with the key XOR a mask that repeats every seven positions by index; because
	 * XOR undoes itself, the same call maps either way. The chunk must not be empty, since the
	 * do-while touches index 0 before it checks the length.
	 */
	private static String unscramble(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 99;
					break;
				case 1:
					mask = 69;
					break;
				case 2:
					mask = 73;
					break;
				case 3:
					mask = 46;
					break;
				case 4:
					mask = 98;
					break;
				case 5:
					mask = 72;
					break;
				default:
					mask = 15;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
