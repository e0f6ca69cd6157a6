/*
 * Receiving side of RequestCallBack: a Binder that decodes incoming transactions and calls the
 * subclass's onResult with the result string.
 */
package app.weather.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RequestCallBackStub extends Binder implements RequestCallBack
{
    private static final String DESCRIPTOR = "com.hihonor.android.totemweather.aidl.IRequestCallBack";

    private static final int TRANSACTION_onResult = 1;

    public RequestCallBackStub()
    {
        // Registering this object under the descriptor lets queryLocalInterface return it directly
        // to callers in the same process.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        // INTERFACE_TRANSACTION answers with the descriptor, code 1 carries the result, and every
        // other code goes to Binder's default handling.
        switch (code)
        {
            case INTERFACE_TRANSACTION:
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onResult:
            {
                // Throws SecurityException if the caller's interface token differs from the
                // descriptor, before any data is read.
                data.enforceInterface(DESCRIPTOR);
                java.lang.String result;
                result = data.readString();
                app.weather.aidl.RequestData requestData;
                // The read order must match how the sender wrote the parcel: a string, then a
                // presence flag, then the RequestData fields if the flag is nonzero.
                if ((0 != data.readInt()))
                {
                    requestData = new app.weather.aidl.RequestData(data);
                }
                else
                {
                    requestData = null;
                }
                this.onResult(result);
                // Only the string reaches onResult; the decoded RequestData is written back into
                // the reply after the no-exception marker.
                reply.writeNoException();
                if ((requestData != null))
                {
                    reply.writeInt(1);
                    requestData.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else
                {
                    reply.writeInt(0);
                }
                return true;
            }
            default:
            {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    @Override
    public final IBinder asBinder()
    {
        return this;
    }
}
