package unnamed;

public interface ItemSource2 {
}
