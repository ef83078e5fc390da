/*
 * Shows a labelled ETA value and a tappable more icon in a horizontal row. setEtaTime keeps the
 * raw minute count for getEta and displays it as text from Util.createCountTimeStringFromMinutes,
 * so callers read the number back instead of parsing the text.
 */
package com.velvotia.partytap.provider.jobDetails.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.util.Util;

public class ProviderEtaView extends LinearLayout {
    /**
     * The last minute count passed to setEtaTime; it is 0 until the first call.
     */
    private int eta;
    private TextView etaTime;
    private ImageView moreIcon;

    public ProviderEtaView(Context context) {
        super(context);
        init();
    }

    public ProviderEtaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProviderEtaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.provider_eta_view, this);
        TextView nameText = (TextView) view.findViewById(R.id.widget_name);
        etaTime = (TextView) view.findViewById(R.id.widget_value);
        moreIcon = (ImageView) view.findViewById(R.id.more_icon);
        nameText.setText("ETA");
        // SRC_IN tints every opaque pixel of the icon with the grey overlay color and keeps its
        // shape.
        moreIcon.setColorFilter(getResources().getColor(R.color.text_grey_overlay), PorterDuff.Mode.SRC_IN);
        // This makes the icon accept touches even before setMoreIconClickListener supplies a
        // listener.
        moreIcon.setClickable(true);
    }

    public void setEtaTime(int etaTime){
        this.eta = etaTime;
        this.etaTime.setText(Util.createCountTimeStringFromMinutes(etaTime));
    }

    public void setMoreIconClickListener(View.OnClickListener listener){
        moreIcon.setOnClickListener(listener);
    }

    public int getEta() {
        return eta;
    }
}
