/*
 * Exercises FPSL as a fingerprint store: records are registered under IDs with a format, a data
 * set and a position, then searched, verified, read back, listed and deleted. emptyStore()
 * connects to the local server and clears it before each test, so the record counts start at zero.
 * template() turns a synthetic finger into a template through FingerPrint's MinutiaBuf.
 */
package sg.com.zenlabex.spid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FPSLTest {
	final FPSL fpsl = new FPSL();
	final FingerPrint fp = new FingerPrint();

	@BeforeEach
	void emptyStore() {
		assertEquals(0, fpsl.SetServer("127.0.0.1", 9000));
		fpsl.ClearDB();
	}

	byte[] template(int ridge) throws Exception {
		assertEquals(0, fp.JavaFPCreateMinutia(TestImages.bytes(TestImages.finger(ridge), "bmp"), 0));
		return fp.MinutiaBuf;
	}

	@Test
	void registeredRecordsAreSearchedVerifiedAndReadBack() throws Exception {
		byte[] alice = template(6), bob = template(15), palm = TestImages.bytes(TestImages.bars(3, 20, 60), "png");
		assertEquals(0, fpsl.Register("ALICE", alice, MINUTIAE_FORMAT.MINU_FMP5, 1, '2'));
		// A second record under ALICE, with format 0, stores image bytes, so ALICE now has two
		// records.
		assertEquals(0, fpsl.Register("ALICE", palm, 0, 1, '3'));
		assertEquals(0, fpsl.Register("BOB", bob, MINUTIAE_FORMAT.MINU_FMP5, 2, '7'));
		assertEquals(3, fpsl.GetRecordCount());

		byte[] probe = TestImages.bytes(TestImages.finger(15), "png");
		long job = fpsl.Search(5, probe, 0, 0, '7', FPSL.FPSL_SEARCHING_METHOD.eFPSL_COLD_SEARCH);
		assertEquals(5, job);
		assertEquals(0, fpsl.GetStatus(job));
		FPSL.HitList[] hits = fpsl.JavaGetHits(job);
		assertEquals("BOB", hits[0].ID);
		assertEquals(100, hits[0].Score);
		assertEquals('7', hits[0].FPPosition);
		assertEquals(2, hits[0].DataSet);
		// With data set 1 and position '2' as filters, just ALICE's first record qualifies: the
		// palm has position '3' and BOB is in data set 2.
		assertEquals(1, fpsl.JavaGetHits(fpsl.Search(6, probe, 0, 1, '2', FPSL.FPSL_SEARCHING_METHOD.eFPSL_DATASET_FILTER_SEARCH
				| FPSL.FPSL_SEARCHING_METHOD.eFPSL_POSITION_FILTER_SEARCH)).length);
		// A search without a job id picks its own, which differs from 5.
		assertNotEquals(job, fpsl.Search(probe, 0, 0, '7'));
		assertEquals(0, fpsl.DeleteHits(job));
		assertEquals(100, fpsl.Verify("BOB", probe, 0, 0, '7'));
		assertTrue(fpsl.Verify("ALICE", probe, 0, 0, '2') < 100);

		// Records are numbered from 0 in order of registration, so index 2 is BOB.
		FPSL.MINUTIA_DATA record = fpsl.JavaGetRecord(2);
		assertEquals("BOB", record.ID);
		assertEquals(MINUTIAE_FORMAT.MINU_FMP5, record.format);
		assertEquals('7', record.Pattern);
		assertArrayEquals(bob, record.data);
		FPSL.MINUTIA_DATA[] ofAlice = fpsl.JavaGetRecordByID("ALICE");
		assertEquals(2, ofAlice.length);
		assertArrayEquals(palm, ofAlice[1].data);
		// any position reads back, also one that is no printable char
		assertEquals(0, fpsl.Register("CAROL", bob, MINUTIAE_FORMAT.MINU_FMP5, 2, (char) 1));
		assertEquals((char) 1, fpsl.JavaGetRecordByID("CAROL")[0].Pattern);
		assertEquals(0, fpsl.DeleteRecord("CAROL"));

		String[] ids = new String[1];
		// The array holds one ID, yet the count returned is 2, the IDs left once CAROL is deleted.
		assertEquals(2, fpsl.JavaGetIDList(null, ids));
		assertEquals("ALICE", ids[0]);
		assertEquals(1, fpsl.JavaGetIDList("B", ids));
		assertEquals("BOB", ids[0]);

		assertEquals(0, fpsl.DeleteRecord("ALICE"));
		assertEquals(1, fpsl.GetRecordCount());
		assertEquals(0, fpsl.ClearDB());
		assertEquals(0, fpsl.GetRecordCount());
	}

	@Test
	void errorPaths() throws Exception {
		assertEquals(FPSL.FPSL_ERROR.ERROR_NO_ID, fpsl.Register("", template(6), MINUTIAE_FORMAT.MINU_FMP5, 1, '1'));
		assertEquals(FPSL.FPSL_ERROR.ERROR_ID_LENGTH, fpsl.Register("X".repeat(33), template(6), MINUTIAE_FORMAT.MINU_FMP5, 1, '1'));
		assertEquals(FPSL.FPSL_ERROR.ERROR_NO_DATA, fpsl.GetStatus(424242));
		assertEquals(FPSL.FPSL_ERROR.ERROR_NO_ID, fpsl.Verify("NOBODY", template(6), MINUTIAE_FORMAT.MINU_FMP5, 1, '1'));
	}
}
