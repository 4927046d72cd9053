// Stand-in for the Easemob chat SDK (com.easemob), not the real SDK: one page of a listing and the cursor of the next page.
package com.easemob.chat;

import java.util.List;

public class EMCursorResult<T> {
	private final List<T> data;
	private final String cursor;

	public EMCursorResult(List<T> data, String cursor) {
		this.data = data;
		this.cursor = cursor;
	}

	public List<T> getData() {
		return data;
	}

	public String getCursor() {
		return cursor;
	}
}
