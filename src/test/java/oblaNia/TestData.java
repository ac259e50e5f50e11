/*
 * Builds the fixtures the tests share: a Statement on the database named in Vars, text files
 * written together with their folders, one sRNAbench output folder per sample, and a sample sheet.
 */
package oblaNia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Statement;

import makeDB.Conn;

/**
 * Files for the tests: sRNAbench output folders and a sample sheet.
 */
class TestData {

	// header and two rows in the column order of the annotations table
	static final String SHEET = "sra_study\tspecies\tbioproject\texperiment\tbioSample\tsra_sample\tinstrument\treleasedate\tsex\tfluid\textraction\tlibrary\thealthy\tcancer\texosome\tdescription\tdate\truns\n"
			+ "SRP1\thsa\tPRJ1\tSRX1\tSAMN1\tSRS1\tHiSeq\t2017\tmale\tserum\tkit\tlib\tyes\tno\tno\thealthy\t2018\tSRR1\n"
			+ "SRP1\thsa\tPRJ1\tSRX2\tSAMN2\tSRS2\tHiSeq\t2017\tfemale\tserum\tkit\tlib\tno\tyes\tno\tit's bad\t2018\tSRR2,SRR3\n";

	/**
	 * Each call opens a new connection with the Vars settings and returns null when none can be
	 * made.
	 */
	static Statement stmt(){
		return Conn.getStatement(Vars.server, Vars.user, Vars.password, Vars.db);
	}

	static File write(File file, String text) throws IOException{
		// Creates missing parent folders, such as stat below a sample folder.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		return file;
	}

	/**
	 * An sRNAbench output folder dir/id whose one miRNA, miR-1, has the given RCadj and RPMadjLib.
	 */
	static File sample(File dir, String id, double rcAdj, double rpmAdjLib) throws IOException{
		File folder = new File(dir, id);
		// One row of statistics, written both as the mapping file and as the genome distribution
		// file.
		String stat = "name\tUR\tURperc\tRC\tRCperc\tRPMassigned\tRPManalysis\nmiRNA\t10\t50\t100\t60\t1000\t2000\n";
		// RC gets the integer part of rcAdj, so 10.4 gives RC 10 and RCadj 10.4.
		write(new File(folder, "mature_sense.grouped"), "name\tUR\tRC\tRCadj\tRPMlib\tRPMtotal\tcoordinateString\tRPMadjLib\tRPMadjTotal\n"
				+ "miR-1\t5\t" + (int) rcAdj + "\t" + rcAdj + "\t1.5\t1.2\tchr1:1-22:+\t" + rpmAdjLib + "\t1.0\n");
		write(new File(folder, "parameters.txt"), "species=hsa\nminRC=2\n");
		write(new File(folder, "results.txt"), "readsRaw=1000\n");
		write(new File(folder, "stat/mappingStat_sensePref.txt"), stat);
		write(new File(folder, "stat/genomeDistribution.txt"), stat);
		write(new File(folder, "stat/readLengthFull.txt"), "length\tUR\tURperc\tRC\tRCperc\tRPM\n22\t10\t50\t100\t60\t1000\n");
		// Column 5 is canonical and column 10 NTA, which PopulateDBTest reads back as 50 and 10.
		write(new File(folder, "stat/isomiR_summary.txt"), "name\tx\tRC\tx\tx\tcanonical\tA\tU\tC\tG\tNTA\tlv3pE\tlv3pT\tlv5pE\tlv5pT\tmv\n"
				+ "miR-1\t0\t100\t0\t0\t50\t1\t2\t3\t4\t10\t1\t1\t1\t1\t1\n");
		return folder;
	}
}
