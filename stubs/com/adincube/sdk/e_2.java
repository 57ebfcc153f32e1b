// Stand-in for the AdinCube SDK's banner view: an empty view, since no ad is ever loaded into it.
package com.adincube.sdk;

import android.content.Context;
import android.view.View;

public class e_2 extends View {
	b_2 listener;

	public e_2(Context context) {
		super(context);
	}
}
