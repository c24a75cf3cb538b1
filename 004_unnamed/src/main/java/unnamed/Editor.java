/*
 * A modal dialog that shows a screen capture or a given image, lets the user stack annotation
 * layers (arrows, rectangles, circles, text) on it, and writes the flattened result to an image
 * file. Layers live in a stack: selectTool pushes a new layer only when the top one is completed,
 * and renderImage draws them bottom to top over the base image. Tool settings sit in a static
 * EditorSettings, so they are shared by all editors and carry over between dialogs. updateControls
 * keeps the toolbar in step with the current tool and the save button in step with savedPath and
 * progress. It does nothing until buildUi has run. beginTask attaches a background Future, which
 * is cancelled when another task replaces it or the dialog is hidden.
 */
package unnamed;

import annotations.NotNull;
import geometry.Point22;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.Stack;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class Editor extends JDialog implements KeyHandler {

    private static final long serialVersionUID = 1L;
    /**
     * Text table filled once by the static block below. Its entries serve as labels, MigLayout
     * constraints, the icon resource path, log messages and format patterns.
     */
    private static final String[] STRINGS;

    // The string table is stored encoded and decoded once at class load
    static {
        // The table has 34 slots, and count is the next slot to fill.
        final String[] decoded = new String[34];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 8;
        int position = -1;
        int key = 83;
        boolean lastPart = false;
        // Each pass walks packed in parts. Every char of a part is XOR-ed with key ^ mask, where
        // mask cycles through seven values by index modulo 7. The char right after a part gives
        // the next part's length. When packed is used up, a second pass starts with its own key
        // and first length, and lastPart ends the loop after that pass.
        while (true) {
            // position is incremented before the end bound is computed, so the part covers
            // [position, position + partLength); e.g. from -1 with length 8 it covers chars 0 to
            // 7.
            final String part = packed.substring(++position, position + partLength);
            final char[] chars = part.toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After this step position points at the length char, and the next iteration's
            // ++position steps past it.
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastPart) break;
            packed = "";
            packedLength = packed.length();
            partLength = 15;
            position = -1;
            key = 126;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    /**
     * A relative directory, resolved against the workspace directory in resolveDefaultPath.
     */
    public static final Path defaultDirectory = Paths.get(STRINGS[0]);
    /**
     * Half-transparent white, passed with the title text that beginTask adds.
     */
    private static final Color overlayColor = new Color(1f, 1f, 1f, 0.5f);
    /**
     * Static, so thickness, font size and colours chosen in one editor become the defaults of the
     * next.
     */
    private static EditorSettings settings = new EditorSettings();

    /**
     * The layer that currently receives input; null means no tool, which getCurrentTool reports as
     * NOTHING.
     */
    transient AnnotationLayer activeTool = null;
    transient ImagePanel canvas;

    private JPanel contentPanel;
    private BufferedImage image;
    /**
     * Static even though its accessors are instance methods, so every editor shares one output
     * path.
     */
    private static Path outputPath;
    /**
     * Bottom-to-top drawing order for renderImage; the top may be an unfinished layer that
     * selectTool reuses.
     */
    Stack<AnnotationLayer> shapes = new Stack<>();
    private JSpinner thicknessSpinner;
    private JSpinner fontSizeSpinner;
    private JLabel sizeLabel;

    private ColorPickerPanel2 strokeColorPicker;
    private JLabel strokeColorLabel;
    private ColorPickerPanel2 fillColorPicker;
    private JLabel fillColorLabel;
    private JMenuBar menuBar;

    private JPanel toolbar;
    private JProgressBar progressBar;

    private AppContext5 dialogHost;
    private final ButtonGroup toolGroup = new ButtonGroup();
    /**
     * Cleared by selectTool and discardInactiveShapes. Delete removes the active layer only while
     * it is true.
     */
    boolean shapePending = false;

    AffineTransform transform;

    /**
     * Set by beginTask; when non-null, saveImage writes there without asking for a file.
     */
    private Path savedPath;
    /**
     * Fraction from 0 to 1, shown as a percentage in the progress bar.
     */
    private double progress;
    private boolean busy;

    private JButton saveButton;
    private Future<?> task;
    /**
     * False while the file chooser is open, so handleKey ignores key presses then.
     */
    private boolean inputEnabled = true;

    /**
     * Stays null when the editor is built from an image directly; buildFileName only uses it for a
     * ScenePane.
     */
    private ComponentHost captureSource;

    private final Robot robot = new Robot();

    public BufferedImage getImage() {
        return image;
    }

    public Editor(final Window parent, @NotNull final ComponentHost captureSource, final AppContext5 dialogs)
            throws AWTException {
        // Fails fast with a message on a null source before the delegate dereferences it; scale 1
        // keeps the capture at its original size.
        this(parent, Objects.requireNonNull(captureSource, STRINGS[10]), dialogs, 1);
    }

    public Editor(final Window parent, final ComponentHost captureSource, final AppContext5 dialogs,
            final int scale) throws AWTException {
        // Captures the on-screen area of the source's canvas. captureSource is assigned only after
        // the UI is built.
        this(parent, captureRegion(new Robot(), captureSource.getCanvas()), dialogs, scale);
        this.captureSource = captureSource;
    }

    /**
     * Returns null for a zero width or height, so the image constructor builds no UI. Otherwise
     * the bounds' origin is replaced with the on-screen location, so the Robot captures screen
     * coordinates.
     */
    public static BufferedImage captureRegion(@NotNull final Robot robot, @NotNull final AppearanceProvider ao) {
        final Rectangle b = ao.getBounds();
        if (b.width == 0 || b.height == 0) return null;
        b.setLocation(ao.getLocationOnScreen());
        return robot.createScreenCapture(b);
    }

    public Editor(final Window parent, BufferedImage image, final AppContext5 dialogs, final int scale)
            throws AWTException {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        dialogHost = dialogs;

        // Enlarges by a whole factor, e.g. 400x300 at scale 2 becomes 800x600.
        if (scale > 1 && image != null) {
            image = ImageWriter.resize(image, image.getWidth() * scale,
                    image.getHeight() * scale,
                    4);
        }

        // With a null image no UI is built; progressBar stays null and updateControls returns
        // early.
        if (image != null) buildUi(image);
    }

    private void buildUi(final BufferedImage img) {
        image = img;
        if (image == null) {
            Log.logger.error(STRINGS[33]);
            return;
        }
        // Hiding rather than disposing keeps the dialog reusable. The setVisible override notifies
        // the host and cancels a running task.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        canvas = new LayerCanvas(this, img, STRINGS[22], "");

        contentPanel = new JPanel();
        contentPanel.setBorder(null);
        canvas.setBorder(new EmptyBorder(5, 5, 5, 5));

        setContentPane(contentPanel);
        contentPanel.setLayout(new MigLayout("", STRINGS[15], STRINGS[28]));

        final JPanel toolSelectPane = new JPanel();
        toolSelectPane.setBorder(new LineBorder(Color.GRAY));
        contentPanel.add(toolSelectPane, STRINGS[14]);
        toolSelectPane.setLayout(new MigLayout("", STRINGS[8], STRINGS[24]));

        final ToolButton arrowButton = new ToolButton(STRINGS[19], this, toolGroup,
                FeatureFlags.ARROWS);
        // Adding each button to the group makes the tool buttons mutually exclusive.
        toolGroup.add(arrowButton);
        toolSelectPane.add(arrowButton, STRINGS[4]);

        final ToolButton rectButton = new ToolButton(STRINGS[25], this, toolGroup,
                FeatureFlags.RECTANGLES);
        toolGroup.add(rectButton);
        toolSelectPane.add(rectButton, STRINGS[30]);

        final ToolButton circleButton = new ToolButton(STRINGS[23], this, toolGroup,
                FeatureFlags.CIRCLES);
        toolGroup.add(circleButton);
        toolSelectPane.add(circleButton, STRINGS[2]);

        final ToolButton textButton = new ToolButton(STRINGS[17], this, toolGroup,
                FeatureFlags.TEXTS);
        toolGroup.add(textButton);
        toolSelectPane.add(textButton, STRINGS[31]);

        saveButton = new JButton(STRINGS[6]);
        saveButton.setIcon(new ImageIcon(Editor.class.getResource(STRINGS[21])));
        saveButton.addActionListener(ae -> saveImage());

        toolbar = new JPanel();
        toolbar.setBorder(new LineBorder(new Color(0, 0, 0)));
        toolSelectPane.add(toolbar, STRINGS[9]);
        toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        thicknessSpinner = new JSpinner();

        // Allowed values are 1 to 60, since the range end is exclusive. SpinnerListModel.setValue
        // rejects a stored thickness outside this list.
        final SpinnerListModel thicknessModel = new SpinnerListModel(
                IntStream.range(1, 61).boxed()
                        .collect(Collectors.toList()));
        thicknessSpinner.setModel(thicknessModel);
        thicknessSpinner.setValue(settings.thickness);
        // Not focusable, so clicking it does not take keyboard focus from the dialog.
        thicknessSpinner.setFocusable(false);

        toolbar.add(thicknessSpinner);
        // Writes straight into the shared settings, so later shapes pick up the new thickness.
        thicknessSpinner.addChangeListener(e -> settings.thickness = (Integer) thicknessModel.getValue());

        fontSizeSpinner = new JSpinner();

        // Font sizes run from 8 to 79.
        final SpinnerListModel fontSizeModel = new SpinnerListModel(
                IntStream.range(8, 80).boxed().collect(Collectors.toList()));
        fontSizeSpinner.setModel(fontSizeModel);
        fontSizeSpinner.setValue(settings.fontSize);
        fontSizeSpinner.setFocusable(false);

        toolbar.add(fontSizeSpinner);
        fontSizeSpinner.addChangeListener(e -> settings.fontSize = (Integer) fontSizeModel.getValue());

        sizeLabel = new JLabel(STRINGS[13]);
        toolbar.add(sizeLabel);

        strokeColorPicker = new ColorPickerPanel2();
        toolbar.add(strokeColorPicker);
        strokeColorPicker.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
        strokeColorPicker.setColor(settings.strokeColor);

        strokeColorPicker
                .addActionListener(e -> settings.strokeColor = strokeColorPicker.getColor());

        strokeColorLabel = new JLabel(STRINGS[18]);
        toolbar.add(strokeColorLabel);

        fillColorPicker = new ColorPickerPanel2();
        toolbar.add(fillColorPicker);
        fillColorPicker.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
        fillColorPicker.setColor(settings.fillColor);

        fillColorPicker.addActionListener(e -> settings.fillColor = fillColorPicker.getColor());

        fillColorLabel = new JLabel(STRINGS[32]);
        toolbar.add(fillColorLabel);

        menuBar = new JMenuBar();
        toolbar.add(menuBar);
        toolSelectPane.add(saveButton, STRINGS[11]);

        contentPanel.add(canvas, STRINGS[26]);
        setBounds(100, 100, 1073, 767);

        progressBar = new JProgressBar(0, 100);
        contentPanel.add(progressBar, STRINGS[20]);

        // The initial tool is NOTHING, so this hides the controls that belong to specific tools.
        updateControls();
    }

    /**
     * Returns false when no file was chosen or the chooser failed. Otherwise it creates the parent
     * directories, flattens the layers and picks the image format from the file.
     */
    private boolean saveImage() {
        Path outFile = savedPath;
        if (outFile == null) {
            outFile = chooseSaveFile();
        }

        if (outFile == null) return false;

        Files2.createDirectories(outFile.getParent());
        final BufferedImage combined = renderImage();
        ImageWriter.write(combined, outFile, ImageFormat.fromFile(outFile.toFile()));

        return true;
    }

    /**
     * Offers JPG and PNG filters with a default folder and file name. Any exception is logged and
     * yields null, and keyboard input is turned back on in both cases.
     */
    private Path chooseSaveFile() {
        Path result;
        try {
            final Path defaultPath = resolveDefaultPath();
            final String defaultFileName = buildFileName();

            final String title = Messages.get(STRINGS[3], new Object[0]);
            // Keyboard handling stays off while the file chooser is open
            inputEnabled = false;

            result = ConfiguredFileChooser.chooseFileWithOptions(title, defaultPath,
                    defaultFileName, this, 0,
                    Arrays.asList(ImageFormat.JPG.getFilter(), ImageFormat.PNG.getFilter()), true);
        } catch (final Exception e1) {
            Log.logger.error(Log.stackTrace(e1));
            result = null;
        }
        inputEnabled = true;
        return result;
    }

    /**
     * Copies the base image at its size and type, then draws each layer in stack order. An
     * identity transform places layers in image coordinates regardless of any canvas zoom.
     */
    private BufferedImage renderImage() {
        final BufferedImage combined = new BufferedImage(image.getWidth(), image.getHeight(),
                image.getType());

        final Graphics g2 = combined.createGraphics();
        g2.drawImage(image, 0, 0, null);

        final AffineTransform zoom = new AffineTransform();

        for (final AnnotationLayer s : shapes) {
            s.draw(g2, zoom, false);
        }
        g2.dispose();
        return combined;
    }

    /**
     * Falls back to Files2.defaultDirectory when any step of the workspace lookup throws.
     */
    protected Path resolveDefaultPath() {
        Path path;
        try {
            final ClashContext context = AppState.getInstance().getClashContext();
            path = dialogHost.getSession().getWorkspace().getPaths().getDirectory(context).resolve(defaultDirectory);
        } catch (final Exception e1) {
            Log.logger.error(Log.stackTrace(e1));
            path = Files2.defaultDirectory;
        }
        return path;
    }

    /**
     * Builds the name as a prefix plus the current time formatted with a pattern. For a ScenePane
     * source the prefix becomes the campaign name plus a space; a failure keeps the default
     * prefix.
     */
    private String buildFileName() {
        String filePrefix = STRINGS[12];
        if (captureSource instanceof ScenePane) {
            try {
                final ClashContext context = AppState.getInstance().getClashContext();
                context.unFrozenClock();
                filePrefix = ((ScenePane<?>) captureSource).getCampaign().getName() + " ";
            } catch (final Exception e1) {
                Log.logger.error(Log.stackTrace(e1));
            }
        }
        final String defaultFileName = filePrefix + DateUtils.currentFormatted(STRINGS[1]);
        return defaultFileName;
    }

    /**
     * windowDetected is stored as busy, which drives the progress bar and the save button state.
     */
    public void updateProgress(final boolean windowDetected, final double fImageLoaded) {
        busy = windowDetected;
        progress = fImageLoaded;
        updateControls();
    }

    public Path getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(final Path outputPath) {
        Editor.outputPath = outputPath;
    }

    /**
     * Sets the dialog title from a format, remembers the save target, and pushes a text layer with
     * the title at (5, 5) in size 100. An unfinished earlier task is cancelled with interruption
     * before it is replaced.
     */
    public void beginTask(final String title, final Path path, final Future<?> future) {
        setTitle(CollectionUtils.format(STRINGS[7], new Object[] { title }));
        savedPath = path;

        // Add the title to the image
        final TextAnnotation ta = new TextAnnotation(this);
        ta.setContent(title, new Point2D.Double(5, 5), Color.BLACK,
                overlayColor);
        ta.setFontSize(100);
        shapes.push(ta);

        selectTool(FeatureFlags.CIRCLES);

        updateControls();

        if (task != null && !task.isDone()) task.cancel(true);
        task = future;
    }

    /**
     * fresh is true when the stack is empty or its top is completed; only then is a new layer of
     * the requested type pushed. Otherwise the unfinished top is reused and cast to that type.
     * NOTHING leaves activeTool unchanged, and the cursor follows the active tool.
     */
    public AnnotationLayer selectTool(final FeatureFlags t) {
        final boolean fresh = shapes.isEmpty() || shapes.peek().isCompleted();
        switch (t) {
            case NOTHING:
                break;
            case ARROWS:
                if (fresh) shapes.push(new ArrowTool(this));
                activeTool = (ArrowTool) shapes.peek();
                break;
            case CIRCLES:
                if (fresh) shapes.push(new CircleTool(this));
                activeTool = (CircleTool) shapes.peek();
                break;
            case RECTANGLES:
                if (fresh) shapes.push(new RectangleShapeTool(this));
                activeTool = (RectangleShapeTool) shapes.peek();
                break;
            case TEXTS:
                if (fresh) shapes.push(new TextAnnotation(this));
                activeTool = (TextAnnotation) shapes.peek();
                break;
        }

        shapePending = false;
        updateControls();

        int cursorType = Cursor.DEFAULT_CURSOR;
        if (activeTool != null) cursorType = activeTool.getCursorType();

        setCursor(new Cursor(cursorType));

        return activeTool;
    }

    /**
     * Removes every uncompleted layer anywhere in the stack, not just the top, then clears the
     * active tool.
     */
    public void discardInactiveShapes() {
        if (shapes.isEmpty()) return;

        for (final Iterator<AnnotationLayer> it = shapes.iterator(); it.hasNext();) {
            final AnnotationLayer shape = it.next();
            if (!shape.isCompleted()) it.remove();
        }

        revalidate();
        repaint();
        shapePending = false;

        activeTool = null;

        updateControls();
    }

    /**
     * Hides the dialog, which also runs the host notification and task cancellation in setVisible.
     */
    public void dismiss() {
        setVisible(false);
        if (dialogHost != null) dialogHost.dialogClosed(this);
    }

    /**
     * Control visibility comes from the tool's FeatureFlags; the size label shows when either
     * spinner does. Example: with a savedPath, busy and progress 0.03, the button is disabled with
     * busy text. At 0.5 it shows the file name and is enabled. The bar truncates, so 0.456 shows
     * 45.
     */
    public void updateControls() {
        if (progressBar == null) return;

        final FeatureFlags value = getCurrentTool();
        thicknessSpinner.setVisible(value.showsThickness());
        fontSizeSpinner.setVisible(value.showsFontSize());
        sizeLabel.setVisible(value.showsThickness() || value.showsFontSize());

        strokeColorPicker.setVisible(value.showsStrokeColor());
        strokeColorLabel.setVisible(value.showsStrokeColor());

        fillColorPicker.setVisible(value.showsFillColor());
        fillColorLabel.setVisible(value.showsFillColor());

        menuBar.setVisible(value.showsMenu());

        if (savedPath != null) {
            if (busy && progress < 0.05) {
                saveButton.setText(STRINGS[27]);
                saveButton.setEnabled(false);
            } else {
                saveButton.setText(STRINGS[5] + savedPath.getFileName());
                saveButton.setEnabled(true);
            }
        } else {
            saveButton.setText(STRINGS[16]);
        }

        toolbar.revalidate();
        toolbar.repaint();

        progressBar.setVisible(busy);
        progressBar.setValue((int) (progress * 100));

        canvas.repaint();
    }

    /**
     * Copies the coordinates into the geometry library's point type.
     */
    public static Point22 convertPoint(final Point2D p) {
        return new Point22(p.getX(), p.getY());
    }

    /**
     * The setters update both the widget and the shared settings so the two stay in step.
     */
    public void setStrokeColor(final Color c) {
        strokeColorPicker.setColor(c);
        settings.strokeColor = c;
    }

    public Color getStrokeColor() {
        return settings.strokeColor;
    }

    public void setFillColor(final Color c) {
        fillColorPicker.setColor(c);
        settings.fillColor = c;
    }

    public Color getFillColor() {
        return settings.fillColor;
    }

    public void setThickness(final int thickness) {
        thicknessSpinner.setValue(thickness);
        settings.thickness = thickness;
    }

    public int getThickness() {
        return settings.thickness;
    }

    public void setFontSize(final int fontSize) {
        fontSizeSpinner.setValue(fontSize);
        settings.fontSize = fontSize;
    }

    public int getFontSize() {
        return settings.fontSize;
    }

    /**
     * Reads the spinner itself, unlike getFontSize, which reads the shared settings.
     */
    public int readFontSize() {
        return (Integer) fontSizeSpinner.getValue();
    }

    @Override
    public boolean handleKey(final KeyEvent e) {
        // Starts as isActive(), so key events for the active dialog are consumed even when no
        // branch handles them.
        boolean consumed = isActive();

        if (e.getID() == KeyEvent.KEY_PRESSED && inputEnabled) {
            // An active text tool sees the key first, and its result replaces the default.
            if (activeTool instanceof final TextAnnotation activeTextTool)
                consumed = activeTextTool.handleKey(e);

            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                // With no active tool, Escape only clears the tool button selection. Otherwise
                // unfinished layers are discarded, keeping the previous tool type.
                if (activeTool == null) {
                    toolGroup.clearSelection();
                } else {
                    final FeatureFlags lastTool = activeTool.getType();

                    discardInactiveShapes();

                    // Activate a tool again
                    if (shapePending) {
                        selectTool(lastTool);
                    }
                }

                updateControls();
                consumed = true;
            }

            // Ctrl+Z only logs a message and is consumed.
            if (e.getKeyCode() == KeyEvent.VK_Z && e.isControlDown()) {
                Log.logger.debug(STRINGS[29]);
                consumed = true;
            }

            // Delete removes the active layer only while shapePending is set.
            if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                if (activeTool != null && shapePending) removeShape(activeTool);
                consumed = true;
            }
            revalidate();
            repaint();
        }
        if (consumed) e.consume();

        return consumed;
    }

    /**
     * Returns a 10x10 box whose top-left lies 10 pixels left of and above the mouse; e.g. a mouse
     * at (50, 40) gives (40, 30, 10, 10). Returns null when the pointer is not over the canvas.
     */
    public Rectangle2D getCursorArea() {
        float w = 20f, h = 20f;

        final Point2D p = canvas.getMousePosition();
        if (p != null) return new Rectangle2D.Double(p.getX() - w / 2, p.getY() - h / 2, w / 2,
                h / 2);

        return null;
    }

    /**
     * Stack.remove drops the first element equal to s.
     */
    private void removeShape(final AnnotationLayer s) {
        shapes.remove(s);
    }

    /**
     * Showing notifies the host. Hiding notifies the host and cancels a running task with
     * interruption.
     */
    @Override
    public void setVisible(final boolean visible) {
        if (visible) {
            dialogHost.dialogOpened(this);
        } else {
            dialogHost.dialogClosed(this);
            if (task != null && !task.isDone()) task.cancel(true);
        }
        super.setVisible(visible);
    }

    /**
     * Maps "no active tool" to NOTHING so callers never see null.
     */
    public FeatureFlags getCurrentTool() {
        return activeTool == null ? FeatureFlags.NOTHING : activeTool.getType();
    }

    public Object open() { return null; }
}
