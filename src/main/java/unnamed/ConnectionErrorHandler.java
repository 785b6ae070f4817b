package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenrotec.android.conn.BaseConnection;

/**
 * Receives a failed request's exception from the background thread and hands it to the
 * connection's listener on the UI thread.
 */
public class ConnectionErrorHandler extends Handler {
    public BaseConnection conn;

    public ConnectionErrorHandler(BaseConnection conn) {
        super(Looper.getMainLooper());
        this.conn = conn;
    }

    @Override
    public void handleMessage(Message msg) {
        if (conn.listener != null)
            conn.listener.onException((Exception) msg.obj, conn.getRequestCode());
    }
}
