package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

// tells a change listener of every edit of a text component's document; an empty text is told only when fireOnEmpty is set
public class DocumentBridge implements DocumentListener {
    private final ChangeListener listener;
    private final JTextComponent textComponent;
    private final boolean fireOnEmpty;

    public DocumentBridge(ChangeListener listener, JTextComponent textComponent, boolean fireOnEmpty) {
        this.listener = listener;
        this.textComponent = textComponent;
        this.fireOnEmpty = fireOnEmpty;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        fire();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        fire();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        fire();
    }

    /**
     * Insert, remove and attribute changes are all reported alike, with the text component as the
     * event's source. With fireOnEmpty off, deleting the last character is not reported.
     */
    private void fire() {
        String text = textComponent.getText();
        if (fireOnEmpty || (text != null && !text.isEmpty())) {
            listener.stateChanged(new ChangeEvent(textComponent));
        }
    }
}
