package app.opencl;

public class ClBuffer<T> {
}
