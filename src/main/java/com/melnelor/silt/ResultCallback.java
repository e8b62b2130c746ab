/*
 * Receives an untyped result; each implementation casts it or ignores it.
 */
package com.melnelor.silt;

public interface ResultCallback {

	void onResult(Object result);

}
