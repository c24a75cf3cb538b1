package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

// renames an account of the timeline (NodeActions.openRenameDialog): the name is typed, OK sets it and repaints the window
public class RenameDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private final JTextField nameField;

    public RenameDialog(String title, MainFrame7 frame, Account account) {
        super(frame, title, true);
        // A null account or a null name starts the field empty.
        nameField = new JTextField(account != null && account.getName() != null ? account.getName() : "", 24);
        // The button texts come from the look and feel, so they follow its locale.
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        ok.addActionListener(e -> {
            String name = nameField.getText().trim();
            // A blank or whitespace-only name, or a null account, leaves everything unchanged; the
            // dialog still closes.
            if (account != null && !name.isEmpty()) {
                account.setName(name);
                frame.repaint();
            }
            dispose();
        });
        cancel.addActionListener(e -> dispose());
        // Pressing Enter in the field acts as OK.
        nameField.addActionListener(e -> ok.doClick());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(nameField, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setLocationRelativeTo(frame);
    }
}
