/*
 * A modeless dialog that previews the entries of one MediaLibrary. A list sits on the left, and on
 * the right an info label sits above a card panel that switches between an image panel, a JavaFX
 * video view embedded through a JFXPanel, and a placeholder. A settled list selection goes through
 * valueChanged to showItem, which updates the label and the card and passes the entry's Media, or
 * null, to playMedia; playMedia runs on the JavaFX thread and replaces the one shared MediaPlayer.
 * The library is set by showLibrary or by a single MediaLibrary selection in onQuery, and cleared
 * by clearSources. Files are added through a multi-select chooser or a single-file drop, and
 * removed with a toolbar button or the Delete key; each add or remove goes through the library,
 * then refreshList rebuilds the list model from library.getEntries(). UI strings and card names
 * come from a static table built when the class loads.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Bounds;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class MediaPreviewDialog extends JDialog implements ListSelectionListener,
		ItemChangeListener, KeyHandler, SearchListener {

	/**
	 * Built in the static initializer from table entries and given to the file chooser as its only
	 * filter, because the accept-all filter is turned off.
	 */
	static final FileNameExtensionFilter mediaFileFilter;
	/**
	 * A compile-time false, so log never prints anything.
	 */
	private static final boolean verbose = false;

	// ui
	private JSplitPane splitPane;
	private JScrollPane listScroll;
	private final ImagePanel imagePanel;
	private boolean dropEnabled;
	private final CardLayout cardLayout;
	private JToolBar toolBar;
	private JButton addButton;
	private JButton removeButton;
	private JButton infoButton;

	// media
	private MediaLibrary library;
	private DefaultListModel<PlaylistEntry> listModel;
	/**
	 * The single current player. playMedia replaces it on the JavaFX thread, while stopPlayer
	 * clears it from whichever thread calls it.
	 */
	private MediaPlayer mediaPlayer;
	private final MediaView mediaView;
	BorderPane videoRoot;
	final JFXPanel fxPanel;
	private JList<PlaylistEntry> mediaList;
	private JLabel infoLabel;
	private final JPanel cardPanel;

	// state
	private String title = "";
	private JPanel rightPanel = new JPanel();
	/**
	 * Hands each dropped file to selectFile; the constructor installs it on the content pane.
	 */
	private final DropTarget dropTarget = new SingleFileDropTarget(this::selectFile);

	/**
	 * The argument must not be null, since equals is called on it. An empty path gives a title
	 * with no path in it; otherwise the path is appended to a message prefix.
	 */
	public void updateTitle(final String librarypath) {

		if ( librarypath.equals( "" ) ) {
			title = Messages.get( strings[53], "" );
			setTitle( title );
			return;
		}
		title = Messages.get( strings[18], "" ) + librarypath;
		setTitle( title );
	}

	/**
	 * Does nothing until a library is loaded. The index that addFile returns is used directly as a
	 * list index, which holds because refreshList fills the model in library.getEntries() order.
	 */
	private void selectFile(File f) {

		if ( library == null ) {
			return;
		}
		int n = library.addFile( f.toPath(), false, true );
		refreshList();
		mediaList.setSelectedIndex( n );
	}

	/**
	 * The dialog is packed before the JFXPanel and the card panel exist, so those are added to the
	 * already packed rightPanel afterwards.
	 */
	public MediaPreviewDialog(Window parent) {

		super( parent, ModalityType.MODELESS );

		setIconImage(
				Toolkit.getDefaultToolkit().getImage( ResourceLocator.toUrl( strings[39] ) ) );

		toolBar = new JToolBar( SwingConstants.HORIZONTAL );
		toolBar.setFloatable( false );
		addButton = createAddButton();
		removeButton = createRemoveButton();
		infoButton = createInfoButton();
		if(addButton != null) {
			toolBar.add( addButton );
		}
		if(removeButton != null) {
			toolBar.add( removeButton );
		}
		if(infoButton != null) {
			toolBar.add( infoButton );
		}
		// left pane
		listModel = new DefaultListModel<>();
		mediaList = new JList<>( listModel );
		mediaList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		mediaList.setSelectedIndex( 0 );
		mediaList.addListSelectionListener( this );
		mediaList.setCellRenderer(new LabelRenderer());
		listScroll = new JScrollPane( mediaList );
		// image panel (shown in the card panel for images)
		imagePanel = new ImagePanel( null, "", "" );

			// right pane
			rightPanel.setLayout( new MigLayout( strings[52], strings[25], strings[1] ) );

			// splitpane
			splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, listScroll, rightPanel );
			splitPane.setOneTouchExpandable( true );
			splitPane.setDividerLocation( 150 );

			listScroll.setMinimumSize( new Dimension( 100, 50 ) );
			imagePanel.setMinimumSize(new Dimension(100, 200));

			infoLabel = new JLabel(strings[51]);
		splitPane.setPreferredSize( new Dimension( 700, 500 ) );

		updateTitle( "" );

		getContentPane().add( strings[69], toolBar );
		getContentPane().add( splitPane );
		getContentPane().setDropTarget( dropTarget );

		pack();
		setDefaultCloseOperation( HIDE_ON_CLOSE );
		addWindowListener(new WindowCloser2( this ) );

		// video
		fxPanel = new JFXPanel();
		// mediaPlayer is still null here, so the view starts empty until playMedia sets a player.
		mediaView = new MediaView( mediaPlayer );
		videoRoot = new BorderPane( mediaView );
		// Creating the JFXPanel on the line above starts the JavaFX runtime, so runLater is
		// accepted. The scene is then built on the JavaFX thread, and binding the fit size to
		// videoRoot with a preserved ratio makes the video scale to fill the panel without
		// distortion.
		Platform.runLater( () -> {
			Scene scene = new Scene( videoRoot );
			mediaView.fitWidthProperty().bind( videoRoot.widthProperty() );
			mediaView.fitHeightProperty().bind( videoRoot.heightProperty() );
			mediaView.setPreserveRatio( true );
			fxPanel.setScene( scene );
			fxPanel.addComponentListener( new MediaResizeListener( this ) );
		} );

		// card panel
		cardLayout = new CardLayout();
		cardPanel = new JPanel( cardLayout );
		cardPanel.add( imagePanel, strings[76] );
		cardPanel.add( fxPanel, strings[28] );
		// placeholder panel
		JPanel panel = new JPanel( new BorderLayout() );
		panel.add( new JLabel( strings[30], SwingConstants.CENTER ), strings[35] );
		cardPanel.add( panel, strings[74] );

		rightPanel.add( infoLabel, strings[58] );
		rightPanel.add( cardPanel, strings[77] );
		cardLayout.show( cardPanel, strings[74] ); // nothing to show yet
	}

	private JButton createAddButton() {

		// The chooser's title and start directory are looked up from the table; the third argument
		// decides in openFileChooser whether the chosen files are added.
		return createButton( new Messages( strings[6] ),
				(event) -> {
					openFileChooser( Messages.get( strings[63], new Object[]{} ), strings[27], strings[70] );
				} );
	}

	private JButton createButton(Messages description,
								 ActionListener action) {

		JButton button = ButtonFactory.createButton( Messages.BUNDLE, ButtonFactory.asList( new String[] { strings[10] } ), strings[31], "",
				null, description, 32 );
		button.addActionListener( action );
		return button;
	}

	private JButton createRemoveButton() {

		JButton button = ButtonFactory.createButton( Messages.BUNDLE, ButtonFactory.asList( new String[] { strings[65] } ), strings[38], "",
				null, new Messages( strings[13] ), 32 );
		button.addActionListener( (event) -> {
			removeSelected();
		} );
		return button;
	}

	// prints diagnostic information about the preview panels and the video view
	private void dumpState() {

		System.out.println( strings[3] );
		System.out.println( strings[50] );
		System.out.println( strings[57] + isVisible() );
		System.out.println( strings[8] + fxPanel.isShowing() );
		System.out.println( strings[80] + fxPanel.getParent().getClass().getSimpleName() );
		System.out.println( strings[72] + fxPanel.getWidth() + "" + fxPanel.getHeight() );
		System.out.println( strings[36] + fxPanel.getLocationOnScreen() );
		for (Component comp : cardPanel.getComponents()) {

			if ( !comp.isVisible() ) {

				continue;
			}
			if ( comp == fxPanel ) {

				System.out.println( strings[49] );
			} else if ( comp == imagePanel ) {

				System.out.println( strings[17] );
			} else {

				System.out.println( strings[24] );
			}
			break;
		}
		Platform.runLater( () -> {

			System.out.println( strings[19] );
			if (mediaPlayer == null) {

				System.out.println( strings[20] );
				System.out.println( strings[23] + ( mediaView.getMediaPlayer() == null ? strings[12] : strings[56] ) );
			} else {

				System.out.println( strings[41] + mediaPlayer.hashCode() + "" );
				System.out.println( strings[79] + mediaPlayer.getStatus() );
				if ( mediaPlayer.getError() != null ) {

					System.out.println( strings[54] + mediaPlayer.getError() );
				}
				System.out.println( strings[64] + ( mediaView.getMediaPlayer() == null ? strings[42] : strings[44] + mediaView.getMediaPlayer().hashCode() ) );
			}
			System.out.println( strings[60] + mediaView.isVisible() );
			System.out.println( strings[0] + ( mediaView.getParent() != null ? mediaView.getParent().getClass().getSimpleName() : strings[21] ) );
			System.out.println( strings[22] + mediaView.getScene() );

			Bounds b = mediaView.getLayoutBounds();
			System.out.println( strings[73] + b.getWidth() + "" + b.getHeight() );
			// localToScreen can return null when the view is not on a screen, and the try keeps
			// any exception from ending the dump early.
			try{
				Bounds screenBounds = mediaView.localToScreen(b);
				if ( screenBounds != null ) {

					System.out.println( strings[45] + screenBounds.getMinX() + strings[11] + screenBounds.getMinY() );
					System.out.println( strings[46] + screenBounds.getWidth() + "" + screenBounds.getHeight() );
				} else {

					System.out.println(strings[82]);
				}
			}catch(Exception e){
				System.out.println(strings[14] + e.getMessage() );
			}
			System.out.println( strings[16] + videoRoot.getWidth() + "" + videoRoot.getHeight() );
			System.out.println( strings[2] );
		} );
	}

	/**
	 * getSelectedIndex returns -1 when nothing is selected. The list index is passed to the
	 * library as the entry index, which relies on the list mirroring library.getEntries().
	 */
	private void removeSelected() {

		if ( mediaList != null ) {

			int i = mediaList.getSelectedIndex();
			if ( i != -1 && library != null ) {

				i = mediaList.getSelectedIndex();
				library.removeEntry( i, true );
				refreshList();
			}
		}
	}

	private JButton createInfoButton() {

		JButton button = ButtonFactory.createButton( Messages.BUNDLE, ButtonFactory.asList( new String[] { strings[40] } ), strings[68], "",
				null, new Messages( strings[78] ),
				32 );
		// Reloads the selected image into the preview; it has no effect for video or other
		// entries.
		button.addActionListener( (event) -> {
			if ( getSelectedItem() instanceof ImageEntry2 ) {

				ImageEntry2 entry = ( (ImageEntry2) getSelectedItem() );
				imagePanel.setImage( entry.getImage() );
			}
		} );
		return button;
	}

	private void openFileChooser(String title,
								 String startPath,
								 String actionName) {
		File file;
		AppFileChooser aChooser = new AppFileChooser();
		aChooser.setCurrentDirectory( new File( startPath ) );
		aChooser.setDialogTitle( title );
		// Several files can be chosen at once. Each file is added to the library, and the list is
		// rebuilt only once, after the whole batch.
		aChooser.setMultiSelectionEnabled( true );
		aChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
		aChooser.setAcceptAllFileFilterUsed( false );
		aChooser.addChoosableFileFilter( mediaFileFilter );
		int chooserResult = aChooser.showDialog( this, Messages.get( strings[33], new Object[]{} ) );
		if ( chooserResult == JFileChooser.APPROVE_OPTION ) {

			List<File> files = Arrays.asList( aChooser.getSelectedFiles() );
			// Files are added only when actionName matches the expected action and a library is
			// loaded; otherwise the chosen files are dropped.
			if ( actionName.equals( strings[81] ) && library != null ) {

				for ( int i = 0; i < files.size(); i++ ) {

					file = files.get( i );
					library.addFile( file.toPath(), false, true );
				}
				this.refreshList();
			}
		}
	}

	/**
	 * A video entry clears the image panel so the previous picture does not stay in memory. An
	 * image or unknown entry leaves media null, so playMedia then stops any video still playing.
	 */
	private void showItem(PlaylistEntry item) {

		Media media = null;
		if ( item instanceof VideoEntry ) {

			VideoEntry v = (VideoEntry) item;
			media = v.getMedia();

			// set the infolabel
			infoLabel.setText( strings[4] + v.getName() );
			infoLabel.setToolTipText( v.getPath().toString() );
			imagePanel.setImage( (BufferedImage) null );
			// show the media player
			cardLayout.show( cardPanel, strings[5] );
		} else if ( item instanceof ImageEntry2 ) {
			ImageEntry2 v = (ImageEntry2) item;
			// set the infolabel
			infoLabel.setText( strings[7] + v.getName() );
			infoLabel.setToolTipText( v.getPath().toString() );
			imagePanel.setImage( v.getImage() );
			cardLayout.show( cardPanel, strings[59] );
		} else {
			imagePanel.setImage( (BufferedImage) null );
			infoLabel.setText( Messages.get( strings[34], new Object[]{} ) );
			cardLayout.show( cardPanel, strings[47] );
		}
		// Starts with 5 retries, which allows up to six attempts to play one media.
		playMedia( media, 5 );
	}

	/**
	 * A call from any other thread posts itself to runLater and returns at once, so mediaPlayer
	 * and mediaView are only changed on the JavaFX thread.
	 */
	private void playMedia(Media media,
						   int retries) {

		// only allow on the FX thread.
		if ( !Platform.isFxApplicationThread() ) {

			Platform.runLater( () -> {

				playMedia( media, retries );
			} );
			return;
		}

		final String name = Thread.currentThread().getName();
		final String filepath = media != null ? media.getSource() : strings[71];
		log( "" + name + strings[29] + filepath );
		// The old player is stopped and disposed before a new one is made, so two videos never
		// play at once.
		if ( mediaPlayer != null ) {

			log( "" + name + strings[15] + mediaPlayer.hashCode() );
			mediaPlayer.stop();
			mediaPlayer.dispose();
			mediaPlayer = null;
		}
		if ( media != null ) {

			log( "" + name + strings[75] + media.getSource() );
			final MediaPlayer player = mediaPlayer = new MediaPlayer( media );
			// The player == mediaPlayer check ignores errors from players already replaced by a
			// newer selection. A current player retries with one fewer attempt: from 5 it goes 4,
			// 3, 2, 1, 0, and then only prints a final message.
			mediaPlayer.setOnError( () -> {

				if ( player == mediaPlayer ) {

					System.err.println( strings[9] + mediaPlayer.getError() );
					if ( retries > 0 ) {

						playMedia( media, retries - 1 );
					} else {

						System.err.println( strings[61] );
					}
				}
			} );
			mediaView.setMediaPlayer( mediaPlayer );
			mediaPlayer.play();
			log( "" + name + strings[67] + mediaPlayer.hashCode() );
		} else {

			log( "" + name + strings[55] );
			mediaView.setMediaPlayer( null );
		}
	}

	private void log(final String msg) {

		if ( verbose ) {

			System.err.println( msg );
		}
	}

	/**
	 * Keeps its own reference so the dispose posted to the JavaFX thread still reaches this player
	 * after the field has been nulled on the calling thread.
	 */
	final void stopPlayer() {

		final MediaPlayer player = this.mediaPlayer;
		if ( player != null ) {

			Platform.runLater( () -> {
				player.stop();
				player.dispose();
			} );
			this.mediaPlayer = null;
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {

		// Skips the in-between events fired while a selection is still changing, so showItem runs
		// once per settled selection.
		if ( !e.getValueIsAdjusting() ) {

			showItem( getSelectedItem() );
		}
	}

	private PlaylistEntry getSelectedItem() {

		return mediaList.getSelectedValue();
	}

	/**
	 * Acts only when the flag really changes; setting null on the content pane removes drop
	 * handling.
	 */
	private void setDropEnabled(boolean enabled) {

		if ( enabled != dropEnabled ) {

			dropEnabled = enabled;
			if ( enabled ) {

				getContentPane().setDropTarget( dropTarget );
			} else {

				getContentPane().setDropTarget( null );
			}
		}
	}

	/**
	 * Remembers the current selection before emptying the model. It selects that entry again if
	 * the new entries contain an equal one, otherwise selects the first entry, and with no library
	 * it shows nothing.
	 */
	private void refreshList() {

		final PlaylistEntry last = getSelectedItem();
		listModel.removeAllElements();
		if ( library == null ) {

			showItem( (PlaylistEntry) null );
			return;
		}
		listModel.addAll( library.getEntries() );
		if ( listModel.contains( last ) ) {

			mediaList.setSelectedValue( last, true );
			showItem( getSelectedItem() );
			return;
		}
		if ( !listModel.isEmpty() ) {

			mediaList.setSelectedIndex( 0 );
		}
		showItem( getSelectedItem() );
	}

	private void clearSources() {

		library = null;
		refreshList();
		updateTitle( "" );
	}

	/**
	 * Compares by identity, so only removing the exact loaded library object clears the dialog.
	 */
	public void onSourceRemoved(Item3 node) {

		if ( (Object) library == node ) {

			clearSources();
		}
	}

	@Override
	public boolean handleKey(KeyEvent event) {

		// Every key returns true. Delete acts on KEY_PRESSED only, so the matching released or
		// typed events do not remove a second entry.
		switch ( event.getKeyCode() ) {
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_DOWN:
				return true;
			case KeyEvent.VK_DELETE:
				if ( event.getID() == KeyEvent.KEY_PRESSED ) {
					removeSelected();
				}
				return true;
			default:
				return true;
		}
	}

	/**
	 * The library must not be null, because getPath is called on it. Making the dialog visible
	 * first registers the key handler, and clearSources stops the old preview before the new list
	 * is loaded.
	 */
	public void showLibrary(MediaLibrary library) {

		if ( !isVisible() ) {
			setVisible( true );
		}
		clearSources();
		this.library = library;
		refreshList();
		updateTitle( this.library.getPath() );
		toFront();
	}

	@Override
	public void setVisible(boolean visible) {

		// Registers for keys while the dialog is shown and unregisters when it is hidden, before
		// the window itself changes visibility.
		if ( visible ) {
			EventBus.getInstance().addKeyHandler( (KeyHandler) this );
		} else {
			EventBus.getInstance().removeKeyHandler( (KeyHandler) this );
		}
		super.setVisible( visible );
	}

	@Override
	public void onItemChange(ItemEvent2 event) {

		// Any deleted item clears the dialog, whichever item it was.
		switch ( event.getType() ) {
			case ITEM_DELETED:
				clearSources();
				break;
			default:
				break;
		}
	}

	@Override
	public void onQuery(SearchCriteria event) {

		switch ( event.getSelectionType() ) {
			case SELECTION_CHANGED: {
				MediaLibrary selected = null;
				Set<?> items = event.getSelection();
				// Only a selection of exactly one MediaLibrary counts. An empty, mixed or multiple
				// selection disables add and remove and, if the dialog is visible, clears it and
				// disposes it.
				if ( !CollectionTools.isEmpty( items ) && items.size() == 1 ) {
					Object item = CollectionTools.first( items );
					selected = item instanceof MediaLibrary ? (MediaLibrary) item : null;
				}
				if ( selected != null ) {
					addButton.setEnabled( true );
					removeButton.setEnabled( true );
					// Switches only when the dialog is on screen and the selected library is a
					// different object, which avoids reloading the same library.
					if ( isShowing() && library != selected ) {
						showLibrary( selected );
					}
				} else if ( isVisible() ) {
					addButton.setEnabled( false );
					removeButton.setEnabled( false );
					updateTitle( "" );
					if ( isVisible() ) {
						clearSources();
						dispose();
					}
				}
				break;
			}
			default:
				break;
		}
	}

	private static final String strings[];
	private static final String imageCardName;
	private static final String videoCardName;
	private static final String placeholderCardName;

	// decodes the string table
	static {
		// The table has room for 83 entries. Each part is a run of characters XORed with key ^
		// mask, where mask cycles through seven values by character index. After each part, the
		// character at the next position gives the length of the following part. When a blob runs
		// out, a second blob is read with its own key and first-part length, and the loop stops
		// after that one.
		String[] decoded = new String[83];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		int partLength = 26;
		int position = -1;
		int key = 70;
		boolean lastBlob = false;
		while ( true ) {
			position++;
			char[] chars = blob.substring( position, position + partLength ).toCharArray();
			int index = 0;
			do {
				int mask;
				switch ( index % 7 ) {
					case 0:
						mask = 101;
						break;
					case 1:
						mask = 103;
						break;
					case 2:
						mask = 48;
						break;
					case 3:
						mask = 115;
						break;
					case 4:
						mask = 50;
						break;
					case 5:
						mask = 74;
						break;
					default:
						mask = 15;
						break;
				}
				chars[index] = (char) ( chars[index] ^ ( key ^ mask ) );
				index++;
			} while ( index < chars.length );
			decoded[count++] = new String( chars ).intern();
			if ( ( position += partLength ) < blobLength ) {
				partLength = blob.charAt( position );
				continue;
			}
			if ( lastBlob ) {
				break;
			}
			blob = "";
			blobLength = "".length();
			partLength = 6;
			position = -1;
			key = 104;
			lastBlob = true;
		}
		strings = decoded;

		// These names use the same indices as the cards added in the constructor.
		imageCardName = strings[76];
		videoCardName = strings[28];
		placeholderCardName = strings[74];

		mediaFileFilter = new FileNameExtensionFilter( strings[66],
				strings[43],
				strings[48], strings[62], strings[26], strings[37], strings[32] );
	}

}
