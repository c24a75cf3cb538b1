package unnamed;

public class CipherException {
}
