/*
 * A modal dialog that shows a screen capture, lets the user draw arrows, rectangles, circles and
 * text over it, and writes the combined picture to an image file. The image comes from a Robot
 * grab of a host component's canvas, optionally upscaled, and buildLayout surrounds a canvas with
 * tool buttons, option spinners, colour pickers, a save button and a progress bar. Drawn items sit
 * on the shapes stack: selectTool pushes a new item only when the top one is complete, and saving
 * paints every stacked item over a copy of the image. Tool options live in a static Settings2, so
 * they carry over between dialogs. beginTask and updateProgress drive the save button and progress
 * bar while a background task runs, and hiding the dialog unregisters it from the session and
 * cancels that task.
 */
package unnamed;

import annotations.NotNull;
import geom.Point3;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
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
import java.util.Optional;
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

/**
 * As a KeyHandler, the dialog receives key events through handleKey, which passes presses to an
 * active text item and handles Escape, Ctrl+Z and Delete itself.
 */
public class ScreenCaptureDialog extends JDialog
   implements KeyHandler
{
   private static final long           serialVersionUID = 1L;
   /**
    * Labels, layout constraints, resource names and log messages below are read from this table by
    * index, so a call site's text depends on its index.
    */
   private static final String[]       strings;

   // decodes the string table: each entry is stored XOR-ed with a rotating seven-value key
   static {
      final String[] decoded = new String[34];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int segmentLength = '$';
      int position = -1;
      int mask = 1;
      boolean lastBlock = false;
      while (true) {
         position++;
         final char[] chars = data.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            final int key;
            switch (index % 7) {
               case 0:
                  key = 100;
                  break;
               case 1:
                  key = 12;
                  break;
               case 2:
                  key = 59;
                  break;
               case 3:
                  key = 78;
                  break;
               case 4:
                  key = 61;
                  break;
               case 5:
                  key = 78;
                  break;
               default:
                  key = 38;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (mask ^ key));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         position += segmentLength;
         if (position < dataLength) {
            segmentLength = data.charAt(position);
            continue;
         }
         if (lastBlock) {
            break;
         }
         data = "";
         dataLength = "".length();
         segmentLength = 5;
         position = -1;
         mask = 6;
         lastBlock = true;
      }
      strings = decoded;
   }

   /**
    * Relative path that resolveSavePath resolves against the workspace directory of the active
    * config to pick the folder offered in the save chooser.
    */
   public static final Path            defaultPath      = Paths.get(strings[31]);
   /**
    * The float constructor is chosen because of the 0.5F alpha, so this is white at half opacity;
    * beginTask passes it together with black to the text item it creates.
    */
   private static final Color          highlightColor   = new Color(1, 1, 1, 0.5F);
   /**
    * Static, so values picked in one dialog become the starting values of the next; the spinners
    * and colour pickers write their changes back into it.
    */
   private static       Settings2      settings         = new Settings2();
   /**
    * Item activated by selectTool, normally the top of shapes; null when no tool is active, which
    * getCurrentTool reports as ToolType.NOTHING.
    */
   transient            CanvasItem     currentTool      = null;
   transient            ImagePanel     canvas;
   private              JPanel         contentPanel;
   private              BufferedImage  image;
   private static       Path           lastPath;
   /**
    * Drawn items in creation order; iteration runs from bottom to top, so createModifiedImage
    * paints newer items over older ones.
    */
   Stack<CanvasItem>                   shapes           = new Stack<>();
   private              JSpinner       thicknessSpinner;
   private              JSpinner       fontSizeSpinner;
   private              JLabel         sizeLabel;
   private              ColorPickerPanel3 primaryColorButton;
   private              JLabel         primaryColorLabel;
   private              ColorPickerPanel3 secondaryColorButton;
   private              JLabel         secondaryColorLabel;
   private              JMenuBar       menuBar;
   private              JPanel         optionsPanel;
   private              JProgressBar   progressBar;
   private              Session3         manager;
   private final        ButtonGroup    toolGroup        = new ButtonGroup();
   /**
    * Read by handleKey to decide whether Escape reselects a tool and whether Delete removes the
    * current item; selectTool and removeFinished reset it to false.
    */
   boolean awaitingTool    = false;
   AffineTransform transform;
   private              Path           sourcePath;
   /**
    * Fraction from 0 to 1 set through updateProgress; refreshProgress scales it to the bar's
    * 0..100 range and refreshControls compares it with 0.05.
    */
   private              double         progress;
   private              boolean        capturing;
   private              JButton        saveButton;
   private              Future<?>      task;
   /**
    * Set to false while the save chooser is open so that handleKey ignores key presses meant for
    * the chooser.
    */
   private              boolean        interactive      = true;
   /**
    * Component the image was captured from; set only by the constructor that receives it, and read
    * by filenameFromSubmission to build a file name prefix.
    */
   private              ComponentHost    source;
   /**
    * Creating a Robot can throw AWTException, which is why every constructor declares it.
    */
   private final        Robot          robot            = new Robot();

   public BufferedImage getImage1()
   {
      return image;
   }


   /**
    * Rejects a null source with a message from the table, then captures at scale 1.
    */
   public ScreenCaptureDialog(Window owner, @NotNull ComponentHost source, Session3 session)
         throws AWTException
   {
      this(owner, Objects.requireNonNull(source, strings[22]), session, 1);
   }


   /**
    * Grabs the source's canvas from the screen before delegating; source can only be stored after
    * the this(...) call, so the layout is built before the field is set.
    */
   public ScreenCaptureDialog(Window owner, ComponentHost source, Session3 session, int scale)
         throws AWTException
   {
      this(owner, captureRegion(new Robot(), source.getCanvas()), session, scale);
      this.source = source;
   }


   /**
    * Returns null for a zero-width or zero-height region, because Robot.createScreenCapture
    * rejects empty rectangles; otherwise it keeps the size from getBounds, moves the rectangle to
    * the component's on-screen location and grabs those pixels.
    */
   public static BufferedImage captureRegion(@NotNull Robot robot, @NotNull AppearanceProvider ao)
   {
      final Rectangle regionBounds = ao.getBounds();
      if (regionBounds.width == 0 || regionBounds.height == 0) {
         return null;
      }
      regionBounds.setLocation(ao.getLocationOnScreen());
      return robot.createScreenCapture(regionBounds);
   }


   /**
    * A null image, such as the result of an empty capture region, skips buildLayout and leaves
    * every control null. Scaling above 1 enlarges the image first, e.g. a 400x300 capture at scale
    * 2 becomes 800x600.
    */
   public ScreenCaptureDialog(Window owner, BufferedImage image, Session3 session, int scaling)
         throws AWTException
   {
      super(owner, ModalityType.APPLICATION_MODAL);
      manager = session;
      if (scaling > 1 && image != null) {
         image = Gfx.resize(image, scaling * image.getWidth(), scaling * image.getHeight(), 4);
      }
      if (image != null) {
         buildLayout(image);
      }
   }


   /**
    * Stores the image before building the UI because the canvas and createModifiedImage read the
    * field. The closing refreshControls hides the option controls that the current tool, initially
    * none, does not use.
    */
   private void buildLayout(BufferedImage image1)
   {
      image = image1;
      if (image == null) {
         AppLog.logger.error(strings[13]);
         return;
      }
      // With hide-on-close, the window's close button goes through setVisible(false), which
      // unregisters the dialog and cancels a running task.
      setDefaultCloseOperation(HIDE_ON_CLOSE);
      canvas = new DiagramCanvas(this, image, strings[18], "");
      contentPanel = new JPanel();
      contentPanel.setBorder(null);
      canvas.setBorder(new EmptyBorder(5, 5, 5, 5));
      setContentPane(contentPanel);
      contentPanel.setLayout(new MigLayout("", strings[25], strings[5]));
      final JPanel toolPanel = new JPanel();
      toolPanel.setBorder(new LineBorder(Color.GRAY));
      contentPanel.add(toolPanel, strings[7]);
      toolPanel.setLayout(new MigLayout("", strings[2], strings[19]));
      // Each tool button joins toolGroup, so at most one is selected at a time; Escape with no
      // active tool clears that selection.
      ToolButton tb1 = new ToolButton(strings[28], this, toolGroup, ToolType.ARROWS);
      toolGroup.add(tb1);
      toolPanel.add(tb1, strings[21]);
      ToolButton tb2 = new ToolButton(strings[6], this, toolGroup, ToolType.RECTANGLES);
      toolGroup.add(tb2);
      toolPanel.add(tb2, strings[11]);
      ToolButton tb3 = new ToolButton(strings[16], this, toolGroup, ToolType.CIRCLES);
      toolGroup.add(tb3);
      toolPanel.add(tb3, strings[17]);
      ToolButton tb4 = new ToolButton(strings[27], this, toolGroup, ToolType.TEXTS);
      toolGroup.add(tb4);
      toolPanel.add(tb4, strings[8]);
      saveButton = new JButton(strings[3]);
      saveButton.setIcon(new ImageIcon(ScreenCaptureDialog.class.getResource(strings[0])));
      // The boolean result of saveImage is ignored here; a cancelled chooser simply leaves nothing
      // written.
      saveButton.addActionListener((ActionEvent actionEvent) -> {
         saveImage();
      });
      optionsPanel = new JPanel();
      optionsPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
      toolPanel.add(optionsPanel, strings[23]);
      optionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
      thicknessSpinner = new JSpinner();
      // The list holds 1 to 60. SpinnerListModel rejects values outside its list, so
      // settings.thickness must already lie in that range for the next setValue to succeed.
      final SpinnerListModel thicknessModel =
            new SpinnerListModel(IntStream.range(1, 61).boxed().collect(Collectors.toList()));
      thicknessSpinner.setModel(thicknessModel);
      thicknessSpinner.setValue(settings.thickness);
      thicknessSpinner.setFocusable(false);
      optionsPanel.add(thicknessSpinner);
      // Copies every spinner change into the shared settings, which getThickness reads.
      thicknessSpinner.addChangeListener(event -> {
         settings.thickness = (Integer) thicknessModel.getValue();
      });
      fontSizeSpinner = new JSpinner();
      final SpinnerListModel fontSizeModel =
            new SpinnerListModel(IntStream.range(8, 80).boxed().collect(Collectors.toList()));
      fontSizeSpinner.setModel(fontSizeModel);
      fontSizeSpinner.setValue(settings.fontSize);
      fontSizeSpinner.setFocusable(false);
      optionsPanel.add(fontSizeSpinner);
      fontSizeSpinner.addChangeListener(event -> {
         settings.fontSize = (Integer) fontSizeModel.getValue();
      });
      sizeLabel = new JLabel(strings[15]);
      optionsPanel.add(sizeLabel);
      primaryColorButton = new ColorPickerPanel3();
      optionsPanel.add(primaryColorButton);
      primaryColorButton.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
      primaryColorButton.setColor(settings.primaryColor);
      // Each colour picked is copied into the shared settings, which getPrimaryColor and the
      // drawing items read through the dialog.
      primaryColorButton.addActionListener((ActionEvent event) -> {
         settings.primaryColor = primaryColorButton.getColor();
      });
      primaryColorLabel = new JLabel(strings[4]);
      optionsPanel.add(primaryColorLabel);
      secondaryColorButton = new ColorPickerPanel3();
      optionsPanel.add(secondaryColorButton);
      secondaryColorButton.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
      secondaryColorButton.setColor(settings.secondaryColor);
      secondaryColorButton.addActionListener((ActionEvent event) -> {
         settings.secondaryColor = secondaryColorButton.getColor();
      });
      secondaryColorLabel = new JLabel(strings[33]);
      optionsPanel.add(secondaryColorLabel);
      menuBar = new JMenuBar();
      optionsPanel.add(menuBar);
      toolPanel.add(saveButton, strings[26]);
      contentPanel.add(canvas, strings[29]);
      setBounds(100, 100, 1073, 767);
      // The bar's range of 0 to 100 matches the scaling in refreshProgress.
      progressBar = new JProgressBar(0, 100);
      contentPanel.add(progressBar, strings[12]);
      refreshControls();
   }


   /**
    * Reuses sourcePath when beginTask set one; otherwise it asks the user. A null path from a
    * cancelled or failed chooser yields false. The parent directory is created before writing, and
    * the output format comes from the chosen file.
    */
   private boolean saveImage()
   {
      final Optional<Path> chosenFile;
      if (sourcePath != null) {
         chosenFile = Optional.ofNullable(sourcePath);
      } else {
         chosenFile = Optional.ofNullable(askSavePath());
      }
      return chosenFile.map(path -> {
         final Path parent = path.getParent();
         FileUtils2.createDirectories(parent);
         final BufferedImage modifiedImage = createModifiedImage();
         Gfx.writeImage(modifiedImage, path, ImageFormat.fromFile(path.toFile()));
         return true;
      }).orElse(false);
   }


   /**
    * interactive is restored after the try/catch, so key handling resumes even if the chooser
    * throws; errors are logged and return null. Only the JPG and PNG file types are offered.
    */
   private Path askSavePath()
   {
      Path chosen;
      try {
         final Path dir = resolveSavePath();
         final String filename = filenameFromSubmission();
         interactive = false;
         chosen = AppFileChooser.chooseFileDetailed(Messages.get(strings[9]), dir, filename, this,
               0, Arrays.asList(ImageFormat.JPG.getFileType(), ImageFormat.PNG.getFileType()), true);
      } catch (Exception e1) {
         AppLog.logger.error(AppLog.formatException(e1));
         chosen = null;
      }
      interactive = true;
      return chosen;
   }


   /**
    * Draws onto a copy of the same size and type, so the displayed image stays unmarked and
    * repeated saves never stack drawings twice. Items are painted with an identity transform,
    * which places them in image pixel coordinates.
    */
   private BufferedImage createModifiedImage()
   {
      final BufferedImage out =
            new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
      final Graphics g = out.createGraphics();
      g.drawImage(image, 0, 0, null);
      final AffineTransform itemTransform = new AffineTransform();
      for (CanvasItem sh : shapes) {
         sh.paint(g, itemTransform, false);
      }
      g.dispose();
      return out;
   }


   /**
    * Any failure on the way to the workspace directory, such as a missing session or config, is
    * logged and falls back to FileUtils2.defaultDirectory.
    */
   protected Path resolveSavePath()
   {
      try {
         final Services s1 = Services.getInstance();
         final Config2 activeConfig = s1.getActiveConfig();
         return manager.getWorkspace().getPaths().getDirectory(activeConfig).resolve(defaultPath);
      } catch (Exception e1) {
         AppLog.logger.error(AppLog.formatException(e1));
         return FileUtils2.defaultDirectory;
      }
   }


   /**
    * Only a ScenePane source replaces the default prefix, using its campaign name plus a space;
    * any other source, or an exception while reading it, keeps the default from the table. The
    * current time, formatted with a pattern from the table, is appended.
    */
   private String filenameFromSubmission()
   {
      String projectName = strings[32];
      if (source instanceof ScenePane) {
         try {
            final Services s1 = Services.getInstance();
            final Config2 c = s1.getActiveConfig();
            c.getProject();
            projectName = ((ScenePane<?>) source).getCampaign().getName() + " ";
         } catch (Exception ex) {
            AppLog.logger.error(AppLog.formatException(ex));
         }
      }
      final String fese = strings[1];
      return projectName + TimeFormat.nowFormatted(fese);
   }


   /**
    * Called while a background capture runs; stores the new state and redraws the save button and
    * progress bar from it.
    */
   public void updateProgress(boolean capturing1, double progress1)
   {
      capturing = capturing1;
      progress = progress1;
      refreshControls();
   }


   public Path getLastPath()
   {
      return lastPath;
   }


   public void setLastPath(Path path)
   {
      ScreenCaptureDialog.lastPath = path;
   }


   /**
    * Titles the dialog, sets the save target, pushes a text item at (5,5) that is 100 wide, and
    * selects the circle tool; the circle is pushed only if that text item already reports
    * complete. A previous task that has not finished is cancelled with interruption before the new
    * one is kept.
    */
   public void beginTask(String text, Path path, Future<?> task1)
   {
      setTitle(TextFormat.formatValue(strings[20], text));
      sourcePath = path;
      final CaptureTextTool sh = new CaptureTextTool(this);
      sh.init(text, new Point2D.Double(5.0, 5.0), Color.BLACK, highlightColor);
      sh.setWidth(100);
      shapes.push(sh);
      selectTool(ToolType.CIRCLES);
      refreshControls();
      if (this.task != null && !this.task.isDone()) {
         this.task.cancel(true);
      }
      this.task = task1;
   }


   /**
    * Returns the activated item. For NOTHING or any value other than the four drawing tools,
    * currentTool stays unchanged. E.g. choosing RECTANGLES after a finished arrow pushes a new
    * rectangle, and choosing it again before drawing reuses that top item. The cursor comes from
    * the active item, or is the default cursor when there is none.
    */
   public CanvasItem selectTool(ToolType tt)
   {
      // a new item is only started when the stack is empty or its top item is complete
      final boolean oneItemActive = shapes.isEmpty() || shapes.peek().isComplete();
      switch (tt) {
         case ARROWS:
            if (oneItemActive) {
               shapes.push(new CaptureArrowTool(this));
            }
            currentTool = (CaptureArrowTool) shapes.peek();
            break;
         case CIRCLES:
            if (oneItemActive) {
               shapes.push(new CaptureCircleTool(this));
            }
            currentTool = (CaptureCircleTool) shapes.peek();
            break;
         case RECTANGLES:
            if (oneItemActive) {
               shapes.push(new CaptureRectangleTool(this));
            }
            currentTool = (CaptureRectangleTool) shapes.peek();
            break;
         case TEXTS:
            if (oneItemActive) {
               shapes.push(new CaptureTextTool(this));
            }
            currentTool = (CaptureTextTool) shapes.peek();
            break;
         default:
            break;
      }
      awaitingTool = false;
      refreshControls();
      int cursorType = Cursor.DEFAULT_CURSOR;
      if (currentTool != null) {
         cursorType = currentTool.getCursorType();
      }
      setCursor(new Cursor(cursorType));
      return currentTool;
   }


   /**
    * Removes every item that is not complete and keeps the finished drawings, then deactivates the
    * current tool so that no half-built item stays selected.
    */
   public void removeFinished()
   {
      if (shapes.isEmpty()) {
         return;
      }
      final Iterator<CanvasItem> it = shapes.iterator();
      while (it.hasNext()) {
         final boolean b = it.next().isComplete();
         if (!b) {
            it.remove();
         }
      }
      revalidate();
      repaint();
      currentTool = null;
      awaitingTool = false;
      refreshControls();
   }


   /**
    * manager is checked for null here, while setVisible uses it directly.
    */
   public void closeDialog()
   {
      setVisible(false);
      if (manager != null) {
         manager.unregister(this);
      }
   }


   /**
    * Returns at once when buildLayout never ran, because every control used below would be null.
    * Each option control is shown only if the current tool type needs it.
    */
   public void refreshControls()
   {
      if (progressBar == null) {
         return;
      }
      final ToolType currentToolType = getCurrentTool();
      final boolean showThickness = currentToolType.hasThickness();
      thicknessSpinner.setVisible(showThickness);
      final boolean showFontSize = currentToolType.hasFontSize();
      fontSizeSpinner.setVisible(showFontSize);
      final boolean showSize = showThickness || showFontSize;
      sizeLabel.setVisible(showSize);
      final boolean primaryColorChooser = currentToolType.hasPrimaryColor();
      primaryColorButton.setVisible(primaryColorChooser);
      primaryColorLabel.setVisible(primaryColorChooser);
      final boolean secondaryColorChooser = currentToolType.hasSecondaryColor();
      secondaryColorButton.setVisible(secondaryColorChooser);
      secondaryColorLabel.setVisible(secondaryColorChooser);
      menuBar.setVisible(currentToolType.hasMenuBar());
      // While capturing with progress under 5% the button shows a busy label and is disabled; e.g.
      // 0.03 disables it, while 0.05 enables it with the file name. Without a sourcePath only the
      // label changes, and the enabled state is left as it was.
      if (sourcePath != null) {
         if (capturing && progress < 0.05) {
            saveButton.setText(strings[30]);
            saveButton.setEnabled(false);
         } else {
            saveButton.setText(strings[14] + sourcePath.getFileName());
            saveButton.setEnabled(true);
         }
      } else {
         saveButton.setText(strings[24]);
      }
      optionsPanel.revalidate();
      optionsPanel.repaint();
      refreshProgress();
      canvas.repaint();
   }


   /**
    * e.g. progress 0.42 sets the bar to 42; the int cast truncates, so 0.999 shows 99.
    */
   private void refreshProgress()
   {
      progressBar.setVisible(capturing);
      progressBar.setValue((int) (100 * progress));
   }


   public static Point3 toPoint(Point2D posSource)
   {
      return new Point3(posSource.getX(), posSource.getY());
   }


   /**
    * Sets the visible picker and the shared settings together so both hold the same colour.
    */
   public void setPrimaryColor(Color c1)
   {
      primaryColorButton.setColor(c1);
      settings.primaryColor = c1;
   }


   public Color getPrimaryColor()
   {
      return settings.primaryColor;
   }


   public void setSecondaryColor(Color c1)
   {
      secondaryColorButton.setColor(c1);
      settings.secondaryColor = c1;
   }


   public Color getSecondaryColor()
   {
      return settings.secondaryColor;
   }


   /**
    * Must be between 1 and 60: the spinner's list model rejects other values, and it does so
    * before settings is updated.
    */
   public void setThickness(int thickness)
   {
      thicknessSpinner.setValue(thickness);
      settings.thickness = thickness;
   }


   public int getThickness()
   {
      return settings.thickness;
   }


   /**
    * Must be between 8 and 79 for the same reason as setThickness.
    */
   public void setFontSize(int fontSize)
   {
      fontSizeSpinner.setValue(fontSize);
      settings.fontSize = fontSize;
   }


   public int getFontSize()
   {
      return settings.fontSize;
   }


   /**
    * Reads the spinner rather than settings, so it needs the layout to have been built.
    */
   public int readFontSize()
   {
      return (int) fontSizeSpinner.getValue();
   }


   /**
    * Only key presses made while interactive are processed. An active text item answers first, and
    * its result replaces the default. Escape, Ctrl+Z and Delete are always marked consumed.
    */
   @Override
   public boolean handleKey(KeyEvent e)
   {
      // while the dialog is active, key events count as handled
      boolean consumed = isActive();
      if (e.getID() == KeyEvent.KEY_PRESSED && interactive) {
         if (currentTool instanceof CaptureTextTool) {
            final CaptureTextTool text = (CaptureTextTool) currentTool;
            consumed = text.handleKey(e);
         }
         // With an active tool, Escape discards incomplete items through removeFinished; with
         // none, it clears the tool button selection.
         if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            if (currentTool != null) {
               final ToolType lastToolType = currentTool.getToolType();
               removeFinished();
               if (awaitingTool) {
                  selectTool(lastToolType);
               }
            } else {
               toolGroup.clearSelection();
            }
            refreshControls();
            consumed = true;
         }
         if (e.getKeyCode() == KeyEvent.VK_Z && e.isControlDown()) {
            AppLog.logger.debug(strings[10]);
            consumed = true;
         }
         // The current item is removed only when awaitingTool is set; otherwise Delete is just
         // consumed.
         if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            if (currentTool != null && awaitingTool) {
               removeShape(currentTool);
            }
            consumed = true;
         }
         revalidate();
         repaint();
      }
      if (consumed) {
         e.consume();
      }
      return consumed;
   }


   /**
    * Returns null when the pointer is not over the canvas. Otherwise the corner sits half of 20
    * above and left of the pointer, with half of 20 as the size; e.g. a mouse at (100,100) gives
    * corner (90,90) and size 10x10.
    */
   public Rectangle2D getBrushBounds()
   {
      final float w = 20f;
      final float h = 20f;
      final Point2D pos = canvas.getMousePosition();
      return pos != null
            ? new Rectangle2D.Double(pos.getX() - w / 2, pos.getY() - h / 2, w / 2, h / 2)
            : null;
   }


   /**
    * Stack.remove removes the first equal occurrence, counting from the bottom of the stack.
    */
   private void removeShape(CanvasItem currentTool1)
   {
      shapes.remove(currentTool1);
   }


   /**
    * Showing registers with the session before the window appears. Hiding unregisters and cancels
    * an unfinished task with interruption before the window goes away. Both paths need a non-null
    * manager.
    */
   @Override
   public void setVisible(boolean b)
   {
      if (b) {
         manager.register(this);
         super.setVisible(b);
         return;
      }
      manager.unregister(this);
      if (task != null && !task.isDone()) {
         task.cancel(true);
      }
      super.setVisible(b);
   }


   /**
    * Maps the absence of an active item to NOTHING, so callers such as refreshControls never
    * receive null.
    */
   public ToolType getCurrentTool()
   {
      return currentTool == null ? ToolType.NOTHING : currentTool.getToolType();
   }
}
