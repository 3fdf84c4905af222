// Stand-in for the MyFitnessPal SDK's ResponseType: what the authorisation hands back.
package com.myfitnesspal.android.sdk;

public enum ResponseType {
	Token
}
