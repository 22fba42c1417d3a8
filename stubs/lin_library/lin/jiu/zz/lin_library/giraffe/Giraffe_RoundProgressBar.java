// Stand-in for lin_library's Giraffe_RoundProgressBar (lin.jiu.zz), which no registry serves:
// a View drawing a grey ring, a coloured arc for the progress (0..100) and the percentage in the
// middle.
package lin.jiu.zz.lin_library.giraffe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class Giraffe_RoundProgressBar extends View {

    private static final int MAX = 100;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public Giraffe_RoundProgressBar(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(6 * density);
        ring.setColor(Color.LTGRAY);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(6 * density);
        arc.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        text.setColor(Color.DKGRAY);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(16 * density);
    }

    /** Progress in percent; may be called from any thread. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ring.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawOval(oval, ring);
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, arc);
        float y = oval.centerY() - (text.descent() + text.ascent()) / 2;
        canvas.drawText(progress + "%", oval.centerX(), y, text);
    }
}
