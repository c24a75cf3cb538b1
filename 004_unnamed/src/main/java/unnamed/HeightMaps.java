package unnamed;

public class HeightMaps {
}
