package unnamed;

import ui.Element2;
import app.IsolationMode;

import geometry.DoublePoint3;
import geometry.DoubleVector3;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;

class SurfaceMeshTask extends BackgroundTask2 {

   private final Body surface;
   private final boolean refine;
   private final DoublePoint3[] points;

   private final int[] counts;

   private final double offset;
   private final double minAngle;
   private final double maxAngle;
   private final DoubleVector3[] startDirections;
   private final DoubleVector3[] endDirections;
   private final DoubleVector3[] sizes;
   private final Path outputDir;
   private final double minLength;
   private final double maxLength;
   private final double chainTolerance;
   private final boolean closed;
   private final Element2 model;
   private final Project2 project;
   private final AnchorLink selection;
   private final DoubleVector3[] normals;
   private final Color[] colors;
   private final String[] names;
   private final int firstCount;
   private final int secondCount;
   private final int thirdCount;
   private static final String[] strings;

   static {
      String[] temp = new String[14];
      int targetIndex = 0;
      String encoded = "";
      int keyLength = "".length();
      int delimiterIndex = '4';
      int startIndex = -1;
      int xorKey = 124;
      boolean secondPass = false;

      // length-prefixed chunks, each XOR-decoded; a second blob follows the first
      while(true) {
         ++startIndex;
         String row = encoded.substring(startIndex, startIndex + delimiterIndex);
         char[] characters = row.toCharArray();
         int entryIndex = 0;

         do {
            int keyChar;
            switch(entryIndex % 7) {
               case 0:
                  keyChar = 101;
                  break;
               case 1:
                  keyChar = 14;
                  break;
               case 2:
                  keyChar = 85;
                  break;
               case 3:
                  keyChar = 68;
                  break;
               case 4:
                  keyChar = 21;
                  break;
               case 5:
                  keyChar = 34;
                  break;
               default:
                  keyChar = 112;
                  break;
            }

            characters[entryIndex] = (char)(characters[entryIndex] ^ (xorKey ^ keyChar));
            ++entryIndex;
         } while(entryIndex < characters.length);

         temp[targetIndex++] = new String(characters).intern();
         if ((startIndex += delimiterIndex) < keyLength) {
            delimiterIndex = encoded.charAt(startIndex);
         } else if (secondPass) {
            break;
         } else {
            encoded = "";
            keyLength = "".length();
            delimiterIndex = '\u0007';
            startIndex = -1;
            xorKey = 46;
            secondPass = true;
         }
      }

      strings = temp;
   }

   SurfaceMeshTask(final ProgressPanel dialog, final Element2 model, final double minLength, final double maxLength, final boolean refine, final Body surface, final int firstCount, final int secondCount, final int thirdCount, final Project2 project, final String[] names, final AnchorLink selection, final Color[] colors, final DoubleVector3[] normals, final int[] counts, final DoublePoint3[] points, final double offset, final DoubleVector3[] startDirections, final DoubleVector3[] endDirections, final DoubleVector3[] sizes, final Path outputDir, final double minAngle, final double maxAngle, final double chainTolerance, final boolean closed) {
      super(dialog);
      this.model = model;
      this.minLength = minLength;
      this.maxLength = maxLength;
      this.refine = refine;
      this.surface = surface;
      this.firstCount = firstCount;
      this.secondCount = secondCount;
      this.thirdCount = thirdCount;
      this.project = project;
      this.names = names;
      this.selection = selection;
      this.colors = colors;
      this.normals = normals;
      this.counts = counts;
      this.points = points;
      this.offset = offset;
      this.startDirections = startDirections;
      this.endDirections = endDirections;
      this.sizes = sizes;
      this.outputDir = outputDir;
      this.minAngle = minAngle;
      this.maxAngle = maxAngle;
      this.chainTolerance = chainTolerance;
      this.closed = closed;
   }

