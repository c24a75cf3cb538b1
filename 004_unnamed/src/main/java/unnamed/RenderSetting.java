package unnamed;

public enum RenderSetting {
	ESON
}
