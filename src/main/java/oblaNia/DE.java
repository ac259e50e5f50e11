/*
 * Collects several DEdata results and turns them into wide tab-separated tables and selections of
 * miRNA names. Each DEdata added contributes one block of eleven columns. The write methods emit a
 * header from a private header method, then one row per requested name, walking the DEdata list in
 * insertion order so each row lines up with the header. The variable argument limits which DEdata
 * take part, and the header method and the row loop must apply the same test. The top-N methods
 * rank names by writing them to a scratch file, passing it to libs.Sort and reading column 0 back.
 */
package oblaNia;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import libs.Read;
import libs.Sort;

public class DE {
	/**
	 * Results in the order they were added; that order fixes the column order of every table
	 * written.
	 */
	private List<DEdata> list;
	/**
	 * Label that getHeader(variable) puts into each column title.
	 */
	String tag;
	public DE(String tag) {
		this.tag = new String(tag);
		list = new ArrayList<DEdata>();
	}
	public void add(DEdata data){
		list.add(data);
	}
	public List<DEdata> getList() {
		return list;
	}
	/**
	 * Uses every DEdata regardless of variable, so the file has eleven columns per DEdata after
	 * the name column.
	 */
	public void write(String file, Set<String> miRNAs){
		try {
			BufferedWriter write = new BufferedWriter(new FileWriter(file));
			write.write(getHeaderFull()+"\n");
			for(String miRNA:miRNAs){
				write.write(miRNA);
				for(DEdata data:list){
					if(data.map.containsKey(miRNA)){
						write.write("\t"+DE.getValueString(data.map.get(miRNA)));
					}else{
						// A name absent from this DEdata still gets eleven columns so later blocks
						// stay aligned: zeros everywhere, with raw and corrected p set to 1 so it
						// never passes a significance cut.
						double[] t=new double[11];
						t[9]=1;
						t[10]=1;
						write.write("\t"+DE.getValueString(t));
					}
				}
				write.write("\n");
			}
			write.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same table as write(file, miRNAs) but only for DEdata whose variableName equals variable;
	 * the header uses the same test, so a variable matching nothing yields rows that hold only
	 * names.
	 */
	public void write(String file, String variable, Set<String> miRNAs){
		try {
			BufferedWriter write = new BufferedWriter(new FileWriter(file));
			write.write(getHeader(variable)+"\n");
			for(String miRNA:miRNAs){
				write.write(miRNA);
				for(DEdata data:list){
					if(data.variableName.equals(variable)){
						if(data.map.containsKey(miRNA)){
							write.write("\t"+DE.getValueString(data.map.get(miRNA)));
						}else{
							double[] t=new double[11];
							t[9]=1;
							t[10]=1;
							write.write("\t"+DE.getValueString(t));
						}
					}
				}
				write.write("\n");
			}
			write.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins the array with tabs and no leading tab; callers add the tab that separates it from the
	 * name.
	 */
	public static String getValueString(double[] values){
		StringBuilder sb=new StringBuilder();
		sb.append(values[0]);
		for(int i=1;i<(values.length);i++){
			sb.append("\t"+values[i]);
		}
		return sb.toString();
	}
	/**
	 * Ranks names by absolute log2 fold change (slot 7) over every DEdata of this variable; a name
	 * present in several of them is written once per DEdata, so it can fill several scratch lines.
	 */
	public Set<String> getTopFC(String tmp, int nr, String variable) {
		Set<String> back = new HashSet<String>();
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(tmp));
			for(DEdata data:list){
				if(data.variableName.equals(variable)){
					for (String key : data.map.keySet()) {
						writer.write(key + "\t" + Math.abs(data.map.get(key)[7])
								+ "\n");
					}
				}
			}
			writer.close();
			Sort.sortListBigger2Smaller(tmp, 1, false);
			List<String> list1 = Read.readFileListColumn(tmp, false, 0, "\t");
			for (int i = 0; i < list1.size(); i++) {
				back.add(list1.get(i));
				// Stops on the size of the distinct set, so repeated names do not use up slots;
				// with fewer than nr distinct names all of them are returned.
				if(back.size()==nr)
					return back;
			}
			return back;
		} catch (IOException e) {
			e.printStackTrace();
			// An I/O failure yields null, not an empty set.
			return null;
		}

	}
	/**
	 * Same scheme as getTopFC but on raw p (slot 9) sorted ascending, so the smallest p-values are
	 * taken first.
	 */
	public Set<String> getTopPval(String tmp, int nr, String variable) {
		Set<String> back = new HashSet<String>();
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(tmp));
			for(DEdata data:list){
				if(data.variableName.equals(variable)){
					for (String key : data.map.keySet()) {
						writer.write(key + "\t" + data.getPvalue(key)
								+ "\n");
					}
				}
			}
			writer.close();
			Sort.sortListSmaller2Bigger(tmp, 1, false);
			List<String> list1 = Read.readFileListColumn(tmp, false, 0, "\t");
			for (int i = 0; i < list1.size(); i++) {
				back.add(list1.get(i));
				if(back.size()==nr)
					return back;
			}
			return back;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

	}
	//----------PRIVATE------------------------------------
	private String getHeader(){
		StringBuilder sb=new StringBuilder();
		sb.append("name");
		
		for(DEdata de:list){
			sb.append("\t"+"mean "+de.nameGrp1);
			sb.append("\t"+"noSamples_"+de.nameGrp1);
			sb.append("\t"+"stddev "+de.nameGrp1);

			sb.append("\t"+"mean "+de.nameGrp2);
			sb.append("\t"+"noSamples_"+de.nameGrp2);
			sb.append("\t"+"stddev "+de.nameGrp2);	

			sb.append("\t"+"FC");
			sb.append("\t"+"log2(FC)");
			
			sb.append("\t"+"t-statistics");

			sb.append("\t"+"p-value");
			sb.append("\t"+"p-value_BF");
		}
		return sb.toString();
	}
	/**
	 * Appends the variable name to each title so blocks from different variables can be told apart
	 * in one table.
	 */
	private String getHeaderFull(){
		StringBuilder sb=new StringBuilder();
		sb.append("name");
		
		for(DEdata de:list){
			sb.append("\t"+"mean "+de.nameGrp1+" - "+de.variableName);
			sb.append("\t"+"noSamples "+de.nameGrp1+" - "+de.variableName);
			sb.append("\t"+"stddev "+de.nameGrp1+" - "+de.variableName);

			sb.append("\t"+"mean "+de.nameGrp2+" - "+de.variableName);
			sb.append("\t"+"noSamples "+de.nameGrp2+" - "+de.variableName);
			sb.append("\t"+"stddev "+de.nameGrp2+" - "+de.variableName);	

			sb.append("\t"+"FC "+de.variableName);
			sb.append("\t"+"log2(FC) "+de.variableName);
			
			sb.append("\t"+"t-statistics "+de.variableName);

			sb.append("\t"+"p-value "+de.variableName);
			sb.append("\t"+"p-value_BF"+de.variableName);
		}
		return sb.toString();
	}

	private String getHeader(String variable){
		StringBuilder sb=new StringBuilder();
		sb.append("name");
		
		for(DEdata de:list){
			if(de.variableName.equals(variable)){
				sb.append("\t"+"mean "+tag+" "+de.nameGrp1);
				sb.append("\t"+"noSamples "+tag+" "+de.nameGrp1);
				sb.append("\t"+"stddev "+tag+" "+de.nameGrp1);
	
				sb.append("\t"+"mean "+tag+" "+de.nameGrp2);
				sb.append("\t"+"noSamples "+tag+" "+de.nameGrp2);
				sb.append("\t"+"stddev "+tag+" "+de.nameGrp2);	
	
				sb.append("\t"+"FC");
				sb.append("\t"+"log2(FC)");
				
				sb.append("\t"+"t-statistics");
	
				sb.append("\t"+"p-value");
				sb.append("\t"+"p-value_BF");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Union of names whose corrected p (slot 10) is between 0 and plimit in any DEdata of this
	 * variable.
	 */
	public Set<String> getSigMiRNAs(String variable,double plimit){
		Set<String> back=new HashSet<String>();
		for(DEdata data:list){
			if(data.variableName.equals(variable)){
				for(String miRNA:data.getMiRNAs()){
					double pval=data.getPvalueCorr(miRNA);
					if(pval>=0 &&pval<=plimit){
						back.add(miRNA);
					}
				}
			}
		}
		return back;
	}
}
