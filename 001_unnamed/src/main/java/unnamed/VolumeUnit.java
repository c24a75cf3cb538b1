package unnamed;

public enum VolumeUnit {
	METRE3, PIVOT
}
