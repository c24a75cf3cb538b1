package unnamed;

public class GridMapper {
}
