// Stand-in for the cadex CAD kernel, which no registry serves: a triangle mesh of indexed coordinates, normals and UV coordinates; a new one is empty.
package cadex;

import java.util.ArrayList;
import java.util.List;

public class ModelData_IndexedTriangleSet extends ModelData_PolyVertexSet {
    private static final long TYPE_ID = 1L;

    private final ModelData_PointList coordinates = new ModelData_PointList();
    private final ModelData_VectorfList normals = new ModelData_VectorfList();
    private final List<ModelData_Point2d> uvCoordinates = new ArrayList<>();
    // three indices per triangle, one list each for coordinates, normals and UV coordinates
    private final List<int[]> coordinateIndices = new ArrayList<>();
    private final List<int[]> normalIndices = new ArrayList<>();
    private final List<int[]> uvCoordinateIndices = new ArrayList<>();

    public static long GetTypeId() {
        return TYPE_ID;
    }

    @Override
    public long TypeId() {
        return TYPE_ID;
    }

    // the set as a triangle mesh; null when it is not one
    public static ModelData_IndexedTriangleSet Cast(ModelData_PolyVertexSet set) {
        return set instanceof ModelData_IndexedTriangleSet ? (ModelData_IndexedTriangleSet) set : null;
    }

    public int NumberOfVertices() {
        return coordinates.size();
    }

    public ModelData_Point Coordinate(int index) {
        return coordinates.get(index);
    }

    public int NumberOfNormals() {
        return normals.size();
    }

    public ModelData_Vectorf Normal(int index) {
        return normals.get(index);
    }

    public boolean HasUVCoordinates() {
        return !uvCoordinates.isEmpty();
    }

    public int NumberOfUVCoordinates() {
        return uvCoordinates.size();
    }

    public ModelData_Point2d UVCoordinate(int index) {
        return uvCoordinates.get(index);
    }

    public int NumberOfFaces() {
        return coordinateIndices.size();
    }

    // the index of the coordinate at one corner (0 to 2) of one triangle
    public int CoordinateIndex(int face, int corner) {
        return coordinateIndices.get(face)[corner];
    }

    public int NormalIndex(int face, int corner) {
        return normalIndices.get(face)[corner];
    }

    public int UVCoordinateIndex(int face, int corner) {
        return uvCoordinateIndices.get(face)[corner];
    }
}
