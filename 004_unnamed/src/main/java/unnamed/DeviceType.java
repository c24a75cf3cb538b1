package unnamed;

public enum DeviceType {
	MY4D_EXTENDED, PLATINE_DETECTION, TOUCH_SCREEN
}
