// Stand-in for the author's libs.Read helper library, which no registry serves: only the members
// that oblaNia calls.
package libs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Read {

	/**
	 * The first line of the file, or null when it cannot be read.
	 */
	public static String getHeader(String file){
		List<String> lines = readFileList(file, false);
		return lines.isEmpty() ? null : lines.get(0);
	}

	/**
	 * The lines of the file, without the first one when hasHeader is true.
	 */
	public static List<String> readFileList(String file, boolean hasHeader){
		List<String> back = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = null;
			if (hasHeader){
				reader.readLine();
			}
			while ((line = reader.readLine()) != null) {
				back.add(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return back;
	}

	public static List<String> readFileListColumn(String file, boolean hasHeader, int column, String separator){
		List<String> back = new ArrayList<String>();
		for (String line : readFileList(file, hasHeader)){
			back.add(line.split(separator)[column]);
		}
		return back;
	}

	/**
	 * Maps the value of keyColumn to all the values of valueColumn found beside it.
	 */
	public static Map<String, Set<String>> readFileMap_nonuniqueValues(String file, int keyColumn, int valueColumn, boolean hasHeader, String separator){
		Map<String, Set<String>> back = new Hashtable<String, Set<String>>();
		for (String line : readFileList(file, hasHeader)){
			String f[] = line.split(separator);
			if (!back.containsKey(f[keyColumn])){
				back.put(f[keyColumn], new HashSet<String>());
			}
			back.get(f[keyColumn]).add(f[valueColumn]);
		}
		return back;
	}
}
