package unnamed;

public interface ItemChangeListener2 {
}
