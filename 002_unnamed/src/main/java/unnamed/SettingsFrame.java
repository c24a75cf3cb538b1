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

public class SettingsFrame 
extends JFrame 
implements KeyHandler, MouseListener, ChangeObserver  {

	protected JPanel content;
	protected MainWindow2 session;
	protected Project settings = null;
	protected AppContext3 options = null;
	protected JPanel topPanel = new JPanel();
	protected JPanel middlePanel = new JPanel();
	protected JPanel bottomPanel = new JPanel();
	
	protected static final byte FLAG_TOP = 0x01;
	protected static final byte FLAG_MIDDLE = 0x02;
	protected static final byte FLAG_BOTTOM = 0x04;
	 
	protected byte flags = 0x00;
	
	protected JButton confirmButton;
	protected JButton cancelButton;
	
	/**
	 * Constructor method
	 * 
	 * @param title
	 * @param session
	 * @param flags
	 */
	public SettingsFrame(String title, MainWindow2 session, byte flags) {
		super();
		this.session = session;
		this.settings = this.session.getController();
		this.options = this.settings.getAppContext();
		this.setTitle(title);
		this.setAlwaysOnTop(true);
		this.setBounds(100, 100, 450, 300);
		this.flags = flags;
		this.installFocusListener();
	}
 
	/**
	 * Create the editor panel
	 */
	public void buildUi() {
		content = new JPanel();
		scrollPane = new JScrollPane(content);
		setContentPane(scrollPane);
		content.setBorder(new EmptyBorder(5, 5, 5, 5));{
			content.setLayout(new MigLayout("",strings[1],strings[4]));{
				if (isFlagSet(FLAG_TOP)) {
					layoutTopPanel();
				}//end if
				
				if (isFlagSet(FLAG_MIDDLE)) {
					layoutMiddlePanel();
				}//end if
				
				if (isFlagSet(FLAG_BOTTOM)) {
					layoutBottomPanel();
				}//end if
				
			}validate();
		}repaint(50L);
	}//end buildUi()
	
	protected void layoutTopPanel() {
		topPanel.setLayout(new MigLayout("",strings[1],strings[13]));{
			content.add(topPanel,strings[18]);
			onTopPanelReady();
		}
	}//end layoutTopPanel()
	
	protected void onTopPanelReady() {
		
	}//end onTopPanelReady()
	
	protected void layoutMiddlePanel() {
		middlePanel.setLayout(new MigLayout("",strings[16],strings[21]));{
			content.add(middlePanel,strings[9]);
			onMiddlePanelReady();
		}
	}//end layoutMiddlePanel()
	
	protected void onMiddlePanelReady() {
		
	}//end onMiddlePanelReady()
	
	protected void layoutBottomPanel() {
		bottomPanel.setLayout(new MigLayout("",strings[3],strings[19]));{
			content.add(bottomPanel,strings[6]);
			addButtons();
			addToggleButton();
		}
	}//end layoutBottomPanel()
	
	protected void addButtons() {
		addConfirmButton();
		addCancelButton();
	}//end addButtons()
	
	private void addConfirmButton() {
		confirmButton = new JButton(strings[17]);
		confirmButton.addActionListener(event -> {
			onConfirm();
			setVisible(false);
		});
		bottomPanel.add(confirmButton,strings[11]);
	}//end addConfirmButton()
	
	/**
	 * Called when the confirm button is pressed, before the frame is hidden
	 */
	protected void onConfirm() {
		
	}//end onConfirm()
	
	protected void addCancelButton() {
		cancelButton = new JButton(strings[22]);
		cancelButton.addActionListener(event->{
			onCancel();
			setVisible(false);
		});
		bottomPanel.add(cancelButton,strings[20]);
	}//end addCancelButton()
	
	/**
	 * Called when the cancel button is pressed, before the frame is hidden
	 */
	protected void onCancel() {

	}//end onCancel()
	
	private void addToggleButton() {
		JButton button;
		String tooltip = strings[10];
		String icon = strings[0];
		String description = this.buildDescription();
		String key = null;
		int size = 32;
		Messages message = new Messages(key, description);
		button = ButtonFactory.createButton(null, icon, icon, icon, icon, tooltip, key, new SettingsInfoAction(this, ""), message,size);
		button.setSelected(false);
		bottomPanel.add(button,strings[2]);
	}//end addToggleButton()
	
	protected boolean isFlagSet(byte flag) {
		if ((this.flags & flag) != 0x00) 
			return true;
		return false;
	}//end isFlagSet()
	
	private final EventListenerList listeners = 
			new EventListenerList();
	
	public void addEventListener(ChangeObserver listener) {
		listeners.add(ChangeObserver.class, listener);
	}//end addEventListener()
	
	public void removeEventListener(ChangeObserver listener) {
		listeners.remove(ChangeObserver.class, listener);
	}//end removeEventListener()
	
	/**
	 * @return the listeners
	 */
	public ChangeObserver[] getEventListeners() {
		return listeners.getListeners(ChangeObserver.class);
	}
	
	/**
	 * @return a consolidated description
	 */
	public String buildDescription() {
		String key = strings[7];
		String description = strings[5];
		description += strings[15];
		if (key!=null) {
			description += strings[8]+key+strings[14];
		}//end if
		description +=strings[12];
		return description;
	}//end buildDescription()
	
	private JScrollPane scrollPane;
	
	private void installFocusListener() {
		this.addWindowFocusListener(new SettingsFocusHandler(this));
	}//end installFocusListener()

	@Override
	public boolean handleKey(KeyEvent e) {
		int key = e.getKeyCode();
		switch(key){
		case KeyEvent.VK_CONTROL:
			return true;
		}//end switch
		return true;
	}//end shouldConsumeKey()
	
	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}
	
	public static void main(String[] args) {
		EventQueue.invokeLater(new AppStarter3());
	}//end main()
	
	
	@Override
	public void a(EventContext e) {
		
	}

	@Override
	public void c(EventContext e) {
		
	}

	@Override
	public void d(EventContext e) {
		
	}

	@Override
	public void e(EventContext e) {
		
	}

	@Override
	public void f(EventContext e) {
		
	}

	@Override
	public void g(EventContext e) {
		
	}

	@Override
	public void h(EventContext e) {
		
	}

	@Override
	public void i(EventContext e) {
		
	}

	@Override
	public void j(EventContext e) {
		
	}

	@Override
	public void k(EventContext e) {
		
	}

	@Override
	public void l(EventContext e) {
		
	}

	@Override
	public void m(EventContext e) {
		
	}

	@Override
	public void n(EventContext e) {
		Settings4[]keys=SettingsKeys.getKeys();
		ChangeObserver[] observers=this.getEventListeners();
		int i=0;
		// without keys the first listener is notified before the bounds check
		boolean checkBounds=keys!=null;
		while(true){
			if(checkBounds&&i>=observers.length)
				return;
			observers[i].n(e);
			i++;
			checkBounds=true;
		}//end while
	}

	@Override
	public void o(EventContext e) {
		
	}

	@Override
	public void p(EventContext e) {
		Settings4[]keys=SettingsKeys.getKeys();
		ChangeObserver[] observers=this.getEventListeners();
		int i=0;
		// without keys the first listener is notified before the bounds check
		boolean checkBounds=keys!=null;
		while(true){
			if(checkBounds&&i>=observers.length)
				return;
			observers[i].p(e);
			i++;
			checkBounds=true;
		}//end while
	}

	@Override
	public void q(EventContext e) {
		Settings4[]keys=SettingsKeys.getKeys();
		if(this.getEventListeners()==null||
		   this.getEventListeners().length<=0){
			return;
		}//end if
		
		ChangeObserver[] observers=this.getEventListeners();
		int i=0;
		boolean checkBounds=keys!=null;
		while(true){
			if(checkBounds&&i>=observers.length)
				return;
			observers[i].q(e);
			i++;
			checkBounds=true;
		}//end while
	}

	@Override
	public void r(EventContext e) {
		
	}

	@Override
	public void s(EventContext e) {
		Settings4[]keys=SettingsKeys.getKeys();
		if(this.getEventListeners()==null||
		   this.getEventListeners().length<=0){
			return;
		}//end if
		
		ChangeObserver[] observers=this.getEventListeners();
		int i=0;
		boolean checkBounds=keys!=null;
		while(true){
			if(checkBounds&&i>=observers.length)
				return;
			observers[i].s(e);
			i++;
			checkBounds=true;
		}//end while
	}

	@Override
	public void t(EventContext e) {
		
	}

	@Override
	public void u(EventContext e) {
		
	}

	@Override
	public void v(EventContext e) {
		
	}

	@Override
	public void w(EventContext e) {
		
	}

	@Override
	public void b(EventContext e) {
		
	}
	
	/**
	 * @return the session
	 */
	public MainWindow2 getSession() {
		return this.session;
	}//end getSession()

	/**
	 * @return the settings
	 */
	public Project getSettings() {
		return this.settings;
	}//end getSettings()

	/**
	 * @return the options
	 */
	public AppContext3 getOptions() {
		return this.options;
	}//end getOptions()

	private static final String[] strings;

	// decodes the string table of this class
	static {
		String[] decoded = new String[23];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char segmentLength = '\t';
		int position = -1;
		int key = 105;
		boolean secondBlob = false;
		while (true) {
			position++;
			String segment = blob.substring(position, position + segmentLength);
			char[] chars = segment.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0: mask = 127; break;
				case 1: mask = 117; break;
				case 2: mask = 102; break;
				case 3: mask = 102; break;
				case 4: mask = 116; break;
				case 5: mask = 63; break;
				default: mask = 7; break;
				}//end switch
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < blobLength) {
				segmentLength = blob.charAt(position);
				continue;
			}//end if
			if (secondBlob)
				break;
			blob = "";
			blobLength = blob.length();
			segmentLength = '\u000f';
			position = -1;
			key = 34;
			secondBlob = true;
		}//end while
		strings = decoded;
	}//end initializer()

}
