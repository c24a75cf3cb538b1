/*
 * Builds two tangent handles from a sphere and a line group and applies them to the current
 * settings. accepts requires a valid group when the base class's count is 1, and prepare stops
 * editing on the selected sphere before the base preparation. run passes both selections to
 * computeTangents, then applies and finishes each returned handle in order. computeTangents is
 * public and static, so callers can get handles without applying them; it returns null for an
 * invalid group and an empty array when the line does not cut the sphere.
 */
package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Geometry2;

import java.util.List;

import javax.swing.JToolBar;

public class TangentTask
  extends TaskBase
{
  /**
   * Holds the 10 label and message strings, filled in order by the two decodeInto calls.
   */
  private static final String[] STRINGS;

  static {
    String[] strings = new String[10];
    int count = decodeInto(strings, 0, "", '\u001a', 41);
    decodeInto(strings, count, "", '\f', 83);
    STRINGS = strings;
  }

  // Splits a block of length-prefixed encoded strings and decodes each into target
  private static int decodeInto(String[] target, int count, String block, int firstLength, int key)
  {
    // Works like the other tasks' decoder: length-prefixed entries, each char XORed with key ^
    // mask(k), and the next free slot returned.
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
   * Seven-value pattern repeating by position within an entry.
   */
  private static int mask(int index)
  {
    switch (index % 7) {
      case 0:
        return 14;
      case 1:
        return 9;
      case 2:
        return 107;
      case 3:
        return 26;
      case 4:
        return 122;
      case 5:
        return 20;
      default:
        return 14;
    }
  }

  public TangentTask(List<MenuEntry> menuEntries, int mode)
  {
    super(menuEntries, mode);
  }
  


  public TangentTask(JToolBar toolBar, int mode)
  {
    super(toolBar, mode);
  }
  
  public TangentTask(int mode, List<ButtonFactory> buttonFactories)
  {
    super(mode, buttonFactories);
  }
  
  @Override
  public List<HandlerRegistry> getBindings()
  {
    return CollectionUtils.asList(new HandlerRegistry[]{new HandlerRegistry(SphereShape.class, new Messages(STRINGS[7]), STRINGS[8]), new HandlerRegistry(MultiElementGroup.class, new Messages(STRINGS[0]), STRINGS[6])});
    
  }
  
  @Override
  public Messages newKey()
  {
    return new Messages(STRINGS[3]);
    
  }
  
  @Override
  public String getLabel()
  {
    return STRINGS[9];
  }
  

  @Override
  public boolean accepts(Object object)
  {
    boolean accepted = super.accepts(object);
    if (!accepted) {
      return false;
    }
    // At count 1 the object is cast to MultiElementGroup and must be valid; the rejection is
    // logged.
    if ((count == 1) && (!((MultiElementGroup)object).isValid())) {
      Log.logger.error(STRINGS[2]);
      return false;
    }
    
    return true;
  }
  


  @Override
  public Object run()
  {
    Settings3[] logs = TaskBase.getSettings();
    SphereShape sphereShape = (SphereShape)items.get(0);
    MultiElementGroup multiElementGroup = (MultiElementGroup)items.get(1);
    TangentHandle[] computedTangents = null;
    computedTangents = computeTangents(sphereShape, multiElementGroup);
    // null means the group was invalid and nothing is applied; an empty array skips the loop and
    // is returned as is.
    if (computedTangents == null) {
      return null;
    }
    TangentHandle[] handles = computedTangents;int handleCount = handles.length;
    int index = 0;
    do { TangentHandle tangentHandle;
      if (index >= handleCount) break;
      tangentHandle = handles[index];
      // Each handle is applied to the current settings under the sphere's binding key, then
      // finished.
      tangentHandle.apply(AppSettings2.current(), sphereShape.getBindingKey());
      tangentHandle.finish();
      index++;
    } while (true);
    return computedTangents;
  }
  
  public static TangentHandle[] computeTangents(SphereShape sphere, MultiElementGroup group) {
    Settings3[] logs = TaskBase.getSettings();
    TangentHandle[] objects = null;
    if (!group.isValid()) {
      Log.logger.error(STRINGS[1]);
      return objects;
    }
    TangentHandle[] handles = new TangentHandle[2];
    double radius;
    BundleBase bundle = sphere.getBundle();
    for (int i = 0; i < handles.length; i++) {
      handles[i] = new TangentHandle(AppContext3.create(), bundle);
    }
    
    radius = sphere.getRadiusValue(true);
    // Center and direction are carried from the group's bundle through world space into the
    // sphere's bundle, so all distances below are in the sphere's local frame.
    DoublePoint3 lineCenter = ProjectSet.toLocal(ProjectSet.toWorld(new DoublePoint3(group.getCenterPoint()), group.getBundle()), bundle);
    DoubleVector3 lineDirection = ProjectSet.toLocal(ProjectSet.toWorld(group.getDirection(), group.getBundle()), bundle);
    FloatPoint3 position = sphere.getOrigin();
    DoublePoint3 sphereCenter = new DoublePoint3(position);
    

    DoublePoint3 closestPoint = new DoublePoint3();
    // axisDistance is taken as a signed distance along the line direction; at or beyond the radius
    // no chord exists, and an empty array is returned.
    double axisDistance = VectorMath.projectLength(lineCenter.x, lineCenter.y, lineCenter.z, lineDirection.x, lineDirection.y, lineDirection.z, sphereCenter.x, sphereCenter.y, sphereCenter.z, lineDirection.x, lineDirection.y, lineDirection.z, closestPoint);
    float sign = 1.0F;
    if (Math.abs(axisDistance) >= radius) {
      return new TangentHandle[0];
    }
    
    // Half the chord the line cuts through the sphere; with radius 2 and axisDistance 0.5, sqrt(4
    // - 0.25) ≈ 1.936.
    double halfChord = Math.sqrt(radius * radius - axisDistance * axisDistance);
    for (int j = 0; j < 2; j++) {
      // sign is +1 and then -1, so with radius 2 and axisDistance 0.5 the offsets are 2.5 and 1.5.
      handles[j].setOffset((float)(radius + axisDistance * sign), true);
      handles[j].setLength((float)halfChord, true);
      handles[j].setRadius((float)radius, true);
      TangentHandle handle = handles[j];
      String sphereName = sphere.getName();
      String groupName = group.getName();
      handle.setLabel(STRINGS[5] + (j + 1) + " " + sphereName + STRINGS[4] + groupName, false);
      FloatPoint3 tangentPoint = new FloatPoint3(position);
      // The shift is taken before lineDirection flips below. Sign and direction both flip between
      // iterations, so both handles get the same shift of axisDistance along the original
      // direction.
      FloatVector3 shift = VectorMath.scale(new FloatVector3(lineDirection), (float)axisDistance * sign);
      tangentPoint.add(shift);
      handles[j].setPosition((Geometry2) tangentPoint, true);
      // Flips lineDirection in place, so handle 0 gets the reversed direction and handle 1 the
      // original.
      lineDirection.scale(-1.0D);
      handles[j].setDirection(lineDirection);
      sign *= -1.0F;
    }
    return handles;
  }
  
  @Override
  protected ResultCode prepare(Object object)
  {
    // Ends editing on the sphere at index 0 before the base preparation; a null entry is skipped.
    SphereShape sphereShape = (SphereShape)items.get(0);
    if (sphereShape != null) {
      sphereShape.setEditing(false, true);
    }
    return super.prepare(object);
  }
}
