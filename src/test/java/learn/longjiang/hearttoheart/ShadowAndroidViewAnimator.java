package learn.longjiang.hearttoheart;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own ViewAnimator shadow keeps a child index of its own in place of Android's, so
 * FG_home's notice ticker (a TextSwitcher) would write every other notice into the hidden child.
 * This shadow declares no methods: Android's own ViewAnimator code runs, as on a device.
 */
@Implements(ViewAnimator.class)
public class ShadowAndroidViewAnimator extends ShadowViewGroup {
}
