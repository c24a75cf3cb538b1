package unnamed;

public interface Named {

    String getName();
}
