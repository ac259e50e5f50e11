/*
 * Holds the run configuration as static fields shared across the program. getParameters takes a
 * configuration file path or name=value arguments, and checks keys against ap, so
 * setExistingParameters must run first. addDefaults then copies values into the fields and
 * registers the tag descriptors, trimmed to any requested keys. Finally getParameters creates the
 * output and "de" folders, derives the tmp, log and description paths, and deletes any earlier log
 * and description files.
 */
package oblaNia;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import libs.IO;
import libs.Util;

public class Vars {
	
	//Allowed parameters and version
	public static Set<String> ap = new HashSet<String>();
	public static String version = "6/18";
	
	//DB
	public static String server = "db.example";
	public static String user = "DB_USER";
	public static String password = "DB_PASSWORD";
	public static String db = "oblania";
	
	//Parameters
	public static String output, sampleString, sampleGroups, variables, exprMatrix, userSampleString, userSampleGroups;
	public static String mode;
	public static String tmp, log, descFile;
	/**
	 * Default cutoff for the corrected p-value in writeIndividualDEfiles.
	 */
	public static double plimit = 0.1;
	/**
	 * Two decimals with at least one integer digit (0.456 becomes "0.46"). formatter4 keeps four
	 * decimals, for CV.
	 */
	public static NumberFormat formatter = new DecimalFormat("#0.00"); 
	public static NumberFormat formatter4 = new DecimalFormat("#0.0000"); 
	public static String deFolder = null;
	
	static Matrix rcMatrix = null;
	
	//Tags: key -> array of 10 descriptor fields
	static Map<String, String []> tags = new Hashtable<String, String []>();
	static Map<String, Matrix> tagsMatrix = new Hashtable<String, Matrix>();
	
	public static void getParameters(String args []){
		Vars.setExistingParameters();
		//An info Map containing all the provided parameters
		Map<String, List<String>> info = null;
		// An existing file as the first argument is read as a configuration file, and any other
		// arguments are ignored.
		if (args.length>0 && new File(args[0]).exists()){
			info = IO.readConfigFile(args[0]);
		}else{
			info = Vars.getCommandLineParameter(args);
		}
		
		//Assign parameters
		Vars.addDefaults(info);
		
		//Create output directory
		File outputDir = new File(Vars.output);
		if (!outputDir.isDirectory()){
			// mkdir creates only the last folder, so the parent of output must exist. The "de"
			// folder below uses mkdirs.
			boolean created = outputDir.mkdir();
			if (!created){
				IO.warning("Output directory cannot be created! Will quit now!");
				System.exit(1);
			}
		}
		
		//Set tmp, log and descFile
		Vars.tmp = Vars.output + File.separator + "tmp";
		Vars.log = Vars.output + File.separator + "logFile.txt";
		Vars.descFile = Vars.output + File.separator + "desc.txt";
		new File(descFile).delete();
		new File(Vars.log).delete();
		
		//Set folder for DE files
		deFolder = Vars.output + File.separator + "de";
		File deDir = new File(deFolder);
		if (!deDir.isDirectory()){
			boolean created = deDir.mkdirs();
			if (!created){
				IO.warning("'de' directory cannot be created for! Will quit now!");
				System.exit(1);
			}
		}
	}
	
	//Get List of Options from command line
	public static Map<String, List<String>> getCommandLineParameter(String arg[]){
		Map<String, List<String>> back = new Hashtable<String, List<String>>();

		//Exclusive options print help or version
		if (arg.length == 0 ||arg[0].equals("-h") || arg[0].equals("--help")) {
			Vars.showOptions();
		} else if (arg[0].equals("-v")) {
			IO.warning("You are using version: " + version);
			System.exit(1);
		}

		//Check each Parameter
		for (String s : arg) {
			// Every argument must split into exactly two parts. "a=b=c" and "output=" both stop
			// the run, since split drops the trailing empty part.
			String t[] = s.split("=");
			if (t.length == 2) {
				if (ap.contains(t[0])) {
					Util.setInfo(back, t[0], t[1]);
				} else {
					IO.warning("The following parameter given on the command line does not exist: " + t[0]);
					System.exit(1);
				}
			} else {
				IO.warning("Fatal error in parameters: " + s);
				IO.warning("The parameters must be in parameterName=value format");
				System.exit(1);
			}
		}
		return back;
	}
	
	public static void showOptions(){
		IO.writeToCommandLineL1("output=folder (the output directory, mandatory)");
		IO.writeToCommandLineL1("mode=[matrix,DE]");
		IO.writeToCommandLineL1("sampleString=[comma seperated list of ID (must be in database)]");
		IO.writeToCommandLineL1("sampleGroups=[#separated strings (by variable) of comma seperated strings of group lables]. Labels must be in the same order than in sampleString!");
		IO.writeToCommandLineL1("variables=[#separated string condition#gender#etc]");
		IO.writeToCommandLineL1("exprMatrix");
		IO.writeToCommandLineL1("userSampleString=[comma seperated list of sRNAbench output folders]");
		IO.writeToCommandLineL1("userSampleGroups=[#separated strings (by variable) of comma seperated strings of group lables]. Labels must be in the same order than in userSampleString!");
		IO.writeToCommandLineL1("tags=[comma seperated list of miRNARC,miRNARPMadjLib,RC_percGenome,RC_percMapping] (default: all)");
		IO.warning("You are using version: " + version);
		System.exit(1);
	}
	
