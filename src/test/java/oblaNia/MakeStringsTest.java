/*
 * Checks the two outputs MakeStrings builds from a sample sheet. One is the sampleString and
 * sampleGroups parameters printed to standard output; the other is the batch file of sRNAbench
 * lines per experiment.
 */
package oblaNia;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MakeStringsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void groupDataSheetPrintsSampleStringAndGroups() throws Exception {
		// The sheet repeats the SRX2 row and adds SRX3, male with an empty description, so each
		// experiment must still be listed once.
		File sheet = TestData.write(tmp.newFile("SRP1.txt"), TestData.SHEET + TestData.SHEET.split("\n")[2] + "\n"
				+ "SRP1\thsa\tPRJ1\tSRX3\tSAMN3\tSRS3\tHiSeq\t2017\tmale" + "\t".repeat(9) + "\n");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out));
		try {
			MakeStrings.groupDataSheet(sheet.getPath(), 3, new int[] { 15, 8 });
		} finally {
			System.setOut(stdout);
		}
		// The groups of column 15 and of column 8 are joined by '#'. The space of "it's bad"
		// becomes '_', and SRX3's empty description leaves an empty entry.
		assertEquals("sampleString=SRX1,SRX2,SRX3 sampleGroups=healthy,it's_bad,#male,female,male", out.toString().trim());
	}

	@Test
	public void writeBatchLinesGiveTheirOutputFolders() {
		String batch = new File(tmp.getRoot(), "batch.txt").getPath();
		Map<String, List<String>> map = new Hashtable<String, List<String>>();
		String[] rows = TestData.SHEET.split("\n");
		map.put("SRX2", Arrays.asList(rows[2], rows[2].replace("SRR2,SRR3", "SRR4")));
		MakeStrings.writeBatch(batch, map, "/data/out", "species=hsa", 17);
		MakeStrings.writeBatch(batch, Collections.singletonMap("SRX1", Collections.singletonList(rows[1])), "/data/out", "", 17);

		// The second writeBatch call appends to the file, so SRX1 follows SRX2.
		assertEquals(Arrays.asList("/data/out/SRX2", "/data/out/SRX1"), populateDB.getDirectories(batch));
		// The runs of SRX2's two rows are joined by ':' into one input.
		assertEquals("input=SRR2,SRR3:SRR4", libs.Read.readFileList(batch, false).get(0).split(" ")[3]);
	}
}
