/*
 * Unit of work GameBase.dispatchTask passes to its runTask hook.
 */
package com.weltevia.app.platform;

public interface Task {
	void execute();
}
