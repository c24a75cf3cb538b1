/*
 * Holds a Picker2, a LayerModel list and a status code, all set by the package-private constructor
 * and read through getters. The constants name the status values 0, -1 and -2.
 */
package unnamed;

import java.util.List;

public class KernelRequest
{
	public static final int STATUS_OK = 0;
	public static final int STATUS_NONE = -1;
	public static final int STATUS_FAILED = -2;

	private Picker2 kernel;
	private List<LayerModel> args;
	private int status;

	KernelRequest(Picker2 kernel, List<LayerModel> args, int status) {
		this.kernel = kernel;
		this.args = args;
		this.status = status;
	}

	public Picker2 getKernel() {
		return kernel;
	}

	public List<LayerModel> getArgs() {
		return args;
	}

	public int getStatus() {
		return status;
	}

}
