package unnamed;

// an attribute a writer notes for a node: its key, value, data type, scope and name
public record KeyedAttribute(AttributeKey key, Object value, DataType type, AttributeScope scope, String name) {
}
