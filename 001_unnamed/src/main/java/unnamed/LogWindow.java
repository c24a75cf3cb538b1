package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class LogWindow extends JDialog {
    private final JTextArea area = new JTextArea();

    public LogWindow(Frame owner) {
        // The window is not modal, so the owner stays usable while the log is open.
        super(owner, false);
        area.setEditable(false);
        area.setLineWrap(true);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
        setPreferredSize(new Dimension(600, 400));
        pack();
        setLocationRelativeTo(owner);
    }

    public void append(String text) {
        // Swing components may only be changed on the event thread. Calls from other threads are
        // queued there in order.
        if (SwingUtilities.isEventDispatchThread()) {
            area.append(text);
            // Moving the caret to the end keeps the newest text in view.
            area.setCaretPosition(area.getDocument().getLength());
        } else {
            SwingUtilities.invokeLater(() -> append(text));
        }
    }

    public void clear() {
        if (SwingUtilities.isEventDispatchThread())
            area.setText("");
        else
            SwingUtilities.invokeLater(this::clear);
    }
}
