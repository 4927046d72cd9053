// Stand-in for the JPush SDK (cn.jpush.android.api), not the real SDK: a plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
