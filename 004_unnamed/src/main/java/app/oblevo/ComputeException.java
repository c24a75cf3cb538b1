package app.oblevo;

// A failure of work on the OpenCL device: a buffer, kernel or queue operation that could not be done.
public class ComputeException extends RuntimeException {
}
