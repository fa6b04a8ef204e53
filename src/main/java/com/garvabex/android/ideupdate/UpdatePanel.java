/*
 * A subtype of UpdateListener that declares no methods of its own.
 */
package com.garvabex.android.ideupdate;

public interface UpdatePanel extends UpdateListener {
}
