/*
 * Represents a table entry whose image is one named layer of a source file, opened through a
 * ResourceLoader when the entry is built. buildName joins optional parts (base name, layer name,
 * layer path and a zero-padded index) with underscores. It can then cut the result at a token.
 */
package unnamed;

import java.io.File;

public
    class
        ScanFileEntry
        extends
            ImageFileEntry
{
    private
        String
            sourceName;
    private
        File
            sourceFile;
    private
        ResourceLoader
            reader;
    private static final
        String
            prefix = "".intern();
    
    
    
    public
        ScanFileEntry
        (
            FileTable2
                _table,
            File
                _sourceFile,
            String
                _sourceName,
            String
                _baseName,
            int
                _index,
            boolean
                preview
        )
    {
        super
        (
            _table,
            _sourceFile,
            ImageType.E57RGBBW,
            _baseName,
            _index,
            -1,
            ""
        );
        sourceName = _sourceName;
        sourceFile = _sourceFile;
        // The loader is opened at construction, with the preview flag passed through.
        reader = ResourceLoader.open( sourceFile, preview );
    }
    
    
    
    public ImageLayer2
        getInfo()
    {
        // Asks the loader for the layer named by sourceName on every call.
        return reader.getLayer( sourceName );
    }
    
    
    
    public String
        buildName
        (
            int
                idx,
            boolean
                useName,
            boolean
                useScanner,
            boolean
                usePath,
            boolean
                useIdx,
            int
                trim,
            String
                token
        )
    {
        String
            basePart = "",
            namePart = "_",
            pathPart = "_",
            idxPart = "_",
            retName = "";
        ImageLayer2
            info;
        int
            locTrim;
        
        // Layer name and path are read only when the source type equals ReportFiles.voltageUnit;
        // otherwise those parts stay "_" and are dropped below.
        if( ReportFiles.voltageUnit.equals( getSourceType() ) )
        {
            info = getInfo();

            if( useScanner )
            {
                namePart += info.getName();
            }
            if( usePath )
            {
                pathPart += info.getPath();
            }
        }
        
        if( useName )
        {
            basePart = getBaseName();
        }
        if( useIdx )
        {
            idxPart += formatNumber( idx );
        }
        
        // Parts that are still just "_" carry no text and are cleared, and then a leading "_" is
        // dropped. Example: with only useScanner (layer S1) and useIdx (idx 4) set, the parts give
        // "_S1_004", returned as "S1_004".
        if( basePart.equals( "_" ) )
        {
            basePart = "";
        }
        if( namePart.equals( "_" ) )
        {
            namePart = "";
        }
        if( pathPart.equals( "_" ) )
        {
            pathPart = "";
        }
        if( idxPart.equals( "_" ) )
        {
            idxPart = "";
        }
        
        retName = basePart + namePart + pathPart + idxPart;
        
        if( retName.startsWith("_") )
        {
            retName = retName.substring(1);
        }
        
        // a negative trim keeps the text after the token, a positive one the text before it
        if( trim != 0 )
        {
            // A positive trim also drops the character just before the token: "A_B_C" with token
            // "B" gives "A". An absent token leaves the name unchanged.
            locTrim = retName.indexOf( token );
            if( locTrim > -1 )
            {
                if( trim < 0 )
                {
                    retName = retName
                        .substring( locTrim + token.length() );
                }
                else
                {
                    retName = retName
                        .substring( 0, Math.max( 0, locTrim - 1 ) );
                }
            }
        }
        
        return retName;
    }
    
    
    
    public String
        formatNumber
        (
            int
                idx
        )
    {
        // Left-pads with zeros to three characters, so 7 gives 007. idx must be at most three
        // characters long, as a longer one makes the array size negative and throws.
        String
            v = String.valueOf(idx),
            pre = new String( new char[3 - v.length()] )
                .replace( '\0', '0' );

        return prefix + ( pre + v );
    }
}
