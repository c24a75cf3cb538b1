/*
 * Builds a project panel that is a Swing toolbar plus a content area, with every label, message
 * key, icon path and storage path read from a static string table. The constructor runs init,
 * which calls the setup hooks in a fixed order and stores the view layout and panel label. Later,
 * rebuildContent uses that layout and label. openFiles and openDirectory share the static
 * currentDirectory, which seeds each chooser and is updated from each selection. getTitleText adds
 * the configured resource path to the title and pops a dialog when that path is missing on disk.
 */
package unnamed;

import java.util.Optional;
import bibliothek.util.Path;

import app.Session;

import annotations.NotNull;
import annotations.Nullable;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class ProjectPanel extends BasePanel3 {

    /**
     * Filled once by the static initializer. Every label, key and icon path below indexes into it,
     * so reordering entries changes what each button shows.
     */
    private static final String[] labels;

    // the layout of the panel's views, and the label its views are shown under
    private ViewLayout utils;
    private String label;

    /**
     * Static, so the last chosen location is shared by every instance. It is null until the first
     * successful selection.
     */
    @Nullable
    public static File currentDirectory;

    static {
        // Holds at most 32 entries. count advances once per decoded chunk.
        String[] decoded = new String[32];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\f';
        // Starts at -1 because each loop pass pre-increments it before reading a chunk.
        int position = -1;
        int key = 75;
        boolean lastPart = false;
        // each chunk is XOR-decoded; the char after a chunk gives the next chunk's length
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // The mask cycles with period 7, so index 7 reuses the mask of index 0.
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                // Each char is XORed with key ^ mask. For example, with key 75 and index 0 the
                // factor is 75 ^ 53 = 126.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // This leaves position on the char that follows the chunk, which holds the next chunk
            // length. The next pass's pre-increment skips over it.
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // There are two passes. When the first string runs out, the loop restarts on a second
            // string with key 71 and first chunk length 27, and lastPart ends the loop after that
            // second pass.
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u001b';
            position = -1;
            key = 71;
            lastPart = true;
        }
        labels = decoded;
        ProjectPanel.currentDirectory = null;
    }

    public ProjectPanel(final @NotNull AppContext5 owner, final @NotNull Path storagePath, final @NotNull Settings2 settings) {
        super(owner, storagePath, settings);

        // init runs inside the constructor, so any overriding hook such as addExtras runs before a
        // subclass's own field initializers.
        init(settings);
    }

    /**
     * utils and label must be set here, because rebuildContent dereferences utils and registers
     * every view under label.
     */
    protected final void init(final Settings2 settings) {
        preInit();
        initComponents();
        this.toolBar = createToolBar();
        this.utils = createUtils(settings);
        this.label = getLabel();
        finishInit();

        setActionOffers(createActionOffers());
    }

    @Override
    protected java.nio.file.Path getStoragePath() {
        // The path comes from table entry 23, not from the storagePath passed to the constructor.
        return Paths.get(ProjectPanel.labels[23]);
    }

    /**
     * @return the label text used on the GUI.
     */
    @Override
    public String getLabel() {
        return Messages.format(ProjectPanel.labels[3]);
    }

    @Override
    public final String getTitleText() {
        // The title is the base message, plus a separator and the path only when the config is an
        // AppContext4 whose resource path is not empty.
        final Config2 config = Services.getInstance().getConfig();
        String msg = Messages.format(ProjectPanel.labels[9]);
        if (config instanceof final AppContext4 appContext) {

            java.nio.file.Path resourcePath = appContext.getResourcePath();
            if (!CollectionUtil.isEmpty(resourcePath)) {

                msg += ProjectPanel.labels[14] + resourcePath.toString() + "";


                // This check runs on every getTitleText call, so the modal dialog reappears each
                // time while the path is missing. With no current EventBus, the parent is null.
                if (!resourcePath.toFile().exists()) {

                    // warn that the project path no longer exists
                    JOptionPane.showMessageDialog(Optional.ofNullable(EventBus.current()).map(EventBus::getParentComponent).orElse(null),
                            Messages.format(ProjectPanel.labels[11], ProjectPanel.labels[2],
                                    ProjectPanel.labels[5], resourcePath.toString()),
                            ProjectPanel.labels[16],
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
        return msg;
    }


    // toolbar creation methods //

    @Override
    protected final JToolBar createToolBar() {
        // The base toolbar's items come first, then a separator. The add calls below fix the
        // left-to-right button order.
        final JToolBar toolBar = super.createToolBar();


        toolBar.add(new JToolBar.Separator());

        addOpenButton(toolBar);
        addRefreshButton(toolBar);
        addSaveButton(toolBar);
        addDemolitionToggle(toolBar);
        addExtras(toolBar);
        addHelpButton(toolBar);

        return toolBar;
    }

    public void addOpenButton(final JToolBar toolBar) {
        ResetViewAction2 open = new ResetViewAction2(this, ProjectPanel.labels[20]);
        final Messages openLabel = new Messages(ProjectPanel.labels[15], new Messages(ProjectPanel.labels[10]));

        List<String> iconPaths = ButtonFactory.paths(ProjectPanel.labels[25], ProjectPanel.labels[27]);
        toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, iconPaths, ProjectPanel.labels[20], null, open, openLabel,
                32));
    }

    public void addRefreshButton(final JToolBar toolBar) {
        OpenFilesAction refresh = new OpenFilesAction(this, ProjectPanel.labels[29]);
        List<String> refreshIcons = ButtonFactory.paths(ProjectPanel.labels[4], ProjectPanel.labels[21]);
        final Messages refreshLabel = new Messages(ProjectPanel.labels[24]);

        toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, refreshIcons, ProjectPanel.labels[29], null, refresh, refreshLabel,
                32));
    }

    public void addSaveButton(final JToolBar toolBar) {

        OpenDirectoryAction save = new OpenDirectoryAction(this, ProjectPanel.labels[29]);

        List<String> savePaths = ButtonFactory.paths(ProjectPanel.labels[12], ProjectPanel.labels[1]);
        final Messages saveLabel = new Messages(ProjectPanel.labels[8]);
        toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, savePaths, ProjectPanel.labels[29], null, save, saveLabel,
                32));

        // A second separator divides the first three buttons from the toggle and the later
        // buttons.
        toolBar.add(new JToolBar.Separator());
    }

    public void addDemolitionToggle(final JToolBar toolBar) {

        final InvokeDemolitionAction buildToggle = new InvokeDemolitionAction(this, ProjectPanel.labels[29]);

        List<String> iconPaths = ButtonFactory.paths(ProjectPanel.labels[7], ProjectPanel.labels[18]);
        final Messages demolishLabel = new Messages(ProjectPanel.labels[26]);
        final JToggleButton demolitionButton =
                ButtonFactory.createToggleButton(Messages.DEFAULT, iconPaths, ProjectPanel.labels[29], null, buildToggle, demolishLabel,
                        32);
        toolBar.add(demolitionButton);
        // The selected state is copied from the DEMOLITION mode only once, when the toolbar is
        // built.
        demolitionButton.setSelected(GameContext.ModeType.DEMOLITION.isActive());
    }

    /**
     * subclass this
     */
    public void addExtras(final JToolBar toolBar) {
    }

    public void addHelpButton(final JToolBar toolBar) {
        List<String> iconPaths1 = ButtonFactory.paths(ProjectPanel.labels[19]);
        final Messages helpLabel = new Messages(ProjectPanel.labels[30]);
        // This uses the Container.add overload that takes a constraint, passing table entry 22 as
        // that constraint.
        toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, iconPaths1, ProjectPanel.labels[0], null, new ShowInfoAction(this, ProjectPanel.labels[0]),
                helpLabel, 32), ProjectPanel.labels[22]);
    }

    private Messages getModeLabel() {
        final boolean demolitionMode = Session.current().isDemolitionMode();
        // Picks entry 31 when the session is in demolition mode, otherwise entry 13.
        return new Messages(demolitionMode ? ProjectPanel.labels[31] : ProjectPanel.labels[13]);
    }


    // call backs //

    /**
     * Lets the user pick files to open.
     */
    final void openFiles() {
        FileSelection selection;
        List filters = new ArrayList<>();
        filters.add(Session.filterFactory.create(new Messages(ProjectPanel.labels[28])));

        Messages title = new Messages(ProjectPanel.labels[6]);

        // Multiple files may be chosen. The chooser starts at currentDirectory, which may be null.
        selection = FileChooserDialog.choose(ChooserMode.OPEN_MULTIPLE, ProjectPanel.currentDirectory, null,
                filters, null, title);

        // On cancel or an empty selection the method returns and currentDirectory keeps its old
        // value.
        if (!selection.hasFiles()) {
            return;
        }

        List<File> files = selection.getFiles();
        // Only the first file's parent is remembered, even if the files came from several folders.
        ProjectPanel.currentDirectory = selection.getFirstFile().getParentFile();
        Session.current().openFiles((Collection<File>) files);
    }

    final void openDirectory() {
        File location = ProjectPanel.currentDirectory;

        Messages title = null;
        File newDirectory = Session.chooseDirectory(title, location);

        if (newDirectory == null) {
            return;
        }

        // The parent of the chosen folder is stored, so after choosing /a/b the next chooser opens
        // at /a.
        ProjectPanel.currentDirectory = newDirectory.getParentFile();
        Session.current().openDirectory(newDirectory);
    }


    // views //

    private ViewLayout createUtils(final Settings2 settings) {
        return new ViewLayout();
    }

    public void rebuildContent() {
        // A layout that already has a root is logged, but the rebuild still goes ahead.
        if (utils.getRoot() != null) {
            Log.logger.error(ProjectPanel.labels[17]);
        }

        // Index 1 of the content panel holds the previous layout component. Removing it keeps
        // index 0 and leaves room for the rebuilt one.
        if (getContentPanel().getComponentCount() > 1) {
            getContentPanel().remove(1);
        }

        //
        // view
        //
        ViewPanel sampleView = new ViewPanel();
        ViewListener listener = new ViewListener(sampleView, label);
        // Every view is registered under the same label with its own listener, in the order view,
        // editor, then debug.
        utils.addView(sampleView, label, listener);

        //
        // editor
        //
        EditorView editorView = Session.current().getEditorView();

        EditorListener editorListener = new EditorListener(editorView, label);
        utils.addView(editorView, label, editorListener);

        // The debug view is added only while the DebugMode flag is enabled.
        if (FeatureFlags.isEnabled(FeatureFlags.DebugMode)) {
            DebugView debugView = new DebugView(Session.current());
            DebugListener debugListener = new DebugListener(debugView, label);
            utils.addView(debugView, label, debugListener);
        }

        // build must come after all addView calls, and before its component is inserted at index
        // 1.
        utils.build();
        getContentPanel().add(utils.getComponent(), 1);
    }

}
