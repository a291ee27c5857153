/*
 * Handles a tap on the apply button. It first switches the label to the being-applied string.
 * After a 100 ms delay on the activity's main-thread handler, it saves the edited config through
 * VectorConfigHelper only when that config differs from the loaded system config, and then
 * finishes the activity.
 */
package com.coloros.uxdesign.vectoricon;

import android.content.Context;
import android.view.View;

import com.calvofen.support.widget.ColorButton;
import com.coloros.uxdesign.R;
import com.coloros.uxdesign.vectoricon.model.VectorIconConfig;
import com.coloros.uxdesign.vectoricon.helper.VectorConfigHelper;

final class ApplyClickListener implements View.OnClickListener {
    final ColorButton button;
    final VectorIconActivity activity;

    @Override
    public final void onClick(View view) {

        button.setText(button.getResources().getText(R.string.being_applied));

        // 延迟后保存有变化的配置并退出
        activity.getMainThreadHandler().postDelayed((Runnable) new Runnable() {
            @Override
            public final void run() {
                VectorIconConfig config = VectorIconActivity.getVectorConfig(activity);
                VectorIconConfig system = VectorIconActivity.getSystemVectorConfig(activity);
                // Unchanged settings skip the save, but the activity is finished either way, and
                // its finish puts the original density back.
                if (config.isDifferent(system)) {
                    VectorConfigHelper.Companion companion = VectorConfigHelper.Companion;
                    Context context = (Context) activity;
                    VectorIconConfig config2 = VectorIconActivity.getVectorConfig(activity);
                    companion.save(context, config2);
                }

                activity.finish();
            }
        }, 100L);
    }

    ApplyClickListener(ColorButton button, VectorIconActivity activity) {
        this.button = button;
        this.activity = activity;
    }
}
