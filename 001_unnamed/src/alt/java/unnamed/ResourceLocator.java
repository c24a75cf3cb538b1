package unnamed;

import annotations2.ParamMemberTargetAlt;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceLocator {

	private static String basePath;
	
	private static int[] marks;
	
	private static final String[] strings;
	// Decodes the string table: two encoded blocks of length-prefixed parts, each XOR-ed with its own key.
	static {
	    String[] table = new String[37];
	    int count = 0;
	    String decode = "";
	    int length = ""
	            .length();
	    char partLength = '\u001d';
	    setMarks(null);
	    int j = -1;
	    int key = 20;
	    boolean lastBlock = false;
	    
	    while (true) {
	        j++;
	        char[] array = decode.substring(j, j + partLength).toCharArray();
	        int n = 0;
	        do {
	            int mask;
	            switch (n % 7) {
	                case 0: mask = 30; break;
	                case 1: mask = 103; break;
	                case 2: mask = 65; break;
	                case 3: mask = 43; break;
	                case 4: mask = 111; break;
	                case 5: mask = 17; break;
	                default: mask = 11; break;
	            }
	            array[n] = (char) (array[n] ^ (key ^ mask));
	            n++;
	        } while (n < array.length);
	        
	        table[count++] = new String(array).intern();
	        
	        j += partLength;
	        if (j < length) {
	            partLength = decode.charAt(j);
	            continue;
	        }
	        if (lastBlock)
	            break;
	        
	        decode = "";
	        length = ""
	                .length();
	        partLength = '\u0004';
	        j = -1;
	        key = 49;
	        lastBlock = true;
	    }
	    
	    strings = table;
	    tempName = table[0];
	    extensionName = table[23];
	    indexName = table[9];
	    pluginName = table[36];
	    iconName = table[21];
	    fallbackName = table[10];
	    configName = table[11];
	    manifestName = table[20];
	    resourceName = table[4];
	    basePath = table[25];
	}
	
	private static final String fallbackName;
	private static final String configName;
	private static final String manifestName;
	private static final String resourceName;
	private static final String indexName;
	private static final String tempName;
	private static final String pluginName;
	private static final String iconName;
	private static final String extensionName;


	public static String getBasePath() {
		return basePath;
	}


	public static void setBasePath(String basePath) {
		ResourceLocator.basePath = basePath;
	}

	
	public static URL getIconUrl() {
		AppContext3 context = AppContext3.getInstance();
		if (null == context)
			return toUrl(strings[8]);

		if (context.isActive())
			return toUrl(strings[18]);
		else
			return toUrl(strings[32]);
	}


	public static Icon getIcon() {
		return new ImageIcon(getIconUrl());
	}
	
	
	public static URL getThemedIconUrl(boolean allowChangeColors) {
		
		AppContext3 context = AppContext3.getInstance();
		if(context != null && context.isActive())
				if (allowChangeColors)
					return toUrl(strings[1]);
				else
					return toUrl(strings[22]);
		else {
			if (allowChangeColors)
				return toUrl(strings[15]);
			else
				return toUrl(strings[7]);
		}
			
	}
	
	public static Icon getThemedIcon(boolean allowChangeColors) {
		return new ImageIcon(getThemedIconUrl(allowChangeColors));
	}
	
	
	
	public static URL getDefaultIconUrl(){
		return toUrl(strings[17]);
	}
	
	public static Icon getDefaultIcon(){
		return new ImageIcon(getDefaultIconUrl());
	}

	public static final String getDefaultFileName() {
		return extensionName;
	}
	
	public static Class<ResourceLocator> getLoaderClass(){
		return ResourceLocator.class;
	}
	
	public static URL resolveUrl(String basePathStr, String fileNameStr) {
		return toUrl( basePathStr + fileNameStr);
	}
	
	
	@ParamMemberTargetAlt
    public static URL findResource(String path) {
        if (path == null)
            return null;            

        if (DebugUtil.isPackaged() && path.contains(strings[3]))                            
                Log.logger.error(strings[34] + path);
        

        if (path.startsWith(""))
            path = path.substring(1);

        ClassLoader loader =
                getLoaderClass().getClassLoader();

        return loader.getResource(path);
    }

    @ParamMemberTargetAlt
    public static URL toUrl(String filename) {
        if(filename == null)
            return null;
        
        Path filePath = Paths.get(filename);
        File file = filePath.toFile();
        if (file.exists()) {
            try {
                return filePath.toUri().toURL();
            } catch (MalformedURLException ex) {
                Log.logError(ex, strings[5]);
            }
        }

        return findResource(basePath + filename);
    }



	@ParamMemberTargetAlt
	public static URL pathToUrl(Path path){
		return toUrl(FileUtils2.toPathString(path));
	}
	
	
    @ParamMemberTargetAlt
    public static URL findPathResource(Path path){
        return findResource(FileUtils2.toPathString(path));
    }
	

	@Deprecated
	public static URL locate(String filename) {
		return locateResource(filename, true);
	}
	
	
	/**
	 * Locates a resource by name, falling back to the default resource and
	 * reporting the current call stack when it has to fall back.
	 */
	@Deprecated
	public static URL locateResource(String filename, boolean warn) {
		int[] marks = getMarks();
		URL  url = toUrl(filename);
		
		found: {
			if(url != null){
				url = checkCanonicalUrl(basePath, filename, url, warn);
				break found;
			}

			try {
				if (filename != null)
					url = new File(filename).toURI().toURL();
			} catch (MalformedURLException ex) {
				Log.logger.debug(Log.describe(ex));
			}

			if(url != null) {
				if (!strings[31].equals(url.getProtocol()))
					break found;
				url = checkCanonicalUrl(basePath, filename, url, true);
				break found;
			}
			
			url = findDefaultResource();
			if(warn) {
				if(filename != null)
					Log.logger.error(strings[33] + basePath + filename);
				if(filename == null || marks != null)
					Log.logger.error(strings[2] + basePath);
			}

			StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
			// with marks set, the first frame is reported before the bounds check
			for (int i = 0; (i == 0 && marks != null) || i < stackTraces.length; i++) {
				String string = stackTraces[i].toString();
				
				int index = string.indexOf("");
				if(index > -1)
					string = string.substring(index,string.length());
			
				boolean logged = false;
				if (Log.logger != null) {
					Log.logger.log(Log.detailLevel, strings[28] + string);
					logged = marks == null;
				}
				if (!logged)
					System.err.println(strings[26] + string);
		    }
		}
		
		if(Settings3.getInstance() != null)
			setMarks(new int[1]);
		return url;
	}

	
	/**
	 * Returns the url if its file name matches the canonical file name,
	 * otherwise a resource under baseName, logging the mismatch when warn is set.
	 */
	@Deprecated
	private static URL checkCanonicalUrl(String baseName, String relPath, URL url,
			boolean warn) {
		URL testUrl;
		
		try {
			File baseFile = new File(url.getFile());
			File path = new File(url.getFile());
			File file = path.getCanonicalFile();
			if (!baseFile.getName().equals(file.getName())){
				if(warn)
					Log.logger.error(strings[29] + baseName + relPath
							+ strings[30] + file.getName());         
				testUrl = getLoaderClass().getClassLoader().getResource(baseName + strings[13]);
			} else{
				testUrl = url;
			}
		} catch (IOException ex) {
			if(warn)
				Log.logger.error(strings[19] + baseName + relPath
					+ strings[14] + ex.getMessage());         
			testUrl = getLoaderClass().getClassLoader().getResource(baseName + extensionName);
		}
		
		return testUrl;
	}

	public static URL findDefaultResource(){
		return getLoaderClass().getClassLoader()
		        .getResource(basePath + extensionName);
	}

    @Deprecated
    public static URL locateFile(String filename) {
    	int[] marks = getMarks();
    	URL  url = null;
    	try {
    		if (filename != null)
    			url = new File(filename).toURI().toURL();
    	} catch (MalformedURLException ex) {
    		Log.logger.debug(Log.describe(ex));
    	}

    	if (url != null) {
    		if (!strings[35].equals(url.getProtocol()))
    			return url;

    		try {
    			File baseFile = new File(url.getFile());
    			File path = new File(url.getFile());
    			File file = path.getCanonicalFile();
    			if (!baseFile.getName().equals(file.getName())) {
    				Log.logger.error(strings[16] + filename
    						+ strings[6] + file.getName());
    				url = toUrl(basePath + extensionName);
    			}
    			return url;
    		} catch (IOException ex) {
    			Log.logger.error(strings[12] +
    					filename + strings[24] + ex.getMessage());
    			url = toUrl(basePath + extensionName);
    			if (marks == null)
    				return url;
    			Settings3.apply("");
    		}
    	}

    	url =  toUrl(basePath + extensionName);
    	if (filename != null) 
    		Log.logger.error(strings[27] + basePath + filename);
    	return url;
    }
    
    public static void setMarks(int[] marks) {
        ResourceLocator.marks = marks;
    }
    
    public static int[] getMarks() {
        return marks;
    }
    
    private static IOException ioError(IOException cause) {
        return cause;
    }

}
