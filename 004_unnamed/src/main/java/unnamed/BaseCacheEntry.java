package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public class BaseCacheEntry {
	public boolean linked;
	public Object source;
	public Object context;
	public boolean valid;
	public RawFileEntry rawFileEntry;
	public long l;
	public long l2;

	public BaseCacheEntry(RawFileEntry rawFileEntry) {
		this.rawFileEntry = rawFileEntry;
	}

	public BaseCacheEntry(long l, long l2) {
		this.l = l;
		this.l2 = l2;
	}

	public BaseCacheEntry() {
	}

	public void adjust(long l, long l2) {
	}

	public Object getContext() {
		return context;
	}

	public Object getSource() {
		return source;
	}

	public boolean isLinked() {
		return linked;
	}

	public boolean isValid() {
		return valid;
	}

	public Object openStream(boolean flag) {
		return null;
	}

	public Object validate() {
		return null;
	}

	public boolean writeContent(DataOutputStream dataOutputStream, long l, File file) {
		return false;
	}

	public RawFileEntry copy() {
		return null;
	}

	public BlockType getType() {
		return null;
	}

	public boolean isDetached() {
		return false;
	}

	public boolean isFileBacked() {
		return false;
	}

	public boolean writeTo(DataOutputStream oStream) throws IOException  {
		return false;
	}

	public boolean matchesSource(BaseCacheEntry other) {
		return false;
	}

	public boolean readFrom( CacheReader reader ) throws IOException  {
		return false;
	}

	protected BaseCacheEntry snapshot() {
		return null;
	}

	protected boolean setParent(BaseCacheEntry entry) {
		return false;
	}

	public RawFileEntry getRoot() {
		return null;
	}

	public RawFileEntry getParent() {
		return null;
	}
}
