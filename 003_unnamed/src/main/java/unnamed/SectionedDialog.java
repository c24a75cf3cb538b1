package unnamed;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

// the base of the main window's editing dialogs (ShotEditor), the MainWindow4 copy of 004's OptionsDialog3: a body
// section the subclass builds (initBody) above OK / Cancel buttons that call onOk / onCancel, the owner's project as
// the session, and the observers told of the edited object's changes
public abstract class SectionedDialog extends JFrame {
	/**
	 * Bit flags for the sections argument. OR them to get both parts: SECTION_BODY |
	 * SECTION_BUTTONS = 0x06.
	 */
	protected static final byte SECTION_BODY = 0x02;
	protected static final byte SECTION_BUTTONS = 0x04;

	protected final MainWindow4 owner;
	protected final Project session;
	protected final byte sections;
	protected JPanel contentPanel;
	protected JPanel bodyPanel = new JPanel();
	protected JButton okButton;
	protected JButton cancelButton;
	private final EventListenerList listeners = new EventListenerList();

	public SectionedDialog(String title, MainWindow4 owner, byte sections) {
		this.owner = owner;
		// A null owner leaves the session null rather than failing.
		this.session = owner != null ? owner.getSession() : null;
		this.sections = sections;
		setTitle(title);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
	}

	// the main window the dialog edits for, its project, and the event bus its views read their settings from
	// (ItemPropertiesPanel2 reads the three from its dialog)
	public MainWindow4 getContext() {
		return owner;
	}

	public Project getSession() {
		return session;
	}

	public EventBus getPreferences() {
		// Returns the shared EventBus instance, not one per dialog.
		return EventBus.getInstance();
	}

	public void addListener(ChartObserver listener) {
		listeners.add(ChartObserver.class, listener);
	}

	public void removeListener(ChartObserver listener) {
		listeners.remove(ChartObserver.class, listener);
	}

	/**
	 * Returns a new array on each call, which is empty when no observer has been added.
	 */
	public ChartObserver[] getListeners() {
		return listeners.getListeners(ChartObserver.class);
	}

	/**
	 * Must be called after construction and before showing. It builds only the parts the sections
	 * flags ask for, so okButton and cancelButton stay null without SECTION_BUTTONS.
	 */
	public void initLayout() {
		// One growing column. Row 0 grows and holds the body; row 1 takes its preferred height for
		// the buttons.
		contentPanel = new JPanel(new MigLayout("", "[grow,fill]", "[grow,fill][]"));
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(new JScrollPane(contentPanel));
		if ((sections & SECTION_BODY) != 0) {
			initBody();
		}
		if ((sections & SECTION_BUTTONS) != 0) {
			initButtons();
		}
		// buildTitle may be overridden; it runs after the sections exist.
		contentPanel.setToolTipText(buildTitle());
		validate();
		repaint(50);
	}

	protected void initBody() {
		// bodyPanel is already placed in the layout when onBodyInit fills it.
		contentPanel.add(bodyPanel, "cell 0 0");
		onBodyInit();
	}

	protected void onBodyInit() {
	}

	private void initButtons() {
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
		okButton.addActionListener(e -> onOk());
		cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancelButton.addActionListener(e -> onCancel());
		buttons.add(okButton);
		buttons.add(cancelButton);
		contentPanel.add(buttons, "cell 0 1");
	}

	// the subclasses decide whether the dialog closes (ShotEditor asks first)
	protected void onOk() {
		setVisible(false);
	}

	protected void onCancel() {
		setVisible(false);
	}

	public String buildTitle() {
		return getTitle();
	}
}
