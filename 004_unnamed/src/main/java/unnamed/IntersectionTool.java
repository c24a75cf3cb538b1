/*
 * Turns a picked sphere and a picked curve into two spherical caps, split by a plane perpendicular
 * to the curve's direction. loadCandidates asks for the sphere first and the curve second, and
 * canAccept checks the curve when it fills the second slot. produceValue hands both items to the
 * static computeIntersections and then attaches each returned cap to the active entity.
 * computeIntersections can also be called on its own: it returns null for an invalid curve and an
 * empty array when the plane misses the sphere.
 */
package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Point2;
import geometry.Scratch;

import java.util.List;

import javax.swing.JToolBar;

public class IntersectionTool extends AsyncAction
{
  /**
   * Text table filled once by the static initializer and read by index for icons, the label, log
   * messages and cap names.
   */
  private static final String[] messages;

  
  public IntersectionTool(final List<MenuEntry> list, final int n) {
    super(list, n);
  }
  
  
  public IntersectionTool(final JToolBar list, final int n) {
    super(list, n);
  }
  
  
  public IntersectionTool(final int n, final List<ButtonFactory> list) {
    super(n, list);
  }
  
  
  @Override
  public List<ServiceBinding> loadCandidates() {
    // Slot order matters: slot 0 must hold a SphereItem and slot 1 a Curve, because canAccept and
    // produceValue cast items by these positions.
    return ListUtil.asList(new ServiceBinding[] {new ServiceBinding(SphereItem.class, new Messages(IntersectionTool.messages[4]), IntersectionTool.messages[6]), new ServiceBinding(Curve.class, new Messages(IntersectionTool.messages[0]), IntersectionTool.messages[5])});
  }
  
  
  @Override
  public Messages getIcon() {
    return new Messages(IntersectionTool.messages[7]);
  }
  
  
  @Override
  public String getLabel() {
    return IntersectionTool.messages[1];
  }
  
  
  @Override
  public boolean canAccept(final Object o) {
    if (!super.canAccept(o)) {
      return false;
    }
    // selectedIndex 1 means the curve slot is being filled, so only the second pick is checked for
    // validity; the sphere passes on the superclass checks alone.
    if (this.selectedIndex == 1 && !((Curve)o).isValid()) {
      Log.log.error(IntersectionTool.messages[9]);
      return false;
    }
    return true;
  }
  
  
  @Override
  public Object produceValue() {
    int modeOffset = loopEntryFlag();
    final SphereItem sphereItem = (SphereItem)this.items.get(0);
    // A null result means the curve was invalid and has already been logged; it is passed through,
    // so no caps are created.
    final IntersectionCap[] computeIntersections = computeIntersections(sphereItem, (Curve)this.items.get(1));
    if (computeIntersections == null) {
      return null;
    }
    int i = 0;
    // a non-zero flag runs the body once before the bound is checked
    while ((0 != modeOffset) || i < computeIntersections.length) {
      final IntersectionCap intersection = computeIntersections[i];
      // Each cap joins the active entity with the sphere's layer attribute before update refreshes
      // it.
      intersection.assign(Entity.active(), sphereItem.getLayerAttribute());
      intersection.update();
      ++i;
      modeOffset = 0;
    }
    return computeIntersections;
  }
  
  
  public static IntersectionCap[] computeIntersections(final SphereItem sphereItem, final Curve label) {
    int modeOffset = loopEntryFlag();
    if (!label.isValid()) {
      Log.log.error(IntersectionTool.messages[3]);
      return null;
    }
    final IntersectionCap[] array = new IntersectionCap[2];
    final Project2 cp = sphereItem.getProject();
    array[0] = new IntersectionCap(AppContext4.getMainWindow(), cp);
    array[1] = new IntersectionCap(AppContext4.getMainWindow(), cp);
    final double z = sphereItem.getRadius(true);
    // Position and direction are moved from the curve's project into the sphere's project, so the
    // center, radius and line all share one frame.
    final DoublePoint3 a = AppState.convertPoint(new DoublePoint3(label.getPosition()), label.getProject(), cp);
    final DoubleVector3 a2 = AppState.convertVector(label.getDirection(), label.getProject(), cp);
    final FloatPoint3 m = sphereItem.getCenter();
    final DoublePoint3 doublePoint3 = new DoublePoint3(m);
    final DoublePoint3 doublePoint4 = new DoublePoint3();
    // b is used as the signed distance of the cutting plane from the center along the direction;
    // the miss test, the cap heights and the cap centers all depend on it.
    final double b = VectorMath.closestApproach(a.x, a.y, a.z, a2.x, a2.y, a2.z, doublePoint3.x, doublePoint3.y, doublePoint3.z, a2.x, a2.y, a2.z, doublePoint4);
    final double n = z;
    // A plane at or beyond the radius meets the sphere in at most one point, so no caps are made;
    // this empty array differs from the null returned for an invalid curve.
    if (Math.abs(b) >= n) {
      return new IntersectionCap[0];
    }
    // Radius of the circle where the plane cuts the sphere: for radius 5 and b = 3 it is sqrt(25 -
    // 9) = 4.
    final double sqrt = Math.sqrt(n * n - b * b);
    float n2 = 1.0f;
    int i = 0;
    // a non-zero flag runs the body once before the bound is checked
    while ((0 != modeOffset) || i < 2) {
      // n2 is +1 on the first pass and -1 on the second, so the cap heights are r + b and r - b
      // and always sum to the diameter; with r = 5 and b = 3 they are 8 and 2.
      array[i].setOffset((float)(n + b * n2), true);
      array[i].setCircleRadius((float)sqrt, true);
      array[i].setSphereRadius((float)z, true);
      array[i].setName(IntersectionTool.messages[8] + (i + 1) + " " + sphereItem.getDisplayName() + IntersectionTool.messages[2] + label.getDisplayName(), false);
      final FloatPoint3 floatPoint3 = new FloatPoint3(m);
      // The shift is the current direction times b * n2; the direction and the sign flip together
      // between passes, so both caps get the same center point.
      floatPoint3.add(VectorMath.scaled(new Scratch(a2), (float)b * n2));
      array[i].setCenter((Point2)floatPoint3, true);
      // The shared direction vector is reversed in place, so the first cap's normal is the
      // reversed curve direction and the second cap's is the original one.
      a2.scale(-1.0);
      array[i].setNormal(a2);
      n2 *= -1.0f;
      ++i;
      modeOffset = 0;
    }
    return array;
  }
  
  
  @Override
  protected Result computeResultFor(final Object o) {
    // The sphere is deselected before the superclass builds the result.
    final SphereItem sphereItem = (SphereItem)this.items.get(0);
    if (sphereItem != null) {
      sphereItem.setSelected(false, true);
    }
    return super.computeResultFor(o);
  }
  
