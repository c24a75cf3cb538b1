package unnamed;

public class BaseGenerator {
}
