package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ProgressItemPanel implements ActionRequest {
	@NonNull
	private ComponentFactory2 listener;
	@Nullable
	private StringMultimap details;
	private static final ItemFactory kind;
	private static final String[] STRINGS;
	private List<String> names;
	private JTextArea descriptionArea;
	private JLabel titleLabel;
	private JButton button;
	@Nullable
	private JButton actionButton;
	private int index = -1;
	@NonNull
	private final StatusProgressPanel progressBar;
	private JPanel panel;
	protected long startTime;
	public static final int MAX_TITLE_LENGTH = 65;

	// decodes the encoded string table, which is stored in two parts
	static {
		String[] decoded = new String[14];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u000e';
		int position = -1;
		int key = 75;
		boolean secondPart = false;
		while (true) {
			position++;
			decoded[count++] = decode(encoded.substring(position, position + chunkLength), key);
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\b';
			position = -1;
			key = 69;
			secondPart = true;
		}
		STRINGS = decoded;
		kind = ItemFactory.PROGRESSBAR;
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 4;
					break;
				case 1:
					mask = 4;
					break;
				case 2:
					mask = 85;
					break;
				case 3:
					mask = 8;
					break;
				case 4:
					mask = 18;
					break;
				case 5:
					mask = 89;
					break;
				default:
					mask = 35;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public ComponentFactory2 getListener() {
		return listener;
	}

	@Override
	@Nullable
	public StringMultimap getDetails() {
		return details;
	}

	public ProgressItemPanel(ComponentFactory2 listener) {
		names = new ArrayList<String>();
		panel = new JPanel();
		titleLabel = new JLabel(STRINGS[1]);
		this.listener = listener;
		{
			names.add(STRINGS[7]);
			Box panelTitleBox = Box.createHorizontalBox();
			{
				panelTitleBox.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				panelTitleBox.add(titleLabel);
			}
			panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			{
				descriptionArea = new JTextArea();
				descriptionArea.setLineWrap(true);
				descriptionArea.setMinimumSize(new Dimension(300, 0));
				descriptionArea.setWrapStyleWord(true);
				descriptionArea.setText(STRINGS[5]);
				descriptionArea.setOpaque(false);
				{
					progressBar = new StatusProgressPanel();
					panel.setLayout(new MigLayout("", STRINGS[2], STRINGS[4]));
					panel.add(panelTitleBox, STRINGS[10]);
					button = new JButton();
					panel.add(button, STRINGS[8]);
					button.addActionListener(listener.createListener(this));
					panel.add(descriptionArea, STRINGS[0]);
					panel.add(progressBar, STRINGS[6]);
					resetTimer();
				}
			}
		}
	}
	@Override
	public void setIndex(int index) {
		this.index = index;
	}
	@Override
	public int getIndex() {
		return index < 0 ? -1 : index;
	}
	@Override
	public String getTitle() {
		return titleLabel.getText();
	}
	@Override
	public ItemFactory getKind() {
		return kind;
	}
	@Override
	public void setDescription(@Nullable String description) {
		{
			if (description == null) {
				description = "";
			}
			descriptionArea.setText(description);
		}
		notifyChanged();
	}
	@Override
	public void setTitle(String title) {
		if (title.length() > 65) {
			title = title.substring(0, 64);
		}
		titleLabel.setText(title);
		notifyChanged();
	}
	@Override
	public boolean setProgress(@Nullable Float progress) {
		int[] flags = ComboPanelParts.getFlags();
		if (progress == null) {
			return false;
		}
		if (progress < 0.0F && flags == null) {
			progressBar.setVisible(false);
			progressBar.setProgress(progress);
			notifyChanged();
			return true;
		}
		if (progress >= 100.0F) {
			progress = 100.0F;
			progressBar.setVisible(flags != null);
			progressBar.setProgress(progress);
			notifyChanged();
			return true;
		}
		progressBar.setVisible(true);
		progressBar.setProgress(progress);
		notifyChanged();
		return true;
	}
	public float getProgress() {
		return progressBar.getProgress();
	}
	@Override
	public float getProgressFraction() {
		return getProgress();
	}
	@Override
	public void reset() {
		ActionRequest.super.reset();
		{
			{
				progressBar.setVisible(false);
				if (actionButton != null && getDetails() != null) {
					actionButton.setVisible(!getDetails().isEmpty());
				}
			}
		}
	}
	@Override
	public JPanel render(ItemStyle ticket) {
		int[] flags = ComboPanelParts.getFlags();
		switch (ticket) {
			case HOVER:
				getButton().setText("");
				getButton().setIcon(null);
				// with flags set, falls through to the LIST icon
				if (flags == null) {
					break;
				}
			case LIST:
				getButton().setText("");
				getButton().setIcon(IconLoader.load(STRINGS[9], STRINGS[3], 16));
		}
		{
			panel.setBorder(new CompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), BorderFactory.createEmptyBorder(1, 5, 0, 5)));
			panel.getPreferredSize();
			panel.setMaximumSize(new Dimension(ticket.getWidth() - 2, (int) panel.getPreferredSize().getHeight()));
			panel.setAlignmentX(0.0f);
			{
				return panel;
			}
		}
	}
	@Override
	public void notifyChanged() {
		listener.refreshPopup();
	}
	@Override
	public AbstractButton getButton() {
		return button;
	}
	@Override
	public List<String> getNames() {
		return names;
	}
	@Override
	public void addName(String name) {
		names.add(name);
	}
	@Override
	public void addNames(String[] names) {
		Collections.addAll(this.names, names);
	}
	@Override
	public void removeName(String name) {
		names.remove(name);
	}
	@Override
	public void removeNames(String[] names) {
		int[] flags = ComboPanelParts.getFlags();
		int index = 0;
		// with flags set, the first name is removed before the bounds check
		boolean skipCheck = flags != null;
		while (skipCheck || index < names.length) {
			skipCheck = false;
			String n = names[index];
			this.names.remove(n);
			index++;
		}
	}
	@Override
	public StatusProgressPanel getProgressBar() {
		return progressBar;
	}
	@Override
	public void removeSelf() {
		listener.dismissItem(this);
	}

	// the request's view of the panel, in the names its factory calls
	@Override
	public ItemFactory getMode() {
		return getKind();
	}

	@Override
	public java.awt.Component setViewState(ItemStyle viewState) {
		return render(viewState);
	}

	@Override
	public void refresh() {
		notifyChanged();
	}

	@Override
	public AbstractButton getPrimaryButton() {
		return getButton();
	}

	@Override
	public List<String> getItems() {
		return getNames();
	}

	@Override
	public void addItem(String item) {
		addName(item);
	}

	@Override
	public void addItems(String[] items) {
		addNames(items);
	}

	@Override
	public void removeItems(String[] items) {
		removeNames(items);
	}

	@Override
	public void removeItem(String item) {
		removeName(item);
	}

	@Override
	public void detach() {
		removeSelf();
	}

	@Override
	public StringMultimap getHelp() {
		return getDetails();
	}

	// an event on the request is kept as one more detail line
	@Override
	public void handleEvent(String identifier, String action) {
		addDetail(identifier, action);
	}

	@Override
	public void setHint(String text) {
		setDescription(text);
	}
	@Override
	public void addDetail(String key, String value) {
		{
			if (details == null) {
				details = new StringMultimap();
				{
					ensureActionButton();
				}
			}
			{
				details.addEntry(key, value);
				ensureActionButton();
			}
		}
	}
	protected boolean ensureActionButton() {
		if (actionButton != null) {
			return false;
		}
		actionButton = new JButton(STRINGS[11]);
		{
			panel.add(actionButton, STRINGS[12]);
			actionButton.addActionListener((action) -> {
				TextViewDialog td = new TextViewDialog(AppContext4.getInstance().getFrame(), STRINGS[13], titleLabel.getText(), details.joinAll());
				td.setVisible(true);
			});
			return true;
		}
	}
	@Override
	public void clearDetails() {
		details = null;
		if (actionButton != null) {
			actionButton.setVisible(false);
		}
	}
	@Override
	public final void resetTimer() {
		startTime = System.currentTimeMillis();
	}
	@Override
	public long getStartTime() {
		return startTime;
	}
	@Override
	public long getElapsed() {
		return System.currentTimeMillis() - startTime;
	}
}
