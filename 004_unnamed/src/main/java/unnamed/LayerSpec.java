/*
 * Wraps a parent image key's ChannelKey content together with a Context and an optional IntBounds4
 * owner, and passes shape queries such as solid, hollow, flat and visible through to that content.
 * Changes are made on new instances: copy and withOwner rebuild from this key, while resized and
 * inverse wrap the transformed content in a fresh ImageKey built from loader. The owner marks the
 * key as locked and is handed on when resolve builds an ImageResource.
 */
package unnamed;

import annotations.Hidden;
import annotations.NotNull;
import annotations.Nullable;

import app.core.ImageKey;
import app.core.ImageResource;
import app.core.IntBounds4;
import app.core.LoadMode;

import java.util.Objects;

/**
 * Image key that carries a {@link ChannelKey} value together with its {@link Context}.
 */
@Deprecated
public class LayerSpec extends ImageKey<ChannelKey> {

    public static final int TYPE_CODE = 7;
    @Deprecated
	@NotNull
    private final ChannelKey value;
    @NotNull
    private final Context context;
    @Nullable
    private IntBounds4 owner;

    @Override
    public int hashCode() {
        // Hashes the same parts that equals compares, so two keys that differ only in owner
        // usually hash apart.
        return Objects.hash(super.hashCode(), context, owner,value);
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        // Any LayerSpec, subclasses included, can match, but only if the superclass check and all
        // three fields agree.
        if (object instanceof LayerSpec) {
            LayerSpec other = (LayerSpec) object;
            return super.equals(other)
                    && CollectionUtils.areEqual(this.context, other.context)
                    && CollectionUtils.areEqual(this.owner, other.owner)
                    && CollectionUtils.areEqual(this.value, other.value);
        } else {
            return false;
        }
    }
    
    public Context getContext() {
    	return this.context;
    }
    
    
    /**
     * Creates a new object based on the given <code>parent</code> and <code>contetx</code>.
     */
    public LayerSpec(@NotNull ImageKey<ChannelKey> parent, @NotNull Context context) {
        super(parent);
        // The value is read from the parent once, here; getValue and getNode return this stored
        // field.
        this.value = parent.getContent();
        this.context = context;
    }

    @Override
    public LayerSpec copy() {
        // Goes through the constructor, so owner starts as null on the copy; withOwner sets it
        // afterwards.
        return new LayerSpec(super.copy(), context);
    }
    
    @Override
    public LayerSpec withFlags(ExtensionLike... flags) {
        // Changes this instance in place and returns it, unlike copy, withOwner, resized and
        // inverse, which return new keys.
        super.withFlags(flags);
        return this;
    }
    
    

    @NotNull
    public ChannelKey getNode() {
        return getValue();
    }

    @NotNull
    public ChannelKey getValue() {
        return value;
    }

    @Override
    public String toString() {
        return super.toString() + " " + getValue().toString();
    }

    public boolean isSolid() {
        return getValue().isSolid();
    }

    
    public boolean isHollow() {
        return getValue().isHollow();
    }

    public boolean isFlat() {
        return getValue().isFlat();
    }

    @NotNull
    public String getLabel() {
        // A value that is not hollow gets an empty label.
        return isHollow() ? getValue().getLabel() : ""; //$NON-NLS-1$
    }

	public byte getMode() {
        // Always -1, whatever the value; getKind does the same.
        return (byte) -1;
    }

	public byte getKind() {
        return (byte) -1;
    }

	public boolean isVisible() {
        return getValue().isVisible();
    }

    @Hidden
    @NotNull
    LayerSpec resized(int width, int height) {
        ChannelKey newValue = getValue().resized(width, height);
        // Like inverse, this uses the constructor, so any owner set on this key is not carried
        // over.
        return new LayerSpec(
                new ImageKey<>(loader, newValue),
                context);
    }

    @Override
    public boolean isLocked() {
        // A key counts as locked exactly when withOwner has been given a non-null owner.
        return owner!=null;
    }
    
    public boolean isActive() {
        return this.isVisible();
    }

    /**
     * Creates an image resource from a {@link #copy()} of this key.
     */
    public ImageResource resolve(LoadMode mode) {
        // The copy drops the owner, so the owner is passed to the resource as a separate argument.
        return ImageResource.of(copy(), mode, owner);
    }

    public LayerSpec withOwner(@Nullable IntBounds4 owner) {
        // Copying first leaves this key unchanged.
        LayerSpec layerSpec = this.copy();
        layerSpec.owner = owner;
        return layerSpec;
    }

    public LayerSpec inverse() {
        ChannelKey new1 = getValue().inverse();
        return new LayerSpec(new ImageKey<>(loader, new1),
                context);
    }

}
