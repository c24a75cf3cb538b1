/*
 * Holds a named patch: its metadata (name, description, creation date, edit mode, patch type,
 * interpolation) and a list of entries that tie a solid to a transform mode, and moves it to and
 * from binary data streams. Entries are added or changed through applyEntry, which calls
 * findOrCreateEntry and then tells the AppController, but only when this project is the
 * controller's current one. setInterpolation pushes the project-wide mode onto each entry whose
 * transform is not NONE. read finds solids in one of two ways, matching the two layouts write can
 * produce: by position in a caller-given list, or by id and document index among the open
 * documents. Resource handles are built lazily and cached per FileEntry.
 */
package app.patch;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import annotations.NonNull;
import unnamed.AppContext5;
import unnamed.AppContext6;
import unnamed.BaseSolid;
import unnamed.CellHolder;
import unnamed.ChangeKind;
import unnamed.Document5;
import unnamed.FileEntry;
import unnamed.Locator;
import unnamed.Log;
import unnamed.PatchEntry;
import unnamed.ResourceHandle2;

public class PatchProject {
    
    public String getName() {
        return this.name;
    }

    
    public void setName(String name) {
        this.name = name;
    }

    
    public Date getCreationDate() {
        return this.creationDate;
    }

    
    public void setCreationDate(Date date) {
        this.creationDate = date;
    }

    
    public String getDescription() {
        return this.description;
    }

    
    /**
     * A null description is stored as an empty string, so write's writeUTF always has a non-null
     * value here.
     */
    public void setDescription(String string) {
        this.description = string == null ? "" : string;
    }

    
    public boolean isActive() {
        return this.active;
    }

    
    public GlyphKind getPatchType() {
        return this.patchType;
    }

    
    /**
     * Setting the type it already has does nothing. Any real change first calls activate, which
     * marks the project active and resets the mode to DESIGN.
     */
    public void setPatchType(GlyphKind gPatchType) {
        if (this.patchType == gPatchType) {
            return;
        }
        this.activate();
        this.patchType = gPatchType;
    }

    
    public void activate() {
        this.active = true;
        this.setMode(EditMode.DESIGN);
    }

    
    /**
     * Does nothing if the project is already inactive. If this is the controller's current
     * project, the controller refreshes it before the flag is cleared.
     */
    public void deactivate() {
        if (!this.active) {
            return;
        }
        AppController appController = AppController.getInstance();
        if (this == appController.getCurrentProject()) {
            appController.refreshCurrentProject();
        }
        this.active = false;
    }

    
    /**
     * Unlike deactivate, this clears the flag without telling the AppController.
     */
    public void clearActive() {
        this.active = false;
    }

    
    public EditMode getMode() {
        return this.mode;
    }

    
    public void setMode(EditMode eEditMode) {
        this.mode = eEditMode;
    }

    
    /**
     * Assigned in the static block below, from the same table entry that read requires as the
     * stream's leading tag.
     */
    public static final String HEADER;
    
    private String name;
    
    private String description = "";
    
    private Date creationDate = new Date();
    private boolean active;
    
    private EditMode mode = EditMode.DESIGN;
    
    private GlyphKind patchType = GlyphKind.DEMO_PATCH;
    protected CurveMode interpolation = CurveMode.AS_IS;
    /**
     * init stores the caller's list itself rather than a copy, so later changes to that list show
     * up here.
     */
    private List<PatchEntry> entries = new ArrayList<PatchEntry>();
    private Path filePath = null;

    public List<PatchEntry> getEntries() {
        return this.entries;
    }

