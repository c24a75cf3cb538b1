package unnamed;

public enum JobType {
	DETECT,
	SCAN,
	SCANUHD,
	UHD
}
