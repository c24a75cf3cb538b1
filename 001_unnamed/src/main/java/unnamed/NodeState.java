/*
 * Plain holder of public, mutable fields: a value, a child list, two accounts, an owning child and
 * three matrices.
 */
package unnamed;

import geometry2.Matrix;

import java.util.List;

public class NodeState {
    public Object value;
    public List<Child> children;
    public Account start;
    public Account end;
    public Child owner;
    public Matrix valueA;
    public Matrix valueB;
    public Matrix valueC;
}
