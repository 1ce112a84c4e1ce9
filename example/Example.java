import java.nio.file.Files;
import java.nio.file.Paths;

import sg.com.zenlabex.spid.FingerPrint;

/**
 * Makes a template of each of two fingerprint images and prints their match score.
 * Run (after mvn -B test): java -Djava.library.path=target/stubs -cp target/classes example/Example.java a.bmp b.png
 */
public class Example {
	public static void main(String[] args) throws Exception {
		FingerPrint fp = new FingerPrint();
		byte[][] templates = new byte[2][];
		for (int i = 0; i < 2; i++) {
			byte[] image = Files.readAllBytes(Paths.get(args[i]));
			long ret = fp.JavaFPCreateMinutia(image, image.length, 0, 0);
			if (ret != 0) {
				System.out.println(args[i] + ": no template (" + ret + ")");
				return;
			}
			// The reference is taken before the next call. It keeps the first template only if the
			// native side puts a new array in MinutiaBuf rather than refilling the old one.
			templates[i] = fp.MinutiaBuf;
		}
		fp.JavaFPMatch(templates[0], templates[0].length, templates[1], templates[1].length);
		// MatchScore is static, so it holds the result of the last match made on any instance.
		System.out.println("score: " + FingerPrint.MatchScore);
	}
}
