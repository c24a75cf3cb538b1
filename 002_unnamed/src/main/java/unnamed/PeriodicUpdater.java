/*
 * Runs path-planning requests on one background thread that wakes at a fixed period and executes
 * the most recently scheduled request. submit builds a PathPlanner2 from the caller's parameters,
 * and schedule stores it as the pending request, optionally cancelling the one in progress. Each
 * tick promotes pending to current, calls findPath, and fires a RESULT_UPDATED event to listeners
 * when a result comes back. A request replaces any earlier one not yet picked up. startCalculation
 * wires this to the UI and shuts its updater down once a complete result has been added to the
 * selection.
 */
package unnamed;

import geometry.FloatVector3;
import geometry.Point32;

import annotations.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.jogamp.vecmath.Tuple3f;

public class PeriodicUpdater implements ListenerSource {
   /**
    * Copy-on-write, so listeners added or removed while an event is being delivered do not change
    * the list that delivery iterates over.
    */
   private final List<UpdateListener> listeners = new CopyOnWriteArrayList<>();
   public static boolean debug;
   /**
    * Tick interval, set to 200 ms in the static block; the constructor reads it once, so a later
    * change affects only updaters created afterwards.
    */
   private static long periodMillis;
   /**
    * Gives the single worker thread the name held in strings[6]; the static block builds it only
    * after the string table has been published.
    */
   private static final ThreadFactory threadFactory;
   private final ScheduledExecutorService executor;
   /**
    * Handle of the repeating tick; schedule checks it to refuse work once shutdown has cancelled
    * it.
    */
   private final ScheduledFuture<?> task;
   /**
    * Request currently being run by processPending; cleared in its finally block, so it is
    * non-null only during a tick.
    */
   private PathPlanner2 current;
   /**
    * Next request to run; a newer schedule call overwrites it, so only the latest waiting request
    * survives until the next tick.
    */
   private PathPlanner2 pending;
   /**
    * True only while findPath is executing, read by isRunning from other threads.
    */
   private final AtomicBoolean running;
   private static int[] lookupTable;
   private static final String[] strings;

   // Decodes the string table and sets up the static state.
   static {
      // Seven slots, one per message used through strings[0..6] below.
      String[] decoded = new String[7];
      int count = 0;
      String encoded = "";
      int encodedLength = ""
            .length();
      int[] table = new int[1];
      // Each chunk's length is stored as the character just before it; this is the length of the
      // first chunk of the first source.
      char chunkLength = '\u0017';
      // Installs a non-null one-element table, which makes clampScale take its early exits for
      // out-of-range input.
      setLookupTable(table);
      int pos = -1;
      outer: while (true) {
         int key = 125;
         pos++;
         String chunk = encoded.substring(pos, pos + chunkLength);
         int mode = -1;
         while (true) {
            int modeCopy = mode;
            int modeAlias = mode;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int keyCopy = key;
            int decoding;
            // A chunk of one character or less goes straight to the XOR step; longer ones first
            // test whether the index has reached the end.
            if (charCount <= 1) {
               decoding = 0;
            } else {
               decoding = 1;
            }
            while (true) {
               if (decoding != 0) {
                  int limitCopy = limit;
                  char[] bufferAlias = buffer;
                  int keyAlias = keyCopy;
                  limit = limitCopy;
                  // All characters of the chunk have been transformed, so the buffer now holds the
                  // finished message.
                  if (limitCopy <= index) {
                     String value = new String(buffer).intern();
                     int limitAlias = limit;
                     // Mode -1 is the first source: when it runs out, the second source is loaded
                     // with key 68 and mode 0, and the end of mode 0 publishes the table and sets
                     // the remaining static fields.
                     switch (modeCopy) {
                        case 0:
                           decoded[count++] = value;
                           // Advances past the chunk; if more input remains, the character there
                           // is the next chunk's length.
                           if ((pos += chunkLength) < encodedLength) {
                              chunkLength = encoded.charAt(pos);
                              break;
                           }
                           strings = decoded;
                           debug = false;
                           periodMillis = 200L;
                           threadFactory = runnable -> {
                              Thread thread = new Thread(runnable);
                              thread.setName(PeriodicUpdater.strings[6]);
                              return thread;
                           };
                           break outer;
                        default:
                           decoded[count++] = value;
                           if ((pos += chunkLength) < encodedLength) {
                              chunkLength = encoded.charAt(pos);
                              continue outer;
                           }
                           encoded = "";
                           encodedLength = ""
                                 .length();
                           chunkLength = '\u0016';
                           pos = -1;
                           break;
                     }
                     key = 68;
                     pos++;
                     chunk = encoded.substring(pos, pos + chunkLength);
                     mode = 0;
                     break;
                  }
                  decoding = 0;
                  continue;
               }
               int mixKey = keyCopy;
               char[] target = buffer;
               int charIndex = index;
               while (true) {
                  char[] output = target;
                  int outputIndex = charIndex;
                  int currentKey = mixKey;
                  char encodedChar = target[charIndex];
                  int salt;
                  // The salt cycles through seven values by character position, so equal input
                  // characters at different positions give different output.
                  switch (index % 7) {
                     case 0:
                        salt = 65;
                        break;
                     case 1:
                        salt = 80;
                        break;
                     case 2:
                        salt = 48;
                        break;
                     case 3:
                        salt = 21;
                        break;
                     case 4:
                        salt = 53;
                        break;
                     case 5:
                        salt = 61;
                        break;
                     default:
                        salt = 28;
                        break;
                  }
                  // Each character is XORed with the chunk key combined with the positional salt,
                  // in place in the chunk's buffer.
                  output[outputIndex] = (char) (encodedChar ^ (currentKey ^ salt));
                  index++;
                  // The key is never zero here, so control returns to the end-of-chunk test after
                  // every character.
                  if (keyCopy != 0) {
                     decoding = 1;
                     break;
                  }
                  mixKey = keyCopy;
                  target = buffer;
                  charIndex = keyCopy;
               }
            }
         }
      }
   }

