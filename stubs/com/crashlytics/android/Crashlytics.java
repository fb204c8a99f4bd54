// Stand-in for the crash-reporting kit (its SDK is not served here): nothing to report to.
package com.crashlytics.android;

public class Crashlytics {
}
