package unnamed;

public class BasePanel3 {
}
