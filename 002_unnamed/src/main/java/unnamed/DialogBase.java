/*
 * Builds and shows a Swing dialog. Its body comes from the property keys that a subclass lists.
 * Its button row depends on the subclass's ButtonType and on whether Settings4 holds a mode. show
 * creates the JDialog, fills it, binds Escape and, for a modal dialog, blocks until the dialog is
 * hidden. Values passed to onSubmit go to the observers registered for that key, and a refresh of
 * the button row is queued on the event thread. The dialog field is live only between show and
 * hideDialog.
 */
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

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class DialogBase implements Component2 {
    /**
     * Escape runs handleEscape, so it cancels without the canClose check that the primary,
     * secondary and tertiary buttons go through.
     */
    ActionListener escapeListener = this::handleEscape;
    private final ObserverRegistry observers = new ObserverRegistry();
    /**
     * Null before show and again after hideDialog; refresh and hideDialog check for that, while
     * bindEscapeKey and shake need it set.
     */
    private JDialog dialog;
    /**
     * Asked by onEscape, the action behind the primary, secondary and tertiary buttons; false
     * keeps the dialog open and shakes it.
     */
    protected abstract boolean canClose();
    private JComponent content;
    private Box buttons;
    /**
     * Default true makes getModality return APPLICATION_MODAL, so setVisible in show blocks until
     * the dialog is hidden.
     */
    public boolean isModal() {
        return true;
    }
    public void show(Window parentFrame) {

        // Content is built from collectItems before the dialog exists; buttons starts empty and is
        // filled by refresh below.
        content = ComponentUtils.buildPanel(createComponents());
        buttons = Box.createHorizontalBox();

        dialog = new JDialog(parentFrame, getTitle(), getModality());
        dialog.setLayout(new BorderLayout());

        dialog.setLocationRelativeTo(parentFrame);

        // Read once here; a non-null mode only decides whether the status line is written once
        // setVisible returns.
        String mode = Settings4.get();
        // What the window's close box does comes from the ButtonType, apart from the Escape
        // binding.
        dialog.setDefaultCloseOperation(getButtonType().getCloseOperation());

        // Both parts go in under constraint strings from labels; refresh later re-adds them under
        // labels[0] and labels[2].
        dialog.add(content, labels[3]);
        dialog.add(buttons, labels[9]);
        dialog.setMinimumSize(getMinimumSize());
        // Binding needs dialog set, so it follows construction; refresh before pack lets pack size
        // the dialog with its buttons present.
        bindEscapeKey();
        refresh();
        dialog.pack();

        // For a modal dialog this returns only once the dialog is hidden, so the log write below
        // runs after closing.
        dialog.setVisible(true);

        if (mode != null) {
            StatusLog.write("");
        }
    }
    public void bindEscapeKey() {
        // WHEN_IN_FOCUSED_WINDOW makes Escape fire whichever component inside the dialog has
        // focus.
        dialog.getRootPane().registerKeyboardAction(escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    protected Dimension getMinimumSize() {
        // A 1-pixel height floor leaves the height to pack, while the width never drops under 500.
        return new Dimension(500, 1);
    }
    /**
     * The box is emptied first so repeated refreshes don't pile up buttons. Example: with no mode,
     * OK gives one button, the primary, and VALIDATE_CANCEL gives the no and secondary buttons.
     * With a mode set, NONE falls through every case and gets five buttons: primary, no,
     * secondary, close, tertiary.
     */
    protected void refreshButtons() {
        String mode = Settings4.get();
        buttons.removeAll();
        // While a mode is set, each case also adds the buttons of the cases below it
        switch (getButtonType()) {
            case NONE_CLOSE:
            case NONE:
                if (mode == null) {
                    return;
                }
            case OK_CLOSE:
            case OK:
                buttons.add(createPrimaryButton());
                if (mode == null) {
                    return;
                }
            case VALIDATE_CANCEL:
                buttons.add(createNoButton());
                buttons.add(createSecondaryButton());
                if (mode == null) {
                    return;
                }
            case YES_NO_CANCEL:
            case YES_NO:
                buttons.add(createCloseButton());
                buttons.add(createTertiaryButton());
                break;
        }
    }
    protected abstract boolean isCompact();
    /**
     * Secondary, primary and tertiary buttons all run onEscape and are enabled only when isCompact
     * returns true.
     */
    protected JButton createSecondaryButton() {
        return createButtonWithEnabled(labels[8], createValidateAction(), null, isCompact());
    }
    protected JButton createPrimaryButton() {
        return createButtonWithEnabled(labels[4], createValidateAction(), null, isCompact());
    }
    protected JButton createTertiaryButton() {
        return createButtonWithEnabled(labels[7], createValidateAction(), null, isCompact());
    }
    /**
     * No and close buttons run onCancel and are always enabled, since createButton passes true.
     */
    protected JButton createNoButton() {
        return createButton(labels[5], createCancelAction(), null);
    }
    protected JButton createCloseButton() {
        return createButton(labels[1], createCancelAction(), null);
    }
    protected JButton createButton(String label, Action action, String icon) {
        return this.createButtonWithEnabled(label, action, icon, true);
    }
    /**
     * The label becomes the button's text message through iconFor; the icon argument is a path
     * that toIcon turns into a Messages or null.
     */
    protected JButton createButtonWithEnabled(String label, Action action, String icon, boolean enabled) {
        JButton button = ButtonFactory.create(this.iconFor(label), toIcon(icon), action);
        button.setEnabled(enabled);
        return button;
    }
    protected Messages iconFor(String label) {
        // Message key is labels[6] with the label appended.
        return (new Messages(labels[6] + label));
    }
    protected Messages toIcon(String path) {
        // Null when no path is given or Messages.isValid rejects it, and the button is then made
        // without an icon.
        return ((path == null || !Messages.isValid(path)) ? null : (new Messages(path)));
    }
    @Override
    public boolean onSubmit(PropertyKey parameter, Object value, boolean valid) {
        // The parameter is overwritten with the interface default's result, which is what the
        // method returns after observers are told. invokeLater runs the refresh on the event
        // thread after the current event is done.
        valid = Component2.super.onSubmit(parameter, value, valid);
        notifyObservers(parameter, value);
        SwingUtilities.invokeLater(this::refresh);
        return valid;
    }
    /**
     * Both parts are removed before being re-added, so the layout holds each only once;
     * repaint(10L) asks for a repaint within 10 ms. Nothing happens once hideDialog has cleared
     * dialog.
     */
    protected void refresh() {
        if (dialog != null) {
            dialog.remove(content);
            dialog.remove(buttons);
            refreshButtons();
            dialog.add(content, labels[0]);
            dialog.add(buttons, labels[2]);
            dialog.repaint(10L);
        }
    }
    protected abstract ButtonType getButtonType();
    protected Dialog.ModalityType getModality() {
        // A modal dialog blocks input to every window of the application; otherwise the dialog is
        // modeless.
        return isModal() ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS;
    }
    protected String getTitle() {
        // Title is the message for getTitleKey filled with getTitleArgs, which are empty by
        // default.
        return new Messages(getTitleKey(), getTitleArgs()).toString();
    }
    protected Object[] getTitleArgs() {
        return new Object[0];
    }
    protected abstract String getTitleKey();
    // the keys of the dialog's model that get a row
    protected List<PropertyKey> collectItems() {
        return entries().toList();
    }
    protected ComponentContext[] createComponents() {
        List<PropertyKey> values = collectItems();
        // Passing this lets the built components reach this dialog.
        return ValueType.toComponents(values.toArray(new PropertyKey[values.size()]), this);
    }
    public void onDisplay() {}
    private void handleEscape(ActionEvent event) {
        onCancel();
    }
    /**
     * onClose runs before hiding, so overrides still see the dialog open.
     */
    private void onCancel() {
        onClose();
        hideDialog();
    }
    protected void onClose() {}
    /**
     * When canClose is false the dialog stays open and is shaken instead.
     */
    private void onEscape() {
        String mode = Settings4.get();
        if (canClose()) {
            hideDialog();
            if (mode == null) {
                return;
            }
        }
        shake();
    }
    // Shakes the dialog a few times and puts it back in place
    private void shake() {
        // Example: at (200, 300) the dialog jumps to (210, 310) then (190, 290), five times with a
        // 10 ms sleep each, holding the calling thread for about 50 ms.
        Point loc = dialog.getLocationOnScreen();
        Settings4.get();
        int shakeOffset = 10;
        Point forth = new Point(loc.x + shakeOffset, loc.y + shakeOffset);
        Point back = new Point(loc.x - shakeOffset, loc.y - shakeOffset);
        int a = 0;
        while (a < 5) {
            dialog.setLocation(forth);
            dialog.setLocation(back);
            try {
                Thread.sleep(10L);
            }
            catch (InterruptedException e) {
                // An interrupt is printed and the loop goes on, so the remaining moves still
                // happen.
                e.printStackTrace();
            }
            ++a;
        }
        // Restores the starting position read before the loop.
        dialog.setLocation(loc);
    }
    protected void hideDialog() {
        if (dialog != null) {
            dialog.setVisible(false);
        }
        // Cleared even when already null, which turns later refresh calls into no-ops until show
        // runs again.
        dialog = null;
    }
    private Action createCancelAction() {
        return ButtonFactory.toAction(this::onCancel);
    }
    private Action createValidateAction() {
        return ButtonFactory.toAction(this::onEscape);
    }

    /**
     * Observers are kept per PropertyKey, and notifyObservers only reaches those registered under
     * the key passed.
     */
    public void addObserver(PropertyKey key, Observer observer) {
        observers.add(key, observer);
    }
    public void removeObserver(PropertyKey key, Observer observer) {
        observers.remove(key, observer);
    }
    public void notifyObservers(PropertyKey key, Object value) {
        observers.fire(key, value);
    }

    private static final String[] labels;

    // Decodes the packed label strings: two packed blocks, each chunk preceded by its length
    static {

        // Two passes fill ten entries. The first starts with a 6-char chunk and k 47, the second
        // with an 8-char chunk and k 38. Each char is XORed with k combined with one of seven key
        // chars picked by its index mod 7. The char after each chunk gives the next chunk's
        // length.
        String[] table = new String[10];
        int i = 0;
        String s = "";
        int N = "".length();
        int n = 6;
        int j = -1;
        int k = 47;
        boolean second = false;
        while (true) {
            j++;
            char[] u = s.substring(j, j + n).toCharArray();
            int m = 0;
            do {
                char ch;
                switch (m % 7) {
                    case 0:
                        ch = '\u0016';
                        break;
                    case 1:
                        ch = 'L';
                        break;
                    case 2:
                        ch = 'W';
                        break;
                    case 3:
                        ch = 'O';
                        break;
                    case 4:
                        ch = 'q';
                        break;
                    case 5:
                        ch = '@';
                        break;
                    default:
                        ch = 'V';
                        break;
                }
                u[m] = (char) (u[m] ^ (k ^ ch));
                ++m;
            } while (m < u.length);

            // Interned so equal entries share one instance.
            table[i++] = new String(u).intern();

            j += n;
            if (j < N) {
                n = s.charAt(j);
                continue;
            }
            // When the first string runs out the second pass is set up, and after the second the
            // loop ends.
            if (second) {
                break;
            }
            second = true;
            s = "";
            N = "".length();
            n = 8;
            j = -1;
            k = 38;
        }
        labels = table;
    }
}
