package unnamed;

public class PolygonShape extends BaseShape2 {
	public PolygonShape(AppSettings2 settings, BundleBase bundle) {
		super(settings, bundle);
	}
}