    /**
     * Builds a new list of the TransformLayer entries whose transform is not NONE. Entries of
     * other types are left out.
     */
    public List<PatchEntry> getActiveEntries() {
        ArrayList<PatchEntry> arrayList = new ArrayList<PatchEntry>();
        Iterator<PatchEntry> iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            TransformLayer transformLayer;
            PatchEntry patchEntry = iterator.next();
            if (!(patchEntry instanceof TransformLayer) || (transformLayer = (TransformLayer)patchEntry).getTransform() == CurveMode.NONE) continue;
            arrayList.add(patchEntry);
        }
        return arrayList;
    }

    /**
     * Every field comes from the stream. The list, if given, is used to look up solids by
     * position.
     */
    public PatchProject(DataInputStream dataInputStream, List<BaseSolid> list) throws Exception {
        this.read(dataInputStream, list);
    }

    /**
     * Field initializers have already set patchType to DEMO_PATCH, so init's
     * setPatchType(DEMO_PATCH) returns early and the new project stays inactive.
     */
    public PatchProject(String string) {
        this.init(string, "", new Date(), CurveMode.AS_IS, EditMode.DESIGN, GlyphKind.DEMO_PATCH, new ArrayList<PatchEntry>(), false);
    }

    public PatchProject(PatchProject patchProject) {
        this.copyFrom(patchProject);
    }

    /**
     * Copies each TransformLayer through its copy constructor and drops entries of other types. It
     * clones the date so the two projects do not share one Date. Passing true to init makes the
     * copy end inactive.
     */
    public void copyFrom(PatchProject patchProject) {
        List<PatchEntry> list = patchProject.getEntries();
        ArrayList<PatchEntry> arrayList = new ArrayList<PatchEntry>(list.size());
        Iterator<PatchEntry> iterator = list.iterator();
        while (iterator.hasNext()) {
            PatchEntry patchEntry = iterator.next();
            if (!(patchEntry instanceof TransformLayer)) continue;
            TransformLayer transformLayer = (TransformLayer)patchEntry;
            arrayList.add(new TransformLayer(transformLayer));
        }
        this.init(patchProject.getName(), patchProject.getDescription(), (Date)patchProject.getCreationDate().clone(), patchProject.getInterpolation(), patchProject.getMode(), patchProject.getPatchType(), arrayList, true);
    }

    public PatchProject(String string, String string2, Date date, CurveMode eSurfaceMode, EditMode eEditMode, GlyphKind gPatchType, List<PatchEntry> list) {
        this.init(string, string2, date, eSurfaceMode, eEditMode, gPatchType, list, false);
    }

    /**
     * entries is assigned before setInterpolation so the new mode reaches the new entries.
     * setPatchType may activate the project if the type changes; when bInactive is true,
     * deactivate then turns it off again.
     */
    public void init(String string, String string2, Date date, CurveMode eInterpolationMode, EditMode eEditMode, GlyphKind gPatchType, List<PatchEntry> list, boolean bInactive) {
        this.setName(string);
        this.setDescription(string2);
        this.setCreationDate(date);
        this.entries = list;
        this.setInterpolation(eInterpolationMode);
        this.setMode(eEditMode);
        this.setPatchType(gPatchType);
        if (bInactive) {
            this.deactivate();
        }
    }

    /**
     * Writes, in order: a tag, the name, the description, the date as epoch millis, one byte each
     * for the mode, type and interpolation ordinals, and the entry count. Then, for each entry, it
     * writes the solid reference followed by the layer's own data. It returns false and stops
     * partway if an entry has no solid or is not a TransformLayer.
     */
    boolean write(DataOutputStream dataOutputStream, List<Locator> list) throws IOException {
        dataOutputStream.writeUTF(strings[1]);
        dataOutputStream.writeUTF(this.name);
        dataOutputStream.writeUTF(this.description);
        dataOutputStream.writeLong(this.creationDate.getTime());
        dataOutputStream.write((byte)this.mode.ordinal());
        dataOutputStream.write((byte)this.patchType.ordinal());
        dataOutputStream.write((byte)this.interpolation.ordinal());
        dataOutputStream.writeInt(this.entries.size());
        for (PatchEntry patchEntry : this.entries) {
            int n;
            BaseSolid baseSolid = patchEntry.getSolid();
            if (baseSolid == null || !(patchEntry instanceof TransformLayer)) {
                Log.LOGGER.error(strings[6] + baseSolid + strings[9] + patchEntry);
                return false;
            }
            // With no list, a solid is written as its long id plus the int index of its document
            // in AppContext5. With a list, it is written as one long holding its indexOf position;
            // a miss gives -1, which is logged.
            if (list == null) {
                n = AppContext5.getInstance().indexOf(baseSolid.getDocument());
                dataOutputStream.writeLong(baseSolid.getId());
                dataOutputStream.writeInt(n);
            } else {
                n = list.indexOf(baseSolid);
                if (n < 0) {
                    Log.LOGGER.error(strings[10] + baseSolid);
                }
                dataOutputStream.writeLong(n);
            }
            TransformLayer transformLayer = (TransformLayer)patchEntry;
            transformLayer.writeTo(dataOutputStream);
        }
        return true;
    }

    /**
     * Must consume the fields in exactly the order write emits them, branching on the same
     * null-list test to choose the solid layout.
     */
    private void read(DataInputStream dataInputStream, List<BaseSolid> list) throws Exception {
        String string = dataInputStream.readUTF();
        if (!strings[4].equals(string)) {
            throw new IOException(strings[8] + string);
        }
        this.name = dataInputStream.readUTF();
        this.description = dataInputStream.readUTF();
        this.creationDate = new Date(dataInputStream.readLong());
        this.mode = EditMode.values()[dataInputStream.read()];
        this.patchType = GlyphKind.values()[dataInputStream.read()];
        // Read as a signed byte. Any ordinal at or above the CurveMode count throws before the
        // array lookup.
        int n = dataInputStream.readByte();
        if (n >= CurveMode.values().length) {
            throw new IOException(strings[3]);
        }
        // entries is still empty at this point, so only the project's own interpolation is set.
        this.setInterpolation(CurveMode.values()[n]);
        int n2 = dataInputStream.readInt();
        AppContext6 appContext6 = AppContext5.getInstance().get(AppContext6.class);
        // An unready context is only logged; loading still goes on.
        if (!appContext6.isReady()) {
            Log.LOGGER.error(strings[2]);
        }
        for (int i = 0; i < n2; ++i) {
            CellHolder cellHolder;
            BaseSolid baseSolid2 = null;
            if (list == null) {
                // The stored long id is narrowed to int for the cell holder lookup.
                int n3 = (int)dataInputStream.readLong();
                int n4 = dataInputStream.readInt();
                // Finds the open document whose AppContext5 index equals the stored one. If no
                // document matches, the result is null and the solid cannot be resolved.
                Document5 document5 = AppContext5.getInstance().getDocuments().stream().filter(d -> AppContext5.getInstance().indexOf(d) == n4).findFirst().orElse(null);
                baseSolid2 = document5 != null ? ((cellHolder = document5.getCellHolder()) != null ? cellHolder.getSolid(n3) : null) : null;
                if (baseSolid2 == null) {
                    Log.LOGGER.error(String.format(strings[0], n3, n4));
                }
            } else {
                int n5 = (int)dataInputStream.readLong();
                baseSolid2 = list.get(n5);
            }
            // A solid that cannot be resolved gets no entry.
            if (baseSolid2 == null) continue;
            TransformLayer transformLayer2 = new TransformLayer(baseSolid2, baseSolid2.getDocument(), dataInputStream);
            this.entries.add(transformLayer2);
            // An entry whose transform is neither NONE nor the project's interpolation is kept as
            // read; the mismatch is only logged.
            if (transformLayer2.getTransform() == CurveMode.NONE || transformLayer2.getTransform() == this.getInterpolation()) continue;
            Log.LOGGER.error(strings[7] + transformLayer2.getTransform() + strings[5] + this.getInterpolation());
        }
    }

    @Override
    public String toString() {
        // Tab-separated name, description, date and entry count.
        return String.valueOf(this.name) + "\t" + this.description + "\t" + this.creationDate + "\t" + this.entries.size();
    }

    /**
     * Returns false when nothing changed or when this is not the controller's current project, and
     * true only after the controller is told. When objectDelete is set, beginChange runs before
     * the current-project check, so it runs even when false is then returned.
     */
    public boolean applyEntry(Locator locator, Document5 document5, CurveMode eInterpolationMode, boolean objectDelete) {
        ChangeKind changeKind = this.findOrCreateEntry(locator, document5, eInterpolationMode);
        AppController appController = AppController.getInstance();
        if (changeKind == ChangeKind.NONE) {
            return false;
        }
        if (objectDelete) {
            appController.beginChange();
        }
        if (appController.getCurrentProject() != this) {
            return false;
        }
        // Looks the entry up again by locator, because findOrCreateEntry returns only the kind of
        // change.
        appController.entryChanged(this.findEntry(locator), changeKind);
        return true;
    }

    /**
     * Entries set to NONE are left alone, so switched-off entries stay off. For example, going
     * from AS_IS to another mode moves every AS_IS entry to the new mode, while NONE entries stay
     * NONE.
     */
    public void setInterpolation(CurveMode eSurfaceMode) {
        this.interpolation = eSurfaceMode;
        Iterator<PatchEntry> iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            TransformLayer transformLayer;
            PatchEntry patchEntry = iterator.next();
            if (!(patchEntry instanceof TransformLayer) || (transformLayer = (TransformLayer)patchEntry).getTransform() == eSurfaceMode || transformLayer.getTransform() == CurveMode.NONE) continue;
            transformLayer.setTransform(eSurfaceMode);
        }
    }

    
    public CurveMode getInterpolation() {
        return this.interpolation;
    }

    /**
     * The first entry with an equal locator is updated in place: the result is NONE if its mode
     * already matches, otherwise MODIFY. An entry set to NONE this way stays in the list. With no
     * match, a NONE mode creates nothing; any other mode appends a new layer and returns ADD.
     * Every entry is cast to TransformLayer.
     */
    protected ChangeKind findOrCreateEntry(Locator locator, Document5 document5, CurveMode eInterpolationMode) {
        for (PatchEntry patchEntry : this.entries) {
            TransformLayer transformLayer = (TransformLayer)patchEntry;
            if (!patchEntry.getLocator().equals(locator)) continue;
            if (transformLayer.getTransform() == eInterpolationMode) {
                return ChangeKind.NONE;
            }
            transformLayer.setTransform(eInterpolationMode);
            return ChangeKind.MODIFY;
        }
        if (eInterpolationMode == CurveMode.NONE) {
            return ChangeKind.NONE;
        }
        TransformLayer transformLayer = new TransformLayer(locator, document5, eInterpolationMode);
        this.entries.add(transformLayer);
        return ChangeKind.ADD;
    }

    /**
     * Compares solids by identity, not equals.
     */
    public boolean containsComponent(BaseSolid component) {
        Iterator<PatchEntry> iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getSolid() != component) continue;
            return true;
        }
        return false;
    }

    /**
     * Matches on the same solid instance, not on the locator, and returns NONE when no entry holds
     * that solid.
     */
    public CurveMode modeOf(TransformLayer transformLayer) {
        Iterator<PatchEntry> iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            PatchEntry patchEntry = iterator.next();
            if (!(patchEntry instanceof TransformLayer) || patchEntry.getSolid() != transformLayer.getSolid()) continue;
            TransformLayer transformLayer2 = (TransformLayer)patchEntry;
            return transformLayer2.getTransform();
        }
        return CurveMode.NONE;
    }

    /**
     * Returns the first entry whose locator is equal, or null if none is.
     */
    public TransformLayer findEntry(Locator locator) {
        Iterator<PatchEntry> iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            PatchEntry patchEntry = iterator.next();
            if (!patchEntry.getLocator().equals(locator)) continue;
            return (TransformLayer)patchEntry;
        }
        return null;
    }

    public void setFilePath(Path path) {
        this.filePath = path;
    }

    /**
     * One handle per FileEntry, keyed by FileEntry's equals and hashCode.
     */
    private final Map<FileEntry, ResourceHandle2> handles = new HashMap<FileEntry, ResourceHandle2>();
    private static final String[] strings;

    public ResourceHandle2 getHandle(FileEntry fileEntry) {
        // computeIfAbsent builds a handle only on the first request for a FileEntry and returns
        // the cached one after that.
        return this.handles.computeIfAbsent(fileEntry, this::createHandle);
    }

    private ResourceHandle2 createHandle(FileEntry fileEntry) {
        return new ResourceHandle2(fileEntry, this);
    }

    public boolean isPatchType(@NonNull GlyphKind gPatchType) {
        // A null argument throws NullPointerException instead of returning false.
        if (this.patchType == Objects.requireNonNull(gPatchType)) {
            return true;
        }
        return false;
    }

    // decodes the string table: two data blocks of length-prefixed chunks, each XOR-masked with its own key
    static {
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0083';
        int offset = -1;
        int key = 121;
        boolean secondBlock = false;
        // Each pass decodes one chunk. After the first block runs out, the loop restarts once with
        // the second block's length, offset and key, then exits.
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                // Each char is XORed with the block key combined with a mask that repeats every
                // seven positions.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0015';
            offset = -1;
            key = 84;
            secondBlock = true;
        }
        // The table must be filled before HEADER is taken from it, since both fields are static
        // finals set in this block.
        strings = decoded;
        HEADER = strings[4];
    }
}
