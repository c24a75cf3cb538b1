package unnamed;

public class CircleShape extends BaseShape2 {
	public CircleShape(AppSettings2 settings, BundleBase bundle) {
		super(settings, bundle);
	}
}
