/*
 * A modal utility dialog for choosing the application's language. Each pick in the language box
 * after construction applies the new locale at once to Localizer and LevelRegistry and relabels
 * the dialog's own texts. Confirming stores the choice through the app context, saves it and
 * refreshes the main view. Escape or cancel puts back the locale the dialog opened with. Callers
 * read the public locale and accepted fields once the dialog is hidden.
 */
package unnamed;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class LocaleDialog extends JDialog {

	private static final long serialVersionUID = 2689925427179519182L;

	ActionListener cancelAction = (e) -> onCancel(e);
	JFrame owner;
	Context2 context;
	private AppContext2 store;
	private LanguagePicker languageBox;

	/**
	 * Stays false until the constructor ends, so selection events fired while the box is being
	 * built do not change the locale.
	 */
	private boolean ready = false;
	private JDialog dialog;
	private JButton okButton;
	/**
	 * Only when true does cancel ask the user before reverting.
	 */
	boolean modified = false;
	private JCheckBox checkBox;
	/**
	 * The locale to restore on cancel; selectLocale replaces an empty value with a default.
	 */
	private String initialLocale = "";
	public String locale = "";
	public boolean accepted = false;
	private static final String[] strings;
	static {
		// Decodes the string table: two encoded blobs of length-prefixed parts
		String[] strarr = new String[17];
		int strarrcount = 0;
		String str = "";
		int len = str.length();
		int partLength = 13;
		int pos = -1;
		int key = 43;
		boolean secondBlob = false;
		while (true) {
			pos++;
			// Takes the next partLength characters, starting one past the previous part's end.
			char[] chars = str.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 13;
					break;
				case 1:
					mask = 98;
					break;
				case 2:
					mask = 68;
					break;
				case 3:
					mask = 70;
					break;
				case 4:
					mask = 21;
					break;
				case 5:
					mask = 119;
					break;
				default:
					mask = 109;
					break;
				}
				// Each character is XORed with the blob key combined with one of seven masks,
				// picked by its position in the part.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			strarr[strarrcount++] = new String(chars).intern();
			// After a part, the character that follows gives the next part's length; decoding ends
			// when the blob runs out.
			if ((pos += partLength) < len) {
				partLength = str.charAt(pos);
				continue;
			}
			// The second blob is decoded with its own key and first part length; all parts from
			// both blobs must fit in the 17 slots.
			if (secondBlob) {
				break;
			}
			str = "";
			len = str.length();
			partLength = 2;
			pos = -1;
			key = 88;
			secondBlob = true;
		}
		strings = strarr;
	}

	/**
	 * Create the dialog.
	 */
	public LocaleDialog(Context2 context, Frame owner, String locale) {
		super(owner, ModalityType.APPLICATION_MODAL);
		setType(Type.UTILITY);
		setResizable(false);
		dialog = this;
		
		int h = 175;
		setSize(278, h);
		this.context = context;
		if (this.context != null) {
			this.owner = this.context.getFrame();
		}
		// An explicit owner overrides the context's frame and must be a JFrame, or the cast
		// throws.
		if (owner != null) {
			this.owner = (JFrame)owner;
		}
		initialLocale = locale;
		this.locale = initialLocale;
		addWindowListener(new LocaleDialogWindowListener(this));
		addComponentListener(new LocaleDialogComponentListener(this));
		addWindowFocusListener(new LocaleDialogFocusListener(this));
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(cancelAction , stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		if (this.context != null) {
			this.store = this.context.getAppContext();
		}
		setTitle(Localizer.translate(strings[12]));

		getContentPane().setLayout(new MigLayout("", strings[13], strings[11]));
		languageBox = new LanguagePicker();
		languageBox.addActionListener(e -> {
			if (ready) {
				// Each item is a String array whose third element is the locale code.
				this.locale = ((String[])languageBox.getSelectedItem())[2];
				Locale loc = new Locale(this.locale);
				Localizer.setLocale(loc);
				LevelRegistry.setAllLocales(loc);
				refreshTexts();
			}
		});
		getContentPane().add(languageBox, strings[0]);
		checkBox = new JCheckBox(Localizer.translate(strings[4]));
		getContentPane().add(checkBox, strings[16]);
		checkBox.setSelected(true);
		okButton = new JButton(Localizer.translate(strings[8]));
		getContentPane().add(okButton, strings[7]);
		okButton.addActionListener(e -> confirm());
		Border b = okButton.getBorder();
		Border empty = new EmptyBorder(2, 20, 2, 20);
		okButton.setIcon(IconLoader.load(strings[2], strings[14], 12));
		okButton.setActionCommand(strings[15]);
		okButton.setBorder(empty);
		Border compound = new CompoundBorder(b, empty);
		// Wraps the button's original border around the padding, so the look is kept and extra
		// inner space is added.
		okButton.setBorder(compound);
		getRootPane().setDefaultButton(okButton);
		ready = true;
	}


	private void refreshTexts() {
		String title = Localizer.translate(strings[10]);
		dialog.setTitle(title);
		checkBox.setText(Localizer.translate(strings[9]));
		okButton.setText(Localizer.translate(strings[5]));
	}

	private void confirm() {
		cleanup();
		if (store != null) {
			AppContext2.setLanguage(locale);
			store.save();
		}

		modified = false;
		accepted = true;
		setVisible(false);
		if (context != null) {
			context.getMainView().refresh();
		}
	}

	final void cancel() {
		int confirm = 0;
		// While unmodified, confirm stays 0, which equals YES_OPTION, so the revert below runs
		// without a prompt.
		if (modified) {
			confirm = JOptionPane.showConfirmDialog(dialog, Localizer.translate(strings[6]),
					Localizer.translate(strings[3]), JOptionPane.OK_CANCEL_OPTION);
			if (confirm == JOptionPane.CANCEL_OPTION) {
				// The user declined, so the window stays open and nothing is reverted.
				setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
				return;
			}
		}
		if (confirm == JOptionPane.YES_OPTION) {
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			modified = false;
			// Resets the field, Localizer and LevelRegistry to the opening locale, undoing any
			// live previews.
			locale = initialLocale;
			Locale l = new Locale(initialLocale);
			Localizer.setLocale(l);
			LevelRegistry.setLocale(l);
			accepted = false;
			setVisible(false);
			if (context != null) {
				context.getMainView().refresh();
			}
		}
	}

	private void cleanup() {
	}

	final void selectLocale() {
		if (initialLocale.equals("")) {
			initialLocale = strings[1];
		}
		// The box gets the opening or default locale; since ready is already true, any action
		// event this fires also applies that locale.
		languageBox.selectLanguage(initialLocale);
	}

	private void onCancel(ActionEvent e) {
		cancel();
	}
}
