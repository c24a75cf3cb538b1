package unnamed;

public class CoordFormatter {

}
