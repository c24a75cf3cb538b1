/*
 * Starts the page browser. main sets the system look and feel and a resource base path, then asks
 * the user for an existing file. If none is picked, exportPages walks a chosen folder with a
 * FileCollector and writes a listing file into it. The resulting path opens a PageBrowser session,
 * and setupLayout then builds the docking window on the Swing event thread. Dialog titles,
 * messages, dock keys and the output file name all come from the strings table, which the static
 * initializer fills through decode before main runs.
 */
package unnamed;

import bibliothek.extension.gui.dock.theme.FlatTheme;
import bibliothek.gui.DockController;
import bibliothek.gui.DockFrontend;
import bibliothek.gui.Dockable;
import bibliothek.gui.dock.ScreenDockStation;
import bibliothek.gui.dock.SplitDockStation;
import bibliothek.gui.dock.station.split.SplitDockGrid;
import bibliothek.gui.dock.util.PropertyKey;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

// Opens an existing file or builds a new one from a chosen folder, then starts a session on it.

public class PageExporter2 {

	/**
	 * Name of the listing file written into the chosen folder; it is set from strings[14] once the
	 * table exists.
	 */
	private static String outputFileName;

	public static void main(String[] args) {	
			
		boolean isDebug = PageBrowser.isDebug();

		try {
			// Use look and feel of the current system.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

		} catch (Exception e) {
			// A failed look-and-feel switch is only logged, and the default look and feel stays in
			// effect.
			Log.logger.debug( Log.stackTrace(e) );
		}

		ResourceLocator.setBasePath( strings[18] );

		String fromPath = (FileUtils2.startPath.toAbsolutePath()).toString();
		// Starts null so the first chooser always opens; the repeated null-or-empty checks let
		// each fallback run only when the step before it produced nothing.
		String selectedPath = null;

		// First attempt - let the user pick an existing file
		if ( selectedPath == null || selectedPath.equals("") ) {

			final JFileChooser chooser = new JFileChooser(fromPath);
			chooser.setDialogTitle( strings[13] );

			final int dialog = chooser.showOpenDialog(null);
			if ( dialog == JFileChooser.APPROVE_OPTION )
				selectedPath = chooser.getSelectedFile().getAbsolutePath();
		}

		// Second attempt - build a new file from a chosen folder
		if ( selectedPath == null || selectedPath.equals("") )
			selectedPath = exportPages( fromPath );

		// Both the chooser and the export produced no path, so the program ends without opening a
		// window.
		if ( selectedPath == null || selectedPath.equals("") )
			return;

		File pathEx = new File(selectedPath);
		// exportPages fixes its result before writing, so a failed write can return a path with no
		// file behind it; hence the existence check, with an error dialog naming the path
		// otherwise.
		if (pathEx.exists()) {
			final PageBrowser session = new PageBrowser();
			session.setFile(selectedPath, true);

			// Building the layout touches Swing components, so it is queued on the event dispatch
			// thread after setFile.
			SwingUtilities.invokeLater(() -> setupLayout(session));
			return;
		}
		JOptionPane.showMessageDialog(null, strings[9] + selectedPath + strings[6], strings[12], JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Lets the user pick a root folder, collects files beneath it, writes them one per line to
	 * outputFileName inside that folder and returns that file's path; returns an empty string when
	 * no folder is chosen or the collector has no file list.
	 */
	private static String exportPages(String fromPath) {

		String r = "";
		int response = 0;
		File dirRoot = null; // root folder chosen by the user
		boolean done = false;

		// Chooser for the root folder
		final JFileChooser pagesChooser = new JFileChooser(fromPath);
		pagesChooser.setDialogTitle( strings[3] );
		final boolean doIt = PageBrowser.isDebug();

		// Only folders can be chosen, and the all-files filter is hidden.
		pagesChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		pagesChooser.setAcceptAllFileFilterUsed(false);
		pagesChooser.setDialogType( JFileChooser.OPEN_DIALOG );

		// Repeats until a folder is picked or the dialog is dismissed; in debug mode the continue
		// skips setting done, but dirRoot is then non-null, so the loop ends either way.
		while (!done && dirRoot == null) {
			final int dialog = pagesChooser.showOpenDialog(null);
			if ( dialog == JFileChooser.APPROVE_OPTION ) {
				dirRoot = pagesChooser.getSelectedFile();
				
				if (doIt) continue;
			}

			done = true;
		}

		if ( dirRoot != null ) {	
			Path rPath = Paths.get( dirRoot.getAbsolutePath() );

			final FileCollector fileCollector;
			fileCollector = new FileCollector( strings[19] );

			try {
				// A walk that fails partway is only logged, and finish() is still called on the
				// collector.
				Files.walkFileTree( rPath, fileCollector );
				
			} catch (final IOException ex) {
				Log.logger.debug( Log.stackTrace(ex) );
			}
			
			fileCollector.finish();
			
			if (fileCollector.files != null) {
				try {
					// The result path is fixed here, before any prompt or write, so the caller
					// receives it even when nothing new is written.
					r = dirRoot + File.separator + outputFileName;
					File ff = new File( r );
					// response starts at 0, which equals JOptionPane.YES_OPTION, so with no
					// existing file the write below runs without asking. With an existing file, OK
					// (also 0) renames the old file with a suffix, and Cancel (2) skips the write.
					if ( ff.exists() ) {
						
		                 response = JOptionPane.showConfirmDialog(null, strings[1], strings[10], JOptionPane.OK_CANCEL_OPTION);
		                 if ( response == JOptionPane.YES_OPTION) {
		                	 
		                	 // keep the previous file under another name
		                	 ff.renameTo( new File( r + strings[20] ) ); 
						}
					}
					
					if (response == JOptionPane.YES_OPTION) {
						final FileWriter fstream = new FileWriter( r );
						final PrintWriter wrt = new PrintWriter(fstream);

						final String a = strings[22]; 
						final Iterator<String> it = fileCollector.files.iterator();
						boolean checkNext = doIt;
						// With checkNext false, the first pass calls next() before hasNext() is
						// tested; after that checkNext is true and the loop stops once the
						// iterator is exhausted.
						while ( !checkNext || it.hasNext() ) {
							final String df = it.next();
                            
							// Each line is strings[2], then strings[22], then the collected entry.
							wrt.println(strings[2] + a + df);
							checkNext = true;
						}

						wrt.close(); 
					}	              
				}
				catch (final IOException e) {
					Log.logger.debug( Log.stackTrace(e) );
				}
			}
		}

		return r;
	}

	/**
	 * Builds the main frame. A tree dockable and a document dockable holding the image view are
	 * registered with a DockFrontend, each is placed on its own SplitDockStation, and the two
	 * stations are joined in a horizontal JSplitPane. The first page is then shown and the frame
	 * made visible.
	 */
	private static void setupLayout( final PageBrowser session ) {

		DockController.disableCoreWarning();

		PageBrowserFrame frame = new PageBrowserFrame( session, strings[7] );
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// First sizing is 80% of screen width and 90% of height, centred; a 1920x1080 screen gives
		// 1536x972 at (192,54).
		int w = (int) Math.round( screenSize.width * 0.8 );
		int h = (int) Math.round( screenSize.height * 0.9);
		int x = (screenSize.width - w)/2;
		int y = (screenSize.height - h)/2;

		frame.setBounds(x, y, w, h);
		frame.setLocation(x, y);

		final DockFrontend front = new DockFrontend( frame );
		front.getController().setTheme( new FlatTheme() );
		front.setShowHideAction( true );

		final ScreenDockStation screenStation = new ScreenDockStation( front.getOwner() );

		front.getController().getProperties().set( PropertyKey.DOCK_STATION_TITLE,  strings[0]  );

		final PageTreeDockable panel = new PageTreeDockable();
		panel.setContent( session.treeTable );
		front.addDockable( strings[8], panel );
		// The tree panel cannot be hidden through the show/hide action enabled above.
		front.setHideable(panel, false);

		final DocumentDockable titleView = new DocumentDockable(new bibliothek.util.Path( strings[24]  ), null);
		front.addDockable( strings[21], titleView );
		front.setHideable(titleView, false);
		
		// The action guard gets the document dockable and the session, and the same dockable is
		// registered with the session's page manager.
		front.getController().addActionGuard( new ViewActionGuard( titleView, session ));
		session.pageManager.register( titleView );

		final DockContent imageView = new DockContent( null, strings[4] , strings[5] );
		imageView.setSession( session );
	    imageView.setPreferredSize( new Dimension(800, 400) );
	    titleView.setContent(imageView);

		final GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		final GraphicsDevice localGraphicsDevice = env.getDefaultScreenDevice();

		final int screenWidth  = localGraphicsDevice.getDisplayMode().getWidth();
		final int screenHeight = localGraphicsDevice.getDisplayMode().getHeight();

		// Position the frame
		final int frameWidth =  (int)(0.8 * screenWidth);
		final int frameHeight = (int)(0.8 * screenHeight);
		// Replaces the earlier sizing: 80% of the display mode in each direction, centred
		// horizontally but placed a quarter of the spare height from the top; 1920x1080 gives
		// 1536x864 at (192,54).
		frame.setBounds((screenWidth-(int)frameWidth)/2, (screenHeight-(int)frameHeight)/4, (int)frameWidth, frameHeight);

		SplitDockGrid grid = new SplitDockGrid();
		SplitDockGrid oneStack = new SplitDockGrid();

		grid.addDockable( 0.0, 
				          0.0, 
				          1.0, 
				          3.0, 
				          new Dockable[] { panel } );

		oneStack.addDockable( 0.0,  0.0,  1.0,  1.0,
				              new Dockable[] { titleView } );

		// split2 is registered as a root before its tree is dropped, while split below gets its
		// tree first and is registered afterwards.
		final SplitDockStation split2 = new SplitDockStation();
		front.addRoot( strings[17], split2);
		split2.dropTree( oneStack.toTree() );

		final SplitDockStation split = new SplitDockStation();
		split.setSideSnapSize( 50.0F );
		split.dropTree( grid.toTree() );

		front.addRoot( strings[23], split );
		front.addRoot( strings[11] , screenStation);

		screenStation.setShowing(true);

		// The tree station goes left and the document station right; a resize weight of 0 gives
		// all extra width to the right side, and the divider starts 350 pixels from the left.
		final JSplitPane centerPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, split, split2);
		centerPanel.setOneTouchExpandable(true);
		centerPanel.setContinuousLayout(true);
		centerPanel.setResizeWeight(0);
		centerPanel.setDividerLocation(350);

		frame.getContentPane().add(centerPanel, strings[15] );
	    frame.setFocusable( true );
	    frame.setFocusTraversalKeysEnabled( true );

	    // Show the first page.
	    session.imageView = imageView;
	    session.titleView = titleView;
	    // Both views are stored on the session before the first entry of session.pages is shown;
	    // an empty page list makes get(0) throw IndexOutOfBoundsException.
	    session.showPage( session.pages.get(0), false );
	    
		// Showing is queued again so that it runs after the layout work of the current event has
		// finished.
		SwingUtilities.invokeLater( new WindowShower( frame ));
	}

	/**
	 * Filled once by the static initializer; fixed indices into it supply titles, messages and
	 * keys throughout the class.
	 */
	private static final String[] strings;
	
	// Both packed tables hold length-prefixed, XOR-encoded parts.
	static {
		// Each loop takes a part of length inc just after offset, decodes it with its own key (23
		// or 7), then reads the next part's length from the character right after that part. The
		// first lengths are 17 and 4.
		final String[] d = new String[25];
		int index = 0;

		String temp = "";
		int length = temp.length();
		int inc = 17;
		int offset = -1;
		do {
			offset++;
			d[index++] = decode( temp.substring(offset, offset + inc), 23 );
			offset += inc;
			if (offset < length)
				inc = temp.charAt(offset);
		} while (offset < length);

		temp = "";
		length = temp.length();
		inc = 4;
		offset = -1;
		do {
			offset++;
			d[index++] = decode( temp.substring(offset, offset + inc), 7 );
			offset += inc;
			if (offset < length)
				inc = temp.charAt(offset);
		} while (offset < length);

		strings = d;
		// Set here because it depends on the table, which exists only after both loops finish.
		outputFileName = strings[14];
	}

	/**
	 * Combines each character by XOR with key XOR a mask that cycles through seven fixed values by
	 * position, so applying the same key twice restores the input; the result is interned.
	 */
	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int pos = 0;
		do {
			int mask;
			switch (pos % 7) {
				case 0:
					mask = 30;
					break;
				case 1:
					mask = 8;
					break;
				case 2:
					mask = 112;
					break;
				case 3:
					mask = 70;
					break;
				case 4:
					mask = 125;
					break;
				case 5:
					mask = 37;
					break;
				default:
					mask = 42;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}
}
