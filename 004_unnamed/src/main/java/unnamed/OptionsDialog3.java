/*
 * A Swing window that builds a scrollable options form from up to three stacked sections, chosen
 * by a bit mask given to the constructor and laid out with MigLayout. Callers construct it and
 * then call initLayout, which adds each enabled section and calls a hook so subclasses can add
 * their own components. The bottom section has confirm and cancel buttons that run hooks and then
 * hide the window, plus one extra option button. Saved, closed, opened and invalidated item events
 * go to the registered ItemEventListeners, and the other item callbacks do nothing. Layout
 * constraints, labels and title pieces come from a string table filled when the class loads.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog3 extends JFrame
        implements KeyEventHandler, MouseListener, ItemEventListener
{
	protected JPanel contentPanel;
	protected MainFrame context;
	/**
	 * Set by the constructor: config is the context's getSession result, and session is config's
	 * getApplication result.
	 */
	protected Session config = null;
	protected Application session = null;

	protected JPanel topPanel = new JPanel();
	protected JPanel middlePanel = new JPanel();
	protected JPanel bottomPanel = new JPanel();

	protected static final byte FLAG_TOP = 0x01;
	protected static final byte FLAG_MIDDLE = 0x02;
	protected static final byte FLAG_BOTTOM = 0x04;

	/**
	 * Bit mask of the FLAG_ constants; for example 0x05 builds the top and bottom sections but not
	 * the middle one.
	 */
	protected byte flags = 0;

	protected JButton confirmButton;
	protected JButton cancelButton;

	private final EventListenerList listeners = new EventListenerList();
	private JScrollPane scrollPane;


	public static void main(String[] args)
	{
		// Only queues a NoOpRunnable2 on the event dispatch thread; no dialog is built here.
		EventQueue.invokeLater(new NoOpRunnable2());
	}


	public MainFrame getContext()
	{
		return context;
	}


	public Session getConfig()
	{
		return config;
	}


	public Application getSession()
	{
		return session;
	}


	protected boolean isFlagSet(byte flag)
	{
		// True when any bit of flag is set in flags: with flags 0x06, FLAG_MIDDLE (0x02) gives
		// 0x06 & 0x02 = 0x02, so true.
		if ((flags & flag) != 0) {
			return true;
		}
		return false;
	}


	public void addListener(ItemEventListener listener)
	{
		// EventListenerList keeps duplicates, so adding a listener twice means it gets each event
		// twice until it is removed twice.
		listeners.add(ItemEventListener.class, listener);
	}


	public void removeListener(ItemEventListener listener)
	{
		listeners.remove(ItemEventListener.class, listener);
	}


	public ItemEventListener[] getListeners()
	{
		// Returns a new array each call, so listeners added or removed during a dispatch loop
		// don't change the loop in progress.
		return listeners.getListeners(ItemEventListener.class);
	}


	public OptionsDialog3(String title, MainFrame context, byte flags)
	{
		this.context = context;
		// context and its session must be non-null, or this chain throws a NullPointerException
		// before the window is set up.
		this.config = this.context.getSession();
		this.session = this.config.getApplication();

		setTitle(title);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);

		this.flags = flags;

		// No components are built here; initLayout must be called after construction.
		registerFocusListener();
	}


	public void initLayout()
	{
		contentPanel = new JPanel();
		// Each call makes a new content panel, but the three section panels are reused fields.
		scrollPane = new JScrollPane(contentPanel);
		setContentPane(scrollPane);

		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		// Column and row constraints come from the string table, like every constraint and label
		// below.
		contentPanel
				.setLayout(new MigLayout("", decodedStrings[17], decodedStrings[15]));

		// Sections are added in the order top, middle, bottom, so a skipped flag leaves its slot
		// out.
		if (isFlagSet(FLAG_TOP)) {
			initTopPanel();
		}

		if (isFlagSet(FLAG_MIDDLE)) {
			initMiddlePanel();
		}

		if (isFlagSet(FLAG_BOTTOM)) {
			initBottomPanel();
		}

		// validate lays out the newly added panels, and repaint asks for a repaint within 50 ms.
		validate();
		this.repaint(50);
	}


	protected void initTopPanel()
	{
		topPanel.setLayout(new MigLayout("", decodedStrings[14], decodedStrings[1]));
		contentPanel.add(topPanel, decodedStrings[11]);

		// Runs after the panel is added, so a subclass override can fill it.
		onTopPanelCreated();
	}


	protected void onTopPanelCreated() {}


	protected void initMiddlePanel()
	{
		middlePanel
				.setLayout(new MigLayout("", decodedStrings[14], decodedStrings[10]));
		contentPanel.add(middlePanel, decodedStrings[2]);

		onMiddlePanelCreated();
	}


	protected void onMiddlePanelCreated() {}


	protected void initBottomPanel()
	{
		bottomPanel.setLayout(new MigLayout("", decodedStrings[5], decodedStrings[20]));
		contentPanel.add(bottomPanel, decodedStrings[0]);

		// The option button is added after confirm and cancel, so it follows them in the panel's
		// order.
		initBottomButtons();
		createOptionButton();
	}


	/**
	 * Protected so a subclass can replace the button set, while createConfirmButton itself stays
	 * private.
	 */
	protected void initBottomButtons()
	{
		createConfirmButton();
		createCancelButton();
	}


	private void createConfirmButton()
	{
		confirmButton = new JButton(decodedStrings[16]);
		confirmButton.addActionListener(
				e -> {
					// The hook runs before the window is hidden; it is only hidden, not disposed,
					// so it can be shown again.
					onConfirm();
					setVisible(false);
				});
		bottomPanel.add(confirmButton, decodedStrings[8]);
	}


	protected void onConfirm() {}


	protected void createCancelButton()
	{
		cancelButton = new JButton(decodedStrings[4]);
		cancelButton.addActionListener(
				e -> {
					onCancel();
					setVisible(false);
				});
		bottomPanel.add(cancelButton, decodedStrings[21]);
	}


	protected void onCancel() {}


	private void createOptionButton()
	{
		// The button's messages use the same text that buildTitle returns.
		Messages messages = new Messages(null, buildTitle());
		JButton button = ButtonFactory.createButton(
				null, decodedStrings[6], decodedStrings[6], decodedStrings[6],
				decodedStrings[6], decodedStrings[3], null,
				new OptionAction(this,""),
				messages, 32);

		button.setSelected(false);
		bottomPanel.add(button, decodedStrings[13]);
	}


	public String buildTitle()
	{
		// Entry 7 is wrapped by entries 19 and 18 only when it is non-null; otherwise the title is
		// just entries 22, 12 and 9.
		String spooler = decodedStrings[7];
		String s = decodedStrings[22] + decodedStrings[12];

		if (spooler != null) {
			s = s + decodedStrings[19] + spooler + decodedStrings[18];
		}
		s = s + decodedStrings[9];
		return s;
	}


	private void registerFocusListener()
	{
		// The handler gets this window so it can react to focus changes on it.
		this.addWindowFocusListener(new WindowFocusHandler(this));
	}


	@Override
	public boolean consumeKey(KeyEvent e)
	{
		// Both branches do nothing, so every key gets the same result: true.
		switch (e.getKeyCode()) {
			case KeyEvent.VK_CONTROL:
				break;
			default:
				break;
		}
		return true;
	}


	/**
	 * The mouse callbacks have empty bodies and ignore every event.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {}


	@Override
	public void mouseEntered(MouseEvent e) {}


	@Override
	public void mouseExited(MouseEvent e) {}


	@Override
	public void mousePressed(MouseEvent e) {}


	@Override
	public void mouseReleased(MouseEvent e) {}


	/**
	 * Callbacks with empty bodies drop the event; only saved, closed, opened and invalidated are
	 * forwarded.
	 */
	@Override
	public void onItemCreated(Event6 evt) {}


	@Override
	public void onItemUpdated(Event6 evt) {}


	@Override
	public void onItemDeleted(Event6 evt) {}


	@Override
	public void onItemMoved(Event6 evt) {}


	@Override
	public void onItemCopied(Event6 evt) {}


	@Override
	public void onItemSelected(Event6 evt) {}


	@Override
	public void onItemDeselected(Event6 evt) {}


	@Override
	public void onItemExpanded(Event6 evt) {}


	@Override
	public void onItemCollapsed(Event6 evt) {}


	@Override
	public void onItemLocked(Event6 evt) {}


	@Override
	public void onItemUnlocked(Event6 evt) {}


	@Override
	public void onItemRenamed(Event6 evt) {}


	@Override
	public void onItemSaved(Event6 evt)
	{
		// Forwards the event to each registered listener in the order they were added.
		for (ItemEventListener listener : getListeners()) {
			listener.onItemSaved(evt);
		}
	}


	@Override
	public void onItemLoaded(Event6 evt) {}


	@Override
	public void onItemClosed(Event6 evt)
	{
		for (ItemEventListener listener : getListeners()) {
			listener.onItemClosed(evt);
		}
	}


	@Override
	public void onItemOpened(Event6 evt)
	{
		// Each getListeners call makes a new snapshot; the loop uses the last one.
		if (getListeners() != null && getListeners().length > 0) {
			for (ItemEventListener listener : getListeners()) {
				listener.onItemOpened(evt);
			}
		}
	}


	@Override
	public void onItemValidated(Event6 evt) {}


	@Override
	public void onItemInvalidated(Event6 evt)
	{
		if (getListeners() != null && getListeners().length > 0) {
			for (ItemEventListener listener : getListeners()) {
				listener.onItemInvalidated(evt);
			}
		}
	}


	@Override
	public void onItemStarted(Event6 evt) {}


	@Override
	public void onItemStopped(Event6 evt) {}


	@Override
	public void onItemPaused(Event6 evt) {}


	@Override
	public void onItemResumed(Event6 evt) {}


	@Override
	public void onItemReset(Event6 evt) {}

	/**
	 * Holds 23 slots, filled once by the static block below.
	 */
	private static final String[] decodedStrings;


	// Decodes the string table: length-prefixed segments, each XORed with a
	// per-part key and a seven-entry rolling mask.
	static {
		String[] strings = new String[23];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		// Each segment is preceded by a char that gives its length; this value is the length of
		// the first segment.
		char segmentLength = '\u001b';
		int position = -1;
		outer:
		while (true) {
			// The first part uses key 27 and the second part uses key 60; each char is XORed with
			// key ^ mask.
			int key = 27;
			position++;
			String segment = encoded.substring(position, position + segmentLength);
			int mode = -1;
			while (true) {
				char[] chars = segment.toCharArray();
				int length = chars.length;
				int index = 0;
				do {
					int mask;
					// The mask cycles every 7 chars: with key 27, index 8 gives 8 % 7 = 1, mask
					// 67, so the char is XORed with 27 ^ 67 = 88.
					switch (index % 7) {
						case 0:
							mask = 63;
							break;
						case 1:
							mask = 67;
							break;
						case 2:
							mask = 45;
							break;
						case 3:
							mask = 100;
							break;
						case 4:
							mask = 1;
							break;
						case 5:
							mask = 10;
							break;
						default:
							mask = 33;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < length);

				// Interning makes equal decoded strings share one instance.
				String decoded = new String(chars).intern();
				// Mode -1 means the first part: when it runs out, the second part is loaded with a
				// new first length and mode becomes 0. In mode 0, running out ends decoding.
				switch (mode) {
					case 0:
						strings[count++] = decoded;
						if ((position += segmentLength) < encodedLength) {
							segmentLength = encoded.charAt(position);
							break;
						}
						break outer;
					default:
						strings[count++] = decoded;
						if ((position += segmentLength) < encodedLength) {
							segmentLength = encoded.charAt(position);
							continue outer;
						}
						encoded = "";
						encodedLength = "".length();
						segmentLength = '\u001f';
						position = -1;
						break;
				}
				key = 60;
				position++;
				segment = encoded.substring(position, position + segmentLength);
				mode = 0;
			}
		}
		decodedStrings = strings;
	}
}
