/*
 * Turns a queued Job into a detected shape and reports each outcome through ScanReport events.
 * generateShape copies the job and its ShapeRequest into an ExportOptions2, which carries the log,
 * abort flag, samples and output folder through every later call. buildItemGroup calls
 * buildPrimaryItem, which calls detectPrimaryItem: candidate planes come from
 * collectCandidatePlanes (a given normal, or openings found by findOpeningDirections and
 * findBoundaryPath), and buildPrimaryItemForFaceCandidates probes each plane through
 * findBestGroup. Each end can then be pushed outward by buildPrimaryItemForFace, which repeats
 * buildCandidates (scanAlongAxis then scanCutoff). A CircleShape can replace the polygon
 * afterwards. isAborted is checked between stages, and an abort ends the chain with null.
 */
package unnamed;

import geometry2.Coordinate2;
import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatVector3;
import geometry2.Geometry2;
import geometry2.GridIndex;
import geometry2.Point2;
import geometry2.Point3;
import geometry2.Vector2;
import geometry2.Vector3;

import annotations2.NonNull;
import annotations2.ParamMemberTargetAlt;

import settings.LayerEntry;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Holds only static methods and static state, so callers never create an instance.
 */
public class ShapeGenerator {
   public static final boolean ENABLE_TRACE = false;
   public static final boolean ENABLE_CHECKS = true;
   public static final boolean ENABLE_PROFILING = false;
   /**
    * Read by buildSweepItem, where true tries ShapeFactory.build at five offsets along the front
    * instead of sampling face directions.
    */
   public static boolean debugMode = false;
   /**
    * buildPrimaryItem passes this as the includeUV argument of detectPrimaryItem.
    */
   public static boolean fastMode = false;
   public static final double MIN_SPACING = 0.08D;
   public static final double MAX_SPACING = 0.2D;
   public static final double MIN_SPACING_ALT = 0.08D;
   public static final double MAX_SPACING_ALT = 0.2D;
   /**
    * Indexed text for log lines, labels, file names and result strings; filled once by the static
    * block below, so every index used in this class must be below 85.
    */
   private static final String[] MESSAGES;

   static {
      // Holds at most 85 segments across both blocks; each segment takes the next slot through
      // count.
      String[] decoded = new String[85];
      int count = 0;
      // Seven entries; index % 7 cycles through them for each character of a segment.
      int[] key = {113, 32, 39, 80, 10, 45, 96};
      // two encoded blocks, each a run of segments prefixed by their length
      String data = "";
      int dataLength = data.length();
      // The first segment's length is set here; every later length is read from the character that
      // follows the segment before it.
      int segmentLength = '\u001d';
      // Starts at -1 because the loop increments first, which also steps over each length
      // character before the next substring is taken.
      int position = -1;
      // Each block has its own seed, combined by XOR with the key entry for every character.
      int seed = 88;
      boolean lastBlock = false;
      while (true) {
         position++;
         char[] chars = data.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            // Each character is XOR-ed with seed ^ key[index % 7]; the result depends only on the
            // character, its position in the segment and the block's seed.
            chars[index] = (char) (chars[index] ^ (seed ^ key[index % 7]));
            index++;
         } while (index < chars.length);
         // Interned, so equal texts share one String instance.
         decoded[count++] = new String(chars).intern();
         position += segmentLength;
         // Here position points at the character just after the segment; while data remains, that
         // character is the next segment's length.
         if (position < dataLength) {
            segmentLength = data.charAt(position);
            continue;
         }

         // The second block has been read to its end, so the table is complete.
         if (lastBlock) {
            break;
         }

         // Switches to the second block and resets the length, position and seed, as at the start;
         // lastBlock makes the next end of data stop the loop.
         data = "";
         dataLength = data.length();
         segmentLength = 'Q';
         position = -1;
         seed = 107;
         lastBlock = true;
      }

