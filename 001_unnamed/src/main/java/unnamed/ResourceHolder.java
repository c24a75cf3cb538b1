package unnamed;

public interface ResourceHolder {
	DistanceField getModel();
}
