package unnamed;

import annotations2.ParamMemberTarget;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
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

import geometry2.Point3;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class AnnotationDialog extends JDialog implements KeyFilter2 {

	private static final long serialVersionUID = 1L;
	private static final String[] STRINGS;

	static {
		// unpacks the string table from two blocks of length-prefixed, xor-masked chunks
		String[] decoded = new String[34];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0014';
		int key = 17;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 27;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 115;
					break;
				case 4:
					mask = 12;
					break;
				case 5:
					mask = 28;
					break;
				default:
					mask = 38;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u000e';
			key = 81;
			lastBlock = true;
			pos = -1;
		}
		STRINGS = decoded;
	}

	public static final Path workDir = Paths.get(STRINGS[19]);
	private static final Color maskColor = new Color(1.0f, 1.0f, 1.0f, 0.5f);
	private static Settings2 settings = new Settings2();
	transient OverlayItem activeTool = null;
	transient ImageCanvas canvas;
	private JPanel contentPanel;
	private BufferedImage screenshot;
	private static Path lastDirectory;
	Stack<OverlayItem> annotations = new Stack<>();
	private JSpinner strokeWidthSpinner;
	private JSpinner fontSizeSpinner;
	private JLabel fontSizeLabel;
	private LocaleRegistry strokeColorButton;
	private JLabel strokeColorLabel;
	private LocaleRegistry fillColorButton;
	private JLabel fillColorLabel;
	private JMenuBar moreMenu;
	private JPanel optionsPanel;
	private JProgressBar progressBar;
	private AppContext4 appContext;
	private final ButtonGroup toolGroup = new ButtonGroup();
	boolean toolReady = false;
	AffineTransform transform;
	private Path savePath;
	private double progress;
	private boolean busy;
	private JButton saveButton;
	private Future<?> pendingTask;
	private boolean interactive = true;
	private ComponentHost source;
	private final Robot robot = new Robot();

	public BufferedImage getScreenshot() {
		return screenshot;
	}

	public AnnotationDialog(Window owner, @ParamMemberTarget ComponentHost source, AppContext4 appContext)
			throws AWTException {
		this(owner, Objects.requireNonNull(source, STRINGS[0]), appContext, 1);
	}

	public AnnotationDialog(Window owner, ComponentHost source, AppContext4 appContext, int scaleFactor)
			throws AWTException {
		this(owner, captureScreen(new Robot(), source.getCanvas()), appContext, scaleFactor);
		this.source = source;
	}

	public static BufferedImage captureScreen(@ParamMemberTarget Robot robot,
			@ParamMemberTarget AppearanceProvider appearance) {
		Rectangle area = appearance.getBounds();
		if ((area.width != 0) && (area.height != 0)) {
			area.setLocation(appearance.getLocationOnScreen());
			return robot.createScreenCapture(area);
		} else {
			return null;
		}
	}

	public AnnotationDialog(Window owner, BufferedImage image, AppContext4 appContext, int scaleFactor)
			throws AWTException {
		super(owner, ModalityType.APPLICATION_MODAL);
		this.appContext = appContext;
		if (scaleFactor > 1 && image != null)
			image = ImageUtil.resize(image, scaleFactor * image.getWidth(), scaleFactor * image.getHeight(), 4);
		if (image != null)
			buildUi(image);
	}

	private void buildUi(BufferedImage image) {
		this.screenshot = image;
		if (this.screenshot == null) {
			Log.logger.error(STRINGS[13]);
			return;
		}
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		canvas = new OverlayCanvas(this, screenshot, STRINGS[26], "");
		contentPanel = new JPanel();
		contentPanel.setBorder(null);
		canvas.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", STRINGS[11], STRINGS[12]));
		
		{
			JPanel actionBar = new JPanel();
			actionBar.setBorder(new LineBorder(Color.GRAY));
			contentPanel.add(actionBar, STRINGS[16]);
			actionBar.setLayout(new MigLayout("", STRINGS[2], STRINGS[22]));
			{
				GroupToggleButton btnArrow = new GroupToggleButton(STRINGS[1], this, toolGroup, Option.ARROWS);
				toolGroup.add(btnArrow);
				actionBar.add(btnArrow, STRINGS[15]);
			}
			{
				GroupToggleButton btnRectangle = new GroupToggleButton(STRINGS[9], this, toolGroup, Option.RECTANGLES);
				toolGroup.add(btnRectangle);
				actionBar.add(btnRectangle, STRINGS[33]);
			}
			{
				GroupToggleButton btnCircle = new GroupToggleButton(STRINGS[18], this, toolGroup, Option.CIRCLES);
				toolGroup.add(btnCircle);
				actionBar.add(btnCircle, STRINGS[32]);
			}
			{
				GroupToggleButton btnText = new GroupToggleButton(STRINGS[23], this, toolGroup, Option.TEXTS);
				toolGroup.add(btnText);
				actionBar.add(btnText, STRINGS[8]);
			}
			{
				saveButton = new JButton(STRINGS[3]);
				saveButton.setIcon(new ImageIcon(AnnotationDialog.class.getResource(STRINGS[14])));
				saveButton.addActionListener(e -> saveImage());
			}
			{
				this.optionsPanel = new JPanel();
				optionsPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
				actionBar.add(optionsPanel, STRINGS[28]);
				optionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
				this.strokeWidthSpinner = new JSpinner();
				SpinnerListModel spinnerModel = new SpinnerListModel(
						IntStream.range(1, 61).boxed().collect(Collectors.toList()));
				strokeWidthSpinner.setModel(spinnerModel);
				strokeWidthSpinner.setValue(settings.strokeWidth);
				strokeWidthSpinner.setFocusable(false);
				optionsPanel.add(strokeWidthSpinner);
				strokeWidthSpinner.addChangeListener(e -> settings.strokeWidth = (int) spinnerModel.getValue());
				this.fontSizeSpinner = new JSpinner();
				SpinnerListModel fontSizeModel = new SpinnerListModel(
						IntStream.range(8, 80).boxed().collect(Collectors.toList()));
				fontSizeSpinner.setModel(fontSizeModel);
				fontSizeSpinner.setValue(settings.fontSize);
				fontSizeSpinner.setFocusable(false);
				optionsPanel.add(fontSizeSpinner);
				fontSizeSpinner.addChangeListener(e -> settings.fontSize = (int) fontSizeModel.getValue());
				this.fontSizeLabel = new JLabel(STRINGS[20]);
				optionsPanel.add(fontSizeLabel);
				{
					this.strokeColorButton = new LocaleRegistry();
					optionsPanel.add(strokeColorButton);
					strokeColorButton.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
					strokeColorButton.setColor(settings.strokeColor);
					strokeColorButton.addActionListener(e -> settings.strokeColor = strokeColorButton.getColor());
					this.strokeColorLabel = new JLabel(STRINGS[29]);
					optionsPanel.add(strokeColorLabel);
				}
				{
					this.fillColorButton = new LocaleRegistry();
					optionsPanel.add(fillColorButton);
					fillColorButton.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
					fillColorButton.setColor(settings.fillColor);
					fillColorButton.addActionListener(e -> settings.fillColor = fillColorButton.getColor());
					this.fillColorLabel = new JLabel(STRINGS[27]);
					optionsPanel.add(fillColorLabel);
				}
				this.moreMenu = new JMenuBar();
				optionsPanel.add(moreMenu);
			}
			actionBar.add(saveButton, STRINGS[24]);
		}
		
		contentPanel.add(canvas, STRINGS[25]);
		setBounds(100, 100, 1073, 767);
		this.progressBar = new JProgressBar(0, 100);
		contentPanel.add(progressBar, STRINGS[31]);
		refreshControls();
	}

	private boolean saveImage() {
		Path file = savePath == null ? chooseSavePath() : savePath;
		if (file == null)
			return false;
		FileUtils2.ensureDirectory(file.getParent());
		BufferedImage shot = renderImage();
		ImageUtil.write(shot, file, ImageFormat.fromFile(file.toFile()));
		return true;
	}

	private Path chooseSavePath() {
		Path file = null;
		try {
			Path folder = defaultSavePath();
			String name = buildSaveName();
			String title = Messages.format(STRINGS[4]);
			interactive = false;
			file = ConfiguredFileChooser.chooseFileWithOptions(title, folder, name, this,
					JFileChooser.FILES_ONLY, Arrays.asList(ImageFormat.JPG.asFilter(), ImageFormat.PNG.asFilter()),
					true);
		} catch (Exception e) {
			Log.logger.error(Log.formatError(e));
		}
		interactive = true;
		return file;
	}

	private BufferedImage renderImage() {
		BufferedImage shot = new BufferedImage(screenshot.getWidth(), screenshot.getHeight(), screenshot.getType());
		Graphics g = shot.createGraphics();
		g.drawImage(screenshot, 0, 0, null);
		AffineTransform tr = new AffineTransform();
		Iterator<OverlayItem> objects = annotations.iterator();
		while (objects.hasNext()) {
			objects.next().draw(g, tr, false);
		}
		g.dispose();
		return shot;
	}

	protected Path defaultSavePath() {
		Path folder;
		try {
			ActionCommand cmd = EventBus.instance().getCommand();
			folder = appContext.getWorkspace().getDirectories().get(cmd).resolve(workDir);
		} catch (Exception e) {
			Log.logger.error(Log.formatError(e));
			folder = FileUtils2.fallbackDir;
		}
		return folder;
	}

	private String buildSaveName() {
		String name = STRINGS[10];
		if (source instanceof ScenePane) {
			try {
				ActionCommand cmd = EventBus.instance().getCommand();
				cmd.refresh();
				name = ((ScenePane<?>) source).getCampaign().getName() + " ";
			} catch (Exception e) {
				Log.logger.error(Log.formatError(e));
			}
		}
		name += DateUtil.formatNowWith(STRINGS[21]);
		return name;
	}

	public void setProgress(boolean busy, double progress) {
		this.busy = busy;
		this.progress = progress;
		refreshControls();
	}

	public Path getLastDirectory() {
		return lastDirectory;
	}

	public void setLastDirectory(Path lastDirectory) {
		AnnotationDialog.lastDirectory = lastDirectory;
	}

	public void beginEdit(String entryName, Path savePath, Future<?> pendingTask) {
		setTitle(CollectionUtils.format(STRINGS[7], entryName));
		this.savePath = savePath;
		TextTool text = new TextTool(this);
		text.configure(entryName, new Point2D.Double(5, 5), Color.BLACK, maskColor);
		text.setOpacity(100);
		annotations.push(text);
		selectTool(Option.CIRCLES);
		refreshControls();
		if ((this.pendingTask != null) && !this.pendingTask.isDone())
			this.pendingTask.cancel(true);
		this.pendingTask = pendingTask;
	}

	public OverlayItem selectTool(Option option) {
		boolean renew = annotations.isEmpty() || annotations.peek().isAlive();
		switch (option) {
		case ARROWS:
			if (renew)
				annotations.push(new ArrowOverlay(this));
			activeTool = (ArrowOverlay) annotations.peek();
			break;
		case RECTANGLES:
			if (renew)
				annotations.push(new RectangleTool(this));
			activeTool = (RectangleTool) annotations.peek();
			break;
		case CIRCLES:
			if (renew)
				annotations.push(new CircleOverlay(this));
			activeTool = (CircleOverlay) annotations.peek();
			break;
		case TEXTS:
			if (renew)
				annotations.push(new TextTool(this));
			activeTool = (TextTool) annotations.peek();
			break;
		case NOTHING:
		}
		toolReady = false;
		refreshControls();
		int cursorType = Cursor.DEFAULT_CURSOR;
		if (activeTool != null)
			cursorType = activeTool.getCursorType();
		this.setCursor(new Cursor(cursorType));
		return activeTool;
	}

	public void removeInactive() {
		if (annotations.isEmpty())
			return;
		Iterator<OverlayItem> objects = annotations.iterator();
		while (objects.hasNext()) {
			OverlayItem o = objects.next();
			if (!o.isAlive())
				objects.remove();
		}
		revalidate();
		repaint();
		toolReady = false;
		activeTool = null;
		refreshControls();
	}

	public void closeDialog() {
		setVisible(false);
		if (appContext != null)
			appContext.unregister(this);
	}

	public void refreshControls() {
		if (progressBar == null)
			return;
		Option option = getMode();
		strokeWidthSpinner.setVisible(option.usesStroke());
		fontSizeSpinner.setVisible(option.usesFontSize());
		fontSizeLabel.setVisible(option.usesStroke() || option.usesFontSize());
		strokeColorButton.setVisible(option.usesStrokeColor());
		strokeColorLabel.setVisible(option.usesStrokeColor());
		fillColorButton.setVisible(option.usesFillColor());
		fillColorLabel.setVisible(option.usesFillColor());
		moreMenu.setVisible(option.hasMoreOptions());
		{
			if (savePath == null)
				saveButton.setText(STRINGS[30]);
			else if (busy && (progress < 0.05)) {
				saveButton.setText(STRINGS[17]);
				saveButton.setEnabled(false);
			} else {
				saveButton.setText(STRINGS[6] + savePath.getFileName());
				saveButton.setEnabled(true);
			}
		}
		optionsPanel.revalidate();
		optionsPanel.repaint();
		progressBar.setVisible(busy);
		progressBar.setValue((int) (100 * progress));
		canvas.repaint();
	}

	public static Point3 convertPoint(Point2D p) {
		return new Point3(p.getX(), p.getY());
	}

	public void setStrokeColor(Color c) {
		strokeColorButton.setColor(c);
		settings.strokeColor = c;
	}

	public Color getStrokeColor() {
		return settings.strokeColor;
	}

	public void setFillColor(Color c) {
		fillColorButton.setColor(c);
		settings.fillColor = c;
	}

	public Color getFillColor() {
		return settings.fillColor;
	}

	public void setStrokeWidth(int w) {
		strokeWidthSpinner.setValue(w);
		settings.strokeWidth = w;
	}

	public int getStrokeWidth() {
		return settings.strokeWidth;
	}

	public void setFontSize(int s) {
		fontSizeSpinner.setValue(s);
		settings.fontSize = s;
	}

	public int getFontSize() {
		return settings.fontSize;
	}

	public int readFontSize() {
		return (int) fontSizeSpinner.getValue();
	}

	@Override
	public boolean accepts(KeyEvent event) {
		boolean consumed = isActive();
		if ((event.getID() == KeyEvent.KEY_PRESSED) && interactive) {
			if (activeTool instanceof TextTool) {
				consumed = ((TextTool) activeTool).handleKey(event);
			}
			if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
				if (activeTool == null)
					toolGroup.clearSelection();
				else {
					Option option = activeTool.getOption();
					removeInactive();
					if (toolReady) {
						selectTool(option);
					}
				}
				refreshControls();
				consumed = true;
			}
			if ((event.getKeyCode() == KeyEvent.VK_Z) && event.isControlDown()) {
				Log.logger.debug(STRINGS[5]);
				consumed = true;
			}
			if (event.getKeyCode() == KeyEvent.VK_DELETE) {
				if ((activeTool != null) && toolReady) {
					removeTool(activeTool);
				}
				consumed = true;
			}
			revalidate();
			repaint();
		}
		if (consumed)
			event.consume();
		return consumed;
	}

	public Rectangle2D getMouseArea() {
		double mWidth = 20;
		double mHeight = 20;
		Point2D mousePos = canvas.getMousePosition();
		if (mousePos != null)
			return new Rectangle2D.Double(mousePos.getX() - (mWidth / 2), mousePos.getY() - (mHeight / 2),
					(mWidth / 2), (mHeight / 2));
		else
			return null;
	}

	private void removeTool(OverlayItem tool) {
		annotations.remove(tool);
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			appContext.register(this);
			super.setVisible(b);
			return;
		}
		appContext.unregister(this);
		if ((pendingTask != null) && !pendingTask.isDone())
			pendingTask.cancel(true);
		super.setVisible(b);
	}

	public Option getMode() {
		if (activeTool == null)
			return Option.NOTHING;
		else
			return activeTool.getOption();
	}

}
