package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

final class OverlayCanvas extends ImageCanvas
{
  // shared
  final AnnotationDialog model;

  // CONSTRUCTOR

  OverlayCanvas(AnnotationDialog model, BufferedImage src, String title10, String title11)
  {
    super(src, title10, title11);
    this.model = model;
  }

  // DRAWING
  @Override
  public void update(Graphics g)
  {
    super.update(g);

    // obtain mouse location on panel.
    Point mouse = this.getMousePosition();
    // always save current rendering xform. may have changed.
    model.transform = this.getTransform();

    // update each annotation
    for (OverlayItem annot : model.annotations)
    {
      // update annotation location
      if (annot instanceof PointOverlay && mouse != null)
      {
        // get mouse position on page
        Point2D.Double mouse2d = new Point2D.Double(mouse.getX(), mouse.getY());
        // transform point
        Point2D mouseXform = new Point2D.Double();
        try
        {
          mouseXform = model.transform.inverseTransform(mouse2d, null);
        }
        catch (NoninvertibleTransformException x)
        {
          Log.logger.error(x);
        }

        // update annotation.
        PointOverlay marker = (PointOverlay) annot;
        marker.track(mouseXform);
      } // update annotation coordinates.

      // update annotation UI.
      boolean active = (annot == model.activeTool) && annot.isActive();
      annot.draw(g, model.transform, active);
    } // for each annotation (overlay)
  } // update(graphics)

  // EVENTS
  @Override
  public void mouseMoved(MouseEvent e)
  {
    super.mouseMoved(e);

    // update current annotation
    if (model.activeTool != null) model.activeTool.update();

    // ensure overlays display.
    this.revalidate();
    this.repaint();
  } // mouseMoved

  @Override
  public void mouseClicked(MouseEvent event)
  {
    super.mouseClicked(event);

    // save current rendering xform
    AffineTransform transform = model.canvas.getTransform();

    // clicking with no tool: fall back to tool selection.
    if (model.activeTool == null)
    {
      trySelectNext();
    }

    // activate a tool:
    else
    {
      // first click: prepare the tool.
      if (!model.toolReady)
      {
        // prepare the annotation tool for use.
        model.setStrokeColor(model.activeTool.getStrokeColor());
        model.activeTool.update();

        // point tools are placed right away.
        if (model.activeTool instanceof PointOverlay)
        {
          // transform mouse position to page coordinates.
          Point2D coord = new Point2D.Double(event.getX(), event.getY());
          try
          {
            coord = transform.inverseTransform(coord, null);
          }
          catch (NoninvertibleTransformException x)
          {
            Log.logger.error(x);
          }
          // update annotation shape.
          ((PointOverlay) model.activeTool).place(coord);
        }
      } // first click.

      // tool ready: select another tool, or drop inactive overlays.
      else if (!trySelectNext())
      {
        model.removeInactive();
      }
    } // activate a tool.

    // update model to reflect changes
    model.refreshControls();
  } // mouseClicked

  // helper.. if we click.. and we didn't select a (enabled) tool, then select a tool.
  private boolean trySelectNext()
  {
    // if we're not on a tool, see if we selected some other tool (which will be enabled).
    for (OverlayItem annot : model.annotations)
    {
      // we registered a press over an active (and enabled) shape. select it.
      if (annot.isActive() && annot.isEnabled())
      {

        model.activeTool = annot;
        model.toolReady = true;

        annot.select();
        return true;

      } // if we've selected an active tool.
    } // for each annotation

    return false;
  } // trySelectNext

} // class OverlayCanvas
