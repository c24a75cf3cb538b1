package unnamed;

import annotations.NonNull;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.Map;

public class ResourceHandle
{
	private final Document5 host;
	private DataSource2 owner;
	private int level;
	private double scale;
	private boolean enabled;
	private ClashMode mode;
	private Path path;

	public ResourceHandle(@NonNull DataSource2 owner_)  {
      this.level = owner_.getLevel();
      this.enabled = (owner_ instanceof BaseSolid);
      this.path = null;
      this.owner = owner_;
      this.host = owner_.getDocument();
      this.mode = ClashMode.CLASH;
      this.scale = ServiceRegistry.getInstance().getDefaultScale();
    }

	public ResourceHandle(Map<String, Object> map, @NonNull Document5 host)
	{
		this.host = host;
		applyOptions(map);
	}

	protected void applyOptions(Map<String, Object> options) {
      String key;
      Object value;

      for (Iterator localIterator = options.entrySet().iterator(); localIterator.hasNext(); )
      {
        Map.Entry entry = (Map.Entry)localIterator.next();
        key = (String)entry.getKey();
        value = entry.getValue();
        switch (key.hashCode())
        {
        case -1545477013:
          if (key.equals(strings[8])) {
            setScale(((Double)value).doubleValue());
          }break;
        case -1111864265:
          if (key.equals(strings[3])) {
            setPath(value);
          }break;
        case 3355:
          if (key.equals(strings[2])) {
            setLevel(((Integer)value).intValue());
          }break;
        case 853619891:
          if (key.equals(strings[9])) {
            setEnabled(value != null);
          }break;
        case 1963210064:
          if (key.equals(strings[5])) {
            setMode(((Boolean)value).booleanValue() ? ClashMode.CLASH : ClashMode.NONE);
          }break;
        }

      }

      refresh();
    }

    private void refresh()
    {
      Settings4[] shared = getShared();
      ChangeRequest request = host.getRegistry().getRequest();
      if (isEnabled())
      {
        Object obj = request.resolveSolid(getLevel());
        setPath(obj);

        if (shared != null)
          return;
      }

      Object obj = request.resolve((long)getLevel());
      setPath(obj);
    }

	public DataSource2 getOwner()
	{
		return owner;
	}

	private void setOwner(DataSource2 owner)
	{
		this.owner = owner;
	}

	public double getScale()
	{
		return scale;
	}

	private void setScale(double scale)
	{
		this.scale = scale;
	}

	public boolean isClash()
	{
		return mode == ClashMode.CLASH;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	private void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	private int getLevel()
	{
		return level;
	}

	private void setLevel(int level)
	{
		this.level = level;
	}

	private Path getPath()
	{
		return path;
	}

	private void setPath(Object value)
	{
		this.path = ValueCodec.toPath(value);
	}

	public ClashMode getMode()
	{
		return mode;
	}

	private void setMode(ClashMode mode)
	{
		this.mode = mode;
	}

	public String getName()	{
      return owner != null ? owner.getName() : "";
    }

	public Object getProperty(String key, String... params)
	{
		switch (key.hashCode()) {
		case 224519530:
			if (key.equals(strings[0]))
				return describe();
			break;

		case 1706859993:
			if (key.equals(strings[6]))
				return getModeText();
			break;

		case -892481550:
			if (key.equals(strings[14]))
				return getMode() == ClashMode.CLASH ? Boolean.TRUE : Boolean.FALSE;
			break;

		case 3373707:
			if (key.equals(strings[15]))
				return getName();
			break;

        case 3575610:
            if (key.equals(strings[12]))
                return getOwner().getCategory();
            break;
		}

		return owner != null ? owner.getProperty(key, params) : null;
	}

	private Object getModeText()
	{
		return getMode() != null ? getMode().toString() : "";
	}

	private String describe() {
      String str;

      if (owner == null) {
        str = null;
      }
      else {
        str = owner.getLabel();
      }

      return str;
    }

	public void toggleMode()
	{
		Settings4[] shared = getShared();
		if (getMode() == ClashMode.CLASH) {
          setMode(ClashMode.NONE);
          if (shared == null)
            setMode(ClashMode.CLASH);
        }
        else
        {
          setMode(ClashMode.CLASH);
        }

		ServiceRegistry.getInstance().update();
		ServiceRegistry.getInstance().notifyChanged(this);
	}

	public static void setShared(Settings4[] shared)
	{
		ResourceHandle.shared = shared;
	}

	public static Settings4[] getShared()	{
      return shared;
    }

	private static Settings4[] shared;

    private static final String[] strings;

    // Decodes two packed string tables; each chunk is XOR-ed with a base value and a rotating salt.
    static {
        String[] decoded = new String[18];
        int count = 0;
        setShared(new Settings4[1]);
        String packed = "";
        char chunkLength = '\u0014';
        int base = 25;
        int pos = -1;
        for (int part = 0; part < 2; part++) {
            int length = packed.length();
            do {
                pos++;
                char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int salt;
                    switch (j % 7) {
                        case 0:
                            salt = 84;
                            break;
                        case 1:
                            salt = 36;
                            break;
                        case 2:
                            salt = 119;
                            break;
                        case 3:
                            salt = 64;
                            break;
                        case 4:
                            salt = 126;
                            break;
                        case 5:
                            salt = 59;
                            break;
                        default:
                            salt = 102;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (base ^ salt));
                }
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos < length)
                    chunkLength = packed.charAt(pos);
            } while (pos < length);
            packed = "";
            chunkLength = '\u0007';
            base = 60;
            pos = -1;
        }
        strings = decoded;
    }
}
