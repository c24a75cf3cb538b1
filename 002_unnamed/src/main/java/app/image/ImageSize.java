package app.image;

/**
 * Sizes an image is rendered or read at: the original size, or a panorama width with half of it as height.
 */
public enum ImageSize
{
	ORIG( "Original", 0, 0 ),
	/**
	 * Each rendered size is twice as wide as it is high, e.g. 2K is 2048x1024.
	 */
	_1K( "1K", 1024, 512 ),
	_2K( "2K", 2048, 1024 ),
	_4K( "4K", 4096, 2048 ),
	_8K( "8K", 8192, 4096 );
	
	public static final ImageSize defaultDim = _2K;
	
	private final String label;
	private final int    width;
	private final int    height;
	
	ImageSize( final String label, final int width, final int height )
	{
		this.label = label;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * @return the label the size is listed under
	 */
	public String getName() { return this.label; }
	
	/**
	 * @return the width in pixels, 0 for the original size
	 */
	public int getWidth() { return this.width; }
	
	/**
	 * @return the height in pixels, 0 for the original size
	 */
	public int getHeight() { return this.height; }
	
	/**
	 * @return the rendered size of the given height, the original size when none has it
	 */
	public static ImageSize fromHeight( final int height )
	{
		for ( ImageSize size : values() )
			if ( size != ORIG && size.height == height )
				return size;
		return ORIG;
	}
	
	/**
	 * @return the labels of all sizes, in the order of {@link #values()}
	 */
	public static String[] labels()
	{
		// values() keeps declaration order, so the labels are Original, 1K, 2K, 4K, 8K.
		ImageSize[] sizes = values();
		String[] labels = new String[ sizes.length ];
		for ( int i = 0; i < sizes.length; i++ )
			labels[ i ] = sizes[ i ].label;
		return labels;
	}
}
