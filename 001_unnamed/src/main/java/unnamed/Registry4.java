// Stand-in for the progressive panorama renderer's manager (engine role): its passes are GlobalFlags' updates.
package unnamed;

public class Registry4 extends GlobalFlags {

	// asks for the next, finer pass once the current one is complete
	public void activate() {
		if (isComplete())
			refresh();
	}
}
