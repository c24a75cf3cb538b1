/*
 * Resolves application resources such as icons into URLs, first trying a file system path and then
 * a class path resource under a mutable static base path. Icon getters pick fixed entries from a
 * static string table, sometimes according to whether an AppContext3 instance exists and reports
 * alternate icons, and wrap the resolved URL in an ImageIcon. The static initializer fills the
 * string table, the named constants and the initial base path, so every lookup depends on it
 * having run. The deprecated locators add canonical-name checks, error logging and a shared flags
 * array that steers logging and reporting.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceLocator {
   /**
    * The named constants here are fixed slots of the string table, each assigned once at the end
    * of the static initializer.
    */
   private static final String iconName;
   /** The base path for all resource locations. */ private static String basePath;
   private static final String logoName;
   private static final String splashName;
   private static final String configName;
   private static final String defaultName;
   private static final String classpathPrefix;
   private static final String overrideName;
   private static final String iconExtension;
   private static final String fallbackName;
   
   public static String getBasePath(){ return basePath; }
   
   /**
    * Every later class path fallback concatenates this value directly with a name and adds no
    * separator, so the new value must carry its own trailing separator if one is needed.
    */
   public static void setBasePath(String basePath){ ResourceLocator.basePath = basePath; }
   
   /** Gets the default icon URL. */
   public static URL getDefaultIconUrl(){ AppContext3 c = AppContext3.getInstance(); if(c == null) return resolveUrl( strings[25]);
                                               // Without a context instance a separate fixed entry
                                               // is used; with one, usesAlternateIcons chooses
                                               // between two other entries.
                                               return c.usesAlternateIcons() ? resolveUrl( strings[ 7]) : resolveUrl( strings[26]); }
   
   /** Gets the default icon. The icon type is derived from {@link #getDefaultIconUrl()}. */
   public static Icon getDefaultIcon(){ return new ImageIcon(getDefaultIconUrl());}
   
   /** Gets the URL of the application icon; the same as {@link #getDefaultIconUrl()}. */
   public static URL getIconUrl(){ return getDefaultIconUrl(); }

   /** Gets one of two icon URLs, chosen by {@code usePrimary} and the current context. */
   public static URL getIconUrl(boolean usePrimary){ AppContext3 c = AppContext3.getInstance(); if(c != null && c.usesAlternateIcons()){ 
                                                                                   // A null context falls into the else branch, so it
                                                                                   // resolves exactly like a context without alternate
                                                                                   // icons.
                                                                                   return usePrimary ? resolveUrl( strings[11]) : 
                                                                                                       resolveUrl( strings[17]); 
                                                                                 } else return usePrimary ? resolveUrl( strings[21]) : resolveUrl( strings[35]); }
   
   /** Gets one of two icons, chosen by {@code usePrimary}. The icon is derived from {@link #getIconUrl(boolean)}. */
   public static Icon getIcon(boolean usePrimary){ return new ImageIcon(getIconUrl(usePrimary)); }

   /**
    * Delegates straight to getIcon; no extra choice is made here.
    */
   public static Icon getIconFor(boolean usePrimary){ return getIcon(usePrimary); }

   /**
    * Delegates straight to getIcon, so the result matches getIcon for the same flag.
    */
   public static Icon getThemedIcon(boolean usePrimary){ return getIcon(usePrimary); }

   /**
    * Goes through resolveUrl, so an existing local file wins over a class path resource of the
    * same name.
    */
   public static URL getResource(String name){ return resolveUrl(name); }

   public static String programFileName(){ return UiResources.getExecutableName(); }

   public static Icon supportHint(){ return UiResources.getDefaultIcon(); }

   public static Icon licenceHint(){ return UiResources.getSecurityIcon(); }
   
   /** Gets the URL for the fallback icon. */
   public static URL getFallbackUrl(){ return resolveUrl( strings[33]); }
   
   /** Gets the fallback icon. The type is derived from {@link #getFallbackUrl()}. */
   public static Icon getFallbackIcon(){ return new ImageIcon(getFallbackUrl()); }
   
   /**
    * Returns the same table entry that the deprecated locators append to basePath as their
    * fallback resource.
    */
   public static final String getDefaultName(){return strings[16];}
   

   /**
    * Every class loader lookup in this class is anchored here, so class path resources come from
    * this class's loader.
    */
   public static Class<ResourceLocator> getOwnClass(){ return ResourceLocator.class; }
   
   
   /** Constructs an URL to a resource from the provided directory and file name. */
   public static URL resolveNamedUrl(String dir, String name){ return resolveUrl( dir + name); }

   public static URL toUrl(String name){ return locateUrl(name); }

   /**
    * Prefixes basePath but, unlike resolveUrl, never checks the file system first.
    */
   @Nullable public static URL resolveBaseResource(String name){ return getResourceUrl(basePath + name); }
   
   @Nullable public static URL getResourceUrl(String name){ if(name == null) return null;
                                                            // In debug mode a name containing a particular table
                                                            // entry is logged as an error, but the lookup still
                                                            // goes ahead.
                                                            if(FeatureFlags2.isDebugEnabled() && name.contains( strings[10])) Log.logger.error( strings[31] + name); 
                                                            if(name.startsWith("")) name = name.substring(1);
                                                            // The class loader returns null when the resource is
                                                            // absent, and callers such as resolveUrl pass that
                                                            // null on.
                                                            return getOwnClass().getClassLoader().getResource(name); }
   
   /** Converts a file system path to an URL, falling back to a class path resource under {@link #basePath}; may return {@code null}. */
   @Nullable public static URL resolveUrl(String path) { if(path == null) return null;
                                                         // Paths.get throws InvalidPathException for a string
                                                         // the default file system cannot parse, and nothing
                                                         // here catches it.
                                                         Path filePath = Paths.get(path);
                                                         if(filePath.toFile().exists()) 
                                                            try{ return filePath.toUri().toURL(); } 
                                                                    catch(MalformedURLException e){ Log.logException(e, strings[23]); }
                                                         // Reached when no file exists or its URL could not
                                                         // be formed; for example, with basePath "res/" and
                                                         // path "a.png" the class path is searched for
                                                         // "res/a.png".
                                                         return getResourceUrl(basePath + path); }
   
   /** Given a {@code path} converts it to an URL, may return {@code null} if no such path exists. */
   @Nullable public static URL pathToUrl(Path path) { return resolveUrl(FileUtils2.toPathString(path)); }
   
   /** Given a {@code path} converts it to an URL, may return {@code null} if no such resource exists. */
   @Nullable public static URL pathToResourceUrl(Path path) { return getResourceUrl(FileUtils2.toPathString(path)); }
   
   @Deprecated public static URL locateUrl(String name) { return locateUrlWithFallback(name, true); }
   
   @Deprecated public static URL locateUrlWithFallback(String resource, boolean attachErrors) {
      final URL currentLocation;
      int[] flags = getFlags();
      URL urlloc = resolveUrl(resource);
      // The labeled block lets each successful stage jump past the later ones: resolveUrl first,
      // then a plain File URL, then the base resource.
      found: {
           if (urlloc != null) {
              // A hit from resolveUrl still gets the canonical name check, which may swap it for
              // the fallback entry under basePath.
              urlloc = checkCaseUrl(basePath, resource, urlloc, attachErrors);
              break found;
           }
           
           // A File URL is built even for a file that does not exist, so this stage yields a URL
           // for a non-null name unless toURL throws.
           try { if (resource != null)  urlloc = (new File(resource)).toURI().toURL(); }
           catch (MalformedURLException ex) { Log.logger.debug(Log.describe(ex)); }
   
           if (urlloc != null) {
              // Only URLs whose protocol matches a table entry get the name check, and that check
              // always logs, whatever attachErrors says.
              if (!strings[ 14].equals(urlloc.getProtocol())) break found;
              urlloc = checkCaseUrl(basePath, resource, urlloc, true);
              break found;
           }
   
           // Reached only when resource is null or its File URL could not be formed; the base
           // resource becomes the result even if it is null.
           urlloc = getBaseResourceUrl();
           if (attachErrors) {
              if (resource != null) Log.logger.error( strings[ 0] + basePath + resource);
              if (resource == null || flags != null) Log.logger.error( strings[ 3] + basePath);
           }
              
           StackTraceElement [] stack = Thread.currentThread().getStackTrace();
           // the bound is only skipped for the first element when flags are set
           boolean checkBound = flags == null;
           for (int i = 0; !checkBound || i < stack.length; ++i, checkBound = true){
                   String stackText = stack[i].toString();
                   if (stackText.indexOf("") > -1) stackText = stackText.substring(stackText.indexOf(""), stackText.length());
              // With flags null a frame goes only to the trace log; with flags set, or with no
              // logger, it is also printed to standard error.
              if (Log.logger != null) { Log.logger.log(Log.traceLevel,  strings[24] + stackText);
                                        if (flags == null) continue; }
              System.err.println( strings[ 9] + stackText); } }
   
      // Runs on every path out of the block: when Settings4 has a current value, flags becomes a
      // zeroed four-element array, so later calls take the flags-set branches.
      if (Settings4.getCurrent() != null){ setFlags(new int[4]); }
           
      currentLocation = urlloc;
         
      return currentLocation; }
   
   
   /**
    * A URL whose file name matches its canonical file's name is returned unchanged. Otherwise, or
    * on IOException, errors are logged only when attachErrors is set, and the fallback entry under
    * base from the class loader is returned. For example, a request for Icon.PNG whose canonical
    * file reports icon.png returns the fallback.
    */
   @Deprecated private static URL checkCaseUrl(String base, String resource, URL resourceURL, boolean attachErrors) {
       try { File fl = new File(resourceURL.getFile());
             File cfl = (new File(resourceURL.getFile())).getCanonicalFile(); 
             if (fl.getName().equals(cfl.getName())) return resourceURL;
             if (attachErrors) Log.logger.error( strings[32] + base + resource + 
                                                                         strings[18] + cfl.getName()); 
             resourceURL = getOwnClass().getClassLoader().getResource(base + strings[16]); }
          catch (IOException ex){ 
             if (attachErrors) Log.logger.error( strings[ 8] + base + resource + 
                                                                         strings[ 2] + ex.getMessage()); 
             resourceURL = getOwnClass().getClassLoader().getResource(base + strings[16]); }
       
       return resourceURL; }
   
   /** Returns the class path resource URL under the current {@link #basePath}. */
   public static URL getBaseResourceUrl() { return getOwnClass().getClassLoader().getResource(basePath + strings[34]); }
   
   /**
    * Deprecated: a File URL with a protocol other than one table entry is returned unchecked,
    * while a matching one goes through the same canonical name check as checkCaseUrl.
    */
   @Deprecated public static URL locateFileUrl(String fileName) {
      int[] flags = getFlags();
      URL resourceURL = null;
      try { if (fileName != null) resourceURL = new File(fileName).toURI().toURL(); }
         catch (MalformedURLException e) { Log.logger.debug(Log.describe(e)); }
      if (resourceURL != null) {
         if (!strings[5].equals(resourceURL.getProtocol())) 
            return resourceURL;
   
       try{ File fl = new File(resourceURL.getFile());
            File cfl = new File(resourceURL.getFile()).getCanonicalFile();
             if (!fl.getName().equals(cfl.getName())) {
                        Log.logger.error( strings[ 1] + fileName + 
                                                                     strings[27] + cfl.getName());
                resourceURL = resolveUrl(basePath + strings[16]); }
            return resourceURL;
          }
          catch (IOException ex) { Log.logger.error(strings[13] + fileName + 
                                                                 strings[20] + ex.getMessage());
             resourceURL = resolveUrl(basePath + strings[16]); 
             // After an IOException a null flags array returns the fallback at once; with flags
             // set, Settings4.report runs and control drops below, where the fallback is resolved
             // again and an error may be logged again.
             if (flags == null) return resourceURL;
             Settings4.report(""); } }

      // Also reached when fileName is null or its File URL could not be formed.
      resourceURL = resolveUrl(basePath + strings[16]);
      if(fileName != null) Log.logger.error( strings[22] + basePath + fileName);
      
      return resourceURL; }
   
   
   /**
    * Set to null by the static initializer and replaced by locateUrlWithFallback; the shown code
    * only ever tests whether it is null.
    */
   private static int[] flags; 
   

   public static void setFlags(int[] flags) {ResourceLocator.flags = flags;}
   public static int[] getFlags() {return flags;}



