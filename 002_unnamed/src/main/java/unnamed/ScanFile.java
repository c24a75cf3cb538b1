package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.image.ImageSize;

import geometry.ClipItem;
import geometry.Transform;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.jogamp.vecmath.Point2d;

import patch.ProductBuilder;

public class ScanFile extends FileEntry {

    @NonNull
    final FileEntry delegate;
    private List<PropertyKey> attributeList;
    private boolean handPicked = false;
    private Point2d pixelPosition;
    private final PropertyFile attributes = new PropertyFile();
    private static final String[] strings;

    // décodage de la table de chaînes
    static {
        String[] table = new String[58];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        int key = 70;
        boolean lastGroup = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastGroup) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\r';
            pos = -1;
            key = 20;
            lastGroup = true;
        }
        strings = table;
    }

    public ScanFile() {
        this(new FileEntry());
    }

    public ScanFile(@NonNull FileEntry delegate) {
        this.delegate = Objects.requireNonNull(delegate);
        this.copyFrom(this.delegate);
        this.attributeList = new ArrayList<>();
        this.attributeList.add(InputAttribute.LOC_ID);
        this.attributeList.add(Attr.NAME);
        this.attributeList.add(InputAttribute.LOC_STATUS);
        this.attributeList.addAll(Arrays.asList(AttributeField.values()));
        this.attributeList.add(Attr.COMMENT);
        this.attributeList.addAll(Arrays.asList(SurveyField.values()));
        this.initColumns();
    }

    public ScanFile(@NonNull Path path) {
        this();
        if (!this.accepts(path, false /* focus */)) {
            this.loadFrom(path);
        } else {
            this.updateFrom(null);
        }
        this.initColumns();
    }

    @Override
    public boolean updateFrom(ActionInfo parts) {
        if (this.delegate.updateFrom(parts)) {
            this.copyFrom(this.delegate);
            return true;
        }
        return false;
    }

    @Override
    public boolean accepts(@Nullable Path path, boolean focus) {
        if (super.accepts(path, focus) && this.delegate.accepts(path, focus)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        if (o instanceof ScanFile) {
            ScanFile other = (ScanFile) o;
            if (this.delegate == other.delegate) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), this.delegate);
    }

    public boolean pushToDelegate() {
        this.delegate.copyFrom(this);
        return true;
    }

    public boolean pullFromDelegate() {
        this.copyFrom(this.delegate);
        return true;
    }

    public Object getAttributeValue(PropertyKey attr) {
        Object val = null;
        AttributeField afi = attr.as(AttributeField.class);
        if (afi != null) {
            val = this.attributeValue(afi);
        }
        if (val == null) {
            SurveyField devf = attr.as(SurveyField.class);
            if (devf != null) {
                val = this.surveyValue(devf);
            }
        }
        if (val == null) {
            val = this.getValue(this.column(attr));
        }
        if (val == null) {
            val = "";
        }
        return val;
    }

    private Object attributeValue(final AttributeField afi) {
        Object val;
        switch (afi) {
            case TYPE:
                val = (this.isScan()) ? strings[20] : this.isPanorama() ? strings[9] : strings[4];
                break;
            case PATH:
            case FILENAME:
            case EXTENSION:
                Path path = (this.getState() == ConversionState.UNCONVERTED) ? this.getOriginalPath() : this.getFilePath();
                if (path != null) {
                    val = (afi == AttributeField.PATH) ? path.getParent()
                            : (afi == AttributeField.FILENAME) ? FileNames.withoutExtension(path.getFileName()).toString()
                                    : (afi == AttributeField.EXTENSION) ? DefaultFileExtension.fromPath(path).toString() : null;
                } else {
                    val = null;
                }
                break;
            case LEVEL:
                val = this.getLevel().getLabel();
                break;
            case X:
            case Y:
            case Z:
                geometry2.Matrix tf = Coords.toMatrix(this.getTransform());
                val = (afi == AttributeField.X) ? tf.m03
                        : afi == AttributeField.Y ? tf.m13
                                : afi == AttributeField.Z ? tf.m23
                                        : null;
                break;
            case NORTH_ANGLE:
                val = this.isScan() ? ImageCoords.longitudeToUnit(getNorthAngle()).doubleValue() : 0d;
                break;
            case LINKED_LOCATOR:
                FileEntry parent = this.getLinkedLocator();
                val = (parent == null) ? null : parent.getIndex();
                break;
            case COLOR:
                Color color = this.getColor();
                val = String.format(strings[25], color.getRed(), color.getGreen(), color.getBlue());
                break;
            case HANDPICKED:
                val = String.format(strings[31], handPicked);
                break;
            case PIXEL_X:
                val = pixelPosition != null ? Math.round(pixelPosition.x) : "";
                break;
            case PIXEL_Y:
                val = pixelPosition != null ? Math.round(pixelPosition.y) : "";
                break;
            default:
                val = null;
                break;
        }
        return val;
    }

    private Object surveyValue(final SurveyField pci) {
        switch (pci) {
            case SURVEY_NAME:
                return this.getTag(strings[17]);
            case EDF_PALIER:
                return this.getTag(strings[52]);
            case EDF_CNPE:
                return this.getTag(strings[42]);
            case EDF_TRANCHE:
                return this.getTag(strings[49]);
            case EDF_BATIMENT:
                return this.getTag(strings[13]);
            case EDF_PLANCHER:
                return this.getTag(strings[30]);
            case EDF_LOCAL:
                return this.getTag(strings[33]);
            case EDF_INDEX:
                return this.getTag(strings[38]);
            case EDF_NIVEAU:
                return this.getTag(strings[11]);
            case EDF_DED:
                return this.getTag(strings[57]);
            case EDF_DATESCAN:
                return this.getTag(strings[26]);
            case SCANNER_MODEL:
                return this.getTag(strings[46]);
            case PRODUCER_NAME:
                return this.getTag(strings[22]);
            // null sinon
            default:
                return null;
        }
    }

    public Stream<PropertyKey> attributeStream() {
        return this.attributeList.stream();
    }

    public void loadAttributes(List<String> atts, MatchSpec fmt, int rowPos) {
        for (int i = 0; i < atts.size(); i++) {
            String name = atts.get(i);
            String value = fmt.getValue(rowPos, i);
            this.setAttribute(name, value);
            PropertyKey.apply(this, name, value);
            PropertyKey at = PropertyKey.find(name, this);
            if (at == null) {
                Log.logger.error(strings[21] + name + strings[2] + this.getLabel());
            } else {
                this.updateAttribute(at, value, false /* force */);
            }
        }
    }

    private void setAttribute(String name, String value) {
        if ("".equals(value)) {
            return;
        }
        if (name.equals(strings[5])) {
            this.setTag(strings[42], value, false /* force */);
        } else if (name.equals(strings[44])) {
            this.setHandPicked(Boolean.parseBoolean(value));
        } else if (name.equals(strings[16])) {
            this.setTag(strings[28], value, false /* force */);
        } else if (name.equals(strings[18])) {
            this.setTag(strings[26], value, false /* force */);
            this.setTag(strings[6], TimeUtils.convertDatePattern(value, strings[10], strings[3]), false /* force */);
        } else if (name.equals(strings[35])) {
            this.setTag(strings[11], value, false /* force */);
        } else if (name.equals(strings[15])) {
            this.setTag(strings[30], value, false /* force */);
        } else if (name.equals(strings[39])) {
            this.setTag(strings[52], value, false /* force */);
        } else if (name.equals(strings[23])) {
            this.setTag(strings[57], value, false /* force */);
        } else if (name.equals(strings[24])) {
            this.setTag(strings[13], value, false /* force */);
        } else if (name.equals(strings[8])) {
            if (this.isScan()) {
                this.setNorthAngle(ImageCoords.unitToLongitude(Double.parseDouble(value.replace((char) 0x2C, (char) 0x2E))).doubleValue(), true /* set */);
            }
        } else if (name.equals(strings[50])) {
            this.setColor(Color.decode(value));
        } else if (name.equals(strings[47])) {
            this.setPixelPosition(Double.parseDouble(value), this.pixelPosition != null ? this.pixelPosition.y : 0d);
        } else if (name.equals(strings[0])) {
            this.setPixelPosition(this.pixelPosition != null ? this.pixelPosition.x : 0d, Double.parseDouble(value));
        } else if (name.equals(strings[34])) {
            this.setTag(strings[1], value, false /* force */);
        } else if (name.equals(strings[40])) {
            this.setTag(strings[49], value, false /* force */);
        } else if (name.equals(strings[41])) {
            this.setTag(strings[38], value, false /* force */);
        } else if (name.equals(strings[19])) {
            this.setTag(strings[33], value, false /* force */);
        } else if (name.equals(strings[56])) {
            this.setTag(strings[12], value, false /* force */);
        }
    }

    // the attributes the entry does not know itself, as a project line gave them
    public PropertyFile getAttributes() {
        return attributes;
    }

    // a key naming one of the entry's attributes is applied to it; false for any other
    public boolean tryApply(String key, String value) {
        PropertyKey at = PropertyKey.find(key, this);
        if (at == null) {
            return false;
        }
        this.setAttribute(key, value);
        this.updateAttribute(at, value, false);
        return true;
    }

    public void setHandPicked(boolean set) {
        this.handPicked = set;
        this.pixelPosition = null;
    }

    private void setPixelPosition(double x, double y) {
        this.pixelPosition = new Point2d(x, y);
    }

    public void setState(ConversionState state) {
        this.state = state;
    }

    public static ScanFile createFromName(String name) {
        return createWith(name, 0);
    }
    public static ScanFile createWith(String name, int index) {
        ScanFile sf = new ScanFile(new FileEntry(name));
        sf.setFileType(FileType2.UHD);
        sf.setRenderMode(RenderMode.UHD);
        sf.setIndex(index);
        sf.prepare();
        sf.setState(ConversionState.UNCONVERTED);
        return sf;
    }

    /**
     * Dsplace le fichier d'origine et reporte l'article courant vers celui-ci.
     *
     * @param log rapport
     * @param destDir nouvel emplacement
     * @return fichiers correctement dplacs
     */
    public boolean relocate(Log2 log, Path destDir) {
        if (this.hasState(ConversionState.PATCH)) {
            return true;
        }
        boolean readOnly = AppServices.isReadOnly(this);
        if (readOnly) {
            String msg = String.format(strings[43], this);
            Log.logger.warn(msg);
            log.warn(msg);
        }
        boolean relocated = false;
        Path srcFile = this.getFilePath();
        if (!CollectionUtils.isEmptyPath(srcFile) && !destDir.equals(srcFile)) {
            Log.logger.info(strings[36] + srcFile + strings[48] + destDir);
            Path basePath = this.getOriginalPath();
            if (this.changeLocation(destDir)) {
                if (readOnly || !this.hasState(ConversionState.LOC_RAW)) {
                    relocated = FileUtils2.copyFile(srcFile.toFile(), destDir.toFile(), true);
                } else {
                    relocated = FileUtils2.moveFile(srcFile.toFile(), destDir.toFile(), true);
                }
                if (!relocated) {
                    this.changeLocation(basePath);
                    return relocated;
                }
                Path destFile = destDir.resolve(basePath.getFileName());
                FileUtils2.deleteFile((destFile).toFile(), true);
                if (this.reload(true /* immediat */)) {
                    if (!destFile.equals(this.getOriginalPath())) {
                        FileUtils2.removeQuietly(destFile);
                    }
                }
                this.assign(null, this.getPointCloud(), null /* null=deferred */);
                this.setState(ConversionState.PUBLISHED);
                this.setDirty(false);
            }
        }
        return relocated;
    }

    public boolean export(ExportSettings exps, ReportingWorker worker) {
        // rien  faire
        if (this.hasState(ConversionState.PUBLISHED, ConversionState.DE, ConversionState.LOC_RAW)
                || this.isReadOnly()) {
            return true;
        }
        if (!this.hasState(ConversionState.UNCONVERTED)) {
            Log2 log = worker.getReporter();
            log.logInfo(strings[54] + this + strings[53]);
            return false;
        }
        if (exps == null) {
            Log2 log = worker.getReporter();
            log.logInfo(strings[7] + this + strings[32]);
            return false;
        }
        switch (this.getFileType()) {
            case UHD:
            case PANO:
                if (!FileImporter.start(this, exps, worker)) {
                    return false;
                }
                break;
            case POI:
                if (!this.generateProduct(worker)) {
                    return false;
                }
                break;
            // non support
            default:
                return false;
        }
        this.setDirty(true);
        if (!this.pushToDelegate()) {
            return false;
        }
        if (!this.getPointCloud().commit(worker.getReporter())) {
            return false;
        }
        this.cache = null;
        this.updateFrom(null);
        this.setDirty(false);
        this.refresh();
        return true;
    }

    private boolean generateProduct(ReportingWorker worker) {
        Log2 log = worker.getReporter();
        log.logWithIcon(strings[51], new Icon2(strings[37] + this.getLabel() + strings[27]));
        ProductBuilder pb = ProductBuilder.create(this.getPointCloud(), this.getBaseName(), PixelFormat.POI, ImageSize._8K, this.getLabel(), false, true);
        pb.withTitle(this.getTitle())
                .withCreator(this.getTargetDir().toString())
                .withEnabled(true);
        boolean success = pb.build(new FilterResult(null, null, null, FilterStatus.SUCCESS),
                null /* export directory */,
                worker.getReporter(),
                false /* publish */);
        // conserver le rapport dans les propriets
        this.attachResult(pb.getReport());
        if (success) {
            worker.getReporter().logWithIcon(strings[29], new Icon2(strings[45] + this.getLabel() + strings[14]));
            this.setState(ConversionState.DE);
        } else {
            worker.getReporter().logIcon(new Icon2(strings[55]));
        }
        return success;
    }
    
    // keeps the product report among the entry's tags
    private void attachResult(String report) {
        this.setTag("report", report, true);
    }

    public static ScanFile createDefault() {
        ScanFile scan = new ScanFile();
        scan.setEnabled(false);
        return scan;
    }

    @Override
    public boolean isHandpicked() {
        return handPicked;
    }

    public Point2d getPixelPosition() {
        return pixelPosition;
    }

    public boolean setPosition(@Nullable ClipItem pi) {
        return this.setPositionChecked(pi, false);
    }

    public boolean setPositionChecked(@Nullable ClipItem pi, boolean forceToday) {
        if (forceToday) {
            this.setHandPicked(pi instanceof PixelPoint);
            if (this.isHandpicked()) {
                this.setPixelPosition(pi.getX(), pi.getY());
                return true;
            } else {
                this.pixelPosition = null;
            }
        }
        this.setDirty(true);
        return super.setLocation(pi == null ? null : new geometry.Coordinate(pi.toTuple3f()));
    }

    public boolean updateAttribute(PropertyKey attr, Object data, boolean force) {
        super.setValue(this.column(attr), data, force);
        return this.refreshDirty();
    }

    // the entry's column of the attribute's name (its own columns first)
    private CheckItem column(PropertyKey attr) {
        return this.streamColumns().filter(c -> c.matches(attr.name())).findFirst().orElseGet(() -> {
            CheckItem.registerCustom(this, attr.name(), null);
            return CheckItem.forKey(attr.name(), this);
        });
    }

    @Override
    public boolean refreshDirty() {
        return this.dirty = delegate == null ? true : !this.isSyncedWith(this.delegate);
    }
}
