package unnamed;

public class LabelMaps {
}
