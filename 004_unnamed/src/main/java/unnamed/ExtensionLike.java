package unnamed;

public interface ExtensionLike {
}
