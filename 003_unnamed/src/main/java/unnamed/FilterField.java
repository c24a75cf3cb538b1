package unnamed;

public class FilterField {
}
