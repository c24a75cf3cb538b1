package unnamed;

public class ComponentHost2 {
}
