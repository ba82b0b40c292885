/*
 * Plain serializable record pairing a numeric brand id with its name.
 */
package talbevan.com.Object;

import java.io.Serializable;

public class Brand implements Serializable {
	public int id;
	public String name;

	public Brand() {
	}

	public Brand(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
