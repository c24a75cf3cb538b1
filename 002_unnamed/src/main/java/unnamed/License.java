package unnamed;

// No licence server or key verifier is available to this build: a licence keeps the text it was
// given, but never validates and is never valid.
public class License
{
	/**
	 * Shared instance for keys of undefined type; fromKey returns this one object for every such
	 * key.
	 */
	public static final License UNDEFINED = new License(null, (String) null);

	private final String text;
	private boolean valid;

	public License(AppContext2 context, String text)
	{
		this(context, null, text, true);
	}

	public License(AppContext2 context, ProductType product)
	{
		this(context, product, null, false);
	}

	/**
	 * Only the text is kept, so getType depends on the text alone.
	 */
	public License(AppContext2 context, ProductType product, String text, boolean fromText)
	{
		this.text = text;
	}

	public static License fromKey(String key)
	{
		return LicenseType.detect(key) == LicenseType.UNDEFINED ? UNDEFINED : new License(null, key);
	}

	// loaded once the licensing library has read a licence from the text (as 003 LicenseManager3.hasLicense): never here
	public boolean isLoaded()
	{
		return isValid();
	}

	public void validate(boolean online)
	{
		// The online flag is ignored and valid always stays false, so isValid, isActive and
		// isLoaded always return false.
		valid = false;
	}

	public boolean isValid()
	{
		return valid;
	}

	public boolean isActive()
	{
		return isValid();
	}

	// the holder the licence is issued to: a licence that never validates names none
	public java.security.Principal getHolder()
	{
		return () -> "";
	}

	// the edition the licence is for: a licence that never validates names none
	public java.security.Principal getEdition()
	{
		return () -> "";
	}

	// the platform the licence is for: a licence that never validates names none
	public java.security.Principal getPlatform()
	{
		return () -> "";
	}

	public LicenseType getType()
	{
		return LicenseType.detect(text);
	}

	public void release()
	{
		valid = false;
	}
}