  static {
    final String[] values = new String[10];
    int count = 0;
    String s = "";
    int length = "".length();
    char chunkLength = '\u001a';
    int pos = -1;
  decode:
    while (true) {
      int key = 30;
      ++pos;
      String chunk = s.substring(pos, pos + chunkLength);
      int mode = -1;
      while (true) {
        // each character is XOR-ed with the key and a seven-step mask
        final char[] chars = chunk.toCharArray();
        int i = 0;
        do {
          int mask;
          switch (i % 7) {
            case 0:
              mask = 127;
              break;
            case 1:
              mask = 61;
              break;
            case 2:
              mask = 56;
              break;
            case 3:
              mask = 59;
              break;
            case 4:
              mask = 74;
              break;
            case 5:
              mask = 84;
              break;
            default:
              mask = 103;
              break;
          }
          chars[i] = (char)(chars[i] ^ (key ^ mask));
          ++i;
        } while (i < chars.length);
        final String value = new String(chars).intern();
        switch (mode) {
          case 0: {
            values[count++] = value;
            if ((pos += chunkLength) >= length) {
              break decode;
            }
            chunkLength = s.charAt(pos);
            break;
          }
          default: {
            values[count++] = value;
            if ((pos += chunkLength) < length) {
              chunkLength = s.charAt(pos);
              continue decode;
            }
            s = "";
            length = "".length();
            chunkLength = '\f';
            pos = -1;
            break;
          }
        }
        key = 88;
        ++pos;
        chunk = s.substring(pos, pos + chunkLength);
        mode = 0;
      }
    }
    messages = values;
  }
}
