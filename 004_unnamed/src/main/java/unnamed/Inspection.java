package unnamed;

public class Inspection {
}
