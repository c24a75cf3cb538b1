/*
 * Builds a small Swing window whose toolbar button starts a FolderImportTask on a new thread, with
 * a status label and a progress bar ranging from 0 to 1000. chooseFile shows a directories-only
 * dialog and returns the chosen folder or null. main configures logging, shows the window and
 * polls until it is hidden, then deletes a file resolved from a system property if it exists. A
 * static initializer fills lookupStrings, which supplies every label, layout constraint and
 * property key, and creates the shared executor and file filter.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class ChooserWindow extends JFrame
{

	JProgressBar progressBar;
	JLabel statusLabel;
	private JButton button;
	private JToolBar toolBar;
	final static ExecutorService executor;
	static final FileFilter fileFilter;
	private static final String[] lookupStrings;
    
    public ChooserWindow() throws HeadlessException {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        
        toolBar = new JToolBar(JToolBar.HORIZONTAL);
        // runTask starts the task on its own thread, so the event dispatch thread stays free to
        // repaint the label and bar.
        button = createButton(lookupStrings[12], "", e -> runTask());
        toolBar.add(button);
        toolBar.setFloatable(false);
        // The table string is a layout constraint for the content pane, which uses BorderLayout by
        // default.
        getContentPane().add(lookupStrings[9], toolBar);
        
        progressBar = new JProgressBar(0, 1000);
        statusLabel = new JLabel(lookupStrings[5]);
        
        // The minimum width is fixed at 400 pixels while the component's own minimum height is
        // kept.
        progressBar.setMinimumSize(new Dimension(400, progressBar.getMinimumSize().height));
        statusLabel.setMinimumSize(new Dimension(400, statusLabel.getMinimumSize().height));
        panel.add(statusLabel);
        panel.add(progressBar);
        getContentPane().add(lookupStrings[2], panel);
        
        progressBar.setValue(0);
        // pack sizes the frame to its preferred size, but main replaces this with 400 by 300.
        this.pack();
	}
	
	private void runTask()
	{
		FolderImportTask task = new FolderImportTask(this, this);
		new Thread(task).start();
	}
	
	/**
	 * Returns null for any result other than APPROVE_OPTION, such as cancelling or closing the
	 * dialog.
	 */
	final File chooseFile() {
		// create file chooser
		final ConfiguredFileChooser fc = new ConfiguredFileChooser();
		fc.setDialogTitle(lookupStrings[1]);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);

		// configure file chooser current directory
		String currentDirectory = System.getProperty(lookupStrings[4]);
		fc.setCurrentDirectory(new File(currentDirectory));
		// show it
		int ret = fc.showDialog(this, lookupStrings[0]);
		if (ret == JFileChooser.APPROVE_OPTION) {
			return fc.getSelectedFile();
		}
		return null;
	}
	
	private JButton createButton(String text, String tooltip, ActionListener listener) {
		JButton button = new JButton(text);
		button.setToolTipText(tooltip);
		button.addActionListener(listener);
		return button;
	}
	
    public static void main(String[] args) {
        Log.configure(lookupStrings[3]);
        ChooserWindow instance = new ChooserWindow();
        instance.setTitle(lookupStrings[8]);
        // With DISPOSE_ON_CLOSE, closing hides the frame, so isVisible turns false and the polling
        // loop in main ends.
        instance.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        instance.setSize(new Dimension(400, 300));
        instance.setVisible(true);
        String base = System.getProperty(lookupStrings[7]);
        // A missing property leaves an empty base, so the resolved path is relative to the working
        // directory.
        if (base == null) {
        	base = "";
        }
        
        Path path = Paths.get(base).resolve(lookupStrings[6]);

		// wait until the window has been closed
		while (instance.isVisible()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Log.logger.debug(Log.formatThrowable(e));
			}
		}
		if (!path.toFile().exists()) {
			return;
		}
		Log.logger.info(lookupStrings[10] + path + lookupStrings[11]);
		Log.flush();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Log.logger.debug(Log.formatThrowable(e));
		}
		try {
			// deleteIfExists does not fail if the file vanished after the exists check, and an
			// IOException is only logged at debug level.
			Files.deleteIfExists(path);
		} catch (IOException e) {
			Log.logger.debug(Log.formatThrowable(e));
		}
    }
    
    static {
    	String[] values = new String[13];
    	int i = 0;
    	
    	// decode the string table: two parts of length-prefixed chunks, each with its own key
    	String data = "";
    	int length = data.length();
    	// Each chunk's characters are XORed with key ^ mask, where the mask cycles by position mod
    	// 7; at position 3 in the first part that is 77 ^ 120 = 53.
    	char chunkLength = 7;
    	int index = -1;
    	int key = 77;
    	boolean secondPart = false;
    	
    	while (true) {
    		index++;
    		char[] chars = data.substring(index, index + chunkLength).toCharArray();
    		int pos = 0;
    		do {
    			int mask;
    			switch (pos % 7) {
    			case 0:
    				mask = 64;
    				break;
    			case 1:
    				mask = 70;
    				break;
    			case 2:
    				mask = 1;
    				break;
    			case 3:
    				mask = 120;
    				break;
    			case 4:
    				mask = 48;
    				break;
    			case 5:
    				mask = 119;
    				break;
    			default:
    				mask = 70;
    				break;
    			}
    			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
    			pos++;
    		} while (pos < chars.length);
    		values[i++] = new String(chars).intern();
    		
    		// The character after a chunk gives the next chunk's length; when a part runs out, the
    		// second part starts with key 1 and a first chunk of 17.
    		if ((index += chunkLength) < length) {
    			chunkLength = data.charAt(index);
    			continue;
    		}
    		if (secondPart)
    			break;
    		
    		data = "";
    		length = data.length();
    		chunkLength = 17;
    		index = -1;
    		key = 1;
    		secondPart = true;
    	}
    	
    	lookupStrings = values;
    	// One pool, sized to the available processor count, is shared by every window.
    	executor= Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
		fileFilter = new ContentFilter();
    }
}
