package unnamed;

public interface FileFilterBase {
}
