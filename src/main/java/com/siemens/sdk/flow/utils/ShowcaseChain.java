/*
 * Steps through a fixed sequence of target, title and text entries in one ShowcaseView, advancing
 * one entry per click and calling the Callback after the last. show builds the view on entry 0 and
 * installs this chain as its click listener, so onClick drives every later step.
 */
package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.siemens.sdk.flow.R;

public class ShowcaseChain implements View.OnClickListener {

    private int currentShowcaseIndex = 0;
    private ShowcaseContent[] chain;
    private Callback callback;

    private ShowcaseView showcaseView;

    public ShowcaseChain(ShowcaseContent... chain){
        if (chain == null){
            return;
        }
        this.chain = chain;
    }

    public void show(Activity activity, Callback callback){
        this.callback = callback;
        // Resets the index so the chain can be shown again from the start. The chain must hold at
        // least one entry, since entry 0 is read unconditionally.
        currentShowcaseIndex = 0;
        showcaseView = new ShowcaseView.Builder(activity)
                .withMaterialShowcase()
                .setStyle(R.style.CustomShowcaseTheme)
                .setTarget(chain[currentShowcaseIndex].getTarget())
                .setContentTitle(chain[currentShowcaseIndex].getTitle())
                .setContentText(chain[currentShowcaseIndex].getText())
                .setOnClickListener(this)
                .build();

        showcaseView.show();
    }

    @Override
    public void onClick(View v) {
        if (showcaseView == null){
            return;
        }

        // For example, with three entries, clicks one and two show entries 1 and 2. Click three
        // makes the index 3, which equals the length, so the view hides and the callback fires.
        currentShowcaseIndex++;
        if (currentShowcaseIndex >= chain.length){
            showcaseView.hide();
            if (callback != null){
                callback.onShowcaseComplete();
            }
            // Clearing the callback keeps further clicks on the hidden view from firing it again.
            callback = null;
        } else {
            // Passing false moves the highlight to the new target without animation.
            showcaseView.setShowcase(chain[currentShowcaseIndex].getTarget(), false);
            showcaseView.setContentTitle(chain[currentShowcaseIndex].getTitle());
            showcaseView.setContentText(chain[currentShowcaseIndex].getText());
        }
    }

    public static class ShowcaseContent{
        private Target target;
        private String title;
        private String text;

        public ShowcaseContent(Target target, String title, String text) {
            this.target = target;
            this.title = title;
            this.text = text;
        }

        public Target getTarget() {
            return target;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }

    public interface Callback{
        void onShowcaseComplete();
    }
}
