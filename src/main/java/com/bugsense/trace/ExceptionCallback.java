/*
 * Single-method contract for receiving an exception via lastBreath.
 */
package com.bugsense.trace;

public interface ExceptionCallback {
	
    public void lastBreath(Exception e);
}
