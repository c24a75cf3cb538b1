package unnamed;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 Provides status information for a task.
 */
public class ProgressPanel extends JPanel implements ActionListener, PropertyChangeListener, DisplayItem {
    private JLabel messageLabel;
    private JProgressBar progressBar;
    private boolean disposeOnFinish = false;
    private float progress = 0.0f;
    private JButton actionButton;
    boolean cancelled = false;
    boolean active = false;

    public void setDisposeOnFinish(boolean value) {
        this.disposeOnFinish = value;
    }
    
    public JProgressBar getProgressBar() {
        return progressBar;
    }
    
    public JButton getActionButton() {
        return actionButton;
    }
    
    public JLabel getMessageLabel() {
        return messageLabel;
    }

    public JProgressBar getBar() {
        return progressBar;
    }

    public BoundedRangeModel getModel() {
        return progressBar.getModel();
    }

    public JButton getCancelButton() {
        return actionButton;
    }

    public JLabel getStatusLabel() {
        return messageLabel;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     Changes or adds the action associated with the action button.
     */
    public void setButtonAction(Action action) {
        if (actionButton == null) {
            return;
        }
        String name = actionButton.getText();
        String desc = actionButton.getToolTipText();
        Icon icon = actionButton.getIcon();
        actionButton.setAction(action);
        if (icon != null) {
            actionButton.setIcon(icon);
        }
    }

    public void setComponentsVisible(boolean value) {
        if (progressBar != null) {
            progressBar.setVisible(value);
        }
        if (actionButton != null) {
            actionButton.setVisible(value);
        }
        if (messageLabel != null) {
            messageLabel.setVisible(value);
        }
        validate();
    }
    
    public void updateStatus(boolean showProgress, boolean showActionButton, boolean showMessage, String message, int progress) {
        this.progress = progress;
        if (progressBar != null) {
            progressBar.setVisible(showProgress);
            progressBar.setValue(progress);
        }
        if (actionButton != null) {
            actionButton.setVisible(showActionButton);
        }
        if (messageLabel != null) {
            messageLabel.setText(message);
            messageLabel.setVisible(showMessage);
        }
        validate();
    }

    public void configure(boolean showProgress, boolean showActionButton, boolean showMessage, String message, int progress) {
        updateStatus(showProgress, showActionButton, showMessage, message, progress);
    }

    public void open(boolean showProgress, boolean showActionButton, boolean showMessage, String message, int progress) {
        cancelled = false;
        setVisible(true);
        updateStatus(showProgress, showActionButton, showMessage, message, progress);
    }

    public void complete(boolean keepVisible) {
        setProgressValue(100);
        setComponentsVisible(keepVisible);
    }

    public void setShown(boolean value) {
        setVisible(value);
    }

    public void setActive(boolean value) {
        active = value;
    }

    public void setAction(Action action) {
        setButtonAction(action);
    }

    public void setCancelAction(Action action) {
        setButtonAction(action);
    }

    public void setCancelHandler(Action action) {
        setButtonAction(action);
    }

    public void show(boolean showProgress, boolean showActionButton, boolean showMessage, String message, int progress) {
        open(showProgress, showActionButton, showMessage, message, progress);
    }

    public void setMessage(String value) {
        messageLabel.setText(value);
    }

    public void setMessageVisible(boolean value) {
        messageLabel.setVisible(value);
    }

    public ProgressPanel() {
        this(true);
    }

    public ProgressPanel(boolean showActionButton) {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // Message Label
        messageLabel = new JLabel(ProgressPanel.strings[4], SwingConstants.RIGHT);
        add(messageLabel);
        messageLabel.setVisible(false);
        // Progress Bar
        progressBar = new JProgressBar(0, 100);
        setProgressValue(0);
        progressBar.setStringPainted(true);
        progressBar.setForeground(Colors.progressForeground);
        UIManager.put(ProgressPanel.strings[1], Color.black);
        UIManager.put(ProgressPanel.strings[6], Color.black);
        progressBar.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(0, 0, 0, 5)));
        add(progressBar);
        // Cancel Button
        actionButton = new JButton();
        ImageIcon image = IconLoader.load(ProgressPanel.strings[3], ProgressPanel.strings[0], 12);
        actionButton.setIcon(image);
        actionButton.setVisible(false);
        add(actionButton);
        setButtonAction(new CancelAction(this, ""));
        setOpaque(true);
        validate();
    }

    public void close() {
        setCursor(null);
        if (disposeOnFinish) {
            Window wi = ComponentUtil.getWindow(this);
            wi.dispose();
        }
    }

    public void addProgress(float value) {
        synchronized (this) {
            progress += value;
            progressBar.setValue((int) progress);
        }
    }

    public void setProgress(float value) {
        synchronized (this) {
            this.progress = value;
            progressBar.setValue((int) this.progress);
        }
    }

    public void setValue(float value) {
        setProgress(value);
    }

    public void setProgressValue(int value) {
        synchronized (this) {
            progress = value;
            progressBar.setValue((int) progress);
        }
    }

    public void setProgressRatio(long part, long whole) {
        int result = (int) (100 * (double) part / (double) whole);
        synchronized (this) {
            progress = result;
            progressBar.setValue((int) progress);
        }
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (ProgressPanel.strings[2] == evt.getPropertyName()) {
            int progress = (Integer) evt.getNewValue();
            setProgressValue(progress);
        }
    }

    public void actionPerformed(ActionEvent evt) {
    }

    public void setIndeterminate(boolean value) {
        progressBar.setIndeterminate(value);
    }

    public void setProgressIndeterminate(boolean value) {
        setIndeterminate(value);
    }

    @Override
    public void setVisible(boolean aFlag) {
        super.setVisible(aFlag);
        progressBar.setVisible(aFlag);
        validate();
    }

    public void setVisibleParts(boolean progress, boolean action, boolean message) {
        super.setVisible(progress || action || message);
        if (progressBar != null) {
            progressBar.setVisible(progress);
        }
        if (actionButton != null) {
            actionButton.setVisible(action);
        }
        if (messageLabel != null) {
            messageLabel.setVisible(message);
        }
        validate();
    }

    public static boolean checkCancelled(ProgressPanel panel) {
        if (panel != null && panel.isCancelled()) {
            return true;
        }
        return false;
    }

    public static boolean isCancelledPanel(ProgressPanel panel) {
        return checkCancelled(panel);
    }

    public static boolean isPanelActive(ProgressPanel panel) {
        return checkCancelled(panel) || (panel != null && panel.active);
    }

    public static void dismiss(ProgressPanel panel) {
        hideComponents(panel);
    }

    public static void hideProgress(ProgressPanel panel) {
        hideComponents(panel);
    }

    public static void hide(ProgressPanel panel) {
        hideComponents(panel);
    }

    public static void setProgressTo(ProgressPanel panel, double fraction) {
        setProgressOf(panel, 100.0 * fraction);
    }

    public static void setProgress(ProgressPanel panel, double fraction) {
        setProgressTo(panel, fraction);
    }

    public static boolean isCancelled(ProgressPanel panel) {
        return checkCancelled(panel);
    }

    public static void start(ProgressPanel panel, String message, double progress) {
        if (panel != null) {
            panel.cancelled = false;
            panel.updateStatus(true, true, true, message, 0);
            setProgressOf(panel, progress);
        }
    }

    public static void hideComponents(ProgressPanel panel) {
        if (panel != null) {
            panel.setComponentsVisible(false);
        }
    }

    public static void addProgressTo(ProgressPanel panel, double amount) {
        if (panel != null) {
            panel.addProgress((float) amount);
        }
    }

    public static void setProgressOf(ProgressPanel panel, double value) {
        if (panel != null) {
            panel.setProgressValue((int) value);
        }
    }

    public static double getProgressOf(ProgressPanel panel) {
        return panel != null ? panel.progress : 0.0f;
    }

    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0010';
        int key = 21;
        int position = -1;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0005';
            key = 67;
            position = -1;
            lastPart = true;
        }
        strings = decoded;
    }
}
