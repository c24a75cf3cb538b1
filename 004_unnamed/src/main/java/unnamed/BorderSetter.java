package unnamed;

public class BorderSetter {
}
