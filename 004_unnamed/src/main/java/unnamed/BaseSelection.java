package unnamed;

public class BaseSelection {
}
