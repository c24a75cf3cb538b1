package environment;

public class DecodeAction {
}
