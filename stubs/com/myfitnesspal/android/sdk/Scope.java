// Stand-in for the MyFitnessPal SDK's Scope: what access is asked for.
package com.myfitnesspal.android.sdk;

public enum Scope {
	Diary
}
