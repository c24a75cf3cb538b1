package unnamed;

public class EnumOption<A> {
}
