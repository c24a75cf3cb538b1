package unnamed;

import java.util.List;

public interface Field2
{
    boolean isValid();

    double distance(double x, double y, double z);

    boolean contains(double x, double y, double z);

    List<Integer> computeIndices(boolean counterClockwise);

    ListUtil getPlane();
}
