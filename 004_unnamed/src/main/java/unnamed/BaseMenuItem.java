package unnamed;

public class BaseMenuItem {
}
