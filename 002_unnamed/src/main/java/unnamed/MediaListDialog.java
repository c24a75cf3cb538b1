/*
 * A modeless Swing dialog that lists the items of one MediaProject and previews the selected one.
 * Images go to a DockContent panel, video plays through a JavaFX MediaView inside a JFXPanel, and
 * anything else shows a placeholder; a CardLayout switches between the three. Files enter through
 * the add button's chooser or a drop on the content pane, and leave through the remove button or
 * the Delete key. After each change, refreshList rebuilds the list from the project and shows the
 * selection. The single MediaPlayer field is shared between threads: playMedia replaces it on the
 * JavaFX application thread, while stopPlayer clears it at once and hands disposal to that thread.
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
 * Acts as its own list selection listener, key handler and listener for host and model events, so
 * one instance reacts to user selection, keyboard input and outside project changes.
 */
public class MediaListDialog extends JDialog implements ListSelectionListener, HostListener, KeyHandler, SelectionEventListener {

    private static final boolean DEBUG = false;

    private JList<MediaItem> itemList;
    private JSplitPane splitPane;
    private JScrollPane listScrollPane;
    private boolean dropEnabled = false;
    /**
     * The project whose items are listed; null means the list is empty and the placeholder card is
     * shown.
     */
    private MediaProject project;
    private String title = "";
    private JPanel detailPanel = new JPanel();

    private JToolBar toolBar;

    private JButton addButton;
    private JButton removeButton;
    private JButton previewButton;

    private DefaultListModel<MediaItem> listModel;

    private JLabel infoLabel;

    BorderPane videoPane;
    private final DockContent imagePanel;
    final JFXPanel fxPanel;

    /**
     * Current player, or null when nothing plays; playMedia replaces it on the JavaFX thread and
     * stopPlayer nulls it on the calling thread.
     */
    private MediaPlayer mediaPlayer;

    private final CardLayout cardLayout;
    private final JPanel cardPanel;

    private final MediaView mediaView;

    /**
     * Card names, assigned in the static initializer from fixed entries of the string table.
     */
    private static final String IMAGE_CARD;
    private static final String VIDEO_CARD;
    private static final String EMPTY_CARD;

    /**
     * An empty argument sets the base title from the message bundle; any other value is appended
     * to a message prefix.
     */
    public void updateTitle(String s) {
        String[] flags = RuntimeFlags.current();
        if (s.equals("")) {
            title = Messages.get(lookupStrings[1], "");
            if (flags != null) {
                setTitle(title);
                return;
            }
        }
        title = Messages.get(lookupStrings[20], "") + s;
        setTitle(title);
    }

    /**
     * Drop callback: without an open project the file is ignored, otherwise it is added and the
     * index returned by addFile is selected, which shows it through valueChanged.
     */
    private void importFile(File file) {
        if (project == null)
            return;
        int newIndex = project.addFile(file.toPath(), false, true);
        refreshList();
        itemList.setSelectedIndex(newIndex);
    }

