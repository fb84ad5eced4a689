/*
 * A flare group whose flares share the group matrix, each drawn through a copy of it shifted by
 * the drag offset; rotations reach that matrix with their sign flipped.
 */
package dallavan.com.lidow.custom.view.flares;

import android.graphics.Canvas;
import android.graphics.Matrix;

public class DiscreteFlareGroup extends FlareGroup{

	@Override
	public void drawFlares(Canvas canvas) {
		for (Flare flare : flares) {
			Matrix m = new Matrix(matrix);
			m.postTranslate(offset.x, offset.y);
			flare.draw(canvas, m);
		}	
	}

	@Override
	public void rotate(float degrees, float px, float py) {
		matrix.postRotate(-degrees, px, py);
	}
}
