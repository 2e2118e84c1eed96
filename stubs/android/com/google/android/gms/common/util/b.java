// Stand-in for a Play services type that c.t only names (its clock).
package com.google.android.gms.common.util;

public class b {
}
