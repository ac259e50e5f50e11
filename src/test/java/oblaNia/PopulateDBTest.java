/*
 * Loads two sRNAbench folders through a batch file with populateDB.main. It then checks that every
 * table gets one row per sample, keyed by the folder name.
 */
package oblaNia;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PopulateDBTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadsEveryTableFromTheBatchFile() throws Exception {
		File s1 = TestData.sample(tmp.getRoot(), "S1", 10, 2);
		File s2 = TestData.sample(tmp.getRoot(), "S2", 20, 4);
		File batch = TestData.write(tmp.newFile("batch.txt"), "java -jar sRNAbench.jar input=a.fastq output=" + s1 + " species=hsa\n"
				+ "java -jar sRNAbench.jar input=b.fastq output=" + s2 + " species=hsa\n");

		populateDB.main(new String[] { batch.getPath() });

		Statement stmt = TestData.stmt();
		// Each sample file has one data line, so every table holds two rows.
		for (String table : new String[] { "matureExpr", "results", "mapping", "genome", "fullreadlength", "isomirs" }) {
			ResultSet rs = stmt.executeQuery("select count(*) from " + table);
			rs.next();
			assertEquals(table, 2, rs.getInt(1));
		}
		ResultSet rs = stmt.executeQuery("select ID, RCadj, RPMadjLib from matureExpr where name = 'miR-1' order by ID");
		rs.next();
		// These are the RCadj 10 and RPMadjLib 2 given to TestData.sample for S1.
		assertEquals("S1 10.0 2.0", rs.getString(1) + " " + rs.getDouble(2) + " " + rs.getDouble(3));
		rs = stmt.executeQuery("select value from parameters where ID = 'S2' and tag = 'minRC'");
		rs.next();
		assertEquals("2", rs.getString(1));
		rs = stmt.executeQuery("select NTA_A, canonical from isomirs where ID = 'S1'");
		rs.next();
		// NTA_A and canonical take the NTA and canonical columns of isomiR_summary.txt, which hold
		// 10 and 50.
		assertEquals(10.0, rs.getDouble(1), 1e-9);
		assertEquals(50.0, rs.getDouble(2), 1e-9);
	}
}
