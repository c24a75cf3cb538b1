package unnamed;

public enum JobType {
	DETECT,
	TEXTURING,
	PROPAG,
	SCAN,
	SCANUHD,
	UHD
}
