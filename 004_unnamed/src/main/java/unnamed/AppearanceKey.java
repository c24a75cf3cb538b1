package unnamed;

import geometry.RgbColor;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransparencyAttributes;

/**
 * A wrapper class for comparing and retrieving Java 3D Appearance objects. This class takes all
 * relevant factors (including the nested material and coloring attributes) into account in the
 * calculation of the hash code and the equality calculation.
 */
class AppearanceKey
{

    /**
     * The wrapped appearance.
     */
    private Appearance appearance;

    /**
     * Create a new appearance key for the given appearance.
     *
     * @param appearance The appearance to wrap.
     */
    public AppearanceKey(Appearance appearance)
    {
        
        this.appearance = appearance;
    }

    /**
     * Retrieve the wrapped appearance.
     *
     * @return The wrapped appearance.
     */
    public Appearance getAppearance()
    {
        
        return appearance;
    }

    /**
     * Check whether two appearance keys are equal to each other. This compares the coloring
     * attributes, the material, the transparency and the texture image (if set).
     *
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object obj)
    {

        if(obj instanceof AppearanceKey)
        {

            // Get the other appearance as well.
            AppearanceKey key = (AppearanceKey)obj;
            Appearance thisAppearance = appearance;
            Appearance thatAppearance = key.appearance;

            // Check that both have / do not have coloring attributes associated.
            ColoringAttributes attrs1 = thisAppearance.getColoringAttributes();
            ColoringAttributes attrs2 = thatAppearance.getColoringAttributes();
            if((attrs1 == null) != (attrs2 == null))
            {
                return false;
            }

            // Both have a coloring setting?
            if(attrs1 != attrs2)
            {

                // The colors need to be equal.
                RgbColor color1 = new RgbColor();
                RgbColor color2 = new RgbColor();
                attrs1.getColor(color1);
                attrs2.getColor(color2);
                if(!color1.equals(color2))
                {
                    return false;
                }
            }

            // Check that both have / do not have a material associated.
            Material material1 = thisAppearance.getMaterial();
            Material material2 = thatAppearance.getMaterial();
            if((material1 == null) != (material2 == null))
            {
                return false;
            }

            // Both have a material setting?
            if(material1 != material2)
            {

                // The materials need to be equal.
                RgbColor color1 = new RgbColor();
                RgbColor color2 = new RgbColor();

                // Ambient color.
                material1.getAmbientColor(color1);
                material2.getAmbientColor(color2);
                if(!color1.equals(color2))
                {
                    return false;
                }

                // Diffuse color.
                material1.getDiffuseColor(color1);
                material2.getDiffuseColor(color2);
                if(!color1.equals(color2))
                {
                    return false;
                }

                // Emissive color.
                material1.getEmissiveColor(color1);
                material2.getEmissiveColor(color2);
                if(!color1.equals(color2))
                {
                    return false;
                }

                // Specular color.
                material1.getSpecularColor(color1);
                material2.getSpecularColor(color2);
                if(!color1.equals(color2))
                {
                    return false;
                }

                // Shininess.
                if(material1.getShininess() != material2.getShininess())
                {
                    return false;
                }

                // Which type of material.
                if(material1.getClass() != material2.getClass())
                {
                    return false;
                }
            }

            // Check that both have / do not have transparency attributes.
            TransparencyAttributes transparency1 = thisAppearance.getTransparencyAttributes();
            TransparencyAttributes transparency2 = thatAppearance.getTransparencyAttributes();
            if((transparency1 == null) != (transparency2 == null))
            {
                return false;
            }

            // Both have transparency settings?
            if(transparency1 != transparency2)
            {

                // The transparency need to be equal.
                if(transparency1.getTransparency() != transparency2.getTransparency())
                {
                    return false;
                }
            }

            // Check that both have / do not have texture attributes associated.
            Texture texture1 = thisAppearance.getTexture();
            Texture texture2 = thatAppearance.getTexture();
            if((texture1 == null) != (texture2 == null))
            {
                return false;
            }

            // Both have a texture setting?
            if(texture1 != texture2)
            {

                // The references to the texture images need to be equal.
                Object object1 = texture1.getImage(0);
                Object object2 = texture2.getImage(0);
                if(object1 != object2)
                {
                    return false;
                }
            }

            // No further differences?
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Retrieve a hash code of this object. The code is calculated from the coloring attributes,
     * the material, the transparency and the texture image.
     *
     * @see Object#hashCode()
     */
    @Override
    public int hashCode()
    {

        int factor = 0;

        ColoringAttributes attributes = appearance.getColoringAttributes();
        if(attributes != null)
        {
            RgbColor color1 = new RgbColor();
            attributes.getColor(color1);
            factor += color1.hashCode();
        }

        // Add the hash code component of the materials.
        Material material = appearance.getMaterial();
        if(material != null)
        {

            // Collect all the components.
            RgbColor color1 = new RgbColor();
            material.getAmbientColor(color1);
            factor += color1.hashCode();
            material.getDiffuseColor(color1);
            factor += color1.hashCode();
            material.getEmissiveColor(color1);
            factor += color1.hashCode();
            material.getSpecularColor(color1);
            factor += color1.hashCode();
            factor += Float.floatToIntBits(material.getShininess());
        }

        // Add the hash code of the transparency attributes.
        TransparencyAttributes transparencyAttributes =
            appearance.getTransparencyAttributes();
        if(transparencyAttributes != null)
        {
            factor += Float.floatToIntBits(transparencyAttributes.getTransparency());
        }

        // Add the hash code component of the texture.
        Texture texture = appearance.getTexture();
        if(texture != null)
        {
            factor += texture.getImage(0).hashCode();
        }
        return factor;
    }
}
