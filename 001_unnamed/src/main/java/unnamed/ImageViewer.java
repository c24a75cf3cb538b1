/*
 * Builds a Swing window whose toolbar buttons open a file chooser, and then acts on the chosen
 * path according to a purpose string: it opens the path in the 3D view, shows a picture in an
 * ImagePanel in place of the current view, or passes a folder to ImageCodecUtil for encoding.
 * Every label, tooltip, title, start directory, environment variable name and layout region comes
 * from the strings table, which the static initializer fills when the class loads, before any
 * constructor or main can run. The view field records which component holds the main region, so
 * loadImage can remove it before adding its replacement.
 */
package unnamed;

import app.core.FloatImage;
import app.image.BaseImage2;
import app.image.ConvertMode;
import app.image.ResourceFilter;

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
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class ImageViewer extends JFrame {

    /**
     * 3D view created in the constructor; openScene returns false when it is null.
     */
    private PovView viewer;

    private JButton openFileButton;

    private JButton openDirButton;

    private JButton openSampleButton;

    /**
     * Last picture read by loadImage; it keeps its previous value, possibly null, when the chosen
     * file's ending does not match.
     */
    private BufferedImage image = null;

    /**
     * Starts as the 3D viewer; loadImage needs this reference to remove the old component before
     * adding a new one.
     */
    private Component view = null;

    private static final String[] strings;

    public ImageViewer() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        this.viewer = new PovView(null, null, true, false);
        this.viewer.getCanvas().getJ3DView().setFrontClipPolicy(2);
        this.viewer.getCanvas().getJ3DView().setBackClipPolicy(2);
        this.viewer.getCanvas().setFieldOfView(136.0);
        this.viewer.getCanvas().setNearClip(0.1);
        this.openFileButton = this.createFileButton();
        this.openDirButton = this.createDirButton();
        this.openSampleButton = this.createSampleButton();
        JToolBar bar = new JToolBar(SwingConstants.HORIZONTAL);
        bar.add(this.openFileButton);
        bar.add(this.openDirButton);
        bar.add(this.openSampleButton);
        this.getContentPane().setLayout(new BorderLayout());
        // The add(String, Component) overload is used, so the table entry names the BorderLayout
        // region that receives the toolbar.
        this.getContentPane().add(ImageViewer.strings[33], bar);
        this.getContentPane().add(ImageViewer.strings[13], this.viewer);
        this.view = this.viewer;
        this.pack();
    }

    private JButton createButton(String label, String tip, ActionListener listener) {
        JButton button = new JButton(label);
        button.setToolTipText(tip);
        button.addActionListener(listener);
        return button;
    }

    private JButton createFileButton() {
        // Only the presence of the environment variable named by strings[32] is tested, not its
        // value; when it is set, the label, tooltip, title, start directory and purpose all
        // change.
        if (System.getenv(ImageViewer.strings[32]) != null) {
            return this.createButton(ImageViewer.strings[17], ImageViewer.strings[30], event -> this.runChooser(event, ImageViewer.strings[28], ImageViewer.strings[5], ImageViewer.strings[14]));
        }
        return this.createButton(ImageViewer.strings[4], ImageViewer.strings[18], event -> this.runChooser(event, ImageViewer.strings[34], ImageViewer.strings[39], ImageViewer.strings[11]));
    }

    private JButton createDirButton() {
        // Uses the same variable as the file button, but both branches share the title
        // strings[34].
        if (System.getenv(ImageViewer.strings[32]) != null) {
            return this.createButton(ImageViewer.strings[40], ImageViewer.strings[37], event -> this.runChooser(event, ImageViewer.strings[34], ImageViewer.strings[24], ImageViewer.strings[10]));
        }
        return this.createButton(ImageViewer.strings[3], ImageViewer.strings[27], event -> this.runChooser(event, ImageViewer.strings[34], ImageViewer.strings[25], ImageViewer.strings[21]));
    }

    private JButton createSampleButton() {
        // Tests a different variable, strings[29]; both branches pass the purpose strings[1], and
        // only the label, tooltip, title key and start directory differ.
        if (System.getenv(ImageViewer.strings[29]) != null) {
            return this.createButton(ImageViewer.strings[8], ImageViewer.strings[19], event -> this.runChooser(event, Messages2.get(ImageViewer.strings[26]), ImageViewer.strings[24], ImageViewer.strings[1]));
        }
        return this.createButton(ImageViewer.strings[20], ImageViewer.strings[2], event -> this.runChooser(event, Messages2.get(ImageViewer.strings[0]), ImageViewer.strings[25], ImageViewer.strings[1]));
    }

    /**
     * The three purpose checks are separate ifs, not an else chain: a purpose equal to several
     * entries triggers each matching action, and one equal to none does nothing.
     */
    private void runChooser(final ActionEvent event, final String title, final String directory, final String purpose) {
        ConfiguredFileChooser chooser = new ConfiguredFileChooser();
        chooser.setCurrentDirectory(new File(directory));
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setAcceptAllFileFilterUsed(false);
        // strings[41] is the approve-button text; cancelling or closing the dialog skips every
        // action.
        if (chooser.showDialog(this, ImageViewer.strings[41]) == JFileChooser.APPROVE_OPTION) {
            File folder = chooser.getSelectedFile();
            if (purpose.equals(ImageViewer.strings[11])) {
                this.loadFile(folder);
            }
            if (purpose.equals(ImageViewer.strings[21])) {
                this.loadImage(folder);
            }
            if (purpose.equals(ImageViewer.strings[31])) {
                new ImageCodecUtil().encodeFolder(folder);
            }
        }
    }

    public boolean openScene(final FileEntry scene) {
        if (this.viewer != null) {
            // showLocation is called even when scene is null; the return value still reports false
            // in that case.
            this.viewer.showLocation(scene, null, null, true, null, null, true);
            return scene != null;
        }
        return false;
    }

    public boolean loadFile(final File file) {
        // When CollectionUtils.isInvalid rejects the file, this returns before the title or the 3D
        // view changes.
        if (CollectionUtils.isInvalid(file)) {
            return false;
        }
        final String path = file.getPath();
        this.setTitle(ImageViewer.strings[36] + path);
        final CopyJob scene = new CopyJob(file.toPath().toAbsolutePath(), null, true);
        try {
            Path folder;
            // A directory is checked as given, while a file is checked by its parent folder.
            if (file.isDirectory()) {
                folder = file.toPath();
            } else {
                folder = file.getParentFile().toPath();
            }
            // Path.startsWith compares whole name elements, so /data/scenes/a lies under
            // /data/scenes, but /data/scenesX does not.
            if (folder.startsWith(Paths.get(ImageViewer.strings[22]).toAbsolutePath())) {
                final Handle2 handle = scene.getHandle();
                BaseImage2 resource;
                // A missing handle is logged and treated like a missing resource, so the resize
                // step is skipped but the scene is still opened below.
                if (handle == null) {
                    Log.logger.error(ImageViewer.strings[12]);
                    resource = null;
                } else {
                    resource = handle.find(ArtifactType.IMAGE, ConvertMode.NONE);
                }
                if (resource != null && resource.exists()) {
                    final Path imagePath = resource.getPath();
                    // The same holder is given to acquire here and to release below, so the two
                    // calls pair up around the image reads and writes.
                    final ResourceFilter holder = ResourceFilter.weakRef(new Object());
                    resource.acquire(holder);
                    final BufferedImage picture = resource.getImage();
                    final FloatImage original = FloatImage.fromImage(picture, PixelFormat.DEFAULT);
                    // Oversized images: keep a copy of the original, then overwrite with a 4096 wide version
                    if (picture.getWidth() > 4096) {
                        // The title is changed before the full-size copy is written and again
                        // before the resized image is written, marking each stage in the title
                        // bar.
                        this.setTitle(ImageViewer.strings[16]);
                        ImageUtil.write(picture, FileUtils2.siblingPath(imagePath, ImageViewer.strings[6]).toFile(), ImageFormat.PNG);
                        final FloatImage scaled = FloatImage.resize(original, 4096, false);
                        this.setTitle(ImageViewer.strings[7]);
                        ImageUtil.write(scaled.getImage(), imagePath.toFile(), ImageFormat.PNG);
                    }
                    resource.release(holder);
                }
            }
        } catch (Exception ex) {
            // Any failure in the resize block is only logged at debug level, so loading continues
            // and the scene is opened anyway.
            Log.logger.debug(Log.stackTrace(ex));
        }
        // The entry is built from the absolute path whether or not the resize ran.
        final FileEntry entry = new FileEntry();
        entry.loadFrom(file.toPath().toAbsolutePath());
        return this.openScene(entry);
    }

    private void loadImage(final File file) {
        try {
            final String absolutePath = file.getAbsolutePath();
            // The ending is taken as the last three characters of the absolute path, for example
            // the three letters after the dot in a name with a three-letter extension.
            final String substring = absolutePath.substring(absolutePath.length() - 3, absolutePath.length());
            new ImageCodecUtil();
            if (substring.equals(ImageViewer.strings[15])) {
                // ImageIO.read returns null when no registered reader accepts the file, and that
                // null then reaches the new ImagePanel.
                this.image = ImageIO.read(file);
            }
            else if (substring.equals(ImageViewer.strings[9])) {}
            // The old view is removed first so the region holds a single component, and view is
            // updated so the next call removes this panel.
            this.getContentPane().remove(this.view);
            this.view = new ImagePanel(this.image);
            this.getContentPane().add(ImageViewer.strings[38], this.view);
            this.repaint();
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }

    public static void main(final String[] args) {
        Log.init(ImageViewer.strings[35]);
        ImageViewer viewer = new ImageViewer();
        viewer.setTitle(ImageViewer.strings[23]);
        viewer.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        // This size replaces the one pack chose in the constructor; closing the window ends the
        // process.
        viewer.setSize(new Dimension(1600, 900));
        viewer.setVisible(true);
    }

    // Decodes the packed string table used throughout this class.
    static {
        // 42 slots, one for each index from 0 to 41, the highest index used in this class.
        String[] table = new String[42];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Each segment begins one character after a length character: partLength gives the first
        // length, and later lengths are read at the current offset, which is why offset is
        // incremented before every substring.
        char partLength = '\u0017';
        int offset = -1;
        outer:
        while (true) {
            int key = 29;
            offset++;
            String part = packed.substring(offset, offset + partLength);
            int pass = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int position = 0;
                do {
                    int mask;
                    // Each character is XORed with key ^ mask, and mask cycles through seven
                    // values by position mod 7; for example, position 8 gives 8 % 7 = 1, so mask
                    // is 10, and with key 29 the combined value is 29 ^ 10 = 23.
                    switch (position % 7) {
                        case 0:
                            mask = 31;
                            break;
                        case 1:
                            mask = 10;
                            break;
                        case 2:
                            mask = 71;
                            break;
                        case 3:
                            mask = 40;
                            break;
                        case 4:
                            mask = 60;
                            break;
                        case 5:
                            mask = 121;
                            break;
                        default:
                            mask = 58;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (position < chars.length);
                String decoded = new String(chars).intern();
                // pass is -1 while the first packed string is read; when it runs out, packed is
                // reloaded and the first length becomes 17. With pass 0, running out stores the
                // table in strings and leaves both loops.
                switch (pass) {
                    case 0:
                        table[index++] = decoded;
                        if ((offset += partLength) < packedLength) {
                            partLength = packed.charAt(offset);
                            break;
                        }
                        strings = table;
                        break outer;
                    default:
                        table[index++] = decoded;
                        if ((offset += partLength) < packedLength) {
                            partLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        partLength = '\u0011';
                        offset = -1;
                        break;
                }
                // Key 13 applies to every segment of the second packed string, because the outer
                // loop, which resets key to 29, is not entered again once pass is 0.
                key = 13;
                offset++;
                part = packed.substring(offset, offset + partLength);
                pass = 0;
            }
        }
    }
}
