// Stand-in for the AppBrain SDK's interstitial options, which the app creates empty.
package com.appbrain;

public class a_2 {
}
