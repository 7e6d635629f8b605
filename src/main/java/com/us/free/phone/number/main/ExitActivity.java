/*
 * Shows a brief exit screen that closes itself 500 ms after its views are set up.
 */
package com.us.free.phone.number.main;
import android.os.Handler;

import com.free.base.BaseActivity;
import com.us.free.phone.number.R;

public class ExitActivity extends BaseActivity {

    public ExitActivity() {
        super(R.layout.activity_exit);
    }

    private Handler handler = new Handler();

    @Override
    protected void initViews() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    /**
     * Not calling super swallows Back, so the delayed finish is the only way this screen closes.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

}
