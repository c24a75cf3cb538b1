/*
 * Starts the window: main queues construction on the event thread, and the constructor points
 * logging at a folder beside the code location, asks the user for a file and opens it into a
 * PageSession. A PageLoadTask is then queued with this object and the session. buildLayout
 * assembles a docking layout of a tree view and two stacked viewers, each viewer holding an
 * ImageCanvas tied to the session. It then hands those panels to the session, shows its first page
 * and reveals the frame on a later event. All user-visible text comes from the strings table that
 * the static initializer fills.
 */
package unnamed;

import bibliothek.extension.gui.dock.theme.FlatTheme;
import bibliothek.gui.DockController;
import bibliothek.gui.DockFrontend;
import bibliothek.gui.dock.ScreenDockStation;
import bibliothek.gui.dock.SplitDockStation;
import bibliothek.gui.dock.station.split.SplitDockGrid;
import bibliothek.gui.dock.util.PropertyKey;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class MainFrame6 {

    /**
     * Construction is deferred to the event dispatch thread through AppLauncher3, so the Swing
     * work in the constructor runs there.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new AppLauncher3());
    }

    /**
     * The guards are set only in buildLayout, so they stay null until it runs; the right guard
     * belongs to the first viewer and the left guard to the tree.
     */
    public DockActionGuard rightGuard;
    public DockActionGuard leftGuard;
    JFrame frame;
    /**
     * Stays null until buildLayout sets it near its end, just before KeyBinder is created.
     */
    public PageSession dockState = null;
    /**
     * Passed to PageSession.open; starts true and becomes false only when the user answers yes to
     * the confirm dialog.
     */
    private boolean autoSave = true;

    public MainFrame6() {
        String targetPath = null;

        // Location of the running jar or class directory, used to place the log folder beside it;
        // for example, a path ending in /app/tool.jar is cut at its last separator to /app, and
        // the log directory is resolved under that.
        String path = getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
        File currentJar;
        currentJar = new File(path);
        String currentJarToString = new StringBuilder().append(currentJar.getAbsolutePath()).toString();
        // A table substring is replaced by a space before the parent directory is cut off.
        currentJarToString = currentJarToString.replace(strings[11], " ");
        String jarParentPath = currentJarToString.substring(0, currentJarToString.lastIndexOf(File.separator));
        Path logDirPath = Paths.get(jarParentPath).resolve(strings[18]);
        // Logging is redirected before later steps can log, including a look-and-feel failure
        // below.
        Log.setLogDirectory(logDirPath);

        try {
            javax.swing.UIManager.setLookAndFeel(
                    javax.swing.UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            Log.logger.debug(Log.formatTrace(e));
        }

        // File selection dialog
        String defaultPath = FileUtils2.workDir.toAbsolutePath().toString();
        JFileChooser chooser = new JFileChooser(defaultPath);
        chooser.setDialogTitle(strings[1]);
        // Modal dialog with no parent; any result other than approve returns from the constructor,
        // leaving frame null and no session loaded.
        int res = chooser.showOpenDialog(null);
        if (res == JFileChooser.APPROVE_OPTION) {
            File sel = chooser.getSelectedFile();
            targetPath = sel.getAbsolutePath();
        } else {
            return; // User Cancel
        }

        File fpath = new File(targetPath);
        // A missing file only shows an error dialog; no session is built.
        if (fpath.exists()) {
            int ans = JOptionPane.showConfirmDialog(
                    null,
                    strings[14],
                    strings[4],
                    JOptionPane.YES_NO_OPTION);
            // Answering yes turns off automatic saving for this session; answering no or closing
            // the dialog keeps it on.
            if (ans == JOptionPane.YES_OPTION) {
                autoSave = false;
            }

            PageSession model = new PageSession();
            model.open(targetPath, true, autoSave);
            // Layout is queued after the open call rather than built here, so the constructor
            // returns before the window exists.
            SwingUtilities.invokeLater(new PageLoadTask(this, model));
        } else {
            JOptionPane.showMessageDialog(null, strings[15] + targetPath + strings[19], strings[3], JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Expects an already opened session whose treeTable, controller and pages are read below.
     */
    void buildLayout(final PageSession model) {
        DockController.disableCoreWarning();
        frame = new JFrame(strings[12]);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        java.awt.Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
        int frameW = (int) Math.round(scr.width * 0.8);
        int frameH = (int) Math.round(scr.height * 0.9);
        int x = (scr.width - frameW) / 2;
        int y = (scr.height - frameH) / 2;
        // These first bounds use a fixed size and are replaced by the display-mode sizing further
        // down.
        frame.setBounds(x, y, 822, 513);
        frame.setLocation(x, y);
        DockFrontend frontend = new DockFrontend(frame);
        frontend.getController().setTheme(new FlatTheme());
        // With show/hide actions enabled, each main dockable is marked not hideable right after it
        // is added.
        frontend.setShowHideAction(true);
        ScreenDockStation sds = new ScreenDockStation(frontend.getOwner());
        frontend.getController().getProperties().set(PropertyKey.DOCK_STATION_TITLE, strings[23]);

        TreeDockable tree = new TreeDockable(new bibliothek.util.Path(strings[9]), null, model);
        tree.setTable(model.treeTable);
        frontend.addDockable(strings[6], tree);
        frontend.setHideable(tree, false);

        leftGuard = new DockActionGuard(tree, model);
        frontend.getController().addActionGuard(leftGuard);

        MainFrame5 viewer1 = new MainFrame5(new bibliothek.util.Path(strings[0]), null);
        frontend.addDockable(strings[7], viewer1);
        frontend.setHideable(viewer1, false);
        rightGuard = new DockActionGuard(viewer1, model);
        frontend.getController().addActionGuard(rightGuard);
        // Both viewers are registered with the session's controller; only the first also gets a
        // guard.
        model.controller.register(viewer1);

        MainFrame5 viewer2 = new MainFrame5(new bibliothek.util.Path(strings[5]), null);
        frontend.addDockable(strings[20], viewer2);
        frontend.setHideable(viewer2, false);
        model.controller.register(viewer2);

        ImageCanvas canvas1 = new ImageCanvas(null, strings[13], strings[10]);
        canvas1.setAppState(model);
        canvas1.setPreferredSize(new Dimension(800, 400));
        viewer1.setContent(canvas1);

        ImageCanvas canvas2 = new ImageCanvas(null, strings[16], strings[2]);
        canvas2.setAppState(model);
        canvas2.setPreferredSize(new Dimension(800, 400));
        viewer2.setContent(canvas2);

        final GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        int screenW = device.getDisplayMode().getWidth();
        int screenH = device.getDisplayMode().getHeight();
        // Final size is 80% of the display mode in each direction, centred horizontally and placed
        // a quarter of the free height from the top; a 1920x1080 mode gives 1536x864 at (192, 54).
        frameW = (int) (screenW * 0.8);
        frameH = (int) (screenH * 0.8);
        x = (screenW - frameW) / 2;
        y = (screenH - frameH) / 4;
        frame.setBounds(x, y, frameW, frameH);

        final SplitDockGrid grid1 = new SplitDockGrid();
        final SplitDockGrid grid2 = new SplitDockGrid();
        // grid1 holds only the tree, one cell wide and three tall; grid2 stacks viewer1 above
        // viewer2 in single cells.
        grid1.addDockable(0, 0, 1, 3, tree);
        grid2.addDockable(0, 0, 1, 1, viewer1);
        grid2.addDockable(0, 1, 1, 1, viewer2);

        // Each station is registered as a frontend root; the screen station is added last and then
        // shown.
        SplitDockStation htmlStation = new SplitDockStation();
        frontend.addRoot(strings[17], htmlStation);
        htmlStation.dropTree(grid2.toTree());

        SplitDockStation treePreview = new SplitDockStation();
        treePreview.setSideSnapSize(50.0f);
        treePreview.dropTree(grid1.toTree());
        frontend.addRoot(strings[8], treePreview);
        frontend.addRoot(strings[21], sds);

        sds.setShowing(true);

        // Tree station on the left, viewers on the right; a resize weight of 0 gives all extra
        // width to the right side, and the divider starts 350 pixels in.
        JSplitPane split = new JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT, treePreview, htmlStation);
        split.setOneTouchExpandable(true);
        split.setContinuousLayout(true);
        split.setResizeWeight(0.0);
        split.setDividerLocation(350);
        frame.getContentPane().add(split, strings[22]);

        frame.setFocusable(true);
        frame.setFocusTraversalKeysEnabled(true);
        // The canvases and title panels are handed to the session before its first page is shown.
        model.leftImagePanel = canvas1;
        model.rightImagePanel = canvas2;
        model.leftTitlePanel = viewer1;
        model.rightTitlePanel = viewer2;

        model.showPage(model.pages.get(0), false);
        // Showing the frame is queued, so it runs after the rest of this method, including the key
        // binder setup.
        SwingUtilities.invokeLater(new FrameShowTask(this));
        dockState = model;
        new KeyBinder(this);
    }


    /**
     * Filled once by the static initializer with 24 entries, indexed directly throughout this
     * class.
     */
    private static final String[] strings;

    // Decodes the two packed string tables
    static {
        String[] decoded = new String[24];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 8;
        int key = 18;
        int offset = -1;
        boolean secondTable = false;
        // Each pass takes one chunk starting just after offset, decodes it, then reads the next
        // chunk's length from the character that follows it. When the input runs out, the second
        // table is loaded with its own chunk length and key. The loop ends once that second table
        // is exhausted.
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                // The mask cycles through seven values by position within the chunk and is
                // combined with the table key before the XOR, so position 7 reuses the first mask.
                switch (j % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            // Both tables fill one array in order, so the second table's entries follow the
            // first's.
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondTable) {
                break;
            }
            secondTable = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 6;
            offset = -1;
            key = 100;
        }

        strings = decoded;
    }

}
