package unnamed;

import unnamed.profile.ProfileOption;
import app.image.ExportMode;
import app.image.FloatImage;
import app.image.Guard;
import app.image.ImageSource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class ImageViewerFrame extends JFrame {

	private PovWindow viewer;
	
	private JButton primaryButton;

	private JButton secondaryButton;
	
	private JButton tertiaryButton;
	
	private BufferedImage image = null;
	
	private Component canvas = null;
	
	private static final String[] labels;
	
	// Decodes the label table from two encoded blocks
	static {
	    String[] l = new String[42];
	    int i = 0;
	    String s = "";
	    int len = s.length();
	    int chunkLength = 6;
	    int k = 39;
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
	                    mask = 39;
	                    break;
	                case 1:
	                    mask = 36;
	                    break;
	                case 2:
	                    mask = 55;
	                    break;
	                case 3:
	                    mask = 36;
	                    break;
	                case 4:
	                    mask = 125;
	                    break;
	                case 5:
	                    mask = 73;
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
	        chunkLength = 18;
	        k = 14;
	        b = -1;
	        lastBlock = true;
	    }
	    labels = l;
	}
	
	/**
	 * Constructor
	 */
	public ImageViewerFrame() {
		JPanel panel = new JPanel();
		boolean multiPass = true;
		
		viewer = new PovWindow(null, null, multiPass, false);
		viewer.getCanvas().getJ3DView().setFrontClipPolicy(org.jogamp.java3d.View.VIRTUAL_EYE);
		viewer.getCanvas().getJ3DView().setBackClipPolicy(org.jogamp.java3d.View.VIRTUAL_EYE);
		viewer.getCanvas().setFarClip(136.0);
		viewer.getCanvas().setNearClip(0.1);
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		primaryButton = createOpenButton();
		secondaryButton = createExportButton();
		tertiaryButton = createClearButton();
		
		JToolBar bar = new JToolBar(JToolBar.HORIZONTAL);
        bar.add(primaryButton);
        bar.add(secondaryButton);
        bar.add(tertiaryButton);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(labels[1], bar);
		
		getContentPane().add(labels[18], viewer);
		
		canvas = viewer;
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
	 * Creates the open button
	 * 
	 * @return  the button
	 */
	private JButton createOpenButton() {
		if (System.getenv(labels[32]) != null) {
			return createButton(labels[17], labels[29], e -> {
				runChooser(e, labels[13], labels[24], labels[20]);
			});
		} else {
			return createButton(labels[36], labels[33], e -> {
				runChooser(e, labels[9], labels[6], labels[10]);
			});
		}
	}

	/**
     * Creates the export button
     * 
     * @return  the button
     */
    private JButton createExportButton() {
    	if (System.getenv(labels[32]) != null) {
			return createButton(labels[38], labels[16], e -> {
				runChooser(e, labels[9], labels[3], labels[25]);
			});
		} else {
			return createButton(labels[41], labels[12], e -> {
				runChooser(e, labels[9], labels[30], labels[15]);
			});
		}
    }
	
    /**
     * Creates the clear button
     * 
     * @return  the button
     */
    private JButton createClearButton() {
    	if (System.getenv(labels[2]) != null) {
			return createButton(labels[23], labels[40], e -> {
				runChooser(e, Localizer.translate(labels[11]), labels[3], labels[14]);
			});
		} else {
			return createButton(labels[21], labels[26], e -> {
				runChooser(e, Localizer.translate(labels[37]), labels[6], labels[19]);
			});
		}
    }
    
    /**
     * Lets the user choose a file or directory and handles it according to the action
     * 
     * @param e            triggering event
     * @param dialogTitle  chooser title
     * @param directory    initial directory
     * @param action       what to do with the chosen entry
     */
    private void runChooser(ActionEvent e, String dialogTitle, String directory, String action) {
	    ConfiguredFileChooser chooser = new ConfiguredFileChooser();
	    chooser.setCurrentDirectory(new File(directory));
	    chooser.setDialogTitle(dialogTitle);
	    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	    chooser.setAcceptAllFileFilterUsed(false);
	
	    if (chooser.showDialog(this, labels[5]) == JFileChooser.APPROVE_OPTION) {
		    File file = chooser.getSelectedFile();
		    if (action.equals(labels[10])) openFile(file);
		    if (action.equals(labels[25])) loadImage(file);
		    if (action.equals(labels[14])) new AlphaPacker().processFolder(file);
	    }
	}
    
    /**
     * Shows the file entry in the viewer
     * 
     * @param fileEntry  entry to show
     * 
     * @return    whether there is a viewer and the file entry is not null
     */
    public boolean loadScene(FileEntry fileEntry) {
    	if (viewer != null) {
			viewer.showLocation(fileEntry, null, null, true, null, null, true);
		} else { return false; }
    	return (fileEntry != null) ? true : false;
    }

	/**
     * Opens a file or directory, shrinking an oversized source image first
     * 
     * @param file  provided file or directory
     */
    public boolean openFile(File file) {
    	if (CollectionUtils.isIgnored(file)) { return false; }
    	
    	String path = file.getPath();
    	setTitle(labels[4] + path);
    	FileEntry fileEntry = new FileEntry();
    	fileEntry.loadFrom(file.toPath().toAbsolutePath());

    	try {
    		Path projectPath = file.isDirectory() ? file.toPath() : file.getParentFile().toPath();

    		if (projectPath.startsWith(Paths.get(labels[34]).toAbsolutePath())) {
    			LayerSet layerSet = fileEntry.getLayerSet();
    			ImageSource source = layerSet != null 
    					? layerSet.resolve(ImageVariant.IMAGE, ProfileOption.NONE) 
    					: null;

    			if (layerSet == null) { Log.logger.error(labels[8]); }
    			if (source != null && source.exists()) {

    				Path imagePath = source.getPath();
    				Guard ref = Guard.of(new Object());
    				source.acquire(ref);
    				BufferedImage image = source.getImage();

    				FloatImage grid = FloatImage.fromImage(image, ExportMode.STANDARD);
    				if (image.getWidth() > 4096) {

    					setTitle(labels[31]);
    					ImageUtil.write(image, FileUtils2.derivePath(imagePath, labels[7]).toFile(), ImageFormat.PNG);

    					FloatImage resized = FloatImage.resize(grid, 4096, false);

    					setTitle(labels[28]);
    					ImageUtil.write(resized.toBufferedImage(), imagePath.toFile(), ImageFormat.PNG);
    				} 
    				source.release(ref);
    			}
    		}
    	} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}

    	return loadScene(fileEntry);
    }
	
    /**
     * Shows the image of the given file in place of the current view
     * 
     * @param file  image file
     */
    private void loadImage(File file) {
		try {
			String path = file.getAbsolutePath();
			String ext = path.substring(path.length() - 3, path.length());

			new AlphaPacker();
			if (ext.equals(labels[27])) {
				// Try to load the image from the file.
				image = ImageIO.read(file);
			}
			if (ext.equals(labels[35])) {
				// nothing is loaded for this type
			}

			getContentPane().remove(canvas);
			canvas = new ImagePanel(image, "", "");
			getContentPane().add(labels[0], canvas);

			repaint();
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}
    
    /**
     * Program entry
     * 
     * @param args  argument input (unused)
     */
    public static void main(String[] args) {
    	Log.setup(labels[22]); 
        ImageViewerFrame gui = new ImageViewerFrame();
        gui.setTitle(labels[39]);
        gui.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        gui.setSize(new Dimension(1600, 900));
        gui.setVisible(true);
    }

}
