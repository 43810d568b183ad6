package zenvefen;

import java.io.File;
import java.io.IOException;

import org.mozilla.universalchardet.UniversalDetector;

public class JCommon {

	/**
	 * Charset of the file, as the detector finds it; ISO-8859-1 (reads any byte) when it finds none
	 */
	public static String DetectCharSet(String filename) {
		try {
			String charset = UniversalDetector.detectCharset(new File(filename));
			if (charset != null) return charset;
		} catch (IOException e) {
			JLogger.log.error("### DetectCharSet: Could not read " + filename + ": " + e);
		}
		return "ISO-8859-1";
	}

}
