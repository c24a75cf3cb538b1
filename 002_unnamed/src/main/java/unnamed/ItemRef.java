package unnamed;

public class ItemRef<A, B, C> extends Triple<A, B, C> {

    public ItemRef(A first, B second, C third) {
        super(first, second, third);
    }

    public A get() {
        return getFirst();
    }
}