      MESSAGES = decoded;
   }

   /**
    * Runs one job and returns a result text only when the request asks for it through
    * returnResult, otherwise null. Listeners receive an ONGOING report before the build and a
    * fresh report with DONE_SUCCESS or DONE_FAIL after it. An invalid job only gets the DONE_FAIL
    * report.
    */
   public static String generateShape(Job job, int jobIndex, Map<Cache, Cache> cacheMap) {
      List layers = job.layers;
      DoublePoint3 bounds = job.bitmap;
      BundleBase itemContainer = job.format;
      boolean shouldApplyItem = job.cropped;
      int quality = job.quality;
      Path outputDir = job.outputPath;
      Object userData = job.extra;
      Project node = job.owner;
      boolean verbose = Constants.VERBOSE;
      double x = Constants.VERBOSE_X;
      double y = Constants.VERBOSE_Y;
      // The options object is the shared state for the whole build: log, abort flag, samples,
      // output folder and the request's crop and mask settings all travel in it.
      ExportOptions2 exportOptions2 = new ExportOptions2(job, verbose, x, y);
      exportOptions2.setBounds(bounds, itemContainer);
      exportOptions2.setLayers(layers);
      exportOptions2.outputDir = outputDir;
      // The group and flagB fields are cleared; flagB null makes buildPrimaryItem build a new item
      // instead of updating an existing one.
      exportOptions2.group = null;
      exportOptions2.flagA = true;
      // Default name is a fixed prefix plus the job index; it is replaced when job.label is not
      // blank, or when the item is a PolygonShape.
      String label = MESSAGES[24] + jobIndex;
      exportOptions2.flagB = null;
      exportOptions2.group = null;
      exportOptions2.cropA = false;
      exportOptions2.cropB = false;
      assert userData instanceof ShapeRequest : MESSAGES[2];

      // The assert above runs only when assertions are enabled; this line yields null when extra
      // is not a ShapeRequest.
      ShapeRequest request = userData instanceof ShapeRequest ? (ShapeRequest) userData : null;
      if (request != null) {
         exportOptions2.cropA = request.cropA;
         exportOptions2.cropB = request.cropB;
         // cropB forces cropA, so in buildItemGroup the faces are always extended before the
         // polygon is turned into a circle.
         if (exportOptions2.cropB) {
            exportOptions2.cropA = true;
         }

         if (verbose) {
            exportOptions2.debug.configure(verbose, x, y);
         }

         // The mask reaches collectCandidatePlanes as normalDir and fixes the search to one
         // direction; maskOpt is the container the mask direction is transformed from.
         if (request.mask != null) {
            exportOptions2.mask = request.mask;
            exportOptions2.maskOpt = request.maskContainer;
         }

         // The two bundles and their options are copied only as a pair; when either is null, all
         // four keep their defaults.
         if (request.bundleA != null && request.bundleB != null) {
            exportOptions2.bundleA = request.bundleA;
            exportOptions2.bundleB = request.bundleB;
            exportOptions2.optA = request.optA;
            exportOptions2.optB = request.optB;
         }
      }

      ScanReport report = new ScanReport(job);
      report.setPhase(JobType.DETECT);
      // An invalid job never reaches buildItemGroup; only the failure report goes out.
      if (job.isInvalid()) {
         report.setStatus(JobStatus.DONE_FAIL);
         String listener = MESSAGES[60];
         JobScheduler.notifyListeners(new EventArgs(report));
         return request.returnResult ? listener : null;
      } else {
         report.setStatus(JobStatus.ONGOING);
         JobScheduler.notifyListeners(new EventArgs(report));
         exportOptions2.log.log(MESSAGES[65], MESSAGES[14], true);
         // layerEntries stays null for the whole chain, and every Intersections call below
         // receives that null.
         List<LayerRule> layerEntries = null;
         Stopwatch timer = new Stopwatch();
         // Arguments are matched by position: addToModel becomes includeDirectionHandles, which
         // controls model insertion. The constant true becomes includeUVHandles, and uvHandles,
         // dimensionHandles and subdivisionHandles fill the next three flags in that order. The
         // path argument starts at one tab, and each nested stage adds one more.
         Change item = buildItemGroup(exportOptions2, layerEntries, shouldApplyItem, quality, node, cacheMap, request.addToModel, true, request.uvHandles, request.dimensionHandles, request.subdivisionHandles, "\t");
         exportOptions2.log.log(MESSAGES[65], MESSAGES[46] + Log.formatDuration(timer.elapsedMillis()), true);
         // A new report is made for the final status so the ONGOING report already sent is not
         // changed.
         report = new ScanReport(job);
         report.setPhase(JobType.DETECT);
         String result;
         if (item != null) {
            exportOptions2.log.log(MESSAGES[65], MESSAGES[36], true);
            timer = new Stopwatch();
            // A non-null complexity result is stored on the item as a text property and logged; a
            // null result stores nothing.
            SyncManager complexity = item.computeComplexity(exportOptions2.getSamples(), layerEntries, shouldApplyItem, quality);
            if (complexity != null) {
               String descriptor = complexity.toString();
               item.setProperty(MESSAGES[64], (Object) descriptor, false);
               exportOptions2.log.log(MESSAGES[65], MESSAGES[33] + descriptor, true);
            }

            exportOptions2.log.log(MESSAGES[65], MESSAGES[58] + Log.formatDuration(timer.elapsedMillis()), true);
            if (!CollectionUtil.isBlank(job.label)) {
               label = job.label;
            }

            // For a polygon, job.label is a MessageFormat pattern and the diameter, converted from
            // metres to inches and rounded to one place, fills it. For example, a diameter of
            // 0.0508 m gives 2.0 in. This replaces any label chosen above.
            if (item instanceof PolygonShape) {
               float size = ((PolygonShape) item).getDiameter(false);
               Quantity quantity = new Quantity<>(LengthUnit.METRE, size);
               label = MessageFormat.format(job.label != null ? job.label : "", quantity.to(LengthUnit.INCH).rounded(1));
            }

            item.setName(label, true);
            // The item's container is told about the rename only when both the container and its
            // notifier exist.
            if (item.getContainer() != null && item.getContainer().getNotifier() != null) {
               item.getContainer().getNotifier().fire(ChangeType.GROUP_MODIFIED, node, false);
            }

            if (request.selectResult) {
               AppContext5.getInstance().select(item);
            }

            report.setStatus(JobStatus.DONE_SUCCESS);
            // A circle reports its total length and pointCount − 1 segments (three points give two
            // segments). Any other item is cast to PolygonShape and reports its length with one
            // segment.
            double scaleFactor = item instanceof CircleShape ? ((CircleShape) item).getTotalLength() : ((PolygonShape) item).getLength(false);
            int segmentCount = item instanceof CircleShape ? ((CircleShape) item).getPointCount() - 1 : 1;
            report.setLength(scaleFactor);
            report.setSegmentCount(segmentCount);
            report.setItem(item);
            result = MESSAGES[70];
         } else {
            report.setStatus(JobStatus.DONE_FAIL);
            result = MESSAGES[27];
         }

         // Sent on both the success and the failure branch.
         JobScheduler.notifyListeners(new EventArgs(report));
         Log.LOGGER.debug(MESSAGES[4] + result);
         return request.returnResult ? result : null;
      }
   }

   /**
    * Builds the primary polygon, adds it to the owner's model when asked, extends both faces when
    * cropA is set, and replaces the polygon with a routed CircleShape when cropB is set. Returns
    * null when detection fails, when the run is aborted between stages, or when routing the circle
    * fails.
    */
   public static Change buildItemGroup(@NonNull ExportOptions2 exportOptions2, List<LayerRule> layerEntries, boolean shouldApplyItem, int quality, Project node, Map<Cache, Cache> cacheMap, boolean includeDirectionHandles, boolean includeUVHandles, boolean includeDimensionHandles, boolean includeSubdivisionHandles, boolean includeVisibilityHandle, @NonNull String requestPath) {
      Stopwatch timer = new Stopwatch();
      Project ownerNode = node;
      // Without a given project, the owner is taken from the active view's layer entry; when that
      // chain breaks at any link, ownerNode stays null.
      if (ownerNode == null) {
         DirectoryKey view = AppContext5.getActiveView();
         Layer layer = view != null ? view.getLayer() : null;
         ownerNode = layer != null && layer.getEntry() != null ? layer.getEntry().getProject() : null;
      }

      // With no owner there is no nesting context, so model insertion and notifications below are
      // skipped.
      BundleBase nestingContext = ownerNode != null ? ownerNode.getBundle() : null;
      exportOptions2.log.log(MESSAGES[65], requestPath + MESSAGES[29], true);
      // uvScale −1 leaves the item thickness to the detected opening, and may make findBestGroup
      // try every slice thickness. includeUV false keeps face extension here rather than in
      // buildPrimaryItem. primaryItemOnly false means the item is not added to the model there;
      // that happens below. The handle flags shift by one position again when passed.
      PolygonShape item = buildPrimaryItem(exportOptions2, layerEntries, shouldApplyItem, quality, -1.0D, false, false, ownerNode, cacheMap, includeUVHandles, includeDimensionHandles, includeSubdivisionHandles, includeVisibilityHandle, requestPath + "\t");
      exportOptions2.log.log(MESSAGES[65], requestPath + MESSAGES[42] + Log.formatDuration(timer.elapsedMillis()), true);
      if (item == null) {
         return null;
      } else if (exportOptions2.isAborted()) {
         return null;
      } else {
         // Added to the model only when the caller asked for it and the context has both a model
         // and a notifier.
         if (includeDirectionHandles && nestingContext != null && nestingContext.getModel() != null && nestingContext.getNotifier() != null) {
            nestingContext.getModel().addItem(item, ownerNode, new ApplyFlags(includeDimensionHandles, includeSubdivisionHandles, includeVisibilityHandle), includeUVHandles, -1, null);
            nestingContext.getNotifier().fire(ChangeType.ITEM_ADDED, node, false, item);
         }

         if (exportOptions2.cropA) {
            timer = new Stopwatch();
            Path path = exportOptions2.outputDir != null ? exportOptions2.outputDir.resolve(MESSAGES[6]) : null;

            // Face 0 moves end A against the axis and face 1 moves end B along it.
            // includeDirectionHandles becomes keepOriginalCenter, so the item's shape is refreshed
            // after every step only when it was placed in the model.
            for (int faceIndex = 0; faceIndex < 2; faceIndex++) {
               Path facePath = null;
               if (path != null) {
                  // Per-face debug output folders exist only when an output directory is
                  // configured; with none, buildPrimaryItemForFace writes no files.
                  facePath = path.resolve(MESSAGES[41] + faceIndex).resolve(MESSAGES[37]);
               }

               buildPrimaryItemForFace(faceIndex, item, layerEntries, exportOptions2.getSamples(), exportOptions2.debug, shouldApplyItem, quality, includeDirectionHandles, facePath, exportOptions2, requestPath + "\t");
            }

            exportOptions2.log.log(MESSAGES[65], requestPath + MESSAGES[10] + Log.formatDuration(timer.elapsedMillis()), true);
            // Logs the centre, radius and length after both faces have been extended.
            String dimensions = CollectionUtil.join(item.getCenter(false), " ");
            String width = CollectionUtil.formatNumber(Float.valueOf(item.getRadius(false)));
            String height = CollectionUtil.formatNumber(Float.valueOf(item.getLength(false)));
            String descriptor = MESSAGES[23] + dimensions + MESSAGES[68] + width + MESSAGES[30] + height;
            exportOptions2.log.log(MESSAGES[65], requestPath + descriptor, true);
         }

         // Without cropB the extended polygon is the result.
         if (!exportOptions2.cropB) {
            return item;
         } else if (exportOptions2.isAborted()) {
            return null;
         } else {
            exportOptions2.log.log(MESSAGES[65], requestPath + MESSAGES[72], true);
            new Stopwatch();
            // The circle runs through the polygon's two end points with half its diameter, and the
            // polygon is then deleted through the action handler when one exists.
            CircleShape circle = new CircleShape(null, item.getContainer());
            List elements = new ArrayList<>();
            elements.add(item.getEndPoint(0, false));
            elements.add(item.getEndPoint(1, false));
            circle.setPoints(elements, 0.5F * item.getDiameter(false));
            circle.build();
            List items = new ArrayList<>();
            items.add(item);
            if (AppContext3.getActionHandler() != null) {
               AppContext3.getActionHandler().perform(ActionKey.DELETE_ITEMS, items);
            }

            // The circle is added under node, not ownerNode, so a call without an explicit project
            // does not insert it.
            if (nestingContext != null && node != null && nestingContext.getModel() != null && nestingContext.getNotifier() != null) {
               nestingContext.getModel().addItem(circle, node, new ApplyFlags(item.showsUvHandles(), item.showsDimensionHandles(), item.showsSubdivisionHandles()), includeUVHandles, -1, null);
               nestingContext.getNotifier().fire(ChangeType.GROUP_MODIFIED, node, false);
            }

            // A −1 from the router deletes the circle again and makes this method return null.
            if (SegmentRouter.route(exportOptions2, circle, layerEntries, shouldApplyItem, quality, cacheMap, true, true, true, requestPath) == -1) {
               List removed = new ArrayList<>();
               removed.add(circle);
               if (AppContext3.getActionHandler() != null) {
                  AppContext3.getActionHandler().perform(ActionKey.DELETE_ITEMS, removed);
               }

               circle = null;
            }

            // Geometry is recomputed and a shape change is sent only for a circle that survived
            // routing.
            if (circle != null) {
               circle.updateGeometry(false);
               circle.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
            }

            return circle;
         }
      }
   }

   /**
    * Detects a polygon near the nesting context's reference point. When flagB already holds an
    * item, that item takes the new ends and radius instead of a new one being returned. With
    * includeUV false the ends are trimmed to the min and max points. With includeUV true both
    * faces are extended instead. Returns null on a container mismatch, a failed detection or an
    * abort.
    */
   public static PolygonShape buildPrimaryItem(@NonNull ExportOptions2 exportOptions2, List<LayerRule> layerEntries, boolean shouldApplyItem, int quality, double uvScale, boolean includeUV, boolean primaryItemOnly, Project node, Map<Cache, Cache> cacheMap, boolean includeDirectionHandles, boolean includeUVHandles, boolean includeDimensionHandles, boolean includeSubdivisionHandles, @NonNull String requestPath) {
      PolygonShape existingItem = exportOptions2.flagB;
      Project ownerNode = node;
      if (ownerNode == null) {
         // Owner lookup prefers the existing item's parent project, then the active view, so an
         // update stays in the item's own project.
         if (existingItem != null && existingItem.getParentEntry() != null) {
            ownerNode = existingItem.getParentEntry().getProject();
         } else {
            DirectoryKey view = AppContext5.getActiveView();
            if (view != null) {
               Layer layer = view.getLayer();
               ownerNode = layer != null && layer.getEntry() != null ? layer.getEntry().getProject() : null;
            }
         }
      }

      BundleBase nestingContext = ownerNode != null ? ownerNode.getBundle() : null;
      // An existing item must live in the same bundle as the resolved owner; otherwise a DONE_FAIL
      // detection report is filed and nothing is changed.
      if (existingItem != null && existingItem.getContainer() != nestingContext) {
         String msg = requestPath + MESSAGES[83];
         exportOptions2.log.log(MESSAGES[65], msg, true);
         ScanReport.detectTarget(exportOptions2.report, JobType.DETECT, JobStatus.DONE_FAIL, null, msg);
         return null;
      } else {
         // Only logged here; a fixed text stands in when there is no reference point, and
         // detectPrimaryItem then fails on the same check.
         DoublePoint3 referencePointForNesting = exportOptions2.getReferencePoint(nestingContext);
         String nestingRefStr = referencePointForNesting != null ? CollectionUtil.join(referencePointForNesting, " ") : MESSAGES[69];
         String msg = MESSAGES[54] + nestingRefStr;
         exportOptions2.log.log(MESSAGES[65], requestPath + msg, true);
         Stopwatch faceTx = new Stopwatch();
         // fastMode is passed as includeUV.
         PolygonShape outputItem = detectPrimaryItem(exportOptions2, layerEntries, shouldApplyItem, quality, nestingContext, Constants.DEFAULT_SIZE, uvScale, fastMode, cacheMap, requestPath + "\t");
         String durationStr = Log.formatDuration(faceTx.elapsedMillis());
         msg = MESSAGES[17] + durationStr;
         exportOptions2.log.log(MESSAGES[65], requestPath + msg, true);
         if (outputItem == null) {
            return null;
         } else if (exportOptions2.isAborted()) {
            return null;
         } else {
            DoublePoint3 minPoint = exportOptions2.getMinPoint(nestingContext);
            DoublePoint3 maxPoint = exportOptions2.getMaxPoint(nestingContext);
            // A plane through end 0 with the axis as normal gives the signed axial distances of
            // the min and max points. These become the new ends, keeping the diameter. For
            // example, distances −2 and 3 put the ends 2 behind and 3 ahead of the old end 0.
            if (minPoint != null && maxPoint != null && !includeUV) {
               DoublePoint3 outputCenter = outputItem.getEndPoint(0, false);
               DoubleVector3 primaryAxis = outputItem.getAxis(false);
               FittedPlane reticleFittedPlane = new FittedPlane();
               reticleFittedPlane.setOrigin((Tuple3d) outputCenter);
               reticleFittedPlane.setNormal((Vector3) primaryAxis, false);
               double t1 = reticleFittedPlane.distanceTo(minPoint.x, minPoint.y, minPoint.z);
               double t2 = reticleFittedPlane.distanceTo(maxPoint.x, maxPoint.y, maxPoint.z);
               outputItem.setEnds(reticleFittedPlane.toWorld(0.0D, 0.0D, t1), reticleFittedPlane.toWorld(0.0D, 0.0D, t2), 0.5D * outputItem.getDiameter(false));
               outputItem.updateAxis();
               outputItem.updateShape();
            }

            if (exportOptions2.isAborted()) {
               return null;
            } else {
               // The existing item gets the new ends and radius, and the freshly detected item is
               // only used as a source. Change notices are sent only when primaryItemOnly is set.
               if (existingItem != null) {
                  existingItem.setEnds(outputItem.getEndPoint(0, false), outputItem.getEndPoint(1, false), 0.5D * outputItem.getDiameter(false));
                  existingItem.updateAxis();
                  existingItem.updateShape();
                  if (primaryItemOnly) {
                     existingItem.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
                     existingItem.notifyChange(ChangeType.STRUCTURE_MODIFIED, false);
                  }
               } else {
                  // A new item always gets the handle flags, but is added to the model only when
                  // primaryItemOnly is set and the context has a model and a notifier.
                  ApplyFlags applyFlags = new ApplyFlags(includeUVHandles, includeDimensionHandles, includeSubdivisionHandles);
                  outputItem.setFlags(applyFlags);
                  if (primaryItemOnly && nestingContext != null && nestingContext.getModel() != null && nestingContext.getNotifier() != null) {
                     nestingContext.getModel().addItem(outputItem, ownerNode, applyFlags, includeDirectionHandles, -1, null);
                     nestingContext.getNotifier().fire(ChangeType.ITEM_ADDED, ownerNode, false, outputItem);
                  }
               }

               // From here on, every step works on the item that will be returned: the existing
               // one if any, otherwise the new one.
               PolygonShape sliceResult = existingItem != null ? existingItem : outputItem;
               if (!includeUV) {
                  return sliceResult;
               } else {
                  faceTx = new Stopwatch();
                  outputItem = sliceResult;
                  Path path = exportOptions2.outputDir != null ? exportOptions2.outputDir.resolve(MESSAGES[32]) : null;

                  // The abort flag is checked before each face, so face 1 is never started after
                  // an abort during face 0.
                  for (int faceIndex = 0; faceIndex < 2; faceIndex++) {
                     if (exportOptions2.isAborted()) {
                        return null;
                     }

                     Path facePath = null;
                     if (path != null) {
                        facePath = path.resolve(MESSAGES[25] + faceIndex).resolve(MESSAGES[51]);
                     }

                     // primaryItemOnly is passed as keepOriginalCenter, so per-step shape
                     // refreshes happen only for an item that was put in the model here.
                     buildPrimaryItemForFace(faceIndex, outputItem, layerEntries, exportOptions2.getSamples(), exportOptions2.debug, shouldApplyItem, quality, primaryItemOnly, facePath, exportOptions2, requestPath + "\t");
                  }

                  String txStr = Log.formatDuration(faceTx.elapsedMillis());
                  durationStr = MESSAGES[44] + txStr;
                  exportOptions2.log.log(MESSAGES[65], requestPath + durationStr, true);
                  return outputItem;
               }
            }
         }
      }
   }

   /**
    * Wraps one direction in a list and delegates, so the given direction and cone samples around
    * it become planes.
    */
   private static List<FittedPlane> sampleDirections(@NonNull FloatVector3 alignDir, DoublePoint3 referencePoint, double halfThickness, double range, int sampleCount, boolean refineToPlane, boolean arrangeSpatially) {
      List<FloatVector3> dirs = new ArrayList<>();
      dirs.add(alignDir);
      return sampleDirectionsFrom(dirs, referencePoint, halfThickness, range, sampleCount, refineToPlane, arrangeSpatially);
   }

   /**
    * Gathers directions through Sampler.addDirection in a fixed order: the given non-null
    * directions, then six axis directions when refineToPlane is set, then cone samples when
    * arrangeSpatially is set. Each collected direction becomes a plane whose origin is the
    * reference point pushed halfThickness along that plane's normal.
    */
   private static List<FittedPlane> sampleDirectionsFrom(@ParamMemberTargetAlt List<FloatVector3> alignDirs, DoublePoint3 referencePoint, double halfThickness, double range, int sampleCount, boolean refineToPlane, boolean arrangeSpatially) {
      int nonNullCount = 0;

      for (FloatVector3 alignDir : alignDirs) {
         if (alignDir != null) {
            nonNullCount++;
         }
      }

      List<FloatVector3> occupied = new ArrayList<>();
      // The count only decides whether the loop runs; null entries are skipped either way.
      if (nonNullCount > 0) {
         for (FloatVector3 v : alignDirs) {
            if (v == null) {
               continue;
            }

            Sampler.addDirection(v, occupied, false);
         }
      }

      // Adds the six axis-aligned unit directions +Z, −Z, −X, +X, −Y and +Y, so a search still
      // covers the main axes when no given direction fits.
      if (refineToPlane) {
         Sampler.addDirection(new FloatVector3(0.0F, 0.0F, 1.0F), occupied, false);
         Sampler.addDirection(new FloatVector3(0.0F, 0.0F, -1.0F), occupied, false);
         Sampler.addDirection(new FloatVector3(-1.0F, 0.0F, 0.0F), occupied, false);
         Sampler.addDirection(new FloatVector3(1.0F, 0.0F, 0.0F), occupied, false);
         Sampler.addDirection(new FloatVector3(0.0F, -1.0F, 0.0F), occupied, false);
         Sampler.addDirection(new FloatVector3(0.0F, 1.0F, 0.0F), occupied, false);
      }

      if (arrangeSpatially) {
         // Emptiness is judged on the list, not on nonNullCount: an empty list gets one cone
         // around a null centre, while a list holding only nulls gets no cone samples.
         if (CollectionUtil.isEmpty((Collection) alignDirs)) {
            for (FloatVector3 v : Sampler.coneDirections(sampleCount, null, range, true)) {
               Sampler.addDirection(v, occupied, true);
            }
         } else {
            for (FloatVector3 v : alignDirs) {
               if (v == null) {
                  continue;
               }

               // sampleCount directions inside an angle of range around each given direction,
               // added with the flag true, unlike the given and axis directions.
               FloatVector3[] clusterDirs = Sampler.coneDirections(sampleCount, v, range, true);

               for (FloatVector3 cd : clusterDirs) {
                  Sampler.addDirection(cd, occupied, true);
               }
            }
         }
      }

      List<FittedPlane> result = new ArrayList<>();

      for (FloatVector3 v : occupied) {
         FittedPlane fp = new FittedPlane();
         fp.setDirection(v, true);
         // With halfThickness 0, as collectCandidatePlanes passes, every plane passes through the
         // reference point itself.
         fp.setOrigin((Tuple3d) VectorMath.offset(referencePoint, fp.getNormal(), halfThickness));
         result.add(fp);
      }

      return result;
   }

   /**
    * Pushes one end of the item outward in steps until a scan stops short of its full range. Each
    * step scans ahead, meshes slices into samples, refits the face plane and moves the end.
    * Returns false when cancelled, otherwise whether the end moved at all. The item's end point
    * and axis are changed in place on every step.
    */
   public static boolean buildPrimaryItemForFace(int faceIndex, @NonNull PolygonShape item, List<LayerRule> layerEntries, List<SampleSource> primarySamples, ShapeOptions primarySampleOptions, boolean shouldApplyItem, int quality, boolean keepOriginalCenter, Path path, Handle assignOperation, @NonNull String requestPath) {
      BundleBase nestingContext = item.getContainer();
      double lowerItemWidth = item.getRadius(false);
      double halfWidth = ShapeMath.scanLength(lowerItemWidth);
      DoublePoint3 a = item.getEndPoint(0, false);
      DoublePoint3 b = item.getEndPoint(1, false);
      DoubleVector3 axisDir = item.getAxis(false);
      // sideCenter stays fixed while t grows, so every new end position is measured from the end
      // as it was on entry.
      DoublePoint3 sideCenter = faceIndex == 0 ? a : b;
      // Face 0 faces against the axis (from B toward A), face 1 along it, so both faces move
      // outward.
      DoubleVector3 nudgeDir = faceIndex == 0 ? new DoubleVector3(-axisDir.x, -axisDir.y, -axisDir.z) : new DoubleVector3(axisDir);
      FittedPlane sideFittedPlane = new FittedPlane();
      sideFittedPlane.setOrigin((Tuple3d) sideCenter);
      sideFittedPlane.setNormal((Vector3) nudgeDir, true);
      double t = 0.0D;
      boolean stopFound = false;
      int attempt = 0;
      String attemptStr = requestPath + MESSAGES[19] + faceIndex;
      if (assignOperation != null && assignOperation.log != null) {
         assignOperation.log.log(MESSAGES[65], attemptStr, true);
      }

      // The plane fit starts from both original end points, and each step adds its mesh samples,
      // so the tilt fit grows over the steps.
      List faceAnchors = new ArrayList<>();
      faceAnchors.add(a);
      faceAnchors.add(b);
      Stopwatch timer = new Stopwatch();

      // keep advancing the face until a scan stops short of its full range
      do {
         if (Handle.isCancelled(assignOperation)) {
            return false;
         }

         CandidateSet result = buildCandidates(sideFittedPlane, lowerItemWidth, nestingContext, t, halfWidth, attempt, layerEntries, primarySamples, shouldApplyItem, quality, path, assignOperation != null ? assignOperation.log : null, requestPath);
         // A null set means no scan points, a cutoff at the very first cell, or failed meshing,
         // and ends the loop with the current t.
         if (result == null) {
            break;
         }

         for (Object sample : result.samples) {
            faceAnchors.add(((Sample) sample).getPoint());
         }

         FittedPlane tiltFittedPlane = VectorUtil.fitPlane(faceAnchors);
         // Another step follows only when the stop index is one below the maximum index, that is,
         // the scan ran through its whole range.
         stopFound = result.getStopIndex() != result.getMaxIndex() - 1;
         // The scan's plane is the default next face; the fitted tilt plane below replaces it only
         // when this step produced samples.
         sideFittedPlane = new FittedPlane(result.getPlane());
         if (tiltFittedPlane != null && result.samples != null && result.samples.size() > 0) {
            FittedPlane anchoredFittedPlane = new FittedPlane(tiltFittedPlane);
            // The fitted plane is shifted along its own normal by sideCenter's depth in it, so it
            // keeps the fitted tilt but passes at the original end's depth.
            double offset = anchoredFittedPlane.localZ(sideCenter);
            anchoredFittedPlane.setOrigin((Tuple3d) VectorMath.offset(anchoredFittedPlane.getOrigin(), anchoredFittedPlane.getZAxis(), offset));
            sideFittedPlane = anchoredFittedPlane;
         }

         // Advances add up over the steps; the end is placed at distance t from sideCenter along
         // the current face normal.
         t += result.getAdvance();
         item.setEndPoint(faceIndex, VectorMath.offset(sideCenter, sideFittedPlane.getZAxis(), t));
         item.updateAxis();
         // With keepOriginalCenter the shape, change notice and geometry are refreshed on every
         // step, not only after the loop.
         if (keepOriginalCenter) {
            item.updateShape();
            item.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
            item.updateGeometry(false);
         }

         attempt++;
      } while (!stopFound);

      long size = timer.elapsedMillis();
      String angleStr = CollectionUtil.formatDecimal(Double.valueOf(t), 2);
      String durationStr = Log.formatDuration(size);
      attemptStr = requestPath + MESSAGES[34] + faceIndex + MESSAGES[79] + angleStr + MESSAGES[80] + durationStr;
      if (t != 0.0D) {
         // Milliseconds per unit of t, for example 400 ms over t = 2 gives 200; the t != 0 guard
         // avoids dividing by zero.
         String speedStr = Log.formatDuration((long) ((float) size / (float) t));
         attemptStr = attemptStr + MESSAGES[22] + speedStr + MESSAGES[28];
      }

      if (assignOperation != null && assignOperation.log != null) {
         assignOperation.log.log(MESSAGES[65], attemptStr, true);
      }

      return t != 0.0D;
   }

   /**
    * Scans a box ahead of the face, asks scanCutoff how far it is free, then cuts that free length
    * into thin slabs. Each slab's points are meshed, and the sample found on the axis joins the
    * set. Returns null on no hits or a cutoff at cell 0. Otherwise the set carries the tilt plane,
    * advance d, step, cell count, stop index and samples.
    */
   private static CandidateSet buildCandidates(@NonNull FittedPlane directionPlane, double facetLen, BundleBase nestingContext, double t, double cellSize, int attempt, List<LayerRule> layerEntries, List<SampleSource> prefetchOnlySamples, boolean shouldApplyItem, int quality, Path path, ActionInfo txHandle, @NonNull String requestPath) {
      // Despite its name, this is the length of one scan cell along the axis, used both for
      // binning and for point density.
      double facetArea = ShapeMath.stepSize(facetLen);
      FittedPlane tiltFittedPlane = new FittedPlane(directionPlane);
      // Window length for scanCutoff, clamped below by the minimum count; for example, a minimum
      // scan length 0.05 with step 0.01 gives 5.
      int facetCount = (int) (ShapeMath.minScanLength(facetLen) / facetArea);
      if (facetCount < Constants.MIN_FACET_COUNT) {
         facetCount = Constants.MIN_FACET_COUNT;
      }

      // Number of cells across the scan range; scanCutoff's "no cutoff" answer is mapped to its
      // last cell.
      int maxAttempts = (int) (cellSize / facetArea);
      tiltFittedPlane.getOrigin();
      // The scan box starts at distance t along the plane's normal, which is why the side plane
      // below is shifted by the same t.
      List<ScanPoint> tiltSamples = scanAlongAxis(tiltFittedPlane, nestingContext, facetLen, t, cellSize, layerEntries, prefetchOnlySamples, shouldApplyItem, quality, facetArea, 1);
      if (CollectionUtil.isEmpty((Collection) tiltSamples)) {
         return null;
      } else {
         FittedPlane sideFittedPlane = new FittedPlane(tiltFittedPlane);
         // Shifting by t makes local z start at 0 at the current face, so histogram cells and slab
         // depths count from there.
         sideFittedPlane.setOrigin((Tuple3d) VectorMath.offset(tiltFittedPlane.getOrigin(), tiltFittedPlane.getZAxis(), t));
         int sampleCount = scanCutoff(sideFittedPlane, facetLen, attempt, tiltSamples, cellSize, facetArea, facetArea, facetCount, Constants.THICKNESS_COEFFICIENT, path, txHandle, requestPath + "\t");
         // Zero comes from a cutoff at the first cell, which means no room to advance; null tells
         // buildPrimaryItemForFace to stop.
         if (sampleCount == 0) {
            return null;
         } else {
            int stopCount = sampleCount;
            // −1 means the window never found a cutoff, so the whole range counts as free up to
            // its last cell.
            if (stopCount == -1) {
               stopCount = maxAttempts - 1;
            }

            // Distance the face may advance; for example stop index 7 with step 0.01 gives 0.07.
            double d = stopCount * facetArea;
            double startOffset = ShapeMath.sliceSize(facetLen);
            double tempSpacing = ShapeMath.sliceThickness(facetLen);
            // Six spacings span the range minus a slab thickness at each end. For example, range
            // 0.2 and thickness 0.01 give spacing 0.03. With d = 0.07 that yields (0.07 − 0.01) /
            // 0.03 = 2 slabs, at depths 0 and 0.03; a d below one thickness yields none.
            double subdivisionSpacing = (cellSize - tempSpacing - tempSpacing) / 6;
            int subdivisionCount = (int) ((d - tempSpacing) / subdivisionSpacing);
            List startSamples = new ArrayList<>();

            for (int i = 0; i < subdivisionCount; i++) {
               double d2 = subdivisionSpacing * i;
               List sliceVertices = new ArrayList<>();
               List sliceIndices = new ArrayList<>();

               for (int index = 0; index < tiltSamples.size(); index++) {
                  DoublePoint3 samplePoint = tiltSamples.get(index).getPoint();
                  double distance = sideFittedPlane.localZ(samplePoint);
                  // Only points strictly inside the slab (d2, d2 + thickness) are used; they keep
                  // their index into tiltSamples.
                  if (distance > d2 && distance < d2 + tempSpacing) {
                     double u = sideFittedPlane.localX((Geometry2) samplePoint);
                     double v = sideFittedPlane.localY(samplePoint);
                     sliceVertices.add(new Vertex(u, v));
                     sliceIndices.add(Integer.valueOf(index));
                  }
               }

               FittedPlane boundaryFittedPlane = new FittedPlane(sideFittedPlane);
               boundaryFittedPlane.setOrigin((Tuple3d) VectorMath.offset(sideFittedPlane.getOrigin(), sideFittedPlane.getZAxis(), d2));
               // Each slab is meshed on a plane at its own depth, and findSample(0, 0) asks for
               // the sample at that plane's origin, which lies on the axis.
               Mesher mesher = Mesher.create(boundaryFittedPlane, startOffset, startOffset, sliceVertices, sliceIndices, Constants.MESH_TOLERANCE, facetLen, path, MESSAGES[21] + attempt + MESSAGES[57] + i, false, null, ShapeMath.stepSize(facetLen), ShapeMath.innerMargin(facetLen), ShapeMath.outerMargin(facetLen), Constants.MESH_OPTION);
               Sample sample = mesher != null ? mesher.findSample(0.0D, 0.0D) : null;
               if (sample != null) {
                  startSamples.add(sample);
               }
            }

            return new CandidateSet(tiltFittedPlane, t, d, facetArea, maxAttempts, stopCount, startSamples);
         }
      }
   }

   /**
    * Returns null for no intersections; otherwise returns a configured GroupFinder. The cell step
    * comes from yOffset, not from facetLen. With a scan path, the folder is created and two image
    * files and two data files are registered under slots 0 and 1.
    */
   public static GroupFinder createGroup(FittedPlane baseFittedPlane, double facetLen, double cellSize, List<ScanPoint> boundaryIntersections, String scanDirStr, double yOffset, double boundaryOffset, double weldDistance, Geometry2 symmetricCenter, boolean discardAmbiguous, Path scanPath, double maxThickness, double normalOffset) {
      if (CollectionUtil.isEmpty((Collection) boundaryIntersections)) {
         return null;
      } else {
         double facetArea = ShapeMath.stepSize(yOffset);
         GroupFinder sb = new GroupFinder(baseFittedPlane, scanDirStr, facetLen, cellSize, facetArea, maxThickness, boundaryIntersections);
         sb.setDiscardAmbiguous(discardAmbiguous);
         sb.configure(yOffset, boundaryOffset, weldDistance, scanPath, normalOffset, symmetricCenter);
         sb.setCenter(symmetricCenter);
         if (scanPath != null) {
            FileUtil.createDirectories(scanPath);
            sb.setImagePath(scanPath.resolve(MESSAGES[38]).toString(), 0);
            sb.setImagePath(scanPath.resolve(MESSAGES[13]).toString(), 1);
            sb.setDataPath(scanPath.resolve(MESSAGES[78]).toString(), 0);
            sb.setDataPath(scanPath.resolve(MESSAGES[8]).toString(), 1);
         }

         return sb;
      }
   }

   /**
    * Builds a standalone polygon between two points with the given thickness; it is not added to
    * any model.
    */
   public static PolygonShape createItemFromEdge(DoublePoint3 pointA, DoublePoint3 pointB, BundleBase container, double thickness) {
      PolygonShape item = new PolygonShape(null, container);
      item.setEnds(pointA, pointB, thickness);
      item.build();
      return item;
   }

   /**
    * Finds a polygon in front of basePosition, looking toward baseScale. In debug mode it tries
    * ShapeFactory at five axial offsets, at −5, −3, −1, 1 and 3 times sideLen along the front, and
    * returns the first hit. Otherwise it samples directions around the front direction, with a π/2
    * range and six axis directions, and keeps those not pointing backward. It then probes them
    * like detectPrimaryItem but with both column and dimension modes off.
    */
   public static PolygonShape buildSweepItem(DoublePoint3 basePosition, DoublePoint3 baseScale, double sideLen, BundleBase itemContainer, Project node, @NonNull ExportOptions2 exportOptions2, List<LayerRule> layerEntries, boolean shouldApplyItem, int quality, Map<Cache, Cache> cacheMap, int j, Path scanPath, @NonNull String requestPath) {
      DoubleVector3 worldFront = VectorMath.difference(baseScale, basePosition);
      FittedPlane heightFittedPlane = new FittedPlane();
      heightFittedPlane.setNormal((Vector3) VectorMath.difference(basePosition, baseScale), false);
      heightFittedPlane.setOrigin((Tuple3d) basePosition);
      String exportLabel = "";
      exportOptions2.log.log(MESSAGES[65], requestPath + MESSAGES[55] + j + MESSAGES[39] + CollectionUtil.join(basePosition, " "), true);
      PolygonShape sliceResult = null;
      if (debugMode) {
         double halfRange = 5.0D;
         double range = 2.0D * halfRange;
         int steps = 5;
         double dz = range / steps;

         for (int k = 0; k < steps; k++) {
            sliceResult = ShapeFactory.build(VectorMath.offset(basePosition, worldFront, (-halfRange + k * dz) * sideLen), worldFront, 0.7853981633974483D, sideLen, exportOptions2.getSamples(), layerEntries, itemContainer, node, shouldApplyItem, quality, scanPath, exportLabel, exportOptions2.debug, exportOptions2.log, requestPath);
            if (sliceResult != null) {
               return sliceResult;
            }
         }

         return sliceResult;
      } else {
         DoublePoint3 a = VectorMath.offset(basePosition, worldFront, 1.0D * sideLen);
         // A float copy is normalised so the dot product below compares directions only;
         // worldFront itself keeps its length for the offsets.
         FloatVector3 alignDir = new FloatVector3(worldFront);
         alignDir.normalize();
         // Planes sit 1.5 sideLen beyond a point one sideLen ahead of the base, with cone samples
         // within π/2 of the front.
         List<FittedPlane> facets = sampleDirections(alignDir, a, 1.5D * sideLen, 1.5707963267948966D, 1, true, true);
         List<FittedPlane> faceDirections = new ArrayList<>();

         for (FittedPlane p : facets) {
            // Planes facing away from the front by more than the tolerance are dropped;
            // perpendicular ones are kept.
            if (VectorMath.dot((Vector3) p.getNormal(), (Vector3) alignDir) < -Constants.DIRECTION_TOLERANCE) {
               continue;
            }

            faceDirections.add(p);
         }

         sliceResult = buildPrimaryItemForFaceCandidates(faceDirections, itemContainer, exportOptions2, layerEntries, shouldApplyItem, quality, sideLen, basePosition, false, false, exportLabel, scanPath, cacheMap, exportOptions2.log, "\t" + requestPath);
         return sliceResult;
      }
   }

   /**
    * Tries each plane in order. It places a box on the plane, intersects the samples with it, and
    * keeps the GroupFinder with the largest region, stopping early once a region reaches the
    * minimum group size. A polygon is built from the winner's opening points only when its region
    * meets that minimum. Returns null on abort or when no group qualifies.
    */
   private static PolygonShape buildPrimaryItemForFaceCandidates(List<FittedPlane> directionCandidates, BundleBase itemContainer, @NonNull ExportOptions2 exportOptions2, List<LayerRule> layerEntries, boolean shouldApplyItem, int quality, double sideLen, @NonNull DoublePoint3 front, boolean useColumns, boolean useDimensions, String exportLabel, Path scanPath, Map<Cache, Cache> cacheMap, ActionInfo logHandle, @NonNull String requestPath) {
      List samples = exportOptions2.getSamples();
      int minGroupSize = Constants.MIN_GROUP_SIZE;
      double radius = ShapeMath.stepSize(sideLen);
      double startOffset = ShapeMath.boxDepth(sideLen, useColumns);
      double dx = ShapeMath.sliceSize(sideLen);
      Path scanPath2 = scanPath != null ? scanPath.resolve(exportLabel + MESSAGES[66]) : null;
      if (scanPath2 != null) {
         FileUtil.createDirectories(scanPath2);
      }

      // Called even when no scan folder is configured.
      FileUtil.cleanDirectory(scanPath2, false);
      GroupFinder bestGroup = null;
      int outputFacetIndex = -1;

      for (FittedPlane item : directionCandidates) {
         if (exportOptions2.isAborted()) {
            return null;
         }

         ++outputFacetIndex;
         FloatVector3 endCapNormal;
         if (useDimensions) {
            endCapNormal = item.getNormal();
         } else {
            // Without dimension mode the cap normal is flipped when the front lies behind the
            // plane, so it always points from the plane toward the front. For example, a signed
            // distance of −0.3 flips it.
            double cutoffDist = VectorMath.dot(VectorMath.difference(front, item.getFloatOrigin()), item.getNormal());
            endCapNormal = new FloatVector3(item.getNormal());
            if (cutoffDist < 0.0D) {
               endCapNormal.negate();
            }
         }

         String dirName = CollectionUtil.join(item.getNormal(), "");
         String faceName = MESSAGES[75] + outputFacetIndex + "" + dirName;
         Path scanSubpath = scanPath2 != null ? scanPath2.resolve(faceName) : null;
         FittedPlane p = new FittedPlane();
         p.setDirection(endCapNormal, true);
         p.setPosition((Tuple3f) item.getFloatOrigin());
         // Box of half sizes dx/2, dx/2 and startOffset/2 on the oriented plane, used only as an
         // intersection volume.
         BoxShape boundsItem = BoxShape.create(p, itemContainer, dx / 2.0D, dx / 2.0D, startOffset / 2.0D);
         List boundsItemLayers = new ArrayList<>();
         boundsItemLayers.add(new LayerEntry(boundsItem));
         // Hits are gathered inside the box at the step size, with the shared cache map.
         List hits = Intersections.intersect(boundsItemLayers, samples, layerEntries, itemContainer, shouldApplyItem, quality, null, 0, Hit::new, cacheMap, radius, 1);
         if (exportOptions2.isAborted()) {
            return null;
         }

         if (scanSubpath != null) {
            CollectionUtil.initOutput(scanSubpath, faceName, true);
         }

         // Column mode passes the front as the symmetric centre; dimension mode becomes the
         // discard-ambiguous flag.
         GroupFinder generatorItem = findBestGroup(p, hits, sideLen, useColumns ? front : null, useDimensions, scanSubpath, faceName);
         if (generatorItem == null) {
            continue;
         }

         Pair opening = generatorItem.getOpening();
         List region = generatorItem.getRegion();
         if (opening == null || region == null) {
            continue;
         }

         VectorMath.difference(((DoublePoint3[]) opening.getKey())[0], ((DoublePoint3[]) opening.getKey())[1]);
         // Strictly larger regions win, so on a tie the earlier plane is kept.
         if (bestGroup == null || region.size() > bestGroup.getRegion().size()) {
            bestGroup = generatorItem;
         }

         // Later planes are skipped once any region is large enough.
         if (bestGroup.getRegion().size() >= minGroupSize) {
            break;
         }
      }

      if (bestGroup != null && bestGroup.getOpening() != null && bestGroup.getRegion().size() >= minGroupSize) {
         int groupSize = bestGroup.getRegion().size();
         String msg = requestPath + MESSAGES[73] + groupSize + MESSAGES[77];
         if (logHandle != null) {
            logHandle.log(MESSAGES[65], msg, true);
         }

         DoublePoint3 endA = ((DoublePoint3[]) bestGroup.getOpening().getKey())[0];
         DoublePoint3 endB = ((DoublePoint3[]) bestGroup.getOpening().getKey())[1];
         // A positive sideLen sets the thickness. Otherwise the opening's stored value is used, as
         // happens with uvScale −1 from buildItemGroup.
         double itemThickness = sideLen > 0.0D ? sideLen : ((Double) bestGroup.getOpening().getValue()).doubleValue();
         return createItemFromEdge(endA, endB, itemContainer, itemThickness);
      } else {
         return null;
      }
   }

   /**
    * Collects boundary points near the origin and fits a plane normal. Points within 2% of the
    * threshold from that plane are projected to 2D and rasterised on a grid with threshold-sized
    * cells. The points in the cells around the origin's cell become a Region. Returns null when
    * collection, fitting or region building fails; with a scan path it also writes a JPG of the
    * grid and the region's two lines.
    */
   private static Pair<FittedPlane, Region> findBoundaryPath(@NonNull DoublePoint3 origin, BundleBase nestingContext, List<ScanPoint> boundary, double threshold, Path scanPath) {
      // For example, a threshold of 0.1 keeps only points within 0.002 of the fitted plane.
      double zTolerance = 0.02D * threshold;
      int nearestK = Constants.NEIGHBOUR_COUNT;
      List faceBoundary2D = PathFinder.collectBoundary(origin, nestingContext, 100, threshold, boundary, 3 * nearestK);
      if (faceBoundary2D == null) {
         Log.LOGGER.error(MESSAGES[12]);
         return null;
      }

      Fitter f = Fitter.fit(faceBoundary2D, nearestK, true);
      if (f != null && f.normal != null) {
         FittedPlane boundingFittedPlane = new FittedPlane();
         boundingFittedPlane.setOrigin((Tuple3d) origin);
         boundingFittedPlane.setNormal((Vector3) f.normal, false);
         double initialMaxXPosition = 0.0D;
         double initialMaxYPosition = 0.0D;
         List faceBoundaryUV = new ArrayList<>();

         for (ScanPoint ir : boundary) {
            if (Math.abs(boundingFittedPlane.distanceTo(ir.getX(), ir.getY(), ir.getZ())) > zTolerance) {
               continue;
            }

            double x = boundingFittedPlane.projectX(ir.getX(), ir.getY(), ir.getZ());
            double y = boundingFittedPlane.projectY(ir.getX(), ir.getY(), ir.getZ());
            faceBoundaryUV.add(new Point3(x, y));
            // Largest absolute coordinates give a symmetric extent around the origin, which
            // projects to (0, 0).
            if (Math.abs(x) > initialMaxXPosition) {
               initialMaxXPosition = Math.abs(x);
            }

            if (Math.abs(y) > initialMaxYPosition) {
               initialMaxYPosition = Math.abs(y);
            }
         }

         double surfaceLength = 2.0D * initialMaxXPosition;
         double surfaceWidth = 2.0D * initialMaxYPosition;
         // The grid starts two cells beyond the largest extent and has three extra cells. For
         // example, max |x| = 0.3 with threshold 0.1 gives 6 + 3 = 9 cells from −0.5, so the
         // origin cell always lies inside.
         Vector2 faceOffset = new Vector2(-((float) initialMaxXPosition) - 2.0F * (float) threshold, -((float) initialMaxYPosition) - 2.0F * (float) threshold);
         int gridWidth = (int) Math.ceil(surfaceLength / threshold) + 3;
         int gridHeight = (int) Math.ceil(surfaceWidth / threshold) + 3;
         Raster faceRaster = new Raster(faceOffset, gridWidth, gridHeight, threshold, false);
         faceRaster.rasterize(faceBoundaryUV, 1, null, false, true);
         faceRaster.fillRegions();
         // The plane origin is the search seed, since the projected coordinates are relative to
         // it.
         GridIndex insideIndex = faceRaster.toCell(0.0D, 0.0D);
         int clustering = 1;
         // Cells with a reach of 1 in x and y around the seed cell are gathered.
         List insideCells = faceRaster.cellsAround(insideIndex.x, insideIndex.y, clustering, clustering);
         if (CollectionUtil.isEmpty((Collection) insideCells)) {
            Log.LOGGER.debug(MESSAGES[50]);
            return null;
         }

         List polygon = new ArrayList<>();

         for (Object n : insideCells) {
            // Each cell's index list points into faceBoundaryUV, so the polygon is built from
            // projected boundary points.
            List cell = (List) faceRaster.getCells().get((Integer) n);
            if (CollectionUtil.isEmpty((Collection) cell)) {
               continue;
            }

            for (Object cc : cell) {
               List indices = ((Cell) cc).getIndices();
               if (CollectionUtil.isEmpty((Collection) indices)) {
                  continue;
               }

               for (Object i : indices) {
                  polygon.add((Point2) faceBoundaryUV.get(((Integer) i).intValue()));
               }
            }
         }

         if (CollectionUtil.isEmpty((Collection) polygon)) {
            Log.LOGGER.debug(MESSAGES[11]);
            return null;
         }

         Region faceBoundary = new Region(polygon);
         if (scanPath != null) {
            int gridWidth1 = faceRaster.getWidth();
            int gridHeight1 = faceRaster.getHeight();
            // The rendered grid is copied into an image of the same type so lines can be drawn
            // over it.
            BufferedImage layerImage = faceRaster.render(faceRaster.getCells(), gridWidth1, gridHeight1, 50);
            BufferedImage drawImage = new BufferedImage(gridWidth1, gridHeight1, layerImage.getType());
            Graphics2D g = drawImage.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g.drawImage(layerImage, 0, 0, gridWidth1, gridHeight1, null);
            Point3 start = faceBoundary.getStartPoint();
            Point3 end = faceBoundary.getEndPoint();
            GridIndex startIndex = faceRaster.toCell(start.x, start.y);
            GridIndex endIndex = faceRaster.toCell(end.x, end.y);
            // image rows run top-down, so the grid row is flipped
            Point3 startPixel = new Point3(startIndex.x, gridHeight1 - 1 - startIndex.y);
            Point3 endPixel = new Point3(endIndex.x, gridHeight1 - 1 - endIndex.y);
            Point3 altStart = faceBoundary.getAltStartPoint();
            Point3 altEnd = faceBoundary.getAltEndPoint();
            GridIndex altStartIndex = faceRaster.toCell(altStart.x, altStart.y);
            GridIndex altEndIndex = faceRaster.toCell(altEnd.x, altEnd.y);
            Point3 altStartPixel = new Point3(altStartIndex.x, gridHeight1 - 1 - altStartIndex.y);
            Point3 altEndPixel = new Point3(altEndIndex.x, gridHeight1 - 1 - altEndIndex.y);
            // Green joins the region's start and end, red its alternate start and end.
            IconLoader2.drawLine(g, startPixel, endPixel, Color.GREEN, null, null);
            IconLoader2.drawLine(g, altStartPixel, altEndPixel, Color.RED, null, null);
            g.dispose();
            // The threshold is formatted in thousandths into the file name, so each probe size
            // writes its own image.
            String sizeStr = String.format(MESSAGES[26], Double.valueOf(threshold * 1000.0D));
            String extension = FileFormat.JPG.getExtension();
            ImageUtil.write(drawImage, scanPath.resolve(MESSAGES[0] + sizeStr + extension), FileFormat.JPG);
         }

         return new Pair(boundingFittedPlane, faceBoundary);
      } else {
         Log.LOGGER.debug(MESSAGES[43]);
         return null;
      }
   }

   /**
    * Builds a temporary polygon from distance t to t + distDetect along the plane normal, with a
    * radius scaled from sideLen. It returns the sample hits inside it. The polygon is only used as
    * an intersection volume and is not added to any model.
    */
   private static List<ScanPoint> scanAlongAxis(FittedPlane p, BundleBase nestingContext, double sideLen, double t, double distDetect, List<LayerRule> layerEntries, List<SampleSource> primarySamples, boolean shouldApplyItem, int quality, double facetArea, int sampleCount) {
      double scanBoxDistance = sideLen * Constants.SCAN_BOX_FACTOR;
      DoublePoint3 minPoint = VectorMath.offset(p.getOrigin(), p.getZAxis(), t);
      DoublePoint3 maxPoint = VectorMath.offset(minPoint, p.getZAxis(), distDetect);
      PolygonShape item = new PolygonShape(null, nestingContext);
      item.setEnds(minPoint, maxPoint, scanBoxDistance);
      item.build();
      List scanLayers = new ArrayList<>();
      scanLayers.add(new LayerEntry(item));
      return Intersections.intersect(scanLayers, primarySamples, layerEntries, nestingContext, shouldApplyItem, quality, null, 0, Hit::new, null, facetArea, sampleCount);
   }

   /**
    * Bins scan points by depth into two histograms and slides a window of minGapCount cells along
    * them. It returns the cell to stop before: blocked when inner points exceed maxGap, free when
    * low-contact windows reach minGapCount. It returns −1 when neither happens and no gap was
    * seen.
    */
   private static int scanCutoff(@NonNull FittedPlane p, double sideLen, int attempt, @NonNull List<ScanPoint> scanDistanceValues, double distDetect, double faceArea, double facetArea, int minGapCount, double thicknessCoeff, Path scanPath, ActionInfo logHandle, @NonNull String requestPath) {
      Stopwatch evalTimer = new Stopwatch();
      double maxThickness = thicknessCoeff * sideLen;
      int cellCount = (int) (distDetect / faceArea);
      Histogram pt = new Histogram(cellCount, faceArea, 0.0D);
      Histogram ptz = new Histogram(cellCount, faceArea, 0.0D);

      for (ScanPoint v : scanDistanceValues) {
         DoublePoint3 worldPoint = v.getPoint();
         double part1 = p.localX((Geometry2) worldPoint);
         double part2 = p.localY(worldPoint);
         double distance = p.localZ(worldPoint);
         // Radial distance from the axis minus sideLen. With sideLen 0.05 and maxThickness 0.01, a
         // point at radius 0.03 gives −0.02 and counts as inner. One at 0.055 gives 0.005 and
         // counts as wall contact. One at 0.07 is ignored.
         double zOffset = Math.sqrt(part1 * part1 + part2 * part2) - sideLen;
         if (zOffset < -maxThickness) {
            pt.add(distance);
         } else if (zOffset < maxThickness) {
            ptz.add(distance);
         }
      }

      if (logHandle != null) {
         logHandle.log(MESSAGES[65], requestPath + MESSAGES[15] + attempt + MESSAGES[7] + Log.formatDuration(evalTimer.elapsedMillis()), true);
      }

      int retract = -1;
      double touchThreshold = minGapCount * ShapeMath.touchThreshold(sideLen, faceArea);
      double maxGap = ShapeMath.gapThreshold(sideLen, faceArea);
      if (logHandle != null) {
         logHandle.log(MESSAGES[65], MESSAGES[40] + sideLen + MESSAGES[84] + faceArea, true);
         logHandle.log(MESSAGES[65], MESSAGES[9] + touchThreshold + MESSAGES[56] + maxGap, true);
         logHandle.log(MESSAGES[65], MESSAGES[67] + minGapCount, true);
      }

      int gapCount = 0;
      int gapStart = -1;
      // The last window start is cellCount − minGapCount, so windows never run past the histogram;
      // for 20 cells and a window of 5, k goes from 0 to 14.
      int endK = cellCount - minGapCount;
      Stopwatch histTx = new Stopwatch();

      // slide a window of minGapCount cells along the axis until it is blocked or stays free long enough
      for (int k = 0; k < endK; k++) {
         int runningKz = 0;
         int runningK = 0;
         int leadK = -1;

         for (int kk = 0; kk < minGapCount; kk++) {
            if (k + kk < ptz.size()) {
               runningKz += ptz.get(k + kk);
            }

            if (k + kk < pt.size()) {
               int cellValue = pt.get(k + kk);
               runningK += cellValue;
               if (cellValue > 0) {
                  leadK = k + kk;
               }
            }
         }

         // gapStart and gapCount are never reset inside the loop, so every low-contact window
         // after the first is counted, whether consecutive or not.
         if (runningKz < touchThreshold) {
            if (gapStart == -1) {
               gapStart = k;
            }

            gapCount++;
         }

         if (runningK > maxGap) {
            String msg = requestPath + MESSAGES[18] + attempt + MESSAGES[52] + k + MESSAGES[61] + runningK + MESSAGES[62] + maxGap + "";
            if (logHandle != null) {
               logHandle.log(MESSAGES[65], msg, true);
            }

            // Blocked windows stop halfway between the window start and its last occupied cell.
            // For example, k = 6 with leadK = 9 gives (9 + 6 − 1) / 2 = 7, never below 0.
            retract = Math.max(leadK > -1 ? (leadK + k - 1) / 2 : k - 1, 0);
            break;
         }

         if (gapCount == minGapCount) {
            String msg = requestPath + MESSAGES[18] + attempt + MESSAGES[16] + k + MESSAGES[48] + runningKz + MESSAGES[20] + touchThreshold + "";
            if (logHandle != null) {
               logHandle.log(MESSAGES[65], msg, true);
            }

            // Reaching the gap count stops one cell before the first gap; for example, gapStart 0
            // gives 0.
            retract = Math.max(gapStart - 1, 0);
            break;
         }

         // At the last window, a gap seen earlier still gives a cutoff; only a scan that never had
         // low contact returns −1.
         if (k == endK - 1 && gapStart != -1) {
            retract = Math.max(gapStart - 1, 0);
            break;
         }
      }

      if (logHandle != null) {
         logHandle.log(MESSAGES[65], requestPath + MESSAGES[18] + attempt + MESSAGES[59] + retract + MESSAGES[82] + Log.formatDuration(histTx.elapsedMillis()), true);
      }

      if (scanPath != null) {
         // Both images share the same axes and mark the chosen cutoff.
         int yMax = Math.max(pt.maxValue(), ptz.maxValue());
         int xStart = cellCount;
         int yStart = yMax;
         String normalStr = CollectionUtil.join(p.getNormal(), "");
         pt.saveImage(xStart, yStart, scanPath.resolve(MESSAGES[63] + attempt + "" + normalStr).toString(), List.of(Integer.valueOf(retract)));
         normalStr = CollectionUtil.join(p.getNormal(), "");
         ptz.saveImage(xStart, yStart, scanPath.resolve(MESSAGES[31] + attempt + "" + normalStr).toString(), List.of(Integer.valueOf(retract)));
      }

      return retract;
   }

   /**
    * Runs one BuildTask per slice thickness; with sideLen −1 that is every thickness, otherwise
    * one. Each task writes its GroupFinder into results under its index and sets its flag. The
    * loop waits until every flag is set. The largest region wins, the earlier one on ties. A
    * winner is returned only when its opening has both end points.
    */
   private static GroupFinder findBestGroup(@NonNull FittedPlane p, List<ScanPoint> intersections, double sideLen, Geometry2 symmetricCenter, boolean discardAmbiguous, Path scanPath, String scanDirStr) {
      if (scanPath != null) {
         CollectionUtil.initOutput(scanPath, scanDirStr, true);
      }

      if (CollectionUtil.isEmpty((Collection) intersections)) {
         return null;
      } else {
         DoublePoint3 origin = p.getOrigin();
         // The search plane uses the probe plane's normal, through the same origin.
         DoubleVector3 yDir = new DoubleVector3(p.getZAxis());
         FittedPlane q = new FittedPlane();
         q.setOrigin((Tuple3d) origin);
         q.setNormal((Vector3) yDir, false);
         double startOffset = ShapeMath.sliceSize(sideLen);
         double middleOffset = ShapeMath.innerMargin(sideLen);
         double endOffset = ShapeMath.outerMargin(sideLen);
         double[] offsets;
         if (sideLen == -1.0D) {
            offsets = ShapeMath.allSliceThicknesses();
         } else {
            offsets = new double[]{ShapeMath.sliceThickness(sideLen)};
         }

         Map results = new HashMap<>();
         Map<Integer, AtomicBoolean> groupTransactions = new HashMap<>();

         for (int i = 0; i < offsets.length; i++) {
            groupTransactions.put(i, new AtomicBoolean(false));
         }

         for (int j = 0; j < offsets.length; j++) {
            double boundaryOffset = offsets[j];
            // Each task must set its own flag in groupTransactions, or the polling loop below does
            // not end.
            new BuildTask(null, scanPath, boundaryOffset, q, startOffset, intersections, scanDirStr, sideLen, middleOffset, endOffset, symmetricCenter, discardAmbiguous, groupTransactions, j, results).execute();
         }

         // wait for every background task to report completion
         boolean done;
         do {
            try {
               Thread.sleep(10L);
            } catch (InterruptedException interrupted) {
               // An interrupt is logged and polling goes on; the wait does not end early.
               Log.LOGGER.error(MESSAGES[81]);
               Log.LOGGER.error(Log.stackTraceOf(interrupted));
            }

            done = true;

            for (AtomicBoolean finished : groupTransactions.values()) {
               if (!finished.get()) {
                  done = false;
               }
            }
         } while (!done);

         GroupFinder groupFinder = null;

         for (int i = 0; i < offsets.length; i++) {
            GroupFinder candidate = (GroupFinder) results.get(i);
            if (candidate == null || candidate.getRegion() == null) {
               continue;
            }

            if (groupFinder != null && candidate.getRegion().size() <= groupFinder.getRegion().size()) {
               continue;
            }

            groupFinder = candidate;
         }

         if (groupFinder != null && groupFinder.getOpening() != null) {
            DoublePoint3 a = ((DoublePoint3[]) groupFinder.getOpening().getKey())[0];
            DoublePoint3 b = ((DoublePoint3[]) groupFinder.getOpening().getKey())[1];
            // The difference serves only as a check that both opening points exist.
            DoubleVector3 delta = a != null && b != null ? VectorMath.difference(a, b) : null;
            return delta == null ? null : groupFinder;
         } else {
            return null;
         }
      }
   }

   /**
    * With a mask normal, returns a single plane at the plot point, its normal moved from the
    * collider container into the item container. Otherwise it finds opening directions among hits
    * near the point and keeps those within 2° of each other as one. Those directions, plus six
    * axis directions and cone samples within upPrecedence, become planes through the point.
    */
   private static List<FittedPlane> collectCandidatePlanes(DoublePoint3 plotPoint, BundleBase itemContainer_, double plotRadius, DoubleVector3 normalDir, BundleBase colliderContainer_, double upPrecedence, List<SampleSource> primarySamples, List<LayerRule> layerEntries, boolean shouldApplyItem, int quality, Map<Cache, Cache> cacheMap, Path scanPath) {
      List<FittedPlane> planes = new ArrayList<>();
      List<FloatVector3> dirs = new ArrayList<>();
      if (normalDir != null) {
         DoubleVector3 centerNormalToUp_ = EventBus.transform(normalDir, colliderContainer_, itemContainer_);
         DoubleVector3 normalDirN = new DoubleVector3(centerNormalToUp_);
         normalDirN.normalize();
         FloatVector3 alignDir = new FloatVector3(normalDirN);
         FittedPlane p = new FittedPlane();
         p.setOrigin((Tuple3d) plotPoint);
         p.setDirection(alignDir, true);
         planes.add(p);
         return planes;
      } else {
         // Cosine of 2°, about 0.99939; directions this close count as the same opening.
         double thresholdCoeff = Math.cos(VectorMath.degreesToRadians(2.0F));
         List<DoubleVector3> faceCandidates = findOpeningDirections(plotRadius, plotPoint, itemContainer_, Intersections.collectNear(plotPoint, itemContainer_, ShapeMath.searchRadius(plotRadius), null, primarySamples, layerEntries, shouldApplyItem, quality, Hit::new, 2, cacheMap), thresholdCoeff, scanPath);
         if (!CollectionUtil.isEmpty((Collection) faceCandidates)) {
            for (DoubleVector3 dir : faceCandidates) {
               FloatVector3 alignDir = dir != null ? new FloatVector3(dir) : null;
               if (alignDir == null) {
                  continue;
               }

               alignDir.normalize();
               dirs.add(alignDir);
            }
         }

         // No found directions leave only the axis planes and one cone around a null centre.
         planes = sampleDirectionsFrom(dirs, plotPoint, 0.0D, upPrecedence, 2, true, true);
         return planes;
      }
   }

   /**
    * For each probe size, looks for an opening with a threshold of twice the apothem. Each opening
    * contributes the world direction of its region centre inside the fitted plane. Directions
    * within the angle of one already kept are dropped. Returns null for no scan points, otherwise
    * a list that may be empty.
    */
   public static List<DoubleVector3> findOpeningDirections(double radius, @NonNull DoublePoint3 cc, BundleBase colliderContainer_, List<ScanPoint> scanDirectionValues, double protrusionThreshold, Path scanPath) {
      if (CollectionUtil.isEmpty((Collection) scanDirectionValues)) {
         return null;
      } else {
         double[] boxApothems = ShapeMath.probeSizes(radius);
         List<DoubleVector3> scanDirections = new ArrayList<>();

         for (double apothem : boxApothems) {
            // For example, an apothem of 0.02 gives a 0.04 grid cell in findBoundaryPath.
            Pair<FittedPlane, Region> opening_ = findBoundaryPath(cc, colliderContainer_, scanDirectionValues, 2.0D * apothem, scanPath);
            FittedPlane p = opening_ != null ? (FittedPlane) opening_.getKey() : null;
            Region r = opening_ != null ? (Region) opening_.getValue() : null;
            if (p == null || r == null) {
               continue;
            }

            Coordinate2 center = r.getCenter();
            DoubleVector3 dir = p.toWorldVector(center.x, center.y, 0.0D);
            boolean duplicateFound = false;

            for (DoubleVector3 obj : scanDirections) {
               if (VectorMath.isWithinAngle(dir, obj, protrusionThreshold, true)) {
                  duplicateFound = true;
                  break;
               }
            }

            if (!duplicateFound) {
               scanDirections.add(dir);
            }
         }

         return scanDirections;
      }
   }

   /**
    * Needs a reference point; otherwise it files a DONE_FAIL report and returns null. It logs the
    * mask and bundles and collects candidate planes with a π/6 cone range. It probes them with
    * column and dimension modes on, so the reference point is the symmetric centre, cap normals
    * are not flipped, and ambiguous groups are discarded. Failure also files a DONE_FAIL report.
    */
   public static PolygonShape detectPrimaryItem(@NonNull ExportOptions2 exportOptions2, List<LayerRule> layerEntries, boolean shouldApplyItem, int quality, BundleBase nestingContext, double sideLen, double uvScale, boolean includeUV, Map<Cache, Cache> cacheMap, @NonNull String requestPath) {
      DoublePoint3 referencePointForNesting = exportOptions2.getReferencePoint(nestingContext);
      if (referencePointForNesting == null) {
         String msg = requestPath + MESSAGES[49];
         // Unlike the other log calls in this class, this one uses the category at index 47.
         exportOptions2.log.log(MESSAGES[47], msg, true);
         ScanReport.detectTarget(exportOptions2.report, JobType.DETECT, JobStatus.DONE_FAIL, null, msg);
         return null;
      } else {
         String msg = requestPath + MESSAGES[45];
         exportOptions2.log.log(MESSAGES[65], msg, true);
         if (exportOptions2.mask != null) {
            String maskStr = CollectionUtil.join(exportOptions2.mask, " ");
            msg = requestPath + MESSAGES[1] + maskStr;
            exportOptions2.log.log(MESSAGES[65], msg, true);
         }

         if (exportOptions2.bundleA != null) {
            String bundleAstr = CollectionUtil.join(exportOptions2.bundleA, " ");
            msg = requestPath + MESSAGES[5] + bundleAstr;
            exportOptions2.log.log(MESSAGES[65], msg, true);
         }

         if (exportOptions2.bundleB != null) {
            String bundleBstr = CollectionUtil.join(exportOptions2.bundleB, " ");
            msg = requestPath + MESSAGES[53] + bundleBstr;
            exportOptions2.log.log(MESSAGES[65], msg, true);
         }

         List<FittedPlane> candidates = collectCandidatePlanes(referencePointForNesting, nestingContext, uvScale, exportOptions2.mask, exportOptions2.maskOpt, 0.5235987755982988D, exportOptions2.getSamples(), layerEntries, shouldApplyItem, quality, cacheMap, exportOptions2.outputDir);
         msg = requestPath + MESSAGES[76];
         exportOptions2.log.log(MESSAGES[65], msg, true);
         // uvScale is the side length here, so the −1 from buildItemGroup makes findBestGroup try
         // every thickness and leaves the thickness to the opening.
         PolygonShape item = buildPrimaryItemForFaceCandidates(candidates, nestingContext, exportOptions2, layerEntries, shouldApplyItem, quality, uvScale, referencePointForNesting, true, true, MESSAGES[71], exportOptions2.outputDir, cacheMap, exportOptions2.log, "\t" + requestPath);
         if (item == null) {
            msg = requestPath + MESSAGES[3];
            exportOptions2.log.log(MESSAGES[65], msg, true);
            ScanReport.detectTarget(exportOptions2.report, JobType.DETECT, JobStatus.DONE_FAIL, null, msg);
            return null;
         } else {
            String dimensions = CollectionUtil.join(item.getCenter(false), " ");
            String width = CollectionUtil.formatNumber(Float.valueOf(item.getRadius(false)));
            msg = requestPath + MESSAGES[74] + dimensions + MESSAGES[35] + width;
            exportOptions2.log.log(MESSAGES[65], msg, true);
            return item;
         }
      }
   }

   /**
    * Extends both faces of an item against a handler's target bounds, with the handler's layer
    * rules as layer entries and the one-element bounds list as samples. shouldApplyItem false and
    * quality 0 are passed, and the caller's flag becomes keepOriginalCenter. Both faces always
    * run, and the result is true if either moved.
    */
   @Deprecated
   public static boolean applyToFaceCandidates(PolygonShape item, InteractionHandler handler, ShapeOptions primarySampleOptions, boolean shouldApplyItem, Map<Cache, Cache> cacheMap, int quality, Handle assignOperation, @NonNull String requestPath) {
      if (handler != null && handler.getTarget() != null && handler.getTarget().getBounds() != null) {
         List scanCaptureBoxes = new ArrayList<>();
         scanCaptureBoxes.add(handler.getTarget().getBounds());
         List primarySamples = handler.getLayerRules();
         boolean col1 = buildPrimaryItemForFace(0, item, primarySamples, scanCaptureBoxes, primarySampleOptions, false, 0, shouldApplyItem, (Path) null, assignOperation, requestPath);
         boolean col2 = buildPrimaryItemForFace(1, item, primarySamples, scanCaptureBoxes, primarySampleOptions, false, 0, shouldApplyItem, (Path) null, assignOperation, requestPath);
         return col1 || col2;
      } else {
         return false;
      }
   }

}
