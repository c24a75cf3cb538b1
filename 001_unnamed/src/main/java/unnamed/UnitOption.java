package unnamed;

public interface UnitOption {
}
