package unnamed;

import java.util.List;

public class KernelRequest
{
	public static final int STATUS_OK = 0;
	public static final int STATUS_NONE = -1;
	public static final int STATUS_FAILED = -2;

	private Picker2 kernel;
	private List<SubsetNode> args;
	private int status;

	KernelRequest(Picker2 kernel, List<SubsetNode> args, int status) {
		this.kernel = kernel;
		this.args = args;
		this.status = status;
	}

	public Picker2 getKernel() {
		return kernel;
	}

	public List<SubsetNode> getArgs() {
		return args;
	}

	public int getStatus() {
		return status;
	}

}
