/*
 * Declares one method for objects that expose a name.
 */
package com.mivaro.dreamhome.base.tracking;

public interface Nameable {

	public String getName();

}
