/*
 * Base window that builds up to three MigLayout panels (top, center, bottom) inside a bordered
 * content pane, choosing which ones from the bit flags given to the constructor. The constructor
 * only sets title, size, flags and a FocusHandler2 window-focus listener. initLayout must be
 * called afterwards, because every init*Panel method adds to contentPanel, which initLayout
 * creates. Subclasses fill the empty hooks addTopContent, addCenterContent, onConfirm and
 * onCancel. The confirm and cancel buttons run their hook and then hide the frame, and all layout
 * constraints and button texts come from a static string table built in the class initializer.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class BaseDialog extends JFrame implements KeyHandler2, MouseListener
{
	/**
	 * Stays null until initLayout runs, and every section panel is added to it.
	 */
	protected JPanel contentPanel;
	
	protected AppContext3 dialogLayout = null;
	
	protected JPanel topPanel = new JPanel();
	
	protected JPanel centerPanel = new JPanel();
	
	protected JPanel bottomPanel = new JPanel();
	
	/**
	 * Each flag is a separate bit, so flags can be combined: FLAG_TOP | FLAG_BOTTOM gives 0x5,
	 * which builds the top and bottom panels and skips the center.
	 */
	public static final byte FLAG_TOP         = 0x1;
	public static final byte FLAG_CENTER      = 0x2;
	public static final byte FLAG_BOTTOM      = 0x4;
	
	protected byte flags = 0x0;
	
	protected JButton confirmButton;
	
	protected JButton cancelButton;
	
	public static void main(String args[])
	{
		EventQueue.invokeLater(new AppStarter());
	}
	
	public AppContext3 getDialogLayout()
	{
		return dialogLayout;
	}
	
	public JPanel getTopPanel()
	{
		return topPanel;
	}
	
	public JPanel getCenterPanel()
	{
		return centerPanel;
	}
	
	public JPanel getBottomPanel()
	{
		return bottomPanel;
	}
	
	/**
	 * Returns true when any bit of flag is also set in flags. With flags 0x5, hasFlag(FLAG_CENTER)
	 * computes 0x5 & 0x2 = 0 and returns false.
	 */
	protected boolean hasFlag(byte flag)
	{
		if((flags & flag) != 0x0)
			return true;
		else return false;
	}
	 
	public BaseDialog(String title, byte flags)
	{
		this.setTitle(title);
		// The bounds give a 450x300 starting size, while the 700x700 preferred size is what a
		// later pack() would use.
		this.setBounds(100, 100, 450, 300);
		this.setPreferredSize(new Dimension(700, 700));
		this.flags = flags;
		this.addFocusHandler();
	}
	
	public void initLayout()
	{
		this.contentPanel = new JPanel();
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.setContentPane(this.contentPanel);
		// Panels are added in top, center, bottom order, so their order in the content pane
		// follows this sequence as well as their constraints.
		this.contentPanel.setLayout(new MigLayout("", strings[17], strings[2]));
		
		if(this.hasFlag(FLAG_TOP)) this.initTopPanel();
		if(this.hasFlag(FLAG_CENTER)) this.initCenterPanel();
		if(this.hasFlag(FLAG_BOTTOM)) this.initBottomPanel();
	}
	
	protected void initTopPanel()
	{
		// The layout is set and the panel is attached before the hook runs, so subclass components
		// go into a panel that is already in the content pane.
		this.topPanel.setLayout(new MigLayout("", strings[1], strings[11]));
		this.contentPanel.add(this.topPanel, strings[7]);
		this.addTopContent();
	}
	
	protected void addTopContent()
	{
		
	}
	
	protected void initCenterPanel()
	{
		this.centerPanel.setLayout(new MigLayout("", strings[17], strings[3]));
		this.contentPanel.add(this.centerPanel, strings[4]);
		this.addCenterContent();
	}
	
	protected void addCenterContent()
	{
		
	}
	
	protected void initBottomPanel()
	{
		this.bottomPanel.setLayout(new MigLayout("", strings[12], strings[13]));
		this.contentPanel.add(this.bottomPanel, strings[6]);
		// Confirm and cancel are added before the option button, which fixes their order in the
		// bottom panel.
		this.addBottomButtons();
		this.addOptionButton();
	}
	
	protected void addBottomButtons()
	{
		addConfirmButton();
		addCancelButton();
	}
	
	private void addConfirmButton()
	{
		this.confirmButton = new JButton(strings[8]);
		
		// The hook runs before the frame is hidden, and the frame is only hidden, not disposed. If
		// onConfirm throws, the frame stays visible.
		this.confirmButton.addActionListener(e -> {
			this.onConfirm();
			this.setVisible(false);
		});
		
		this.bottomPanel.add(this.confirmButton, strings[10]);
	}
	
	protected void onConfirm()
	{
		
	}
	
	protected void addCancelButton()
	{
		this.cancelButton = new JButton(strings[20]);
		
		this.cancelButton.addActionListener(e -> {
			this.onCancel();
			this.setVisible(false);
		});
		
		this.bottomPanel.add(this.cancelButton, strings[0]);
	}
	
	protected void onCancel()
	{
		
	}
	
	private void addOptionButton()
	{
		String name = strings[21];
		String toolTipToggleOff = strings[15];
		// The toggle-on tooltip reuses the button name's table entry, and every tooltip argument
		// except the last receives it.
		String toolTipToggleOn = strings[21];
		String fileName = null;
		int size = 32;
		// Messages is built from the computed title text, so it needs the string table to be
		// filled already.
		Messages fileNamesInit = new Messages(null, this.getTitleText());
		
		JButton optionButton = ButtonFactory.createButton(null, name, toolTipToggleOn, toolTipToggleOn, toolTipToggleOn, toolTipToggleOff,
				fileName, new ButtonAction2(this, ""), fileNamesInit, size);
		
		optionButton.setSelected(false);
		
		this.bottomPanel.add(optionButton, strings[22]);
	}
	
	public String getTitleText()
	{
		String titlePart1 = strings[14];
		String titlePart2 = strings[16] + strings[18];
		
		// This table entry is inserted, between two fixed pieces, only when it is non-null.
		if(titlePart1 != null)
		{
			titlePart2 += strings[5] + titlePart1 + strings[19];
		}
		
		return titlePart2 + strings[9];
	}
	
	private void addFocusHandler()
	{
		this.addWindowFocusListener(new FocusHandler2(this));
	}

	/**
	 * Every key is reported as handled, because the method returns true, and the control-key case
	 * does nothing.
	 */
	@Override
	public boolean handleKey(KeyEvent e)
	{
		switch(e.getKeyCode())
		{
		case KeyEvent.VK_CONTROL:
			break;
		}
		
		return true;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		
	}
	
	public static void setCurrentTitle(String currentTitle)
	{
		BaseDialog.currentTitle = currentTitle;
	}
	
	public static String getCurrentTitle()
	{
		return BaseDialog.currentTitle;
	}
	
	/**
	 * Static, so one value is shared by all BaseDialog instances.
	 */
	private static String currentTitle = null;
	
	private static final String[] strings;
	
	//Decodes the string table
	static
	{
		// The table is filled in order. Each chunk of the data string is XORed character by
		// character with key ^ masks[index % 7], interned and stored at count, and the character
		// right after a chunk gives the next chunk's length. When the first data string is used
		// up, a second one is read with a new key and a new first length, and using that one up
		// ends the loop. count must stay below 23.
		String[] table = new String[23];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 31;
		int position = -1;
		int key = 80;
		boolean secondPart = false;
		int[] masks = { 104, 118, 26, 72, 116, 23, 78 };
		// The pre-increment moves position to 0 before the end index is computed, because Java
		// evaluates arguments left to right, so the first chunk spans 0 to chunkLength.
		String chunk = data.substring(++position, position + chunkLength);
		while(true)
		{
			char[] chars = chunk.toCharArray();
			int index = 0;
			do
			{
				// The mask index wraps every 7 characters, so index 9 uses masks[2], the same mask
				// as index 2.
				chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
				index++;
			}
			while(index < chars.length);
			table[count++] = new String(chars).intern();
			position += chunkLength;
			if(position < dataLength)
			{
				// The character's numeric value is used as a length, so one character sets the
				// size of the chunk that follows it.
				chunkLength = data.charAt(position);
			}
			else
			{
				if(secondPart)
				{
					break;
				}
				data = "";
				dataLength = data.length();
				chunkLength = 9;
				position = -1;
				key = 38;
				secondPart = true;
			}
			chunk = data.substring(++position, position + chunkLength);
		}
		strings = table;
	}
}