   @Override
   public Integer doInBackground() {
      String[] flags = Flags2.get();
      super.doInBackground();
      ProgressPanel panel = this.getProgressPanel();
      ProgressPanel.start(panel, Messages.format(strings[2]), 0.0);
      if (panel != null) {
         panel.setProgressIndeterminate(false);
      }

      this.updateProgress(0);
      LayerModel renderer = new LayerModel(this.model, null, true, strings[4]);
      TraceContext params = new TraceContext(null, true, this.minLength, this.maxLength);
      double ogolaSeedMaxLength = Constants.seedLength;
      int ogolaMinSegments = Constants.segmentCount;
      double ogolaMaxLength = Constants.maxLength;
      double ogolaOffsetFactor = Constants.offsetFactor;
      if (this.refine) {
         Constants.seedLength = 0.002;
         Constants.segmentCount = 5;
         Constants.maxLength = 0.2;
         Constants.offsetFactor = 1.2;
         Constants.update();
      }

      this.surface.prepare();
      new DoublePoint3();
      Log.logger.debug(strings[0]);
      Map<Integer, List<PipeSegment>> launchFragmentTemp = new HashMap<>();
      Map<PipeSegment, PipeSegment> idsSegmentTemp = new HashMap<>();
      int n = -1;
      int n2 = this.firstCount + this.secondCount + this.thirdCount;
      int k = 0;

      while(true) {
         if (k >= 3) {
            if (this.refine) {
               Constants.seedLength = ogolaSeedMaxLength;
               Constants.segmentCount = ogolaMinSegments;
               Constants.maxLength = ogolaMaxLength;
               Constants.offsetFactor = ogolaOffsetFactor;
               Constants.update();
            }

            Log.logger.debug(strings[9]);
            this.updateProgress(Math.min(100, 100));
            ProgressPanel.hideProgress(panel);
            return null;
         }

         Log.logger.debug(strings[8] + (k + 1));
         GroupManager groups = this.project.getGroups();
         String oidGroup = this.names[k];
         Builder levelCurveGroup = groups.createGroup(strings[13] + oidGroup, this.selection.getGroup());
         levelCurveGroup.getNode().setColor(this.colors[k]);
         this.project.getGroups().createGroup(strings[12], levelCurveGroup).getNode().setColor(this.colors[k]);
         Builder segmentGroup = this.project.getGroups().createGroup(strings[11], levelCurveGroup);
         segmentGroup.getNode().setColor(this.colors[k]);
         new ArrayList<>();
         List<PipeSegment> positions = new ArrayList<>();
         launchFragmentTemp.put(k, positions);
         DoubleVector3 defroGroup = this.normals[k];
         List patchSamples = new ArrayList<>();
         int i = 0;
         Log.logger.debug(strings[10] + this.counts[k] + strings[1]);

         while(i < this.counts[k]) {
            ++n;
            this.updateProgress((int)(100.0F * (float)n / (float)n2));
            Log.logger.debug(strings[6] + (i + 1));
            DoublePoint3 dp = VectorMath.offsetPoint(this.points[k], defroGroup, (double)i * this.offset);
            Projection proj = new Projection();
            proj.setOrigin((Tuple3d)dp);
            proj.setAxes(this.startDirections[k], this.endDirections[k], false, false);
            double pickLength = 0.6 * this.sizes[k].x;
            double pickWidth = 0.6 * this.sizes[k].y;
            double pickDepth = 0.5 * this.sizes[k].z;
            PickBox pickRegion = PickBox.create(proj, this.project, pickLength, pickWidth, pickDepth);
            renderer.addFilter(pickRegion, this.project, IsolationMode.ISOLATE);
            List points3D = Sampler.sample(renderer, this.project, 2, null, 0, PickShape::new, null);
            renderer.removeFilter((SceneNode)pickRegion);
            if (!CollectionUtils.isEmpty((Collection)points3D) || flags == null) {
               String patchName = this.names[k] + (i + 1);
               PatchFitter pp = PatchFitter.fit(proj, 2.0 * pickLength, 2.0 * pickWidth, this.project, points3D, Constants.fitTolerance, 0.0, this.outputDir, patchName, true, null, this.minAngle, this.maxAngle, this.minLength, this.maxLength, Constants.fitMode);
               if (pp != null && !CollectionUtils.isEmpty((Collection)pp.getPoints())) {
                  patchSamples.add(pp.getPoints());
               }
            }

            ++i;
         }

         List massClusters = BinnedClusters.cluster(patchSamples, this.chainTolerance, this.closed, false, true);
         if (!CollectionUtils.isEmpty((Collection)massClusters)) {
            Log.logger.debug(strings[7] + this.names[k] + strings[3] + massClusters.size() + strings[5]);
            int l = 0;
            Iterator clusterIterator = massClusters.iterator();

            while(clusterIterator.hasNext()) {
               List cluster = (List)clusterIterator.next();
               ++l;
               Pair entryPair = BinnedClusters.fitLine(cluster);
               DoublePoint3[] branchPoints = entryPair != null ? (DoublePoint3[])entryPair.getKey() : null;
               double meanWeight = 0.0;

               Iterator pointIterator = cluster.iterator();
               while(pointIterator.hasNext()) {
                  meanWeight += ((ClusterPoint)pointIterator.next()).weight;
               }

               meanWeight /= (double)cluster.size();
               PipeSegment segment = new PipeSegment(null, this.project);
               segment.setName(this.names[k] + l, false);
               segment.setEnds(branchPoints[0], branchPoints[1], meanWeight);
               segment.rebuild();
               if (this.refine && ContourTracer.traceBothSides(segment, renderer, params.solver, false, null, 2, null, "")) {
                  List delIds = new ArrayList();
                  delIds.add(renderer.getTarget().getId());
                  List keepIds = renderer.getFilteredIds();
                  Flags2 tmpFlags = segment == null ? null : segment.clip(delIds, keepIds, false, 0);
               }

               segment.attach(segmentGroup.getNode(), "", true, true, false, true);
               positions.add(segment);
               PipeSegment limitSegment = new PipeSegment(null, this.project);
               limitSegment.setEnds(branchPoints[0], branchPoints[1], 1.2 * meanWeight);
               limitSegment.rebuild();
               idsSegmentTemp.put(segment, limitSegment);
            }
         }

         ++k;
      }
   }
}
