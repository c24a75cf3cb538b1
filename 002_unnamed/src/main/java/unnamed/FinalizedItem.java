package unnamed;

// a tree item whose result is final: a full recalculation takes it even when it holds no results yet
public interface FinalizedItem {
}
