/*
 * Adds nothing to BaseActivity2; it inherits toolbar setup and back handling unchanged.
 */
package com.tc.sport.ui.base;

public class BaseLoadingActivity extends BaseActivity2 {

}
