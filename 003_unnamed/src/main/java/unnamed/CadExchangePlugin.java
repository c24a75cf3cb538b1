package unnamed;

import cadex.Collada_Reader;
import cadex.DXF_Reader;
import cadex.FBX_Reader;
import cadex.IFC_Reader;
import cadex.Para_Reader;
import cadex.SLD_Reader;
import cadex.STEP_Reader;
import cadex.STL_Reader;
import cadex.VRML_Reader;

import annotations.Experimental;
import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * An implementation of {@link Provider} that provides a CadExchange plugin.
 * It establishes an interaction scheme with CadExchange, in the form of
 * pluggable interface: it registers different importing reader for a vast
 * number of formats and tools to operate them.
 */

@NativeLibrary(directory = "lib/CADExchange/",
    path = "Plugin_STEP/lib_64bits/CADExchange")
@Experimental
public class CadExchangePlugin implements Provider {

    public static final FilterFactory[] groupsGeometry;
    public static final FilterFactory[] groupsAssembly;
    public static final FilterFactory[] groupsPmi;
    public static final FilterFactory[] groupsColor;
    public static final FilterFactory[] groupsLayer;
    public static final FilterFactory[] groupsProperty;
    public static final FilterFactory[] groupsValidation;
    public static final FilterFactory[] groupsDimension;
    public static final FilterFactory[] groupsAnnotation;

    private static StepReaderFactory stepLoader; // reader factories, created once
    private static IfcReaderFactory ifcLoader;
    private static FbxReaderFactory fbxLoader;
    private static DxfReaderFactory dxfLoader;
    private static StlReaderFactory stlLoader;
    private static VrmlReaderFactory vrmlLoader;
    private static ColladaReaderFactory colladaLoader;
    private static ParaReaderFactory paraLoader;
    private static SldReaderFactory sldLoader;

    static boolean available; // true -> CAD Exchange Reader is loaded

    static ClassLoader classLoader;

    @Experimental
    public CadExchangePlugin () {

    }

    private static Item4 loadModel( DocumentLoader2 loader, ClassLoader classLoader ) {
        File file = loader.getFile();
        String format = loader.getFormat().getLabel();

        Item4 model = null;
        ClassLoader prev = Thread.currentThread().getContextClassLoader();
        boolean changed = false;
        try {
            if ( classLoader != null ) {
                Thread.currentThread().setContextClassLoader( classLoader );
                changed = true;
            }
            model = ModelImporter.loadModel( loader );
            Log.LOGGER.info( format + strings[21] + file );
            Log.LOGGER.info( format + strings[25] + model );
        }
        catch ( Throwable e ) {
            Log.LOGGER.error( format + strings[10] + file );
            Log.LOGGER.error( Log.stackTrace(e) );
        }
        finally {
            if ( changed )
                Thread.currentThread().setContextClassLoader( prev );
        }
        return model;
    }

    @Override
    public boolean accepts ( @Nullable EventBus pane, @Nullable PluginLoader2 loader ) {

        try {
            available = ModelImporter.loadLibraries() && ModelImporter.activateLicense();
            Log.LOGGER.info( strings[4] );
        } catch ( Throwable e ) {
            Log.LOGGER.error( strings[6] );
            Log.LOGGER.error( Log.stackTrace(e) );
        }

        if ( !available ) {
            Log.LOGGER.error( strings[7] );
            return false;
        }

        try {
            return registerReaders();
        } catch (Throwable t) {
            Log.LOGGER.error( strings[15] );
            return false;
        }
    }

