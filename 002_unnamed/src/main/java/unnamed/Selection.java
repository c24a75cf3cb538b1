package unnamed;

import org.jogamp.java3d.Canvas3D;

public class Selection {

   private Object object = null;
   private int sceneVertex = -1;
   private int sceneEdge = -1;
   private int sceneFace = -1;
   private int overlayVertex = -1;
   private int overlayEdge = -1;
   private int overlayFace = -1;
   private Canvas3D canvas = null;
   private static volatile int[] sceneKindOrdinals;
   private static volatile int[] elementTypeOrdinals;
   private static final String[] STRINGS;

   // Decodes the packed string table.
   static {
      String[] decoded = new String[8];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u0005';
      int position = -1;
      int key = 34;
      boolean lastPart = false;

      while(true) {
         ++position;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 86;
               break;
            case 1:
               mask = 83;
               break;
            case 2:
               mask = 88;
               break;
            case 3:
               mask = 109;
               break;
            case 4:
               mask = 22;
               break;
            case 5:
               mask = 46;
               break;
            default:
               mask = 67;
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
         chunkLength = '\t';
         position = -1;
         key = 4;
      }

      STRINGS = decoded;
   }

   public Object getObject() {
      return this.object;
   }

   // the picked object when it is a structure candidate
   public Candidate getSelectedCandidate() {
      return this.object instanceof Candidate ? (Candidate) this.object : null;
   }

   // the name of the tree node the selection starts at: the picked object's name (GUESS: the object's text when it has none)
   public String getKey() {
      return this.object instanceof Named ? ((Named) this.object).getName() : this.object != null ? this.object.toString() : null;
   }

   public int getSceneVertex() {
      return this.sceneVertex;
   }

   public int getSceneEdge() {
      return this.sceneEdge;
   }

   public int getSceneFace() {
      return this.sceneFace;
   }

   public int getOverlayVertex() {
      return this.overlayVertex;
   }

   public Canvas3D getCanvas() {
      return this.canvas;
   }

   public void setCanvas(Canvas3D canvas) {
      this.canvas = canvas;
   }

   public void setObject(Object object) {
      this.object = object;
   }

   public void setSceneVertex(int sceneVertex) {
      this.sceneVertex = sceneVertex;
   }

   public void setSceneEdge(int sceneEdge) {
      this.sceneEdge = sceneEdge;
   }

   public void setSceneFace(int sceneFace) {
      this.sceneFace = sceneFace;
   }

   public void setOverlayVertex(int overlayVertex) {
      this.overlayVertex = overlayVertex;
   }

   public TypedValue toComponentKey() {
      return this.overlayVertex != -1 && this.overlayVertex < 1000?new TypedValue(ElementType.VERTEX, Integer.valueOf(this.overlayVertex), SceneKind.OVERLAY):(this.overlayEdge != -1?new TypedValue(ElementType.EDGE, Integer.valueOf(this.overlayEdge), SceneKind.OVERLAY):(this.overlayFace != -1?new TypedValue(ElementType.FACE, Integer.valueOf(this.overlayFace), SceneKind.OVERLAY):(this.sceneVertex != -1?new TypedValue(ElementType.VERTEX, Integer.valueOf(this.sceneVertex), SceneKind.SCENE):(this.sceneEdge != -1?new TypedValue(ElementType.EDGE, Integer.valueOf(this.sceneEdge), SceneKind.SCENE):(this.sceneFace != -1?new TypedValue(ElementType.FACE, Integer.valueOf(this.sceneFace), SceneKind.SCENE):(this.object != null?new TypedValue(ElementType.DETAIL, this.object, SceneKind.SCENE):(this.overlayVertex != -1 && this.overlayVertex >= 1000?new TypedValue(ElementType.VERTEX, Integer.valueOf(this.overlayVertex), SceneKind.OVERLAY):null)))))));
   }

   public void clear() {
      this.sceneVertex = -1;
      this.sceneEdge = -1;
      this.sceneFace = -1;
      this.overlayVertex = -1;
      this.overlayEdge = -1;
      this.overlayFace = -1;
      this.canvas = null;
      this.object = null;
   }

   public void copyFrom(Selection other) {
      this.sceneVertex = other.sceneVertex;
      this.sceneEdge = other.sceneEdge;
      this.sceneFace = other.sceneFace;
      this.overlayVertex = other.overlayVertex;
      this.overlayEdge = other.overlayEdge;
      this.overlayFace = other.overlayFace;
      this.canvas = other.canvas;
      this.object = other.object;
   }

   public boolean hasAnySelection() {
      return this.overlayVertex != -1?true:(this.overlayEdge != -1?true:(this.overlayFace != -1?true:(this.sceneVertex != -1?true:(this.sceneEdge != -1?true:(this.sceneFace != -1?true:this.object != null)))));
   }

