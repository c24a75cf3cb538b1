package unnamed;

public class CryptlexFeedbackDialog {
}
