package unnamed;

public enum ItemKind {
    FLAG,
    MESSAGE,
    MESSAGEWITHACTION,
    NONE,
    STRING,
    SUBSCRIPTIONNOTIFICATION
}
