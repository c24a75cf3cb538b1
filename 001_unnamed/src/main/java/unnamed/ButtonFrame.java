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

/**
 * A window that builds up to three stacked panels chosen by bit flags, puts confirm, close and
 * option buttons in the bottom panel, and passes some observer events on to its own registered
 * listeners. The confirm and close actions call overridable hooks and then hide the window.
 */
public class ButtonFrame extends JFrame implements
		KeyHandler, MouseListener,
		ChartObserver {
	protected JPanel contentPanel;
	protected MainFrame7 context;
	protected AppContext4 config = null;
	protected AppSettings2 store = null;
	protected JPanel topPanel = new JPanel();
	protected JPanel middlePanel = new JPanel();
	protected JPanel bottomPanel = new JPanel();
	/**
	 * The flags combine with OR: FLAG_TOP | FLAG_BOTTOM gives 0x05, so the top and bottom panels
	 * are built and the middle one is skipped.
	 */
	protected static final byte FLAG_TOP    = 0x01; //2^0; 0000 0001;
	protected static final byte FLAG_MIDDLE = 0x02; //2^1; 0000 0010;
	protected static final byte FLAG_BOTTOM = 0x04; //2^2; 0000 0100;
	protected byte flags = 0;
	protected JButton confirmButton;
	protected JButton closeButton;

	/**
	 * Holds the listeners that the forwardEvent methods pass events on to.
	 */
	private final EventListenerList listenerList = new EventListenerList();
	private JScrollPane scrollPane;
	/**
	 * Filled once by the static block below. Its entries serve as MigLayout constraints, button
	 * labels and parts of the title.
	 */
	private static final String[] STRINGS;

	// Decodes the encoded string table: two parts, each a run of length-prefixed chunks.
	static {
		String[] strings = new String[23];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		// Only the first chunk's length is fixed here; each later length is read from the
		// character just after the previous chunk.
		int chunkLength = 14;
		int key = 103;
		boolean lastPart = false;
		// Starts at -1 so that the increment at the top of the loop reaches 0. After that, the
		// same increment steps past each length-prefix character.
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 41;
						break;
					case 1:
						mask = 18;
						break;
					case 2:
						mask = 120;
						break;
					case 3:
						mask = 12;
						break;
					case 4:
						mask = 7;
						break;
					case 5:
						mask = 58;
						break;
					default:
						mask = 96;
						break;
				}
				// Each character is XORed with key ^ mask, where the mask cycles with index % 7,
				// so a given position always uses the same mask.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning lets equal decoded strings share one instance.
			strings[count++] = new String(chars).intern();
			pos += chunkLength;
			// When data remains, the character at pos is the length of the next chunk, and the
			// next pass skips it.
			if (pos < encodedLength) {
				chunkLength = encoded.charAt(pos);
			} else if (lastPart) {
				break;
			} else {
				// Switches to the second part, which has its own key and first-chunk length; the
				// loop ends once that part is used up as well.
				lastPart = true;
				encoded = "";
				encodedLength = encoded.length();
				chunkLength = 6;
				key = 115;
				pos = -1;
			}
		}
		STRINGS = strings;
	}

	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
				}
				catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public MainFrame7 getContext() {
		return context;
	}

	public AppContext4 getConfig() {
		return config;
	}
	public AppSettings2 getStore() {
		return store;
	}

	/**
	 * A nonzero AND means the bit is set: with flags 0x05, 0x05 & FLAG_MIDDLE is 0, so this
	 * returns false.
	 */
	protected boolean isFlagSet(byte flag) {
		return (this.flags & flag) != 0 ? true : false;
	}
	
	/**
	 * Listeners are stored under the ChartObserver.class key; getFrameListeners returns them as an
	 * array.
	 */
	public void addFrameListener(ChartObserver l) {
		listenerList.add(ChartObserver.class, l);
	}

	public void removeFrameListener(ChartObserver l) {
		listenerList.remove(ChartObserver.class, l);
	}

	public ChartObserver[] getFrameListeners() {
		return listenerList.getListeners(ChartObserver.class);
	}
	/**
	 * Class constructor.
	 * 
	 * @param title
	 * @param context
	 * @param flags
	 */
	public ButtonFrame(String title, MainFrame7 context, byte flags) {
		// The context must be non-null, and so must its config, because config.settings is read
		// straight away. The constructor does not build the layout, so buildLayout must be called
		// afterwards.
		this.context = context;
		this.config = this.context.getConfig();
		this.store = config.settings;
		this.setTitle(title);
		this.setAlwaysOnTop(true);
		this.setBounds(100, 100, 450, 300);
		this.flags = flags;
		registerFocusListener();
	}

	/**
	 * Wraps contentPanel in a scroll pane that becomes the content pane, then adds the flagged
	 * panels in top, middle, bottom order. Once they are added it validates and asks for a repaint
	 * within 50 ms.
	 */
	public void buildLayout() {
		contentPanel = new JPanel();
		scrollPane = new JScrollPane(contentPanel);
		setContentPane(scrollPane);//put content panel in JScrollPane
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new MigLayout("", STRINGS[4], STRINGS[0]));//cols, rows
		if (isFlagSet(FLAG_TOP))
			buildTopPanel();
		if (isFlagSet(FLAG_MIDDLE))
			buildMiddlePanel();
		if (isFlagSet(FLAG_BOTTOM))
			buildBottomPanel();
		validate();
		this.repaint(50);
	}

	/**
	 * Adds topPanel to contentPanel before calling the hook, so an override can fill a panel that
	 * is already placed.
	 */
	protected void buildTopPanel() {
		topPanel.setLayout(new MigLayout("", STRINGS[22], STRINGS[12]));//cols, rows
		
		contentPanel.add(topPanel, STRINGS[6]);
		
		onTopPanelBuilt();
	}
	/**
	 * Hook for subclasses -- build panel content
	 * after `topPanel` is set up.
	 */
	protected void onTopPanelBuilt() {}

	protected void buildMiddlePanel() {
		middlePanel.setLayout(new MigLayout("", STRINGS[4], STRINGS[5]));//cols, rows
		
		contentPanel.add(middlePanel, STRINGS[9]);
		
		onMiddlePanelBuilt();
	}
	/**
	 * Hook for subclasses -- build panel content
	 * after `middlePanel` is set up.
	 */
	protected void onMiddlePanelBuilt() {}

	/**
	 * buildButtons can be overridden to change the confirm and close buttons, but the option
	 * button is always added after them.
	 */
	protected void buildBottomPanel() {
		bottomPanel.setLayout(new MigLayout("", STRINGS[13], STRINGS[20]));//cols, rows
		
		contentPanel.add(bottomPanel, STRINGS[3]);
		
		buildButtons();
		createOptionButton();
	}

	protected void buildButtons() {
		createConfirmButton();
		createCloseButton();
	}
		
	private void createConfirmButton() {
		confirmButton = new JButton(STRINGS[2]);
		// The hook runs while the window is still visible; afterwards the window is only hidden,
		// not disposed.
		confirmButton.addActionListener(event -> {
			onConfirm();
			ButtonFrame.this.setVisible(false);
		});
		bottomPanel.add(confirmButton, STRINGS[18]);
	}
	/**
	 * Hook for subclasses; confirm button's action.
	 */
	protected void onConfirm() {
	}
	
	protected void createCloseButton() {
		closeButton = new JButton(STRINGS[10]);
		closeButton.addActionListener(event -> {
			onClose();
			ButtonFrame.this.setVisible(false);
		});
		bottomPanel.add(closeButton, STRINGS[15]);
	}
	/**
	 * Hook for subclasses; close button's action.
	 */
	protected void onClose() {}
	
	private void createOptionButton() {
		String btnImage = "";
		String selectedBtnImage = "";
		int imageSize = 32;
		String aToolWord = STRINGS[11];
		String forButton = STRINGS[17];
		Messages messages = new Messages(null, buildTitle());
		// The option action gets this frame, and the button's messages take their title from
		// buildTitle.
		JButton button = ButtonFactory.createButton(null, aToolWord, aToolWord, aToolWord, aToolWord, forButton, null, new OptionAction(this, ""), messages, imageSize);
		button.setSelected(false);
		bottomPanel.add(button, STRINGS[1]);
	}

	/**
	 * Joins decoded pieces; the richText piece is wrapped between STRINGS[14] and STRINGS[16] only
	 * when it is non-null.
	 */
	public String buildTitle() {
		String richText = STRINGS[19];
		String str = STRINGS[21] + STRINGS[8];
		if (richText != null) {
			str = str + STRINGS[14] + richText + STRINGS[16];
		}
		return str + STRINGS[7];
	}

	private void registerFocusListener() {
		WindowFocusHandler3 focusing = new WindowFocusHandler3(ButtonFrame.this);
		this.addWindowFocusListener(focusing);
	}
	
	/**
	 * Returns true for every key; VK_CONTROL falls through to default, so no key gets its own
	 * action.
	 */
	@Override
	public boolean handleKey(KeyEvent event) {
		switch (event.getKeyCode()) {
			case KeyEvent.VK_CONTROL:
			default:
				break;
		}
		return true;
	}
	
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
	 * The onEvent methods do nothing; only forwardEventM, O, P and R pass events on.
	 */
	@Override
	public void onEventA(ModelEvent e) {
	}
	@Override
	public void onEventB(ModelEvent e) {
	}
	@Override
	public void onEventC(ModelEvent e) {
	}
	@Override
	public void onEventD(ModelEvent e) {
	}
	@Override
	public void onEventE(ModelEvent e) {
	}
	@Override
	public void onEventF(ModelEvent e) {
	}
	@Override
	public void onEventG(ModelEvent e) {
	}
	@Override
	public void onEventH(ModelEvent e) {
	}
	@Override
	public void onEventI(ModelEvent e) {
	}
	@Override
	public void onEventJ(ModelEvent e) {
	}
	@Override
	public void onEventK(ModelEvent e) {
	}
	@Override
	public void onEventL(ModelEvent e) {
	}
	@Override
	public void forwardEventM(ModelEvent event) {
		// Calls each registered listener in array order; with no listeners nothing happens. A
		// listener that is itself a ButtonFrame passes the event on to its own listeners.
		ChartObserver[] listeners = getFrameListeners();
		
		for (ChartObserver listener : listeners) {
			listener.forwardEventM(event);
		}
	}
	@Override
	public void onEventN(ModelEvent e) {
	}
	@Override
	public void forwardEventO(ModelEvent event) {
		ChartObserver[] listeners = getFrameListeners();

		for (ChartObserver listener : listeners) {
			listener.forwardEventO(event);
		}
	}
	@Override
	public void forwardEventP(ModelEvent event) {
		// Checks for null and for an empty array before looping, and calls getFrameListeners again
		// to fetch the array it loops over.
		if (getFrameListeners() != null
				&& getFrameListeners().length > 0) {
			ChartObserver[] listeners = getFrameListeners();
			for (ChartObserver listener : listeners) {
				listener.forwardEventP(event);
			}
		}
	}
	@Override
	public void onEventQ(ModelEvent e) {
	}
	@Override
	public void forwardEventR(ModelEvent event) {
		if (getFrameListeners() != null
				&& getFrameListeners().length > 0) {
			ChartObserver[] listeners = getFrameListeners();
			for (ChartObserver listener : listeners) {
				listener.forwardEventR(event);
			}
		}
	}
	@Override
	public void onEventS(ModelEvent e) {
	}
	@Override
	public void onEventT(ModelEvent e) {
	}
	@Override
	public void onEventU(ModelEvent e) {
	}
	@Override
	public void onEventV(ModelEvent e) {
	}
	@Override
	public void onEventW(ModelEvent e) {
	}


}
