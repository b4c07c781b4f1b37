/*
 * Stand-in for QBadgeView (not served by Maven Central): a small working replacement on plain
 * views. bindTarget() puts this view in the overlay of the target's parent, over the target, and
 * it draws a small red circle with the text or number at the gravity corner (an empty text gives a
 * dot). The number 0 shows no badge. Without exact mode numbers above 99 show as "99+". hide()
 * takes it away again.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View implements Badge {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OnLayoutChangeListener follow = (v, l, t, r, b, ol, ot, or, ob) -> layout(l, t, r, b);
    private View target;
    private String text = "";
    private int number = -1;
    private boolean exact;
    private int gravity = Gravity.END | Gravity.TOP;

    public QBadgeView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    @Override
    public Badge bindTarget(View target) {
        hide(false);
        this.target = target;
        ((ViewGroup) target.getParent()).getOverlay().add(this);
        target.addOnLayoutChangeListener(follow);
        layout(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        this.text = text;
        number = -1;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setExactMode(boolean exact) {
        this.exact = exact;
        invalidate();
        return this;
    }

    @Override
    public View getTargetView() {
        return target;
    }

    /** The text drawn in the badge; null when none is drawn (the number 0). */
    public String getBadgeText() {
        return number < 0 ? text : number == 0 ? null : number > 99 && !exact ? "99+" : String.valueOf(number);
    }

    @Override
    public void hide(boolean animate) {
        if (target == null) return;
        target.removeOnLayoutChangeListener(follow);
        ((ViewGroup) target.getParent()).getOverlay().remove(this);
        target = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String label = getBadgeText();
        if (label == null) return;
        float density = getResources().getDisplayMetrics().density;
        float radius = label.isEmpty() ? 4 * density : Math.max(8 * density, paint.measureText(label) / 2 + 3 * density);
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        float x = horizontal == Gravity.LEFT ? radius : horizontal == Gravity.RIGHT ? getWidth() - radius : getWidth() / 2f;
        float y = vertical == Gravity.TOP ? radius : vertical == Gravity.BOTTOM ? getHeight() - radius : getHeight() / 2f;
        paint.setColor(Color.RED);
        canvas.drawCircle(x, y, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(label, x, y - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
