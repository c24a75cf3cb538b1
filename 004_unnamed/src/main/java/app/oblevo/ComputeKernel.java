package app.oblevo;

public class ComputeKernel {
}
