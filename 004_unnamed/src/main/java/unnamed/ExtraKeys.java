package unnamed;

public enum ExtraKeys implements PropertyKey3 {
	CENTER_X, CENTER_Y, CENTER_Z, DEPTH, DIR_X_X, DIR_X_Y, DIR_X_Z, DIR_Y_X, DIR_Y_Y, DIR_Y_Z, DIR_Z_X, DIR_Z_Y, DIR_Z_Z, HEIGHT, WIDTH;
}
