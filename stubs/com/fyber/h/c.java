// Stand-in for the Fyber SDK's request callback.
package com.fyber.h;

import android.content.Intent;

import com.fyber.ads.b_2;

public interface c {
	void onAdAvailable(Intent intent);

	void onAdNotAvailable(b_2 format);

	void onRequestError(d error);
}
