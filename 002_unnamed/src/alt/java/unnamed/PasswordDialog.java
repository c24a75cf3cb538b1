/*
 * Shows an application-modal dialog that collects a password of at most maxLength characters and
 * hands it back to the caller once the window closes. The constructor builds the whole window and
 * wires Escape, Cancel, OK and Enter in the password field to closeDialog. Escape and Cancel clear
 * the field first, so askPassword, which blocks inside setVisible(true), reads back an empty
 * string for them. Labels, layout constraints and icon names are looked up in the static strings
 * table, which is filled when the class loads, before any constructor runs.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

/**
 * Stand alone class - can also be run independently for testing
 * 
 */
public class PasswordDialog extends JDialog {
    private final JPanel contentPanel = new JPanel();
    JPasswordField passwordField;
    private Component owner;
    /**
     * Read by enforceMaxLength on every text change; with 8, pasting ten characters leaves only
     * the first eight.
     */
    private int maxLength = 8;  // Hardcoded max length
    private final char echoChar = '\u2022';

    private static final long serialVersionUID = 1L;
    
    /**
     * Clearing before closing is what makes askPassword return an empty string; the lambda reads
     * passwordField only when fired, by which time the constructor has assigned it.
     */
    ActionListener escapeAction = (e) -> { passwordField.setText(""); closeDialog(); };

    // Launch the application
	public static void main(String[] args) {
        try {
        	PasswordDialog dialog = new PasswordDialog(null);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            String s = dialog.askPassword();
            JOptionPane.showMessageDialog(null, strings[1] + s, 
                    strings[11], JOptionPane.INFORMATION_MESSAGE); 
        	} catch (Exception e) { Log.logger.debug(Log.getStackTrace(e)); }
    }
    
    /**
     * Builds a new String from the field's char array; after Escape or Cancel this is the empty
     * string.
     */
    public String getPassword(){
    	return String.valueOf(passwordField.getPassword());
    }

    @SuppressWarnings("serial")
	public PasswordDialog(Window owner) {
    	// Application modality is what lets setVisible(true) in askPassword block until
    	// closeDialog runs.
    	super(owner, Dialog.ModalityType.APPLICATION_MODAL);

        setTitle(strings[18]);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.owner = owner;
        setType(Type.UTILITY);
        setResizable(false);
        
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW fires Escape whichever child component holds focus.
        rootPane.registerKeyboardAction(escapeAction, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        addWindowListener(new WindowCloseListener3(this));

        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, strings[23]);
        contentPanel.setLayout(new MigLayout("", strings[2], strings[17]));
        
        JLabel lblIcon = new JLabel("");
        lblIcon.setIcon(IconLoader.loadIcon(strings[13], strings[3], 24));
        contentPanel.add(lblIcon, strings[29]);
        
        JLabel lblPW = new JLabel(strings[9]);
        String info = SystemInfo.getInfo();
        lblPW.setFont(new Font(strings[31], Font.BOLD, 16));
        contentPanel.add(lblPW, strings[7]);
        
        JButton btnLoadHtmlReport = new JButton("");
        btnLoadHtmlReport.addMouseListener(new ButtonMouseListener(this));
        contentPanel.add(btnLoadHtmlReport, strings[32]);
        btnLoadHtmlReport.setContentAreaFilled(false);
        btnLoadHtmlReport.setBorder(null);        
        btnLoadHtmlReport.setIcon(IconLoader.loadIcon(strings[14], strings[5], 24)); 
        btnLoadHtmlReport.setPressedIcon(IconLoader.loadIcon(strings[14], strings[26], 24)); 
        
        JPanel pwPanel = new JPanel();
        contentPanel.add(pwPanel, strings[0]);
        pwPanel.setLayout(new MigLayout(strings[4], strings[19], strings[12]));
        
        passwordField = new JPasswordField();  
        passwordField.setEchoChar(echoChar); 
        passwordField.setText("");
        // Enter in the field closes without clearing, so it behaves like OK.
        passwordField.addActionListener( (e) -> { closeDialog(); });

        passwordField.setHorizontalAlignment(SwingConstants.CENTER);
        passwordField.setFont(new Font(strings[24], Font.BOLD, 40));
        passwordField.setText("");
        // Each text change runs enforceMaxLength, which trims the text.
        UiStyles.bindTextChange(passwordField, this::enforceMaxLength);       
        pwPanel.add(passwordField, strings[16]);
        passwordField.setColumns(10);
        
        JPanel buttonPane = new JPanel();
        getContentPane().add(buttonPane, strings[10]);
        buttonPane.setLayout(new MigLayout("", strings[28], strings[27]));
        
        JButton cancelButton = new JButton(strings[6]);
        cancelButton.addActionListener( (e) ->{
        	passwordField.setText("");
        	closeDialog();
        	}
        );
        cancelButton.setActionCommand(strings[25]);
        cancelButton.setIcon(IconLoader.loadIcon(strings[14], strings[21], 16));
        buttonPane.add(cancelButton, strings[15]);
        
        JButton okButton = new JButton(strings[30]);
        okButton.addActionListener((e) ->{
        	closeDialog();
        }
        );
        okButton.setFont(new Font(strings[22], Font.BOLD, 14));
        okButton.setActionCommand(strings[20]);
        okButton.setIcon(IconLoader.loadIcon(strings[14], strings[8], 16));
        buttonPane.add(okButton, strings[33]);
        // As default button, OK also answers Enter pressed where no other component consumes it.
        getRootPane().setDefaultButton(okButton);
        
        passwordField.setText("");
        // Packing here gives the dialog its size, which setLocationRelativeTo in askPassword needs
        // to centre it.
        this.pack(); 

        if (Settings4.getInstance() != null) {
            SystemInfo.setStatus("");
        }
    }

/**
      * If the password text exceeds the max 
      * length, cut off the excess
      */
    private void enforceMaxLength(ChangeEvent e){
         // The cast holds because the bound component is a JPasswordField, a JTextField subclass;
         // for example "abcdefghij" (10 > 8) becomes "abcdefgh".
         JTextField source = (JTextField) e.getSource();
         if (source != null){
              String text = source.getText();
              if (text.length() > maxLength){
                   source.setText(text.substring(0, maxLength));
              }
         }
    }
    
