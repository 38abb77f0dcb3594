// Stand-in for the one-time purchase module's offer screen (the maker's own module, not served; shrunk
// names kept as the app calls them): a plain screen that sells nothing and never grants premium. Leaving
// it calls the listener the app handed to d_2 (the app then schedules its reminder).
package com.aravind.onetimepurchase;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PremiumOneTime extends Activity {
    static i_2 listener;

    public interface i_2 {
        void a();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("One-time offer");
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        layout.addView(title);
        layout.addView(close);
        setContentView(layout);
    }

    @Override
    public void finish() {
        if (listener != null) {
            listener.a();
        }
        super.finish();
    }
}
