package app.benchmark;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLKernel;

public class ClKernel extends app.opencl.ClKernel {
    public ClKernel(CLKernel kernel, CLCommandQueue queue) {
        super(kernel, queue);
    }
}
