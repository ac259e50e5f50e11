/*
 * Builds a table of per-sample values keyed by name, one column per sample, then writes it to
 * files or feeds it to differential expression. Values come from a database, with one query per
 * sample ID in the constructor, or from tab-separated files through addFromFile, which pads every
 * existing row before filling the new columns. Columns are matched only by position: names, each
 * list in groups and each row in count must keep the same sample order, and size holds the current
 * column count. Group labels for each variable drive getValues, which splits a row into per-label
 * arrays for box plots and pairwise comparisons.
 */
package oblaNia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import libs.Sort;

import miRNAgFreeGit.IO;

import org.apache.commons.math3.stat.StatUtils;

public class Matrix {

	//Members
	Map<String, List<Double>> count;
	/**
	 * Column headers in column order; getHeader and the sort-column positions in the write methods
	 * depend on this order.
	 */
	List<String> names;
	/**
	 * One list per variable with one group label per sample column, parallel to variableNames.
	 */
	List<List<String>> groups = new ArrayList<List<String>>();
	List<String> variableNames = new ArrayList<String>();
	/**
	 * Number of sample columns every row currently has; addToCount and addSTMT size new rows from
	 * it.
	 */
	private int size;
	String tag;
	
	//Constructor
	public Matrix(String tag) {
		// Kept for building the query column in addSTMT and for labelling the DE result.
		this.tag = new String(tag)	;
		count = new Hashtable<String, List<Double>>();
		names = new ArrayList<String>();
	}
	
