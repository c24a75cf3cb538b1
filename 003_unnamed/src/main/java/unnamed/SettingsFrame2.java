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

public class SettingsFrame2 extends JFrame implements KeyHandler, MouseListener
{
	public static void main(final String[] args) {
		EventQueue.invokeLater(new IdleRunnable());
	}

	private Project controller;
	private JPanel contentPanel;
	private DateTimeDialog picker;
	Event5 store;
	private EditableEntry record;

	public SettingsFrame2(final Project controller, final Event5 store)
	{
		this.controller = null;
		this.store = null;
		this.record = null;
		setTitle(strings[28]);
		contentPanel = new JPanel();
		this.controller = controller;
		this.store = store;
		if(this.store == null) {
			return;
		}
		final var formPanel = new JPanel();
		contentPanel.setLayout(new MigLayout("", strings[7], strings[24]));
		contentPanel.add(formPanel, strings[16]);
		setContentPane(contentPanel);
		addWindowFocusListener(new SettingsFocusListener(this, controller));
		if(this.store.getType() == EventType.ADD_META_IMPORT) record = this.store.getPayload();
		formPanel.setLayout(new MigLayout("", strings[3], strings[26]));
		formPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[4], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		final var propertyGrid = new JLabel(strings[6]);
		formPanel.add(propertyGrid, strings[30]);

		final var inputField = new JTextField();
		inputField.setText(record != null ? record.getName() : "");
		inputField.setColumns(10);
		formPanel.add(inputField, strings[13]);

		formPanel.add(new JLabel(strings[18]), strings[10]);
		final var datePickerButton = new JButton(strings[17]);
		datePickerButton.addActionListener(event -> {
			final Date value;
			if (record!=null) value=record.getStartCalendar().getTime();
			else value=new Date();

			this.picker=new DateTimeDialog(2, value);
		});

		formPanel.add(datePickerButton, strings[27]);
		final var footerPanel = new JPanel();
		this.contentPanel.add(footerPanel, strings[22]);
		final var saveButton = new JButton(strings[19]);
		saveButton.addActionListener(event -> {
			final String text = inputField.getText();
			if(record == null) record = new EditableEntry();
			record.setName(text);
			if(picker != null) {
				record.getStartCalendar().setTime(picker.getDate());
				record.getEndCalendar().setTime(picker.getDate());
			}

			this.store.save(record);
			setVisible(false);
		});
		footerPanel.setLayout(new MigLayout("", strings[25], strings[31]));
		footerPanel.add(saveButton, strings[32]);
		final var cancelButton = new JButton(strings[0]);
		cancelButton.addActionListener(event -> setVisible(false));
		footerPanel.add(cancelButton, strings[8]);

		final var infoOverlay = new Messages(buildTitle());
		final JButton toggleButton = ButtonFactory.create(null, strings[5], strings[5], strings[5], strings[5], strings[23], null, new NoOpFourAction(this,""), infoOverlay, 32);
		toggleButton.setSelected(false);
		footerPanel.add(toggleButton, strings[33]);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(400, 200));
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setVisible(true);
		pack();
	}

	public String buildTitle()
	{
		var desc = strings[2];
		String retVal = strings[11]+strings[29];
		if(desc != null) retVal += strings[12]+desc+strings[21];
		retVal += strings[20];
		retVal += strings[15];
		retVal += strings[34];
		retVal += strings[35];
		retVal += strings[1];
		retVal += strings[14];
		retVal += strings[36];
		retVal += strings[9];
		return retVal;
	}

	@Override
	public boolean handleKey(final KeyEvent event)
	{
		return true;
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	@Override
	public void mousePressed(MouseEvent arg0) {
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
	}

	private static final String[] strings;

	// Decodes the string table: two encoded blobs, each made of length-prefixed chunks
	static {
		final String[] decoded = new String[37];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '\u0007';
		int position = -1;
		int key = 15;
		boolean secondBlob = false;

		while(true) {
			position++;
			final char[] chars = blob.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch(index % 7) {
					case 0:
						mask = 114;
						break;
					case 1:
						mask = 98;
						break;
					case 2:
						mask = 11;
						break;
					case 3:
						mask = 83;
						break;
					case 4:
						mask = 16;
						break;
					case 5:
						mask = 14;
						break;
					default:
						mask = 116;
						break;
				}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);

			decoded[count++] = new String(chars).intern();
			if((position += chunkLength) < blobLength) {
				chunkLength = blob.charAt(position);
				continue;
			}
			if(secondBlob)
				break;

			blob = "";
			blobLength = "".length();
			chunkLength = '\u0012';
			position = -1;
			key = 65;
			secondBlob = true;
		}
		strings = decoded;
	}
}
