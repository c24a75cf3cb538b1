/*
 * A modal dialog that shows a captured image of a component, lets the user draw arrows,
 * rectangles, circles and text labels over it, and saves the merged picture. The constructors
 * capture the component with a Robot, optionally scale the result, then setupUi builds the
 * toolbar, the canvas and the progress bar. Drawn objects live in a stack: selectTool pushes a new
 * object only when the top one is placed, and activeTool points at that top object. Tool settings
 * are static, so they are shared by every dialog. refreshControls keeps widget visibility and the
 * save button in step with the current tool and the task progress.
 */
package unnamed;

import annotations.NonNull;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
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

import geometry.Interval;
import net.miginfocom.swing.MigLayout;

/**
 * handleKey fulfils KeyHandler, and setVisible registers this dialog with appContext while it is
 * shown and unregisters it when hidden.
 */
public class ScreenshotDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = 1L;

	/**
	 * Table of text constants filled by the static block below and read by index for labels,
	 * layout constraints, resource paths and log messages.
	 */
	private static final String[] strings;

	/* Dekódování textových konstant: dva bloky, každý s vlastním klíčem. */
	static {
		// The array holds 34 entries, so the chunks of both blocks together must not exceed that
		// count. Each block is cut into chunks: the first chunk is 11 chars long, and each later
		// chunk's length is the char that directly precedes it. Every char is XORed with the
		// block's key XORed with a mask entry chosen by the char's index modulo 7.
		String[] decoded = new String[34];
		int count = 0;
		String[] blocks = { "", "" };
		int[] keys = { 76, 13 };
		int[] mask = { 63, 119, 113, 72, 1, 34, 60 };
		for (int block = 0; block < blocks.length; block++) {
			String data = blocks[block];
			int pos = 0;
			int chunkLength = 11;
			while (true) {
				char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
				for (int index = 0; index < chars.length; index++) {
					chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
				}
				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				if (pos >= data.length()) {
					break;
				}
				// The length char is consumed here and skipped by the pos++ below, so it never
				// becomes part of the decoded text.
				chunkLength = data.charAt(pos);
				pos++;
			}
		}
		strings = decoded;
	}

	/**
	 * Static initializers run in textual order, so the decoding block must stay above this field,
	 * which already reads the table.
	 */
	public final static Path outputDir = Paths.get(strings[28]);


	/* poloprůhledné pozadí popisku */
	private static final Color overlayColor = new Color(1f, 1f, 1f, 0.5f);

	/**
	 * Static and therefore shared by all dialogs; stroke, font size and colours chosen in one
	 * dialog carry over to the next.
	 */
	private static ToolSettings settings = new ToolSettings();
	/**
	 * Aktuálně používaný nástroj.
	 */
	transient ScreenshotAnnotation activeTool = null;

	transient ImagePanel canvas;
	private JPanel contentPanel;

	/**
	 * Zachycený obrázek z plátna.
	 */
	private BufferedImage image;


	/**
	 * Naposledy nastavená cesta.
	 */
	private static Path lastPath;

	/**
	 * Zásobník aktuálních nakreslených objektů. Poslední přidaný s horním indexem
	 * je poslední, který se vykresluje v seznamu.
	 */
	Stack<ScreenshotAnnotation> annotations = new Stack<>();


	/*widgets*/
	private JSpinner strokeSpinner;
	private JSpinner fontSizeSpinner;
	private JLabel sizeLabel;
	private ColorPickerPanel4 primaryColorButton;
	private JLabel primaryColorLabel;
	private ColorPickerPanel4 secondaryColorButton;
	private JLabel secondaryColorLabel;

	private JMenuBar menuBar;

	private JPanel toolOptionsPanel;
	private JProgressBar progressBar;
	private AppContext4 appContext;
	private final ButtonGroup toolGroup = new ButtonGroup();

	/** Příznak, zda použít původní stiskovací nástroj i po vytvoření objektu. */
	boolean reopenTool = false;

	AffineTransform transform;


	private Path savedFile;
	private double progress;
	private boolean working;
	private JButton saveButton;
	private Future<?> task;
	/**
	 * Turned off while the save file chooser is open, so handleKey ignores key presses during the
	 * file selection.
	 */
	private boolean shortcutsEnabled = true;
	/**
	 * Set only by the constructor that takes a ComponentHost, and only after delegation;
	 * buildFileName reads it to add a scene name.
	 */
	private ComponentHost<?> captureSource;
	private final Robot robot = new Robot();

	public BufferedImage getImage() {
		return image;
	}

	public ScreenshotDialog(Window parent, @NonNull ComponentHost<?> source, AppContext4 context) throws AWTException {
		// Delegates with a scale of 1, so the captured image keeps its size.
		this(parent, Objects.requireNonNull(source, strings[10]), context, 1);
	}

	public ScreenshotDialog(Window parent, ComponentHost<?> source, AppContext4 context, int scale) throws AWTException {
		// The screen is captured before the dialog exists. A zero-sized component yields a null
		// image, and the dialog is then built without any UI.
		this(parent, captureScreen(new Robot(), source.getCanvas()), context, scale);

		this.captureSource = source;
	}

	public static BufferedImage captureScreen(@NonNull Robot robot, @NonNull java.awt.Component camera) {
		// getBounds gives the size and a position relative to the parent. The position is replaced
		// with the screen location because createScreenCapture works in screen coordinates.
		var r = camera.getBounds();
		if(r.width == 0 || r.height == 0) return null;

		var loc = camera.getLocationOnScreen();
		r.setLocation(loc);
		return robot.createScreenCapture(r);
	}

	public ScreenshotDialog(Window parent, BufferedImage img, AppContext4 context, int scale) throws AWTException {
		super(parent, ModalityType.APPLICATION_MODAL);
		this.appContext = context;

		// A scale of 2 turns a 400x300 capture into 800x600; a scale of 1 or less leaves the image
		// unchanged.
		if (scale > 1 && img != null) {
			img = ImageUtil.scale(img, img.getWidth() * scale, img.getHeight() * scale, Image.SCALE_SMOOTH);
		}


		// With a null image setupUi is skipped, progressBar stays null, and refreshControls
		// returns early from then on.
		if (img != null) this.setupUi(img);

	}

	/**
	 * Inicializuje komponenty.
	 *
	 * @param img zachycený screenshot
	 */
	private void setupUi(BufferedImage img) {
		image = img;
		if(image == null) {
			Log.logger.error(strings[33]);
			return;
		}

		// Hiding instead of disposing keeps the dialog and its annotations for reuse; close() also
		// only hides.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		canvas = new ScreenshotCanvas(this, image, strings[11], "");

		/*setup panels*/
		contentPanel = new JPanel();
		contentPanel.setBorder(null);


		canvas.setBorder(new EmptyBorder(5, 5, 5, 5));

		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[5], strings[17]));


		JPanel toolSettingsPanel = new JPanel();
		toolSettingsPanel.setBorder(new LineBorder(Color.GRAY));

		contentPanel.add(toolSettingsPanel, strings[6]);
		toolSettingsPanel.setLayout(new MigLayout("", strings[26], strings[0]));

		/*tool buttons*/
		ToolButton btnArrow = new ToolButton(strings[8], this, toolGroup, ObjectType.ARROWS);
		toolGroup.add(btnArrow);
		toolSettingsPanel.add(btnArrow, strings[12]);

		ToolButton btnRectangle = new ToolButton(strings[20], this, toolGroup, ObjectType.RECTANGLES);
		toolGroup.add(btnRectangle);
		toolSettingsPanel.add(btnRectangle, strings[2]);

		ToolButton btnCircle = new ToolButton(strings[24], this, toolGroup, ObjectType.CIRCLES);
		toolGroup.add(btnCircle);
		toolSettingsPanel.add(btnCircle, strings[15]);

		ToolButton btnTekst = new ToolButton(strings[31], this, toolGroup, ObjectType.TEXTS);
		toolGroup.add(btnTekst);
		toolSettingsPanel.add(btnTekst, strings[7]);


		/*save button*/
		saveButton = new JButton(strings[13]);
		saveButton.setIcon(new ImageIcon(ScreenshotDialog.class.getResource(strings[25])));
		saveButton.addActionListener(event -> save());


		/*additional widgets*/
		toolOptionsPanel = new JPanel();
		toolOptionsPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
		toolSettingsPanel.add(toolOptionsPanel, strings[29]);
		toolOptionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

		/*stroke spinner*/
		strokeSpinner = new JSpinner();
		// IntStream.range excludes its end, so stroke widths run from 1 to 60. SpinnerListModel
		// rejects values outside its list, so settings.strokeWidth must lie in that range or
		// setValue throws.
		var strokeModel = new SpinnerListModel(IntStream.range(1, 61).boxed().collect(Collectors.toList()));
		strokeSpinner.setModel(strokeModel);
		strokeSpinner.setValue(settings.strokeWidth);
		strokeSpinner.setFocusable(false);
		toolOptionsPanel.add(strokeSpinner);
		// The listener writes straight into the shared static settings, which newly created
		// annotations can then read through the getters.
		strokeSpinner.addChangeListener(event -> settings.strokeWidth = (Integer) strokeModel.getValue());

		/*font size spinner*/
		fontSizeSpinner = new JSpinner();
		// Font sizes from 8 to 79; settings.fontSize must be one of them for the setValue below.
		var fontSizeModel = new SpinnerListModel(IntStream.range(8, 80).boxed().collect(Collectors.toList()));
		fontSizeSpinner.setModel(fontSizeModel);
		fontSizeSpinner.setValue(settings.fontSize);
		fontSizeSpinner.setFocusable(false);
		toolOptionsPanel.add(fontSizeSpinner);
		fontSizeSpinner.addChangeListener(event -> settings.fontSize = (Integer) fontSizeModel.getValue());

		sizeLabel = new JLabel(strings[30]);
		toolOptionsPanel.add(sizeLabel);

		/*stroke colour button*/
		primaryColorButton = new ColorPickerPanel4();
		toolOptionsPanel.add(primaryColorButton);
		primaryColorButton.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		primaryColorButton.setAwtColor(settings.primaryColor);
		primaryColorButton.addActionListener(event -> settings.primaryColor = primaryColorButton.getAwtColor());

		primaryColorLabel = new JLabel(strings[9]);
		toolOptionsPanel.add(primaryColorLabel);

		/*fill colour button*/
		secondaryColorButton = new ColorPickerPanel4();
		toolOptionsPanel.add(secondaryColorButton);
		secondaryColorButton.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		secondaryColorButton.setAwtColor(settings.secondaryColor);
		secondaryColorButton.addActionListener(event -> settings.secondaryColor = secondaryColorButton.getAwtColor());

		secondaryColorLabel = new JLabel(strings[19]);
		toolOptionsPanel.add(secondaryColorLabel);

		menuBar = new JMenuBar();
		toolOptionsPanel.add(menuBar);


		/*finish the settings panel*/
		toolSettingsPanel.add(saveButton, strings[23]);


		/*image container*/
		contentPanel.add(canvas, strings[14]);
		setBounds(100, 100, 1073, 767);


		progressBar = new JProgressBar(0, 100);
		contentPanel.add(progressBar, strings[3]);

		// Runs last because it touches every widget created above and sets the first visibility
		// state.
		refreshControls();
	}

	/**
	 * Uložení obrázku.
	 *
	 * @return true, pokud byl soubor uložen, jinak false
	 */
	private boolean save() {
		// A path given by beginTask skips the file chooser. Cancelling the chooser yields null,
		// and the method returns false without writing anything.
		Path outPath = savedFile;
		if (outPath == null) {
			outPath = chooseSaveFile();
		}

		if (outPath == null) return false;

		/*create directories*/
		FileUtils2.ensureDirectory(outPath.getParent());

		// The image format comes from the file's extension, and the saved picture is the capture
		// merged with every annotation.
		ImageUtil.save(renderImage(), outPath, ImageFormat.fromFile(outPath.toFile()));
		return true;
	}

	/**
	 * Otevře dialog pro uložení obrázku a vrátí nastavenou cestu.
	 *
	 * @return vybraná cesta k uložení
	 */
	private Path chooseSaveFile() {
		Path result = null;
		try {
			Path initialPath = resolveOutputPath();

			String initialFilename = buildFileName();

			String windowTitle = Messages.getMessage(strings[1]);

			/* Během výběru souboru jsou klávesové zkratky potlačeny. */
			shortcutsEnabled = false;

			result = ConfiguredFileChooser.chooseFileWithOptions(windowTitle, initialPath, initialFilename, this, 0,
					Arrays.asList(ImageFormat.JPG.getFilter(), ImageFormat.PNG.getFilter()), true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}

		// Runs after the try/catch, so shortcuts come back even when the chooser throws.
		shortcutsEnabled = true;
		return result;
	}

	/**
	 * Vykreslení spojení obrázku a anotací.
	 *
	 * @return aktuální obrázek s nakreslenými objekty
	 */
	private BufferedImage renderImage() {
		// A new image with the capture's size and type, so drawing never changes the stored
		// capture.
		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
		Graphics gResult = result.createGraphics();
		gResult.drawImage(image, 0, 0, null);

		// An identity transform makes the annotations draw in image pixel coordinates, independent
		// of how the canvas displays the image.
		AffineTransform transform = new AffineTransform();

		// The Stack iterates from the bottom, so the most recently added object is painted on top.
		for (ScreenshotAnnotation ob : annotations) {
			ob.draw(gResult, transform, false);
		}
		gResult.dispose();
		return result;
	}


	/**
	 * Načte cestu výstupního adresáře pro aktuální workspace.
	 */
	protected Path resolveOutputPath() {
		try {
			Bounds2 bounds = App2.current().activeBounds();
			// The workspace folder for the active bounds with outputDir appended. Any failure is
			// logged and FileUtils2.defaultDir is used instead.
			return appContext.getWorkspace().getStorage().resolveFolder(bounds).resolve(outputDir);

		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}

		return FileUtils2.defaultDir;
	}

	/**
	 * Sestaví název souboru pro uložení screenu.
	 *
	 * @return datumový řetězec s přidaným jménem scény, pokud existuje
	 */
	private String buildFileName() {
		// The default middle part is used unless the source is a ScenePane whose campaign name can
		// be read; in that case the name plus a space replaces it, and the current time formatted
		// with a pattern is appended.
		String middle = strings[18];

		if (captureSource instanceof ScenePane) {
			try {
				App2.current().activeBounds().refresh();
				middle = ((ScenePane<?>) captureSource).getCampaign().getName() + " ";
			} catch (Exception e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}
		return middle + DateFormatter.formatCurrentTime(strings[22]);
	}

	/**
	 * Nastaví hodnoty pro progressBar.
	 *
	 * @param working období běhu
	 * @param value value
	 */
	public void setProgress(boolean working, double value) {
		// value is a fraction: 0.42 shows as 42 on the 0–100 bar. Below 0.05 while working, the
		// save button stays disabled.
		this.working = working;
		progress = value;
		refreshControls();
	}

	/**
	 * Getter pro atribut {@link #lastPath}.
	 *
	 * @return the lastPath
	 */
	public Path getLastPath() {
		return lastPath;
	}

	/**
	 * Setter pro atribut {@link #lastPath}.
	 *
	 * @param lastPath the lastPath to set
	 */
	public void setLastPath(Path lastPath) {
		// Static, so the path is shared by all dialogs.
		ScreenshotDialog.lastPath = lastPath;
	}

	public void beginTask(String title, Path savePath, Future<?> task) {
		this.setTitle(CollectionUtil.format(strings[27], title));
		this.savedFile = savePath;

		/* Přidáme popisek s titulkem do levého horního rohu obrázku*/
		TextLabel textLabel = new TextLabel(this);
		textLabel.setup(title, new Point2D.Double(5, 5), Color.BLACK, overlayColor);
		textLabel.setFontSize(100);
		annotations.push(textLabel);


		selectTool(ObjectType.CIRCLES);
		refreshControls();

		// An unfinished earlier task is cancelled with interruption before the new one replaces
		// it.
		if (this.task != null && !this.task.isDone()) {
			this.task.cancel(true);
		}
		this.task = task;
	}

	/**
	 * Zvolení nástroje podle stisknutého tlačítka. Přidá na vrchol zásobníku objekt.
	 */
	public ScreenshotAnnotation selectTool(ObjectType objectType) {
		// A new object is pushed only when the stack is empty or its top is placed; otherwise the
		// unplaced top object becomes the active tool again. For NOTHING, activeTool keeps its
		// previous value.
		boolean push = annotations.isEmpty() || annotations.peek().isPlaced();

		switch (objectType) {
			case NOTHING:
				break;
			case ARROWS:
				if (push) annotations.push(new ArrowAnnotation(this));
				activeTool = (ArrowAnnotation) annotations.peek();
				break;
			case RECTANGLES:
				if (push) annotations.push(new RectangleAnnotation(this));
				activeTool = (RectangleAnnotation) annotations.peek();
				break;
			case CIRCLES:
				if (push) annotations.push(new CircleAnnotation(this));
				activeTool = (CircleAnnotation) annotations.peek();
				break;
			case TEXTS:
				if (push) annotations.push(new TextLabel(this));
				activeTool = (TextLabel) annotations.peek();
				break;
			default:
				break;
		}

		reopenTool = false;
		refreshControls();

		// The annotation's type is used as an AWT cursor id; 0 is Cursor.DEFAULT_CURSOR, used when
		// no tool is active.
		int cursorType = 0;
		if (activeTool != null) {
			cursorType = activeTool.getType();
		}
		setCursor(new Cursor(cursorType));

		return activeTool;
	}

	/**
	 * Odstraní ze zásobníku všechny neaktivní objekty.
	 */
	public void removeInactive() {
		if (annotations.isEmpty()) return;

		// Removing through the iterator is the only way to delete during this loop without a
		// ConcurrentModificationException. Every unplaced object is dropped, so activeTool is
		// cleared as well.
		for (Iterator<ScreenshotAnnotation> iterator = annotations.iterator(); iterator.hasNext(); ) {
			ScreenshotAnnotation annotation = iterator.next();
			if (!annotation.isPlaced()) {
				iterator.remove();
			}
		}

		revalidate();
		repaint();
		activeTool = null;
		reopenTool = false;
		refreshControls();
	}

	/**
	 * Zavře okno nastavení screenshotu, ale okno nesmaže.
	 */
	public void close() {
		setVisible(false);
		if (appContext != null) {
			appContext.unregister(this);
		}
	}

	public void refreshControls() {
		// progressBar exists only after setupUi, so this guard protects every widget access below.
		if (progressBar == null) return;

		// NOTHING hides all tool options, because that type uses none of them.
		ObjectType currentToolType = getCurrentToolType();
		strokeSpinner.setVisible(currentToolType.usesStroke());
		fontSizeSpinner.setVisible(currentToolType.usesFontSize());
		sizeLabel.setVisible(currentToolType.usesStroke() || currentToolType.usesFontSize());
		primaryColorButton.setVisible(currentToolType.usesPrimaryColor());
		primaryColorLabel.setVisible(currentToolType.usesPrimaryColor());
		secondaryColorButton.setVisible(currentToolType.usesSecondaryColor());
		secondaryColorLabel.setVisible(currentToolType.usesSecondaryColor());
		menuBar.setVisible(currentToolType.usesMenu());


		/*text tlačítka*/
		if (savedFile != null) {
			if (working && progress < 0.05) {
				saveButton.setText(strings[4]);
				saveButton.setEnabled(false);
			} else {
				saveButton.setText(strings[16] + savedFile.getFileName());
				saveButton.setEnabled(true);
			}
		} else {
			saveButton.setText(strings[32]);
		}

		toolOptionsPanel.revalidate();
		toolOptionsPanel.repaint();

		progressBar.setVisible(working);
		progressBar.setValue((int) (progress * 100));

		canvas.repaint();
	}

	public static Interval toPoint(Point2D point) {
		// The point's x and y become the two ends of the Interval.
		return new Interval(point.getX(), point.getY());
	}

	public void setPrimaryColor(Color color) {
		// Each setter updates the widget and the shared settings. For the spinners a value outside
		// the list throws before settings changes.
		primaryColorButton.setAwtColor(color);
		settings.primaryColor = color;
	}

	public Color getPrimaryColor() {
		return settings.primaryColor;
	}

	public void setSecondaryColor(Color color) {
		secondaryColorButton.setAwtColor(color);
		settings.secondaryColor = color;
	}

	public Color getSecondaryColor() {
		return settings.secondaryColor;
	}

	public void setStrokeWidth(int value) {
		strokeSpinner.setValue(value);
		settings.strokeWidth = value;
	}

	public int getStrokeWidth() {
		return settings.strokeWidth;
	}

	public void setFontSize(int value) {
		fontSizeSpinner.setValue(value);
		settings.fontSize = value;
	}

	public int getFontSize() {
		return settings.fontSize;
	}

	public int readFontSize() {
		// Reads the spinner itself, not settings.fontSize.
		return (int) fontSizeSpinner.getValue();
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		// Starts as whether this window is active, so the dialog claims keys while focused even
		// when no shortcut matches.
		boolean eventConsumed = isActive();

		if (event.getID() == KeyEvent.KEY_PRESSED && shortcutsEnabled) {
			// A text label gets the key first. The checks below can still override its answer, for
			// example Escape always ends as consumed.
			if (activeTool instanceof TextLabel) {
				eventConsumed = ((TextLabel) activeTool).handleKey(event);
			}
			if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
				// Escape with no tool clears the button selection. With a tool it drops unplaced
				// objects and, if reopenTool is set, selects the same tool type again.
				if (activeTool == null) {
					toolGroup.clearSelection();
				} else {
					ObjectType currentToolType = activeTool.getObjectType();
					removeInactive();
					if (reopenTool) {
						selectTool(currentToolType);
					}
				}
				refreshControls();
				eventConsumed = true;
			}
			// Ctrl+Z only writes a debug log entry and consumes the key.
			if (event.getKeyCode() == KeyEvent.VK_Z && event.isControlDown()) {
				Log.logger.debug(strings[21]);
				eventConsumed = true;
			}
			if(event.getKeyCode() == KeyEvent.VK_DELETE) {
				// Delete removes the active object only when reopenTool is set.
				if(activeTool != null && reopenTool) {
					removeAnnotation(activeTool);
				}
				eventConsumed = true;
			}
			this.revalidate();
			this.repaint();
		}
		if (eventConsumed) {
			event.consume();
		}
		return eventConsumed;
	}

	public Rectangle2D mouseRegion() {
		float width = 20;
		float height = 20;
		Point2D mousePosition = canvas.getMousePosition();
		if (mousePosition != null) {
			// The origin is 10 px up and left of the pointer and the size is 10x10, so the pointer
			// sits at the rectangle's bottom-right corner. Null when the pointer is outside the
			// canvas.
			return new Rectangle2D.Double(mousePosition.getX() - width / 2, mousePosition.getY() - height / 2, width / 2, height / 2);
		}
		return null;
	}

	private void removeAnnotation(ScreenshotAnnotation annotation) {
		// Stack.remove(Object) removes the first equal element, searching from the bottom.
		annotations.remove(annotation);
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			appContext.register(this);
		} else {
			appContext.unregister(this);
			// Hiding the dialog also cancels an unfinished task with interruption.
			if (task != null && !task.isDone()) {
				task.cancel(true);
			}
		}

		super.setVisible(b);
	}

	public ObjectType getCurrentToolType() {
		// Maps having no active tool to NOTHING, so callers never get null.
		return (activeTool == null) ? ObjectType.NOTHING : activeTool.getObjectType();
	}

}
