// Stands in for the Jcc simplified/traditional Chinese convertor; hands on to opencc4j.
package taobe.tec.jcc;

import java.io.IOException;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public class JChineseConvertor {

	private static final JChineseConvertor INSTANCE = new JChineseConvertor();

	private JChineseConvertor() {
	}

	// opencc4j loads its tables itself, so no IOException arises here.
	public static JChineseConvertor getInstance() throws IOException {
		return INSTANCE;
	}

	public String s2t(String str) {
		return ZhConverterUtil.toTraditional(str);
	}

	public String t2s(String str) {
		return ZhConverterUtil.toSimple(str);
	}
}
