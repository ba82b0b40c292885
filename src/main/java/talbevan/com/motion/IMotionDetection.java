/*
 * Declares a detect check on an RGB frame and a previous-array getter.
 */
package talbevan.com.motion;

public interface IMotionDetection {

	public boolean detect(int[] rgbData, int width, int height);

	public int[] getPrevious();

}
