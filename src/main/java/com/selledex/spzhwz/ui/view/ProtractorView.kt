/*
 * Draws a semicircular protractor whose baseline lies along the bottom edge of the view, and lets
 * the user drag a pointer line to read an angle from 0 to 180 degrees. onMeasure derives the
 * radius from the screen size and orientation, and through calcStatus places the centre, the left
 * end of the baseline and an upright pointer. onDraw renders the ticks, labels, pointer and
 * current reading from that shared state. onTouchEvent accepts a gesture only when it starts near
 * the pointer; on each move it projects the touch onto the circle, recomputes the angle, redraws
 * and reports the value to callback. Measurement must run before drawing or touch handling,
 * because the lateinit points are set only there.
 */
package com.selledex.spzhwz.ui.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.selledex.video.R
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.pow
import kotlin.math.sqrt

class ProtractorView : View {
    private lateinit var centerPoint: PointF
    private lateinit var originPoint: PointF
    private lateinit var pointerPoint: PointF
    /**
     * Current reading in whole degrees, measured from the left end of the baseline: 0 at the left,
     * 90 straight up, 180 at the right. calcStatus resets it to 90.
     */
    private var angle = 90
    /**
     * Receives the new angle after every drag move.
     */
    var callback: ((Int) -> Unit)? = null
    /**
     * Starts as portrait and changes only through onConfigurationChanged, so onMeasure takes the
     * portrait branch until a configuration change is delivered.
     */
    private var orientation = Configuration.ORIENTATION_PORTRAIT
    /**
     * Forces the next onMeasure to reset the points even when the radius is unchanged; onMeasure
     * clears it afterwards.
     */
    private var configChanged = false
    /**
     * Radius the points were last computed for. pointsReady becomes true only when calcStatus sees
     * a radius different from this one, so a radius of 0 leaves it false.
     */
    private var cachedRadius = 0
    private var pointsReady = false
    /**
     * Half the drawn width and also the view height, so the centre sits at (radius, radius) on the
     * bottom edge.
     */
    private var radius = 0

    private var lineColor = Color.GRAY
    private var textColor = Color.BLACK
    private var textSize = 35f
    private var angleTextColor = Color.BLACK
    private var angleTextSize = 65f
    /**
     * Length of the longest ticks, which fall every 10 degrees. Five-degree ticks get two thirds
     * of it and all others get half.
     */
    private var tickLength = 45f

