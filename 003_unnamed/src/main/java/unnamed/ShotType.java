package unnamed;

public enum ShotType {
    Sequenceur_Camera
}
