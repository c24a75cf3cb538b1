package unnamed;

import ui.Element2;
import app.IsolationMode;

import geometry.DoublePoint3;
import geometry.DoubleVector3;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class ContourOffsetTask extends BackgroundTask2 {

   private final Element2 model;
   private final Project2 project;
   private final AnchorLink selection;
   private static final String[] strings;

   static {
      String[] temp = new String[5];
      int targetIndex = 0;
      String encoded = "";
      int keyLength = "".length();
      int delimiterIndex = '\u000f';
      int startIndex = -1;
      int xorKey = 96;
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
                  keyChar = 85;
                  break;
               case 1:
                  keyChar = 106;
                  break;
               case 2:
                  keyChar = 120;
                  break;
               case 3:
                  keyChar = 39;
                  break;
               case 4:
                  keyChar = 80;
                  break;
               case 5:
                  keyChar = 17;
                  break;
               default:
                  keyChar = 52;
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
            delimiterIndex = '\u0006';
            startIndex = -1;
            xorKey = 100;
            secondPass = true;
         }
      }

      strings = temp;
   }

   ContourOffsetTask(final ProgressPanel dialog, final Element2 model, final Project2 project, final AnchorLink selection) {
      super(dialog);
      this.model = model;
      this.project = project;
      this.selection = selection;
   }

   @Override
   public Integer doInBackground() {
      super.doInBackground();
      ProgressPanel panel = this.getProgressPanel();
      ProgressPanel.start(panel, Messages.format(strings[0]), 0.0);
      if (panel != null) {
         panel.setProgressIndeterminate(false);
      }

      this.updateProgress(0);
      LayerModel renderer = new LayerModel(this.model, null, true, strings[4]);
      Path outputDir = Paths.get(this.project.getDirectory(), strings[2]);
      Files2.createDirectories(outputDir);
      final List targets = new ArrayList<>();
      this.selection.forEachEntry(item -> {
         if (item instanceof PipeSegment || item instanceof Curve) {
            targets.add(item);
         }

      });
      if (CollectionUtils.isEmpty((Collection<?>)targets)) {
         this.updateProgress(Math.min(0, 100));
         ProgressPanel.hideProgress(panel);
         return null;
      } else {
         double desiredLength = 0.002;
         double maxLength = 0.02;
         int segments = 5;
         double offset = 1.2;
         Builder resultGroup = this.project.getGroups().createGroup(strings[3], this.selection.getGroup());
         Iterator iterator = targets.iterator();

         while(true) {
            CacheEntry entity;
            while(true) {
               if (!iterator.hasNext()) {
                  int total = targets.size();
                  int i = -1;
                  iterator = targets.iterator();

                  while(true) {
                     if (!iterator.hasNext()) {
                        this.updateProgress(Math.min(0, 100));
                        ProgressPanel.hideProgress(panel);
                        return null;
                     }

                     entity = (CacheEntry)iterator.next();
                     ++i;
                     this.updateProgress((int)(100.0F * (float)i / (float)total));
                     DoublePoint3 a = null;
                     DoublePoint3 b = null;
                     double nominalSeedSize = 0.0;
                     DoubleVector3 startTangent = null;
                     DoubleVector3 endTangent = null;
                     if (entity instanceof PipeSegment segment) {
                        a = new DoublePoint3(segment.getPoint(0, false));
                        b = new DoublePoint3(segment.getPoint(1, false));
                        nominalSeedSize = 0.5 * segment.getDiameter(false);
                        DoubleVector3 dir = segment.getDirection(false);
                        startTangent = new DoubleVector3(-dir.x, -dir.y, -dir.z);
                        endTangent = dir;
                     } else if (entity instanceof Curve curve) {
                        a = new DoublePoint3(curve.getPoint(0, false));
                        b = new DoublePoint3(curve.getPoint(curve.getPointCount() - 1, false));
                        nominalSeedSize = curve.getRadius(false);
                        DoublePoint3 nearStart = new DoublePoint3(curve.getPoint(1, false));
                        DoublePoint3 nearEnd = new DoublePoint3(curve.getPoint(curve.getPointCount() - 2, false));
                        startTangent = VectorMath.vectorBetween(nearStart, a);
                        endTangent = VectorMath.vectorBetween(nearEnd, b);
                     }

                     HashMap cache = new HashMap<>();
                     boolean firstAnchor = true;
                     int endIndex = 0;

                     while(true) {
                        if (endIndex >= 2) {
                           Node4.release(cache);
                           break;
                        }

                        Curve route = PathPlanner.plan(endIndex == 0 ? a : b, endIndex == 0 ? startTangent : endTangent, nominalSeedSize, renderer, segments, outputDir, entity.getName() + strings[1] + (endIndex + 1), cache, firstAnchor, resultGroup.getNode());
                        if (route != null && !firstAnchor) {
                           route.attach(resultGroup.getNode(), "", true, true, false, true);
                        }

                        ++endIndex;
                     }
                  }
               }

               entity = (CacheEntry)iterator.next();
               CacheEntry offsetSeed = null;
               if (entity instanceof PipeSegment) {
                  PipeSegment segment = (PipeSegment)entity;
                  double offsetDistance = (offset - 1.0) * 0.5 * segment.getDiameter(false);
                  offsetSeed = segment.expanded(offsetDistance);
               } else if (entity instanceof Curve) {
                  Curve curve = (Curve)entity;
                  double offsetDistance = (offset - 1.0) * curve.getRadius(false);
                  offsetSeed = curve.expanded(offsetDistance);
               }

               if (offsetSeed != null) {
                  renderer.addFilter(offsetSeed, this.project, IsolationMode.EXCLUDE);
                  break;
               }
            }
         }
      }
   }
}
