package unnamed;

import java.util.function.UnaryOperator;

public enum LineFilter implements UnaryOperator<String> {
	ESCAPE_MARKUP {
		@Override
		public String apply(String line) {
			// The ampersand is replaced first so that the ampersands of the inserted entities are
			// not escaped again. For example, "a<b" becomes "a&lt;b", not "a&amp;lt;b".
			return line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
	},
	EXPAND_TABS {
		@Override
		public String apply(String line) {
			// Apply this after ESCAPE_MARKUP, or the ampersands of the inserted entities would be
			// escaped. Each tab becomes four spaces wherever it sits, with no column alignment.
			return line.replace("\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
		}
	},
	LINE_BREAK {
		@Override
		public String apply(String line) {
			return line + "<br>";
		}
	}
}
