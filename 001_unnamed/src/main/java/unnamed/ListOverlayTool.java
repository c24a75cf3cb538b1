/*
 * Paints the source RouteTool's data as markers in every view except TOP_VIEW, and picks between
 * two data sources by the static RouteTool.useAlternate flag. It builds no 3D geometry, since
 * createGroup keeps the base null result and the other hooks are empty.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import org.jogamp.java3d.BranchGroup;

class ListOverlayTool extends AbstractBranchGroupTool
{



  public ListOverlayTool(RouteTool lstTool, String name)
  {
    this.source = lstTool;
    setName(name);
  }


  @Override
  public boolean paint(Graphics2D g, ViewMode2 viewMode, ComponentHost host)
  {
    // Default path: one green and red half-transparent marker for each item position, the same as
    // ItemOverlayTool.
    if (! RouteTool.useAlternate) {
      for (int i = 0; i < source.getItemCount(); ++i) {
        ClickEvent p = source.getItem(i);

        IconLoader2.drawMarker(p.getPosition(), 6,
                host.getCanvas(), g,
                Color.GREEN, Color.RED,
                true, true,
                AppearanceCache.halfTransparentComposite);
      }
      return false;
    }
    // Alternate path: draws solid red markers for the collected hits, but only when getItemCount
    // is above zero. An empty item list therefore hides the hits even when collected has entries.
    if (source.getItemCount() > 0) {
      // Loops over a new ArrayList built from collected, so the loop does not walk the source's
      // own list.
      for (Hit p2 : new ArrayList<>(this.source.collected)) {
        IconLoader2.drawMarker(p2.toPoint(),
                6,
                host.getCanvas(),
                g, Color.RED, Color.RED, true, true, null);
      }
    }
    return false;
  }

  @Override
  public boolean accepts(ComponentHost host)
  {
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