   /**
    * Synchronized to match the lock processPending holds while it moves pending to current.
    */
   public synchronized boolean hasPending() {
      return this.pending != null;
   }

   public boolean isRunning() {
      return this.running.get();
   }

   @Override
   @NonNull
   public List<UpdateListener> getListeners() {
      return this.listeners;
   }

   public PeriodicUpdater() {
      // One thread means ticks never overlap, so findPath runs for at most one request at a time.
      this.executor = Executors.newSingleThreadScheduledExecutor(threadFactory);
      this.running = new AtomicBoolean(false);
      // Starts at once with no initial delay; at a fixed rate, a tick that overruns the period
      // delays the next one rather than running concurrently.
      this.task = this.executor.scheduleAtFixedRate(
         this::tick, 0L, periodMillis, TimeUnit.MILLISECONDS
      );
   }

   /**
    * Interrupts a running tick, drops listeners so no further events go out, and cancels both the
    * running and the waiting request before closing the executor, which waits for its thread to
    * finish.
    */
   public void shutdown() {
      this.task.cancel(true);
      clearListeners();
      if (this.current != null) {
         this.current.cancel();
      }

      this.current = null;
      if (this.pending != null) {
         this.pending.cancel();
      }

      this.pending = null;

      try {
         this.executor.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void processPending() {
      try {
         synchronized (this) {
            // Promotion happens under the lock so hasPending never sees a request that is neither
            // pending nor current.
            if (this.pending != null) {
               this.current = this.pending;
               this.pending = null;
            }
         }

         if (this.current != null) {
            this.running.set(true);
            Geometry3 geo = this.current.findPath();
            // A null result fires no event; listeners only ever see non-null geometry.
            if (geo != null) {
               this.fireEvent(new Event3(EventType3.RESULT_UPDATED).withResult(geo));
            }
         }
      } catch (Exception e) {
         Logging.log.error(Logging.formatException(e));
      } finally {
         this.running.set(false);
         // Cleared on every exit, including exceptions, so a failed request is not retried on the
         // next tick.
         this.current = null;
      }
   }

   public void schedule(PathPlanner2 newRequest, boolean cancelCurrent) {
      synchronized (this.task) {
         // After shutdown the task is cancelled, so new requests are logged and dropped instead of
         // stored where nothing would run them.
         if (this.task.isCancelled() || this.task.isDone()) {
            Logging.log.error(strings[4]);
            return;
         }
      }

      this.pending = newRequest;
      PathPlanner2 runningCopy = this.current;
      // Cancelling lets the running findPath end early so the next tick picks up the new request
      // sooner.
      if (cancelCurrent && runningCopy != null) {
         runningCopy.cancel();
      }
   }

   /**
    * Maps a raw value onto the scale range: above inputMax gives scaleMax, below inputMin gives
    * scaleMin, otherwise t = (raw - inputMin) / (inputMax - inputMin) times (scaleMax - scaleMin),
    * floored at scaleMin. For example, with inputs 0..10 and scales 0.1..1, raw 5 gives t = 0.5
    * and 0.45. The branches differ only when the lookup table is null.
    */
   public static double clampScale(double rawScale) {
      int[] table = getLookupTable();
      double scaled;
      clamp: {
         if (rawScale > Params.inputMax) {
            scaled = Params.scaleMax;
            if (table != null) {
               break clamp;
            }
         }
         double t;
         if (rawScale < Params.inputMin) {
            scaled = Params.scaleMin;
            if (table == null) {
               t = (rawScale - Params.inputMin) / (Params.inputMax - Params.inputMin);
               scaled = Math.max(Params.scaleMin, t * (Params.scaleMax - Params.scaleMin));
            }
         } else {
            t = (rawScale - Params.inputMin) / (Params.inputMax - Params.inputMin);
            scaled = Math.max(Params.scaleMin, t * (Params.scaleMax - Params.scaleMin));
         }
      }

      Console2.instance.log(strings[0] + scaled);
      return scaled;
   }

   public void submit(
      Point32 source,
      double defaultRadius,
      double ratio,
      double randomFactor,
      AppContext6 appContext,
      ComboItem settings,
      boolean[] constraint,
      Map<Anchor, Anchor> anchorMap,
      boolean cancelCurrent
   ) {
      // Logs the ratio as a whole percentage, e.g. 0.375 becomes 37, followed by the source
      // coordinates and the radius.
      if (debug) {
         Logging.log
            .error(
               strings[5]
                  + (int)(100.0 * ratio)
                  + strings[1]
                  + CollectionUtils.join(source, " ")
                  + strings[3]
                  + defaultRadius
            );
      }

      // The planner receives this updater so its progress and results can reach the listeners
      // registered here.
      PathPlanner2 newRequest = new PathPlanner2(
         this, ratio, source, appContext, defaultRadius, randomFactor, settings, constraint, anchorMap
      );
      this.schedule(newRequest, cancelCurrent);
   }

   /**
    * While another request waits, progress is folded into the upper half of the range, e.g. 0.4
    * becomes 0.7, so the bar does not fall back when the next request starts.
    */
   public double adjustIfPending(double v) {
      return this.hasPending() ? (v + 1.0) / 2.0 : v;
   }

   /**
    * Does nothing unless a model, an archive and a valid bounding box are all present; each call
    * creates its own updater, which lives until a complete result arrives.
    */
   public static void startCalculation(
      @NonNull Point32 sourcePoint,
      @NonNull AppContext6 appContext,
      double scaleFactor,
      StatusProgressPanel statusPanel
   ) {
      if (appContext.getModel() != null) {
         Archive archive = appContext.getArchive();
         if (archive != null) {
            BoundingBox bbox = archive.getBoundingBox(true);
            if (BoundingBox.isValid(bbox)) {
               Map<Anchor, Anchor> anchorMap = new HashMap<>();
               // The bounding-box size becomes the default radius passed to submit.
               double cacheValue = bbox.size();
               Camera camera = SelectionManager.getInstance().getCamera();
               boolean[] constrain = Manipulator3.getInstance().getConstrainFlags();
               PeriodicUpdater updater = new PeriodicUpdater();
               Consumer<Double> ratioFn = (value) -> StatusProgressPanel.setProgressValue(
                     statusPanel, 100.0 * updater.adjustIfPending(value)
                  );
               Consumer<Geometry3> resultFn = (geometry) -> {
                  // Incomplete results are ignored, leaving the updater running for later results.
                  if (geometry != null && geometry.isComplete()) {
                     Frame2 localCopy = geometry.getFrame();
                     double width = geometry.getWidth(false);
                     double depth = geometry.getDepth(false);
                     double height = geometry.getHeight(false);
                     Frame2 frameCopy = new Frame2();
                     frameCopy.setOrigin(localCopy.getOrigin());
                     FloatVector3 centerCopy = localCopy.getAxisX();
                     // The Z axis is negated and passed as the second axis, so the copy's frame
                     // shares the origin and X axis of the result but is reoriented.
                     FloatVector3 lengthAxisCopy = localCopy.getAxisZ();
                     lengthAxisCopy.negate();
                     frameCopy.setAxes(centerCopy, lengthAxisCopy, false, false);
                     // Width, depth and height are halved, so the copy is created from
                     // half-extents.
                     Geometry3 copy = Geometry3.create(
                        frameCopy, appContext, width / 2.0, depth / 2.0, height / 2.0, "", 0.0F, true, true, true, true, false
                     );
                     copy.initialize();
                     copy.updateBounds();
                     copy.refresh();
                     SelectionManager.getInstance().add(copy);
                     Anchor.restore(anchorMap);
                     StatusProgressPanel.hideProgress(statusPanel);
                     // Ends this updater after its first complete result; the single tick thread
                     // and the listeners are released.
                     updater.shutdown();
                  }
               };
               // Progress starts at zero and is switched to determinate so values from ratioFn are
               // shown.
               StatusProgressPanel.startProgress(statusPanel, strings[2], 0.0);
               if (statusPanel != null) {
                  statusPanel.setIndeterminate(false);
               }

               updater.addListener(new Callbacks(ratioFn, resultFn));
               // cancelCurrent is true, so a request already running is cancelled in favour of
               // this one.
               updater.submit(sourcePoint, cacheValue, scaleFactor, Params.defaultRandomFactor, appContext, camera, constrain, anchorMap, true);
            }
         }
      }
   }

   /**
    * Scheduled body of the fixed-rate task.
    */
   private void tick() {
      this.processPending();
   }

   public static void setLookupTable(int[] table) {
      PeriodicUpdater.lookupTable = table;
   }

   /**
    * Read by clampScale to choose its exits; holds whatever setLookupTable last stored.
    */
   public static int[] getLookupTable() {
      return lookupTable;
   }
}
