package unnamed;

/**
 * The result of one pick: vertex, edge and face indices for scene and overlay (-1 for none), a
 * detail object, the canvas, and the screen rows measured for the picked item.
 */
public class PickState2 {

  /** Detail pick target, or null. */
  private Object detail = null;

  /** Scene vertex index, or -1. */
  private int sceneVertex = -1;

  /** Scene edge index, or -1. */
  private int sceneEdge = -1;

  /** Scene face index, or -1. */
  private int sceneFace = -1;

  /** Overlay vertex index, or -1. */
  private int overlayVertex = -1;

  /** Overlay edge index, or -1. */
  private int overlayEdge = -1;

  /** Overlay face index, or -1. */
  private int overlayFace = -1;

  /** The canvas used for this pick. */
  private org.jogamp.java3d.Canvas3D canvas = null;

  /** Screen rows of the picked item's bottom, top and centre under the cursor, or -1; its height in rows. */
  private int low = -1;
  private int high = -1;
  private int center = -1;
  /**
   * span starts at 0, not -1, and isValid ignores it.
   */
  private int span = 0;

  /** The view or data the rows were measured on. */
  private Object board = null;

  public Object getDetail() {

    return detail;
  }

  public int getSceneVertex() {

    return sceneVertex;
  }

  public int getSceneEdge() {

    return sceneEdge;
  }

  public int getSceneFace() {

    return sceneFace;
  }

  public int getOverlayVertex() {

    return overlayVertex;
  }

  /** Returns the canvas used for this pick, or null. */
  public org.jogamp.java3d.Canvas3D getCanvas() {

    return canvas;
  }

  /** Sets the canvas used for this pick. */
  public void setCanvas(org.jogamp.java3d.Canvas3D canvas) {

    this.canvas = canvas;
  }

  public void setDetail(Object detail) {

    this.detail = detail;
  }

  public void setSceneVertex(int vertex) {

    this.sceneVertex = vertex;
  }

  public void setSceneEdge(int edge) {

    this.sceneEdge = edge;
  }

  public void setSceneFace(int face) {

    this.sceneFace = face;
  }

  public void setOverlayVertex(int vertex) {

    this.overlayVertex = vertex;
  }

  public void setLow(int row) {

    this.low = row;
  }

  public void setHigh(int row) {

    this.high = row;
  }

  public void setCenter(int row) {

    this.center = row;
  }

  public void setSpan(int rows) {

    this.span = rows;
  }

  public void setBoard(Object board) {

    this.board = board;
  }

  /** Returns true if the item's bottom, top and centre rows were all found under the cursor. */
  public boolean isValid() {

    // Only the three rows count; a state with no pick target can still be valid.
    return low != -1 && high != -1 && center != -1;
  }

  /** Resets all indices to -1 and clears detail and canvas. */
  public void reset() {

    // Any field added to the class must also be cleared here and copied in copyFrom, or values
    // from an earlier pick carry over.
    this.sceneVertex = -1;
    this.sceneEdge = -1;
    this.sceneFace = -1;
    this.overlayVertex = -1;
    this.overlayEdge = -1;
    this.overlayFace = -1;
    this.canvas = null;
    this.detail = null;
    this.low = -1;
    this.high = -1;
    this.center = -1;
    this.span = 0;
    this.board = null;
  }

  /** Copies all fields from the given PickState2. */
  public void copyFrom(PickState2 other) {

    // Reference fields (canvas, detail, board) end up shared with other, not duplicated; a null
    // other throws.
    this.sceneVertex = other.sceneVertex;
    this.sceneEdge = other.sceneEdge;
    this.sceneFace = other.sceneFace;
    this.overlayVertex = other.overlayVertex;
    this.overlayEdge = other.overlayEdge;
    this.overlayFace = other.overlayFace;
    this.canvas = other.canvas;
    this.detail = other.detail;
    this.low = other.low;
    this.high = other.high;
    this.center = other.center;
    this.span = other.span;
    this.board = other.board;
  }

  /** Returns true if any pick target has been set. */
  public boolean hasAnyTarget() {

    // The rows, canvas and board never count as targets.
    return overlayVertex != -1
        || overlayEdge != -1
        || overlayFace != -1
        || sceneVertex != -1
        || sceneEdge != -1
        || sceneFace != -1
        || detail != null;
  }

  /** Returns true if any scene-level target has been set. */
  public boolean hasSceneTarget() {

    // detail counts as a scene target, matching how matches only compares it under SCENE.
    return sceneVertex != -1 || sceneEdge != -1 || sceneFace != -1 || detail != null;
  }

