/*
 * Holds two-group comparison statistics for one variable, keeping one eleven-slot array per name.
 * add computes means, sample counts, standard deviations, fold change, log2 fold change, t
 * statistic and p for a name. calcBonferoni then fills the corrected p once all names are in,
 * because its factor is the map size. The getters, write and the top-N selections read those
 * arrays back, with 2 returned as the p of an unknown name.
 */
package oblaNia;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import libs.Read;
import libs.Sort;

import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.inference.TTest;

public class DEdata {
	String nameGrp1;
	String nameGrp2;
	String variableName;
	/**
	 * Per name: slots 0 to 2 hold mean, count and stddev of group 1; 3 to 5 the same for group 2;
	 * then 6 FC, 7 log2 FC, 8 t, 9 p, 10 corrected p, matching getHeader's order.
	 */
	Map<String, double[]> map;
	public DEdata(String name1, String name2,String variable) {
		super();
		this.nameGrp1 = new String(name1);
		this.nameGrp2 = new String(name2);
		this.variableName=new String(variable);
		map = new Hashtable<String, double[]>();
	}	
	/**
	 * Replaces any earlier entry for key. Standard deviations are square roots of commons-math's
	 * bias-corrected sample variance, so a one-element group gives 0.
	 */
	public void add(String key, double[] grp1, double[] grp2) {
		TTest tt = new TTest();
		double[] t = new double[11];

		double mean1=StatUtils.mean(grp1);
		t[0] = mean1 ;
		t[1] = grp1.length;
		double stddev1=StatUtils.variance(grp1, mean1);
		stddev1=Math.sqrt(stddev1);
		t[2] =stddev1;

		double mean2=StatUtils.mean(grp2);
		t[3] = mean2 ;
		t[4] = grp2.length;
		double stddev2=StatUtils.variance(grp2, mean2);
		stddev2=Math.sqrt(stddev2);
		t[5] =stddev2;

		// FC is group 2 over group 1; with a zero mean the ratio would be zero or infinite, so one
		// is added to both: mean1 0 and mean2 3 give FC 4/1 = 4 and log2 FC 2.
		double fc=0;
		if(mean1>0 && mean2>0)
			fc = mean2/ mean1;
		else
			fc = (mean2+1)/ (mean1+1);
		t[6] = fc;
		double logfc = Math.log(fc)	/ Math.log(2);
		t[7] = logfc;

		// The pooled-variance two-sided test needs at least two values per group; otherwise p is 1
		// and t stays 0. grp2 is passed first, so t is positive when group 2's mean is higher.
		if(grp2.length>=2 &&grp1.length>=2){
			double p = tt.homoscedasticTTest(grp2, grp1);
			double tstat=tt.homoscedasticT(grp2, grp1);
			t[8]=tstat;
			t[9] = p;
		}else
			t[9] = 1;

		map.put(key, t);
	}
	/**
	 * Must run after the last add, since the factor is the current map size: with 200 names, p
	 * 0.001 becomes 0.2 and p 0.01 is capped at 1. Until it runs, slot 10 stays 0.
	 */
	public void calcBonferoni() {
		for(String miRNA:map.keySet()){
			double pcorr=getPvalue(miRNA)*map.size();
			if(pcorr<1)
				map.get(miRNA)[10]=pcorr;
			else
				map.get(miRNA)[10]=1;
		}
	}
	public String getHeader(){
		StringBuilder sb=new StringBuilder();
		sb.append("mean " + this.nameGrp1);
		sb.append("\t"+"noSamples_" + this.nameGrp1);
		sb.append("\t"+"stddev " + this.nameGrp1);

		sb.append("\t"+"mean " + this.nameGrp2);
		sb.append("\t"+"noSamples_" + this.nameGrp2);
		sb.append("\t"+"stddev " + this.nameGrp2);

		sb.append("\t"+"FC");
		sb.append("\t"+"log2(FC)");
		sb.append("\t"+"t-statistics");

		sb.append("\t"+"p-value");
		sb.append("\t"+"p-value_BF");
		return sb.toString();
	}
	
	/**
	 * 2 lies outside every valid p and marks a name that is not in the map.
	 */
	public double getPvalue(String miRNA){
		if(map.containsKey(miRNA))
			return map.get(miRNA)[9];
		else
			return 2;
	}
	public double getPvalueCorr(String miRNA){
		if(map.containsKey(miRNA))
			return map.get(miRNA)[10];
		else
			return 2;
	}
	/**
	 * Returns the map's live key set, not a copy.
	 */
	public Set<String> getMiRNAs(){
		return map.keySet();
	}
	/**
	 * Rows follow the Hashtable's iteration order, not any sort.
	 */
	public void write(String file){
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			writer.write("name\t"+getHeader()+"\n");
			for(String miRNA:map.keySet()){
				writer.write(miRNA);
				writer.write("\t"+DEdata.getValueString(map.get(miRNA)));
				writer.write("\n");
			}
			writer.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads slot 10, so calcBonferoni must have run first.
	 */
	public Set<String> getSigMiRNAs(double plimit){
		Set<String> back=new HashSet<String>();
		for(String key:map.keySet()){
			if(getPvalueCorr(key) <=plimit)
				back.add(key);
		}
		return back;
	}
	/**
	 * Like DE.getTopFC but for this map only; keys are unique, so the first nr lines of the
	 * re-read file give at most nr names.
	 */
	public Set<String> getTopDE(String tmp ,int nr) {
		Set<String> back = new HashSet<String>();
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(tmp));
			for(String key:map.keySet()){
				writer.write(key+"\t" + Math.abs(map.get(key)[7])+"\n");
			}
			writer.close();
			Sort.sortListBigger2Smaller(tmp,1, false);
			List<String> list1 = Read.readFileListColumn(tmp, false, 0, "\t");
			for (int i = 0; i < nr && i < list1.size(); i++) {
				back.add(list1.get(i));
			}
			return back;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

	}
	/**
	 * Ranks by corrected p ascending; an I/O failure returns null.
	 */
	public Set<String> getTopPval(String tmp ,int nr) {
		Set<String> back = new HashSet<String>();
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(tmp));
			for(String key:map.keySet()){
				writer.write(key+"\t" + Math.abs(getPvalueCorr(key))+"\n");
			}
			writer.close();
			Sort.sortListSmaller2Bigger(tmp,1, false);
			List<String> list1 = Read.readFileListColumn(tmp, false, 0, "\t");
			for (int i = 0; i < nr && i < list1.size(); i++) {
				back.add(list1.get(i));
			}
			return back;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

	}
	//---------------PRIVATE-----------------
	private static String getValueString(double[] values){
		StringBuilder sb=new StringBuilder();
				sb.append(values[0]);
		for(int i=1;i<(values.length);i++){
			sb.append("\t"+values[i]);
		}
		return sb.toString();
	}
	

}
