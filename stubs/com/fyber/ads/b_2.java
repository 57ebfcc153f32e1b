// Stand-in for the Fyber SDK's ad format, handed to a request callback that finds no ad.
package com.fyber.ads;

public class b_2 {
}
