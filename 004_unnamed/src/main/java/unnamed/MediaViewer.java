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

public class MediaViewer extends JDialog implements ListSelectionListener, ActionContextListener, KeyHandler, ModelSupplier {

    private static final boolean DEBUG = false;

    private JList<MediaSource> itemList;
    private JSplitPane splitPane;
    private JScrollPane listScroll;
    private boolean dropEnabled = false;

    private MediaLibrary hashlist;

    private String title = "";

    private JPanel contentPanel = new JPanel();

    private JToolBar toolBar;

    private JButton addButton;
    private JButton removeButton;

    private JButton previewButton;

    private DefaultListModel<MediaSource> listModel;

    private JLabel infoLabel;

    BorderPane root;

    private final ImagePanel imagePanel;

    final JFXPanel fxPanel;
    private MediaPlayer player;

    private final CardLayout cardLayout;
    private final JPanel cardPanel;

    private final MediaView fxView;

    private static final String IMAGE_CARD;
    private static final String VIDEO_CARD;
    private static final String EMPTY_CARD;
    static final FileNameExtensionFilter MEDIA_FILTER;

    private final DropTarget dropTarget;

    private static final String[] Sstrings;

    // Decodes the string table
    static {
        String[] decoded = new String[83];
        int count = 0;
        String joined = "";
        int joinedLength = "".length();
        char blockLength = 'Q';
        int index = -1;
        outerLoop:
        while (true) {
            int key = 124;
            index++;
            String block = joined.substring(index, index + blockLength);
            int mode = -1;
            while (true) {
                char[] chars = block.toCharArray();
                int start = 0;
                do {
                    int salt;
                    switch (start % 7) {
                        case 0:
                            salt = 70;
                            break;
                        case 1:
                            salt = 21;
                            break;
                        case 2:
                            salt = 17;
                            break;
                        case 3:
                            salt = 15;
                            break;
                        case 4:
                            salt = 6;
                            break;
                        case 5:
                            salt = 46;
                            break;
                        default:
                            salt = 53;
                            break;
                    }
                    chars[start] = (char) (chars[start] ^ (key ^ salt));
                    start++;
                } while (start < chars.length);
                decoded[count++] = new String(chars).intern();
                index += blockLength;
                if (mode == 0) {
                    if (index >= joinedLength)
                        break outerLoop;
                    blockLength = joined.charAt(index);
                } else {
                    if (index < joinedLength) {
                        blockLength = joined.charAt(index);
                        continue outerLoop;
                    }
                    joined = "";
                    joinedLength = "".length();
                    blockLength = '\u0004';
                    index = -1;
                }
                key = 77;
                index++;
                block = joined.substring(index, index + blockLength);
                mode = 0;
            }
        }
        Sstrings = decoded;
        EMPTY_CARD = Sstrings[27];
        VIDEO_CARD = Sstrings[80];
        IMAGE_CARD = Sstrings[72];
        MEDIA_FILTER = new FileNameExtensionFilter(Sstrings[35], Sstrings[51], Sstrings[25], Sstrings[26], Sstrings[20], Sstrings[74], Sstrings[52]);
    }

    public void updateTitle(String pInfo) {
        String[] v76 = RenderContext.getSnapshot();
        if (pInfo.equals("")) {
            title = Messages.lookup(Sstrings[8], "");
            if (v76 == null) {
                setTitle(title);
                return;
            }
        }
        title = Messages.lookup(Sstrings[43], "") + pInfo;
        setTitle(title);
    }

    private void addFileAndSelect(File pFile) {
        if (hashlist == null)
            return;
        int index = hashlist.addFile(pFile.toPath(), false, true);
        refreshList();
        itemList.setSelectedIndex(index);
    }

