package app.benchmark;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLKernel;

import java.util.function.Supplier;

/**
 * Adds nothing to the kernel class it extends; both constructors pass their arguments straight
 * through.
 */
public class ClKernel extends app.opencl.ClKernel {
    public ClKernel(CLKernel kernel, CLCommandQueue queue) {
        super(kernel, queue);
    }

    public ClKernel(Supplier<CLKernel> kernel, CLCommandQueue queue) {
        super(kernel, queue);
    }
}
