package unnamed;

public enum DateModel {
    NONE, LENGTH, ANGLE, SURFACE, VOLUME
}
