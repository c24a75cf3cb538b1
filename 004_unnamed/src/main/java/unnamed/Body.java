package unnamed;

public interface Body {
}
