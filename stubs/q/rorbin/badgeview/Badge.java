/*
 * Stand-in for the QBadgeView library's Badge interface (not served by Maven Central).
 */
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge bindTarget(View target);

    Badge setBadgeNumber(int number);

    Badge setBadgeText(String text);

    Badge setBadgeGravity(int gravity);

    Badge setExactMode(boolean exact);

    View getTargetView();

    void hide(boolean animate);
}
