package library.decora;

/**
 * Results of the SyncServer calls, delivered on the main thread to the activity that made them.
 */
public interface OnCallBackListener {

    void callRegisterCallBack(String userid, boolean result);

    void callGetDataCallBack(String timestamp, Throwable e, boolean result);

    void callQueryFailedCallBack(boolean result);

    void callGetConfigCallBack(boolean result);
}
