package unnamed;

public class EncodingOptions {
}
