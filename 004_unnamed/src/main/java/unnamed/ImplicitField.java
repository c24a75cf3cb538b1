package unnamed;

public class ImplicitField {
}
