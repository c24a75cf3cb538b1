package unnamed;

// a part of the game state that is saved on its own, not among the additional files SaveLoadManager writes
public interface ExtraPersistable extends Persistable {
}
