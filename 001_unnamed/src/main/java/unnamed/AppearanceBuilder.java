/*
 * Collects rendering properties for an Appearance through chained setters, each of which stores
 * one value and returns the same builder so calls can be strung together. build() hands the whole
 * builder to the provider's appearance factory, which reads the stored fields to produce the
 * Appearance. Without a provider, build() returns the cache's default appearance and every
 * property set here is ignored. name, enabled and provider are fixed at construction, while the
 * other fields stay public and mutable.
 */
package unnamed;

import annotations2.ParamMemberTarget;

import java.awt.Color;

import org.jogamp.java3d.Appearance;

/**
 * Cria um {@link Appearance} a partir de um conjunto de propriedades usando {@link AppearanceProvider}.
 *
 */
public class AppearanceBuilder
{
    public final AppearanceProvider provider;
    public final String name;
    public final boolean enabled;

    /**
     * Until a setter runs, the three flags stay false, lineWidth stays 0, and textureName and
     * color stay null.
     */
    public boolean lit, blended, doubleSided;
    public String shaderName = "";
    public String textureName;
    public float lineWidth;
    public Color color;

    public AppearanceBuilder(@ParamMemberTarget
                             final String name, final boolean enabled,
                             final AppearanceProvider provider)
    {
        this.name = name;
        this.provider = provider;
        this.enabled = enabled;
    }

    public AppearanceBuilder setLit(final boolean lit)
    {
        this.lit = lit;

        return this;
    }

    public AppearanceBuilder setBlended(final boolean blended)
    {
        this.blended = blended;

        return this;
    }

    public AppearanceBuilder setDoubleSided(final boolean doubleSided)
    {
        this.doubleSided = doubleSided;

        return this;
    }

    public AppearanceBuilder setShaderName(final String shaderName)
    {
        this.shaderName = shaderName;

        return this;
    }

    public AppearanceBuilder setTextureName(final String textureName)
    {
        this.textureName = textureName;

        return this;
    }

    public AppearanceBuilder setLineWidth(final float lineWidth)
    {
        this.lineWidth = lineWidth;

        return this;
    }

    public AppearanceBuilder setColor(final Color color)
    {
        this.color = color;

        return this;
    }

    public Appearance build()
    {
        if (provider == null) return AppearanceCache.createDefaultAppearance();

        // The factory receives this builder itself, so a setter called after one build() affects
        // the next build() on the same builder.
        return provider.getAppearanceFactory().getAppearance(this);
    }

}