    public static boolean registerReaders () {

        String prefix = Environment.getPrefix();

        if (stepLoader == null) {
            Log.LOGGER.info( strings[1] );

            stepLoader = new StepReaderFactory();
            SelectionMode.GROUP.register(
                    stepLoader
            );

            ModelExporter2.registerReader(strings[22], STEP_Reader.class); // STEP_Reader
            ModelExporter2.registerReader(strings[24], STEP_Reader.class); // STEP_Reader
        }

        if (ifcLoader == null) {
            Log.LOGGER.info( strings[20] );

            ifcLoader = new IfcReaderFactory();
            SelectionMode.GROUP.register(
                    ifcLoader
            );

            ModelExporter2.registerReader(strings[8], IFC_Reader.class); // IFC_Reader
        }

        if (stlLoader == null) {
            Log.LOGGER.info( strings[3] );

            stlLoader = new StlReaderFactory();
            SelectionMode.GROUP.register(
                    stlLoader
            );

            ModelExporter2.registerReader(strings[16], STL_Reader.class); // STL_Reader
        }

        if (vrmlLoader == null) {
            Log.LOGGER.info( strings[13] );

            vrmlLoader = new VrmlReaderFactory();
            SelectionMode.GROUP.register(
                    vrmlLoader
            );

            ModelExporter2.registerReader(strings[12], VRML_Reader.class); // VRML_Reader
        }

        if (colladaLoader == null) {
            Log.LOGGER.info(  strings[23] );

            colladaLoader = new ColladaReaderFactory();
            SelectionMode.GROUP.register(
                    colladaLoader
            );

            ModelExporter2.registerReader(strings[30], Collada_Reader.class); // Collada_Reader
        }

        if (paraLoader == null) {
            Log.LOGGER.info(  strings[11] );

            paraLoader = new ParaReaderFactory();
            SelectionMode.GROUP.register(
                    paraLoader
            );

            ModelExporter2.registerReader(strings[26], Para_Reader.class); // Para_Reader
            ModelExporter2.registerReader(strings[29], Para_Reader.class); // Para_Reader
        }

        if (sldLoader == null) {
            Log.LOGGER.info( strings[5] );

            sldLoader = new SldReaderFactory();
            SelectionMode.GROUP.register(
                    sldLoader
            );

            ModelExporter2.registerReader(strings[9], SLD_Reader.class); // SLD_Reader
            ModelExporter2.registerReader(strings[0], SLD_Reader.class); // SLD_Reader
        }

        if (fbxLoader == null) {
            Log.LOGGER.info( strings[14] );

            fbxLoader = new FbxReaderFactory();
            SelectionMode.GROUP.register(
                    fbxLoader
            );

            ModelExporter2.registerReader(strings[17], FBX_Reader.class); // FBX_Reader
        }

        if (dxfLoader == null) {
            Log.LOGGER.info( strings[18] );

            dxfLoader = new DxfReaderFactory();
            SelectionMode.GROUP.register(
                    dxfLoader
            );

            ModelExporter2.registerReader(strings[27], DXF_Reader.class); // DXF_Reader
        }

        Log.LOGGER.info(  strings[28] );

        if ( prefix != null )
            AppState.setActive(!AppState.isActive());

        return true;
    }

    @Override
    public void collect ( Object btn, List<MenuItem> lMI ) {

    }

    /*
     Returns true if CAD Exchange plugin checked and correct
      */
    @Override
    public boolean isReady() {
        return available;
    }

    @Override
    public void setClassLoader(ClassLoader cl) {
        classLoader = cl;
    }

    @Override
    public boolean accepts (File file) {
        return false;
    }


    @Override
    public Version getFirstOptions() {
        return new Version(0,1);
    }

    @Override
    public Version getSecondOptions() {
        return new Version(1,4,2, 0);
    }

    public static void main( String[] args ) {
        System.out.println(strings[19]);
        System.out.println(strings[2]);
        try { System.in.read(); }
        catch (IOException e) { Log.LOGGER.debug( Log.stackTrace(e) );}
    }

    private static final String[] strings;
    static {
        String[] parts = new String[31];
        int partIndex = 0;
        // two encoded blocks; each chunk is prefixed by its length and xored with the block's key
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0006';
        int mask = 103;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int idx = 0;
            do {
                int salt;
                switch (idx % 7) {
                    case 0:
                        salt = 48;
                        break;
                    case 1:
                        salt = 45;
                        break;
                    case 2:
                        salt = 36;
                        break;
                    case 3:
                        salt = 116;
                        break;
                    case 4:
                        salt = 33;
                        break;
                    case 5:
                        salt = 76;
                        break;
                    default:
                        salt = 28;
                        break;
                }
                chars[idx] = (char) (chars[idx] ^ (mask ^ salt));
                idx++;
            } while (idx < chars.length);
            parts[partIndex++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0003';
            mask = 67;
            lastBlock = true;
            pos = -1;
        }
        strings = parts;
        groupsGeometry = new FilterFactory[] { ReportFiles.catalysisUnit, ReportFiles.viscosityUnit, };
        groupsAssembly = new FilterFactory[] { ReportFiles.diffusivityUnit, };
        groupsPmi = new FilterFactory[] { ReportFiles.permeabilityUnit, };
        groupsColor = new FilterFactory[] { ReportFiles.fluxUnit, };
        groupsLayer = new FilterFactory[] { ReportFiles.gradientUnit, };
        groupsProperty = new FilterFactory[] { ReportFiles.specularUnit, ReportFiles.impulseUnit, };
        groupsValidation = new FilterFactory[] { ReportFiles.electricUnit, ReportFiles.stiffnessUnit, };
        groupsDimension = new FilterFactory[] { ReportFiles.rotationUnit, };
        groupsAnnotation = new FilterFactory[] { ReportFiles.dampingUnit, };
    }
}
