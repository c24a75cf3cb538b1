package unnamed;

import settings.IsolateMode;
import settings.LayerEntry;

import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import geometry2.DoubleVector3;
import geometry2.DoublePoint3;

@Deprecated()
public class SegmentGenerationTask extends BackgroundTask {
  /**
   * A reference to the main event channel.
   */
  private ActionFactory2 channel;

  /**
   * A {@link DispatchEvent} token returned by the event channel for the
   * running task.
   */
  private DispatchEvent token;

  /**
   * The bundle containing the generated shapes.
   */
  private BundleBase project;

  /** An ordered list of positions, directions and their bundles. */
  private List<Triple<DoublePoint3, DoubleVector3, BundleBase>>
      triples;

  /**
   * A flag, corresponding to the specified position in the {@link
   * #triples} list, indicating whether the entry was processed.
   */
  private boolean[] processed;

  /**
   * A flag, corresponding to the specified position in the {@link
   * #triples} list, indicating whether the processing of the entry failed.
   */
  private boolean[] failed;

  /** Whether smoothing is enabled. */
  private boolean smoothed;

  /**
   * Whether the resulting profile should be closed.
   */
  private boolean closed;

  /**
   * Whether the generated shapes should be merged.
   */
  private boolean balanced;

  /**
   * Whether an enclosing shape is excluded from later shapes.
   */
  private boolean mirrored;

  /**
   * Whether the contours are reversed.
   */
  private boolean reversed;

  /**
   * The algorithm used to compute the shapes.
   */
  private int mode;

  /**
   * The {@link ShapeOptions} instance used to build the shapes.
   */
  private ShapeOptions options;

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
   * Create a new segment generation task.
   *
   * @param project  The bundle containing the generated shapes.
   * @param triples  An ordered list of positions, directions and their
   *                 bundles.
   * @param extras   Shapes to exclude when checking for collision.
   * @param reversed Whether the contours are reversed.
   * @param mode     The algorithm used to compute the shapes.
   * @param mirrored Whether an enclosing shape is excluded from later
   *                 shapes.
   * @param outlined Whether to generate an outlined shape.
   * @param smoothed Whether smoothing is enabled.
   * @param closed   Whether the resulting profile should be closed.
   * @param balanced Whether the generated shapes should be merged.
   * @param opposing Option passed on to the shape options.
   * @param panel    A progress panel for displaying the progress to the user.
   */
  public SegmentGenerationTask(final BundleBase project,
      final List<Triple<DoublePoint3, DoubleVector3,
                    BundleBase>> triples,
      final List<ExtraItem> extras,
      final boolean reversed, final int mode,
      final boolean mirrored, final boolean outlined,
      final boolean smoothed, final boolean closed,
      final boolean balanced, final boolean opposing,
      final ProgressPanel panel) {
    // Set the progress panel of the parent class
    super(panel);
    this.project = project;

    // Assign the shape generation variables
    final AppContext3 instance = AppContext3.getInstance();
    if (instance != null) {
      this.channel = instance.getActions();
    }
    this.triples = new ArrayList<>();
    this.triples.addAll(triples);
    this.extras = new ArrayList<>();
    this.extras.addAll(extras);
    this.processed = new boolean[this.triples.size()];
    this.failed = new boolean[this.triples.size()];
    this.mirrored = mirrored;
    this.smoothed = smoothed;
    this.closed = closed;
    this.balanced = balanced;
    this.options = new ShapeOptions(
        null, smoothed, false, balanced, opposing);
    options.outlined = outlined;
    options
        .applyDefaults(EventBus.getDefaults());
    options
        .outputDir = this.project.getPath();
    options.opposing = opposing;
    this.reversed = reversed;
    this.mode = mode;

    if (Config.getCurrent() != null) {
      setFlags(new String[3]);
    }
  }

