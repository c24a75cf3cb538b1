package unnamed;

public class ComponentHolder {
}