    /**
     * Open the dialog.   Make modal and blocking until
     * user enters OK or cancels  - in either case, the
     * return is the password string or empty string (if cancelled)
     */
    public String askPassword(){
         // With a null owner the dialog is centred on the screen.
         setLocationRelativeTo(owner);
         setVisible(true);  // Modal - returns when the dialog is closed.
         return getPassword();
    }
    
    /**
     * Hiding ends the modal wait in askPassword and dispose releases the window; OK and Cancel
     * differ only in whether the field was cleared beforehand.
     */
    final void closeDialog(){
         setVisible(false);
         dispose();
    }

	private static final String[] strings;

	static {
		// The table is filled from two source strings in turn. The first is cut into chunks, the
		// first 17 characters long, and the character right after each chunk gives the next
		// chunk's length; i starts at -1 so i++ lands on 0 and later steps past that length
		// character. Each decoded chunk is interned and stored in order. When the first source
		// runs out, the second is read with chunk length 26 and key 110, and the loop stops when
		// that one runs out too.
		String[] ss = new String[34];
		int scnt = 0;
		String s = "";
		int value = s.length();
		char chunkLength = 17;
		int key = 96;
		boolean secondPart = false;
		int i = -1;
		while (true) {
			i++;
			char[] chars = s.substring(i, i + chunkLength).toCharArray();
			int pos = 0;
			// XOR each character with the part key and a position-dependent mask
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 4;
					break;
				case 2:
					mask = 21;
					break;
				case 3:
					mask = 78;
					break;
				case 4:
					mask = 13;
					break;
				case 5:
					mask = 57;
					break;
				default:
					mask = 10;
					break;
				}
				// The mask cycles every seven positions; for example, pos 9 gives 9 % 7 = 2 and
				// mask 21, so with key 96 the character is XORed with 96 ^ 21 = 117.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			ss[scnt++] = new String(chars).intern();
			i += chunkLength;
			if (i < value) {
				chunkLength = s.charAt(i);
				continue;
			}
			if (secondPart) {
				break;
			}
			s = "";
			value = s.length();
			chunkLength = 26;
			key = 110;
			secondPart = true;
			i = -1;
		}
		strings = ss;
	}
}
