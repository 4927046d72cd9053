// Stand-in for the JPush SDK (cn.jpush.android.api), not the real SDK: setAliasAndTags only
// records the last alias and tags in memory (no push service, nothing sent).
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	private static String alias;
	private static Set<String> tags;

	public static synchronized void setAliasAndTags(Context context, String alias, Set<String> tags) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags == null ? null
				: Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
	}

	/** Stand-in hook: the last alias set, or null. */
	public static synchronized String getAlias() {
		return alias;
	}

	/** Stand-in hook: the last tags set (unmodifiable copy), or null. */
	public static synchronized Set<String> getTags() {
		return tags;
	}

	/** Stand-in hook for tests: forgets alias and tags. */
	public static synchronized void reset() {
		alias = null;
		tags = null;
	}
}
