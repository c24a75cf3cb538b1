/*
 * Builds a horizontal status strip of a label, a 0–100 progress bar and an action button, where
 * the constructor starts the label and button hidden. Progress is held as a float in one field and
 * pushed to the bar truncated to an int, so fractional steps add up over time. The methods that
 * change it lock on the panel. The visibility helpers toggle each part and revalidate the layout.
 * The static helpers do nothing when given a null panel, so callers can report progress without
 * checking for one.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class StatusProgressPanel extends JPanel implements ActionListener,
        PropertyChangeListener {

    private JLabel label;
    private JProgressBar progressBar;
    /**
     * Read only by closeWindow, which disposes the enclosing window only while this is true.
     */
    private boolean disposeOnClose = false;
    /**
     * Holds the unrounded progress; the bar only ever receives (int) of it.
     */
    private float progress = 0f;
    private JButton actionButton;

    public void setDisposeOnClose(boolean value) {
        this.disposeOnClose = value;
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    public JButton getActionButton() {
        return actionButton;
    }

    public JLabel getLabel() {
        return label;
    }

    /**
     * Package-visible so the static startProgress can reset it directly.
     */
    boolean cancelled = false;

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Does nothing until the constructor has created the button.
     */
    public void setAction(Action action) {
        if (actionButton == null) {
            return;
        }
        String txt = actionButton.getText();
        String toolTip = actionButton.getToolTipText();
        Icon icon = actionButton.getIcon();
        // Swing's setAction takes its properties from the Action, which can clear the current
        // icon. The saved icon is therefore put back afterwards.
        actionButton.setAction(action);
        if (icon != null) {
            actionButton.setIcon(icon);
        }
    }

    public void setControlsVisible(boolean value) {
        if (progressBar != null) {
            progressBar.setVisible(value);
        }
        if (actionButton != null) {
            actionButton.setVisible(value);
        }
        if (label != null) {
            label.setVisible(value);
        }
        // validate() makes the layout account for parts whose visibility just changed.
        this.validate();
    }

    public void showProgress(boolean progressVisible, boolean buttonVisible,
            boolean labelVisible, String labelText, int value) {
        // Stores the value both in the field and in the bar, so later addProgress calls continue
        // from here.
        this.progress = value;
        if (progressBar != null) {
            progressBar.setVisible(progressVisible);
            progressBar.setValue(value);
        }
        if (actionButton != null) {
            actionButton.setVisible(buttonVisible);
        }
        if (label != null) {
            label.setText(labelText);
            label.setVisible(labelVisible);
        }
        this.validate();
    }

    public void start(boolean progressVisible, boolean buttonVisible,
            boolean labelVisible, String labelText, int value) {
        showProgress(progressVisible, buttonVisible, labelVisible, labelText, value);
    }

    public void setActive(boolean active) {
        setControlsVisible(active);
    }

    public void setLabelText(String text) {
        label.setText(text);
    }

    public void setText(String text) {
        setLabelText(text);
    }

    public void setLabelVisible(boolean value) {
        label.setVisible(value);
    }

    public StatusProgressPanel() {
        this(true);
    }

    private static final String[] texts;

    // Unpacks the encoded text table, stored in two parts.
    static {
        // Sized for exactly seven entries; the constructor and propertyChange index into them.
        String[] preTexts = new String[7];
        int cnt = 0;
        String txt = "";
        int len = txt.length();
        char chr = 5;
        int i = -1;
        int salt = 104;
        boolean lastPart = false;
        for (;;) {
            i++;
            // Each entry's length is read from the character just before it; the first length of
            // each part is preset in chr.
            char[] cs = txt.substring(i, i + chr).toCharArray();
            int pos = 0;
            do {
                int key;
                // The key cycles through seven values by character position and is combined with
                // the part's salt before the XOR.
                switch (pos % 7) {
                    case 0:
                        key = 91;
                        break;
                    case 1:
                        key = 86;
                        break;
                    case 2:
                        key = 110;
                        break;
                    case 3:
                        key = 18;
                        break;
                    case 4:
                        key = 38;
                        break;
                    case 5:
                        key = 31;
                        break;
                    default:
                        key = 78;
                        break;
                }
                cs[pos] = (char) (cs[pos] ^ (salt ^ key));
                pos++;
            } while (pos < cs.length);
            preTexts[cnt++] = new String(cs).intern();
            // Advances past the entry just read; if text remains, the next character holds the
            // next entry's length.
            if ((i += chr) < len) {
                chr = txt.charAt(i);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Switches to the second part with its own first length and salt; lastPart stops the
            // loop after that part is consumed.
            txt = "";
            len = txt.length();
            chr = 31;
            i = -1;
            salt = 115;
            lastPart = true;
        }
        texts = preTexts;
    }

    public StatusProgressPanel(boolean createProgressBar) {
        super();
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // Starts hidden and right-aligned; showProgress or setLabelVisible reveals it.
        label = new JLabel(texts[2], SwingConstants.RIGHT);
        add(label);
        label.setVisible(false);
        progressBar = new JProgressBar(0, 100);
        // Sets both the field and the bar to 0, so the stored progress matches what is shown.
        setProgressPercent(0);
        progressBar.setStringPainted(true);
        progressBar.setForeground(ColorUtil.progressForeground);
        // UIManager.put writes global look-and-feel defaults, so these two keys apply to every
        // component that reads them later, not only this bar.
        UIManager.put(texts[3], Color.black);
        UIManager.put(texts[5], Color.black);
        progressBar.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createEtchedBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
        add(progressBar);
        actionButton = new JButton();
        // The icon goes on before setAction, because setAction re-applies whatever icon the button
        // already has.
        ImageIcon icon = IconLoader.loadIcon(texts[1], texts[4], 12);
        actionButton.setIcon(icon);
        actionButton.setVisible(false);
        add(actionButton);
        setAction(new ProgressButtonAction(this, ""));
        setOpaque(true);
        this.validate();
    }

    public void closeWindow() {
        this.setCursor(null);
        if (disposeOnClose) {
            GridController3.getWindow(this).dispose();
        }
    }

    /**
     * Accumulates in float, so three steps of 0.4 give 1.2 while the bar shows 1. The lock keeps
     * the read-modify-write whole against the other setters.
     */
    public void addProgress(float delta) {
        synchronized (this) {
            progress += delta;
            progressBar.setValue((int) progress);
        }
    }

    public void setProgress(float progress) {
        synchronized (this) {
            this.progress = progress;
            progressBar.setValue((int) this.progress);
        }
    }

    public void setProgressPercent(int progress) {
        synchronized (this) {
            this.progress = progress;
            progressBar.setValue((int) this.progress);
        }
    }

    public void setValue(int value) {
        setProgressPercent(value);
    }

    public void setProgressRatio(long value, long total) {
        // Example: value 3 of total 4 gives 75. With a total of 0 the double division gives
        // infinity or NaN, and the int cast turns those into Integer.MAX_VALUE or 0.
        int pct = (int) (100.0 * value / total);
        synchronized (this) {
            this.progress = pct;
            progressBar.setValue((int) this.progress);
        }
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // This compares by reference, which matches only when the event carries the same interned
        // string as the table entry.
        if (texts[6] == evt.getPropertyName()) {
            // Assumes the event's new value is an Integer; any other type throws
            // ClassCastException.
            setProgressPercent(((Integer) evt.getNewValue()).intValue());
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    public void setIndeterminate(boolean value) {
        progressBar.setIndeterminate(value);
    }

    @Override
    public void setVisible(boolean vis) {
        super.setVisible(vis);
        // Keeps the bar's own visibility in step with the panel. The label and button are left as
        // they are.
        progressBar.setVisible(vis);
        this.validate();
    }

    public void setVisibleParts(boolean bar, boolean button, boolean text) {
        // The panel itself is shown whenever at least one part is shown, and hidden when all three
        // are off.
        super.setVisible(bar || button || text);
        if (progressBar != null) {
            progressBar.setVisible(bar);
        }
        if (actionButton != null) {
            actionButton.setVisible(button);
        }
        if (label != null) {
            label.setVisible(text);
        }
        this.validate();
    }

    public static boolean isInProgress(StatusProgressPanel dis) {
        return dis != null && dis.isCancelled();
    }

    /**
     * Clears the cancelled flag and shows all three parts at 0, then moves to minVal truncated
     * toward zero, so 12.9 shows as 12.
     */
    public static void startProgress(StatusProgressPanel dis, String txt,
            double minVal) {
        if (dis != null) {
            dis.cancelled = false;
            dis.showProgress(true, true, true, txt, 0);
            setProgressValue(dis, minVal);
        }
    }

    public static void hideProgress(StatusProgressPanel dis) {
        if (dis != null) {
            dis.setControlsVisible(false);
        }
    }

    public static void advanceProgress(StatusProgressPanel dis, double del) {
        if (dis != null) {
            dis.addProgress((float) del);
        }
    }

    public static void setProgressValue(StatusProgressPanel dis, double val) {
        if (dis != null) {
            dis.setProgressPercent((int) val);
        }
    }

    public static double currentProgress(StatusProgressPanel dis) {
        // Reads the field without locking; a null panel reports 0.
        return dis == null ? 0 : dis.progress;
    }

}
