package unnamed;

public interface ExtraOptions {
}
