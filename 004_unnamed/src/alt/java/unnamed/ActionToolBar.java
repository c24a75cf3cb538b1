/*
 * Shows a split button: a main button for the currently chosen entry, with a narrow arrow button
 * beside it that opens a popup menu listing every entry. The constructors store the entries and
 * the maximum size, then `init` builds one `Action` per entry, wraps those actions into popup menu
 * items, lays out the panel, and adds the first entry's button and the arrow. Choosing a popup
 * entry swaps the main button for that entry's component and, when `fireActions` is set, also runs
 * the entry's own action. The sizes of both buttons are derived from the panel's maximum size, so
 * that size must be set before `init` runs.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

public class ActionToolBar extends JPanel implements ActionListener {

	protected JButton firstButton;
	protected JButton arrowButton;
	protected List<ButtonFactory> items;
	protected List<Action> actions;
	protected ClickContext popup;
	/**
	 * When true, a popup choice also runs the chosen entry's action; when false, it only swaps the
	 * visible button.
	 */
	protected boolean fireActions;
	/**
	 * Width reserved for the arrow; the main button gets the panel's maximum width minus this. It
	 * is static and public, so changing it affects every toolbar built afterwards.
	 */
	public static int buttonWidth = 16;

	public JButton getFirstButton() {
		return firstButton;
	}
	public JButton getArrowButton() {
		return arrowButton;
	}
	public ActionToolBar (
			List<ButtonFactory> items_) {
		this(items_,true);
	}
	public ActionToolBar (
			List<ButtonFactory> items_,
			boolean fireActions_) {
		// With the default 51x35 size, the main button is 35 wide (51 - 16) and the arrow is 16
		// wide, both 35 tall.
		this(items_,fireActions_, new Dimension(51,35));
	}
	public ActionToolBar (
			List<ButtonFactory> items_, Dimension maxSize_) {
		this(items_,true, maxSize_);
	}
	public ActionToolBar (
			List<ButtonFactory> items_,
			boolean fireActions_,
			Dimension maxSize_) {
		super();
		fireActions = fireActions_;
		items = items_;
		// This must come before `init`, because `setButton` and the arrow sizing both read
		// `getMaximumSize`.
		setMaximumSize(maxSize_);
		init();
	}
	protected void init () {
		// `setItems` must run first: `buildPopup` reads `actions.get(i)` for each item, so the
		// actions must already exist and line up with the items by index.
		setItems(items);
		buildPopup(items);
		setLayout(new LayoutBuilder(
				strings[9],
				strings[3],
				strings[5])
		.build());
		// The first entry is shown at start; an empty list throws here.
		setButton(items.get(0));
		arrowButton = new  BasicArrowButton(SwingConstants.SOUTH);
		arrowButton.addActionListener(this);
		// Adjust maximums so they fit properly vertically and horizontally
		Dimension arrowAreaPM = new Dimension(buttonWidth,getMaximumSize().height);
		arrowButton.setMaximumSize(arrowAreaPM);
		// Index 1 keeps the arrow after the main button, which is always inserted at index 0.
		add(arrowButton,1);
		setAlignmentY(0.5f);
	}
	@Override
	public void setEnabled (boolean enable_) {
		super.setEnabled(enable_);
		arrowButton.setEnabled(enable_);
		firstButton.setEnabled(enable_);
	}
	public void setArrowEnabled (boolean enable_) {
		arrowButton.setEnabled(enable_);
	}
	public void buildPopup (List<ButtonFactory> items) {
		List components = new ArrayList<>();
		for (int i = -1;++i<items.size();) {
			components.add(items.get(i).createMenuItem(actions.get(i)));
		}
		popup = new ClickContext(
				this
				,MenuProvider2.fromComponents(components)
				, new Point()
				);
	}
	public void setItems (List<ButtonFactory> items_) {
		items = items_;
		actions = new ArrayList<Action>();
		for (ButtonFactory dm : items) {
			// Selecting an entry makes it the first button and optionally fires its action
			Action action = ButtonFactory.createAction(() -> {
				setButton(dm);
				// 1001 equals `ActionEvent.ACTION_PERFORMED`; the toolbar is the event source and
				// the command is null.
				if (fireActions) {dm.getAction().actionPerformed(new ActionEvent(ActionToolBar.this, 1001, null));}
			});
			actions.add(action);
		}
	}
	/**
	 * Replaces the main button in place. A null entry is logged and falls back to a blank button,
	 * so the panel always has a main button.
	 */
	private void setButton (ButtonFactory dm) {
		if (firstButton != null) remove(firstButton);
		if (dm == null) {
			Log.logger.error(strings[7]);
			firstButton = new JButton();
		} else {
			firstButton = (JButton) dm.createComponent();
			firstButton.setText("");
		}
		add(firstButton,0);
		// In the demo the maximum size is 48x32, so the main button is fixed at 32x32.
		Dimension firstButtonPM = getMaximumSize();
		firstButtonPM.width = firstButtonPM.width - buttonWidth;
		firstButton.setMaximumSize(firstButtonPM);
		firstButton.setMinimumSize(firstButtonPM);
		firstButton.setEnabled(true);
		invalidate();
		updateUI();
	}
	@Override
	public void actionPerformed (ActionEvent evt_1) {
		// Showing is deferred until the current event finishes; the popup is anchored to whichever
		// button is the main one at that moment.
		SwingUtilities.invokeLater(()->
			popup.forComponent(getFirstButton()).show()
			);
	}
	public Point getPopupLocation () {
		// This gives a point just below the panel's lower-left corner, in screen coordinates;
		// `getLocationOnScreen` throws if the panel is not showing.
		Point first = getLocationOnScreen();
		Point second = new Point(
				first.x, first.y + this.getHeight());
		return second;
	}

	/**
	 * Builds a frame whose toolbar holds a plain button and an `ActionToolBar` with two identical
	 * entries.
	 */
	public static void createDemo () {
		JFrame f = new JFrame(strings[4]);
		f.setDefaultCloseOperation(f.DISPOSE_ON_CLOSE);
		f.getContentPane().setLayout(new BorderLayout());
		
		JPanel aw = new JPanel();
		aw.setLayout(new BorderLayout());
		
		JToolBar toolbar = new JToolBar(strings[12]);
		List<ButtonFactory> setList =
				new ArrayList<ButtonFactory>();
		Messages cb = new Messages(strings[6]);
		setList.add(new ButtonFactory(
				cb,Messages.DEFAULT,strings[2],32, Access.ENABLED, true, JButton.class));
		setList.add(new ButtonFactory(
				cb,Messages.DEFAULT,strings[2],32, Access.ENABLED, true, JButton.class));
		ActionToolBar mm =
				new ActionToolBar(
						setList
						, true
						,new Dimension(32+buttonWidth,32)
						);
		toolbar.add(new JButton(strings[0]));
		toolbar.add(mm);
		LayoutBuilder lm_6 = new LayoutBuilder(
				strings[10],
				"",
				strings[11]);
		lm_6.setGrow(true);
		toolbar.setLayout(lm_6.build());
		aw.add(new JLabel(strings[1]), strings[14]);
		f.getContentPane().add(toolbar,strings[13]);
		f.getContentPane().add(aw,strings[8]);
		f.setSize(200, 100);
		f.show();
	}

	public static void main (String[] args) {
		createDemo();
	}

	/**
	 * Filled once by the static block below; the code reads fixed indexes from it for layout
	 * constraints, titles and the log message.
	 */
	private static final String[] strings;

	// Decodes the obfuscated string table
	static {
		int n = 15;
		String[] t = new String[n];
		int idx = 0;
		String s = "";
		int i = s.length();
		char c = 11;
		int p = -1;
		int o = 73;
		int mode = -1;
		by: while (true) {
			p++;
			// Each pass takes the next chunk of `c` characters, transforms every character by XOR,
			// and stores the result; the character after the chunk gives the next chunk's length.
			String u = s.substring(p, p + c);
			char[] v = u.toCharArray();
			int length = v.length;
			int x = 0;
			do {
				char k = v[x];
				int j = x % 7;
				k ^= o ^ (j == 0 ? 18 : j == 1 ? 12 : j == 2 ? 39 : j == 3 ? 90 : j == 4 ? 37 : j == 5 ? 23 : 40);
				v[x] = k;
				x++;
			} while (x < length);
			u = new String(v).intern();
			t[idx++] = u;
			if ((p += c) < i) {
				c = s.charAt(p);
				continue by;
			}
			// After the first source is used up, the second source is loaded with `mode` set to 0,
			// and running out of that second source ends the loop.
			if (mode == 0) {
				break by;
			}
			s = "";
			i = s.length();
			c = 5;
			p = -1;
			o = 66;
			mode = 0;
		}
		strings = t;
	}
}