  /**
   * Asynchronously generates segment shapes.
   *
   * @return A null placeholder value.
   */
  @Override
  public Integer doInBackground() {
    super.doInBackground();
    final String[] m = messages;
    // Set the initial value of the progress bar to 0
    setProgress(0);

    // Show that the background task has started
    this.token = this.channel.addNewItem(new Object[]{m[7], 0});

    // Show the progress panel
    if (progressPanel != null) {
      progressPanel.open(true, true, true,
          Messages.format(m[8], new Object[0]), 0);
      final CancelAction handler = new CancelAction(this, "");
      progressPanel.setCancelHandler(handler);
    }

    // Get the active recording and project
    final AppContext3 instance = AppContext3.getInstance();
    final AudioContent recording =
        project.getContents().getActive(true);
    final EventDispatcher store = this.project.getProjects();
    final ContentProject project =
        store.findNode(recording.getProjectId(), false);

    // Initialize the count variables
    int eCount = 0;
    int xCount = 1;

    final int size = triples.size();
    int currentIndex = 0;
    boolean finished = false;

    // Generate the individual segment shapes in a background thread
    while (!finished) {
      if (isCancelRequested()) {
        // Cancel the background task
        setIdle(true);
        return null;
      }
      // Set the processing status
      setIdle(false);

      // Get the name of the current segment shape
      final String name =
          m[0] + xCount;
      final Triple<DoublePoint3, DoubleVector3, BundleBase>
          triple =
          triples.get(currentIndex);
      options.setOrigin(triple.getFirst(),
          triple.getThird());
      options.direction = triple.getSecond();
      final BuildResult result = SolidBuilder.create(
          this.options, 2, this.extras,
          reversed, this.mode,
          this.closed, false, project,
          m[4] + name);

      // Delete the previous shape group if there is one
      if (result != null) {
        final ShapeGroup group = result.previous;
        if (group != null) {
          final List layers = new ArrayList<>();
          layers.add(group);
          AppContext3.getInstance().fire(
              ActionKey.DELETE_ITEMS, layers);
        }
      }
      final ShapeSource source =
          (result != null) ? result.source : null;
      if (source != null) {
        Change aggregate = source
            .build(true, null, project.getTransform(),
                false, false);
        Guard3 result2 = null;
        if (aggregate instanceof MultiElementGroup) {
          final HashMap collisions =
              new HashMap<>();
          result2 = ((MultiElementGroup) aggregate)
              .checkCollisions(options.getScope(), this.extras,
                  reversed, this.mode);
          Cache.collect(collisions);
        }

        ShapeSource merged = source;
        if (balanced) {
          merged = ShapeMerger.merge(
              source, project.getTransform(), this.options, false);
        }
        // Get the resulting shape
        if (merged != null) {
          if (merged.callback != null) {
            merged.callback.fire();
          }
          aggregate =
              merged.build(true, instance,
                  project.getTransform(), false, true);
          if (balanced && aggregate instanceof ShapeGroup) {
            ((ShapeGroup) aggregate).setCombined(true);
          }
          aggregate.setName(name, false);
          aggregate.setDate(new Date());

          if (result2 != null) {
            aggregate
                .setField(m[3],
                    (Object) result2.toString(), false);
          }
          this.project.getContents()
              .insert(aggregate, project,
                  new ApplyFlags(true, true, false), true, -1, null);
          store.fire(
              ChangeType.GROUP_MODIFIED, project,
              false);

          // Exclude a shape around the segments if enabled
          final List segments =
              source.getSegments(false);
          if (mirrored &&
              FittedPlane.find(segments, false) != null) {
            final double w = 2.0D * Constants.TOLERANCE;
            final ExtrudedPolygon mirrored =
                ExtraShapeFactory
                    .create(segments, w, project.getTransform());
            mirrored.setField(m[6],
                aggregate, false);
            this.extras.add(new LayerEntry(
                mirrored, IsolateMode.EXCLUDE));
          }

          // Mark any entries near the segments as processed
          final ShapeCollector contour =
              new ShapeCollector(segments, false);
          for (int j = currentIndex + 1; j < size; j++) {
            if (!processed[j]) {
              final Triple<DoublePoint3, DoubleVector3, BundleBase>
                  candidate = triples.get(j);
              final DoublePoint3 translatedPoint =
                  EventBus.toLocal(candidate.getFirst(),
                      candidate.getThird(), project.getTransform());
              final double x = translatedPoint.getX();
              final double y = translatedPoint.getY();
              final double z = translatedPoint.getZ();
              final double w = Constants.TOLERANCE;
              if (contour.isNear(x, y, z, w)) {
                processed[j] = true;
              }
            }
          }
          failed[currentIndex] = false;
        }
        xCount++;
      } else {
        failed[currentIndex] = true;
        eCount++;
      }
      processed[currentIndex] = true;
      currentIndex++;

      // Mark the step as finished
      setIdle(true);

      // Move to the next unprocessed entry, stop when there is none
      boolean hasRemaining = false;
      for (int next = currentIndex; next < size; next++) {
        if (!processed[next]) {
          currentIndex = next;
          hasRemaining = true;
          break;
        }
      }
      if (!hasRemaining) {
        break;
      }

      // Calculate the percentage complete
      final int percent = (int) (100.0F * currentIndex / size);
      if (percent % 1 == 0 && percent != 0) {
        updateProgress(Math.min(percent, 100));
        publish(Math.min(percent, 100));
      }
      // Set the value of the progress bar
      updateProgress(Math.min(percent, 100));
      if (currentIndex >= size) {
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
    this.channel.replaceItem(this.token, new Object[]{m[1], 100});
    this.channel.closeItem(this.token);
    this.channel.addNewItem(m[2], listener);
    return null;
  }

  /**
   * Executed when the background task is cancelled.
   */
  @Override
  public void cancelTask() {
    super.cancelTask();
    final String[] m = messages;
    if (progressPanel != null) {
      progressPanel.setShown(false);
    }
    this.channel.closeItem(this.token);
    this.channel.addNewItem(new Object[]{
            m[5]});
  }

  private static final String[] messages;

  static {
    String[] decoded = new String[9];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = 6;
    int offset = -1;
    int key = 119;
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
            mask = 8;
            break;
          case 1:
            mask = 108;
            break;
          case 2:
            mask = 117;
            break;
          case 3:
            mask = 122;
            break;
          case 4:
            mask = 10;
            break;
          case 5:
            mask = 98;
            break;
          default:
            mask = 41;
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
      chunkLength = 21;
      offset = -1;
      key = 109;
      lastBlock = true;
    }
    messages = decoded;
  }
}
