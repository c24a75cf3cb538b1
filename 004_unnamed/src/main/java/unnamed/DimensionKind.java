package unnamed;

public class DimensionKind {

}
