package unnamed;

import annotations.Nullable;

import geometry.Direction;
import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.RgbColor;

import java.awt.Color;
import java.awt.Graphics2D;

public class DimensionStyles {

  public static final RgbColor DEFAULT_PEN;
  public static final RgbColor HIGHLIGHT_PEN;
  public static final RgbColor SELECTED_PEN;
  public static final RgbColor HOVER_PEN;
  public static final RgbColor FOCUS_PEN;
  public static final RgbColor ACTIVE_PEN;

  public static final Color DEFAULT_COLOR;
  public static final Color HIGHLIGHT_COLOR;
  public static final Color SELECTED_COLOR;
  public static final RgbColor DISABLED_PEN;
  public static final RgbColor WARNING_PEN;
  public static final RgbColor ERROR_PEN;
  public static final Color GUIDE_COLOR;
  public static final Color LABEL_COLOR;
  public static final Color TEXT_COLOR;

  public static HandleBase primaryHandler;
  public static HandleBase secondaryHandler;

  private Projection state = null;
  public Projection getState() {
    return this.state;
  }
  public void setState(Projection state) {
    this.state = new Projection(state);
  }
  public ClashContext coordinateSystem = null;
  public float progress;
  public Object label = null;

  @Nullable
  private RenderConfig cache = new RenderConfig();
  public RenderConfig getCache() {
    return this.cache;
  }
  public boolean initialized = false;
  public PopupCallback kind = PopupCallback.DEFAULT;
  public DoublePoint3 startPoint = null;
  public DoublePoint3 endPoint = null;
  public DoubleVector3 dimensionOffset = null;
  public DoubleVector3 arcAxis = null;
  public double angle = 0d;

  public DoubleMatrix4 getMeasure() {
    return cache != null ? this.cache.getSource() : null;
  }
  public void setMeasure(DoubleMatrix4 measure) {
    if (cache != null) this.cache.setSource(measure);
  }

  private static final DimensionStyles INSTANCE;
  public static DimensionStyles getInstance() {
    return INSTANCE;
  }

  public void reset() {
    this.state = null;
    this.coordinateSystem = null;
    this.progress = 0f;
    this.label = null;
    this.cache = new RenderConfig();
    this.initialized = false;
    this.kind = PopupCallback.DEFAULT;
    this.startPoint = null;
    this.endPoint = null;
    this.dimensionOffset = null;
    this.arcAxis = null;
    this.angle = 0d;
  }

  public boolean begin(PopupCallback type, HandleBase gizmo, Item2 config, KeyContext ci) {
    if (initialized || null == config) return false;

    this.kind = type;
    this.setState(config.getProjection());
    if (cache != null) {
      this.cache.setOptions(type);
      this.cache.setParameters(ci);
      this.cache.setSource((DoubleMatrix4) null);
    }
    this.initialized = true;

    if (gizmo == null) {
      return false;
    }

    setMeasure(gizmo.getTransform());
    this.progress = gizmo.sizeFor(ci.viewer != null ? ci.viewer.getViewSettings() : null);
    this.coordinateSystem = config.getClashContext();
    this.startPoint = null;
    this.endPoint = null;
    this.dimensionOffset = null;
    this.arcAxis = null;
    this.angle = 0;

    return true;
  }

  public void setCache(RenderConfig cache) {
    this.cache = cache;
  }

  public void drawDimension(AppearanceProvider ao, Graphics2D g2) {
    int[] flags = PopupCallback.controlFlags();
    DoubleMatrix4 handle = this.cache != null ? this.cache.getSource() : null;
    if (handle == null) return;
    if (this.state == null) return;

    // picks the fill colour from the label; without flags a match falls through to the last colour
    String text = this.label != null ? (String)this.label : "";
    Color fillColor = Color.WHITE;
    int entry = -1;
    if (text.equals(keys[2])) {
      entry = 0;
    } else if (text.equals(keys[1])) {
      entry = 1;
    } else if (text.equals(keys[6])) {
      entry = 2;
    } else if (text.equals(keys[3])) {
      entry = 3;
    } else if (text.equals(keys[5])) {
      entry = 4;
    } else if (text.equals(keys[4])) {
      entry = 5;
    }
    switch(entry) {
      case 0:
        fillColor = SELECTED_COLOR;
        if (flags != null) {
          break;
        }
      case 1:
        fillColor = HIGHLIGHT_COLOR;
        if (flags != null) {
          break;
        }
      case 2:
        fillColor = DEFAULT_COLOR;
        if (flags != null) {
          break;
        }
      case 3:
        fillColor = DEFAULT_COLOR;
        if (flags != null) {
          break;
        }
      case 4:
        fillColor = HIGHLIGHT_COLOR;
        if (flags != null) {
          break;
        }
      case 5:
        fillColor = SELECTED_COLOR;
    }

    FloatPoint3 pos = new FloatPoint3(this.state.getOrigin());
    if (startPoint == null) return;
    DoublePoint3 p = new DoublePoint3(pos);
    DoublePoint3 p2 = new DoublePoint3(startPoint);
    DoublePoint3 p3 = new DoublePoint3(p2);
    handle.transform(p3);
    DoublePoint3 screenP = ClashContext.projectPoint(p, this.coordinateSystem);
    DoublePoint3 screenP2 = ClashContext.projectPoint(p2, this.coordinateSystem);
    DoublePoint3 screenP3 = ClashContext.projectPoint(p3, this.coordinateSystem);
    DoublePoint3 dimP = ClashContext.projectPoint(new DoublePoint3(VectorMath.midpoint(p2, p3)), this.coordinateSystem);

    if (this.arcAxis != null) {
      IconLoader2.drawArc(screenP, screenP2, screenP3, (float) Math.abs(angle), fillColor, ao, g2);
      IconLoader2.drawLabel(dimP, CollectionUtils.formatNumber(angle, 2), true, true, StyleAppearances.LABEL_TEXT_STYLE, StyleAppearances.LABEL_BOX_STYLE, 0, 0, 5, null, ao, g2, true);
      if (null != flags) return;
    }

    if (dimensionOffset != null) {
      String dist = CollectionUtils.formatDimension(state.componentX((Direction) dimensionOffset), state.componentY(dimensionOffset), state.componentZ(dimensionOffset), keys[0], Converter.LENGTH.getUnit());
      IconLoader2.drawLine(screenP2.x, screenP2.y, screenP2.z, screenP3.x, screenP3.y, screenP3.z, false, true, 0, true, true, StyleAppearances.LINE_STYLE, StyleAppearances.LINE_STYLE, null, null, null, null, ao, g2);
      IconLoader2.drawLabel(dimP, dist, true,true, StyleAppearances.LABEL_TEXT_STYLE, StyleAppearances.LABEL_BOX_STYLE, 0, 0, 5, null, ao, g2, true);
    }
  }

