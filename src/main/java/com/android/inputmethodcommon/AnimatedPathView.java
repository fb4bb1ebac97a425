/*
 * Draws two horizontal arcs near the top of the screen and animates them. startAnimation sizes
 * everything from the display, builds paths and paints, then runs a one-second animator that
 * reveals both arcs as dashes. When that ends, it outlines a region above the front arc, fades
 * that fill in over 300 ms and then calls the registered end listener. The animator reaches
 * setPhase through the "phase" property name. onDraw paints back arc, front arc and fill in that
 * order. The paths and paints exist only after startAnimation has run, and the view's context must
 * be an Activity.
 */
package com.android.inputmethodcommon;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class AnimatedPathView extends View {

    Path frontArc;
    Path backArc;
    Path fillPath;
    Paint frontPaint;
    Paint backPaint;
    Paint fillPaint;
    /**
     * Arc lengths in pixels, measured once in startAnimation and used by setPhase as both dash and
     * gap length.
     */
    float frontLength;
    float backLength;
    /**
     * Display size in pixels; every bound and the gradient length are shares of these.
     */
    int screenWidth;
    int screenHeight;

    RectF frontBounds;
    RectF backBounds;

    PropertyValuesHolder alphaHolder;
    ValueAnimator fadeAnimator;
    /**
     * Alpha of the fill, 0 until the fade runs and then rising to 255.
     */
    int currentAlpha;

    /**
     * Called once the fill fade has finished.
     */
    AnimationEndListener animationListener;

    /**
     * Scratch output for PathMeasure.getPosTan. After startAnimation it holds the back arc's start
     * point, whose y the fill outline uses.
     */
    float[] position = {0, 0};


    public AnimatedPathView(Context context) {
        super(context);
    }

    public AnimatedPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedPathView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds the three paints. It must run after screenHeight is set, since the gradient length is
     * derived from it.
     */
    private void initPaints() {

        frontPaint = new Paint();
        frontPaint.setColor(Color.parseColor("#B80030"));
        frontPaint.setStrokeWidth(15);
        frontPaint.setAntiAlias(true);
        frontPaint.setStyle(Paint.Style.STROKE);


        backPaint = new Paint();
        backPaint.setColor(Color.BLACK);
        backPaint.setStrokeWidth(15);
        backPaint.setAntiAlias(true);
        backPaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.RED);
        fillPaint.setStrokeWidth(10);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The fill starts at currentAlpha, which is 0 here, so it stays invisible until the fade.
        fillPaint.setAlpha(currentAlpha);

        // This is 33 percent of screen height, e.g. 660 px on a 2000 px tall screen. The two-color
        // gradient runs vertically over that span, and MIRROR repeats it reversed below.
        float gradLen = toHeightPixels(33);
        fillPaint.setShader(
                new LinearGradient(0, 0, 0, gradLen,
                        Color.parseColor("#21533B"), Color.parseColor("#183226"),
                        Shader.TileMode.MIRROR)
        );

    }

    /**
     * Casts getContext to Activity to read the display size, so this throws ClassCastException for
     * a view created with any other context.
     */
    public void startAnimation() {

        // get display metrics
        DisplayMetrics metrics = new DisplayMetrics();
        (((Activity) getContext()).getWindowManager())
                .getDefaultDisplay()
                .getMetrics(metrics);
        // set size variables
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels ;

        // create paints
        currentAlpha = 0;

        // currentAlpha is reset first because initPaints copies it into the fill paint.
        initPaints();

        // The holder is named "alpha" so the update listener can read the value back by the same
        // key.
        alphaHolder = PropertyValuesHolder.ofInt("alpha", 0, 255);
        fadeAnimator = new ValueAnimator();
        fadeAnimator.setValues(alphaHolder);
        fadeAnimator.setDuration(300);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame copies the animated value (0 to 255) into the fill paint and
                // schedules a redraw.
                currentAlpha = (int) animation.getAnimatedValue("alpha");
                fillPaint.setAlpha(currentAlpha);
                postInvalidate();
            }
        });

        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is called directly here, so setOnAnimationListener has to be called
                // before the fade finishes.
                animationListener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // create bounds
        frontBounds = new RectF(
                -100, toHeightPixels(15),
                screenWidth + 100, toHeightPixels(35)
        );
        // The front ellipse spans x from -100 to width+100, so its sides fall off screen, and y
        // from 15 to 35 percent of the height. The back ellipse is the same box raised 15 px. On a
        // 2000 px tall screen that is y 300 to 700 and 285 to 685.
        backBounds = new RectF(-100, toHeightPixels(15)-15, screenWidth + 100, toHeightPixels(35)-15);


        backArc = new Path();
        // The arc starts at 180 degrees (left) and sweeps -180. In screen coordinates that runs
        // through 90 degrees (bottom), so it is the lower half traced left to right.
        backArc.arcTo(backBounds, 180, -180);

        // create arc path
        frontArc = new Path();
        // The arc starts at 0 degrees (right) and sweeps +180 through the bottom, giving the lower
        // half traced right to left, 15 px below the back arc.
        frontArc.arcTo(frontBounds, 0, 180);

        PathMeasure frontMeasure = new PathMeasure(frontArc, false);
        frontLength = frontMeasure.getLength();
        frontMeasure.getPosTan(0f, position, null);

        PathMeasure backMeasure = new PathMeasure(backArc, false);
        backLength = backMeasure.getLength();
        // Overwrites position with the back arc's start point, the left middle of backBounds:
        // (-100, 485) on a 2000 px tall screen. Only this value is read later.
        backMeasure.getPosTan(0f, position, null);
        float[] frontDash = new float[2];
        frontDash[1] = frontDash[0] = frontLength;
        float[] backDash = new float[2];
        backDash[1] = backDash[0] = backLength;

        fillPath = new Path();

        fillPath.moveTo(0, 0);

        // The animator finds setPhase by the "phase" property name and calls it with values from 1
        // down to 0 over 1000 ms, decelerating. The arc lengths are measured above so setPhase can
        // use them.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "phase", 1.0f, 0.0f);
        anim.setDuration(1000);

        anim.setInterpolator(new DecelerateInterpolator());
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                backArc.setFillType(Path.FillType.EVEN_ODD);

                // create the dimmed out fill area
                fillPath.moveTo(0, 0);
                fillPath.lineTo(screenWidth, 0);
                fillPath.lineTo(screenWidth, position[1]);
                fillPath.arcTo(frontBounds, 0, 180);
                fillPath.close();


                // Once the arcs are fully shown, the front stroke doubles to 30 px and the fill
                // fade starts.
                frontPaint.setStrokeWidth(30);
                fadeAnimator.start();


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    /**
     * Draw order sets the stacking: back arc under front arc, with the fill on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(backArc, backPaint);
        canvas.drawPath(frontArc, frontPaint);
        canvas.drawPath(fillPath, fillPaint);
    }

    public void setOnAnimationListener(AnimationEndListener listener) {
        this.animationListener = listener;
    }

    /**
     * Runs for every animator frame. Both arcs get the same phase, so they reveal the same share
     * of their length at once. postInvalidate schedules the redraw.
     */
    public void setPhase(float phase) {
        Log.d("pathview", "setPhase called with:" + String.valueOf(phase));
        frontPaint.setPathEffect(createDashEffect(frontLength, phase, 0f));
        backPaint.setPathEffect(createDashEffect(backLength, phase, 0f));
        postInvalidate();
    }

    private static PathEffect createDashEffect(float pathLength, float phase, float minOffset){
        // Uses a dash on and gap of one path length each, offset by phase × length. With length
        // 1200 and phase 0.25 the offset is 300, so the first 900 px show. Phase 1 hides the whole
        // path. Math.max keeps the offset at least minOffset.
        return new DashPathEffect(new float[] { pathLength, pathLength }, Math.max(phase * pathLength, minOffset));
    }


    // converts a percentage of the screen height into pixels
    private float toHeightPixels(float percentage) {
        // For example, 15 with a 2000 px tall screen gives 300.0. The division is in float, so
        // fractions are kept, and the result is 0 while screenHeight is still 0.
        return (percentage / 100) * screenHeight;
    }

}
