// Stand-in for a Play services type that c.t only names.
package com.google.android.gms.analytics;

public class m {
}
