/*
 * Activity reusing Capacitor's BridgeActivity unchanged, with no members of its own.
 */
package com.alvevel.app;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {}