    public MediaListDialog(Window parent) {
        // Modeless, so the parent window stays usable while the dialog is open.
        super(parent, Dialog.ModalityType.MODELESS);

        setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.resolveUrl(lookupStrings[36])));

        toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);

        addButton = createAddButton();
        removeButton = createRemoveButton();

        previewButton = createPreviewButton();

        if (addButton != null)
            toolBar.add(addButton);
        if (removeButton != null)
            toolBar.add(removeButton);
        if (previewButton != null)
            toolBar.add(previewButton);

        listModel = new DefaultListModel<>();
        itemList = new JList<MediaItem>(listModel);
        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The model is still empty here, so JList ignores this index and nothing is selected yet.
        itemList.setSelectedIndex(0);
        // The dialog itself receives selection changes and routes each settled one to showItem.
        itemList.addListSelectionListener(this);
        itemList.setCellRenderer(new ItemListRenderer());

        listScrollPane = new JScrollPane(itemList);
        imagePanel = new DockContent(null, "", "");

        detailPanel.setLayout(new MigLayout(lookupStrings[29], lookupStrings[63], lookupStrings[56]));

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listScrollPane, detailPanel);
        splitPane.setOneTouchExpandable(true);
        // The list side starts 150 pixels wide; one-touch arrows let the user collapse either
        // side.
        splitPane.setDividerLocation(150);

        listScrollPane.setMinimumSize(new Dimension(100, 50));

        imagePanel.setMinimumSize(new Dimension(100, 200));

        infoLabel = new JLabel(lookupStrings[11]);

        splitPane.setPreferredSize(new Dimension(700, 500));
        updateTitle("");
        getContentPane().add(lookupStrings[18], toolBar);
        getContentPane().add(splitPane);
        // dropTarget is already set here, because field initializers run before the constructor
        // body.
        getContentPane().setDropTarget(dropTarget);

        pack();

        setDefaultCloseOperation(HIDE_ON_CLOSE);
        addWindowListener(new WindowCloseHandler(this));

        // Creating the JFXPanel starts the JavaFX runtime, which the Platform.runLater call below
        // depends on.
        fxPanel = new JFXPanel();

        // mediaPlayer is still null, so the view starts with no media attached.
        mediaView = new MediaView(mediaPlayer);
        videoPane = new BorderPane(mediaView);

        // The scene must be built on the JavaFX thread; binding the fit size to the pane and
        // keeping the ratio makes video scale with the panel without distortion.
        Platform.runLater(() -> {
            Scene scene = new Scene(videoPane);

            mediaView.fitWidthProperty().bind(videoPane.widthProperty());
            mediaView.fitHeightProperty().bind(videoPane.heightProperty());
            mediaView.setPreserveRatio(true);

            fxPanel.setScene(scene);
            fxPanel.addComponentListener(new ComponentResizeListener(this));
        });

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);

        cardPanel.add(imagePanel, lookupStrings[44]);
        cardPanel.add(fxPanel, lookupStrings[54]);

        JPanel emptyPanel = new JPanel(new BorderLayout());
        JLabel emptyLabel = new JLabel(lookupStrings[5], SwingConstants.CENTER);
        emptyPanel.add(emptyLabel, lookupStrings[41]);
        cardPanel.add(emptyPanel, lookupStrings[55]);

        detailPanel.add(infoLabel, lookupStrings[75]);
        detailPanel.add(cardPanel, lookupStrings[21]);

        // Starts on the placeholder card until an item is selected.
        cardLayout.show(cardPanel, EMPTY_CARD);

    }

    private JButton createAddButton() {
        JButton button = createButton(new Messages(lookupStrings[53]), e -> {
            openFileChooser(Messages.get(lookupStrings[80]), lookupStrings[51],
                    lookupStrings[68]);
        });
        return button;
    }

    /**
     * Shared builder for the add button: takes its icon and caption from the message bundle, then
     * attaches the given action.
     */
    private JButton createButton(Messages title, ActionListener listener) {
        JButton button = ButtonFactory.create(Messages.bundle,
                ButtonFactory.toList(lookupStrings[2]),
                lookupStrings[13], "", null, title, 32);
        button.addActionListener(listener);
        return button;
    }

    private JButton createRemoveButton() {
        JButton button = ButtonFactory.create(Messages.bundle,
                ButtonFactory.toList(lookupStrings[33]),
                lookupStrings[25], "", null,
                new Messages(lookupStrings[40]), 32);
        button.addActionListener(e -> {
            removeSelected();
        });
        return button;
    }

    /**
     * Prints the visibility, size and screen position of the embedded panel and which card is
     * visible, then on the JavaFX thread prints player identity, status, error and the view's
     * bounds.
     */
    @SuppressWarnings("unused")
    private void dumpState() {
        System.out.println(lookupStrings[64]);

        String[] flags = RuntimeFlags.current();

        System.out.println(lookupStrings[6]);

        System.out.println(lookupStrings[70] + isVisible());
        System.out.println(lookupStrings[48] + fxPanel.isShowing());

        System.out.println(lookupStrings[38] + fxPanel.getParent().getClass().getSimpleName());

        System.out.println(
                lookupStrings[30] + fxPanel.getWidth() + "" + fxPanel.getHeight());
        System.out.println(lookupStrings[27] + fxPanel.getLocationOnScreen());

        for (Component comp : cardPanel.getComponents()) {
            if (comp.isVisible()) {
                if (comp == fxPanel) {
                    System.out.println(lookupStrings[57]);
                    if (flags != null)
                        break;
                }
                if (comp == imagePanel) {
                    System.out.println(lookupStrings[46]);
                    if (flags != null)
                        break;
                }
                System.out.println(lookupStrings[39]);
                if (flags != null)
                    break;
            }
        }

        // Player and view state is read on the JavaFX thread, where those objects are updated.
        Platform.runLater(() -> {
            String[] runFlags = RuntimeFlags.current();
            System.out.println(lookupStrings[76]);

            if (mediaPlayer == null) {
                System.out.println(lookupStrings[79]);
                System.out.println(lookupStrings[72] + ((mediaView.getMediaPlayer() == null) ? lookupStrings[58] : lookupStrings[59]));
            }
            if (mediaPlayer != null || runFlags == null) {
                System.out.println(
                        lookupStrings[35] + mediaPlayer.hashCode() + "");
                System.out.println(lookupStrings[47] + mediaPlayer.getStatus());
                if (mediaPlayer.getError() != null) {
                    System.out.println(lookupStrings[4] + mediaPlayer.getError());
                }
                System.out.println(lookupStrings[82]
                        + ((mediaView.getMediaPlayer() == null) ? lookupStrings[73]
                                : lookupStrings[60] + mediaView
                                        .getMediaPlayer().hashCode()));
            }

            System.out.println(lookupStrings[10] + mediaView.isVisible());
            System.out.println(lookupStrings[28] + ((mediaView.getParent() == null) ? lookupStrings[26] : mediaView
                    .getParent().getClass().getSimpleName()));
            System.out.println(lookupStrings[69] + mediaView.getScene());

            final Bounds local = mediaView.getLayoutBounds();
            System.out.println(
                    lookupStrings[23] + local.getWidth() + "" + local.getHeight());
            try {
                // localToScreen returns null when the view is not in a showing window, which is
                // reported instead of the bounds.
                final Bounds screen = mediaView.localToScreen(local);
                if (screen == null) {
                    System.out.println(lookupStrings[61]);
                } else {
                    System.out.println(lookupStrings[77]
                            + screen.getMinX() + lookupStrings[9] + screen.getMinY());
                    System.out.println(lookupStrings[74] +
                            screen.getWidth() + "" + screen.getHeight());
                    if (runFlags == null)
                        System.out.println(lookupStrings[61]);

                }
            } catch (Exception ex) {
                System.out.println(lookupStrings[62] + ex.getMessage());
            }

            System.out.println(lookupStrings[12] + videoPane.getWidth() + ""
                    + videoPane.getHeight());
            System.out.println(lookupStrings[66]);
        });
    }

    /**
     * No-op without a selection or project. The list index is passed straight to the project,
     * which works because refreshList fills the model from project.getItems() in the same order.
     */
    private void removeSelected() {
        if (itemList == null || itemList.getSelectedIndex() == -1 || project == null)
            return;
        final int itemIndex = itemList.getSelectedIndex();
        project.removeItem(itemIndex, true);
        refreshList();
    }

    /**
     * Preview only acts when the selection is a FileImageSource, loading its image into the image
     * panel; other items leave the panel unchanged.
     */
    private JButton createPreviewButton() {
        JButton button = ButtonFactory.create(Messages.bundle,
                ButtonFactory.toList(lookupStrings[32]),
                lookupStrings[37], "", null, new Messages(lookupStrings[43]),
                32);
        button.addActionListener(actionEvent -> {
            var item = getSelectedItem();
            if (item instanceof FileImageSource source) {
                imagePanel.setImage(source.getImage());
            }
        });
        return button;
    }

    /**
     * Lets the user pick several files, filtered by mediaFileFilter with no all-files option.
     * Cancelling returns early. Files are added only when what matches a fixed table entry and a
     * project is open, and the list is refreshed once after the batch.
     */
    private void openFileChooser(String caption, String defaultFolder, String what) {
        ConfiguredFileChooser fileChooser = new ConfiguredFileChooser();
        fileChooser.setCurrentDirectory(new File(defaultFolder));
        String[] flags = RuntimeFlags.current();
        fileChooser.setDialogTitle(caption);
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(mediaFileFilter);
        final int result = fileChooser.showDialog(MediaListDialog.this,
                Messages.get(lookupStrings[19]));
        if ((result == JFileChooser.APPROVE_OPTION) == false)
            return;
        List<File> files = Arrays.asList(fileChooser.getSelectedFiles());
        if (what.equals(lookupStrings[71]) && project != null) {
            int i = 0;
            boolean checkBounds = flags != null;
            while (!checkBounds || i < files.size()) {
                final File file = files.get(i);
                project.addFile(file.toPath(), false, true);
                i++;
                checkBounds = true;
            }
            refreshList();
        }
    }

    /**
     * Picks the card from the item's type: VideoSource shows the video card with its Media,
     * FileImageSource shows its image, and null or any other type shows the placeholder and a
     * message. Only video passes a non-null Media to playMedia, so the image and empty cases stop
     * any running player.
     */
    private void showItem(MediaItem item) {
        String[] flags = RuntimeFlags.current();
        Media media = null;
        if (item instanceof VideoSource v) {
            media = v.getMedia();
            infoLabel.setText(lookupStrings[16] + v.getName());
            infoLabel.setToolTipText(v.getPath().toString());
            imagePanel.setImage((BufferedImage) null);
            cardLayout.show(cardPanel, VIDEO_CARD);
        } else {
            if (item instanceof FileImageSource f) {
                infoLabel.setText(lookupStrings[17] + f.getName());
                infoLabel.setToolTipText(f.getPath().toString());
                imagePanel.setImage(f.getImage());
                cardLayout.show(cardPanel, IMAGE_CARD);
                if (flags != null) {
                    playMedia(media, 5);
                    return;
                }
            }
            imagePanel.setImage((BufferedImage) null);
            infoLabel.setText(Messages.get(lookupStrings[34]));
            cardLayout.show(cardPanel, EMPTY_CARD);
        }
        playMedia(media, 5);
    }

    /**
     * Hops to the JavaFX thread when needed, disposes any previous player, then creates, attaches
     * and starts a new one, or detaches the view when media is null. On error the same media is
     * retried with one fewer retry; starting from 5, up to six attempts are made in all before the
     * final error message.
     */
    private void playMedia(final Media media, final int retries) {

        String[] flags = RuntimeFlags.current();

        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(() -> playMedia(media, retries));
            return;
        }

        final String threadId = Thread.currentThread().getName();

        String mediaStr = (media != null ? media.getSource() : lookupStrings[52]);

        log("" + threadId + lookupStrings[3] + mediaStr);

        // The old player is stopped and disposed before a new one is made, so two players never
        // run at once.
        if (mediaPlayer != null) {
            log("" + threadId + lookupStrings[7] + mediaPlayer.hashCode());
            mediaPlayer.stop();
            mediaPlayer.dispose();
            mediaPlayer = null;
        }

        if (media != null) {
            log("" + threadId + lookupStrings[67] + media.getSource());
            final MediaPlayer player = mediaPlayer = new MediaPlayer(media);
            mediaPlayer.setOnError(() -> {
                String[] errorFlags = RuntimeFlags.current();
                // Errors from a player that has already been replaced are ignored, so a stale
                // failure cannot restart media the user has moved away from.
                if (player == mediaPlayer) {
                    System.err.println(lookupStrings[14] + mediaPlayer.getError());
                    if (retries > 0) {
                        playMedia(media, retries - 1);
                        if (errorFlags != null)
                            return;
                    }
                    System.err.println(lookupStrings[15]);
                }
            });
            mediaView.setMediaPlayer(mediaPlayer);
            mediaPlayer.play();
            log("" + threadId + lookupStrings[0]
                    + mediaPlayer.hashCode());
            if (flags != null) {
                return;
            }
        }
        log("" + threadId + lookupStrings[31]);
        mediaView.setMediaPlayer(null);
    }

    // logging is disabled
    private void log(String s) {
    }

    /**
     * Captures the player before nulling the field, so the deferred stop and dispose on the JavaFX
     * thread act on this player even if playMedia installs a new one meanwhile.
     */
    final void stopPlayer() {
        final MediaPlayer player = mediaPlayer;
        if (player == null) {
            return;
        }

        Platform.runLater(() -> {
            player.stop();
            player.dispose();
        });
        mediaPlayer = null;
    }

    // Implementation of ListSelectionListener
    @Override
    public void valueChanged(ListSelectionEvent lse) {
        // Skips the intermediate events fired while the selection is still being dragged, so each
        // selection is shown once.
        if (!lse.getValueIsAdjusting()) {
            showItem(getSelectedItem());
        }
    }

    private MediaItem getSelectedItem() {
        return itemList.getSelectedValue();
    }

    /**
     * Attaches or detaches the drop target only when the requested state differs from the recorded
     * one.
     */
    private void setDropEnabled(boolean value) {
        String[] flags = RuntimeFlags.current();
        if (value != dropEnabled) {
            dropEnabled = value;
            if (value) {
                this.getContentPane().setDropTarget(dropTarget);
                if (flags != null) {
                    return;
                }
            }
            this.getContentPane().setDropTarget(null);
        }
    }

    /**
     * Each dropped file is passed to importFile.
     */
    private final DropTarget dropTarget = new SingleFileDropTarget(this::importFile);

    /**
     * Rebuilds the model from the project while trying to keep the user's place. The previous
     * selection is restored if an equal item is still present; otherwise the first item is
     * selected. With no project, the list is emptied and the placeholder is shown, which also
     * stops playback.
     */
    private void refreshList() {
        String[] flags = RuntimeFlags.current();
        MediaItem selected = getSelectedItem();
        listModel.removeAllElements();
        if (project == null) {
            showItem(null);
            return;
        }
        listModel.addAll(project.getItems());

        if (listModel.contains(selected)) {
            itemList.setSelectedValue(selected, true);
            if (flags != null) {
                showItem(getSelectedItem());
                return;
            }
        }
        if (listModel.isEmpty() == false)
            itemList.setSelectedIndex(0);

        showItem(getSelectedItem());
        return;

    }

    /**
     * Drops the project reference, empties the list, stops playback through showItem and resets
     * the title.
     */
    private void clearProject() {
        this.project = null;
        refreshList();
        updateTitle("");
    }

    /**
     * Compares by identity, so only the exact project instance that is open closes the dialog's
     * contents.
     */
    public void projectRemoved(BaseSolid project) {
        if (this.project == project) {
            clearProject();
        }
    }

    @Override
    public boolean handleKey(KeyEvent keyEvent) {
        boolean consumed = false;
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.VK_DELETE:
                if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
                    removeSelected();
                }
                consumed = true;
                break;
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
                consumed = true;
                break;

            default:
                consumed = true;
                break;
        }

        return consumed;
    }

    /**
     * newProject must not be null, because getActiveItem is called on it. The old project is
     * cleared first; after the refresh, the project's active item is shown in the preview
     * regardless of which list row refreshList selected.
     */
    public void openProject(MediaProject newProject) {
        if (!isVisible()) {
            setVisible(true);
        }
        clearProject();
        this.project = newProject;
        refreshList();
        showItem(project.getActiveItem());
        toFront();
    }

    @Override
    public void setVisible(boolean vis) {
        String[] flags = RuntimeFlags.current();
        if (vis) {
            AppContext3.getInstance().register((KeyHandler) this);
            if (flags == null) {
                AppContext3.getInstance().unregister((KeyHandler) this);
            }
        } else {
            AppContext3.getInstance().unregister((KeyHandler) this);
        }
        super.setVisible(vis);
    }

    @Override
    public void onChange(ChangeEvent5 event) {
        switch (event.getType()) {
            case ITEM_DELETED:
                clearProject();
                break;
            default:
                break;
        }
    }

    @Override
    public void onModelEvent(ModelEvent modelEvent) {
        String[] flags = RuntimeFlags.current();
        switch (modelEvent.getType()) {
            case SELECTION_CHANGED:
                Set<BaseSolid> selectedItems = modelEvent.getSelection();

                MediaProject selection = null;
                if (!CollectionUtils.isEmpty(selectedItems)
                        && selectedItems.size() == 1) {
                    BaseSolid item = CollectionUtils.first(selectedItems);
                    selection = item instanceof MediaProject
                            ? (MediaProject)item
                            : null;
                }

                if (selection != null) {
                    addButton.setEnabled(true);
                    removeButton.setEnabled(true);
                    if (!isShowing() || (project == selection))
                        break;

                    openProject(selection);
                    if (flags != null)
                        break;
                }

                if (isVisible()) {
                    addButton.setEnabled(false);
                    removeButton.setEnabled(false);
                    updateTitle("");
                    if (!isVisible())
                        break;

                    clearProject();
                    dispose();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Limits the add chooser to the extensions listed in the static initializer.
     */
    static final FileNameExtensionFilter mediaFileFilter;

    private static final String[] lookupStrings;

    // decodes the string table
    static {
        // Fills the 83-entry table from two runs of character data with different starting keys.
        // Each chunk's length is the character just before it, and each character is XORed with
        // the key combined with one of seven masks chosen by its position in the chunk. Entries
        // are interned.
        String[] strings = new String[83];
        int count = 0;
        String stringData = "";
        int stringDataLength = stringData.length();
        int chunkLength = '\'';
        int pos = -1;
        int key = 52;
        boolean secondPart = false;
        while (true) {
            pos++;
            String chunk = stringData.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int i = 0;
            do {
                int mask = switch (i % 7) {
                    case 0 -> 92;
                    case 1 -> 46;
                    case 2 -> 45;
                    case 3 -> 113;
                    case 4 -> 68;
                    case 5 -> 14;
                    default -> 11;
                };
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();

            pos += chunkLength;
            if (pos < stringDataLength) {
                chunkLength = stringData.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            stringData = "";
            stringDataLength = stringData.length();
            chunkLength = 3;
            pos = -1;
            key = 76;
            secondPart = true;
        }
        lookupStrings = strings;
        // The card names and the file filter's description and extensions are fixed entries of the
        // table, so they are set only after it is filled.
        VIDEO_CARD = strings[78];
        IMAGE_CARD = strings[8];
        EMPTY_CARD = strings[22];
        mediaFileFilter = new FileNameExtensionFilter(
                strings[50], strings[42],
                strings[24], strings[49],
                strings[81], strings[65], strings[45]);

    }

}
