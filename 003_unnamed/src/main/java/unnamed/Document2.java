package unnamed;

public interface Document2 {
}
