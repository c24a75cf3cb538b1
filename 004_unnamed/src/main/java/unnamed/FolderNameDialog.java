package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

// asks for the name of a new folder: on OK the validator checks the name typed and either tells what is wrong
// (setMessage) or closes the dialog; cancelled or closed, it gives no name
public class FolderNameDialog extends JDialog {
    private final JTextField input = new JTextField(24);
    /**
     * A single space keeps the message row's height before any message is set.
     */
    private final JLabel message = new JLabel(" ");
    /**
     * Starts true so closing the window or pressing Cancel yields no name.
     */
    private boolean cancelled = true;

    public FolderNameDialog(String title, String prompt, Consumer<FolderNameDialog> validator) {
        setTitle(title);
        // Modal, so setVisible in showAndGet blocks until the dialog is disposed.
        setModal(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
        okButton.addActionListener(e -> {
            // Cleared before validating so that a validator that disposes the dialog leaves it
            // accepted. If the dialog is still showing afterwards, the name was refused and the
            // flag goes back.
            cancelled = false;
            validator.accept(this);
            if (isDisplayable())
                cancelled = true;
        });
        JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancelButton.addActionListener(e -> dispose());

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.setBorder(new EmptyBorder(8, 8, 8, 8));
        panel.add(new JLabel(prompt), BorderLayout.NORTH);
        panel.add(input, BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.add(message, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);
        panel.add(south, BorderLayout.SOUTH);
        setContentPane(panel);
        // Enter in the field triggers OK.
        getRootPane().setDefaultButton(okButton);
    }

    public String getInput() {
        return input.getText();
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    // shows the dialog over the parent until a name is accepted or it is cancelled; the name, or none
    public String showAndGet(Component parent) {
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
        // cancelled is read after setVisible returns, that is, once the dialog is gone.
        return cancelled ? null : getInput();
    }
}
