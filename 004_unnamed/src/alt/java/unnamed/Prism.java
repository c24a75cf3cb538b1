/*
 * Models an extruded polygon. It holds a base outline read from the vertex editor, a top outline
 * offset from it by height along the plane normal, and one quad for each side joining the two.
 * rebuildSides derives every cached list (top vertices, bounds, pivot matrices, projected
 * coordinates, side quads and side planes) and then rebuilds geometry, so the picking, drawing and
 * export methods depend on it having run after the outline or height changed. Editing methods
 * change the outline or height through offsetOutline or the vertex editor and then rebuild. Faces
 * are numbered 0 for the base cap, 1..n for the sides and n+1 for the top cap; vertices 0..n-1 are
 * base and n..2n-1 are top.
 */
package unnamed;

import geometry.Scratch;
import geometry.Point2;
import geometry.ModelNode;
import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry.Point22;
import geometry.Vector3;

import annotations.NotNull;
import annotations.Nullable;
import annotations.Bindable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class Prism extends Curve
{
   /**
    * Returned by getTypeId and passed to labelFor through getTypeLabel.
    */
   public static final int TYPE_ID = 3419;
   public static final int FLAG_FILLED = 1;
   public static final int FLAG_CLOSED = 2;
   /**
    * Held in local units: every setter divides by getUnitScale and getHeight(false) multiplies
    * back. Setters clamp it to at least MIN_LENGTH, but readData and loadLines can store 0 or a
    * negative value until rebuildSides clamps it. Several methods treat 0 as "flat" and defer to
    * the superclass.
    */
   private float height = 0;

   /**
    * Local-space outline taken from the vertex editor by rebuildSides. It is assigned even when it
    * has fewer than 3 points, and in that case the other cached lists keep their previous
    * contents.
    */
   private List<FloatPoint3> baseVertices;
   /**
    * Same length and index order as baseVertices; each entry is the base vertex moved by height
    * along the plane normal, or a plain copy when there is no plane.
    */
   private List<FloatPoint3> topVertices;
   /**
    * baseVertices and topVertices passed through the projection matrix; used by the overlay
    * drawing and by intersectsBox.
    */
   private List<DoublePoint3> baseCoords;
   private List<DoublePoint3> topCoords;
   /**
    * One four-point face per side, built by getSideQuad in local space and stored in loop order i,
    * so entry i holds the quad for reversed index i.
    */
   private List<List<FloatPoint3>> sideQuads;
   /**
    * Projected copies of sideQuads, kept in the same order.
    */
   private List<List<DoublePoint3>> sideQuadCoords;
   /**
    * One entry per side. A null entry marks a side whose cross normal could not be formed, so the
    * indices still line up with sideQuads.
    */
   private List<Projection> sidePlanes;
   /**
    * Filled once by the static block; every key, label and message in this class is looked up here
    * by index.
    */
   private static final String[] STRINGS;

   // Decodes the string table from its chunked, xor-masked form
   static
   {
      // Fixed capacity of 150 slots; count is the next free slot and is shared by both blobs, so
      // the second blob's entries follow the first's.
      String[] table = new String[150];
      int count = 0;
      String[] blobs = { "", "" };
      // One key for each blob; it is xored with the position-dependent mask for every character of
      // that blob.
      int[] keys = { 50, 125 };
      for(int part = 0; part < blobs.length; part++)
      {
         String blob = blobs[part];
         int blobLength = blob.length();
         // The first chunk of each blob is 17 characters long; each later chunk's length is read
         // from the character just after the previous chunk.
         char chunkLength = '\u0011';
         // Starting at -1 makes the pos++ at the top of the loop land on 0 for the first chunk,
         // and afterwards step past the length character.
         int pos = -1;
         while(true)
         {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do
            {
               int mask;
               // The mask repeats every 7 characters and depends only on the position inside the
               // current chunk, not on the position in the blob.
               switch(k % 7)
               {
               case 0:
                  mask = 124;
                  break;
               case 1:
                  mask = 38;
                  break;
               case 2:
                  mask = 27;
                  break;
               case 3:
                  mask = 90;
                  break;
               case 4:
                  mask = 2;
                  break;
               case 5:
                  mask = 42;
                  break;
               default:
                  mask = 99;
                  break;
               }
               // Xoring with the same value twice restores a character, so one routine both masks
               // and unmasks.
               chars[k] = (char)(chars[k] ^ (keys[part] ^ mask));
               k++;
            }
            while(k < chars.length);
            table[count++] = new String(chars).intern();
            // Moves pos to the length character of the next chunk; the loop ends once that index
            // reaches the end of the blob.
            pos += chunkLength;
            if(pos >= blobLength) break;
            chunkLength = blob.charAt(pos);
         }
      }
      STRINGS = table;
   }

   /**
    * Both constructors call initDefaults last, so its flag values replace whatever the superclass
    * set.
    */
   public Prism()
   {
      initDefaults();
   }

   public Prism(AppContext4 ctx, Project2 project)
   {
      super(ctx, project);
      initDefaults();
   }

   /**
    * The outline starts closed, valid, drawn with lines and front facing, and without an outline
    * highlight.
    */
   private void initDefaults()
   {
      closedLoop = true;
      valid = true;
      lineEnabled = true;
      frontFacing = true;
      outlined = false;
   }

   /**
    * Installs a new base outline and height. PointChain reorders the points and supplies a plane
    * projection. The extrusion direction is v1 if given, otherwise the projection's Z axis, and it
    * is negated for a negative height. When that direction opposes the plane normal, the outline
    * and each hole go through PolygonUtils.rotateCyclic before the superclass applies them. The
    * stored height is the magnitude, so -2 and 2 both store 2 / unitScale. Empty input, or a chain
    * with no indices or projection, leaves the object unchanged.
    */
   public void offsetOutline(List<FloatPoint3> verts,
      List<Contour> holes, Scratch v1, double height, boolean lockDegenerate)
   {
      if(CollectionUtils.isEmpty(verts)) return;
      PointChain pc = new PointChain(verts, false);
      List<Integer> idlist = pc.getIndices();
      Projection projection = pc.getProjection();
      if(!CollectionUtils.isEmpty(idlist) && projection != null)
      {
         List<FloatPoint3> outside1 = new ArrayList<>();
         // Only the vertices PointChain reports are kept, in the order it gives them.
         for(int id : idlist) outside1.add(verts.get(id));
         Scratch normal = projection.getAxisZ();
         // Negating in the next step acts on v2, the value that is compared against the normal
         // below.
         Scratch v2 = (v1 != null) ? new Scratch(v1) : new Scratch(normal);
         if(height < 0) v2.negate();

         List<Contour> holes1 = holes;

         // A negative dot product means the chosen direction points against the projection's
         // normal, so the orientation of the outline and holes is changed to match.
         if(VectorMath.dot(normal, v2) < 0)
         {
            outside1 = (List<FloatPoint3>)PolygonUtils.rotateCyclic(outside1, 0);
            if(!CollectionUtils.isEmpty(holes1))
            {
               List<Contour> holes2 = new ArrayList<>();
               for(Contour c1 : holes1)
               {
                  List<FloatPoint3> hole1 = (List<FloatPoint3>)PolygonUtils.rotateCyclic(c1.getPoints(), 0);
                  holes2.add(new Contour(hole1));
               }
               holes1 = holes2;
            }
         }

         super.applyOutlines(outside1, holes1, false);

         // The lock is set only when the caller asks for it; a degenerate outline alone does not
         // lock the shape.
         if(OutlineChecks.isDegenerate(outside1,
            Constants.MIN_LENGTH) && lockDegenerate)
            locked = true;
         this.height = (float)Math.max(
            Math.abs(height), Constants.MIN_LENGTH) / getUnitScale();
      } // End of if
   }

   /**
    * Reads three numeric keys (compared in lower case) from a property string. Size and height are
    * applied only when all three are present; any missing key leaves the shape untouched. An
    * unknown key makes the result false, but the recognised keys still take effect. Null or empty
    * text returns true without changes. A value that does not parse throws NumberFormatException.
    */
   @Deprecated
   @Override
   public boolean parseProperties(String text)
   {
      if(text != null && "".equals(text) == false)
      {
         PropertyBag map1 = EditHelper.parseProperties(text);
         boolean result = true;
         if(map1 != null)
         {
            Set pairs = map1.getEntries();
            // NEGATIVE_INFINITY marks a key not yet seen, so that the check after the loop can
            // tell whether all three arrived.
            float baseLength = Float.NEGATIVE_INFINITY;
            float baseWidth = Float.NEGATIVE_INFINITY;
            float prismHeight = Float.NEGATIVE_INFINITY;
            for(Object item : pairs)
            {
               Map.Entry e1 = (Map.Entry)item;
               String pkey = (String)e1.getKey();
               String pval = (String)e1.getValue();
               String lowerKey = pkey.toLowerCase();
               if(lowerKey.equals(STRINGS[143]))
                  prismHeight = Float.parseFloat(pval);
               else if(lowerKey.equals(STRINGS[91]))
                  baseLength = Float.parseFloat(pval);
               else if(lowerKey.equals(STRINGS[3]))
                  baseWidth = Float.parseFloat(pval);
               else
                  result = false;
            } // End of for
            if(
               baseLength != Float.NEGATIVE_INFINITY &&
               baseWidth != Float.NEGATIVE_INFINITY &&
               prismHeight != Float.NEGATIVE_INFINITY)
            {
               // Each dimension is made positive and clamped to MIN_LENGTH before conversion to
               // local units; for example a length of -3 with unit scale 1 becomes 3.
               super.setSize(
                  Math.max(Math.abs(baseLength), Constants.MIN_LENGTH) / getUnitScale(),
                  Math.max(Math.abs(baseWidth), Constants.MIN_LENGTH) / getUnitScale());
               height = (float)Math.max(
                  Math.abs(prismHeight), Constants.MIN_LENGTH) / getUnitScale();
            } // End of if
         } // End of if (map1 != null)
         return result;
      } // End of if
      return true;
   }

   /**
    * Builds side quad index from the reversed vertex order, returning top[r], base[r], base[r'],
    * top[r'] with r = c-1-index and r' taken from the next index modulo c. With c = 4, index 0
    * gives top3, base3, base2, top2, and index 3 wraps to top0, base0, base3, top3. Returns null
    * when index is past either outline. When local is false, world-transformed new points replace
    * the list entries.
    */
   private List<FloatPoint3> getSideQuad(int index, boolean local)
   {
      List<FloatPoint3> perim = baseVertices;
      List<FloatPoint3> perim2 = topVertices;
      if(perim == null || index >= perim.size()) return null;
      if(perim2 == null || index >= perim2.size()) return null;

      int c = perim.size();
      List<Integer> order = reverseIndices(c);

      int vid1 = index;
      List<FloatPoint3> face = new ArrayList<>();
      face.add(perim2.get(order.get(vid1)));
      face.add(perim.get(order.get(vid1)));
      face.add(perim.get(order.get((vid1 + 1) % c)));
      face.add(perim2.get(order.get((vid1 + 1) % c)));
      if(!local)
      {
         Matrix2 s1 = getWorldTransform();
         // Transform copies so the stored vertices stay untouched
         for(int k = 0; k < face.size(); k++)
         {
            FloatPoint3 v1 = new FloatPoint3(face.get(k));
            s1.transform(v1);
            face.set(k, v1);
         }
      }

      return face;
   }

   /**
    * Uses the same reversed mapping as getSideQuad to read an area from sideArea, multiplied by
    * getUnitScale when local is false. Returns 0 when sideArea is null. collectHits passes the
    * result as the hit limit for a side plane.
    */
   private double getSideArea(int index, boolean local)
   {
      if(sideArea == null) return 0;
      int c = baseVertices.size();
      List<Integer> order = reverseIndices(c);
      return sideArea.getArea(
         order.get(index)) * (local ? 1 : getUnitScale());
   }

   /**
    * Applies reverseIndices to the sidePlanes list that rebuildSides filled; returns null before
    * the first rebuild.
    */
   private Projection getSidePlane(int index)
   {
      if(sidePlanes == null) return null;
      int c = baseVertices.size();
      List<Integer> order = reverseIndices(c);
      return sidePlanes.get(order.get(index));
   }

   /**
    * Maps i to c-1-i; for c = 4 the list is [3, 2, 1, 0], and for c = 0 it is empty.
    */
   private static List<Integer> reverseIndices(int c)
   {
      List<Integer> order = new ArrayList<>();
      for(int i = 0; i < c; i++)
         order.add(c - 1 - i);
      return order;
   }

   /**
    * These capability flags turn off area, split, insert and component handling for prisms.
    * Because hasArea and hasComponents are false, the notifications at the end of applyValue never
    * fire.
    */
   @Override
   public boolean hasArea()
   {
      return false;
   }

   @Override
   public boolean allowsSplit()
   {
      return false;
   }

   @Override
   public boolean allowsInsert()
   {
      return false;
   }

   @Override
   public boolean hasComponents()
   {
      return false;
   }

   /**
    * The derived metrics area, area UV and volume are always read-only; the other prism keys
    * follow isReadOnly, and keys that are not prism metrics go to the superclass.
    */
   @Override
   public Access getPropertyState(PropertyKey3 key, Object oldValue)
   {
      PrismMetric pkey = key.getProperty(PrismMetric.class);
      if(pkey != null)
      {
         switch(pkey)
         {
            case AREA:
            case AREAUV:
            case VOLUME:
               return Access.READ_ONLY;
            default:
               return isReadOnly() ? Access.READ_ONLY : Access.ENABLED;
         }
      }
      return super.getPropertyState(key, oldValue);
   }

   @Override
   public boolean isExtruded()
   {
      return true;
   }

   /**
    * For example, a stored 0.5 with unit scale 2 returns 1.0 when local is false.
    */
   public float getHeight(boolean local)
   {
      return height * ((local) ? 1 : getUnitScale());
   }

   /**
    * The order matters: refreshItems runs before rebuildSides, which reads the points back from
    * the vertex editor, and markDirty comes last so that it sees the rebuilt data.
    */
   @Override
   public void rebuild()
   {
      refreshItems();
      rebuildSides();
      markDirty(true);
   }

   @Override
   public Stream<PropertyKey3> propertyStream()
   {
      Stream<PropertyKey3> sa1 = super.propertyStream();
      // Prism metrics are listed after all superclass keys.
      return Stream.concat(sa1, Stream.of(PrismMetric.values()));
   }

   /**
    * Answers prism metrics and leaves other keys to the superclass. HEIGHT reports the raw height
    * field in metres, without getUnitScale. AREA reports getAreaUV, the full surface, while AREAUV
    * reports getBaseArea. TOP_VERTEX_TABLE returns world-transformed copies of the top vertices,
    * keeping null entries in place, together with the selected side index in a full-list Row.
    * Unknown prism keys are logged and give null.
    */
   @Override
   public Object getProperty(PropertyKey3 key)
   {
      PrismMetric pkey = key.getProperty(PrismMetric.class);
      if(pkey == null) return super.getProperty(key);

      Object result = null;

      switch(pkey)
      {
      case HEIGHT:
         result = new Measure(LengthUnit.METRE, height);
         break;
      case AREA:
         result = new Measure(AreaUnit.METRE2, getAreaUV());
         break;
      case AREAUV:
         result = new Measure(AreaUnit.METRE2, getBaseArea());
         break;
      case VOLUME:
         result = new Measure(VolumeUnit.METRE3, getVolume());
         break;
      case TOP_VERTEX_TABLE:
         Matrix2 s2 = getWorldTransform();
         List<FloatPoint3> list = new ArrayList<>();
         for(FloatPoint3 point : topVertices)
         {
            FloatPoint3 item = (point != null) ? new FloatPoint3(point) : null;
            if(item != null && s2 != null) s2.transform(item);
            list.add(item);
         } // End of for
         ItemList2<FloatPoint3> list1 = new ItemList2<>(list, getSelectedSideIndex());
         result = new Row(ListChange.FULL_LIST, list1);
         break;
      default:
         Log.logger.error(STRINGS[51] + getClass().getSimpleName()
            + STRINGS[93] + key + "");
         break;
      }
      return result;
   }

   /**
    * Sets a prism metric and records the change. The old value is read before any change, so
    * applyProperty receives the value before the edit. HEIGHT accepts only a length Measure,
    * converts it to metres and passes it to setHeight. The derived metrics cannot be set.
    * TOP_VERTEX_TABLE goes to applyValue. Every path that changes state reaches applyProperty;
    * every rejection returns false first.
    */
   @Override
   public boolean setProperty(PropertyKey3 key, Object value, boolean relax)
   {
      PrismMetric pkey = key.getProperty(PrismMetric.class);
      if(pkey == null)
         return super.setProperty(key, value, relax);

      Object oldValue = getProperty(key);

      switch(pkey)
      {
      case HEIGHT:
         if(value instanceof Measure)
         {
            Measure m1 = (Measure)value;
            if(m1.isOfType(Converter.LENGTH))
            {
               double h = m1.valueIn(LengthUnit.METRE).doubleValue();
               setHeight(h, relax);
            }
            else
            {
               return false;
            } // End of if/else
         }
         else
         {
            return false;
         } // End of if
         break;
      case AREA:
      case AREAUV:
      case VOLUME:
         return false;
      case TOP_VERTEX_TABLE:
         if(applyValue(value) == false)
            return false;
         break;
      default:
         Log.logger.error(STRINGS[16] + getClass().getSimpleName()
            + STRINGS[27] + key + "");
         return false;
      } // End of switch
      // The same relax flag is passed for both trailing flags of applyProperty.
      applyProperty(key, oldValue, true, relax, relax);
      return true;
   }

   /**
    * Handles two value kinds. An ItemList2 of top vertices is moved back by -height along the
    * plane normal to get base points, then rebuilt through offsetOutline with the current height,
    * locking when degenerate. A SELECT_INDEX Row selects a top vertex. Other Row kinds are logged
    * but still return true; any other value type returns false.
    */
   private boolean applyValue(Object value)
   {
      if(value instanceof ItemList2)
      {
         ItemList2<FloatPoint3> list = (ItemList2<FloatPoint3>)value;
         List<FloatPoint3> verts = new ArrayList<>();
         for(FloatPoint3 point : list)
         {
            FloatPoint3 v1 = (plane != null) ?
               VectorMath.offsetPoint(point, plane.getNormal(), -height) :
               new FloatPoint3(point);
            verts.add(v1);
         } // End of for

         offsetOutline(verts, null, null, height, true);
      }
      else if(value instanceof Row)
      {
         Row change = (Row)value;
         switch(change.getKind())
         {
         case SELECT_INDEX:
            // Add (lower) vertex count
            int idx = baseVertices.size() + mapIndexIn(change.getValue());
            selectIndex(idx, true);
            break;
         default:
            Log.logger.error(STRINGS[61] + change.getKind());
            break;
         } // End of switch
      }
      else
      {
         return false;
      } // End of if/else

      if(hasComponents())
         notifyProperty((PropertyKey3)PropertyId.COMPONENTS, (Object)null);
      if(hasArea())
         notifyProperty((PropertyKey3)PropertyId.AREA, (Object)null);
      return true;
   }

   /**
    * Inserts a vertex where the pick ray meets an edge of the base or the top outline. Both
    * outlines are moved to world space, the ray is intersected from the first top and first base
    * vertex along the plane normal, and both points must land on an edge crossing. When both
    * chains were hit, the nearer chain hit decides; otherwise screen-space pick distance does. A
    * top hit is moved down by height so the new point lies on the base. The method needs at least
    * 2 vertices, a plane and view options.
    */
   @Override
   public boolean insertVertex(
      @NotNull KeyContext ctx, @Nullable DoublePoint3 anchor)
   {
      if(baseVertices == null || baseVertices.size() < 2) return false;
      if(topVertices == null || topVertices.size() < 2) return false;
      if(plane == null) return false;
      AppearanceProvider viewOptions =
         (ctx.target != null) ? ctx.target.getViewOptions() : null;
      if(viewOptions == null) return false;

      Project2 project = getProject();
      Matrix2 xt1 = getWorldTransform();
      Matrix2 xt2 = getLocalTransform();
      DoubleMatrix4 pv1 = project.getViewMatrix(false);
      Point22 pos = new Point22(ctx.x, ctx.y);

      // Convert mouse coordinates to ray
      ViewPair view1 = new ViewPair(viewOptions, null, pos, project);

      List<FloatPoint3> verts1 = new ArrayList<>();
      for(FloatPoint3 v1 : baseVertices)
      {
         FloatPoint3 v2 = new FloatPoint3(v1);
         if(xt1 != null) xt1.transform(v2);
         verts1.add(v2);
      } // End of for
      List<FloatPoint3> verts2 = new ArrayList<>();
      for(FloatPoint3 v1 : topVertices)
      {
         FloatPoint3 v2 = new FloatPoint3(v1);
         if(xt1 != null) xt1.transform(v2);
         verts2.add(v2);
      } // End of for
      // vb0 is the first world-space base vertex; vb1 is computed from the first top vertex and
      // vt1 from vb0.
      FloatPoint3 vb0 = verts1.get(0);

      DoublePoint3 vb1 = VectorMath.intersectRay(
         verts2.get(0), plane.getNormal(), view1.firstView, view1.firstShape);
      DoublePoint3 vt1 = VectorMath.intersectRay(
         vb0, plane.getNormal(), view1.firstView, view1.firstShape);

      DoublePoint3 intersectPoint = null;

      int snappedIndex = -1;

      PointChain pc1 = new PointChain(verts1, false);
      BufferContext gi1 = pc1.hitTest(
         view1.firstView, view1.firstShape, false, Double.POSITIVE_INFINITY);
      PointChain pc2 = new PointChain(verts2, false);
      BufferContext gi2 = pc2.hitTest(
         view1.firstView, view1.firstShape, false, Double.POSITIVE_INFINITY);

      // Check whether we snapped onto an edge line
      Crossing sc1 =
         Intersections.findCrossing(vb1, verts2, true);
      Crossing sc2 =
         Intersections.findCrossing(vt1, verts1, true);
      if(sc1 != null && sc2 != null)
      {
         if(gi2 != null && gi1 != null)
         {
            double d1 = VectorMath.distance((Point2)view1.firstView, (Point2)gi1.getPoint());
            double d2 = VectorMath.distance((Point2)view1.firstView, (Point2)gi2.getPoint());
            // A base-chain hit closer to the ray origin selects the base crossing; otherwise the
            // top crossing is used, lowered by height.
            if(d1 < d2)
            {
               intersectPoint = vt1;
               snappedIndex = sc2.getIndex();
            }
            else
            {
               intersectPoint = VectorMath.offsetPosition(new DoublePoint3(vb1),
                  plane.getNormal(), -height);
               snappedIndex = sc1.getIndex();
            } // End of if/else
         }
         else
         {
            // Used when either chain missed: each crossing point's pick distance on screen is
            // compared, and the second test replaces the first only when it is strictly smaller.
            double bestDist = Double.POSITIVE_INFINITY;
            double s1Dist = DistanceUtils.pickDistance(
               pos, sc2.getPoint(), pv1, viewOptions);
            if(s1Dist < bestDist)
            {
               bestDist = s1Dist;
               snappedIndex = sc2.getIndex();
               intersectPoint = new DoublePoint3(vt1);
            } // End of if

            double s2Dist = DistanceUtils.pickDistance(
               pos, sc1.getPoint(), pv1, viewOptions);

            if(s2Dist < bestDist)
            {
               snappedIndex = sc1.getIndex();
               intersectPoint = VectorMath.offsetPosition(new DoublePoint3(vb1),
                  plane.getNormal(), -height);
            } // End of if
         } // End of if
      }
      else
      {
         return false;
      } // End of if
      if(intersectPoint == null || snappedIndex == -1) return false;

      // The new vertex goes after the crossed edge's start vertex; for example with 5 vertices,
      // crossing index 4 wraps to insertion index 0.
      int insertIndex = snappedIndex + 1;
      insertIndex = insertIndex % verts1.size();
      Context locator = null;
      if(viewOptions.getView() != null)
         locator = viewOptions.getView().getLocator();
      String locatorName = (locator != null) ? locator.getName() : null;

      vertexEditor.removeAt(insertIndex);

      vertexEditor.insertPoint(insertIndex, xt2, intersectPoint, false, locatorName);

      // Here rebuildSides runs before refreshItems, the reverse of the order in rebuild.
      rebuildSides();

      refreshItems();

      fireChange(ChangeType.VERTEX_INSERTED, false);
      return true;
   }

   /**
    * Recomputes every cached list from the vertex editor. A non-positive height is first replaced
    * by its magnitude, at least MIN_LENGTH / unitScale, so -0.3 becomes 0.3. With fewer than 3
    * base points it stops after storing them. Otherwise it derives the top vertices, both bounds,
    * the pivot matrices, the projected coordinates, one quad, coordinate list and side plane per
    * side, and finally calls rebuildGeometry.
    */
   @Override
   public void rebuildSides()
   {
      super.setStale(false);
      if(height <= 0)
      {
         height = (float)Math.max(Math.abs(height), Constants.MIN_LENGTH / getUnitScale());
      }

      baseVertices = vertexEditor.getPoints(
         STRINGS[0], (Matrix2)null);
      if(baseVertices == null || baseVertices.size() < 3) return;

      Matrix2 world = getWorldTransform();
      topVertices = new ArrayList<>();
      // A single scratch point is reused for every world-space bounds update, so each vertex does
      // not need a new object.
      FloatPoint3 v2 = new FloatPoint3();
      for(FloatPoint3 point : baseVertices)
      {
         localBounds.include(point);
         v2.set(point);
         if(world != null) world.transform(v2);
         bounds.include(v2);

         FloatPoint3 v1 = (plane != null) ?
            VectorMath.offsetPoint(point, plane.getNormal(), height) :
            new FloatPoint3(point);
         topVertices.add(v1);
         localBounds.include(v1);
         v2.set(v1);
         if(world != null) world.transform(v2);
         bounds.include(v2);
      }

      Matrix2[] pivots = getPivotMatrices(world, localBounds);
      // The transforms change only when getPivotMatrices returns a result; otherwise the previous
      // ones stay.
      if(pivots != null)
      {
         baseTransform = pivots[0];
         transform = pivots[1];
         inverseTransform = pivots[2];
      } // End of if

      // compute projected coordinates
      DoubleMatrix4 pmat = getProjectionMatrix();
      baseCoords = toCoords(baseVertices, pmat);
      topCoords = toCoords(topVertices, pmat);

      int c = baseVertices.size();
      sideQuads = new ArrayList<>(c);
      sideQuadCoords = new ArrayList<>(c);
      sidePlanes = new ArrayList<>(c);

      for(int i = 0; i < c; i++)
      {
         // getSideQuad reads the topVertices list just built, so this loop has to run after the
         // loop above.
         List<FloatPoint3> face = getSideQuad(i, true);
         sideQuads.add(face);
         List<DoublePoint3> coords = new ArrayList<>();
         for(FloatPoint3 v1 : face)
         {
            DoublePoint3 s1 = new DoublePoint3(v1);
            if(pmat != null) pmat.transform(s1);
            coords.add(s1);
         } // End of for
         sideQuadCoords.add(coords);

         // The side normal comes from the quad's base points at positions 2 and 1. A null result
         // stores a null plane so that sidePlanes stays index-aligned with sideQuads.
         Scratch v0 = VectorMath.crossNormal(face.get(2), face.get(1));
         if(v0 == null)
         {
            sidePlanes.add(null);
            continue;
         } // End of if
         Scratch v1 = plane.getNormal();
         Projection s = new Projection();
         s.setOrigin(VectorMath.difference(face.get(0), face.get(2)));
         // The second axis is the base plane normal, so each side plane is tied to the extrusion
         // direction.
         s.setAxes(v0, v1, false, false);
         sidePlanes.add(s);
      } // End of for
      rebuildGeometry();
   }

   /**
    * Builds the scene graph. Each loop step adds three lines: the vertical edge i, the base edge i
    * (edge index i+c) and the top edge i (index i+2c); an edge that matches the pick hit gets a
    * label. The faces follow as one shape. A picked cap face is split into a second shape with its
    * own appearance. Drag-handle decorations are added last, using the inverted pivot transform.
    */
   @Override
   public BranchGroup buildScene(AppearanceProvider viewOptions)
   {
      if(viewOptions == null) return null;

      invalidate(false);

      PopupCallback mode;
      DragHandle tool = DragHandle.getInstance();
      mode = tool.mode;

      boolean selected = isSelected();
      boolean hovered = isHovered();
      boolean highlighted = selected && isLabelled();
      PickHit pickHit = null;
      // A pick hit is used only when the shape is selected and the tool is absent, X-enabled or in
      // default mode; otherwise no edge or face is labelled.
      if(selected == true &&
         (tool == null || tool.isXEnabled() ||
         mode == PopupCallback.DEFAULT))
         pickHit = getPickHit();

      BranchGroup root = new BranchGroup();

      List<FloatPoint3> bottom = baseVertices;
      List<FloatPoint3> top = topVertices;
      int c = bottom.size();
      String label = getLabelColorKey(viewOptions.getView());
      for(int i = 0; i < c; i++)
      {
         FloatPoint3 v1 = bottom.get(i);
         FloatPoint3 v2 = top.get(i);
         String edgeLabel =
            (pickHit != null && pickHit.kind == HitKind.EDGE &&
            pickHit.index != -1 && i == pickHit.index)
            ? STRINGS[127] : "";
         Shape3D vl2 = LineRenderer.createLine(v1, v2, getColor(),
            edgeLabel, isPickable(), 0.0f,
            true, viewOptions, selected, hovered, highlighted, label);
         if(vl2 != null) root.addChild(vl2);
         v1 = bottom.get(i);
         v2 = bottom.get((i + 1) % c);
         edgeLabel = (pickHit != null && pickHit.kind == HitKind.EDGE &&
            pickHit.index != -1 && i + c == pickHit.index) ? STRINGS[36] : "";
         vl2 = LineRenderer.createLine(v1, v2, getColor(),
            edgeLabel, isPickable(), 0.0f,
            true, viewOptions, selected, hovered, highlighted, label);
         if(vl2 != null) root.addChild(vl2);
         v1 = top.get(i);
         v2 = top.get((i + 1) % c);
         edgeLabel = (pickHit != null && pickHit.kind == HitKind.EDGE &&
            pickHit.index != -1 && i + 2 * c == pickHit.index) ? STRINGS[36] : "";
         vl2 = LineRenderer.createLine(v1, v2, getColor(),
            edgeLabel, isPickable(), 0.0f,
            true, viewOptions, selected, hovered, highlighted, label);
         if(vl2 != null) root.addChild(vl2);
      } // End of for

      // -- Create faces (all but a picked cap face)
      String label2 = STRINGS[43];
      List<Integer> rim = new ArrayList<>();
      List<Integer> hole = new ArrayList<>();
      int edgeCount = baseVertices.size();
      int sideIndex = (pickHit != null && pickHit.kind == HitKind.FACE) ?
         pickHit.index : -1;
      // Only the two caps can be separated, face 0 and face edgeCount+1. A picked side face
      // renders with the rest.
      boolean capPicked = sideIndex != -1 &&
         (sideIndex == 0 || sideIndex == edgeCount + 1);
      if(capPicked)
      {
         // With 4 edges and the top cap picked (index 5), rim gets 0 to 4 and hole gets 5.
         for(int i = 0; i < 2 + edgeCount; i++)
         {
            if(i != sideIndex)
            {
               rim.add(i);
            }
            else
            {
               hole.add(i);
            } // End of if/else
         }
      }
      else
      {
         // Null passed to createGeometries stands for no face selection, the same argument
         // getGeometries uses.
         rim = null;
         hole = null;
      } // End of if

      Appearance appear = new NodeRenderRequest(
         label2, true, viewOptions).setSelected(selected).
         setHovered(hovered).setEmphasized(highlighted).setLabel(label).setEdgeColor(getEdgeColor()).
         setColor(getColor()).build();

      Shape3D sh = new Shape3D();
      List<Geometry> geoms = createGeometries(rim);
      GeometryBinder.bindGeometries(sh, geoms);
      sh.setCapability(12);
      sh.setCapability(15);
      // The user data points back at this prism so that scene picks can be mapped to it.
      sh.setUserData(this);
      sh.setPickable(isPickable());
      sh.setAppearance(appear);
      root.addChild(sh);

      // -- Create the picked cap face
      if(!CollectionUtils.isEmpty(hole))
      {
         label2 = STRINGS[33];
         appear = new NodeRenderRequest(label2, true, viewOptions).
            setSelected(selected).setHovered(hovered).setEmphasized(highlighted).
            setLabel(getLabelColorKey(viewOptions != null ? viewOptions.getView() : null)).
            setEdgeColor(getEdgeColor()).setColor(getColor()).build();

         sh = new Shape3D();
         List<Geometry> sideGeoms = createGeometries(hole);
         GeometryBinder.bindGeometries(sh, sideGeoms);
         sh.setCapability(12);
         sh.setCapability(15);
         sh.setUserData(this);
         sh.setPickable(isPickable());
         sh.setAppearance(appear);
         root.addChild(sh);
      } // End of if

      // - Create decorations
      Matrix2 invtx = getPivotTransform();
      Matrix2 tx = new Matrix2(invtx);
      tx.invert();
      DragHandle.drawAll(root, viewOptions, selected,
         hovered, label, getColor(), tx, getProject());
      return root;
   }

   @Override
   public Object getGeometries()
   {
      return createGeometries((List<Integer>)null);
   }

   /**
    * Always builds from the local base loop, local holes and local height; sideIndexes only
    * chooses which faces GeometryBinder includes.
    */
   private List<Geometry> createGeometries(List<Integer> sideIndexes)
   {
      return GeometryBinder.buildGeometries(
         getSideVertices(0, true),
         getHoles(true), getHeight(true),
         sideIndexes);
   }

   @Override
   public List<String> describe()
   {
      List<String> lines = super.describe();
      // The height line holds the raw local field, which loadLines reads back.
      lines.add(STRINGS[68] + height);
      return lines;
   }

   /**
    * Lets the superclass read its lines, then finds the height key among the same lines. A line
    * that splits into anything other than exactly two parts yields an empty value, which
    * Float.parseFloat rejects with an exception. clearState and rebuildSides then rebuild the
    * caches for the loaded height.
    */
   @Override
   public void loadLines(List<String> inextpanel, ItemIndex store)
   {
      super.loadLines(inextpanel, store);
      for(String line : inextpanel)
      {
         String[] parts = line.split(STRINGS[96]);
         String key = parts[0];
         String value = "";
         if(parts.length == 2) value = parts[1];

         if(key.equals(STRINGS[11]))
         {
            value = value.trim();
            height = Float.parseFloat(value);
         } // End of if
      } // End of for

      // Apply loaded context
      clearState();
      rebuildSides();
   }

   @Override
   public String getTypeName()
   {
      return STRINGS[147];
   }

   @Override
   public String getDisplayName()
   {
      // The display name is the same text as the type name.
      return getTypeName();
   }

   @Override
   @Bindable
   public String getTypeLabel()
   {
      return labelFor(getTypeId());
   }

   /**
    * Distance from a world point to the prism, returned in scaled units. The point is moved to
    * local space. Inside the slab between the caps only the in-plane distance from sideArea
    * counts. Above the top or below the base, a distance from VectorMath.distanceToEdge using the
    * nearer cap's first vertex and the normal is added at a right angle: areaDist 3 and projDist 4
    * give 5 * unitScale. A flat prism uses the superclass; a missing plane or sideArea gives
    * infinity.
    */
   @Override
   public double distanceTo(double x, double y, double z)
   {
      if(height == 0)
         return super.distanceTo(x, y, z);

      if(plane == null) return Double.POSITIVE_INFINITY;
      if(sideArea == null) return Double.POSITIVE_INFINITY;

      Matrix2 tx = getLocalTransform();
      double lx = Geometry2.localX(x, y, z, 1, tx);
      double ly = Geometry2.localY(x, y, z, 1, tx);
      double lz = Geometry2.localZ(x, y, z, 1, tx);

      double h = Math.abs(height);
      double planeDist = plane.getDistance(lx, ly, lz);

      double areaDist = sideArea.getAreaDistance(lx, ly, lz);

      double projDist = 0;
      if(planeDist < 0 || planeDist > h)
      {
         FloatPoint3 point = (planeDist > h) ?
            topVertices.get(0) : baseVertices.get(0);
         Scratch v1 = plane.getNormal();
         projDist = VectorMath.distanceToEdge(
            lx, ly, lz, point.x, point.y, point.z,
            v1.x, v1.y, v1.z);
      } // End of if
      return Math.sqrt(areaDist * areaDist + projDist * projDist) * getUnitScale();
   }

   /**
    * Collects hits on every face, back faces included, keeps the one whose position is nearest the
    * ray origin, and tags it with this prism's RGB colour, or 0 when there is no colour.
    */
   @Override
   public BufferContext pick(DoublePoint3 origin3, DoubleVector3 direction3)
   {
      List<Pair<Integer, BufferContext>> results = collectHits(origin3, direction3, true);
      if(CollectionUtils.isEmpty(results)) return null;

      BufferContext nearest_result = null;
      double min_distance = Double.POSITIVE_INFINITY;
      for(Pair<Integer, BufferContext> pair1 : results)
      {
         BufferContext result = pair1.getValue();
         if(result == null) continue;
         double distance = VectorMath.distance((Point2)result.getPosition(), (Point2)origin3);
         if(distance < min_distance)
         {
            min_distance = distance;
            nearest_result = result;
         } // End of if
      } // End of for
      if(nearest_result == null) return null;
      nearest_result.setColor((getColor() != null) ? getColor().getRGB() : 0);
      return nearest_result;
   }

   /**
    * Tests a ray against every face and pairs each hit with its face number: 0 for the base, 1+i
    * for sides, vertexCount+1 for the top. Returns null when picking is disabled, the shape is
    * invalid or there are no vertex lists.
    */
   private List<Pair<Integer, BufferContext>> collectHits(
      DoublePoint3 origin3, DoubleVector3 direction3, boolean hitBack)
   {
      if(!canPick()) return null;
      if(!valid) return null;
      if(baseVertices == null || topVertices == null)
         return null;

      int vertexCount = baseVertices.size();

      Matrix2 tx = getLocalTransform();
      // The origin is transformed as a point (w = 1), so translation applies to it.
      double x0 = Geometry2.localX(origin3.x, origin3.y, origin3.z, 1, tx);
      double y0 = Geometry2.localY(origin3.x, origin3.y, origin3.z, 1, tx);
      double z0 = Geometry2.localZ(origin3.x, origin3.y, origin3.z, 1, tx);

      // The direction is transformed with w = 0, so it is rotated and scaled but not translated.
      double x1 = Geometry2.localX(direction3.x, direction3.y, direction3.z, 0, tx);
      double y1 = Geometry2.localY(direction3.x, direction3.y, direction3.z, 0, tx);
      double z1 = Geometry2.localZ(direction3.x, direction3.y, direction3.z, 0, tx);

      DoublePoint3 origin = new DoublePoint3(x0, y0, z0);
      DoubleVector3 direction = new DoubleVector3(x1, y1, z1);

      List<Pair<Integer, BufferContext>> results = new ArrayList<>();

      // Test bottom face
      BufferContext result = sideArea.hitTest(origin, direction, false, Double.POSITIVE_INFINITY);
      if(result != null)
      {
         Scratch normal = result.getNormal();
         // A base hit counts only when the world ray direction runs along its normal. The normal
         // is then negated and resampled before the hit is stored.
         if(normal != null && VectorMath.dot(direction3, normal) > 0)
         {
            normal.negate();
            result.setNormal(ElevationSampler.sample(normal.x, normal.y, normal.z, 10));
            result.setTransform(getWorldTransform());
            results.add(new Pair(0, result));
         } // End of if
      } // End of if

      // -- Test side faces
      for(int i = 0; i < vertexCount; i++)
      {
         double hitnear = getSideArea(i, true);
         Projection sidePlane = getSidePlane(i);
         if(sidePlane == null)
         {
            continue;
         }
         // Each side plane is tested with its side area from getSideArea as the limit and the
         // prism height as an extra bound.
         result = sidePlane.hitTest(origin, direction, hitBack, hitnear, height);
         if(result != null)
         {
            result.setTransform(getWorldTransform());
            results.add(new Pair(1 + i, result));
         } // End of if
      } // End of for

      // -- Test top face
      origin = VectorMath.offsetPosition(origin, plane.getNormal(),
         -height);
      result = sideArea.hitTest(origin, direction, hitBack, Double.POSITIVE_INFINITY);
      if(result != null)
      {
         result.setPosition(VectorMath.offsetPosition(result.getPosition(), plane.getNormal(), height));
         result.setTransform(getWorldTransform());
         results.add(new Pair(vertexCount + 1, result));
      } // End of if
      return results;
   }

   /**
    * Selects only when the world bounds contain the whole pick rectangle. A flat prism uses the
    * superclass, and missing plane, area or bounds points refuse selection.
    */
   @Override
   public boolean selectAt(BodyBox pickRect)
   {
      if(height == 0)
         return super.selectAt(pickRect);

      if(plane == null) return false;
      if(sideArea == null) return false;

      if(bounds == null || bounds.hasPoints() == false)
         return false;
      return bounds.contains(pickRect);
   }

   /**
    * A point is inside when its signed distance from the base plane lies in [0, h] and its local
    * position is inside the base area. With h = 2, distance 2.5 fails at once and distance 1
    * depends on the area test.
    */
   @Override
   public boolean isInside(double x, double y, double z)
   {
      if(height == 0)
         return super.isInside(x, y, z);

      if(plane == null) return false;
      if(sideArea == null) return false;

      double h = Math.abs(height);

      Matrix2 tx = getLocalTransform();
      double lx = Geometry2.localX(x, y, z, 1, tx);
      double ly = Geometry2.localY(x, y, z, 1, tx);
      double lz = Geometry2.localZ(x, y, z, 1, tx);

      double planeDist = plane.getDistance(lx, ly, lz);

      if(planeDist < 0 || planeDist > h)
         return false;

      return sideArea.isInside(lx, ly, lz);
   }

   /**
    * Changes the height and reports it. The old height, total area, base area and volume are
    * captured first so that listeners receive the values before the change. The new value is
    * stored as max(|height|, MIN_LENGTH) / unitScale. Shapes with fewer than 3 vertices are
    * ignored.
    */
   public void setHeight(double height, boolean relax)
   {
      int c = getVertexCount();
      if(c < 3) return;

      Measure m1 = new Measure(LengthUnit.METRE, this.height);
      Measure m2 = new Measure(LengthUnit.METRE, getAreaUV());
      Measure m3 = new Measure(LengthUnit.METRE, getBaseArea());
      Measure m4 = new Measure(LengthUnit.METRE, getVolume());

      this.height = (float)Math.max(Math.abs(height), Constants.MIN_LENGTH) / getUnitScale();

      notifyProperty(PrismMetric.AREA, m2);
      notifyProperty(PrismMetric.AREAUV, m3);
      notifyProperty(PrismMetric.VOLUME, m4);
      applyProperty(PrismMetric.HEIGHT, m1, true, relax, relax);
   }

   public double getVolume()
   {
      return computeVolume();
   }

   @Override
   public double computeVolume()
   {
      // For example, base area 6, height 2 and unit scale 1 give 12.
      return getUnitScale() * Math.abs(height) * getBaseArea();
   }

   @Override
   public double getAreaUV()
   {
      return computeArea();
   }

   /**
    * Total surface is both caps plus perimeter times scaled height. A unit-square base with height
    * 2 at scale 1 gives 2*1 + 4*2 = 10. A flat prism or one without vertices falls back to the
    * superclass area.
    */
   @Override
   public double computeArea()
   {
      if(height == 0f || baseVertices == null)
         return super.computeArea();

      double area = 2 * getBaseArea();
      double height = getUnitScale() * Math.abs(this.height);
      int c = baseVertices.size();
      for(int i = 0; i < c; i++)
         area += height * (getUnitScale() * VectorMath.distance(
            (Point2)baseVertices.get(i), (Point2)baseVertices.get((i + 1) % c)));
      return area;
   }

   public double getBaseArea()
   {
      // Calls the superclass because computeArea here is overridden to return the whole surface.
      return super.computeArea();
   }

   /**
    * Tests the projected base and top polygons first, then each vertical edge between matching
    * base and top points; a flat prism uses the superclass test.
    */
   @Override
   public boolean intersectsBox(ViewState viewState)
   {
      if(height == 0)
         return super.intersectsBox(viewState);

      // Check top & bottom polygons
      if(viewState.intersects(baseCoords, true)) return true;
      if(viewState.intersects(topCoords, true)) return true;

      // Check side faces
      for(int i = 0; i < baseCoords.size(); i++)
         if(viewState.intersectsSegment(baseCoords.get(i), topCoords.get(i)))
            return true;
      return false;
   }

   @Override
   public Map<PropertyKey3, String> getPropertyLabels()
   {
      Map<PropertyKey3, String> map = super.getPropertyLabels();
      map.put(PropertyId.NUM_POINTS, Messages.format(STRINGS[128], new Object[0]));
      map.put(PrismMetric.HEIGHT, Messages.format(STRINGS[148], new Object[0]));
      map.put(PrismMetric.AREAUV, Messages.format(STRINGS[149], new Object[0]));
      map.put(PrismMetric.VOLUME, Messages.format(STRINGS[137], new Object[0]));
      return map;
   }

   /**
    * HEIGHT here is getHeight(false), the scaled height, unlike getProperty, which reports the raw
    * field.
    */
   @Override
   public Map<PropertyKey3, String> getPropertyValues()
   {
      Map<PropertyKey3, String> map = super.getPropertyValues();
      ReportWriter.putFormatted(
         PropertyId.NUM_POINTS, getVertexCount(), map);
      ReportWriter.putFormatted(PrismMetric.HEIGHT, getHeight(false), map);
      ReportWriter.putFormatted(PrismMetric.AREAUV, getAreaUV(), map);
      ReportWriter.putFormatted(PrismMetric.VOLUME, getVolume(), map);
      return map;
   }

   @Override
   public int getIndexCountA()
   {
      // With n vertices A and C give 2n and B and D give 2(n-2) + 2n; for n = 4 that is 8 and 12.
      return 2 * getVertexCount();
   }

   @Override
   public int getIndexCountB()
   {
      return 2 * (getVertexCount() - 2) + 2 * getVertexCount();
   }

   @Override
   public int getIndexCountC()
   {
      return 2 * getVertexCount();
   }

   @Override
   public int getIndexCountD()
   {
      return 2 * (getVertexCount() - 2) + 2 * getVertexCount();
   }

   @Override
   public int getTypeId()
   {
      return TYPE_ID;
   }

   /**
    * Outside indices and inside indices are the same, so applyValue's added offset is the only
    * shift applied to selections.
    */
   @Override
   public int mapIndexIn(int item)
   {
      return item;
   }

   @Override
   public int mapIndexOut(int item)
   {
      return item;
   }

   @Override
   public int getCurrentIndex()
   {
      return getSelectedIndex();
   }

   /**
    * Selections below n are base vertices and give -1; the others give their offset into the top
    * row. With n = 4, selection 6 gives 2 and selection -1 gives -1.
    */
   public int getSelectedSideIndex()
   {
      int nv = baseVertices.size();
      int vi = getSelectedIndex();
      if(vi < nv) return -1;
      return vi-nv;
   }

   /**
    * Returns the nearest projected vertex in the shared numbering: base indices as they are, top
    * indices offset by the base count. Because the top row needs a strictly smaller distance, a
    * tie goes to the base vertex. Returns -1 when nothing is within reach.
    */
   @Override
   public int findNearestVertex(
      int x, int y, AppearanceProvider viewOptions,
      DoublePoint3 origin, double picktol)
   {
      DoubleMatrix4 fallback = getProjectionMatrix();

      List<DoublePoint3> verts0 = toCoords(baseVertices, fallback);
      List<DoublePoint3> verts1 = toCoords(topVertices, fallback);
      if(verts0 == null || verts1 == null) return -1;

      int s0 = verts0.size();
      if(s0 == 0) return -1;

      double bestdist = Double.POSITIVE_INFINITY;
      int bestindex = -1;

      // Check bottom polygon
      Pair<Integer, Double> pair1 = DistanceCalc.nearestVertex(
         x, y, verts0, null, viewOptions, picktol);
      if(pair1 != null && pair1.getValue() < bestdist)
      {
         bestdist = pair1.getValue();
         bestindex = pair1.getKey();
      } // End of if

      // Check top polygon
      pair1 = DistanceCalc.nearestVertex(
         x, y, verts1, null, viewOptions, picktol);
      if(pair1 != null && pair1.getValue() < bestdist)
      {
         bestdist = pair1.getValue();
         bestindex = s0+pair1.getKey();
      } // End of if

      return bestindex;
   }

   /**
    * Returns a copy of the vertex, with indices from base count upward read from the top row.
    * World output uses getOffsetTransform, not getWorldTransform.
    */
   @Override
   public FloatPoint3 getVertex(int index, boolean local)
   {
      if(baseVertices == null || topVertices == null) return null;

      int s1 = baseVertices.size();
      if(s1 == 0) return null;

      FloatPoint3 result = new FloatPoint3();

      if(index < s1)
      {
         result.set(baseVertices.get(index));
      }
      else
      {
         result.set(topVertices.get(index-=s1));
      } // End of if

      if(local == false)
      {
         Matrix2 tx = getOffsetTransform();
         tx.transform(result);
      } // End of if
      return result;
   }

   @Override
   public int findNearestEdge(
      int x, int y, AppearanceProvider viewOptions,
      DoublePoint3 origin, double picktol)
   {
      // Edge picking is not offered for prisms; -1 is the "no edge" result.
      return -1;
   }

   /**
    * Picks only a cap face. Hits on side faces, 1..n, are skipped, so with 4 vertices only faces 0
    * and 5 can be returned. The nearer cap is chosen by separation from the ray origin to the hit
    * point, and -1 means neither cap was hit.
    */
   @Override
   public int findNearestSide(int screenX, int screenY,
      AppearanceProvider viewOptions,
      DoublePoint3 pointInWorld, double maxDistance)
   {
      // Convert mouse coordinates to ray
      ViewPair ray = new ViewPair(
         viewOptions, null, new Point22(screenX, screenY), getProject());
      DoublePoint3 ro1 = ray.firstView;

      List<Pair<Integer, BufferContext>> results = collectHits(ro1, ray.firstShape, true);
      if(CollectionUtils.isEmpty(results)) return -1;

      double min_distance = Double.POSITIVE_INFINITY;
      int index = -1;
      for(Pair<Integer, BufferContext> pair1 : results)
      {
         int index1 = pair1.getKey();
         if(index1 != 0 && index1 != getVertexCount() + 1)
            continue;

         BufferContext result = pair1.getValue();
         if(result == null) continue;

         double distance = VectorMath.separation((ModelNode)ro1, (ModelNode)result.getPoint());
         if(distance < min_distance)
         {
            min_distance = distance;
            index = index1;
         } // End of if
      } // End of for
      return index;
   }

   /**
    * Drags a picked vertex. The move runs only for a scene-layer vertex pick. A DimensionStyles
    * session begins so that its cached config supplies the loop and transforms. The ray spans the
    * drag start to the current mouse position. The item snapshot is taken before the move so that
    * onPointsChanged gets the earlier state.
    */
   @Override
   public boolean addVertexAt(
      DragHandle tool, AppearanceProvider viewOptions,
      KeyContext ctx, int sx, int sy,
      DoublePoint3 localPoint, boolean zoomSlide,
      Context context)
   {
      ItemList2<FloatPoint3> selobj1 = getItems(false);
      PickHit pickResult = getPickHit();

      if(pickResult == null || pickResult.kind != HitKind.VERTEX ||
         pickResult.layer != HitLayer.SCENE || pickResult.index == -1)
         return false;

      int vid = pickResult.index;
      PopupCallback op1 = tool.mode;
      DimensionStyles.getInstance().begin(op1, null, this, tool.getTarget());
      RenderConfig context1 = DimensionStyles.getInstance().getCache();

      Point22 start = new Point22(sx, sy);
      Point22 end = new Point22(ctx.x, ctx.y);

      ViewPair ray = new ViewPair(viewOptions, start, end, getProject());
      boolean cancel = !moveVertex(vid, context1, ray.firstView, ray.firstShape, ray.secondShape);
      if(cancel == false)
         onPointsChanged(selobj1);
      return !cancel;
   }

   /**
    * Null old values tell listeners that the derived metrics changed without sending a before
    * value.
    */
   @Override
   protected void onPointsChanged(ItemList2<FloatPoint3> obj)
   {
      super.onPointsChanged(obj);
      notifyProperty((PropertyKey3)PrismMetric.AREA, (Object)null);
      notifyProperty((PropertyKey3)PrismMetric.AREAUV, (Object)null);
      notifyProperty((PropertyKey3)PrismMetric.VOLUME, (Object)null);
   }

   /**
    * Drags a picked cap face to change the height or base position. Only faces 0 and vertexCount+1
    * are accepted; side faces return false. The state comes from the DimensionStyles handle bag,
    * and the points-changed notice uses the snapshot taken before the move.
    */
   @Override
   public boolean addSideAt(
      DragHandle tool, AppearanceProvider viewOptions,
      KeyContext ctx, int sx, int sy,
      DoublePoint3 localPoint, boolean zoomSlide,
      Context context)
   {
      ItemList2<FloatPoint3> selobj1 = getItems(false);
      PickHit pickResult = getPickHit();

      int sideIndex;
      if(pickResult == null || pickResult.kind != HitKind.FACE ||
         pickResult.layer != HitLayer.SCENE || pickResult.index == -1)
         return false;

      sideIndex = pickResult.index;

      if(sideIndex == -1) return false;
      if(sideIndex != 0 && sideIndex != getVertexCount() + 1)
         return false;

      PopupCallback op1 = tool.mode;
      DimensionStyles.getInstance().begin(op1, null, this, tool.getTarget());
      PropertyBag context1 = DimensionStyles.getInstance().getHandle();

      Point22 start = new Point22(sx, sy);
      Point22 end = new Point22(ctx.x, ctx.y);

      ViewPair ray = new ViewPair(viewOptions, start, end, getProject());
      boolean cancel =
         !moveVertexByHandle(sideIndex, context1, ray.firstView, ray.firstShape, ray.secondShape);
      if(cancel == false)
         onPointsChanged(selobj1);
      return !cancel;
   }

   private boolean moveVertex(int idx, RenderConfig prism,
      DoublePoint3 start, DoubleVector3 end, DoubleVector3 dir3)
   {
      if(idx == -1 || prism == null || baseVertices == null)
         return false;

      // The modulo maps a top vertex index onto its base vertex: with 4 base vertices, index 6
      // moves vertex 2.
      return moveSideVertices(idx % baseVertices.size(),
         prism, start, end, dir3);
   }

   /**
    * Removes the base vertex with the given index, or the base vertex under a top vertex index
    * after the modulo, and rebuilds the outline through offsetOutline with the current holes and
    * height. Locked or frozen shapes, and outlines of 3 or fewer vertices, are left alone. The
    * snapshot taken first is passed to applyProperty as the old vertex table.
    */
   @Override
   public void removeVertex(DragHandle tool, int index, boolean refreshHandle)
   {
      if(locked || frozen || baseVertices == null) return;

      int s0 = baseVertices.size();
      if(s0 <= 3) return;

      ItemList2<FloatPoint3> obj = getItems(false);
      index = index % s0;

      List<FloatPoint3> outline1 = new ArrayList<>();
      outline1.addAll(baseVertices);
      outline1.remove(index);

      offsetOutline(outline1, getHoles(true),
         null, height, true);
      applyProperty(PropertyId.VERTEX_TABLE, obj, true, false, false);
   }

   @Override
   public void removeSide(DragHandle tool, int index, boolean refreshHandle)
   {
      if(locked || frozen || baseVertices == null) return;

      int s0 = baseVertices.size();
      if(s0 <= 3) return;

      // Only indices below the vertex count are forwarded to removeVertex; higher indices do
      // nothing.
      if(index < s0)
         removeVertex(tool, index, refreshHandle);
   }

   /**
    * Moves one outline vertex, or one edge, along the drag ray. The loop, plane normal and two
    * matrices come from the config; a missing one aborts. Ray start, look and offset are moved to
    * local space with worldInv. A vertex move goes through VertexEditor.computeChanges and is
    * dropped if the outline normal would flip. An edge move shifts both endpoints by the same
    * amount, so the edge stays parallel.
    */
   private boolean moveSideVertices(int i, RenderConfig prism,
      DoublePoint3 start, DoubleVector3 end, DoubleVector3 dir3)
   {
      if(i == -1 || prism == null || dir3 == null || end == null ||
         start == null) return false;

      // STRINGS[1] and STRINGS[39] are the same keys exportState uses for the base loop and the
      // plane normal.
      List<FloatPoint3> loop = (List<FloatPoint3>)prism.getLegacyValue(STRINGS[1]);
      if(loop == null) return false;
      int s0 = loop.size();
      if(!valid || loop.size() < 3) return false;

      DoubleVector3 plnor1 = (DoubleVector3)prism.getLegacyValue(STRINGS[39]);
      if(plnor1 == null) return false;

      Scratch plnor = new Scratch(plnor1);

      Matrix2 avec = (Matrix2)prism.getLegacyValue(STRINGS[6]);
      if(avec == null) return false;
      Matrix2 worldInv = (Matrix2)prism.getLegacyValue(STRINGS[48]);
      if(worldInv == null) return false;

      FloatPoint3 world = new FloatPoint3(start);
      worldInv.transform(world);
      Scratch lookLocal = new Scratch(end);
      worldInv.transform(lookLocal);
      Scratch offsetLocal = new Scratch(dir3);
      worldInv.transform(offsetLocal);

      boolean moved = false;

      if(i < s0)
      {
         FloatPoint3 anchor = loop.get(i);
         Scratch normal = new Scratch(plnor);

         DoublePoint3 mousePos;
         // When the offset ray is nearly parallel to the normal (|dot| > 0.99) a plane
         // intersection is used; otherwise an edge intersection is used.
         if(Math.abs(VectorMath.dot(offsetLocal, normal)) > 0.99)
            mousePos = VectorMath.intersectPlane(anchor, normal, world, offsetLocal);
         else
            mousePos = VectorMath.intersectEdge(world, offsetLocal, anchor, normal, false);

         DoublePoint3 fixedPos = VectorMath.intersectPlaneFrom(mousePos, normal,
            world, lookLocal);

         if(mousePos != null && fixedPos != null)
         {
            PropertyBag offsetTable = VertexEditor.computeChanges(loop, i, new DoublePoint3(fixedPos),
               locked, valid, normal, null);
            if(offsetTable != null)
            {
               // Do visibility check after the offset values have been computed
               List<FloatPoint3> outline1 = new ArrayList<>();
               outline1.addAll(loop);
               for(Object item : offsetTable.getEntries())
               {
                  Map.Entry entry = (Map.Entry)item;
                  int indexx = (Integer)entry.getKey();
                  FloatPoint3 valuee = (FloatPoint3)entry.getValue();
                  if(valuee != null && indexx != -1)
                  {
                     outline1.set(indexx, valuee);
                  } // End of if
               }
               DoubleVector3 nor1 = PolygonUtils.computeNormal(loop);
               DoubleVector3 nor2 = PolygonUtils.computeNormal(outline1);
               // A positive dot product means the winding did not reverse; a move that turns the
               // outline inside out is not applied.
               if(nor1 != null && nor2 != null &&
                  VectorMath.dot((Vector3)nor1, (Vector3)nor2) > 0)
               {
                  FloatPoint3 newPos = new FloatPoint3(fixedPos);
                  avec.transform(newPos);
                  vertexEditor.movePoint(i, new DoublePoint3(newPos),
                     getOffsetTransform(), getPropertyKey(),
                     frozen, locked, valid, plane);
                  moved = true;
               } // End of if
            } // End of if
         } // End of if
      }
      else
      {
         i = i % s0;
         int j = (i + 1) % s0;
         FloatPoint3 v0 = loop.get(i);
         FloatPoint3 v1 = loop.get(j);
         // normal2 is perpendicular to the edge and to the plane normal, so moving along it slides
         // the edge within the plane.
         Scratch normal2 = new Scratch(VectorMath.cross(plnor, VectorMath.crossNormal(v0, v1)));
         DoublePoint3 mousePos = VectorMath.intersectPlane(v0, normal2,
            world, offsetLocal);
         DoublePoint3 fixedPos = VectorMath.intersectEdgeAt(world, lookLocal,
            mousePos, normal2, false);
         // mag is the signed length of the mouse displacement along normal2; both endpoints below
         // move by this same amount.
         double mag =
            VectorMath.dot(VectorMath.subtract((Point2)mousePos, (Point2)fixedPos), normal2);
         vertexEditor.setValue(i, STRINGS[65],
            (FloatPoint3)null, (Matrix2)null, (String)null);
         FloatPoint3 v2 = VectorMath.offsetPoint(v0, normal2, mag);
         vertexEditor.setValue(i, STRINGS[0], v2, null, null);
         vertexEditor.setValue(j, STRINGS[65],
            (FloatPoint3)null, (Matrix2)null, (String)null);
         FloatPoint3 v3 = VectorMath.offsetPoint(v1, normal2, mag);
         vertexEditor.setValue(j, STRINGS[0], v3, null, null);
         refreshItems();
         moved = true;
         return moved;
      } // End of if/else
      return moved;
   }

   /**
    * Moves a face by the drag ray. Face 0 moves the base and shortens the height by the same
    * amount, so the top stays where it is. Face loopSize+1 only changes the height. A side face
    * moves its two vertices along the side normal. All state comes from the handle bag, and the
    * height stored there (0 when absent) is the reference, not the field.
    */
   private boolean moveVertexByHandle(int oid, PropertyBag context,
      DoublePoint3 start, DoubleVector3 end, DoubleVector3 dir3)
   {
      if(oid == -1 || context == null) return false;

      List<FloatPoint3> loop = (List<FloatPoint3>)context.get(STRINGS[119]);
      if(loop == null || !valid || loop.size() < 3) return false;

      DoubleVector3 plnor1 = (DoubleVector3)context.get(STRINGS[103]);
      if(plnor1 == null) return false;
      Scratch plnor = new Scratch(plnor1);

      double height = context.getDouble(STRINGS[83], 0);

      if((Matrix2)context.get(STRINGS[59]) == null) return false;
      Matrix2 worldInv = (Matrix2)context.get(STRINGS[133]);
      if(worldInv == null) return false;

      FloatPoint3 world = new FloatPoint3(start);
      worldInv.transform(world);
      Scratch lookLocal = new Scratch(end);
      worldInv.transform(lookLocal);
      Scratch offsetLocal = new Scratch(dir3);
      worldInv.transform(offsetLocal);

      // Retrieve side plane normal
      Scratch dstnor = null;
      FloatPoint3 anchor = null;
      int loopSize = loop.size();
      if(oid == 0)
      {
         dstnor = plnor;
         anchor = loop.get(0);
      }
      else if(oid == loopSize+1)
      {
         dstnor = plnor;
         // The top cap's plane passes through the first loop vertex raised by height along the
         // normal.
         anchor = VectorMath.offsetPoint(loop.get(0), plnor, height);
      }
      else
      {
         List<FloatPoint3> sideface = getSideVertices(oid, true);
         DoubleVector3 sidenor = PolygonUtils.computeNormal(sideface);
         if(sidenor == null) return false;
         dstnor = new Scratch(sidenor);
         dstnor.normalize();
         anchor = sideface.get(0);
      } // End of if

      boolean moved = false;

      // Compute intersection of side plane with camera vector
      DoublePoint3 mousePos = VectorMath.intersectPlane(anchor, dstnor,
         world, offsetLocal);

      DoublePoint3 fixedPos = VectorMath.intersectEdgeAt(world, lookLocal,
         mousePos, dstnor, false);

      if(mousePos == null || fixedPos == null) return false;

      // mag is the signed drag distance along the face normal; positive values move along dstnor.
      double mag = VectorMath.dot(VectorMath.subtract((Point2)mousePos, (Point2)fixedPos), dstnor);

      if(oid == 0)
      {
         // For example, height 2 with mag 0.5 raises the base by 0.5 and leaves height 1.5. With
         // mag 3 the height is clamped to MIN_LENGTH and mag is recomputed as 2 - MIN_LENGTH, so
         // the base stops just under the top.
         double baseSize = height - mag;
         if(baseSize < Constants.MIN_LENGTH)
         {
            baseSize = Constants.MIN_LENGTH;
            mag = height - baseSize;
         } // End of if

         List<FloatPoint3> baseLoop = new ArrayList<>();
         for(int i = 0; i < loopSize; i++)
            baseLoop.add(VectorMath.offsetPoint(loop.get(i), plnor, mag));

         offsetOutline(baseLoop, getHoles(true),
            null, baseSize, true);
         moved = true;
         return moved;
      } // End of if

      if(oid == loopSize+1)
      {
         // For example, height 2 with mag -0.5 leaves 1.5; the base loop is passed through
         // unchanged.
         double topSize = height + mag;
         if(topSize < Constants.MIN_LENGTH)
            topSize = Constants.MIN_LENGTH;

         offsetOutline(loop, getHoles(true),
            null, topSize, true);
         moved = true;
         return moved;
      } // End of if

      // Do the visibility check after the offset values have been computed
      oid -= 1;
      List<Integer> order = reverseIndices(loopSize);
      int i0 = order.get(oid);
      int i1 = order.get((oid+1)%loopSize);

      FloatPoint3 v0 = loop.get(i0);
      FloatPoint3 v1 = loop.get(i1);
      FloatPoint3 a1 = VectorMath.offsetPoint(v0, dstnor, mag);
      FloatPoint3 a2 = VectorMath.offsetPoint(v1, dstnor, mag);
      List<FloatPoint3> loop1 = new ArrayList<>();
      loop1.addAll(loop);
      loop1.set(i0, a1);
      loop1.set(i1, a2);

      DoubleVector3 nor1 = PolygonUtils.computeNormal(loop);
      DoubleVector3 nor2 = PolygonUtils.computeNormal(loop1);
      // As in moveSideVertices, a move that reverses the outline normal is rejected and returns
      // false.
      if(nor1 != null && nor2 != null &&
         VectorMath.dot((Vector3)nor1, (Vector3)nor2) > 0)
      {
         vertexEditor.setValue(i0, STRINGS[25],
            (FloatPoint3)null, (Matrix2)null, (String)null);
         vertexEditor.setValue(i0, STRINGS[17], a1, null, null);

         vertexEditor.setValue(i1, STRINGS[65],
            (FloatPoint3)null, (Matrix2)null, (String)null);
         vertexEditor.setValue(i1, STRINGS[0], a2, null, null);
         refreshItems();
         moved = true;
      } // End of if
      return moved;
   }

   /**
    * Adds copies of the base and top vertices, the plane normal and |height| to the superclass
    * state. The move methods read a state bag later under the same kind of keys. Empty vertex
    * lists return the superclass state alone.
    */
   @Override
   public PropertyBag exportState()
   {
      PropertyBag context = super.exportState();

      List<FloatPoint3> base1 = baseVertices;
      List<FloatPoint3> base2 = topVertices;
      if(CollectionUtils.isEmpty(base1) || CollectionUtils.isEmpty(base2))
         return context;

      DoubleVector3 planeNormal = new DoubleVector3(plane.getNormal());

      int c = base1.size();
      List<FloatPoint3> base = new ArrayList<>();
      List<FloatPoint3> base3 = new ArrayList<>();
      for(int i = 0; i < c; i++)
      {
         base.add(new FloatPoint3((Tuple3f)base1.get(i)));
         base3.add(new FloatPoint3((Tuple3f)base2.get(i)));
      } // End of for

      context.put(STRINGS[1], base);
      context.put(STRINGS[114], base3);
      context.put(STRINGS[39], planeNormal);
      context.put(STRINGS[81], Float.valueOf(Math.abs(height)));
      return putAllValues(context);
   }

   /**
    * Uses the edge numbering of buildScene: b < n is vertical edge b, n..2n-1 a base edge and
    * 2n..3n-1 a top edge, wrapping to vertex 0. With n = 4, b = 5 gives base 1 to 2 and b = 11
    * gives top 3 to 0. Returned points are new objects; world output uses getOffsetTransform.
    */
   @Override
   public FloatPoint3[] getSegmentEnds(int b, boolean local)
   {
      if(b == -1) return null;

      if(baseVertices == null || topVertices == null)
         return null;

      int s0 = baseVertices.size();
      if(s0 == 0) return null;

      FloatPoint3[] segment = new FloatPoint3[2];
      segment[0] = new FloatPoint3();
      segment[1] = new FloatPoint3();

      if(b < s0)
      {
         segment[0].set(baseVertices.get(b));
         segment[1].set(topVertices.get(b));
      }
      else if(b < 2 * s0)
      {
         segment[0].set(baseVertices.get(b-s0));
         segment[1].set(baseVertices.get((b-s0+1)%s0));
      }
      else
      {
         segment[0].set(topVertices.get(b-2*s0));
         segment[1].set(topVertices.get((b-2*s0+1)%s0));
      } // End of if

      if(local == false)
      {
         Matrix2 tx = getOffsetTransform();
         tx.transform(segment[0]);
         tx.transform(segment[1]);
      } // End of if
      return segment;
   }

   /**
    * Returns the points of face i: 0 is a copy of the base loop, c+1 a copy of the top loop, and
    * 1..c the quad for side i-1. With c = 4, face 5 is the top. Returns null for an invalid shape,
    * an out-of-range index or outlines of fewer than 3 points.
    */
   @Override
   public List<FloatPoint3> getSideVertices(int i, boolean local)
   {
      if(!valid) return null;

      List<FloatPoint3> perim1 = baseVertices;
      List<FloatPoint3> perim2 = topVertices;
      if(perim1 == null || perim1.size() < 3) return null;
      if(perim2 == null || perim2.size() < 3) return null;

      int c = perim1.size();
      if(i < 0 || i > c + 1) return null;

      Matrix2 world = getWorldTransform();
      if(i == 0 || i == c + 1)
      {
         List<FloatPoint3> perim;
         if(i == 0) perim = perim1;
         else perim = perim2;

         List<FloatPoint3> loop = new ArrayList<>();
         for(FloatPoint3 v1 : perim)
         {
            FloatPoint3 v2 = new FloatPoint3(v1);
            if(!local) world.transform(v2);
            loop.add(v2);
         } // End of for
         return loop;
      }
      else
      {
         return getSideQuad(i - 1, local);
      } // End of if
   }

   /**{@inheritDoc}
    */
   @Override
   public void drawOverlay(AppearanceProvider viewOptions, Graphics2D g2d)
   {
      if(CollectionUtils.isEmpty(baseVertices) ||
         CollectionUtils.isEmpty(topVertices))
      {
         super.drawOverlay(viewOptions, g2d);
         return;
      } // End of if

      GeometryContext ctx1 = GeometryContext.current();
      boolean selected = isActiveAt(viewOptions.getView(),
         false, true);
      Color hcolor = AppearanceProvider.resolveColor(
         HandleState.SELECTED_VERTEX, "", getColor(),
         null, viewOptions);
      Color color1 = Color.DARK_GRAY;
      Color color2 = Color.WHITE;
      // Selection swaps the default dark-gray and white marker colours for the highlight colour
      // and the shape's own colour.
      if(selected)
      {
         color1 = hcolor;
         color2 = getColor();
      } // End of if

      int idx = getSelectedIndex();
      int size = baseVertices.size();
      DoublePoint3 p1 = new DoublePoint3();
      DoublePoint3 p2 = new DoublePoint3();
      DragHandle tool = DragHandle.getInstance();
      if(isShowHandles() &&
         getVertexCount() > 1)
      {
         // Vertex markers are drawn only while the tool is not pickable.
         if(tool.pickable == false)
         {
            for(int i = 0; i < size; i++)
            {
               DoublePoint3 v1 = baseCoords.get(i);
               if(i != idx)
               {
                  IconLoader2.drawMarker(v1, 6, viewOptions, g2d,
                     color2, color1, true, true, StyleAppearances.VERTEX);
               }
               else
               {
                  IconLoader2.drawMarker(v1, 12, viewOptions, g2d,
                     color2, color1, true, true, StyleAppearances.SELECTED_VERTEX);
               } // End of if
            } // End of for
            for(int i = 0; i < size; i++)
            {
               DoublePoint3 v1 = topCoords.get(i);
               if(i + size != idx)
               {
                  IconLoader2.drawMarker(v1, 6, viewOptions, g2d,
                     color2, color1, true, true, StyleAppearances.VERTEX);
               }
               else
               {
                  IconLoader2.drawMarker(v1, 12, viewOptions, g2d,
                     color2, color1, true, true, StyleAppearances.SELECTED_VERTEX);
               } // End of if
            } // End of for
         } // End of if

         if(!locked)
         {
            // Draws n-1 segments here; the closing segment is added separately only for closed
            // loops.
            for(int i = 0; i < size - 1; i++)
               IconLoader2.drawLine(baseCoords.get(i),
                  baseCoords.get((i + 1) % size), 0.01,
                  Color.white, viewOptions, g2d);
            if(closedLoop)
               IconLoader2.drawLine(baseCoords.get(size - 1),
                  baseCoords.get(0), 0.01,
                  Color.white, viewOptions, g2d);
         }
         else if(size == 4)
         {
            DoublePoint3 src = new DoublePoint3(viewOptions.getCursorPoint(null));
            double mintol = Double.POSITIVE_INFINITY;
            int edgeid = -1;
            for(int i = 0; i < size; i++)
            {
               double tol = VectorMath.separation(src,
                  (ModelNode)baseCoords.get(i));
               if(tol < mintol)
               {
                  mintol = tol;
                  edgeid = i;
               } // End of if
            } // End of for

            // (edgeid + 1) and (edgeid + 3) mod 4 are the next and previous corners, so the two
            // edges meeting at the nearest corner are drawn; for corner 0 they are 0 to 1 and 0 to
            // 3.
            p1 = baseCoords.get(edgeid);
            IconLoader2.drawLine(p1,
               baseCoords.get((edgeid + 1) % size),
               0.01, Color.white, viewOptions, g2d);
            IconLoader2.drawLine(p1,
               baseCoords.get((edgeid + 3) % size),
               0.01, Color.white, viewOptions, g2d);
            edgeid = -1;
            mintol = Double.POSITIVE_INFINITY;
            for(int i = 0; i < size; i++)
            {
               double tol = VectorMath.separation(src,
                  (ModelNode)topCoords.get(i));
               if(tol < mintol)
               {
                  mintol = tol;
                  edgeid = i;
               } // End of if
            } // End of for
            if(edgeid != -1)
            {
               IconLoader2.drawLine(
                  baseCoords.get(edgeid), topCoords.get(edgeid),
                  0.01, Color.cyan, viewOptions, g2d);
            } // End of if
         } // End of if
         if(getSelectedIndex() != -1)
         {
            ShapePainter.drawHighlight(
               getVertexPoint(getSelectedIndex()),
               null, ctx1.getHighlightColor(),
               colorFor(HandleState.SELECTED), viewOptions, g2d);
         } // End of if
      } // End of if
      super.drawBaseOverlay(viewOptions, g2d);
   }

   @Override
   public int getHandleType()
   {
      if(!valid) return -1;
      if(!locked) return 11;
      return 2;
   }

   /**
    * An unlocked shape uses the offset transform. A locked one builds a frame from the base plane
    * placed at the origin's centre, and returns null when that centre is missing.
    */
   @Override
   public Matrix2 getHandleTransform()
   {
      if(!valid) return null;
      if(!locked) return getOffsetTransform();

      Projection sc = new Projection();
      DoublePoint3 origin = getOrigin().getCenter();
      if(origin == null) return null;
      sc.setFrom(plane);
      sc.setPosition((Tuple3d)origin);
      return sc.toMatrix();
   }

   /**
    * A locked shape reports width, depth and scaled height multiplied by 1000 and formatted with
    * US number style, on one line. An unlocked shape uses the mesh's info lines, or an empty list
    * when there is no mesh. An invalid shape gives null.
    */
   @Override
   public List<String> getInfoLines()
   {
      if(!valid) return null;

      List<String> lines = new ArrayList<>();
      if(locked)
      {
         double mm0 = getWidth(false) * 1000.0F;
         double mm1 = getDepth(false) * 1000.0F;
         double mm2 = getHeight(false) * 1000.0F;
         String l1 = String.format(Locale.US, STRINGS[41],
            mm0);
         String l2 = String.format(Locale.US, STRINGS[82],
            mm1);
         String l3 = String.format(Locale.US, STRINGS[82],
            mm2);
         lines.add(STRINGS[57] + l1 + STRINGS[130] + l2 + STRINGS[145] + l3);
         return lines;
      } // End of if

      Mesh mesh = getMesh(false);
      if(mesh != null) lines = mesh.getInfoLines();
      return lines;
   }

   @Override
   public void writeData(@NotNull Layout layout)
   {
      // After the superclass data it writes a marker boolean and then the local height, matching
      // the order readData expects. Errors are logged and not rethrown.
      super.writeData(layout);
      try
      {
         layout.getStream().writeBoolean(true);
         layout.getStream().writeFloat(height);
      }
      catch(Exception ex)
      {
         Log.logger.error(Log.stackTrace(ex));
      } // End of try
   }

   @Override
   public boolean readData(DataInputStream stream, String layname, String matname)
   {
      super.readData(stream, layname, matname);

      try
      {
         // Height is reset first, so a false marker leaves a flat prism that rebuildSides will
         // clamp to the minimum height.
         height = 0;
         boolean big3d = stream.readBoolean();
         if(big3d)
            height = stream.readFloat();

         // Apply loaded context
         clearState();
         rebuildSides();
      }
      catch(Exception ex)
      {
         Log.logger.debug(Log.stackTrace(ex));
         return false;
      } // End of try
      return true;
   }

   /**
    * Builds an indexed mesh. Vertices 0..n-1 are base and n..2n-1 top. Side facets are added from
    * i = n-1 down to 0, each i, i+1, n+i+1, n+i; for n = 4, i = 3 gives 3, 0, 4, 7. The top face
    * lists n..2n-1 ascending and the base face n-1..0 descending, giving the caps opposite
    * windings. Faces reach the result only when createSideFaces is true. Returns null without 3
    * base and top points or without a plane.
    */
   @Override
   public MeshData buildMesh(boolean createUVs, boolean createSideFaces,
      double billboardSize, int maxUVs, double heightScale,
      boolean labelValues, boolean supportDoubleSided)
   {
      List<FloatPoint3> bottom = baseVertices;
      List<FloatPoint3> top = topVertices;
      if(bottom != null && bottom.size() >= 3)
      {
         if(top == null || top.size() < 3) return null;
         if(plane == null) return null;
         String dataType = (getSourceProperty() != null) ?
            getSourceProperty().getText() : "";
         List facets = AppState.getDefaults();
         int edgeCount = bottom.size();
         MeshData result = new MeshData(null);
         result.vertices = new DoublePoint3[2 * edgeCount];
         int faceIndex = 0;
         if(createUVs)
         {
            // With createUVs, room for 2n + 4n coordinates is reserved, so n = 4 reserves 24.
            result.texCoords = new TexCoord2f[2 * edgeCount + edgeCount * 4];
         } // End of if
         Matrix2 avec = getWorldTransform();
         result.setTransform(new DoubleMatrix4(avec));
         for(int i=0; i<edgeCount; i++)
         {
            result.vertices[i] = new DoublePoint3((Tuple3f)bottom.get(i));
            result.vertices[edgeCount+i] = new DoublePoint3((Tuple3f)top.get(i));
         } // End of for

         for(int i=0; i<edgeCount; i++)
         {
            List<FloatPoint3> sideFace = new ArrayList<>();
            sideFace.add(bottom.get(i));
            sideFace.add(bottom.get((i +1)%edgeCount));
            sideFace.add(top.get((i+1)%edgeCount));
            sideFace.add(top.get(i));
         } // End of for

         result.groups = new ArrayList<>();
         IndexFaceGroup group = new IndexFaceGroup("");
         result.groups.add(group);
         for(int i=edgeCount-1; i>=0; i--)
         {
            // Write side facets
            QueryCriteria sideFacet = new QueryCriteria();
            group.addCriteria(sideFacet);
            sideFacet.addInclude(i);
            sideFacet.addInclude((i+1)%edgeCount);
            sideFacet.addInclude(edgeCount+((i+1)%edgeCount));
            sideFacet.addInclude(edgeCount+i);
         } // End of for

         // Write top ngon
         QueryCriteria topFace = new QueryCriteria();
         group.addCriteria(topFace);
         for(int i=0; i<edgeCount; i++)
            topFace.addInclude(edgeCount+i);

         // Write base face
         QueryCriteria baseFace = new QueryCriteria();
         group.addCriteria(baseFace);
         for(int i=0; i<edgeCount; i++)
            baseFace.addInclude(edgeCount-1-i);

         if(createSideFaces)
         {
            for(Object item : group.faces)
            {
               QueryCriteria gri = (QueryCriteria)item;
               // Each face gets a fresh id from Log.nextId behind a fixed prefix, so ids do not
               // repeat between faces in one call.
               String featureId = String.valueOf(Log.nextId());
               featureId = STRINGS[117] + featureId;
               faceIndex = result.addFace(gri, getProject(), dataType, featureId,
                  faceIndex, facets, createSideFaces, billboardSize,
                  heightScale, maxUVs, false, null);
            } // End of for
         } // End of if
         result.finish();
         return result;
      } // End of if
      return null;
   }

   @Override
   public boolean isEditable()
   {
      return true;
   }

   @Override
   public boolean supportsExtrusion()
   {
      return true;
   }

   @Override
   public boolean supportsSnapping()
   {
      return true;
   }

   /**
    * Depends only on the base vertex count c: 1 + 2*(17 + 7c) + 45c, so c = 4 gives 271. An empty
    * outline gives 0.
    */
   @Override
   public int getBufferSize()
   {
      List<FloatPoint3> perim = baseVertices;
      if(CollectionUtils.isEmpty(perim)) return 0;

      int c = perim.size();
      int bufferSize = 1 + 2 * (17 + 7 * c) + c * 45;
      return bufferSize;
   }

   /**
    * Writes |height|, the base points, the top points and then each local side quad in index
    * order. Returns false without writing when the base chain is invalid.
    */
   @Override
   public boolean writeTo(ByteBuffer buffer)
   {
      List<FloatPoint3> perim = baseVertices;
      int c = perim.size();
      PointChain pc = new PointChain(perim, false);
      if(!pc.isValid()) return false;

      buffer.putFloat(Math.abs(height));
      PointChain.writePoints(buffer, perim);
      PointChain.writePoints(buffer, topVertices);

      for(int i = 0; i < c; i++)
      {
         PointChain.writePoints(buffer, getSideQuad(i, true));
      } // End of for
      return true;
   }

   /**
    * Appends a fixed set of table entries to the help lines and joins them with newlines. The
    * three trailing blank entries end the text with newlines, since joining ["a", "", ""] gives
    * "a\n\n".
    */
   public static String getHelpText()
   {
      List<String> lines = new ArrayList<>();
      lines.addAll(getHelpLines());
      lines.add(STRINGS[120]);
      lines.add("");
      lines.add(STRINGS[98]);
      lines.add(STRINGS[116]);
      lines.add(STRINGS[74]);
      lines.add(STRINGS[101]);
      lines.add(STRINGS[104]);
      lines.add(STRINGS[124]);
      lines.add(STRINGS[60]);
      lines.add(STRINGS[23]);
      lines.add("");
      lines.add("");
      lines.add("");
      String text = String.join("\n", lines);
      return text;
   }

   /**
    * Returns the table entries in a fixed order, with blank entries as separators; the order is
    * the order of display.
    */
   public static List<String> getHelpLines()
   {
      List<String> list = new ArrayList<String>();
      String[] arr =
         {
         STRINGS[106],
         "", //$NON-NLS-1$
         STRINGS[121],
         STRINGS[32],
         STRINGS[110],
         STRINGS[75],
         STRINGS[89],
         STRINGS[85],
         STRINGS[28],
         STRINGS[72],
         STRINGS[136],
         STRINGS[40],
         STRINGS[94],
         STRINGS[63],
         STRINGS[10],
         STRINGS[70],
         STRINGS[2],
         STRINGS[134],
         STRINGS[87],
         STRINGS[122],
         STRINGS[107],
         STRINGS[37],
         STRINGS[13],
         STRINGS[26],
         STRINGS[90],
         STRINGS[46],
         STRINGS[30],
         STRINGS[123],
         STRINGS[74],
         STRINGS[5],
         STRINGS[125],
         STRINGS[86],
         STRINGS[64],
         STRINGS[14],
         STRINGS[18],
         STRINGS[73],
         STRINGS[146],
         STRINGS[47],
         STRINGS[34],
         STRINGS[22],
         STRINGS[141],
         STRINGS[131],
         STRINGS[19],
         STRINGS[21],
         STRINGS[20],
         STRINGS[53],
         STRINGS[144],
         STRINGS[76],
         STRINGS[56],
         STRINGS[24],
         STRINGS[126],
         STRINGS[4],
         STRINGS[66],
         STRINGS[38],
         STRINGS[129],
         STRINGS[29],
         STRINGS[49],
         STRINGS[142],
         STRINGS[80],
         STRINGS[140],
         STRINGS[15],
         STRINGS[99],
         STRINGS[78],
         STRINGS[113],
         STRINGS[111],
         STRINGS[7],
         STRINGS[108],
         STRINGS[109],
         STRINGS[44],
         STRINGS[58],
         "" //$NON-NLS-1$
         };
      for(String s : arr)
         list.add(s);
      return list;
   }

   /**
    * The example text is in a fixed order; several table entries appear more than once, as
    * repeated separators or lines.
    */
   public static List<String> getExampleLines()
   {
      List<String> list = new ArrayList<String>();
      String[] arr =
         {
         STRINGS[138],
         "", //$NON-NLS-1$
         STRINGS[95],
         STRINGS[102],
         STRINGS[77],
         STRINGS[97],
         STRINGS[71],
         STRINGS[118],
         STRINGS[12],
         STRINGS[139],
         STRINGS[84],
         STRINGS[31],
         STRINGS[79],
         STRINGS[62],
         STRINGS[44],
         STRINGS[45],
         STRINGS[112],
         STRINGS[135],
         STRINGS[105],
         STRINGS[139],
         STRINGS[8],
         STRINGS[88],
         STRINGS[42],
         STRINGS[62],
         STRINGS[44],
         STRINGS[69],
         STRINGS[55],
         STRINGS[9],
         STRINGS[139],
         STRINGS[132],
         STRINGS[54],
         STRINGS[88],
         STRINGS[92],
         STRINGS[67],
         STRINGS[35],
         STRINGS[52],
         STRINGS[62],
         STRINGS[100],
         STRINGS[115],
         STRINGS[44],
         STRINGS[50],
         "" //$NON-NLS-1$
         };
      for(String s : arr)
         list.add(s);
      return list;
   }

   @Override
   public Matrix2 getTransform()
   {
      // Returns the field itself, so a caller that changes the result changes this prism's
      // transform without the inverse being updated.
      return transform;
   }

   /**
    * Copies the new values into the existing transform and recomputes the inverse from it. A copy
    * of transform is multiplied by baseTransform and the product is applied. All three matrices
    * must already exist; rebuildSides sets them from the pivot matrices.
    */
   @Override
   public void setTransform(Matrix2 newTransform)
   {
      transform.set(newTransform);
      inverseTransform.set(transform);
      inverseTransform.invert();
      Matrix2 avec = new Matrix2(transform);
      avec.mul(baseTransform);
      applyTransform(avec);
   }

   @Override
   public boolean canDelete()
   {
      // Prisms report that they cannot be deleted.
      return false;
   }
}
