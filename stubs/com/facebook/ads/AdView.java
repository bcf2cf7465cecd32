/* Stand-in for Facebook Audience Network's banner view: loadAd() shows a plain placeholder. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView {

    /**
     * Ignores placementId; Audience Network's AdView loads ads for that placement.
     */
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(size.heightDp * context.getResources().getDisplayMetrics().density)));
    }

    public void loadAd() {
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }
}
