package unnamed;

public class HullCell {
}
