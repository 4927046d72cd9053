// Stand-in for the Easemob chat SDK (com.easemob), not the real SDK: result callback of the stand-in calls.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
