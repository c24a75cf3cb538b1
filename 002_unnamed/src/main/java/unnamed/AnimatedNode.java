/*
 * Base class for scene-graph nodes whose shader appearance fades in over 800 ms. The constructor
 * loads a shader resource by name, builds an appearance from the scene's options and binds a float
 * fade property that starts at 0. Subclasses call startTransition when content is ready. With
 * animations enabled, it records a start time and registers the node with the scene, whose later
 * calls to updateFade raise the fade value to 1 and report when it is finished. With animations
 * disabled, the fade value jumps straight to 1. Nodes sort by an externally set key and are equal
 * only to themselves.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple2i;

public abstract class AnimatedNode implements Comparable<AnimatedNode> {
    public final TransformGroup transformGroup;
    protected final GlobalFlags scene;
    protected final ShaderAppearance appearance;
    /**
     * Shader-bound fade amount: 0 at the start of a fade and 1 once it is complete.
     */
    protected final FloatProperty fadeValue;
    protected Resources shader;
    /**
     * True from an animated startTransition until the updateFade call whose progress reaches 1.
     */
    protected boolean fading = false;
    /**
     * -1 before any transition; 0 when no animation is pending.
     */
    protected long startTime = -1L;
    /**
     * Set by subclasses; while false, updateFade reports the node as done without touching the
     * fade value.
     */
    protected boolean active = false;
    protected double sortKey;
    protected boolean disposed;
    /**
     * Fade length in milliseconds; updateFade divides by the same 800 written as a literal, so
     * both must change together.
     */
    protected static final float ANIMATION_DURATION = 800.0F;

    protected AnimatedNode(String shaderName, GlobalFlags scene) {
        this.scene = scene;
        this.shader = Resources.forName(shaderName);
        this.appearance = this.shader.createAppearance(scene.appearanceOptions);
        this.transformGroup = new TransformGroup();
        this.fadeValue = this.shader.bindProperty(this.appearance, strings[1], Float.class);
        // Starts at 0 so nothing fades in until a transition begins.
        this.fadeValue.setValue(0.0F);
    }

    /**
     * No-op here; subclasses override it to push per-frame shader inputs.
     */
    public void setParams(Float color, Float outline, Float opacity, Float scale, Tuple2i offset, Float depth, Float shaderValue) {
    }

    public abstract void setState(@NonNull ShowState state);

    @NonNull
    protected ShowState state = ShowState.HIDDEN;

    public abstract void dispose();

    @Override
    public final int compareTo(AnimatedNode other) {
        // Ascending by sortKey; Double.compare places NaN after every number and -0.0 before 0.0.
        return Double.compare(this.sortKey, other.sortKey);
    }

    @Override
    public boolean equals(Object other) {
        // Identity equality, which is why hashCode keeps Object's identity hash.
        return this == other;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public final void setSortKey(double sortKey) {
        this.sortKey = sortKey;
    }

    public abstract void setShaderParams(float first, float second, float third, float fourth, float fifth);

    protected void startTransition() {
        // The scene adds this node to its animated set and later calls updateFade on it.
        if (GlobalFlags.animationsEnabled) {
            this.startTime = System.currentTimeMillis();
            this.fading = true;
            this.fadeValue.setValue(0.0F);
            this.scene.addAnimated(this);
            return;
        }

        // No animation: the node is shown fully at once, and startTime 0 marks that nothing is
        // pending.
        this.startTime = 0L;
        this.fadeValue.setValue(1.0F);
    }

    /**
     * Returns true when the node needs no further updates. Example: with startTime 1000, now 1400
     * gives progress 0.5, so the fade becomes 0.5 and it returns false. At now 1900, progress is
     * 1.125, which is clamped to fade 1; fading is cleared and it returns true.
     */
    boolean updateFade(long now) {
        if (!this.fading) {
            return true;
        } else if (!this.active) {
            return true;
        } else {
            float progress = (float)(now - this.startTime) / 800.0F;
            this.fadeValue.setValue(CollectionUtils.clamp(progress, 0.0F, 1.0F));
            if (progress >= 1.0F) {
                this.fading = false;
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Java 3D allows these setters only while a texture is not live, so a texture that is already
     * live keeps its current edge and filter settings.
     */
    protected void prepareTexture(@Nullable Texture texture) {
        if (texture == null) {
            // A null texture is only logged; nothing is changed or bound.
            Log.LOGGER.debug(strings[0]);
        } else {
            if (!texture.isLive()) {
                texture.setBoundaryModeS(Texture.CLAMP_TO_EDGE);
                texture.setBoundaryModeT(Texture.CLAMP_TO_EDGE);
                texture.setMagFilter(Texture.LINEAR_SHARPEN_RGB);
                texture.setMinFilter(Texture.BASE_LEVEL_LINEAR);
            }

        }
    }

    private static final String[] strings;

    // Decodes the XOR-obfuscated string table; each chunk is preceded by its length.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u001d';
        int position = -1;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;

            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 13;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 84;
                        break;
                    case 3:
                        key = 81;
                        break;
                    case 4:
                        key = 61;
                        break;
                    case 5:
                        key = 29;
                        break;
                    default:
                        key = 20;
                        break;
                }

                chars[index] = (char)(chars[index] ^ (115 ^ key));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= length) {
                break;
            }

            chunkLength = encoded.charAt(position);
        }

        strings = decoded;
    }
}
