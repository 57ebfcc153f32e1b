// Stand-in for a Play services call's pending result. No Play services are reached, so no result
// ever arrives.
package com.google.android.gms.common.api;

public class PendingResult<R> {
	public void setResultCallback(ResultCallback<R> callback) {
	}
}