	//Methods
	private void addToCount(String file, int column, boolean hasHeader, int sizeToAdd, int relativeIndex){
		try {
			BufferedReader f = new BufferedReader(new FileReader(file));
			if (hasHeader){
				//skip header
				f.readLine();
			}
			String line = null;
			while ((line = f.readLine()) != null) {
				String t[] = line.split("\t");
				double value = Double.parseDouble(t[column]);
				
				if (count.containsKey(t[0])){
					count.get(t[0]).set(size - 1 + relativeIndex, value);
				} else{
					List<Double> newRow = new ArrayList<Double>();
					init(newRow, sizeToAdd + size);
					newRow.set(size - 1 + relativeIndex, value);
					count.put(t[0], newRow);
				}
			}
			f.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void extendCount(int size){
		for (String key : count.keySet()){
			for (int i = 1 ; i <= size ; i++){
				count.get(key).add(0.0);
			}
		}
	}

	/**
	 * Takes the name of the file's parent folder, or of the grandparent when the parent is "stat".
	 * Example: /data/run1/stat/x.txt and /data/run1/x.txt both give "run1". A bare file name gives
	 * "usersample_" plus its position.
	 */
	private String getName(String file, int i){
		File f = new File(file);
		if (f.getParent() == null){
			return "usersample_" + i;
		}
		String t [] = f.getAbsolutePath().split("\\/");
		return t[t.length-2].equals("stat") ? t[t.length-3] : t[t.length-2];
	}
	
	public boolean addFromFile(String files, int column, boolean hasHeader, String userGroupString){
		int i = 1;
		// Pads every row before any file is read, so addToCount can set the new columns by index.
		extendCount(files.split(",").length);
		
		//Add to count
		for (String file : files.split(",")){
			String name = getName(file, i);
			names.add(name);
			
			// A missing file still adds its name, and its column stays at 0.0 for every row.
			if (new File(file).exists()){
				addToCount(file, column, hasHeader, files.split(",").length, i);
			} else{
				IO.warning(file + " not found!!");
				IO.log(Vars.log, 4, file + " not found!!", true);
			}
			i++;
		}
		// Raised only after the loop, because addToCount computes column positions from the old
		// size.
		size += files.split(",").length;
		
		//Add to Groups
		int c = 0;
		for (String fl : userGroupString.split("#")){
			// One group list per '#' part; a part without a list yet (a matrix made by
			// Matrix(tag)) gets a new one. Labels must follow the order of the files.
			if (groups.size() <= c) groups.add(new ArrayList<String>());
			for (String gr : fl.split(",")){
				groups.get(c).add(new String(gr));
			}
			c++;
		}
		
		return true;
	}
	
	/**
	 * size is set before any query because addSTMT creates rows of that length. Sample i of
	 * idString fills column i, starting from 0.
	 */
	public Matrix(Statement stmt, String table, String idString, String nameString, String groupString, String variableString, String tag, boolean sum) {
		this.tag = new String(tag)	;
		count = new Hashtable<String, List<Double>>();
		setNames(idString, nameString);
		// Groups are only set when both group labels and variable names are given; otherwise no
		// variables exist and getDifferentialExpression produces no comparisons.
		if (variableString != null && groupString != null){
			setGroups(groupString, variableString);
		}
		int i = 0;
		size = idString.split(",").length;
		for (String id : idString.split(",")){
			addSTMT(stmt, table, id, i, tag, sum);
			i++;
		}
	}
	
	/**
	 * Collects the values from the columns whose label equals groupName; sampleList must follow
	 * column order. Example: labels [A,B,A] and row [1,2,3] give [1,3] for A. An unknown miRNA
	 * gives an empty array.
	 */
	private double[] getValues(String miRNA, List<String> sampleList, String groupName){
		int i = 0;
		List<Double> t = new ArrayList<Double>();
		for (String name : sampleList){
			if (name.equals(groupName) && count.containsKey(miRNA)){
				t.add(count.get(miRNA).get(i));
			}
			i++;
		}
		
		double back[] = new double[t.size()];
		for (i = 0 ; i < t.size() ; i++){
			back[i] = t.get(i);
		}
		return back;
	}
	
	public Set<String> getMiRNAs(){
		return count.keySet();
	}
	
	/**
	 * tag names both the selected and the sorting column, so rows come largest first. When a name
	 * repeats for one sample, a positive cell is kept, or summed when sum is true. A cell still at
	 * zero or below takes the new value.
	 */
	private void addSTMT(Statement stmt, String table, String id, int index, String tag, boolean sum){
		try {
			PreparedStatement ps = stmt.getConnection().prepareStatement(
					"select name," + tag + " from " + table + " " + 
							"where \tID = ? order by " + tag + " desc" +
							"  ;"
					);
			ps.setString(1, id);
			ResultSet rs = ps.executeQuery();
			while (rs.next()){
				String miRNA = rs.getString("name");
				double value= rs.getDouble(tag);
				if (count.containsKey(miRNA)){
					if (count.get(miRNA).get(index) > 0){
						if (sum == true){
							double temp = count.get(miRNA).get(index) + value;
							count.get(miRNA).set(index, temp);
						}
					} else{
						count.get(miRNA).set(index, value);
					}
				} else{
					// The new row gets size zeros, so every sample other than index reads 0.0.
					List<Double> t = new ArrayList<Double>(size);
					init(t, size);
					t.set(index, value);
					count.put(miRNA, t);
				}
			}
			ps.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private static double[] convert(List<Double> list){
		double back[] = new double[list.size()];
		int i = 0;
		for (double d : list){
			back[i] = d;
			i++;
		}
		return back;
	}
	
	private static void init(List<Double> list, int size){
		for (int i = 0 ; i < size ; i++){
			list.add(0.0);
		}
	}
	
	private static void extend(List<Double> list, int size){
		for (int i = 1 ; i <= size ; i++){
			list.add(0.0);
		}
	}
	
	/**
	 * Pairs the i-th '#' part of groupString with the i-th '#' part of variableString.
	 * variableString must have at least as many parts, or t[i] throws.
	 */
	private void setGroups(String groupString, String variableString){
		variableNames = new ArrayList<String>();
		groups = new ArrayList<List<String>>();
		String t [] = variableString.split("#");
		int i = 0;
		for (String group: groupString.split("#")){
			variableNames.add(new String(t[i]));
			List<String> t2 = new ArrayList<String>();
			for (String grp : group.split(",")){
				t2.add(new String(grp));
			}
			groups.add(t2);
			i++;
		}
	}
	
	/**
	 * Headers come from nameString when given and otherwise from the IDs. Both split on commas, so
	 * the count should match the IDs.
	 */
	private void setNames(String idString, String nameString){
		if (nameString == null){
			String t []= idString.split(",");
			names = new ArrayList<String>();
			for (String name: t){
				names.add(new String(name));
			}
		} else{
			String t []= nameString.split(",");
			names = new ArrayList<String>();
			for (String name: t){
				names.add(new String(name));
			}
		}
	}
	
	/**
	 * Returns the distinct labels of one variable in order of first appearance, for example [B,A]
	 * from [B,A,B]. It returns null for an unknown variable.
	 */
	public List<String> getGroupList(String variableName){
		for (int i = 0 ; i < variableNames.size() ; i++){
			if (variableNames.get(i).equals(variableName)){
				List<String>back = new ArrayList<String>();
				Set<String> detected = new HashSet<String>();
				for (String label: groups.get(i)){
					if (!detected.contains(label)){
						detected.add(label);
						back.add(label);
					}
				}
				return back;
			}
		}
		return null;
	}
	
	@SuppressWarnings("unused")
	private int getGroupNumber(String variableName){
			for (int i = 0 ; i < variableNames.size() ; i++){
				if (variableNames.get(i).equals(variableName)){
					return getGroupNumber(i);
				}
			}

		return -1;
	}
	
	private int getVariableIndex(String variableName){
		for (int i = 0 ; i < variableNames.size() ; i++){
			if (variableNames.get(i).equals(variableName)){
				return i;
			}
		}
		return -1;
	}
	
	private int getGroupNumber(int i){
		if (i >= groups.size()){
			System.out.println("Error in getGroupNumber!");
			return -1;
		}
		Set<String> t = new HashSet<String>();
		for (String label : groups.get(i)){
			t.add(label);
		}
		return t.size();
	}
	
	/**
	 * Rounds by adding 0.5 and truncating (2.5 becomes 3, 2.4 becomes 2). Rows appear in the map's
	 * iteration order, which has no set order.
	 */
	public void writeMatrix(String file, boolean toInteger){
		try {
			BufferedWriter f = new BufferedWriter(new FileWriter(file));
			f.write(getHeader() + "\n");
			for (String miRNA : count.keySet()){
				f.write(miRNA);
				for (double v : count.get(miRNA)){
					if (toInteger == true){
						int t = (int) (v + 0.5);
						f.write("\t" + t);
					}else
					f.write("\t" + Vars.formatter.format(v));
				}
				f.write("\n");
			}
			f.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends a per-row total. The sort column is names.size() + 1, the position of "sum" when the
	 * name column counts as 0.
	 */
	public void writeMatrixSort(String file, boolean toInteger){
		try {
			BufferedWriter f = new BufferedWriter(new FileWriter(file));
			f.write(getHeader() + "\tsum" +"\n");
			for (String miRNA : count.keySet()){
				double total = 0;
				f.write(miRNA);
				for (double v : count.get(miRNA)){
					total += v;
					if (toInteger == true){
						int t = (int) (v + 0.5);
						f.write("\t" + t);
					}else
					f.write("\t" + Vars.formatter.format(v));
				}
				f.write("\t" + Vars.formatter.format(total) +"\n");
			}
			f.close();
			Sort.sortListBigger2Smaller(file, names.size() +1, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With values [2,4], mean is 3 and StatUtils.variance gives the n-1 sample variance 2, so
	 * stddev is 1.41 and CV is 0.4714. A zero mean makes CV NaN or infinite.
	 */
	public void writeMatrixCV(String file, boolean toInteger, double minRPM){
		try {
			BufferedWriter f = new BufferedWriter(new FileWriter(file));
			f.write(getHeader() + "\tmean\tstddev\tCV" +"\n");
			for (String miRNA : count.keySet()){
				StringBuilder sb = new StringBuilder();
				sb.append(miRNA);
				for (double v : convert(count.get(miRNA))){
					if (toInteger == true){
						int t = (int) (v + 0.5);
						sb.append("\t" + t);
					}else
						sb.append("\t" + Vars.formatter.format(v));
				}
				
				double mean = StatUtils.mean(convert(count.get(miRNA)));
				double variance = StatUtils.variance(convert(count.get(miRNA)), mean);
				double cv = Math.sqrt(variance) / mean;
				// A row whose mean falls below minRPM is dropped after its text is built. The sort
				// column names.size() + 3 is CV: name 0, samples 1..n, then mean, stddev and CV.
				if (mean >= minRPM){
					f.write(sb.toString()+ "\t" + Vars.formatter.format(mean) + "\t" + 
											Vars.formatter.format(Math.sqrt(variance)) + "\t" + 
											Vars.formatter4.format(cv)  +"\n");
				}
			}
			
			f.close();
			Sort.sortListBigger2Smaller(file, names.size() + 3, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes one line per miRNA and label, keyed "miRNA#label". The variable must exist, since
	 * getGroupList returns null and the index is -1 otherwise.
	 */
	public void makeBoxPlotMatrix(Set<String> miRNAs, String file, String variable){
		try {
			BufferedWriter f = new BufferedWriter(new FileWriter(file));
			List<String> list = getGroupList(variable);
			int index = getVariableIndex(variable);
			List<String> samples = groups.get(index);
			for (String miRNA : miRNAs){
				for (int i = 0 ; i < list.size() ; i++){
					double [] grp1 = getValues(miRNA, samples, list.get(i));
					f.write(miRNA + "#" + list.get(i) + "\t" + DE.getValueString(grp1) + "\n");
				}
			}
			f.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Compares every unordered pair of distinct labels within each variable. Labels A,B,C give
	 * A-B, A-C and B-C. Each pair gets every miRNA's two groups before the Bonferroni step runs on
	 * the full set.
	 */
	public DE getDifferentialExpression(){
		DE de = new DE(tag);
		
		for (int i = 0 ; i < variableNames.size() ; i++){
			String variable = variableNames.get(i);
			List<String> list = getGroupList(variable);
			List<String> samples = groups.get(i);
			for (int l = 0 ; l < list.size() ; l++){
				for (int k = l+1 ; k < list.size() ; k++){
					DEdata data = new DEdata(list.get(l), list.get(k), variable);
					for (String key : count.keySet()){
						double [] grp1 = getValues(key, samples, list.get(l));
						double [] grp2 = getValues(key, samples, list.get(k));
						data.add(new String(key), grp1, grp2);
					}
					data.calcBonferoni();
					de.add(data);
				}
			}

		}
	
		return de;
	}
	
	private String getHeader(){
		StringBuilder sb = new StringBuilder();
		sb.append("name");
		
		for (String s : names){
			sb.append("\t" + s);
		}
		
		return sb.toString();
	}
	
	/**
	 * Suffixes each header with "#" and the sample's label for the variable. That variable's label
	 * list needs at least names.size() entries.
	 */
	private String getHeaderAnnot(String variableName){
		int index = getVariableIndex(variableName);
		StringBuilder sb = new StringBuilder();
		sb.append("name");
		int i = 0;
		for (String s : names){
			sb.append("\t" + s + "#" + groups.get(index).get(i));
			i++;
		}
		
		return sb.toString();
	}
	
	/**
	 * Writes only miRNAs that exist in both the matrix and the comparison and whose corrected
	 * p-value is at most plimit. Sample values come first, then the comparison's own numbers.
	 */
	public void writeIndividualDEfiles(String file, DEdata data, Set<String> miRNAs, double plimit){
		try {
			BufferedWriter f = new BufferedWriter(new FileWriter(file));
			f.write(getHeaderAnnot(data.variableName) + "\t" + data.getHeader()+ "\n");
			
			for (String miRNA :miRNAs){
				if (count.containsKey(miRNA) && data.map.containsKey(miRNA)){
					if (data.getPvalueCorr(miRNA) <= plimit){
						f.write(miRNA);
						
						for (double v : count.get(miRNA)){
							f.write("\t" + Vars.formatter.format(v));
						}
						
						for (double d : data.map.get(miRNA)){
							f.write("\t" + d);
						}
						f.write("\n");
					}
				}
			}
			
			f.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
