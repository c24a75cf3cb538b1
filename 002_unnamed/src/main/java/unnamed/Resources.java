package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import app.image.TextureResource;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.GLSLShaderProgram;
import org.jogamp.java3d.Shader;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttribute;
import org.jogamp.java3d.ShaderAttributeArray;
import org.jogamp.java3d.ShaderAttributeObject;
import org.jogamp.java3d.ShaderAttributeSet;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.SourceCodeShader;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TextureUnitState;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.Tuple2i;

public class Resources {

    private static final String SHADER_DIR = "/shaders/";
    private static final Map<String, Resources> shaders = new ConcurrentHashMap<>();

    private final String name;
    private final String vertexSource;
    private final String fragmentSource;

    private Resources(String name, String vertexSource, String fragmentSource) {
        this.name = name;
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    public static void load() {
        // Clears the cache, so the next load of each name reads its files again.
        shaders.clear();
    }

    public static Resources load(String name) {
        // Each name's sources are read once and then shared; later calls return the cached
        // instance.
        return shaders.computeIfAbsent(name, n -> new Resources(n, readSource(n + ".vert"), readSource(n + ".frag")));
    }

    public static Resources forName(String name) {
        return load(name);
    }

    public static <T> Predicate<T> alwaysTrue() {
        return t -> true;
    }

    private static String readSource(String file) {
        try (InputStream in = Resources.class.getResourceAsStream(SHADER_DIR + file)) {
            // A missing file gives a null source, and the appearance then gets no shader program.
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.logger.error(e.getMessage(), e);
            return null;
        }
    }

    public String getName() {
        return name;
    }

    public ShaderAppearance createShaderAppearance(Canvas3D canvas) {
        ShaderAppearance appearance = new ShaderAppearance();
        // Capabilities must be set before the appearance goes live; without them the attribute set
        // and texture units cannot be read or replaced later.
        appearance.setCapability(ShaderAppearance.ALLOW_SHADER_ATTRIBUTE_SET_READ);
        appearance.setCapability(ShaderAppearance.ALLOW_SHADER_ATTRIBUTE_SET_WRITE);
        appearance.setCapability(ShaderAppearance.ALLOW_TEXTURE_UNIT_STATE_READ);
        appearance.setCapability(ShaderAppearance.ALLOW_TEXTURE_UNIT_STATE_WRITE);
        if (vertexSource != null && fragmentSource != null) {
            GLSLShaderProgram program = new GLSLShaderProgram();
            program.setShaders(new Shader[] {
                    new SourceCodeShader(Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_VERTEX, vertexSource),
                    new SourceCodeShader(Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_FRAGMENT, fragmentSource) });
            appearance.setShaderProgram(program);
        }
        ShaderAttributeSet attributes = new ShaderAttributeSet();
        attributes.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_READ);
        attributes.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_WRITE);
        appearance.setShaderAttributeSet(attributes);
        return appearance;
    }

    // the options hold no canvas: the appearance is the same for every view
    public ShaderAppearance createAppearance(AppearanceProvider options) {
        return createShaderAppearance(null);
    }

    public void setShaderValue(ShaderAppearance appearance, String attrName, Object value) {
        ShaderAttributeSet attributes = appearance.getShaderAttributeSet();
        ShaderAttribute existing = attributes.get(attrName);
        // An attribute that already exists is updated in place, so the attribute set is not
        // changed.
        if (existing instanceof ShaderAttributeObject attr) {
            attr.setValue(value);
            return;
        }
        // an array sets a uniform array
        ShaderAttributeObject attr = value instanceof Object[] array ? new ShaderAttributeArray(attrName, array)
                : new ShaderAttributeValue(attrName, value);
        attr.setCapability(ShaderAttributeObject.ALLOW_VALUE_WRITE);
        attributes.put(attr);
        // Attribute names can be added only while the program is not live. After that, a new
        // attribute gets no name entry in the program.
        if (appearance.getShaderProgram() instanceof GLSLShaderProgram program && !program.isLive()) {
            List<String> names = new ArrayList<>();
            String[] current = program.getShaderAttrNames();
            if (current != null) names.addAll(List.of(current));
            names.add(attrName);
            program.setShaderAttrNames(names.toArray(new String[0]));
        }
    }

    // a property that sets the named shader attribute; integer attributes take the rounded value
    public FloatProperty bindProperty(ShaderAppearance appearance, String attrName, Class<?> type) {
        // a Point2i uniform takes two numbers; one number given alone goes to both (GUESS)
        if (type == Point2i.class) {
            return new FloatProperty() {
                @Override
                public void setValue(float value) {
                    setShaderValue(appearance, attrName, new Point2i(Math.round(value), Math.round(value)));
                }

                @Override
                public void setValue(Tuple2i value) {
                    setShaderValue(appearance, attrName, new Point2i(value));
                }
            };
        }
        if (type == Integer.class) {
            // Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
            return value -> setShaderValue(appearance, attrName, Integer.valueOf(Math.round(value)));
        }
        return value -> setShaderValue(appearance, attrName, Float.valueOf(value));
    }

    public void setUniformValue(ShaderAppearance appearance, String attrName, float value, boolean required) {
        // Without required, an appearance that has no attribute set is left unchanged.
        if (required || appearance.getShaderAttributeSet() != null) {
            setShaderValue(appearance, attrName, value);
        }
    }

    public void setUniform(ShaderAppearance appearance, String attrName, Float value) {
        setShaderValue(appearance, attrName, value);
    }

    // puts the resource's texture on the given unit of the appearance; one not loaded clears the unit
    public void bindTexture(ShaderAppearance appearance, int unit, TextureResource texture) {
        bindUnit(appearance, unit, texture != null ? texture.texture() : null);
    }

    // a texture being read binds once it is there; an unread or empty one binds none
    public void bindTexture(ShaderAppearance appearance, int unit, app.fetch.LoadedTexture texture) {
        bindUnit(appearance, unit, texture != null && texture.isLoaded() ? texture.toFuture().join() : null);
    }

    public void bindTextureHolder(ShaderAppearance appearance, int unit, TextureHolder2 holder) {
        bindUnit(appearance, unit, holder != null ? holder.getBaseTexture() : null);
    }

    private void bindUnit(ShaderAppearance appearance, int unit, Texture texture) {
        TextureUnitState[] states = appearance.getTextureUnitState();
        // Grows the array to unit + 1 and keeps the existing units. One state bound to unit 3
        // gives length 4, with units 1 and 2 null.
        if (states == null || states.length <= unit) {
            TextureUnitState[] grown = new TextureUnitState[unit + 1];
            if (states != null) System.arraycopy(states, 0, grown, 0, states.length);
            states = grown;
        }
        // A null texture leaves the unit empty.
        states[unit] = new TextureUnitState(texture, null, null);
        appearance.setTextureUnitState(states);
    }

    public void release(ShaderAppearance appearance) {
        ShaderAttributeSet attributes = appearance.getShaderAttributeSet();
        // Only the attributes are cleared; the texture units and the program stay.
        if (attributes != null) attributes.clear();
    }
}
