/*
 * Draws a marker at the position of each item in the source RouteTool, in every view mode except
 * TOP_VIEW. It adds no 3D geometry, because createGroup keeps the base null result and the group
 * and reset hooks do nothing.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;

import org.jogamp.java3d.BranchGroup;

class ItemOverlayTool extends AbstractBranchGroupTool
{
  public ItemOverlayTool(RouteTool src, String name)
  {
    this.source = src;
    setName(name);
  }


  @Override
  public boolean paint(Graphics2D g, ViewMode2 viewMode, ComponentHost host)
  {
    // The item count is read again on each pass; every marker is size 6, green and red, and drawn
    // half transparent.
    for (int i = 0; i < source.getItemCount(); ++i) {
      ClickEvent p = source.getItem(i);

      IconLoader2.drawMarker(p.getPosition(),
              6, host.getCanvas(), g,
              Color.GREEN, Color.RED,
              true, true,
              AppearanceCache.halfTransparentComposite);
    }
    // Returns false in every case, after all markers are drawn.
    return false;
  }

  @Override
  public boolean accepts(ComponentHost host) {
      return host.getViewMode() != ViewMode2.TOP_VIEW;
  }






  @Override
  protected BranchGroup createGroup()
  {
    return super.createGroup();
  }

  @Override
  protected void applyGroup(BranchGroup g)
  {
  }

  @Override
  protected void resetState()
  {
  }

  final RouteTool source;
}
