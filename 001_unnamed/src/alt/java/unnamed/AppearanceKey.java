/*
 * Wraps a Java 3D Appearance so that it can serve as a hash key that compares by appearance state
 * rather than by object identity. equals looks at four parts of each appearance in turn: the
 * coloring color, the material's colors, shininess and class, the transparency value, and the
 * texture's level-0 image. It returns false at the first part that differs, and a part counts as
 * matching when both sides are null or both refer to the same object. hashCode adds up hashes of
 * the same parts, so keys that are equal also get equal hashes.
 */
package unnamed;

import geometry2.Rgb;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransparencyAttributes;

class AppearanceKey {
    /** An object that contains an appearance and is hashable by that appearance. */
    
        private Appearance appearance;
    
        /**
         * Creates a new AppearanceKey for the specified appearance.
         *
         * @param app the Appearance to be hashed on.
         */
        public AppearanceKey(Appearance app) {
            appearance = app;
        }
    
        /** @return This object's Appearance. */
        public Appearance getAppearance() {
            return appearance;
        }
    
        /**
         * Returns true if the Appearance contained by the given object has the same state as this
         * object's Appearance.
         */
        @Override
        public boolean equals(Object other) {
            if(!(other instanceof AppearanceKey)) {
                return(false);
            }
    
            Appearance otherA = ((AppearanceKey) other).appearance;
    
            // Compare ColoringAttributes.
            ColoringAttributes colorA = appearance.getColoringAttributes();
            ColoringAttributes otherColorA = otherA.getColoringAttributes();
            // The XOR is true when exactly one side is null. When both are null, neither branch
            // runs and the comparison moves on to the next part.
            if((colorA == null) ^ (otherColorA == null)) {
                return(false);
            } else if(colorA != otherColorA) {
                Rgb color1 = new Rgb();
                Rgb color2 = new Rgb();
                colorA.getColor(color1);
                otherColorA.getColor(color2);
                if(!color1.equals(color2)) {
                    return(false);
                }
            }
    
            // Compare Material.
            Material m = appearance.getMaterial();
            Material otherM = otherA.getMaterial();
            if((m == null) ^ (otherM == null)) {
                return(false);
            } else if(m != otherM) {
                // color1 and color2 are reused for all four material color pairs, because each get
                // call overwrites them.
                Rgb color1 = new Rgb();
                Rgb color2 = new Rgb();
                m.getAmbientColor(color1);
                otherM.getAmbientColor(color2);
                if(!color1.equals(color2)) {
                    return(false);
                }
                m.getDiffuseColor(color1);
                otherM.getDiffuseColor(color2);
                if(!color1.equals(color2)) {
                    return(false);
                }
                m.getEmissiveColor(color1);
                otherM.getEmissiveColor(color2);
                if(!color1.equals(color2)) {
                    return(false);
                }
                m.getSpecularColor(color1);
                otherM.getSpecularColor(color2);
                if(!color1.equals(color2)) {
                    return(false);
                }
                if(m.getShininess() != otherM.getShininess()) {
                    return(false);
                }
    
                // The materials must also be of the same class.
                if(m.getClass() != otherM.getClass()) {
                    return(false);
                }
            }
    
            // Compare TransparencyAttributes.
            TransparencyAttributes t = appearance.getTransparencyAttributes();
            TransparencyAttributes otherT = otherA.getTransparencyAttributes();
            if((t == null) ^ (otherT == null)) {
                return(false);
            } else if(t != otherT && t.getTransparency() != otherT.getTransparency()) {
                return(false);
            }
    
            // Compare Textures.
            Texture tx = appearance.getTexture();
            Texture otherTx = otherA.getTexture();
    
            if((tx == null) ^ (otherTx == null)) {
                return(false);
            } else if(tx != otherTx && tx.getImage(0) != otherTx.getImage(0)) {
                return(false);
            }
    
            return(true);
        }
    
        /** Returns a hashcode for this Appearance. */
        @Override
        public int hashCode() {
            // The parts are summed, so the order does not matter and int overflow simply wraps.
            // Each part that is null contributes nothing.
            int result = 0;
    
            // Compute from ColoringAttributes.
            ColoringAttributes ca = appearance.getColoringAttributes();
            if(ca != null) {
                Rgb color = new Rgb();
                ca.getColor(color);
                result += color.hashCode();
            }
    
            // Compute from Material.
            Material m = appearance.getMaterial();
            if(m != null) {
                Rgb color = new Rgb();
                m.getAmbientColor(color);
                result += color.hashCode();
                m.getDiffuseColor(color);
                result += color.hashCode();
                m.getEmissiveColor(color);
                result += color.hashCode();
                m.getSpecularColor(color);
                result += color.hashCode();
                result += Float.floatToIntBits(m.getShininess());
            }
    
            // Compute from TransparencyAttributes.
            TransparencyAttributes ta = appearance.getTransparencyAttributes();
            if(ta != null) {
                result += Float.floatToIntBits(ta.getTransparency());
            }
    
            // Compute from Texture.
            Texture tx = appearance.getTexture();
            if(tx != null) {
                // Uses the image's own hashCode. equals compares images by reference, and the same
                // image object always gives the same hash, so equal keys still hash alike.
                result += tx.getImage(0).hashCode();
            }
    
            return(result);
        }
    }
