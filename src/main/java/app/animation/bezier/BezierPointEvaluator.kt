/*
 * Computes points on a quadratic Bézier curve for property animation, blending the animator's
 * start and end points with the control point fixed at construction.
 */
package app.animation.bezier

import android.animation.TypeEvaluator
import android.graphics.Point

/**
 * 针对二次方贝塞尔曲线，我们需要自定义 TypeEvaluator 对点进行计算
 */

class BezierPointEvaluator(private val controlPoint: Point):TypeEvaluator<Point> {

    override fun evaluate(
        fraction: Float,
        startValue: Point,
        endValue: Point
    ): Point {
        val t = 1f - fraction
        val startProportion:Float = t*t
        // The weights (1-f)², 2f(1-f) and f² sum to 1; at fraction 0.5 they are 0.25, 0.5 and
        // 0.25.
        val controlPointProportion:Float = 2*fraction*t
        val endPointProportion:Float = fraction*fraction
        // toInt truncates toward zero, so coordinates are whole pixels.
        return Point(
            (startProportion * startValue.x + controlPointProportion * controlPoint.x + endPointProportion * endValue.x).toInt(),
            (startProportion * startValue.y + controlPointProportion * controlPoint.y + endPointProportion * endValue.y).toInt()
        )
    }
}
