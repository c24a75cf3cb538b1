package unnamed;

// what a pick can return and a tool can be bound to: a candidate, a curve, a sphere
public interface PickItem {
}
