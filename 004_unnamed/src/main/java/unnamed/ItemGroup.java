package unnamed;

import app.IsolationMode;
import filters.PredicateFactory;

import annotations.NotNull;
import annotations.Nullable;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;

public class ItemGroup extends CacheEntry implements PropertyRow {
  protected static final String LABEL;
  private static final String[] STRINGS;
  @Nullable protected CacheEntry child;
  protected IsolationMode isolation = IsolationMode.NONE;
  private boolean drawShape = false;
  protected float radius;

  public static final int CLASS_ID = 3427;

  // Decodes the string table.
  static {
    String[] strings = new String[28];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\u000b';
    int position = -1;
    int key = 73;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 80;
            break;
          case 1:
            mask = 114;
            break;
          case 2:
            mask = 32;
            break;
          case 3:
            mask = 81;
            break;
          case 4:
            mask = 62;
            break;
          case 5:
            mask = 61;
            break;
          default:
            mask = 97;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((position += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      encoded = "";
      encodedLength = "".length();
      chunkLength = '\n';
      position = -1;
      key = 11;
      lastPart = true;
    }
    STRINGS = strings;
    LABEL = STRINGS[17];
  }

  @Override
  public Stream<PropertyKey3> getItemStream() {
    return Stream.concat(
        super.getItemStream(),
        Stream.of(NodeVisibility.values())
    );
  }

  public ItemGroup() {}

  public ItemGroup(@Deprecated @Nullable AppContext4 app, @Nullable CacheEntry parent) {
    super(app, parent == null ? null : parent.getContainer());
    if (parent == null) {
      return;
    }
    setChild(parent);
  }

  @Override
  public void setTransform(geometry.Matrix2 s1) {
    if (child != null) child.setTransform(s1);
  }

  @Override
  public geometry.Matrix2 getBoundsMin() {
    return child != null ? child.getBoundsMin() : Matrices.identity();
  }

  @Override
  public geometry.Matrix2 getBoundsMax() {
    return child != null ? child.getBoundsMax() : Matrices.identity();
  }

  @Override
  public boolean containsPoint(float x, float y, float zc, boolean flag) {
    return child != null && child.containsPoint(x, y, zc, flag);
  }

  @Override
  public geometry.FloatPoint3 getOutline() {
    return child != null ? child.getOutline() : null;
  }

  @Override
  public int getTypeId() {
    return ItemGroup.CLASS_ID;
  }

  @Override
  public boolean isReady() {
    return child != null && child.isReady();
  }

  @Override
  public void computeBounds() {
    if (!isReady()) return;
    localBounds = new Body();
    worldBounds = new Body();
    if (child != null) {
      child.computeBounds();
      localBounds.set(child.getLocalBounds());
      worldBounds.set(child.getWorldBounds());
      child.setDrawnIn3d(isDrawShape() && isDrawnIn3d(), false);
      child.setDrawnInMap(isDrawShape() && isDrawnInMap(), false);
      child.setDrawn(isDrawShape() && isDrawn(), false);
    }
    if (Body.isValid(localBounds)) {
      radius = 1.1f * getScaleFactor() * (float) Math.min(localBounds.getSizeX(), Math.max(localBounds.getSizeY(), localBounds.getSizeZ()));
    }
    refresh();
    update();
  }

  @Override
  public void parseEntries(List<String> lines, ItemIndex index) {
    List<String> unparsedLines = new ArrayList<>();
    boolean unparsed = false;
    Matrix2 posMatrix = Matrices.identity();
    for (final String it : lines) {
      String[] fields = it.split(STRINGS[18]);
      String name = fields[0];
      if (name.equals(STRINGS[2])) {
        isolation = IsolationMode.parse(fields[1].trim());
      } else if (name.equals(STRINGS[14])) {
        unparsed = true;
      } else if (name.equals(STRINGS[16])) {
        unparsed = false;
        CacheEntry child = ItemParser.parse(unparsedLines, appContext);
        child.init();
        setChild(child);
      } else if (name.equals(STRINGS[11]) || name.equals(STRINGS[22])
          || name.equals(STRINGS[19]) || name.equals(STRINGS[23])) {
        // Outside a child block these lines describe this group's own matrix
        if (!unparsed) {
          Matrices.parse(fields, posMatrix);
        } else {
          unparsedLines.add(it);
        }
      } else if (unparsed) {
        unparsedLines.add(it);
      }
    }

    computeBounds();
    notifyChanged(true);
    refresh();
  }

  @Override
  public void notifyChanged(boolean b) {
    super.notifyChanged(b);
    if (b) {
      PredicateFactory deb = LayerModel.getFilterController();
      if (deb != null) deb.itemChanged(this);
    }
  }

  @Override
  public List<String> describe() {
    List<String> ret = new ArrayList<>();
    if (child != null) {
      ret.add(STRINGS[3]);
      final String type = String.valueOf(child.getTypeId());
      ret.add(STRINGS[25] + type);
      ret.add(STRINGS[9]);
      List<String> childEntries = child.describe();
      if (childEntries != null) {
        ret.addAll(childEntries);
      }
      ret.add(STRINGS[10]);
      ret.add(STRINGS[7]);
    }
    String iso = isolation.toString();
    ret.add(STRINGS[15] + iso);
    return ret;
  }

  @Override
  public boolean isAcceptedBy(DragHandle t, AppearanceProvider p) {
    return false;
  }

  @Override
  public geometry.FloatPoint3 getChildAt(int a, boolean b) {
    return null;
  }

  @Override
  public int getChildCount() {
    return 0;
  }

  @Override
  public String getTypeName() {
    return STRINGS[27];
  }

  public IsolationMode getIsolation() {
    return isolation;
  }

  @Override
  public BranchGroup buildScene(AppearanceProvider p) {
    if (p == null || child == null) return null;
    final Matrix2 childMatrix = child.getMatrix();
    final Matrix2 myMatrix = Matrices.inverse(getMatrix());
    final Matrix2 productMatrix = Matrices.multiply(new Matrix2[]{myMatrix, childMatrix});
    BranchGroup bg = new BranchGroup();
    final TransformGroup tg = TransformFactory.create(productMatrix, false);
    tg.setUserData(this);
    bg.addChild(tg);
    if (isDrawShape()) {
      final Shape3D shape3D = createShape(child, p);
      if (shape3D != null) {
        tg.addChild(shape3D);
      }
    }
    return bg;
  }

  protected boolean isDrawShape() {
    return drawShape;
  }

  @Override
  public int getFaceCount() {
    return child == null ? 0 : child.getFaceCount();
  }

  @Override
  public int getEdgeCount() {
    return child == null ? 0 : child.getEdgeCount();
  }

  @Override
  public int getVertexCount() {
    return child == null ? 0 : child.getVertexCount();
  }

  @Override
  public int getNormalCount() {
    return child == null ? 0 : child.getNormalCount();
  }

  @Override
  public void save(final @NotNull Layout l) {
    try {
      DataOutputStream d = l.getOutput();
      boolean hasChild;
      Matrices.write(Matrices.identity(), d, l.getVersion(), l.getFlags());
      d.writeFloat(getTransparency());
      hasChild = child != null;
      d.writeBoolean(hasChild);
      if (hasChild) child.writeTo(l);
    } catch (Exception e) {
      Log.logger.error(STRINGS[24] + Log.stackTrace(e));
    }
  }

  protected final void setChild(@Nullable CacheEntry child) {
    this.child = child;
    if (this.child != null) this.child.setFade(0.2f, false);
  }

  @Override
  public boolean load(DataInputStream d, String userObjectUp, String userObjectDown) {
    try {
      Matrices.read(d, false);
      setTransparency(d.readFloat(), false);
      child = null;
      if (d.readBoolean()) {
        setChild(ItemParser.read(d, appContext, userObjectUp, userObjectDown, null));
        child.setColor(getColor(), false, false);
      }
      computeBounds();
      notifyChanged(true);
      return true;
    } catch (Exception v) {
      Log.logger.error(STRINGS[5] + v.toString());
      Log.logger.error(Log.stackTrace(v));
      return false;
    }
  }

  @Override
  public MeshData pickRay(boolean dragMode, boolean b, double xv, int pickRayNumber,
                                      double yv, boolean ss1, boolean ss3) {
    return null;
  }

  @Override
  public boolean isSelectable() {
    return false;
  }

  @Nullable
  public static <C extends ItemGroup> C createFrom(
      @Nullable CacheEntry l,
      @Nullable Class<C> childClass
  ) {
    if (l == null || childClass == null) return null;
    if (l.getScene() == null) return null;
    AnchorLink n = l.getScene().getActiveLayer(true);
    if (n == null || n.isReadOnly()) n = l.getScene().getDefaultLayer();
    if (n == null) return null;
    String uov = l.getFileName();
    CacheEntry newChildEntryInNewSection = Entity.fork(l, uov + STRINGS[0]);
    l.getScene().add(newChildEntryInNewSection, true);
    String childName = l.getName() + STRINGS[6];
    final C returnedChild = setupNode(newChildEntryInNewSection, childClass, childName, n);
    l.setVisible(false, true);
    AppContext3.getInstance().select(returnedChild);
    return returnedChild;
  }

  public static <C extends ItemGroup> C setupNode(
      CacheEntry newChildEntryInNewSection,
      Class<C> childClass,
      String childName,
      AnchorLink n
  ) {
    C returnedChild = instantiate(newChildEntryInNewSection, childClass);
    if (returnedChild == null) return returnedChild;
    returnedChild.setName(childName, false);
    returnedChild.attach(n, null, true, false, false, true);
    returnedChild.init();
    returnedChild.update();
    Log.logger.debug(STRINGS[13] + newChildEntryInNewSection.getWorldBounds());
    Log.logger.debug(STRINGS[21] + returnedChild.getWorldBounds());
    n.getDocument().getEvents().fire(ChangeType.ITEM_ADDED, n.getDocument(), false, returnedChild);
    return returnedChild;
  }

  @Nullable
  public static <C extends ItemGroup> C instantiate(CacheEntry newChildEntryInNewSection, Class<C> childClass) {
    try {
      C group1 = childClass.getConstructor(AppContext4.class, CacheEntry.class)
          .newInstance(AppContext4.getCurrent(), newChildEntryInNewSection);
      group1.init();
      group1.update();
      return group1;
    } catch (Exception e) {
      Log.logger.error(Log.stackTrace(e));
      return null;
    }
  }

  @Override
  public void onFlagChanged(@NotNull DrawMode p, boolean b, boolean v) {
    super.onFlagChanged(p, b, v);
    if (child == null) return;
    // Each case falls through into the narrower ones below it
    switch (p) {
      case DRAWN:
        child.setDrawn(isDrawShape() && isDrawn(), v);
      case DRAWN_IN_3D:
        child.setDrawnIn3d(isDrawShape() && isDrawnIn3d(), v);
      case DRAWN_IN_MAP:
        child.setDrawnInMap(isDrawShape() && isDrawnInMap(), v);
        break;
      default:
        break;
    }
  }

  @Override
  public void onRemoved(boolean b) {
    PredicateFactory deb = LayerModel.getFilterController();
    if (deb != null) deb.itemRemoved(this);
    super.onRemoved(b);
  }

  public static ItemGroup createWithIsolation(@NotNull CacheEntry l,
                                              boolean fork, IsolationMode isolationMode) {
    CacheEntry newChildEntryInNewSection = fork ? Entity.fork(l, l.getFileName() + STRINGS[4]) : l;
    String childName = l.getName() + STRINGS[8];
    ItemGroup newChildGroup = new ItemGroup(null, newChildEntryInNewSection);
    newChildGroup.setIsolation(isolationMode);
    newChildGroup.setName(childName, false);
    newChildGroup.init();
    return newChildGroup;
  }

  public void setIsolation(IsolationMode isolation) {
    this.isolation = isolation;
    markModified(false);
  }

  @Override public Access getAccess(PropertyKey3 k, Object value) {
    NodeVisibility mode = k.unwrap(NodeVisibility.class);
    if (mode != null) {
      return isReadOnly() ? Access.READ_ONLY : Access.ENABLED;
    }
    return super.getAccess(k, value);
  }

  @Override public boolean setAccessFlag(PropertyKey3 k, Object newValue, boolean transformedStatus) {
    NodeVisibility mode = k.unwrap(NodeVisibility.class);
    if (mode == null) return super.setAccessFlag(k, newValue, transformedStatus);
    Object oldValue = getAccessValue(k);
    boolean result = false;
    switch (mode) {
      case ISOLATE:
      case EXCLUDE:
      case IGNORE:
        if (Boolean.TRUE.equals(newValue)) {
          setIsolation(mode == NodeVisibility.ISOLATE ? IsolationMode.ISOLATE : mode == NodeVisibility.EXCLUDE ? IsolationMode.EXCLUDE : IsolationMode.NONE);
        }
        result = true;
        break;
      default:
        Log.logger.error(STRINGS[1] + getClass().getSimpleName() + STRINGS[26] + k + "");
    }
    if (result) {
      firePropertyChange(k, oldValue, true, transformedStatus, transformedStatus);
    }
    return result;
  }

  @Override public Object getAccessValue(PropertyKey3 k) {
    NodeVisibility mode = k.unwrap(NodeVisibility.class);
    if (mode == null) return super.getAccessValue(k);
    switch (mode) {
      case ISOLATE:
        return getIsolation() == IsolationMode.ISOLATE ? true : false;
      case EXCLUDE:
        return getIsolation() == IsolationMode.EXCLUDE ? true : false;
      case IGNORE:
        return getIsolation() == IsolationMode.NONE ? true : false;
      default:
        Log.logger.error(STRINGS[12] + getClass().getSimpleName() + STRINGS[20] + k + "");
    }
    return null;
  }

  @Override
  public void setHighlighted(boolean b) {}

  @Override
  public void reset() {}

  @Override
  public boolean isEditable() {
    return false;
  }

  @Override
  public boolean isExportable() {
    return true;
  }

  @Override public boolean isSaveEnabled() {
    return AppContext4.query(context -> context.canSave(), Boolean.valueOf(false));
  }

  @Override
  public boolean isCollidable() {
    return false;
  }

  @Override
  public int getDimension() {
    return 3;
  }

  @Override
  public boolean writeBounds(ByteBuffer b) {
    b.putFloat((float) localBounds.getSizeX() / 2);
    b.putFloat((float) localBounds.getSizeZ() / 2);
    b.putFloat((float) localBounds.getSizeY() / 2);
    return true;
  }

  @Override
  public boolean isTransformable() {
    return true;
  }

  @Override
  public boolean containsPoint3d(double x, double y, double z) {
    if (child == null) return false;
    else return child.containsPoint3d(x, y, z);
  }

  @Override
  public double distanceTo(double x, double y, double z) {
    if (child == null) return Double.POSITIVE_INFINITY;
    else return child.distanceTo(x, y, z);
  }

  @Override
  public boolean intersectsBox(Body b) {
    return child != null && Body.isValid(b) && child.intersectsBox(b);
  }

  @Override
  public BufferContext pick(DoublePoint3 pickerPosition_,
                                              DoubleVector3 dir_) {
    if (child == null) return null;
    return child.pick(pickerPosition_, dir_);
  }
}
