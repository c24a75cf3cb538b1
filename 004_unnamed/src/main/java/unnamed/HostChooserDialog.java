package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;

class HostChooserDialog extends JDialog {

	final JComboBox<String> hostCombo = new JComboBox<>();
	final Map<String, RouteWriter> entriesByName = new LinkedHashMap<>();
	final RouteWriter child;

	HostChooserDialog(Window owner, String title, RouteWriter child, Collection<RouteWriter> hosts, Consumer<Controller> onSelect) {
		// Application-modal: the other windows of the application take no input until this dialog
		// closes.
		super(owner, title, ModalityType.APPLICATION_MODAL);
		this.child = child;
		for (RouteWriter host : hosts) {
			// Identity comparison leaves out the child itself, so it can't be offered as its own
			// host.
			if (host != child) {
				// Two hosts with the same content name: the later one replaces the earlier in the
				// map, but the combo lists the name twice.
				entriesByName.put(host.getContentName(), host);
				hostCombo.addItem(host.getContentName());
			}
		}
		// Added after the combo is filled, so the selection events fired while adding items don't
		// reach it.
		hostCombo.addActionListener(new ComboSelectionListener2(this, onSelect));

		JButton apply = new JButton(UIManager.getString("OptionPane.okButtonText"));
		apply.addActionListener(new ComboApplyListener(this));
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancel.addActionListener(new DialogCancelListener(this));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(apply);
		buttons.add(cancel);
		getContentPane().add(hostCombo, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}
}
