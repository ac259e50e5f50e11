/*
 * Checks the numbers DEdata derives for one comparison and the set DE selects from them. It then
 * checks that Matrix.addFromFile builds a matrix from user sample folders without the database.
 */
package oblaNia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DETest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void foldChangePvalueAndBonferroni() {
		DEdata data = new DEdata("a", "b", "condition");
		data.add("zeroMean", new double[] { 0, 0 }, new double[] { 3, 3 });
		data.add("oneSample", new double[] { 1 }, new double[] { 2, 3 });
		data.add("tested", new double[] { 2, 4 }, new double[] { 6, 8 });
		data.calcBonferoni();

		// a mean of 0 adds 1 to both means: 4/1
		assertEquals(4, data.map.get("zeroMean")[6], 1e-9);
		// Index 7 holds the log2 of the fold change at index 6: log2(4) = 2.
		assertEquals(2, data.map.get("zeroMean")[7], 1e-9);
		// With a single value in group a, p stays 1 and index 8 holds 0.
		assertEquals(1, data.getPvalue("oneSample"), 0);
		assertEquals(0, data.map.get("oneSample")[8], 0);
		assertEquals(1, data.getPvalueCorr("oneSample"), 0);
		// Three entries were added, so the corrected p of tested is three times its raw p of 1 -
		// sqrt(0.8).
		assertEquals(3 * (1 - Math.sqrt(0.8)), data.getPvalueCorr("tested"), 1e-9);

		DE de = new DE("RPMadjLib");
		de.add(data);
		// zeroMean has no variance: p 0
		assertEquals(new HashSet<String>(Arrays.asList("zeroMean", "tested")), de.getSigMiRNAs("condition", 0.5));
		assertEquals(Collections.emptySet(), de.getSigMiRNAs("sex", 0.5));
	}

	@Test
	public void addFromFileOnUserSamplesAlone() throws Exception {
		File u1 = TestData.sample(tmp.getRoot(), "U1", 5, 1);
		File u2 = TestData.sample(tmp.getRoot(), "U2", 7, 1);
		Matrix matrix = new Matrix("RCadj");
		// Column 3 of mature_sense.grouped is RCadj, so the cells hold 5, 7 and 9.
		matrix.addFromFile(u1 + "/mature_sense.grouped," + u2 + "/mature_sense.grouped", 3, true, "x,y");
		// a second call adds its columns after the first ones
		matrix.addFromFile(TestData.sample(tmp.getRoot(), "U3", 9, 1) + "/mature_sense.grouped", 3, true, "z");

		File out = tmp.newFile("m.txt");
		matrix.writeMatrix(out.getPath(), true);
		assertArrayEquals(new Object[] { "name\tU1\tU2\tU3", "miR-1\t5\t7\t9" }, Files.readAllLines(out.toPath()).toArray());
	}
}