	public static void addDefaults(Map<String, List<String>> info){
		
		// Only output is enforced, and it exits with status 0. The other missing settings print a
		// hint and stay null.
		if (!info.containsKey("output")) {
			IO.writeToCommandLineL1("\nPlease specify the output directory, output=folder , ");
			System.exit(0);
		} else{
			output = info.get("output").get(0);
		}
		
		//Mode
		if (info.containsKey("mode")){
			mode = info.get("mode").get(0);
		} else{
			IO.writeToCommandLineL1("specifiy the mode mode=[matrix,DE]");
		}
		
		//SampleString
		if (info.containsKey("sampleString")){
			sampleString = info.get("sampleString").get(0);
		} else{
			IO.writeToCommandLineL1("specifiy the samples sampleString=[comma seperated list of ID (must be in database)]");
		}
		
		//SampleGroups
		if (info.containsKey("sampleGroups")){
			sampleGroups = info.get("sampleGroups").get(0);
		} else{
			IO.writeToCommandLineL1("specifiy the samples sampleGroups=[#separated strings (by variable) of comma seperated strings of group lables]. Labels must be in the same order than in sampleString!");
		}
		
		//Variables
		if (info.containsKey("variables")){
			variables = info.get("variables").get(0);
		} else{
			IO.writeToCommandLineL1("specifiy the variables variables=[#separated string condition#gender#etc]");
		}
		
		//exprMatrix
		if (info.containsKey("exprMatrix")){
			exprMatrix = info.get("exprMatrix").get(0);
		}
		
		//userSampleString
		if (info.containsKey("userSampleString")){
			userSampleString = info.get("userSampleString").get(0);
		}

		//userSampleGroups
		if (info.containsKey("userSampleGroups")){
			userSampleGroups = info.get("userSampleGroups").get(0);
		}	
		
		//Tags: all four, or only those whose keys are given in tags (comma separated)
		{
			String t [] = null;
			
			//miRNA
			t = new String [10];
			t[0] = "RCadj";
			t[1] = "matureExpr";
			t[2] = "true";
			t[3] = "true";
			t[4] = "mature_sense.grouped";
			t[5] = "miRNA_RCadj";
			t[6] = "multiple mapping adjusted read count (RC)";
			t[7] = "false";
			t[8] = "3";
			t[9] = "Raw reads (adjusted for multiple mapping)";
			tags.put("miRNARC", t);

			//miRNA
			t = new String [10];
			t[0] = "RPMadjLib";
			t[1] = "matureExpr";
			t[2] = "true";
			t[3] = "false";
			t[4] = "mature_sense.grouped";
			t[5] = "miRNA_RPMadjLib";
			t[6] = "multiple mapping adjusted RPM (library normalization)";
			t[7] = "true";
			t[8] = "7";
			t[9] = "Read Per Millions of multiple mapping adjusted read counts (library normalized)";
			tags.put("miRNARPMadjLib", t);
			
			//GenomeDIstri
			t = new String [10];
			t[0] = "RCperc";
			t[1] = "genome";
			t[2] = "true";
			t[3] = "false";
			t[4] = "stat/genomeDistribution.txt";
			t[5] = "genomeDistribution";
			t[6] = "genome distribution of mapped reads";
			t[7] = "false";
			t[8] = "4";
			t[9] = "Genome Distribution: (HR = reads that map more that 20 times to the genome)";
			tags.put("RC_percGenome", t);
			
			//MappingStat
			t = new String [10];
			t[0] = "RCperc";
			t[1] = "mapping";
			t[2] = "true";
			t[3] = "false";
			t[4] = "stat/mappingStat_sensePref.txt";
			t[5] = "RNAmaping";
			t[6] = "RNA distribution of genome mapped reads";
			t[7] = "false";
			t[8] = "4";
			t[9] = "RNA distribution. Percentages of RNA types found in the sample/study.";
			tags.put("RC_percMapping", t);
		}
		// Removing through keySet deletes the map entries. Unknown keys are ignored, and if none
		// match, no tags remain.
		if (info.containsKey("tags")){
			tags.keySet().retainAll(Arrays.asList(info.get("tags").get(0).split(",")));
		}
	}
	
	
	public static void setExistingParameters(){
		//Existing Ones
		ap.add("output");
		ap.add("mode");
		ap.add("sampleString");
		ap.add("sampleGroups");
		ap.add("variables");
		ap.add("exprMatrix");
		ap.add("userSampleString");
		ap.add("userSampleGroups");
		ap.add("tags");
	}
	
}
