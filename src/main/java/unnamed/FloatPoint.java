/*
 * Mutable pair of float coordinates; scale multiplies both and truncates them to whole numbers.
 */
package unnamed;

public final class FloatPoint {
	public float x;
	public float y;

	public FloatPoint(float x, float y){
		this.x = x;
		this.y = y;
	}

	public final void scale(float byRatio) {
		this.x = (int)(this.x * byRatio);
		this.y = (int)(this.y * byRatio);
	}
}
