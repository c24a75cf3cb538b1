package unnamed;

public class FieldMaps {
}
