package unnamed;

import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class ModeSelector extends JFrame {

    private static final long serialVersionUID = 1L;

    interface CloseCallback {
        void onClose();
    }

    /**
     * Closing only hides the window, so it can be shown again.
     */
    final CloseCallback callback = () -> setVisible(false);

    public ModeSelector(TimelinePlayer player, String title, Map<String, String> tables, Map<String, String> modes) {
        super(title);
        // Swing does not close the window itself; the close request goes to the listener.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new CloseDelegateListener(this));
        getContentPane().setLayout(new FlowLayout());
        // Without a player all five buttons stay disabled. Labels come from modes by key, with the
        // shown defaults.
        addButton(modes.getOrDefault("rewind", "<<"), player == null ? null : player::rewind);
        addButton(modes.getOrDefault("play", ">"), player == null ? null : player::play);
        addButton(modes.getOrDefault("pause", "||"), player == null ? null : player::pause);
        addButton(modes.getOrDefault("stop", "[]"), player == null ? null : player::stop);
        addButton(modes.getOrDefault("forward", ">>"), player == null ? null : player::playForward);
        pack();
    }

    private void addButton(String label, Runnable action) {
        JButton button = new JButton(label);
        button.setEnabled(action != null);
        if (action != null) {
            button.addActionListener(e -> action.run());
        }
        getContentPane().add(button);
    }
}
