package unnamed;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Properties;

// the text form of a filter's property bag, as PropertyBag.load reads it back
public class ShapeFactory2 {

	public static String format(PropertyBag propertyBag) {
		Properties properties = new Properties();
		// String.valueOf turns a null key or value into the text null.
		for (Map.Entry<Object, Object> entry : propertyBag.getEntries())
			properties.setProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
		StringWriter out = new StringWriter();
		try {
			properties.store(out, null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// drop the date line Properties writes first
		String text = out.toString();
		// Cut at the first newline; with a CRLF line separator the newline is still the last
		// character.
		return text.startsWith("#") ? text.substring(text.indexOf('\n') + 1) : text;
	}
}