    public MediaViewer(Window owner) {
        super(owner, ModalityType.MODELESS);
        dropTarget = new SingleFileDropTarget(this::addFileAndSelect);
        setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator2.resolveBaseResource(Sstrings[61])));

        toolBar = new JToolBar(SwingConstants.HORIZONTAL);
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

        itemList = new JList<>(listModel);
        itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemList.setSelectedIndex(0);
        itemList.addListSelectionListener(this);

        itemList.setCellRenderer(new LabelCellRenderer());

        listScroll = new JScrollPane(itemList);

        imagePanel = new ImagePanel(null, "", "");

        contentPanel.setLayout(new MigLayout(Sstrings[60], Sstrings[5], Sstrings[15]));

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listScroll, contentPanel);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(150);

        listScroll.setMinimumSize(new Dimension(100, 50));
        imagePanel.setMinimumSize(new Dimension(100, 200));

        infoLabel = new JLabel(Sstrings[57]);

        splitPane.setPreferredSize(new Dimension(700, 500));

        updateTitle("");
        getContentPane().add(Sstrings[45], toolBar);
        getContentPane().add(splitPane);
        getContentPane().setDropTarget(dropTarget);

        pack();

        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        addWindowListener(new WindowCloser(this));

        fxPanel = new JFXPanel();

        fxView = new MediaView(player);
        root = new BorderPane(fxView);

        Platform.runLater(() -> {
            Scene scene = new Scene(root);

            fxView.fitWidthProperty().bind(root.widthProperty());
            fxView.fitHeightProperty().bind(root.heightProperty());
            fxView.setPreserveRatio(true);

            fxPanel.setScene(scene);

            fxPanel.addComponentListener(new ResizeListener(this));
        });

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);

        cardPanel.add(imagePanel, Sstrings[22]);
        cardPanel.add(fxPanel, Sstrings[82]);

        JPanel emptyCard = new JPanel(new BorderLayout());
        emptyCard.add(new JLabel(Sstrings[46], SwingConstants.CENTER), Sstrings[36]);
        cardPanel.add(emptyCard, Sstrings[53]);

        contentPanel.add(infoLabel, Sstrings[69]);
        contentPanel.add(cardPanel, Sstrings[9]);

        cardLayout.show(cardPanel, EMPTY_CARD);
    }

    private JButton createAddButton() {
        return createButton(new Messages(Sstrings[63]),
                event -> openFileChooser(Messages.format(Sstrings[64]), Sstrings[21], Sstrings[56]));
    }

    private JButton createButton(Messages cb, ActionListener l) {
        List<String> tmif = ButtonFactory.toList(new String[] { Sstrings[16] });
        JButton button = ButtonFactory.create(Messages.DEFAULT_STYLE, tmif, Sstrings[24], "", null, cb, 32);
        button.addActionListener(l);
        return button;
    }

    private JButton createRemoveButton() {
        List<String> l = ButtonFactory.toList(new String[] { Sstrings[30] });
        JButton button = ButtonFactory.create(Messages.DEFAULT_STYLE, l, Sstrings[34], "", null, new Messages(Sstrings[58]), 32);
        button.addActionListener(event -> removeSelected());
        return button;
    }

    private void dumpDebugInfo() {
        System.out.println(Sstrings[42]);
        System.out.println(Sstrings[37]);

        String[] v76 = RenderContext.getSnapshot();
        System.out.println(Sstrings[70] + isVisible());
        System.out.println(Sstrings[78] + fxPanel.isShowing());
        System.out.println(Sstrings[7] + fxPanel.getParent().getClass().getSimpleName());
        System.out.println(Sstrings[17] + fxPanel.getWidth() + "" + fxPanel.getHeight());
        System.out.println(Sstrings[14] + fxPanel.getLocationOnScreen());

        for (Component c : cardPanel.getComponents()) {
            if (c.isVisible()) {
                if (c == fxPanel) {
                    System.out.println(Sstrings[4]);
                    if (v76 != null)
                        break;
                }
                if (c == imagePanel) {
                    System.out.println(Sstrings[10]);
                    if (v76 != null)
                        break;
                }
                System.out.println(Sstrings[65]);
                if (v76 != null)
                    break;
            }
        }

        Platform.runLater(() -> {
            String[] v = RenderContext.getSnapshot();
            System.out.println(Sstrings[75]);

            playerInfo:
            {
                if (player == null) {
                    System.out.println(Sstrings[54]);
                    System.out.println(Sstrings[40] + ((fxView.getMediaPlayer() == null) ? Sstrings[49] : Sstrings[19]));
                    if (v != null)
                        break playerInfo;
                }
                System.out.println(Sstrings[2] + player.hashCode() + "");
                System.out.println(Sstrings[76] + player.getStatus());

                if (player.getError() != null)
                    System.out.println(Sstrings[23] + player.getError());
                System.out.println(Sstrings[59] + ((fxView.getMediaPlayer() == null) ? Sstrings[11] : Sstrings[3] + fxView.getMediaPlayer().hashCode()));
            }
            System.out.println(Sstrings[41] + fxView.isVisible());
            System.out.println(Sstrings[28] + ((fxView.getParent() == null) ? Sstrings[81] : fxView.getParent().getClass().getSimpleName()));
            System.out.println(Sstrings[6] + fxView.getScene());
            final Bounds bounds2 = fxView.getLayoutBounds();
            System.out.println(Sstrings[12] + bounds2.getWidth() + "" + bounds2.getHeight());

            try {
                final Bounds bounds = fxView.localToScreen(bounds2);
                if (bounds != null) {
                    System.out.println(Sstrings[79] + bounds.getMinX() + Sstrings[39] + bounds.getMinY());
                    System.out.println(Sstrings[67] + bounds.getWidth() + "" + bounds.getHeight());
                    if (v == null)
                        System.out.println(Sstrings[0]);
                } else
                    System.out.println(Sstrings[0]);
            } catch (Exception e) {
                System.out.println(Sstrings[44] + e.getMessage());
            }

            System.out.println(Sstrings[31] + root.getWidth() + "" + root.getHeight());
            System.out.println(Sstrings[32]);
        });
    }

    private JButton createPreviewButton() {
        List<String> l = ButtonFactory.toList(new String[] { Sstrings[1] });
        JButton button = ButtonFactory.create(Messages.DEFAULT_STYLE, l, Sstrings[66], "", null, new Messages(Sstrings[71]), 32);
        button.addActionListener(evt -> {
            MediaSource item = getSelectedItem();
            if (item instanceof ImageFileSource) {
                ImageFileSource sb = (ImageFileSource) item;
                imagePanel.setImage(sb.loadImage());
            }
        });
        return button;
    }

    private void openFileChooser(String title, String startPath, String mode) {
        FileChooserDialog2 fc = new FileChooserDialog2();
        String[] v = RenderContext.getSnapshot();
        fc.setCurrentDirectory(new File(startPath));
        fc.setDialogTitle(title);
        fc.setMultiSelectionEnabled(true);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(MEDIA_FILTER);

        if (fc.showDialog(this, Messages.format(Sstrings[55])) == JFileChooser.APPROVE_OPTION) {
            List<File> selectedFiles = Arrays.asList(fc.getSelectedFiles());

            if (mode.equals(Sstrings[29]) && hashlist != null) {
                int index = 0;
                boolean checkBounds = v != null;
                while (!checkBounds || index < selectedFiles.size()) {
                    File f = selectedFiles.get(index);
                    hashlist.addFile(f.toPath(), false, true);
                    index++;
                    checkBounds = true;
                }
                refreshList();
            }
        }
    }

    private void showItem(MediaSource item) {
        Media fxMedia = null;
        String[] v76 = RenderContext.getSnapshot();

        if (item instanceof VideoFileSource) {
            VideoFileSource wb = (VideoFileSource) item;
            fxMedia = wb.toMedia();
            infoLabel.setText(Sstrings[62] + wb.getName());
            infoLabel.setToolTipText(wb.getPath().toString());

            imagePanel.setImage((BufferedImage) null);
            cardLayout.show(cardPanel, VIDEO_CARD);
        } else {
            if (item instanceof ImageFileSource) {
                ImageFileSource sb = (ImageFileSource) item;
                infoLabel.setText(Sstrings[13] + sb.getName());
                infoLabel.setToolTipText(sb.getPath().toString());
                imagePanel.setImage(sb.loadImage());
                cardLayout.show(cardPanel, IMAGE_CARD);
                if (v76 == null) {
                    playMedia(fxMedia, 5);
                    return;
                }
            }
            imagePanel.setImage((BufferedImage) null);
            infoLabel.setText(Messages.format(Sstrings[48]));
            cardLayout.show(cardPanel, EMPTY_CARD);
        }

        playMedia(fxMedia, 5);
    }

    private void playMedia(Media media, int maxAttempts) {
        String[] v = RenderContext.getSnapshot();
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(() -> {
                playMedia(media, maxAttempts);
            });
            return;
        }

        String threadName = Thread.currentThread().getName();
        debugLog("" + threadName + Sstrings[73] + (media != null ? media.getSource() : Sstrings[68]));

        if (player != null) {
            debugLog("" + threadName + Sstrings[33] + player.hashCode());
            player.stop();
            player.dispose();
            player = null;
        }

        if (media != null) {
            debugLog("" + threadName + Sstrings[50] + media.getSource());

            player = new MediaPlayer(media);
            MediaPlayer newPlayer = player;

            // Retries playback on error while attempts remain
            player.setOnError(() -> {
                String[] vr = RenderContext.getSnapshot();
                if (newPlayer != player)
                    return;
                System.err.println(Sstrings[47] + player.getError());
                if (maxAttempts > 0) {
                    playMedia(media, maxAttempts - 1);
                    if (vr != null)
                        return;
                }
                System.err.println(Sstrings[18]);
            });

            fxView.setMediaPlayer(player);
            player.play();
            debugLog("" + threadName + Sstrings[38] + player.hashCode());
            if (v == null)
                return;
        }
        debugLog("" + threadName + Sstrings[77]);
        fxView.setMediaPlayer(null);
    }

    private void debugLog(String message) {
        if (DEBUG)
            System.out.println(message);
    }

    final void stopPlayer() {
        MediaPlayer oldPlayer = player;

        if (oldPlayer != null) {
            Platform.runLater(() -> {
                oldPlayer.stop();
                oldPlayer.dispose();
            });
            player = null;
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent evt) {
        if (!evt.getValueIsAdjusting())
            showItem(getSelectedItem());
    }

    private MediaSource getSelectedItem() {
        return itemList.getSelectedValue();
    }

    private void setDropEnabled(boolean b) {
        String[] v76 = RenderContext.getSnapshot();
        if (b != dropEnabled) {
            dropEnabled = b;
            if (b) {
                getContentPane().setDropTarget(dropTarget);
                if (v76 != null)
                    return;
            }
            getContentPane().setDropTarget(null);
        }
    }

    private void refreshList() {
        MediaSource oldSelection = getSelectedItem();
        String[] v = RenderContext.getSnapshot();
        listModel.removeAllElements();
        if (hashlist == null) {
            showItem((MediaSource) null);
            return;
        }

        listModel.addAll(hashlist.getEntries());
        if (listModel.contains(oldSelection)) {
            itemList.setSelectedValue(oldSelection, true);
            if (v == null) {
                showItem(getSelectedItem());
                return;
            }
        }
        if (!listModel.isEmpty())
            itemList.setSelectedIndex(0);
        showItem(getSelectedItem());
    }

    private void clearLibrary() {
        hashlist = null;
        refreshList();
        updateTitle("");
    }

    public void onObjectRemoved(CacheEntry object) {
        if (hashlist == object)
            clearLibrary();
    }

    @Override
    public boolean handleKey(KeyEvent evt) {
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_RIGHT:
                return true;
            case KeyEvent.VK_DELETE:
                if (evt.getID() == KeyEvent.KEY_PRESSED) {
                    removeSelected();
                }
        }
        return true;
    }

    public void showLibrary(MediaLibrary lib) {
        if (!isVisible())
            setVisible(true);
        clearLibrary();
        hashlist = lib;
        refreshList();
        showItem(hashlist.getDefaultItem());
        toFront();
    }

    @Override
    public void setVisible(boolean pVisible) {
        String[] v = RenderContext.getSnapshot();
        if (pVisible) {
            AppContext4.getDispatcher().addKeyHandler((KeyHandler) this);
            if (v != null)
                AppContext4.getDispatcher().removeKeyHandler((KeyHandler) this);
        } else
            AppContext4.getDispatcher().removeKeyHandler((KeyHandler) this);
        super.setVisible(pVisible);
    }

    @Override
    public void handle(ActionContext pAc) {
        switch (pAc.getSource()) {
            case ITEM_DELETED:
                clearLibrary();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelectionEvent(SelectionEvent pse) {
        String[] v76 = RenderContext.getSnapshot();
        switch (pse.getEventType()) {
            case SELECTION_CHANGED:
                MediaLibrary lib = null;
                Set<?> selection = pse.getSelection();
                if (!CollectionUtils.isEmpty(selection) && selection.size() == 1) {
                    CacheEntry obj = (CacheEntry) CollectionUtils.firstOf(selection);
                    lib = obj instanceof MediaLibrary ? (MediaLibrary) obj : null;
                }

                if (lib != null) {
                    addButton.setEnabled(true);
                    removeButton.setEnabled(true);
                    if (!isShowing() || hashlist == lib)
                        break;
                    showLibrary(lib);
                    if (v76 == null)
                        break;
                }
                if (isVisible()) {
                    addButton.setEnabled(false);
                    removeButton.setEnabled(false);
                    updateTitle("");
                    if (!isVisible())
                        return;
                    clearLibrary();
                    dispose();
                }
                break;
            default:
                break;
        }
    }

    private void removeSelected() {
        if (itemList == null || (itemList.getSelectedIndex() == -1) || (hashlist == null))
            return;
        int selectedIndex = itemList.getSelectedIndex();

        hashlist.removeEntry(selectedIndex, true);
        refreshList();
    }
}
