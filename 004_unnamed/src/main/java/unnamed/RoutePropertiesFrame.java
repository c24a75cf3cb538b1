package unnamed;

import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

// the properties of one route writer: its content, schedule, type and level; the check box shows or
// hides the panel with its times and the close button
public class RoutePropertiesFrame extends JFrame
{
	final JPanel contentPanel;
	final JPanel actionPanel;

	public RoutePropertiesFrame(String title, MainFrame parentContext, RouteWriter routeWriter)
	{
		super(title);
		setAlwaysOnTop(true);
		// Closing the window disposes the frame, just as the Close button does.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		contentPanel = new JPanel(new MigLayout("", "[][grow]", ""));
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		addRow(contentPanel, "Content", routeWriter.getContentName());
		addRow(contentPanel, "Schedule", routeWriter.getScheduleName());
		addRow(contentPanel, "Type", routeWriter.getTypeLabel());
		addRow(contentPanel, "Level", String.valueOf(routeWriter.getLevel()));

		JCheckBox details = new JCheckBox("Details");
		details.addActionListener(new CheckBoxListener(this));
		contentPanel.add(details, "span 2, wrap");

		// actionPanel is not placed in the frame here; the content pane holds only contentPanel.
		actionPanel = new OwnerTrackingPanel(this);
		actionPanel.setLayout(new MigLayout("", "[][grow]", ""));
		// Date takes milliseconds since the epoch, and toString formats in the default time zone.
		addRow(actionPanel, "Start", new Date(routeWriter.getStartTime()).toString());
		addRow(actionPanel, "End", new Date(routeWriter.getEndTime()).toString());
		JButton close = new JButton("Close");
		close.addActionListener(e -> dispose());
		actionPanel.add(close, "span 2");

		setContentPane(contentPanel);
		// A null parent centres the frame on the screen.
		setLocationRelativeTo(parentContext);
	}

	private static void addRow(JPanel panel, String name, String value)
	{
		panel.add(new JLabel(name));
		// "wrap" ends the MigLayout row, so each pair fills one line: the name in the first
		// column, the value in the growing second.
		panel.add(new JLabel(value), "wrap");
	}
}
