package unnamed;

public class ListField {
}
