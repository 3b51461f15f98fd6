package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.brinedor.videoDownloadSimple.WebActivity;

public class HideAnimationListener implements Animation.AnimationListener {
    final WebActivity activity;

    public HideAnimationListener(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hides the navigation container only once the animation has ended. INVISIBLE keeps its
        // layout space.
        WebActivity.getNaviViewContainer(this.activity).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
