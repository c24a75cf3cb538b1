package unnamed;

import settings.IsolateMode;
import settings.LayerEntry;

import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import geometry2.DoublePoint3;

/**
 * A {@link BackgroundTask} that generates shapes for a list of positions in
 * batch mode.
 */
@Deprecated()
public class ShapeGenerationTask extends BackgroundTask {
  /** A reference to the main event channel. */
  private ActionFactory2 channel;

  /**
   * A {@link DispatchEvent} token returned by the event channel for the
   * running task.
   */
  private DispatchEvent token;

  /** The bundle associated with the generated shapes. */
  private BundleBase project;

  /** An ordered list of positions and the bundles they belong to. */
  private List<Pair<DoublePoint3, BundleBase>> pairs;

  /**
   * A flag, corresponding to the specified index in the {@link #pairs} list,
   * indicating whether the pair at that index has been processed.
   */
  private boolean[] processed;

  /**
   * A flag, corresponding to the specified index in the {@link #pairs} list,
   * indicating whether the processing of the pair failed.
   */
  private boolean[] failed;

  /** Whether a mirror image of each shape is excluded from later shapes. */
  private boolean mirrored;

  /** Whether smoothing is enabled. */
  private boolean smoothed;

  /** Whether the shape is closed. */
  private boolean closed;

  /** Whether shape balancing is enabled. */
  private boolean balanced;

  /** Whether the contours are reversed. */
  private boolean reversed;

  /** The algorithm used to compute the shapes. */
  private int mode;

  /** The list of generated shapes. */
  private List<ExtraItem> results;

  /** Shapes to exclude when checking for collision. */
  private List<ExtraItem> extras;

  /**
   * Returns the list of extra items excluded from collision tests.
   *
   * @return The excluded items.
   */
  public List<ExtraItem> getExtras() {
    return extras;
  }

  /**
   * Create a new shape generation task.
   *
   * @param project  The bundle associated with the generated shapes.
   * @param pairs    An ordered list of positions and their bundles.
   * @param extras   Shapes to exclude when checking for collision.
   * @param reversed Whether the contours are reversed.
   * @param mode     The algorithm used to compute the shapes.
   * @param mirrored Whether a mirror image of each shape is excluded from
   *                 later shapes.
   * @param smoothed Whether smoothing is enabled.
   * @param closed   Whether the shape should be closed.
   * @param balanced Whether shape balancing is enabled.
   * @param panel    A progress panel for displaying the progress to the user.
   */
  public ShapeGenerationTask(final BundleBase project,
      final List<Pair<DoublePoint3, BundleBase>> pairs, final
          List<ExtraItem> extras, final boolean reversed, final
              int mode, final boolean mirrored, final boolean smoothed,
      final boolean closed, final boolean balanced,
          final ProgressPanel panel) {
    // Initialize the progress panel
    super(panel);

    // Set the shape generation variables
    this.project = project;
    final AppContext3 instance = AppContext3.getInstance();
    if (instance != null) {
      this.channel = instance.getActions();
    }
    this.pairs = new ArrayList<>();
    this.pairs.addAll(pairs);
    this.extras = new ArrayList<>();
    if (extras != null) {
      this.extras.addAll(extras);
    }
    this.processed = new boolean[this.pairs.size()];
    this.failed = new boolean[this.pairs.size()];
    this.results = new ArrayList<>();
    this.reversed = reversed;
    this.mode = mode;
    this.mirrored = mirrored;
    this.smoothed = smoothed;
    this.closed = closed;
    this.balanced = balanced;
  }

