package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class EventEditorFrame extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPanel;
	private Project session = null;
	private DateTimeDialog range;
	Folder store = null;
	private EditableEntry event = null;

	public static void main(String[] args) {
		EventQueue.invokeLater(new AppLauncher5());
	}

	public EventEditorFrame(Project session, Folder store) {
		setTitle(lookupStrings[22]);
		contentPanel = new JPanel();
		this.session = session;
		this.store = store;
		if (this.store == null)
			return;

		JPanel infoPanel = new JPanel();
		contentPanel.setLayout(new MigLayout("", lookupStrings[23], lookupStrings[12]));
		contentPanel.add(infoPanel, lookupStrings[9]);
		setContentPane(contentPanel);
		addWindowFocusListener(new FocusRefresher3(this, session));
		if (this.store.getItemCount() == 1)
			event = (EditableEntry) this.store.getFirstItem();

		infoPanel.setLayout(
				new MigLayout("", lookupStrings[0], lookupStrings[7]));
		infoPanel.setBorder(new TitledBorder(new EtchedBorder(
				javax.swing.border.EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				lookupStrings[17], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		infoPanel.add(new JLabel(lookupStrings[30]), lookupStrings[14]);

		JTextField inputField = new JTextField();
		inputField.setText(event != null ? event.getName() : "");
		inputField.setColumns(10);
		infoPanel.add(inputField, lookupStrings[20]);
		infoPanel.add(new JLabel(lookupStrings[18]), lookupStrings[21]);

		JButton dateRangeField = new JButton(lookupStrings[35]);
		dateRangeField.addActionListener(e -> {
			Date date = null;
			if (event != null)
				date = event.getStartCalendar().getTime();
			else
				date = new Date();

			range = new DateTimeDialog(2, date);
		});
		infoPanel.add(dateRangeField, lookupStrings[32]);

		JPanel buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, lookupStrings[15]);

		JButton saveBtn = new JButton(lookupStrings[16]);
		saveBtn.addActionListener(e -> {
			String title = inputField.getText();
			if (event == null)
				event = new EditableEntry();

			event.setName(title);
			if (range != null) {
				event.getStartCalendar().setTime(range.getDate());
				event.getEndCalendar().setTime(range.getDate());
			}
			store.addEvent(event);
			setVisible(false);
		});
		buttonPanel.setLayout(new MigLayout("", lookupStrings[29], lookupStrings[36]));

		buttonPanel.add(saveBtn, lookupStrings[6]);
		JButton closeBtn = new JButton(lookupStrings[10]);
		closeBtn.addActionListener(e -> setVisible(false));
		buttonPanel.add(closeBtn, lookupStrings[27]);

		Messages messages = new Messages(buildSummary());
		JButton helpBtn = ButtonFactory.create(null, lookupStrings[8], lookupStrings[8],
				lookupStrings[8], lookupStrings[8], lookupStrings[25], (String) null,
				new NoOpFiveAction(this, ""), messages, 32);
		helpBtn.setSelected(false);
		buttonPanel.add(helpBtn, lookupStrings[4]);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(400, 200));
		setLocationRelativeTo(null);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setVisible(true);
		pack();

	}

	public String buildSummary() {
		String title = lookupStrings[28];
		StringBuilder sb = new StringBuilder();
		sb.append(lookupStrings[24] + lookupStrings[19]);
		if (title != null)
			sb.append(lookupStrings[5] + title + lookupStrings[2]);

		sb.append(lookupStrings[3]);
		sb.append(lookupStrings[11]);
		sb.append(lookupStrings[26]);
		sb.append(lookupStrings[31]);
		sb.append(lookupStrings[13]);
		sb.append(lookupStrings[33]);
		sb.append(lookupStrings[1]);
		sb.append(lookupStrings[34]);

		return sb.toString();
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			return true;
		}

		return true;
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	private static final String[] lookupStrings;

	// Decodes the string table: two packed strings, each a run of
	// length-prefixed chunks XOR-masked with a per-part key.
	static {
		String[] decoded = new String[37];
		int count = 0;
		String packed = "";
		char chunkLength = '\u0006';
		int key = 94;
		int pos = -1;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 58;
					break;
				case 1:
					mask = 105;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 21;
					break;
				case 4:
					mask = 112;
					break;
				case 5:
					mask = 44;
					break;
				default:
					mask = 74;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packed.length()) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			chunkLength = '\u0012';
			key = 98;
			pos = -1;
		}
		lookupStrings = decoded;
	}
}
