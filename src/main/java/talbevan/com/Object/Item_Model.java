/*
 * Plain record holding a model's id, name and numeric type.
 */
package talbevan.com.Object;

public class Item_Model {
	public int id;
	public String name;
	public int type;

	public Item_Model(int id, String name, int type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}
}