  /** Returns true if any overlay-level target has been set. */
  public boolean hasOverlayTarget() {

    return overlayVertex != -1 || overlayEdge != -1 || overlayFace != -1;
  }

  /** Checks if this state matches the given PickKey's level, index, and scope. */
  public boolean matches(PickKey key) {

    // A null key or an index of -1 never matches, even at DETAIL level, where the index is
    // otherwise unused.
    if (key == null) {
      return false;
    } else if (key.index == -1) {
      return false;
    }

    // The loops only locate key.level and key.scope among the enum values; a null level or scope
    // finds nothing and gives false.
    for (PickLevel type : PickLevel.values()) {
      if (type == key.level) {
        for (PickScope sec : PickScope.values()) {
          if (sec == key.scope) {
            // With scope NONE no inner case returns, so control runs on through the later cases
            // and the method ends with false.
            switch (type) {
              case VERTEX:

                switch (sec) {
                  case SCENE:
                    return sceneVertex == key.index;
                  case OVERLAY:
                    return overlayVertex == key.index;
                }

              case EDGE:

                switch (sec) {
                  case SCENE:
                    return sceneEdge == key.index;
                  case OVERLAY:
                    return overlayEdge == key.index;
                }

              case FACE:

                switch (sec) {
                  case SCENE:
                    return sceneFace == key.index;
                  case OVERLAY:
                    return overlayFace == key.index;
                }

              case DETAIL:

                switch (sec) {
                  case SCENE:
                    // Identity comparison: an equal but distinct target object does not match.
                    return detail == key.target;
                  case OVERLAY:
                    // The overlay has no detail target.
                    return false;
                }
            }
          }
        }
      }
    }
    return false;
  }

  /** Returns a summary of all non-default pick indices and detail. */
  @Override
  public String toString() {

    // With no target the whole text is the label in slot 5.
    if (!hasAnyTarget()) {
      return labels[5];
    }

    // Parts follow a fixed order, each label directly followed by its value with no separator
    // added here; the scene face uses slot 6, after the overlay slots 2 to 4.
    String result = "";

    if (sceneVertex != -1) {
      int v = sceneVertex;
      result += labels[0] + v;
    }
    if (sceneEdge != -1) {
      int e = sceneEdge;
      result += labels[1] + e;
    }
    if (sceneFace != -1) {
      int f = sceneFace;
      result += labels[6] + f;
    }
    if (overlayVertex != -1) {
      int v = overlayVertex;
      result += labels[2] + v;
    }
    if (overlayEdge != -1) {
      int e = overlayEdge;
      result += labels[3] + e;
    }
    if (overlayFace != -1) {
      int f = overlayFace;
      result += labels[4] + f;
    }
    if (detail != null) {
      String d = detail.toString();
      result += labels[7] + d;
    }

    return result;
  }

  /**
   * Eight labels, filled once by the static block below; toString reads them by slot.
   */
  private static final String[] labels;

  // Decodes the label strings from two encoded sources.
  static {
    String[] values = new String[8];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char segmentLength = (char) 8;
    int offset = -1;
    outer:
    while (true) {
      int seed = 121;
      offset += 1;
      String segment = data.substring(offset, offset + segmentLength);
      int phase = -1;
      while (true) {
        char[] chars = segment.toCharArray();
        int length = chars.length;
        for (int i = 0, key = seed; i < length; i++) {
          while (true) {
            chars[i] ^=
                (key
                    ^ ((i % 7) == 0
                        ? 67
                        : ((i % 7) == 1
                            ? 16
                            : ((i % 7) == 2
                                ? 12
                                : ((i % 7) == 3
                                    ? 69
                                    : ((i % 7) == 4
                                        ? 92
                                        : ((i % 7) == 5 ? 62 : 21)))))));
            if (key != 0) {
              break;
            }
          }
        }
        switch (phase) {
          case 0:
            values[count++] = new String(chars).intern();
            if ((offset += segmentLength) < dataLength) {
              segmentLength = data.charAt(offset);
              break;
            }
            break outer;
          default:
            values[count++] = new String(chars).intern();
            if ((offset += segmentLength) < dataLength) {
              segmentLength = data.charAt(offset);
              continue outer;
            }
            data = "";
            dataLength = data.length();
            segmentLength = (char) 8;
            offset = -1;
            break;
        }
        seed = 31;
        offset += 1;
        segment = data.substring(offset, offset + segmentLength);
        phase = 0;
      }
    }
    labels = values;
  }
}
