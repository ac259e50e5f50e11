package oblaNia;

import java.io.File;
import java.sql.Statement;

import libs.Write;

import makeDB.Conn;

public class Main {

	/**
	 * Writes one matrix per tag of Vars.tags to the output folder and, in mode DE, the
	 * differential expression of the tags that ask for it to the de folder.
	 */
	public static void main(String[] args) {
		Vars.getParameters(args);
		Statement stmt = Conn.getStatement(Vars.server, Vars.user, Vars.password, Vars.db);
		
		for (String t [] : Vars.tags.values()){
			Matrix matrix = null;
			if (Vars.sampleString != null){
				matrix = new Matrix(stmt, t[1], Vars.sampleString, null, Vars.sampleGroups, Vars.variables, t[0], Boolean.parseBoolean(t[2]));
			} else{
				matrix = new Matrix(t[0]);
			}
			
			//User samples: the file of this tag in each sRNAbench output folder
			if (Vars.userSampleString != null){
				StringBuilder files = new StringBuilder();
				for (String folder : Vars.userSampleString.split(",")){
					files.append("," + folder + "/" + t[4]);
				}
				matrix.addFromFile(files.substring(1), Integer.parseInt(t[8]), true, Vars.userSampleGroups);
			}
			
			matrix.writeMatrixSort(Vars.output + File.separator + t[5] + ".txt", Boolean.parseBoolean(t[3]));
			Write.writeString(Vars.descFile, t[5] + ".txt\t" + t[6] + "\t" + t[9], true);
			
			if ("DE".equals(Vars.mode) && Boolean.parseBoolean(t[7])){
				DE de = matrix.getDifferentialExpression();
				de.write(Vars.deFolder + File.separator + t[5] + "_DE.txt", matrix.getMiRNAs());
				for (DEdata data : de.getList()){
					matrix.writeIndividualDEfiles(Vars.deFolder + File.separator + t[5] + "_" + data.variableName + "_" + data.nameGrp1 + "_" + data.nameGrp2 + ".txt", data, matrix.getMiRNAs(), Vars.plimit);
				}
			}
		}
	}
}
