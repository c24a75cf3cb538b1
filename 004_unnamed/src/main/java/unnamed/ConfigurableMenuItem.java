package unnamed;

public class ConfigurableMenuItem {
}
