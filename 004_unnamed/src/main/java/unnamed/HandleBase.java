package unnamed;

public class HandleBase {
}
