package unnamed;

import annotations.NonNull;

import geom.Point32;
import geom.Vector3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jogamp.java3d.Transform3D;

/**
 * Most state sits in public fields that are written with no checks.
 */
@Deprecated
public class SceneNode4 {
  public static final String DEFAULT_TAG;
  public int[] selection;
  public Object userData;
  public boolean enabled;

  @NonNull
  private Item3 root;

  public Object owner;
  public Anchor2 group;
  public Transform3D transform;
  public Point32 bounds;

  @NonNull
  private PickResult2 target;

  public Point32 origin;
  public String label;
  public Object payload;
  public Vector3 shape;
  public Layer settings;
  public double offsetX;
  public double offsetY;
  public double scale;
  public boolean locked;
  public boolean ready;
  public boolean hidden;
  public Item3 parent;

  public Item2 metadata;
  private PickState2 front;
  private PickState2 back;
  private static final String[] STRINGS;

  // Decodes the class's string table, stored as two encoded blocks of length-prefixed chunks.
  static {
    // Room for 26 entries; the class reads indices up to 25.
    String[] decoded = new String[26];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    // Length of the first chunk. Each later length is the char just after the previous chunk.
    char chunkLength = '\u0013';
    int position = -1;
    int key = 98;
    boolean lastPart = false;
    while(true) {
      // Steps past the length char that precedes every chunk but the first; for the first chunk,
      // position goes from -1 to 0.
      ++position;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int i = 0;
      do {
        int mask;
        // Each char is XORed with key ^ mask, the mask cycling through seven values by position in
        // the chunk. Every chunk length must be at least 1, because the do-while touches chars[0]
        // before it tests the length.
        switch(i % 7) {
        case 0:
          mask = 70;
          break;
        case 1:
          mask = 85;
          break;
        case 2:
          mask = 100;
          break;
        case 3:
          mask = 16;
          break;
        case 4:
          mask = 7;
          break;
        case 5:
          mask = 47;
          break;
        default:
          mask = 56;
          break;
        }
        chars[i] = (char)(chars[i] ^ (key ^ mask));
        ++i;
      } while(i < chars.length);

      // Interned so equal strings share one instance.
      decoded[count++] = new String(chars).intern();
      if((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }

      if(lastPart) {
        break;
      }

      // The second block starts over with its own first length and key; once it is done, lastPart
      // ends the loop.
      data = "";
      dataLength = data.length();
      chunkLength = '\u0015';
      position = -1;
      key = 62;
      lastPart = true;
    }

    STRINGS = decoded;
    // Must come after STRINGS is assigned, since DEFAULT_TAG is read from it.
    DEFAULT_TAG = STRINGS[20];
  }

  /**
   * Starts with an identity transform, a new Point32 for bounds, fresh front and back pick states,
   * scale 1 and ready set. Root and target stay null until they are set.
   */
  public SceneNode4() {
    this.selection = null;
    this.userData = null;
    this.enabled = false;
    this.root = null;
    this.owner = null;
    this.group = null;
    this.transform = new Transform3D();
    this.bounds = new Point32();
    this.target = null;
    this.origin = null;
    this.label = null;
    this.payload = null;
    this.shape = null;
    this.settings = new Layer(null);
    this.offsetX = 0.0D;
    this.offsetY = 0.0D;
    this.scale = 1.0D;
    this.locked = false;
    this.ready = true;
    this.hidden = false;
    this.metadata = null;
    this.front = new PickState2();
    this.back = new PickState2();
  }

  public PickState2 getFront() {
    return this.front;
  }

  public PickState2 getBack() {
    return this.back;
  }

  @NonNull
  public Item3 getRoot() {
    return this.root;
  }

  /**
   * A new Point32 built from the target node's point on each call; null when there is no target.
   */
  @NonNull
  public Point32 getTargetView() {
    return this.getTarget() != null ? new Point32(this.getTarget().getNode().toPoint()) : null;
  }

  @NonNull
  public PickResult2 getTarget() {
    return this.target;
  }

  /**
   * Stores a new PickResult2 built from target rather than the caller's object; null clears the
   * target. Returns this for chaining.
   */
  public SceneNode4 setTarget(PickResult2 target) {
    // Logs only when debugging is on and the target is non-null.
    if(EventSource.debugEnabled && target != null) {
      Log.LOGGER.debug(STRINGS[10] + target);
    }

    this.target = target != null?new PickResult2(target):null;
    return this;
  }

  @Override
  public String toString() {
    // Nine keys, each rendered by collectProperties. The builder puts STRINGS[8] before every
    // line.
    String[] keys = new String[]{STRINGS[21], STRINGS[19], STRINGS[3], STRINGS[22], STRINGS[2], STRINGS[0], STRINGS[13], STRINGS[7], STRINGS[23]};
    StringBuilder builder = new StringBuilder();
    Iterator iterator = this.collectProperties(keys).iterator();

    while(iterator.hasNext()) {
      String property = (String)iterator.next();
      builder.append(STRINGS[8]).append(property);
    }

    return builder.toString();
  }

  /**
   * Gives one entry per key, in input order: the key, an empty string and the value joined by
   * spaces. So key "k" with value "v" gives "k  v", with two spaces between them.
   */
  public List<String> collectProperties(String[] keys) {
    ArrayList listOfStrings = new ArrayList();
    int count = keys.length;

    int index = 0;
    while(index < count) {
      String key = keys[index];
      // Each key starts with the fallback STRINGS[5] and keeps it unless a case below sets a
      // value, including when the object it reads is null.
      String value = STRINGS[5];

      // Keys are matched by hash first, then by equality.
      switch(key.hashCode()) {
      // A key gets its value only when its hashCode equals the case constant and it equals the
      // STRINGS entry checked there.
      case -1396445108:
        if(key.equals(STRINGS[6]) && this.settings != null) {
          value = this.settings.toString();
        }
        break;
      case -409095117:
        if(key.equals(STRINGS[15])) {
          value = Boolean.toString(this.locked);
        }
        break;
      case -257245929:
        if(key.equals(STRINGS[9]) && this.parent != null) {
          value = this.parent.describe();
        }
        break;
      case -156301769:
        if(key.equals(STRINGS[14]) && this.group != null) {
          value = this.group.getLinkedItem().getName();
        }
        break;
      case -70628618:
        if(key.equals(STRINGS[16])) {
          value = Boolean.toString(this.hidden);
        }
        break;
      case -56196978:
        if(key.equals(STRINGS[20])) {
          Item3 item = this.getRoot();
          if(item != null) {
            value = item.describe();
          }
        }
        break;
      case 416838343:
        if(key.equals(STRINGS[4]) && this.getTarget() != null) {
          value = this.getTarget().toString();
        }
        break;
      case 1081292027:
        if(key.equals(STRINGS[17])) {
          value = this.bounds.toString();
        }
        break;
      case 1264083402:
        if(key.equals(STRINGS[1]) && this.metadata != null) {
          value = this.metadata.describe();
        }
        break;
      case 1295281531:
        if(key.equals(STRINGS[11]) && this.front != null) {
          value = this.front.toString();
        }
        break;
      case 2017081381:
        if(key.equals(STRINGS[12]) && this.back != null) {
          value = this.back.toString();
        }
        break;
      }

      listOfStrings.add(String.join(" ", new CharSequence[]{key, "", value}));
      ++index;
    }

    return listOfStrings;
  }

  public boolean hasSettings() {
    // False both when settings is null and when it is not interactive.
    return this.settings != null && this.settings.isInteractive();
  }

  public boolean hasRoot() {
    return this.root != null;
  }

  /**
   * Any value is stored, null included. With debugging on, the new root is logged, by its linked
   * item's name when it is an Anchor2.
   */
  public void setRoot(@NonNull Item3 root1) {
    this.root = root1;
    if(EventSource.debugEnabled) {
      if(this.root != null) {
        if(this.root instanceof Anchor2) {
          Anchor2 anchor = (Anchor2)this.root;
          Log.LOGGER.error(STRINGS[24] + anchor.getLinkedItem().getName());
          return;
        }

        Log.LOGGER.error(STRINGS[25] + this.root.getName());
        return;
      }

      Log.LOGGER.error(STRINGS[18]);
    }

  }

  public boolean isTopView(ViewType viewType) {
    // Any null link in the settings, board, view chain gives false instead of an exception.
    try {
      return this.settings.board.getView().getViewMode().equals(ViewMode2.TOP_VIEW);
    } catch (NullPointerException exception) {
      return false;
    }
  }
}
