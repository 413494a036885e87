/*
 * STAND-IN for Google Play licensing (License Verification Library), which cannot be had here.
 * The policy that would keep the server's answers, obfuscated.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

    /**
     * Both arguments are ignored; the library's policy keeps its state in preferences through
     * them.
     */
    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }
}
