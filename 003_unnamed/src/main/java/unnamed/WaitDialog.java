package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

public class WaitDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    public WaitDialog(Frame owner, boolean modal) {
        super(owner, modal);
        // setUndecorated must run before pack makes the dialog displayable, or Swing throws
        // IllegalComponentStateException.
        setUndecorated(true);
        // The user cannot close the dialog; the code that showed it must hide or dispose it.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        bar.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        getContentPane().add(bar, BorderLayout.CENTER);
        pack();
        // This runs after pack so the packed size is centred; a null owner centres the dialog on
        // the screen.
        setLocationRelativeTo(owner);
    }
}
