/*
 * A Swing dialog lists the items of one MediaProject on the left and previews the selected one on
 * the right, in a card panel holding an image canvas, an embedded JavaFX video view and an empty
 * placeholder. A list selection reaches showItem, which picks the card and passes any Media to
 * playMedia; playMedia moves to the FX thread, disposes the previous player and starts a new one,
 * retrying on error. showSource sets the project and clearSource drops it, and both rebuild the
 * list through refreshList. Items are added through a file chooser or a single-file drop and
 * removed through a toolbar button or the Delete key, while external selection and state events
 * switch or close the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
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

/**
 * Dialog listing the media items of a group, previewing images and playing videos.
 */
public class MediaViewerDialog extends JDialog implements ListSelectionListener, CommandListener2, KeyFilter2, KeyEventHandler, SelectionListener {
	private static final boolean traceEnabled = false;

	private JList<MediaItem> mediaList;
	private JSplitPane splitPane;
	private JScrollPane listScroll;
	private boolean dropEnabled;
	/**
	 * Project whose items fill the list; while it is null, importing, removing and the chooser's
	 * import loop all do nothing.
	 */
	private MediaProject collection;
	private String title;
	private JPanel contentPanel;
	private JToolBar toolBar;
	private JButton addButton;
	private JButton removeButton;
	private JButton editButton;
	private DefaultListModel<MediaItem> listModel;
	private JLabel titleLabel;
	/**
	 * JavaFX root of the embedded scene; the media view's fit width and height are bound to its
	 * size so video follows the panel size.
	 */
	BorderPane videoPane;
	private final ImageCanvas imagePanel;
	final JFXPanel fxPanel;
	/**
	 * Player for the item currently shown; playMedia stops and disposes the old one before
	 * creating the next, so the view drives one player at a time.
	 */
	private MediaPlayer mediaPlayer;
	private final CardLayout cardLayout;
	private final JPanel cardPanel;
	private final MediaView mediaView;
	private static final String imageCard;
	private static final String videoCard;
	private static final String emptyCard;
	static final FileNameExtensionFilter mediaFileFilter;
	private final DropTarget dropTarget;
	/**
	 * Text table filled by the static block below and indexed by position everywhere in the class.
	 */
	private static final String[] strings;
	static {
		// The packed text is cut into chunks; after the first chunk, each chunk's length is read
		// from the character just before it. When the first part runs out, a second part with its
		// own key and first chunk length is processed the same way, and the loop ends when that
		// part runs out.
		String[] decoded = new String[83];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 26;
		int key = 19;
		boolean lastPart = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			// each chunk is masked with the part key and a repeating 7-step pattern
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 58;
						break;
					case 1:
						mask = 39;
						break;
					case 2:
						mask = 88;
						break;
					case 3:
						mask = 16;
						break;
					case 4:
						mask = 58;
						break;
					case 5:
						mask = 74;
						break;
					default:
						mask = 94;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Each decoded chunk takes the next slot, so slot numbers follow chunk order across
			// both parts.
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = 52;
			key = 18;
			pos = -1;
		}
		strings = decoded;
		// Card names and the chooser filter can only be set here, after the table exists, because
		// they are taken from it.
		videoCard = strings[2];
		emptyCard = strings[76];
		imageCard = strings[61];
		mediaFileFilter = new FileNameExtensionFilter(strings[14], strings[48], strings[28], strings[52], strings[31], strings[23], strings[8]);
	}

	/**
	 * An empty message gives the bare base title; any other message is appended to a prefix, as
	 * showSource does with the project name.
	 */
	public void updateTitle(String msg) {
		if (msg.equals("")) {
			title = Messages.get(strings[64], "");
		} else {
			title = Messages.get(strings[68], "") + msg;
		}
		setTitle(title);
	}

	/**
	 * Target of the single-file drop; the index returned by addFile is selected only after
	 * refreshList has rebuilt the model, because the rebuild replaces every element.
	 */
	private void importFile(File file) {
		if (collection == null) {
			return;
		}
		int idx = collection.addFile(file.toPath(), false, true);
		refreshList();
		mediaList.setSelectedIndex(idx);
	}

	/**
	 * Builds the dialog as modeless so the owner window stays usable, then adds the toolbar, the
	 * list and content split pane, the drop target and, last, the JavaFX and card panels.
	 */
	public MediaViewerDialog(Window parent) {
		super(parent, Dialog.ModalityType.MODELESS);
		this.dropEnabled = false;
		title = "";
		contentPanel = new JPanel();
		dropTarget = new SingleFileDropTarget(this::importFile);
		setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.toUrl(strings[17])));
		toolBar = new JToolBar(SwingConstants.HORIZONTAL);
		toolBar.setFloatable(false);
		addButton = createAddButton();
		removeButton = createRemoveButton();
		editButton = createEditButton();
		if (addButton != null) {
			toolBar.add(addButton);
		}
		if (removeButton != null) {
			toolBar.add(removeButton);
		}
		if (editButton != null) {
			toolBar.add(editButton);
		}
		listModel = new DefaultListModel<MediaItem>();
		mediaList = new JList<MediaItem>(listModel);
		mediaList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mediaList.setSelectedIndex(0);
		mediaList.addListSelectionListener(this);
		mediaList.setCellRenderer(new ItemListRenderer());
		listScroll = new JScrollPane(mediaList);
		imagePanel = new ImageCanvas(null, "", "");
		contentPanel.setLayout(new MigLayout(strings[1], strings[82], strings[53]));
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listScroll, contentPanel);
		splitPane.setOneTouchExpandable(true);
		// The list starts 150 pixels wide, and its minimum width of 100 keeps the divider from
		// hiding it completely.
		splitPane.setDividerLocation(150);
		listScroll.setMinimumSize(new Dimension(100, 50));
		imagePanel.setMinimumSize(new Dimension(100, 200));
		titleLabel = new JLabel(strings[37]);
		splitPane.setPreferredSize(new Dimension(700, 500));
		updateTitle("");
		getContentPane().add(strings[75], toolBar);
		getContentPane().add(splitPane);
		getContentPane().setDropTarget(dropTarget);
		pack();
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		addWindowListener(new WindowHandler(this));
		fxPanel = new JFXPanel();
		// mediaPlayer is still null here, so the view starts with no player until playMedia
		// attaches one.
		mediaView = new MediaView(mediaPlayer);
		videoPane = new BorderPane(mediaView);
		// The scene and its bindings are built on the FX thread; preserveRatio with both fit sizes
		// bound scales video to the pane without stretching it.
		Platform.runLater(() -> {
			Scene scene = new Scene(videoPane);
			mediaView.fitWidthProperty().bind(videoPane.widthProperty());
			mediaView.fitHeightProperty().bind(videoPane.heightProperty());
			mediaView.setPreserveRatio(true);
			fxPanel.setScene(scene);
			fxPanel.addComponentListener(new ResizeChartListener(this));
		});
		// Three cards share the content area, and the empty card is shown until a selection
		// arrives.
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.add(imagePanel, strings[19]);
		cardPanel.add(fxPanel, strings[30]);
		JPanel emptyPanel = new JPanel(new BorderLayout());
		emptyPanel.add(new JLabel(strings[38], SwingConstants.CENTER), strings[24]);
		cardPanel.add(emptyPanel, strings[50]);
		contentPanel.add(titleLabel, strings[69]);
		contentPanel.add(cardPanel, strings[5]);
		cardLayout.show(cardPanel, emptyCard);
	}

	/**
	 * The third argument is the type that chooseAndImport compares against; only the matching type
	 * adds the chosen files.
	 */
	private JButton createAddButton() {
		return createToolButton(new Messages(strings[25]), e -> chooseAndImport(Messages.get(strings[70], new Object[0]), strings[11], strings[55]));
	}

	/**
	 * Toolbar buttons are built with a size of 32 and get the given action attached.
	 */
	private JButton createToolButton(final Messages message, final ActionListener action) {
		final List dynamicPath = ButtonFactory.listOf(new String[] { strings[41] });
		JButton button = ButtonFactory.createButton(Messages.DEFAULT, dynamicPath, strings[60], "", null, message, 32);
		button.addActionListener(action);
		return button;
	}

	private JButton createRemoveButton() {
		final List dynamicPath = ButtonFactory.listOf(new String[] { strings[27] });
		JButton button = ButtonFactory.createButton(Messages.DEFAULT, dynamicPath, strings[34], "", null, new Messages(strings[57]), 32);
		button.addActionListener(e -> removeSelected());
		return button;
	}

	/**
	 * Prints Swing-side state on the calling thread, then queues the player and view checks on the
	 * FX thread, where JavaFX nodes and players must be read. localToScreen can give null while
	 * the view is not in a shown window, and any exception it throws is printed, not propagated.
	 */
	private void dumpDiagnostics() {
		System.out.println(strings[16]);
		System.out.println(strings[29]);
		System.out.println(strings[63] + isVisible());
		System.out.println(strings[67] + fxPanel.isShowing());
		System.out.println(strings[0] + fxPanel.getParent().getClass().getSimpleName());
		System.out.println(strings[9] + fxPanel.getWidth() + "" + fxPanel.getHeight());
		System.out.println(strings[59] + fxPanel.getLocationOnScreen());
		// only the first visible card is reported
		for (final Component comp : cardPanel.getComponents()) {
			if (comp.isVisible()) {
				if (comp == fxPanel) {
					System.out.println(strings[73]);
				} else if (comp == imagePanel) {
					System.out.println(strings[26]);
				} else {
					System.out.println(strings[62]);
				}
				break;
			}
		}
		Platform.runLater(() -> {
			System.out.println(strings[54]);
			if (mediaPlayer == null) {
				System.out.println(strings[22]);
				System.out.println(strings[58] + (mediaView.getMediaPlayer() == null ? strings[13] : strings[56]));
			} else {
				System.out.println(strings[45] + mediaPlayer.hashCode() + "");
				System.out.println(strings[66] + mediaPlayer.getStatus());
				if (mediaPlayer.getError() != null) {
					System.out.println(strings[51] + mediaPlayer.getError());
				}
				System.out.println(strings[4] + (mediaView.getMediaPlayer() == null ? strings[21] : strings[43] + mediaView.getMediaPlayer().hashCode()));
			}
			System.out.println(strings[12] + mediaView.isVisible());
			System.out.println(strings[36] + (mediaView.getParent() != null ? mediaView.getParent().getClass().getSimpleName() : strings[74]));
			System.out.println(strings[20] + mediaView.getScene());
			Bounds localBounds = mediaView.getLayoutBounds();
			System.out.println(strings[32] + localBounds.getWidth() + "" + localBounds.getHeight());
			try {
				Bounds screenBounds = mediaView.localToScreen(localBounds);
				if (screenBounds != null) {
					System.out.println(strings[18] + screenBounds.getMinX() + strings[78] + screenBounds.getMinY());
					System.out.println(strings[79] + screenBounds.getWidth() + "" + screenBounds.getHeight());
				} else {
					System.out.println(strings[33]);
				}
			} catch (final Exception e) {
				System.out.println(strings[42] + e.getMessage());
			}
			System.out.println(strings[49] + videoPane.getWidth() + "" + videoPane.getHeight());
			System.out.println(strings[81]);
		});
	}

	/**
	 * The list index is passed to removeItem as is, which relies on refreshList copying getItems
	 * in order. After removal the old selection is gone, so refreshList moves to the first item.
	 */
	private void removeSelected() {
		if (mediaList == null || mediaList.getSelectedIndex() == -1) {
			return;
		}
		if (collection != null) {
			int idx = mediaList.getSelectedIndex();
			collection.removeItem(idx, true);
			refreshList();
		}
	}

	/**
	 * Reloads the selected item's image into the canvas; a video item or an empty selection leaves
	 * the canvas unchanged.
	 */
	private JButton createEditButton() {
		final List dynamicPath = ButtonFactory.listOf(new String[] { strings[44] });
		JButton button = ButtonFactory.createButton(Messages.DEFAULT, dynamicPath, strings[40], "", null, new Messages(strings[65]), 32);
		button.addActionListener(e -> {
			var item = getSelectedItem();
			if (item instanceof FileImageSource s) {
				imagePanel.setImage(s.getImage());
			}
		});
		return button;
	}

	/**
	 * Offers only the media filter, files only and multiple selection; every chosen file is added
	 * before a single refreshList, so the list is rebuilt once per import.
	 */
	private void chooseAndImport(String title, String currentDirectory, String type) {
		ConfiguredFileChooser chooser = new ConfiguredFileChooser();
		chooser.setCurrentDirectory(new java.io.File(currentDirectory));
		chooser.setDialogTitle(title);
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(mediaFileFilter);
		int returnValue = chooser.showDialog(this, Messages.get(strings[71], new Object[0]));
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			List<File> files = Arrays.asList(chooser.getSelectedFiles());
			if (type.equals(strings[46]) && collection != null) {
				int i = 0;
				for (;;) {
					if (i < files.size()) {
						collection.addFile(files.get(i).toPath(), false, true);
						i++;
						continue;
					}
					refreshList();
					break;
				}
			}
		}
	}

	/**
	 * A video item clears the canvas and shows the video card; an image item shows the image card
	 * and passes null media so any running video stops; anything else, including null, shows the
	 * empty card. Each path allows 5 retries.
	 */
	private void showItem(MediaItem item) {
		Media media = null;
		if (item instanceof VideoSource) {
			VideoSource video = (VideoSource)item;
			media = video.getMedia();
			titleLabel.setText(strings[39] + video.getName());
			titleLabel.setToolTipText(video.getPath().toString());
			imagePanel.setImage((BufferedImage)null);
			cardLayout.show(cardPanel, videoCard);
		} else {
			if (item instanceof FileImageSource) {
				FileImageSource image = (FileImageSource)item;
				titleLabel.setText(strings[15] + image.getName());
				titleLabel.setToolTipText(image.getPath().toString());
				imagePanel.setImage(image.getImage());
				cardLayout.show(cardPanel, imageCard);
				playMedia(media, 5);
				return;
			} else {
				imagePanel.setImage((BufferedImage)null);
				titleLabel.setText(Messages.get(strings[6], new Object[0]));
				cardLayout.show(cardPanel, emptyCard);
			}
		}
		playMedia(media, 5);
	}

	/**
	 * Calls from Swing or other threads repost themselves to the FX thread, so the player field is
	 * only replaced there. With retry 5, a failing item is tried up to 6 times before the final
	 * error line.
	 */
	private void playMedia(Media media, int retry) {
		if (!Platform.isFxApplicationThread()) {
			Platform.runLater(() -> playMedia(media, retry));
			return;
		}
		String threadName = Thread.currentThread().getName();
		String mediaSource = (media != null) ? media.getSource() : strings[7];
		logMessage("" + threadName + strings[80] + mediaSource);
		if (mediaPlayer != null) {
			logMessage("" + threadName + strings[72] + mediaPlayer.hashCode());
			mediaPlayer.stop();
			mediaPlayer.dispose();
			mediaPlayer = null;
		}
		if (media != null) {
			logMessage("" + threadName + strings[77] + media.getSource());
			final MediaPlayer player;
			this.mediaPlayer = player = new MediaPlayer(media);
			this.mediaPlayer.setOnError(() -> {
				// Errors from a player that has since been replaced are ignored, so a late error
				// cannot restart old media over newer media.
				if (player == this.mediaPlayer) {
					System.err.println(strings[35] + this.mediaPlayer.getError());
					if (retry > 0) {
						playMedia(media, retry - 1);
						return;
					}
					System.err.println(strings[47]);
				}
			});
			mediaView.setMediaPlayer(this.mediaPlayer);
			this.mediaPlayer.play();
			logMessage("" + threadName + strings[3] + mediaPlayer.hashCode());
			return;
		}
		logMessage("" + threadName + strings[10]);
		mediaView.setMediaPlayer(null);
	}

	private void logMessage(String message) {
	}

	/**
	 * The player is copied to a local so the queued FX task disposes that instance even though the
	 * field is cleared right away; clearing it also keeps a later playMedia from disposing it a
	 * second time.
	 */
	final void stopPlayback() {
		MediaPlayer mp = mediaPlayer;
		if (mp != null) {
			Platform.runLater(() -> {
				mp.stop();
				mp.dispose();
			});
			mediaPlayer = null;
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Only settled selections start playback, so dragging across the list does not create a
		// player for every row passed.
		if (e.getValueIsAdjusting()) {
			return;
		}
		showItem(getSelectedItem());
	}

	private MediaItem getSelectedItem() {
		return mediaList.getSelectedValue();
	}

	/**
	 * The target is attached or detached only when the requested state differs from the stored
	 * flag.
	 */
	private void setDropEnabled(boolean enable) {
		if (enable != dropEnabled) {
			dropEnabled = enable;
			if (enable) {
				getContentPane().setDropTarget(dropTarget);
			} else {
				getContentPane().setDropTarget(null);
			}
		}
	}

	/**
	 * Keeps the previous selection if that item is still in the project and otherwise falls back
	 * to index 0, e.g. after removing the selected third item the first item is shown. An empty or
	 * null project leaves no selection, so showItem gets null and playback stops.
	 */
	private void refreshList() {
		MediaItem item = getSelectedItem();
		listModel.removeAllElements();
		if (collection == null) {
			showItem((MediaItem)null);
			return;
		}
		listModel.addAll(collection.getItems());
		if (listModel.contains(item)) {
			mediaList.setSelectedValue(item, true);
			showItem(getSelectedItem());
			return;
		} else if (!listModel.isEmpty()) {
			mediaList.setSelectedIndex(0);
		}
		showItem(getSelectedItem());
	}

	private void clearSource() {
		this.collection = null;
		refreshList();
		updateTitle("");
	}

	/**
	 * Matches by reference, so only the exact project shown here clears the dialog.
	 */
	public void onSourceRemoved(Change source) {
		if ((Object) this.collection == source) {
			clearSource();
		}
	}

	/**
	 * Delete removes on KEY_PRESSED only, so one keystroke removes one item even though release
	 * and typed events also pass through. Every key code, listed or not, is reported as accepted.
	 */
	@Override
	public boolean accepts(KeyEvent event) {
		switch (event.getKeyCode()) {
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				return true;
			case KeyEvent.VK_DELETE:
				if (event.getID() == KeyEvent.KEY_PRESSED) {
					removeSelected();
				}
				return true;
		}
		return true;
	}

	/**
	 * Makes the dialog visible first, then clears and sets the project. The group must be non-null
	 * because its name is read for the title.
	 */
	public void showSource(MediaProject group) {
		if (!isVisible()) {
			setVisible(true);
		}
		clearSource();
		this.collection = group;
		refreshList();
		updateTitle(this.collection.getName());
		toFront();
	}

	/**
	 * Registers as a key filter while shown and unregisters when hidden, so Delete handling is
	 * active only while the dialog is visible.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			AppContext3.getInstance().register((KeyFilter2) this);
		} else {
			AppContext3.getInstance().unregister((KeyFilter2) this);
		}
		super.setVisible(visible);
	}

	/**
	 * Any ITEM_DELETED event clears the dialog, whichever item it concerns.
	 */
	@Override
	public void onStateChanged(ChangeEvent3 event) {
		switch (event.getType()) {
			case ITEM_DELETED:
				clearSource();
				break;
			default:
				break;
		}
	}

	/**
	 * Exactly one selected MediaProject enables add and remove and, if the dialog is showing a
	 * different project, switches to it. Any other selection while visible disables both buttons,
	 * clears the project and disposes the dialog; the edit button is left as it is.
	 */
	@Override
	public void onSelectionChanged(SelectionEvent event) {
		switch (event.getType()) {
			case SELECTION_CHANGED:
				{
					MediaProject media = null;
					Set selection = event.getSelection();
					if (!CollectionUtils.isEmpty(selection) && selection.size() == 1) {
						Object element = CollectionUtils.first(selection);
						media = element instanceof MediaProject ? (MediaProject) element : null;
					}
					if (media != null) {
						addButton.setEnabled(true);
						removeButton.setEnabled(true);
						if (isShowing() && collection != media) {
							showSource(media);
						}
					} else if (isVisible()) {
						addButton.setEnabled(false);
						removeButton.setEnabled(false);
						updateTitle("");
						if (isVisible()) {
							clearSource();
							dispose();
						}
					}
				}
				break;
			default:
				break;
		}
	}
}
