package unnamed;

public class ApplicationContext {
}
