package unnamed;

public class ContentSettings {
}
