/*
 * Loads the sample sheet of TestData and a second, mostly empty row into an annotations table once
 * for the class. The tests then check that MakeStringsFromDB and MakeMiRNAmatrix.read query the
 * table back by experiment, study and run. Both tests read the same rows, so they depend on what
 * loadSheet writes.
 */
package oblaNia;

import static org.junit.Assert.assertEquals;

import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnnotationsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static Statement stmt;

	@BeforeClass
	public static void loadSheet() throws Exception {
		stmt = TestData.stmt();
		populateAnnotations.makeAnnotTable(stmt, "annotations");
		populateAnnotations.write(stmt, "annotations", TestData.write(tmp.newFile("SRP1.txt"), TestData.SHEET));
		// a row whose last columns are empty
		populateAnnotations.write(stmt, "annotations", TestData.write(tmp.newFile("SRP2.txt"), "header\nSRP2\thsa\tPRJ2\tSRX3" + "\t".repeat(14) + "\n"));
	}

	@Test
	public void readsStudyWithEscapedWhere() {
		// SRP1 has two experiments, SRX1 and SRX2, so the map holds two keys, and each value lists
		// the requested columns in their given order.
		Map<String, String[]> map = MakeStringsFromDB.read(stmt, "annotations", "description,sex", " where sra_study='SRP1'");
		assertEquals(2, map.size());
		assertEquals(Arrays.asList("it's bad", "female"), Arrays.asList(map.get("SRX2")));

		// The apostrophe of "it's bad" has to pass through getWhere for the query to match SRX2
		// alone.
		String where = MakeStringsFromDB.getWhere("description=,sex=", "it's bad,female", "experiment");
		assertEquals(Collections.singleton("SRX2"), MakeStringsFromDB.read(stmt, "annotations", "sex", where).keySet());
		// The SRP2 row is stored even though most of its columns are empty, so both studies come
		// back.
		assertEquals(new HashSet<String>(Arrays.asList("SRP1", "SRP2")), MakeStringsFromDB.getIDs(stmt, "annotations"));
	}

	@Test
	public void makeMiRNAmatrixMapsRunsToExperiments() {
		Map<String, List<String>> map = MakeMiRNAmatrix.read(stmt, "annotations", "runs", null, "");
		// The runs column is not split, so "SRR2,SRR3" is a single key.
		assertEquals(Collections.singletonList("SRX2"), map.get("SRR2,SRR3"));
		assertEquals(Collections.singletonList("SRX1"), map.get("SRR1"));
		assertEquals(Collections.singletonList("male"), MakeMiRNAmatrix.read(stmt, "annotations", "runs", "sex", "where experiment='SRX1'").get("SRR1"));
	}
}
