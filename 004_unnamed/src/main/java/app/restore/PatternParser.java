package app.restore;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PatternParser
{
	/**
	 * Only the first match is used. A missing match throws IOException, so callers handle one
	 * failure type.
	 */
	public String findString(Pattern pattern, String source, int group) throws IOException
	{
		Matcher m = pattern.matcher(source);
		if (!m.find())
			throw new IOException("no match for " + pattern.pattern());
		return m.group(group);
	}

	/**
	 * The group is trimmed before parsing, so " 42 " gives 42. A parse failure comes back as an
	 * IOException wrapping the NumberFormatException.
	 */
	public long findLong(Pattern pattern, String source, int group) throws IOException
	{
		try {
			return Long.parseLong(findString(pattern, source, group).trim());
		} catch (NumberFormatException e) {
			throw new IOException(e);
		}
	}

	public int findInt(Pattern pattern, String source, int group) throws IOException
	{
		try {
			return Integer.parseInt(findString(pattern, source, group).trim());
		} catch (NumberFormatException e) {
			throw new IOException(e);
		}
	}

	public float findFloat(Pattern pattern, String source, int group) throws IOException
	{
		try {
			return Float.parseFloat(findString(pattern, source, group).trim());
		} catch (NumberFormatException e) {
			throw new IOException(e);
		}
	}
}
