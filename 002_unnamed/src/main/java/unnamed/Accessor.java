package unnamed;

// what a configuration property reads its value and access mode from: the components that keep property values
public interface Accessor {
}
