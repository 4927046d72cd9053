/*
 * Handler subclass whose handleMessage only defers to Handler's default, ready to override.
 */
package calreno.android.base.extend;

import android.os.Handler;
import android.os.Message;

/**
 * handler不要new了，直接继承
 */
public class SelfHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
