package unnamed;

import java.net.URI;

public class UrlSource implements CheckItem
{
	private final FeedItem item;
	private final URI uri;

	public UrlSource(FeedItem item, String url)
	{
		this.item = item;
		// Surrounding spaces are trimmed first. A null url, or one that is still not a valid URI,
		// throws at construction.
		this.uri = URI.create(url.trim());
	}

	public FeedItem getItem()
	{
		return item;
	}

	public URI getUri()
	{
		return uri;
	}

	@Override
	public String toString()
	{
		return uri.toString();
	}
}
