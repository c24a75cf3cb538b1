package unnamed;

public interface NameMatcher {

    boolean matchesName(String name);
}
