package unnamed;

public enum JobType {
	DETECT,
	TEXTURING,
	SCAN,
	SCANUHD,
	UHD
}
