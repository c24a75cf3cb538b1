package unnamed;

public enum Action2 implements CheckItem {
    PATH_NAME, PATH_TYPE, PARENT, LOCALIZE, SHOWNAME, FOLLOW_LINK, REMOVE
}
