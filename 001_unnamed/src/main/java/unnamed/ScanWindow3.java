package unnamed;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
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

public class ScanWindow3 extends JFrame {

	JProgressBar progressBar;
	JLabel statusLabel;
	private JButton button;
	private JToolBar toolBar;
	final static ExecutorService executor;
	private static final String[] lookupStrings;
	private static boolean ready;
	
	public ScanWindow3() throws HeadlessException {
		
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        
        toolBar = new JToolBar(JToolBar.HORIZONTAL);
        button = createButton(lookupStrings[1], "", e -> runTask());
        toolBar.add(button);
        toolBar.setFloatable(false);
        getContentPane().add(lookupStrings[3], toolBar);
        
        // The range is 0 to 1000, so a value of 500 fills half the bar.
        progressBar = new JProgressBar(0, 1000);
        statusLabel = new JLabel(lookupStrings[6]);
    
        progressBar.setMinimumSize(new Dimension(400, progressBar.getMinimumSize().height));
        statusLabel.setMinimumSize(new Dimension(400, statusLabel.getMinimumSize().height));
        panel.add(statusLabel);
        panel.add(progressBar);
        getContentPane().add(lookupStrings[10], panel);
        
        progressBar.setValue(0);
        this.pack();
   	}

	private void runTask()
	{
		ExportProgressTask task = new ExportProgressTask(this, this);
		// The export runs on a thread of its own, off the event thread; every click starts a new
		// one.
		new Thread(task).start();
	}
	
	final void collectFiles(File dir, ArrayList<ConvertibleFile> fileList)
    {
        // listFiles returns null for a non-directory or on an I/O error; both count as empty.
        File[] list = dir.listFiles(MediaFileUtils.extensionFilter);

        if (list == null) return;

        for (File f : list) {
            if (f.isDirectory()) {
                // A subdirectory whose name contains this table entry is skipped with everything
                // under it.
                if (! f.getName().contains(lookupStrings[9])) {
                	collectFiles(f, fileList);
                }
            }
            else {
                fileList.add(new ConvertibleFile(f));
            }
        }
    }
	
	final File chooseFile() {
		// create file chooser
		final ConfiguredFileChooser fc = new ConfiguredFileChooser();
		fc.setDialogTitle(lookupStrings[12]);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);
		// configure file chooser current directory
		String  currentDirectory = lookupStrings[8];
		fc.setCurrentDirectory(new File(currentDirectory));
		// show it
		int ret = fc.showDialog(this, lookupStrings[2]);
		// Cancel or closing the dialog gives null.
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
    	Log.configure(lookupStrings[5]);
        ScanWindow3 instance = new ScanWindow3();
        instance.setTitle(lookupStrings[0]);
        // DISPOSE_ON_CLOSE makes isVisible false once the window closes, which ends the polling
        // loop below so the cleanup can run.
        instance.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        instance.setSize(new Dimension(400, 300));
        instance.setVisible(true);
        
        String base = System.getProperty(lookupStrings[4]);
        // An unset property resolves the path against the working directory.
        if (base == null) {
        	base = "";
        }
        Path path = Paths.get(base).resolve(lookupStrings[7]);
		// wait until the window has been closed
		while (instance.isVisible()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Log.logger.debug(Log.formatThrowable(e));
			}
		}
		if (!path.toFile().exists())
			return;
		
		Log.logger.info(lookupStrings[13] + path + lookupStrings[11]);
		// The message is flushed, with a short pause, before the file is deleted.
		Log.flush();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Log.logger.debug(Log.formatThrowable(e));
		}
		try {
			// deleteIfExists tolerates the file vanishing between the check and the delete.
			Files.deleteIfExists(path);
		} catch (IOException e) {
			Log.logger.debug(Log.formatThrowable(e));
		}
    }
    
    static {
		// The table has 14 entries, read by index everywhere in this class.
		String[] values = new String[14];
		int i = 0;
		
		// decode the string table: two parts of length-prefixed chunks, each with its own key
		String data = "";
		int length = data.length();
		char chunkLength = 22;
		int index = -1;
		int key = 23;
		boolean secondPart = false;
		
		// Each pass turns one chunk into the next entry. The char after a chunk gives the next
		// chunk's length; the second data string is read the same way, with its own key.
		while (true) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 74;
					break;
				case 1:
					mask = 81;
					break;
				case 2:
					mask = 124;
					break;
				case 3:
					mask = 92;
					break;
				case 4:
					mask = 111;
					break;
				case 5:
					mask = 17;
					break;
				default:
					mask = 124;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			values[i++] = new String(chars).intern();
			
			if ((index += chunkLength) < length) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (secondPart)
				break;
			
			data = "";
			length = data.length();
			chunkLength = 13;
			index = -1;
			key = 14;
			secondPart = true;
		}
		
		lookupStrings = values;
		ready = true;
    	// ready is set just above, so the pool always has exactly one thread and submitted tasks
    	// run one at a time.
    	executor= Executors.newFixedThreadPool(ready ? 1 : Runtime.getRuntime().availableProcessors());
	}
}
