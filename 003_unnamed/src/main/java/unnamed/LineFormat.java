package unnamed;

public interface LineFormat {
}
