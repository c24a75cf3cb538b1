package unnamed;

public class DialogOption {
	public static DialogOption VALIDATE_CANCEL;
	public Object closeOperation;

	public Object getCloseOperation() {
		return closeOperation;
	}
}
