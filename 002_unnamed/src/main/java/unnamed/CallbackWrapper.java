package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.Objects;
import java.util.function.Consumer;

/**
 * Wraps a consumer together with a handler.
 *
 * @param <T> type of value consumed.
 */
public class CallbackWrapper<T> {

	@NonNull
	final Consumer<T> consumer;
	@NonNull
	final Messages handler;
	
	CallbackWrapper(@NonNull Consumer<T> c, @Nullable Messages f){
		consumer = Objects.requireNonNull(c,strings[0]);
		handler = f==null? new Icon2(strings[1]):f;
	}

	/**
	 * Pass the value to the wrapped consumer
	 * @param t some value to be consumed.
	 */
	public void accept(T t) {consumer.accept(t);}

	/**
	 * Gets the handler for this wrapped consumer.
	 * @return the handler
	 */
	public Messages getHandler() {return handler;}
	private final static String[] strings;
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '$';
		int offset = -1;
		while(true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index % 7) {
					case 0: mask = 15; break;
					case 1: mask = 106; break;
					case 2: mask = 100; break;
					case 3: mask = 98; break;
					case 4: mask = 52; break;
					case 5: mask = 20; break;
					default: mask = 79; break;
				}
				chars[index] = (char) (chars[index] ^ (61 ^ mask));
			} while(++index < chars.length);
			decoded[count++] = new String(chars).intern();
			if((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			strings = decoded;
			break;
		}
	}
}