/**
 * A 37-slot table read by fixed index throughout the class.
 */
private static final String[] strings;

// Decodes the string table: two blocks of length-prefixed chunks, each character
// XOR-ed with the block key and a mask chosen by its position.
static {
   final String[] ss = new String[37];
   int count = 0;
   String data = "";
   int dataLength = "".length();
   int chunkLength = 25;
   int key = 29;
   boolean lastBlock = false;
   // flags is cleared before any other lookup can run.
   setFlags(null);
   int pos = -1;
   while (true) {
      pos++;
      // Each chunk starts one past pos, because the character at pos holds the next chunk's
      // length; the first chunk length of each block is set directly instead.
      char[] charArr = data.substring(pos, pos + chunkLength).toCharArray();
      int i = 0;
      do {
         int mask;
         // The mask cycles with period seven over the position within the chunk, and XOR with key
         // ^ mask is its own inverse.
         switch (i % 7) {
            case 0: mask = 73; break;
            case 1: mask = 52; break;
            case 2: mask = 51; break;
            case 3: mask = 72; break;
            case 4: mask = 18; break;
            case 5: mask = 19; break;
            default: mask = 94; break;
         }
         charArr[i] = (char) (charArr[i] ^ (key ^ mask));
         i++;
      } while (i < charArr.length);
      ss[count++] = new String(charArr).intern();
      if ((pos += chunkLength) < dataLength) {
         chunkLength = data.charAt(pos);
         continue;
      }
      // After the first block ends, data, length, key and the first chunk length are reloaded for
      // the second block; the end of the second block stops the loop.
      if (lastBlock) break;
      data = "";
      dataLength = "".length();
      chunkLength = 23;
      pos = -1;
      key = 101;
      lastBlock = true;
   }
   // The named constants and the initial basePath are read only after both blocks have filled the
   // table.
   strings = ss; splashName = strings[ 28]; defaultName = strings[ 36]; classpathPrefix = strings[ 29];
   iconName = strings[ 12]; logoName = strings[ 19]; iconExtension = strings[ 6]; fallbackName = strings[ 16];
   configName = strings[ 30]; overrideName = strings[ 15]; basePath = strings[ 4];
}



private static IOException passThrough(IOException ex){return ex;}
/**
 * Casting to the erased type variable T lets a checked exception be thrown without declaring its
 * checked type.
 */
@SuppressWarnings({"unused", "rawtypes", "unchecked"})
private static <T extends Throwable >RuntimeException sneakyThrow(final Throwable ex) throws T { throw (T)ex;}

}
