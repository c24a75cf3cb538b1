package unnamed;

import java.util.Map;

// a form model that reports its measured regions by name
public interface RegionReport extends Component2 {
    /**
     * Regions are keyed by name; the order of the map is up to the implementation.
     */
    Map<String, GeoRegion> getRegions();
}
