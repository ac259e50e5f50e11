package oblaNia;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import libs.Read;
import libs.Write;

public class MakeStrings {

	/**
	 * @param args
	 */
	public static void main(String[] args) {

		int groupColumn=1;//column to group_by in the group of samples
		int[] variableColumns={8, 7};//columns containing the names of the variables
		String sheetFile="/media/sf_vm/liqdb/tables/SRP061240.txt";// table describing the samples
		String header=Read.getHeader(sheetFile);
		getHeaderMap(header);
		groupDataSheet(sheetFile,groupColumn,variableColumns);

	}

	/**
	 * Function to get a map:column names->column index
	 */
	public static Map<String,Integer> getHeaderMap(String header){
		// A repeated column name keeps the index of its last occurrence.
		Map<String,Integer> back=new Hashtable<String,Integer>();
		int i=0;
		for(String s:header.split("\t")){
			back.put(s, i);
			i++;
		}
		return back;
	}

	/**
	 *
	 * @param grpMap
	 * @return the string to set the condition of the experiment
	 */
	public static String makeGrpDesc(Map<String,StringBuilder>grpMap){
		StringBuilder sb=new StringBuilder();
		for(String cond:grpMap.keySet()){
			sb.append(cond+"#");
		}
		// Drops the trailing "#". An empty map makes the end index -1, and substring throws
		// StringIndexOutOfBoundsException.
		return sb.substring(0, sb.length()-1);
	}


	/**
	 * will make de string defining the *sampleGroups*
	 * variable in batch
	 */
	public static String makeGrpString(Map<String,StringBuilder>grpMap){
		StringBuilder sb=new StringBuilder();
		for(String cond:grpMap.keySet()){
			// Each builder from makeGrpMap ends with ":", which is cut before "#" is added, so
			// "A:B:" becomes "A:B".
			sb.append(grpMap.get(cond).subSequence(0, grpMap.get(cond).length()-1)+"#");
		}
		return sb.substring(0,sb.length()-1);
	}



	/**
	 * will return a map:condition->SRRs
	 */
	public static Map<String,StringBuilder>  makeGrpMap(Map<String,List<String>>map){
		Map<String,StringBuilder>tmp=new Hashtable<String,StringBuilder>();
		for(String grp:map.keySet()){
			String[] f=map.get(grp).get(0).split("\\t");
			// Groups are keyed by column 8 of their first line, so groups sharing that value
			// collect in one builder as "g1:g2:".
			if (tmp.containsKey(f[8])){tmp.get(f[8]).append(grp+":");}
			else{
				StringBuilder sb=new StringBuilder();
				sb.append(grp+":");
				tmp.put(f[8], sb);
			}
		}
		return tmp;
	}



	/**
	 * will append the sRNAbench command lines for each group to the batch file
	 */
	public static void writeBatch(String batch, Map<String,List<String>> map,String outputBase,String parameters,int srrColumn){
		for(String SRX:map.keySet()){
				StringBuilder sb=new StringBuilder();
				for(String line:map.get(SRX)){
					String[] f=line.split("\t");
					sb.append(f[srrColumn]+":");
				}

				// The trailing ":" is cut, so runs SRR1 and SRR2 give input=SRR1:SRR2.
				String str="java -jar /opt/sRNAtoolboxDB/exec/sRNAbench.jar input="+sb.toString().substring(0,sb.length()-1)+" output="+outputBase+"/"+SRX+" "+parameters;
				Write.writeString(batch, str, true);

		}
	}



	/**
	 * Prints the sampleString and sampleGroups parameters built from the first
	 * occurrence of each group in the sample sheet (header line skipped).
	 * @return an empty map
	 */
	public static Map<String,List<String>> groupDataSheet(String file, int grpColumn, int[] levelcolumns) {
		Map<String,List<String>> back=new Hashtable<String,List<String>>();
		Set<String> detected=new HashSet<>();
		StringBuilder sb=new StringBuilder();
		StringBuilder[] groups= new StringBuilder[levelcolumns.length];
		for (int j=0;j<groups.length;j++){
			groups[j]=new StringBuilder();
		}


		BufferedReader bw;
		try {
			bw = new BufferedReader(new FileReader(file));
			String line;
			// This first read consumes the header row, so the loop sees only data rows.
			line=bw.readLine();
			while ((line=bw.readLine())!=null){
				String[] f=line.split("\t",-1);
				// Only the first row of each group value is used, so the variable columns come
				// from that row alone.
				if (!detected.contains(f[grpColumn])){
					detected.add(f[grpColumn]);
					sb.append(f[grpColumn]+",");
					for (int i=0;i<levelcolumns.length;i++){
						// Whitespace runs become "_" so no value splits the space-separated output
						// line.
						groups[i].append(f[levelcolumns[i]].replaceAll("\\s+","_")+",");
					}

				}

			}
			bw.close();
			StringBuilder temp=new StringBuilder();
			for (StringBuilder tsb:groups){
				// Each list loses its trailing comma and the lists join with "#", so two columns
				// give "a,b#c,d".
				temp.append(tsb.toString().substring(0, tsb.length()-1)+"#");
			}
			// A file with no data rows leaves sb empty, and substring(0,-1) throws a runtime
			// exception that neither catch block handles.
			System.out.println("sampleString="+sb.toString().substring(0, sb.length()-1)+" sampleGroups="+temp.toString().substring(0, temp.length()-1));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


		return back;

	}
}