   public boolean hasSceneSelection() {
      return this.sceneVertex != -1?true:(this.sceneEdge != -1?true:(this.sceneFace != -1?true:this.object != null));
   }

   public boolean hasOverlaySelection() {
      return this.overlayVertex != -1?true:(this.overlayEdge != -1?true:this.overlayFace != -1);
   }

   public boolean matches(TypedValue key) {
      if(key == null) {
         return false;
      } else if(key.index == -1) {
         return false;
      }

      for(ElementType elementType : ElementType.values()) {
         if(elementType != key.kind) {
            continue;
         }

         for(SceneKind sceneKind : SceneKind.values()) {
            if(sceneKind != key.scope) {
               continue;
            }

            switch(getElementTypeOrdinals()[elementType.ordinal()]) {
            case 1:
               switch(getSceneKindOrdinals()[sceneKind.ordinal()]) {
               case 1:
                  return this.overlayVertex == key.index;
               case 2:
                  return this.sceneVertex == key.index;
               default:
                  return false;
               }
            case 2:
               switch(getSceneKindOrdinals()[sceneKind.ordinal()]) {
               case 1:
                  return this.overlayEdge == key.index;
               case 2:
                  return this.sceneEdge == key.index;
               default:
                  return false;
               }
            case 3:
               switch(getSceneKindOrdinals()[sceneKind.ordinal()]) {
               case 1:
                  return this.overlayFace == key.index;
               case 2:
                  return this.sceneFace == key.index;
               default:
                  return false;
               }
            case 4:
               switch(getSceneKindOrdinals()[sceneKind.ordinal()]) {
               case 1:
                  return false;
               case 2:
                  return this.object == key.payload;
               default:
                  return false;
               }
            default:
               return false;
            }
         }
      }

      return false;
   }

   @Override
   public String toString() {
      if(!this.hasAnySelection()) {
         return STRINGS[0];
      } else {
         String text = "";
         if(this.sceneVertex != -1) {
            text = text + STRINGS[4] + this.sceneVertex;
         }

         if(this.sceneEdge != -1) {
            text = text + STRINGS[5] + this.sceneEdge;
         }

         if(this.sceneFace != -1) {
            text = text + STRINGS[3] + this.sceneFace;
         }

         if(this.overlayVertex != -1) {
            text = text + STRINGS[1] + this.overlayVertex;
         }

         if(this.overlayEdge != -1) {
            text = text + STRINGS[2] + this.overlayEdge;
         }

         if(this.overlayFace != -1) {
            text = text + STRINGS[6] + this.overlayFace;
         }

         if(this.object != null) {
            String objectText = this.object.toString();
            text = text + STRINGS[7] + objectText;
         }

         return text;
      }
   }

   static int[] getSceneKindOrdinals() {
      try {
         int[] cached = sceneKindOrdinals;
         if(cached != null) {
            return cached;
         }
      } catch (NoSuchFieldError error) {
         throw passThrough(error);
      }

      int[] ordinals = new int[SceneKind.values().length];

      try {
         ordinals[SceneKind.NONE.ordinal()] = 3;
      } catch (NoSuchFieldError error) {
         ;
      }

      try {
         ordinals[SceneKind.OVERLAY.ordinal()] = 1;
      } catch (NoSuchFieldError error) {
         ;
      }

      try {
         ordinals[SceneKind.SCENE.ordinal()] = 2;
      } catch (NoSuchFieldError error) {
         ;
      }

      sceneKindOrdinals = ordinals;
      return ordinals;
   }

   static int[] getElementTypeOrdinals() {
      try {
         int[] cached = elementTypeOrdinals;
         if(cached != null) {
            return cached;
         }
      } catch (NoSuchFieldError error) {
         throw passThrough(error);
      }

      int[] ordinals = new int[ElementType.values().length];

      try {
         ordinals[ElementType.DETAIL.ordinal()] = 4;
      } catch (NoSuchFieldError error) {
         ;
      }

      try {
         ordinals[ElementType.EDGE.ordinal()] = 2;
      } catch (NoSuchFieldError error) {
         ;
      }

      try {
         ordinals[ElementType.FACE.ordinal()] = 3;
      } catch (NoSuchFieldError error) {
         ;
      }

      try {
         ordinals[ElementType.NONE.ordinal()] = 5;
      } catch (NoSuchFieldError error) {
         ;
      }

      try {
         ordinals[ElementType.VERTEX.ordinal()] = 1;
      } catch (NoSuchFieldError error) {
         ;
      }

      elementTypeOrdinals = ordinals;
      return ordinals;
   }

   private static NoSuchFieldError passThrough(NoSuchFieldError error) {
      return error;
   }
}
