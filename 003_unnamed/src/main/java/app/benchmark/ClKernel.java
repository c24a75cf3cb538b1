package app.benchmark;

public class ClKernel {
}
