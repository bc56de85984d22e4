/*
 * Empty intermediate layer between BaseDelegate and the navigation delegates.
 */
package com.xg.navigation.delegates;

public abstract class PermissionCheckerDelegate extends BaseDelegate {
}
