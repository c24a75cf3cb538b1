package unnamed;

public class ExtendedCollection {
}
