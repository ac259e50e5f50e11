package oblaNia;

import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Set;

import libs.Read;

import makeDB.Conn;

public class GetMissingSamples {

	public static void main(String[] args) {//get from NEW DB the missing run IDs compared to a file with old DB run IDs
		String oldSamples="/media/sf_vm/liqdb/SRR2.tsv";

		
		String server="db.example";
		String user="dbuser";
		String password="PASSWORD";
		String database="oblania";
		String table="annotations";
		Statement stmt=Conn.getStatement(server, user, password, database);
		
		//--read old samples
		Map<String, Set<String>> oldMap=Read.readFileMap_nonuniqueValues(oldSamples, 0, 1, false, "\t");
		
		Map<String, List<String>> map=MakeMiRNAmatrix.read(stmt, table, "runs", null,"");
		// A key may hold several comma-separated run IDs. Each one missing from column 0 of the
		// old file is printed with every value listed under that key.
		for(String key: map.keySet()){
			for(String SRR:key.split(",")){
				if(!oldMap.containsKey(SRR)){
					for(String experiment: map.get(key)){
						System.out.println(SRR+"\t"+experiment);
					}
				}
			}
		}

	}

}
