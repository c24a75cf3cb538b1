package unnamed;

public class Loader2<A> {
}
