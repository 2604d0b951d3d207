/*
 * Stand-in for the Mintegral ad SDK's controller (not rebuilt here): holds the application Context
 * that the SDK's start gives it.
 */
package com.mintegral.msdk.base.controller;

import android.content.Context;

public class a {
    private static final a instance = new a();
    private Context context;

    public static a d() {
        return instance;
    }

    /** What the SDK's start does: gives the controller the application Context. */
    public void a(Context context) {
        this.context = context;
    }

    public Context i() {
        return context;
    }
}
