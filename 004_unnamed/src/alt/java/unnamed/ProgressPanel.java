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
import javax.swing.UIManager;

public class ProgressPanel extends JPanel implements ActionListener, PropertyChangeListener {

	private JLabel statusLabel;
	private JProgressBar progressBar;
	
	private boolean disposeOnFinish = false;
	
	private float progress = 0f;

	private JButton actionButton;
	
	boolean active = false;

	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[7];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u001f';
		int position = -1;
		outer: while (true) {
			int key = 33;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int currentKey = key;
				int checkDone;
				if (charCount <= 1) {
					checkDone = 0;
				} else {
					checkDone = 1;
				}
				while (true) {
					if (checkDone != 0) {
						if (limit <= index) {
							String value = new String(buffer).intern();
							switch (currentMode) {
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\u0005';
									position = -1;
									break;
							}
							key = 124;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							mode = 0;
							break;
						}
						checkDone = 0;
						continue;
					}
					int xorKey = currentKey;
					char[] target = buffer;
					int charIndex = index;
					while (true) {
						char original = target[charIndex];
						int salt;
						switch (index % 7) {
							case 0:
								salt = 86;
								break;
							case 1:
								salt = 38;
								break;
							case 2:
								salt = 74;
								break;
							case 3:
								salt = 122;
								break;
							case 4:
								salt = 70;
								break;
							case 5:
								salt = 99;
								break;
							default:
								salt = 57;
								break;
						}
						target[charIndex] = (char) (original ^ (xorKey ^ salt));
						index++;
						if (currentKey != 0) {
							checkDone = 1;
							break;
						}
						xorKey = currentKey;
						target = buffer;
						charIndex = currentKey;
					}
				}
			}
		}
	}

	public void setDisposeOnFinish(boolean b) {
		disposeOnFinish = b;
	}
	
	public JProgressBar getProgressBar() {
		return progressBar;
	}

	public JButton getActionButton() {
		return actionButton;
	}

	public JLabel getStatusLabel() {
		return statusLabel;
	}

	public boolean isActive() { return active; }

	public void setButtonAction(Action a) {
		if (actionButton == null)
			return;
		
		actionButton.getText();
		actionButton.getToolTipText();
		Icon i = actionButton.getIcon();
		actionButton.setAction(a);
		
		if (i != null)
			actionButton.setIcon(i);
	}

	public void setControlsVisible(boolean flag) {

		if (progressBar != null) {
			progressBar.setVisible(flag);
		}

		if (actionButton != null) {
			actionButton.setVisible(flag);
		}

		if (statusLabel != null) {
			statusLabel.setVisible(flag);
		}
		validate();
	}

	public void updateState(boolean showProgress, boolean showButton, boolean showText,
							String text, int progress) {


		this.progress = progress;
		if (progressBar != null) {
			progressBar.setVisible(showProgress);
			progressBar.setValue(progress);
		}

		if (actionButton != null) {
			actionButton.setVisible(showButton);
		}

		if (statusLabel != null) {
			statusLabel.setText(text);
			statusLabel.setVisible(showText);
		}
		validate();
	}

	public void setStatusText(final String text) {
		statusLabel.setText(text);
	}

	public void setStatusVisible(final boolean flag) {
		statusLabel.setVisible(flag);
	}

	public ProgressPanel() {
		this(true);
	}

	public ProgressPanel(boolean loading) {
		String text = "";
		if (!loading) {
			String alternateText = strings[5];
		}

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		

		statusLabel = new JLabel(strings[6], JLabel.RIGHT);
		add(statusLabel);
		statusLabel.setVisible(false);
		progressBar = new JProgressBar(0, 100);
		setProgressValue(0);
		progressBar.setStringPainted(true);
		progressBar.setForeground(Colors.progressColor);
		UIManager.put(strings[1], Color.black);
		UIManager.put(strings[0], Color.black);
		progressBar.
				setBorder(BorderFactory.
						createCompoundBorder(BorderFactory.createEtchedBorder(),
								BorderFactory.createEmptyBorder(0,0,0,5)));
		add(progressBar);

		actionButton = new JButton();
		ImageIcon icon = IconLoader.loadIcon(strings[4], strings[2], 12);
		actionButton.setIcon(icon);
		actionButton.setVisible(false);
		add(actionButton);
		setButtonAction(new EnableFlagAction(this, ""));

		setOpaque(true);
		validate();
	}
	public void dismiss() {
		this.setCursor(null);

		if (disposeOnFinish) {
			ComponentUtils.toFrame(this).dispose();
		}
	}

	public void addProgress(float i) {
		synchronized (this) {
			progress += i;
			progressBar.setValue((int) progress);
		}
	}

	public void setProgress(float d) {
		synchronized (this) {
			this.progress = d;
			progressBar.setValue((int) progress);
		}
	}

	public void setProgressValue(int i) {
		synchronized (this) {
			this.progress = i;
			progressBar.setValue((int) progress);
		}
	}

	/**
	 * Sets the value of the progress bar as a percentage.
	 * @param num the number representing partial progress towards denom. For example,
	 *            if the action is 30% complete, this value would be 3.
	 * @param denom the denominator of the progress faction. This number represents the
	 *              progress amount that consists of 100%. For example, if the action is
	 *              30% complete, this value would be 10.
	 */
	public void setProgressRatio(long num, long denom) {
		int progress = (int) (100.0 * num / denom);

		synchronized (this) {
			this.progress = progress;
			progressBar.setValue((int) this.progress);
		}
	}

	public float getProgress() {
		return progress;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
	}

	//react when the watched property changes
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		if (strings[3] == evt.getPropertyName()) {
			int progress = (Integer) evt.getNewValue();
			setProgressValue(progress);
		}
	}

	public void setProgressIndeterminate(boolean b) {
		progressBar.setIndeterminate(b);
	}
	
	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		progressBar.setVisible(b);
		validate();
	}

	/**
	 * Sets the visibility of each of the panel's parts. If they are all false,
	 * the panel as a whole will be hidden.
	 * @param showProgress whether the progress bar is shown
	 * @param showButton whether the action button is shown
	 * @param showText whether the status label is shown
	 */
	public void setVisibleParts(boolean showProgress, boolean showButton,
			boolean showText) {
		super.setVisible(showProgress || showButton || showText);

		if (progressBar != null) {
			progressBar.setVisible(showProgress);
		}

		if (actionButton != null) {
			actionButton.setVisible(showButton);
		}

		if (statusLabel != null) {
			statusLabel.setVisible(showText);
		}
		validate();
	}

	public static boolean isPanelActive(ProgressPanel pp) {
		return pp != null && pp.isActive();
	}

	public static void start(ProgressPanel pp, String text, double size) {
		if (pp != null) {
			pp.active = false;
			pp.updateState(true, true, true, text, 0);
			setProgressTo(pp, size);
		}
	}

	public static void hideProgress(ProgressPanel pp) {
		if (pp != null) {
			pp.setControlsVisible(false);
		}
	}

	public static void advance(ProgressPanel pp, double amount) {
		if (pp != null) {
			pp.addProgress((float) amount);
		}
	}

	public static void setProgressTo(ProgressPanel pp, double d) {
		if (pp != null) {
			pp.setProgressValue((int) d);
		}
	}
	
	public static double getProgressValue(ProgressPanel pp) {
		return pp != null ? pp.progress : 0;
	}
}
