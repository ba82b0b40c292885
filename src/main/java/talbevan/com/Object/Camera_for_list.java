/*
 * Pairs a camera id with its name in two public fields set by the constructor.
 */
package talbevan.com.Object;

public class Camera_for_list {
	public String Cameraname;
	public int IdCamera;
	
	public Camera_for_list(int Id, String name) {
		IdCamera = Id;
		Cameraname = name;
	}
}