  /**
   * Asynchronously process the list of pairs.
   *
   * @return Always null.
   */
  @Override
  public Integer doInBackground() {
    super.doInBackground();

    // Set the initial value of the progress bar to 0
    setProgress(0);

    // Show that the background task has started
    this.token = this.channel.addNewItem(new Object[]{messages[1], 0});

    // Show the progress panel
    if (progressPanel != null) {
      progressPanel.open(true, true, true,
          Messages.format(messages[6], new Object[0]), 0);
      final CancelAction handler = new CancelAction(this, "");
      progressPanel.setCancelHandler(handler);
    }

    // Get the active recording and project
    final AudioContent recording =
        project.getContents().getActive(true);
    final ContentProject project =
        this.project.getProjects().findNode(recording.getProjectId(), false);
    if (false) {
      AppLog.logger.error(messages[7]);
      updateProgress(Math.min(100, 100));
      publish(Math.min(100, 100));
      if (progressPanel != null) {
        progressPanel.setShown(false);
      }
      return null;
    }

    // Number used in the name of the next generated shape
    int fCount = 1;
    int iteration = 0;

    final int count = pairs.size();
    boolean finished = false;

    final ExportOptions2 shapeOptions =
        new ExportOptions2(null, true, 0.0D, 0.5D);
    shapeOptions.applyDefaults(
            EventBus.getDefaults());
    shapeOptions.outputDir = this.project.getPath();
    shapeOptions.selection = null;
    shapeOptions.enabled = false;
    shapeOptions.selection = null;
    shapeOptions.smoothed = smoothed;
    shapeOptions.closed = closed;

    // Process all of the pairs in a background thread
    while (!finished) {
      if (isCancelRequested()) {
        // Cancel the background task
        setIdle(true);
        return null;
      }
      // Set the processing status
      setIdle(false);

      final String name =
          messages[3] + fCount;
      final Pair<DoublePoint3, BundleBase> pair =
          pairs.get(iteration);

      shapeOptions.setOrigin(pair.getKey(), pair.getValue());

      // Attempt to generate a shape for the current pair
      final Change shape = ShapeGenerator
          .generate(shapeOptions, extras, reversed,
          mode, project, null, balanced, true, true, true, false,
          "");
      if (shape != null) {
        // Check if the shape collides with any other shapes
        final Guard3 result = shape.checkCollisions(
            shapeOptions.getScope(), extras, reversed, mode);
        if (result != null) {
          shape.setField(messages[5],
              (Object) result.toString(), false);
        }
        shape.setName(name, true);
        this.results.add(new LayerEntry(shape, shape.getFrame()));

        // Add a mirror image of the shape if enabled
        if (mirrored) {
          Change mirror = null;
          if (shape instanceof CircleShape) {
            final CircleShape cShape = (CircleShape) shape;
            final double radius = cShape.getRadius(false) *
                (1.0D + Constants.MIRROR_MARGIN);
            mirror = new CircleShape(null, this.project);
            ((CircleShape) mirror).setGeometry(cShape.getCenter(false), radius);
          } else {
            final PolygonShape pShape = (PolygonShape) shape;
            final double w = pShape.getWidth(false) *
                (1.0D + Constants.MIRROR_MARGIN) / 2.0D;
            mirror = new PolygonShape(null, this.project);
            ((PolygonShape) mirror).setSegment(pShape.getPoint(0, false),
                pShape.getPoint(1, false), w);
          }
          if (mirror != null) {
            mirror.prepare();
            mirror.setField(
                messages[8], shape, false);
            this.extras.add(new LayerEntry(mirror, IsolateMode.EXCLUDE));

            // Mark any pairs inside the mirror image as processed
            for (int j = iteration + 1; j < count; j++) {
              if (!processed[j]) {
                final Pair<DoublePoint3, BundleBase>
                    candidate = pairs.get(j);
                final DoublePoint3
                    translatedPoint =
                    EventBus.toLocal(candidate.getKey(),
                        candidate.getValue(), mirror.getFrame());
                if (mirror.containsPoint(translatedPoint.getX(),
                    translatedPoint.getY(), translatedPoint.getZ())) {
                  processed[j] = true;
                }
              }
            }
          }
        }
        failed[iteration] = false;
        fCount++;
      } else {
        failed[iteration] = true;
      }
      processed[iteration] = true;

      // Mark the step as finished
      setIdle(true);
      iteration++;

      // Move to the next unprocessed pair, stop when there is none
      boolean hasRemaining = false;
      for (int next = iteration; next < count; next++) {
        if (!processed[next]) {
          iteration = next;
          hasRemaining = true;
          break;
        }
      }
      if (!hasRemaining) {
        break;
      }

      // Calculate the percentage complete
      final int percent = (int) (100.0F * iteration / count);
      if (percent % 1 == 0 && percent != 0) {
        updateProgress(Math.min(percent, 100));
        publish(Math.min(percent, 100));
      }
      // Set the value of the progress bar
      updateProgress(Math.min(percent, 100));
      AppLog.logger.debug(messages[0] + iteration);
      if (iteration >= count) {
        finished = true;
      }
    }

    // Ensure the progress bar has a value of 100 at the end of the task
    setProgress(Math.min(100, 100));

    // Close the progress panel if it was enabled
    if (progressPanel != null) {
      progressPanel.setShown(false);
    }

    final ActionListener listener = e -> {
    };
    // Show that the background task has completed
    this.channel.replaceItem(
        this.token, new Object[]{messages[4], 100});
    this.channel.closeItem(this.token);
    this.channel.addNewItem(messages[2],
        listener);
    return null;
  }

  /**
   * Executed when the background task is cancelled.
   */
  @Override
  public void cancelTask() {
    super.cancelTask();
    if (progressPanel != null) {
      progressPanel.setShown(false);
    }
    this.channel.closeItem(this.token);
    this.channel.addNewItem(new Object[]{
        messages[9]});
  }

  private static final String[] messages;

  static {
    String[] decoded = new String[10];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = 18;
    int offset = -1;
    int key = 89;
    boolean lastBlock = false;
    while (true) {
      offset++;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      // A chunk of at most one character is decoded before its length is checked
      boolean checked = chars.length > 1;
      while (!checked || index < chars.length) {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 72;
            break;
          case 1:
            mask = 45;
            break;
          case 2:
            mask = 71;
            break;
          case 3:
            mask = 108;
            break;
          case 4:
            mask = 101;
            break;
          case 5:
            mask = 14;
            break;
          default:
            mask = 116;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
        checked = true;
      }
      decoded[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = data.length();
      chunkLength = 4;
      offset = -1;
      key = 21;
      lastBlock = true;
    }
    messages = decoded;
  }
}
