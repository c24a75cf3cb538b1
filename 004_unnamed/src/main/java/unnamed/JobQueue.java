package unnamed;

public class JobQueue {
	public static void post(ContextHolder contextHolder) {
	}

	public static void submit(ContextHolder contextHolder) {
	}
}
