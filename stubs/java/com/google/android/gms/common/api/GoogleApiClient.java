// Stand-in for Google Play services' GoogleApiClient (Play services can't run here); the app only
// declares a field of this type.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
