/*
 * Base fragment whose onVisible runs the subclass's lazyLoad; onInvisible does nothing by default.
 */
package learn.longjiang.hearttoheart.articlefragment;

import androidx.fragment.app.Fragment;

public abstract class LazyFragment extends Fragment {

    protected boolean isVisible;

    protected void onVisible() {
        lazyLoad();
    }

    protected abstract void lazyLoad();

    protected void onInvisible() {
    }

}
