package unnamed;

public class FallbackLod {
}
