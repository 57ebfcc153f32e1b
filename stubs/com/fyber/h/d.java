// Stand-in for the Fyber SDK's request error.
package com.fyber.h;

public class d {
}
