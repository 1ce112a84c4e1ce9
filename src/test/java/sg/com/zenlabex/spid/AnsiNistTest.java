/*
 * Round-trips NIST transactions through AnsiNist, SPIDNistpack, NistCapture and NistToPID.
 * transaction() builds one in memory with text items, two type-4 finger images and a type-10 face,
 * saves it to bytes and closes its handle. The tests read those bytes back, edit and resave them,
 * parse them with the pack reader, or set them beside what a capture produces. Capture tests name
 * their device image through the spid.device.image property, and close() ends the capture session
 * and clears that property after every test.
 */
package sg.com.zenlabex.spid;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AnsiNistTest {
	final AnsiNist an = new AnsiNist();
	final NistCapture nc = new NistCapture();

	@AfterEach
	void close() {
		nc.javaTPClose();
		System.clearProperty("spid.device.image");
	}

	/** A transaction: type 1 and 2 items, a 200x240 right thumb, a 180x140 right index, a 120x90 face. */
	byte[] transaction() throws Exception {
		// The first argument comes back as type-1 item 4 and the second as item 2 in the readback
		// test.
		long h = an.Create("CAR", "0400");
		assertEquals(0, an.InsertType1Item(h, 5, "20261212"));
		assertEquals(0, an.InsertType2Item(h, 18, "DOE,JOHN"));
		byte[] thumb = TestImages.bytes(TestImages.finger(6), "bmp");
		assertEquals(0, an.InsertType4Image(h, an.FINGER_POSITION_RIGHT_THUMB, thumb, 500, 0, 0, an.IMAGE_BMP));
		byte[] index = TestImages.bytes(TestImages.bars(4, 20, 100), "png");
		assertEquals(0, an.InsertType4Image(h, an.FINGER_POSITION_RIGHT_INDEX, index, 500, 0, 0, an.IMAGE_PNG));
		byte[] face = TestImages.bytes(TestImages.bars(1, 40, 50), "png");
		assertEquals(0, an.InsertType10Image(h, 0, face, an.TYPE10_FACE, 1, 0, an.IMAGE_PNG));
		byte[] nist = an.SaveNist(h);
		assertEquals(0, an.Close(h));
		return nist;
	}

	@Test
	void transactionIsSavedAndReadBack() throws Exception {
		long h = an.Read(transaction());
		assertTrue(h > 0);
		assertEquals("CAR", an.GetType1Item(h, 4));
		assertEquals("0400", an.GetType1Item(h, 2));
		assertEquals("DOE,JOHN", an.GetType2Item(h, 18));
		assertEquals(2, an.GetRecordCount(h, an.NIST_TYPE4));
		assertEquals(1, an.GetRecordCount(h, an.NIST_TYPE10));
		assertEquals("2", an.GetItemX(h, 4, 4, 0, 0, 1));
		assertEquals("4", an.GetItemEx(h, 1, 0, 3, 2, 0));

		BufferedImage index = TestImages.read(an.GetType4Image(h, an.FINGER_POSITION_RIGHT_INDEX, an.IMAGE_BMP));
		assertEquals(180, index.getWidth());
		// The height reported is that of the image fetched just before, the 180 x 140 right index;
		// GetType10ImageType likewise reports on the type-10 image just read.
		assertEquals(140, an.GetimageHeight());
		assertEquals(120, TestImages.read(an.GetType10Image(h, 1, an.IMAGE_PNG)).getWidth());
		assertEquals("FACE", an.GetType10ImageType());

		// The three edits on type-2 field 18 leave subfield 0 as DOE,J and subfield 1 as the items
		// MS and ROE,JANE; the expected string has 0x1E between subfields and 0x1F between items.
		assertEquals(0, an.InsertSubFieldEx(h, 2, 0, 18, 1, "ROE,JANE"));
		assertEquals(0, an.InsertSubItemEx(h, 2, 0, 18, 1, 0, "MS"));
		assertEquals(0, an.SubstituteItemEx(h, 2, 0, 18, 0, 0, "DOE,J"));
		assertEquals(2, an.GetSubFieldCountEx(h, 2, 0, 18));
		assertEquals(2, an.GetSubItemCountEx(h, 2, 0, 18, 1));
		assertEquals("DOE,J\u001EMS\u001FROE,JANE", an.GetType2Item(h, 18));

		byte[] iris = TestImages.bytes(TestImages.bars(2, 10, 30), "bmp");
		assertEquals(0, an.InsertType17Mem(h, 1, an.NIST_TYPE17_EYE_LEFT, 0, 0, 500, 0, iris, iris.length));
		File saved = File.createTempFile("spid", ".nist");
		saved.deleteOnExit();
		assertEquals(0, an.SaveNist(h, saved.getPath()));
		// Reading from the saved file checks that the path overload of SaveNist wrote the type-17
		// record too; its width of 50 is that of the iris bars.
		long again = an.Read(saved.getPath());
		assertEquals(50, TestImages.read(an.GetTypeImage(again, 17, an.NIST_TYPE17_EYE_LEFT, an.IMAGE_BMP)).getWidth());
		an.Close(h);
		an.Close(again);
	}

	@Test
	void nistpackReadsAndExportsTheTransaction() throws Exception {
		SPIDNistpack pack = SPIDNistpack.create();
		assertTrue(pack.readTransactionMem(transaction()) > 0);
		assertEquals(2, pack.getRecordTypeCount(4));
		assertEquals(1, pack.getRecordTypeCount(10));
		assertEquals((byte) 0xFF, pack.getImage(4, 2)[0]);
		assertEquals("2", pack.findItem(4, 1, 4, 1, 1));
		assertEquals("0", pack.findItem(4, 1, 3, 1, 1));

		File out = File.createTempFile("spid", ".bmp");
		out.deleteOnExit();
		// Record 1 of type 4 is the 180-wide right index and record 0 of type 10 the 90-high face;
		// the format name is accepted in either case.
		pack.exportImage(4, 1, out.getPath(), "bmp");
		assertEquals(180, TestImages.read(Files.readAllBytes(out.toPath())).getWidth());
		pack.exportImage(10, 0, out.getPath(), "BMP");
		assertEquals(90, TestImages.read(Files.readAllBytes(out.toPath())).getHeight());
		// a second transaction, its record 1 moved to the right middle finger
		long h = an.Read(transaction());
		assertEquals(0, an.SubstituteItemEx(h, 4, 1, 4, 0, 0, "3"));
		// The second transaction is read into the same pack, and exporting record 1 still gives
		// the 180-wide image even with its finger position now 3.
		assertTrue(pack.readTransactionMem(an.SaveNist(h)) > 0);
		pack.exportImage(4, 1, out.getPath(), "bmp");
		assertEquals(180, TestImages.read(Files.readAllBytes(out.toPath())).getWidth());
		pack.close();
		an.Close(h);
	}

	@Test
	void captureMakesATransactionThatNistToPidReads() throws Exception {
		System.setProperty("spid.device.image", TestImages.file(TestImages.bars(4, 20, 100), "bmp").getPath());
		assertEquals(0, nc.javaTPInit(nc.TP_SPID));
		assertEquals(0, nc.javaTPPreSetFinger(0, new byte[] { 2, 3, 4, 5 }, 4, 0));
		assertEquals(0, nc.javaTPCapture(4, nc.MODE_REGISTRATION));
		assertEquals(nc.Nist.length, NistCapture.NistLen);
		assertNull(nc.FMP5Minu01);
		// The two bytes of PC1Minu05 read little-endian give 0x1002, the same 0x02, 0x10 that a
		// PC1 conversion writes in FingerPrintTest; position 1 is not among the preset fingers 2
		// to 5, and FMP5Minu01 is null.
		assertEquals(0x1002, (nc.PC1Minu05[0] & 0xFF) | nc.PC1Minu05[1] << 8);
		assertNotEquals(0, nc.FMP5Pattern[1]);
		assertEquals(0, nc.FMP5Pattern[0]);

		SPIDNistpack pack = SPIDNistpack.create();
		assertTrue(pack.readTransactionMem(nc.Nist) > 0);
		assertEquals(4, pack.getRecordTypeCount(4));

		NistToPID pid = new NistToPID();
		assertEquals(0, pid.javaNistToPID(nc.Nist, nc.Nist.length));
		assertArrayEquals(nc.FMP5Minu03, pid.FMP5Minu03);
		assertNull(pid.PC1Minu06);
		byte[] withFace = transaction();
		// The thumbnail comes from the transaction with a face, and its width 120 is that face's.
		assertEquals(0, pid.javaNistToThumbNail(withFace, withFace.length));
		assertEquals(120, TestImages.read(pid.thumbNail).getWidth());
	}

	@Test
	void errorPaths() throws Exception {
		// A failed read returns handle 0 and leaves -1 for GetLassError; an unknown handle gives
		// null rather than an exception.
		assertEquals(0, an.Read("no transaction".getBytes()));
		assertEquals(-1, an.GetLassError());
		assertNull(an.GetType2Item(12345, 18));
		// The unknown device type 0x1234 gives 9, and a flatbed capture of finger 1 gives 3 even
		// with a device image set.
		assertEquals(9, nc.javaTPInit(0x1234));
		System.setProperty("spid.device.image", TestImages.file(TestImages.finger(6), "bmp").getPath());
		assertEquals(0, nc.javaTPInit(nc.TP_FLATBED));
		assertEquals(3, nc.javaTPCapture(1, nc.MODE_REGISTRATION));
	}
}
