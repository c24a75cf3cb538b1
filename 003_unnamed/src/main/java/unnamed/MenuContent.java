package unnamed;

public interface MenuContent {

    String getText(String name);
}
