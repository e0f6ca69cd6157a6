/*
 * Binder interface for receiving a single string result from a remote service.
 */
package app.weather.aidl;

import android.os.IInterface;

public interface RequestCallBack extends IInterface
{
    void onResult(String result);
}
