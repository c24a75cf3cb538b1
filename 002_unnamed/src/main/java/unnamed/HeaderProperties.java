package unnamed;

public class HeaderProperties {
}
