// Stand-in for the author's libs.Util helper library, which no registry serves: only the member
// that oblaNia calls.
package libs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Util {

	/**
	 * Appends value to the list of key.
	 */
	public static void setInfo(Map<String, List<String>> map, String key, String value){
		if (!map.containsKey(key)){
			map.put(key, new ArrayList<String>());
		}
		map.get(key).add(value);
	}
}
