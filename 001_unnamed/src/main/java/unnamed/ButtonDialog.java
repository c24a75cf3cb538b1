package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Observer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class ButtonDialog implements CheckFactory {

	ActionListener escapeListener = this::onEscapePressed;

	private static final String[] TEXTS;
	private static volatile int[] buttonTypeMap;
	private JDialog dialog;
	private JComponent content;
	private Box buttonBox;

	private final ObserverRegistry observers = new ObserverRegistry();

	public boolean isModal() {
		return true;
	}

	public void show(Window window) {
		ActionEntry[] fields = getFields();
		String state = BaseNode2.getState();

		content = ComponentBuilder.build(fields);
		buttonBox = Box.createHorizontalBox();

		dialog = new JDialog(window, getTitle(), getModalityType());
		dialog.setLayout(new BorderLayout());
		dialog.setLocationRelativeTo(window);
		dialog.setDefaultCloseOperation(getButtonType().getCloseOperation());
		dialog.add(content, TEXTS[3]);
		dialog.add(buttonBox, TEXTS[1]);
		dialog.setMinimumSize(getMinimumSize());

		registerEscapeKey();
		refresh();
		dialog.pack();
		dialog.setVisible(true);
		if (state != null) {
			Tools.log("");
		}
	}

	public void registerEscapeKey() {
		dialog.getRootPane().registerKeyboardAction(this.escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	protected Dimension getMinimumSize() {
		return new Dimension(500, 1);
	}

	protected void updateButtons() {
		String property = BaseNode2.getState();

		buttonBox.removeAll();
		switch (getButtonTypeMap()[getButtonType().ordinal()]) {
		case 1:
		case 2:
			if (property == null) {
				return;
			}
		case 3:
		case 4:
			buttonBox.add(createConfirmButton());
			if (property == null) {
				return;
			}
		case 7:
			buttonBox.add(createCloseButton());
			buttonBox.add(createApplyButton());
			if (property == null) {
				return;
			}
		case 5:
		case 6:
			buttonBox.add(createCancelButton());
			buttonBox.add(createRetryButton());
			return;
		default:
			return;
		}
	}

	protected JButton createApplyButton() {
		return this.createButton(TEXTS[6], validateAction(), null, canValidate());
	}

	protected JButton createConfirmButton() {
		return this.createButton(TEXTS[5], validateAction(), null, canValidate());
	}

	protected JButton createRetryButton() {
		return this.createButton(TEXTS[9], validateAction(), null, canValidate());
	}

	protected abstract boolean canValidate();

	protected JButton createCloseButton() {
		return createButton(TEXTS[4], cancelAction(), null);
	}

	protected JButton createCancelButton() {
		return createButton(TEXTS[0], cancelAction(), null);
	}

	protected JButton createButton(String key, Action action, String image) {
		return createButton(key, action, image, true);
	}

	protected JButton createButton(String key, Action action, String image, boolean enabled) {
		JButton button = ButtonFactory.createButton(this.buildKey(key), this.parseKey(image), action);
		button.setEnabled(enabled);
		return button;
	}

	protected Messages buildKey(String key) {
		return new Messages(TEXTS[2] + key);
	}

	protected Messages parseKey(String keyIcon) {
		return (keyIcon == null || !Messages.isKey(keyIcon)) ? null : new Messages(keyIcon);
	}

	@Override
	public boolean setValueAndRefresh(CheckItem item, Object value, boolean modifyMode) {
		boolean result = CheckFactory.super.setValueAndRefresh(item, value, modifyMode);
		this.setValue(item, value);
		SwingUtilities.invokeLater(this::refresh);
		return result;
	}

	protected void refresh() {
		if (dialog != null) {
			dialog.remove(content);
			dialog.remove(buttonBox);
			updateButtons();
			dialog.add(content, TEXTS[8]);
			dialog.add(buttonBox, TEXTS[7]);
			dialog.repaint(10L);
		}
	}

	protected abstract ButtonType getButtonType();

	protected Dialog.ModalityType getModalityType() {
		return this.isModal() ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS;
	}

	public String getTitle() {
		return new Messages(this.getTitleKey(), this.getTitleArgs()).toString();
	}

	protected Object[] getTitleArgs() {
		return new Object[0];
	}

	protected abstract String getTitleKey();

	// the items this dialog edits: by default the option keys of its factory
	public Stream<CheckItem> getChecks() {
		return getOptionKeys();
	}

	protected List<CheckItem> getCheckItems() {
		return getChecks().collect(Collectors.toList());
	}

	protected ActionEntry[] getFields() {
		List items = this.getCheckItems();
		return ItemKind2.buildEntries((CheckItem[]) items.toArray(new CheckItem[items.size()]), this);
	}

	public void onHidden() {
	}

	private void cancelAndHide() {
		this.onCancel();
		this.dispose();
	}

	protected void onCancel() {
	}

	private void validateOrShake() {
		String state = BaseNode2.getState();

		if (this.isValid()) {
			this.dispose();
			if (state == null) {
				return;
			}
		}

		this.shake();
	}

	// moves the dialog back and forth a few times, then restores its position
	private void shake() {
		Point point = dialog.getLocationOnScreen();
		Point operand = new Point(point.x + 10, point.y + 10);
		String state = BaseNode2.getState();
		Point operand2 = new Point(point.x - 10, point.y - 10);
		int ordinal = 0;

		while (true) {
			if (ordinal < 5) {
				dialog.setLocation(operand);
				dialog.setLocation(operand2);
				try {
					Thread.sleep(10);
				} catch (InterruptedException exception) {
					exception.printStackTrace();
				}

				++ordinal;
				continue;
			}

			dialog.setLocation(point);
			break;
		}
	}

	protected abstract boolean isValid();

	protected void dispose() {
		if (dialog != null) {
			dialog.setVisible(false);
		}

		dialog = null;
	}

	private Action cancelAction() {
		return ButtonFactory.createAction(this::cancelAndHide);
	}

	private Action validateAction() {
		return ButtonFactory.createAction(this::validateOrShake);
	}

	@Override
	public void addObserver(CheckItem item, Observer obs) {
		this.observers.addObserver(item, obs);
	}

	@Override
	public void removeObserver(CheckItem item, Observer obs) {
		this.observers.removeObserver(item, obs);
	}

	@Override
	public void setValue(CheckItem item, Object value) {
		this.observers.setValue(item, value);
	}

	static int[] getButtonTypeMap() {
		try {
			int[] cached = ButtonDialog.buttonTypeMap;
			if (cached != null) {
				return cached;
			}
		} catch (NoSuchFieldError e) {
			throw rethrow(e);
		}
		int[] $ordinalMap = new int[ButtonType.values().length];
		try {
			$ordinalMap[ButtonType.NONE.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$ordinalMap[ButtonType.NONE_CLOSE.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$ordinalMap[ButtonType.OK.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$ordinalMap[ButtonType.OK_CLOSE.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$ordinalMap[ButtonType.VALIDATE_CANCEL.ordinal()] = 7;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$ordinalMap[ButtonType.YES_NO.ordinal()] = 5;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			$ordinalMap[ButtonType.YES_NO_CANCEL.ordinal()] = 6;
		} catch (NoSuchFieldError ignored) {
		}
		ButtonDialog.buttonTypeMap = $ordinalMap;
		return $ordinalMap;
	}

	private void onEscapePressed(ActionEvent e) {
		cancelAndHide();
	}

	private static NoSuchFieldError rethrow(NoSuchFieldError e) {
		return e;
	}

	// decodes the string table: length-prefixed chunks, each XOR-masked with a key and a 7-entry cycle
	static {
		String[] texts = new String[10];
		int count = 0;
		String data = "";
		int length = "".length();
		char chunkLength = '\u0002';
		int pos = -1;
		int key = 31;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 47;
					break;
				case 2:
					mask = 65;
					break;
				case 3:
					mask = 42;
					break;
				case 4:
					mask = 68;
					break;
				case 5:
					mask = 105;
					break;
				default:
					mask = 43;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			texts[count++] = new String(chars).intern();
			if ((pos += chunkLength) < length) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			length = "".length();
			chunkLength = '\u0006';
			pos = -1;
			key = 114;
			lastPart = true;
		}
		TEXTS = texts;
	}

}
