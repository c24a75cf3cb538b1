package unnamed;

public class DialogComponentListener {
}
