package app.oblevo;

public class ClUtil {
}
