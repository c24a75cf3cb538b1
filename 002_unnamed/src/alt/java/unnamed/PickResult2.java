package unnamed;

import annotations.Nullable;

import geometry.ClipItem;
import geometry.Point32;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class PickResult2 implements Node6 {
   @Nullable
   private final Vertex vertex;
   @Nullable
   private ViewBasis viewBasis;
   public EventType5 eventType;
   public final long timestamp;
   public Config config;
   private HitKind hitKind;
   private Object hitObject;
   public Object owner;
   private static int[] switchMap;
   private static final String[] STRINGS;

   // Decodes the packed string table.
   static {
      String[] decoded = new String[9];
      int count = 0;
      setSwitchMap(null);
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\t';
      int position = -1;
      int key = 35;
      boolean lastPart = false;

      while(true) {
         ++position;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 10;
               break;
            case 1:
               mask = 122;
               break;
            case 2:
               mask = 82;
               break;
            case 3:
               mask = 102;
               break;
            case 4:
               mask = 64;
               break;
            case 5:
               mask = 85;
               break;
            default:
               mask = 50;
               break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if(position < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }

         if(lastPart) {
            break;
         }

         lastPart = true;
         packed = "";
         packedLength = packed.length();
         chunkLength = '\u0005';
         position = -1;
         key = 22;
      }

      STRINGS = decoded;
   }

   public ViewBasis getViewBasis() {
      return this.viewBasis;
   }

   @Nullable
   public Vertex getVertex() {
      return this.vertex;
   }

   public void setHit(Object hitObject, HitKind hitKind) {
      this.hitKind = hitKind;
      this.hitObject = hitObject;
   }

   public Object getHitObject() {
      return this.hitObject;
   }

   public HitKind getHitKind() {
      return this.hitKind;
   }

   @Nullable
   public Point32 getPoint() {
      return this.vertex == null?null:this.vertex.getPoint();
   }

   public PickResult2(PickResult2 other, EventType5 eventType) {
      this.eventType = eventType;
      this.vertex = other.getVertex();
      this.hitObject = other.hitObject;
      this.config = other.config;
      this.hitKind = other.hitKind;
      this.owner = other.owner;
      this.viewBasis = other.viewBasis;
      this.timestamp = System.currentTimeMillis();
   }

   public PickResult2(PickResult2 other, Vertex vertex) {
      this.eventType = other.eventType;
      this.vertex = vertex;
      this.hitObject = other.hitObject;
      this.config = other.config;
      this.hitKind = other.hitKind;
      this.owner = other.owner;
      this.viewBasis = other.viewBasis;
      this.timestamp = System.currentTimeMillis();
   }

   public PickResult2(PickResult2 other) {
      this(other, other.vertex);
   }

   public PickResult2(Vertex vertex) {
      this(vertex, EventType5.DEFAULT);
   }

   public PickResult2(ClipItem clipItem, EventType5 eventType) {
      this(new Point3(clipItem), eventType);
   }

   public PickResult2(Vertex vertex, EventType5 eventType) {
      this.vertex = vertex;
      this.timestamp = System.currentTimeMillis();
      this.eventType = eventType;
   }

   public PickResult2(ViewBasis viewBasis, EventType5 eventType) {
      this((Vertex)null, eventType);
      this.viewBasis = viewBasis;
   }

   @Override
   public String toString() {
      String text = STRINGS[1];
      if(this.vertex != null && this.vertex.getPoint() != null) {
         text = text + Draw.describe((ClipItem)this.vertex.getPoint(), (Document5)null, (ComboItem)null) + STRINGS[2] + this.vertex.getIndex();
      }

      if(this.owner instanceof ActiveTool) {
         text = text + STRINGS[4] + ((ActiveTool)this.owner).getName() + STRINGS[6] + this.owner.getClass().getSimpleName();
      }

      if(this.hitObject != null) {
         text = text + STRINGS[3] + this.hitKind.toString() + STRINGS[8] + this.hitObject.getClass().getSimpleName();
         if(this.hitObject instanceof ActiveTool) {
            text = text + STRINGS[5] + ((ActiveTool)this.hitObject).getName() + STRINGS[7] + ((ActiveTool)this.hitObject).getId();
         }
      }

      if(this.config != null) {
         text = text + STRINGS[0] + this.config.getDescription() + STRINGS[8] + this.config.getClass().getSimpleName();
      }

      return text;
   }

   // Sorts the results by ascending distance to the given point.
   public static boolean sortByDistance(@Nullable List<PickResult2> results, Point32 point) {
      if(!CollectionUtils.isEmpty((Collection)results) && point != null) {
         ArrayList<Double> distances = new ArrayList<>();
         ArrayList<PickResult2> sorted = new ArrayList<>();
         Iterator<PickResult2> iterator = results.iterator();

         while(iterator.hasNext()) {
            PickResult2 result = iterator.next();
            double distance = VectorMath.distance((ClipItem)result.getPoint(), (ClipItem)point);
            int insertAt = -1;

            for(int index = 0; index < distances.size(); ++index) {
               if(distance < distances.get(index)) {
                  insertAt = index;
                  break;
               }
            }

            if(insertAt != -1) {
               sorted.add(insertAt, result);
               distances.add(insertAt, Double.valueOf(distance));
            } else {
               sorted.add(result);
               distances.add(Double.valueOf(distance));
            }
         }

         results.clear();
         results.addAll(sorted);
         return true;
      }

      return false;
   }

   public static void setSwitchMap(int[] map) {
      switchMap = map;
   }

   public static int[] getSwitchMap() {
      return switchMap;
   }
}
