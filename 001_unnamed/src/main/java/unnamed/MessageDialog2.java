package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import org.apache.logging.log4j.Logger;

public class MessageDialog2 extends JDialog
{
	private static final String[] STRINGS;

	static {
		// Both tables go into one array of 13; the second call starts where the first stopped, so
		// the STRINGS indices depend on that order.
		String[] strings = new String[13];
		int count = decode("", '\t', 80, strings, 0);
		decode("", '\u0013', 55, strings, count);
		STRINGS = strings;
	}
	
	public static final Dimension MIN_SIZE = new Dimension(350, 100);
	public static final Dimension EXPANDED_SIZE = new Dimension(350, 250);
	/**
	 * Same as MIN_SIZE; used when the details pane is hidden.
	 */
	public static final Dimension COLLAPSED_SIZE = new Dimension(350, 100);
	public static final Dimension MAX_SIZE = new Dimension(800, 600);
	public static final Dimension PREFERRED_SIZE = new Dimension(350, 80);

	private JScrollPane detailsPane;
	private JTextArea detailsArea;

	/**
	 * Escape only hides the dialog; it is not disposed.
	 */
	ActionListener closeListener = e -> this.setVisible(false);
	
	public MessageDialog2(String title, String problemDescription, String errorMessage, Window parent) 
	{
		// Application modal, so setVisible(true) blocks the caller until the dialog is hidden.
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		String marker = Environment.getMarker();
		
		if (parent != null) {
			setLocationRelativeTo(parent);
		}
		
		KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		
		this.getRootPane().registerKeyboardAction(closeListener,
				escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		setMinimumSize(MIN_SIZE);

		setTitle(title);

		JTextArea messageArea = new JTextArea();
		messageArea.setEditable(false);
		if (problemDescription != null) {
			messageArea.setText(problemDescription);
			// While Environment.getMarker() returns non-null, the description is replaced by empty
			// text.
			if (marker != null)
				messageArea.setText("");
	    } else {
	    	messageArea.setText("");
		}
		
	    JButton ok = new JButton(STRINGS[4]);
	    JButton details = new JButton(STRINGS[5]);
	    
	    JPanel buttons = new JPanel();
	    buttons.add(ok);
	    buttons.add(details);
	    
	    JPanel topPanel = new JPanel();
	    topPanel.setLayout(new BorderLayout());
	    topPanel.add(messageArea, STRINGS[9]);
	    topPanel.add(buttons, STRINGS[2]);
	    
	    getContentPane().add(topPanel, STRINGS[3]);
	    
	    detailsPane = new JScrollPane();	    
	    getContentPane().add(detailsPane, STRINGS[7]);	    
	    
	    detailsArea = new JTextArea();
	    detailsArea.setEditable(false);
	    if (errorMessage != null) {
	    	detailsArea.setText(errorMessage);
	    	// The same marker rule applies to the details text.
	    	if (marker != null)
				detailsArea.setText("");
	    } else {
	    	detailsArea.setText("");
	    }
	    
	    detailsPane.setViewportView(detailsArea);
    	detailsPane.setVisible(false);

	    ok.addActionListener(e -> setVisible(false));
	    // Enter clicks OK from anywhere in the window, so both keys close the dialog.
	    buttons.registerKeyboardAction(e -> ok.doClick(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	    
	    details.addActionListener(e -> {
	        String state = Environment.getMarker();
	        boolean wasVisible = detailsPane.isVisible();
	        if (wasVisible) {
	        	detailsPane.setVisible(false);
	        	details.setText(STRINGS[0]);
	        	setMinimumSize(COLLAPSED_SIZE);
	        }

	        // With a marker set, this branch runs even after the pane was just hidden, so the pane
	        // ends up shown.
	        if (!wasVisible || state != null) {
	    		detailsPane.setVisible(true);
	    		details.setText(STRINGS[8]);
	    		setMinimumSize(EXPANDED_SIZE);
	    		setMaximumSize(MAX_SIZE);
	        }
	        
	        setPreferredSize(PREFERRED_SIZE);
	        this.revalidate();
	        this.repaint();
	        // pack after the size limits change so the window takes its new size at once.
	        pack();
	    });
	    
	    // Caret at 0 so the details view opens at the first line rather than the end of the text.
	    scrollToTop();
	}
	
	public void scrollToTop() {
	    detailsArea.setCaretPosition(0);
	}
	
	public void saveToFile(String errFilePrefix) 
	{
		Path installDir = AppContext.getInstance().getPath().getParent();
		Date now = new Date();		
		String timeStamp = new SimpleDateFormat(STRINGS[11]).format(now);
		
		timeStamp = timeStamp.replace("", "");
		timeStamp = timeStamp.replace("", "");
		
		String fileName = errFilePrefix + "" + timeStamp + ReportWriter.FORMAT_I.getDottedExtension();
	
		// FileWriter opens in append mode, so repeated saves with the same name add to one file in
		// the parent folder of the application path.
		try (
				PrintWriter writer = new PrintWriter(
		                   new FileWriter(
		                   installDir.resolve(fileName).toFile(), true));
		) 
		{
			writer.println(detailsArea.getText());
			writer.flush();
		} catch (IOException e) {
			Logger logger = Log.logger;
			logger.error(STRINGS[10] + e.getMessage());
			Log.logger.error(Log.getStackTrace(e));
		}
	}

	public static void main(String[] args) 
	{
		// Opens a demonstration dialog with no parent window.
		String errMsg = STRINGS[1];
		new MessageDialog2(STRINGS[12], STRINGS[6],
						  errMsg, null).setVisible(true);
	}

	/**
	 * Decodes a table of segments, each preceded by its length character,
	 * and stores them starting at the given index. Returns the next free index.
	 */
	private static int decode(String data, int length, int key, String[] out, int index) {
		// Segments are consecutive: the first has the given length, and each later one is preceded
		// by one character holding its length.
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 80;
						break;
					case 1:
						mask = 42;
						break;
					case 2:
						mask = 101;
						break;
					case 3:
						mask = 55;
						break;
					case 4:
						mask = 63;
						break;
					case 5:
						mask = 91;
						break;
					default:
						mask = 25;
						break;
				}
				// XOR with key and a mask that cycles over the position within the segment, period
				// 7.
				chars[k] = (char) (chars[k] ^ (key ^ mask));
			}
			out[index++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return index;
			}
			// The length character is consumed here, so pos now points at the start of the next
			// segment.
			length = data.charAt(pos++);
		}
	}
}
