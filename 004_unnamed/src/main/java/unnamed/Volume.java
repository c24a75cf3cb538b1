package unnamed;

// what a projection renderer is built to look at: a cached entry with its body, or a bare volume
public interface Volume {
}
