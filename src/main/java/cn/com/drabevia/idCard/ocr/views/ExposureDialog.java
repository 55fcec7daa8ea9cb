package cn.com.drabevia.idCard.ocr.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.drabevia.R;

/**
 * Told when the engine sees another card type than the one chosen: asks for a card of cardType
 * ("2003" or "2018"); its button (R.id.alertBtn) goes to the listener, which retries the scan.
 */
public class ExposureDialog extends Dialog {
    private final Button alertBtn;

    public ExposureDialog(Activity activity, String cardType) {
        super(activity);
        setCancelable(false);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(activity);
        message.setText(activity.getString(R.string.za_hk_card_type_tips, cardType));
        layout.addView(message);
        alertBtn = new Button(activity);
        alertBtn.setId(R.id.alertBtn);
        alertBtn.setText(R.string.za_hk_retry);
        layout.addView(alertBtn);
        setContentView(layout);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        alertBtn.setOnClickListener(listener);
    }
}
