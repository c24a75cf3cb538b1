/*
 * Wraps an OverlapGroup and its owning GroupCollection2 as a TreeElement node, and answers named
 * value lookups against that group. An ArrayEvaluator group receives the static key together with
 * the name split into single characters. Any other group is resolved through AttributeResolver.
 * resolve and format always return null, and isAvailable always returns true.
 */
package unnamed;

import annotations.Bindable;

public class GroupItem2 
	implements TreeElement
{

	/**
	 * Built once in the static initializer and passed to ArrayEvaluator.evaluate.
	 */
	private static final String key;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 83;
					break;
				case 1:
					mask = 82;
					break;
				case 2:
					mask = 25;
					break;
				case 3:
					mask = 107;
					break;
				case 4:
					mask = 87;
					break;
				case 5:
					mask = 53;
					break;
				default:
					mask = 123;
					break;
			}
			chars[index] = (char) (chars[index] ^ (64 ^ mask));
			index++;
		} while (index < chars.length);
		key = new String(chars).intern();
	}
	
	private GroupCollection2 collection;
	
	public GroupCollection2 getCollection() {
		return this.collection;
	}

	private OverlapGroup group;
	
	public OverlapGroup getGroup() {
		return this.group;
	}
	
	public boolean isAvailable() {
		return true;
	}
	
	public Object resolve(String expr) {
		return null;
	}

	public String format(String expr) {
		return null;
	}

	@Bindable
	public Object evaluateValue(String name) {
		
		// A node without a group yields null, which evaluateAsString turns into an empty string.
		if (group == null)
			return null;
		
		if (group instanceof ArrayEvaluator) {
			// Splitting on the empty pattern gives one entry per character, so "ab" becomes "a"
			// and "b".
			String[] inheritedKeys = name.split("");
			ArrayEvaluator array = (ArrayEvaluator)group;
			return array.evaluate(key, inheritedKeys);	
		}
		
		Object result = AttributeResolver.resolve(name, group);
		return result;
	}
	
	@Bindable
	public Object evaluateAsString(String expr) {
		Object o = evaluateValue(expr);
		if (o == null)
			return new String("");
		return o.toString();
	}

	/**
	 * Neither argument is checked; evaluateValue handles a null group.
	 */
	public GroupItem2(GroupCollection2 collection,
		OverlapGroup group) {
		this.collection = collection;
		this.group = group;
	}
}
