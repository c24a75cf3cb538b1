package unnamed;

public class ListOption {
}
