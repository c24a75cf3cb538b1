package unnamed;

public class ListCheck {
}
