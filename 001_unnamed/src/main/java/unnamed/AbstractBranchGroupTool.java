/*
 * Base for painter tools that keep a list of Java 3D branch groups. attachGroup asks the subclass
 * hook createGroup for a group and records any non-null result. applyToGroups pushes the current
 * state into every recorded group through applyGroup. refresh clears subclass state through
 * resetState and then detaches all groups. register announces TOOL_ATTACHED and detachAll
 * announces TOOL_DETACHED through the AppContext3 instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jogamp.java3d.BranchGroup;

public abstract class AbstractBranchGroupTool implements ItemPainter
{

  public void setName(String nm)
  {
    name = nm;
  }

  public String getName()
  {
    return name;
  }

  public final BranchGroup attachGroup()
  {
    BranchGroup bg = createGroup();
    // A null result means the subclass builds no scene geometry, which is the default createGroup
    // behaviour, so nothing is tracked.
    if (bg != null) {
      branchGroups.add(bg);
    }
    return bg;
  }

  protected BranchGroup createGroup()
  {
    return null;
  }

  public final void refresh()
  {
    // State is reset before the groups are detached, so it is already cleared when TOOL_DETACHED
    // listeners run.
    resetState();
    detachAll();

  }

  public void applyToGroups() {
      for (BranchGroup branchGroup : branchGroups) {
          applyGroup(branchGroup);
      }
  }

  protected abstract void applyGroup(BranchGroup g);

  protected abstract void resetState();


  public boolean register() {
      AppContext3.withInstance(context ->
              context.dispatch(ActionKey.TOOL_ATTACHED, this));
      return true;
  }


  private void detachAll() {
    // The list is copied and emptied before any detach call, so detaching walks the copy rather
    // than the shared synchronized list.
    List<BranchGroup> copy = new ArrayList<>(branchGroups);
    branchGroups.clear();
    for (BranchGroup branchGroup : copy) {
        branchGroup.detach();
    }
    AppContext3.getInstance().dispatch(ActionKey.TOOL_DETACHED, this);
  }

  private final List<BranchGroup> branchGroups = Collections.synchronizedList(new ArrayList<>());
  /**
   * The name stays DEFAULT_NAME, which the static initializer sets, until setName is called.
   */
  private String name = DEFAULT_NAME;
  private static final String DEFAULT_NAME;

  // XOR-decodes the obfuscated string constant
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0: mask = 37; break;
        case 1: mask = 112; break;
        case 2: mask = 59; break;
        case 3: mask = 22; break;
        case 4: mask = 97; break;
        case 5: mask = 94; break;
        default: mask = 50; break;
      }
      chars[index] = (char) (chars[index] ^ (60 ^ mask));
      index++;
    } while (index < chars.length);
    DEFAULT_NAME = new String(chars).intern();
  }


}
