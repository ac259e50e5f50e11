// Stand-in for the author's libs.Write helper library, which no registry serves: only the member
// that oblaNia calls.
package libs;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class Write {

	/**
	 * Writes the string as one line, after the file's lines when append is true.
	 */
	public static void writeString(String file, String string, boolean append){
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(file, append));
			writer.write(string + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
