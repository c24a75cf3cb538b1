package unnamed;

// the joints of an item, each with its matrix value
public interface MatrixGroup {

    Item2 getItem();

    int size();

    Joint getJoint(int index);

    Object getValue(int index);
}
