// Stand-in for the Easemob chat SDK (com.easemob), not the real SDK: the checked error of the stand-in calls.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
