// Stand-in for the author's libs.Sort helper library, which no registry serves: only the members
// that oblaNia calls.
package libs;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Comparator;
import java.util.List;

public class Sort {

	public static void sortListBigger2Smaller(String file, int column, boolean hasHeader){
		sort(file, column, hasHeader, true);
	}

	public static void sortListSmaller2Bigger(String file, int column, boolean hasHeader){
		sort(file, column, hasHeader, false);
	}

	/**
	 * Rewrites the file with its lines ordered by the number in the tab-separated column; the
	 * header line stays first. A value that is no number sorts as NaN.
	 */
	private static void sort(String file, int column, boolean hasHeader, boolean bigger2Smaller){
		List<String> lines = Read.readFileList(file, false);
		String header = null;
		if (hasHeader && !lines.isEmpty()){
			header = lines.remove(0);
		}
		Comparator<String> byValue = Comparator.comparingDouble(line -> value(line, column));
		lines.sort(bigger2Smaller ? byValue.reversed() : byValue);
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			if (header != null){
				writer.write(header + "\n");
			}
			for (String line : lines){
				writer.write(line + "\n");
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static double value(String line, int column){
		try {
			return Double.parseDouble(line.split("\t")[column]);
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}
}
