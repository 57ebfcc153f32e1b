/*
 * Decides once per process, at random, whether adverts use AdinCube. The percentage is taken from
 * a game-specific name, then from a generic name, then from the selected config's
 * adinCubePercentage. A draw from 0 to 99 that falls below it sets useAdinCube.
 */
package com.weltevia.adverts;

import com.weltevia.base.games.AppSettings;
import com.weltevia.base.games.GameRegistry;

import java.util.Random;

public class AdinCubeUtil {
    public static boolean useAdinCube = false;
    
    private static boolean adNetworkDetermined;
    
    
    /**
     * Gives "<gameCode>_adincube_percentage", or just "adincube_percentage" when settings is null.
     */
    private static String formVarName(AppSettings settings) {
        StringBuilder sb = new StringBuilder();
        if (settings != null) {
        	sb.append(settings.gameCode).append('_');
        }
        sb.append("adincube_percentage");
        return sb.toString();
    }
    public static void determineAdNework() {
    	if (!adNetworkDetermined) {
            com.google.firebase.remoteconfig.a_2 mc = com.google.firebase.remoteconfig.a_2.a();
            int percentage = (int)mc.a(formVarName(GameRegistry.getSelectedConfig()));
            // A value of 0 falls through to the next source, so non-zero values are reduced by
            // one: 1 gives 0 percent and 31 gives 30.
            if (percentage == 0) {
                percentage = (int)mc.a(formVarName(null));
                if (percentage == 0) {
                	percentage = GameRegistry.getSelectedConfig().adinCubePercentage;
                } else {
                	percentage--;
                }
            } else {
            	percentage--;
            }
            System.out.println("determineAdNework: AIC % = " + percentage);
            Random random = new Random();
            int num = random.nextInt(100);
            if (num < percentage) {
                System.out.println("AIC Using AdinCube for adverts");
                useAdinCube = true;
            } else { 
                System.out.println("AIC Using NON-AdinCube for adverts");
            }
            adNetworkDetermined = true;
    	}
	}
}
