package unnamed;

import settings.Direction;

import annotations2.ParamMemberTarget;

import settings.LayerEntry;

import geometry.Vector3;
import geometry.Orientation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;

public class PlanBuilder {

   public static final byte KIND_NEGATIVE = 1;
   public static final byte KIND_POSITIVE = 2;
   public static final byte KIND_NONE = 0;
   public static final double GAP = 5.0;
   private static final String[] STRINGS;

   // Decodes the encoded string table used by this class.
   static {
      String[] decoded = new String[23];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u001d';
      int offset = -1;
      outer:
      while (true) {
         int key = 99;
         offset++;
         String chunk = packed.substring(offset, offset + chunkLength);
         int mode = -1;
         while (true) {
            int currentMode = mode;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            int xorKey = key;
            int checkDone;
            if (charCount <= 1) {
               checkDone = 0;
            } else {
               checkDone = 1;
            }
            while (true) {
               if (checkDone != 0) {
                  if (limit <= index) {
                     String value = new String(chars).intern();
                     switch (currentMode) {
                        case 0:
                           decoded[count++] = value;
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              break;
                           }
                           STRINGS = decoded;
                           break outer;
                        default:
                           decoded[count++] = value;
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              continue outer;
                           }
                           packed = "";
                           packedLength = "".length();
                           chunkLength = '\u0007';
                           offset = -1;
                           break;
                     }
                     key = 17;
                     offset++;
                     chunk = packed.substring(offset, offset + chunkLength);
                     mode = 0;
                     break;
                  }
                  checkDone = 0;
                  continue;
               }
               int currentKey = xorKey;
               int position = index;
               while (true) {
                  char original = chars[position];
                  int salt;
                  switch (index % 7) {
                     case 0:
                        salt = 100;
                        break;
                     case 1:
                        salt = 110;
                        break;
                     case 2:
                        salt = 103;
                        break;
                     case 3:
                        salt = 114;
                        break;
                     case 4:
                        salt = 31;
                        break;
                     case 5:
                        salt = 23;
                        break;
                     default:
                        salt = 36;
                        break;
                  }
                  chars[position] = (char) (original ^ (currentKey ^ salt));
                  index++;
                  if (xorKey != 0) {
                     checkDone = 1;
                     break;
                  }
                  currentKey = xorKey;
                  position = xorKey;
               }
            }
         }
      }
   }

   public static PointCloudImport buildPlan(Change zone, double levelMeters) {
      if (zone == null) {
         return null;
      }
      BoundingBox field = zone.getField();
      if (!BoundingBox.isUsable(field)) {
         return null;
      }
      field.scaleBy(levelMeters);
      CuboidShape box = CuboidShape.fromField(field, zone.getBundle());
      if (box == null) {
         return null;
      }
      PointCloudImport img = new PointCloudImport(AppContext3.getContext(), box);
      img.initialize();
      img.refresh();
      return img;
   }

   public static boolean buildKeyPlanLines(@ParamMemberTarget BundleBase bundle) {
      AppServices services = bundle.getServices();
      if (services == null) {
         return false;
      }
      if (!(bundle.getChild(bundle.getRootId()) instanceof FileIndex fileIndex)) {
         return false;
      }
      Filter2 mojo = fileIndex.getFilter();
      if (mojo == null) {
         return false;
      }
      BoundingBox field = mojo.getField(true);
      if (!BoundingBox.isUsable(field)) {
         return false;
      }
      double sliceSize = 0.1;
      double bandThick = 0.2;
      double edgeBand = 0.6;
      Histogram rawHistogram = computeHistogram(mojo, sliceSize);
      if (rawHistogram == null) {
         return false;
      }
      int shift = (int) Math.ceil(2.0 * sliceSize / sliceSize);
      int[] smoothed = rawHistogram.sample(shift, true, edgeBand).counts();
      byte[] classes = new byte[smoothed.length];
      Map<Byte, int[]> extras = (Map<Byte, int[]>) rawHistogram.getExtras();
      int[] negBins = extras != null ? extras.get(KIND_NEGATIVE) : null;
      int[] posBins = extras != null ? extras.get(KIND_POSITIVE) : null;
      int window = 0;
      int[] negC = new int[smoothed.length];
      int[] posC = new int[smoothed.length];
      for (int s = 0; s < smoothed.length; s++) {
         if (smoothed[s] > 0) {
            double binYCheck = rawHistogram.getStart() + s * sliceSize;
            if (negBins != null && posBins != null) {
               int numTotal = 0;
               int denTotal = 0;
               for (int k2 = s - window; k2 <= s + window; k2++) {
                  if (k2 > 0 && k2 < smoothed.length) {
                     numTotal += negBins[k2];
                     denTotal += posBins[k2];
                  }
               }
               classes[s] = classifyCounts(numTotal, denTotal);
               negC[s] += numTotal;
               posC[s] += denTotal;
            }
            AppLog.logger.debug(binYCheck);
         }
      }
      AppLog.logger.debug(STRINGS[8]);
      for (int s = 0; s < smoothed.length; s++) {
         if (smoothed[s] > 0) {
            double binY = rawHistogram.getStart() + s * sliceSize;
            String kindLabel = kindLabel(classes[s]);
            AppLog.logger.debug(STRINGS[18] + CollectionUtils.format(binY, 1));
            AppLog.logger.debug(STRINGS[3] + smoothed[s]);
            AppLog.logger.debug(STRINGS[14] + negC[s]);
            AppLog.logger.debug(STRINGS[1] + posC[s]);
            AppLog.logger.debug(STRINGS[0] + kindLabel);
         }
      }
      List<Integer> markers = new ArrayList<>();
      List<String> titles = new ArrayList<>();
      Toggle done = new Toggle(false);
      // Collects key plan entries sorted by height; a repeated height aborts the build
      Predicate<Campaign> pred = entry -> {
         if (!done.getEnabled()) {
            if (entry.getCategory() == Category.KEYPLAN) {
               int keyInt = (int) (1000.0 * entry.getPosition());
               if (markers.contains(keyInt)) {
                  done.setEnabled(true);
                  return false;
               }
               int pos = -1;
               for (int j = 0; j < markers.size(); j++) {
                  if (keyInt < markers.get(j)) {
                     pos = j;
                     break;
                  }
               }
               if (pos != -1) {
                  markers.add(pos, keyInt);
                  titles.add(pos, entry.getTitle());
                  return true;
               }
               markers.add(keyInt);
               titles.add(entry.getTitle());
               return true;
            }
            return true;
         }
         return false;
      };
      services.getCampaigns().forEachWhile(pred);
      if (done.getEnabled()) {
         return false;
      }
      Tuple3d rootMin = field.getMin();
      Tuple3d rootMax = field.getMax();
      double minX = rootMin.x;
      double minZ = rootMin.z;
      double maxX = rootMax.x;
      double maxZ = rootMax.z;
      double maxY = rootMax.y;
      int total = markers.size();
      EventDispatcher dispatcher = bundle.getDispatcher();
      ContentProject bundlesRoot = dispatcher.findNode(STRINGS[19], false);
      if (bundlesRoot == null) {
         bundlesRoot = ContentProject.create(AppContext3.getContext(), STRINGS[16], bundle.getBook().getProject().getRootProject(), true, true, new Date());
      }
      for (int i = 0; i < total; i++) {
         String title = titles.get(i);
         ContentProject levelNode = ContentProject.create(AppContext3.getContext(), title, bundlesRoot, true, true, new Date());
         double levelKey = markers.get(i);
         double nextKey = i + 1 < total ? markers.get(i + 1) : Double.POSITIVE_INFINITY;
         double levelY = levelKey / 1000.0;
         double nextY = nextKey != Double.POSITIVE_INFINITY ? nextKey / 1000.0 : Double.POSITIVE_INFINITY;

         // Line at the level itself
         CuboidShape levelProbe = new CuboidShape(null, bundle);
         BoundingBox levelProbeField = new BoundingBox();
         levelProbeField.addPoint(new Vector3(minX, levelY - 0.5 * sliceSize, minZ));
         levelProbeField.addPoint(new Vector3(maxX, levelY + 0.5 * sliceSize, maxZ));
         levelProbe.setField(levelProbeField);
         levelProbe.initialize();
         List levelQuery = new ArrayList<>();
         levelQuery.add(new LayerEntry(levelProbe));
         List levelHits = new ArrayList<>();
         fileIndex.collectPoints(levelQuery, null, levelHits, Integer.MAX_VALUE, false, 0, null, 0, PointQuery::new, null, 0, 3);
         if (!CollectionUtils.isEmpty(levelHits)) {
            Bounds2D bounds = new Bounds2D();
            for (Object hit : levelHits) {
               PointQuery point = (PointQuery) hit;
               bounds.extend(point.getX(), point.getZ());
            }
            if (Bounds2D.isValid(bounds)) {
               CuboidShape outline = new CuboidShape(null, bundle);
               BoundingBox outlineField = new BoundingBox();
               outlineField.addPoint(new Vector3(bounds.getMin().x, levelY - 0.5 * sliceSize, bounds.getMin().y));
               outlineField.addPoint(new Vector3(bounds.getMax().x, levelY + 0.5 * sliceSize, bounds.getMax().y));
               outline.setField(outlineField);
               outline.initialize();
               outline.setName(STRINGS[7], false);
               PlanOutline shape = PlanOutline.create(outline, false, Direction.NONE);
               if (shape != null) {
                  shape.attach(levelNode.getContent(), null, false, false, false, true);
               }
            }
         }

         // Span between this level and the next one (or the top of the field)
         double spanBottom = levelY + sliceSize;
         double spanTop = nextY != Double.POSITIVE_INFINITY ? nextY - bandThick : maxY;
         CuboidShape spanProbe = new CuboidShape(null, bundle);
         BoundingBox spanProbeField = new BoundingBox();
         spanProbeField.addPoint(new Vector3(minX, spanBottom + 0.5 * sliceSize, minZ));
         spanProbeField.addPoint(new Vector3(maxX, spanTop - 0.5 * sliceSize, maxZ));
         spanProbe.setField(spanProbeField);
         spanProbe.initialize();
         List spanQuery = new ArrayList<>();
         spanQuery.add(new LayerEntry(spanProbe));
         List spanHits = new ArrayList<>();
         fileIndex.collectPoints(spanQuery, null, spanHits, Integer.MAX_VALUE, false, 0, null, 0, PointQuery::new, null, 0, 3);
         if (!CollectionUtils.isEmpty(spanHits)) {
            Bounds2D bounds = new Bounds2D();
            for (Object hit : spanHits) {
               PointQuery point = (PointQuery) hit;
               bounds.extend(point.getX(), point.getZ());
            }
            if (Bounds2D.isValid(bounds)) {
               CuboidShape outline = new CuboidShape(null, bundle);
               BoundingBox outlineField = new BoundingBox();
               outlineField.addPoint(new Vector3(bounds.getMin().x, spanBottom + 0.5 * sliceSize, bounds.getMin().y));
               outlineField.addPoint(new Vector3(bounds.getMax().x, spanTop - 0.5 * sliceSize, bounds.getMax().y));
               outline.setField(outlineField);
               outline.initialize();
               outline.setName(STRINGS[4], false);
               PlanOutline shape = PlanOutline.create(outline, false, Direction.NONE);
               if (shape != null) {
                  shape.attach(levelNode.getContent(), null, false, false, false, true);
               }
            }
         }

         // Line just below the next level
         if (nextY != Double.POSITIVE_INFINITY) {
            CuboidShape topProbe = new CuboidShape(null, bundle);
            BoundingBox topProbeField = new BoundingBox();
            topProbeField.addPoint(new Vector3(minX, spanTop - 0.5 * sliceSize, minZ));
            topProbeField.addPoint(new Vector3(maxX, spanTop + 0.5 * sliceSize, maxZ));
            topProbe.setField(topProbeField);
            topProbe.initialize();
            List topQuery = new ArrayList<>();
            topQuery.add(new LayerEntry(topProbe));
            List topHits = new ArrayList<>();
            fileIndex.collectPoints(topQuery, null, topHits, Integer.MAX_VALUE, false, 0, null, 0, PointQuery::new, null, 0, 3);
            if (!CollectionUtils.isEmpty(topHits)) {
               Bounds2D bounds = new Bounds2D();
               for (Object hit : topHits) {
                  PointQuery point = (PointQuery) hit;
                  bounds.extend(point.getX(), point.getZ());
               }
               if (Bounds2D.isValid(bounds)) {
                  CuboidShape outline = new CuboidShape(null, bundle);
                  BoundingBox outlineField = new BoundingBox();
                  outlineField.addPoint(new Vector3(bounds.getMin().x, spanTop - 0.5 * sliceSize, bounds.getMin().y));
                  outlineField.addPoint(new Vector3(bounds.getMax().x, spanTop + 0.5 * sliceSize, bounds.getMax().y));
                  outline.setField(outlineField);
                  outline.initialize();
                  outline.setName(STRINGS[9], false);
                  PlanOutline shape = PlanOutline.create(outline, false, Direction.NONE);
                  if (shape != null) {
                     shape.attach(levelNode.getContent(), null, false, false, false, true);
                  }
               }
            }
         }
      }
      return true;
   }

   private static Histogram computeHistogram(@ParamMemberTarget Filter2 mojo, double sliceSize) {
      BoundingBox filterField = mojo.getField(true);
      Cache cache = mojo.getCache();
      if (cache == null) {
         return null;
      }
      BundleBase bundle = mojo.getBundle();
      Checker checker = bundle != null ? bundle.findChecker() : null;
      int reservedLevels = 2;
      int leafLevel = mojo.getCache().getLevel();
      int stopLevel = leafLevel + reservedLevels;
      Tuple3d binsMin = filterField.getMin();
      double filterY = binsMin.y;
      Tuple3d binsMax = filterField.getMax();
      int binCount = 1 + (int) ((binsMax.y - filterY) / sliceSize);
      double start = filterY;
      double binEnd = start + sliceSize * binCount;
      int[] rawCounts = new int[binCount];
      int[] stats = new int[2];
      stats[0] = Integer.MIN_VALUE;
      stats[1] = 0;
      Map<Byte, int[]> rowExtras = new HashMap<>();
      int[] negCounts = new int[binCount];
      int[] posCounts = new int[binCount];
      rowExtras.put(KIND_NEGATIVE, negCounts);
      rowExtras.put(KIND_POSITIVE, posCounts);
      Consumer<Point2> consumer = pt -> {
         double py = pt.getY();
         int bin = (int) ((py - filterY) / sliceSize);
         if (bin >= 0 && bin < rawCounts.length) {
            rawCounts[bin]++;
            if (rawCounts[bin] > stats[0]) {
               stats[0] = rawCounts[bin];
            }
            stats[1]++;
            CopyJob job = checker != null ? checker.find(pt.getId()) : null;
            if (job != null) {
               if (py < job.getOrigin().y) {
                  negCounts[bin]++;
                  return;
               }
               posCounts[bin]++;
            }
         }
      };
      cache.visitEntries(node -> {
         int level = node.getLevel();
         if (level >= leafLevel && level <= stopLevel) {
            ((Cache) node).collect(consumer, true);
         }
         return level <= stopLevel;
      });
      Histogram histo = new Histogram(rawCounts, start, binEnd, sliceSize, stats[1], stats[0]);
      histo.setExtras(rowExtras);
      return histo;
   }

   private static Pair<BoundingBox, Byte> computeBand(@ParamMemberTarget Filter2 mojo, Checker checker, double bandY, double bandThick) {
      Cache cache = mojo.getCache();
      if (cache == null) {
         return new Pair<>(null, KIND_NONE);
      }
      Counter negC = new Counter(0);
      Counter posC = new Counter(0);
      BoundingBox bandField = new BoundingBox();
      double tol = 0.5 * bandThick;
      int reservedLevels = 2;
      int leafLevel = mojo.getCache().getLevel();
      int stopLevel = leafLevel + reservedLevels;
      Consumer<Point2> consumer = pt -> {
         if (Math.abs(pt.getY() - bandY) < tol) {
            bandField.addPoint(pt);
            CopyJob job = checker != null ? checker.find(pt.getId()) : null;
            if (job != null) {
               if (job.getOrigin().y > pt.getY()) {
                  negC.increment();
                  return;
               }
               posC.increment();
            }
         }
      };
      cache.visitEntries(node -> {
         int level = node.getLevel();
         if (level >= leafLevel && level <= stopLevel) {
            ((Cache) node).collect(consumer, true);
         }
         return level <= stopLevel;
      });
      if (!BoundingBox.isUsable(bandField)) {
         return new Pair<>(null, KIND_NONE);
      }
      double pad = mojo.measure(stopLevel);
      bandField.translate(pad, 0.0, pad);
      byte kind = classifyCounts(negC.value(), posC.value());
      return new Pair<>(bandField, kind);
   }

   public static String kindLabel(byte kind) {
      return kind == KIND_NEGATIVE
          ? STRINGS[20]
             : kind == KIND_POSITIVE
          ? STRINGS[22]
          : STRINGS[11];
   }

   public static byte kindOf(String label) {
      if (label == null) {
         return KIND_NONE;
      }
      if (label.startsWith(STRINGS[15])) {
         return KIND_NEGATIVE;
      }
      if (label.startsWith(STRINGS[21])) {
         return KIND_POSITIVE;
      }
      return KIND_NONE;
   }

   private static byte classifyCounts(int neg, int pos) {
      if (neg == 0 && pos == 0) {
         return KIND_NONE;
      }
      if (neg > 5.0 * pos) {
         return KIND_NEGATIVE;
      }
      if (pos > 5.0 * neg) {
         return KIND_POSITIVE;
      }
      return KIND_NONE;
   }

   private static List<CuboidShape> buildConnectors(@ParamMemberTarget List<CuboidShape> boxes) {
      if (CollectionUtils.isEmpty(boxes)) {
         return null;
      }
      BundleBase bundle = boxes.get(0).getBundle();
      for (CuboidShape box : boxes) {
         if (box.getBundle() != bundle) {
            return null;
         }
      }
      double gap = 1.0;
      int count = boxes.size() - 1;
      if (count == 0) {
         return null;
      }
      List<CuboidShape> connectors = new ArrayList<>();
      for (int i = 0; i < count; i++) {
         CuboidShape a = boxes.get(i);
         CuboidShape b = boxes.get(i + 1);
         BoundingBox fa = a.getField();
         BoundingBox fb = b.getField();
         Tuple3d mina = fa.getMin();
         Tuple3d maxa = fa.getMax();
         Tuple3d minb = fb.getMin();
         Tuple3d maxb = fb.getMax();
         double gap2 = fb.getCenter().y - fa.getCenter().y;
         if (gap2 < gap) continue;
         BoundingBox fc = new BoundingBox();
         fc.addCoords(mina.x, maxa.y, mina.z);
         fc.addCoords(maxa.x, maxa.y, maxa.z);
         fc.addCoords(minb.x, minb.y, minb.z);
         fc.addCoords(maxb.x, minb.y, maxb.z);
         String yThis = CollectionUtils.format(maxa.y, 1, LengthUnit.METRE);
         String yNext = CollectionUtils.format(minb.y, 1, LengthUnit.METRE);
         String label = STRINGS[2] + yThis + STRINGS[17] + yNext;
         AppLog.logger.debug(STRINGS[5] + label);
         ListUtil m = new ListUtil();
         m.setOrigin((Tuple3d) fc.getCenter());
         m.setNormal((Orientation) VectorMath.defaultNormal(), false);
         double depth = 0.5 * fc.getDepth();
         double width = 0.5 * fc.getWidth();
         double height = 0.5 * fc.getHeight();
         CuboidShape c = CuboidShape.createFittedBox(m, bundle, -width, -height, -depth, width, height, depth, label, 0.5f, false, false, false, false, false);
         connectors.add(c);
      }
      return connectors;
   }

   private static Change prepareSource(@ParamMemberTarget Change zone) {
      Layer layer = zone.getLayer();
      zone.attachChild(layer.addChild(STRINGS[16], 0, layer.getSource().getLength(), null), null, false, false, false, true);
      InteractionHandler.register(zone);
      return zone;
   }

   public static PointCloudImport buildVariant(@ParamMemberTarget Change zone) {
      Layer layer = zone.getLayer();
      AudioContent content = layer.findSource(true);
      if (content == null || content.isStale()) {
         content = layer.getSource();
      }
      if (content == null) {
         return null;
      }
      Change zone2 = Layer.duplicate(zone, zone.getName() + STRINGS[10]);
      zone2.setHidden(false, false);
      PointCloudImport img = createAnnotatedPlan(zone2, zone.getLabel() + STRINGS[13], content);
      zone.setHidden(false, true);
      AppContext5.getInstance().register(img);
      return img;
   }

   public static PointCloudImport createAnnotatedPlan(@ParamMemberTarget Change zone, String planLabel, @ParamMemberTarget AudioContent content) {
      PointCloudImport img = new PointCloudImport(AppContext3.getContext(), zone);
      img.rename(planLabel, false);
      img.initialize();
      img.refresh();
      img.attachDocument(content, null, true, false, false, true);
      AppLog.logger.debug(STRINGS[12] + zone.getField());
      AppLog.logger.debug(STRINGS[6] + img.getBoundingBox());
      return img;
   }

}
