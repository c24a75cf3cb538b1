/*
 * A split button: a main button shows the currently chosen item, and an arrow button opens a popup
 * that lists every item. The constructor stores the factories and calls init(), which first builds
 * one Action per factory in setItems and then builds the popup from those actions in buildPopup,
 * so the two steps must stay in that order. Choosing a popup entry rebuilds the main button from
 * that factory and, when fireActions is true, runs the factory's own action. The main button
 * always sits at child index 0 and the arrow at index 1.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

public class ActionToolBar extends JPanel implements ActionListener
{
	protected JButton mainButton;
	protected JButton arrowButton;
	protected MouseContext popup;
	protected List<ButtonFactory> items;
	protected List<Action> actions;
	
	protected boolean fireActions;
	/**
	 * Static and shared by every instance: it sets the arrow button's width, and the same amount
	 * is subtracted from the toolbar's maximum width to size the main button, so changing it
	 * affects only toolbars built or re-selected afterwards.
	 */
	public static int buttonWidth = 16;
	
	public JButton getMainButton()
	{
		return mainButton;
	}
	
	public JButton getArrowButton()
	{
		return arrowButton;
	}
	
	public ActionToolBar(List<ButtonFactory> appearances)
	{
		this(appearances, true);
	}
	
	public ActionToolBar(List<ButtonFactory> buttonFactories, boolean fireActions)
	{
		// With the default 51x35 limit, the main button gets 51 - 16 = 35 by 35 and the arrow 16
		// by 35.
		this(buttonFactories, fireActions, new Dimension(51, 35));
	}
	
	public ActionToolBar(List<ButtonFactory> buttonFactories, Dimension dimension)
	{
		this(buttonFactories, true, dimension);
	}
	
	public ActionToolBar(List<ButtonFactory> appearances, boolean fireActions,
			Dimension dimension)
	{
		// fireActions and items must be set before init(), because init reads items and the
		// actions it creates read fireActions later.
		this.fireActions = fireActions;
		this.items = appearances;
		setMaximumSize(dimension);
		
		init();
	}
	
	protected void init()
	{
		setItems(items);
		buildPopup(items);
		String[] strs = strings;
		GroupInfo layout = new GroupInfo(strs[7], strs[10], strs[4]);
		setLayout(layout.createLayout());
		
		// The first factory becomes the initial main button, so an empty list makes items.get(0)
		// throw. This runs before the arrow exists, so the main button is added to an empty panel
		// at index 0.
		setMainItem(items.get(0));
		arrowButton = new BasicArrowButton(BasicArrowButton.SOUTH);
		arrowButton.addActionListener(this);
		Dimension dim = new Dimension(buttonWidth, getMaximumSize().height);
		arrowButton.setMaximumSize(dim);
		// Inserting the arrow at index 1 keeps it to the right of the main button; setMainItem
		// later removes and re-adds at index 0, which pushes the arrow back to index 1.
		add(arrowButton, 1);
		setAlignmentY(0.5f);
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		arrowButton.setEnabled(enabled);
		mainButton.setEnabled(enabled);
	}
	
	public void setArrowEnabled(boolean enabled)
	{
		arrowButton.setEnabled(enabled);
	}
	
	/**
	 * Pairs the i-th factory with actions.get(i), so the list must not be longer than the actions
	 * built by the last setItems call.
	 */
	public void buildPopup(List<ButtonFactory> appearances)
	{
		List popupItems = new ArrayList<>();
		for (int i = 0; i < appearances.size(); i++)
		{
			ButtonFactory appearance = appearances.get(i);
			popupItems.add(appearance.createItem(actions.get(i)));
		}
		
		popup = new MouseContext(this, ItemProvider.fromItems(popupItems), new Point());
	}
	
	/**
	 * Replaces the item list and rebuilds the action list in the same order, one action per
	 * factory; buildPopup depends on that positional match.
	 */
	public void setItems(List<ButtonFactory> appearances)
	{
		this.items = appearances;
		actions = new ArrayList<Action>();
		for (Iterator<ButtonFactory> iter = this.items.iterator(); iter.hasNext();)
		{
			ButtonFactory appearance = iter.next();
			// Each action captures its own factory, makes it the main item, and then optionally
			// forwards an ACTION_PERFORMED event whose source is this toolbar.
			Action action = ButtonFactory.createAction(() -> {
				setMainItem(appearance);
				if (fireActions)
					appearance.getAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
			});
			actions.add(action);
		}
	}
	
	/**
	 * A null factory logs an error and falls back to a blank JButton, so the toolbar keeps a main
	 * button at index 0.
	 */
	private void setMainItem(ButtonFactory appearance)
	{
		if (mainButton != null)
			remove(mainButton);
		if (appearance == null)
		{
			Log.logger.error(strings[1]); //$NON-NLS-1$
			mainButton = new JButton();
		}
		else
		{
			mainButton = (JButton)appearance.createComponent();
			// The text is cleared so the button keeps only what the factory gives it apart from
			// its text.
			mainButton.setText("");
		}
		add(mainButton, 0);
		Dimension mainSize = getMaximumSize();
		// Example: a 48x32 maximum gives a 32x32 main button, with the remaining 16 pixels left
		// for the arrow.
		mainSize.width -= buttonWidth;
		mainButton.setMaximumSize(mainSize);
		mainButton.setMinimumSize(mainSize);
		
		mainButton.setEnabled(true);
		
		invalidate();
		// invalidate and updateUI make the layout pick up the removed and re-added child.
		updateUI();
	}
	
	@Override
	public void actionPerformed(ActionEvent ev)
	{
		// Called by the arrow button. Showing the popup is deferred with invokeLater until the
		// current event has finished dispatching.
		SwingUtilities.invokeLater(() -> popup.relocatedTo(getMainButton()).show());
	}
	
	public Point getPopupLocation()
	{
		// getLocationOnScreen needs the panel to be showing on screen; the returned point is the
		// panel's bottom-left corner.
		Point loc = getLocationOnScreen();
		return new Point(loc.x, loc.y + getHeight());
	}
	
	public static void showDemo()
	{
		String[] strs = strings;
		JFrame frame = new JFrame(strs[11]);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		frame.getContentPane().setLayout(new BorderLayout());
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		
		JToolBar bar = new JToolBar(strs[5]);
		
		List<ButtonFactory> appearances = new ArrayList<ButtonFactory>();
		Messages sa = new Messages(strs[13]);
		String sap = strs[2];
		int sw = 32;
		appearances.add(new ButtonFactory(sa, Messages.DEFAULT, sap, sw, ItemState.ENABLED, true, JButton.class));
		appearances.add(new ButtonFactory(sa, Messages.DEFAULT, sap, sw, ItemState.ENABLED, true, JButton.class));
		// The size 32 + 16 = 48 by 32 gives a 32x32 main button and a 16-pixel arrow.
		ActionToolBar actionToolbar = new ActionToolBar(appearances, true, new Dimension(sw + buttonWidth, sw));
		bar.add(new JButton(strs[0]));
		bar.add(actionToolbar);
		GroupInfo layout = new GroupInfo(strs[6], "", strs[3]);
		layout.setFlag(true);
		
		bar.setLayout(layout.createLayout());
		
		panel.add(new JLabel(strs[14]), strs[9]);
		
		frame.getContentPane().add(bar, strs[8]);
		frame.getContentPane().add(panel, strs[12]);
		frame.setSize(200, 100);
		frame.show();
	}
	
	public static void main(String[] args)
	{
		showDemo();
	}
	private static final String[] strings;
	// decodes the XOR-encoded string table, stored in two parts with their own keys
	static {
		String[] buffer = new String[15];
		// The string fragments are read one after another, and index runs on across both parts
		// into a single table of 15 entries.
		int index = 0;
		String data = ""; //$NON-NLS-1$
		int dataLen = data.length();
		char fragmentSize = 11;
		int position = -1;
		int key = 93;
		boolean lastPart = false;
		
		while (true) {
			// Skips the length character that comes before each fragment; position starts at -1,
			// so the first fragment starts at 0 and uses the preset fragmentSize.
			position = position + 1;
			char[] decoded = data.substring(position, position + fragmentSize).toCharArray();
			
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
	            case 0:
	                mask = 30;
	                break;
	            case 1:
	                mask = 76;
	                break;
	            case 2:
	                mask = 110;
	                break;
	            case 3:
	                mask = 93;
	                break;
	            case 4:
	                mask = 42;
	                break;
	            case 5:
	                mask = 72;
	                break;
	            default:
	                mask = 51;
	                break;
	            }
					
				// Each character is XORed with key ^ mask, and the mask cycles every seven
				// characters.
				decoded[i] = (char)(decoded[i] ^ (key ^ mask));
				i++;
			} while (i < decoded.length);
			buffer[index++] = new String(decoded).intern();
			// The character after a fragment gives the next fragment's length. When the first part
			// is used up, the loop switches to the second part with its own key and first length,
			// and stops after that part.
			if ((position += fragmentSize) < dataLen) {
				fragmentSize = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = ""; //$NON-NLS-1$
			dataLen = data.length();
			fragmentSize = 15;
			position = -1;
			key = 117;
			lastPart = true;
		}
		strings = buffer;
	}
}
