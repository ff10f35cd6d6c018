package de.raldarel.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import app.extensions.toRectF

import de.raldarel.android.R

import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * A heptagon-shaped view with options for corner rounding, an optional border, and an optional
 * partial background fill.
 */
class HeptagonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Each setter calls invalidate so a changed value is redrawn on the next frame.
     */
    var fillColor: Int = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }

    var borderColor: Int = Color.TRANSPARENT
        set(value) {
            field = value
            invalidate()
        }

    var borderThickness: Float = 5f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The percent of a 360 degree circle to draw the border.
     */
    var borderPercent: Float? = null
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The angle to start drawing the border, with (0 deg is east, 270 deg is north).
     */
    val progressStartAngle = -90f

    var cornerRadius = 40f
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint()
    private val path = Path()

    private val arcBounds = RectF()
    private val arcOffset = PointF()

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeptagonView, defStyleAttr, defStyleRes)

        // Attribute indices: 0 = corner radius, 1 = fill color
        fillColor = typedArray.getInt(1, fillColor)
        cornerRadius = typedArray.getDimension(0, cornerRadius)

        // The TypedArray must be recycled after the last read. Reading from it afterwards is not
        // allowed.
        typedArray.recycle()
    }

    /**
     * Builds a regular polygon around the origin, with the first vertex due east at (radius, 0).
     * The caller must translate the canvas to the centre first. For 7 sides each step is 2π/7 ≈
     * 0.898 rad (about 51.4°).
     */
    private fun buildPolygonPath(radius: Float, sides: Int) {
        // Fewer than three points cannot enclose an area.
        if (sides < 3) {
            throw IllegalArgumentException("sides < 3")
        }

        path.reset()
        val slice = 2.0 * Math.PI / sides
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        // The corner effect is set on the shared paint, so the fill and the stroke get the same
        // rounded corners.
        paint.pathEffect = CornerPathEffect(cornerRadius)

        path.moveTo(radius, 0f)
        for (i in 1 until sides) {
            val angle = slice * i
            val x = cos(angle).toFloat() * radius
            val y = sin(angle).toFloat() * radius
            path.lineTo(x, y)
        }
        path.close()
    }

    override fun onDraw(canvas: Canvas) {
        // The path and paint are reused every frame. Resetting them clears the previous frame's
        // style, width and path effect.
        path.reset()
        paint.reset()

        // Balanced by restore at the end, which undoes the clip, translations and rotation.
        canvas.save()

        var rect = toRectF()

        val centerX = rect.right / 2f
        val centerY = rect.bottom / 2f
        var radius: Float

        // A percent of 0..1 becomes a sweep in degrees. For example, 0.25 gives 90° clockwise from
        // north. Only the part of the heptagon inside this wedge is drawn.
        borderPercent?.let { percent ->
            val extent = min(rect.right, rect.bottom)
            arcBounds.set(rect.left, rect.top, extent, extent)
            arcOffset.set(centerX - extent / 2f, centerY - extent / 2f)

            // Translate so that the arc is centered in our view
            canvas.translate(arcOffset.x, arcOffset.y)

            // Center of the circle
            path.moveTo(arcBounds.centerX(), arcBounds.centerY())

            // Arc path
            path.addArc(arcBounds, progressStartAngle, percent * 360)

            // Line back to the circle center to close it off
            path.lineTo(arcBounds.centerX(), arcBounds.centerY())
            path.close()

            // Clip the circle to the arc path
            canvas.clipPath(path)

            // Translate the canvas back to where it was
            canvas.translate(-arcOffset.x, -arcOffset.y)
        }

        // Half the shorter side keeps the heptagon inside the view. For a 200×100 view this gives
        // centre (100, 50) and radius 50.
        radius = min(centerX, centerY)

        canvas.translate(centerX, centerY)

        //apply rotation
        canvas.rotate(33f)

        // Fill the heptagon
        paint.color = fillColor
        paint.style = Paint.Style.FILL
        // The path is built after the fill style is set. buildPolygonPath also sets join, cap and
        // corner effect on this paint.
        buildPolygonPath(radius, 7)
        canvas.drawPath(path, paint)

        // Stroke the boundary
        paint.color = borderColor
        // The stroke is centred on the path, so half of borderThickness lies outside the polygon.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderThickness
        canvas.drawPath(path, paint)

        canvas.restore()
    }
}
