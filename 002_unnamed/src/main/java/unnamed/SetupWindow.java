/*
 * Shows a small Swing frame with one toolbar button, a status label and a progress bar, and starts
 * a FolderProcessor on a new thread each time the button is pressed. The captions, layout
 * positions, log name, property keys and marker file name all come from the static strings table,
 * which the class initializer fills before any other member can use it. chooseDirectory is
 * package-private and opens a directory-only picker for callers in the same package. main opens
 * the window, waits until it is closed, and then deletes a marker file if one exists.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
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

public class SetupWindow extends JFrame {
	/**
	 * Package-private, like statusLabel, so code in the same package can update them; the bar's
	 * range is 0 to 1000, so a value of 500 shows it half full.
	 */
	JProgressBar progressBar;
	JLabel statusLabel;
	private JButton actionButton;
	private JToolBar toolBar;

	/**
	 * Static, so every window shares one pool, sized to the processor count seen at class load.
	 */
	static final ExecutorService executor;

	private static final FileFilter fileFilter;

	private static final String[] strings;

	/**
	 * Indexed by character position modulo 7, so position 8 of a chunk is combined with 107 and
	 * position 14 with 20.
	 */
	private static final int[] STRING_KEYS = { 20, 107, 52, 1, 73, 47, 102 };

	static {
		String[] decoded = new String[13];
		// The first call returns the next free slot, and the second call starts writing at that
		// slot in the 13-entry table.
		int count = decodeChunks("", '"', 79, decoded, 0);
		decodeChunks("", '\r', 127, decoded, count);
		strings = decoded;

		executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
		fileFilter = new SuffixFileFilter();
	}

	// Decodes length-prefixed chunks, each XOR-ed with the key and a 7-entry table.
	private static int decodeChunks(String data, int length, int key, String[] out, int index) {
		int pos = -1;

		// pos starts at -1 and is stepped once per pass, so the first chunk starts at 0 and every
		// later chunk starts just after its length character.
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + length).toCharArray();

			int j = 0;
			do {
				chars[j] ^= key ^ STRING_KEYS[j % 7];
				j++;
			} while (j < chars.length);

			out[index++] = new String(chars).intern();
			pos += length;

			// The index returned is one past the last slot written.
			if (pos >= data.length())
				return index;

			length = data.charAt(pos);
		}
	}

	public SetupWindow() throws HeadlessException {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        toolBar = new JToolBar(JToolBar.HORIZONTAL);

        actionButton = createButton(strings[0], "", (ActionEvent e) -> startWorker());
        toolBar.add(actionButton);

        toolBar.setFloatable(false);
        // The string is passed to the content pane's layout as the position name for the toolbar.
        getContentPane().add(strings[2], toolBar);

        progressBar = new JProgressBar(0, 1000);
        statusLabel = new JLabel(strings[9]);

        // Widens the minimum to 400 pixels while keeping each component's own minimum height.
        progressBar.setMinimumSize(new Dimension(400, progressBar.getMinimumSize().height));
        statusLabel.setMinimumSize(new Dimension(400, statusLabel.getMinimumSize().height));

        mainPanel.add(statusLabel);
        mainPanel.add(progressBar);
        getContentPane().add(strings[4], mainPanel);
        progressBar.setValue(0);
        this.pack();
    }

    private void startWorker() {
        // Each click starts a fresh thread, so pressing the button again while a worker runs
        // starts a second worker alongside it.
        FolderProcessor processor = new FolderProcessor(this, this);
        new Thread(processor).start();
    }

    final File chooseDirectory() {
        ConfiguredFileChooser fileChooser = new ConfiguredFileChooser();
        fileChooser.setDialogTitle(strings[11]);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setCurrentDirectory(new File(System.getProperty(strings[3])));

        // Any result other than approval, such as cancelling or closing the dialog, leaves file
        // null.
        int result = fileChooser.showDialog(this, strings[12]);
        File file = null;

        if (result == JFileChooser.APPROVE_OPTION) {
            file = fileChooser.getSelectedFile();
        }

        return file;
    }

    private JButton createButton(String caption, String tooltip, ActionListener actionListener) {
        JButton button = new JButton(caption);

        button.setToolTipText(tooltip);

        button.addActionListener(actionListener);

        return button;
    }

    public static void main(String[] args) {
    	Log.configure(strings[5]);
    	
        SetupWindow window = new SetupWindow();
        window.setTitle(strings[7]);
        
        window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        window.setSize(new Dimension(400, 300));       
        window.setVisible(true);

        String name = System.getProperty(strings[10]);
        
    	// An empty name makes Paths.get resolve the marker against the current working directory.
    	if (name == null)
    		name = "";
    	
        Path marker = Paths.get(name)
        		.resolve(SetupWindow.strings[1]);

        	// Polls every 500 ms while the window is shown; once it is disposed, the loop either
        	// breaks to delete the marker or returns without touching it.
        	do 
        		if (window.isVisible())
					try {
	        			Thread.sleep(500);
					} catch (InterruptedException e) {
						Log.logger.debug(Log.trace(e));
					}
        		else if (marker.toFile().exists()) {
        			// The log is flushed before the pause and the deletion, so this message is
        			// written out before main goes on.
        			Log.logger.info(strings[6] + marker + strings[8]);
        			Log.flush();
					
					try {
	        			Thread.sleep(100);
					} catch (InterruptedException e) {
						Log.logger.debug(Log.trace(e));
					}

        			break;
        		} else
        			return;
        	while (true );
		
    	try {
			// Only reached through the break above, so the marker is deleted only after it was
			// seen to exist.
			Files.deleteIfExists(marker);
		} catch (IOException e) {
			Log.logger.debug(Log.trace(e));
		}
    }

	// Throws the given exception unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased at run time, so checked exceptions pass through without being
		// wrapped; the return type lets callers write throw rethrow(e).
		throw (T) thrown;
	}
}
