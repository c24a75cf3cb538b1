package unnamed;

public interface Content extends ItemProvider {
}
