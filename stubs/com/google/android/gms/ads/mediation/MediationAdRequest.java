// Stand-in for the AdMob SDK's mediation request, which the SDK hands to mediation adapters.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
