/*
 * Walks along the first of two selected outlines in unit steps, pairs each sampled point with the
 * closest point found near it on the second outline, and records each pair as a labelled two-point
 * group in a new project. When the document's loader is a FileIndex with a filter, each pair also
 * gets an orthographic PNG rendered on a plane through its midpoint. That image is annotated with
 * the pair's straight distance and its y difference. accepts limits the selection to closed shapes
 * with at least two points, run does the work, and getBindings declares the two shape slots. All
 * label and message text comes from the STRINGS table built once in the static initializer.
 */
package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Geometry2;
import geometry2.Point3;
import geometry2.VectorMath;
import settings.LayerEntry;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.util.Pair;

import javax.imageio.ImageIO;
import javax.swing.JToolBar;

import org.jogamp.vecmath.Tuple3d;

public class ImageExportTask
  extends TaskBase
{
  /**
   * Holds the label, message-key and file-name fragments used here in 14 slots; the second
   * decodeInto call starts at the count the first returns, so the two blocks fill consecutive
   * slots.
   */
  private static final String[] STRINGS;

  static {
    String[] strings = new String[14];
    int count = decodeInto(strings, 0, "", '\f', 82);
    decodeInto(strings, count, "", '2', 52);
    STRINGS = strings;
  }

  // Splits a block of length-prefixed encoded strings and decodes each into target
  private static int decodeInto(String[] target, int count, String block, int firstLength, int key)
  {
    // An entry's length is firstLength for the first entry and, after that, the single char stored
    // right after the previous entry. Each char is XORed with key ^ mask(k), where k is its
    // position within its entry. The interned result goes in the next slot, and the next free
    // index is returned so a following block can append.
    int length = firstLength;
    int pos = 0;
    while (true) {
      char[] chars = block.substring(pos, pos + length).toCharArray();
      for (int k = 0; k < chars.length; k++) {
        chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
      }
      target[count++] = new String(chars).intern();
      pos += length;
      if (pos >= block.length()) {
        return count;
      }
      length = block.charAt(pos);
      pos++;
    }
  }

  /**
   * Gives a repeating seven-value pattern by position, so characters 0 and 7 of an entry get the
   * same mask.
   */
  private static int mask(int index)
  {
    switch (index % 7) {
      case 0:
        return 66;
      case 1:
        return 86;
      case 2:
        return 66;
      case 3:
        return 103;
      case 4:
        return 118;
      case 5:
        return 54;
      default:
        return 43;
    }
  }

  /**
   * Each constructor only forwards its arguments to the matching TaskBase constructor.
   */
  public ImageExportTask(List<MenuEntry> menuEntries, int mode) {
    super(menuEntries, mode);
  }
  


  public ImageExportTask(JToolBar toolBar, int mode)
  {
    super(toolBar, mode);
  }
  
  public ImageExportTask(int mode, List<ButtonFactory> buttonFactories)
  {
    super(mode, buttonFactories);
  }
  
  @Override
  public String getLabel()
  {
    return null;
  }
  
  @Override
  public Messages newKey()
  {
    return new Messages(STRINGS[13]);
    
  }
  
  @Override
public boolean accepts(Object object)
  {
    Settings3[] logs = AssetLoader.getSettings();
    if (!super.accepts(object)) return false;
    // Rejects anything that is not a closed outline with at least two points, and logs a message
    // before returning false.
    boolean accepts = object instanceof CircleShape ? CircleShape.class.cast(object).isClosed() && CircleShape.class.cast(object).getPointCount() >= 2 : logs == null ? false : ((CircleShape) object).isClosed() && ((CircleShape) object).getPointCount() >= 2;
    if (!accepts) {
      Log.logger.error(STRINGS[12]);
      return false;
    }
    return true;
  }
  
  @Override
  public Object run()
  {
    // items holds the selection in binding order: index 0 is the outline walked, index 1 the
    // outline searched for partners.
    CircleShape line1 = (CircleShape)items.get(0);
    CircleShape line2 = (CircleShape)items.get(1);
    Settings3[] logs = AssetLoader.getSettings();
    BundleBase bundle = line1.getBundle();
    AppSettings2 settings = bundle.getManager();
    boolean resultReady = false;
    ProjectDocument document = bundle.getDocument();
    // Each step of this chain tolerates null; without a document, a FileIndex loader or its
    // filter, filter stays null and the image export below is skipped while groups are still
    // created.
    Flags2 loader = document != null ? document.getLoader() : null;
    FileIndex bundleFlags = loader instanceof FileIndex ? (FileIndex) loader : null;
    Filter2 filter = bundleFlags == null ? null : bundleFlags.getFilter();
    InteractionHandler bundleForFile = filter == null ? null : new InteractionHandler(filter, null, true, STRINGS[2]); 
    List<FloatPoint3> firstOutlinePoints = line1.getPoints(false);
    double totalLength = line1.getLength();
    int pointCount = firstOutlinePoints.size();
    List<FloatPoint3> secondOutlinePoints = line2.getPoints(false);
    // Samples run along line1 from 0 in steps of advancement; a totalLength of 4.5 gives samples
    // at 0, 1, 2, 3 and 4.
    double advancement = 1.0D;
    double currentPos = 0.0D;
    int steps = 0;
    boolean groupsRegistered = false;
    
    // The new project is named after line1 and shares its origin spacing; groups for the matched
    // pairs are attached to its content.
    ContentProject project = settings.createProject(line1.getName() + STRINGS[7], line1.getOrigin().getSpacing());
    project.getContent().setColor(AppearanceCache.whiteColor);
    
    List<Flags2> samples = CollectionUtils.asList(new Flags2[]{loader});
    
    // Images go to a per-outline folder below the bundle directory, which is ensured here and
    // again before each write.
    Path outDir = Paths.get(bundle.getDirectory(), new String[]{ STRINGS[4], line1.getName() + STRINGS[0]});
    FileUtils2.ensureDirectory(outDir);
    
    double maxDiff = 0.003D;
    if (logs != null) {
      Tools.log("");
    }
      // The do-while takes at least one sample at position 0 even when totalLength is zero.
      do
      {
        steps++;
        // findSegment maps the distance along the outline to a segment index and a parameter t; a
        // null result skips this sample, but the position still advances.
        Pair match = Outline.findSegment(firstOutlinePoints, currentPos);
        if (match != null)
        {
          int segmentIndex = (int)match.getKey();
          double t = ((Double)match.getValue()).doubleValue();
          
          FloatPoint3 origin = (FloatPoint3)firstOutlinePoints.get(segmentIndex);
          // Reads segmentIndex + 1, so findSegment must return an index below the last point.
          FloatVector3 direction = VectorMath.direction(origin, (FloatPoint3)firstOutlinePoints.get(segmentIndex + 1));
          FloatPoint3 probePoint = VectorMath.offsetPoint(origin, direction, t);
          
          // Candidates on the second outline are gathered near the probe point along the segment
          // direction; more than one is logged, and the loop below keeps the one at the smallest
          // straight distance.
          List<DoublePoint3> matches = Outline.collectNear(secondOutlinePoints, false, new DoublePoint3(probePoint), new DoubleVector3(direction));
          
          if (!CollectionUtils.isEmpty((Collection) matches))
          {
            if (matches.size() > 1) {
              Log.logger.error(STRINGS[8]);
            }
            double bestDistance = Double.POSITIVE_INFINITY;
            DoublePoint3 bestCandidate = null;
            for (DoublePoint3 candidate : matches)
            {
              double distance = VectorMath.distance((Geometry2) probePoint, (Geometry2) candidate);
              if (distance < bestDistance)
              {
                bestDistance = distance;
                bestCandidate = candidate;
              }
            }
            
            if (bestCandidate != null)
            {
              MultiElementGroup group = new MultiElementGroup(null, bundle);
              // steps counts every sample, including skipped ones, so labels stay unique but can
              // have gaps.
              group.setLabel(STRINGS[1] + steps, false);
              
              List<DoublePoint3> endpoints = new ArrayList();
              endpoints.add(new DoublePoint3(probePoint));
              endpoints.add(new DoublePoint3(bestCandidate));
              group.setElements(endpoints);

              DoubleVector3 tangent;
              if (filter != null) {
            	  tangent = VectorMath.difference((Geometry2) endpoints.get(0), (Geometry2) endpoints.get(1));
            	  // The plane's normal is the endpoint difference with its y component removed;
            	  // its center is the pair's midpoint, and its up comes from defaultUp.
            	  DoubleVector3 centerNormal = new DoubleVector3(tangent.x, 0, tangent.z);
                  centerNormal.normalize();
                  FittedPlane plane = new FittedPlane();
                  plane.setCenter((Tuple3d) VectorMath.midpoint((DoublePoint3)endpoints.get(0), (DoublePoint3)endpoints.get(1)));
                  plane.orient(centerNormal, VectorMath.defaultUp(), false, false);
            	  
                //Ortho view dimensions
                float dimX = 3F * 0.5F;
                // sizeX and sizeY give a 3 by 2 window for the rasterizer, and dimZ is passed as
                // the clip box depth.
                float dimY = 2F * 0.5F;
                float dimZ = 1F * 0.5F;
                double sizeX = dimX * 2D;
                double sizeY = dimY * 2D;
            	  
                ImageFormat fileFormat = ImageFormat.PNG;
                String label = line1.getName() + STRINGS[9] + steps;
                
                OrthoRasterizer merge = new OrthoRasterizer(plane, bundle, sizeX, sizeY, maxDiff, Constants.SAMPLE_DENSITY, false, false, false, Constants.MAX_DEPTH);

                CuboidShape clipBox = CuboidShape.create(plane, bundle, 0.5 * sizeX, 0.5 * sizeY, dimZ);
                List<LayerEntry> layerExtensions = new ArrayList();
                layerExtensions.add(new LayerEntry(clipBox));
                // The renderer draws the loader's content, limited by the clip-box layer, into the
                // rasterizer; render then yields the plain image.
                ShapeRenderer shapeRenderer = new ShapeRenderer(samples, layerExtensions, ShapeNode::new);
                
                shapeRenderer.renderTo(merge, 0.0D, true, false, null);
                BufferedImage image = merge.render();
                FileUtils2.ensureDirectory(outDir);
                String fileLabel = label + fileFormat.extension();

                
                File file = outDir.resolve(fileLabel).toFile();
                try {
                    // A failed write is printed and the loop carries on.
                    ImageIO.write(image, fileFormat.formatName(), file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
                
                
                int w = merge.getWidth();
                int h = merge.getHeight();

                // Convert world coordinates to pixel coordinates

                DoublePoint3 p1 = (DoublePoint3)endpoints.get(0);
                DoublePoint3 p2 = (DoublePoint3)endpoints.get(1);
                // X along plane U axis centered at origin; Y along plane V
                double u1 = plane.projectU((Geometry2) p1);
                double v1 = plane.projectV(p1);
                double u2 = plane.projectU((Geometry2) p2);
                double v2 = plane.projectV(p2);

                // Maps plane coordinates to pixels: u spans -1.5 to 1.5 across the width, and v is
                // negated because image rows grow downward. With w = 600, u = 0 gives px = 300 and
                // u = 1.5 gives px = 600; with h = 400, v = 1 gives py = 0.
                double px1 = (u1 + 0.5 * sizeX) * w / sizeX;
                double py1 = (-v1 + 0.5 * sizeY) * h / sizeY;
                double px2 = (u2 + 0.5 * sizeX) * w / sizeX;
                double py2 = (-v2 + 0.5 * sizeY) * h / sizeY;
                
                
                
        		// The plain image is copied into a new buffer of the same size and type so the
        		// overlay is drawn on a copy.
        		BufferedImage buffer = new BufferedImage(w, h, image.getType());
        		Graphics2D g = buffer.createGraphics();
        		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        		g.drawImage(image, 0, 0, w, h, null);
        		
                
                // A green line joins the two endpoints and is labelled at its midpoint with their
                // 3D distance.
                IconLoader2.drawLine(g, new Point3(px1, py1), new Point3(px2, py2), Color.GREEN,
						new BasicStroke(2.0f), null);
                double cx = 0.5 * (px1 + px2);
                double cy = 0.5 * (py1 + py2);
                double distance = VectorMath.distance((Geometry2) p1, (Geometry2) p2);
                
        		IconLoader2.drawLabel(cx, cy, CollectionUtils.format(distance, 3, 0), true, true, Color.GRAY, Color.GREEN, 0, 0, 10, AppearanceCache.textAttributes, g, true);
                
        		// An orange line runs from the first endpoint's pixel to the second endpoint's row
        		// in the same column and is labelled with p1.y - p2.y.
        		IconLoader2.drawLine(g, new Point3(px1, py1), new Point3(px1, py2), Color.ORANGE,
						new BasicStroke(2.0f), null);
        		IconLoader2.drawLabel(px1, 0.5 * (py1 + py2), CollectionUtils.format(p1.y - p2.y, 3, 0), true, true, Color.GRAY, Color.GREEN, 0, 0, 10, AppearanceCache.textAttributes, g, true);
        		
        		g.dispose();
                // Uses the same path as the plain image written above.
                ImageUtil.save(buffer, outDir.resolve(fileLabel), fileFormat);
              }
              
              // Each matched pair's group is attached whether or not an image was made; line1's
              // offsets are passed in X, Z, Y order.
              group.attach(project.getContent(), null, line1.getOffsetX(), 
            		  line1.getOffsetZ(), line1.getOffsetY(), true);
            }
          }
        }
        
        currentPos += advancement;
        
        if (currentPos >= totalLength) {
          groupsRegistered = true;
        }
      } while (!groupsRegistered);
    
    Log.logger.error(STRINGS[10]);
    
    return resultReady ? line1 : null;
    
  }
  
  @Override
  public List<HandlerRegistry> getBindings()
  {
    // Declares two CircleShape slots, which become items index 0 and 1 in run.
    return CollectionUtils.asList(new HandlerRegistry[]{new HandlerRegistry(CircleShape.class, new Messages(STRINGS[5]), STRINGS[11]), new HandlerRegistry(CircleShape.class, new Messages(STRINGS[6]), STRINGS[3])});
    
  }
}
