/*
 * Works out which tiles of a square pixel index are reached from a given position, and records,
 * for each such tile on a grid border, the matching point on the opposite border. build sets up
 * and loads a PixelIndex around the grid position given by radius0 and radius1. It then gathers
 * tile lists either by the nearest tile to one geometry or by the tiles under a list of points.
 * The constructor sorts the border tiles into four lists, which getEdgePoints returns by side
 * code.
 */
package unnamed;

import geometry.Geometry2;
import geometry.Point3;
import geometry.PointPair;

import java.util.ArrayList;
import java.util.List;

public class TileEdges {
    /**
     * Each list holds points already mirrored to the opposite edge of the width by height grid.
     */
    private List<Point3> maxXPoints;
    private List<Point3> minXPoints;
    private List<Point3> maxYPoints;
    private List<Point3> minYPoints;

    public List<Point3> getEdgePoints(int side) {
        // Side 1 is maxX, 2 is minX, 3 is maxY and 4 is minY. Any other code gives null.
        return side == 1 ? maxXPoints : side == 2 ? minXPoints :
                side == 3 ? maxYPoints : side == 4 ? minYPoints : null;
    }

    public static TileEdges build(int radius0, int radius1, int radius,
                           float radius3,
                           float radius4,
                           Object radius5,
                           List<TileSource> radius6,
                           Frame2 radius7) {
        int flag$ = Segment2.primaryFlag();
        if (radius5 == null) {
            return null;
        }
        if (CollectionUtils.isEmpty(radius6)) {
            return null;
        }
        Geometry2 realPoint = null;
        // The grid position times the span 2r+1, less r, is the starting cell. For example,
        // radius0 2 with radius 1 gives 2*3-1 = 5, and startX is 5 times radius3.
        int radius$ = radius0 * (radius * 2 + 1) - radius;
        int size0$ = radius1 * (radius * 2 + 1) - radius;
        float tileSize$ = radius3 / 16.0F;
        float startX$ = (float)(radius$) * radius3;
        float startY$ = (float)(size0$) * radius3;
        // Each of the 2r+1 cells spans 16 pixels, so a radius of 1 gives a 48 by 48 index.
        int width$ = (radius * 2 + 1) * 16;
        int height$ = (radius * 2 + 1) * 16;
        PixelIndex index$ = new PixelIndex(new PointPair(startX$, startY$),
                width$, height$, tileSize$, false);
        index$.load(TileSource.create(radius6, radius7, radius4), 3, radius7, false, false);
        index$.prepare();
        index$.finish();
        index$.validate();
        List<Segment2> tileList = null;
        // radius5 must be either a Geometry2 or an ArrayList of Point3, or the cast below fails.
        if (radius5 instanceof Geometry2) {
            realPoint = radius7.convert((Geometry2) radius5);
            Segment2 tile$ = index$.nearestTile(realPoint.x, realPoint.y);
            // A missing tile or one with index -1 gives null.
            if (tile$ == null) {
                return null;
            }
            if (tile$.getIndex() == -1) {
                return null;
            }
            int index = tile$.getIndex();
            tileList = index$.getTileLists().get(index);
        } else {
            List<Point3> gps = (ArrayList<Point3>)radius5;
            List<Segment2> tmp$ = new ArrayList<>();
            List<Integer> indices$ = new ArrayList<>();
            for (Point3 gp: gps) {
                Segment2 tile$ = index$.tileAt(gp.x, gp.y);
                if (tile$ != null) {
                    if (tile$.getIndex() != -1) {
                        int index = tile$.getIndex();
                        // Each tile index is added only once, even when several points fall in the
                        // same tile.
                        if (!indices$.contains(index)) {
                            List<Segment2> tiles$ = index$.getTileLists().get(index);
                            if (tiles$ != null) {
                                tmp$.addAll(tiles$);
                            }
                            indices$.add(index);
                        }
                    }
                }
            }
            tileList = tmp$;
        }
        if (tileList == null) {
            return null;
        }
        return new TileEdges (tileList, width$, height$);
    }

    public TileEdges(List<Segment2> tiles,
                     int width, int height) {
        int flag$ = Segment2.secondaryFlag();
        maxXPoints = new ArrayList<>();
        minXPoints = new ArrayList<>();
        maxYPoints = new ArrayList<>();
        minYPoints = new ArrayList<>();
        for (Segment2 tile: tiles) {
            // A tile on the left column maps to the right column. For example, width 48 turns
            // (0,10) into (47,10). A corner tile lands in two lists.
            if (tile.getX() == 0) {
                maxXPoints.add(new Point3(width - 1, tile.getY()));
            }
            if (tile.getX() == width -1) {
                minXPoints.add(new Point3(0, tile.getY()));
            }
            if (tile.getY() == 0) {
                minYPoints.add(new Point3(tile.getX(), height - 1));
            }
            if (tile.getY() == height -1) {
                maxYPoints.add(new Point3(tile.getX(), 0));
            }
        }
    }
}
