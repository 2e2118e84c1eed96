// Stand-in for the Crashlytics kit: no registry serves it. Fabric.with only takes it.
package com.crashlytics.android;

public class Crashlytics {
}
