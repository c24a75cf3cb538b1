/*
 * Shows a line segment between two picked points, coloured by axis. The constructor uses
 * applyColor to map a Target2 to red, green or blue. Each group made by createGroup holds one
 * non-pickable Shape3D line, and applyGroup rewrites its coordinates once both ends are set.
 * setStart registers the tool the first time, records the start and drops the end; setEnd only has
 * an effect after setStart. The base refresh clears both points through resetState, and paint
 * draws a 2D point for each end that is set.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;

import geometry2.DoublePoint3;
import geometry2.Rgb;

public class LineMarkerTool extends AbstractBranchGroupTool
{

  public LineMarkerTool(Target2 color)
  {
    // Any Target2 other than the three axes leaves the colour white and makes construction fail.
    if (!applyColor(color)) {
      throw new IllegalArgumentException(strings[1]);
    }
  }

  public boolean applyColor(Target2 color)
  {
    switch (color) {
      case X_AXIS:
        this.color = new Rgb(Color.RED);
        return true;
      case Y_AXIS:
        this.color = new Rgb(Color.GREEN);
        return true;
      case Z_AXIS:
        this.color = new Rgb(Color.BLUE);
        return true;
      default:
        this.color = new Rgb(Color.WHITE);
        return false;
    }
  }


  @Override
  protected void resetState()
  {
    startPoint = null;
    endPoint = null;
  }


  @Override
  protected BranchGroup createGroup()
  {
    Appearance app = new Appearance();

    app.setCapability(Appearance.ALLOW_MATERIAL_WRITE);

    LineAttributes la = new LineAttributes();
    la.setLineWidth(2.0f);
    app.setLineAttributes(la);


    // The line starts as a unit segment along x from the origin. updateLine overwrites both
    // vertices once a start and an end are known.
    LineArray g = Cylinders.createLine(0.0, 0.0, 0.0, 1.0, 0.0, 0.0, color);
    Shape3D shape = new Shape3D(g, app);
    // updateLine fetches the geometry with getGeometry, which needs read permission once the shape
    // is live.
    shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
    shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
    shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
    // Not pickable, so pick rays ignore the marker line.
    shape.setPickable(false);


    BranchGroup group = SceneGraphs.newBranchGroup(strings[0], false);
    group.addChild(shape);


    return group;
  }


  @Override
  protected void applyGroup(BranchGroup g)
  {
    updateLine(g, startPoint, endPoint);
  }

  private void updateLine(BranchGroup g, DoublePoint3 p0,
                          DoublePoint3 p1)
  {
    // Until both ends exist, the line keeps its previous coordinates.
    if (p0 == null || p1 == null) {
      return;
    }
    // Depends on the layout from createGroup: the shape is child 0 and its geometry is a
    // LineArray.
    Shape3D shape = (Shape3D) g.getChild(0);
    LineArray line = (LineArray) shape.getGeometry();
    line.setCoordinate(0, p0);
    line.setCoordinate(1, p1);
  }


  public void setStart(DoublePoint3 pos)
  {
    // The first start after construction or reset calls register, which sends TOOL_ATTACHED; later
    // starts only move the start point.
    if (startPoint == null) {
      register();
    }
    startPoint = new DoublePoint3(pos);
    // Clearing the end makes applyToGroups leave the geometry unchanged until setEnd supplies a
    // new end.
    endPoint = null;
    applyToGroups();
  }

  public void setEnd(DoublePoint3 pos)
  {
    // Does nothing before setStart, so an end is never stored without a start.
    if (startPoint == null) {
      return;
    }
    endPoint = new DoublePoint3(pos);


    applyToGroups();
  }

  @Override
  public boolean paint(Graphics2D g, ViewMode2 viewMode, ComponentHost host)
  {
    if (endPoint != null)
      IconLoader2.drawPoint(endPoint.x, endPoint.y, endPoint.z, 10,
              host.getCanvas(),
            g, Color.WHITE, null, true, false, null);

    if (startPoint != null)
      IconLoader2.drawPoint(startPoint.x, startPoint.y, startPoint.z, 10,
              host.getCanvas(),
            g, Color.WHITE, null, true, false, null);
    // Returns false in every case.
    return false;
  }

  @Override
  public boolean accepts(ComponentHost host) {
      return true;
  }

  private Rgb color;
  private DoublePoint3 startPoint;
  private DoublePoint3 endPoint;
  /**
   * strings[0] names the branch group made in createGroup, and strings[1] is the constructor's
   * exception message.
   */
  private static final String[] strings;

  // XOR-decodes the packed, length-prefixed string constants
  static {
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      // The first chunk has a fixed length of 28. Each later chunk length is read from the
      // character after the previous chunk, and the offset++ at the top of the loop skips that
      // character.
      int chunkLength = 28;
      int offset = -1;
      while (true) {
          offset++;
          char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
          int index = 0;
          do {
              int mask;
              switch (index % 7) {
                  case 0: mask = 2; break;
                  case 1: mask = 114; break;
                  case 2: mask = 31; break;
                  case 3: mask = 114; break;
                  case 4: mask = 116; break;
                  case 5: mask = 84; break;
                  default: mask = 87; break;
              }
              chars[index] = (char) (chars[index] ^ (112 ^ mask));
              index++;
          } while (index < chars.length);
          decoded[count++] = new String(chars).intern();
          offset += chunkLength;
          if (offset >= packedLength) {
              break;
          }
          chunkLength = packed.charAt(offset);
      }
      strings = decoded;

  }
}
