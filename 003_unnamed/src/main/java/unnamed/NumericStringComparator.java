/*
 * Orders table cells by numeric value: null counts as "0", and each string is parsed as a Double
 * before comparing.
 */
package unnamed;

import java.util.Comparator;

class NumericStringComparator implements Comparator<Object>
{
	final TablePanel owner;

	NumericStringComparator(TablePanel tablePanel)
	{
		this.owner = tablePanel;
	}

	public int compare(Object o1, Object o2)
	{
		String s1 = (o1 == null) ? "0" : (String) o1;
		String s2 = (o2 == null) ? "0" : (String) o2;
		Double d1 = Double.valueOf(s1);
		Double d2 = Double.valueOf(s2);

		return d1.compareTo(d2);
	}
}
