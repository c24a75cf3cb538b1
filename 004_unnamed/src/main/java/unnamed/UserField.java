package unnamed;

public enum UserField {
	USER_NAME, USER_MAIL, USER_COMPANY
}
