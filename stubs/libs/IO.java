// Stand-in for the author's libs.IO helper library, which no registry serves: only the members
// that oblaNia calls.
package libs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class IO {

	/**
	 * Reads name=value lines into name -> values; lines without '=' are skipped.
	 */
	public static Map<String, List<String>> readConfigFile(String file){
		Map<String, List<String>> back = new Hashtable<String, List<String>>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = null;
			while ((line = reader.readLine()) != null) {
				int pos = line.indexOf('=');
				if (pos > 0){
					Util.setInfo(back, line.substring(0, pos).trim(), line.substring(pos + 1).trim());
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return back;
	}

	public static void warning(String message){
		System.err.println(message);
	}

	public static void writeToCommandLineL1(String message){
		System.out.println(message);
	}
}
