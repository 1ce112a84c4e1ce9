package sg.com.zenlabex.spid;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Test pictures: 8-bit grey images drawn with java.awt and encoded with ImageIO. */
final class TestImages {
	/**
	 * Grey levels of ground and ink, which tests compare pixels against, exactly or within a small
	 * tolerance.
	 */
	static final int LIGHT = 230, DARK = 40;

	/** A light w x h picture. */
	static BufferedImage blank(int w, int h) {
		// TYPE_BYTE_GRAY keeps one band, the one grey() reads.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(LIGHT, LIGHT, LIGHT));
		g.fillRect(0, 0, w, h);
		g.dispose();
		return img;
	}

	/** A w x h picture of one colour, 0xRRGGBB. */
	static BufferedImage solid(int w, int h, int rgb) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, w, h);
		g.dispose();
		return img;
	}

	/** A dark finger (an ellipse) on a light ground, crossed by light ridges every 2 * ridge px. */
	static BufferedImage finger(int ridge) {
		BufferedImage img = blank(200, 240);
		Graphics2D g = img.createGraphics();
		Ellipse2D shape = new Ellipse2D.Double(40, 30, 120, 180);
		g.setColor(new Color(DARK, DARK, DARK));
		g.fill(shape);
		// The clip keeps the light ridges inside the ellipse.
		g.setClip(shape);
		g.setColor(new Color(150, 150, 150));
		// Bands ridge px high start every 2 * ridge px from y = 30: for ridge 6, at 30, 42, 54 and
		// so on.
		for (int y = 30; y < 210; y += 2 * ridge)
			g.fillRect(40, y, 120, ridge);
		g.dispose();
		return img;
	}

	/** count dark vertical bars w wide and h high, side by side, on a light ground. */
	static BufferedImage bars(int count, int w, int h) {
		// A w margin on each side and w gaps between bars: bars(4, 20, 100) is 180 x 140, with
		// bars at x 20, 60, 100 and 140.
		BufferedImage img = blank(count * w * 2 + w, h + 40);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(DARK, DARK, DARK));
		for (int i = 0; i < count; i++)
			g.fillRect(w + 2 * w * i, 20, w, h);
		g.dispose();
		return img;
	}

	/** Dark boxes, each {x, y, width, height}, on a light w x h ground. */
	static BufferedImage boxes(int w, int h, int[]... boxes) {
		BufferedImage img = blank(w, h);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(DARK, DARK, DARK));
		for (int[] b : boxes)
			g.fillRect(b[0], b[1], b[2], b[3]);
		g.dispose();
		return img;
	}

	static byte[] bytes(BufferedImage img, String format) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	static BufferedImage read(byte[] data) throws IOException {
		// ImageIO.read returns null for bytes no installed reader accepts.
		return ImageIO.read(new ByteArrayInputStream(data));
	}

	/** The picture in a temporary file, for the virtual device and the file forms. */
	static File file(BufferedImage img, String format) throws IOException {
		File f = File.createTempFile("spid", "." + format);
		// Removed when the JVM exits, so a property can point at it for the whole run.
		f.deleteOnExit();
		Files.write(f.toPath(), bytes(img, format));
		return f;
	}

	/** The grey of the pixel at (x, y). */
	static int grey(BufferedImage img, int x, int y) {
		// Band 0 is the grey level for grey images and the red for RGB ones.
		return img.getRaster().getSample(x, y, 0);
	}
}
