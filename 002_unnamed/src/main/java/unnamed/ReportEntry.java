/*
 * A Check whose category is always RF_ALREADY_EXISTS_IN_DE and which passes validation only when
 * the given resource tree holds no element named actualName.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

public class ReportEntry implements Check
{
	private CheckStatus category;
	private String name;
	private int count;

	private int index;
	private String attributes;
	private boolean matched;
	
	public ReportEntry(String name, int index, String attributes, String actualName, ContentTree resourceTree)
	{
		category = CheckStatus.RF_ALREADY_EXISTS_IN_DE;
		this.index = -1;
		this.attributes = "";
		this.name = name;
		int traceFlag = CheckStatus.traceFlag();
		count = index;
		// A one-element array lets the lambda record a hit, because captured locals must be
		// effectively final. Once it is set, the remaining elements are skipped.
		boolean[] foundHolder = new boolean[1];
		foundHolder[0] = false;
		resourceTree.forEachElement((resource) -> {
			if(foundHolder[0])
			{
				return;
			}
			if(resource.getName().equals(actualName))
			{
				foundHolder[0] = true;
			}
		});
		matched = foundHolder[0];
		if(traceFlag != 0)
			Settings4.apply("");
	}
	
	
	@Override
	public CheckStatus getType()
	{
		return category;
	}

	
	@Override
	public boolean validate()
	{
		// True when the constructor's scan found no match.
		return !matched;
	}

	
	@Override
	public Map<String, EventListener> getListeners()
	{
		// Returns a new empty map on every call.
		return new HashMap<>();
	}

	
	@Override
	public String getName()
	{
		return name;
	}

	
	@Override
	public int getCount()
	{
		return count;
	}

}
