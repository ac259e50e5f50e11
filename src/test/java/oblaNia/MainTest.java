/*
 * Runs Main end to end on four sRNAbench folders loaded through populateDB, plus one user sample.
 * It covers DE mode, matrix mode, a tags list and a config file, and checks the files each run
 * writes. The tests share one temporary folder, and Vars keeps static values between runs, so each
 * test writes to its own output folder.
 */
package oblaNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static String params;

	@BeforeClass
	public static void loadFourSamples() throws Exception {
		StringBuilder batch = new StringBuilder();
		double[] rpm = { 2, 4, 6, 8 };
		for (int i = 0; i < 4; i++) {
			// S1 to S4 get RCadj 10.4 to 40.4 in steps of 10, and RPMadjLib 2, 4, 6 and 8.
			File folder = TestData.sample(tmp.getRoot(), "S" + (i + 1), 10.4 + 10 * i, rpm[i]);
			batch.append("sRNAbench output=" + folder + "\n");
		}
		populateDB.main(new String[] { TestData.write(tmp.newFile("batch.txt"), batch.toString()).getPath() });
		File user = TestData.sample(tmp.newFolder("user"), "U1", 50.6, 3);
		// U1 is read from its folder rather than from the database and sits alone in group c.
		params = "sampleString=S1,S2,S3,S4 sampleGroups=a,a,b,b variables=condition userSampleString=" + user + " userSampleGroups=c";
	}

	static List<String> lines(File output, String file) throws Exception {
		return Files.readAllLines(new File(output, file).toPath());
	}

	@Test
	public void deRunWritesMatricesAndDifferentialExpression() throws Exception {
		File output = new File(tmp.getRoot(), "de");
		Main.main(("output=" + output + " mode=DE " + params).split(" "));

		List<String> rc = lines(output, "miRNA_RCadj.txt");
		assertEquals("name\tS1\tS2\tS3\tS4\tU1\tsum", rc.get(0));
		// Cells are rounded, so 10.4 gives 10 and U1's 50.6 gives 51; the last column, the sum, is
		// cut off before comparing.
		assertEquals("miR-1\t10\t20\t30\t40\t51", rc.get(1).substring(0, rc.get(1).lastIndexOf('\t')));
		// desc.txt gets one line per matrix written.
		assertEquals(4, lines(output, "desc.txt").size());
		assertTrue(lines(output, "genomeDistribution.txt").get(0).endsWith("\tU1\tsum"));

		// a: 2 and 4, b: 6 and 8; the first comparison is a against b
		String[] de = lines(output, "de/miRNA_RPMadjLib_DE.txt").get(1).split("\t");
		assertEquals("miR-1", de[0]);
		// Group a has mean 3 and group b mean 7, which gives log2(7/3) in column 8.
		assertEquals(Math.log(7.0 / 3) / Math.log(2), Double.parseDouble(de[8]), 1e-9);
		assertEquals(1 - Math.sqrt(0.8), Double.parseDouble(de[10]), 1e-9);
		assertEquals(4, new File(output, "de").list().length);
	}

	@Test
	public void deRunWithoutGroupsWritesAllMatrices() throws Exception {
		File output = new File(tmp.getRoot(), "nogroups");
		// as in a new run: Vars keeps the parameters of the other tests
		Vars.sampleGroups = Vars.variables = Vars.userSampleString = Vars.userSampleGroups = null;
		Main.main(new String[] { "output=" + output, "mode=DE", "sampleString=S1,S2,S3,S4" });

		assertEquals(4, lines(output, "desc.txt").size());
		// Without user samples, the header holds only S1 to S4 and the sum.
		assertEquals("name\tS1\tS2\tS3\tS4\tsum", lines(output, "RNAmaping.txt").get(0));
	}

	@Test
	public void tagsParameterChoosesTheMatrices() throws Exception {
		File output = new File(tmp.getRoot(), "tags");
		Main.main(("output=" + output + " mode=matrix " + params + " tags=miRNARC,RC_percGenome").split(" "));

		assertEquals(2, lines(output, "desc.txt").size());
		assertTrue(new File(output, "miRNA_RCadj.txt").exists() && new File(output, "genomeDistribution.txt").exists());
	}

	@Test
	public void configFileRunWritesMatricesOnly() throws Exception {
		File output = new File(tmp.getRoot(), "matrix");
		// The config file takes each parameter on its own line.
		File config = TestData.write(tmp.newFile("config.txt"), ("output=" + output + " mode=matrix " + params).replace(' ', '\n'));
		Main.main(new String[] { config.getPath() });

		assertEquals("name\tS1\tS2\tS3\tS4\tU1\tsum", lines(output, "miRNA_RCadj.txt").get(0));
		assertEquals(4, lines(output, "desc.txt").size());
		// In matrix mode the de folder exists but stays empty.
		assertEquals(0, new File(output, "de").list().length);
	}
}
