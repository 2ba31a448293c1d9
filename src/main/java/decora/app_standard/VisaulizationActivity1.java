/*
 * Activity that implements the four OnCallBackListener callbacks with empty bodies; it declares no
 * onCreate, so it sets no layout and keeps no state.
 */
package decora.app_standard;

import android.support.v7.app.AppCompatActivity;

import library.decora.OnCallBackListener;

public class VisaulizationActivity1 extends AppCompatActivity implements OnCallBackListener {

    @Override
    public void callRegisterCallBack(String userid, boolean result) {

    }

    @Override
    public void callGetDataCallBack(String timestamp, Throwable e, boolean result) {

    }

    @Override
    public void callQueryFailedCallBack(boolean result) {

    }

    @Override
    public void callGetConfigCallBack(boolean result) {

    }
}
