package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class DirectoryFrame extends JFrame {

	private JButton primaryButton;
	
	private JButton secondaryButton;
	
	AlphaPacker packer;
	
	private JScrollPane scrollPane;
	
	private static final String[] labels;
	
	// Decodes the label table from two encoded blocks
	static {
	    String[] l = new String[15];
	    int i = 0;
	    String s = "";
	    int len = s.length();
	    int chunkLength = 3;
	    int k = 102;
	    int b = -1;
	    boolean lastBlock = false;
	    while (true) {
	        b++;
	        char[] chunk = s.substring(b, b + chunkLength).toCharArray();
	        int j = 0;
	        do {
	            int mask;
	            switch (j % 7) {
	                case 0:
	                    mask = 122;
	                    break;
	                case 1:
	                    mask = 75;
	                    break;
	                case 2:
	                    mask = 93;
	                    break;
	                case 3:
	                    mask = 38;
	                    break;
	                case 4:
	                    mask = 32;
	                    break;
	                case 5:
	                    mask = 113;
	                    break;
	                default:
	                    mask = 115;
	                    break;
	            }
	            chunk[j] = (char) (chunk[j] ^ (k ^ mask));
	            j++;
	        } while (j < chunk.length);
	        l[i++] = new String(chunk).intern();
	        b += chunkLength;
	        if (b < len) {
	            // every further entry is prefixed by its length
	            chunkLength = s.charAt(b);
	            continue;
	        }
	        if (lastBlock) {
	            break;
	        }
	        s = "";
	        len = s.length();
	        chunkLength = 4;
	        k = 74;
	        b = -1;
	        lastBlock = true;
	    }
	    labels = l;
	}
	
	/**
	 * Constructor
	 */
	public DirectoryFrame() {
		JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        
        packer = new AlphaPacker();
        
        primaryButton = createSecondaryButton();
        secondaryButton = createPrimaryButton();
        
        JToolBar bar = new JToolBar(JToolBar.HORIZONTAL);
        bar.add(primaryButton);
        bar.add(secondaryButton);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(bar, labels[3]);
		
		scrollPane = new JScrollPane(AlphaPacker.log);
		getContentPane().add(scrollPane, labels[5]);
		pack();
	}
	
	/**
	 * Creates a button with the specified properties
	 * 
	 * @param title   button title
	 * @param tip     tooltip
	 * @param action  action
	 * 
	 * @return  the button
	 */
	private JButton createButton(String title, String tip, ActionListener action) {
        JButton button = new JButton(title);
        button.setToolTipText(tip);
        button.addActionListener(action);
        return button;
    }

    /**
     * Creates the primary button
     * 
     * @return  the primary button
     */
    private JButton createPrimaryButton() {
        return createButton(labels[9], labels[14], e -> {
        	runChooser(e, Localizer.translate(labels[11]), labels[0], labels[6]);
        });
    }

    /**
     * Creates the secondary button
     * 
     * @return  the secondary button
     */
    private JButton createSecondaryButton() {
        return createButton(labels[2], labels[12], e -> {
        	runChooser(e, Localizer.translate(labels[1]), labels[8], labels[13]);
        });
    }
    
    /**
     * Lets the user choose a file or directory and starts an export task for it
     * 
     * @param e            triggering event
     * @param dialogTitle  chooser title
     * @param directory    initial directory
     * @param action       action passed to the task
     */
    private void runChooser(ActionEvent e, String dialogTitle, String directory, String action) {
	    ConfiguredFileChooser chooser = new ConfiguredFileChooser();
	    chooser.setCurrentDirectory(new File(directory));
	    chooser.setDialogTitle(dialogTitle);
	    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	    chooser.setAcceptAllFileFilterUsed(false);
	
	    if (chooser.showDialog(this, labels[7]) == JFileChooser.APPROVE_OPTION) {
	        new FolderPackTask(this, chooser, action).execute();
	    }
	}
    
    boolean isPrimaryAction(String action) {
        return labels[6].equals(action);
    }

    /**
     * Program entry point
     * 
     * @param args  arguments (unused)
     */
    public static void main(String[] args) {
    	Log.setup(labels[10]);
        DirectoryFrame gui = new DirectoryFrame();
        gui.setTitle(labels[4]);
        gui.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        gui.setSize(new Dimension(500, 300));
        gui.setVisible(true);
    }
	
}