  public static void drawAngle(DoublePoint3 vertex, DoublePoint3 first, DoublePoint3 second, double size, Color color, ClashContext cs, AppearanceProvider ao, Graphics2D g2) {
    if (null == vertex || null == first || null == second) return;
    DoubleVector3 va = VectorMath.direction(vertex, first);
    if (null == va) return;
    DoubleVector3 vb = VectorMath.direction(vertex, second);
    if (null == vb) return;
    double angle = Matrices.angleBetween(va, vb);
    DoublePoint3 pa = VectorMath.pointAlong(vertex, va, size);
    DoublePoint3 pb = VectorMath.pointAlong(vertex, vb, size);
    IconLoader2.drawArc(ClashContext.projectCoordinates(vertex.x, vertex.y, vertex.z, cs),
        ClashContext.projectCoordinates(pa.x, pa.y, pa.z, cs),
        ClashContext.projectCoordinates(pb.x, pb.y, pb.z, cs),
        (float)Math.abs(angle), color, ao, g2);
    String label = CollectionUtils.formatNumber(angle, 2);
    DoublePoint3 labelPos = VectorMath.midpoint(pa, pb);
    IconLoader2.drawLabel(ClashContext.projectCoordinates(labelPos.x, labelPos.y, labelPos.z, cs), label, true, true, StyleAppearances.LABEL_TEXT_STYLE, StyleAppearances.LABEL_BOX_STYLE, 0, 0, 5, null, ao, g2, true);
  }

  @Nullable
  public PropertyBag getHandle() {
    return this.getCache() == null ? null : this.getCache().legacyValues;
  }


  private static final String[] keys;

  static {
    String[] keysArray = new String[7];
    int counter = 0;
    String keysString = "";
    int keysLength = keysString.length();
    char chunkSize = '\u0002';
    int idx = -1;
    int xorKey = 51;
    boolean secondPart = false;

    while (true) {
      idx++;
      char[] chars = keysString.substring(idx, idx + chunkSize).toCharArray();
      int charIndex = 0;
      do {
        int key;
        switch(charIndex % 7) {
          case 0:
            key = 51;
            break;
          case 1:
            key = 11;
            break;
          case 2:
            key = 77;
            break;
          case 3:
            key = 103;
            break;
          case 4:
            key = 114;
            break;
          case 5:
            key = 56;
            break;
          default:
            key = 51;
        }

        chars[charIndex] = (char)(chars[charIndex] ^ (xorKey ^ key));
        charIndex++;
      } while (charIndex < chars.length);

      keysArray[counter++] = new String(chars).intern();
      if ((idx += chunkSize) < keysLength) {
        chunkSize = keysString.charAt(idx);
        continue;
      }
      if (secondPart) {
        break;
      }
      // the remaining keys come from a second encoded string
      keysString = "";
      keysLength = keysString.length();
      chunkSize = '\u0006';
      idx = -1;
      xorKey = 104;
      secondPart = true;
    }

    keys = keysArray;
    DEFAULT_PEN = StyleAppearances.PRIMARY_PEN;
    HIGHLIGHT_PEN = StyleAppearances.SECONDARY_PEN;
    SELECTED_PEN = StyleAppearances.TERTIARY_PEN;
    HOVER_PEN = StyleAppearances.PRIMARY_PEN;
    FOCUS_PEN = StyleAppearances.TERTIARY_PEN;
    ACTIVE_PEN = StyleAppearances.SECONDARY_PEN;
    DEFAULT_COLOR = StyleAppearances.PRIMARY_COLOR;
    HIGHLIGHT_COLOR = StyleAppearances.SECONDARY_COLOR;
    SELECTED_COLOR = StyleAppearances.TERTIARY_COLOR;
    DISABLED_PEN = StyleAppearances.PRIMARY_PEN;
    WARNING_PEN = StyleAppearances.TERTIARY_PEN;
    ERROR_PEN = StyleAppearances.SECONDARY_PEN;
    GUIDE_COLOR = StyleAppearances.PRIMARY_COLOR;
    LABEL_COLOR = StyleAppearances.TERTIARY_COLOR;
    TEXT_COLOR = StyleAppearances.SECONDARY_COLOR;
    primaryHandler = new AxisGizmo();
    secondaryHandler = new HandleGizmo();
    INSTANCE = new DimensionStyles();
  }
}