    private lateinit var linePaint: Paint
    private lateinit var textPaint: Paint

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The fallback values match the field defaults. The array is recycled once all values are
        // read.
        val array = context.obtainStyledAttributes(attrs, R.styleable.ProtractorView)
        lineColor = array.getColor(R.styleable.ProtractorView_lineColor, Color.GRAY)
        textColor = array.getColor(R.styleable.ProtractorView_titleColor, Color.BLACK)
        textSize = array.getDimension(R.styleable.ProtractorView_titleSize, 35f)
        angleTextColor = array.getColor(R.styleable.ProtractorView_angleColor, Color.BLACK)
        angleTextSize = array.getDimension(R.styleable.ProtractorView_angleSize, 65f)
        tickLength = array.getDimension(R.styleable.ProtractorView_angleLenght, 45f)
        linePaint = Paint()
        textPaint = Paint()
        array.recycle()
    }

    /**
     * 距离
     * @param [p1] PointF  第一个点
     * @param [p2] PointF  第二个点
     */
    private fun distance(p1: PointF, p2: PointF): Double {
        val xdis = p1.x - p2.x
        val ydis = p1.y - p2.y
        return Math.hypot(xdis.toDouble(), ydis.toDouble())
    }

    /**
     * 计算圆形外围的点坐标值
     * @param [al] Int  角度
     * @param [length] Int  半径
     * @return IntArray  圆上一点的坐标1
     */
    private fun getArcPoint(al: Int, length: Int): IntArray {
        // Offsets a polar point from the centre (radius, radius). Screen y grows downward, so
        // angles from 180 to 360 lie in the upper half. Example: al = 270, length = 100, radius =
        // 500 gives (500, 400). Coordinates are truncated to Int.
        val DEG: Double = Math.PI / 180
        val fx = length * Math.cos((al * DEG)) + radius
        val fy = length * Math.sin((al * DEG)) + radius
        return intArrayOf(fx.toInt(), fy.toInt())
    }

    private fun calcStatus() {
        // The origin is the left end of the baseline and the pointer starts at the top of the arc,
        // which matches the reset reading of 90.
        originPoint = PointF(1f, radius.toFloat())
        centerPoint = PointF(radius.toFloat(), radius.toFloat())
        pointerPoint = PointF(radius.toFloat(), 1f)
        angle = 90
        if (cachedRadius != radius) {
            cachedRadius = radius
            pointsReady = true
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Only records the change; the points are reset in the next onMeasure.
        orientation = newConfig.orientation
        configChanged = true
        super.onConfigurationChanged(newConfig)
    }

    /**
     * 画布渲染
     * @param [canvas] Canvas  画布对象
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //线段画笔样式设置
        linePaint.style = Paint.Style.STROKE
        linePaint.isAntiAlias = true
        linePaint.isDither = true
        linePaint.color = lineColor
        linePaint.strokeWidth = 4f
        //画中心水平线
        canvas.drawLine(0f, radius.toFloat(), (radius * 2).toFloat(), radius.toFloat(), linePaint)
        // reset clears style, colour and width, so each section configures the paint from scratch.
        linePaint.reset()
        //外围半弧画笔样式设置
        linePaint.style = Paint.Style.STROKE
        linePaint.isAntiAlias = true
        linePaint.isDither = true
        linePaint.strokeWidth = 2f
        //画半弧线
        val oval = RectF(1f, 1f, radius * 2 - 1f, radius * 2 - 1f)
        // With useCenter set to true, the half-circle is closed by two radii to the centre, and
        // these lie on the baseline. The oval is inset by 1 px so the stroke stays inside the
        // view.
        canvas.drawArc(oval, 180f, 180f, true, linePaint)
        linePaint.reset()

        //刻度线画笔样式设置
        linePaint.style = Paint.Style.STROKE
        linePaint.isAntiAlias = true
        linePaint.isDither = true
        linePaint.color = lineColor
        linePaint.strokeWidth = 2f
        //循环画刻度线
        for (i in 1..180) {
            // Tick i sits at screen angle 180 + i. So i = 1 is just right of the left end and i =
            // 180 reaches the right end, matching readings that grow from left to right.
            var angle = i * 1f
            angle = 180 + angle
            //小刻度线
            var lineLen = tickLength / 2
            // With tickLength 45, the ticks are 22.5, 30 and 45 px long.
            if (i % 5 == 0) {
                //中刻度线
                lineLen = tickLength / 3 * 2
            }
            if (i % 10 == 0) {
                //大刻度线
                lineLen = tickLength
            }
            // Each tick starts 1 px inside the arc and points toward the centre.
            val p1s = getArcPoint(angle.toInt(), radius - 1)
            val p1e = getArcPoint(angle.toInt(), radius - 1 - lineLen.toInt())
            canvas.drawLine(p1s[0].toFloat(), p1s[1].toFloat(), p1e[0].toFloat(), p1e[1].toFloat(), linePaint)
        }
        linePaint.reset()

        //刻度值
        textPaint.style = Paint.Style.FILL_AND_STROKE
        textPaint.color = textColor
        textPaint.isAntiAlias = true
        textPaint.isDither = true
        textPaint.textSize = textSize
        // Labels 10 to 170 are drawn here. The last pass (i = 18) draws no label; it draws the
        // pointer, hint line and reading instead, then breaks.
        for (i in 1..18) {
            var angle = i * 1f
            angle *= 10
            angle += 180
            val text = (i * 10).toString()
            val bounds = Rect()
            textPaint.getTextBounds(text, 0, text.length, bounds)
            val txtWidth = textPaint.measureText(text)
            // Label centres sit 10 px inside the long ticks, plus half the label width, so wider
            // labels move further in.
            val ptxt = getArcPoint(angle.toInt(), (radius - 10 - tickLength - txtWidth / 2).toInt())
            val fmi = textPaint.descent()
            val fma = textPaint.ascent()
            // Shifting x by half the width and y by half of descent plus ascent (ascent is
            // negative) centres the text on the computed point.
            val tax = ptxt[0] - txtWidth / 2f
            val tay = ptxt[1] - (fmi + fma) / 2
            if (i != 18) {
                canvas.drawText("" + text, tax, tay, textPaint)
            }
            if (i == 18) {
                textPaint.reset()
                //拖动线
                linePaint.style = Paint.Style.STROKE
                linePaint.strokeWidth = 2f
                linePaint.isAntiAlias = true
                linePaint.isDither = true
                canvas.drawLine(centerPoint.x, centerPoint.y, pointerPoint.x, pointerPoint.y, linePaint)

                //角度提示线
                val ph = getArcPoint(((this.angle - 37) * 1f).toInt() + 180, 80)//角度提示线
                canvas.drawLine(centerPoint.x, centerPoint.y, ph[0].toFloat(), ph[1].toFloat(), linePaint)
                linePaint.reset()

                //角度数字
                textPaint.isAntiAlias = true
                textPaint.style = Paint.Style.FILL_AND_STROKE
                textPaint.textSize = angleTextSize
                textPaint.color = angleTextColor
                val txt_width = textPaint.measureText(this.angle.toString())
                val bound1 = Rect()
                textPaint.getTextBounds("。", 0, 1, bound1)
                val point_width = textPaint.measureText("。")
                // Centres the number and the symbol together on x = radius.
                val px = radius - (txt_width + point_width) / 2
                val fmiAngle = textPaint.descent()
                val fmaAngle = textPaint.ascent()
                // The reading sits at the height of the point 190 degrees round, at the inner end
                // of the long ticks. Example: radius 500, tickLength 45 gives 500 − 445·sin 10° ≈
                // 422.7, truncated to 422, then centred vertically.
                val angleY = getArcPoint(190, (radius - 10 - tickLength).toInt())[1] -
                        (fmiAngle + fmaAngle) / 2
                canvas.drawText(this.angle.toString(), px, angleY.toFloat(), textPaint)
                //角度符号
                val point_height = bound1.height()
                // The symbol is drawn 2 px after the number and raised by twice its own glyph
                // height.
                canvas.drawText(
                    "。",
                    px + txt_width + 2f,
                    angleY.toFloat() - point_height * 2,
                    textPaint
                )
                textPaint.reset()
                break
            }
        }
    }

    /**
     * 设置控件宽高
     * @param [widthMeasureSpec] Int
     * @param [heightMeasureSpec] Int
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        // In landscape, the width becomes two radii and the height one radius. In portrait, only
        // the height is forced and the width spec is kept.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            radius = resources.displayMetrics.widthPixels / 2
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(radius * 2, MeasureSpec.EXACTLY)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(radius, MeasureSpec.EXACTLY)
        } else {
            // When the screen reports width greater than height, the full height becomes the
            // radius; otherwise half the width is used. Example: 1080×2340 gives radius 540 and a
            // view 540 px tall.
            radius =
                if (resources.displayMetrics.widthPixels > resources.displayMetrics.heightPixels)
                    resources.displayMetrics.heightPixels
                else
                    resources.displayMetrics.widthPixels / 2
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(radius, MeasureSpec.EXACTLY)
        }
        // Recomputing resets the pointer and reading, so a rotation or a size change returns the
        // pointer to 90 degrees.
        if (configChanged) {
            calcStatus()
        } else if (cachedRadius != radius || !pointsReady) {
            calcStatus()
        }
        configChanged = false
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // A gesture is accepted only if it starts within 80 px of the pointer segment.
            // Returning false declines it, so no MOVE events follow.
            MotionEvent.ACTION_DOWN -> {
                val touch = PointF(event.x, event.y)
                val nearLine = distance(centerPoint, pointerPoint)
                val a = distance(centerPoint, touch)
                val b = distance(pointerPoint, touch)
                var distance = 0.0 // 到滑竿的最短距离
                if (b <= 0.000001 || a <= 0.000001) {
                    // a、b无限趋近于0是滑竿中点和起始点
                    distance = 0.0
                } else if (nearLine <= 0.000001) {
                    // 滑竿长无限趋近于0，最短距离即到中心点的距离
                    distance = a
                } else if (b * b >= nearLine * nearLine + a * a) {
                    // The triangle is obtuse at the centre, so the segment's closest point is the
                    // centre itself.
                    distance = a
                } else if (a * a >= nearLine * nearLine + b * b) {
                    // Obtuse at the pointer end, so the closest point is the pointer.
                    distance = b
                } else {
                    // 根据海伦公式计算三角形面积方式来求最短距离
                    val p = (a + b + nearLine) / 2
                    val s = Math.sqrt(p * (p - a) * (p - b) * (p - nearLine))
                    // The distance is the triangle's height, twice the area divided by the base.
                    // Example: segment (500,500)–(500,0) and touch (560,250) give a = b ≈ 257.1, p
                    // ≈ 507.1, s ≈ 15000 and distance ≈ 60, so the touch is accepted.
                    distance = 2 * s / nearLine
                }
                if (Math.abs(distance) > 80) {
                    return false
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val touch = PointF(event.x, event.y)
                val h = sqrt(
                    ((touch.x - centerPoint.x).toDouble().pow(2.0)) + ((touch.y - centerPoint.y).toDouble().pow(2.0))
                )
                // The centre's y equals radius, so sin is positive above the baseline. Together
                // with cos, it projects the touch onto the circle of the full radius.
                val sin: Double = ((radius - touch.y) / h)
                val cos: Double = ((touch.x - centerPoint.x) / h)
                pointerPoint =
                    PointF(
                        (radius * cos + centerPoint.x).toFloat(),
                        (radius - radius * sin).toFloat()
                    )

                // A touch below the baseline gives a negative sin. Only y is clamped; x keeps its
                // projected value.
                if (pointerPoint.y > centerPoint.y) {
                    //如果y轴坐标大于原点，则让pointerPoint = 原点的坐标
                    pointerPoint.y = centerPoint.y
                }

                val x = centerPoint.x
                val y = centerPoint.y
                val x1 = originPoint.x
                val y1 = originPoint.y
                val x2 = pointerPoint.x
                val y2 = pointerPoint.y
                // The angle between centre→origin (pointing left) and centre→pointer, found by
                // acos of the normalised dot product and rounded to whole degrees. A pointer
                // straight up gives 90 and the right end gives 180.
                angle = (Math.round(
                    (acos(
                        (((x1 - x) * (x2 - x) + (y1 - y) * (y2 - y)) /
                                (Math.sqrt(
                                    ((abs((x1 - x) * (x1 - x)) + abs((y1 - y) * (y1 - y))) *
                                            (abs((x2 - x) * (x2 - x)) + abs((y2 - y) * (y2 - y)))).toDouble()
                                )))
                    ) * 180 / Math.PI).toFloat()
                ))
                // acos yields NaN when float error pushes its argument just past ±1, and
                // Math.round turns NaN into 0. A 0 with the touch right of centre is therefore
                // read as 180.
                if (angle == 0) {
                    if (touch.x > radius)
                        angle += 180
                }
                // The redraw is scheduled before the callback receives the same value.
                postInvalidate()
                callback!!(angle)
            }
        }
        // Every other action, and a DOWN near the pointer, consumes the event.
        return true
    }
}
