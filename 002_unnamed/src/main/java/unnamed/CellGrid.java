/*
 * Keeps a sparse graph of occupied cells on a width-by-height grid, splits it into connected
 * chains, cuts the chains at sharp turns into segments, and renders cells and segments to an image
 * file. linkCell adds one cell at a time and connects it both ways to already-linked cells among
 * its eight neighbours, so the order of calls decides which call creates each edge. findComponents
 * walks the graph depth-first, splitPath cuts each walk where consecutive cells are not adjacent
 * or turn past a tolerance in degrees, and extractSegments wraps the pieces as PointList objects.
 * Many steps behave differently depending on whether LineFinder reports a mandatory build.
 */
package unnamed;

import annotations.NonNull;
import geometry.Coordinate;
import geometry.Interval;
import geometry.Point3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CellGrid
{
   private static final int cellSize = 3;
   private int width, height;
   /**
    * Keys are row-major cell indices (row * width + col) of linked cells; each value lists the
    * indices of cells joined to that key.
    */
   private final Map<Integer, List<Integer>> adjacency;

   public CellGrid(int width, int height)
   {
      this.width = width;
      this.height = height;
      adjacency = new HashMap<>();
   }

   public int getWidth()
   {
      return width;
   }

   public int getHeight()
   {
      return height;
   }

   /**
    * Inverse of toIndex: with width 10, index 23 gives row 2, column 3; the third component is
    * always 0.
    */
   private Coordinate toCell(int index)
   {
      int row = index / width;
      int col = index - row * width;
      return new Coordinate(row, col, 0);
   }

   /**
    * Only reversible while col lies in [0, width); otherwise the index lands in a neighbouring
    * row.
    */
   private int toIndex(int row, int col)
   {
      return row * width + col;
   }

   private int rowOf(int index)
   {
      return (index / width);
   }
   private int columnOf(int index)
   {
      return index - (rowOf(index) * width);
   }

   public boolean inBounds(int row, int col)
   {
      return row >= 0 && row < width && col >= 0 && col < height;
   }

   /**
    * Edges are made only to neighbours that are already keys, so linking (0,0) and then (0,1)
    * creates the edge during the second call, adding 1 to the list of 0 and 0 to the list of 1.
    */
   public void linkCell(int row, int col)
   {
      // the self and bounds filters only apply when LineFinder reports a mandatory build
      final boolean mandatoryBuild = LineFinder.isMandatoryBuild() != null;
      if (! inBounds(row, col))
         return;
      Point3 cell = new Point3(row, col);
      final int selfIndex = toIndex((int) cell.x, (int) cell.y);
      // putIfAbsent keeps the existing edges when a cell is linked a second time; the new edges
      // found by that call are still appended.
      adjacency.putIfAbsent(selfIndex, new ArrayList<>());
      for (int i = -1; i <= 1; ++i)
         for (int j = -1; j <= 1; ++j)
         {
            // Without a mandatory build the zero offset is not skipped, and since the cell was
            // just registered it gets two entries pointing at itself.
            if (i == 0 && j == 0 && mandatoryBuild)
               continue;
            final Point3 neighbour = new Point3(row + i, col + j);
            if (! inBounds((int) neighbour.x, (int) neighbour.y) && mandatoryBuild)
               continue;
            final int neighbourIndex = toIndex((int) neighbour.x, (int) neighbour.y);
            if (adjacency.containsKey(neighbourIndex))
            {
               adjacency.get(selfIndex).add(neighbourIndex);
               adjacency.get(neighbourIndex).add(selfIndex);
            }
         }
   }

   /**
    * Each component becomes one or more segments; because toCell fills x with the row and y with
    * the column, the resulting points are in (row, column) order.
    */
   public List<PointList> extractSegments(double tolColinearity)
   {
      List<PointList> segments = new ArrayList<>();
      for (List<Coordinate> indexPath : findComponents())
         for (List<Coordinate> path : splitPath(indexPath, tolColinearity))
            // a segment is the path's cells as plane points; the grid belongs to no bundle
            segments.add(new PointList(path.stream().map(c -> new Point2(c.x, c.y)).toList(), null));
      return segments;
   }

   /**
    * Under a mandatory build a walk starts only from an unvisited cell with exactly one neighbour,
    * so each open chain is walked once from an end and closed loops with no such cell yield
    * nothing. Otherwise every key starts a walk, and a key already visited yields a one-cell
    * component. Start order follows HashMap iteration, so which end of a chain comes first is not
    * fixed.
    */
   public List<List<Coordinate>> findComponents()
   {
      final boolean mandatoryBuild = LineFinder.isMandatoryBuild() != null;
      Set<Integer> visited = new HashSet<>();
      List<List<Integer>> components = new ArrayList<>();
      for (Integer index : adjacency.keySet())
         if (! visited.contains(index) || ! mandatoryBuild)
            if (adjacency.get(index).size() == 1 || ! mandatoryBuild)
            {
               List<Integer> component = new ArrayList<>();
               collectComponent(index, component, visited);
               components.add(component);
            }

      List<List<Coordinate>> componentsCoords = new ArrayList<>();
      for (List<Integer> list : components)
      {
         if (CollectionUtils.isEmpty(list) && mandatoryBuild)
            continue;
         List<Coordinate> coords = new ArrayList<>();
         for (Integer index : list)
            coords.add(toCell(index));
         componentsCoords.add(coords);
      }
      return componentsCoords;
   }

   /**
    * Depth-first, recursive: after one branch is finished the next entry continues from the fork,
    * so consecutive entries can be non-adjacent cells, which splitPath later treats as a break.
    */
   private void collectComponent(final int index, @NonNull List<Integer> component, @NonNull Set<Integer> visited)
   {
      visited.add(index);
      component.add(index);
      for (int neighbourIndex : adjacency.get(index))
         if (! visited.contains(neighbourIndex))
            collectComponent(neighbourIndex, component, visited);
   }

   /**
    * Paths under three cells come back whole as one copied segment, and an empty path gives an
    * empty list. Longer paths are split at non-adjacent jumps and at turns sharper than
    * tolColinearity degrees.
    */
   public static List<List<Coordinate>> splitPath(@NonNull List<Coordinate> path, double tolColinearity)
   {
      final boolean mandatoryBuild = LineFinder.isMandatoryBuild() != null;
      List<List<Coordinate>> segments = new ArrayList<>();
      if (path.size() < 3)
      {
         if (!path.isEmpty())
            segments.add(new ArrayList<>(path));
         return segments;
      }

      List<Coordinate> list = new ArrayList<>();
      list.add(path.get(0));
      for (int i = 1; i < path.size(); ++i)
      {
         Coordinate prev = path.get(i - 1);
         Coordinate next = path.get(i);

         // A jump ends the current piece: appendSegment keeps it as a segment if it has at least
         // three cells, else merges it into the previous one.
         if (! isAdjacent(prev, next))
         {
            appendSegment(segments, list);
            list.clear();
         }

         // Two collected cells are needed so the cell before prev can give the incoming direction
         // for the turn test.
         if (list.size() > 1)
         {
            Coordinate start = list.get(list.size() - 2);
            // For (0,1), (0,2), (1,2) the steps are (0,1) then (1,0), giving 90 degrees, which
            // splits the path when tolColinearity is below 90.
            double angle = angleBetween(start, prev, next);
            if (angle > tolColinearity)
            {
               if (list.size() >= 3)
                  appendSegment(segments, list);
               if ((list.size() < 3 || ! mandatoryBuild) && ! segments.isEmpty())
                  segments.get(segments.size() - 1).addAll(list);
               list.clear();
               // The new piece restarts at the corner cell, so segments on either side of a turn
               // share that cell.
               list.add(prev);
            }
         }

         list.add(next);
      }
      appendSegment(segments, list);
      return segments;
   }

   /**
    * The piece is copied because callers clear and reuse it. A short piece is merged into the last
    * segment, or dropped when no segment exists yet; without a mandatory build a long piece is
    * also appended to the segment just added.
    */
   private static void appendSegment(List<List<Coordinate>> segments, List<Coordinate> list)
   {
      final boolean mandatoryBuild = LineFinder.isMandatoryBuild() != null;
      if (list.size() >= 3)
         segments.add(new ArrayList<>(list));
      if ((list.size() < 3 || ! mandatoryBuild) && ! segments.isEmpty())
         segments.get(segments.size() - 1).addAll(list);
   }

   /**
    * Uses the eight-neighbourhood, and identical coordinates also count as adjacent; coordinate
    * differences are truncated to int.
    */
   private static boolean isAdjacent(Coordinate a, Coordinate b)
   {
      final int dx = (int) Math.abs(a.getX() - b.getX());
      final int dy = (int) Math.abs(a.getY() - b.getY());
      return dx <= 1 && dy <= 1;
   }
   /**
    * Returns the turn at v in degrees, from 0 for straight on to 180 for a reversal. A zero-length
    * step returns 0 so repeated cells never count as a turn, and clamping keeps rounding from
    * pushing the cosine outside the domain of acos.
    */
   private static double angleBetween(Coordinate u, Coordinate v, Coordinate w)
   {
      double ux = v.getX() - u.getX();
      double uy = v.getY() - u.getY();
      double vx = w.getX() - v.getX();
      double vy = w.getY() - v.getY();
      double dot = ux * vx + uy * vy;
      double mag1 = Math.sqrt(ux * ux + uy * uy);
      double mag2 = Math.sqrt(vx * vx + vy * vy);
      if (mag1 == 0 || mag2 == 0)
         return 0;
      return Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, dot / (mag1 * mag2)))));
   }

   private static double regressionError(@NonNull List<Coordinate> list)
   {
      if (list.size() < 2)
         return 0;
      double sumXY = 0, sumX = 0, sumY = 0, sumXX = 0;
      int n = list.size();
      for (Coordinate coord : list )
      {
         // Sum(x), Sum(y), Sum(x * y), Sum(x * x)
         sumX += coord.getX();
         sumY += coord.getY();
         sumXY += coord.getX() * coord.getY();
         sumXX += coord.getX() * coord.getX();
      }
      double a = 	(n * sumXY - sumX * sumY) / (n * sumXX - sumX * sumX);
      double b = 	(sumY - a * sumX) / n;

      double err = 0;
      for (Coordinate coord : list )
         err += Math.abs(a * coord.getX() + b - coord.getY());
      return err / n;
   }

   /**
    * Paints a white background, then each linked cell black at (column, row). Unless
    * restoreToRightForm is set, rows are flipped vertically, so with height 100 row 0 is drawn at
    * y 99.
    */
   private BufferedImage renderImage(final List<PointList> segments, final boolean restoreToRightForm)
   {
      final boolean mandatoryBuild = LineFinder.isMandatoryBuild() != null;
      BufferedImage image = new BufferedImage(getWidth(), getHeight(),
            BufferedImage.TYPE_INT_RGB);
      for (int x = 0; x < getWidth(); x++)
         for (int y = 0; y < getHeight(); y++)
         {
            int argb = 0xFFFFFF;
            image.setRGB(x, y, argb);
         }

      Collection<Integer> grid = adjacency.keySet();
      for (Integer index : grid)
      {
         int argb = 0x000000;
         int row = (restoreToRightForm) ? rowOf(index) : getHeight() - 1 - rowOf(index);
         // Rows outside the image are reported; only under a mandatory build is the pixel then
         // skipped.
         if (row < 0 || row >= getHeight())
         {
            Diagnostics.reportOutOfRange();
            if (mandatoryBuild)
               continue;
         }
         image.setRGB(columnOf(index), (restoreToRightForm) ? rowOf(index) : getHeight() - 1 - rowOf(index), argb);
      }

      if (CollectionUtils.isEmpty(segments))
      {
         BufferedImage slightLighterColor = new BufferedImage(getWidth(), getHeight(), image.getType());
         Graphics2D graphics = slightLighterColor.createGraphics();
         graphics.drawImage(image, 0, 0, null);
         graphics.setPaint(Color.RED);
         for (PointList line : segments)
         {
            Interval lS = line.getStart();
            Interval lE = line.getEnd();
            int indexS = toIndex((int) lS.x, (int) lS.y);
            int indexE = toIndex((int) lE.x, (int) lE.y);
            int yS = rowOf(indexS);
            int xS = columnOf(indexS);
            int yE = rowOf(indexE);
            int xE = columnOf(indexE);
            graphics.drawLine(xS, (restoreToRightForm) ? yS : getHeight() - 1 - yS, xE, (restoreToRightForm) ? yE : getHeight() - 1 - yE);
         }
         graphics.dispose();
         return slightLighterColor;
      }
      return image;
   }


   private static final String jpgSuffix = "".intern();

   /**
    * Renders the image and picks JPG when the path ends with jpgSuffix, otherwise PNG. The PNG
    * extension is added to paths that lack it, except for a JPG path under a mandatory build.
    */
   public void saveImage(final String path, final List<PointList> segments, final boolean restoreToRightForm)
   {
      final boolean mandatoryBuild = LineFinder.isMandatoryBuild() != null;
      BufferedImage image = renderImage(segments, restoreToRightForm);
      String correctedPath = path;

      ImageFormat chosenFormat = ImageFormat.PNG;

      final boolean jpg = path.endsWith(jpgSuffix);
      if (jpg)
         chosenFormat = ImageFormat.JPG;
      if ((! jpg || ! mandatoryBuild) && ! path.endsWith(ImageFormat.PNG.getExtension()))
         correctedPath += ImageFormat.PNG.getExtension();

      ImageUtil.write(image, new File(correctedPath), chosenFormat);
   }
}
