package unnamed;

public class CloseException {
}
