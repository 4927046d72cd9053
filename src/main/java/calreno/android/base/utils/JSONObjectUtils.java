/*
 * Reads values from org.json objects without throwing, substituting a default when a key is
 * missing or holds the wrong type. The instance form wraps one object parsed in the constructor;
 * the static form works on any object passed in and also tolerates a null object. Exceptions are
 * printed and swallowed rather than passed on.
 */
package calreno.android.base.utils;

import android.annotation.SuppressLint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class JSONObjectUtils {
	JSONObject jsonObj = new JSONObject();

	/**
	 * If parsing fails, jsonObj keeps the empty object from the field initializer, so every getter
	 * then returns its default.
	 */
	public JSONObjectUtils(String data) {
		try {
			jsonObj = new JSONObject(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getString(String name, String defaultValue) {
		try {
			return jsonObj.getString(name);
		} catch (JSONException e) {
			e.printStackTrace();
			return defaultValue;
		}
	}
	
	public String getString(String name) {
		try {
			return jsonObj.getString(name);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public int getInt(String name) {
		try {
			return jsonObj.getInt(name);
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	public double getDouble(String name) {
		try {
			return jsonObj.getDouble(name);
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	public boolean getBoolean(String name) {
		try {
			return jsonObj.getBoolean(name);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns a new empty object rather than null when the key is missing, unlike the static
	 * overload, so chained lookups need no null check.
	 */
	public JSONObject getJSONObject(String name) {
		try {
			return jsonObj.getJSONObject(name);
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}
	
	public JSONArray getJSONArray(String name) {
		try {
			return jsonObj.getJSONArray(name);
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONArray();
		}
	}
	
	/**
	 * isNull is true for both a missing key and an explicit JSON null, so either case returns
	 * defaultValue.
	 */
	public static String getString(JSONObject jsonObj, String name, String defaultValue) {
		try {
			if (jsonObj != null && !jsonObj.isNull(name))
				return jsonObj.getString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * A null object or missing key gives ""; a value whose string form is "null", such as a JSON
	 * null, is also mapped to "".
	 */
	public static String getString(JSONObject jsonObj, String name) {
		try {
			if (jsonObj != null) {
				String str = jsonObj.getString(name);
				if (str.equals("null"))
					str = "";
				return str;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static int getInt(JSONObject jsonObj, String name) {
		try {
			if (jsonObj != null)
				return jsonObj.getInt(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static double getDouble(JSONObject jsonObj, String name) {
		try {
			if (jsonObj != null)
				return jsonObj.getDouble(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static boolean getBoolean(JSONObject jsonObj, String name) {
		try {
			if (jsonObj != null)
				return jsonObj.getBoolean(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static JSONObject getJSONObject(JSONObject jsonObj, String name) {
		try {
			if (jsonObj != null)
				return jsonObj.getJSONObject(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getJSONObject(JSONArray jsonArr, int index) {
		try {
			if (jsonArr != null)
				return jsonArr.getJSONObject(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONArray getJSONArray(JSONObject jsonObj, String name) {
		try {
			if (jsonObj != null)
				return jsonObj.getJSONArray(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns jsonObj itself on success, as org.json's put does, or null if put rejects the value;
	 * jsonObj must be non-null.
	 */
	public static JSONObject put(JSONObject jsonObj, String name, Object value) {
		try {
			return jsonObj.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
