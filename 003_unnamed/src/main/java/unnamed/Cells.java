package unnamed;

public class Cells {
}
