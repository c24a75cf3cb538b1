package app.opencl;

public class ClConstants {
}
