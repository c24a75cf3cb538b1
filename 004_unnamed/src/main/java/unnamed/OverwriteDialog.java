/*
 * Shows a modal prompt that asks how to resolve a file conflict, offering skip, overwrite,
 * skip-all, overwrite-all and cancel. Each button handler stores its ConflictChoice in choice and
 * then disposes the dialog. Disposing ends the modal wait, so the caller reads getChoice once
 * setVisible returns. Every caption, font name and layout constraint is read from the strings
 * table, which the static initializer fills when the class loads, before any dialog is built.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class OverwriteDialog extends JDialog
{
	private final JPanel contentPanel = new JPanel();
			
	private JLabel		messageLabel;
	
	/**
	 * Each button handler overwrites this before disposing; closing with escape or the title bar
	 * runs no button handler.
	 */
	ConflictChoice choice = ConflictChoice.NOTHING;

	
	/**
	 * messageLabel is created in initialize, so this only works after construction; only caption
	 * feeds the new text.
	 */
	public void setMessage(String caption, String path) 
	{
		messageLabel.setText(Messages.format(strings[31], caption));
	}
	
	public ConflictChoice getChoice()
	{
		return choice;
	}
	
	/**
	 * Create the dialog.
	 */
	public OverwriteDialog(Frame parent, String dir, String file)
	{
		// The empty title is replaced inside initialize.
		super(parent, "", true);
				
		initialize(dir, file);
	}
		
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initialize registers it.
	 */
	ActionListener escapeListener = new ActionListener() 
	{
		@Override
	    public void actionPerformed(ActionEvent e)
 	    {
			// Sends a synthetic close event so escape goes through the same WindowCloseHandler and
			// DISPOSE_ON_CLOSE path as the title-bar close button.
			dispatchEvent(new WindowEvent(OverwriteDialog.this, WindowEvent.WINDOW_CLOSING));
		}
	};
	
	/**
	 * Create the dialog.
	 */
	public void initialize(String dir, String file) 
	{
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);		
		
		getRootPane().registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_FOCUSED);
		
		int languageCode = Settings2.getModeCode();

		setType(Type.UTILITY);
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		setTitle(Messages.format(strings[6]));
		setModal(true);
		// These bounds are provisional; pack at the end resizes the dialog to its preferred size.
		setBounds(100, 100, 447, 357);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[9]);
		// The column and row constraints come from the strings table, as does each cell constraint
		// passed to add below.
		contentPanel.setLayout(new MigLayout("", strings[20], strings[19]));
		{
			messageLabel = new JLabel(Messages.format(strings[11], dir, file));
			messageLabel.setFont(new Font(strings[17], Font.BOLD, 11));
			contentPanel.add(messageLabel, strings[16]);
		}
		{
			JLabel lblYouCanChoose = new JLabel(Messages.format(strings[22]));
			contentPanel.add(lblYouCanChoose, strings[34]);
		}
		{
			JLabel lblThisActionIs = new JLabel(Messages.format(strings[4]));
			lblThisActionIs.setFont(new Font(strings[29], Font.BOLD, 11));
			contentPanel.add(lblThisActionIs, strings[28]);
		}
		
		// <=== SKIP
		{
			JButton btnSkip = new JButton(Messages.format(strings[15]));
			btnSkip.setHorizontalAlignment(SwingConstants.LEFT);
			btnSkip.setIcon(IconLoader.load(strings[10], strings[5], 32));
			contentPanel.add(btnSkip, strings[35]);
			
			btnSkip.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					// The choice is set before dispose, so it is already in place when the
					// caller's modal setVisible call returns.
					choice = ConflictChoice.SKIP;
					dispose();
				}
			});
		}

		// <=== OVERWRITE
		{
			JButton btnOverwrite = new JButton(Messages.format(strings[3]));
			btnOverwrite.setHorizontalAlignment(SwingConstants.LEFT);
			btnOverwrite.setIcon(IconLoader.load(strings[23], strings[7], 32));

			contentPanel.add(btnOverwrite, strings[32]);
			
			btnOverwrite.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					// Same pattern as skip: record the result, then close.
					choice = ConflictChoice.REPLACE;
					dispose();
				}
			});
		}
		
		// <=== independent of upper
		{
			JLabel lblIndependentOfYour = new JLabel(Messages.format(strings[25]));
			lblIndependentOfYour.setFont(new Font(strings[29], Font.BOLD, 11));
			contentPanel.add(lblIndependentOfYour, strings[0]);
		}
		
		// <=== always skip
		{
			JButton btnSkipAll = new JButton(Messages.format(strings[24]));
			btnSkipAll.setHorizontalAlignment(SwingConstants.LEFT);
			btnSkipAll.setIcon(IconLoader.load(strings[23], strings[8], 32));
			contentPanel.add(btnSkipAll, strings[2]);
			
			btnSkipAll.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					// The "all" choices let the caller apply one answer to the remaining conflicts
					// instead of asking again.
					choice = ConflictChoice.SKIPALL;
					dispose();
				}
			});
		}
		
		// <=== always overwrite
		{
			JButton buttonOverwriteAll = new JButton(Messages.format(strings[1]));
			buttonOverwriteAll.setHorizontalAlignment(SwingConstants.LEFT);
			buttonOverwriteAll.setIcon(IconLoader.load(strings[23], strings[27], 32));
			
			contentPanel.add(buttonOverwriteAll, strings[21]);
			
			buttonOverwriteAll.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					choice = ConflictChoice.REPLACEALL;
					dispose();
				}
			});
		}
		
		JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, strings[30]);		
		
		// <=== CANCEL		
		JButton btnCancel = new JButton(Messages.format(strings[36]));
		btnCancel.setIcon(IconLoader.load(strings[33], strings[13], 32));

		btnCancel.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// Cancel sits in its own bottom panel, apart from the four choice buttons in
				// contentPanel.
				choice = ConflictChoice.CANCEL;
				dispose();
			}
		});
		buttonPane.setLayout(new MigLayout("", strings[12], strings[26]));
		btnCancel.setActionCommand(strings[18]);
		buttonPane.add(btnCancel, strings[14]);

		this.addWindowListener(new WindowCloseHandler(this));
		// Computes the final size from the laid-out components, replacing the 447 by 357 bounds
		// set earlier.
		pack();
		
		if (languageCode == 0)
		{
			Registry2.update(new Registry2[5]);
		}
	}
	
	/**
	 * Holds 37 entries, so every index used above must fall between 0 and 36.
	 */
	private static final String[] strings = new String[37];
	
	/**
	 * Fills strings from two length-prefixed blocks. Each character is XORed with a block key and
	 * with one of seven masks picked by its position modulo 7. The first part of each block has a
	 * fixed length: 8 in the first block and 14 in the second.
	 */
	static
	{		
		String encrypted = "";

		int strIndex = 0;
		int start = -1;
		int end = 8;

		int encryptedLength = encrypted.length();
		int pass = 0;
		
		int key = 100;
		
		for (;;)
		{
			// The pre-increment skips the length character in front of each part; on the first
			// part, start goes from -1 to 0.
			String strCode = encrypted.substring(++start, start + end);
			char[] chars = strCode.toCharArray();

			for (int i = 0; i < chars.length; i++)
			{
				switch (i % 7)
				{
				// NOTE: Java wants explicit casting here  
				case 0: chars[i] = (char) (chars[i] ^ key ^ 105); break;
				case 1: chars[i] = (char) (chars[i] ^ key ^ 88); break;
				case 2: chars[i] = (char) (chars[i] ^ key ^ 38); break;
				case 3: chars[i] = (char) (chars[i] ^ key ^ 118); break;
				case 4: chars[i] = (char) (chars[i] ^ key ^ 12); break;
				case 5: chars[i] = (char) (chars[i] ^ key ^ 91); break;
				default: chars[i] = (char) (chars[i] ^ key ^ 10); break;
				}
			}
			
			// strIndex is not reset between blocks, so the second block fills the entries after
			// the first block's.
			strings[strIndex++] = new String(chars).intern();

			// each part is preceded by its length
			if ((start += end) < encryptedLength)
			{
				// The character's numeric value is taken as the length of the next part.
				end = encrypted.charAt(start);
				continue;
			}

			// The loop stops after the second block runs out; the first block's end starts the
			// second pass.
			if (pass != 0)
				break;

			// the second block uses its own key and first part length
			pass = 1;
			key = 89;
			end = 14;
			start = -1;
			encrypted = "";
			encryptedLength = encrypted.length();
		}
	}
}
