package app.oblevo;

public class ComputeException {
}
