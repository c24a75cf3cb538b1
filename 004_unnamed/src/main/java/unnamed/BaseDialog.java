package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * High level abstraction for the {@link Dialog}.
 */
public abstract class BaseDialog implements Configurable {

	public boolean isModal() {
		return true;
	}

	public void show(Window parent) {
		contentPane = DockManager.createPanel(getComponents());
		buttonPanel = Box.createHorizontalBox();

		dialog = new JDialog(parent, getTitle(), getModalityType());
		dialog.setLayout(new BorderLayout());
		dialog.setLocationRelativeTo(parent);
		dialog.setDefaultCloseOperation(getOptionType().getCloseOperation());
		dialog.add(contentPane, strings[7]);
		dialog.add(buttonPanel, strings[6]);
		dialog.setMinimumSize(getMinimumSize());

		registerEscapeKey();

		refresh();
		dialog.pack();
		dialog.setVisible(true);
	}

	public void registerEscapeKey() {
		JRootPane rootPane = dialog.getRootPane();
		rootPane.registerKeyboardAction(escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	protected Dimension getMinimumSize() {
		return new Dimension(500, 1);
	}

	protected void rebuildButtons() {
		buttonPanel.removeAll();
		switch (getOptionType()) {
		case NONE:
		case NONE_CLOSE:
			break;
		case OK:
		case OK_CLOSE:
			buttonPanel.add(createValidateButton());
			break;
		case VALIDATE_CANCEL:
			buttonPanel.add(createNoButton());
			buttonPanel.add(createRetryButton());
			break;
		case YES_NO:
		case YES_NO_CANCEL:
			buttonPanel.add(createYesButton());
			buttonPanel.add(createApplyButton());
			break;
		}
	}

	protected JButton createRetryButton() {
		return createButton(strings[4], createValidateAction(), null, isValid());
	}

	protected JButton createValidateButton() {
		return createButton(strings[8], createValidateAction(), null, isValid());
	}

	protected JButton createApplyButton() {
		return createButton(strings[1], createValidateAction(), null, isValid());
	}

	protected abstract boolean isValid();

	protected JButton createNoButton() {
		return createButton(strings[5], createCloseAction(), null);
	}

	protected JButton createYesButton() {
		return createButton(strings[0], createCloseAction(), null);
	}

	protected JButton createButton(String text, Action action, String icon) {
		return createButton(text, action, icon, true);
	}

	protected JButton createButton(String text, Action action, String icon, boolean isValid) {
		JButton button = ButtonFactory.createButton(createIcon(text), createOptionalIcon(icon), action);
		button.setEnabled(isValid);
		return button;
	}

	protected Messages createIcon(String text) {
		return new Messages(strings[3] + text);
	}

	protected Messages createOptionalIcon(String text) {
		if (text != null) {
			if (Messages.exists(text)) {
				return new Messages(text);
			}
		}
		return null;
	}

	@Override
	public boolean updateValue(PropertyKey3 key, Object value, boolean fireChangeEvent) {
		boolean valueChanged = Configurable.super.updateValue(key, value, fireChangeEvent);
		notifyChange(key, value);

		SwingUtilities.invokeLater(this::refresh);
		return valueChanged;
	}

	protected void refresh() {
		if (dialog != null) {
			dialog.remove(contentPane);
			dialog.remove(buttonPanel);
			rebuildButtons();
			dialog.add(contentPane, strings[9]);
			dialog.add(buttonPanel, strings[2]);
			dialog.repaint(10);
		}
	}

	protected abstract DialogOption getOptionType();

	protected Dialog.ModalityType getModalityType() {
		return isModal() ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS;
	}

	public String getTitle() {
		return new Messages(getTitleKey(), getTitleArgs()).toString();
	}

	protected Object[] getTitleArgs() {
		return new Object[] {};
	}

	protected abstract String getTitleKey();

	protected MenuEntry2[] getComponents() {
		List<PropertyKey3> keys = getPropertyKeys();
		PropertyKey3[] array = keys.toArray(new PropertyKey3[keys.size()]);
		return ComponentType.createEntries(array, this);
	}

	public void onOpened() {
	}

	private void onClose() {
		beforeClose();
		hideDialog();
	}

	protected void beforeClose() {
	}

	private void validateAndClose() {
		if (isValidInput()) {
			hideDialog();
		} else {
			shakeDialog();
		}
	}

	private void shakeDialog() {
		int intensity = 10;
		int loop = 5;
		long delay = 10;

		Point location = dialog.getLocationOnScreen();
		Point location1 = new Point(location.x + intensity, location.y + intensity);
		Point location2 = new Point(location.x - intensity, location.y - intensity);

		for (int i = 0; i < loop; i++) {
			dialog.setLocation(location1);
			dialog.setLocation(location2);
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		dialog.setLocation(location);
	}

	protected abstract boolean isValidInput();

	protected void hideDialog() {
		if (dialog != null) {
			dialog.setVisible(false);
		}
		dialog = null;
	}

	private Action createCloseAction() {
		return ButtonFactory.createAction(this::onClose);
	}

	private Action createValidateAction() {
		return ButtonFactory.createAction(this::validateAndClose);
	}

	private JDialog dialog;
	private JComponent contentPane;
	private Box buttonPanel;

	ActionListener escapeListener = (it) -> onClose();

	private final ObserverList observers = new ObserverList();

	@Override
	public void addObserver(PropertyKey3 key, Observer newObserver) {
		observers.addObserver(key, newObserver);
	}

	@Override
	public void removeObserver(PropertyKey3 key, Observer newObserver) {
		observers.removeObserver(key, newObserver);
	}

	@Override
	public void notifyChange(PropertyKey3 key, Object value) {
		observers.notifyObservers(key, value);
	}
	private static final String[] strings;
	// Decodes the string table
	static {
		final String[] array = new String[10];
		int i = 0;
		String s = "";
		int length = s.length();
		int n2 = 2;
		int n = -1;
	outer:
		while (true) {
			int n3 = 115;
			String substring = s.substring(++n, n + n2);
			int mode = -1;
			while (true) {
				final char[] charArray = substring.toCharArray();
				int j = 0;
				do {
					final char c = charArray[j];
					char c2;
					switch (j % 7) {
					case 0: {
						c2 = 'X';
						break;
					}
					case 1: {
						c2 = 'U';
						break;
					}
					case 2: {
						c2 = 'f';
						break;
					}
					case 3: {
						c2 = 'I';
						break;
					}
					case 4: {
						c2 = 'f';
						break;
					}
					case 5: {
						c2 = '\u000e';
						break;
					}
					default: {
						c2 = '>';
						break;
					}
					}
					charArray[j] = (char)(c ^ (n3 ^ c2));
					j++;
				} while (j < charArray.length);
				final String intern = new String(charArray).intern();
				switch (mode) {
				case 0: {
					array[i++] = intern;
					n += n2;
					if (n < length) {
						n2 = s.charAt(n);
						break;
					}
					strings = array;
					break outer;
				}
				default: {
					array[i++] = intern;
					n += n2;
					if (n < length) {
						n2 = s.charAt(n);
						continue outer;
					}
					n = -1;
					s = "";
					length = s.length();
					n2 = 2;
					break;
				}
				}
				n3 = 41;
				substring = s.substring(++n, n + n2);
				mode = 0;
			}
		}
	}
}
