/*
 * Carries points with a value range, a frame and edge points, plus two A/B pairs of paths. Each
 * setter fills one pair, and the matching getter returns it as a Pair in A, B order, with null for
 * any path not yet set.
 */
package unnamed;

import geom.Point32;
import geom.Point4;

import java.nio.file.Path;
import java.util.List;

import javafx.util.Pair;

public class SavePaths {
    public List<Point32> points = null;
    public double minValue = 0.0;
    public double maxValue = 0.0;
    public Plane frame = null;
    public List<Point4> edges = null;

    private Path firstA = null;
    private Path secondA = null;
    private Path firstB = null;
    private Path secondB = null;

    public void setFirstPaths(Path pathA, Path pathB) {
        firstA = pathA;
        firstB = pathB;
    }

    public void setSecondPaths(Path pathA, Path pathB) {
        secondA = pathA;
        secondB = pathB;
    }

    public Pair<Path, Path> toFirstPair() {
        return new Pair<>(firstA, firstB);
    }

    public Pair<Path, Path> toSecondPair() {
        return new Pair<>(secondA, secondB);
    }
}
