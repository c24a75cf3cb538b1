package unnamed;

public class ArcData {
}
