package unnamed;

/**
 * The message is the string form of product; null gives "null".
 */
public class LicenseException extends Exception {
    public LicenseException(Object product) {
        super(String.valueOf(product));
    }
}
