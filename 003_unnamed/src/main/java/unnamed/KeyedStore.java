package unnamed;

// a keyed store of values is a Settings2 (the same keys, values, order and size; Sphere3 reads the constraint store so)
public class KeyedStore extends Settings2 {
}
