package unnamed;

public class SpatialItem extends BaseMarker
{
}
