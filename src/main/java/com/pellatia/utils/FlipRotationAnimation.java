/*
 * Animates a view turning about its vertical axis from 0 to 90 degrees, leaving it edge-on at the
 * end. A Camera builds the 3D rotation matrix for each frame, and the matrix is shifted so that it
 * turns about a pivot fixed at construction.
 */
package com.pellatia.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipRotationAnimation extends Animation {
    private Camera camera;

    private final float startAngle = 0;
    private final float endAngle = 90.0f;
    private final float pivotX;
    private final float pivotY;

    public FlipRotationAnimation(float pivotx, float pivoty) {
        pivotX = pivotx;
        pivotY = pivoty;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The camera is made here, so applyTransformation needs initialize to have run first.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float _pivotX = this.pivotX;
        float _pivotY = this.pivotY;
        final float fromDegrees = startAngle;
        
        final float toDegrees = endAngle;
        final Camera _camera = this.camera;
        final Matrix matrix = t.getMatrix();

        // Linear interpolation; for example, interpolatedTime 0.5 gives 45 degrees.
        final float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);

        // Saving and restoring keeps each frame's rotation from adding onto the last one.
        _camera.save();
        _camera.rotateY(degrees);
        _camera.getMatrix(matrix);
        _camera.restore();

        // Moving the pivot to the origin and back makes the turn centre on the pivot instead of
        // the top-left corner.
        matrix.preTranslate(-_pivotX, -_pivotY);
        matrix.postTranslate(_pivotX, _pivotY);
    }

}
